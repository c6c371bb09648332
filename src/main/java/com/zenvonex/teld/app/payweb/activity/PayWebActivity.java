/*
 * Runs one payment attempt: it reads the charge parameters from the launching intent and asks a
 * back-end service for a payment credential. It then hands that credential to WeChat, Alipay,
 * UnionPay or a web-pay activity, chosen by channel, and returns the outcome to the caller through
 * setResult and finish. Progress lives in static WebUtils flags that other screens and callbacks
 * also touch, and onResume and onActivityResult pick a result handler by which flag is set. Every
 * exit puts payResult, payMethod and shopApiFlag extras in the result intent, and outcomes with a
 * known bill ID are also reported to the pay API. The order is onCreate, initDataView,
 * startPayNow, requestJsonOnSucceed, callJsonBack, then one channel-specific result path.
 */
package com.zenvonex.teld.app.payweb.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.payweb.utils.PayResult;
import com.zenvonex.teld.app.payweb.utils.WeixinPayInfo;
import com.zenvonex.teld.app.payweb.utils.WebUtils;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
public class PayWebActivity extends ActionBarActivity {

	public static final int PAY_RESULT_REQCODE = 5000;
	// Result codes given to setResult; 5001 to 5006 pair in order with the payResult extras
	// SUCCEED, FAIL, UNKNOW, CANCEL, NETERROR and NOREPLY.
	public static final int PAY_RESULT_SUCCEED = 5001;
	public static final int PAY_RESULT_FAIL = 5002;
	public static final int PAY_RESULT_UNKNOW = 5003;
	public static final int PAY_RESULT_CANCEL = 5004;
	public static final int PAY_RESULT_NETERROR = 5005;
	public static final int PAY_RESULT_NOREPLY = 5006;

	// Thread running the blocking Alipay call; onBackPressed interrupts it when it has been set.
	private Thread payThread;

	// Created only on the WX_APP channel in initDataView, so it stays null for every other
	// channel.
	private IWXAPI wxapi;
	// Empty until initDataView, which substitutes WX_APP when the intent gives none; callJsonBack
	// compares it case-insensitively to choose the SDK.
	public String channel = "";
	public String amount = "";
	private String mchChargeApi;
	private HashMap<String, String> extras;
	private String mchChargeView;
	private String APP_ID_WX;
	// Selects the enterprise recharge module over the personal one in startPayNow; it has no
	// effect when shopApiFlag is set.
	private boolean companyChargingFlag = false;

	private String cookieSid = "";
	// Bill ID taken from the credential response's extraData; while it is null or empty,
	// subPayStatus sends nothing, so outcomes before the credential arrives are never reported to
	// the pay API.
	private String payCenterBillID = null;

	// When true, the credential comes from the mall order service instead of the recharge service;
	// the flag is echoed back in every result bundle.
	private boolean shopApiFlag = false;
	// Passed unchanged to UPPayAssistEx.startSEPay for channels not matched by name; it is "02"
	// both by default and when the intent lacks the key.
	private String un_setType = "02";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(10);
		animActivityFlag = false;// 关闭退场动画
		// The shared WebUtils flags are reset right after the layout is set, before onResume,
		// which follows onCreate and reads them.
		setContentView(R.layout.activity_activity_web_view);
		// 支付状态归位
		WebUtils.resetState();

		// 无网络直接返回失败
		if (!WebUtils.isNetworkConnected(this)) {
			// With no network the activity finishes with FAIL and a null intent, so the caller
			// gets no payResult extra; because finish is called inside onCreate, onResume never
			// runs for this instance.
			PayResult.showToast(this, "当前网络状态不可用", Toast.LENGTH_SHORT);
			this.setResult(PAY_RESULT_FAIL, null); // 回到原页面
			this.finish();
		} else {
			// 开始页面，准备支付
			this.initDataView();
		}

	}

	// Reports a final status for the current bill: callers pass "2" after success, "3" after
	// failure and "4" after cancel. The request uses task type 0, for which callJsonBack has no
	// case, so the reply is ignored; callers call finish right after and nothing waits on it.
	public void subPayStatus(String status) {
		if (!TextUtils.isEmpty(payCenterBillID)) {
			WebHelper webHelper = new WebHelper();
			webHelper.setServiceIp(UrlConfig.payApiUrl);
			webHelper.setModule("api/invoke?SID=PayAPI-ReturnNotify");
			webHelper.setMethod(WebHelper.WebMethod.POST);
			webHelper.setNeedSIDFlag(1);
			webHelper.setObeySendFlag(true);

			List<WebParam> lstParams = new ArrayList<WebParam>();
			lstParams.add(new WebParam("notifyData", getPayStatusJson(status)));
			connWebService(new WebListAsset(this, lstParams, webHelper, 0));
		}
	}

	// Builds the notify payload: PayStatusHelper gets the bill ID, the current time in
	// milliseconds as text and the status, updateSignValue yields the text to sign, and its MD5 in
	// upper-case hex becomes the sign.
	private String getPayStatusJson(String status) {
		PayStatusHelper statusHelper = new PayStatusHelper();
		statusHelper.setPayCenterBillID(payCenterBillID);
		statusHelper.setTimespan("" + System.currentTimeMillis());
		statusHelper.setStatus(status);
		String sign = statusHelper.updateSignValue();
		sign = TeldUtils.md5String(sign).toUpperCase();

		statusHelper.setSign(sign);
		// The bean is serialized with fastjson, then plain text replacement capitalizes the key
		// names, e.g. payCenterBillID becomes PayCenterBillID and timespan becomes Timespan; the
		// replacement runs over the whole JSON text, values included.
		String retPayData = JSONObject.toJSONString(statusHelper);
		retPayData = retPayData.replace("payCenter", "PayCenter");
		retPayData = retPayData.replace("status", "Status");
		retPayData = retPayData.replace("sign", "Sign");
		retPayData = retPayData.replace("time", "Time");
		return retPayData;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 状态回调已收到，不走下面的流程
		if (WebUtils.payFinished) {
			// payFinished is set just before a UnionPay launch, so while that flow is open the
			// result is left to onActivityResult.
			return;
		}
		// One branch runs per resume, checked in this order: payVerified goes to the SGC handler
		// with payErrorMessage, payCancelled to the BD handler with payCancelMessage, and
		// loggedIn, set by startWXPay before the WeChat request, to the switch on
		// WebUtils.payStatus; loggedIn is cleared first so a later resume does not handle the same
		// result again.
		if (WebUtils.payVerified) {// 是否有第三方支付回调
			this.updateSGCBack(WebUtils.payErrorMessage);
		} else if (WebUtils.payCancelled) {
			this.updateBDBack(WebUtils.payCancelMessage);
		} else if (WebUtils.loggedIn) {
			// 支付后的状态，需要回到原始状态
			WebUtils.loggedIn = false;
			// 判断支付结果
			switch (WebUtils.payStatus) {
			// 支付成功
			case PAY_RESULT_SUCCEED:
				PayResult.showToast(this, "支付成功", Toast.LENGTH_SHORT);
				Intent intentSuccess = new Intent();
				Bundle bundleSuccess = new Bundle();
				bundleSuccess.putString("payResult", "SUCCEED");
				bundleSuccess.putString("payMethod", "WX");
				bundleSuccess.putBoolean("shopApiFlag", shopApiFlag);
				intentSuccess.putExtras(bundleSuccess);
				this.setResult(PAY_RESULT_SUCCEED, intentSuccess);
				// subPayStatus runs before finish on each settled outcome; it sends nothing when
				// no bill ID was received.
				subPayStatus("2");

				finish();
				break;
			// 支付失败
			case PAY_RESULT_FAIL:
				PayResult.showToast(this, "支付失败", Toast.LENGTH_SHORT);
				Intent intentFail = new Intent();
				Bundle bundleFail = new Bundle();
				bundleFail.putString("payResult", "FAIL");
				bundleFail.putString("payMethod", "WX");
				bundleFail.putBoolean("shopApiFlag", shopApiFlag);
				intentFail.putExtras(bundleFail);
				this.setResult(PAY_RESULT_FAIL, intentFail);
				subPayStatus("3");

				finish();
				break;
			// 支付取消
			case PAY_RESULT_CANCEL:
				PayResult.showToast(this, "支付取消", Toast.LENGTH_SHORT);
				Intent intentCancel = new Intent();
				Bundle bundleCancel = new Bundle();
				bundleCancel.putString("payResult", "CANCEL");
				bundleCancel.putString("payMethod", "WX");
				bundleCancel.putBoolean("shopApiFlag", shopApiFlag);
				intentCancel.putExtras(bundleCancel);
				this.setResult(PAY_RESULT_CANCEL, intentCancel);
				subPayStatus("4");

				finish();
				break;
			// Any other payStatus, including PAY_RESULT_UNKNOW, reports UNKNOW and sends no status
			// to the pay API.
			default:
				PayResult.showToast(this, "支付结果确认中", Toast.LENGTH_SHORT);
				Intent intentDefault = new Intent();
				Bundle bundleDefault = new Bundle();
				bundleDefault.putString("payResult", "UNKNOW");
				bundleDefault.putString("payMethod", "WX");
				bundleDefault.putBoolean("shopApiFlag", shopApiFlag);
				intentDefault.putExtras(bundleDefault);
				this.setResult(PAY_RESULT_UNKNOW, intentDefault);
				finish();
				break;
			}
		}
	}

	// Reads the charge parameters and builds the credential request; when the intent has no extras
	// at all, the activity ends with CANCEL and an empty payMethod before any network call.
	private void initDataView() {
		Bundle payParams = getIntent().getExtras();
		if (payParams == null) {
			PayResult.showToast(this, "支付参数不正确", Toast.LENGTH_SHORT);
			Intent intentCancel = new Intent();
			Bundle bundleCancel = new Bundle();
			bundleCancel.putString("payResult", "CANCEL");
			bundleCancel.putString("payMethod", "");
			bundleCancel.putBoolean("shopApiFlag", shopApiFlag);
			intentCancel.putExtras(bundleCancel);
			this.setResult(PAY_RESULT_CANCEL, intentCancel);
			finish();
		} else {
			// 读取参数
			companyChargingFlag = payParams
					.getBoolean("companyChargingFlag", false);
			// The "extra" entry is cast to a HashMap of strings; a missing entry leaves extras
			// null, which the parameter building below handles.
			extras = (HashMap<String, String>) payParams.get("extra");
			mchChargeApi = payParams.getString("mchChargeApi");
			channel = payParams.getString("channel");
			// 没有指定渠道时，直接当作微信处理
			if (TextUtils.isEmpty(channel)) {
				channel = "WX_APP";
			}
			un_setType = payParams.getString("un_setType", "02");
			amount = payParams.getString("amount");
			mchChargeView = payParams.getString("mchChargeView");

			APP_ID_WX = payParams.getString("APP_ID_WX");
			cookieSid = payParams.getString("cookieSid");
			shopApiFlag = payParams.getBoolean("shopApiFlag", false);

			// 按渠道设置来进行初始化
			if (channel.equals("WX_APP")) {
				// Only WX_APP registers the WeChat API here; a client whose reported support level
				// is below the threshold ends the activity with FAIL and a null intent before any
				// request is sent.
				wxapi = WXAPIFactory.createWXAPI(this, APP_ID_WX);
				wxapi.registerApp(APP_ID_WX);

				// 判断客户端版本是否支持，不支持不能启动支付
				boolean isPaySupported = wxapi.getWXAppSupportAPI() >= 0x22000001;
				// 不支持时弹出提示
				if (!isPaySupported) {
					PayResult.showToast(this, "请安装微信客户端，然后重试！", Toast.LENGTH_SHORT);
					this.setResult(PAY_RESULT_FAIL, null); // 回到原页面
					this.finish();
					return;
				}
			}

			// 获取动态参数
			List<WebParam> lstParams = new ArrayList<WebParam>();
			// The four parameters always go in the same order; only extra differs, holding the map
			// as JSON when it has entries and an empty string when it is null or empty.
			if (extras != null && extras.size() > 0) {
				String jsonValue = WebUtils.mapToJson(extras);
				lstParams.add(new WebParam("mchChargeApi", mchChargeApi));
				lstParams.add(new WebParam("channel", channel));
				lstParams.add(new WebParam("amount", amount));
				lstParams.add(new WebParam("extra", jsonValue));
			} else {
				lstParams.add(new WebParam("mchChargeApi", mchChargeApi));
				lstParams.add(new WebParam("channel", channel));
				lstParams.add(new WebParam("amount", amount));
				lstParams.add(new WebParam("extra", ""));
			}
			this.startPayNow(lstParams);
		}
	}

	// Shows the loading overlay and posts the credential request as task 1001, which callJsonBack
	// handles. shopApiFlag picks the mall order service; otherwise the recharge service is used,
	// with the enterprise module when companyChargingFlag is set and the personal token module
	// when it is not.
	private void startPayNow(List<WebParam> lstParams) {
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		teldBaseLayout.showLoading();
		teldBaseLayout.showBuildLoadingText("支付处理中");
		WebHelper webHelper = new WebHelper();
		if (shopApiFlag) {
			webHelper.setServiceIp(UrlConfig.mallApiUrl);
			webHelper.setModule("api/invoke?SID=Mall-Order-GetOrderPayCredential");
		}else {
			webHelper.setServiceIp(UrlConfig.rrcsgUrl);
			if(companyChargingFlag) {
				webHelper.setModule("api/invoke?SID=BossRRC-EnterpriseRechargeViaThirdPay");
			}else {
				webHelper.setModule("api/invoke?SID=BossRRC-PersonRechargeViaThirdPayByToken");
			}
		}
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		connWebService(new WebListAsset(this, lstParams, webHelper, 1001));
	}

	/**
	 * 错误提示，确认后返回
	 */
	private void showErrorDialog1(String msg) {
		// The dialog is locked with only a confirm button, and confirming goes through
		// onBackPressed, so a failed credential request always ends as CANCEL.
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setLocked(true);
		dialog.lockWithConfirmText("确定");
		dialog.setDescription(msg);
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				onBackPressed();
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.show();
	}

	/** 请求远程成功时执行的方法 */
	@Override
	public void requestJsonOnSucceed(String webjson, int taskType) {
		// callJsonBack runs at once while the overlay is hidden one second later, so it stays
		// visible as the payment SDK starts.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				teldBaseLayout.hideLoading();
			}
		}, 1000);
		callJsonBack(webjson, taskType);
	}

	// Turns each backslash-quote pair into a plain quote and removes the literal text made of two
	// backslashes, r, two backslashes and n.
	private String formatJsonStr(String data) {
		return data.replaceAll("\\\\\"", "\"").replaceAll(
				"\\\\\\\\r\\\\\\\\n", "").replaceAll("\\\\\"", "\"");
	}

	/** 远程返回状态回调函数 */
	@Override
	public void callJsonBack(String webjson, int taskType) {
		String respValue = "";
		switch (taskType) {
		case 1001:
			BaseBean baseJson = TeldAppUtils.parseBaseBean(webjson);
			// A state of "1" means success: data is JSON whose extraData field is itself a JSON
			// string holding PayCenterBillID, and whose respValue is the credential handed to the
			// chosen SDK. Any other state shows the server's error through checkResponse and ends
			// the activity as CANCEL via onBackPressed.
			if (TeldAppUtils.isEqual(baseJson.getState(), "1")) {
				respValue = baseJson.getData();
				JSONObject obj = JSONObject.parseObject(respValue);
				JSONObject objData = JSONObject.parseObject(obj.getString("extraData"));
				payCenterBillID = objData.getString("PayCenterBillID");
				
				respValue = obj.getString("respValue");
			} else {
				TeldAppUtils.checkResponse((TeldBaseActivity) this, webjson);
				this.onBackPressed();
				return;
			}

			switch (taskType) {
			case 1001:
				// WX_APP and ALI_APP use the native SDKs, UN_APP and any unlisted channel use
				// UnionPay, and BD_WAP and SGC_WAP open their own activities with the credential
				// in the "credential" extra.
				if (channel.equalsIgnoreCase("WX_APP")) {
					// WX_APP 才调用这边
					startWXPay(respValue);
				} else if (channel.equalsIgnoreCase("ALI_APP")) {
					// ALI_APP 调用这边
					startALIPay(respValue);
				} else if (channel.equalsIgnoreCase("UN_APP")) {
					// UN_APP 才调用这边
					try {
						// The flags are set before the plugin starts: payFinished lets
						// onActivityResult accept the result and makes onResume skip its checks,
						// and payStatusMessage starts as "cancel", so a pay_result other than
						// success, fail or cancel ends as a cancel.
						WebUtils.payCallbackSent = false;
						WebUtils.payFinished = true;
						WebUtils.payStatusMessage = "cancel";
						final String UNION_PAY_MODE = "00";
						UPPayAssistEx.startPay(this, null, null, respValue,
								UNION_PAY_MODE);
					} catch (Throwable ex) {
						TeldUtils.showToast(this, "云闪付支付异常",
								Toast.LENGTH_SHORT);
						// If the UnionPay call throws anything, the activity ends as CANCEL.
						this.onBackPressed();
					}
				} else if (channel.equalsIgnoreCase("BD_WAP")) {
					// BD_WAP 才调用这边
					try {
						// The BD and SGC activities report back only through the WebUtils flags
						// read in onResume; an exception from the BD launch is printed and one
						// from the SGC launch is dropped, leaving this activity open either way.
						Intent intent = new Intent(this, BDpayActivity.class);
						intent.putExtra("credential", respValue);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (channel.equalsIgnoreCase("SGC_WAP")) {
					// SGC_WAP 才调用这边
					try {
						Intent intent = new Intent(this, SGCpayActivity.class);
						intent.putExtra("credential", respValue);
						startActivity(intent);
					} catch (Exception e) {
					}
				} else {
					// 其他渠道到这边
					WebUtils.payCallbackSent = false;
					// Same flag setup as UN_APP, but it uses startSEPay with un_setType and has no
					// catch, so an exception here does not become a cancel result.
					WebUtils.payFinished = true;
					WebUtils.payStatusMessage = "cancel";
					final String UNION_PAY_MODE = "00";
					UPPayAssistEx.startSEPay(this, null, null, respValue,
							UNION_PAY_MODE, this.un_setType);
				}
				break;
			default:
				break;
			}
			break;
		}
	}

	/** 此方法由支付控件调用 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 回调已处理，不执行第二次
		if (data == null || !WebUtils.payFinished) {
			// Accepts a result only after a UnionPay launch set payFinished; updateUNBack clears
			// it, so a repeated call returns here.
			return;
		}

		// The plugin's pay_result is matched case-insensitively; an unmatched value leaves
		// payStatusMessage at the "cancel" set before launch.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			if (data.hasExtra("result_data")) {
			}
			WebUtils.payStatusMessage = "success";
		} else if (str.equalsIgnoreCase("fail")) {
			WebUtils.payStatusMessage = "fail";
		} else if (str.equalsIgnoreCase("cancel")) {
			WebUtils.payStatusMessage = "cancel";
		}
		// 回调函数
		updateUNBack(WebUtils.payStatusMessage);
	}

	/**
	 * 访问远程接口请求失败
	 */
	@Override
	public void requestJsonOnError(int taskType, WebListAsset webParam) {
		// Hides the overlay and shows the error dialog before handing the failure to the base
		// class.
		teldBaseLayout.hideLoading();
		showErrorDialog1("网络在开小差，检查后再试吧");
		super.requestJsonOnError(taskType, webParam);
	}

	@Override
	public void configActionBar() {
	}

	// Maps the credential JSON onto a WeChat PayReq field by field. loggedIn is set before sendReq
	// so the next onResume reads WebUtils.payStatus; any exception, including a parse failure,
	// ends the activity as CANCEL.
	private void startWXPay(String respValue) {
		try {
			WeixinPayInfo info = JSONObject.parseObject(respValue,
					WeixinPayInfo.class);

			PayReq req = new PayReq();
			req.appId = info.getAppid();
			req.partnerId = info.getPartnerid();
			req.prepayId = info.getPrepayid();
			req.nonceStr = info.getNoncestr();
			req.timeStamp = info.getTimestamp();
			req.packageValue = info.getPackage();
			req.sign = info.getSign();
			WebUtils.loggedIn = true;
			wxapi.sendReq(req);
		} catch (Exception e) {
			this.onBackPressed(); // 微信出现异常，回到支付页面
		}
	}

	// PayTask.pay blocks until the Alipay flow ends, so it runs on payThread and posts its raw
	// result string to mHandler as message 0. Exceptions in the thread or when starting it are
	// dropped; no result is posted then and the activity stays open.
	private void startALIPay(final String payInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					PayTask alipay = new PayTask(PayWebActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo, true);

					Message msg = new Message();
					msg.what = 0;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					// 无处理
				}
			}
		};

		try {
			payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception e) {
			// 无处理
		}
	}

	// Created on the activity's thread, so handleMessage runs on the main thread where setResult
	// and finish are called. resultStatus 9000 gives SUCCEED with status "2", 8000 UNKNOW with no
	// status sent, 4000 FAIL with "3", 6001 CANCEL with "4", 6002 NETERROR with no status sent,
	// and any other value FAIL with status "4".
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					PayResult.showToast(PayWebActivity.this, "支付成功",
							Toast.LENGTH_SHORT, R.drawable.toast_success);
					Intent intentSuccess = new Intent();
					Bundle bundleSuccess = new Bundle();
					bundleSuccess.putString("payResult", "SUCCEED");
					bundleSuccess.putString("payMethod", "ALI");
					bundleSuccess.putBoolean("shopApiFlag", shopApiFlag);
					intentSuccess.putExtras(bundleSuccess);
					PayWebActivity.this.setResult(PAY_RESULT_SUCCEED,
							intentSuccess);
					subPayStatus("2");

					PayWebActivity.this.finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					PayResult.showToast(PayWebActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT);
					Intent intentSuccess = new Intent();
					Bundle bundleSuccess = new Bundle();
					bundleSuccess.putString("payResult", "UNKNOW");
					bundleSuccess.putString("payMethod", "ALI");
					bundleSuccess.putBoolean("shopApiFlag", shopApiFlag);
					intentSuccess.putExtras(bundleSuccess);
					PayWebActivity.this.setResult(PAY_RESULT_UNKNOW,
							intentSuccess);
					PayWebActivity.this.finish();
				} else if (TextUtils.equals(resultStatus, "4000")) {
					PayResult.showToast(PayWebActivity.this, "支付失败",
							Toast.LENGTH_SHORT, R.drawable.toast_fail);
					Intent intentSuccess = new Intent();
					Bundle bundleSuccess = new Bundle();
					bundleSuccess.putString("payResult", "FAIL");
					bundleSuccess.putString("payMethod", "ALI");
					bundleSuccess.putBoolean("shopApiFlag", shopApiFlag);
					intentSuccess.putExtras(bundleSuccess);
					PayWebActivity.this.setResult(PAY_RESULT_FAIL, intentSuccess);
					subPayStatus("3");

					PayWebActivity.this.finish();
				} else if (TextUtils.equals(resultStatus, "6001")) {
					PayResult.showToast(PayWebActivity.this, "用户中途取消",
							Toast.LENGTH_SHORT, R.drawable.toast_fail);
					Intent intentSuccess = new Intent();
					Bundle bundleSuccess = new Bundle();
					bundleSuccess.putString("payResult", "CANCEL");
					bundleSuccess.putString("payMethod", "ALI");
					bundleSuccess.putBoolean("shopApiFlag", shopApiFlag);
					intentSuccess.putExtras(bundleSuccess);
					PayWebActivity.this
							.setResult(PAY_RESULT_CANCEL, intentSuccess);
					subPayStatus("4");

					PayWebActivity.this.finish();
				} else if (TextUtils.equals(resultStatus, "6002")) {
					PayResult.showToast(PayWebActivity.this, "请检查网络是否正常",
							Toast.LENGTH_SHORT);
					Intent intentSuccess = new Intent();
					Bundle bundleSuccess = new Bundle();
					bundleSuccess.putString("payResult", "NETERROR");
					bundleSuccess.putString("payMethod", "ALI");
					bundleSuccess.putBoolean("shopApiFlag", shopApiFlag);
					intentSuccess.putExtras(bundleSuccess);
					PayWebActivity.this.setResult(PAY_RESULT_NETERROR,
							intentSuccess);
					PayWebActivity.this.finish();
				} else {
					PayResult.showToast(PayWebActivity.this, "支付失败",
							Toast.LENGTH_SHORT, R.drawable.toast_fail);
					Intent intentSuccess = new Intent();
					Bundle bundleSuccess = new Bundle();
					bundleSuccess.putString("payResult", "FAIL");
					bundleSuccess.putString("payMethod", "ALI");
					bundleSuccess.putBoolean("shopApiFlag", shopApiFlag);
					intentSuccess.putExtras(bundleSuccess);
					PayWebActivity.this.setResult(PAY_RESULT_FAIL, intentSuccess);
					subPayStatus("4");

					PayWebActivity.this.finish();
				}
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Used both by the user and by every error path in this class, so it always reports CANCEL
		// with an empty payMethod. It sets WebUtils.payRetrying, interrupts the Alipay thread and
		// clears loggedIn so a later onResume does not treat the exit as a WeChat result.
		teldBaseLayout.hideLoading();

		WebUtils.payRetrying = true;
		if (payThread != null) {
			try {
				payThread.interrupt();
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		try {
			// On channels other than WX_APP wxapi is null and the exception is swallowed, which
			// also skips the loggedIn reset; loggedIn is only set on the WeChat path.
			wxapi.detach();
			if (WebUtils.loggedIn) {
				WebUtils.loggedIn = false;
			}
		} catch (Exception e) {
		}

		PayResult.showToast(this, "支付取消", Toast.LENGTH_SHORT,
				R.drawable.toast_fail);
		Intent intentCancel = new Intent();
		Bundle bundleCancel = new Bundle();
		bundleCancel.putString("payResult", "CANCEL");
		bundleCancel.putString("payMethod", "");
		bundleCancel.putBoolean("shopApiFlag", shopApiFlag);
		intentCancel.putExtras(bundleCancel);
		this.setResult(PAY_RESULT_CANCEL, intentCancel);
		finish();
	}

	// Handles the UnionPay result and clears payFinished first. A set payCallbackSent takes
	// priority and ends with NOREPLY without notifying the pay API. Otherwise "success" gives
	// SUCCEED with "2", "cancel" gives CANCEL with "4", and "fail", null or empty give FAIL with
	// "3"; any other non-empty value sets no result and leaves the activity open.
	protected void updateUNBack(String result) {
		// 防止二次进入回调
		WebUtils.payFinished = false;

		Intent intentSuccess = null;
		Bundle bundleSuccess = null;

		// 回调已发送，不处理进一步回调
		if (WebUtils.payCallbackSent) {
			WebUtils.payCallbackSent = false;

			intentSuccess = new Intent();
			bundleSuccess = new Bundle();
			bundleSuccess.putString("payResult", "NOREPLY");
			bundleSuccess.putString("payMethod", "UN");
			bundleSuccess.putBoolean("shopApiFlag", shopApiFlag);
			intentSuccess.putExtras(bundleSuccess);

			this.setResult(PAY_RESULT_NOREPLY, intentSuccess);
			this.finish();
		} else if (!TextUtils.isEmpty(result) && !result.equals("fail")) {
			if (result.equals("success")) {
				PayResult.showToast(PayWebActivity.this, "支付成功",
						Toast.LENGTH_SHORT, R.drawable.toast_success);
				intentSuccess = new Intent();
				bundleSuccess = new Bundle();
				bundleSuccess.putString("payResult", "SUCCEED");
				bundleSuccess.putString("payMethod", "UN");
				bundleSuccess.putBoolean("shopApiFlag", shopApiFlag);
				intentSuccess.putExtras(bundleSuccess);
				this.setResult(PAY_RESULT_SUCCEED, intentSuccess);

				subPayStatus("2");

				this.finish();
			} else if (result.equals("cancel")) {
				PayResult.showToast(PayWebActivity.this, "支付取消",
						Toast.LENGTH_SHORT, R.drawable.toast_fail);
				intentSuccess = new Intent();
				bundleSuccess = new Bundle();
				bundleSuccess.putString("payResult", "CANCEL");
				bundleSuccess.putString("payMethod", "UN");
				bundleSuccess.putBoolean("shopApiFlag", shopApiFlag);
				intentSuccess.putExtras(bundleSuccess);
				this.setResult(PAY_RESULT_CANCEL, intentSuccess);

				subPayStatus("4");

				this.finish();
			}
		} else {
			PayResult.showToast(PayWebActivity.this, "支付失败",
					Toast.LENGTH_SHORT, R.drawable.toast_fail);
			intentSuccess = new Intent();
			bundleSuccess = new Bundle();
			bundleSuccess.putString("payResult", "FAIL");
			bundleSuccess.putString("payMethod", "UN");
			bundleSuccess.putBoolean("shopApiFlag", shopApiFlag);
			intentSuccess.putExtras(bundleSuccess);
			this.setResult(PAY_RESULT_FAIL, intentSuccess);

			subPayStatus("3");

			this.finish();
		}
	}

	// Handles the SGC web-pay result passed from onResume, clearing payVerified first so a second
	// resume does not repeat it. It maps success, cancel and fail or empty to SUCCEED, CANCEL and
	// FAIL with statuses "2", "4" and "3", without the payCallbackSent check.
	protected void updateSGCBack(String result) {
		// 防止二次进入回调
		WebUtils.payVerified = false;

		Intent intentSuccess = null;
		Bundle bundleSuccess = null;
		if (!TextUtils.isEmpty(result) && !result.equals("fail")) {
			if (result.equals("success")) {
				PayResult.showToast(PayWebActivity.this, "支付成功",
						Toast.LENGTH_SHORT, R.drawable.toast_success);
				intentSuccess = new Intent();
				bundleSuccess = new Bundle();
				bundleSuccess.putString("payResult", "SUCCEED");
				bundleSuccess.putString("payMethod", "SGC");
				bundleSuccess.putBoolean("shopApiFlag", shopApiFlag);
				intentSuccess.putExtras(bundleSuccess);
				this.setResult(PAY_RESULT_SUCCEED, intentSuccess);

				subPayStatus("2");

				this.finish();
			} else if (result.equals("cancel")) {
				PayResult.showToast(PayWebActivity.this, "支付取消",
						Toast.LENGTH_SHORT, R.drawable.toast_fail);
				intentSuccess = new Intent();
				bundleSuccess = new Bundle();
				bundleSuccess.putString("payResult", "CANCEL");
				bundleSuccess.putString("payMethod", "SGC");
				bundleSuccess.putBoolean("shopApiFlag", shopApiFlag);
				intentSuccess.putExtras(bundleSuccess);
				this.setResult(PAY_RESULT_CANCEL, intentSuccess);

				subPayStatus("4");

				this.finish();
			}
		} else {
			PayResult.showToast(PayWebActivity.this, "支付失败",
					Toast.LENGTH_SHORT, R.drawable.toast_fail);
			intentSuccess = new Intent();
			bundleSuccess = new Bundle();
			bundleSuccess.putString("payResult", "FAIL");
			bundleSuccess.putString("payMethod", "SGC");
			bundleSuccess.putBoolean("shopApiFlag", shopApiFlag);
			intentSuccess.putExtras(bundleSuccess);
			this.setResult(PAY_RESULT_FAIL, intentSuccess);

			subPayStatus("3");

			this.finish();
		}
	}

	// Handles the BD web-pay result from onResume after clearing payCancelled; like updateUNBack
	// it first answers NOREPLY when payCallbackSent is set, then applies the same success, cancel
	// and fail mapping with payMethod BD.
	protected void updateBDBack(String result) {
		// 防止二次进入回调
		WebUtils.payCancelled = false;

		Intent intentSuccess = null;
		Bundle bundleSuccess = null;

		// 回调已发送，不执行第二次回调行为
		if (WebUtils.payCallbackSent) {
			WebUtils.payCallbackSent = false;

			intentSuccess = new Intent();
			bundleSuccess = new Bundle();
			bundleSuccess.putString("payResult", "NOREPLY");
			bundleSuccess.putString("payMethod", "BD");
			bundleSuccess.putBoolean("shopApiFlag", shopApiFlag);
			intentSuccess.putExtras(bundleSuccess);
			this.setResult(PAY_RESULT_NOREPLY, intentSuccess);
			this.finish();
		} else if (!TextUtils.isEmpty(result) && !result.equals("fail")) {
			if (result.equals("success")) {
				PayResult.showToast(PayWebActivity.this, "支付成功",
						Toast.LENGTH_SHORT, R.drawable.toast_success);
				intentSuccess = new Intent();
				bundleSuccess = new Bundle();
				bundleSuccess.putString("payResult", "SUCCEED");
				bundleSuccess.putString("payMethod", "BD");
				bundleSuccess.putBoolean("shopApiFlag", shopApiFlag);
				intentSuccess.putExtras(bundleSuccess);
				this.setResult(PAY_RESULT_SUCCEED, intentSuccess);

				subPayStatus("2");

				this.finish();
			} else if (result.equals("cancel")) {
				PayResult.showToast(PayWebActivity.this, "支付取消",
						Toast.LENGTH_SHORT, R.drawable.toast_fail);
				intentSuccess = new Intent();
				bundleSuccess = new Bundle();
				bundleSuccess.putString("payResult", "CANCEL");
				bundleSuccess.putString("payMethod", "BD");
				bundleSuccess.putBoolean("shopApiFlag", shopApiFlag);
				intentSuccess.putExtras(bundleSuccess);
				this.setResult(PAY_RESULT_CANCEL, intentSuccess);

				subPayStatus("4");

				this.finish();
			}
		} else {
			PayResult.showToast(PayWebActivity.this, "支付失败",
					Toast.LENGTH_SHORT, R.drawable.toast_fail);
			intentSuccess = new Intent();
			bundleSuccess = new Bundle();
			bundleSuccess.putString("payResult", "FAIL");
			bundleSuccess.putString("payMethod", "BD");
			bundleSuccess.putBoolean("shopApiFlag", shopApiFlag);
			intentSuccess.putExtras(bundleSuccess);
			this.setResult(PAY_RESULT_FAIL, intentSuccess);

			subPayStatus("3");

			this.finish();
		}
	}

	/** 配置皮肤 */
	@Override
	public void skinConfig() {
	}

	@Override
	public void finish() {
		// Every exit passes through here, including error paths that call finish directly, so the
		// overlay is hidden before the activity closes.
		teldBaseLayout.hideLoading();
		super.finish();
	}
}
