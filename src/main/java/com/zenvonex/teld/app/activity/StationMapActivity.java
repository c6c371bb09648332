/*
 * Shows one charging station on an AMap map and plans a driving or walking route to it from the
 * device's position. onCreate sets up the map and posts initMap, which reads the station from the
 * Intent extras, places the station marker with its info window and then starts a location
 * request. About 400 ms after each resume, onResume registers with the shared AMapNavi instance
 * and, on the first resume only, plans a route for the selected mode. Results arrive in
 * onCalculateRouteSuccess, which draws the path and rewrites the distance text shown in the
 * station's info window.
 */
package com.zenvonex.teld.app.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CameraPosition.Builder;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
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
import com.amap.api.navi.view.RouteOverLay;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.callback.LocationMapListener;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.NaviPopup;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;

/**
 * The car/walk choice is held only in the enabled state of the top-bar views: whichever text and
 * background pair is disabled is the selected mode. Among the AMapNaviListener callbacks, only
 * onCalculateRouteSuccess has a body.
 */
public class StationMapActivity extends ActionBarActivity implements OnClickListener, AMap.InfoWindowAdapter, AMapNaviListener, LocationMapListener {
    private MapView mapView;
    private AMap aMap;
    private TextView carText;
    private View carBackground;
    private TextView walkText;
    private View walkBackground;
    
    /**
     * The station marker, created in initMap and null until then. The map touch listener, onClick,
     * the plan methods and the route callback all hide or reshow its info window.
     */
    Marker endMarker;
    /**
     * Set in getInfoWindow when a window is built for a marker at the current location. It is read
     * only to hide that window before relocating.
     */
    Marker locationMarker;
    /**
     * Mask view that is hidden 220 ms after onCreate and then passed to NaviPopup as its
     * background.
     */
    View popBackground; 
    /**
     * Stays null until the 220 ms runnable in onCreate runs. The station info window's click
     * handler calls show on it.
     */
    public NaviPopup popupHelper;

    private String stationAddress;
    private String stationName;
    /**
     * Third line of the station info window, shown only once located is true. It is set by
     * onCalculateRouteSuccess, or set to a failure message by the plan methods, and is null before
     * either runs.
     */
    private String distanceText;
    
    /**
     * Created in initMap, filled and added to the map by onCalculateRouteSuccess, and removed when
     * a plan request fails.
     */
    private RouteOverLay routeOverLay;
    /**
     * Fetched in onResume's delayed runnable and destroyed in onPause, so it is fetched again on
     * every resume. It is null during the first 400 ms after the first resume.
     */
    private AMapNavi navi;
    
    /**
     * Taken from the first location fix, or in onResume from LocationHelper's current location if
     * no fix has arrived yet. Later fixes do not change it.
     */
    private NaviLatLng startPoint = null;
    /**
     * Built from the "latD" and "lngD" extras in loadStationExtras.
     */
    private NaviLatLng endPoint = null;
    
    /**
     * Single-element lists reused for calculateDriveRoute and cleared before each call.
     */
    private ArrayList<NaviLatLng> startList = new ArrayList<NaviLatLng>();
    private ArrayList<NaviLatLng> endList = new ArrayList<NaviLatLng>();
    
    private LatLng stationLatLng;
    /**
     * Decoded once in initMap and used for both ends of the route overlay. It is recycled in
     * onBackPressed.
     */
    Bitmap pointBitmap;
    
    /**
     * Becomes true on the first location fix. Until then the station window shows a placeholder
     * instead of distanceText. After that, fixes move the camera instead of setting startPoint.
     */
    private boolean located = false;
    /**
     * Keeps the automatic route plan in onResume to a single run per activity instance.
     */
    private boolean firstResume = true;
    
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_stationmaps);
        
        popBackground = findViewById(R.id.popbg);
        
        //获取地图控件引用  
        mapView = (MapView) findViewById(R.id.bmapsView);
        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图  
        mapView.onCreate(savedInstanceState);
        //初始化地图控制器对象  
        aMap = mapView.getMap();

        //UI控制类  
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        
        //地图触摸事件，判断是否单击
        aMap.setOnMapTouchListener(new OnMapTouchListener() {
            // State kept between events: the time and position of the last ACTION_DOWN, so
            // ACTION_UP can tell whether the gesture was a tap.
            long lastTouchTime = 0;
            float downX = 0;
            float downY = 0;
            @Override
            public void onTouch(MotionEvent event) {
                switch (event.getAction()) {  
                //按下操作  
                case MotionEvent.ACTION_DOWN:  
                    lastTouchTime = System.currentTimeMillis();
                    downX = event.getX();
                    downY = event.getY();
                    break;  
                  
                //松开操作  
                case MotionEvent.ACTION_UP:  
                    long currentTime = System.currentTimeMillis();
                    // A tap means release within 1000 ms of press and movement under 10 pixels on
                    // each axis. For example, down at (100,200) and up at (105,208) after 300 ms
                    // counts as a tap and hides a shown station window, while a 15-pixel drag does
                    // not.
                    if(currentTime - lastTouchTime <= 1000){
                        float upX = event.getX();
                        float upY = event.getY();
                        if(Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10 && endMarker != null && endMarker.isInfoWindowShown()){
                            endMarker.hideInfoWindow();
                        }
                    }
                    break;  
                    
                default:  
                    break;  
                }
            }
        });
        
        //异步显示地图初始信息
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // initMap runs from the message queue after onCreate returns. Location is
                // requested only after it, and results come back through onLocationMapSucceed.
                initMap();  
                
                //开始定位
        		LocationHelper.startLocation(StationMapActivity.this, StationMapActivity.this);
            }
        });
        
        //隐藏遮罩并初始化弹出提示
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                // popupHelper is created only after the mask is hidden, so station-window clicks
                // before this point have no popup to show.
                popBackground.setVisibility(View.GONE);
                
                //初始化弹出提示信息
                popupHelper = new NaviPopup(StationMapActivity.this, popBackground);
            }
        }, 220);
    }

    /**
     * loadStationExtras must run before addStationMarker, because the marker's position and title
     * come from stationLatLng and stationName. The adapter is set before showInfoWindow so that
     * getInfoWindow builds the window. skinConfig runs last because it uses the top-bar views
     * looked up here.
     */
    public void initMap(){
        //初始化导航
        routeOverLay = new RouteOverLay(aMap, null, this.getApplicationContext());
        // The same neutral point image marks both the start and the end of a drawn route.
        pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mappoint_nullcolor);
        routeOverLay.setStartPointBitmap(pointBitmap);
        routeOverLay.setEndPointBitmap(pointBitmap);
        
        //读取站点信息
        loadStationExtras();

        // Each tap on a marker toggles its info window. Returning true marks the click as handled,
        // so the map's own default marker-click behaviour is skipped.
        aMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            
            @Override
            public boolean onMarkerClick(Marker marker) {
                //Window是否已经显示  
                if(marker.isInfoWindowShown()){
                    //隐藏Window  
                    marker.hideInfoWindow();  
                }else{
                    //显示Window  
                    marker.showInfoWindow();  
                }
                
                return true;
            }
        });
        
      //设置弹出框监听器  
        aMap.setInfoWindowAdapter(this);
        
        //设定当前位置标记
        setupMyLocation();
        
        //初始化控件、事件
        carText = (TextView) findViewById(R.id.topbar_cartxt);
        carBackground = findViewById(R.id.topbar_carbg);
        walkText = (TextView) findViewById(R.id.topbar_walktxt);
        walkBackground = findViewById(R.id.topbar_walkbg);
        
        carText.setOnClickListener(this);
        carBackground.setOnClickListener(this);
        walkText.setOnClickListener(this);
        walkBackground.setOnClickListener(this);

        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
        findViewById(R.id.locationmap).setOnClickListener(this);
        findViewById(R.id.stationmap_roadcon).setOnClickListener(this);
        findViewById(R.id.stationmap_satelitecon).setOnClickListener(this);
        
      //设置地图显示类型
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        // The map starts in normal mode, and the satellite button gets the background matching
        // that state, which onClick swaps when toggling.
        findViewById(R.id.stationmap_satelitecon).setBackgroundResource(R.drawable.map_type_stat_selector);
        
      //驾车为默认选项
        carText.setEnabled(false);
        walkText.setEnabled(true);
        carBackground.setEnabled(false);
        walkBackground.setEnabled(true);
        
        //终点标记、终点气泡
        endMarker = addStationMarker(stationLatLng, R.drawable.stationmap_endicon, true, false);
        
        // Skin types 1 and 2 pick the highlight colour for the selected mode. Any other value
        // leaves the layout's text colours.
        switch(AppState.skinType){
        case 1:
            carText.setTextColor(getResources().getColor(R.color.skin1));
            walkText.setTextColor(getResources().getColor(R.color.textcolor_light));
            break;
        case 2:
            carText.setTextColor(getResources().getColor(R.color.skin2));
            walkText.setTextColor(getResources().getColor(R.color.textcolor_light));
            
            break;
        }
        
        //终点信息窗口
        if(endMarker.isInfoWindowShown()){
            endMarker.hideInfoWindow();  //隐藏Window  
        }
        endMarker.showInfoWindow();
      //加载皮肤
        skinConfig();
    }

 // 初始化充电站信息
    private void loadStationExtras() {
        // The launching Intent must carry extras. A missing coordinate key reads as 0.0, and a
        // missing string key reads as null.
        Bundle extras = getIntent().getExtras();
        endPoint = new NaviLatLng(extras.getDouble("latD"), extras.getDouble("lngD"));
        
        stationLatLng = new LatLng(endPoint.getLatitude(), endPoint.getLongitude());
        
        stationAddress = extras.getString("stationAddrStr");

        stationName = extras.getString("stationNameStr");
    }
	/**
	 * Builds a non-draggable marker whose icon is centred on its point, then optionally centres
	 * the camera on it. Its title is always stationName. The info-window offset depends on
	 * Defaults.ratio: below 2.9 it is 3 dp horizontally, otherwise 6 dp, and it is -2 dp
	 * vertically in both cases.
	 */
	private Marker addStationMarker(LatLng markerLatLng, int res, boolean setCenter, boolean smoothCenter) {
        BitmapDescriptor pointIcon = BitmapDescriptorFactory.fromResource(res);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(markerLatLng);
        markerOption.draggable(false);
        
        if(Defaults.ratio < 2.9f){
            markerOption.setInfoWindowOffset(TeldUtils.dp2px(3), -TeldUtils.dp2px(2));
        }
        else{
            markerOption.setInfoWindowOffset(TeldUtils.dp2px(6), -TeldUtils.dp2px(2));
        }
        markerOption.anchor(0.5f, 0.5f);
        markerOption.title(stationName);
        markerOption.icon(pointIcon);
        Marker mapMarker = aMap.addMarker(markerOption);
        
        if(setCenter){
            // Flat, north-up view at zoom 17. smoothCenter chooses between an animated move and an
            // instant jump.
            CameraPosition pos = new Builder().target(markerLatLng).zoom(17).bearing(0).tilt(0).build();
            if(!smoothCenter){
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
            }
            else{
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(pos));
            }
        }
        
        return mapMarker;
    }
    
    @Override
    public void onBackPressed() {
        // Before finishing, frees the bitmaps of every icon on the station marker and the route
        // point bitmap. This happens only on this back path, not in onDestroy.
        if(endMarker != null){
            for(int i=0;i<endMarker.getIcons().size();i++){
                endMarker.getIcons().get(i).recycle();
            }
        }
        
        if(pointBitmap != null){
            pointBitmap.recycle();
        }
        super.onBackPressed();
    }

    @Override
    public void configActionBar() {
        
    }

    @Override
    public void skinConfig() {
        // Sets the top-bar background, then the car/walk selectors for skin types 1 and 2.
        // carBackground and walkBackground must already be looked up.
        TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
        switch(AppState.skinType){
        case 1:
            carBackground.setBackgroundResource(R.drawable.skin1_stationmapcar_selector);
            walkBackground.setBackgroundResource(R.drawable.skin1_stationmapwalk_selector);
            break;
        case 2:
            carBackground.setBackgroundResource(R.drawable.skin2_stationmapcar_selector);
            walkBackground.setBackgroundResource(R.drawable.skin2_stationmapwalk_selector);
            
            break;
        }
    }
    

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.topbar_leftbtn:
                onBackPressed();
                break;
            // Hides both info windows and requests a new fix. Since located is normally already
            // true by then, the fix moves the camera to the user instead of changing startPoint.
            case R.id.locationmap: 
                //隐藏
                if(endMarker != null && endMarker.isInfoWindowShown()){
                    endMarker.hideInfoWindow();
                }
                if(locationMarker != null && locationMarker.isInfoWindowShown()){
                    locationMarker.hideInfoWindow();
                }
                
                //开始定位
                LocationHelper.startLocation(this, this);
                break;
            case R.id.stationmap_roadcon:
                //设置当前路况显示
                View roadBtn = findViewById(R.id.stationmap_roadcon);
                roadBtn.setSelected(!roadBtn.isSelected());
                aMap.setTrafficEnabled(roadBtn.isSelected());
                
                if(roadBtn.isSelected()){
                    Toast.makeText(this, "开启实时路况", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(this, "关闭实时路况", Toast.LENGTH_SHORT).show();
                }
                
                break;
            case R.id.stationmap_satelitecon:
                //设置卫星地图
                if(aMap.getMapType() == AMap.MAP_TYPE_SATELLITE){
                    aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                    findViewById(R.id.stationmap_satelitecon).setBackgroundResource(R.drawable.map_type_stat_selector);
                }
                else{
                    aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                    findViewById(R.id.stationmap_satelitecon).setBackgroundResource(R.drawable.map_type_flash_selector);
                }
                
                break;
            // Marks car as selected, then plans. The camera moves to the station here only on
            // success, because the failure path moves it itself.
            case R.id.topbar_cartxt:
            case R.id.topbar_carbg:
                //设置在文本背景
                carText.setEnabled(false);
                walkText.setEnabled(true);
                carBackground.setEnabled(false);
                walkBackground.setEnabled(true);
                switch(AppState.skinType){
                case 1:
                    carText.setTextColor(getResources().getColor(R.color.skin1));
                    walkText.setTextColor(getResources().getColor(R.color.textcolor_light));
                    break;
                case 2:
                    carText.setTextColor(getResources().getColor(R.color.skin2));
                    walkText.setTextColor(getResources().getColor(R.color.textcolor_light));
                    break;
                }
                
                //规划驾车路线
                if(planDriveRoute()){
                    //移动到终点
                    CameraPosition pos = new Builder().target(endMarker.getPosition()).zoom(17).bearing(0).tilt(0).build();
                    aMap.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
                }
                break;
            // The mirror of the car case: walk views are disabled to mark walk as selected, and
            // the walk highlight colour is applied.
            case R.id.topbar_walktxt:
            case R.id.topbar_walkbg:
                //设置在文本背景
                carText.setEnabled(true);
                walkText.setEnabled(false);
                carBackground.setEnabled(true);
                walkBackground.setEnabled(false);
                
                switch(AppState.skinType){
                case 1:
                    carText.setTextColor(getResources().getColor(R.color.textcolor_light));
                    walkText.setTextColor(getResources().getColor(R.color.skin1));
                    break;
                case 2:
                    carText.setTextColor(getResources().getColor(R.color.textcolor_light));
                    walkText.setTextColor(getResources().getColor(R.color.skin2));
                    break;
                }

                //规划步行路线
                if(planWalkRoute()){
                    //移动到终点
                    CameraPosition pos = new Builder().target(endMarker.getPosition()).zoom(17).bearing(0).tilt(0).build();
                    aMap.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
                }
                break;
        }
    }

    /**
     * The first fix only records the route start. The camera stays on the station that initMap
     * centred. Later fixes recentre on the user at zoom 17, except when the reported latitude is
     * 0.
     */
    @Override
    public void onLocationMapSucceed() {
        //第一次定位时记录起点，之后移动到当前位置
        final AMapLocation amapLocation = LocationHelper.getCurrentLocation(StationMapActivity.this);

        LatLng locationlatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
        if(!located){  
            startPoint = new NaviLatLng(locationlatlng.latitude, locationlatlng.longitude);
            
            located = true;
        }
        else{
            if (amapLocation.getLatitude() == 0 ||amapLocation.getLatitude() == 0){
                //do nothing
            }
            else {
                //移动到当前的地理位置
                CameraPosition pos = new Builder().target(locationlatlng).zoom(17).bearing(0).tilt(0).build();
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
            }
        }
    }

    @Override
    public void onLocationMapFailure() {
        
    }

    /**
     * Picks the location icon by Defaults.mode: at most 720 uses mylocation_point2, otherwise
     * mylocation_point. The accuracy circle has a transparent edge and a blue fill with alpha 51
     * of 255, about 20% opacity.
     */
    private void setupMyLocation() {
        // 自定义系统定位蓝点  
        MyLocationStyle myLocationStyle = new MyLocationStyle();  
        //设置定位图标  
        if(Defaults.mode <= 720){
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.  
                    fromResource(R.drawable.mylocation_point2));
        }
        else{
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.  
                    fromResource(R.drawable.mylocation_point));
        }
        
        
        //设置定位蓝点的Style  
        myLocationStyle.strokeColor(Color.TRANSPARENT);//设置默认定位蓝点accuracy圆圈边缘的颜色
        myLocationStyle.radiusFillColor(Color.argb(51, 25, 147, 249));
        myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细  
        myLocationStyle.myLocationType(5);  
        aMap.setMyLocationStyle(myLocationStyle);
          
        //设置为true表示启动显示定位蓝点   
        aMap.setMyLocationEnabled(true);
    }

    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow;
        //当前点标记的信息窗口
        AMapLocation location = LocationHelper.getCurrentLocation(this);
        if(Math.abs(marker.getPosition().latitude - location.getLatitude()) < 0.0001 && Math.abs(marker.getPosition().longitude - location.getLongitude()) < 0.0001){
            locationMarker = marker;
            
            infoWindow = getLayoutInflater().inflate(R.layout.layout_mappop_item4, null);
            final TextView titleView = (TextView) infoWindow.findViewById(R.id.mappop_titleres);
            titleView.setText("当前位置");
        }
        //终点标记的信息窗口
        else{
            infoWindow = LayoutInflater.from(this).inflate(R.layout.layout_mappop_item3, null);
            final TextView titleView = (TextView) infoWindow.findViewById(R.id.mappop_titletext);
            final TextView addrView = (TextView) infoWindow.findViewById(R.id.mappop_addrtext);
            final TextView distanceView = (TextView) infoWindow.findViewById(R.id.mappop_distext);
           
            titleView.setText(stationName);
            addrView.setText(stationAddress);
            // Until the first fix, the distance line shows a placeholder even if distanceText is
            // already set.
            if(!located){
                distanceView.setText("正在定位中...");
            }
            else{
                distanceView.setText(distanceText);
            }
            
            // Tapping the window's content opens the navigation popup for the station. popupHelper
            // must exist by then.
            infoWindow.findViewById(R.id.mappop_conlayout).setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    popupHelper.show(teldBaseLayout, stationLatLng, stationAddress);
                }
            });
        }
        
        return infoWindow;
    }
    
    /**
     * Rebuilds the one-point start and end lists and asks navi for a driving route. The return
     * value only says whether the request was accepted; the path arrives later in
     * onCalculateRouteSuccess. Any exception, including one while navi is still unset, counts as
     * failure.
     */
    private boolean planDriveRoute(){
        //设置起点终点
        startList.clear();
        endList.clear();
        startList.add(this.startPoint);
        endList.add(this.endPoint);

        //算路
        boolean succeed = false;
        try{
            succeed = navi.calculateDriveRoute(startList, endList, null, 0);
        }
        catch(Exception e){
            
        }
        
        // On failure: shows a toast, clears any drawn route, stores the failure text, centres on
        // the station and rebuilds its window so the new text appears.
        if(!succeed){
            TeldUtils.showToast(StationMapActivity.this, "定位失败,请检查网络或是否允许定位", Toast.LENGTH_SHORT);
            
            try{
                routeOverLay.removeFromMap();
            }
            catch(Exception e){
                
            }
            distanceText = "路径规划失败";
            //移动到终点
            CameraPosition pos = new Builder().target(endMarker.getPosition()).zoom(17).bearing(0).tilt(0).build();
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
            
            if(endMarker.isInfoWindowShown()){
                endMarker.hideInfoWindow();  //隐藏Window  
            }
            endMarker.showInfoWindow();
        }
        
        return succeed;
    }
    
    /**
     * Same contract as planDriveRoute, but passes the points directly and shows no toast on
     * failure.
     */
    private boolean planWalkRoute(){
      //算路
        boolean succeed = false;
        try{
            succeed = navi.calculateWalkRoute(startPoint, endPoint);
        }
        catch(Exception e){
            
        }
        
        if(!succeed){
            
            try{
                routeOverLay.removeFromMap();
            }
            catch(Exception e){
                
            }
            distanceText = "路径规划失败";
            //移动到终点
            CameraPosition pos = new Builder().target(endMarker.getPosition()).zoom(17).bearing(0).tilt(0).build();
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
            
            if(endMarker.isInfoWindowShown()){
                endMarker.hideInfoWindow();  //隐藏Window  
            }
            endMarker.showInfoWindow();
        }
        
        return succeed;
    }
    
    /**
     * This callback and the ones below are required by AMapNaviListener; only
     * onCalculateRouteSuccess acts on navigation events.
     */
    @Override
    public void onArriveDestination() {
        
    }

    @Override
    public void onArrivedWayPoint(int arg0) {
        
    }

    @Override
    public void onCalculateRouteFailure(int arg0) {
        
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

    /**
     * After 400 ms, fetches the navi instance and registers this listener again on every resume,
     * because onPause destroys it. On the first resume only, it fills startPoint if no fix has
     * arrived, then plans a route for the mode whose views are disabled: a disabled carText means
     * drive.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        
        //异步初始化路线
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    navi = AMapNavi.getInstance(getApplicationContext());
                    navi.addAMapNaviListener(StationMapActivity.this);
                    
                    if(firstResume){
                        if(startPoint == null){
                            final AMapLocation amapLocation = LocationHelper.getCurrentLocation(StationMapActivity.this);
                            startPoint = new NaviLatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                        }
                        
                        if(!carText.isEnabled()){
                            planDriveRoute();
                        }
                        else{
                            planWalkRoute();
                        }
                        firstResume = false;
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }, 400);
    }
    
    /**
     * Pauses and destroys navi on every pause. Exceptions, such as a call made before navi is set,
     * are only logged.
     */
    @Override
    public void onPause() {
        super.onPause();
        try{
            //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制  
            mapView.onPause();
            
            navi.pauseNavi();
            navi.destroy();

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Destroys the map view, then navi again. Any exception is logged the same way as in onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图  
            mapView.onDestroy();
            
            navi.destroy();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Further AMapNaviListener callbacks that this screen leaves empty.
     */
    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {
        
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {
        
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
        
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

    /**
     * Ignores the route ids and draws navi's current path. The label prefix comes from
     * carBackground's enabled state, then length and time are formatted by TeldAppUtils. A null
     * path leaves the map and distanceText unchanged.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ids) {
        //路线显示
        AMapNaviPath path = navi.getNaviPath();
        if(path != null){
            routeOverLay.setAMapNaviPath(path);
            routeOverLay.addToMap();
            
            //信息窗口
            if(endMarker != null){
                if(!carBackground.isEnabled()){
                    distanceText = "驾车距离" + TeldAppUtils.formatDistance(path.getAllLength()) + "，约" + TeldAppUtils.formatDurationShort(path.getAllTime());
                }
                else{
                    distanceText = "步行距离" + TeldAppUtils.formatDistance(path.getAllLength()) + "，约" + TeldAppUtils.formatDurationShort(path.getAllTime());
                }
                // Refreshes the window only if it is open, so a closed window is not popped up by
                // a new result.
                if(endMarker.isInfoWindowShown()){
                    endMarker.hideInfoWindow();  //隐藏Window  
                    endMarker.showInfoWindow();
                }
            }
        }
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
}
