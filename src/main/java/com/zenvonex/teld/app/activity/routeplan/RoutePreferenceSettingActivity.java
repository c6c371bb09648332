/*
 * Lets the user edit a route-plan preference model and hands the edited copy back as the activity
 * result. onCreate copies the incoming model field by field into editedPreference. Seek bars,
 * input dialogs and three child screens (request codes 100 for route strategy, 200 for station
 * filters, 400 for the car) write only into that copy, and each change calls refreshCreateButton
 * to compare it with originalPreference. Confirming sends message 3 to messageHandler, which polls
 * until the static RouteNewPlanActivity.allStations list is non-empty and no car-info request is
 * running. Message 5 then filters RouteNewPlanActivity.filteredStations with
 * applyFiltersToPlanList, copies the edits back into originalPreference and returns it under
 * "routePlanPreferenceModel". The station lists are static state shared with RouteNewPlanActivity,
 * and carInfoRequestIdle links the network callbacks to the polling loop.
 */
package com.zenvonex.teld.app.activity.routeplan;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MyLoveCarChoiceCarsActivity;
import com.zenvonex.teld.app.bean.CarPowerAsset;
import com.zenvonex.teld.app.bean.CityStaMapInfo;
import com.zenvonex.teld.app.bean.MyCarChargeType;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.RoutePlanPreferenceModel;
import com.zenvonex.teld.app.bean.RoutePreferenceChoiceModel;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.RouteInputDialog;
import com.zenvonex.teld.libs.util.AssetReader;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//偏好设置页

public class RoutePreferenceSettingActivity extends ActionBarActivity implements View.OnClickListener {

    private TextView routeStrategyText, stationFilterText, mileageText, startSocText, maxSocText,
            limitSpeedSocText, driveHabitFirst, driveHabitSecond, driveHabitThird, batteryCapacityText, carNameText;
    /**
     * Each bar's progress is the SOC percentage minus a fixed offset: 30 for the start bar, 50 for
     * the max bar and 0 for the limit-speed bar. Every read and write of these bars applies the
     * same offsets.
     */
    private SeekBar startSocSeekBar, maxSocSeekBar, limitSpeedSocSeekBar;
    /**
     * The model taken from the intent extra. It is the baseline for isPreferenceChanged, the
     * source of the strategy label in refreshRouteStrategyViews, and the object that message 5
     * overwrites and returns as the result.
     */
    private RoutePlanPreferenceModel originalPreference;  //传进来的原始偏好设置
    /**
     * The working copy. onCreate fills it from originalPreference, and message 5 copies the same
     * fields back. A new preference field has to be added to both copy lists and to
     * isPreferenceChanged.
     */
    private RoutePlanPreferenceModel editedPreference;    //实时获取的偏好设置，每个修改都会实时更新到这个变量里面
    private ButtonView createButton;
    /**
     * requestCarInfo sets this to false. requestJsonOnSucceed and requestJsonOnError set it back
     * to true for tag 100. Message 4 keeps waiting while it is false.
     */
    private boolean carInfoRequestIdle = true;  //车型信息请求未在进行中
    /**
     * Holds the strategy options returned by the route-choice screen (request 100). It is cleared
     * and refilled on each such result.
     */
    private List<ScreeningMode2> routeChoiceList = new ArrayList<ScreeningMode2>();
    /**
     * Filter groups, each with a group name such as "stationType" and items that carry selected
     * flags. They are loaded from the routestacon.json asset at start, replaced wholesale by the
     * filter screen's result, sent back to that screen when it opens, and read by
     * applyFiltersToPlanList.
     */
    private List<RoutePreferenceChoiceModel> stationFilterList = new ArrayList<RoutePreferenceChoiceModel>();
    /**
     * Reset to 10 before each strategy result is decoded. A combination of labels that matches no
     * known string therefore stays at 10.
     */
    int routeStrategyCode = 10;
    /**
     * Drives the confirm flow as a small state machine. Message 3 starts it, message 4 polls every
     * 500 ms, and message 5 filters, saves and finishes.
     */
    final Handler messageHandler = new Handler() {
        // Counts how many times message 4 has been rescheduled. The limit of 250 at 500 ms each
        // gives up after roughly 125 seconds.
        int time = 0;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Resets the poll counter and shows the loading overlay. It then sends the first
                // poll at once, with no delay.
                case 3:
                    time = 0;
                    setAnimLoadingFlag(true);
                    setAnimProsgressFlag(true);
                    teldBaseLayout.showLoading();
                    messageHandler.sendEmptyMessage(4);
                    break;
                case 4:
                    // Timeout branch: hides loading, re-enables the create button and shows a
                    // planning-failed toast. The loop stops because no further message is posted.
                    if (time > 250) {
                        teldBaseLayout.hideLoading();
                        createButton.setEnabled(true);
                        TeldUtils.showToast(RoutePreferenceSettingActivity.this, "规划失败,请稍后重试", Toast.LENGTH_SHORT, R.drawable.toast_fail);
                        return;
                    }

                    // Waits for the planning screen to fill allStations. Once the list has
                    // entries, filteredStations is rebuilt from it on every poll, so filtering
                    // always starts from the full list even if the poll repeats while the car
                    // request is still running.
                    if (RouteNewPlanActivity.allStations.size() <= 0) {
                        time++;
                        messageHandler.sendEmptyMessageDelayed(4, 500);
                        return;
                    } else {
                        RouteNewPlanActivity.filteredStations.clear();
                        RouteNewPlanActivity.filteredStations.addAll(RouteNewPlanActivity.allStations);
                    }
                    // Holds the flow until the car-info response has arrived. That response puts
                    // the car's power asset in place, and applyFiltersToPlanList reads its charge
                    // types.
                    if (!carInfoRequestIdle) {
                        time++;
                        messageHandler.sendEmptyMessageDelayed(4, 500);
                        return;
                    }
                    // Both conditions are met, so the filter-and-save step is scheduled 500 ms
                    // later.
                    messageHandler.sendEmptyMessageDelayed(5, 500);
                    break;
                case 5:
                    // Filtering runs before the fields are copied. It reads stationFilterList and
                    // editedPreference's car, not originalPreference.
                    applyFiltersToPlanList();
                    time = 0;
                    // Persists the selected car as JSON under "RoutePlanSelectCar", but only when
                    // the car label is not blank.
                    if (!TextUtils.isEmpty(carNameText.getText().toString().trim())) { //选择了爱车后，保存所选爱车
                        PrefStore prefStore = new PrefStore(RoutePreferenceSettingActivity.this);
                        prefStore.putString("RoutePlanSelectCar", JSONObject.toJSONString(editedPreference.getCurSelectCar())).commit();
                    }
                    Bundle bundle = new Bundle();
                    // Writes every edited field back into the incoming object, the reverse of the
                    // copy in onCreate. The curSelectCar reference is assigned as is.
                    originalPreference.setRouteStrategyInt(editedPreference.getRouteStrategyInt());
                    originalPreference.setStationTypeFilter(editedPreference.getStationTypeFilter());
                    originalPreference.setChargeTypeFilter(editedPreference.getChargeTypeFilter());
                    originalPreference.setOperatorTypeFilter(editedPreference.getOperatorTypeFilter());
                    originalPreference.setPowerAuxiliaryFilter(editedPreference.getPowerAuxiliaryFilter());
                    originalPreference.setChargeInterfaceFilter(editedPreference.getChargeInterfaceFilter());
                    originalPreference.setLongDistanceModeFilter(editedPreference.getLongDistanceModeFilter());
                    originalPreference.setVoltageFilter(editedPreference.getVoltageFilter());
                    originalPreference.setDriveHabit(editedPreference.getDriveHabit());
                    originalPreference.setBatterCapacity(editedPreference.getBatterCapacity());
                    originalPreference.setMaxKM(editedPreference.getMaxKM());
                    originalPreference.setStartSocInt(editedPreference.getStartSocInt());
                    originalPreference.setMaxSocInt(editedPreference.getMaxSocInt());
                    originalPreference.setLimitSpeedSocInt(editedPreference.getLimitSpeedSocInt());
                    originalPreference.setCurSelectCar(editedPreference.getCurSelectCar());
                    // Runs after all fields are copied, because the continuation values read on
                    // the next check come from this model.
                    originalPreference.updateSOCInfo();
                    teldBaseLayout.hideLoading();
                    // If either continuation value is zero or negative, a toast is shown and the
                    // screen stays open with no result set.
                    if (originalPreference.getMaxConinue() <= 0 || originalPreference.getStartConinue() <= 0) {
                        TeldUtils.showToast(RoutePreferenceSettingActivity.this, "规划失败,续航力或者SOC设置不正确", Toast.LENGTH_SHORT, R.drawable.toast_fail);
                        return;
                    }
                    // Uses the same extra key that onCreate reads, so the caller gets the updated
                    // model back under its own key.
                    bundle.putSerializable("routePlanPreferenceModel", originalPreference);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    // Closes through onBackPressed, which also clears any pending handler
                    // messages.
                    RoutePreferenceSettingActivity.this.onBackPressed();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_preference_setting);
        // The launching screen must supply extras containing a serialized RoutePlanPreferenceModel
        // under "routePlanPreferenceModel", with a non-null current car. initViews and
        // isPreferenceChanged call methods on that car.
        originalPreference = (RoutePlanPreferenceModel) getIntent().getExtras().getSerializable("routePlanPreferenceModel");
        // Edits go into a separate object, so originalPreference stays the comparison baseline
        // until the user confirms.
        editedPreference = new RoutePlanPreferenceModel();
        editedPreference.setRouteStrategyInt(originalPreference.getRouteStrategyInt());
        editedPreference.setStationTypeFilter(originalPreference.getStationTypeFilter());
        editedPreference.setChargeTypeFilter(originalPreference.getChargeTypeFilter());
        editedPreference.setOperatorTypeFilter(originalPreference.getOperatorTypeFilter());
        editedPreference.setPowerAuxiliaryFilter(originalPreference.getPowerAuxiliaryFilter());
        editedPreference.setChargeInterfaceFilter(originalPreference.getChargeInterfaceFilter());
        editedPreference.setLongDistanceModeFilter(originalPreference.getLongDistanceModeFilter());
        editedPreference.setVoltageFilter(originalPreference.getVoltageFilter());
        editedPreference.setDriveHabit(originalPreference.getDriveHabit());
        editedPreference.setBatterCapacity(originalPreference.getBatterCapacity());
        editedPreference.setMaxKM(originalPreference.getMaxKM());
        editedPreference.setStartSocInt(originalPreference.getStartSocInt());
        editedPreference.setMaxSocInt(originalPreference.getMaxSocInt());
        editedPreference.setLimitSpeedSocInt(originalPreference.getLimitSpeedSocInt());
        editedPreference.setCurSelectCar(originalPreference.getCurSelectCar());
        // The order matters. initViews binds the views that restoreFilterSelections writes to.
        // skinConfig comes last because it styles those views and calls refreshCreateButton, which
        // sets the button's first enabled state.
        initViews();
        restoreFilterSelections();
        skinConfig();
    }

    /**
     * Loads the filter groups from the asset, then for each of the seven stored filter strings
     * marks the matching items selected and collects their names. Example: a stationType filter of
     * "1,3", with items coded 1 and 3 named A and B, gives filterDes "A,B,", and the label shows
     * "A,B".
     */
    private void restoreFilterSelections() {  //恢复已选的过滤条件，并显示其名称
        String filterDes = "";
        String jsonSTr = AssetReader.readAsset(this, "routestacon.json");
        // If the asset is empty, the list stays empty and the label keeps its layout text. A parse
        // failure is swallowed and leaves the list empty, so every loop below finds nothing and
        // the label becomes "无".
        if (!TextUtils.isEmpty(jsonSTr)) {
            try {
                stationFilterList.addAll(JSONObject.parseArray(jsonSTr, RoutePreferenceChoiceModel.class));
            } catch (Throwable e) {
            }
            String typeCode = editedPreference.getStationTypeFilter();  //电站类型
            if (!TextUtils.isEmpty(typeCode)) {
                for (int i = 0; i < stationFilterList.size(); i++) {
                    if (TextUtils.equals(stationFilterList.get(i).getFilterTypeName(), "stationType")) {
                        List<ScreeningMode2> itemList = stationFilterList.get(i).getFilterItem();
                        // Full-width commas are turned into ASCII commas first, so codes split the
                        // same way whichever comma was stored.
                        String[] types = typeCode.replaceAll("，", ",").split(",");
                        filterDes = "";
                        for (int j = 0; j < types.length; j++) {
                            for (int k = 0; k < itemList.size(); k++) {
                                ScreeningMode2 screeningMode2 = itemList.get(k);
                                if (TextUtils.equals(screeningMode2.getItemCode(), types[j])) {
                                    screeningMode2.setSelectedFlag(true);
                                    filterDes += screeningMode2.getItemName() + ",";
                                    // Stops at the first item with that code, so each stored code
                                    // selects at most one item.
                                    break;
                                }
                            }
                        }
                        // Only the first group with this name is used.
                        break;
                    }
                }
            }

            String typeCode1 = editedPreference.getChargeTypeFilter();
            if (!TextUtils.isEmpty(typeCode1)) {
                for (int i = 0; i < stationFilterList.size(); i++) {
                    if (TextUtils.equals(stationFilterList.get(i).getFilterTypeName(), "chargeType")) {
                        List<ScreeningMode2> itemList = stationFilterList.get(i).getFilterItem();
                        String[] types = typeCode1.replaceAll("，", ",").split(",");
                        for (int j = 0; j < types.length; j++) {
                            for (int k = 0; k < itemList.size(); k++) {
                                ScreeningMode2 screeningMode2 = itemList.get(k);
                                if (TextUtils.equals(screeningMode2.getItemCode(), types[j])) {
                                    screeningMode2.setSelectedFlag(true);
                                    filterDes += screeningMode2.getItemName() + ",";
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }

            String operatorCode = editedPreference.getOperatorTypeFilter();
            if (!TextUtils.isEmpty(operatorCode)) {
                for (int i = 0; i < stationFilterList.size(); i++) {
                    if (TextUtils.equals(stationFilterList.get(i).getFilterTypeName(), "operatorType")) {
                        List<ScreeningMode2> itemList = stationFilterList.get(i).getFilterItem();
                        String[] types = operatorCode.replaceAll("，", ",").split(",");
                        for (int j = 0; j < types.length; j++) {
                            for (int k = 0; k < itemList.size(); k++) {
                                ScreeningMode2 screeningMode2 = itemList.get(k);
                                if (TextUtils.equals(screeningMode2.getItemCode(), types[j])) {
                                    screeningMode2.setSelectedFlag(true);
                                    filterDes += screeningMode2.getItemName() + ",";
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }

            String powerCode = editedPreference.getPowerAuxiliaryFilter();
            if (!TextUtils.isEmpty(powerCode)) {
                for (int i = 0; i < stationFilterList.size(); i++) {
                    if (TextUtils.equals(stationFilterList.get(i).getFilterTypeName(), "powerAuxiliary")) {
                        List<ScreeningMode2> itemList = stationFilterList.get(i).getFilterItem();
                        String[] types = powerCode.replaceAll("，", ",").split(",");
                        for (int j = 0; j < types.length; j++) {
                            for (int k = 0; k < itemList.size(); k++) {
                                ScreeningMode2 screeningMode2 = itemList.get(k);
                                if (TextUtils.equals(screeningMode2.getItemCode(), types[j])) {
                                    screeningMode2.setSelectedFlag(true);
                                    filterDes += screeningMode2.getItemName() + ",";
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }

            //电压等级
            String voltageCode = editedPreference.getVoltageFilter();
            if (!TextUtils.isEmpty(voltageCode)) {
                for (int i = 0; i < stationFilterList.size(); i++) {
                    if (TextUtils.equals(stationFilterList.get(i).getFilterTypeName(), "voltage")) {
                        List<ScreeningMode2> itemList = stationFilterList.get(i).getFilterItem();
                        String[] types = voltageCode.replaceAll("，", ",").split(",");
                        for (int j = 0; j < types.length; j++) {
                            for (int k = 0; k < itemList.size(); k++) {
                                ScreeningMode2 screeningMode2 = itemList.get(k);
                                if (TextUtils.equals(screeningMode2.getItemCode(), types[j])) {
                                    screeningMode2.setSelectedFlag(true);
                                    filterDes += screeningMode2.getItemName() + ",";
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }

            //接口
            String interfaceCode = editedPreference.getChargeInterfaceFilter();
            if (!TextUtils.isEmpty(interfaceCode)) {
                for (int i = 0; i < stationFilterList.size(); i++) {
                    if (TextUtils.equals(stationFilterList.get(i).getFilterTypeName(), "chargeInterface")) {
                        List<ScreeningMode2> itemList = stationFilterList.get(i).getFilterItem();
                        String[] types = interfaceCode.replaceAll("，", ",").split(",");
                        for (int j = 0; j < types.length; j++) {
                            for (int k = 0; k < itemList.size(); k++) {
                                ScreeningMode2 screeningMode2 = itemList.get(k);
                                if (TextUtils.equals(screeningMode2.getItemCode(), types[j])) {
                                    screeningMode2.setSelectedFlag(true);
                                    filterDes += screeningMode2.getItemName() + ",";
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }

            //长距离
            String longDistanceCode = editedPreference.getLongDistanceModeFilter();
            if (!TextUtils.isEmpty(longDistanceCode)) {
                for (int i = 0; i < stationFilterList.size(); i++) {
                    if (TextUtils.equals(stationFilterList.get(i).getFilterTypeName(), "longDistanceMode")) {
                        List<ScreeningMode2> itemList = stationFilterList.get(i).getFilterItem();
                        String[] types = longDistanceCode.replaceAll("，", ",").split(",");
                        for (int j = 0; j < types.length; j++) {
                            for (int k = 0; k < itemList.size(); k++) {
                                ScreeningMode2 screeningMode2 = itemList.get(k);
                                if (TextUtils.equals(screeningMode2.getItemCode(), types[j])) {
                                    screeningMode2.setSelectedFlag(true);
                                    filterDes += screeningMode2.getItemName() + ",";
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
            // "无" is shown when no stored code matched any item. Otherwise the trailing comma is
            // cut off. This label joins names with an ASCII comma, while the filter-screen result
            // path joins them with a full-width comma.
            if (TextUtils.isEmpty(filterDes)) {
                stationFilterText.setText("无");
            } else {
                stationFilterText.setText(filterDes.substring(0, filterDes.length() - 1));
            }
        }
    }

    /**
     * Binds every view, fills the labels and bars from editedPreference, and wires the listeners.
     * Bar positions are set before the listeners are attached, so this initial setup fires no
     * change callbacks.
     */
    private void initViews() {
        TeldAppUtils.setupTopBar(this, "偏好设置");
        routeStrategyText = (TextView) findViewById(R.id.route_textroute);
        stationFilterText = (TextView) findViewById(R.id.route_textstation);
        mileageText = (TextView) findViewById(R.id.route_textmetre);
        mileageText.setText(editedPreference.getMaxKM() + "公里");
        startSocText = (TextView) findViewById(R.id.route_seekbarvalue1);
        maxSocText = (TextView) findViewById(R.id.route_seekbarvalue2);
        limitSpeedSocText = (TextView) findViewById(R.id.route_seekbarvalue3);
        createButton = (ButtonView) findViewById(R.id.route_createbtn);
        driveHabitFirst = (TextView) findViewById(R.id.route_textdriveright1);
        driveHabitSecond = (TextView) findViewById(R.id.route_textdriveright2);
        driveHabitThird = (TextView) findViewById(R.id.route_textdriveright3);
        refreshRouteStrategyViews();
        carNameText = (TextView) findViewById(R.id.route_textmylovecar);
        // The label is the brand name followed by the type name. A car picked later through
        // request 400 only has its type name shown.
        carNameText.setText(editedPreference.getCurSelectCar().getBrandName() + editedPreference.getCurSelectCar().getCarTypeName());
        batteryCapacityText = (TextView) findViewById(R.id.route_textcardu);
        batteryCapacityText.setText(editedPreference.getBatterCapacity() + "度");//自家车型标称容量
        startSocSeekBar = (SeekBar) findViewById(R.id.route_seekbarseek1);
        maxSocSeekBar = (SeekBar) findViewById(R.id.route_seekbarseek2);
        limitSpeedSocSeekBar = (SeekBar) findViewById(R.id.route_seekbarseek3);
        // Converts stored percentages to bar positions with the offsets. For example, a start SOC
        // of 80% becomes progress 50, and a max SOC of 100% becomes progress 50.
        startSocSeekBar.setProgress(editedPreference.getStartSocInt() - 30);
        maxSocSeekBar.setProgress(editedPreference.getMaxSocInt() - 50);
        limitSpeedSocSeekBar.setProgress(editedPreference.getLimitSpeedSocInt() - 0);
        startSocText.setText(editedPreference.getStartSocInt() + "%");
        maxSocText.setText(editedPreference.getMaxSocInt() + "%");
        limitSpeedSocText.setText(editedPreference.getLimitSpeedSocInt() + "%");
        // A SeekBar calls onProgressChanged for programmatic setProgress calls too. So the bar
        // updates in handleCarInfoResponse also reach editedPreference through these listeners.
        startSocSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                // The int sum is evaluated before the string concatenation, so progress 50 shows
                // "80%" and stores 80.
                startSocText.setText(progress + 30 + "%");
                editedPreference.setStartSocInt(progress + 30);
                refreshCreateButton();
            }
        });
        maxSocSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                // The max bar adds 50, so progress 40 shows and stores 90.
                maxSocText.setText(progress + 50 + "%");
                editedPreference.setMaxSocInt(progress + 50);
                refreshCreateButton();
            }
        });
        limitSpeedSocSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                // The limit-speed bar has no offset, so progress equals the stored percentage.
                limitSpeedSocText.setText(progress + "%");
                editedPreference.setLimitSpeedSocInt(progress);
                refreshCreateButton();
            }
        });
        createButton.setText("确定");
        createButton.setTextSize(16);
        // Clicking the create button only opens the confirmation dialog. Planning starts from that
        // dialog's confirm callback.
        createButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
            @Override
            public void onClick2() {
                showRegenerateConfirmDialog();
            }
        });
        driveHabitFirst.setOnClickListener(this);
        driveHabitSecond.setOnClickListener(this);
        driveHabitThird.setOnClickListener(this);
        findViewById(R.id.route_layoutroute).setOnClickListener(this);
        findViewById(R.id.route_layoutstation).setOnClickListener(this);
        findViewById(R.id.route_layoutlovecar).setOnClickListener(this);
        findViewById(R.id.route_layoutdu).setOnClickListener(this);
        findViewById(R.id.route_layoutkilo).setOnClickListener(this);
        findViewById(R.id.helpIcon).setOnClickListener(this);
        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
    }

    /**
     * Maps the strategy code to its label. The code is read from originalPreference, so this
     * reflects the incoming value. Codes not listed, such as 11, leave the layout text as it is.
     */
    private void refreshRouteStrategyViews() {  //刷新路线策略文字及驾驶习惯选中状态
        switch (originalPreference.getRouteStrategyInt()) {
            case 10:
                routeStrategyText.setText("智能推荐");
                break;
            case 12:
                routeStrategyText.setText("避免拥堵");
                break;
            case 13:
                routeStrategyText.setText("不走高速");
                break;
            case 14:
                routeStrategyText.setText("避免收费");
                break;
            case 15:
                routeStrategyText.setText("避免拥堵，不走高速");
                break;
            case 16:
                routeStrategyText.setText("避免收费，不走高速");
                break;
            case 17:
                routeStrategyText.setText("避免拥堵，避免收费");
                break;
            case 18:
                routeStrategyText.setText("避免拥堵，避免收费，不走高速");
                break;
            case 19:
                routeStrategyText.setText("高速优先");
                break;
            case 20:
                routeStrategyText.setText("避免拥堵，高速优先");
                break;
        }
        // Drive habit 2 selects the first button, 1 the second and 0 the third, the same mapping
        // onClick writes. Any other value leaves all three as they were.
        switch (editedPreference.getDriveHabit()) {
            case 0:
                driveHabitFirst.setSelected(false);
                driveHabitSecond.setSelected(false);
                driveHabitThird.setSelected(true);
                break;
            case 1:
                driveHabitFirst.setSelected(false);
                driveHabitSecond.setSelected(true);
                driveHabitThird.setSelected(false);
                break;
            case 2:
                driveHabitFirst.setSelected(true);
                driveHabitSecond.setSelected(false);
                driveHabitThird.setSelected(false);
                break;
        }
    }

    /**
     * Shows the button as not clickable when nothing differs from the original. Otherwise it
     * re-applies the skin so the enabled style matches the current theme.
     */
    private void refreshCreateButton() {
        if (!isPreferenceChanged()) {
            createButton.setNoClickButton2(true);
        } else {
            createButton.setNoClickButton2(false);
            createButton.updateSkin();
        }
    }

    /**
     * Returns false only when every compared field matches. Strings are compared with
     * TextUtils.equals, where two nulls count as equal, and ints with ==. For example, moving the
     * start bar from 80% to 81% makes it return true, and moving it back makes it return false
     * again.
     */
    private boolean isPreferenceChanged() {
        boolean temp = true;
        Log.d("tag", "-------------------");
        if (editedPreference.getRouteStrategyInt() == originalPreference.getRouteStrategyInt()) {
            Log.d("tag", "---------bb----------" + editedPreference.getStationTypeFilter() + "    " + originalPreference.getStationTypeFilter());
            if (TextUtils.equals(editedPreference.getStationTypeFilter(), originalPreference.getStationTypeFilter())) {
                Log.d("tag", "---------vv----------" + editedPreference.getChargeTypeFilter() + "    " + originalPreference.getChargeTypeFilter());
                if (TextUtils.equals(editedPreference.getChargeTypeFilter(), originalPreference.getChargeTypeFilter())) {
                    if (TextUtils.equals(editedPreference.getOperatorTypeFilter(), originalPreference.getOperatorTypeFilter())) {
                        if (TextUtils.equals(editedPreference.getPowerAuxiliaryFilter(), originalPreference.getPowerAuxiliaryFilter())) {
                            Log.d("tag", "---------dd----------" + editedPreference.getChargeInterfaceFilter() + "    " + originalPreference.getChargeInterfaceFilter());
                            if (TextUtils.equals(editedPreference.getChargeInterfaceFilter(), originalPreference.getChargeInterfaceFilter())) {
                                if (TextUtils.equals(editedPreference.getLongDistanceModeFilter(), originalPreference.getLongDistanceModeFilter())) {
                                    if (TextUtils.equals(editedPreference.getVoltageFilter(), originalPreference.getVoltageFilter())) {
                                        Log.d("tag", "---------ee----------" + editedPreference.getLongDistanceModeFilter() + "    " + originalPreference.getLongDistanceModeFilter());
                                        if (editedPreference.getDriveHabit() == originalPreference.getDriveHabit()) {
                                            if (TextUtils.equals(editedPreference.getBatterCapacity(), originalPreference.getBatterCapacity())) {
                                                if (TextUtils.equals(editedPreference.getMaxKM(), originalPreference.getMaxKM())) {
                                                    if (editedPreference.getStartSocInt() == originalPreference.getStartSocInt()) {
                                                        if (editedPreference.getMaxSocInt() == originalPreference.getMaxSocInt()) {
                                                            if (editedPreference.getLimitSpeedSocInt() == originalPreference.getLimitSpeedSocInt()) {
                                                                // The car is compared by type id only. Both current
                                                                // cars must be non-null here.
                                                                if (TextUtils.equals(editedPreference.getCurSelectCar().getCarType(), originalPreference.getCurSelectCar().getCarType())) {
                                                                    temp = false;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return temp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. The result code is not checked, so any returned intent
        // is processed.
        if (data != null) {
            switch (requestCode) {
                case 100:  //路线策略
                    Bundle bundle = data.getExtras();
                    // Acts only when the choice screen sent back a list. Otherwise the previous
                    // strategy stays.
                    if (bundle.getSerializable("routeChoiceList") != null) {
                        routeChoiceList.clear();
                        routeStrategyCode = 10;
                        routeChoiceList.addAll((ArrayList<ScreeningMode2>) bundle.getSerializable("routeChoiceList"));
                        String msg = "";
                        // Joins the selected option names with a full-width comma. One character
                        // is then stripped to drop the trailing separator.
                        for (int x = 0; x < routeChoiceList.size(); x++) {
                            if (routeChoiceList.get(x).isSelectedFlag()) {
                                msg += routeChoiceList.get(x).getItemName() + "，";
                            }
                        }
                        if (!TextUtils.isEmpty(msg)) {
                            routeStrategyText.setText(msg.substring(0, msg.length() - 1));
                        }
                        // The joined label, in list order, is matched against the known strings.
                        // For example, selecting "避免拥堵" then "不走高速" gives "避免拥堵，不走高速" and code 15.
                        // Any other combination keeps 10.
                        if (TextUtils.equals(msg.substring(0, msg.length() - 1), "智能推荐")) {
                            routeStrategyCode = 10;
                        }
                        if (TextUtils.equals(msg.substring(0, msg.length() - 1), "避免拥堵")) {
                            routeStrategyCode = 12;
                        }
                        if (TextUtils.equals(msg.substring(0, msg.length() - 1), "不走高速")) {
                            routeStrategyCode = 13;
                        }
                        if (TextUtils.equals(msg.substring(0, msg.length() - 1), "避免收费")) {
                            routeStrategyCode = 14;
                        }
                        if (TextUtils.equals(msg.substring(0, msg.length() - 1), "高速优先")) {
                            routeStrategyCode = 19;
                        }
                        if (TextUtils.equals(msg.substring(0, msg.length() - 1), "避免拥堵，不走高速")) {
                            routeStrategyCode = 15;
                        }
                        if (TextUtils.equals(msg.substring(0, msg.length() - 1), "避免收费，不走高速")) {
                            routeStrategyCode = 16;
                        }
                        if (TextUtils.equals(msg.substring(0, msg.length() - 1), "避免拥堵，避免收费")) {
                            routeStrategyCode = 17;
                        }
                        if (TextUtils.equals(msg.substring(0, msg.length() - 1), "避免拥堵，避免收费，不走高速")) {
                            routeStrategyCode = 18;
                        }
                        if (TextUtils.equals(msg.substring(0, msg.length() - 1), "避免拥堵，高速优先")) {
                            routeStrategyCode = 20;
                        }
                        // Only the edited copy changes. The label was already set from the joined
                        // names above.
                        editedPreference.setRouteStrategyInt(routeStrategyCode);
                        refreshCreateButton();
                    }
                    break;
                case 200: //电站筛选
                    bundle = data.getExtras();
                    // The returned groups replace the current list completely. A missing extra
                    // leaves the list empty.
                    stationFilterList.clear();
                    ArrayList<RoutePreferenceChoiceModel> filterTemp = (ArrayList<RoutePreferenceChoiceModel>) bundle.getSerializable("routeStationFilter");
                    if (filterTemp != null) {
                        stationFilterList.addAll(filterTemp);
                    }
                    String nameStr = "";  //所有已选择选项的中文名称
                    // With no groups returned, the label shows "无", and editedPreference keeps
                    // whatever filter codes it had before.
                    if (stationFilterList.size() <= 0) {
                        stationFilterText.setText("无");
                    } else {
                        for (int i = 0; i < stationFilterList.size(); i++) {
                            List<ScreeningMode2> temp = stationFilterList.get(i).getFilterItem();
                            for (int j = 0; j < temp.size(); j++) {
                                if (temp.get(j).isSelectedFlag()) {
                                    nameStr += temp.get(j).getItemName() + "，";
                                }
                            }
                        }
                        // The label joins the selected item names from every group with a
                        // full-width comma, or shows "无" when none are selected.
                        if (!TextUtils.isEmpty(nameStr)) {
                            stationFilterText.setText(nameStr.substring(0, nameStr.length() - 1));
                        } else {
                            stationFilterText.setText("无");
                        }
                        //---------------存已选的值------------------------
                        String stationType = "";
                        String chargeType = "";
                        String operatorType = "";
                        String powerAuxiliary = "";
                        String chargeInterface = "";
                        String longDistanceMode = "";
                        String voltage = "";
                        // Builds one comma-separated code string per group, in the format
                        // restoreFilterSelections reads back. For example, selected stationType
                        // codes 1 and 2 give "1,2," before the trim.
                        for (int i = 0; i < stationFilterList.size(); i++) {
                            if (TextUtils.equals(stationFilterList.get(i).getFilterTypeName(), "stationType")) {
                                List<ScreeningMode2> temp = stationFilterList.get(i).getFilterItem();
                                for (int k = 0; k < temp.size(); k++) {
                                    if (temp.get(k).isSelectedFlag()) {
                                        stationType += temp.get(k).getItemCode() + ",";
                                    }
                                }
                            } else if (TextUtils.equals(stationFilterList.get(i).getFilterTypeName(), "chargeType")) {
                                List<ScreeningMode2> temp = stationFilterList.get(i).getFilterItem();
                                for (int k = 0; k < temp.size(); k++) {
                                    if (temp.get(k).isSelectedFlag()) {
                                        chargeType += temp.get(k).getItemCode() + ",";
                                    }
                                }
                            } else if (TextUtils.equals(stationFilterList.get(i).getFilterTypeName(), "operatorType")) {
                                List<ScreeningMode2> temp = stationFilterList.get(i).getFilterItem();
                                for (int k = 0; k < temp.size(); k++) {
                                    if (temp.get(k).isSelectedFlag()) {
                                        operatorType += temp.get(k).getItemCode() + ",";
                                    }
                                }
                            } else if (TextUtils.equals(stationFilterList.get(i).getFilterTypeName(), "powerAuxiliary")) {
                                List<ScreeningMode2> temp = stationFilterList.get(i).getFilterItem();
                                for (int k = 0; k < temp.size(); k++) {
                                    if (temp.get(k).isSelectedFlag()) {
                                        powerAuxiliary += temp.get(k).getItemCode() + ",";
                                    }
                                }
                            } else if (TextUtils.equals(stationFilterList.get(i).getFilterTypeName(), "chargeInterface")) {
                                List<ScreeningMode2> temp = stationFilterList.get(i).getFilterItem();
                                for (int k = 0; k < temp.size(); k++) {
                                    if (temp.get(k).isSelectedFlag()) {
                                        chargeInterface += temp.get(k).getItemCode() + ",";
                                    }
                                }
                            } else if (TextUtils.equals(stationFilterList.get(i).getFilterTypeName(), "longDistanceMode")) {
                                List<ScreeningMode2> temp = stationFilterList.get(i).getFilterItem();
                                for (int k = 0; k < temp.size(); k++) {
                                    if (temp.get(k).isSelectedFlag()) {
                                        longDistanceMode += temp.get(k).getItemCode() + ",";
                                    }
                                }
                            } else if (TextUtils.equals(stationFilterList.get(i).getFilterTypeName(), "voltage")) {
                                List<ScreeningMode2> temp = stationFilterList.get(i).getFilterItem();
                                for (int k = 0; k < temp.size(); k++) {
                                    if (temp.get(k).isSelectedFlag()) {
                                        voltage += temp.get(k).getItemCode() + ",";
                                    }
                                }
                            }
                        }
                        // The trailing comma is cut only from non-empty strings, so a group with
                        // no selection stores an empty string.
                        if (!TextUtils.isEmpty(stationType)) {
                            stationType = stationType.substring(0, stationType.length() - 1);
                        }
                        if (!TextUtils.isEmpty(chargeType)) {
                            chargeType = chargeType.substring(0, chargeType.length() - 1);
                        }
                        if (!TextUtils.isEmpty(operatorType)) {
                            operatorType = operatorType.substring(0, operatorType.length() - 1);
                        }
                        if (!TextUtils.isEmpty(powerAuxiliary)) {
                            powerAuxiliary = powerAuxiliary.substring(0, powerAuxiliary.length() - 1);
                        }
                        if (!TextUtils.isEmpty(chargeInterface)) {
                            chargeInterface = chargeInterface.substring(0, chargeInterface.length() - 1);
                        }
                        if (!TextUtils.isEmpty(longDistanceMode)) {
                            longDistanceMode = longDistanceMode.substring(0, longDistanceMode.length() - 1);
                        }
                        if (!TextUtils.isEmpty(voltage)) {
                            voltage = voltage.substring(0, voltage.length() - 1);
                        }
                        // All seven filter codes are stored together. A group that is missing from
                        // the result clears its stored filter.
                        editedPreference.setStationTypeFilter(stationType);  //电站类型
                        editedPreference.setChargeTypeFilter(chargeType);    //充电类型
                        editedPreference.setOperatorTypeFilter(operatorType);//运营类型
                        editedPreference.setPowerAuxiliaryFilter(powerAuxiliary);//电源辅助
                        editedPreference.setChargeInterfaceFilter(chargeInterface);
                        editedPreference.setLongDistanceModeFilter(longDistanceMode);
                        editedPreference.setVoltageFilter(voltage);
                        refreshCreateButton();
                    }
                    break;
                // Builds a fresh car model holding only the returned type id and name. Its power
                // asset is filled in later by handleCarInfoResponse.
                case 400: //爱车车型
                    bundle = data.getExtras();
                    String carName = bundle.getString("carName");
                    String carTypeId = bundle.getString("carID");
                    MyCarListModel cur = new MyCarListModel();
                    cur.setCarType(carTypeId);
                    cur.setCarTypeName(carName);
                    // The label changes only when a name came back. The car object is replaced
                    // either way.
                    if (!TextUtils.isEmpty(carName)) {
                        TextView txtCarName = (TextView) findViewById(R.id.route_textmylovecar);
                        txtCarName.setText(carName);
                    }
                    editedPreference.setCurSelectCar(cur);
                    // An empty id sends no request, so carInfoRequestIdle stays true and the
                    // planning flow will not wait on it.
                    requestCarInfo(carTypeId);//根据车辆车型编号获取爱车信息
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.route_layoutroute: //路线策略，跳转
                Intent intent = new Intent(this, RoutePreferenceChoiceActivity.class);
                Bundle bundle1 = new Bundle();
                // Passes the current strategy label so the choice screen can show what is selected
                // now.
                bundle1.putString("routePreferenceChoiceStr", routeStrategyText.getText().toString());
                intent.putExtras(bundle1);
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
                break;
            case R.id.route_layoutstation: //电站筛选，跳转
                Bundle bundle = new Bundle();
                // Passes the live group list, with its selected flags, to the filter screen. The
                // screen's result replaces it under request 200.
                bundle.putSerializable("routeStaFilterSelected", (Serializable) stationFilterList);
                startNextActivityForResult(bundle, RouteStaFilterActivity.class, 200);
                break;
            case R.id.route_layoutlovecar: //我的爱车，跳转
                bundle = new Bundle();
                bundle.putBoolean("ifRoutePlanActivity", true);
                // The chooser's result comes back through request code 400 with "carName" and
                // "carID" extras.
                startNextActivityForResult(bundle, MyLoveCarChoiceCarsActivity.class, 400);
                break;
            case R.id.route_layoutdu: //标称容量，弹对话框
                // true opens the input dialog for battery capacity, and false opens it for maximum
                // mileage.
                showCapacityOrMileageDialog(true);
                break;
            case R.id.route_layoutkilo: //最大续航里程，弹对话框
                showCapacityOrMileageDialog(false);
                break;
            // The three habit buttons act as a single choice. First stores 2, second stores 1 and
            // third stores 0. Clicking the already selected button changes nothing.
            case R.id.route_textdriveright1: //驾驶习惯
                if (!driveHabitFirst.isSelected()) {
                    driveHabitFirst.setSelected(true);
                    driveHabitSecond.setSelected(false);
                    driveHabitThird.setSelected(false);
                    editedPreference.setDriveHabit(2);
                    refreshCreateButton();
                }
                break;
            case R.id.route_textdriveright2:
                if (!driveHabitSecond.isSelected()) {
                    driveHabitFirst.setSelected(false);
                    driveHabitSecond.setSelected(true);
                    driveHabitThird.setSelected(false);
                    editedPreference.setDriveHabit(1);
                    refreshCreateButton();
                }
                break;
            case R.id.route_textdriveright3:
                if (!driveHabitThird.isSelected()) {
                    driveHabitFirst.setSelected(false);
                    driveHabitSecond.setSelected(false);
                    driveHabitThird.setSelected(true);
                    editedPreference.setDriveHabit(0);
                    refreshCreateButton();
                }
                break;
            case R.id.topbar_leftbtn:
                this.onBackPressed();
                break;
            case R.id.helpIcon: //问号，弹对话框
                showHelpDialog();
                break;
        }
    }

    /**
     * Prefills the dialog with the integer part of the stored value, so "62.5" shows as 62. An
     * unparsable value leaves the field empty. The input is limited to 3 characters for capacity
     * and 4 for mileage.
     */
    private void showCapacityOrMileageDialog(final boolean isBattery) { //弹窗，用户输入自家车型标称容量或者最大续航里程
        final RouteInputDialog dialog = new RouteInputDialog(this);
        dialog.setButtonTexts("确定", "取消");
        if (isBattery) { //标称容量
            dialog.setDescription("请输入爱车电池标称总容量(度)");
            if (editedPreference.getBatterCapacity() != null) {
                try {
                    dialog.setInputText(((int) (Float.parseFloat(editedPreference.getBatterCapacity()))) + "");
                } catch (Throwable e) {
                }
            }
            dialog.setMaxInputLength(3);
        } else { //最大续航
            dialog.setDescription("请输入爱车最大续航里程(公里)");
            if (editedPreference.getMaxKM() != null) {
                try {
                    dialog.setInputText(((int) (Float.parseFloat(editedPreference.getMaxKM()))) + "");
                } catch (Throwable e) {
                }
            }
            dialog.setMaxInputLength(4);
        }

        dialog.setDialogActionListener(new RouteInputDialog.DialogActionListener() {
            @Override
            public void onConfirm() {
                // Blank input is ignored, but the dialog still closes. Non-blank input is stored
                // as the raw string, with no numeric check at this point.
                if (!TextUtils.isEmpty(dialog.getInputText())) {
                    if (isBattery) {
                        batteryCapacityText.setText(dialog.getInputText() + "度");
                        editedPreference.setBatterCapacity(dialog.getInputText());
                    } else {
                        mileageText.setText(dialog.getInputText() + "公里");
                        editedPreference.setMaxKM(dialog.getInputText());
                    }
                }

                dialog.dismiss();
                // Re-evaluated after every confirm, because the new value may equal the original
                // again.
                refreshCreateButton();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * An information dialog with a single acknowledge button. Both callbacks just close it.
     */
    private void showHelpDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setLocked(true);
        dialog.lockWithConfirmText("知道了");
        dialog.setDescription("个别车型直流充电时，SOC充到一定程度后，电流会变小，导致无法充满");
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
     * 按所选筛选条件及爱车支持的充电类型过滤规划出的电站，
     * 把不符合条件的从列表删除。
     */
    private void applyFiltersToPlanList() {
        // Collects the selected items of each group into one list per filter kind. The first pass
        // below uses every kind except power auxiliary, which is applied last.
        List<ScreeningMode2> screeningMode1 = new ArrayList<ScreeningMode2>();//电站类型
        List<ScreeningMode2> screeningMode2 = new ArrayList<ScreeningMode2>();//充电类型
        List<ScreeningMode2> screeningMode3 = new ArrayList<ScreeningMode2>();//运营类型
        List<ScreeningMode2> screeningMode4 = new ArrayList<ScreeningMode2>();//电源辅助
        List<ScreeningMode2> screeningMode5 = new ArrayList<ScreeningMode2>();//充电接口
        List<ScreeningMode2> screeningMode6 = new ArrayList<ScreeningMode2>();//长距离模式
        List<Integer> screeningMode7 = new ArrayList<Integer>();//电压等级

        for (int i = 0; i < stationFilterList.size(); i++) {
            if (TextUtils.equals(stationFilterList.get(i).getFilterTypeName(), "stationType")) {
                List<ScreeningMode2> itemList = stationFilterList.get(i).getFilterItem();
                for (int k = 0; k < itemList.size(); k++) {
                    if (itemList.get(k).isSelectedFlag()) {
                        screeningMode1.add(itemList.get(k));
                    }
                }
            } else if (TextUtils.equals(stationFilterList.get(i).getFilterTypeName(), "chargeType")) {
                List<ScreeningMode2> itemList = stationFilterList.get(i).getFilterItem();
                for (int k = 0; k < itemList.size(); k++) {
                    if (itemList.get(k).isSelectedFlag()) {
                        screeningMode2.add(itemList.get(k));
                    }
                }
            } else if (TextUtils.equals(stationFilterList.get(i).getFilterTypeName(), "operatorType")) {
                List<ScreeningMode2> itemList = stationFilterList.get(i).getFilterItem();
                for (int k = 0; k < itemList.size(); k++) {
                    if (itemList.get(k).isSelectedFlag()) {
                        screeningMode3.add(itemList.get(k));
                    }
                }
            } else if (TextUtils.equals(stationFilterList.get(i).getFilterTypeName(), "powerAuxiliary")) {
                List<ScreeningMode2> itemList = stationFilterList.get(i).getFilterItem();
                for (int k = 0; k < itemList.size(); k++) {
                    if (itemList.get(k).isSelectedFlag()) {
                        screeningMode4.add(itemList.get(k));
                    }
                }
            } else if (TextUtils.equals(stationFilterList.get(i).getFilterTypeName(), "chargeInterface")) {
                List<ScreeningMode2> itemList = stationFilterList.get(i).getFilterItem();
                for (int k = 0; k < itemList.size(); k++) {
                    if (itemList.get(k).isSelectedFlag()) {
                        screeningMode5.add(itemList.get(k));
                    }
                }
            } else if (TextUtils.equals(stationFilterList.get(i).getFilterTypeName(), "longDistanceMode")) {
                List<ScreeningMode2> itemList = stationFilterList.get(i).getFilterItem();
                for (int k = 0; k < itemList.size(); k++) {
                    if (itemList.get(k).isSelectedFlag()) {
                        screeningMode6.add(itemList.get(k));
                    }
                }
            } else if (TextUtils.equals(stationFilterList.get(i).getFilterTypeName(), "voltage")) {
                List<ScreeningMode2> itemList = stationFilterList.get(i).getFilterItem();
                for (int k = 0; k < itemList.size(); k++) {
                    if (itemList.get(k).isSelectedFlag()) {
                        try {
                            // Voltage items are kept as integers for the range test. An item whose
                            // code is not numeric is skipped.
                            screeningMode7.add(Integer.parseInt(itemList.get(k).getItemCode()));
                        } catch (Throwable e) {
                        }
                    }
                }
            }
        }
        // Null when the selected car has no power asset, for example when no car-info response has
        // set one. In that case the charge-type pass below is skipped.
        List<MyCarChargeType> chargeType = null;
        if (editedPreference.getCurSelectCar().getCarPowerAsset() != null) {
            chargeType = editedPreference.getCurSelectCar().getCarPowerAsset().getChargeType();
        }

        // 删除当前电站后不前进下标
        for (int i = 0; i < RouteNewPlanActivity.filteredStations.size(); ) {
            CityStaMapInfo curInfo = RouteNewPlanActivity.filteredStations.get(i);
            // Station type is matched against the item's display name, not its code.
            if (screeningMode1.size() > 0) {//看该电站的类型在所选筛选条件中有无；无则删除并遍历下一个电站
                boolean timeOutFlag = true;
                for (int j = 0; j < screeningMode1.size(); j++) {
                    if (TextUtils.equals(curInfo.getStationType(), screeningMode1.get(j).getItemName())) {
                        timeOutFlag = false;
                        break;
                    }
                }
                if (timeOutFlag) {
                    RouteNewPlanActivity.filteredStations.remove(curInfo);
                    continue;
                }
            }
            // A station is kept if any of its fast AC, fast DC or slow AC flag strings equals any
            // selected charge-type item name.
            if (screeningMode2.size() > 0) {
                boolean timeOutFlag = true;
                for (int j = 0; j < screeningMode2.size(); j++) {
                    if (TextUtils.equals(curInfo.getFastACFlag(), screeningMode2.get(j).getItemName())) {
                        timeOutFlag = false;
                        break;
                    } else if (TextUtils.equals(curInfo.getFastDCFlag(), screeningMode2.get(j).getItemName())) {
                        timeOutFlag = false;
                        break;
                    } else if (TextUtils.equals(curInfo.getSlowACFlag(), screeningMode2.get(j).getItemName())) {
                        timeOutFlag = false;
                        break;
                    }
                }
                if (timeOutFlag) {
                    RouteNewPlanActivity.filteredStations.remove(curInfo);
                    continue;
                }
            }
            // Operator type is matched against the item's code.
            if (screeningMode3.size() > 0) {
                boolean timeOutFlag = true;
                for (int j = 0; j < screeningMode3.size(); j++) {
                    if (TextUtils.equals(curInfo.getOperateType(), screeningMode3.get(j).getItemCode())) {
                        timeOutFlag = false;
                        break;
                    }
                }
                if (timeOutFlag) {
                    RouteNewPlanActivity.filteredStations.remove(curInfo);
                    continue;
                }
            }

            // Interface matching is by substring. A selected item whose name contains "2011" keeps
            // any station whose interface string contains "2011", and the same holds for "2015".
            // Other selected items never keep a station.
            if (screeningMode5.size() > 0) {
                boolean timeOutFlag = true;
                for (int j = 0; j < screeningMode5.size(); j++) {
                    if (screeningMode5.get(j).getItemName().contains("2011") && curInfo.getChargeInterface().contains("2011")) {
                        timeOutFlag = false;
                        break;
                    } else if (screeningMode5.get(j).getItemName().contains("2015") && curInfo.getChargeInterface().contains("2015")) {
                        timeOutFlag = false;
                        break;
                    }
                }
                if (timeOutFlag) {
                    RouteNewPlanActivity.filteredStations.remove(curInfo);
                    continue;
                }
            }

            // Code 1011 keeps stations whose expressway flag is "true", and 1012 keeps those whose
            // near-expressway flag is "true", compared without regard to case.
            if (screeningMode6.size() > 0) {
                boolean timeOutFlag = true;
                for (int j = 0; j < screeningMode6.size(); j++) {
                    if (TextUtils.equals(screeningMode6.get(j).getItemCode(), "1011") && "true".equalsIgnoreCase(curInfo.getExpyStation())) {
                        timeOutFlag = false;
                        break;
                    } else if (TextUtils.equals(screeningMode6.get(j).getItemCode(), "1012") && "true".equalsIgnoreCase(curInfo.getNearExpyStation())) {
                        timeOutFlag = false;
                        break;
                    }
                }
                if (timeOutFlag) {
                    RouteNewPlanActivity.filteredStations.remove(curInfo);
                    continue;
                }
            }

            // A station's voltage must name exactly two values. For example, "750V,200V" becomes
            // 750 and 200, is swapped to 200..750, and is kept if any selected voltage lies in
            // that closed range, such as 500. A blank voltage or any other number of parts removes
            // the station.
            if (screeningMode7.size() > 0) {
                if (TextUtils.isEmpty(curInfo.getVoltage())) {
                    RouteNewPlanActivity.filteredStations.remove(curInfo);
                    continue;
                }
                String[] voltages = curInfo.getVoltage().toUpperCase().replaceAll("V", "").replace("，", ",").split(",");
                if (voltages == null || voltages.length != 2) {
                    RouteNewPlanActivity.filteredStations.remove(curInfo);
                    continue;
                }
                int num1 = Integer.parseInt(voltages[0]);
                int num2 = Integer.parseInt(voltages[1]);
                if (num1 > num2) {
                    int temp = num1;
                    num1 = num2;
                    num2 = temp;
                }
                boolean found = false;
                for (int j = 0; j < screeningMode7.size(); j++) {
                    if (screeningMode7.get(j) >= num1 && screeningMode7.get(j) <= num2) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    RouteNewPlanActivity.filteredStations.remove(curInfo);
                    continue;
                }
            }
            i++;
        }

        // Second pass, run only when the car has charge types. It keeps a station if one of its
        // three charge flags equals one of the car's charge-type values.
        if (chargeType != null && chargeType.size() > 0) {
            for (int i = 0; i < RouteNewPlanActivity.filteredStations.size(); ) {
                CityStaMapInfo curInfo = RouteNewPlanActivity.filteredStations.get(i);

                boolean isFound = false;
                for (int j = 0; j < chargeType.size(); j++) {
                    if (TextUtils.equals(curInfo.getFastACFlag(), chargeType.get(j).getChargeTypeValue())) {
                        isFound = true;
                        break;
                    } else if (TextUtils.equals(curInfo.getFastDCFlag(), chargeType.get(j).getChargeTypeValue())) {
                        isFound = true;
                        break;
                    } else if (TextUtils.equals(curInfo.getSlowACFlag(), chargeType.get(j).getChargeTypeValue())) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    RouteNewPlanActivity.filteredStations.remove(curInfo);
                } else {
                    i++;
                }
            }
        }

        // Third pass, run after the other filters, matching by substring of the item name within
        // the station's power-auxiliary text.
        if (screeningMode4.size() > 0) {
            for (int i = 0; i < RouteNewPlanActivity.filteredStations.size(); ) {
                CityStaMapInfo curInfo = RouteNewPlanActivity.filteredStations.get(i);

                // 只按第一个选中的电源辅助条件匹配
                boolean isContain = curInfo.getPowerAuxiliary().contains(screeningMode4.get(0).getItemName());
                if (!isContain) {
                    RouteNewPlanActivity.filteredStations.remove(curInfo);
                } else {
                    i++;
                }
            }
        }
        Log.d("test", "开始CCCC终端过滤。。。。。" + RouteNewPlanActivity.filteredStations.size());
    }

    /**
     * Sends a POST with carTypeID and tag 100. The response reaches handleCarInfoResponse through
     * requestJsonOnSucceed and callJsonBack. The idle flag is cleared first so a planning run
     * started now waits for this reply.
     */
    public void requestCarInfo(String carTypeID) {  //根据车型ID查询路线规划相关属性标称容量-容量(度)、最大续航里程-行驶总里程(公里)
        if (!TextUtils.isEmpty(carTypeID)) {
            carInfoRequestIdle = false;
            setAnimLoadingFlag(false);
            setAnimProsgressFlag(true);
            WebHelper webHelper = new WebHelper();
            webHelper.setServiceIp(UrlConfig.basesgUrl);
            webHelper.setModule("api/invoke?SID=BaseApi-GetCarInfoForcarTypeID");
            webHelper.setMethod(WebHelper.WebMethod.POST);
            webHelper.setNeedSIDFlag(2);
            List<WebParam> paramsList = new ArrayList<WebParam>();  //请求参数
            paramsList.add(new WebParam("carTypeID", carTypeID));
            connWebService(new WebListAsset(this,
                    paramsList, webHelper, 100));
        }
    }

    @Override
    public void callJsonBack(String json, int tag) {
        switch (tag) {
            case 100:
                handleCarInfoResponse(json);
                break;
        }
    }

    /**
     * On state "1", applies the first returned record to the screen and to editedPreference. Any
     * other state goes to the shared response checker.
     */
    public void handleCarInfoResponse(String json) {
        List<CarPowerAsset> CarPowerList;
        BaseBean bb = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(bb.getState(), "1")) {
            if (bb.getData() != null) {
                CarPowerList = JSONObject.parseArray(bb.getData(), CarPowerAsset.class);
                // With an empty list, the capacity and mileage labels show 25 and 150, but
                // editedPreference's capacity and mileage strings are left as they were. The bar
                // positions reach the model through the seek bar listeners.
                if (CarPowerList.size() <= 0) {
                    ((TextView) findViewById(R.id.route_textcardu)).setText("25度");
                    ((TextView) findViewById(R.id.route_textmetre)).setText("150公里");
                    maxSocSeekBar.setProgress(100);
                    limitSpeedSocSeekBar.setProgress(0 - 0);
                } else {
                    if (CarPowerList != null && CarPowerList.size() > 0) {
                        if (editedPreference.getCurSelectCar() != null) {
                            // The record is attached to the selected car so applyFiltersToPlanList
                            // can read its charge types.
                            editedPreference.getCurSelectCar().setCarPowerAsset(CarPowerList.get(0));
                        }
                        if (!TextUtils.isEmpty(CarPowerList.get(0).getBatteryCapacity())) {
                            try {
                                // The capacity is truncated to an int, with 0 or below replaced by
                                // 25. For example, "52.8" becomes 52.
                                int mileage = (int) (Float.parseFloat(CarPowerList.get(0).getBatteryCapacity()));
                                if (mileage <= 0) {
                                    mileage = 25;
                                }
                                ((TextView) findViewById(R.id.route_textcardu)).setText(mileage + "度");
                                editedPreference.setBatterCapacity("" + mileage);
                            } catch (Exception e) {
                            }
                        }
                        if (!TextUtils.isEmpty(CarPowerList.get(0).getRunLift())) {
                            int mileage = 0;
                            try {
                                // An unparsable or zero range becomes 150. Negative values pass
                                // through unchanged.
                                mileage = Integer.parseInt(CarPowerList.get(0).getRunLift());
                            } catch (Throwable e) {
                            }
                            if (mileage == 0) {
                                mileage = 150;
                            }
                            ((TextView) findViewById(R.id.route_textmetre)).setText(mileage + "公里");
                            editedPreference.setMaxKM(mileage + "");
                        }
                        if (!TextUtils.isEmpty(CarPowerList.get(0).getChargeLimitSOC())) {
                            try {
                                int charageLimitSoc = Integer.parseInt(CarPowerList.get(0).getChargeLimitSOC());
                                // A charge limit of 50 or below becomes 100. For example, 90 sets
                                // the max bar to progress 40 and stores 90.
                                if (charageLimitSoc <= 50) {
                                    charageLimitSoc = 100;
                                }
                                maxSocSeekBar.setProgress(charageLimitSoc - 50);//对max的seekBar重新设置位置
                                ((TextView) findViewById(R.id.route_seekbarvalue2)).setText(charageLimitSoc + "%");
                                editedPreference.setMaxSocInt(charageLimitSoc);
                            } catch (Exception e) {
                            }
                        }
                        if (!TextUtils.isEmpty(CarPowerList.get(0).getRunLimitSOC())) {
                            try {
                                String runLimitSoc = CarPowerList.get(0).getRunLimitSOC();
                                int runningLimitSoc = Integer.parseInt(runLimitSoc);
                                ((TextView) findViewById(R.id.route_seekbarvalue3)).setText(runLimitSoc + "%");
                                // The run-limit bar has no offset, so the parsed percentage is
                                // used directly as its progress.
                                limitSpeedSocSeekBar.setProgress(runningLimitSoc - 0);
                                editedPreference.setLimitSpeedSocInt(runningLimitSoc);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // The button state is refreshed after the car data is applied, since the new
                    // values usually differ from the original.
                    refreshCreateButton();
                }
            }
        } else {
            TeldAppUtils.checkResponse((TeldBaseActivity) this, json);
        }
    }

    @Override
    public void requestJsonOnError(int tag, WebListAsset webAsset) {
        if (tag == 100) {
            carInfoRequestIdle = true;
        }
        super.requestJsonOnError(tag, webAsset);
    }

    @Override
    public void requestJsonOnSucceed(String json, int tag) {
        // The flag is reset before the response is processed, then the reply is dispatched by tag.
        if (tag == 100) {
            carInfoRequestIdle = true;
        }
        callJsonBack(json, tag);
    }


    /**
     * Drops every pending handler message so the polling loop cannot touch views after the screen
     * closes. This path is used by the back key, the top-bar button and the end of message 5.
     */
    @Override
    public void onBackPressed() {
        messageHandler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

    @Override
    public void configActionBar() {

    }

    /**
     * Skin types 1 and 2 restyle the habit buttons and the bars, and other values keep the layout
     * styling. The trailing refreshCreateButton also sets the button's first enabled state when
     * called from onCreate.
     */
    @Override
    public void skinConfig() {
        switch (AppState.skinType) {
            case 1:
                ColorStateList colorList = getResources().getColorStateList(R.color.skin1_route_customview_text);
                driveHabitFirst.setBackgroundResource(R.drawable.skin1_solidhollow_selector);
                driveHabitFirst.setTextColor(colorList);
                driveHabitSecond.setBackgroundResource(R.drawable.skin1_solidhollow_selector);
                driveHabitSecond.setTextColor(colorList);
                driveHabitThird.setBackgroundResource(R.drawable.skin1_solidhollow_selector);
                driveHabitThird.setTextColor(colorList);
                startSocSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.route_po_seekbar));
                maxSocSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.route_po_seekbar));
                limitSpeedSocSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.route_po_seekbar));
                break;
            case 2:
                colorList = getResources().getColorStateList(R.color.skin2_route_customview_text);
                driveHabitFirst.setBackgroundResource(R.drawable.skin2_solidhollow_selector);
                driveHabitFirst.setTextColor(colorList);
                driveHabitSecond.setBackgroundResource(R.drawable.skin2_solidhollow_selector);
                driveHabitSecond.setTextColor(colorList);
                driveHabitThird.setBackgroundResource(R.drawable.skin2_solidhollow_selector);
                driveHabitThird.setTextColor(colorList);
                startSocSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.route_po_seekbar_skin2));
                maxSocSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.route_po_seekbar_skin2));
                limitSpeedSocSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.route_po_seekbar_skin2));
                break;
        }
        refreshCreateButton();
    }

    /**
     * Asks the user to confirm replanning. Only the confirm callback starts the handler flow,
     * through message 3.
     */
    private void showRegenerateConfirmDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("确定", "取消");
        dialog.setDescription("修改偏好后，需要重新规划行程，确定重新规划吗？");

        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                messageHandler.sendEmptyMessage(3);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
