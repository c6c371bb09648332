/*
 * Static helpers that drive the app's account lifecycle through shared AppState fields, PrefStore
 * keys and TokenManager. Anonymous login first starts the switch polling, then builds an encrypted
 * login request and a refresh request and hands both, with any stored anonymous token, to
 * TokenManager. Token refresh hands TokenManager a request plus the in-memory token from AppState.
 * Skin selection writes AppState.skinType and, for a logged-in user, saves it and enables push.
 * Logout clears AppState, WebView cookies and cached prefs, then resets TokenManager, so later
 * refresh and login calls start from an empty state.
 */
package com.zenvonex.teld.app.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.xiaoneng.uiapi.Ntalker;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.zenvonex.teld.app.activity.StartActivity;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.util.TokenManager;
import com.zenvonex.teld.libs.webbean.TeldRefreshTokenInfo;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountHelper {	
	/**
	 * 匿名登录
	 */
	public static void loginAnonymously(TeldBaseActivity activity) {
		//更新值
		fetchNginxSwitch();
		//登录
		WebHelper h = new WebHelper();
		h.setServiceIp(UrlConfig.userApiUrl);
		h.setModule("api/invoke?SID=UserAPI-APP-AnonymousLogin");
		h.setMethod(WebHelper.WebMethod.POST);
		h.setNeedSIDFlag(0, 0);
		
		List<WebParam> params = new ArrayList<WebParam>();
		Map<String, String> map = new HashMap<String, String>();
		// The device id identifies this install to the anonymous login service in place of user
		// credentials.
		map.put("DeviceId", TeldUtils.getDeviceId(activity));
		map.put("DeviceType", "APP");
		map.put("ReqSource", "0");

		// The map is serialized to JSON and CBC-encrypted into a single loginInfo field; if either
		// step throws, the request is still built, with no loginInfo parameter.
		try {
			String v = JSONObject.toJSONString(map);
			v = CipherUtil.encryptCbc(v, "YOUR_KEY", "YOUR_IV_");
			params.add(new WebParam("loginInfo", v));
		} catch (Exception e) {
		}
		WebListAsset loginAsset = new WebListAsset(activity, params, h,
				102001);
		
		//refresh token
		h = new WebHelper();
		h.setServiceIp(UrlConfig.userApiUrl);
		h.setModule("api/invoke?SID=UserAPI-APP-AnonymousRefreshToken");
		h.setMethod(WebHelper.WebMethod.POST);
		h.setNeedSIDFlag(0, 0);
		
		// The refresh request is built with no parameters of its own.
		List<WebParam> params2 = new ArrayList<WebParam>();
		WebListAsset refreshAsset = new WebListAsset(activity, params2,
				h, 102002);

		PrefStore pref = new PrefStore(activity);
		// An empty stored token string means there is no earlier anonymous session, so null is
		// passed instead of parsing.
		String prevToken = pref.getString("USER_TOKEN_NOLOGIN", "");
		long timePadding = pref.getLong("USER_TIME_PADDING", 0L);
		
		// The last argument is true only while no USER_TOKEN2 is stored, and logout2 removes that
		// key.
		TokenManager.setupRefresh(
				activity, 
				loginAsset,
				refreshAsset, 
				TextUtils.isEmpty(prevToken)? null : JSONObject.parseObject(prevToken, TeldRefreshTokenInfo.class),
				timePadding,
				TextUtils.isEmpty(pref.getString("USER_TOKEN2", ""))
		);		
	}
	
	/**
	 * 调整服务器的API地址
	 */
	public static void fetchNginxSwitch() {
		// Two requests for the same module are built, one on UrlConfig.sgUrl and one on a fixed
		// base address, each with a 10 s connect and a 20 s read timeout, and both are passed to
		// the poller together.
		WebHelper h = new WebHelper();
		h.setServiceIp(UrlConfig.sgUrl);
		h.setModule("getnginxswitch");
		h.setMethod(WebHelper.WebMethod.POST);
		h.setNeedSIDFlag(0, 0);
		h.setConnTimeOut(10000);
		h.setReadTimeOut(20000);
		
		List<WebParam> params = new ArrayList<WebParam>();
		// A null activity is passed here, so these requests are not tied to any screen.
		WebListAsset refreshAsset = new WebListAsset(null, params,
				h, 103001);
		
		h = new WebHelper();
		h.setServiceIp("https://sgi.service.example/");
		h.setModule("getnginxswitch");
		h.setConnTimeOut(10000);
		h.setReadTimeOut(20000);

		h.setMethod(WebHelper.WebMethod.POST);
		h.setNeedSIDFlag(0, 0);
		
		List<WebParam> params2 = new ArrayList<WebParam>();
		WebListAsset refreshAsset2 = new WebListAsset(null, params2,
				h, 103002);
		TokenManager.startStatusPolling(refreshAsset, refreshAsset2);
	}

	/**
	 * 刷新token
	 */
	public static void refreshToken(boolean force) {
		//refresh token
		WebHelper h = new WebHelper();
		h.setServiceIp(UrlConfig.userApiUrl);
		h.setModule("api/invoke?SID=UserAPI-APP-NRefreshToken");
		h.setMethod(WebHelper.WebMethod.POST);
		h.setNeedSIDFlag(0, 0);
		
		List<WebParam> params = new ArrayList<WebParam>();
		WebListAsset refreshAsset = new WebListAsset(null, params,
				h, 101001);
		
		// The token comes from AppState.refreshTokenInfo, which logout2 sets to null, and force is
		// passed through unchanged.
		TokenManager.setupLogin(refreshAsset, AppState.refreshTokenInfo, force);
	}
	
	
	/**
	 * 应用皮肤
	 */
	public static void applySkin(Context ctx) {
		// With no user, skin 1 is set in memory only; nothing is saved and push is left as it is.
		if (AppState.userInfo == null) {
			AppState.skinType = 1;
		} else {
			// A skin value of "1" selects type 1 and any other string selects type 2, for example
			// "2" or "0".
			if ((AppState.userInfo.getSkin()).equals("1")) {
				AppState.skinType = 1;
			} else {
				AppState.skinType = 2;
			}
			new PrefStore(ctx)
					.putInt("Start_TeldAppSkin", AppState.skinType).commit();
			// Push is switched on only when it is off, and only on the logged-in branch.
			if (!PushManager.getInstance().isPushTurnedOn(ctx.getApplicationContext())) {// 打开推送
				PushManager.getInstance().turnOnPush(ctx.getApplicationContext());
			}
		}
	}	
	
	/**
	 * 应用重启
	 */
	public static void restartApp(Application app) {
		Intent intent = new Intent(app, StartActivity.class);
		// NEW_TASK is required because the activity is started from an Application context rather
		// than an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(intent);
		// The restart intent is sent before the process is killed; System.exit follows as a
		// further stop.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}	
	
	/**
	 * 清空保存在Prefs和AppState中的用户数据
	 */
	public static void logout2(Context ctx) {
		AppState.isFirstLaunch = true;
		Ntalker.getBaseInstance().logout();
		try {
			AppState.userInfo = null;
			AppState.refreshTokenInfo = null;
			AppState.skinType = 1;
			AppState.needUpdateLocation = true;
			if (PushManager.getInstance().isPushTurnedOn(ctx.getApplicationContext())) {// 停止推送
				PushManager.getInstance().turnOffPush(ctx.getApplicationContext());
			}
			AppState.myCarList = null;
		} catch (Throwable t) {
		}
		// 清除cookie信息
		try {
			// The sync manager is created before getInstance is called on it at the end of this
			// block.
			CookieSyncManager.createInstance(ctx);
			CookieManager mCookieManager = CookieManager.getInstance();
			mCookieManager.removeAllCookie();
			mCookieManager.removeSessionCookie();
			CookieSyncManager.getInstance().sync();
		} catch (Throwable t) {
			t.printStackTrace();
		}

		//清楚prefs中的存储数据
		try {
			// The skin preference is reset to 1 to match AppState.skinType above.
			// TokenManager.reset runs only after the commit succeeds.
			new PrefStore(ctx)
					.putInt("Start_TeldAppSkin", 1)
					.remove("USESTATIONCON_CON2")
					.remove("MEMBER_INFORMATION")
					.remove("USER_TOKEN2")
					.remove("NAME_AUTHENTICATION_MODEL")
					.remove("USER_ACCOUNT_INFO")
					.remove("USER_SIGN_DAY")
					.remove("isSign")
					.remove("MEMBER_TASKMODEL_MYCAR")
					.remove("MEMBER_TASKMODEL_REALNAME")
					.remove("Main_MaxChargingNum_Value")
					.remove("MAX_CHARGING_NUM")
					.remove("CANCEL_REASON_JSON")
					.remove("MEMBER_TASKMODEL_INFORMATION")
					.remove("PRIVILEGE_MODELS")
					.remove("RouteChoiceLoveCar").remove("RouteChoiceLoveCarID")
					.remove("MYLOCAR_CACHE")
					.remove("USESTATIONCON_NAVI_CON")
					.remove("STATIONSEARCH_NAVI_CON")
					.remove("STATIONSEARCH_NAVI_TIMPSTAMP")
					.remove("COLLECTION_STATION")
					.remove("COLLECTION_STATION_OPERATION")
					.remove("STATION_NAVI_TEMPCAR")
					.remove("USESTATIONCON_TEMPLOVECAR")
					.remove("USER_ACCOUT_SET")
					.remove("BUSICUSTOMER_INFO")
					.remove("BUSICUSTOMER")
					.remove("CHARGE_REMIND")
					.remove("CARFULL_REMIND")
					.remove("TIME_REMIND").commit();
			TokenManager.reset(false);
		} catch (Throwable t) {
		}
	}
}
