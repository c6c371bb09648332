/*
 * Lists the user's reservation orders from BaseApi-App0305_GetCRSOrders in a pull-to-refresh list
 * and opens each order on tap. onResume and pull-to-refresh both call loadAppointments. Its answer
 * comes back in callJsonBack under request code 0 and replaces the adapter's orders in place.
 * Tapping a row picks the next screen by order kind, and Back may jump to MainActivity instead of
 * the previous screen.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.AppointmentListAdapter;
import com.zenvonex.teld.app.bean.TerminalAppointmentResult;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预约：预约订单列表。个人桩的预约进入预约详情，公共终端的预约进入终端详情。
 * Extra "isAppoin": opened right after a booking was submitted, so Back returns to the home screen.
 */
public class ChargingAppointmentActivity extends ActionBarActivity implements
        XListView.XListViewListener {

    private XListView listView;
    private AppointmentListAdapter adapter;
    /**
     * Read once from the extra; when true, Back clears the stack down to MainActivity.
     */
    private boolean isAppoin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_appointment);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            isAppoin = b.getBoolean("isAppoin", false);
        }
        initViews();
        skinConfig();
        setAnimMagin(0, TeldUtils.dp2px(50.0F), 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, since a reservation may have been cancelled or charged meanwhile.
        loadAppointments(adapter.orders.size() <= 0);
    }

    private void initViews() {
        TeldAppUtils.setupTopBar(this, "我的预约");
        listView = (XListView) findViewById(R.id.charging_appointment_list);
        // Load-more is off; the request sends no paging parameters, so the whole list comes in one
        // answer.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        adapter = new AppointmentListAdapter(this, listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the pull-to-refresh header.
                if (position - 1 >= 0 && position - 1 < adapter.orders.size()) {
                    openAppointment(adapter.orders.get(position - 1));
                }
            }
        });
    }

    /**
     * Personal-pile orders pass the whole order to the detail screen as a Serializable. Other
     * orders pass only the terminal code and order id, with an empty terminalJson, to
     * TerminalDetailsActivity.
     */
    private void openAppointment(TerminalAppointmentResult order) {
        Bundle bundle = new Bundle();
        if (order.isPersonalTerminalOrder()) {
            bundle.putSerializable("appointment", order);
            startNextActivity(bundle, ChargingAppointmentDetialActivity.class);
        } else {
            bundle.putString("terminalCode", order.getTerminalCode());
            bundle.putString("appointmentId", order.getOrderId());
            bundle.putString("terminalJson", "");
            bundle.putString("umengPathStr", "chargingappointment");
            bundle.putString("tag", "1");
            startNextActivity(bundle, TerminalDetailsActivity.class);
        }
    }

    /**
     * 获取预约订单列表
     */
    private void loadAppointments(boolean showLoading) {
        // Without a user the refresh header must still be stopped, because no answer will arrive
        // to stop it.
        if (AppState.userInfo == null) {
            listView.stopRefresh();
            return;
        }
        setAnimLoadingFlag(showLoading);
        setAnimProsgressFlag(false);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-App0305_GetCRSOrders");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);

        List<WebParam> paramsList = new ArrayList<WebParam>();
        // Request code 0 is the one callJsonBack routes to handleListResult.
        connWebService(new WebListAsset(this, paramsList, webHelper, 0));
    }

    @Override
    public void callJsonBack(String json, int reqType) {
        switch (reqType) {
            case 0:
                handleListResult(json);
                break;
            default:
                break;
        }
    }

    private void handleListResult(String json) {
        // Stopped first, so the header closes for both a good and a failed state.
        listView.stopRefresh();
        BaseBean base = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(base.getState(), "1")) {
            // A good answer replaces the rows, and empty or null data leaves the list empty; on a
            // failed state the old rows stay on screen.
            adapter.orders.clear();
            if (!TextUtils.isEmpty(base.getData())) {
                List<TerminalAppointmentResult> orders = JSONObject.parseArray(base.getData(),
                        TerminalAppointmentResult.class);
                if (orders != null) {
                    adapter.orders.addAll(orders);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            TeldAppUtils.checkResponse(this, json);
        }
    }

    @Override
    public void requestJsonOnError(int reqType, WebListAsset jsonAsset) {
        // A network failure also closes the refresh header.
        listView.stopRefresh();
        super.requestJsonOnError(reqType, jsonAsset);
    }

    @Override
    public void onBackPressed() {
        if (isAppoin) {
            Intent intent = new Intent(this, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and finishes
            // the activities above it, so the booking screens behind this one are not returned to.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.exit_righttoleft, R.anim.enter_righttoleft);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void configActionBar() {
        setAnimLoadingFailureFlag(true);
    }

    @Override
    public void skinConfig() {
        listView.applySkin(AppState.skinType);
    }

    @Override
    public void onRefresh() {
        loadAppointments(false);
    }

    /**
     * Left empty because load-more is disabled in initViews.
     */
    @Override
    public void onLoadMore() {
    }
}
