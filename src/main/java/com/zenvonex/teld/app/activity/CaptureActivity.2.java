package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.Result;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.StationInfo2;
import com.zenvonex.teld.app.bean.TeldAppBean;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.decode.model.DecodeResult;
import com.zenvonex.teld.app.helper.GuideCaptureDialog;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.widget.CaptureDialog;
import com.zenvonex.teld.app.widget.LoadingDialog;
import com.zenvonex.teld.app.widget.VerticalSeekBar;
import com.zenvonex.teld.app.widget.VerticalSeekBarContainer;
import com.zenvonex.teld.app.widget.voice.VoiceWaveView;
import com.zenvonex.teld.app.zxing.camera.CameraManager;
import com.zenvonex.teld.app.zxing.utils.InactivityTimer;
import com.zenvonex.teld.app.zxing.widget.ViewfinderView;
import com.zenvonex.teld.app.zxing.widget.ViewfinderView.ZoomProgressListener;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;
import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("HandlerLeak")
public class CaptureActivity extends ActionBarActivity implements OnClickListener {
	private boolean delayedSwitch = false;

	private ViewfinderView viewfinderView;

	private TeldCircleImageView stationImage;
	private LoadingDialog loadingDialog;

	private RelativeLayout macPhoneLayout;

	private Terminal terminal;
	private String terminalCode;
	private CaptureDialog captureDialog;
	GuideCaptureDialog guideDialog;//扫码教学dialog

	private CameraManager cameraManager;
	private InactivityTimer inactivityTimer;

	private View maskView2;

	private String androidPayName = "";
	private SpeechRecognizer speechRecognizer;


	private RelativeLayout voiceLayout, rootLayout, cropView;
	private enum CurrentPage {
		SCAN_PAGE, VOICE_PAGE
	}
	private RelativeLayout inputLayout;
	private TextView hintText, statusText, inputNumberText, nearbyText;
	private Button actionButton,actionButton2;
	private ImageView voiceIcon, nearbyIcon, scanIcon, loadingImage, arrowDownView;
	private ImageView scanLine, flashLightBtn;
	private TextView flashLightText;
	private EditText editText;
	private ImageView flashIcon;
	private TextView editText2;
	private VoiceWaveView voiceWav;
	private TextView recText, locError, locErrorDefen, changeStationText;
	private ImageView arrowLeftView, arrowRightView, arrowUpView2;
	private TextView carModelText1, carModelText2, carModelText3;
	private View maskView;
	
	private CurrentPage currentPage = CurrentPage.SCAN_PAGE;

	private SurfaceView previewSurface = null;
	private Rect framingRect = null;
	private VerticalSeekBarContainer seekBarContainer = null;
	private VerticalSeekBar seekBar = null;
	private RelativeLayout zoomControlLayout = null;
	int carLoadState = -1;
	private TeldAppBean appBean = null;
	private PopupWindow currentStationPopup;
	private PopupWindow notInRangePopup;
	private List<StationInfo2> stationList;


	private int stationIndex = 0;

	private InitListener initListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if (code != 0) {
				TeldUtils.showToast(CaptureActivity.this, "初始化失败，错误码：" + code, 0);
			}
		}
	};

	public interface ConfirmCallback {
		void onConfirm();
	}

	public interface CancelCallback {
		void onCancel();
	}

	// 在主线程处理解码结果，弱引用避免持有 Activity
	private static class DecodeResultHandler extends Handler {
		private final WeakReference<CaptureActivity> activityRef;

		public DecodeResultHandler(CaptureActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CaptureActivity activity = activityRef.get();
			if (activity != null) {
				// what 2 carries a DecodeResult and what 3 carries a zxing Result in obj. Both
				// hide the loading view before handling, so a new code must do the same or the
				// spinner stays up. Any other what is ignored.
				switch (msg.what) {
				case 2:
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_capture);

		inactivityTimer = new InactivityTimer(this);
		inactivityTimer.onActivity();

		// 保持屏幕常亮
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initSpeechRecognizer();
		initVoiceViews();

		previewSurface = (SurfaceView) findViewById(R.id.capture_preview);
		viewfinderView = (ViewfinderView) findViewById(R.id.capture_viewfinder);

		viewfinderView.setOnZoomProgressChanged(new ZoomProgressListener() {
			@Override
			public void onZoomProgress(final int progress) {
				// The progress is posted to the main looper instead of applied inline, so the seek
				// bar changes after the viewfinder's current callback returns.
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
		scanLine = (ImageView) findViewById(R.id.capture_scan_line);
		flashLightBtn = (ImageView) findViewById(R.id.capture_flash);
		flashLightText = (TextView) findViewById(R.id.capture_flash_txt);
		loadingImage = (ImageView) findViewById(R.id.voice_topbar_rightbtn3);
		
		arrowDownView = (ImageView) findViewById(R.id.topImage);
		inputLayout = (RelativeLayout) findViewById(R.id.inputNumber);
		voiceLayout = (RelativeLayout) findViewById(R.id.voice_layout);

		actionButton2 = (Button) findViewById(R.id.btn_ok);
		editText = (EditText) findViewById(R.id.edit_txt);
		flashIcon = (ImageView) findViewById(R.id.inputNumberFlash);
		editText2 = (TextView) findViewById(R.id.captureEditNumberTxt);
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
		carModelText1.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
		carModelText1.getPaint().setAntiAlias(true);
		carModelText2.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
		carModelText2.getPaint().setAntiAlias(true);
		carModelText3.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
		carModelText3.getPaint().setAntiAlias(true);
		carModelText1.setOnClickListener(this);
		carModelText2.setOnClickListener(this);
		carModelText3.setOnClickListener(this);
		
		PrefStore pref = new PrefStore(this);
		String json = pref.getString("TELDAPPBEAN3", "");
		if (!TextUtils.isEmpty(json)) {
			try {
				// Only the first bean of the stored array is used. Malformed JSON is swallowed and
				// leaves appBean null, which just hides the two arrow entries below.
				List<TeldAppBean> list = JSONObject.parseArray(json, TeldAppBean.class);
				if (list != null && list.size() > 0) {
					appBean = list.get(0);
				}
			} catch (Throwable e) {
			}
		}
		
		if (appBean != null) {
			arrowRightView.setVisibility(View.VISIBLE);
			arrowUpView2.setVisibility(View.VISIBLE);
			arrowRightView.setOnClickListener(this);
			arrowUpView2.setOnClickListener(this);
			// With a small Defaults.state (900 or less), the arrow row is shrunk to a fixed 20dp
			// height and the tip is hidden to save vertical space.
			if (Defaults.state <= 900) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, TeldUtils.dp2px(20f));
				arrowDownView.setLayoutParams(lp);
				findViewById(R.id.tv_tip).setVisibility(View.INVISIBLE);
			}
			loadLittleImage(arrowRightView);
			loadLittleImage(arrowUpView2);
		}
		
		arrowLeftView = (ImageView) findViewById(R.id.cleanImage);

		// Only skins 1 and 2 restyle these views. Any other skinType keeps the layout's default
		// drawables and colours.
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

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon stays INVISIBLE rather than GONE, so the input row keeps its
				// layout when the text is emptied.
				if (!TextUtils.isEmpty(editText.getText().toString()))
					arrowLeftView.setVisibility(View.VISIBLE);
				else
					arrowLeftView.setVisibility(View.INVISIBLE);
			}
		});

		flashLightBtn.setOnClickListener(this);
		flashLightText.setOnClickListener(this);

		editText2.setOnClickListener(this);
		flashIcon.setOnClickListener(this);
		actionButton2.setOnClickListener(this);
		arrowLeftView.setOnClickListener(this);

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
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				// Zoom is applied only while a camera is open and reports zoom support. Moving the
				// bar before the camera opens changes nothing on the camera or the viewfinder.
				if (cameraManager != null && cameraManager.isOpen() && cameraManager.isZoomSupported()) {
					cameraManager.setZoom(progress);
					// Keeps the viewfinder's zoom value equal to the camera's, so the two sources
					// of zoom (the bar and the viewfinder's own listener) stay in step.
					viewfinderView.setZoomValue(progress);
				}
			}
		});
		
		zoomControlLayout = (RelativeLayout) findViewById(R.id.zoom_control_layout);
		zoomControlLayout.setVisibility(View.GONE);

		seekBarContainer.setSeekbar(seekBar);
		seekBarContainer.setSeekBarContainer(zoomControlLayout);

		Bundle extras = getIntent().getExtras();
		// A missing extras bundle or a missing flag both mean no charging info is loaded here.
		if (extras != null && extras.getBoolean("needChargingFlag", false)) {
			loadChargeInfo(31);
		}

		maskView = findViewById(R.id.popbg);

		initMorePopup();
		initChangeStationPopup();
		initNotInRangePopup();

		EventTracker.trackEvent(CaptureActivity.this, getString(R.string.id_charge_to_terminal));
		
		// With no logged-in user, carLoadState is set to 0 before refreshCarInfo. Otherwise it
		// stays at -1.
		if(AppState.userInfo==null){
			carLoadState = 0;
		}
		refreshCarInfo();

		this.skinConfig();

		// The stored index picks the starting tab. Values other than 0 and 1 keep the SCAN_PAGE
		// default.
		int page = pref.getInt("CAPTURE_PAGE_INDEX", 0);
		if (page == 0) {
			currentPage = CurrentPage.SCAN_PAGE;
		} else if (page == 1) {
			currentPage = CurrentPage.VOICE_PAGE;
		}
		updateTabs();

		acquireWakeLock();
		initLoadingPopup();
		registerHomeKeyReceiver();
		captureDialog = new CaptureDialog(this);
		// Closing the capture dialog in any way restarts the scan preview, so scanning always
		// resumes after a result dialog.
		captureDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeScanPreview();
			}
		});

		detectPhoneBrand();
	}
	
	/**
	 * 跳转余额页面
	 */
	private void openWebBalance() {
		Bundle bundle = new Bundle();
		bundle.putString("curAndroidPay", androidPayName);
		startNextActivity(bundle, WebVBalanceActivity.class);
	}
	// 初始化声音提示的界面
	private void initVoiceViews() {
		loadingDialog = new LoadingDialog(this);
		((Button) findViewById(R.id.voice_topbar_leftbtn)).setOnClickListener(this);
		voiceWav = (VoiceWaveView) findViewById(R.id.voice_receive_wave_view);
		maskView2 = findViewById(R.id.macphone_anim);
		recText = (TextView) findViewById(R.id.voiceResultText);
		statusText = (TextView) findViewById(R.id.main_tips);
		statusText.setText("");

		locError = (TextView) findViewById(R.id.stationNameText);
		locError.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = ((TextView) v).getText().toString();
				// These placeholder texts mean no station is selected, so tapping does nothing.
				// Any other text assumes stationList holds an entry at stationIndex.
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
		changeStationText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String curStatus = ((TextView)v).getText().toString();
				// This one view acts as two buttons, and its current label decides the action.
				// Changing either label string here means changing the text that sets it too.
				if(TextUtils.equals("切换电站", curStatus)){
					showNearbyStationsPopup();
				}else if(TextUtils.equals("刷新定位", curStatus)){
					// Without a network the user gets a prompt instead of a locate request.
					if(!TeldUtils.isNetworkConnected(CaptureActivity.this)) {
						showConfirmDialog("获取定位失败，请检查网络或是否允许定位");
					}else {
						// 获取定位
						locateStation(26);
					}
				}
			}
		});

		locErrorDefen = (TextView) findViewById(R.id.stationNameTextArrow);
		locErrorDefen.setVisibility(View.INVISIBLE);

		stationImage = (TeldCircleImageView) findViewById(R.id.stationImage);

		actionButton = (Button) findViewById(R.id.voice_revieve_btn);
		actionButton.setOnClickListener(this);
		macPhoneLayout = (RelativeLayout) findViewById(R.id.macphone_layout);
		macPhoneLayout.setVisibility(View.INVISIBLE);

		AnimationDrawable getbreath = (AnimationDrawable) maskView2.getBackground();
		final AnimationDrawable animationDrawable = getbreath;
		Handler handler = new Handler();
		// The breathing animation starts after a 100 ms delay instead of immediately, so the
		// AnimationDrawable is not started before the view is attached.
		handler.postDelayed(new Runnable() {
			public void run() {
				animationDrawable.start();

			}
		}, 100);
	}

	// 初始化语音识别
	private void initSpeechRecognizer() {
		// Init errors arrive later through initListener as a toast. Every later use checks
		// speechRecognizer for null.
		speechRecognizer = SpeechRecognizer.createRecognizer(this, initListener);
		configureRecognizer();
	}

	 /**
     * 开始听讲动画,同时开始监听
     */
	private void startVoiceListening() {
		// delayedSwitch is true while listening and is cleared by stopVoiceListening.
		delayedSwitch = true;
		showListeningAnimation();
		if (null != speechRecognizer) {
			// Any session still in progress is cancelled first, so only one recognition runs and
			// recognizerListener gets results from the new one.
			speechRecognizer.cancel();
			speechRecognizer.startListening(recognizerListener);
		}
	}
	
	/**
	 * 停止语音监听
	 * @param delay 传给 playScaleAnimation 的时间
	 */
	private void stopVoiceListening(long delay) {
		// Without a network the status line is cleared, because a listening prompt would be
		// misleading.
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
		AnimationSet animSet = new AnimationSet(true);
		// Grows from 0 to full size around the layout's centre over 200 ms.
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
		// The mirror of showVoiceButton: shrinks to 0 around the centre over 200 ms. It does not
		// change visibility, so callers set that themselves.
		ScaleAnimation scale = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(200);
		animSet.addAnimation(scale);
		macPhoneLayout.startAnimation(animSet);
	}
	
	//显示波纹动画
	private void showListeningAnimation() {
		statusText.setText("我正在听，请说话...");
		recText.setText("");
		
		AnimationSet animSet = new AnimationSet(true);
		// Only the X axis grows (0 to 1), so the wave opens sideways from the centre while keeping
		// its height.
		ScaleAnimation scale = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(200);
		animSet.addAnimation(scale);
		scale.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The mic layout is made visible only so that its shrink animation can be seen. It
				// is set INVISIBLE again when the wave animation ends.
				macPhoneLayout.setVisibility(View.VISIBLE);
				hideVoiceButton();
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				macPhoneLayout.setVisibility(View.INVISIBLE);
				// 隐藏语音图标，显示波浪
				voiceWav.setVisibility(View.VISIBLE);
			}
		});
		voiceWav.startAnimation(animSet);
	}
}
