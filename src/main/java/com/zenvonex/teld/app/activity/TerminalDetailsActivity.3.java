package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.customerservice.CustomerServiceActivity;
import com.zenvonex.teld.app.adapter.ChargePriceAdapter;
import com.zenvonex.teld.app.bean.AccountInfo;
import com.zenvonex.teld.app.bean.AccountPersonal;
import com.zenvonex.teld.app.bean.ChargePriceModel;
import com.zenvonex.teld.app.bean.EntranceBean;
import com.zenvonex.teld.app.bean.LockCarInfo;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.bean.TerminalAppointmentChargeModel;
import com.zenvonex.teld.app.bean.UserAccountInfo;
import com.zenvonex.teld.app.entity.TimingModle;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

@SuppressLint("SimpleDateFormat")
public class TerminalDetailsActivity extends ActionBarActivity implements View.OnClickListener {
    private static final int GET_CAR = 104;
    private static final int GET_CHECK_LOCATION = 112;
    private static final int RELOAD_ACCOUNT_INFO = 113;

    private PopupWindow bottomPopup;
    private static final int SELECT_STOP_TIME = 818;
    private static final int SELECT_CHARGING_WAY = 888;
    private static final int SELECT_CHARGE_AMMETER = 898;

    private RelativeLayout locationLayout;
    private String terminalCode;
    private String appointmentId;//预约Id
    private TextView nameText, timeText, titleRight, chargeAmountText, balanceText;
    private TextView priceText;
    public LockCarInfo lockCarInfo;
    public View cancelAnchorView;
    private ImageView shareIcon;
    private RelativeLayout headerLayout;
    private RelativeLayout balanceLayout;
    private AccountInfo accountInfo;
    private String androidPayValue = "";
    public String companyId = null;// 公司ID
    boolean firstLoad = true;
    private boolean hasLoaded;
    int selectedIndex = -1;
    private AccountPersonal personalAccount;
    private Terminal terminal;
    private String selectedValue;
    private String umengPathStr = "";
    private boolean delayedRefresh = false;
    private boolean isCapture = false;
    private boolean isBookingOn = false;
    private boolean inShanghaiCenter = false;
    private boolean economyChargeAllowed = false;
    private boolean isLocationGranted = false;
    private boolean isTimeout = false;
    private boolean isFromLocation = false;
    private boolean isHandlerRunning = false;
    private int accountLoadState = 0;
    private int chargeMode = 0;
    private int loadCount = 0;
    private float currentDistance = 0.0F;
    private ArrayList<TimingModle> extraTimings = new ArrayList<>();
    PowerManager.WakeLock wakeLock = null;

    /**
     * Orders timings by sorting time as strings; a timing whose sorting time is empty always sorts
     * first, and a null sorting time on the second argument would throw inside compareTo.
     */
    public class SortingTimeComparator implements Comparator {
        @Override
        public int compare(Object ol, Object nl) {
            TimingModle n1 = (TimingModle) ol;
            TimingModle n2 = (TimingModle) nl;
            // The check only covers the first argument, so compare(a, b) and compare(b, a) can
            // disagree when only one side is empty; two empty values both return -1.
            return TextUtils.isEmpty(n1.getSortingTime()) ? -1 : n1.getSortingTime().compareTo(n2.getSortingTime());
        }
    }

    private int accountType;
    private int accountType2;// 0无账户；3芝麻信用
    private String optionType;
    PopupWindow firstPopup;
    PopupWindow cancelPopup;
    private TextView pillNum;
    private TerminalAppointmentChargeModel appointmentCharge;

    /**
     * Static handler holding the activity through a weak reference, so a pending message does not
     * keep a finished activity alive; messages arriving after the activity is collected are
     * dropped.
     */
    public static class LocationRefreshHandler extends Handler {
        private WeakReference<TerminalDetailsActivity> activityRef; // 避免内存泄漏

        public LocationRefreshHandler(TerminalDetailsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TerminalDetailsActivity activity = activityRef.get();
            if (activity != null) {
                activity.teldBaseLayout.hideLoading();
                // msg.obj must carry a Boolean; a message without one fails on unboxing. The toast
                // is shown only when this flag is true, while the loading view is hidden in every
                // case.
                boolean isAuto = (boolean) msg.obj;

                switch (msg.what) {
                    // what = 1 means the location refresh succeeded, what = 0 means it failed; any
                    // other value only hides the loading view.
                    case 1://刷新定位成功
                        if (isAuto) {
                            TeldUtils.showCustomToast(activity, "刷新定位成功", 0, R.drawable.toast_success);
                        }
                        break;
                    case 0:
                        if (isAuto) {
                            TeldUtils.showCustomToast(activity, "刷新定位失败", 0, R.drawable.toast_fail);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reads the launch extras and sets the title, layout margins and first data load. It calls
     * getExtras() without a null check, so the activity must be started with a bundle, and
     * chargeAmountText, priceText and locationLayout must already be bound.
     */
    private void initExtras() {
        Bundle b = getIntent().getExtras();
        terminalCode = b.getString("terminalCode");// 终端Code
        umengPathStr = b.getString("umengPathStr", "");// umeng统计页面路径
        appointmentId = b.getString("appointmentId", "");// 预约单Id
        // A non-empty appointment id switches the screen to the booking variant, which only
        // changes the title here.
        if (!TextUtils.isEmpty(appointmentId)) {
            delayedRefresh = true;
        }
        sourceType = b.getString("sourceType", "1");// 页面类型，默认为1
        accountInfo = (AccountInfo) b.getSerializable("account"); // 账户信息
        if (delayedRefresh) {
            TextView headerTextView = (TextView) this.findViewById(R.id.title_text_top);
            headerTextView.setText("预约详情");
        } else {
            TextView headerTextView = (TextView) this.findViewById(R.id.title_text_top);
            headerTextView.setText("终端详情");
        }
        // 使用软件绘制层
        this.findViewById(R.id.view2).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.findViewById(R.id.terminal_detail_line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        RelativeLayout linearLayout2 = (RelativeLayout) this.findViewById(R.id.relativeLayout2);

        RelativeLayout linearLayout1 = (RelativeLayout) this.findViewById(R.id.itemLeft);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout1.getLayoutParams();

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) chargeAmountText.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) linearLayout2.getLayoutParams();

        // Only tag "1" shows the station name, price and station icon; the margins differ so the
        // rows line up, with 29dp top on the left block when the name row is present versus 4dp
        // without it.
        if ("1".equals(b.getString("tag"))) {// 是否显示 终端名称||终端价格||电站图标
            locationLayout.setVisibility(View.VISIBLE);

            priceText.setVisibility(View.VISIBLE);
            priceText.setOnClickListener(this);
            this.findViewById(R.id.stationNameImage).setVisibility(View.VISIBLE);
            params.setMargins(TeldUtils.dp2px(15), TeldUtils.dp2px(29), 0, 0);
            params1.setMargins((int) TeldUtils.dp2px(5), TeldUtils.dp2px(5), 0, 0);
            params2.setMargins(0, 0, TeldUtils.dp2px(10), 0);
        } else {
            params.setMargins(TeldUtils.dp2px(15), TeldUtils.dp2px(4), 0, 0);
            params1.setMargins((int) TeldUtils.dp2px(5), TeldUtils.dp2px(9), 0, TeldUtils.dp2px(0));
            params2.setMargins(0, TeldUtils.dp2px(4), TeldUtils.dp2px(10), 0);
        }
        linearLayout1.setLayoutParams(params);
        chargeAmountText.setLayoutParams(params1);
        linearLayout2.setLayoutParams(params2);
        isCapture = b.getBoolean("isCapture", false);
        isBookingOn = b.getBoolean("isFromScan", false);
        String terminalJson = null;// 终端json
        try {
            terminalJson = b.getString("terminalJson");// 终端json
        } catch (Exception exception) {
        }
        // When the caller already passed the terminal as JSON it is shown at once without the
        // loading animation; otherwise details are fetched over the network.
        if (!TextUtils.isEmpty(terminalJson)) {
            loadDetails(terminalJson, true);
            this.setAnimLoadingFlag(false);
        } else {
            loadTerminalDetails();
        }
        // selectedIndex 0 marks "not logged in on entry", so onResume reloads the terminal once
        // the user returns logged in.
        if (AppState.userInfo == null) {
            selectedIndex = 0;
        }
    }

    /**
     * selectedIndex acts as a small state machine: 0 means a login is pending, 1 means details
     * were reloaded after login, 2 means the balance page was opened and 3 means details were
     * reloaded on return from it. Each reload step moves the state forward so it runs only once.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (AppState.userInfo != null) {// 当前用户登录成功
            if (selectedIndex == 0) {// 登录成功后加载信息
                autoRefresh = false;
                selectedIndex = 1;
                // When inShanghaiCenter is set, the post-login reload is delayed by 2000 ms
                // instead of running at once.
                if (inShanghaiCenter) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadTerminalDetails();
                        }
                    }, 2000);
                } else {
                    loadTerminalDetails();
                }
                // The car list is fetched only when it has not been cached yet; otherwise the car
                // section is rebuilt from the cached list.
                if (AppState.myCarList == null) {
                    requestCertificationInfo(GET_CAR);
                } else {
                    updateCarSection();
                }
            } else if (selectedIndex == 2) {
                selectedIndex = 3;
                loadTerminalDetails();
            }
        } else {
            updateCarSection();
        }
        skinConfig();

        if (animActivityFlag) {
        }
        if (isLocationGranted) {
            cancelLocationRequest();
        }
        // After a timeout, the shown balance is refreshed from the cached USER_ACCOUNT_INFO
        // preference instead of a request. A parse failure, or a null personalAccount, is
        // swallowed and leaves the old text in place.
        if (isTimeout) {
            isTimeout = false;
            if (balanceLayout.getVisibility() == View.VISIBLE) {
                PrefStore wordsStore = new PrefStore(this);
                if (!TextUtils.isEmpty(wordsStore.getString("USER_ACCOUNT_INFO", ""))) {
                    try {
                        UserAccountInfo userAccountInfo = JSONObject.parseObject(wordsStore.getString("USER_ACCOUNT_INFO", ""), UserAccountInfo.class);
                        personalAccount.setBalance(userAccountInfo.getBalance());
                        // A null balance is shown as "--" rather than "null元".
                        if (personalAccount.getBalance() == null) {
                            balanceText.setText("--");
                        } else {
                            balanceText.setText(personalAccount.getBalance() + "元");
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Set before leaving for location settings; when the user comes back, the certification
        // info is re-requested once with GET_CHECK_LOCATION.
        if (isFromLocation) {
            isFromLocation = false;
            requestCertificationInfo(GET_CHECK_LOCATION);
        }
    }

    /**
     * Fires the car certification request; the result comes back tagged with requestType (GET_CAR
     * or GET_CHECK_LOCATION). It is skipped silently with no logged-in user or an empty user id.
     */
    private void requestCertificationInfo(int requestType) {
        if (AppState.userInfo == null || TextUtils.isEmpty(AppState.userInfo.getUserID())) {
            return;
        }
        this.setAnimLoadingFlag(false);
        this.setAnimProsgressFlag(false);

        WebHelper wh = new WebHelper();
        wh.setServiceIp(UrlConfig.atmsApiUrl);
        // The user id is placed in quotes inside the query string, and the POST body is an empty
        // parameter list.
        wh.setModule("api/invoke?SID=ATMSSG-GetCarCertificationInfoByUserID&operatorID=&userID='" + AppState.userInfo.getUserID() + "'");
        wh.setMethod(WebHelper.WebMethod.POST);
        wh.setNeedSIDFlag(1);

        ArrayList<WebParam> webParams = new ArrayList<WebParam>();

        WebListAsset waA = new WebListAsset(this, webParams, wh, requestType);
        connWebService(waA);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // There is no break here on purpose: after tracking the source event, the click falls
            // through into the station-detail case below.
            case R.id.terminalStationName:
                HashMap<String, String> map = new HashMap<>();
                map.put("accessType", "terminalDetailsActivity");
                EventTracker.trackEventWithParams(this, getResources().getString(R.string.id_stationDetail_source), map);
            case R.id.station_click_layout:// 进入电站详情
            {
                try {
                    Bundle b = new Bundle();
                    b.putString("stationId", terminal.getStaID());
                    // Personal terminals open the older station page; anything else, including a
                    // null flag, opens the new one. A null terminal is swallowed by the catch, so
                    // nothing happens.
                    if ("true".equalsIgnoreCase(terminal.getIsPersonalTerminal())) {
                        b.putBoolean("isPersonalTerminal", true);
                        startNextActivity(b, PlantStationDetailsActivity.class);
                    } else {
                        b.putBoolean("isPersonalTerminal", false);
                        startNextActivity(b, PlantStationDetailsNewActivity.class);
                    }
                } catch (Exception e) {
                }
            }
            break;
            case R.id.terTitleRightMore:
                fadeView(cancelAnchorView, 0, 1);
                firstPopup.showAsDropDown(shareIcon);
                break;
            case R.id.terDetsRefresh:
                // Marks this load as user-triggered by the refresh button.
                isHandlerRunning = true;
                loadTerminalDetails();
                break;

            // 充电方式
            case R.id.terDetsChargingWayLinear: {
                Bundle b = new Bundle();
                b.putInt("chargingWay", chargeMode);
                b.putBoolean("isEconomics", economyChargeAllowed);
                startNextActivityForResult(b, ChargingWayChoiceActivity.class, SELECT_CHARGING_WAY);
            }
            break;
            // 选择充电账户
            case R.id.terDetsChargingAccount: {
                if (terminal != null) {
                    Bundle b = new Bundle();
                    b.putInt("type", accountType2);
                    if (terminal.isSupportXin()) {
                        b.putBoolean("noAliAntFlag", false);
                    } else {
                        b.putBoolean("noAliAntFlag", true);
                    }
                    b.putSerializable("companyList", accountInfo);
                    b.putString("companyId", companyId);
                    startNextActivityForResult(b, TerminalAccountChoiceActivity.class, 868);
                }
            }
            break;
            case R.id.terDetsFreeLinear:
            {
                // The price timetable opens only when more than one price period exists; with a
                // single period there is nothing more to show.
                if (terminal != null && terminal.getPrices() != null && terminal.getPriceSizeValue() > 1) {
                    Bundle b = new Bundle();
                    b.putString("stationId", terminal.getStaID());
                    b.putString("PileCode", terminal.getPillCode());
                    b.putInt("priceType", ChargePriceAdapter.MODE_HIDE_SELECT);
                    startNextActivity(b, ChargePriceTimeActivity.class);
                }

            }
            break;
            case R.id.terDetsSetTime: {
                Bundle b = new Bundle();
                b.putBoolean("isShowStartImmediately", areAllStartTimesSet());// 显示立即开始
                b.putBoolean("isShowChargeUntilFull", hasOpenEndedTiming());// 显示充满为止
                startNextActivityForResult(b, ChoiceTerminalTimeActivity.class, SELECT_STOP_TIME);
            }
            break;
            case R.id.terminalMoveCar:
                if (AppState.userInfo == null) {
                    gotoLogin();
                    return;
                }
                // Assumes terminal is loaded; a null terminal here throws.
                showMoveCarDialog(terminal.getChargeUserId(), terminal.getChargeUserName());
                break;
            case R.id.terDetsFeedBack:// 用户反馈
                openCustomerService();
                break;
            case R.id.terDetsCollection: {
                if (AppState.userInfo == null) {
                    gotoLogin();
                    return;
                }
                toggleCollect();
            }
            break;
            case R.id.terDetsBack:
                onBackPressed();
                break;
            case R.id.terDetsTimingLayoutClick://已设置定时
            {
                if (terminal != null) {
                    Bundle b = new Bundle();
                    b.putString("stationId", terminal.getStaID());
                    b.putString("PileCode", terminal.getPillCode());
                    b.putInt("priceType", ChargePriceAdapter.MODE_SHOW_SELECT);
                    b.putSerializable("pickTimeList", extraTimings);
                    startNextActivityForResult(b, ChargePriceTimeActivity.class, SELECT_CHARGE_AMMETER);
                }
            }
            break;
            case R.id.lock_control_btn:
                if (AppState.userInfo == null) {
                    gotoLogin();
                    return;
                }
                if (lockCarInfo != null) {
                    // The lock is blocked when another customer operated it and it is still in the
                    // locked state ("0"). Reason code "1" means that customer holds a booking, and
                    // the toast wording changes to match.
                    if (!TextUtils.isEmpty(lockCarInfo.getOperateCustomerId()) && !lockCarInfo.getOperateCustomerId().equals(AppState.userInfo.getCustomerID())
                            && TextUtils.equals(lockCarInfo.getLockStateCode(), "0")) {
                        if (appointmentCharge != null && !TextUtils.isEmpty(appointmentCharge.getCanNotOrderReasonCode()) && appointmentCharge.getCanNotOrderReasonCode().equals("1")) {
                            TeldUtils.showCustomToast(TerminalDetailsActivity.this, "该车位已被其他车友预约，请选择其他车位充电", 0, R.drawable.toast_fail);
                        } else {
                            TeldUtils.showCustomToast(TerminalDetailsActivity.this, "地锁已被其他车友使用，请选择其他车位充电", 0, R.drawable.toast_fail);
                        }
                        return;
                    }
                    // accountLoadState 1 means the account request is still running, so the lock
                    // action waits for it.
                    if (accountLoadState == 1) {// 正在获取账户中
                        showMessageDialog2("正在获取支付账户，请稍等...");
                        return;
                    }
                    // accountType2 of 0 or less means no payment account is chosen. With no
                    // account data at all the user is offered a reload; with data but no usable
                    // account an error is shown; otherwise nothing is shown.
                    if (accountType2 <= 0) {// 无账户
                        if (accountInfo == null) {// 设置支付账户
                            showAccountRefreshDialog();
                        } else {
                            // 无可用账户
                            if (countUsableAccounts() <= 0) {
                                showMessageDialog2("无可用支付账户，操作地锁失败");
                            }
                        }
                        return;
                    }
                    // Lock operations limited by distance need a valid location first and then
                    // proximity to the terminal; each failed check shows its own dialog and stops.
                    if (lockCarInfo.isDistanceLimit()) {
                        if (!isLocationValid()) {
                            showLocationSettingDialog();
                            return;
                        }
                        if (!isNearTerminal()) {
                            showNeedArriveDialog();
                            return;
                        }
                        toggleLock();
                    } else {
                        toggleLock();
                    }
                }

                break;
            case R.id.myBalanceLayout:// 当前用户余额
                // Only account type 1 opens the balance page; selectedIndex 2 makes onResume
                // reload the details on return.
                if (accountType2 == 1) {
                    selectedIndex = 2;
                    openBalanceWeb();
                }
                break;
            case R.id.accountRetrybtn:
                // Assumes terminal is loaded; otherwise this throws.
                loadAccountInfo(RELOAD_ACCOUNT_INFO, terminal.getPillCode());
                break;

            case R.id.personPillPhoneClickLayout:
                showCallDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the customer-service entry card for this pile. It assumes terminal is non-null. The
     * price text comes from the first price period: "全天" when no next range time follows, so one
     * price applies all day, otherwise "当前" for the current period, falling back to the terminal's
     * price description.
     */
    private void openCustomerService() {
        EntranceBean bean = new EntranceBean();
        bean.setClassName("TERMINALDETAIL");
        bean.setGoodsId(terminal.getPillCode());
        if (terminal.getPrices() != null && terminal.getPrices().size() > 0) {
            if (TextUtils.isEmpty(((ChargePriceModel) terminal.getPrices().get(0)).getNextRangeTime())) {
                bean.setGoodsPriceDes("全天" + ((ChargePriceModel) terminal.getPrices().get(0)).getChargeMoney() + "元/度");
            } else {
                bean.setGoodsPriceDes("当前" + ((ChargePriceModel) terminal.getPrices().get(0)).getChargeMoney() + "元/度");
            }
        } else {
            bean.setGoodsPriceDes(terminal.getPriceDesc());
        }
        bean.setGoodsImg("");
        bean.setGoodsTitle(terminal.getStaName() + "-" + terminal.getPillName());
        bean.setExtraParams("pile");

        Bundle b = new Bundle();
        b.putString("CustomerCenterParams", JSON.toJSONString(bean));
        startNextActivity(b, CustomerServiceActivity.class);
    }

    /**
     * An unparsable or missing lock price counts as 0, which means free. A paid lock that is
     * locked ("0") first asks the user to confirm the fee; a free one unlocks at once. In both
     * cases an unlocked lock ("1") with an empty space (park state "0") is raised. Any other state
     * combination does nothing.
     */
    private void toggleLock() {
        float lockPrice = 0;
        try {
            lockPrice = Float.parseFloat(lockCarInfo.getPrice());
        } catch (Exception e) {
        }
        if (lockPrice != 0) {
            // Account type 3 cannot pay lock fees, so a paid lock is refused before any state
            // check.
            if (accountType2 == 3) {
                showAlert("芝麻信用·免充值暂不支持操作地锁，请点击下面的支付账户选择其他账户");
            } else if (TextUtils.equals(lockCarInfo.getLockStateCode(), "0")) {// 地锁在锁车状态
                showChargeFeeConfirm(2, lockCarInfo.getPrice(), lockCarInfo.getFreeTime());
            } else if (TextUtils.equals(lockCarInfo.getLockStateCode(), "1") // 锁状态为开锁
                    && TextUtils.equals(lockCarInfo.getParkStateCode(), "0") // 车位无车
            ) {
                updateLockInfo("up", 12);// 上锁
            }
        } else {
            if (TextUtils.equals(lockCarInfo.getLockStateCode(), "0")) {// 地锁在锁车状态
                updateLockInfo("down", 13);// 开锁
            } else if (TextUtils.equals(lockCarInfo.getLockStateCode(), "1") //锁状态为开锁
                    && TextUtils.equals(lockCarInfo.getParkStateCode(), "0")) {// 车位无车
                updateLockInfo("up", 12);// 上锁
            }
        }
    }

    public boolean autoRefresh;//自动刷新
    private String sourceType = "1";// 页面类型，默认为1

    private void openBalanceWeb() {
        Bundle b = new Bundle();
        b.putString("curAndroidPay", androidPayValue);
        startNextActivity(b, WebVBalanceActivity.class);
    }

    /**
     * Builds the full-screen report menu. Each button closes the popup and passes its fault type
     * code to startReportError, and closing the popup fades the anchor view back out.
     */
    public void showReportErrorPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_pop_terminal_detail_report_error, null);
        bottomPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        Button reportErrorOffline = (Button) view.findViewById(R.id.report_error_offline);
        Button reportQrCodeError = (Button) view.findViewById(R.id.report_error_qrcode);
        Button reportStartChargeFail = (Button) view.findViewById(R.id.report_error_start_charge_fail);
        Button reportTerminalCannotCharge = (Button) view.findViewById(R.id.report_error_terminal_cannot_charge);
        Button reportError = (Button) view.findViewById(R.id.report_error_other);
        Button reportErrorCancel = (Button) view.findViewById(R.id.report_error_cancel);

        // 终端脱机
        reportErrorOffline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomPopup.dismiss();
                startReportError("terminalError");
            }
        });

        // 二维码扫不出来
        reportQrCodeError.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomPopup.dismiss();
                startReportError("terminalQRError");
            }
        });

        // 其他故障
        reportError.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomPopup.dismiss();
                startReportError("terminalOther");
            }
        });
        // 未能启动充电
        reportStartChargeFail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomPopup.dismiss();
                startReportError("terminalChargingError");
            }
        });

        // 终端无法充电纠错
        reportTerminalCannotCharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomPopup.dismiss();
                startReportError("terminalAdd");
            }
        });

        // 取消
        reportErrorCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomPopup.dismiss();
            }
        });

        bottomPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                fadeView(cancelAnchorView, 1, 0);
            }
        });

        TeldAppUtils.setupPopupWindow(bottomPopup);
    }

    /**
     * Needs loaded terminal data, otherwise a network toast is shown. The chosen type is kept in
     * optionType for later use. A failed-start report needs a logged-in user and checks the last
     * error order first; that path does not pass along the bundle built here. Every other type
     * opens the feedback page directly with that bundle.
     */
    private void startReportError(String type) {
        if (terminal == null) {
            TeldUtils.showToast(TerminalDetailsActivity.this, "网络在开小差，检查后再试吧", Toast.LENGTH_SHORT);
        } else {
            optionType = type;
            Bundle b = new Bundle();
            // 设置基本信息：type(故障类型)，终端编码，终端名称
            b.putString("type", type);
            b.putString("terminalID", terminal.getPillID());
            b.putString("terminalName", terminal.getPillNameV3());
            if (TextUtils.equals("terminalChargingError", type)) {
                if (AppState.userInfo == null) {
                    startNextActivity(null, LoginActivity.class);
                } else {
                    loadLastErrorOrder();
                }
            } else {
                startNextActivity(b, OptionReceiveActivity.class);
            }
        }
    }

}
