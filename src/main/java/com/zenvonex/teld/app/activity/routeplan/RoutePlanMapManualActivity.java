/*
 * Plans a drive between a start and end point passed in the launching intent and lets the user
 * edit up to three waypoints on an AMap map. Every edit calls calculateRoute. That method asks the
 * shared AMapNavi instance for routes, and the answer comes back through onCalculateRouteSuccess
 * or onCalculateRouteFailure. On success, up to two routes go into routeIds and naviPaths.
 * updateRouteInfo then fills the route cards, and highlightRoute draws the routes and emphasises
 * the chosen one. A long press drops a pending marker whose address is filled in by reverse
 * geocoding in onRegeocodeSearched. The marker's info window adds that point, and the window of an
 * existing waypoint marker removes one after a confirm dialog. Waypoints live in two places that
 * must stay in step: the waypoints list and preferenceModel's route-info list, matched to each
 * other by coordinate tolerance.
 */
package com.zenvonex.teld.app.activity.routeplan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.LatLonGePoint;
import com.zenvonex.teld.app.bean.PoiGaoDeItem;
import com.zenvonex.teld.app.bean.RoutePlanPreferenceModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own map info-window adapter, navigation listener and geocode listener, so all map,
 * route and address callbacks arrive on this one activity instance.
 */
public class RoutePlanMapManualActivity extends ActionBarActivity implements View.OnClickListener, AMap.InfoWindowAdapter, AMapNaviListener,GeocodeSearch.OnGeocodeSearchListener{

	private MapView mapView;
	private AMap aMap;
	private AMapNavi mapNavi;
	/**
	 * Pending point from the latest long press. It is replaced on each long press and compared in
	 * getInfoWindow to choose the "add" window. onRegeocodeSearched also reads it to find which
	 * route-info entry to rename.
	 */
	private com.amap.api.maps.model.Marker waypointMarker;
	/**
	 * Marker whose info window was opened by a tap; a quick tap on empty map closes it and clears
	 * this field.
	 */
	private Marker selectedMarker;
	/**
	 * Most recently inflated info window. The add click handler and onRegeocodeSearched write into
	 * this view, so a geocode result lands in whichever window was inflated last.
	 */
	private View infoWindowView;
	private Button storeButton;
	private GeocodeSearch geocodeSearch;
	
	private NaviLatLng startPoint = null;
	private NaviLatLng endPoint = null;
	/**
	 * One-element lists rebuilt on every calculateRoute, because calculateDriveRoute takes lists
	 * of origins and destinations.
	 */
	private ArrayList<NaviLatLng> startPointList = new ArrayList<NaviLatLng>();
	private ArrayList<NaviLatLng> endPointList = new ArrayList<NaviLatLng>();
	private SparseArray<RouteOverLay> routeOverlays = new SparseArray<RouteOverLay>();
	
	/**
	 * One overlay per alternative route; both share the options built in initMap and the icons set
	 * in setupViews.
	 */
	RouteOverLay routeOverlay0 = null;
	RouteOverLay routeOverlay1 = null;
	
	private RoutePlanPreferenceModel preferenceModel;
	/**
	 * Working waypoint list passed to route calculation and to the step screen. Long press refuses
	 * a new point once it holds three entries.
	 */
	private ArrayList<NaviLatLng> waypoints = new ArrayList<NaviLatLng>();
	public  List<NaviLatLng> initialWaypoints = new ArrayList<NaviLatLng>();
    
    /**
     * Maps each drawn waypoint marker to its coordinate, so getInfoWindow can recognise it and the
     * delete handler knows which point to remove.
     */
    public HashMap<com.amap.api.maps.model.Marker,NaviLatLng> waypointMarkers = new HashMap<com.amap.api.maps.model.Marker,NaviLatLng>();
	/**
	 * Route ids for the first and second card; -2 marks an empty slot and is checked as "< 0" in
	 * updateRouteInfo.
	 */
	private int[] routeIds = new int[2];
	public View routeLayout0;
	public View routeLayout1;
	public View routeLayout2;
	/**
	 * Paths matching routeIds slot by slot, read by updateRouteInfo for time and distance and by
	 * highlightRoute for drawing.
	 */
	private AMapNaviPath[] naviPaths = new AMapNaviPath[2];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_routeplanmap_manual);
		
		// initMap must run first: setupViews sets icons on the overlays and listeners on aMap,
		// both created there.
		initMap(savedInstanceState);
		setupViews();
		
		// Any failure of the first planning attempt is swallowed here, so the screen still opens.
		try {
			calculateRoute(0,true);
        } catch (Exception e) {
        } 
		
		// The geocoder is only used from user-driven callbacks (long press, info windows), which
		// come after onCreate returns.
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	public void initMap(Bundle savedInstanceState) {
		mapView = (MapView) findViewById(R.id.bmapsView);
		// MapView needs its lifecycle calls forwarded; onResume, onPause and onDestroy below do
		// the same.
		mapView.onCreate(savedInstanceState);

		aMap = mapView.getMap();

		aMap.getUiSettings().setRotateGesturesEnabled(false);
		aMap.getUiSettings().setTiltGesturesEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		// The second scale call wins, so scale controls end up disabled.
		aMap.getUiSettings().setScaleControlsEnabled(true);
		aMap.getUiSettings().setScaleControlsEnabled(false);
		aMap.getUiSettings().setLogoBottomMargin(-50);
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		aMap.getUiSettings().setTiltGesturesEnabled(false);
		
		// The overlays are bound to the map but get no path until highlightRoute passes one in.
		routeOverlay0 = new RouteOverLay(aMap, null,
				getApplicationContext());
		routeOverlay1 = new RouteOverLay(aMap, null,
				getApplicationContext());
		// Every traffic category uses the same line texture, so traffic state does not change how
		// a planned route is drawn.
		RouteOverlayOptions options = new RouteOverlayOptions();
		
		// 设置路况线路的指示箭头
		options.setArrowOnTrafficRoute(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_arrow));
		// 设置导航路线道路纹理图——正常交通状况路段
		options.setNormalRoute(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
		// 设置导航路线道路纹理图——交通状况未知路段
		options.setUnknownTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
		// 设置导航路线道路纹理图——交通状况较畅通路段
		options.setSmoothTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
		// 设置导航路线道路纹理图——交通状况稍慢路段
		options.setSlowTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
		// 设置导航路线道路纹理图——交通状况比较差路段
		options.setJamTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
		// 设置导航路线道路纹理图——交通状况严重拥堵路段
		options.setVeryJamTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
		routeOverlay0.setRouteOverlayOptions(options);
		routeOverlay1.setRouteOverlayOptions(options);
	}
	
	public void setupViews() {
		// Loads preferenceModel and the points before the round-trip check below reads them.
		loadIntentData();
		
		Bitmap wayPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mappoint_nullcolor);
		Bitmap startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.route_map_startpoint);
		Bitmap endBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.route_map_endpoint);
		Bitmap goBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.route_map_backpoint);
		
		// In round-trip mode the route starts and ends at the start point, and the user's end
		// point becomes the last via point. So the start uses the go-back icon, the overlay's end
		// icon is the plain waypoint icon, and addWaypointMarkers draws the real end point
		// separately.
		if(preferenceModel.isGoBackFlag()){
			routeOverlay0.setStartPointBitmap(goBackBitmap);
			routeOverlay0.setEndPointBitmap(wayPointBitmap);
			routeOverlay1.setStartPointBitmap(goBackBitmap);
			routeOverlay1.setEndPointBitmap(wayPointBitmap);
        }else{
            routeOverlay0.setStartPointBitmap(startBitmap);
            routeOverlay0.setEndPointBitmap(endBitmap);
            routeOverlay1.setStartPointBitmap(startBitmap);
            routeOverlay1.setEndPointBitmap(endBitmap);
        }
		routeOverlay0.setWayPointBitmap(wayPointBitmap);
		routeOverlay1.setWayPointBitmap(wayPointBitmap);
		
		// Toggles a tapped marker's info window and remembers it. Returning true marks the click
		// as handled, so the map's default marker-click behaviour is skipped.
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker poimarker) {
					if (poimarker.isInfoWindowShown()) {
						poimarker.hideInfoWindow();
						selectedMarker = null;
					} else {
						poimarker.showInfoWindow();
						selectedMarker = poimarker;
					}
				return true;
			}
		});
		
		aMap.setInfoWindowAdapter(this);
		
		// Tells a tap from a drag by time: ACTION_DOWN stores the time, and ACTION_UP within 200
		// ms closes open windows. For example, down at 1000 ms and up at 1150 ms gives 150 < 200,
		// a tap; a 500 ms pan leaves windows open. DOWN itself always hides the pending marker's
		// window.
		aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
			private long lastTouchTime;
			
			@Override
			public void onTouch(MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (waypointMarker != null){
						waypointMarker.hideInfoWindow();
					}
					lastTouchTime = System.currentTimeMillis();
					// 手指按下屏幕
					break;
				case MotionEvent.ACTION_UP:
					if(System.currentTimeMillis() - lastTouchTime < 200){
						if(waypointMarker != null){
							waypointMarker.hideInfoWindow();
						}
						if (selectedMarker != null) {
							selectedMarker.hideInfoWindow();
							selectedMarker = null;
						}
					}
					break;
				default:
					break;
				}
				
			}
		});
		
		aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
			
			@Override
			public void onMapLongClick(LatLng latLng) {
				// The three-point cap matches addWaypointMarkers, which has icons for indices 0 to
				// 2 only.
				if(waypoints.size() >= 3){
					Toast.makeText(RoutePlanMapManualActivity.this, "最多设置3个途经点", Toast.LENGTH_SHORT).show();
				}else {
					// Only one pending point exists at a time; a new long press removes the
					// previous marker.
					if(waypointMarker != null){
						waypointMarker.remove();
					}
					waypointMarker = addMarker(latLng,R.drawable.station_map_point);
					
					if (waypointMarker.isInfoWindowShown()) 
						waypointMarker.hideInfoWindow();
					waypointMarker.showInfoWindow();
					
					// Asynchronous lookup; onRegeocodeSearched later writes the address into this
					// marker's window.
					requestAddress(new LatLonPoint(waypointMarker.getPosition().latitude,waypointMarker.getPosition().longitude));
				}
				
			}
		});
		
		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
		findViewById(R.id.stationmap_roadcon).setOnClickListener(this);
		findViewById(R.id.preference_choice_image).setOnClickListener(this);
		// storeButton must be assigned before skinConfig, which sets its background.
		storeButton = (Button)findViewById(R.id.storeBtn);
		routeLayout1 = findViewById(R.id.route_mapauto_layout1);
		routeLayout2 = findViewById(R.id.route_mapauto_layout2);
		routeLayout0 = findViewById(R.id.route_mapauto_layout0);
		routeLayout1.setOnClickListener(this);
		routeLayout2.setOnClickListener(this);
		storeButton.setOnClickListener(this);
		skinConfig();
	}
	
	private void loadIntentData(){
		// Requires extras. getExtras returns null without them, and the next line would throw. A
		// missing coordinate key reads as 0.0, and a missing preference model leaves
		// preferenceModel null for later calls.
		Bundle bundle = getIntent().getExtras();
		
		startPoint = new NaviLatLng(bundle.getDouble("latStartD"),bundle.getDouble("lngStartD"));
		endPoint = new NaviLatLng(bundle.getDouble("latEndD"), bundle.getDouble("lngEndD"));

		preferenceModel = (RoutePlanPreferenceModel) bundle.getSerializable("routePlanPreferenceModel");
		
		// Unchecked cast; an absent key gives null and leaves the waypoint list empty.
		ArrayList<NaviLatLng> wayPointList = (ArrayList<NaviLatLng>)bundle.get("wayPathPoint");
		
		if(wayPointList != null)
			initialWaypoints.addAll(wayPointList);
		
		// waypoints starts as a copy of the incoming points and is edited from then on.
		waypoints.addAll(initialWaypoints);
	}
	
	private Marker addMarker(LatLng latLng,int drawableResource){
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(drawableResource);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.draggable(false);//设置Marker不可拖动
        // Anchors the icon at its bottom centre, so the tip sits on the coordinate.
        markerOptions.anchor(0.5f,1.0f);
        markerOptions.setInfoWindowOffset(TeldUtils.dp2px(6.0f), 0);
        markerOptions.icon(bitmap);
 		
        return aMap.addMarker(markerOptions); 
	}
	
	@Override
	public void onBackPressed() {
		teldBaseLayout.hideAll();
		// Records RoutePlan_ReCalFlag as true and commits it before the activity goes back.
		new PrefStore(RoutePlanMapManualActivity.this).putBoolean("RoutePlan_ReCalFlag",true).commit();
		super.onBackPressed();
	}

	@Override
	public void configActionBar() {
		((TextView)findViewById(R.id.topbar_title)).setText("手动规划");
	}

	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
		
		// Only skins 1 and 2 change the card and button backgrounds; any other value keeps the
		// layout defaults.
		switch (AppState.skinType) {
		case 1:
			findViewById(R.id.route_mapauto_layout1).setBackgroundResource(R.drawable.skin1_routeradius_selector);
			findViewById(R.id.route_mapauto_layout2).setBackgroundResource(R.drawable.skin1_routeradius_selector);
			
			storeButton.setBackgroundResource(R.drawable.skin1_button_standard_selector);
			break;
		case 2:
			findViewById(R.id.route_mapauto_layout2).setBackgroundResource(R.drawable.skin2_routeradius_selector);
			findViewById(R.id.route_mapauto_layout1).setBackgroundResource(R.drawable.skin2_routeradius_selector);
			storeButton.setBackgroundResource(R.drawable.skin2_button_standard_selector);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftbtn:
			onBackPressed();
			break;
		case R.id.preference_choice_image:
            Bundle bundle = new Bundle();
            bundle.putSerializable("routePlanPreferenceModel",preferenceModel);
            // Request code 1001 is shared with the save button; onActivityResult handles both the
            // same way.
            startNextActivityForResult(bundle,RoutePreferenceSettingActivity.class, 1001);
			break;
		case R.id.route_mapauto_layout1:
			if(!routeLayout1.isSelected()){
				// routeIds is always a two-element array, so this guard always passes; empty slots
				// are marked by -2 instead.
				if(routeIds != null && routeIds.length> 0){
					routeLayout1.setSelected(true);
					routeLayout2.setSelected(false);
					TextView routetextIcon1 = (TextView) routeLayout1.findViewById(R.id.route_mapauto_title1);
					TextView routetextIcon2 = (TextView) routeLayout2.findViewById(R.id.route_mapauto_title2);
					routetextIcon1.setSelected(true);
					routetextIcon2.setSelected(false);
					routetextIcon1.setTextColor(getResources().getColor(R.color.white));
					routetextIcon2.setTextColor(getResources().getColor(R.color.textcolor_deep));

					TextView routetime1 = (TextView) routeLayout1.findViewById(R.id.route_mapauto_time1);
					TextView routekilo1 = (TextView) routeLayout1.findViewById(R.id.route_mapauto_kilo1);
					TextView routetime2 = (TextView) routeLayout2.findViewById(R.id.route_mapauto_time2);
					TextView routekilo2 = (TextView) routeLayout2.findViewById(R.id.route_mapauto_kilo2);
					routetime2.setTextColor(getResources().getColor(R.color.textcolor_dark));
					routekilo2.setTextColor(getResources().getColor(R.color.textcolor_light));
					
					switch (AppState.skinType) {
					case 1:
						routetime1.setTextColor(getResources().getColor(R.color.skin1));
						routekilo1.setTextColor(getResources().getColor(R.color.skin1));
						break;
					case 2:
						routetime1.setTextColor(getResources().getColor(R.color.skin2));
						routekilo1.setTextColor(getResources().getColor(R.color.skin2));
						break;
					default:
						break;
					}
					try {
						// Moves emphasis and the navigation route selection to the first route;
						// any error is ignored so the tap cannot crash the screen.
						highlightRoute(false);
					} catch (Throwable e) {
					}
				}
			}
			break;
		case R.id.route_mapauto_layout2:
			if(!routeLayout2.isSelected()){
				if(routeIds != null && routeIds.length > 1){
					routeLayout1.setSelected(false);
					routeLayout2.setSelected(true);
					TextView routetextIcon1 = (TextView) routeLayout1.findViewById(R.id.route_mapauto_title1);
					TextView routetextIcon2 = (TextView) routeLayout2.findViewById(R.id.route_mapauto_title2);
					routetextIcon1.setSelected(false);
					routetextIcon2.setSelected(true);
					routetextIcon1.setTextColor(getResources().getColor(R.color.textcolor_deep));
					routetextIcon2.setTextColor(getResources().getColor(R.color.white));
					
					TextView routetime1 = (TextView) routeLayout1.findViewById(R.id.route_mapauto_time1);
					TextView routekilo1 = (TextView) routeLayout1.findViewById(R.id.route_mapauto_kilo1);
					TextView routetime2 = (TextView) routeLayout2.findViewById(R.id.route_mapauto_time2);
					TextView routekilo2 = (TextView) routeLayout2.findViewById(R.id.route_mapauto_kilo2);
					routetime1.setTextColor(getResources().getColor(R.color.textcolor_dark));
					routekilo1.setTextColor(getResources().getColor(R.color.textcolor_light));
					
					switch (AppState.skinType) {
					case 1:
						routetime2.setTextColor(getResources().getColor(R.color.skin1));
						routekilo2.setTextColor(getResources().getColor(R.color.skin1));
						break;
					case 2:
						routetime2.setTextColor(getResources().getColor(R.color.skin2));
						routekilo2.setTextColor(getResources().getColor(R.color.skin2));
						break;
					default:
						break;
					}
					try {
						// Same as above for the second route.
						highlightRoute(false);
					} catch (Throwable e) {
					}
				}
			}
			break;
		case R.id.stationmap_roadcon:
			// Flips live traffic and mirrors the state on the button's selected flag.
			boolean newState = !aMap.isTrafficEnabled();
			aMap.setTrafficEnabled(newState);
			findViewById(R.id.stationmap_roadcon).setSelected(newState);

			if(newState)
				Toast.makeText(this, "开启实时路况", Toast.LENGTH_SHORT).show();
			else 
				Toast.makeText(this, "关闭实时路况", Toast.LENGTH_SHORT).show();
			break;
		case R.id.storeBtn:
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("wayPathPoint", waypoints);
			// With one route, updateRouteInfo hides routeLayout1 and shows routeLayout0, so a
			// hidden routeLayout1 also means slot 0. Slot 1 is used only when two cards are shown
			// and the second is selected.
			if(routeLayout1.isSelected() || routeLayout1.getVisibility() != View.VISIBLE)
				bundle2.putInt("wayPathPointInt", routeIds[0]);
			else
				bundle2.putInt("wayPathPointInt", routeIds[1]);
			
			bundle2.putDouble("latStartD", startPoint.getLatitude());
			bundle2.putDouble("lngStartD", startPoint.getLongitude());
			bundle2.putDouble("latEndD", endPoint.getLatitude());
			bundle2.putDouble("lngEndD", endPoint.getLongitude());
			bundle2.putSerializable("routePlanPreferenceModel", preferenceModel);
			startNextActivityForResult(bundle2,RouteManualMapStepActivity.class, 1001);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Any RESULT_OK from either child screen replaces preferenceModel. A missing or wrongly
		// typed extra is ignored, and no new route is calculated here.
		case 1001:
            if(resultCode == RESULT_OK){
            	try {
            		RoutePlanPreferenceModel settingModel = (RoutePlanPreferenceModel) data.getExtras().getSerializable("routePlanPreferenceModel");
            		preferenceModel = settingModel;
				} catch (Throwable e) {
				}
            } 
			break;
        default:
			break;
		}
	}
	
	/**
	 * time counts retries when the navigation instance cannot be obtained; dialogFlag shows the
	 * loading text only on the first attempt.
	 */
	private void calculateRoute(final int time,boolean dialogFlag){
		if(mapNavi ==null){
			initNavi();
        }
		// Clearing the slots first means stale ids cannot be used while a new plan is pending.
		routeIds[0] = -2;
		routeIds[1] = -2;
		if(dialogFlag){
			this.setAnimLoadingFlag(true);
			this.setAnimProsgressFlag(true);
			teldBaseLayout.showBuildLoadingText("正在规划中");
		}
		// Retries every 300 ms. Calls with time 0 to 4 schedule the next one, and the call with
		// time 5 gives up (6 > 5), so up to six attempts over about 1.5 s. On giving up it clears
		// loading and shows a failure toast.
		if(mapNavi == null){
			if(time+1 > 5){
				teldBaseLayout.hideAll();
				destroyNavi();
				TeldUtils.showCustomToast(RoutePlanMapManualActivity.this,"行程规划失败",
			            Toast.LENGTH_SHORT,
			            R.drawable.toast_fail);
			}else{
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						calculateRoute(time+1,false);
					}
				}, 300);
			}
		}else{
			startPointList.clear();
			endPointList.clear();
			startPointList.add(startPoint);
			endPointList.add(endPoint);
			try {
				Log.d("test", "已经开始规划中。。。。。");
				// Round trip: both origin and destination are the start point, and the end point
				// is appended after the user's waypoints. For example, waypoints [A, B] give via
				// points [A, B, End], i.e. Start→A→B→End→Start.
				if(preferenceModel.isGoBackFlag()){
					ArrayList<NaviLatLng> goBackList = new ArrayList<NaviLatLng>();
					goBackList.addAll(waypoints);
					goBackList.add(endPoint);
					mapNavi.calculateDriveRoute(startPointList, startPointList, goBackList,preferenceModel.getRouteStrategyInt());
				}else{
					mapNavi.calculateDriveRoute(startPointList, endPointList, waypoints, preferenceModel.getRouteStrategyInt());
				}
        	} catch (Exception e) {
        		try {
        			e.printStackTrace();
        		} catch (Exception e2) {
        			e2.printStackTrace();
        		}
        	}
			
			// The camera frames only start and end, not the waypoints. It moves right away, while
			// the routes arrive later through the listener.
			double xMin = startPoint.getLatitude(); 
    		double xMax = endPoint.getLatitude(); 
    		if(startPoint.getLatitude() > endPoint.getLatitude()){
    			xMin = endPoint.getLatitude();
    			xMax = startPoint.getLatitude();
    		}
    		
    		double yMin = startPoint.getLongitude(); 
    		double yMax = endPoint.getLongitude(); 
    		if(startPoint.getLongitude() > endPoint.getLongitude()){
    			yMin = endPoint.getLongitude();
    			yMax = startPoint.getLongitude();
    		}
    		
    		// Pads the box by 0.3 degrees on every side; for example, latitudes 39.9 and 40.1 give
    		// a box from 39.6 to 40.4.
    		LatLng southwest = new LatLng(xMin-0.3,yMin-0.3);
    		LatLng northeast = new LatLng(xMax+0.3, yMax+0.3);
    		LatLngBounds bounds = new LatLngBounds(southwest,northeast);
    		CameraUpdate change = CameraUpdateFactory.newLatLngBounds(bounds, -15);
            aMap.moveCamera(change);
		}
	}
	
	/**
	 * Empty AMapNaviListener callbacks kept to satisfy the interface; only the route-calculation
	 * callbacks act here.
	 */
	@Override
	public void onArriveDestination() {
	}

	@Override
	public void onArrivedWayPoint(int wayID) {
	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
		// Clears the loading UI and reports failure; previous routes and markers stay on the map.
		teldBaseLayout.hideAll();
		TeldUtils.showCustomToast(RoutePlanMapManualActivity.this, "行程规划失败", Toast.LENGTH_SHORT, R.drawable.toast_fail);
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
	public void onLocationChange(AMapNaviLocation arg0) {

	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo arg0) {
	}

	@Override
	public void updateCameraInfo(AMapNaviCameraInfo[] arg0) {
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
	public void onResume() {
		super.onResume();
		// If RETURN_MYTRIPLIST is set, the activity goes straight back and the map view is not
		// resumed.
		if(new PrefStore(this).getBoolean("RETURN_MYTRIPLIST", false)){
			onBackPressed();
		}else{
			mapView.onResume();
		}
	}

	private void initNavi(){
		try {
			// Registers this activity as listener, so route results arrive in
			// onCalculateRouteSuccess. A failure leaves mapNavi null, which calculateRoute handles
			// by retrying.
			mapNavi = AMapNavi.getInstance(getApplicationContext());
			mapNavi.addAMapNaviListener(this);
		} catch (Exception e) {
		}
	}

	private void destroyNavi(){
		if(mapNavi != null){
			try {
				// Pauses, destroys and unregisters, then always clears the field, so the next use
				// obtains the instance again through initNavi.
				mapNavi.pauseNavi();
				mapNavi.destroy();
				mapNavi.removeAMapNaviListener(this);
			} catch (Throwable e) {
			}
			mapNavi = null;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Hides the loading layer after finishing, whichever path led here.
		teldBaseLayout.hideAll();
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
		// Releases navigation before the map view is destroyed.
		destroyNavi();
		try {
			mapView.onDestroy();
		} catch (Exception e) {
		}
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo arg0) {
		
	}

	@Override
	public void OnUpdateTrafficFacility(TrafficFacilityInfo arg0) {
		
	}

	@Override
	public void OnUpdateTrafficFacility(
			AMapNaviTrafficFacilityInfo arg0) {
		
	}

	@Override
	public void showCross(AMapNaviCross arg0) {
		
	}

	@Override
	public void hideCross() {
		
	}

	@Override
	public void showLaneInfo(AMapLaneInfo[] arg0, byte[] arg1, byte[] arg2) {
		
	}

	@Override
	public void hideLaneInfo() {
		
	}

	@Override
	public void onCalculateRouteSuccess(int[] routeids) {
        // Both slots are reset, so a single-route result cannot keep a second id from an earlier
        // plan.
        routeIds[0] = -2;
		routeIds[1] = -2;
		naviPaths[0] = null;
		naviPaths[1] = null;
		storeButton.setVisibility(View.VISIBLE);
		// One route fills slot 0 and preselects the first card. Otherwise only the first two ids
		// are used, and any extra route is ignored.
		if(routeids.length == 1){
			routeIds[0] = routeids[0];
			routeIds[1] = -2;
			naviPaths[0] = mapNavi.getNaviPaths().get(routeIds[0]);
			routeLayout1.setSelected(true);
		}else{
			routeLayout1.setSelected(false);
			routeLayout2.setSelected(false);
			routeIds[0] = routeids[0];
			routeIds[1] = routeids[1];
			naviPaths[0] = mapNavi.getNaviPaths().get(routeIds[0]);
			naviPaths[1] = mapNavi.getNaviPaths().get(routeIds[1]);
		}
		teldBaseLayout.hideLoading();
		// Clearing removes every marker and overlay, including the pending long-press marker,
		// before waypoint markers are redrawn. updateRouteInfo must run before highlightRoute
		// because highlightRoute reads the card visibility and selection it sets.
		aMap.clear();
		addWaypointMarkers();
		updateRouteInfo();
		highlightRoute(true);
	}
	
	private void updateRouteInfo(){
		TextView timeHint = (TextView) routeLayout0.findViewById(R.id.route_mapauto_time0);
		TextView routetextIcon1 = (TextView) routeLayout1.findViewById(R.id.route_mapauto_title1);
		TextView routetime1 = (TextView) routeLayout1.findViewById(R.id.route_mapauto_time1);
		TextView routekilo1 = (TextView) routeLayout1.findViewById(R.id.route_mapauto_kilo1);
		TextView routetextIcon2 = (TextView) routeLayout2.findViewById(R.id.route_mapauto_title2);
		TextView routetime2 = (TextView) routeLayout2.findViewById(R.id.route_mapauto_time2);
		TextView routekilo2 = (TextView) routeLayout2.findViewById(R.id.route_mapauto_kilo2);
		
		routetime2.setTextColor(getResources().getColor(R.color.textcolor_dark));
		routekilo2.setTextColor(getResources().getColor(R.color.textcolor_light));
		
		switch (AppState.skinType) {
		case 1:
			routetextIcon1.setBackgroundResource(R.drawable.skin1_routetext_selector);
			routetextIcon2.setBackgroundResource(R.drawable.skin1_routetext_selector);
			routetime1.setTextColor(getResources().getColor(R.color.skin1));
			routekilo1.setTextColor(getResources().getColor(R.color.skin1));
			break;
		case 2:
			routetextIcon1.setBackgroundResource(R.drawable.skin2_routetext_selector);
			routetextIcon2.setBackgroundResource(R.drawable.skin2_routetext_selector);
			
			routetime1.setTextColor(getResources().getColor(R.color.skin2));
			routekilo1.setTextColor(getResources().getColor(R.color.skin2));
			break;
		default:
			break;
		}
		
		// All cards are hidden first and then only the set that fits the result count is shown.
		routeLayout1.setVisibility(View.GONE);
		routeLayout2.setVisibility(View.GONE);
		routeLayout0.setVisibility(View.GONE);
		// No route in slot 0 means there is nothing to summarise, so the time hint is hidden.
		if(routeIds[0] < 0){
			timeHint.setVisibility(View.GONE);
		}else{
			timeHint.setVisibility(View.VISIBLE);
			// Single route: an 80 dp drawer with one card. Two routes: a 100 dp drawer with both
			// cards and the first preselected.
			if(routeIds[1] < 0){
				((RelativeLayout)findViewById(R.id.drawer_topcon)).getLayoutParams().height = TeldUtils.dp2px(80.0f);
				routeLayout0.setVisibility(View.VISIBLE);
				AMapNaviPath curNaviPath = naviPaths[0];
				timeHint.setText("行驶"+TeldAppUtils.formatDuration(curNaviPath.getAllTime())+"  "+TeldAppUtils.formatDistance(curNaviPath.getAllLength()));
            }else{
            	((RelativeLayout)findViewById(R.id.drawer_topcon)).getLayoutParams().height = TeldUtils.dp2px(100.0f);
				
				routeLayout0.setVisibility(View.GONE);
				routeLayout1.setSelected(true);
            	routetextIcon1.setSelected(true);
            	routetextIcon1.setTextColor(getResources().getColor(R.color.white));
            	routetextIcon2.setSelected(false);
            	routetextIcon2.setTextColor(getResources().getColor(R.color.textcolor_light));
            	
            	routeLayout1.setVisibility(View.VISIBLE);
        		routeLayout2.setVisibility(View.VISIBLE);
        		AMapNaviPath curNaviPath = naviPaths[0];
        		routetextIcon1.setText(curNaviPath.getLabels());
        		routetime1.setText("行驶"+TeldAppUtils.formatDuration(curNaviPath.getAllTime()));
        		routekilo1.setText(TeldAppUtils.formatDistance(curNaviPath.getAllLength()));
        		
        		AMapNaviPath curNaviPath2 = naviPaths[1];
        		routetextIcon2.setText(curNaviPath2.getLabels());
        		routetime2.setText("行驶"+TeldAppUtils.formatDuration(curNaviPath2.getAllTime()));
        		routekilo2.setText(TeldAppUtils.formatDistance(curNaviPath2.getAllLength()));
            }
		}
	}
	
	public void addWaypointMarkers(){
		// In round trip the real end point is a via point, so it is drawn here with the end icon
		// and registered like a waypoint.
		if(preferenceModel.isGoBackFlag()){
			waypointMarkers.put(addMarker(new LatLng(endPoint.getLatitude(), endPoint.getLongitude()),R.drawable.route_map_endpoint), endPoint);
		}
		// Icons follow list order, so after a removal the remaining points renumber. Indices past
		// 2 get no marker.
		for(int i=0;i<waypoints.size();i++){
			LatLng latLng = new LatLng(waypoints.get(i).getLatitude(),waypoints.get(i).getLongitude());
    		switch(i){
    			case 0:
    				waypointMarkers.put(addMarker(latLng,R.drawable.route_map_waypoint1), waypoints.get(i));
    				break;
    			case 1:
    				waypointMarkers.put(addMarker(latLng,R.drawable.route_map_waypoint2), waypoints.get(i));
    				break;
    			case 2:
    				waypointMarkers.put(addMarker(latLng,R.drawable.route_map_waypoint3), waypoints.get(i));
    				break;
    			default:
    				break;
    		}
    	}
	}
	
	public void highlightRoute(boolean isFromForPlan){
		// true means fresh plan results: both paths are drawn dimmed at the same z-index. A 100 ms
		// delayed task then raises the chosen one, selects it in navigation and releases the
		// navigation instance.
		if(isFromForPlan){
			for (int i = 0; i < routeIds.length; i++) {
				AMapNaviPath curNaviPath = naviPaths[i];
				if (i == 0) {
					RouteOverLay routeOverLay = routeOverlay0;
					routeOverLay.setZindex(1);
					routeOverLay.setAMapNaviPath(curNaviPath);
					routeOverLay.addToMap();
					routeOverLay.setTransparency(0.4f);
				} else if (i == 1) {
					// A hidden first card means a single route, so the second overlay is not
					// drawn.
					if(routeLayout1.getVisibility() != View.VISIBLE){
						break;
					}
					RouteOverLay routeOverLay = routeOverlay1;
					routeOverLay.setZindex(1);
					routeOverLay.setAMapNaviPath(curNaviPath);
					routeOverLay.addToMap();
					routeOverLay.setTransparency(0.4f);
				}
			}
		
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The instance may have been released by an earlier plan or a route switch, so
					// it is fetched again before selecting.
					if(mapNavi==null)
						initNavi();
					if (routeLayout1.isSelected()) {
						routeOverlay0.setTransparency(1f);
						routeOverlay0.setZindex(2);
						if(mapNavi!=null)
							mapNavi.selectRouteId(routeIds[0]);
					} else {
						routeOverlay1.setTransparency(1f);
						routeOverlay1.setZindex(2);
						if(mapNavi!=null)
							mapNavi.selectRouteId(routeIds[1]);
					}
					// Navigation is released after every plan; the route-switch branch below
					// re-obtains it when needed.
					destroyNavi();
				}
			}, 100);
			teldBaseLayout.hideAll();
		}else{
			if(mapNavi==null)
				initNavi();
			// Route switch: the chosen overlay gets 1f and z-index 2, the other 0.4f and z-index
			// 1. The single-route case, with the first card hidden, always counts as slot 0.
			if(routeLayout1.isSelected() || routeLayout1.getVisibility() != View.VISIBLE){
				routeOverlay0.setTransparency(1f);
				routeOverlay0.setZindex(2);
				routeOverlay1.setTransparency(0.4f);
				routeOverlay1.setZindex(1);
				if(mapNavi!=null)
					mapNavi.selectRouteId(routeIds[0]);
			}else{
				routeOverlay0.setTransparency(0.4f);
				routeOverlay0.setZindex(1);
				routeOverlay1.setTransparency(1f);
				routeOverlay1.setZindex(2);
				if(mapNavi!=null)
					mapNavi.selectRouteId(routeIds[1]);
			}
		}
	}

	@Override
	public void notifyParallelRoad(int arg0) {
		
	}

	@Override
	public void OnUpdateTrafficFacility(
			AMapNaviTrafficFacilityInfo[] arg0) {
		
	}

	@Override
	public void updateAimlessModeStatistics(AimLessModeStat arg0) {
		
	}

	@Override
	public void updateAimlessModeCongestionInfo(
			AimLessModeCongestionInfo arg0) {
		
	}

	@Override
	public void onPlayRing(int arg0) {
		
	}

	@Override
	public View getInfoContents(Marker poimarker) {
		// Returning null here leaves getInfoWindow to supply the whole window.
		return null;
	}

	@Override
	public View getInfoWindow(final Marker poimarker) {
		
		View view = null;
		// Pending long-press point: the window offers "add". Markers registered in waypointMarkers
		// get "delete". Any other marker gets null here.
		if (waypointMarker!=null&&poimarker.hashCode() == waypointMarker.hashCode()) {
			view = getLayoutInflater().inflate(R.layout.layout_mappop_waypoint,null);
        	infoWindowView = view;
        	view.findViewById(R.id.mappop_waypointbtn).setBackgroundResource(R.drawable.route_addmappoint);
        	view.findViewById(R.id.mappop_waypointlayout).setBackgroundResource(R.drawable.shape_bg_blueright);
        	view.findViewById(R.id.mappop_waypointlayout).setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Title and snippet are read from infoWindowView, the last inflated window,
					// which onRegeocodeSearched filled in.
					TextView pTitle =(TextView)infoWindowView.findViewById(R.id.mappop_waypointtext);
					PoiGaoDeItem mapPiont = new PoiGaoDeItem();
					mapPiont.setTitle(pTitle.getText().toString());
					mapPiont.setSnippet(((TextView)infoWindowView.findViewById(R.id.mappop_waypointsniptitle)).getText().toString());
					mapPiont.getLatLonPoint().setLatitude(poimarker.getPosition().latitude);
					mapPiont.getLatLonPoint().setLongitude(poimarker.getPosition().longitude);
					
					// Inserts before the last entry, so it stays last. For example, [Start, End]
					// becomes [Start, New, End]; an empty list just gets the point.
					if(preferenceModel.getCurRouteInfoAllList().size() <= 0)
						preferenceModel.getCurRouteInfoAllList().add(mapPiont);
					else
						preferenceModel.getCurRouteInfoAllList().add(preferenceModel.getCurRouteInfoAllList().size()-1,mapPiont);
					
					waypoints.add(new NaviLatLng(poimarker.getPosition().latitude, poimarker.getPosition().longitude));
					
					Toast.makeText(RoutePlanMapManualActivity.this, "添加路径点成功", Toast.LENGTH_SHORT).show();
					// Recalculating clears the map, so the pending marker disappears once the new
					// route arrives.
					calculateRoute(0,true);
				}
			});
		}else if(waypointMarkers.containsKey(poimarker)){
			view = getLayoutInflater().inflate(R.layout.layout_mappop_waypoint,null);
			
			PoiGaoDeItem piont = null;
			// Finds the stored entry within 0.02 degrees (about 2 km of latitude); with no match
			// the title is fetched by reverse geocoding.
			for(int i =0;i<preferenceModel.getCurRouteInfoAllList().size();i++){
				if(Math.abs(preferenceModel.getCurRouteInfoAllList().get(i).getLatLonPoint().getLatitude() - poimarker.getPosition().latitude) < 0.02 && Math.abs(preferenceModel.getCurRouteInfoAllList().get(i).getLatLonPoint().getLongitude() - poimarker.getPosition().longitude) < 0.02){
					piont = preferenceModel.getCurRouteInfoAllList().get(i);
					break;
				}
			}
        	infoWindowView = view;
        	if(piont != null)
        		((TextView)infoWindowView.findViewById(R.id.mappop_waypointtext)).setText(piont.getTitle());
        	else
        		requestAddress(new LatLonPoint(poimarker.getPosition().latitude,poimarker.getPosition().longitude));
			view.findViewById(R.id.mappop_waypointbtn).setBackgroundResource(R.drawable.route_delmappoint);
			view.findViewById(R.id.mappop_waypointlayout).setBackgroundResource(R.drawable.shape_bg_red2right);
			view.findViewById(R.id.mappop_waypointlayout).setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click resolves the coordinate through the marker map, so the dialog
					// removes that exact stored point.
					confirmRemoveWaypoint(waypointMarkers.get(poimarker));
				}
			});
		}
		
		return view;
	}
	
	private void confirmRemoveWaypoint(final NaviLatLng waypoint){
		final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("确定","取消");
        dialog.setDescription("删除途经点后，需要重新规划充电线路，确定删除吗？");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() { 
				dialog.dismiss();
				// The preference entry is matched separately by 0.001 degrees (about 111 m of
				// latitude), and only the first match is removed.
				waypoints.remove(waypoint);
				for(int i = 0;i<preferenceModel.getCurRouteInfoAllList().size();i++){
					LatLonGePoint point = preferenceModel.getCurRouteInfoAllList().get(i).getLatLonPoint();
					if(Math.abs(waypoint.getLatitude() - point.getLatitude()) < 0.001 && Math.abs(waypoint.getLongitude() - point.getLongitude()) < 0.001){
						preferenceModel.getCurRouteInfoAllList().remove(i);
						break;
					}
				}
				// Recalculating redraws routes and markers from the updated waypoints.
				calculateRoute(0,true);
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		
        dialog.show();
	}
	
	
	/**
	 * 响应逆地理编码
	 * @param latLonPoint
	 */
    protected void requestAddress(LatLonPoint latLonPoint) {
        // 位置点，最大范围，结果是GCJ-02
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500,"autonavi");
        // Asynchronous; the result arrives in onRegeocodeSearched on this activity.
        geocodeSearch.getFromLocationAsyn(query);  
    }

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
		
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 1000) {//返回正常值时
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				// 逆地理编码的结果
				List<PoiItem> pList = result.getRegeocodeAddress().getPois();
				// Title is city, street and house number joined with no separators. A null
				// street-number object throws, and the outer catch drops the whole update.
				String title = result.getRegeocodeAddress().getCity()+result.getRegeocodeAddress().getStreetNumber().getStreet()+result.getRegeocodeAddress().getStreetNumber().getNumber();
				try {
					// Writes into the latest inflated window; without POIs the snippet is left
					// unchanged.
					TextView poiSnippet = (TextView)infoWindowView.findViewById(R.id.mappop_waypointsniptitle);
					try {
						poiSnippet.setText(pList.get(0).getSnippet());
					} catch (Exception e) {
					}
					final TextView poiTitle = (TextView)infoWindowView.findViewById(R.id.mappop_waypointtext);
					
					// Delayed 200 ms so the title set below has been laid out. The popup width is
					// then the title's measured width plus 75 dp.
					Handler handler = new Handler();
					 handler.postDelayed(new Runnable() {
					 @Override
					 public void run() {
						 infoWindowView.findViewById(R.id.mappop_conlayout).setBackgroundResource(R.drawable.map_popbg);
			  				infoWindowView.findViewById(R.id.mappop_conlayout).getLayoutParams().width = poiTitle.getWidth()+TeldUtils.dp2px(75.0f);
			  				((RelativeLayout.LayoutParams)(infoWindowView.findViewById(R.id.mappop_waypointlayout)).getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					 }
					 },200);
					
					// Renames the first stored entry within 0.001 degrees of the pending marker.
					// This reads the pending marker even when the lookup came from a delete
					// window.
					for(int i = 0;i<preferenceModel.getCurRouteInfoAllList().size();i++){
						LatLonGePoint point = preferenceModel.getCurRouteInfoAllList().get(i).getLatLonPoint();
						if(Math.abs(waypointMarker.getPosition().latitude - point.getLatitude()) < 0.001 && Math.abs(waypointMarker.getPosition().longitude - point.getLongitude()) < 0.001){
							preferenceModel.getCurRouteInfoAllList().get(i).setTitle(title);
							break;
						}
					}
					
					// An empty or blank address falls back to a fixed label.
					if(TextUtils.isEmpty(title.trim()))
						title = "地图选点";
					// Titles of three or fewer characters get five spaces before and four after;
					// for example, a two-character title becomes eleven characters, which widens
					// the popup.
					if(title.length()<=3)
						title = "     "+title+"    ";
					poiTitle.setText(title);
				} catch (Exception e) {
				}

			}
		}
	}
}
