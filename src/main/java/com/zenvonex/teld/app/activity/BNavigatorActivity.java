/*
 * Opens the navigation SDK's ready-made route page for driving, instead of hosting a map view.
 * onCreate reads the start and end coordinates and initialises the NaviSpeaker. It then posts a
 * task that, after 3000 ms, opens AmapNaviPage's route activity with start and end POIs built from
 * the same extras, with this activity registered as its INaviInfoCallback. From that page,
 * guidance text is spoken through the speaker and stop requests silence it; the other callbacks do
 * nothing. On back press, AppState.navigationMode is set to 1.
 */
package com.zenvonex.teld.app.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;

import java.util.ArrayList;
import java.util.List;

public class BNavigatorActivity extends ActionBarActivity implements INaviInfoCallback {
	/**
	 * Speech helper built from the application context. It speaks the route page's guidance and is
	 * cancelled in onDestroy.
	 */
	private NaviSpeaker naviVoiceHelper;
	NaviLatLng endPoint = null;
	NaviLatLng startPoint = null;
	// 起点途径点地点集合
	List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
	// 终点途径点地点集合
	List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();


	@Override
	protected void onResume() {
		super.onResume();
		// Each onResume call appends the current start and end to these lists.
		startPoints.add(startPoint);
		endPoints.add(endPoint);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_traffic_bar);
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		teldBaseLayout.showLoading();

		/**读取传入的起终点参数***/
		loadRouteExtras();

		// Takes the application context, not the activity, when getting the speaker instance.
		naviVoiceHelper = NaviSpeaker.getInstance(getApplicationContext());
		naviVoiceHelper.initSynthesizer();

		teldBaseLayout.hideLoading();

		// The Handler posts to the thread that runs onCreate, so the route page opens from the
		// main thread 3000 ms after setup.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BNavigatorActivity.this, "开始测试。。。。", Toast.LENGTH_SHORT).show();
				// Reads the extras again rather than using startPoint and endPoint. The keys and
				// default coordinates are the same, so the positions match. The coordinates are
				// wrapped in LatLng because Poi takes that type.
				Bundle extras = getIntent().getExtras();
				// 传递起始点和终点
				AmapNaviParams params = new AmapNaviParams(
						new Poi("我的位置", new LatLng(extras.getDouble("startLat", 39.925846), extras.getDouble("startLng", 116.432765)), "ceshi"),
						null,
						new Poi("目标", new LatLng(extras.getDouble("endLat", 39.925846), extras.getDouble("endLng", 116.432765)), ""),
						AmapNaviType.DRIVER);

				// 启动组件
				AmapNaviPage.getInstance().showRouteActivity(
						getApplicationContext(),
						params,
						BNavigatorActivity.this);
			}
		},3000);
	}

	@Override
	public void configActionBar() {

	}

	@Override
	public void skinConfig() {

	}


	private void loadRouteExtras() {
		// Missing keys fall back to fixed default coordinates. The intent must carry extras, or
		// getDouble is called on null.
		Bundle extras = this.getIntent().getExtras();
		startPoint = new NaviLatLng(extras.getDouble("startLat",
				39.925846), extras.getDouble("startLng", 116.432765));
		endPoint = new NaviLatLng(extras.getDouble("endLat",
				39.925846), extras.getDouble("endLng", 116.432765));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		naviVoiceHelper.cancelSpeaking();
	}


	@Override
	public void onCalculateRouteSuccess(int[] ints) {

	}

	@Override
	public void onCalculateRouteFailure(int i) {

	}

	@Override
	public void onStopSpeaking() {
		// When the route page asks for speech to stop, the request is passed to the speaker.
		naviVoiceHelper.stopSpeaking();
	}

	@Override
	public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

	}

	@Override
	public void onGetNavigationText(String s) {
		// Each guidance string from the route page is spoken through the shared speaker.
		naviVoiceHelper.speak(s);
	}

	@Override
	public void onInitNaviFailure() {

	}

	@Override
	public void onArriveDestination(boolean b) {

	}

	@Override
	public void onStartNavi(int i) {

	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		boolean isLand = this.isLandscape();
	}

	private boolean isLandscape() {
		return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
				this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		teldBaseLayout.hideLoading();
		// Sets the shared AppState.navigationMode to 1 on every back press.
		AppState.navigationMode = 1;
	}

}
