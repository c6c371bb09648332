package com.zenvonex.teld.app.activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.bean.CarPowerAsset;
import com.zenvonex.teld.app.bean.CarTypeModel;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.bean.SearchConActivityItem;
import com.zenvonex.teld.app.bean.SearchConInfo;
import com.zenvonex.teld.app.bean.SearchConInfoHelper;
import com.zenvonex.teld.app.bean.SearchConInfoHelperUser;
import com.zenvonex.teld.app.bean.SearchConInfoUser;
import com.zenvonex.teld.app.bean.SearchConTagItem;
import com.zenvonex.teld.app.bean.StationInfo;
import com.zenvonex.teld.app.bean.StationInfoHelper;
import com.zenvonex.teld.app.bean.StoreFilterHelper2;
import com.zenvonex.teld.app.fragment.StationSearchListFragment;
import com.zenvonex.teld.app.fragment.StationSearchMapFragment;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.SearchConHelperView;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询、车桩匹配
 *
 */
public class StationSearchActivity extends ActionBarActivity implements View.OnClickListener,
        GeocodeSearch.OnGeocodeSearchListener {
    public SearchConHelperView searchConView;
    public TextView areaText;
    public View bottomView;
    public CarTypeModel selectedCarType;
    public CityInfo currentCity;// 当前城市
    private StationSearchMapFragment mapFragment;
    private SearchConInfoUser userSearchCon;
    public StationSearchListFragment listFragment;
    private String activityId;// 活动ID，多个以逗号分隔
    public GeocodeSearch geocodeSearch;
    public Button searchButton;
    public SearchConInfo searchConInfo;
    //  车桩匹配
    public StoreFilterHelper2 storeFilter;
    public SearchConInfoHelper voltageFilter;
    public SearchConInfoHelper powerAuxiliaryFilter;
    public SearchConInfoHelper chargeTypeFilter;
    public TextView distanceText;
    public View cityPanel;
    public double latitude = 0.0;
    public String areaName = ""; // 用户选择的地点
    public boolean mapMode = false;
    public StationInfoHelper stationInfoHelper;
    public boolean needRefresh;// 刷新结果
    final String[] sortItems;
    public int searchMode;
    public boolean cityChanged;
    final Handler uiHandler;
    private boolean carAuthForbidden;// 服务端返回 403 时为 true
    public boolean statusFlag;

    public void handleCarListResult(String s, int requestCode) {
        BaseBean bean = TeldAppUtils.parseBean(s);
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
        updateCarList();
    }

    public void handleCarPowerAssetResult(String s, int requestCode) {
        if (requestCode == 58) {
            for (int i = 0; i < AppState.myCarList.size(); i++) {
                AppState.myCarList.get(i).setCarPowAsFlag(true);
            }
        }
        PrefStore prefs = new PrefStore(this);
        BaseBean bean = TeldAppUtils.parseBean(s);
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
                                updateCarList();
                            }
                        }
                    }
                } else {
                    if (list != null && list.size() > 0) {
                        selectedCarType.setCarPowerAsset(list.get(0));
                        updateCarTag(true);
                        updatePowerTag(true);
                    }
                    prefs.put("STATION_TEMPCAR", JSONObject.toJSONString(selectedCarType)).commit();
                }
            }
        }
    }

    public void showCarAuthDialog() {
        if (carAuthForbidden) {
            startNextActivity(null, MyCarAuthenticateActivity.class);
        } else {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setContent("", "");
            dialog.setConfirmText("");
            dialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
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

    private void handleSaveFilterResult(String s) {
        BaseBean bean = TeldAppUtils.parseBean(s);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            PrefStore prefs = new PrefStore(this);
            if (selectedCarType != null) {
                prefs.put("USESTATIONCON_TEMPLOVECAR", selectedCarType.isSearchSelected());
            }
            prefs.put("MIN_POWER_VALUE", searchConView.minPower).put("MAX_POWER_VALUE", searchConView.maxPower);
            prefs.put("USESTATIONCON_CON2", TeldAppUtils.toJsonString(storeFilter)).commit();
            updateFilterViews();
            teldBaseLayout.hideLoading();
        } else {
            TeldUtils.showToast(this, bean.getErrmsg(), 0, com.zenvonex.teld.app.R.drawable.toast_fail);
        }
    }

    public void handleSearchConResult(String s) {
        BaseBean bean = TeldAppUtils.parseBean(s);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            SearchConInfo info = JSONObject.parseObject(bean.getData(), SearchConInfo.class);
            restoreSelections(info);
            searchConInfo = info;
            // 去掉名称或 ID 为空的活动
            if (searchConInfo != null && searchConInfo.getActivityFilter() != null) {
                int i = 0;
                while (i < searchConInfo.getActivityFilter().size()) {
                    SearchConActivityItem item = (SearchConActivityItem) searchConInfo.getActivityFilter().get(i);
                    if (!TextUtils.isEmpty(item.getActivityName()) && !TextUtils.isEmpty(item.getActivityId())) {
                        i++;
                    } else {
                        searchConInfo.getActivityFilter().remove(i);
                    }
                }
            }
            if (searchConInfo != null && searchConInfo.getHomeFilter() != null) {
                for (int i = 0; i < searchConInfo.getHomeFilter().size(); i++) {
                    SearchConTagItem tagItem = (SearchConTagItem) searchConInfo.getHomeFilter().get(i);
                    if (!TextUtils.equals(tagItem.getFilterTypeName(), "")) {
                        // 不属于任何筛选类型的标签记为其他
                        boolean matched = false;
                        for (int j = 0; j < searchConInfo.getFilter().size(); j++) {
                            if (TextUtils.equals(tagItem.getFilterTypeName(),
                                    ((SearchConInfoHelper) searchConInfo.getFilter().get(j)).getFilterTypeName())) {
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
            if (!TextUtils.isEmpty(activityId)) {
                String[] ids = activityId.split(",");
                if (searchConInfo != null && searchConInfo.getActivityFilter() != null) {
                    for (int i = 0; i < searchConInfo.getActivityFilter().size(); i++) {
                        for (int j = 0; j < ids.length; j++) {
                            if (TextUtils.equals(((SearchConActivityItem) searchConInfo.getActivityFilter().get(i))
                                    .getActivityId(), ids[j])) {
                                ((SearchConActivityItem) searchConInfo.getActivityFilter().get(i)).setSelectedFlag(true);
                                break;
                            }
                        }
                    }
                }
            }
            if (searchConInfo.getFilter() != null) {
                for (int i = 0; i < searchConInfo.getFilter().size(); i++) {
                    SearchConInfoHelper helper = (SearchConInfoHelper) searchConInfo.getFilter().get(i);
                    if (TextUtils.equals(helper.getFilterTypeName(), "powerAuxiliary")) {
                        powerAuxiliaryFilter = helper;
                    } else if (TextUtils.equals(helper.getFilterTypeName(), "voltage")) {
                        voltageFilter = helper;
                    } else if (TextUtils.equals(helper.getFilterTypeName(), "chargeType")) {
                        chargeTypeFilter = helper;
                    }
                }
            }
            searchConInfo.addOwnerSearchConInfoHelper();
        } else {
            TeldAppUtils.showErrorMsg((TeldBaseActivity) this, s);
        }
    }

    // 把当前条件中已选中的项同步到新加载的条件中
    private void restoreSelections(SearchConInfo info) {
        if (searchConInfo != null && info != null) {
            if (searchConInfo.getActivityFilter() != null && info.getActivityFilter() != null) {
                for (int i = 0; i < searchConInfo.getActivityFilter().size(); i++) {
                    SearchConActivityItem oldItem = (SearchConActivityItem) searchConInfo.getActivityFilter().get(i);
                    for (int j = 0; j < info.getActivityFilter().size(); j++) {
                        SearchConActivityItem newItem = (SearchConActivityItem) info.getActivityFilter().get(j);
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
                    SearchConTagItem oldItem = (SearchConTagItem) searchConInfo.getHomeFilter().get(i);
                    for (int j = 0; j < info.getHomeFilter().size(); j++) {
                        SearchConTagItem newItem = (SearchConTagItem) info.getHomeFilter().get(j);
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
                    SearchConInfoHelper oldHelper = (SearchConInfoHelper) searchConInfo.getFilter().get(i);
                    List<ScreeningMode2> filterItem = oldHelper.getFilterItem();
                    for (int j = 0; j < info.getFilter().size(); j++) {
                        SearchConInfoHelper newHelper = (SearchConInfoHelper) info.getFilter().get(j);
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

    public void handleUserSearchConResult(String s, boolean save) {
        BaseBean bean = TeldAppUtils.parseBean(s);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            if (!TextUtils.isEmpty(bean.getData())) {
                userSearchCon = JSONObject.parseObject(bean.getData(), SearchConInfoUser.class);
                if (save) {
                    new PrefStore(this).put("USESTATIONCON_CON2", s).commit();
                }
                if (userSearchCon != null && userSearchCon.getFilter() != null && AppState.myCarList != null
                        && AppState.myCarList.size() > 0) {
                    for (int i = 0; i < userSearchCon.getFilter().size(); i++) {
                        SearchConInfoHelperUser helper = (SearchConInfoHelperUser) userSearchCon.getFilter().get(i);
                        if (TextUtils.equals(helper.getFilterTypeName(), "")) {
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
                updateFilterViews();
            }
        } else {
            TeldAppUtils.showErrorMsg((TeldBaseActivity) this, s);
        }
    }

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
            if (!needRefresh) {
                // 加载更多：保留已有站点
                if (stationInfoHelper != null && stationInfoHelper.getStations() != null
                        && stationInfoHelper.getStations().size() > 0) {
                    list.addAll(stationInfoHelper.getStations());
                    stationInfoHelper.getStations().clear();
                }
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        StationSearchActivity.this.listFragment.listView.setSelection(0);
                    }
                });
            }
            StationInfoHelper helper = JSONObject.parseObject(bean.getData(), StationInfoHelper.class);
            if (helper != null && helper.getStations() != null && helper.getStations().size() > 0) {
                for (int i = 0; i < helper.getStations().size(); i++) {
                    ((StationInfo) helper.getStations().get(i)).updateTagListInfo(this);
                }
                list.addAll(helper.getStations());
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
                stationInfoHelper.setStations(list);
            }
            if (listFragment != null) {
                listFragment.dataChanged = true;
            }
            if (mapFragment != null) {
                mapFragment.dataChanged = true;
                if (mapMode && (stationInfoHelper == null || stationInfoHelper.getStations() == null
                        || stationInfoHelper.getStations().size() <= 0)) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(StationSearchActivity.this,
                                    "\u6ca1\u6709\u627e\u5230\u76f8\u5173\u5145\u7535\u7ad9", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            if (listFragment != null && !listFragment.isHidden()) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        StationSearchActivity.this.listFragment.refresh();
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
                        StationSearchActivity.this.mapFragment.refresh(StationSearchActivity.this.needRefresh, true);
                        StationSearchActivity.this.teldBaseLayout.hideLoading();
                    }
                });
            }
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    StationSearchActivity.this.teldBaseLayout.hideLoading();
                    if (StationSearchActivity.this.needRefresh) {
                        if (StationSearchActivity.this.listFragment != null) {
                            StationSearchActivity.this.listFragment.dataChanged = true;
                        }
                        if (StationSearchActivity.this.mapFragment != null) {
                            StationSearchActivity.this.mapFragment.dataChanged = true;
                        }
                        if (StationSearchActivity.this.listFragment != null
                                && !StationSearchActivity.this.listFragment.isHidden()) {
                            StationSearchActivity.this.listFragment.refresh();
                        } else {
                            StationSearchActivity.this.mapFragment.refresh(true, true);
                        }
                    }
                    TeldAppUtils.showErrorMsg((TeldBaseActivity) StationSearchActivity.this, result);
                }
            });
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                StationSearchActivity.this.listFragment.showLoading(false);
                if (StationSearchActivity.this.listFragment != null && (StationSearchActivity.this.stationInfoHelper == null
                        || StationSearchActivity.this.stationInfoHelper.getStations() == null
                        || StationSearchActivity.this.stationInfoHelper.getStations().size() <= 0)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StationSearchActivity.this.listFragment.refresh();
                        }
                    }, 200L);
                }
            }
        });
    }

    public void showResultCount(final int count) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (needRefresh && count > 0) {
                    final TextView animText = (TextView) findViewById(com.zenvonex.teld.app.R.id.toastTextview);
                    animText.clearAnimation();
                    animText.setText(count + "");
                    animText.setVisibility(View.VISIBLE);
                    if (listFragment != null && listFragment.listView != null)
                        listFragment.listView.setSelection(0);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            fadeView(animText, 0.0F, 4.0F, true);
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
        if (rCode != 1000 || result == null || result.getRegeocodeAddress() == null
                || result.getRegeocodeAddress().getFormatAddress() == null)
            return;
        String addr = result.getRegeocodeAddress().getCity()
                + result.getRegeocodeAddress().getStreetNumber().getStreet()
                + result.getRegeocodeAddress().getStreetNumber().getNumber();

        if (mapFragment != null && mapFragment.infoTitleResView != null) {
            if (TextUtils.isEmpty(areaName) || TextUtils.equals("", areaName)) {
                mapFragment.selectedName = addr;
                mapFragment.infoTitleResView.setText(addr);
                searchButton.setText(addr);

            } else {
                mapFragment.selectedName = areaName;
                mapFragment.infoTitleResView.setText(areaName);
            }

        }

        CityInfo city = null;

        for (int i = 0; i < AppState.cityList.size(); i++) {
            city = AppState.cityList.get(i);
            if (result.getRegeocodeAddress().getCity().contains(city.getCityName()))
                break;
        }

        if (searchMode != 2) {
            findViewById(com.zenvonex.teld.app.R.id.search_tag1Layout).setVisibility(View.VISIBLE);
            searchMode = 2;
            areaText.setText("");
            distanceText.setText("");
            bottomView.setVisibility(View.GONE);
        }
        updateRangeText();
        cityPanel.setVisibility(View.VISIBLE);

        needRefresh = true;
        // 同一城市直接查询站点，城市变化时重新加载查询条件
        if (city != null && currentCity != null && TextUtils.equals(city.getCityCode(), currentCity.getCityCode())) {
             this.searchStations(false, !mapMode, false, 50);
        } else {
            currentCity = city;
            cityChanged = true;
            loadStationConditions();
        }
    }

    @Override
    public void configActionBar() {
        setAnimMagin(TeldUtils.dp2px(94.0F), 0, 0, 0);
        setAnimLoadingFlag(true);
        setAnimLoadingFlag(false);
    }
}
