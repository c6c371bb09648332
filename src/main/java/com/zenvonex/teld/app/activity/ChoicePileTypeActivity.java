/*
 * Offers a choice of pile brand. One image opens the pile-capture screen, the other opens the
 * charging-message editor marked as another brand's pile, and the top-left button goes back.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.view.View;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.TeldAppUtils;

public class ChoicePileTypeActivity extends ActionBarActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_choice_type);

	TeldAppUtils.setupTopBar(this, "选择个人桩品牌");

	findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
	findViewById(R.id.teld_pile_image).setOnClickListener(this);
	findViewById(R.id.not_teld_pile_image).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.topbar_leftbtn:
	    onBackPressed();
	    break;
	case R.id.teld_pile_image:
	    startNextActivity(null, CaptureIndividualPileActivity.class, true);
	    break;
	case R.id.not_teld_pile_image:
	    // For this choice the editor receives ifOtherPile=true in its extras.
	    Bundle bundle = new Bundle();
	    bundle.putBoolean("ifOtherPile", true);
	    startNextActivity(bundle, MyChargingMessageModifyActivity.class, true);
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
}
