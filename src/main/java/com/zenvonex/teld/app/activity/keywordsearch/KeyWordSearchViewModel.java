/*
 * Holds the state of the keyword search screen and turns server answers into list items. search
 * and getCollectedStations build a POST request and pass it to the activity given through
 * setActivity, so that must be called first or no request goes out. The activity later routes each
 * answer by request code to handleResponse or handleError, which post to the LiveData returned
 * earlier. Keyword history and the last favourites list are stored as JSON strings in the prefs,
 * so they survive restarts. searchDestinations and keyWord outlive a call, so the look-more screen
 * and the result titles both reflect the latest search.
 */
package com.zenvonex.teld.app.activity.keywordsearch;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.zenvonex.teld.app.adapter.multitype.MultiTypeItem;
import com.zenvonex.teld.app.bean.KeyWordSearchInfo;
import com.zenvonex.teld.app.bean.SoundSearchDestinationsModel;
import com.zenvonex.teld.app.bean.StationInfo;
import com.zenvonex.teld.app.bean.TipsBean;
import com.zenvonex.teld.app.entity.HistoryListEntity;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of the keyword search screen: the keyword history (kept in the prefs), the user's favourite
 * stations and the results of a keyword search (destinations and stations). Requests go through
 * the activity, whose callJsonBack hands the answers back to handleResponse / handleError.
 */
public class KeyWordSearchViewModel extends BaseViewModel {

    /** Request code of the keyword search (BaseApi-GetDestinationAndStaByKeyword). */
    static final int REQUEST_SEARCH = 1;
    /** Request code of the favourite stations (BaseApi-App0304_GetUserStation). */
    static final int REQUEST_COLLECTION = 2;

    /** History entries of this screen are keywords, stationType 4. */
    private static final int HISTORY_TYPE_KEYWORD = 4;
    /**
     * Prefs key of a JSON array of HistoryListEntity; an empty or unparsable value reads as no
     * history.
     */
    private static final String HISTORY_KEY = "KeyWordSearch_HistoryList";
    /** Destinations shown in the result list before "查看全部". */
    private static final int SHOWN_DESTINATIONS = 3;
    /** Favourite stations shown on the start view. */
    private static final int SHOWN_STATIONS = 3;

    /**
     * While null, search and loadCollectedStations send nothing and both LiveData keep their old
     * values.
     */
    private KeyWordSearchActivity activity;

    /**
     * Never holds more than SHOWN_STATIONS stations; the full count is kept in stationCount.
     */
    private final MutableLiveData<List<StationInfo>> collectedStations = new MutableLiveData<>();
    /**
     * A mixed list of TitleTips, SearchDestination and StationInfo rows, or a single TipsBean when
     * there is nothing to show.
     */
    private final MutableLiveData<List<MultiTypeItem>> searchResult = new MutableLiveData<>();
    /**
     * Every destination of the last answer, not just the three shown; getSearchResults hands out
     * this same list, not a copy.
     */
    private final ArrayList<KeyWordSearchInfo.SearchDestination> searchDestinations = new ArrayList<>();
    /**
     * Size of the last favourites list posted, including stations cut from the LiveData.
     */
    private int stationCount = 0;
    /**
     * Set by each search call and read when the answer arrives, so titles always use the latest
     * keyword, even for an older answer.
     */
    private String keyWord = "";

    public KeyWordSearchViewModel(Application application) {
        super(application);
    }

    public void setActivity(KeyWordSearchActivity activity) {
        this.activity = activity;
    }

    public boolean hasUserInfo() {
        return AppState.userInfo != null;
    }

    // ---------------------------------------------------------------- history

    public List<HistoryListEntity> getHistory() {
        // Always returns a new mutable list and never null: a missing value, the empty string left
        // by clearHistory, or unparsable text all give an empty list. This lets saveHistory edit
        // the result directly.
        String historyStr = new PrefStore(application).getString(HISTORY_KEY, null);
        List<HistoryListEntity> history = null;
        if (!TextUtils.isEmpty(historyStr)) {
            try {
                history = JSON.parseArray(historyStr, HistoryListEntity.class);
            } catch (Exception e) {
                history = null;
            }
        }
        return history == null ? new ArrayList<HistoryListEntity>() : history;
    }

    /** The newest keyword goes first; an earlier entry with the same keyword is dropped. */
    public void saveHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        List<HistoryListEntity> history = getHistory();
        // Walks backwards so a removal doesn't shift the indices still to be visited, and every
        // duplicate goes. Example: [b, a, b] with keyword b becomes [a], then [b, a] once b is
        // inserted.
        for (int i = history.size() - 1; i >= 0; i--) {
            if (keyword.equals(history.get(i).getName())) {
                history.remove(i);
            }
        }
        HistoryListEntity entity = new HistoryListEntity();
        entity.setName(keyword);
        entity.setStationType(HISTORY_TYPE_KEYWORD);
        history.add(0, entity);
        // The whole list is serialised and rewritten on each save, with no limit on its length.
        new PrefStore(application).putString(HISTORY_KEY, JSON.toJSONString(history)).commit();
    }

    public void clearHistory() {
        // Writes an empty string rather than removing the key; getHistory reads that as no
        // history.
        new PrefStore(application).putString(HISTORY_KEY, "").commit();
    }

    // ---------------------------------------------------------------- favourite stations

    /**
     * Shows the cached favourites at once, then asks the server for the current list. The LiveData
     * holds the first three stations; getStationCount gives the whole count.
     */
    public LiveData<List<StationInfo>> getCollectedStations() {
        List<StationInfo> cached = null;
        try {
            // Reads the list that handleResponse stores; an empty or unparsable value leaves
            // cached null, so nothing is posted yet.
            cached = JSON.parseArray(new PrefStore(application).getString("COLLECTION_STATION", ""), StationInfo.class);
        } catch (Exception e) {
            cached = null;
        }
        // An empty cache posts nothing, so observers see no value until the server answers.
        if (cached != null && cached.size() > 0) {
            postCollected(cached);
        }
        // Runs after the cached post, so the server's list replaces the cached one when it
        // arrives.
        loadCollectedStations();
        return collectedStations;
    }

    public int getStationCount() {
        return stationCount;
    }

    private void postCollected(List<StationInfo> stations) {
        // Example: 5 stations give stationCount 5 and a posted list of the first 3; 2 stations
        // give 2 and both stations.
        stationCount = stations.size();
        // The sublist is copied so the posted value doesn't depend on the source list; setValue
        // requires the main thread.
        collectedStations.setValue(new ArrayList<>(stations.subList(0, Math.min(SHOWN_STATIONS, stations.size()))));
    }

    private void loadCollectedStations() {
        // With no activity or no logged-in user, no request is made and any cached favourites stay
        // as posted.
        if (activity == null || !hasUserInfo()) {
            return;
        }
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-App0304_GetUserStation");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        LatLng latLng = currentLatLng();
        JSONObject param = new JSONObject();
        param.put("lat", latLng.latitude + "");
        param.put("lng", latLng.longitude + "");
        param.put("coordinateType", "gaode");
        // Sends the timestamp stored under this key; this class only reads that key and never
        // writes it.
        param.put("timestamp", new PrefStore(application).getString("TIMESTAMP_COLL_STATION", ""));
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("param", param.toJSONString()));
        // The answer comes back through handleResponse or handleError with REQUEST_COLLECTION.
        activity.connWebService(webHelper, params, REQUEST_COLLECTION);
    }

    // ---------------------------------------------------------------- keyword search

    public LiveData<List<MultiTypeItem>> search(String keyword) {
        // Stored before the request so that onSearchResult titles use this keyword. The same
        // LiveData is returned on every call; with no activity it simply keeps its last value.
        this.keyWord = keyword;
        if (activity != null) {
            WebHelper webHelper = new WebHelper();
            webHelper.setServiceIp(UrlConfig.basesgUrl);
            webHelper.setModule("api/invoke?SID=BaseApi-GetDestinationAndStaByKeyword");
            webHelper.setMethod(WebHelper.WebMethod.POST);
            webHelper.setNeedSIDFlag(0);
            LatLng latLng = currentLatLng();
            JSONObject param = new JSONObject();
            param.put("keyword", keyword);
            // An empty city code is sent when no current city is known.
            param.put("cityCode", AppState.currentCity != null ? AppState.currentCity.getCityCode() : "");
            param.put("lat", latLng.latitude + "");
            param.put("lng", latLng.longitude + "");
            param.put("coordinateType", "gaode");
            List<WebParam> params = new ArrayList<WebParam>();
            params.add(new WebParam("param", param.toJSONString()));
            activity.connWebService(webHelper, params, REQUEST_SEARCH);
        }
        return searchResult;
    }

    /** All destinations of the last search, for the "查看全部" screen. */
    public ArrayList<KeyWordSearchInfo.SearchDestination> getSearchResults() {
        return searchDestinations;
    }

    // ---------------------------------------------------------------- answers

    public void handleResponse(String data, int requestCode) {
        // Dispatches on the code given to connWebService; an unknown code is ignored.
        switch (requestCode) {
            case REQUEST_SEARCH:
                onSearchResult(data);
                break;
            case REQUEST_COLLECTION:
                List<StationInfo> stations = null;
                try {
                    stations = JSON.parseArray(data, StationInfo.class);
                } catch (Exception e) {
                    stations = null;
                }
                // An unparsable or null answer becomes an empty list, which is cached and posted,
                // so the shown favourites clear and stationCount drops to 0.
                if (stations == null) {
                    stations = new ArrayList<>();
                }
                // Cached so that the next getCollectedStations can show this list before the
                // server answers.
                new PrefStore(application).putString("COLLECTION_STATION", JSON.toJSONString(stations)).commit();
                postCollected(stations);
                break;
        }
    }

    public void handleError(int requestCode) {
        switch (requestCode) {
            case REQUEST_SEARCH:
                // Cleared so that getSearchResults doesn't return destinations from an earlier
                // keyword.
                searchDestinations.clear();
                searchResult.setValue(noDataItems("搜索失败，请稍后再试"));
                break;
            case REQUEST_COLLECTION:
                // Keeps what is shown and ends the loading state.
                collectedStations.setValue(collectedStations.getValue());
                break;
        }
    }

    private void onSearchResult(String data) {
        // Cleared first, because this list is shared with getSearchResults and must hold only this
        // answer's destinations.
        searchDestinations.clear();
        List<StationInfo> stations = new ArrayList<>();
        JSONObject result = null;
        try {
            result = JSON.parseObject(data);
        } catch (Exception e) {
            // An unparsable answer leaves result null and ends in the no-result item.
            result = null;
        }
        if (result != null) {
            LatLng here = currentLatLng();
            List<SoundSearchDestinationsModel> destinations = null;
            if (result.getJSONArray("destinations") != null) {
                // The array is re-serialised so that fastjson can bind it to the model class.
                destinations = JSON.parseArray(result.getJSONArray("destinations").toJSONString(), SoundSearchDestinationsModel.class);
            }
            if (destinations != null) {
                for (SoundSearchDestinationsModel destination : destinations) {
                    // Unparsable or missing coordinates become 0, and the distance is then
                    // measured to latitude 0, longitude 0.
                    double lat = parseDouble(destination.getLat());
                    double lng = parseDouble(destination.getLng());
                    // Straight-line distance from the current location, as AMapUtils computes it.
                    float distance = AMapUtils.calculateLineDistance(here, new LatLng(lat, lng));
                    searchDestinations.add(new KeyWordSearchInfo.SearchDestination(destination.getName(), "", distance, lat, lng));
                }
            }
            if (result.getJSONArray("stations") != null) {
                List<StationInfo> found = JSON.parseArray(result.getJSONArray("stations").toJSONString(), StationInfo.class);
                if (found != null) {
                    stations.addAll(found);
                }
            }
        }
        List<MultiTypeItem> items = new ArrayList<>();
        if (searchDestinations.size() > 0) {
            // A type 0 title whose flag is true only when there are more than SHOWN_DESTINATIONS
            // destinations. Example: 5 destinations give a true flag and 3 rows; exactly 3 give a
            // false flag and 3 rows.
            items.add(new KeyWordSearchInfo.TitleTips(keyWord, "相关地点", 0, searchDestinations.size() > SHOWN_DESTINATIONS));
            items.addAll(searchDestinations.subList(0, Math.min(SHOWN_DESTINATIONS, searchDestinations.size())));
        }
        if (stations.size() > 0) {
            // All stations are listed under a type 1 title whose flag is always false.
            items.add(new KeyWordSearchInfo.TitleTips(keyWord, "相关电站", 1, false));
            items.addAll(stations);
        }
        // When both sections are empty, one tips item replaces the empty list.
        searchResult.setValue(items.isEmpty() ? noDataItems("没有搜索结果") : items);
    }

    /**
     * Builds a one-item list holding a TipsBean with the given title, used both for no results and
     * for a failed search.
     */
    private List<MultiTypeItem> noDataItems(String title) {
        List<MultiTypeItem> items = new ArrayList<>();
        TipsBean tips = new TipsBean();
        tips.setTitle(title);
        items.add(tips);
        return items;
    }

    private LatLng currentLatLng() {
        AMapLocation location = LocationHelper.getCurrentLocation(application);
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    private static double parseDouble(String value) {
        // Null or non-numeric text returns 0 instead of throwing; the NullPointerException that
        // parseDouble raises on null is caught here too.
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
