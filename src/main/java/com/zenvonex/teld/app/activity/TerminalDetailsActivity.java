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

/**
 * 终端详细Activity
 */
@SuppressLint("SimpleDateFormat")
public class TerminalDetailsActivity extends ActionBarActivity implements
		View.OnClickListener {

	public class SortingTimeComparator implements Comparator {

		/**
		 * Orders entries by their sorting-time string; an empty sorting time on the first argument
		 * always sorts first, and a null second sorting time is passed straight to compareTo.
		 */
		@Override
		public int compare(Object arg0, Object arg1) {
			TimingModle mail0 = (TimingModle) arg0;
			TimingModle mail1 = (TimingModle) arg1;
			if (TextUtils.isEmpty(mail0.getSortingTime())) {
				return -1;
			}
			return mail0.getSortingTime()
					.compareTo(mail1.getSortingTime());
		}
	}

	/**
	 * 刷新定位结果处理，msg.obj 表示是否提示结果
	 */
	public static class LocationRefreshHandler extends Handler {
		/**
		 * Held weakly so a pending message does not keep a finished activity alive; results
		 * arriving after the activity is collected are dropped.
		 */
		private WeakReference<TerminalDetailsActivity> activityRef;

		public LocationRefreshHandler(TerminalDetailsActivity activity) {
			activityRef = new WeakReference<TerminalDetailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			TerminalDetailsActivity activity = activityRef.get();
			if (activity != null) {
				activity.teldBaseLayout.hideLoading();
				// msg.obj must be a Boolean; it only decides whether a toast is shown, while the
				// loading indicator is hidden for every message.
				boolean showResult = (Boolean) msg.obj;
				// what 0 means the refresh failed and 1 means it succeeded; any other value only
				// hides the loading indicator.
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
	private TextView tipsText;
	private LinearLayout bottomLayout;
	private ButtonView chargeButton;
	private TextView priceText;
	private TextView timeText;
	private TextView powerText;
	private LinearLayout voltageLayout;
	private TextView voltageText;
	private ArrayList<TimingModle> sortedTimingList;
	private TextView balanceText;
	private TextView creditMoneyText;
	private TextView summaryText;
	private boolean isLockDown;
	private int lockRetryCount;
	private String lockState;
	private PopupWindow popupWindow;
	private String stateType;
	private String otherStatus;
	private TextView hintText;
	private AccountPersonal personalAccount;
	private LinearLayout accountLayout;
	private LinearLayout accountContentLayout;
	private TextView accountTypeText;
	private LinearLayout carContainer;
	private LinearLayout carInfoLayout;
	private TextView carNameText;
	private TextView carPlateText;
	private TextView carStatusText;
	private RelativeLayout carTypeLayout;
	private LinearLayout chargeModeLayout;
	private List<MyCarListModel> myCarList;
	private String carTypeCode;
	private ImageView carIcon;
	private TextView chargeModeLabel;
	private TextView durationLabel;
	private TextView durationValue;
	private TextView chargeTypeLabel;
	private LinearLayout lockLayout;
	private Button lockButton;
	private TerminalAppointmentChargeModel appointmentCharge;
	private CancelReasonPopup cancelReasonDialog;
	private TeldAutoReLineView autoReLineView;
	private LockInfoListAdapter infoAdapter;
	private MyCarCircPerView carCircleView;
	private TextView percentText;
	private LinearLayout countdownLayout;
	private int accountType;
	private LinearLayout specialDescLayout;
	private TextView specialDescText;
	private List<ThirdAppModel> thirdAppList;
	private LinearLayout timingLayout;
	private TextView businessTimeText;
	private LinearLayout creditLayout;
	private TextView creditLimitText;
	private LinearLayout pointsLayout;
	private TextView pointsText;
	private TextView penalText;
	private TextView pointsTitle;
	private TextView operationTips;
	private List<CarTypeDataModel> carTypeDataList;
	private CarPlateDialog carPlateDialog;
	private int payLayoutType;
	private String payAccountReturn;
	private AccountInfo accountInfo;
	private int lockStatus;
	private RelativeLayout balanceLayout;
	private AMapLocation location;
	private ChargingErrorDialog errorDialog;
	private String replyTips;
	private RelativeLayout firstPriceLayout;
	private TextView firstPriceText;
	private RelativeLayout secondPriceLayout;
	private TextView secondPriceText;
	private TextView appointmentTitle;
	private AppointmentDetailsModel appointmentDetails;
	private int defaultTextColor;
	private TextView progressText;
	private ProgressBar progressBar;
	private TextView progressTitle;
	private RelativeLayout progressLayout;
	private RelativeLayout popupLayout;
	private View popupView;
	private ImageView payWayImage;
	private PopupWindow payWayPopup;
	private LoadingDialog loadingDialog;
	public boolean usePersonalAccount;
	public LockCarInfo lockCarInfo;
	public List<AccountEnterprise> enterpriseAccounts;
	public List<AccountThird> thirdAccounts;
	TextView noticeText;
	PopupWindow tipsPopup;
	PopupWindow confirmPopup;
	/**
	 * 取消预约充电的原因窗口的定位View
	 */
	public View cancelAnchorView;
	private String terminalId;
	private Terminal terminal;
	private Button refreshButton;
	private ImageView refreshImage;
	private ImageView navigationImage;
	private ImageView favoriteImage;
	private TextView terminalNameText;
	private TextView terminalCodeText;
	private TextView stationNameText;
	private TextView addressText;
	private TextView distanceText;
	private RelativeLayout headerLayout;
	private String orderNumber = "";
	public String currentOrderId = null;
	boolean firstLoad = true;
	int selectedIndex = -1;
	private int chargeMode = 0;
	private List<TimingModle> timeSlots = new ArrayList<TimingModle>();
	private ArrayList<TimingModle> timingList = new ArrayList<TimingModle>();
	private int timingIndex = 0;
	private int retryCount = 0;
	private int applyTime = 0;
	private float lockPrice = 0.0f;
	private boolean isCapture = false;
	private String captureCode = "";
	private boolean isBookingOn = false;
	private boolean editable = false;
	private String businessType = "";
	private boolean sortingEnable = false;
	private boolean skipBalanceCheck = false;
	private boolean isNoChangeSOC = false;
	private List<String> labelList = new ArrayList<String>(2);
	private boolean isUnOpenedTime = false;
	private boolean isAppointmentDetail = false;
	private boolean isDiscounted = false;
	private boolean lockOn = false;
	private int elapsedSeconds = 0;
	public List<RecentlyChargeModel> recentChargeList = null;
	private int selectedCarIndex = -1;
	private int selectedAccountIndex = -1;
	private boolean isRetrying = false;
	private boolean chargeSwitchImmediately = false;
	private int discountTime = 0;
	private String sourceType = "1";

	// 启动充电倒计时，进度圈每秒推进一次，超时后恢复按钮
	@SuppressLint("HandlerLeak")
	private Handler chargeCountdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// msg.obj carries the per-second angle step as a Float and is re-sent
					// unchanged, so each tick adds the same step to the progress circle.
					lockPrice = lockPrice + (Float) msg.obj;
					// Clamped so the circle never draws past a full turn, even when the step times
					// the tick count overshoots 360.
					if (lockPrice > 360.0f) {
						lockPrice = 360.0f;
					}
					Message u = new Message();
					u.obj = msg.obj;
					u.what = 0;
					carCircleView.setCurAngelValue(lockPrice);
					// accountType is used here as the remaining seconds of the countdown; it is
					// reset to applyTime whenever the countdown ends.
					accountType = accountType - 1;
					elapsedSeconds = elapsedSeconds + 1;
					hintText.setText("" + elapsedSeconds);
					// At zero the circle is forced full and one more tick is scheduled, so the
					// timeout branch below runs one second after the circle completes.
					if (accountType == 0) {
						carCircleView.setCurAngelValue(360.0f);
						chargeCountdownHandler.sendMessageDelayed(u, 1000);
					} else if (accountType < 0) {
						if (TerminalDetailsActivity.this.chargeMode == 0) {
							chargeButton.setText("立即充电");
						} else if (TerminalDetailsActivity.this.chargeMode == 1) {
							chargeButton.setText("启动定时充电");
						} else if (TerminalDetailsActivity.this.chargeMode == 2) {
							chargeButton.setText("启动经济充电");
						}
						chargeButton.setNoClickButton2(false);
						lockPrice = 0.0f;
						accountType = applyTime;
						elapsedSeconds = 0;
						TeldUtils
								.showToast(
										TerminalDetailsActivity.this,
										"\u542f\u52a8\u5145\u7535\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5", 0);
						try {
							// Dismisses the popup only while the activity is not finishing;
							// exceptions from a detached window are swallowed so the reset above
							// still stands.
							if (!(TerminalDetailsActivity.this == null ||
									TerminalDetailsActivity.this
											.isFinishing())
									&& popupWindow.isShowing()) {

								popupWindow.dismiss();
							}
						} catch (Exception e) {
						}
					} else {
						chargeCountdownHandler.sendMessageDelayed(u, 1000);

					}
					break;
				// Status polling timed out: pending ticks are removed first so no queued tick can
				// redraw the circle after the reset.
				case -1://充电获取状态时间超时
					chargeCountdownHandler.removeMessages(0);
					lockPrice = 0.0f;
					accountType = applyTime;
					// firstLoad goes back to true so the next load is treated as a first load
					// again.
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
							// The wake lock is released only when a popup exists; with no popup
							// this branch leaves it held.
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

	private boolean usePoint = false;

	private boolean isUsePoint = false;

	private LocationRefreshHandler locationHandler = new LocationRefreshHandler(
			this);

	PowerManager.WakeLock wakeLock = null;

	private boolean isHandlerRunning = false;

	// 地锁操作结果轮询，超过15次仍未成功则恢复按钮并提示失败
	@SuppressLint("HandlerLeak")
	Handler lockStatusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// what -1 starts a new polling round by clearing the retry counter before the
				// first poll.
				case -1:
					lockRetryCount = 0;
					sendEmptyMessage(0);
					break;
				case 0:
					// Drops any queued poll so only one poll runs at a time even if several were
					// posted.
					removeMessages(0);
					// After 15 polls without a result, the button is restored by lock state:
					// states 0 and 1 show it, 2 and 3 hide it, any other value leaves visibility
					// as it was.
					if (lockRetryCount >= 15) {
						// lockState must not be null here, since switching on a null String
						// throws.
						switch (lockState) {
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
						lockButton.setEnabled(true);
						// The restored text offers the opposite of the current lock position.
						if (isLockDown) {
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
					// Each poll counts as one retry; request type 11 is expected to post the next
					// poll or stop when the result arrives.
					requestData(false, 11);
					break;
				default:
					break;
			}
		}
	};

	private void showCancelReasons(List<CancelReasonModel> cancelReasonList) {
		cancelReasonDialog = new CancelReasonPopup(this, cancelReasonList);
		// The popup is positioned from cancelAnchorView, so that view must be assigned before the
		// popup is shown.
		cancelReasonDialog.setAnchorView(cancelAnchorView);
		cancelReasonDialog.setOnReasonSubmitListener(new CancelReasonPopup.OnReasonSubmitListener() {

			@Override
			public void onSubmit(String reason, String other) {
				String id = "";
				// The order id comes from the appointment details screen or from the appointment
				// charge model, depending on which view opened the dialog; a missing model or id
				// yields an empty string rather than null.
				if (isAppointmentDetail) {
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

		defaultTextColor = getResources().getColor(
				R.color.textcolor_unable);
		chargeMode = 0;
		carTypeDataList = DbHelper.findAll2(TerminalDetailsActivity.this,
				CarTypeDataModel.class);
		// initView runs before initExtras so views exist when the extras fill them.
		initView();
		initExtras();
		
		PrefStore pref = new PrefStore(this);
		// Cancel reasons are read from the cached JSON; when nothing is cached no cancel-reason
		// popup is created and cancelReasonDialog stays null.
		if(!TextUtils.isEmpty(pref.getString("CANCEL_REASON_JSON", ""))){
			List<CancelReasonModel> reasons = new ArrayList<CancelReasonModel>();
			reasons = JSONObject.parseArray(pref.getString("CANCEL_REASON_JSON", ""), CancelReasonModel.class);
			showCancelReasons(reasons);
		}
		EventTracker.trackEvent(this,
				getString(R.string.id_terminalDetail_show));
		// Keeps the device awake while this screen is open; the countdown timeout path releases
		// it.
		acquireWakeLock();
		initLoadingPopup();
		showReportErrorPopup();
		loadPaymentBrand();
	}

	/**
	 * 启动充电前检查余额，余额不足或需提示充值时弹框，否则直接启动
	 */
	private void checkBalanceAndStartCharge() {
		// With the balance check skipped, timing mode (any mode other than 0 and 2) still requires
		// a valid timing choice before starting; immediate and economy modes start directly.
		if (skipBalanceCheck) {
			if (chargeMode != 0 && chargeMode != 2) {
				if (isTimingValid()) {
					startCharge();
				}
			} else {
				startCharge();
			}
		} else if ("true".equalsIgnoreCase(terminal.getIsMoneyNotEnough())) {
			// Only the personal account blocks on low balance; other accounts fall through to the
			// normal start path.
			if (usePersonalAccount) {
				if (personalAccount != null) {
					// "--" is shown as the balance when the personal account has not been loaded.
					showBalanceNotEnoughDialog(personalAccount.getBalance(), terminal.getCanChargeMoney());
				} else {
					showBalanceNotEnoughDialog("--", terminal.getCanChargeMoney());
				}
			} else if (chargeMode != 0 && chargeMode != 2) {
				if (isTimingValid()) {
					startCharge();
				}
			} else {
				startCharge();
			}
		} else if ("true".equalsIgnoreCase(terminal.getIsHintRecharge()) && usePersonalAccount) {
			if (personalAccount != null) {
				showRechargeHintDialog(personalAccount.getBalance());
			} else {
				showRechargeHintDialog("--");
			}
		} else if (chargeMode != 0 && chargeMode != 2) {
			if (isTimingValid()) {
				startCharge();
			}
		} else {
			startCharge();
		}
	}
}
