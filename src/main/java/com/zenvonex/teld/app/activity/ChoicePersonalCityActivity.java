/*
 * Lets the user pick a city of residence from a list sectioned by first letter and saves it to
 * their profile. initViews shows the cities cached in the local database at once, then asks the
 * base service for a newer list using a saved timestamp. A newer list replaces the database table
 * and is redrawn. showCities rebuilds the section counts, puts an entry for the located city
 * first, and recreates the indexer and adapter. Tapping a city posts its code to the customer
 * service as request 1000. On success the shared user info is updated and the chosen name is
 * returned to the caller.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.CityListAdapter2;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.callback.LocationMapListener;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.pinner.BladeView;
import com.zenvonex.teld.app.widget.pinner.PinnedHeaderListView;
import com.zenvonex.teld.app.widget.pinner.PinnedSectionIndexer;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoicePersonalCityActivity extends ActionBarActivity implements View.OnClickListener, LocationMapListener {

    private PinnedHeaderListView cityListView;
    private BladeView letterBar;
    private PinnedSectionIndexer sectionIndexer;
    private CityListAdapter2 cityAdapter;

    RelativeLayout cityListLayout, searchListLayout;
    protected final int pageSize = 12;
    /**
     * Section titles for the list. Index 0 ("当前") holds only the located-city entry, and 1 to 26
     * are A to Z, in step with letterIndexChars.
     */
    private String[] sectionLetters = new String[]{"当前", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",};
    /**
     * Maps a city's first letter to a section index. "&", which only the located-city entry
     * carries, gives 0, "A" gives 1 and "Z" gives 26.
     */
    private final String letterIndexChars = "&ABCDEFGHIJKLMNOPQRSTUVWXYZ"; // 字母对应的索引位置
    /**
     * Number of rows in each section, handed to the indexer. showCities rebuilds the whole array
     * on every call.
     */
    private int[] letterCounts;
    /**
     * The last city list from the database or the server, without the located-city entry.
     * buildLocationCity looks codes up in it, and onLocationMapSucceed redraws from it.
     */
    private List<CityInfo> allCities = new ArrayList<CityInfo>();
    /**
     * Hold the tapped city until the update reply (request 1000) arrives, when they are copied
     * into the user info and returned to the caller.
     */
    private String selectedCityCode;
    private String selectedCityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_choice_city);
        skinConfig();
        // Views are looked up and the first request is made 20 ms after onCreate. A location
        // callback that arrives earlier does nothing, because allCities stays empty until
        // showCities has run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        }, 20);

        if (!AppState.locationObtained) {
            LocationHelper.startLocation(this, this);
        }
    }

    /**
     * Builds the pinned entry for the current position, or returns null while no city list is
     * loaded. Its code comes from the first loaded city whose name equals the located city name.
     * With no match the code is "-1", which the click handler ignores, and the name is blanked
     * unless location gave no city, in which case the failure text stays.
     */
    private CityInfo buildLocationCity() {
        if (allCities.size() > 0) {

            AMapLocation location = LocationHelper.getCurrentLocation(this);
            LatLng latlng = new LatLng(location.getLatitude(),
                    location.getLongitude());
            CityInfo city = new CityInfo();

            if (!TextUtils.isEmpty(location.getCity())) {
                city.setCityName(location.getCity());
            } else {
                city.setCityName("定位失败,请检查网络或是否允许定位");
            }
            if (!TextUtils.isEmpty(location.getProvince())) {
                city.setProvinceName(location.getProvince());
            } else {
                city.setProvinceName("中国");
            }

            boolean isPrivilegeCity = false;
            for (int i = 0; i < allCities.size(); i++) {
                if (TextUtils.equals(location.getCity(), allCities.get(i).getCityName())) {
                    city.setCityCode(allCities.get(i).getCityCode());
                    isPrivilegeCity = true;
                    break;
                }
            }

            if (!isPrivilegeCity) {
                city.setCityCode("-1");
                if (!TextUtils.isEmpty(location.getCity())) {
                    city.setCityName("");
                }
            }

            city.setCityLat(latlng.latitude + "");
            city.setCityLng(latlng.longitude + "");
            // "&" puts this entry in section 0 of letterIndexChars.
            city.setFirstLetter("&");
            return city;

        } else {
            return null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        cityListView = (PinnedHeaderListView) findViewById(R.id.friends_display);
        letterBar = (BladeView) findViewById(R.id.friends_myletterlistview);

        letterBar.setHistoryFlag(false);

        cityListLayout = (RelativeLayout) findViewById(R.id.citylistlayout);
        searchListLayout = (RelativeLayout) findViewById(R.id.searchlistlayout);

        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);

        // Cached cities are shown at once and refreshed without the loading animation. With no
        // cache, or if reading the cache throws, the request shows the animation.
        try {
            List<CityInfo> listCity = DbHelper.findAll2(this, CityInfo.class);
            if (listCity != null && listCity.size() > 0) {
                showCities(listCity);
                requestCities(false);
            } else {
                requestCities(true);
            }
        } catch (Exception e) {
            requestCities(true);
        }
    }

    private void addLocationCity(List<CityInfo> cities) {
        CityInfo locationCity = buildLocationCity();
        if (locationCity != null) {
            cities.add(0, locationCity);
        }
    }

    @SuppressLint("DefaultLocale")
    private void showCities(List<CityInfo> listCity) {

        // The copy is needed because onLocationMapSucceed passes allCities itself; without it, the
        // clear below would empty the input.
        listCity = new ArrayList<CityInfo>(listCity);
        allCities.clear();
        allCities.addAll(listCity);

        // Sorting happens before the located entry is inserted at index 0, so that entry always
        // stays first. Collections.sort is stable, so cities that share a letter keep their
        // received order.
        Collections.sort(listCity, new FirstLetterComparator());
        addLocationCity(listCity);

        letterCounts = new int[sectionLetters.length];
        letterCounts[0] = 0;
        // The counts include the located entry, which falls in section 0. For example, the located
        // entry plus two "A" cities gives letterCounts[0]=1 and letterCounts[1]=2.
        for (CityInfo r : listCity) {
            int idx = letterIndexChars.indexOf(r.getFirstLetter());
            letterCounts[idx]++;
        }

        // Must run after letterCounts is filled, because the indexer is built from it. It must
        // also run before the adapter is used, because it creates cityAdapter. Each call replaces
        // both the indexer and the adapter.
        setupListeners();

        cityAdapter.cityList.clear();
        cityAdapter.cityList.addAll(listCity);
        cityAdapter.notifyDataSetChanged();
    }

    private void setupListeners() {

        // Init list letter bar event
        letterBar.setOnItemClickListener(new BladeView.OnLetterChangedListener() {
            @Override
            public void onLetterSelected(String letter) {
                if (letter != null) {
                    // The tapped bar letter becomes a section index and then a list row; a row of
                    // -1 is skipped.
                    int idx = letterIndexChars.indexOf(letter);
                    int pos = sectionIndexer.getPositionForSection(idx);
                    if (pos != -1) {
                        cityListView.setSelection(pos);
                    }
                }
            }
        });

        // Init city list
        sectionIndexer = new PinnedSectionIndexer(sectionLetters, letterCounts);
        cityAdapter = new CityListAdapter2(this, sectionIndexer);

        cityListView.setAdapter(cityAdapter);
        cityListView.setOnScrollListener(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (cityAdapter.cityList.get(position) != null) {
                    // Entries with code "-1", which are located cities missing from the list,
                    // cannot be selected.
                    if (!TextUtils.equals(cityAdapter.cityList.get(position).getCityCode(), "-1")) {
                        cityAdapter.notifyDataSetChanged();
                        selectedCityCode = cityAdapter.cityList.get(position).getCityCode();
                        selectedCityName = cityAdapter.cityList.get(position).getCityName();
                        submitCityUpdate();
                    }
                }
            }
        });
        cityListView.setPinnedHeaderView(LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.list_group_item, cityListView, false));
    }

    /**
     * Sends the selected city as CustInfo with the session flag set; the reply comes back to
     * callJsonBack as request code 1000.
     */
    private void submitCityUpdate() {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);

        WebHelper web = new WebHelper();
        web.setServiceIp(UrlConfig.cscsgUrl);
        web.setModule("api/invoke?SID=CSC-CustomerInfomationUpdate");
        web.setMethod(WebHelper.WebMethod.POST);
        web.setNeedSIDFlag(1);

        List<WebParam> wps = new ArrayList<WebParam>();
        wps.add(new WebParam("CustInfo", buildCustInfoJson()));

        connWebService(web, wps, 1000);
    }

    /**
     * liveCityID is the chosen code. updatekbn is "1" only when the user has no live city yet and
     * every other profile field listed, including the delivery province code, is non-empty;
     * otherwise it is "0". Any exception while building leaves the result null.
     */
    private String buildCustInfoJson() {
        String paramJSON = null;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("liveCityID", selectedCityCode);
            if (TextUtils.isEmpty(AppState.userInfo.getLiveCityID())
                    && !TextUtils.isEmpty(AppState.userInfo.getHeadImg())
                    && !TextUtils.isEmpty(AppState.userInfo.getAlias())
                    && !TextUtils.isEmpty(AppState.userInfo.getGender())
                    && !TextUtils.isEmpty(AppState.userInfo.getBirthday())
                    && !TextUtils.isEmpty(AppState.userInfo.getRecordOfFormalSchoolingID())
                    && !TextUtils.isEmpty(AppState.userInfo.getOccuopationID())
                    && !TextUtils.isEmpty(AppState.userInfo.getIncomeID())
                    && !TextUtils.isEmpty(AppState.userInfo.getRealname())
                    && !TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getProvinceCode())) {
                map.put("updatekbn", "1");
            } else {
                map.put("updatekbn", "0");
            }
            JSONObject json = new JSONObject();
            json.putAll(map);
            paramJSON = json.toJSONString();
        } catch (Exception e) {
        }
        return paramJSON;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_leftbtn:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for the city list without a session and sends the timestamp saved with the last stored
     * list. The reply arrives as request code 0, and animLoading only decides whether the loading
     * animation shows.
     */
    public void requestCities(boolean animLoading) {
        if (animLoading)
            setAnimLoadingFlag(true);
        else
            setAnimLoadingFlag(false);

        WebHelper web = new WebHelper();
        web.setNeedSIDFlag(0);
        web.setServiceIp(UrlConfig.basesgUrl);
        web.setModule("api/invoke?SID=BaseApi-GetCities");
        web.setMethod(WebHelper.WebMethod.POST);

        String timestamp = "";
        PrefStore ps = new PrefStore(this);
        timestamp = ps.getString("ChoiceCity_Timestamp", "");

        // Turns a null preference value into an empty string.
        if (TextUtils.isEmpty(timestamp)) {
            timestamp = "";
        }
        List<WebParam> wps = new ArrayList<WebParam>();

        wps.add(new WebParam("timeStamp", timestamp));
        connWebService(web, wps, 0);
    }

    @Override
    public void callJsonBack(String responseJson, int requestCode) {
        BaseBean base;
        switch (requestCode) {
            case 0:
                parseCitiesResponse(responseJson);
                break;
            case 1000:
                base = TeldAppUtils.parseBaseBean(responseJson);
                // On success the shared user info is updated and then saved on a background
                // thread. The chosen name is returned as livingCityName with RESULT_OK before the
                // screen closes.
                if (TeldAppUtils.isEqual(base.getState(), "1")) {
                    TeldUtils.showCustomToast(this, "修改成功", Toast.LENGTH_SHORT, R.drawable.toast_success);
                    AppState.userInfo.setLiveCityID(selectedCityCode);
                    AppState.userInfo.setLiveCityValue(selectedCityName);
                    new Thread() {

                        @Override
                        public void run() {
                            DbHelper.saveOrUpdate(ChoicePersonalCityActivity.this, AppState.userInfo);
                        }
                    }.start();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("livingCityName", selectedCityName);
                    intent.putExtras(bundle);
                    this.setResult(RESULT_OK, intent);
                    onBackPressed();
                } else {
                    TeldAppUtils.checkResponse(this, responseJson);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Applies a reply only when its state is "1" and hasUpdate reads TRUE in any case. If reading
     * hasUpdate throws, the list is applied anyway. A background thread replaces the database
     * table and the saved timestamp, and a posted showCities call redraws the list.
     */
    @SuppressLint("DefaultLocale")
    private void parseCitiesResponse(String responseJson) {
        final BaseBean base = TeldAppUtils.parseBaseBean(responseJson);
        if (TeldAppUtils.isEqual(base.getState(), "1")) {

            try {
                JSONObject json = JSONObject.parseObject(base.getData().toString());
                final String timestamp = json.get("timestamp").toString();
                try {
                    String hasUpdate = json.get("hasUpdate").toString();
                    if (!TextUtils.equals(hasUpdate.toUpperCase(), "TRUE"))
                        return;
                } catch (Exception e) {

                }

                final List<CityInfo> listCity = JSONObject.parseArray(json.getString("cities"), CityInfo.class);

                if (listCity == null || listCity.size() < 0) {
                    return;
                }
                // Fills LocationHelper.currentCity only when it is not yet set.
                if (LocationHelper.currentCity == null) {
                    matchLocationCity(listCity);
                }
                // 保存到数据库
                final List<CityInfo> cachedCities = new ArrayList<CityInfo>();
                cachedCities.addAll(listCity);
                new Thread() {

                    @Override
                    public void run() {
                        try {
                            // The table is dropped before saving so that cities missing from the
                            // new list do not remain. A failure in either step is ignored on its
                            // own.
                            DbHelper.dropTable(ChoicePersonalCityActivity.this, CityInfo.class);
                        } catch (Exception e) {
                        }
                        try {
                            DbHelper.saveOrUpdateAll(ChoicePersonalCityActivity.this, cachedCities);
                        } catch (Exception e) {
                        }
                        // The timestamp is written after the save attempt, so the next request is
                        // made relative to this list.
                        if (!TextUtils.isEmpty(timestamp)) {
                            PrefStore ps = new PrefStore(ChoicePersonalCityActivity.this);
                            ps.putString("ChoiceCity_Timestamp", timestamp).commit();
                        }
                    }

                }.start();

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        showCities(listCity);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TeldAppUtils.checkResponse(ChoicePersonalCityActivity.this, responseJson);
        }
    }

    /**
     * Sets LocationHelper.currentCity to the first city whose name equals the located city name,
     * and leaves it unchanged when no city matches.
     */
    private void matchLocationCity(List<CityInfo> cities) {
        if (cities == null)
            return;
        for (int i = 0; i < cities.size(); i++) {
            if (TextUtils.equals(LocationHelper.getCurrentLocation(this).getCity(), cities.get(i).getCityName())) {
                LocationHelper.currentCity = cities.get(i);
                return;
            }
        }
    }

    @Override
    public void configActionBar() {
        ((TextView) findViewById(R.id.topbar_title)).setText("选择城市");
        setAnimMagin(TeldUtils.dp2px(95.0F), 0, 0, 0);
        setAnimProsgressFlag(false);
        setAnimLoadingFlag(true);
    }

    /**
     * Orders cities by comparing their firstLetter strings; used before the located entry is put
     * first.
     */
    class FirstLetterComparator implements Comparator {

        @Override
        public int compare(Object first, Object second) {
            return compareFirstLetter((CityInfo) first, (CityInfo) second);
        }

        public int compareFirstLetter(CityInfo city1, CityInfo city2) {
            // 比较首字母
            return city1.getFirstLetter().compareTo(city2.getFirstLetter());
        }
    }

    /**
     * Redraws the list so the located-city entry reflects the new fix, then fills
     * LocationHelper.currentCity if it is still unset. Does nothing before a city list is loaded.
     */
    @Override
    public void onLocationMapSucceed() {
        if (allCities != null && allCities.size() > 0) {
            showCities(allCities);
            if (LocationHelper.currentCity == null) {
                matchLocationCity(allCities);
            }
        }
    }

    @Override
    public void onLocationMapFailure() {
    }

    @Override
    public void skinConfig() {
        TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);

    }

    @Override
    public void requestJsonOnSucceed(String responseJson, int requestCode) {
        callJsonBack(responseJson, requestCode);
        // The loading view is hidden 400 ms after the reply has been handled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                teldBaseLayout.hideLoading();
            }
        }, 400);
    }
}
