/*
 * Shows the result screen after a deposit is paid or a refund is requested, picking between the
 * two from the "isReturnDeposit" extra. onCreate reads the extras before initViews, so the flag
 * and amount are known when the texts are chosen. skinConfig then recolors the amount views that
 * initViews has just looked up. Clicks open the deposit details, jump back to the main screen
 * clearing the stack, or simply close this screen.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.bean.WebListAsset;

/**
 * ** 押金页面  **
 */
public class DepositActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Assigned in initViews; skinConfig uses priceText and yuanText, so it must not run before
     * initViews.
     */
    private TextView promptText, priceText,yuanText,returnPromptText,titleText;
    private Button detailsButton, homeButton,rightButton;

    /**
     * False means a top-up result; it stays false when the activity is started without extras.
     */
    private boolean returnDeposit = false;
    /**
     * Shown as is in priceText; it stays null when the "depositPrice" extra is absent.
     */
    private String depositPrice ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_success);

        //隐藏返回按钮
        findViewById(R.id.topbar_leftbtn).setVisibility(View.INVISIBLE);
        //获取传入AC的值
        Bundle bData = getIntent().getExtras();
        // The activity can be started with no extras, so both fields keep their defaults then.
        if (bData != null) {
            returnDeposit = bData.getBoolean("isReturnDeposit");
            depositPrice = bData.getString("depositPrice");
        }

        // Order matters: skinConfig dereferences views that only initViews assigns.
        initViews();
        skinConfig();
    }

    /*
    * 初始化页面控件
    * */
    private void initViews() {
        promptText = (TextView) findViewById(R.id.depositPromptText);
        priceText = (TextView) findViewById(R.id.depositPrice);
        yuanText = (TextView) findViewById(R.id.depositYuan);
        returnPromptText = (TextView) findViewById(R.id.depositReturnPromptText);
        titleText = (TextView) findViewById(R.id.topbar_title);
        detailsButton = (Button) findViewById(R.id.depositDetails);
        homeButton = (Button) findViewById(R.id.depositHome);
        rightButton = (Button)findViewById(R.id.topbar_rightbtn);
        // The top-bar right button becomes a "Done" button whose click only finishes this
        // activity.
        rightButton.setText("完成");
        rightButton.setVisibility(Button.VISIBLE);

        //判断是充押金还是退押金
        if (returnDeposit) {
            promptText.setText("申请退款成功");
            titleText.setText("退押金");
            returnPromptText.setVisibility(View.VISIBLE);
        } else {
            titleText.setText("充押金成功");
            promptText.setText("支付成功");
        }

        priceText.setText(depositPrice);
        detailsButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.depositDetails: // 查看明细
                Bundle bData = new Bundle();
                // Opens the balance details screen with isDeposit set to true.
                bData.putBoolean("isDeposit", true);
                startNextActivity(bData, BalanceDetailsActivity.class);
                break;
            case R.id.depositHome: // 首页
                Intent intent = new Intent(DepositActivity.this, MainActivity.class);
                // CLEAR_TOP finishes every activity above an existing MainActivity in the task, so
                // Back from the main screen will not come back here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // The transition is set right after startActivity so it applies to this switch.
                overridePendingTransition(R.anim.exit_righttoleft, R.anim.enter_righttoleft);
                finish();
                break;
            case R.id.topbar_rightbtn:
                finish();
                break;
        }

    }

    @Override
    public void callJsonBack(String jsonMsg, int requestCode) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void requestJsonOnError(int requestCode, WebListAsset wlAsset) {
        // Both network callbacks delegate to the base class first and then stop the loading and
        // progress animations.
        super.requestJsonOnError(requestCode, wlAsset);
        setAnimLoadingFlag(false);
        setAnimProsgressFlag(false);
    }

    @Override
    public void requestJsonOnSucceed(String jsonMsg, int requestCode) {
        super.requestJsonOnSucceed(jsonMsg,requestCode);

        setAnimLoadingFlag(false);
        setAnimProsgressFlag(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void skinConfig() {
        // Only skin types 1 and 2 recolor the amount and currency unit; any other value keeps the
        // layout colors.
        switch (AppState.skinType) {
            case 1:
                priceText.setTextColor(getResources().getColor(R.color.skin1));
                yuanText.setTextColor(getResources().getColor(R.color.skin1));
                break;
            case 2:
                priceText.setTextColor(getResources().getColor(R.color.skin2));
                yuanText.setTextColor(getResources().getColor(R.color.skin2));
                break;
        }
    }

    @Override
    public void configActionBar() {

    }
}
