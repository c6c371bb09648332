/*
 * Runs an embedded turn-by-turn driving screen on the shared AMapNavi engine, with its own traffic
 * bar. onCreate reads the start, end and optional waypoints from the intent extras and sets up the
 * NaviSpeaker. It registers both this activity and the speaker as engine listeners and configures
 * the map view. onResume adds the start and end to the lists that onInitNaviSuccess passes to
 * calculateDriveRoute. onCalculateRouteSuccess stores the path, fills the traffic bar for the
 * whole route and starts GPS navigation. After that, navi-info updates record the remaining
 * distance and traffic updates redraw the bar from it, while the lifecycle methods forward to the
 * map view, pause or resume the engine and silence speech.
 */
package com.zenvonex.teld.app.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.CustomTmcView;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;

import java.util.ArrayList;
import java.util.List;

public class BNavigator2Activity extends ActionBarActivity implements AMapNaviListener, AMapNaviViewListener {
	/***高德***/
	AMapNavi naviEngine;
	/**
	 * Speech helper taken in onCreate. It is also an engine listener, so it receives navigation
	 * events directly; onDestroy removes it again.
	 */
	NaviSpeaker naviSession;
	/**
	 * Start and end coordinates, set once by loadRouteExtras. They reach the engine only after
	 * onResume adds them to the lists above.
	 */
	NaviLatLng endPoint = null;
	NaviLatLng startPoint = null;
	// 起点途径点地点集合
	List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
	// 终点途径点地点集合
	List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
	// 中途经过地点集合
	List<NaviLatLng> wayPoints;

	/**
	 * Map view bound in onCreate. It must receive onCreate, onResume, onPause and onDestroy from
	 * this activity's matching callbacks.
	 */
	AMapNaviView naviView;

	/** tmcBar相关状态  ***/
	private CustomTmcView tmcBar;

	/**
	 * Set when a route is calculated. onTrafficStatusUpdate takes the total route length from it.
	 */
	private AMapNaviPath naviPath;
	private NaviInfo naviInfo;
	/**
	 * Last value of getPathRetainDistance, in the same unit as getAllLength. It is used to find
	 * where the untravelled part of the route begins.
	 */
	private int remainDistance;
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Any exception from the view's resume is swallowed, so the engine is still resumed
			// below.
			naviView.onResume();
		} catch (Exception e) {
		}
		/**恢复导航引擎**/
		naviEngine.resumeNavi();
		// Each onResume call appends the current start and end. These lists are what
		// calculateDriveRoute receives as start and end.
		startPoints.add(startPoint);
		endPoints.add(endPoint);
		naviSession.markIdle();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bnavigation);
		// The loading overlay stays up for all of the setup below and is hidden at the end of
		// onCreate.
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		teldBaseLayout.showLoading();
		/**读取传入的起终点参数***/
		loadRouteExtras();
		/**获取语音合成会话的实例，并执行语音合成初始化**/
		naviSession = NaviSpeaker.getInstance(this);
		naviSession.initSynthesizer();
		/**navi实例**/
		naviEngine = AMapNavi.getInstance(getApplicationContext());
		// navi Engine启动监听器
		naviEngine.addAMapNaviListener(this);
		// 为语音合成添加监听器
		naviEngine.addAMapNaviListener(naviSession);

		// 载入视图界面
		naviView = (AMapNaviView) findViewById(R.id.navi_view);
		// Passes the saved state to the map view, which needs its lifecycle calls forwarded.
		naviView.onCreate(savedInstanceState);
		// 修改默认UI设定
		AMapNaviViewOptions viewOptions = naviView.getViewOptions();
		viewOptions.setLayoutVisible(true);
		/**禁用tmcbar***/
		viewOptions.setTrafficBarEnabled(false);
		// Keeps the vehicle position at the centre of the view (half width, half height) with no
		// map tilt.
		viewOptions.setPointToCenter(0.5, 0.5);
		viewOptions.setTilt(0);
		naviView.setViewOptions(viewOptions);
		naviView.setAMapNaviViewListener(this);


		tmcBar = (CustomTmcView) findViewById(R.id.myTrafficBar);
		// The bar takes half the available height in landscape and all of it in portrait.
		tmcBar.setTmcBarHeightWhenLandscape(0.5);
		tmcBar.setTmcBarHeightWhenPortrait(1);

		teldBaseLayout.hideLoading();
	}



	@Override
	protected void onPause() {
		super.onPause();
		naviView.onPause();
		/**暂停导航引擎**/
		naviEngine.pauseNavi();
		// Speech is stopped while paused so no guidance plays in the background.
		naviSession.stopSpeaking();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		naviView.onDestroy();
		// Failures from stopNavi or destroy are swallowed, so removing the speaker listener and
		// cancelling speech still run.
		try {
			//停止导航引擎
			naviEngine.stopNavi();
			/**销毁导航引擎**/
			naviEngine.destroy();
		}catch (Exception e) {
		}
		// 移除语音合成监听器
		naviEngine.removeAMapNaviListener(NaviSpeaker.getInstance(this));
		naviSession.cancelSpeaking();
	}

	@Override
	public void configActionBar() {

	}

	@Override
	public void skinConfig() {

	}


	private void loadRouteExtras() {
		Bundle extras = this.getIntent().getExtras();
		// Each missing key falls back to a fixed default coordinate. The intent must carry extras,
		// or getDouble is called on null.
		startPoint = new NaviLatLng(extras.getDouble("startLat",
				39.925846), extras.getDouble("startLng", 116.432765));
		endPoint = new NaviLatLng(extras.getDouble("endLat",
				39.925846), extras.getDouble("endLng", 116.432765));
		try {
			// wayPoints stays null if the extra is absent or is not an ArrayList, because the
			// ClassCastException is caught. It is then passed as is to calculateDriveRoute.
			wayPoints = (ArrayList<NaviLatLng>) extras.getSerializable("wayPointList");
		}catch (Exception e){
		}
	}

	@Override
	public void onInitNaviFailure() {

	}

	@Override
	public void onInitNaviSuccess() {
		// Strategy 0 is used if strategyConvert throws.
		int strategy = 0;
		try {
			// Only the first of the five preference flags is set.
			strategy = naviEngine.strategyConvert(true, false, false, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Plans the route only once the engine reports it is initialised, using the lists filled
		// in onResume.
		naviEngine.calculateDriveRoute(startPoints, endPoints, wayPoints, strategy);
	}

	@Override
	public void onStartNavi(int type) {

	}

	@Override
	public void onCalculateRouteSuccess(int[] ids) {
		if(naviEngine != null) {
			naviPath = naviEngine.getNaviPath();
		}

		int allLenght = naviPath.getAllLength();
		// Traffic is asked for over the whole route, from offset 0 to its full length, and the bar
		// is scaled to that same length.
		List<AMapTrafficStatus> aMapTraff = naviEngine.getTrafficStatuses(0, allLenght);
		tmcBar.update(aMapTraff, allLenght);

		// Real GPS navigation starts only after a route exists.
		naviEngine.startNavi(NaviType.GPS);
	}

	@Override
	public void onCalculateRouteFailure(int arg0) {

	}

	@Override
	@Deprecated
	public void OnUpdateTrafficFacility(TrafficFacilityInfo arg0) {

	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo arg0) {

	}

	@Override
	public void hideCross() {

	}

	@Override
	public void hideLaneInfo() {

	}

	@Override
	public void notifyParallelRoad(int arg0) {

	}

	@Override
	public void onArriveDestination() {

	}

	@Override
	public void onArrivedWayPoint(int arg0) {

	}

	@Override
	public void onEndEmulatorNavi() {

	}

	@Override
	public void onGetNavigationText(int arg0, String arg1) {

	}

	@Override
	public void onGetNavigationText(String arg0) {

	}

	@Override
	public void onGpsOpenStatus(boolean arg0) {

	}

	@Override
	public void onLocationChange(AMapNaviLocation arg0) {

	}

	@Override
	public void onLockMap(boolean arg0) {

	}

	@Override
	public void onNaviCancel() {
		// A cancel from the navigation view goes through onBackPressed, so the loading overlay is
		// hidden and navigationMode is reset.
		onBackPressed();
	}

	@Override
	public boolean onNaviBackClick() {

		return false;
	}

	@Override
	public void onNaviMapMode(int arg0) {

	}

	@Override
	public void onNaviSetting() {

	}

	@Override
	public void onNaviTurnClick() {

	}

	@Override
	public void onNextRoadClick() {

	}

	@Override
	public void onScanViewButtonClick() {

	}

	@Override
	public void onNaviInfoUpdate(NaviInfo naviinfo) {
		this.naviInfo = naviinfo;
		// Only the remaining path distance is kept; onTrafficStatusUpdate turns it into a start
		// offset.
		remainDistance = this.naviInfo.getPathRetainDistance();
	}



	@Override
	public void onTrafficStatusUpdate() {
		int allLenght = naviPath.getAllLength();
		// The travelled distance is the start offset. For example, length 10000 with 3000 left
		// gives the range 7000 to 10000. The bar is still scaled to the full 10000, so only the
		// remaining stretch gets traffic data.
		int startPos = allLenght - remainDistance;
		int endPos = allLenght;
		List<AMapTrafficStatus> aMapTraff = naviEngine.getTrafficStatuses(startPos, endPos);
		tmcBar.update(aMapTraff, naviPath.getAllLength());
	}




	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] arg0) {

	}

	@Override
	public void showCross(AMapNaviCross arg0) {

	}

	@Override
	public void showLaneInfo(AMapLaneInfo[] arg0, byte[] arg1, byte[] arg2) {

	}

	@Override
	@Deprecated
	public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {

	}

	@Override
	public void onReCalculateRouteForTrafficJam() {

	}



	@Override
	public void updateCameraInfo(AMapNaviCameraInfo[] infos) {

	}

	@Override
	public void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreaInfos) {

	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		boolean isLand = this.isLandscape();
		// Tells the traffic bar the current orientation so it can switch between the landscape and
		// portrait height ratios set in onCreate.
		tmcBar.onConfigurationChanged(isLand);
	}

	private boolean isLandscape() {
		// Counts as landscape if either the requested orientation or the current configuration is
		// landscape.
		return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
				this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		teldBaseLayout.hideLoading();
		// Sets the shared AppState.navigationMode to 1 on every back press, including cancels
		// routed here from onNaviCancel.
		AppState.navigationMode = 1;
	}

	@Override
	public void onReCalculateRouteForYaw() {

	}

	@Override
	public void onNaviViewLoaded() {

	}

	@Override
	public void onPlayRing(int arg0) {

	}

	@Override
	public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo arg0) {

	}

	@Override
	public void updateAimlessModeStatistics(AimLessModeStat arg0) {

	}

}
