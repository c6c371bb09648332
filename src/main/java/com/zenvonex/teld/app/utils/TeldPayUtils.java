/*
 * Builds the launch bundle for the payment web screen, and asks the UnionPay SDK which
 * device-maker pay service is present. Each start method follows one pattern: it rejects an empty
 * amount with a toast, fills a Bundle with an extra map, title, amount, channel and session values
 * taken from the static AppState, UrlConfig and VersionCheckUtils, starts PayWebActivity for a
 * result, and then logs a tracking event. querySePayInfo runs on its own and reports through
 * PayResultCallback. The codes it matches are the same un_setType values the start methods write
 * for each PAY_ constant.
 */
package com.zenvonex.teld.app.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.payweb.activity.PayWebActivity;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import java.util.HashMap;

public class TeldPayUtils {

	/**
	 * Each constant selects a channel string in the start methods, and the PAY_ constants also
	 * carry an un_setType code.
	 */
	public static enum TeldPayMethod {
		WX, // 微信
		ALI, // 支付宝
		UN, // 银联
		BD, // 百度钱包
		SGC,
		PAY_SAMSUNG, // 三星
		PAY_HUAWEI, // 华为
		PAY_MEIZU, // 魅族
		PAY_LE, // 乐视
		PAY_ZTE, // 中兴
		PAY_MI, // 小米
		PAY_VIVO, // vivo
		PAY_SMARTISAN // 锤子
	}

	/**
	 * The caller's activity receives the outcome in onActivityResult under
	 * PayWebActivity.PAY_RESULT_REQCODE. The extra map is built fresh here, unlike in
	 * startPayWithParams.
	 */
	public static void startPay(final TeldBaseActivity activity, String amount, final TeldPayMethod payMethod, String title, int ordertype, String chargeId) {
		// A null or "" amount shows a toast and returns without starting anything; otherwise the
		// amount is passed on as text with no format check.
		if (TextUtils.isEmpty(amount)) {
			TeldUtils.showToast(activity, "支付金额不能为空", Toast.LENGTH_SHORT);
		} else {
			Intent intent = new Intent(activity, PayWebActivity.class);
			Bundle bundle = new Bundle();
			// A HashMap is used because Bundle.putSerializable needs a Serializable value; the map
			// travels under the key "extra".
			HashMap<String, String> extra = new HashMap<String, String>();
			extra.put("billsource", "1");
			// -1 means no order type: ordertype 3 stores "3", while ordertype -1 leaves the key
			// out entirely.
			if (ordertype != -1) {
				extra.put("ordertype", "" + ordertype);
			}
			if (!TextUtils.isEmpty(chargeId)) {
				extra.put("chargeid", chargeId);
			}
			bundle.putSerializable("extra", extra);
			// A null or empty title falls back to the default payment-centre label.
			if (!TextUtils.isEmpty(title)) {
				bundle.putString("titleText", title);
			} else {
				bundle.putString("titleText", "支付中心");
			}
			bundle.putString("APP_ID_WX", VersionCheckUtils.wxAppId);
			bundle.putString("amount", amount);
			// A null payMethod throws NullPointerException here, because switching on an enum
			// dereferences it. The default branch adds no channel.
			switch (payMethod) {
			case WX:
				bundle.putString("channel", "WX_APP");
				break;
			case ALI:
				bundle.putString("channel", "ALI_APP");
				break;
			case UN:
				bundle.putString("channel", "UN_APP");
				break;
			case BD:
				bundle.putString("channel", "BD_WAP");
				break;
			case SGC:
				bundle.putString("channel", "SGC_WAP");
				break;
			// Device-maker channels also set un_setType, the code that querySePayInfo maps back to
			// the same constant.
			case PAY_SAMSUNG:
				bundle.putString("channel", "UN_SAMSUNG");
				bundle.putString("un_setType", "02");
				break;
			case PAY_HUAWEI:
				bundle.putString("channel", "UN_HUAWEI");
				bundle.putString("un_setType", "04");
				break;
			case PAY_MEIZU:
				bundle.putString("channel", "UN_MEIZU");
				bundle.putString("un_setType", "27");
				break;
			case PAY_LE:
				bundle.putString("channel", "UN_LE");
				bundle.putString("un_setType", "30");
				break;
			case PAY_ZTE:
				bundle.putString("channel", "UN_ZTE");
				bundle.putString("un_setType", "21");
				break;
			case PAY_MI:
				bundle.putString("channel", "UN_MI");
				bundle.putString("un_setType", "25");
				break;
			case PAY_VIVO:
				bundle.putString("channel", "UN_VIVO");
				bundle.putString("un_setType", "33");
				break;
			case PAY_SMARTISAN:
				bundle.putString("channel", "UN_SMARTISAN");
				bundle.putString("un_setType", "32");
				break;
			default:
				break;
			}
			// Skin and charge-view URL are read from static state at call time, so later changes
			// to them affect only later launches.
			bundle.putInt("appSkin", AppState.skinType);
			bundle.putString("mchChargeView", UrlConfig.chargeViewUrl);
			// The session id is passed only while a refresh token is held; otherwise the key is
			// absent from the bundle.
			if (AppState.refreshTokenInfo != null) {
				bundle.putString("cookieSid", AppState.refreshTokenInfo.getSessionID());
			}

			intent.putExtras(bundle);
			activity.startActivityForResult(intent, PayWebActivity.PAY_RESULT_REQCODE);
			// The event is logged right after the launch request, so it records that the screen
			// was opened, not that a payment completed.
			EventTracker.trackEvent(activity, activity.getString(R.string.id_payCenter_show));
		}
	}

	/**
	 * Builds the same bundle as startPay, but with a caller-supplied extra map and a
	 * companyChargingFlag. extra must be non-null, and billsource is written into that same map
	 * object, so the caller sees the added entry afterwards.
	 */
	public static void startPayWithParams(final TeldBaseActivity activity, String amount, final TeldPayMethod payMethod, String title, HashMap<String, String> extra, boolean companyChargingFlag) {
		if (TextUtils.isEmpty(amount)) {
			TeldUtils.showToast(activity, "支付金额不能为空", Toast.LENGTH_SHORT);
		} else {
			Intent intent = new Intent(activity, PayWebActivity.class);
			Bundle bundle = new Bundle();
			extra.put("billsource", "1");
			bundle.putSerializable("extra", extra);
			if (!TextUtils.isEmpty(title)) {
				bundle.putString("titleText", title);
			} else {
				bundle.putString("titleText", "支付中心");
			}
			bundle.putBoolean("companyChargingFlag", companyChargingFlag);
			bundle.putString("APP_ID_WX", VersionCheckUtils.wxAppId);
			bundle.putString("amount", amount);
			switch (payMethod) {
			case WX:
				bundle.putString("channel", "WX_APP");
				break;
			case ALI:
				bundle.putString("channel", "ALI_APP");
				break;
			case UN:
				bundle.putString("channel", "UN_APP");
				break;
			case BD:
				bundle.putString("channel", "BD_WAP");
				break;
			case SGC:
				bundle.putString("channel", "SGC_WAP");
				break;
			case PAY_SAMSUNG:
				bundle.putString("channel", "UN_SAMSUNG");
				bundle.putString("un_setType", "02");
				break;
			case PAY_HUAWEI:
				bundle.putString("channel", "UN_HUAWEI");
				bundle.putString("un_setType", "04");
				break;
			case PAY_MEIZU:
				bundle.putString("channel", "UN_MEIZU");
				bundle.putString("un_setType", "27");
				break;
			case PAY_LE:
				bundle.putString("channel", "UN_LE");
				bundle.putString("un_setType", "30");
				break;
			case PAY_ZTE:
				bundle.putString("channel", "UN_ZTE");
				bundle.putString("un_setType", "21");
				break;
			case PAY_MI:
				bundle.putString("channel", "UN_MI");
				bundle.putString("un_setType", "25");
				break;
			case PAY_VIVO:
				bundle.putString("channel", "UN_VIVO");
				bundle.putString("un_setType", "33");
				break;
			case PAY_SMARTISAN:
				bundle.putString("channel", "UN_SMARTISAN");
				bundle.putString("un_setType", "32");
				break;
			default:
				break;
			}
			bundle.putInt("appSkin", AppState.skinType);
			bundle.putString("mchChargeView", UrlConfig.chargeViewUrl);
			if (AppState.refreshTokenInfo != null) {
				bundle.putString("cookieSid", AppState.refreshTokenInfo.getSessionID());
			}

			intent.putExtras(bundle);
			activity.startActivityForResult(intent, PayWebActivity.PAY_RESULT_REQCODE);

			EventTracker.trackEvent(activity, activity.getString(R.string.id_payCenter_show));
		}
	}

	/**
	 * A variant of startPay that adds shopApiFlag true and puts no mchChargeView in the bundle;
	 * the other keys and the channel mapping match startPay.
	 */
	public static void startShopPay(final TeldBaseActivity activity, String amount, final TeldPayMethod payMethod, String title, int ordertype, String chargeId) {
		if (TextUtils.isEmpty(amount)) {
			TeldUtils.showToast(activity, "支付金额不能为空", Toast.LENGTH_SHORT);
		} else {
			Intent intent = new Intent(activity, PayWebActivity.class);
			Bundle bundle = new Bundle();
			HashMap<String, String> extra = new HashMap<String, String>();
			extra.put("billsource", "1");
			if (ordertype != -1) {
				extra.put("ordertype", "" + ordertype);
			}
			if (!TextUtils.isEmpty(chargeId)) {
				extra.put("chargeid", chargeId);
			}
			bundle.putSerializable("extra", extra);
			if (!TextUtils.isEmpty(title)) {
				bundle.putString("titleText", title);
			} else {
				bundle.putString("titleText", "支付中心");
			}
			bundle.putInt("appSkin", AppState.skinType);
			bundle.putBoolean("shopApiFlag", true);
			bundle.putString("APP_ID_WX", VersionCheckUtils.wxAppId);
			bundle.putString("amount", amount);
			switch (payMethod) {
			case WX:
				bundle.putString("channel", "WX_APP");
				break;
			case ALI:
				bundle.putString("channel", "ALI_APP");
				break;
			case UN:
				bundle.putString("channel", "UN_APP");
				break;
			case BD:
				bundle.putString("channel", "BD_WAP");
				break;
			case SGC:
				bundle.putString("channel", "SGC_WAP");
				break;
			case PAY_SAMSUNG:
				bundle.putString("channel", "UN_SAMSUNG");
				bundle.putString("un_setType", "02");
				break;
			case PAY_HUAWEI:
				bundle.putString("channel", "UN_HUAWEI");
				bundle.putString("un_setType", "04");
				break;
			case PAY_MEIZU:
				bundle.putString("channel", "UN_MEIZU");
				bundle.putString("un_setType", "27");
				break;
			case PAY_LE:
				bundle.putString("channel", "UN_LE");
				bundle.putString("un_setType", "30");
				break;
			case PAY_ZTE:
				bundle.putString("channel", "UN_ZTE");
				bundle.putString("un_setType", "21");
				break;
			case PAY_MI:
				bundle.putString("channel", "UN_MI");
				bundle.putString("un_setType", "25");
				break;
			case PAY_VIVO:
				bundle.putString("channel", "UN_VIVO");
				bundle.putString("un_setType", "33");
				break;
			case PAY_SMARTISAN:
				bundle.putString("channel", "UN_SMARTISAN");
				bundle.putString("un_setType", "32");
				break;
			default:
				break;
			}

			if (AppState.refreshTokenInfo != null) {
				bundle.putString("cookieSid", AppState.refreshTokenInfo.getSessionID());
			}

			intent.putExtras(bundle);
			activity.startActivityForResult(intent, PayWebActivity.PAY_RESULT_REQCODE);
			EventTracker.trackEvent(activity, activity.getString(R.string.id_payCenter_show));
		}
	}
	
	public static void prepareSePay(ActionBarActivity activity,final PayResultCallback payResultCallback) {
	}

	/**
	 * 获取SEID信息
	 * 
	 * @param activity
	 */
	public static void querySePayInfo(ActionBarActivity activity,final PayResultCallback payResultCallback) {
		// Returns without any callback if the callback or activity is null or sePayEnabled is
		// false, so a caller cannot tell these cases apart from a query that never answers.
		if (payResultCallback == null)
			return;
		if(activity == null) return;
		if(!VersionCheckUtils.sePayEnabled) return;//是否启用手机Pay
		// The SDK answers asynchronously through one of the two methods below, and both reach the
		// captured payResultCallback.
		UPPayAssistEx.getSEPayInfo(activity, new UPQuerySEPayInfoCallback() {

			@Override
			public void onResult(String orderNo, String retData, int bankType, Bundle bundle) {
				// retData is matched against the un_setType codes, so "04" reports PAY_HUAWEI. Any
				// other value, including null, produces no callback at all.
				if (TextUtils.equals(retData, "02")) {
					payResultCallback.onPaySuccess(TeldPayMethod.PAY_SAMSUNG);
				} else if (TextUtils.equals(retData, "04")) {
					payResultCallback.onPaySuccess(TeldPayMethod.PAY_HUAWEI);
				} else if (TextUtils.equals(retData, "27")) {
					payResultCallback.onPaySuccess(TeldPayMethod.PAY_MEIZU);
				} else if (TextUtils.equals(retData, "30")) {
					payResultCallback.onPaySuccess(TeldPayMethod.PAY_LE);
				} else if (TextUtils.equals(retData, "21")) {
					payResultCallback.onPaySuccess(TeldPayMethod.PAY_ZTE);
				} else if (TextUtils.equals(retData, "25")) {
					payResultCallback.onPaySuccess(TeldPayMethod.PAY_MI);
				} else if (TextUtils.equals(retData, "33")) {
					payResultCallback.onPaySuccess(TeldPayMethod.PAY_VIVO);
				} else if (TextUtils.equals(retData, "32")) {
					payResultCallback.onPaySuccess(TeldPayMethod.PAY_SMARTISAN);
				}
			}

			@Override
			public void onError(String code, String desc, String eReserved, String reserved) {
				// The SDK's error fields are forwarded unchanged, in the same order.
				payResultCallback.onPayError(code, desc, eReserved, reserved);
			}
		});
	}

	/**
	 * Receiver for querySePayInfo: onPaySuccess carries the detected device-maker method, and
	 * onPayError carries the SDK's error fields.
	 */
	public interface PayResultCallback {

		public void onPaySuccess(TeldPayMethod method);

		public void onPayError(String code, String desc, String eReserved, String reserved);
	}
}
