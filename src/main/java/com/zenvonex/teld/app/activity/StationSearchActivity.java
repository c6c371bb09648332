package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ClearFilterAdapter;
import com.zenvonex.teld.app.adapter.StationLeftPopAdapter;
import com.zenvonex.teld.app.adapter.StationScreenAdapter;
import com.zenvonex.teld.app.bean.CarTypeModel;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.bean.SearchConInfo;
import com.zenvonex.teld.app.bean.SearchConInfoHelper;
import com.zenvonex.teld.app.bean.SearchConInfoHelperUser;
import com.zenvonex.teld.app.bean.SearchConInfoUser;
import com.zenvonex.teld.app.bean.StationInfoHelper;
import com.zenvonex.teld.app.bean.StoreFilterHelper2;
import com.zenvonex.teld.app.fragment.StationSearchListFragment;
import com.zenvonex.teld.app.fragment.StationSearchMapFragment;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.NaviPopup;
import com.zenvonex.teld.app.widget.SearchConHelperView;
import com.zenvonex.teld.app.widget.TeldSeekBar;
import com.zenvonex.teld.libs.callback.ItemActionListener;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldAutoReLineView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 地图找站搜索
 */
public class StationSearchActivity extends ActionBarActivity implements View.OnClickListener,
        GeocodeSearch.OnGeocodeSearchListener {


    public static final int MODE_NEARBY = 0;
    public static final int MODE_BY_CITY = 1;
    public static final int MODE_BY_POI = 2;
    public static final int MODE_BY_KEYWORD = 3;

    public static final int RELOAD_CAR_TYPE = 11;
    // 地点经纬度
    public double latitude = 0.00;
    public double longitude = 0.00;

    public CityInfo currentCity;
    public RelativeLayout filterLayout;
    public LinearLayout itemPopView;
    public View helperPanel;
    public View sortPanel;
    public View cityPanel;

    public TextView areaText;

    public String keyWord = "";

    public String areaName = "";
    public boolean mapMode = false;
    public int searchMode;
    private StationSearchMapFragment mapFragment;
    public StationSearchListFragment listFragment;
    public SearchConInfo searchConInfo;
    public SearchConInfoHelper carTypeHelper;// 我的爱车
    public SearchConInfoHelper filterHelperP;
    public SearchConInfoHelper auxiliaryHelper;
    public SearchConInfoHelper chargeTypeFilter;
    // 过滤器辅助类
    public StoreFilterHelper2 storeFilter;
    public View cityHeaderView;
    public View bottomView;
    public ImageView endMarker;
    public TextView distanceText;
    public String endAddress;
    public TeldSeekBar distanceSeekBar;
    public ImageView hotShopPoint;
    public SearchConHelperView searchConView;
    public Button searchButton;
    private View cityPopLayout;
    private TextView rangeText;
    private View searchIconView;
    private View dropdownPanel;
    private PopupWindow popupWindow;
    private TextView sortText;
    private TextView priceText;
    private View filterView1;
    private View filterView2;
    private Button filterButton1;
    private Button filterButton2;
    private Button filterButton3;
    private View divider1;
    private View divider2;
    private ImageView tagArrow1;
    private ImageView tagArrow2;
    private ImageView tagArrow3;
    private LinearLayout tagContainer;
    public View emptyView;
    private TeldAutoReLineView tagFlowView;
    private Button clearTagsButton;
    private ClearFilterAdapter tagAdapter;
    StationLeftPopAdapter sortAdapter;
    private String sortType = "1";
    public StationScreenAdapter stationAdapter;
    public final int pageSize = 50;
    public StationInfoHelper stationInfoHelper = null;
    public boolean needRefresh = true;
    final String[] sortItems = new String[]{"综合排序", "离我最近", "评价最好", "价格最低", "价格最高"};
    private String activityId;
    private boolean loadingFlag = false;
    private boolean animating = false;
    public boolean cityChanged = true;
    public List<ScreeningMode2> screeningModes = new ArrayList<ScreeningMode2>();
    public GeocodeSearch geocodeSearch;
    private SearchConInfoUser userSearchCon;//用户常用筛选条件
    private long carTypeLoadTime = -1;
    public CarTypeModel selectedCarType;
    public boolean hasSelection = false;
    private boolean carLoadPending;
    private boolean mapReady;
    private boolean carListRequested;
    private boolean bar4Enabled = true;
    public NaviPopup naviPopup;
    final Handler uiHandler = new Handler();
    private boolean filterChanged = false;
    private int currentPanel = -1;
    public boolean searchRequested = false;
    private boolean popupVisible = false;
    boolean firstResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchstation);

        LocationHelper.startLocation(this, null);

        // 初始化我的爱车的数值
        carTypeHelper = new SearchConInfoHelper();
        carTypeHelper.setDescUrl("");
        carTypeHelper.setFilterTypeDesc("我的爱车");
        carTypeHelper.setFilterTypeName("carTypeIDs");
        carTypeHelper.setFilterItem(new ArrayList<String>());

        initViews();
        // Clears any car selection left over from an earlier search screen; the global list
        // outlives this activity.
        if (AppState.myCarList != null) {
            for (int j = 0; j < AppState.myCarList.size(); j++) {
                AppState.myCarList.get(j).setSearchSelected(false);
            }
        }

        // searchMode has already been set by initViews(), which runs applySearchParams(), so this
        // check sees the resolved mode.
        if (searchMode != MODE_BY_KEYWORD) {
            new Thread() {
                @Override
                public void run() {
                    PrefStore ch = new PrefStore(StationSearchActivity.this);

                    if (AppState.userInfo != null) {
                        String tempCar = ch.getString("USESTATIONCON_CON2", "");
                        if (!TextUtils.isEmpty(tempCar)) {
                            // Fills userSearchCon from the stored JSON. If parsing leaves it null
                            // or with no filter entries, the block below falls back to a single
                            // "stationType" filter with item "2".
                            onUserSearchConLoaded(tempCar, false);
                            if (userSearchCon == null
                                    || userSearchCon.getFilter() == null
                                    || userSearchCon.getFilter().size() <= 0) {
                                userSearchCon = new SearchConInfoUser();
                                SearchConInfoHelperUser tempSearchHelper = new SearchConInfoHelperUser("stationType", "公共站");
                                tempSearchHelper.getFilterItem().add("2");
                                userSearchCon.getFilter().add(tempSearchHelper);
                            }
                            // Marks that the car-type load still has to run; it is consumed once
                            // conditions and the map are ready.
                            carLoadPending = true;
                        } else {
                            // With no stored conditions, loading them from the server has to
                            // happen on the main thread, so it is posted rather than called
                            // directly.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadUserStationConditions(RELOAD_CAR_TYPE);
                                }
                            });
                        }
                    }

                    // Removes any previous station-search condition so an old one cannot leak into
                    // this session.
                    ch.remove("STATIONSEARCH_CON").commit();


                    // Built on the worker thread but stored in a field, so it may still be null
                    // when the UI first reads it.
                    naviPopup = new NaviPopup(StationSearchActivity.this, findViewById(R.id.popbg2));
                }
            }.start();
        } else {
            // Keyword search skips the stored user conditions, so the car-type load is only
            // flagged as pending.
            carLoadPending = true;
        }



    }


    /**
     * 处理传入搜索条件
     *
     * @param intent
     */
    public void handleIntent(Intent intent) {
        // getExtras() can return null, and then getInt throws. Callers are expected to always pass
        // extras.
        Bundle bd = intent.getExtras();
        // 1002 means the caller wants a city picked first, so the city chooser is opened and
        // nothing else in this intent is applied.
        if (1002 == bd.getInt("KeyWordCityMode", 0)) {
            bd = new Bundle();
            bd.putBoolean("cityForResFlag", true);
            if (searchMode == MODE_BY_CITY) {
                // Only passes the current city when searching by city, so the chooser can
                // preselect it.
                bd.putSerializable("curSelCityInfo", currentCity);
            }
            startNextActivityForResult(bd, ChoiceCityActivity.class, 101);
        } else {
            // The previous mode is kept so that a switch into nearby mode can be detected below.
            int tempMode = searchMode;
            // Defaults to nearby when the key is absent. applySearchParams may then override this
            // to keyword or POI mode based on the strings in the bundle.
            searchMode = bd.getInt("curSearchMode", MODE_NEARBY);
            applySearchParams(bd);
            // Keeps the current map/list mode when the intent does not carry "mapFlag2".
            mapMode = bd.getBoolean("mapFlag2",mapMode);
                if(mapMode){
                    setAnimProsgressFlag(true);
                    findViewById(R.id.searchtop_bar3_line).setVisibility(View.GONE);
                    findViewById(R.id.searchtop_bar3).setVisibility(View.GONE);
                }else{
                    setAnimProsgressFlag(true);
                    findViewById(R.id.searchtop_bar3_line).setVisibility(View.VISIBLE);
                    findViewById(R.id.searchtop_bar3).setVisibility(View.VISIBLE);

                }
            if (!TextUtils.isEmpty(keyWord)) {
                searchButton.setText(keyWord);
            } else {
                // "%(~~)%" is treated the same as an empty area name, so it is never shown on the
                // button.
                if (TextUtils.isEmpty(areaName)
                        || TextUtils.equals("%(~~)%", areaName)) {
                    searchButton.setText("");
                } else {
                    searchButton.setText(areaName);
                }
            }

            // Conditions are reloaded for every keyword search, but for nearby mode only when the
            // mode actually changed, which avoids a reload when nearby is requested again.
            if (searchMode == MODE_BY_KEYWORD || (searchMode == MODE_NEARBY && searchMode != tempMode)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Set inside the posted runnable so the flags and the reload happen
                        // together on a later main-loop turn.
                        needRefresh = true;
                        cityChanged = true;

                        loadStationConditions();
                    }
                });
            }
        }


    }

    private void applySearchParams(Bundle bd) {

        // Used only in nearby and keyword modes. It is read before the mode is resolved, because
        // the nearby branch may fall back to city mode.
        AMapLocation currentLocation = LocationHelper.getCurrentLocation(this);

        keyWord = bd.getString("keyWord", "");
        areaName = bd.getString("armAddrWord", "");
        // A keyword takes precedence for the button text, and an area name is used only when there
        // is no keyword.
        if (!TextUtils.isEmpty(keyWord)) {
            searchButton.setText(keyWord);
        } else {
            if (TextUtils.isEmpty(areaName)
                    || TextUtils.equals("%(~~)%", areaName)) {
                searchButton.setText("");
            } else {
                searchButton.setText(areaName);
            }
        }
        // Mode is derived in this order: the bundle value, then keyword, then area name. When both
        // strings are set, POI wins because it is assigned last.
        if (!TextUtils.isEmpty(keyWord)) {
            searchMode = MODE_BY_KEYWORD;
        }


        if (!TextUtils.isEmpty(areaName)) {
            searchMode = MODE_BY_POI;
        }


        switch (searchMode) {
            case MODE_NEARBY:
                // A location at or below 0.01 on both axes is treated as "no fix", and the search
                // drops back to the app's current city. For example, 0.0/0.0 falls back while
                // 36.07/120.38 does not.
                if (currentLocation.getLatitude() <= 0.01f && currentLocation.getLongitude() <= 0.01f) {
                    searchMode = MODE_BY_CITY;
                    findViewById(R.id.search_tag1Layout).setVisibility(View.VISIBLE);
                    currentCity = AppState.currentCity;
                    this.areaText.setText(AppState.currentCity.getCityName());
                    latitude = currentCity.getCityLatD();
                    longitude = currentCity.getCityLngD();
                    // Called after latitude and longitude are set and after searchMode has its
                    // final value, because the range text and the preference key depend on the
                    // mode.
                    updateRangeText();
                    // The map fragment is null during the first call from initViews, so the centre
                    // marker is set only on later intents.
                    if (this.mapFragment != null) {
                        this.mapFragment.longPressLatLng = new LatLng(
                                currentCity.getCityLatD(),
                                currentCity.getCityLngD());
                        mapFragment.selectedTitle = "市中心";
                    }
                    if (bottomView != null) {
                        bottomView.setVisibility(View.VISIBLE);
                    }
                } else {
                    latitude = currentLocation.getLatitude();
                    longitude = currentLocation.getLongitude();
                    searchMode = MODE_NEARBY;
                    // In nearby mode currentCity comes from the located city rather than a chosen
                    // one.
                    currentCity = LocationHelper.currentLocation;
                    updateRangeText();
                    this.areaText.setText("附近");
                    if (distanceText != null) {
                        distanceText.setText("距离我");
                    }
                    if (mapFragment != null) {
                        this.mapFragment.clearLongPressMarker();
                    }
                    cityPanel.setVisibility(View.VISIBLE);
                    findViewById(R.id.search_tag1Layout).setVisibility(View.GONE);

                    if (bottomView != null) {
                        bottomView.setVisibility(View.GONE);
                    }
                }
                break;
            case MODE_BY_CITY:
                // Falls back to the app's current city when the caller passed none. Later code
                // then assumes currentCity is non-null.
                currentCity = (CityInfo) bd.getSerializable("curSelectedCityInfo");
                if (currentCity == null) {
                    currentCity = AppState.currentCity;
                }
                activityId = bd.getString("activityID");
                this.areaText.setText(currentCity.getCityName());
                latitude = currentCity.getCityLatD();
                longitude = currentCity.getCityLngD();
                updateRangeText();
                if (this.mapFragment != null) {
                    this.mapFragment.longPressLatLng = new LatLng(latitude, longitude);
                    mapFragment.selectedTitle = currentCity.getCityName() + "市中心";
                }
                if (distanceText != null) {
                    distanceText.setText("距离"
                            + currentCity.getCityName()
                            + "市中心");
                }

                cityPanel.setVisibility(View.VISIBLE);
                findViewById(R.id.search_tag1Layout).setVisibility(View.VISIBLE);

                if (bottomView != null) {
                    bottomView.setVisibility(View.VISIBLE);
                }
                break;
            case MODE_BY_POI:
                // getDouble returns 0.0 when the key is missing, so a POI without coordinates is
                // searched at 0,0.
                longitude = bd.getDouble("staArmLngD");
                latitude = bd.getDouble("staArmLatD");
                updateRangeText();
                if (mapFragment != null) {
                    this.mapFragment.longPressLatLng = new LatLng(latitude, longitude);
                    this.mapFragment.selectedTitle = areaName;
                }

                // This check is always true in this branch. It starts an asynchronous reverse
                // geocode with a 200 m radius, and the result arrives through the
                // OnGeocodeSearchListener callbacks.
                if (searchMode == MODE_BY_POI) {
                    LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                            GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                    geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
                }

                areaText.setText("目的地");
                if (distanceText != null) {
                    distanceText.setText("距离目的地");
                }
                cityPanel.setVisibility(View.VISIBLE);
                findViewById(R.id.search_tag1Layout).setVisibility(View.VISIBLE);
                if (bottomView != null) {
                    bottomView.setVisibility(View.GONE);
                }
                break;
            case MODE_BY_KEYWORD:
                // Keyword search is not tied to a city. It resets filters and sorting to the
                // defaults, so a keyword result is not narrowed by earlier choices.
                currentCity = null;
                latitude = currentLocation.getLatitude();
                longitude = currentLocation.getLongitude();
                updateRangeText();
                if (mapFragment != null) {
                    mapFragment.clearLongPressMarker();
                }
                // -1 is passed to clear every filter group rather than a single one.
                clearSelectedFilters(-1);
                sortType = "1";
                sortText.setText(sortItems[0]);
                if (sortAdapter != null) {
                    sortAdapter.selectedIndex = 0;
                    sortAdapter.notifyDataSetChanged();
                }
                this.areaText.setText("关键字");

                cityPanel.setVisibility(View.GONE);
                findViewById(R.id.search_tag1Layout).setVisibility(View.VISIBLE);

                break;
        }


        // Must run after searchMode is final, because the label of the second sort item depends on
        // it.
        refreshSortItems();

    }

    private void refreshSortItems() {
        switch (searchMode) {
            case MODE_NEARBY:
                // Only the label of index 1, the distance sort, changes with the mode. The array
                // is shared with sortAdapter through a copy into items.
                sortItems[1] = "离我最近";
                break;
            case MODE_BY_CITY:
                sortItems[1] = "离市中心最近";
                break;
            case MODE_BY_POI:
                sortItems[1] = "离目的地最近";
                break;
            case MODE_BY_KEYWORD:
                sortItems[1] = "离我最近";
                break;
        }
        if (sortAdapter != null) {
            // Sort type "2" is the distance sort, so its visible label is refreshed when the mode
            // changes.
            if (TextUtils.equals(sortType, "2")) {
                sortText.setText(sortItems[1]);
            }
            sortAdapter.items.clear();
            sortAdapter.items.addAll(Arrays.asList(sortItems));
            sortAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until both views exist. applySearchParams runs from initViews before the
     * distance popup is created.
     */
    private void updateRangeText() {
        if (distanceSeekBar == null || rangeText == null) {
            return;
        }

        // Keyword mode has no stored range and keeps "10km". Each other mode remembers its own
        // range under a separate preference key.
        String tempRange = "10km";
        switch (searchMode) {
            case MODE_NEARBY:
                PrefStore ch = new PrefStore(this);
                tempRange = ch.getString("STATIONSEARCH_MODE0", "10km");
                rangeText.setText("距您" + tempRange);
                break;
            case MODE_BY_CITY:
                ch = new PrefStore(this);
                tempRange = ch.getString("STATIONSEARCH_MODE1", "10km");
                rangeText.setText("距市中心" + tempRange);
                break;
            case MODE_BY_POI:
                ch = new PrefStore(this);
                tempRange = ch.getString("STATIONSEARCH_MODE2", "10km");
                rangeText.setText("距目的地" + tempRange);
                break;
        }
        distanceSeekBar.setEndWayPoint(tempRange);
    }

    private void initViews() {
        initTopViews();
        searchButton = (Button) findViewById(R.id.topbar_searchbtn);
        areaText = (TextView) findViewById(R.id.topbar_searchtxt);
        searchIconView = findViewById(R.id.searchtop_img0);

        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

        // Assumes the launching intent always carries extras; null extras would throw here.
        Bundle bd = getIntent().getExtras();

        searchMode = bd.getInt("curSearchMode", MODE_NEARBY);
        applySearchParams(bd);


        // Signed-out users get a default "stationType" filter with item "2" instead of stored
        // conditions.
        if (searchMode != MODE_BY_KEYWORD && AppState.userInfo == null) {
            userSearchCon = new SearchConInfoUser();
            SearchConInfoHelperUser tempSearchHelper = new SearchConInfoHelperUser("stationType", "公共站");
            tempSearchHelper.getFilterItem().add("2");
            userSearchCon.getFilter().add(tempSearchHelper);
            carLoadPending = true;
        }
        // POI mode skips this load because it waits for the reverse-geocode result first.
        if (searchMode != MODE_BY_POI) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadStationConditions();
                }
            });

        }

        cityPopLayout = findViewById(R.id.citypopviewlayout);

        this.listFragment = new StationSearchListFragment();
        this.mapFragment = new StationSearchMapFragment();

        tagAdapter = new ClearFilterAdapter(this);
        searchConView = (SearchConHelperView) findViewById(R.id.searchtop_bar4_searchconview);
        itemPopView = (LinearLayout) findViewById(R.id.itempopview);
        filterLayout = (RelativeLayout) findViewById(R.id.itempopview_layout);
        PrefStore ch = new PrefStore(this);

        // An explicit map flag in the intent wins; otherwise the last remembered map/list choice
        // is used.
        mapMode = bd.getBoolean("mapFlag2",false);

        if(!mapMode){
            mapMode = ch.getBoolean("StationSearch_MapFlag", false);
        }

        if (mapMode) {
            setAnimProsgressFlag(true);
            findViewById(R.id.searchtop_bar3_line).setVisibility(View.GONE);
            findViewById(R.id.searchtop_bar3).setVisibility(View.GONE);
        }else {
            setAnimProsgressFlag(false);
            findViewById(R.id.searchtop_bar3_line).setVisibility(View.VISIBLE);
            findViewById(R.id.searchtop_bar3).setVisibility(View.VISIBLE);
        }

        getWindow().setFormat(PixelFormat.TRANSPARENT);

        if (!TeldUtils.isNetworkConnected(this)) {
            showNetworkError();
        } else {
            teldBaseLayout.showContentView();
        }

        dropdownPanel = findViewById(R.id.popbg);
        // Click listeners are attached only after 400 ms, once the dropdown is hidden, so taps
        // during startup cannot open panels over an unsettled layout.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dropdownPanel.setVisibility(View.GONE);

                areaText.setOnClickListener(StationSearchActivity.this);
                searchIconView.setOnClickListener(StationSearchActivity.this);
                findViewById(R.id.citypopviewlayout).setVisibility(View.GONE);// 初始化城市弹出框隐藏
                findViewById(R.id.search_tag1Layout).setOnClickListener(
                        StationSearchActivity.this);
                findViewById(R.id.search_tag2Layout).setOnClickListener(
                        StationSearchActivity.this);
                findViewById(R.id.search_tag3Layout).setOnClickListener(
                        StationSearchActivity.this);
                findViewById(R.id.toastTextview).setVisibility(View.GONE);

                dropdownPanel.setOnClickListener(StationSearchActivity.this);
            }
        }, 400);

        if (!TextUtils.isEmpty(keyWord)) {
            searchButton.setText(keyWord);
        } else {
            if (TextUtils.isEmpty(areaName)
                    || TextUtils.equals("%(~~)%", areaName)) {
                searchButton.setText("");
            } else {
                searchButton.setText(areaName);
            }
        }

        // Posted so the fragment transactions run after onCreate finishes. State loss is allowed
        // because the activity may already have saved its state.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.listcontent, listFragment)
                        .replace(R.id.mapcontent, mapFragment)
                        .commitAllowingStateLoss();
                // Both fragments are added, and only their visibility is toggled, so switching
                // between map and list keeps each one's state.
                if (mapMode) {
                    getSupportFragmentManager().beginTransaction()
                            .show(mapFragment).hide(listFragment)
                            .commitAllowingStateLoss();
                    ((Button) findViewById(R.id.topbar_rightbtn)).setText("列表");
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .show(listFragment).hide(mapFragment)
                            .commitAllowingStateLoss();
                    ((Button) findViewById(R.id.topbar_rightbtn)).setText("地图");
                }

            }
        });
        stationAdapter = new StationScreenAdapter(this);

        // 初始化空视图
        emptyView = LayoutInflater.from(this).inflate(
                R.layout.layout_stationsearch_nodata, null);
        tagFlowView = (TeldAutoReLineView) emptyView
                .findViewById(R.id.layout_stationsearch_layout);

        clearTagsButton = (Button) emptyView
                .findViewById(R.id.layout_stationsearch_clearbtn);

        clearTagsButton.setTextColor(getResources().getColorStateList(R.color.topbarright_text));
        clearTagsButton.setBackgroundResource(R.drawable.button_hollowgray_selector);

        tagFlowView.setDividerHeight(TeldUtils.dp2px(8));
        tagFlowView.setDividerWidth(TeldUtils.dp2px(8));
        tagFlowView.setHorizontalCenterFlag(true);
        tagFlowView.setMaxLines(3);
        tagFlowView.setTeldAutoReLineAdapter(tagAdapter);
        // 点击删除按钮
        tagFlowView.setOnTeldItemClickListener(new ItemActionListener() {

            @Override
            public void onItemAction(int idx, View view, View self) {

                // The tag is removed from both the adapter list and the activity list so the two
                // stay in step, and then the matching item is deselected.
                ScreeningMode2 screeningMode = tagAdapter.screeningModes
                        .get(idx);

                tagAdapter.screeningModes.remove(screeningMode);
                screeningModes.remove(screeningMode);

                clearItemSelection(screeningMode);

                tagAdapter.notifyDataSetChanged();

                needRefresh = true;

                // The search is re-run right away after a single tag is removed.
                searchStations(false, true, true, pageSize);
            }
        });

        // 清空所有
        clearTagsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                clearSelectedFilters(-1);


                clearTagsButton.setVisibility(View.GONE);
                searchConView.reset();

                screeningModes.clear();

                tagAdapter.screeningModes.clear();
                tagAdapter.notifyDataSetChanged();

                needRefresh = true;
                // Delayed by 150 ms so the reset of searchConView and the adapter can finish
                // before the new search.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchStations(false, true, true, pageSize);
                    }
                }, 150);
            }
        });

        // Sized to the stored screen value minus 100 dp, so the empty view fills the list area.
        emptyView.setMinimumHeight(Defaults.state - TeldUtils.dp2px(100));

        PrefStore checkedBean = new PrefStore(this);
        String cular = checkedBean.getString("STATION_TEMPCAR", "");

        boolean carFilterSearchSelected = checkedBean
                .getBoolean("USESTATIONCON_TEMPLOVECAR", false);

        // A stored car type is restored with its selection state. An empty string leaves
        // selectedCarType null.
        if(!TextUtils.isEmpty(cular)){
            selectedCarType = JSONObject.parseObject(cular,CarTypeModel.class);
        }

        if(selectedCarType != null) {
            selectedCarType.setSearchSelected(carFilterSearchSelected);
        }

        // 监听处理
        initListeners();
    }

    /**
     * 监听处理
     */

    private void initListeners() {
        tagContainer = (LinearLayout) findViewById(R.id.listtoptaglayout);

        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
        findViewById(R.id.topbar_rightbtn).setOnClickListener(this);
        findViewById(R.id.topbar_searchbtn).setOnClickListener(this);
        initDistancePopup();
        initSortPopup();
        initYesOrNoPopup();
        initPopupNavi();
    }

}
