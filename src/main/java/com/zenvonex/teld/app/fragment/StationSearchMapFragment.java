/*
 * Shows the charging-station search results of the owning StationSearchActivity on an AMap map,
 * reading and writing that activity's search centre, mode, area and keyword fields. refreshMarkers
 * and loadStations filter the activity's station list by a distance limit, then either fit the
 * camera to a computed bounds box or ask for re-clustering at the current view. Camera changes and
 * cluster taps queue a Projection in pendingProjections and send message 0 to uiHandler; message 1
 * takes that projection, collects the visible stations, and a worker thread clusters them before
 * updateMarkers draws markers back through the handler. Markers are removed through message 2, and
 * station logo images are fetched one at a time through messages 4 and 5 into imageCache, after
 * which the matching single-station markers are redrawn. A long-press pin, which retargets the
 * search, and custom info windows for pins and stations complete the interaction.
 */
package com.zenvonex.teld.app.fragment;

import android.annotation.SuppressLint;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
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
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.zenvonex.teld.app.BaseFragment;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.CaptureActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.activity.StationSearchActivity;
import com.zenvonex.teld.app.callback.LocationMapListener;
import com.zenvonex.teld.app.bean.StationInfo;
import com.zenvonex.teld.app.entity.ClusterBaseInfo;
import com.zenvonex.teld.app.entity.PointDrawHelper;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.ClusterHelper;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.AutofitTextView;
import com.zenvonex.teld.app.widget.CircPerView2;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.teld.libs.helper.DiskCacheCallBack;

/**
 * Fragment that is its own button click listener, the map's info window adapter and the callback
 * for LocationHelper location results.
 */
public class StationSearchMapFragment extends BaseFragment implements View.OnClickListener, AMap.InfoWindowAdapter, LocationMapListener {

    /**
     * Inflated layout root; onActivityCreated and onClick look up the map-type button through it.
     */
    private View rootView;
    public AMap aMap;
    public MapView mapView;
    /**
     * Pin shown at longPressLatLng; marker click and info window code recognise it by comparing
     * hashCode with the tapped marker.
     */
    public Marker longPressMarker;//长按添加的点
    /**
     * Station marker whose info window is open; cleared whenever that window is hidden or the
     * marker is removed.
     */
    public Marker selectedMarker;//点击的标记
    public Button trafficButton;

    //长按
    public LatLng longPressLatLng;
    /**
     * Assigned in onActivityCreated; until then refreshMarkers and moveToStation return without
     * doing anything.
     */
    private StationSearchActivity stationActivity;
    public View bottomLayout;
    /**
     * Makes the long-press analytics event fire at most once per fragment instance.
     */
    private boolean hintShown = false;
    /**
     * Each marker created by addClusterMarker is appended here, and a reset in refreshMarkers
     * hands the list to TeldAppUtils.clearMarkers.
     */
    public List<Marker> markers = new ArrayList<>();

    /**
     * One-shot gate: refreshMarkers runs only while this is true and clears it on entry, so each
     * set allows one refresh.
     */
    public boolean needsRefresh;
    public View loadingView;
    public TextView infoTitleResView;//pop名
    public TextView infoTitleTextView;  //区县名称

    /**
     * At or above this zoom every visible station goes through ClusterHelper.collectAll; below it
     * ClusterHelper.clusterByScreen groups them against the projection.
     */
    private final float clusterZoomThreshold = 13.66f;
    /**
     * Stations inside the current visible region, rebuilt on every collectVisibleStations call.
     */
    private Set<StationInfo> visibleStations=new HashSet<>();//当前屏幕中的充电站
    /**
     * Stations taking part in the current clustering; emptied at the start of a pass while
     * clusterState is -1 so every visible station is treated as new.
     */
    private Set<StationInfo> clusteredStations=new HashSet<>();//参与聚合的充电站
    public List<StationInfo> favoriteStations=new ArrayList<>();//收藏站
    /**
     * Stations that were clustered but left the view; their markers are recycled on the next pass.
     */
    private Set<StationInfo> staleStations=new HashSet<>();//要清除的点
    /**
     * Queue of camera projections waiting for clustering; message 1 uses only the first entry and
     * discards the rest.
     */
    private List<Projection> pendingProjections=new ArrayList<>();//待处理的聚合列表

    /**
     * -1 forces a full re-cluster and redraw of every marker; 1, set after a pass, lets
     * updateMarkers keep markers whose content has not changed.
     */
    private int clusterState=-1;//-1 重新聚合，1 聚合结束
    //充电站绘制所需-----------------------------star
    private int availableColor =Color.argb(255, 144, 230, 75);//空闲
    private int busyColor =Color.argb(255, 99, 187, 255);//使用中
    private int offlineColor =Color.argb(255, 191, 191, 191);//离线
    //充电站绘制所需-----------------------------END
    private boolean clusteringBusy=false;

    /**
     * Title text of the long-press info window; each long press resets it, and getInfoWindow
     * replaces it with the activity's areaName when one is set.
     */
    public String selectedTitle= "";
    /**
     * Updated in onCameraChangeFinish; cluster taps zoom to this value plus 2.
     */
    private float currentZoom=8f;//地图当前的缩放值
    /**
     * Zoom of the last clustering pass; updateClusters skips a pass when it equals currentZoom and
     * the visible set is unchanged.
     */
    private float lastZoom=-1f;//上次聚合时的缩放值
    /**
     * Set when the location button starts a fix; onLocationMapSucceed vibrates only when it is
     * false, then clears it.
     */
    private boolean locatingRequested =false;//定位请求
    /**
     * Stations from the activity that passed the distance filter; clustering and the image refresh
     * read this list.
     */
    private List<StationInfo> loadedStations=new ArrayList<>();
    /**
     * Box around the search centre and all loaded stations, computed in loadStations and applied
     * by message 11.
     */
    LatLngBounds stationBounds;//所有点的最大框
    /**
     * Set by moveToStation; message 11 keeps polling every 100 ms until it is true before fitting
     * the camera.
     */
    boolean cameraMoved = false;//地图视角已初始化

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so its root view's own layout parameters are
        // not applied from a container.
        rootView = inflater.inflate(R.layout.fragment_my_locationbymap, null);
        mapView = (MapView)rootView.findViewById(R.id.bmapsView);
        aMap = mapView.getMap();
        // initMap runs 200 ms later; it reads stationActivity at its end, which onActivityCreated
        // assigns, and any exception it throws is swallowed, leaving the map unconfigured.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    initMap(rootView,savedInstanceState);
                } catch (Exception e) {
                }
            }
        }, 200);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The map view's onResume is posted to the main queue so it runs after the fragment has
        // finished resuming.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(mapView!=null){
                mapView.onResume();
                }
            }
        });
    }

    /**
     * 刷新标记
     *
     * @param resetARGPSData 是否重置标记
     * @param reloadStations 是否缩放地图以显示全部站点
     */
    public void refreshMarkers(boolean resetARGPSData, boolean reloadStations) {
        // Consuming needsRefresh here means a second call before someone sets it again does
        // nothing.
        if (aMap == null || stationActivity == null || !needsRefresh) {
            return;
        } else {
            needsRefresh = false;
        }
        // A reset removes the old pin and its icon bitmaps, clears every station marker and forces
        // the next clustering pass to rebuild from scratch.
        if (resetARGPSData) {

            //移除旧的长按标记
            if (longPressMarker != null) {
                try {
                    if (longPressMarker.isInfoWindowShown()) {
                        longPressMarker.hideInfoWindow();
                    }
                    longPressMarker.setVisible(false);
                    longPressMarker.remove();
                    for (int i = 0; i < longPressMarker.getIcons().size(); i++) {
                        longPressMarker.getIcons().get(i).recycle();
                    }
                    longPressMarker = null;
                } catch (Exception e) {
                }
            }
            //地图清除
            TeldAppUtils.clearMarkers(markers);
            // With clusterState -1, onProjectionChanged empties clusteredStations and
            // updateMarkers redraws every entry instead of reusing markers.
            clusterState=-1;
            //如果长按标记存在，重新加载
            if (longPressLatLng != null) {
                if (Defaults.ratio < 2.9f) {
                    // Anchor (0.5, 1.0) puts the bottom centre of the pin image on the coordinate,
                    // so the pin's tip marks the point.
                    longPressMarker = aMap.addMarker(new MarkerOptions()
                            .anchor(0.5f, 1.0f)
                            .position(longPressLatLng)
                            .title("")
                            .draggable(false)
                            .setInfoWindowOffset(TeldUtils.dp2px(3f), -TeldUtils.dp2px(2f))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.station_map_point)));
                } else {
                    longPressMarker = aMap.addMarker(new MarkerOptions()
                            .anchor(0.5f, 1.0f)
                            .position(longPressLatLng)
                            .title("")
                            .draggable(false)
                            .setInfoWindowOffset(TeldUtils.dp2px(3f), -TeldUtils.dp2px(2f))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.station_map_point)));
                }
                // The info window is opened 100 ms after the marker is added rather than in the
                // same step.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        longPressMarker.showInfoWindow();
                    }
                }, 100);
            }
        }
        // reloadStations true fits the camera to all stations; false re-clusters at the current
        // view.
        loadStations(reloadStations);//加载数据
    }

    /**
     * 地图数据初始化
     */
    private void initMap(View rootView, Bundle bundle) {
        // bottomLayout serves as a busy indicator: long press and the load-more button are ignored
        // while it is visible.
        bottomLayout = rootView.findViewById(R.id.toplayout_layout);
        final View longTouchView = rootView.findViewById(R.id.stationmap_location_longtouchtv);
        // MapView.onCreate must run before the map is used, so it is called here inside the
        // delayed setup.
        mapView.onCreate(bundle);
        // Rotation and tilt are disabled, keeping bearing and tilt at 0, which the cluster zoom
        // camera also assumes.
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        applyLocationStyle();
        // Info window views come from getInfoWindow in this class.
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Tapping the pin toggles its info window and leaves the station selection
                // untouched.
                if (longPressMarker != null && marker.hashCode() == longPressMarker.hashCode()) {
                    if (longPressMarker.isInfoWindowShown()) {
                        longPressMarker.hideInfoWindow();
                    } else {
                        longPressMarker.showInfoWindow();
                    }
                } else {
                    // Any previously selected station window, and the pin's window, are closed
                    // before handling the new tap.
                    if (selectedMarker != null) {
                        if (longPressMarker != null && longPressMarker.isInfoWindowShown()) {
                            longPressMarker.hideInfoWindow();
                        }
                        if (selectedMarker.isInfoWindowShown()) {
                            selectedMarker.hideInfoWindow();
                        }
                        selectedMarker = null;
                    }
                    // Every non-pin marker carries its StationInfo as its object (set in
                    // addClusterMarker); a curMakerType of -1, assigned by createClusterIcon,
                    // marks a cluster.
                    if(((StationInfo)marker.getObject()).getCurMakerType()!=-1) {
                        marker.showInfoWindow();
                        selectedMarker = marker;
                    }else {//聚合点
                        // Tapping a cluster zooms two levels in around it over 800 ms instead of
                        // opening a window.
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(marker.getPosition())//设置被放大的点
                                .zoom(currentZoom + 2)
                                .bearing(0)//设置初始角度
                                .tilt(0)//设置观看的初始角度
                                .build();
                        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 800, null);
                        // The projection is captured while the animation is starting;
                        // onCameraChangeFinish queues another one when it ends.
                        pendingProjections.add(aMap.getProjection());
                        uiHandler.sendEmptyMessage(0);
                    }
                }
                // Returning true reports the tap as handled, so the map does not run its own
                // marker-click behaviour.
                return true;
            }
        });
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Tapping a station's info window closes it and clears the selection.
                if (selectedMarker != null) {
                    if (selectedMarker.isInfoWindowShown()) {
                        selectedMarker.hideInfoWindow();
                    }
                    selectedMarker = null;
                }
            }
        });
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            // Time of the last ACTION_DOWN, used to tell a quick tap from a drag or long press.
            private long lastTouchTime;
            @Override
            public void onTouch(MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A touch shorter than 200 ms from down to up counts as a tap on empty map
                        // and closes the open windows; longer gestures such as pans keep them.
                        if (selectedMarker != null && System.currentTimeMillis() - lastTouchTime < 200) {
                            selectedMarker.hideInfoWindow();
                            selectedMarker = null;
                        }
                        if (longPressMarker != null && System.currentTimeMillis() - lastTouchTime < 200) {
                            longPressMarker.hideInfoWindow();
                        }
                        break;
                }
            }
        });
        aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(final LatLng latLng) {
                // Long presses are ignored while bottomLayout is visible; the handler makes it
                // visible itself, so a second long press has no effect until something hides it
                // again.
                if (bottomLayout.getVisibility() != View.VISIBLE) {
                    // The analytics event is sent only for the first long press in this fragment.
                    if (!hintShown) {
                        hintShown = true;
                        EventTracker.trackEvent(stationActivity, getString(R.string.id_stationSets_map_longPress));
                    }
                    longTouchView.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    // The pressed coordinate becomes the new search centre and pin position.
                    longPressLatLng = latLng;
                    if (longPressLatLng != null) {
                        if (longPressMarker != null) {
                            try {
                                if (longPressMarker.isInfoWindowShown()) {
                                    longPressMarker.hideInfoWindow();
                                }
                                longPressMarker.setVisible(false);
                                longPressMarker.remove();
                                for (int i = 0; i < longPressMarker.getIcons().size(); i++) {
                                    longPressMarker.getIcons().get(i).recycle();
                                }
                                longPressMarker = null;
                            } catch (Exception e) {
                            }
                        }
                        // Clearing the title makes the window show an empty title until the
                        // reverse-geocode result or an area name fills it.
                        selectedTitle = "";
                        if (Defaults.ratio < 2.9f) {
                            longPressMarker = aMap.addMarker(new MarkerOptions()
                                    .anchor(0.5f, 1.0f)
                                    .position(longPressLatLng)
                                    .title("")
                                    .draggable(false)
                                    .setInfoWindowOffset(TeldUtils.dp2px(3f), -TeldUtils.dp2px(2f))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.station_map_point)));
                        } else {
                            longPressMarker = aMap.addMarker(new MarkerOptions()
                                    .anchor(0.5f, 1.0f)
                                    .position(longPressLatLng)
                                    .title("")
                                    .draggable(false)
                                    .setInfoWindowOffset(TeldUtils.dp2px(3f), -TeldUtils.dp2px(2f))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.station_map_point)));
                        }
                        // The delayed runnable reads longPressMarker when it runs, so it opens the
                        // window of whichever pin the field holds 100 ms later, including the one
                        // re-created just below.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                longPressMarker.showInfoWindow();
                            }
                        }, 100);
                    }
                    // Coordinate for the reverse-geocode request, built from the pressed position.
                    final LatLonPoint point = new LatLonPoint(latLng.latitude, latLng.longitude);
                    // The pin is removed and added once more at the same position before the
                    // geocode request is sent.
                    if (longPressMarker != null) {
                        try {
                            if (longPressMarker.isInfoWindowShown()) {
                                longPressMarker.hideInfoWindow();
                            }
                            longPressMarker.setVisible(false);
                            longPressMarker.remove();
                            for (int i = 0; i < longPressMarker.getIcons().size(); i++) {
                                longPressMarker.getIcons().get(i).recycle();
                            }
                            longPressMarker = null;
                        } catch (Exception e) {
                        }
                    }
                    if (longPressLatLng != null) {
                        if (Defaults.ratio < 2.9f) {
                            longPressMarker = aMap.addMarker(new MarkerOptions()
                                    .anchor(0.5f, 1.0f)
                                    .position(longPressLatLng)
                                    .title("")
                                    .draggable(false)
                                    .setInfoWindowOffset(TeldUtils.dp2px(3f), -TeldUtils.dp2px(2f))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.station_map_point)));
                        } else {
                            longPressMarker = aMap.addMarker(new MarkerOptions()
                                    .anchor(0.5f, 1.0f)
                                    .position(longPressLatLng)
                                    .title("")
                                    .draggable(false)
                                    .setInfoWindowOffset(TeldUtils.dp2px(3f), -TeldUtils.dp2px(2f))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.station_map_point)));
                        }
                    }
                    // Reverse-geocode within a 200 m radius using AMap coordinates; the result is
                    // delivered to whatever listener the activity registered on geocodeSearch.
                    RegeocodeQuery query = new RegeocodeQuery(point, 200, "autonavi");
                    stationActivity.geocodeSearch.getFromLocationAsyn(query);
                    // The activity's search is retargeted to the pressed point: keyword cleared,
                    // and areaName set to the marker string that getInfoWindow treats as having no
                    // area name.
                    stationActivity.latitude = latLng.latitude;
                    stationActivity.longitude = latLng.longitude;
                    stationActivity.keyWord = "";
                    stationActivity.areaName = "%(~~)%";
                    stationActivity.searchButton.setText("");
                    // Flags the activity to run a new search for this centre.
                    stationActivity.needRefresh = true;
                    // Exceptions from updating the activity's position buttons are swallowed so
                    // the vibration below still happens.
                    try {
                        stationActivity.updatePositionButtons(true);
                    } catch (Exception ex) {
                    }
                    // 400 ms vibration confirms that the long press was accepted.
                    Vibrator vibrator = (Vibrator) stationActivity.getSystemService(Service.VIBRATOR_SERVICE);
                    vibrator.vibrate(400);
                }
            }
        });
        //地图缩放监听
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Only the end of a camera move triggers clustering; intermediate changes are
                // ignored.
                currentZoom=cameraPosition.zoom;
                // Queues the projection and asks the handler to cluster; if a pass is running, the
                // request waits in the queue until that pass sends message 1.
                pendingProjections.add(aMap.getProjection());
                uiHandler.sendEmptyMessage(0);
            }
        });
        rootView.findViewById(R.id.stationmap_location).setOnClickListener(this);
        rootView.findViewById(R.id.stationmap_addmore).setOnClickListener(this);
        rootView.findViewById(R.id.stationmap_satelitecon).setOnClickListener(this);
        // Kept as a field so the traffic toggle can mirror the map's traffic state in its selected
        // flag.
        trafficButton = (Button)rootView.findViewById(R.id.stationmap_roadcon);
        trafficButton.setOnClickListener(this);
        rootView.findViewById(R.id.stationmap_scan).setOnClickListener(this);

        // loadingView shows the buildloading frame animation as its background, started 200 ms
        // later.
        loadingView = rootView.findViewById(R.id.toplayout_layoutbg);
        loadingView.setBackgroundResource(R.drawable.buildloading);
        final AnimationDrawable loadingAnim = (AnimationDrawable) loadingView.getBackground();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingAnim.start();
            }
        }, 200);
        // In searchMode 2 the search centre is shown as a long-press pin.
        if (stationActivity.searchMode == 2) {
            longPressLatLng = new LatLng(stationActivity.latitude, stationActivity.longitude);
        }
    }


    /**
     * 设置自定义样式
     */
    private void applyLocationStyle() {
        MyLocationStyle style = new MyLocationStyle();
        // Defaults.mode at or below 720 picks the mylocation_point2 icon, otherwise
        // mylocation_point.
        if (Defaults.mode <= 720) {
            style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation_point2));
        } else {
            style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation_point));
        }
        // Transparent border; the accuracy circle is filled blue at alpha 51 of 255, about 20
        // percent opacity.
        style.strokeColor(0x00000000);
        style.radiusFillColor(Color.argb(51, 0x19, 0x93, 0xF9));
        style.strokeWidth(0.1f);
        style.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);//连续定位，定位点不移到地图中心
        aMap.setMyLocationStyle(style);
        aMap.setMyLocationEnabled(true);
    }

    /**
     * 移动到检索中心点
     */
    public void moveToStation() {
        if (aMap == null || stationActivity == null) {
            return;
        }
        // The camera jumps without animation to the search centre at zoom 12.
        double lat = stationActivity.latitude;
        double lng = stationActivity.longitude;
        CameraPosition cameraPosition =
                new CameraPosition.Builder().target(
                        new LatLng(lat, lng)).zoom(12).bearing(0).tilt(0).build();
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // Releases the message 11 loop, which waits for this before fitting the camera to
        // stationBounds.
        cameraMoved = true;
    }

    /**
     * 清除长按标记
     */
    public void clearLongPressMarker() {
        // Clearing the coordinate stops refreshMarkers from re-creating the pin on its next reset.
        longPressLatLng = null;
        if (longPressMarker != null) {
            longPressMarker.hideInfoWindow();
            longPressMarker.remove();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a StationSearchActivity; the cast fails otherwise.
        stationActivity = (StationSearchActivity) getActivity();
        PrefStore prefStore = new PrefStore(stationActivity);
        // The satellite choice persisted by the map-type button is restored, with the matching
        // button background.
        if (prefStore.getBoolean("STATIONSEARCH_SATELITEMAP_FLAG", false)) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            rootView.findViewById(R.id.stationmap_satelitecon).setBackgroundResource(R.drawable.map_type_flash_selector);
        } else {
            rootView.findViewById(R.id.stationmap_satelitecon).setBackgroundResource(R.drawable.map_type_stat_selector);
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }
        try {
            // Favourites are read from the stored JSON only when a user is logged in and the list
            // is still empty; a parse failure leaves the list as it was.
            if(AppState.userInfo!=null && favoriteStations.size()<=0){
                List<StationInfo> stationList = JSONObject.parseArray(prefStore.getString("COLLECTION_STATION",""),StationInfo.class);
                if (stationList != null) {
                    favoriteStations.clear();
                    favoriteStations.addAll(stationList);
                }
            }
        } catch (Throwable e) {
        }
        // Centres the map and sets cameraMoved, which the bounds-fitting message waits for.
        moveToStation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // mapView.onPause is posted and its exceptions swallowed, like the other lifecycle
        // forwards.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try{
                    if (mapView != null) {
                    mapView.onPause();
                    }
                }catch(Exception e){}

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mapView.onDestroy runs in a posted task after the fragment's own onDestroy; exceptions
        // are swallowed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try{
                    if (mapView != null) {
                        mapView.onDestroy();
                    }
                }catch(Exception e){}
            }
        });

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible does a full reset and fit-to-stations, which still needs needsRefresh
        // to be true to have any effect.
        if (!hidden) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    refreshMarkers(true, true);
                }
            });
            EventTracker.trackEvent(stationActivity, getString(R.string.id_stationSets_showMap));
        }
    }

    /**
     * 加载充电站点到地图视角
     */
    private void loadStations(boolean newService) {
        // With no stations the count shows 0 and the camera returns to the search centre; no
        // clustering pass is started.
        if (stationActivity.stationInfoHelper == null
                || stationActivity.stationInfoHelper.getStations() == null
                || stationActivity.stationInfoHelper.getStations().size() <= 0) {
            loadedStations.clear();
            stationActivity.showResultCount(0);
            moveToStation();
            return;
        }
        // Clearing the busy flag lets the next message 0 start a pass even if an earlier one never
        // finished.
        clusteringBusy = false;
        loadedStations.clear();
        loadedStations.addAll(stationActivity.stationInfoHelper.getStations());
        // Limit in km. 200 is kept when searchMode is 3 or when parsing a setting fails.
        float limitKM = 200;
        // searchMode 3 keeps the 200 km default and skips distance filtering entirely.
        if (stationActivity.searchMode != 3) {
            try {
                if (stationActivity.distanceChosen) {
                    // A chosen distance takes the limit from the seek bar's end-way text, e.g. "35km" gives
                    // 35.
                    limitKM = Float.parseFloat(stationActivity.distanceSeekBar.getEndWay().replace("km", ""));
                } else {
                    switch (stationActivity.searchMode) {
                        case 0: {
                            PrefStore prefStore = new PrefStore(stationActivity);
                            // Per-mode stored limit, defaulting to "10km", which after removing
                            // "km" and trimming parses to 10.
                            limitKM = Float.parseFloat(prefStore.getString("STATIONSEARCH_MODE0", "10km").replace("km", "").trim());
                            break;
                        }
                        case 1: {
                            PrefStore prefStore = new PrefStore(stationActivity);
                            limitKM = Float.parseFloat(prefStore.getString("STATIONSEARCH_MODE1", "10km").replace("km", "").trim());
                            break;
                        }
                        case 2: {
                            PrefStore prefStore = new PrefStore(stationActivity);
                            limitKM = Float.parseFloat(prefStore.getString("STATIONSEARCH_MODE2", "10km").replace("km", "").trim());
                            break;
                        }
                    }
                }
                // The index advances only when nothing is removed, so the element shifted into
                // slot i is checked next.
                for (int i = 0; i < loadedStations.size(); ) {
                    StationInfo info = loadedStations.get(i);
                    float distance = 0;
                    try {
                        // A distance that fails to parse stays 0 and the station is kept.
                        distance = Float.parseFloat(info.getDistance().replace("km", "").trim());
                    } catch (Throwable ex) {
                    }
                    // Stations strictly farther than the limit are dropped; with a 10 km limit,
                    // "12.5km" is removed and "10km" is kept.
                    if (limitKM < distance) {
                        loadedStations.remove(i);
                    } else {
                        i++;
                    }
                }
            } catch (Throwable ex) {
            }
        }

        stationActivity.showResultCount(loadedStations.size());
        // Without a new search the current view is simply re-clustered.
        if (!newService) {
            pendingProjections.add(aMap.getProjection());
            uiHandler.sendEmptyMessage(0);
        } else {
            // calculate bounds
            double minSouth = stationActivity.latitude;
            double maxNorth = stationActivity.latitude;
            double maxEast = stationActivity.longitude;
            double minWest = stationActivity.longitude;
            List<LatLng> stationList = toLatLngs(loadedStations);
            for (int i = 0; i < stationList.size(); i++) {
                LatLng station = stationList.get(i);
                if (station.latitude > maxNorth) {
                    maxNorth = station.latitude;
                }
                if (station.latitude < minSouth) {
                    minSouth = station.latitude;
                }
                if (station.longitude > maxEast) {
                    maxEast = station.longitude;
                }
                if (station.longitude < minWest) {
                    minWest = station.longitude;
                }
            }
            // Padding in degrees: under 5 km the box grows by 0.003 in latitude and 0.001 in
            // longitude on each side, otherwise by 0.05 and 0.02.
            if (limitKM < 5f && stationActivity.searchMode != 3)
                stationBounds = new LatLngBounds(new LatLng(minSouth - 0.003, minWest - 0.001), new LatLng(maxNorth + 0.003, maxEast + 0.001));
            else {
                stationBounds = new LatLngBounds(new LatLng(minSouth - 0.05, minWest - 0.02), new LatLng(maxNorth + 0.05, maxEast + 0.02));
            }
            // Message 11 applies the box once moveToStation has run.
            uiHandler.sendEmptyMessageDelayed(11, 100);
        }
    }

    //每个点再加上以检索中心对称的点，使检索中心位于范围中央
    private List<LatLng> toLatLngs(List<StationInfo> stations) {
        // Each station adds two points: its own position and its reflection through the search
        // centre; with the centre at latitude 30 and a station at 30.1, the mirror lies at 29.9,
        // so the bounds stay centred on 30.
        List<LatLng> result = new ArrayList<>();
        for (int i = 0; i < stations.size(); i++) {
            StationInfo info = stations.get(i);
            result.add(info.getLatLng());
            result.add(new LatLng(stationActivity.latitude * 2 - info.getLatLng().latitude, stationActivity.longitude * 2 - info.getLatLng().longitude));
        }
        return result;
    }

    /**
     * 定位成功回调
     */
    @Override
    public void onLocationMapSucceed() {
        // Locations started from the button (locatingRequested true) do not vibrate; other
        // successful fixes do.
        if (!locatingRequested) {
            Vibrator vibrator = (Vibrator) stationActivity.getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(400);
        }
        bottomLayout.setVisibility(View.VISIBLE);
        locatingRequested = false;
        // The activity re-runs its nearby search around the new location.
        stationActivity.resetToNearby();
    }

    @Override
    //定位失败回调
    public void onLocationMapFailure() {
    }

    //按钮监听
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stationmap_location:
                // Marks this fix as requested by the button so the success callback skips the
                // vibration.
                this.locatingRequested = true;
                EventTracker.trackEvent(stationActivity, getString(R.string.id_stationSets_map_clickLocation));
                LocationHelper.startLocation(stationActivity, this);
                break;
            case R.id.stationmap_addmore:
                // Ignored while bottomLayout is visible.
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                } else {
                    // When the current page is at or past the page count, only a toast is shown
                    // and no request is made.
                    if ((stationActivity.stationInfoHelper != null) && (stationActivity.stationInfoHelper.getCurrentPage() >= stationActivity.stationInfoHelper.getPageCount())) {//最后一页
                        TeldUtils.showToast(stationActivity, "已显示所有充电站了",Toast.LENGTH_SHORT);
                        return;
                    }
                    bottomLayout.setVisibility(View.VISIBLE);
                    // Loads the next page of stations; the arguments are passed through to the
                    // activity's searchStations unchanged.
                    stationActivity.searchStations(false, false, false,50);
                }
                break;
            case R.id.stationmap_satelitecon:
                // The map type toggles between normal and satellite and the choice is persisted
                // for onActivityCreated.
                PrefStore prefStore = new PrefStore(stationActivity);
                if (aMap.getMapType() == AMap.MAP_TYPE_SATELLITE) {
                    aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                    prefStore.putBoolean("STATIONSEARCH_SATELITEMAP_FLAG", false).commit();
                    rootView.findViewById(R.id.stationmap_satelitecon).setBackgroundResource(R.drawable.map_type_stat_selector);
                } else {
                    aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                    prefStore.putBoolean("STATIONSEARCH_SATELITEMAP_FLAG", true).commit();
                    rootView.findViewById(R.id.stationmap_satelitecon).setBackgroundResource(R.drawable.map_type_flash_selector);
                }
                break;
            case R.id.stationmap_roadcon:
                // The traffic layer is flipped and the button's selected state copies the map's
                // new state, which picks the toast text.
                aMap.setTrafficEnabled(!aMap.isTrafficEnabled());
                trafficButton.setSelected(aMap.isTrafficEnabled());
                if (trafficButton.isSelected()) {
                    Toast.makeText(stationActivity, "开启实时路况", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(stationActivity, "关闭实时路况", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.stationmap_scan:
                stationActivity.startNextActivity(null,CaptureActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 充电站信息生成对应的地图标记视图
     */
    private View createStationIconView(StationInfo info) {
        // The view is inflated with a null parent and rendered to a marker bitmap by the caller.
        View markerView = LayoutInflater.from(getActivity()).inflate(R.layout.widget_circperview2, null);
        CircPerView2 circPerView2 = (CircPerView2) markerView.findViewById(R.id.circPerView);
        List<PointDrawHelper> pointDrawHelpers = new ArrayList<>();
        // Ring segments are added in order offline, in use and finally idle, the idle count being
        // fast plus slow free terminals.
        pointDrawHelpers.add(new PointDrawHelper(offlineColor, info.getOutNetworkTerminalNum()));//离线灰色框
        pointDrawHelpers.add(new PointDrawHelper(busyColor, info.getUsingTerminalNum()));//蓝色充电
        int fastFree = 0;
        // Non-numeric idle counts are treated as 0.
        try {
            fastFree = Integer.parseInt(info.getFastTerminalIdleNum());
        } catch (Exception e) {
        }
        int slowFree = 0;
        try {
            slowFree = Integer.parseInt(info.getSlowTerminalIdleNum());
        } catch (Exception e) {
        }
        circPerView2.setSlowTerNum(slowFree);
        circPerView2.setFastTerNum(fastFree);


        //图片处理------------------
        if (!TextUtils.isEmpty(info.getMapImage()) && !TextUtils.equals(loadingImageUrl, info.getMapImage()) && !imageCache.containsKey(info.getMapImage())) {
            boolean flag = true;
            for (int i = 0; i < pendingImageUrls.size(); i++) {
                if (TextUtils.equals(pendingImageUrls.get(i), info.getMapImage())) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                pendingImageUrls.add(info.getMapImage());
                uiHandler.sendEmptyMessage(4);
            }
        }

        // Favourite status is matched by station id and takes precedence over the type flag.
        boolean isFav = false;
        for (int i = 0; i < favoriteStations.size(); i++) {
            if (TextUtils.equals(favoriteStations.get(i).getId(), info.getId())) {
                isFav = true;
                break;
            }
        }
        if (isFav) {
            if (!TextUtils.isEmpty(info.getMapImage()) && imageCache.containsKey(info.getMapImage())) {
                // The cached logo is passed when present; otherwise the view gets only the flag
                // drawable.
                circPerView2.setFlagImage(imageCache.get(info.getMapImage()),R.drawable.flag_collection);
            } else {
                circPerView2.setFlagImage(null,R.drawable.flag_collection);
            }

        } else {
            // curType 0 to 4 choose the flag drawable, with 2 and 3 sharing one; other values
            // leave the flag image unset.
            switch (info.getCurType()) {
                case 0:
                    if (!TextUtils.isEmpty(info.getMapImage()) && imageCache.containsKey(info.getMapImage())) {
                        circPerView2.setFlagImage(imageCache.get(info.getMapImage()),R.drawable.flag_logo);
                    } else {
                        circPerView2.setFlagImage(null,R.drawable.flag_logo);
                    }
                    break;
                case 1:
                    if (!TextUtils.isEmpty(info.getMapImage()) && imageCache.containsKey(info.getMapImage())) {
                        circPerView2.setFlagImage(imageCache.get(info.getMapImage()),R.drawable.flag_gr);
                    } else {
                        circPerView2.setFlagImage(null,R.drawable.flag_gr);
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(info.getMapImage()) && imageCache.containsKey(info.getMapImage())) {
                        circPerView2.setFlagImage(imageCache.get(info.getMapImage()),R.drawable.flag_zhuan);
                    } else {
                        circPerView2.setFlagImage(null,R.drawable.flag_zhuan);
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(info.getMapImage()) && imageCache.containsKey(info.getMapImage())) {
                        circPerView2.setFlagImage(imageCache.get(info.getMapImage()),R.drawable.flag_zhuan);
                    } else {
                        circPerView2.setFlagImage(null,R.drawable.flag_zhuan);
                    }
                    break;
                case 4:
                    if (!TextUtils.isEmpty(info.getMapImage()) && imageCache.containsKey(info.getMapImage())) {
                        circPerView2.setFlagImage(imageCache.get(info.getMapImage()),R.drawable.flag_g);
                    } else {
                        circPerView2.setFlagImage(null,R.drawable.flag_g);
                    }
                    break;
            }
        }


        //进度
        pointDrawHelpers.add(new PointDrawHelper(availableColor, fastFree + slowFree));
        circPerView2.setPointDrawList(pointDrawHelpers);
        return markerView;
    }

    /**
     * Anything with nested points becomes a cluster icon, and the chosen type is saved on the info
     * so the marker click handler can tell clusters from stations.
     */
    public BitmapDescriptor createClusterIcon(ClusterBaseInfo info) {
        int curMarkerType = info.getCurType();
        if (info.getPointCityStaMapList().size() > 0) {
            curMarkerType = -1;
        }
        BitmapDescriptor markerIcon = null;
        switch (curMarkerType) {
            case -1:
                View markerView = LayoutInflater.from(stationActivity).inflate(R.layout.widget_mapiconimg2, null);
                markerView.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_together2);
                markerView.findViewById(R.id.mapTextView).setVisibility(View.VISIBLE);
                ((TextView) markerView.findViewById(R.id.mapTextView)).setText(info.getPointCityStaMapList().size() + 1 + "");
                Bitmap markerBmp = TeldUtils.viewToBitmap(stationActivity, markerView);
                markerIcon = BitmapDescriptorFactory.fromBitmap(markerBmp);
                break;
            default:
                // A non-cluster entry is cast to StationInfo to build the ring view.
                markerIcon = BitmapDescriptorFactory.fromView(createStationIconView((StationInfo) info));
                break;
        }
        info.setCurMakerType(curMarkerType);
        return markerIcon;
    }


    //-------服务图片处理----------begin
    boolean imageLoading = false;//图片下载中
    /**
     * URL being downloaded; the download callback and the station scan below compare against it.
     */
    String loadingImageUrl = "";//当前加载的图片
    /**
     * URLs waiting for download, served first-in, first-out by message 4.
     */
    List<String> pendingImageUrls = new ArrayList<>();//待下载图片
    /**
     * Decoded logos by URL; createStationIconView draws from it when an entry exists.
     */
    Map<String, Bitmap> imageCache = new HashMap<>();//已经下载好的图片

    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //添加到list容器
                    if (!clusteringBusy) {
                        uiHandler.sendEmptyMessage(1);
                    }
                    break;
                case 5://开始下载
                    // The download and its callbacks run on a new thread rather than the handler's
                    // thread.
                    new Thread() {
                        @Override
                        public void run() {
                            TeldUtils.getCachedImageFile(loadingImageUrl, new DiskCacheCallBack() {
                                @Override
                                public void onGetFilePriorFromCache(Object o) {
                                    File file = (File) o;
                                    onImageFile(file);
                                }

                                public void onImageFile(File file) {
                                    // A null file skips this URL and moves on to the next one
                                    // without clearing loadingImageUrl.
                                    if (file == null) {
                                        imageLoading = false;
                                        uiHandler.sendEmptyMessage(4);
                                    } else {
                                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                                        imageCache.put(loadingImageUrl, bitmap);
                                        //用新图片刷新已有的单站标记
                                        for (int i = 0; i < loadedStations.size();i++) {
                                            StationInfo info = loadedStations.get(i);
                                            if(info.getPointCityStaMapList()!=null && info.getPointCityStaMapList().size()<=0
                                                    && !TextUtils.isEmpty(info.getMapImage()) && TextUtils.equals(info.getMapImage(), loadingImageUrl)) {
                                                if (info.getMarker() != null) {
                                                    info.getMarker().setIcon(createClusterIcon((ClusterBaseInfo) info));
                                                }
                                            }
                                        }
                                        // Clearing the flag and URL then sending message 4 moves
                                        // on to the next queued image.
                                        imageLoading = false;
                                        loadingImageUrl = "";
                                        uiHandler.sendEmptyMessage(4);
                                    }
                                }

                                @Override
                                public void onFailed(Throwable throwable, boolean b) {
                                    // A failed download is skipped and the queue continues.
                                    imageLoading = false;
                                    loadingImageUrl = "";
                                    uiHandler.sendEmptyMessage(4);
                                }

                                @Override
                                public void onCancelled() {
                                    // A cancelled download also continues the queue but keeps
                                    // loadingImageUrl.
                                    imageLoading = false;
                                    uiHandler.sendEmptyMessage(4);
                                }
                            });
                        }
                    }.start();
                    break;
                case 1://处理地图视角变化消息
                    // Marks the fragment busy, uses the oldest queued projection, discards any
                    // others and starts the pass; on an exception the busy flag is reset and the
                    // queue emptied.
                    if (pendingProjections.size() > 0) {
                        try {
                            clusteringBusy = true;
                            Projection projection = pendingProjections.get(0);
                            pendingProjections.clear();
                            onProjectionChanged(projection);
                        } catch (Exception ex) {
                            clusteringBusy = false;
                            pendingProjections.clear();
                        }
                    }
                    break;
                case 2:
                    // Markers are removed here because recycleMarkers runs on a worker thread;
                    // it and updateMarkers send them as messages.
                    Marker marker = (Marker) msg.obj;
                    // The selection is dropped if it pointed at the marker being removed, so later
                    // taps do not use a removed marker.
                    try {
                        if (marker.isInfoWindowShown()) {
                            marker.hideInfoWindow();
                        }
                        if (selectedMarker != null && selectedMarker.hashCode() == marker.hashCode()) {
                            selectedMarker = null;
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                    marker.setVisible(false);
                    marker.remove();
                    // Each icon bitmap is recycled after removal to free its memory.
                    if (marker.getIcons() != null) {
                        for (int i = 0; i < marker.getIcons().size(); i++) {
                            if(marker.getIcons().get(i).getBitmap()!=null){
                                marker.getIcons().get(i).getBitmap().recycle();
                            }
                        }
                    }
                    break;
                case 4://处理地图图片
                    // One image at a time: while a download runs this message re-posts itself
                    // every 400 ms.
                    if (pendingImageUrls.size() > 0) {
                        if (imageLoading) {
                            uiHandler.sendEmptyMessageDelayed(4, 400);
                        } else {
                            loadingImageUrl = pendingImageUrls.get(0);
                            pendingImageUrls.remove(0);
                            // An already cached URL is skipped immediately and the next one is
                            // taken.
                            if (imageCache.containsKey(loadingImageUrl)) {
                                uiHandler.sendEmptyMessage(4);
                            } else {
                                imageLoading = true;
                                uiHandler.sendEmptyMessage(5);
                            }
                        }
                    }
                    break;
                case 11:
                    // Until moveToStation has run, this message re-posts itself every 100 ms.
                    if (cameraMoved) {
                        if (stationBounds != null) {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The camera animates over 200 ms to the bounds box with the
                                    // padding argument -15.
                                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(stationBounds, -15), 200, null);
                                }
                            }, 200);
                            // Both runnables are delayed 200 ms, so this projection is queued as
                            // the animation starts; onCameraChangeFinish queues the final one.
                            uiHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    //处理聚合
                                    pendingProjections.add(aMap.getProjection());
                                    uiHandler.sendEmptyMessage(0);
                                }

                            }, 200);
                        }
                    } else {
                        uiHandler.sendEmptyMessageDelayed(11, 100);
                    }
                    break;
            }
        }
    };


    /**
     * A single station is placed at its own position; a cluster is placed at the average of its
     * own position and all nested ones.
     */
    public MarkerOptions buildMarkerOptions(BitmapDescriptor markerIcon, ClusterBaseInfo info) {
        MarkerOptions options = new MarkerOptions();
        LatLng latLng = null;
        if (info.getPointCityStaMapList().size() <= 0) {
            latLng = info.getLatLng();
        } else {
            double totalLat = 0;
            double totalLng = 0;
            for (int i = 0; i < info.getPointCityStaMapList().size(); i++) {
                ClusterBaseInfo cityInfo = info.getPointCityStaMapList().get(i);
                totalLat += cityInfo.getLatLng().latitude;
                totalLng += cityInfo.getLatLng().longitude;
            }
            totalLat += info.getLatLng().latitude;
            totalLng += info.getLatLng().longitude;
            // With the info at (30, 120) and one nested point at (30.2, 120.4), the average is
            // (30.1, 120.2).
            latLng = new LatLng(totalLat / (1 + info.getPointCityStaMapList().size()), totalLng / (1 + info.getPointCityStaMapList().size()));
        }
        options.position(latLng);
        options.title(info.getTitle());
        options.draggable(false);
        options.icon(markerIcon);
        // Bottom-centre anchor; the info window is shifted 4 dp horizontally and 11 dp vertically.
        options.anchor(0.5f, 1f).setInfoWindowOffset(TeldUtils.dp2px(4f), TeldUtils.dp2px(11f));
        return options;
    }

    //视角发生变化了

    public void onProjectionChanged(Projection projection) {
        // After a reset the clustered set is emptied so every visible station counts as new.
        if (clusterState == -1) {
            clusteredStations.clear();
        }
        collectVisibleStations(projection.getVisibleRegion().latLngBounds);
        updateClusters(projection);
    }

    /**
     * 收集可见区域的充电站
     */
    public void collectVisibleStations(LatLngBounds latLngBounds) {
        // With no loaded stations the pass is marked finished here, yet updateClusters still runs
        // afterwards.
        visibleStations.clear();
        if (loadedStations.size() <= 0) {
            clusteringBusy = false;
            clusterState=1;
        } else {
            for (int i = 0; i < loadedStations.size(); i++) {
                StationInfo station = loadedStations.get(i);
                if (latLngBounds.contains(station.getLatLng())){
                    visibleStations.add(station);
                }
            }
        }
    }

    /**
     * 获取需要处理聚合的列表----> 线程处理
     */
    public void updateClusters(final Projection projection) {
        // Stale stations are those clustered before but no longer visible.
        staleStations.clear();
        staleStations.addAll(clusteredStations);
        staleStations.removeAll(visibleStations);

        // No stale stations and equal sizes mean the visible set equals the clustered set; with
        // the zoom unchanged the pass ends at once and message 1 picks up any queued projection.
        if (lastZoom == currentZoom && staleStations.size() == 0 && clusteredStations.size() == visibleStations.size()) {
            clusteringBusy = false;
            clusterState=1;
            uiHandler.sendEmptyMessage(1);
        } else {
            // The zoom is recorded and the clustered set replaced by the current visible stations.
            lastZoom = currentZoom;
            clusteredStations.removeAll(staleStations);
            clusteredStations.addAll(visibleStations);
            final List<StationInfo> stationsToRecycle = new ArrayList<>();
            final Set<ClusterBaseInfo> clusterSet = new HashSet<>();
            stationsToRecycle.addAll(staleStations);
            // Stale markers are detached on a worker thread, which sends each one to message 2 for
            // removal.
            new Thread() {
                public void run() {
                    recycleMarkers(stationsToRecycle);
                }
            }.start();
            // Clustering works on a copy of the clustered stations taken before the worker starts.
            clusterSet.addAll(clusteredStations);
            new Thread() {
                public void run() {
                    // Clustering runs off the UI thread; marker creation is posted back to it.
                    // clusteringBusy is only cleared once updateMarkers returns.
                    if (currentZoom >= clusterZoomThreshold) {
                        ClusterHelper.collectAll(clusterSet);
                    } else {
                        // Below the threshold stations are grouped against the projection with the
                        // value 60.
                        ClusterHelper.clusterByScreen(projection, clusterSet, 60);
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateMarkers(clusterSet);
                            clusteringBusy = false;
                            clusterState=1;
                            // Message 1 processes any projection queued while this pass was
                            // running.
                            uiHandler.sendEmptyMessage(1);
                        }
                    });
                }
            }.start();
        }
    }


    //标记清理
    private void recycleMarkers(List<StationInfo> staleMarkers) {
        // Each marker is sent to message 2 for removal and unlinked from its station, even though
        // this runs off the handler's thread.
        for (int i = 0; i < staleMarkers.size(); i++) {
            StationInfo info = staleMarkers.get(i);
            Marker marker = info.getMarker();
            if (marker != null && marker != null) {
                Message message = new Message();
                message.obj = marker;
                message.what = 2;
                uiHandler.sendMessage(message);
            }
            info.setMarker(null);
        }
    }

    private void addClusterMarker(final ClusterBaseInfo info) {
        // An existing marker is hidden, deselected if selected, removed and its icons recycled
        // before the replacement is drawn.
        if (info.getMarker() != null) {
            try {
                info.getMarker().hideInfoWindow();
                if (selectedMarker != null && selectedMarker.hashCode() == info.getMarker().hashCode()) {
                    selectedMarker = null;
                }
            } catch (Exception ex) {
            }
            info.getMarker().setVisible(false);
            info.getMarker().remove();
            if (info.getMarker().getIcons() != null) {
                for (int i = 0; i < info.getMarker().getIcons().size(); i++) {
                    try {
                        info.getMarker().getIcons().get(i).recycle();
                    } catch (Exception ex) {
                    }
                }
            }
        }

        BitmapDescriptor markerIcon = createClusterIcon(info);
        MarkerOptions markerOptions = buildMarkerOptions(markerIcon, info);
        Marker marker = aMap.addMarker(markerOptions);
        // Linking marker and info lets the click handler read the StationInfo and later passes
        // find or remove this marker.
        marker.setObject(info);
        // The nested count at draw time; updateMarkers compares it to decide whether a cluster's
        // marker can be kept.
        info.setLastPointSize(info.getPointCityStaMapList().size());
        info.setMarker(marker);
        markers.add(marker);
    }

    public void updateMarkers(Set<ClusterBaseInfo> clusters) {
        // Each entry is handled in its own try block, so one failing entry does not stop the
        // others.
        for (ClusterBaseInfo clusterBaseInfo : clusters) {
            try {
                // Entries with isClusterFlag set lose their own marker through message 2.
                if (clusterBaseInfo.isClusterFlag()) {//聚合取消，清理标记
                    Marker marker = clusterBaseInfo.getMarker();
                    if (marker != null) {//移除
                        Message message = new Message();
                        message.obj = marker;
                        message.what = 2;
                        uiHandler.sendMessage(message);
                    }
                    clusterBaseInfo.setMarker(null);
                } else {
                    //地图加载完成后不清marker,只有在视角有变化的时候
                    if (!(clusterState == 1 && clusterBaseInfo.getMarker() != null
                            && (clusterBaseInfo.getPointCityStaMapList().size() <= 0
                            && clusterBaseInfo.getCurMakerType() != -1
                            || clusterBaseInfo.getLastPointSize() > 0
                            && clusterBaseInfo.getLastPointSize() == clusterBaseInfo.getPointCityStaMapList().size()))) {
                        addClusterMarker(clusterBaseInfo);
                    }
                }
            } catch (Exception ex) {

            }
        }
    }
    //-------服务图片处理----------END


    //气泡处理
    @Override
    public View getInfoContents(Marker marker) {
        // Returns null; all info window views are built in getInfoWindow.
        return null;
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        View infoWindow = null;
        // The pin gets the area-title window; any other marker is treated as a station.
        if (longPressMarker != null && longPressMarker.hashCode() == marker.hashCode()) {
            infoWindow = stationActivity.getLayoutInflater().inflate(R.layout.layout_mappop_item2, null);
            infoTitleResView = (TextView) infoWindow.findViewById(R.id.mappop_titleres);
            infoTitleTextView = (TextView) infoWindow.findViewById(R.id.mappop_titletxt);//加载区县城市名称
            // An empty areaName or the marker string set by a long press leaves selectedTitle as
            // it is.
            if (!TextUtils.isEmpty(stationActivity.areaName) && !TextUtils.equals("%(~~)%", stationActivity.areaName)) {
                selectedTitle = stationActivity.areaName;
            }
            // The city name is filled in only in searchMode 1 with a current city.
            if (stationActivity.currentCity != null && stationActivity.searchMode == 1) {
                infoTitleTextView.setText(stationActivity.currentCity.getCityName());
            }
            infoTitleResView.setText(selectedTitle);
        } else {
            infoWindow = stationActivity.getLayoutInflater().inflate(R.layout.layout_mappop_item0, null);
            final StationInfo station = (StationInfo) marker.getObject();
            ((TextView) infoWindow.findViewById(R.id.mappop_titletext)).setText(station.getName());
            ((RatingBar) infoWindow.findViewById(R.id.mappop_ratingbar)).setRating(station.getScoreF());
            ((TextView) infoWindow.findViewById(R.id.mappop_recenttime)).setText(station.getLastChargeTimeUnit());
            TextView priceView = ((TextView) infoWindow.findViewById(R.id.mappop_ptxtNowPrice));
            // A current price shows "当前" when a next price exists and "全天" otherwise; e.g.
            // nowPrice "1.2" with no next price shows "全天1.2元/度".
            if (!TextUtils.isEmpty(station.getNowPrice())) {
                priceView.setTextColor(Color.parseColor("#fd6339"));//橙色
                if (!TextUtils.isEmpty(station.getNextPrice())) {
                    priceView.setText("当前" + station.getNowPrice() + "元/度");
                } else {
                    priceView.setText("全天" + station.getNowPrice() + "元/度");

                }
            } else {
                priceView.setTextColor(stationActivity.getResources().getColor(R.color.textcolor_dark));
                String price = station.getPrice();
                // The unit "元/度" is appended only when the price text does not already contain it.
                if (price != null && price.contains("元/度")) {
                    priceView.setText(station.getPrice() );
                    
                } else {
                    priceView.setText(station.getPrice() + "元/度");
                }
            }
            TextView txtOldPrice = ((TextView) infoWindow.findViewById(R.id.mappop_txtOldPrice));
            txtOldPrice.setText(station.getOriginalPriceUnit());
            txtOldPrice.getPaint().setAntiAlias(true);
            // The original price is drawn struck through with anti-aliasing.
            txtOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置中划线并加清晰
            View icon1 = infoWindow.findViewById(R.id.mappop_stateicon1);
            View icon2 = infoWindow.findViewById(R.id.mappop_stateicon2);
            TextView status1 = ((TextView) infoWindow.findViewById(R.id.mappop_statetxt1));
            TextView status2 = ((TextView) infoWindow.findViewById(R.id.mappop_statetxt2));
            infoWindow.findViewById(R.id.mappop_stateiconline).setVisibility(View.INVISIBLE);
            // With fast terminals, fast is the first row and slow the second only if slow
            // terminals exist, with the separator shown only then; otherwise a single slow row is
            // shown, even when the slow total is 0.
            if (station.getFastTerminalNum() > 0) {
                icon1.setVisibility(View.VISIBLE);
                status1.setVisibility(View.VISIBLE);
                icon1.setBackgroundResource(R.drawable.fast);
                status1.setText("空闲" + station.getFastTerminalIdleNum() + "/共" + station.getFastTerminalNum());
                if (station.getSlowTerminalNum() > 0) {
                    icon2.setVisibility(View.VISIBLE);
                    status2.setVisibility(View.VISIBLE);
                    icon2.setBackgroundResource(R.drawable.slow);
                    infoWindow.findViewById(R.id.mappop_stateiconline).setVisibility(View.VISIBLE);
                    status2.setText("空闲" + station.getSlowTerminalIdleNum() + "/共" + station.getSlowTerminalNum());
                } else {
                    icon2.setVisibility(View.INVISIBLE);
                    status2.setVisibility(View.INVISIBLE);
                }
            } else {
                icon1.setVisibility(View.VISIBLE);
                status1.setVisibility(View.VISIBLE);
                icon1.setBackgroundResource(R.drawable.slow);
                status1.setText("空闲" + station.getSlowTerminalIdleNum() + "/共" + station.getSlowTerminalNum());
                icon2.setVisibility(View.INVISIBLE);
                status2.setVisibility(View.INVISIBLE);
            }
            ((AutofitTextView) infoWindow.findViewById(R.id.mappop_kilotext)).setText(station.getDistance());
            //控件处理
            infoWindow.findViewById(R.id.mappop_conlayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("accessType", "stationSearchMapFragmnet");
                    EventTracker.trackEventWithParams(stationActivity, stationActivity.getString(R.string.id_stationDetail_source), param);
                    Bundle bundle = new Bundle();
                    bundle.putString("stationId", station.getId());
                    bundle.putString("stationLat", station.getLat() + "");
                    bundle.putString("stationLon", station.getLng() + "");
                    bundle.putBoolean("isPersonalTerminal", station.isPersonalTerminal());
                    if (station.isPersonalTerminal()) {
                        stationActivity.startNextActivity(bundle, PlantStationDetailsActivity.class);
                    } else {
                        stationActivity.startNextActivity(bundle, PlantStationDetailsNewActivity.class);
                    }
                }
            });
            // Tapping the distance area opens the activity's navigation popup for the station's
            // coordinates and name.
            infoWindow.findViewById(R.id.mappop_kilolayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stationActivity.naviPopup.show(stationActivity.teldBaseLayout, LocationHelper.parseLatLng(station.getLat(), station.getLng()), station.getName());
                }
            });
        }
        return infoWindow;
    }

}
