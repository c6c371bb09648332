/*
 * Lets the user identify a personal charging pile by its serial number in one of three ways:
 * scanning a QR code with the live camera, typing the number in by hand, or decoding a QR code
 * from a picked image. Each path ends in handleScanResult or checkSerialNumber, which posts the
 * number to the check service. The reply comes back through callJsonBack and handleCheckResult,
 * which either opens the next screen or shows an error dialog. The fields scanEnabled, pictureMode
 * and currentPage are shared by all three paths: they decide whether live scan results are
 * accepted and which error wording is shown. The camera is opened on every onResume and fully
 * closed on every onPause.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.decode.model.DecodeResult;
import com.zenvonex.teld.app.decode.task.DecodeTask;
import com.zenvonex.teld.app.libs.photopicker.PhotoPickerActivity;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.VerticalSeekBar;
import com.zenvonex.teld.app.widget.VerticalSeekBarContainer;
import com.zenvonex.teld.app.zxing.camera.CameraManager;
import com.zenvonex.teld.app.zxing.utils.AmbientLightManager;
import com.zenvonex.teld.app.zxing.utils.CaptureActivityHandler;
import com.zenvonex.teld.app.zxing.utils.InactivityTimer;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：个人充电桩-扫描序列号界面
 */
@SuppressLint("HandlerLeak")
public class CaptureIndividualPileActivity extends ActionBarActivity implements View.OnClickListener {
	
	private InactivityTimer inactivityTimer;
	/**
	 * Returns the camera capture handler, which stays null until initCamera has opened the camera
	 * and is replaced each time the camera is reopened.
	 */
	public Handler getCaptureHandler() {
		return captureHandler;
	}

	/**
	 * Created in initCamera. It is null before the camera opens or if opening fails, so every use
	 * below checks for null first.
	 */
	private CaptureActivityHandler captureHandler;
	private RelativeLayout captureContainer;
	private RelativeLayout cropView;	//裁剪框呈现的layout
	private ImageView scanLine;         //扫描线
	private AmbientLightManager ambientLightManager;    //自动曝光管理
	private CameraManager cameraManager; 
	
	private ImageView flashButton;

	/**
	 * The serial number last submitted for checking. It is kept so that handleCheckResult can pass
	 * it to the next screen once the server accepts it.
	 */
	private String snNumber;
	
	// 手动输入相关
	private RelativeLayout inputNumberLayout;
	private Button okButton;
	private EditText inputEditText;
	private ImageView inputFlashButton;
	private TextView flashText;
	private TextView editNumberText;
	private ImageView scanImage;
	private TextView scanText;
	private ImageView inputNumberImage;
	private TextView inputNumberText;
	private ImageView cleanButton;

	/**
	 * 当前页面
	 */
	private enum CurrentPage {
		SCAN_PAGE,
		INPUT_PAGE
	}

	/**
	 * Tracks which tab is visible. When the user dismisses the invalid-image dialog, the preview
	 * restarts only on SCAN_PAGE.
	 */
	private CurrentPage currentPage = CurrentPage.SCAN_PAGE;
	private SurfaceView previewView = null;
	private Rect framingRect = null;    //扫描区域的矩形框
	/**
	 * Gate for live camera results. onScanResult ignores decodes while this is false, which is the
	 * case on the input page and while a picked image is being decoded.
	 */
	public boolean scanEnabled = true;

	// 图片识别相关
	private boolean pictureMode = false;
	private String picturePath; // 选择图片的路径
	/**
	 * Receives the result of DecodeTask on the main thread. Its message 2 carries the
	 * DecodeResult.
	 */
	private ActivityHandler activityHandler = new ActivityHandler(this);

	// 缩放滑杆
	private VerticalSeekBarContainer zoomContainer = null;
	private VerticalSeekBar zoomSeekBar = null;
	private RelativeLayout zoomLayout = null;

	/**
	 * Starts at -1 and is set to 0 when no user is logged in.
	 */
	int configState = -1;


	@Override
	protected void onCreate(Bundle icicle) { 
		super.onCreate(icicle);
		setContentView(R.layout.activity_capture_pile);

		//为了使用计时器，获取到默认实例
		inactivityTimer = new InactivityTimer(this);

		//取消时间调度
		inactivityTimer.cancel();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //保持屏幕长亮

		previewView = (SurfaceView) findViewById(R.id.capture_preview);              //预览框
		captureContainer = (RelativeLayout) findViewById(R.id.capture_container);    //主布局
		cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);            //扫描区
		scanLine = (ImageView) findViewById(R.id.capture_scan_line);                 //扫描线
		flashButton = (ImageView) findViewById(R.id.capture_flash);                  //闪光灯
		flashText = (TextView) findViewById(R.id.capture_flash_txt);                 //打开闪光灯

		// 手动输入相关
		inputNumberLayout = (RelativeLayout) findViewById(R.id.inputNumber);
		okButton = (Button) findViewById(R.id.btn_ok);                   //确定按钮
		inputEditText = (EditText) findViewById(R.id.edit_txt);          //输入编码框
		inputFlashButton = (ImageView) findViewById(R.id.inputNumberFlash);
		editNumberText = (TextView) findViewById(R.id.captureEditNumberTxt);
		scanImage = (ImageView) findViewById(R.id.image_sao);              //扫码图标
		scanText = (TextView) findViewById(R.id.text_sao);                 //扫码字
		inputNumberImage = (ImageView) findViewById(R.id.inputNumberImage);
		inputNumberText = (TextView) findViewById(R.id.inputNumberText);

		Button backButton = (Button) findViewById(R.id.topbar_leftbtn);   //返回按钮
		//设置返回按钮的参数
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
		layoutParams.width = TeldUtils.dp2px(40.0F);
		layoutParams.height = TeldUtils.dp2px(40.0F);
		backButton.setLayoutParams(layoutParams);
		backButton.setBackgroundResource(R.drawable.face_back_btn);

		cleanButton = (ImageView) findViewById(R.id.cleanImage);
		// Only skin types 1 and 2 are restyled. Any other value keeps the default drawables and
		// colours from the layout.
		switch (AppState.skinType) {
			case 1:
				okButton.setBackgroundResource(R.drawable.skin1_button_standard_selector);
				scanImage.setBackgroundResource(R.drawable.skin1_scan_code_charge);
				inputNumberImage.setBackgroundResource(R.drawable.skin1_input_number_click);
				scanText.setTextColor(getResources().getColor(R.color.skin1));
				break;
			case 2:
				okButton.setBackgroundResource(R.drawable.skin2_button_standard_selector);
				inputNumberImage.setBackgroundResource(R.drawable.skin2_input_number_click);
				scanImage.setBackgroundResource(R.drawable.skin2_scan_code_charge);
				scanText.setTextColor(getResources().getColor(R.color.skin2));
				break;
		}

		//编辑框改变点击事件
		inputEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear button only while the field holds text, so clearing the field
				// also hides the button.
				if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
					cleanButton.setVisibility(View.VISIBLE);
				} else {
					cleanButton.setVisibility(View.INVISIBLE);
				}
			}
		});

		//手电筒(闪光灯)
		flashButton.setOnClickListener(this);
		flashText.setOnClickListener(this);
		editNumberText.setOnClickListener(this);
		inputFlashButton.setOnClickListener(this);

		//手动录入编码
		okButton.setOnClickListener(this);
		cleanButton.setOnClickListener(this);

		// 扫码和输入编码切换
		findViewById(R.id.layout_sorting).setOnClickListener(this);
		findViewById(R.id.layout_sortingd).setOnClickListener(this);

		// 返回和右侧选取图片
		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
		findViewById(R.id.topbar_rightbtn).setOnClickListener(this);
		
		//缩放滑杆
		zoomContainer = (VerticalSeekBarContainer) findViewById(R.id.Scanning_charge);
		zoomSeekBar = (VerticalSeekBar) findViewById(R.id.zoom_seekbar);
		zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { }

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Zoom applies only while the camera is open and supports it. The progress value
				// goes to setZoom unchanged, so the seek bar's range must match what CameraManager
				// accepts.
				if (null != cameraManager && cameraManager.isOpen()) {
					if (cameraManager.isZoomSupported()){
						cameraManager.setZoom(progress);
					}
				}
			}
		});
		
		zoomLayout = (RelativeLayout) findViewById(R.id.zoom_control_layout);
		// The zoom controls start hidden and are handed to zoomContainer, which is told about zoom
		// support in initCamera.
		zoomLayout.setVisibility(View.GONE);
		
		zoomContainer.setSeekbar(zoomSeekBar);
		zoomContainer.setSeekBarContainer(zoomLayout);

		((TextView) findViewById(R.id.topbar_title)).setText("个人桩序列号验证");
		EventTracker.trackEvent(this, getString(R.string.id_charge_to_terminal));

		// configState is left at -1 when user info exists.
		if (AppState.userInfo == null) {
			configState = 0;
		}
		
		skinConfig();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The camera is opened here and released in onPause, so it is never held while the
		// activity is in the background.
		startPreview();
	}
	
	/**
	 * 开始扫描
	 */
	private void startPreview () {
		// A new Handler is built on every call. Message 0 polls every 50 ms until captureContainer
		// has been laid out with a non-zero width. Message 1 then opens the camera. The wait
		// matters because calculateFramingRect divides by the container's width and height, which
		// are 0 before layout.
		inactivityTimer.onResume();   //重启计时器
		
		new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (captureContainer.getWidth() <= 0) {
						sendEmptyMessageDelayed(0, 50);
					} else {
						sendEmptyMessage(1);
					}
					break;
					
				case 1:
					post(new Runnable() {
						
						@Override
						public void run() {
							// 初始化camera
						    initCamera(previewView.getHolder());
						    
						    // A fresh AmbientLightManager is created after the camera starts.
						    // onScanResult uses it to beep and vibrate, and stopScanning closes
						    // it.
						    ambientLightManager = new AmbientLightManager(CaptureIndividualPileActivity.this); 
						    
						    // 启动扫描线
						    startScanLineAnimation();
						}
					});
					break;
	
				default:
					break;
				}
			};
		}.sendEmptyMessage(0);  //立即发送Message
		
	}

	/**
	 * 启动线条扫描动画
	 */
	private void startScanLineAnimation() {
		//动画类，子类有AlphaAnimation(透明度渐变动画) 、ScaleAnimation(缩放渐变动画) 、TranslateAnimation(位置移动渐变动画)
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0.9f);
		
		// The line moves from the top of its parent to 90% of the parent's height over 4.5 s, then
		// jumps back and repeats until stopScanning clears it.
		translateAnimation.setDuration(4500);  //设置持续时间
		translateAnimation.setRepeatCount(Animation.INFINITE);   //设置重复次数  Animation.INFINITE 无限执行
		translateAnimation.setRepeatMode(Animation.RESTART);     //设置重复 模式
		scanLine.startAnimation(translateAnimation);
	}  

	@Override
	public void onPause() {
		super.onPause();
		// Every resume reopens the camera, so every pause must undo all of it: the animation, the
		// decode handler, the timer, the light manager, the flash state and the driver.
		stopScanning();
	}
	
	private void stopScanning() {
		scanLine.clearAnimation();  //清除此动画
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
		}
		inactivityTimer.cancel();  //取消此计时器
		if (ambientLightManager != null) {
			ambientLightManager.close();
		}
		// The flash labels and selected states are reset to "off" because closing the driver also
		// turns the light off. This keeps the UI in step with the camera.
		flashText.setText("开灯");
		editNumberText.setText("开灯");
		flashButton.setSelected(false);
		inputFlashButton.setSelected(false);
		// If the camera was never initialised, cameraManager is null. The resulting exception is
		// caught and printed here rather than crashing onPause or onDestroy.
		try {
			cameraManager.closeDriver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		// The timer is shut down for good before stopScanning cancels it.
		inactivityTimer.shutdown();
		stopScanning();
		super.onDestroy();
	}
	
	/**
	 * 扫描成功后回调
	 * @param rawResult 解析后的内容
	 * @param bundle 图像信息
	 */
	public void onScanResult(final Result rawResult, Bundle bundle) {
		// Results that arrive while scanEnabled is false are dropped entirely, with no beep and no
		// server check.
		if (scanEnabled) {
			inactivityTimer.onActivity();    //重置时间
			ambientLightManager.playBeepSoundAndVibrate();
			if (captureHandler != null) {
				// The result is handled 200 ms later on the capture handler. pictureMode is
				// cleared first so that any error dialog uses the scan wording.
				captureHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							pictureMode = false;
							handleScanResult(rawResult.getText());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 200);
			}
		}
	}

	private void handleScanResult(String result) {
		// snNumber is stored before validation, so it always holds the value passed to the server.
		snNumber = result;
		if (TextUtils.isEmpty(result)) {
			TeldUtils.showToast(CaptureIndividualPileActivity.this, "扫描结果不合法", Toast.LENGTH_SHORT);
			if (captureHandler != null) {
				// An empty decode restarts the preview so scanning continues without an extra tap.
				captureHandler.sendEmptyMessage(R.id.restart_preview);
			}
		} else {
			checkSerialNumber(result);
		}
	}
	
	/**
	 * 后台检查序列号
	 * @param sn 扫描到的序列号
	 */
	private void checkSerialNumber(String sn) {
		// The loading indicators are turned on here. Every error path in handleCheckResult then
		// shows a dialog whose buttons call teldBaseLayout.hideAll.
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-CheckSN");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<WebParam>();
		params.add(new WebParam("sn", sn));
		// Call id 21 tags this request, so callJsonBack can route the reply to handleCheckResult.
		// The request is a POST with the single parameter "sn".
		connWebService(new WebListAsset(this, params, webHelper, 21));
	}
	
	@Override
	public void callJsonBack(String jsonStr, int callId) {
		switch (callId) {
		case 21:
			/* 21: 检测序列号  */
			handleCheckResult(jsonStr);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 检测结果解析
	 * @param json 检测结果json
	 */
	private void handleCheckResult(String json) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		// A state of "1" means the server accepted the number. The next screen receives the sn
		// with ifOtherPile set to false, and the flag passed as true goes to startNextActivity.
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("ifOtherPile", false);
			bundle.putString("sn", snNumber);
			startNextActivity(bundle, MyChargingMessageModifyActivity.class, true);
		} else {
			// On failure, the wording depends on the source. For an image, a "序列号无效" error becomes
			// a "try another picture" hint. For a live scan it becomes "please rescan". Manual
			// input shows the server's message as is.
			if (pictureMode) {
				// 提示图片不合法
				String message = baseBean.getErrmsg();
				if (message.contains("序列号无效")) {
					message = "未识别到序列号二维码，请换张图片试试";
					showErrorDialog(message);
				} else {
					showErrorDialog(baseBean.getErrmsg());
				}
			} else {
				if (scanEnabled) {
					String message = baseBean.getErrmsg();
					if (message.contains("序列号无效")) {
						message = "序列号二维码无效，请重新扫描";
						showErrorDialog(message);
					} else {
						showErrorDialog(baseBean.getErrmsg());
					}
				} else {
					showErrorDialog(baseBean.getErrmsg());
				}
			}
		}
	}

	/**
	 * 初始化相机
	 * @param surfaceHolder surface的持有者
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// Without a holder there is nothing to draw the preview on, so this fails immediately
		// instead of opening the camera.
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// A new CameraManager is built on each call. The zoom listener and stopScanning always use
		// this latest instance.
		cameraManager = new CameraManager(this); //获取到相机实例对象
		if (cameraManager.isOpen()) {
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);  //打开相机驱动
			//创建一个handler对象
			captureHandler = new CaptureActivityHandler(this, cameraManager,
					768);
			// Runs after the camera opens, because the calculation needs the camera resolution.
			calculateFramingRect();  //计算剪切区域,设置扫描区域的矩形框
			
			zoomContainer.setZoomSupported(cameraManager.isZoomSupported());
		} catch (IOException ioe) {
			showCameraErrorDialog();
		} catch (RuntimeException e) {
			showCameraErrorDialog();
		}
	}

	// 显示错误对话框
	private void showErrorDialog(String description) {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.lockWithConfirmText("确定");
		dialog.setLocked(true);
		// An empty server message falls back to a fixed "terminal number does not exist" text.
		dialog.setDescription(TextUtils.isEmpty(description) ? "充电终端编号不存在" : description);
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				// Both buttons clear the loading overlay and restart the preview, so scanning
				// resumes however the dialog is closed.
				teldBaseLayout.hideAll();
				if (captureHandler != null) {
					captureHandler.sendEmptyMessage(R.id.restart_preview);
				}
				dialog.dismiss();
			}
			
			@Override
			public void onCancel() {
				teldBaseLayout.hideAll();
				if (captureHandler != null) {
					captureHandler.sendEmptyMessage(R.id.restart_preview);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 显示未识别到二维码对话框
	private void showInvalidSnDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.lockWithConfirmText("确定");
		dialog.setLocked(true);
		dialog.setDescription("未识别到序列号二维码，请换张图片试试");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				teldBaseLayout.hideAll();
				// The preview restarts only on the scan page. This dialog can also follow an image
				// pick made from the input page, where the camera view is hidden.
				if (captureHandler != null && currentPage == CurrentPage.SCAN_PAGE) {
					captureHandler.sendEmptyMessage(R.id.restart_preview);
				}
				dialog.dismiss();
			}

			@Override
			public void onCancel() {
				teldBaseLayout.hideAll();
				if (captureHandler != null && currentPage == CurrentPage.SCAN_PAGE) {
					captureHandler.sendEmptyMessage(R.id.restart_preview);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 显示相机错误对话框
	private void showCameraErrorDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.lockWithConfirmText("确定");
		dialog.setLocked(true);
		dialog.setDescription("相机打开出错，请稍后重试");
		// Camera failures only dismiss the dialog. Nothing retries opening until the next
		// onResume.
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
	 * 计算扫描区域/剪切区域的矩形框
	 */
	private void calculateFramingRect() {
		// The resolution's y is used as the width and its x as the height, so the camera size
		// matches the portrait layout it is scaled against.
		int cameraWidth = cameraManager.getCameraResolution().y;
		int cameraHeight = cameraManager.getCameraResolution().x;
		
		/* 按照比例重新计算Rect宽高 */
		int[] location = new int[2];
		cropView.getLocationInWindow(location);  //获取在整个窗口中的绝对坐标
		int cropLeft = location[0];
		// getLocationInWindow includes the status bar, so its height is taken away to make the top
		// relative to the content. It is 0 if the height lookup fails.
		int cropTop = location[1] - getStatusBarHeight();
		
		int cropWidth = cropView.getWidth();
		int cropHeight = cropView.getHeight();
		
		int captureWidth = captureContainer.getWidth();
		int captureHeight = captureContainer.getHeight();
		
		// Each value is scaled from screen pixels to camera pixels, multiplying before the integer
		// division. Example: camera 1920x1080 gives a width of 1080 and a height of 1920. With a
		// 720x1280 container and a 500x500 crop at (110, 250), the result is left
		// 110*1080/720=165, top 250*1920/1280=375, and size 750x750, so the rect is
		// (165,375,915,1125).
		cropLeft = cropLeft * cameraWidth / captureWidth;
		cropTop = cropTop * cameraHeight / captureHeight;
		
		cropWidth = cropWidth * cameraWidth / captureWidth;
		cropHeight = cropHeight * cameraHeight / captureHeight;
		
		framingRect = new Rect(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight); 
	}

	/**
	 * 获取系统状态栏的高度
	 * @return 状态栏高度，获取失败时为0
	 */
	private int getStatusBarHeight() {
		// Stays 0 if any reflection step throws. The caller then makes no status-bar correction.
		int height = 0;

		try {
			//获取com.android.internal.R$dimen中内部类dimen的Class对象
			Class<?> localClass = Class.forName("com.android.internal.R$dimen");
			//创建一个内部类dimen的实例
			Object object = localClass.newInstance();
			//获取 dimen 中 status_bar_height 字段
			Field field = localClass.getField("status_bar_height");
			//得到status_bar_height的数值
			int resId = Integer.parseInt(field.get(object).toString());
			//根据数值得到尺寸
			height = getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return height;
	}

	/**
	 * 打开or关闭 闪关灯
	 */
	protected void toggleFlash(){
		try {
			PackageManager packageManager = this.getPackageManager();  //包管理器
			// Devices without a camera flash get a toast and no state change.
			if(!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
				TeldUtils.showToast(CaptureIndividualPileActivity.this, "当前设备没有闪光灯", Toast.LENGTH_LONG);
				return;
			}
			
			// flashButton's selected state is the single record of whether the light is on. Both
			// buttons and both labels are updated together so the scan and input pages always
			// agree.
			if (!flashButton.isSelected()) {
				flashText.setText("关灯");
				editNumberText.setText("关灯");
				cameraManager.openFlashLight();
				flashButton.setSelected(true);
				inputFlashButton.setSelected(true);
			} else {
				flashText.setText("开灯");
				editNumberText.setText("开灯");
				cameraManager.closeFlashLight();
				flashButton.setSelected(false);
				inputFlashButton.setSelected(false);
			}
		} catch (Exception e) {
			TeldUtils.showToast(CaptureIndividualPileActivity.this, "当前设备没有闪光灯", Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		// The four flash controls, two on each page, all share one toggle.
		case R.id.capture_flash:   //闪光灯
		case R.id.capture_flash_txt:
		case R.id.captureEditNumberTxt:
		case R.id.inputNumberFlash:
			toggleFlash();
			break;
			
		case R.id.btn_ok:  //手动确定按钮
			if (TextUtils.isEmpty(inputEditText.getText().toString())) {
				TeldUtils.showToast(CaptureIndividualPileActivity.this, "序列号不能为空", Toast.LENGTH_SHORT);
			} else {
				// Manual input clears pictureMode and sets snNumber before the check, just as
				// handleScanResult does for decoded text.
				pictureMode = false;
				snNumber = inputEditText.getText().toString();
				checkSerialNumber(inputEditText.getText().toString());
			}
			break;
			
		case R.id.cleanImage: //清除编码
			inputEditText.setText("");
			break;
		
		// Switching back to scan shows the preview again, restarts decoding and re-enables live
		// results.
		case R.id.layout_sorting: //扫描充电
			switch (AppState.skinType) {
				case 1:
					scanImage.setBackgroundResource(R.drawable.skin1_scan_code_charge);
					scanText.setTextColor(getResources().getColor(R.color.skin1));
					break;
				case 2:
					scanImage.setBackgroundResource(R.drawable.skin2_scan_code_charge);
					scanText.setTextColor(getResources().getColor(R.color.skin2));
					break;
			}

			HashMap<String, String> scanMap = new HashMap<>();
			scanMap.put("source", "scan");
			EventTracker.trackEventWithParams(this, getString(R.string.id_charge_to_terminal), scanMap);

			inputNumberImage.setBackgroundResource(R.drawable.input_number);
			inputNumberText.setTextColor(getResources().getColor(R.color.textcolor_light));
			captureContainer.setVisibility(View.VISIBLE);
			inputNumberLayout.setVisibility(View.GONE);
			if (captureHandler != null) {
				captureHandler.sendEmptyMessage(R.id.restart_preview);
			}
			scanEnabled = true;
			currentPage = CurrentPage.SCAN_PAGE;
			break;
			
		case R.id.layout_sortingd: //手动录入序列号
			HashMap<String, String> inputMap = new HashMap<>();
			inputMap.put("source", "input");
			EventTracker.trackEventWithParams(this, getString(R.string.id_charge_to_terminal), inputMap);

			switch (AppState.skinType) {
				case 1:
					inputNumberImage.setBackgroundResource(R.drawable.skin1_input_number_sel);
					inputNumberText.setTextColor(getResources().getColor(R.color.skin1));
					break;
				case 2:
					inputNumberImage.setBackgroundResource(R.drawable.skin2_input_number_sel);
					inputNumberText.setTextColor(getResources().getColor(R.color.skin2));
					break;
			}

			scanText.setTextColor(getResources().getColor(R.color.textcolor_light));
			scanImage.setBackgroundResource(R.drawable.scan_code_charge);
			// The input page only hides the camera view and does not stop the camera. Setting
			// scanEnabled to false keeps any live decodes from being acted on.
			captureContainer.setVisibility(View.GONE);
			inputNumberLayout.setVisibility(View.VISIBLE);
			scanEnabled = false;
			currentPage = CurrentPage.INPUT_PAGE;
			
			break;
			
		case R.id.topbar_rightbtn: //右侧区 选择图片
			HashMap<String, String> pictureMap = new HashMap<>();
			pictureMap.put("source", "picture");
			EventTracker.trackEventWithParams(this, getString(R.string.id_charge_to_terminal), pictureMap);
			openPicturePicker();
			// Live results are blocked while the user picks an image. onDecodeResult turns them
			// back on only when the scan page is current.
			scanEnabled = false;
			break;
			
		case R.id.topbar_leftbtn:   //返回按钮
			onBackPressed();
			break;
		}
	}

	@Override
	public void configActionBar() {
		((TextView) findViewById(R.id.topbar_title)).setTextColor(getResources().getColor(R.color.white)); //白色标题
		findViewById(R.id.topbar_sepline).setVisibility(View.GONE); //底部线 隐藏
		// The top bar is made see-through over the camera, and the right button is shown as the
		// image picker.
		findViewById(R.id.topbar_bg).setBackgroundColor(getResources().getColor(R.color.qr_scan_mask_30));  //改变背景颜色
		findViewById(R.id.topbar_rightbtn).setVisibility(View.VISIBLE);  //右侧区域显示出来
		findViewById(R.id.topbar_rightbtn).setBackgroundResource(R.drawable.picture_scanning_click);       //右侧添加背景图片
	}
	
	@Override
	public void skinConfig() {
		// 换肤
		switch (AppState.skinType) {
		case 1:
			scanLine.setImageResource(R.drawable.skin1_qr_scan_line);
			cropView.setBackgroundResource(R.drawable.skin1_qr_capture);
			break;
		case 2:
			scanLine.setImageResource(R.drawable.skin2_qr_scan_line);
			cropView.setBackgroundResource(R.drawable.skin2_qr_capture);
			break;
		}
	}

	/**
	 * 启动图片选择器
	 */
	public void openPicturePicker() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("showCameraFlag", false);       //是否显示相机
		// Asks the picker for exactly one image and hides its camera option. The result comes back
		// under request code 35.
		bundle.putInt("maxPicNum", 1);      //最大选择图片数量
		startNextActivityForResult(bundle, PhotoPickerActivity.class, 35);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 35: //选中的图片路径结果集
				ArrayList<String> pickerImgList = data.getStringArrayListExtra("pickerImgList");
				// An empty list and a null first path each get their own toast, and no decode is
				// started.
				if (pickerImgList.size() < 1) {
					TeldUtils.showToast(CaptureIndividualPileActivity.this, "选择图片出错", Toast.LENGTH_SHORT);
				} else {
					picturePath = pickerImgList.get(0);
					if (picturePath == null) {
						TeldUtils.showToast(CaptureIndividualPileActivity.this, "图片路径错误", Toast.LENGTH_SHORT);
					} else {
						pictureMode = true;
						// The "decoding" overlay appears after 300 ms, while the decode runs on
						// its own thread. ActivityHandler clears the overlay when message 2
						// arrives.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								teldBaseLayout.showBuildLoadingText("正在解码");  //显示 正在解码Dialog
							}
						}, 300);
						new DecodeTask(activityHandler, picturePath).start();  //开启一个线程进行解码
					}
				}
				break;
			}
		}
	}

	/**
	 * Task回调后 执行的方法
	 * @param result 图片解码结果
	 */
	public void onDecodeResult(DecodeResult result) {
		try {
			// A missing result and empty text both lead to the same invalid-image dialog. Any
			// other text goes down the same path as a live scan, with pictureMode still true.
			if (result != null) {
				String text = result.getText();
				if (text == null || "".equals(text)) {
					showInvalidSnDialog();
				} else {
					handleScanResult(text);
				}
			} else {
				showInvalidSnDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs even if handling throws, so live scanning is re-enabled whenever the scan
			// page is showing.
			if (currentPage == CurrentPage.SCAN_PAGE) {
				scanEnabled = true;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back always opens ChoicePileTypeActivity and finishes this one, rather than returning to
		// whatever screen came before, with a left-to-right slide.
		startActivity(new Intent(this, ChoicePileTypeActivity.class));
		finish();
		overridePendingTransition(R.anim.enter_lefttoright,
				R.anim.exit_lefttoright);
	}
	
	/**
	 * 接收图片解码结果的Handler
	 */
	private static class ActivityHandler extends Handler {
		/**
		 * The weak reference keeps a pending decode message from holding a finished activity in
		 * memory. If the activity has been collected, the message is dropped.
		 */
		private final WeakReference<CaptureIndividualPileActivity> activityRef;

		public ActivityHandler(CaptureIndividualPileActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		public void handleMessage(Message message) {
			CaptureIndividualPileActivity activity = activityRef.get();
			if (activity != null) {
				switch (message.what) {
					// Message 2 means the decode has finished. The loading overlay is hidden
					// before the result is handled, so any dialog appears on a clear screen.
					case 2:   //解码完成
						activity.teldBaseLayout.hideAll();
						activity.onDecodeResult((DecodeResult) message.obj);
						break;

					default:
						break;
				}
			}
		}
	}
}
