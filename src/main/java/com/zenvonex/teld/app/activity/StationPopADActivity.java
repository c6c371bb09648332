/*
 * Shows a list of charging stations under a title taken from the launching intent, and opens one
 * of two detail screens when a row is tapped. Station data arrives as JSON through callJsonBack
 * for request type 50. Each page of results either replaces the adapter's list or is appended to
 * it, depending on currentPage. On each resume, station state saved in PrefStore under the
 * PlantStationDetail_* keys is copied onto the matching row, and those keys are then removed. The
 * same keys are also cleared in initViews, before the first resume can read them.
 */
package com.zenvonex.teld.app.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.StationCollectionAdapter;
import com.zenvonex.teld.app.bean.StationInfo;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.TeldBaseLayOut;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.HashMap;
import java.util.List;

/**
 * 类描述：　充电站列表界面<br/>
 */
public class StationPopADActivity extends ActionBarActivity implements View.OnClickListener, XListView.XListViewListener {
    private XListView listView;
    /**
     * Number of the next page to receive; while it is 1, the next successful response replaces the
     * list instead of extending it.
     */
    int currentPage = 1;
    public String stationIds, title;
    public StationCollectionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_stationpop);
        initViews();
        skinConfig();
    }

    public void initViews() {
        // Stale detail values from an earlier visit are removed here, because onResume runs right
        // after onCreate and would otherwise patch a row with them.
        new PrefStore(this).remove("PlantStationDetail_ColFlag")
                .remove("PlantStationDetail_Id")
                .remove("PlantStationDetail_State")
                .remove("PlantStationDetail_Using")
                .remove("PlantStationDetail_Slow")
                .remove("PlantStationDetail_Fast")
                .remove("PlantStationDetail_OutNetwork").commit();

        listView = (XListView) findViewById(R.id.nearstation_xlistview);
        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
        listView.setSelector(R.color.nullcolor);
        listView.setCacheColorHint(getResources().getColor(R.color.nullcolor));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 列表头部占用第一个位置
                StationInfo station = adapter.stations.get(position - 1);

                // Records that the detail screen was opened from this list, with the access type
                // as a parameter.
                HashMap<String, String> map = new HashMap<>();
                map.put("accessType", "stationPopADActivity");
                EventTracker.trackEventWithParams(StationPopADActivity.this,
                        getString(R.string.id_stationDetail_source), map);

                Bundle bundle = new Bundle();
                bundle.putString("stationId", station.getId());
                // Latitude and longitude are passed as strings, built by concatenating them with
                // an empty string.
                bundle.putString("stationLat", station.getLat() + "");
                bundle.putString("stationLon", station.getLng() + "");
                bundle.putBoolean("isPersonalTerminal", station.isPersonalTerminal());

                // Stations with a personal terminal open PlantStationDetailsActivity, and all
                // others open PlantStationDetailsNewActivity; both get the same bundle.
                if (station.isPersonalTerminal()) {
                    startNextActivity(bundle, PlantStationDetailsActivity.class);
                } else {
                    startNextActivity(bundle, PlantStationDetailsNewActivity.class);
                }
            }

        });

        adapter = new StationCollectionAdapter(this);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        setAnimProsgressFlag(false);
        setAnimLoadingFlag(true);

        // Both extras come from the launching intent; the title is shown in the top bar and the
        // ids are kept in a public field.
        Bundle bundle = getIntent().getExtras();
        stationIds = bundle.getString("stationIds");
        title = bundle.getString("titleStr");

        TextView tl = (TextView) findViewById(R.id.topbar_title);
        tl.setText(title);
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

    @Override
    protected void onResume() {
        super.onResume();
        skinConfig();
        updateStationState();

    }

    // 用详情页保存的站点状态更新列表中对应的站点
    private void updateStationState() {
        // With no rows there is nothing to patch, so the saved keys stay in place for a later
        // resume.
        if (adapter == null || adapter.stations.size() <= 0) {
            return;
        }
        PrefStore prefStore = new PrefStore(this);
        String stationId = prefStore.getString("PlantStationDetail_Id", "");
        if (TextUtils.isEmpty(stationId)) {
            return;
        }
        prefStore.getBoolean("PlantStationDetail_ColFlag", false);

        // The search is linear and stops at the first row with the saved id. Missing count keys
        // default to "0" and a missing state defaults to an empty string.
        for (int i = 0; i < adapter.stations.size(); i++) {
            if (TextUtils.equals(adapter.stations.get(i).getId(), stationId)) {
                adapter.stations.get(i).setStationState(prefStore.getString("PlantStationDetail_State", ""));
                adapter.stations.get(i).setSlowTerminalIdleNum(prefStore.getString("PlantStationDetail_Slow", "0"));
                adapter.stations.get(i).setFastTerminalIdleNum(prefStore.getString("PlantStationDetail_Fast", "0"));
                adapter.stations.get(i).setUsingTerminalNum(prefStore.getString("PlantStationDetail_Using", "0"));
                adapter.stations.get(i).setOutNetworkTerminalNum(prefStore.getString("PlantStationDetail_OutNetwork", "0"));
                break;
            }
        }
        // The list is refreshed even when no row matched the saved id.
        adapter.notifyDataSetChanged();

        // The saved values are removed after use so the next resume does not apply them again.
        // "PlantStationDetail_Id" is removed too, so later resumes do not patch the station again.
        prefStore.remove("PlantStationDetail_ColFlag")
                .remove("PlantStationDetail_Id")
                .remove("PlantStationDetail_State")
                .remove("PlantStationDetail_Using")
                .remove("PlantStationDetail_Slow")
                .remove("PlantStationDetail_Fast")
                .remove("PlantStationDetail_OutNetwork").commit();
    }

    /**
     * 回调方法
     *
     * @param result 　json格式字符串数据
     */
    @Override
    public void callJsonBack(String result, int requestType) {
        // Only request type 50 is handled; responses of any other type are ignored.
        switch (requestType) {
            case 50:
                handleStationResponse(result);
                break;
            default:
                break;
        }
    }

    public void handleStationResponse(String stationJson) {
        BaseBean base = TeldAppUtils.parseBaseBean(stationJson);
        // A state of "1" is treated as success, and any other state is passed to checkResponse.
        if (TeldAppUtils.isEqual(base.getState(), "1")) {
            StationHelper stationHelper = JSONObject.parseObject(base.getData(), StationHelper.class);
            // If the data does not parse into a StationHelper, the adapter is told to show its
            // empty item and the method returns early.
            if (stationHelper == null) {
                adapter.showEmptyItem = true;
                adapter.notifyDataSetChanged();
                return;
            }

            List<StationInfo> list = stationHelper.getStations();
            // Example: with currentPage at 1, the list is cleared and refilled and currentPage
            // becomes 2; the next page is then appended and currentPage becomes 3. An empty or
            // null page leaves both the list and currentPage unchanged.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).updateTagListInfo(this);
                }

                if (currentPage == 1) {
                    adapter.stations.clear();
                }
                adapter.stations.addAll(list);
                currentPage++;
            }
            // The server's own page counters decide the footer. For example, page 3 of 3 sets the
            // no-more-data flag, while page 2 of 3 clears it.
            if (stationHelper.getCurrentPage() >= stationHelper.getPageCount()) {
                listView.setNoMoreDataFlag(true);
            } else {
                listView.setNoMoreDataFlag(false);
            }

        } else {
            TeldAppUtils.checkResponse((TeldBaseActivity) this, stationJson);
        }

        // This runs after both the success and failure branches, so the list is redrawn either
        // way.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void configActionBar() {
        // Sets the loading animation's margins and turns off the progress indicator while enabling
        // the loading and loading-failure views.
        setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
        setAnimProsgressFlag(false);
        setAnimLoadingFlag(true);
        setAnimLoadingFailureFlag(true);
    }

    @Override
    public void skinConfig() {
        TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
        listView.applySkin(AppState.skinType);
    }

    @Override
    public void onBackPressed() {
        // tipLayout is a static field of TeldBaseLayOut, so its no-data button is hidden before
        // this screen closes.
        TeldBaseLayOut.tipLayout.findViewById(R.id.layout_nodatabutton).setVisibility(View.GONE);
        super.onBackPressed();
        // Plays a left-to-right exit animation after the activity finishes.
        overridePendingTransition(R.anim.enter_lefttoright, R.anim.exit_lefttoright);
    }


    @Override
    public void onRefresh() {
        setAnimLoadingFlag(false);
        // Resetting to 1 makes the next handled station response replace the list rather than
        // append to it.
        currentPage = 1;
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void requestJsonOnError(int i, WebListAsset webListAsset) {
        // After a failed request, the loading animation is stopped, the empty item is allowed, and
        // both the refresh header and the load-more footer are reset.
        super.requestJsonOnError(i, webListAsset);
        setAnimLoadingFlag(false);
        adapter.showEmptyItem = true;
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void requestJsonOnSucceed(String s, int i) {
        // After a successful request, the same cleanup runs as on error; the list content itself
        // is updated in handleStationResponse.
        super.requestJsonOnSucceed(s, i);
        setAnimLoadingFlag(false);
        adapter.showEmptyItem = true;
        listView.stopRefresh();
        listView.stopLoadMore();
    }
}
