package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.LockInfoListAdapter;
import com.zenvonex.teld.app.bean.AccountInfo;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.bean.ThirdAppModel;
import com.zenvonex.teld.app.entity.TimingModle;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldPayUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.ChargingErrorDialog;
import com.zenvonex.teld.app.widget.LineTextView;
import com.zenvonex.teld.app.widget.LoadingDialog;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldAutoReLineView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 终端详情
 */
@SuppressLint("SimpleDateFormat")
public class TerminalDetailsActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * 基础
     */
    private String terminalCode;//终端编号
    private Terminal terminal;//终端实体类

    public String companyId = null;
    private List<ThirdAppModel> thirdAppList;//需要跳转的三方App信息


    private boolean accountLoaded = false;
    private String accountId;
    /**
     * A value above 0 is treated as an available payment account type in the charge button
     * handler.
     */
    private int accountType2;
    private AccountInfo accountInfo;
    private LoadingDialog loadingDialog;
    private ChargingErrorDialog confirmDialog;
    private boolean appointmentEnabled = false;
    private boolean appointmentAccountUnavailable = false;
    /**
     * Initial capacity 2 matches the two placeholder labels added in initView.
     */
    private List<String> labelList = new ArrayList<String>(2);
    /**
     * Only NONE and LOADING are defined; the charge button blocks on LOADING and treats every
     * other value as not loading.
     */
    private int accountLoadState = ACCOUNT_LOAD_NONE;//支付账户加载状态
    private static final int ACCOUNT_LOAD_NONE = 0;//未加载账户
    private static final int ACCOUNT_LOAD_LOADING = 1;//正在加载支付账户

    PowerManager.WakeLock wakeLock = null;

    public boolean isCharging;
    boolean firstLoad = true;

    TextView carHintText;

    /**
     * view
     */
    private TextView appointmentTitle;//充电方式
    private TextView appointmentReasonLabel;
    private TextView appointmentReasonText;
    private Button actionButton;//返回键
    private ImageView collectIcon, shareIcon, appointmentIcon, appointmentMoreImage;
    private TextView nameText, chargeAmountText, modeText, balanceText, balanceText2, balanceText3;
    private TextView socText;//SOC值
    private ProgressBar progressBar;//SOC进度条
    private TextView leftChargeTimeText;//充满剩余时间
    private TextView statusText;
    private TextView carTypeText;
    private TextView businessTimeTitle;
    private TextView priceText;
    private TextView stateText;//终端状态
    private TextView timeText;//终端快慢
    private TextView chargeModeLabel;
    private TextView chargeTypeLabel;
    private TextView durationLabel;
    private TextView addressLabelText;//预约状态
    private TextView accountTypeText;//支付账户名称
    private TextView creditScoreText, actionTextView;
    private TextView nameText2;
    private TextView carPlateText;
    private TextView carStatusText;
    private TextView chargeAmountText2;
    private TextView voltageText;//电压范围
    private TextView powerText;//功率范围
    private TextView durationValue;
    private TextView creditMoneyText;//白条金额
    private TextView balanceLabelText;
    private TextView phoneText;
    private Button lockButton;
    private RelativeLayout balanceLayout, headerLayout, socLayout, addressLayout,
            locationLayout, appointmentReasonLayout, leftChargeTimeLayout;
    private View anchorView;
    private ImageView carIcon;
    private TeldAutoReLineView autoReLineView;
    private LockInfoListAdapter infoAdapter;

    private LinearLayout contentLayout;//其他布局
    private LinearLayout bottomLayout;
    private ButtonView chargeButton;//开始充电
    private LinearLayout chargeModeLayout;
    private LinearLayout chargingAccountLayout;//支付账户
    private LinearLayout carPriceLayout;

    //更多界面Layout
    private LinearLayout powerAuxLayout;
    private LinearLayout voltageLayout;//电压范围
    private LinearLayout powerLayout;//功率范围
    private LinearLayout specialDescLayout;//特别说明布局
    private TextView specialDescText;//特别说明
    private LinearLayout accountContentLayout;//账户余额布局
    private LinearLayout creditLayout;//白条布局
    private LinearLayout pillPhoneLayout;//桩主电话布局
    private LinearLayout personPillPhoneClickLayout;

    public View cancelAnchorView;

    private LinearLayout carContainer;

    private String androidPayValue = "";

    /**
     * 时间排序
     */
    public class SortingTimeComparator implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            // Both arguments are cast to TimingModle; any other element type in the sorted list
            // throws ClassCastException.
            TimingModle user0 = (TimingModle) arg0;
            TimingModle user1 = (TimingModle) arg1;
            // An empty or null sorting time on the first item always sorts it first, even against
            // another empty item. If only the second item's time is null, compareTo throws, so
            // callers must not pass such items.
            if (TextUtils.isEmpty(user0.getSortingTime())) {
                return -1;
            } else {
                return user0.getSortingTime().compareTo(user1.getSortingTime());
            }
        }

    }

    /**
     * 刷新定位结果处理
     */
    public static class LocationRefreshHandler extends Handler {
        /**
         * Holds the activity weakly so a message still queued after the activity is destroyed does
         * not keep it alive; handleMessage returns early once the reference is cleared.
         */
        private WeakReference<TerminalDetailsActivity> activityRef;

        public LocationRefreshHandler(TerminalDetailsActivity activity) {
            activityRef = new WeakReference<TerminalDetailsActivity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            TerminalDetailsActivity activity = activityRef.get();
            if (activity == null) return;
            // Loading is stopped for every message, including codes other than 0 and 1, so the
            // spinner never stays up after a reply arrives.
            activity.teldBaseLayout.stopLoading();
            // message.obj must be a non-null Boolean for every message sent here, including
            // unknown "what" values, because the cast and unboxing run before the switch; a
            // missing obj throws before anything is shown.
            boolean loop = (Boolean) message.obj;
            // what == 1 means the refresh succeeded and 0 means it failed; the toast is shown only
            // when the Boolean flag is true, so a false flag refreshes silently.
            switch (message.what) {
                case 1:
                    if (loop) {
                        TeldUtils.showCustomToast(activity, "刷新定位成功", 0, R.drawable.toast_success);
                    }
                    break;
                case 0:
                    if (loop) {
                        TeldUtils.showCustomToast(activity, "刷新定位失败", 0, R.drawable.toast_fail);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void initView() {
        ((LineTextView) findViewById(R.id.static_chongdiandanjia)).setColor(getResources().getColor(R.color.textcolor_light)).setText("充电单价");
        ((LineTextView) findViewById(R.id.static_jifeishiduan)).setColor(getResources().getColor(R.color.textcolor_light)).setText("计费时段");
        ((LineTextView) findViewById(R.id.static_chongdiandanjia2)).setColor(getResources().getColor(R.color.textcolor_light)).setText("充电单价");
        ((LineTextView) findViewById(R.id.static_fuwufei)).setColor(getResources().getColor(R.color.textcolor_light)).setText("服务费");
        ((LineTextView) findViewById(R.id.static_tingchefei)).setColor(getResources().getColor(R.color.textcolor_light)).setText("停车费");
        ((LineTextView) findViewById(R.id.static_yingyeshijian)).setColor(getResources().getColor(R.color.textcolor_light)).setText("营业时间");
        ((LineTextView) findViewById(R.id.static_chaoshizhanyong)).setColor(getResources().getColor(R.color.textcolor_light)).setText("超时占用费");
        ((LineTextView) findViewById(R.id.static_tebieshuoming)).setColor(getResources().getColor(R.color.textcolor_light)).setText("特别说明");
        ((LineTextView) findViewById(R.id.static_zhifufangshi)).setColor(getResources().getColor(R.color.textcolor_light)).setText("支付方式");
        ((LineTextView) findViewById(R.id.terDetsChargingStaticTipName)).setColor(getResources().getColor(R.color.textcolor_light)).setText("支付账户");
        ((LineTextView) findViewById(R.id.static_credit)).setColor(getResources().getColor(R.color.textcolor_light)).setText("白条可用");
        ((LineTextView) findViewById(R.id.static_chongidanfangshi)).setColor(getResources().getColor(R.color.textcolor_light)).setText("充电方式");
        ((LineTextView) findViewById(R.id.static_chongidanshiduan)).setColor(getResources().getColor(R.color.textcolor_light)).setText("充电时段");
        ((LineTextView) findViewById(R.id.static_chogndiantieshi)).setColor(getResources().getColor(R.color.textcolor_light)).setText("充电车型");
        ((LineTextView) findViewById(R.id.static_phone)).setColor(getResources().getColor(R.color.textcolor_light)).setText("桩主电话");

        ((TextView) findViewById(R.id.accountRetrybtn)).setOnClickListener(this);
        ((TextView) findViewById(R.id.accountRetrybtn)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((TextView) findViewById(R.id.accountRetrybtn)).getPaint().setAntiAlias(true);


        cancelAnchorView = findViewById(R.id.popbg);
        actionButton = (Button) findViewById(R.id.terDetsBack);
        collectIcon = (ImageView) findViewById(R.id.terDetsCollection);//收藏
        shareIcon = (ImageView) findViewById(R.id.terTitleRightMore);
        appointmentMoreImage = (ImageView) findViewById(R.id.terTitleAppointmentRightMore);
        balanceText2 = (TextView) findViewById(R.id.nextRangeTimeTxt);
        appointmentIcon = (ImageView) findViewById(R.id.terDetsFeedBack);

        nameText = (TextView) findViewById(R.id.terminalName);//终端名称
        chargeAmountText = (TextView) findViewById(R.id.terminalNumber);
        modeText = (TextView) findViewById(R.id.terminalType);//终端类型
        balanceText3 = (TextView) findViewById(R.id.terminalInterFace);//接口类型
        locationLayout = (RelativeLayout) findViewById(R.id.station_click_layout);
        locationLayout.setOnClickListener(this);
        socText = (TextView) findViewById(R.id.terminalSoc);//soc
        progressBar = (ProgressBar) findViewById(R.id.terminalSOCPBText);//SOC进度条
        leftChargeTimeText = (TextView) findViewById(R.id.terminalLefttime);//充满剩余时间
        headerLayout = (RelativeLayout) findViewById(R.id.txt_new_lockrelayout);
        socLayout = (RelativeLayout) findViewById(R.id.subSocLayout);//soc布局
        leftChargeTimeLayout = (RelativeLayout) findViewById(R.id.subLeftTimeLayout);//充满时间
        carIcon = (ImageView) findViewById(R.id.lock_status_image);//锁状态图标
        nameText2 = (TextView) findViewById(R.id.terminalCarParkName);//车位名称
        carPlateText = (TextView) findViewById(R.id.lock_fee_value);
        carStatusText = (TextView) findViewById(R.id.lock_fee_info_unit);
        autoReLineView = (TeldAutoReLineView) findViewById(R.id.lockCarLabelList);
        // Two empty placeholder labels are added before the adapter is built, so the label list
        // always has two slots for later code to overwrite in place rather than append.
        labelList.add("");
        labelList.add("");
        infoAdapter = new LockInfoListAdapter(this, labelList);
        autoReLineView.setTeldAutoReLineAdapter(infoAdapter);

        anchorView = findViewById(R.id.image_terminal_staus);
        chargeAmountText2 = (TextView) findViewById(R.id.terminalParkNumberText);


        addressLayout = (RelativeLayout) findViewById(R.id.terminalAppointmentStatusLayout);//预约状态布局
        addressLabelText = (TextView) findViewById(R.id.terminalAppointmentStatus);//预约状态
        appointmentReasonLayout = (RelativeLayout) findViewById(R.id.terminalAppointmentReasonLayout);//预约原因布局
        appointmentReasonLabel = (TextView) findViewById(R.id.terminalAppointmentReasonStatic);//预约原因标题
        appointmentReasonText = (TextView) findViewById(R.id.terminalAppointmentReason);//预约原因文字
        carTypeText = (TextView) findViewById(R.id.lock_free_time_period);
        carPriceLayout = (LinearLayout) findViewById(R.id.lock_info_line2);
        lockButton = (Button) findViewById(R.id.lock_control_btn);//锁车控制按钮
        statusText = (TextView) findViewById(R.id.terDetsLockParkFee);
        contentLayout = (LinearLayout) findViewById(R.id.terDetsOtherLayout);
        appointmentTitle = (TextView) findViewById(R.id.terDetsChargingWay);//充电方式
        chargeModeLayout = (LinearLayout) findViewById(R.id.terDetsTimeLayout);
        chargeButton = (ButtonView) findViewById(R.id.terDetsStartCharge);//开始充电
        stateText = (TextView) findViewById(R.id.terminalState);//终端状态
        timeText = (TextView) findViewById(R.id.terminalFastOrSlow);//终端快慢
        chargingAccountLayout = (LinearLayout) findViewById(R.id.terDetsChargingAccount);//充电账户
        accountTypeText = (TextView) findViewById(R.id.terDetsChargingAccountName);//账户名称
        priceText = (TextView) findViewById(R.id.terminalStationName);//电站名称

        chargeButton.setBlackgroundColor(getResources().getColor(R.color.white));
        chargeButton.setTextSize(18);
        businessTimeTitle = (TextView) findViewById(R.id.terminalMoveCar);
        actionTextView = (TextView) findViewById(R.id.terminalOpen);
        creditScoreText = (TextView) findViewById(R.id.terminalZhima);
        specialDescLayout = (LinearLayout) findViewById(R.id.terminalSpecialNoteLayout);//特别说明布局
        specialDescText = (TextView) findViewById(R.id.terminalSpecialNoteTxt);//特别说明

        voltageLayout = (LinearLayout) findViewById(R.id.voltageLayout);
        powerLayout = (LinearLayout) findViewById(R.id.powerLayout);
        powerAuxLayout = (LinearLayout) findViewById(R.id.powerAuxiliaryLayout);

        voltageText = (TextView) findViewById(R.id.voltageText);//电压范围
        powerText = (TextView) findViewById(R.id.powerText);//功率范围
        durationValue = (TextView) findViewById(R.id.powerAuxiliaryText);
        chargeTypeLabel = (TextView) findViewById(R.id.voltage);
        chargeModeLabel = (TextView) findViewById(R.id.power);
        durationLabel = (TextView) findViewById(R.id.powerAuxiliary);
        //账户信息
        accountContentLayout = (LinearLayout) findViewById(R.id.myBalanceLayout);//账户余额布局
        creditLayout = (LinearLayout) findViewById(R.id.terCreditValueLayout);//白条布局
        creditMoneyText = (TextView) findViewById(R.id.credit_value_txt);//白条金额
        pillPhoneLayout = (LinearLayout) findViewById(R.id.terPersonPillPhoneLayout);//桩主电话布局
        personPillPhoneClickLayout = (LinearLayout) findViewById(R.id.personPillPhoneClickLayout);

        personPillPhoneClickLayout.setOnClickListener(this);

        phoneText = (TextView) findViewById(R.id.phone_value_txt);//桩主电话
        //账户
        balanceLabelText = (TextView) findViewById(R.id.myBalanceTitleText);
        balanceText = (TextView) findViewById(R.id.myBalanceText);//余额
        balanceLayout = (RelativeLayout) findViewById(R.id.myBalanceRelative);
        accountContentLayout.setOnClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(TerminalDetailsActivity.this);
        // The inflated row is not attached to any parent here; only carHintText is kept from it.
        View view = inflater.inflate(R.layout.adapter_terminal_mycar, null);
        carHintText = (TextView) view.findViewById(R.id.terminalMycarItem);
        carHintText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        carHintText.getPaint().setAntiAlias(true);


        //其他
        chargeButton.setNoClickButton2(true);
        chargeButton.setText("立即充电");


        /*
         *   充电按钮监听
         */
        chargeButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {

            @Override
            public void onClick2() {
                // Branch order matters. Appointment mode wins over everything. Next come an
                // unavailable appointment account, the third-party app route, login, the
                // account-loading state and account type, in that order.
                if (appointmentEnabled) {//预约充电
                    Bundle b = new Bundle();
                    b.putString("terminalCode", terminalCode);
                    startNextActivity(b, AppointmentChargeActivity.class);
                } else {
                    // 普通充电
                    if (appointmentAccountUnavailable) {
                        TeldUtils.showCustomToast(TerminalDetailsActivity.this, "预约账户不可用", 0, R.drawable.toast_fail);
                    } else if (accountLoaded) {
                        boolean installed = isPackageInstalled(
                                TerminalDetailsActivity.this,
                                thirdAppList.get(0).getAndroidPackage());
                        // Shows "去充电" when the package is installed and "去下载" when it is not.
                        if (installed) {
                            showThirdAppDialog("去充电");
                        } else {
                            showThirdAppDialog("去下载");
                        }
                    } else if (AppState.userInfo == null) {
                        requireLogin();
                    } else {
                        // While the payment account request is in flight the tap only shows a wait
                        // message, so a second start request cannot be sent.
                        if (accountLoadState == ACCOUNT_LOAD_LOADING) {
                            showMessageDialog2("正在获取支付账户，请稍等...");
                        } else if (accountType2 > 0) {
                            // A rented terminal that has a rent limit and allows charging gets the
                            // rent hint dialog instead of charging directly. Any other terminal
                            // with a positive account type starts charging right away.
                            if (terminal.isRented() && terminal.isRentLimit() && terminal.isRentCanCharge()) {
                                showRentHintDialog();
                            } else {
                                handleChargeRequest();
                            }
                        } else {
                            // With no positive account type, a null accountInfo means the account
                            // never loaded, so a refresh is offered. If accountInfo loaded but has
                            // no usable accounts, an error is shown. If usable accounts exist, the
                            // tap does nothing.
                            if (accountInfo == null) {
                                showAccountRefreshDialog();
                            } else if (countUsableAccounts() <= 0) {
                                showMessageDialog2("无可用支付账户，启动充电失败");
                            }
                        }
                    }

                }
            }
        });
        carContainer = (LinearLayout) findViewById(R.id.myCarCustomList);//我的车列表
        actionButton.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        findViewById(R.id.terDetsRefresh).setOnClickListener(this);
        collectIcon.setOnClickListener(this);
        lockButton.setOnClickListener(this);//锁车控制按钮
        findViewById(R.id.terDetsFreeLinear).setOnClickListener(this);
        findViewById(R.id.terDetsChargingWayLinear).setOnClickListener(this);
        findViewById(R.id.terDetsSetTime).setOnClickListener(this);
        findViewById(R.id.terDetsTimingLayoutClick).setOnClickListener(this);
        appointmentIcon.setOnClickListener(this);
        chargingAccountLayout.setOnClickListener(this);
        // The payment account row stays disabled until account data has been loaded.
        chargingAccountLayout.setEnabled(false);

        businessTimeTitle.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTips("加载中");
        // The loading dialog can be dismissed with back, so code that shows it must not depend on
        // it staying open.
        loadingDialog.setCancelable(true);

        confirmDialog = new ChargingErrorDialog(this);

    }

    /**
     * 加载支付品牌
     */
    private void loadPaymentBrand() {
        // The order of these values must match the switch below, which reads them by index from 0
        // to 7. Adding or reordering entries means updating both places together.
        final String[] payMethodValues = {
                "SAMSUNG",
                "HUAWEI",
                "MEIZU",
                "LE",
                "ZTE",
                "MI",
                "VIVO",
                "SMARTISAN",
        };
        // androidPayValue keeps its previous value, "" at first, unless the callback reports one
        // of the listed pay methods. Errors and unlisted methods leave it unchanged.
        TeldPayUtils.prepareSePay(TerminalDetailsActivity.this, new TeldPayUtils.PayResultCallback() {

            @Override
            public void onPaySuccess(TeldPayUtils.TeldPayMethod payMethod) {
                switch (payMethod) {
                    case PAY_SAMSUNG:
                        androidPayValue = payMethodValues[0];
                        break;
                    case PAY_HUAWEI:
                        androidPayValue = payMethodValues[1];
                        break;
                    case PAY_MEIZU:
                        androidPayValue = payMethodValues[2];
                        break;
                    case PAY_LE:
                        androidPayValue = payMethodValues[3];
                        break;
                    case PAY_ZTE:
                        androidPayValue = payMethodValues[4];
                        break;
                    case PAY_MI:
                        androidPayValue = payMethodValues[5];
                        break;
                    case PAY_VIVO:
                        androidPayValue = payMethodValues[6];
                        break;
                    case PAY_SMARTISAN:
                        androidPayValue = payMethodValues[7];
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPayError(String s, String s1, String s2, String s3) {

            }
        });
    }


}
