package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.zxing.Result;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.AccountEnterprise;
import com.zenvonex.teld.app.bean.AccountInfo;
import com.zenvonex.teld.app.bean.AccountPersonal;
import com.zenvonex.teld.app.bean.AccountThird;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.NoPay;
import com.zenvonex.teld.app.bean.RealNameResultModel;
import com.zenvonex.teld.app.bean.StationInfo2;
import com.zenvonex.teld.app.bean.TeldAppBean;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.decode.model.DecodeResult;
import com.zenvonex.teld.app.helper.GuideCaptureDialog;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.LoadingDialog;
import com.zenvonex.teld.app.widget.voice.VoiceWaveView;
import com.zenvonex.teld.app.zxing.utils.CaptureActivityHandler;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class CaptureActivity extends ActionBarActivity implements View.OnClickListener {


	public interface ConfirmCallback {
		public void onConfirm();

	}

	public interface CancelCallback {
		public void onCancel();
	}

	private enum CurrentPage {
		SCAN_PAGE,VOICE_PAGE
	}

	public boolean scanEnabled = true;
	private LoadingDialog loadingDialog;
	private RelativeLayout macPhoneLayout;
	GuideCaptureDialog guideDialog;
	private VoiceWaveView voiceWaveView;
	private Button actionButton;
	private CurrentPage currentPage = CurrentPage.SCAN_PAGE;


	private RelativeLayout inputLayout;
	private RelativeLayout voiceLayout;
	private View maskView2;

	private Button actionButton2;


	private ImageView flashIcon;

	public static class LocationHandler extends Handler {
		private WeakReference<CaptureActivity> activityRef;

		public LocationHandler(CaptureActivity activity) {
			this.activityRef = new WeakReference<CaptureActivity>(activity);
		}

		@Override
		public void handleMessage(Message message) {
			CaptureActivity activity = activityRef.get();
			if(activity != null) {
				// message.obj is unboxed before the switch, so every message sent here must carry
				// an Integer, or this throws.
				int trigger = (Integer)message.obj;

				switch(message.what) {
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
								// Only trigger 29 closes loadingDialog, while the others close the
								// layout loading. A trigger with no case leaves any loading
								// indicator as it is.
								activity.loadingDialog.dismiss();
								activity.showConfirmDialog("获取定位失败，请检查网络或是否允许定位");
								break;
						}
						break;

					case 1:
						// For what 1, the Integer in obj is passed on as the search argument
						// rather than used as a trigger.
						activity.searchStations(trigger);
						activity.macPhoneLayout.setVisibility(View.VISIBLE);
						break;
				}
			}
		}

	}

	private static class ActivityHandler extends Handler {
		private final WeakReference<CaptureActivity> activityRef;

		public ActivityHandler(CaptureActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message message) {
			CaptureActivity activity = activityRef.get();
			if(activity != null) {
				switch(message.what) {
					case 2:
						activity.teldBaseLayout.hideLoading();
						// what 2 carries a DecodeResult and what 3 a zxing Result. The cast must
						// match the sender, or handleMessage throws.
						activity.handleDecodeResult((DecodeResult)message.obj);
						break;

					case 3:
						activity.teldBaseLayout.hideLoading();
						activity.handleScanResult((Result)message.obj);
						break;
				}
			}
		}

	}

	private void showUnpaidOrderDialog(final List<NoPay> orders) {

		// A null or empty list shows nothing, so scanning is not paused.
		if (orders != null && orders.size() > 0) {
			final ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setButtonTexts("去支付", "暂不支付");
			dialog.setDescription("您有未支付的充电订单，完成支付后才能启动充电。");

			dialog.setListener(new ConfirmDialog.ButtonCallback() {
				@Override
				public void onConfirm() {
					// Set before leaving, so the state is recorded even when the dialog is
					// dismissed afterwards.
					carLoadState = 2;
					// More than one unpaid order opens the record list. Exactly one goes straight
					// to its payment with type 2.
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
			// Scanning is paused while the dialog is up and resumed on any dismissal, including
			// after confirm.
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
		// The preview restarts only on the scan page. Dismissing on the voice page leaves
		// scanEnabled false.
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

		dialog.setListener(new ConfirmDialog.ButtonCallback() {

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

	private CaptureActivityHandler captureHandler;

	private TextView locationErrorText;
	private TextView locationHintText;
	private TextView changeStationText;


	private String terminalCode;

	private int operateCode;

	private int getCarMileage(String carType) {
		int mileage = 0;
		// Returns the mileage of the first car whose type matches case-insensitively. Null or
		// empty types are skipped, and with no match or no car list the result is 0.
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


	int carLoadState = -1;


	
	/**
	 * check if zhima credit is authorized, risk managed and withholding
	 * 
	 * @return
	 */

	private boolean isZhimaAvailable() {
		// All three flags must hold; a missing account info or credit object counts as not
		// available.
		return (!(accountInfo == null || accountInfo.getZhimaCredit() == null
				|| !accountInfo.getZhimaCredit().isAuthorized()
				|| !accountInfo.getZhimaCredit().isRiskManage() || !accountInfo
				.getZhimaCredit().isWithhold()));
	}



	private void checkRealNameAndBind(String qrCode) {

		// Binding requires a logged-in user; loadCertificationInfo below dereferences
		// AppState.userInfo.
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
			// A cached certification model from an earlier server reply avoids a request. Only
			// stage "2" lets the serial check proceed without reloading.
			if (!TextUtils.isEmpty(store.getString("NAME_AUTHENTICATION_MODEL", ""))) {
				realNameModel = store.getString("NAME_AUTHENTICATION_MODEL", "");

			}
			RealNameResultModel model = null;
            if (!TextUtils.isEmpty(realNameModel)) {
                model = com.alibaba.fastjson.JSONObject.parseObject(realNameModel, RealNameResultModel.class);
            }
			if (model == null || !TextUtils.equals("2", model.getCertificationStage())) {
				// Request code 45 routes the reply to the real-name handler, which continues with
				// terminalCode, not the qrCode passed here.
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
				// Stage "0" starts face recognition; any other non-"2" stage shows the result
				// page.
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
		// Scanning stays disabled until the serial number reply arrives; handleSerialNumberResult
		// re-enables it on every outcome.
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


	private void handleSerialNumberResult(String str) {
		scanEnabled = true;
		BaseBean baseBean = TeldAppUtils.parseBaseBean(str);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("ifOtherPile", false);
			// The bundle sends terminalCode, not the scanned qrCode given to checkSerialNumber, so
			// both must hold the same value.
			bundle.putString("sn", terminalCode);
			bundle.putBoolean("isFromCapture",true);
			startNextActivity(bundle, MyChargingMessageModifyActivity.class);
		} else {
			// An invalid serial number gets a fixed prompt; any other failure shows the server
			// message as is.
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
	 * @param str
     */
	private void handleRealNameResult(String str) {

		BaseBean baseBean = TeldAppUtils.parseBaseBean(str);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {

			RealNameResultModel model = com.alibaba.fastjson.JSONObject.parseObject(baseBean.getData(), RealNameResultModel.class);
			PrefStore store = new PrefStore(this);
			// The raw data is cached under the same key that checkRealNameAndBind reads, so a
			// later scan at stage "2" skips this request.
			store.putString("NAME_AUTHENTICATION_MODEL", baseBean.getData()).commit();
			String stage = model.getCertificationStage();
			if (TextUtils.equals("2",stage)) {
				checkSerialNumber(terminalCode);
			} else {
				showRealNameDialog("实名认证通过后才能绑定个人桩",stage);
			}
		} else {
			// A failed request is treated as not started, so the user is sent to face recognition.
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
		// Walks the account kinds in the order given by the account sequence and returns the first
		// usable one, or null. Any exception thrown inside also yields whatever was found so far,
		// possibly null.
		Object object = null;

		try {
			if (mAccountInfo == null || terminal == null) {
				return null;
			}

			String accountSeq = mAccountInfo.getAccountSeq();
			if (TextUtils.isEmpty(accountSeq)) {
				// With no sequence from the server, the order is enterprise, third, zhima, then
				// balance.
				accountSeq = "enterprise_third_zhima_balance";
			}

			// Tokens are matched case-insensitively. Unknown tokens are skipped, and a repeated
			// token is checked again only if nothing has been found yet.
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

	private List<StationInfo2> stationList;
	private TeldAppBean appBean = null;
	private String pendingCode;
	private AccountInfo accountInfo;
	private AccountPersonal personalAccount;
	private List<AccountEnterprise> enterpriseAccounts = null;
	private List<AccountThird> thirdAccounts = null;

	private void queryAccountInfo(Terminal terminal) {
		// A null terminal sends nothing, and the pending operation is never continued.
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
			// pendingCode and operateCode.
			connWebService(new WebListAsset(this, webParams, webHelper,
					119));
		}

	}

	private void handleAccountInfoResult(String result) {
		teldBaseLayout.stopLoading();
		BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
		if(TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			try {
				accountInfo = com.alibaba.fastjson.JSONObject.parseObject(baseBean.getData(), AccountInfo.class);
				// The operation continues even when the data parses to null, leaving the earlier
				// account fields in place.
				if (accountInfo != null) {
					personalAccount = accountInfo.getBalanceAccount();
					enterpriseAccounts = accountInfo.getEnterpriseAccount();
					thirdAccounts = accountInfo.getThirdAccount();
				}

				continueOperate(pendingCode, operateCode);
			}catch(Exception ex) {
				showPaymentErrorDialog(baseBean.getErrmsg());
			}
		} else {
			showPaymentErrorDialog(baseBean.getErrmsg());
		}
	}

	private void showPaymentErrorDialog(String msg) {
		final ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);

		// The dialog is locked with a single confirm button; both callbacks only dismiss it.
		dialog.lockWithConfirmText("确定");
		dialog.setLocked(true);
		// An empty server message falls back to a generic retry text.
		if(TextUtils.isEmpty(msg)) {
			dialog.setDescription("获取支付账户失败，请重试");
		} else {
			dialog.setDescription(msg);
		}
		dialog.setListener(new ConfirmDialog.ButtonCallback() {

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
