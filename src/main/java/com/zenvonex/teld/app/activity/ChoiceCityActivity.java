/*
 * Lets the user pick a city from a letter-indexed pinned list or by searching by name, then hands
 * the choice back to the caller or stores it as the app's current city. onCreate reads the launch
 * mode and starts location if needed. After a short delay, initViews shows any cities cached in
 * the local database and asks the server for updates under request code 0. Typing in the search
 * box sends a name search under request code 1, and callJsonBack routes each reply by its code.
 * showCityList keeps only cities with stations, sorts them by first letter, puts the located city
 * and the latest history entry in front, and counts rows per section for the indexer. selectCity
 * saves the pick into a three-entry history in preferences, then navigates according to the launch
 * mode.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.CityListAdapter;
import com.zenvonex.teld.app.adapter.SearchResultAdapter;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.callback.LocationMapListener;
import com.zenvonex.teld.app.entity.LastCityChangeHelper;
import com.zenvonex.teld.app.utils.AccountHelper;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.pinner.BladeView;
import com.zenvonex.teld.app.widget.pinner.PinnedHeaderListView;
import com.zenvonex.teld.app.widget.pinner.PinnedSectionIndexer;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.util.TokenManager;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChoiceCityActivity extends ActionBarActivity implements View.OnClickListener, LocationMapListener {


    /**
     * Section titles for the indexer; each index matches the character at the same index in
     * sectionLetters, so "当前" pairs with '&', "历史" with '#', and A–Z with themselves (28 entries
     * each).
     */
    private String[] letters = new String[]{"当前", "历史",
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z"};
    /**
     * Maps a city's first letter to its section index: '&' is given to the located city and '#' to
     * history entries, which puts them in the first two sections. Every first letter in the shown
     * list must be one of these characters, or the count step in showCityList indexes -1.
     */
    private final String sectionLetters = "&#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private PinnedHeaderListView pinnedListView;
    private BladeView letterBar;
    private CityListAdapter cityAdapter;
    private EditText searchEdit;
    private PinnedSectionIndexer sectionIndexer;
    /**
     * Number of list rows in each section, indexed like letters; the indexer is built from it.
     */
    private int[] sectionCounts;
    /**
     * Set when AppState has no current city; onBackPressed then opens MainActivity instead of
     * going back.
     */
    private boolean needLaunchMain = false;
    private List<CityInfo> allCities = new ArrayList<>();
    /**
     * Result mode from the "cityForResFlag" extra: the pick is returned to the caller through
     * setResult and AppState is left unchanged.
     */
    private boolean forResult = false;
    /**
     * From the "isKeyWordSearchActivity" extra: the pick opens StationSearchActivity in city mode.
     */
    private boolean fromKeywordSearch = false;
    /**
     * City already chosen when the screen opened; selectCity compares its code with the new pick
     * to set reFreshFlag.
     */
    public CityInfo selectedCity;
    /**
     * One reused row object for the located city; buildLocationCity edits it in place, so a
     * notifyDataSetChanged is enough to redraw it.
     */
    CityInfo locationCity;
    /**
     * Up to three recent picks, newest first, stored as JSON under "ChoiceCity_HistoryCity".
     */
    public List<CityInfo> historyCities;
    RelativeLayout cityListLayout;
    RelativeLayout searchListLayout;
    ListView searchList;
    SearchResultAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_city);

        setAnimLoadingFlag(true);
        setAnimProsgressFlag(false);
        teldBaseLayout.showLoading();
        if (TokenManager.refreshAsset == null) {

            AccountHelper.loginAnonymously(this);
        }
        // Location results arrive through onLocationMapSucceed, which can refresh the located-city
        // row after the list is shown.
        if (!AppState.locationObtained) {
            LocationHelper.startLocation(this, this);
        }
        // Extras are read only when a current city exists. With none, selectedCity stays null and
        // forResult stays false, so the first pick always becomes AppState.currentCity with
        // reFreshFlag true.
        if (AppState.currentCity == null) {
            needLaunchMain = true;
        } else {

            if (getIntent() != null && getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                forResult = bundle.getBoolean("cityForResFlag", false);
                selectedCity = (CityInfo) bundle.getSerializable("curSelCityInfo");
                fromKeywordSearch = bundle.getBoolean("isKeyWordSearchActivity", false);
            }
            // Outside result mode, the app's current city is the baseline, replacing any
            // "curSelCityInfo" extra.
            if (!forResult) {
                selectedCity = AppState.currentCity;
            }
        }
        skinConfig();
        // View setup runs 120 ms later on the main thread, so fields such as searchEdit and
        // cityAdapter stay null until then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        }, 120);
    }

    /**
     * Builds or refreshes the located-city row, or returns null while allCities is empty. The name
     * comes from the fix. The code comes from the first city with the same name in allCities, but
     * only if that city has stations. Otherwise the code is "-1", which makes the row untappable,
     * and a real city name is blanked while the failure text is kept. Any city in
     * LocationHelper.currentCity then overrides code, coordinates and province, so a "-1" can be
     * replaced.
     */
    private CityInfo buildLocationCity() {
        if (allCities.size() > 0) {
            // Assumes getCurrentLocation returns a fix object; its fields are read without a null
            // check.
            AMapLocation location = LocationHelper.getCurrentLocation(this);
            LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());

            boolean hasStation = false;
            if (locationCity == null)
                locationCity = new CityInfo();

            if (!TextUtils.isEmpty(location.getCity())) {
                locationCity.setCityName(location.getCity());
            } else {
                locationCity.setCityName("定位失败,请检查网络或是否允许定位");
            }
            if (!TextUtils.isEmpty(location.getProvince())) {
                locationCity.setProvinceName(location.getProvince());
            } else {
                locationCity.setProvinceName("中国");
            }
            // The scan stops at the first name match even when that city has no stations, so later
            // duplicates are never checked.
            for (int i = 0; i < allCities.size(); i++) {
                if (TextUtils.equals(location.getCity(), allCities.get(i).getCityName())) {

                    if (TextUtils.equals("Y", allCities.get(i).getHasStation())) {
                        hasStation = true;
                        locationCity.setCityCode(allCities.get(i).getCityCode());
                    }

                    break;
                }
            }
            if (!hasStation) {
                locationCity.setCityCode("-1");
                if (!TextUtils.isEmpty(location.getCity()))
                    locationCity.setCityName("");
            }
            if (LocationHelper.currentCity != null) {
                locationCity.setCityCode(LocationHelper.currentCity.getCityCode());
                locationCity.setCityLat(LocationHelper.currentCity.getCityLat());
                locationCity.setCityLng(LocationHelper.currentCity.getCityLng());
                locationCity.setProvinceName(LocationHelper.currentCity.getProvinceName());
            } else {
                // Without a matched city, the raw fix coordinates are stored as decimal strings.
                locationCity.setCityLat(latlng.latitude + "");
                locationCity.setCityLng(latlng.longitude + "");
            }
            locationCity.setFirstLetter("&");
            return locationCity;
        } else
            return null;
    }

    View clearButton;

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        clearButton = findViewById(R.id.top_clearbtn);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        pinnedListView = (PinnedHeaderListView) findViewById(R.id.friends_display);
        letterBar = (BladeView) findViewById(R.id.friends_myletterlistview);

        searchEdit = (EditText) findViewById(R.id.choice_city_edit);
        cityListLayout = (RelativeLayout) findViewById(R.id.citylistlayout);
        searchListLayout = (RelativeLayout) findViewById(R.id.searchlistlayout);
        searchList = (ListView) findViewById(R.id.searchlist);
        searchList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
        findViewById(R.id.choice_city_clearbtn).setOnClickListener(this);

        searchAdapter = new SearchResultAdapter(this);
        searchList.setAdapter(searchAdapter);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCity(searchAdapter.results.get(position));
            }
        });
        // Touching the top bar drops search focus and hides the keyboard; returning false lets the
        // touch go on to normal handling.
        findViewById(R.id.topbar_bg).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchEdit.clearFocus();
                searchEdit.setFocusable(false);
                searchEdit.setFocusableInTouchMode(false);
                TeldUtils.hideSoftInput(ChoiceCityActivity.this);
                return false;
            }
        });
        // Same focus release for the city list; returning false keeps list scrolling and item
        // clicks working.
        pinnedListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchEdit.clearFocus();
                searchEdit.setFocusable(false);
                searchEdit.setFocusableInTouchMode(false);
                TeldUtils.hideSoftInput(ChoiceCityActivity.this);
                return false;
            }
        });
        // Makes the field focusable again, since the two listeners above switch focusability off.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchEdit.requestFocus();
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text clears results and, after 200 ms, swaps back to the city list. Any
                // other text hides the city list and sends a fresh search for each edit.
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    clearButton.setVisibility(View.GONE);
                    searchAdapter.results.clear();
                    searchAdapter.notifyDataSetChanged();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            searchListLayout.setVisibility(View.GONE);
                            cityListLayout.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                } else {
                    cityListLayout.setVisibility(View.GONE);
                    clearButton.setVisibility(View.VISIBLE);
                    searchCities();
                }
            }
        });
        // Cached cities are shown at once and refreshed quietly. An empty cache or a database
        // error requests the list with the loading animation on.
        try {
            List<CityInfo> list = DbHelper.findAll2(this, CityInfo.class);
            if (list != null && list.size() > 0) {
                showCityList(list);
                requestCities(false);
            } else {
                requestCities(true);
            }
        } catch (Exception e) {
            requestCities(true);
        }
    }

    /**
     * Only the newest history entry is put into the list, then the located city goes in front of
     * it. The final order is located city, latest history, then the sorted cities.
     */
    private void addHistoryAndLocation(List<CityInfo> list) {
        PrefStore prefStore = new PrefStore(this);
        String historyJson = prefStore.getString("ChoiceCity_HistoryCity", "");
        if (!TextUtils.isEmpty(historyJson)) {
            historyCities = JSONObject.parseArray(historyJson, CityInfo.class);
        }
        // If the preference is empty, historyCities keeps whatever selectCity built earlier in
        // this screen.
        if (historyCities != null && historyCities.size() > 0) {
            for (int i = 0; i < historyCities.size(); i++) {
                // Tags entries with '#' so they count toward the "历史" section.
                historyCities.get(i).setFirstLetter("#");
            }
            list.add(0, historyCities.get(0));
        }
        // 定位城市放在列表最前面
        CityInfo currentCity = buildLocationCity();
        if (currentCity != null) {
            list.add(0, currentCity);
        }
    }

    @SuppressLint("DefaultLocale")
    private void showCityList(List<CityInfo> list) {
        // allCities keeps every city, including those without stations, for location matching and
        // buildLocationCity; list is then changed in place.
        allCities.clear();
        allCities.addAll(list);
        // The index advances only when a row is kept, so two adjacent removals are not skipped.
        for (int i = 0; i < list.size(); ) {
            if (!TextUtils.equals(list.get(i).getHasStation(), "Y")) {
                list.remove(i);
            } else {
                i++;
            }
        }
        // Collections.sort is stable, so cities sharing a letter keep the server's order.
        Collections.sort(list, new CityComparator());
        addHistoryAndLocation(list);
        // Example: located city, one history entry, two 'A' cities and one 'B' give counts 1, 1,
        // 2, 1, then zeros.
        sectionCounts = new int[letters.length];
        sectionCounts[0] = 0;
        for (CityInfo CityInfo : list) {
            String letter = CityInfo.getFirstLetter();
            int position = sectionLetters.indexOf(letter);
            sectionCounts[position]++;
        }
        // A new indexer and adapter are made on every call, so the adapter must exist before
        // cityList is filled below.
        setupCityListView();
        cityAdapter.cityList.clear();
        cityAdapter.cityList.addAll(list);
        cityAdapter.notifyDataSetChanged();

    }

    private void setupCityListView() {
        // The bar's string is looked up in sectionLetters; the indexer's -1 answer means no row,
        // and the list is not moved.
        letterBar.setOnItemClickListener(new BladeView.OnLetterChangedListener() {

            @Override
            public void onLetterSelected(String s) {
                if (s != null) {
                    int section = sectionLetters.indexOf(s);
                    int position = sectionIndexer.getPositionForSection(section);
                    if (position != -1) {
                        pinnedListView.setSelection(position);
                    }
                }
            }
        });

        sectionIndexer = new PinnedSectionIndexer(letters, sectionCounts);
        cityAdapter = new CityListAdapter(this, sectionIndexer);
        pinnedListView.setAdapter(cityAdapter);
        pinnedListView.setOnScrollListener(cityAdapter);
        // 列表子项
        pinnedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // 城市编码为-1的项不可选
                if (cityAdapter.cityList.get(position) != null && !TextUtils.equals(cityAdapter.cityList.get(position).getCityCode(), "-1")) {
                    cityAdapter.notifyDataSetChanged();
                    selectCity(cityAdapter.cityList.get(position));
                }
            }
        });
        // 设置组标题显示样式
        pinnedListView.setPinnedHeaderView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_group_item, pinnedListView, false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_leftbtn:
                onBackPressed();
                break;
            case R.id.choice_city_clearbtn:
                searchEdit.setText("");
                break;

        }
    }

    /**
     * When no current city existed, back opens MainActivity through startNextActivity instead of
     * the default back behavior. Any exception from hideLoading is ignored so navigation still
     * happens.
     */
    @Override
    public void onBackPressed() {
        if (!needLaunchMain)
            super.onBackPressed();
        else {
            try {
                teldBaseLayout.hideLoading();
            } catch (Exception e) {
            }
            startNextActivity(null, MainActivity.class, true);
        }
    }

    /**
     * Orders by String.compareTo of first letters, so 'A' to 'Z' come in code-unit order. A null
     * first letter would throw here.
     */
    class CityComparator implements Comparator<CityInfo> {
        public int compare(CityInfo city1, CityInfo city2) {
            return compareFirstLetter(city1, city2);
        }

        public int compareFirstLetter(CityInfo city1, CityInfo city2) {
            return city1.getFirstLetter().compareTo(city2.getFirstLetter());
        }
    }

    /**
     * The history update is posted to the main looper, so it runs after the navigation below.
     * Duplicates are matched by city name, the pick goes to the front, and the list is cut to
     * three. Example: with [E, B, C], picking B gives [B, E, C]; picking D gives [D, E, B, C],
     * which is trimmed to [D, E, B].
     */
    public void selectCity(final CityInfo city) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (historyCities == null) {
                    historyCities = new ArrayList<CityInfo>();
                }
                String originLetter = city.getFirstLetter();
                // The stored JSON carries '#', while the row gets its own section letter back
                // after saving.
                city.setFirstLetter("#");
                for (int i = 0; i < historyCities.size(); i++) {
                    if (TeldAppUtils.isEqual(city.getCityName(), historyCities.get(i).getCityName())) {
                        historyCities.remove(i);
                        break;
                    }
                }
                historyCities.add(0, city);
                while (historyCities.size() > 3) {
                    CityInfo last = historyCities.get(historyCities.size() - 1);
                    historyCities.remove(last);
                }
                PrefStore prefStore = new PrefStore(ChoiceCityActivity.this);
                prefStore.putString("ChoiceCity_HistoryCity", JSONObject.toJSONString(historyCities)).commit();
                city.setFirstLetter(originLetter);
            }
        });
        // Keyword-search mode opens station search for the city, then leaves this screen.
        if (fromKeywordSearch) {
            Bundle bundle = new Bundle();
            bundle.putInt("curSearchMode", StationSearchActivity.MODE_BY_CITY);

            bundle.putSerializable("curSelectedCityInfo", city);
            startNextActivity(bundle, StationSearchActivity.class);
            onBackPressed();
        } else {
            if (forResult) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("curSelCityInfo", city);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                onBackPressed();
            } else {

                AppState.currentCity = city;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // reFreshFlag is false only when the pick has the same code as the city in place
                // when the screen opened.
                if (selectedCity != null && TextUtils.equals(selectedCity.getCityCode(), AppState.currentCity.getCityCode()))
                    bundle.putBoolean("reFreshFlag", false);
                else
                    bundle.putBoolean("reFreshFlag", true);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                saveLastCityInfo();
                onBackPressed();

            }
        }
    }



    /**
     * Merges into the JSON under "CITYINFO_LASTCITYFLAG": it records the located city, the current
     * time in milliseconds and the chosen city, and keeps any other fields from the stored object.
     */
    private void saveLastCityInfo() {
        // 将定位到的和选择的保存
        PrefStore prefStore = new PrefStore(this);
        String cityJson = prefStore.getString("CITYINFO_LASTCITYFLAG", "");
        LastCityChangeHelper lastFlag = null;
        if (!TextUtils.isEmpty(cityJson)) {
            lastFlag = JSONObject.parseObject(cityJson, LastCityChangeHelper.class);
        }
        if (lastFlag == null)
            lastFlag = new LastCityChangeHelper();
        lastFlag.setLastLocCityInfo(LocationHelper.currentCity);
        lastFlag.setLastTipTime(System.currentTimeMillis());
        lastFlag.setLastSelectCityInfo(AppState.currentCity);
        prefStore.putString("CITYINFO_LASTCITYFLAG", JSONObject.toJSONString(lastFlag)).commit();
    }

    /**
     * The loading animation is used only when asked for and the network is connected. The reply
     * comes back with request code 0.
     */
    public void requestCities(boolean showLoading) {
        if (showLoading && TeldUtils.isNetworkConnected(this)) {
            setAnimLoadingFlag(true);

        } else {
            setAnimLoadingFlag(false);
        }
        WebHelper helper = new WebHelper();
        helper.setNeedSIDFlag(0);
        helper.setServiceIp(UrlConfig.basesgUrl);
        helper.setModule("api/invoke?SID=BaseApi-GetCities");
        helper.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> params = new ArrayList<WebParam>();
        PrefStore prefStore = new PrefStore(this);
        // The stored timestamp is empty until a list is saved. handleCityListResponse stops early
        // when the reply's hasUpdate is not true.
        String timeStamp = prefStore.getString("ChoiceCity_Timestamp", "");
        if (TextUtils.isEmpty(timeStamp))
            timeStamp = "";
        params.add(new WebParam("timeStamp", timeStamp));
        this.connWebService(helper, params, 0);
    }

    // 页面搜索请求
    public void searchCities() {
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.basesgUrl);
        helper.setNeedSIDFlag(0);
        helper.setModule("api/invoke?SID=BaseApi-GetAreaByCityName");
        helper.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("cityName", searchEdit.getText().toString()));
        this.connWebService(helper, params, 1);

    }

    @Override
    public void callJsonBack(String result, int requestCode) {
        // Codes other than 0 and 1 are ignored.
        switch (requestCode) {
            case 0:
                handleCityListResponse(result);
                break;
            case 1:
                handleSearchResponse(result);
                break;
        }

    }

    private void handleSearchResponse(String result) {

        BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            List<CityInfo> cities = JSONObject.parseArray(baseBean.getData().toString(), CityInfo.class);
            // No matches: the search layout is shown with its list hidden.
            if (cities == null || cities.size() <= 0) {
                searchList.setVisibility(View.GONE);
                searchListLayout.setVisibility(View.VISIBLE);
            } else {
                // Old results are cleared and the view notified before the new ones are added.
                searchAdapter.results.clear();
                searchAdapter.notifyDataSetChanged();
                searchListLayout.setVisibility(View.VISIBLE);
                searchList.setVisibility(View.VISIBLE);
                searchAdapter.results.addAll(cities);
                searchAdapter.notifyDataSetChanged();

            }

        } else {
            // A failed state is passed to checkResponse, and the search area shows with an empty
            // list view hidden.
            TeldAppUtils.checkResponse(this, result);
            searchList.setVisibility(View.GONE);
            searchListLayout.setVisibility(View.VISIBLE);

        }
    }

    @SuppressLint("DefaultLocale")
    private void handleCityListResponse(String result) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(result);

        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {

            try {
                JSONObject jsonObject = JSONObject.parseObject(baseBean.getData().toString());
                // A missing timestamp throws into the outer catch, and the list is left as it is.
                final String timestamp = jsonObject.get("timestamp").toString();
                try {
                    // hasUpdate is compared case-insensitively with "TRUE". If the key is missing,
                    // the swallowed exception lets the update go on.
                    if (!TextUtils.equals(jsonObject.get("hasUpdate").toString().toUpperCase(), "TRUE")) {
                        return;
                    }
                } catch (Exception e) {
                }
                final List<CityInfo> list = JSONObject.parseArray(jsonObject.getString("cities"), CityInfo.class);
                if (list == null || list.size() < 0)
                    return;
                // Fills LocationHelper.currentCity from the new list when location has not matched
                // a city yet.
                if (LocationHelper.currentCity == null) {
                    matchLocationCity(list);
                }
                // A copy for the database thread, because showCityList later removes cities
                // without stations from list and adds history and location rows to it.
                final List<CityInfo> cities = new ArrayList<CityInfo>();
                cities.addAll(list);
                // Replaces the table on a background thread. The timestamp is saved after both
                // writes, even if they failed.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            DbHelper.dropTable(ChoiceCityActivity.this, CityInfo.class);
                        } catch (Exception e) {
                        }
                        try {
                            DbHelper.saveOrUpdateAll(ChoiceCityActivity.this, cities);
                        } catch (Exception e) {
                        }
                        if (!TextUtils.isEmpty(timestamp)) {
                            new PrefStore(ChoiceCityActivity.this).putString("ChoiceCity_Timestamp", timestamp).commit();
                        }


                    }
                }.start();
                // 转换城市列表

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        showCityList(list);

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            TeldAppUtils.checkResponse(this, result);
        }
    }

    /**
     * Sets LocationHelper.currentCity to the first city whose name equals the located city's name,
     * whether or not it has stations. Nothing changes when none match.
     */
    private void matchLocationCity(List<CityInfo> list) {
        if (list != null)
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(LocationHelper.getCurrentLocation(this).getCity(), list.get(i).getCityName())) {
                    LocationHelper.currentCity = list.get(i);
                    break;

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
     * Created with the activity, on the main thread, so the delayed swap in the text watcher runs
     * there.
     */
    Handler handler = new Handler();

    @Override
    public void skinConfig() {
        TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
    }

    /**
     * Works only once a list is loaded. It fills the matched city if missing, and refreshes the
     * located row only if showCityList built it. In that case cityAdapter already exists, since
     * the same call creates it.
     */
    @Override
    public void onLocationMapSucceed() {

        if (allCities != null && allCities.size() > 0) {
            if (LocationHelper.currentCity == null) {
                matchLocationCity(allCities);
            }
            if (locationCity != null) {
                buildLocationCity();
                cityAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLocationMapFailure() {
    }

    /**
     * Handles the reply for either request code, then hides the loading view 400 ms later.
     */
    @Override
    public void requestJsonOnSucceed(String result, int requestCode) {
        callJsonBack(result, requestCode);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                teldBaseLayout.hideLoading();
            }
        }, 400);
    }



    /**
     * Keeps the base class error handling, then hides the loading view after the same 400 ms
     * delay.
     */
    @Override
    public void requestJsonOnError(int requestCode, WebListAsset asset) {
        super.requestJsonOnError(requestCode, asset);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                teldBaseLayout.hideLoading();
            }
        }, 400);
    }


}
