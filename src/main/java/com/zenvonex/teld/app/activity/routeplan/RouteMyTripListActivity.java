/*
 * Shows the signed-in user's saved trips in a paged pull-to-refresh list, deletes a trip from one
 * item callback and opens a trip's route detail from another. The list comes either from JSON
 * passed in the launching intent or from a web request. Every web reply returns through
 * callJsonBack keyed by request code: 100 for the list, 101 for car info and 102 for a delete.
 * Opening a detail first settles curCarModel, then posts FINISH_ROUTE_PLAN. The handler waits
 * until the shared station cache in RouteNewPlanActivity.allStations, which onCreate may fill on a
 * background thread, is non-empty before openTripDetail builds the bundle.
 */
package com.zenvonex.teld.app.activity.routeplan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.model.NaviLatLng;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.adapter.RouteMyTripListAdapter;
import com.zenvonex.teld.app.bean.CarPowerAsset;
import com.zenvonex.teld.app.bean.CityStaMapInfo;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.PoiGaoDeItem;
import com.zenvonex.teld.app.activity.routeplan.RouteWayPointInfo;
import com.zenvonex.teld.app.bean.RouteMyTripListModel;
import com.zenvonex.teld.app.bean.RoutePlanPreferenceModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.TeldLockerXListView;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的行程列表
 */
public class RouteMyTripListActivity extends ActionBarActivity implements
        XListView.XListViewListener, View.OnClickListener {
    /**
     * currentPage is the page number sent with the next list request: onRefresh sets it to 1 and
     * onLoadMore adds 1. totalPages holds the server's pageCount and stays 0 until a reply parses.
     * The reply handlers compare the two to set the no-more-data flag; for example, page 3 with
     * pageCount "3" gives 3 >= 3, so no more data.
     */
    private int currentPage = 1, totalPages;
    /**
     * The adapter's trips list is the one the item callbacks index by position, and the reply
     * handlers clear it or append to it.
     */
    private RouteMyTripListAdapter tripAdapter;
    public TeldLockerXListView listView;

    //程序重新回到前端，是否需要再次刷新
    private boolean needReload = false;
    //当前选中的行程
    RouteMyTripListModel selectedTrip;
    /**
     * The car attached to the selected trip. The long-click callback chooses or builds it,
     * handleCarInfoResponse may add power data to it, and openTripDetail passes it into the
     * preference model.
     */
    MyCarListModel curCarModel;

    /**
     * initView must run before skinConfig, applyTripsData and loadTrips, because all three use
     * listView and tripAdapter. needReload is set true in both branches, so the onResume that
     * follows creation does not fetch the list a second time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_my_trip_list);
        //读取所有小桩的信息
        if (RouteNewPlanActivity.allStations.size() <= 0) {
            // Reads every cached CityStaMapInfo row from the local database into the shared list,
            // off the main thread. FINISH_ROUTE_PLAN handling polls that list's size until it is
            // non-empty.
            new Thread() {
                public void run() {
                    List<CityStaMapInfo> list = DbHelper.findAll2(RouteMyTripListActivity.this,
                            CityStaMapInfo.class);
                    if (list != null) {
                        RouteNewPlanActivity.allStations.clear();
                        RouteNewPlanActivity.allStations.addAll(list);
                    }
                    Log.d("teld", "本地数据库缓存大小" + RouteNewPlanActivity.allStations.size());
                }
            }.start();
        }
        initView();
        skinConfig();
        Bundle bundle = this.getIntent().getExtras();
        // When the extras carry "routeMyTripListInfo", that JSON is shown directly with no
        // request. It must hold the pageCount, currentPage and trips keys that applyTripsData
        // reads.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("routeMyTripListInfo", ""))) {
            JSONObject json = JSONObject.parseObject(bundle.getString("routeMyTripListInfo", ""));
            applyTripsData(json);
            needReload = true;
        } else {
            loadTrips(false, false);
            needReload = true;
        }

    }

    /**
     * Pending handler messages are removed first, so a queued FINISH_ROUTE_PLAN poll cannot open a
     * detail screen after leaving. The activity then returns to MainActivity with CLEAR_TOP and
     * intFlag -1. Any exception on this path is swallowed.
     */
    @Override
    public void onBackPressed() {
        try {
            handler.removeCallbacksAndMessages(null);
            Intent intent = new Intent(RouteMyTripListActivity.this,
                    MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putInt("intFlag", -1);
            intent.putExtras(bundle);
            startActivity(intent);
            RouteMyTripListActivity.this.finish();
            overridePendingTransition(R.anim.enter_lefttoright,
                    R.anim.exit_lefttoright);
        } catch (Exception e) {
        }
    }

    /**
     * Clears the RETURN_MYTRIPLIST preference on every resume. needReload is false only after a
     * long click or a tap on add_new_route, so coming back from those screens refetches the list
     * using the page number currently held in currentPage.
     */
    @Override
    protected void onResume() {
        //重置路线规划完成返回标志
        new PrefStore(this).putBoolean("RETURN_MYTRIPLIST", false).commit();
        // The flag is set back before the request, so later resumes skip fetching until another
        // action clears it.
        if (!needReload) {
            needReload = true;
            loadTrips(false, false);
        }

        super.onResume();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        TeldAppUtils.setupTopBar(this, "我的行程");
        // The XListView listener is this activity, so pulling down calls onRefresh and pulling up
        // calls onLoadMore.
        listView = (TeldLockerXListView) findViewById(R.id.route_info_list);
        tripAdapter = new RouteMyTripListAdapter(this);
        listView.setAdapter(tripAdapter);
        listView.setAnimResId(R.id.collection_relayout);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        listView.setOnTeldItemClicked(new TeldLockerXListView.OnTeldItemClickListener() {

            // Out-of-range positions are ignored. A trip with no car type ID goes straight to
            // FINISH_ROUTE_PLAN, and curCarModel keeps whatever value it already had on that path.
            @Override
            public void onItemLongClick(int position, View view, MotionEvent event) {
                if (position < 0 || position >= tripAdapter.trips.size())
                    return;
                selectedTrip = tripAdapter.trips.get(position);
                if (TextUtils.isEmpty(selectedTrip.getConditions().getCarTypeID())) {
                    handler.sendEmptyMessage(FINISH_ROUTE_PLAN);
                    needReload = false;
                    return;
                }
                curCarModel = null;
                // Finds the first of the user's cars whose car type matches the trip's carTypeID.
                if (AppState.myCarList != null) {
                    for (int i = 0; i < AppState.myCarList.size(); i++) {
                        if (TextUtils.equals(AppState.myCarList.get(i).getCarType(), selectedTrip.getConditions().getCarTypeID())) {
                            curCarModel = AppState.myCarList.get(i);
                            break;
                        }
                    }
                }
                // When no owned car matches, a placeholder model is built from the trip's
                // conditions and power data is requested. The code-101 reply posts
                // FINISH_ROUTE_PLAN, so the detail opens only after that reply arrives.
                // requestJsonOnError ignores code 101, so a failed request opens nothing.
                if (curCarModel == null) {
                    curCarModel = new MyCarListModel();
                    curCarModel.setCarType(selectedTrip.getConditions().getCarTypeID());
                    curCarModel.setBrandName("");
                    curCarModel.setCarTypeName(selectedTrip.getConditions().getCarTypeName());
                    loadCarInfo(selectedTrip.getConditions().getCarTypeID());
                } else {
                    handler.sendEmptyMessage(FINISH_ROUTE_PLAN);
                }
                // Cleared so that returning from the detail screen triggers a reload in onResume.
                needReload = false;
            }

            @Override
            public void onItemClick(int position, View view, MotionEvent event) {
                // Deletes the trip at the given position with loading animation. The list is
                // refreshed only after the code-102 reply arrives.
                deleteTrip(true, tripAdapter.trips.get(position).getTripID());
            }
        });
        findViewById(R.id.add_new_route).setOnClickListener(this);
    }

    /**
     * 删除指定的行程
     */
    private void deleteTrip(boolean anim, String tripId) {
        setAnimLoadingFlag(anim);
        setAnimProsgressFlag(anim);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-App0305_DeleteUserTrip");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> webParams = new ArrayList<WebParam>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tripID", tripId);
        webParams.add(new WebParam("param", jsonObject.toJSONString()));
        connWebService(new WebListAsset(RouteMyTripListActivity.this, webParams, webHelper, 102));
    }

    /**
     * 车型信息
     */
    public void loadCarInfo(String carTypeId) {
        // An empty ID sends nothing, so the code-101 reply never arrives and FINISH_ROUTE_PLAN is
        // not posted from here.
        if (TextUtils.isEmpty(carTypeId)) {
            return;
        }
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-GetCarInfoForcarTypeID");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        // Unlike the trip requests, carTypeID goes out as a plain form parameter rather than
        // inside a JSON "param", and the SID flag is 2.
        webHelper.setNeedSIDFlag(2);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("carTypeID", carTypeId));
        connWebService(new WebListAsset(this, params, webHelper, 101));
    }

    /**
     * 打开详情页
     */
    private void openTripDetail(RouteMyTripListModel model) {
        // Builds the bundle for RouteMapPathDetailActivity. manualResFlag is false, and the start
        // coordinates are parsed inside a try block, so bad values only leave those keys unset.
        Bundle bundle = new Bundle();
        bundle.putBoolean("manualResFlag", false);
        try {
            bundle.putDouble("latStartD",
                    Double.parseDouble(model.getStartPositionLat()));
            bundle.putDouble("lngStartD",
                    Double.parseDouble(model.getStartPositionLng()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RoutePlanPreferenceModel routePlanPreferenceModel = new RoutePlanPreferenceModel();
        try {
            // Numeric strings are parsed as float and then cast, so "2.0" becomes 2 and "2.7" is
            // truncated to 2.
            routePlanPreferenceModel.setRouteStrategyInt((int) Float.parseFloat(model.getConditions().getRouteSelect()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This value replaces the route strategy just set from routeSelect.
        routePlanPreferenceModel
                .setRouteStrategyInt((int) Float.parseFloat(model.getConditions().getRouteCondition()));
        routePlanPreferenceModel.setStationTypeFilter(model.getConditions().getStationCondition().getStationType());
        routePlanPreferenceModel
                .setChargeTypeFilter(model.getConditions().getStationCondition().getChargeType());
        routePlanPreferenceModel
                .setOperatorTypeFilter(model.getConditions().getStationCondition().getOperationType());
        routePlanPreferenceModel.setPowerAuxiliaryFilter(model.getConditions().getStationCondition().getPowerAuxiliary());
        routePlanPreferenceModel
                .setChargeInterfaceFilter(model.getConditions().getStationCondition().getChargeInterface());
        routePlanPreferenceModel.setLongDistanceModeFilter(model.getConditions().getStationCondition().getLongDistanceMode());
        routePlanPreferenceModel
                .setVoltageFilter(model.getConditions().getStationCondition().getVoltage());
        routePlanPreferenceModel.setDriveHabit(
                (int) Float.parseFloat(model.getConditions().getDriveMode()));
        routePlanPreferenceModel.setCurSelectCar(curCarModel);
        routePlanPreferenceModel.setBatterCapacity(model.getConditions().getBatteryCapacity());
        routePlanPreferenceModel.setMaxKM(model.getConditions().getRunLift());

        // Each SOC value that fails to parse leaves the model's existing value unchanged.
        try {
            routePlanPreferenceModel.setStartSocInt(Integer.parseInt(model.getConditions().getStartSOC()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            routePlanPreferenceModel.setMaxSocInt(Integer.parseInt(model.getConditions().getChargeLimitSOC()));
        } catch (Exception e) {
        }
        try {
            routePlanPreferenceModel.setLimitSpeedSocInt(Integer.parseInt(model.getConditions().getRunLimitSOC()));
        } catch (Exception e) {
        }
        routePlanPreferenceModel.setGoBackFlag(model.isGoThereAndBack());

        // Splits the approach points into parallel lists. Every point that has both coordinates
        // goes into wayPathAllPoint. Type "1" points contribute only their name, arrive and leave
        // SOC strings and their index in the approach list. Other points become PoiGaoDeItems:
        // type "2" is held as the end item and the rest are waypoints. For types [0, 1, 2], index
        // 0 becomes a waypoint, index 1 a station with index 1, and index 2 the end item.
        ArrayList<PoiGaoDeItem> list = new ArrayList<PoiGaoDeItem>();
        List<NaviLatLng> wayPathPoint = new ArrayList<>();
        List<String> wayPathStaPoint = new ArrayList<>();
        List<String> wayPathStaArrowSocs = new ArrayList<>();
        List<String> wayPathStaLeaveSocs = new ArrayList<>();
        List<Integer> wayPathStaPointIndex = new ArrayList<>();
        List<NaviLatLng> wayPathAllPoint = new ArrayList<>();
        PoiGaoDeItem poiGaoDeItem = null;
        for (int i = 0; i < model.getApproachPoints().size(); i++) {
            RouteWayPointInfo item = model.getApproachPoints().get(i);
            if (!TextUtils.isEmpty(item.getPointLat()) && !TextUtils.isEmpty(item.getPointLng())) {
                wayPathAllPoint.add(new NaviLatLng(Double.parseDouble(item.getPointLat()), Double.parseDouble(item.getPointLng())));
            }
            if (!TextUtils.equals(item.getPointType(), "1")) { //类型为1的点不作为途经点放入列表
                PoiGaoDeItem poiGaoDeItem1 = new PoiGaoDeItem();
                poiGaoDeItem1.setTitle(item.getPointName());
                poiGaoDeItem1.setArriveSOC((int) Float.parseFloat(item.getArriveSOC()));
                if (!TextUtils.isEmpty(item.getPointLat()) && !TextUtils.isEmpty(item.getPointLng())) {
                    poiGaoDeItem1.getLatLonPoint().setLatitude(Double.parseDouble(item.getPointLat()));
                    poiGaoDeItem1.getLatLonPoint().setLongitude(Double.parseDouble(item.getPointLng()));
                }
                // For a round trip, the end coordinates in the bundle come from this type-2 point.
                // A one-way trip takes them from the trip's end-position fields further down.
                if (TextUtils.equals(item.getPointType(), "2")) {//终点
                    if (routePlanPreferenceModel.isGoBackFlag()) {
                        bundle.putDouble("latEndD",
                                poiGaoDeItem1.getLatLonPoint().getLatitude());
                        bundle.putDouble("lngEndD",
                                poiGaoDeItem1.getLatLonPoint().getLongitude());
                    }
                    poiGaoDeItem1.setSnippet(model.getEndPositionName());
                    poiGaoDeItem = poiGaoDeItem1;
                } else {
                    list.add(poiGaoDeItem1);
                }
                // The leave SOC is set after the item has already been stored, which works because
                // the list or the end variable holds the same object.
                poiGaoDeItem1.setLeaveSOC((int) Float.parseFloat(item.getLeaveSOC()));
            } else {
                wayPathStaLeaveSocs.add(item.getLeaveSOC());
                wayPathStaArrowSocs.add(item.getArriveSOC());
                wayPathStaPoint.add(item.getPointName());
                wayPathStaPointIndex.add(i);
            }
        }
        // wayPathPoint is filled here, before the start and end items are added to the list, so it
        // contains the waypoints only.
        for (int i = 0; i < list.size(); i++) {
            wayPathPoint.add(new NaviLatLng(list.get(i).getLatLonPoint().getLatitude(), list.get(i).getLatLonPoint().getLongitude()));
        }

        if (!routePlanPreferenceModel.isGoBackFlag()) {
            bundle.putDouble("latEndD",
                    Double.parseDouble(model.getEndPositionLat()));
            bundle.putDouble("lngEndD",
                    Double.parseDouble(model.getEndPositionLng()));
        }

        // Inserting the start at index 0 orders the list as start, waypoints, then end. For
        // example, a one-way trip with two waypoints yields four entries.
        PoiGaoDeItem poiGaoDeItem2 = new PoiGaoDeItem();
        list.add(0, poiGaoDeItem2);
        poiGaoDeItem2.setSnippet(model.getStartPositionName());
        poiGaoDeItem2.setTitle(model.getStartPositionName());
        poiGaoDeItem2.getLatLonPoint().setLatitude(Double.parseDouble(model.getStartPositionLat()));
        poiGaoDeItem2.getLatLonPoint().setLongitude(Double.parseDouble(model.getStartPositionLng()));

        // A one-way trip gets a new end item built from the trip's end-position fields. A round
        // trip ends with the type-2 item, or has no end entry when no such point exists.
        if (!routePlanPreferenceModel.isGoBackFlag()) {
            PoiGaoDeItem poiGaoDeItem3 = new PoiGaoDeItem();
            list.add(poiGaoDeItem3);
            poiGaoDeItem3.setSnippet(model.getEndPositionName());
            poiGaoDeItem3.setTitle(model.getEndPositionName());
            poiGaoDeItem3.getLatLonPoint().setLatitude(Double.parseDouble(model.getEndPositionLat()));
            poiGaoDeItem3.getLatLonPoint().setLongitude(Double.parseDouble(model.getEndPositionLng()));
        } else {
            if (poiGaoDeItem != null) {
                list.add(poiGaoDeItem);
            }
        }

        // The same list object is stored as both the full route list and the current route list.
        routePlanPreferenceModel.setRouteInfoAllList(list);
        //将规划的信息添加到偏好设置model
        routePlanPreferenceModel.setCurRouteInfoAllList(routePlanPreferenceModel.getRouteInfoAllList());

        routePlanPreferenceModel.updateSOCInfo();
        // The list extras are cast to Serializable. Each one was created as an ArrayList, which
        // implements Serializable.
        bundle.putSerializable("routePlanPreferenceModel", routePlanPreferenceModel);
        bundle.putString("pathId", model.getTripID());
        bundle.putSerializable("wayPathPoint", (Serializable) wayPathPoint);
        bundle.putSerializable("wayPathStaPoint", (Serializable) wayPathStaPoint);
        bundle.putSerializable("wayPathStaPointIndex", (Serializable) wayPathStaPointIndex);
        bundle.putSerializable("wayPathAllPoint", (Serializable) wayPathAllPoint);
        bundle.putSerializable("wayPathStaArrowSocs", (Serializable) wayPathStaArrowSocs);
        bundle.putSerializable("wayPathStaLeaveSocs", (Serializable) wayPathStaLeaveSocs);
        startNextActivity(bundle, RouteMapPathDetailActivity.class);
    }

    /**
     * 从网络拉取行程列表
     */
    private void loadTrips(boolean anim, boolean loading) {
        setAnimProsgressFlag(loading);
        setAnimLoadingFlag(anim);
        setAnimLoadingFailureFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-App0305_GetUserTrip");
        webHelper.setNeedSIDFlag(1);
        List<WebParam> webParams = new ArrayList<WebParam>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pageNum", "" + currentPage);
        jsonObject.put("itemNumPerPage", "" + "20");
        webParams.add(new WebParam("param", jsonObject.toString()));
        webHelper.setMethod(WebHelper.WebMethod.POST);
        connWebService(webHelper, webParams, 100);
    }

    @Override
    public void callJsonBack(String result, int requestCode) {
        // Routes each reply by the request code chosen when it was sent: 100 from loadTrips, 101
        // from loadCarInfo, 102 from deleteTrip.
        switch (requestCode) {
            case 100:
                setAnimLoadingFailureFlag(false);
                handleTripsResponse(result);
                break;

            case 101:
                handleCarInfoResponse(result);
                break;

            case 102:
                handleDeleteResponse(result);
                break;

            default:
                break;
        }
    }

    private void handleDeleteResponse(String result) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
        // After a successful delete, the list is reloaded from page 1, which replaces it.
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            currentPage = 1;
            loadTrips(true, true);
        } else {
            TeldAppUtils.checkResponse(this, result);
        }
    }

    /**
     * 返回车型信息
     */
    public void handleCarInfoResponse(String result) {
        // Only the first returned asset is used, and only when its car type ID matches
        // curCarModel. A state of "1" with null data returns without posting, so the detail does
        // not open in that case.
        BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            if (baseBean.getData() == null) {
                return;
            }
            List<CarPowerAsset> carAssets = JSONObject.parseArray(baseBean.getData(),
                    CarPowerAsset.class);
            if (curCarModel != null) {
                if (carAssets != null && carAssets.size() > 0) {
                    if (TextUtils.equals(carAssets.get(0).getCarTypeID(), curCarModel.getCarType())) {//判断车型ID是否相同
                        curCarModel.setCarPowerAsset(carAssets.get(0));
                    }
                }
            }
        }
        // Posted for every other outcome, including a failed state, so the detail still opens
        // without power data.
        handler.sendEmptyMessage(FINISH_ROUTE_PLAN);
    }

    /**
     * FINISH_ROUTE_PLAN is the message code that opens the selected trip's detail once station
     * data exists.
     */
    final static int FINISH_ROUTE_PLAN = 4;
    final Handler handler = new Handler() {
        // Counts the 500 ms polls; after 250 polls, about 125 seconds, it gives up. The count is
        // never reset for this handler's lifetime, so once past 250 each later request fails at
        // once.
        int count = 0;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH_ROUTE_PLAN:
                    if (RouteNewPlanActivity.allStations.size() <= 0) {//没有小桩数据
                        count++;
                        if (count > 250) {//等待最多2分钟
                            teldBaseLayout.hideLoading();
                            TeldUtils.showCustomToast(RouteMyTripListActivity.this, "规划失败,请稍后重试", Toast.LENGTH_SHORT, R.drawable.toast_fail);
                        } else {
                            teldBaseLayout.showLoading();
                            sendEmptyMessageDelayed(FINISH_ROUTE_PLAN, 500);
                        }
                    } else {
                        // filteredStations is reset to a full copy of allStations before the
                        // detail screen opens.
                        RouteNewPlanActivity.filteredStations.clear();
                        RouteNewPlanActivity.filteredStations.addAll(RouteNewPlanActivity.allStations);
                        teldBaseLayout.hideLoading();
                        openTripDetail(selectedTrip);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 处理行程列表
     */
    private void handleTripsResponse(String result) {
        // The local pageCount and currentPage strings shadow the field, while the no-more-data
        // check uses this.currentPage. The list is cleared only when the server reports page "1",
        // so other pages are appended. Pull-to-load is turned off when no trips remain.
        BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            JSONObject jsonObject = JSONObject.parseObject(baseBean.getData());
            String pageCount = jsonObject.getString("pageCount").toString();
            String currentPage = jsonObject.getString("currentPage").toString();
            if (jsonObject.getString("trips") != null) {
                List<RouteMyTripListModel> mylist = JSONObject.parseArray(
                        jsonObject.getString("trips"), RouteMyTripListModel.class);
                if (TextUtils.equals(currentPage, "1")) {
                    tripAdapter.trips.clear();
                }
                tripAdapter.trips.addAll(mylist);
            }
            if (tripAdapter.trips.size() == 0) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
            // A pageCount that is not numeric leaves totalPages at its previous value.
            if (pageCount != null && !TextUtils.isEmpty(pageCount)) {
                try {
                    totalPages = Integer.valueOf(pageCount);
                } catch (Exception e) {
                }
            }
            if (this.currentPage >= totalPages) {
                listView.setNoMoreDataFlag(true);
            } else {
                listView.setNoMoreDataFlag(false);
            }
            listView.stopRefresh();
            listView.stopLoadMore();
            tripAdapter.notifyDataSetChanged();
        } else {
            TeldAppUtils.checkResponse(this, result);
        }
    }

    /**
     * 通过传递的数据显示
     */
    private void applyTripsData(JSONObject jsonObject) {
        // Repeats the list reply handling for JSON taken from the intent, without the state
        // envelope. Page "1" replaces the list, and the paging flags are set the same way.
        String pageCount = jsonObject.getString("pageCount").toString();
        String currentPage = jsonObject.getString("currentPage").toString();
        if (jsonObject.getString("trips") != null) {
            List<RouteMyTripListModel> mylist = JSONObject.parseArray(
                    jsonObject.getString("trips"), RouteMyTripListModel.class);
            if (TextUtils.equals(currentPage, "1")) {
                tripAdapter.trips.clear();
            }
            tripAdapter.trips.addAll(mylist);
        }
        if (tripAdapter.trips.size() == 0) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
        if (pageCount != null && !TextUtils.isEmpty(pageCount)) {
            try {
                totalPages = Integer.valueOf(pageCount);
            } catch (Exception e) {
            }
        }
        if (this.currentPage >= totalPages) {
            listView.setNoMoreDataFlag(true);
        } else {
            listView.setNoMoreDataFlag(false);
        }
        listView.stopRefresh();
        listView.stopLoadMore();
        tripAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1, which causes the reply to clear the list before
        // appending.
        currentPage = 1;
        loadTrips(false, false);
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request, and the reply appends that page's trips.
        currentPage++;
        loadTrips(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_new_route:
                // Clearing needReload makes onResume refetch the list after the planning screen
                // returns.
                startNextActivity(null, RouteNewPlanActivity.class);
                needReload = false;
                break;

            default:
                break;
        }
    }

    @Override
    public void requestJsonOnError(int requestCode, WebListAsset asset) {
        switch (requestCode) {
            case 101:
                break;
            case 1:
                break;

            default:
                super.requestJsonOnError(requestCode, asset);
                listView.stopRefresh();
                listView.stopLoadMore();
                setAnimProsgressFlag(false);
                setAnimLoadingFlag(false);
                listView.setPullLoadEnable(false);
                break;
        }
    }


    @Override
    public void configActionBar() {
        // Sets a 50 dp left margin through setAnimMagin.
        this.setAnimMagin(TeldUtils.dp2px(50), 0, 0, 0);
    }

    @Override
    public void skinConfig() {
        // Applies the current AppState skin to the list view. onCreate calls this only after
        // initView has created listView.
        listView.applySkin(AppState.skinType);
    }
}
