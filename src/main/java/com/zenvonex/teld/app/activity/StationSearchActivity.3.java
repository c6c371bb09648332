package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.StationLeftPopAdapter;
import com.zenvonex.teld.app.adapter.StationScreenAdapter;
import com.zenvonex.teld.app.bean.CarTypeModel;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.bean.MyCarChargeType;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.bean.SearchConActivityItem;
import com.zenvonex.teld.app.bean.SearchConInfo;
import com.zenvonex.teld.app.bean.SearchConInfoHelper;
import com.zenvonex.teld.app.bean.SearchConInfoHelperUser;
import com.zenvonex.teld.app.bean.SearchConInfoUser;
import com.zenvonex.teld.app.bean.SearchConTagItem;
import com.zenvonex.teld.app.bean.StationInfoHelper;
import com.zenvonex.teld.app.bean.StoreFilterHelper;
import com.zenvonex.teld.app.bean.StoreFilterHelper2;
import com.zenvonex.teld.app.entity.ConFilterHelper;
import com.zenvonex.teld.app.fragment.StationSearchListFragment;
import com.zenvonex.teld.app.fragment.StationSearchMapFragment;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.SearchConHelperView;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 充电站，换电站查询
 */
public class StationSearchActivity extends ActionBarActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {

    public StationSearchListFragment listFragment;
    private StationSearchMapFragment mapFragment;
    public ImageView endMarker;
    public View cityHeaderView;
    public SearchConHelperView searchConView;
    public View cityPanel;
    public TextView areaText;
    private TextView sortText;
    private TextView rangeText;
    public View bottomView;
    public TextView distanceText;
    public RelativeLayout filterLayout;
    public int searchMode;

    public CityInfo currentCity;
    public GeocodeSearch geocodeSearch;
    public double latitude = 0;
    public double longitude = 0;
    public String keyWord = "" ;
    public String areaName = "" ;
    public Button searchButton;
    public ImageView hotShopPoint;
    public boolean mapMode = false;
    private String sortType = "1";
    public StationInfoHelper stationInfoHelper;
    public StationScreenAdapter stationAdapter;
    public SearchConInfo searchConInfo;
    public StoreFilterHelper2 storeFilter;
    public boolean needRefresh;
    public CarTypeModel selectedCarType;
    final String[] sortLabels;
    StationLeftPopAdapter sortAdapter;
    public boolean cityChanged;
    private long carTypeLoadTime;
    private boolean carLoadPending;
    private boolean mapReady;
    final Handler uiHandler;
    public boolean pendingReload;
    private boolean carTypeBusy;

    /**
     * Holds the user's saved filters until restoreUserFilters has applied them; both restore paths
     * set it back to null afterwards.
     */
    private SearchConInfoUser userSearchCon;

    public SearchConInfoHelper filterHelperP;
    public SearchConInfoHelper auxiliaryHelper;
    public SearchConInfoHelper chargeTypeFilter;

    public SearchConInfoHelper carTypeHelper;

    /**
     * Recomputes which charge-type filter items are selected. When z is true every item is cleared
     * first, so the result reflects only the current cars; when false, earlier selections are kept
     * and matches are only added.
     */
    public void refreshFilterSelection(boolean z) {
        if (chargeTypeFilter != null) {
            ScreeningMode2 item;
            for (int i = 0; i < chargeTypeFilter.getFilterItem().size(); i++) {
                 item = (ScreeningMode2) chargeTypeFilter.getFilterItem().get(i);
                if (z) {
                    item.setSelectedFlag(false);
                }
                boolean have = false;
                if (AppState.myCarList != null) {
                    // The label lets the search stop at the first matching charge type across all
                    // selected cars, not only in the inner loop, so each item is marked at most
                    // once per pass.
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
                // The temporary car type chosen on this screen is checked only when none of the
                // user's own selected cars already matched this item.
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
            // Errors from notifying the adapter or refreshing the condition views are swallowed,
            // so a half-built filter panel does not crash the screen.
            try {
                if (chargeTypeFilter.getSearch4ItemAdapter() != null) {
                    chargeTypeFilter.getSearch4ItemAdapter().notifyDataSetChanged();
                }
                updateConditionViews();
            } catch (Throwable th) {

            }
        }

    }

    /**
     * Does nothing unless a user is logged in with a non-empty user ID, because the request is
     * keyed on that ID. The result is delivered under action code i.
     */
    public void loadCarCertification(int i) {
        if (!(AppState.userInfo == null || TextUtils.isEmpty(AppState.userInfo.getUserID()))) {
            WebHelper webHelper = new WebHelper();
            setAnimLoadingFlag(false);
            setAnimProsgressFlag(false);
            webHelper.setServiceIp(UrlConfig.atmsApiUrl);
            // The user ID is sent inside single quotes in the query string, not as a WebParam, and
            // the parameter list stays empty.
            webHelper.setModule("api/invoke?SID=ATMSSG-GetCarCertificationInfoByUserID&operatorID=&userID='" + AppState.userInfo.getUserID() + "'");
            webHelper.setMethod(WebHelper.WebMethod.POST);
            webHelper.setNeedSIDFlag(1);
            List arrayList = new ArrayList();
            connWebService(new WebListAsset(this, arrayList, webHelper, i));
        }
    }

    /**
     * Action code 58 is throttled: while carTypeBusy is set, further 58 requests are dropped, and
     * the flag clears 1000 ms after the last accepted one. Other codes, such as 59 from the car
     * type picker, are always sent.
     */
    public void loadCarInfo(String str, int i) {
        if (i != 58 || !this.carTypeBusy) {
            if (i == 58) {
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
            List<WebParam> arrayList = new ArrayList();
            arrayList.add(new WebParam("carTypeID", str));
            connWebService(new WebListAsset(this, arrayList, webHelper, i));
        }
    }

    public void loadStationConditions() {
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-App0304_GetStationConditions");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        List arrayList = new ArrayList();
        // The stored timestamp goes to the server with each request and is empty on first use. A
        // missing city is sent as an empty cityCode instead of leaving the key out.
        String string = new PrefStore(this).getString("STATIONSEARCH_TIMPSTAMP", "");
        HashMap HashMap = new HashMap();
        if (currentCity != null) {
            HashMap.put("cityCode", currentCity.getCityCode());
        } else {
            HashMap.put("cityCode", "");
        }
        HashMap.put("timestamp", string);
        JSONObject jSONObject = new JSONObject();
        jSONObject.putAll(HashMap);
        arrayList.add(new WebParam("param", jSONObject.toJSONString()));
        connWebService(webHelper, arrayList, 0);
    }
    /**
     * Uses its own stored timestamp, separate from the one for station conditions. The result
     * arrives under action code i, which callJsonBack handles as 11.
     */
    public void loadUserStationConditions(int i) {
       WebHelper webHelper = new WebHelper();
       webHelper.setServiceIp(UrlConfig.basesgUrl);
       webHelper.setModule("api/invoke?SID=BaseApi-App0304_GetUserStationConditions");
       webHelper.setMethod(WebHelper.WebMethod.POST);
       webHelper.setNeedSIDFlag(1);
       List arrayList = new ArrayList();
       String string = new PrefStore(this).getString("USESTATIONCON_TIMPSTAMP", "");
       JSONObject jSONObject = new JSONObject();
       jSONObject.put("timestamp", string);
       arrayList.add(new WebParam("param", jSONObject.toJSONString()));
       connWebService(webHelper, arrayList, i);
    }

     /**
      * Builds the selected filters and posts them under action code 8. Nothing is sent while
      * searchConInfo is null.
      */
     public void saveStationConditions() {
        if (this.searchConInfo != null) {
            WebHelper webHelper = new WebHelper();
            webHelper.setServiceIp(UrlConfig.basesgUrl);
            webHelper.setModule("api/invoke?SID=BaseApi-SetStationConditions");
            webHelper.setMethod(WebHelper.WebMethod.POST);
            webHelper.setNeedSIDFlag(1);
            // z marks whether any car type was picked; a group with no selected items is left out
            // of the request completely.
            boolean z = false;
            int i;
            StoreFilterHelper storeFilterHelper = new StoreFilterHelper();
            storeFilterHelper.setFilterProject("");
            if (this.carTypeHelper != null) {
                ConFilterHelper confl = new ConFilterHelper();
                confl.setFilterTypeName("carTypeIDs");
                for (i = 0; i < this.carTypeHelper.getFilterItem().size(); i++) {
                    // Extra helper items are display-only entries and are never saved as car type
                    // IDs.
                    if (!((ScreeningMode2) this.carTypeHelper.getFilterItem().get(i)).isExtraHelperFlag() && ((ScreeningMode2) this.carTypeHelper.getFilterItem().get(i)).isSelectedFlag()) {
                        confl.getFilterItem().add(((ScreeningMode2) this.carTypeHelper.getFilterItem().get(i)).getItemCode());
                        z = true;
                    }
                }
                if (z) {
                    storeFilterHelper.getFilterData().add(confl);
                }
            }

            for (int i2 = 0; i2 < this.searchConInfo.getFilter().size(); i2++) {
                SearchConInfoHelper searchConInfoHelper = (SearchConInfoHelper) this.searchConInfo.getFilter().get(i2);
                // The "power" group is skipped here and not saved with the other filter groups.
                if (!TextUtils.equals(searchConInfoHelper.getFilterTypeName(), "power")) {
                    ConFilterHelper conFilterHelper = new ConFilterHelper();
                    conFilterHelper.setFilterTypeName(searchConInfoHelper.getFilterTypeName());
                    boolean z2 = false;
                    for (i = 0; i < searchConInfoHelper.getFilterItem().size(); i++) {
                        if (((ScreeningMode2) searchConInfoHelper.getFilterItem().get(i)).isSelectedFlag()) {
                            conFilterHelper.getFilterItem().add(((ScreeningMode2) searchConInfoHelper.getFilterItem().get(i)).getItemCode());
                            z2 = true;
                        }
                    }
                    if (z2) {
                        storeFilterHelper.getFilterData().add(conFilterHelper);
                    }
                }
            }
            if (this.searchConInfo.stationOwnerHelper != null) {
                ConFilterHelper conFilterHelper2 = new ConFilterHelper();
                // z is reused for the station owner group, so it must be reset before this loop.
                z = false;
                for (int i6 = 0; i6 < this.searchConInfo.stationOwnerHelper.getFilterItem().size(); i6++) {
                    conFilterHelper2.setFilterTypeName(this.searchConInfo.stationOwnerHelper.getFilterTypeName());
                    if (((ScreeningMode2) this.searchConInfo.stationOwnerHelper.getFilterItem().get(i6)).isSelectedFlag()) {
                        conFilterHelper2.getFilterItem().add(((ScreeningMode2) this.searchConInfo.stationOwnerHelper.getFilterItem().get(i6)).getItemCode());
                        z = true;
                    }
                }
                if (z) {
                    storeFilterHelper.getFilterData().add(conFilterHelper2);
                }
            }
            List arrayList = new ArrayList();
            // The same filter data is kept locally in storeFilter while it is being sent.
            this.storeFilter =new StoreFilterHelper2();
            this.storeFilter.setFilter(storeFilterHelper.getFilterData());
            arrayList.add(new WebParam("param", JSONObject.toJSONString(storeFilterHelper)));
            connWebService(webHelper, arrayList, 8);
        }
    }

    /**
     * z: stay silent (no loading view is forced on). z2: final loading-animation flag. z3 is not
     * read here. i: page size.
     */
    public void searchStations(boolean z, boolean z2, boolean z3, int i) {
       // Search is still tried offline when no conditions are loaded yet, so the first-load error
       // path through action code 1 can run. Otherwise an offline search only shows a toast and
       // stops the list loading.
       if (TeldUtils.isNetworkConnected(this) || this.searchConInfo == null) {
            if (this.mapMode && this.mapFragment != null && this.mapFragment.bottomLayout != null && this.mapFragment.bottomLayout.getVisibility() == 0) {
                setAnimLoadingFlag(false);
            } else if (!z) {
                setAnimLoadingFlag(true);
                setAnimProsgressFlag(true);
            }
            // This call overrides the loading flag set by the branches above, so z2 decides the
            // final state.
            setAnimLoadingFlag(z2);
            WebHelper webHelper = new WebHelper();
            webHelper.setServiceIp(UrlConfig.basesgUrl);
            webHelper.setModule("api/invoke?SID=BaseApi-App0304_SearchStation");
            webHelper.setMethod(WebHelper.WebMethod.POST);
            webHelper.setNeedSIDFlag(2);
            HashMap hashMap = new HashMap();
            // With no earlier result, or when a refresh was asked for, paging restarts at page 1.
            // Otherwise it asks for the next page, e.g. currentPage 2 gives pageNum "3".
            if (this.stationInfoHelper == null || this.needRefresh) {
                this.needRefresh = true;
                hashMap.put("pageNum", "1");
            } else {
                hashMap.put("pageNum", "" + (this.stationInfoHelper.getCurrentPage() + 1));
            }
            hashMap.put("itemNumPerPage", "" + i);
            // The city code is always sent empty; location comes from lng/lat and the optional
            // location filter.
            hashMap.put("cityCode", "");
            String[] searchParams = getSearchParams();
            if (!TextUtils.isEmpty(searchParams[0])) {
                hashMap.put("locationFilterType", searchParams[0]);
                hashMap.put("locationFilterValue", searchParams[1]);
            }
            hashMap.put("lng", "" + this.longitude);
            hashMap.put("lat", "" + this.latitude);
            // Map mode supports only sort type "1", so any other choice is reset and the sort
            // label and list are updated to match.
            if (this.mapMode && !TextUtils.equals("1", this.sortType)) {
                this.sortType = "1";
                if (this.sortAdapter != null) {
                    this.sortText.setText(this.sortLabels[0]);
                    this.sortAdapter.selectedIndex = 0;
                    this.sortAdapter.notifyDataSetChanged();
                }
            }
            hashMap.put("sortType", this.sortType);
            fillFilterParams(hashMap);
            // The coordinates are Gaode (AMap) coordinates, the same system as the map SDK.
            hashMap.put("coordinateType", "gaode");
            hashMap.put("keyword", this.keyWord);
            if (this.searchConView != null) {
                // The power range that was searched becomes the new default, so later edits are
                // compared against what was actually queried.
                this.searchConView.defaultMinPower = this.searchConView.minPower;
                this.searchConView.defaultMaxPower = this.searchConView.maxPower;
            }

            if (this.searchConInfo != null && this.searchConInfo.getActivityFilter() != null) {
                String zhuangtai = "";
                for (int i2 = 0; i2 < this.searchConInfo.getActivityFilter().size(); i2++) {
                    if (((SearchConActivityItem) this.searchConInfo.getActivityFilter().get(i2)).isSelectedFlag()) {
                        // The selected activity IDs are joined with commas, e.g. "a,b". The key is
                        // sent only if at least one is selected.
                        zhuangtai = TextUtils.isEmpty(zhuangtai) ? ((SearchConActivityItem) this.searchConInfo.getActivityFilter().get(i2)).getActivityId() : zhuangtai + "," + ((SearchConActivityItem) this.searchConInfo.getActivityFilter().get(i2)).getActivityId();
                    }
                }
                if (!TextUtils.isEmpty(zhuangtai)) {
                    hashMap.put("activityId", zhuangtai);
                }
            }
            if (!(this.searchConInfo == null || this.searchConInfo.getHomeFilter() == null)) {
                for (int i3 = 0; i3 < this.searchConInfo.getHomeFilter().size(); i3++) {
                    // Only home tags marked "other" and selected are added, each as its own key
                    // and value pair.
                    if (((SearchConTagItem) this.searchConInfo.getHomeFilter().get(i3)).isOtherFlag() && ((SearchConTagItem) this.searchConInfo.getHomeFilter().get(i3)).isSelectedFlag()) {
                        hashMap.put(((SearchConTagItem) this.searchConInfo.getHomeFilter().get(i3)).getFilterTypeName(), ((SearchConTagItem) this.searchConInfo.getHomeFilter().get(i3)).getFilterItemCode());
                    }
                }
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.putAll(hashMap);
            List arrayList = new ArrayList();
            arrayList.add(new WebParam("param", jSONObject.toJSONString()));
            connWebService(webHelper, arrayList, 1);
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
                    if (curCity != null) {
                        latitude = curCity.getCityLatD();
                        longitude = curCity.getCityLngD();
                        // Picking the city that is already shown while in city-centre mode only
                        // updates the coordinates and does nothing else.
                        if (currentCity != null && searchMode == 1 && TextUtils.equals(curCity.getCityCode(), currentCity.getCityCode())) {
                            return;
                        }

                        try
                        {
                            if (mapFragment!=null)
                            {
                                // Moves the map's reference point to the new city centre; a
                                // failure here must not stop the panel update below.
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
                        // Switching city clears the keyword and area search and moves to mode 1,
                        // the city-centre mode.
                        keyWord = "";
                        areaName = "";
                        searchButton.setText("");
                        searchMode = 1;

                        refreshSortItems();
                        findViewById(R.id.search_tag1Layout).setVisibility(View.VISIBLE);
                        updateRangeText();
                        // The saved range for mode 1 is shown, or "10km" when none is saved.
                        String range = new PrefStore(this).getString("STATIONSEARCH_MODE1", "10km");
                        rangeText.setText("距市中心" + range);
                        distanceText.setText("距离" + curCity.getCityName() + "市中心");
                        bottomView.setVisibility(View.VISIBLE);
                        // For the same city only the stations are searched again, after a 30 ms
                        // delay. A different city clears the list and reloads the conditions
                        // first; the search then runs from callJsonBack case 0 because cityChanged
                        // is set.
                        if(currentCity != null && TextUtils.equals(curCity.getCityCode(), currentCity.getCityCode())){

                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {


                                    needRefresh = true;
                                    searchStations(false,true,false,50);

                                }
                            },30);
                        }else{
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
                   handleIntent(data);
                }
                break;
            case 110:
                if(data!=null)
                {
                    CarTypeModel cart=(CarTypeModel) data.getSerializableExtra("carTypeModel");
                    if(cart!=null)
                    {
                        selectedCarType=(CarTypeModel) data.getSerializableExtra("carTypeModel");
                        // The picked car type starts unselected for search, and its charge-type
                        // details are loaded under code 59, which skips the 58 throttle. It is
                        // also saved so it can be restored later.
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
        // Back first closes an open filter menu; only when none is open does it leave the screen.
        if (isAnyTabSelected()) {
            applyMenuSelection(true,true);
        } else {
            try
            {
                PrefStore store = new PrefStore(this);
                store.remove("StationSearch_TopConLocPostion");
                store.commit();
            }catch (Throwable ex)
            {

            }
            // Map resources are released and finish runs 20 ms later. Each step is guarded so a
            // map already torn down cannot stop the activity from closing.
            AppState.navigationMode = 1;
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try
                    {
                        TeldAppUtils.parseBaseBean(mapFragment.markers);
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
        // The fragment may not be attached yet, so finishing its loading state is tried again
        // after 250 ms.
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
            teldBaseLayout.dismissLoading();
        }
    }

    @Override
    public void requestJsonOnSucceed(String result, int actionCode) {
        if (actionCode == 54) {
            teldBaseLayout.dismissLoading();
        }
        if(listFragment!=null) {
            listFragment.finishLoading(false);
        }
        callJsonBack(result, actionCode);
    }

    @Override
    public void callJsonBack(String result, int actionCode) {
        switch (actionCode) {
            // Conditions loaded. If the user is logged in, filter building waits for case 11
            // (carLoadPending); otherwise it goes ahead now. The two cases meet through mapReady
            // and carLoadPending, whichever arrives second.
            case 0: {
                onSearchConLoaded(result);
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
                // The 300 ms delay lets the tags posted just above be built before the user
                // filters are restored on them.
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
                                    // The loading animation is suppressed only when the map's
                                    // bottom sheet is showing.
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
                // Records the time of the first station result only, while the field is still -1.
                if (this.carTypeLoadTime == -1) {
                    this.carTypeLoadTime = System.currentTimeMillis();
                }
                // Parsing runs off the UI thread; onStationsLoaded must post any view updates back
                // itself.
                new Thread() {
                    @Override
                    public void run() {
                        onStationsLoaded(result);
                    }
                }.start();
                break;
            }
             case 8: {
                onSearchConSaved(result);
                break;
            }
            case 11: {
                 onUserSearchConLoaded(result,true);
                // With no saved user filters, the default is stationType "2" (public stations).
                if (userSearchCon == null || userSearchCon.getFilter() == null ||userSearchCon.getFilter().size()<=0) {
                    userSearchCon = new SearchConInfoUser();
                    SearchConInfoHelperUser stu=new SearchConInfoHelperUser("stationType", "公共站");
                    stu.getFilterItem().add("2");
                    userSearchCon.getFilter().add(stu);
                }
                carLoadPending = true;
                // If conditions have not loaded yet, case 0 will run the filter build after seeing
                // carLoadPending.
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
                onCarPowerAssetLoaded(result, actionCode);
                break;

            }
            case 54: {
                handleStationResult(result);
                break;
            }
            case 55:
            case 56: {
                onCarListLoaded(result,actionCode);
                break;
            }
            case 309:
                parseNavigationConditions(result,true);
                break;
        }
    }
}
