/*
 * Shows one charging appointment passed in the launching intent and lets the user cancel it with a
 * reason or start charging at its terminal. Creation loads the terminal details (request 100),
 * which set the start timeout and whether the charge button is shown. The cancel popup sends
 * request 2000. The charge button asks for confirmation, then sends request 102 while
 * countdownHandler drives a countdown ring in a loading popup. Every response comes back through
 * callJsonBack, keyed by request code. The charge result stops the countdown and either opens
 * ChargingActivity or maps the error code to a dialog, and canLeave blocks the back key while a
 * start is pending.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ChargingAppointmentAdapter;
import com.zenvonex.teld.app.bean.TerminalAppointmentResult;
import com.zenvonex.teld.app.bean.NoPay;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.bean.UserAccountInfo;
import com.zenvonex.teld.app.bean.UserInfo;
import com.zenvonex.teld.app.entity.TimingModle;
import com.zenvonex.teld.app.utils.AccountHelper;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.ConfirmDialog.ConfirmCallback;
import com.zenvonex.teld.app.widget.MyCarCircPerView;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 *    预约详情页面
 *
 */
public class ChargingAppointmentDetialActivity extends ActionBarActivity implements View.OnClickListener, XListView.XListViewListener {

    private Button rightButton;

    private PopupWindow cancelReasonPopup;

    private XListView listView;
    private LinearLayout noTeldLayout;
    private ChargingAppointmentAdapter adapter;
    private String cancelReason;//取消原因
    public ButtonView chargeButton ;
    int pendingState = -1;
    private String pendingValue = "";
    /**
     * A value of 0 selects an immediate start through the ChargeImmediately service; any other
     * value selects the timer service, the timed-charge wording in the confirm dialog and the time
     * ranges built by submitTimingCharge.
     */
    private int chargeMode = 0;
    /**
     * Set to 2 by the top-right button before the cancel popup opens; the values 2 and 4 drive the
     * popup's title text, its submit validation and whether a cancel request is sent at all.
     */
    private int cancelType;
    /**
     * Gate read by onBackPressed. It is cleared when the charge button is tapped and in
     * startCharge, and restored when the confirm dialog is cancelled, when request 102 answers or
     * fails, and when the countdown times out.
     */
    private boolean canLeave = true;
    /**
     * Time ranges that submitTimingCharge turns into the timeRange parameter; rows whose start is
     * "--:--" are skipped.
     */
    private List<TimingModle> timingList = new ArrayList<TimingModle>();
    /**
     * Seconds allowed for a start, parsed from the terminal's chargeApplyTime. It is the
     * countdown's starting value, the divisor for the ring step, and, multiplied by 1000, the
     * connection timeout of the start request in milliseconds.
     */
    private int chargeDuration = 0;
    /**
     * Degrees of the ring already swept, kept between 0 and 360.
     */
    private float currentAngle = 0;
    /**
     * Seconds left on the countdown; it is reset to chargeDuration after a timeout, after a -1
     * message and after each detail load.
     */
    private int countdown;
    /**
     * Counts every failed start with an unmapped error code while this activity lives;
     * handleChargeResult uses it to escalate the failure prompts.
     */
    private int failureCount = 0;  /*充电失败计数*/
    /**
     * The single appointment shown on this page; it also supplies the order id for cancelling and
     * the terminal code for loading and charging.
     */
    public TerminalAppointmentResult appointment ;

    private PopupWindow loadingPopup;
    private MyCarCircPerView resultRoundView;/*圆形布局*/
    private TextView resultTimeText;
    private Terminal terminal;         /*枪的具体信息*/
    private boolean isTeldStation = false;
    /**
     * When true, loadTerminalDetail sends its request to a separate host and sets the Shanghai
     * flag on the helper.
     */
    private boolean useShanghaiServer = false;
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Float steps can add up to slightly more than 360, so the angle is clamped to
                    // keep the ring from overdrawing.
                    currentAngle += (Float) msg.obj;
                    if (currentAngle > 360) {
                        currentAngle = 360;
                    }
                    // A fresh Message is built for every tick, because the one being handled still
                    // belongs to the queue and cannot be sent again.
                    Message message = new Message();
                    message.obj = msg.obj;
                    message.what = 0;
                    resultRoundView.setCurAngelValue(currentAngle);
                    countdown = countdown - 1;
                    resultTimeText.setText(countdown + "");
                    if (countdown == 0) {
                        resultRoundView.setCurAngelValue(360);
                        countdownHandler.sendMessageDelayed(message, 1000);
                    } else if (countdown < 0) {
                        chargeButton.setText("立即充电");
                        chargeButton.setNoClickButton2(false);
                        currentAngle = 0;
                        countdown = chargeDuration;
                        canLeave = true;
                        TeldUtils.showToast(ChargingAppointmentDetialActivity.this,
                                "启动充电超时，请重试", Toast.LENGTH_SHORT);
                        loadingPopup.dismiss();
                    } else {
                        countdownHandler.sendMessageDelayed(message, 1000);
                    }
                    break;
                // Sent by handleChargeResult when the server answers. removeMessages drops the
                // pending tick so the ring stops before the state is reset.
                case -1:
                    removeMessages(0);
                    currentAngle = 0;
                    countdown = chargeDuration;
                    if (loadingPopup != null) {
                        loadingPopup.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_appointment_detail);
        // initViews must run before skinConfig, because skinConfig uses listView, which initViews
        // assigns.
        initViews();
        skinConfig();
        initCancelPopup();
    }

	/*初始化数据*/
    private void initViews() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The appointment is read from the "appointment" extra; when it is absent an empty
            // object is used, so later getter calls still have an object to work on.
            appointment = (TerminalAppointmentResult)b.getSerializable("appointment");
        }
        if (appointment == null)
            appointment =new TerminalAppointmentResult ();

        adapter = new ChargingAppointmentAdapter(this);
        // The adapter always holds exactly this one appointment at index 0, and callJsonBack and
        // onClick read it from there.
        adapter.appointments.add(appointment);
        listView = (XListView) findViewById(R.id.myChargingAppointmentDetailList);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setAdapter(adapter);


        TeldAppUtils.setupTopBar(this, "预约详情");
        rightButton = (Button) findViewById(R.id.topbar_rightbtn);
        rightButton.setText("取消预约");
        rightButton.setOnClickListener(this);
        noTeldLayout = (LinearLayout)findViewById(R.id.no_teld_specify);

        chargeButton = (ButtonView) findViewById(R.id.meaageSeeStart);
        chargeButton.setText("立即充电");
        // Starts in the same button state that confirmStartCharge sets while a start is in flight;
        // the failure and timeout paths and setButtonState change it.
        chargeButton.setNoClickButton2(true);
        chargeButton.setVisibleTop(false);
        chargeButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {

            @Override
            public void onClick2() {
                // Back navigation is blocked from the tap onward, so the user cannot leave while
                // the confirm dialog is open; onCancel restores it.
                canLeave = false;
                confirmStartCharge();
            }
        });

        // The first load shows the full loading animation without title-bar progress;
        // pull-to-refresh later calls this with both flags false.
        loadTerminalDetail(true, false);
    }

    /*初始化底部拉起框*/
    private void initCancelPopup(){
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View v = mLayoutInflater.inflate(R.layout.popupwindow_cancel_reason, null);
        final TextView titleText = (TextView) v.findViewById(R.id.txt_man);
        final TextView textOne = (TextView) v.findViewById(R.id.text_one);
        final EditText reasonEdit = (EditText) v.findViewById(R.id.reason_four);
        final ImageView oneImage = (ImageView) v.findViewById(R.id.one_image);
        final ImageView twoImage = (ImageView) v.findViewById(R.id.two_image);
        final ImageView threeImage = (ImageView) v.findViewById(R.id.three_image);
        LinearLayout oneParent = (LinearLayout) v.findViewById(R.id.image_one_parent);
        final TextView reasonOne = (TextView) v.findViewById(R.id.reason_one);
        // Only the first preset reason and the free-text row stay visible, because the second row
        // and its check mark are hidden below.
        reasonOne.setText("个人行程有变");  //默认显示为个人行程有变
        final TextView reasonTwo = (TextView) v.findViewById(R.id.reason_two);
        twoImage.setVisibility(View.GONE);
        reasonTwo.setVisibility(View.GONE);

        // showAtLocation is overridden so that the title and the check-mark drawables are
        // refreshed from cancelType and the current skin on every opening, not just once when the
        // popup is built.
        cancelReasonPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT){
            @Override
            public void showAtLocation(View parent, int gravity, int x, int y) {
                switch (cancelType)
                {
                    case 2:
                        textOne.setText("取消预约");
                        titleText.setText("请选择取消预约的原因(必选)");
                        break;
                    case 4:
                        textOne.setText("取消预约");
                        titleText.setText("请选择取消预约的原因(必选)");
                        break;
                }
                switch (AppState.skinType) {

                    case 1:
                        oneImage.setBackgroundResource(R.drawable.pay_check_selector);
                        twoImage.setBackgroundResource(R.drawable.pay_check_selector);
                        threeImage.setBackgroundResource(R.drawable.pay_check_selector);
                        break;
                    case 2:
                        oneImage.setBackgroundResource(R.drawable.pay_check_selector_skin2);
                        twoImage.setBackgroundResource(R.drawable.pay_check_selector_skin2);
                        threeImage.setBackgroundResource(R.drawable.pay_check_selector_skin2);
                        break;
                }
                super.showAtLocation(parent, gravity, x, y);
            }
        };

        TeldAppUtils.setSkinBackgroundPopup(cancelReasonPopup);

        oneParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The three rows act as one radio group: selecting one deselects the others and
                // hides the keyboard opened by the free-text row.
                oneImage.setSelected(true);
                twoImage.setSelected(false);
                threeImage.setSelected(false);
                reasonEdit.setCursorVisible(false);
                InputMethodManager inputManger = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputManger.hideSoftInputFromWindow(reasonEdit.getWindowToken(), 0);

            }
        });


        LinearLayout twoParent = (LinearLayout) v.findViewById(R.id.image_two_parent);
        twoParent.setVisibility(View.GONE);
        twoParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                twoImage.setSelected(true);
                oneImage.setSelected(false);
                threeImage.setSelected(false);
                reasonEdit.setCursorVisible(false);
                InputMethodManager inputManger = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputManger.hideSoftInputFromWindow(reasonEdit.getWindowToken(), 0);

            }
        });


        LinearLayout threeParent = (LinearLayout) v.findViewById(R.id.image_three_parent);
        threeParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The free-text row focuses the edit box and toggles the soft keyboard so the user
                // can type the reason straight away.
                reasonEdit.setCursorVisible(true);
                reasonEdit.setFocusable(true);
                reasonEdit.setFocusableInTouchMode(true);
                reasonEdit.requestFocus();
                InputMethodManager inputManger = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputManger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                threeImage.setSelected(true);
                oneImage.setSelected(false);
                twoImage.setSelected(false);
            }
        });

        ButtonView positiveButton = (ButtonView) v.findViewById(R.id.commitButton);
        positiveButton.setText("提交");
        positiveButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {

            @Override
            public void onClick2() {
                InputMethodManager inputManger = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputManger.hideSoftInputFromWindow(reasonEdit.getWindowToken(), 0);
                // The reason comes from the selected row. If no row is selected, cancelReason
                // keeps whatever it held before, and the validation below rejects the submit for
                // cancel types 2 and 4.
                if(oneImage.isSelected()){
                    cancelReason=("个人行程有变");
                }else if(twoImage.isSelected()){
                    cancelReason=("个人行程有变");
                }else if(threeImage.isSelected()){
                    cancelReason=(reasonEdit.getText().toString());
                }
                // For both cancel types a row must be selected, and the free-text row also needs
                // non-empty text; the two types differ only in the wording of the toast for empty
                // text.
                if(cancelType==2){
                    if(!oneImage.isSelected()&&!twoImage.isSelected()&&!threeImage.isSelected()){
                        TeldUtils.showToast(ChargingAppointmentDetialActivity.this, "请选择取消原因!", Toast.LENGTH_SHORT);
                        return;
                    }else if(threeImage.isSelected()&& TextUtils.equals("",reasonEdit.getText().toString())){
                        TeldUtils.showToast(ChargingAppointmentDetialActivity.this, "请选择取消原因!", Toast.LENGTH_SHORT);
                        return;
                    }
                }else if(cancelType==4){
                    if(!oneImage.isSelected()&&!twoImage.isSelected()&&!threeImage.isSelected()){
                        TeldUtils.showToast(ChargingAppointmentDetialActivity.this, "请选择取消原因!", Toast.LENGTH_SHORT);
                        return;
                    }else if(threeImage.isSelected()&& TextUtils.equals("",reasonEdit.getText().toString())){
                        TeldUtils.showToast(ChargingAppointmentDetialActivity.this, "请输入取消原因!", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                // The popup closes before the request is sent, and its dismiss listener fades the
                // background out.
                cancelReasonPopup.dismiss();

                System.out.println("走接口的时候的clickNumber" + cancelType);
                // Both cancel types send type "03" with the chosen reason; any other cancelType
                // closes the popup without sending a request.
                switch (cancelType) {
                    case 2:
                        cancelAppointment("03", cancelReason);
                        break;
                    case 4:
                        cancelAppointment("03", cancelReason);
                        break;
                    default:
                        break;
                }
            }
        });

        reasonEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reasonEdit.setCursorVisible(true);

            }
        });

        ImageView cancel = (ImageView) v.findViewById(R.id.cancel);
        LinearLayout popupLayout = (LinearLayout) v.findViewById(R.id.popw_sex);
        // The empty listeners make the title and the popup body clickable, so taps on them are
        // consumed there and do not reach views behind them.
        titleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager inputManger = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputManger.hideSoftInputFromWindow(reasonEdit.getWindowToken(), 0);
                cancelReasonPopup.dismiss();

            }
        });

        popupLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // Every way of closing the popup (submit, the close icon or a dismiss from elsewhere)
        // fades the dimmed background overlay back out.
        cancelReasonPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                animateView(findViewById(R.id.popbg), 1, 0);
            }
        });
    }

    /*取消预约*/
    private void cancelAppointment(String type, String reason) {
        // Posts the order id, cancel type and reason as one JSON string under "param"; the answer
        // arrives in callJsonBack as request 2000.
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-PersonalCancelReservation");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);

        List<WebParam> params = new ArrayList<WebParam>();
        JSONObject param = new JSONObject();
        param.put("orderId", appointment.getOrderId());
        param.put("type", type);
        param.put("dealDesc", reason);
        params.add(new WebParam("param", param.toJSONString()));
        connWebService(webHelper, params, 2000);
    }

    @Override
    public void configActionBar() {
        setAnimMagin(TeldUtils.dp2px(50), 0, 0, 0);
        setAnimLoadingFailureFlag(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading popup and its ring views are rebuilt on resume unless the current popup is
        // showing, so the fields always point at the popup on screen.
        if (loadingPopup == null || !loadingPopup.isShowing()) {
            initLoadingPopup();
        }
    }

    /*界面背景切换*/
    @Override
    public void skinConfig() {
        listView.setSkin(AppState.skinType);
    }

    /*右上角取消预约重新预约功能*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_rightbtn:
                // The button's label chooses the action: "取消预约" opens the reason popup with
                // cancelType 2 after fading in the background, and "再次预约" opens
                // TerminalDetailsActivity for the same terminal code, doing nothing if that code
                // is empty.
                if (TextUtils.equals(rightButton.getText(), "取消预约")) {
                    cancelType = 2;
                    animateView(findViewById(R.id.popbg), 0, 1);
                    cancelReasonPopup.showAtLocation(teldBaseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }else if (TextUtils.equals(rightButton.getText(), "再次预约")&& !TextUtils.isEmpty(adapter.appointments.get(0).getTerminalCode())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("terminalCode", adapter.appointments.get(0).getTerminalCode());
                    startNextActivity(bundle, TerminalDetailsActivity.class);
                }
                break;
            default:
                break;
        }
    }

	/*接口回调*/
    @Override
    public void callJsonBack(String json, int requestCode) {
        switch (requestCode) {
            case 2000:
                BaseBean bean = TeldAppUtils.parseBaseBean(json);
                // On success the right button is hidden and the single list entry is rebuilt with
                // state "04" and the reason. The updated entry is also returned under "cancelItem"
                // with RESULT_OK so the calling screen can update its own copy.
                if (TeldAppUtils.isEqual(bean.getState(), "1")) {
                    TeldUtils.showToast(this, "取消预约成功!", Toast.LENGTH_SHORT);

                    rightButton.setVisibility(View.GONE);
                    TerminalAppointmentResult model = adapter.appointments.get(0);
                    adapter.appointments.clear();
                    model.setStateCode("04");//预约取消
                    model.setOrderDealDesc(cancelReason);
                    adapter.appointments.add(model);
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.putExtra("cancelItem", adapter.appointments.get(0));
                    setResult(RESULT_OK, intent);
                }else {
                    TeldAppUtils.checkResponse(this, json);
                }
                break;
            // Requests 101 and 3000 close the page on success through onBackPressed, which only
            // leaves when canLeave is true.
            case 101:
            {
                BaseBean result = TeldAppUtils.parseBaseBean(json);
                if(TeldAppUtils.isEqual(result.getState(), "1")){
                    onBackPressed();
                }else{
                    TeldAppUtils.checkResponse(this, json);
                }
                break;
            }
            case 3000:
            {
                BaseBean result = TeldAppUtils.parseBaseBean(json);
                if(TeldAppUtils.isEqual(result.getState(), "1")){
                    onBackPressed();
                }else{
                    TeldAppUtils.checkResponse(this, json);
                }
                break;
            }
            case 100:
                handleDetailResult(json);
                break;
            case 102:
                canLeave = true;
                handleChargeResult(json);
                break;
            case 200:
                BaseBean detailBean = TeldAppUtils.parseBaseBean(json);
                teldBaseLayout.hideLoading();
                // The account data is saved under USER_ACCOUNT_INFO before the state is checked,
                // so it is written even for a failed response.
                PrefStore ps = new PrefStore(this);
                ps.putString("USER_ACCOUNT_INFO",detailBean.getData()).commit();
                if (TeldAppUtils.isEqual(detailBean.getState(), "1")) {
                    // Only the deposit amount is used from the account; it is passed to the
                    // deposit dialog.
                    UserAccountInfo detailModle = JSONObject.parseObject(detailBean.getData(), UserAccountInfo.class);
                    String depositMoney = detailModle.getDepositMoney();
                    showDepositDialog(depositMoney);
                }else{
                    TeldAppUtils.checkResponse(this, json);
                }
                break;
            default:
                break;
        }
    }

    /*需要交保证金的情况*/
    private void showDepositDialog( String price) {

        // The deposit amount is handed to WebVDepositActivity as "depositPrice" when the user
        // confirms.
        final ConfirmDialog dialog =new ConfirmDialog(ChargingAppointmentDetialActivity.this);
        dialog.setDescription("您需要交押金后，才能启动充电");
        dialog.setLocked(false);
        dialog.setButtonTexts("交押金", "取消");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {

            @Override
            public void onConfirm() {
                Bundle b = new Bundle();
                b.putString("depositPrice", price);
                startNextActivity(b, WebVDepositActivity.class);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 提示去充值
    private void showBalanceDialog(String text) {

        final ConfirmDialog dialog =new ConfirmDialog(this);
        dialog.setButtonTexts("去充值", "取消");
        dialog.setDescription(text);
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {

            @Override
            public void onConfirm() {
                // Opens the balance top-up page with no extras; the message text comes from the
                // server's errmsg.
                startNextActivity(null, WebVBalanceActivity.class);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 请求账户余额
    private void requestAccount() {
        // Fetches the user's account, which is reached from error code "1038" of a charge start;
        // no parameters are sent and the answer arrives as request 200.
        String url = UrlConfig.ascsgUrl;
        String module = "api/invoke?SID=ASC-GetAccount";
        WebHelper helper = new WebHelper();

        helper.setServiceIp(url);
        helper.setModule(module);
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(1);

        ArrayList<WebParam> params = new ArrayList<WebParam>();
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        connWebService(new WebListAsset(this, params, helper,
                200));
    }

    /*充电接口回调*/
    private void handleChargeResult(String json) {
        // The countdown is stopped and the loading popup closed whatever the outcome, because the
        // server has answered.
        countdownHandler.sendEmptyMessage(-1);
        BaseBean bean = TeldAppUtils.parseBaseBean(json);

        if (TeldAppUtils.isEqual(bean.getState(), "1")) {

            /*启动充电成功进入充电页面*/
            Intent intent = new Intent(ChargingAppointmentDetialActivity.this, ChargingActivity.class);
            Bundle extras = new Bundle();
            extras.putBoolean("reFreshFlag", true);
            extras.putString("terminalCode",appointment.getTerminalCode());

            // The shared user state is marked as charging before the charging page opens.
            AppState.userInfo.setChargingState("0");
            /*清空栈*/
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(extras);

            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.enter_righttoleft,
                    R.anim.exit_righttoleft);
        } else {
            /*设置充电充电按钮*/
            chargeButton.setText("立即充电");
            chargeButton.setNoClickButton2(false);


            int status = 0;
            // The error code is first mapped to a status and then to a prompt. Example: "44" gives
            // status 1, which parses data as a list of unpaid orders; an unknown code gives -1 and
            // counts as a plain start failure.
            String errcode = bean.getErrcode();
            switch (errcode) {
                case "1024"://余额不足
                    status = 0;
                    break;
                case "44": //有未支付订单
                    status = 1;
                    break;
                case "73"://登录信息验证失败
                    status = 2;
                    break;
                case "1038":
                    status = 3;
                    break;
                default:
                    status = -1;
                    break;

            }

            switch (status) {
                case 0:
                    showBalanceDialog(bean.getErrmsg());
                    break;
                case 1:
                    showUnpaidDialog(JSONObject.parseArray(bean.getData(), NoPay.class));
                    break;
		        	/*登录信息验证失败。*/
                case 2:
                    // An expired login clears the session, drops the stored user table on a
                    // background thread so the main thread is not held up, and then prompts to log
                    // in again.
                    AccountHelper.logout2(this);
                    new Thread() {
                        @Override
                        public void run() {
                            DbHelper.dropTable(ChargingAppointmentDetialActivity.this, UserInfo.class);
                        }
                    }.start();
                    showLoginExpiredDialog();
                    break;
                case 3:
                    requestAccount();
                    break;
                default:
                    // The third failure suggests checking the charging gun, the fourth adds no
                    // dialog, and the fifth and every later one offers a call to customer service;
                    // checkResponse runs in each case.
                    failureCount++;
                    //第三次失败提示检查是否连接到位，五次起提示联系客服
                    if(failureCount == 3) {
                        showStartFailedDialog("启动充电失败，请检查充电枪是否连接到位");
                    }else if(failureCount >= 5) {
                        showServiceDialog("启动充电失败，请联系客服");
                    }
                    TeldAppUtils.checkResponse(this, json);
                    break;
            }
        }
        teldBaseLayout.hideLoading();
    }

    /*处理预约单详情数据*/
    private void handleDetailResult(String json) {
        BaseBean bean = TeldAppUtils.parseBaseBean(json);

        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            // The terminal is read from the "terminal" field of data; when that field is empty the
            // previously loaded terminal is kept.
            JSONObject jsonObject = JSONObject.parseObject(bean.getData().toString());
            String content = jsonObject.get("terminal").toString();
            if (!TextUtils.isEmpty(content)){
                terminal = JSONObject.parseObject(content, Terminal.class);
            }
            listView.stopRefresh();
            listView.stopLoadMore();
            if(terminal != null){
                adapter.terminal = terminal;
                adapter.notifyDataSetChanged();

                // Whether charging can start here comes from the appointment, not from the
                // terminal just loaded.
                isTeldStation = appointment.getTeldStation();

                // If chargeApplyTime is missing or not a number, chargeDuration keeps its earlier
                // value, which is 0 before the first successful parse.
                try {
                    chargeDuration = Integer.parseInt(terminal.getChargeApplyTime());
                } catch (Exception e) {
                }
                countdown = chargeDuration;

                // Only these stations get the charge button; for the rest the notice layout is
                // shown instead.
                if (isTeldStation) {
                    noTeldLayout.setVisibility(View.GONE);
                    chargeButton.setVisibility(View.VISIBLE);
                } else {
                    noTeldLayout.setVisibility(View.VISIBLE);
                    chargeButton.setVisibility(View.GONE);
                }
            }

        } else {
            TeldAppUtils.checkResponse(this, json);
            teldBaseLayout.hideLoading();
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    /*加载预约单详情View*/
    private void loadTerminalDetail(boolean isReflush, boolean isRefreshTitleBar) {
        // isReflush turns on the page loading animation and isRefreshTitleBar turns on the
        // title-bar progress.
        setAnimLoadingFlag(isReflush);
        setAnimProsgressFlag(isRefreshTitleBar);
        WebHelper webHelper = new WebHelper();
        if (useShanghaiServer) {
            webHelper.setServiceIp("https://baseapi.charge-service.example/");
            webHelper.setShangHaiFlag(true);
        } else {
            webHelper.setServiceIp(UrlConfig.basesgUrl);
        }
        webHelper.setModule("api/invoke?SID=BaseApi-App0304_GetTerminalDetails");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(2);

        try {
            String pileNo = appointment.getTerminalCode();
            Map<String, String> map = new HashMap<String, String>();
            // The terminal code is sent under the keys pillCode and plateform, spelled as they
            // appear here.
            map.put("pillCode", pileNo);
            map.put("plateform","app");

            List<WebParam> params = new ArrayList<WebParam>();
            JSONObject jsonObj = new JSONObject();

            jsonObj.putAll(map);
            params.add(new WebParam("param", jsonObj.toJSONString()));

            // The answer arrives as request 100. Any exception while building the parameters ends
            // the call silently without a request.
            connWebService(webHelper, params,
                    100);
        } catch (Exception e) {

        }
    }

    public void setButtonState(boolean topVisible, boolean noClickable) {
        chargeButton.setVisibleTop(topVisible);
        chargeButton.setNoClickButton2(noClickable);
    }

    /*设置右上角按钮*/
    public void setRightButton(int visibility, String text) {
        // Guarded because rightButton is only assigned in initViews.
        if (rightButton != null) {
            rightButton.setVisibility(visibility);
            rightButton.setText(text);
        }
    }

    /**
     * Confirmation gate for a start. On confirm the loading popup opens and the first countdown
     * tick is queued one second ahead, while the start request is sent at once. Example:
     * chargeDuration 60 gives a step of 6 degrees per second and shows "60" in the ring.
     */
    private void confirmStartCharge() {
        final ConfirmDialog subscribeDialog = new ConfirmDialog(this);
        subscribeDialog.setButtonTexts("确定", "取消");
        if (chargeMode == 0) {
            subscribeDialog.setDescription("确定启动充电？");
        } else {
            subscribeDialog.setDescription("确定启动定时充电？");
        }
        subscribeDialog.setListener(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                subscribeDialog.dismiss();
                // rightButton only serves as a window anchor here; the popup fills the screen from
                // the bottom.
                loadingPopup.showAtLocation(rightButton, Gravity.BOTTOM,0,0);

                float step = (360) / (float) chargeDuration;

                resultTimeText.setText(chargeDuration + "");
                resultRoundView.setCurAngelValue(0);
                chargeButton.setText("充电启动中...");
                chargeButton.setNoClickButton2(true);

                Message message = new Message();
                message.obj = step;
                message.what = 0;
                countdownHandler.sendMessageDelayed(message, 1000);
                if (chargeMode == 0) {
                    startCharge("");
                } else {
                    submitTimingCharge();
                }
            }

            @Override
            public void onCancel() {
                canLeave = true;
                subscribeDialog.dismiss();
            }
        });
        subscribeDialog.show();
    }

    protected void submitTimingCharge() {
        String times = "";
        // Each row becomes "start#end, ", or "start#, " when it has no end. Example: 08:00–10:00
        // and 22:00–--:-- give "08:00#10:00, 22:00#, ", which the trim below turns into
        // "08:00#10:00, 22:00#".
        for (int i = 0; i < timingList.size(); i++) {
            TimingModle model = timingList.get(i);
            if(model.getStartTime().equals("--:--")) {
                continue;
            }
            if(model.getEndTime().equals("--:--")) {
                times += model.getStartTime() + "#";
            }else {
                times += model.getStartTime() + "#" + model.getEndTime();
            }

            times += ", ";
        }

        // Any row that contributes text adds at least four characters, so a shorter string means
        // no usable time was set.
        if(times.length()<4){
            TeldUtils.showToast(ChargingAppointmentDetialActivity.this, "请设置充电时间!", Toast.LENGTH_SHORT);
            return ;
        }
        times = times.substring(0, times.length() - 2);

        PrefStore store = new PrefStore(this);
        String oldInfo = JSONArray.toJSON(timingList).toString();
        // The time list is saved as JSON under TerminalDetailsActivity_times before the request is
        // sent.
        store.putString("TerminalDetailsActivity_times", oldInfo).commit();
        startCharge(times);
    }

    private void startCharge(String times) {
        // Nothing is sent without a logged-in user.
        if (AppState.userInfo != null) {
            WebHelper webHelper = new WebHelper();
            webHelper.setServiceIp(UrlConfig.basesgUrl);
            webHelper.setMethod(WebHelper.WebMethod.POST);
            webHelper.setNeedSIDFlag(1);

            List<WebParam> params = new ArrayList<WebParam>();
            try{
                Map<String, String> map = new HashMap<String, String>();
                map.put("source", "app");
                map.put("merchantCode", "");
                map.put("companyId", "");

                String lng = "";
                String lat = "";

                // The location is optional; without a fix, lng and lat are sent as empty strings.
                AMapLocation result = LocationHelper.getCurrentLocation(this);
                if (result != null) {
                    lng = result.getLongitude()+"";
                    lat = result.getLatitude()+"";
                }
                map.put("lng", lng);
                map.put("lat", lat);
                map.put("sourceType", "1");
                map.put("terminalCode", appointment.getTerminalCode());
                map.put("thirdpartyOrderCode", "");

                if (chargeMode == 0) {
                    webHelper.setModule("api/invoke?SID=BaseApi-ChargeImmediately");
                } else {
                    webHelper.setModule("api/invoke?SID=BaseApi-ChargeWithTimer");
                    map.put("timeRange", times);
                }

                map.put("deviceID", TeldUtils.getDeviceId(this));

                JSONObject jsonObj = new JSONObject();
                jsonObj.putAll(map);
                // The parameter JSON is encrypted with a freshly generated random key before it is
                // sent.
                params.add(new WebParam("param", CipherUtil.encryptWithKey(jsonObj.toJSONString(), CipherUtil.generateRandomString())));
                canLeave = false;
                // The request timeout equals the countdown, so the connection gives up at about
                // the same time the ring runs out.
                webHelper.setConnTimeOut(chargeDuration * 1000);
                connWebService(webHelper, params, 102);
            }catch(Exception e){
            }
        }
    }

    @Override
    public void requestJsonOnError(int tag, WebListAsset request) {
        // For the start request only back navigation is restored; the loading popup and the
        // countdown keep running until they time out.
        if (102 == tag) {
            canLeave = true;
        } else {
            super.requestJsonOnError(tag, request);
            listView.stopLoadMore();
            listView.stopRefresh();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored while a start is pending; this also applies to the success paths
        // in callJsonBack that call this method.
        if (canLeave) {
            super.onBackPressed();
        }
    }

    /*弹出框渐变效果*/
    private void animateView(final View v, float start, float end) {
        // The fade lasts 500 ms and fillAfter keeps the final alpha, so after a fade to 0 the view
        // stays VISIBLE but transparent.
        AnimationSet set = new AnimationSet(true);
        final AlphaAnimation anim = new AlphaAnimation(start, end);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        anim.setDuration(500);
        set.addAnimation(anim);
        set.setFillAfter(true);
        v.startAnimation(set);
    }


    /**
     * Confirming opens LoginActivity. Cancelling calls onResume directly so the loading popup is
     * rebuilt if it is not showing, and any exception from that call is ignored.
     */
    private void showLoginExpiredDialog() {
        final ConfirmDialog tokenDialog = new ConfirmDialog(this);
        tokenDialog.setDescription("您的登录信息已失效，请重新登录");
        tokenDialog.setLocked(false);
        tokenDialog.setButtonTexts("去登录", "取消");
        tokenDialog.setListener(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                tokenDialog.dismiss();
                startNextActivity(new Bundle(), LoginActivity.class);
            }

            @Override
            public void onCancel() {
                tokenDialog.dismiss();
                try {
                    onResume();
                } catch (Exception e) {
                }
            }
        });
        tokenDialog.show();
    }
    /**
     * With more than one unpaid order the user goes to the charge record list; with a single one,
     * straight to its payment page by order id. A null list shows nothing.
     */
    private void showUnpaidDialog(final List<NoPay> noPayList){
        if(noPayList != null){
            final ConfirmDialog dialog =new ConfirmDialog(this);
            dialog.setButtonTexts("去支付", "暂不支付");
            dialog.setDescription("您有未支付的充电订单，完成支付后才能启动充电。");
            dialog.setListener(new ConfirmCallback() {

                @Override
                public void onConfirm() {
                    if(noPayList.size()>1){
                        startNextActivity(null, ChargeRecordActivity.class);
                    }else{
                        Bundle b = new Bundle();
                        b.putString("orderId", noPayList.get(0).getOrderId());
                        startNextActivity(b, OrderPaymentActivity.class);
                    }
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * A locked dialog with a single confirm button that only closes it.
     */
    private void showStartFailedDialog(String text) {

        final ConfirmDialog dialog =new ConfirmDialog(this);
        dialog.lockWithConfirmText("确定");
        dialog.setLocked(true);
        dialog.setDescription(text);
        dialog.setListener(new ConfirmCallback() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /*多次启动失败后提示拨打客服电话*/
    private void showServiceDialog(String text) {

        // Confirming logs a "chargeFailed" custom-service event and then dials
        // AppState.customerServicePhone with ACTION_CALL, which calls directly and needs the
        // CALL_PHONE permission.
        final ConfirmDialog dialog =new ConfirmDialog(this);
        dialog.setButtonTexts("source", "取消");
        dialog.setDescription(text);
        dialog.setListener(new ConfirmCallback() {

            @Override
            public void onConfirm() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("cateItemType", "chargeFailed");
                EventTracker.trackEventWithParams(ChargingAppointmentDetialActivity.this,
                        getString(R.string.id_userCenter_customService_click), map);
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + AppState.customerServicePhone));
                startActivity(intent);
                overridePendingTransition(R.anim.enter_righttoleft,
                        R.anim.exit_righttoleft);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /*初始化预约充电-充电启动中的充电界面*/
    private void initLoadingPopup() {
        // Builds the full-screen starting popup and binds resultRoundView and resultTimeText,
        // which countdownHandler and confirmStartCharge update; the ring's outer color follows the
        // current skin.
        LayoutInflater levelInflater = LayoutInflater.from(this);
        View levelView = levelInflater.inflate(R.layout.popw_charge_result_loading, null);
        loadingPopup = new PopupWindow(levelView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingPopup.setOutsideTouchable(true);

        resultRoundView = (MyCarCircPerView) levelView.findViewById(R.id.resultRoundView);
        resultRoundView.setMiddleColor(getResources().getColor(R.color.white));
        resultRoundView.setOutSideRoundBlackgroundColor(getResources().getColor(R.color.result_blackcolor));
        if ((AppState.skinType == 1)) {
            resultRoundView.setOutSideRoundColor(getResources().getColor(R.color.skin1));
        } else {
            resultRoundView.setOutSideRoundColor(getResources().getColor(R.color.skin2));
        }
        resultRoundView.setOutSideRadius(12);
        resultTimeText = (TextView) levelView.findViewById(R.id.resultTime);
    }

    /*打电话*/
    public void callPhone(final String phoneNumber){
        // Asks for confirmation, then calls the given number directly with ACTION_CALL.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("确定", "取消");
        dialog.setDescription("是否拨打电话  " + phoneNumber);
        dialog.setListener(new ConfirmCallback() {

            @Override
            public void onConfirm() {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + phoneNumber));
                startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /*************XListView相关回调*****************/
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the terminal details without the loading animation;
        // handleDetailResult ends the refresh state.
        loadTerminalDetail(false, false);
    }

    /**
     * Pull-up loading is turned off in initViews, so this callback has no work to do.
     */
    @Override
    public void onLoadMore() {
            }
}
