/*
 * Builds a charging trip one stop at a time on a map. It reads the start, end, waypoints, any
 * existing charging stops and the preferences from the launching intent, and asks the AMap
 * navigation engine for a driving route through them. From the route length and the remaining
 * range it decides whether the trip is complete. If it is not, a background thread collects
 * candidate stations along the route, and the handler clusters and draws them whenever the camera
 * settles. Picking a station opens a charge-level popup; confirming adds a stop and replans,
 * deleting a stop truncates the later ones and replans, and a finished plan is handed to the route
 * detail screen.
 */
package com.zenvonex.teld.app.activity.routeplan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.RouteOverLay;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.PlantStationDetailsActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.bean.CityStaMapInfo;
import com.zenvonex.teld.app.bean.PlantStationDetailModel;
import com.zenvonex.teld.app.bean.RoutePlanPreferenceModel;
import com.zenvonex.teld.app.entity.ClusterBaseInfo;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.ClusterHelper;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.NaviPopup;
import com.zenvonex.teld.app.utils.NaviRouteUtils;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.ConfirmDialog.ConfirmCallback;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebHelper.WebMethod;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as its own click listener, info-window adapter and navigation listener. Most navigation
 * callbacks are empty; only route success and route failure drive the planning loop.
 */
public class RouteManualMapStepActivity extends ActionBarActivity implements OnClickListener, InfoWindowAdapter,AMapNaviListener {
	private MapView mapView;
	private AMap aMap;
	private AMapNavi aMapNavi;
	
	/**
	 * Filled by readIntentExtras. In a round trip endPoint becomes a via point, and the route both
	 * starts and ends at startPoint.
	 */
	private NaviLatLng startPoint = null;
	private NaviLatLng endPoint= null;
	/**
	 * Single-element lists rebuilt on each planRoute call, because calculateDriveRoute takes lists
	 * of origins and destinations.
	 */
	private ArrayList<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
	private ArrayList<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
	
	/**
	 * Selects which of the engine's computed paths onCalculateRouteSuccess uses; if that slot is
	 * null it is replaced by ids[0]. The final value is passed on to the detail screen.
	 */
	private int pathIndex = 0;//规划路线的选择index，接上一页面data传值
	private int initialPathIndex = 0;
	
	/**
	 * selectedMarker is the marker whose info window getInfoWindow built most recently. A short
	 * tap on the map hides its window and clears it, and marker removal clears it when the same
	 * marker goes away.
	 */
	private Marker touchedMarker;
	private Marker selectedMarker;
	/**
	 * Candidate stations found along the current route. Only the main thread writes it, from the
	 * background result in message 4, and collectVisibleStations reads it.
	 */
	private ArrayList<CityStaMapInfo> stations = new ArrayList<CityStaMapInfo>();
	
	/**
	 * At or above this zoom every shown station is handed to ClusterHelper.collectAll; below it,
	 * stations are merged by screen distance with a 60 px radius.
	 */
	private final float clusterZoom = 13.66f;
	/**
	 * inBoundsStations holds stations inside the viewport, shownStations those currently given
	 * markers, and staleStations those shown but no longer in view. Example: shown {A,B} and in
	 * bounds {B,C} gives stale {A}, so A's marker is removed and shown becomes {B,C}.
	 */
	private Set<CityStaMapInfo> inBoundsStations = new HashSet<CityStaMapInfo>();
	private Set<CityStaMapInfo> shownStations = new HashSet<CityStaMapInfo>();
	private Set<CityStaMapInfo> staleStations = new HashSet<CityStaMapInfo>();
	
	/**
	 * The charge-level popup, created once in showSocPopup. While it is showing, marker clicks and
	 * short map taps are ignored, and planRoute dismisses it.
	 */
	private PopupWindow popupWindow;
	private RoutePlanPreferenceModel preference;

	/**
	 * wayPoints are the user's own waypoints from the intent. stepHelpers are the accepted
	 * charging stops in the order they were added.
	 */
	private ArrayList<NaviLatLng> wayPoints = new ArrayList<NaviLatLng>();
	private List<MapStepHelper> stepHelpers = new ArrayList<MapStepHelper>();
	
	
	/**
	 * Via points sent to calculateDriveRoute; also forwarded to the detail screen as
	 * wayPathAllPoint. markerPoints maps each waypoint or end marker to its point.
	 */
	public ArrayList<NaviLatLng> routePoints = new ArrayList<NaviLatLng>();
	public HashMap<Marker, NaviLatLng> markerPoints = new HashMap<Marker, NaviLatLng>();
	
	private RouteOverLay routeOverlay;
	/**
	 * Projections queued each time the camera stops. Message 1 uses only the first and clears the
	 * list, so a burst of camera moves produces a single refresh.
	 */
	private List<Projection> projections = new ArrayList<Projection>();
	/**
	 * True while a marker refresh is running. Message 0 starts a refresh only when this is false;
	 * the refresh that is running re-sends message 1 at its end, which picks up any projection
	 * queued in the meantime.
	 */
	private boolean rendering = false;
	/**
	 * -1 forces a full redraw: refreshVisibleStations forgets shownStations and refreshClusters
	 * rebuilds every marker. A finished refresh sets it to 1, and drawRoute sets it back to -1
	 * after aMap.clear has removed all markers.
	 */
	private int updateMode = -1;
	/**
	 * zoomLevel follows the camera on every settle. updateMarkers compares it with lastZoom to
	 * decide whether an unchanged view can skip the redraw.
	 */
	private float zoomLevel = 4.18f,lastZoom = 0;
	
	/**
	 * Index into the flattened point list of the route at which the station search continues. It
	 * is 0 when there are no stops, and a new stop records it as its index.
	 */
	private int nearestStepIndex = 0;
	/**
	 * Last station detail fetched. It is displayed only while its station id matches the station
	 * whose info window is open.
	 */
	private PlantStationDetailModel stationDetail;
	
	/**
	 * currentStation is the station behind the info window built last. currentPoint is the route
	 * point the station search reached; message 5 puts a marker on it.
	 */
	private CityStaMapInfo currentStation;
	private NaviLatLng currentPoint;

	private View infoView;
	/**
	 * Gates the rebuilding of routePoints in planRoute and the station search in message 4. Each
	 * add or delete of a stop sets it before replanning.
	 */
	private boolean needsRoute = true;
	
	/**
	 * Candidate stop being configured in the charge popup. It is created when the user taps the
	 * add area of a candidate station's info window, and it is appended to stepHelpers only when
	 * confirmed.
	 */
	private MapStepHelper pendingHelper;
	/**
	 * Round trips only. Becomes true once the remaining range from the last stop (or the start)
	 * covers the way to the end point. After that, completion depends on the distance back to the
	 * start. It is reset whenever a stop is deleted.
	 */
	boolean goBackReached = false;
	
	/**
	 * Created 220 ms after onCreate with popBg as its backdrop; a stop's info window uses it to
	 * offer navigation to that stop.
	 */
	public NaviPopup naviHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		setContentView(R.layout.activity_route_manualstep);
		
		popBg = findViewById(R.id.popbg);

		mapView = (MapView) findViewById(R.id.bmapsView);
		// MapView must receive its lifecycle calls, starting with onCreate and the saved state,
		// before getMap returns a usable map.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		// Rotation and tilt are disabled so the map stays north-up and flat; moveMapCamera also
		// forces bearing and tilt to 0.
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		aMap.getUiSettings().setTiltGesturesEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setScaleControlsEnabled(false);
		aMap.getUiSettings().setLogoBottomMargin(-50);
		
		// Deferred until the layout has been shown: hides the backdrop view and only then builds
		// the navigation popup on it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				popBg.setVisibility(View.GONE);
				naviHelper = new NaviPopup(RouteManualMapStepActivity.this,popBg);
			}
		}, 220);
		
		// Must run after aMap exists, because it installs the map listeners and reads the intent
		// extras that the rest of the screen depends on.
		setupMap();

		new Handler().postDelayed(new Runnable() {
			public void run() {
				popBg.setVisibility(View.GONE);
				// showSocPopup only builds the popup and wires its controls. It must exist before
				// an info window's add action calls showAtLocation on it.
				showSocPopup();
			}
		}, 220);
	}
	
	public void setupMap() {
		// Runs first, because preference, which it reads, decides the overlay's point icons below.
		readIntentExtras();
		
		// Created without a path; drawRoute supplies each newly computed path and adds the overlay
		// after aMap.clear.
		routeOverlay = new RouteOverLay(aMap, null, getApplicationContext());
		RouteOverlayOptions options = new RouteOverlayOptions();
		// Every traffic state gets the same line bitmap, so the route is drawn the same way
		// whatever the live traffic data says.
		options.setArrowOnTrafficRoute(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_arrow));
		options.setNormalRoute(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
		options.setUnknownTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
		options.setSmoothTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
		options.setSlowTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
		options.setJamTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
		options.setVeryJamTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
		routeOverlay.setRouteOverlayOptions(options);
		
		// In a round trip the start is drawn as the return point, and the end and via points get a
		// neutral icon; the end gets its own marker in addRouteMarkers.
		if (preference.isGoBackFlag()) {
			routeOverlay.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.route_map_backpoint));
			routeOverlay.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mappoint_nullcolor));
			routeOverlay.setWayPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mappoint_nullcolor));
		} else {
			routeOverlay.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.route_map_startpoint));
			routeOverlay.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.route_map_endpoint));
			routeOverlay.setWayPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mappoint_nullcolor));
		}
		
		// Always returns true, which consumes the click so the map's default marker handling does
		// not run, and info windows are toggled here instead.
		aMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// 弹窗显示期间不响应标记点击
				if (popupWindow != null && popupWindow.isShowing()) {
					// 此时不能点
				} else {
					if (marker.isInfoWindowShown()) {
						marker.hideInfoWindow();
					} else {
						// A marker holding a merged cluster (lastPointSize > 0) zooms toward it
						// instead of opening a window, with a bigger step at low zoom. Examples:
						// 4.18 becomes 7.18, 10 becomes 11, 12 becomes 12.5.
						if (marker.getObject() instanceof CityStaMapInfo && ((CityStaMapInfo) marker.getObject()).getLastPointSize() > 0) {
							float modifyZoom = zoomLevel;
							if (zoomLevel < 5) {
								modifyZoom += 3;
							} else if (zoomLevel < 9) {
								modifyZoom += 2;
							} else if (zoomLevel < 11) {
								modifyZoom += 1;
							} else {
								modifyZoom += 0.5f;
							}
							
							moveMapCamera(marker.getPosition(), modifyZoom, true);
						} else {
							if (!marker.isInfoWindowShown()) {
								marker.showInfoWindow();
							} else {
								marker.hideInfoWindow();
							}
						}
					}
				}
				
				return true;
			}
		});
		aMap.setInfoWindowAdapter(this);

		// Only a finished camera move triggers work: it records the zoom, queues the projection
		// and asks the handler to refresh, so continuous dragging causes no redraws.
		aMap.setOnCameraChangeListener(new OnCameraChangeListener() {

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				zoomLevel = cameraPosition.zoom;
				projections.add(aMap.getProjection());
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
			}
		});
		// Treats a press shorter than 200 ms as a tap and closes the selected info window, unless
		// the charge popup is showing. Longer presses, such as drags, leave it open.
		aMap.setOnMapTouchListener(new OnMapTouchListener() {
			private long touchTime;

			@Override
			public void onTouch(MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (touchedMarker != null) touchedMarker.hideInfoWindow();
					touchTime = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_UP:
					if (selectedMarker != null) {
						if (popupWindow == null || !popupWindow.isShowing()) {
							// 短按地图时关闭已打开的信息窗
							long time = System.currentTimeMillis() - touchTime;
							if (time < 200) {
								if (touchedMarker != null && selectedMarker.hashCode() == touchedMarker.hashCode()) {
									touchedMarker = null;
								}
								
								selectedMarker.hideInfoWindow();
								selectedMarker = null;
							}
						}
					}
					break;
				}
			}
		});
		
		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
		skinConfig();
		
		findViewById(R.id.preference_choice_image).setOnClickListener(this);
		findViewById(R.id.stationmap_roadcon).setOnClickListener(this);
		
		// The first route request waits 150 ms, after the map and title bar have been set up.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				updateTitle();
				planRoute(0);
			}
		}, 150);
	}

	/**
	 * Runs on the main thread. Message 0 asks for a marker refresh, 1 runs it, 2 removes one
	 * marker sent from a worker thread, 4 searches for stations along the new route, and 5 marks
	 * the point the search reached.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (!rendering) sendEmptyMessage(1);
				break;
			case 1:
				// Needs both stations and a queued projection. Every finished refresh re-sends
				// message 1, so this check is also what stops that cycle once the queue is empty.
				if (stations.size() > 0 && projections.size() > 0) {
					try {
						rendering = true;
						Projection p = projections.get(0);
						projections.clear();
						
						refreshVisibleStations(p);
					} catch (Exception e) {
						// A failed refresh clears the queue and resets rendering, so later camera
						// moves can start a new refresh.
						projections.clear();
						rendering = false;
					}
				}

				break;
			case 2:
				// Sent by removeStationMarkers from a worker thread, so that marker removal and
				// bitmap recycling happen on the main thread. selectedMarker is cleared so that no
				// window refers to a removed marker.
				final Marker m = (Marker) msg.obj;
				try {
					m.hideInfoWindow();
					if (selectedMarker != null && selectedMarker.hashCode() == m.hashCode()) {
						selectedMarker = null;
					}
				} catch (Exception e) {
				}

				m.setVisible(false);
				m.remove();
				if (m.getIcons() != null) {
					for (int i = 0; i < m.getIcons().size(); i++) {
						if (m.getIcons().get(i).getBitmap() != null) {
							m.getIcons().get(i).getBitmap().recycle();
						}
					}
				}
				break;
			// Shows the loading text, then runs the search off the main thread. It flattens every
			// step's coordinates into one list and resumes from nearestStepIndex. The first leg
			// uses the starting range and later legs use nextConinue.
			case 4:
				// 开始规划路线
				if (needsRoute && naviPath != null) {
					setAnimLoadingFlag(true);
					setAnimProsgressFlag(true);
					
					teldBaseLayout.showBuildLoadingText("正在规划中");
					
					new Thread() {
						public void run() {
							ArrayList<NaviLatLng> allPoints = new ArrayList<NaviLatLng>();
							if (naviPath.getSteps() != null) {
								allPoints.clear();
								for (int j = 0; j < naviPath.getSteps().size(); j++) {
									allPoints.addAll(naviPath.getSteps().get(j).getCoords());
								}
							}
							// With stops present but no recorded position, as when the stops came
							// from the intent, the search starts at the route point closest to the
							// last stop.
							if (stepHelpers.size() > 0 && nearestStepIndex == 0) {
								nearestStepIndex = NaviRouteUtils.findClosestPointIndex(allPoints, stepHelpers.get(stepHelpers.size() - 1).getCityStaMapInfo().getLatLng());
							}
							
							stations.clear();
							Object[] result = null;							

							if (stepHelpers.size() > 0) {
								result = NaviRouteUtils.collectStationsAlongRoute(allPoints, RouteNewPlanActivity.filteredStations, preference.getNextConinue(), nearestStepIndex, naviPath.getAllLength());
							} else {
								result = NaviRouteUtils.collectStationsAlongRoute(allPoints, RouteNewPlanActivity.filteredStations, preference.getStartConinue(), nearestStepIndex, naviPath.getAllLength());
							}

							// A null result and an empty station list both end planning with a
							// failure toast and release the navigation engine.
							if (result == null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										teldBaseLayout.hideAll();
										destroyNavi();
										TeldUtils.showCustomToast(RouteManualMapStepActivity.this, "行程规划失败", Toast.LENGTH_SHORT, R.drawable.toast_fail);
									}
								});
							} else {
								// result[0] is the path index the search reached and result[1] is
								// the list of stations found. An index at or past allPoints.size()
								// is clamped to the last point.
								nearestStepIndex = (Integer) result[0];
								if (nearestStepIndex >= allPoints.size()) {
									nearestStepIndex = allPoints.size()-1;
								}
								
								// Set on the worker thread; message 5 reads it on the main thread
								// to place the marker.
								currentPoint = allPoints.get(nearestStepIndex);
								
								@SuppressWarnings("unchecked")
								final List<CityStaMapInfo> results = (List<CityStaMapInfo>) result[1];
								if (results != null && results.size() > 0) {
									// stations is only changed on the main thread, here through
									// handler.post, because the handler's refresh code reads it
									// there.
									handler.post(new Runnable() {
										@Override
										public void run() {
											stations.addAll(results);
					
											teldBaseLayout.hideAll();
											
											projections.add(aMap.getProjection());
											
											// Message 5 marks the reached point, then message 1
											// draws the stations using the projection just queued,
											// without waiting for a camera move.
											handler.sendEmptyMessage(5);
											handler.sendEmptyMessage(1);
										}
									});
								} else {
									handler.post(new Runnable() {
										@Override
										public void run() {
											teldBaseLayout.hideAll();
											destroyNavi();
											
											TeldUtils.showCustomToast(RouteManualMapStepActivity.this, "行程规划失败", Toast.LENGTH_SHORT, R.drawable.toast_fail);
										}
									});
								}
							}
						}
					}.start();
				}

				break;
			case 5:
				teldBaseLayout.hideAll();
				
				if (currentPoint != null) {
					BitmapDescriptor tmpBitmap = BitmapDescriptorFactory.fromResource(R.drawable.station_map_point);
					MarkerOptions optionMarker = new MarkerOptions();
					optionMarker.position(new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude()));
					optionMarker.period(50);
					optionMarker.draggable(false);
					optionMarker.icon(tmpBitmap);
					optionMarker.anchor(0.5f, 1f);
					optionMarker.setInfoWindowOffset(TeldUtils.dp2px(6), 0);
					aMap.addMarker(optionMarker);
				}

				break;
			}
		};
	};
	
	/**
	 * Builds a camera position with bearing and tilt forced to 0, then either animates to it or
	 * jumps.
	 */
	private void moveMapCamera(LatLng position, float zoom, boolean animate) {
		CameraPosition cp = new CameraPosition.Builder().target(position).zoom(zoom).bearing(0).tilt(0).build();
		if (animate) {
			aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
		} else {
			aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
		}
	}
	
	@SuppressWarnings("unchecked")
	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		startPoint = new NaviLatLng(extras.getDouble("latStartD"), extras.getDouble("lngStartD"));
		endPoint = new NaviLatLng(extras.getDouble("latEndD"), extras.getDouble("lngEndD"));
		
		preference = (RoutePlanPreferenceModel)extras.getSerializable("routePlanPreferenceModel");
		
		//从第一步开始
		preference.setNextConinue(preference.getStartSocInt());
		
		// The next leg's range starts from the starting charge level, so the first leg is judged
		// on the initial battery.
		List<NaviLatLng> pointList = (List<NaviLatLng>) extras.getSerializable("wayPathPoint");
		wayPoints.addAll(pointList);

		List<String> stationIdList = (List<String>) extras.getSerializable("wayPathStaPoint");
		// Each id (or name) in wayPathStaPoint is looked up in the previous screen's filtered
		// stations; the first match becomes a stop whose index is the list position i. Unparsable
		// charge levels keep the helper's defaults, and a leave level of 0 or less becomes 100.
		if (stationIdList != null) {
			for (int i = 0; i < stationIdList.size(); i++) {
				for (int j = 0; j < RouteNewPlanActivity.filteredStations.size(); j++) {
					if (TextUtils.equals(RouteNewPlanActivity.filteredStations.get(j).getId(), stationIdList.get(i)) ||  TextUtils.equals(RouteNewPlanActivity.filteredStations.get(j).getName(), stationIdList.get(i))) {
						MapStepHelper item = new MapStepHelper(RouteNewPlanActivity.filteredStations.get(j), i);
						
						try {
							item.setArrowSoc(Integer.parseInt(RouteNewPlanActivity.filteredStations.get(j).getArriveSOC()));
						} catch (Exception e) {
						}
						
						try {
							int socStr = Integer.parseInt(RouteNewPlanActivity.filteredStations.get(j).getLeaveSOC());
							item.setLeaveSoc(socStr > 0 ? socStr : 100);
						} catch (Exception e) {
						}
						stepHelpers.add(item);
						
						break;
					}
				}
			}
		}
		
		pathIndex = extras.getInt("wayPathPointInt");
		initialPathIndex = pathIndex;
	}
	
	/**
	 * 添加图标式Marker
	 * 
	 * @param position
	 *            坐标
	 * @param resId
	 *            图片资源id
	 */
	private Marker addIconMarker(LatLng position, int resId) {
		BitmapDescriptor tmpBitmap = BitmapDescriptorFactory.fromResource(resId);
		MarkerOptions optionMarker = new MarkerOptions();
		optionMarker.position(position);
		optionMarker.draggable(false);
		optionMarker.anchor(0.5f, 0.5f);
		optionMarker.setInfoWindowOffset(TeldUtils.dp2px(6), 0);
		optionMarker.icon(tmpBitmap);

		return aMap.addMarker(optionMarker);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void configActionBar() {
		((TextView) findViewById(R.id.topbar_title)).setText("第1次停留");
		((TextView) findViewById(R.id.topbar_rightbtn)).setText("重新规划");
		findViewById(R.id.topbar_rightbtn).setVisibility(View.VISIBLE);
		findViewById(R.id.topbar_rightbtn).setOnClickListener(this);
	}
	
	/**
	 * The title names the stop being chosen, which is one more than the number of stops already
	 * added. Example: two stops give "第3次停留". Counts above 30 leave the title unchanged.
	 */
	public void updateTitle() {
		switch (stepHelpers.size()+1) {
		case 1:
			((TextView) findViewById(R.id.topbar_title)).setText("第1次停留");
			break;
		case 2:
			((TextView) findViewById(R.id.topbar_title)).setText("第2次停留");
			break;
		case 3:
			((TextView) findViewById(R.id.topbar_title)).setText("第3次停留");
			break;
		case 4:
			((TextView) findViewById(R.id.topbar_title)).setText("第4次停留");
			break;
		case 5:
			((TextView) findViewById(R.id.topbar_title)).setText("第5次停留");
			break;
		case 6:
			((TextView) findViewById(R.id.topbar_title)).setText("第6次停留");
			break;
		case 7:
			((TextView) findViewById(R.id.topbar_title)).setText("第7次停留");
			break;
		case 8:
			((TextView) findViewById(R.id.topbar_title)).setText("第8次停留");
			break;
		case 9:
			((TextView) findViewById(R.id.topbar_title)).setText("第9次停留");
			break;
		case 10:
			((TextView) findViewById(R.id.topbar_title)).setText("第10次停留");
			break;
		case 11:
			((TextView) findViewById(R.id.topbar_title)).setText("第11次停留");
			break;
		case 12:
			((TextView) findViewById(R.id.topbar_title)).setText("第12次停留");
			break;
		case 13:
			((TextView) findViewById(R.id.topbar_title)).setText("第13次停留");
			break;
		case 14:
			((TextView) findViewById(R.id.topbar_title)).setText("第14次停留");
			break;
		case 15:
			((TextView) findViewById(R.id.topbar_title)).setText("第15次停留");
			break;
		case 16:
			((TextView) findViewById(R.id.topbar_title)).setText("第16次停留");
			break;
		case 17:
			((TextView) findViewById(R.id.topbar_title)).setText("第17次停留");
			break;
		case 18:
			((TextView) findViewById(R.id.topbar_title)).setText("第18次停留");
			break;
		case 19:
			((TextView) findViewById(R.id.topbar_title)).setText("第19次停留");
			break;
		case 20:
			((TextView) findViewById(R.id.topbar_title)).setText("第20次停留");
			break;
		case 21:
			((TextView) findViewById(R.id.topbar_title)).setText("第21次停留");
			break;
		case 22:
			((TextView) findViewById(R.id.topbar_title)).setText("第22次停留");
			break;
		case 23:
			((TextView) findViewById(R.id.topbar_title)).setText("第23次停留");
			break;
		case 24:
			((TextView) findViewById(R.id.topbar_title)).setText("第24次停留");
			break;
		case 25:
			((TextView) findViewById(R.id.topbar_title)).setText("第25次停留");
			break;
		case 26:
			((TextView) findViewById(R.id.topbar_title)).setText("第26次停留");
			break;
		case 27:
			((TextView) findViewById(R.id.topbar_title)).setText("第27次停留");
			break;
		case 28:
			((TextView) findViewById(R.id.topbar_title)).setText("第28次停留");
			break;
		case 29:
			((TextView) findViewById(R.id.topbar_title)).setText("第29次停留");
			break;
		case 30:
			((TextView) findViewById(R.id.topbar_title)).setText("第30次停留");
			break;
		}
	}

	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.preference_choice_image:
			bundle = new Bundle();
			bundle.putSerializable("routePlanPreferenceModel", preference);
			startNextActivityForResult(bundle, RoutePreferenceSettingActivity.class, 1001);
			break;
		case R.id.stationmap_roadcon:
			boolean trafficEnabled = !aMap.isTrafficEnabled();
			aMap.setTrafficEnabled(trafficEnabled);
			findViewById(R.id.stationmap_roadcon).setSelected(trafficEnabled);
			if (trafficEnabled) {
				Toast.makeText(this, "开启实时路况", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "关闭实时路况", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.topbar_leftbtn:
			onBackPressed();
			break;
		case R.id.topbar_rightbtn:
			confirmReplan();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:
			if (resultCode == RESULT_OK) {
				preference = (RoutePlanPreferenceModel) data.getExtras().getSerializable("routePlanPreferenceModel");

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("routePlanPreferenceModel", preference);
				intent.putExtras(bundle);
				
				setResult(RESULT_OK, intent);
				onBackPressed();
			}
			break;
		}
	}
	
	/**
	 * Confirming only goes back, so replanning means leaving this screen.
	 */
	private void confirmReplan() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("确定", "取消");
		dialog.setDescription("确定要重新规划吗？");
		dialog.setListener(new ConfirmCallback() {
			
			@Override
			public void onConfirm() {
				dialog.dismiss();
				onBackPressed();
			}
			
			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Deleting a stop also removes every stop added after it, since later legs depended on it. The
	 * search position and range then revert to the new last stop, or to the start. Example: stops
	 * A, B, C with B deleted leaves A. If no stop matches, the list stays the same but the route
	 * is still replanned.
	 */
	private void confirmRemoveStep(final MapStepHelper stepHelper) {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("确定", "取消");
		dialog.setDescription("删除电站后，需要重新规划后面的充电线路，确定删除吗？");
		dialog.setListener(new ConfirmCallback() {
			
			@Override
			public void onConfirm() {
				dialog.dismiss();
				
				int stepStartIndex = -1;
				for (int i = 0; i < stepHelpers.size(); i++) {
					if (stepHelpers.get(i).getIndex() == stepHelper.getIndex()) {
						stepStartIndex = i;
						break;
					}
				}
				
				if (stepStartIndex != -1) {
					while (stepHelpers.size() > stepStartIndex) {
						stepHelpers.remove(stepHelpers.size()-1);
					}
				}
				
				if (stepHelpers.size() > 0) {
					nearestStepIndex = stepHelpers.get(stepHelpers.size()-1).getIndex();
					preference.setNextConinue(stepHelpers.get(stepHelpers.size()-1).getLeaveSoc());
				} else {
					nearestStepIndex = 0;
					preference.setNextConinue(preference.getStartSocInt());
				}
				goBackReached = false;
				
				updateTitle();
				
				Toast.makeText(RouteManualMapStepActivity.this, "删除途径电站成功", Toast.LENGTH_SHORT).show();
				needsRoute = true;
				planRoute(0); // 重新规划路线
			}
			
			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 显示规划后的路线
	 * */
	public void showRouteResult() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setLocked(true);
		dialog.lockWithConfirmText("查看路线");
		dialog.setDescription("恭喜您，行程规划成功");
		dialog.setListener(new ConfirmCallback() {
			
			@Override
			public void onConfirm() {
				dialog.dismiss();
				
				Bundle bundle = new Bundle();
				bundle.putDouble("latStartD", startPoint.getLatitude());
				bundle.putDouble("lngStartD", startPoint.getLongitude());
				bundle.putDouble("latEndD", endPoint.getLatitude());
				bundle.putDouble("lngEndD", endPoint.getLongitude());
				bundle.putSerializable("wayPathPoint", wayPoints);

				ArrayList<String> points = new ArrayList<String>();
				ArrayList<Integer> points2 = new ArrayList<Integer>();
				for (int i = 0; i < stepHelpers.size(); i++) {
					points.add(stepHelpers.get(i).getCityStaMapInfo().getId());
					points2.add(stepHelpers.get(i).getIndex());
				}
				
				bundle.putSerializable("wayPathAllPoint", routePoints);
				bundle.putSerializable("wayPathStaPoint", points);
				bundle.putSerializable("wayPathStaPointIndex", points2);
				bundle.putInt("wayPathPointInt", pathIndex);
				bundle.putBoolean("manualResFlag", true);
				bundle.putSerializable("routePlanPreferenceModel", preference);

				startNextActivity(bundle, RouteMapPathDetailActivity.class, true);
			}
			
			@Override
			public void onCancel() {
			}
		});
		dialog.show();
	}

	@Override
	public void onArrivedWayPoint(int index) {
	}

	@Override
	public void onCalculateRouteFailure(int error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				teldBaseLayout.hideAll();
				destroyNavi();
				TeldUtils.showCustomToast(RouteManualMapStepActivity.this, "行程规划失败", Toast.LENGTH_SHORT, R.drawable.toast_fail);
			}
		});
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
	public void onInitNaviFailure() {
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {
	}

	/**
	 * Rebuilds the via points and asks the engine for a route. The result arrives later in
	 * onCalculateRouteSuccess or onCalculateRouteFailure.
	 */
	private void planRoute(int tryNum) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		
		

		if (aMapNavi == null) {
			initNavi();
		}
		
		if (needsRoute) {
			setAnimLoadingFlag(true);
			setAnimProsgressFlag(true);
			teldBaseLayout.showBuildLoadingText("正在规划中");
			
			// With no previous path or no stops, the via points are just the user's waypoints. In
			// a round trip the end point is appended, because the route's destination is the
			// start.
			if (naviPath == null || stepHelpers.size() == 0) {	// 没有上次规划的结果或途径电站
				routePoints.clear();
				if (preference.isGoBackFlag()) {
					routePoints.addAll(wayPoints);
					routePoints.add(endPoint);
				} else {
					routePoints.addAll(wayPoints);
				}
			} else {
				// Otherwise NaviRouteUtils.buildRouteWithWays combines the previous route's
				// points, each stop's station and its route index with the waypoints; in a round
				// trip the end point is passed as well.
				ArrayList<NaviLatLng> allPoints = new ArrayList<NaviLatLng>();
				if (naviPath.getSteps() != null) {
					allPoints.clear();
					for (int j = 0; j < naviPath.getSteps().size(); j++) {
						allPoints.addAll(naviPath.getSteps().get(j).getCoords());
					}
				}
				
				List<CityStaMapInfo> stepStations = new ArrayList<CityStaMapInfo>();
				List<Integer> stepIndexes = new ArrayList<Integer>();
				for (int i = 0; i < stepHelpers.size(); i++) {
					stepStations.add(stepHelpers.get(i).getCityStaMapInfo());
					stepIndexes.add(stepHelpers.get(i).getIndex());
				}
				
				routePoints.clear();
				if (preference.isGoBackFlag()) {
					routePoints.addAll(NaviRouteUtils.buildRouteWithWays(stepIndexes, allPoints, stepStations, wayPoints, endPoint));
				} else {
					routePoints.addAll(NaviRouteUtils.buildRouteWithWays(stepIndexes, allPoints, stepStations, wayPoints, null));
				}
			}
		}

		// If the engine could not be obtained, tries again every 300 ms. Example: planRoute(0) is
		// retried as planRoute(1) through planRoute(5), and the sixth call gives up with a failure
		// toast.
		if (aMapNavi == null) {
			tryNum++;
			if (tryNum > 5) {
				teldBaseLayout.hideAll();
				destroyNavi();
				handler.post(new Runnable() {
					@Override
					public void run() {
						TeldUtils.showCustomToast(RouteManualMapStepActivity.this, "行程规划失败", Toast.LENGTH_SHORT, R.drawable.toast_fail);
					}
				});
			} else {
				final int finalTryNum = tryNum;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						planRoute(finalTryNum);
					}
				}, 300);
			}
		} else {
			startPoints.clear();
			endPoints.clear();
			startPoints.add(startPoint);
			endPoints.add(endPoint);

			try {
				if (preference.isGoBackFlag()) {
					// A round trip uses the start as both origin and destination, and the end
					// point travels in routePoints.
					aMapNavi.calculateDriveRoute(startPoints, startPoints, routePoints, preference.getRouteStrategyInt());
				} else {
					aMapNavi.calculateDriveRoute(startPoints, endPoints, routePoints, preference.getRouteStrategyInt());
				}
			} catch (Exception e) {
				try {
				    e.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			// Orders the two corners by coordinate and pads each side by 0.3 degrees. Example:
			// latitudes 30 and 31 give a box from 29.7 to 31.3.
			double maxX = startPoint.getLatitude();
			double minX = endPoint.getLatitude();
			if (startPoint.getLatitude() > endPoint.getLatitude()) {
				maxX = endPoint.getLatitude();
				minX = startPoint.getLatitude();
			}
			double maxY = startPoint.getLongitude();
			double minY = endPoint.getLongitude();
			if (startPoint.getLongitude() > endPoint.getLongitude()) {
				maxY = endPoint.getLongitude();
				minY = startPoint.getLongitude();
			}

			LatLngBounds bounds = new LatLngBounds(new LatLng(maxX - 0.3, maxY - 0.3), new LatLng(minX + 0.3, minY + 0.3));
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, -15));
		}
	}

	/**
	 * A failure here leaves aMapNavi null, and planRoute's retry loop handles that.
	 */
	private void initNavi() {
		try {
			aMapNavi = AMapNavi.getInstance(getApplicationContext());
			aMapNavi.addAMapNaviListener(this);
		} catch (Exception e) {
		}
	}

	/**
	 * Nulls the field after teardown, so the next planRoute obtains and registers a fresh
	 * instance. drawRoute calls this after each route is drawn.
	 */
	private void destroyNavi() {
		if (aMapNavi != null) {
			try {
				aMapNavi.pauseNavi();
				aMapNavi.destroy();
				aMapNavi.removeAMapNaviListener(this);
			} catch (Throwable t) { }
			aMapNavi = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		PrefStore prefStore = new PrefStore(this);
		boolean returnToTripList = prefStore.getBoolean("RETURN_MYTRIPLIST", false);
		if (returnToTripList) {
			// 返回行程单界面
			onBackPressed();
		} else {
			mapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			mapView.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyNavi();
		try {
			mapView.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Most recent computed path. planRoute uses it to rebuild via points, and message 4 uses it
	 * for the station search.
	 */
	AMapNaviPath naviPath;

	@Override
	public void onNaviInfoUpdate(NaviInfo naviInfo) {	
	}
	@Override
	public void updateCameraInfo(AMapNaviCameraInfo[] arg0) {
	}
	@Override
	public void OnUpdateTrafficFacility(TrafficFacilityInfo arg0) {	
	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo arg0) {	
	}
	@Override
	public void showCross(AMapNaviCross arg0) {
	}
	@Override
	public void hideCross() {
	}
	@Override
	public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
	}
	@Override
	public void hideLaneInfo() {
	}
	@Override
	public void onCalculateRouteSuccess(int[] ids) {
		naviPath = aMapNavi.getNaviPaths().get(pathIndex);
		if (naviPath == null) {
			pathIndex = ids[0];
			naviPath = aMapNavi.getNaviPaths().get(ids[0]);
		}
		aMap.clear();
		
		drawRoute(naviPath);
		
		LatLng end = new LatLng(endPoint.getLatitude(), endPoint.getLongitude());
		LatLng start = new LatLng(startPoint.getLatitude(), startPoint.getLongitude());
		
		List<NaviLatLng> allPoints = new ArrayList<NaviLatLng>();
		for (int i = 0; i < naviPath.getSteps().size(); i++) {
			allPoints.addAll(naviPath.getSteps().get(i).getCoords());
		}

		// Example: a total length of 300000 with a starting range of 350000 finishes at once.
		if (naviPath.getAllLength() < preference.getStartConinue() || naviPath.getAllLength() < preference.getNextConinue()) {
			// 剩余续航足以走完全程，规划结束
			showRouteResult();
		} else {
			Log.d("test", "ZZZZZZ");
			
			
			if (!preference.isGoBackFlag()) {
				Log.d("test", "(((((((((((((((((((");
				
				if (stepHelpers.size() > 0) {
					if (NaviRouteUtils.calcRouteProgress(naviPath.getAllLength(), allPoints, stepHelpers.get(stepHelpers.size() - 1).getCityStaMapInfo().getLatLng(), end) < preference.getNextConinue()) {
						showRouteResult();
						return;
					}
				} else {
					if (NaviRouteUtils.calcRouteProgress(naviPath.getAllLength(), allPoints, start, end) < preference.getNextConinue()) {
						showRouteResult();
						return;
					}
				}
			} else {
				// Round trips take two phases. The first ends once the end point is in range.
				// After that, the plan completes only when the straight-line distance from the
				// last stop back to the start is within range, which needs at least one stop.
				if (!goBackReached) {
					if (stepHelpers.size() > 0) {
						if (NaviRouteUtils.calcRouteProgress(naviPath.getAllLength(), allPoints, stepHelpers.get(stepHelpers.size() - 1).getCityStaMapInfo().getLatLng(), end) < preference.getNextConinue()) {
							goBackReached = true;
						}
					} else {
						if (NaviRouteUtils.calcRouteProgress(naviPath.getAllLength(), allPoints, start, end) < preference.getNextConinue()) {
							goBackReached = true;
						}
					}
				} else {
					// 已可到达终点，检查能否返回起点
					if (stepHelpers.size() > 0) {
						if (LocationHelper.calculateDistance(stepHelpers.get(stepHelpers.size() - 1).getCityStaMapInfo().getLatLng(), start) < preference.getNextConinue()) {
							showRouteResult();
							return;
						}
					}
				}
			}

			handler.sendEmptyMessageDelayed(4, 200);
		}
	}
	
	/**
	 * Only the first three waypoints get numbered icons. Stop markers carry their MapStepHelper,
	 * so getInfoWindow shows the stop layout with delete and navigate actions for them.
	 */
	public void addRouteMarkers() {
		if (preference.isGoBackFlag()) {
			markerPoints.put(addIconMarker(new LatLng(endPoint.getLatitude(), endPoint.getLongitude()), R.drawable.route_map_endpoint), endPoint);
		}
		
		for (int i = 0; i < wayPoints.size(); i++) {
			LatLng latLng = new LatLng(wayPoints.get(i).getLatitude(), wayPoints.get(i).getLongitude());
			switch (i) {
			case 0:
				markerPoints.put(addIconMarker(latLng, R.drawable.route_map_waypoint1), wayPoints.get(i));
				break;
			case 1:
				markerPoints.put(addIconMarker(latLng, R.drawable.route_map_waypoint2), wayPoints.get(i));
				break;
			case 2:
				markerPoints.put(addIconMarker(latLng, R.drawable.route_map_waypoint3), wayPoints.get(i));
				break;
			default:
				break;
			}
		}
		
		for (int i = 0; i < stepHelpers.size(); i++) {
			CityStaMapInfo item = stepHelpers.get(i).getCityStaMapInfo();
			BitmapDescriptor tmpBitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_select_icon2);
			MarkerOptions optionMarker = new MarkerOptions();
			optionMarker.position(item.getLatLng());
			optionMarker.period(50);
			optionMarker.draggable(false);
			optionMarker.icon(tmpBitmap);
			optionMarker.anchor(0.5f, 1f);
			optionMarker.setInfoWindowOffset(TeldUtils.dp2px(6), 0);
			aMap.addMarker(optionMarker);
			
			aMap.addMarker(optionMarker).setObject(stepHelpers.get(i));
		}
	}
	
	/**
	 * Deferred 200 ms. updateMode is set to -1 because aMap.clear removed every station marker, so
	 * the next refresh must rebuild them all.
	 */
	public void drawRoute(final AMapNaviPath naviPath) {
		if (naviPath != null) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					addRouteMarkers();
					
					routeOverlay.setAMapNaviPath(naviPath);
					routeOverlay.addToMap();
					
					updateMode = -1;
					destroyNavi();
				}
			}, 200);
		}
	}
	
	@Override
	public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
	}

	@Override
	public void onServiceAreaUpdate(AMapServiceAreaInfo[] arg0) {
	}
	@Override
	public void onReCalculateRouteForTrafficJam() {
	}
	@Override
	public void onReCalculateRouteForYaw() {
	}
	@Override
	public void onStartNavi(int arg0) {
	}
	@Override
	public void onTrafficStatusUpdate() {
	}

	@Override
	public void onArriveDestination() {
	}

	View popBg;
	
	/**
	 * Builds the popup once. Its showAtLocation override works out the arrival charge for
	 * pendingHelper each time it is shown.
	 */
	public void showSocPopup() {
		if (popupWindow == null) {
			View popupView = LayoutInflater.from(this).inflate(R.layout.layout_route_contiue_soc, null);
			popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) {
				@Override
				public void showAtLocation(View parent, int gravity, int x, int y) {
					int arrowSoc = 0;
					super.showAtLocation(parent, gravity, x, y);
					
					// Arrival charge uses the straight-line distance from the start, or from the
					// last stop, converted with ×0.001 and taken from that point's charge level.
					// Negative results become 0.
					if (pendingHelper != null) {
						if (stepHelpers.size() <= 0) {
							float distance = LocationHelper.calculateDistance(new LatLng(startPoint.getLatitude(), startPoint.getLongitude()), pendingHelper.getCityStaMapInfo().getLatLng());
							arrowSoc = preference.getCalcuArrowSoc(distance * 0.001f, preference.getStartSocInt());
						} else {
							CityStaMapInfo prev = stepHelpers.get(stepHelpers.size() - 1).getCityStaMapInfo();
							float distance = LocationHelper.calculateDistance(pendingHelper.getCityStaMapInfo().getLatLng(), prev.getLatLng());
							arrowSoc = preference.getCalcuArrowSoc(distance * 0.001f, stepHelpers.get(stepHelpers.size() - 1).getLeaveSoc());
						}
						
						if (arrowSoc < 0) arrowSoc  = 0;
						
						pendingHelper.setArrowSoc(arrowSoc);
						
						((TextView) popupWindow.getContentView().findViewById(R.id.route_mapstep_pop1)).setText(arrowSoc+"");
						((SeekBar) getContentView().findViewById(R.id.route_seekbarseek4)).setMax(100 - arrowSoc);
						((SeekBar) getContentView().findViewById(R.id.route_seekbarseek4)).setProgress(100);
					}

					switch (AppState.skinType) {
					case 1:
						((TextView) popupWindow.getContentView().findViewById(R.id.route_mapstep_pop2)).setTextColor(getResources().getColor(R.color.skin1));
						getContentView().findViewById(R.id.route_mapstep_pop5).setBackgroundResource(R.drawable.skin1_button_standard_selector);
						break;
					case 2:
						((TextView) popupWindow.getContentView().findViewById(R.id.route_mapstep_pop2)).setTextColor(getResources().getColor(R.color.skin2));
						getContentView().findViewById(R.id.route_mapstep_pop5).setBackgroundResource(R.drawable.skin2_button_standard_selector);
						break;
					default:
						break;
					}
					
					// An arrival charge below 5 makes the stop unreachable: the popup closes and
					// planning fails.
					if (arrowSoc < 5) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								dismiss();
								
								destroyNavi();
								teldBaseLayout.hideAll();
								TeldUtils.showCustomToast(RouteManualMapStepActivity.this, "行程规划失败", Toast.LENGTH_SHORT, R.drawable.toast_fail);
							}
						});
					}
				}
			};
		}
		
		final TextView pop1Text = (TextView) popupWindow.getContentView().findViewById(R.id.route_mapstep_pop1);
		final TextView pop2Text = (TextView) popupWindow.getContentView().findViewById(R.id.route_mapstep_pop2);
		final TextView pop3Text = (TextView) popupWindow.getContentView().findViewById(R.id.route_mapstep_pop3);
		SeekBar seekBar = (SeekBar) popupWindow.getContentView().findViewById(R.id.route_seekbarseek4);
		switch (AppState.skinType) {
		case 1:
			seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.route_po_seekbar)); 
			
			break;
		case 2:
			seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.route_po_seekbar_skin2));
			break;
		default:
			break;
		}

		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				pop2Text.setText(pendingHelper.getArrowSoc() + progress + "%");
				pendingHelper.setLeaveSoc(pendingHelper.getArrowSoc() + progress);

				try {
					Integer.parseInt(pop2Text.getText().toString());
				} catch (Exception e) { }
				
				//充电时间
				float chargeHour = 0;
				//充电费用
				float costFee = 0;
				//服务费用
				float serviceFee = 0;
				
				float[] chargeParam = preference.getCalcuCharge2AllTime(preference.getMyCarFactPower(pendingHelper.getCityStaMapInfo()), pendingHelper.getCityStaMapInfo().getMinPriceF(), pendingHelper.getArrowSoc(), pendingHelper.getLeaveSoc());
				chargeHour += chargeParam[0];
				costFee += chargeParam[1];
				serviceFee += chargeParam[2];
				
				String pop3Str = "";
				try {
					// Fast-charge wording depends on the AC or DC fast terminal counts. Unparsable
					// counts leave the prefix empty.
					if (Integer.parseInt(pendingHelper.getCityStaMapInfo().getFastACTerminalNum()) > 0 || Integer.parseInt(pendingHelper.getCityStaMapInfo().getFastDCTerminalNum()) > 0) {
						pop3Str = "此电站支持快充，预计充电";
					} else {
						pop3Str = "此电站不支持快充，预计充电";
					}
				} catch (Exception e) {
					
				}
				int hours = (int) chargeHour;
				int minutes = (int) ((chargeHour - hours) * 60);
				pop3Str += hours>0 ? (hours+"时"+minutes+"分,花费")  : (minutes+"分,花费");
				
				float payAmount = new BigDecimal(costFee).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				pop3Str += payAmount + "元";
				
				pop3Text.setText(pop3Str);
			}
		
		});

		((Button) popupWindow.getContentView().findViewById(R.id.route_mapstep_pop5)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pendingHelper == null) {
					popupWindow.dismiss();
				} else {
					stepHelpers.add(pendingHelper);
					updateTitle();
					
					preference.setNextConinue(pendingHelper.getLeaveSoc());
					
					pendingHelper.getCityStaMapInfo().setArriveSOC(pendingHelper.getArrowSoc() + "");
					pendingHelper.getCityStaMapInfo().setLeaveSOC(pendingHelper.getLeaveSoc() + "");

					Toast.makeText(RouteManualMapStepActivity.this, "添加途径电站成功", Toast.LENGTH_SHORT).show();
					
					needsRoute = true;
					
					popupWindow.dismiss();
					if (selectedMarker != null) selectedMarker.hideInfoWindow();
					
					planRoute(0); // 重新规划路线
				}
			}
		});
	}
	
	@Override
	public void notifyParallelRoad(int arg0) {
	}
	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] arg0) {
	}
	@Override
	public void updateAimlessModeStatistics(AimLessModeStat arg0) {
	}
	@Override
	public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo arg0) {
	}
	@Override
	public void onPlayRing(int arg0) {
	}
	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}
	
	/**
	 * In full-redraw mode it forgets what was shown, so every station in view is treated as new.
	 */
	public void refreshVisibleStations(Projection projection) {
		if (updateMode == -1) {
			shownStations.clear();
		}
		
		collectVisibleStations(projection.getVisibleRegion().latLngBounds);
		
		updateMarkers(projection);
	}
	
	/**
	 * Rebuilds inBoundsStations from scratch using the projection's visible region.
	 */
	public void collectVisibleStations(LatLngBounds bounds) {
		inBoundsStations.clear();
		for (int i = 0; i < stations.size(); i++) {
			CityStaMapInfo item = stations.get(i);
			LatLng centerLatLng = item.getLatLng();
			
			if (bounds.contains(centerLatLng)) {
				inBoundsStations.add(item);
			}
		}
	}

	/**
	 * Removes stale markers on one worker thread and clusters the shown stations on another. The
	 * cluster markers are then redrawn on the main thread.
	 */
	public void updateMarkers(final Projection projection) {
		staleStations.clear();
		staleStations.addAll(shownStations);
		staleStations.removeAll(inBoundsStations);

		// Nothing stale means shown is a subset of in-bounds, and equal sizes then mean the two
		// sets are equal. With the zoom also unchanged, the drawing is skipped and the refresh
		// cycle simply continues.
		if (lastZoom == zoomLevel && staleStations.size() == 0 && shownStations.size() == inBoundsStations.size()) {
			rendering = false;
			updateMode = 1;
			handler.sendEmptyMessage(1);
			return;
		}
		
		lastZoom = zoomLevel;
		
		shownStations.removeAll(staleStations);
		shownStations.addAll(inBoundsStations);
		
		final List<CityStaMapInfo> tmpStation = new ArrayList<CityStaMapInfo>();
		final Set<ClusterBaseInfo> tmpCluster = new HashSet<ClusterBaseInfo>();
		tmpStation.addAll(staleStations);
		
		new Thread() {
			public void run() {
				removeStationMarkers(tmpStation);
			};
		}.start();
		
		tmpCluster.addAll(shownStations);
		new Thread() {
			public void run() {
				if (zoomLevel >= clusterZoom) {
					ClusterHelper.collectAll(tmpCluster);
				} else {
					ClusterHelper.clusterByScreen(projection, tmpCluster, 60);
				}
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						refreshClusters(tmpCluster);
						
						rendering = false;
						updateMode = 1;
						handler.sendEmptyMessage(1);
					}
				});
			};
		}.start();
	}
	
	/**
	 * Runs on a worker thread. Marker removal is posted as message 2, while the station's marker
	 * reference is cleared straight away so it is not reused.
	 */
	private void removeStationMarkers(List<CityStaMapInfo> markerList) {
		for (int i = 0; i < markerList.size(); i++) {
			CityStaMapInfo item = markerList.get(i);
			Marker m = item.getMarker();
			if (m != null) {
				android.os.Message msg = new android.os.Message();
				msg.obj = m;
				msg.what = 2;
				handler.sendMessage(msg);
			}
			item.setMarker(null);
		}
	}
	
	/**
	 * Replaces a cluster's marker: the old one is hidden, removed and its icons recycled. It also
	 * records the member count, which refreshClusters compares next time.
	 */
	private void refreshCluster(ClusterBaseInfo cluster) {
		if (cluster.getMarker() != null) {
			try {
				cluster.getMarker().hideInfoWindow();
				if (selectedMarker != null && selectedMarker.hashCode() == cluster.getMarker().hashCode()) {
					selectedMarker = null;
				}
			} catch (Exception e) {
			}
			cluster.getMarker().setVisible(false);
			cluster.getMarker().remove();
			if (cluster.getMarker().getIcons() != null) {
				for (int i = 0; i < cluster.getMarker().getIcons().size(); i++) {
					try {
						cluster.getMarker().getIcons().get(i).recycle();	// 回收
					} catch (Exception e) {
					}
				}
			}
			cluster.setMarker(null);
		}

		MarkerOptions optionMarker = buildClusterOptions(createClusterIcon(cluster, true), cluster);
		
		Marker tmpMarker = aMap.addMarker(optionMarker);
		tmpMarker.setObject(cluster);
		cluster.setLastPointSize(cluster.getPointCityStaMapList().size());
		
		cluster.setMarker(tmpMarker);
	}

	public void removeMarker(Marker marker) {
		try {
			marker.hideInfoWindow();
			if (selectedMarker != null && selectedMarker.hashCode() == marker.hashCode()) {
				selectedMarker = null;
			}
		} catch (Exception e) {
		}
		marker.setVisible(false);
		marker.remove();

		if (marker.getIcons() != null) {
			for (int i = 0; i < marker.getIcons().size(); i++) {
				if (marker.getIcons().get(i).getBitmap() != null) {
					marker.getIcons().get(i).getBitmap().recycle();
				}
			}
		}
	}
	
	/**
	 * Merged-away clusters lose their markers. In update mode a marker is kept when it is a single
	 * point with a drawn type, or when its member count has not changed. Errors are caught per
	 * cluster so that one failure does not stop the others.
	 */
	public void refreshClusters(Set<ClusterBaseInfo> markerList) {
		for (ClusterBaseInfo cluster : markerList) {
			try {
				if (cluster.isClusterFlag()) {
					// 已被合并到其他聚合点的，移除其自身标记
					Marker m = cluster.getMarker();
					if (m != null) removeMarker(m);
					cluster.setMarker(null);
				} else {
					if (updateMode == 1 && cluster.getMarker() != null && ((cluster.getPointCityStaMapList().size() <= 0 && cluster.getCurMakerType() != -1) || (cluster.getLastPointSize() > 0 && cluster.getLastPointSize() == cluster.getPointCityStaMapList().size()))) {
						// 不用处理
					} else {
						refreshCluster(cluster);
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	// 单点取自身坐标，聚合点取所有点的平均坐标
	public MarkerOptions buildClusterOptions(BitmapDescriptor tmpBitmap, ClusterBaseInfo cluster) {
		// Example: a cluster at (30,120) with members (31,121) and (32,122) averages three points
		// to (31,121). The cluster's own point counts, which is why the divisor is size+1.
		MarkerOptions optionMarker = new MarkerOptions();
		
		LatLng position = null;
		if (cluster.getPointCityStaMapList().size() <= 0) {
			// 1个售电站的情况下
			position = cluster.getLatLng();
			
		} else {
			// 2-N个售电站合并成聚合点的情况下
			double globalLat = 0, globalLng = 0;
			
			ClusterBaseInfo item;
			for (int i = 0; i < cluster.getPointCityStaMapList().size(); i++) {
				item = cluster.getPointCityStaMapList().get(i);
				
				globalLat += item.getLatLng().latitude;
				globalLng += item.getLatLng().longitude;
				
			}
			
			globalLat += cluster.getLatLng().latitude;
			globalLng += cluster.getLatLng().longitude;
			
			position = new LatLng(globalLat / (cluster.getPointCityStaMapList().size() + 1), globalLng / (cluster.getPointCityStaMapList().size() + 1));
		}
		
		optionMarker.position(position);
		optionMarker.title(cluster.getTitle());
		optionMarker.draggable(false);
		optionMarker.icon(tmpBitmap);
		optionMarker.anchor(0.5f, 1f);
		optionMarker.setInfoWindowOffset(TeldUtils.dp2px(6), 0);
		
		return optionMarker;
	}
	
	@Override
	public View getInfoWindow(final Marker marker) {
		if (marker.getObject() == null) return null;
		selectedMarker = marker;

		if (marker.getObject() instanceof MapStepHelper) {
			infoView = getLayoutInflater().inflate(R.layout.layout_route_mapitem1, null);
			
			final MapStepHelper helper = (MapStepHelper) marker.getObject();
			currentStation = helper.getCityStaMapInfo();
			
			infoView.findViewById(R.id.mappop_navilayout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					naviHelper.show(teldBaseLayout, marker.getPosition(),currentStation.getName());
				}
			});

			infoView.findViewById(R.id.mappop_dellayout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					marker.hideInfoWindow();
					confirmRemoveStep(helper);
				}
			});
			
			((TextView) infoView.findViewById(R.id.mappop_titletext)).setText(currentStation.getName());
			
			infoView.findViewById(R.id.mappop_conlayout).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("stationId", currentStation.getId());
					bundle.putString("stationLat", currentStation.getLat() +"");
					bundle.putString("stationLon", currentStation.getLng() +"");
					// Station types containing "个人" open the older details screen; all others open
					// the new one.
					if(!TextUtils.isEmpty(currentStation.getStationType()) && currentStation.getStationType().contains("个人")){
						bundle.putBoolean("isPersonalTerminal", true);
						startNextActivity(bundle, PlantStationDetailsActivity.class);
					} else {
						bundle.putBoolean("isPersonalTerminal", false);
						startNextActivity(bundle, PlantStationDetailsNewActivity.class);
					}
				}
			});
			
			View progressbg = infoView.findViewById(R.id.progresslayout_layoutbg);
			// When stationDetail is for a different station, a spinner is shown and the detail is
			// requested. onStationDetailLoaded then re-opens the window so that this branch's
			// other path can show the rating and idle counts.
			if (stationDetail == null || !TextUtils.equals(stationDetail.getStationId(), currentStation.getId())) {
				infoView.findViewById(R.id.mappop_ratingbar).setVisibility(View.GONE);
				infoView.findViewById(R.id.mappop_statetxt).setVisibility(View.GONE);

				progressbg.setVisibility(View.VISIBLE);
				progressbg.setBackgroundResource(R.drawable.buildloading2);
				final AnimationDrawable frameAnimation = (AnimationDrawable) progressbg.getBackground();
				
				new Handler().postDelayed(new Runnable() {
					public void run() {
						frameAnimation.start();
					}
				}, 200);
				
				// 去查询此电站的详情
				requestStationDetail(currentStation.getId());
			} else {
				progressbg.setVisibility(View.GONE);

				RatingBar bar = (RatingBar) infoView.findViewById(R.id.mappop_ratingbar);
				bar.setVisibility(View.VISIBLE);
				bar.setRating(stationDetail.getScore());
				
				TextView status = (TextView) infoView.findViewById(R.id.mappop_statetxt);
				status.setVisibility(View.VISIBLE);
				status.setText("空闲:快"+stationDetail.getFastTerminalIdleNum()+"/慢"+stationDetail.getSlowTerminalIdleNum());
			}
		} else {
			infoView = getLayoutInflater().inflate(R.layout.layout_route_mapitem2, null);
			currentStation = (CityStaMapInfo) marker.getObject();
			
			infoView.findViewById(R.id.mappop_leftlayout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The candidate takes the search position as its index, which later feeds
					// buildRouteWithWays and confirmRemoveStep.
					pendingHelper = new MapStepHelper(currentStation, nearestStepIndex);
					currentStation.setLeaveSOC("100");
					
					popupWindow.showAtLocation(teldBaseLayout, Gravity.BOTTOM, 0, 0);
				}
			});
			
			((TextView) infoView.findViewById(R.id.mappop_titletext)).setText(currentStation.getName());

			infoView.findViewById(R.id.mappop_conlayout).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("stationId", currentStation.getId());
					bundle.putString("stationLat", currentStation.getLat() +"");
					bundle.putString("stationLon", currentStation.getLng() +"");
					if(!TextUtils.isEmpty(currentStation.getStationType()) && currentStation.getStationType().contains("个人")){
						bundle.putBoolean("isPersonalTerminal", true);
						startNextActivity(bundle, PlantStationDetailsActivity.class);
					} else {
						bundle.putBoolean("isPersonalTerminal", false);
						startNextActivity(bundle, PlantStationDetailsNewActivity.class);
					}
				}
			});
			
			View progressbg = infoView.findViewById(R.id.progresslayout_layoutbg);
			
			if (stationDetail == null || !TextUtils.equals(stationDetail.getStationId(), currentStation.getId())) {
				infoView.findViewById(R.id.mappop_ratingbar).setVisibility(View.GONE);
				infoView.findViewById(R.id.mappop_statetxt).setVisibility(View.GONE);

				progressbg.setVisibility(View.VISIBLE);
				progressbg.setBackgroundResource(R.drawable.buildloading2);
				final AnimationDrawable frameAnimation = (AnimationDrawable) progressbg.getBackground();
				
				// 去查询此电站的详情
				requestStationDetail(currentStation.getId());
			} else {
				progressbg.setVisibility(View.GONE);
				
				RatingBar bar = (RatingBar) infoView.findViewById(R.id.mappop_ratingbar);
				bar.setVisibility(View.VISIBLE);
				bar.setRating(stationDetail.getScore());
				
				TextView status = (TextView) infoView.findViewById(R.id.mappop_statetxt);
				status.setVisibility(View.VISIBLE);
				status.setText("空闲:快"+stationDetail.getFastTerminalIdleNum()+"/慢"+stationDetail.getSlowTerminalIdleNum());
			}
		}
		
		return infoView;
	}
	
	/**
	 * POSTs the user's current location, the station id and coordinate type "gaode"; response flag
	 * 2 sends the result to onStationDetailLoaded.
	 */
	public void requestStationDetail(String stationId) {
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
		setAnimLoadingFailureFlag(false);
		
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-App0304_GetStationDetails");
		webHelper.setMethod(WebMethod.POST);
		webHelper.setNeedSIDFlag(2);

		AMapLocation location = LocationHelper.getCurrentLocation(this);
		List<WebParam> list = new ArrayList<WebParam>();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("lng", location.getLongitude()+"");
		paramsMap.put("lat", location.getLatitude()+"");
		paramsMap.put("stationId", stationId);
		paramsMap.put("coordinateType", "gaode");

		JSONObject jsonObject = new JSONObject();
		jsonObject.putAll(paramsMap);

		list.add(new WebParam("param", jsonObject.toJSONString()));
		
		connWebService(new WebListAsset(this, list, webHelper, 2));//获取 站详情
	}
	
	@Override
	public void callJsonBack(String jsonResult, int flag) {
		switch (flag) {
		case 2:
			onStationDetailLoaded(jsonResult);
			break;
		}
	}
	
	public void onStationDetailLoaded(String jsonResult) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(jsonResult);
		// Only state "1" counts as success. The window is refreshed only if the same station's
		// window is still open.
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			stationDetail = JSONObject.parseObject(baseBean.getData(), PlantStationDetailModel.class);
			
			if (currentStation != null && selectedMarker != null && selectedMarker.isInfoWindowShown() && TextUtils.equals(currentStation.getId(), stationDetail.getStationId())) {
				View progressbg = infoView.findViewById(R.id.progresslayout_layoutbg);
				if (stationDetail != null && TextUtils.equals(stationDetail.getStationId(), currentStation.getId())) {
					progressbg.setVisibility(View.GONE);

					RatingBar bar = (RatingBar) infoView.findViewById(R.id.mappop_ratingbar);
					bar.setVisibility(View.VISIBLE);
					bar.setRating(stationDetail.getScore());
					
					TextView status = (TextView) infoView.findViewById(R.id.mappop_statetxt);
					status.setVisibility(View.VISIBLE);
					status.setText("空闲:快"+stationDetail.getFastTerminalIdleNum()+"/慢"+stationDetail.getSlowTerminalIdleNum());

					// Showing the window again makes the map call getInfoWindow, which now finds a
					// matching stationDetail and draws the loaded values.
					selectedMarker.showInfoWindow();
				}
			}
		}
	}
	
	/**
	 * A marker for a merged cluster shows the member count plus one. Example: 3 members show "4".
	 * Types 0 to 9 pick fixed icons; any other type leaves the result null. The chosen type is
	 * stored so refreshClusters can recognise an already-drawn single station.
	 */
	public BitmapDescriptor createClusterIcon(ClusterBaseInfo cluster, boolean isSingleTag) {
		BitmapDescriptor tmpBitmap = null;
		
		int curType = cluster.getCurType();
		if (isSingleTag && cluster.getPointCityStaMapList().size() > 0) {
			// 2-N合并聚焦图标模式
			curType = -1;
		}
		
		switch (curType) {
		case -1:
			// 2-N合并聚焦图标模式
			View view = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
			view.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_together);
			view.findViewById(R.id.mapTextView).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.mapTextView)).setText((cluster.getPointCityStaMapList().size()+1) + "");
			
			tmpBitmap = BitmapDescriptorFactory.fromBitmap(TeldUtils.viewToBitmap(this, view));
			break;
		case 0:
			// 公共快充
			view = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
			view.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_public_fast_icon);
			
			tmpBitmap = BitmapDescriptorFactory.fromView(view);
			break;
		case 1:
			// 公共慢充
			view = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
			view.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_public_slow_icon);
			
			tmpBitmap = BitmapDescriptorFactory.fromView(view);
			break;
		case 2:
			// 楼宇快充
			view = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
			view.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_building_fast_icon);
			
			tmpBitmap = BitmapDescriptorFactory.fromView(view);
			break;
		case 3:
			// 楼宇慢充
			view = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
			view.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_building_slow_icon);
			
			tmpBitmap = BitmapDescriptorFactory.fromView(view);
			break;
		case 4:
			// 专营快充
			view = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
			view.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_special_fast_icon);
			
			tmpBitmap = BitmapDescriptorFactory.fromView(view);
			break;
		case 5:
			// 专营慢充
			view = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
			view.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_special_slow_icon);
			
			tmpBitmap = BitmapDescriptorFactory.fromView(view);
			break;
		case 6:
			// 个人快充
			view = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
			view.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_person_fast_icon);
			
			tmpBitmap = BitmapDescriptorFactory.fromView(view);
			break;
		case 7:
			// 个人慢充
			view = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
			view.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_person_slow_icon);
			
			tmpBitmap = BitmapDescriptorFactory.fromView(view);
			break;
		case 8:
			view = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
			view.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_connect_fast_icon);
			
			tmpBitmap = BitmapDescriptorFactory.fromView(view);
			break;
		case 9:
			view = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
			view.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_connect_slow_icon);
			
			tmpBitmap = BitmapDescriptorFactory.fromView(view);
			break;
		}
		
		cluster.setCurMakerType(curType);
		
		return tmpBitmap;
	}
}
