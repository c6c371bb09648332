/*
 * Lists the user's recently used charging stations or charging terminals in two pull-to-refresh
 * lists, only one of which is visible at a time. The chosen tab is stored in PrefStore under
 * "RecentChargeIsTerminal", restored in initMode and saved on every tab switch, and terminalMode
 * mirrors it. Each tab fetches its list when shown while its list is empty, and again on
 * pull-to-refresh. Replies return to callJsonBack by tag: 0 for stations, 5 for terminals, 333 for
 * a private-chat group. Tapping an item opens its detail screen, and onResume applies collection
 * flags read from PrefStore and then removes those keys.
 */
package com.zenvonex.teld.app.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.StationCollectionAdapter;
import com.zenvonex.teld.app.adapter.TerminalListAdapter3;
import com.zenvonex.teld.app.binding.ActivityRecentStationBinding;
import com.zenvonex.teld.app.bean.StationInfo;
import com.zenvonex.teld.app.bean.TerminalInfo;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecentStationActivity extends ActionBarActivity implements XListView.XListViewListener {

    /**
     * Created on the first station reply and null until then. requestNearbyStations uses that null
     * to decide on the full loading animation, and restoreStationCollection uses it to skip work.
     */
    public StationCollectionAdapter stationAdapter;
    private PrefStore prefs;
    /**
     * Kept in step with the stored preference by showStationTab and showTerminalTab. onResume and
     * onRefresh branch on it.
     */
    private boolean terminalMode; //false: station mode; true: terminal mode
    /**
     * Replaced by the parsed reply in handleStationList. The adapter's own stations list is
     * refilled from it.
     */
    private List<StationInfo> stations = new ArrayList<>();
    /**
     * Replaced by the parsed array in handleTerminalList and can become null if that parse returns
     * null. The null checks in showTerminalTab and restoreTerminalCollection cover that case.
     */
    private List<TerminalInfo> terminals = new ArrayList<>();
    private TerminalListAdapter3 terminalAdapter;
    private ActivityRecentStationBinding binding;
    /**
     * Set when the user confirms the chat dialog and read when the tag 333 reply arrives. They
     * carry the chosen terminal's user across the asynchronous request.
     */
    private String chatTagId, chatTagNickName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // binding must be assigned here before initListViews and skinConfig touch its views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_recent_station);
        initListViews();
        skinConfig();
        // Runs last because it creates prefs, which the tab methods write to, and because showing
        // a tab may start a request.
        initMode();
    }

    public void initListViews() {
        binding.xListView.setSelector(R.color.transparent);
        binding.xListView.setPullLoadEnable(false);
        binding.xListView.setPullRefreshEnable(true);
        binding.xListView.setXListViewListener(this);
        binding.xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Positions are shifted by one, with position 0 not mapped to an item. Position 3
                // maps to index 2 of the adapter's list, and clicks outside 1..size are ignored.
                if (position - 1 >= 0 && position - 1 < stationAdapter.stations.size()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("accessType", "recentStationActivity");
                    EventTracker.trackEventWithParams(RecentStationActivity.this, getString(R.string.id_stationDetail_source), map);

                    // Reads from the adapter's list rather than the stations field, so the station
                    // matches the row shown.
                    final StationInfo station = stationAdapter.stations.get(position - 1);
                    Bundle bundle = new Bundle();
                    bundle.putString("stationId", station.getId());
                    bundle.putString("stationLat", station.getLat() + "");
                    bundle.putString("stationLon", station.getLng() + "");
                    bundle.putBoolean("isPersonalTerminal", station.isPersonalTerminal());
                    // Both branches get the same bundle. Personal-terminal stations open
                    // PlantStationDetailsActivity and the rest open
                    // PlantStationDetailsNewActivity.
                    if (station.isPersonalTerminal()) {
                        startNextActivity(bundle, PlantStationDetailsActivity.class);
                    } else {
                        startNextActivity(bundle, PlantStationDetailsNewActivity.class);
                    }
                }
            }
        });

        binding.xListViewTerminal.setSelector(R.color.transparent);
        binding.xListViewTerminal.setPullLoadEnable(false);
        binding.xListViewTerminal.setPullRefreshEnable(true);
        binding.xListViewTerminal.setXListViewListener(this);
        binding.xListViewTerminal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same one-off shift as the station list, but checked against the terminals field.
                // position < size + 1 is the same as position - 1 < size, so with 4 terminals
                // positions 1 to 4 are accepted.
                if (position - 1 >= 0 && position < terminals.size() + 1) {
                    TerminalInfo terminal = terminals.get(position - 1);
                    Bundle bundle = new Bundle();
                    bundle.putString("terminalCode", terminal.getCode());
                    bundle.putString("terminalJson", "");
                    bundle.putString("umengPathStr", "collectionactivity");
                    bundle.putString("tag", "1");
                    startNextActivity(bundle, TerminalDetailsActivity.class);
                }
            }
        });
    }


    private void initMode(){
        prefs = new PrefStore(this);
        // Defaults to station mode when the key has never been saved.
        terminalMode = prefs.getBoolean("RecentChargeIsTerminal", false);
        if (terminalMode) {
            showTerminalTab();
        } else {
            showStationTab();
        }
    }

    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_leftbtn:
                onBackPressed();
                break;
            case R.id.charge_station:
                showStationTab();
                break;
            case R.id.charge_terminal:
                showTerminalTab();
                break;
            default:
                break;
        }
    }

    private void showTerminalTab() {
        binding.chargeStation.setEnabled(true);
        binding.chargeTerminal.setEnabled(false);
        // The current tab's button is disabled and white. The other button gets the skin colour:
        // skin1 when skinType is 1, otherwise skin2.
        binding.chargeStation.setTextColor(getResources().getColor(AppState.skinType ==1? R.color.skin1 : R.color.skin2));
        binding.chargeTerminal.setTextColor(getResources().getColor(R.color.white));
        terminalMode = true;
        // Saving the choice here means initMode reopens this tab next time.
        prefs.putBoolean("RecentChargeIsTerminal", true).commit();

        binding.xListViewTerminal.setVisibility(View.VISIBLE);
        binding.xListView.setVisibility(View.GONE);

        // Fetched only when nothing is loaded, so switching tabs reuses the existing list.
        // Pull-to-refresh is what reloads it.
        if (terminals ==null || terminals.isEmpty()) {
            requestTerminalList();
        }
    }

    private void requestTerminalList() {
        // The full loading animation is shown only before the first reply, because that reply
        // creates the adapter.
        if (terminalAdapter == null) {
            setAnimLoadingFlag(true);
            setAnimProsgressFlag(false);
        }

        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-App0308_GetRecentlyChargTerminal");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        // The terminal request sends no parameters.
        List<WebParam> WebParams = new ArrayList<WebParam>();
        connWebService(webHelper, WebParams, 5);
    }

    private void showStationTab() {
        binding.chargeStation.setEnabled(false);
        binding.chargeTerminal.setEnabled(true);
        binding.chargeTerminal.setTextColor(getResources().getColor(AppState.skinType ==1? R.color.skin1 : R.color.skin2));
        binding.chargeStation.setTextColor(getResources().getColor(R.color.white));
        terminalMode = false;
        prefs.putBoolean("RecentChargeIsTerminal", false).commit();

        binding.xListViewTerminal.setVisibility(View.GONE);
        binding.xListView.setVisibility(View.VISIBLE);

        if (stations == null || stations.isEmpty()) {
            requestNearbyStations();
        }
    }

    public void requestNearbyStations() {
        if (stationAdapter == null) {
            setAnimLoadingFlag(true);
            setAnimProsgressFlag(false);
        }

        // The location is read at request time, so each refresh sends the latest position.
        AMapLocation location = LocationHelper.getCurrentLocation(this);
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());//得到当前经纬度

        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-App0304_GetRecentlyChargStation");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> WebParams = new ArrayList<WebParam>();
        Map<String, String> paramData = new HashMap<>();
        paramData.put("Lat", "" + latLng.latitude);
        paramData.put("Lng", "" + latLng.longitude);
        // Coordinates are marked as the gaode type, matching the AMap location they come from. All
        // three values are packed into one JSON string sent as the single parameter "param".
        paramData.put("coordinateType", "gaode");
        JSONObject jsonObject = new JSONObject();
        jsonObject.putAll(paramData);
        WebParams.add(new WebParam("param", jsonObject.toJSONString()));
        connWebService(webHelper, WebParams, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the list of the visible tab is updated on resume.
        if (terminalMode) {
            restoreTerminalCollection();
        } else {
            restoreStationCollection();
        }
    }


    private void restoreTerminalCollection() {
        if (terminals == null || terminals.isEmpty()) {
            return;
        }
        // Four keys describe a collection change for one terminal code. Nothing is changed if the
        // stored code is empty.
        boolean collected = prefs.getBoolean("TerminalCode_ColFlag", false);
        String code = prefs.getString("TerminalCode_Id", "");
        String stateCode = prefs.getString("TerminalCode_StateCode", "");
        String stateName = prefs.getString("TerminalCode_StateName", "");
        if (!TextUtils.isEmpty(code)) {
            // Only the first terminal with a matching code is updated. When collected is true, its
            // V3 state code and name are also replaced with the stored values.
            for (TerminalInfo item : terminals) {
                if (!item.getCode().equals(code)) {
                    continue;
                }
                if (collected) {
                    item.setCollected("");
                    item.setStateCodeV3(stateCode);
                    item.setStateNameV3(stateName);
                } else {
                    item.setCollected("");
                }
                break;
            }
            terminalAdapter.notifyDataSetChanged();
            // The keys are removed after use so the same change is not applied again on a later
            // resume.
            prefs.remove("TerminalCode_ColFlag").remove("TerminalCode_Id")
                    .remove("TerminalCode_StateCode").remove("TerminalCode_StateName").commit();
        }
    }

    private void restoreStationCollection() {
        // Skips when no stations are displayed. Otherwise it redraws the list and clears the
        // station-detail keys.
        if (stationAdapter == null || stationAdapter.stations.size()<=0) {
            return;
        }
        stationAdapter.notifyDataSetChanged();
        prefs.remove("PlantStationDetail_ColFlag").remove("PlantStationDetail_State")
                .remove("PlantStationDetail_Using").remove("PlantStationDetail_Slow")
                .remove("PlantStationDetail_Fast").remove("PlantStationDetail_OutNetwork").commit();
    }

    @Override
    public void callJsonBack(String json, int tag) {

        // Tags match those passed to connWebService: 0 from requestNearbyStations, 5 from
        // requestTerminalList, 333 from joinPrivateChat. Any other tag is ignored.
        switch (tag) {
            case 0:
                handleStationList(json);
                break;
            case 5:
                handleTerminalList(json);
                break;
            case 333:
                BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    //进入到聊天
                    Bundle bundle = new Bundle();
                    bundle.putString("chatMsgTagId", chatTagId);
                    bundle.putString("chatMsgTagNickName", chatTagNickName);
                    bundle.putString("chatMsgRowId", baseBean.getData());
                    bundle.putString("type", "");
                    // A success with no data shows a toast and returns before the chat opens, even
                    // though the bundle is already built.
                    if (baseBean.getData() == null) {
                        TeldUtils.showToast(this, "", 0);
                        return;
                    }
                    startNextActivity(bundle, ChatMsgDetailActivity.class);
                } else {
                    TeldUtils.showToast(this, baseBean.getErrmsg(), 0);
                }
                break;
        }
    }

    public void handleTerminalList(String json) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(json);

        // The adapter is created on the first reply even when that reply reports failure, so the
        // list and its listeners exist from then on.
        if (terminalAdapter == null) {
            terminalAdapter = new TerminalListAdapter3(this, terminals);
            binding.xListViewTerminal.setAdapter(terminalAdapter);
            setTerminalListeners();
        }

        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            terminals = JSON.parseArray(baseBean.getData(), TerminalInfo.class);
            // The adapter is handed the new list, or an empty list when parsing gave null, so it
            // never holds null.
            terminalAdapter.setTerminals(terminals !=null? terminals : new ArrayList<TerminalInfo>());
            terminalAdapter.notifyDataSetChanged();
            binding.xListViewTerminal.stopRefresh();
        } else {
            TeldAppUtils.checkResponse(this, json);
        }
    }

    private void setTerminalListeners() {
        // Arrow clicks ask for confirmation and then open a private chat with the terminal's
        // charge user. Status clicks show a message dialog for state codes "1" and "2".
        terminalAdapter.setListener(new TerminalListAdapter3.TerminalActionListener() {
            @Override
            public void onArrowClick(TerminalInfo terminal) {
                ConfirmDialog dialog = new ConfirmDialog(RecentStationActivity.this);
                dialog.setButtonTexts("", "");
                dialog.setDescription("");
                dialog.setListener(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        // The chat target is stored before the request so the tag 333 handler can
                        // put it in the chat bundle.
                        chatTagId = terminal.getChargeUserId();
                        chatTagNickName = terminal.getChargeUserName();
                        joinPrivateChat(chatTagId);
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void onStatusClick(TerminalInfo terminal, String stateCode) {
                if ("1".equalsIgnoreCase(stateCode)) {
                    showMessageDialog("");
                } else if ("2".equalsIgnoreCase(stateCode)) {
                    // State "2" shows the business-hour description only when one is present.
                    // Codes other than "1" and "2" show nothing.
                    if (!TextUtils.isEmpty(terminal.getBusinessHourDesc())) {
                        showMessageDialog("" + terminal.getBusinessHourDesc());
                    }
                }
            }
        });
    }

    public void handleStationList(String json) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(json);

        // Like the terminal adapter, this is created on the first reply whatever its state.
        if (stationAdapter == null) {
            stationAdapter = new StationCollectionAdapter(this);
            binding.xListView.setAdapter(stationAdapter);
        }

        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            stations = JSONObject.parseArray(baseBean.getData(), StationInfo.class);

            if (stations != null) {
                for (StationInfo item : stations) {
                    // Each station's tag info is updated before it is displayed.
                    item.updateTagListInfo(this);
                }
                // The adapter's list is cleared and refilled rather than replaced. A null parse
                // skips this block and leaves the old rows in place.
                stationAdapter.stations.clear();
                stationAdapter.stations.addAll(stations);
                stationAdapter.notifyDataSetChanged();
            }
            binding.xListView.stopRefresh();
        } else {
            TeldAppUtils.checkResponse(this, json);
        }
    }

    @Override
    public void configActionBar() {
        setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
        setAnimProsgressFlag(false);
        setAnimLoadingFlag(true);
        setAnimLoadingFailureFlag(true);
    }

    @Override
    public void skinConfig() {
        int type = AppState.skinType;
        binding.xListViewTerminal.setSkin(type);
        binding.xListView.setSkin(type);
        TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
        binding.chargeStation.setTextColor(getResources().getColor(R.color.white));
        // These starting colours match showStationTab. initMode applies the saved tab's colours
        // right after.
        binding.chargeTerminal.setTextColor(getResources().getColor(type == 1 ? R.color.skin1 : R.color.skin2));
        binding.chargeStation.setBackgroundResource(type == 1 ? R.drawable.skin1_collection_left_selector : R.drawable.skin2_collection_left_selector);
        binding.chargeTerminal.setBackgroundResource(type == 1 ? R.drawable.skin1_collection_right_selector : R.drawable.skin2_collection_right_selector);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_lefttoright, R.anim.exit_lefttoright);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh turns off the full loading animation and reloads only the visible tab.
        setAnimLoadingFlag(false);
        if (terminalMode) {
            requestTerminalList();
        } else {
            requestNearbyStations();
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void requestJsonOnError(int tag, final WebListAsset asset) {
        // On both error and success, both lists stop their refresh and load-more indicators,
        // whichever list made the request. The station adapter, once it exists, is told to show
        // its empty row.
        super.requestJsonOnError(tag, asset);
        setAnimLoadingFlag(false);
        // the station adapter only exists once the station list has been loaded
        if (stationAdapter != null) {
            stationAdapter.showEmptyItem = true;
        }
        binding.xListView.stopLoadMore();
        binding.xListView.stopRefresh();
        binding.xListViewTerminal.stopLoadMore();
        binding.xListViewTerminal.stopRefresh();
    }

    @Override
    public void requestJsonOnSucceed(String json, int tag) {
        super.requestJsonOnSucceed(json, tag);
        setAnimLoadingFlag(false);
        if (stationAdapter != null) {
            stationAdapter.showEmptyItem = true;
        }
        binding.xListView.stopLoadMore();
        binding.xListView.stopRefresh();
        binding.xListViewTerminal.stopLoadMore();
        binding.xListViewTerminal.stopRefresh();
    }

    @Override
    public void callAsynWebJsonBack(int taskId, String json) {
        switch (taskId) {
        }
    }

    public void showMessageDialog(String message) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("", "");
        dialog.setLocked(true);
        dialog.setDescription(message);
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * @param destUserId 私聊对象的用户ID
     */
    public void joinPrivateChat(String destUserId) {
        // The tag 333 reply opens ChatMsgDetailActivity with the returned data as the chat row ID.
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.smsApiUrl);
        webHelper.setModule("api/invoke?SID=SMS-AddUserPrivateMsgGroup");
        webHelper.setNeedSIDFlag(1);
        webHelper.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> webParams = new ArrayList<>();
        webParams.add(new WebParam("destUserId", destUserId));
        connWebService(webHelper, webParams, 333);
    }

}
