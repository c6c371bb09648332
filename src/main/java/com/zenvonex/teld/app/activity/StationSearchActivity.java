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
import com.zenvonex.teld.app.entity.ConFilterHelper;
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
import android.content.Context;
import android.widget.FrameLayout;
import com.zenvonex.teld.app.activity.keywordsearch.KeyWordSearchActivity;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.StationInfo;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import java.util.HashMap;
import com.zenvonex.teld.app.bean.MyCarChargeType;
import com.zenvonex.teld.app.bean.SearchConActivityItem;
import com.zenvonex.teld.app.bean.SearchConTagItem;
import com.zenvonex.teld.app.bean.StoreFilterHelper;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import android.widget.Toast;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.bean.CarPowerAsset;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import android.content.res.ColorStateList;
import com.zenvonex.teld.app.utils.LocationSettingsHelper;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ListView;
import com.zenvonex.teld.app.widget.SearchTopTagView;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import com.zenvonex.teld.app.TeldCarApplication;

/**
 * 地图找站搜索
 */
public class StationSearchActivity extends ActionBarActivity implements View.OnClickListener,
        GeocodeSearch.OnGeocodeSearchListener {


    /**
     * Values of searchMode. Each mode picks a different centre for latitude/longitude, a different
     * saved distance key (STATIONSEARCH_MODE0, 1 or 2) and different labels. MODE_BY_KEYWORD has
     * no saved distance key, and getSearchParams always returns location type "1" with an empty
     * value for it.
     */
    public static final int MODE_NEARBY = 0;
    public static final int MODE_BY_CITY = 1;
    public static final int MODE_BY_POI = 2;
    public static final int MODE_BY_KEYWORD = 3;

    /**
     * Action code for the user's saved search conditions request. callJsonBack handles its reply
     * with handleUserSearchConResult, and requestJsonOnError treats a failure under it like a
     * failed first station load when nothing has been loaded yet.
     */
    public static final int RELOAD_CAR_TYPE = 11;
    // 地点经纬度
    public double latitude = 0.00;
    /**
     * Together with latitude, this is the search centre sent as lng/lat with every station search.
     * It is overwritten by applySearchParams, resetToNearby, the city picker result and nothing
     * else in destination mode except the extras read in applySearchParams.
     */
    public double longitude = 0.00;

    /**
     * City whose code is sent when filter conditions are loaded. Keyword mode sets it to null,
     * which makes loadStationConditions send an empty cityCode. Comparing its code with a newly
     * chosen city decides between reloading conditions and only re-running the search.
     */
    public CityInfo currentCity;
    /**
     * Filter panel container, slid in by showPanel(3) and hidden by applyMenuSelection; the
     * distance and sort panels use itemPopView instead.
     */
    public RelativeLayout filterLayout;
    /**
     * Shared container for the distance and sort panels; showPanel swaps its single child.
     */
    public LinearLayout itemPopView;
    /**
     * Sort list panel inflated by initSortPopup and placed in itemPopView by showPanel(2).
     */
    public View helperPanel;
    /**
     * Toggle in the filter panel footer that marks whether the confirmed selections are also saved
     * as the user's default conditions; see initYesOrNoPopup.
     */
    public View sortPanel;
    /**
     * Distance tab view (searchtop_bar1). It is hidden in keyword mode and shown in every other
     * mode.
     */
    public View cityPanel;

    /**
     * Label next to the search button showing the mode or city name; tapping it opens or closes
     * the city panel.
     */
    public TextView areaText;

    /**
     * Keyword from the keyword screen. A non-empty value forces MODE_BY_KEYWORD in
     * applySearchParams, and the value is sent as the keyword parameter of every station search.
     */
    public String keyWord = "";

    /**
     * Destination name from the keyword screen. A non-empty value forces MODE_BY_POI and, being
     * checked after keyWord, wins when both are set. The literal "%(~~)%" is treated like an empty
     * name wherever the search button text is chosen.
     */
    public String areaName = "";
    /**
     * True while the map fragment is shown instead of the list. It also hides the sort tab, and
     * searchStations resets sortType to "1" whenever it is set.
     */
    public boolean mapMode = false;
    /**
     * Holds one of the MODE_* values; most labels, saved range keys and the location filter depend
     * on it.
     */
    public int searchMode;
    private StationSearchMapFragment mapFragment;
    public StationSearchListFragment listFragment;
    /**
     * Filter conditions from the server for the current city; null until the first code-0 reply
     * has been parsed, and most filter methods do nothing while it is null.
     */
    public SearchConInfo searchConInfo;
    /**
     * Filter group holding the user's own car types plus one temporary car type, rebuilt by
     * syncCarFilters. refreshFilterList always places it first in searchConView.searchConInfos.
     */
    public SearchConInfoHelper carTypeHelper;// 我的爱车
    /**
     * The server's "voltage" group, picked out in handleSearchConResult so applyFilterSelection
     * can tick the voltage codes of the selected cars.
     */
    public SearchConInfoHelper filterHelperP;
    /**
     * The server's "powerAuxiliary" group, picked out in handleSearchConResult and ticked by
     * applyFilterSelection from the selected cars' power data.
     */
    public SearchConInfoHelper auxiliaryHelper;
    /**
     * The server's "chargeType" group, picked out in handleSearchConResult and ticked by
     * refreshFilterSelection from the selected cars' charge types.
     */
    public SearchConInfoHelper chargeTypeFilter;
    // 过滤器辅助类
    public StoreFilterHelper2 storeFilter;
    /**
     * Distance panel inflated by initDistancePopup: the seek bar, the two location lists with
     * their buttons and the confirm rows. showPanel(0) puts it into itemPopView.
     */
    public View cityHeaderView;
    public View bottomView;
    /**
     * Dot shown beside the second location list's button while an item of that list is selected.
     */
    public ImageView endMarker;
    /**
     * Title above the seek bar; its text names the centre the distance is measured from for the
     * current mode.
     */
    public TextView distanceText;
    /**
     * Seek-bar value captured when the distance tab opens. applyMenuSelection writes it back when
     * the tab is dismissed without confirming, so a dragged but unconfirmed range is dropped.
     */
    public String endAddress;
    /**
     * Range selector in the distance panel. Its end way point is the radius used by
     * getSearchParams once distanceChosen is set.
     */
    public TeldSeekBar distanceSeekBar;
    /**
     * Dot shown beside the first location list's button while an item of that list is selected.
     */
    public ImageView hotShopPoint;
    /**
     * Filter panel view. Its searchConInfos list holds the groups shown in the panel, and its
     * minPower/maxPower are the power range sent with searches.
     */
    public SearchConHelperView searchConView;
    /**
     * Shows the keyword or destination name; tapping it resets the panels and opens the keyword
     * screen.
     */
    public Button searchButton;
    /**
     * City panel toggled by the area label and the search icon; loadingFlag tracks whether it is
     * open.
     */
    private View cityPopLayout;
    private TextView rangeText;
    private View searchIconView;
    /**
     * Dimmed backdrop behind every drop-down; a tap on it closes the city panel or the open tab.
     */
    private View dropdownPanel;
    private PopupWindow navigationPopup;
    private TextView sortText;
    private TextView priceText;
    private View filterView1;
    private View filterView2;
    private Button filterButton1;
    private Button filterButton2;
    private Button filterButton3;
    private View divider1;
    private View divider2;
    private ImageView arrowIcon1;
    private ImageView arrowIcon2;
    private ImageView arrowIcon3;
    private LinearLayout tagContainer;
    /**
     * View shown when a search returns nothing; it lists the selected filters as removable tags.
     */
    public View emptyView;
    private TeldAutoReLineView tagFlowView;
    private Button clearTagsButton;
    /**
     * Adapter behind the removable tags in emptyView; its screeningModes mirrors the activity's
     * screeningModes after scheduleListRefresh.
     */
    private ClearFilterAdapter tagAdapter;
    StationLeftPopAdapter sortAdapter;
    /**
     * Sort code sent to the server: the 1-based position in sortItems, so "1" is the first entry
     * and "2" the distance entry whose label refreshSortItems changes per mode.
     */
    private String sortType = "1";
    /**
     * Adapter for the distance panel's two lists (primaryItems and secondaryItems), their list
     * type and selection state.
     */
    public StationScreenAdapter stationAdapter;
    /**
     * Default page size; most callers pass the literal 50 rather than this field.
     */
    public final int pageSize = 50;
    /**
     * Accumulated search result: page counters from the latest reply and every station loaded so
     * far. It stays null until the first successful page, which several callers use to tell a
     * first load from a later one.
     */
    public StationInfoHelper stationInfoHelper = null;
    /**
     * True when the next search must start again from page 1 and replace the list.
     * handleStationListResult keeps the old stations only when it is false, and showResultCount
     * sets it back to false.
     */
    public boolean needRefresh = true;
    /**
     * Sort labels shown in the sort panel. Only index 1 is rewritten, by refreshSortItems, to name
     * the current centre.
     */
    final String[] sortItems = new String[]{"综合排序", "离我最近", "评价最好", "价格最低", "价格最高"};
    /**
     * Comma-separated activity ids from the starting extras in city mode; handleSearchConResult
     * pre-selects the matching activities.
     */
    private String activityId;
    /**
     * True while the city panel is open; onClick uses it to decide whether a tap closes or opens
     * that panel.
     */
    private boolean loadingFlag = false;
    /**
     * Re-entry guard while the city panel is sliding; a posted runnable clears it 550 ms later.
     */
    private boolean animating = false;
    /**
     * Set whenever conditions are reloaded for a new city. The first handler in callJsonBack that
     * sees it clears it and starts a page-1 search, so one reload yields one search.
     */
    public boolean cityChanged = true;
    /**
     * Selected filter items collected by collectSelectedFilters for the empty view's removable
     * tags.
     */
    public List<ScreeningMode2> screeningModes = new ArrayList<ScreeningMode2>();
    /**
     * Reverse geocoder for destination mode; its replies arrive in onRegeocodeSearched.
     */
    public GeocodeSearch geocodeSearch;
    /**
     * Held only until restoreUserFilters has applied it; callJsonBack then sets it to null.
     */
    private StoreFilterHelper2 userSearchCon;//用户常用筛选条件
    /**
     * Time of the first station page reply, -1 before that reply and -2 once the first switch to
     * the list has been reported; switchMapList buckets the elapsed time.
     */
    private long carTypeLoadTime = -1;
    /**
     * Temporary car type chosen in the car type picker (request 110), stored as JSON under
     * STATION_TEMPCAR and shown as the extra item of the car group.
     */
    public CarTypeModel selectedCarType;
    /**
     * When true at the moment a tab is dismissed with applying, applyMenuSelection runs a page-1
     * search; every dismiss resets it to false.
     */
    public boolean hasSelection = false;
    /**
     * Becomes true once the user's saved conditions are known, whether from the cache, from the
     * server or as the default stationType filter. While a logged-in user has it false, the filter
     * tab ignores taps and the code-0 reply leaves the filter rebuild to the RELOAD_CAR_TYPE
     * reply.
     */
    private boolean carLoadPending;
    /**
     * Set when the server conditions (code 0) have been parsed. The RELOAD_CAR_TYPE reply only
     * rebuilds the filters when it is already true, so whichever of the two replies arrives last
     * does the rebuild.
     */
    private boolean mapReady;
    /**
     * Lets onResume tell a logged-in user's first resume apart from later ones.
     */
    private boolean carListRequested;
    /**
     * Debounce for the filter tab: cleared on a tap and set again 500 ms later.
     */
    private boolean bar4Enabled = true;
    /**
     * Popup that offers navigation to the station found by the one-tap search.
     */
    public NaviPopup naviPopup;
    /**
     * Created with the no-argument constructor while the activity is constructed, so it posts onto
     * the main looper; worker threads use it for every view change.
     */
    final Handler uiHandler = new Handler();
    private boolean filterChanged = false;
    /**
     * Which content is loaded into itemPopView (0 distance, 2 sort) or -1. showPanel only
     * re-slides when the same panel is requested again.
     */
    private int currentPanel = -1;
    public boolean searchRequested = false;
    private boolean popupVisible = false;
    boolean firstResume = false;
	/**
	 * Set once the distance tab has been opened. From then on getSearchParams reads and saves the
	 * seek-bar value instead of reloading the saved range, and the tab snapshots the seek-bar
	 * value on opening.
	 */
	public boolean distanceChosen;
    /**
     * Debounce for code-58 car info requests; set by loadCarInfo and cleared 1 s later.
     */
    private boolean carTypeBusy;
    /**
     * When set, showCarAuthDialog opens the car authentication screen directly instead of asking
     * first.
     */
    private boolean carAuthForbidden;// 服务端返回 403 时为 true

	/**
	 * True while the no-idle-station dialog is up; cleared when it is confirmed, cancelled or
	 * fails to show.
	 */
	boolean keyWordChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchstation);

        LocationHelper.startLocation(this, null);

        // 初始化我的爱车的数值
        carTypeHelper = new SearchConInfoHelper();
        // The car group is set up before initViews so later code can read its item list without a
        // null check. The type name carTypeIDs is the key under which selected car codes are saved
        // by saveStationConditions and sent by fillFilterParams.
        carTypeHelper.setDescUrl("");
        carTypeHelper.setFilterTypeDesc("我的爱车");
        carTypeHelper.setFilterTypeName("carTypeIDs");
        carTypeHelper.setFilterItem(new ArrayList<ScreeningMode2>());

        initViews();
        // Clears every car's search-selected mark left in the shared car list, so selections start
        // from whatever the saved conditions restore.
        if (AppState.myCarList != null) {
            for (int j = 0; j < AppState.myCarList.size(); j++) {
                AppState.myCarList.get(j).setSearchSelected(false);
            }
        }

        // Outside keyword mode a logged-in user's saved conditions come from the cached reply
        // under USESTATIONCON_CON2 when present, else from the server under RELOAD_CAR_TYPE. The
        // preference read runs on a worker thread, and the handling is posted to uiHandler because
        // it touches views.
        if (searchMode != MODE_BY_KEYWORD) {
            new Thread() {
                @Override
                public void run() {
                    PrefStore ch = new PrefStore(StationSearchActivity.this);

                    if (AppState.userInfo != null) {
                        String tempCar = ch.getString("USESTATIONCON_CON2", "");
                        if (!TextUtils.isEmpty(tempCar)) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    handleUserSearchConResult(tempCar, false);
                                    // A cached reply without filters is replaced by the default
                                    // filter stationType "2", the same default used for logged-out
                                    // users in initViews and for an empty server reply in
                                    // callJsonBack.
                                    if (userSearchCon == null
                                            || userSearchCon.getFilter() == null
                                            || userSearchCon.getFilter().size() <= 0) {
                                        userSearchCon = new StoreFilterHelper2();
                                        ConFilterHelper tempSearchHelper = new ConFilterHelper("stationType", "公共站");
                                        tempSearchHelper.getFilterItem().add("2");
                                        userSearchCon.getFilter().add(tempSearchHelper);
                                    }
                                    // Saved conditions now count as known, which unblocks the
                                    // filter tab and lets the code-0 reply rebuild the filters.
                                    carLoadPending = true;
                                }
                            });
                        } else {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadUserStationConditions(RELOAD_CAR_TYPE);
                                }
                            });
                        }
                    }

                    // The stored STATIONSEARCH_CON value is dropped every time the screen opens
                    // outside keyword mode.
                    ch.remove("STATIONSEARCH_CON").commit();


                    // naviPopup is assigned only here, on the worker thread; handleStationResult
                    // shows it for one-tap navigation.
                    naviPopup = new NaviPopup(StationSearchActivity.this, findViewById(R.id.popbg2));
                }
            }.start();
        } else {
            // Keyword mode uses no saved conditions, so they count as known at once.
            carLoadPending = true;
        }



    }


    /**
     * 处理传入搜索条件
     *
     * @param intent
     */
    public void handleIntent(Intent intent) {
        // Handles the keyword screen's result (request 102). KeyWordCityMode 1002 means the user
        // asked to pick a city instead, so the city picker opens with request 101, passing the
        // current city only when searching by city.
        Bundle bd = intent.getExtras();
        if (1002 == bd.getInt("KeyWordCityMode", 0)) {
            bd = new Bundle();
            bd.putBoolean("cityForResFlag", true);
            if (searchMode == MODE_BY_CITY) {
                bd.putSerializable("curSelCityInfo", currentCity);
            }
            startNextActivityForResult(bd, ChoiceCityActivity.class, 101);
        } else {
            // tempMode keeps the mode before this result, so that a switch into nearby mode can be
            // detected below and trigger a reload.
            int tempMode = searchMode;
            // curSearchMode is read first, but applySearchParams may still override it with
            // keyword or destination mode from the keyWord and armAddrWord extras.
            searchMode = bd.getInt("curSearchMode", MODE_NEARBY);
            applySearchParams(bd);
            // mapFlag2 defaults to the current mapMode, so a result without it keeps the current
            // view; the sort tab is hidden in map mode.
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
                if (TextUtils.isEmpty(areaName)
                        || TextUtils.equals("%(~~)%", areaName)) {
                    searchButton.setText("");
                } else {
                    searchButton.setText(areaName);
                }
            }

            // Keyword searches and a change into nearby mode reload conditions with cityChanged
            // set, which ends in a page-1 search. Destination mode searches from
            // onRegeocodeSearched instead, and other cases start no search here.
            if (searchMode == MODE_BY_KEYWORD || (searchMode == MODE_NEARBY && searchMode != tempMode)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        needRefresh = true;
                        cityChanged = true;

                        loadStationConditions();
                    }
                });
            }
        }


    }

    private void applySearchParams(Bundle bd) {

        // Read once for the whole method; nearby mode treats a latitude and longitude both at or
        // below 0.01 as having no fix.
        AMapLocation currentLocation = LocationHelper.getCurrentLocation(this);

        // Both extras default to empty, so a bundle without them leaves the mode as given by
        // curSearchMode.
        keyWord = bd.getString("keyWord", "");
        areaName = bd.getString("armAddrWord", "");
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
        if (!TextUtils.isEmpty(keyWord)) {
            searchMode = MODE_BY_KEYWORD;
        }


        // Checked after the keyword test, so a destination name overrides a keyword when both are
        // present.
        if (!TextUtils.isEmpty(areaName)) {
            searchMode = MODE_BY_POI;
        }


        switch (searchMode) {
            case MODE_NEARBY:
                // Without a usable fix, nearby mode falls back to searching around the centre of
                // AppState.currentCity. Example: a fix of (0.0, 0.0) takes this branch, while
                // (31.2, 121.5) searches around the fix in nearby mode.
                if (currentLocation.getLatitude() <= 0.01f && currentLocation.getLongitude() <= 0.01f) {
                    searchMode = MODE_BY_CITY;
                    findViewById(R.id.search_tag1Layout).setVisibility(View.VISIBLE);
                    currentCity = AppState.currentCity;
                    this.areaText.setText(AppState.currentCity.getCityName());
                    latitude = currentCity.getCityLatD();
                    longitude = currentCity.getCityLngD();
                    updateRangeText();
                    // On the first call, from initViews, the map fragment does not exist yet
                    // because it is created after this method returns, hence the null checks.
                    if (this.mapFragment != null) {
                        this.mapFragment.longPressLatLng = new LatLng(
                                currentCity.getCityLatD(),
                                currentCity.getCityLngD());
                        mapFragment.selectedTitle = "市中心";
                    }
                    // bottomView and distanceText belong to the distance panel, which
                    // initListeners inflates after the first call from initViews, so they can be
                    // null here.
                    if (bottomView != null) {
                        bottomView.setVisibility(View.VISIBLE);
                    }
                } else {
                    latitude = currentLocation.getLatitude();
                    longitude = currentLocation.getLongitude();
                    searchMode = MODE_NEARBY;
                    // The centre is the device fix, and the city used for conditions is the one
                    // matched to that fix.
                    currentCity = LocationHelper.currentCity;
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
                // City chosen on the previous screen; when the extra is missing the app's current
                // city is used, so currentCity is not null after this case.
                currentCity = (CityInfo) bd.getSerializable("curSelectedCityInfo");
                if (currentCity == null) {
                    currentCity = AppState.currentCity;
                }
                // Activity ids to pre-select once conditions arrive, read only in city mode.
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
                // Destination coordinates from the extras; getDouble yields 0.0 when they are
                // missing.
                longitude = bd.getDouble("staArmLngD");
                latitude = bd.getDouble("staArmLatD");
                updateRangeText();
                if (mapFragment != null) {
                    this.mapFragment.longPressLatLng = new LatLng(latitude, longitude);
                    this.mapFragment.selectedTitle = areaName;
                }

                // Starts an asynchronous reverse geocode of the destination within 200 m.
                // onRegeocodeSearched then sets the titles and currentCity and starts the search,
                // which is why initViews does not load conditions in this mode.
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
                // Keyword mode searches around the device fix with no city, clears every selected
                // filter and resets sorting to the first entry.
                currentCity = null;
                latitude = currentLocation.getLatitude();
                longitude = currentLocation.getLongitude();
                updateRangeText();
                if (mapFragment != null) {
                    mapFragment.clearLongPressMarker();
                }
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


        // Runs last so the distance sort label matches the mode just chosen.
        refreshSortItems();

    }

    private void refreshSortItems() {
        // Only index 1, the distance sort, changes with the mode; sortText is updated only when
        // that entry is the active sort (sortType "2").
        switch (searchMode) {
            case MODE_NEARBY:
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
            if (TextUtils.equals(sortType, "2")) {
                sortText.setText(sortItems[1]);
            }
            // The adapter's list holds its own references copied from the array, so it is refilled
            // after the array element changes.
            sortAdapter.items.clear();
            sortAdapter.items.addAll(Arrays.asList(sortItems));
            sortAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the saved range for the current mode, e.g. STATIONSEARCH_MODE1 = "20km" in city mode
     * puts "20km" in the label and moves the seek-bar end to 20km. Keyword mode has no case, so
     * the label keeps its text while the seek bar is set to "10km".
     */
    private void updateRangeText() {
        // Returns until initTopViews has found the label and initDistancePopup has created the
        // seek bar, which is the case on the first call from initViews.
        if (distanceSeekBar == null || rangeText == null) {
            return;
        }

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

        Bundle bd = getIntent().getExtras();

        // The starting extras are read without a null check, so the screen must be started with
        // extras.
        searchMode = bd.getInt("curSearchMode", MODE_NEARBY);
        applySearchParams(bd);


        // Logged-out users outside keyword mode have no saved conditions, so the default
        // stationType "2" filter is used and conditions count as known at once.
        if (searchMode != MODE_BY_KEYWORD && AppState.userInfo == null) {
            userSearchCon = new StoreFilterHelper2();
            ConFilterHelper tempSearchHelper = new ConFilterHelper("stationType", "公共站");
            tempSearchHelper.getFilterItem().add("2");
            userSearchCon.getFilter().add(tempSearchHelper);
            carLoadPending = true;
        }
        // The conditions load is posted so it runs after initViews has built the remaining views;
        // destination mode loads them later from onRegeocodeSearched.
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

        // A map flag in the extras wins; otherwise the view last chosen by the user
        // (StationSearch_MapFlag) is restored.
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

        // Without a network the retry page is added at once; handleMissingStations checks for it
        // so it is not added twice.
        if (!TeldUtils.isNetworkConnected(this)) {
            initNetworkFailureView();
        } else {
            teldBaseLayout.hideAll();
        }

        dropdownPanel = findViewById(R.id.popbg);
        // After 400 ms the backdrop is hidden and the top-bar listeners attached, so taps on those
        // views before then do nothing.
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

        // The fragments are attached in a posted transaction with commitAllowingStateLoss, then
        // shown or hidden to match mapMode; the right button's label names the view a tap switches
        // to.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.listcontent, listFragment)
                        .replace(R.id.mapcontent, mapFragment)
                        .commitAllowingStateLoss();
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
        // The empty view holds a wrapping flow of the selected filters as tags, at most three
        // lines, with a clear-all button below.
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

                // Removing one tag drops the item from both tag lists, clears its selection in the
                // underlying filter through clearItemSelection and re-runs the search from page 1.
                ScreeningMode2 screeningMode = tagAdapter.screeningModes
                        .get(idx);

                tagAdapter.screeningModes.remove(screeningMode);
                screeningModes.remove(screeningMode);

                clearItemSelection(screeningMode);

                tagAdapter.notifyDataSetChanged();

                needRefresh = true;

                searchStations(false, true, true, pageSize);
            }
        });

        // 清空所有
        clearTagsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clear-all empties every filter group (-1), resets searchConView and both tag
                // lists, then searches again from page 1 after 150 ms.
                clearSelectedFilters(-1);


                clearTagsButton.setVisibility(View.GONE);
                searchConView.reset();

                screeningModes.clear();

                tagAdapter.screeningModes.clear();
                tagAdapter.notifyDataSetChanged();

                needRefresh = true;
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchStations(false, true, true, pageSize);
                    }
                }, 150);
            }
        });

        emptyView.setMinimumHeight(Defaults.state - TeldUtils.dp2px(100));

        // The temporary car type and whether it was selected are restored from preferences;
        // handleSaveFilterResult stores the selected flag separately under
        // USESTATIONCON_TEMPLOVECAR.
        PrefStore checkedBean = new PrefStore(this);
        String cular = checkedBean.getString("STATION_TEMPCAR", "");

        boolean carFilterSearchSelected = checkedBean
                .getBoolean("USESTATIONCON_TEMPLOVECAR", false);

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
        // Row holding the top tags built by buildFilterTags.
        tagContainer = (LinearLayout) findViewById(R.id.listtoptaglayout);

        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
        findViewById(R.id.topbar_rightbtn).setOnClickListener(this);
        findViewById(R.id.topbar_searchbtn).setOnClickListener(this);
        // These run after initTopViews and after filterLayout was found in initViews, because
        // initDistancePopup reads rangeText and searchMode and initYesOrNoPopup looks up views
        // inside filterLayout.
        initDistancePopup();
        initSortPopup();
        initYesOrNoPopup();
        initPopupNavi();
    }

	// The first load failed: shows the retry page once (initViews may already have added it).
	private void handleMissingStations() {
		if (teldBaseLayout.getMoreFailureLayout().getParent() == null) initNetworkFailureView();
	}

	private void initNetworkFailureView() {
		// Retry page filling the screen below a 94 dp top area, the same offset configActionBar
		// gives the loading animation.
		FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(-1, -1);
		layoutParams.topMargin=TeldUtils.dp2px(94.0F); layoutParams.bottomMargin=0; layoutParams.leftMargin=0; layoutParams.rightMargin=0;
		teldBaseLayout.addView(teldBaseLayout.getMoreFailureLayout(), layoutParams);
		Button failurebtn_reloab=(Button)teldBaseLayout.getMoreFailureLayout().findViewById(R.id.layout_failurebtn);
		TeldAppUtils.setRetryButton(this, failurebtn_reloab);
		failurebtn_reloab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TeldUtils.isNetworkConnected(StationSearchActivity.this)) {
					TeldUtils.showToast(StationSearchActivity.this, "网络在开小差，检查后再试吧", 0); return;
				}

				teldBaseLayout.removeView(teldBaseLayout.getMoreFailureLayout());
				setAnimLoadingFlag(true); setAnimProsgressFlag(false);
				teldBaseLayout.showLoading();
				// Reloading conditions with cityChanged set makes a fresh page-1 search follow
				// once they arrive.
				cityChanged=true; loadStationConditions();
				// User conditions are requested again only when they have not been obtained yet.
				if(AppState.userInfo!=null && !carLoadPending) loadUserStationConditions(RELOAD_CAR_TYPE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		//下拉面板未被任何Tab占用时将其隐藏
		if (!loadingFlag && !isAnyTabSelected() && dropdownPanel != null && dropdownPanel.getVisibility() != View.GONE && dropdownPanel.getVisibility() != View.INVISIBLE)
			dropdownPanel.setVisibility(View.GONE);

		// Navigation mode 2 is set while this screen is in front; onBackPressed sets 1 and one-tap
		// navigation sets 3. In the branch below, only the first resume of a logged-in user whose
		// car list is loaded skips syncCarFilters; later resumes and logged-out users rebuild the
		// car group, and a logged-in user without a car list requests it with code 56 on every
		// resume.
		AppState.navigationMode = 2;

		//已登录但还没有车辆列表时请求车辆
		if (AppState.myCarList==null && AppState.userInfo!=null) {carListRequested=true;loadCarCertification(56);}
		else if (AppState.userInfo!=null && !carListRequested) carListRequested=true;
		else syncCarFilters();

		skinConfig();

		// Any failure while applying the detail screen's result is swallowed, so resuming does not
		// stop on it.
		try {//尝试获取缓存中站点详情界面返回的结果
			restorePlantStationDetail();
		}catch (Throwable e){}
	}

	//处理 站点详情界面 返回的结果信息
	private void restorePlantStationDetail() {
		//没有站点信息时跳过此方法
		if (stationInfoHelper==null || stationInfoHelper.getStations()==null || stationInfoHelper.getStations().size()<=0) return;
		// The detail screen leaves its result in preferences under the PlantStationDetail_* keys.
		// The station with that id gets the new state and idle counts and is added to or removed
		// from the map's favourites per ColFlag; the keys are removed afterwards so a later resume
		// does not apply them again.
		PrefStore prefStore=new PrefStore(this);
		String stationid=prefStore.getString("PlantStationDetail_Id", "");
		if (TextUtils.isEmpty(stationid)) return;

		boolean colFlag=prefStore.getBoolean("PlantStationDetail_ColFlag", false);
		//从收藏站点列表移除与此同id的站点
		if (!colFlag) {
			try {
				// Only a station that is no longer a favourite is removed, and only the first
				// entry with that id.
				for (int cont = 0; cont < mapFragment.favoriteStations.size(); cont++) {
					if (TextUtils.equals(mapFragment.favoriteStations.get(cont).getId(), stationid)) {
						mapFragment.favoriteStations.remove(cont); break;
					}
				}
			}catch (Exception e) {}
		}

		//更新同id站点的内容
		for (int i=0; i<stationInfoHelper.getStations().size(); i++) {
			StationInfo stationInfo=stationInfoHelper.getStations().get(i);
			if (TextUtils.equals(stationInfo.getId(), stationid)) {
				try {//若加入到收藏列表
					if (colFlag && TextUtils.equals(stationInfo.getId(), stationid)) mapFragment.favoriteStations.add(stationInfo);
				}catch (Exception e) {}

				stationInfo.setStationState(prefStore.getString("PlantStationDetail_State", ""));
				// Missing counts default to "0" and a missing state to an empty string.
				stationInfo.setSlowTerminalIdleNum(prefStore.getString("PlantStationDetail_Slow", "0"));
				stationInfo.setFastTerminalIdleNum(prefStore.getString("PlantStationDetail_Fast", "0"));
				stationInfo.setUsingTerminalNum(prefStore.getString("PlantStationDetail_Using", "0"));
				stationInfo.setOutNetworkTerminalNum(prefStore.getString("PlantStationDetail_OutNetwork", "0"));
				if (listFragment!=null && listFragment.adapter!=null) listFragment.adapter.notifyDataSetChanged();
				// The list adapter is always notified, while the map redraws its markers only when
				// it is visible.
				if (mapFragment!=null && !mapFragment.isHidden()) {mapFragment.needsRefresh=true; mapFragment.refreshMarkers(true, false);}
				break;
			}
		}
		prefStore.remove("PlantStationDetail_Id").remove("PlantStationDetail_ColFlag")
				.remove("PlantStationDetail_State").remove("PlantStationDetail_Using")
				.remove("PlantStationDetail_Slow").remove("PlantStationDetail_Fast")
				.remove("PlantStationDetail_OutNetwork").commit();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// A tap on the backdrop closes the city panel when it is open, unless it is still
			// animating; with the city panel closed it dismisses the open tab and rolls back
			// unconfirmed choices.
			case R.id.popbg: {//点击遮罩
				if(loadingFlag) {
					if(!animating) {
						animating=true; searchIconView.setSelected(false); slideView(cityPopLayout, false, 250);
						if(dropdownPanel.getVisibility()==View.VISIBLE) fadeView(dropdownPanel, 1, 0);
						// 550 ms outlasts both the 250 ms slide and the 400 ms fade, so the flags
						// clear only after the panel has gone.
						uiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {loadingFlag=false; animating=false;}
						}, 550);
					}
				}
				else applyMenuSelection(true, true);
			}break;
			// Toggles the city panel; taps during its animation are ignored.
			case R.id.topbar_searchtxt: case R.id.searchtop_img0: {//展开或收起城市面板
				if(animating) return;

				if(loadingFlag) {
					animating=true; searchIconView.setSelected(false); slideView(cityPopLayout, false, 250);
					if(dropdownPanel.getVisibility()==View.VISIBLE) fadeView(dropdownPanel, 1, 0);
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {loadingFlag=false; animating=false;}
					}, 550);
				}
				else {
					// Any open tab is closed and rolled back before the city panel slides in over
					// the faded-in backdrop.
					applyMenuSelection(false, true);

					if(dropdownPanel.getVisibility()!=View.VISIBLE) fadeView(dropdownPanel, 0, 1);
					searchIconView.setSelected(true); loadingFlag=true;animating=true;
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {animating=false;}
					}, 550);
					slideView(cityPopLayout, true, 250);
				}
			}break;
			// Every panel is closed at once without animation, the new view is stored under
			// StationSearch_MapFlag and the fragments are swapped.
			case R.id.topbar_rightbtn: {//地图与列表切换
				cityPopLayout.clearAnimation(); cityPopLayout.setVisibility(View.GONE);
				loadingFlag=false;animating=false;
				searchIconView.setSelected(false);
				if(isAnyTabSelected()) applyMenuSelection(false, true);
				dropdownPanel.setVisibility(View.GONE);

				mapMode=!mapMode;
				new PrefStore(this).putBoolean("StationSearch_MapFlag", mapMode).commit();
				switchMapList();
			}break;
			case R.id.topbar_leftbtn:
				onBackPressed();break;
			// Re-centres on the device: a fix above 0.01 in either coordinate resets to nearby
			// mode, otherwise the user is asked to turn location on.
			case R.id.search_tag1Layout: {//以当前定位重新搜索附近
				if(loadingFlag && !animating) {
					animating=true; searchIconView.setSelected(false); slideView(cityPopLayout, false, 250);
					if(dropdownPanel.getVisibility()==View.VISIBLE) fadeView(dropdownPanel, 1, 0);
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {loadingFlag=false; animating=false;}
					}, 550);
				}

				AMapLocation amapLocation= LocationHelper.getCurrentLocation((Context) this);
				if(amapLocation.getLatitude()>0.01f || amapLocation.getLongitude()>0.01f) resetToNearby();
				else showLocationDialog();
			}break;
			case R.id.search_tag2Layout: {//选择城市
				if(loadingFlag && !animating) {
					animating=true; searchIconView.setSelected(false); slideView(cityPopLayout, false, 250);
					if(dropdownPanel.getVisibility()==View.VISIBLE) fadeView(dropdownPanel, 1, 0);
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {loadingFlag=false; animating=false;}
					}, 550);
				}
				// The city picker opens 300 ms later, after the city panel has started closing.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Bundle bundle=new Bundle();
						bundle.putBoolean("cityForResFlag", true);
						if(searchMode == MODE_BY_CITY) bundle.putSerializable("curSelCityInfo", currentCity);
						startNextActivityForResult(bundle, ChoiceCityActivity.class, 101);
					}
				}, 300);
			}break;
			// This case has no break, so after resetting the panels it falls through into the
			// keyword-screen case below.
			case R.id.topbar_searchbtn: {//复位面板后继续执行关键词搜索
				cityPopLayout.clearAnimation(); cityPopLayout.setVisibility(View.GONE);
				loadingFlag=false;animating=false;
				searchIconView.setSelected(false);
				applyMenuSelection(false, true);
			}
			case R.id.search_tag3Layout: {//根据关键词搜索
				if(loadingFlag && !animating) {
					animating=true; searchIconView.setSelected(false); slideView(cityPopLayout, false, 250);
					if(dropdownPanel.getVisibility()==View.VISIBLE) fadeView(dropdownPanel, 1, 0);
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {loadingFlag=false; animating=false;}
					}, 550);
				}
				Bundle bundle=new Bundle();
				// The keyword screen is seeded with the current keyword, else the destination name
				// unless it equals "%(~~)%", else an empty string.
				if(!TextUtils.isEmpty(keyWord)) bundle.putString("wordValue", keyWord);
				else if(!TextUtils.isEmpty(areaName) && !TextUtils.equals("%(~~)%", areaName)) bundle.putString("wordValue", areaName);
				else bundle.putString("wordValue", "");
				startNextActivityForResult(bundle, KeyWordSearchActivity.class, 102);
			}break;
			// A second tap on the open tab dismisses it. On opening, endAddress snapshots the
			// range to restore on cancel: the seek bar's value once distanceChosen is set, else
			// the saved value for the mode.
			case R.id.searchtop_bar1: {//距离
				if(arrowIcon1.isSelected()) {applyMenuSelection(true, true); return;}

				if(distanceChosen) endAddress=distanceSeekBar.getEndWay();
				else if(searchMode==MODE_NEARBY) endAddress=new PrefStore(this).getString("STATIONSEARCH_MODE0", "10km");
				else if(searchMode==MODE_BY_CITY) endAddress=new PrefStore(this).getString("STATIONSEARCH_MODE1", "10km");
				else if(searchMode==MODE_BY_POI) endAddress=new PrefStore(this).getString("STATIONSEARCH_MODE2", "10km");
				distanceChosen=true;
				selectTab(0);
			} break;
			case R.id.searchtop_bar3: {//排序
				if(arrowIcon2.isSelected()) {applyMenuSelection(true, true); return;}
				selectTab(2);
			} break;
			// The filter tab ignores taps while a logged-in user's saved conditions are still
			// loading, and drops taps closer than 500 ms apart.
			case R.id.searchtop_bar4: {//条件筛选
				if (AppState.userInfo!=null && !carLoadPending) return;
				if (!bar4Enabled) return; else bar4Enabled=false;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						bar4Enabled=true;
					}
				}, 500);

				if(arrowIcon3.isSelected()) {applyMenuSelection(true, true); return;}
				selectTab(3);
			}break;
		}
	}

	//以当前定位为基准重置搜索条件并重新搜索附近
	public void resetToNearby() {
		// Needs a location fix. The view resets mirror the nearby branch of applySearchParams, and
		// the distance panel's confirm row is shown again because initDistancePopup hides it in
		// city mode.
		AMapLocation amapLocation= LocationHelper.getCurrentLocation((Context) this);
		findViewById(R.id.search_tag1Layout).setVisibility(View.GONE);
		this.keyWord=""; this.areaName=""; searchButton.setText(""); searchMode=MODE_NEARBY; areaText.setText("附近");
		updateRangeText(); if(distanceText!=null) distanceText.setText("距离我");
		if(mapFragment!=null) mapFragment.clearLongPressMarker();
		refreshSortItems();
		cityHeaderView.setVisibility(View.VISIBLE);bottomView.setVisibility(View.GONE);filterView2.setVisibility(View.VISIBLE);
		filterView2.findViewById(R.id.seekbar_okbtn_sepline).setVisibility(View.VISIBLE);
		filterView2.findViewById(R.id.seekbar_okbtn).setVisibility(View.VISIBLE);
		this.latitude=amapLocation.getLatitude(); this.longitude=amapLocation.getLongitude();
		//定位城市与当前城市一致时直接请求；否则更换城市后重新加载
		if(currentCity!=null && LocationHelper.currentCity!=null && TextUtils.equals(currentCity.getCityCode(), LocationHelper.currentCity.getCityCode())) {
			// The conditions stay valid for the same city, so only a page-1 search runs, showing
			// the loading view only in list mode; otherwise the search follows from callJsonBack
			// once the new conditions arrive.
			this.needRefresh=true; StationSearchActivity.this.searchStations(false, !mapMode, false, 50);
		}
		else {currentCity=LocationHelper.currentCity; cityChanged=true; loadStationConditions();}
	}

	private void switchMapList() {
		if(mapMode) {
			getSupportFragmentManager().beginTransaction().show(mapFragment).hide(listFragment).commitAllowingStateLoss();
			((Button) findViewById(R.id.topbar_rightbtn)).setText("列表");
			findViewById(R.id.searchtop_bar3_line).setVisibility(View.GONE);
			findViewById(R.id.searchtop_bar3).setVisibility(View.GONE);//地图模式下不显示排序
		}
		else {
			// On the first switch to the list after the first station reply, the seconds since
			// that reply are reported in buckets (7 s falls in the "10s内" bucket) and
			// carTypeLoadTime becomes -2 so this is reported once. Every other switch reports the
			// fixed "5s内"/"yes" values.
			if(carTypeLoadTime!=-1 && carTypeLoadTime!=-2) {
				int timeing=(int)((System.currentTimeMillis()-carTypeLoadTime)/1000);carTypeLoadTime=-2;
				HashMap<String, String> params=new HashMap<String, String>();
				params.put("timeDifferenceForClickMap", timeing<=5?"5s内":timeing<=10?"10s内":timeing<=20?"20s内":"20s以后");
				params.put("isDirectlyClickMap", "no");
				EventTracker.trackEventWithParams(this, getString(R.string.id_stationSets_clickMap), params);
			} else {
				HashMap<String, String> params=new HashMap<String, String>();
				params.put("timeDifferenceForClickMap", "5s内");
				params.put("isDirectlyClickMap", "yes");
				EventTracker.trackEventWithParams(this, getString(R.string.id_stationSets_clickMap), params);
			}

			getSupportFragmentManager().beginTransaction().hide(mapFragment).show(listFragment).commitAllowingStateLoss();
			((Button) findViewById(R.id.topbar_rightbtn)).setText("地图");
			findViewById(R.id.searchtop_bar3_line).setVisibility(View.VISIBLE);
			findViewById(R.id.searchtop_bar3).setVisibility(View.VISIBLE);
		}
	}

	//根据myCarList重建车型筛选项
	public void syncCarFilters() {
		// Rebuilds carTypeHelper's items from AppState.myCarList in two passes: the current ticks
		// are first copied back to the cars by car type code, then the list is cleared and one
		// item per distinct car type is added, followed by a placeholder or the temporary car
		// type.
		boolean flag; int i, j;
		List<ScreeningMode2> carFilters=carTypeHelper.getFilterItem();
		//将筛选项的选定状态保存到myCarList中
		if(AppState.myCarList!=null) for (i = 0; i < AppState.myCarList.size(); i++) for (j = 0; j < carFilters.size(); j++) if(TextUtils.equals(AppState.myCarList.get(i).getCarType(), carFilters.get(j).getItemCode())) {
			AppState.myCarList.get(i).setSearchSelected(carFilters.get(j).isSelectedFlag());
			break;
		}

		carFilters.clear();
		if(AppState.myCarList!=null){
			String carTypeCode="";
			for (i = 0; i < AppState.myCarList.size(); i++) {
				// flag marks a car type already added, so two cars of the same type produce a
				// single item.
				for (j = 0, flag=false; j < carFilters.size(); j++) if(TextUtils.equals(AppState.myCarList.get(i).getCarType(), carFilters.get(j).getItemCode())) {flag=true; break;}
				// Types whose power data has not been fetched (isCarPowAsFlag false) are gathered
				// into a comma list, e.g. "A,B", and requested together with code 58.
				MyCarListModel myCarModel = AppState.myCarList.get(i);
				//收集需要查询的车型码
				if(!myCarModel.isCarPowAsFlag())
				{
					if(TextUtils.isEmpty(carTypeCode)) carTypeCode = carTypeCode + myCarModel.getCarType();
					else carTypeCode = carTypeCode + "," + myCarModel.getCarType();
				}
				if(flag) continue;//避免重复添加
				carFilters.add(new ScreeningMode2(myCarModel.getCarType(), myCarModel.getBrandName()+myCarModel.getCarTypeName(), myCarModel.isSearchSelected()));
			}
			if(!TextUtils.isEmpty(carTypeCode))
				loadCarInfo(carTypeCode, 58);
		}
		// With no cars the group holds one placeholder: code "%%" for logged-out users and "**"
		// for a logged-in user without cars. updateTagFilter never ticks these codes or "~~".
		if(carFilters.size() <= 0) if(AppState.userInfo==null) carFilters.add(new ScreeningMode2("%%", "登录查看我的爱车", false)); else carFilters.add(new ScreeningMode2("**", "点我绑定爱车", false));
		// The last item is either the "~~" placeholder or the temporary car type, which is marked
		// with setExtraHelperFlag so saving and syncing can tell it from the user's own cars.
		if(selectedCarType==null) carFilters.add(new ScreeningMode2("~~", "临时指定车型", false));
		else {carFilters.add(new ScreeningMode2(selectedCarType.getTypeId(), "临时车型:"+selectedCarType.getTitle()+selectedCarType.getTypeName(), selectedCarType.isSearchSelected())); carFilters.get(carFilters.size()-1).setExtraHelperFlag(true);}
		carTypeHelper.setFilterItem(carFilters);
		if (carTypeHelper.getSearch4ItemAdapter()!=null) carTypeHelper.getSearch4ItemAdapter().notifyDataSetChanged();
	}

	public void saveFilterSelection() {//将carTypeHelper已选定的数据更新到myCarList或selectedCarType中
		if(carTypeHelper!=null && carTypeHelper.getFilterItem()!=null) for(int i=0; i<carTypeHelper.getFilterItem().size(); i++) {
			ScreeningMode2 screeningMode2=carTypeHelper.getFilterItem().get(i);
			// The extra-flagged item exists only when selectedCarType was non-null in
			// syncCarFilters, which lets this line use it without a check.
			if (screeningMode2.isExtraHelperFlag()) selectedCarType.setSearchSelected(screeningMode2.isSelectedFlag());
			else if(AppState.myCarList!=null) for(int j=0; j<AppState.myCarList.size(); j++) if(TextUtils.equals(screeningMode2.getItemCode(), AppState.myCarList.get(j).getCarType()))
				AppState.myCarList.get(j).setSearchSelected(screeningMode2.isSelectedFlag());
		}
	}

	public void applyFilterSelection(boolean clearFlag) {//将myCarList或selectedCarType已选定的数据同步到filterHelperP和auxiliaryHelper
		// Both groups exist only after handleSearchConResult found powerAuxiliary and voltage.
		// Each item is first cleared when clearFlag is set, then ticked if any selected car, or
		// the selected temporary car type, has the same code in its power data; without clearFlag
		// ticks are only added.
		if(auxiliaryHelper!=null && filterHelperP!=null) {
			for (int i = 0; i < auxiliaryHelper.getFilterItem().size(); i++) {
				ScreeningMode2 screeningMode2 = auxiliaryHelper.getFilterItem().get(i);
				if (clearFlag) screeningMode2.setSelectedFlag(false);
				if (AppState.myCarList != null) for (int j = 0; j < AppState.myCarList.size(); j++) {
					if (AppState.myCarList.get(j).isSearchSelected() && AppState.myCarList.get(j).getCarPowerAsset() != null && TextUtils.equals(AppState.myCarList.get(j).getCarPowerAsset().getPowerAuxiliaryCode(), screeningMode2.getItemCode())) {
						screeningMode2.setSelectedFlag(true);
						break;
					}
				}
				if (selectedCarType != null && selectedCarType.getCarPowerAsset() != null && selectedCarType.isSearchSelected()) {
					if (TextUtils.equals(selectedCarType.getCarPowerAsset().getPowerAuxiliaryCode(), screeningMode2.getItemCode()))
						screeningMode2.setSelectedFlag(true);
				}
			}

			//电压等级
			for (int i = 0; i < filterHelperP.getFilterItem().size(); i++) {
				ScreeningMode2 screeningMode2 = filterHelperP.getFilterItem().get(i);
				if (clearFlag) screeningMode2.setSelectedFlag(false);
				if (AppState.myCarList != null) for (int j = 0; j < AppState.myCarList.size(); j++) {
					if (AppState.myCarList.get(j).isSearchSelected() && AppState.myCarList.get(j).getCarPowerAsset() != null && TextUtils.equals(AppState.myCarList.get(j).getCarPowerAsset().getVoltageCode(), screeningMode2.getItemCode())) {
						screeningMode2.setSelectedFlag(true);
						break;
					}
				}
				if (selectedCarType != null && selectedCarType.getCarPowerAsset() != null && selectedCarType.isSearchSelected()) {
					if (selectedCarType.getCarPowerAsset() != null)
						if (TextUtils.equals(selectedCarType.getCarPowerAsset().getVoltageCode(), screeningMode2.getItemCode()))
							screeningMode2.setSelectedFlag(true);
				}
			}
			try {
				if (auxiliaryHelper.getSearch4ItemAdapter() != null)
					auxiliaryHelper.getSearch4ItemAdapter().notifyDataSetChanged();
				if (filterHelperP.getSearch4ItemAdapter() != null)
					filterHelperP.getSearch4ItemAdapter().notifyDataSetChanged();
			} catch (Throwable e){}
		}
	}

    /**
     * Recomputes which charge-type filter items are selected. When clearFirst is true every item is cleared
     * first, so the result reflects only the current cars; when false, earlier selections are kept
     * and matches are only added.
     */
    public void refreshFilterSelection(boolean clearFirst) {
        if (chargeTypeFilter != null) {
            ScreeningMode2 item;
            for (int i = 0; i < chargeTypeFilter.getFilterItem().size(); i++) {
                 item = chargeTypeFilter.getFilterItem().get(i);
                if (clearFirst) {
                    item.setSelectedFlag(false);
                }
                boolean have = false;
                if (AppState.myCarList != null) {
                    // The labelled break stops at the first selected car with a matching charge
                    // type; only when no car matches is the temporary car type checked.
                    next:
                    for (MyCarListModel car : AppState.myCarList) {
                        if (!car.isSearchSelected()) {
                            continue;
                        }

                        if (car.getCarPowerAsset() != null) {
                            for (MyCarChargeType charge : car.getCarPowerAsset().getChargeType()) {
                                if (TextUtils.equals(charge.getChargeTypeCode(), item.getItemCode())) {
                                    item.setSelectedFlag(true);
                                    have = true;
                                    break next;
                                }

                            }
                        }
                    }

                }
                if (!have) {

                    if (selectedCarType != null && selectedCarType.getCarPowerAsset() != null && selectedCarType.isSearchSelected()) {
                        for (MyCarChargeType spxx : selectedCarType.getCarPowerAsset().getChargeType()) {
                            if (TextUtils.equals(spxx.getChargeTypeCode(), item.getItemCode())) {
                                item.setSelectedFlag(true);
                                break;

                            }

                        }
                    }
                }
            }
            try {
                if (chargeTypeFilter.getSearch4ItemAdapter() != null) {
                    chargeTypeFilter.getSearch4ItemAdapter().notifyDataSetChanged();
                }
                // Any error from the adapter or the filter view refresh is swallowed.
                searchConView.updateFilters();
            } catch (Throwable th) {

            }
        }

    }

    /**
     * Does nothing unless a user is logged in with a non-empty user ID, because the request is
     * keyed on that ID. The result is delivered under actionCode.
     */
    public void loadCarCertification(int actionCode) {
        if (!(AppState.userInfo == null || TextUtils.isEmpty(AppState.userInfo.getUserID()))) {
            WebHelper webHelper = new WebHelper();
            setAnimLoadingFlag(false);
            setAnimProsgressFlag(false);
            webHelper.setServiceIp(UrlConfig.atmsApiUrl);
            // The user id goes into the query string wrapped in single quotes, and the request
            // carries no body parameters.
            webHelper.setModule("api/invoke?SID=ATMSSG-GetCarCertificationInfoByUserID&operatorID=&userID='" + AppState.userInfo.getUserID() + "'");
            webHelper.setMethod(WebHelper.WebMethod.POST);
            webHelper.setNeedSIDFlag(1);
            List params = new ArrayList();
            connWebService(new WebListAsset(this, params, webHelper, actionCode));
        }
    }

    /**
     * Requests power data for one or more car type ids (a comma list as built by syncCarFilters).
     * Code 58, for the user's cars, is debounced so a repeat within 1 s is dropped; code 59, for
     * the temporary car type, always goes through.
     */
    public void loadCarInfo(String carTypeId, int actionCode) {
        if (actionCode != 58 || !this.carTypeBusy) {
            if (actionCode == 58) {
                carTypeBusy = true;
                uiHandler.postDelayed(new Runnable() {
                    public void run() {


                        carTypeBusy = false;
                    }
                }, 1000);
            }
            setAnimLoadingFlag(false);
            setAnimProsgressFlag(false);
            WebHelper webHelper = new WebHelper();
            webHelper.setServiceIp(UrlConfig.basesgUrl);
            webHelper.setModule("api/invoke?SID=BaseApi-GetCarInfoForcarTypeID");
            webHelper.setMethod(WebHelper.WebMethod.POST);
            webHelper.setNeedSIDFlag(2);
            List<WebParam> params = new ArrayList();
            params.add(new WebParam("carTypeID", carTypeId));
            connWebService(new WebListAsset(this, params, webHelper, actionCode));
        }
    }

    /**
     * Requests the filter conditions for currentCity, with an empty code when there is none, plus
     * the stored STATIONSEARCH_TIMPSTAMP; the reply is handled as code 0 in callJsonBack.
     */
    public void loadStationConditions() {
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-App0304_GetStationConditions");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        List params = new ArrayList();
        String timestamp = new PrefStore(this).getString("STATIONSEARCH_TIMPSTAMP", "");
        HashMap paramMap = new HashMap();
        if (currentCity != null) {
            paramMap.put("cityCode", currentCity.getCityCode());
        } else {
            paramMap.put("cityCode", "");
        }
        paramMap.put("timestamp", timestamp);
        JSONObject paramJson = new JSONObject();
        paramJson.putAll(paramMap);
        params.add(new WebParam("param", paramJson.toJSONString()));
        connWebService(webHelper, params, 0);
    }
    /**
     * Uses its own stored timestamp, separate from the one for station conditions. The result
     * arrives under actionCode, which callJsonBack handles as RELOAD_CAR_TYPE.
     */
    public void loadUserStationConditions(int actionCode) {
       WebHelper webHelper = new WebHelper();
       webHelper.setServiceIp(UrlConfig.basesgUrl);
       webHelper.setModule("api/invoke?SID=BaseApi-App0304_GetUserStationConditions");
       webHelper.setMethod(WebHelper.WebMethod.POST);
       webHelper.setNeedSIDFlag(1);
       List params = new ArrayList();
       String timestamp = new PrefStore(this).getString("USESTATIONCON_TIMPSTAMP", "");
       JSONObject paramJson = new JSONObject();
       paramJson.put("timestamp", timestamp);
       params.add(new WebParam("param", paramJson.toJSONString()));
       connWebService(webHelper, params, actionCode);
    }

     /**
      * Saves the current selections as the user's default conditions with code 8: the user's own
      * car types (the temporary car type is left out), every group except "power", and the station
      * owner group, each only when at least one item is ticked. The same list is kept in
      * storeFilter so handleSaveFilterResult can cache it once the server accepts it.
      */
     public void saveStationConditions() {
        if (this.searchConInfo != null) {
            WebHelper webHelper = new WebHelper();
            webHelper.setServiceIp(UrlConfig.basesgUrl);
            webHelper.setModule("api/invoke?SID=BaseApi-SetStationConditions");
            webHelper.setMethod(WebHelper.WebMethod.POST);
            webHelper.setNeedSIDFlag(1);
            // anySelected marks whether any car type was picked; a group with no selected items is left out
            // of the request completely.
            boolean anySelected = false;
            int i;
            StoreFilterHelper storeFilterHelper = new StoreFilterHelper();
            storeFilterHelper.setFilterProject("");
            if (this.carTypeHelper != null) {
                ConFilterHelper confl = new ConFilterHelper();
                confl.setFilterTypeName("carTypeIDs");
                for (i = 0; i < this.carTypeHelper.getFilterItem().size(); i++) {
                    if (!this.carTypeHelper.getFilterItem().get(i).isExtraHelperFlag() && this.carTypeHelper.getFilterItem().get(i).isSelectedFlag()) {
                        confl.getFilterItem().add(this.carTypeHelper.getFilterItem().get(i).getItemCode());
                        anySelected = true;
                    }
                }
                if (anySelected) {
                    storeFilterHelper.getFilterData().add(confl);
                }
            }

            for (int i2 = 0; i2 < this.searchConInfo.getFilter().size(); i2++) {
                SearchConInfoHelper searchConInfoHelper = this.searchConInfo.getFilter().get(i2);
                // "power" is left out because the power range is taken from searchConView's min
                // and max values rather than from ticked items.
                if (!TextUtils.equals(searchConInfoHelper.getFilterTypeName(), "power")) {
                    ConFilterHelper conFilterHelper = new ConFilterHelper();
                    conFilterHelper.setFilterTypeName(searchConInfoHelper.getFilterTypeName());
                    boolean groupSelected = false;
                    for (i = 0; i < searchConInfoHelper.getFilterItem().size(); i++) {
                        if (searchConInfoHelper.getFilterItem().get(i).isSelectedFlag()) {
                            conFilterHelper.getFilterItem().add(searchConInfoHelper.getFilterItem().get(i).getItemCode());
                            groupSelected = true;
                        }
                    }
                    if (groupSelected) {
                        storeFilterHelper.getFilterData().add(conFilterHelper);
                    }
                }
            }
            if (this.searchConInfo.stationOwnerHelper != null) {
                ConFilterHelper conFilterHelper2 = new ConFilterHelper();
                // anySelected is reused for the station owner group, so it must be reset before this loop.
                anySelected = false;
                for (int i6 = 0; i6 < this.searchConInfo.stationOwnerHelper.getFilterItem().size(); i6++) {
                    conFilterHelper2.setFilterTypeName(this.searchConInfo.stationOwnerHelper.getFilterTypeName());
                    if (this.searchConInfo.stationOwnerHelper.getFilterItem().get(i6).isSelectedFlag()) {
                        conFilterHelper2.getFilterItem().add(this.searchConInfo.stationOwnerHelper.getFilterItem().get(i6).getItemCode());
                        anySelected = true;
                    }
                }
                if (anySelected) {
                    storeFilterHelper.getFilterData().add(conFilterHelper2);
                }
            }
            List params = new ArrayList();
            this.storeFilter =new StoreFilterHelper2();
            this.storeFilter.setFilter(storeFilterHelper.getFilterData());
            params.add(new WebParam("param", JSONObject.toJSONString(storeFilterHelper)));
            connWebService(webHelper, params, 8);
        }
    }

    /**
     * silent: stay silent (no loading view is forced on). showLoading: final loading-animation flag. unusedFlag is not
     * read here. pageSize: page size.
     */
    public void searchStations(boolean silent, boolean showLoading, boolean unusedFlag, int pageSize) {
       // Proceeds when online or before any conditions have loaded; otherwise shows a network
       // toast and ends the list's loading state.
       if (TeldUtils.isNetworkConnected(this) || this.searchConInfo == null) {
            if (this.mapMode && this.mapFragment != null && this.mapFragment.bottomLayout != null && this.mapFragment.bottomLayout.getVisibility() == 0) {
                setAnimLoadingFlag(false);
            } else if (!silent) {
                setAnimLoadingFlag(true);
                setAnimProsgressFlag(true);
            }
            // This call overrides the loading flag set by the branches above, so showLoading decides the
            // final state.
            setAnimLoadingFlag(showLoading);
            WebHelper webHelper = new WebHelper();
            webHelper.setServiceIp(UrlConfig.basesgUrl);
            webHelper.setModule("api/invoke?SID=BaseApi-App0304_SearchStation");
            webHelper.setMethod(WebHelper.WebMethod.POST);
            webHelper.setNeedSIDFlag(2);
            HashMap paramMap = new HashMap();
            // A pending refresh or a missing result means page 1; otherwise the page after the
            // stored one, e.g. currentPage 2 sends pageNum "3". needRefresh is forced true on a
            // first load so the reply replaces rather than appends.
            if (this.stationInfoHelper == null || this.needRefresh) {
                this.needRefresh = true;
                paramMap.put("pageNum", "1");
            } else {
                paramMap.put("pageNum", "" + (this.stationInfoHelper.getCurrentPage() + 1));
            }
            paramMap.put("itemNumPerPage", "" + pageSize);
            paramMap.put("cityCode", "");
            // Location filter pair from getSearchParams, e.g. {"1", "20"} for a 20 km radius or
            // {"2", "11,12"} for two selected first-list codes.
            String[] searchParams = getSearchParams();
            if (!TextUtils.isEmpty(searchParams[0])) {
                paramMap.put("locationFilterType", searchParams[0]);
                paramMap.put("locationFilterValue", searchParams[1]);
            }
            paramMap.put("lng", "" + this.longitude);
            paramMap.put("lat", "" + this.latitude);
            // Map mode always sorts by the first entry, and the sort tab's label and highlight are
            // reset to match.
            if (this.mapMode && !TextUtils.equals("1", this.sortType)) {
                this.sortType = "1";
                if (this.sortAdapter != null) {
                    this.sortText.setText(this.sortItems[0]);
                    this.sortAdapter.selectedIndex = 0;
                    this.sortAdapter.notifyDataSetChanged();
                }
            }
            paramMap.put("sortType", this.sortType);
            fillFilterParams(paramMap);
            paramMap.put("coordinateType", "gaode");
            paramMap.put("keyword", this.keyWord);
            if (this.searchConView != null) {
                // The power range sent with this search becomes searchConView's default range.
                this.searchConView.defaultMinPower = this.searchConView.minPower;
                this.searchConView.defaultMaxPower = this.searchConView.maxPower;
            }

            // Selected activity ids are sent as one comma list, e.g. ids 7 and 9 become "7,9";
            // nothing is sent when none is selected.
            if (this.searchConInfo != null && this.searchConInfo.getActivityFilter() != null) {
                String activityIds = "";
                for (int i2 = 0; i2 < this.searchConInfo.getActivityFilter().size(); i2++) {
                    if (this.searchConInfo.getActivityFilter().get(i2).isSelectedFlag()) {
                        activityIds = TextUtils.isEmpty(activityIds) ? this.searchConInfo.getActivityFilter().get(i2).getActivityId() : activityIds + "," + this.searchConInfo.getActivityFilter().get(i2).getActivityId();
                    }
                }
                if (!TextUtils.isEmpty(activityIds)) {
                    paramMap.put("activityId", activityIds);
                }
            }
            // Home tags flagged as other, meaning their type matches no filter group (see
            // handleSearchConResult), are sent as their own parameter: type name to item code.
            if (!(this.searchConInfo == null || this.searchConInfo.getHomeFilter() == null)) {
                for (int i3 = 0; i3 < this.searchConInfo.getHomeFilter().size(); i3++) {
                    if (this.searchConInfo.getHomeFilter().get(i3).isOtherFlag() && this.searchConInfo.getHomeFilter().get(i3).isSelectedFlag()) {
                        paramMap.put(this.searchConInfo.getHomeFilter().get(i3).getFilterTypeName(), this.searchConInfo.getHomeFilter().get(i3).getFilterItemCode());
                    }
                }
            }
            JSONObject paramJson = new JSONObject();
            paramJson.putAll(paramMap);
            List params = new ArrayList();
            params.add(new WebParam("param", paramJson.toJSONString()));
            connWebService(webHelper, params, 1);
        } else {
           TeldUtils.showToast(this, "网络在开小差，检查后再试吧", 0);
            if (this.listFragment != null) {
                this.listFragment.finishLoading(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // 城市选择返回
                if(data != null){
                    Bundle bundle = data.getExtras();
                    CityInfo curCity = (CityInfo)bundle.getSerializable("curSelCityInfo");
                    // A city came back from the picker. Picking the city already searched in city
                    // mode only moves the centre; otherwise the views switch to city mode, and
                    // either a page-1 search runs (same city, coming from another mode) or
                    // conditions are reloaded for the new city.
                    if (curCity != null) {
                        latitude = curCity.getCityLatD();
                        longitude = curCity.getCityLngD();
                        if (currentCity != null && searchMode == MODE_BY_CITY && TextUtils.equals(curCity.getCityCode(), currentCity.getCityCode())) {
                            return;
                        }

                        try
                        {
                            if (mapFragment!=null)
                            {
                                mapFragment.longPressLatLng = new LatLng(latitude, longitude);
                                mapFragment.selectedTitle="市中心";
                            }
                        }catch(Throwable t)
                        {

                        }
                        areaText.setText(curCity.getCityName());
                        cityPanel.setVisibility(View.VISIBLE);
                        endMarker.setVisibility(View.GONE);
                        hotShopPoint.setVisibility(View.GONE);

                        View ll_hot_shop =  cityHeaderView.findViewById(R.id.postion_hot_shop);
                        View ll_admi_region =  cityHeaderView.findViewById(R.id.postion_administrative_region);
                        ll_hot_shop.setEnabled(false);
                        ll_admi_region.setEnabled(true);
                        ll_admi_region.setBackgroundColor(getResources().getColor(R.color.pop_bgcolor_deep));
                        ll_hot_shop.setBackgroundColor(getResources().getColor( R.color.pop_bgcolor_light));
                        keyWord = "";
                        areaName = "";
                        searchButton.setText("");
                        searchMode = MODE_BY_CITY;

                        refreshSortItems();
                        findViewById(R.id.search_tag1Layout).setVisibility(View.VISIBLE);
                        updateRangeText();
                        String range = new PrefStore(this).getString("STATIONSEARCH_MODE1", "10km");
                        rangeText.setText("距市中心" + range);
                        distanceText.setText("距离" + curCity.getCityName() + "市中心");
                        bottomView.setVisibility(View.VISIBLE);
                        if(currentCity != null && TextUtils.equals(curCity.getCityCode(), currentCity.getCityCode())){

                            // Same city reached from another mode: the conditions still hold, so
                            // only the search is re-run, 30 ms later.
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {


                                    needRefresh = true;
                                    searchStations(false,true,false,50);

                                }
                            },30);
                        }else{
                            // New city: the distance panel adapter is cleared and conditions
                            // reloaded with cityChanged set, which leads to a search once they
                            // arrive.
                            stationAdapter.clearAll();
                            currentCity = curCity;
                            cityChanged = true;
                            loadStationConditions();
                        }

                    }
                }
                break;
            case 102:
                if(data != null){
                   // The keyword screen's result goes through the same handling as a new search
                   // intent.
                   handleIntent(data);
                }
                break;
            case 110:
                if(data!=null)
                {
                    // A picked car type starts unselected, its power data is requested with code
                    // 59, it is stored under STATION_TEMPCAR and the car group is rebuilt to show
                    // it.
                    CarTypeModel cart=(CarTypeModel) data.getSerializableExtra("carTypeModel");
                    if(cart!=null)
                    {
                        selectedCarType=(CarTypeModel) data.getSerializableExtra("carTypeModel");
                        selectedCarType.setSearchSelected(false);
                        // 加载车型搜索条件
                        loadCarInfo(selectedCarType.getTypeId(), 59);
                        new PrefStore(StationSearchActivity.this).putString("STATION_TEMPCAR",JSONObject.toJSONString(selectedCarType)).commit();
                        syncCarFilters();
                    }
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open tab with rollback; only with no tab open does it leave the
        // screen.
        if (isAnyTabSelected()) {
            applyMenuSelection(true,true);
        } else {
            try
            {
                // Leaving drops the stored top-condition position and sets navigation mode 1;
                // after 20 ms the markers and the map view are released before finish, each step
                // guarded so a failure does not block the exit.
                PrefStore store = new PrefStore(this);
                store.remove("StationSearch_TopConLocPostion");
                store.commit();
            }catch (Throwable ex)
            {

            }
            AppState.navigationMode = 1;
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try
                    {
                        TeldAppUtils.clearMarkers(mapFragment.markers);
                    }catch (Throwable ex)
                    {

                    }
                    try
                    {
                        mapFragment.mapView.destroyDrawingCache();
                        mapFragment.aMap.setMyLocationEnabled(false);
                        mapFragment.mapView = null;
                    }catch (Throwable ex1)
                    {

                    }

                    finish();
                    overridePendingTransition(R.anim.enter_lefttoright,R.anim.exit_lefttoright);
                }
            },20);
        }

    }


    @Override
    public void requestJsonOnError(int actionCode, WebListAsset webListAsset) {
        super.requestJsonOnError(actionCode, webListAsset);
        if(listFragment!=null) {
            listFragment.finishLoading(true);
        }else
        {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if(listFragment!=null) {
                        listFragment.finishLoading(true);
                    }
                }
            },250);
        }
        // 初次加载失败
        if ((actionCode==1||actionCode==11)&&stationInfoHelper==null)
        {
            handleMissingStations();
        }
        if (actionCode == 54) {
            AppState.navigationMode = 2;
            teldBaseLayout.hideLoading();
        }
    }

    @Override
    public void requestJsonOnSucceed(String result, int actionCode) {
        // The one-tap search shows a full-screen loading text that only its own reply or error
        // hides.
        if (actionCode == 54) {
            teldBaseLayout.hideLoading();
        }
        if(listFragment!=null) {
            listFragment.finishLoading(false);
        }
        callJsonBack(result, actionCode);
    }

    @Override
    public void callJsonBack(String result, int actionCode) {
        switch (actionCode) {
            // Server conditions arrived. For a logged-in user whose saved conditions are still
            // pending, the rebuild is left to the RELOAD_CAR_TYPE reply, which mapReady now
            // allows. Otherwise the top tags are built at once and, 300 ms later, saved conditions
            // are applied, filter lists rebuilt and, if the city changed, a page-1 search starts
            // 30 ms after that.
            case 0: {
                handleSearchConResult(result);
                mapReady = true;
                if (AppState.userInfo != null && !carLoadPending) {
                    break;
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        buildFilterTags();
                    }
                });
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restoreUserFilters();
                        refreshFilterList();
                        userSearchCon = null;
                        if (cityChanged) {
                            cityChanged = false;

                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    needRefresh = true;
                                    boolean flag = true;
                                    // The loading view is suppressed in map mode while the map's
                                    // bottom layout is visible; otherwise it is shown.
                                    if (!mapMode || mapFragment == null || mapFragment.bottomLayout == null || mapFragment.bottomLayout.getVisibility() != View.VISIBLE) {
                                        flag = false;
                                    }
                                    searchStations(false, !flag, false,50);
                                }
                            },30);
                        }
                    }
                },300);
                break;
            }
            case 1: {
                // The time of the first station reply is kept for the report made in
                // switchMapList.
                if (this.carTypeLoadTime == -1) {
                    this.carTypeLoadTime = System.currentTimeMillis();
                }
                // Parsing runs off the UI thread; handleStationListResult must post any view updates back
                // itself.
                new Thread() {
                    @Override
                    public void run() {
                        handleStationListResult(result);
                    }
                }.start();
                break;
            }
             case 8: {
                handleSaveFilterResult(result);
                break;
            }
            // Saved conditions arrived: the reply is cached, an empty result falls back to
            // stationType "2", and the filters are rebuilt only when the server conditions are
            // already in (mapReady); otherwise case 0 does it.
            case RELOAD_CAR_TYPE: {
                 handleUserSearchConResult(result,true);
                if (userSearchCon == null || userSearchCon.getFilter() == null ||userSearchCon.getFilter().size()<=0) {
                    userSearchCon = new StoreFilterHelper2();
                    ConFilterHelper stu=new ConFilterHelper("stationType", "公共站");
                    stu.getFilterItem().add("2");
                    userSearchCon.getFilter().add(stu);
                }
                carLoadPending = true;
                if (mapReady) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            buildFilterTags();
                        }
                    });
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            restoreUserFilters();
                            refreshFilterList();
                            userSearchCon = null;
                            if (cityChanged) {
                                cityChanged = false;

                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        needRefresh = true;
                                        // Unlike case 0, this search never shows the loading view.
                                        searchStations(false, false, false,50);
                                    }
                                },30);
                            }
                        }
                    },300);
                }
                break;
            }
            case 58:
            case 59: {
                handleCarPowerAssetResult(result, actionCode);
                break;

            }
            case 54: {
                handleStationResult(result);
                break;
            }
            // 56 comes from onResume and fails silently; 55 comes from a tag tap and shows the car
            // authentication prompt on failure.
            case 55:
            case 56: {
                handleCarListResult(result,actionCode);
                break;
            }
            case 309:
                parseNavigationConditions(result,true);
                break;
        }
    }

    /**
     * Replaces AppState.myCarList: on success with the returned cars or an empty list, on failure
     * with null. A "403" error code sets carAuthForbidden so later prompts open the authentication
     * screen directly. The car group is rebuilt in every case except a failed code-56 request.
     */
    public void handleCarListResult(String json, int requestCode) {
        BaseBean bean = TeldAppUtils.parseBean(json);
        AppState.myCarList = null;
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            List<MyCarListModel> list = JSONObject.parseArray(bean.getData(), MyCarListModel.class);
            if (list != null && list.size() > 0) {
                AppState.myCarList = list;
            } else {
                AppState.myCarList = new ArrayList<>();
            }
        } else {
            if ("403".equals(bean.getErrcode())) {
                carAuthForbidden = true;
            }
            if (requestCode == 56) {
                return;
            }
            showCarAuthDialog();
        }
        syncCarFilters();
    }

    /**
     * Code 58 first marks every car as having its power data fetched, even when the reply fails,
     * so syncCarFilters does not request it again; matching entries are then attached to cars by
     * car type, so AppState.myCarList must be non-null. Code 59 attaches the first entry to the
     * temporary car type, re-derives the auxiliary, voltage and charge-type ticks from scratch and
     * stores the car type.
     */
    public void handleCarPowerAssetResult(String json, int requestCode) {
        if (requestCode == 58) {
            for (int i = 0; i < AppState.myCarList.size(); i++) {
                AppState.myCarList.get(i).setCarPowAsFlag(true);
            }
        }
        PrefStore prefs = new PrefStore(this);
        BaseBean bean = TeldAppUtils.parseBean(json);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            List<CarPowerAsset> list = JSONObject.parseArray(bean.getData(), CarPowerAsset.class);
            if (list != null && list.size() > 0) {
                if (requestCode == 58) {
                    // 把功率信息分配给车型相同的车辆
                    for (int i = 0; i < list.size(); i++) {
                        for (int j = 0; j < AppState.myCarList.size(); j++) {
                            if (TextUtils.equals(AppState.myCarList.get(j).getCarType(),
                                    list.get(i).getCarTypeID())) {
                                AppState.myCarList.get(j).setCarPowerAsset(list.get(i));
                                syncCarFilters();
                            }
                        }
                    }
                } else {
                    if (list != null && list.size() > 0) {
                        selectedCarType.setCarPowerAsset(list.get(0));
                        applyFilterSelection(true);
                        refreshFilterSelection(true);
                    }
                    prefs.putString("STATION_TEMPCAR", JSONObject.toJSONString(selectedCarType)).commit();
                }
            }
        }
    }

    /**
     * After a 403 it opens the authentication screen directly; otherwise a confirm dialog asks
     * first and its confirm opens that screen with fromMain set.
     */
    public void showCarAuthDialog() {
        if (carAuthForbidden) {
            startNextActivity(null, MyCarAuthenticateActivity.class);
        } else {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setDescription("");
            dialog.setButtonTexts("", null);
            dialog.setListener(new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    Bundle bundle = new Bundle();
                    bundle.putString("fromMain", "fromMain");
                    StationSearchActivity.this.startNextActivity(bundle, MyCarAuthenticateActivity.class);
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * On success the saved conditions are cached under USESTATIONCON_CON2 in the same state/data
     * shape as the server reply, which onCreate reads on the next visit; the temporary car's
     * selected flag and the power range are stored alongside. On failure the server message is
     * shown.
     */
    private void handleSaveFilterResult(String json) {
        BaseBean bean = TeldAppUtils.parseBean(json);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            PrefStore prefs = new PrefStore(this);
            if (selectedCarType != null) {
                prefs.putBoolean("USESTATIONCON_TEMPLOVECAR", selectedCarType.isSearchSelected());
            }
            prefs.putString("MIN_POWER_VALUE", searchConView.minPower).putString("MAX_POWER_VALUE", searchConView.maxPower);
            JSONObject storeReply = new JSONObject();
            storeReply.put("state", "1");
            storeReply.put("data", TeldAppUtils.toJsonString(storeFilter));
            prefs.putString("USESTATIONCON_CON2", storeReply.toJSONString()).commit();
            searchConView.updateFilters();
            teldBaseLayout.hideLoading();
        } else {
            TeldUtils.showToast(this, bean.getErrmsg(), 0, com.zenvonex.teld.app.R.drawable.toast_fail);
        }
    }

    public void handleSearchConResult(String json) {
        BaseBean bean = TeldAppUtils.parseBean(json);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            SearchConInfo info = JSONObject.parseObject(bean.getData(), SearchConInfo.class);
            // Ticks from the previous conditions are copied into the new ones before searchConInfo
            // is replaced, so reloading keeps the user's selections.
            restoreSelections(info);
            searchConInfo = info;
            // 去掉名称或 ID 为空的活动
            if (searchConInfo != null && searchConInfo.getActivityFilter() != null) {
                int i = 0;
                // The index advances only when an item is kept, so removing one does not skip the
                // item after it.
                while (i < searchConInfo.getActivityFilter().size()) {
                    SearchConActivityItem item = searchConInfo.getActivityFilter().get(i);
                    if (!TextUtils.isEmpty(item.getActivityName()) && !TextUtils.isEmpty(item.getActivityId())) {
                        i++;
                    } else {
                        searchConInfo.getActivityFilter().remove(i);
                    }
                }
            }
            if (searchConInfo != null && searchConInfo.getHomeFilter() != null) {
                for (int i = 0; i < searchConInfo.getHomeFilter().size(); i++) {
                    SearchConTagItem tagItem = searchConInfo.getHomeFilter().get(i);
                    // Tags flagged other are later sent as a parameter of their own by
                    // searchStations; a tag with an empty type is never other.
                    if (!TextUtils.equals(tagItem.getFilterTypeName(), "")) {
                        // 不属于任何筛选类型的标签记为其他
                        boolean matched = false;
                        for (int j = 0; j < searchConInfo.getFilter().size(); j++) {
                            if (TextUtils.equals(tagItem.getFilterTypeName(),
                                    searchConInfo.getFilter().get(j).getFilterTypeName())) {
                                matched = true;
                                break;
                            }
                        }
                        if (!matched) {
                            tagItem.setOtherFlag(true);
                        }
                    } else {
                        tagItem.setOtherFlag(false);
                    }
                }
            }
            // Pre-selects activities passed in the starting extras, e.g. activityId "3,5" ticks
            // activities 3 and 5.
            if (!TextUtils.isEmpty(activityId)) {
                String[] ids = activityId.split(",");
                if (searchConInfo != null && searchConInfo.getActivityFilter() != null) {
                    for (int i = 0; i < searchConInfo.getActivityFilter().size(); i++) {
                        for (int j = 0; j < ids.length; j++) {
                            if (TextUtils.equals(searchConInfo.getActivityFilter().get(i)
                                    .getActivityId(), ids[j])) {
                                searchConInfo.getActivityFilter().get(i).setSelectedFlag(true);
                                break;
                            }
                        }
                    }
                }
            }
            // searchConInfo is used here without a check, so a successful reply must carry
            // conditions. The three power-related groups are kept for applyFilterSelection and
            // refreshFilterSelection.
            if (searchConInfo.getFilter() != null) {
                for (int i = 0; i < searchConInfo.getFilter().size(); i++) {
                    SearchConInfoHelper helper = searchConInfo.getFilter().get(i);
                    if (TextUtils.equals(helper.getFilterTypeName(), "powerAuxiliary")) {
                        auxiliaryHelper = helper;
                    } else if (TextUtils.equals(helper.getFilterTypeName(), "voltage")) {
                        filterHelperP = helper;
                    } else if (TextUtils.equals(helper.getFilterTypeName(), "chargeType")) {
                        chargeTypeFilter = helper;
                    }
                }
            }
            searchConInfo.addOwnerSearchConInfoHelper();
        } else {
            TeldAppUtils.showErrorMsg((TeldBaseActivity) this, json);
        }
    }

    // 把当前条件中已选中的项同步到新加载的条件中
    private void restoreSelections(SearchConInfo info) {
        // Activities match by id, home tags by type name, groups by type name and their items by
        // code; ticks are only added, never removed, and only the first match is used.
        if (searchConInfo != null && info != null) {
            if (searchConInfo.getActivityFilter() != null && info.getActivityFilter() != null) {
                for (int i = 0; i < searchConInfo.getActivityFilter().size(); i++) {
                    SearchConActivityItem oldItem = searchConInfo.getActivityFilter().get(i);
                    for (int j = 0; j < info.getActivityFilter().size(); j++) {
                        SearchConActivityItem newItem = info.getActivityFilter().get(j);
                        if (TextUtils.equals(oldItem.getActivityId(), newItem.getActivityId())) {
                            if (oldItem.isSelectedFlag()) {
                                newItem.setSelectedFlag(true);
                            }
                            break;
                        }
                    }
                }
            }
            if (searchConInfo.getHomeFilter() != null && info.getHomeFilter() != null) {
                for (int i = 0; i < searchConInfo.getHomeFilter().size(); i++) {
                    SearchConTagItem oldItem = searchConInfo.getHomeFilter().get(i);
                    for (int j = 0; j < info.getHomeFilter().size(); j++) {
                        SearchConTagItem newItem = info.getHomeFilter().get(j);
                        if (TextUtils.equals(oldItem.getFilterTypeName(), newItem.getFilterTypeName())) {
                            if (oldItem.isSelectedFlag()) {
                                newItem.setSelectedFlag(true);
                            }
                            break;
                        }
                    }
                }
            }
            if (searchConInfo.getFilter() != null && info.getFilter() != null) {
                for (int i = 0; i < searchConInfo.getFilter().size(); i++) {
                    SearchConInfoHelper oldHelper = searchConInfo.getFilter().get(i);
                    List<ScreeningMode2> filterItem = oldHelper.getFilterItem();
                    for (int j = 0; j < info.getFilter().size(); j++) {
                        SearchConInfoHelper newHelper = info.getFilter().get(j);
                        if (!TextUtils.equals(oldHelper.getFilterTypeName(), newHelper.getFilterTypeName())) {
                            continue;
                        }
                        List<ScreeningMode2> newFilterItem = newHelper.getFilterItem();
                        for (int k = 0; k < filterItem.size(); k++) {
                            for (int n = 0; n < newFilterItem.size(); n++) {
                                if (TextUtils.equals(filterItem.get(k).getItemCode(),
                                        newFilterItem.get(n).getItemCode())) {
                                    if (filterItem.get(k).isSelectedFlag()) {
                                        newFilterItem.get(n).setSelectedFlag(true);
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Parses saved conditions into userSearchCon, caching the raw reply when save is set, and
     * marks as search-selected exactly the cars whose type is in the carTypeIDs list; without that
     * list the cars keep their marks. Empty data leaves userSearchCon unchanged.
     */
    public void handleUserSearchConResult(String json, boolean save) {
        BaseBean bean = TeldAppUtils.parseBean(json);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            if (!TextUtils.isEmpty(bean.getData())) {
                userSearchCon = JSONObject.parseObject(bean.getData(), StoreFilterHelper2.class);
                if (save) {
                    new PrefStore(this).putString("USESTATIONCON_CON2", json).commit();
                }
                if (userSearchCon != null && userSearchCon.getFilter() != null && AppState.myCarList != null
                        && AppState.myCarList.size() > 0) {
                    for (int i = 0; i < userSearchCon.getFilter().size(); i++) {
                        ConFilterHelper helper = userSearchCon.getFilter().get(i);
                        if (TextUtils.equals(helper.getFilterTypeName(), "carTypeIDs")) {
                            List<String> filterItem = helper.getFilterItem();
                            for (int j = 0; j < AppState.myCarList.size(); j++) {
                                AppState.myCarList.get(j).setSearchSelected(false);
                                for (int k = 0; k < filterItem.size(); k++) {
                                    if (TextUtils.equals(filterItem.get(k),
                                            AppState.myCarList.get(j).getCarType())) {
                                        AppState.myCarList.get(j).setSearchSelected(true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                searchConView.updateFilters();
            }
        } else {
            TeldAppUtils.showErrorMsg((TeldBaseActivity) this, json);
        }
    }

    /**
     * Runs on a worker thread started in callJsonBack, so every view change is posted to
     * uiHandler. When needRefresh is false the new page is appended to the stations already held;
     * otherwise the list scrolls to the top and the page replaces them.
     */
    public void handleStationListResult(final String result) {
        if (mapFragment != null && mapFragment.loadingView != null
                && mapFragment.loadingView.getVisibility() == View.VISIBLE) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    StationSearchActivity.this.mapFragment.loadingView.setVisibility(View.GONE);
                }
            });
        }
        BaseBean bean = TeldAppUtils.parseBean(result);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            List<StationInfo> list = new ArrayList<>();
            List oldStations = null;
            if (!needRefresh) {
                // 加载更多：保留已有站点
                if (stationInfoHelper != null && stationInfoHelper.getStations() != null
                        && stationInfoHelper.getStations().size() > 0) {
                    list.addAll(stationInfoHelper.getStations());
                    oldStations = stationInfoHelper.getStations();
                }
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        StationSearchActivity.this.listFragment.lsView.setSelection(0);
                    }
                });
            }
            StationInfoHelper helper = JSONObject.parseObject(bean.getData(), StationInfoHelper.class);
            if (helper != null && helper.getStations() != null && helper.getStations().size() > 0) {
                for (int i = 0; i < helper.getStations().size(); i++) {
                    helper.getStations().get(i).updateTagListInfo(this);
                }
                list.addAll(helper.getStations());
                // The first reply becomes stationInfoHelper; later ones only update its page
                // counters, each guarded so a bad value leaves the old one.
                if (stationInfoHelper == null) {
                    stationInfoHelper = helper;
                } else {
                    try {
                        stationInfoHelper.setCurrentPage("" + helper.getCurrentPage());
                    } catch (Exception e) {}
                    try {
                        stationInfoHelper.setItemCount("" + helper.getItemCount());
                    } catch (Exception e) {}
                    try {
                        stationInfoHelper.setPageCount("" + helper.getPageCount());
                    } catch (Exception e) {}
                }
            } else if (stationInfoHelper != null) {
                try {
                    stationInfoHelper.setCurrentPage("" + helper.getCurrentPage());
                } catch (Exception e) {
                    stationInfoHelper.setCurrentPage("1");
                }
                try {
                    stationInfoHelper.setItemCount("" + helper.getItemCount());
                } catch (Exception e) {
                    stationInfoHelper.setItemCount("0");
                }
                try {
                    stationInfoHelper.setPageCount("" + helper.getPageCount());
                } catch (Exception e) {
                    stationInfoHelper.setPageCount("0");
                }
            }
            if (stationInfoHelper != null) {
                // The merged list is installed on the UI thread, where the previous list object is
                // cleared first; staleStations is that object only when appending.
                final StationInfoHelper target = stationInfoHelper;
                final List staleStations = oldStations;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (staleStations != null) {
                            staleStations.clear();
                        }
                        target.setStations(list);
                    }
                });
            }
            if (listFragment != null) {
                listFragment.pendingRefresh = true;
            }
            if (mapFragment != null) {
                mapFragment.needsRefresh = true;
                // In map mode an empty result shows a short toast.
                if (mapMode && (stationInfoHelper == null || list.size() <= 0)) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(StationSearchActivity.this,
                                    "\u6ca1\u6709\u627e\u5230\u76f8\u5173\u5145\u7535\u7ad9", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            // The visible fragment redraws: the list also shows the result count and hides
            // loading, the map redraws its markers, replacing them when needRefresh is set.
            if (listFragment != null && !listFragment.isHidden()) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        StationSearchActivity.this.listFragment.refreshList();
                        StationSearchActivity.this.teldBaseLayout.hideLoading();
                        if (StationSearchActivity.this.stationInfoHelper != null) {
                            StationSearchActivity.this.showResultCount(
                                    StationSearchActivity.this.stationInfoHelper.getItemCount());
                        } else {
                            StationSearchActivity.this.showResultCount(0);
                        }
                    }
                });
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        StationSearchActivity.this.mapFragment.refreshMarkers(StationSearchActivity.this.needRefresh, true);
                        StationSearchActivity.this.teldBaseLayout.hideLoading();
                    }
                });
            }
        } else {
            // On a failed reply the views are refreshed only for a page-1 search, so a failed next
            // page keeps what is already shown; the server message is shown either way.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    StationSearchActivity.this.teldBaseLayout.hideLoading();
                    if (StationSearchActivity.this.needRefresh) {
                        if (StationSearchActivity.this.listFragment != null) {
                            StationSearchActivity.this.listFragment.pendingRefresh = true;
                        }
                        if (StationSearchActivity.this.mapFragment != null) {
                            StationSearchActivity.this.mapFragment.needsRefresh = true;
                        }
                        if (StationSearchActivity.this.listFragment != null
                                && !StationSearchActivity.this.listFragment.isHidden()) {
                            StationSearchActivity.this.listFragment.refreshList();
                        } else {
                            StationSearchActivity.this.mapFragment.refreshMarkers(true, true);
                        }
                    }
                    TeldAppUtils.showErrorMsg((TeldBaseActivity) StationSearchActivity.this, result);
                }
            });
        }
        // Always ends the list's loading state; with no stations at all the list is redrawn once
        // more after 200 ms.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                StationSearchActivity.this.listFragment.finishLoading(false);
                if (StationSearchActivity.this.listFragment != null && (StationSearchActivity.this.stationInfoHelper == null
                        || StationSearchActivity.this.stationInfoHelper.getStations() == null
                        || StationSearchActivity.this.stationInfoHelper.getStations().size() <= 0)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StationSearchActivity.this.listFragment.refreshList();
                        }
                    }, 200L);
                }
            }
        });
    }

    /**
     * For a page-1 result with stations the count appears in the toast text view and slides away
     * after 2 s; otherwise the view is hidden. needRefresh is cleared in both cases, so the next
     * search appends unless a caller sets it again.
     */
    public void showResultCount(final int count) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (needRefresh && count > 0) {
                    final TextView animText = (TextView) findViewById(com.zenvonex.teld.app.R.id.toastTextview);
                    animText.clearAnimation();
                    animText.setText(count + "");
                    animText.setVisibility(View.VISIBLE);
                    if (listFragment != null && listFragment.lsView != null)
                        listFragment.lsView.setSelection(0);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            animateSlide(animText, 0.0F, 4.0F, true);
                        }
                    }, 2000L);
                } else {
                    final TextView animText = (TextView) findViewById(com.zenvonex.teld.app.R.id.toastTextview);
                    animText.clearAnimation();
                    animText.setVisibility(View.GONE);
                }
                needRefresh = false;
                listFragment.updateNoMoreData(true);
            }
        });
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {}

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Reverse-geocode reply for a destination search. Any code other than 1000 or a missing
        // address ends here, so no search starts.
        if (rCode != 1000 || result == null || result.getRegeocodeAddress() == null
                || result.getRegeocodeAddress().getFormatAddress() == null)
            return;
        // The title joins city, street and number, e.g. "X", "Y Road" and "12" give "XY Road12".
        String addr = result.getRegeocodeAddress().getCity()
                + result.getRegeocodeAddress().getStreetNumber().getStreet()
                + result.getRegeocodeAddress().getStreetNumber().getNumber();

        if (mapFragment != null && mapFragment.infoTitleResView != null) {
            // Only a destination without a name takes the geocoded address as its title and search
            // button text.
            if (TextUtils.isEmpty(areaName) || TextUtils.equals("", areaName)) {
                mapFragment.selectedTitle = addr;
                mapFragment.infoTitleResView.setText(addr);
                searchButton.setText(addr);

            } else {
                mapFragment.selectedTitle = areaName;
                mapFragment.infoTitleResView.setText(areaName);
            }

        }

        CityInfo city = null;

        // The first app city whose name is contained in the geocoded city name becomes the search
        // city; an empty city list leaves it null.
        for (int i = 0; i < AppState.cityList.size(); i++) {
            city = AppState.cityList.get(i);
            if (result.getRegeocodeAddress().getCity().contains(city.getCityName()))
                break;
        }

        // Arriving here from another mode switches the labels and panel to destination mode.
        if (searchMode != MODE_BY_POI) {
            findViewById(com.zenvonex.teld.app.R.id.search_tag1Layout).setVisibility(View.VISIBLE);
            searchMode = MODE_BY_POI;
            areaText.setText("");
            distanceText.setText("");
            bottomView.setVisibility(View.GONE);
        }
        updateRangeText();
        cityPanel.setVisibility(View.VISIBLE);

        needRefresh = true;
        // 同一城市直接查询站点，城市变化时重新加载查询条件
        if (city != null && currentCity != null && TextUtils.equals(city.getCityCode(), currentCity.getCityCode())) {
             // Same city: the loading view is shown only in list mode.
             this.searchStations(false, !mapMode, false, 50);
        } else {
            currentCity = city;
            cityChanged = true;
            loadStationConditions();
        }
    }

    @Override
    public void configActionBar() {
        // The loading animation is offset 94 dp from the top, the same offset as the retry page.
        setAnimMagin(TeldUtils.dp2px(94.0F), 0, 0, 0);
        setAnimLoadingFlag(true);
        setAnimLoadingFlag(false);
    }

	/**
	 * Adds one parameter per filter type that has ticked items, each a comma list with the
	 * trailing comma cut, e.g. ticked "a" and "b" in chargeType give chargeType=a,b. Nothing is
	 * added before conditions load. Whether any parameter was added decides the highlighted state
	 * of the filter tab's label, marker and arrow.
	 */
	private void fillFilterParams(HashMap<String, String> map) {
		String values = "";
			boolean isSelected = false;
			if(searchConInfo!=null){
				if (carTypeHelper != null) {
					for (int i = 0; i < carTypeHelper.getFilterItem().size(); i++) {
						if (carTypeHelper.getFilterItem().get(i).isSelectedFlag()) {
							if (!values.contains(carTypeHelper.getFilterItem().get(i).getItemCode())) {
								values = values + carTypeHelper.getFilterItem().get(i).getItemCode() + ",";
							}
						}
					}
					if (!TextUtils.isEmpty(values) && values.length() > 0) {
						isSelected = true;
						map.put("carTypeIDs", values.substring(0, values.length() - 1));
					}
				}
				// A selected temporary car type is appended unless already present, e.g. "a,b"
				// plus "t" gives "a,b,t".
				if (selectedCarType != null && selectedCarType.isSearchSelected()) {
					String selectedIds = map.get("carTypeIDs");
					if (TextUtils.isEmpty(selectedIds)) {
						selectedIds = "";
					} else {
						selectedIds = selectedIds + ",";
					}
					if (!selectedIds.contains(selectedCarType.getTypeId())) {
						map.put("carTypeIDs", selectedIds + selectedCarType.getTypeId());
						isSelected = true;
					}
				}
				// The power range is sent only when both bounds are non-empty and non-zero, e.g.
				// "30" and "120" give power=30-120.
				if (!TextUtils.equals(searchConView.minPower, "0") && !TextUtils.equals(searchConView.maxPower, "0")
						&& !TextUtils.isEmpty(searchConView.minPower) && !TextUtils.isEmpty(searchConView.maxPower)) {
					map.put("power", searchConView.minPower + "-" + searchConView.maxPower);
				}
				// The "power" group is skipped because its range was added from searchConView
				// above.
				for (int i = 0; i < searchConInfo.getFilter().size(); i++) {
					String selectedIds = "";
					SearchConInfoHelper helper = searchConInfo.getFilter().get(i);
					String filterType = helper.getFilterTypeName();
					if (TextUtils.equals(filterType, "power"))
						continue;
					for (int j = 0; j < helper.getFilterItem().size(); j++) {
						if (helper.getFilterItem().get(j).isSelectedFlag()) {
							selectedIds = selectedIds + helper.getFilterItem().get(j).getItemCode() + ",";
						}
					}
					if (!TextUtils.isEmpty(selectedIds) && selectedIds.length() > 0) {
						isSelected = true;
						map.put(filterType, selectedIds.substring(0, selectedIds.length() - 1));
					}
				}
				if (searchConInfo.stationOwnerHelper != null) {
					String selectedIds = "";
					boolean hasOwner = false;
					List<ScreeningMode2> ownerList = searchConInfo.stationOwnerHelper.getFilterItem();
					for (int i = 0; i < ownerList.size(); i++) {
						if (ownerList.get(i).isSelectedFlag()) {
							hasOwner = true;
							selectedIds = selectedIds + ownerList.get(i).getItemCode() + ",";
						}
					}
					if (hasOwner && !TextUtils.isEmpty(selectedIds) && selectedIds.length() > 0) {
						isSelected = true;
						map.put(searchConInfo.stationOwnerHelper.getFilterTypeName(), selectedIds.substring(0, selectedIds.length() - 1));
					}
				}
				if (isSelected) {
					priceText.setSelected(true);
					filterView1.setVisibility(View.VISIBLE);
					switch (AppState.skinType) {
					case 1:
						arrowIcon3.setBackgroundResource(R.drawable.skin1_img_arrowdown_selector);
						priceText.setTextColor(getResources().getColor(R.color.skin1));
						break;
					case 2:
						arrowIcon3.setBackgroundResource(R.drawable.skin2_img_arrowdown_selector);
						priceText.setTextColor(getResources().getColor(R.color.skin2));
						break;
					}
				} else {
					priceText.setSelected(false);
					priceText.setTextColor(getResources().getColor(R.color.textcolor_dark));
					filterView1.setVisibility(View.GONE);
					arrowIcon3.setBackgroundResource(R.drawable.skin_img_arrowdown_selector);
				}
			}
	}

	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
		switch (AppState.skinType) {
		case 1:
			if (filterButton1 != null)
				filterButton1.setBackgroundResource(R.drawable.skin1_button_standard_selector);
			if (filterButton2 != null)
				filterButton2.setBackgroundResource(R.drawable.skin1_button_standard_selector);
			if (filterButton3 != null)
				filterButton3.setBackgroundResource(R.drawable.skin1_button_standard_selector);
			if (hotShopPoint != null)
				hotShopPoint.setBackgroundResource(R.drawable.skin1_point);
			if (endMarker != null)
				endMarker.setBackgroundResource(R.drawable.skin1_point);
			if (sortPanel != null) {
				sortPanel.setBackgroundResource(R.drawable.skin1_yesorno_selector);
			}
			findViewById(R.id.searchtop_img1).setBackgroundResource(R.drawable.skin1_stasear_arrowdown_selector);
			findViewById(R.id.searchtop_img3).setBackgroundResource(R.drawable.skin1_stasear_arrowdown_selector);
			if (priceText != null && priceText.isSelected()) {
				arrowIcon3.setBackgroundResource(R.drawable.skin1_img_arrowdown_selector);
			} else {
				findViewById(R.id.searchtop_img4).setBackgroundResource(R.drawable.skin1_stasear_arrowdown_selector);
			}
			ColorStateList colorList1 = getResources().getColorStateList(R.color.skin1_stationsearch_toptext);
			((TextView) findViewById(R.id.searchtop_txt3)).setTextColor(colorList1);
			((TextView) findViewById(R.id.searchtop_txt4)).setTextColor(colorList1);
			break;
		case 2:
			if (filterButton1 != null)
				filterButton1.setBackgroundResource(R.drawable.skin2_button_standard_selector);
			if (filterButton2 != null)
				filterButton2.setBackgroundResource(R.drawable.skin2_button_standard_selector);
			if (filterButton3 != null)
				filterButton3.setBackgroundResource(R.drawable.skin2_button_standard_selector);
			if (hotShopPoint != null)
				hotShopPoint.setBackgroundResource(R.drawable.skin2_point);
			if (endMarker != null)
				endMarker.setBackgroundResource(R.drawable.skin2_point);
			if (sortPanel != null) {
				sortPanel.setBackgroundResource(R.drawable.skin2_yesorno_selector);
			}
			findViewById(R.id.searchtop_img1).setBackgroundResource(R.drawable.skin2_stasear_arrowdown_selector);
			findViewById(R.id.searchtop_img3).setBackgroundResource(R.drawable.skin2_stasear_arrowdown_selector);
			if (priceText != null && priceText.isSelected()) {
				arrowIcon3.setBackgroundResource(R.drawable.skin2_img_arrowdown_selector);
			} else {
				findViewById(R.id.searchtop_img4).setBackgroundResource(R.drawable.skin2_stasear_arrowdown_selector);
			}
			ColorStateList colorList2 = getResources().getColorStateList(R.color.skin2_stationsearch_toptext);
			((TextView) findViewById(R.id.searchtop_txt3)).setTextColor(colorList2);
			((TextView) findViewById(R.id.searchtop_txt4)).setTextColor(colorList2);
			break;
		}
		if (distanceSeekBar != null) {
			distanceSeekBar.applySkin();
		}
		refreshTopArrow();
		resetTagViews();

		searchConView.updateFilters();
		if (tagAdapter != null) {
			try {
				tagAdapter.notifyDataSetChanged();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Re-applies the highlighted filter arrow for the current skin while the filter label is
	 * selected; otherwise leaves it.
	 */
	private void refreshTopArrow() {
		if (priceText != null && arrowIcon3 != null) {
			if (priceText.isSelected()) {
				switch (AppState.skinType) {
				case 1:
					arrowIcon3.setBackgroundResource(R.drawable.skin1_img_arrowdown_selector);
					break;
				case 2:
					arrowIcon3.setBackgroundResource(R.drawable.skin2_img_arrowdown_selector);
					break;
				}
			}
		}
	}

	private void initPopupNavi() {
		View naviView = LayoutInflater.from(this).inflate(R.layout.layout_searchstation_popnavi, null);
		// Full-width popup with wrapped height.
		navigationPopup = new PopupWindow(naviView, -1, -2);
		TeldAppUtils.setupPopupWindow(navigationPopup);
	}

	/**
	 * Finds the three tab views with their arrows and labels and routes taps to onClick; divider1
	 * and divider2 hold the sort and filter tab views.
	 */
	private void initTopViews() {
		cityPanel = findViewById(R.id.searchtop_bar1);
		divider1 = findViewById(R.id.searchtop_bar3);
		divider2 = findViewById(R.id.searchtop_bar4);
		arrowIcon1 = (ImageView) findViewById(R.id.searchtop_img1);
		arrowIcon2 = (ImageView) findViewById(R.id.searchtop_img3);
		arrowIcon3 = (ImageView) findViewById(R.id.searchtop_img4);
		rangeText = (TextView) findViewById(R.id.searchtop_txt1);
		sortText = (TextView) findViewById(R.id.searchtop_txt3);
		priceText = (TextView) findViewById(R.id.searchtop_txt4);
		filterView1 = findViewById(R.id.searchtop_txt4red);
		cityPanel.setOnClickListener(this);
		divider1.setOnClickListener(this);
		divider2.setOnClickListener(this);
	}

	/**
	 * Opens one tab: an open tab is first closed with rollback and no fade, the arrow is marked
	 * selected, the label takes the skin colour, the backdrop fades in when hidden, and showPanel
	 * loads the content. Only indexes 0, 2 and 3 do anything.
	 */
	private void selectTab(int tabIndex) {
		if (isAnyTabSelected()) {
			applyMenuSelection(false, true);
		}
		switch (tabIndex) {
		case 0:
			arrowIcon1.setSelected(true);
			switch (AppState.skinType) {
			case 1:
				rangeText.setTextColor(getResources().getColor(R.color.skin1));
				break;
			case 2:
				rangeText.setTextColor(getResources().getColor(R.color.skin2));
				break;
			}
			if (dropdownPanel.getVisibility() != View.VISIBLE) {
				fadeView(dropdownPanel, 0.0F, 1.0F);
			}
			showPanel(0);
			stationAdapter.notifyDataSetChanged();
			break;
		case 2:
			arrowIcon2.setSelected(true);
			switch (AppState.skinType) {
			case 1:
				sortText.setTextColor(getResources().getColor(R.color.skin1));
				break;
			case 2:
				sortText.setTextColor(getResources().getColor(R.color.skin2));
				break;
			}
			if (dropdownPanel.getVisibility() != View.VISIBLE) {
				fadeView(dropdownPanel, 0.0F, 1.0F);
			}
			showPanel(2);
			break;
		case 3:
			arrowIcon3.setSelected(true);
			switch (AppState.skinType) {
			case 1:
				arrowIcon3.setBackgroundResource(R.drawable.skin1_stasear_arrowdown_selector);
				priceText.setTextColor(getResources().getColor(R.color.skin1));
				break;
			case 2:
				arrowIcon3.setBackgroundResource(R.drawable.skin2_stasear_arrowdown_selector);
				priceText.setTextColor(getResources().getColor(R.color.skin2));
				break;
			}
			if (dropdownPanel.getVisibility() != View.VISIBLE) {
				fadeView(dropdownPanel, 0.0F, 1.0F);
			}
			showPanel(3);
			break;
		}
	}

	// Stores the current selection of every filter item as its last confirmed selection.
	private void commitFilterSelection() {
		// Posted so it runs after the current event. The group three from the end of
		// searchConInfos gets toggleDefaultRange(false) before its items are stored, and each
		// stored item also updates its home tag.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (carTypeHelper != null) {
					for (int i = 0; i < carTypeHelper.getFilterItem().size(); i++) {
						carTypeHelper.getFilterItem().get(i).setLastSelectedFlag(carTypeHelper.getFilterItem().get(i).isSelectedFlag());
					}
				}
				for (int i = 0; i < searchConView.searchConInfos.size(); i++) {
					try {
						if (i == searchConView.searchConInfos.size() - 3) {
							searchConView.toggleDefaultRange(false);
						}
						List<ScreeningMode2> items = searchConView.searchConInfos.get(i).getFilterItem();
						if (items != null) {
							for (int j = 0; j < items.size(); j++) {
								items.get(j).setLastSelectedFlag(items.get(j).isSelectedFlag());
								syncFilterSelection(searchConView.searchConInfos.get(i).getFilterTypeName(), items.get(j), true);
							}
							if (searchConView.searchConInfos.get(i).getSearch4ItemAdapter() != null) {
								searchConView.searchConInfos.get(i).getSearch4ItemAdapter().notifyDataSetChanged();
							}
						}
					} catch (Throwable e) {
					}
				}
			}
		});
	}

	// Resets every filter item to its last confirmed selection.
	public void restoreSelection() {
		// Also turns the save toggle off, reloads the temporary car type from preferences when
		// needed, and rebuilds the owner list from the operator group before restoring owner
		// ticks; owner rows are hidden when that list is empty.
		if (sortPanel != null)
			sortPanel.setSelected(false);
		if (selectedCarType == null) {
			String cacheJson = new PrefStore(this).getString("STATION_TEMPCAR", "");
			if (!TextUtils.isEmpty(cacheJson)) {
				selectedCarType = JSONObject.parseObject(cacheJson, CarTypeModel.class);
			}
		}
		SearchConInfoHelper operatorHelper = null;
		for (int i = 0; i < searchConView.searchConInfos.size(); i++) {
			if (i == searchConView.searchConInfos.size() - 3) {
				searchConView.restoreDefaultRange();
			}
			if (TextUtils.equals(searchConView.searchConInfos.get(i).getFilterTypeName(), "operatorType")) {
				operatorHelper = searchConView.searchConInfos.get(i);
			}
			try {
				List<ScreeningMode2> items = searchConView.searchConInfos.get(i).getFilterItem();
				if (items != null) {
					for (int j = 0; j < items.size(); j++) {
						items.get(j).setSelectedFlag(items.get(j).isLastSelectedFlag());
						syncFilterSelection(searchConView.searchConInfos.get(i).getFilterTypeName(), items.get(j), true);
					}
					if (searchConView.searchConInfos.get(i).getSearch4ItemAdapter() != null) {
						searchConView.searchConInfos.get(i).getSearch4ItemAdapter().notifyDataSetChanged();
					}
				}
			} catch (Throwable e) {
			}
		}
		if (carTypeHelper != null) {
			for (int i = 0; i < carTypeHelper.getFilterItem().size(); i++) {
				carTypeHelper.getFilterItem().get(i).setSelectedFlag(carTypeHelper.getFilterItem().get(i).isLastSelectedFlag());
			}
		}
		if (searchConInfo.stationOwnerHelper != null) {
			searchConInfo.updateOwnerFilterList(operatorHelper);
			if (searchConInfo.stationOwnerHelper.getFilterItem().size() > 0) {
				for (int i = 0; i < searchConInfo.stationOwnerHelper.getFilterItem().size(); i++) {
					searchConInfo.stationOwnerHelper.getFilterItem().get(i)
						.setSelectedFlag(searchConInfo.stationOwnerHelper.getFilterItem().get(i).isLastSelectedFlag());
					syncFilterSelection(searchConInfo.stationOwnerHelper.getFilterTypeName(), 
							searchConInfo.stationOwnerHelper.getFilterItem().get(i), true);
				}
				if (searchConInfo.stationOwnerHelper.getLayoutView() != null) {
					try {
						searchConInfo.stationOwnerHelper.getLayoutView().setVisibility(View.VISIBLE);
						searchConInfo.stationOwnerHelper.getSearch4ItemAdapter().notifyDataSetChanged();
					} catch (Exception e) {
					}
				}
			} else if (searchConInfo.stationOwnerHelper.getLayoutView() != null) {
				try {
					searchConInfo.stationOwnerHelper.getLayoutView().setVisibility(View.GONE);
					searchConInfo.stationOwnerHelper.getSearch4ItemAdapter().notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		}
	}

	public boolean isAnyTabSelected() {
		// A tab counts as open when its arrow is selected; false until initTopViews has found all
		// three arrows.
		return arrowIcon1 != null && arrowIcon2 != null && arrowIcon3 != null 
				&& (arrowIcon1.isSelected() || arrowIcon2.isSelected() || arrowIcon3.isSelected());
	}

	/**
	 * Sets the two location buttons to match stationAdapter.listType: the active list's button is
	 * disabled and shown light, and both dots are hidden. With isHot the adapter is reset first.
	 */
	public void updatePositionButtons(boolean isHot) {
		if (cityHeaderView != null) {
			Button hotButton = (Button) cityHeaderView.findViewById(R.id.postion_hot_shop);
			Button regionButton = (Button) cityHeaderView.findViewById(R.id.postion_administrative_region);
			if (isHot) {
				stationAdapter.resetToDefault();
			}
			switch (stationAdapter.listType) {
			case 1:
				hotShopPoint.setVisibility(View.GONE);
				endMarker.setVisibility(View.GONE);
				hotButton.setEnabled(false);
				regionButton.setEnabled(true);
				hotButton.setBackgroundColor(getResources().getColor(R.color.pop_bgcolor_light));
				regionButton.setBackgroundColor(getResources().getColor(R.color.pop_bgcolor_deep));
				break;
			case 2:
				hotShopPoint.setVisibility(View.GONE);
				endMarker.setVisibility(View.GONE);
				hotButton.setEnabled(true);
				regionButton.setEnabled(false);
				hotButton.setBackgroundColor(getResources().getColor(R.color.pop_bgcolor_deep));
				regionButton.setBackgroundColor(getResources().getColor(R.color.pop_bgcolor_light));
				break;
			}
			stationAdapter.notifyDataSetChanged();
		}
	}

	public void showLocationDialog() {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("设置定位", "取消");
		dialog.setDescription("请开启定位服务");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				LocationSettingsHelper.openLocationSettings(StationSearchActivity.this);
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void initDistancePopup(){
		cityHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_searchstation_popmid, null);
		// Gives the panel body a click listener, making it clickable so taps on it are not passed
		// to views behind it.
		cityHeaderView.findViewById(R.id.postion_relativelayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				return;
			}
		});
		distanceSeekBar = (TeldSeekBar) cityHeaderView.findViewById(R.id.stationsearch_seekbar);
		// Selecting a list item moves the seek bar to 200km; in city mode, moving it to any other
		// value clears both lists' selections and hides their dots.
		distanceSeekBar.setListener(new TeldSeekBar.OnWayChangeListener() {
			@Override
			public void onWayChanged(String waypoint, String distance) {
				//自定范围更新热点或者目的地图标
				if(searchMode==MODE_BY_CITY && !TextUtils.equals(distance,"200km")) {
					//热点的
					for (int index = 0; index < stationAdapter.primaryItems.size(); index++) {
						stationAdapter.primaryItems.get(index).setSelectedFlag(false);
					}
					//目的地的
					for (int index = 0; index < stationAdapter.secondaryItems.size(); index++) {
						stationAdapter.secondaryItems.get(index).setSelectedFlag(false);
					}
					//更新
					if(endMarker!=null && hotShopPoint!=null){
						endMarker.setVisibility(View.GONE);
						hotShopPoint.setVisibility(View.GONE);
					}
					stationAdapter.notifyDataSetChanged();
				}
			}
		});
		distanceText = (TextView) cityHeaderView.findViewById(R.id.stationsearch_seekbartitle);
		switch (searchMode) {
			case MODE_NEARBY:
				distanceText.setText("距离我");
				break;
			case MODE_BY_CITY:
				distanceText.setText("距离" + currentCity.getCityName() + "市中心");
				break;
			case MODE_BY_POI:
				distanceText.setText("距离目的地");
				break;
		}
		bottomView = cityHeaderView.findViewById(R.id.stationsearch_seekbarconlayout);
		//修改范围
		ArrayList<String> wayPoints = new ArrayList<String>();
		// Fixed stops; the saved range for the mode becomes the end point, default "10km", and
		// keyword mode leaves the label unchanged.
		wayPoints.add("1km");
		wayPoints.add("5km");
		wayPoints.add("10km");
		wayPoints.add("20km");
		wayPoints.add("50km");
		wayPoints.add("100km");
		wayPoints.add("200km");
		String endWayPoint = "10km";
		switch (searchMode){
			case MODE_NEARBY:
				endWayPoint = new PrefStore(this).getString("STATIONSEARCH_MODE0", "10km");
				rangeText.setText("距您" + endWayPoint);
				break;
			case MODE_BY_CITY:
				endWayPoint = new PrefStore(this).getString("STATIONSEARCH_MODE1", "10km");
				rangeText.setText("距市中心" + endWayPoint);
				break;
			case MODE_BY_POI:
				endWayPoint = new PrefStore(this).getString("STATIONSEARCH_MODE2", "10km");
				rangeText.setText("距目的地" + endWayPoint);
				break;
		}
		distanceSeekBar.setWayPoints(wayPoints, endWayPoint);
		//热点or目的地周边
		final Button hotShopButton = (Button) cityHeaderView.findViewById(R.id.postion_hot_shop);
		hotShopPoint = (ImageView) cityHeaderView.findViewById(R.id.postion_hot_shop_point);
		final Button regionButton = (Button) cityHeaderView.findViewById(R.id.postion_administrative_region);
		endMarker = (ImageView) cityHeaderView.findViewById(R.id.postion_administrative_region_point);
		ListView listView = (ListView) cityHeaderView.findViewById(R.id.postion_list);
		Button cancelButton = (Button) cityHeaderView.findViewById(R.id.postion_cancel);
		filterButton1 = (Button) cityHeaderView.findViewById(R.id.seekbar_okbtn);
		filterView2 = cityHeaderView.findViewById(R.id.seekbar_okbtnconlayout);
		filterButton2 = (Button) cityHeaderView.findViewById(R.id.postion_ok);
		switch (AppState.skinType) {
			case 1:
				filterButton1.setBackgroundResource(R.drawable.skin1_button_standard_selector);
				filterButton2.setBackgroundResource(R.drawable.skin1_button_standard_selector);
				hotShopPoint.setBackgroundResource(R.drawable.skin1_point);
				endMarker.setBackgroundResource(R.drawable.skin1_point);
				break;
			case 2:
				filterButton1.setBackgroundResource(R.drawable.skin2_button_standard_selector);
				filterButton2.setBackgroundResource(R.drawable.skin2_button_standard_selector);
				hotShopPoint.setBackgroundResource(R.drawable.skin2_point);
				endMarker.setBackgroundResource(R.drawable.skin2_point);
				break;
		}
		listView.setAdapter(stationAdapter);
		try {
			// Any error from the first button update is ignored.
			updatePositionButtons(true);
		} catch (Exception ex) {
		}
		// Shows the first list (listType 1) and marks its button active; the region button does
		// the same for list 2.
		hotShopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hotShopButton.setEnabled(false);
				regionButton.setEnabled(true);
				hotShopButton.setBackgroundColor(getResources().getColor(R.color.pop_bgcolor_light));
				regionButton.setBackgroundColor(getResources().getColor(R.color.pop_bgcolor_deep));
				stationAdapter.listType = 1;
				stationAdapter.selectionMode = -2;
				stationAdapter.notifyDataSetChanged();
			}
		});
		regionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hotShopButton.setEnabled(true);
				regionButton.setEnabled(false);
				hotShopButton.setBackgroundColor(getResources().getColor(R.color.pop_bgcolor_deep));
				regionButton.setBackgroundColor(getResources().getColor(R.color.pop_bgcolor_light));
				stationAdapter.listType = 2;
				stationAdapter.selectionMode = -2;
				stationAdapter.notifyDataSetChanged();
			}
		});
		// Toggles the tapped item in the shown list; if any item in that list is then selected,
		// its dot shows and the seek bar moves to 200km.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				//有选中项时拖动条范围变大
				boolean hasSelected = false;
				switch (stationAdapter.listType) {
					case 1:
						stationAdapter.updateSelection(1, false);
						hotShopPoint.setVisibility(View.GONE);
						endMarker.setVisibility(View.GONE);
						stationAdapter.primaryItems.get(position).setSelectedFlag(!stationAdapter.primaryItems.get(position).isSelectedFlag());
						for (int index = 0; index < stationAdapter.primaryItems.size(); index++) {
							if (stationAdapter.primaryItems.get(index).isSelectedFlag()) {
								hasSelected = true;
								break;
							}
						}
						if (hasSelected) {
							hotShopPoint.setVisibility(View.VISIBLE);
							distanceSeekBar.setEndWayPoint("200km");
						}
						break;
					case 2:
						stationAdapter.updateSelection(2, false);
						hotShopPoint.setVisibility(View.GONE);
						endMarker.setVisibility(View.GONE);
						stationAdapter.secondaryItems.get(position).setSelectedFlag(!stationAdapter.secondaryItems.get(position).isSelectedFlag());
						for (int index = 0; index < stationAdapter.secondaryItems.size(); index++) {
							if (stationAdapter.secondaryItems.get(index).isSelectedFlag()) {
								hasSelected = true;
								break;
							}
						}
						if (hasSelected) {
							endMarker.setVisibility(View.VISIBLE);
							distanceSeekBar.setEndWayPoint("200km");
						}
						break;
				}
				stationAdapter.notifyDataSetChanged();
			}
		});
		// Cancel clears only the location selections (0) and hides both dots.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearSelectedFilters(0);
				stationAdapter.notifyDataSetChanged();
                endMarker.setVisibility(View.GONE);
                hotShopPoint.setVisibility(View.GONE);
			}
		});
		// Both confirm buttons start a page-1 search and close the panel without the fade; this
		// one also resets savedListType to -1.
		filterButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stationAdapter.savedListType = -1;
                needRefresh=true;
				searchStations(false, true, true, 50);
				applyMenuSelection(true, false);
			}
		});
		filterButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                needRefresh=true;
				searchStations(false, true, true, 50);
				applyMenuSelection(true, false);
			}
		});
		// City mode shows the location lists and hides the seek-bar confirm row; other modes show
		// the confirm row and hide the lists, first INVISIBLE and then GONE after 300 ms.
		if (searchMode == MODE_BY_CITY) {
			bottomView.setVisibility(View.VISIBLE);
			filterButton1.setVisibility(View.GONE);
			filterView2.setVisibility(View.GONE);
            filterView2.findViewById(R.id.seekbar_okbtn_sepline).setVisibility(View.GONE);
            filterView2.findViewById(R.id.seekbar_okbtn).setVisibility(View.GONE);
		} else {
			filterButton1.setVisibility(View.VISIBLE);
			filterView2.setVisibility(View.VISIBLE);
            filterView2.findViewById(R.id.seekbar_okbtn_sepline).setVisibility(View.VISIBLE);
            filterView2.findViewById(R.id.seekbar_okbtn).setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomView.setVisibility(View.GONE);
                }
            }, 300L);
		}
	}
	/**
	 * sortType becomes the 1-based position, e.g. tapping the third entry sends "3". The panel
	 * closes at once and the search, label and highlight update 400 ms later.
	 */
	public void initSortPopup() {
		helperPanel = LayoutInflater.from(this).inflate(R.layout.layout_stationdetail_topsearchitem3, null);
		final ListView listView = (ListView) helperPanel.findViewById(R.id.listview);
		sortAdapter = new StationLeftPopAdapter(this);
		sortAdapter.items.clear();
		sortAdapter.items.addAll(Arrays.asList(sortItems));
		listView.setAdapter(sortAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				sortType = "" + (position + 1);
				applyMenuSelection(true, false);
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
                        needRefresh=true;
						searchStations(false, true, true, 50);
						sortAdapter.selectedIndex = position;
						sortText.setText(sortItems[position]);
						sortAdapter.notifyDataSetChanged();
					}
				}, 400L);
			}
		});
	}
	/**
	 * Wires the filter panel footer: the toggle needs a logged-in user and marks whether to save
	 * the selections as default, cancel clears the filter groups (1) and resets the power range,
	 * and confirm saves when toggled, closes the panel, runs a page-1 search and reports the event
	 * with the page type.
	 */
	public void initYesOrNoPopup(){
		//筛选
		sortPanel = filterLayout.findViewById(R.id.postion_select4);
		//取消
		Button cancelButton = (Button) filterLayout.findViewById(R.id.postion_cancel4);
		sortPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppState.userInfo == null) {
					startNextActivity(null, LoginActivity.class);
				} else {
					sortPanel.setSelected(!sortPanel.isSelected());
				}
			}
		});
		filterLayout.findViewById(R.id.postion_selecttxt4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppState.userInfo == null) {
					startNextActivity(null, LoginActivity.class);
				} else {
					sortPanel.setSelected(!sortPanel.isSelected());
				}
			}
		});
		filterButton3 = (Button) filterLayout.findViewById(R.id.postion_ok4);
		switch (AppState.skinType) {
			case 1:
				filterButton3.setBackgroundResource(R.drawable.skin1_button_standard_selector);
				sortPanel.setBackgroundResource(R.drawable.skin1_yesorno_selector);
				break;
			case 2:
				filterButton3.setBackgroundResource(R.drawable.skin2_button_standard_selector);
				sortPanel.setBackgroundResource(R.drawable.skin2_yesorno_selector);
				break;
		}
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				searchConView.toggleDefaultRange(true);
				clearSelectedFilters(1);
                searchConView.updateFilters();
			}
		});
		filterButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sortPanel != null) {
					if (sortPanel.isSelected()) {
                        setAnimLoadingFlag(true);
                        setAnimProsgressFlag(true);
                        teldBaseLayout.showLoading();
                        // The save request (code 8) is sent before the search, and the toggle is
                        // turned off either way.
                        saveStationConditions();
					}
					sortPanel.setSelected(false);
				}
				applyMenuSelection(true, false);
                needRefresh=true;
				searchStations(false, true, true, 50);
				//清空之前筛选过的
				screeningModes.clear();
				HashMap<String, String> map = new HashMap<String, String>();
				if (!mapMode) {
					map.put("pageType", "list");
				} else {
					map.put("pageType", "map");
				}
				EventTracker.trackEventWithParams(StationSearchActivity.this, getString(R.string.id_stationSets_request_filter), map);
			}
		});
	}

	/**
	 * Rebuilds the top tag row: activity tags first, then home filter tags, 10 dp apart with no
	 * margin before the first. A tap toggles the tag's flag, clears the empty view's tag lists and
	 * starts a page-1 search; home tags also push the change into the filter panel through
	 * updateTagFilter.
	 */
	public void buildFilterTags() {
		//根据model数据动态构造控件
		if (tagContainer != null && searchConInfo != null && searchConInfo.getHomeFilter() != null) {
			tagContainer.removeAllViews();
            //活动模块优先
            for (int i = 0; i < searchConInfo.getActivityFilter().size(); i++) {
                final SearchTopTagView tabBtn = new SearchTopTagView(StationSearchActivity.this);
                tabBtn.applySelectedStyle();
                tabBtn.setSelected(searchConInfo.getActivityFilter().get(i).isSelectedFlag());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                if (i == 0) {
                    lp.leftMargin = 0;
                } else {
                    lp.leftMargin = TeldUtils.dp2px(10.0F);
                }
                tabBtn.setLayoutParams(lp);
                tabBtn.setText(searchConInfo.getActivityFilter().get(i).getActivityName());
                final int index = i;
                tabBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tabBtn.setSelected(!tabBtn.isSelected());
                        searchConInfo.getActivityFilter().get(index).setSelectedFlag(tabBtn.isSelected());
                        screeningModes.clear();
                        tagAdapter.screeningModes.clear();
                        tagAdapter.notifyDataSetChanged();
                        needRefresh=true;
                        searchStations(false, true, true, 50);
                    }
                });
                tagContainer.addView(tabBtn);
            }

            for (int i = 0; i < searchConInfo.getHomeFilter().size(); i++) {
                final SearchTopTagView tabBtn = new SearchTopTagView(StationSearchActivity.this);
                tabBtn.applyThemeStyle();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                // The first home tag has no margin only when there are no activity tags before it.
                if (i == 0 && searchConInfo.getActivityFilter().size() <= 0) {
                    lp.leftMargin = 0;
                } else {
                    lp.leftMargin = TeldUtils.dp2px(10.0F);
                }
                tabBtn.setLayoutParams(lp);
                tabBtn.setText(searchConInfo.getHomeFilter().get(i).getFilterItemName());
                final int index = i;
                tabBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The car tag needs a logged-in user with cars: otherwise it opens login,
                        // requests the car list (55) or shows the authentication prompt, and the
                        // tag is not toggled.
                        if (TextUtils.equals(searchConInfo.getHomeFilter().get(index).getFilterItemName(), "我的爱车")) {
                            if (AppState.userInfo == null) {
                                applyMenuSelection(false, true);
                                startNextActivity(null, LoginActivity.class);
                                return;
                            } else if (AppState.myCarList == null) {
                                loadCarCertification(55);
                                return;
                            } else if (AppState.myCarList.size() <= 0) {
                                showCarAuthDialog();
                                return;
                            }
                        }
                        tabBtn.setSelected(!tabBtn.isSelected());
                        searchConInfo.getHomeFilter().get(index).setSelectedFlag(tabBtn.isSelected());
                        screeningModes.clear();
                        tagAdapter.screeningModes.clear();
                        tagAdapter.notifyDataSetChanged();
                        updateTagFilter(searchConInfo.getHomeFilter().get(index));
                        needRefresh=true;
                        searchStations(false, true, true, 50);
                    }
                });
                tagContainer.addView(tabBtn);
            }
		}
	}

	/**
	 * Applies a home tag's flag to the filter panel. For carTypeIDs every real car item (not "%%",
	 * "**" or "~~") takes the flag and the power-related groups are re-derived. For other types
	 * the item with the tag's code is set, except code "200", which sets every item whose name
	 * contains the fast-charge text.
	 */
	public void updateTagFilter(SearchConTagItem tag) {
		if (TextUtils.equals(tag.getFilterTypeName(), "carTypeIDs")) {
			// Without a temporary car type, the same login, car-list and authentication checks as
			// the tag tap apply.
			if (selectedCarType == null) {
				if (AppState.userInfo == null) {
					applyMenuSelection(false, true);
					startNextActivity(null, LoginActivity.class);
					return;
				} else if (AppState.myCarList == null) {
					loadCarCertification(55);
					return;
				} else if (AppState.myCarList.size() <= 0) {
					showCarAuthDialog();
					return;
				}
			}
			if (carTypeHelper != null) {
				//更新所有标签状态
				for (int j = 0; j < carTypeHelper.getFilterItem().size(); j++) {
					if (!TextUtils.equals(carTypeHelper.getFilterItem().get(j).getItemCode(), "%%")
							&& !TextUtils.equals(carTypeHelper.getFilterItem().get(j).getItemCode(), "**")
							&& !TextUtils.equals(carTypeHelper.getFilterItem().get(j).getItemCode(), "~~"))
						carTypeHelper.getFilterItem().get(j).setSelectedFlag(tag.isSelectedFlag());
				}
				if (carTypeHelper.getSearch4ItemAdapter() != null)
					carTypeHelper.getSearch4ItemAdapter().notifyDataSetChanged();
				saveFilterSelection();
				applyFilterSelection(true);
				refreshFilterSelection(true);
			}
		} else {
			for (int index = 0; index < searchConView.searchConInfos.size(); index++) {
				if (TextUtils.equals(searchConView.searchConInfos.get(index).getFilterTypeName(), tag.getFilterTypeName())) {
					List<ScreeningMode2> sms = searchConView.searchConInfos.get(index).getFilterItem();
					if (TextUtils.equals(tag.getFilterItemCode(), "200")) {
						//快充
						for (int j = 0; j < sms.size(); j++) {
							if (sms.get(j).getItemName().contains("快充")) {
								sms.get(j).setSelectedFlag(tag.isSelectedFlag());
							}
						}
						if (searchConView.searchConInfos.get(index).getSearch4ItemAdapter() != null)
							searchConView.searchConInfos.get(index).getSearch4ItemAdapter().notifyDataSetChanged();
						break;
					}
					for (int j = 0; j < sms.size(); j++) {
						if (TextUtils.equals(sms.get(j).getItemCode(), tag.getFilterItemCode())) {
							sms.get(j).setSelectedFlag(tag.isSelectedFlag());
							if (searchConView.searchConInfos.get(index).getSearch4ItemAdapter() != null) {
								searchConView.searchConInfos.get(index).getSearch4ItemAdapter().notifyDataSetChanged();
								// Stops at the first item with the tag's code.
								return;
							}
							if (searchConView.searchConInfos.get(index).getSearch4ItemAdapter() != null)
								searchConView.searchConInfos.get(index).getSearch4ItemAdapter().notifyDataSetChanged();
							return;
						}
					}
				}
			}
		}
	}

    // 用于同步筛选中的选中状态
    public void syncFilterSelection(String type,
                                    ScreeningMode2 itemCode, boolean accept) {
        //  发送筛选类型，筛选类型代码，是否选中

        boolean state;
        // Pushes a filter item's state up to the matching home tag. The carTypeIDs tag is selected
        // when any car item is ticked, the chargeType tag when any ticked charge-type item has the
        // fast-charge text in its name, and other tags follow the item with the same type and
        // code, using the last confirmed flag when accept is true.
        if (searchConInfo == null || searchConInfo.getHomeFilter() == null) {
            return;
        }
        for (int i = 0; i < searchConInfo.getHomeFilter().size(); i++) {
            if (TextUtils.equals(type, "carTypeIDs")) {
                if (TextUtils.equals("carTypeIDs",
                        searchConInfo.getHomeFilter().get(i).getFilterTypeName())) {
                    state = false;
                    for (int j = 0; j < carTypeHelper.getFilterItem().size(); j++) {
                        if (carTypeHelper.getFilterItem().get(j).isSelectedFlag()) {
                            state = true;
                            break;
                        }
                    }
                    searchConInfo.getHomeFilter().get(i).setSelectedFlag(state);
                    refreshTagSelection();
                    return;
                }
            } else if (TextUtils.equals(type, "chargeType")) {
                if (TextUtils.equals(searchConInfo.getHomeFilter().get(i)
                        .getFilterTypeName(), "chargeType")) {
                    state = true;
                    for (int j = 0; j < searchConView.searchConInfos.size(); j++) {
                        if (TextUtils.equals("chargeType",
                                searchConView.searchConInfos.get(j).getFilterTypeName())) {
                            List<ScreeningMode2> items = searchConView.searchConInfos
                                    .get(j).getFilterItem();
                            state = false;
                            for (int k = 0; k < items.size(); k++) {
                                if ((items.get(k).getItemName().contains("快充"))
                                        && (items.get(k).isSelectedFlag())) {
                                    state = true;
                                    break;
                                }
                            }
                            // state为true时，选中本项，否则不选中该项
                            searchConInfo.getHomeFilter().get(i)
                                    .setSelectedFlag(state);
                            refreshTagSelection();
                            return;
                        }
                    }
                }
            }
            if (TextUtils.equals(type, searchConInfo.getHomeFilter().get(i)
                    .getFilterTypeName())
                    && (TextUtils.equals(
                    searchConInfo.getHomeFilter().get(i)
                            .getFilterItemCode(), itemCode.getItemCode()))) {
                if (accept) {
                    searchConInfo.getHomeFilter().get(i)
                            .setSelectedFlag(itemCode.isLastSelectedFlag());

                } else {
                    searchConInfo.getHomeFilter().get(i)
                            .setSelectedFlag(itemCode.isSelectedFlag());

                }
            }
        }
        refreshTagSelection();
    }

    /**
     * Tag views were added activity tags first, so child i maps to activity i and later children
     * to home tag i minus the activity count; e.g. with 2 activities, child 3 shows home tag 1.
     * Mismatched counts are swallowed.
     */
    public void refreshTagSelection() {
        if (tagContainer == null || searchConInfo == null
                || searchConInfo.getHomeFilter() == null) {
            return;
        }
        int activityCount = 0;
        try {
            activityCount = searchConInfo.getActivityFilter().size();
        } catch (Throwable e) {
        }
        try {
            for (int i = 0; i < activityCount; i++) {
                tagContainer.getChildAt(i).setSelected(
                        searchConInfo.getActivityFilter().get(i).isSelectedFlag());
            }
            for (int i = activityCount; i < tagContainer.getChildCount(); i++) {
                tagContainer.getChildAt(i)
                        .setSelected(
                                searchConInfo.getHomeFilter().get(i - activityCount)
                                        .isSelectedFlag());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Re-applies the theme style to every top tag, as done after a skin change.
     */
    public void resetTagViews() {
        if (tagContainer != null) {
            for (int i = 0; i < tagContainer.getChildCount(); i++) {
                SearchTopTagView tagView = (SearchTopTagView) tagContainer
                        .getChildAt(i);
                tagView.applyThemeStyle();
            }
        }
    }

    /**
     * 初始化过滤条件商圈列表
     */
    protected void refreshFilterList() {
        //过滤条件中商圈的刷新
        if (searchConInfo == null || stationAdapter == null) {
            return;
        }


        // Fills the distance panel's lists (districts into secondaryItems, business districts into
        // primaryItems), then rebuilds searchConView's groups: car group first, then the server
        // groups, with the station owner group inserted at ownerIndex.
        stationAdapter.secondaryItems.clear();

        try {
            stationAdapter.secondaryItems.addAll(searchConInfo
                    .getPositionDistrict());
        } catch (Exception e) {
        }
        stationAdapter.primaryItems.clear();
        //加载商圈
        try {
            stationAdapter.primaryItems.addAll(searchConInfo
                    .getPositionBusinessDistrict());
        } catch (Exception e) {
        }
        stationAdapter.notifyDataSetChanged();

        // Car ticks are saved to the cars first, so a rebuild of the car group keeps them.
        saveFilterSelection();
        searchConView.searchConInfos.clear();
        searchConView.searchConInfos.add(carTypeHelper);


        if (carTypeHelper.getFilterItem().size() <= 0) {
            syncCarFilters();
        }

        searchConInfo.addOwnerSearchConInfoHelper();

        searchConInfo.updateOwnerFilterList();

        searchConInfo.getFilter().add(searchConInfo.ownerIndex,
                searchConInfo.stationOwnerHelper);

        if (searchConInfo.getFilter() != null
                && searchConInfo.getFilter().size() > 0) {


            searchConView.searchConInfos.addAll(searchConInfo.getFilter());
            //刷新列表中的过滤条件
        }
        searchConView.refreshViews();
    }

    /**
     * 恢复用户、用户选择的筛选值
     */
    public void restoreUserFilters() {
        // Needs both saved and server conditions; callJsonBack calls it once both are known and
        // then drops userSearchCon.
        if (userSearchCon == null || searchConInfo == null) {
            return;
        }

        // 第一步：恢复车辆选中信息
        for (int i = 0; i < userSearchCon.getFilter().size(); i++) {
            ConFilterHelper userHelper = userSearchCon.getFilter().get(
                    i);
            if (TextUtils.equals(userHelper.getFilterTypeName(), "carTypeIDs")) {

                if (AppState.myCarList != null && AppState.myCarList.size() > 0) {
                    for (int j = 0; j < AppState.myCarList.size(); j++) {
                        AppState.myCarList.get(j).setSearchSelected(false);

                        for (int k = 0; k < userHelper.getFilterItem().size(); k++) {
                            if (TextUtils.equals(
                                    AppState.myCarList.get(j).getCarType(), userHelper
                                            .getFilterItem().get(k))) {
                                AppState.myCarList.get(j)
                                        .setSearchSelected(true);
                            }
                        }

                    }
                }
                syncCarFilters();


                break;
            }
        }
        List<ScreeningMode2> opearteTypes = null;
        List<String> stationOwner = null;

        // 第二步：恢复其它如：电站类型、运营方等筛选条件
        for (int i = 0; i < searchConInfo.getFilter().size(); i++) {


            SearchConInfoHelper matchedFilter = null;
            if (TextUtils.equals("stationOwner", searchConInfo.getFilter()
                    .get(i).getFilterTypeName())) {
                // The owner group is skipped here; its saved codes are applied per operator in the
                // third step.
                continue;


            } else if (TextUtils.equals("operatorType", searchConInfo.getFilter()
                    .get(i).getFilterTypeName())) {
                opearteTypes = searchConInfo.getFilter().get(i).getFilterItem();
            }

            for (int j = 0; j < userSearchCon.getFilter().size(); j++) {
                if (TextUtils.equals("stationOwner", userSearchCon.getFilter()
                        .get(j).getFilterTypeName())) {
                    // 记录备份的归属信息，在后面恢复运营商与归属方关联信息使用
                    stationOwner = userSearchCon.getFilter().get(j)
                            .getFilterItem();
                } else if (TextUtils.equals(searchConInfo.getFilter().get(i)
                        .getFilterTypeName(), userSearchCon.getFilter().get(j)
                        .getFilterTypeName())) {
                    matchedFilter = searchConInfo.getFilter().get(i);
                    markSelectedItems(matchedFilter.getFilterItem(), userSearchCon
                            .getFilter().get(j).getFilterItem());
                    break;
                }
            }


        }


        // 第三步：恢复运营商与归属方的关联关系
        if (opearteTypes != null && stationOwner != null) {
            // Each operator's own owner list gets the saved owner codes ticked.
            for (int k = 0; k < opearteTypes.size(); k++) {
                markSelectedItems(opearteTypes.get(k)
                        .getStationOwner(), stationOwner);
            }
        }
    }

    /**
     * Sets each item's flag to whether its code is in selectedItems, clearing the rest; e.g. items
     * a, b and c with ["b"] leave only b ticked. Either list null leaves every flag as it is.
     */
    private void markSelectedItems(List<ScreeningMode2> allItems,
                                   List<String> selectedItems) {
        if (allItems == null || selectedItems == null) {
            return;
        }

        for (int i = 0; i < allItems.size(); i++) {
            ScreeningMode2 item = allItems.get(i);
            item.setSelectedFlag(false);

            for (int j = 0; j < selectedItems.size(); j++) {
                if (TextUtils.equals(item.getItemCode(), selectedItems.get(j))) {
                    item.setSelectedFlag(true);
                    break;
                }
            }
        }
    }


    /**
     * Fades over 400 ms. The view is made visible when the fade starts and gone at the end when
     * the target alpha is below 0.1, so fading to 0 also removes it from layout.
     */
    public void fadeView(final View v, float fromAlpha, float toAlpha) {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (toAlpha < 0.1f) {
                    v.setVisibility(View.GONE);

                }
            }
        });
        alphaAnimation.setDuration(400);
        animationSet.addAnimation(alphaAnimation);
        v.startAnimation(animationSet);
    }

    /**
     * Loads content into the shared container: 0 the distance panel, 2 the sort list, while 3
     * stores the current filter ticks as the rollback point and slides in the filter layout.
     * Reopening the loaded panel only slides it in again, and distance also snapshots its
     * selection. Type 1 does nothing.
     */
    private void showPanel(int type) {
        if (currentPanel == type) {// 是当前视图，则再次展示
            switch (type) {
                case 0:
                    stationAdapter.saveSelection();// 保存选中状态。
                    if (searchMode == MODE_BY_CITY) {
                        slideView(itemPopView, true, 300);
                    } else {
                        slideView(itemPopView, true, 200);
                    }
                    break;
                case 1:
                    break;
                case 2:
                    slideView(itemPopView, true, 300);
                    break;
                case 3:
                    break;
            }
        } else {
            // currentPanel stays -1 unless a case below records it, so the filter panel is never
            // treated as loaded.
            currentPanel = -1;// 不追踪。
            switch (type) {
                case 0:
                    currentPanel = type;
                    itemPopView.removeAllViews();
                    stationAdapter.saveSelection();// 保存选中状态。
                    itemPopView.addView(cityHeaderView);
                    // While the filter layout is still showing, the slide waits 120 ms.
                    if (filterLayout.getVisibility() == View.VISIBLE) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (searchMode == MODE_BY_CITY) {
                                    slideView(itemPopView, true, 300);
                                } else {
                                    slideView(itemPopView, true, 200);
                                }
                            }
                        }, 120);
                    } else {
                        if (searchMode == MODE_BY_CITY) {
                            slideView(itemPopView, true, 300);
                        } else {
                            slideView(itemPopView, true, 200);
                        }
                    }
                    break;
                case 1:
                    break;
                case 2:
                    currentPanel = type;
                    itemPopView.removeAllViews();
                    itemPopView.addView(helperPanel);
                    if (filterLayout.getVisibility() == View.VISIBLE) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                slideView(itemPopView, true, 300);
                            }
                        }, 120);
                    } else {
                        slideView(itemPopView, true, 300);
                    }
                    break;
                case 3:// 过滤条件
                    commitFilterSelection();
                    slideView(filterLayout, true, 300);
                    break;
            }
        }
    }

    // 纵向滑入或滑出视图
    private void slideView(final View view, final boolean open, long time) {
        // Opening slides from one view height above into place; closing slides up by one height.
        // fillAfter keeps the end position, and on close the view is set gone and its animation
        // cleared so it can be shown normally later.
        TranslateAnimation translate1;
        AnimationSet animationSet = new AnimationSet(true);
        if (open) {
            translate1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0);
        } else {
            translate1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1);
        }

        translate1.setDuration(time);
        translate1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!open) {
                    view.setVisibility(View.GONE);
                    view.clearAnimation();
                }
            }
        });

        animationSet.addAnimation(translate1);
        animationSet.setFillAfter(true);

        view.startAnimation(animationSet);
    }

    /**
     * 更新顶部选中条件状态
     *
     * @param restore  为true时带渐隐动画关闭面板
     * @param allwaysq 为true时应用当前选择
     */
    public void applyMenuSelection(boolean restore, boolean allwaysq) {
        // With allwaysq the open tab's unconfirmed choices are rolled back: distance puts
        // endAddress back on the seek bar (and in city mode the list selections), filter restores
        // the last confirmed ticks. hasSelection then triggers a page-1 search and is cleared on
        // every call.
        if (allwaysq) {
            if (arrowIcon1.isSelected()) {
                distanceSeekBar.setEndWayPoint(endAddress);// 保存终点。
                if (searchMode == MODE_BY_CITY) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            stationAdapter.restoreSelection(hotShopPoint, endMarker);
                        }
                    });

                }
            } else if (arrowIcon3.isSelected()) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            restoreSelection();
                        } catch (Exception e) {
                        }
                    }
                });

            }
            if (hasSelection) {
                needRefresh = true;
                searchStations(false, true, true, 50);
            }
        }
        hasSelection = false;
        // The filter tab uses its own layout; the other tabs share itemPopView.
        View hideView = itemPopView;
        if (arrowIcon3.isSelected()) {
            hideView = filterLayout;
        }
        arrowIcon1.setSelected(false);
        arrowIcon2.setSelected(false);
        arrowIcon3.setSelected(false);
        sortText.setTextColor(getResources().getColor(R.color.textcolor_dark));
        rangeText.setTextColor(getResources().getColor(R.color.textcolor_dark));
        if (!priceText.isSelected()) {// 使用文字标记选中，所以必须判断设置颜色哈。
            switch (AppState.skinType) {
                case 1:
                    priceText.setTextColor(getResources().getColor(R.color.skin1_stationsearch_toptext));
                    arrowIcon3.setBackgroundResource(R.drawable.skin1_stasear_arrowdown_selector);

                    break;
                case 2:
                    priceText.setTextColor(getResources().getColor(R.color.skin2_stationsearch_toptext));
                    arrowIcon3.setBackgroundResource(R.drawable.skin1_stasear_arrowdown_selector);
                    break;
            }
        } else {
            switch (AppState.skinType) {
                case 1:
                    arrowIcon3.setBackgroundResource(R.drawable.skin1_img_arrowdown_selector);
                    priceText.setTextColor(getResources().getColor(R.color.skin1));
                    break;
                case 2:
                    arrowIcon3.setBackgroundResource(R.drawable.skin2_img_arrowdown_selector);
                    priceText.setTextColor(getResources().getColor(R.color.skin2));
                    break;
            }
        }
        // With restore the backdrop fades and the panel slides out over 300 ms; otherwise the
        // panel snaps out in 10 ms and the backdrop is left as it is.
        if (hideView.getVisibility() != View.GONE) {
            if (restore) {
                fadeView(dropdownPanel, 1.0f, 0.0f);
                slideView(hideView, false, 300);
            } else {
                slideView(hideView, false, 10);
            }
        }
    }

    /**
     * 300 ms later, collects the ticked filters into screeningModes and shows them as removable
     * tags in the empty view, with the clear-all button and the removal hint only when there are
     * any.
     */
    public void scheduleListRefresh() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                collectSelectedFilters();
                if (screeningModes.size() <= 0) {
                    clearTagsButton.setVisibility(View.GONE);
                    TextView tipText = (TextView) emptyView.findViewById(R.id.layout_stationsearch_txt2);
                    tipText.setText("建议您更换搜索条件");
                } else {
                    clearTagsButton.setVisibility(View.VISIBLE);
                    TextView tipText = (TextView) emptyView.findViewById(R.id.layout_stationsearch_txt2);
                    tipText.setText("可点击以下标签，进行删除操作");
                }
                tagAdapter.screeningModes.clear();
                tagAdapter.screeningModes.addAll(screeningModes);
                tagAdapter.notifyDataSetChanged();
            }
        }, 300L);
    }

    /**
     * Clears the selection behind one removed tag. Activity tags clear the activity with that id.
     * Otherwise the first business district or district with the same code and name ends the work;
     * if none matches, the code is cleared from car items, cars and the temporary car type, then
     * from each server group and the owner group.
     */
    private void clearItemSelection(ScreeningMode2 item) {
        try {
            // 标记为活动的，取消活动选中状态
            if (item.isActivityIDFlag()) {
                if (searchConInfo.getActivityFilter() == null) {
                    return;
                }
                for (int i = 0; i < searchConInfo.getActivityFilter().size(); i++) {
                    if (TextUtils.equals(searchConInfo.getActivityFilter().get(i)
                            .getActivityId(), item.getItemCode())) {
                        searchConInfo.getActivityFilter().get(i)
                                .setSelectedFlag(false);
                        refreshTagSelection();
                        return;
                    }
                }
                return;
            }
        } catch (Exception ex) {
        }

        try {
            try {
                // 先更新顶部界面
                if (searchConInfo.getPositionBusinessDistrict() != null) {
                    for (int i = 0; i < searchConInfo
                            .getPositionBusinessDistrict().size(); i++) {
                        if (TextUtils.equals(
                                searchConInfo.getPositionBusinessDistrict().get(i)
                                        .getItemCode(), item.getItemCode())
                                && TextUtils.equals(searchConInfo
                                .getPositionBusinessDistrict().get(i)
                                .getItemName(), item.getItemName())) {
                            searchConInfo.getPositionBusinessDistrict().get(i)
                                    .setSelectedFlag(false);

                            stationAdapter.notifyDataSetChanged();
                            return;

                        }
                    }
                }
            } catch (Exception e) {
            }
            try {
                if (searchConInfo.getPositionDistrict() != null) {
                    for (int i = 0; i < searchConInfo.getPositionDistrict().size(); i++) {
                        if (TextUtils.equals(searchConInfo.getPositionDistrict()
                                .get(i).getItemCode(), item.getItemCode())
                                && TextUtils.equals(searchConInfo
                                .getPositionDistrict().get(i).getItemName(),
                                item.getItemName())) {
                            searchConInfo.getPositionDistrict().get(i)
                                    .setSelectedFlag(false);
                            stationAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
            }
            // 当前车型取消选中
            if (carTypeHelper != null) {
                for (int i = 0; i < carTypeHelper.getFilterItem().size(); i++) {
                    if (TextUtils.equals(item.getItemCode(), carTypeHelper
                            .getFilterItem().get(i).getItemCode())) {
                        carTypeHelper.getFilterItem().get(i).setSelectedFlag(false);

                    }

                }
                if (AppState.myCarList != null) {
                    for (int i = 0; i < AppState.myCarList.size(); i++) {
                        if (TextUtils.equals(item.getItemCode(),
                                AppState.myCarList.get(i).getCarType())) {
                            AppState.myCarList.get(i).setSelectedFlag(false);

                        }
                    }
                }

                // 取消本地车型选中
                if (selectedCarType != null && TextUtils
                        .equals(item.getItemCode(), selectedCarType.getTypeId())) {
                    selectedCarType.setSearchSelected(false);
                }
                try {
                    carTypeHelper.getSearch4ItemAdapter().notifyDataSetChanged();
                } catch (Throwable e) {
                }
            }
            // 取消其它选项选中，同时同步顶部tag的选中状态
            //过滤列表项的取消
            System.out.println("输入= " + item.getItemCode() + "  "
                    + item.getItemName());
            if (searchConInfo.getFilter() != null) {
                for (int i = 0; i < searchConInfo.getFilter().size(); i++) {
                    // 附加数据为空时不再循环
                    if (searchConInfo.getFilter().get(i) != null
                            && searchConInfo.getFilter().get(i).getFilterItem() != null) {
                        List<ScreeningMode2> items = searchConInfo.getFilter().get(i)
                                .getFilterItem();
                        for (int j = 0; j < items.size(); j++) {
                            System.out.println("当前AA的星级:"
                                    + items.get(j).getItemCode() + "   "
                                    + items.get(j).getItemName());
                            if (TextUtils.equals(items.get(j).getItemCode(),
                                    item.getItemCode())
                                    && TextUtils.equals(items.get(j).getItemName(),
                                    item.getItemName())) {
                                items.get(j).setSelectedFlag(false);
                                syncFilterSelection(searchConInfo.getFilter().get(i)
                                        .getFilterTypeName(), items.get(j), false);
                                if (TextUtils.equals(searchConInfo.getFilter().get(i)
                                        .getFilterTypeName(), "operatorType")) {
                                    // 当运营商变更时需要重新检索属主集合
                                    searchConInfo.updateOwnerFilterList();
                                    searchConView.updateFilters();
                                }
                                break;
                            }
                        }
                    }
                    try {
                        searchConInfo.getFilter().get(i).getSearch4ItemAdapter()
                                .notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            }
            if (searchConInfo.stationOwnerHelper == null) {
                return;
            }
            for (int i = 0; i < searchConInfo.stationOwnerHelper.getFilterItem()
                    .size(); i++) {
                if (TextUtils.equals(searchConInfo.stationOwnerHelper
                        .getFilterItem().get(i).getItemCode(), item.getItemCode())
                        && TextUtils.equals(searchConInfo.stationOwnerHelper
                        .getFilterItem().get(i).getItemName(),
                        item.getItemName())) {
                    searchConInfo.stationOwnerHelper.getFilterItem().get(i)
                            .setSelectedFlag(false);

                    // 刷新列表
                    if (searchConInfo.stationOwnerHelper.getSearch4ItemAdapter() != null) {
                        searchConInfo.stationOwnerHelper.getSearch4ItemAdapter()
                                .notifyDataSetChanged();

                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * -1-全部清空，1-类型名称，0-地域名称
	 */
	private void clearSelectedFilters(int name) {
		// Nothing happens before conditions load. 0 and -1 clear the two location lists; 1 and -1
		// clear cars, the temporary car type, activities, every server group and the car and
		// charge-type home tags, then refresh searchConView. Each block swallows its own errors.
		if (searchConInfo != null) {
			if (name == -1 || name == 0) {
				//商圈，区县
				try {
					if (searchConInfo.getPositionBusinessDistrict() != null) {
						for (int i = 0; i < searchConInfo.getPositionBusinessDistrict().size(); i++) {
							searchConInfo.getPositionBusinessDistrict().get(i).setSelectedFlag(false);
						}
						stationAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
				try {
					if (searchConInfo.getPositionDistrict() != null) {
						for (int i = 0; i < searchConInfo.getPositionDistrict().size(); i++) {
							searchConInfo.getPositionDistrict().get(i).setSelectedFlag(false);
						}
						stationAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
			}
			if (name == -1 || name == 1) {
				try {
					//车型
					if (carTypeHelper != null) {
						if (AppState.myCarList != null) {
							for (int i = 0; i < AppState.myCarList.size(); i++) {
								AppState.myCarList.get(i).setSearchSelected(false);
							}
						}
						if (selectedCarType != null) {
							selectedCarType.setSearchSelected(false);
						}
						for (int i = 0; i < carTypeHelper.getFilterItem().size(); i++) {
							carTypeHelper.getFilterItem().get(i).setSelectedFlag(false);
						}
						for (int j = 0; j < searchConInfo.getHomeFilter().size(); j++) {
							if (TextUtils.equals("carTypeIDs",
									searchConInfo.getHomeFilter().get(j).getFilterTypeName())) {
								searchConInfo.getHomeFilter().get(j).setSelectedFlag(false);
								refreshTagSelection();
							}
						}
					}
				} catch (Exception e) {
				}
				try {
					//活动，通用
					if (searchConInfo.getActivityFilter() != null) {
						for (int i = 0; i < searchConInfo.getActivityFilter().size(); i++) {
							searchConInfo.getActivityFilter().get(i).setSelectedFlag(false);
						}
					}
				} catch (Exception e) {
				}
				try {
					if (searchConInfo.getFilter() != null) {

						for (int i = 0; i < searchConInfo.getFilter().size(); i++) {
							if (searchConInfo.getFilter().get(i) == null ||
									searchConInfo.getFilter().get(i).getFilterItem() == null) {
								continue;
							}
							List<ScreeningMode2> filters = searchConInfo.getFilter().get(i).getFilterItem();
							for (int s = 0; s < filters.size(); s++) {
								filters.get(s).setSelectedFlag(false);
								syncFilterSelection(searchConInfo.getFilter().get(i).getFilterTypeName(),
										filters.get(s), false);
							}
						}
						for (int s = 0; s < searchConInfo.getHomeFilter().size(); s++) {
							if (TextUtils.equals(searchConInfo.getHomeFilter().get(s).getFilterTypeName(),
									"chargeType")) {
								searchConInfo.getHomeFilter().get(s).setSelectedFlag(false);
								refreshTagSelection();
								break;
							}
						}
					}

					searchConView.updateFilters();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 收集筛选条件，点击搜索时触发
	 */
	public void collectSelectedFilters() {
		// Rebuilds screeningModes from every ticked item: location lists only in city mode,
		// activities as new items marked with setActivityIDFlag so clearItemSelection can tell
		// them apart, then server groups and car items. Car items are collected only when the
		// server group list exists.
		if (searchConInfo != null) {
			screeningModes.clear();
			try {
				//商圈，区县
				if (searchMode == MODE_BY_CITY &&
						searchConInfo.getPositionBusinessDistrict() != null) {
					for (int i = 0; i < searchConInfo.getPositionBusinessDistrict().size(); i++) {
						if (searchConInfo.getPositionBusinessDistrict().get(i).isSelectedFlag()) {
							screeningModes.add(searchConInfo.getPositionBusinessDistrict().get(i));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (searchMode == MODE_BY_CITY &&
						searchConInfo.getPositionDistrict() != null) {
					for (int i = 0; i < searchConInfo.getPositionDistrict().size(); i++) {
						if (searchConInfo.getPositionDistrict().get(i).isSelectedFlag()) {
							screeningModes.add(searchConInfo.getPositionDistrict().get(i));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				//活动，通用
				if (searchConInfo.getActivityFilter() != null) {
					for (int i = 0; i < searchConInfo.getActivityFilter().size(); i++) {
						if (searchConInfo.getActivityFilter().get(i).isSelectedFlag()) {
							ScreeningMode2 mode = new ScreeningMode2(searchConInfo.getActivityFilter().get(i).getActivityId(), searchConInfo.getActivityFilter().get(i).getActivityName(), true);
							mode.setActivityIDFlag(true);
							screeningModes.add(mode);
						}
					}
				}
			} catch (Exception e) {
			}
			try {
				if (searchConInfo.getFilter() != null) {

					for (int i = 0; i < searchConInfo.getFilter().size(); i++) {
						if (searchConInfo.getFilter().get(i) == null ||
								searchConInfo.getFilter().get(i).getFilterItem() == null) {
							continue;
						}
						List<ScreeningMode2> filters = searchConInfo.getFilter().get(i).getFilterItem();
						for (int s = 0; s < filters.size(); s++) {
							if (filters.get(s).isSelectedFlag()) {
								screeningModes.add(filters.get(s));
							}
						}
					}

					if (carTypeHelper != null) {
						for (int i = 0; i < carTypeHelper.getFilterItem().size(); i++) {
							if (carTypeHelper.getFilterItem().get(i).isSelectedFlag()) {
								screeningModes.add(carTypeHelper.getFilterItem().get(i));
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Moves the view vertically over 2 s by fractions of its own height, e.g. 0 to 4 slides it
	 * down four heights, keeps the end position and hides it at the end when hideAfter is set.
	 */
	public void animateSlide(final View view, float fromY, float toY, final boolean hideAfter) {
		AnimationSet animationSet=new AnimationSet(true);
		TranslateAnimation translateAnimation=new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (hideAfter) {
					view.setVisibility(View.GONE);
				}
			}
		});
		translateAnimation.setDuration(2000);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillAfter(true);
		view.startAnimation(animationSet);
	}

	/**
	 * Fetches the user's one-tap navigation preferences (code 309) only when logged in and nothing
	 * is cached under USESTATIONCON_NAVI_CON; parseNavigationConditions caches the reply.
	 */
	public void requestNavigationConditions(){
		if(AppState.userInfo!=null){
			PrefStore pfs = new PrefStore(this);
			String naviFilter = pfs.getString("USESTATIONCON_NAVI_CON", "");
			if(TextUtils.isEmpty(naviFilter)){
				//查询用户的导航偏好设置数据
				setAnimLoadingFlag(false);
				setAnimProsgressFlag(false);
				WebHelper webHelper = new WebHelper();
				webHelper.setServiceIp(UrlConfig.basesgUrl);
				webHelper.setModule("api/invoke?SID=BaseApi-App0305_GetNavigationConditions");
				webHelper.setMethod(WebHelper.WebMethod.POST);
				webHelper.setNeedSIDFlag(1);
				ArrayList<WebParam> postParams = new ArrayList<>();
				connWebService(new WebListAsset(StationSearchActivity.this, postParams, webHelper, 309));
			}
		}
	}
	/**
	 * Returns the filter list from a state "1" reply with data, else null; with isCache the whole
	 * reply string is stored so it can be parsed again later.
	 */
	public List<ConFilterHelper> parseNavigationConditions(String data,boolean isCache){
		List<ConFilterHelper> userSearchCons =null;
		BaseBean baseBean = TeldAppUtils.parseBaseBean(data);
		if(TeldAppUtils.isEqual(baseBean.getState(), "1") && !TextUtils.isEmpty(baseBean.getData())){
			userSearchCons = JSONObject.parseArray(baseBean.getData(),ConFilterHelper.class);
			if(isCache) {
				PrefStore pfs = new PrefStore(this);
				pfs.putString("USESTATIONCON_NAVI_CON", data).commit();
			}
		}
		return userSearchCons;
	}
	/**
	 * Asks for one station, page 1 with sort 1, around the device position with code 54. A missing
	 * location city or a latitude within 0.5 of zero ends with a toast. The cached navigation
	 * filters are read immediately, so a request just started by requestNavigationConditions only
	 * helps a later run.
	 */
	public void startOneKeyNavigation() {
		this.teldBaseLayout.showBuildLoadingText("正在导航");
		requestNavigationConditions();
		AMapLocation currentLocation = LocationHelper.getCurrentLocation(this);
		AppState.navigationMode = 3;
		if(LocationHelper.currentCity == null) {
			LocationHelper.matchCityInfo(this);
		}
		if(LocationHelper.currentCity == null || Math.abs(currentLocation.getLatitude()) < 0.5
				) {
			TeldUtils.showToast(this,"一键导航失败",Toast.LENGTH_SHORT);
			return;
		}
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-App0304_SearchStation");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(2);
		HashMap<String,String> map = new HashMap<>();
		map.put("pageNum","1");
		map.put("itemNumPerPage", "1");
		// Default power range, replaced by fillNavigationFilters when cached filters exist.
		map.put("power","15-360");
		map.put("cityCode", LocationHelper.currentCity.getCityCode());
		//本地筛选
		if(AppState.userInfo!=null) {
			PrefStore pfs = new PrefStore(this);
			String naviFilter = pfs.getString("USESTATIONCON_NAVI_CON", "");
			List<ConFilterHelper> naviFilters =null;
			if(!TextUtils.isEmpty(naviFilter)) {
				try{
					naviFilters = parseNavigationConditions(naviFilter, false);
				}catch (Exception e){
				}
			}

			fillNavigationFilters(naviFilters, map);
		}else{

			// Logged-out users get fixed filters: radius 10, stationType "2" and stationState "1".
			map.put("locationFilterType","1");
			map.put("locationFilterValue", "10");
			map.put("stationType","2");
			map.put("stationState","1");
		}

		map.put("lng", "" +currentLocation.getLongitude());
		map.put("lat", "" + currentLocation.getLatitude());
		map.put("sortType", "1");
		map.put("coordinateType", "gaode");
		map.put("keyword", "");
		JSONObject object = new JSONObject();
		object.putAll(map);
		List<WebParam> postParams = new ArrayList<>();
		postParams.add(new WebParam("param",object.toJSONString()));
		connWebService(webHelper, postParams,54);
	}

	/**
	 * Turns saved navigation filters into parameters: the power range from
	 * MIN/MAX_POWER_NAVI_VALUE (default 15-360), a "distance" entry into location type 1 with its
	 * first value or "10000" when empty, and every other group into a comma list without empty or
	 * "all" values, e.g. ["all","1","2"] gives "1,2". A null list adds nothing.
	 */
	private void fillNavigationFilters(List<ConFilterHelper> naviFilters,HashMap<String, String> map) {
		if(naviFilters!=null){
			PrefStore pfs = new PrefStore(this);
			String minPower = pfs.getString("MIN_POWER_NAVI_VALUE","15");
			String maxPower = pfs.getString("MAX_POWER_NAVI_VALUE","360");

			map.put("power",minPower + "-" + maxPower);
			for(int i = 0;i<naviFilters.size();i++){
				ConFilterHelper item = naviFilters.get(i);
				String value = "";
				for(int j= 0;j<item.getFilterItem().size();j++){
					if(TextUtils.equals(item.getFilterTypeName(),"distance")){
						//设置距离
						map.put("locationFilterType","1");
						if(item.getFilterItem().size()>0
								&& !TextUtils.isEmpty(item.getFilterItem().get(0))) {
							map.put("locationFilterValue", item.getFilterItem().get(0));
						}else{
							map.put("locationFilterValue", "10000");
						}
					}else{
						if(!TextUtils.isEmpty(item.getFilterItem().get(j))
								&& !TextUtils.equals(item.getFilterItem().get(j),"all")) {
							value += item.getFilterItem().get(j)+",";
						}
					}
				}
				if(!TextUtils.isEmpty(value) && value.length()>0) {
					value = value.substring(0,value.length()-1);
					map.put(item.getFilterTypeName(), value);
				}
			}
		}
	}

	/**
	 * Handles the one-tap reply. A first station with coordinates opens the navigation popup with
	 * its name and idle counts, but only while this activity is the app's current one; otherwise
	 * navigation mode returns to 1. A station without coordinates gives the no-match dialog; an
	 * empty or failed reply gives it to logged-in users and the no-idle dialog to others.
	 */
	private void handleStationResult(String backdata) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(backdata);
		if(TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			JSONObject data = JSONObject.parseObject(baseBean.getData());
			List<StationInfo> infos = JSONObject.parseArray(data.get("stations").toString(), StationInfo.class);
			if(infos !=null && infos.size() > 0){
				StationInfo stationInfo = infos.get(0);
				if(stationInfo != null && !TextUtils.isEmpty(stationInfo.getLat()) &&
						!TextUtils.isEmpty(stationInfo.getLng())) {
					LatLng latLng = stationInfo.getLatLng();
					if(!(TeldCarApplication.baseActionBarActivity instanceof StationSearchActivity)){
						AppState.navigationMode = 1;
					}else {
						HashMap<String,String> customMap2 = new HashMap<>();
						customMap2.put("navigationType","oneKey");
						EventTracker.trackEventWithParams(this, this.getString(R.string.id_navigation_conveniently),customMap2);
						naviPopup.show(this.teldBaseLayout, latLng,
								stationInfo.getName() + "（快充空闲"+stationInfo.getFastTerminalIdleNum()+"，慢充空闲"+stationInfo.getSlowTerminalIdleNum()+"）");
					}
				}else{
					//提示没有匹配条件的电站，重新设置
					showNoMatchDialog();
				}
			}else if(AppState.userInfo!=null){
				//提示没有匹配条件的电站，重新设置
				showNoMatchDialog();
			}else{
				//提示没有空闲的电站
				showNoIdleStationDialog();
			}
		}else{
			if(AppState.userInfo!=null){
				//提示没有匹配条件的电站，重新设置
				showNoMatchDialog();
			}else{
				//提示没有空闲的电站
				showNoIdleStationDialog();
			}
		}
	}

	/**
	 * Confirm opens the navigation settings, or login when logged out, with navigation mode 1;
	 * cancel restores mode 2.
	 */
	private void showNoMatchDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("去设置", "取消");
		dialog.setDescription("没有找到满足您导航条件的电站");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void onConfirm() {
				dialog.dismiss();
				AppState.navigationMode = 1;
				if (AppState.userInfo == null) {
					startNextActivity(null, LoginActivity.class);
				} else {
					startNextActivity(null, SetNaviConActivity.class);
				}

			}

			@Override
			public void onCancel() {
				AppState.navigationMode = 2;
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Locked dialog with a single confirm; keyWordChanged and mode 3 hold while it is shown and
	 * are reset to false and 2 on confirm, on cancel or when showing throws.
	 */
	private void showNoIdleStationDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);

		keyWordChanged = true;

		AppState.navigationMode = 3;
		dialog.setDescription("您附近十公里没有空闲的公共站");
		dialog.setLocked(true);
		dialog.lockWithConfirmText("确定");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void onConfirm() {
				dialog.dismiss();
				keyWordChanged = false;
				AppState.navigationMode = 2;
				if (dialog.isLocked()) {
				}


			}

			@Override
			public void onCancel() {
				keyWordChanged = false;
				AppState.navigationMode = 2;
				dialog.dismiss();
			}
		});
		try {
			dialog.show();
		} catch (Exception e) {
			keyWordChanged = false;
			AppState.navigationMode = 2;
		}
	}

	@Override
	public void callAsynWebJsonBack(int index, String backdata) {
		switch (index) {
			case 35001:
				carLoadPending = true;
				break;
			case 35002:
				try {
					//更新下数据
					String stationinfo = new PrefStore(this).getString("COLLECTION_STATION","");
					List<StationInfo> mstation = null;
					if(!TextUtils.isEmpty(stationinfo)){
						mstation =	JSONObject.parseArray(stationinfo,StationInfo.class);
					}

					mapFragment.favoriteStations.clear();
					if(mstation!=null && mstation.size()>0){
						mapFragment.favoriteStations.addAll(mstation);
					}
					listFragment.adapter.notifyDataSetChanged();
					if(mapFragment!=null && !mapFragment.isHidden()){
						mapFragment.needsRefresh = true;
						mapFragment.refreshMarkers(true, false);
					}
				}catch (Throwable t){

				}

				break;

			case 35003:
				try{
					//下载完毕之后检查是否需要修改数据
					if(userSearchCon!=null && userSearchCon.getFilter()!=null && AppState.myCarList!=null
							&& AppState.myCarList.size()>0){
						for(int i = 0;i<userSearchCon.getFilter().size();i++){
							if(TextUtils.equals(userSearchCon.getFilter().get(i).getFilterTypeName(), "carTypeIDs")){
								List<String> carCodes = userSearchCon.getFilter().get(i).getFilterItem();
								for(int j = 0;j<AppState.myCarList.size();j++){
									AppState.myCarList.get(j).setSearchSelected(false);
									for(int z = 0;z<carCodes.size();z++){
										if(TextUtils.equals(carCodes.get(z), AppState.myCarList.get(j).getCarType())){
											AppState.myCarList.get(j).setSearchSelected(true);
											break;
										}
									}
								}
							}
						}
					}
					syncCarFilters();
					refreshFilterList();
				}catch (Throwable t){

				}

				break;
		}
	}

	/**
	 * Returns {location filter type, value}. Keyword mode returns {"1", ""}. In city mode selected
	 * first-list items win as type "2", then second-list items as type "3", e.g. codes 11 and 12
	 * give {"2", "11,12"} with their names shown as the range label; with none, and in the other
	 * modes, it is {"1", range without "km"}, e.g. "20km" gives {"1", "20"}.
	 */
	public String[] getSearchParams(){
		String[] searchRanges = new String[2];

		if (searchMode == MODE_BY_KEYWORD) {
			searchRanges[0] = "1";
			searchRanges[1] = "";
		} else {

			String selectedRange = distanceSeekBar.getEndWay().replace("km","");
			// When distanceChosen is set, the seek bar value is shown and saved under the current
			// mode's key. Otherwise the last saved value for that mode is reloaded, defaulting to
			// "10km". A searchMode outside 0-2 keeps the seek bar value and saves nothing.
			if(distanceChosen){
				switch (searchMode) {
					case MODE_NEARBY:
						rangeText.setText("距您" + selectedRange + "km");
						new PrefStore(this).putString("STATIONSEARCH_MODE0",distanceSeekBar.getEndWay()).commit();
						break;
					case MODE_BY_CITY:
						rangeText.setText("距市中心" + selectedRange + "km");
						new PrefStore(this).putString("STATIONSEARCH_MODE1",distanceSeekBar.getEndWay()).commit();
						break;
					case MODE_BY_POI:
						rangeText.setText("距目的地" + selectedRange + "km");
						new PrefStore(this).putString("STATIONSEARCH_MODE2",distanceSeekBar.getEndWay()).commit();
						break;
				}
			}else{
				switch (searchMode) {
					case MODE_NEARBY:
						selectedRange=new PrefStore(this).getString("STATIONSEARCH_MODE0","10km");
						break;
					case MODE_BY_CITY:
						selectedRange=new PrefStore(this).getString("STATIONSEARCH_MODE1","10km");
						break;
					case MODE_BY_POI:
						selectedRange=new PrefStore(this).getString("STATIONSEARCH_MODE2","10km");
						break;
				}
			}

			if (searchMode == MODE_BY_CITY) {
				searchRanges[0] = "";
				String cityNames ="";
				String cityValues = "";
				for (int i = 0; i < stationAdapter.primaryItems.size(); i++) {
					if (stationAdapter.primaryItems.get(i).isSelectedFlag()) {
						if(TextUtils.isEmpty(cityValues)) {
							cityValues = stationAdapter.primaryItems.get(i).getItemCode();
							cityNames = stationAdapter.primaryItems.get(i).getItemName();
						}else{
							cityValues +=(","+stationAdapter.primaryItems.get(i).getItemCode());
							cityNames +=(","+stationAdapter.primaryItems.get(i).getItemName());
						}
					}
				}
				if(!TextUtils.isEmpty(cityValues)){
					searchRanges[0] = "2";
					searchRanges[1] = cityValues;
					rangeText.setText(cityNames);
					return searchRanges;
				}else{
					String distinctNames ="";
					String distinctValues = "";
					for(int i = 0;i<stationAdapter.secondaryItems.size();i++){
						if(stationAdapter.secondaryItems.get(i).isSelectedFlag()){
							if(TextUtils.isEmpty(distinctValues)) {
								distinctValues = stationAdapter.secondaryItems.get(i).getItemCode();
								distinctNames = stationAdapter.secondaryItems.get(i).getItemName();
							}else{
								distinctValues +=(","+stationAdapter.secondaryItems.get(i).getItemCode());
								distinctNames +=(","+stationAdapter.secondaryItems.get(i).getItemName());
							}
						}
					}
					if(!TextUtils.isEmpty(distinctValues)){
						searchRanges[0] = "3";
						searchRanges[1] = distinctValues;
						rangeText.setText(distinctNames);
						return searchRanges;
					}else{
						searchRanges[0] = "1";
						searchRanges[1] = selectedRange.replace("km", "");
					}
				}
			} else {
				searchRanges[0] = "1";
				searchRanges[1] = selectedRange.replace("km", "");
			}
		}
		return searchRanges;
	}

}
