package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.AccountEnterprise;
import com.zenvonex.teld.app.bean.AccountInfo;
import com.zenvonex.teld.app.bean.AccountPersonal;
import com.zenvonex.teld.app.bean.AccountThird;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.bean.TerminalAppointmentChargeModel;
import com.zenvonex.teld.app.bean.ThirdAppModel;
import com.zenvonex.teld.app.entity.TimingModle;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.MyCarCircPerView;
import com.zenvonex.teld.libs.util.TeldUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 终端详情页
 */
@SuppressLint("SimpleDateFormat")
public class TerminalDetailsActivity extends ActionBarActivity implements View.OnClickListener {

    private TextView nameText, timeText, stateText, businessTimeTitle, modeText, capacityText,
            voltageText, powerText, chargeAmountText, durationValue, chargeTypeLabel,
            chargeModeLabel, durationLabel, balanceText2, balanceText3;

    private MyCarCircPerView carCircleView;
    private TextView actionTextView;
    private TextView hintText;
    private ButtonView chargeButton;

    private String terminalCode;

    private PopupWindow popupWindow;
    private ArrayList<TimingModle> timingList2;
    /**
     * 个人账户信息
     */
    private AccountPersonal personalAccount;
    public List<AccountEnterprise> enterpriseAccounts;
    /**
     * 第三方账户信息
     */
    public List<AccountThird> thirdAccounts;

    public String companyId = null;

    boolean firstLoad = true;

    /**
     * 充电模式
     */
    private int chargeMode = 0;
    private int applyTime = 0;

    private Terminal terminal;
    private TerminalAppointmentChargeModel appointmentCharge;
    private List<ThirdAppModel> thirdAppList;
    /**
     * 是否有第三方APP
     */
    private boolean accountLoaded = false;
    /**
     * 是否上海数据中心
     */
    private boolean inShanghaiCenter = false;
    private int accountType= 0;
    private int accountType2= 0;

    private int defaultTextColor;

    /**
     * 是否允许经济充电
     */
    private boolean economyChargeAllowed = false;

    private String dataCenterLocation = "";
    private boolean isBookingOn = false;

    private AccountInfo accountInfo;

    private boolean dataLoaded = false;
    private int accountLoadState = 0;

    /**
     * Parses a detail response and fills terminal, third-party app list, apply time and order
     * info. On success it marks dataLoaded and calls tryFinishRefresh; any exception or a non-"1"
     * state clears dataLoaded and shows the load error layout. With refresh true it reuses the
     * cached accountInfo instead of requesting accounts again.
     */
    private void loadDetails(String result, boolean refresh) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(result);

        if (TeldAppUtils.isEqual(baseBean.getState(),"1")){ //成功
            try {
                JSONObject jsonObject = JSONObject.parseObject(baseBean.getData().toString());

                // get("terminal") returning null makes toString throw, which lands in the catch
                // and shows the load error rather than crashing.
                String terminalString = jsonObject.get("terminal").toString();
                if(!TextUtils.isEmpty(terminalString)){ // 当前查看的终端信息
                    terminal = JSONObject.parseObject(terminalString, Terminal.class);
                    terminalCode = terminal.getPillCode();
                }

                /**
                 * 数据中心是上海地区
                 */
                if("SH".equalsIgnoreCase(terminal.getDataCenterLocation())) {
                    inShanghaiCenter = true;
                    if(isBookingOn){
                        dataCenterLocation = terminal.getDataCenterLocation();
                    }else {
                        // dataCenterLocation is set right after loadTerminalDetails, so a second
                        // response for the same Shanghai terminal finds it non-empty and does not
                        // request details again; this prevents a reload loop.
                        if(inShanghaiCenter && TextUtils.isEmpty(dataCenterLocation)) {
                            loadTerminalDetails();
                            dataCenterLocation = terminal.getDataCenterLocation();
                        }
                    }
                }

                String thirdAppString = jsonObject.get("thirdApp").toString();
                if(!TextUtils.isEmpty(thirdAppString)){ // 第三方APP集合信息
                    thirdAppList = JSONArray.parseArray(thirdAppString, ThirdAppModel.class);
                    if(thirdAppList!=null && thirdAppList.size() > 0){
                        // accountLoaded is set whenever at least one third-party app is present,
                        // and it blocks the account loading branch further down.
                        accountLoaded = true;
                    }
                }

                // parseInt throws NumberFormatException on a null, empty or non-numeric apply
                // time, which sends the whole load to the error layout. accountType mirrors this
                // value.
                applyTime = Integer.parseInt(terminal.getChargeApplyTime());
                accountType = applyTime;
                if(terminal.isAllowEconomyCharge()) {
                    economyChargeAllowed = true;
                }

                String chargeingString = jsonObject.get("orderInfo").toString();
                if(!TextUtils.isEmpty(chargeingString)){ // 默认充电下单信息
                    appointmentCharge = JSONObject.parseObject(chargeingString, TerminalAppointmentChargeModel.class);
                }

                // Set before the lock and account steps, so tryFinishRefresh sees the detail data
                // as complete even if those later steps fail.
                dataLoaded = true;
                tryFinishRefresh();

                if(terminal!=null && terminal.isHasLock()){
                    loadLockInfo(false, 10);
                }

                // Accounts are only loaded for a logged-in user with a parsed terminal and no
                // third-party apps.
                if(AppState.userInfo != null && terminal != null && !accountLoaded ){
                    if(refresh) {
                        // Marks the account step as finished so the loading view can settle
                        // without a network call.
                        accountLoadState = 3;
                        if (accountInfo != null) {
                            personalAccount = accountInfo.getBalanceAccount();
                            enterpriseAccounts = accountInfo.getEnterpriseAccount();
                            thirdAccounts = accountInfo.getThirdAccount();
                        }
                        // The account display is redrawn only while accountType2 is zero or
                        // negative.
                        if (accountType2 <= 0) {
                            refreshAccountDisplay();
                        }
                        updateAccountLoadingView();

                        refreshZhimaTips();
                        hideChargingIfUnavailable();
                        updateChargingLayout();
                        refreshOrderButtons();
                    }else {
                        // 109 is passed through as given, together with the terminal's pile code.
                        loadAccountInfo(109, terminal.getPillCode());
                    }
                }
            } catch (Exception e) {
                dataLoaded = false;
                teldBaseLayout.showLoadError();
            }
        }else{
            dataLoaded = false;
            TeldUtils.showToast(TerminalDetailsActivity.this, baseBean.getErrmsg(),Toast.LENGTH_SHORT,
                    R.drawable.toast_fail);
            teldBaseLayout.showLoadError();
        }
    }

    /**
     * 加载数据更新View
     */
    private void updateStatusView(String result){
        switch (result){
            case "02":
                stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
                timeText.setBackgroundResource(R.drawable.solid_rund_corners_grey_2dp);
                chargeButton.setTopText("终端使用中，请选择其他终端充电");
                setButtonState(true,true);
                actionTextView.setTextColor(getResources().getColor(R.color.spcolor1));
                actionTextView.setBackgroundResource(R.drawable.hollow_round_corners_orange);
                break;
            case "01":
                stateText.setBackgroundResource(R.drawable.solid_rund_corners_green);
                chargeButton.setTopText("请插枪后刷新页面");
                setButtonState(true,true);
                actionTextView.setTextColor(getResources().getColor(R.color.spcolor1));
                actionTextView.setBackgroundResource(R.drawable.hollow_round_corners_orange);
                break;
            case "05":
                applyTextTheme(true);
                chargeAmountText.setTextColor(getResources().getColor(R.color.dark));
                nameText.setBackgroundResource(R.drawable.solid_rund_corners_brown);
                // Fast terminals ("Y") get a red time badge; all others get a green one.
                if("Y".equalsIgnoreCase(terminal.getIsFast())){
                    timeText.setBackgroundResource(R.drawable.solid_rund_corners_red);
                }else{
                    timeText.setBackgroundResource(R.drawable.solid_rund_corners_green);
                }
                actionTextView.setTextColor(getResources().getColor(R.color.spcolor1));
                actionTextView.setBackgroundResource(R.drawable.hollow_round_corners_orange);

                // A personal terminal that is not a Teld personal terminal always gets the grey
                // badge; the same test recurs in the other branches.
                if("true".equalsIgnoreCase(terminal.getIsPersonalTerminal())
                        && "false".equalsIgnoreCase(terminal.getIsTeldPersonalTerminal())) {
                    stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
                }else {
                    stateText.setBackgroundResource(R.drawable.solid_rund_corners_blue);
                }
                // Rental limits take priority over the charge mode: a limited rented terminal can
                // charge only when isRentCanCharge is true, and otherwise the rent hint is shown.
                if(terminal.isRented() && terminal.isRentLimit()) {
                    if(terminal.isRentCanCharge()) {
                        setButtonState(false,false);
                    }else {
                        setButtonState(true,true);
                        chargeButton.setTopText(terminal.getRentHint());
                    }
                }else {
                    // In mode 1 (timed charging) at least one timing entry must exist before the
                    // button is enabled.
                    if(chargeMode == 1) {
                        if(timingList2 != null && timingList2.size() >0) {
                            setButtonState(false,false);
                        }else {
                            chargeButton.setTopText("请设置充电时间");
                            setButtonState(true,true);
                        }
                    }else {
                        setButtonState(false,false);
                    }
                }

                break;
            case "03":
                stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
                timeText.setBackgroundResource(R.drawable.solid_rund_corners_grey_2dp);
                chargeButton.setTopText("终端离网，请选择其他终端充电");
                setButtonState(true,true);
                chargeAmountText.setTextColor(defaultTextColor);
                actionTextView.setTextColor(defaultTextColor);
                actionTextView.setBackgroundResource(R.drawable.hollow_round_corners_gray);
                applyTextTheme(false);
                capacityText.setTextColor(defaultTextColor);
                nameText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
                break;
            case "04":
                if("true".equalsIgnoreCase(terminal.getIsPersonalTerminal())
                        && "false".equalsIgnoreCase(terminal.getIsTeldPersonalTerminal())) {
                    stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
                }else {
                    stateText.setBackgroundResource(R.drawable.solid_rund_corners_blue);
                }
                chargeButton.setTopText("终端使用中，请选择其他终端充电");
                setButtonState(true,true);
                actionTextView.setTextColor(getResources().getColor(R.color.spcolor1));
                actionTextView.setBackgroundResource(R.drawable.hollow_round_corners_orange);
                // The "business time" title is hidden when nobody is charging or when the current
                // user is the one charging, and shown only for another user's session.
                if(AppState.userInfo == null) {
                    if(TextUtils.isEmpty(terminal.getChargeUserId())){
                        businessTimeTitle.setVisibility(View.GONE);
                    }else {
                        businessTimeTitle.setVisibility(View.VISIBLE);
                    }
                }else if(AppState.userInfo.getUserID().equals(terminal.getChargeUserId())
                        || "".equals(terminal.getChargeUserId())
                        || terminal.getChargeUserId() == null) {
                    businessTimeTitle.setVisibility(View.GONE);
                }else {
                    businessTimeTitle.setVisibility(View.VISIBLE);
                }
                break;
            case "06":
                timeText.setBackgroundResource(R.drawable.solid_rund_corners_grey_2dp);
                actionTextView.setTextColor(getResources().getColor(R.color.spcolor1));
                actionTextView.setBackgroundResource(R.drawable.hollow_round_corners_orange);

                if("true".equalsIgnoreCase(terminal.getIsPersonalTerminal())
                        && "false".equalsIgnoreCase(terminal.getIsTeldPersonalTerminal())) {
                    stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
                }else {
                    stateText.setBackgroundResource(R.drawable.solid_rund_corners_blue);
                }
                chargeButton.setTopText("终端使用中，请选择其他终端充电");
                setButtonState(true,true);
                break;
            case "07":
                stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
                timeText.setBackgroundResource(R.drawable.solid_rund_corners_grey_2dp);
                chargeButton.setTopText("终端故障，请选择其他终端充电");
                setButtonState(true,true);
                actionTextView.setTextColor(defaultTextColor);
                actionTextView.setBackgroundResource(R.drawable.hollow_round_corners_gray);
                chargeAmountText.setTextColor(defaultTextColor);
                nameText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
                capacityText.setTextColor(defaultTextColor);
                applyTextTheme(false);
                break;
            // Unknown codes are treated as in use. Unlike other branches, the non-personal case
            // here restyles timeText, not stateText.
            default:
                if("true".equalsIgnoreCase(terminal.getIsPersonalTerminal())
                        && "false".equalsIgnoreCase(terminal.getIsTeldPersonalTerminal())) {
                    stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
                }else {
                    timeText.setBackgroundResource(R.drawable.solid_rund_corners_grey_2dp);
                }
                chargeButton.setTopText("终端使用中，请选择其他终端充电");
                setButtonState(true,true);
                actionTextView.setTextColor(getResources().getColor(R.color.spcolor1));
                actionTextView.setBackgroundResource(R.drawable.hollow_round_corners_orange);
                break;
        }
    }

    /**
     * Switches the label/value text pairs between the active colours (deep labels, dark values)
     * and defaultTextColor, which is used for offline or faulty terminals.
     */
    private void applyTextTheme(boolean active) {
        if (active) {
            ((TextView) findViewById(R.id.terminalTypeTit)).setTextColor(getResources().getColor(R.color.textcolor_deep));
            modeText.setTextColor(getResources().getColor(R.color.dark));

            ((TextView) findViewById(R.id.terminalInterFaceTit)).setTextColor(getResources().getColor(R.color.textcolor_deep));
            balanceText3.setTextColor(getResources().getColor(R.color.dark));

            chargeTypeLabel.setTextColor(getResources().getColor(R.color.textcolor_deep));
            voltageText.setTextColor(getResources().getColor(R.color.dark));

            chargeModeLabel.setTextColor(getResources().getColor(R.color.textcolor_deep));
            powerText.setTextColor(getResources().getColor(R.color.dark));

            durationLabel.setTextColor(getResources().getColor(R.color.textcolor_deep));
            durationValue.setTextColor(getResources().getColor(R.color.dark));
        } else {
            ((TextView) findViewById(R.id.terminalTypeTit)).setTextColor(defaultTextColor);
            modeText.setTextColor(defaultTextColor);

            ((TextView) findViewById(R.id.terminalInterFaceTit)).setTextColor(defaultTextColor);
            balanceText3.setTextColor(defaultTextColor);

            chargeTypeLabel.setTextColor(defaultTextColor);
            voltageText.setTextColor(defaultTextColor);

            chargeModeLabel.setTextColor(defaultTextColor);
            powerText.setTextColor(defaultTextColor);

            durationLabel.setTextColor(defaultTextColor);
            durationValue.setTextColor(defaultTextColor);
        }
    }

    /**
     * Orders timing entries by their sorting-time string. An entry with an empty sorting time
     * always sorts first (-1), even against another empty one, so the ordering is not symmetric in
     * that case. A null right-hand sorting time throws from compareTo.
     */
    public class SortingTimeComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            TimingModle left = (TimingModle) lhs;
            TimingModle right = (TimingModle) rhs;
            if (!TextUtils.isEmpty(left.getSortingTime())) {
                return left.getSortingTime().compareTo(right.getSortingTime());
            } else {
                return -1;
            }
        }
    }

    /**
     * Handles location refresh results on the main thread and holds the activity only weakly, so a
     * pending message does not keep a finished activity alive.
     */
    public static class LocationRefreshHandler extends Handler {
        private WeakReference<TerminalDetailsActivity> wTerminalDetailsActivity;
        public LocationRefreshHandler(TerminalDetailsActivity terminalDetailsActivity) {
            wTerminalDetailsActivity = new WeakReference<TerminalDetailsActivity>(terminalDetailsActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            TerminalDetailsActivity terminalDetailsActivity = wTerminalDetailsActivity.get();
            if(terminalDetailsActivity != null){
                // The loading indicator is hidden for every message, even for a what value other
                // than 0 or 1.
                terminalDetailsActivity.teldBaseLayout.hideLoading();
                // msg.obj must be a Boolean; a null or another type throws while unboxing or
                // casting.
                boolean showHint = (boolean)msg.obj;
                // what 0 means failure and 1 means success. A toast appears only when the sender
                // asked for a hint.
                switch (msg.what) {
                    case 0:
                        if(showHint){
                            TeldUtils.showToast(terminalDetailsActivity,"刷新定位失败",Toast.LENGTH_SHORT, R.drawable.toast_fail);
                        }
                        break;
                    case 1:
                        if(showHint){
                            TeldUtils.showToast(terminalDetailsActivity,"刷新定位成功",Toast.LENGTH_SHORT, R.drawable.toast_success);
                        }
                        break;
                }
            }
        };
    }
}
