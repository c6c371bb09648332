/*
 * Offers to open the pay-later option and hands the user's agreement back to the caller as an
 * activity result. onCreate reads the shared AppState.alipayScoreInfo once to set withholdOnly.
 * That one flag picks the title, description and button text, and also the two booleans returned.
 * Leaving without pressing the button sets no result.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;

/**
 * 芝麻信用·免充值 开通引导：用户同意后返回 RESULT_OK，由调用方发起支付宝授权或代扣签约
 */
public class AliAntStartActivity extends ActionBarActivity {

    /** 已授权信用免押、只差免密支付（代扣）签约 */
    private boolean withholdOnly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_ant_start);
        // True when score info exists and authorized is anything other than "False" in any case;
        // "true", an empty string and even a null value all give true, while missing score info
        // gives false.
        withholdOnly = AppState.alipayScoreInfo != null
                && !"False".equalsIgnoreCase(AppState.alipayScoreInfo.getAuthorized());
        initViews();
    }

    private void initViews() {
        TeldAppUtils.setupTopBar(this, "芝麻信用·免充值");
        TextView titleText = (TextView) findViewById(R.id.aliAntTitle);
        TextView descText = (TextView) findViewById(R.id.aliAntDesc);
        ButtonView openButton = (ButtonView) findViewById(R.id.aliAntOpenButton);
        if (withholdOnly) {
            titleText.setText("开通支付宝免密支付");
            descText.setText("充电结束后，订单金额将从您的支付宝自动扣款，无需预先充值。");
            openButton.setText("开通免密支付");
        } else {
            titleText.setText("芝麻信用·免充值");
            descText.setText("芝麻分达标即可先充电后付款，无需预存余额与押金。开通需授权支付宝芝麻信用并签约免密支付。");
            openButton.setText("立即开通");
        }
        openButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
            @Override
            public void onClick2() {
                Intent data = new Intent();
                // The two extras are always opposite, so exactly one of needAliFlag and
                // checkAuthorFlag reaches the caller as true.
                data.putExtra("needAliFlag", !withholdOnly);
                data.putExtra("checkAuthorFlag", withholdOnly);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void configActionBar() {
    }

    @Override
    public void skinConfig() {
    }
}
