/*
 * Shows one charging terminal and lets the user act on it. It loads the terminal's details, the
 * user's payment accounts, an optional reservation and the ground-lock state, then lets the user
 * start immediate, timed or economy charging, raise or lower the lock, reserve, extend or cancel a
 * reservation, favourite the terminal, or report a fault. Every network call goes through
 * connWebService with an integer request code. Replies come back through callJsonBack (reached
 * from requestJsonOnSucceed) or requestJsonOnError, which dispatch on that code to the handle*
 * methods. The handlers and click listeners share state through fields such as terminal,
 * chargeMode, accountType2, companyId, accountLoadState and the merged timing list timingList2.
 * Two Handlers drive timed work: one ticks the charge-start countdown once a second, and one polls
 * the lock state until it changes or fifteen polls have passed.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.LockInfoListAdapter;
import com.zenvonex.teld.app.bean.AccountEnterprise;
import com.zenvonex.teld.app.bean.AccountInfo;
import com.zenvonex.teld.app.bean.AccountPersonal;
import com.zenvonex.teld.app.bean.AccountThird;
import com.zenvonex.teld.app.bean.AppointmentDetailsModel;
import com.zenvonex.teld.app.bean.CancelReasonModel;
import com.zenvonex.teld.app.bean.CarTypeDataModel;
import com.zenvonex.teld.app.bean.LockCarInfo;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.RecentlyChargeModel;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.bean.TerminalAppointmentChargeModel;
import com.zenvonex.teld.app.bean.ThirdAppModel;
import com.zenvonex.teld.app.entity.TimingModle;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.CancelReasonPopup;
import com.zenvonex.teld.app.widget.CarPlateDialog;
import com.zenvonex.teld.app.widget.ChargingErrorDialog;
import com.zenvonex.teld.app.widget.LoadingDialog;
import com.zenvonex.teld.app.widget.MyCarCircPerView;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldAutoReLineView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import android.graphics.Paint;
import android.view.LayoutInflater;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldPayUtils;
import com.zenvonex.teld.app.widget.LineTextView;
import android.view.ViewGroup;
import android.widget.Toast;
import com.alibaba.fastjson.JSON;
import com.zenvonex.teld.app.activity.customerservice.CustomerServiceActivity;
import com.zenvonex.teld.app.adapter.ChargePriceAdapter;
import com.zenvonex.teld.app.bean.ChargePriceModel;
import com.zenvonex.teld.app.bean.EntranceBean;
import com.zenvonex.teld.app.bean.UserAccountInfo;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import java.util.HashMap;
import android.content.Context;
import android.content.Intent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import com.amap.api.maps.model.LatLng;
import com.zenvonex.teld.app.bean.CompanyAccount;
import com.zenvonex.teld.app.callback.LocationMapListener;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.LocationSettingsHelper;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import android.graphics.drawable.Drawable;
import android.text.Html;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.bean.ListplateModle;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import android.view.Gravity;
import com.zenvonex.teld.app.bean.NoPay;
import com.zenvonex.teld.app.bean.UserInfo;
import com.zenvonex.teld.app.utils.AccountHelper;
import com.zenvonex.teld.app.widget.AlternateConfirmDialog;
import com.zenvonex.teld.libs.util.CipherUtil;
import android.util.Log;
import com.alibaba.fastjson.JSONArray;
import com.zenvonex.teld.app.bean.TimeRangeBean;
import java.util.Calendar;
import android.graphics.Color;
import com.zenvonex.teld.app.widget.ChargingGifDialog;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup.LayoutParams;
import java.io.Serializable;
import java.util.Map;
import com.zenvonex.teld.app.bean.CarPowerAsset;
import com.zenvonex.teld.app.bean.CarTypeInfoModel;
import com.zenvonex.teld.app.bean.CarTypeModel;

/**
 * 终端详细Activity
 */
@SuppressLint("SimpleDateFormat")
public class TerminalDetailsActivity extends ActionBarActivity implements
		View.OnClickListener {

	/**
	 * Orders TimingModle entries by their sortingTime string. That string is built as startFlag
	 * followed by the start time, so ranges for today (flag 0) come before ranges for tomorrow
	 * (flag 1), and each group sorts by its HH:mm text.
	 */
	public class SortingTimeComparator implements Comparator {

		/**
		 * Compares as plain strings. Example: "008:00" sorts before "106:30". "0--:--" (today,
		 * start now) sorts before "000:00" because '-' comes before '0', so an immediate range
		 * comes first within today's ranges.
		 */
		@Override
		public int compare(Object arg0, Object arg1) {
			TimingModle first = (TimingModle) arg0;
			TimingModle second = (TimingModle) arg1;
			// When the first entry has an empty sortingTime it is ordered before the other entry,
			// whatever the other entry holds.
			if (TextUtils.isEmpty(first.getSortingTime())) {
				return -1;
			}
			return first.getSortingTime()
					.compareTo(second.getSortingTime());
		}
	}

	/**
	 * 刷新定位结果处理，msg.obj 表示是否提示结果
	 */
	public static class LocationRefreshHandler extends Handler {
		/**
		 * Because the reference is weak, a queued location result does not keep the activity
		 * reachable. handleMessage skips all work once the referent has been collected.
		 */
		private WeakReference<TerminalDetailsActivity> activityRef;

		public LocationRefreshHandler(TerminalDetailsActivity activity) {
			activityRef = new WeakReference<TerminalDetailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			TerminalDetailsActivity activity = activityRef.get();
			if (activity != null) {
				// The loading overlay raised by locateAndRefresh is hidden for every result.
				// msg.obj is always the Boolean that locateAndRefresh puts into the message.
				activity.teldBaseLayout.hideLoading();
				boolean showResult = (Boolean) msg.obj;
				// Any other what value only hides the overlay and shows no toast.
				switch (msg.what) {
					case 0:
						if (showResult) {
							TeldUtils.showToast(activity,
									"\u5237\u65b0\u5b9a\u4f4d\u5931\u8d25", 0,
									R.drawable.toast_fail);
						}
						break;
					case 1:
						if (showResult) {
							TeldUtils.showToast(activity,
									"\u5237\u65b0\u5b9a\u4f4d\u6210\u529f", 0,
									R.drawable.toast_success);
						}
						break;
					default:
						break;
				}
			}
		}
	}

	private TextView statusText;
	private LinearLayout contentLayout;
	private LinearLayout bottomLayout;
	private ButtonView chargeButton;
	private TextView priceText;
	private TextView timeText;
	private TextView powerText;
	private LinearLayout voltageLayout;
	private TextView voltageText;
	private TextView balanceText;
	private TextView creditMoneyText;
	/**
	 * Number of lock-state polls made in the current round. lockStatusHandler resets it to zero on
	 * message -1 and stops polling once it reaches 15.
	 */
	private int lockRetryCount;
	/**
	 * Last lock state code seen by applyLockInfo. When polling gives up, lockStatusHandler uses it
	 * to choose whether the lock button stays visible.
	 */
	private String lockState;
	/**
	 * Full-screen charge-start popup built by initLoadingPopup. A charge start shows it, and
	 * chargeCountdownHandler dismisses it on timeout or on message -1.
	 */
	private PopupWindow popupWindow;
	private TextView hintText;
	/**
	 * Personal balance account taken from accountInfo in loadDetails and onAccountResult. It stays
	 * null until an account payload has been applied.
	 */
	private AccountPersonal personalAccount;
	private LinearLayout accountContentLayout;
	private TextView accountTypeText;
	private LinearLayout carContainer;
	private TextView carNameText;
	private TextView carPlateText;
	private TextView carStatusText;
	private LinearLayout chargeModeLayout;
	/**
	 * Working copy rebuilt by updateCarSection from AppState.myCarList, plus an optional "other
	 * car" entry restored from preferences.
	 */
	private List<MyCarListModel> myCarList;
	/**
	 * Selected car type id. It is sent as carTypeID with charge requests and used to look up the
	 * car's display name, mileage and license.
	 */
	private String carTypeCode;
	private ImageView carIcon;
	private TextView chargeModeLabel;
	private TextView durationLabel;
	private TextView durationValue;
	private TextView chargeTypeLabel;
	private Button lockButton;
	/**
	 * Reservation data parsed from the orderInfo part of the details response. Outside
	 * reservation-detail mode it drives refreshOrderButtons and supplies the order id for
	 * cancellation.
	 */
	private TerminalAppointmentChargeModel appointmentCharge;
	private CancelReasonPopup cancelReasonDialog;
	private TeldAutoReLineView autoReLineView;
	private LockInfoListAdapter infoAdapter;
	private MyCarCircPerView carCircleView;
	private int countdownSeconds;
	private LinearLayout specialDescLayout;
	private TextView specialDescText;
	/**
	 * Third-party charging apps listed for this terminal. loadDetails sets accountLoaded only when
	 * this list is non-empty, and the charge button then routes to the first app.
	 */
	private List<ThirdAppModel> thirdAppList;
	private LinearLayout creditLayout;
	/**
	 * Brand catalogue read from the local database in onCreate. Each entry keeps its car types as
	 * a JSON string, which is parsed again on every lookup.
	 */
	private List<CarTypeDataModel> carTypeDataList;
	private CarPlateDialog carPlateDialog;
	/**
	 * All payment accounts of the user. It can arrive as the "account" launch extra and is
	 * replaced whenever an account response parses successfully.
	 */
	private AccountInfo accountInfo;
	private RelativeLayout balanceLayout;
	private TextView appointmentTitle;
	/**
	 * Detail of the reservation named by appointmentId. It is loaded only in reservation-detail
	 * mode (delayedRefresh true).
	 */
	private AppointmentDetailsModel appointmentDetails;
	/**
	 * Greyed text colour used for labels when the terminal is offline, faulty, under repair or
	 * outside business hours.
	 */
	private int defaultTextColor;
	private ProgressBar progressBar;
	private LoadingDialog loadingDialog;
	/**
	 * Latest ground-lock data. While it is null the lock button handler does nothing beyond the
	 * login check.
	 */
	public LockCarInfo lockCarInfo;
	/**
	 * Enterprise and third-party accounts from accountInfo. findCompanyAccount looks them up by
	 * ID, and the usable and unusable counters count them.
	 */
	public List<AccountEnterprise> enterpriseAccounts;
	public List<AccountThird> thirdAccounts;
	/**
	 * 取消预约充电的原因窗口的定位View
	 */
	public View cancelAnchorView;
	private Terminal terminal;
	private RelativeLayout headerLayout;
	/**
	 * False while a charge request is in flight; onBackPressed ignores presses until it is true
	 * again. A response, an error or the countdown's -1 message resets it.
	 */
	boolean firstLoad = true;
	/**
	 * Tracks what the user left for. 0 means login was opened, so onResume reloads once logged in
	 * and moves to 1. 2 means a payment or recharge screen was opened, so onResume reloads details
	 * once and moves to 3.
	 */
	int selectedIndex = -1;
	/**
	 * Charge mode: 0 immediate, 1 timed, 2 economy. It selects the button label and the request
	 * SID in requestChargeOrder.
	 */
	private int chargeMode = 0;
	/**
	 * Ranges added on this screen or restored from preferences. refreshView merges them with
	 * extraTimings into timingList2.
	 */
	private List<TimingModle> timingList = new ArrayList<TimingModle>();
	/**
	 * Seconds allowed for a charge start, parsed from the terminal's apply time. It sets the
	 * countdown length, the ring step (360 / applyTime) and the request read timeout.
	 */
	private int applyTime = 0;
	/**
	 * Current progress ring angle. Each countdown tick adds the step, and the value is capped at
	 * 360.
	 */
	private float circleAngle = 0.0f;
	private boolean isCapture = false;
	/**
	 * Taken from the isFromScan extra. When true, an SH data-centre terminal does not trigger the
	 * second details request in loadDetails.
	 */
	private boolean isBookingOn = false;
	/**
	 * When true, checkBalanceAndStartCharge skips both low-balance dialogs and goes straight to
	 * the power check.
	 */
	private boolean skipBalanceCheck = false;
	/**
	 * Lock state name and parking state name, in that order, shown through infoAdapter in
	 * autoReLineView.
	 */
	private List<String> labelList = new ArrayList<String>(2);
	/**
	 * Seconds since the charge-start popup opened, shown as text in hintText.
	 */
	private int elapsedSeconds = 0;
	/**
	 * Sent as sourceType in every charge request; "1" when the launch extra is absent.
	 */
	private String sourceType = "1";

    /**
     * 基础
     */
    private String terminalCode;//终端编号

    /**
     * ID of the chosen enterprise or third-party account; empty for the personal and credit (type
     * 3) accounts. requestChargeOrder moves it into thirdBalanceAccountID when it matches a third
     * account.
     */
    public String companyId = null;


    /**
     * True when the terminal lists a third-party charging app. In that case the payment-account
     * rows are hidden and the charge button offers to open or download that app.
     */
    private boolean accountLoaded = false;
    private String accountId;
    /**
     * Kind of payment account selected: 0 none yet, 1 personal balance, 2 enterprise or
     * third-party, 3 credit account from getZhimaCredit.
     */
    private int accountType2;
    private ChargingErrorDialog confirmDialog;
    /**
     * Set for another user's personal terminal that does not allow charging. The charge button
     * then opens AppointmentChargeActivity instead of charging.
     */
    private boolean appointmentEnabled = false;
    /**
     * Set when the account bound to the user's own reservation is not usable. The charge button
     * then only shows a failure toast.
     */
    private boolean appointmentAccountUnavailable = false;
    /**
     * Besides the two named values, the state also takes 2, 3, 4 and 5. 3 shows the loaded
     * account, 4 shows the failure text with a retry link and 5 shows the no-account text.
     * parseAccountInfo and requestJsonOnError leave 2 in place instead of overwriting it.
     */
    private int accountLoadState = ACCOUNT_LOAD_NONE;//支付账户加载状态
    private static final int ACCOUNT_LOAD_NONE = 0;//未加载账户
    private static final int ACCOUNT_LOAD_LOADING = 1;//正在加载支付账户

    TextView carHintText;
    private TextView appointmentReasonLabel;
    private TextView appointmentReasonText;
    private Button actionButton;//返回键
    private ImageView collectIcon, shareIcon, appointmentIcon, appointmentMoreImage;
    private TextView nameText, chargeAmountText, modeText, balanceText2, balanceText3;
    private TextView socText;//SOC值
    private TextView leftChargeTimeText;//充满剩余时间
    private TextView carTypeText;
    private TextView businessTimeTitle;
    private TextView stateText;//终端状态
    private TextView addressLabelText;//预约状态
    private TextView actionTextView;
    private TextView balanceLabelText;
    private TextView phoneText;
    private RelativeLayout socLayout, addressLayout, locationLayout, appointmentReasonLayout, leftChargeTimeLayout;
    private View anchorView;
    private LinearLayout chargingAccountLayout;//支付账户
    private LinearLayout carPriceLayout;

    //更多界面Layout
    private LinearLayout powerAuxLayout;
    private LinearLayout powerLayout;//功率范围
    private LinearLayout personPillPhoneClickLayout;

    /**
     * Device payment brand string picked in loadPaymentBrand and passed to the balance web page as
     * curAndroidPay. It stays empty if the probe never reports success.
     */
    private String androidPayValue = "";
    /**
     * Request codes for the car certification list (on login and after returning from car details)
     * and for a manual account reload from the retry link.
     */
    private static final int GET_CAR = 104;
    private static final int GET_CHECK_LOCATION = 112;
    private static final int RELOAD_ACCOUNT_INFO = 113;

    private PopupWindow bottomPopup;
    /**
     * Request codes for startNextActivityForResult, matched in onActivityResult: time-range
     * picker, charging-way picker and price-period picker.
     */
    private static final int SELECT_STOP_TIME = 818;
    private static final int SELECT_CHARGING_WAY = 888;
    private static final int SELECT_CHARGE_AMMETER = 898;
    /**
     * A non-empty value switches the screen into reservation-detail mode by setting
     * delayedRefresh.
     */
    private String appointmentId;//预约Id
    private boolean hasLoaded;
    private String umengPathStr = "";
    /**
     * True in reservation-detail mode. tryFinishRefresh then waits for both the terminal and the
     * appointment responses, and a cancellation takes its order id from appointmentDetails.
     */
    private boolean delayedRefresh = false;
    /**
     * Set when the terminal's data centre is "SH". Details and charge requests then go to the
     * alternate host with the ShangHai flag set, and the reload after login is delayed by 2 s.
     */
    private boolean inShanghaiCenter = false;
    /**
     * Passed as isEconomics to the charging-way picker, so economy charging is offered only when
     * the terminal allows it.
     */
    private boolean economyChargeAllowed = false;
    /**
     * Set after the system location settings have been opened. onResume then starts one location
     * request and clears the flag.
     */
    private boolean isLocationGranted = false;
    /**
     * Set before the reservation screen opens. On return, onResume refreshes the personal balance
     * text from the cached USER_ACCOUNT_INFO and clears the flag.
     */
    private boolean isTimeout = false;
    private boolean isFromLocation = false;
    /**
     * Ranges picked on the price-period screen. The list returned by that screen replaces this
     * one, and refreshView merges it with timingList.
     */
    private ArrayList<TimingModle> extraTimings = new ArrayList<>();
    /**
     * Fault type chosen in the report sheet. It is carried to OptionReceiveActivity once the last
     * failed order has been fetched.
     */
    private String optionType;
    /**
     * Title menus. firstPopup serves the user's own reservation seen from terminal details;
     * cancelPopup serves reservation-detail mode. Each is built by its init method before it is
     * shown.
     */
    PopupWindow firstPopup;
    PopupWindow cancelPopup;

    /**
     * True only while the personal balance account is selected. It gates the low-balance dialogs
     * and lets showChargeStartDialog skip its confirmation when the server asks for a recharge
     * hint.
     */
    public boolean autoRefresh;//自动刷新
    /**
     * Sorted union of timingList and extraTimings, rebuilt by every refreshView call. It is null
     * until refreshView first runs.
     */
    private ArrayList<TimingModle> timingList2;
    /**
     * Incrementing counter used as the id of each range added from the time picker.
     */
    private int chargeState = 0;
    private AMapLocation  currentLocation;
    private String        carNumber;
	/**
	 * Battery SOC in percent; -1 means unknown. It is filled from the car dialog for terminals
	 * whose type code is not 03 and sent as SOC, with -1 sent as an empty string.
	 */
	private int soc = -1;
	/**
	 * Mileage sent as carRun. When it is not positive, requestChargeOrder looks up the selected
	 * car's stored mileage.
	 */
	private int carRun = -1;

    protected final int  WEB_REQUEST_GET_TERMINAL_DETAILS =100;  	//获取站点信息

    private final int WEB_REQUEST_UNCOLLECT_TERMINAL = 102;          //取消收藏
    private final int WEB_REQUEST_COLLECT_TERMINAL = 103;            //收藏站点

    private final int WEB_REQUEST_FAILURE_ANALYSIS = 107; //故障解析

    private static final int WEB_REQUEST_CANCLE_CRSCODE_LIST = 99;			// 预约充电取消原因代码列表
    private static final int WEB_REQUEST_CANCEL_RESERVE_CRS = 999;			// 取消预约
    private TextView capacityText;

    /**
     * Guards the SH re-request in loadDetails. It stays empty until the first SH response, so the
     * second details call is made only once.
     */
    private String dataCenterLocation = "";

    /**
     * Completion flags read by tryFinishRefresh. Each is cleared once its part of the screen has
     * been rendered, so the next refresh waits again.
     */
    private boolean dataLoaded = false;
    private TextView zhimaText;
    private LinearLayout infoLayout;
    private boolean hasCurrentUser = false;
    private int recentChargePageCount;
    private boolean appointmentLoaded = false;
    public List<RecentlyChargeModel> recentCharges = null;

	// 启动充电倒计时，进度圈每秒推进一次，超时后恢复按钮
	@SuppressLint("HandlerLeak")
	private Handler chargeCountdownHandler = new Handler() {
		// Message 0 carries the per-second angle step in obj and schedules the next tick itself.
		// Message -1 stops the loop and resets the counters. Example: applyTime 60 gives a step of
		// 6 degrees, so the ring is full after 60 ticks.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// obj is always the Float step computed as 360f / applyTime in the
					// charge-start paths.
					circleAngle = circleAngle + (Float) msg.obj;
					if (circleAngle > 360.0f) {
						circleAngle = 360.0f;
					}
					// A new Message is built because the one being handled is recycled by the
					// Looper once handleMessage returns.
					Message nextTick = new Message();
					nextTick.obj = msg.obj;
					nextTick.what = 0;
					carCircleView.setCurAngelValue(circleAngle);
					// countdownSeconds holds the remaining seconds of the countdown; it is
					// reset to applyTime whenever the countdown ends.
					countdownSeconds = countdownSeconds - 1;
					elapsedSeconds = elapsedSeconds + 1;
					hintText.setText("" + elapsedSeconds);
					// At exactly zero the ring is forced full and one more tick is scheduled, so
					// the timeout branch runs a second later. Example: applyTime 3 counts 2, 1, 0
					// over three seconds and reaches -1 on the fourth.
					if (countdownSeconds == 0) {
						carCircleView.setCurAngelValue(360.0f);
						chargeCountdownHandler.sendMessageDelayed(nextTick, 1000);
					} else if (countdownSeconds < 0) {
						// Below zero the start counts as timed out. The button label for the
						// current mode is restored, the button is re-enabled and the counters are
						// reset for the next attempt.
						if (TerminalDetailsActivity.this.chargeMode == 0) {
							chargeButton.setText("立即充电");
						} else if (TerminalDetailsActivity.this.chargeMode == 1) {
							chargeButton.setText("启动定时充电");
						} else if (TerminalDetailsActivity.this.chargeMode == 2) {
							chargeButton.setText("启动经济充电");
						}
						chargeButton.setNoClickButton2(false);
						circleAngle = 0.0f;
						countdownSeconds = applyTime;
						elapsedSeconds = 0;
						TeldUtils
								.showToast(
										TerminalDetailsActivity.this,
										"\u542f\u52a8\u5145\u7535\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5", 0);
						// The popup is dismissed only when the activity is not finishing, and
						// exceptions from dismissing are ignored.
						try {
							if (!(TerminalDetailsActivity.this == null ||
									TerminalDetailsActivity.this
											.isFinishing())
									&& popupWindow.isShowing()) {

								popupWindow.dismiss();
							}
						} catch (Exception e) {
						}
					} else {
						chargeCountdownHandler.sendMessageDelayed(nextTick, 1000);

					}
					break;
				case -1://充电获取状态时间超时
					// Removing the pending tick ends the loop. Resetting firstLoad lets back
					// navigation work again after a charge result or error.
					chargeCountdownHandler.removeMessages(0);
					circleAngle = 0.0f;
					countdownSeconds = applyTime;
					firstLoad = true;
					elapsedSeconds = 0;
					if (popupWindow != null) {
						try {
							if (!(TerminalDetailsActivity.this == null ||
									TerminalDetailsActivity.this
											.isFinishing())
									) {
								popupWindow.dismiss();
							}
							// The wake lock taken in onCreate is released here, but only inside
							// the popupWindow null check; onDestroy also releases it.
							releaseWakeLock();
						} catch (Exception e) {

						}
					}
				break;
				default:
					break;
			}

		}
	};

	private LocationRefreshHandler locationHandler = new LocationRefreshHandler(
			this);

	/**
	 * Partial wake lock acquired in onCreate so the CPU keeps running. releaseWakeLock nulls it
	 * after release, so a second release is skipped.
	 */
	PowerManager.WakeLock wakeLock = null;

	/**
	 * Set by the manual refresh button. tryFinishRefresh shows the refresh-success toast once and
	 * clears it.
	 */
	private boolean isHandlerRunning = false;

	// 地锁操作结果轮询，超过15次仍未成功则恢复按钮并提示失败
	@SuppressLint("HandlerLeak")
	Handler lockStatusHandler = new Handler() {
		// Message -1 starts a polling round with the retry count at zero. Message 0 either sends
		// another lock query as request 11 or, after 15 attempts, gives up. A query reply that
		// does not show the expected state schedules message 0 again after 2000 ms, so a round
		// lasts about 30 s plus request time.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case -1:
					lockRetryCount = 0;
					sendEmptyMessage(0);
					break;
				case 0:
					// Dropping queued 0 messages first keeps only one polling chain alive, even
					// when several replies each scheduled one.
					removeMessages(0);
					if (lockRetryCount >= 15) {
						// A null lockState is switched as an empty string, which leaves
						// visibility as it was.
						switch (lockState == null ? "" : lockState) {
							case "0":
								lockButton.setVisibility(View.VISIBLE);
								break;
							case "1":
								lockButton.setVisibility(View.VISIBLE);
								break;
							case "2":
								lockButton.setVisibility(View.GONE);
								break;
							case "3":
								lockButton.setVisibility(View.GONE);
								break;
							default:
								break;
						}
						// When polling gives up, the button is re-enabled and its label is picked
						// from hasLoaded, the direction of the command that was sent.
						lockButton.setEnabled(true);
						if (hasLoaded) {
							lockButton.setText("\u5347\u8d77\u5730\u9501");
						} else {
							lockButton.setText("\u964d\u4e0b\u5730\u9501");
						}
						TeldUtils.showToast(TerminalDetailsActivity.this,
								"\u5730\u9501\u64cd\u4f5c\u5931\u8d25", 0,
								R.drawable.toast_fail);
						break;
					}
					lockRetryCount++;
					loadLockInfo(false, 11);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Builds the cancel-reason popup anchored on cancelAnchorView but does not show it; callers
	 * call show and resetSelection themselves.
	 */
	private void showCancelReasons(List<CancelReasonModel> cancelReasonList) {
		cancelReasonDialog = new CancelReasonPopup(this, cancelReasonList);
		cancelReasonDialog.setAnchorView(cancelAnchorView);
		cancelReasonDialog.setOnReasonSubmitListener(new CancelReasonPopup.OnReasonSubmitListener() {

			@Override
			public void onSubmit(String reason, String other) {
				// The order id comes from appointmentDetails in reservation-detail mode and from
				// appointmentCharge otherwise. A missing model or blank id becomes an empty
				// string.
				String id = "";
				if (delayedRefresh) {
					if (appointmentDetails != null) {
						id = appointmentDetails.getOrderId();
					}
				} else {
					if (appointmentCharge != null) {
						id = appointmentCharge.getOrderID();
					}
				}
				if (TextUtils.isEmpty(id)) {
					id = "";
				}
				// reason and other are forwarded in this order and arrive in buildCancelParam as
				// CancelReasonCode and CancelReasonDesc.
				showCancelReservationDialog(id,reason,other);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terminal_details);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 设置伸缩模式

		// Grey colour reused by resetTabStyles, applyTextTheme(false) and the offline and fault
		// branches of updateStatusView.
		defaultTextColor = getResources().getColor(
				R.color.textcolor_unable);
		chargeMode = 0;
		// The car catalogue is read synchronously once per screen and later used by every car name
		// and type lookup.
		carTypeDataList = DbHelper.findAll2(TerminalDetailsActivity.this,
				CarTypeDataModel.class);
		// initView must run before initExtras. initExtras may parse an inline terminal JSON whose
		// rendering writes into the views bound here.
		initView();
		initExtras();
		
		// A cached reason list lets the cancel popup exist before any network call.
		// loadCancelReasons later refreshes both the cache and the popup.
		PrefStore pref = new PrefStore(this);
		if(!TextUtils.isEmpty(pref.getString("CANCEL_REASON_JSON", ""))){
			List<CancelReasonModel> reasons = new ArrayList<CancelReasonModel>();
			reasons = JSONObject.parseArray(pref.getString("CANCEL_REASON_JSON", ""), CancelReasonModel.class);
			showCancelReasons(reasons);
		}
		EventTracker.trackEvent(this,
				getString(R.string.id_terminalDetail_show));
		// The wake lock stays held for the life of the screen until a charge result, a -1
		// countdown message or onDestroy releases it.
		acquireWakeLock();
		initLoadingPopup();
		showReportErrorPopup();
		loadPaymentBrand();
	}

	/**
	 * 启动充电前检查余额，余额不足或需提示充值时弹框，否则直接启动
	 */
	private void checkBalanceAndStartCharge() {
		// Decision order: skipBalanceCheck first, then the server's money-not-enough flag, then
		// its hint-recharge flag. Low-balance dialogs appear only while the personal account is
		// selected (autoRefresh). Timed mode (any mode other than 0 and 2) must also pass
		// validateTimings before the power check.
		if (skipBalanceCheck) {
			if (chargeMode != 0 && chargeMode != 2) {
				if (validateTimings()) {
					checkPowerAndStartCharge();
				}
			} else {
				checkPowerAndStartCharge();
			}
		} else if ("true".equalsIgnoreCase(terminal.getIsMoneyNotEnough())) {
			// Not enough money: with the personal account the blocking dialog shows the balance
			// and the required amount, using "--" when the account is not loaded. With other
			// accounts the start goes ahead and the server decides.
			if (autoRefresh) {
				if (personalAccount != null) {
					showLowBalanceChargeDialog(personalAccount.getBalance(), terminal.getCanChargeMoney());
				} else {
					showLowBalanceChargeDialog("--", terminal.getCanChargeMoney());
				}
			} else if (chargeMode != 0 && chargeMode != 2) {
				if (validateTimings()) {
					checkPowerAndStartCharge();
				}
			} else {
				checkPowerAndStartCharge();
			}
		} else if ("true".equalsIgnoreCase(terminal.getIsHintRecharge()) && autoRefresh) {
			// Recharge hint: a warning whose cancel button still continues the start.
			if (personalAccount != null) {
				showLowBalanceWarningDialog(personalAccount.getBalance());
			} else {
				showLowBalanceWarningDialog("--");
			}
		} else if (chargeMode != 0 && chargeMode != 2) {
			if (validateTimings()) {
				checkPowerAndStartCharge();
			}
		} else {
			checkPowerAndStartCharge();
		}
	}

    /**
     * Binds every view field, the static labels and the click listeners. Later code assumes all
     * these fields are non-null.
     */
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


        // cancelAnchorView is the dim background faded in under popups and used as the
        // cancel-reason popup's anchor.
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
        carNameText = (TextView) findViewById(R.id.terminalCarParkName);//车位名称
        carPlateText = (TextView) findViewById(R.id.lock_fee_value);
        carStatusText = (TextView) findViewById(R.id.lock_fee_info_unit);
        autoReLineView = (TeldAutoReLineView) findViewById(R.id.lockCarLabelList);
        // Two placeholder labels, so that updateLockView and applyLockInfo can set positions 0 and
        // 1 without going out of range.
        labelList.add("");
        labelList.add("");
        infoAdapter = new LockInfoListAdapter(this, labelList);
        autoReLineView.setTeldAutoReLineAdapter(infoAdapter);

        anchorView = findViewById(R.id.image_terminal_staus);
        capacityText = (TextView) findViewById(R.id.terminalParkNumberText);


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

        // The charge button is a custom ButtonView with a hint line above it, an optional
        // right-hand reserve button and a grey reserve variant.
        chargeButton.setBlackgroundColor(getResources().getColor(R.color.white));
        chargeButton.setTextSize(18);
        businessTimeTitle = (TextView) findViewById(R.id.terminalMoveCar);
        actionTextView = (TextView) findViewById(R.id.terminalOpen);
        zhimaText = (TextView) findViewById(R.id.terminalZhima);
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
        infoLayout = (LinearLayout) findViewById(R.id.terPersonPillPhoneLayout);//桩主电话布局
        personPillPhoneClickLayout = (LinearLayout) findViewById(R.id.personPillPhoneClickLayout);

        personPillPhoneClickLayout.setOnClickListener(this);

        phoneText = (TextView) findViewById(R.id.phone_value_txt);//桩主电话
        //账户
        balanceLabelText = (TextView) findViewById(R.id.myBalanceTitleText);
        balanceText = (TextView) findViewById(R.id.myBalanceText);//余额
        balanceLayout = (RelativeLayout) findViewById(R.id.myBalanceRelative);
        accountContentLayout.setOnClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(TerminalDetailsActivity.this);
        // carHintText lives in its own inflated row. updateCarSection clears carContainer and adds
        // this same view back each time.
        View view = inflater.inflate(R.layout.adapter_terminal_mycar, null);
        carHintText = (TextView) view.findViewById(R.id.terminalMycarItem);
        carHintText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        carHintText.getPaint().setAntiAlias(true);


        //其他
        chargeButton.setNoClickButton2(true);
        // The button starts disabled; the state code handling in updateStatusView and refreshView
        // decides when it becomes clickable.
        chargeButton.setText("立即充电");


        /*
         *   充电按钮监听
         */
        chargeButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {

            // Checked in order: reservation mode, an unusable reservation account, third-party
            // app, login, accounts still loading, then the selected account. Only a positive
            // accountType2 reaches the rent hint or checkBalanceAndStartCharge.
            @Override
            public void onClick2() {
                if (appointmentEnabled) {//预约充电
                    Bundle b = new Bundle();
                    b.putString("terminalCode", terminalCode);
                    startNextActivity(b, AppointmentChargeActivity.class);
                } else {
                    // 普通充电
                    if (appointmentAccountUnavailable) {
                        // The reservation's account was found unusable in refreshOrderButtons, so
                        // charging is refused here.
                        TeldUtils.showCustomToast(TerminalDetailsActivity.this, "预约账户不可用", 0, R.drawable.toast_fail);
                    } else if (accountLoaded) {
                        // thirdAppList is non-empty whenever accountLoaded is true, because
                        // loadDetails sets that flag only for a non-empty list. Installation state
                        // picks the dialog's button text.
                        boolean installed = isPackageInstalled(
                                TerminalDetailsActivity.this,
                                thirdAppList.get(0).getAndroidPackage());
                        if (installed) {
                            showThirdAppDialog("去充电");
                        } else {
                            showThirdAppDialog("去下载");
                        }
                    } else if (AppState.userInfo == null) {
                        // Logged out: goToLogin sets selectedIndex 0 so the screen reloads once
                        // login returns.
                        goToLogin();
                    } else {
                        // While accounts load, a message asks the user to wait instead of starting
                        // with no account.
                        if (accountLoadState == ACCOUNT_LOAD_LOADING) {
                            showMessageDialog2("正在获取支付账户，请稍等...");
                        } else if (accountType2 > 0) {
                            // A rented terminal with a rent limit that still allows charging shows
                            // its rent hint first; continuing re-enters
                            // checkBalanceAndStartCharge.
                            if (terminal.isRented() && terminal.isRentLimit() && terminal.isRentCanCharge()) {
                                showRentHintDialog();
                            } else {
                                checkBalanceAndStartCharge();
                            }
                        } else {
                            // No account selected: a null accountInfo offers a reload (request
                            // 110). Otherwise a message appears only when nothing usable exists;
                            // with usable accounts but none selected the tap does nothing.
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
        // The account row stays disabled until updateAccountLoadingView reaches state 3, or until
        // another handler enables it.
        chargingAccountLayout.setEnabled(false);

        businessTimeTitle.setOnClickListener(this);

        // Generic loading dialog; only requestJsonOnError dismisses it, and only for request 106.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTips("加载中");
        loadingDialog.setCancelable(true);

        // Charge-failure dialog reused by handleChargeResponse and filled later by
        // handleFailureAnalysisResult.
        confirmDialog = new ChargingErrorDialog(this);

    }

    /**
     * 加载支付品牌
     */
    private void loadPaymentBrand() {
        // Each payment method reported by TeldPayUtils maps to a fixed brand string. The array
        // index matches the enum order of the switch cases below.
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
        // The callback may arrive later; until it does, androidPayValue stays empty and
        // openBalanceWeb passes the empty string.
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

            // Errors are ignored and leave androidPayValue unchanged.
            @Override
            public void onPayError(String s, String s1, String s2, String s3) {

            }
        });
    }

    private void initExtras() {
        // getExtras must return a bundle here; terminalCode is read from it without a default.
        Bundle b = getIntent().getExtras();
        terminalCode = b.getString("terminalCode");// 终端Code
        umengPathStr = b.getString("umengPathStr", "");// umeng统计页面路径
        appointmentId = b.getString("appointmentId", "");// 预约单Id
        // A non-empty appointmentId switches on reservation-detail mode, which also sets the title
        // text below.
        if (!TextUtils.isEmpty(appointmentId)) {
            delayedRefresh = true;
        }
        // sourceType falls back to "1" when the caller gave none.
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

        // Tag "1" shows the station row and uses larger top margins; any other tag uses the
        // compact layout. All margins go through TeldUtils.dp2px.
        if ("1".equals(b.getString("tag"))) {// 是否显示 终端名称||终端价格||电站图标
            locationLayout.setVisibility(View.VISIBLE);

            priceText.setVisibility(View.VISIBLE);
            priceText.setOnClickListener(this);
            this.findViewById(R.id.stationNameImage).setVisibility(View.VISIBLE);
            params.setMargins(TeldUtils.dp2px(15), TeldUtils.dp2px(29), 0, 0);
            params1.setMargins(TeldUtils.dp2px(5), TeldUtils.dp2px(5), 0, 0);
            params2.setMargins(0, 0, TeldUtils.dp2px(10), 0);
        } else {
            params.setMargins(TeldUtils.dp2px(15), TeldUtils.dp2px(4), 0, 0);
            params1.setMargins(TeldUtils.dp2px(5), TeldUtils.dp2px(9), 0, TeldUtils.dp2px(0));
            params2.setMargins(0, TeldUtils.dp2px(4), TeldUtils.dp2px(10), 0);
        }
        linearLayout1.setLayoutParams(params);
        chargeAmountText.setLayoutParams(params1);
        linearLayout2.setLayoutParams(params2);
        // isCapture and isBookingOn come from the launch extras; only isBookingOn is read later,
        // in the SH check of loadDetails.
        isCapture = b.getBoolean("isCapture", false);
        isBookingOn = b.getBoolean("isFromScan", false);
        // An inline terminal JSON is rendered at once with refresh=true and uses the "account"
        // extra instead of an account request. Otherwise the details are requested from the
        // network.
        String terminalJson = null;// 终端json
        try {
            terminalJson = b.getString("terminalJson");// 终端json
        } catch (Exception exception) {
        }
        if (!TextUtils.isEmpty(terminalJson)) {
            loadDetails(terminalJson, true);
            this.setAnimLoadingFlag(false);
        } else {
            loadTerminalDetails();
        }
        // Logged out: selectedIndex 0 makes onResume reload everything once the user returns
        // logged in.
        if (AppState.userInfo == null) {
            selectedIndex = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After login (selectedIndex 0), details reload, with a 2 s delay for SH terminals. The
        // car list is fetched unless AppState already holds it.
        if (AppState.userInfo != null) {// 当前用户登录成功
            if (selectedIndex == 0) {// 登录成功后加载信息
                autoRefresh = false;
                selectedIndex = 1;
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
            // Logged out, the car row shows the login prompt built in updateCarSection.
            updateCarSection();
        }
        // The favourite icon set depends on the current skin and is applied on every resume.
        skinConfig();

        if (animActivityFlag) {
        }
        // After the user visited the location settings, one location request refreshes the cached
        // fix.
        if (isLocationGranted) {
            cancelLocationRequest();
        }
        // The balance comes from the cache written by handleAccountInfoResult or
        // handleDepositResult. Any exception, including one from a personal account that has not
        // loaded, leaves the current text as it is.
        if (isTimeout) {
            isTimeout = false;
            if (balanceLayout.getVisibility() == View.VISIBLE) {
                PrefStore wordsStore = new PrefStore(this);
                if (!TextUtils.isEmpty(wordsStore.getString("USER_ACCOUNT_INFO", ""))) {
                    try {
                        UserAccountInfo userAccountInfo = JSONObject.parseObject(wordsStore.getString("USER_ACCOUNT_INFO", ""), UserAccountInfo.class);
                        personalAccount.setBalance(userAccountInfo.getBalance());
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
        // Set after opening the car details screen; when the user comes back, the certification
        // info is re-requested once with GET_CHECK_LOCATION.
        if (isFromLocation) {
            isFromLocation = false;
            requestCertificationInfo(GET_CHECK_LOCATION);
        }
    }

    /**
     * Fetches the user's car certification list. The same call serves GET_CAR, which updates the
     * car row, and GET_CHECK_LOCATION, which refreshes an open plate dialog. With no user id it
     * returns silently.
     */
    private void requestCertificationInfo(int requestType) {
        if (AppState.userInfo == null || TextUtils.isEmpty(AppState.userInfo.getUserID())) {
            return;
        }
        this.setAnimLoadingFlag(false);
        this.setAnimProsgressFlag(false);

        WebHelper wh = new WebHelper();
        wh.setServiceIp(UrlConfig.atmsApiUrl);
        // The user id is quoted inside the query string of the module path; the parameter list
        // sent is empty.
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
            // This case falls through to station_click_layout after logging the event, so both ids
            // open the station details.
            case R.id.terminalStationName:
                HashMap<String, String> map = new HashMap<>();
                map.put("accessType", "terminalDetailsActivity");
                EventTracker.trackEventWithParams(this, getResources().getString(R.string.id_stationDetail_source), map);
            case R.id.station_click_layout:// 进入电站详情
            {
                // Personal terminals open PlantStationDetailsActivity, the others
                // PlantStationDetailsNewActivity. Any exception, for example before the terminal
                // has loaded, is ignored.
                try {
                    Bundle b = new Bundle();
                    b.putString("stationId", terminal.getStaID());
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
            // shareIcon becomes visible only in the branch of refreshOrderButtons that also builds
            // firstPopup, so the drop-down has content. The fade dims the background first.
            case R.id.terTitleRightMore:
                fadeView(cancelAnchorView, 0, 1);
                firstPopup.showAsDropDown(shareIcon);
                break;
            case R.id.terDetsRefresh:
                // Marks a manual refresh so tryFinishRefresh shows the success toast once.
                isHandlerRunning = true;
                loadTerminalDetails();
                break;

            // 充电方式
            case R.id.terDetsChargingWayLinear: {
                // The picker gets the current mode and whether economy charging is allowed; it
                // answers with SELECT_CHARGING_WAY.
                Bundle b = new Bundle();
                b.putInt("chargingWay", chargeMode);
                b.putBoolean("isEconomics", economyChargeAllowed);
                startNextActivityForResult(b, ChargingWayChoiceActivity.class, SELECT_CHARGING_WAY);
            }
            break;
            // 选择充电账户
            case R.id.terDetsChargingAccount: {
                // The account picker answers with request 868. noAliAntFlag is the inverse of
                // terminal.isSupportXin(); companyId marks the current choice.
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
                // The price period list opens only when the terminal has more than one price
                // period.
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
                // isShowStartImmediately is true only when no range starts immediately yet.
                // isShowChargeUntilFull is false once a user range ends with "until full".
                b.putBoolean("isShowStartImmediately", areAllStartTimesSet());// 显示立即开始
                b.putBoolean("isShowChargeUntilFull", hasOpenEndedTiming());// 显示充满为止
                startNextActivityForResult(b, ChoiceTerminalTimeActivity.class, SELECT_STOP_TIME);
            }
            break;
            case R.id.terminalMoveCar:
                if (AppState.userInfo == null) {
                    goToLogin();
                    return;
                }
                // Asks to remind the user currently charging to move their car; the reply is
                // handled as request 333.
                showMoveCarDialog(terminal.getChargeUserId(), terminal.getChargeUserName());
                break;
            case R.id.terDetsFeedBack:// 用户反馈
                openCustomerService();
                break;
            case R.id.terDetsCollection: {
                if (AppState.userInfo == null) {
                    goToLogin();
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
                    // The currently picked ranges go along so the price screen can show them as
                    // selected; it answers with SELECT_CHARGE_AMMETER.
                    b.putSerializable("pickTimeList", extraTimings);
                    startNextActivityForResult(b, ChargePriceTimeActivity.class, SELECT_CHARGE_AMMETER);
                }
            }
            break;
            case R.id.lock_control_btn:
                // Lock checks in order: login, someone else holding a locked lock, accounts still
                // loading, no account, then the distance limit. Only then does toggleLock run.
                if (AppState.userInfo == null) {
                    goToLogin();
                    return;
                }
                if (lockCarInfo != null) {
                    // Locked (state 0) by another customer. The toast tells a reservation by
                    // someone else (reason code "1") apart from plain use.
                    if (!TextUtils.isEmpty(lockCarInfo.getOperateCustomerId()) && !lockCarInfo.getOperateCustomerId().equals(AppState.userInfo.getCustomerID())
                            && TextUtils.equals(lockCarInfo.getLockStateCode(), "0")) {
                        if (appointmentCharge != null && !TextUtils.isEmpty(appointmentCharge.getCanNotOrderReasonCode()) && appointmentCharge.getCanNotOrderReasonCode().equals("1")) {
                            TeldUtils.showCustomToast(TerminalDetailsActivity.this, "该车位已被其他车友预约，请选择其他车位充电", 0, R.drawable.toast_fail);
                        } else {
                            TeldUtils.showCustomToast(TerminalDetailsActivity.this, "地锁已被其他车友使用，请选择其他车位充电", 0, R.drawable.toast_fail);
                        }
                        return;
                    }
                    if (accountLoadState == ACCOUNT_LOAD_LOADING) {// 正在获取账户中
                        showMessageDialog2("正在获取支付账户，请稍等...");
                        return;
                    }
                    // No selected account: either offer an account reload or report that none is
                    // usable; the lock is not touched in either case.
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
                    // With a distance limit the user needs a valid location fix within 1000 of the
                    // terminal, as measured by LocationHelper.calculateDistance.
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
                // Only the personal account opens the balance page; selectedIndex 2 makes onResume
                // reload details on return.
                if (accountType2 == 1) {
                    selectedIndex = 2;
                    openBalanceWeb();
                }
                break;
            case R.id.accountRetrybtn:
                // Manual retry after an account load failure; parseAccountInfo shows toasts for
                // this request code.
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
     * Builds the customer-service entrance data from the terminal. The price text uses the first
     * price period, labelled "all day" when that period has no next range and "current" otherwise;
     * with no periods the price description is used.
     */
    private void openCustomerService() {
        EntranceBean bean = new EntranceBean();
        bean.setClassName("TERMINALDETAIL");
        bean.setGoodsId(terminal.getPillCode());
        if (terminal.getPrices() != null && terminal.getPrices().size() > 0) {
            if (TextUtils.isEmpty(terminal.getPrices().get(0).getNextRangeTime())) {
                bean.setGoodsPriceDes("全天" + terminal.getPrices().get(0).getChargeMoney() + "元/度");
            } else {
                bean.setGoodsPriceDes("当前" + terminal.getPrices().get(0).getChargeMoney() + "元/度");
            }
        } else {
            bean.setGoodsPriceDes(terminal.getPriceDesc());
        }
        bean.setGoodsImg("");
        // The title joins station name and pile name with "-". The terminal must already be loaded
        // for this method to work.
        bean.setGoodsTitle(terminal.getStaName() + "-" + terminal.getPillName());
        bean.setExtraParams("pile");

        Bundle b = new Bundle();
        b.putString("CustomerCenterParams", JSON.toJSONString(bean));
        startNextActivity(b, CustomerServiceActivity.class);
    }

    private void toggleLock() {
        // An unparsable price stays 0 and is treated as a free lock.
        float lockPrice = 0;
        try {
            lockPrice = Float.parseFloat(lockCarInfo.getPrice());
        } catch (Exception e) {
        }
        // Paid lock: the credit account (type 3) is refused. Lowering a locked lock asks for fee
        // confirmation (type 2). Raising an unlocked lock over an empty space goes straight to
        // request 12.
        if (lockPrice != 0) {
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
            // Free lock: no confirmation. State 0 lowers (request 13); state 1 with an empty space
            // raises (request 12); any other combination does nothing.
            if (TextUtils.equals(lockCarInfo.getLockStateCode(), "0")) {// 地锁在锁车状态
                updateLockInfo("down", 13);// 开锁
            } else if (TextUtils.equals(lockCarInfo.getLockStateCode(), "1") //锁状态为开锁
                    && TextUtils.equals(lockCarInfo.getParkStateCode(), "0")) {// 车位无车
                updateLockInfo("up", 12);// 上锁
            }
        }
    }

    /**
     * Opens the balance or recharge web page with the payment brand detected in loadPaymentBrand.
     */
    private void openBalanceWeb() {
        Bundle b = new Bundle();
        b.putString("curAndroidPay", androidPayValue);
        startNextActivity(b, WebVBalanceActivity.class);
    }

    /**
     * Builds the full-screen fault-report sheet once in onCreate. Each button closes the sheet and
     * passes its type string to startReportError.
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

        // Closing the sheet in any way fades the dim background out again.
        bottomPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                fadeView(cancelAnchorView, 1, 0);
            }
        });

        // TeldAppUtils applies the shared popup setup before the sheet is first shown.
        TeldAppUtils.setupPopupWindow(bottomPopup);
    }

    /**
     * Without terminal data only a network toast is shown. The charging-failure type first looks
     * up the last failed order (request 210); every other type opens the report form at once.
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
            // For charging failures the form is opened later by handleOrderQueryResult, with the
            // order code in place of the terminal ID.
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored, including cancels that return no Intent.
        if (data == null) return;
        // Time-picker result: a new range with the flags the picker chose, a fresh id from
        // chargeState, and the same sort key format as refreshTimingStates.
        if (requestCode == SELECT_STOP_TIME) {
            chargeState++;
            TimingModle timing = new TimingModle();
            String startTime = data.getExtras().getString("startTime");
            String endTime = data.getExtras().getString("endTime");
            timing.setStartFlag(data.getExtras().getInt("startFlag"));
            timing.setEndFlag(data.getExtras().getInt("endFlag"));
            timing.setStartTime(startTime);
            timing.setEndTime(endTime);
            // Example: startFlag 1 and start 06:30 give sortingTime "106:30", which sorts after
            // every today range.
            timing.setSortingTime(timing.getStartFlag() + timing.getStartTime());
            timing.setId(chargeState);
            timingList.add(timing);
            refreshView();
        } else if (requestCode == SELECT_CHARGE_AMMETER) {
            // The list returned by the price screen replaces extraTimings wholesale; it is not
            // merged.
            extraTimings = (ArrayList<TimingModle>) data.getExtras().getSerializable("pickTimeList");
            refreshView();
        } else if (requestCode == 868) {
            // Account choice (868). updateChargingLayout runs first. Type 1 is personal, 2 is
            // enterprise or third-party and 3 is the credit account; each branch sets
            // accountType2, companyId, autoRefresh and the balance row.
            Bundle bundle = data.getExtras();
            updateChargingLayout();
            if(bundle != null) {
                accountInfo = (AccountInfo)bundle.getSerializable("companyList");
                if (bundle.getInt("type") == 1) {
                    autoRefresh = true;
                    accountType2 = 1;
                    companyId = "";
                    accountTypeText.setText("个人账户");
                    if(AppState.userInfo != null){
                        balanceLayout.setVisibility(View.VISIBLE);
                        balanceLabelText.setText("账  户  余  额");
                        if(personalAccount.getBalance() == null) {
                            balanceText.setText("--");
                        } else {
                            balanceText.setText(personalAccount.getBalance() + "元");
                            if (TextUtils.equals(personalAccount.getCreditUsable(), "1")){
                                creditLayout.setVisibility(View.VISIBLE);
                                if (TextUtils.isEmpty(personalAccount.getCreditAvailableMoney())) {
                                    creditMoneyText.setText("--");
                                } else {
                                    creditMoneyText.setText(personalAccount.getCreditAvailableMoney() + "元");
                                }
                            } else {
                                creditLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                } else if (bundle.getInt("type") == 2) {
                    // findCompanyAccount matches usable enterprise accounts by EnterpriseID and
                    // third accounts by ID. If nothing matches, the name the picker returned is
                    // shown instead.
                    autoRefresh = false;
                    accountType2 = 2;
                    companyId = bundle.getString("companyId");
                    CompanyAccount ca = findCompanyAccount(companyId);
                    if (ca != null) {
                        if (TextUtils.equals(ca.getAccountType(), "1")){
                            accountTypeText.setText(ca.getCompanyName());
                        }else if (TextUtils.isEmpty(ca.getCompanyName())) {
                            accountTypeText.setText(ca.getEnterpriseName() + ca.getCompanyName());
                        } else {
                            accountTypeText.setText(ca.getEnterpriseName() + "(" + ca.getCompanyName() + ")");
                        }
                    } else {
                        accountTypeText.setText(bundle.getString("name"));
                    }
                    if(AppState.userInfo != null){
                        // Non-personal balances are written to the text, but the row is INVISIBLE
                        // and keeps its space.
                        balanceLayout.setVisibility(View.INVISIBLE);
                        balanceLabelText.setText("账  户  余  额");
                        if(ca != null && !TextUtils.isEmpty(ca.getBalance())) {
                            balanceText.setText(ca.getBalance() + "元");
                            if (TextUtils.equals(ca.getHasCredit(), "1") && TextUtils.equals(ca.getAccountType(), "2")){
                                creditLayout.setVisibility(View.VISIBLE);
                                if (TextUtils.isEmpty(ca.getCreditAvailableMoney())) {
                                    creditMoneyText.setText("--");
                                } else {
                                    creditMoneyText.setText(ca.getCreditAvailableMoney() + "元");
                                }
                            } else {
                                creditLayout.setVisibility(View.GONE);
                            }
                        } else {
                            balanceText.setText("--");
                        }
                    }
                } else if(bundle.getInt("type") == 3) {
                    // The credit account hides the credit row and shows its credit amount, or a
                    // fixed default when the amount is empty.
                    autoRefresh = false;
                    accountType2 = 3;
                    companyId = "";
                    creditLayout.setVisibility(View.GONE);
                    accountTypeText.setText("芝麻信用·免充值");
                    balanceLabelText.setText("信用免充值额度");
                    if(accountInfo != null && accountInfo.getZhimaCredit() != null) {
                        balanceLayout.setVisibility(View.INVISIBLE);
                        if(!TextUtils.isEmpty(accountInfo.getZhimaCredit().getCreditMoney())) {
                            balanceText.setText(accountInfo.getZhimaCredit().getCreditMoney() + "元");
                        } else {
                            balanceText.setText("100.00元");
                        }
                    }
                }
                // The credit tip depends on the new accountType2, so it is recomputed after every
                // choice.
                updateZhimaTips();
            }
        } else if (requestCode == SELECT_CHARGING_WAY) {
            // Charging-way result: modes 0 and 2 hide the timing rows. State 05 is the only code
            // that can enable the button, and even then a rent limit can block it.
            chargeMode = data.getExtras().getInt("chargingWay");
            if (chargeMode == 0 || chargeMode == 2) {
                if (chargeMode == 2) {
                    appointmentTitle.setText("经济充电");
                    chargeButton.setText("启动经济充电");
                } else {
                    chargeButton.setText("立即充电");
                    appointmentTitle.setText("立即充电");
                }
                findViewById(R.id.terDetsTimingLayout).setVisibility(View.GONE);
                if (terminal != null) {
                    if (terminal.isInMaintenance()) {
                        showRepairStatus();
                    } else if (!terminal.isInBusinessHour()) {
                        showRestBusinessStatus();
                    } else {
                        switch (terminal.getStateCodeV3()) {
                            case "01":
                                chargeButton.setTopText("请插枪后刷新页面");
                                setButtonState(true, true);
                                break;
                            case "02":
                                chargeButton.setTopText("终端使用中，请选择其他终端充电");
                                setButtonState(true, true);
                                break;
                            case "03":
                                chargeButton.setTopText("终端离网，请选择其他终端充电");
                                setButtonState(true, true);
                                break;
                            case "04":
                                // In immediate and economy mode, state 04 changes only the hint
                                // and leaves the button state as it was.
                                chargeButton.setTopText("终端使用中，请选择其他终端充电");
                                break;
                            case "05":
                                if (terminal.isRented() && terminal.isRentLimit()) {
                                    if (terminal.isRentCanCharge()) {
                                        setButtonState(false, false);
                                    } else {
                                        setButtonState(true, true);
                                        chargeButton.setTopText(terminal.getRentHint());
                                    }
                                } else {
                                    setButtonState(false, false);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else if (chargeMode == 1) {
                // Timed mode shows the timing rows and restores saved ranges before the state
                // checks.
                appointmentTitle.setText("定时充电");
                chargeButton.setText("启动定时充电");
                findViewById(R.id.terDetsTimingLayout).setVisibility(View.VISIBLE);
                // When a value exists under "times", it is copied to another key and removed.
                // Otherwise the value written by saveTimings is read.
                PrefStore prefStore = new PrefStore(this);
                String times= prefStore.getString("times", "");
                if(!TextUtils.isEmpty(times)){
                    prefStore.putString("TerminalDetailsActivity_Times",times).remove("times").commit();
                }else{
                    times = prefStore.getString("TerminalDetailsActivity_times", "");
                }
                if (times != null && !"".equals(times)) {
                    try {
                        // Restored ranges replace timingList, and their day flags are recomputed
                        // against the current clock before they are shown.
                        timingList=JSONObject.parseArray(times,TimingModle.class);
                        if(timingList!=null){
                            refreshTimingStates(timingList);
                        }
                    } catch (Exception e) {
                    }
                    refreshView();
                }
                if (terminal != null) {
                    if (terminal.isInMaintenance()) {
                        showRepairStatus();
                    } else if (!terminal.isInBusinessHour()) {
                        showRestBusinessStatus();
                    } else {
                        switch (terminal.getStateCodeV3()) {
                            case "01":
                                chargeButton.setTopText("请插枪后刷新页面并设置充电时间");
                                setButtonState(true, true);
                                break;
                            case "02":
                                chargeButton.setTopText("终端使用中，请选择其他终端充电");
                                setButtonState(true, true);
                                break;
                            case "03":
                                chargeButton.setTopText("终端离网，请选择其他终端充电");
                                setButtonState(true, true);
                                break;
                            case "04":
                                chargeButton.setTopText("终端使用中，请选择其他终端充电");
                                setButtonState(true, true);
                                break;
                            case "05":
                                if (terminal.isRented() && terminal.isRentLimit()) {
                                    if (terminal.isRentCanCharge()) {
                                        setButtonState(false, false);
                                    } else {
                                        setButtonState(true, true);
                                        chargeButton.setTopText(terminal.getRentHint());
                                    }
                                } else {
                                    // With state 05, no rent limit and at least one range,
                                    // charging is enabled; the early return ends the handler since
                                    // nothing follows.
                                    if (timingList2 != null && timingList2.size() > 0) {
                                        setButtonState(false, false);
                                        return;
                                    }
                                    chargeButton.setTopText("请设置充电时间");
                                    setButtonState(true, true);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } else if (requestCode == 1) {
            if (data != null) {
                // Car chosen from MyLoveCarChoiceCarsActivity (request 1, from onChooseOtherCar).
                // It fills the open plate dialog and loads that car type's power data.
                Bundle bundle = data.getExtras();
                String carName = bundle.getString("carName");
                String carId = bundle.getString("carID");
                String carImage = bundle.getString("carImage");
                boolean isOtherCar = bundle.getBoolean("isOtherCar");
                if (carPlateDialog != null && carPlateDialog.isShowing()) {
                    carPlateDialog.setCarTypeId(carId);
                    carPlateDialog.setOtherCar(isOtherCar);
                    carPlateDialog.setCarImage(carImage);
                    carPlateDialog.setCarName(carName);
                    loadCarInfo(carId);
                    MyCarListModel car = findMyCarByType(carId);
                    // A stored plate is split into its first character and the rest. Example: a
                    // 7-character plate gives 1 + 6. Plates of two characters or fewer are
                    // skipped.
                    if (car == null || TextUtils.isEmpty(car.getCarLicense())
                            || car.getCarLicense().length() <= 2) {
                        return;
                    }
                    String carNumberProvince = car.getCarLicense().substring(0, 1);
                    String carNumberCity = car.getCarLicense().substring(1);
                    carPlateDialog.setCarLicense(carNumberCity, carNumberProvince);
                }
            }
        }
    }

    /**
     * showTop shows the hint line above the button and disableButton makes it unclickable. The
     * pair (false, false) means charging may start.
     */
    private void setButtonState(boolean showTop, boolean disableButton) {
        chargeButton.setVisibleTop(showTop);
        chargeButton.setNoClickButton2(disableButton);
    }

    /**
     * Looks up the user's last failed charge order; the reply is request 210, handled by
     * handleOrderQueryResult.
     */
    private void loadLastErrorOrder() {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper web = new WebHelper();
        web.setServiceIp(UrlConfig.BASE_API_HOST);
        web.setModule("api/invoke?SID=BaseApi-App0308_GetLastErrOrder");
        web.setMethod(WebHelper.WebMethod.POST);
        web.setNeedSIDFlag(1);
        List<WebParam> webParams = new ArrayList<>();
        connWebService(web, webParams, 210);
    }

    private boolean isLocationValid() {
        // Caches the fix in currentLocation for isNearTerminal. A latitude or longitude at or
        // below 0.1 counts as having no fix.
        currentLocation = LocationHelper.getCurrentLocation((Context) this);
        return !(currentLocation == null || currentLocation.getLatitude() <= 0.1f || currentLocation.getLongitude() <= 0.1f);
    }

    private boolean isNearTerminal() {
        // Uses the fix cached by isLocationValid. Unparsable terminal coordinates count as not
        // near. A distance of at most 1000 from LocationHelper.calculateDistance counts as
        // arrived.
        if (currentLocation != null) {
            LatLng startPoint = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            LatLng endPoint = null;
            try {
                endPoint = new LatLng(Double.parseDouble(terminal.getLat()), Double.parseDouble(terminal.getLng()));
            } catch (Exception e) {
            }
            if (endPoint != null) {
                float distance = LocationHelper.calculateDistance(startPoint, endPoint);
                if (distance <= 1000.0f) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Type 1 confirms raising (request 12) and type 2 confirms lowering (request 13). The price is
     * shown with trailing zeros trimmed, and excessTime is inserted as the repeat window in
     * minutes.
     */
    private void showChargeFeeConfirm(final int chargeType, String price, String excessTime) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("确定", "取消");
        if (chargeType == 1) {
            dialog.setDescription("升起地锁需收费" + TeldAppUtils.trimZeros(price) + "元，" + excessTime + "分钟内重复操作只收费一次，确定升起吗？");
        } else if (chargeType == 2) {
            dialog.setDescription("降下地锁需收费" + TeldAppUtils.trimZeros(price) + "元，" + excessTime + "分钟内重复操作只收费一次，确定降下吗？");
        }
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                if (chargeType == 1) {
                    updateLockInfo("up", 12);
                } else if (chargeType == 2) {
                    updateLockInfo("down", 13);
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
     * Locked single-button notice; both callbacks only dismiss it.
     */
    private void showAlert(String content) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setLocked(true);
        dialog.lockWithConfirmText("知道了");
        dialog.setDescription(content);
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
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
     * The refresh button relocates with result toasts; the lock action is not retried on its own.
     */
    public void showNeedArriveDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("刷新定位", "知道了");
        dialog.setDescription("请您到达充电站后，再操作地锁");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                locateAndRefresh(true);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showLocationSettingDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("设置定位", "取消");
        dialog.setDescription("操作地锁需要开启系统定位，请检查网络或是否允许定位？");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                LocationSettingsHelper.openLocationSettings(TerminalDetailsActivity.this);
                // After the settings screen, onResume sees this flag and starts a location
                // request.
                isLocationGranted = true;
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Starts a location request with no listener, so the cached fix refreshes silently, then
     * clears the flag.
     */
    private void cancelLocationRequest() {
        LocationHelper.startLocation(this, null);
        isLocationGranted = false;
    }

    /**
     * showToast decides whether a success or failure toast is shown; the loading overlay is hidden in
     * both cases.
     */
    private void locateAndRefresh(final boolean showToast) {
        // Both loading flags are raised before the overlay appears; LocationRefreshHandler hides
        // the overlay when either callback fires.
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        teldBaseLayout.showLoading();
        teldBaseLayout.showBuildLoadingText("定位中");
        LocationHelper.startLocation(this, new LocationMapListener() {
            @Override
            public void onLocationMapSucceed() {
                // Results are passed through the handler with showToast as msg.obj; what 1 means
                // success and 0 failure.
                Message msg = new Message();
                msg.obj = showToast;
                msg.what = 1;
                locationHandler.sendMessage(msg);
            }

            @Override
            public void onLocationMapFailure() {
                Message msg = new Message();
                msg.obj = showToast;
                msg.what = 0;
                locationHandler.sendMessage(msg);
            }
        });
    }

    public void showMoveCarDialog(final String userId, final String accountId) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("确定", "取消");
        dialog.setDescription("确定提醒车友移车？");
        // The charging user's id and name are kept in carNumber and accountId so openMoveCarChat
        // can pass them to the chat screen after request 333.
        carNumber = userId;
        this.accountId = accountId;
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                addPrivateMsgGroup(userId);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Creates or joins a private message group with the given user; the reply (333) opens the
     * move-car chat.
     */
    public void addPrivateMsgGroup(String userId) {
        WebHelper web = new WebHelper();
        web.setServiceIp(UrlConfig.SMS_API_HOST);
        web.setModule("api/invoke?SID=SMS-AddUserPrivateMsgGroup");
        web.setNeedSIDFlag(1);
        web.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> webParams = new ArrayList<>();
        webParams.add(new WebParam("destUserId", userId));
        connWebService(web, webParams, 333);
    }

    /**
     * Runs an 800 ms alpha fade and keeps the end alpha because of fillAfter. The view is made
     * VISIBLE when the fade starts, so a fade to 0 leaves it visible but transparent.
     */
    public void fadeView(final View view, float start, float end) {
        AnimationSet as = new AnimationSet(true);
        AlphaAnimation aa = new AlphaAnimation(start, end);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        aa.setDuration(800);
        as.addAnimation(aa);
        as.setFillAfter(true);
        view.startAnimation(as);
    }

	/**
	 * Recomputes day flags (0 today, 1 tomorrow) for saved ranges against the current HH:mm. Times
	 * compare as strings, which works because they are zero-padded. A range that is already
	 * running gets "--:--" as its start, meaning start now.
	 */
	private void refreshTimingStates(List<TimingModle> list) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
		String currentTime = sDateFormat.format(new Date());
		for (int index = 0; index < list.size(); index++) {
			TimingModle timing = list.get(index);
			String startTime = timing.getStartTime();
			String endTime = timing.getEndTime();
			// Open-ended range: a start later than now is today, otherwise tomorrow.
			if ("--:--".equals(endTime)) {
				if (startTime.compareTo(currentTime) > 0) {
					timing.setStartFlag(0);
				} else {
					timing.setStartFlag(1);
				}
			} else {
				// Same-day range at 14:00: 08:00-10:00 has ended and becomes tomorrow to tomorrow;
				// 13:00-15:00 becomes "--:--" to 15:00 today; 16:00-18:00 stays today.
				if (startTime.compareTo(endTime) < 0) {
					if (endTime.compareTo(currentTime) < 0) {
						timing.setStartFlag(1);
						timing.setEndFlag(1);
					} else if (startTime.compareTo(currentTime) <= 0
							&& endTime.compareTo(currentTime) >= 0) {
						timing.setStartTime("--:--");
						timing.setStartFlag(0);
						timing.setEndFlag(0);
					} else if (startTime.compareTo(currentTime) > 0) {
						timing.setStartFlag(0);
						timing.setEndFlag(0);
					}
				} else {
					// Overnight range such as 22:00-06:00. At 23:00 it has started, so it starts
					// now and ends tomorrow. At 03:00 it is before the end, so it starts now and
					// ends today. At 14:00 it starts today and ends tomorrow.
					if (startTime.compareTo(currentTime) < 0
							&& "24:00".compareTo(currentTime) > 0) {
						timing.setStartTime("--:--");
						timing.setStartFlag(0);
						timing.setEndFlag(1);
					} else if (endTime.compareTo(currentTime) > 0
							&& "00:00".compareTo(currentTime) < 0) {
						timing.setStartTime("--:--");
						timing.setStartFlag(0);
						timing.setEndFlag(0);
					} else {
						timing.setStartFlag(0);
						timing.setEndFlag(1);
					}
				}
			}

			// The sort key is rebuilt after the flags and the start may have changed.
			timing.setSortingTime(timing.getStartFlag() + timing.getStartTime());
		}
	}

	/**
	 * Null lists are skipped. The result is a new list sorted with SortingTimeComparator, so the
	 * two source lists keep their own order.
	 */
	private ArrayList<TimingModle> mergeTimingLists(List<TimingModle> list1,
			List<TimingModle> list2) {
		ArrayList<TimingModle> mergedList = new ArrayList<TimingModle>();
		if (list1 != null)
			mergedList.addAll(list1);
		if (list2 != null)
			mergedList.addAll(list2);

		Collections.sort(mergedList, new SortingTimeComparator());
		return mergedList;
	}

	public void refreshView() {

		// Rebuilds timingList2 and all range chips on every call, then sets the button hint for
		// the terminal's state code.
		timingList2 = mergeTimingLists(timingList, extraTimings);
		chargeModeLayout.removeAllViews();
		// Without terminal data no chips are drawn, although timingList2 is already merged.
		if (terminal != null) {
			// 维修状态
			if (terminal.isInMaintenance()) {
				showRepairStatus();
			} else if (!terminal.isInBusinessHour()) {// 休息状态
				showRestBusinessStatus();
			} else {
				// 业务状态
				switch (terminal.getStateCodeV3()) {
				// State 01: the hint asks for a plugged-in gun and, when no range exists yet, also
				// for a charging time.
				case "01":
					if (timingList2 != null && timingList2.size() > 0) {
						chargeButton.setTopText("请插枪后刷新页面");
					} else {
						chargeButton.setTopText("请插枪后刷新页面并设置充电时间");
					}
					setButtonState(true, true);
					break;

				case "02":
					chargeButton.setTopText("终端使用中，请选择其他终端充电");
					setButtonState(true, true);
					break;

				case "03":
					chargeButton.setTopText("终端离网，请选择其他终端充电");
					
					setButtonState(true, true);
					break;

				case "04":
					chargeButton.setTopText("终端使用中，请选择其他终端充电");

					setButtonState(true, true);
					break;

				case "05":
					
					 chargeButton.setTopText("请设置充电时间");
					 // State 05: the range check runs first, then the rent-limit block decides the
					 // final state, so its result is what remains on the button.
					 if(timingList2.size()>0){
						 setButtonState(false, false);
					 }else {
						 
						setButtonState(true, true);
					 }
					 
				
					if (terminal.isRented() && terminal.isRentLimit()) {
						// 租电共享业务限制
						if (terminal.isRentCanCharge()) {
							setButtonState(false, false);
						} else {
							setButtonState(true, true);
							chargeButton.setTopText(terminal.getRentHint());
						}
					} else {
						setButtonState(false, false);
					}
					break;
				case "06":
					chargeButton.setTopText("终端使用中，请选择其他终端充电");

					setButtonState(true, true);
					break;
				case "07":
					chargeButton.setTopText("终端故障，请选择其他终端充电");

					setButtonState(true, true);
					break;
				default:
					chargeButton.setTopText("终端使用中，请选择其他终端充电");
					setButtonState(true, true);
					break;
				}
			}
			// 添加时间段
			SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
			// The formatted current time is not used when building the chips.
			String currentTime = sDateFormat.format(new Date());
			for (int index = 0; index < timingList2.size(); index++) {
				final TimingModle timing = timingList2.get(index);
				// A null range stops the loop, so no further chips are added.
				if (timing == null) {
					return;
				}
				final TextView timeView = new TextView(TerminalDetailsActivity.this);
				timeView.setLineSpacing(TeldUtils.dp2px(3), 1);
				timeView.setTextColor(getResources().getColor(R.color.spcolor5));
				timeView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				Drawable drawable = getResources().getDrawable(
						R.drawable.delete_set_teim_nor);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				timeView.setCompoundDrawables(null, null, drawable, null);
				timeView.setBackgroundResource(R.drawable.hollow_round_corners_blue_black_click);
				timeView.setCompoundDrawablePadding(TeldUtils.dp2px(4));
				timeView.setPadding(TeldUtils.dp2px(4), 0, 0, 0);
				// Tapping a chip removes its range from whichever source list holds it and from
				// the merged list. When none are left, the button is disabled, with a hint for
				// states 01 and 05.
				timeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chargeModeLayout.removeView(timeView);
						if (timingList.contains(timing)) {
							timingList.remove(timing);
						}
						if (extraTimings.contains(timing)) {
							extraTimings.remove(timing);
						}
						timingList2.remove(timing);
						if (timingList2.size() == 0) {
							switch(terminal.getStateCodeV3()){
							case "01":
								if (timingList2 != null && timingList2.size() > 0) {
									chargeButton.setTopText("请插枪后刷新页面");
								} else {
									chargeButton.setTopText("请插枪后刷新页面并设置充电时间");
								}
								break;
								
							case "05":
								chargeButton.setTopText("请设置充电时间");
								
								break;
							}
							
							setButtonState(true, true);

						}
					}
				});

				// Price type prefix (types 1 to 4) coloured through HTML font tags. User ranges
				// are type 0 and get no prefix.
				String timeTypeStr = "";
				switch (timing.getTimeTpye()) {
				case 1:// 尖
					timeTypeStr = timeTypeStr
							+ "<font color='#fe0000'>尖</font><font color='#c8c7cc'> | </font>";
					break;
				case 2:// 峰
					timeTypeStr = timeTypeStr
							+ "<font color='#FF6634'>峰</font><font color='#c8c7cc'> | </font>";
					break;
				case 3:// 平
					timeTypeStr = timeTypeStr
							+ "<font color='#e9e226'>平</font><font color='#c8c7cc'> | </font>";
					break;
				case 4:// 谷
					timeTypeStr = timeTypeStr
							+ "<font color='#47bb00'>谷</font><font color='#c8c7cc'> | </font>";
					break;
				default:
					break;
				}
				// Label rules. Flags 0→1 read today start to tomorrow end; 0 and 0 read today with
				// a plain end; 1 and 1 read tomorrow. A "--:--" start reads start now and a
				// "--:--" end reads until full. Example: flags 0/1 with 22:00-06:00 give today
				// 22:00 to tomorrow 06:00.
				if (timing.getStartFlag() < timing.getEndFlag()) {
					timeTypeStr = "--:--".equals(timing.getStartTime()) ? timeTypeStr
							+ "立即开始"
							: timeTypeStr + "今天" + timing.getStartTime();
					timeTypeStr += "-";
					timeTypeStr = "--:--".equals(timing.getEndTime()) ? timeTypeStr
							+ "充满为止" : timeTypeStr
							+ "明天" + timing.getEndTime();
				} else if (timing.getStartFlag() == timing.getEndFlag()
						&& timing.getStartFlag() == 0) {
					timeTypeStr = "--:--".equals(timing.getStartTime()) ? timeTypeStr
							+ "立即开始"
							: timeTypeStr + "今天" + timing.getStartTime();
					timeTypeStr += "-";
					timeTypeStr = "--:--".equals(timing.getEndTime()) ? timeTypeStr
							+ "充满为止" : timeTypeStr
							+ timing.getEndTime();
				} else if (timing.getStartFlag() == timing.getEndFlag()
						&& timing.getStartFlag() == 1) {
					timeTypeStr = "--:--".equals(timing.getStartTime()) ? timeTypeStr
							+ "立即开始"
							: timeTypeStr + "明天" + timing.getStartTime();
					timeTypeStr += "-";
					timeTypeStr = "--:--".equals(timing.getEndTime()) ? timeTypeStr
							+ "充满为止" : timeTypeStr
							+ timing.getEndTime();
				}
				timeView.setText(Html.fromHtml(timeTypeStr));
				chargeModeLayout.addView(timeView);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timeView
						.getLayoutParams();
				// The margins are applied after addView, once the layout params are LinearLayout
				// ones.
				params.topMargin = TeldUtils.dp2px(5);
				params.bottomMargin = TeldUtils.dp2px(5);
			}
		}
	}

	/**
	 * True when there are no ranges or none starts with "--:--". The time picker then offers start
	 * now, so at most one immediate range is added.
	 */
	private boolean areAllStartTimesSet() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
		String currentTime = sDateFormat.format(new Date());
		if (timingList2 == null || timingList2.size() == 0) {
			return true;
		}
		for (int index = 0; index < timingList2.size(); index++) {
			TimingModle timing = timingList2.get(index);
			String startTime = timing.getStartTime();
			if ("--:--".equals(startTime)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Only type-0 ranges are checked; any of them ending with "--:--" returns false and hides the
	 * until-full option. Price-period ranges are skipped.
	 */
	private boolean hasOpenEndedTiming() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
		String currentTime = sDateFormat.format(new Date());
		if (timingList2 == null || timingList2.size() == 0) {
			return true;
		}
		for (int index = 0; index < timingList2.size(); index++) {
			TimingModle timing = timingList2.get(index);
			if (timing.getTimeTpye() != 0) {
				continue;
			}
			String endTime = timing.getEndTime();
			if ("--:--".equals(endTime)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Both loading flags are on by default, so network requests show the loading animation unless
	 * a caller turns it off.
	 */
	@Override
	public void configActionBar() {
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);
	}

	/**
	 * Skin 1 uses the default favourite icons; every other skin uses the second set.
	 */
	@Override
	public void skinConfig() {
		if (AppState.skinType == 1) {
			collectIcon
					.setImageResource(R.drawable.topbar_collection_selector);
		} else {
			collectIcon
					.setImageResource(R.drawable.topbar_collection_selector_skin2);
		}
	}

	@Override
	public void requestJsonOnError(int initID, WebListAsset dataAsset) {
		// Charge-start failure (101) stops the countdown and restores the button label for the
		// mode without calling the base handler.
		if (101 == initID) {
			chargeCountdownHandler.sendEmptyMessage(-1);
			firstLoad = true;
			if (chargeMode == 0) {
				chargeButton.setText("立即充电");
			} else if (chargeMode == 1) {
				chargeButton.setText("启动定时充电");
			} else if (chargeMode == 2) {
				chargeButton.setText("启动经济充电");
			}
			chargeButton.setNoClickButton2(false);
		} else {
			// Only request 106 (car power data) used the loading dialog, so only that code
			// dismisses it.
			if (initID == 106) {
				loadingDialog.dismiss();
			}
			super.requestJsonOnError(initID, dataAsset);
			if (initID == 4) {
				firstLoad = true;
			}
			// Account request failures (109, 110 and the reload code) mark the load as failed
			// unless the state is 2, then redraw the account row.
			if (initID == 110
					|| initID == 109
					|| initID == RELOAD_ACCOUNT_INFO) {
				teldBaseLayout.hideLoading();
				if (accountLoadState != 2)
					accountLoadState = 4;
				updateAccountLoadingView();
			}
		}
	}

	/**
	 * Open popups close first, one per press. While a charge request is in flight (firstLoad
	 * false), back presses are ignored.
	 */
	@Override
	public void onBackPressed() {
		if (firstPopup != null && firstPopup.isShowing()) {
			firstPopup.dismiss();
			return;
		}
		if (cancelPopup != null && cancelPopup.isShowing()) {
			cancelPopup.dismiss();
			return;
		}
		if (bottomPopup != null && bottomPopup.isShowing()) {
			bottomPopup.dismiss();
			return;
		}
		if (firstLoad) {
			if (this.terminal == null) {
				super.onBackPressed();
				return;
			}
			// Before leaving, the terminal code, favourite flag and state are stored under the
			// TerminalCode_* preference keys.
			new PrefStore(TerminalDetailsActivity.this)
					.putString("TerminalCode_Id", terminalCode)
					.putBoolean("TerminalCode_ColFlag",
							collectIcon.isSelected())
					.putString("TerminalCode_StateCode",
							terminal.getStateCodeV3())
					.putString("TerminalCode_StateName",
							terminal.getStateNameV3()).commit();
			super.onBackPressed();
		}
	}

	/**
	 * Sends each reply to its handler by request code; unknown codes are dropped.
	 */
	@Override
	public void callJsonBack(String json, int initID) {
		switch (initID) {
		case WEB_REQUEST_COLLECT_TERMINAL:
			handleCollectResult(json);
			break;
		case WEB_REQUEST_UNCOLLECT_TERMINAL:
			handleUncollectResult(json);
			break;
		case 12:
		case 13:
			handleLockOperationResponse(json, initID);
			break;
		case 106:
			applyCarPowerAsset(json);
			break;
		case WEB_REQUEST_CANCLE_CRSCODE_LIST:
			handleCancelReasons(json);
			break;
		case WEB_REQUEST_GET_TERMINAL_DETAILS:
			loadDetails(json, false);
			break;
		// 101 is the charge-start reply; firstLoad is set here and again inside the handler.
		case 101:
			firstLoad = true;
			handleChargeResponse(json);
			break;
		case 21:
			handleExtendAppointmentResult(json);
			break;
		case WEB_REQUEST_CANCEL_RESERVE_CRS:
			handleCancelResult(json);
			break;
		case GET_CAR:
			handleCarListResult(json);
			break;
		case 111:
			handleAppointmentDetail(json);
			break;
		case 10:
			handleLockInfo(json);
			break;
		case 11:
			handleLockInfoResponse(json);
			break;
		case 109:
		case 110:
		case RELOAD_ACCOUNT_INFO:
			onAccountResult(json, initID);
			break;
		case WEB_REQUEST_FAILURE_ANALYSIS:
			handleFailureAnalysisResult(json);
			break;

		case GET_CHECK_LOCATION:// 获取车辆列表数据的接口
			// Updates the cached car list, then fills mileage and license for the car shown in an
			// open plate dialog.
			BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {// 判断返回的数据是否正确
				AppState.myCarList = JSONObject.parseArray(baseBean.getData(),
						MyCarListModel.class);

			}
			// 刷新车牌号的dialog
			if ((carPlateDialog != null) && carPlateDialog.isShowing()) {
				// The license is split into its first character and the rest, as in
				// onActivityResult; plates of two characters or fewer are ignored.
				MyCarListModel myCarListModel = findMyCarByType(carPlateDialog
						.getCarTypeId());
				if (myCarListModel != null) {
					carPlateDialog.setMileage(myCarListModel.getMileage());
					if (!TextUtils.isEmpty(myCarListModel.getCarLicense())
							&& myCarListModel.getCarLicense().length() > 2) {
						String prefix = myCarListModel.getCarLicense().substring(0, 1);
						String sufix = myCarListModel.getCarLicense().substring(1);
						carPlateDialog.setCarLicense(sufix, prefix);
					}
				}
			}
			break;

		case 200:
			handleDepositResult(json);
			break;
		case 201:
			handleAccountInfoResult(json);
			break;
		case 210:
			handleOrderQueryResult(json);
			break;
		case 105:
			handleRecentChargeResponse(json);
			break;
		case 444:
			handleLicensePlateResult(json);
			break;

		case 333:
			openMoveCarChat(json);
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the fault form for the last failed order, passing its orderCode as terminalID and the
	 * car name as carTypeName. Null data, an empty object or blank fields show the no-order
	 * dialog.
	 */
	private void handleOrderQueryResult(String json) {
		teldBaseLayout.hideLoading();
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {// 判断返回的数据是否正确
			if (baseBean.getData() == null) {
				showNoOrderDialog();
				return;
			}
			// The data is parsed as a JSON object; an empty object counts as having no failed
			// order.
			JSONObject object = JSONObject.parseObject(baseBean.getData());
			if(object.size()<=0){
				showNoOrderDialog();
				return;
			}
			if (TextUtils.isEmpty(object.get("orderCode").toString())
					|| TextUtils.isEmpty(object.get("orderID").toString())) {
				showNoOrderDialog();
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("type", optionType);
			bundle.putString("terminalID", object.get("orderCode").toString());
			bundle.putString("terminalName", terminal.getPillNameV3());
			bundle.putString("carTypeName", getCarBrandAndType(carTypeCode));
			startNextActivity(bundle, OptionReceiveActivity.class);
		}else {
			TeldUtils.showCustomToast(this, baseBean.getErrmsg(), Toast.LENGTH_SHORT,R.drawable.toast_fail);
		}
	}

	/**
	 * Locked notice with one button, shown when the user has no failed order to report.
	 */
	private void showNoOrderDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.lockWithConfirmText("确定");
		dialog.setLocked(true);
		dialog.setDescription("您还没有失败订单");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			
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
	 * Fills the open plate dialog with the first licensePlate value returned for the city (request
	 * 444).
	 */
	private void handleLicensePlateResult(String json) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")
				&& !TextUtils.isEmpty(baseBean.getData())
				&& carPlateDialog != null) {// 判断返回的数据是否正确
			List<ListplateModle> plateModles = JSONObject.parseArray(
					baseBean.getData(), ListplateModle.class);
			if (plateModles != null && plateModles.size() > 0
					&& carPlateDialog.isShowing()) {
				carPlateDialog.setLicensePlate(plateModles.get(0)
						.getLicensePlate());
			}
		}
	}

	/** 最新的账户信息 **/
	private void handleAccountInfoResult(String json) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		// Loading is hidden and the raw data is cached before the state check, so a failed reply
		// also overwrites USER_ACCOUNT_INFO.
		teldBaseLayout.hideLoading();

		// 保存当前余额数据
		new PrefStore(this).putString("USER_ACCOUNT_INFO", baseBean.getData())
				.commit();
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {

			if (!TextUtils.isEmpty(baseBean.getData())) {
				try {
					UserAccountInfo userAccount = JSONObject.parseObject(
							baseBean.getData(), UserAccountInfo.class);
					personalAccount.setBalance(userAccount.getBalance());
					// The balance text changes only while the balance row is visible; a parse
					// failure leaves it unchanged.
					if (balanceLayout.getVisibility() == View.VISIBLE) {
						if (personalAccount.getBalance() == null) {
							balanceText.setText("--");
						} else {
							balanceText.setText(personalAccount.getBalance()
									+ "元");
						}
					}
				} catch (Exception e) {
				}

			}

		} else {
			TeldAppUtils.checkResponse(this, json);
		}
	}

	private void handleDepositResult(String json) {
		// Reached through loadAccount(200) after a charge start returns errcode 1038. It shows the
		// deposit dialog with the required amount.
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		teldBaseLayout.hideLoading();
		// 保存当前余额数据
		new PrefStore(this).putString("USER_ACCOUNT_INFO", baseBean.getData())
				.commit();
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			UserAccountInfo userAccount = JSONObject.parseObject(
					baseBean.getData(), UserAccountInfo.class);

			String deposit = userAccount.getDepositMoney();
			showDepositDialog(deposit);
		} else {
			TeldAppUtils.checkResponse(this, json);
		}
	}

	/**
	 * GET_CAR reply: stores the car list globally and rebuilds the car row; failures go to
	 * TeldAppUtils.checkResponse.
	 */
	private void handleCarListResult(String json) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);

		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			AppState.myCarList = JSONObject.parseArray(baseBean.getData(),
					MyCarListModel.class);
			updateCarSection();
		} else {
			TeldAppUtils.checkResponse(this, json);
		}
	}

	private void openMoveCarChat(String response) {

		BaseBean baseBean = TeldAppUtils.parseBaseBean(response);

		// A successful reply whose data is the chat row id opens the move-car chat with the stored
		// user id and name.
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			if (baseBean.getData() != null) {

				Bundle bnd = new Bundle();
				bnd.putString("chatMsgTagId", carNumber);
				bnd.putString("chatMsgTagNickName", accountId);
				bnd.putString("chatMsgRowId", baseBean.getData());
				bnd.putString("type", "moveCar");

				startNextActivity(bnd, ChatMsgDetailActivity.class);

			} else {
				TeldUtils.showToast(this, "服务器错误，请稍后再试", Toast.LENGTH_SHORT);
			}
		} else {
			TeldUtils.showToast(this, baseBean.getErrmsg(), Toast.LENGTH_SHORT);
		}
	}

	private void showCancelReservationDialog(final String orderNo,
			final String sessionID, final String terminalCode) {
		// Confirms before cancelOrder; all three arguments are passed through unchanged.
		final ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setButtonTexts("确定", "取消");
		confirmDialog.setDescription("取消预约不退预约占用费，确定取消吗？");
		confirmDialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				cancelOrder(orderNo, sessionID, terminalCode);
				confirmDialog.dismiss();
			}

			@Override
			public void onCancel() {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}

	private void showChargeStartDialog() {
		// With the personal account and the server's recharge hint, charging starts at once;
		// otherwise the user confirms first. In both paths the popup opens, the button is
		// disabled, the first tick is scheduled and the request is sent.
		if (terminal != null
				&& TextUtils.equals("true", terminal.getIsHintRecharge())
				&& autoRefresh) {
			// The bottom note inside the popup is visible only for the credit account (type 3).
			popupWindow.showAtLocation(actionButton, Gravity.BOTTOM, 0, 0);
			if (accountType2 != 3) {
				bottomLayout.setVisibility(View.GONE);
			} else {
				bottomLayout.setVisibility(View.VISIBLE);
			}

			// Angle step per second. Example: applyTime 60 gives 6 degrees, so the ring fills as
			// the countdown ends.
			float sv = 360f / applyTime;
			hintText.setText("0");
			carCircleView.setCurAngelValue(0);
			chargeButton.setText("充电启动中...");
			chargeButton.setNoClickButton2(true);
			Message msg = new Message();
			msg.obj = sv;
			msg.what = 0;
			chargeCountdownHandler.sendMessageDelayed(msg, 1000);

			// Immediate and economy modes send the request directly. Timed mode goes through
			// saveTimings, which builds the time string first.
			if (chargeMode == 0 || chargeMode == 2) {
				// 立即充电或经济充电
				requestChargeOrder("");
			} else {
				// 定时充电
				saveTimings();
			}
		} else {
			// Confirm path: the same start steps run only after the user agrees.
			final ConfirmDialog confirmDialog = new ConfirmDialog(this);
			confirmDialog.setButtonTexts("确定", "取消");
			if (chargeMode == 0 || chargeMode == 2) {
				confirmDialog.setDescription("确定启动充电？");
			} else {
				confirmDialog.setDescription("确定启动定时充电？");

			}

			confirmDialog.setListener(new ConfirmDialog.ConfirmCallback() {
				@Override
				public void onConfirm() {
					confirmDialog.dismiss();
					popupWindow
							.showAtLocation(actionButton, Gravity.BOTTOM, 0, 0);
					if (accountType2 != 3) {
						bottomLayout.setVisibility(View.GONE);
					} else {
						bottomLayout.setVisibility(View.VISIBLE);
					}

					float sv = 360f / applyTime;
					hintText.setText("0");
					carCircleView.setCurAngelValue(0);
					chargeButton.setText("充电启动中...");
					chargeButton.setNoClickButton2(true);
					Message msg = new Message();
					msg.obj = sv;
					msg.what = 0;
					chargeCountdownHandler.sendMessageDelayed(msg, 1000);

					if (chargeMode == 0 || chargeMode == 2) {
						// 立即充电或经济充电
						requestChargeOrder("");
					} else {
						// 定时充电
						saveTimings();
					}

				}

				@Override
				public void onCancel() {
					confirmDialog.dismiss();
				}
			});
			confirmDialog.show();
		}

	}

	private void showAuxPowerConfirmDialog() {
		final AlternateConfirmDialog confirmDialog = new AlternateConfirmDialog(
				this);

		// Shown for terminals with 24V auxiliary power. Continue starts charging exactly like a
		// confirmed start.
		confirmDialog.setButtonTexts("继续充电", "不再提醒");
		if (chargeMode == 0 || chargeMode == 2) {
			confirmDialog
					.setDescription("此终端的辅源类型为24V，请确认您的爱车是否匹配。可通过充电贴士查看爱车辅源类型。");
		} else {
			confirmDialog
					.setDescription("此终端的辅源类型为24V，请确认您的爱车是否匹配。可通过充电贴士查看爱车辅源类型。");
		}

		confirmDialog.setListener(new AlternateConfirmDialog.AlternateConfirmCallback() {
			@Override
			public void onConfirm() {
				confirmDialog.dismiss();
				popupWindow.showAtLocation(actionButton, Gravity.BOTTOM, 0, 0);
				if (accountType2 != 3) {
					bottomLayout.setVisibility(View.GONE);
				} else {
					bottomLayout.setVisibility(View.VISIBLE);
				}

				float sv = 360f / applyTime;
				hintText.setText("0");
				carCircleView.setCurAngelValue(0);
				chargeButton.setText("充电启动中...");
				chargeButton.setNoClickButton2(true);
				Message msg = new Message();
				msg.obj = sv;
				msg.what = 0;
				chargeCountdownHandler.sendMessageDelayed(msg, 1000);

				if (chargeMode == 0 || chargeMode == 2) {
					// 立即充电或经济充电
					requestChargeOrder("");
				} else {
					// 定时充电
					saveTimings();
				}
			}

			@Override
			public void onCancel() {
				confirmDialog.dismiss();
				// The second button stores a preference that stops checkPowerAndStartCharge from
				// asking again, and does not start charging.
				new PrefStore(TerminalDetailsActivity.this).putBoolean(
						"TerminalDetailsActivity_chargeConfirm", false)
						.commit();
			}

		});
		confirmDialog.show();

	}

	private void checkPowerAndStartCharge() {
		if (terminal != null) {
			PrefStore preferenceStore = new PrefStore(TerminalDetailsActivity.this);
			String powerAux = terminal.getPowerAuxiliary();
			// The 24V warning defaults to on and is skipped once the user has turned it off.
			boolean isConfirm = preferenceStore.getBoolean(
					"TerminalDetailsActivity_chargeConfirm", true);
			if ("24V".equalsIgnoreCase(powerAux) && isConfirm) {
				showAuxPowerConfirmDialog();
			} else {
				showChargeStartDialog();
			}
		}
	}

	private void showAccountRefreshDialog() {
		final ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setButtonTexts("刷新", "取消");
		confirmDialog.setDescription("支付账户获取失败，请刷新重试");
		confirmDialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				confirmDialog.dismiss();
				// The reload uses request 110, which raises the loading animation and shows result
				// toasts.
				loadAccountInfo(110, terminalCode);
			}

			@Override
			public void onCancel() {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}

	private void showRentHintDialog() {
		final ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setButtonTexts("继续充电", "取消");
		confirmDialog.setDescription(terminal.getRentHint());
		confirmDialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				confirmDialog.dismiss();
				// Continue re-enters checkBalanceAndStartCharge; only the charge button shows this
				// rent dialog, so it is not shown twice.
				checkBalanceAndStartCharge();
			}

			@Override
			public void onCancel() {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}

	/**
	 * Locked single-button message; the cancel callback does nothing.
	 */
	private void showMessageDialog2(String message) {
		final ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setLocked(true);
		confirmDialog.setButtonTexts("确定", "");
		confirmDialog.setDescription(message);
		confirmDialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				confirmDialog.dismiss();
			}

			@Override
			public void onCancel() {
			}
		});
		confirmDialog.show();
	}

	public void requestCarLicenseList() {
		try {

			setAnimLoadingFlag(false);
			setAnimProsgressFlag(false);
			WebHelper wh = new WebHelper();
			wh.setServiceIp(UrlConfig.basesgUrl);
			wh.setModule("api/invoke?SID=BaseApi-GetAreaCarLicense");
			wh.setMethod(WebHelper.WebMethod.POST);
			wh.setNeedSIDFlag(2);
			List<WebParam> params = new ArrayList<WebParam>();
			try {
				// The city comes from LocationHelper.currentCity when set and from
				// AppState.currentCity otherwise; the reply is request 444.
				if (LocationHelper.currentCity == null) {
					params.add(new WebParam("cityName",
							AppState.currentCity.getCityName()));
				} else {
					params.add(new WebParam("cityName",
							LocationHelper.currentCity.getCityName()));
				}
			} catch (Exception e) {
				e.printStackTrace();
				params.add(new WebParam("cityName",
						AppState.currentCity.getCityName()));
			}
			connWebService(wh, params, 444);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 发起充电请求，timeRange 仅定时充电使用
	private void requestChargeOrder(String timeRange) {
		// Builds and sends the charge request as code 101, and only when logged in. The fields go
		// into a map, are serialised to JSON and encrypted with CipherUtil using a freshly
		// generated random key, then sent as the single "param" field.
		if (AppState.userInfo != null) {
			WebHelper wh = new WebHelper();
			if (inShanghaiCenter) {
				wh.setServiceIp("https://sh-base.example/");
				wh.setShangHaiFlag(true);
			} else {
				wh.setServiceIp(UrlConfig.basesgUrl);
			}
			wh.setMethod(WebHelper.WebMethod.POST);
			wh.setNeedSIDFlag(1);
			List<WebParam> params = new ArrayList<WebParam>();
			try {

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("source", "app");

				map.put("merchantCode", "");
				map.put("companyId", companyId);
				// If companyId matches one of the third-party account IDs, it is sent as
				// thirdBalanceAccountID and companyId is blanked, so only one of the two fields
				// carries the ID. A null thirdAccounts list or companyId simply matches nothing.
				for (int i = 0; thirdAccounts != null && i < thirdAccounts.size(); i++) {
					String aid = thirdAccounts.get(i).getID();
					if (companyId != null && companyId.equals(aid)) {
						map.put("thirdBalanceAccountID", companyId);
						map.put("companyId", "");
					}
				}
				map.put("terminalCode", terminalCode);
				map.put("thirdpartyOrderCode", "");

				// The SID follows chargeMode, and timeRange is added only for timed mode. A mode
				// outside 0 to 2 leaves the module unset.
				if (chargeMode == 0) {
					wh.setModule("api/invoke?SID=BaseApi-ChargeImmediately");
				} else if (chargeMode == 1) {
					wh.setModule("api/invoke?SID=BaseApi-ChargeWithTimer");
					map.put("timeRange", timeRange);

				} else if (chargeMode == 2) {
					wh.setModule("api/invoke?SID=BaseApi-ChargeEconomic");
				}

				map.put("carTypeID", carTypeCode);

				map.put("terminalCode", terminalCode);

				// isXin marks that the credit account (type 3) is paying.
				if (accountType2 == 3) {
					map.put("isXin", true);
				} else {
					map.put("isXin", false);
				}

				// The device location goes along when known; otherwise lng and lat are sent as
				// empty strings.
				currentLocation = LocationHelper
						.getCurrentLocation(TerminalDetailsActivity.this);

				if (currentLocation != null) {
					map.put("lng", currentLocation.getLongitude() + "");
					map.put("lat", currentLocation.getLatitude() + "");
				} else {
					map.put("lng", "");
					map.put("lat", "");
				}
				map.put("sourceType", sourceType);
				// SOC is sent only when known (not negative); -1 becomes an empty string.
				map.put("SOC", (soc < 0 ? "" : soc + ""));

				map.put("leftRun", "");
				// A non-positive mileage is looked up from the selected car. If it is still zero
				// it is sent as an empty string.
				if (carRun <= 0) {
					carRun = getCarMileage(carTypeCode);
				}
				map.put("carRun", (carRun > 0 ? carRun + "" : ""));

				PrefStore prefStore = new PrefStore(
						TerminalDetailsActivity.this);

				String carNO1 = prefStore.getString("CAR_NUMBER_PROVINCE", "");
				String carNO2 = prefStore.getString("CAR_NUMBER_ID", "");
				// The plate stored in preferences is sent only when isPlateNumber accepts the
				// joined province and number.
				if (TeldAppUtils.isPlateNumber(carNO1 + carNO2)) {
					map.put("carNO", carNO1 + carNO2);
				} else {
					map.put("carNO", "");
				}
				map.put("deviceID", TeldUtils.getDeviceId(this));

				JSONObject obj = new JSONObject();
				obj.putAll(map);

				String param1 = "param";
				String paramValue = obj.toJSONString();
				String code = CipherUtil.generateRandomString();
				String paramValue1 = CipherUtil.encryptWithKey(paramValue, code);
				params.add(new WebParam(param1, paramValue1));

				// Back presses stay blocked until the reply. The read timeout is applyTime plus 2
				// seconds, for example 62000 ms when applyTime is 60.
				firstLoad = false;
				wh.setReadTimeOut((applyTime + 2) * 1000); // 设置读取超时
				connWebService(wh, params, 101);
			} catch (Exception e) {

			}
		}
	}

	// 保持 CPU 唤醒
	private void acquireWakeLock() {
		// Acquires at most one lock; later calls do nothing while one is held.
		if (wakeLock == null) {
			wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
					.newWakeLock(PowerManager.ON_AFTER_RELEASE
							| PowerManager.PARTIAL_WAKE_LOCK,
							"PostLocationService");
			if (wakeLock != null) {
				wakeLock.acquire();
			}
		}
	}

	private void releaseWakeLock() {
		// Nulling the field makes later calls from the countdown handler or onDestroy skip the
		// release.
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseWakeLock();
	}

	private void handleChargeResponse(String response) {
		// Stops the countdown and dismisses the popup before the result is examined.
		chargeCountdownHandler.sendEmptyMessage(-1);
		firstLoad = true;
		BaseBean baseBean = TeldAppUtils.parseBaseBean(response);
		// On success: marks the user as charging, opens ChargingActivity with CLEAR_TOP, finishes
		// this screen and logs events by charge mode and page route.
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {

			Intent intent = new Intent(this, ChargingActivity.class);
			Bundle bnd = new Bundle();
			bnd.putBoolean("reFreshFlag", true);
			bnd.putString("terminalCode", terminalCode);
			AppState.userInfo.setChargingState("0");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bnd);

			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.enter_righttoleft,
					R.anim.exit_righttoleft);
			TeldUtils.showCustomToast(TerminalDetailsActivity.this, "充电成功",
					Toast.LENGTH_SHORT, R.drawable.toast_success);

			if (chargeMode == 0) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("isImmediately", "immediately");// 立即充电
				EventTracker.trackEventWithParams(TerminalDetailsActivity.this,
						getString(R.string.id_charge_success), map);
			} else if (chargeMode == 1) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("isImmediately", "timing");// 定时充电
				EventTracker.trackEventWithParams(TerminalDetailsActivity.this,
						getString(R.string.id_charge_success), map);
			} else if (chargeMode == 2) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("isImmediately", "economy");// 经济充电
				EventTracker.trackEventWithParams(TerminalDetailsActivity.this,
						getString(R.string.id_charge_success), map);
			}
			EventTracker.trackEvent(TerminalDetailsActivity.this,
					getString(R.string.id_charge_success));
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("route", umengPathStr);
			EventTracker.trackEventWithParams(TerminalDetailsActivity.this,
					getString(R.string.id_charge_page_route), map);

		} else {
			// On failure the button label for the mode comes back and the errcode picks the
			// follow-up.
			if (chargeMode == 0) {
				chargeButton.setText("立即充电");
			} else if (chargeMode == 1) {
				chargeButton.setText("启动定时充电");
			} else if (chargeMode == 2) {
				chargeButton.setText("启动经济充电");
			}

			chargeButton.setNoClickButton2(false);
			HashMap<String, String> map = new HashMap<String, String>();

			// 44: unpaid orders, listed from data. 1042: recharge dialog with the server message.
			// 73: session expired, log out and ask to log in again.
			if (TextUtils.equals("44", baseBean.getErrcode())) {
				map.put("errmsg", "有未支付的订单");
				List<NoPay> noPayList = JSONObject.parseArray(
						baseBean.getData(), NoPay.class);
				showUnpaidChargeOrdersDialog(noPayList);
				teldBaseLayout.hideLoading();
			} else if (TextUtils.equals("1042", baseBean.getErrcode())) {
				map.put("errmsg", baseBean.getErrmsg());
				showRechargeDialog(baseBean.getErrmsg());
				teldBaseLayout.hideLoading();
			} else if (TextUtils.equals("73", baseBean.getErrcode())) {
				map.put("errmsg", "sid过期登录失效");
				AccountHelper.logout2(this);

				// The user table is dropped on a background thread after logout.
				new Thread() {
					@Override
					public void run() {
						DbHelper.dropTable(TerminalDetailsActivity.this,
								UserInfo.class);
					}
				}.start();
				showLoginExpiredDialog();
				teldBaseLayout.hideLoading();
			} else if (TextUtils.equals("1038", baseBean.getErrcode())) {
				// 1038 asks for account data with request 200, which leads to the deposit dialog.
				loadAccount(200);
			} else if (TextUtils.equals("1044", baseBean.getErrcode())) {
				TeldUtils.showCustomToast(TerminalDetailsActivity.this,
						"系统正在处理您的未支付订单，请稍后重试", Toast.LENGTH_SHORT,
						R.drawable.toast_fail);
				teldBaseLayout.hideLoading();
			} else if (TextUtils.equals("6001", baseBean.getErrcode())) {
				TeldUtils.showCustomToast(TerminalDetailsActivity.this,
						"该企业账号余额不足，无法启动充电，请联系企业负责人充值", Toast.LENGTH_SHORT,
						R.drawable.toast_fail);
				teldBaseLayout.hideLoading();
			} else {

				// Error codes starting with BOSS show the server message as a toast.
				if (baseBean.getErrcode() != null
						&& baseBean.getErrcode().startsWith("BOSS")) {
					TeldUtils.showCustomToast(TerminalDetailsActivity.this,
							baseBean.getErrmsg(), Toast.LENGTH_SHORT,
							R.drawable.toast_fail);
					teldBaseLayout.hideLoading();
				} else {

					teldBaseLayout.hideLoading();

					try {

						// Other failures need stopReasonDesc and adviseSolution in data. If they
						// cannot be read, a generic failure toast replaces the dialog.
						JSONObject currentOrderObject = JSONObject
								.parseObject(baseBean.getData().toString());
						String desc = currentOrderObject.get("stopReasonDesc")
								.toString();
						String solution = currentOrderObject
								.get("adviseSolution").toString();

						confirmDialog
								.setListener(new ChargingErrorDialog.Listener() {
									@Override
									public void onReboot() {
										TeldUtils.showToast(
												TerminalDetailsActivity.this,
												"111111", Toast.LENGTH_SHORT);
									}

									@Override
									public void onReceive() {
										openCustomerService();
										confirmDialog.dismiss();
									}

								});

						confirmDialog.setFailureInfo(desc, solution);
						confirmDialog.show();
						// The failure analysis is requested while the dialog is already showing;
						// its reply updates the same dialog.
						loadFailureAnalysis();
						if (terminal != null) {
							confirmDialog.setPileInfo(terminal.getPillCode(),
									AppState.userInfo.getCustomerID(),
									terminal.getPillNameV3());
						}

					} catch (Exception e) {
						TeldUtils.showCustomToast(TerminalDetailsActivity.this,
								"启动充电失败", Toast.LENGTH_SHORT,
								R.drawable.toast_fail);
					}
				}

			}
			EventTracker.trackEventWithParams(TerminalDetailsActivity.this,
					getString(R.string.id_charge_fail), map);

		}
	}

    /**
     * Requests a failure analysis for this station and pile (WEB_REQUEST_FAILURE_ANALYSIS); the
     * terminal must be loaded. The datetime field is sent empty.
     */
    private void loadFailureAnalysis(){
        setAnimLoadingFlag(false);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.bdpsgBackupUrl);
        helper.setModule("SG/api/invoke?SID=BDP-CMOLAP-ChrgFailureAnalysis-GetAnalysisText");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("datetime", ""));
        params.add(new WebParam("stasId", terminal.getStaID()));
        params.add(new WebParam("pipleCode", terminal.getPillCode()));
        WebListAsset webListAsset = new WebListAsset(this,params, helper, WEB_REQUEST_FAILURE_ANALYSIS);
        connWebService(webListAsset);
    }

    private void handleFailureAnalysisResult(String response){
        // A terminal code in the reply is shown together with the text. With no code, result codes
        // 0, 2, 3 and 5 pass true as the last argument. Any failure shows the status with empty
        // text.
        BaseBean bean = TeldAppUtils.parseBaseBean(response);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            try {

                JSONObject object = JSONObject.parseObject(bean.getData().toString());

                Object text = object.get("text");

                Object terminalCode = object.get("terminalCode");

                Object code = object.get("code");

                String textStr = text.toString();

                String terminalCodeStr = terminalCode.toString();

                String codeStr = code.toString();

                if (!TextUtils.isEmpty(terminalCodeStr)) {
                    confirmDialog.showChargingStatus(true, textStr, terminalCodeStr, false);
                } else if (TextUtils.isEmpty(terminalCodeStr) && (TextUtils.equals(codeStr,"0") || TextUtils.equals(codeStr,"2") || TextUtils.equals(codeStr,"3") || TextUtils.equals(codeStr,"5"))  ) {
                    confirmDialog.showChargingStatus(true, textStr, "", true);
                }
                else  {
                    confirmDialog.showChargingStatus(true, textStr, "",false);
                }

            } catch (Exception e) {
                confirmDialog.showChargingStatus(true, "", "",false);
            }
        }
        else
        {
            confirmDialog.showChargingStatus(true, "","",false);
        }

    }


    private void loadTerminalDetails(){
        // Details request (100) keyed by pillCode; SH terminals use the alternate host. In
        // reservation mode the appointment detail follows 300 ms later and tryFinishRefresh waits
        // for both.
        setAnimLoadingFlag(true);

        setAnimProsgressFlag(true);
        WebHelper helper = new WebHelper();
        if( inShanghaiCenter )
        {
            helper.setServiceIp("https://basesg.example/");
            helper.setShangHaiFlag(true);
        }else {
            helper.setServiceIp(UrlConfig.basesgUrl);
        }
        helper.setModule("api/invoke?SID=BaseApi-App0304_GetTerminalDetails");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(2);
        try {
            HashMap<String, String> postParams=new HashMap<String,String>();
            postParams.put("pillCode", terminalCode);
            postParams.put("plateform", "app");

            List<WebParam> params=new ArrayList<WebParam>();
            JSONObject jso=new JSONObject();
            jso.putAll(postParams);
            params.add(new WebParam("param",jso.toJSONString()));

            connWebService(helper,params,WEB_REQUEST_GET_TERMINAL_DETAILS);

            // The appointment request is scheduled only after the details request has been queued.
            if( delayedRefresh )
            {
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        requestAppointmentDetail(appointmentId);
                    }
                }, 300L);
            }
        }catch (Exception e){

        }
    }

    //代缴对象接口
    private void loadAccount(int webReqId) {
        // Fetches account data under the given request code; only code 200 (deposit check) uses it
        // here.
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.ascsgUrl);

        helper.setModule("api/invoke?SID=ASC-GetAccount");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(1);
        ArrayList<WebParam> listParams = new ArrayList<WebParam>();
        WebListAsset webListAsset = new WebListAsset(this, listParams, helper, webReqId);
        connWebService(webListAsset);

    }

    protected void saveTimings(){
        // Turns the merged ranges into "start#end" pairs joined by commas, with "--:--" written as
        // empty. Example: ranges --:--..22:00 and 23:00..--:-- give "#22:00,23:00#".
        ArrayList<TimingModle> chargingTimingModles = buildTimingModels();//开始时间早的放前面

        String timeString = "";

        for( int i = 0; i < chargingTimingModles.size(); i++ )
        {
            TimingModle timingModle =  chargingTimingModles.get(i);

            if( timingModle.getStartTime().equals("--:--")){
                timeString = timeString+"#";
            }else {
                timeString = timeString+timingModle.getStartTime()+"#";
            }

            if( timingModle.getEndTime().equals("--:--")){
                timeString = timeString+"";
            }else {
                timeString = timeString+timingModle.getEndTime();
            }

            if( i != chargingTimingModles.size() - 1)
                timeString = timeString+",";

        }


        // A lone "#" means start now and run until full with no times, which is rejected; so is a
        // string shorter than two characters, such as an empty list.
        if( "#".equals( timeString))
        {
            TeldUtils.showCustomToast(this, "定时时段设置不合理，请重新设置", Toast.LENGTH_SHORT, R.drawable.toast_fail);
            return;
        }
        if( timeString.length() < 2 )
        {
            TeldUtils.showToast(this, "请设置充电时间!", Toast.LENGTH_SHORT);
            return;
        }

        /*******************本地保存用户输入********************/
        PrefStore store = new PrefStore(this);
        String nowTime = "";
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
        nowTime = sDateFormat.format(new Date());

        // The saved copy keeps the merged ranges with their type reset to 0, so restored chips
        // carry no price-type prefix.
        ArrayList<TimingModle> save = new ArrayList<>();
        if( timingList2 != null) {
            for (int i = 0; i < timingList2.size(); i++) {
                TimingModle timeLocal = timingList2.get(i);
                TimingModle timeModel = new TimingModle();
                if( "--:--".equals( timeLocal.getStartTime() ))
                {
                    timeModel.setStartTime(nowTime);
                }

                timeModel.setStartFlag(timeLocal.getStartFlag());
                timeModel.setStartTime(timeLocal.getStartTime());
                timeModel.setEndTime(timeLocal.getEndTime());
                timeModel.setEndFlag(timeLocal.getEndFlag());
                timeModel.setTimeTpye(0);
                timeModel.setSortingTime(timeModel.getSortingTime());
                save.add(timeModel);
            }
        }

        // The ranges are saved before the request goes out, so they are restored next time even if
        // the start fails.
        store.putString("TerminalDetailsActivity_times", JSONArray.toJSON(save).toString()).commit();
        /*************************************************/

        // 请求服务
        requestChargeOrder(timeString);
    }
    private boolean validateTimings(){
        // Rejects the list when any merged range has neither a start nor an end. An equal start
        // and end on the same day only shows a warning and still passes. An empty list passes here
        // and is stopped by saveTimings.
        boolean result = false;

        ArrayList<TimingModle> chargingTimingModles = buildTimingModels();//开始时间早的放前面

        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
        Calendar chargeStartC = Calendar.getInstance();
        Calendar chargeEndC = Calendar.getInstance();



        for( int i = 0; i < chargingTimingModles.size(); i++ )
        {
            TimingModle timingModle = chargingTimingModles.get(i);
            //都未设置
            if( timingModle.getStartTime().equals("--:--") && timingModle.getEndTime().equals("--:--")){
                TeldUtils.showCustomToast(this, "定时时段设置不合理，请重新设置", Toast.LENGTH_SHORT, R.drawable.toast_fail);
                return result;
            }

            //开始时间和结束时间同一天且相同
            if( !"--:--".equals( timingModle.getStartTime() ) && !"--:--".equals( timingModle.getEndTime())
                    && !TextUtils.isEmpty(timingModle.getStartTime()) && !TextUtils.isEmpty( timingModle.getEndTime())
                    && timingModle.getStartFlag() == timingModle.getEndFlag()
                    && timingModle.getStartTime().equals( timingModle.getEndTime()) ) {
                TeldUtils.showToast(this, "开始时间与结束时间不能相同!", Toast.LENGTH_SHORT);
            }
        }

        result = true;
        return result;
    }

    // 合并重叠的时间段，按开始时间先后返回
    private ArrayList<TimingModle> buildTimingModels() {
        // Each range becomes a TimeRangeBean; the beans are sorted by begin time, folded where
        // they overlap and turned back into TimingModle values with type 0.
        ArrayList<TimingModle>     chargingTimingModles = new ArrayList<>();//开始时间早的放前面
        ArrayList<TimeRangeBean> timeRangeList = new ArrayList<>();
        if( timingList2 != null ) {
            for (int i = 0; i < timingList2.size(); i++) {
                TimeRangeBean timeRangeBean = new TimeRangeBean(timingList2.get(i));
                timeRangeList.add(timeRangeBean);
            }
        }

        for( int i = 0; i < timeRangeList.size(); i++ ) {
            TimeRangeBean bean = timeRangeList.get(i);
            Log.d("devlog", bean.getBeginDateTime() +"  " + bean.getEndDateTime() );
        }

        // Sorting by begin time puts overlapping ranges next to each other, which the single
        // forward pass below needs.
        Collections.sort(timeRangeList,new Comparator(){
            @Override
            public int compare(Object obj, Object other) // 按开始时间升序排序
            {
                return compareBeginTime((TimeRangeBean)obj, (TimeRangeBean)other);
            }

            public int compareBeginTime(TimeRangeBean obj1, TimeRangeBean obj2) {
                return obj1.getBeginTime().compareTo(obj2.getBeginTime());
            }
        });

        for( int i = 0; i < timeRangeList.size(); i++ )
        {

        }

        // Forward fold: when a range ends at or after the next one begins, the next slot becomes
        // their union and the earlier slot is set to null. Example: 08:00-10:00 and 09:00-12:00
        // give 08:00-12:00; 08:00-12:00 and 09:00-10:00 give 08:00-12:00.
        for( int i = 0; i < timeRangeList.size()-1; i++ )
        {
            int idx=(i+1);
            //end >= next.start
            if( timeRangeList.get(i).getEndTime().compareTo(timeRangeList.get(idx).getBeginTime()) >=0 ) {
                //end>=next.end
                if (timeRangeList.get(i).getEndTime().compareTo(timeRangeList.get(idx).getEndTime()) >= 0) {
                    timeRangeList.set(idx, timeRangeList.get(i));
                } else {
                    timeRangeList.get(idx).setBeginTime(timeRangeList.get(i).getBeginTime());
                }
                timeRangeList.set(i, null);
            }
        }


        for( int i = 0; i < timeRangeList.size(); i++ )
        {
            if( timeRangeList.get(i) == null )
                continue;

            TimeRangeBean timeRangeBean = timeRangeList.get(i);
            TimingModle timingModle = new TimingModle();
            // Fixed date prefixes on the begin date-time classify a range. One prefix means start
            // now ("--:--", flag 0), another means today (flag 0), anything else means tomorrow
            // (flag 1).
            if( timeRangeBean.getBeginDateTime().startsWith("1970-01-01")) {
                timingModle.setStartTime("--:--");
                timingModle.setStartFlag(0);
            }else {
                timingModle.setStartTime(timeRangeBean.getStartHHmm());
                if( timeRangeBean.getBeginDateTime().startsWith("2017-11-15")) {
                    timingModle.setStartFlag(0);
                }else {
                    timingModle.setStartFlag(1);
                }
            }

            // The end uses its own until-full prefix ("--:--", flag 1) and the same today prefix;
            // any other end is tomorrow.
            if(timeRangeBean.getEndDateTime().startsWith("2170-01-01")){
                timingModle.setEndTime("--:--");
                timingModle.setEndFlag(1);
            }else {
                timingModle.setEndTime(timeRangeBean.getEndHHmm());
                if( timeRangeBean.getEndDateTime().startsWith("2017-11-15")) {
                    timingModle.setEndFlag(0);
                }else {
                    timingModle.setEndFlag(1);
                }
            }

            timingModle.setTimeTpye(0);
            timingModle.setSortingTime(timingModle.getStartFlag() + timingModle.getStartTime());
            chargingTimingModles.add( timingModle );
        }
        return chargingTimingModles;
    }




    //收藏站点
    private void toggleCollect(){
        // A stored collected state of "y" (any case) sends the delete call (102); anything else
        // sends the add call (103). Both are POST with PillCode. No terminal, no request.
        if(terminal != null) {
            setAnimLoadingFlag(true);
            setAnimProsgressFlag(true);
            WebHelper helper = new WebHelper();
            helper.setServiceIp(UrlConfig.basesgUrl);
            if( terminal.getHasCollected().equalsIgnoreCase("y") ) {      	//取消收藏
                helper.setModule("api/invoke?SID=BaseApi-DeleteUserPile");
            } else {                                                        //收藏
                helper.setModule("api/invoke?SID=BaseApi-AddUserPile");
            }
            helper.setNeedSIDFlag(1);
            if (terminal.getHasCollected().equalsIgnoreCase("y")) {
                helper.setMethod(WebHelper.WebMethod.POST);
            } else {
                helper.setMethod(WebHelper.WebMethod.POST);
            }
            List<WebParam> params = new ArrayList<WebParam>();
            params.add(new WebParam("PillCode", terminalCode));
            if( terminal.getHasCollected().equalsIgnoreCase("y") ) {
                connWebService(helper, params, WEB_REQUEST_UNCOLLECT_TERMINAL);
            } else {
                connWebService(helper, params, WEB_REQUEST_COLLECT_TERMINAL);
            }
        }
    }


    /**
     * 预约充电取消原因代码列表
     */
    public void loadCancelReasons() {
        // With a cached list the popup can open from cache, so the loading animation is turned
        // off; the reply goes to handleCancelReasons.
        if(	!TextUtils.isEmpty(  new PrefStore(this).getString("CANCEL_REASON_JSON", "") ) ) {
            setAnimLoadingFlag(false);
        }else {
            setAnimLoadingFlag(true);
        }

        setAnimProsgressFlag(true);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.basesgUrl);

        helper.setModule("api/invoke?SID=BaseApi-App0304_GetCancelCRSCode");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(1);
        WebListAsset webListAsset = new WebListAsset(this, null, helper, WEB_REQUEST_CANCLE_CRSCODE_LIST);
        connWebService(webListAsset);
    }

    /**
     * Cancels the reservation with the chosen reason; the reply is WEB_REQUEST_CANCEL_RESERVE_CRS.
     */
    private void cancelOrder(String orderId, String cancelReasonCode, String cancelReason) {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.basesgUrl);

        helper.setModule("api/invoke?SID=BaseApi-App0304_CancelCRS");
        helper.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("param", buildCancelParam(orderId, cancelReasonCode, cancelReason)));
        helper.setNeedSIDFlag(1);
        connWebService(helper, params, WEB_REQUEST_CANCEL_RESERVE_CRS);
    }

    /**
     * Returns null if building the JSON throws; cancelOrder passes that value on as the param.
     */
    private String buildCancelParam(String orderId, String cancelReasonCode, String cancelReason){
        String param = null;
        try {
            HashMap<String, Object> postParams=new HashMap<String,Object>();
            postParams.put("OrderId", orderId);
            postParams.put("CancelReasonCode", cancelReasonCode);
            postParams.put("CancelReasonDesc", cancelReason);
            JSONObject jso=new JSONObject();
            jso.putAll(postParams);
            param = jso.toJSONString();
        }catch (Exception e){
        }
        return param;
    }


    private void handleCancelReasons(String response) {
        // An empty data string or list is ignored. With no cache the popup is built and shown at
        // once. With a cache it is updated only when the new data differ. The cache is overwritten
        // in every successful case.
        BaseBean bean = TeldAppUtils.parseBaseBean(response);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            if (TextUtils.isEmpty(bean.getData())) {
                return;
            }
            List<CancelReasonModel> cancelReasonList = new ArrayList<CancelReasonModel>();
            cancelReasonList = JSONObject.parseArray(bean.getData(),	CancelReasonModel.class);
            if (cancelReasonList.size() == 0){
                return;
            }
            /***************首次加载********************/
            PrefStore store = new PrefStore( this );
            if( TextUtils.isEmpty(  store.getString( "CANCEL_REASON_JSON", "")  ) )
            {
                showCancelReasons(cancelReasonList);

                try {
                    if (cancelReasonDialog != null) {
                        cancelReasonDialog.show();
                        cancelReasonDialog.resetSelection();
                    }
                } catch (Exception e) {

                }
            }

            /*****************非首次加载时***********************/
            if( !TextUtils.equals( bean.getData(),  store.getString("CANCEL_REASON_JSON", "") )){
                cancelReasonDialog.updateReasons(cancelReasonList);
            }


            //缓存到本地
            store.putString( "CANCEL_REASON_JSON", bean.getData() ).commit();

        }else {
            TeldUtils.showToast(TerminalDetailsActivity.this, bean.getErrmsg(), Toast.LENGTH_SHORT);
        }
        teldBaseLayout.hideLoading();
    }


    /**
     * On success the cancelled reservation is put into the result Intent and the details reload.
     */
    private void handleCancelResult(String response) {
        BaseBean bean = TeldAppUtils.parseBaseBean(response);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            setAppointmentCancelled();

            TeldUtils.showCustomToast(this, "取消预约成功", Toast.LENGTH_SHORT, R.drawable.toast_success);
            loadTerminalDetails();
        }else {
            TeldUtils.showCustomToast(this, bean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
        teldBaseLayout.hideLoading();
    }

    private void handleCollectResult(String response) {
        // Both loading flags are set again before the result is handled, and teldBaseLayout.hideLoading() at
        // the end of the method still runs.
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        BaseBean bean = TeldAppUtils.parseBaseBean(response);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            TeldUtils.showCustomToast(TerminalDetailsActivity.this, "收藏成功", Toast.LENGTH_SHORT, R.drawable.toast_success);
            terminal.setHasCollected("Y");
            collectIcon.setSelected(true);
        }else {
            TeldUtils.showCustomToast(this, bean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
        teldBaseLayout.hideLoading();
    }

    /**
     * Clears the favourite state locally once the server confirms; the icon follows
     * terminal.setHasCollected.
     */
    private void handleUncollectResult(String response) {
        BaseBean bean = TeldAppUtils.parseBaseBean(response);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            terminal.setHasCollected("N");
            collectIcon.setSelected(false);
            TeldUtils.showCustomToast(this, "已取消收藏", Toast.LENGTH_SHORT, R.drawable.toast_success);
        }else {
            TeldUtils.showCustomToast(this, bean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
        teldBaseLayout.hideLoading();
    }

    /**
     * 请求车位锁信息
     */
    public void loadLockInfo(boolean isForce, int requestCode) {
        // isForce keeps the loading animation on. The first load (request 10) and each poll
        // (request 11) pass false. The query sends no session id (flag 0).
        if (!isForce) {
            setAnimLoadingFlag(false);
        }

        try {
            WebHelper helper = new WebHelper();
            helper.setServiceIp(UrlConfig.basesgUrl);
            helper.setModule("api/invoke?SID=BaseApi-App0304_GetLockInfo");
            helper.setMethod(WebHelper.WebMethod.POST);
            helper.setNeedSIDFlag(0);
            List<WebParam> params=new ArrayList<WebParam>();
            HashMap<String,String> postParams=new HashMap<String, String>();
            postParams.put("pileCode", terminalCode);

            JSONObject jso=new JSONObject();
            jso.putAll(postParams);
            params.add(new WebParam("param", jso.toJSONString()));
            connWebService(helper,params, requestCode);
        }catch (Exception e){

        }
    }

    public void updateLockInfo(String operateType, int requestCode) {
        if (AppState.userInfo == null) {
            goToLogin();
            return;
        } else {
            // Shows a low-balance dialog when the operation needs money, no company account is
            // selected and the personal balance is lower. Example: limit 5, balance 3, personal
            // account gives the dialog.
            CompanyAccount companyAccount = findCompanyAccount(companyId);

            //余额大于操作费,或者选择了代缴对象,不弹"余额不足"提示
            if (lockCarInfo.getOperateLimiteMoneyValue() > 0 && companyAccount == null && lockCarInfo.getOperateLimiteMoneyValue() > personalAccount.getBalanceValue()) {
                showLowBalanceLockDialog(personalAccount.getBalance(), lockCarInfo.getOperateLimiteMoney());
                return;
            }

            try {
                setAnimLoadingFlag(true);
                setAnimProsgressFlag(true);
                WebHelper helper=new WebHelper();
                helper.setServiceIp(UrlConfig.basesgUrl);
                helper.setModule("api/invoke?SID=BaseApi-App0304_PutLockInfo");
                helper.setMethod(WebHelper.WebMethod.POST);
                helper.setNeedSIDFlag(1);
                List<WebParam> params = new ArrayList<WebParam>();
                HashMap<String,String> postParams = new HashMap<String, String>();
                // Free locks send empty account IDs. Paid locks send a third-party ID for account
                // type "1" or an enterprise ID for type "2"; the personal account sends both
                // empty.
                if (lockCarInfo.getPriceValue() <= 0) {  // 免费车位锁
                    postParams.put("companyAccountID", "");
                    postParams.put("thirdAccountID", "");
                } else {
                    if (companyAccount == null) {
                        postParams.put("companyAccountID", "");
                        postParams.put("thirdAccountID", "");
                    } else {
                        if ( "1" .equals(companyAccount.getAccountType()) ) {
                            postParams.put("companyAccountID", "");
                            postParams.put("thirdAccountID", companyAccount.getCompanyId());
                        } else if ( "2".equals(companyAccount.getAccountType()) ){
                            postParams.put("companyAccountID", companyAccount.getEnterpriseID());
                            postParams.put("thirdAccountID", "");
                        }
                    }
                }

                postParams.put("pileCode", terminalCode);
                postParams.put("operateType", operateType);
                JSONObject jso=new JSONObject();
                jso.putAll(postParams);
                params.add(new WebParam("param", jso.toJSONString()));
                connWebService(helper,params, requestCode);
            }catch (Exception e){
            }
        }
    }

    private void loadDetails(String result, boolean refresh) {
        // Parses the details reply in this order: terminal, SH check, third apps, apply time,
        // order info, render, lock query, accounts. Any exception shows the failure layout.
        BaseBean baseBean = TeldAppUtils.parseBaseBean(result);

        if (TeldAppUtils.isEqual(baseBean.getState(),"1")){ //成功
            try {
                JSONObject jsonObject = JSONObject.parseObject(baseBean.getData().toString());

                // The terminal part must exist. When it is non-empty, terminalCode is overwritten
                // with the pile code from the reply.
                String terminalString = jsonObject.get("terminal").toString();
                if(!TextUtils.isEmpty(terminalString)){ // 当前查看的终端信息
                    terminal = JSONObject.parseObject(terminalString, Terminal.class);
                    terminalCode = terminal.getPillCode();
                }

                /**
                 * 数据中心是上海地区
                 */
                if("SH".equalsIgnoreCase(terminal.getDataCenterLocation())) {
                    // For SH, a second details request goes to the alternate host, only while
                    // dataCenterLocation is still empty and the screen was not opened from a scan.
                    inShanghaiCenter = true;
                    if(isBookingOn){
                        dataCenterLocation = terminal.getDataCenterLocation();
                    }else {
                        if(inShanghaiCenter && TextUtils.isEmpty(dataCenterLocation)) {
                            loadTerminalDetails();
                            dataCenterLocation = terminal.getDataCenterLocation();
                        }
                    }
                }

                // Any third-party app turns on third-app mode (accountLoaded), which later skips
                // the account requests.
                String thirdAppString = jsonObject.get("thirdApp").toString();
                if(!TextUtils.isEmpty(thirdAppString)){ // 第三方APP集合信息
                    thirdAppList = JSONArray.parseArray(thirdAppString, ThirdAppModel.class);
                    if(thirdAppList!=null && thirdAppList.size() > 0){
                        accountLoaded = true;
                    }
                }

                // parseInt throws NumberFormatException on a null, empty or non-numeric apply
                // time, which sends the whole load to the error layout. countdownSeconds mirrors this
                // value.
                applyTime = Integer.parseInt(terminal.getChargeApplyTime());
                countdownSeconds = applyTime;
                if(terminal.isAllowEconomyCharge()) {
                    economyChargeAllowed = true;
                }

                // Order info, when present, becomes appointmentCharge for the reservation buttons.
                String chargeingString = jsonObject.get("orderInfo").toString();
                if(!TextUtils.isEmpty(chargeingString)){ // 默认充电下单信息
                    appointmentCharge = JSONObject.parseObject(chargeingString, TerminalAppointmentChargeModel.class);
                }

                // With the data marked loaded, tryFinishRefresh can render now, or later once the
                // appointment reply arrives in reservation-detail mode.
                dataLoaded = true;
                tryFinishRefresh();

                // A terminal with a lock triggers the first lock query (request 10).
                if(terminal!=null && terminal.isHasLock()){
                    loadLockInfo(false, 10);
                }

                if(AppState.userInfo != null && terminal != null && !accountLoaded ){
                    // refresh=true (inline JSON from the extras) takes the accounts from the
                    // "account" extra and marks them loaded. Otherwise they are requested as 109.
                    if(refresh) {
                        accountLoadState = 3;
                        if (accountInfo != null) {
                            personalAccount = accountInfo.getBalanceAccount();
                            enterpriseAccounts = accountInfo.getEnterpriseAccount();
                            thirdAccounts = accountInfo.getThirdAccount();
                        }
                        if (accountType2 <= 0) {
                            refreshAccountDisplay();
                        }
                        updateAccountLoadingView();

                        updateZhimaTips();
                        hideChargingIfUnavailable();
                        updateChargingLayout();
                        refreshOrderButtons();
                    }else {
                        loadAccountInfo(109, terminal.getPillCode());
                    }
                }
            } catch (Exception e) {
                dataLoaded = false;
                teldBaseLayout.showFailureText(null);
            }
        }else{
            dataLoaded = false;
            TeldUtils.showToast(TerminalDetailsActivity.this, baseBean.getErrmsg(),Toast.LENGTH_SHORT,
                    R.drawable.toast_fail);
            teldBaseLayout.showFailureText(null);
        }
    }

    /**
     * 加载数据更新View
     */
    private void updateStatusView(String result){
        // Sets colours and the button state for each state code; 05 is the only one that can
        // enable charging. Example: 05 in timed mode with no ranges shows a set-time hint and
        // keeps the button disabled.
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
                // 05 uses the active text theme; personal terminals of others that are not
                // TeldPersonal get a grey state badge.
                applyTextTheme(true);
                chargeAmountText.setTextColor(getResources().getColor(R.color.dark));
                nameText.setBackgroundResource(R.drawable.solid_rund_corners_brown);
                if("Y".equalsIgnoreCase(terminal.getIsFast())){
                    timeText.setBackgroundResource(R.drawable.solid_rund_corners_red);
                }else{
                    timeText.setBackgroundResource(R.drawable.solid_rund_corners_green);
                }
                actionTextView.setTextColor(getResources().getColor(R.color.spcolor1));
                actionTextView.setBackgroundResource(R.drawable.hollow_round_corners_orange);

                if("true".equalsIgnoreCase(terminal.getIsPersonalTerminal())
                        && "false".equalsIgnoreCase(terminal.getIsTeldPersonalTerminal())) {
                    stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
                }else {
                    stateText.setBackgroundResource(R.drawable.solid_rund_corners_blue);
                }
                // A rent limit decides the button by itself. Without one, timed mode needs at
                // least one range.
                if(terminal.isRented() && terminal.isRentLimit()) {
                    if(terminal.isRentCanCharge()) {
                        setButtonState(false,false);
                    }else {
                        setButtonState(true,true);
                        chargeButton.setTopText(terminal.getRentHint());
                    }
                }else {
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
                // The move-car link shows for state 04 when someone else is charging. Logged out,
                // a charging user id must exist; logged in, that id must differ from the user's.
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
     * true uses deep label and dark value colours; false greys all spec labels with
     * defaultTextColor.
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


    private void refreshViews() {
        // Renders the terminal in order: timeout fee, rent, car row, recent charges, SOC, badges,
        // specs, park, prices, favourite, notes, pay type, speed, state, first price period,
        // third-app mode, animation and personal-terminal cases. Later blocks override earlier
        // ones, so the personal-terminal blocks at the end can rewrite the button.
        if (TextUtils.isEmpty(terminal.getTimeoutFeeDesc())) {
            findViewById(R.id.terTimeOutLayout).setVisibility(View.GONE);
            findViewById(R.id.chaoshi_seperateLine).setVisibility(View.GONE);
        } else {
            findViewById(R.id.terTimeOutLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.chaoshi_seperateLine).setVisibility(View.VISIBLE);
            TextView timeoutDesTxt = (TextView) findViewById(R.id.timeoutDesTxt);
            TextView terminalDetailTextHint = (TextView) findViewById(R.id.terminalDetailTextHint);
            timeoutDesTxt.setText(terminal.getTimeoutFeeDesc());
            terminalDetailTextHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 下划线
            terminalDetailTextHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("webTitle", "超时占用费");
                    bundle.putBoolean("noShareFlag", true);
                    bundle.putString("loadUrl","https://cv.chargeapp.example/module/Pictivity.html#/ActivityPage3?hiCode=TimeoutFee");
                    startNextActivity(bundle, WebViewActivity.class);
                }
            });
        }

        // Rent text is shown only for rented terminals with a non-empty description, indented with
        // leading spaces.
        if (terminal.isRented() && !TextUtils.isEmpty(terminal.getRentDesc())) {
            findViewById(R.id.terminal_rent_layout).setVisibility(View.VISIBLE);
            TextView rented_text = (TextView) findViewById(R.id.terminal_list_renttext);
            rented_text.setText("      " + terminal.getRentDesc().trim());
        } else {
            findViewById(R.id.terminal_rent_layout).setVisibility(View.GONE);
            TextView rented_text = (TextView) findViewById(R.id.terminal_list_renttext);
            rented_text.setText("");
        }

        // The car row progress indicator hides once the terminal has rendered, and the row is
        // rebuilt.
        findViewById(R.id.myCarCustomListProgres).setVisibility(View.GONE);
        updateCarSection();

        // Recent charges apply to terminals that are not interconnected and are either the user's
        // own personal terminal or have a station type containing the public or resident station
        // text. They are requested only when no third-party app exists.
        if (!TextUtils.equals("Y", terminal.getIsInterconnection()) &&
                ((TextUtils.equals("true", terminal.getIsPersonalTerminal()) && TextUtils.equals("true", terminal.getIsMyPersonalTerminal()))
                ||((terminal.getTerminalStationType().contains("公共站"))||(terminal.getTerminalStationType().contains("驻地站"))))) {//如果是互联互通桩提示不显示充电记录
            if (accountLoaded) {
                setRecentChargeVisibility(View.GONE);
            } else {
                setRecentChargeVisibility(View.VISIBLE);
                requestRecentCharges();
            }
            findViewById(R.id.terDetsRecenteChargeProgress).setVisibility(View.VISIBLE);
            findViewById(R.id.terDetsRecenteCharge).setVisibility(View.GONE);
        } else {
            setRecentChargeVisibility(View.GONE);
        }

        findViewById(R.id.terDetsBussinesstimeLayout).setVisibility(View.GONE);
        findViewById(R.id.terDetsBussinesstimeSeperateLine).setVisibility(View.GONE);

        anchorView.setVisibility(View.GONE);

        // SOC shows only for states 02, 04 and 06; the remaining-time row only for 02 and 06.
        if (TextUtils.equals("02", terminal.getStateCodeV3()) || TextUtils.equals("04", terminal.getStateCodeV3()) || TextUtils.equals("06", terminal.getStateCodeV3())) {    // 更新SOC
            if (!TextUtils.isEmpty(terminal.getSOC())) {    // 有SOC数据
                socLayout.setVisibility(View.VISIBLE);

                String soc = terminal.getSOC();
                socText.setText(soc);

                // An SOC such as "85%" becomes 85 for the progress bar; unparsable text leaves the
                // bar at 0.
                soc = soc.replace("%", "");
                int value = 0;
                try {
                    value = Integer.parseInt(soc.trim());
                } catch (Exception e) {
                }
                progressBar.setProgress(value);

                if (TextUtils.equals("02", terminal.getStateCodeV3()) || TextUtils.equals("06", terminal.getStateCodeV3())) {    // 显示剩余充电时间
                    leftChargeTimeLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(terminal.getLeftChargeTime())) {
                            leftChargeTimeText.setText(terminal.getLeftChargeTimeFormat());
                        } else {    // 没有获取到信息
                            leftChargeTimeText.setText("--");
                        }
                    } else if (TextUtils.equals("04", terminal.getStateCodeV3())) {
                        leftChargeTimeLayout.setVisibility(View.GONE);
                    }
            } else {    // 没有数据
                socLayout.setVisibility(View.GONE);
                leftChargeTimeLayout.setVisibility(View.GONE);
            }
        } else {    // 其它状态，直接隐藏
            socLayout.setVisibility(View.GONE);
            leftChargeTimeLayout.setVisibility(View.GONE);
        }

        // 芝麻信用
        if (terminal.isSupportXin()) {
            // Credit-supporting terminals show their badge, greyed when offline (03) or faulty
            // (07).
            if (AppState.userInfo != null && !hasCurrentUser) {
                hasCurrentUser = true;
            }

            zhimaText.setVisibility(View.VISIBLE);
            if ("03".equals(terminal.getStateCodeV3()) || "07".equals(terminal.getStateCodeV3())) {
                zhimaText.setTextColor(defaultTextColor);
                zhimaText.setBackgroundResource(R.drawable.hollow_round_corners_gray);
            } else {
                zhimaText.setTextColor(Color.parseColor("#1ccfc9"));
                zhimaText.setBackgroundResource(R.drawable.zhima_green_round_corners);
            }
        } else {
            zhimaText.setVisibility(View.GONE);
        }

        nameText.setText(terminal.getPillNameV3());
        chargeAmountText.setText(terminal.getPillCode());
        modeText.setText(terminal.getTerminalType());
        if (TextUtils.isEmpty(terminal.getVoltage()))
            voltageLayout.setVisibility(View.GONE);
        else {
            voltageLayout.setVisibility(View.VISIBLE);
            voltageText.setText(terminal.getVoltage());
        }
        if (TextUtils.isEmpty(terminal.getPower()))
            powerLayout.setVisibility(View.GONE);
        else {
            powerLayout.setVisibility(View.VISIBLE);
            powerText.setText(terminal.getPower());
        }
        if (TextUtils.isEmpty(terminal.getPowerAuxiliary()))
            powerAuxLayout.setVisibility(View.GONE);
        else {
            powerAuxLayout.setVisibility(View.VISIBLE);
            durationValue.setText(terminal.getPowerAuxiliary());
        }
        if (!TextUtils.isEmpty(terminal.getChargingPort())) {
            balanceText3.setVisibility(View.VISIBLE);
            balanceText3.setText(terminal.getChargingPort());
        } else {
            balanceText3.setVisibility(View.GONE);
        }
        if (terminal.isHasLock()) {
            capacityText.setVisibility(View.GONE);
        } else {
            capacityText.setVisibility(View.VISIBLE);
        }
        // getCarPark must be non-null because trim is called on it. A blank value or the "none"
        // text shows the default parking label.
        if (!TextUtils.isEmpty(terminal.getCarPark().trim()) && !"无".equals(terminal.getCarPark().trim())) {
            carNameText.setText(terminal.getCarPark());
            capacityText.setText(terminal.getCarPark());
        } else {
            carNameText.setText("车位号 无");
            capacityText.setText("车位号 无");
        }
        statusText.setText(terminal.getParkFee());

        // More than one price period shows the period list. Zero periods show the price
        // description instead. Exactly one hides the list but keeps its space (INVISIBLE).
        if (terminal.getPriceSize() != null && !"".equals(terminal.getPriceSize())) {// 当返回的价格长度大于1个是显示价格的布局,否则影藏
            if (terminal.getPriceSizeValue() > 1) {
                contentLayout.setVisibility(View.VISIBLE);
            } else if (terminal.getPriceSizeValue() == 0) {
                findViewById(R.id.chargingPriceLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.terDetsFreeLinear).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.chargingPriceText)).setText(terminal.getPriceDesc());
            } else {
                contentLayout.setVisibility(View.INVISIBLE);
            }
        }
        // 设置收藏
        if ("Y".equalsIgnoreCase(terminal.getHasCollected())) {
            collectIcon.setSelected(true);
        } else {
            collectIcon.setSelected(false);
        }

        //  添加特殊说明
        if (TextUtils.isEmpty(terminal.getSpecialDescV3())) {
            specialDescLayout.setVisibility(View.GONE);
        } else {
            specialDescLayout.setVisibility(View.VISIBLE);
            specialDescText.setText(terminal.getSpecialDescV3());
        }

        if (TextUtils.isEmpty(terminal.getPayType())) {
            findViewById(R.id.terDetsChargingWayLinear).setVisibility(View.GONE);
        } else {
            if (AppState.userInfo == null) {
                findViewById(R.id.terDetsChargingWayLinear).setVisibility(View.GONE);
            } else {
                findViewById(R.id.terDetsChargingWayLinear).setVisibility(View.VISIBLE);
            }
            TextView terDetsPayTypeText = (TextView) findViewById(R.id.terDetsPayTypeText);
            terDetsPayTypeText.setText(terminal.getPayType());
        }

        timeText.setVisibility(View.VISIBLE);
        if ("Y".equalsIgnoreCase(terminal.getIsFast())) {
            timeText.setText("快");
            timeText.setBackgroundResource(R.drawable.solid_rund_corners_red);
        } else {
            timeText.setText("慢");
            timeText.setBackgroundResource(R.drawable.solid_rund_corners_green);
        }

        if (chargeMode == 0) {
            appointmentTitle.setText("立即充电");
        } else if (chargeMode == 1) {
            appointmentTitle.setText("定时充电");
        } else if (chargeMode == 2) {
            appointmentTitle.setText("经济充电");
        }

        stateText.setVisibility(View.VISIBLE);
        stateText.setText(terminal.getStateNameV3());

        if (terminal.isInMaintenance()) {
            showRepairStatus();
        } else if (!terminal.isInBusinessHour()) {
            showRestBusinessStatus();
        } else {
            updateStatusView(terminal.getStateCodeV3());
        }

        if ("Y".equalsIgnoreCase(terminal.getNotOpenOutside())) {
            actionTextView.setVisibility(View.VISIBLE);
        } else {
            actionTextView.setVisibility(View.GONE);
        }

        // 添加服务费
        if (terminal.getPriceSizeValue() > 0) {
            // The first price period fills current and original electricity, service and total
            // prices. Original prices are struck through and hidden when empty.
            findViewById(R.id.fuwufeiLayout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.terDetsBillingTime)).setText(terminal.getPrices().get(0).getTimeRange());
            ((TextView) findViewById(R.id.electricityFee)).setText(terminal.getPrices().get(0).getElectricPrice() + "元/度");//现价
            ((TextView) findViewById(R.id.orginElectricityFee)).setText(terminal.getPrices().get(0).getOriginalElectricPrice());//原价
            ((TextView) findViewById(R.id.orginElectricityFee)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//删除线
            ((TextView) findViewById(R.id.serviceFee)).setText(terminal.getPrices().get(0).getServicePrice() + "元/度");
            ((TextView) findViewById(R.id.originServiceFee)).setText(terminal.getPrices().get(0).getOriginalServicePrice());//服务费原价
            ((TextView) findViewById(R.id.originServiceFee)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            ((TextView) findViewById(R.id.serviceFee2)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.terDetsElectricity)).setText(terminal.getPrices().get(0).getChargeMoney() + "元/度");
            ((TextView) findViewById(R.id.terDetsElectricityOrigin)).setText(terminal.getPrices().get(0).getOriginalPrice() + "元/度");
            ((TextView) findViewById(R.id.terDetsElectricityOrigin)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            findViewById(R.id.electricityFeeLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.serviceFeeLayout).setVisibility(View.VISIBLE);

            // A period without a next range shows "all day" pricing; otherwise the next range
            // start and price.
            if (TextUtils.isEmpty(terminal.getPrices().get(0).getNextRangeTime())) {
                balanceText2.setText("全天价格统一");
            } else {
                balanceText2.setText(terminal.getPrices().get(0).getNextRangeTime() + "开始  " + terminal.getPrices().get(0).getNextRangePrice());
            }
            balanceText2.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(terminal.getPrices().get(0).getOriginalPrice())){
                ((TextView)findViewById(R.id.terDetsElectricity)).setTextColor(Color.parseColor("#000000"));
                ((TextView)findViewById(R.id.terDetsElectricityOrigin)).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.terDetsElectricity)).getPaint().setFakeBoldText(false);
            }else{
                ((TextView)findViewById(R.id.terDetsElectricity)).setTextColor(Color.parseColor("#f43735"));
                ((TextView)findViewById(R.id.terDetsElectricityOrigin)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.terDetsElectricity)).getPaint().setFakeBoldText(true);
            }

            if(TextUtils.isEmpty(terminal.getPrices().get(0).getOriginalElectricPrice())){
                ((TextView)findViewById(R.id.orginElectricityFee)).setVisibility(View.GONE);
            }else{
                ((TextView)findViewById(R.id.orginElectricityFee)).setVisibility(View.VISIBLE);
            }

            if(TextUtils.isEmpty(terminal.getPrices().get(0).getOriginalServicePrice())){
                ((TextView)findViewById(R.id.originServiceFee)).setVisibility(View.GONE);
            }else{
                ((TextView)findViewById(R.id.originServiceFee)).setVisibility(View.VISIBLE);
            }

            // When neither original price exists, the service fee moves into serviceFee2 and the
            // service row hides.
            if(TextUtils.isEmpty(terminal.getPrices().get(0).getOriginalElectricPrice()) && TextUtils.isEmpty(terminal.getPrices().get(0).getOriginalServicePrice())){//如果原电费和原服务费都为空的话原服务费就显示到serviceFee2上
                ((TextView)findViewById(R.id.orginElectricityFee)).setVisibility(View.GONE);
                findViewById(R.id.serviceFee2).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.serviceFee2)).setText("服务费  "+terminal.getPrices().get(0).getServicePrice()+"元/度");
                findViewById(R.id.fuwufeiLayout).setVisibility(View.GONE);//服务费原价的布局隐藏
            }

        }
        priceText.setText(terminal.getStaName());

        // Third-app mode hides the charging way, balance and account rows and enables the button,
        // whose click opens the app dialog.
        if (accountLoaded) {
            chargeButton.setVisibleTop(false);
            chargeButton.setNoClickButton2(false);
            findViewById(R.id.terDetsChargingWayLinear).setVisibility(View.GONE); // 隐藏全部的充电方式控件
            findViewById(R.id.myBalanceLayout).setVisibility(View.GONE);
            findViewById(R.id.terDetsChargingAccount).setVisibility(View.GONE);
            accountContentLayout.setVisibility(View.GONE);
        }

        // All base loading and failure layers are hidden once the content has been filled.
        teldBaseLayout.hideAll();

        // For terminals whose type code is not 03 and in state 05, an animation dialog shows
        // unless NeedCharging_AnimShow was turned off. Any Throwable from it is swallowed.
        if (!TextUtils.equals("03", terminal.getTerminalTypeCode())) {
            if (TextUtils.equals("05", terminal.getStateCodeV3())) {
                try {
                    if (new PrefStore(this).getBoolean("NeedCharging_AnimShow", true)) {
                        ChargingGifDialog chargingGifDialog = new ChargingGifDialog(this);
                        chargingGifDialog.show();
                    }
                } catch (Throwable e) {
                }
            }

        }

        // Another user's personal terminal that does not allow charging switches the button to
        // reservation and shows the owner's phone.
        if ("false".equalsIgnoreCase(terminal.getIsMyPersonalTerminal()) && "false".equalsIgnoreCase(terminal.getAllowCharge()) && "true".equalsIgnoreCase(terminal.getIsPersonalTerminal())) {   //个人的未联网的直流桩
            findViewById(R.id.terDetsChargingWayLinear).setVisibility(View.GONE);
            setRecentChargeVisibility(View.GONE);
            chargeButton.setText("预约充电");
            chargeButton.setVisibleTop(false);
            appointmentEnabled = true;
            chargeButton.setNoClickButton2(false);
            infoLayout.setVisibility(View.VISIBLE);
            phoneText.setText(terminal.getLinkPhone());
        }
        // Another user's charge-allowed personal terminal that is not TeldPersonal: the button is
        // disabled with a contact-owner hint.
        if ("false".equalsIgnoreCase(terminal.getIsMyPersonalTerminal()) && "true".equalsIgnoreCase(terminal.getAllowCharge()) && "true".equalsIgnoreCase(terminal.getIsPersonalTerminal()) && "false".equalsIgnoreCase(terminal.getIsTeldPersonalTerminal())) {//联网的个人交流桩给桩主充电
            findViewById(R.id.terDetsChargingWayLinear).setVisibility(View.GONE);
            setRecentChargeVisibility(View.GONE);
            chargeButton.setText("立即充电");
            chargeButton.setVisibleTop(true);
            chargeButton.setTopText("非示例电个人桩，未联网，请联系桩主启动充电");
            chargeButton.setNoClickButton2(true);
            infoLayout.setVisibility(View.VISIBLE);
            phoneText.setText(terminal.getLinkPhone());
        }
        // Another user's charge-allowed TeldPersonal terminal only hides recent charges and shows
        // the owner's phone.
        if ("false".equalsIgnoreCase(terminal.getIsMyPersonalTerminal()) && "true".equalsIgnoreCase(terminal.getAllowCharge()) && "true".equalsIgnoreCase(terminal.getIsPersonalTerminal()) && "true".equalsIgnoreCase(terminal.getIsTeldPersonalTerminal())) {
            setRecentChargeVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            phoneText.setText(terminal.getLinkPhone());

        }
    }

	private void refreshOrderButtons() {
		// Resets the reserve buttons and menus, then for non-personal terminals applies
		// appointmentCharge. Reserving shows as active when allowed, or grey with the reason when
		// not. Personal terminals keep the reset state.
		chargeButton.setRightButtonVisibility(View.GONE);
		chargeButton.setRightGrayButtonVisibility(View.GONE);
		appointmentIcon.setVisibility(View.VISIBLE);
		shareIcon.setVisibility(View.GONE);// 默认为不显示
		
		if ("false".equalsIgnoreCase(terminal.getIsPersonalTerminal())) {// 非个桩
			if(appointmentCharge != null) {//有预存桩（预约）信息
				
				if (appointmentCharge.getSupportOrder()) {// 支持预约
					if (appointmentCharge.getCanOrder()) {// 可以预约
						chargeButton.setRightButtonVisibility(View.VISIBLE);
						chargeButton.setRightGrayButtonVisibility(View.GONE);
						chargeButton.setRButtonText("预约");
						
						chargeButton.setOnRightButtonClickListener(new ButtonView.RightClickListener() {
							// Reserve click repeats the account checks of the charge button and
							// refuses the credit account (type 3). isTimeout makes onResume
							// refresh the balance on return.
							@Override
							public void onClick4() {
								if (AppState.userInfo == null) {
									goToLogin();
								} else if (accountLoadState == ACCOUNT_LOAD_LOADING) {// 正在加载
									showMessageDialog2("正在获取支付账户，请稍等...");
								} else if (accountType2 <= 0) {
									if (accountInfo == null) {
										showAccountRefreshDialog();
									} else if (countUsableAccounts() <= 0) {
										showMessageDialog2("无可用支付账户，预约失败");
									}
								} else if (accountType2 == 3) {// 芝麻信用账户
									showMessageDialog2("不能使用芝麻信用账户预约充电");
								} else {
									Bundle bundle = new Bundle();
									bundle.putSerializable("terminal", terminal);
									bundle.putString("companyId", companyId);
									bundle.putSerializable("accountInfo", accountInfo);
									bundle.putSerializable("appointmentInfo", appointmentCharge);
									isTimeout = true;
									startNextActivity(bundle, SubmitChargeAppointmentActivity.class);// 打开预约功能
								}
							}// end inner func.
						});
					} else {
						chargeButton.setRightButtonVisibility(View.GONE);
						chargeButton.setRightGrayButtonVisibility(View.VISIBLE);
						chargeButton.setRGrayButtonText("预约");
						
						// The grey reserve button only explains why reserving is not possible.
						chargeButton.setOnRightGrayClickListener(new ButtonView.RightGrayClickListener() {
							@Override
							public void onClick5() {
								showMessageDialog2(appointmentCharge.getCanNotOrderReasonDesc());
							}// end inner func.
						});// end listener
					}
					
				}// end if (支持预约)
				
				else {// 不支持预约但此时有桩预存（预约）信息
					chargeButton.setRightButtonVisibility(View.GONE);
					chargeButton.setRightGrayButtonVisibility(View.GONE);
					appointmentIcon.setVisibility(View.VISIBLE);
					shareIcon.setVisibility(View.GONE);
				}
		
				// 我预约的
				if (appointmentCharge.getOrderedByMyself()) {
					// The user's own reservation hides the reserve buttons, shows the more menu
					// outside reservation-detail mode and fixes the account row to the
					// reservation's account.
					chargeButton.setRightButtonVisibility(View.GONE);
					chargeButton.setRightGrayButtonVisibility(View.GONE);
					appointmentIcon.setVisibility(View.GONE);
					
					if(!delayedRefresh) {
						shareIcon.setVisibility(View.VISIBLE);
					}
					
					// The menu includes the extend item only when the reservation can be extended.
					if (appointmentCharge.isContinueOrder()) {
						initTitlePopup(true);
					} else {
						initTitlePopup(false);
					}
					
					// Account type "01" means the reservation pays from the personal account.
					// Otherwise OrderAccountID is looked up among the usable enterprise and third
					// accounts.
					if ("01".equalsIgnoreCase(appointmentCharge.getOrderAccountType())) {
						if (personalAccount != null && personalAccount.isUsable()) {
							autoRefresh = true;
							accountType2 = 1;
							companyId = "";
							accountTypeText.setText("个人账户");
							if (AppState.userInfo != null) {
								balanceLayout.setVisibility(View.VISIBLE);
								balanceLabelText.setText("账  户  余  额");
								if (personalAccount.getBalance() == null)
									balanceText.setText("--");
								else {
									balanceText.setText(personalAccount.getBalance() + "元");
									if(TextUtils.equals(personalAccount.getCreditUsable(), "1")) {
										creditLayout.setVisibility(View.VISIBLE);
										if(TextUtils.isEmpty(personalAccount.getCreditAvailableMoney()))
											creditMoneyText.setText("--");
										else
											creditMoneyText.setText(personalAccount.getCreditAvailableMoney()+"元");
									}
									else {
										creditLayout.setVisibility(View.GONE);
									}
								}
							}
						} else {
							appointmentAccountUnavailable = true;
							accountTypeText.setText("无可用账户");
							accountContentLayout.setVisibility(View.GONE);
						}
						chargingAccountLayout.setEnabled(false);
						findViewById(R.id.terDetsChargingAccountArrowLayout).setVisibility(View.GONE);
					} else if (!TextUtils.isEmpty(appointmentCharge.getOrderAccountID())) {
						// An enterprise match uses its EnterpriseID as companyId; a third-party
						// match uses its company id. Either way accountType2 becomes 2 and the
						// chooser is locked.
						CompanyAccount account = findCompanyAccount(appointmentCharge.getOrderAccountID());
						if (account != null) {
							if (TextUtils.equals(account.getAccountType(), "1")) {
								companyId = account.getCompanyId();
								accountTypeText.setText(account.getCompanyName());
								if(TextUtils.isEmpty(account.getBalance()))
									balanceText.setText("--");
								else
									balanceText.setText(account.getBalance() + "元");
							} else if (TextUtils.equals(account.getAccountType(), "2")) {
								companyId = account.getEnterpriseID();
								if(TextUtils.isEmpty(account.getCompanyName()))
									accountTypeText.setText(account.getEnterpriseName()+account.getCompanyName());
								else
									accountTypeText.setText(account.getEnterpriseName()+"("+account.getCompanyName()+")");
								if(TextUtils.isEmpty(account.getBalance()))
									balanceText.setText("--");
								else {
									balanceText.setText(account.getBalance() + "元");
									if(TextUtils.equals(account.getHasCredit(), "1")) {
										creditLayout.setVisibility(View.VISIBLE);
										if(TextUtils.isEmpty(account.getCreditAvailableMoney()))
											creditMoneyText.setText("--");
										else
											creditMoneyText.setText(account.getCreditAvailableMoney()+"元");
									}
									else {
										creditLayout.setVisibility(View.GONE);
									}
								}
							}
							
							autoRefresh = false;
							accountType2 = 2;
							balanceLabelText.setText("账  户  余  额");
							balanceLayout.setVisibility(View.INVISIBLE);
						} else {
							appointmentAccountUnavailable = true;
							accountTypeText.setText("无可用账户");
							accountContentLayout.setVisibility(View.GONE);
						}
						chargingAccountLayout.setEnabled(false);
						findViewById(R.id.terDetsChargingAccountArrowLayout).setVisibility(View.GONE);
					}
					
					// The reservation start time is shown only outside reservation-detail mode;
					// refreshAppointmentView shows it in that mode.
					if (!delayedRefresh) {
						findViewById(R.id.terminalAppointmentTimeLayout).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.terminalAppointmentTime)).setText(
								TeldAppUtils.formatTimeLabel(appointmentCharge.getOrderChargeStartTime(),0,true));
					}

				} else {// 不是我预约的
					findViewById(R.id.terminalAppointmentTimeLayout).setVisibility(View.GONE);
				}
				
			}// end if (有预存桩（预约）)
		}
	}

	// 芝麻信用账户提示
	private void updateZhimaTips() {
		// The tip shows only when the terminal supports credit, the credit data exist and the
		// personal account (1) is selected. In addition, credit must be either not authorized, or
		// past risk review without a withholding agreement.
		if (terminal.isSupportXin()) {
			if (accountInfo != null && accountInfo.getZhimaCredit() != null) {
				// This expression reduces to: hide when accountType2 != 1, or when authorized and
				// (withholding signed or risk review not passed).
				if (accountInfo.getZhimaCredit().isAuthorized() && (!accountInfo.getZhimaCredit().isAuthorized()
						|| accountInfo.getZhimaCredit().isWithhold() || !accountInfo.getZhimaCredit().isRiskManage()) || accountType2 != 1) {
					findViewById(R.id.terDetsZhimaAccountTips).setVisibility(View.GONE);
					findViewById(R.id.terDetsZhimaAccountTipsIcon).setVisibility(View.GONE);
				} else {
					findViewById(R.id.terDetsZhimaAccountTips).setVisibility(View.VISIBLE);
					findViewById(R.id.terDetsZhimaAccountTipsIcon).setVisibility(View.VISIBLE);
				}
			} else {
				findViewById(R.id.terDetsZhimaAccountTips).setVisibility(View.GONE);
				findViewById(R.id.terDetsZhimaAccountTipsIcon).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.terDetsZhimaAccountTips).setVisibility(View.GONE);
			findViewById(R.id.terDetsZhimaAccountTipsIcon).setVisibility(View.GONE);
		}
	}

	/**
	 * One unpaid order opens its payment page; several open the charge record list. selectedIndex
	 * 2 makes onResume reload on return.
	 */
	private void showUnpaidChargeOrdersDialog(final List<NoPay> orders) {
		if (orders != null && orders.size() > 0) {
			final ConfirmDialog mDialog = new ConfirmDialog(this);
			mDialog.setButtonTexts("去支付", "暂不支付");
			mDialog.setDescription("您有未支付的充电订单，完成支付后才能启动充电。");
			mDialog.setListener(new ConfirmDialog.ConfirmCallback() {
				@Override
				public void onConfirm() {
					selectedIndex = 2;
					if (orders.size() > 1) {
						startNextActivity(null, ChargeRecordActivity.class);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("orderId", orders.get(0).getOrderId());
						bundle.putInt("type", 2);
						startNextActivity(bundle, OrderPaymentActivity.class);
					}
					mDialog.dismiss();
				}

				@Override
				public void onCancel() {
					mDialog.dismiss();
				}
			});
			mDialog.show();
		}
	}

	/**
	 * Offers to open the running lock orders screen, where the active lock order can be cancelled.
	 */
	private void showRunningLockOrderDialog() {
		final ConfirmDialog mDialog = new ConfirmDialog(this);
		mDialog.setButtonTexts("去取消", "确定");
		mDialog.setDescription("您有进行的地锁订单，暂时不能操作地锁");
		mDialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				mDialog.dismiss();
				startNextActivity(null, RunningLockerOrderActivity.class);
			}

			@Override
			public void onCancel() {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Same flow as unpaid charge orders, but the ids come as plain strings from the lock error
	 * reply (errcode 53).
	 */
	private void showUnpaidLockOrdersDialog(final List<String> orderIds) {
		if (orderIds != null && orderIds.size() > 0) {
			final ConfirmDialog mDialog = new ConfirmDialog(this);
			mDialog.setButtonTexts("去支付", "暂不支付");
			mDialog.setDescription("您有未支付的订单，完成支付后才能操作地锁。");
			mDialog.setListener(new ConfirmDialog.ConfirmCallback() {
				@Override
				public void onConfirm() {
					selectedIndex = 2;
					if (orderIds.size() > 1) {
						startNextActivity(null, ChargeRecordActivity.class);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("orderId", orderIds.get(0));
						bundle.putInt("type", 2);
						startNextActivity(bundle, OrderPaymentActivity.class);
					}
					mDialog.dismiss();
				}

				@Override
				public void onCancel() {
					mDialog.dismiss();
				}
			});
			mDialog.show();
		}
	}

	/**
	 * Shows the server's recharge message, and its confirm button opens the balance page.
	 */
	private void showRechargeDialog(String message) {
		final ConfirmDialog mDialog = new ConfirmDialog(this);
		mDialog.setButtonTexts("去充值", "取消");
		mDialog.setDescription(message);
		mDialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				openBalanceWeb();
				mDialog.dismiss();
			}

			@Override
			public void onCancel() {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	private void showCallDialog() {
		final ConfirmDialog mDialog = new ConfirmDialog(this);
		mDialog.setButtonTexts("拨打", "取消");
		if (terminal != null) {
			mDialog.setDescription(terminal.getLinkPhone());
		}
		mDialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				// ACTION_CALL dials directly, without the dialer confirming first. The terminal
				// must be loaded for the number.
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + terminal.getLinkPhone()));
				startActivity(intent);
				mDialog.dismiss();
			}

			@Override
			public void onCancel() {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	private void showLoginExpiredDialog() {
		final ConfirmDialog mDialog = new ConfirmDialog(this);
		mDialog.setDescription("您的登录信息已失效，请重新登录");
		mDialog.setLocked(false);
		mDialog.setButtonTexts("去登录", "取消");
		mDialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				mDialog.dismiss();
				goToLogin();
			}

			@Override
			public void onCancel() {
				mDialog.dismiss();
				// Cancel calls onResume directly to refresh the logged-out state; any exception is
				// ignored.
				try {
					onResume();
				} catch (Exception e) {
				}
			}
		});
		mDialog.show();
	}

	/**
	 * Opens the deposit payment page with the amount from the account reply.
	 */
	private void showDepositDialog(final String depositPrice) {
		final ConfirmDialog mDialog = new ConfirmDialog(this);
		mDialog.setDescription("您需要交押金后，才能启动充电");
		mDialog.setLocked(false);
		mDialog.setButtonTexts("交押金", "取消");
		mDialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				Bundle bundle = new Bundle();
				bundle.putString("depositPrice", depositPrice);
				startNextActivity(bundle, WebVDepositActivity.class);
				mDialog.dismiss();
			}

			@Override
			public void onCancel() {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	private void showLowBalanceChargeDialog(String balance, String minBalance) {
		final ConfirmDialog mDialog = new ConfirmDialog(this);
		mDialog.setDescription("当前余额：" + balance + "元。余额多于" + minBalance
				+ "元才能启动充电，请先充值");
		// Locked: only confirm is offered. It sets selectedIndex 2 and opens the balance page.
		mDialog.setLocked(true);
		mDialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onConfirm() {
				selectedIndex = 2;
				mDialog.dismiss();
				openBalanceWeb();
			}
		});
		mDialog.show();
	}

	/**
	 * Same as the charge version, but for lock operations that need more money than the personal
	 * balance.
	 */
	private void showLowBalanceLockDialog(String balance, String minBalance) {
		final ConfirmDialog mDialog = new ConfirmDialog(this);
		mDialog.setDescription("当前余额：" + balance + "元。余额多于" + minBalance
				+ "元才能操作地锁，请先充值");
		mDialog.setLocked(true);
		mDialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onConfirm() {
				selectedIndex = 2;
				mDialog.dismiss();
				openBalanceWeb();
			}
		});
		mDialog.show();
	}

	private void showLowBalanceWarningDialog(String balance) {
		// A warning only. Cancel continues the start, while confirm opens recharge and marks the
		// screen for reload.
		final ConfirmDialog mDialog = new ConfirmDialog(this);
		mDialog.setDescription("您当前的余额不足10元，充电过程中可能会因为余额不足导致充电结束");
		mDialog.setLocked(false);
		mDialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onCancel() {
				// Charge modes other than 0 and 2 must pass validateTimings before charging starts;
				// modes 0 and 2 start at once.
				if (chargeMode != 0 && chargeMode != 2) {
					if (validateTimings()) {
						checkPowerAndStartCharge();
					}
				} else {
					checkPowerAndStartCharge();
				}
				mDialog.dismiss();
			}

			@Override
			public void onConfirm() {
				selectedIndex = 2;
				openBalanceWeb();
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	@Override
	public void requestJsonOnSucceed(String json, int userCode) {
		// Empty bodies for codes 0 and 1 (details) and 10 and 11 (lock) give a toast instead of
		// being dispatched. Every other code is dispatched as it arrives, even when empty.
		switch (userCode) {
		case 0:
		case 1:
			if (TextUtils.isEmpty(json)) {
				TeldUtils.showToast(this, "终端详情返回为空", 0);
			}
			else {
				callJsonBack(json, userCode);
			}
			break;
		case 10:
		case 11:
			if (TextUtils.isEmpty(json)) {
				TeldUtils.showToast(this, "地锁数据返回为空", 0);
			}
			else {
				callJsonBack(json, userCode);
			}
			break;
		default:
			callJsonBack(json, userCode);
			break;
		
		}
	}
	
	/**
	 * First lock load (request 10). Empty data hides the lock header and shows the parking number
	 * instead. Data renders the lock and starts a location request when no valid fix exists, so a
	 * later distance check has one.
	 */
	private void handleLockInfo(String json) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			if (TextUtils.isEmpty(baseBean.getData())) {
				headerLayout.setVisibility(View.GONE);
				findViewById(R.id.lock_seperate_line).setVisibility(View.GONE);
				capacityText.setVisibility(View.VISIBLE);
			} else {
				try {
					lockCarInfo = JSONObject.parseObject(baseBean.getData().toString(), LockCarInfo.class);
					updateLockView();
					if (!isLocationValid()) {
						LocationHelper.startLocation(this, null);
					}
					teldBaseLayout.hideLoading();
				} catch (Exception e) {
					teldBaseLayout.hideLoading();
				}
			}
		} else {
			headerLayout.setVisibility(View.GONE);
			findViewById(R.id.lock_seperate_line).setVisibility(View.GONE);
			TeldUtils.showCustomToast(this, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
			teldBaseLayout.hideLoading();
		}
	}
    
    private void updateLockView() {
        // Without lock data the lock header is hidden and the plain parking number is shown.
        if (lockCarInfo == null) {
            headerLayout.setVisibility(View.GONE);
            findViewById(R.id.lock_seperate_line).setVisibility(View.GONE);
            capacityText.setVisibility(View.VISIBLE);
            return;
        } else {
            capacityText.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.lock_seperate_line).setVisibility(View.VISIBLE);
            // While a command is in flight (an in-progress label), only the header visibility
            // changes; the button, icon and labels wait for applyLockInfo.
            String currentLockStr = lockButton.getText().toString();
            if ("降下中...".equalsIgnoreCase(currentLockStr) || "升起中...".equalsIgnoreCase(currentLockStr)) {
                return;
            }
            if (TextUtils.equals(lockCarInfo.getLockStateCode(), "0")) {
                lockButton.setVisibility(View.VISIBLE);
                lockButton.setText("降下地锁");
            } else if (TextUtils.equals(lockCarInfo.getLockStateCode(), "1")
                    && TextUtils.equals(lockCarInfo.getParkStateCode(), "0")) {
                lockButton.setVisibility(View.VISIBLE);
                lockButton.setText("升起地锁");
            } else {
                lockButton.setVisibility(View.GONE);
            }
            // Icon by state: 0 raised, 1 lowered, 2, 3 and unknown codes disabled.
            switch (lockCarInfo.getLockStateCode()) {
                case "0":
                    carIcon.setImageResource(R.drawable.lock_up);
                    break;
                case "1":
                    carIcon.setImageResource(R.drawable.lock_down);
                    break;
                case "2":
                case "3":
                    carIcon.setImageResource(R.drawable.lock_disable);
                    break;
                default:
                    carIcon.setImageResource(R.drawable.lock_disable);
                    break;
            }
            labelList.set(0, lockCarInfo.getLockStateName());
            labelList.set(1, lockCarInfo.getParkStateName());
            infoAdapter.notifyDataSetChanged();//也修改了listItem的文字信息
            carTypeText.setText(lockCarInfo.getFreeTime());
            // A zero or unparsable price shows as free; otherwise the trimmed price per use.
            float v = 0.0F;
            try {
                v = Float.parseFloat(lockCarInfo.getPrice());
            } catch (Exception e) {
            }
            if (v != 0.0F) {
                carPriceLayout.setVisibility(View.GONE);
                carPlateText.setVisibility(View.VISIBLE);
                carPlateText.setText(TeldAppUtils.trimZeros(lockCarInfo.getPrice()));
                carPriceLayout.setVisibility(View.VISIBLE);
                carStatusText.setText("元/次");
            } else {
                carPlateText.setVisibility(View.GONE);
                carStatusText.setText("免费");
                carPriceLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理地锁信息返回的response
     */
    private void handleLockInfoResponse(String response) {
        // A state of "1" with data applies the lock info. An empty payload or a non-"1" state
        // polls again after 2000 ms through lockStatusHandler message 0.
        BaseBean baseBean = TeldAppUtils.parseBaseBean(response);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            if (TextUtils.isEmpty(baseBean.getData())) {
                lockStatusHandler.sendEmptyMessageDelayed(0, 2000);
            }
            else{
                applyLockInfo(JSONObject.parseObject(baseBean.getData().toString(), LockCarInfo.class));
            }
        } else {
            lockStatusHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    /**
     * 处理地锁操作返回的response
     */
    private void handleLockOperationResponse(String response, int what) {
        // On success, message -1 goes to lockStatusHandler before the button is locked into its
        // in-flight label. hasLoaded records the direction: true means raising (what 12) and false
        // means lowering (what 13). applyLockInfo uses it to decide when the expected state has
        // arrived.
        if (TeldAppUtils.isEqual(TeldAppUtils.parseBaseBean(response).getState(), "1")) {
            // Error replies are read again as raw JSON. Errcode 53 lists unpaid orders, 35 means a
            // running lock order, and other codes show the server message or a fallback by
            // direction.
            lockStatusHandler.sendEmptyMessage(-1);
            switch (what) {
                case 12:
                    TeldUtils.showCustomToast(this, "操作成功,地锁正在升起", 0, R.drawable.toast_success);
                    lockButton.setText("升起中...");
                    lockButton.setEnabled(false);
                    hasLoaded = true;
                    break;
                case 13:
                    TeldUtils.showCustomToast(this, "操作成功,地锁正在降下", 0, R.drawable.toast_success);
                    lockButton.setText("降下中...");
                    lockButton.setEnabled(false);
                    hasLoaded = false;
                    break;
            }
        } else {
            JSONObject jsonObject = JSON.parseObject(response);
            if (jsonObject.getString("state") == null || jsonObject.getString("state").equals("0")) //失败
            {
                if (TextUtils.equals(jsonObject.getString("errcode"), "53")){
                    String errData = jsonObject.getString("data");
                    if (!TextUtils.isEmpty(errData)) {
                        List<String> orderIdArray = JSONObject.parseArray(errData, String.class);
                        showUnpaidLockOrdersDialog(orderIdArray);
                    }
                } else if (TextUtils.equals(jsonObject.getString("errcode"), "35")) {
                    showRunningLockOrderDialog();
                } else {
                    if (TextUtils.isEmpty(jsonObject.getString("errmsg"))) {
                        switch (what) {
                            case 12:
                                TeldUtils.showCustomToast(this, "地锁升起失败", 0, R.drawable.toast_fail);
                                break;
                            case 13:
                                TeldUtils.showCustomToast(this, "地锁降下失败", 0, R.drawable.toast_fail);
                                break;
                        }
                    } else {
                        TeldUtils.showCustomToast(this, jsonObject.getString("errmsg"), 0, R.drawable.toast_fail);
                    }
                }
            }
        }
        teldBaseLayout.hideLoading();
    }

    /**
     * 解析地锁信息,更新界面
     */
    private void applyLockInfo(LockCarInfo lockCarInfo) {
        // A command completes only when the new state matches hasLoaded: raising expects 0,
        // lowering expects 1. this.lockCarInfo is replaced only then, and lockState always follows
        // the reply.
        if (lockCarInfo != null) {
            lockState = lockCarInfo.getLockStateCode();
            switch (lockCarInfo.getLockStateCode()) {
                case "0":
                    carIcon.setImageResource(R.drawable.lock_up);
                    break;
                case "1":
                    carIcon.setImageResource(R.drawable.lock_down);
                    break;
                case "2":
                case "3":
                    carIcon.setImageResource(R.drawable.lock_disable);
                    break;
                default:
                    carIcon.setImageResource(R.drawable.lock_disable);
                    break;
            }
            if (hasLoaded && TextUtils.equals(lockCarInfo.getLockStateCode(), "0")) {
                lockButton.setVisibility(View.VISIBLE);
                lockButton.setText("降下地锁");
                lockButton.setEnabled(true);
                this.lockCarInfo = lockCarInfo;
                TeldUtils.showCustomToast(this, "地锁升起成功", 0, R.drawable.toast_success);
            } else if (!hasLoaded && TextUtils.equals(lockCarInfo.getLockStateCode(), "1")) {
                // After lowering, an occupied space (park state 1) hides the button because
                // raising is not allowed then.
                if (TextUtils.equals(lockCarInfo.getParkStateCode(), "0")) {
                    lockButton.setVisibility(View.VISIBLE);
                    lockButton.setText("升起地锁");
                    lockButton.setEnabled(true);
                    TeldUtils.showCustomToast(this, "地锁降下成功", 0, R.drawable.toast_success);
                    this.lockCarInfo = lockCarInfo;
                } else if (TextUtils.equals(lockCarInfo.getParkStateCode(), "1")) {
                    lockButton.setVisibility(View.GONE);
                    lockButton.setText("升起地锁");
                    lockButton.setEnabled(true);
                    TeldUtils.showCustomToast(this, "地锁降下成功", 0, R.drawable.toast_success);
                    this.lockCarInfo = lockCarInfo;
                }
            } else {
                // 状态尚未变化，稍后再次查询
                lockButton.setEnabled(false);
                // The button stays disabled while the next poll is scheduled.
                lockStatusHandler.sendEmptyMessageDelayed(0, 2000);
            }
            // Labels follow the latest reply even when the command has not completed yet.
            labelList.set(0, lockCarInfo.getLockStateName());
            labelList.set(1, lockCarInfo.getParkStateName());
            infoAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Builds the charge-start popup once in onCreate. Ring colours follow the skin; hintText shows
     * elapsed seconds and bottomLayout holds the credit-only note.
     */
    private void initLoadingPopup() {
        View loadingView = LayoutInflater.from(this).inflate(R.layout.popw_charge_result_loading, null);
        popupWindow = new PopupWindow(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        carCircleView = (MyCarCircPerView) loadingView.findViewById(R.id.resultRoundView);
        carCircleView.setMiddleColor(getResources().getColor(R.color.white));
        bottomLayout = (LinearLayout) loadingView.findViewById(R.id.zhimaLayout);
        carCircleView.setOutSideRoundColor(getResources().getColor(R.color.result_blackcolor));
        // Skin 1 uses its own ring background colour, every other skin the second one.
        if(AppState.skinType==1){   //皮肤一
            carCircleView.setOutSideRoundBlackgroundColor( getResources().getColor(R.color.skin1));
        }else{
            carCircleView.setOutSideRoundBlackgroundColor(getResources().getColor(R.color.skin2));
        }
        carCircleView.setOutSideRadius(12);
        hintText = (TextView) loadingView.findViewById(R.id.resultTime);
    }

    /**
     * 检测是否安装第三方APP
     */
    private void openThirdApp(String packageName, String downLoadUrl) {
        // Installed: launch its main intent. Not installed: open the download URL in a viewer; a
        // null URL shows a server error toast.
        if (isPackageInstalled(this, packageName)) {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            startActivity(intent);
        } else {
            // 未安装时打开下载地址
            if (downLoadUrl == null) {
                TeldUtils.showToast(this, "服务器异常", 0);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downLoadUrl));
                startActivity(intent);
            }
        }
    }

    // 检测是否安装了某个App
    private boolean isPackageInstalled(Context context, String packageName) {
        // A NameNotFoundException from the package manager means the app is not installed.
        PackageManager packageManager = context.getPackageManager();
        boolean installed;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    private void showThirdAppDialog(String orderId) {
        // The orderId parameter is used as the confirm button's text. The app name comes from the
        // first thirdAppList entry.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setButtonTexts(orderId, "取消");
        confirmDialog.setDescription("此终端需要使用\"" + thirdAppList.get(0).getThridAppName() + "\"启动充电 ");
        confirmDialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                openThirdApp(thirdAppList.get(0).getAndroidPackage(), thirdAppList.get(0).getAndroidDownload());
                confirmDialog.dismiss();
            }
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    public void renewOrder(String orderId) {
        // Extends a reservation (request 21); an empty id does nothing and a logged-out user is
        // sent to login.
        if (!TextUtils.isEmpty(orderId)) {
            if (AppState.userInfo == null) {
                goToLogin();
                return;
            }
            setAnimLoadingFlag(true);
            setAnimProsgressFlag(true);
            WebHelper helper = new WebHelper();
            helper.setServiceIp(UrlConfig.basesgUrl);
            helper.setModule("api/invoke?SID=BaseApi-App0304_RenewCRS");
            helper.setMethod(WebHelper.WebMethod.POST);
            helper.setNeedSIDFlag(1);
            List<WebParam> params = new ArrayList<>();
            JSONObject param = new JSONObject();
            param.put("orderID", orderId);
            params.add(new WebParam("param", param.toJSONString()));
            WebListAsset asset = new WebListAsset(TerminalDetailsActivity.this, params, helper, 21);
            connWebService(asset);
        }
    }

    /**
     * A successful extension reloads the details, so the new reservation time shows.
     */
    public void handleExtendAppointmentResult(String response) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(response);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            TeldUtils.showCustomToast(this, "延长预约成功", 0, R.drawable.toast_success);
            loadTerminalDetails();
        } else {
            TeldUtils.showCustomToast(this, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
        }
        teldBaseLayout.hideLoading();
    }

    /**
     * isOpen picks the three-item layout with an extend action; otherwise the shorter layout with
     * no extend wiring. Item 1 opens the fault report and item 3 cancels.
     */
    private void initTitlePopup(boolean isOpen) {
        View contentView;
        if (isOpen) {
            contentView = LayoutInflater.from(TerminalDetailsActivity.this).inflate(R.layout.layout_terminaldetail_titlepop, null);
        } else {
            contentView = LayoutInflater.from(TerminalDetailsActivity.this).inflate(R.layout.layout_terminaldetail_titlepop_less, null);
        }
        // 标题点击弹框
        firstPopup = new PopupWindow(TeldUtils.dp2px(140.0F), LayoutParams.WRAP_CONTENT);
        // Fault report from the menu: the menu closes and the report sheet opens over the dimmed
        // background.
        contentView.findViewById(R.id.pop_item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstPopup.dismiss();
                fadeView(cancelAnchorView, 0.0f, 1.0f);
                bottomPopup.showAtLocation((View) findViewById(R.id.terDetsStartCharge), Gravity.BOTTOM, 0, 0);
            }
        });
        if (isOpen) {
            contentView.findViewById(R.id.pop_item2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    firstPopup.dismiss();
                    if (AppState.userInfo == null) {
                        goToLogin();
                        return;
                    }
                    if (appointmentCharge != null) {
                        int minuteInt = 0;
                        try {
                            minuteInt = Integer.parseInt(appointmentCharge.getContinueOrderMinute());
                        } catch (Exception e) {
                        }
                        TeldAppUtils.showRenewDialog(TerminalDetailsActivity.this, appointmentCharge.getOrderID(),
                                appointmentCharge.getOrderChargeStartTime(), minuteInt, appointmentCharge.getContinueOrderPrice());
                    }
                }
            });
        }
        // Cancel loads the reason list and shows the popup when one already exists; on first load
        // handleCancelReasons shows it.
        contentView.findViewById(R.id.pop_item3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstPopup.dismiss();
                if (AppState.userInfo == null) {
                    goToLogin();
                    return;
                } else {
                    loadCancelReasons();
                    if (cancelReasonDialog != null) {
                        try {
                            cancelReasonDialog.show();
                            cancelReasonDialog.resetSelection();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
        firstPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                fadeView(cancelAnchorView, 1.0f, 0.0f);
            }
        });
        firstPopup.setOutsideTouchable(true);
        firstPopup.setFocusable(true);
        firstPopup.setContentView(contentView);
        firstPopup.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * orderStatus 1 wires extend and cancel. 3 wires cancel on the short layout. Any other value,
     * 2 from refreshAppointmentView, relabels item 3 as extend.
     */
    private void initTitlePopupCompact(int orderStatus) {
        View contentView;
        if (orderStatus == 1) {
            contentView = LayoutInflater.from(TerminalDetailsActivity.this).inflate(R.layout.layout_terminaldetail_titlepop, null);
        } else {
            contentView = LayoutInflater.from(TerminalDetailsActivity.this).inflate(R.layout.layout_terminaldetail_titlepop_less, null);
        }
        // 标题点击弹框
        cancelPopup = new PopupWindow(TeldUtils.dp2px(140.0F), LayoutParams.WRAP_CONTENT);
        contentView.findViewById(R.id.pop_item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPopup.dismiss();
                fadeView(cancelAnchorView, 0.0f, 1.0f);
                bottomPopup.showAtLocation((View) findViewById(R.id.terDetsStartCharge), Gravity.BOTTOM, 0, 0);
            }
        });
        if (orderStatus == 1) {
            contentView.findViewById(R.id.pop_item2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelPopup.dismiss();
                    if (AppState.userInfo == null) {
                        goToLogin();
                        return;
                    }
                    if (appointmentDetails != null) {
                        int minuteInt = 0;
                        try {
                            minuteInt = Integer.parseInt(appointmentDetails.getContinueOrderMinute());
                        } catch (Exception e) {
                        }
                        TeldAppUtils.showRenewDialog(TerminalDetailsActivity.this, appointmentDetails.getOrderId(),
                                appointmentDetails.getStartTime(), minuteInt, appointmentDetails.getContinueOrderPrice());
                    }
                }
            });
        }
        // Cancel needs appointmentDetails; without it the tap only closes the menu.
        if (orderStatus==1 || orderStatus ==3) {
            contentView.findViewById(R.id.pop_item3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelPopup.dismiss();
                    if (AppState.userInfo == null) {
                        goToLogin();
                    } else {
                        if (appointmentDetails != null) {
                            loadCancelReasons();
                            if (cancelReasonDialog != null) {
                                try {
                                    cancelReasonDialog.show();
                                    cancelReasonDialog.resetSelection();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            });
        } else {
            ((TextView) contentView.findViewById(R.id.pop_item3_text)).setText("延长预约");
            ((ImageView) contentView.findViewById(R.id.pop_item3_image)).setBackgroundResource(R.drawable.terminal_continue_appointment);
            contentView.findViewById(R.id.pop_item3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelPopup.dismiss();
                    if (AppState.userInfo == null) {
                        goToLogin();
                        return;
                    }
                    if (appointmentDetails != null) {
                        int minuteInt = 0;
                        try {
                            minuteInt = Integer.parseInt(appointmentDetails.getContinueOrderMinute());
                        } catch (Exception e) {
                        }
                        TeldAppUtils.showRenewDialog(TerminalDetailsActivity.this, appointmentDetails.getOrderId(),
                                appointmentDetails.getStartTime(), minuteInt, appointmentDetails.getContinueOrderPrice());
                    }
                }
            });
        }
        cancelPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                fadeView(cancelAnchorView, 1.0f, 0.0f);
            }
        });
        cancelPopup.setOutsideTouchable(true);
        cancelPopup.setFocusable(true);
        cancelPopup.setContentView(contentView);
        cancelPopup.setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public void callAsynWebJsonBack(int requestCode, String respone) {
        super.callAsynWebJsonBack(requestCode, respone);
        // Request 35003 rebuilds the car row when the car list is already cached.
        switch (requestCode) {
            case 35003:
                if (AppState.myCarList != null) {
                    updateCarSection();
                }
                break;
        }
    }

    private void refreshAppointmentView() {

        // Shows reservation time, state name and colour, reasons and cancel time, then picks the
        // title menu by whether the reservation can be extended or cancelled.
        if (appointmentDetails != null) {
            appointmentIcon.setVisibility(View.GONE);
            findViewById(R.id.terminalAppointmentTimeLayout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.terminalAppointmentTime)).setText(appointmentDetails.getStartTime());
            addressLayout.setVisibility(View.VISIBLE);
            // State 11 and 12 use skin1, 13, 03, 04 and 06 use spcolor2, 14 grey; other codes keep
            // the current colour.
            addressLabelText.setText(appointmentDetails.getStateName());
            //根据服务器的code显示对应文字的颜色
            switch (appointmentDetails.getStateCode()) {
                case "11":
                    addressLabelText.setTextColor(getResources().getColor(R.color.skin1));
                    break;
                case "12":
                    addressLabelText.setTextColor(getResources().getColor(R.color.skin1));
                    break;
                case "13":
                    addressLabelText.setTextColor(getResources().getColor(R.color.spcolor2));
                    break;
                case "14":
                    addressLabelText.setTextColor(getResources().getColor(R.color.gray_pile));
                    break;
                case "03":
                    addressLabelText.setTextColor(getResources().getColor(R.color.spcolor2));
                    break;
                case "04":
                    addressLabelText.setTextColor(getResources().getColor(R.color.spcolor2));
                    break;
                case "06":
                    addressLabelText.setTextColor(getResources().getColor(R.color.spcolor2));
                    break;
            }

            // 充电失败或者预约失败、预约取消显示原因
            if ("13".equals(appointmentDetails.getStateCode())){
                // 13 shows a charging failure reason, 03 a reservation failure reason, and 04 a
                // cancel reason together with the cancel time.
                appointmentReasonLayout.setVisibility(View.VISIBLE);
                //充电失败原因
                appointmentReasonLabel.setText("充电失败原因");
                appointmentReasonText.setText(appointmentDetails.getOrderDealDesc());
                //不显示取消时间
                findViewById(R.id.terminalAppointmentCancelTimeLayout).setVisibility(View.GONE);
            }else if ("03".equals(appointmentDetails.getStateCode())){
                appointmentReasonLayout.setVisibility(View.VISIBLE);
                //预约失败原因
                appointmentReasonLabel.setText("预约失败原因");
                appointmentReasonText.setText(appointmentDetails.getOrderDealDesc());
                //不显示取消时间
                findViewById(R.id.terminalAppointmentCancelTimeLayout).setVisibility(View.GONE);
            }else if ("04".equals(appointmentDetails.getStateCode())) {
                appointmentReasonLayout.setVisibility(View.VISIBLE);
                //预约取消原因
                appointmentReasonLabel.setText("预约取消原因");
                appointmentReasonText.setText(appointmentDetails.getOrderDealDesc());
                findViewById(R.id.terminalAppointmentCancelTimeLayout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.terminalAppointmentCancelTimeStatic)).setText("预约取消时间");
                ((TextView) findViewById(R.id.terminalAppointmentCancelTime)).setText(appointmentDetails.getCancelTime());

            } else {
                appointmentReasonLayout.setVisibility(View.GONE);
                //不显示取消时间
                findViewById(R.id.terminalAppointmentCancelTimeLayout).setVisibility(View.GONE);
            }
            // Extendable and cancellable uses menu variant 1, extendable only 2, cancellable only
            // 3. Neither hides the menu and shows feedback.
            if (appointmentDetails.isContinueOrder() && appointmentDetails.isCanCancel()) {
                initTitlePopupCompact(1);
                appointmentMoreImage.setVisibility(View.VISIBLE);
                appointmentMoreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fadeView(cancelAnchorView, 0.0f, 1.0f);
                        cancelPopup.showAsDropDown(appointmentMoreImage);
                    }
                });
            } else if (appointmentDetails.isContinueOrder()) {
                initTitlePopupCompact(2);
                appointmentMoreImage.setVisibility(View.VISIBLE);
                appointmentMoreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fadeView(cancelAnchorView, 0.0f, 1.0f);
                        cancelPopup.showAsDropDown(appointmentMoreImage);
                    }
                });
            } else if (appointmentDetails.isCanCancel()) {
                initTitlePopupCompact(3);
                appointmentMoreImage.setVisibility(View.VISIBLE);
                appointmentMoreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fadeView(cancelAnchorView, 0.0f, 1.0f);
                        cancelPopup.showAsDropDown(appointmentMoreImage);
                    }
                });
            } else if (!appointmentDetails.isContinueOrder() && !appointmentDetails.isCanCancel()) {
                appointmentMoreImage.setVisibility(View.GONE);
                appointmentIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reservation detail request (111) keyed by orderId.
     */
    private void requestAppointmentDetail(String orderId) {
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.basesgUrl);
        helper.setModule("api/invoke?SID=BaseApi-App0304_GetCRSDetail");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(1);
        List<WebParam> wps = new ArrayList<WebParam>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        JSONObject param = new JSONObject();
        param.putAll(params);
        wps.add(new WebParam("param", param.toJSONString()));
        connWebService(helper, wps, 111);
    }

    private void handleAppointmentDetail(String respone) {
        BaseBean baseBean;
        baseBean = TeldAppUtils.parseBaseBean(respone);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            String dataString = baseBean.getData();

            try {
                // Empty data still counts as loaded and keeps the previous appointmentDetails.
                if (TextUtils.isEmpty(dataString)) {
                } else {
                    appointmentDetails = JSONObject.parseObject(dataString, AppointmentDetailsModel.class);
                }
                appointmentLoaded = true;
                tryFinishRefresh();

            } catch (Exception e) {
                teldBaseLayout.hideLoading();
                appointmentLoaded = false;
            }
        } else {
            TeldUtils.showCustomToast(this, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
            teldBaseLayout.hideLoading();
            appointmentLoaded = false;
        }
    }

    /**
     * Puts the reservation with state 04 and its cancelled name into the result Intent for the
     * calling screen.
     */
    private void setAppointmentCancelled() {
        if (appointmentDetails != null) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            appointmentDetails.setStateCode("04");
            appointmentDetails.setStateName("预约已取消");
            bundle.putSerializable("appointmentResult", appointmentDetails);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
        }
    }

    private void tryFinishRefresh() {
        // Reservation-detail mode needs both flags; otherwise dataLoaded alone is enough. Each
        // flag is cleared after its part renders, so the next refresh waits again.
        if (delayedRefresh && ((dataLoaded && appointmentLoaded) || (dataLoaded && appointmentLoaded && terminal != null && !terminal.isHasLock()))) {
            if (terminal != null) {
                refreshViews();
                dataLoaded = false;
            }
            if (appointmentDetails != null) {
                refreshAppointmentView();
                appointmentLoaded = false;
            }
            if (isHandlerRunning){
                TeldUtils.showCustomToast(TerminalDetailsActivity.this, "刷新成功", 0, R.drawable.toast_success);
                isHandlerRunning =false;
            }
            teldBaseLayout.hideLoading();
        } else if (!delayedRefresh && (dataLoaded || (dataLoaded && terminal != null && !terminal.isHasLock()))) {
            if (terminal != null) {
                refreshViews();
                dataLoaded = false;
            }
            if (isHandlerRunning){
                TeldUtils.showCustomToast(TerminalDetailsActivity.this, "刷新成功", 0, R.drawable.toast_success);
                isHandlerRunning =false;
            }
            teldBaseLayout.hideLoading();
        }
    }

    /**
     * 显示终端维修
     */
    private void showRepairStatus() {
        // Repair state: repair badge, greyed styles, a badge click explains the repair, and the
        // button is disabled.
        anchorView.setVisibility(View.VISIBLE);
        anchorView.setBackgroundResource(R.drawable.termina_repair);
        resetTabStyles();
        anchorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMessageDialog("工程师正在紧急抢修设备，请先选择其他终端充电");
            }
        });
        chargeButton.setTopText("终端正在维修中，请选择其他终端充电");
        setButtonState(true, true);
    }

    /**
     * 显示歇业状态
     */
    private void showRestBusinessStatus() {
        // Outside business hours: the badge shows the hours. Charging stays possible only if the
        // terminal allows it, in which case the normal state handling runs.
        anchorView.setVisibility(View.VISIBLE);
        anchorView.setBackgroundResource(R.drawable.termina_rest_business);
        anchorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMessageDialog("营业时间：" + terminal.getBusinessHourDesc());
            }
        });
        //营业时间外不允许充电
        if (!terminal.isOutBusinessHourAllowCharge()) {
            chargeButton.setTopText("终端不在营业时间，请选择其他终端充电");
            setButtonState(true, true);
        } else {
            updateStatusView(terminal.getStateCodeV3());
        }
        resetTabStyles();
        businessTimeTitle.setVisibility(View.GONE);
        findViewById(R.id.terDetsBussinesstimeLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.terDetsBussinesstimeSeperateLine).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.terDetsBussinesstime)).setText(terminal.getBusinessHourDesc());
    }

    /**
     * 重置字体颜色和边框颜色等
     */
    private void resetTabStyles() {
        // Greys every status badge and label, including the credit badge.
        stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
        timeText.setBackgroundResource(R.drawable.solid_rund_corners_grey_2dp);
        actionTextView.setTextColor(defaultTextColor);
        actionTextView.setBackgroundResource(R.drawable.hollow_round_corners_gray);
        chargeAmountText.setTextColor(defaultTextColor);
        nameText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
        capacityText.setTextColor(defaultTextColor);
        applyTextTheme(false);
        zhimaText.setTextColor(defaultTextColor);
        zhimaText.setBackgroundResource(R.drawable.hollow_round_corners_gray);
    }

    /**
     * 显示提示信息的弹出框
     *
     * @param msg 显示的信息
     */
    private void showMessageDialog(String msg) {
        // Locked single-button notice.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.lockWithConfirmText("知道了");
        dialog.setLocked(true);
        dialog.setDescription(msg);
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {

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
     * 跳转登录界面
     */
    private void goToLogin() {
        // selectedIndex 0 makes onResume reload everything once the user returns logged in.
        selectedIndex = 0;
        Bundle bundle = new Bundle();
        bundle.putBoolean("returnmainActivityFlag", true);
        startNextActivity(bundle, LoginActivity.class);
    }

    /**
     * 设置最近充电记录入口的显示状态，并先禁止点击
     **/
    private void setRecentChargeVisibility(int visibility){
        // The entry is disabled until handleRecentChargeResponse enables it and attaches its click
        // listener.
        findViewById(R.id.terDetsRecenteChargeLayout).setVisibility(visibility);
        ((LinearLayout) findViewById(R.id.terDetsRecenteChargeLayout))
                .setEnabled(false);
    }
     /**
     * 请求该终端的最近充电记录
     *
     */
    private void requestRecentCharges() {
        // Requests the first page of up to 50 records for this pile (105). Without a pile code the
        // count is shown as 0 at once.
        if (terminal != null && !TextUtils.isEmpty(terminal.getPillCode())) {
            WebHelper helper = new WebHelper();
            helper.setServiceIp(UrlConfig.basesgUrl);
            helper.setModule("api/invoke?SID=BaseApi-App0307_ChargeListByPile");
            helper.setMethod(WebHelper.WebMethod.POST);
            helper.setNeedSIDFlag(0);

            List<WebParam> wps = new ArrayList<WebParam>();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("itemNumPerPage", "50");//设置充电桩充电记录默认50条
            params.put("pageNum", "1");
            params.put("TerminalCode", terminal.getPillCode());
            params.put("keyword", "");
            params.put("confirmFilter", "");
            JSONObject param = new JSONObject();
            param.putAll(params);
            wps.add(new WebParam("param", param.toJSONString()));
            connWebService(helper, wps, 105);
        } else {
            findViewById(R.id.terDetsRecenteChargeProgress).setVisibility(View.GONE);
            findViewById(R.id.terDetsRecenteCharge).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.terDetsRecenteCharge)).setText("0");
        }
    }

    private void handleRecentChargeResponse(String respone) {
        // The count is reset to 0 first, so a failed or empty reply shows 0. On a successful reply
        // the entry becomes clickable in finally, even after a parse error.
        findViewById(R.id.terDetsRecenteChargeProgress).setVisibility(View.GONE);
        findViewById(R.id.terDetsRecenteCharge).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.terDetsRecenteCharge)).setText("0");
        BaseBean baseBean = TeldAppUtils.parseBaseBean(respone);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            String data = baseBean.getData();
            try {
                if (!TextUtils.isEmpty(data)) {
                    JSONObject ch = JSONObject.parseObject(baseBean.getData().toString());
                    // The itemCount is shown as the record count. The page count is stored in
                    // recentChargePageCount and passed on as "totaPage" when the recent-charge list is opened.
                    int itemCount = ch.getIntValue("itemCount");
                    recentChargePageCount = ch.getInteger("pageCount");
                    ((TextView) findViewById(R.id.terDetsRecenteCharge)).setText(itemCount + "");
                    // Parsed rows are kept for the recent-charge screen; the list stays null until
                    // a reply with rows arrives.
                    String chargerecodeStr = ch.getString("rows").toString();
                    if (!TextUtils.isEmpty(chargerecodeStr)) {
                        recentCharges = JSONArray.parseArray(chargerecodeStr, RecentlyChargeModel.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ((LinearLayout) findViewById(R.id.terDetsRecenteChargeLayout))
                        .setEnabled(true);
                ((LinearLayout) findViewById(R.id.terDetsRecenteChargeLayout))
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("recentlyChargeModels", (Serializable) recentCharges);
                                bundle.putString("terminalCode", terminal.getPillCode());
                                bundle.putString("terminalId", terminal.getPillID());
                                bundle.putInt("totaPage", recentChargePageCount);
                                startNextActivity(bundle, RecentlyChargeTerminalActivity.class);
                            }
                        });
            }
        }
    }

	/**
	 * 隐或者显示选择我爱吃车的布局
	 * */
	private void updateCarSection() {
		// Rebuilds the car hint from preferences and the car list. The click opens the car dialog
		// in one of four modes, chosen by terminal type 03 and parking discount.
		if (terminal == null)
			return;
		RelativeLayout myCarCarImg = (RelativeLayout) findViewById(R.id.myLovecarLayout);
		PrefStore ps = new PrefStore(TerminalDetailsActivity.this);
		carContainer.removeAllViews();
		if (AppState.userInfo != null) {
			// NO_CAR clears the type. Otherwise the saved CAR_TYPE_ID is kept if it is in the
			// list, the first car is used if not, and getDefaultCarType is used when nothing is
			// saved.
			if (ps.getBoolean("NO_CAR", false)) {
				carTypeCode = "";
			} else {
				myCarList = new ArrayList<MyCarListModel>();
				if (AppState.myCarList != null)
					myCarList.addAll(AppState.myCarList);
				carTypeCode = ps.getString("CAR_TYPE_ID", "");
				// 如果有其他爱车的车型
				if (!TextUtils.isEmpty(ps.getString("OTHER_CARTYPEID", ""))) {
					MyCarListModel other = new MyCarListModel();
					other.setCarType(ps.getString("OTHER_CARTYPEID", ""));
					other.setCarTypeName(ps.getString("OTHER_CARTYPENAME", ""));
					other.setBrandName(ps.getString("OTHER_CARNAME", ""));
					other.setCarTypeImg(ps.getString("OTHER_CARIMAGE", ""));
					other.setOtherCarModel(true);
					myCarList.add(other);
				}
				if (myCarList.size() > 0) {
					if (TextUtils.isEmpty(carTypeCode)) {
						carTypeCode = getDefaultCarType();
					} else {
						boolean isCar = false;
						for (int i = 0; i < myCarList.size(); i++) {
							if (carTypeCode.equals(myCarList.get(i)
									.getCarType())) {
								carTypeCode = myCarList.get(i).getCarType();
								isCar = true;
							}
						}
						if (!isCar) {
							carTypeCode = myCarList.get(0).getCarType();
						}
					}
				}
			}
			String carItem = "";
			if (TextUtils.isEmpty(carTypeCode)) {
				carItem = "";
			} else {
				carItem = getCarBrandAndType(carTypeCode);
			}
			// The saved plate is province plus number; when both are empty, the plate of the first
			// certified car is used.
			String carLicense = ps.getString("CAR_NUMBER_PROVINCE", "");
			carLicense += ps.getString("CAR_NUMBER_ID", "");
			if (TextUtils.isEmpty(carLicense)) {
				carLicense = getDefaultLicense();
			}
			String carShow = "";
			// 终端类型03，不参加停车优惠
			if (TextUtils.equals(terminal.getTerminalTypeCode(), "03")
					&& !terminal.isParkfeeDiscount()) {
				// Type 03 without discount: picker mode 1, dialog type 1; the hint asks to choose
				// a car for a better remaining-time estimate.
				myCarCarImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCarTypePicker(1, 1);
					}
				});
				if (TextUtils.isEmpty(carItem)) {// 选择车型 剩余充满时间会更精准
					carShow = "选择车型 " + "剩余充满时间会更精准";
				} else {
					carShow = carItem;
				}
			}
			// 终端类型03，参加停车优惠
			if (TextUtils.equals(terminal.getTerminalTypeCode(), "03")
					&& terminal.isParkfeeDiscount()) {
				// Type 03 with discount: picker mode 3; the hint asks for a car and then a plate
				// for the parking discount.
				myCarCarImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCarTypePicker(3, 1);
					}
				});
				if (TextUtils.isEmpty(carItem)) { // 选择车型 享受停车优惠
					carShow = "选择车型 " + "享受停车优惠";
				} else if (!TextUtils.isEmpty(carItem)
						&& TextUtils.isEmpty(carLicense)) { // 车型 输入车牌享停车优惠
					carShow = carItem + " 输入车牌享停车优惠";
				} else if (!TextUtils.isEmpty(carItem)
						&& !TextUtils.isEmpty(carLicense)) {
					carShow = carItem + " | " + carLicense;
				}
			}
			// 非03终端，不参加停车优惠
			if (!TextUtils.equals(terminal.getTerminalTypeCode(), "03")
					&& !terminal.isParkfeeDiscount()) {
				// Other types without discount: picker mode 2, dialog type 2; the hint shows the
				// car with its SOC once known.
				myCarCarImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCarTypePicker(2, 2);
					}
				});
				if (TextUtils.isEmpty(carItem)) { // 选择车型 查看剩余充满时间
					carShow = "选择车型 " + "查看剩余充满时间";
				} else if (!TextUtils.isEmpty(carItem) && soc < 0) {
					carShow = carItem + " " + "查看剩余充满时间";
				} else if (!TextUtils.isEmpty(carItem) && soc >= 0) {
					carShow = carItem + " " + "当前SOC:" + soc + "%";
				}
			}
			// 非03终端，参加停车优惠
			if (!TextUtils.equals(terminal.getTerminalTypeCode(), "03")
					&& terminal.isParkfeeDiscount()) {
				// Other types with discount: picker mode 4. Example: car known, soc 60, plate set
				// gives "car | plate current SOC:60%".
				myCarCarImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCarTypePicker(4, 2);
					}
				});
				if (TextUtils.isEmpty(carItem)) { // 选择车型 查看剩余充满时间 | 享受停车优惠
					carShow = "选择车型 " + "查看剩余充满时间 | " + "享受停车优惠";
				} else if (!TextUtils.isEmpty(carItem) && soc < 0
						&& TextUtils.isEmpty(carLicense)) { // 车型 查看剩余充满时间 |
					// 输入车牌享停车优惠
					carShow = carItem + " " + "查看剩余充满时间 | " + "输入车牌享停车优惠";
				} else if (!TextUtils.isEmpty(carItem) && soc < 0
						&& !TextUtils.isEmpty(carLicense)) {
					carShow = carItem + " | " + carLicense + " " + "查看剩余充满时间";
				} else if (!TextUtils.isEmpty(carItem) && soc >= 0
						&& TextUtils.isEmpty(carLicense)) { // 当前soc: 输入车牌享停车优惠
					carShow = carItem + " " + "当前SOC:" + soc + "% | "
							+ "输入车牌享停车优惠";
				} else if (!TextUtils.isEmpty(carItem) && soc >= 0
						&& !TextUtils.isEmpty(carLicense)) {
					carShow = carItem + " | " + carLicense + " " + "当前SOC:" + soc
							+ "%";
				}
			}
			carHintText.setText(carShow);
		} else {
			carHintText.setText("登录后查看爱车充电贴士，点我登录");
			myCarCarImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToLogin();
				}
			});
		}
		// carHintText is re-added after removeAllViews, so the row always holds exactly this one
		// view.
		carContainer.addView(carHintText);
	}

	/**
	 * 显示车型选择器
	 * */
	private void showCarTypePicker(int itemIndex, final int type) {
		// Fills the dialog with the plate of the chosen car, split into first character and rest,
		// or with the saved preferences. Modes 3 and 4 without a province request the city's plate
		// prefixes.
		carPlateDialog = new CarPlateDialog(this, carTypeDataList, type);
		carPlateDialog.setShowType(itemIndex);
		carPlateDialog.setCarTypeId(carTypeCode);
		String license = "";
		String province = "";
		MyCarListModel model = findMyCarByType(carPlateDialog.getCarTypeId());
		if (model != null && !TextUtils.isEmpty(model.getCarLicense())
				&& model.getCarLicense().length() > 2) {
			province = model.getCarLicense().substring(0, 1);
			license = model.getCarLicense().substring(1);
			carPlateDialog.setCarLicense(license, province);
		}
		if (TextUtils.isEmpty(province)) {
			PrefStore ps = new PrefStore(TerminalDetailsActivity.this);
			province = ps.getString("CAR_NUMBER_PROVINCE", "");
			license = ps.getString("CAR_NUMBER_ID", "");
		}
		carPlateDialog.setCarLicense(license, province);
		// Only a positive SOC is passed on; unknown (-1) and 0 both show as 0.
		if (soc > 0)
			carPlateDialog.setSoc(soc);
		else
			carPlateDialog.setSoc(0);
		if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(province))
			carPlateDialog.setCarLicense(license, province);
		if ((TextUtils.equals("" + itemIndex, "3") || TextUtils.equals("" + itemIndex, "4"))
				&& TextUtils.isEmpty(province)) {
			requestCarLicenseList();
		}
		carPlateDialog.show();
		// On selection: saves the car type, stores the other-car entry when usesC is set, updates
		// SOC and mileage for terminals not of type 03, and saves the plate for actions 3 and 4.
		carPlateDialog.setCarPickerListener(new CarPlateDialog.CarPickerListener() {
			@Override
			public void onCarSelected(CarTypeInfoModel carInfoModel, int actionMode,
					String typeId, boolean usesC, String brandCode,
					String brandImage) {
				PrefStore ps = new PrefStore(TerminalDetailsActivity.this);
				ps.putString("CAR_TYPE_ID", typeId).commit();
				ps.putBoolean("NO_CAR", false).commit();
				carTypeCode = typeId;
				if (usesC) {
					ps.putString("OTHER_CARNAME", brandCode)
							.putString("OTHER_CARTYPEID", typeId)
							.putString("OTHER_CARTYPENAME", "")
							.putString("OTHER_CARIMAGE", brandImage).commit();
				}
				// 终端类型03时不更新SOC和里程
				if (terminal != null && !TextUtils.equals("03", terminal.getTerminalTypeCode())) {
					soc = carPlateDialog.getSoc();
					carRun = carPlateDialog.getMileage();// 当前里程
				}
				switch (actionMode) {
				case 3:
					ps.putString("CAR_NUMBER_ID", carInfoModel.getLicenseNumber()).commit();
					ps.putString("CAR_NUMBER_PROVINCE", carInfoModel.getLicenseProvince()).commit();
					break;
				case 4:
					ps.putString("CAR_NUMBER_ID", carInfoModel.getLicenseNumber()).commit();
					ps.putString("CAR_NUMBER_PROVINCE", carInfoModel.getLicenseProvince()).commit();
					break;
				default:
					break;
				}
				// The car row is rebuilt before the dialog closes, so the new choice shows at
				// once.
				updateCarSection();
				carPlateDialog.dismiss();
			}

			@Override
			public void onChargeTipsClick() {
				Bundle ble = new Bundle();
				ble.putString("loadUrl", UrlConfig.tipsChargeUrl + "?carTypeID="
						+ carPlateDialog.getCarTypeId() + "&v=" + System.currentTimeMillis());
				startNextActivity(ble, WebViewActivity.class);
			}

			@Override
			public void onChooseOtherCar() {
				final Bundle bundle = new Bundle();
				bundle.putInt("isGuess", 4);
				bundle.putBoolean("ifRoutePlanActivity", true);
				startNextActivityForResult(bundle,
						MyLoveCarChoiceCarsActivity.class, 1);
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onCarDetailsClick(String carType, String carLicense) {
				openCarDetails(carType, carLicense);
			}
		});
		// 终端类型03时不加载车辆信息
		if (!TextUtils.equals("03", terminal.getTerminalTypeCode())) {
			// Power data for the chosen type (request 106) fills mileage and battery capacity in
			// the open dialog.
			loadCarInfo(carTypeCode);
		}
	}

	private void openCarDetails(String carType, String carLicense) {
		// Certified cars (stage 2) open a diagnosis web page. Other cars open the authentication
		// screen, and cars not in the list use catalogue data.
		MyCarListModel carModel = findMyCarByType(carType);
		if (carModel != null) {
			if (TextUtils.equals(carModel.getStage(), "2")) {
				Bundle ble = new Bundle();
				ble.putString("webTitle", "爱车信息");
				ble.putBoolean("noShareFlag", true);
				ble.putString("loadUrl",
						UrlConfig.buildDiagnosisUrl(carModel.getVin(), 4));
				ble.putBoolean("isMycar", true);
				ble.putBoolean("isDemorCar", false);
				ble.putString("carId", carModel.getId());
				ble.putBoolean("hideDelete", true);
				startNextActivity(ble, WebViewActivity.class);
			} else {
				Bundle ble = new Bundle();
				ble.putString("stage", carModel.getStage());
				ble.putString("id", carModel.getId());
				ble.putString("carType", carModel.getCarType());
				ble.putString("carModel", carModel.getBrandName()
						+ carModel.getCarTypeName());
				ble.putString("catNo", carModel.getCarLicense());
				ble.putString("serviceLife", carModel.getServiceLife());
				ble.putInt("mileage", carModel.getMileage());
				ble.putBoolean("hideDelete", true);
				startNextActivity(ble, MyCarAuthenticateActivity.class);
			}
		} else {
			CarTypeModel model = findCarTypeModel(carType);
			if (model != null) {
				Bundle ble = new Bundle();
				ble.putString("stage", "0");
				ble.putString("id", "");
				ble.putString("carType", model.getTypeId());
				ble.putString("carModel", getCarModelLabel(model.getTypeId()));
				ble.putString("catNo", carLicense);
				ble.putString("serviceLife", "");
				ble.putInt("mileage", 0);
				ble.putBoolean("hideDelete", true);
				startNextActivity(ble, MyCarAuthenticateActivity.class);

			}
		}
		// isFromLocation makes onResume reload the car list with GET_CHECK_LOCATION when the user
		// returns.
		isFromLocation = true;
	}

	/**
	 * 根据车型编码获取车辆信息(BaseApi-GetCarInfoForcarTypeID:)
	 * */
	public void loadCarInfo(String carType) {
		// 0x6a is 106, so the reply goes to applyCarPowerAsset. An empty type sends nothing.
		if (!TextUtils.isEmpty(carType)) {
			this.setAnimLoadingFlag(false);
			this.setAnimProsgressFlag(false);
			WebHelper webHelper = new WebHelper();
			webHelper.setServiceIp(UrlConfig.basesgUrl);
			webHelper
					.setModule("api/invoke?SID=BaseApi-GetCarInfoForcarTypeID");
			webHelper.setMethod(WebHelper.WebMethod.POST);
			webHelper.setNeedSIDFlag(2);
			List<WebParam> params = new ArrayList<WebParam>();
			params.add(new WebParam("carTypeID", carType));
			WebListAsset listAsset = new WebListAsset(this, params, webHelper,
					0x6a);
			connWebService(listAsset);// 发送请求
		}
	}

	private void applyCarPowerAsset(String response) {
		int cur = 0;// 当前车辆行驶里程
		// Mileage from the user's car list wins. Without it, the first asset's runLift is used
		// when that asset's type matches the dialog's. The capacity comes from the asset, and a
		// mismatch resets it to 0.
		cur = getCarMileage(carPlateDialog.getCarTypeId());
		if (cur > 0)
			carPlateDialog.setMileage(cur);
		if (carPlateDialog == null || !carPlateDialog.isShowing())
			return;
		BaseBean bb = TeldAppUtils.parseBaseBean(response);
		if (TeldAppUtils.isEqual(bb.getState(), "1") && bb.getData() != null) {
			List<CarPowerAsset> assets = JSONObject.parseArray(bb.getData(),
					CarPowerAsset.class);
			if (assets != null && assets.size() > 0) {
				CarPowerAsset asset = assets.get(0);
				if (asset != null
						&& !TextUtils.isEmpty(asset.getCarTypeID())
						&& asset.getCarTypeID().equalsIgnoreCase(carPlateDialog.getCarTypeId())) {
					// runLift is used only when the car list had no mileage; unparsable text gives
					// 0.
					if (cur <= 0) {
						int mileage = 0;
						try {
							mileage = Integer.parseInt(asset.getRunLift());
						} catch (Exception e) {
						}
						carPlateDialog.setMileage(mileage);
					}
					float cap = 0;
					try {
						cap = Float.parseFloat(asset.getBatteryCapacity());
					} catch (Exception e) {
					}
					carPlateDialog.setBatteryCapacity(cap);
				} else {
					carPlateDialog.setMileage(cur);
					carPlateDialog.setBatteryCapacity(0f);
				}
			} else {
				carPlateDialog.setMileage(cur);
				carPlateDialog.setBatteryCapacity(0f);
			}
		}
	}

	/**
	 * 根据车型code，从车型列表获取车辆品牌和车型名称，“比亚迪K9”
	 * */
	private String getCarBrandAndType(String carTypeCode) {
		// Returns brand name plus type name from the first brand entry that lists the id
		// (case-insensitive), or an empty string.
		String result = "";
		CarTypeModel carTypeModel = null;
		if (carTypeDataList != null && carTypeDataList.size() > 0) {
			for (int i = 0; i < carTypeDataList.size(); i++) {
				if (!TextUtils.isEmpty(carTypeDataList.get(i).getCarType())) {
					List<CarTypeModel> carTypeList = JSON.parseArray(
							carTypeDataList.get(i).getCarType(),
							CarTypeModel.class);
					for (int j = 0; j < carTypeList.size(); j++) {
						if (carTypeList.get(j).getTypeId()
								.equalsIgnoreCase(carTypeCode)) {
							carTypeModel = carTypeList.get(j);
							break;
						}
					}
					if (carTypeModel != null) {
						result = carTypeDataList.get(i).getBrandName()
								+ carTypeModel.getTypeName();
						break;
					}
				}
			}

		}
		return result;
	}

	/**
	 * 获取需要优先展示的车牌
	 * */
	private String getDefaultLicense() {
		// The plate of the first certified car (stage 2), or empty.
		String id = "";
		if (AppState.myCarList != null) {
			MyCarListModel myCar = null;
			for (int index = 0; index < AppState.myCarList.size(); index++) {
				myCar = AppState.myCarList.get(index);
				if (myCar != null && TextUtils.equals(myCar.getStage(), "2")) {
					id = myCar.getCarLicense();
					break;
				}
			}
		}
		return id;
	}

	/**
	 * 获取需要优先展示的车辆
	 * */
	private String getDefaultCarType() {
		// Prefers the first certified car (stage 2) and otherwise falls back to the first car of
		// any other stage.
		String id = "";
		if (AppState.myCarList != null) {
			MyCarListModel myCar = null;
			for (int index = 0; index < AppState.myCarList.size(); index++) {
				myCar = AppState.myCarList.get(index);
				if (myCar != null && TextUtils.equals(myCar.getStage(), "2")) {
					id = myCar.getCarType();
					break;
				}
			}
			if (TextUtils.isEmpty(id)) {
				for (int index = 0; index < AppState.myCarList.size(); index++) {
					myCar = AppState.myCarList.get(index);
					if (myCar != null
							&& !TextUtils.equals(myCar.getStage(), "2")) {
						id = myCar.getCarType();
						break;
					}
				}
			}
		}
		return id;
	}

	/**
	 * The inner loop stops at a match but the outer loop goes on, so a later brand that lists the
	 * same id replaces the earlier match.
	 */
	private CarTypeModel findCarTypeModel(String carType2) {
		CarTypeModel carTypeModel = null;
		if (carTypeDataList != null && carTypeDataList.size() > 0) {
			for (int i = 0; i < carTypeDataList.size(); i++) {
				if (!TextUtils.isEmpty(carTypeDataList.get(i).getCarType())) {
					List<CarTypeModel> carTypeList = JSON.parseArray(
							carTypeDataList.get(i).getCarType(),
							CarTypeModel.class);
					for (int j = 0; j < carTypeList.size(); j++) {
						if (carTypeList.get(j).getTypeId()
								.equalsIgnoreCase(carType2)) {
							carTypeModel = carTypeList.get(j);
							break;
						}
					}

				}
			}
		}
		return carTypeModel;
	}

	/**
	 * Returns the same brand plus type text as getCarBrandAndType for the given id.
	 */
	private String getCarModelLabel(String carType) {
		String result = "";
		CarTypeModel carTypeModel = null;
		if (carTypeDataList != null && carTypeDataList.size() > 0) {
			for (int i = 0; i < carTypeDataList.size(); i++) {
				if (!TextUtils.isEmpty(carTypeDataList.get(i).getCarType())) {
					List<CarTypeModel> carTypeList = JSON.parseArray(
							carTypeDataList.get(i).getCarType(),
							CarTypeModel.class);
					for (int j = 0; j < carTypeList.size(); j++) {
						if (carTypeList.get(j).getTypeId()
								.equalsIgnoreCase(carType)) {
							carTypeModel = carTypeList.get(j);
							break;
						}
					}
					if (carTypeModel != null) {
						result = carTypeDataList.get(i).getBrandName()
								+ carTypeModel.getTypeName();
						break;
					}
				}
			}
		}
		return result;
	}

	private MyCarListModel findMyCarByType(String carType) {
		MyCarListModel myCar = null;
		// Case-insensitive match on car type in AppState.myCarList; null for an empty id or when
		// nothing matches.
		if (!TextUtils.isEmpty(carType)) {
			if (AppState.myCarList != null) {
				for (int index = 0; index < AppState.myCarList.size(); index++) {
					myCar = AppState.myCarList.get(index);
					if (myCar != null && !TextUtils.isEmpty(myCar.getCarType())
							&& myCar.getCarType().equalsIgnoreCase(carType)) {
						return myCar;
					}
				}
			}
			// 没有匹配的爱车
			myCar = null;
		}
		return myCar;
	}
	/**
	 * Mileage of the first matching car, or 0 when none matches or the id is empty.
	 */
	private int getCarMileage(String carType) {
		int result = 0;
		if (TextUtils.isEmpty(carType))
			return result;
		MyCarListModel myCar = null;
		if (AppState.myCarList != null) {
			for (int index = 0; index < AppState.myCarList.size(); index++) {
				myCar = AppState.myCarList.get(index);
				if (myCar != null && !TextUtils.isEmpty(myCar.getCarType())
						&& myCar.getCarType().equalsIgnoreCase(carType)) {
					result = myCar.getMileage();
					break;
				}
			}
		}
		return result;
	}

    private void updateChargingLayout() {
        // The account row is hidden when logged out, in third-app mode, with no terminal, for
        // face-to-face payment, and for another user's personal terminals; otherwise it is shown.
        // Only visibility is set here.
        if (AppState.userInfo == null || accountLoaded) {
            chargingAccountLayout.setVisibility(View.GONE);
            accountContentLayout.setVisibility(View.GONE);
            return;
        }
        if (terminal == null) {
            chargingAccountLayout.setVisibility(View.GONE);
            accountContentLayout.setVisibility(View.GONE);
            return;
        }
        // 当面交易
        if (TextUtils.equals("当面交易", terminal.getPayType())) {
            chargingAccountLayout.setVisibility(View.GONE);
            accountContentLayout.setVisibility(View.GONE);
            return;
        }
        // 他人的个人专桩，且不允许充电
        if ("false".equalsIgnoreCase(terminal.getIsMyPersonalTerminal())
                && "false".equalsIgnoreCase(terminal.getAllowCharge())
                && "true".equalsIgnoreCase(terminal.getIsPersonalTerminal())) {
            chargingAccountLayout.setVisibility(View.GONE);
            accountContentLayout.setVisibility(View.GONE);
            return;
        }
        // 他人的个人专桩，允许充电，但不属于 IsTeldPersonalTerminal 类专桩
        if ("false".equalsIgnoreCase(terminal.getIsMyPersonalTerminal())
                && "true".equalsIgnoreCase(terminal.getAllowCharge())
                && "true".equalsIgnoreCase(terminal.getIsPersonalTerminal())
                && "false".equalsIgnoreCase(terminal.getIsTeldPersonalTerminal())) {
            chargingAccountLayout.setVisibility(View.GONE);
            accountContentLayout.setVisibility(View.GONE);
            return;
        }
        chargingAccountLayout.setVisibility(View.VISIBLE);
    }

    private void loadAccountInfo(int line, final String terminalCode) {
        // State changes before the request: 0 becomes 1; 3 becomes 2; 4 or 5 become 2 when an
        // account is already selected and 1 otherwise. A call while the state is 1 returns at
        // once.
        if (accountLoadState == ACCOUNT_LOAD_NONE) {
            accountLoadState = ACCOUNT_LOAD_LOADING;
        } else if (accountLoadState == 3) {
            accountLoadState = 2;
        } else if (accountLoadState == 4 || accountLoadState == 5) {
            if (accountType2 > 0) {
                accountLoadState = 2;
            } else {
                accountLoadState = ACCOUNT_LOAD_LOADING;
            }
        } else if (accountLoadState == ACCOUNT_LOAD_LOADING) {
            return;
        }

        // 110：手动刷新
        if (line == 110) {
            // The manual reload (110) shows the loading animation; the other codes load quietly.
            setAnimLoadingFlag(true);
            setAnimProsgressFlag(true);
        } else {
            setAnimLoadingFlag(false);
            setAnimProsgressFlag(false);
        }
        updateAccountLoadingView();

        // Account list request for this terminal; the reply comes back under the given code.
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.ascsgUrl);
        webHelper.setModule("api/invoke?SID=ASC-GetCustAllAccountInfo");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);

        List<WebParam> listParams = new ArrayList<WebParam>();
        listParams.add(new WebParam("terminalCode", terminalCode));
        listParams.add(new WebParam("appType", "1"));

        WebListAsset v = new WebListAsset(this, listParams, webHelper, line);
        connWebService(v);
    }

    private void onAccountResult(String result, int line) {
        // Applies the parsed accounts, auto-selects one only when none is selected yet, refreshes
        // the personal balance, then reruns every view that depends on the accounts.
        accountInfo = parseAccountInfo(result, line);
        if (accountInfo != null) {
            personalAccount = accountInfo.getBalanceAccount();
            enterpriseAccounts = accountInfo.getEnterpriseAccount();
            thirdAccounts = accountInfo.getThirdAccount();
        }
        if (accountType2 <= 0) {
            refreshAccountDisplay();
        }
        if (accountType2 == 1) {
            if (personalAccount != null) {
                if (TextUtils.isEmpty(personalAccount.getBalance())) {
                    balanceText.setText("--");
                } else {
                    balanceText.setText(personalAccount.getBalance() + "元");
                }
            }
        }
        updateAccountLoadingView();
        updateZhimaTips();
        hideChargingIfUnavailable();
        updateChargingLayout();
        refreshOrderButtons();
    }

    /**
     * 不可用的账户
     */
    private int countUnusableAccounts() {
        // Counts unusable entries: personal, enterprise and third accounts, plus the credit
        // account when the terminal supports it and it is not authorized, failed risk review or
        // lacks withholding. On terminals without credit support, an authorized and signed credit
        // account also counts.
        int unCount = 0;
        if (personalAccount != null && !personalAccount.isUsable()) {
            unCount++;
        }
        if (enterpriseAccounts != null) {
            for (int i = 0; i < enterpriseAccounts.size(); i++) {
                if (enterpriseAccounts.get(i) != null && !enterpriseAccounts.get(i).isUsable()) {
                    unCount++;
                }
            }
        }
        if (thirdAccounts != null) {
            for (int i = 0; i < thirdAccounts.size(); i++) {
                if (thirdAccounts.get(i) != null && !thirdAccounts.get(i).isUsable()) {
                    unCount++;
                }
            }
        }
        // The credit rules apply only when both the terminal and the credit data are present.
        if (terminal != null && accountInfo != null && accountInfo.getZhimaCredit() != null) {
            // 是芝麻终端
            if (terminal.isSupportXin()) {
                // 用户已开通芝麻信用
                if (accountInfo.getZhimaCredit().isAuthorized()) {
                    // 芝麻信用风控审批通过
                    if (!accountInfo.getZhimaCredit().isRiskManage()) {
                        unCount++;
                    } else {
                        // 芝麻信用已签约代扣协议
                        if (!accountInfo.getZhimaCredit().isWithhold()) {
                            unCount++;
                        }
                    }
                } else {
                    unCount++;
                }
            } else {
                // 非芝麻终端上，已开通并签约的芝麻信用不可用
                if (accountInfo.getZhimaCredit().isAuthorized()
                        && accountInfo.getZhimaCredit().isWithhold()) {
                    unCount++;
                }
            }
        }
        return unCount;
    }

    /**
     * 可用的账户
     */
    private int countUsableAccounts() {
        // Counts usable entries. The credit account counts only on a terminal that supports it,
        // with authorization, risk approval and withholding all present.
        int unCount = 0;
        if (personalAccount != null && personalAccount.isUsable()) {
            unCount++;
        }
        if (enterpriseAccounts != null) {
            for (int i = 0; i < enterpriseAccounts.size(); i++) {
                if (enterpriseAccounts.get(i) != null && enterpriseAccounts.get(i).isUsable()) {
                    unCount++;
                }
            }
        }
        if (thirdAccounts != null) {
            for (int i = 0; i < thirdAccounts.size(); i++) {
                if (thirdAccounts.get(i) != null && thirdAccounts.get(i).isUsable()) {
                    unCount++;
                }
            }

        }

        if (terminal != null && terminal.isSupportXin() && accountInfo != null
        && accountInfo.getZhimaCredit() != null && accountInfo.getZhimaCredit().isAuthorized()
        && accountInfo.getZhimaCredit().isRiskManage() && accountInfo.getZhimaCredit().isWithhold()) {
            unCount++;
        }
        return unCount;
    }

    private void hideChargingIfUnavailable() {
        // With at most one usable account and no unusable ones the chooser is disabled and its
        // arrow hidden. Otherwise it is left as it is.
        if (countUsableAccounts() > 1 || countUnusableAccounts() > 0) {
            return;
        }
        chargingAccountLayout.setEnabled(false);
        findViewById(R.id.terDetsChargingAccountArrowLayout).setVisibility(View.GONE);
    }

    private void updateAccountLoadingView() {
        // State 1 shows a progress indicator and disables the row. State 3 shows the account, or
        // the no-account text when nothing is usable. State 4 shows the failure text with retry,
        // and 5 the no-account text. Other values change nothing.
        if (accountLoadState == ACCOUNT_LOAD_LOADING) {
            ((RelativeLayout) (findViewById(R.id.accountLoadingTipsLayout))).setVisibility(View.VISIBLE);
            ((TextView) (findViewById(R.id.accountLoadingTips))).setTextColor(getResources().getColor(R.color.black));
            ((TextView) (findViewById(R.id.accountLoadingTips))).setText("获取中...");
            ((ProgressBar) (findViewById(R.id.accountLoadingProgress))).setVisibility(View.VISIBLE);
            ((TextView) (findViewById(R.id.accountRetrybtn))).setVisibility(View.GONE);
            accountTypeText.setVisibility(View.GONE);
            accountContentLayout.setVisibility(View.GONE);
            chargingAccountLayout.setVisibility(View.VISIBLE);
            chargingAccountLayout.setEnabled(false);
            findViewById(R.id.terDetsChargingAccountArrowLayout).setVisibility(View.GONE);
        } else if (accountLoadState == 3) {
            ((RelativeLayout) (findViewById(R.id.accountLoadingTipsLayout))).setVisibility(View.GONE);
            accountTypeText.setVisibility(View.VISIBLE);
            accountContentLayout.setVisibility(View.VISIBLE);
            chargingAccountLayout.setEnabled(true);
            findViewById(R.id.terDetsChargingAccountArrowLayout).setVisibility(View.VISIBLE);

            if (countUsableAccounts() < 1) {
                ((RelativeLayout) (findViewById(R.id.accountLoadingTipsLayout))).setVisibility(View.VISIBLE);
                ((TextView) (findViewById(R.id.accountLoadingTips))).setTextColor(getResources().getColor(R.color.black));
                ((TextView) (findViewById(R.id.accountLoadingTips))).setText("无可用支付账户");
                ((ProgressBar) (findViewById(R.id.accountLoadingProgress))).setVisibility(View.GONE);
                ((TextView) (findViewById(R.id.accountRetrybtn))).setVisibility(View.GONE);
                accountTypeText.setVisibility(View.GONE);
                accountContentLayout.setVisibility(View.GONE);
            }
        } else if (accountLoadState == 4) {
            ((RelativeLayout) (findViewById(R.id.accountLoadingTipsLayout))).setVisibility(View.VISIBLE);
            ((TextView) (findViewById(R.id.accountLoadingTips))).setTextColor(getResources().getColor(R.color.red));
            ((TextView) (findViewById(R.id.accountLoadingTips))).setText("账户获取失败");
            ((ProgressBar) (findViewById(R.id.accountLoadingProgress))).setVisibility(View.GONE);
            ((TextView) (findViewById(R.id.accountRetrybtn))).setVisibility(View.VISIBLE);
            accountTypeText.setVisibility(View.GONE);
            accountContentLayout.setVisibility(View.GONE);
        } else if (accountLoadState == 5) {
            ((RelativeLayout) (findViewById(R.id.accountLoadingTipsLayout))).setVisibility(View.VISIBLE);
            ((TextView) (findViewById(R.id.accountLoadingTips))).setTextColor(getResources().getColor(R.color.black));
            ((TextView) (findViewById(R.id.accountLoadingTips))).setText("无可用支付账户");
            ((ProgressBar) (findViewById(R.id.accountLoadingProgress))).setVisibility(View.GONE);
            ((TextView) (findViewById(R.id.accountRetrybtn))).setVisibility(View.GONE);
            accountTypeText.setVisibility(View.GONE);
            accountContentLayout.setVisibility(View.GONE);

        }
    }

    private AccountInfo parseAccountInfo(String json, int line) {
        // Starts from the current accountInfo, so a failed reply or a successful one without data
        // keeps the old accounts.
        AccountInfo result = null;
        teldBaseLayout.hideLoading();
        result = accountInfo;
        BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            try {
                String data = baseBean.getData();
                if (!TextUtils.isEmpty(data)) {
                    result = JSONObject.parseObject(data, AccountInfo.class);
                }
                // State 2 is left alone; other states become 3 on success or 4 on failure.
                if (accountLoadState != 2) {
                    accountLoadState = 3;
                }
                // Toasts appear only for the manual codes, 110 and the reload code, so background
                // loads stay quiet.
                if (line == 110) {
                    TeldUtils.showCustomToast(TerminalDetailsActivity.this, "刷新成功", 0, R.drawable.toast_success);
                }

            } catch (Exception ex) {
                if (accountLoadState != 2) {
                    accountLoadState = 4;
                }

                if ((line == 110) || (line == RELOAD_ACCOUNT_INFO)) {
                    TeldUtils.showCustomToast(TerminalDetailsActivity.this, "账户解析失败", 0, R.drawable.toast_fail);
                }
            }
        } else {
            if (accountLoadState != 2) {
                accountLoadState = 4;
            }

            if ((line == 110) || (line == RELOAD_ACCOUNT_INFO)) {
                if (TextUtils.isEmpty(baseBean.getErrcode())) {
                    TeldUtils.showCustomToast(TerminalDetailsActivity.this, "支付账户获取失败，请重试",
                            0, R.drawable.toast_fail);
                } else {
                    TeldUtils.showCustomToast(TerminalDetailsActivity.this, baseBean.getErrmsg(), 0,
                            R.drawable.toast_fail);
                }
            }
        }
        return result;
    }

    /**
     * 可使用的账户类型
     *
     * @param terminal    :终端
     * @param xinTag:是否考虑芝麻信用
     */
    public static String getPayAccountType(AccountInfo accountInfo,
                                           Terminal terminal, boolean xinTag) {
        // Walks the server's account order, or "enterprise_third_zhima_balance" by default, split
        // on underscores, and returns the first type that has a usable account. Example:
        // "balance_enterprise" with an unusable personal account and a usable enterprise account
        // gives "enterprise".
        String result = "";
        if (accountInfo == null || terminal == null) {
            return result;
        }
        try {
            String tempSeq = accountInfo.getAccountSeq();
            if (TextUtils.isEmpty(tempSeq)) {
                tempSeq = "enterprise_third_zhima_balance";
            }
            // The loop stops at the first match. Credit counts only when xinTag is set and all
            // four of its conditions hold.
            String[] accountSeqs = tempSeq.split("_");
            for (int i = 0; i < accountSeqs.length; i++) {
                if (!TextUtils.isEmpty(result)) {
                    break;
                }
                if ("balance".equalsIgnoreCase(accountSeqs[i])) {
                    if (accountInfo.getBalanceAccount() != null
                            && accountInfo.getBalanceAccount().isUsable()) {
                        result = "balance";
                    }
                } else if ("enterprise".equalsIgnoreCase(accountSeqs[i])) {
                    if (accountInfo.getEnterpriseAccount() != null) {
                        for (int temp = 0; temp < accountInfo.getEnterpriseAccount().size(); temp++) {
                            AccountEnterprise enterpriseAccount = accountInfo
                                    .getEnterpriseAccount().get(temp);
                            if (enterpriseAccount != null && enterpriseAccount.isUsable()) {
                                result = "enterprise";
                                break;
                            }
                        }
                    }
                } else if ("zhima".equalsIgnoreCase(accountSeqs[i])) {
                    if (xinTag) {
                        /**
                         * 1.此终端支持芝麻 2.已开通芝麻信用 3.芝麻信用风控审批通过
                         * 4.已签署芝麻信用代扣协议
                         */
                        if (accountInfo.getZhimaCredit() != null
                                && terminal.isSupportXin()
                                && accountInfo.getZhimaCredit().isAuthorized()
                                && accountInfo.getZhimaCredit().isRiskManage()
                                && accountInfo.getZhimaCredit().isWithhold()) {
                            result = "zhima";
                        }
                    }

                } else if ("third".equalsIgnoreCase(accountSeqs[i])) {
                    if (accountInfo.getThirdAccount() != null) {
                        for (int temp = 0; temp < accountInfo.getThirdAccount().size(); temp++) {
                            AccountThird thirdAccount = accountInfo
                                    .getThirdAccount().get(temp);
                            if (thirdAccount != null && thirdAccount.isUsable()) {
                                result = "third";
                                break;
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 根据公司ID找账户
     */
    private CompanyAccount findCompanyAccount(String accountID) {
        // Wraps a usable enterprise account (type "2", matched by EnterpriseID, with CompanyID
        // stored as its company id) or a usable third account (type "1", matched and stored by
        // ID). Returns null when neither matches.
        CompanyAccount result = null;
        if (enterpriseAccounts != null) {
            for (int i = 0; i < enterpriseAccounts.size(); i++) {
                if (enterpriseAccounts.get(i) != null && enterpriseAccounts.get(i).isUsable()
                        && TextUtils.equals(accountID, enterpriseAccounts.get(i).getEnterpriseID())) {
                    result = new CompanyAccount();
                    result.setCompanyId(enterpriseAccounts.get(i).getCompanyID());
                    result.setAccountType("2");
                    result.setBalance(enterpriseAccounts.get(i).getBalance());
                    result.setCompanyName(enterpriseAccounts.get(i).getCompanyName());
                    result.setHasCredit(enterpriseAccounts.get(i).getCreditUsable());
                    result.setCreditAvailableMoney(enterpriseAccounts.get(i).getCreditAvailableMoney());
                    result.setEnterpriseID(enterpriseAccounts.get(i).getEnterpriseID());
                    result.setEnterpriseName(enterpriseAccounts.get(i).getEnterpriseName());
                    return result;
                }
            }
        }

        // Third accounts are searched only after no enterprise account matched, so an enterprise
        // match wins when both share an ID.
        if (result == null) {
            if (thirdAccounts != null) {
                for (int i = 0; i < thirdAccounts.size(); i++) {
                    if (thirdAccounts.get(i) != null && thirdAccounts.get(i).isUsable()
                            && TextUtils.equals(accountID, thirdAccounts.get(i).getID())) {
                        result = new CompanyAccount();
                        result.setCompanyId(thirdAccounts.get(i).getID());
                        result.setAccountType("1");
                        result.setBalance(thirdAccounts.get(i).getBalance());
                        result.setCompanyName(thirdAccounts.get(i).getName());
                        return result;
                    }
                }

            }
        }

        return null;
    }

    private void refreshAccountDisplay() {
        // Picks the default account from getPayAccountType and updates the account display. An
        // empty result leaves the current selection and text as they are.
        if (AppState.userInfo == null) {
            return;
        }
        String payAccountType = getPayAccountType(accountInfo, terminal, true);
        switch (payAccountType) {
            case "balance":
                autoRefresh = true;
                accountType2 = 1;
                accountTypeText.setText("个人账户");
                companyId = "";
                if (AppState.userInfo != null && personalAccount != null) {
                    balanceLayout.setVisibility(View.VISIBLE);
                    balanceLabelText.setText("账  户  余  额");
                    if (TextUtils.isEmpty(personalAccount.getBalance())) {
                        balanceText.setText("--");
                    } else {
                        balanceText.setText(personalAccount.getBalance() + "元");
                        if (TextUtils.equals(personalAccount.getCreditUsable(), "1")) {
                            creditLayout.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(personalAccount.getCreditAvailableMoney())) {
                                creditMoneyText.setText("--");
                            } else {
                                creditMoneyText.setText(personalAccount.getCreditAvailableMoney() + "元");
                            }
                        } else {
                            creditLayout.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case "enterprise":
                autoRefresh = false;
                accountType2 = 2;
                AccountEnterprise accountTmp = null;
                // The first usable enterprise account supplies companyId (its EnterpriseID), the
                // name and the balance; third accounts also set accountType2 to 2.
                for (int i = 0; i < enterpriseAccounts.size(); i++) {
                    if (enterpriseAccounts.get(i) != null && enterpriseAccounts.get(i).isUsable()) {
                        accountTmp = enterpriseAccounts.get(i);
                        break;
                    }
                }
                if (accountTmp != null) {
                    companyId = accountTmp.getEnterpriseID();
                    if (TextUtils.isEmpty(accountTmp.getCompanyName())) {
                        accountTypeText.setText(accountTmp
                                .getEnterpriseName()
                                + accountTmp.getCompanyName());
                    } else {
                        accountTypeText.setText(accountTmp
                                .getEnterpriseName()
                                + "(" + accountTmp.getCompanyName()
                                + ")");
                    }
                    if (AppState.userInfo != null) {
                        balanceLayout.setVisibility(View.INVISIBLE);
                        balanceLabelText.setText("账  户  余  额");
                        if (TextUtils.isEmpty(accountTmp.getBalance())) {
                            balanceText.setText("--");
                        } else {
                            balanceText.setText(accountTmp.getBalance() + "元");
                            if (TextUtils.equals(accountTmp.getCreditUsable(), "1")) {
                                creditLayout.setVisibility(View.VISIBLE);
                                if (TextUtils.isEmpty(accountTmp.getCreditAvailableMoney())) {
                                    creditMoneyText.setText("--");
                                } else {
                                    creditMoneyText.setText(accountTmp.getCreditAvailableMoney() + "元");
                                }
                            } else {
                                creditLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            case "zhima":
                autoRefresh = false;
                accountType2 = 3;
                companyId = "";
                creditLayout.setVisibility(View.GONE);
                accountTypeText.setText("芝麻信用·免充值");
                balanceLabelText.setText("信用免充值额度");
                if (accountInfo != null && accountInfo.getZhimaCredit() != null) {
                    balanceLayout.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(accountInfo.getZhimaCredit().getCreditMoney())) {
                        balanceText.setText(accountInfo.getZhimaCredit().getCreditMoney() + "元");
                    } else {
                        balanceText.setText("100.00元");
                    }
                }
                break;
            case "third":
                autoRefresh = false;
                accountType2 = 2;
                creditLayout.setVisibility(View.GONE);
                AccountThird accountTmp3 = null;
                for (int i = 0; i < thirdAccounts.size(); i++) {
                    if (thirdAccounts.get(i) != null && thirdAccounts.get(i).isUsable()) {
                        accountTmp3 = thirdAccounts.get(i);
                        break;
                    }
                }
                if (accountTmp3 != null) {
                    companyId = accountTmp3.getID();
                    accountTypeText.setText(accountTmp3.getName());
                    if (AppState.userInfo != null) {
                        balanceLayout.setVisibility(View.INVISIBLE);
                        balanceLabelText.setText("账  户  余  额");
                        if (TextUtils.isEmpty(accountTmp3.getBalance())) {
                            balanceText.setText("--");
                        } else {
                            balanceText.setText(accountTmp3.getBalance() + "元");
                        }
                    }
                }
                break;
        }
    }
}
