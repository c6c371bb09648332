/*
 * Plans a driving trip with charging stops on an AMap map and lets the user compare, edit,
 * navigate along and save it. planRoute asks the navigation engine for candidate paths, and in
 * first-route mode onCalculateRouteSuccess hands them to mainHandler. Message 4 starts a thread in
 * which analyzeRoutePath picks stations for up to two paths. Message 5 then replans the primary
 * and the alternative routes through those stations, one after the other. The status fields,
 * routeIds and routeMode are shared by these callbacks and steer each step; once both routes reach
 * status 2, refreshRouteUi and switchRouteDisplay draw the result.
 */
package com.zenvonex.teld.app.activity.routeplan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.PlantStationDetailsActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.bean.CityStaMapInfo;
import com.zenvonex.teld.app.bean.LatLonGePoint;
import com.zenvonex.teld.app.bean.PlantStationDetailModel;
import com.zenvonex.teld.app.bean.PoiGaoDeItem;
import com.zenvonex.teld.app.bean.RoutePlanPreferenceModel;
import com.zenvonex.teld.app.entity.ClusterBaseInfo;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.NaviPopup;
import com.zenvonex.teld.app.utils.NaviRouteUtils;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.TeldNaviPathView;
import com.zenvonex.teld.app.widget.drawer.DrawerUpLayout;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图自动规划
 **/
public class RoutePlanMapAutoActivity extends ActionBarActivity implements
        View.OnClickListener,AMap.InfoWindowAdapter,AMapNaviListener,GeocodeSearch.OnGeocodeSearchListener,DrawerUpLayout.DragOffsetListener{

    /**
     * Map view whose lifecycle is forwarded by hand: onCreate in initMapView, then onResume,
     * onPause and onDestroy of this activity.
     */
    private MapView mapView;
    private AMap aMap;//地图对象
    private RoutePlanPreferenceModel preferenceModel;//规划设置信息
    private DrawerUpLayout drawerLayout;//底部侧滑栏
    private TeldNaviPathView naviPathView;//路线选择栏视图
    /**
     * Temporary marker placed by a long press. getInfoWindow compares markers against it by
     * hashCode to show the add-waypoint pop, and onRegeocodeSearched uses its position to title
     * the matching route entry. Each long press removes and replaces it.
     */
    private Marker waypointMarker;//新增途经点Marker
    /**
     * Marker whose info window the click listener opened last. It is cleared when that marker's
     * window is toggled off or the marker is removed, and onStationDetailResult checks it to
     * decide whether an open pop can be filled in.
     */
    private Marker selectedMarker;//选中的充电站Marker
    private Button startNaviButton,storeButton;//开始导航按钮、保存行程按钮
    private boolean drawerExpanded;//侧滑栏展开状态
    private View waypointInfoView;//途经点Pop视图
    private View stationInfoView;//充电站点信息视图
    /**
     * Station read from the clicked marker's object in getInfoWindow. The pop's navigate, delete
     * and detail buttons and the detail request all use it.
     */
    private CityStaMapInfo selectedStation;//当前选中的的充电站数据
    /**
     * Last station detail response. getInfoWindow reuses it only when its station id equals the
     * selected station's id; otherwise a new request is sent.
     */
    private PlantStationDetailModel stationDetail;
    public View routeLayout1,routeLayout2,routeLayout0,drawerContainer,routeImage;
    /**
     * Created 220 ms after onCreate, so it stays null until then. It starts navigation to a
     * station or along the chosen route.
     */
    public NaviPopup naviStarter;
    View popBackground;
    /**
     * -1 means no timeout watch. planRoute sets it to 0, and message 31 increments it every 5 s;
     * at 40, about 200 s, planning is treated as failed. Setting -1 anywhere ends the chain at the
     * next tick.
     */
    private int timeoutCounter = -1;//规划超时检测计数
    /**
     * Copy of RouteNewPlanActivity.filteredStations taken in planRoute. openRouteDetail writes it
     * back into that shared list before opening the detail screen.
     */
    private List<CityStaMapInfo> routeStations=new ArrayList<>();
    /**
     * 导航相关变量
     */
    private AMapNavi naviEngine;
    /**
     * Set by loadRouteArgs from the first and last route entries. For a round trip the end is
     * routed as a via point and the start is reused as the destination.
     */
    private NaviLatLng startPoint=null,endPoint=null;//主路线起点、终点
    /**
     * One-element lists around startPoint and endPoint. They are rebuilt before every calculation
     * because calculateDriveRoute takes lists.
     */
    private ArrayList<NaviLatLng> startNaviPoints=new ArrayList<NaviLatLng>();//起点
    private ArrayList<NaviLatLng> endNaviPoints=new ArrayList<NaviLatLng>();//设置终点
    private LatLng endLatLng,startLatLng;//精确的起点、终点坐标Latlng
    /**
     * Filled on the worker thread by analyzeRoutePath for the first path it succeeds on.
     * updateChargeInfo, the station markers and the save flow read it on the main thread.
     */
    private List<CityStaMapInfo> primaryStations =new ArrayList<CityStaMapInfo>();//主路线充电站集合
    /**
     * Filled the same way for the second successful path. It stays empty when no alternative
     * analysis succeeds.
     */
    private List<CityStaMapInfo> secondaryStations=new ArrayList<CityStaMapInfo>();//备用路线的充电站集合
    RouteOverLay primaryRouteOverlay=null,secondaryRouteOverlay=null;//主线路线Overlay、备选路线Overlay
    /**
     * Tells onCalculateRouteSuccess how to read a result. FIRST_ROUTE keeps the candidates for
     * station analysis, BOTH_ROUTE stores the primary route and WITHOUT_BACK_ROUTE the
     * alternative. It returns to FIRST_ROUTE after each full redraw.
     */
    private int routeMode =FIRST_ROUTE;//路线规划类型（-1、首次规划 1、单独规划主路线 2、单独规划备选路线）
    /**
     * analyzeRoutePath sets -1 while it builds the via points and 0 once they are ready. Message 5
     * sets 1 before it replans, and a success or failure callback sets 2. Message 5 starts nothing
     * while either status is 1, so the two replans never overlap.
     */
    private int primaryStatus =2,secondaryStatus =2;//主路线和备选路线的状态  （-1 表示正在查询推荐充电站  0 表示查询操作已完毕  1 表示正在规划路线  2 表示完成或出错）
    /**
     * Navi path ids of the primary and alternative routes. FIRST_ROUTE_WAITING marks a slot with
     * no station analysis yet; analyzeRoutePath writes -1 once stations are found, and
     * onCalculateRouteSuccess writes the real id.
     */
    private int[] routeIds=new int[2];//线路id
    /**
     * Paths that match routeIds. A slot is null when it failed or has no alternative, and
     * refreshRouteUi treats a null primary as a total failure.
     */
    private AMapNaviPath[] routePaths=new AMapNaviPath[2];//两条备选路线
    /**
     * Guide lists taken from the engine right after each replan. They are passed to the charge
     * helpers and to the path view.
     */
    private List<AMapNaviGuide> primaryGuides=null,secondaryGuides=null;//两套路线的导航数据
    /**
     * After convertRoutePlan has run on a helper, updateChargeInfo and buildSubmitInfo read its
     * specialStepDistances, and the drawer shows its totalLight.
     */
    RouteNaviModelBuilder primaryChargeHelper = new RouteNaviModelBuilder(),secondaryChargeHelper=new RouteNaviModelBuilder();//生成充电点和耗电的数据助手
    /**
     * User waypoints in travel order. A long press refuses a fourth one. They go to the engine as
     * via points and are handed on to the manual, step and detail screens.
     */
    private ArrayList<NaviLatLng> wayPoints =new ArrayList<NaviLatLng>();//用来存放用户设置的途经点
    /**
     * Via points for the primary replan. They start as the waypoints, with the end appended for a
     * round trip, and after station analysis become the merged list from buildRouteWithWays. The
     * same list is sent for navigation and saving.
     */
    public ArrayList<NaviLatLng> primaryRoutePoints =new ArrayList<NaviLatLng>();//用来存放主路线所有的导航点
    public ArrayList<NaviLatLng> secondaryRoutePoints=new ArrayList<NaviLatLng>();//用来存放备选路线所有的导航点
    /**
     * Maps each waypoint marker to its NaviLatLng. getInfoWindow uses it to recognise a waypoint,
     * and the delete pop uses it to know which point to remove; addWayPointMarkers adds entries on
     * every call.
     */
    public HashMap<Marker,NaviLatLng> wayPointMarkers=new HashMap<Marker,NaviLatLng>();//途经点标注Mark-Navi点
    /**
     * Index 0 is the primary route and index 1 the alternative. Each holds the formatted total
     * charge time, money and energy from the last updateChargeInfo for that route, which
     * buildSubmitInfo reads.
     */
    private RouteChargeHelper[] chargeHelpers = new RouteChargeHelper[2];//充电汇总数据
    /**
     * Path id to path, taken from the engine after the first calculation. The worker started by
     * message 4 looks its candidates up here.
     */
    private HashMap<Integer,AMapNaviPath> naviPathMap=new HashMap<Integer,AMapNaviPath>();//规划出的路线集合
    /**
     * Candidate path ids from the first calculation, in the engine's order. They become null after
     * a first-route failure. Messages 6 and 7 compare their count with the number of analysis
     * reports.
     */
    private int[] pathIndexes ;//规划出的路线id
    /**
     * Created at the end of onCreate, so reverseGeocode may only be used after that. Both
     * long-press and waypoint pops rely on it.
     */
    private GeocodeSearch geocodeSearch;//地址逆解析服务对象

    @SuppressLint("HandlerLeak")
    Handler mainHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 just forwards to the station marker refresh.
                case 0:
                    sendEmptyMessage(1);
                    break;
                case 1://刷新充电站标注
                    Log.d("test", "大小" + primaryStations.size() + "   " + secondaryStations.size());
                    // The primary route is in use when its tab is selected or when the tab row is
                    // hidden, which refreshRouteUi does when only one route exists. The other
                    // route's station markers are removed before this route's are redrawn.
                    if(routeLayout1.isSelected()||routeLayout1.getVisibility()!=View.VISIBLE){
                        //如果使用的主线路
                        clearStationMarkers(secondaryStations);
                        for(int i=0;i<primaryStations.size();i++){
                            addClusterMarker(primaryStations.get(i));
                        }
                    }else{
                        //如果使用的次线路
                        clearStationMarkers(primaryStations);
                        for(int i=0;i<secondaryStations.size();i++){
                            addClusterMarker(secondaryStations.get(i));
                        }
                    }
                    break;
                case 31://监控规划时长

                    // Ticks every 5 s while the counter is not -1. The counter is 1 at 5 s and 40
                    // at 200 s, when the spinner is shown and manual planning is offered.
                    if(timeoutCounter!=-1){
                        timeoutCounter++;
                        if(timeoutCounter<40){
                            this.sendEmptyMessageDelayed(31, 5000);
                        }else{
                            //规划失败
                            timeoutCounter=-1;
                            teldBaseLayout.showLoading();
                            showManualPlanDialog();
                        }
                    }

                    break;
                case 4://请求并计算推荐站点
                    // Resets the tallies that messages 6 and 7 keep for the analyses started
                    // below.
                    count=0;done=false;
                    // Station analysis runs off the main thread. It reads naviPathMap and
                    // pathIndexes, which onCalculateRouteSuccess set before sending this message.
                    new Thread(){
                        @Override
                        public void run() {
                            int size = pathIndexes.length;
                            if(size>3){
                                //最多计算三条路线
                                size=3;
                            }
                            // Paths are analysed in order. analyzeRoutePath fills the first free
                            // slot on success and returns at once when both slots are filled, so a
                            // third path only counts when an earlier one failed.
                            for(int i=0;i<size;i++){
                                AMapNaviPath naviPath=naviPathMap.get(pathIndexes[i]);
                                analyzeRoutePath(naviPath);//计算路线上的充电站
                            }
                        }
                    }.start();
                    break;
                case 5: //计算路线切合点 并 刷新界面
                    // A replan is in flight. Its success or failure callback sends message 5
                    // again.
                    if(primaryStatus ==1||secondaryStatus ==1){
                        break;
                    }

                    // Primary stations are ready, so the primary route is replanned through
                    // primaryRoutePoints. Passing isRecall false keeps those via points.
                    if(primaryStatus ==0){
                        //计算完路线，查询充电站
                        routeMode =BOTH_ROUTE;
                        primaryStatus =1;
                        planRoute(0, false);
                        break;
                    }
                    // The primary is finished and the alternative is ready, so the alternative is
                    // replanned through secondaryRoutePoints.
                    if(secondaryStatus ==0){
                        //计算完路线，查询充电站
                        routeMode =WITHOUT_BACK_ROUTE;
                        secondaryStatus =1;
                        planRoute(0, false);
                        break;
                    }

                    // Analysis still running: poll again in 300 ms.
                    if(primaryStatus ==-1||primaryStatus ==-1){
                        //如果正在查询充电站，稍后再处理
                        sendEmptyMessageDelayed(5, 300);
                    }
                    break;
                case 7://计算路线切合点 成功 并刷新界面
                    // A successful analysis sets done, which message 6 needs to tell partial
                    // failure from total failure.
                    count++;
                    done=true;
                    // Finishes when there are no candidates or when min(3, candidate count)
                    // analyses have reported. Example: with 2 candidates the second report
                    // finishes.
                    if(pathIndexes==null || count>=3 || count>=pathIndexes.length){
                        Log.d("test", "__________********_____"+ secondaryStatus);
                        if(secondaryStatus ==-1){
                            secondaryStatus=2;
                        }

                        // An alternative slot still waiting is given up above. If the primary is
                        // not finished yet, the replan chain of message 5 draws the route instead
                        // of this branch.
                        if(primaryStatus==2 ){
                            //切换选择的路线
                            routeLayout1.setSelected(false);
                            routeLayout2.setSelected(false);
                            routeMode =FIRST_ROUTE;
                            teldBaseLayout.showLoading();
                            aMap.clear();
                            addWayPointMarkers();
                            switchRouteDisplay(true);//显示路线
                            refreshRouteUi();//刷新路线数据
                        }

                    }
                    break;
                case 6://计算路线切合点 失败 *请求充电站失败也算在里面*
                    // Failed analysis, with three outcomes. If all have reported and one
                    // succeeded, finish as in message 7. If not all have reported, wait. If all
                    // reported with none succeeding, the engine is torn down and manual planning
                    // is offered; for example, two failing candidates give count 2 with done
                    // false.
                    count++;
                    if (done && (pathIndexes == null || count >= 3 || count >= pathIndexes.length)) {
                        Log.d("test", "__________********_____"+ secondaryStatus);
                        if(secondaryStatus ==-1){
                            secondaryStatus=2;
                        }

                        if(primaryStatus==2 ){
                            //切换选择的路线
                            routeLayout1.setSelected(false);
                            routeLayout2.setSelected(false);
                            routeMode =FIRST_ROUTE;
                            teldBaseLayout.showLoading();
                            aMap.clear();
                            addWayPointMarkers();
                            switchRouteDisplay(true);//显示路线
                            refreshRouteUi();//刷新路线数据
                        }
                        break;
                    }
                    if (pathIndexes != null && count < 3 && count < pathIndexes.length) {
                        break;
                    }
                    teldBaseLayout.hideLoading();
                    destroyNavi();
                    showManualPlanDialog();
                    break;

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the map and overlays must exist before initViews sets their bitmaps.
        // The recalculation flag is cleared so onResume does not redraw a route left over from an
        // earlier visit.
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_route_planmap);
        initMapView(savedInstanceState);//初始化地图相关
        new PrefStore(this).remove("RoutePlan_ReCalFlag").commit();//每次进来清掉规划标志
        initViews();//初始化界面相关
        // The navigation popup is built 220 ms later, after its backdrop is hidden; naviStarter is
        // null until then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popBackground.setVisibility(View.GONE);
                naviStarter=new NaviPopup(RoutePlanMapAutoActivity.this,popBackground);
            }
        },220);

        // Any exception from the first planning attempt is swallowed here. The geocoder below is
        // created only after this call.
        try {
            planRoute(0,true);//开始规划地图
        } catch (Exception e) {

        }

        geocodeSearch=new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }



    /**
     * 初始化地图
     */
    private void initMapView(Bundle savedInstanceState){
        mapView=(MapView)findViewById(R.id.bmapsView);
        mapView.onCreate(savedInstanceState);
        aMap=mapView.getMap();
        //地图初始设置，隐藏缩放控件和比例尺，将logo拉出屏幕外
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setLogoBottomMargin(-50);//隐藏logo

        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        // One overlay per route on the same map. switchRouteDisplay sets their transparency and
        // z-index to show which route is in use.
        primaryRouteOverlay=new RouteOverLay(aMap, null, getApplicationContext());
        secondaryRouteOverlay=new RouteOverLay(aMap, null,getApplicationContext());

        // Both overlays share these options. Every traffic state uses the same line bitmap, so
        // congestion is not drawn in different colours.
        RouteOverlayOptions options = new RouteOverlayOptions();
        options.setArrowOnTrafficRoute(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_arrow));
        options.setNormalRoute(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
        options.setUnknownTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
        options.setSmoothTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
        options.setSlowTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
        options.setJamTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
        options.setVeryJamTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.map_route_line));
        primaryRouteOverlay.setRouteOverlayOptions(options);
        secondaryRouteOverlay.setRouteOverlayOptions(options);

    }

    /**
     * 界面UI初始化
     */
    public void initViews(){
        // loadRouteArgs must run first because preferenceModel is read right below.
        loadRouteArgs();//加载Activity参数
        popBackground=findViewById(R.id.popbg);

        Bitmap bmStart = BitmapFactory.decodeResource(getResources(), R.drawable.mappoint_nullcolor);//其实是透明的
        Bitmap bmStartPoint = BitmapFactory.decodeResource(getResources(), R.drawable.route_map_startpoint);
        Bitmap bmEndPoint = BitmapFactory.decodeResource(getResources(), R.drawable.route_map_endpoint);
        Bitmap bmBackPoint = BitmapFactory.decodeResource(getResources(), R.drawable.route_map_backpoint);
        // For a round trip the end is routed as a via point and the destination is the start. The
        // start therefore shows the return icon, the end bitmap is transparent, and
        // addWayPointMarkers draws the real end icon.
        if(preferenceModel.isGoBackFlag()){
            primaryRouteOverlay.setStartPointBitmap(bmBackPoint);
            primaryRouteOverlay.setEndPointBitmap(bmStart);
            secondaryRouteOverlay.setStartPointBitmap(bmBackPoint);
            secondaryRouteOverlay.setEndPointBitmap(bmStart);
        }else{
            primaryRouteOverlay.setStartPointBitmap(bmStartPoint);//起点标注
            primaryRouteOverlay.setEndPointBitmap(bmEndPoint);//终点设置
            secondaryRouteOverlay.setStartPointBitmap(bmStartPoint);
            secondaryRouteOverlay.setEndPointBitmap(bmEndPoint);
        }
        // Via points get the transparent bitmap; the numbered waypoint icons are separate markers
        // added by addWayPointMarkers.
        primaryRouteOverlay.setWayPointBitmap(bmStart);
        secondaryRouteOverlay.setWayPointBitmap(bmStart);

        // A click toggles the marker's info window and remembers or forgets the marker. Returning
        // true consumes the click.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            /**
             * 点击marker时切换信息窗的显示
             */
            @Override
            public boolean onMarkerClick(Marker marker) {
                if(!marker.isInfoWindowShown()){
                    marker.showInfoWindow();
                    selectedMarker=marker;
                }else{
                    marker.hideInfoWindow();
                    selectedMarker=null;
                }

                return true;
            }
        });
        aMap.setInfoWindowAdapter(this);
        // Any press hides the new-waypoint pop. A press released within 200 ms counts as a tap and
        // also hides the selected pop, while longer drags leave it open.
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            //按下的时间
            private long downTime;

            @Override
            public void onTouch(MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if(waypointMarker!=null){
                            waypointMarker.hideInfoWindow();
                        }
                        downTime=System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        if(System.currentTimeMillis()-downTime<200){
                            if(waypointMarker!=null){
                                waypointMarker.hideInfoWindow();
                            }
                            if(selectedMarker!=null){
                                selectedMarker.hideInfoWindow();
                            }
                        }
                        break;
                }
            }

        });
        // A long press proposes a new waypoint. The previous proposal marker is replaced and its
        // pop is shown at once, and the address is filled in later by the reverse geocode.
        aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // The limit is three waypoints, matching the three numbered icons in
                // addWayPointMarkers.
                if(wayPoints.size()>=3){
                    Toast.makeText(RoutePlanMapAutoActivity.this,"最多设置3个途经点", Toast.LENGTH_SHORT).show();
                }else{
                    //添加Pop
                    if (waypointMarker!=null) {
                        waypointMarker.remove();
                    }
                    waypointMarker = addIconMarker(latLng,R.drawable.station_map_point);
                    if (waypointMarker.isInfoWindowShown()) {
                        waypointMarker.hideInfoWindow();
                    }
                    waypointMarker.showInfoWindow();
                    reverseGeocode(new LatLonPoint(waypointMarker.getPosition().latitude, waypointMarker.getPosition().longitude));//反向地理编码
                }

            }
        });
        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
        findViewById(R.id.stationmap_roadcon).setOnClickListener(this);
        drawerLayout=(DrawerUpLayout)findViewById(R.id.drawerLayout);
        naviPathView=(TeldNaviPathView)drawerLayout.findViewById(R.id.expandable_view);
        findViewById(R.id.preference_choice_image).setOnClickListener(this);
        storeButton=(Button)findViewById(R.id.storeBtn);
        startNaviButton=(Button)findViewById(R.id.startnaviBtn);
        routeLayout1=findViewById(R.id.route_mapauto_layout1);
        routeLayout2=findViewById(R.id.route_mapauto_layout2);
        routeLayout0=findViewById(R.id.route_mapauto_layout0);
        drawerContainer=findViewById(R.id.drawer);
        routeImage=findViewById(R.id.route_mapauto_img);
        findViewById(R.id.route_mapauto_btn).setOnClickListener(this);
        routeLayout1.setOnClickListener(this);
        routeLayout2.setOnClickListener(this);
        storeButton.setOnClickListener(this);
        startNaviButton.setOnClickListener(this);
        skinConfig();
    }

    /**
     * 加载Activity参数
     */
    private void loadRouteArgs(){
        // The intent must carry the preference model with a route list whose first entry is the
        // start and last entry is the end. Everything in between is a waypoint.
        preferenceModel=(RoutePlanPreferenceModel)getIntent().getExtras().getSerializable("routePlanPreferenceModel");
        preferenceModel.setCurRouteInfoAllList(preferenceModel.getRouteInfoAllList());
        //获取起点和终点
        PoiGaoDeItem startAMyPoi=preferenceModel.getRouteInfoAllList().get(0);//起点
        PoiGaoDeItem endAMyPoi=preferenceModel.getRouteInfoAllList().get(preferenceModel.getRouteInfoAllList().size()-1);//终点
        int wayPointCount=preferenceModel.getRouteInfoAllList().size()-1;//终点的下标

        wayPoints.clear();
        // Copies the middle entries. Example: 4 entries give wayPointCount 3, so indices 1 and 2
        // become waypoints; with 2 entries the loop does not run.
        for(int i=1;i<wayPointCount;i++){
            //初始化的途经点位置
            wayPoints.add(new NaviLatLng(preferenceModel.getRouteInfoAllList().get(i).getLatLonPoint().getLatitude(),
                    preferenceModel.getRouteInfoAllList().get(i).getLatLonPoint().getLongitude()));
        }

        startPoint=new NaviLatLng(startAMyPoi.getLatLonPoint().getLatitude(),startAMyPoi.getLatLonPoint().getLongitude());
        endPoint=new NaviLatLng(endAMyPoi.getLatLonPoint().getLatitude(),endAMyPoi.getLatLonPoint().getLongitude());
        startLatLng=new LatLng(startPoint.getLatitude(),startPoint.getLongitude());
        endLatLng=new LatLng(endPoint.getLatitude(),endPoint.getLongitude());
    }

    /**
     * 在地图上添加图标Marker
     */
    private Marker addIconMarker(LatLng latLng,int res) {
        BitmapDescriptor markerIcon=	BitmapDescriptorFactory.fromResource(res);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.draggable(false);
        // The bottom-centre anchor puts the pin tip on the point, and the info window is shifted 6
        // dp.
        markerOptions.anchor(0.5f, 1);
        markerOptions.setInfoWindowOffset(TeldUtils.dp2px(6),0);
        markerOptions.icon(markerIcon);
        return aMap.addMarker(markerOptions);
    }


    @Override
    public void onBackPressed() {
        // Stops the timeout watch and drops every pending message and posted runnable on
        // mainHandler, including planRoute retries, before leaving.
        timeoutCounter=-1;
        teldBaseLayout.hideLoading();
        mainHandler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

    @Override
    public void configActionBar() {
        ((TextView)findViewById(R.id.topbar_title)).setText("行程规划");
        ((TextView)findViewById(R.id.topbar_rightbtn)).setText("手动规划");
        findViewById(R.id.topbar_rightbtn).setVisibility(View.VISIBLE);
        findViewById(R.id.topbar_rightbtn).setOnClickListener(this);
    }


    @Override
    public void skinConfig() {
        TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
        TeldAppUtils.setHollowButtonStyle(this, startNaviButton);
        // Only skin types 1 and 2 restyle the route tabs and the save button; other values keep
        // the layout defaults.
        switch (AppState.skinType) {
            case 1:
                findViewById(R.id.route_mapauto_layout1).setBackgroundResource(R.drawable.skin1_routeradius_selector);
                findViewById(R.id.route_mapauto_layout2).setBackgroundResource(R.drawable.skin1_routeradius_selector);
                storeButton.setBackgroundResource(R.drawable.skin1_button_standard_selector);
                break;
            case 2:
                findViewById(R.id.route_mapauto_layout1).setBackgroundResource(R.drawable.skin2_routeradius_selector);
                findViewById(R.id.route_mapauto_layout2).setBackgroundResource(R.drawable.skin2_routeradius_selector);
                storeButton.setBackgroundResource(R.drawable.skin2_button_standard_selector);
                break;

            default:
                break;
        }
    }

    private void showReplanDialog(){

        final ConfirmDialog dialog=new ConfirmDialog(this);
        dialog.setButtonTexts("确定", "取消");
        dialog.setDescription("确定要重新规划吗？");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
                // Hands start, end, waypoints and preferences to the manual planning screen. The
                // timeout watch is stopped first so it cannot raise a dialog behind that screen.
                Bundle bundle=new Bundle();
                bundle.putDouble("latStartD", startPoint.getLatitude());
                bundle.putDouble("lngStartD", startPoint.getLongitude());
                bundle.putDouble("latEndD", endPoint.getLatitude());
                bundle.putDouble("lngEndD",endPoint.getLongitude());
                bundle.putSerializable("wayPathPoint", wayPoints);
                bundle.putSerializable("routePlanPreferenceModel",preferenceModel);
                timeoutCounter=-1;
                teldBaseLayout.showLoading();
                startNextActivity(bundle, RoutePlanMapManualActivity.class);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preference_choice_image:
            {
                Bundle bundle=new Bundle();
                bundle.putSerializable("routePlanPreferenceModel", preferenceModel);
                // The result comes back in onActivityResult with request code 1001.
                startNextActivityForResult(bundle, RoutePreferenceSettingActivity.class, 1001);
            }
            break;

            case R.id.topbar_leftbtn:
            {
                onBackPressed();
            }
            break;

            case R.id.topbar_rightbtn:
            {
                showReplanDialog();
            }
            break;

            case  R.id.storeBtn:
            {
                // The button is disabled for one second to stop double submits. The save response
                // is handled in onSaveTripResult.
                findViewById(R.id.storeBtn).setEnabled(false);
                saveRouteTrip();
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.storeBtn).setEnabled(true);
                        }
                    }, 1000);
                } catch (Exception e) {
                }
            }
            break;
            case  R.id.startnaviBtn:
            {
                // Navigates along the route in use, and a round trip targets the start point. The
                // title always comes from the last route entry.
                if(routeLayout1.isSelected()||routeLayout1.getVisibility()!=View.VISIBLE){
                    if(preferenceModel.isGoBackFlag()){
                        //如果往返终点就是起点
                        naviStarter.showWithRoute(teldBaseLayout, startLatLng, preferenceModel.getCurRouteInfoAllList().get(preferenceModel.getCurRouteInfoAllList().size()-1).getTitle(),primaryRoutePoints);
                    }else{
                        naviStarter.showWithRoute(teldBaseLayout, endLatLng, preferenceModel.getCurRouteInfoAllList().get(preferenceModel.getCurRouteInfoAllList().size()-1).getTitle(),primaryRoutePoints);
                    }
                }else{
                    if(preferenceModel.isGoBackFlag()){
                        //如果往返终点就是起点
                        naviStarter.showWithRoute(teldBaseLayout, startLatLng, preferenceModel.getCurRouteInfoAllList().get(preferenceModel.getCurRouteInfoAllList().size()-1).getTitle(), secondaryRoutePoints);
                    }else{
                        naviStarter.showWithRoute(teldBaseLayout, endLatLng, preferenceModel.getCurRouteInfoAllList().get(preferenceModel.getCurRouteInfoAllList().size()-1).getTitle(), secondaryRoutePoints);
                    }
                }
            }
            break;
            case R.id.stationmap_roadcon:
            {
                // Toggles the live traffic layer and mirrors its state on the button.
                boolean isTraffic=!aMap.isTrafficEnabled();//切换交通图层
                aMap.setTrafficEnabled(isTraffic);
                findViewById(R.id.stationmap_roadcon).setSelected(isTraffic);
                if(isTraffic){
                    Toast.makeText(RoutePlanMapAutoActivity.this,"开启实时路况", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(RoutePlanMapAutoActivity.this,"关闭实时路况", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.route_mapauto_btn:
            {
                if(drawerLayout!=null){
                    // drawerExpanded follows onDragOffset, so it reflects the last drag position.
                    if(!drawerExpanded){
                        drawerLayout.expand();
                    }else{
                        drawerLayout.collapse();
                    }
                }
            }
            break;
            case R.id.route_mapauto_layout1:
            {
                // Ignores taps on a tab that is already in use. Selecting the primary recolours
                // the texts, recomputes its charge totals, refreshes the path list after 300 ms
                // and raises its overlay.
                if(routeLayout1.isSelected()||routeLayout1.getVisibility()!=View.VISIBLE){
                    return;
                }
                if(routeIds==null||routeIds.length==0){
                    return;
                }
                routeLayout1.setSelected(true);
                routeLayout2.setSelected(false);
                final TextView title1=(TextView)routeLayout1.findViewById(R.id.route_mapauto_title1);
                TextView title2=(TextView)routeLayout2.findViewById(R.id.route_mapauto_title2);
                title1.setSelected(true);
                title2.setSelected(false);
                title1.setTextColor(getResources().getColor(R.color.white));
                title2.setTextColor(getResources().getColor(R.color.textcolor_light));
                final TextView time1=(TextView)routeLayout1.findViewById(R.id.route_mapauto_time1);
                TextView kilo1=(TextView)routeLayout1.findViewById(R.id.route_mapauto_kilo1);
                TextView time2=(TextView)routeLayout2.findViewById(R.id.route_mapauto_time2);
                TextView kilo2=(TextView)routeLayout2.findViewById(R.id.route_mapauto_kilo2);
                time2.setTextColor(getResources().getColor(R.color.textcolor_dark));
                kilo2.setTextColor(getResources().getColor(R.color.textcolor_light));
                switch (AppState.skinType) {
                    case 1:
                        time1.setTextColor(getResources().getColor(R.color.skin1));
                        kilo1.setTextColor(getResources().getColor(R.color.skin1));
                        break;
                    case 2:
                        time1.setTextColor(getResources().getColor(R.color.skin2));
                        kilo1.setTextColor(getResources().getColor(R.color.skin2));
                        break;
                    default:
                        break;
                }
                try {
                    updateChargeInfo(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showRouteOverlay(true);
                        }
                    },300);
                    switchRouteDisplay(false);
                } catch (Throwable e) {
                }
            }
            break;
            case R.id.route_mapauto_layout2:
            {
                // Same as the primary tab, but for the alternative. The tab is refused when
                // routeIds has fewer than two slots.
                if(routeLayout2.isSelected()){
                    return;
                }

                if(routeIds==null||routeIds.length<=1){
                    return;
                }
                routeLayout1.setSelected(false);
                routeLayout2.setSelected(true);
                final TextView title1=(TextView)routeLayout1.findViewById(R.id.route_mapauto_title1);
                TextView title2=(TextView)routeLayout2.findViewById(R.id.route_mapauto_title2);
                title1.setSelected(false);
                title2.setSelected(true);
                title1.setTextColor(getResources().getColor(R.color.textcolor_light));
                title2.setTextColor(getResources().getColor(R.color.white));
                TextView time1=(TextView)routeLayout1.findViewById(R.id.route_mapauto_time1);
                TextView kilo1=(TextView)routeLayout1.findViewById(R.id.route_mapauto_kilo1);
                final TextView time2=(TextView)routeLayout2.findViewById(R.id.route_mapauto_time2);
                TextView kilo2=(TextView)routeLayout2.findViewById(R.id.route_mapauto_kilo2);
                time1.setTextColor(getResources().getColor(R.color.textcolor_dark));
                kilo1.setTextColor(getResources().getColor(R.color.textcolor_light));
                switch (AppState.skinType) {
                    case 1:
                        time2.setTextColor(getResources().getColor(R.color.skin1));
                        kilo2.setTextColor(getResources().getColor(R.color.skin1));
                        break;
                    case 2:
                        time2.setTextColor(getResources().getColor(R.color.skin2));
                        kilo2.setTextColor(getResources().getColor(R.color.skin2));
                        break;
                    default:
                        break;
                }
                try {
                    updateChargeInfo(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showRouteOverlay(false);
                        }
                    },300);
                    switchRouteDisplay(false);
                } catch (Throwable e) {
                }
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 1001:
                //重新规划路线
                if(resultCode==Activity.RESULT_OK){
                    // New preferences replace the current model, and a full replan starts.
                    preferenceModel=(RoutePlanPreferenceModel)data.getExtras().getSerializable("routePlanPreferenceModel");
                    planRoute(0, true);
                }

                break;
        }
    }

    /**
     * 路线规划类型及路线id状态
     */

    private static final int FIRST_ROUTE =-1;

    /**
     * FIRST_ROUTE_WAITING marks a routeIds slot with no analysis result. BOTH_ROUTE means the
     * primary replan is running, and WITHOUT_BACK_ROUTE means the alternative replan is running.
     */
    private static final int FIRST_ROUTE_WAITING =-2;

    private static final int BOTH_ROUTE=1;

    private static final int WITHOUT_BACK_ROUTE=2;
    /**
     * 在地图中规划路线
     */
    private void planRoute(int times,boolean isRecall){

        // times counts retries while no engine is available, and isRecall true starts a fresh
        // plan. The engine is created here if an earlier step destroyed it.
        if(naviEngine==null){
            initNavi();
        }
        // A fresh plan resets both slots to waiting and rebuilds the primary via points from the
        // user's waypoints. For a round trip the end becomes the last via point.
        if(isRecall){
            //全部清掉（首次使用或重新规划）
            routeMode = FIRST_ROUTE;
            routeIds[0]=FIRST_ROUTE_WAITING;
            routeIds[1]=FIRST_ROUTE_WAITING;
            primaryRoutePoints.clear();
            primaryRoutePoints.addAll(wayPoints);
            if(preferenceModel.isGoBackFlag()){
                //往返时把终点作为途经点
                primaryRoutePoints.add(endPoint);
            }
            setAnimLoadingFlag(true);
            setAnimProsgressFlag(true);
            teldBaseLayout.showBuildLoadingText("正在规划中");
        }
        // No engine yet, so this retries every 300 ms. The call with times 5 gives temp 6 and
        // gives up, which makes five retries over about 1.5 s.
        if(naviEngine==null){
            final int temp=times+1;
            if(temp>5){
                teldBaseLayout.hideLoading();
                destroyNavi();
                showManualPlanDialog();
            }else{
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        planRoute(temp,false);
                    }
                }, 300);
            }

        }else{
            // Starts the 5 s timeout chain described at timeoutCounter.
            timeoutCounter=0;
            mainHandler.sendEmptyMessageDelayed(31, 5000);
            startNaviPoints.clear();
            endNaviPoints.clear();
            startNaviPoints.add(startPoint);
            endNaviPoints.add(endPoint);
            try {
                //计算驾车线路（起点、终点、途经点、策略）
                routeStations.clear();
                // Copies the shared filtered stations; openRouteDetail restores them later.
                routeStations.addAll(RouteNewPlanActivity.filteredStations);
                // The alternative replan uses its own via points. Every other mode uses the
                // primary list, which on a first plan holds only the waypoints. A round trip is
                // routed from the start back to the start.
                if(routeMode ==WITHOUT_BACK_ROUTE){
                    if(preferenceModel.isGoBackFlag()){
                        //如果往返终点就是起点
                        naviEngine.calculateDriveRoute(startNaviPoints, startNaviPoints, secondaryRoutePoints, preferenceModel.getRouteStrategyInt());
                    }else{
                        naviEngine.calculateDriveRoute(startNaviPoints, endNaviPoints, secondaryRoutePoints, preferenceModel.getRouteStrategyInt());
                    }
                }else{
                    if(preferenceModel.isGoBackFlag()){
                        //如果往返终点就是起点
                        naviEngine.calculateDriveRoute(startNaviPoints, startNaviPoints, primaryRoutePoints, preferenceModel.getRouteStrategyInt());
                    }else{
                        naviEngine.calculateDriveRoute(startNaviPoints, endNaviPoints, primaryRoutePoints, preferenceModel.getRouteStrategyInt());
                    }
                }


            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The camera box spans start and end with 0.3 degrees of margin. Example: start 31,121
            // and end 30,120 give corners 29.7,119.7 and 31.3,121.3.
            double bottomLeftLat=startPoint.getLatitude(),topRightLat=endLatLng.latitude;
            if(startPoint.getLatitude()>endLatLng.latitude){
                topRightLat=startPoint.getLatitude();
                bottomLeftLat=endLatLng.latitude;
            }
            double bottomLeftLng=startPoint.getLongitude(),topRightLng=endLatLng.longitude;
            if(startPoint.getLongitude()>endLatLng.longitude){
                topRightLng=startPoint.getLongitude();
                bottomLeftLng=endLatLng.longitude;
            }
            LatLngBounds latLngBounds=new LatLngBounds(new LatLng(bottomLeftLat-0.3, bottomLeftLng-0.3), new LatLng(topRightLat+0.3, topRightLng+0.3));
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, -15));

        }
    }


    /**
     * 导航监听方法
     */
    @Override
    public void onArriveDestination() {

    }
    @Override
    public void onArrivedWayPoint(int arg0) {

    }
    @Override
    public void onCalculateRouteFailure(int arg0) {

        // A failure in first-route mode means there are no candidates at all, so manual planning
        // is offered.
        if(routeMode ==FIRST_ROUTE){
            pathIndexes=null;
            //连路线都规划失败
            destroyNavi();
            teldBaseLayout.hideLoading();
            showManualPlanDialog();
        }else{
            // The primary replan failed. It is marked finished, and message 5 starts the
            // alternative or keeps waiting.
            if(primaryStatus ==1){
                //主路线的规划失败
                primaryStatus =2;
                mainHandler.sendEmptyMessage(5);
                if(secondaryStatus ==0){
                    mainHandler.sendEmptyMessage(5);
                }
            }else if(secondaryStatus ==1){
                //次路线的规划失败
                secondaryStatus =2;
                // The alternative replan failed and is dropped. Then the primary is started if it
                // is ready, or the single route is drawn if the primary is already finished.
                routeIds[1]=FIRST_ROUTE_WAITING;
                routePaths[1]=null;
                secondaryGuides =null;
                if(primaryStatus ==0){
                    mainHandler.sendEmptyMessage(5);
                }else if(primaryStatus ==2){
                    //两条路线都已处理完毕，刷新界面
                    routeLayout1.setSelected(false);
                    routeLayout2.setSelected(false);
                    routeMode =FIRST_ROUTE;
                    teldBaseLayout.showLoading();
                    aMap.clear();
                    addWayPointMarkers();
                    refreshRouteUi();//刷新路线数据
                    switchRouteDisplay(true);//显示路线
                }
            }
        }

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
        PrefStore ps=new PrefStore(this);
        // Another screen can ask this one to close by setting this flag.
        boolean isReturn=ps.getBoolean("RETURN_MYTRIPLIST", false);
        if(isReturn){
            onBackPressed();
            return;
        }

        mapView.onResume();
        // Set by a screen that edited route points. It is cleared at once, and the route UI is
        // rebuilt from the current fields 300 ms later.
        boolean isRecall=ps.getBoolean("RoutePlan_ReCalFlag", false);
        ps.remove("RoutePlan_ReCalFlag").commit();
        if(isRecall){
            //如果是重新编辑地图点的回调
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        routeLayout1.setSelected(false);
                        routeLayout2.setSelected(false);
                        routeMode =FIRST_ROUTE;
                        teldBaseLayout.showLoading();
                        aMap.clear();
                        addWayPointMarkers();
                        refreshRouteUi();//刷新路线数据
                        switchRouteDisplay(true);//显示路线
                    } catch (Exception e) {
                    }

                }
            }, 300);
        }
    }

    /**
     * 初始化导航
     */
    private void initNavi(){
        try {
            // Uses the engine's shared instance and registers this activity as its listener. A
            // failure leaves naviEngine null, and planRoute retries in that case.
            naviEngine=AMapNavi.getInstance(getApplicationContext());
            naviEngine.addAMapNaviListener(this);
        } catch (Exception e) {
        }
    }
    /**
     * 释放和销毁Navi服务
     */
    private void destroyNavi(){
        // Pauses and destroys the engine, then unregisters the listener, ignoring any error. The
        // field is nulled so that the next planRoute or switchRouteDisplay calls initNavi again.
        if(naviEngine!=null){
            try {
                naviEngine.pauseNavi();
                naviEngine.destroy();
                naviEngine.removeAMapNaviListener(this);
            }  catch (Throwable e) {

            }
            naviEngine=null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Several flows show the loading view right before they leave, so it is hidden once
        // finishing starts.
        teldBaseLayout.hideLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            //地图生命周期管理
            mapView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView must get the destroy call, and the navigation engine is released here as
        // well.
        try {
            //地图生命周期管理
            mapView.onDestroy();
            destroyNavi();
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
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo arg0) {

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
    public void onCalculateRouteSuccess(int[] paths) {

        // paths holds the ids the engine produced. Their meaning depends on routeMode.
        switch (routeMode) {
            // First plan: both slots and the station lists are reset, and the candidate ids and
            // paths are kept. Message 4 then starts station analysis; no UI refresh happens here.
            case FIRST_ROUTE://第一次规划
                Log.d("test", "总共线路数目"+paths.length);
                findViewById(R.id.route_mapnavi_layout).setVisibility(View.VISIBLE);//初始化地图ui布局
                primaryStatus =-1;
                secondaryStatus =-1;
                routeIds[0]=FIRST_ROUTE_WAITING;
                routeIds[1]=FIRST_ROUTE_WAITING;
                routePaths[0]=null;
                routePaths[1]=null;
                primaryStations.clear();
                secondaryStations.clear();
                naviPathMap.clear();
                pathIndexes=paths;
                primaryGuides =null;
                secondaryGuides =null;
                naviPathMap = naviEngine.getNaviPaths();//得到路线的集合
                mainHandler.sendEmptyMessage(4);//统计规划好的路线附近的充电站
                return;
            // Primary replan: its first path becomes the primary route, and the engine's current
            // guide list is stored with it.
            case BOTH_ROUTE/*规划第一条线路*/:
                routeIds[0]=paths[0];
                routePaths[0]= naviEngine.getNaviPaths().get(routeIds[0]);
                primaryGuides =naviEngine.getNaviGuideList();
                primaryStatus =2;
                break;
            case WITHOUT_BACK_ROUTE/*规划第二条线路*/:

                // Alternative replan: a first path with the primary's id and the same length is
                // the primary again. In that case the second path is used when there is one,
                // otherwise there is no alternative. In any other case the first path is the
                // alternative.
                AMapNaviPath pathTemp= naviEngine.getNaviPaths().get(paths[0]);
                if(routePaths[0]!=null && paths[0]==routeIds[0] && pathTemp.getAllLength()==routePaths[0].getAllLength()){
                    if(paths.length<2){
                        routeIds[1]=FIRST_ROUTE_WAITING;
                        routePaths[1]=null;
                        secondaryGuides =null;
                        secondaryStatus =2;
                    }else{
                        routeIds[1]=paths[1];
                        routePaths[1]= naviEngine.getNaviPaths().get(routeIds[1]);
                        secondaryGuides =naviEngine.getNaviGuideList();
                        secondaryStatus =2;
                    }
                }else{
                    routeIds[1]=paths[0];
                    routePaths[1]= naviEngine.getNaviPaths().get(routeIds[1]);
                    secondaryGuides =naviEngine.getNaviGuideList();
                    secondaryStatus =2;
                }

                break;
        }
        Log.d("test", "*****sssss"+ secondaryStatus +"     "+ primaryStatus);
        // When both routes are finished, the selection and mode are reset, the map is cleared, and
        // waypoints, route data and overlays are redrawn. Otherwise message 5 runs the next
        // replan.
        if(primaryStatus ==2 && secondaryStatus ==2){
            //两条路线都已规划完毕，刷新界面
            routeLayout1.setSelected(false);
            routeLayout2.setSelected(false);
            routeMode =FIRST_ROUTE;
            teldBaseLayout.showLoading();
            aMap.clear();
            addWayPointMarkers();
            refreshRouteUi();//刷新路线数据
            switchRouteDisplay(true);//显示路线

        }else{
            mainHandler.sendEmptyMessage(5);
        }
    }



    /**
     * 刷新并展示选择路线列表界面
     */
    private void refreshRouteUi(){
        // There are three layouts. No primary hides everything, a primary alone shows the single
        // summary row, and two routes show both tabs with the primary selected.
        final TextView allTime0=(TextView)routeLayout0.findViewById(R.id.route_mapauto_time0);
        final TextView title1=(TextView)routeLayout1.findViewById(R.id.route_mapauto_title1);
        TextView time1=(TextView)routeLayout1.findViewById(R.id.route_mapauto_time1);
        TextView kilo1=(TextView)routeLayout1.findViewById(R.id.route_mapauto_kilo1);
        TextView title2=(TextView)routeLayout2.findViewById(R.id.route_mapauto_title2);
        TextView time2=(TextView)routeLayout2.findViewById(R.id.route_mapauto_time2);
        TextView kilo2=(TextView)routeLayout2.findViewById(R.id.route_mapauto_kilo2);
        time2.setTextColor(getResources().getColor(R.color.textcolor_dark));
        kilo2.setTextColor(getResources().getColor(R.color.textcolor_light));
        switch (AppState.skinType) {
            case 1:
                title1.setBackgroundResource(R.drawable.skin1_routetext_selector);
                title2.setBackgroundResource(R.drawable.skin1_routetext_selector);
                time1.setTextColor(getResources().getColor(R.color.skin1));
                kilo1.setTextColor(getResources().getColor(R.color.skin1));
                break;
            case 2:
                title1.setBackgroundResource(R.drawable.skin2_routetext_selector);
                title2.setBackgroundResource(R.drawable.skin2_routetext_selector);
                time1.setTextColor(getResources().getColor(R.color.skin2));
                kilo1.setTextColor(getResources().getColor(R.color.skin2));
                break;
            default:
                break;
        }
        // A null primary path or an unfilled primary slot counts as no route at all.
        if(routeIds[0]==FIRST_ROUTE_WAITING || routePaths[0]==null){
            //如果一条路线都没规划成功
            routeLayout1.setVisibility(View.INVISIBLE);
            routeLayout2.setVisibility(View.INVISIBLE);
            naviPathView.setVisibility(View.INVISIBLE);
            drawerContainer.findViewById(R.id.route_mapauto_layoutbase).setVisibility(View.GONE);
        }else{
            naviPathView.setVisibility(View.VISIBLE);
            if(routeIds[1]==FIRST_ROUTE_WAITING){
                // A single route leaves 140 dp visible when collapsed; the two-tab layout leaves
                // 190 dp.
                drawerLayout.collapsedOffset=TeldUtils.dp2px(140);//收缩时露出底部
                AMapNaviPath path0=routePaths[0];
                allTime0.setText("行驶"+ TeldAppUtils.formatDuration(path0.getAllTime())+"  "+TeldAppUtils.formatDistance(path0.getAllLength()));
                routeLayout0.setVisibility(View.VISIBLE);
                drawerContainer.findViewById(R.id.route_mapauto_layoutbase).setVisibility(View.GONE);
                routeLayout1.setVisibility(View.GONE);
                routeLayout2.setVisibility(View.GONE);
                // The charge helper must be filled before updateChargeInfo, which reads its step
                // distances.
                primaryChargeHelper.convertRoutePlan(primaryGuides, routePaths[0], primaryStations, preferenceModel);
                updateChargeInfo(true);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRouteOverlay(true);
                    }
                },300);
            }else{
                drawerLayout.collapsedOffset=TeldUtils.dp2px(190);//收缩时露出底部
                routeLayout1.setSelected(true);
                title1.setSelected(true);
                title1.setTextColor(getResources().getColor(R.color.white));
                title2.setSelected(false);
                title2.setTextColor(getResources().getColor(R.color.textcolor_light));
                routeLayout1.setVisibility(View.VISIBLE);
                routeLayout2.setVisibility(View.VISIBLE);
                drawerContainer.findViewById(R.id.route_mapauto_layoutbase).setVisibility(View.VISIBLE);
                routeLayout0.setVisibility(View.GONE);
                AMapNaviPath path0=routePaths[0];
                title1.setText(path0.getLabels());
                time1.setText("行驶"+ TeldAppUtils.formatDuration(path0.getAllTime()));
                kilo1.setText(TeldAppUtils.formatDistance(path0.getAllLength()));
                AMapNaviPath path1=routePaths[1];
                title2.setText(path1.getLabels());
                time2.setText("行驶"+ TeldAppUtils.formatDuration(path1.getAllTime()));
                kilo2.setText(TeldAppUtils.formatDistance(path1.getAllLength()));
                primaryChargeHelper.convertRoutePlan(primaryGuides, routePaths[0], primaryStations, preferenceModel);//生成第一条路线的数据
                secondaryChargeHelper.convertRoutePlan(secondaryGuides, routePaths[1], secondaryStations, preferenceModel);//生成第二条路线的数据
                updateChargeInfo(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRouteOverlay(true);
                    }
                },300);
            }
        }
    }

    /**
     * 刷新路线详情视图
     */

    private void showRouteOverlay(boolean isPrimary){
        // Passes the chosen route's guides, path and stations to the path view. Any error is
        // ignored.
        try {
            if(isPrimary){
                naviPathView.updateNaviPath(primaryGuides, routePaths[0], primaryStations, preferenceModel.isGoBackFlag(),preferenceModel);
            }else{
                naviPathView.updateNaviPath(secondaryGuides, routePaths[1], secondaryStations, preferenceModel.isGoBackFlag(),preferenceModel);
            }
        } catch (Throwable e) {
        }

    }
    /**
     * 更新充电数据
     */
    private void updateChargeInfo(boolean isPrimary){
        // For each station on the chosen route, finds its via-point index and measures the leg
        // from the previous station. The preference model then gives charge hours, money, energy
        // and arrival SOC for that leg. Results go onto the stations, totals into chargeHelpers
        // and the drawer.
        NaviLatLng temp = null;
        // Starting at -1 makes the first prefix sum empty, so the first leg is measured from the
        // route start.
        float switchPoint=-1;//上一个充电站所在的导航点下标
        float allTempTime=0,allTempMoney=0,allTempKilo=0;
        float[] tempData;
        if(isPrimary){
            int j;
            for(int i = 0; i< primaryStations.size(); i++){
                for(j = 0; j< primaryRoutePoints.size(); j++){
                    temp=primaryRoutePoints.get(j);
                    // A station matches a via point when both coordinates are within 0.001
                    // degrees. If nothing matches, the station's own list index is used as the
                    // point index.
                    if(Math.abs(primaryStations.get(i).getLatD()-temp.getLatitude())<0.001
                            &&Math.abs(primaryStations.get(i).getLngD()-temp.getLongitude())<0.001 ){
                        break;
                    }
                }
                if(j>=primaryRoutePoints.size()){
                    //没有找到对应的导航点
                    j=i;
                }
                // Prefix sums of specialStepDistances, scaled by 0.001, up to the previous and the
                // current index; their difference is the leg. Example: 10000, 20000, 30000 with
                // indices 0 and 2 give 10 and 60, so the leg is 50.
                float tempScrew=0;
                float tempScrew2=0;
                for(int k=0;k<=switchPoint;k++){

                    tempScrew+=primaryChargeHelper.specialStepDistances.get(k)*0.001f;
                }
                for(int k=0;k<=j;k++){
                    tempScrew2+=primaryChargeHelper.specialStepDistances.get(k)*0.001f;
                }
                float tempDis=(tempScrew2-tempScrew);//两个站点之间的距离
                switchPoint=j;
                if(i==0){
                    // The first stop charges from the start SOC. Later stops use the max SOC, as
                    // the car left the previous stop charged to it.
                    tempData=preferenceModel.getCalcuChargeAllTime(tempDis,preferenceModel.getMyCarFactPower(primaryStations.get(i)),primaryStations.get(i).getMinPriceF(), preferenceModel.getStartSocInt(),preferenceModel.getMaxSocInt());
                }else{
                    tempData=preferenceModel.getCalcuChargeAllTime(tempDis,preferenceModel.getMyCarFactPower(primaryStations.get(i)),primaryStations.get(i).getMinPriceF(), preferenceModel.getMaxSocInt(),preferenceModel.getMaxSocInt());
                }
                allTempTime+=tempData[0];
                allTempMoney+=tempData[1];
                allTempKilo+=tempData[2];

                //充电时间
                int testTime=(int) ((tempData[0]-(int)tempData[0])*60);
                // Hours are split into HH:MM. Example: 1.5 gives 1 and 30 minutes, shown as 01:30;
                // 12.25 gives 12:15.
                String timeStr="";//充电用时
                if((int)(tempData[0])<10){
                    timeStr="0"+(int)(tempData[0])+":";
                }else{
                    timeStr=(int)(tempData[0])+":";
                }
                if(testTime<10){
                    timeStr+="0"+testTime;
                }else{
                    timeStr+=testTime;
                }

                primaryStations.get(i).setChargeTime(timeStr);
                primaryStations.get(i).setChargeMoney(TeldAppUtils.formatTwoDecimal(tempData[1]));
                primaryStations.get(i).setChargePowerNum(TeldAppUtils.formatTwoDecimal(tempData[2]));
                primaryStations.get(i).setArriveSOC(TeldAppUtils.formatTwoDecimal(tempData[3]));
                primaryStations.get(i).setLeaveSOC(preferenceModel.getMaxSocInt()+"");
                Log.d("test", "------本次充电时间"+tempData[0]+"      "+timeStr+"     "+tempData[1]+"   "+tempData[2]+"   "+tempData[3]);
            }
            // The route total uses the same HH:MM form.
            int testTime=(int) ((allTempTime-(int)allTempTime)*60);
            String timeStr="";//充电用时
            if((int)(allTempTime)<10){
                timeStr="0"+(int)(allTempTime)+":";
            }else{
                timeStr=(int)(allTempTime)+":";
            }
            if(testTime<10){
                timeStr+="0"+testTime;
            }else{
                timeStr+=testTime;
            }
            chargeHelpers[0] = new RouteChargeHelper(timeStr,allTempMoney+"",allTempKilo+"");
            Log.d("test", "总共充电时间"+allTempTime+"     "+allTempMoney+"   "+allTempKilo);
        }else{
            int j;
            for(int i = 0; i< secondaryStations.size(); i++){
                for(j = 0; j< secondaryRoutePoints.size(); j++){
                    if(Math.abs(secondaryStations.get(i).getLatD()-secondaryRoutePoints.get(j).getLatitude())<0.001
                            &&Math.abs(secondaryStations.get(i).getLngD()-secondaryRoutePoints.get(j).getLongitude())<0.001 ){
                        break;
                    }
                }
                if(j>=secondaryRoutePoints.size()){
                    //没有找到对应的导航点
                    j=i;
                }
                float tempScrew=0;
                float tempScrew2=0;
                for(int k=0;k<=switchPoint;k++){
                    tempScrew+=secondaryChargeHelper.specialStepDistances.get(k)*0.001f;
                }
                for(int k=0;k<=j;k++){
                    tempScrew2+=secondaryChargeHelper.specialStepDistances.get(k)*0.001f;
                }
                float tempDis=(tempScrew2-tempScrew);//两个站点之间的距离
                switchPoint=j;
                if(i==0){
                    tempData=preferenceModel.getCalcuChargeAllTime(tempDis,preferenceModel.getMyCarFactPower(secondaryStations.get(i)),secondaryStations.get(i).getMinPriceF(), preferenceModel.getStartSocInt(),preferenceModel.getMaxSocInt());
                }else{
                    tempData=preferenceModel.getCalcuChargeAllTime(tempDis,preferenceModel.getMyCarFactPower(secondaryStations.get(i)),secondaryStations.get(i).getMinPriceF(), preferenceModel.getMaxSocInt(),preferenceModel.getMaxSocInt());
                }
                allTempTime+=tempData[0];
                allTempMoney+=tempData[1];
                allTempKilo+=tempData[2];

                //充电时间
                int testTime=(int) ((tempData[0]-(int)tempData[0])*60);
                String timeStr="";//充电用时
                if((int)(tempData[0])<10){
                    timeStr="0"+(int)(tempData[0])+":";
                }else{
                    timeStr=(int)(tempData[0])+":";
                }
                if(testTime<10){
                    timeStr+="0"+testTime;
                }else{
                    timeStr+=testTime;
                }
                secondaryStations.get(i).setChargeTime(timeStr);
                secondaryStations.get(i).setChargeMoney(TeldAppUtils.formatTwoDecimal(tempData[1]));
                secondaryStations.get(i).setChargePowerNum(TeldAppUtils.formatTwoDecimal(tempData[2]));
                secondaryStations.get(i).setArriveSOC(TeldAppUtils.formatTwoDecimal(tempData[3]));
                secondaryStations.get(i).setLeaveSOC(preferenceModel.getMaxSocInt()+"");
            }
            Log.d("test", "总共充电时间"+allTempTime+"     "+allTempMoney+"   "+allTempKilo);

            int testTime=(int) ((allTempTime-(int)allTempTime)*60);
            String timeStr="";//充电用时
            if((int)(allTempTime)<10){
                timeStr="0"+(int)(allTempTime)+":";
            }else{
                timeStr=(int)(allTempTime)+":";
            }
            if(testTime<10){
                timeStr+="0"+testTime;
            }else{
                timeStr+=testTime;
            }
            chargeHelpers[1] = new RouteChargeHelper(timeStr,allTempMoney+"",allTempKilo+"");
        }

        //刷新数据
        TextView alltime,allMoney,allRedLight,cuntNum,timeNum,moneyNum,kiloNum;
        // The single-route row and the two-tab layout each have their own summary views. The
        // visible set is filled, and the other set's charge rows are hidden.
        if(routeLayout0.getVisibility()==View.VISIBLE){
            alltime=(TextView)drawerContainer.findViewById(R.id.route_mapauto_alltime0);
            allMoney=(TextView)drawerContainer.findViewById(R.id.route_mapauto_allmoney0);
            allRedLight=(TextView)drawerContainer.findViewById(R.id.route_mapauto_redlight0);
            drawerContainer.findViewById(R.id.route_mapauto_chargeCon).setVisibility(View.VISIBLE);
            drawerContainer.findViewById(R.id.route_mapauto_chargeCon2).setVisibility(View.VISIBLE);
            drawerContainer.findViewById(R.id.route_mapauto_chargeCon00).setVisibility(View.GONE);
            drawerContainer.findViewById(R.id.route_mapauto_chargeCon20).setVisibility(View.GONE);
            cuntNum=(TextView)drawerContainer.findViewById(R.id.route_mapauto_chargeCount0);
            timeNum=(TextView)drawerContainer.findViewById(R.id.route_mapauto_chargeTime0);
            moneyNum=(TextView)drawerContainer.findViewById(R.id.route_mapauto_chargedollor0);
            kiloNum=(TextView)drawerContainer.findViewById(R.id.route_mapauto_chargedu0);
        }else{
            alltime=(TextView)drawerContainer.findViewById(R.id.route_mapauto_alltime00);
            allMoney=(TextView)drawerContainer.findViewById(R.id.route_mapauto_allmoney00);
            allRedLight=(TextView)drawerContainer.findViewById(R.id.route_mapauto_redlight00);
            drawerContainer.findViewById(R.id.route_mapauto_chargeCon).setVisibility(View.GONE);
            drawerContainer.findViewById(R.id.route_mapauto_chargeCon2).setVisibility(View.GONE);
            drawerContainer.findViewById(R.id.route_mapauto_chargeCon00).setVisibility(View.VISIBLE);
            drawerContainer.findViewById(R.id.route_mapauto_chargeCon20).setVisibility(View.VISIBLE);
            cuntNum=(TextView)drawerContainer.findViewById(R.id.route_mapauto_chargeCount00);
            timeNum=(TextView)drawerContainer.findViewById(R.id.route_mapauto_chargeTime00);
            moneyNum=(TextView)drawerContainer.findViewById(R.id.route_mapauto_chargedollor00);
            kiloNum=(TextView)drawerContainer.findViewById(R.id.route_mapauto_chargedu00);
        }

        // Total time is the driving seconds in hours plus the charge hours. Example: 9000 s is 2.5
        // h; with 1.25 h of charging that is 3.75, shown as 3 hours 45 minutes.
        if(!isPrimary && routeLayout0.getVisibility()!=View.VISIBLE){
            float tempTime = routePaths[1].getAllTime()*1.0f/3600+allTempTime;
            alltime.setText( (int)tempTime +"小时"+ (int)((tempTime -(int)tempTime)*60) +"分");
            allMoney.setText(""+routePaths[1].getTollCost());
            allRedLight.setText(""+secondaryChargeHelper.totalLight);
        }else{
            float tempTime = routePaths[0].getAllTime()*1.0f/3600+allTempTime;
            alltime.setText( (int)tempTime +"小时"+ (int)((tempTime -(int)tempTime)*60) +"分");
            allMoney.setText(""+routePaths[0].getTollCost());
            allRedLight.setText(""+primaryChargeHelper.totalLight);
        }

        int skin1Color=getResources().getColor(R.color.skin1);
        int skin2Color=getResources().getColor(R.color.skin2);
        switch (AppState.skinType) {
            case 1:
                cuntNum.setTextColor(skin1Color);
                timeNum.setTextColor(skin1Color);
                moneyNum.setTextColor(skin1Color);
                kiloNum.setTextColor(skin1Color);
                alltime.setTextColor(skin1Color);
                allMoney.setTextColor(skin1Color);
                allRedLight.setTextColor(skin1Color);
                break;
            case 2:
                cuntNum.setTextColor(skin2Color);
                timeNum.setTextColor(skin2Color);
                moneyNum.setTextColor(skin2Color);
                kiloNum.setTextColor(skin2Color);
                alltime.setTextColor(skin2Color);
                allMoney.setTextColor(skin2Color);
                allRedLight.setTextColor(skin2Color);
                break;
        }
        if(isPrimary){
            cuntNum.setText(""+primaryStations.size());
        }else{
            cuntNum.setText(""+secondaryStations.size());
        }

        // Charge time drops the hours part below one hour: 0.75 gives 45 minutes, and 1.5 gives 1
        // hour 30 minutes.
        int minues=(int) ((allTempTime-(int)allTempTime)*60);
        if((int)(allTempTime)>0){
            timeNum.setText((int)(allTempTime)+"时"+minues+"分");
        }else{
            timeNum.setText(minues+"分");
        }
        moneyNum.setText(TeldAppUtils.formatTwoDecimal(allTempMoney));
        kiloNum.setText(TeldAppUtils.formatTwoDecimal(allTempKilo));
    }


    public void addWayPointMarkers(){
        // For a round trip the end point gets its own end icon, because the overlay draws it
        // transparent. Waypoints 1 to 3 get numbered icons, and each marker is recorded in
        // wayPointMarkers for getInfoWindow.
        if(preferenceModel.isGoBackFlag()){
            wayPointMarkers.put(addIconMarker(new LatLng(endPoint.getLatitude(), endPoint.getLongitude()), R.drawable.route_map_endpoint),endPoint);
        }
        for(int i=0;i<wayPoints.size();i++){
            LatLng latLng=new LatLng(wayPoints.get(i).getLatitude(), wayPoints.get(i).getLongitude());
            switch (i) {
                case 0:
                    wayPointMarkers.put(addIconMarker(latLng, R.drawable.route_map_waypoint1),wayPoints.get(i));
                    break;
                case 1:
                    wayPointMarkers.put(addIconMarker(latLng, R.drawable.route_map_waypoint2),wayPoints.get(i));
                    break;
                case 2:
                    wayPointMarkers.put(addIconMarker(latLng, R.drawable.route_map_waypoint3),wayPoints.get(i));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 根据规划的路线进行地图的展示
     * @param resetRouteView 是否重新添加路线覆盖物
     */
    public void switchRouteDisplay(boolean resetRouteView){
        // A drawn route ends planning, so the timeout watch stops here.
        timeoutCounter=-1;
        // A reset draws both paths faintly. The alternative is drawn only when the tab row is
        // visible, so refreshRouteUi must already have set that visibility for the current data.
        if(resetRouteView){
            for (int i = 0; i < routeIds.length; i++) {
                AMapNaviPath naviPath = routePaths[i];
                if (i==0/*主路线*/) {
                    primaryRouteOverlay.setZindex(1);
                    primaryRouteOverlay.setAMapNaviPath(naviPath);
                    primaryRouteOverlay.addToMap();
                    primaryRouteOverlay.setTransparency(0.4f);
                } else if(i==1) {
                    if(routeLayout1.getVisibility()==View.VISIBLE){
                        secondaryRouteOverlay.setZindex(1);
                        secondaryRouteOverlay.setAMapNaviPath(naviPath);
                        secondaryRouteOverlay.addToMap();
                        secondaryRouteOverlay.setTransparency(0.4f);
                    }else{
                        //没有备选路线
                        break;
                    }
                }
            }
        }else{
            //只是切换主副线路

            if(routeLayout1.isSelected()||routeLayout1.getVisibility()!=View.VISIBLE){
                //主路线使用
                primaryRouteOverlay.setTransparency(1f);
                primaryRouteOverlay.setZindex(2);
                secondaryRouteOverlay.setTransparency(0.4f);
                secondaryRouteOverlay.setZindex(1);

            }else{
                //副路线使用
                primaryRouteOverlay.setTransparency(0.4f);
                primaryRouteOverlay.setZindex(1);
                secondaryRouteOverlay.setTransparency(1f);
                secondaryRouteOverlay.setZindex(2);

            }
            mainHandler.sendEmptyMessage(1);
        }
        //延迟后选中路线并销毁导航服务
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 100 ms the engine is created if needed, told which route id is in use, and
                // then destroyed. planRoute creates it again for the next calculation.
                if(naviEngine==null){
                    initNavi();
                }
                if(routeLayout1.isSelected()||routeLayout1.getVisibility()!=View.VISIBLE){
                    //主路线使用
                    primaryRouteOverlay.setTransparency(1f);
                    primaryRouteOverlay.setZindex(2);
                    if(naviEngine!=null){
                        naviEngine.selectRouteId(routeIds[0]);//选中该条路径
                    }


                }else{
                    //副路线使用
                    secondaryRouteOverlay.setTransparency(1f);
                    secondaryRouteOverlay.setZindex(2);
                    if(naviEngine!=null){
                        naviEngine.selectRouteId(routeIds[1]);//选中该条路径
                    }

                }
                destroyNavi();
            }
        }, 100);
        teldBaseLayout.hideLoading();
        // Redraws the station markers for the route in use.
        mainHandler.sendEmptyMessage(1);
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

    /**
     * 路线充电站统计的回调计数
     */
    private int count=0;//统计回调的次数
    /**
     * Set by message 7 on any successful analysis. Message 6 uses it to tell partial failure from
     * total failure.
     */
    private boolean done=false;//是否已有路线统计成功
    /**
     * Runs on the worker thread started by message 4. It flattens the path's step coordinates and
     * gets stations from buildStationSegments, then fills the first free slot with them plus via
     * points from buildRouteWithWays. It reports by message 6 on a null result, or by messages 7
     * and 5 on success; once both slots are filled it returns silently.
     */
    private void analyzeRoutePath(final AMapNaviPath naviPath){//统计路线上的充电站
        //只需要计算一次
        if(routeIds[0]!=FIRST_ROUTE_WAITING&&routeIds[1]!=FIRST_ROUTE_WAITING)
            return;
        ArrayList<NaviLatLng> pathPoints=new ArrayList<NaviLatLng>();//路线的所有坐标点
        if(naviPath.getSteps()!=null){
            pathPoints.clear();
            for(int j = 0; j< naviPath.getSteps().size(); j++){
                pathPoints.addAll(naviPath.getSteps().get(j).getCoords());
            }
        }

        // The last route entry is passed as the end for round-trip handling.
        PoiGaoDeItem endPointTemp=preferenceModel.getCurRouteInfoAllList().get(preferenceModel.getCurRouteInfoAllList().size()-1);
        LatLng endLatLngTemp=new LatLng(endPointTemp.getLatLonPoint().getLatitude(), endPointTemp.getLatLonPoint().getLongitude());

        //计算路径上的充电站，支持往返方式
        Object[] result = NaviRouteUtils.buildStationSegments(pathPoints,
                RouteNewPlanActivity.filteredStations, preferenceModel.getStartConinue(), preferenceModel.getMaxConinue(), naviPath.getAllLength(),
                preferenceModel.isGoBackFlag(),endLatLngTemp);

        if(result == null ){
            Log.d("test", "统计失败次数");
            mainHandler.sendEmptyMessage(6);
            return;
        }else{//统计充电站成功

            // result[0] is passed back to buildRouteWithWays together with the stations in
            // result[1].
            ArrayList stationIndexes=(ArrayList) result[0];
            List<CityStaMapInfo> tempCluster=(ArrayList<CityStaMapInfo>) result[1];//统计成功的充电站
            Log.d("test", "统计成功次数"+tempCluster.size());
            // -1 marks the slot as filled before a navi id exists. The status stays -1 while via
            // points are built and becomes 0 when message 5 may replan.
            if(routeIds[0]==FIRST_ROUTE_WAITING){
                //算好了第一条路线
                routeIds[0]=-1;
                mainHandler.sendEmptyMessage(7);
                primaryStations.addAll(tempCluster);

                primaryStatus = -1;
                primaryRoutePoints.clear();
                if(preferenceModel.isGoBackFlag()){
                    //往返时带上终点
                    primaryRoutePoints.addAll(NaviRouteUtils.buildRouteWithWays(stationIndexes, pathPoints, primaryStations, wayPoints, endPoint));
                }else{
                    primaryRoutePoints.addAll(NaviRouteUtils.buildRouteWithWays(stationIndexes, pathPoints, primaryStations, wayPoints,null));
                }
                primaryStatus =0;
            }else if(routeIds[1]==FIRST_ROUTE_WAITING){//扫描出第二条线路的时候
                routeIds[1]=-1;
                secondaryStations.addAll(tempCluster);

                secondaryStatus =-1;
                secondaryRoutePoints.clear();
                if(preferenceModel.isGoBackFlag()){
                    //往返时带上终点
                    secondaryRoutePoints.addAll(NaviRouteUtils.buildRouteWithWays(stationIndexes, pathPoints, secondaryStations, wayPoints, endPoint));
                }else{
                    secondaryRoutePoints.addAll(NaviRouteUtils.buildRouteWithWays(stationIndexes, pathPoints, secondaryStations, wayPoints,null));
                }
                secondaryStatus =0;
            }
            mainHandler.sendEmptyMessage(5);
        }
    }


    /**
     * 清除充电站地图标注
     */
    private void clearStationMarkers(List<CityStaMapInfo> removeMarkers){
        // Hides and removes each station's marker and drops the selection if it pointed there. The
        // reference is nulled so addClusterMarker starts fresh.
        for(int i=0;i<removeMarkers.size();i++){
            CityStaMapInfo stationInfo=removeMarkers.get(i);
            Marker marker = stationInfo.getMarker();
            if (marker != null) {
                try {
                    marker.hideInfoWindow();
                    if(selectedMarker!=null&&selectedMarker.hashCode()==marker.hashCode()){
                        selectedMarker=null;
                    }
                } catch (Exception e) {
                }
                marker.setVisible(false);
                marker.remove();
            }
            stationInfo.setMarker(null);
        }

    }


    /**
     * 添加新的地图聚合物
     */
    private void addClusterMarker(ClusterBaseInfo baseInfo){
        // Replaces any existing marker for this station. The icon is built from its type, and the
        // position is averaged with its grouped points. The station is stored as the marker object
        // so getInfoWindow can read it back.
        ClusterBaseInfo oldStationInfo=baseInfo;
        if(oldStationInfo.getMarker()!=null){
            try {
                oldStationInfo.getMarker().hideInfoWindow();
                if(selectedMarker!=null&&selectedMarker.hashCode()==oldStationInfo.getMarker().hashCode()){
                    selectedMarker=null;
                }
            } catch (Exception e) {
            }
            oldStationInfo.getMarker().setVisible(false);
            oldStationInfo.getMarker().remove();
            if(oldStationInfo.getMarker().getIcons()!=null){
                for(int j=0;j<oldStationInfo.getMarker().getIcons().size();j++){
                    try {
                        oldStationInfo.getMarker().getIcons().get(j).recycle();
                    } catch (Exception e) {
                    }
                }
            }
            oldStationInfo.setMarker(null);
        }

        BitmapDescriptor bitmapDescriptor = createClusterIcon(oldStationInfo);
        MarkerOptions options = buildClusterOptions(bitmapDescriptor, oldStationInfo);
        Marker marker = aMap.addMarker(options);
        marker.setObject(oldStationInfo);
        oldStationInfo.setLastPointSize(oldStationInfo.getPointCityStaMapList().size());
        oldStationInfo.setMarker(marker);
    }

    /**
     * 地图标记Pop处理
     *
     */
    @Override
    public View getInfoContents(Marker arg0) {
        // Only getInfoWindow supplies pop content.
        return null;
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        // There are three pops: the proposed waypoint (add), an existing waypoint (delete), and
        // any other marker. Any other marker is treated as a station, so its object must be a
        // CityStaMapInfo.
        if(waypointMarker!=null&&marker.hashCode()==waypointMarker.hashCode()){
            //如果是地图上新增的点
            waypointInfoView=getLayoutInflater().inflate(R.layout.layout_mappop_waypoint, null);
            waypointInfoView.findViewById(R.id.mappop_waypointbtn).setBackgroundResource(R.drawable.route_addmappoint);
            waypointInfoView.findViewById(R.id.mappop_waypointlayout).setBackgroundResource(R.drawable.shape_bg_blueright);
            waypointInfoView.findViewById(R.id.mappop_waypointlayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds the point as a waypoint and inserts a matching entry just before the
                    // destination, then replans from scratch. Title and snippet are the texts the
                    // geocode callback wrote into this pop.
                    wayPoints.add(new NaviLatLng(marker.getPosition().latitude,marker.getPosition().longitude));

                    PoiGaoDeItem item=new PoiGaoDeItem();
                    item.setTitle(((TextView)waypointInfoView.findViewById(R.id.mappop_waypointtext)).getText().toString());
                    item.setSnippet(((TextView)waypointInfoView.findViewById(R.id.mappop_waypointsniptitle)).getText().toString());

                    item.getLatLonPoint().setLatitude(marker.getPosition().latitude);
                    item.getLatLonPoint().setLongitude(marker.getPosition().longitude);
                    if(preferenceModel.getCurRouteInfoAllList().size()<=0){
                        preferenceModel.getCurRouteInfoAllList().add(item);
                    }else{
                        preferenceModel.getCurRouteInfoAllList().add(preferenceModel.getCurRouteInfoAllList().size()-1, item);
                    }
                    Toast.makeText(RoutePlanMapAutoActivity.this,"添加路径点成功", Toast.LENGTH_SHORT).show();
                    planRoute(0, true);
                }
            });
            return waypointInfoView;
        }else if(wayPointMarkers.containsKey(marker)){
            //如果点击的是途经点
            waypointInfoView=getLayoutInflater().inflate(R.layout.layout_mappop_waypoint, null);
            waypointInfoView.findViewById(R.id.mappop_waypointbtn).setBackgroundResource(R.drawable.route_delmappoint);
            waypointInfoView.findViewById(R.id.mappop_waypointlayout).setBackgroundResource(R.drawable.shape_bg_red2right);
            waypointInfoView.findViewById(R.id.mappop_waypointlayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmRemoveWayPoint(wayPointMarkers.get(marker));
                    marker.hideInfoWindow();
                }
            });
            PoiGaoDeItem item=null;

            // The entry's title is found with a looser 0.02 degree match. Without a match the
            // address is looked up instead.
            for(int i=0;i<preferenceModel.getCurRouteInfoAllList().size();i++){
                PoiGaoDeItem tempPoi=null;
                tempPoi=preferenceModel.getCurRouteInfoAllList().get(i);
                if(Math.abs(tempPoi.getLatLonPoint().getLatitude()-marker.getPosition().latitude)<0.02
                        &&Math.abs(tempPoi.getLatLonPoint().getLongitude()-marker.getPosition().longitude)<0.02
                        ){
                    item=tempPoi;
                    break;
                }
            }
            if(item!=null){
                ((TextView)waypointInfoView.findViewById(R.id.mappop_waypointtext)).setText(item.getTitle());
            }else{
                //反解一下
                reverseGeocode(new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude));
            }
            return waypointInfoView;
        }else{
            //如果点击的是充电站的点
            stationInfoView=getLayoutInflater().inflate(R.layout.layout_route_mapitem1, null);
            selectedStation=(CityStaMapInfo) marker.getObject();
            stationInfoView.findViewById(R.id.mappop_navilayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    naviStarter.show(teldBaseLayout, marker.getPosition(), selectedStation.getName());
                }
            });
            stationInfoView.findViewById(R.id.mappop_dellayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmRemoveStation(marker);
                }
            });
            ((TextView)stationInfoView.findViewById(R.id.mappop_titletext)).setText(selectedStation.getName());
            stationInfoView.findViewById(R.id.mappop_conlayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Station types that contain the given text open PlantStationDetailsActivity,
                    // and all others open the newer detail screen. The timeout watch is stopped
                    // before leaving.
                    Bundle bd = new Bundle();
                    bd.putString("stationId", selectedStation.getId());
                    bd.putString("stationLat", selectedStation.getLat()+"");
                    bd.putString("stationLon", selectedStation.getLng()+"");
                    //判断个人站
                    if(!TextUtils.isEmpty(selectedStation.getStationType())&&selectedStation.getStationType().contains("个人")){
                        bd.putBoolean("isPersonalTerminal", true);
                        startNextActivity(bd, PlantStationDetailsActivity.class);
                    }else{
                        bd.putBoolean("isPersonalTerminal", false);
                        startNextActivity(bd, PlantStationDetailsNewActivity.class);
                    }
                    timeoutCounter=-1;
                    teldBaseLayout.showLoading();
                }
            });
            View layoutbgImage=stationInfoView.findViewById(R.id.progresslayout_layoutbg);
            // With no cached detail for this station, an animated placeholder is shown and the
            // detail is requested. The animation starts after 200 ms, and onStationDetailResult
            // fills the pop later.
            if(stationDetail==null||!TextUtils.equals(stationDetail.getStationId(), selectedStation.getId() )){
                stationInfoView.findViewById(R.id.mappop_ratingbar).setVisibility(View.GONE);
                stationInfoView.findViewById(R.id.mappop_statetxt).setVisibility(View.GONE);
                layoutbgImage.setVisibility(View.VISIBLE);
                layoutbgImage.setBackgroundResource(R.drawable.buildloading2);
                final AnimationDrawable anim = (AnimationDrawable) layoutbgImage.getBackground();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        anim.start();
                    }
                }, 200);
                requestStationDetail(selectedStation.getId());
            }else{
                layoutbgImage.setVisibility(View.GONE);
                RatingBar rb=(RatingBar)stationInfoView.findViewById(R.id.mappop_ratingbar);
                rb.setVisibility(View.VISIBLE);
                rb.setRating(stationDetail.getScore());
                TextView state=(TextView)stationInfoView.findViewById(R.id.mappop_statetxt);
                state.setVisibility(View.VISIBLE);
                state.setText("空闲:快"+stationDetail.getFastTerminalIdleNum()+"/慢"+stationDetail.getSlowTerminalIdleNum());
            }
            return stationInfoView;
        }

    }

    public void requestStationDetail(String id){
        setAnimProsgressFlag(false);
        setAnimLoadingFlag(false);
        setAnimLoadingFailureFlag(false);
        // Posts the current location and the station id as one JSON param. The response returns
        // through callJsonBack with request code 2.
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.basesgUrl);
        helper.setModule("api/invoke?SID=BaseApi-App0304_GetStationDetails");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(2);
        AMapLocation location=LocationHelper.getCurrentLocation((Context) this);
        List<WebParam> params=new ArrayList<WebParam>();


        Map<String, String> map = new HashMap<String, String>();
        map.put("lng", location.getLongitude()+"");
        map.put("lat", location.getLatitude()+"");
        map.put("stationId", id);
        map.put("coordinateType", "gaode");
        JSONObject jsonObject=new JSONObject();
        jsonObject.putAll(map);
        params.add(new WebParam("param", jsonObject.toJSONString()));
        connWebService(new WebListAsset(this, params,helper,2));
    }

    @Override
    public void callJsonBack(String value, int requestCode) {
        // Request code 2 is the station detail, and 3 is the trip save.
        switch (requestCode) {
            case 2://请求站点详情回调
                onStationDetailResult(value);
                break;
            case 3://保存行程回调
                onSaveTripResult(value);
                break;
        }
    }

    /**
     * 请求站点详情回调
     *
     * @param result
     */
    public void onStationDetailResult(String result){
        BaseBean baseBean= TeldAppUtils.parseBaseBean(result);
        // State "1" counts as success. The detail is cached even when its pop is already closed.
        if(TeldAppUtils.isEqual(baseBean.getState(), "1")){
            stationDetail=JSONObject.parseObject(baseBean.getData(), PlantStationDetailModel.class);
            if(selectedStation!=null&&selectedMarker!=null&& selectedMarker.isInfoWindowShown()){
                View layoutbgImage=stationInfoView.findViewById(R.id.progresslayout_layoutbg);
                // A detail for another station re-shows the window so getInfoWindow rebuilds it. A
                // matching detail fills the rating and the idle fast and slow counts in place.
                if(stationDetail==null||!TextUtils.equals(stationDetail.getStationId(), selectedStation.getId() )){
                    selectedMarker.showInfoWindow();
                }else{
                    layoutbgImage.setVisibility(View.GONE);
                    RatingBar rb=(RatingBar)stationInfoView.findViewById(R.id.mappop_ratingbar);
                    rb.setVisibility(View.VISIBLE);
                    rb.setRating(stationDetail.getScore());
                    TextView state=(TextView)stationInfoView.findViewById(R.id.mappop_statetxt);
                    state.setVisibility(View.VISIBLE);
                    state.setText("空闲:快"+stationDetail.getFastTerminalIdleNum()+"/慢"+stationDetail.getSlowTerminalIdleNum());
                }
            }

        }
    }

    /**
     * 询问是否删除途经点
     */
    private void confirmRemoveWayPoint(final NaviLatLng deleteMark){
        final ConfirmDialog dialog=new ConfirmDialog(this);
        dialog.setButtonTexts("确定", "取消");
        dialog.setDescription("删除途经点后，需要重新规划充电线路，确定删除吗？");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();

                // Removes the point from the waypoints and the first route entry within 0.001
                // degrees. It then replans from scratch.
                wayPoints.remove(deleteMark);

                //同时把途经的路径点删除
                LatLonGePoint temp;

                for(int i=0;i<preferenceModel.getCurRouteInfoAllList().size();i++){
                    temp=preferenceModel.getCurRouteInfoAllList().get(i).getLatLonPoint();
                    if(Math.abs(deleteMark.getLatitude()-temp.getLatitude())<0.001
                            &&Math.abs(deleteMark.getLongitude()-temp.getLongitude())<0.001 ){
                        preferenceModel.getCurRouteInfoAllList().remove(i);
                        break;
                    }
                }
                planRoute(0, true);//开始规划地图
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 询问是否删除充电站
     */
    private void confirmRemoveStation(final Marker deleteMarker){
        final ConfirmDialog dialog=new ConfirmDialog(this);
        dialog.setButtonTexts("确定", "取消");
        dialog.setDescription("删除电站后，需要重新规划后面的充电线路，确定删除吗？");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                // Stations before the deleted one are kept: their ids go to the step screen, and
                // their leave SOC is set to 100. Matching uses 0.001 degrees, and the candidate
                // path id at the same slot index is passed along.
                if(routeLayout1.isSelected()||routeLayout1.getVisibility()!=View.VISIBLE){
                    List<String> stationPoint=new ArrayList<>();
                    //主路线使用
                    //跳转手动规划界面前，删除点之前的充电站离站电量置为100
                    for(int i=0;i<primaryStations.size();i++){
                        if(Math.abs(primaryStations.get(i).getLatD()-deleteMarker.getPosition().latitude)<0.001
                                &&Math.abs(primaryStations.get(i).getLngD()-deleteMarker.getPosition().longitude)<0.001){
                            break;
                        }
                        primaryStations.get(i).setLeaveSOC("100");
                        stationPoint.add(primaryStations.get(i).getId());
                    }
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("wayPathStaPoint", (Serializable)stationPoint);
                    bundle.putDouble("latStartD", startPoint.getLatitude());
                    bundle.putDouble("lngStartD", startPoint.getLongitude());
                    bundle.putDouble("latEndD", endPoint.getLatitude());
                    bundle.putDouble("lngEndD",endPoint.getLongitude());
                    bundle.putSerializable("wayPathPoint", wayPoints);

                    bundle.putInt("wayPathPointInt", pathIndexes[0]);
                    bundle.putSerializable("routePlanPreferenceModel",preferenceModel);
                    timeoutCounter=-1;
                    teldBaseLayout.showLoading();
                    startNextActivity(bundle, RouteManualMapStepActivity.class);

                }else{
                    //计算使用第二条路线
                    if(routeLayout2.isSelected()){
                        // The alternative route is used only when its tab is selected; otherwise
                        // nothing happens after the dialog closes.
                        List<String> stationPoint=new ArrayList<>();
                        //备选路线使用
                        //跳转手动规划界面前，删除点之前的充电站离站电量置为100
                        for(int i=0;i<secondaryStations.size();i++){
                            if(Math.abs(secondaryStations.get(i).getLatD()-deleteMarker.getPosition().latitude)<0.001
                                    &&Math.abs(secondaryStations.get(i).getLngD()-deleteMarker.getPosition().longitude)<0.001){
                                break;
                            }
                            secondaryStations.get(i).setLeaveSOC("100");
                            stationPoint.add(secondaryStations.get(i).getId());
                        }
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("wayPathStaPoint", (Serializable)stationPoint);
                        bundle.putSerializable("wayPathPoint", wayPoints);
                        bundle.putSerializable("routePlanPreferenceModel",preferenceModel);
                        bundle.putDouble("latStartD", startPoint.getLatitude());
                        bundle.putDouble("lngStartD", startPoint.getLongitude());
                        bundle.putDouble("latEndD", endPoint.getLatitude());
                        bundle.putDouble("lngEndD",endPoint.getLongitude());

                        bundle.putInt("wayPathPointInt", pathIndexes[1]);
                        timeoutCounter=-1;
                        teldBaseLayout.showLoading();
                        startNextActivity(bundle, RouteManualMapStepActivity.class);

                    }
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 显示手动规划提示对话框
     */
    private void showManualPlanDialog(){
        final ConfirmDialog dialog=new ConfirmDialog(this);

        dialog.setButtonTexts("手动规划", "取消");
        dialog.setDescription("因满足出行条件的充电点不足，线路规划失败，您可以");
        // Confirm opens manual planning with the current points. Cancel also leaves this screen.
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                Bundle bundle=new Bundle();
                bundle.putDouble("latStartD", startPoint.getLatitude());
                bundle.putDouble("lngStartD", startPoint.getLongitude());
                bundle.putDouble("latEndD", endPoint.getLatitude());
                bundle.putDouble("lngEndD",endPoint.getLongitude());
                bundle.putSerializable("wayPathPoint", wayPoints);
                bundle.putSerializable("routePlanPreferenceModel",preferenceModel);
                timeoutCounter=-1;
                teldBaseLayout.showLoading();
                startNextActivity(bundle, RoutePlanMapManualActivity.class,true);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                onBackPressed();
            }
        });

        dialog.show();
    }


    /**
     * 根据ClusterBaseInfo 创建图标
     */
    public BitmapDescriptor createClusterIcon(ClusterBaseInfo clusterBaseInfo){
        // Types 0 to 9 each pick one of ten icons, and any other type returns null. The type is
        // written back as the current marker type.
        BitmapDescriptor bitmapDescriptor=null;
        int curMakerType=clusterBaseInfo.getCurType();
        switch (curMakerType) {
            case 0:
            {
                View markerView =LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
                markerView.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_public_fast_icon);
                bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
            }
            break;
            case 1:
            {
                View markerView =LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
                markerView.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_public_slow_icon);
                bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
            }
            break;
            case 2:
            {
                View markerView =LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
                markerView.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_building_fast_icon);
                bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
            }
            break;
            case 3:
            {
                View markerView =LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
                markerView.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_building_slow_icon);
                bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
            }
            break;
            case 4:
            {
                View markerView =LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
                markerView.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_special_fast_icon);
                bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
            }
            break;
            case 5:
            {
                View markerView =LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
                markerView.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_special_slow_icon);
                bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
            }
            break;
            case 6:
            {
                View markerView =LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
                markerView.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_person_fast_icon);
                bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
            }
            break;
            case 7:
            {
                View markerView =LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
                markerView.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_person_slow_icon);
                bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
            }
            break;
            case 8:
            {
                View markerView =LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
                markerView.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_connect_fast_icon);
                bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
            }
            break;
            case 9:
            {
                View markerView =LayoutInflater.from(this).inflate(R.layout.widget_mapiconimg, null);
                markerView.findViewById(R.id.viewBg).setBackgroundResource(R.drawable.map_connect_slow_icon);
                bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
            }
            break;
            default:
                break;
        }
        clusterBaseInfo.setCurMakerType(curMakerType);
        return bitmapDescriptor;
    }

    public MarkerOptions buildClusterOptions(BitmapDescriptor bitmapDescriptor,ClusterBaseInfo beanInfo){
        LatLng point;
        LatLng customPoint=beanInfo.getLatLng();
        // A lone point uses its own position. Otherwise the marker sits at the mean of the point
        // and its grouped points; example: own 30,120 with 30.2,120.2 and 30.4,120.4 gives
        // 30.2,120.2.
        if(beanInfo.getPointCityStaMapList().size()<=0){
            point=customPoint;
        }else{
            //求聚合区域内经纬度的平均值
            double lat = 0,lng = 0;
            for(int i = 0; i< beanInfo.getPointCityStaMapList().size(); i++){
                ClusterBaseInfo pointInfo = beanInfo.getPointCityStaMapList().get(i);
                lat += pointInfo.getLatLng().latitude;
                lng += pointInfo.getLatLng().longitude;
            }
            lat+=customPoint.latitude;
            lng+=customPoint.longitude;
            point=new LatLng(lat/(beanInfo.getPointCityStaMapList().size()+1), lng/(beanInfo.getPointCityStaMapList().size()+1));
        }
        MarkerOptions options=new MarkerOptions();
        options.position(point);
        options.title(beanInfo.getTitle());
        options.draggable(false);
        options.icon(bitmapDescriptor);
        options.anchor(0.5f, 1);
        options.setInfoWindowOffset(TeldUtils.dp2px(6),0);
        return options;
    }



    /**
     * 逆向地理编码。根据给定的坐标位置查询地址描述
     * @param point 逆编码点
     */
    protected void reverseGeocode(LatLonPoint point) {
        // The answer arrives in onRegeocodeSearched, which writes it into the current waypoint
        // pop.
        RegeocodeQuery query = new RegeocodeQuery(point, 500,
                GeocodeSearch.AMAP);// 查询范围为500米
        geocodeSearch.getFromLocationAsyn(query);

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

        // rCode 1000 is handled as success, and other codes leave the pop unchanged. The label is
        // built from the city, street and number.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                List<PoiItem> poiItems=result.getRegeocodeAddress().getPois();
                String addressName = result.getRegeocodeAddress().getCity()+result.getRegeocodeAddress().getStreetNumber().getStreet()+result.getRegeocodeAddress().getStreetNumber().getNumber();
                try {
                    // Writes into the last inflated waypoint pop. Errors are ignored, for example
                    // when there is no POI.
                    final TextView text2=(TextView)waypointInfoView.findViewById(R.id.mappop_waypointsniptitle);
                    try {
                        text2.setText(poiItems.get(0).getSnippet());
                    } catch (Exception e) {
                    }
                    final TextView text=(TextView)waypointInfoView.findViewById(R.id.mappop_waypointtext);

                    // After 200 ms the pop is widened to the text width plus 75 dp, and its button
                    // is aligned right.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            waypointInfoView.findViewById(R.id.mappop_conlayout).setBackgroundResource(R.drawable.map_popbg);
                            ViewGroup.LayoutParams lp= waypointInfoView.findViewById(R.id.mappop_conlayout).getLayoutParams();
                            lp.width=text.getWidth()+TeldUtils.dp2px(75);
                            RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams)waypointInfoView.findViewById(R.id.mappop_waypointlayout).getLayoutParams();
                            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                        }
                    },200);

                    //修改新增点的地址
                    for(int i=0;i<preferenceModel.getCurRouteInfoAllList().size();i++){
                        // The route entry within 0.001 degrees of the proposed marker takes the
                        // address as its title.
                        LatLonGePoint tempPoi=preferenceModel.getCurRouteInfoAllList().get(i).getLatLonPoint();
                        if( Math.abs(waypointMarker.getPosition().latitude-tempPoi.getLatitude())<0.001
                                &&Math.abs(waypointMarker.getPosition().longitude-tempPoi.getLongitude())<0.001 ){
                            preferenceModel.getCurRouteInfoAllList().get(i).setTitle(addressName);
                            break;
                        }
                    }
                    // A blank address falls back to a fixed label. Three characters or fewer are
                    // padded so the pop keeps some width.
                    if(TextUtils.isEmpty(addressName.trim())){
                        addressName="地图选点";
                    }
                    if(addressName.length()<=3){
                        //短地址两侧补空格
                        addressName="     "+addressName;
                        addressName=addressName+"    ";
                    }
                    text.setText(addressName);

                } catch (Exception e) {
                }

            }
        }
    }


    @Override
    public void onDragOffset(float offset) {
        // An offset above 0.5 counts as expanded for the toggle button. Above 0.95 the arrow image
        // is selected.
        if(offset>0.5){
            drawerExpanded=true;
        }else{
            drawerExpanded=false;

        }
        if(offset>0.95){
            routeImage.setSelected(true);
        }else{
            routeImage.setSelected(false);
        }
    }

    /**
     * 以上为地图逻辑，以下为保存行程逻辑
     */
    private void saveRouteTrip(){
        // Sends buildSubmitInfo as JSON. The answer arrives with request code 3 in
        // onSaveTripResult.
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.basesgUrl);
        helper.setModule("api/invoke?SID=BaseApi-App0305_SaveUserTrip");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(1);
        List<WebParam> params=new ArrayList<WebParam>();
        params.add(new WebParam("param", JSONObject.toJSONString(buildSubmitInfo())));

        connWebService(new WebListAsset(this, params, helper, 3));
    }

    /**
     * 保存行程回调
     *
     * @param result
     */
    public void onSaveTripResult(String result){
        // On state "1" the returned data is used as the saved path id for the detail screen. Any
        // other response goes to the shared response check.
        BaseBean baseBean= TeldAppUtils.parseBaseBean(result);
        if(TeldAppUtils.isEqual(baseBean.getState(), "1")){
            TeldUtils.showCustomToast(this, "行程保存成功", Toast.LENGTH_SHORT, R.drawable.toast_success);
            openRouteDetail(baseBean.getData());
        }else {
            TeldAppUtils.checkResponse((TeldBaseActivity) this, result);
        }
    }
    //打开路线详情
    private void openRouteDetail(String routeId){
        Bundle bundle=new Bundle();
        bundle.putDouble("latStartD", startPoint.getLatitude());
        bundle.putDouble("lngStartD", startPoint.getLongitude());
        bundle.putDouble("latEndD", endPoint.getLatitude());
        bundle.putDouble("lngEndD",endPoint.getLongitude());
        //途经点
        bundle.putSerializable("wayPathPoint", wayPoints);

        List<String> tempStationIds=new ArrayList<>();
        List<Integer> tempStationIndexs=new ArrayList<>();
        // Collects stations in route order by matching each via point within 0.001 degrees, along
        // with their list indexes. Every station's arrive SOC is set to the max SOC during the
        // scan.
        if(routeLayout1.isSelected()||routeLayout1.getVisibility()!=View.VISIBLE){
            //主（默认路线）
            NaviLatLng p;
            for(int i=0;i<primaryRoutePoints.size();i++){//遍历路线上的所有点
                p=primaryRoutePoints.get(i);
                for(int j=0;j<primaryStations.size();j++){
                    CityStaMapInfo routeCitySta=primaryStations.get(j);
                    routeCitySta.setArriveSOC(preferenceModel.getMaxSocInt()+"");
                    if(Math.abs(routeCitySta.getLatD()-p.getLatitude())<0.001
                            &&Math.abs(routeCitySta.getLngD()-p.getLongitude())<0.001){
                        tempStationIds.add(routeCitySta.getId());
                        tempStationIndexs.add(j);
                    }
                }
            }
            bundle.putInt("wayPathPointInt", routeIds[0]);
            bundle.putSerializable("wayPathAllPoint", primaryRoutePoints);//路线上所有的导航点
        }else{
            //次（副路线）

            NaviLatLng p;
            for(int i=0;i<secondaryRoutePoints.size();i++){//遍历路线上的所有点
                p=secondaryRoutePoints.get(i);
                for(int j=0;j<secondaryStations.size();j++){
                    CityStaMapInfo routeCitySta=secondaryStations.get(j);
                    routeCitySta.setArriveSOC(preferenceModel.getMaxSocInt()+"");
                    if(Math.abs(routeCitySta.getLatD()-p.getLatitude())<0.001
                            &&Math.abs(routeCitySta.getLngD()-p.getLongitude())<0.001){
                        tempStationIds.add(routeCitySta.getId());
                        tempStationIndexs.add(j);
                    }
                }
            }
            bundle.putInt("wayPathPointInt", routeIds[1]);
            bundle.putSerializable("wayPathAllPoint", secondaryRoutePoints);
        }
        bundle.putSerializable("wayPathStaPoint", (Serializable)tempStationIds);
        bundle.putSerializable("wayPathStaPointIndex", (Serializable)tempStationIndexs);
        bundle.putSerializable("routePlanPreferenceModel",preferenceModel);
        bundle.putString("pathId", routeId);
        //恢复规划时使用的充电站数据
        RouteNewPlanActivity.filteredStations.clear();
        // The shared filtered list is put back to the copy taken in planRoute.
        RouteNewPlanActivity.filteredStations.addAll(routeStations);
        timeoutCounter=-1;//结束自动规划超时检测
        teldBaseLayout.showLoading();
        startNextActivity(bundle, RouteMapPathDetailActivity.class);
    }

    /**
     * 生成行程详情，方便保存
     *
     * @return 提交的行程信息
     */
    private RouteSubmitInfo buildSubmitInfo(){
        // Builds the save payload from the route in use. The start and end come from the route
        // list, except that a round trip ends at the start.
        RouteSubmitInfo submitInfo=new RouteSubmitInfo();
        PoiGaoDeItem startInfo=preferenceModel.getCurRouteInfoAllList().get(0);
        PoiGaoDeItem endInfo =preferenceModel.getCurRouteInfoAllList().get(preferenceModel.getCurRouteInfoAllList().size()-1);
        submitInfo.setStartPositionLat(startInfo.getLatLonPoint().getLatitude()+"");
        submitInfo.setStartPositionLng(startInfo.getLatLonPoint().getLongitude()+"");
        if(!preferenceModel.isGoBackFlag()){
            submitInfo.setEndPositionLat(endPoint.getLatitude()+"");
            submitInfo.setEndPositionLng(endPoint.getLongitude()+"");
        }else{
            submitInfo.setEndPositionLat(startPoint.getLatitude()+"");
            submitInfo.setEndPositionLng(startPoint.getLongitude()+"");
        }

        // The fixed title for the user's own position is replaced by the city name.
        if(!TextUtils.isEmpty(endInfo.getTitle())&&!TextUtils.equals(endInfo.getTitle(), "我的位置")){
            submitInfo.setEndPositionName(endInfo.getTitle());
        }else{
            submitInfo.setEndPositionName(endInfo.getCityName());
        }

        if(!TextUtils.isEmpty(startInfo.getTitle())&&!TextUtils.equals(startInfo.getTitle(), "我的位置")){
            submitInfo.setStartPositionName(startInfo.getTitle());
        }else{
            submitInfo.setStartPositionName(startInfo.getCityName());
        }

        submitInfo.setGoThereAndBack(preferenceModel.isGoBackFlag()+"");
        submitInfo.setDestinationStayTime("");

        AMapNaviPath tempNaviPath;
        ArrayList<NaviLatLng> tempWayPoints;
        List<CityStaMapInfo> tempStations;
        RouteChargeHelper tempChargeHelper;
        int routeId;
        if(routeLayout1.isSelected()||routeLayout1.getVisibility()!=View.VISIBLE){
            //主（默认路线）
            tempNaviPath=routePaths[0];
            tempWayPoints=primaryRoutePoints;
            tempStations=primaryStations;
            tempChargeHelper=chargeHelpers[0];
            routeId=routeIds[0];
        }else{
            //次（副路线）
            tempNaviPath=routePaths[1];
            tempWayPoints=secondaryRoutePoints;
            tempStations=secondaryStations;
            tempChargeHelper=chargeHelpers[1];
            routeId=routeIds[1];
        }

        // The length is divided by 1000, and the time in seconds becomes HH:MM. Example: 5430 s
        // gives hour 1 and minute 30, shown as 01:30.
        submitInfo.setAllDistance(TeldAppUtils.formatTwoDecimal(tempNaviPath.getAllLength()*1f/1000));
        int hour=tempNaviPath.getAllTime()/3600;
        String timeStr=(hour<10?("0"+hour):(""+hour))+":";
        int minute=(tempNaviPath.getAllTime()-3600*hour)/60;
        timeStr+=(minute<10?("0"+minute):(""+minute));
        submitInfo.setDriveTime(timeStr);
        submitInfo.setChargeNum(tempStations.size()+"");
        submitInfo.setChargePowerNum(TeldAppUtils.formatPrice(tempChargeHelper.getChargePowerNum()));
        submitInfo.setChargeTime(tempChargeHelper.getChargeTime());
        submitInfo.setChargeMoney(TeldAppUtils.formatPrice(tempChargeHelper.getChargeMoney()));


        List<RouteWayPointInfo> pointInfos=new ArrayList<>();
        submitInfo.setApproachPoints(pointInfos);
        RouteWayPointInfo pointInfo;
        //是否存在充电站
        boolean isStation;
        int arrive;
        PoiGaoDeItem point;
        CityStaMapInfo station;
        NaviLatLng p;

        //遍历线路上的点
        for(int i=0;i<tempWayPoints.size();i++){
            // One entry is made per via point. A station match gives type 1 with its computed
            // charge data. Otherwise the point is matched against the route list, with type 2 if
            // the scan reached the last entry and 0 otherwise.
            pointInfo=new RouteWayPointInfo();
            pointInfos.add(pointInfo);
            p=tempWayPoints.get(i);

            station=null;
            isStation=false;

            //遍历充电站
            for(int j=0;j<tempStations.size();j++){
                station=tempStations.get(j);
                //如果在路线上找到相同匹配点
                if(Math.abs(p.getLatitude()-station.getLatD())<0.001
                        &&Math.abs(p.getLongitude() -station.getLngD())<0.001){
                    isStation=true;//该站在线路上设置为true
                    break;
                }
            }
            if(!isStation){

                boolean isEnd=false;//是否为终点
                point = null;
                //当不是充电站的时侯，走这里
                for(int j = 0; j< preferenceModel.getCurRouteInfoAllList().size(); j++ ){
                    // When nothing matches, point stays at the last entry and isEnd is true, so
                    // the point is saved as the end.
                    point = preferenceModel.getCurRouteInfoAllList().get(j);
                    if(j== preferenceModel.getCurRouteInfoAllList().size()-1){
                        //循环到路线列表的尾端
                        isEnd=true;
                    }
                    if(Math.abs(p.getLatitude()-point.getLatLonPoint().getLatitude())<0.001
                            && Math.abs(p.getLongitude() -point.getLatLonPoint().getLongitude())<0.001){
                        //匹配到相对应的途径点
                        break;
                    }
                }
                pointInfo.setPointLat(point.getLatLonPoint().getLatitude()+"");
                pointInfo.setPointLng(point.getLatLonPoint().getLongitude()+"");
                pointInfo.setPointName(point.getTitle());
                if(isEnd){
                    pointInfo.setPointType("2");
                }else{
                    pointInfo.setPointType("0");
                }
                pointInfo.setStationID("");

                //计算就近点的剩余电量
                float temp;
                // SOC at a non-station point uses the step distance at the same index, scaled by
                // 0.001. station still holds the last one scanned, so when the route has stations
                // its leave SOC is the base; with none, the start SOC is used.
                if(routeLayout1.isSelected()||routeLayout0.getVisibility()==View.VISIBLE){
                    //主（默认路线）
                    temp=primaryChargeHelper.specialStepDistances.get(i);
                }else{
                    //次（副路线）

                    temp=secondaryChargeHelper.specialStepDistances.get(i);

                }
                if(station==null){
                    arrive=preferenceModel.getCalcuArrowSoc(temp*0.001f,preferenceModel.getStartSocInt());

                }else{
                    arrive=preferenceModel.getCalcuArrowSoc(temp*0.001f,Integer.parseInt(station.getLeaveSOC()));
                }
                pointInfo.setArriveSOC(arrive+"");
                pointInfo.setLeaveSOC(arrive+"");//到站和离站的电量使用同一个值
                pointInfo.setChargeTime("");
                pointInfo.setChargeMoney("");
                pointInfo.setChargePowerNum("");
            }else{
                //当是充电站走这里
                pointInfo.setPointLat(station.getLat());
                pointInfo.setPointLng(station.getLng());
                pointInfo.setPointName(station.getName());
                pointInfo.setPointType("1");
                pointInfo.setStationID(station.getId());
                // SOC strings are parsed as floats and truncated, so 45.67 becomes 45.
                pointInfo.setArriveSOC((int)Float.parseFloat(station.getArriveSOC())+"");
                pointInfo.setLeaveSOC((int)Float.parseFloat(station.getLeaveSOC())+"");
                pointInfo.setChargeTime(station.getChargeTime());
                pointInfo.setChargeMoney(TeldAppUtils.formatPrice(station.getChargeMoney()));
                pointInfo.setChargePowerNum(TeldAppUtils.formatPrice(station.getChargePowerNum()));
            }

        }

        // The conditions copy the strategy, the chosen route id, the station filters and the
        // vehicle settings from the preference model.
        RouteSubConditionInfo conditionInfo=new RouteSubConditionInfo();
        submitInfo.setConditions(conditionInfo);

        conditionInfo.setRouteCondition(preferenceModel.getRouteStrategyInt()+"");
        conditionInfo.setRouteSelect(routeId+"");
        RouteSubmitStationInfo stationInfo=new RouteSubmitStationInfo();
        conditionInfo.setStationCondition(stationInfo);
        stationInfo.setStationType(preferenceModel.getStationTypeFilter());
        stationInfo.setChargeType(preferenceModel.getChargeTypeFilter());
        stationInfo.setOperationType(preferenceModel.getOperatorTypeFilter());
        stationInfo.setPowerAuxiliary(preferenceModel.getPowerAuxiliaryFilter());
        stationInfo.setChargeInterface(preferenceModel.getChargeInterfaceFilter());
        stationInfo.setLongDistanceMode(preferenceModel.getLongDistanceModeFilter());
        stationInfo.setVoltage(preferenceModel.getVoltageFilter());

        conditionInfo.setDriveMode(preferenceModel.getDriveHabit()+"");
        conditionInfo.setCarTypeID(preferenceModel.getCarTypeID()+"");
        conditionInfo.setCarTypeName(preferenceModel.getCurSelectCar().getBrandName()+preferenceModel.getCurSelectCar().getCarTypeName());
        conditionInfo.setBatteryCapacity(preferenceModel.getBatterCapacity());
        conditionInfo.setRunLift(preferenceModel.getMaxKM());
        conditionInfo.setChargeLimitSOC(preferenceModel.getMaxSocInt()+"");
        conditionInfo.setRunLimitSOC(preferenceModel.getLimitSpeedSocInt()+"");
        conditionInfo.setStartSOC(preferenceModel.getStartSocInt()+"");
        return submitInfo;
    }

}
