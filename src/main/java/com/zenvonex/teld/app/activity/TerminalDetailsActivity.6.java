package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.AccountThird;
import com.zenvonex.teld.app.bean.NoPay;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.bean.UserInfo;
import com.zenvonex.teld.app.entity.TimingModle;
import com.zenvonex.teld.app.utils.AccountHelper;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.AlternateConfirmDialog;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.ChargingErrorDialog;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.MyCarCircPerView;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class TerminalDetailsActivity extends
		ActionBarActivity implements View.OnClickListener {
	private LinearLayout bottomLayout;
	private MyCarCircPerView carCircleView;
	private TextView hintText, priceText, nameText;
	public boolean autoRefresh;
	private int accountType2;
	public List<AccountThird> thirdAccounts;
	public String companyId = null;

	private Terminal terminal;
	private String carNumber;
	private String accountId;
	private String terminalCode;
	private PopupWindow popupWindow;
	private Button actionButton;
	private ButtonView chargeButton;
	private ChargingErrorDialog confirmDialog;

	private ImageView collectIcon, shareIcon, appointmentMoreImage;
	boolean firstLoad = true;
	private TextView chargeAmountText;

	private TextView accountTypeText;

	int selectedIndex = -1;
	private int chargeMode = 0;
	private int applyTime = 0; // 充电启动等待时长（秒）
	private String carTypeCode;
	private TextView balanceText;
	private AMapLocation currentLocation;
	private String route = "";
	private TextView rentHintText;
	private boolean inShanghaiCenter = false;
	private int soc = -1;
	private int carRun = -1;
	private String sourceType = "1";
	PowerManager.WakeLock wakeLock = null;

	// 排序时间为空的排在前面
	public class TimingComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			TimingModle first = (TimingModle) lhs;
			TimingModle second = (TimingModle) rhs;
			// An empty sorting time on the left side always sorts first. If only the right side is
			// empty, compareTo runs against a null or empty value, so callers should expect empty
			// times on either side.
			return TextUtils.isEmpty(first.getSortingTime()) ? -1
					: first.getSortingTime().compareTo(second.getSortingTime());
		}
	}

	public static class LocationRefreshHandler extends Handler {
		/**
		 * The handler holds the activity weakly, so delayed messages do not keep a finished
		 * activity alive. Messages that arrive after it has been collected are dropped.
		 */
		private WeakReference<TerminalDetailsActivity> activityRef;

		public LocationRefreshHandler(TerminalDetailsActivity activity) {
			activityRef = new WeakReference<TerminalDetailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			TerminalDetailsActivity activity = activityRef.get();

			if (activity != null) {
				activity.teldBaseLayout.finishRefresh();
				// Both message kinds must carry a Boolean in obj. A missing or non-Boolean value
				// throws on unboxing. The flag only decides whether a toast is shown; the refresh
				// indicator is always stopped.
				boolean flag = (Boolean) msg.obj;
				switch (msg.what) {
				case 0:
					if (flag) {
						TeldUtils.showCustomToast(activity, "刷新定位失败", 0,
								R.drawable.toast_fail);
					}
					break;
				case 1:
					if (flag) {
						TeldUtils.showCustomToast(activity, "刷新定位成功", 0,
								R.drawable.toast_success);
					}
					break;
				}
			}
		}

	}

	private void openMoveCarChat(String response) {

		BaseBean baseBean = TeldAppUtils.parseBaseBean(response);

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
		// When the terminal asks for a recharge hint and autoRefresh is set, charging starts
		// without a confirmation. Otherwise the same start sequence runs only from the dialog's
		// confirm button.
		if (terminal != null
				&& TextUtils.equals("true", terminal.getIsHintRecharge())
				&& autoRefresh) {
			popupWindow.showAtLocation(actionButton, Gravity.BOTTOM, 0, 0);
			if (accountType2 != 3) {
				bottomLayout.setVisibility(View.GONE);
			} else {
				bottomLayout.setVisibility(View.VISIBLE);
			}

			// Degrees the progress ring advances per countdown tick: one full turn spread over
			// applyTime seconds, e.g. applyTime 60 gives 6f per second. If applyTime is 0 this is
			// float division, so the result is Infinity rather than an exception.
			float sv = 360f / applyTime;
			hintText.setText("0");
			carCircleView.setCurAngelValue(0);
			chargeButton.setText("充电启动中...");
			chargeButton.setNoClickButton2(true);
			// The first countdown tick is posted one second later with the per-second angle.
			// handleChargeResponse sends -1 to the same handler when the server answers.
			Message msg = new Message();
			msg.obj = sv;
			msg.what = 0;
			chargeCountdownHandler.sendMessageDelayed(msg, 1000);

			// Modes 0 (immediate) and 2 (economic) request an order directly. Any other mode is
			// treated as timed and goes through saveTimings.
			if (chargeMode == 0 || chargeMode == 2) {
				// 立即充电或经济充电
				requestChargeOrder("");
			} else {
				// 定时充电
				saveTimings();
			}
		} else {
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
				// Turns off the 24V aux-power reminder for later charge attempts.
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
			boolean isConfirm = preferenceStore.getBoolean(
					"TerminalDetailsActivity_chargeConfirm", true);
			// The 24V reminder is shown only while the stored flag is still true (the default).
			// Choosing "不再提醒" in the reminder stores false, and every later start goes straight to
			// showChargeStartDialog.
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
				handleChargeRequest();
			}

			@Override
			public void onCancel() {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}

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
				// The located city is preferred; AppState's city is used if there is no location
				// or if reading it throws.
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
				// carries the ID. This loop throws if thirdAccounts or companyId is null, and the
				// empty catch below then swallows it, so no request is sent.
				for (int i = 0; i < thirdAccounts.size(); i++) {
					String aid = thirdAccounts.get(i).getID();
					if (companyId.equals(aid)) {
						map.put("thirdBalanceAccountID", companyId);
						map.put("companyId", "");
					}
				}
				map.put("terminalCode", terminalCode);
				map.put("thirdpartyOrderCode", "");

				if (chargeMode == 0) {
					wh.setModule("api/invoke?SID=BaseApi-ChargeImmediately");
				} else if (chargeMode == 1) {
					wh.setModule("api/invoke?SID=BaseApi-ChargeWithTimer");
					map.put("timeRange", timeRange);

				} else if (chargeMode == 2) {
					wh.setModule("api/invoke?SID=BaseApi-ChargeEconomic");
				}

				map.put("carTypeID", carTypeCode);

				// terminalCode was already put above; putting it again just overwrites it with the
				// same value.
				map.put("terminalCode", terminalCode);

				if (accountType2 == 3) {
					map.put("isXin", true);
				} else {
					map.put("isXin", false);
				}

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
				// A negative soc means the value is unknown and is sent as an empty string.
				map.put("SOC", (soc < 0 ? "" : soc + ""));

				map.put("leftRun", "");
				// carRun is loaded from the car type only while it is not positive and is cached
				// in the field afterwards. A value of 0 or less is still sent as an empty string.
				if (carRun <= 0) {
					carRun = getCarMileage(carTypeCode);
				}
				map.put("carRun", (carRun > 0 ? carRun + "" : ""));

				PrefStore prefStore = new PrefStore(
						TerminalDetailsActivity.this);

				String carNO1 = prefStore.getString("CAR_NUMBER_PROVINCE", "");
				String carNO2 = prefStore.getString("CAR_NUMBER_ID", "");
				// The plate is sent only if the stored province and number together form a valid
				// plate; otherwise an empty string is sent.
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
				// A fresh random key is generated for every request, and the JSON payload is sent
				// encrypted under that key in the single "param" field.
				String code = CipherUtil.generateRandomString();
				String paramValue1 = CipherUtil.encryptWithKey(paramValue, code);
				params.add(new WebParam(param1, paramValue1));

				// firstLoad is cleared while the start request is in flight and set back to true
				// in handleChargeResponse.
				firstLoad = false;
				// The read timeout is the start wait plus a 2 second margin, in milliseconds, e.g.
				// applyTime 60 gives 62000. Without the margin the server could time out right at
				// the end of the countdown shown to the user.
				wh.setReadTimeOut((applyTime + 2) * 1000); // 设置读取超时
				connWebService(wh, params, 101);
			} catch (Exception e) {

			}
		}
	}

	// 保持 CPU 唤醒
	private void acquireWakeLock() {
		// This only acquires the lock if none is held, so repeated calls never stack acquisitions.
		// releaseWakeLock clears the field so the lock can be acquired again.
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
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	private void handleChargeResponse(String response) {
		// The countdown is stopped first, so the ring does not keep running after either a success
		// or a failure.
		chargeCountdownHandler.sendEmptyMessage(-1);
		firstLoad = true;
		BaseBean baseBean = TeldAppUtils.parseBaseBean(response);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {

			Intent intent = new Intent(this, ChargingActivity.class);
			Bundle bnd = new Bundle();
			bnd.putBoolean("reFreshFlag", true);
			bnd.putString("terminalCode", terminalCode);
			AppState.userInfo.setChargingState("0");
			// CLEAR_TOP together with finish() means this screen is not left on the back stack
			// under the charging screen.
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
			map.put("route", route);
			EventTracker.trackEventWithParams(TerminalDetailsActivity.this,
					getString(R.string.id_charge_page_route), map);

		} else {
			if (chargeMode == 0) {
				chargeButton.setText("立即充电");
			} else if (chargeMode == 1) {
				chargeButton.setText("启动定时充电");
			} else if (chargeMode == 2) {
				chargeButton.setText("启动经济充电");
			}

			chargeButton.setNoClickButton2(false);
			HashMap<String, String> map = new HashMap<String, String>();

			// Each known error code gets its own handling, and every branch except 1038 hides the
			// loading view. For 1038, loadAccount(200) takes over.
			if (TextUtils.equals("44", baseBean.getErrcode())) {
				map.put("errmsg", "有未支付的订单");
				List<NoPay> noPayList = JSONObject.parseArray(
						baseBean.getData(), NoPay.class);
				showNoPayDialog(noPayList);
				teldBaseLayout.hideLoading();
			} else if (TextUtils.equals("1042", baseBean.getErrcode())) {
				map.put("errmsg", baseBean.getErrmsg());
				showChargeCancelDialog(baseBean.getErrmsg());
				teldBaseLayout.hideLoading();
			} else if (TextUtils.equals("73", baseBean.getErrcode())) {
				map.put("errmsg", "sid过期登录失效");
				AccountHelper.logout2(this);

				// The user table is dropped on a background thread so the database work stays off
				// the UI thread. The login-expired dialog is shown without waiting for it to
				// finish.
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

				// Error codes starting with "BOSS" show the server message as is. All other codes
				// are expected to carry stopReasonDesc and adviseSolution in data, and fall back
				// to a generic toast if parsing fails.
				if (baseBean.getErrcode() != null
						&& baseBean.getErrcode().startsWith("BOSS")) {
					TeldUtils.showCustomToast(TerminalDetailsActivity.this,
							baseBean.getErrmsg(), Toast.LENGTH_SHORT,
							R.drawable.toast_fail);
					teldBaseLayout.hideLoading();
				} else {

					teldBaseLayout.hideLoading();

					try {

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
			// A failure event is recorded for every error path. For codes that put nothing into
			// map, the event is sent with no errmsg.
			EventTracker.trackEventWithParams(TerminalDetailsActivity.this,
					getString(R.string.id_charge_fail), map);

		}
	}
}
