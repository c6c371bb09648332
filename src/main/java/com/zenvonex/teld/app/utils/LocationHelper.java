/*
 * Runs one-shot AMap location requests, stores the last good fix, matches its city name against
 * the known city list, uploads the location encrypted, and opens the navigation screen. On
 * success, both startLocation and requestLocationOnce write currentLocation and call
 * matchCityInfo. That sets LocationHelper.currentCity and may raise AppState.cityChanged.
 * uploadGeolocation then needs AppState.locationObtained, a fix and a logged-in user. All state
 * lives in static fields shared by every caller.
 */
package com.zenvonex.teld.app.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.igexin.sdk.PushManager;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.TeldCarApplication;
import com.zenvonex.teld.app.activity.BNavigator2Activity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.callback.LocationMapListener;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {

	/**
	 * Stays null until a fix succeeds or getCurrentLocation fills it with an empty AMapLocation.
	 */
	private static AMapLocation currentLocation = null;
	public static CityInfo currentCity = null;
	public static double pi = 3.141592653589793;

	/**
	 * Never returns null. Before any fix it returns an empty AMapLocation, which is kept for later
	 * calls.
	 */
	public static AMapLocation getCurrentLocation(Context context) {
		if (currentLocation == null) {
			currentLocation = new AMapLocation("");
		}
		return currentLocation;
	}

	/**
	 * Returns the straight-line distance in meters from AMapUtils. It returns 0 when either point
	 * is null or the call throws.
	 */
	public static float calculateDistance(LatLng lb, LatLng le) {
		float distance = 0.0f;
		if (lb == null || le == null) {
			return 0;
		}
		try {
			distance = AMapUtils.calculateLineDistance(lb, le);
		} catch (Exception e) {
		}
		return distance;
	}

	/**
	 * Unparsable input leaves a coordinate at 0. If latitude parses but longitude does not, the
	 * latitude is kept: ("31.2", "abc") gives (31.2, 0).
	 */
	public static LatLng parseLatLng(String latitude, String longitude) {
		double lat = 0, lng = 0;
		try {
			lat = Double.parseDouble(latitude);
			lng = Double.parseDouble(longitude);
		} catch (Exception e) {
		}
		return new LatLng(lat, lng);
	}

	// 10秒内的定位返回
	private static boolean locating = false;
	/**
	 * Identifies the newest client by hashCode. A later startLocation overwrites it, so an older
	 * client's timeout sees a different ID and reports nothing.
	 */
	private static int locatingClientId = -1;

	public static void startLocation(final TeldBaseActivity activity, final LocationMapListener listener) {
		locating = true;
		final AMapLocationClient locationClient = new AMapLocationClient(activity);
		locatingClientId = locationClient.hashCode();
		if (listener != null) {
			Handler handler = new Handler();
			// The timeout reports failure after 10 seconds only when no callback has cleared
			// locating. It is scheduled only when a listener exists.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (locating && locatingClientId == locationClient.hashCode()) {
						locating = false;
						listener.onLocationMapFailure();
					}
				}
			}, 10000);
		}

		AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
		locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationClientOption.setNeedAddress(true);
		locationClientOption.setOnceLocation(true);
		locationClientOption.setWifiActiveScan(true);
		locationClientOption.setMockEnable(false);
		locationClient.setLocationListener(new AMapLocationListener() {

			public void onLocationChanged(AMapLocation aMapLocation) {
				// Clearing locating first stops the timeout from also reporting failure for this
				// client.
				locating = false;
				if (aMapLocation != null) {
					if (aMapLocation.getErrorCode() == 0) {
						currentLocation = aMapLocation;
						String city = currentLocation.getCity();
						// Strips a trailing 市 so the name matches the city list, for example 上海市
						// becomes 上海. A one-character name is kept as is.
						if (!TextUtils.isEmpty(city) && city.length() > 1 && city.endsWith("市")) {
							city = city.substring(0, city.length() - 1);
						}
						currentLocation.setCity(city);
						matchCityInfo(activity);
						AppState.locationObtained = true;
						if (listener != null)
							listener.onLocationMapSucceed();
					} else {
						if (listener != null)
							listener.onLocationMapFailure();
					}
				} else {
					if (listener != null)
						listener.onLocationMapFailure();
				}
				// The client is stopped and destroyed after every callback, whatever the result,
				// so each call uses a fresh client.
				locationClient.stopLocation();
				locationClient.onDestroy();
			}
		});
		// 设置定位参数
		locationClient.setLocationOption(locationClientOption);
		// 启动定位
		locationClient.startLocation();
	}

	/**
	 * Same request as startLocation but with no listener, no timeout and no change to locating.
	 * Failures are ignored without any report.
	 */
	public static void requestLocationOnce(final TeldBaseActivity activity) {
		final AMapLocationClient locationClient = new AMapLocationClient(activity);
		AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
		locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationClientOption.setNeedAddress(true);
		locationClientOption.setOnceLocation(true);
		locationClientOption.setWifiActiveScan(true);
		locationClientOption.setMockEnable(false);
		locationClient.setLocationListener(new AMapLocationListener() {

			public void onLocationChanged(AMapLocation aMapLocation) {
				if (aMapLocation != null) {
					if (aMapLocation.getErrorCode() == 0) {
						currentLocation = aMapLocation;
						String city = currentLocation.getCity();
						if (!TextUtils.isEmpty(city) && city.length() > 1 && city.endsWith("市")) {
							city = city.substring(0, city.length() - 1);
						}
						currentLocation.setCity(city);
						matchCityInfo(activity);
						AppState.locationObtained = true;
					}
				}
				locationClient.stopLocation();
				locationClient.onDestroy();
			}
		});
		// 设置定位参数
		locationClient.setLocationOption(locationClientOption);
		// 启动定位
		locationClient.startLocation();
	}

	/**
	 * Matches currentLocation's city by exact name, so it must run after a fix has set
	 * currentLocation. With no match currentCity becomes null. If both lists are null or empty,
	 * nothing changes. MainActivity never raises cityChanged. Other activities raise it when both
	 * cities are known and their names differ.
	 */
	public static void matchCityInfo(TeldBaseActivity activity) {
		boolean cityFlag = false;
		List<CityInfo> cityList = AppState.cityList;
		if(cityList==null||cityList.size()<=0){
			cityList=DbHelper.findAll2(activity, CityInfo.class);
		}
		if (cityList != null) {
			if (cityList != null) {
				for (int i = 0; i < cityList.size(); i++) {
					if (TextUtils.equals(currentLocation.getCity(), cityList.get(i).getCityName())) {
						cityFlag = true;
						currentCity = cityList.get(i);
						break;
					}
				}
			}
			if (!cityFlag) {
				currentCity = null;
			}
			//页面刚初始化的时候AppState.currentCity是空的
			if(activity instanceof MainActivity)
			{
				
			}
			else if(currentCity != null && AppState.currentCity != null && !TextUtils.equals(currentCity.getCityName(), AppState.currentCity.getCityName()))
			{
				AppState.cityChanged = true;
			}
		}
	}

	public static void uploadGeolocation(TeldBaseActivity activity) {
		if (!AppState.needUpdateLocation||!AppState.locationObtained || currentLocation==null || AppState.userInfo == null)
			return;
		// The flag is cleared before sending, so repeated calls do not re-send. It stays cleared
		// even if the request fails.
		AppState.needUpdateLocation =false;
		WebHelper req = new WebHelper();
		req.setServiceIp(UrlConfig.userApiUrl);
		req.setModule("api/invoke?SID=UserAPI-APP-UpdateGeolocation");
		req.setMethod(WebHelper.WebMethod.POST);
		req.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<WebParam>();
		JSONObject obj = new JSONObject();
		obj.put("Province", currentLocation.getProvince());
		obj.put("City", currentLocation.getCity());
		obj.put("CityCode", currentLocation.getCityCode());
		obj.put("District", currentLocation.getDistrict());
		obj.put("Street", currentLocation.getStreet());
		obj.put("StreetNum", currentLocation.getStreetNum());
		// Point is longitude first, then latitude, for example "120.15,30.28".
		obj.put("Point", String.valueOf(currentLocation.getLongitude()) + "," + String.valueOf(currentLocation.getLatitude()));
		obj.put("Source", "APP");
		obj.put("UserID", AppState.userInfo.getUserID());
		String clientId = PushManager.getInstance().getClientid(activity);
		obj.put("ClientID", TextUtils.isEmpty(clientId) ? "" : clientId);
		String dataStr = "";
		try {
			// If encryption throws, the geo parameter is sent as an empty string.
			dataStr = CipherUtil.encryptCbc(obj.toJSONString(), "YOUR_KEY", "YOUR_IV_");
		} catch (Exception e) {
		}
		params.add(new WebParam("geo", dataStr));
		activity.connWebService(new WebListAsset(activity, params, req, 100005));
	}

	public static void startNavigationWithWayPoints(ActionBarActivity activity, LatLng startPoint,
			LatLng endPoint, ArrayList<NaviLatLng> wayPointList) {
		// When the navigator screen is already the base activity, this only hides the layout and
		// starts no second navigator.
		if (TeldCarApplication.baseActionBarActivity instanceof BNavigator2Activity) {
			activity.teldBaseLayout.hideAll();
		} else {
			//开始导航
			if (startPoint == null || endPoint == null) {
				if (TeldCarApplication.baseActionBarActivity instanceof BNavigator2Activity) {
					AppState.navigationMode = 3;
				} else {
					AppState.navigationMode = 1;
				}
				activity.teldBaseLayout.hideAll();
				return;
			}
			// Mode 3 is set before launch. The way points travel as a Serializable extra next to
			// the four coordinates.
			AppState.navigationMode = 3;
			Bundle data = new Bundle();
			data.putDouble("startLat", startPoint.latitude);
			data.putDouble("startLng", startPoint.longitude);
			data.putDouble("endLat", endPoint.latitude);
			data.putDouble("endLng", endPoint.longitude);
			data.putSerializable("wayPointList", wayPointList);
			activity.teldBaseLayout.hideAll();
			activity.startNextActivity(data, BNavigator2Activity.class);
		}
	}
	/**
	 * Same flow as startNavigationWithWayPoints, but passes no way-point list.
	 */
	public static void startNavigation(ActionBarActivity activity, LatLng startPoint,
			LatLng endPoint) {
		if (TeldCarApplication.baseActionBarActivity instanceof BNavigator2Activity) {
			activity.teldBaseLayout.hideAll();
		} else {
			//开始导航
			if (startPoint == null || endPoint == null) {
				if (TeldCarApplication.baseActionBarActivity instanceof BNavigator2Activity) {
					AppState.navigationMode = 3;
				} else {
					AppState.navigationMode = 1;
				}
				activity.teldBaseLayout.hideAll();
				return;
			}
			AppState.navigationMode = 3;
			Bundle data = new Bundle();
			data.putDouble("startLat", startPoint.latitude);
			data.putDouble("startLng", startPoint.longitude);
			data.putDouble("endLat", endPoint.latitude);
			data.putDouble("endLng", endPoint.longitude);
			activity.teldBaseLayout.hideAll();
			activity.startNextActivity(data, BNavigator2Activity.class);
		}
	}

}
