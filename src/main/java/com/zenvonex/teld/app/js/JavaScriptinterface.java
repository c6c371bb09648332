/*
 * Lets page scripts in a BaseWebViewActivity's WebViews trigger native actions: opening native
 * screens, starting payments and recharges, reading device, user and location data, and closing or
 * retitling the page. Some methods return a string directly. Others reply later by calling
 * loadUrl("javascript:...") on the host's WebViews, through the page functions sendToken,
 * returnLocation and returnTeldPayType. Every method works on the one host activity passed to the
 * constructor, and many branch on its concrete subclass, because each subclass offers different
 * handlers and actions. Shared AppState values such as userInfo, refreshTokenInfo and currentCity
 * decide what is returned and whether login is shown first.
 */
package com.zenvonex.teld.app.js;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.zenvonex.teld.app.BaseWebViewActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.EnterpriseAccountActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.MyCarListActivity;
import com.zenvonex.teld.app.activity.MycarIdentificationActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.activity.StationSearchActivity;
import com.zenvonex.teld.app.activity.WebVBalanceActivity;
import com.zenvonex.teld.app.activity.WebVDepositActivity;
import com.zenvonex.teld.app.activity.WebViewActivity;
import com.zenvonex.teld.app.callback.LocationMapListener;
import com.zenvonex.teld.app.bean.BusiCustomerModel;
import com.zenvonex.teld.app.bean.EntranceBean;
import com.zenvonex.teld.app.bean.UserInfo;
import com.zenvonex.teld.app.utils.AccountHelper;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.TeldPayUtils;
import com.zenvonex.teld.app.utils.TeldPayUtils.TeldPayMethod;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebHelper.WebMethod;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.AesUtil;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.util.TokenManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * js交互的JavaScriptinterface
 * 1.JS调原生
 * 2.原生调JS
 */
public class JavaScriptinterface {
	
	/**
	 * Host activity that owns the WebViews, handlers and navigation helpers; it is set once in the
	 * constructor and every bridge method acts on it.
	 */
	BaseWebViewActivity actionBarActivity;
	
	public JavaScriptinterface(BaseWebViewActivity actionBarActivity) {
		this.actionBarActivity = actionBarActivity;
	}
	
	/**
	 * 跳转到登陆页面/退出登陆
	 */
	@JavascriptInterface
	public void goToLogin(){
		
		// Drops the UserInfo table on its own thread and swallows any error, so the logout and
		// login navigation below neither wait for the drop nor stop if it fails.
		new Thread(){

			@Override
			public void run() {
				try {
					DbHelper.dropTable(actionBarActivity,UserInfo.class);
				} catch (Throwable e) {
				}
			}
		}.start();
		//原生的退出登陆
		AccountHelper.logout2(actionBarActivity);
		//跳转到登陆页面
		actionBarActivity.startNextActivity(null, LoginActivity.class);
		
	}
	
	
	/**
	 * 跳转到微信/支付宝支付
	 * @param amount
	 * @param titleName
	 */
	@JavascriptInterface
	public void goToShopPay(String amount,String titleName,String payWay){
		// Only WebViewActivity has payByChannel, so from any other host this call does nothing;
		// payWay, the last JS argument, is passed first.
		if(actionBarActivity instanceof WebViewActivity){
			((WebViewActivity)actionBarActivity).payByChannel(payWay, amount,titleName);
		}
	}
	
    /**
     * 跳转到汽车租售首页
     * @param type 1 租车
     *             2 买车
     */
    @JavascriptInterface
    public void goToCarTrade(String type){
    	// One params map carries the tracking event for whichever branch runs; a type other than
    	// "1" or "2" opens nothing and tracks nothing.
    	HashMap<String, String> params = new HashMap<String, String>();
        if(TextUtils.equals(type, "1")){
            Bundle bundle=new Bundle();
            bundle.putString("webTitle", "特别想租车");
            bundle.putBoolean("noShareFlag",false);
            // The current city code is appended directly to pictivityCarListUrl with no separator,
            // so AppState.currentCity must already be set.
            bundle.putString("loadUrl", UrlConfig.pictivityCarListUrl+AppState.currentCity.getCityCode());
            actionBarActivity.startNextActivity(bundle, WebViewActivity.class);
            
            params.put("dynamicType", "buyCar");
            EventTracker.trackEventWithParams(actionBarActivity, actionBarActivity.getString(R.string.id_mainpage_dynamic_click), params);
        } else if(TextUtils.equals(type, "2")){
			Bundle bundle=new Bundle();
			bundle.putString("webTitle", "特别想买车");
			bundle.putBoolean("noShareFlag", false);
			bundle.putString("loadUrl", UrlConfig.mallUrl);
			actionBarActivity.startNextActivity(bundle, WebViewActivity.class);
			
			params.put("dynamicType", "rentCar");
			EventTracker.trackEventWithParams(actionBarActivity, actionBarActivity.getString(R.string.id_mainpage_dynamic_click), params);
		}
    }
	
	
	/**
	 * JS获取DeviceId
	 */
	@JavascriptInterface
	public String askForDeviceInfo(){
		// Returns "" when there is no refresh token or no network, so the page must read an empty
		// string as "unavailable".
		if(AppState.refreshTokenInfo == null || !TeldUtils.isNetworkConnected(actionBarActivity)){
			return "";
		}

		//返回结果：deviceId,时间戳timestamp,加密串encryString,定位城市cityName,实际位置city
		long time = TeldUtils.currentTimeSeconds()+TokenManager.timeOffset;
		// The timestamp is local seconds plus TokenManager.timeOffset. If encryption throws,
		// cipher stays "" and the result keeps five fields with an empty third one.
		String cipher = "";
		try {
			cipher = CipherUtil.encryptCbc(time+"","PLACEHOLDER_SECRET_1","PLACEHOLDER_SECRET_2");
		} catch (Exception e) {
		}
		AMapLocation aMapLocation = LocationHelper.getCurrentLocation(actionBarActivity);
		String lastLocationName = "";
		// An empty city from LocationHelper's current location leaves lastLocationName as "".
		if(!TextUtils.isEmpty(aMapLocation.getCity()))
		lastLocationName = aMapLocation.getCity();
		// The result is comma-joined in a fixed order:
		// deviceId,time,cipher,currentCityName,locatedCity, e.g. "abc,1000,XYZ,A,B".
		return TeldUtils.getDeviceId(actionBarActivity)+","+time+","+cipher+","+AppState.currentCity.getCityName()+","+lastLocationName;
	}
	
	/**
	 * JS获取UserInfo
	 * 注意，UserId 和 CustomerId 之间用“,”进行分割
	 * @return 返回内容是 UserId 和 CustomerId return ""非法的时候
	 */
	@JavascriptInterface
	public String getUserIdFromApp(){
		// Returns "" when no user is logged in or the network is down.
		if(AppState.userInfo == null || !TeldUtils.isNetworkConnected(actionBarActivity)){
			return "";
		}
		// A userID of "u1" and a customerID of "c1" give "u1,c1".
		return AppState.userInfo.getUserID()+","+AppState.userInfo.getCustomerID();
	}
	
	
	/**
	 * 更新Token
	 */
	@JavascriptInterface
	public void updateRefreshToken(){
		
		// Without a refresh token or network, pages are sent empty tokens directly and no refresh
		// is started.
		if(AppState.refreshTokenInfo == null || !TeldUtils.isNetworkConnected(actionBarActivity)){
			// On MainActivity, the home fragment's midWebView and the find fragment's webView both
			// get sendToken('',''), posted through homeFragment.uiHandler.
			if(actionBarActivity instanceof MainActivity){
	    		//首页的webview
				MainActivity mainActivity = (MainActivity)actionBarActivity;
	    		mainActivity.homeFragment.uiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						((MainActivity)actionBarActivity).homeFragment.midWebView.loadUrl("javascript:sendToken('','')");
						((MainActivity)actionBarActivity).findFragment.webView.loadUrl("javascript:sendToken('','')");
					}
				});
				return;
			}
			// Other hosts post one runnable per entry in webViews; finalI copies the loop index
			// because the anonymous Runnable can only read final locals.
			if(actionBarActivity instanceof BaseWebViewActivity){
				for(int i =0;i < actionBarActivity.webViews.size();i++){
					final int finalI = i;
					actionBarActivity.handler.post(new Runnable() {
						
						@Override
						public void run() {
							actionBarActivity.webViews.get(finalI).loadUrl("javascript:sendToken('','')");
						}
					});
				}
				// Returning here stops the retry counter from being reset and
				// TokenManager.startRefresh from running once the pages have their empty tokens.
				return;
			}
		}
		//启动重试计数器
		AppState.retryCount = 1;
		//开始更新
		TokenManager.startRefresh();
	}
	
	/**
	 * 跳转广告
	 */
	@JavascriptInterface
	public void goToAdWeb(final String webUrl){
		// The field's declared type already satisfies this check, so it is false only when the
		// field is null.
		if(actionBarActivity instanceof BaseWebViewActivity){
			// Tracking and navigation run through the activity's handler rather than on the thread
			// the WebView uses to call bridge methods.
			actionBarActivity.handler.post(new Runnable() {
				
				@Override
				public void run() {
					EventTracker.trackEvent(actionBarActivity, actionBarActivity.getString(R.string.id_discovery_item_click));
					Bundle bundle = new Bundle();
					//点击广告链接
					bundle.putInt("type", 1);
					//url
					bundle.putString("loadUrl", webUrl);
					//需要分享的图片、标题
					bundle.putString("shareTitle", "悦驰-专业电动汽车充电服务平台");
					bundle.putString("shareImgUrl", "");
					actionBarActivity.startNextActivity(bundle, WebViewActivity.class);
				}
			});
		}
	}


	/**
	 * 跳转次App的其他网页
	 */
	@JavascriptInterface
	public void goToWeb(final String webUrl){
		// Builds the same bundle as goToAdWeb: type 1, the fixed share title and an empty share
		// image, with sharing left to WebViewActivity's default.
		if(actionBarActivity instanceof BaseWebViewActivity){
			actionBarActivity.handler.post(new Runnable() {
				
				@Override
				public void run() {
					EventTracker.trackEvent(actionBarActivity, actionBarActivity.getString(R.string.id_discovery_item_click));
					Bundle bundle = new Bundle();
					//点击广告链接
					bundle.putInt("type", 1);
					//url
					bundle.putString("loadUrl", webUrl);
					//需要分享的图片、标题
					bundle.putString("shareTitle", "悦驰-专业电动汽车充电服务平台");
					bundle.putString("shareImgUrl", "");
					actionBarActivity.startNextActivity(bundle, WebViewActivity.class);
				}
			});
		}
	}


	/**
	 * 跳转次App的其他网页
	 */
	@JavascriptInterface
	public void goToWeb(final String webUrl,final String isShare){
		// Sharing is turned off only when isShare is exactly "0"; any other value, including null,
		// sets noShareFlag to false.
		if(actionBarActivity instanceof BaseWebViewActivity){
			actionBarActivity.handler.post(new Runnable() {
				
				@Override
				public void run() {
					EventTracker.trackEvent(actionBarActivity, actionBarActivity.getString(R.string.id_discovery_item_click));
					Bundle bundle = new Bundle();
					//点击广告链接
					bundle.putInt("type", 1);
					//url
					bundle.putString("loadUrl", webUrl);
					//需要分享的图片、标题
					bundle.putString("shareTitle", "悦驰-专业电动汽车充电服务平台");
					bundle.putString("shareImgUrl", "");
					if(TextUtils.equals(isShare,"0")){
						bundle.putBoolean("noShareFlag", true);
					}else{
						bundle.putBoolean("noShareFlag", false);
					}
					actionBarActivity.startNextActivity(bundle, WebViewActivity.class);
				}
			});
		}
	}
	
	
	
	/**
	 * 打开不可分享的网页
	 */
	@JavascriptInterface
	public void goToMyCarWeb(final String url){
		// Unlike goToWeb, this runs on the calling thread and sets no type or share title; sharing
		// is always disabled.
		EventTracker.trackEvent(actionBarActivity, actionBarActivity.getString(R.string.id_discovery_item_click));
		Bundle bundle = new Bundle();
		bundle.putBoolean("noShareFlag", true);
		//url
		bundle.putString("loadUrl", url);
		actionBarActivity.startNextActivity(bundle, WebViewActivity.class);
	}


	/*
		获取当前位置
	 */
	@JavascriptInterface
	public void getLocation() {
		if(actionBarActivity instanceof BaseWebViewActivity){
			// LocationHelper.startLocation is called from the handler, and the listener below
			// answers every WebView once a fix succeeds or fails.
			actionBarActivity.handler.post(new Runnable() {
				@Override
				public void run() {
					LocationMapListener locationListener = new LocationMapListener() {
						@Override
						public void onLocationMapSucceed() {
							// This local refers to the outer instance's field, so the listener
							// always reads the current host.
							BaseWebViewActivity actionBarActivity = JavaScriptinterface.this.actionBarActivity;
							AMapLocation aMapLocation = LocationHelper.getCurrentLocation(actionBarActivity);
							for (int i = 0; i < actionBarActivity.webViews.size(); i++) {
								// Latitude 30.5, longitude 114.3, city "A" and address "B" produce
								// javascript:returnLocation('30.5','114.3','A','B').
								actionBarActivity.webViews.get(i).loadUrl("javascript:returnLocation('" + aMapLocation.getLatitude() + "','" + aMapLocation.getLongitude() + "','"+ aMapLocation.getCity() +"','"+aMapLocation.getAddress()+"')");
							}
						}

						@Override
						public void onLocationMapFailure() {
							BaseWebViewActivity actionBarActivity = JavaScriptinterface.this.actionBarActivity;
							for (int i = 0; i < actionBarActivity.webViews.size(); i++) {
								// On failure every page gets '0','0' with an empty city and
								// address, so zero coordinates mark a failed lookup.
								actionBarActivity.webViews.get(i).loadUrl("javascript:returnLocation('0','0','','')");
							}
						}
					};
					LocationHelper.startLocation(actionBarActivity, locationListener);
				}
			});
		}
	}

	/**
	 * 重新定制分享内容
	 * @param shareTitle
	 * @param shareContent
	 * @param shareImgUrl
	 * @param shareLinkUrl
	 */
	@JavascriptInterface
	public void shareJSCallBack(String shareTitle,String shareContent,String shareImgUrl,String shareLinkUrl){
		// Only WebViewActivity keeps custom share info; the four values are forwarded in the same
		// order.
		if(actionBarActivity instanceof WebViewActivity){
			((WebViewActivity)actionBarActivity).setShareInfo(shareTitle, shareContent, shareImgUrl, shareLinkUrl);
		}
	}



	/**
	 * 充值
	 */
	@JavascriptInterface
	public void recharge(final String channel, final String amount, final String activityID, final String promotionID,final String mobile){
		// The two instanceof checks are independent, not else-if. Each subclass has its own
		// handler (handler or handler3) and its own method, and this overload passes empty
		// businessUnitID and operatorID.
		if(actionBarActivity instanceof WebVBalanceActivity){
			
			((WebVBalanceActivity) actionBarActivity).handler.post(new Runnable() {
				
				@Override
				public void run() {
					//充值
					((WebVBalanceActivity) actionBarActivity).startRecharge(channel, amount, activityID, promotionID,mobile,"","");
				}
			});
		}
		if(actionBarActivity instanceof WebViewActivity){

			((WebViewActivity) actionBarActivity).handler3.post(new Runnable() {

				@Override
				public void run() {
					//充值
					((WebViewActivity) actionBarActivity).doRecharge(channel, amount, activityID, promotionID,mobile,"","");
				}
			});
		}
	}


	/**
	 * 充值（带运营商信息）
	 */
	@JavascriptInterface
	public void recharge(final String channel, final String amount, final String activityID, final String promotionID,final String mobile,final String businessUnitID,final String operatorID){
		// Same dispatch as the five-argument overload, but businessUnitID and operatorID are
		// passed through.
		if(actionBarActivity instanceof WebVBalanceActivity){
			
			((WebVBalanceActivity) actionBarActivity).handler.post(new Runnable() {
				
				@Override
				public void run() {
					//充值
					((WebVBalanceActivity) actionBarActivity).startRecharge(channel, amount, activityID, promotionID,mobile,businessUnitID,operatorID);
				}
			});
		}
		if(actionBarActivity instanceof WebViewActivity){

			((WebViewActivity) actionBarActivity).handler3.post(new Runnable() {

				@Override
				public void run() {
					//充值
					((WebViewActivity) actionBarActivity).doRecharge(channel, amount, activityID, promotionID,mobile,businessUnitID,operatorID);
				}
			});
		}
	}


	/**
	 * 打开App
	 * @param pkgName
	 * @param downloadUrl
	 */
	@JavascriptInterface
	public void openApp(String pkgName,String downloadUrl) {
		// An installed package is opened through its launch intent; otherwise downloadUrl is
		// opened with ACTION_VIEW.
		if(isAppInstalled(actionBarActivity,pkgName)){
			Intent intent = actionBarActivity.getPackageManager().getLaunchIntentForPackage(pkgName);
			actionBarActivity.startActivity(intent);


		}else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(downloadUrl));
			actionBarActivity.startActivity(intent);
		}

		// The slide transition is applied after either branch, but only when the host's
		// animActivityFlag is set.
		if(actionBarActivity.animActivityFlag)actionBarActivity.overridePendingTransition(R.anim.enter_righttoleft,R.anim.exit_righttoleft);
	}

	/**
	 * 判断是否安装了某个app
	 * @param context
	 * @param pkgName
	 * @return
	 */
	@JavascriptInterface
	private boolean isAppInstalled(Context context, String pkgName) {
		final PackageManager packageManager = context.getPackageManager();
		boolean installed = false;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and that is
			// turned into false.
			packageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}


	@JavascriptInterface
	public void getTeldPayType() {
		// The value lists payment channel codes joined by underscores. WX is included only when
		// TeldAppUtils reports it installed or available, so without it the page gets
		// ALI_UN_BD_SGC.
		String typeValue = "ALI_WX_UN_BD_SGC";

		//获取支付类型
		if (TeldAppUtils.isWeChatInstalled(actionBarActivity) || TeldAppUtils.isWxAvailable(actionBarActivity)) {
			typeValue = "ALI_WX_UN_BD_SGC";
		} else {
			typeValue = "ALI_UN_BD_SGC";
		}

		if(actionBarActivity instanceof BaseWebViewActivity){

			final String finalTypeValue = typeValue;
			// The outer post queues one more post per WebView, so each returnTeldPayType call runs
			// after whatever the handler already has queued.
			actionBarActivity.handler.post(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < actionBarActivity.webViews.size(); i++) {
						final int finalI = i;
						actionBarActivity.handler.post(new Runnable() {
							@Override
							public void run() {
								actionBarActivity.webViews.get(finalI).loadUrl("javascript:returnTeldPayType('" + finalTypeValue + "')");
							}
						});
					}
				}
			});
		}
	}


	/**
	 * 储值充值
	 * @param type
	 * @param chargMoney
	 * @param couponId
	 */
	@JavascriptInterface
	public void depositRecharge(final String type, final String chargMoney, final String couponId){
		// The network is checked before login, so an offline user sees the network toast even when
		// not logged in.
		if(TeldUtils.isNetworkConnected(actionBarActivity)){
			if(AppState.userInfo == null){
				actionBarActivity.startNextActivity(null, LoginActivity.class);
			}else{
				// The chosen type is saved under depositPayWay before any payment starts.
				new PrefStore(actionBarActivity).putString("depositPayWay", type).commit();
				
				// The amount is read from the host's depositPrice field, so the host must be a
				// WebVDepositActivity.
				WebVDepositActivity vActivity = (WebVDepositActivity)actionBarActivity;
				
				// billsource "1" and ordertype "2" go into the params for every channel.
				String  billsource = "1";
				String ordertype = "2";
				
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("billsource", billsource);
				params.put("ordertype", ordertype);
				
				// Each channel case requires depositPrice > 0: "0" shows the amount-error toast,
				// while "50" starts TeldPayUtils with the matching TeldPayMethod. An unknown type
				// does nothing.
				switch (type) {
				case "WX":
					if(Float.parseFloat(vActivity.depositPrice) <= 0){
						TeldUtils.showToast(actionBarActivity, "充值金额输入错误", 0);
					}else{
						TeldPayUtils.startPayWithParams(actionBarActivity, vActivity.depositPrice,  TeldPayMethod.WX, "支付中心",params,false);
					}
					break;
				case "ALI":
					if(Float.parseFloat(vActivity.depositPrice) <= 0){
						TeldUtils.showToast(actionBarActivity, "充值金额输入错误", 0);
					}else{
						TeldPayUtils.startPayWithParams(actionBarActivity, vActivity.depositPrice, TeldPayMethod.ALI, "支付中心",params,false);
					}
					break;
				case "UN":
					if(Float.parseFloat(vActivity.depositPrice) <= 0){
						TeldUtils.showToast(actionBarActivity, "充值金额输入错误", 0);
					}else{
						TeldPayUtils.startPayWithParams(actionBarActivity, vActivity.depositPrice, TeldPayMethod.UN, "支付中心",params,false);
					}
					break;
				case "BD":
					if(Float.parseFloat(vActivity.depositPrice) <= 0){
						TeldUtils.showToast(actionBarActivity, "充值金额输入错误", 0);
					}else{
						TeldPayUtils.startPayWithParams(actionBarActivity, vActivity.depositPrice, TeldPayMethod.BD, "支付中心",params,false);
					}
					break;
				case "SGC":
					if(Float.parseFloat(vActivity.depositPrice) <= 0){
						TeldUtils.showToast(actionBarActivity, "充值金额输入错误", 0);
					}else{
						TeldPayUtils.startPayWithParams(actionBarActivity, vActivity.depositPrice, TeldPayMethod.SGC, "支付中心",params,false);
					}
					break;

				default:
					break;
				}
			}
			
		}else{
			// Shown when the device has no network; nothing is saved and no payment starts.
			TeldUtils.showToast(actionBarActivity, "网络在开小差，检查后再试吧", 0);
		}
	}


	@JavascriptInterface
	public void isEnabledShare(String isEnabledShare){

		if(actionBarActivity instanceof WebViewActivity){
			// Only "no", in any letter case, acts: it sends message what=-1 to handler3. Any other
			// value leaves sharing unchanged.
			if("no".equalsIgnoreCase(isEnabledShare)){
				((WebViewActivity) actionBarActivity).handler3.sendEmptyMessage(-1);
			}
		}

	}
	/**
	 * 通过H5向Native发送充值信息
	 * @param callBack
	 */
	@JavascriptInterface
	public void valueJSCallBack(String callBack){
		try {
			// The callback is AES-decrypted before use; if decryption or the cast throws, the
			// stack trace is printed and no tips are sent.
			final String value = AesUtil.decrypt(callBack);
			((WebViewActivity)actionBarActivity).handler3.post(new Runnable() {
				
				@Override
				public void run() {
					((WebViewActivity)actionBarActivity).sendChargeTips(value);
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 进入我的爱车页面
	 */
	@JavascriptInterface
	public void goToMyCar(){
		try {
			// Only WebViewActivity hosts respond, and a user who isn't logged in is sent to login
			// instead of the car list.
			if(actionBarActivity instanceof WebViewActivity){
				if(AppState.userInfo == null){
					actionBarActivity.startNextActivity(null, LoginActivity.class);
				}else{
					actionBarActivity.startNextActivity(null, MyCarListActivity.class);
				}
			}
		} catch (Exception e) {
		}
	}


	/**
	 * H5跳微信
	 */
	@JavascriptInterface
	public void goToWXChat(){
		try {
			// Starts the fixed launcher component in a new task; if it isn't present, the
			// exception is caught and ignored.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			ComponentName cn = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cn);
			actionBarActivity.startActivity(intent);
			// The transition override is posted to the handler and runs only when animActivityFlag
			// is set.
			if(actionBarActivity.animActivityFlag && actionBarActivity instanceof BaseWebViewActivity)	actionBarActivity.handler.post(new Runnable() {

				@Override
				public void run() {
					actionBarActivity.overridePendingTransition(R.anim.enter_righttoleft,R.anim.exit_righttoleft);
				}
			});

		} catch (Exception e) {

		}
	}
	
	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public void closeWebview(){
		// finish is posted to the handler, and any Throwable it raises is ignored.
		actionBarActivity.handler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					actionBarActivity.finish();
				} catch (Throwable e) {
				}
			}
		});
	}

	/**
	 * 设置WebView Title
	 * @param title
	 */
	@JavascriptInterface
	public void setWebviewTitle(final String title){
		// A null or empty title is ignored; if topbar_title is missing from the layout, the
		// resulting error is swallowed.
		if(!TextUtils.isEmpty(title)){
			actionBarActivity.handler.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						TextView titleTV = (TextView)actionBarActivity.findViewById(R.id.topbar_title);
						titleTV.setText(title);
					} catch (Throwable e) {
					}
				}
			});
		}
	}

	/**
	 * 活动--地图选择充电站
	 * @param activityID
	 */
	@JavascriptInterface
	public void goActivityStationSearch(final String activityID){
		actionBarActivity.handler.post(new Runnable() {

			@Override
			public void run() {
				PrefStore ps = new PrefStore(actionBarActivity);
				// Clears the stored PlantStationDetail_Id and PlantStationDetail_ColFlag before
				// opening the search.
				ps.remove("PlantStationDetail_Id").remove("PlantStationDetail_ColFlag").commit();
				//使用当前位置进行查询
				AMapLocation aMapLocation = LocationHelper.getCurrentLocation(actionBarActivity);
				Bundle bundle = new Bundle();
				// The search is centred on the current location, with isMyLocationFlag set to
				// true, empty keywords and the given activityID.
				bundle.putDouble("staArmLatD",aMapLocation.getLatitude());
				bundle.putDouble("staArmLngD",aMapLocation.getLongitude());
				bundle.putBoolean("isMyLocationFlag", true);
				//充电站名称的关键字
				bundle.putString("keyWord", "");
				//位置的关键字
				bundle.putString("armAddrWord", "");
				bundle.putString("activityID", activityID);
				//跳转到充电站搜索
				actionBarActivity.startNextActivity(bundle,StationSearchActivity.class);
			}
		});
	}


	/**
	 * Hands the chosen charge point back to the activity that started this one for a result, then
	 * closes this one.
	 */
	@JavascriptInterface
	public void getChargePointInfo(final String chargePointID, final String chargePointName) {
		actionBarActivity.handler.post(new Runnable() {

			@Override
			public void run() {
				Bundle bundle = new Bundle();
				bundle.putString("chargePointID", chargePointID);
				bundle.putString("chargePointName", chargePointName);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				// setResult must come before finish so the caller receives both IDs in
				// onActivityResult.
				actionBarActivity.setResult(Activity.RESULT_OK, intent);
				try {
					actionBarActivity.finish();
				} catch (Throwable e) {
				}
			}
		});
	}

	@JavascriptInterface
	public void goToStationDetail(String stationId, String isPersonal) {
		try {
			// Boolean.parseBoolean is true only for "true" in any letter case, so "1" or null
			// opens PlantStationDetailsNewActivity.
			boolean personal = Boolean.parseBoolean(isPersonal);
			Bundle b = new Bundle();
			b.putString("stationId", stationId);
			b.putBoolean("isPersonalTerminal", personal);
			if (personal) {
				actionBarActivity.startNextActivity(b, PlantStationDetailsActivity.class);
			} else {
				actionBarActivity.startNextActivity(b, PlantStationDetailsNewActivity.class);
			}
		} catch (Exception e) {
		}
	}

	/*
	 * 点击扫描车机编号
	 * */
	@JavascriptInterface
	public void scanCarMachineSn(){
		// Request code 200 lets the host's onActivityResult recognise the result from
		// MycarIdentificationActivity.
		try {
			//跳转到车机识别页面
			actionBarActivity.startNextActivityForResult(null, MycarIdentificationActivity.class,200);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@JavascriptInterface
	public void openNativePage(String type, String param) {
		// Dispatches on type; an unrecognised type does nothing.
		if (TextUtils.equals(type, "bindPersonalTerminal")) {
			// 查询认证信息
			actionBarActivity.handler.post(new Runnable() {
				@Override
				public void run() {
					// Skips the lookup when there is no user ID; otherwise it shows the loading
					// flags and calls connWebService with request code 900 for the response.
					if (AppState.userInfo == null || TextUtils.isEmpty(AppState.userInfo.getUserID())) return;
					actionBarActivity.setAnimLoadingFlag(true);
					actionBarActivity.setAnimProsgressFlag(true);
					WebHelper wh = new WebHelper();
					wh.setServiceIp(UrlConfig.atmsApiUrl);
					// The SID for the certification lookup is sent in the module's query string.
					wh.setModule("api/invoke?SID=ATMS-GetCertificationInfoByUserID");
					wh.setMethod(WebMethod.POST);
					wh.setNeedSIDFlag(1);
					List<WebParam> params = new ArrayList<WebParam>();
					params.add(new WebParam("operatorID", ""));
					params.add(new WebParam("userID", AppState.userInfo.getUserID()));
					actionBarActivity.connWebService(wh, params, 900);
				}
			});
		} else if (TextUtils.equals(type, "onlineService")) {
			// 联系客服
			TeldAppUtils.startOnlineChat(actionBarActivity, (EntranceBean) null);
		} else if (TextUtils.equals(type, "companyAccount")) {
			// 打开企业账户
			BusiCustomerModel customerModel = JSONObject.parseObject(new PrefStore(actionBarActivity).getString("BusiCustomerModel", ""), BusiCustomerModel.class);
			// BusiCustomerModel is parsed from the JSON stored in PrefStore, and an empty ID
			// returns before EnterpriseAccountActivity opens.
			String customerId = customerModel.getID();
			if (TextUtils.isEmpty(customerId)) return;
			Bundle bundle = new Bundle();
			bundle.putString("UnitID", customerId);
			actionBarActivity.startNextActivity(bundle, EnterpriseAccountActivity.class);
		}
	}


}
