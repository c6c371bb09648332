/*
 * Lets the user pick a charging equipment type from a grid and return it to the calling screen.
 * onCreate builds the views, then requests the equipment list under code 100; callJsonBack
 * replaces the adapter's items with the parsed list or shows the server's error message. Tapping a
 * cell returns that model as the terminalTypeModel extra with RESULT_OK and closes the screen. The
 * top-bar right button opens a confirmation dialog that, on confirm, records an analytics event
 * and starts a phone call.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ChargePileTypeAdapter;
import com.zenvonex.teld.app.bean.ChargePileTypeModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;

import java.util.HashMap;

public class ChoiceChargeTypeActivity extends ActionBarActivity {
    private GridView               gridView;
    
    private ChargePileTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_chargetype);

        initViews();

        requestChargeTypes();
    }

    public void initViews() {
        TeldAppUtils.setupTopBar(this, "");
        setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
        gridView = (GridView) findViewById(R.id.choiceGridView);

        // 客服电话按钮
        Button customert = (Button) findViewById(R.id.topbar_rightbtn);
        customert.setText("");
        customert.setVisibility(View.VISIBLE);
        customert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showServiceDialog("客服电话：4000-000-000\n7×24小时");
            }
        });

        adapter = new ChargePileTypeAdapter(this);
        gridView.setAdapter(adapter);

        // 点击提交
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes adapter.items, which is the list last assigned in callJsonBack.
                intent.putExtra("terminalTypeModel",
                        adapter.items.get(position));
                // The result is set before onBackPressed so that the caller receives it when this
                // activity finishes.
                setResult(RESULT_OK, intent);
                onBackPressed();
            }
        });

        
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 请求失败回调
    @Override
    public void requestJsonOnError(int requestId, WebListAsset asset) {
        super.requestJsonOnError(requestId, asset);
    }

    // 请求成功回调
    @Override
    public void callJsonBack(String json, int requestId) {
        // The bean is parsed before the switch; only code 100 is handled, and other codes are
        // ignored.
        BaseBean bean = TeldAppUtils.parseBaseBean(json);
        switch (requestId) {
        case 100:
            if (TeldAppUtils.isEqual(bean.getState(), "1")) {
                // The whole list is replaced with the parsed array. A state other than "1" keeps
                // the previous items and shows errmsg in a failure toast.
                adapter.items = JSONObject.parseArray(bean.getData(), ChargePileTypeModel.class);
                adapter.notifyDataSetChanged();
            } else {
                TeldUtils.showCustomToastById(this, bean.getErrmsg(), Toast.LENGTH_SHORT,
                        R.drawable.toast_fail);
            }
            break;
        }
    }

    private void requestChargeTypes() {
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);
        WebHelper conn = new WebHelper();
        conn.setServiceIp(UrlConfig.basesgUrl);
        conn.setModule("api/invoke?SID=BaseApi-App0306_GetEquipmentList");
        conn.setNeedSIDFlag(1);
        conn.setMethod(WebHelper.WebMethod.POST);

        // Sent with no parameters; request code 100 ties the reply to its case in callJsonBack.
        connWebService(conn, null, 100);
    }

    @Override
    public void configActionBar() {
        setAnimLoadingFailureFlag(true);
    }

    @Override
    public void skinConfig() {

    }

    public void showServiceDialog(String message) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("", "");
        // Not locked, so the dialog can be left without choosing either button.
        dialog.setLocked(false);
        dialog.setDescription(message);
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {

            @Override
            public void onConfirm() {
                // 事件统计
                HashMap<String, String> keyValue = new HashMap<String, String>();
                keyValue.put("cateItemType", "");
                // The analytics event is recorded under the customer-service click id before the
                // call starts.
                EventTracker.trackEventWithParams(
                        ChoiceChargeTypeActivity.this,
                        ChoiceChargeTypeActivity.this
                                .getString(R.string.id_userCenter_customService_click), keyValue);

                // 拨打客服电话
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(AppState.customerServicePhone + ""));
                startActivity(intent);
                overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
                // The dialog is dismissed after the call starts; cancel only dismisses it.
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
