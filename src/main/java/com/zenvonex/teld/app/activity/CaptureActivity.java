package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.zxing.Result;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.bean.AccountEnterprise;
import com.zenvonex.teld.app.bean.AccountInfo;
import com.zenvonex.teld.app.bean.AccountPersonal;
import com.zenvonex.teld.app.bean.AccountThird;
import com.zenvonex.teld.app.bean.LockCarInfo;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.StationInfo2;
import com.zenvonex.teld.app.bean.TeldAppBean;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.bean.ThirdAppModel;
import com.zenvonex.teld.app.decode.model.DecodeResult;
import com.zenvonex.teld.app.helper.GuideCaptureDialog;
import com.zenvonex.teld.app.service.HomeKeyDownReceivcer;
import com.zenvonex.teld.app.utils.SpeechResultParser;
import com.zenvonex.teld.app.widget.LoadingDialog;
import com.zenvonex.teld.app.widget.MyCarCircPerView;
import com.zenvonex.teld.app.widget.ScanTipsDialog;
import com.zenvonex.teld.app.widget.VerticalSeekBar;
import com.zenvonex.teld.app.widget.VerticalSeekBarContainer;
import com.zenvonex.teld.app.widget.voice.VoiceWaveView;
import com.zenvonex.teld.app.zxing.camera.CameraManager;
import com.zenvonex.teld.app.zxing.utils.AmbientLightManager;
import com.zenvonex.teld.app.zxing.utils.CaptureActivityHandler;
import com.zenvonex.teld.app.zxing.utils.InactivityTimer;
import com.zenvonex.teld.app.zxing.widget.ViewfinderView;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CaptureActivity extends ActionBarActivity implements View.OnClickListener {

	public interface ConfirmCallback {
		void onConfirm();
	}

	public interface CancelCallback {
		void onCancel();
	}

	/**
	 * Passes decode results back to the activity without holding a strong reference to it.
	 */
	private static class ActivityHandler extends Handler {
		private final WeakReference<CaptureActivity> activityRef;

		public ActivityHandler(CaptureActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CaptureActivity activity = activityRef.get();
			// If the activity has already been collected, the message is silently dropped.
			if (activity != null) {
				switch (msg.what) {
				// A what of 2 must carry a DecodeResult and a what of 3 a zxing Result. The cast
				// fails on any other object type.
				case 2:
					// The loading indicator is hidden before the result is handled, so a handler
					// that shows a new indicator is not undone.
					activity.teldBaseLayout.hideLoading();
					activity.handleDecodeResult((DecodeResult) msg.obj);
					break;
				case 3:
					activity.teldBaseLayout.hideLoading();
					activity.handleScanResult((Result) msg.obj);
					break;
				default:
					break;
				}
			}
		}
	}

	private static enum CurrentPage {
		SCAN_PAGE, VOICE_PAGE
	}

	private TextView nearbyText;
	private ImageView nearbyIcon;
	private TextView flashText;
	private ImageView flashIcon;
	private TextView inputNumberText;
	private ImageView voiceIcon;
	private ImageView arrowLeftView;
	private ImageView arrowRightView;
	private ImageView closeIcon;
	private TextView carModelText1;
	private TextView carModelText2;
	private TextView carModelText3;
	private String carType;
	private List<MyCarListModel> carList;
	private Terminal terminal;
	private ViewfinderView viewfinderView;
	private Uri imageUri;
	// 点击地址气泡后切换电站PopWindow
	private PopupWindow changeStationPopupWindow;
	PopupWindow bottomPopup;
	private PopupWindow loadingPopupWindow;
	private List<StationInfo2> stationList;
	private String payType;
	private int operateCode;
	private String pickedImagePath;
	private AccountInfo accountInfo;
	private List<ThirdAppModel> thirdAppModels;
	HomeKeyDownReceivcer mHomeKeyReceiver;
	private TextView statusText;
	private PopupWindow chargingPopupWindow;
	private LinearLayout loadingLayout;
	private TextView countdownText; // 计时
	private MyCarCircPerView circleProgressView;
	private int countdownRemaining;
	private AccountPersonal personalAccount;
	private int lockRetryCount;
	private View maskView;
	private ImageView microphoneIcon;
	private VoiceWaveView voiceWaveView;
	private View maskView2;
	private Button actionButton;
	// 语音部分控件
	private RelativeLayout voiceLayout;
	private SpeechRecognizer speechRecognizer;
	private TextView recognizedText;
	private LoadingDialog loadingDialog;
	private TextView changeStationText; // 切换电站
	private TextView locationHintText; // 定位提示
	private TextView locationErrorText; // 定位失败
	private TeldCircleImageView stationImage;
	private String pileCode;
	private int pileMode;
	private ScanTipsDialog scanTipsDialog;
	private String terminalCode;
	GuideCaptureDialog guideDialog;
	private String pendingCode;
	private CameraManager cameraManager;
	private CaptureActivityHandler captureHandler;
	private InactivityTimer inactivityTimer;
	private AmbientLightManager beepManager;
	private RelativeLayout rootLayout;
	private RelativeLayout cropView;
	private ImageView flashButton;
	private ImageView hintImage;
	private TextView hintText;
	private String captureType;
	// 添加输入卡号页面
	private RelativeLayout inputLayout;
	private RelativeLayout macPhoneLayout;
	private Button actionButton2;
	private EditText numberEditText;
	private ImageView clearInputIcon;
	private TextView editNumberText;
	private ImageView scanIcon;
	private String androidPayName = "";
	/**
	 * The activity always starts on the scan page.
	 */
	private CurrentPage currentPage = CurrentPage.SCAN_PAGE;
	private SurfaceView previewSurface = null;
	private Rect framingRect = null;
	/**
	 * This is public so that other classes can pause or resume decoding by clearing or setting it.
	 */
	public boolean scanEnabled = true;
	private VerticalSeekBarContainer seekBarContainer = null;
	private VerticalSeekBar seekBar = null;
	private RelativeLayout currentStationLayout = null;
	/**
	 * A value of -1 means nothing is selected yet.
	 */
	int selectedIndex = -1;
	private TeldAppBean appBean = null;
	private int stationIndex = 0;
	// 语音识别的分段结果，按序号保存
	private HashMap<String, String> recognizedResults = new LinkedHashMap<>();
	// 语音指令的拼音关键字
	private List<String> chargePinyinKeywords = new ArrayList<>(Arrays.asList(new String[] { "chongdian", "tongdian", "qidong" }));
	private List<String> lockPinyinKeywords = new ArrayList<>(Arrays.asList(new String[] { "disuo", "dishuo", "dshuo", "dsuo", "desuo",
			"lisuo", "lisu", "liesu", "dishu" }));
	private List<String> terminalPinyinKeywords = new ArrayList<>(Arrays.asList(new String[] { "zhongduan", "zhongzhuan", "xianshi" }));
	private List<String> stationPinyinKeywords = new ArrayList<>(Arrays.asList(new String[] { "dianzhan", "chaxun", "fujin" }));
	private List<String> servicePinyinKeywords = new ArrayList<>(Arrays.asList(new String[] { "lianxi", "kefu" }));
	// 语音指令常被误识别成的同音词
	private List<String> chargeHomophones = new ArrayList<>(Arrays.asList(new String[] { "\u5145\u70b9", "\u51b2\u70b9", "\u4ece\u70b9",
			"\u4ece\u7535" }));
	private List<String> stationHomophones = new ArrayList<>(Arrays.asList(new String[] { "\u70b9\u7ad9", "\u5e97\u6808", "\u5355\u7ad9",
			"\u80c6\u98a4", "\u70b9\u8d5e" }));
	private List<String> terminalHomophones = new ArrayList<>(Arrays.asList(new String[] { "\u4e2d\u65ad", "\u4e2d\u7aef", "\u4e2d\u6bb5",
			"\u4e2d\u77ed", "\u4e2d\u4e13", "\u4e2d\u8f6c", "\u4e2d\u94bb" }));
	private List<String> lockHomophones = new ArrayList<>(Arrays.asList(new String[] { "\u7b2c\u9501", "\u5730\u6240", "\u8fea\u7d22",
			"\u5730\u8bf4", "d\u8bf4", "d\u9501", "d\u6240", "\u7684\u9501", "\u5229\u7d22", "\u7406\u6240",
			"\u4fda\u4fd7", "\u674e\u7d20", "\u674e\u82cf", "\u5217\u4fd7", "\u4f4e\u6240" }));
	private List<String> serviceHomophones = new ArrayList<>(Arrays.asList(new String[] { "\u514b\u670d", "\u514b\u592b", "\u53ef\u5b5a",
			"\u5ba2\u4ed8", "\u514b\u590d" }));
	private boolean delayedSwitch = false;
	private boolean captureFlag = false;
	private String voiceText = "";
	private int progressCount = 0; // 进度计数
	private PowerManager.WakeLock wake = null;
	private boolean hasSurface = false;
	private boolean loadingShowing = false;
	private InitListener recognizerInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			// A nonzero code means the recognizer failed to initialise, and the code is shown in
			// the toast.
			if (code != 0) {
				TeldUtils.showToast(CaptureActivity.this, "\u521d\u59cb\u5316\u5931\u8d25\uff0c\u9519\u8bef\u7801\uff1a" + code, 0);
			}
		}
	};
	/**
	 * This is true until the first query has been made.
	 */
	private boolean firstQuery = true;
	private int countdownMax = 0;
	private float currentAngle = 0.0F;
	private List<AccountEnterprise> enterpriseAccounts = null;
	private List<AccountThird> thirdAccounts = null;
	public LockCarInfo lockCarInfo = null;
	private boolean chargeIdle = true;
	private boolean dataCenterSH = false;
	private RecognizerListener recognizerListener = new RecognizerListener() {
		@Override
		public void onBeginOfSpeech() {
			// Segments from a previous utterance are discarded when new speech begins, so they are
			// not joined into this result.
			recognizedResults.clear();
		}

		@Override
		public void onError(SpeechError error) {
			// The session is cancelled on any error. Only the no-speech code also updates the
			// status text.
			speechRecognizer.cancel();
			// 10118: 没有检测到语音
			if (error.getErrorCode() == 10118) {
				statusText.setText("\u4f60\u597d\u50cf\u6ca1\u6709\u8bf4\u8bdd");
			}
		}

		@Override
		public void onEndOfSpeech() {
			// Listening is stopped with a 200 ms delay rather than immediately.
			stopVoiceListening(200L);
		}

		@Override
		public void onResult(RecognizerResult result, boolean isLast) {
			String text = SpeechResultParser.parseResult(result.getResultString());
			String sn = null;
			try {
				sn = new JSONObject(result.getResultString()).optString("sn");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The segment number comes from the "sn" field. If the JSON cannot be parsed it stays
			// null, and all such segments share the null key, so each overwrites the last. The
			// LinkedHashMap keeps segments in arrival order for joining.
			recognizedResults.put(sn, text);
			// Segments are joined only when the recognizer marks the final result. Partial results
			// just accumulate.
			if (isLast) {
				joinRecognizedText();
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// The reported volume is multiplied by 3 to get the wave height. For example, a volume
			// of 10 draws a height of 30.
			voiceWaveView.setWaveHeight(volume * 3);
		}
	};
	private boolean dataCenterChecked = false;
	/**
	 * These handlers are created during field initialisation, so they bind to the looper of the
	 * thread that constructs the activity.
	 */
	private ActivityHandler resultHandler = new ActivityHandler(this);
	private LocationHandler locationHandler = new LocationHandler(this);
	/**
	 * 启动充电的倒计时：-1 重置并关闭进度弹窗，0 每秒推进一次进度
	 */
	private Handler chargeCountdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1: {
				statusText.setText("");
				// Pending ticks are dropped first. Otherwise a queued tick could run after the
				// reset and restart the countdown from the reset values.
				removeMessages(0);
				currentAngle = 0.0F;
				countdownRemaining = countdownMax;
				chargeIdle = true;
				progressCount = 0;
				if (chargingPopupWindow != null) {
					try {
						// The popup is dismissed only while the activity is still alive. Any
						// exception from dismissing it is swallowed, and in that case
						// releaseWakeLock is skipped.
						if (CaptureActivity.this != null && !CaptureActivity.this.isFinishing()) {
							chargingPopupWindow.dismiss();
						}
						releaseWakeLock();
					} catch (Exception e) {
					}
				}
				break;
			}
			case 0: {
				// Each tick adds the step angle carried in msg.obj and caps the total at 360. For
				// example, a 6.0 step reaches the full circle after 60 ticks. The same step object
				// is passed on to the next message, so the rate never changes within one
				// countdown.
				currentAngle = (Float) msg.obj + currentAngle;
				if (currentAngle > 360.0F) {
					currentAngle = 360.0F;
				}
				// A fresh Message is built because the one being handled is recycled by the looper
				// after handleMessage returns. Re-sending it is not allowed.
				Message next = new Message();
				next.obj = msg.obj;
				next.what = 0;
				circleProgressView.setCurAngelValue(currentAngle);
				countdownRemaining = countdownRemaining - 1;
				progressCount = progressCount + 1;
				countdownText.setText("" + progressCount);
				// When the countdown hits zero the ring is forced full and one more tick is still
				// scheduled. The failure branch below therefore fires one second after the ring
				// completes, unless a -1 reset arrives first.
				if (countdownRemaining == 0) {
					circleProgressView.setCurAngelValue(360.0F);
					chargeCountdownHandler.sendMessageDelayed(next, 1000L);
					break;
				}
				// A negative remaining count means the wait ran out. The counters are reset to
				// their starting values so the next attempt starts clean. No further tick is
				// scheduled, which ends the loop.
				if (countdownRemaining < 0) {
					currentAngle = 0.0F;
					countdownRemaining = countdownMax;
					progressCount = 0;
					statusText.setText("\u542f\u52a8\u5145\u7535\u5931\u8d25");
					TeldUtils.showCustomToast(CaptureActivity.this, "\u542f\u52a8\u5145\u7535\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5", 0,
							com.zenvonex.teld.app.R.drawable.toast_fail);
					try {
						if (CaptureActivity.this != null && !CaptureActivity.this.isFinishing()
								&& chargingPopupWindow.isShowing()) {
							chargingPopupWindow.dismiss();
						}
						break;
					} catch (Exception e) {
						break;
					}
				}
				chargeCountdownHandler.sendMessageDelayed(next, 1000L);
				break;
			}
			default:
				break;
			}
		}
	};
	/**
	 * 地锁操作的轮询：-1 开始轮询，0 查询一次，超过 15 次提示失败
	 */
	@SuppressLint("HandlerLeak")
	Handler lockStatusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1: {
				lockRetryCount = 0;
				sendEmptyMessage(0);
				break;
			}
			case 0: {
				// Clearing queued polls first ensures that at most one poll is ever pending. This
				// holds even if -1 and 0 messages arrive close together.
				removeMessages(0);
				// Polling stops after 15 queries. The count is reset only by a -1 message, so a
				// new lock operation must start with -1.
				if (lockRetryCount >= 15) {
					loadingDialog.dismiss();
					statusText.setText("\u5730\u9501\u64cd\u4f5c\u5931\u8d25");
					showConfirmDialog("\u5730\u9501\u64cd\u4f5c\u5931\u8d25", "\u77e5\u9053\u4e86",
							new ConfirmCallback() {
								@Override
								public void onConfirm() {
								}
							}, Boolean.valueOf(true), "", null);
					break;
				}
				lockRetryCount++;
				// Each poll counts as one attempt before the request is made, whatever its result.
				requestLockInfo(33);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * This returns the decode handler, which may still be null before the camera is opened.
	 */
	public Handler updateTabs() {
		return captureHandler;
	}

	/**
	 * This returns the camera manager, which may be null until it has been created.
	 */
	public CameraManager updateTabSkin() {
		return cameraManager;
	}
}
