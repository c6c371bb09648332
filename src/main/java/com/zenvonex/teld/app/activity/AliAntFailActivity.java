/*
 * Explains why the credit-based pay-later option cannot be used, and closes when its single button
 * is pressed. The text comes from the shared AppState.alipayScoreInfo. A riskManage value of
 * "false", in any letter case, gives the risk-check message. Any other value, a null value, or no
 * score info at all gives the generic opening-failure message.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;

/**
 * 芝麻信用·免充值 不可用说明（未通过风控评估或开通失败）
 */
public class AliAntFailActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_ant_fail);
        initViews();
    }

    private void initViews() {
        TeldAppUtils.setupTopBar(this, "芝麻信用·免充值");
        TextView titleText = (TextView) findViewById(R.id.aliAntFailTitle);
        TextView descText = (TextView) findViewById(R.id.aliAntFailDesc);
        if (AppState.alipayScoreInfo != null
                && "false".equalsIgnoreCase(AppState.alipayScoreInfo.getRiskManage())) {
            titleText.setText("未通过风控评估");
            descText.setText("很抱歉，您暂未通过支付宝风控评估，暂时无法使用芝麻信用·免充值，请使用余额或其他方式支付。");
        } else {
            titleText.setText("开通失败");
            descText.setText("支付宝授权或免密支付签约未完成，请稍后重试，或使用余额等其他方式支付。");
        }
        ButtonView okButton = (ButtonView) findViewById(R.id.aliAntFailButton);
        okButton.setText("我知道了");
        okButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
            @Override
            public void onClick2() {
                // No result is set, so the caller gets RESULT_CANCELED whichever message was
                // shown.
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
