/*
 * Runs a charging screen with a scan tab (camera, album image or typed number) and a voice tab
 * whose commands start charging, show a terminal, lower a ground lock, search stations or call
 * service. Each action sends a web call tagged with a request code, and callJsonBack and
 * requestJsonOnError route replies by that code. A terminal reply passes through
 * handleTerminalInfo, an account query when logged in, and handleTerminalResult, which opens the
 * details page or charges via dispatchCharge and sendChargeRequest. Fields such as terminal,
 * pendingTerminalJson, operateCode and stationIndex carry state between steps. Handlers pace
 * camera start-up, location, the charge countdown and lock polling.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.google.zxing.Result;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.customerservice.CustomerServiceActivity;
import com.zenvonex.teld.app.bean.AccountEnterprise;
import com.zenvonex.teld.app.bean.AccountInfo;
import com.zenvonex.teld.app.bean.AccountPersonal;
import com.zenvonex.teld.app.bean.AccountThird;
import com.zenvonex.teld.app.bean.AccountZhima;
import com.zenvonex.teld.app.bean.CarTypeDataModel;
import com.zenvonex.teld.app.bean.CarTypeModel;
import com.zenvonex.teld.app.bean.ChargingStationModel;
import com.zenvonex.teld.app.bean.EntranceBean;
import com.zenvonex.teld.app.bean.LockCarInfo;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.NoPay;
import com.zenvonex.teld.app.bean.RealNameResultModel;
import com.zenvonex.teld.app.bean.StationInfo2;
import com.zenvonex.teld.app.bean.TeldAppBean;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.bean.ThirdAppModel;
import com.zenvonex.teld.app.bean.UserAccountInfo;
import com.zenvonex.teld.app.bean.UserInfo;
import com.zenvonex.teld.app.callback.LocationMapListener;
import com.zenvonex.teld.app.decode.model.DecodeResult;
import com.zenvonex.teld.app.decode.task.DecodeTask;
import com.zenvonex.teld.app.helper.GuideCaptureDialog;
import com.zenvonex.teld.app.libs.photopicker.PhotoPickerActivity;
import com.zenvonex.teld.app.service.HomeKeyDownReceivcer;
import com.zenvonex.teld.app.utils.AccountHelper;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.LocationSettingsHelper;
import com.zenvonex.teld.app.utils.PinyinUtil;
import com.zenvonex.teld.app.utils.SpeechResultParser;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.TeldPayUtils;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.widget.CaptureDialog;
import com.zenvonex.teld.app.widget.ChargingErrorDialog;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.InputTerminalIdDialog;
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
import com.zenvonex.teld.app.zxing.widget.ViewfinderView.ZoomProgressListener;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.callback.RequestCallback;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.image.ImageOptions;
import org.xutils.teld.libs.helper.DiskCacheCallBack;

/**
 * The activity keeps several anonymous Handler subclasses (chargeCountdownHandler,
 * lockStatusHandler and the one built in startPreviewLoop) that hold an implicit reference to it.
 * ActivityHandler and LocationHandler are static and reach it only through a WeakReference.
 */
@SuppressLint("HandlerLeak")
public class CaptureActivity extends ActionBarActivity implements View.OnClickListener {

	/**
	 * Optional hook for the six-argument showConfirmDialog. It runs after that dialog has
	 * dismissed itself on the confirm button, and a null callback is skipped.
	 */
	public interface ConfirmCallback {
		void onConfirm();
	}

	/**
	 * Counterpart hook for the cancel button of the same dialog. It also runs after dismissal, and
	 * null is skipped.
	 */
	public interface CancelCallback {
		void onCancel();
	}

	/**
	 * Passes decode results back to the activity without holding a strong reference to it.
	 */
	private static class ActivityHandler extends Handler {
		/**
		 * Weak, so a decode thread that finishes after the activity is gone cannot keep it alive;
		 * messages arriving then are dropped.
		 */
		private final WeakReference<CaptureActivity> activityRef;

		public ActivityHandler(CaptureActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CaptureActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				// what 2 carries a DecodeResult for an album image handed to DecodeTask together
				// with resultHandler. The loading overlay shown while decoding is hidden before
				// the result is handled.
				case 2:
					activity.teldBaseLayout.hideLoading();
					activity.handleDecodeResult((DecodeResult) msg.obj);
					break;
				// what 3 carries a zxing Result. It takes the same route as an album result and
				// ends in handleScanText with type 2.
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

	/**
	 * Active tab. It is saved in the CAPTURE_PAGE_INDEX preference as 0 for SCAN_PAGE and 1 for
	 * VOICE_PAGE and read back in onCreate. resumeScanPreview restarts the preview and sets
	 * scanEnabled again only on SCAN_PAGE.
	 */
	private static enum CurrentPage {
		SCAN_PAGE, VOICE_PAGE
	}

	/**
	 * Delivers locateStation outcomes on the main thread: what 1 is success and what 0 is failure.
	 * obj is the request code the caller passed, so the follow-up can tell which screen asked.
	 */
	public static class LocationHandler extends Handler {
		private WeakReference<CaptureActivity> activityRef;

		public LocationHandler(CaptureActivity activity) {
			this.activityRef = new WeakReference<CaptureActivity>(activity);
		}

		@Override
		public void handleMessage(Message message) {
			CaptureActivity activity = activityRef.get();
			if(activity != null) {
				// locateStation puts the boxed request code in obj for both outcomes, so this
				// unboxing holds for its messages.
				int trigger = (Integer)message.obj;

				switch(message.what) {
					// Failure: 23 still opens customer service with whatever stationList holds
					// (possibly null). 25 and 29 only warn, and 29 first closes its loadingDialog.
					// 26 turns the voice header into its refresh-location state.
					case 0:
						switch(trigger) {
							case 23:
								activity.teldBaseLayout.hideLoading();
								activity.openCustomerService(activity.stationList);
								break;

							case 25:
								activity.teldBaseLayout.hideLoading();
								activity.showConfirmDialog("获取定位失败，请检查网络或是否允许定位");
								break;
							case 26:
								activity.locationErrorText.setText("定位失败，无法获取当前电站");
								activity.changeStationText.setText("刷新定位");
								activity.changeStationText.setVisibility(View.VISIBLE);
								activity.locationHintText.setVisibility(View.INVISIBLE);
								activity.teldBaseLayout.hideLoading();
								activity.showConfirmDialog("获取定位失败，无法进行语音操作，请检查网络或是否允许定位");
								break;
							case 29:
								activity.loadingDialog.dismiss();
								activity.showConfirmDialog("获取定位失败，请检查网络或是否允许定位");
								break;
						}
						break;

					// Success forwards the same request code to searchStations, and
					// handleStationResult finishes the reply per code. The microphone layout is
					// made visible for every code.
					case 1:
						activity.searchStations(trigger);
						activity.macPhoneLayout.setVisibility(View.VISIBLE);
						break;
				}
			}
		}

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
	/**
	 * Car type ID used for the tips link, for carTypeID in the charge request and for the mileage
	 * lookup. It is set by refreshCarInfo and by the CHANGE_CAR result, and it is empty when the
	 * user chose no car.
	 */
	private String carType;
	private List<MyCarListModel> carList;
	/**
	 * Terminal parsed from the latest detail reply. The account checks, the dialogs, the lock
	 * request and sendChargeRequest all read it, so it describes the most recently queried
	 * terminal.
	 */
	private Terminal terminal;
	private ViewfinderView viewfinderView;
	/**
	 * Photo URI taken from ScanTipsDialog when it closes. A FROM_CAMERA result broadcasts it for
	 * media scanning.
	 */
	private Uri imageUri;
	// 点击地址气泡后切换电站PopWindow
	private PopupWindow changeStationPopupWindow;
	/**
	 * The more menu built by initMorePopup and opened by the third tab. Its dismissal restores the
	 * real tab and the preview.
	 */
	PopupWindow bottomPopup;
	private PopupWindow loadingPopupWindow;
	/**
	 * Nearby stations from searchStations (at most 6 per request) or as returned by the station
	 * details screen. stationIndex selects the current one, and the list is null before any search
	 * has succeeded.
	 */
	private List<StationInfo2> stationList;
	/**
	 * Pay account type computed for the last terminal. 'zhima' shows the extra layout in the
	 * waiting popup, and 'balance' makes the charge confirmation recheck the balance flags.
	 */
	private String payType;
	/**
	 * Request code of the terminal reply being handled (21, 22, 24, 27, 28 or 38). It selects the
	 * branch in handleTerminalResult and the sourceType in openTerminalDetails and
	 * sendChargeRequest, and handleAccountInfoResult reuses it after the account reply.
	 */
	private int operateCode;
	private String pickedImagePath;
	private AccountInfo accountInfo;
	private List<ThirdAppModel> thirdAppModels;
	/**
	 * Registered in onCreate by registerHomeKeyReceiver and unregistered in finish.
	 */
	HomeKeyDownReceivcer mHomeKeyReceiver;
	private TextView statusText;
	private LinearLayout loadingLayout;
	private TextView countdownText; // 计时
	private MyCarCircPerView circleProgressView;
	/**
	 * Seconds left in the charge countdown; every reset path sets it back to countdownMax.
	 */
	private int countdownRemaining;
	private AccountPersonal personalAccount;
	/**
	 * Number of status queries made in the current lock poll; lockStatusHandler gives up once it
	 * reaches 15.
	 */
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
	/**
	 * Pile code of the last terminal. It is sent as pileCode for lock queries and commands and as
	 * terminalCode when charging.
	 */
	private String pileCode;
	/**
	 * SCAVENGING_CHARGE_SET preference, reread on every onResume. For scanned or typed codes (21,
	 * 24, 38), 2 lets the charge start from this screen, while 0 and 1 end on the details page.
	 * Voice requests do not depend on it.
	 */
	private int pileMode;
	private ScanTipsDialog scanTipsDialog;
	/**
	 * Raw scanned or typed text, including an 'XLH:' prefix when present. It is passed on to the
	 * details page, the charging page and the serial-number check.
	 */
	private String terminalCode;
	GuideCaptureDialog guideDialog;
	/**
	 * Raw JSON of the last terminal reply. It is kept while the account query (119) is in flight
	 * and reused by dispatchCharge and by the dialogs that open the details page.
	 */
	private String pendingTerminalJson;
	private CameraManager cameraManager;
	/**
	 * Created by initCamera only after the driver opens, so it is null before the first successful
	 * open; every use checks for null.
	 */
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
	/**
	 * Label set by detectPhoneBrand when a device pay method is reported, otherwise empty. It is
	 * sent to the balance page as curAndroidPay.
	 */
	private String androidPayName = "";
	private CurrentPage currentPage = CurrentPage.SCAN_PAGE;
	private SurfaceView previewSurface = null;
	private Rect framingRect = null;
	/**
	 * Gate for onScanResult. Dialogs clear it through pauseScan when shown and resumeScanPreview
	 * sets it again when they close. The voice tab, the more menu and the guide also clear it.
	 */
	public boolean scanEnabled = true;
	private VerticalSeekBarContainer seekBarContainer = null;
	private VerticalSeekBar seekBar = null;
	private RelativeLayout currentStationLayout = null;
	int selectedIndex = -1;
	private TeldAppBean appBean = null;
	/**
	 * Index of the current station in stationList. New searches reset it to 0, and the station
	 * popups and the details screen result change it.
	 */
	private int stationIndex = 0;
	// 语音识别的分段结果，按序号保存
	private HashMap<String, String> recognizedResults = new LinkedHashMap<>();
	// 语音指令的拼音关键字
	private List<String> chargePinyinKeywords = new ArrayList<>(Arrays.asList(new String[] { "chongdian", "tongdian", "qidong" }));
	/**
	 * The keyword lists are matched with contains against the pinyin of the whole utterance. They
	 * are checked in the order charge, lock, terminal, station, service, so a sentence holding
	 * both a charge and a lock keyword is treated as charging.
	 */
	private List<String> lockPinyinKeywords = new ArrayList<>(Arrays.asList(new String[] { "disuo", "dishuo", "dshuo", "dsuo", "desuo",
			"lisuo", "lisu", "liesu", "dishu" }));
	private List<String> terminalPinyinKeywords = new ArrayList<>(Arrays.asList(new String[] { "zhongduan", "zhongzhuan", "xianshi" }));
	private List<String> stationPinyinKeywords = new ArrayList<>(Arrays.asList(new String[] { "dianzhan", "chaxun", "fujin" }));
	private List<String> servicePinyinKeywords = new ArrayList<>(Arrays.asList(new String[] { "lianxi", "kefu" }));
	// 语音指令常被误识别成的同音词
	private List<String> chargeHomophones = new ArrayList<>(Arrays.asList(new String[] { "\u5145\u70b9", "\u51b2\u70b9", "\u4ece\u70b9",
			"\u4ece\u7535" }));
	/**
	 * The homophone lists only tidy the displayed text. After a keyword has chosen the command,
	 * the first list entry found in the raw text is replaced by the command's proper word.
	 */
	private List<String> stationHomophones = new ArrayList<>(Arrays.asList(new String[] { "\u70b9\u7ad9", "\u5e97\u6808", "\u5355\u7ad9",
			"\u80c6\u98a4", "\u70b9\u8d5e" }));
	private List<String> terminalHomophones = new ArrayList<>(Arrays.asList(new String[] { "\u4e2d\u65ad", "\u4e2d\u7aef", "\u4e2d\u6bb5",
			"\u4e2d\u77ed", "\u4e2d\u4e13", "\u4e2d\u8f6c", "\u4e2d\u94bb" }));
	private List<String> lockHomophones = new ArrayList<>(Arrays.asList(new String[] { "\u7b2c\u9501", "\u5730\u6240", "\u8fea\u7d22",
			"\u5730\u8bf4", "d\u8bf4", "d\u9501", "d\u6240", "\u7684\u9501", "\u5229\u7d22", "\u7406\u6240",
			"\u4fda\u4fd7", "\u674e\u7d20", "\u674e\u82cf", "\u5217\u4fd7", "\u4f4e\u6240" }));
	private List<String> serviceHomophones = new ArrayList<>(Arrays.asList(new String[] { "\u514b\u670d", "\u514b\u592b", "\u53ef\u5b5a",
			"\u5ba2\u4ed8", "\u514b\u590d" }));
	/**
	 * True while the recognizer is listening. Tab changes and the station popup call
	 * stopVoiceListening only when it is set.
	 */
	private boolean delayedSwitch = false;
	/**
	 * Set after a balance dialog is shown and cleared at the start of handleTerminalResult;
	 * openTerminalDetails passes it on as isCapture.
	 */
	private boolean captureFlag = false;
	private String voiceText = "";
	/**
	 * Seconds elapsed since the waiting popup appeared, shown as the countdown text.
	 */
	private int progressCount = 0; // 进度计数
	/**
	 * Partial wake lock taken in onCreate and released on destroy or when the countdown is reset.
	 */
	private PowerManager.WakeLock wake = null;
	private boolean hasSurface = false;
	/**
	 * True while the charge waiting popup is up; its dismiss listener clears it. onScanResult
	 * ignores codes in the meantime.
	 */
	private boolean loadingShowing = false;
	/**
	 * Init code 0 means success. Any other code shows a toast with the code appended, and the
	 * recognizer object is still used afterwards.
	 */
	private InitListener recognizerInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if (code != 0) {
				TeldUtils.showToast(CaptureActivity.this, "\u521d\u59cb\u5316\u5931\u8d25\uff0c\u9519\u8bef\u7801\uff1a" + code, 0);
			}
		}
	};
	/**
	 * True until the voice page or the service button has made its first location request. The
	 * home, lock and recent-apps callbacks set it back, so the next return relocates.
	 */
	private boolean firstQuery = true;
	/**
	 * Seconds the terminal needs to start, parsed from chargeApplyTime. It sizes both the
	 * countdown step and the charge request's read timeout.
	 */
	private int countdownMax = 0;
	/**
	 * Ring angle in degrees, kept between 0 and 360.
	 */
	private float currentAngle = 0.0F;
	/**
	 * Enterprise and third-party account lists copied from the account reply. Both stay null for
	 * logged-out users, and the counting helpers treat null as empty.
	 */
	private List<AccountEnterprise> enterpriseAccounts = null;
	private List<AccountThird> thirdAccounts = null;
	/**
	 * Lock state from the lock info reply (30), read by refreshLockState and sendLockOperate.
	 */
	public LockCarInfo lockCarInfo = null;
	private boolean chargeIdle = true;
	/**
	 * Together with dataCenterChecked, this flag steers one follow-up terminal query to the SH
	 * endpoint; see handleTerminalInfo and queryTerminal.
	 */
	private boolean dataCenterSH = false;
	/**
	 * Feeds recognition events into the voice page. Segments collect in recognizedResults, the
	 * last one triggers handleVoiceResult, and the volume drives the wave view.
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {
		@Override
		public void onBeginOfSpeech() {
			// Segments left from a previous utterance are dropped, so joinRecognizedText only
			// joins this one.
			recognizedResults.clear();
		}

		@Override
		public void onError(SpeechError error) {
			// Cancel ends the session. Only error 10118 changes the status text; every other error
			// leaves it as it was.
			speechRecognizer.cancel();
			// 10118: 没有检测到语音
			if (error.getErrorCode() == 10118) {
				statusText.setText("\u4f60\u597d\u50cf\u6ca1\u6709\u8bf4\u8bdd");
			}
		}

		@Override
		public void onEndOfSpeech() {
			// The end of speech plays the same 200 ms collapse as a manual stop. stopListening
			// lets the recognizer still deliver its results through onResult.
			stopVoiceListening(200L);
		}

		@Override
		public void onResult(RecognizerResult result, boolean isLast) {
			// Each callback carries one segment whose sn field is its sequence number, and the
			// LinkedHashMap keeps insertion order. If sn cannot be read the key is null, which
			// LinkedHashMap allows, and a later null-keyed segment replaces the earlier one.
			String text = SpeechResultParser.parseResult(result.getResultString());
			String sn = null;
			try {
				sn = new org.json.JSONObject(result.getResultString()).optString("sn");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			recognizedResults.put(sn, text);
			// Only the last segment starts command parsing, so partial results are never acted on.
			if (isLast) {
				joinRecognizedText();
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// The volume is tripled for the wave height; for example, volume 10 draws 30.
			voiceWaveView.setWaveHeight(volume * 3);
		}
	};
	/**
	 * Set when a query goes to the SH endpoint and cleared when a query goes to the default one.
	 */
	private boolean dataCenterChecked = false;
	/**
	 * Both static handlers are created with this during field initialisation and hold it weakly.
	 */
	private ActivityHandler resultHandler = new ActivityHandler(this);
	private LocationHandler locationHandler = new LocationHandler(this);
	/**
	 * 启动充电的倒计时：-1 重置并关闭进度弹窗，0 每秒推进一次进度
	 */
	private Handler chargeCountdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main looper. showWaitingPopup posts the first tick, and each tick posts
			// a new Message copying the step, because a delivered Message is recycled and cannot
			// be posted again.
			switch (msg.what) {
			// Reset, sent by handleChargeResult and by requestJsonOnError for 102. removeMessages
			// stops the tick chain, so no timeout toast follows a reply. The popup is dismissed
			// only while the activity is not finishing, and the wake lock is released inside the
			// same null check on the popup.
			case -1: {
				statusText.setText("");
				removeMessages(0);
				currentAngle = 0.0F;
				countdownRemaining = countdownMax;
				chargeIdle = true;
				progressCount = 0;
				if (loadingPopupWindow != null) {
					try {
						if (CaptureActivity.this != null && !CaptureActivity.this.isFinishing()) {
							loadingPopupWindow.dismiss();
						}
						releaseWakeLock();
					} catch (Exception e) {
					}
				}
				break;
			}
			// Tick: obj is the per-second angle step, 360 / countdownMax. With countdownMax 60 the
			// step is 6 degrees; tick 60 leaves remaining at 0, fills the ring and schedules one
			// more tick, and tick 61 drives remaining to -1 and reports a timeout. With
			// countdownMax 0 the float step is infinite, is clamped to 360, and the first tick
			// already times out.
			case 0: {
				currentAngle = (Float) msg.obj + currentAngle;
				if (currentAngle > 360.0F) {
					currentAngle = 360.0F;
				}
				Message next = new Message();
				next.obj = msg.obj;
				next.what = 0;
				circleProgressView.setCurAngelValue(currentAngle);
				countdownRemaining = countdownRemaining - 1;
				progressCount = progressCount + 1;
				countdownText.setText("" + progressCount);
				// At zero the ring is forced to 360, so summed float steps that fall short still
				// close the circle. The extra tick scheduled here is the one that times out if no
				// reply has reset the handler first.
				if (countdownRemaining == 0) {
					circleProgressView.setCurAngelValue(360.0F);
					chargeCountdownHandler.sendMessageDelayed(next, 1000L);
					break;
				}
				// Timeout: the counters return to their start values, so a later popup starts from
				// zero, and the popup is dismissed if it is still showing while the activity is
				// alive.
				if (countdownRemaining < 0) {
					currentAngle = 0.0F;
					countdownRemaining = countdownMax;
					progressCount = 0;
					statusText.setText("\u542f\u52a8\u5145\u7535\u5931\u8d25");
					TeldUtils.showCustomToast(CaptureActivity.this, "\u542f\u52a8\u5145\u7535\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5", 0,
							com.zenvonex.teld.app.R.drawable.toast_fail);
					try {
						if (CaptureActivity.this != null && !CaptureActivity.this.isFinishing()
								&& loadingPopupWindow.isShowing()) {
							loadingPopupWindow.dismiss();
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
			// Sent by handleLockOperationResult once the lock command is accepted. The count
			// restarts and the first status query goes out immediately.
			case -1: {
				lockRetryCount = 0;
				sendEmptyMessage(0);
				break;
			}
			case 0: {
				// Dropping pending polls keeps a single chain running. Queries 1 to 15 are sent,
				// each later one 2 s after handleLockDownResult finds no lowered lock. The 16th
				// tick closes the loading dialog and shows the failure dialog.
				removeMessages(0);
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
				// Request code 33 routes the status reply to handleLockDownResult.
				requestLockInfo(33);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Reused failure dialog for start errors. Its dismiss listener, set in onCreate, restarts the
	 * scan preview.
	 */
	private ChargingErrorDialog captureDialog;

	private ImageView loadingImage, arrowDownView;

	private ImageView arrowUpView2;

	private RelativeLayout zoomControlLayout = null;

	/**
	 * -1 at first; 0 when onCreate found no user, which makes onResume rebuild the car line; 2
	 * after the user leaves to pay an unpaid order.
	 */
	int carLoadState = -1;

	private PopupWindow currentStationPopup;

	private PopupWindow notInRangePopup;

	private ImageView playLightImage; // 打开闪光灯

	/**
	 * Digits taken from the last voice command. They are used to requery by code end and in the
	 * not-found and no-lock messages.
	 */
	private String stationCode = "";

    /**
     * When false, back does nothing once the popups are handled. The charge reply paths set it to
     * true.
     */
    private boolean backEnabled = true;

	private static final int FROM_ALBUM = 35; // 从相册选择图片

	private static final int CHANGE_CAR = 1; // 切换车型

	/**
	 * Request code for the station details screen. Its result carries curStationIndex and
	 * stationDetailChangeList.
	 */
	private static final int REQUEST_CHANGE_STATION = 36;

	private static final int FROM_CAMERA = 999; // 拍照

	private TextView titleTextView;

	private ImageView iconImageView;

	private TextView messageTextView;

	private PopupWindow popupWindow;

	private RelativeLayout contentLayout;

	private ImageView scanImageView;

	private boolean chargeRequesting = true;

	private TextView tipText;

	private int carLoadState1 = 0;

	/**
	 * Returns the decode handler, which is null until initCamera has opened the camera.
	 */
	public Handler getCaptureHandler() {
		return captureHandler;
	}

	/**
	 * Returns the camera manager, which onResume replaces with a new instance each time the camera
	 * starts.
	 */
	public CameraManager getCameraManager() {
		return cameraManager;
	}

	/**
	 * Wires both tabs, reads saved preferences and builds the popups once. The camera itself is
	 * opened later, after layout, by onResume through startPreviewLoop.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_capture);

		// The inactivity timer starts counting now; onPause pauses it and onResume resumes it.
		inactivityTimer = new InactivityTimer(this);
		inactivityTimer.onActivity();

		// 保持屏幕常亮
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The recognizer and voice views are set up before any step that can call locateStation or
		// start listening, because the location and recognizer callbacks write to these views.
		initSpeechRecognizer();
		initVoiceViews();

		previewSurface = (SurfaceView) findViewById(R.id.capture_preview);
		viewfinderView = (ViewfinderView) findViewById(R.id.capture_viewfinder);

		// Pinch zoom in the viewfinder reports its progress here. The seek bar update is posted to
		// a Handler on the calling thread, so it runs after this callback returns.
		viewfinderView.setOnZoomProgressChanged(new ZoomProgressListener() {
			@Override
			public void onZoomProgress(final int progress) {
				Handler updateHander = new Handler();
				updateHander.post(new Runnable() {
					@Override
					public void run() {
						seekBarContainer.setSeekBarProgress(progress);
					}
				});
			}
		});

		rootLayout = (RelativeLayout) findViewById(R.id.capture_container);
		cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
		hintImage = (ImageView) findViewById(R.id.capture_scan_line);
		flashButton = (ImageView) findViewById(R.id.capture_flash);
		flashText = (TextView) findViewById(R.id.capture_flash_txt);
		// loadingImage holds the voice top bar's third button, which toggleFlash keeps selected in
		// step with the flash state.
		loadingImage = (ImageView) findViewById(R.id.voice_topbar_rightbtn3);
		
		arrowDownView = (ImageView) findViewById(R.id.topImage);
		inputLayout = (RelativeLayout) findViewById(R.id.inputNumber);
		voiceLayout = (RelativeLayout) findViewById(R.id.voice_layout);

		actionButton2 = (Button) findViewById(R.id.btn_ok);
		numberEditText = (EditText) findViewById(R.id.edit_txt);
		flashIcon = (ImageView) findViewById(R.id.inputNumberFlash);
		editNumberText = (TextView) findViewById(R.id.captureEditNumberTxt);
		scanIcon = (ImageView) findViewById(R.id.image_sao);
		hintText = (TextView) findViewById(R.id.text_sao);
		voiceIcon = (ImageView) findViewById(R.id.inputNumberImage);
		inputNumberText = (TextView) findViewById(R.id.inputNumberText);
		nearbyIcon = (ImageView) findViewById(R.id.image_nearby);
		nearbyText = (TextView) findViewById(R.id.text_nearby);
		arrowRightView = (ImageView) findViewById(R.id.pullNewUserImage);
		arrowUpView2 = (ImageView) findViewById(R.id.pullNewUserImageEdit);
		carModelText1 = (TextView) findViewById(R.id.carModelTextView1);
		carModelText2 = (TextView) findViewById(R.id.carModelTextView2);
		carModelText3 = (TextView) findViewById(R.id.carModelTextView3);
		// The three car texts are underlined links: login, the tips page and the car picker.
		carModelText1.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
		carModelText1.getPaint().setAntiAlias(true);
		carModelText2.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
		carModelText2.getPaint().setAntiAlias(true);
		carModelText3.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
		carModelText3.getPaint().setAntiAlias(true);
		carModelText1.setOnClickListener(this);
		carModelText2.setOnClickListener(this);
		carModelText3.setOnClickListener(this);
		
		// TELDAPPBEAN3 holds a JSON array, and only its first bean is used. A parse failure leaves
		// appBean null and the banners hidden.
		PrefStore pref = new PrefStore(this);
		String json = pref.getString("TELDAPPBEAN3", "");
		if (!TextUtils.isEmpty(json)) {
			try {
				List<TeldAppBean> list = JSONObject.parseArray(json, TeldAppBean.class);
				if (list != null && list.size() > 0) {
					appBean = list.get(0);
				}
			} catch (Throwable e) {
			}
		}
		
		// With a bean, both banner views become links to its jump URL and load its small image.
		// When Defaults.state is at most 900, the top image is shrunk to 20dp high and the tip
		// text is hidden.
		if (appBean != null) {
			arrowRightView.setVisibility(View.VISIBLE);
			arrowUpView2.setVisibility(View.VISIBLE);
			arrowRightView.setOnClickListener(this);
			arrowUpView2.setOnClickListener(this);
			if (Defaults.state <= 900) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, TeldUtils.dp2px(20f));
				arrowDownView.setLayoutParams(lp);
				findViewById(R.id.tv_tip).setVisibility(View.INVISIBLE);
			}
			loadLittleImage(arrowRightView);
			loadLittleImage(arrowUpView2);
		}
		
		arrowLeftView = (ImageView) findViewById(R.id.cleanImage);

		// Skins 1 and 2 recolour the tab bar; any other value keeps the layout's defaults.
		switch (AppState.skinType) {
		case 1:
			actionButton2.setBackgroundResource(R.drawable.skin1_button_standard_selector);
			nearbyIcon.setBackgroundResource(R.drawable.skin1_capture_other_click);
			scanIcon.setBackgroundResource(R.drawable.skin1_capture_image_scan);
			voiceIcon.setBackgroundResource(R.drawable.skin1_capture_voice_click);
			hintText.setTextColor(getResources().getColor(R.color.skin1));
			break;
		case 2:
			actionButton2.setBackgroundResource(R.drawable.skin2_button_standard_selector);
			nearbyIcon.setBackgroundResource(R.drawable.skin2_capture_other_click);
			voiceIcon.setBackgroundResource(R.drawable.skin2_capture_voice_click);
			scanIcon.setBackgroundResource(R.drawable.skin2_capture_image_scan);
			hintText.setTextColor(getResources().getColor(R.color.skin2));
			break;
		}

		// The clear icon is visible only while the number field has text.
		numberEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(numberEditText.getText().toString()))
					arrowLeftView.setVisibility(View.VISIBLE);
				else
					arrowLeftView.setVisibility(View.INVISIBLE);
			}
		});

		flashButton.setOnClickListener(this);
		flashText.setOnClickListener(this);

		editNumberText.setOnClickListener(this);
		flashIcon.setOnClickListener(this);
		actionButton2.setOnClickListener(this);
		arrowLeftView.setOnClickListener(this);

		// Tab areas: layout_sorting is the scan tab, layout_sortingd the voice tab and
		// layout_position the more menu.
		findViewById(R.id.layout_sorting).setOnClickListener(this);
		findViewById(R.id.layout_sortingd).setOnClickListener(this);
		findViewById(R.id.layout_position).setOnClickListener(this);

		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
		findViewById(R.id.topbar_rightbtn).setOnClickListener(this);
		findViewById(R.id.topbar_rightbtn2).setOnClickListener(this);
		findViewById(R.id.topbar_rightbtn3).setOnClickListener(this);

		findViewById(R.id.voice_topbar_rightbtn).setOnClickListener(this);
		findViewById(R.id.voice_topbar_rightbtn2).setOnClickListener(this);
		findViewById(R.id.voice_topbar_rightbtn3).setOnClickListener(this);
		
		seekBarContainer = (VerticalSeekBarContainer) findViewById(R.id.Scanning_charge);
		seekBar = (VerticalSeekBar) findViewById(R.id.zoom_seekbar);
		// Zoom is applied only when the camera is open and supports it. The viewfinder's zoom
		// value is kept in step, so pinch zoom continues from the same level.
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				if (cameraManager != null && cameraManager.isOpen() && cameraManager.isZoomSupported()) {
					cameraManager.setZoom(progress);
					viewfinderView.setZoomValue(progress);
				}
			}
		});
		
		// The zoom panel starts hidden. seekBarContainer shows it, and initCamera tells it whether
		// zoom is supported.
		zoomControlLayout = (RelativeLayout) findViewById(R.id.zoom_control_layout);
		zoomControlLayout.setVisibility(View.GONE);

		seekBarContainer.setSeekbar(seekBar);
		seekBarContainer.setSeekBarContainer(zoomControlLayout);

		// Callers may ask to check first whether a charge is already running. Request 31 ends in
		// handleChargingState, which moves to ChargingActivity when one is; nothing is sent for
		// logged-out users.
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getBoolean("needChargingFlag", false)) {
			loadChargeInfo(31);
		}

		maskView = findViewById(R.id.popbg);

		// All three popups are built once here and reused, and their content is refreshed each
		// time before they are shown.
		initMorePopup();
		initChangeStationPopup();
		showReportErrorPopup();

		EventTracker.trackEvent(CaptureActivity.this, getString(R.string.id_charge_to_terminal));
		
		// Marks that the car line must be rebuilt once a user is present; onResume does that while
		// carLoadState is still 0.
		if(AppState.userInfo==null){
			carLoadState = 0;
		}
		refreshCarInfo();

		this.skinConfig();

		// A stored page index of 0 or 1 selects the tab; any other value keeps SCAN_PAGE.
		int page = pref.getInt("CAPTURE_PAGE_INDEX", 0);
		if (page == 0) {
			currentPage = CurrentPage.SCAN_PAGE;
		} else if (page == 1) {
			currentPage = CurrentPage.VOICE_PAGE;
		}
		updateTabs();

		// The wake lock is held from here until destroy or the first countdown reset.
		acquireWakeLock();
		initLoadingPopup();
		registerHomeKeyReceiver();
		// One ChargingErrorDialog serves every start failure in handleChargeResult, and dismissing
		// it always restarts the scan preview.
		captureDialog = new ChargingErrorDialog(this);
		captureDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeScanPreview();
			}
		});

		// Queries device pay support asynchronously; the result only sets androidPayName.
		detectPhoneBrand();
	}

	/**
	 * 跳转余额页面
	 */
	private void openWebBalance() {
		// The balance page receives the device pay label found by detectPhoneBrand, which is empty
		// if none was found.
		Bundle bundle = new Bundle();
		bundle.putString("curAndroidPay", androidPayName);
		startNextActivity(bundle, WebVBalanceActivity.class);
	}

	// 初始化声音提示的界面
	private void initVoiceViews() {
		// loadingDialog, created here, is the blocking dialog of the voice lock flow and the
		// location refresh (29). showConfirmDialog closes it whenever a confirm dialog appears.
		loadingDialog = new LoadingDialog(this);
		((Button) findViewById(R.id.voice_topbar_leftbtn)).setOnClickListener(this);
		voiceWaveView = (VoiceWaveView) findViewById(R.id.voice_receive_wave_view);
		maskView2 = findViewById(R.id.macphone_anim);
		recognizedText = (TextView) findViewById(R.id.voiceResultText);
		statusText = (TextView) findViewById(R.id.main_tips);
		statusText.setText("");

		locationErrorText = (TextView) findViewById(R.id.stationNameText);
		// Tapping the station name opens its details only when a real name is shown. The
		// placeholder texts and empty text return early, because stationList may then be empty or
		// null.
		locationErrorText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = ((TextView) v).getText().toString();
				if (TextUtils.equals(text, "正在获取当前电站...") || TextUtils.equals(text, "定位失败，无法获取当前电站") ||TextUtils.equals(text, "您尚未到达充电站") || TextUtils.isEmpty(text)) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("stationId", stationList.get(stationIndex).getId());
				bundle.putString("stationLat",  stationList.get(stationIndex).getLat());
				bundle.putString("stationLon",  stationList.get(stationIndex).getLng());
				bundle.putBoolean("isPersonalTerminal",  stationList.get(stationIndex).isPersonalTerminal());
				startNextActivity(bundle, PlantStationDetailsNewActivity.class);
			}
		});
		
		changeStationText = (TextView) findViewById(R.id.changeStationText);
		changeStationText.setText("切换电站");
		changeStationText.setVisibility(View.INVISIBLE);
		// One view acts as two buttons by its current text: 'switch station' opens the nearby
		// popup, and 'refresh location' relocates with request 26 when online. Any other text,
		// including the empty text set by updateStationView, does nothing.
		changeStationText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String curStatus = ((TextView)v).getText().toString();
				if(TextUtils.equals("切换电站", curStatus)){
					showNearbyStationsPopup();
				}else if(TextUtils.equals("刷新定位", curStatus)){
					if(!TeldUtils.isNetworkConnected(CaptureActivity.this)) {
						showConfirmDialog("获取定位失败，请检查网络或是否允许定位");
					}else {
						// 获取定位
						locateStation(26);
					}
				}
			}
		});

		locationHintText = (TextView) findViewById(R.id.stationNameTextArrow);
		locationHintText.setVisibility(View.INVISIBLE);

		stationImage = (TeldCircleImageView) findViewById(R.id.stationImage);

		actionButton = (Button) findViewById(R.id.voice_revieve_btn);
		actionButton.setOnClickListener(this);
		macPhoneLayout = (RelativeLayout) findViewById(R.id.macphone_layout);
		macPhoneLayout.setVisibility(View.INVISIBLE);

		// The microphone frame animation starts 100 ms later, because an AnimationDrawable started
		// before its view is attached to the window may not run.
		final AnimationDrawable animationDrawable = (AnimationDrawable) maskView2.getBackground();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				animationDrawable.start();

			}
		}, 100);
	}

	// 初始化语音识别
	private void initSpeechRecognizer() {
		// Created once. recognizerInitListener reports init failures, and the parameters are
		// applied right away.
		speechRecognizer = SpeechRecognizer.createRecognizer(this, recognizerInitListener);
		configureRecognizer();
	}

	 /**
     * 开始听讲动画,同时开始监听
     */
	private void startVoiceListening() {
		// Any session still running is cancelled first, so startListening begins clean.
		// delayedSwitch marks listening for the tab and popup handlers.
		delayedSwitch = true;
		showListeningAnimation();
		if (null != speechRecognizer) {
			speechRecognizer.cancel();
			speechRecognizer.startListening(recognizerListener);
		}
	}

	/**
	 * 停止语音监听
	 * @param delay 传给 playScaleAnimation 的时间
	 */
	private void stopVoiceListening(long delay) {
		// stopListening lets the recognizer finish and deliver the utterance already captured,
		// unlike cancel in onError and onDestroy. The collapse animation runs for delay ms.
		if (!TeldUtils.isNetworkConnected(this)) {
			statusText.setText("");
		}
		delayedSwitch = false;
		playScaleAnimation(delay);
		if (null != speechRecognizer) {
			speechRecognizer.stopListening();
		}
	}

	/**
	 * 展示一个语音图标，用一个放大的动画
	 */
	private void showVoiceButton() {
		// Grows the microphone layout from its centre over 200 ms; hideVoiceButton is the exact
		// reverse.
		AnimationSet animSet = new AnimationSet(true);
		ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(200);
		animSet.addAnimation(scale);
		macPhoneLayout.startAnimation(animSet);
	}

	/**
	 * 隐藏一个语音图标，用一个变小的动画
	 */
	private void hideVoiceButton() {
		AnimationSet animSet = new AnimationSet(true);
		ScaleAnimation scale = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(200);
		animSet.addAnimation(scale);
		macPhoneLayout.startAnimation(animSet);
	}

	//显示波纹动画
	private void showListeningAnimation() {
		// The wave view widens from its centre (X 0 to 1, Y fixed) over 200 ms. At its start the
		// microphone shrinks away; at its end the microphone is hidden and the wave stays visible.
		statusText.setText("我正在听，请说话...");
		recognizedText.setText("");
		
		AnimationSet animSet = new AnimationSet(true);
		ScaleAnimation scale = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(200);
		animSet.addAnimation(scale);
		scale.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				macPhoneLayout.setVisibility(View.VISIBLE);
				hideVoiceButton();
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				macPhoneLayout.setVisibility(View.INVISIBLE);
				// 隐藏语音图标，显示波浪
				voiceWaveView.setVisibility(View.VISIBLE);
			}
		});
		voiceWaveView.startAnimation(animSet);
	}

	/** 播放SCALE缩放动画 */
	private void playScaleAnimation(long duration) {
		// 使用Tween方式,设置动画集
		AnimationSet scaleAS = new AnimationSet(true);
		// 设置动画
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// 设置动画的持续时间
		scaleAnimation.setDuration(duration);
		// Reverse of showListeningAnimation: the wave narrows to nothing over duration ms while
		// the microphone grows back, and the wave is hidden when the animation ends.
		scaleAS.addAnimation(scaleAnimation);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				showVoiceButton();
				macPhoneLayout.setVisibility(View.VISIBLE);
				voiceWaveView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				voiceWaveView.setVisibility(View.INVISIBLE);
			}
		});
		voiceWaveView.startAnimation(scaleAS);

	}

	/**
	 * 将识别结果拼成一句话
	 */
	private void joinRecognizedText() {
		// Joins segments in arrival order and hands the sentence to handleVoiceResult. For
		// example, segments '充电' then '012号' give '充电012号'.
		StringBuffer buffer = new StringBuffer();
		for (Iterator<String> iter = recognizedResults.keySet().iterator(); iter.hasNext();) {
			String item = iter.next();
			buffer.append(recognizedResults.get(item));
		}

		handleVoiceResult(buffer.toString());
	}

	/**
	 * 处理语音结果
	 */
	private void handleVoiceResult(String voiceResult) {

		// Commands are found in the pinyin form, so near-sounding characters still match, while
		// the displayed text keeps the original characters. Each branch returns after acting, so
		// at most one command runs per utterance.
		String pinyin = normalizeText(voiceResult);

		// 桩号
		stationCode = "";

		// 电站
		StationInfo2 stationInfo = null;

		// Without a current station nothing happens, not even a status change. This also blocks
		// the nearby and service commands, which do not use the station ID.
		if (stationList != null && stationList.size() > 0) {
			stationInfo = stationList.get(stationIndex);
		} else {
			stationInfo = null;
		}

		if (stationInfo == null) {
			return;
		}

		// 分析结果
		boolean hasCharge = false;
		// Example: if '充电012号' yields pinyin containing 'chongdian', the digits '012' are taken.
		// Being exactly three, they start a lookup by code end with request 22. '充电12' gives only
		// two digits and the not-understood status.
		for (int i = 0, len = chargePinyinKeywords.size(); i < len; i++) {
			if (pinyin.contains(chargePinyinKeywords.get(i))) {
				hasCharge = true;
				stationCode = extractDigits(voiceResult);
				break;
			}
		}

		if (hasCharge) {
			// 使识别结果更加友好
			for (int i = 0, len = chargeHomophones.size(); i < len; i++) {
				// String.replace swaps every occurrence of the first homophone found; the rest of
				// the list is not tried once one matches.
				if (voiceResult.contains(chargeHomophones.get(i))) {
					voiceResult = voiceResult.replace(chargeHomophones.get(i), "充电");
					break;
				}
			}

			recognizedText.setText(voiceResult);

			// A terminal is named by exactly three digits at the current station. Any other
			// length, including none, counts as not understood.
			if (stationCode != null && stationCode.length() == 3) {
				statusText.setText("安全启动充电中...");
				loadTerminalByCodeEnd(stationCode, stationInfo.getId(), 22);
			} else {
				statusText.setText("我好像没有听懂");
			}
			return;
		}

		boolean hasLock = false;
		for (int i = 0, len = lockPinyinKeywords.size(); i < len; i++) {
			if (pinyin.contains(lockPinyinKeywords.get(i))) {
				hasLock = true;
				stationCode = extractDigits(voiceResult);
				break;
			}
		}

		if (hasLock) {
			for (int i = 0, len = lockHomophones.size(); i < len; i++) {
				if (voiceResult.contains(lockHomophones.get(i))) {
					voiceResult = voiceResult.replace(lockHomophones.get(i), "地锁");
					break;
				}
			}

			// After the lock homophone, common mishearings of the lowering verb are also
			// rewritten, every occurrence of each.
			voiceResult = voiceResult.replaceAll("讲下", "降下").replaceAll("将下", "降下").replaceAll("叫下", "降下")
					.replaceAll("将夏", "降下");
			recognizedText.setText(voiceResult);

			// The lock path blocks with a non-cancelable loadingDialog instead of the base loading
			// view, which loadTerminalByCodeEnd skips for 28. The lock flow, or the next confirm
			// dialog shown, closes it.
			if (stationCode != null && stationCode.length() == 3) {
				statusText.setText("地锁降下中...");
				loadingDialog.setTips("地锁正在下降");
				loadingDialog.setCancelable(false);
				loadingDialog.show();
				loadTerminalByCodeEnd(stationCode, stationInfo.getId(), 28);
			} else {
				statusText.setText("我好像没有听懂");
			}

			return;
		}

		boolean hasTerminal = false;
		for (int i = 0, len = terminalPinyinKeywords.size(); i < len; i++) {
			if (pinyin.contains(terminalPinyinKeywords.get(i))) {
				hasTerminal = true;
				stationCode = extractDigits(voiceResult);
				break;
			}
		}

		if (hasTerminal) {
			for (int i = 0, len = terminalHomophones.size(); i < len; i++) {
				if (voiceResult.contains(terminalHomophones.get(i))) {
					voiceResult = voiceResult.replace(terminalHomophones.get(i), "终端");
					break;
				}
			}

			recognizedText.setText(voiceResult);
			if (stationCode != null && stationCode.length() == 3) {
				statusText.setText("显示终端详情");
				loadTerminalByCodeEnd(stationCode, stationInfo.getId(), 27);
			} else {
				statusText.setText("我好像没有听懂");
			}
			return;
		}

		// Station and service commands take no digits, so stationCode stays empty on these paths.
		boolean hasNearby = false;
		for (int i = 0, len = stationPinyinKeywords.size(); i < len; i++) {
			if (pinyin.contains(stationPinyinKeywords.get(i))) {
				hasNearby = true;
				break;
			}
		}

		if (hasNearby) {
			for (int i = 0, len = stationHomophones.size(); i < len; i++) {
				if (voiceResult.contains(stationHomophones.get(i))) {
					voiceResult = voiceResult.replace(stationHomophones.get(i), "电站");
					break;
				}
			}

			statusText.setText("附近电站");
			recognizedText.setText(voiceResult);

			// The search opens unless the current city is known and not marked 'Y' for having
			// stations. An unknown city still opens it, 400 ms later.
			if (LocationHelper.currentCity != null && !TextUtils.equals(LocationHelper.currentCity.getHasStation(), "Y")) {
				TeldUtils.showToast(this, LocationHelper.currentCity.getCityName() + "市暂未建设电站，敬请期待", Toast.LENGTH_SHORT);
			} else {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						openStationSearch();
					}

				}, 400);

			}

			return;
		}

		// The service command ends in a call dialog for AppState.customerServicePhone.
		boolean hasContact = false;
		for (int i = 0, len = servicePinyinKeywords.size(); i < len; i++) {
			if (pinyin.contains(servicePinyinKeywords.get(i))) {
				hasContact = true;
				break;
			}
		}

		if (hasContact) {
			for (int i = 0, len = serviceHomophones.size(); i < len; i++) {
				if (voiceResult.contains(serviceHomophones.get(i))) {
					voiceResult = voiceResult.replace(serviceHomophones.get(i), "客服");
					break;
				}
			}

			recognizedText.setText(voiceResult);
			statusText.setText("联系客服");
			showCallDialog("客服电话：4000-000-000\n7×24小时", AppState.customerServicePhone);
			return;
		}

		// Fallback: any digit run of any length, such as '5' or '0123', asks for terminal details
		// (27). The three-digit rule of the keyword commands does not apply here.
		stationCode = extractDigits(voiceResult);
		if (!TextUtils.isEmpty(stationCode)) {
			recognizedText.setText(voiceResult);

			statusText.setText("显示终端详情");
			loadTerminalByCodeEnd(stationCode, stationInfo.getId(), 27);
			return;
		}

		// Reached only when no keyword matched and no digit was spoken.
		statusText.setText("我好像没有听懂");
		recognizedText.setText(voiceResult);
	}

	/**
	 * 只解析第一段连续的数字
	 */
	private String extractDigits(String text) {
		// Collects the first run of ASCII digits and stops at the first non-digit after it:
		// 'a12b34' gives '12' and 'abc' gives ''. Full-width digits and Chinese numerals are not
		// counted.
		StringBuilder sb = new StringBuilder();

		boolean fullCode = false;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) >= '0' && text.charAt(i) <= '9') {
				sb.append(text.charAt(i));
				fullCode = true;
			} else {
				if (fullCode) {
					break;
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 格式化文本 转成拼音
	 */
	private String normalizeText(String text) {
		// Pinyin of the whole text, which handleVoiceResult matches against the keyword lists.
		return PinyinUtil.toPinyin(text);
	}

	/**
	 * 语音识别参数配置
	 */
	private void configureRecognizer() {
		// Setting PARAMS to null clears any earlier parameters first, so only the values below
		// apply.
		speechRecognizer.setParameter(SpeechConstant.PARAMS, null);
		// 设置听写引擎
		speechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");
		// 设置返回结果格式
		speechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
		// 设置语言
		speechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		// 设置语言区域
		speechRecognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		speechRecognizer.setParameter(SpeechConstant.VAD_BOS, "4000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		speechRecognizer.setParameter(SpeechConstant.VAD_EOS, "700");
		// 设置会话超时时间
		speechRecognizer.setParameter(SpeechConstant.SPEECH_TIMEOUT, "30000");
		speechRecognizer.setParameter("asr_ptt", "0");
		// 设置音频保存路径
		speechRecognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		// The recorded audio is written as a wav file under the external storage root.
		speechRecognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()
				+ "/msc/iat.wav");
	}

	@Override
	public void skinConfig() {

		// Only the scan line image and the crop frame change with the skin; skin 0 and unknown
		// values keep the layout's images.
		switch (AppState.skinType) {
		case 1:
			hintImage.setImageResource(R.drawable.skin1_qr_scan_line);
			cropView.setBackgroundResource(R.drawable.skin1_qr_capture);
			break;
		case 2:
			hintImage.setImageResource(R.drawable.skin2_qr_scan_line);
			cropView.setBackgroundResource(R.drawable.skin2_qr_capture);
			break;
		case 0:
		default:
			break;
		}

	}

	/**
	 * 刷新车型信息
	 */
	public void refreshCarInfo() {

		// Rebuilds the car tip line from login state, saved preferences and AppState.myCarList.
		// While the guide has not been seen, it then shows the guide dialog over the line.
		PrefStore prefStore = new PrefStore(this);
		if (AppState.userInfo != null) {// 登录状态

			// NO_CAR is saved when the user chose to have no car, and it collapses the line to the
			// picker prompt.
			if (prefStore.getBoolean("NO_CAR", false)) {
				carModelText1.setVisibility(View.GONE);
				carModelText2.setVisibility(View.GONE);
				carModelText3.setText("选择车型，查看充电贴士");
			} else {
				carModelText1.setVisibility(View.GONE);

				// The list is AppState.myCarList plus, when OTHER_CARTYPEID is saved, one
				// synthetic entry for a car picked from the other-car list, so that choice
				// survives restarts.
				carList = new ArrayList<MyCarListModel>();

				if (AppState.myCarList != null) {
					carList.addAll(AppState.myCarList);
				}

				carType = prefStore.getString("CAR_TYPE_ID", "");

				if (!TextUtils.isEmpty(prefStore.getString("OTHER_CARTYPEID", ""))) {
					MyCarListModel model = new MyCarListModel();
					model.setCarType(prefStore.getString("OTHER_CARTYPEID", ""));
					model.setCarTypeName(prefStore.getString("OTHER_CARTYPENAME", ""));
					model.setBrandName(prefStore.getString("OTHER_CARNAME", ""));
					model.setCarTypeImg(prefStore.getString("OTHER_CARIMAGE", ""));
					model.setOtherCarModel(true);
					carList.add(model);
				}

				if (carList.size() > 0) {
					// A saved CAR_TYPE_ID that matches an entry wins; otherwise the first entry is
					// used and carType becomes its ID. For example, saved 'B' with entries A and B
					// shows B's tips, while saved 'Z' shows A's. With duplicate IDs the last match
					// sets the text.
					if (TextUtils.isEmpty(carType)) {
						// 默认取第一个
						carModelText2.setText(carList.get(0).getBrandName() + carList.get(0).getCarTypeName() + "充电贴士");
						carModelText3.setText("切换车型");
						carType = carList.get(0).getCarType();
					} else {

						boolean isExist = false;
						for (int i = 0; i < carList.size(); i++) {
							if (carType.equals(carList.get(i).getCarType())) {
								carModelText2.setText(carList.get(i).getBrandName() + carList.get(i).getCarTypeName()
										+ "充电贴士");
								carType = carList.get(i).getCarType();
								isExist = true;
							}
						}

						if (!isExist) {
							// 默认取第一个
							carModelText2.setText(carList.get(0).getBrandName() + carList.get(0).getCarTypeName()
									+ "充电贴士");
							carType = carList.get(0).getCarType();
						}

						carModelText3.setText("切换车型");
					}
				} else {
					carModelText1.setVisibility(View.GONE);
					carModelText2.setVisibility(View.GONE);
					carModelText3.setText("选择车型，查看充电贴士");
				}
			}

		} else {
			// Logged out: only the login prompt is set, and the other two texts keep their layout
			// values.
			carModelText1.setText("登录后查看爱车充电贴士，点我登录");
		}

		// While GUIDE_CAPTURE_TEACH_NEW is unset, a guide dialog covers the car line and blocks
		// scanning. Its callback re-enables scanning, restarts the preview and shows the line.
		// Every call of this method while the flag is unset shows a new guide.
		if (!prefStore.getBoolean("GUIDE_CAPTURE_TEACH_NEW", false)) {
			scanEnabled = false;
			guideDialog = new GuideCaptureDialog(CaptureActivity.this);
			findViewById(R.id.carModelLayout).setVisibility(View.INVISIBLE);
			guideDialog.setTextMessage(carModelText1.getText().toString() + carModelText2.getText().toString()
					+ carModelText3.getText().toString());
			guideDialog.setOnGuideCaptureDialogCallBack(new GuideCaptureDialog.OnGuideCaptureDialogCallBack() {

				@Override
				public void OnGuideCaptureDialogCallBack() {
					scanEnabled = true;
					if (captureHandler != null) {
						captureHandler.sendEmptyMessage(R.id.restart_preview);
					}
					findViewById(R.id.carModelLayout).setVisibility(View.VISIBLE);
				}
			});
			guideDialog.show();
		}

	}

	/**
	 * 加载背景底部一小部分图片
	 * 
	 * @param view
	 */
	private void loadLittleImage(final ImageView view) {
		// The image is first loaded into the view. Only after that succeeds is the cached file
		// read to size both banner views by the image's aspect ratio.
		ImageOptions options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).build();
		ImageLoader.loadImageWithCallback(view, appBean.getLittleImgUrl(), options, new RequestCallback<Drawable>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onSuccess(Drawable drawable) {

				// Invoked with the cached file for the same URL; failure and cancellation leave
				// the views as they are.
				DiskCacheCallBack callBack = new DiskCacheCallBack() {

					@Override
					public void onGetFilePriorFromCache(Object result) {
						showLittleImage((File) result);
					}

					@Override
					public void onFailed(Throwable throwable, boolean onCallback) {

					}

					@Override
					public void onCancelled() {

					}

					/**
					 * 显示底部提示
					 * 
					 * @param result
					 */
					public void showLittleImage(File result) {
						boolean exist = false;

						// A missing file or an undecodable bitmap leaves both views unchanged.
						if (result != null && result.exists()) {
							exist = true;
						}

						if (exist) {
							Bitmap bitmap = BitmapFactory.decodeFile(result.getPath());
							if (bitmap != null) {
								int currentHeight = bitmap.getHeight();
								int currentWidth = bitmap.getWidth();
								int targetHeight = 40;
								// The width keeps the aspect ratio at a 40dp height, in integer
								// arithmetic: a 750x100 bitmap gives 750*40/100 = 300, so 300dp by
								// 40dp. Both views share one LayoutParams centred in the parent.
								int realWidth = currentWidth * targetHeight / currentHeight;

								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
										TeldUtils.dp2px(realWidth), TeldUtils.dp2px(targetHeight));
								layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
								arrowUpView2.setLayoutParams(layoutParams);
								arrowRightView.setLayoutParams(layoutParams);
								arrowUpView2.setVisibility(View.VISIBLE);
								arrowRightView.setVisibility(View.VISIBLE);
							}
						}
					}
				};

				TeldUtils.getCachedImageFile(appBean.getLittleImgUrl(), callBack);
			}

			@Override
			public void onFinished() {

			}
		});

	}

	/**
	 * The home key receiver from onCreate is unregistered before finishing, which also covers back
	 * navigation, since it finishes through this method.
	 */
	@Override
	public void finish() {
		unregisterReceiver(mHomeKeyReceiver);
		super.finish();
	}

	/**
	 * Reopens the camera every time the activity returns and refreshes car data. On the voice page
	 * it locates the station on the first return after launch or after a home, lock or recent-apps
	 * press.
	 */
	@Override
	public void onResume() {
		super.onResume();

		startPreviewLoop();

		// 获取用户已添加车型

		if (AppState.userInfo != null) {
			// Without a cached car list, the list is fetched (101), and its reply refreshes the
			// line. With a cached list, the line is rebuilt only while carLoadState is still 0.
			if (AppState.myCarList == null) {
				loadCarCertification();
			} else if (carLoadState == 0) {
				// 初始化车型
				this.refreshCarInfo();
			}
		}

		// Offline, the voice header shows the location failure at once instead of trying. Online,
		// request 26 locates, searches and then starts listening.
		if (currentPage == CurrentPage.VOICE_PAGE && firstQuery) {
			firstQuery = false;
			if (!TeldUtils.isNetworkConnected(this)) {
				statusText.setText("");
				locationErrorText.setText("定位失败，无法获取当前电站");
				changeStationText.setText("刷新定位");
				changeStationText.setVisibility(View.VISIBLE);
				locationHintText.setVisibility(View.INVISIBLE);
				teldBaseLayout.hideLoading();
				showConfirmDialog("获取定位失败，无法进行语音操作，请检查网络或是否允许定位");
			} else {
				// 语音
				locateStation(26);
			}
		}

		// Reread on every resume, so a changed preference applies to the next terminal reply.
		pileMode = new PrefStore(this).getInt("SCAVENGING_CHARGE_SET", 0);
	}

    /**
     * Starts the camera once the layout is measured, using a throwaway Handler as a small two-step
     * state machine.
     */
    private void startPreviewLoop() {
        inactivityTimer.onResume();
        // 预览部件动画
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // what 0 polls every 50 ms until rootLayout has a width, because
                        // calculateFramingRect divides by it. On the voice page the layout is
                        // hidden, and the loop moves on at once.
                        if (rootLayout.getWidth() <= 0
                                && currentPage == CurrentPage.SCAN_PAGE) {
                            this.sendEmptyMessageDelayed(0, 50);
                        } else {
                            this.sendEmptyMessage(1);
                        }
                        break;
                    case 1:
                        // what 1 posts the start so it runs after this message. A new
                        // CameraManager, light manager and scan line animation are created on
                        // every resume.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                initCamera(previewSurface.getHolder());
                                beepManager = new AmbientLightManager(
                                        CaptureActivity.this);
                                startScanAnimation();
                            }
                        });
                        break;
                }
            }
        }.sendEmptyMessage(0);
    }

    /**
     * 启动扫描动画
     */
    private void startScanAnimation() {
        // Moves the scan line from the top of its parent to 90% of the parent height in 4500 ms,
        // restarting forever; stopScanning clears it.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(1500 * 3);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        hintImage.startAnimation(animation);
    }

    /**
     * Everything opened in onResume is closed here while the activity is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopScanning();
    }

    /**
     * Shared by onPause and onDestroy. The flash controls are reset to off together with closing
     * the camera, so the next resume starts with the light shown as off.
     */
    private void stopScanning() {
        hintImage.clearAnimation();
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
        }
        inactivityTimer.onPause();
        if (null != beepManager)
            beepManager.close();
        loadingImage.setSelected(false);
        flashText.setText("开灯");
        editNumberText.setText("开灯");
        flashButton.setSelected(false);
        flashIcon.setSelected(false);
        // closeDriver failures are ignored, for example when the camera never opened.
        try {
            cameraManager.closeDriver();
        } catch (Exception ex) {

        }
    }

    /**
     * The recognizer is cancelled rather than stopped, so the pending utterance is discarded.
     */
    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        stopScanning();
        releaseWakeLock();
        if (null != speechRecognizer) {
            speechRecognizer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Entry point for live camera results. Codes are ignored while scanEnabled is false or the
     * countdown popup is up. Otherwise the device beeps and, 200 ms later on captureHandler, the
     * terminal is queried as type 1; with no captureHandler the result is dropped after the beep.
     */
    public void onScanResult(final Result result, Bundle bundle) {
        if (scanEnabled && !loadingShowing) {
            inactivityTimer.onActivity();
            beepManager.playBeepSoundAndVibrate();
            if (captureHandler != null) {
                captureHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // 处理扫描结果
                            handleScanText(result.getText(), 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 200);
            }

        }
    }

    /**
     * 处理扫描结果
     */
    @SuppressWarnings("deprecation")
    private void handleScanText(String result, int type) {
        // terminalCode keeps the raw text even when it is empty. Type 1 is a live camera scan
        // (request 21) and type 2 an image or handler result (request 24); any other type does
        // nothing.
        terminalCode = result;
        if (TextUtils.isEmpty(result)) {
            TeldUtils.showToast(this, "扫描结果不合法", Toast.LENGTH_SHORT);
            if (captureHandler != null) {
                captureHandler.sendEmptyMessage(R.id.restart_preview);
            }
        } else {
            if (type == 1) {
                queryTerminal(result, 21);
            } else if (type == 2){
                queryTerminal(result, 24);
            }
        }
    }

    /**
     * 查询终端详情
     *
     * @param terminalCode 以XLH:开头时另行处理
     */
    private void queryTerminal(String terminalCode, int code) {
        // Offline, a camera scan opens the scan tips dialog, and an image scan warns and drops the
        // loading view after 300 ms. Any other code does nothing here.
        if (TeldUtils.isNetworkConnected(this) == false) {
            if (code == 21) {
                showImagePicker();
            } else if (code == 24) {
                TeldUtils.showToast(this, "网络在开小差，检查后再试吧",
                        Toast.LENGTH_SHORT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        teldBaseLayout.hideLoading();
                    }
                }, 300);
            }

        } else {
            // 'XLH:' codes are personal pile serial numbers and go through the login, real-name
            // and serial checks instead of a terminal query.
            if (terminalCode != null && terminalCode.startsWith("XLH:")) {
                checkRealNameAndBind(terminalCode);
                return;
            }
            setAnimLoadingFlag(true);
            setAnimProsgressFlag(true);
            WebHelper wh = new WebHelper();

            // The flag pair routes one query to the SH endpoint. dataCenterSH true with
            // dataCenterChecked false switches to it and marks it checked; any other combination
            // clears the mark and uses the default base URL. So after an SH reply the requery goes
            // to SH, and the query after that returns to the default.
            if (dataCenterSH == true && !dataCenterChecked) {
                dataCenterChecked = true;
                wh.setServiceIp("https://basesg.example/");
                wh.setShangHaiFlag(true);
            } else {
                dataCenterChecked = false;
                wh.setServiceIp(UrlConfig.basesgUrl);
            }
            wh.setModule("api/invoke?SID=BaseApi-App0304_GetTerminalDetails");

            wh.setMethod(WebHelper.WebMethod.POST);
            wh.setNeedSIDFlag(2);
            // Camera and image scans wait up to 15 s to connect and to read.
            if (code == 21
                    || code == 24) {
                wh.setConnTimeOut(15000);
                wh.setReadTimeOut(15000);
            }
            try {
                Map<String, String> paramMaps;
                List<WebParam> lwp;
                paramMaps = new HashMap<>();
                // The fields are sent as one JSON string under the 'param' form field, and any
                // failure while building is swallowed.
                paramMaps.put("pillCode", terminalCode);
                paramMaps.put("plateform", "app");
                lwp = new ArrayList<WebParam>();
                JSONObject paramJosnObj = new JSONObject();
                paramJosnObj.putAll(paramMaps);
                lwp.add(new WebParam("param", paramJosnObj.toJSONString()));
                connWebService(wh, lwp, code);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 通过终端码尾号查询终端完整信息
     */
    private void loadTerminalByCodeEnd(String terminalCodeEnd, String stationId, int code) {
        // Voice lookups by the last digits of a terminal code at one station. Request 28 keeps the
        // voice lock's own loadingDialog, so the base loading view is shown only for other codes.
        if (code != 28) {
            setAnimLoadingFlag(true);
            setAnimProsgressFlag(true);
            teldBaseLayout.showLoading();
        }
        WebHelper wh = new WebHelper();

        // Same SH routing as queryTerminal, so a voice requery after an SH reply also goes to the
        // SH endpoint.
        if (dataCenterSH == true && !dataCenterChecked) {
            dataCenterChecked = true;
            wh.setServiceIp("https://basesg.example/");
            wh.setShangHaiFlag(true);
        } else {
            dataCenterChecked = false;
            wh.setServiceIp(UrlConfig.basesgUrl);
        }
        wh.setModule("api/invoke?SID=BaseApi-App0307_TerminalDetailsByCodeEnd");
        wh.setMethod(WebHelper.WebMethod.POST);
        wh.setNeedSIDFlag(2);
        try {
            Map<String, String> paramMaps;
            List<WebParam> lwp;
            paramMaps = new HashMap<>();
            paramMaps.put("terminalCodeEnd", terminalCodeEnd);
            paramMaps.put("stationID", stationId);
            paramMaps.put("plateform", "app");
            lwp = new ArrayList<WebParam>();
            JSONObject paramJosnObj = new JSONObject();
            paramJosnObj.putAll(paramMaps);
            lwp.add(new WebParam("param", paramJosnObj.toJSONString()));
            connWebService(wh, lwp, code);
        } catch (Exception e) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Asks whether the user already has a charge running; handleChargingState handles the reply
     * (31).
     */
    private void loadChargeInfo(int requestCode) {
        if (AppState.userInfo == null) {
            return;
        }
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-ChargeInfo");
        webHelper.setNeedSIDFlag(1);
        webHelper.setMethod(WebHelper.WebMethod.POST);

        List<WebParam> wpl = new ArrayList<>();
        wpl.add(new WebParam("merchantCode", ""));

        WebListAsset webListAsset = new WebListAsset(this, wpl, webHelper,
                requestCode);
        connWebService(webListAsset);

    }

    /**
     * Per-code recovery after a failed call: 21 offers the scan tips dialog, 24 warns, and 102
     * stops the countdown and re-enables back. 23 still opens customer service with any stations
     * held. Every code except 21, 23 and 24 then also goes to the base class handler.
     */
    @Override
    public void requestJsonOnError(int requestCode, WebListAsset webAsset) {
        teldBaseLayout.hideLoading();
        teldBaseLayout.hideLoading();
        loadingDialog.dismiss();
        if (requestCode == 21) {
            showImagePicker();
        } else if (requestCode == 24) {
            TeldUtils.showToast(this, "网络在开小差，检查后再试吧",
                    Toast.LENGTH_SHORT);
        } else if (requestCode == 102) {
            chargeCountdownHandler.sendEmptyMessage(-1);
            backEnabled = true;
        }
        if (requestCode != 21
                && requestCode != 24) {
            if (requestCode == 23) {
                openCustomerService(stationList);
            } else {
                super.requestJsonOnError(requestCode, webAsset);
            }
        }
    }

    /**
     * Routes each reply by the request code it was sent with. All terminal lookups (21, 22, 24,
     * 27, 28, 38) share handleTerminalInfo, which stores the code in operateCode; station searches
     * pass theirs as a parameter.
     */
    @Override
    public void callJsonBack(String json, int code) {
        switch (code) {
            case 30:
                handleLockInfo(json);
                break;
            case 32:
                handleLockOperationResult(json);
                break;
            case 33:
                handleLockDownResult(json);
                break;
            case 200:
                handleAccountInfo(json);
                break;
            case 102:
                handleChargeResult(json);
                break;
            case 107:
                handleChargeCheck(json);
                break;
            case 31:
                handleChargingState(json);
                break;
            case 21:
            case 24:
            case 22:
            case 27:
            case 28:
            case 38:
                handleTerminalInfo(json, code);
                break;
            case 23:
                handleStationResult(json, 23);
                break;
            case 25:
                handleStationResult(json, 25);
                break;
            case 26:
                handleStationResult(json, 26);
                break;
            case 29:
                handleStationResult(json, 29);
                break;

            case 45:
                handleRealNameResult(json);
                break;
            case 44:
                handleSerialNumberResult(json);
                break;
            case 119:
                handleAccountInfoResult(json);
                break;
            // Car certification reply: on failure the old AppState.myCarList stays, and the car
            // line is refreshed either way.
            case 101:
                BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    List<MyCarListModel> myCarListModels = JSONObject.parseArray(
                            baseBean.getData(), MyCarListModel.class);
                    AppState.myCarList = myCarListModels;
                }

                refreshCarInfo();
                break;
            case 210:
                handleOrderCheck(json);
                break;
            default:
                break;
        }
    }

    //是否有失败订单
    private void handleOrderCheck(String json){
        // Reply to the last failed-order lookup (210) made by openOptionReceive.
        BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            // A null data field or an empty object means there is no failed order.
            if (baseBean.getData() == null) {
                showNoFailedOrderDialog();
            } else {
                JSONObject jsonObject = JSONObject.parseObject(baseBean.getData());
                if(jsonObject.size()>0){
                    // Both orderCode and orderID must be non-empty. The order code is sent under
                    // the key 'stationId', and the station name comes from stationList, which
                    // openOptionReceive found non-empty before sending this request. The car name
                    // comes from getBrandAndTypeName.
                    if(!TextUtils.isEmpty(jsonObject.get("orderCode").toString())&&!TextUtils.isEmpty(jsonObject.get("orderID")
                            .toString())){
                        Bundle bundle = new Bundle();
                        bundle.putString("type",captureType);
                        bundle.putString("stationId",jsonObject.get("orderCode").toString());
                        bundle.putString("stationName", stationList.get(stationIndex).getName());
                        bundle.putString("carTypeName", getBrandAndTypeName(carType));
                        startNextActivity(bundle, OptionReceiveActivity.class);
                    }else{
                        showNoFailedOrderDialog();
                    }
                }else{
                    showNoFailedOrderDialog();
                }
            }
        } else {
            TeldUtils.showToast(CaptureActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT,R.drawable.toast_fail);
        }
    }

    //显示无失败订单
    private void showNoFailedOrderDialog(){
        // Single-button dialog; both callbacks only dismiss it.
        final ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);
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

    //车型认证
    private void loadCarCertification(){
        // Fetches the user's certified cars (101) with the loading animations off. The user ID
        // goes into the query string wrapped in single quotes.
        if (AppState.userInfo == null) {
            return;
        }
        setAnimLoadingFlag(false);
        setAnimProsgressFlag(false);
        WebHelper wh = new WebHelper();
        wh.setServiceIp(UrlConfig.atmsApiUrl);
        wh.setModule("api/invoke?SID=ATMSSG-GetCarCertificationInfoByUserID"
                + "&operatorID=" + "" + "&userID='"
                + AppState.userInfo.getUserID() + "'");
        wh.setMethod(WebHelper.WebMethod.POST);
        wh.setNeedSIDFlag(1);

        ArrayList<WebParam> lwp = new ArrayList<WebParam>();
        connWebService(new WebListAsset(this, lwp, wh,
                101));

    }

    /**
     * A non-empty list marks the user as charging ('0') and opens ChargingActivity; an empty one
     * marks '1'. Failed replies go to checkResponse.
     */
    private void handleChargingState(String json) {
        BaseBean bean = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(bean.getState(), "1") == true) {
            List<ChargingStationModel> csmList = com.alibaba.fastjson.JSONObject
                    .parseArray(bean.getData(), ChargingStationModel.class);
            if (csmList != null && csmList.size() > 0 == true) {
                AppState.userInfo.setChargingState("0");// 充电中
                startNextActivity(null, ChargingActivity.class, true);
            } else {
                AppState.userInfo.setChargingState("1");// 未充电
            }
        } else {
            TeldAppUtils.checkResponse((TeldBaseActivity) this, json);
        }
    }

    /**
     * 初始化二维码摄像头
     *
     * @param surfaceHolder 预览窗口
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // Failures to open the camera show a dialog instead of throwing. Only a null holder
        // throws, and it does so at once.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // 打开相机
        cameraManager = new CameraManager(this);
        // A new CameraManager is created on every call and handed to the viewfinder, which reads
        // zoom and frame data from it.
        viewfinderView.setCameraManager(cameraManager);
        // 相机已打开时不再重复初始化
        if (cameraManager.isOpen()) {
            return;
        }
        Exception error = null;
        try {
            cameraManager.openDriver(surfaceHolder);
            // The decode handler is created only once the driver has opened.
            captureHandler = new CaptureActivityHandler(this, cameraManager,
                    768);
            // The framing rect is computed only on the scan page, where rootLayout is visible and
            // has a non-zero size to divide by.
            if (currentPage == CurrentPage.SCAN_PAGE) {
                calculateFramingRect();
            }
            seekBarContainer.setZoomSupported(cameraManager.isZoomSupported());
        } catch (IOException ioe) {
            error = ioe;
        } catch (RuntimeException e) {
            error = e;
        }
        if (error != null) {
            showCameraError();
        }

    }

    /**
     * 显示相机错误
     */
    private void showCameraError() {
        // Shown for an IOException or RuntimeException from opening the camera; both buttons only
        // dismiss it.
        final ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);
        dialog.lockWithConfirmText("确定");
        dialog.setLocked(true);
        dialog.setDescription("相机打开出错，请稍后重试");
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
     * 计算扫描情况矩形边框
     */
    private void calculateFramingRect() {
        // Camera x and y are swapped for portrait, and paddingTop holds the crop view's x while
        // paddingLeft holds its y minus the status bar. Example: a 1920x1080 camera gives width
        // 1080 and height 1920. With a 1080x1920 root, the crop view at window (240, 500), a 60
        // status bar and a 600x600 crop, the rect is left 240, top 440, right 840, bottom 1040.
        int width = cameraManager.getCameraResolution().y;
        int height = cameraManager.getCameraResolution().x;
        int[] location = new int[2];
        cropView.getLocationInWindow(location);
        int paddingTop = location[0];
        int paddingLeft = location[1] - this.getStatusBarHeight();
        int rectWidth = cropView.getWidth();
        int rectHeight = cropView.getHeight();
        int rootLayoutWidth = rootLayout.getWidth();
        int rootLayoutHeight = rootLayout.getHeight();
        // Each window offset and size is scaled by camera size over root size, so the rect is in
        // camera pixels.
        int left = paddingTop * width / rootLayoutWidth;
        int top = paddingLeft * height / rootLayoutHeight;
        int right = rectWidth * width / rootLayoutWidth;
        int bottom = rectHeight * height / rootLayoutHeight;

        framingRect = new Rect(left, top, left + right, top + bottom);
    }

    /**
     * Reads the internal status_bar_height resource by reflection. Any failure returns 0, which
     * leaves the framing rect's top unadjusted for the bar.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    /**
     * 开关闪光
     */
    protected void toggleFlash() {
        // Toggles the torch. flashButton's selected state is the source of truth, and the other
        // two flash views and both texts follow it.
        try {
            PackageManager pm = getPackageManager();
            if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                // 当前设备不支持闪光灯
                TeldUtils.showToast(this, "闪光灯打开异常，请稍后重试",
                        Toast.LENGTH_LONG);
                return;
            }
            if (flashButton.isSelected() == false) {
                flashText.setText("关灯");
                editNumberText.setText("关灯");
                cameraManager.openFlashLight();
                flashButton.setSelected(true);
                flashIcon.setSelected(true);
                loadingImage.setSelected(true);
            } else {
                flashText.setText("开灯");
                editNumberText.setText("开灯");
                cameraManager.closeFlashLight();
                flashButton.setSelected(false);
                flashIcon.setSelected(false);
                loadingImage.setSelected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TeldUtils.showToast(this, "闪光灯打开异常，请稍后重试",
                    Toast.LENGTH_LONG);
            flashText.setText("开灯");
            editNumberText.setText("开灯");
            flashButton.setSelected(false);
            flashIcon.setSelected(false);
            loadingImage.setSelected(false);
        }
    }

    /**
     * 更新选项卡
     */
    private void updateTabs() {
        // Applies the current tab's colours and visibility without touching the camera or the
        // recognizer. It runs at startup and after the popups and dialogs that highlighted the
        // more tab.
        if (currentPage == CurrentPage.VOICE_PAGE) {// 切换到语音页面
            switch (AppState.skinType) {
                case 1:
                    voiceIcon.setBackgroundResource(R.drawable.skin1_capture_voice_input);
                    inputNumberText.setTextColor(getResources().getColor(R.color.skin1));
                    break;
                case 2:
                    voiceIcon.setBackgroundResource(R.drawable.skin2_capture_voice_input);
                    inputNumberText.setTextColor(getResources().getColor(R.color.skin2));
                    break;
            }
            scanIcon.setBackgroundResource(R.drawable.capture_image_scan_press);
            hintText.setTextColor(getResources().getColor(R.color.textcolor_light));
            nearbyIcon.setBackgroundResource(R.drawable.capture_voice_otheroper_press);
            nearbyText.setTextColor(getResources().getColor(R.color.textcolor_light));
            rootLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.VISIBLE);
            scanEnabled = false;
        } else if (currentPage == CurrentPage.SCAN_PAGE) {// 切换到扫码页面
            switch (AppState.skinType) {
                case 1:
                    scanIcon.setBackgroundResource(R.drawable.skin1_capture_image_scan);
                    hintText.setTextColor(getResources().getColor(R.color.skin1));
                    break;
                case 2:
                    scanIcon.setBackgroundResource(R.drawable.skin2_capture_image_scan);
                    hintText.setTextColor(getResources().getColor(R.color.skin2));
                    break;
            }
            voiceIcon.setBackgroundResource(R.drawable.capture_voice_input_press);
            inputNumberText.setTextColor(getResources().getColor(R.color.textcolor_light));
            nearbyIcon.setBackgroundResource(R.drawable.capture_voice_otheroper_press);
            nearbyText.setTextColor(getResources().getColor(R.color.textcolor_light));
            rootLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            scanEnabled = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Scan tab: it is highlighted, the camera layout is shown, decoding restarts, any
            // listening stops, and index 0 is saved.
            case R.id.layout_sorting:
                switch (AppState.skinType) {
                    case 1:
                        scanIcon.setBackgroundResource(R.drawable.skin1_capture_image_scan);
                        hintText.setTextColor(getResources().getColor(R.color.skin1));
                        break;
                    case 2:
                        scanIcon.setBackgroundResource(R.drawable.skin2_capture_image_scan);
                        hintText.setTextColor(getResources().getColor(R.color.skin2));
                        break;
                }
                HashMap<String, String> scanMap = new HashMap<String, String>();
                scanMap.put("source", "scan");
                EventTracker.trackEventWithParams(this, getString(R.string.id_charge_to_terminal), scanMap);
                voiceIcon.setBackgroundResource(R.drawable.capture_voice_input_press);
                inputNumberText.setTextColor(getResources().getColor(R.color.textcolor_light));
                nearbyIcon.setBackgroundResource(R.drawable.capture_voice_otheroper_press);
                nearbyText.setTextColor(getResources().getColor(R.color.textcolor_light));
                rootLayout.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.GONE);
                // The preview restart is sent only when the camera handler exists.
                if (captureHandler != null) {
                    captureHandler.sendEmptyMessage(R.id.restart_preview);
                }
                if (delayedSwitch) stopVoiceListening(200L);
                scanEnabled = true;
                currentPage = CurrentPage.SCAN_PAGE;
                new PrefStore(this).putInt("CAPTURE_PAGE_INDEX", 0).commit();
                break;
            // Voice tab: the voice layout is shown and scanning stops.
            case R.id.layout_sortingd:
                switch (AppState.skinType) {
                    case 1:
                        voiceIcon.setBackgroundResource(R.drawable.skin1_capture_voice_input);
                        inputNumberText.setTextColor(getResources().getColor(R.color.skin1));
                        break;
                    case 2:
                        voiceIcon.setBackgroundResource(R.drawable.skin2_capture_voice_input);
                        inputNumberText.setTextColor(getResources().getColor(R.color.skin2));
                        break;
                }
                scanIcon.setBackgroundResource(R.drawable.capture_image_scan_press);
                hintText.setTextColor(getResources().getColor(R.color.textcolor_light));
                nearbyIcon.setBackgroundResource(R.drawable.capture_voice_otheroper_press);
                nearbyText.setTextColor(getResources().getColor(R.color.textcolor_light));
                rootLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
                scanEnabled = false;
                currentPage = CurrentPage.VOICE_PAGE;
                
                // Offline, the voice tab opens in its location-failed state with a dialog, and the
                // page index is not saved.
                if(!TeldUtils.isNetworkConnected(this)){
                	statusText.setText("");
                    locationErrorText.setText("定位失败，无法获取当前电站");
                    changeStationText.setText("刷新定位");
                    changeStationText.setVisibility(View.VISIBLE);
                    locationHintText.setVisibility(View.INVISIBLE);
                    teldBaseLayout.hideLoading();
                    showConfirmDialog("获取定位失败，无法进行语音操作，请检查网络或是否允许定位");
                    break;
                }
                
                // Stations already held are shown without a new request. Otherwise request 26
                // locates, searches and then starts listening.
                if(stationList != null && stationList.size() > 0) {
                    updateStationView();
                }else{
                    locateStation(26);
                }
                new PrefStore(this).putInt("CAPTURE_PAGE_INDEX", 1).commit();
                break;
            	
            // More tab: only this tab is highlighted while its popup is open. The popup's dismiss
            // listener calls updateTabs and restores the real tab.
            case R.id.layout_position:
        		switch (AppState.skinType) {
        	        case 1:
        	        	nearbyIcon.setBackgroundResource(R.drawable.skin1_capture_voice_otheroper);
        	        	nearbyText.setTextColor(getResources().getColor(R.color.skin1));
        	        	break;
        	        case 2:
        	        	nearbyIcon.setBackgroundResource(R.drawable.skin2_capture_voice_otheroper);
        	        	nearbyText.setTextColor(getResources().getColor(R.color.skin2));
        	        	break;
        		}
        		
				scanIcon.setBackgroundResource(R.drawable.capture_image_scan_press);
                hintText.setTextColor(getResources().getColor(R.color.textcolor_light));
                voiceIcon.setBackgroundResource(R.drawable.capture_voice_input_press);
            	inputNumberText.setTextColor(getResources().getColor(R.color.textcolor_light));
                scanEnabled = false;
                fadeView(maskView, 0.0f, 1.0f);
                // The popup is anchored bottom right, 84dp above the bottom edge.
                bottomPopup.showAtLocation(seekBarContainer, Gravity.BOTTOM | Gravity.RIGHT, 0, TeldUtils.dp2px(84.0f));
                if(delayedSwitch) stopVoiceListening(200L);
                break;
            case R.id.voice_topbar_leftbtn:
            case R.id.topbar_leftbtn:
                this.onBackPressed();
                break;
            case R.id.carModelTextView1:
                startNextActivity(null, LoginActivity.class);
                break;
            case R.id.carModelTextView2:
                Bundle bundleTips = new Bundle();
                // The v parameter carries the current time, so each visit has a distinct URL.
                String pramTips = "?carTypeID=" + carType + "&v=" + System.currentTimeMillis();
                bundleTips.putString("loadUrl", UrlConfig.tipsChargeUrl + pramTips);
                startNextActivity(bundleTips, WebViewActivity.class);
                break;
            case R.id.carModelTextView3:
                Bundle bundle = new Bundle();
                // isGuess 4 is passed to the car picker, and its result comes back under
                // CHANGE_CAR.
                bundle.putInt("isGuess", 4);
                startNextActivityForResult(bundle, MyLoveCarChoiceCarsActivity.class, CHANGE_CAR);
                break;
            case R.id.btn_ok:
                if (!TextUtils.isEmpty(numberEditText.getText().toString())) {
                    // Typed numbers use request 38, which gets the 'number does not exist' message
                    // on a parse failure.
                    queryTerminal(numberEditText.getText().toString(), 38);
                    TeldUtils.hideSoftInput(CaptureActivity.this);
                } else {
                    TeldUtils.showToast(CaptureActivity.this, "充电终端编号不能为空", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.topbar_rightbtn2:
            case R.id.voice_topbar_rightbtn2:
                Bundle bundleTopBarRightBtn = new Bundle();
                bundleTopBarRightBtn.putString("webTitle", "充电操作说明");
                bundleTopBarRightBtn.putBoolean("noShareFlag", true);
                bundleTopBarRightBtn.putString("loadUrl", "https://www.chargehelp.example/help/charging/chargeDesc.html");
                startNextActivity(bundleTopBarRightBtn, WebViewActivity.class);
                break;
            case R.id.topbar_rightbtn3:
                HashMap<String, String> pictureMap = new HashMap<String, String>();
                pictureMap.put("source", "picture");
                EventTracker.trackEventWithParams(this, getString(R.string.id_charge_to_terminal), pictureMap);
                openPhotoPicker();
                break;
            case R.id.cleanImage:
                numberEditText.setText("");
                break;
            case R.id.pullNewUserImage:
            case R.id.pullNewUserImageEdit:
                if (AppState.userInfo != null) {
                    Bundle bundleNewUserImage = new Bundle();
                    // The customer ID is appended with '&' when the jump URL already has '?', else
                    // with '?'. For example, 'x?a=1' becomes 'x?a=1&TELDCusID=…'.
                    if (this.appBean.getJumpto().contains("?")) {
                        bundleNewUserImage.putString("loadUrl", this.appBean.getJumpto() + "&TELDCusID=" + AppState.userInfo.getCustomerID());
                    } else {
                        bundleNewUserImage.putString("loadUrl", this.appBean.getJumpto() + "?TELDCusID=" + AppState.userInfo.getCustomerID());
                    }
                    startNextActivity(bundleNewUserImage, WebViewActivity.class);
                } else {
                    startNextActivity(null, LoginActivity.class);
                }
                break;
            // All flash controls on both tabs share toggleFlash.
            case R.id.captureEditNumberTxt:
            case R.id.capture_flash:
            case R.id.capture_flash_txt:
            case R.id.inputNumberFlash:
            case R.id.voice_topbar_rightbtn3:
                toggleFlash();
                break;
            // Customer service online: the first press always relocates (23), so the page gets the
            // current station. Later presses reuse held stations and relocate only when none are
            // held. Offline, the page opens at once with whatever stationList holds, possibly
            // null.
            case R.id.topbar_rightbtn:
            case R.id.voice_topbar_rightbtn:
			    if(TeldUtils.isNetworkConnected(this)){
			    	if(firstQuery) {
                        firstQuery = false;
                        locateStation(23);
		                break;
			    	}
		
		            if (stationList != null && stationList.size() > 0) {
		            	openCustomerService(stationList);
		                break;
		            }
		
            		locateStation(23);
		            break;
			    }
			    
			    // 网络不可用，直接打开
			    openCustomerService(stationList);
			    break;
            // Voice button: with stations held, listening starts. Online without stations, request
            // 26 locates and starts listening on success. Offline, a one-button dialog explains
            // that voice is unavailable.
            case R.id.voice_revieve_btn:
                if(TeldUtils.isNetworkConnected(this)){
                    if(stationList != null && stationList.size() > 0) {
                    	// 有电站，开启语音
                        startVoiceListening();
                        break;
                    }
                    locateStation(26);
                    break;
                }
                //没有网络
                showConfirmDialog("网络异常，不能进行语音操作", "确定", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                    }
                },true,"",null);
                break;
            default:
                break;
        }
    }

    /**
     * Styles both top bars, the scan one and the voice one, which exist side by side in the
     * layout.
     */
    @Override
    public void configActionBar() {
        ((TextView) findViewById(R.id.topbar_title)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.voice_topbar_title)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.topbar_title)).setText("扫码充电");
        ((TextView) findViewById(R.id.voice_topbar_title)).setText("语音操作");
        findViewById(R.id.topbar_sepline).setVisibility(View.GONE);
        findViewById(R.id.voice_topbar_sepline).setVisibility(View.GONE);
        findViewById(R.id.topbar_bg).setBackgroundColor(getResources().getColor(R.color.qr_scan_mask_30));
        findViewById(R.id.voice_topbar_bg).setBackgroundColor(getResources().getColor(R.color.nullcolor));
    }

    @Override
    public void onBackPressed() {
    	// The change-station popup swallows back; it closes only through its close button or a
    	// station row. The other two popups are dismissed one per press.
    	if(changeStationPopupWindow !=null && changeStationPopupWindow.isShowing()){
    		return;
    	}
    	if((bottomPopup != null) && bottomPopup.isShowing()){
    		bottomPopup.dismiss();
    		return;
    	}
    	if((currentStationPopup !=null) && currentStationPopup.isShowing()){
    		currentStationPopup.dismiss();
    		return;
    	}
    	// When allowed, the current tab is saved before leaving, so the next launch reopens it.
    	if(backEnabled){
	    	PrefStore ps = new PrefStore(this);
	    	if(currentPage == CurrentPage.SCAN_PAGE) {
	    		ps.putInt("CAPTURE_PAGE_INDEX", 0).commit();
	    	} else if(currentPage == CurrentPage.VOICE_PAGE) {
	    		ps.putInt("CAPTURE_PAGE_INDEX", 1).commit();
	    	}
	        super.onBackPressed();
    	}
    }

    /**
     * 打开充电终端页
     */
    private void openTerminalDetails(String info) {
        // terminalCode here is the field set by scanning or typing, not the parsed terminal.
        // sourceType follows operateCode: 21 and 24 give '0', 22 and 27 give '2', 38 gives '3',
        // and anything else, such as 28, gives '1'.
        loadingDialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putString("terminalCode", terminalCode);
        bundle.putString("tag", "1");
        if (captureFlag)
            bundle.putBoolean("isCapture", true);
        else
            bundle.putBoolean("isCapture", false);
        bundle.putBoolean("isFromScan", true);
        bundle.putSerializable("account", accountInfo);
        switch (operateCode) {
            case 21:
                bundle.putString("sourceType", "0");
                break;
            case 22:
                bundle.putString("sourceType", "2");
                break;
            case 24:
                bundle.putString("sourceType", "0");
                break;
            case 27:
                bundle.putString("sourceType", "2");
                break;
            case 38:
                bundle.putString("sourceType", "3");
                break;
            default:
                bundle.putString("sourceType", "1");
                break;
        }
        bundle.putString("terminalJson", info);
        bundle.putString("umengPathStr", "captureactivity");
        startNextActivity(bundle, TerminalDetailsActivity.class);
    }

    /**
     * 是否有可用企业账户或第三方账户
     */
    private boolean hasUsableEnterpriseAccount() {
        // 企业账户
        if (enterpriseAccounts != null) {
            // True on the first non-null, usable enterprise or third account; null lists count as
            // empty.
            for (int i = 0; i < enterpriseAccounts.size(); i++) {
                if (enterpriseAccounts.get(i) != null && enterpriseAccounts.get(i).isUsable()) {
                    return true;
                }
            }
        }
        // 第三方账户
        if (thirdAccounts != null) {
            for (int i = 0; i < thirdAccounts.size(); i++) {
                if (thirdAccounts.get(i) != null && thirdAccounts.get(i).isUsable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否需要芝麻信用授权
     */
    private boolean needsZhimaCredit() {
        // 个人账户可用
        if (personalAccount != null && personalAccount.isUsable()) {
            // 存在可用外部账户
            if (hasUsableEnterpriseAccount()) {
                // Reached only with a usable personal account; without one the method returns
                // false. With no other usable account, a terminal supporting Xin and zhima
                // authorized, risk-managed and withholding, the result is false. The same user at
                // a terminal without Xin support gives true.
                return false;
            }
            // 终端不支持信誉充电
            if (terminal == null || !terminal.isSupportXin()) {
                return true;
            }
            // 未登录或未实名认证
            if (accountInfo == null) {
                return true;
            }
            // 已开启信用并代扣费
            if (accountInfo.getZhimaCredit() != null && accountInfo.getZhimaCredit().isAuthorized() && accountInfo.getZhimaCredit().isRiskManage() && accountInfo.getZhimaCredit().isWithhold()) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 可用账户数，isChecked 为真时计入芝麻信用
     */
    private int countAvailableAccounts(boolean isChecked) {
        // Counts usable personal, enterprise and third accounts, plus zhima when asked and when
        // the terminal supports Xin. Example: a usable personal account, an enterprise list of one
        // usable and one unusable, no third account, a complete zhima and Xin supported give 2 for
        // false and 3 for true.
        int accountNum = 0;
        // 个人账户
        if (personalAccount != null && personalAccount.isUsable()) {
            accountNum++;
        }
        //企业账户
        if (enterpriseAccounts != null) {
            for (int i = 0; i < enterpriseAccounts.size(); i++) {
                if (enterpriseAccounts.get(i) != null && enterpriseAccounts.get(i).isUsable()) {
                    accountNum++;
                }
            }
        }
        //第三方账户
        if (thirdAccounts != null) {
            for (int i = 0; i < thirdAccounts.size(); i++) {
                if (thirdAccounts.get(i) != null && thirdAccounts.get(i).isUsable()) {
                    accountNum++;
                }
            }
        }
        if (terminal != null && terminal.isSupportXin() && isChecked) {
            if (accountInfo != null && accountInfo.getZhimaCredit()!=null && accountInfo.getZhimaCredit().isAuthorized()
                    && accountInfo.getZhimaCredit().isRiskManage() && accountInfo.getZhimaCredit().isWithhold()) {
                accountNum++;
            }
        }
        return accountNum;
    }

    /**
     * 可用账户数（不含芝麻信用）
     */
    private int countUsableAccounts() {
        // Gives the same count as countAvailableAccounts(false). The lock fee dialog uses it to
        // decide whether to ask which account to use.
        int accountNum = 0;
        // 个人账户
        if (personalAccount != null && personalAccount.isUsable()) {
            accountNum++;
        }
        //企业账户
        if (enterpriseAccounts != null) {
            for (int i = 0; i < enterpriseAccounts.size(); i++) {
                if (enterpriseAccounts.get(i) != null && enterpriseAccounts.get(i).isUsable()) {
                    accountNum++;
                }
            }
        }
        //第三方账户
        if (thirdAccounts != null) {
            for (int i = 0; i < thirdAccounts.size(); i++) {
                if (thirdAccounts.get(i) != null && thirdAccounts.get(i).isUsable()) {
                    accountNum++;
                }
            }
        }
        return accountNum;
    }

    /**
     * 打开图片选择器
     */
    public void openPhotoPicker() {
        // Single-picture picker without a camera option; the chosen path returns under FROM_ALBUM.
        Bundle bd = new Bundle();
        // 是否有拍照功能
        bd.putBoolean("showCameraFlag", false);
        // 最大选择的图片数目
        bd.putInt("maxPicNum", 1);
        startNextActivityForResult(bd, PhotoPickerActivity.class, FROM_ALBUM);
    }

    /**
     * 设置标签颜色
     */
	private void updateTabSkin() {
		// Highlights the more tab and stops scanning before the terminal input or call dialog;
		// their dismissal calls updateTabs.
		switch (AppState.skinType) {
            case 1:
            	nearbyIcon.setBackgroundResource(R.drawable.skin1_capture_voice_otheroper);
            	nearbyText.setTextColor(getResources().getColor(R.color.skin1));
            	break;
            case 2:
            	nearbyIcon.setBackgroundResource(R.drawable.skin2_capture_voice_otheroper);
            	nearbyText.setTextColor(getResources().getColor(R.color.skin2));
            	break;
		}
		
		scanIcon.setBackgroundResource(R.drawable.capture_image_scan_press);
        hintText.setTextColor(getResources().getColor(R.color.textcolor_light));
        voiceIcon.setBackgroundResource(R.drawable.capture_voice_input_press);
    	inputNumberText.setTextColor(getResources().getColor(R.color.textcolor_light));
        scanEnabled = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, so a cancelled picker or screen changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case CHANGE_CAR:// 切换车型
					if (data != null) {
						PrefStore prefStore = new PrefStore(this);
						Bundle bundle = data.getExtras();
						String carName = bundle.getString("carName");
						String carId = bundle.getString("carID");
						String carImage = bundle.getString("carImage");
						String noCar = bundle.getString("message");
						// 'NO_CAR' means the user chose no car: the line collapses, and NO_CAR is
						// saved so refreshCarInfo keeps it collapsed.
						if ("NO_CAR".equals(noCar)) {
							carType = "";
							carModelText1.setVisibility(View.GONE);
							carModelText2.setVisibility(View.GONE);
							carModelText3.setText("选择车型，查看充电贴士");

							prefStore.putBoolean("NO_CAR", true).commit();
						} else {
							carType = carId;
							boolean isOtherCar = bundle.getBoolean("isOtherCar"); // 从“其他车型”中选择
							carModelText2.setVisibility(View.VISIBLE);
							carModelText2.setText(carName + "充电贴士");
							carModelText3.setText("切换车型");

							prefStore.putBoolean("NO_CAR", false).commit();

							// A pick from the other-car list is saved under the OTHER_* keys,
							// which refreshCarInfo turns back into a list entry.
							if (isOtherCar){
								prefStore.putString("OTHER_CARNAME", carName)
										.putString("OTHER_CARTYPENAME", "")
										.putString("OTHER_CARTYPEID", carId)
										.putString("OTHER_CARIMAGE", carImage)
										.commit(); // 最近设置的充电模式是“其他车型”
							}
							prefStore.putString("CAR_TYPE_ID", carType).commit();
						}
					}
					break;
				case FROM_CAMERA:// 拍照
					// Broadcasts the photo URI so the media scanner indexes it; failures are
					// ignored.
					try {
						Intent intent = new Intent(
								"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
						intent.setData(imageUri);
						this.sendBroadcast(intent);
					} catch (Exception e) {
						// 忽略媒体扫描失败
					}
					break;
				case FROM_ALBUM: {
					// Only the first picked path is used.
					ArrayList<String> dataArray = data.getStringArrayListExtra("pickerImgList");
					if (dataArray.size() < 1) {
						TeldUtils.showToast(this, "选择图片出错", 0);
						return;
					}
					pickedImagePath = dataArray.get(0);
					if (pickedImagePath == null) {
						TeldUtils.showToast(this, "图片路径错误", 0);
						return;
					}
					new Handler().postDelayed(new Runnable() {
						public void run() {
							teldBaseLayout.showBuildLoadingText("正在解码");
						}
					}, 300);
					// Decoding runs on DecodeTask's own thread and reports back through
					// resultHandler. The decoding text appears after 300 ms.
					DecodeTask decodeThread = new DecodeTask(resultHandler,
							pickedImagePath);
					decodeThread.start();
				}
				break;
				case REQUEST_CHANGE_STATION:
					// The details screen returns the chosen index and the list it showed. The list
					// is copied into a new ArrayList before the voice header is updated.
					Bundle bundle = data.getExtras();
					stationIndex = bundle.getInt("curStationIndex", 0);
					stationList = new ArrayList<>();
					@SuppressWarnings("unchecked")
					List<StationInfo2> stationDetailList =
							(ArrayList<StationInfo2>) bundle.getSerializable(
									"stationDetailChangeList");
					if (stationDetailList != null) {
						stationList.addAll(stationDetailList);
					}
					updateStationView();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 处理图片的二维码扫描结果
	 */
	public void handleDecodeResult(DecodeResult rawResult) {
		// A null result or empty text shows the retry dialog, and any text is handled as type 2
		// (request 24). Exceptions are only printed.
		try {
			if (rawResult != null) {
				String resultStr = rawResult.getText();
				/**
				 * 没有扫描二维码
				 */
				if (resultStr == null || "".equals(resultStr)) {
					showScanRetryDialog();
				} else {
					/**
					 * 调起扫码处理的逻辑函数
					 */
					handleScanText(resultStr, 2); // 扫描来的二维码

				}
			} else {
				/**
				 * Result赋值异常
				 */
				showScanRetryDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理用ZXing接口扫描的二维码扫码结果
	 */
	public void handleScanResult(Result rawResult) {
		// Same handling as handleDecodeResult, for a zxing Result sent as ActivityHandler what 3.
		// It also uses type 2, whereas onScanResult uses type 1.
		try {
			if (rawResult != null) {
				String resultStr = rawResult.getText();
				/**
				 * 没有扫描二维码
				 */
				if (resultStr == null || "".equals(resultStr)) {
					showScanRetryDialog();
				} else {
					/**
					 * 调起扫码处理的逻辑函数
					 */
					handleScanText(resultStr, 2); // 扫描来的二维码
				}
			} else {
				/**
				 * Result赋值异常
				 */
				showScanRetryDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isCurrentStationPopupShowing() {
		return currentStationLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Returns zoom to 0 on both the seek bar and the viewfinder.
	 */
	public void resetViewfinder() {
		seekBarContainer.setSeekBarProgress(0);
		viewfinderView.resetZoom();
	}

	/**
	 * Opens the station search at the current location, flagged for voice use.
	 */
	private void openStationSearch() {
		AMapLocation myLocation = LocationHelper.getCurrentLocation(this);

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putDouble("staArmLatD", myLocation.getLatitude());
		bundle.putDouble("staArmLngD", myLocation.getLongitude());
		bundle.putBoolean("isMyLocationFlag", true); // 是否为我的位置的标识
		bundle.putString("keyWord", ""); // 输入的关键字
		bundle.putString("armAddrWord", ""); // 定位地址
		bundle.putBoolean("isVoice", true);

		if (LocationHelper.currentCity != null) {
			bundle.putSerializable("curSelectedCityInfo",
					LocationHelper.currentCity);
		}
		intent.putExtras(bundle);
		// NEW_TASK is set on the intent before the search screen starts.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(this, StationSearchActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.enter_righttoleft,
				R.anim.exit_righttoleft);
	}

	/**
	 * With stations held, the details screen opens at once. Otherwise request 25 locates and
	 * searches, and handleStationResult opens the screen.
	 */
	private void openStationDetails() {
		if (stationList != null && stationIndex < stationList.size()) {
			Bundle bundle = new Bundle();
			bundle.putInt("curStationIndex", stationIndex);
			bundle.putBoolean("noNeedPersonFlag", true);
			List<StationInfo2> stationDetailList = new ArrayList<>();
			stationDetailList.addAll(stationList);
			bundle.putSerializable("stationDetailChangeList",
					(Serializable) stationDetailList);
			// The chosen station comes back through the REQUEST_CHANGE_STATION case in
			// onActivityResult.
			startNextActivityForResult(bundle,
					PlantStationDetailsNewActivity.class, REQUEST_CHANGE_STATION);
		} else {
			locateStation(25);
		}
	}

	/**
	 * 背景渐变动画
	 *
	 * @param view 执行动画的view
	 * @param from 渐变的初始透明度
	 * @param to   渐变的结束透明度
	 */

	public void fadeView(final View view, float from, float to) {
		// Plays an 800 ms alpha animation that keeps its final alpha through fillAfter. The view
		// is made visible at the start, so a fade to 0 leaves it visible but transparent.
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation fade = new AlphaAnimation(from, to);
		fade.setAnimationListener(new Animation.AnimationListener() {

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
		fade.setDuration(800);
		set.addAnimation(fade);
		set.setFillAfter(true);
		view.startAnimation(set);
	}

	// popup for current station
	private void showCurrentStationPopup() {
		// Fills the report-error popup's station card from stationList[stationIndex], or with an
		// empty-state text. The popup itself is shown only outside the voice page.
		final View view = currentStationPopup.getContentView();
		TextView stationNameText = (TextView) view
				.findViewById(R.id.stationNameText);
		final TeldCircleImageView stationImage = (TeldCircleImageView) view
				.findViewById(R.id.stationImage);
		Button refreshStationbtn = (Button) view
				.findViewById(R.id.refreshStationbtn);

		// The index must be inside a non-empty list; otherwise the empty-state card is shown.
		if (stationList != null && stationList.size() > 0
				&& stationIndex > -1 && stationIndex < stationList.size()) {
			stationNameText.setText(stationList.get(stationIndex).getName());

			ImageOptions options = new ImageOptions.Builder()
					.setIgnoreGif(true)
					.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
					.setFailureDrawableId(R.drawable.default_image_circle)
					.setLoadingDrawableId(R.drawable.default_image_circle)
					.build();
			ImageLoader.loadImageWithCallback(stationImage,
					stationList.get(stationIndex).getImageUrl(),
					options, new RequestCallback<Drawable>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onCancelled(Callback.CancelledException cex) {
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
						}

						// onSuccess and onFinished set the same rounded background, so it is
						// applied even after a failed image load.
						@Override
						public void onSuccess(Drawable drawable) {
							RelativeLayout currentStationLayout =
									(RelativeLayout) view.findViewById(R.id.currentStationLayout);
							currentStationLayout.setBackgroundResource(R.drawable.btn_whitetopradius_click);
						}

						@Override
						public void onFinished() {
							RelativeLayout currentStationLayout =
									(RelativeLayout) view.findViewById(R.id.currentStationLayout);
							currentStationLayout.setBackgroundResource(R.drawable.btn_whitetopradius_click);
						}
					});

			refreshStationbtn.setVisibility(View.VISIBLE);
		} else {
			stationImage.setImageResource(R.drawable.default_image_circle);
			stationNameText.setText("附近500米没有电站");
			refreshStationbtn.setVisibility(View.INVISIBLE);
		}

		if (currentPage != CurrentPage.VOICE_PAGE) {
			// 改变背景
			fadeView(maskView, 0.0f, 1.0f);
			currentStationPopup.showAtLocation(seekBarContainer, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Rebuilds and shows the change-station popup: the current station on top, one fixed sixth
	 * slot, and the other stations as inflated rows. Each row makes its index current, closes the
	 * popup and refreshes both station views.
	 */
	private void showNearbyStationsPopup() {
		if (changeStationPopupWindow != null) {
			final View popupView = changeStationPopupWindow.getContentView();
			TextView stationNameText = (TextView) popupView
					.findViewById(R.id.stationNameText);
			LinearLayout otherStationsLayout =
					(LinearLayout) popupView.findViewById(R.id.otherStationsLayout);
			otherStationsLayout.removeAllViews();

			// Guard: a non-empty list and a current index of at most 5 that lies inside it.
			// Otherwise the empty-state texts are shown.
			if (stationList != null && stationList.size() > 0
					&& stationIndex <= 5
					&& stationIndex < stationList.size()) {
				// A single station leaves the fixed slot with the no-other-station text,
				// unclickable.
				if (stationList.size() == 1) {
					StationInfo2 curStationInfo = stationList.get(stationIndex);
					if (curStationInfo != null) {
						stationNameText.setText(curStationInfo.getName());
					}

					TextView stationNameText2 =
							(TextView) popupView.findViewById(R.id.nearbyStationNameItem6);
					stationNameText2.setText("您附近没有其他充电站");

					ImageView arrowImage = (ImageView) popupView.findViewById(R.id.image_arrow6);
					arrowImage.setVisibility(View.INVISIBLE);

					TextView distanceText2 =
							(TextView) popupView.findViewById(R.id.nearbyDistanceItem6);
					distanceText2.setText("");

					RelativeLayout content2 =
							(RelativeLayout) popupView.findViewById(R.id.stationItem6);
					content2.setClickable(false);
				} else if (stationList.size() > 1) {
					StationInfo2 curStationInfo = stationList.get(stationIndex);
					if (curStationInfo != null) {
						stationNameText.setText(curStationInfo.getName());
					}

					// 显示第六个电站
					int lastItemIndex = 0;

					// 获取最后一个
					if (stationList.size() >= 6) {
						// Fixed slot: with 6 or more stations it is index 5, or 4 when 5 is
						// current. With fewer, it is the last index, or the second-last when the
						// last is current. For example, 4 stations with current 3 give slot 2.
						lastItemIndex = stationIndex == 5 ? 4 : 5;
					} else {
						lastItemIndex = stationIndex == stationList.size() - 1
								? stationList.size() - 2 : stationList.size() - 1;
					}

					StationInfo2 lastStationInfo = stationList.get(lastItemIndex);

					if (lastStationInfo != null) {
						TextView stationNameText2 =
								(TextView) popupView.findViewById(R.id.nearbyStationNameItem6);
						stationNameText2.setText(stationList.get(lastItemIndex).getName());

						ImageView arrowImage = (ImageView) popupView.findViewById(R.id.image_arrow6);
						arrowImage.setVisibility(View.VISIBLE);

						TextView distanceText2 = (TextView) popupView.findViewById(R.id.nearbyDistanceItem6);
						distanceText2.setText("距您"
								+ stationList.get(lastItemIndex).getDistance());

						RelativeLayout content2 = (RelativeLayout) popupView.findViewById(R.id.stationItem6);
						content2.setClickable(true);
						content2.setTag(lastItemIndex);
						// The slot's index travels as the view tag, and tapping it makes that
						// station current.
						content2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								stationIndex = (Integer) arg0.getTag();
								changeStationPopupWindow.dismiss();
								showCurrentStationPopup();
								updateStationView();
							}
						});
					}

					// Rows skip the current and slot indexes and stop before the last index. With
					// 6 stations, current 2 and slot 5, the rows are 0, 1, 3 and 4. With 4
					// stations, current 1 and slot 3, they are 0 and 2.
					for (int i = 0; i < stationList.size() - 1; i++) {
						if (i != stationIndex && i != lastItemIndex) {
							if (i < 6) {
								RelativeLayout otherStationItem =
										(RelativeLayout) LayoutInflater.from(this).inflate(
												R.layout.layout_capture_stationitem, null);
								otherStationItem.setClickable(true);
								TextView nearbyStationNameItem =
										(TextView) otherStationItem
												.findViewById(R.id.nearbyStationNameItem);
								nearbyStationNameItem.setText(stationList.get(i).getName());

								TextView nearbyDistanceItem =
										(TextView) otherStationItem
												.findViewById(R.id.nearbyDistanceItem);
								nearbyDistanceItem.setText("距您"
										+ stationList.get(i).getDistance());
								otherStationItem.setTag(i);
								otherStationItem.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										stationIndex = (Integer) arg0.getTag();
										changeStationPopupWindow.dismiss();
										showCurrentStationPopup();
										updateStationView();
									}
								});

								otherStationsLayout.addView(otherStationItem);
							}
						}
					}
				}
			} else {
				stationNameText.setText("您尚未到达充电站");

				TextView stationNameText2 =
						(TextView) popupView.findViewById(R.id.nearbyStationNameItem6);
				stationNameText2.setText("您附近没有其他充电站");

				ImageView arrowImage = (ImageView) popupView.findViewById(R.id.image_arrow6);
				arrowImage.setVisibility(View.INVISIBLE);

				TextView distanceText2 = (TextView) popupView.findViewById(R.id.nearbyDistanceItem6);
				distanceText2.setText("");

				RelativeLayout content2 = (RelativeLayout) popupView.findViewById(R.id.stationItem6);
				content2.setClickable(false);
			}

			// Shown centred; any running voice session is stopped while the popup is up.
			changeStationPopupWindow.showAtLocation(seekBarContainer, Gravity.CENTER, 0, 0);

			if (delayedSwitch) {
				stopVoiceListening(200L);
			}
		}
	}

	/**
	 * 刷新附近电站
	 */
	private void refreshNearbyStations() {
		// Rebuild after a location refresh (29), with the first station made current.
		if (changeStationPopupWindow != null) {
			final View popupView = changeStationPopupWindow.getContentView();
			LinearLayout otherStationsLayout = (LinearLayout) popupView.findViewById(R.id.otherStationsLayout);
			otherStationsLayout.removeAllViews();
			// 默认显示第一个位置
			stationIndex = 0;
			if (stationList != null && stationList.size() > 0) {
				if (stationList.size() == 1) {
					TextView stationNameText = (TextView) popupView
							.findViewById(R.id.stationNameText);
					stationNameText.setText(stationList.get(stationIndex)
							.getName());

					TextView stationNameText2 = (TextView) popupView
							.findViewById(R.id.nearbyStationNameItem6);
					stationNameText2.setText("您附近没有其他充电站");

					ImageView arrowImage = (ImageView) popupView
							.findViewById(R.id.image_arrow6);
					arrowImage.setVisibility(View.INVISIBLE);

					TextView distanceText2 = (TextView) popupView
							.findViewById(R.id.nearbyDistanceItem6);
					distanceText2.setText("");

					RelativeLayout content2 = (RelativeLayout) popupView
							.findViewById(R.id.stationItem6);
					content2.setClickable(false);
				} else {
					TextView stationNameText = (TextView) popupView
							.findViewById(R.id.stationNameText);
					stationNameText.setText(stationList.get(stationIndex)
							.getName());

					// 显示第六个电站
					int lastItemIndex = stationList.size() > 6 ?
							5 :
							stationList.size() - 1;
					// The slot is index 5 when there are more than 6 stations, else the last
					// index; rows cover indexes 1 to size-2 that are below 5. Six stations give
					// slot 5 and rows 1 to 4; three stations give slot 2 and row 1.
					TextView stationNameText2 = (TextView) popupView
							.findViewById(R.id.nearbyStationNameItem6);
					stationNameText2.setText(stationList.get(lastItemIndex).getName());
					 ImageView arrowImage = (ImageView) popupView
                             .findViewById(R.id.image_arrow6);
					 arrowImage.setVisibility(View.VISIBLE);

					TextView distanceText2 = (TextView) popupView
							.findViewById(R.id.nearbyDistanceItem6);
					distanceText2.setText("距您"
							+ stationList.get(lastItemIndex).getDistance());

					RelativeLayout content2 = (RelativeLayout) popupView
							.findViewById(R.id.stationItem6);
					content2.setClickable(true);
					content2.setTag(lastItemIndex);
					content2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							stationIndex = (Integer) arg0.getTag();
							changeStationPopupWindow.dismiss();
							showCurrentStationPopup();
							updateStationView();
						}
					});

					// Rows start at 1 because index 0 is the current station after the reset.
					for (int i = 1; i < stationList.size() - 1; i++) {
						if (i < 5) {
							RelativeLayout otherStationItem = (RelativeLayout) LayoutInflater
									.from(this).inflate(
											R.layout.layout_capture_stationitem, null);
							otherStationItem.setClickable(true);
							TextView nearbyStationNameItem = (TextView) otherStationItem
									.findViewById(R.id.nearbyStationNameItem);
							nearbyStationNameItem.setText(stationList.get(i)
									.getName());
							TextView nearbyDistanceItem = (TextView) otherStationItem
									.findViewById(R.id.nearbyDistanceItem);
							nearbyDistanceItem.setText("距您"
									+ stationList.get(i).getDistance());
							otherStationItem.setTag(i);
							otherStationItem
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											stationIndex = (Integer) arg0
													.getTag();
											changeStationPopupWindow.dismiss();
											showCurrentStationPopup();
											updateStationView();
										}
									});

							otherStationsLayout.addView(otherStationItem);
						}
					}
				}
			} else {
				TextView stationNameText = (TextView) popupView
						.findViewById(R.id.stationNameText);
				stationNameText.setText("您尚未到达充电站");

				TextView stationNameText2 = (TextView) popupView
						.findViewById(R.id.nearbyStationNameItem6);
				stationNameText2.setText("您附近没有其他充电站");

				ImageView arrowImage = (ImageView) popupView
						.findViewById(R.id.image_arrow6);
				arrowImage.setVisibility(View.INVISIBLE);

				TextView distanceText2 = (TextView) popupView
						.findViewById(R.id.nearbyDistanceItem6);
				distanceText2.setText("");

				RelativeLayout content2 = (RelativeLayout) popupView
						.findViewById(R.id.stationItem6);
				content2.setClickable(false);
			}
		}
	}

	/**
	 * Two-button dialog for location failures; confirm opens the system location settings.
	 */
	public void showConfirmDialog(String description) {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("", "");
		dialog.setDescription(description);
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void onConfirm() {
				dialog.dismiss();
				LocationSettingsHelper.openLocationSettings(CaptureActivity.this);
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Starts a location fix. Success and failure both go to locationHandler with the request code,
	 * so the follow-up runs on the main thread. handleStationResult or the failure branch clears
	 * the loading UI chosen here per code.
	 */
	private void locateStation(final int requestCode) {

		switch (requestCode) {
		case 23:
		case 25:
			setAnimLoadingFlag(true); // 开启动画
			setAnimProsgressFlag(true);
			teldBaseLayout.showLoading();
			teldBaseLayout.showBuildLoadingText("");
			break;
		case 26:
			locationErrorText.setText("正在获取当前电站...");
			changeStationText.setVisibility(View.INVISIBLE);
			locationHintText.setVisibility(View.INVISIBLE);
			setAnimLoadingFlag(true); // 开启动画
			setAnimProsgressFlag(true);
			teldBaseLayout.showLoading();
			teldBaseLayout.showBuildLoadingText("正在定位电站");
			break;
		case 29:
			loadingDialog.setTips("");
			loadingDialog.show();
			break;
		default:
			break;
		}

		// 定位结果交给 handler，成功 what=1，失败 what=0，obj 为请求类型
		LocationHelper.startLocation(this, new LocationMapListener() {

			@Override
			public void onLocationMapSucceed() {
				// The request code captured by the listener is passed on unchanged as obj.
				Message message = new Message();
				message.obj = requestCode;
				message.what = 1;
				CaptureActivity.this.locationHandler.sendMessage(message);
			}

			@Override
			public void onLocationMapFailure() {
				Message message = new Message();
				message.obj = requestCode;
				message.what = 0;
				CaptureActivity.this.locationHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Second step after a location fix: searches stations near the current position and sends the
	 * reply back under the same request code.
	 */
	public void searchStations(int requestCode) {

		switch (requestCode) {
		case 23:
		case 25:
			setAnimLoadingFlag(true); // 开启动画
			setAnimProsgressFlag(true);
			teldBaseLayout.showLoading();
			teldBaseLayout.showBuildLoadingText("");
			break;
		case 26:
			setAnimLoadingFlag(true); // 开启动画
			setAnimProsgressFlag(true);
			teldBaseLayout.showLoading();
			teldBaseLayout.showBuildLoadingText("正在定位电站");
			break;
		case 29:
			loadingDialog.setTips("");
			loadingDialog.show();
			break;
		default:
			break;
		}

		AMapLocation currentLocation = LocationHelper.getCurrentLocation(this);
		// The city code falls back to '11' when no current city is known.
		String cityCode = "11";

		if (LocationHelper.currentCity != null)
			cityCode = LocationHelper.currentCity.getCityCode();

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-App0304_SearchStation");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(2);
		// Asks for the first page of 6 stations with sort type 2, filtered by distance value '0.5'
		// around the current point (the empty-state card speaks of 500 metres).
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cityCode", cityCode);
		params.put("pageNum", "1");
		params.put("itemNumPerPage", "6");
		params.put("coordinateType", "gaode");
		params.put("sortType", "2");
		params.put("keyword", "");
		params.put("lng", "" + currentLocation.getLongitude());
		params.put("lat", "" + currentLocation.getLatitude());
		params.put("locationFilterType", "1");
		params.put("locationFilterValue", "0.5");

		com.alibaba.fastjson.JSONObject jo = new com.alibaba.fastjson.JSONObject();
		jo.putAll(params);
		List<WebParam> lstParams = new ArrayList<WebParam>();
		lstParams.add(new WebParam("param", jo.toJSONString()));
		// The request code is reused, so callJsonBack passes the reply to handleStationResult with
		// that code.
		connWebService(webHelper, lstParams, requestCode);

	}

	/**
	 * Finishes a location-plus-search flow for request codes 23, 25, 26 and 29.
	 */
	private void handleStationResult(String result, int requestCode) {

		// The old list is emptied first, so a failed reply leaves an empty list (or null if none
		// existed) and stationIndex 0.
		if (stationList != null) {
			stationList.clear();
			stationIndex = 0;
		}

		BaseBean base = TeldAppUtils.parseBaseBean(result);

		if (TeldAppUtils.isEqual(base.getState(), "1")) {
			// Stations are read from data.stations of the reply.
			stationList = com.alibaba.fastjson.JSONObject.parseArray(com.alibaba.fastjson.JSONObject.parseObject(base.getData()).get("stations").toString(), StationInfo2.class);
		}

		// Each code closes its own loading UI, and 23 opens customer service even when nothing was
		// found.
		switch (requestCode) {
		case 23:
			teldBaseLayout.hideLoading();
			openCustomerService(stationList);
			break;
		case 25:
			teldBaseLayout.hideLoading();
			break;
		case 26:
			teldBaseLayout.hideLoading();
			break;
		case 29:
			TeldUtils.showCustomToast(this, "定位刷新成功", 0, R.drawable.toast_success);
			loadingDialog.dismiss();
			break;
		default:
			break;
		}

		// Only 25 and 26 stop on an empty list, each with its message, and 26 also shows the
		// no-station header. 29 goes on and rebuilds the popup in its empty state.
		if (stationList == null || stationList.size() <= 0) {
			if (requestCode == 25) {
				showMessageDialog("您尚未到达充电站，暂时不能选择充电终端");
				return;
			}
			if (requestCode == 26) {
				showMessageDialog("您尚未到达充电站，暂时不能使用语音操作");
				changeStationText.setVisibility(View.VISIBLE);
				changeStationText.setText("");
				locationErrorText.setText("您尚未到达充电站");
				return;
			}
		}

		// 26 takes the first station and starts listening right away. 25 opens station details,
		// whose choice returns through REQUEST_CHANGE_STATION.
		if (requestCode == 26) {
			stationIndex = 0;
			updateStationView();
			startVoiceListening();
		} else if (requestCode == 29) {
			refreshNearbyStations();
		} else if (requestCode == 25) {
			Bundle extra = new Bundle();
			extra.putInt("curStationIndex", stationIndex);
			extra.putBoolean("noNeedPersonFlag", true);
			List<StationInfo2> stationDetailChangeList = new ArrayList<StationInfo2>();
			stationDetailChangeList.addAll(stationList);
			extra.putSerializable("stationDetailChangeList", (Serializable) stationDetailChangeList);
			startNextActivityForResult(extra, PlantStationDetailsNewActivity.class, REQUEST_CHANGE_STATION);
		}
	}

	/**
	 * The entrance is tagged SCAVENGINGSPEECH and describes the current station when there is one;
	 * with no stations only the tag is sent.
	 */
	private void openCustomerService(List<StationInfo2> stationList) {

		EntranceBean entranceParams = new EntranceBean();
		entranceParams.setClassName("SCAVENGINGSPEECH");
		if (stationList != null && stationList.size() > 0) {
			StationInfo2 stationInfo = stationList.get(stationIndex);
			entranceParams.setGoodsId(stationInfo.getId());
			// The price text is nowPrice when it is set, else the plain price.
			if (TextUtils.isEmpty(stationInfo.getNowPrice())) {
				entranceParams.setGoodsPriceDes(stationInfo.getPrice());
			} else {
				if (!TextUtils.isEmpty(stationInfo.getNowPrice()) && TextUtils.isEmpty(stationInfo.getNextTime())) {
					entranceParams.setGoodsPriceDes("" + stationInfo.getNowPrice() + "");
				} else {
					entranceParams.setGoodsPriceDes("" + stationInfo.getNowPrice() + "");
				}
			}
			entranceParams.setGoodsImg(stationInfo.getImageUrl());
			entranceParams.setGoodsTitle(stationInfo.getName());
			entranceParams.setExtraParams("station");
		}
		Bundle extra = new Bundle();
		// The entrance is sent as a JSON string under CustomerCenterParams.
		extra.putString("CustomerCenterParams", JSON.toJSONString(entranceParams));
		startNextActivity(extra, CustomerServiceActivity.class);
	}

	/**
	 * Shows the voice header for the current station, or the no-station state with the default
	 * image; changeStationText is cleared in both cases.
	 */
	private void updateStationView() {

		if (stationList != null && stationList.size() > 0) {
			locationHintText.setVisibility(View.VISIBLE);
			changeStationText.setText("");
			changeStationText.setVisibility(View.VISIBLE);
			locationErrorText.setText(stationList.get(stationIndex).getName());
			ImageLoader.loadImage(stationImage, stationList.get(stationIndex).getImageUrl(), R.drawable.default_image_circle);
		} else {
			changeStationText.setText("");
			changeStationText.setVisibility(View.VISIBLE);
			locationHintText.setVisibility(View.INVISIBLE);
			locationErrorText.setText("您尚未到达充电站");
			ImageLoader.loadImage(stationImage, "", R.drawable.default_image_circle);
		}
	}

	/**
	 * All three key callbacks do the same thing: they allow a fresh location query on return and
	 * close any popup.
	 */
	private void registerHomeKeyReceiver() {

		mHomeKeyReceiver = new HomeKeyDownReceivcer(this);
		mHomeKeyReceiver.setListener(new HomeKeyDownReceivcer.HomeKeyListener() {

			@Override
			public void onRecentAppsPressed() {
				CaptureActivity.this.firstQuery = true;
				CaptureActivity.this.dismissPopups();
			}

			@Override
			public void onLockPressed() {
				CaptureActivity.this.firstQuery = true;
				CaptureActivity.this.dismissPopups();
			}

			@Override
			public void onHomeKeyPressed() {
				CaptureActivity.this.firstQuery = true;
				CaptureActivity.this.dismissPopups();
			}
		});
		mHomeKeyReceiver.register();
	}

	/**
	 * Closes whichever of the three popups is showing.
	 */
	private void dismissPopups() {

		if (changeStationPopupWindow != null && changeStationPopupWindow.isShowing())
			changeStationPopupWindow.dismiss();

		if (bottomPopup != null && bottomPopup.isShowing()) {
			bottomPopup.dismiss();
		}

		if (currentStationPopup != null && currentStationPopup.isShowing()) {
			currentStationPopup.dismiss();
		}
	}

	/**
	 * Shows the charge waiting popup and starts the countdown, right after sendChargeRequest has
	 * queued its request.
	 */
	private void showWaitingPopup() {

		loadingPopupWindow.showAtLocation((View) findViewById(R.id.scanningBottom), Gravity.BOTTOM, 0, 0);
		// The extra layout is shown only for the 'zhima' pay type.
		if (TextUtils.equals(payType, "zhima"))
			loadingLayout.setVisibility(View.VISIBLE);
		else
			loadingLayout.setVisibility(View.GONE);

		loadingShowing = true;
		// 每秒转过的角度
		float phaseValue = 360.f / countdownMax;
		countdownText.setText("0");
		circleProgressView.setCurAngelValue(0.0f);
		Message msg = new Message();
		msg.obj = phaseValue;
		msg.what = 0;
		// The first tick comes after 1 s and carries the step 360 / countdownMax; for example, 45
		// s gives 8 degrees per tick.
		chargeCountdownHandler.sendMessageDelayed(msg, 1000L);
	}

	/**
	 * Takes a partial wake lock once; the wake != null guard stops a second call from taking
	 * another.
	 */
	private void acquireWakeLock() {

		if (wake == null) {

			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			// PARTIAL_WAKE_LOCK keeps the CPU running while the screen may turn off.
			// ON_AFTER_RELEASE keeps the screen on a little longer after release.
			wake = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
			if (null != wake) {
				wake.acquire();
			}
		}
	}

	/**
	 * Releases the lock once and clears the field, so a later call does nothing.
	 */
	private void releaseWakeLock() {

		if (null != wake) {
			wake.release();
			wake = null;
		}
	}

	/**
	 * Reply to the charge request (102). Scanning is paused and the countdown reset before
	 * anything else, so neither a scan nor a timeout can act alongside this reply.
	 */
	private void handleChargeResult(String result) {

		pauseScan();
		chargeCountdownHandler.sendEmptyMessage(-1);
		backEnabled = true;

		BaseBean base = TeldAppUtils.parseBaseBean(result);
		// Success: the user is marked charging ('0'), ChargingActivity starts with CLEAR_TOP, and
		// this screen finishes, which also unregisters the home key receiver.
		if (TeldAppUtils.isEqual(base.getState(), "1")) {
			Intent intent = new Intent(this, ChargingActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("reFreshFlag", true);
			bundle.putString("terminalCode", terminalCode);
			AppState.userInfo.setChargingState("0");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
			TeldUtils.showCustomToast(this, "", 0, R.drawable.toast_success);
		} else {
			statusText.setText("启动充电失败");
			HashMap<String, String> eventLabel = new HashMap<String, String>();
			// Failures branch on errcode. '44' shows the unpaid orders, '1042' offers the balance
			// page, '73' logs out, and '1038' fetches account data for the deposit dialog. '1044',
			// '6001' and any 'BOSS' prefix only toast, and anything else opens the failure dialog.
			if (TextUtils.equals("44", base.getErrcode())) {// 有未支付的订单
				eventLabel.put("errmsg", "有未支付的订单");
				showUnpaidOrderDialog(com.alibaba.fastjson.JSONObject.parseArray(base.getData(), NoPay.class));
				teldBaseLayout.hideLoading();
			} else if (TextUtils.equals("1042", base.getErrcode())) {
				eventLabel.put("errmsg", base.getErrmsg());
				showRetryDialog(base.getErrmsg());
				teldBaseLayout.hideLoading();
			} else if (TextUtils.equals("73", base.getErrcode())) {
				eventLabel.put("errmsg", "");
				// The UserInfo table is dropped on a background thread while the login-expired
				// dialog shows.
				AccountHelper.logout2(this);
				new Thread() {
					@Override
					public void run() {
						DbHelper.dropTable(CaptureActivity.this, UserInfo.class);
					}
				}.start();
				showLoginExpiredDialog();
				teldBaseLayout.hideLoading();
			} else if (TextUtils.equals("1038", base.getErrcode())) {
				// The account reply (200) is handled by handleAccountInfo, which offers the
				// deposit page and hides the loading view.
				requestAccount(200);
			} else if (TextUtils.equals("1044", base.getErrcode())) {
				TeldUtils.showCustomToast(this, "系统正在处理您的未支付订单，请稍后重试", 0, R.drawable.toast_fail);
				resumeScanPreview();
				teldBaseLayout.hideLoading();
			} else if (TextUtils.equals("6001", base.getErrcode())) {
				TeldUtils.showCustomToast(this, "该企业账号余额不足，无法启动充电，请联系企业负责人充值", 0, R.drawable.toast_fail);
				resumeScanPreview();
				teldBaseLayout.hideLoading();
			} else if (base.getErrcode() != null && base.getErrcode().startsWith("BOSS")) {
				TeldUtils.showCustomToast(this, base.getErrmsg(), 0, R.drawable.toast_fail);
				resumeScanPreview();
				teldBaseLayout.hideLoading();
			} else {
				teldBaseLayout.hideLoading();

				try {
					// Data must hold stopReasonDesc and adviseSolution. A missing field throws,
					// and the catch falls back to a toast and a preview restart.
					com.alibaba.fastjson.JSONObject jo = com.alibaba.fastjson.JSONObject.parseObject(base.getData().toString());
					String stopReason = jo.get("stopReasonDesc").toString();
					String solution = jo.get("adviseSolution").toString();

					captureDialog.setListener(new ChargingErrorDialog.Listener() {

						@Override
						public void onReboot() {
						}

						@Override
						public void onReceive() {
							CaptureActivity.this.openCustomerService(CaptureActivity.this.stationList);
							CaptureActivity.this.captureDialog.dismiss();
						}
					});
					captureDialog.setFailureInfo(stopReason, solution);
					captureDialog.show();

					// The analysis reply (107) later fills the dialog's status through
					// handleChargeCheck.
					loadChargeFailureAnalysis();

					if (terminal != null)
						captureDialog.setPileInfo(terminal.getPillCode(), AppState.userInfo.getCustomerID(), terminal.getPillNameV3());

				} catch (Exception e) {
					resumeScanPreview();
					TeldUtils.showCustomToast(this, "启动充电失败", 0, R.drawable.toast_fail);
				}
			}
			// The event label carries an errmsg only for the branches that set one.
			EventTracker.trackEventWithParams(this, getString(R.string.id_charge_fail), eventLabel);

		}

	}

	/**
	 * Asks for the failure analysis of this terminal and station; the reply code is 107.
	 */
	private void loadChargeFailureAnalysis() {

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.bdpsgBackupUrl);
		webHelper.setModule("SG/api/invoke?SID=BDP-CMOLAP-ChrgFailureAnalysis-GetAnalysisText");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> lstParams = new ArrayList<WebParam>();
		lstParams.add(new WebParam("datetime", ""));
		lstParams.add(new WebParam("stasId", terminal.getStaID()));
		lstParams.add(new WebParam("pipleCode", terminal.getPillCode()));
		connWebService(new WebListAsset(this, lstParams, webHelper, 107));
	}

	/**
	 * Example: terminalCode 'T1' shows the status with that code. An empty terminalCode with code
	 * '2' shows it with the flag true, and with code '4' with the flag false. Any failure shows an
	 * empty status.
	 */
	private void handleChargeCheck(String result) {

		BaseBean base = TeldAppUtils.parseBaseBean(result);
		if (TeldAppUtils.isEqual(base.getState(), "1")) {
			try {
				com.alibaba.fastjson.JSONObject jo = com.alibaba.fastjson.JSONObject.parseObject(base.getData().toString());
				String text = jo.get("text").toString();
				String terminalCode = jo.get("terminalCode").toString();
				String code = jo.get("code").toString();
				if (!TextUtils.isEmpty(terminalCode))
					captureDialog.showChargingStatus(true, text, terminalCode, false);
				else if (TextUtils.isEmpty(terminalCode) && (TextUtils.equals(code, "0") || TextUtils.equals(code, "2") || TextUtils.equals(code, "3") || TextUtils.equals(code, "5")))
					captureDialog.showChargingStatus(true, text, "", true);
				else
					captureDialog.showChargingStatus(true, text, "", false);
			} catch (Exception e) {
				captureDialog.showChargingStatus(true, "", "", false);
			}
		} else {
			captureDialog.showChargingStatus(true, "", "", false);
		}

	}

	/**
	 * Closes the lock loading dialog before opening login.
	 */
	private void goToLogin() {
		loadingDialog.dismiss();
		startNextActivity(null, LoginActivity.class);
	}

	/**
	 * Opens feedback of the given type for the current station; it needs a non-empty station list.
	 */
	private void openOptionReceive(String from) {
		if (stationList != null && stationList.size() > 0) {
			this.captureType = from;
			Bundle extra = new Bundle();
			extra.putString("type", from);
			extra.putString("stationId", stationList.get(stationIndex).getId());
			extra.putString("stationName", stationList.get(stationIndex).getName());
			// Charging-error reports need login and first look up the last failed order (210).
			// captureType remembers the type for handleOrderCheck.
			if (TextUtils.equals("scanChargingError", from) || TextUtils.equals("voiceChargingError", from)) {
				if (AppState.userInfo == null) {
					startNextActivity(null, LoginActivity.class);
				} else {
					loadLastErrorOrder();
				}
			} else {
				startNextActivity(extra, OptionReceiveActivity.class);
			}
		} else {
			TeldUtils.showCustomToast(this, "请到达充电站，暂时不能提交反馈", 0, R.drawable.toast_fail);
		}
	}

	/** 加载上次充电异常的订单*/
	private void loadLastErrorOrder() {
		// Looks up the last failed order; handleOrderCheck handles the reply (210).
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper
				.setModule("api/invoke?SID=BaseApi-App0308_GetLastErrOrder");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<>();
		connWebService(webHelper, params, 210);
	}

	/**
	 * 通过车型id获取汽车品牌车型名称
	 * @param carTypeId
	 * @return
	 */
    private String getBrandAndTypeName(String carTypeId) {
        // Searches the cached brands for the type ID in each brand's JSON type list and returns
        // brand name plus type name. It returns '' when nothing matches or the table is empty.
        CarTypeModel typeModel = null;
		List<CarTypeDataModel> brandList = DbHelper.findAll2(this, CarTypeDataModel.class);
		if (brandList != null) {
			for (int i = 0; i < brandList.size(); i++) {
				if (!TextUtils.isEmpty(brandList.get(i).getCarType())) {
					List<CarTypeModel> typeList = JSON.parseArray(brandList.get(i).getCarType(), CarTypeModel.class);
					for (int j = 0; j < typeList.size(); j++) {
						if (typeList.get(j).getTypeId().equals(carTypeId)) {
							typeModel = typeList.get(j);
							break;
						}
					}
					if (typeModel != null) {
						return brandList.get(i).getBrandName() + typeModel.getTypeName();
					}
				}
			}
		}
		return "";
    }

	/**
	 * Decides the next lock step from lockCarInfo.
	 */
	private void refreshLockState() {
		if (lockCarInfo == null) {
			statusText.setText("地锁降下失败");
			loadingDialog.dismiss();
		} else if (TextUtils.equals(lockCarInfo.getLockStateCode(), "1")) {
			// State '1' is reported as already lowered, and '2' or '3' as offline with a call
			// option; any other state continues.
			statusText.setText("地锁已经降下了");
			showConfirmDialog("地锁已经降下了", "知道了", null, true, "", null);
		} else if (TextUtils.equals(lockCarInfo.getLockStateCode(), "2") || TextUtils.equals(lockCarInfo.getLockStateCode(), "3")) {
			statusText.setText("地锁降下失败");
			showConfirmDialog("地锁离网，降下失败", "联系客服", new ConfirmCallback() {
				@Override
				public void onConfirm() {
					showCallDialog("客服电话：4000-123-456\n7×24小时", AppState.customerServicePhone);
				}
			}, false, "知道了", new CancelCallback() {
				@Override
				public void onCancel() {
					return;
				}
			});
		} else {
			// A lock last operated by another customer is refused; an empty operator ID counts as
			// free.
			if (!TextUtils.isEmpty(lockCarInfo.getOperateCustomerId()) && !lockCarInfo.getOperateCustomerId().equals(AppState.userInfo.getCustomerID())) {
				statusText.setText("地锁降下失败");
				showConfirmDialog("地锁已被其他车友使用，请选择其他车位充电", "知道了", null, true, "", null);
			} else {

				// An unparsable price counts as 0. For example, '2.5' leads to the fee dialog (or
				// the no-account error), while '' or '0' lowers the lock at once.
				float f = 0;
				try {
					f = Float.parseFloat(lockCarInfo.getPrice());
				} catch (Exception ex) {
				}
				if (f != 0) {
					loadingDialog.dismiss();
					// Zhima is not counted here; with no usable account the lock fee cannot be
					// paid.
					int count = countAvailableAccounts(false);
					if (count < 1) {
						showPaymentErrorDialog("无可用支付账户，降下地锁失败");
						statusText.setText("地锁降下失败");
					} else {
						showLockFeeDialog(2, lockCarInfo.getPrice(), lockCarInfo.getFreeTime());
					}
				} else {
					sendLockOperate("down", 32);
				}
			}
		}
	}

	/** 获取支付账户*/
	private void requestAccount(int requestCode) {

		// Loads the user's accounts. Request 200 leads to handleAccountInfo and the deposit
		// dialog.
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.ascsgUrl);
		webHelper.setModule("api/invoke?SID=ASC-GetAccount");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<>();
		connWebService(new WebListAsset(this, params, webHelper, requestCode));
	}

	/** 处理支付账户 */
	private void handleAccountInfo(String json) {
		// The account data is cached under USER_ACCOUNT_INFO even when the reply failed; on
		// success the deposit amount is offered.
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		teldBaseLayout.hideLoading();
		PrefStore prefStore = new PrefStore(this);
		prefStore.putString("USER_ACCOUNT_INFO", baseBean.getData()).commit();
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			UserAccountInfo info = JSONObject.parseObject(baseBean.getData(), UserAccountInfo.class);
			showDepositRequiredDialog(info.getDepositMoney());
		} else {
			TeldAppUtils.checkResponse(this, json);
		}
	}

	/**
	 * 请求地锁信息
	 */
	public void requestLockInfo(int requestCode) {
		// Queries the lock of pileCode: 30 starts the lock flow and 33 is one poll. Build errors
		// show the failure status and close the loading dialog.
		try {
			WebHelper webHelper = new WebHelper();
			webHelper.setServiceIp(UrlConfig.basesgUrl);
			webHelper.setModule("api/invoke?SID=BaseApi-App0304_GetLockInfo");
			webHelper.setMethod(WebHelper.WebMethod.POST);
			webHelper.setNeedSIDFlag(0);
			List<WebParam> params = new ArrayList<>();
			Map<String, Object> mp = new HashMap<>();
			mp.put("pileCode", this.pileCode);
			JSONObject obj = new JSONObject();
			obj.putAll(mp);
			WebParam webParam = new WebParam("param", obj.toJSONString());
			params.add(webParam);
			connWebService(webHelper, params, requestCode);
		} catch (Exception ex) {
			statusText.setText("地锁降下失败");
			loadingDialog.dismiss();
		}
	}

	/**
	 * Reply to the first lock query (30).
	 */
	private void handleLockInfo(String input) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(input);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			// Empty data means this terminal has no lock.
			if (TextUtils.isEmpty(baseBean.getData())) {
				statusText.setText("地锁降下失败");
				showConfirmDialog(stationCode + "号终端没有地锁信息", "确定", new ConfirmCallback() {
					@Override
					public void onConfirm() {
						return;
					}
				}, true, "", null);
			} else {
				try {
					lockCarInfo = JSONObject.parseObject(baseBean.getData().toString(), LockCarInfo.class);
					refreshLockState();
				} catch (Exception ex) {
					statusText.setText("地锁降下失败");
					loadingDialog.dismiss();
				}
			}
		} else {
			statusText.setText("地锁降下失败");
			showConfirmDialog(baseBean.getErrmsg(), "确定", new ConfirmCallback() {
				@Override
				public void onConfirm() {
					return;
				}
			}, true, "", null);
		}
	}

	/**
	 * 降下地锁，升起地锁
	 * @param operateType 操作类型，up or down
	 */
	public void sendLockOperate(String operateType, int parmsId) {
		// Sends a lock command with reply code parmsId (32); logged-out users go to login instead.
		if (AppState.userInfo == null) {
			goToLogin();
		} else {
			loadingDialog.show();
			// With at most one usable account (zhima excluded), the personal balance must exceed
			// the lock's operate limit. For example, limit 20 and balance 15 show the insufficient
			// dialog; with two usable accounts the check is skipped.
			int count = countAvailableAccounts(false);
			if (count <= 1) {
				if (lockCarInfo.getOperateLimiteMoneyValue() > 0) {
					if (lockCarInfo.getOperateLimiteMoneyValue() > personalAccount.getBalanceValue()) {
						loadingDialog.dismiss();
						showBalanceInsufficientDialog(personalAccount.getBalance(), lockCarInfo.getOperateLimiteMoney());
						return;
					}
				}
			}
			try {
				WebHelper webHelper = new WebHelper();
				webHelper.setServiceIp(UrlConfig.basesgUrl);
				webHelper.setModule("api/invoke?SID=BaseApi-App0304_PutLockInfo");
				webHelper.setMethod(WebHelper.WebMethod.POST);
				webHelper.setNeedSIDFlag(1);
				List<WebParam> params = new ArrayList<>();
				Map<String, Object> mp = new HashMap<>();
				// Free operations may pick zhima, paid ones skip it. Only an enterprise or third
				// account sends an ID; personal, zhima or no account send two empty IDs.
				if (lockCarInfo.getPriceValue() <= 0) {
					Object acc = findAvailableAccount(accountInfo, terminal, true);
					if (acc instanceof AccountEnterprise) {
						mp.put("thirdAccountID", "");
						mp.put("companyAccountID", ((AccountEnterprise) acc).getEnterpriseID());
					} else if (acc instanceof AccountThird) {
						mp.put("thirdAccountID", ((AccountThird) acc).getID());
						mp.put("companyAccountID", "");
					} else if (acc instanceof AccountZhima) {
						mp.put("thirdAccountID", "");
						mp.put("companyAccountID", "");
					} else {
						mp.put("thirdAccountID", "");
						mp.put("companyAccountID", "");
					}
				} else {
					Object acc = findAvailableAccount(accountInfo, terminal, false);
					if (acc instanceof AccountEnterprise) {
						mp.put("thirdAccountID", "");
						mp.put("companyAccountID", ((AccountEnterprise) acc).getEnterpriseID());
					} else if (acc instanceof AccountThird) {
						mp.put("thirdAccountID", ((AccountThird) acc).getID());
						mp.put("companyAccountID", "");
					} else {
						mp.put("thirdAccountID", "");
						mp.put("companyAccountID", "");
					}
				}
				mp.put("pileCode", this.pileCode);
				mp.put("operateType", operateType);
				JSONObject obj = new JSONObject();
				obj.putAll(mp);
				WebParam webParam = new WebParam("param", obj.toJSONString());
				params.add(webParam);
				connWebService(webHelper, params, parmsId);
			} catch (Exception ex) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Maps the pay method reported by TeldPayUtils to one entry of this label array for
	 * androidPayName. Unlisted methods and errors leave the label unchanged.
	 */
	private void detectPhoneBrand() {
		final String[] phoneBrands = {"SAMSUNG", "HUAWEI", "MEIZU", "LE", "ZTE", "MI", "VIVO", "SMARTISAN"};
		TeldPayUtils.prepareSePay(this, new TeldPayUtils.PayResultCallback() {
			@Override
			public void onPaySuccess(TeldPayUtils.TeldPayMethod type) {
				switch (type) {
					case PAY_LE:
						androidPayName = phoneBrands[3];
						break;
					case PAY_MEIZU:
						androidPayName = phoneBrands[2];
						break;
					case PAY_MI:
						androidPayName = phoneBrands[5];
						break;
					case PAY_HUAWEI:
						androidPayName = phoneBrands[1];
						break;
					case PAY_SAMSUNG:
						androidPayName = phoneBrands[0];
						break;
					case PAY_VIVO:
						androidPayName = phoneBrands[6];
						break;
					case PAY_SMARTISAN:
						androidPayName = phoneBrands[7];
						break;
					case PAY_ZTE:
						androidPayName = phoneBrands[4];
						break;
				}
			}

			@Override
			public void onPayError(String s, String s1, String s2, String s3) {

			}
		});
	}

	/**
	 * 终端详情处理结果
	 * @param terminalInfo
	 */
	private void handleTerminalInfo(String terminalInfo, int requestCode) {
		// operateCode and pendingTerminalJson are stored first, so the account reply and later
		// dialogs can continue this flow.
		this.operateCode = requestCode;
		this.pendingTerminalJson = terminalInfo;
		try {
			// 先判断业务是否成功，如果失败，显示失败原因
			BaseBean baseBean = TeldAppUtils.parseBaseBean(terminalInfo);
			// A failed reply shows the server message, or a default text when the message is
			// empty.
			if (!TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				String errorMsg = TextUtils.isEmpty(baseBean.getErrmsg()) ? "获取终端详情失败" : baseBean.getErrmsg();
				showConfirmDialog(errorMsg, "确定", new ConfirmCallback() {
					@Override
					public void onConfirm() {
						return;
					}
				}, true, "", null);
			} else {
				terminal = JSONObject.parseObject(JSONObject.parseObject(baseBean.getData().toString())
						.get("terminal").toString(), Terminal.class);
				// On the first pass for an "SH" terminal (case-insensitive), the request is
				// re-sent and the method returns before any account lookup. dataCenterSH stays
				// true after the second pass and is cleared for a terminal of another data center.
				if(terminal!=null){
					if("SH".equalsIgnoreCase(terminal.getDataCenterLocation())){
						dataCenterSH=true;
						if(!dataCenterChecked){
							// Scanned or typed codes requery by pile code, and voice codes requery
							// by code end at the current station. dataCenterSH is cleared after
							// the requery is built, and the next SH reply sets it again.
							if(operateCode==21 || operateCode==38 || operateCode==24){
								queryTerminal(terminal.getPillCode(),operateCode);
							}else{
								loadTerminalByCodeEnd(stationCode, this.stationList.get(stationIndex).getId(), operateCode);

							}
							dataCenterSH=false;
							return;
						}
					}else{
						dataCenterSH=false;
					}
				}
				// Logged-out users skip the account query; otherwise the flow resumes in
				// handleAccountInfoResult (119).
				if (AppState.userInfo == null) {

					handleTerminalResult(terminalInfo, requestCode);
				} else {
					queryAccountInfo(terminal);
				}
			}
		} catch (Exception ex) {
			showConfirmDialog("终端详情解析错误", "确定", new ConfirmCallback() {
				@Override
				public void onConfirm() {
					return;
				}
			}, true, "", null);
		}
	}

	/**
	 * Second half of the terminal flow, run after the account data (if any) has loaded.
	 */
	private void handleTerminalResult(final String result, final int operateCode) {
		captureFlag = false;
		BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			try {
				com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
						.parseObject(baseBean.getData().toString());

				terminal = com.alibaba.fastjson.JSONObject.parseObject(
						jsonObject.get("terminal").toString(), Terminal.class);
				String thirdAppJson = jsonObject.get("thirdApp").toString();
				if (!TextUtils.isEmpty(thirdAppJson)) {
					thirdAppModels = JSONArray.parseArray(thirdAppJson,
							ThirdAppModel.class);
				}

				pileCode = terminal.getPillCode();
				payType = TerminalDetailsActivity.getPayAccountType(accountInfo, terminal, true);

				countdownMax = Integer.parseInt(terminal.getChargeApplyTime());
				countdownRemaining = countdownMax;

				if (operateCode == 28) {
					if (AppState.userInfo == null) {
						statusText.setText("");
						openTerminalDetails(result);
					} else {
						requestLockInfo(30);
					}
				} else if (operateCode == 27) {
					openTerminalDetails(result);
				} else if (operateCode == 22 || operateCode == 21
						|| operateCode == 38 || operateCode == 24) {
					if (AppState.userInfo != null
							&& (thirdAppModels == null || thirdAppModels.size() <= 0)) {
						if (pileMode != 0 && pileMode != 1
								|| operateCode != 21 && operateCode != 38 && operateCode != 24) {
							if (TextUtils
									.equals("true", terminal.getIsPersonalTerminal())) {
								statusText.setText("");
								openTerminalDetails(result);
							} else if (terminal.isInMaintenance()) {
								if (terminal.isHasLock() && !TextUtils.equals("05", terminal.getStateCodeV3())) {
									statusText.setText("");
									openTerminalDetails(result);
								} else {
									statusText.setText("启动充电失败");
									showConfirmDialog(
											"终端正在维修中，请选择其他终端充电",
											"确定",
											new ConfirmCallback() {
												@Override
												public void onConfirm() {
												}
											}, true,"",null);
								}
							} else if (!terminal.isInBusinessHour()
									&& !terminal.isOutBusinessHourAllowCharge()) {
								statusText.setText("启动充电失败");
								showConfirmDialog(
										"终端不在营业时段，请选择其他终端充电",
										"确定", new ConfirmCallback() {
											@Override
											public void onConfirm() {

											}
										}, true,"",null);
							} else if (!TextUtils.equals("05", terminal.getStateCodeV3())) {
								if (terminal.isHasLock()) {
									statusText.setText("");
									openTerminalDetails(result);
								} else if (pileMode != 0 && pileMode != 1
										|| operateCode != 21 && operateCode != 38 && operateCode != 24) {
									if (TextUtils.equals("01", terminal.getStateCodeV3())) {
										showConfirmDialog("车枪未连接，请插枪后重试",
												"重试", new ConfirmCallback() {
													@Override
													public void onConfirm() {
														// 重新查询终端
														if (operateCode != 21 && operateCode != 38 && operateCode != 24) {
															loadTerminalByCodeEnd(stationCode,
																	stationList.get(stationIndex).getId(), operateCode);
														} else {
															queryTerminal(terminal.getPillCode(), operateCode);
														}
													}
												}, false, "取消", new CancelCallback() {
													@Override
													public void onCancel() {
														statusText.setText("启动充电失败");
													}
												});
									} else if (TextUtils.equals("03", terminal.getStateCodeV3())) {
										showConfirmDialog("终端离网，请选择其他终端充电",
												"查看详情", new ConfirmCallback() {
													@Override
													public void onConfirm() {
														statusText.setText("");
														openTerminalDetails(result);
													}
												}, false, "确定", new CancelCallback() {
													@Override
													public void onCancel() {
														statusText.setText("启动充电失败");
													}
												});
									} else if (TextUtils.equals("07", terminal.getStateCodeV3())) {
										showConfirmDialog("终端故障，请选择其他终端充电",
												"查看详情", new ConfirmCallback() {
													@Override
													public void onConfirm() {
														statusText.setText("");
														openTerminalDetails(result);
													}
												}, false, "确定", new CancelCallback() {
													@Override
													public void onCancel() {
														statusText.setText("启动充电失败");
													}
												});
									} else {
										showConfirmDialog("终端使用中，请选择其他终端充电",
												"查看详情", new ConfirmCallback() {
													@Override
													public void onConfirm() {
														statusText.setText("");
														openTerminalDetails(result);
													}
												}, false, "确定", new CancelCallback() {
													@Override
													public void onCancel() {
														statusText.setText("启动充电失败");
													}
												});
									}
								} else if ("true".equals(terminal.getIsMoneyNotEnough()) && !hasUsableEnterpriseAccount()) {
									if (personalAccount != null) {
										showBalanceInsufficientDialog2(personalAccount.getBalance(),
												terminal.getCanChargeMoney());
									} else {
										showBalanceInsufficientDialog2("--", terminal.getCanChargeMoney());
									}
								} else if ("true".equals(terminal.getIsHintRecharge()) && !hasUsableEnterpriseAccount()) {
									if (personalAccount != null) {
										showLowBalanceWarning(personalAccount.getBalance(), result,
												operateCode);
									} else {
										showLowBalanceWarning("--", result,
												operateCode);
									}
								} else {
									statusText.setText("");
									openTerminalDetails(result);
								}
							} else if (terminal.isRented() && terminal.isRentLimit()) {
								if (terminal.isRentCanCharge()) {
									showConfirmDialog(terminal.getRentHint(),
											"继续充电", new ConfirmCallback() {
												@Override
												public void onConfirm() {
													dispatchCharge(operateCode);
												}
											}, false, "取消", new CancelCallback() {
												@Override
												public void onCancel() {
													statusText.setText("启动充电失败");
												}
											});
								} else {
									showConfirmDialog(terminal.getRentHint(),
											"知道了", new ConfirmCallback() {
												@Override
												public void onConfirm() {
													statusText.setText("启动充电失败");
												}
											}, true, "", new CancelCallback() {
												@Override
												public void onCancel() {

												}
											});
								}
							} else {
								dispatchCharge(operateCode);
							}
						} else if (needsZhimaCredit()) {
							if ("true".equals(terminal.getIsMoneyNotEnough()) && !hasUsableEnterpriseAccount()) {
								if (personalAccount != null) {
									showBalanceInsufficientDialog2(personalAccount.getBalance(), terminal.getCanChargeMoney());
								} else {
									showBalanceInsufficientDialog2("--", terminal.getCanChargeMoney());
								}
							} else if ("true".equals(terminal.getIsHintRecharge()) && !hasUsableEnterpriseAccount()) {
								if (personalAccount != null) {
									showLowBalanceWarning(personalAccount.getBalance(), result,
											operateCode);
								} else {
									showLowBalanceWarning("--", result,
											operateCode);
								}
							} else {
								statusText.setText("");
								openTerminalDetails(result);
							}
						} else {
							statusText.setText("");
							openTerminalDetails(result);
						}
					} else {
						statusText.setText("");
						openTerminalDetails(result);
					}
				}
			} catch (Exception e) {
				if (operateCode == 28) {
					statusText.setText("地锁降下失败");
					loadingDialog.dismiss();
				} else if (operateCode != 22 && operateCode != 21
						&& operateCode != 38 && operateCode != 24) {
					statusText.setText("");
				} else {
					statusText.setText("启动充电失败");
				}
				if (operateCode != 38 && operateCode != 31) {
					showConfirmDialog("未找到" + stationCode + "号终端，请确认终端名称是否正确",
							"确定", new ConfirmCallback() {
								@Override
								public void onConfirm() {
								}
							}, true,"",null);
				} else {
					showConfirmDialog(
							"充电终端编号不存在",
							"确定", new ConfirmCallback() {
								@Override
								public void onConfirm() {

								}
							}, true,"",null);
				}
			}
		} else {
			if (operateCode == 28) {
				statusText.setText("地锁降下失败");
				loadingDialog.dismiss();
			}
			if (operateCode == 22 || operateCode == 21
					|| operateCode == 38 || operateCode == 24) {
				statusText.setText("启动充电失败");
			}
			showConfirmDialog(baseBean.getErrmsg(),
					"确定", new ConfirmCallback() {
						@Override
						public void onConfirm() {
						}
					}, true,"",null);
		}
	}

	/**
	 * Chooses between a balance dialog, a direct charge request, the details page or a payment
	 * confirmation. The details page is opened with pendingTerminalJson.
	 */
	private void dispatchCharge(int operateCode) {
		if (countAvailableAccounts(true) < 1) {
			showPaymentErrorDialog("无可用支付账户，启动充电失败");
		} else if (!hasUsableEnterpriseAccount() && !isZhimaAvailable()) {
			if ("true".equals(terminal.getIsMoneyNotEnough()) && !hasUsableEnterpriseAccount()) {
				if (personalAccount != null) {
					showBalanceInsufficientDialog2(personalAccount.getBalance(), terminal.getCanChargeMoney());
				} else {
					showBalanceInsufficientDialog2("--", terminal.getCanChargeMoney());
				}
			} else if ("true".equals(terminal.getIsHintRecharge()) && !hasUsableEnterpriseAccount()) {
				if (personalAccount != null) {
					showLowBalanceWarning(personalAccount.getBalance(), pendingTerminalJson,
							operateCode);
				} else {
					showLowBalanceWarning("--", pendingTerminalJson,
							operateCode);
				}
			} else if (pileMode != 1 && pileMode != 0
					|| operateCode != 21 && operateCode != 38 && operateCode != 24) {
				if (pileMode == 2 && (operateCode == 21 || operateCode == 38 || operateCode == 24)) {
					sendChargeRequest();
				} else {
					sendChargeRequest();
				}
			} else {
				statusText.setText("");
				openTerminalDetails(pendingTerminalJson);
			}
		} else if (pileMode != 2 && (operateCode == 21 || operateCode == 38 || operateCode == 24)) {
			statusText.setText("");
			openTerminalDetails(pendingTerminalJson);
		} else {
			showChargeConfirm(operateCode);
		}
	}

	private void showChargeConfirm(final int operateCode) {
		String dialogMessage = "";
		if (hasUsableEnterpriseAccount() || terminal.isSupportXin()) {
			Object firstAccount = findAvailableAccount(accountInfo, terminal, true);
			if (firstAccount instanceof AccountPersonal) {
				dialogMessage = "确定使用个人余额账户启动充电吗";
			} else if(firstAccount instanceof AccountZhima) {
				dialogMessage = "确定使用“芝麻信用·免充值”启动充电吗？";
			} else if(firstAccount instanceof AccountEnterprise) {
				if (TextUtils.isEmpty(((AccountEnterprise) firstAccount).getCompanyName())) {
					dialogMessage = "确定使用企业账户“" + ((AccountEnterprise) firstAccount).getEnterpriseName()
                            + ((AccountEnterprise) firstAccount).getCompanyName() + "”启动充电吗？";
				} else {
					dialogMessage = "确定使用企业账户“" + ((AccountEnterprise) firstAccount).getEnterpriseName()
                            + "(" + ((AccountEnterprise) firstAccount).getCompanyName() + ")”启动充电吗？";
				}
			} else if(firstAccount instanceof AccountThird) {
				dialogMessage = "确定使用支付账户“" + ((AccountThird) firstAccount).getName() + "”启动充电吗？";
			}
		}
		if (TextUtils.isEmpty(dialogMessage)) {
			if ("true".equals(terminal.getIsMoneyNotEnough())) {
				if (personalAccount != null) {
					showBalanceInsufficientDialog2(personalAccount.getBalance(), terminal.getCanChargeMoney());
				} else {
					showBalanceInsufficientDialog2("--", terminal.getCanChargeMoney());
				}
			} else if ("true".equals(terminal.getIsHintRecharge())) {
				if (personalAccount != null) {
					showLowBalanceWarning(personalAccount.getBalance(), pendingTerminalJson,
							operateCode);
				} else {
					showLowBalanceWarning("--", pendingTerminalJson,
							operateCode);
				}
			} else {
				sendChargeRequest();
			}
			return;
		}
        showConfirmDialog(dialogMessage, "确定", new ConfirmCallback() {
            @Override
            public void onConfirm() {
				if ("balance".equalsIgnoreCase(payType)) {
					if ("true".equals(terminal.getIsMoneyNotEnough())) {
						if (personalAccount != null) {
							showBalanceInsufficientDialog2(personalAccount.getBalance(), terminal.getCanChargeMoney());
						} else {
							showBalanceInsufficientDialog2("--", terminal.getCanChargeMoney());
						}
					} else if ("true".equals(terminal.getIsHintRecharge())) {
						if (personalAccount != null) {
							showLowBalanceWarning(personalAccount.getBalance(), pendingTerminalJson,
									operateCode);
						} else {
							showLowBalanceWarning("--", pendingTerminalJson,
									operateCode);
						}
					} else {
						sendChargeRequest();
					}
				} else {
					sendChargeRequest();
				}
            }
        }, false, "去切换账户", new CancelCallback() {
            @Override
            public void onCancel() {
				statusText.setText("");
				openTerminalDetails(pendingTerminalJson);
            }
        });
	}

	private void sendChargeRequest() {

		if (AppState.userInfo == null) {
			return;
		} else {
			chargeRequesting = true;
		}
		WebHelper webHelper = new WebHelper();
        if (dataCenterSH) {
            // 上海平台
            webHelper.setServiceIp("https://basesg.example/");
            webHelper.setShangHaiFlag(true);
        } else {
        	webHelper.setServiceIp(UrlConfig.basesgUrl);
        }

        webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<>();

		try {
			HashMap<String, Object> paramsMap = new HashMap<>();
			paramsMap.put("source", "app");
			paramsMap.put("merchantCode", "");
            Object firstAccount = findAvailableAccount(accountInfo, terminal, true);
			if (firstAccount instanceof AccountPersonal) {
				paramsMap.put("thirdBalanceAccountID", "");
				paramsMap.put("companyId", "");
				paramsMap.put("isXin", false);
			} else if(firstAccount instanceof AccountZhima) {
				paramsMap.put("thirdBalanceAccountID", "");
				paramsMap.put("companyId", "");
				paramsMap.put("isXin", true);
			} else if(firstAccount instanceof AccountEnterprise) {
				paramsMap.put("thirdBalanceAccountID", "");
				paramsMap.put("companyId", ((AccountEnterprise) firstAccount).getEnterpriseID());
				paramsMap.put("isXin", false);
			} else if(firstAccount instanceof AccountThird) {
				paramsMap.put("thirdBalanceAccountID", ((AccountThird) firstAccount).getID());
				paramsMap.put("companyId", "");
				paramsMap.put("isXin", false);
			} else {
				paramsMap.put("thirdBalanceAccountID", "");
				paramsMap.put("companyId", "");
				paramsMap.put("isXin", false);
			}

			// terminalCode
			paramsMap.put("terminalCode", pileCode);

			// thirdpartyOrderCode
			paramsMap.put("thirdpartyOrderCode", "");
			webHelper.setModule("api/invoke?SID=BaseApi-ChargeImmediately");
			// carTypeID
			paramsMap.put("carTypeID", carType);
			if (LocationHelper.getCurrentLocation(CaptureActivity.this) != null) {

				paramsMap.put(
						"lng",
						LocationHelper.getCurrentLocation(
								CaptureActivity.this).getLongitude()
								+ "");
				paramsMap.put(
						"lat",
						LocationHelper.getCurrentLocation(
								CaptureActivity.this).getLatitude()
								+ "");
			} else {
				paramsMap.put("lng", "");
				paramsMap.put("lat", "");
			}

			int carMileage = getCarMileage(carType);
			paramsMap.put("carRun", carMileage > 0 ? (carMileage + "") : "");
			
			paramsMap.put("SOC", "");

			// Uses the operateCode field, not a parameter, so the field must be set before
			// this runs. For example, 38 maps to "3", and any unlisted code maps to "1".
			switch (operateCode) {
			case 21:
				paramsMap.put("sourceType", "0");
				break;
			case 22:
				paramsMap.put("sourceType", "2");
				break;
			case 24:
				paramsMap.put("sourceType", "0");
				break;
			case 27:
				paramsMap.put("sourceType", "2");
				break;
			case 38:
				paramsMap.put("sourceType", "3");
				break;
			default:
				paramsMap.put("sourceType", "1");
				break;
			}
			paramsMap.put("deviceID", TeldUtils.getDeviceId(CaptureActivity.this));
			com.alibaba.fastjson.JSONObject sendJsonObject = new com.alibaba.fastjson.JSONObject();
			sendJsonObject.putAll(paramsMap);
			params.add(new WebParam("param", CipherUtil.encryptWithKey(sendJsonObject.toJSONString(),
					CipherUtil.generateRandomString())));
			// 超时时间为终端启动时长再加 2 秒
			webHelper
					.setReadTimeOut((countdownMax + 2) * 1000);
			connWebService(webHelper, params, 102);

			showWaitingPopup();
		} catch (Exception e) {
		}
	}

  private void	 handleLockOperationResult(String data){
	  if(TeldAppUtils.isEqual(TeldAppUtils.parseBaseBean(data).getState(), "1")){
		  lockStatusHandler.sendEmptyMessage(-1);
	  }else{
		  loadingDialog.dismiss();
		  statusText.setText("地锁操作失败");
		  com.alibaba.fastjson.JSONObject result=JSON.parseObject(data);
		  if(result.getString("state")!=null&&!result.getString("state").equals("0")){
			  return;
		  }
			 if(TextUtils.equals(result.getString("errcode"), "53")){
				 String orderData= result.getString("data");
				 if(!TextUtils.isEmpty(orderData)){
					 showUnpaidOrders(com.alibaba.fastjson.JSONObject.parseArray(orderData, String.class));
				 }
				
			 }else{
				 if(TextUtils.isEmpty(result.getString("errmsg"))){
					  showConfirmDialog("地锁降下失败", "知道了",new ConfirmCallback() {
				    		
				    		@Override
				    		public void onConfirm() {
				    						
				    				return;

				    			}

				    		
				    	},Boolean.TRUE,"",null);
				 }else if(TextUtils.equals(result.getString("errcode"),"35")){
					 showLockerOrderDialog();
				 }
				 else{
					 showConfirmDialog(result.getString("errmsg"), "知道了",new ConfirmCallback() {
				    		
				    		@Override
				    		public void onConfirm() {
				    						
				    				return;

				    			}

				    		
				    	},Boolean.TRUE,"",null);
				 }
			   
			 }
	 
	  }
	  
  }

  private void	 handleLockDownResult(String data){
	  BaseBean rb=TeldAppUtils.parseBaseBean(data);
	  if(TeldAppUtils.isEqual(rb.getState(), "1")){
		  
		  if(TextUtils.isEmpty(rb.getData()) ){
			  lockStatusHandler.sendEmptyMessageDelayed(0, 2000);
		  }else{
			    LockCarInfo info=com.alibaba.fastjson.JSONObject.parseObject(rb.getData().toString(),LockCarInfo.class);
		  		if(info!=null){
		  			
		  			if(TextUtils.equals(info.getLockStateCode(), "1")){
		  				//地锁已降下
		  				statusText.setText("地锁降下成功");
		  				 showConfirmDialog("地锁降下成功，请插枪后启动充电", "启动充电",new ConfirmCallback() {
				    			
				    			@Override
				    			public void onConfirm() {
									if(stationList!=null&&( stationIndex< stationList.size())){
										StationInfo2 station=stationList.get(stationIndex);
										if(station!=null){
											loadTerminalByCodeEnd(stationCode,station.getId(),22);
										}
									}
				    				return;

				    			}

				    		},Boolean.FALSE,"知道了",new CancelCallback() {
				    			

				    			@Override
				    			public void onCancel() {
				    			}
				    		});
		  			}else{
						  lockStatusHandler.sendEmptyMessageDelayed(0, 2000);
		  			}
		  		}else{
					  lockStatusHandler.sendEmptyMessageDelayed(0, 2000);
		  		}
		  }
	  }else{
		  lockStatusHandler.sendEmptyMessageDelayed(0, 2000);
	  }
  }

	private void initLoadingPopup() {
		final View loadingView = LayoutInflater.from(this)
				.inflate(R.layout.popw_charge_result_loading, null);
		loadingPopupWindow = new PopupWindow(loadingView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		loadingPopupWindow.setOutsideTouchable(true);

		loadingLayout = (LinearLayout) loadingView.findViewById(R.id.zhimaLayout);

		circleProgressView = (MyCarCircPerView) loadingView.findViewById(R.id.resultRoundView);

		
		circleProgressView.setMiddleColor(getResources().getColor(R.color.white));
		 circleProgressView.setOutSideRoundColor(getResources().getColor(R.color.result_blackcolor));
		 if(AppState.skinType==1){
		      circleProgressView.setOutSideRoundBlackgroundColor(getResources().getColor(R.color.skin1));
		 }else{
		      circleProgressView.setOutSideRoundBlackgroundColor(getResources().getColor(R.color.skin2));
		 }
		          
		     circleProgressView.setOutSideRadius(12);
		  countdownText =(TextView) loadingView.findViewById(R.id.resultTime);
		loadingPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				loadingShowing = false ;
			}
		});	
	}

	public void showReportErrorPopup(){
		final View popview = LayoutInflater.from(this).inflate(
				R.layout.layout_pop_capture_report_error, null);
		currentStationPopup = new PopupWindow(popview,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		Button refreshStationbtn = (Button) popview
				.findViewById(R.id.refreshStationbtn);
		
		RelativeLayout currentStationLayout = (RelativeLayout) popview.findViewById(R.id.currentStationLayout);

		currentStationLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				
			}
		});

		refreshStationbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				showNearbyStationsPopup();
				currentStationPopup.dismiss();
			}
		});
		
		Button report_error_offline = (Button)popview.findViewById(R.id.report_error_offline);
		Button report_error_qrcode = (Button)popview.findViewById(R.id.report_error_qrcode);
		Button report_error_start_charge_fail = (Button)popview.findViewById(R.id.report_error_start_charge_fail);
		Button report_error_terminal_cannot_charge = (Button)popview.findViewById(R.id.report_error_terminal_cannot_charge);
		Button report_error_other = (Button)popview.findViewById(R.id.report_error_other);
		Button report_error_cancel = (Button)popview.findViewById(R.id.report_error_cancel);
		report_error_offline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentStationPopup.dismiss();
				if(currentPage == CurrentPage.VOICE_PAGE)
					openOptionReceive("voiceTerminalError");
				else if(currentPage == CurrentPage.SCAN_PAGE)
					openOptionReceive("scanTerminalError");
			}
		});
		report_error_qrcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentStationPopup.dismiss();
				if(currentPage == CurrentPage.VOICE_PAGE)
					openOptionReceive("voiceQRError");
				else if(currentPage == CurrentPage.SCAN_PAGE)
					openOptionReceive("scanQRError");
			}
		});
		
		report_error_other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentStationPopup.dismiss();
				if(currentPage == CurrentPage.VOICE_PAGE)
					openOptionReceive("voiceOther");
				else if(currentPage == CurrentPage.SCAN_PAGE)
					openOptionReceive("scanError");
			}
		});
		report_error_start_charge_fail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentStationPopup.dismiss();
				
				if(currentPage == CurrentPage.VOICE_PAGE)
					openOptionReceive("voiceChargingError");
				else if(currentPage == CurrentPage.SCAN_PAGE)
					openOptionReceive("scanChargingError");
			}
		});
		
		report_error_terminal_cannot_charge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentStationPopup.dismiss();
				if(currentPage == CurrentPage.VOICE_PAGE)
					openOptionReceive("voiceAdd");
				else if(currentPage == CurrentPage.SCAN_PAGE)
					openOptionReceive("scanAdd");
			}
		});
		report_error_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				currentStationPopup.dismiss();
			}
		});
		currentStationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				fadeView(maskView, 1f, 0f);
			}
		});

	
		TeldAppUtils.setupPopupWindow(currentStationPopup);
	}

	public void initChangeStationPopup() {
		final View popview = LayoutInflater.from(this).inflate(R.layout.layout_pop_change_station, null);
		changeStationPopupWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		Button closeBtn = (Button) popview.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeStationPopupWindow.dismiss();
				showCurrentStationPopup();
				updateStationView();
			}
		});

		Button refreshStationbtn = (Button) popview.findViewById(R.id.refreshStationbtn);
		refreshStationbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				locateStation(29);
			}
		});

		changeStationPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		changeStationPopupWindow.setOutsideTouchable(false);
		changeStationPopupWindow.setFocusable(false);
		changeStationPopupWindow.setContentView(popview);
		changeStationPopupWindow.setBackgroundDrawable(new ColorDrawable());
		
	}

	private void initMorePopup() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.layout_capture_more_popupwindow, null);
		bottomPopup = new PopupWindow(TeldUtils.dp2px(178f), ViewGroup.LayoutParams.WRAP_CONTENT);
		contentView.findViewById(R.id.pop_item1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//终端录入
				bottomPopup.dismiss();
				updateTabSkin();
				showTerminalInputDialog();
			}
		});
		contentView.findViewById(R.id.pop_item2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				bottomPopup.dismiss();
				if(!TeldUtils.isNetworkConnected(CaptureActivity.this)){
					showConfirmDialog("获取定位失败，请检查网络或是否允许定位");
					return;
				}
				openStationDetails();
			}
		});
		contentView.findViewById(R.id.pop_item3).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				bottomPopup.dismiss();
				if(!TeldUtils.isNetworkConnected(CaptureActivity.this)){
					showConfirmDialog("获取定位失败，请检查网络或是否允许定位");
					return;
				}
				if(LocationHelper.currentCity != null){
					if(!TextUtils.equals(LocationHelper.currentCity.getHasStation(), "Y")){
						TeldUtils.showToast(CaptureActivity.this,LocationHelper.currentCity.getCityName()+"市暂未建设电站，敬请期待", Toast.LENGTH_SHORT);
						return;
					}
				}
				openStationSearch();
			}
		});
		contentView.findViewById(R.id.pop_item4).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				bottomPopup.dismiss();
				updateTabSkin();
				showCallDialog("客服电话：4000-000-000\n7×24小时", AppState.customerServicePhone);
			}
		});
		bottomPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				fadeView(maskView, 1f, 0f);
				updateTabs();
				resumeScanPreview();
			}
		});
		bottomPopup.setOutsideTouchable(true);
		bottomPopup.setFocusable(true);
		bottomPopup.setContentView(contentView);
		bottomPopup.setBackgroundDrawable(new ColorDrawable());
	}

	private void showUnpaidOrders(final List<String> orderIds) {
		if(orderIds != null && orderIds.size() > 0){
			final ConfirmDialog confirmDialog = new ConfirmDialog(this);
			confirmDialog.setButtonTexts("去支付", "暂不支付");
			confirmDialog.setDescription("您有未支付的订单，完成支付后才能操作地锁。");
			confirmDialog.setListener(new ConfirmDialog.ConfirmCallback() {
				
				@Override
				public void onConfirm() {
					carLoadState=2;
					if(orderIds.size() > 1)
					{
						startNextActivity(null, ChargeRecordActivity.class);
					}
					else
					{
						Bundle bundle = new Bundle();
						//去支付
						bundle.putString("orderId",orderIds.get(0));
						bundle.putInt("type", 2);
						startNextActivity(bundle, OrderPaymentActivity.class);
					}
					confirmDialog.dismiss();
				}
				
				@Override
				public void onCancel() {
					confirmDialog.dismiss();
				}
			});
			confirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				
				@Override
				public void onShow(DialogInterface arg0) {
					pauseScan();
				}
			});
			confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					resumeScanPreview();
				}
			});
			confirmDialog.show();
		}
	}

	private void showBalanceInsufficientDialog(String balanceDescription, String balance) {
		final CaptureDialog dialog = new CaptureDialog(this);
		dialog.setDescription("当前余额：" + balanceDescription + "元。余额多于" + balance + "元才能操作地锁，请先充值");
		dialog.setLoading(true);
		dialog.setActionListener(new CaptureDialog.ActionListener() {

			@Override
			public void onUpClicked() {
			}

			@Override
			public void onDownClicked() {
				dialog.dismiss();
				openWebBalance();
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeScanPreview();
			}
		});

		dialog.show();
	}

	private void showLockFeeDialog(final int newLockState, final String fee, final String minutes) {
		ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);
		dialog.setButtonTexts("", "");
		if (newLockState == 1){
			dialog.setDescription("升起地锁需收费" +  TeldAppUtils.formatAmount(fee) + "" + minutes + "分钟内重复操作只收费一次，确定升起吗？");
		} else if(newLockState == 2){
			dialog.setDescription("降下地锁需收费" +  TeldAppUtils.formatAmount(fee) + "" + minutes + "分钟内重复操作只收费一次，确定降下吗？");
		}
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();

				if (countUsableAccounts() <= 1) {
					sendLockOperate("down", 32);
				} else {

					Object availableAccount = findAvailableAccount(accountInfo, terminal, false);
					String description = "";
					if (availableAccount instanceof AccountPersonal) {
						description = "确定使用个人余额账户降下地锁吗";
					} else if (availableAccount instanceof AccountZhima) {
						description = "确定使用芝麻信用账户降下地锁吗";
					} else if (availableAccount instanceof AccountEnterprise) {
						if (TextUtils.isEmpty(((AccountEnterprise) availableAccount).getCompanyName())) {
							description = description
									+ ((AccountEnterprise) availableAccount).getEnterpriseName()
									+ ((AccountEnterprise) availableAccount).getCompanyName() + "”降下地锁吗？";
						} else {
							description = description
									+ ((AccountEnterprise) availableAccount).getEnterpriseName() + "("
									+ ((AccountEnterprise) availableAccount).getCompanyName() + ")”降下地锁吗？";
						}
					} else if (availableAccount instanceof AccountThird) {
						description = description + ((AccountThird) availableAccount).getName() + "”降下地锁吗？";
					}
					showConfirmDialog(description, "", new ConfirmCallback() {
						@Override
						public void onConfirm() {
							sendLockOperate("down", 32);
						}
					}, false, "", new CancelCallback() {

						@Override
						public void onCancel() {
							statusText.setText("");
							openTerminalDetails(pendingTerminalJson);
						}
					});
				}
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
				statusText.setText("地锁降下失败");

			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeScanPreview();
			}
		});
		dialog.show();
	}

	/**
	 * 扫描提示
	 */
	private void showImagePicker() {
		ScanTipsDialog scanTipsDialog = new ScanTipsDialog(this);
		scanTipsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		scanTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeScanPreview();
				imageUri = scanTipsDialog.getPhotoUri();
			}
		});
		scanTipsDialog.show();
	}

	/**
	 * 扫描识别失败后重试提示
	 */
	private void showScanRetryDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);
		dialog.lockWithConfirmText("");
		dialog.setLocked(true);
		dialog.setDescription("");

		scanEnabled = false;

		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				teldBaseLayout.hideLoading();
				if (captureHandler != null && currentPage == CurrentPage.SCAN_PAGE) {
					captureHandler.sendEmptyMessage(R.id.restart_preview);
				}

				scanEnabled = true;
				dialog.dismiss();
			}

			@Override
			public void onCancel() {
				teldBaseLayout.hideLoading();
				if (captureHandler != null && currentPage == CurrentPage.SCAN_PAGE) {
					captureHandler.sendEmptyMessage(R.id.restart_preview);
				}

				scanEnabled = true;
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	private void showConfirmDialog(String text, String confirmText,
			final ConfirmCallback confirmCallback, Boolean lockoff,
			String cancelText, final CancelCallback cancelCallback) {
		final ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);
		if (lockoff) {
			dialog.lockWithConfirmText(confirmText);
			dialog.setLocked(true);
		} else {
			dialog.setButtonTexts(confirmText, cancelText);
		}
		dialog.setDescription(text);
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				if (confirmCallback != null) {
					confirmCallback.onConfirm();
				}
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
				if (cancelCallback != null) {
					cancelCallback.onCancel();
				}
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
				loadingDialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeScanPreview();
			}
		});
		dialog.show();
	}

	private void showBalanceInsufficientDialog2(String text, String gateInfo) {
		CaptureDialog dialog = new CaptureDialog(CaptureActivity.this) {
			@Override
			public void dismiss() {
				resumeScanPreview();
				super.dismiss();
			}
		};
		dialog.setDescription("" + text + "元。余额多于" + gateInfo + "元才能启动充电，请先充值");
		dialog.setLoading(true);
		dialog.setActionListener(new CaptureDialog.ActionListener() {
			@Override
			public void onUpClicked() {
				statusText.setText("启动充电失败");
			}

			@Override
			public void onDownClicked() {
				dialog.dismiss();
				statusText.setText("");
				openWebBalance();
			}
		});
		dialog.setCloseListener(new CaptureDialog.CloseListener() {
			@Override
			public void onClose() {
				statusText.setText("启动充电失败");
			}

			@Override
			public void onDismissRequested() {
				statusText.setText("启动充电失败");
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		dialog.show();
		captureFlag = true;
	}

	private void showLowBalanceWarning(String text, final String terminalId, final int czType) {
		CaptureDialog dialog = new CaptureDialog(CaptureActivity.this) {
			@Override
			public void dismiss() {
				resumeScanPreview();
				super.dismiss();
			}
		};
		dialog.setDescription("您当前的余额不足10元，充电过程中可能会因为余额不足导致充电结束");
		dialog.setLoading(false);
		dialog.setActionListener(new CaptureDialog.ActionListener() {
			@Override
			public void onUpClicked() {
				dialog.dismiss();
				if ((pileMode == 1 || pileMode == 0)
						&& (czType == 21 || czType == 38 || czType == 24)) {
					statusText.setText("");
					openTerminalDetails(terminalId);
				} else if (pileMode == 2 && (czType == 21 || czType == 38 || czType == 24)) {
					sendChargeRequest();
				} else {
					sendChargeRequest();
				}
			}

			@Override
			public void onDownClicked() {
				statusText.setText("");
				openWebBalance();
				dialog.dismiss();
			}
		});
		dialog.setCloseListener(new CaptureDialog.CloseListener() {
			@Override
			public void onClose() {
				statusText.setText("启动充电失败");
			}

			@Override
			public void onDismissRequested() {
				statusText.setText("启动充电失败");
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		dialog.show();
		captureFlag = true;
	}

	private void showTerminalInputDialog() {
		final InputTerminalIdDialog inputDialog = new InputTerminalIdDialog(CaptureActivity.this);
		inputDialog.setListener(new InputTerminalIdDialog.CommitListener() {
			@Override
			public void onCommit(String terminalId) {
				inputDialog.dismiss();
				if (!TeldUtils.isNetworkConnected(CaptureActivity.this)) {
					TeldUtils.showToast(CaptureActivity.this, "网络在开小差，检查后再试吧",
							Toast.LENGTH_SHORT);
					return;
				}
				if (TextUtils.isEmpty(terminalId)) {
					TeldUtils.showCustomToast(CaptureActivity.this, "充电终端编号不能为空", Toast.LENGTH_SHORT,
							R.drawable.toast_fail);
				} else {

					queryTerminal(terminalId, 38);
					terminalCode = terminalId;
					TeldUtils.hideSoftInput(CaptureActivity.this);
				}
			}
		});
		inputDialog.setLightListener(new InputTerminalIdDialog.LightListener() {
			@Override
			public void onLightClick() {
				toggleFlash();
			}
		});
		if (flashButton.isSelected()) {
			inputDialog.setLightSelected(true);
		} else {
			inputDialog.setLightSelected(false);
		}

		inputDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				updateTabs();
				resumeScanPreview();
				editNumberText.setText("");
				nearbyText.setText("");
				cameraManager.closeFlashLight();
				flashButton.setSelected(false);
				flashIcon.setSelected(false);
				flashText.setSelected(false);
			}
		});
		inputDialog.show();
	}

	private void showMessageDialog(String text) {
		final ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);
		dialog.lockWithConfirmText("");
		dialog.setLocked(true);
		dialog.setDescription(text);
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

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeScanPreview();
			}
		});

		dialog.show();
	}

	private void showCallDialog(String text, final String phone) {
		final ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);
		dialog.setButtonTexts("", "");
		dialog.setDescription(text);
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(""
						+ phone));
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
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeScanPreview();
				updateTabs();
			}
		});
		dialog.show();
	}

	private void showDepositRequiredDialog(final String depositPrice) {
		final ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);
		dialog.setDescription("您需要交押金后，才能启动充电");
		dialog.setLocked(false);
		dialog.setButtonTexts("", "");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				Bundle bx = new Bundle();
				bx.putString("depositPrice", depositPrice);
				 startNextActivity(bx, WebVDepositActivity.class);
				dialog.dismiss();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeScanPreview();
			}
		});
		dialog.show();
	}

	/**
	 * 登陆信息已失效，请重新登陆
	 */
	private void showLoginExpiredDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);
		dialog.setDescription("您的登录信息已失效，请重新登录");
		dialog.setLocked(false);
		dialog.setButtonTexts("", "");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				goToLogin();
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
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeScanPreview();
			}
		});
		dialog.show();
	}

	private void showRetryDialog(String text) {
		final ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);
		dialog.setButtonTexts("", "");
		dialog.setDescription(text);
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				openWebBalance();
				dialog.dismiss();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeScanPreview();
			}
		});
		dialog.show();
	}

	private void showUnpaidOrderDialog(final List<NoPay> orders) {

		if (orders != null && orders.size() > 0) {
			final ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setButtonTexts("去支付", "暂不支付");
			dialog.setDescription("您有未支付的充电订单，完成支付后才能启动充电。");

			dialog.setListener(new ConfirmDialog.ConfirmCallback() {
				@Override
				public void onConfirm() {
					carLoadState = 2;
					if (orders.size() > 1) {
						startNextActivity(null, ChargeRecordActivity.class);
					} else {
						Bundle bd = new Bundle();
						bd.putString("orderId",orders.get(0).getOrderId());
						bd.putInt("type", 2);
						startNextActivity(bd, OrderPaymentActivity.class);
					}

					dialog.dismiss();
				}

				@Override
				public void onCancel() {
					dialog.dismiss();
				}

			});
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					pauseScan();
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					resumeScanPreview();

				}
			});
			dialog.show();
		}
	}

	private void resumeScanPreview() {
		if (captureHandler != null && currentPage == CurrentPage.SCAN_PAGE) {
			scanEnabled = true;
			captureHandler
					.sendEmptyMessage(R.id.restart_preview);
		}
	}

	private void pauseScan() {
		scanEnabled = false;
	}

	// if any locker order is not finished ,could not operate lock
	private void showLockerOrderDialog() {

		final ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);

		dialog.setButtonTexts("去取消", "确定");
		dialog.setDescription("您有进行的地锁订单，暂时不能操作地锁");

		dialog.setListener(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void onConfirm() {
				dialog.dismiss();

				startNextActivity(null, RunningLockerOrderActivity.class);

			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private int getCarMileage(String carType) {
		int mileage = 0;
		if (!TextUtils.isEmpty(carType) && AppState.myCarList != null) {
			for (int i = 0; i < AppState.myCarList.size(); i++) {
				MyCarListModel carModel = AppState.myCarList.get(i);
				if (carModel != null
						&& !TextUtils.isEmpty(carModel.getCarType())) {
					if (carModel.getCarType().equalsIgnoreCase(carType)) {
						return carModel.getMileage();
					}
				}

			}
		}

		return mileage;
	}

	/**
	 * check if zhima credit is authorized, risk managed and withholding
	 * 
	 * @return
	 */

	private boolean isZhimaAvailable() {
		return (!(accountInfo == null || accountInfo.getZhimaCredit() == null
				|| !accountInfo.getZhimaCredit().isAuthorized()
				|| !accountInfo.getZhimaCredit().isRiskManage() || !accountInfo
				.getZhimaCredit().isWithhold()));
	}

	private void checkRealNameAndBind(String qrCode) {

		if (AppState.userInfo == null) {

			showConfirmDialog("绑定个人桩需要您先登录", "去登录", new ConfirmCallback() {

				@Override
				public void onConfirm() {
					goToLogin();
				}

			}, false, "取消", new CancelCallback() {

				@Override
				public void onCancel() {
				}
			});

		} else {

			PrefStore store = new PrefStore(this);
			String realNameModel = "";
			if (!TextUtils.isEmpty(store.getString("NAME_AUTHENTICATION_MODEL", ""))) {
				realNameModel = store.getString("NAME_AUTHENTICATION_MODEL", "");

			}
			RealNameResultModel model = null;
            if (!TextUtils.isEmpty(realNameModel)) {
                model = com.alibaba.fastjson.JSONObject.parseObject(realNameModel, RealNameResultModel.class);
            }
			if (model == null || !TextUtils.equals("2", model.getCertificationStage())) {
				loadCertificationInfo(true, true);
			} else {
				checkSerialNumber(qrCode);
			}
		}
	}

	private void showRealNameDialog(String text, final String stage) {
		showConfirmDialog(text, "去认证", new ConfirmCallback() {

			@Override
			public void onConfirm() {
				if (TextUtils.equals("0", stage)) {
					startNextActivity(null, RealNameFaceRecognitionActivity.class);
				} else {
					startNextActivity(null, RealNameResultActivity.class);
				}
			}
		}, false, "取消", new CancelCallback() {

			@Override
			public void onCancel() {
			}
		});
	}

	public void loadCertificationInfo(boolean showLoad, boolean showProcess) {
		setAnimLoadingFlag(showLoad);
		setAnimProsgressFlag(showProcess);
		String module = "api/invoke?SID=ATMS-GetCertificationInfoByUserID";
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.atmsApiUrl);
		webHelper.setModule(module);
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> webParams = new ArrayList<WebParam>();
		webParams.add(new WebParam("operatorID", ""));
		webParams.add(new WebParam("userID", AppState.userInfo.getUserID()));
		connWebService(webHelper, webParams,
				45);
	}

	private void checkSerialNumber(String qrCode) {
		scanEnabled = false;
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-CheckSN");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> webParams = new ArrayList<>();
		webParams.add(new WebParam("sn", qrCode));
		connWebService(new WebListAsset(this, webParams, webHelper,
				44));
	}

	private void handleSerialNumberResult(String json) {
		scanEnabled = true;
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("ifOtherPile", false);
			bundle.putString("sn", terminalCode);
			bundle.putBoolean("isFromCapture",true);
			startNextActivity(bundle, MyChargingMessageModifyActivity.class);
		} else {
			if (baseBean.getErrmsg().contains("序列号无效")) {
				showConfirmDialog("序列号二维码无效，请重新扫描", "确定", new ConfirmCallback() {
					@Override
					public void onConfirm() {}
				},true,"",null);
			} else {
				showConfirmDialog(baseBean.getErrmsg(), "确定", new ConfirmCallback() {

					@Override
					public void onConfirm() {
					}
				},true,"",null);
			}
		}
	}

	/**
	 * handle server return of real name result
	 * @param json
     */
	private void handleRealNameResult(String json) {

		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {

			RealNameResultModel model = com.alibaba.fastjson.JSONObject.parseObject(baseBean.getData(), RealNameResultModel.class);
			PrefStore store = new PrefStore(this);
			store.putString("NAME_AUTHENTICATION_MODEL", baseBean.getData()).commit();
			String stage = model.getCertificationStage();
			if (TextUtils.equals("2",stage)) {
				checkSerialNumber(terminalCode);
			} else {
				showRealNameDialog("实名认证通过后才能绑定个人桩",stage);
			}
		} else {
			showRealNameDialog("实名认证通过后才能绑定个人桩","0");
		}
	}

	/**
	 * picks the first usable account following the account sequence
	 * 
	 * @param terminal
	 * @return
	 */
	public static Object findAvailableAccount(AccountInfo mAccountInfo,
												  Terminal terminal, boolean isbinded) {
		Object object = null;

		try {
			if (mAccountInfo == null || terminal == null) {
				return null;
			}

			String accountSeq = mAccountInfo.getAccountSeq();
			if (TextUtils.isEmpty(accountSeq)) {
				accountSeq = "enterprise_third_zhima_balance";
			}

			String[] array = accountSeq.split("_");

			for (int i = 0; i < array.length; i++) {
				if (object != null) {
					break;
				}
				if ("balance".equalsIgnoreCase(array[i])
						&& mAccountInfo.getBalanceAccount() != null
						&& mAccountInfo.getBalanceAccount()
						.isUsable()) {
					object = mAccountInfo.getBalanceAccount();
				} else if ("enterprise".equalsIgnoreCase(array[i])
						&& mAccountInfo.getEnterpriseAccount() != null) {
					for (int j = 0; j < mAccountInfo.getEnterpriseAccount()
							.size(); j++) {
						AccountEnterprise accountEnterprise = mAccountInfo
								.getEnterpriseAccount().get(j);
						if (accountEnterprise != null
								&& accountEnterprise.isUsable()) {
							object = accountEnterprise;
							break;
						}
					}
				} else if ("zhima".equalsIgnoreCase(array[i]) && isbinded) {
					if (mAccountInfo.getZhimaCredit() != null
							&& terminal.isSupportXin()
							&& mAccountInfo.getZhimaCredit().isAuthorized()
							&& mAccountInfo.getZhimaCredit().isRiskManage()
							&& mAccountInfo.getZhimaCredit().isWithhold()) {

						object = mAccountInfo.getZhimaCredit();
					}

				} else if ("third".equalsIgnoreCase(array[i])) {
					if (mAccountInfo.getThirdAccount() != null) {
						for (int j = 0; j < mAccountInfo.getThirdAccount()
								.size(); j++) {
							AccountThird accountThird = mAccountInfo
									.getThirdAccount().get(j);
							if (accountThird != null && accountThird.isUsable()) {
								object = accountThird;
								break;
							}
						}
					}
				}
			}
		} catch (Exception ex) {
		}

		return object;
	}

	private void queryAccountInfo(Terminal terminal) {
		if (terminal != null) {
			WebHelper webHelper = new WebHelper();
			webHelper.setServiceIp(UrlConfig.ascsgUrl);
			webHelper.setModule("api/invoke?SID=ASC-GetCustAllAccountInfo");
			webHelper.setMethod(WebHelper.WebMethod.POST);
			webHelper.setNeedSIDFlag(1);
			List<WebParam> webParams = new ArrayList<WebParam>();
			webParams.add(new WebParam("terminalCode", terminal.getPillCode()));
			webParams.add(new WebParam("appType", "1"));
			// Request code 119 identifies this reply; handleAccountInfoResult continues with
			// pendingTerminalJson and operateCode.
			connWebService(new WebListAsset(this, webParams, webHelper,
					119));
		}

	}

	private void handleAccountInfoResult(String result) {
		teldBaseLayout.hideLoading();
		BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
		if(TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			try {
				accountInfo = com.alibaba.fastjson.JSONObject.parseObject(baseBean.getData(), AccountInfo.class);
				if (accountInfo != null) {
					personalAccount = accountInfo.getBalanceAccount();
					enterpriseAccounts = accountInfo.getEnterpriseAccount();
					thirdAccounts = accountInfo.getThirdAccount();
				}

				handleTerminalResult(pendingTerminalJson, operateCode);
			}catch(Exception ex) {
				showPaymentErrorDialog(baseBean.getErrmsg());
			}
		} else {
			showPaymentErrorDialog(baseBean.getErrmsg());
		}
	}

	private void showPaymentErrorDialog(String msg) {
		final ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);

		dialog.lockWithConfirmText("确定");
		dialog.setLocked(true);
		if(TextUtils.isEmpty(msg)) {
			dialog.setDescription("获取支付账户失败，请重试");
		} else {
			dialog.setDescription(msg);
		}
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

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				resumeScanPreview();

			}
		});

		dialog.show();
	}
}
