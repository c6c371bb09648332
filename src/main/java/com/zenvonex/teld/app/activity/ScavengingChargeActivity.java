/*
 * Lets the user pick one of two scan-to-charge modes and keeps the choice in PrefStore under
 * "SCAVENGING_CHARGE_SET". The stored value is read once when the screen opens to set the
 * selection marks. Every tap on an option updates the marks and saves at once, so the stored value
 * always matches the last option tapped.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.PrefStore;

public class ScavengingChargeActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * 0 means nothing has been chosen yet; tapping sets 1 or 2.
     */
    private int chargeMode = 0;//扫码充电模式
    private RelativeLayout terminalLayout;
    private RelativeLayout chargeLayout;
    private ImageView blueSelectImage;
    private ImageView pinkSelectImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scavenging_change);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        terminalLayout = (RelativeLayout) findViewById(R.id.gotoTerminalLaytou);
        chargeLayout = (RelativeLayout) findViewById(R.id.gotoChargeLaytou);
        blueSelectImage = (ImageView) findViewById(R.id.skin_blue_select);
        pinkSelectImage = (ImageView) findViewById(R.id.skin_pink_select);
        terminalLayout.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        PrefStore mPrefStore = new PrefStore(ScavengingChargeActivity.this);
        // Falls back to 0 when nothing is stored, which updateModeSelection shows the same as mode
        // 1.
        chargeMode = mPrefStore.getInt("SCAVENGING_CHARGE_SET", 0);
        updateModeSelection(chargeMode);
        TeldAppUtils.setupTopBar(this, "扫码充电设置");
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gotoTerminalLaytou:
                chargeMode = 1;
                updateModeSelection(chargeMode);
                saveChargeMode();
                break;
            case R.id.gotoChargeLaytou:
                chargeMode = 2;
                updateModeSelection(chargeMode);
                saveChargeMode();
                break;
            case R.id.topbar_leftbtn:
                onBackPressed();
                break;
        }
    }

    /**
     * Modes 0 and 1 mark the blue option and mode 2 marks the pink one; any other value leaves
     * both marks as they are.
     */
    private void updateModeSelection(int mode) {
        switch (mode) {
            case 0:
            case 1:
                blueSelectImage.setVisibility(View.VISIBLE);
                pinkSelectImage.setVisibility(View.INVISIBLE);
                break;
            case 2:
                blueSelectImage.setVisibility(View.INVISIBLE);
                pinkSelectImage.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void configActionBar() {

    }

    @Override
    public void skinConfig() {

    }

    /**
     * Creates a fresh PrefStore each time and writes the current chargeMode under the same key
     * that initViews reads.
     */
    public void saveChargeMode(){
        PrefStore mPrefStore = new PrefStore(ScavengingChargeActivity.this);
        mPrefStore.putInt("SCAVENGING_CHARGE_SET", chargeMode).commit();
    }
}
