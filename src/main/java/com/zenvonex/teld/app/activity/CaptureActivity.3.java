package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.zxing.Result;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.StationInfo2;
import com.zenvonex.teld.app.bean.TeldAppBean;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.decode.model.DecodeResult;
import com.zenvonex.teld.app.helper.GuideCaptureDialog;
import com.zenvonex.teld.app.service.HomeKeyDownReceivcer;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.PinyinUtil;
import com.zenvonex.teld.app.widget.LoadingDialog;
import com.zenvonex.teld.app.widget.voice.VoiceWaveView;
import com.zenvonex.teld.app.zxing.utils.CaptureActivityHandler;
import com.zenvonex.teld.libs.callback.RequestCallback;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import org.xutils.common.Callback.CancelledException;
import org.xutils.image.ImageOptions;
import org.xutils.teld.libs.helper.DiskCacheCallBack;

/**
 * Screen that works in two modes, QR scanning and voice commands. It shows car-model charging tips
 * and the nearby station used for voice actions.
 */
@SuppressLint("HandlerLeak")
public class CaptureActivity extends ActionBarActivity implements View.OnClickListener {

	private enum CurrentPage {
		SCAN_PAGE, // 扫码页面
		VOICE_PAGE, // 语音页面
	}

	/**
	 * 当前页面
	 */
	private CurrentPage currentPage = CurrentPage.SCAN_PAGE;

	private RelativeLayout macPhoneLayout;

	private CaptureActivityHandler handler; // 处理图片解码后的消息响应
	private ImageView hintImage; // 扫描线
	private ImageView playLightImage; // 打开闪光灯
	private Rect cropRect = null; // 图片剪切的区域

	private RelativeLayout cropView;// 扫描的切图布局

	private ImageView arrowUpView; // 箭头向上
	private ImageView arrowRightView; // 箭头向右

	private TextView carModelText1;
	private TextView carModelText2; // 车型
	private TextView carModelText3; // 车型

	public boolean scanEnabled = true;// 是否允许扫描

	private TextView locationHintText; // 定位提示
	private TextView locationErrorText; // 定位失败提示
	private TextView changeStationText; // 切换电站

	private ImageView voiceIcon; // 语音图标

	private VoiceWaveView voiceWaveView; // 语音波

	private LoadingDialog loadingDialog;
	private HomeKeyDownReceivcer homeKeyReceiver;

	private TextView statusText; // 状态
	private TextView recognizedText;// 识别结果

	private SpeechRecognizer speechRecognizer; // 语音识别对象

	int carLoadState = -1; // 车型加载状态，0为已加载

	GuideCaptureDialog guideDialog;
	private TeldAppBean appBean = null;

	// 车型列表
	private List<MyCarListModel> carList;
	// 当前车型
	private String carType;

	private List<StationInfo2> stationList; // 附近电站
	private int stationIndex = 0; // 当前使用的电站下标

	private Terminal currentTerminal;

	// 识别结果片段
	private HashMap<String, String> recognizedSegments = new LinkedHashMap<String, String>();

	// 充电关键词
	private List<String> chargeKeywords = new ArrayList<String>(Arrays.asList(new String[] { "chongdian", "tongdian",
			"qidong" }));

	// 地锁关键词
	private List<String> lockKeywords = new ArrayList<String>(Arrays.asList(new String[] { "disuo", "dishuo", "dshuo",
			"dsuo", "desuo", "lisuo", "lisu", "liesu", "dishu" }));

	// 终端关键词
	private List<String> terminalKeywords = new ArrayList<String>(Arrays.asList(new String[] { "zhongduan",
			"zhongzhuan", "xianshi" }));

	// 附近电站关键词
	private List<String> nearbyKeywords = new ArrayList<String>(Arrays.asList(new String[] { "dianzhan", "chaxun",
			"fujin" }));

	// 联系客服关键词
	private List<String> contactKeywords = new ArrayList<String>(Arrays.asList(new String[] { "lianxi", "kefu" }));

	// 充电
	private List<String> chargeSynonyms = new ArrayList<String>(Arrays.asList(new String[] { "充点", "冲点", "从点",
			"从电" }));

	// 电站
	private List<String> stationSynonyms = new ArrayList<String>(Arrays.asList(new String[] { "点站", "店栈", "单站",
			"胆颤", "点赞" }));

	// 终端
	private List<String> terminalSynonyms = new ArrayList<String>(Arrays.asList(new String[] { "中断", "中端", "中段",
			"中短", "中专", "中转", "中钻" }));

	// 客服
	private List<String> serviceSynonyms = new ArrayList<String>(Arrays.asList(new String[] { "克服", "克夫", "可孚",
			"客付", "克复" }));

	private String stationCode = "";
	private int pileMode;

	/**
	 * 首次查询
	 */
	private boolean firstQuery = true;

	public interface TaskCallback {
		void onCallback();
	}

	public interface ActionCallback {
		void onAction();
	}

	/**
	 * Holds the activity only through a WeakReference, so queued messages never keep a finished
	 * activity alive. Messages that arrive after it is collected are dropped.
	 */
	private static class ActivityHandler extends Handler {
		private final WeakReference<CaptureActivity> activityRef;

		public ActivityHandler(CaptureActivity activity) {
			this.activityRef = new WeakReference<CaptureActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CaptureActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				// What 2 carries must be a DecodeResult, and the cast fails on anything else. The
				// loading layout is hidden before the result is handled.
				case 2:
					activity.teldBaseLayout.hideLoadingLayout();
					DecodeResult result = (DecodeResult) msg.obj;
					activity.handleDecodeResult(result);
					break;
				// What 3 carries must be a zxing Result.
				case 3: // 二维码识别成功
					activity.teldBaseLayout.hideLoadingLayout();
					Result scanResult = (Result) msg.obj;
					activity.handleScanResult(scanResult);
					break;
				default:
					break;
				}
			}
		}
	}

	private TextView flashText;

	/** 播放SCALE缩放动画 */
	private void playScaleAnimation(long duration) {
		// 使用Tween方式,设置动画集
		AnimationSet scaleAS = new AnimationSet(true);
		// 设置动画
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// 设置动画的持续时间
		scaleAnimation.setDuration(duration);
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
		StringBuffer buffer = new StringBuffer();
		for (Iterator<String> iter = recognizedSegments.keySet().iterator(); iter.hasNext();) {
			String item = iter.next();
			buffer.append(recognizedSegments.get(item));
		}

		handleVoiceResult(buffer.toString());
	}

	/**
	 * 处理语音结果
	 */
	private void handleVoiceResult(String voiceResult) {

		String pinyin = normalizeText(voiceResult);

		// 桩号
		stationCode = "";

		// 电站
		StationInfo2 stationInfo = null;

		// stationIndex must be a valid index into stationList. Nothing is done at all while no
		// nearby station is known, not even updating the status text.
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
		for (int i = 0, len = chargeKeywords.size(); i < len; i++) {
			if (pinyin.contains(chargeKeywords.get(i))) {
				hasCharge = true;
				// Only the first run of digits is kept. For example, "充电12号3" gives "12".
				stationCode = extractDigits(voiceResult);
				break;
			}
		}

		if (hasCharge) {
			// 使识别结果更加友好
			for (int i = 0, len = chargeSynonyms.size(); i < len; i++) {
				if (voiceResult.contains(chargeSynonyms.get(i))) {
					voiceResult = voiceResult.replace(chargeSynonyms.get(i), "充电");
					break;
				}
			}

			recognizedText.setText(voiceResult);

			// A code only counts when it is exactly three digits. "充电 001" proceeds, but "充电 12"
			// or "充电 1234" shows the not-understood message.
			if (stationCode != null && stationCode.length() == 3) {
				statusText.setText("安全启动充电中...");
				loadTerminalByCodeEnd(stationCode, stationInfo.getId(), 22);
			} else {
				statusText.setText("我好像没有听懂");
			}
			return;
		}

		boolean hasLock = false;
		for (int i = 0, len = lockKeywords.size(); i < len; i++) {
			if (pinyin.contains(lockKeywords.get(i))) {
				hasLock = true;
				stationCode = extractDigits(voiceResult);
				break;
			}
		}

		if (hasLock) {
			for (int i = 0, len = lockSynonyms.size(); i < len; i++) {
				if (voiceResult.contains(lockSynonyms.get(i))) {
					voiceResult = voiceResult.replace(lockSynonyms.get(i), "地锁");
					break;
				}
			}

			// Fixes common misrecognitions of "降下" in the lock text before it is shown.
			voiceResult = voiceResult.replaceAll("讲下", "降下").replaceAll("将下", "降下").replaceAll("叫下", "降下")
					.replaceAll("将夏", "降下");
			recognizedText.setText(voiceResult);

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
		for (int i = 0, len = terminalKeywords.size(); i < len; i++) {
			if (pinyin.contains(terminalKeywords.get(i))) {
				hasTerminal = true;
				stationCode = extractDigits(voiceResult);
				break;
			}
		}

		if (hasTerminal) {
			for (int i = 0, len = terminalSynonyms.size(); i < len; i++) {
				if (voiceResult.contains(terminalSynonyms.get(i))) {
					voiceResult = voiceResult.replace(terminalSynonyms.get(i), "终端");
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

		boolean hasNearby = false;
		for (int i = 0, len = nearbyKeywords.size(); i < len; i++) {
			if (pinyin.contains(nearbyKeywords.get(i))) {
				hasNearby = true;
				break;
			}
		}

		if (hasNearby) {
			for (int i = 0, len = stationSynonyms.size(); i < len; i++) {
				if (voiceResult.contains(stationSynonyms.get(i))) {
					voiceResult = voiceResult.replace(stationSynonyms.get(i), "电站");
					break;
				}
			}

			statusText.setText("附近电站");
			recognizedText.setText(voiceResult);

			// A city whose hasStation flag is not "Y" gets a toast instead of the search. If
			// currentCity is null, the search still opens.
			if (LocationHelper.currentCity != null && !TextUtils.equals(LocationHelper.currentCity.getHasStation(), "Y")) {
				TeldUtils.showToast(this, LocationHelper.currentCity.getCityName() + "市暂未建设电站，敬请期待", Toast.LENGTH_SHORT);
			} else {
				// The search opens after a 400 ms delay, so the status and recognized text are
				// visible first.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						openStationSearch();
					}

				}, 400);

			}

			return;
		}

		boolean hasContact = false;
		for (int i = 0, len = contactKeywords.size(); i < len; i++) {
			if (pinyin.contains(contactKeywords.get(i))) {
				hasContact = true;
				break;
			}
		}

		if (hasContact) {
			for (int i = 0, len = serviceSynonyms.size(); i < len; i++) {
				if (voiceResult.contains(serviceSynonyms.get(i))) {
					voiceResult = voiceResult.replace(serviceSynonyms.get(i), "客服");
					break;
				}
			}

			recognizedText.setText(voiceResult);
			statusText.setText("联系客服");
			showCallDialog("客服电话：4000-000-000\n7×24小时", AppState.customerServicePhone);
			return;
		}

		// Fallback when no keyword matched: any digits, of any length, are taken as a terminal
		// code and shown as terminal details. Only text with no digits at all falls through to
		// "not understood".
		stationCode = extractDigits(voiceResult);
		if (!TextUtils.isEmpty(stationCode)) {
			recognizedText.setText(voiceResult);

			statusText.setText("显示终端详情");
			loadTerminalByCodeEnd(stationCode, stationInfo.getId(), 27);
			return;
		}

		statusText.setText("我好像没有听懂");
		recognizedText.setText(voiceResult);
	}

	/**
	 * 只解析第一段连续的数字
	 */
	private String extractDigits(String text) {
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
		return PinyinUtil.toPinyin(text);
	}

	/**
	 * 语音识别参数配置
	 */
	private void configureRecognizer() {
		// Clears earlier parameters so that only the values below apply.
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
		// The recording is written under external storage, so that storage must be writable there.
		speechRecognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()
				+ "/msc/iat.wav");
	}

	@Override
	public void skinConfig() {

		// Skins 0 and unknown values keep the layout's default drawables.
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

		PrefStore prefStore = new PrefStore(this);
		if (AppState.userInfo != null) {// 登录状态

			// When the NO_CAR flag is set, the prompt to pick a car model is shown and the car
			// list is not touched.
			if (prefStore.getBoolean("NO_CAR", false)) {
				carModelText1.setVisibility(View.GONE);
				carModelText2.setVisibility(View.GONE);
				carModelText3.setText("选择车型，查看充电贴士");
			} else {
				carModelText1.setVisibility(View.GONE);

				// The list is rebuilt on every call: the cached user cars plus an optional locally
				// saved "other" model, which always goes last.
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
					if (TextUtils.isEmpty(carType)) {
						// 默认取第一个
						carModelText2.setText(carList.get(0).getBrandName() + carList.get(0).getCarTypeName() + "充电贴士");
						carModelText3.setText("切换车型");
						carType = carList.get(0).getCarType();
					} else {

						// There is no break here, so the last matching entry decides the text.
						// Since entries match on the same carType, the result is the same either
						// way.
						boolean isExist = false;
						for (int i = 0; i < carList.size(); i++) {
							if (carType.equals(carList.get(i).getCarType())) {
								carModelText2.setText(carList.get(i).getBrandName() + carList.get(i).getCarTypeName()
										+ "充电贴士");
								carType = carList.get(i).getCarType();
								isExist = true;
							}
						}

						// If the saved type is no longer in the list, the first entry is shown and
						// carType is set to it. The preference itself is not updated.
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
			carModelText1.setText("登录后查看爱车充电贴士，点我登录");
		}

		// Until the guide flag is true, scanning is disabled and the guide dialog is shown on
		// every refresh. Its callback re-enables scanning and restarts the preview.
		if (!prefStore.getBoolean("GUIDE_CAPTURE_TEACH_NEW", false)) {
			scanEnabled = false;
			guideDialog = new GuideCaptureDialog(CaptureActivity.this);
			findViewById(R.id.carModelLayout).setVisibility(View.INVISIBLE);
			// The guide reuses the three tip texts as they stand at this moment, so this must run
			// after they are set above.
			guideDialog.setTextMessage(carModelText1.getText().toString() + carModelText2.getText().toString()
					+ carModelText3.getText().toString());
			guideDialog.setOnGuideCaptureDialogCallBack(new GuideCaptureDialog.OnGuideCaptureDialogCallBack() {

				@Override
				public void OnGuideCaptureDialogCallBack() {
					scanEnabled = true;
					if (handler != null) {
						handler.sendEmptyMessage(R.id.restart_preview);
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
		ImageOptions options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).build();
		ImageLoader.loadImage(view, appBean.getLittleImgUrl(), options, new RequestCallback<Drawable>() {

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

						if (result != null && result.exists()) {
							exist = true;
						}

						if (exist) {
							Bitmap bitmap = BitmapFactory.decodeFile(result.getPath());
							if (bitmap != null) {
								int currentHeight = bitmap.getHeight();
								int currentWidth = bitmap.getWidth();
								int targetHeight = 40;
								// Scales the width so the height becomes 40 dp and the aspect
								// ratio is kept. For example, 300×60 px gives 200 dp by 40 dp.
								// getHeight is positive for any decoded bitmap, so there is no
								// division by zero.
								int realWidth = currentWidth * targetHeight / currentHeight;

								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
										TeldUtils.dp2px(realWidth), TeldUtils.dp2px(targetHeight));
								// -1 is RelativeLayout.TRUE.
								layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
								arrowUpView.setLayoutParams(layoutParams);
								// Both arrows share one LayoutParams instance.
								arrowRightView.setLayoutParams(layoutParams);
								arrowUpView.setVisibility(View.VISIBLE);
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

	@Override
	public void finish() {
		// Unregistering happens in finish, not onDestroy. If the activity is destroyed without
		// finish being called, the receiver stays registered. Calling finish twice would
		// unregister twice, which throws.
		unregisterReceiver(homeKeyReceiver);
		super.finish();
	}

	@Override
	public void onResume() {
		super.onResume();

		startPreviewLoop();

		// 获取用户已添加车型

		if (AppState.userInfo != null) {
			// A null car list triggers a fresh load. Otherwise the display refreshes only once
			// loading has finished, when carLoadState is 0.
			if (AppState.myCarList == null) {
				loadCarCertification();
			} else if (carLoadState == 0) {
				// 初始化车型
				this.refreshCarInfo();
			}
		}

		// The voice-page station lookup runs only on the first resume. Later resumes skip it, even
		// if it failed.
		if (currentPage == CurrentPage.VOICE_PAGE && firstQuery) {
			firstQuery = false;
			// With no network, this is reported as a location failure and "刷新定位" (refresh
			// location) is offered instead of locating.
			if (!TeldUtils.isNetworkConnected(this)) {
				statusText.setText("");
				locationErrorText.setText("定位失败，无法获取当前电站");
				changeStationText.setText("刷新定位");
				changeStationText.setVisibility(View.VISIBLE);
				locationHintText.setVisibility(View.INVISIBLE);
				teldBaseLayout.hideLoadingLayout();
				showConfirmDialog("获取定位失败，无法进行语音操作，请检查网络或是否允许定位");
			} else {
				// 语音
				locateStation(26);
			}
		}

		// Re-read on every resume, so a setting changed elsewhere takes effect on return.
		pileMode = new PrefStore(this).getInt("SCAVENGING_CHARGE_SET", 0);
	}

}
