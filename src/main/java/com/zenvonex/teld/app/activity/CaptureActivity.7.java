package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.google.zxing.Result;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.customerservice.CustomerServiceActivity;
import com.zenvonex.teld.app.bean.EntranceBean;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.NoPay;
import com.zenvonex.teld.app.bean.StationInfo2;
import com.zenvonex.teld.app.bean.TeldAppBean;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.bean.UserInfo;
import com.zenvonex.teld.app.helper.GuideCaptureDialog;
import com.zenvonex.teld.app.callback.LocationMapListener;
import com.zenvonex.teld.app.decode.model.DecodeResult;
import com.zenvonex.teld.app.service.HomeKeyDownReceivcer;
import com.zenvonex.teld.app.utils.AccountHelper;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.LocationSettingsHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ChargingErrorDialog;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.LoadingDialog;
import com.zenvonex.teld.app.widget.MyCarCircPerView;
import com.zenvonex.teld.app.widget.voice.VoiceWaveView;
import com.zenvonex.teld.app.zxing.utils.InactivityTimer;
import com.zenvonex.teld.app.zxing.widget.ViewfinderView;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 二维码扫描
 *
 */
@SuppressLint("HandlerLeak")
public class CaptureActivity extends ActionBarActivity implements View.OnClickListener {

	private ImageView arrowUpView;
	private ImageView arrowDownView;
	private TextView carModelText1;
	private TextView carModelText2;
	private TextView carModelText3;
	private String carType;
	private List<MyCarListModel> carList;
	private Terminal currentTerminal;
	private ViewfinderView viewfinderView;
	private PopupWindow bottomPopup;
	private PopupWindow currentStationPopup;
	private PopupWindow changeStationPopupWindow;
	private List<StationInfo2> stationList;
	private String payType;
	private HomeKeyDownReceivcer homeKeyReceiver;
	private TextView statusText;
	private PopupWindow loadingPopupWindow;
	private LinearLayout loadingLayout;
	private TextView countdownText;
	private MyCarCircPerView circleProgressView;
	private ImageView loadingImage;
	private VoiceWaveView voiceWaveView;
	private View maskView2;
	private LoadingDialog loadingDialog;
	private TextView locationErrorText;
	private TextView changeStationText;
	private TextView locationHintText;
	private TeldCircleImageView stationImage;
	private ChargingErrorDialog captureDialog;
	private String captureType;
	GuideCaptureDialog guideCaptureDialog;
	private InactivityTimer inactivityTimer;
	private RelativeLayout rootLayout;
	private ImageView flashButton;
	private String terminalCode;
	private Rect cropRect = null;
	int selectedIndex = -1;
	private TeldAppBean appBean = null;
	private int stationIndex = 0;
	private PowerManager.WakeLock wakeLock = null;
	private boolean loadingShowing = false;
	private boolean firstQuery = true;
	private int stationCount = 0;
	private boolean backEnabled = true;
	private LocationHandler handler = new LocationHandler(this);

	public interface ActionCallback {
		void onAction();
	}

	public interface ResultCallback {
		void onResult();
	}

	private static class ActivityHandler extends Handler {
		private final WeakReference<CaptureActivity> activityRef;

		public ActivityHandler(CaptureActivity activity) {
			activityRef = new WeakReference<CaptureActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CaptureActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				case 2:
					activity.teldBaseLayout.stopLoading();
					activity.handleDecodeResult((DecodeResult) msg.obj);
					break;
				case 3:
					activity.teldBaseLayout.stopLoading();
					activity.handleScanResult((Result) msg.obj);
					break;
				default:
					break;
				}
			}
		}
	}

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

	private void locateStation(final int state) {

		switch (state) {
		case 23:
		case 25:
			setAnimLoadingFlag(true); // 开启动画
			setAnimProsgressFlag(true);
			teldBaseLayout.startLoading();
			teldBaseLayout.setLoadingText("");
			break;
		case 26:
			locationErrorText.setText("正在获取当前电站...");
			changeStationText.setVisibility(View.INVISIBLE);
			locationHintText.setVisibility(View.INVISIBLE);
			setAnimLoadingFlag(true); // 开启动画
			setAnimProsgressFlag(true);
			teldBaseLayout.startLoading();
			teldBaseLayout.setLoadingText("正在定位电站");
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
				Message message = new Message();
				message.obj = state;
				message.what = 1;
				CaptureActivity.this.handler.sendMessage(message);
			}

			@Override
			public void onLocationMapFailure() {
				Message message = new Message();
				message.obj = state;
				message.what = 0;
				CaptureActivity.this.handler.sendMessage(message);
			}
		});
	}

	public void searchStations(int state) {

		switch (state) {
		case 23:
		case 25:
			setAnimLoadingFlag(true); // 开启动画
			setAnimProsgressFlag(true);
			teldBaseLayout.startLoading();
			teldBaseLayout.setLoadingText("");
			break;
		case 26:
			setAnimLoadingFlag(true); // 开启动画
			setAnimProsgressFlag(true);
			teldBaseLayout.startLoading();
			teldBaseLayout.setLoadingText("正在定位电站");
			break;
		case 29:
			loadingDialog.setTips("");
			loadingDialog.show();
			break;
		default:
			break;
		}

		AMapLocation currentLocation = LocationHelper.getCurrentLocation(this);
		String cityCode = "11";

		if (LocationHelper.currentCity != null)
			cityCode = LocationHelper.currentCity.getCityCode();

		WebHelper html = new WebHelper();
		html.setServiceIp(UrlConfig.basesgUrl);
		html.setModule("api/invoke?SID=BaseApi-App0304_SearchStation");
		html.setMethod(WebHelper.WebMethod.POST);
		html.setNeedSIDFlag(2);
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
		connWebService(html, lstParams, state);

	}

	private void handleStationResult(String result, int state) {

		if (stationList != null) {
			stationList.clear();
			stationIndex = 0;
		}

		BaseBean base = TeldAppUtils.parseBaseBean(result);

		if (TeldAppUtils.isEqual(base.getState(), "1")) {
			stationList = com.alibaba.fastjson.JSONObject.parseArray(com.alibaba.fastjson.JSONObject.parseObject(base.getData()).get("stations").toString(), StationInfo2.class);
		}

		switch (state) {
		case 23:
			teldBaseLayout.stopLoading();
			openCustomerService(stationList);
			break;
		case 25:
			teldBaseLayout.stopLoading();
			break;
		case 26:
			teldBaseLayout.stopLoading();
			break;
		case 29:
			TeldUtils.showCustomToast(this, "定位刷新成功", 0, R.drawable.toast_success);
			loadingDialog.dismiss();
			break;
		default:
			break;
		}

		if (stationList == null || stationList.size() <= 0) {
			if (state == 25) {
				showMessageDialog("您尚未到达充电站，暂时不能选择充电终端");
				return;
			}
			if (state == 26) {
				showMessageDialog("您尚未到达充电站，暂时不能使用语音操作");
				changeStationText.setVisibility(View.VISIBLE);
				changeStationText.setText("");
				locationErrorText.setText("您尚未到达充电站");
				return;
			}
		}

		if (state == 26) {
			stationIndex = 0;
			updateStationView();
			startVoiceListening();
		} else if (state == 29) {
			refreshNearbyStations();
		} else if (state == 25) {
			Bundle extra = new Bundle();
			extra.putInt("curStationIndex", stationIndex);
			extra.putBoolean("noNeedPersonFlag", true);
			List<StationInfo2> stationDetailChangeList = new ArrayList<StationInfo2>();
			stationDetailChangeList.addAll(stationList);
			extra.putSerializable("stationDetailChangeList", (Serializable) stationDetailChangeList);
			startNextActivityForResult(extra, PlantStationDetailsNewActivity.class, 36);
		}
	}

	private void openCustomerService(List<StationInfo2> stationList) {

		EntranceBean entranceParams = new EntranceBean();
		entranceParams.setClassName("SCAVENGINGSPEECH");
		if (stationList != null && stationList.size() > 0) {
			StationInfo2 stationInfo = stationList.get(stationIndex);
			entranceParams.setGoodsId(stationInfo.getId());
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
		extra.putString("CustomerCenterParams", JSON.toJSONString(entranceParams));
		startNextActivity(extra, CustomerServiceActivity.class);
	}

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

	private void registerHomeKeyReceiver() {

		homeKeyReceiver = new HomeKeyDownReceivcer(this);
		homeKeyReceiver.setListener(new HomeKeyDownReceivcer.HomeKeyListener() {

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
		homeKeyReceiver.register();
	}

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

	private void showWaitingPopup() {

		loadingPopupWindow.showAtLocation(findViewById(R.id.scanningBottom), Gravity.BOTTOM, 0, 0);
		if (TextUtils.equals(payType, "zhima"))
			loadingLayout.setVisibility(View.VISIBLE);
		else
			loadingLayout.setVisibility(View.GONE);

		loadingShowing = true;
		// 每秒转过的角度
		float phaseValue = 360.f / stationCount;
		countdownText.setText("0");
		circleProgressView.setCurAngelValue(0.0f);
		Message msg = new Message();
		msg.obj = phaseValue;
		msg.what = 0;
		countdownHandler.sendMessageDelayed(msg, 1000L);
	}

	private void acquireWakeLock() {

		if (wakeLock == null) {

			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
			if (null != wakeLock) {
				wakeLock.acquire();
			}
		}
	}

	private void releaseWakeLock() {

		if (null != wakeLock) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	private void handleChargeResult(String result) {

		pauseScan();
		countdownHandler.sendEmptyMessage(-1);
		backEnabled = true;

		BaseBean base = TeldAppUtils.parseBaseBean(result);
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
			if (TextUtils.equals("44", base.getErrcode())) {// 有未支付的订单
				eventLabel.put("errmsg", "有未支付的订单");
				showUnpaidOrderDialog(com.alibaba.fastjson.JSONObject.parseArray(base.getData(), NoPay.class));
				teldBaseLayout.restoreContent();
			} else if (TextUtils.equals("1042", base.getErrcode())) {
				eventLabel.put("errmsg", base.getErrmsg());
				showRetryDialog(base.getErrmsg());
				teldBaseLayout.restoreContent();
			} else if (TextUtils.equals("73", base.getErrcode())) {
				eventLabel.put("errmsg", "");
				AccountHelper.logout2(this);
				new Thread() {
					@Override
					public void run() {
						DbHelper.dropTable(CaptureActivity.this, UserInfo.class);
					}
				}.start();
				showLoginExpiredDialog();
				teldBaseLayout.restoreContent();
			} else if (TextUtils.equals("1038", base.getErrcode())) {
				requestAccount(200);
			} else if (TextUtils.equals("1044", base.getErrcode())) {
				TeldUtils.showCustomToast(this, "系统正在处理您的未支付订单，请稍后重试", 0, R.drawable.toast_fail);
				resumeScanPreview();
				teldBaseLayout.restoreContent();
			} else if (TextUtils.equals("6001", base.getErrcode())) {
				TeldUtils.showCustomToast(this, "该企业账号余额不足，无法启动充电，请联系企业负责人充值", 0, R.drawable.toast_fail);
				resumeScanPreview();
				teldBaseLayout.restoreContent();
			} else if (base.getErrcode() != null && base.getErrcode().startsWith("BOSS")) {
				TeldUtils.showCustomToast(this, base.getErrmsg(), 0, R.drawable.toast_fail);
				resumeScanPreview();
				teldBaseLayout.restoreContent();
			} else {
				teldBaseLayout.restoreContent();

				try {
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

					loadChargeFailureAnalysis();

					if (currentTerminal != null)
						captureDialog.setPileInfo(currentTerminal.getPillCode(), AppState.userInfo.getCustomerID(), currentTerminal.getPillNameV3());

				} catch (Exception e) {
					resumeScanPreview();
					TeldUtils.showCustomToast(this, "启动充电失败", 0, R.drawable.toast_fail);
				}
			}
			EventTracker.trackEventWithParams(this, getString(R.string.id_charge_fail), eventLabel);

		}

	}

	private void loadChargeFailureAnalysis() {

		WebHelper html = new WebHelper();
		html.setServiceIp(UrlConfig.bdpsgBackupUrl);
		html.setModule("SG/api/invoke?SID=BDP-CMOLAP-ChrgFailureAnalysis-GetAnalysisText");
		html.setMethod(WebHelper.WebMethod.POST);
		html.setNeedSIDFlag(1);
		List<WebParam> lstParams = new ArrayList<WebParam>();
		lstParams.add(new WebParam("datetime", ""));
		lstParams.add(new WebParam("stasId", currentTerminal.getStaID()));
		lstParams.add(new WebParam("pipleCode", currentTerminal.getPillCode()));
		connWebService(new WebListAsset(this, lstParams, html, 107));
	}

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

	private void goToLogin() {
		loadingDialog.dismiss();
		startNextActivity(null, LoginActivity.class);
	}

	private void openOptionReceive(String from) {
		if (stationList != null && stationList.size() > 0) {
			this.captureType = from;
			Bundle extra = new Bundle();
			extra.putString("type", from);
			extra.putString("stationId", stationList.get(stationIndex).getId());
			extra.putString("stationName", stationList.get(stationIndex).getName());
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

}
