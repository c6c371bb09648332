/*
 * Shows one planned charging trip on an AMap map. It rebuilds the drive route from the start, end
 * and via points in the launching Intent, draws it, places waypoint and charging-station markers,
 * and fills a pull-up drawer with per-station and total charging time, cost and energy. Data flows
 * from loadRouteFromIntent through calculateRouteWithRetry to the navigation engine. Its
 * onCalculateRouteSuccess callback draws the route, runs the segment calculator and then
 * computeChargeSummary, whose totals later feed buildSubmitInfo when the trip is saved. Camera
 * moves queue map projections that uiHandler processes one at a time, clustering the stations on
 * worker threads and creating or removing markers on the main thread. Buttons and dialogs either
 * save or delete the trip through web requests, whose replies return in callJsonBack keyed by a
 * numeric flag, or hand off to other planning screens.
 */
package com.zenvonex.teld.app.activity.routeplan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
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
import com.amap.api.navi.model.AMapNaviGuide;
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
import com.zenvonex.teld.app.bean.PoiGaoDeItem;
import com.zenvonex.teld.app.bean.RoutePlanPreferenceModel;
import com.zenvonex.teld.app.entity.ClusterBaseInfo;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.ClusterHelper;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.NaviPopup;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.TeldNaviPathView;
import com.zenvonex.teld.app.widget.drawer.DrawerUpLayout;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Activity that hosts the map and the custom info-window adapter for station markers. It also
 * listens to the navigation engine, but only for route calculation, and tracks through the drawer
 * drag listener whether the route detail drawer is open.
 */
public class RouteMapPathDetailActivity extends ActionBarActivity implements View.OnClickListener, AMap.InfoWindowAdapter, AMapNaviListener, DrawerUpLayout.DragOffsetListener {

    /**
     * Map view whose lifecycle calls (onCreate, onResume, onPause, onDestroy) are forwarded from
     * the matching activity callbacks; aMap is the map taken from it in onCreate.
     */
    private MapView mapView;
    private AMap aMap;
    /**
     * Navigation chooser popup, created 420 ms after onCreate. The start-navigation buttons and
     * the station info windows call it, so it is null until that delay has run.
     */
    public NaviPopup navPopupHelper;

    private Button storeButton;
    private Button naviButton;
    /**
     * Background view handed to NaviPopup; it is hidden just before the popup helper is built.
     */
    View popBg;

    //请求的参数
    private NaviLatLng startPoint = null;
    /**
     * Start and end coordinates read from the Intent. They frame the first camera position, feed
     * the route calculation and are passed on to the replanning screens.
     */
    private NaviLatLng endPoint = null;
    /**
     * Single-element lists rebuilt before each calculation, because calculateDriveRoute takes
     * lists of start and end points.
     */
    private ArrayList<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
    private ArrayList<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
    /**
     * 保存当前算好的路线
     */
    AMapNaviPath currentPath;
    /**
     * 选中的路线序号
     */
    private int selectedPathIndex = 0;


    /**
     * Guide steps taken from the engine on success, before drawRoute destroys the engine. They are
     * later handed to the segment calculator and the path view.
     */
    private List<AMapNaviGuide> naviGuides;
    /**
     * Charging stations on this trip, in the order their ids arrive in the Intent.
     * computeChargeSummary writes charge time, money, energy and arrive SOC back onto these same
     * objects.
     */
    private List<CityStaMapInfo> stations = new ArrayList<CityStaMapInfo>();

    /**
     * Overlay that draws the calculated path. setupMap builds it with one line bitmap for every
     * traffic state, so the route looks the same whatever the traffic.
     */
    private RouteOverLay routeOverlay;

    /**
     * Navigation engine, non-null only between initNavi and destroyNavi. destroyNavi runs after
     * the route is drawn, on failure, on timeout and in onDestroy.
     */
    private AMapNavi aMapNavi;

    //是否是手动规划进来的
    private boolean isManualRoute;
    /**
     * Trip id sent by requestDeleteTrip; it is empty when the Intent carries none.
     */
    private String pathId;
    /**
     * User via points. Up to three of them get numbered markers, and the list is passed on when
     * replanning.
     */
    private ArrayList<NaviLatLng> wayPoints = new ArrayList<NaviLatLng>();
    /**
     * Every via point given to the engine, station points included; its indexes line up with
     * chargeCalc.specialStepDistances in computeChargeSummary and buildSubmitInfo.
     */
    public ArrayList<NaviLatLng> allPathPoints = new ArrayList<NaviLatLng>();
    /**
     * Route preferences and the trip's POI list. It must be present in the Intent, because
     * setupMap reads it right after loading and every button handler dereferences it.
     */
    private RoutePlanPreferenceModel preferenceModel;

    /**
     * Builds per-segment distances in metres (specialStepDistances) and the total traffic-light
     * count. It must run before computeChargeSummary and buildSubmitInfo read these values.
     */
    RouteNaviModelBuilder chargeCalc = new RouteNaviModelBuilder();
    /**
     * Last station detail received. getInfoWindow reuses it only when its station id matches the
     * tapped station; otherwise a new request is made.
     */
    private PlantStationDetailModel stationDetail;
    /**
     * View of the most recently built info window; onStationDetailResult fills its rating and idle
     * counts when the reply arrives.
     */
    private View infoWindowView;
    private CityStaMapInfo selectedStation;
    /**
     * Marker whose info window was last built. It is cleared when that marker is removed or when a
     * quick map tap closes its window.
     */
    private Marker selectedMarker;
    private Marker lastClickedMarker;
    private PopupWindow popupWindow;

    /**
     * At or above this zoom, stations are collected without screen clustering; below it,
     * ClusterHelper groups them by screen position.
     */
    private final float clusterZoom = 13.66f;
    /**
     * Stations inside the current visible region, rebuilt on every projection pass.
     */
    private Set<CityStaMapInfo> visibleStations = new HashSet<>();
    /**
     * Stations that currently own a marker slot; after a changed pass it equals visibleStations.
     */
    private Set<CityStaMapInfo> shownStations = new HashSet<>();
    /**
     * Scratch set of stations shown before this pass but no longer visible; their markers get
     * removed.
     */
    private Set<CityStaMapInfo> staleStations = new HashSet<>();
    /**
     * Projections queued by camera-change callbacks; the handler processes the first one and
     * clears the rest.
     */
    private List<Projection> pendingProjections = new ArrayList<>();
    /**
     * True while a cluster pass runs; message 0 starts a new pass only when this is false.
     */
    private boolean isUpdating = false;
    /**
     * -1 means the next pass must treat every station as new, so shownStations is cleared. 1 means
     * a marker set exists and unchanged items can be skipped.
     */
    private int clusterState = -1;
    /**
     * Tick count of the route-calculation watchdog; -1 disables it and 0 arms it.
     */
    private int calcTimeoutCounter = -1;
    /**
     * Zoom from the last finished camera change; this initial value applies only until the first
     * camera callback.
     */
    private float currentZoom = 4.18f;
    /**
     * Zoom used by the previous cluster pass; comparing it with currentZoom separates a pure pan
     * from a zoom.
     */
    private float lastZoom = 0;

    /**
     * Main-thread message loop. Message 0 means a camera move finished, 1 processes a queued
     * projection, 2 removes a marker sent from a worker thread, and 31 is a route-calculation
     * timeout tick. Worker threads post markers here instead of touching them directly.
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Skipped while a pass is running; that pass sends message 1 itself when it
                    // finishes, which then picks up the queued projection.
                    if (!isUpdating) {
                        sendEmptyMessage(1);
                    }
                    break;
                case 1:
                    // Nothing to cluster without stations. With no queued projection, the message
                    // simply ends the update chain.
                    if (stations.size() > 0 && pendingProjections.size() > 0) {
                        try {
                            isUpdating = true;
                            // The oldest queued projection is taken and the others are discarded,
                            // so one pass covers them all.
                            Projection projection = pendingProjections.get(0);
                            pendingProjections.clear();
                            onProjectionChanged(projection);
                        } catch (Exception e) {
                            // On an exception, the queue and the busy flag are reset so later
                            // camera moves can start a new pass.
                            pendingProjections.clear();
                            isUpdating = false;
                        }
                    }
                    break;
                case 2:
                    // Marker sent by removeStationMarkers from its worker thread.
                    Marker hMarker = (Marker) msg.obj;
                    try {
                        hMarker.hideInfoWindow();
                        // The selection is dropped if it points at the marker being removed, so a
                        // later map tap does not act on a removed marker.
                        if (selectedMarker != null && selectedMarker.hashCode() == hMarker.hashCode()) {
                            selectedMarker = null;
                        }
                    } catch (Exception e) {
                    }
                    hMarker.setVisible(false);
                    hMarker.remove();
                    // The icon bitmaps are recycled once the marker is off the map.
                    if (hMarker.getIcons() != null) {
                        for (int index = 0; index < hMarker.getIcons().size(); index++) {
                            if (hMarker.getIcons().get(index).getBitmap() != null) {
                                hMarker.getIcons().get(index).getBitmap().recycle();
                            }
                        }
                    }
                    break;
                case 31:
                    // 算路超时后，关闭加载并显示提示信息
                    if (calcTimeoutCounter != -1) {
                        calcTimeoutCounter++;
                        // Each tick adds one and re-posts after 5 s. The first tick runs at once
                        // (0 becomes 1), so the counter reaches 40 after 39 delays, about 195 s,
                        // and then the calculation is abandoned.
                        if (calcTimeoutCounter < 40) {
                            sendEmptyMessageDelayed(31, 5000);
                        } else {
                            calcTimeoutCounter = -1;
                            // The timeout path mirrors onCalculateRouteFailure: it hides the
                            // loading overlay, releases the engine and shows the failure toast.
                            teldBaseLayout.hideLoading();
                            destroyNavi();
                            TeldUtils.showCustomToast(RouteMapPathDetailActivity.this, "行程规划失败", Toast.LENGTH_SHORT,
                                    R.drawable.toast_fail);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent window format, set before the content view that holds the map.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_route_planpathdetails);
        // Loading animations are on for the calculation phase; requestStationDetail later switches
        // them off.
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        // The loading overlay stays up until drawRoute, a failure path, or the invalid-station
        // branch in setupMap hides it.
        teldBaseLayout.showBuildLoadingText("正在规划中");
        mapView = (MapView) findViewById(R.id.bmapsView);

        // The map view must receive onCreate with the saved state before getMap is called.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        storeButton = (Button) findViewById(R.id.storeBtn);
        naviButton = (Button) findViewById(R.id.startnaviBtn);
        popBg = findViewById(R.id.popbg);

        // Rotation and tilt gestures are off, so bearing and tilt stay at 0, the same values
        // moveCameraTo sets.
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);

        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setLogoBottomMargin(-50);

        // Map setup is deferred 400 ms after creation; everything that needs preferenceModel, the
        // overlay or the drawer runs from there.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupMap();
            }
        }, 400);

        // The popup helper is built 20 ms after setupMap's post, which is still before the route
        // calculation that setupMap schedules 150 ms later.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popBg.setVisibility(View.GONE);
                navPopupHelper = new NaviPopup(RouteMapPathDetailActivity.this, popBg);
            }
        }, 420);
    }

    /**
     * 地图初始化
     */
    public void setupMap() {
        // Loading runs first because it fills preferenceModel, the station list and the button
        // labels, all needed below. It also reports whether every station is still valid.
        boolean result = loadRouteFromIntent();

        // The overlay is created with no path yet; drawRoute supplies the path after calculation.
        routeOverlay = new RouteOverLay(aMap, null, getApplicationContext());
        RouteOverlayOptions options = new RouteOverlayOptions();
        // The same line bitmap is used for every traffic level, with an arrow bitmap drawn on top.
        options.setArrowOnTrafficRoute(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_arrow));
        options.setNormalRoute(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
        options.setUnknownTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
        options.setSmoothTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
        options.setSlowTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
        options.setJamTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
        options.setVeryJamTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
        routeOverlay.setRouteOverlayOptions(options);

        //判断返回标记
        if (preferenceModel.isGoBackFlag()) {
            // Round trip: the route ends back at its start, so the start gets the return icon and
            // the overlay's end uses the blank point. addWayPointMarkers draws the real
            // destination separately.
            routeOverlay.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.route_map_backpoint));
            routeOverlay.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mappoint_nullcolor));
        } else {
            routeOverlay.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.route_map_startpoint));
            routeOverlay.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.route_map_endpoint));
        }
        // Via points on the overlay use the blank icon; the numbered icons come from
        // addWayPointMarkers.
        routeOverlay.setWayPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mappoint_nullcolor));

        // Drawer views are bound here rather than in onCreate, which is why the drawer toggle in
        // onClick checks drawerLayout for null.
        drawerLayout = (DrawerUpLayout) findViewById(R.id.drawerLayout);
        pathView = (TeldNaviPathView) drawerLayout.findViewById(R.id.expandable_view);
        drawerView = findViewById(R.id.drawer);
        mapAutoImg = findViewById(R.id.route_mapauto_img);
        // The collapsed drawer keeps 140 dp visible.
        drawerLayout.collapsedOffset = TeldUtils.dp2px(140);

        findViewById(R.id.preference_choice_image).setOnClickListener(this);
        findViewById(R.id.stationmap_roadcon).setOnClickListener(this);

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true below consumes every marker tap, so this handler alone toggles
                // info windows and zooms.
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                } else {
                    // A marker that stood for a group when it was last built (lastPointSize > 0)
                    // zooms in instead of opening a window. The step shrinks as zoom grows: zoom 4
                    // becomes 7, zoom 8 becomes 10, zoom 12 becomes 12.5.
                    if (marker.getObject() instanceof CityStaMapInfo
                            && ((CityStaMapInfo) marker.getObject()).getLastPointSize() > 0) {
                        float tempZoom = currentZoom;
                        if (currentZoom < 5) {
                            tempZoom = currentZoom + 3;
                        } else if (currentZoom < 9) {
                            tempZoom = currentZoom + 2;
                        } else if (currentZoom < 11) {
                            tempZoom = currentZoom + 1;
                        } else {
                            tempZoom = currentZoom + 0.5f;
                        }
                        moveCameraTo(marker.getPosition(), tempZoom, true);
                    } else {
                        // A single station or point marker opens its info window, which calls
                        // getInfoWindow.
                        if (!marker.isInfoWindowShown()) {
                            marker.showInfoWindow();
                        } else {
                            marker.hideInfoWindow();
                        }
                    }
                }
                return true;
            }
        });

        aMap.setInfoWindowAdapter(this);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Only finished camera moves queue work; onCameraChange does nothing.
                currentZoom = cameraPosition.zoom;
                // The projection is captured now, so the later pass clusters against the view
                // where the camera stopped.
                pendingProjections.add(aMap.getProjection());
                uiHandler.sendEmptyMessage(0);
            }

            @Override
            public void onCameraChange(CameraPosition arg0) {
            }
        });

        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            private long downTime;

            @Override
            public void onTouch(MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A touch down closes the window of the marker tracked as last clicked.
                        if (lastClickedMarker != null) {
                            lastClickedMarker.hideInfoWindow();
                        }
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A press released within 200 ms counts as a tap and closes the selected
                        // marker's window; longer presses, such as drags, leave it open.
                        if (selectedMarker != null && System.currentTimeMillis() - downTime < 200) {
                            if (lastClickedMarker != null && selectedMarker.hashCode() == lastClickedMarker.hashCode()) {
                                lastClickedMarker = null;
                            }
                            selectedMarker.hideInfoWindow();
                            selectedMarker = null;
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        storeButton.setOnClickListener(this);
        naviButton.setOnClickListener(this);
        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
        findViewById(R.id.route_mapauto_btn).setOnClickListener(this);
        skinConfig();
        // The calculation starts 150 ms after setup only when every station was found. Otherwise
        // the replan dialog is already showing, so the loading overlay is removed.
        if (result) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    calculateRouteWithRetry(0);
                }
            }, 150);
        } else {
            teldBaseLayout.hideLoading();
        }

    }

    /**
     * 移动地图
     *
     * @param latlng      中心点坐标
     * @param zoomLevel   缩放等级
     * @param animateFlag true 动画移动地图，false 直接移动地图
     */
    private void moveCameraTo(LatLng latlng, float zoomLevel, boolean animateFlag) {
        // Bearing and tilt are reset to 0 on every move, which keeps the map north-up and flat.
        CameraPosition cpOld = new CameraPosition.Builder().target(latlng).zoom(zoomLevel).bearing(0).tilt(0).build();
        if (animateFlag) {
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cpOld));
        } else {
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cpOld));
        }
    }

    /**
     * Reads the trip from the Intent extras and matches its station ids against
     * RouteNewPlanActivity.filteredStations. It then labels the buttons and frames the camera on
     * the start and end. As soon as one id has no match, it returns false and shows the replan
     * dialog; stations then holds only the matches found before that id.
     */
    private boolean loadRouteFromIntent() {
        boolean result;
        //获取数据
        Bundle bundle = getIntent().getExtras();
        // Coordinates default to 0 when an extra is missing, because Bundle.getDouble returns 0.
        startPoint = new NaviLatLng(bundle.getDouble("latStartD"), bundle.getDouble("lngStartD"));
        endPoint = new NaviLatLng(bundle.getDouble("latEndD"), bundle.getDouble("lngEndD"));

        isManualRoute = bundle.getBoolean("manualResFlag", false);
        pathId = bundle.getString("pathId", "");
        // Every later use of the preferences dereferences this object without a null check.
        preferenceModel = (RoutePlanPreferenceModel) bundle.getSerializable("routePlanPreferenceModel");
        allPathPoints.clear();
        // The via-point lists are copied into the existing fields, replacing any earlier contents.
        allPathPoints.addAll((ArrayList<NaviLatLng>) bundle.getSerializable("wayPathAllPoint"));
        wayPoints.clear();
        wayPoints.addAll((ArrayList<NaviLatLng>) bundle.getSerializable("wayPathPoint"));
        // Station ids, with arrive and leave SOC lists indexed like them.
        ArrayList<String> stationIds = (ArrayList<String>) bundle.getSerializable("wayPathStaPoint");
        ArrayList<String> currentStaIndexArray = (ArrayList<String>) bundle.getSerializable("wayPathStaPointIndex");
        ArrayList<String> pathStaArrowSocs = (ArrayList<String>) bundle.getSerializable("wayPathStaArrowSocs");
        ArrayList<String> pathStaLeaveSocs = (ArrayList<String>) bundle.getSerializable("wayPathStaLeaveSocs");
        // 判断全部的电站是否都存在，如有电站失效，提示重新规划
        boolean validFlag = true;
        // Each id is matched by station id or by station name. The first match is appended, so
        // stations keeps the Intent order. The SOC lists are optional and copied only when they
        // are long enough for index i.
        for (int i = 0; i < stationIds.size(); i++) {
            boolean staFlag = false;
            for (int j = 0; j < RouteNewPlanActivity.filteredStations.size(); j++) {
                CityStaMapInfo item = RouteNewPlanActivity.filteredStations.get(j);
                if (TextUtils.equals(item.getId(), stationIds.get(i))
                        || TextUtils.equals(item.getName(), stationIds.get(i))) {
                    staFlag = true;
                    stations.add(item);
                    if (pathStaArrowSocs != null && pathStaArrowSocs.size() > i) {
                        item.setArriveSOC(pathStaArrowSocs.get(i));
                    }
                    if (pathStaLeaveSocs != null && pathStaLeaveSocs.size() > i) {
                        item.setLeaveSOC(pathStaLeaveSocs.get(i));
                    }
                    break;
                }
            }
            // A missing station stops the scan at once.
            if (!staFlag) {
                validFlag = false;
                break;
            }
        }
        if (validFlag) {
            result = true;
        } else {
            result = false;
            showRecalcDialog();
        }

        // Selected route key, 0 when absent. onCalculateRouteSuccess looks up the path with it,
        // and the save request and the station-delete replan pass it on.
        selectedPathIndex = bundle.getInt("wayPathPointInt");

        // Manual entry: the left button saves and the right button navigates. Saved trip: the left
        // button navigates and the right button deletes. onClick branches on isManualRoute to
        // match these labels.
        if (isManualRoute) {
            storeButton.setText("保存到我的行程");
            naviButton.setText("开始导航");
        } else {
            storeButton.setText("开始导航");
            naviButton.setText("删除行程");
        }

        // Bounding box of the start and end, widened by 0.3 degrees on each side. For example,
        // start (30.0, 120.0) and end (31.0, 121.5) give south-west (29.7, 119.7) and north-east
        // (31.3, 121.8).
        double minLatDouble = startPoint.getLatitude();
        double maxLatDouble = endPoint.getLatitude();
        if (startPoint.getLatitude() > endPoint.getLatitude()) {
            minLatDouble = endPoint.getLatitude();
            maxLatDouble = startPoint.getLatitude();
        }
        double minLngDouble = startPoint.getLongitude();
        double maxLngDouble = endPoint.getLongitude();
        if (startPoint.getLongitude() > endPoint.getLongitude()) {
            minLngDouble = endPoint.getLongitude();
            maxLngDouble = startPoint.getLongitude();
        }

        LatLngBounds bounds = new LatLngBounds(new LatLng(minLatDouble - 0.3, minLngDouble - 0.3),
                new LatLng(maxLatDouble + 0.3, maxLngDouble + 0.3));
        // The camera jumps to the box at once, so the area is visible while the route is still
        // being calculated.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, -15));
        return result;
    }

    /**
     * 根据坐标位置和图标资源，在地图上添加一个Marker
     *
     * @param latLng:坐标位置
     * @return 添加的Marker
     */
    private Marker addIconMarker(LatLng latLng, int imgResource) {
        // Centre anchor, unlike station markers, which anchor at the bottom centre. These markers
        // carry no object, so getInfoWindow returns null for them.
        BitmapDescriptor resource = BitmapDescriptorFactory.fromResource(imgResource);
        MarkerOptions markOptions = new MarkerOptions();
        markOptions.position(latLng);
        markOptions.draggable(false);//设置Marker不可拖动
        markOptions.anchor(0.5f, 0.5f);
        markOptions.setInfoWindowOffset(TeldUtils.dp2px(6), 0);
        markOptions.icon(resource);
        return aMap.addMarker(markOptions);
    }

    @Override
    public void onBackPressed() {
        try {
            // The watchdog is disarmed and every pending post and message is dropped before
            // leaving: deferred setup, retries and queued marker removals.
            calcTimeoutCounter = -1;
            uiHandler.removeCallbacksAndMessages(null);
            // A true flag is stored under RETURN_MYTRIPLIST in preferences. Errors are swallowed
            // so that back navigation still happens.
            new PrefStore(this).putBoolean("RETURN_MYTRIPLIST", true).commit();
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    @Override
    public void configActionBar() {
        ((TextView) findViewById(R.id.topbar_title)).setText("行程规划");
        ((TextView) findViewById(R.id.topbar_rightbtn)).setText("手动规划");
        findViewById(R.id.topbar_rightbtn).setVisibility(View.VISIBLE);
        // The right top-bar button asks for confirmation before starting manual replanning.
        findViewById(R.id.topbar_rightbtn).setOnClickListener(this);
    }

    @Override
    public void skinConfig() {
        TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
        TeldAppUtils.setSkinButtonTextColor(this, naviButton);
        // Skins 1 and 2 get their own standard button backgrounds; skin 0 keeps the layout's.
        switch (AppState.skinType) {
            case 2:
                findViewById(R.id.storeBtn).setBackgroundResource(R.drawable.skin2_button_standard_selector);
                break;
            case 1:
                findViewById(R.id.storeBtn).setBackgroundResource(R.drawable.skin1_button_standard_selector);
                break;
            case 0:
                break;
        }
    }

    /**
     * Shown when a trip station is no longer found. Confirm reopens automatic planning with the
     * current preferences after 150 ms; cancel leaves the screen through onBackPressed.
     */
    private void showRecalcDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("确定", "取消");
        dialog.setDescription("该行程规划，含有不再运营的电站，确定要重新规划吗？");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("routePlanPreferenceModel", preferenceModel);
                        startNextActivity(bundle, RoutePlanMapAutoActivity.class, true);
                    }
                }, 150);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                onBackPressed();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_leftbtn://返回
                onBackPressed();
                break;
            case R.id.preference_choice_image://偏好设置
                // The preference screen's result returns under request code 1001 and is handled in
                // onActivityResult.
                Bundle bundle0 = new Bundle();
                bundle0.putSerializable("routePlanPreferenceModel", preferenceModel);
                startNextActivityForResult(bundle0, RoutePreferenceSettingActivity.class, 1001);
                break;
            case R.id.topbar_rightbtn:
                showReplanConfirm();
                break;
            case R.id.route_mapauto_btn://路线详情
                if (drawerLayout != null) {
                    // The drawer toggles: it expands when not expanded and collapses when
                    // expanded.
                    if (!drawerExpanded) {
                        drawerLayout.expand();
                    } else {
                        drawerLayout.collapse();
                    }
                }
                break;
            case R.id.storeBtn://按钮----保存行程/开始导航
                if (isManualRoute) {//如果是手动规划进来的
                    // The button is disabled for one second to block double saves; the request's
                    // reply arrives in onSaveTripResult.
                    findViewById(R.id.storeBtn).setEnabled(false);
                    saveRoute();
                    try {
                        // 重置点击状态为可点击
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.storeBtn).setEnabled(true);
                            }
                        }, 1000);
                    } catch (Exception e) {
                    }
                } else {
                    // Starts navigation along all via points. In a round trip the target is the
                    // start point, otherwise the end point. The label is the title of the last POI
                    // in the trip list, so that list must not be empty.
                    if (preferenceModel.isGoBackFlag()) {
                        navPopupHelper.showWithRoute(teldBaseLayout, new LatLng(startPoint.getLatitude(),
                                        startPoint.getLongitude()),
                                preferenceModel.getCurRouteInfoAllList().get(
                                        preferenceModel.getCurRouteInfoAllList().size() - 1).getTitle(), allPathPoints);
                    } else {
                        navPopupHelper.showWithRoute(teldBaseLayout, new LatLng(endPoint.getLatitude(),
                                        endPoint.getLongitude()),
                                preferenceModel.getCurRouteInfoAllList().get(
                                        preferenceModel.getCurRouteInfoAllList().size() - 1).getTitle(), allPathPoints);
                    }
                }
                break;
            case R.id.startnaviBtn://按钮----开始导航/删除行程
                // Manual entry: plain navigation to the end point. Saved trip: this button
                // deletes.
                if (isManualRoute) {//如果是手动规划进来的
                    navPopupHelper.show(teldBaseLayout, new LatLng(endPoint.getLatitude(), endPoint.getLongitude()),
                            preferenceModel.getCurRouteInfoAllList().get(
                                    preferenceModel.getCurRouteInfoAllList().size() - 1).getTitle());
                } else {
                    showDeleteRouteDialog();
                }
                break;
            case R.id.stationmap_roadcon:
                // Toggles live traffic; the button's selected state mirrors the map setting.
                boolean selectFlag = !aMap.isTrafficEnabled();
                aMap.setTrafficEnabled(selectFlag);
                findViewById(R.id.stationmap_roadcon).setSelected(selectFlag);
                if (selectFlag) {
                    Toast.makeText(this, "开启实时路况", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "关闭实时路况", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // New preferences restart planning from scratch: automatic planning for a saved trip,
            // or manual planning with the current start and end for a manual one. Via points and
            // stations are not passed in either case.
            case 1001:// 偏好设置数据返回
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    preferenceModel = (RoutePlanPreferenceModel) bundle.getSerializable("routePlanPreferenceModel");
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("routePlanPreferenceModel", preferenceModel);
                    if (!isManualRoute) { // 行程规划
                        startNextActivity(bundle1, RoutePlanMapAutoActivity.class, true);
                    } else { // 手动规划
                        bundle1.putDouble("latStartD", startPoint.getLatitude());
                        bundle1.putDouble("lngStartD", startPoint.getLongitude());
                        bundle1.putDouble("latEndD", endPoint.getLatitude());
                        bundle1.putDouble("lngEndD", endPoint.getLongitude());
                        startNextActivity(bundle1, RoutePlanMapManualActivity.class, true);
                    }
                }
                break;
        }
    }

    /**
     * Opens manual planning seeded with this trip's start, end, user via points and preferences.
     */
    private void startManualRouting() {
        //进入手动规划传参数过去
        Bundle bundle = new Bundle();
        bundle.putDouble("latStartD", startPoint.getLatitude());
        bundle.putDouble("lngStartD", startPoint.getLongitude());
        bundle.putDouble("latEndD", endPoint.getLatitude());
        bundle.putDouble("lngEndD", endPoint.getLongitude());
        bundle.putSerializable("wayPathPoint", wayPoints);
        bundle.putSerializable("routePlanPreferenceModel", preferenceModel);
        startNextActivity(bundle, RoutePlanMapManualActivity.class);
    }

    /**
     * Confirm-only gate in front of startManualRouting.
     */
    private void showReplanConfirm() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("确定", "取消");
        dialog.setDescription("确定要重新规划吗？");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                startManualRouting();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Deleting a station replans from that station: the new list keeps only the stations before
     * the first one with the same id. For example, with stations A, B and C, deleting B sends [A]
     * and deleting A sends an empty list.
     */
    private void showDeleteStationDialog(final CityStaMapInfo station) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("确定", "取消");
        dialog.setDescription("删除电站后，需要重新规划后面的充电线路，确定删除吗？");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putDouble("latStartD", startPoint.getLatitude());
                bundle.putDouble("lngStartD", startPoint.getLongitude());
                bundle.putDouble("latEndD", endPoint.getLatitude());
                bundle.putDouble("lngEndD", endPoint.getLongitude());
                bundle.putSerializable("wayPathPoint", wayPoints);
                ArrayList<String> newStations = new ArrayList<String>();
                for (int i = 0; i < stations.size(); i++) {
                    if (TextUtils.equals(station.getId(), stations.get(i).getId())) {
                        break;
                    }
                    newStations.add(stations.get(i).getId());
                }
                bundle.putSerializable("wayPathStaPoint", newStations);
                bundle.putSerializable("routePlanPreferenceModel", preferenceModel);
                // The selected route key is carried over along with the trimmed station list.
                bundle.putInt("wayPathPointInt", selectedPathIndex);
                startNextActivity(bundle, RouteManualMapStepActivity.class, true);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * On confirm, the delete request goes out with callback flag 3, which is handled in
     * onDeleteTripResult.
     */
    private void showDeleteRouteDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("确定", "取消");
        dialog.setDescription("确定删除该行程规划吗？");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                requestDeleteTrip(true, 3);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The engine is only used to calculate a route and is destroyed after drawing. The guidance
     * callbacks, this one included, have empty bodies.
     */
    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    /**
     * Engine failure gets the same cleanup as the watchdog timeout. The engine is released, so any
     * later attempt must run initNavi again.
     */
    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        calcTimeoutCounter = -1; // 停止超时检测
        teldBaseLayout.hideLoading();
        destroyNavi();
        TeldUtils.showCustomToast(RouteMapPathDetailActivity.this, "行程规划失败", Toast.LENGTH_SHORT, R.drawable.toast_fail);
    }

    @Override
    public void onEndEmulatorNavi() {

    }


    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onPlayRing(int i) {

    }

    /**
     * Gets an engine and asks it for a drive route. If initNavi leaves the engine null, it retries
     * every 300 ms, with tryCount counting the retries. The call with tryCount 5 is the last, so
     * there are six attempts over about 1.5 s before the failure toast.
     */
    private void calculateRouteWithRetry(final int tryCount) {
        if (aMapNavi == null) {
            initNavi();
        }
        if (aMapNavi == null) {
            final int tempCount = tryCount + 1;
            if (tempCount > 5) {
                teldBaseLayout.hideLoading();
                destroyNavi();
                TeldUtils.showCustomToast(RouteMapPathDetailActivity.this, "行程规划失败", Toast.LENGTH_SHORT,
                        R.drawable.toast_fail);
                return;
            } else {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        calculateRouteWithRetry(tempCount);
                    }
                }, 300);
                return;
            }
        }

        // The lists are rebuilt on each call, so a retry never carries stale points.
        startPoints.clear();
        endPoints.clear();
        startPoints.add(startPoint);
        endPoints.add(endPoint);
        try {
            // 调用路线规划方法
            calcTimeoutCounter = 0;
            // The watchdog is armed and its first tick is sent immediately, before the engine
            // call.
            uiHandler.sendEmptyMessage(31);
            // allPathPoints are the via points, charging stations included. A round trip also
            // passes the start list as the destination, so the route loops back. The strategy
            // integer comes from the preferences.
            if (preferenceModel.isGoBackFlag()) {
                // 往返：终点即起点
                aMapNavi.calculateDriveRoute(startPoints, startPoints, allPathPoints, preferenceModel.getRouteStrategyInt());
            } else {
                aMapNavi.calculateDriveRoute(startPoints, endPoints, allPathPoints, preferenceModel.getRouteStrategyInt());
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /***
     * 地图导航初始化
     */
    private void initNavi() {
        // Gets the engine from AMapNavi.getInstance and registers this activity as its listener.
        // If an exception leaves aMapNavi null, calculateRouteWithRetry counts that as a failed
        // attempt.
        try {
            // 获取AMapNavi实例
            aMapNavi = AMapNavi.getInstance(getApplicationContext());
            aMapNavi.addAMapNaviListener(this);
        } catch (Exception e) {
        }
    }

    /***
     * 地图导航销毁
     */
    private void destroyNavi() {
        // Pauses and destroys the engine, then unregisters. Errors are swallowed and the field is
        // always cleared, so the next calculation creates the engine again.
        if (aMapNavi != null) {
            try {
                aMapNavi.pauseNavi();
                aMapNavi.destroy();
                aMapNavi.removeAMapNaviListener(this);
            } catch (Throwable localErr) {
            }
            aMapNavi = null;
        }
    }

    @Override
    public void onResume() {
        // Map view resume is forwarded; pause and destroy errors below are printed rather than
        // rethrown.
        super.onResume();
        mapView.onResume();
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
        // The engine is released before the map view is destroyed.
        super.onDestroy();
        destroyNavi();
        try {
            mapView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the engine has routes, which it returns keyed by route id. The Intent's selected
     * key is tried first, and the first returned id is the fallback. Order matters: the map is
     * cleared, drawRoute schedules drawing 200 ms later, and the segment calculator must fill
     * distances before computeChargeSummary. The drawer is filled 300 ms later, after the drawing
     * post.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        calcTimeoutCounter = -1; // 停止超时检测
        currentPath = aMapNavi.getNaviPaths().get(this.selectedPathIndex);

        if (currentPath == null) {
            currentPath = aMapNavi.getNaviPaths().get(ints[0]);
        }

        // The guides are read now, while the engine still exists, because drawRoute destroys it
        // when it runs.
        naviGuides = aMapNavi.getNaviGuideList();

        // 清除所有覆盖物
        aMap.clear();
        // 画路线
        drawRoute(currentPath);
        // 计算各段距离与红绿灯数
        chargeCalc.convertRoutePlan(naviGuides, currentPath, stations, preferenceModel);
        // 计算充电花费、设置UI
        computeChargeSummary(currentPath);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showRouteDetail(currentPath);
            }
        }, 300);
    }

    /**
     * Pushes the guides, path, stations and preferences into the drawer's path view. It is called
     * 300 ms after success, so the station charge values from computeChargeSummary are already
     * set.
     */
    private void showRouteDetail(AMapNaviPath path) {
        //设置数据
        pathView.updateNaviPath(naviGuides, path, stations, preferenceModel.isGoBackFlag(), preferenceModel);
    }

    /**
     * 计算充电花费、设置UI
     */
    private void computeChargeSummary(AMapNaviPath path) {
        // 显示充电相关的控件
        findViewById(R.id.route_mapauto_chargeCon).setVisibility(View.VISIBLE);
        findViewById(R.id.route_mapauto_chargeCon2).setVisibility(View.VISIBLE);

        // For each station, finds its index in allPathPoints (within 0.001 degrees in both
        // latitude and longitude) and sums specialStepDistances in km between the previous
        // station's index and this one. The preference model turns that leg into charge hours,
        // cost, energy and arrive SOC, which are written onto the station and summed for the
        // drawer.
        float allChargeDouble = 0;
        float allCostDouble = 0;
        float allTimeDouble = 0;
        int oldIndex = -1;
        for (int i = 0; i < stations.size(); i++) {
            // 遍历充电电站的经纬度，看在整个路径的第几个点（走得是充电规划的算路逻辑）
            int index = i;
            // The index stays at i when no path point is close enough.
            for (int j = 0; j < allPathPoints.size(); j++) {
                if (Math.abs(stations.get(i).getLatD() - allPathPoints.get(j).getLatitude()) < 0.001
                        && Math.abs(stations.get(i).getLngD() - allPathPoints.get(j).getLongitude()) < 0.001) {
                    index = j;
                    break;
                }
            }
            float allDistance = 0f;
            // Sums metres 0..index converted to km, then subtracts the sum over 0..oldIndex,
            // leaving the leg from the previous station. For example, distances of 12000, 30000
            // and 8000 m with stations at indexes 1 and 2 give 42 km, then 50 - 42 = 8 km.
            // oldIndex starts at -1, so the first leg counts from the start.
            for (int k = 0; k <= index; k++) {
                allDistance += chargeCalc.specialStepDistances.get(k) * 0.001f;
            }

            float allDistance0 = 0f;
            for (int k0 = 0; k0 <= oldIndex; k0++) {
                allDistance0 += chargeCalc.specialStepDistances.get(k0) * 0.001f;
            }
            oldIndex = index;
            allDistance = allDistance - allDistance0;
            float[] chargeResult;
            // The first leg starts from the trip's start SOC. Later legs start from the previous
            // station's leave SOC, or from 100 when that value cannot be parsed.
            if (i == 0) {
                chargeResult = preferenceModel.getCalcuChargeAllTime(allDistance, preferenceModel.getMyCarFactPower(stations.get(i)),
                        stations.get(i).getMinPriceF(), preferenceModel.getStartSocInt(), preferenceModel.getMaxSocInt());
            } else {
                int stTemp = 100;
                try {stTemp = Integer.parseInt(stations.get(i - 1).getLeaveSOC());} catch (Exception e) {}
                chargeResult = preferenceModel.getCalcuChargeAllTime(allDistance, preferenceModel.getMyCarFactPower(stations.get(i)),
                        stations.get(i).getMinPriceF(), stTemp, preferenceModel.getMaxSocInt());
            }

            // Result slots: 0 is charge hours, 1 cost, 2 energy and 3 arrive SOC.
            allTimeDouble += chargeResult[0];
            allCostDouble += chargeResult[1];
            allChargeDouble += chargeResult[2];

            // Hours are formatted as HH:MM with the minutes truncated: 1.75 h gives 01:45 and 0.5
            // h gives 00:30.
            int imTimeInt = (int) ((chargeResult[0] - (int) chargeResult[0]) * 60);
            String sTemp = "";
            sTemp += (((int) chargeResult[0]) < 10) ? ("0" + (int) chargeResult[0]) : ((int) chargeResult[0]);
            sTemp += ":";
            sTemp += (imTimeInt < 10) ? ("0" + imTimeInt) : imTimeInt;
            stations.get(i).setChargeTime(sTemp);
            // Money, energy and arrive SOC are stored as two-decimal strings; the arrive SOC
            // replaces the value copied from the Intent.
            stations.get(i).setChargeMoney(TeldAppUtils.formatTwoDecimal(chargeResult[1]));
            stations.get(i).setChargePowerNum(TeldAppUtils.formatTwoDecimal(chargeResult[2]));
            stations.get(i).setArriveSOC(TeldAppUtils.formatTwoDecimal(chargeResult[3]));
        }

        // The trip's total charge time uses the same HH:MM form and is kept in chargeSummary with
        // the cost and energy for buildSubmitInfo.
        int imTimeInt = (int) ((allTimeDouble - (int) allTimeDouble) * 60);
        String sTemp = "";
        sTemp += (((int) allTimeDouble) < 10) ? ("0" + (int) allTimeDouble) : ((int) allTimeDouble);
        sTemp += ":";
        sTemp += (imTimeInt < 10) ? ("0" + imTimeInt) : imTimeInt;
        // 设置充电花费概述
        ((TextView) findViewById(R.id.route_mapauto_time0)).setText("行驶" + TeldAppUtils.formatDuration(path.getAllTime())
                + "  " + TeldAppUtils.formatDistance(path.getAllLength()));

        //保存当前充电数据
        chargeSummary = new RouteChargeHelper(sTemp, "" + allCostDouble, "" + allChargeDouble);

        // The drawer labels are looked up inside drawerView, which setupMap binds.
        TextView chargeCount0 = (TextView) drawerView.findViewById(R.id.route_mapauto_chargeCount0);
        TextView chargeTime0 = (TextView) drawerView.findViewById(R.id.route_mapauto_chargeTime0);
        TextView chargedollor0 = (TextView) drawerView.findViewById(R.id.route_mapauto_chargedollor0);
        TextView chargedu0 = (TextView) drawerView.findViewById(R.id.route_mapauto_chargedu0);
        TextView allTime0 = (TextView) drawerView.findViewById(R.id.route_mapauto_alltime0);
        TextView allMoney0 = (TextView) drawerView.findViewById(R.id.route_mapauto_allmoney0);
        TextView redlight0 = (TextView) drawerView.findViewById(R.id.route_mapauto_redlight0);

        // Total time adds the driving seconds, converted to hours, to the charge hours: 7200 s
        // plus 1.5 h gives 3.5, shown as 3 hours 30 minutes.
        float tollTime = path.getAllTime() * 1.0f / 3600;
        tollTime += allTimeDouble;
        allTime0.setText("" + (int) tollTime + "小时" + (int) ((tollTime - (int) tollTime) * 60) + "分");
        // Toll comes from the path, and the light count from the segment calculator.
        allMoney0.setText("" + path.getTollCost());
        redlight0.setText("" + chargeCalc.totalLight);

        int skin1Color = getResources().getColor(R.color.skin1);
        int skin2Color = getResources().getColor(R.color.skin2);
        // Skins 1 and 2 tint the figures; skin 0 keeps the layout colours.
        switch (AppState.skinType) {
            case 1:
                chargeCount0.setTextColor(skin1Color);
                chargeTime0.setTextColor(skin1Color);
                chargedollor0.setTextColor(skin1Color);
                chargedu0.setTextColor(skin1Color);
                allTime0.setTextColor(skin1Color);
                allMoney0.setTextColor(skin1Color);
                redlight0.setTextColor(skin1Color);
                break;
            case 2:
                chargeCount0.setTextColor(skin2Color);
                chargeTime0.setTextColor(skin2Color);
                chargedollor0.setTextColor(skin2Color);
                chargedu0.setTextColor(skin2Color);
                allTime0.setTextColor(skin2Color);
                allMoney0.setTextColor(skin2Color);
                redlight0.setTextColor(skin2Color);
                break;
            case 0:
                break;
        }
        // The charge count is the number of stations. The charge time drops the hours part when
        // under one hour, so 0.75 h shows only 45 minutes.
        chargeCount0.setText(stations.size() + "");
        int min = (int) ((allTimeDouble - (int) allTimeDouble) * 60);
        if ((int) allTimeDouble > 0) {
            chargeTime0.setText((int) allTimeDouble + "时" + min + "分");
        } else {
            chargeTime0.setText(min + "分");
        }
        chargedollor0.setText(TeldAppUtils.formatTwoDecimal(allCostDouble));
        chargedu0.setText(TeldAppUtils.formatTwoDecimal(allChargeDouble));

    }

    /***
     * 给地图添加返回的终点、途经点和电站
     */
    public void addWayPointMarkers() {
        //判断是否是返回标记，设置图标
        if (preferenceModel.isGoBackFlag()) {
            // Round trip only: the overlay ends at the start, so the outbound destination gets its
            // end icon here.
            addIconMarker(new LatLng(endPoint.getLatitude(), endPoint.getLongitude()), R.drawable.route_map_endpoint);
        }

        //添加途经点
        for (int i = 0; i < wayPoints.size(); i++) {
            // Only the first three via points get numbered icons; later ones get no marker here.
            LatLng latLng = new LatLng(wayPoints.get(i).getLatitude(), wayPoints.get(i).getLongitude());
            switch (i) {
                case 0:
                    addIconMarker(latLng, R.drawable.route_map_waypoint1);
                    break;
                case 1:
                    addIconMarker(latLng, R.drawable.route_map_waypoint2);
                    break;
                case 2:
                    addIconMarker(latLng, R.drawable.route_map_waypoint3);
                    break;
            }
        }

        // 添加充电站点
        for (int i = 0; i < stations.size(); i++) {
            // Route stations keep their own type icon, never a group icon, and carry the station
            // object so a tap opens the station window.
            CityStaMapInfo item = stations.get(i);
            BitmapDescriptor iconBmp = createClusterIcon(item, false);
            MarkerOptions markerOptions = buildMarkerOptions(iconBmp, item);
            aMap.addMarker(markerOptions).setObject(item);
        }
    }

    /**
     * Drawing is deferred 200 ms, and a null path draws nothing. When it runs, it adds the
     * markers, draws the overlay, hides the loading overlay, resets clusterState so the next pass
     * treats every station as new, and releases the engine.
     */
    public void drawRoute(final AMapNaviPath path) {
        if (path != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addWayPointMarkers();
                    routeOverlay.setAMapNaviPath(path);
                    routeOverlay.addToMap();

                    //关闭加载loading
                    teldBaseLayout.hideLoading();

                    clusterState = -1;

                    destroyNavi();
                }
            }, 200);
        }
    }

    /**
     * Entry point for one clustering pass, run from handler message 1 on the main thread.
     */
    public void onProjectionChanged(Projection projection) {
        // Fresh state: forget what was shown, so every visible station is drawn again.
        if (clusterState == -1) {
            shownStations.clear();
        }
        collectStationsInBounds(projection.getVisibleRegion().latLngBounds);
        updateVisibleStations(projection);
    }

    /**
     * Rebuilds visibleStations from the stations whose position lies within the given bounds.
     */
    public void collectStationsInBounds(LatLngBounds latLngBounds) {
        visibleStations.clear();
        for (int i = 0; i < stations.size(); i++) {
            CityStaMapInfo item = stations.get(i);
            if (latLngBounds.contains(item.getLatLng())) {
                visibleStations.add(item);
            }
        }
    }

    /**
     * Works out which stations left the view and removes their markers on one worker thread. It
     * clusters the remaining shown set on another thread, then rebuilds markers on the main
     * thread. When nothing changed, the pass ends at once. Both paths clear isUpdating, set
     * clusterState to 1 and send message 1, so any projection queued in the meantime gets handled.
     */
    public void updateVisibleStations(final Projection projection) {
        // Stale is shown minus visible. For example, shown {A, B} and visible {B, C} give stale
        // {A}, and shown then becomes {B, C}.
        staleStations.clear();
        staleStations.addAll(shownStations);
        staleStations.removeAll(visibleStations);

        // The same zoom, no departures and equal counts mean the visible set is unchanged.
        if (lastZoom == currentZoom && staleStations.size() == 0 && shownStations.size() == visibleStations.size()) {
            isUpdating = false;
            clusterState = 1;
            uiHandler.sendEmptyMessage(1);
        } else {
            lastZoom = currentZoom;
            shownStations.removeAll(staleStations);
            shownStations.addAll(visibleStations);

            // Copies are handed to the worker threads for this pass.
            final List<CityStaMapInfo> removedStations = new ArrayList<>();
            final Set clusterSet = new HashSet<>();
            removedStations.addAll(staleStations);

            // Removal only posts message 2 for each marker; the marker calls themselves run on the
            // main thread.
            new Thread() {
                @Override
                public void run() {
                    removeStationMarkers(removedStations);
                }
            }.start();
            // Clustering works on the full shown set, not only on the stations that just appeared.
            clusterSet.addAll(shownStations);
            new Thread() {
                @Override
                public void run() {
                    // At high zoom, stations are collected as they are. At lower zoom they are
                    // grouped by screen position using the captured projection, with a parameter
                    // of 60.
                    if (currentZoom >= clusterZoom) {
                        ClusterHelper.collectAll(clusterSet);
                    } else {
                        ClusterHelper.clusterByScreen(projection, clusterSet, 60);
                    }
                    // Marker creation is posted back to the UI thread. The busy flag is cleared
                    // before message 1 is sent so the handler can start the next queued
                    // projection.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshClusters(clusterSet);
                            isUpdating = false;
                            clusterState = 1;
                            uiHandler.sendEmptyMessage(1);
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Runs on a worker thread. Each marker goes to the handler as message 2, and the station's
     * marker reference is cleared at once.
     */
    private void removeStationMarkers(List<CityStaMapInfo> stations) {
        for (int i = 0; i < stations.size(); i++) {
            CityStaMapInfo item = stations.get(i);
            Marker marker = item.getMarker();
            if (marker != null) {
                Message msg = new Message();
                msg.obj = marker;
                msg.what = 2;
                uiHandler.sendMessage(msg);
            }
            item.setMarker(null);
        }
    }

    /**
     * Replaces an item's marker. It removes the old marker and recycles its icons, then builds a
     * new icon (the group icon when the item has children). It also records the child count in
     * lastPointSize, which refreshClusters and the marker tap handler read.
     */
    private void refreshClusterMarker(ClusterBaseInfo item) {
        if (item.getMarker() != null) {
            try {
                item.getMarker().hideInfoWindow();
                if (selectedMarker != null && selectedMarker.hashCode() == item.getMarker().hashCode()) {
                    selectedMarker = null;
                }
            } catch (Exception e) {
            }
            item.getMarker().setVisible(false);
            item.getMarker().remove();
            if (item.getMarker().getIcons() != null) {
                for (int j = 0; j < item.getMarker().getIcons().size(); j++) {
                    try {
                        item.getMarker().getIcons().get(j).recycle();
                    } catch (Exception e) {
                    }
                }
            }
            item.setMarker(null);
        }

        BitmapDescriptor iconBmp = createClusterIcon(item, true);
        MarkerOptions markerOptions = buildMarkerOptions(iconBmp, item);
        Marker marker = aMap.addMarker(markerOptions);
        marker.setObject(item);
        item.setLastPointSize(item.getPointCityStaMapList().size());
        item.setMarker(marker);
    }

    /**
     * Performs the same removal steps as handler message 2, on the caller's thread.
     */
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
            for (int j = 0; j < marker.getIcons().size(); j++) {
                if (marker.getIcons().get(j).getBitmap() != null) {
                    marker.getIcons().get(j).getBitmap().recycle();
                }
            }
        }
    }

    /**
     * Items flagged as clustered lose their marker. Others are rebuilt, except in state 1 when
     * they already have a marker and either are a single station with a type icon or are a group
     * whose child count is unchanged since drawing. Errors are caught per item, so one bad item
     * does not stop the rest.
     */
    public void refreshClusters(Set<ClusterBaseInfo> staZhanDianMapInfoSet) {
        for (ClusterBaseInfo item : staZhanDianMapInfoSet) {
            try {
                if (item.isClusterFlag()) {
                    Marker marker = item.getMarker();
                    if (marker != null) {
                        removeMarker(marker);
                    }
                    // The reference is cleared even when there was no marker.
                    item.setMarker(null);
                } else {
                    if (clusterState == 1 && item.getMarker() != null
                            && ((item.getPointCityStaMapList().size() <= 0 && item.getCurMakerType() != -1)
                            || (item.getLastPointSize() > 0 && item.getLastPointSize() == item
                            .getPointCityStaMapList().size()))) {
                        continue;
                    }
                    refreshClusterMarker(item);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Set by onDragOffset when the drawer is more than half open; read by the drawer toggle
     * button.
     */
    private boolean drawerExpanded;
    private DrawerUpLayout drawerLayout;
    private TeldNaviPathView pathView;
    private View drawerView;
    public View mapAutoImg;
    /**
     * Trip charging totals from computeChargeSummary. buildSubmitInfo reads them, so saving needs
     * a finished calculation first.
     */
    private RouteChargeHelper chargeSummary;

    /**
     * Returns null; station window content comes from getInfoWindow.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Builds the tap window for a station marker, with navigate, delete-and-replan and details
     * actions plus the rating and idle charger counts. Cached detail for the same station fills
     * them at once. Otherwise a spinner starts after 200 ms and a detail request goes out,
     * answered in onStationDetailResult.
     */
    @Override
    public View getInfoWindow(final Marker marker) {
        // The marker is remembered so a quick map tap or a marker removal can close this window.
        selectedMarker = marker;
        if (marker.getObject() instanceof CityStaMapInfo) {
            infoWindowView = getLayoutInflater().inflate(R.layout.layout_route_mapitem1, null);
            selectedStation = (CityStaMapInfo) marker.getObject();
            infoWindowView.findViewById(R.id.mappop_navilayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    navPopupHelper.show(teldBaseLayout, marker.getPosition(), selectedStation.getName());
                }
            });
            infoWindowView.findViewById(R.id.mappop_dellayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    marker.hideInfoWindow();
                    showDeleteStationDialog(selectedStation);
                }
            });
            ((TextView) infoWindowView.findViewById(R.id.mappop_titletext)).setText(selectedStation.getName());
            infoWindowView.findViewById(R.id.mappop_conlayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("stationId", selectedStation.getId());
                    bundle.putString("stationLat", selectedStation.getLat() + "");
                    bundle.putString("stationLon", selectedStation.getLng() + "");
                    // Station types that contain the personal-type text open
                    // PlantStationDetailsActivity with isPersonalTerminal true; all others open
                    // PlantStationDetailsNewActivity.
                    if (!TextUtils.isEmpty(selectedStation.getStationType())
                            && selectedStation.getStationType().contains("个人")) {
                        bundle.putBoolean("isPersonalTerminal", true);
                        startNextActivity(bundle, PlantStationDetailsActivity.class);
                    } else {
                        bundle.putBoolean("isPersonalTerminal", false);
                        startNextActivity(bundle, PlantStationDetailsNewActivity.class);
                    }
                }
            });

            View loadingBg = infoWindowView.findViewById(R.id.progresslayout_layoutbg);
            if (stationDetail != null && TextUtils.equals(stationDetail.getStationId(), selectedStation.getId())) {
                loadingBg.setVisibility(View.GONE);
                RatingBar ratingBar = (RatingBar) infoWindowView.findViewById(R.id.mappop_ratingbar);
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(stationDetail.getScore());
                TextView stateText = (TextView) infoWindowView.findViewById(R.id.mappop_statetxt);
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("空闲:快" + stationDetail.getFastTerminalIdleNum() + "/慢" + stationDetail.getSlowTerminalIdleNum());
            } else {
                infoWindowView.findViewById(R.id.mappop_ratingbar).setVisibility(View.GONE);
                infoWindowView.findViewById(R.id.mappop_statetxt).setVisibility(View.GONE);
                loadingBg.setVisibility(View.VISIBLE);
                loadingBg.setBackgroundResource(R.drawable.buildloading2);
                final AnimationDrawable anim = (AnimationDrawable) loadingBg.getBackground();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        anim.start();
                    }
                }, 200);
                requestStationDetail(selectedStation.getId());
            }
        } else {
            // Markers with no object, such as the point icons from addIconMarker, reach this
            // branch with a null object and get null back.
            infoWindowView = getLayoutInflater().inflate(R.layout.layout_route_mapitem2, null);
            selectedStation = (CityStaMapInfo) marker.getObject();
            if (selectedStation == null) {
                return null;
            }
            infoWindowView.findViewById(R.id.mappop_leftlayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    marker.hideInfoWindow();
                    popupWindow.showAtLocation(teldBaseLayout, Gravity.BOTTOM, 0, 0);
                }
            });
            ((TextView) infoWindowView.findViewById(R.id.mappop_titletext)).setText(selectedStation.getName());
            infoWindowView.findViewById(R.id.mappop_conlayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("stationId", selectedStation.getId());
                    bundle.putString("stationLat", selectedStation.getLat() + "");
                    bundle.putString("stationLon", selectedStation.getLng() + "");
                    if (!TextUtils.isEmpty(selectedStation.getStationType()) && selectedStation.getStationType().contains("个人")) {
                        bundle.putBoolean("isPersonalTerminal", true);
                        startNextActivity(bundle, PlantStationDetailsActivity.class);
                    } else {
                        bundle.putBoolean("isPersonalTerminal", false);
                        startNextActivity(bundle, PlantStationDetailsNewActivity.class);
                    }
                }
            });

            View loadingBg = infoWindowView.findViewById(R.id.progresslayout_layoutbg);
            if (stationDetail != null && TextUtils.equals(stationDetail.getStationId(), selectedStation.getId())) {
                loadingBg.setVisibility(View.GONE);
                RatingBar ratingBar = (RatingBar) infoWindowView.findViewById(R.id.mappop_ratingbar);
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(stationDetail.getScore());
                TextView stateText = (TextView) infoWindowView.findViewById(R.id.mappop_statetxt);
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("空闲:快" + stationDetail.getFastTerminalIdleNum() + "/慢" + stationDetail.getSlowTerminalIdleNum());
            } else {
                infoWindowView.findViewById(R.id.mappop_ratingbar).setVisibility(View.GONE);
                infoWindowView.findViewById(R.id.mappop_statetxt).setVisibility(View.GONE);
                loadingBg.setVisibility(View.VISIBLE);
                loadingBg.setBackgroundResource(R.drawable.buildloading2);
                final AnimationDrawable anim = (AnimationDrawable) loadingBg.getBackground();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        anim.start();
                    }
                }, 200);
                requestStationDetail(selectedStation.getId());
            }
        }
        return infoWindowView;
    }

    /**
     * Fetches one station's detail by POST with the user's current location, the station id and
     * the coordinate type. The loading and failure animations are switched off, so only the
     * window's spinner shows. The reply comes to callJsonBack with flag 2.
     */
    public void requestStationDetail(String stationId) {
        setAnimProsgressFlag(false);
        setAnimLoadingFlag(false);
        setAnimLoadingFailureFlag(false);

        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-App0304_GetStationDetails");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(2);
        AMapLocation currentLatLng = LocationHelper.getCurrentLocation(RouteMapPathDetailActivity.this);
        List<WebParam> listParams = new ArrayList<WebParam>();
        Map<String, String> map = new HashMap<String, String>();
        // The current location from LocationHelper is sent as strings.
        map.put("lng", "" + currentLatLng.getLongitude());
        map.put("lat", "" + currentLatLng.getLatitude());
        map.put("stationId", stationId);
        map.put("coordinateType", "gaode");
        JSONObject jsonObject = new JSONObject();
        jsonObject.putAll(map);
        WebParam param = new WebParam("param", jsonObject.toJSONString());
        listParams.add(param);
        connWebService(new WebListAsset(RouteMapPathDetailActivity.this, listParams, webHelper, 2));
    }

    /**
     * Routes web replies by the flag given to WebListAsset: 2 is station detail, 3 trip deletion
     * and 4 trip save.
     */
    @Override
    public void callJsonBack(String result, int methodFlag) {
        switch (methodFlag) {
            case 3: // 删除行程回调
                onDeleteTripResult(result);
                break;
            case 2: // 电站详情
                onStationDetailResult(result);
                break;
            case 4: // 保存行程回调
                onSaveTripResult(result);
                break;
        }
    }

    /**
     * State "1" means success, and the parsed detail is then cached. If the selected station's
     * window is still open, it is filled in. If the reply belongs to another station, the selected
     * window is shown again, which rebuilds it through getInfoWindow.
     */
    public void onStationDetailResult(String result) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            stationDetail = JSONObject.parseObject(baseBean.getData(), PlantStationDetailModel.class);
            if (selectedStation != null && selectedMarker != null && selectedMarker.isInfoWindowShown()) {
                View loadingBg = infoWindowView.findViewById(R.id.progresslayout_layoutbg);
                if (stationDetail != null && TextUtils.equals(stationDetail.getStationId(), selectedStation.getId())) {
                    loadingBg.setVisibility(View.GONE);
                    RatingBar ratingBar = (RatingBar) infoWindowView.findViewById(R.id.mappop_ratingbar);
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBar.setRating(stationDetail.getScore());
                    TextView stateText = (TextView) infoWindowView.findViewById(R.id.mappop_statetxt);
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText("空闲:快" + stationDetail.getFastTerminalIdleNum() + "/慢" + stationDetail.getSlowTerminalIdleNum());
                } else {
                    selectedMarker.showInfoWindow();
                }
            }
        }
    }

    /**
     * Picks the marker icon from the item's type, 0 to 9, which map to fast and slow drawable
     * pairs. When isCluster is set and the item has children, it uses the group icon instead. The
     * group number counts the item plus its children, so 3 children show 4. Other types leave the
     * icon null. The chosen type is stored as curMakerType for the skip test in refreshClusters.
     */
    public BitmapDescriptor createClusterIcon(ClusterBaseInfo item, boolean isCluster) {
        BitmapDescriptor iconBmp = null;
        int type = item.getCurType();
        if (isCluster && item.getPointCityStaMapList().size() > 0) {
            type = -1;
        }
        switch (type) {
            case -1:
                View view = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
                view.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_together);
                view.findViewById(R.id.mapTextView).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.mapTextView)).setText((item.getPointCityStaMapList().size() + 1) + "");
                // The group icon is rendered from the inflated view into a bitmap, while single
                // icons use fromView.
                iconBmp = BitmapDescriptorFactory.fromBitmap(TeldUtils.viewToBitmap(this, view));
                break;
            case 0:
                View fastView = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
                fastView.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_public_fast_icon);
                iconBmp = BitmapDescriptorFactory.fromView(fastView);
                break;
            case 1:
                View slowView = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
                slowView.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_public_slow_icon);
                iconBmp = BitmapDescriptorFactory.fromView(slowView);
                break;
            case 2:
                View fastView2 = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
                fastView2.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_building_fast_icon);
                iconBmp = BitmapDescriptorFactory.fromView(fastView2);
                break;
            case 3:
                View slowView2 = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
                slowView2.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_building_slow_icon);
                iconBmp = BitmapDescriptorFactory.fromView(slowView2);
                break;
            case 4:
                View fastView4 = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
                fastView4.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_special_fast_icon);
                iconBmp = BitmapDescriptorFactory.fromView(fastView4);
                break;
            case 5:
                View slowView4 = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
                slowView4.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_special_slow_icon);
                iconBmp = BitmapDescriptorFactory.fromView(slowView4);
                break;
            case 6:
                View fastView6 = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
                fastView6.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_person_fast_icon);
                iconBmp = BitmapDescriptorFactory.fromView(fastView6);
                break;
            case 7:
                View slowView6 = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
                slowView6.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_person_slow_icon);
                iconBmp = BitmapDescriptorFactory.fromView(slowView6);
                break;
            case 8:
                View fastView8 = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
                fastView8.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_connect_fast_icon);
                iconBmp = BitmapDescriptorFactory.fromView(fastView8);
                break;
            case 9:
                View slowView8 = LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
                slowView8.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_connect_slow_icon);
                iconBmp = BitmapDescriptorFactory.fromView(slowView8);
                break;
        }
        item.setCurMakerType(type);
        return iconBmp;
    }

    /**
     * A single item sits at its own position, while a group sits at the mean of the item and its
     * children. For example, (30.0, 120.0) with children (30.2, 120.2) and (30.4, 120.4) gives
     * (30.2, 120.2).
     */
    public MarkerOptions buildMarkerOptions(BitmapDescriptor iconBmp, ClusterBaseInfo item) {
        MarkerOptions markerOptions = new MarkerOptions();
        if (item.getPointCityStaMapList().size() <= 0) {
            markerOptions.position(item.getLatLng());
        } else {
            double latDouble = 0;
            double lngDouble = 0;
            for (int j = 0; j < item.getPointCityStaMapList().size(); j++) {
                ClusterBaseInfo child = item.getPointCityStaMapList().get(j);
                latDouble += child.getLatLng().latitude;
                lngDouble += child.getLatLng().longitude;
            }
            // The item's own position is part of the mean, hence the divisor of children plus one.
            latDouble += item.getLatLng().latitude;
            lngDouble += item.getLatLng().longitude;
            markerOptions.position(new LatLng(latDouble / (item.getPointCityStaMapList().size() + 1),
                    lngDouble / (item.getPointCityStaMapList().size() + 1)));
        }

        markerOptions.title(item.getTitle());
        markerOptions.draggable(false);//设置Marker不可拖动
        markerOptions.icon(iconBmp);
        // The bottom-centre anchor puts the icon's bottom edge on the point, and the info window
        // is shifted by 6 dp.
        markerOptions.anchor(0.5f, 1);
        markerOptions.setInfoWindowOffset(TeldUtils.dp2px(6), 0);
        return markerOptions;
    }

    /**
     * An offset above 0.5 counts as expanded for the toggle; above 0.95, route_mapauto_img is
     * marked selected.
     */
    @Override
    public void onDragOffset(float offset) {
        if (offset > 0.5f) {
            drawerExpanded = true;
        } else {
            drawerExpanded = false;
        }
        if (offset > 0.95) {
            findViewById(R.id.route_mapauto_img).setSelected(true);
        } else {
            findViewById(R.id.route_mapauto_img).setSelected(false);
        }
    }

    //删除行程
    private void requestDeleteTrip(boolean showLoading, int whichInterface) {
        //是否显示加载动画
        setAnimLoadingFlag(showLoading);
        setAnimProsgressFlag(showLoading);

        // Deletes the trip identified by pathId by POST; whichInterface becomes the callback flag,
        // which the delete dialog sets to 3.
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        //接口地址
        webHelper.setModule("api/invoke?SID=BaseApi-App0305_DeleteUserTrip");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        //是否需要SessionId查询
        webHelper.setNeedSIDFlag(1);
        List<WebParam> listParams = new ArrayList<WebParam>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tripID", pathId);

        WebParam param = new WebParam("param", jsonObject.toJSONString());
        listParams.add(param);
        connWebService(new WebListAsset(RouteMapPathDetailActivity.this, listParams, webHelper, whichInterface));
    }

    /**
     * Success shows a toast and leaves through onBackPressed, which also sets the return flag. Any
     * other state goes to the shared response check.
     */
    public void onDeleteTripResult(String result) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
        //返回正确信息
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            TeldUtils.showCustomToast(RouteMapPathDetailActivity.this, "删除行程成功", Toast.LENGTH_SHORT,
                    R.drawable.toast_success);
            onBackPressed();
        } else {
            TeldAppUtils.checkResponse(this, result);
        }
    }

    //保存当前路线
    private void saveRoute() {
        // Sends the full trip built by buildSubmitInfo as fastjson text under param, with callback
        // flag 4.
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);

        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        //接口地址
        webHelper.setModule("api/invoke?SID=BaseApi-App0305_SaveUserTrip");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        //是否需要SessionId查询
        webHelper.setNeedSIDFlag(1);
        List<WebParam> listParams = new ArrayList<WebParam>();
        //提交的行程详情信息
        String subContent = JSONObject.toJSONString(buildSubmitInfo());
        WebParam param = new WebParam("param", subContent);
        listParams.add(param);
        connWebService(new WebListAsset(RouteMapPathDetailActivity.this, listParams, webHelper, 4));
    }

    //保存行程路线返回
    public void onSaveTripResult(String result) {
        // On success, the screen switches to saved-trip mode through resetButtonsAfterSave.
        BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
        //返回正确信息
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            TeldUtils.showCustomToast(RouteMapPathDetailActivity.this, "行程保存成功", Toast.LENGTH_SHORT,
                    R.drawable.toast_success);
            resetButtonsAfterSave();
        } else {
            TeldAppUtils.checkResponse(this, result);
        }
    }

    /**
     * After saving, the buttons take the saved-trip roles of navigate and delete. onClick follows
     * them because isManualRoute is now false, and the manual replanning button is hidden.
     */
    private void resetButtonsAfterSave() {
        isManualRoute = false;
        storeButton.setText("开始导航");
        naviButton.setText("删除行程");
        findViewById(R.id.topbar_rightbtn).setVisibility(View.GONE);
    }

    /**
     * Assembles the save request: start and end with names, drive time and distance, the charging
     * totals, one entry per path point and the planning conditions. It reads currentPath and
     * chargeSummary, so it needs a finished calculation.
     */
    private RouteSubmitInfo buildSubmitInfo() {
        RouteSubmitInfo submit = new RouteSubmitInfo();
        // Start and end are the first and last POI of the trip list, which must hold at least one
        // entry.
        PoiGaoDeItem start = preferenceModel.getCurRouteInfoAllList().get(0);
        PoiGaoDeItem end = preferenceModel.getCurRouteInfoAllList().get(preferenceModel.getCurRouteInfoAllList().size() - 1);
        submit.setStartPositionLat("" + start.getLatLonPoint().getLatitude());
        submit.setStartPositionLng("" + start.getLatLonPoint().getLongitude());
        // A round trip ends where it started.
        if (!preferenceModel.isGoBackFlag()) {
            submit.setEndPositionLat("" + endPoint.getLatitude());
            submit.setEndPositionLng("" + endPoint.getLongitude());
        } else {
            submit.setEndPositionLat("" + startPoint.getLatitude());
            submit.setEndPositionLng("" + startPoint.getLongitude());
        }
        // A missing title, or the my-location placeholder title, falls back to the city name.
        if (!TextUtils.isEmpty(end.getTitle()) && !TextUtils.equals(end.getTitle(), "我的位置")) {
            submit.setEndPositionName(end.getTitle());
        } else {
            submit.setEndPositionName(end.getCityName());
        }
        if (!TextUtils.isEmpty(start.getTitle()) && !TextUtils.equals(start.getTitle(), "我的位置")) {
            submit.setStartPositionName(start.getTitle());
        } else {
            submit.setStartPositionName(start.getCityName());
        }
        submit.setGoThereAndBack("" + preferenceModel.isGoBackFlag());
        submit.setDestinationStayTime("");
        // Distance is metres divided by 1000, formatted to two decimals.
        submit.setAllDistance(TeldAppUtils.formatTwoDecimal(currentPath.getAllLength() * 1.0f / 1000));
        // Drive seconds become HH:MM with truncated minutes: 5430 s gives 1 hour and (5430 - 3600)
        // / 60 = 30 minutes, so 01:30.
        int pTemp = currentPath.getAllTime() / 3600;
        String stringTemp = "";
        stringTemp += pTemp < 10 ? ("0" + pTemp) : "" + pTemp;
        stringTemp += ":";
        stringTemp += ((currentPath.getAllTime() - pTemp * 60 * 60) / 60) < 10 ? ("0" + ((currentPath.getAllTime() - pTemp * 60 * 60) / 60)) : ((currentPath.getAllTime() - pTemp * 60 * 60) / 60);
        submit.setDriveTime(stringTemp);
        // The charge count sent is the size of the station list.
        submit.setChargeNum("" + stations.size());
        submit.setChargePowerNum(TeldAppUtils.formatPrice(chargeSummary.getChargePowerNum()));
        submit.setChargeTime(chargeSummary.getChargeTime());
        submit.setChargeMoney(TeldAppUtils.formatPrice(chargeSummary.getChargeMoney()));
        List<RouteWayPointInfo> wayPointList = new ArrayList<RouteWayPointInfo>();
        submit.setApproachPoints(wayPointList);
        // Each path point becomes one entry. A station within 0.001 degrees gives type 1 with that
        // station's charge data. Any other point is matched to a trip POI, with type 2 for the
        // last POI and 0 for the others.
        for (int j = 0; j < allPathPoints.size(); j++) {
            RouteWayPointInfo wayPoint = new RouteWayPointInfo();
            wayPointList.add(wayPoint);
            NaviLatLng temp = allPathPoints.get(j);
            CityStaMapInfo sta = null;
            boolean isStaPoint = false;
            for (int m = 0; m < stations.size(); m++) {
                sta = stations.get(m);
                if ((Math.abs(temp.getLatitude() - sta.getLatD()) < 0.001)
                        && (Math.abs(temp.getLongitude() - sta.getLngD()) < 0.001)) {
                    isStaPoint = true;
                    break;
                }
            }
            if (!isStaPoint){
                boolean isLast = false;
                PoiGaoDeItem item = null;
                // When no POI matches, the loop ends on the last entry, so the point takes that
                // entry's data and type 2.
                for (int n = 0; n < preferenceModel.getCurRouteInfoAllList().size(); n++) {
                    item = preferenceModel.getCurRouteInfoAllList().get(n);
                    if (n == preferenceModel.getCurRouteInfoAllList().size() - 1){
                        isLast = true;
                    }
                    if ((Math.abs(temp.getLatitude() - item.getLatLonPoint().getLatitude()) < 0.001)
                            && (Math.abs(temp.getLongitude() - item.getLatLonPoint().getLongitude()) < 0.001)) {
                        break;
                    }
                }
                wayPoint.setPointLat("" + item.getLatLonPoint().getLatitude());
                wayPoint.setPointLng("" + item.getLatLonPoint().getLongitude());
                wayPoint.setPointName(item.getTitle());
                if (isLast){
                    wayPoint.setPointType("2");
                } else {
                    wayPoint.setPointType("0");
                }
                wayPoint.setStationID("");
                float singleLength = 0;// 本段距离
                // Leg length in metres for this point, converted to km for the SOC estimate.
                singleLength = chargeCalc.specialStepDistances.get(j);
                int pArriveSoc = 0;
                // sta is whatever the station scan left behind. It is null only when there are no
                // stations; otherwise it is the last station in the list, whose leave SOC then
                // seeds the estimate.
                if (sta == null) {
                    pArriveSoc = preferenceModel.getCalcuArrowSoc(singleLength * 0.001f, preferenceModel.getStartSocInt());
                } else {
                    pArriveSoc = preferenceModel.getCalcuArrowSoc(singleLength * 0.001f, Integer.parseInt(sta.getLeaveSOC()));
                }
                // Plain via points do not charge, so arrive and leave SOC are equal and the charge
                // fields stay empty.
                wayPoint.setArriveSOC("" + pArriveSoc);
                wayPoint.setLeaveSOC("" + pArriveSoc);
                wayPoint.setChargeTime("");
                wayPoint.setChargeMoney("");
                wayPoint.setChargePowerNum("");
            } else {
                wayPoint.setPointLat(sta.getLat());
                wayPoint.setPointLng(sta.getLng());
                wayPoint.setPointName(sta.getName());
                wayPoint.setPointType("1");
                wayPoint.setStationID(sta.getId());
                // Station SOC strings are parsed as floats and truncated, so 45.67 becomes 45.
                wayPoint.setArriveSOC("" + (int) Float.parseFloat(sta.getArriveSOC()));
                wayPoint.setLeaveSOC("" + (int) Float.parseFloat(sta.getLeaveSOC()));
                wayPoint.setChargeTime(sta.getChargeTime());// 格式：时:分
                wayPoint.setChargeMoney(TeldAppUtils.formatPrice(sta.getChargeMoney()));
                wayPoint.setChargePowerNum(TeldAppUtils.formatPrice(sta.getChargePowerNum()));
            }
        }

        RouteSubConditionInfo routeCondition = new RouteSubConditionInfo();
        submit.setConditions(routeCondition);
        // The conditions record the strategy, the selected route key, the station filters, the car
        // and battery settings and the SOC limits, all taken from the preferences.
        routeCondition.setRouteCondition("" + preferenceModel.getRouteStrategyInt());
        routeCondition.setRouteSelect("" + selectedPathIndex);

        RouteSubmitStationInfo stationCondition = new RouteSubmitStationInfo();
        routeCondition.setStationCondition(stationCondition);
        stationCondition.setStationType(preferenceModel.getStationTypeFilter());
        stationCondition.setChargeType(preferenceModel.getChargeTypeFilter());
        stationCondition.setOperationType(preferenceModel.getOperatorTypeFilter());
        stationCondition.setPowerAuxiliary(preferenceModel.getPowerAuxiliaryFilter());
        stationCondition.setChargeInterface(preferenceModel.getChargeInterfaceFilter());
        stationCondition.setLongDistanceMode(preferenceModel.getLongDistanceModeFilter());
        stationCondition.setVoltage(preferenceModel.getVoltageFilter());

        routeCondition.setCarTypeID("" + preferenceModel.getCarTypeID());
        // The car name is the brand name followed by the type name.
        routeCondition.setCarTypeName(preferenceModel.getCurSelectCar().getBrandName() + preferenceModel.getCurSelectCar().getCarTypeName());
        routeCondition.setDriveMode("" + preferenceModel.getDriveHabit());
        routeCondition.setBatteryCapacity(preferenceModel.getBatterCapacity());
        routeCondition.setRunLift(preferenceModel.getMaxKM());
        routeCondition.setChargeLimitSOC("" + preferenceModel.getMaxSocInt());
        routeCondition.setRunLimitSOC("" + preferenceModel.getLimitSpeedSocInt());
        routeCondition.setStartSOC("" + preferenceModel.getStartSocInt());
        return submit;
    }
}
