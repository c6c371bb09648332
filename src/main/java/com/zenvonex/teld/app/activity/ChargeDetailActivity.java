/*
 * Shows the details of one charging order and lets the user act on it. onCreate reads the order id
 * and flags from the intent, binds the views, and posts the detail request, whose JSON reply comes
 * back through callJsonBack under request code 12. handleDetailResponse parses the reply into
 * chargeDetail and its side models, then fills the page through fillTimeOutInfo, fillDetail and
 * showOrderTypeViews. Those calls fire follow-up requests (stop reason 104, comment check 103, car
 * guess 101, park ticket 202), and each reply is routed by its code through callJsonBack or
 * requestJsonOnError. A worker thread checks a bill page address and hands the result to
 * messageHandler on the main thread before the embedded web view loads it. Most click handlers
 * read chargeDetail when tapped, so they expect a detail to have loaded already.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.BaseWebViewActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.customerservice.CustomerServiceActivity;
import com.zenvonex.teld.app.adapter.ChargeDetailCarAdapter;
import com.zenvonex.teld.app.adapter.ChargeDetailTimeAdapter;
import com.zenvonex.teld.app.adapter.ChargeTimeCostAdapter;
import com.zenvonex.teld.app.adapter.LockTimeAdapter;
import com.zenvonex.teld.app.bean.CarSpeculateModel;
import com.zenvonex.teld.app.bean.CarTypeConfirmModel;
import com.zenvonex.teld.app.bean.CarTypeDataModel;
import com.zenvonex.teld.app.bean.CarTypeModel;
import com.zenvonex.teld.app.bean.ChargeDetialAboutTimeModel;
import com.zenvonex.teld.app.bean.ChargeDetialModel;
import com.zenvonex.teld.app.bean.ChargeOrderChargeInfoModel;
import com.zenvonex.teld.app.bean.ChargeTimeOutBean;
import com.zenvonex.teld.app.bean.ChargeTimeOutInfo;
import com.zenvonex.teld.app.bean.ChargelockInfoModel;
import com.zenvonex.teld.app.bean.EntranceBean;
import com.zenvonex.teld.app.bean.GetParkTicketBean;
import com.zenvonex.teld.app.bean.StopChargeRasonModel;
import com.zenvonex.teld.app.callback.ErrorCallback;
import com.zenvonex.teld.app.dialogFragment.parkTicket.ParkInfoNoticeDialog;
import com.zenvonex.teld.app.dialogFragment.parkTicket.ParkInfoUsedDialog;
import com.zenvonex.teld.app.messageEvent.OrderStateEvent;
import com.zenvonex.teld.app.teldwebview.BaseTeldWebChromeClientHelper;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.DecimalUtil;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.ShareHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.AutofitTextView;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.TeldWebView;
import com.zenvonex.teld.libs.util.AesUtil;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebHelper.WebMethod;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.listview.XScrollView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充电详情<br/>
 */
@SuppressLint("ResourceAsColor")
public class ChargeDetailActivity extends BaseWebViewActivity implements
        ErrorCallback, XScrollView.IXScrollViewListener {
    private ListView timeFrameList;
    private TextView startTimeText, endTimeText;
    private TextView payStateText, electricityText, chargeTimeText, havePayText,
            payTypeText, unitText, payAccountText, moneyText, timeIntervalText;
    private TextView balanceText;
    private TextView iousText, voucherText;
    private LinearLayout iousLayout, voucherLayout, balanceLayout,
            payCombinedLayout, couponLayout, appointmentLayout, chargeInfoLayout, chargePayInfoLayout;
    private Button orderCopyButton;
    private RelativeLayout guessCarLayout, terminalLayout, solutionLayout;
    private LinearLayout chargeTimeOutDetailLayout, chargeTimeOutPayLayout;
    private Button topRightButton;
    private ShareHelper sharePopup;
    private TextView chargingCostText;
    private LinearLayout timeFrameLayout;
    private LinearLayout thirdPartyLayout;
    private TextView thirdPartyText;
    private TextView thirdPartyMoneyText;
    private TextView couponDiscountText;
    private TextView thirdPartyDiscountText;
    private TextView thirdPartyActualText;
    private Button payButton;
    private TextView guessCarModelText, guessCarModelButton, yesButton;
    private ImageView guessCarImage;

    private TextView appointmentCostText, appointmentTimeText, appointmentStartText;
    private LinearLayout appointmentInfoLayout;
    private LinearLayout lockCostLayout;

    private TextView lockCostText;
    private ListView lockCostList;
    private TextView totalText;
    private ListView rangeList;
    private LinearLayout timingLayout;
    private ChargeTimeCostAdapter chargeRangeAdapter;
    /**
     * Tracks whether the fee-range list is expanded. Only the fee-total click handler flips it,
     * and the same handler swaps the arrow icon to match.
     */
    private boolean timeListExpanded = false;
    private TextView orderNoText, stationNameText, orderFromText, terminalCodeText,
            parkNameText, chargeModeText, chargeStopText, solutionText;
    /**
     * Picked once in initViews as 0 or 1. The value 1 selects share image type 1 and the first
     * share page; 0 selects image type 2 and the second page.
     */
    private int shareStyleIndex;
    private View thirdPartyDivider;
    private XScrollView scrollView;
    private View contentView;
    /**
     * Fee ranges taken from the rangeCharge array in the detail reply. A missing or unparsable
     * array is replaced by an empty list, so later size checks never see null.
     */
    private List<ChargeDetialAboutTimeModel> rangeCharge = new ArrayList<>();
    public final String className = this.getClass().getSimpleName();
    /**
     * Main order model from the last successful detail reply, and null until then. The share, back
     * and park-ticket handlers check for null; the other handlers expect it to be set.
     */
    private ChargeDetialModel chargeDetail;
    /**
     * The detail passed to urlCheckTask. That task reads the order id and the start and end times
     * from it on a worker thread.
     */
    private ChargeDetialModel pendingDetail;
    /**
     * When the intent sets this, the first detail request waits 2000 ms. loadChargeDetail clears
     * it at once, so every later load is sent without delay.
     */
    private boolean fromXin = false;

    /**
     * Filled from the detail reply and handed to the comment screen when the pay button acts as
     * the comment entry.
     */
    private String stationId;// 电站id

    /**
     * Order id from the intent extra "id". Most requests on this screen are keyed by it; car
     * confirmation and ticket use read the id from chargeDetail instead.
     */
    String orderId;
    /**
     * Bill page address built by urlCheckTask. messageHandler loads it, and the web view client
     * reloads it whenever the page tries to navigate.
     */
    String webUrl;
    /**
     * Type extra from the intent, passed unchanged to the payment screen. The layout logic
     * branches on chargeDetail.getOrderType() instead.
     */
    private int orderType = 0;

    private TeldWebView webView;
    private RelativeLayout webViewLayout;
    private ProgressBar webProgress;

    private ProgressBar stopProgress, guessCarProgress;
    /**
     * A preferences store. Here it only keeps the web view's content height under the key
     * WebViewHight.
     */
    private PrefStore eventTracker;

    /**
     * The last detail request, kept so the failure view can resend exactly that request.
     */
    private WebListAsset requestAsset;
    /**
     * Counts detail requests while needMoreThanOnce is set. handleDetailResponse keeps retrying a
     * failed reply while this count is at most 3.
     */
    private int requestCount = 0;
    /**
     * Time the last counted detail request was made. Retries are spaced so that each one goes out
     * at least 2000 ms after it.
     */
    private long requestTime;
    /**
     * Intent flag NEED_MORE_THAN_ONCE_REQUEST. It turns on the retry loop for failed detail
     * replies.
     */
    private boolean needMoreThanOnce;

    /**
     * After a successful reply this is not null: missing or bad lockInfo JSON is replaced by an
     * empty model.
     */
    private ChargelockInfoModel lockInfo;
    /**
     * Filled the same way as lockInfo: missing or bad orderChargeInfo JSON is replaced by an empty
     * model.
     */
    private ChargeOrderChargeInfoModel orderChargeInfo;
    /**
     * Candidates from the car-guess reply. Index 0 is the candidate named in the prompt and the
     * one the yes button confirms.
     */
    private List<CarSpeculateModel> guessCarModels;
    public PopupWindow carModelPopup;
    /**
     * Set when the candidate popup is shown and cleared by its dismiss listener. A successful
     * confirmation reply dismisses the popup only while this is true.
     */
    private boolean carModelPopupShown = false;
    /**
     * Car type records read from the local database in onCreate. Each record's carType string is a
     * JSON array of types, searched by id to find a model image.
     */
    private List<CarTypeDataModel> carTypeDataList;
    /**
     * Brand and model of the choice waiting for confirmation. A successful confirmation shows them
     * and copies them into ChargeRecordActivity's static fields.
     */
    public String guessCarName, guessCarModel;
    private ConfirmDialog stopReasonDialog, retryPayDialog;

    /**
     * Set only for type 7 orders whose reply contains timeoutInfo. For those orders, fillDetail
     * uses its total money as the order total.
     */
    private ChargeTimeOutInfo timeOutInfo;

    /**
     * Makes the first onResume skip its reload, because onCreate has already sent the detail
     * request.
     */
    private boolean firstResume = true;
    /**
     * Set just before the car chooser opens and cleared when a confirmation succeeds. While it is
     * set, onResume does not reload the detail over the pending choice.
     */
    private boolean waitingCarChoice = false; // 车型选择等待
    private ImageView parkTicketImage;// 车位券图片
    /**
     * Cleared once the bill page has loaded. After that, refreshes keep the loaded page instead of
     * checking the URL again.
     */
    private boolean needLoadWebView = true;// 是否需要重新load webview
    /**
     * Set from the detail's direct-current flag before urlCheckTask runs. It decides whether the
     * last URL argument is "1" or "0".
     */
    private boolean isDirectCurrent = true;// 是直流还是交流
    /**
     * Becomes true when the comment check reports the order as already commented, or when the
     * order is type 7. While true, a tap on the pay button never opens the comment screen.
     */
    private boolean payPending = false;// 是否能够评论

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up any view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_detial_info);
        eventTracker = new PrefStore(this);

        // Reading the extras assumes the intent carries a bundle; without one, these calls throw
        // before anything else is set up.
        orderId = getIntent().getExtras().getString("id");
        fromXin = getIntent().getExtras().getBoolean("isXin");
        orderType = getIntent().getExtras().getInt("type");
        needMoreThanOnce = getIntent().getBooleanExtra("NEED_MORE_THAN_ONCE_REQUEST", false);

        initViews();
        // Shows the full loading view and turns the progress spinner off for the first request.
        // Later reloads pass showDialog false and stay quiet.
        setAnimProsgressFlag(false);
        teldBaseLayout.showLoading();
        EventTracker.trackEvent(this, getString(R.string.id_chargeDetail_show));
        loadChargeDetail(orderId, true);
        // Clears the brand shared with ChargeRecordActivity. It is set again only when a car-model
        // confirmation succeeds.
        ChargeRecordActivity.selectedCarBrandName = "";
        // Loaded once here. Both the confirmed-model and guessed-model image lookups read this
        // list.
        carTypeDataList = DbHelper.findAll2(this, CarTypeDataModel.class);
        // Registers for String events such as the park-ticket use action. onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first reloads the detail quietly, for example on return from the
        // payment or comment screen. The reload is skipped while a car choice is pending, because
        // the chooser's result triggers a confirmation instead.
        if (!firstResume) {
            if (!waitingCarChoice) {
                loadChargeDetail(orderId, false);
            }
        }
        // Cleared after the check, so only the very first resume is skipped.
        firstResume = false;
    }

    /**
     * Binds each view and wires the click handlers once, before any detail exists. The handlers
     * therefore read chargeDetail and the guess list only when tapped.
     */
    private void initViews() {
        TeldAppUtils.setupTopBar(this, "订单详情");
        findViewById(R.id.topbar_title).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        // The detail layout is inflated separately and given to XScrollView. Most lookups
        // therefore go through contentView, while the top bar, pay button, share backdrop and
        // feedback views come from the activity layout.
        scrollView = (XScrollView) findViewById(R.id.scroll_view);
        scrollView.requestFocus();
        // Pull to refresh calls onRefresh through the listener set below.
        scrollView.setPullRefreshEnable(true);
        scrollView.setAutoLoadEnable(true);
        scrollView.setIXScrollViewListener(this);
        contentView = LayoutInflater.from(this).inflate(
                R.layout.adapter_charge_detail, null);
        // Must run before the contentView lookups are used, since the scroll view now hosts that
        // layout.
        scrollView.setView(contentView);
        scrollView.setVisibility(View.VISIBLE);
        parkTicketImage = (ImageView) findViewById(R.id.park_ticket_iv);

        // 订单来源
        orderFromText = (TextView) contentView
                .findViewById(R.id.chargeDetailFrom);
        // 订单号
        orderNoText = (TextView) contentView
                .findViewById(R.id.chargeDetialOrderNO);
        // 站名
        stationNameText = (TextView) contentView
                .findViewById(R.id.chargeDetialName);
        // 终端编号
        terminalCodeText = (TextView) contentView
                .findViewById(R.id.chargeDetialTerminalNO);
        terminalLayout = (RelativeLayout) contentView
                .findViewById(R.id.chargeDetialTerminalLayout);
        // 车位编号
        parkNameText = (TextView) contentView
                .findViewById(R.id.chargeDetialParkingNO);
        // 充电模式
        chargeModeText = (TextView) contentView
                .findViewById(R.id.chargeDetialChargeMode);
        // 费用区间/其他时间段费用
        rangeList = (ListView) contentView.findViewById(R.id.chargeDetiallist);
        // 充电时长
        chargeTimeText = (TextView) contentView
                .findViewById(R.id.chargeDetialTime);
        // 充电电量
        electricityText = (TextView) contentView
                .findViewById(R.id.chargeDetialElectricity);
        couponLayout = (LinearLayout) contentView
                .findViewById(R.id.chargeDetialCouponLayout);
        // 赊欠
        iousLayout = (LinearLayout) contentView
                .findViewById(R.id.chargeDetialIousLayout);
        iousText = (TextView) contentView.findViewById(R.id.chargeDetialIous);
        // 余额
        balanceText = (TextView) contentView
                .findViewById(R.id.chargeDetialBalance);
        // 第三方
        thirdPartyLayout = (LinearLayout) contentView
                .findViewById(R.id.chargeDetialThirdPartyLayout);
        thirdPartyDivider = contentView
                .findViewById(R.id.chargeDetialThirdPartyLayout_divide_line);
        thirdPartyText = (TextView) contentView
                .findViewById(R.id.chargeDetialThirdParty);
        thirdPartyMoneyText = (TextView) contentView
                .findViewById(R.id.chargeDetialThirdPartyMoney);
        // 第三方支付优惠金额
        thirdPartyDiscountText = (TextView) contentView
                .findViewById(R.id.chargeDetialThirdPartyDiscountMoney);
        // 第三方支付实际支付金额
        thirdPartyActualText = (TextView) contentView
                .findViewById(R.id.chargeDetialThirdPartyActualMoney);
        // 优惠券金额
        couponDiscountText = (TextView) contentView
                .findViewById(R.id.chargeDetialCouponDiscountMoney);
        // 实际费用
        moneyText = (TextView) contentView.findViewById(R.id.chargeDetialMoney);
        timeFrameLayout = (LinearLayout) contentView
                .findViewById(R.id.chargeDetialTimeFrame);
        // 时间轴
        timeFrameList = (ListView) contentView
                .findViewById(R.id.chargeDetialTimeFrameList);
        // Keeps the nested time list from taking focus away from the scroll view.
        timeFrameList.setFocusable(false);

        // 开始时间
        startTimeText = (TextView) contentView
                .findViewById(R.id.chargeDetialStartTime);
        // 结束时间
        endTimeText = (TextView) contentView
                .findViewById(R.id.chargeDetialEndTime);
        // 支付状态
        payStateText = (TextView) contentView
                .findViewById(R.id.chargeDetialPayState);
        // 支付账户
        payAccountText = (TextView) contentView
                .findViewById(R.id.chargeDetialPayAccount);
        // 需付
        havePayText = (TextView) contentView
                .findViewById(R.id.chargeDetialHavePay);

        webView = (TeldWebView) contentView.findViewById(R.id.webWebview);
        webProgress = (ProgressBar) contentView
                .findViewById(R.id.webWebviewPb);

        // 代金券
        voucherText = (TextView) contentView
                .findViewById(R.id.chargeDetialVoucher);
        voucherLayout = (LinearLayout) contentView
                .findViewById(R.id.chargeDetialVoucherLayout);

        // 余额
        balanceLayout = (LinearLayout) contentView
                .findViewById(R.id.chargeDetialBalanceLayout);
        payCombinedLayout = (LinearLayout) contentView
                .findViewById(R.id.payCombinedLayout);

        timingLayout = (LinearLayout) contentView
                .findViewById(R.id.timingLayout);
        // 支付方式
        payTypeText = (TextView) contentView
                .findViewById(R.id.chargeDetialPayType);
        unitText = (TextView) contentView.findViewById(R.id.chargeDetialUnit);
        // 总费用
        timeIntervalText = (TextView) contentView
                .findViewById(R.id.chargeDetialTimeInterval);

        // 猜车型
        guessCarLayout = (RelativeLayout) contentView
                .findViewById(R.id.guessCarLayout);
        guessCarModelText = (TextView) contentView
                .findViewById(R.id.guessCarModelText);
        guessCarModelButton = (TextView) contentView
                .findViewById(R.id.guessCarModelButton);
        guessCarImage = (ImageView) contentView.findViewById(R.id.guessCarImage);
        yesButton = (TextView) contentView.findViewById(R.id.yesButton);
        guessCarProgress = (ProgressBar) contentView
                .findViewById(R.id.guessCarPb);

        chargingCostText = (TextView) contentView
                .findViewById(R.id.chargingCostText);

        appointmentLayout = (LinearLayout) contentView
                .findViewById(R.id.appointmentServiceLayout);
        appointmentCostText = (TextView) contentView
                .findViewById(R.id.appointmentServiceCostText);
        appointmentInfoLayout = (LinearLayout) contentView
                .findViewById(R.id.appointmentServiceInfoLayout);
        appointmentTimeText = (TextView) contentView
                .findViewById(R.id.appointmentServiceTimeText);
        appointmentStartText = (TextView) contentView
                .findViewById(R.id.appointmentServiceStartTimeText);

        lockCostLayout = (LinearLayout) contentView
                .findViewById(R.id.lockCostLayout);
        lockCostText = (TextView) contentView.findViewById(R.id.lockCostText);
        lockCostList = (ListView) contentView.findViewById(R.id.lockCostInfoList);
        totalText = (TextView) contentView.findViewById(R.id.totalText);

        chargeStopText = (TextView) contentView
                .findViewById(R.id.chargeStopText);
        stopProgress = (ProgressBar) contentView
                .findViewById(R.id.chagingStopPb);
        solutionLayout = (RelativeLayout) contentView
                .findViewById(R.id.chargeSolutionLayout);
        TextView helpText = (TextView) contentView
                .findViewById(R.id.chargeSolutionText);
        solutionText = helpText;
        // The fee-range list starts collapsed; tapping the fee total expands it.
        rangeList.setVisibility(View.GONE);

        chargeInfoLayout = (LinearLayout) contentView.findViewById(R.id.charge_info_ll);
        chargePayInfoLayout = (LinearLayout) contentView.findViewById(R.id.charge_pay_info_ll);

        // 详情
        chargeTimeOutDetailLayout = (LinearLayout) contentView.findViewById(R.id.charge_time_out_info_detail_ll);

        // 支付
        chargeTimeOutPayLayout = (LinearLayout) contentView.findViewById(R.id.charge_time_out_pay_info_ll);

        /** 猜车型 */
        guessCarModelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button shows this text only after updateGuessCar found candidates. Any other
                // text, such as confirm-model or change-model, goes straight to the car chooser.
                if ("不是".equals(guessCarModelButton.getText().toString())) {
                    // With several candidates, an extra "other" entry with empty id fields is
                    // appended and the list is offered in a popup at the bottom of the background
                    // view. With a single candidate the chooser opens directly.
                    if (guessCarModels.size() > 1) {
                        CarSpeculateModel carModel = new CarSpeculateModel();
                        carModel.setCarBrandlName("其他车型");
                        carModel.setAccuracyRate("");
                        carModel.setCarModelID("");
                        carModel.setCarModelName("");
                        guessCarModels.add(carModel);
                        showCarModelPopup(guessCarModels);
                        // Fades the shared pop_layout backdrop in before the popup appears. The
                        // popup's dismiss listener fades it out again.
                        animatePopup(findViewById(R.id.pop_layout), 0, 1);
                        carModelPopupShown = true;
                        carModelPopup.showAtLocation(
                                (View) findViewById(R.id.chargedetail_bg),
                                Gravity.BOTTOM, 0, 0);
                    } else {
                        // Set before leaving so that onResume skips the reload. The chooser's
                        // reply comes back through onActivityResult with request code 1.
                        waitingCarChoice = true;
                        Bundle data = new Bundle();
                        data.putInt("isGuess", 2);
                        startNextActivityForResult(data,
                                MyLoveCarChoiceCarsActivity.class, 1);
                    }
                } else {
                    waitingCarChoice = true;
                    Bundle data = new Bundle();
                    data.putInt("isGuess", 2);
                    startNextActivityForResult(data,
                            MyLoveCarChoiceCarsActivity.class, 1);
                }

            }
        });
        yesButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirms the first candidate. guessCarModels is filled only by a successful
                // guess reply, which is also the only moment this button is made visible.
                confirmCarModel(guessCarModels.get(0).getCarModelID());

            }
        });

        webViewLayout = (RelativeLayout) contentView
                .findViewById(R.id.webViewRelative);

        /** 费用区间*/
        timeIntervalText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the fee-range list. With no ranges it only clears the arrow. Otherwise
                // it swaps arrow_down and arrow_up and hides or shows rangeList; collapsing also
                // hides the list divider line.
                Drawable drawable;
                if (timeListExpanded) {
                    timeListExpanded = false;
                    if (rangeCharge.size() == 0) {
                        timeIntervalText.setCompoundDrawables(null, null, null,
                                null);
                    } else {
                        drawable = getResources().getDrawable(
                                R.drawable.arrow_down);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        timeIntervalText.setCompoundDrawables(null, null,
                                drawable, null);
                        rangeList.setVisibility(View.GONE);
                        contentView.findViewById(R.id.listLine).setVisibility(
                                View.GONE);
                    }
                } else {
                    timeListExpanded = true;
                    if (rangeCharge.size() == 0) {
                        timeIntervalText.setCompoundDrawables(null, null, null,
                                null);
                    } else {
                        drawable = getResources()
                                .getDrawable(R.drawable.arrow_up);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        timeIntervalText.setCompoundDrawables(null, null,
                                drawable, null);
                        rangeList.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // 订单复制
        orderCopyButton = (Button) contentView.findViewById(R.id.orderCopy);
        orderCopyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copies the order number currently displayed, which is what fillDetail last
                // wrote, and confirms with a success toast.
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(orderNoText.getText());
                TeldUtils.showCustomToast(ChargeDetailActivity.this, "复制成功",
                        0, R.drawable.toast_success);
            }
        });

        // 去支付
        payButton = (Button) findViewById(R.id.chargeDetialGoPay);
        // Skin type 1 picks the first button selector; any other skin value picks the second.
        if (AppState.skinType == 1) {
            TeldAppUtils.setBackgroundRes(payButton,
                    R.drawable.skin1_button_standard_selector);
        } else {
            TeldAppUtils.setBackgroundRes(payButton,
                    R.drawable.skin2_button_standard_selector);
        }
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the comment check (request 103) sets this text, and only when the order is
                // not yet commented, so a match means the button is the comment entry. payPending
                // must also be false.
                if (!payPending && "写评论，送成长值".equals(payButton.getText().toString())) {
                    Bundle commentData = new Bundle();
                    commentData.putString("orderId", orderId);
                    commentData.putString("stationId", stationId);
                    startNextActivity(commentData, StationAddCommentActivity.class);
                } else {
                    // State code 02 first offers to cancel the pending third-party payment through
                    // a confirm dialog. Any other state opens the payment screen directly. Both
                    // paths read chargeDetail, so a detail must have loaded.
                    if ("02".equals(chargeDetail.getOrderStateCode())) {
                        showRetryPayDialog();
                    } else {
                        Bundle data = new Bundle();
                        data.putString("orderId", orderId);
                        data.putInt("type", orderType);
                        startNextActivity(data, OrderPaymentActivity.class);
                    }
                }
            }
        });

        // pop_layout is the dimmed backdrop shared by the share popup and the car-model popup, and
        // it starts hidden.
        findViewById(R.id.pop_layout).setVisibility(View.GONE);
        sharePopup = new ShareHelper(this, findViewById(R.id.chargedetail_bg),
                findViewById(R.id.pop_layout), "chargeDetail");
        // This activity is handed to the share helper as its callback; error reports come back
        // through onError.
        sharePopup.setShareCallback(this);

        // 随机
        Random random = new Random();
        // nextInt(2) returns 0 or 1. The value 1 selects share image type 1 and 0 selects type 2,
        // and the same index later decides which share page the URL points to.
        shareStyleIndex = random.nextInt(2);
        if (shareStyleIndex == 1) {
            sharePopup.setImageType(1);
        } else {
            sharePopup.setImageType(2);
        }

        // 意见反馈按钮
        LinearLayout feedback = (LinearLayout) findViewById(R.id.feed_linear);
        feedback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens customer service with an entrance bean tagged ORDER, serialized to JSON
                // under the CustomerCenterParams key.
                EntranceBean bean = new EntranceBean("ORDER");
                Bundle data = new Bundle();
                data.putString("CustomerCenterParams", JSONObject.toJSONString(bean));
                startNextActivity(data, CustomerServiceActivity.class);
            }
        });

        // 分享
        topRightButton = (Button) findViewById(R.id.topbar_rightbtn);
        // The share button and feedback stay hidden until a detail reply arrives;
        // handleDetailResponse makes them visible.
        topRightButton.setVisibility(View.GONE);
        feedback.setVisibility(View.GONE);
        topRightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no detail loaded, the share uses zero energy and zero money in both the
                // page URL and the text.
                if (chargeDetail == null) {
                    String shareUrl = "https://share.example/module/PageEarth.html?power=0&money=0";
                    if (shareStyleIndex != 1) {
                        shareUrl = "https://share.example/module/PageTree.html?power=0&money=0";
                    }
                    sharePopup.setShareUrl(shareUrl);

                    sharePopup.setShareText("星源充-专业电动汽车充电服务平台");
                    sharePopup
                            .setShareDefaultText("我在用星源充给爱车充电，本次共充电" + 0
                                    + "度，可节油" + 0 + "升。");
                } else {
                    // 电量除以化简的电量比，即2.25
                    String oilQuantity = new BigDecimal(chargeDetail.getElectricNum())
                            .divide(new BigDecimal("2.25"), 2,
                                    RoundingMode.HALF_UP).toString();
                    String serviceMoney = chargeDetail.getSreviceMoney();
                    String chargeMoney = chargeDetail.getElectircmoney();
                    // Shared money is the service fee plus the electricity fee, rounded half-up to
                    // two places: 3.125 plus 10 gives 13.13. The fuel figure above is energy
                    // divided by 2.25 to two places, so 45 gives 20.00.
                    BigDecimal totalMoney = new BigDecimal(serviceMoney)
                            .add(new BigDecimal(chargeMoney));
                    String moneyStr = totalMoney.setScale(2, RoundingMode.HALF_UP).toString();
                    // The share page receives energy and money as query values. shareStyleIndex 1
                    // keeps the first page; 0 switches to the second.
                    String shareUrl = "https://share.example/module/PageEarth.html?power="
                            + chargeDetail.getElectricNum()
                            + "&money="
                            + moneyStr;
                    if (shareStyleIndex != 1) {
                        shareUrl = "https://share.example/module/PageTree.html?power="
                                + chargeDetail.getElectricNum()
                                + "&money=" + moneyStr;
                    }
                    sharePopup.setShareUrl(shareUrl);

                    sharePopup.setShareText("星源充-专业电动汽车充电服务平台");
                    sharePopup.setShareDefaultText("我在用星源充给爱车充电，本次共充电"
                            + chargeDetail.getElectricNum() + "度，可节油"
                            + oilQuantity + "升。");
                }
                // The popup is anchored to the base layout.
                sharePopup.show(teldBaseLayout);
            }
        });
    }

    /**
     * Asks before retrying a payment. Confirm calls cancelThirdPay (request 203), whose success
     * opens the payment screen; cancel only closes the dialog. A new dialog is built on each call
     * and kept in the field so onDestroy can dismiss it.
     */
    private void showRetryPayDialog() {
        retryPayDialog = new ConfirmDialog(this);
        retryPayDialog.setDescription(getResources().getString(R.string.retry_pay_notice));
        retryPayDialog.setButtonTexts(getResources()
                        .getString(R.string.sure),
                getResources().getString(R.string.cancel));

        retryPayDialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                retryPayDialog.dismiss();
                cancelThirdPay();
            }

            @Override
            public void onCancel() {
                retryPayDialog.dismiss();
            }
        });
        retryPayDialog.show();
    }

    @Override
    public void configActionBar() {
        // Moves the loading animation down by 50 dp and turns on both the loading view and the
        // failure view for this screen.
        setAnimMagin(TeldUtils.dp2px(50), 0, 0, 0);
        setAnimLoadingFlag(true);
        setAnimLoadingFailureFlag(true);
    }

    @Override
    public void skinConfig() {
    }

    /**
     * 获取详情
     */
    private void loadChargeDetail(String id, boolean showDialog) {
        // Sends the detail request (code 12) for the given order. showDialog controls the loading
        // animation: the first load and the retries show it, while resumes and refreshes do not.
        setAnimProsgressFlag(false);
        setAnimLoadingFlag(showDialog);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.sdsgUrl);
        webHelper.setModule("api/invoke?SID=BossSD-ChargeDetaileRecord");
        webHelper.setMethod(WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> list = new ArrayList<WebParam>();
        list.add(new WebParam("orderID", id));
        // Kept in requestAsset so the failure view can resend this same request.
        requestAsset = new WebListAsset(this, list, webHelper, 12);
        // When fromXin is set, the send is delayed. The flag is cleared right away, so only this
        // one request waits.
        if (fromXin) {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connWebService(requestAsset);
                }
            }, 2000);
            fromXin = false;
        } else {
            connWebService(requestAsset);
        }
        // Each request is counted and timed while retrying is on. A delayed request is timed when
        // it is scheduled, not when it is sent.
        if (needMoreThanOnce) {
            requestTime = System.currentTimeMillis();
            requestCount++;
        }
    }

    /**
     * 获取车位券信息
     */
    private void requestParkTicket() {
        // Asks for this order's park ticket (request 202). The order id goes in a JSON object that
        // becomes the value of the single param entry.
        setAnimProsgressFlag(false);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.basesgUrl);
        helper.setModule("api/invoke?SID=BaseApi-App0308_GetParkTicketByOrder");
        helper.setMethod(WebMethod.POST);
        helper.setNeedSIDFlag(1);
        List<WebParam> list = new ArrayList<>();
        JSONObject object = new JSONObject();
        object.put("orderID", orderId);
        list.add(new WebParam("param", object.toJSONString()));
        connWebService(helper, list, 202);
    }

    /**
     * 第三方支付重试
     */
    private void cancelThirdPay() {
        // Shows the blocking loading view and asks the server to cancel the third-party payment
        // for this order id (request 203). handlePayResult or requestJsonOnError later clears the
        // progress.
        setAnimProsgressFlag(true);
        teldBaseLayout.showLoading();
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.rrcsgUrl);
        helper.setModule("api/invoke?SID=BossRRC-CancelThirdPayByChargeID");
        helper.setMethod(WebMethod.POST);
        helper.setNeedSIDFlag(1);
        List<WebParam> list = new ArrayList<>();
        list.add(new WebParam("chargeID", orderId));
        connWebService(helper, list, 203);
    }

    @Override
    public void callJsonBack(String returnData, int requestCode) {
        // Every reply is parsed into a BaseBean first, and state "1" means success in each branch.
        // Code 12 parses returnData again itself inside handleDetailResponse.
        BaseBean basebean = TeldAppUtils.parseBaseBean(returnData);
        switch (requestCode) {
            case 12:
                handleDetailResponse(returnData);
                break;
            case 101:
                updateGuessCar(basebean);
                break;
            case 102:
                // Confirmation reply. On success the choice is shown as confirmed and copied to
                // ChargeRecordActivity, both buttons are hidden, and the candidate popup is closed
                // if it is up. Clearing waitingCarChoice lets later resumes reload again.
                if (TeldAppUtils.isEqual(basebean.getState(), "1")) {
                    waitingCarChoice = false;
                    ChargeRecordActivity.selectedCarBrandName = guessCarName;
                    ChargeRecordActivity.selectedCarTypeName = guessCarModel;
                    guessCarModelText.setText("您的充电车型为" + guessCarName
                            + guessCarModel);

                    guessCarModelButton.setVisibility(View.GONE);
                    yesButton.setVisibility(View.GONE);
                    TeldUtils.showCustomToast(this, "确认成功", 0,
                            R.drawable.toast_success);
                    if (carModelPopupShown) {
                        carModelPopup.dismiss();
                    }
                } else {
                    // On failure the server message is shown and all guess state stays as it was,
                    // so the user can try again.
                    TeldUtils.showToast(this, basebean.getErrmsg(), 0);
                }
                break;
            case 103:// 是否能够评论
                if (TeldAppUtils.isEqual(basebean.getState(), "1")) {
                    // A data value of "true" (already commented), or an order of type 7, hides the
                    // pay button and sets payPending. Otherwise the button becomes the comment
                    // entry that its click handler matches by text, and credit-bill orders also
                    // show the credit row.
                    if (basebean.getData().equals("true")
                            || (chargeDetail != null && chargeDetail.getOrderType() == 7)) {
                        payButton.setVisibility(View.GONE);
                        payPending = true;
                    } else {
                        payPending = false;
                        // The processing branches of fillDetail may have disabled the button and
                        // shrunk its text to 12, so both are reset before it turns into the
                        // comment entry.
                        payButton.setClickable(true);
                        payButton.setTextSize(16);
                        if (AppState.skinType == 1) {
                            TeldAppUtils
                                    .setBackgroundRes(
                                            payButton,
                                            R.drawable.skin1_button_standard_selector);
                        } else {
                            TeldAppUtils
                                    .setBackgroundRes(
                                            payButton,
                                            R.drawable.skin2_button_standard_selector);
                        }
                        payButton.setVisibility(View.VISIBLE);
                        payButton.setText("写评论，送成长值");
                        if (TextUtils.equals("true", chargeDetail.getIsCreditBill())) {
                            Drawable myicon = getResources().getDrawable(R.drawable.pay_zhima);
                            thirdPartyText.setText("芝麻信用·免充值");
                            myicon.setBounds(0, 0, myicon.getMinimumWidth(), myicon.getMinimumHeight());
                            thirdPartyText.setCompoundDrawables(myicon, null, null, null);
                            thirdPartyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    TeldUtils.showToast(this, basebean.getErrmsg(), 0);
                }
                break;
            case 104:
                // Stop-reason reply. The spinner is hidden first, whatever the result.
                stopProgress.setVisibility(View.INVISIBLE);
                if (TeldAppUtils.isEqual(basebean.getState(), "1")) {
                    StopChargeRasonModel stopChargeRasonModel = JSONObject
                            .parseObject(basebean.getData(),
                                    StopChargeRasonModel.class);
                    // The solution row appears only when the reply carries a solution text.
                    if (TextUtils.isEmpty(stopChargeRasonModel
                            .getAdviseSolution())) {
                        // 解决方案
                        solutionLayout.setVisibility(View.GONE);
                    } else {
                        // 解决方案
                        solutionLayout.setVisibility(View.VISIBLE);
                        solutionText.setText(stopChargeRasonModel
                                .getAdviseSolution());
                    }
                    // 充电过程异常帮助
                    if (!TextUtils.isEmpty(stopChargeRasonModel
                            .getStopReasonHelp())) {
                        // When help text exists, a help icon is added to the stop text, and a tap
                        // opens a dialog with a single button showing that help. The model is
                        // copied to a final local so the listener can use it.
                        final StopChargeRasonModel reason = stopChargeRasonModel;
                        Drawable drawable = getResources()
                                .getDrawable(R.drawable.stationsearch_helpicon);
                        chargeStopText.setCompoundDrawablesWithIntrinsicBounds(
                                null, null, drawable, null);
                        chargeStopText.setCompoundDrawablePadding(4);
                        chargeStopText.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                stopReasonDialog = new ConfirmDialog(
                                        ChargeDetailActivity.this);
                                stopReasonDialog.setDescription(
                                        reason.getStopReasonHelp());
                                stopReasonDialog.setLocked(true);
                                stopReasonDialog.setButtonTexts(
                                        getResources().getString(R.string.know),
                                        "");
                                // Tapping outside the dialog closes it, in addition to its own
                                // button.
                                stopReasonDialog.setCanceledOnTouchOutside(true);

                                stopReasonDialog.setListener(new ConfirmDialog.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        stopReasonDialog.dismiss();
                                    }

                                    @Override
                                    public void onCancel() {
                                        stopReasonDialog.dismiss();
                                    }
                                });
                                stopReasonDialog.show();
                            }
                        });
                    }
                    // 充电状态
                    if (TextUtils.isEmpty(stopChargeRasonModel
                            .getStopReasonDesc())) {
                        // An empty description shows -- and keeps the current text colour.
                        chargeStopText.setText("--");
                    } else {
                        // The stop code is wrapped in commas and searched in comma-wrapped lists,
                        // so only whole codes match. Code 101 finds ",101," and turns black. Code
                        // 10 matches neither list, since ",10," is absent, and turns red
                        // (0xffff3333). Codes in the second list get 0xff50a8f2.
                        String isResult = "," + chargeDetail.getStopCode() + ",";
                        if (",1003,1004,1005,1006,1007,1009,1012,101,103,3,4,".contains(isResult)) {
                            chargeStopText.setTextColor(Color.BLACK);
                        } else if (",1001,1002,19,2,33,66,67,68,7,79,".contains(isResult)) {
                            chargeStopText.setTextColor(0xff50a8f2);
                        } else {
                            chargeStopText.setTextColor(0xffff3333);
                        }
                        chargeStopText.setText(stopChargeRasonModel
                                .getStopReasonDesc());
                    }
                } else {
                    // A failed reply shows -- as the stop status.
                    chargeStopText.setText("--");
                }
                break;
            case 203:
                handlePayResult(basebean);
                break;
            case 202:// 获取车位券信息
                updateParkTicket(basebean);
                break;
            case 201:// 车位券使用
                if (TeldAppUtils.isEqual(basebean.getState(), "1")) {
                    // Posts the success string on EventBus, then switches to the used-ticket image
                    // and a tap handler. The handler opens the used-ticket dialog with the order's
                    // times, car number, id, energy, duration and station.
                    EventBus.getDefault().post("PARK_TICKET_USED_SUCCESS");
                    parkTicketImage.setImageResource(R.drawable.park_ticket_used);
                    parkTicketImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (chargeDetail != null) {
                                ParkInfoUsedDialog dialog = new ParkInfoUsedDialog();
                                Bundle bundle = new Bundle();
                                bundle.putString("START_TIME",
                                        chargeDetail.getStartTime());
                                bundle.putString("END_TIME",
                                        chargeDetail.getEndTime());
                                bundle.putString("CAR_NUM",
                                        chargeDetail.getCarNO());
                                bundle.putString("ORDER_ID",
                                        chargeDetail.getOrderId());
                                bundle.putString("ELECTRIC_NUM",
                                        chargeDetail.getElectricNum());
                                bundle.putString("CHARGE_TIME",
                                        chargeDetail.getChargeTime());
                                bundle.putString("STATION_INFO",
                                        chargeDetail.getStationName() + " - " + chargeDetail.getTerminalName());
                                dialog.setArguments(bundle);
                                dialog.showDialog(getSupportFragmentManager());
                            }
                        }
                    });
                } else {
                    // On failure the server message is shown and the unused-ticket image and its
                    // handler stay in place.
                    Toast.makeText(this, basebean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 支付结果
     */
    private void handlePayResult(BaseBean bean) {
        // Clears the progress set by cancelThirdPay. Success opens the payment screen with the
        // order id and the intent type; failure shows the server message.
        setAnimProsgressFlag(false);
        teldBaseLayout.cancelLongPress();
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            Bundle data = new Bundle();
            data.putString("orderId", orderId);
            data.putInt("type", orderType);
            startNextActivity(data, OrderPaymentActivity.class);
        } else {
            Toast.makeText(this, bean.getErrmsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理车位券信息
     */
    private void updateParkTicket(BaseBean bean) {
        // The ticket image is shown only when the reply says the order has a park coupon. A used
        // coupon opens ParkInfoUsedDialog and an unused one opens ParkInfoNoticeDialog, both
        // filled from chargeDetail at tap time. No coupon, or a failed reply, hides the image.
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            GetParkTicketBean parkTicketBean = JSONObject.parseObject(bean.getData(), GetParkTicketBean.class);
            if (parkTicketBean.isParkCoupon()) {
                if (parkTicketBean.isUsed()) {
                    parkTicketImage.setImageResource(R.drawable.park_ticket_used);
                    parkTicketImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (chargeDetail != null) {
                                ParkInfoUsedDialog dialog = new ParkInfoUsedDialog();
                                Bundle bundle = new Bundle();
                                bundle.putString("START_TIME",
                                        chargeDetail.getStartTime());
                                bundle.putString("END_TIME",
                                        chargeDetail.getEndTime());
                                bundle.putString("CAR_NUM",
                                        chargeDetail.getCarNO());
                                bundle.putString("ORDER_ID",
                                        chargeDetail.getOrderId());
                                bundle.putString("ELECTRIC_NUM",
                                        chargeDetail.getElectricNum());
                                bundle.putString("CHARGE_TIME",
                                        chargeDetail.getChargeTime());
                                bundle.putString("STATION_INFO",
                                        chargeDetail.getStationName() + " - " + chargeDetail.getTerminalName());
                                dialog.setArguments(bundle);
                                dialog.showDialog(getSupportFragmentManager());
                            }
                        }
                    });
                } else {
                    // Unused coupon: the tap shows the notice dialog, which can lead to the use
                    // action this activity receives as an EventBus string.
                    parkTicketImage.setImageResource(R.drawable.park_ticket_un_used);
                    parkTicketImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (chargeDetail != null) {
                                ParkInfoNoticeDialog dialog = new ParkInfoNoticeDialog();
                                Bundle bundle = new Bundle();
                                bundle.putString("START_TIME",
                                        chargeDetail.getStartTime());
                                bundle.putString("END_TIME",
                                        chargeDetail.getEndTime());
                                bundle.putString("CAR_NUM",
                                        chargeDetail.getCarNO());
                                bundle.putString("ORDER_ID",
                                        chargeDetail.getOrderId());
                                bundle.putString("ELECTRIC_NUM",
                                        chargeDetail.getElectricNum());
                                bundle.putString("CHARGE_TIME",
                                        chargeDetail.getChargeTime());
                                bundle.putString("STATION_INFO",
                                        chargeDetail.getStationName() + " - " + chargeDetail.getTerminalName());
                                dialog.setArguments(bundle);
                                dialog.showDialog(getSupportFragmentManager());
                            }
                        }
                    });
                }
                parkTicketImage.setVisibility(View.VISIBLE);
            } else {
                if (parkTicketImage.getVisibility() != View.GONE) {
                    parkTicketImage.setVisibility(View.GONE);
                }
            }
        } else {
            if (parkTicketImage.getVisibility() != View.GONE) {
                parkTicketImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理猜车型返回信息
     *
     * @param basebean
     */
    private void updateGuessCar(BaseBean basebean) {
        // Car-guess reply (request 101). With candidates, the first one goes into a prompt with a
        // coin image span, the yes and "not it" buttons appear, and a model image is looked up.
        // With no candidates, or on failure, a fixed prompt and a confirm-model button invite a
        // manual choice.
        if (TeldAppUtils.isEqual(basebean.getState(), "1")) {
            guessCarModels = JSONArray.parseArray(basebean.getData(),
                    CarSpeculateModel.class);
            guessCarProgress.setVisibility(View.GONE);
            if (guessCarModels.size() > 0) {
                yesButton.setVisibility(View.VISIBLE);
                guessCarModelButton.setVisibility(View.VISIBLE);
                guessCarModelButton.setText("不是");
                guessCarProgress.setVisibility(View.GONE);
                SpannableString ss = new SpannableString(
                        "您的车型是" + guessCarModels.get(0).getCarBrandlName()
                                + guessCarModels.get(0).getCarModelName()
                                + "吗？\n金确认可获积分奖励");
                Drawable myicon = getResources().getDrawable(
                        R.drawable.guess_car_gold);
                // The coin image is fixed at 42 by 42 pixels, whatever its intrinsic size.
                myicon.setBounds(0, 0, 42, 42);
                ImageSpan span = new ImageSpan(myicon);
                // The image replaces two characters, starting after the five-character prefix, the
                // brand, the model and two more characters. With a 2-character brand and a
                // 3-character model the span runs from 12 to 14.
                ss.setSpan(
                        span,
                        7 + guessCarModels.get(0).getCarBrandlName().length()
                                + guessCarModels.get(0).getCarModelName()
                                .length(),
                        9 + guessCarModels.get(0).getCarBrandlName().length()
                                + guessCarModels.get(0).getCarModelName()
                                .length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                guessCarModelText.setText(ss);
                // Kept so a later confirmation reply can show this choice and share it.
                guessCarName = guessCarModels.get(0).getCarBrandlName();
                guessCarModel = guessCarModels.get(0).getCarModelName();

                // Without local car data, the default image is loaded. Otherwise every record's
                // JSON array is searched for the candidate's model id; each match loads its image,
                // so the last match wins. With no match the image view is left unchanged.
                if (carTypeDataList == null) {
                    ImageLoader.loadImage(guessCarImage, null,
                            R.drawable.guess_car_image);
                } else {
                    for (int i = 0; i < carTypeDataList.size(); i++) {
                        if (!TextUtils.isEmpty(carTypeDataList.get(i).getCarType())) {
                            List<CarTypeModel> carTypeModels = JSON.parseArray(carTypeDataList.get(i).getCarType(),
                                    CarTypeModel.class);
                            for (int j = 0; j < carTypeModels.size(); j++) {
                                if (carTypeModels.get(j).getTypeId().equals(guessCarModels.get(0).getCarModelID())) {
                                    ImageLoader.loadImage(guessCarImage,
                                            carTypeModels.get(j).getTypeImg(),
                                            R.drawable.guess_car_image);
                                }
                            }
                        }
                    }
                }
            } else {
                SpannableString ss = new SpannableString(
                        "系统未推测出您的车型\n金币手动确认可获积分奖励");
                Drawable myicon = getResources().getDrawable(
                        R.drawable.guess_car_gold);
                myicon.setBounds(0, 0, 42, 42);
                ImageSpan span = new ImageSpan(myicon);
                // Offsets 11 to 13 cover the two characters right after the 10-character first
                // line and its line break.
                ss.setSpan(span, 11, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                guessCarModelText.setText(ss);
                guessCarModelButton.setText("确认车型");
            }
        } else {
            SpannableString ss = new SpannableString(
                    "系统未推测出您的车型\n金币手动确认可获积分奖励");
            Drawable myicon = getResources().getDrawable(
                    R.drawable.guess_car_gold);
            myicon.setBounds(0, 0, 42, 42);
            ImageSpan span = new ImageSpan(myicon);
            ss.setSpan(span, 11, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            guessCarModelText.setText(ss);
            guessCarModelButton.setText("确认车型");
        }
    }

    @Override
    public void requestJsonOnError(int requestCode, WebListAsset asset) {
        // Failure handling per request. The detail and stop-reason cases also run the base
        // handling. Case 203 clears its progress and then falls through to the network toast of
        // 201. Case 202 hides the ticket image. Other codes, including the guess and confirmation
        // requests, are ignored.
        switch (requestCode) {
            case 12:
                super.requestJsonOnError(requestCode, asset);
                setAnimProsgressFlag(false);
                setAnimLoadingFlag(false);
                // Ends any pull-refresh or load-more state, so the scroll view does not stay in
                // its refreshing state after a failed detail load.
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
                break;
            case 104:
                super.requestJsonOnError(requestCode, asset);
                stopProgress.setVisibility(View.INVISIBLE);
                chargeStopText.setText("--");
                break;
            case 203:
                setAnimProsgressFlag(false);
                teldBaseLayout.cancelLongPress();
            case 201:
                TeldUtils.showToast(this, "网络在开小差，检查后再试吧", Toast.LENGTH_SHORT);
                break;
            case 202:
                if (parkTicketImage.getVisibility() != View.GONE) {
                    parkTicketImage.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the per-session rows of a timeout order. Old rows are removed first because
     * refreshes call this again. A single session gets plain titles; several get numbered titles
     * starting at 1. A null or empty list leaves the previous rows in place.
     */
    private void fillTimeOutList(List<ChargeTimeOutBean> chargeTimeList) {
        if (chargeTimeList != null && chargeTimeList.size() > 0) {
            LinearLayout detailContentLayout = (LinearLayout) contentView
                    .findViewById(R.id.charge_time_out_detail_ll);
            detailContentLayout.removeAllViews();
            for (int i = 0; i < chargeTimeList.size(); i++) {
                ChargeTimeOutBean bean = chargeTimeList.get(i);
                View view = View.inflate(this, R.layout.charge_time_out_item, null);
                TextView timeTitle = (TextView) view.findViewById(R.id.charge_time_out_item_time_title_tv);
                AutofitTextView timeContent = (AutofitTextView) view.findViewById(R.id.charge_time_out_item_time_content_tv);
                TextView durationTitle = (TextView) view.findViewById(R.id.charge_time_out_item_duration_title_tv);
                TextView durationContent = (TextView) view.findViewById(R.id.charge_time_out_item_duration_content_tv);

                if (chargeTimeList.size() == 1) {
                    timeTitle.setText("充电时间");
                    durationTitle.setText("充电时长");
                } else {
                    // The index is shifted by one, so the first session shows as 1 in the
                    // formatted title.
                    timeTitle.setText(String.format(getResources().getString(R.string.charge_time_out_item_time_title), i + 1));
                    durationTitle.setText(String.format(getResources().getString(R.string.charge_time_out_item_duration_title), i + 1));
                }
                // Start and end times are reformatted from yyyy-MM-dd HH:mm:ss to MM.dd HH:mm:ss
                // before being placed in the range format string.
                timeContent.setText(String.format(getResources().getString(R.string.charge_time_out_time_range),
                        TeldAppUtils.formatDate(bean.getChargeStartTime(), "yyyy-MM-dd HH:mm:ss", "MM.dd HH:mm:ss"),
                        TeldAppUtils.formatDate(bean.getChargeEndTime(), "yyyy-MM-dd HH:mm:ss", "MM.dd HH:mm:ss")));
                durationContent.setText(String.format(getResources().getString(R.string.charge_time_out_time_charging_time),
                        bean.getChargeMinute()));
                detailContentLayout.addView(view);
            }
        }
    }

    private void handleDetailResponse(String returnData) {
        // Share and feedback become visible on any reply, success or not. For types 2, 3, 4 and 7,
        // showOrderTypeViews hides share again later.
        topRightButton.setVisibility(View.VISIBLE);
        findViewById(R.id.feed_linear).setVisibility(View.VISIBLE);
        BaseBean basebean = TeldAppUtils.parseBaseBean(returnData);
        if (TeldAppUtils.isEqual(basebean.getState(), "1")) {
            scrollView.setVisibility(View.VISIBLE);
            scrollView.stopRefresh();
            scrollView.stopLoadMore();
            JSONObject object = JSONObject.parseObject(basebean.getData());

            // Each section of data is parsed separately. A missing key makes get return null and
            // toString throw, which replaces only that section with an empty value.
            try {
                rangeCharge = JSONArray.parseArray(
                        object.get("rangeCharge").toString(),
                        ChargeDetialAboutTimeModel.class);
            } catch (Exception ex1) {
                ex1.printStackTrace();
                rangeCharge = new ArrayList<ChargeDetialAboutTimeModel>();
            }
            try {
                // A failure here, including a missing chargeInfo, goes to the outer catch, which
                // leaves the page as it was.
                chargeDetail = JSONObject.parseObject(object.get("chargeInfo")
                        .toString(), ChargeDetialModel.class);

                CarTypeConfirmModel carTypeConfirmModel = new CarTypeConfirmModel();
                try {
                    // 猜车型
                    carTypeConfirmModel = JSONObject.parseObject(object
                            .get("carTypeConfirm").toString(),
                            CarTypeConfirmModel.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    carTypeConfirmModel = new CarTypeConfirmModel();
                }

                try {
                    lockInfo = JSONObject.parseObject(object.get("lockInfo")
                            .toString(), ChargelockInfoModel.class);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    lockInfo = new ChargelockInfoModel();
                }
                try {
                    orderChargeInfo = JSONObject.parseObject(object.get("orderChargeInfo")
                            .toString(), ChargeOrderChargeInfoModel.class);
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                    orderChargeInfo = new ChargeOrderChargeInfoModel();
                }
                stationId = chargeDetail.getStaID();
                // The fill order matters. Timeout info comes first because fillDetail reads
                // timeOutInfo for type 7 totals. showOrderTypeViews runs after fillDetail so that
                // its hides override what fillDetail made visible.
                if (chargeDetail != null) {
                    fillTimeOutInfo(object);
                    fillDetail(chargeDetail, rangeCharge, carTypeConfirmModel);
                    // Publishes the order id, the displayed state text and the state code through
                    // ChargeRecordActivity's static fields.
                    ChargeRecordActivity.pendingOrderId = chargeDetail
                            .getOrderId();
                    ChargeRecordActivity.lastCarTypeId = payStateText.getText().toString();
                    ChargeRecordActivity.lastCarBrandId = chargeDetail.getOrderStateCode();
                    // Types 2, 3 and 4 hide the car guess, the bill web view, the charging time
                    // and the timing rows.
                    if (chargeDetail.getOrderType() == 2 || chargeDetail.getOrderType() == 3 || chargeDetail.getOrderType() == 4) {
                        guessCarLayout.setVisibility(View.GONE);
                        contentView.findViewById(R.id.guessCarLine).setVisibility(View.GONE);
                        contentView.findViewById(R.id.webViewLine).setVisibility(View.GONE);
                        contentView.findViewById(R.id.webViewRelative).setVisibility(View.GONE);
                        contentView.findViewById(R.id.chagingTimeLayout).setVisibility(View.GONE);
                        timingLayout.setVisibility(View.GONE);
                    }
                    showOrderTypeViews();
                    // Only types 0, 1, 5 and 6 ask for a park ticket.
                    if (chargeDetail.getOrderType() == 0
                            || chargeDetail.getOrderType() == 1
                            || chargeDetail.getOrderType() == 5
                            || chargeDetail.getOrderType() == 6) {
                        requestParkTicket();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // A failed reply is retried while the count is at most 3. Counting from a fresh start,
            // that means at most four requests, although resumes and refreshes also add to the
            // count. The wait fills out 2000 ms since the last request: a failure after 600 ms
            // waits 1400 ms, and one after 2500 ms retries at once.
            if (needMoreThanOnce && requestCount <= 3) {
                // 等待时间
                long delayTime = 2000 - (System.currentTimeMillis() - requestTime);
                if (delayTime > 0) {
                    teldBaseLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadChargeDetail(orderId, true);
                        }
                    }, delayTime);
                } else {
                    loadChargeDetail(orderId, true);
                }
            } else {
                // Once retries are used up, or when retrying is off, the server message is shown
                // with the failure view, which can resend requestAsset.
                TeldUtils.showToast(this, basebean.getErrmsg(), 0);
                scrollView.setVisibility(View.VISIBLE);
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
                teldBaseLayout.showFailure(requestAsset, null);
            }
        }
    }

    /**
     * 填充超时信息
     *
     * @param object
     */
    private void fillTimeOutInfo(JSONObject object) {
        // Runs only for type 7 orders that include timeoutInfo. It fills the stay, free and total
        // minutes, the per-session list and the money rows through format strings. For other
        // orders, timeOutInfo keeps whatever an earlier reply set.
        if (chargeDetail.getOrderType() == 7
                && object.containsKey("timeoutInfo")) {
            timeOutInfo = JSONObject.parseObject(object.get("timeoutInfo")
                    .toString(), ChargeTimeOutInfo.class);
            AutofitTextView chargeTimeOutTimeTv = (AutofitTextView) contentView.findViewById(R.id.charge_time_out_duration_tv);
            TextView chargeStayTimeTv = (TextView) contentView.findViewById(R.id.charge_stay_duration_tv);
            TextView chargeTimeOutFreeTimeTv = (TextView) contentView.findViewById(R.id.charge_time_out_free_time_tv);
            TextView chargeTimeOutTotalTimeTv = (TextView) contentView.findViewById(R.id.charge_time_out_total_time_tv);

            chargeTimeOutTotalTimeTv.setText(String.format(getResources().getString(R.string.charge_time_out_total_time),
                    timeOutInfo.getTimeoutAllMinute()));
            chargeTimeOutTimeTv.setText(String.format(getResources().getString(R.string.charge_time_out_time_range),
                    TeldAppUtils.formatDate(timeOutInfo.getCarStayStartTime(), "yyyy-MM-dd HH:mm:ss", "MM.dd HH:mm:ss"),
                    TeldAppUtils.formatDate(timeOutInfo.getCarStayEndTime(), "yyyy-MM-dd HH:mm:ss", "MM.dd HH:mm:ss")));
            chargeStayTimeTv.setText(String.format(getResources().getString(R.string.charge_time_out_time_pay_time),
                    timeOutInfo.getCarStayMinute()));
            chargeTimeOutFreeTimeTv.setText(String.format(getResources().getString(R.string.charge_time_out_time_charging_time),
                    timeOutInfo.getFreeMinute()));
            fillTimeOutList(timeOutInfo.getChargeTime());

            TextView chargeTimeOutTimingTimeTv = (TextView) contentView.findViewById(R.id.charge_time_out_pay_time_tv);
            TextView chargeTimeOutPriceTv = (TextView) contentView.findViewById(R.id.charge_time_out_price_tv);
            TextView chargeTimeOutAllTv = (TextView) contentView.findViewById(R.id.charge_time_out_pay_money_tv);
            TextView chargeTimeOutFreePriceTv = (TextView) contentView.findViewById(R.id.charge_time_out_free_money_tv);
            TextView chargeTimeOutTotalPriceTv = (TextView) contentView.findViewById(R.id.charge_time_out_need_pay_tv);

            chargeTimeOutTimingTimeTv.setText(String.format(getResources().getString(R.string.charge_time_out_time_pay_time),
                    timeOutInfo.getTimeoutAllMinute()));
            // The price string is shown as received, without a format string.
            chargeTimeOutPriceTv.setText(timeOutInfo.getTimeoutPirce());
            chargeTimeOutAllTv.setText(String.format(getResources().getString(R.string.charge_time_out_money),
                    timeOutInfo.getTimeoutMoney()));
            chargeTimeOutFreePriceTv.setText(String.format(getResources().getString(R.string.charge_time_out_free_money),
                    timeOutInfo.getTimeoutFreeMoney()));
            chargeTimeOutTotalPriceTv.setText(String.format(getResources().getString(R.string.charge_time_out_total_money),
                    timeOutInfo.getTimeoutAllMoney()));
        }
    }

    /**
     * 填充列表数据
     */
    private void fillDetail(ChargeDetialModel detial,
                            List<ChargeDetialAboutTimeModel> range,
                            CarTypeConfirmModel carTypeConfirmModel) {
        // Fills the page from one detail. It sets the header fields and asks for the stop reason,
        // decides on the bill view and the car guess by comparing the start time with fixed
        // cut-off times, and then builds the fee and payment rows. Credit-bill orders take a short
        // path; the others sum six paid amounts and compare them with a total that depends on the
        // order type.
        if (TextUtils.isEmpty(detial.getOrderFrom())) {
            orderFromText.setText("--");
        } else {
            orderFromText.setText(detial.getOrderFrom());
        }
        // 订单号
        orderNoText.setText(detial.getOrderCode());
        // 站名
        stationNameText.setText(detial.getStationName() + " - "
                + detial.getTerminalName());
        // 终端编号
        terminalCodeText.setText(detial.getTerminalCode());
        // Sent on every fill, so each refresh also asks for the stop reason again.
        requestStopReason(detial.getStopCode());
        boolean webViewFlag = false;
        // If the start time cannot be parsed, webViewFlag stays false and the bill view is hidden.
        SimpleDateFormat webViewTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = webViewTime.parse("2017-05-05 12:04:00");
            Date detialDate = webViewTime.parse(detial.getStartTime());
            if (detialDate.getTime() > date.getTime()) {
                webViewFlag = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 是否是直流站点
        if ("true".equals(detial.getIsDirectCurrentSubStation())) {
            isDirectCurrent = true;
        } else {
            isDirectCurrent = false;
        }

        // The bill view is configured on every fill, but urlCheckTask runs only until the page has
        // loaded once, as tracked by needLoadWebView.
        if (webViewFlag) {
            pendingDetail = detial;
            configWebView(webView);
            webView.setWebViewClient(new ChargeWebViewClient());
            webView.setWebChromeClient(new BaseTeldWebChromeClientHelper(this, null));
            contentView.findViewById(R.id.webViewLine).setVisibility(
                    View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            webViewLayout.setVisibility(View.VISIBLE);
            if (needLoadWebView) {
                webProgress.setVisibility(View.VISIBLE);
                // The address check does network I/O, so it runs on a new thread and reports back
                // through messageHandler.
                Thread webViewThread = new Thread(urlCheckTask);
                webViewThread.start();
            }
        } else {
            webView.setVisibility(View.GONE);
            webProgress.setVisibility(View.GONE);
            webViewLayout.setVisibility(View.GONE);
        }

        // 是否显示猜车型
        boolean gusseCarFlag = false;
        // Car guessing is offered only for orders that start after a second fixed cut-off and only
        // at direct-current stations. If the start time cannot be parsed, guessing is off.
        try {

            Date date = webViewTime.parse("2017-05-27 02:00:00");
            Date detialDate = webViewTime.parse(detial.getStartTime());
            if (detialDate.getTime() > date.getTime()) {
                gusseCarFlag = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (detial != null) {
            if ("true".equals(detial.getIsDirectCurrentSubStation())
                    && gusseCarFlag) {
                // 显示猜车型布局
                guessCarLayout.setVisibility(View.VISIBLE);

                // A model that is already confirmed is shown as it is: an automatic confirmation
                // keeps a change-model button, while a user confirmation hides the button. An
                // unconfirmed order starts the guess request (101) with a spinner.
                if ("true".equalsIgnoreCase(carTypeConfirmModel
                        .getIsConfirmed())) {
                    if ("true".equalsIgnoreCase(carTypeConfirmModel
                            .getIsAutoConfirm())) {
                        guessCarModelText.setText("系统确认您的车型为"
                                + carTypeConfirmModel.getCarBrandName()
                                + carTypeConfirmModel.getCarTypeName());
                        guessCarModelButton.setVisibility(View.VISIBLE);
                        guessCarModelButton.setText("修改车型");
                        guessCarProgress.setVisibility(View.GONE);
                    } else {
                        guessCarModelText.setText("您的充电车型为"
                                + carTypeConfirmModel.getCarBrandName()
                                + carTypeConfirmModel.getCarTypeName());
                        guessCarModelButton.setVisibility(View.INVISIBLE);
                        guessCarProgress.setVisibility(View.GONE);
                    }

                    // The image lookup works as in updateGuessCar, but matches the confirmed type
                    // id.
                    if (carTypeDataList == null) {
                        ImageLoader.loadImage(guessCarImage, null,
                                R.drawable.guess_car_image);
                    } else {
                        for (int i = 0; i < carTypeDataList.size(); i++) {
                            if (!TextUtils.isEmpty(carTypeDataList.get(i).getCarType())) {
                                List<CarTypeModel> carTypeModels = JSON.parseArray(carTypeDataList.get(i).getCarType(),
                                        CarTypeModel.class);
                                for (int j = 0; j < carTypeModels.size(); j++) {
                                    if (carTypeModels.get(j).getTypeId().equals(carTypeConfirmModel.getCarTypeID())) {
                                        ImageLoader.loadImage(guessCarImage,
                                                carTypeModels.get(j).getTypeImg(),
                                                R.drawable.guess_car_image);
                                    }
                                }
                            }
                        }
                    }


                } else {
                    guessCarProgress.setVisibility(View.VISIBLE);
                    loadCarModelName(chargeDetail.getOrderId(),
                            chargeDetail.getStartTime(),
                            chargeDetail.getEndTime());
                }
            } else {
                guessCarLayout.setVisibility(View.GONE);
                contentView.findViewById(R.id.guessCarLine).setVisibility(
                        View.GONE);
            }
        }

        // Shows both parts of the charge fee as received; their sum appears separately as the fee
        // total.
        chargingCostText.setText("充电费用(电费"
                + detial.getElectircmoney() + "元+服务费"
                + detial.getSreviceMoney() + "元)");

        // 终端详情
        terminalLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens terminal details for the terminal code of the current detail, read at tap
                // time.
                Bundle data = new Bundle();
                data.putString("terminalCode",
                        chargeDetail.getTerminalCode());
                data.putString("tag", "1");
                data.putString("umengPathStr", "chargedetailactivity");
                startNextActivity(data, TerminalDetailsActivity.class);
            }
        });

        // 车位编号
        parkNameText.setText(detial.getParkName());
        // A parking name of "无" is shown in the light colour.
        if ("无".equals(detial.getParkName())) {
            parkNameText.setTextColor(getResources().getColor(
                    R.color.textcolor_light));
        } else {
            parkNameText.setTextColor(getResources().getColor(
                    R.color.textcolor_dark));
        }
        // 充电模式
        chargeModeText.setText(detial.getChargeMode());

        // 费用时间段
        if (range.size() == 0) {
            // With no ranges, the arrow is removed so the fee total no longer looks expandable.
            rangeList.setVisibility(View.GONE);
            timeIntervalText.setCompoundDrawables(null, null, null, null);
        } else {
            // A fresh adapter is made on each fill. The list height is set from its children so
            // the whole list shows inside the scroll view.
            chargeRangeAdapter = new ChargeTimeCostAdapter(this, range);
            rangeList.setAdapter(chargeRangeAdapter);
            // 设置height
            TeldUtils.setListViewHeightByChildren(rangeList);
        }
        // 填充分时段数据
        if (detial.getTimeCharge() != null) {
            // Only a null list hides the section. A non-null but empty list leaves its visibility
            // unchanged.
            if (detial.getTimeCharge().size() > 0) {
                timeFrameLayout.setVisibility(View.VISIBLE);
                timeFrameList.setVisibility(View.VISIBLE);
                ChargeDetailTimeAdapter adapter = new ChargeDetailTimeAdapter(
                        this, detial.getTimeCharge());
                timeFrameList.setAdapter(adapter);
                // When Defaults.state is at most 900, the doubled height helper is used; above 900
                // the height comes from the children.
                if (Defaults.state <= 900) {
                    TeldUtils.setListViewHeightDoubled(timeFrameList);
                } else {
                    TeldUtils.setListViewHeightByChildren(timeFrameList);
                }
            }
        } else {
            timeFrameLayout.setVisibility(View.GONE);
        }

        // 开始时间
        startTimeText.setText(TeldAppUtils.formatDate(detial.getStartTime(), "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm"));

        // 结束时间
        if (TextUtils.isEmpty(detial.getEndTime())) {
            // An order without an end time shows --.
            endTimeText.setText("--");
        } else {
            endTimeText.setText(TeldAppUtils.formatDate(detial.getEndTime(), "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm"));
        }

        // Starts as electricity fee plus service fee. On the non-credit path the order-type switch
        // may replace it before it is shown as the total.
        String totalCostText = DecimalUtil.add2(
                detial.getElectircmoney(),
                detial.getSreviceMoney());
        timeIntervalText.setText(DecimalUtil.add2(
                detial.getElectircmoney(),
                detial.getSreviceMoney()) + "元");
        // 订单状态
        payStateText.setText(detial.getOrderStateName());
        this.payStateText.setTextColor(getResources().getColor(R.color.textcolor_dark));
        // Colours follow the state: 01 and 05 use spcolor2, 02 and 03 use skin1, and every other
        // state keeps the dark colour set just above.
        if ("01".equals(detial.getOrderStateCode())
                || "05".equals(detial.getOrderStateCode())) {
            this.payStateText.setTextColor(getResources().getColor(R.color.spcolor2));
        } else if ("02".equals(detial.getOrderStateCode())
                || "03".equals(detial.getOrderStateCode())) {
            this.payStateText.setTextColor(getResources().getColor(R.color.skin1));
        }
        // 充电时长
        chargeTimeText.setText(detial.getChargeTime());
        // 充电电量
        electricityText.setText(detial.getElectricNum() + "度");

        // 免充值标识
        boolean isCreditBill = TextUtils.equals("true",
                detial.getIsCreditBill());
        // Credit-bill orders hide the coupon, voucher, debt and balance rows and show the plain
        // fee total as the money.
        if (isCreditBill) {
            couponLayout.setVisibility(View.GONE);
            voucherLayout.setVisibility(View.GONE);
            iousLayout.setVisibility(View.GONE);
            balanceLayout.setVisibility(View.GONE);
            moneyText.setText(totalCostText + "元");
            // A paid credit order shows the credit row with the full amount. An unpaid one shows a
            // disabled pay button with a processing message in 12-point text.
            if ("04".equals(detial.getOrderStateCode())) {
                payAccountText.setVisibility(View.INVISIBLE);// 支付方式
                thirdPartyLayout.setVisibility(View.VISIBLE);
                payCombinedLayout.setVisibility(View.VISIBLE);

                Drawable myicon = getResources().getDrawable(
                        R.drawable.pay_zhima);
                thirdPartyText.setText("芝麻信用·免充值");
                myicon.setBounds(0, 0, myicon.getMinimumWidth(),
                        myicon.getMinimumHeight());
                thirdPartyText.setCompoundDrawables(myicon, null, null,
                        null);

                // 第三方支付金额
                thirdPartyMoneyText.setText(totalCostText + "元");
                // 支付类型
                payTypeText.setText("已支付");
                // 总共需支付
                havePayText.setText(totalCostText);
                unitText.setText("元");

                // Types 2, 3 and 4 never get a pay or comment button. Other paid orders ask
                // whether they have been commented (request 103).
                if (chargeDetail.getOrderType() == 2 || chargeDetail.getOrderType() == 3 || chargeDetail.getOrderType() == 4) {
                    payButton.setVisibility(View.GONE);
                } else {
                    checkCommented(detial.getOrderId());
                }
            } else {
                payCombinedLayout.setVisibility(View.GONE);
                payAccountText.setText("芝麻信用·免充值");
                payButton.setVisibility(View.VISIBLE);
                payButton.setClickable(false);
                payButton.setBackgroundResource(R.drawable.button_noclick);
                payButton.setText("支付处理中，系统将在10分钟内自动完成支付，请稍等");
                // 文字大小
                payButton.setTextSize(12);
                // 支付类型
                payTypeText.setText("需支付");
                // 总共需支付
                havePayText.setText(totalCostText);
                unitText.setText("元");
                payTypeText.setTextColor(getResources().getColor(R.color.skin1));
                havePayText.setTextColor(getResources().getColor(R.color.skin1));
                unitText.setTextColor(getResources().getColor(R.color.skin1));
            }
            // An order that is not post-paid and not yet paid gets the disabled processing button
            // with the balance note, replacing whatever was set above.
            if ("N".equalsIgnoreCase(detial.getIsPostPaid()) && !"04".equals(detial.getOrderStateCode())) {
                payButton.setClickable(false);
                payButton.setVisibility(View.VISIBLE);
                payButton.setBackgroundResource(R.drawable.button_noclick);
                payButton.setText("支付处理中，请保证余额充足，系统将在10分钟内自动完成支付");
                // 文字大小
                payButton.setTextSize(12);
            }
        } else {
            // 支付流程
            String rechargeString = detial.getRechargeAccount();
            // The six paid amounts in fixed order: recharge, card, coupon, third party, credit,
            // third balance. Empty third-party and third-balance values become 0.00; the others
            // are parsed as given.
            String cardString = detial.getCardAccount();
            String couponString = detial.getCouponAccount();
            String thridPartyString = TextUtils
                    .isEmpty(detial.getThirdpartyPayMoney()) ? "0.00" : detial
                    .getThirdpartyPayMoney();
            String creditString = detial.getCreditAccount();
            String thirdBalanceString = (detial.getThirdBalanceAccount() == null || "".equals(detial
                    .getThirdBalanceAccount())) ? "0.00" : detial
                    .getThirdBalanceAccount();
            String[] amounts = new String[]{
                    rechargeString, cardString, couponString, thridPartyString,
                    creditString, thirdBalanceString,};

            balanceText.setText(detial.getRechargeAccount() + "元");
            // The balance row is shown when either the recharge amount or the third balance is
            // positive, and the recharge amount is preferred as the displayed value.
            if (Double.parseDouble(amounts[0]) <= 0 && Double.parseDouble(amounts[5]) <= 0) {
                balanceLayout.setVisibility(View.GONE);
            } else {
                balanceLayout.setVisibility(View.VISIBLE);
                if (Double.parseDouble(amounts[0]) > 0) {
                    balanceText.setText(detial.getRechargeAccount() + "元");
                } else {
                    balanceText.setText(detial.getThirdBalanceAccount() + "元");
                }
            }

            // The voucher row follows the card amount, and the coupon row below also shows its
            // amount.
            if (Double.parseDouble(amounts[1]) <= 0) {
                voucherLayout.setVisibility(View.GONE);
            } else {
                voucherLayout.setVisibility(View.VISIBLE);
            }
            if (Double.parseDouble(amounts[2]) <= 0) {
                couponLayout.setVisibility(View.GONE);
            } else {
                couponLayout.setVisibility(View.VISIBLE);
                couponDiscountText.setText(amounts[2] + "元");
            }
            // These visibilities can be overridden further down: the third-party row by the pay
            // type, and the debt row by the credit account text.
            if (Double.parseDouble(amounts[3]) <= 0) {
                thirdPartyLayout.setVisibility(View.GONE);
            } else {
                thirdPartyLayout.setVisibility(View.VISIBLE);
            }
            if (Double.parseDouble(amounts[4]) <= 0) {
                iousLayout.setVisibility(View.GONE);
            } else {
                iousLayout.setVisibility(View.VISIBLE);

            }
            voucherText.setText(amounts[1] + "元");

            // 充电费用重新计算
            switch (chargeDetail.getOrderType()) {
                // Total by order type. Type 1 adds lock and appointment money to the charge fee; 2
                // is lock money only; 3 is appointment money only; 4 is lock plus appointment; 5
                // and 6 add one of them when present; 7 uses the timeout total. For example, a
                // 20.00 fee with 3.00 lock and 2.00 appointment gives 25.00 for type 1 and 5.00
                // for type 4.
                case 1:
                    try {
                        String lockCost = lockInfo.getOperateLockAllMoney();
                        String appointmentCost = orderChargeInfo.getOrderChargeMoney();
                        totalCostText = DecimalUtil.add2(totalCostText, DecimalUtil.add2(lockCost, appointmentCost));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // Types 2 and 3 fall back to "0" when the value cannot be read. Types 1 and 4 keep
                // the previous total on failure.
                case 2:
                    try {
                        totalCostText = lockInfo.getOperateLockAllMoney();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        totalCostText = "0";
                    }
                    break;
                case 3:
                    try {
                        totalCostText = orderChargeInfo.getOrderChargeMoney();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        totalCostText = "0";
                    }
                    break;
                case 4:
                    try {
                        String lockCost = lockInfo.getOperateLockAllMoney();
                        String appointmentCost = orderChargeInfo.getOrderChargeMoney();
                        totalCostText = DecimalUtil.add2(lockCost, appointmentCost);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 5:
                    if (orderChargeInfo != null && !TextUtils.isEmpty(lockInfo.getOperateLockAllMoney()))
                        totalCostText = DecimalUtil.add2(totalCostText, lockInfo.getOperateLockAllMoney());
                    break;
                case 6:
                    if (orderChargeInfo != null && !TextUtils.isEmpty(orderChargeInfo.getOrderChargeMoney()))
                        totalCostText = DecimalUtil.add2(totalCostText, orderChargeInfo.getOrderChargeMoney());
                    break;
                case 7:
                    // With no timeout info, a type 7 order keeps the charge fee as its total.
                    if (timeOutInfo != null) {
                        totalCostText = timeOutInfo.getTimeoutAllMoney();
                    }
                    break;
                default:
                    break;
            }

            String havePay;
            // The paid sum adds all six amounts; any error gives 0.00.
            try {
                havePay = DecimalUtil.sum(amounts);
            } catch (Exception e1) {
                e1.printStackTrace();
                havePay = "0.00";
            }
            // 待支付
            String thenPay;
            // Remaining is the total minus the paid sum: a 30.00 total with 10.00 paid leaves
            // 20.00. Any error gives 0.00.
            try {
                thenPay = DecimalUtil.subtract2(
                        totalCostText, havePay);
            } catch (Exception e) {
                e.printStackTrace();
                thenPay = "0.00";
            }
            // State 04 means paid. The state text turns dark, and the order either has no button
            // (types 2 to 4) or goes through the comment check.
            if ("04".equals(detial.getOrderStateCode())) {// 已支付

                this.payStateText.setTextColor(getResources().getColor(R.color.textcolor_dark));

                if (chargeDetail.getOrderType() == 2 || chargeDetail.getOrderType() == 3 || chargeDetail.getOrderType() == 4) {
                    payButton.setVisibility(View.GONE);
                } else {
                    checkCommented(detial.getOrderId());
                }
            } else {
                if ("01".equals(detial.getOrderStateCode())
                        || "05".equals(detial.getOrderStateCode())) {
                    this.payStateText.setTextColor(getResources().getColor(R.color.spcolor2));
                    // States 01 and 05 show a disabled processing button when the order is not
                    // post-paid, and an enabled go-to-pay button otherwise.
                    if ("N".equalsIgnoreCase(detial.getIsPostPaid())) {
                        if (!"04".equals(detial.getOrderStateCode())) {
                            payButton.setClickable(false);
                            payButton.setVisibility(View.VISIBLE);
                            payButton.setBackgroundResource(R.drawable.button_noclick);
                            payButton.setText("支付处理中，请保证余额充足，系统将在10分钟内自动完成支付");
                            // 文字大小
                            payButton.setTextSize(12);
                        }
                    } else {
                        payButton.setVisibility(View.VISIBLE);
                        payButton.setClickable(true);
                        // The no-click background is set first and then replaced by the skin
                        // selector below.
                        payButton.setBackgroundResource(R.drawable.button_noclick);
                        payButton.setText("去支付");
                        // 文字大小
                        payButton.setTextSize(16);
                        if (AppState.skinType == 1) {
                            TeldAppUtils
                                    .setBackgroundRes(
                                            payButton,
                                            R.drawable.skin1_button_standard_selector);
                        } else {
                            TeldAppUtils
                                    .setBackgroundRes(
                                            payButton,
                                            R.drawable.skin2_button_standard_selector);
                        }

                    }
                } else if ("02".equals(detial.getOrderStateCode())) {
                    // State 02 shows a continue-to-pay button; its click goes through the retry
                    // dialog before the payment screen.
                    payButton.setVisibility(View.VISIBLE);
                    payButton.setClickable(true);
                    payButton.setBackgroundResource(R.drawable.button_noclick);
                    payButton.setText("继续支付");
                    // 文字大小
                    payButton.setTextSize(16);
                    if (AppState.skinType == 1) {
                        TeldAppUtils
                                .setBackgroundRes(
                                        payButton,
                                        R.drawable.skin1_button_standard_selector);
                    } else {
                        TeldAppUtils
                                .setBackgroundRes(
                                        payButton,
                                        R.drawable.skin2_button_standard_selector);
                    }
                } else if ("03".equals(detial.getOrderStateCode())) {
                    // State 03 shows no pay button.
                    this.payStateText.setTextColor(getResources().getColor(R.color.skin1));
                    payButton.setVisibility(View.GONE);
                } else {
                    payButton.setVisibility(View.GONE);
                }
                // For any unpaid state, a positive paid sum is also shown in the money row as
                // already paid.
                if (Double.parseDouble(havePay) > 0) {
                    moneyText.setVisibility(View.VISIBLE);
                    moneyText.setText("已支付" + havePay + "元");
                }
            }

            // Summary row. States 02 and 03 show the state name with no amount; 04 shows the full
            // total as paid; 01 shows the remaining amount. Any other state compares the remaining
            // amount with the total.
            if ("02".equals(detial.getOrderStateCode())
                    || "03".equals(detial.getOrderStateCode())) {
                payTypeText.setText(detial.getOrderStateName());
                payTypeText.setTextColor(getResources().getColor(R.color.skin1));
                havePayText.setText("");
                unitText.setText("");
            } else if ("04".equals(detial.getOrderStateCode())) {
                payCombinedLayout.setVisibility(View.VISIBLE);
                payTypeText.setText("已支付");
                havePayText.setText(totalCostText);
                unitText.setText("元");
                payTypeText.setTextColor(getResources().getColor(R.color.textcolor_dark));
                havePayText.setTextColor(getResources().getColor(R.color.textcolor_dark));
                unitText.setTextColor(getResources().getColor(R.color.textcolor_dark));
            } else if ("01".equals(detial.getOrderStateCode())) {
                payTypeText.setText("需支付");
                havePayText.setText(thenPay);
                unitText.setText("元");
                payTypeText.setTextColor(getResources().getColor(R.color.skin1));
                havePayText.setTextColor(getResources().getColor(R.color.skin1));
                unitText.setTextColor(getResources().getColor(R.color.skin1));
            } else {// 需支付
                // 有现需支付
                if (Double.parseDouble(thenPay) > 0) {
                    // Remaining equal to the total means nothing has been paid yet. A smaller
                    // remaining means a partial payment, and the combined-payment row appears. For
                    // example, a 30.00 total with 10.00 paid leaves 20.00 and counts as partial.
                    if (Double.parseDouble(thenPay) == Double
                            .parseDouble(totalCostText)) {
                        payTypeText.setText("需支付");
                        havePayText.setText(thenPay);
                        unitText.setText("元");
                        payButton.setVisibility(View.VISIBLE);
                        // 文字颜色
                        payTypeText.setTextColor(getResources().getColor(R.color.skin1));
                        havePayText.setTextColor(getResources().getColor(R.color.skin1));
                        unitText.setTextColor(getResources().getColor(R.color.skin1));
                    } else {
                        payCombinedLayout.setVisibility(View.VISIBLE);
                        payTypeText.setText("还需支付");
                        havePayText.setText(thenPay);
                        unitText.setText("元");
                        payButton.setVisibility(View.VISIBLE);
                        // 文字颜色
                        payTypeText.setTextColor(getResources().getColor(R.color.skin1));
                        havePayText.setTextColor(getResources().getColor(R.color.skin1));
                        unitText.setTextColor(getResources().getColor(R.color.skin1));
                    }

                } else {
                    // Nothing remains to pay, so the paid sum is shown and the pay button is
                    // hidden.
                    payCombinedLayout.setVisibility(View.VISIBLE);
                    payTypeText.setText("已支付");
                    havePayText.setText(havePay);
                    unitText.setText("元");
                    payButton.setVisibility(View.GONE);
                    payTypeText.setTextColor(getResources().getColor(R.color.textcolor_dark));
                    havePayText.setTextColor(getResources().getColor(R.color.textcolor_dark));
                    unitText.setTextColor(getResources().getColor(R.color.textcolor_dark));
                }
            }

            if (detial.getThirdBalanceName() != null
                    && !"".equals(detial.getThirdBalanceName())) {
                // The account label prefers the third balance name, then the company name, and
                // falls back to the personal-account text.
                payAccountText.setText(detial.getThirdBalanceName());// 支付方式
            } else if (detial.getCompanyName() != null && !"".equals(detial.getCompanyName())) {
                payAccountText.setText(detial.getCompanyName());// 支付方式
            } else {
                payAccountText.setText("个人账户");// 支付方式
            }

            // This applies the same not-post-paid override again after the state branches above,
            // so it wins over any button set there.
            if ("N".equalsIgnoreCase(detial.getIsPostPaid()) && !"04".equals(detial.getOrderStateCode())) {
                payButton.setClickable(false);
                payButton.setVisibility(View.VISIBLE);
                payButton.setBackgroundResource(R.drawable.button_noclick);
                payButton.setText("支付处理中，请保证余额充足，系统将在10分钟内自动完成支付");
                // 文字大小
                payButton.setTextSize(12);
            }

            // 欠款不为0.00就显示
            if ("0.00".equals(detial.getCreditAccount())
                    || detial.getCreditAccount() == null) {
                // The debt row appears, with its amount, only when the credit account is neither
                // exactly "0.00" nor null. This replaces the visibility chosen from amounts[4]
                // above.
                iousLayout.setVisibility(View.GONE);
            } else {
                iousLayout.setVisibility(View.VISIBLE);
                iousText.setText(detial.getCreditAccount() + "元");
            }
            // 第三方支付
            if ("0".equals(detial.getThirdpartyPayType())
                    || detial.getThirdpartyPayType() == null
                    || "".equals(detial.getThirdpartyPayType())) {
                // A pay type of 0, null or empty hides the third-party row, overriding the amount
                // check above.
                thirdPartyLayout.setVisibility(View.GONE);
            } else {
                Drawable myicon = getResources().getDrawable(
                        R.drawable.pay_weixin);
                // Each known pay-type code selects its own icon and label. Unknown codes get a
                // generic icon with -- as the label.
                if ("2".equals(detial.getThirdpartyPayType())) {
                    myicon = getResources().getDrawable(R.drawable.pay_weixin);
                    thirdPartyText.setText("微信支付");
                } else if ("3".equals(detial.getThirdpartyPayType())) {
                    myicon = getResources().getDrawable(R.drawable.pay_zhifubao);
                    thirdPartyText.setText("支付宝支付");
                } else if ("4".equals(detial.getThirdpartyPayType())) {
                    myicon = getResources().getDrawable(R.drawable.small_yun);
                    thirdPartyText.setText("银联云闪付");
                } else if ("12".equals(detial.getThirdpartyPayType())) {
                    myicon = getResources().getDrawable(R.drawable.apple_pay_smail);
                    thirdPartyText.setText("Apple Pay");
                } else if ("14".equals(detial.getThirdpartyPayType())) {
                    myicon = getResources().getDrawable(R.drawable.pay_deb);
                    thirdPartyText.setText("电e宝支付");
                } else if ("15".equals(detial.getThirdpartyPayType())) {
                    myicon = getResources().getDrawable(R.drawable.bdpay_icon_small);
                    thirdPartyText.setText("百度支付");
                } else if ("17".equals(detial.getThirdpartyPayType())) {
                    myicon = getResources().getDrawable(R.drawable.samsung_pay_small);
                    thirdPartyText.setText("Samsung Pay");
                } else if ("18".equals(detial.getThirdpartyPayType())) {
                    myicon = getResources().getDrawable(R.drawable.huawei_pay_smail);
                    thirdPartyText.setText("Huawei Pay");
                } else if ("19".equals(detial.getThirdpartyPayType())) {
                    myicon = getResources().getDrawable(R.drawable.meizu_pay_smail);
                    thirdPartyText.setText("Meizu Pay");
                } else if ("20".equals(detial.getThirdpartyPayType())) {
                    myicon = getResources().getDrawable(R.drawable.pay_icon_small);
                    thirdPartyText.setText("Le Pay");
                } else if ("21".equals(detial.getThirdpartyPayType())) {
                    myicon = getResources().getDrawable(R.drawable.pay_icon_small);
                    thirdPartyText.setText("ZTE Pay");
                } else if ("22".equals(detial.getThirdpartyPayType())) {
                    myicon = getResources().getDrawable(R.drawable.mi_pay_smail);
                    thirdPartyText.setText("Mi Pay");
                } else if ("23".equals(detial.getThirdpartyPayType())) {
                    myicon = getResources().getDrawable(R.drawable.pay_icon_small);
                    thirdPartyText.setText("vivo Pay");
                } else if ("24".equals(detial.getThirdpartyPayType())) {
                    myicon = getResources().getDrawable(R.drawable.pay_icon_small);
                    thirdPartyText.setText("Smartisan Pay");
                } else {
                    myicon = getResources().getDrawable(R.drawable.pay_other_ways_smail);
                    thirdPartyText.setText("--");
                }
                // 第三方支付优惠金额
                if (TextUtils.isEmpty(detial.getThirdpartyPayDiscountMoney())
                        || TextUtils.equals("0.00", detial.getThirdpartyPayDiscountMoney())) {
                    // The discount and actual-amount lines are hidden when the discount is empty
                    // or exactly "0.00".
                    thirdPartyDiscountText.setVisibility(View.GONE);
                    thirdPartyActualText.setVisibility(View.GONE);
                } else {
                    thirdPartyDiscountText.setVisibility(View.VISIBLE);
                    thirdPartyActualText.setVisibility(View.VISIBLE);
                    thirdPartyDiscountText.setText(String.format(getResources().getString(R.string.third_party_pay_discount_money),
                            detial.getThirdpartyPayDiscountMoney()));
                    thirdPartyActualText.setText(String.format(getResources().getString(R.string.third_party_pay_actual_money),
                            detial.getThirdpartyPayActualMoney()));
                }
                // Bounds must be set before setCompoundDrawables, which does not size the drawable
                // itself.
                myicon.setBounds(0, 0, myicon.getMinimumWidth(),
                        myicon.getMinimumHeight());
                thirdPartyText.setCompoundDrawables(myicon, null, null, null);
                // 第三方支付金额
                thirdPartyMoneyText.setText(detial.getThirdpartyPayMoney() + "元");
            }
            // 合并支付
            if (Double.parseDouble(amounts[0]) <= 0
                    && Double.parseDouble(amounts[1]) <= 0
                    && Double.parseDouble(amounts[2]) <= 0
                    && Double.parseDouble(amounts[3]) <= 0
                    && Double.parseDouble(amounts[4]) <= 0
                    && Double.parseDouble(amounts[5]) <= 0) {
                // When no amount is positive, the combined-payment row is hidden, overriding the
                // earlier choices.
                payCombinedLayout.setVisibility(View.GONE);
            }
        }
        if (TextUtils.isEmpty(totalCostText)) {
            // An empty total, for example from empty lock money on a type 2 order, shows 0.00.
            totalText.setText("合计：0.00元");
        } else {
            totalText.setText("合计：" + totalCostText + "元");
        }

        if (TextUtils.isEmpty(detial.getCarNO())) {
            // The car number row appears only when the detail carries a plate.
            contentView.findViewById(R.id.chagingCarNOLayout).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.chagingCarNOLayout).setVisibility(View.VISIBLE);
            ((TextView) contentView.findViewById(R.id.chagingCarNOText)).setText(detial.getCarNO());
        }
    }

    private void showOrderTypeViews() {
        // Shows or hides sections by order type. Type 0 shows timing. Type 1 shows appointment and
        // lock, 2 lock only, 3 appointment only, 4 both. Types 2 to 4 also hide the charge mode
        // and share. Type 5 shows lock and 6 appointment. Type 7 swaps the charge and pay blocks
        // for the timeout blocks. Any other type hides appointment and lock.
        switch (chargeDetail.getOrderType()) {
            case 0:
                appointmentLayout.setVisibility(View.GONE);
                lockCostLayout.setVisibility(View.GONE);
                timingLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                appointmentLayout.setVisibility(View.VISIBLE);
                lockCostLayout.setVisibility(View.VISIBLE);
                initLockCost();
                initAppointment();
                break;
            case 2:
                appointmentLayout.setVisibility(View.GONE);
                lockCostLayout.setVisibility(View.VISIBLE);
                // textView4 and the mode layout belong to the charge-mode row, which types 2 to 4
                // do not show.
                contentView.findViewById(R.id.textView4).setVisibility(View.GONE);
                contentView.findViewById(R.id.chagingModelLayout).setVisibility(View.GONE);
                topRightButton.setVisibility(View.GONE);
                initLockCost();
                break;
            case 3:
                appointmentLayout.setVisibility(View.VISIBLE);
                lockCostLayout.setVisibility(View.GONE);
                contentView.findViewById(R.id.textView4).setVisibility(View.GONE);
                contentView.findViewById(R.id.chagingModelLayout).setVisibility(View.GONE);
                topRightButton.setVisibility(View.GONE);
                initAppointment();
                break;
            case 4:
                appointmentLayout.setVisibility(View.VISIBLE);
                lockCostLayout.setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.textView4).setVisibility(View.GONE);
                contentView.findViewById(R.id.chagingModelLayout).setVisibility(View.GONE);
                topRightButton.setVisibility(View.GONE);
                initLockCost();
                initAppointment();
                break;
            case 5:
                appointmentLayout.setVisibility(View.GONE);
                lockCostLayout.setVisibility(View.VISIBLE);
                initLockCost();
                break;
            case 6:
                appointmentLayout.setVisibility(View.VISIBLE);
                lockCostLayout.setVisibility(View.GONE);
                initAppointment();
                break;
            case 7:
                // Type 7 also hides the total, since its amounts come from the timeout pay block.
                chargeInfoLayout.setVisibility(View.GONE);
                chargePayInfoLayout.setVisibility(View.GONE);
                appointmentLayout.setVisibility(View.GONE);
                lockCostLayout.setVisibility(View.GONE);
                totalText.setVisibility(View.GONE);
                topRightButton.setVisibility(View.GONE);
                contentView.findViewById(R.id.chagingModelLayout).setVisibility(View.GONE);
                chargeTimeOutDetailLayout.setVisibility(View.VISIBLE);
                chargeTimeOutPayLayout.setVisibility(View.VISIBLE);
                break;
            default:
                appointmentLayout.setVisibility(View.GONE);
                lockCostLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 预约服务费用
     */
    private void initAppointment() {
        // With no model, only a 0.00 cost is shown. Otherwise the cost text toggles the
        // appointment details, which start collapsed, and empty fields show 0.00 or blank.
        if (orderChargeInfo == null) {
            appointmentLayout.setVisibility(View.VISIBLE);
            appointmentCostText.setText("0.00元");
        } else {
            appointmentLayout.setVisibility(View.VISIBLE);
            // Collapses the details on every fill, so a refresh also resets the expanded state.
            appointmentInfoLayout.setVisibility(View.GONE);
            appointmentCostText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appointmentInfoLayout.getVisibility() == View.VISIBLE) {
                        appointmentInfoLayout.setVisibility(View.GONE);
                        Drawable drawable = getResources().getDrawable(
                                R.drawable.arrow_down);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        appointmentCostText.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        appointmentInfoLayout.setVisibility(View.VISIBLE);
                        Drawable drawable = getResources().getDrawable(
                                R.drawable.arrow_up);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        appointmentCostText.setCompoundDrawables(null, null, drawable, null);
                    }
                }
            });
            if (TextUtils.isEmpty(orderChargeInfo.getOrderChargeMoney())) {
                appointmentCostText.setText("0.00元");
            } else {
                appointmentCostText.setText(orderChargeInfo.getOrderChargeMoney() + "元");
            }
            if (TextUtils.isEmpty(orderChargeInfo.getSubmitOrderTime())) {
                appointmentTimeText.setText("");
            } else {
                appointmentTimeText.setText(orderChargeInfo.getSubmitOrderTime());
            }
            if (TextUtils.isEmpty(orderChargeInfo.getOrderChargeStartTime())) {
                appointmentStartText.setText("");
            } else {
                appointmentStartText.setText(orderChargeInfo.getOrderChargeStartTime());
            }
        }
    }

    /**
     * 锁车费用
     */
    private void initLockCost() {
        // Same pattern as initAppointment. The lock cost text toggles the per-item lock list,
        // which starts collapsed, and an empty total shows 0.00.
        if (lockInfo == null) {
            lockCostLayout.setVisibility(View.VISIBLE);
            lockCostText.setText("0.00元");
        } else {
            lockCostLayout.setVisibility(View.VISIBLE);
            lockCostList.setVisibility(View.GONE);
            lockCostText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lockCostList.getVisibility() == View.VISIBLE) {
                        lockCostList.setVisibility(View.GONE);
                        Drawable drawable = getResources().getDrawable(
                                R.drawable.arrow_down);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        lockCostText.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        lockCostList.setVisibility(View.VISIBLE);
                        Drawable drawable = getResources().getDrawable(
                                R.drawable.arrow_up);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        lockCostText.setCompoundDrawables(null, null, drawable, null);
                    }
                }
            });
            if (TextUtils.isEmpty(lockInfo.getOperateLockAllMoney())) {
                lockCostText.setText("0.00元");
            } else {
                lockCostText.setText(lockInfo.getOperateLockAllMoney() + "元");
            }
            // The item list gets a new adapter and a height equal to its children only when items
            // exist; otherwise it keeps the previous adapter.
            if (lockInfo.getOperateLockItems() != null) {
                LockTimeAdapter lockTimeAdapter = new LockTimeAdapter(this, lockInfo.getOperateLockItems());
                lockCostList.setAdapter(lockTimeAdapter);
                TeldUtils.setListViewHeightByChildren(lockCostList);
            }
        }
    }

    /**
     * Asks whether this order has already been commented (request 103). The reply decides between
     * hiding the pay button and turning it into the comment entry.
     */
    private void checkCommented(String orderId) {
        setAnimLoadingFlag(false);
        setAnimProsgressFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.smsApiUrl);
        webHelper.setModule("api/invoke?SID=SMS-IsCommented");
        webHelper.setMethod(WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> list = new ArrayList<WebParam>();
        list.add(new WebParam("orderId", orderId));
        connWebService(webHelper, list, 103);
    }

    /**
     * Web view client for the bill page. All navigation stays on webUrl, the spinner hides as soon
     * as a page starts, and any load error or TLS error hides the web view and its divider.
     */
    private class ChargeWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any link the page follows is replaced by a reload of webUrl with synced cookies.
            // Returning true stops the web view from loading the clicked URL itself. The current
            // content height is saved each time.
            TeldAppUtils.syncCookies(ChargeDetailActivity.this, view, webUrl);
            view.loadUrl(webUrl);
            eventTracker.putInt("WebViewHight",
                    webView.getContentHeight()).commit();
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Hides the spinner on page start rather than on finish.
            webProgress.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The content height is saved again once loading ends, under the same WebViewHight
            // key.
            eventTracker.putInt("WebViewHight",
                    webView.getContentHeight()).commit();
            webProgress.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A load error hides the bill section and its divider.
            contentView.findViewById(R.id.webViewLine).setVisibility(View.GONE);
            webProgress.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // After the base handling, a TLS error hides the bill section in the same way as a
            // load error.
            super.onReceivedSslError(view, handler, error);
            contentView.findViewById(R.id.webViewLine).setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            webProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int id, String msg) {
        if (id == 3) {
            setAnimProsgressFlag(false);
            setAnimLoadingFlag(false);
            WebHelper paramBase = new WebHelper();
            paramBase.setServiceIp(UrlConfig.smsApiUrl);
            paramBase.setModule("api/invoke?SID=SMS-InsertChargeOrderOperation");
            paramBase.setNeedSIDFlag(1);
            paramBase.setMethod(WebMethod.POST);
            List<WebParam> webParams = new ArrayList<WebParam>();
            JSONObject operateMsgJson = new JSONObject();
            operateMsgJson.put("Type", "0");
            operateMsgJson.put("OrderID", orderId);// 订单编号
            operateMsgJson.put("Content", "充电分享:" + msg);
            webParams.add(new WebParam("entity", operateMsgJson.toJSONString()));
            connWebService(paramBase, webParams, 18);
        }
    }

    /**
     * 获取停止充电原因
     */
    private void requestStopReason(String stopCode) {
        // Looks up the stop reason text for the code (request 104). The reply sets the stop status
        // text, its colour, the help dialog and the solution row.
        setAnimLoadingFlag(false);
        setAnimProsgressFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-App0307_StopChargeReasonInfo");
        webHelper.setMethod(WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> list = new ArrayList<WebParam>();
        JSONObject object = new JSONObject();
        object.put("stopReasonCode", stopCode);
        list.add(new WebParam("param", object.toJSONString()));
        connWebService(webHelper, list, 104);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share popup. Otherwise it posts the order's state code, name
        // and id as an OrderStateEvent so listeners can update, then leaves the screen.
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        } else {
            if (chargeDetail != null) {
                EventBus.getDefault().post(
                        new OrderStateEvent(chargeDetail.getOrderStateCode(),
                                chargeDetail.getOrderStateName(), chargeDetail
                                .getOrderId()));
            }
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        // Runs on the main thread for each String posted on the default bus. Only the ticket-use
        // action is handled, so the success string this class posts itself goes to the default
        // case.
        switch (message) {
            case "PARK_TICKET_USED_ACTION":// 车位券使用
                useParkTicket();
                break;
            default:
                break;
        }
    }

    /**
     * 车位券使用
     */
    private void useParkTicket() {
        // Marks the ticket as used for the loaded order (request 201). It reads chargeDetail, so a
        // detail must have loaded.
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-App0308_UseParkTicketByOrder");
        webHelper.setMethod(WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> list = new ArrayList<>();
        JSONObject object = new JSONObject();
        object.put("orderID", chargeDetail.getOrderId());
        list.add(new WebParam("param", object.toJSONString()));
        connWebService(webHelper, list, 201);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onDestroy's counterpart onCreate, so no events reach this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        if (sharePopup != null) {
            sharePopup.release2();
        }
        // Dialogs still showing are dismissed so they do not outlive the activity.
        if (stopReasonDialog != null && stopReasonDialog.isShowing()) {
            stopReasonDialog.dismiss();
        }
        if (retryPayDialog != null && retryPayDialog.isShowing()) {
            retryPayDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are forwarded first, because sharing flows also return here.
        if (sharePopup != null) {
            sharePopup.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 1:// 猜车型
                if (data != null) {
                    // The chooser returns the car name, brand, id and image. The name and brand
                    // are stored for display, and the id is confirmed at once through
                    // confirmCarModel.
                    String carName = data.getExtras().getString("car");
                    guessCarModel = carName;
                    String carBrandName = data.getExtras().getString(
                            "carName");
                    guessCarName = carBrandName;
                    confirmCarModel(data.getExtras().getString("carID"));
                    String image = data.getExtras().getString("carImage");
                    ImageLoader.loadImage(guessCarImage, image,
                            R.drawable.guess_car_image);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull to refresh turns off the failure view, reloads the detail quietly and asks for the
        // park ticket again.
        setAnimLoadingFailureFlag(false);
        loadChargeDetail(orderId, false);
        requestParkTicket();
    }

    // 获取猜车型车型
    private void loadCarModelName(String orderID, String beginTime,
                                  String endTime) {
        // Builds the guess request with every value inside the module query string and an empty
        // param list.
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.bdpsgUrl);
        try {
            // Times are URL-encoded, then each %2F turns back into / and encoded line breaks are
            // removed. For example, "a/b c" becomes "a/b+c".
            beginTime = URLEncoder.encode(beginTime, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        beginTime = beginTime.replaceAll("%2F", "/").replaceAll("%0A", "");
        try {
            endTime = URLEncoder.encode(endTime, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        endTime = endTime.replaceAll("%2F", "/").replaceAll("%0A", "");
        // The bill id and both times are wrapped in single quotes inside the query.
        webHelper.setModule("SG/api/invoke?SID=CarModelAnalyse-GetCarModelNameByBillID"
                + "&token=YOUR_TOKEN&billid='"
                + orderID + "'&beginTime='" + beginTime + "'" + "&endTime='"
                + endTime + "'");
        webHelper.setNeedSIDFlag(1);
        webHelper.setMethod(WebMethod.POST);
        connWebService(webHelper, new ArrayList<WebParam>(), 101);

    }

    // 确认车型车型
    public void confirmCarModel(String carModelID) {
        // Sends the chosen model id (request 102) together with the order id and a VIN. The VIN
        // comes from the first of the user's cars whose id equals the model id, or is empty when
        // none matches or the car list is empty.
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setNeedSIDFlag(1);
        webHelper.setModule("api/invoke?SID=BaseApi-ConfirmCarModel");
        webHelper.setMethod(WebMethod.POST);
        String vin = "";
        List<WebParam> list = new ArrayList<WebParam>();
        JSONObject object = new JSONObject();
        if (AppState.myCarList != null && AppState.myCarList.size() > 0) {
            for (int i = 0; i < AppState.myCarList.size(); i++) {
                if (carModelID.equals(AppState.myCarList.get(i).getId())) {
                    vin = AppState.myCarList.get(i).getVin();
                    break;
                }
            }
        }
        object.put("vin", vin);
        object.put("orderID", chargeDetail.getOrderId());
        object.put("carTypeID", carModelID);
        list.add(new WebParam("param", object.toJSONString()));
        connWebService(webHelper, list, 102);
    }

    // 猜车型
    private void showCarModelPopup(List<CarSpeculateModel> carModels) {
        // Builds a full-screen popup listing the candidates. Cancel dismisses it, and any
        // dismissal clears carModelPopupShown and fades the backdrop out. Each call replaces the
        // popup held in the field.
        View view = LayoutInflater.from(this).inflate(
                R.layout.layout_pop_carmodel, null);
        carModelPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        final ListView carModelList = (ListView) view
                .findViewById(R.id.carModelList);

        ChargeDetailCarAdapter adapter = new ChargeDetailCarAdapter(this);
        carModelList.setAdapter(adapter);
        // The list is assigned after the adapter is attached, so the change notification is needed
        // for the rows to appear.
        adapter.carSpeculates = carModels;
        adapter.notifyDataSetChanged();

        Button cancelButton = (Button) view.findViewById(R.id.carModelCancel);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                carModelPopup.dismiss();
            }
        });

        carModelPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                carModelPopupShown = false;
                animatePopup(findViewById(R.id.pop_layout), 1, 0);
            }
        });

        TeldAppUtils.setupPopupWindow(carModelPopup);
    }

    // 处理弹出动画
    private void animatePopup(final View view, float from, final float to) {
        // Fades a view from one alpha to another over 500 ms. The view becomes visible when the
        // animation starts and is hidden at the end only when the target is below 0.1, so 0 to 1
        // leaves it shown and 1 to 0 hides it.
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (to < 0.1f) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        animation.setDuration(500);
        set.addAnimation(animation);
        view.startAnimation(set);
    }

    // 根据地址检查结果加载或隐藏网页
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The handler is created together with the activity on the main thread, so this runs
            // there. A reachable address loads with synced cookies and marks the page as loaded;
            // otherwise the bill section is hidden.
            boolean reachable = msg.getData().getBoolean("checkURL");
            if (reachable) {
                TeldAppUtils.syncCookies(ChargeDetailActivity.this, webView, webUrl);
                webView.loadUrl(webUrl);
                needLoadWebView = false;
            } else {
                contentView.findViewById(R.id.webViewLine).setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                webProgress.setVisibility(View.GONE);
            }
        }
    };

    // 生成网页地址并检查其是否可访问
    Runnable urlCheckTask = new Runnable() {
        @Override
        public void run() {
            // Runs on a worker thread started by fillDetail. It builds webUrl from the encrypted,
            // quoted order id, the quoted start and end times, and the current-type flag. It then
            // sends a GET, where only status 200 counts as reachable and any I/O error counts as
            // unreachable, and passes the result to messageHandler as the checkURL boolean.
            try {

                boolean result = false;
                // The order id is wrapped in single quotes before it is encrypted.
                String orderId = "'" + pendingDetail.getOrderId() + "'";

                // isDirectCurrent decides only the last argument: "1" for direct current, "0"
                // otherwise.
                if (isDirectCurrent) {
                    webUrl = UrlConfig.buildBillDataUrl(AesUtil.encrypt(orderId, "REPLACE_WITH_32_CHAR_AES_KEY____", "REPLACE_16_IV___"),
                            "'" + pendingDetail.getStartTime() + "'", "'" + pendingDetail.getEndTime() + "'", "1");
                } else {
                    webUrl = UrlConfig.buildBillDataUrl(AesUtil.encrypt(orderId, "REPLACE_WITH_32_CHAR_AES_KEY____", "REPLACE_16_IV___"),
                            "'" + pendingDetail.getStartTime() + "'", "'" + pendingDetail.getEndTime() + "'", "0");
                }
                try {

                    URL instanceUrl = new URL(webUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) instanceUrl
                            .openConnection();
                    urlConnection.setRequestMethod("GET");
                    if (urlConnection.getResponseCode() == 200) {
                        result = true;
                    }
                } catch (final MalformedURLException e) {
                    e.printStackTrace();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
                // Posted even when the check failed, so the main thread always gets an answer and
                // can hide the section.
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putBoolean("checkURL", result);
                msg.setData(data);
                messageHandler.sendMessage(msg);
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
    };
}
