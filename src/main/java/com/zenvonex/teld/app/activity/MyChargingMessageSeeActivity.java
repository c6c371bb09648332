/*
 * Shows one personal charging pile, identified by the ApplyID extra, and lets its owner view,
 * edit, resubmit, delete or start charging on it. requestDetail loads the record, and handleDetail
 * fills the form and picks a mode from the audit state: pending is read-only with delete, approved
 * is read-only with an edit toggle and, for piles whose station flag is "true", a start-charging
 * button, and rejected is editable with a resubmit button. The bottom button acts on actionState,
 * and each network reply returns through callJsonBack keyed by request code (100 detail, 101
 * delete, 102 start, 200 account, 3000 save, 4000 resubmit). Starting a charge opens a 60-second
 * countdown popup driven by countdownHandler while back navigation is blocked, and the reply
 * either opens the charging screen or sends the error code to a dialog. Action-sheet popups and
 * sub-screens started for a result supply the location, images, charge mode and timed ranges.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.ChargingPileMessageSeeModel;
import com.zenvonex.teld.app.bean.EditBindUserPileModel;
import com.zenvonex.teld.app.bean.ImageDataModel;
import com.zenvonex.teld.app.bean.NoPay;
import com.zenvonex.teld.app.bean.ChargingPileAddModel;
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
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldImageView;
import com.zenvonex.teld.libs.widget.wheel.WheelPickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.xutils.teld.libs.helper.DiskCacheCallBack;

public class MyChargingMessageSeeActivity extends ActionBarActivity implements TextWatcher, OnClickListener {
    /**
     * Counts finished cache lookups while the picture editor is being prepared; the station image
     * click resets it to 0, and startPictureEdit runs once it reaches imageModels.size().
     */
    int loadedImageCount = 0;
    //底部提交所用数据结构
    private ChargingPileAddModel modifyModel = new ChargingPileAddModel();
    // 底部保存所用数据结构
    private EditBindUserPileModel bindModel = new EditBindUserPileModel();
    //上面显示的数据结构
    private ChargingPileMessageSeeModel pileMessageModel;
    /**
     * Thumbnail of the first station image; handleDetail attaches the click listener, and a tap
     * opens the image viewer or, when isEditMode is set, the picture editor.
     */
    private TeldImageView stationImage;
    private TextView addressText;//位置信息
    private EditText nameEdit;//名称编辑
    private PopupWindow titlePopup;//标题菜单弹出框
    /**
     * Pile application id read from the ApplyID extra; the detail, save, resubmit and delete
     * requests all send it.
     */
    private String applyId;
    /**
     * Street-level description from the last detail load or map pick; submitModify sends it and
     * the map picker receives it as address_old.
     */
    private String positionDesc = "";
    /**
     * Decides whether price, business hours and payment type are required by both validators, and
     * is sent as IsShare "1" or "0".
     */
    private boolean isShared;//是否共享
    private EditText detailedAddressEdit;//详细地址编辑框
    /**
     * Pile coordinates kept as strings; while either one is empty the map picker is centred on the
     * phone's current location instead of the pile.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * Terminal code from the extras; the start request sends it and the charging screen receives
     * it after a successful start.
     */
    private String terminalCode;
    private RelativeLayout payWaysLayout;
    private TextView payWaysText;
    private Button editButton;
    private TextView shareText;
    private TextView chargeSpeedText;
    private TextView businessHoursText;
    private PopupWindow sharePopup;
    private PopupWindow chargeSpeedPopup;
    private ScrollView scrollView;
    private MyCarCircPerView progressView;
    private PopupWindow loadingPopup;
    private TextView resultTimeText;
    /**
     * "1" for fast and "0" for slow, set by the speed popup or primed from a rejected record;
     * submitModify sends it as IsFast only when showChargeType is true.
     */
    private String chargeSpeedFlag;
    private PopupWindow parkFreePopup;
    private TextView parkingRateText;
    /**
     * "1" means free parking and "0" paid; with "0" the fee description is required by validation
     * and sent, with "1" an empty description is sent. It stays null until a detail load or a
     * popup choice sets it.
     */
    private String parkFreeFlag;
    private EditText unitPriceEdit;
    private EditText parkingNumberEdit;
    private EditText contactsEdit;
    private EditText contactNumberEdit;
    private TextView chargeStyleText;
    private PopupWindow chargeStylePopup;
    private RelativeLayout chargeStyleLayout;
    /**
     * Set to "01" or "02" by the pile-type popup at the same time as the label text.
     */
    private String chargePointCode = "";
    private RelativeLayout businessHoursLayout;
    private RelativeLayout parkingRateLayout;
    private TextView chargeModeText;
    private RelativeLayout chargeModeLayout;
    /**
     * 0 is immediate and 1 is timed; it picks the start endpoint and the confirm text, and is
     * handed to and read back from the charge-mode screen.
     */
    private int chargingWay = 0;//充电方式：立即充电，定时充电
    private LinearLayout timingLayout;
    private EditText parkingDescEdit;
    private WheelPickerDialog timePicker;

    /**
     * Mode that setEditableState applies to every EditText it visits, so it has to be assigned
     * before each call.
     */
    private boolean readOnly;
    private LinearLayout parentLayout;
    private String stationName;
    /**
     * Selects what the bottom button does on a tap: 2 start charging, 3 delete, 4 save, 5
     * resubmit; handleDetail and the edit-mode toggles set it.
     */
    private int actionState;
    /**
     * Image URLs from the last detail load, passed to the image viewer when the thumbnail is
     * tapped outside edit mode.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Image records the picture editor starts from; handleDetail rebuilds it and the editor's
     * returned list replaces it.
     */
    private ArrayList<ImageDataModel> imageModels = new ArrayList<>();
    private ButtonView actionButton;
    private String stationId;
    /**
     * When true, onBackPressed returns RESULT_OK with refreshFlag; a save reply or an editor
     * result with isFreshFlag "true" sets it.
     */
    private boolean needRefresh = false;
    /**
     * True when the station flag is not "true"; then the fast/slow choice is shown, required by
     * validateStart and sent, and the charge-mode row is kept hidden.
     */
    private boolean showChargeType;
    /**
     * Set by the refresh button; while it is true, a successful detail reply shows a success
     * toast.
     */
    private boolean refreshClicked;
    /**
     * onBackPressed does nothing while this is false, which covers the start-charging flow from
     * the confirm dialog to its reply or timeout.
     */
    private boolean backAllowed = true;
    /**
     * Kept sorted by sortingTime in refreshTimingList and turned into the timeRange parameter by
     * submitTiming.
     */
    private List<TimingModle> timingList = new ArrayList<>();//定时列表
    /**
     * Countdown length in seconds; it also sets the start request's connection timeout (60 × 1000
     * = 60000 ms) and the per-second angle step (360 / 60 = 6 degrees).
     */
    private int countdownSeconds = 60;
    /**
     * Arc of the countdown ring in degrees, clamped at 360 and reset to 0 whenever the countdown
     * stops or times out.
     */
    private float currentAngle = 0;
    /**
     * Seconds shown in the countdown popup; starts at countdownSeconds and returns to it whenever
     * the countdown stops or times out.
     */
    private int remainingSeconds = countdownSeconds;
    /**
     * Number of start failures with an unrecognised error code during this activity's life; the
     * third shows a connector hint, the fifth and later a customer-service dialog.
     */
    private int failCount = 0;
    /**
     * Gives each timing range added from the time screen a new id, the first being 1.
     */
    private int timingIdCounter = 0;
    /**
     * Only the rejected audit branch of handleDetail sets this; when true a tap on the station
     * image opens the picture editor instead of the viewer.
     */
    private boolean isEditMode = false;


    //启动充电倒计时进度处理
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {

        // Message 0 is one countdown tick carrying the angle step in obj, and message -1 stops the
        // countdown. The handler is created with no looper argument while the activity is
        // constructed on the main thread, so its messages run on the UI thread and may touch
        // views.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each tick adds the step from obj; with 60 seconds that is 6 degrees, so the
                    // ring reaches 360 after 60 ticks.
                    currentAngle += (Float) msg.obj;
                    if (currentAngle > 360) {
                        currentAngle = 360;
                    }
                    // A new Message is built for the next tick because the one being handled is
                    // recycled by the looper after this call and must not be posted again.
                    Message nextTick = new Message();
                    nextTick.obj = msg.obj;
                    nextTick.what = 0;
                    progressView.setCurAngelValue(currentAngle);
                    remainingSeconds--;
                    resultTimeText.setText(remainingSeconds + "");
                    // Trace with 60 seconds: tick 60 brings remainingSeconds to 0, draws a full
                    // ring and still schedules tick 61; tick 61 brings it to -1 and enters the
                    // timeout branch, about 61 seconds after the dialog was confirmed.
                    if (remainingSeconds == 0) {
                        progressView.setCurAngelValue(360);
                        countdownHandler.sendMessageDelayed(nextTick, 1000);
                    } else if (remainingSeconds < 0) {
                        // Timeout: the button returns to its ready text and state, the counters
                        // are reset for a new attempt, back navigation works again and the popup
                        // closes; no further tick is posted, so the loop ends here.
                        actionButton.setText("立即充电");
                        actionButton.setNoClickButton2(false);
                        currentAngle = 0;
                        remainingSeconds = countdownSeconds;
                        backAllowed = true;
                        TeldUtils.showCustomToast(MyChargingMessageSeeActivity.this, "启动充电超时，请重试", Toast.LENGTH_SHORT, R.drawable.toast_fail);
                        try {
                            if (loadingPopup.isShowing()) {
                                loadingPopup.dismiss();
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        // Normal tick: the next one is posted one second later.
                        countdownHandler.sendMessageDelayed(nextTick, 1000);
                    }
                    break;
                case -1:
                    //停止倒计时并关闭弹窗
                    //清除后续任务
                    countdownHandler.removeMessages(0);
                    currentAngle = 0;
                    remainingSeconds = countdownSeconds;
                    if (loadingPopup != null)
                        loadingPopup.dismiss();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_chargingpile_message_see);
        // initViews has to run first: it binds the fields that the later init methods and
        // listeners use, and it also sends the first detail request.
        initViews();
        // Moving focus to the parent layout keeps the first EditText from taking focus when the
        // screen opens.
        parentLayout.setFocusable(true);
        parentLayout.setFocusableInTouchMode(true);
        parentLayout.requestFocus();
        initTitlePopup();
        initSharePopup();
        initChargeSpeedPopup();
        initParkFreePopup();
        initChargeStylePopup();

        initTimePicker();

        // skinConfig dereferences timePicker, so it must come after initTimePicker.
        skinConfig();
        initLoadingPopup();
    }


    /**
     * Binds the views, reads the extras, wires the top bar and the bottom button, and finally
     * requests the pile details with the loading overlay shown.
     */
    private void initViews() {
        TeldAppUtils.setupTopBar(this, "个人桩信息");

        // bind clear button listeners
        bindClearListeners();

        parentLayout = (LinearLayout) findViewById(R.id.parentLinear);
        stationImage = (TeldImageView) findViewById(R.id.stationImage);
        stationImage.setRectValue(8);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);

        findViewById(R.id.topbar_rightbtn4).setOnClickListener(this);
        editButton = (Button) findViewById(R.id.topbar_rightbtn);

        findViewById(R.id.terDetsSetTime).setOnClickListener(this);
        findViewById(R.id.topbar_rightbtn2).setBackgroundResource(R.drawable.btn_refresh_selector);
        editButton.setBackgroundResource(R.drawable.top_message_edit_selector);
        detailedAddressEdit = (EditText) findViewById(R.id.detailed_addressTxt);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        chargeStyleLayout = (RelativeLayout) findViewById(R.id.chargingPileStyleLayout);
        chargeStyleText = (TextView) findViewById(R.id.chargingPileStyle);
        businessHoursLayout = (RelativeLayout) findViewById(R.id.businessHoursLayout);
        payWaysLayout = (RelativeLayout) findViewById(R.id.pay_ways_layout);
        payWaysText = (TextView) findViewById(R.id.pay_ways_txt);
        payWaysText.setText("当面交易");
        parkingRateLayout = (RelativeLayout) findViewById(R.id.meaageSeePrakingRateLayout);
        addressText = (TextView) findViewById(R.id.meaageSeeAddressText);
        shareText = (TextView) findViewById(R.id.meaageSeeShare);
        chargeSpeedText = (TextView) findViewById(R.id.meaageSeeType);
        unitPriceEdit = (EditText) findViewById(R.id.meaageSeeUnitPriceTxt);
        businessHoursText = (TextView) findViewById(R.id.meaageSeeBusinessHoursTxt);
        contactsEdit = (EditText) findViewById(R.id.meaageSeeContactsTxt);
        contactNumberEdit = (EditText) findViewById(R.id.meaageSeeContactNumberTxt);
        parkingNumberEdit = (EditText) findViewById(R.id.meaageSeePrakingTxt);
        parkingRateText = (TextView) findViewById(R.id.meaageSeePrakingRateTxt);
        parkingDescEdit = (EditText) findViewById(R.id.prakingRateEdit_desc);
        chargeModeLayout = (RelativeLayout) findViewById(R.id.meaageSeeModeLayout);
        chargeModeText = (TextView) findViewById(R.id.meaageSeeModeTxt);
        timingLayout = (LinearLayout) findViewById(R.id.terDetsTimeLayout);


        actionButton = (ButtonView) findViewById(R.id.meaageSeeStart);
        actionButton.setText("立即充电");

        findViewById(R.id.topbar_rightbtn3).setOnClickListener(this);
        // The extras supply the ids every later request uses; without extras applyId, stationId,
        // stationName and terminalCode stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            applyId = extras.getString("ApplyID");
            stationId = extras.getString("StationID");
            stationName = extras.getString("StationName");
            terminalCode = extras.getString("TerminalCode");
        }
        // The pile name label is capped at Defaults.mode minus 185dp converted to pixels.
        int nameMaxWidth = Defaults.mode - TeldUtils.dp2px(185);
        ((TextView) findViewById(R.id.pile_name)).setText(stationName);
        ((TextView) findViewById(R.id.pile_name)).setMaxWidth(nameMaxWidth);

        editButton.setOnClickListener(MyChargingMessageSeeActivity.this);
        chargeModeLayout.setOnClickListener(MyChargingMessageSeeActivity.this);
        findViewById(R.id.topbar_rightbtn2).setOnClickListener(MyChargingMessageSeeActivity.this);
        // The bottom button has one listener that branches on actionState, so changing actionState
        // is how each mode changes what the next tap does.
        actionButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {

            @Override
            public void onClick2() {
                switch (actionState) {
                    case 2://开始充电
                        // Back navigation is blocked from the moment the confirm dialog opens. It
                        // is released again in callJsonBack(102), requestJsonOnError(102) or when
                        // the countdown times out.
                        backAllowed = false;
                        showStartConfirm();
                        break;
                    case 3://删除
                        showDeleteConfirm();
                        break;
                    case 4://保存
                        TeldUtils.hideSoftInput(MyChargingMessageSeeActivity.this);
                        // A request is sent only when every required field passes; on the first
                        // gap the validator shows a toast and nothing is sent.
                        if (validateSave()) {
                            saveBindPile();
                        }
                        break;
                    case 5://提交
                        TeldUtils.hideSoftInput(MyChargingMessageSeeActivity.this);
                        if (validateStart()) {
                            submitModify();
                        }
                        break;
                }
            }

        });
        //请求详情
        requestDetail(false, true);
    }

    /**
     * 初始营业时间选择器
     */
    private void initTimePicker() {

        // Start-wheel entries: the uncertain option at index 0, then half-hour steps from 00:00 to
        // 23:30 and a last 24:00, 50 entries in all.
        List<String> listHour = new ArrayList<>();

        // Below 10 a leading zero is added, so i = 9 gives 09:00 and 09:30; at i = 24 only 24:00
        // is added before the loop breaks, so no 24:30 appears.
        for (int i = 0; i <= 24; i++) {
            if (i == 0)
                listHour.add("不确定");
            if (i < 10) {
                listHour.add("0" + i + ":00");
                listHour.add("0" + i + ":30");
            } else {
                listHour.add(i + ":00");
                if (i == 24) {
                    break;
                }
                listHour.add(i + ":30");
            }

        }
        // End-wheel entries: the same half-hour steps from 00:00 to 24:00 without the uncertain
        // option, 49 entries.
        List<String> listMinute = new ArrayList<>();
        for (int i = 0; i <= 24; i++) {
            if (i < 10) {
                listMinute.add("0" + i + ":00");
                listMinute.add("0" + i + ":30");
            } else {
                listMinute.add(i + ":00");
                if (i == 24) {
                    break;
                }
                listMinute.add(i + ":30");
            }

        }


        timePicker = new WheelPickerDialog(this, listHour, listMinute);


        timePicker.setTitles("选择开放时间", "", "");


        // The full day is preselected, the same span handleDetail and fillDefaults show when the
        // record has no business time.
        timePicker.setDefaultTimes("00:00", "24:00");

        timePicker.setOnTimeSelectedListener(new WheelPickerDialog.OnTimeSelectedListener() {

            @Override
            public void onTimeSelected(String starTime, String endTime) {
                // The uncertain start stores a fixed text asking the user to confirm with the
                // owner; any other choice is stored as start 至 end, e.g. 08:00至22:00. saveBindPile
                // and submitModify send this label text as BusinessTime.
                if (TextUtils.equals("不确定", starTime)) {
                    businessHoursText.setText("不确定，请联系桩主确认");
                } else {
                    businessHoursText.setText(starTime + "至" + endTime);
                }
            }

            @Override
            public void onCancel() {
            }

        });

        timePicker.setOnWheelChangedListener(new WheelPickerDialog.OnWheelChangedListener() {
            @Override
            public void onWheelChanged(boolean showOr2hide, int index, int newValue) {
                // When the flag is set, index 0 hides the end wheel and any other index shows it
                // again; index 0 of the start list is the uncertain entry.
                if (showOr2hide) {
                    if (index == 0) {
                        timePicker.setEndWheelVisibility(View.GONE);
                    } else {
                        timePicker.setEndWheelVisibility(View.VISIBLE);
                    }
                }
            }
        });


    }

    /**
     * Checks what a save needs and stops at the first gap: share mode always; price, business
     * hours and payment type only when shared; contact name and phone always; the parking fee
     * description only when parking is paid (parkFreeFlag "0"). Shows a toast for that field and
     * returns false, or returns true when everything passes. Only empty text counts as missing.
     */
    private boolean validateSave() {

        if (TextUtils.isEmpty(shareText.getText().toString())) {
            TeldUtils.showCustomToast(MyChargingMessageSeeActivity.this, "请选择共享方式", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        } else if (TextUtils.isEmpty(unitPriceEdit.getText().toString()) && isShared) {
            TeldUtils.showCustomToast(MyChargingMessageSeeActivity.this, "请输入充电单价", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        } else if (TextUtils.isEmpty(businessHoursText.getText().toString()) && isShared) {
            TeldUtils.showCustomToast(MyChargingMessageSeeActivity.this, "请选择营业时间", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        } else if (TextUtils.isEmpty(payWaysText.getText().toString()) && isShared) {
            TeldUtils.showCustomToast(MyChargingMessageSeeActivity.this, "请选择支付方式", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        } else if (TextUtils.isEmpty(contactsEdit.getText().toString())) {
            TeldUtils.showCustomToast(MyChargingMessageSeeActivity.this, "请输入联系人姓名", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        } else if (TextUtils.isEmpty(contactNumberEdit.getText().toString())) {
            TeldUtils.showCustomToast(MyChargingMessageSeeActivity.this, "请输入联系电话", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        } else if (TextUtils.isEmpty(parkingDescEdit.getText().toString()) && TextUtils.equals(parkFreeFlag, "0")) {
            TeldUtils.showCustomToast(MyChargingMessageSeeActivity.this, "请输入停车费信息", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Check before a resubmit, like validateSave but it also needs an address and, when
     * showChargeType is true, a fast/slow choice; for a shared pile it checks payment type before
     * business hours. Returns true only if no check fails, after showing at most one toast.
     */
    private boolean validateStart() {

        if (TextUtils.isEmpty(addressText.getText().toString())) {
            TeldUtils.showCustomToast(MyChargingMessageSeeActivity.this, "请选择位置信息", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        } else if (showChargeType && TextUtils.isEmpty(chargeSpeedText.getText().toString())) {
            TeldUtils.showCustomToast(MyChargingMessageSeeActivity.this, "请选择充电桩类型", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        } else if (TextUtils.isEmpty(shareText.getText().toString())) {
            TeldUtils.showCustomToast(MyChargingMessageSeeActivity.this, "请选择共享方式", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        } else if (TextUtils.isEmpty(unitPriceEdit.getText().toString()) && isShared) {
            TeldUtils.showCustomToast(MyChargingMessageSeeActivity.this, "请输入充电单价", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        } else if (TextUtils.isEmpty(payWaysText.getText().toString()) && isShared) {
            TeldUtils.showCustomToast(MyChargingMessageSeeActivity.this, "请选择支付方式", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        } else if (TextUtils.isEmpty(businessHoursText.getText().toString()) && isShared) {
            TeldUtils.showCustomToast(MyChargingMessageSeeActivity.this, "请选择营业时间", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        } else if (TextUtils.isEmpty(contactsEdit.getText().toString())) {
            TeldUtils.showCustomToast(MyChargingMessageSeeActivity.this, "请输入联系人姓名", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        } else if (TextUtils.isEmpty(contactNumberEdit.getText().toString())) {
            TeldUtils.showCustomToast(MyChargingMessageSeeActivity.this, "请输入联系电话", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        } else if (TextUtils.isEmpty(parkingDescEdit.getText().toString()) && TextUtils.equals(parkFreeFlag, "0")) {
            TeldUtils.showCustomToast(MyChargingMessageSeeActivity.this, "请输入停车费信息", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        } else {
            return true;
        }
        return false;
    }

    /**
     * 保存桩信息
     */
    private void saveBindPile() {
        // Sends the editable fields of an approved pile to EditBindUserPile as bindModel
        // serialised by fastjson under the entity parameter; the reply returns as request 3000.
        // The same bindModel instance is reused and overwritten field by field on every save.
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-EditBindUserPile");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> webParams = new ArrayList<WebParam>();
        // IsShare is sent as the string "1" or "0".
        if (isShared) {
            bindModel.setIsShare("1");
        } else {
            bindModel.setIsShare("0");
        }
        bindModel.setApplyID(applyId);
        bindModel.setPayType(payWaysText.getText().toString());
        bindModel.setPositionOther(detailedAddressEdit.getText().toString());
        bindModel.setPriceDesc(unitPriceEdit.getText().toString());
        bindModel.setBusinessTime(businessHoursText.getText().toString());
        bindModel.setLinkManName(contactsEdit.getText().toString());
        bindModel.setLinkManTel(contactNumberEdit.getText().toString());
        bindModel.setParkNO(parkingNumberEdit.getText().toString());
        bindModel.setIsParkFree(parkFreeFlag);
        // With free parking an empty fee description is sent even if the field still holds text.
        if (TextUtils.equals("1", parkFreeFlag)) {
            bindModel.setParkPriceDesc("");
        } else {
            bindModel.setParkPriceDesc(parkingDescEdit.getText().toString());
        }
        webParams.add(new WebParam("entity", JSONObject.toJSONString(bindModel)));
        connWebService(webHelper, webParams, 3000);
    }

    //提交修改
    private void submitModify() {
        // Resubmits a rejected pile through EditBindUserPileByNotAudit as request 4000. Unlike
        // saveBindPile it also sends name, position, pile type and speed; coordinates and
        // province, city and district were copied into modifyModel earlier by handleDetail or the
        // map result.
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-EditBindUserPileByNotAudit");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> webParams = new ArrayList<WebParam>();
        if (isShared) {
            modifyModel.setIsShare("1");
        } else {
            modifyModel.setIsShare("0");
        }
        modifyModel.setPositionDesc(positionDesc);
        // For piles where the speed choice is hidden, IsFast is sent as an empty string.
        if (showChargeType == false) {
            modifyModel.setIsFast("");
        } else {
            modifyModel.setIsFast(chargeSpeedFlag);
        }

        // The type code comes from the label text, not from chargePointCode: 国标2011 gives "01" and
        // any other text, an empty label included, gives "02".
        if (TextUtils.equals("国标2011", chargeStyleText.getText().toString())) {
            modifyModel.setChargePoint("01");
        } else {
            modifyModel.setChargePoint("02");
        }
        modifyModel.setStationName(nameEdit.getText().toString());
        modifyModel.setPayType(payWaysText.getText().toString());
        modifyModel.setPositionOther(detailedAddressEdit.getText().toString());
        modifyModel.setApplyID(applyId);
        modifyModel.setPriceDesc(unitPriceEdit.getText().toString());
        modifyModel.setBusinessTime(businessHoursText.getText().toString());
        modifyModel.setLinkManName(contactsEdit.getText().toString());
        modifyModel.setLinkManTel(contactNumberEdit.getText().toString());
        modifyModel.setParkNO(parkingNumberEdit.getText().toString());
        modifyModel.setIsParkFree(parkFreeFlag);
        // Fixed tag for the coordinate system of the lat and lng values sent with the record.
        modifyModel.setCoordinateType("gaode");
        if (TextUtils.equals("1", parkFreeFlag)) {
            modifyModel.setParkPriceDesc("");
        } else {
            modifyModel.setParkPriceDesc(parkingDescEdit.getText().toString());
        }
        webParams.add(new WebParam("entity", JSONObject.toJSONString(modifyModel)));
        connWebService(webHelper, webParams, 4000);
    }

    /**
     * 初始化充电桩类型窗口
     */
    private void initChargeStylePopup() {
        // Builds the pile-type action sheet: the two options set the label and chargePointCode
        // ("01" or "02"), while cancel or a tap on the outer layout only closes it.
        View popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_charge_style, null);
        chargeStylePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TeldAppUtils.setupPopupWindow(chargeStylePopup);
        RelativeLayout titleParent = (RelativeLayout) popupView.findViewById(R.id.title_parent);
        TextView title = (TextView) popupView.findViewById(R.id.txt_tilte);
        TextView option1 = (TextView) popupView.findViewById(R.id.txt_man);
        TextView option2 = (TextView) popupView.findViewById(R.id.txt_woman);
        TextView cancel = (TextView) popupView.findViewById(R.id.cancel);
        LinearLayout chargingPopwSex = (LinearLayout) popupView.findViewById(R.id.popw_sex);
        title.setText("请选择个人桩类型");
        option1.setText("国标2011");
        option2.setText("国标2015");

        // Tapping the title opens an explanation page in WebViewActivity with sharing turned off.
        titleParent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("webTitle", "个人桩类型");
                b.putBoolean("noShareFlag", true);
                b.putString("loadUrl", "https://cv.charging-app.example/module/Pictivity.html#/ActivityPage3?hiCode=CD20003");
                startNextActivity(b, WebViewActivity.class);
            }
        });

        option1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chargeStyleText.setText("国标2011");
                chargePointCode = "01";
                chargeStylePopup.dismiss();
            }
        });
        option2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chargeStyleText.setText("国标2015");
                chargePointCode = "02";
                chargeStylePopup.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chargeStylePopup.dismiss();
            }
        });
        chargingPopwSex.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chargeStylePopup.dismiss();
            }
        });

        // Every dismissal, whichever control caused it, fades the dim background out; onClick
        // fades it in before showing the sheet.
        chargeStylePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TeldAppUtils.fadeOut(findViewById(R.id.popbg));
            }
        });
    }

    /**
     * 初始化停车费
     */
    private void initParkFreePopup() {
        // Parking fee sheet: free sets parkFreeFlag to "1" and hides the fee description row, paid
        // sets "0" and shows it; that flag later decides whether the description is required and
        // whether it is sent.
        View popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_actionsheetsex, null);
        parkFreePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TeldAppUtils.setupPopupWindow(parkFreePopup);
        TextView option1 = (TextView) popupView.findViewById(R.id.txt_man);
        TextView option2 = (TextView) popupView.findViewById(R.id.txt_woman);
        TextView cancel = (TextView) popupView.findViewById(R.id.cancel);
        LinearLayout chargingPopwSex = (LinearLayout) popupView.findViewById(R.id.popw_sex);

        option1.setText("免费");
        option2.setText("收费");

        option1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                parkingRateText.setText("免费");
                parkFreeFlag = "1";
                findViewById(R.id.desc_parent).setVisibility(View.GONE);
                findViewById(R.id.desc_line).setVisibility(View.GONE);
                parkFreePopup.dismiss();
            }
        });
        option2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                parkFreeFlag = "0";
                parkingRateText.setText("收费");
                findViewById(R.id.desc_parent).setVisibility(View.VISIBLE);
                findViewById(R.id.desc_line).setVisibility(View.VISIBLE);
                parkFreePopup.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                parkFreePopup.dismiss();
            }
        });
        chargingPopwSex.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                parkFreePopup.dismiss();
            }
        });

        parkFreePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TeldAppUtils.fadeOut(findViewById(R.id.popbg));
            }
        });
    }

    /**
     * 初始化共享方式
     */
    private void initSharePopup() {
        // Share mode sheet: the first option marks the pile shared and makes price and payment
        // required, the second marks it not shared and relabels those hints as optional, with the
        // same texts refreshHints uses.
        View popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_actionsheetsex, null);
        sharePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TeldAppUtils.setupPopupWindow(sharePopup);
        TextView option1 = (TextView) popupView.findViewById(R.id.txt_man);
        TextView option2 = (TextView) popupView.findViewById(R.id.txt_woman);
        TextView cancel = (TextView) popupView.findViewById(R.id.cancel);
        LinearLayout chargingPopwSex = (LinearLayout) popupView.findViewById(R.id.popw_sex);

        option1.setText("对外共享");
        option2.setText("不对外共享");

        option1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                ((TextView) findViewById(R.id.meaageSeeShare)).setText("对外共享");
                unitPriceEdit.setHint("如:1元/度");
                payWaysText.setHint("请选择支付方式");
                isShared = true;
                sharePopup.dismiss();
            }
        });
        option2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.meaageSeeShare)).setText("不对外共享");
                isShared = false;
                unitPriceEdit.setHint("如:1元/度(选填)");
                payWaysText.setHint("请选择支付方式(选填)");
                sharePopup.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });
        chargingPopwSex.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });

        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                TeldAppUtils.fadeOut(findViewById(R.id.popbg));
            }
        });
    }

    // 刷新输入框提醒
    private void refreshHints() {
        // Brings the price and payment hints in line with isShared after a detail load, using the
        // same texts as the share sheet.
        if (isShared) {
            unitPriceEdit.setHint("如:1元/度");
            payWaysText.setHint("请选择支付方式");
        } else {
            unitPriceEdit.setHint("如:1元/度(选填)");
            payWaysText.setHint("请选择支付方式(选填)");
        }
    }

    /**
     * 快充还是慢充
     */
    private void initChargeSpeedPopup() {
        // Fast/slow sheet: fast stores flag "1" and slow "0", each with its matching label; the
        // flag is only sent for piles where showChargeType is true.
        View popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_actionsheetsex, null);
        chargeSpeedPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TeldAppUtils.setupPopupWindow(chargeSpeedPopup);
        TextView option1 = (TextView) popupView.findViewById(R.id.txt_man);
        TextView option2 = (TextView) popupView.findViewById(R.id.txt_woman);
        TextView cancel = (TextView) popupView.findViewById(R.id.cancel);
        LinearLayout chargingPopwSex = (LinearLayout) popupView.findViewById(R.id.popw_sex);

        option1.setText("快充");
        option2.setText("慢充");
        option1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chargeSpeedText.setText("快充");
                chargeSpeedFlag = "1";
                chargeSpeedPopup.dismiss();
            }
        });
        option2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chargeSpeedText.setText("慢充");
                chargeSpeedFlag = "0";
                chargeSpeedPopup.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chargeSpeedPopup.dismiss();
            }
        });
        chargingPopwSex.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chargeSpeedPopup.dismiss();
            }
        });

        chargeSpeedPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TeldAppUtils.fadeOut(findViewById(R.id.popbg));
            }
        });
    }

    @Override
    public void configActionBar() {

        // Gives the base activity's loading animation a 50dp first margin and enables its
        // loading-failure view.
        setAnimMagin(TeldUtils.dp2px(50), 0, 0, 0);
        setAnimLoadingFailureFlag(true);
    }


    @Override
    protected void onResume() {
        // Only defers to the base class; showLoginExpired calls onResume directly when its dialog
        // is cancelled.
        super.onResume();
    }

    /**
     * 初始倒计时弹窗
     */
    private void initLoadingPopup() {
        // Builds the countdown popup once; showStartConfirm shows it and countdownHandler updates
        // its ring and seconds text until a reply or the timeout closes it.
        View popupView = LayoutInflater.from(this).inflate(R.layout.popw_charge_result_loading, null);
        loadingPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingPopup.setOutsideTouchable(true);

        progressView = (MyCarCircPerView) popupView.findViewById(R.id.resultRoundView);
        progressView.setMiddleColor(getResources().getColor(R.color.white));
        progressView.setOutSideRoundBlackgroundColor(getResources().getColor(R.color.result_blackcolor));

        // Skin type 1 colours the ring with skin1 and any other value with skin2.
        if (AppState.skinType == 1) {
            progressView.setOutSideRoundColor(getResources().getColor(R.color.skin1));
        } else {
            progressView.setOutSideRoundColor(getResources().getColor(R.color.skin2));
        }
        progressView.setOutSideRadius(12);

        resultTimeText = (TextView) popupView.findViewById(R.id.resultTime);
    }

    @Override
    public void skinConfig() {

        // Only skin types 1 and 2 change the time picker; any other value keeps its default look.
        switch (AppState.skinType) {
            case 1:
                timePicker.setSkin(1);
                break;
            case 2:
                timePicker.setSkin(2);
                break;
            default:
                break;
        }

    }

    /**
     * Switches an approved pile into editing: unlocks the share, parking fee and business hours
     * rows, starts the clear-button watchers, hides the charge-mode and timing rows, makes the
     * EditTexts focusable and turns the bottom button into Save (actionState 4). The placeholders
     * fillDefaults wrote are removed at the end, so inputs start empty where the record has no
     * value.
     */
    private void enterEditMode() {

        findViewById(R.id.meaageSeeShareLayout).setEnabled(true);
        parkingRateLayout.setEnabled(true);
        addTextWatchers();
        findViewById(R.id.hour_image).setVisibility(View.VISIBLE);

        businessHoursLayout.setEnabled(true);
        businessHoursLayout.setOnClickListener(this);

        findViewById(R.id.park_free_arrow).setVisibility(View.VISIBLE);
        findViewById(R.id.share_arrow).setVisibility(View.VISIBLE);
        // The type arrow only appears when the speed choice applies; no click listener is attached
        // to the type row here.
        if (showChargeType) {
            findViewById(R.id.type_arrow).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.type_arrow).setVisibility(View.GONE);
        }

        findViewById(R.id.chargeways_line).setVisibility(View.GONE);

        findViewById(R.id.meaageSeeShareLayout).setOnClickListener(this);
        parkingRateLayout.setOnClickListener(this);
        findViewById(R.id.meaageSeeModeLayout).setVisibility(View.GONE);
        findViewById(R.id.timeSetting_line).setVisibility(View.GONE);
        findViewById(R.id.terDetsTimingLayout).setVisibility(View.GONE);

        // readOnly has to be set before setEditableState, which reads it for every EditText it
        // visits.
        readOnly = false;


        setEditableState(parentLayout);


        findViewById(R.id.startCharge_linear).setVisibility(View.VISIBLE);
        actionButton.setText("保存");
        actionButton.setVisibleTop(false);
        actionState = 4;
        actionButton.setNoClickButton(false);


        clearEmptyFields();

    }

    /**
     * Returns an approved pile to read-only display and rebuilds the bottom area: with the station
     * flag it shows start charging with a hint for the terminal state, otherwise the area is
     * hidden; actionState goes back to 2. It reads pileMessageModel, so a record must already be
     * loaded.
     */
    private void exitEditMode() {
        // hide clear button images
        hideClearButtons();

        businessHoursLayout.setEnabled(false);
        findViewById(R.id.hour_image).setVisibility(View.GONE);

        findViewById(R.id.park_free_arrow).setVisibility(View.GONE);
        findViewById(R.id.share_arrow).setVisibility(View.GONE);
        findViewById(R.id.type_arrow).setVisibility(View.GONE);
        findViewById(R.id.chargeways_line).setVisibility(View.GONE);
        findViewById(R.id.meaageSeeShareLayout).setEnabled(false);
        parkingRateLayout.setEnabled(false);

        // The charge-mode row comes back only for piles whose speed choice is hidden, which are
        // those with the station flag.
        if (showChargeType == false) {
            findViewById(R.id.meaageSeeModeLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.timeSetting_line).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.terDetsTimingLayout).setVisibility(View.GONE);
        readOnly = true;
        setEditableState(parentLayout);

        if (!TextUtils.equals(pileMessageModel.getTeldStation(), "true")) {
            findViewById(R.id.startCharge_linear).setVisibility(View.GONE);

        } else {
            findViewById(R.id.startCharge_linear).setVisibility(View.VISIBLE);
            // Terminal state mapping: 01 asks to plug in and refresh, 02, 04 and 06 say the
            // terminal is in use, 03 offline, 07 faulty, and any other code, null included, is
            // treated as in use. Each case calls setStartButtonState(true, true) except 04, which
            // only sets the hint and keeps the button's previous state, and 05, which hides the
            // hint and passes false.
            switch (pileMessageModel.getTerminalStateCode() == null ? "" : pileMessageModel.getTerminalStateCode()) {
                case "01":
                    actionButton.setTopText("请插枪后刷新页面");
                    setStartButtonState(true, true);
                    break;
                case "02":
                    actionButton.setTopText("终端使用中，请选择其他终端充电");
                    setStartButtonState(true, true);
                    break;
                case "03":
                    actionButton.setTopText("终端离网，请选择其他终端充电");
                    setStartButtonState(true, true);
                    break;
                case "04":
                    actionButton.setTopText("终端使用中，请选择其他终端充电");
                    break;
                case "05":
                    setStartButtonState(false, false);

                    break;
                case "06":
                    actionButton.setTopText("终端使用中，请选择其他终端充电");
                    setStartButtonState(true, true);
                    break;
                case "07":
                    actionButton.setTopText("终端故障，请选择其他终端充电");
                    setStartButtonState(true, true);
                    break;
                default:
                    actionButton.setTopText("终端使用中，请选择其他终端充电");
                    setStartButtonState(true, true);
                    break;
            }


        }

        actionState = 2;
        actionButton.setText("立即充电");

    }

    /**
     * One click handler for the top bar, form rows, clear buttons and station image; each view id
     * maps to one action below.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.meaageSeeAddressText://选择位置
                // The map picker opens on the stored pile coordinates when both are set, otherwise
                // on the current phone location; the old province, city and district and the old
                // description are passed along. The picked address returns as request 110.
                Bundle bundle = new Bundle();
                // 需要显示个人桩地图和坐标 则发送个人桩地图和坐标
                if (!"".equals(latitude) && !"".equals(longitude)) {
                    // 原始检索时坐标
                    bundle.putString("stationLat", latitude);
                    bundle.putString("stationLng", longitude);
                } // 不需要显示个人桩地图 则发送手机地图当前地图和坐标
                else {
                    // 否则显示当前定位的地图和坐标
                    bundle.putString("stationLat", ""
                            + (LocationHelper.getCurrentLocation(this)).getLatitude());
                    bundle.putString("stationLng", ""
                            + (LocationHelper.getCurrentLocation(this)).getLongitude());
                }

                bundle.putString("chargingPile", "Y");
                bundle.putString("address_old_forward", modifyModel
                        .getPositionProvince()
                        + modifyModel.getPositionCity()
                        + modifyModel.getPositionDistrict());

                bundle.putString("address_old", positionDesc);
                startNextActivityForResult(bundle, CorrectMapLocActivity.class, 110);

                break;
            case R.id.stationImage:
                // Outside edit mode the thumbnail opens the viewer, and only when at least one
                // image exists.
                if (!isEditMode) {
                    Bundle b = new Bundle();
                    b.putStringArrayList("imgPaths", imagePaths);
                    if (imagePaths.size() != 0) {
                        b.putBoolean("needDownFlag", false);
                        startNextActivity(b, ImageEyeActivity.class);
                    }
                    break;
                } else {
                    // 取得缓存图片路径后进入图片编辑
                    final ImageDataModel[] models = new ImageDataModel[imageModels
                            .size()];
                    // Each image is first looked up in the disk cache; the editor opens once every
                    // lookup has reported back, found or failed, counted by loadedImageCount, and
                    // with no images it opens at once. Example with 3 images: whichever callback
                    // comes third brings the count to 3 and calls startPictureEdit.
                    loadedImageCount = 0;
                    if (imageModels.size() == 0) {
                        startPictureEdit(models);
                    }
                    for (int i = 0; i < imageModels.size(); i++) {
                        models[i] = new ImageDataModel();
                        models[i].setImgID(imageModels.get(i).getImgID());
                        // The index is copied to a final local so each callback writes into its
                        // own slot of models.
                        final int position = i;
                        TeldUtils.getCachedImageFile(
                                imageModels.get(i).getImgUrl(),
                                new DiskCacheCallBack() {

                                    @Override
                                    public void onGetFilePriorFromCache(
                                            Object diskCacheFile) {
                                        File cacheFile = (File) diskCacheFile;
                                        loadedImageCount++;
                                        // A missing cache file leaves this slot without a URL, and
                                        // startPictureEdit then drops it from the list it sends.
                                        if (cacheFile == null
                                                || !cacheFile.exists()) {
                                            if (loadedImageCount >= imageModels
                                                    .size()) {
                                                startPictureEdit(models);
                                            }
                                        } else {
                                            models[position]
                                                    .setImgUrl(cacheFile
                                                            .getPath());
                                            if (loadedImageCount >= imageModels
                                                    .size()) {
                                                startPictureEdit(models);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailed(Throwable ex,
                                                         boolean isSuccess) {
                                        ex.printStackTrace();
                                        loadedImageCount++;
                                        if (loadedImageCount >= imageModels
                                                .size()) {
                                            startPictureEdit(models);
                                        }
                                    }

                                    @Override
                                    public void onCancelled() {
                                    }
                                });

                    }
                }
                break;
            // 右上角菜单选择
            case R.id.topbar_rightbtn:
                // Entering edit mode swaps the edit and refresh buttons for the exit button.
                enterEditMode();
                findViewById(R.id.topbar_rightbtn4).setVisibility(View.VISIBLE);
                findViewById(R.id.topbar_rightbtn).setVisibility(View.GONE);
                findViewById(R.id.topbar_rightbtn2).setVisibility(View.GONE);
                break;
            case R.id.topbar_rightbtn2: //刷新
                // Refresh shows both the progress and the loading overlays, and refreshClicked
                // makes a successful reply visible as a toast.
                refreshClicked = true;
                requestDetail(true, true);
                break;
            case R.id.topbar_rightbtn3: //删除
                showDeleteConfirm();
                break;
            case R.id.topbar_rightbtn4: //右上角退出编辑
                findViewById(R.id.topbar_rightbtn4).setVisibility(View.GONE);
                findViewById(R.id.topbar_rightbtn).setVisibility(View.VISIBLE);
                findViewById(R.id.topbar_rightbtn2).setVisibility(View.VISIBLE);
                // fillDefaults runs first, so unsaved edits are replaced by the last loaded values
                // before the form is locked again.
                fillDefaults();
                exitEditMode();
                break;

            case R.id.businessHoursLayout: //选择营业时间

                timePicker.showAt(teldBaseLayout);
                break;
            case R.id.chargingPileStyleLayout://选择充电桩类型
                // Each action sheet is shown over a faded-in dim background, and the sheet's
                // dismiss listener fades it out again.
                TeldAppUtils.fadeIn(findViewById(R.id.popbg));
                chargeStylePopup.showAtLocation(teldBaseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.meaageSeePrakingRateLayout://选择停车费
                TeldAppUtils.fadeIn(findViewById(R.id.popbg));
                parkFreePopup.showAtLocation(teldBaseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.meaageSeeShareLayout://选择共享
                TeldAppUtils.fadeIn(findViewById(R.id.popbg));
                sharePopup.showAtLocation(teldBaseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.meaageSeeTypeLayout://选择充电速度类型
                TeldAppUtils.fadeIn(findViewById(R.id.popbg));
                chargeSpeedPopup.showAtLocation(teldBaseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.terDetsSetTime:
                // A new time range returns as request 818 and is appended to timingList.
                startNextActivityForResult(null, ChoiceTerminalTimeActivity.class, 818);
                break;
            case R.id.meaageSeeModeLayout:
                bundle = new Bundle();
                // The current mode goes to the choice screen, and the chosen mode returns as
                // request 888.
                bundle.putInt("chargingWay", chargingWay);
                startNextActivityForResult(bundle, ChargingWayChoiceActivity.class, 888);
                break;
            // Each clear button empties its own field; with the watchers installed,
            // afterTextChanged then hides the button again.
            case R.id.clearImage_detailed:
                detailedAddressEdit.setText("");
                break;
            case R.id.clearImage_name:
                nameEdit.setText("");
                break;
            case R.id.clearImage_contact_name:
                contactsEdit.setText("");
                break;
            case R.id.clearImage_contact_phone:
                contactNumberEdit.setText("");
                break;
            case R.id.clearImage_charge_fee:
                unitPriceEdit.setText("");
                break;
            case R.id.clearImage_desc:
                parkingDescEdit.setText("");
                break;
            case R.id.clearImage_park_number:
                parkingNumberEdit.setText("");
                break;
            default:
                break;
        }

    }

    /**
     * Opens the picture editor with only the images that got a local cache path, plus the record
     * and ids; the edited list returns as request 2500. Example: 3 models where one lookup failed
     * give a list of 2.
     */
    private void startPictureEdit(ImageDataModel[] models) {
        ArrayList<ImageDataModel> lists = new ArrayList<>();
        for (int i = 0; i < models.length; i++) {
            if (!TextUtils.isEmpty(models[i].getImgUrl()))
                lists.add(models[i]);
        }
        Bundle b = new Bundle();
        b.putBoolean("isModify", true);
        b.putSerializable("chargingPileMessageSeeModel", pileMessageModel);
        b.putSerializable("paths", lists);
        b.putString("stationId", stationId);
        b.putString("applyID", applyId);
        startNextActivityForResult(b, MyPilePictureModifyActivity.class, 2500);

    }

    /**
     * Routes each successful network reply by the request code it was sent with; the branches
     * parse the common envelope and treat state "1" as success.
     */
    @Override
    public void callJsonBack(String response, int requestCode) {

        switch (requestCode) {
            case 100:
                handleDetail(response);
                break;
            case 101: //删除
                BaseBean baseBean = TeldAppUtils.parseBaseBean(response);
                // After a delete the screen returns RESULT_OK with refreshFlag and closes.
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    TeldUtils.showCustomToast(this, "删除成功", Toast.LENGTH_SHORT, R.drawable.toast_success);
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putBoolean("refreshFlag", true);
                    intent.putExtras(b);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                } else {
                    TeldAppUtils.checkResponse(this, response);
                }
                break;

            case 102:
                // Back navigation is released before the reply is handled, whatever the outcome.
                backAllowed = true;
                handleStartResult(response);
                break;
            case 200://请求账户信息
                baseBean = TeldAppUtils.parseBaseBean(response);
                // This reply only follows a start that failed with code 1038; on success it shows
                // the deposit dialog with the deposit amount from the account data.
                teldBaseLayout.hideLoading();
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {

                    UserAccountInfo info = JSONObject.parseObject(baseBean.getData(), UserAccountInfo.class);
                    showDepositDialog(info.getDepositMoney());
                } else {
                    TeldAppUtils.checkResponse(this, response);
                }
                break;
            case 3000: //保存桩信息回调
                baseBean = TeldAppUtils.parseBaseBean(response);
                // The form returns to read-only and the top buttons are restored whether or not
                // the save succeeded; needRefresh is then set and the details are reloaded without
                // overlays, so the display shows what the server holds.
                exitEditMode();
                findViewById(R.id.topbar_rightbtn4).setVisibility(View.GONE);
                findViewById(R.id.topbar_rightbtn).setVisibility(View.VISIBLE);
                findViewById(R.id.topbar_rightbtn2).setVisibility(View.VISIBLE);
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    TeldUtils.showCustomToast(this, "保存成功!", Toast.LENGTH_SHORT, R.drawable.toast_success);
                } else {
                    TeldAppUtils.checkResponse(this, response);
                }
                needRefresh = true;
                requestDetail(false, false);
                break;
            case 4000://提交修改回调
                baseBean = TeldAppUtils.parseBaseBean(response);
                // A successful resubmit closes the screen with RESULT_OK and refreshFlag; a
                // failure leaves the form open for another try.
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    TeldUtils.showCustomToast(this, "提交成功!", Toast.LENGTH_SHORT, R.drawable.toast_success);
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putBoolean("refreshFlag", true);
                    intent.putExtras(b);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                } else {
                    TeldAppUtils.checkResponse(this, response);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 启动充电回调
     *
     * @param response
     */
    private void handleStartResult(String response) {
        // The countdown is stopped and its popup closed before the reply is read, so neither
        // success nor failure leaves the ring running.
        countdownHandler.sendEmptyMessage(-1);
        BaseBean baseBean = TeldAppUtils.parseBaseBean(response);

        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {

            // Success opens the charging screen with CLEAR_TOP, sets the user's charging state to
            // "0", finishes this screen and plays a slide transition.
            Intent intent = new Intent(this, ChargingActivity.class);
            Bundle b = new Bundle();
            b.putBoolean("reFreshFlag", true);
            b.putString("terminalCode", terminalCode);
            AppState.userInfo.setChargingState("0");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(b);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.enter_righttoleft,
                    R.anim.exit_righttoleft);

        } else //失败
        {
            // On failure the button goes back to its ready text and state before the error dialog
            // is chosen.
            actionButton.setText("立即充电");
            actionButton.setNoClickButton2(false);

            // Error code mapping: 44 gives 1 (unpaid orders), 1038 gives 3 (account check), 73
            // gives 2 (login expired), 1042 keeps the initial 0 (balance), and any other code
            // gives -1.
            int flag = 0;
            switch (baseBean.getErrcode()) {
                case "44":
                    flag = 1;
                    break;
                case "1038":
                    flag = 3;
                    break;
                case "73":
                    flag = 2;
                    break;
                case "1042":
                    break;
                default:
                    flag = -1;
                    break;
            }

            switch (flag) {
                case 0: //余额不足
                {
                    showTopUpDialog(baseBean.getErrmsg());
                    break;
                }
                case 1: //有未支付订单
                {
                    // The unpaid orders arrive as a JSON array in the data field of the reply.
                    List<NoPay> noPays = JSONObject.parseArray(baseBean.getData(), NoPay.class);
                    showUnpaidDialog(noPays);
                    break;
                }
                case 2: //身份登录失效
                {
                    // Logs the user out, drops the stored user table on a background thread so the
                    // database work stays off the UI thread, then offers to log in again.
                    AccountHelper.logout2(this);
                    //清除个人信息
                    new Thread() {
                        @Override
                        public void run() {
                            DbHelper.dropTable(MyChargingMessageSeeActivity.this,
                                    UserInfo.class);
                        }
                    }.start();

                    showLoginExpired();
                    break;
                }
                case 3: //获取余额，检查是否交押金
                {
                    // The account is fetched first; its reply, request 200, shows the deposit
                    // dialog.
                    requestAccount();
                    break;
                }
                default: {
                    //其他
                    failCount++;
                    // Only the third generic failure shows the connector hint, the fourth adds
                    // nothing, and the fifth and each later one show the customer-service dialog;
                    // checkResponse runs for every generic failure.
                    if (failCount == 3) {
                        showMessageDialog("启动充电失败，请检查充电枪是否连接到位");
                    } else if (failCount >= 5) {
                        showServiceDialog("启动充电失败，请联系客服");
                    }
                    TeldAppUtils.checkResponse(this, response);
                }
            }
        }
        // The base layout's loading view is hidden on both the success and the failure path.
        teldBaseLayout.hideLoading();
    }

    /**
     * Asks the account service for the user's account with no parameters; the reply returns as
     * request 200 and feeds showDepositDialog.
     */
    private void requestAccount() {

        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.ascsgUrl);
        helper.setModule("api/invoke?SID=ASC-GetAccount");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(1);
        ArrayList<WebParam> list = new ArrayList<WebParam>();
        connWebService(new WebListAsset(this, list, helper, 200));
    }

    /**
     * 处理协议返回的数据并设置UI
     *
     * @param response
     */
    private void handleDetail(String response) {
        // Fills the whole screen from the detail reply and sets the mode by audit state; a failed
        // reply leaves the screen as it was and goes to checkResponse.
        BaseBean baseBean = TeldAppUtils.parseBaseBean(response);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            if (refreshClicked) {
                TeldUtils.showCustomToast(this, "刷新成功", Toast.LENGTH_SHORT, R.drawable.toast_success);
            }
            pileMessageModel = JSONObject.parseObject(baseBean.getData(),
                    ChargingPileMessageSeeModel.class);

            // Coordinates and region parts go into modifyModel as well as onto the screen, because
            // submitModify sends them from there.
            modifyModel.setLat(pileMessageModel.getLat());
            modifyModel.setLng(pileMessageModel.getLng());
            latitude = pileMessageModel.getLat();
            longitude = pileMessageModel.getLng();
            modifyModel.setPositionProvince(pileMessageModel
                    .getPositionProvince());
            modifyModel
                    .setPositionCity(pileMessageModel.getPositionCity());
            modifyModel.setPositionDistrict(pileMessageModel
                    .getPositionDistrict());
            addressText.setText(pileMessageModel.getPositionProvince()
                    + pileMessageModel.getPositionCity()
                    + pileMessageModel.getPositionDistrict()
                    + pileMessageModel.getPositionDesc());
            positionDesc = pileMessageModel.getPositionDesc();

            // pictures
            imagePaths.clear();
            // Both image lists are rebuilt from scratch so a reload does not append duplicates.
            imageModels.clear();
            for (int i = 0; i < pileMessageModel.getStationImg().size(); i++) {
                imagePaths.add(pileMessageModel.getStationImg().get(i)
                        .getImgUrl());
                imageModels.add(pileMessageModel.getStationImg().get(i));
            }

            // 桩图片
            stationImage.setOnClickListener(this);
            // The first image becomes the thumbnail and the badge shows the total count; with no
            // images the badge is hidden.
            if (imagePaths.size() > 0) {
                ImageLoader.loadImage(stationImage, imagePaths.get(0), R.drawable.default_image_circle);
                ((TextView) findViewById(R.id.pile_ImageNumber)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.pile_ImageNumber)).setText(imagePaths.size() + "");
            } else {
                ((TextView) findViewById(R.id.pile_ImageNumber)).setVisibility(View.GONE);
            }
            // 终端状态
            if (pileMessageModel.getTerminalStateCode() == null || "".equals(pileMessageModel.getTerminalStateCode())) {
                findViewById(R.id.terminalState).setVisibility(View.GONE);
            } else {
                findViewById(R.id.terminalState).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.terminalState)).setText(pileMessageModel.getTerminalStateName());
                // Badge colour: 01 green, 04 and 05 blue, any other code grey; the text is the
                // state name the server sends.
                switch (pileMessageModel.getTerminalStateCode()) {
                    case "01":
                        findViewById(R.id.terminalState).setBackgroundResource(R.drawable.solid_rund_corners_green);
                        break;
                    case "04":
                    case "05":
                        findViewById(R.id.terminalState).setBackgroundResource(R.drawable.solid_rund_corners_blue);
                        break;
                    default:
                        findViewById(R.id.terminalState).setBackgroundResource(R.drawable.solid_rund_corners_grey);
                        break;
                }


            }
            //终端状态
            detailedAddressEdit.setText(pileMessageModel.getPositionOther());
            // The name field shows the name from the extras, not a value from the reply.
            nameEdit.setText(stationName);
            // Any chargePoint other than "01" is shown as 国标2015.
            if (TextUtils.equals("01", pileMessageModel.getChargePoint())) {
                chargeStyleText.setText("国标2011");
            } else {
                chargeStyleText.setText("国标2015");
            }
            // Share, fast and station flags arrive as the strings "true" and "false"; anything
            // other than "true" counts as false.
            if ("true".equals(pileMessageModel.getIsShare())) {
                shareText.setText("对外共享");

                isShared = true;
            } else {
                isShared = false;
                shareText.setText("不对外共享");
            }
            contactsEdit.setText(pileMessageModel.getLinkManName());
            contactNumberEdit.setText(pileMessageModel.getLinkManTel());
            unitPriceEdit.setText(pileMessageModel.getPriceDesc());
            payWaysText.setText(pileMessageModel.getPayType() + "");

            // A missing business time is shown as the full day.
            if (TextUtils.isEmpty(pileMessageModel.getBusinessTime()) || pileMessageModel.getBusinessTime() == null) {
                businessHoursText.setText("00:00 至 24:00");

            } else {
                businessHoursText.setText(pileMessageModel.getBusinessTime());
            }

            // Only an IsParkFree of "1" counts as free; any other value, null included, is treated
            // as paid and opens the fee description row.
            if (TextUtils.equals("1", pileMessageModel.getIsParkFree())) {
                parkingRateText.setText("免费");
                parkFreeFlag = "1";
            } else {
                parkingRateText.setText("收费");
                parkFreeFlag = "0";
                findViewById(R.id.desc_parent).setVisibility(View.VISIBLE);
                findViewById(R.id.desc_line).setVisibility(View.VISIBLE);
                ((EditText) findViewById(R.id.prakingRateEdit_desc)).setText(pileMessageModel.getParkPriceDesc());
            }
            parkingNumberEdit.setText(pileMessageModel.getParkNO());

            // Piles with the station flag hide the speed choice and the rest show it.
            if ("true".equals(pileMessageModel.getTeldStation())) {
                showChargeType = false;
            } else {
                showChargeType = true;
            }

            if ("true".equals(pileMessageModel.getIsFast())) {
                ((TextView) findViewById(R.id.fast)).setText("快");
                findViewById(R.id.fast).setBackgroundResource(R.drawable.solid_rund_corners_red);
            } else {
                ((TextView) findViewById(R.id.fast)).setText("慢");
                findViewById(R.id.fast).setBackgroundResource(R.drawable.solid_rund_corners_green);
            }

            // Hints follow isShared, which was set just above.
            refreshHints();
            //桩状态
            ((TextView) findViewById(R.id.chargingPileState)).setText(pileMessageModel.getAuditStateName());
            // Audit state picks the screen mode. 01 (pending): read-only with placeholders, only
            // delete in the top bar, no start area. 02 (approved): edit and refresh buttons, start
            // area only with the station flag, actionState 2. 03 (rejected): editable form with
            // resubmit (actionState 5) and the rejection reason shown. Any other code changes
            // nothing here.
            switch (pileMessageModel.getAuditStateCode()) {
                case "01": //待审核
                    findViewById(R.id.topbar_rightbtn).setVisibility(View.GONE);
                    findViewById(R.id.topbar_rightbtn2).setVisibility(View.GONE);
                    findViewById(R.id.topbar_rightbtn3).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.chargingPileState)).setTextColor(getResources().getColor(R.color.light_orange));
                    ((TextView) findViewById(R.id.chargingPileState)).setBackgroundResource(R.drawable.yellow);
                    findViewById(R.id.meaageSeeModeLayout).setVisibility(View.GONE);
                    findViewById(R.id.timeSetting_line).setVisibility(View.GONE);
                    findViewById(R.id.chargeways_line).setVisibility(View.GONE);
                    findViewById(R.id.unpass_reason).setVisibility(View.GONE);
                    findViewById(R.id.startCharge_linear).setVisibility(View.GONE);
                    // readOnly is assigned before setEditableState, which applies it to every
                    // EditText.
                    readOnly = true;
                    setEditableState(parentLayout);
                    fillDefaults();
                    break;
                case "02": //审核已通过
                    findViewById(R.id.topbar_rightbtn).setVisibility(View.VISIBLE);
                    findViewById(R.id.topbar_rightbtn2).setVisibility(View.VISIBLE);
                    findViewById(R.id.topbar_rightbtn3).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.chargingPileState)).setTextColor(getResources().getColor(R.color.skin1));
                    ((TextView) findViewById(R.id.chargingPileState)).setBackgroundResource(R.drawable.blue);
                    findViewById(R.id.unpass_reason).setVisibility(View.GONE);
                    findViewById(R.id.meaageSeeTypeLayout).setVisibility(View.GONE);
                    if (!TextUtils.equals(pileMessageModel.getTeldStation(), "true")) {
                        findViewById(R.id.meaageSeeModeLayout).setVisibility(View.GONE);
                        findViewById(R.id.timeSetting_line).setVisibility(View.GONE);
                        findViewById(R.id.chargeways_line).setVisibility(View.GONE);
                        findViewById(R.id.startCharge_linear).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.startCharge_linear).setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.VISIBLE);
                        // Same terminal-state mapping as in exitEditMode.
                        switch (pileMessageModel.getTerminalStateCode() == null ? "" : pileMessageModel.getTerminalStateCode()) {
                            case "01":
                                actionButton.setTopText("请插枪后刷新页面");
                                setStartButtonState(true, true);
                                break;
                            case "02":
                                actionButton.setTopText("终端使用中，请选择其他终端充电");
                                setStartButtonState(true, true);
                                break;
                            case "03":
                                actionButton.setTopText("终端离网，请选择其他终端充电");
                                setStartButtonState(true, true);
                                break;
                            case "04":
                                actionButton.setTopText("终端使用中，请选择其他终端充电");
                                break;
                            case "05":
                                setStartButtonState(false, false);

                                break;
                            case "06":
                                actionButton.setTopText("终端使用中，请选择其他终端充电");
                                setStartButtonState(true, true);
                                break;
                            case "07":
                                actionButton.setTopText("终端故障，请选择其他终端充电");
                                setStartButtonState(true, true);
                                break;
                            default:
                                actionButton.setTopText("终端使用中，请选择其他终端充电");
                                setStartButtonState(true, true);
                                break;
                        }
                    }
                    actionState = 2;
                    readOnly = true;
                    setEditableState(parentLayout);
                    fillDefaults();
                    // Clear buttons stay hidden in the read-only display.
                    hideClearButtons();
                    break;
                case "03": //审核未通过
                    // The rejected form unlocks editing, the clear-button watchers and the
                    // pile-type, business hours, parking, address and share rows.
                    readOnly = false;
                    setEditableState(parentLayout);
                    addTextWatchers();
                    chargeStyleLayout.setOnClickListener(this);
                    businessHoursLayout.setOnClickListener(this);
                    findViewById(R.id.hour_image)
                            .setVisibility(View.VISIBLE);
                    findViewById(R.id.name_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.chargingPileStyle_arrow)
                            .setVisibility(View.VISIBLE);
                    findViewById(R.id.name_edit_line).setVisibility(View.VISIBLE);
                    parkingRateLayout.setOnClickListener(this);
                    if (TextUtils.equals("true", pileMessageModel.getTeldStation())) {
                        findViewById(R.id.meaageSeeTypeLayout).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.meaageSeeTypeLayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.fast_slow_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.type_arrow).setVisibility(View.VISIBLE);
                        // For piles that show the speed choice, the flag is primed from the
                        // record, so a resubmit that never opens the speed sheet still sends the
                        // stored value.
                        if (TextUtils.equals("true", pileMessageModel.getIsFast())) {
                            chargeSpeedText.setText("快充");
                            chargeSpeedFlag = "1";
                        } else {
                            chargeSpeedText.setText("慢充");
                            chargeSpeedFlag = "0";
                        }
                    }

                    findViewById(R.id.share_arrow)
                            .setVisibility(View.VISIBLE);
                    findViewById(R.id.address_arrow)
                            .setVisibility(View.VISIBLE);
                    findViewById(R.id.park_free_arrow)
                            .setVisibility(View.VISIBLE);
                    findViewById(R.id.meaageSeeTypeLayout).setOnClickListener(this);
                    // Only this branch sets isEditMode, so only a rejected pile opens the picture
                    // editor from the thumbnail.
                    isEditMode = true;
                    ((TextView) findViewById(R.id.chargingPileState)).setTextColor(getResources().getColor(R.color.spcolor2));
                    ((TextView) findViewById(R.id.chargingPileState)).setBackgroundResource(R.drawable.red);
                    findViewById(R.id.startCharge_linear).setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.unpass_reason).setVisibility(View.VISIBLE);
                    findViewById(R.id.unpass_line).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.unpass_reason)).setText("审核未通过 : " + pileMessageModel.getAuditDesc());
                    findViewById(R.id.meaageSeeModeLayout).setVisibility(View.GONE);
                    findViewById(R.id.timeSetting_line).setVisibility(View.GONE);
                    findViewById(R.id.chargeways_line).setVisibility(View.GONE);
                    findViewById(R.id.topbar_rightbtn).setVisibility(View.GONE);
                    findViewById(R.id.topbar_rightbtn2).setVisibility(View.GONE);
                    findViewById(R.id.topbar_rightbtn3).setVisibility(View.VISIBLE);
                    findViewById(R.id.meaageSeeAddressText).setOnClickListener(this);
                    findViewById(R.id.meaageSeeShareLayout).setOnClickListener(this);
                    actionButton.setText("重新提交");
                    actionButton.setVisibleTop(true);
                    actionButton.setNoClickButton(false);
                    actionButton.setTopText("修改完毕后请重新提交");
                    actionState = 5;
                    contactsEdit.setText(pileMessageModel.getLinkManName());
                    break;

                default:
                    break;
            }
            //桩状态
        } else {

            TeldAppUtils.checkResponse(this, response);
        }
    }

    /**
     * Walks the view tree below viewGroup recursively and applies readOnly to every EditText:
     * read-only makes it unfocusable, editable makes it focusable in touch mode, which also makes
     * it focusable. The cursor is hidden in both cases and, when editable, shown on the first
     * touch. Each editable pass sets a new touch listener that replaces the previous one.
     */
    private void setEditableState(ViewGroup viewGroup) {
        if (viewGroup != null) {

            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof EditText) {
                    final EditText editText = ((EditText) child);
                    editText.setCursorVisible(false);
                    if (readOnly) {
                        editText.setFocusable(false);
                        editText.setFocusableInTouchMode(false);

                    } else {
                        editText.setFocusableInTouchMode(true);
                        editText.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    editText.setCursorVisible(true);
                                }
                                // Returning false lets the EditText handle the touch itself, so
                                // focus and text editing still work.
                                return false;
                            }
                        });
                    }
                } else if (child instanceof ViewGroup) {
                    setEditableState((ViewGroup) child);
                }
            }
        }
    }


    /**
     * 请求详情
     */
    private void requestDetail(boolean needProgress, boolean needLoading) {
        // The two flags control the base activity's progress and loading overlays: the first load
        // shows loading only, the refresh button shows both, and the reload after a save shows
        // neither. The reply returns as request 100.
        setAnimProsgressFlag(needProgress);
        setAnimLoadingFlag(needLoading);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.basesgUrl);
        helper.setModule("api/invoke?SID=BaseApi-PersonalPileInfo");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("applyID", applyId));
        connWebService(new WebListAsset(this, params, helper, 100));
    }

    /**
     * Content view of the title menu popup, built and wired by initTitlePopup.
     */
    View titlePopupView;

    /**
     * 初始化title弹窗
     */
    private void initTitlePopup() {
        // Builds a small title menu with a delete item, which asks for confirmation, and a second
        // item that only closes the menu.
        titlePopupView = LayoutInflater.from(this).inflate(
                R.layout.my_charging_message_titlepop, null);
        titlePopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titlePopupView.findViewById(R.id.myChargingMessagePopdel)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showDeleteConfirm();
                        titlePopup.dismiss();
                    }
                });
        titlePopupView.findViewById(R.id.myChargingMessagePopSet)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        titlePopup.dismiss();
                    }
                });
        titlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                // On dismissal the dim background fades from full to zero opacity over 500ms.
                fadeView(findViewById(R.id.popbg),1.0f, 0.0f);
            }
        });
        titlePopup.setOutsideTouchable(true);
        titlePopup.setFocusable(true);
        titlePopup.setContentView(titlePopupView);
        // With a background drawable set, touches outside the popup close it; without one some
        // platform versions ignore them.
        titlePopup.setBackgroundDrawable(new ColorDrawable());

    }

    /**
     * Asks for confirmation; only confirm calls deletePile, while cancel just closes the dialog.
     */
    private void showDeleteConfirm() {
        final ConfirmDialog dialog = new ConfirmDialog(MyChargingMessageSeeActivity.this);
        dialog.setButtonTexts("确定", "取消");
        dialog.setDescription("确定删除个人桩?");
        dialog.setListener(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                deletePile();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Deletes the pile by applyId through the DelUserPlie service; the reply returns as request
     * 101.
     */
    protected void deletePile() {
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-DelUserPlie");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> webParams = new ArrayList<WebParam>();
        webParams.add(new WebParam("applyID", applyId));
        connWebService(new WebListAsset(this, webParams, webHelper, 101));
    }

    /**
     * Handles results from the charge-mode (888), time-range (818), map (110) and picture editor
     * (2500) screens. A result without data is ignored, so leaving a screen without a choice
     * changes nothing.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int state = -1;
        if (data != null) {
            if (requestCode == 888) { // 充电模式选择
                chargingWay = data.getExtras().getInt("chargingWay");
                // Immediate mode: the timing ranges are hidden and the terminal code is first
                // mapped to a small number (01 to 0 up to 05 to 4, anything else -1) before the
                // hint is set; codes outside 01 to 05 leave the button as it was.
                if (chargingWay == 0) { // 立即充电
                    chargeModeText.setText("立即充电");
                    findViewById(R.id.terDetsTimingLayout).setVisibility(
                            View.GONE);
                    if (pileMessageModel != null) {
                        switch (pileMessageModel.getTerminalStateCode() == null ? "" : pileMessageModel.getTerminalStateCode()) {
                            case "01":
                                state = 0;
                                break;
                            case "02":
                                state = 1;
                                break;
                            case "03":
                                state = 2;
                                break;
                            case "04":
                                state = 3;
                                break;
                            case "05":
                                state = 4;
                                break;

                            default:
                                break;
                        }
                        switch (state) {
                            case 0:
                                actionButton.setTopText("请插枪后刷新页面");
                                setStartButtonState(true, true);
                                break;
                            case 1:
                                actionButton.setTopText("终端使用中，请选择其他终端充电");
                                setStartButtonState(true, true);
                                break;
                            case 2:
                                actionButton.setTopText("终端离网，请选择其他终端充电");
                                setStartButtonState(true, true);
                                break;
                            case 3:
                                actionButton.setTopText("终端使用中，请选择其他终端充电");
                                break;
                            case 4:
                                setStartButtonState(false, false);
                                break;
                            default:
                                break;
                        }

                    }
                } else if (chargingWay == 1) { // 定时充电
                    // Timed mode relabels the button and shows the timing ranges.
                    chargeModeText.setText("定时充电");
                    actionButton.setText("启动定时充电");
                    findViewById(R.id.terDetsTimingLayout).setVisibility(View.VISIBLE);

                    // A list stored under the key times is copied to another key and removed;
                    // otherwise the list submitTiming saved earlier is read back. A non-empty list
                    // replaces timingList and is redrawn.
                    PrefStore preferences = new PrefStore(this);
                    String times = preferences.getString("times", "");
                    if (!TextUtils.isEmpty(times)) {
                        preferences
                                .putString("TerminalDetailsActivity_Times",
                                        times).remove("times")
                                .commit();
                    } else {
                        times = preferences.getString("TerminalDetailsActivity_times", "");
                    }
                    if (times != null && !"".equals(times)) {
                        timingList = (ArrayList<TimingModle>) JSONObject.parseArray(times, TimingModle.class);
                        refreshTimingList();
                    }
                    if (pileMessageModel != null) {
                        switch (pileMessageModel.getTerminalStateCode() == null ? "" : pileMessageModel.getTerminalStateCode()) {
                            case "01":
                                actionButton.setTopText("请插枪后刷新页面并设置充电时间");
                                setStartButtonState(true, true);
                                break;
                            case "02":
                                actionButton.setTopText("终端使用中，请选择其他终端充电");
                                setStartButtonState(true, true);
                                break;
                            case "03":
                                actionButton.setTopText("终端离网，请选择其他终端充电");
                                setStartButtonState(true, true);
                                break;
                            case "04":
                                actionButton.setTopText("终端使用中，请选择其他终端充电");
                                setStartButtonState(true, true);
                                break;
                            case "05":
                                // For a ready terminal (05) the hint asks for a time only while no
                                // stored list was found; with a stored list the hint stays visible
                                // and false goes to the button flag.
                                if (times == null || "".equals(times)) {
                                    actionButton.setTopText("请设置充电时间");
                                    setStartButtonState(true, true);
                                } else {
                                    setStartButtonState(true, false);
                                }
                                break;
                            default:
                                break;
                        }

                    }
                }
            } else if (requestCode == 818) { // 添加充电时间段
                // Each added range gets the next id; startFlag and endFlag mark the day of each
                // end (refreshTimingList reads 0 as today and 1 as tomorrow) and sortingTime fixes
                // its place in the list.
                timingIdCounter++;
                TimingModle timingModle = new TimingModle();
                String fromTime = data.getExtras().getString("startTime");
                String arriveTime = data.getExtras().getString("endTime");
                timingModle
                        .setStartFlag(data.getExtras().getInt("startFlag"));
                timingModle.setEndFlag(data.getExtras().getInt("endFlag"));
                timingModle.setStartTime(fromTime);
                timingModle.setEndTime(arriveTime);
                timingModle.setSortingTime(data.getExtras().getString("sortingTime"));
                timingModle.setId(timingIdCounter);
                timingList.add(timingModle);
                refreshTimingList();

            } else if (requestCode == 110) { // 地址选择
                modifyModel.setLat(data.getExtras().getString("lat"));
                modifyModel.setLng(data.getExtras().getString("lng"));
                latitude = data.getExtras().getString("lat");
                longitude = data.getExtras().getString("lng");
                modifyModel.setPositionProvince(data.getExtras().getString("positionProvince"));
                // An empty or missing city falls back to the province in the record that is
                // submitted; the address shown on screen still joins the raw extras.
                if (data.getExtras().getString("positionCity") != null
                        && !"".equals(data.getExtras().getString("positionCity"))) {
                    modifyModel.setPositionCity(data.getExtras().getString("positionCity"));
                } else {
                    modifyModel.setPositionCity(data.getExtras().getString("positionProvince"));
                }
                modifyModel.setPositionDistrict(data.getExtras().getString("positionDistrict"));
                modifyModel.setPositionDesc(data.getExtras().getString("positionDesc"));
                positionDesc = data.getExtras().getString("positionDesc");
                addressText.setText(data.getExtras().getString("positionProvince")
                        + data.getExtras().getString("positionCity")
                        + data.getExtras().getString("positionDistrict")
                        + data.getExtras().getString("positionDesc"));
            } else if (requestCode == 2500) { //返回图片编辑
                List<ImageDataModel> lists =
                        (List<ImageDataModel>) data.getExtras()
                                .getSerializable("imageList");
                // isFreshFlag "true" makes the previous screen reload once this one closes.
                String isFreshFlag = data.getExtras().getString("isFreshFlag", "");
                if (TextUtils.equals("true", isFreshFlag)) {
                    needRefresh = true;
                }
                // With an empty list the thumbnail and badge are left as they were; imageModels is
                // replaced in either case, so the next edit starts from the returned list.
                if (lists.size() > 0) {
                    ImageLoader.loadImage(stationImage, lists.get(0).getImgUrl(), R.drawable.default_image_circle);
                    ((TextView) findViewById(R.id.pile_ImageNumber)).setText(lists.size() + "");
                }
                imageModels.clear();
                imageModels.addAll(lists);
            }
        }
    }

    /**
     * 设置底部按钮状态
     *
     * @param topTextState
     * @param clickable
     */
    private void setStartButtonState(boolean topTextState, boolean clickable) {
        // The first argument shows or hides the hint above the button; the second goes unchanged
        // to setNoClickButton2. showStartConfirm passes true there while a start is in progress,
        // and among terminal states only 05 passes false.
        actionButton.setVisibleTop(topTextState);
        actionButton.setNoClickButton2(clickable);
    }

    /**
     * 刷新定时列表
     */
    public void refreshTimingList() {
        // Sorts the ranges, sets the button hint for the terminal state and redraws one removable
        // label per range. It reads pileMessageModel, so a record must be loaded. For state 05 a
        // non-empty list gives (false, false) and an empty one (true, true).
        TimingComparator comparator = new TimingComparator();
        // Sorting is plain String order on sortingTime, so "09:00" comes before "21:30" but "9:00"
        // would come after it; this order is also the order submitTiming sends.
        Collections.sort(timingList, comparator);
        timingLayout.removeAllViews();
        switch (pileMessageModel.getTerminalStateCode() == null ? "" : pileMessageModel.getTerminalStateCode()) {
            case "01":
                actionButton.setTopText("请插枪后刷新页面并设置充电时间");
                setStartButtonState(true, true);
                break;
            case "02":
                actionButton.setTopText("终端使用中，请选择其他终端充电");
                setStartButtonState(true, true);
                break;
            case "03":
                actionButton.setTopText("终端离网，请选择其他终端充电");
                setStartButtonState(true, true);
                break;
            case "04":
                actionButton.setTopText("终端使用中，请选择其他终端充电");
                setStartButtonState(true, true);
                break;
            case "05":
                actionButton.setTopText("请设置充电时间");
                if (timingList.size() > 0) {
                    setStartButtonState(false, false);
                } else {
                    setStartButtonState(true, true);
                }
                break;
            case "06":
                actionButton.setTopText("终端使用中，请选择其他终端充电");
                setStartButtonState(true, true);
                break;
            case "07":
                actionButton.setTopText("终端故障，请选择其他终端充电");
                setStartButtonState(true, true);
                break;
            default:
                actionButton.setTopText("终端使用中，请选择其他终端充电");
                setStartButtonState(true, true);
                break;
        }
        for (int i = 0; i < timingList.size(); i++) {

            final TimingModle timing = timingList.get(i);
            final TextView timingTextview = new TextView(this);
            timingTextview.setLineSpacing(TeldUtils.dp2px(3), 1);
            timingTextview.setTextColor(getResources().getColor(R.color.spcolor5));
            timingTextview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final Drawable drawable = getResources().getDrawable(
                    R.drawable.delete_set_teim_nor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            timingTextview.setCompoundDrawables(null, null, drawable, null);
            timingTextview.setBackgroundResource(R.drawable.hollow_round_corners_blue_black_click);
            timingTextview.setCompoundDrawablePadding(TeldUtils.dp2px(4));
            timingTextview.setPadding(TeldUtils.dp2px(4), 0, 0, 0);
            // Tapping a label removes both the view and its range; when the last one goes, the
            // button returns to (true, true).
            timingTextview.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    timingLayout.removeView(timingTextview);
                    timingList.remove(timing);
                    if (timingList.size() == 0) {
                        setStartButtonState(true, true);
                    }
                }
            });
            // Label cases: startFlag below endFlag reads today to tomorrow, both 0 today to today,
            // both 1 tomorrow to tomorrow; any other pair leaves the label empty. substring(0,
            // length) keeps the whole string.
            if (timing.getStartFlag() < timing.getEndFlag()) //跨天
            {
                timingTextview.setText("今天" + timing.getStartTime().substring(0, timing.getStartTime().length())
                        + "-" + "明天" + timing.getEndTime().substring(0, timing.getEndTime().length()));
            } else if (timing.getStartFlag() == timing.getEndFlag() && timing.getStartFlag() == 0) //今天到今天
            {
                timingTextview.setText("今天" + timing.getStartTime().substring(0, timing.getStartTime().length())
                        + "-" + timing.getEndTime().substring(0, timing.getEndTime().length()));
            } else if (timing.getStartFlag() == timing.getEndFlag() && timing.getStartFlag() == 1) //明天到明天
            {
                timingTextview.setText("明天" + timing.getStartTime().substring(0, timing.getStartTime().length())
                        + "-" + timing.getEndTime().substring(0, timing.getEndTime().length()));
            }
            timingLayout.addView(timingTextview);
            // The cast works only after addView, because LinearLayout converts the plain
            // ViewGroup.LayoutParams into its own type when the child is added.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) timingTextview.getLayoutParams();
            layoutParams.topMargin = TeldUtils.dp2px(5);
            layoutParams.bottomMargin = TeldUtils.dp2px(5);
        }

    }


    /**
     * Orders ranges by comparing sortingTime strings with String.compareTo; a null sortingTime on
     * either side throws.
     */
    public class TimingComparator implements Comparator<TimingModle> {

        @Override
        public int compare(TimingModle lhs, TimingModle rhs) {
            return lhs.getSortingTime().compareTo(rhs.getSortingTime());
        }
    }

    /**
     * 显示启动充电界面
     */
    private void showStartConfirm() {
        // Confirms the start; on confirm it shows the countdown popup, puts the button in its
        // in-progress state, posts the first tick one second later and sends the immediate or
        // timed start request by chargingWay. Cancel only closes the dialog.
        final ConfirmDialog dialog = new ConfirmDialog(MyChargingMessageSeeActivity.this);
        dialog.setButtonTexts("确定", "取消");
        if (chargingWay == 0) {
            dialog.setDescription("确定启动充电？");
        } else {
            dialog.setDescription("确定启动定时充电？");
        }
        dialog.setListener(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                loadingPopup.showAtLocation(editButton,
                        Gravity.BOTTOM, 0, 0);
                // Per-tick angle: 360 / 60 = 6 degrees, so the ring fills as the seconds run out.
                float shouldAngel = 360f / countdownSeconds;

                resultTimeText.setText(countdownSeconds + "");
                progressView.setCurAngelValue(0);
                actionButton.setText("充电启动中...");
                actionButton.setNoClickButton2(true);
                Message msg = new Message();
                msg.obj = shouldAngel;
                msg.what = 0;

                countdownHandler.sendMessageDelayed(msg, 1000);
                if (chargingWay == 0) {// 启动充电请求

                    startCharge("");
                } else { // 启动定时充电请求
                    // submitTiming may stop at a toast without sending anything when no usable
                    // range exists.
                    submitTiming();
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 提交定时充电
     */
    protected void submitTiming() {
        // Builds timeRange as start#end pairs joined by ", ": a range with no start (--:--) is
        // skipped and one with no end is sent as start#. Example: 08:00-10:00 plus 22:00 with no
        // end build "08:00#10:00, 22:00#, " and, after trimming, "08:00#10:00, 22:00#".
        String timeRanger = "";
        for (int i = 0; i < timingList.size(); i++) {
            TimingModle timing = timingList.get(i);
            if (timing.getStartTime().equals("--:--")) {
                continue;
            } else if (timing.getEndTime().equals("--:--")) {
                timeRanger += timing.getStartTime() + "#";
            } else {
                timeRanger += timing.getStartTime() + "#" + timing.getEndTime();
            }
            timeRanger += ", ";
        }
        // Below 4 characters no range was added, since each added range brings at least its start,
        // # and the separator; otherwise the trailing ", " is cut off.
        if (timeRanger.length() < 4) {
            TeldUtils.showCustomToast(MyChargingMessageSeeActivity.this, "请设置充电时间!", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        } else {
            timeRanger = timeRanger.substring(0, timeRanger.length() - 2);
            // The whole list is saved before sending, so choosing timed mode again later reads it
            // back.
            PrefStore preferences = new PrefStore(this);
            preferences
                    .putString("TerminalDetailsActivity_times",
                            JSONArray.toJSON(timingList).toString())
                    .commit();
            startCharge(timeRanger);
        }
    }

    /**
     * 请求启动充电信息
     *
     * @param timeRanger
     */
    private void startCharge(String timeRanger) {
        // Sends nothing when no user is logged in; the base overlays are switched off because the
        // countdown popup is already on screen.
        if (AppState.userInfo != null) {
            setAnimLoadingFlag(false);
            setAnimProsgressFlag(false);
            WebHelper webHelper = new WebHelper();
            webHelper.setServiceIp(UrlConfig.basesgUrl);
            webHelper.setMethod(WebHelper.WebMethod.POST);

            webHelper.setNeedSIDFlag(1);
            List<WebParam> webParams = new ArrayList<WebParam>();
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("source", "app");
                params.put("merchantCode", "");
                params.put("companyId", "");
                // 得到定位信息
                AMapLocation locationInfo = LocationHelper
                        .getCurrentLocation(this);
                // Without a location fix lng and lat are sent as empty strings.
                if (locationInfo != null) {
                    params.put("lng", "" + locationInfo.getLongitude());
                    params.put("lat", "" + locationInfo.getLatitude());
                } else {
                    params.put("lng", "");
                    params.put("lat", "");
                }
                // 得到定位信息
                params.put("sourceType", "1");
                params.put("terminalCode", terminalCode);
                params.put("thirdpartyOrderCode", "");
                // chargingWay picks the endpoint, and only the timed one receives timeRange.
                if (chargingWay == 0) {
                    webHelper.setModule("api/invoke?SID=BaseApi-ChargeImmediately");
                } else {
                    webHelper.setModule("api/invoke?SID=BaseApi-ChargeWithTimer");
                    params.put("timeRange", timeRanger);
                }
                params.put("deviceID", TeldUtils.getDeviceId(this));
                JSONObject object = new JSONObject();
                object.putAll(params);
                // The whole parameter map is serialised to JSON and passed through
                // CipherUtil.encryptWithKey with a newly generated random string before being sent
                // as param.
                webParams.add(new WebParam(
                        "param", CipherUtil.encryptWithKey(object.toJSONString(),
                        CipherUtil.generateRandomString())));
                backAllowed = false;
                // The connection timeout equals the countdown: 60 × 1000 = 60000 ms.
                webHelper.setConnTimeOut(countdownSeconds * 1000);
                connWebService(webHelper, webParams, 102);
            } catch (Exception e) {
            }
        }
    }

    /**
     * For the start request only back navigation is re-enabled, and the countdown keeps running
     * until its own timeout branch stops it; other codes use the base error handling.
     */
    @Override
    public void requestJsonOnError(int requestCode, WebListAsset asset) {
        if (102 == requestCode) {
            backAllowed = true;
        } else {
            super.requestJsonOnError(requestCode, asset);
        }
    }

    /**
     * Ignored entirely while a start is in progress; otherwise, if needRefresh is set, RESULT_OK
     * with refreshFlag is attached before the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (backAllowed) {
            if (needRefresh) {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putBoolean("refreshFlag", true);
                intent.putExtras(b);
                setResult(RESULT_OK, intent);
            }
            super.onBackPressed();
        }

    }

    /**
     * 渐隐动画
     *
     * @param toAlpha
     */
    private void fadeView(final View view, float fromAlpha, final float toAlpha) {
        // Plays a 500ms alpha animation from fromAlpha to toAlpha; the view is made visible when
        // it starts and fillAfter keeps the final alpha, so fading to 0 leaves the view visible
        // but transparent.
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        alphaAnimation.setDuration(500);
        set.addAnimation(alphaAnimation);
        set.setFillAfter(true);
        view.startAnimation(set);
    }

    /**
     * 登录过期对话框
     */
    private void showLoginExpired() {
        // Offers to log in again; confirm opens LoginActivity, cancel closes the dialog and calls
        // onResume.
        final ConfirmDialog dialog = new ConfirmDialog(MyChargingMessageSeeActivity.this);
        dialog.setDescription("您的登录信息已失效，请重新登录");
        dialog.setLocked(false);
        dialog.setButtonTexts("去登录", "取消");
        dialog.setListener(new ConfirmCallback() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
                startNextActivity(new Bundle(), LoginActivity.class);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();

                try {
                    onResume();
                } catch (Exception e) {
                }
            }
        });

        dialog.show();
    }

    /**
     * 显示未支付订单的对话框
     *
     * @param unpaidList
     */
    private void showUnpaidDialog(final List<NoPay> unpaidList) {
        // Nothing is shown for a null list. Confirm goes to the charge records when more than one
        // order is unpaid, otherwise to the payment screen with the first order's id.
        if (unpaidList != null) {
            final ConfirmDialog dialog = new ConfirmDialog(MyChargingMessageSeeActivity.this);
            dialog.setButtonTexts("去支付", "暂不支付");
            dialog.setDescription("您有未支付的充电订单，完成支付后才能启动充电。");
            dialog.setListener(new ConfirmCallback() {

                @Override
                public void onConfirm() {
                    if (unpaidList.size() > 1) //多笔未支付，进入消费记录
                    {
                        startNextActivity(null, ChargeRecordActivity.class);
                    } else //一笔未支付，直接进入支付界面
                    {
                        Bundle b = new Bundle();
                        b.putString("orderId", unpaidList.get(0).getOrderId());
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
     * Single-button dialog showing the given message; both callbacks only close it.
     */
    private void showMessageDialog(final String message) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.lockWithConfirmText("确定");
        dialog.setLocked(true);
        dialog.setDescription(message);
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

    /**
     * Confirm records a customer-service click event tagged chargeFailed, then dials
     * AppState.customerServicePhone with ACTION_CALL and plays a slide transition.
     */
    private void showServiceDialog(String message) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("联系客服", "取消");
        dialog.setDescription(message);
        dialog.setListener(new ConfirmCallback() {

            @Override
            public void onConfirm() {
                //客服电话事件
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("cateItemType", "chargeFailed");
                EventTracker.trackEventWithParams(MyChargingMessageSeeActivity.this,
                        getString(R.string.id_userCenter_customService_click),
                        map);
                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + AppState.customerServicePhone));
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

    /**
     * Prepares the read-only display from pileMessageModel: empty values show as 未填写, business
     * hours default to the full day, and the parking fee description gets the placeholder only
     * when parking is paid (parkFreeFlag "0"). Any text typed into the fields is overwritten.
     */
    private void fillDefaults() {
        if (TextUtils.isEmpty(pileMessageModel.getPositionOther()) || pileMessageModel.getPositionOther() == null) {
            detailedAddressEdit.setText("未填写");
        } else {
            detailedAddressEdit.setText(pileMessageModel.getPositionOther());
        }
        if (TextUtils.isEmpty(stationName) || stationName == null) {
            nameEdit.setText("未填写");
        } else {
            nameEdit.setText(stationName);
        }
        if (TextUtils.isEmpty(pileMessageModel.getPriceDesc()) || pileMessageModel.getPriceDesc() == null) {
            unitPriceEdit.setText("未填写");
        } else {
            unitPriceEdit.setText(pileMessageModel.getPriceDesc());
        }
        if (TextUtils.isEmpty(pileMessageModel.getBusinessTime()) || pileMessageModel.getBusinessTime() == null) {
            businessHoursText.setText("00:00 至 24:00");
        } else {
            businessHoursText.setText(pileMessageModel.getBusinessTime());
        }
        if (TextUtils.isEmpty(pileMessageModel.getLinkManName()) || pileMessageModel.getLinkManName() == null) {
            contactsEdit.setText("未填写");
        } else {
            contactsEdit.setText(pileMessageModel.getLinkManName());
        }
        if (TextUtils.isEmpty(pileMessageModel.getLinkManTel()) || pileMessageModel.getLinkManTel() == null) {
            contactNumberEdit.setText("未填写");
        } else {
            contactNumberEdit.setText(pileMessageModel.getLinkManTel());
        }
        if (TextUtils.isEmpty(pileMessageModel.getPayType()) || pileMessageModel.getPayType() == null) {
            payWaysText.setText("未填写");
        } else {
            payWaysText.setText(pileMessageModel.getPayType());
        }

        if (TextUtils.isEmpty(pileMessageModel.getParkNO()) || pileMessageModel.getParkNO() == null) {
            parkingNumberEdit.setText("未填写");
        } else {
            parkingNumberEdit.setText(pileMessageModel.getParkNO());
        }

        // With free parking the description is set straight from the record, even when it is
        // empty.
        if (TextUtils.equals("0", parkFreeFlag) && TextUtils.isEmpty(pileMessageModel.getParkPriceDesc())) {
            parkingDescEdit.setText("未填写");
        } else {
            parkingDescEdit.setText(pileMessageModel.getParkPriceDesc());
        }


    }

    /**
     * Removes the placeholders of fillDefaults before editing: each field whose record value is
     * empty is cleared, judged by the record and not by the field's current text; business hours
     * go back to the full day instead of empty.
     */
    private void clearEmptyFields() {
        if (TextUtils.isEmpty(pileMessageModel.getPositionOther())) {
            detailedAddressEdit.setText("");
        }
        if (TextUtils.isEmpty(pileMessageModel.getPriceDesc())) {
            unitPriceEdit.setText("");
        }
        if (TextUtils.isEmpty(pileMessageModel.getBusinessTime())) {
            businessHoursText.setText("00:00 至 24:00");
        }
        if (TextUtils.isEmpty(pileMessageModel.getLinkManName())) {
            contactsEdit.setText("");
        }
        if (TextUtils.isEmpty(pileMessageModel.getLinkManTel())) {
            contactNumberEdit.setText("");
        }
        if (TextUtils.isEmpty(pileMessageModel.getPayType())) {
            payWaysText.setText("");
        }
        if (TextUtils.isEmpty(pileMessageModel.getParkNO())) {
            parkingNumberEdit.setText("");
        }
        if (TextUtils.isEmpty(pileMessageModel.getParkPriceDesc())) {
            parkingDescEdit.setText("");
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The activity is the single watcher for all seven fields, so any change re-evaluates every
     * clear button: VISIBLE when its field has text, INVISIBLE, which keeps its space, when empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(detailedAddressEdit.getText().toString())) {
            findViewById(R.id.clearImage_detailed).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.clearImage_detailed).setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(nameEdit.getText().toString())) {
            findViewById(R.id.clearImage_name).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.clearImage_name).setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(contactsEdit.getText().toString())) {
            findViewById(R.id.clearImage_contact_name).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.clearImage_contact_name).setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(contactNumberEdit.getText().toString())) {
            findViewById(R.id.clearImage_contact_phone).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.clearImage_contact_phone).setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(unitPriceEdit.getText().toString())) {
            findViewById(R.id.clearImage_charge_fee).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.clearImage_charge_fee).setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(parkingDescEdit.getText().toString())) {
            findViewById(R.id.clearImage_desc).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.clearImage_desc).setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(parkingNumberEdit.getText().toString())) {
            findViewById(R.id.clearImage_park_number).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.clearImage_park_number).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Registers the activity on the seven inputs; each call adds it again, so a field can hold the
     * watcher twice, and since the callback only sets visibility a repeat just does the same work
     * again.
     */
    private void addTextWatchers() {
        detailedAddressEdit.addTextChangedListener(this);
        nameEdit.addTextChangedListener(this);
        contactNumberEdit.addTextChangedListener(this);
        unitPriceEdit.addTextChangedListener(this);
        parkingDescEdit.addTextChangedListener(this);
        parkingNumberEdit.addTextChangedListener(this);
        contactsEdit.addTextChangedListener(this);
    }

    /**
     * GONE, unlike the INVISIBLE used while editing, also removes the buttons' space in the
     * read-only display.
     */
    private void hideClearButtons() {
        findViewById(R.id.clearImage_detailed).setVisibility(View.GONE);
        findViewById(R.id.clearImage_name).setVisibility(View.GONE);
        findViewById(R.id.clearImage_contact_name).setVisibility(View.GONE);
        findViewById(R.id.clearImage_contact_phone).setVisibility(View.GONE);
        findViewById(R.id.clearImage_charge_fee).setVisibility(View.GONE);
        findViewById(R.id.clearImage_desc).setVisibility(View.GONE);
        findViewById(R.id.clearImage_park_number).setVisibility(View.GONE);
    }

    /**
     * Routes all seven clear buttons to onClick, which empties the matching field.
     */
    private void bindClearListeners() {
        findViewById(R.id.clearImage_detailed).setOnClickListener(this);
        findViewById(R.id.clearImage_name).setOnClickListener(this);
        findViewById(R.id.clearImage_contact_name).setOnClickListener(this);
        findViewById(R.id.clearImage_contact_phone).setOnClickListener(this);
        findViewById(R.id.clearImage_charge_fee).setOnClickListener(this);
        findViewById(R.id.clearImage_desc).setOnClickListener(this);
        findViewById(R.id.clearImage_park_number).setOnClickListener(this);
    }

    /**
     * Confirm opens the deposit page with the amount from the account reply; cancel only closes
     * the dialog.
     */
    private void showDepositDialog(final String depositPrice) {
        final ConfirmDialog dialog = new ConfirmDialog(MyChargingMessageSeeActivity.this);
        dialog.setDescription("您需要交押金后，才能启动充电");
        dialog.setLocked(false);
        dialog.setButtonTexts("交押金","取消");
        dialog.setListener(new ConfirmCallback() {

            @Override
            public void onConfirm() {

                Bundle b = new Bundle();
                b.putString("depositPrice",depositPrice);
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
    /**
     * Shows the server's error message; confirm opens the balance top-up page and cancel only
     * closes the dialog.
     */
    private void showTopUpDialog(final String message)
    {
        final ConfirmDialog dialog = new ConfirmDialog(MyChargingMessageSeeActivity.this);
        dialog.setButtonTexts("去充值", "取消");
        dialog.setDescription(message);
        dialog.setListener(new ConfirmCallback() {

            @Override
            public void onConfirm() {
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
}
