/*
 * Lets the user choose among three charging-mode codes: 0 for the immediate row, 1 for the timing
 * row and 2 for the economics row. The current code and whether the economics row is shown both
 * come from the launching intent, and a check image marks the current row. A tap on a different
 * row returns the new code with RESULT_OK. Every tap closes the screen through onBackPressed.
 */
package com.zenvonex.teld.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.TeldAppUtils;

/**
 * 充电方式选择
 */
public class ChargingWayChoiceActivity extends ActionBarActivity implements OnClickListener{
	
	private LinearLayout immediatelyLayout;
	private LinearLayout timingLayout;
	private ImageView immediatelyImage;
	private ImageView timingImage;
	private LinearLayout economicsLayout;
	private LinearLayout economicsTextLayout;
	private ImageView economicsImage;
	/**
	 * Mode code read from the "chargingWay" extra; any value other than 0 or 1 is displayed as the
	 * economics row.
	 */
	private int chargingWay = 0;
	/**
	 * Controls whether the economics row and its description text are visible.
	 */
	private boolean economics = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_charging_way_choice);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initViews() {
    	TeldAppUtils.setupTopBar(ChargingWayChoiceActivity.this, "充电方式");
		immediatelyLayout = (LinearLayout)findViewById(R.id.chargingWayImmediately);
		timingLayout = (LinearLayout)findViewById(R.id.chargingWayTiming);
		
		// Both extras are read from getExtras() directly, so the caller must supply a bundle; a
		// missing key yields 0 or false.
		chargingWay = this.getIntent().getExtras().getInt("chargingWay");
		economics = this.getIntent().getExtras().getBoolean("isEconomics");//是否显示节能环保功能
		
		immediatelyImage = (ImageView)findViewById(R.id.immediatelyImage);
		timingImage = (ImageView)findViewById(R.id.TimingImage);
		
		economicsLayout = (LinearLayout)findViewById(R.id.chargingEconomicsLayout);
		economicsTextLayout = (LinearLayout)findViewById(R.id.EconomicsText);
		economicsImage = (ImageView)findViewById(R.id.EconomicsImage);
		if (economics) {
			economicsLayout.setVisibility(View.VISIBLE);
			economicsTextLayout.setVisibility(View.VISIBLE);
		} else {
			economicsLayout.setVisibility(View.GONE);
			economicsTextLayout.setVisibility(View.GONE);
		}
		
		// The final else covers 2 and any other value.
		if (chargingWay == 0) {
			immediatelyImage.setVisibility(View.VISIBLE);
			timingImage.setVisibility(View.INVISIBLE);
			economicsImage.setVisibility(View.INVISIBLE);
		} else if (chargingWay == 1) {
			immediatelyImage.setVisibility(View.INVISIBLE);
			timingImage.setVisibility(View.VISIBLE);
			economicsImage.setVisibility(View.INVISIBLE);
		} else {
			immediatelyImage.setVisibility(View.INVISIBLE);
			timingImage.setVisibility(View.INVISIBLE);
			economicsImage.setVisibility(View.VISIBLE);
		}
		
		immediatelyLayout.setOnClickListener(this);
		timingLayout.setOnClickListener(this);
		findViewById(R.id.chargingEconomics).setOnClickListener(this);
	}
	
	@Override
	public void configActionBar() {
	}
	
	@Override
	public void skinConfig() {
		
	}

	/**
	 * A new Intent and Bundle are built on every tap. setResult runs only when the tapped row
	 * differs from the current code. Tapping the row that is already selected closes the screen
	 * without a result, so the caller gets Android's default RESULT_CANCELED.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
    	Bundle bundle = new Bundle();
    	
		switch (view.getId()) {
		case R.id.chargingWayImmediately:
			if (chargingWay == 1 || chargingWay == 2) {
				immediatelyImage.setVisibility(View.VISIBLE);
				timingImage.setVisibility(View.INVISIBLE);
				economicsImage.setVisibility(View.INVISIBLE);
				chargingWay = 0;
	        	bundle.putInt("chargingWay", chargingWay);
	        	intent.putExtras(bundle);
		        	// setResult must run before onBackPressed finishes the activity, or the chosen
		        	// code is not delivered.
		        	setResult(Activity.RESULT_OK, intent);
			}
			onBackPressed();
			break;
		case R.id.chargingWayTiming:
			// The condition lists the two other codes, so the result is set only when the mode
			// actually changes, for example from 0 to 1.
			if (chargingWay == 0 || chargingWay == 2) {
				immediatelyImage.setVisibility(View.INVISIBLE);
				timingImage.setVisibility(View.VISIBLE);
				economicsImage.setVisibility(View.INVISIBLE);
				chargingWay = 1;
	        	bundle.putInt("chargingWay", chargingWay);
	        	intent.putExtras(bundle);
		        	setResult(Activity.RESULT_OK, intent);
			}
			onBackPressed();
			break;
		case R.id.chargingEconomics:
			// Same pattern: a result carrying 2 is set only when the current code is 0 or 1.
			if (chargingWay == 0 || chargingWay == 1) {
				immediatelyImage.setVisibility(View.INVISIBLE);
				timingImage.setVisibility(View.INVISIBLE);
				economicsImage.setVisibility(View.VISIBLE);
				chargingWay = 2;
	        	bundle.putInt("chargingWay", chargingWay);
	        	intent.putExtras(bundle);
		        	setResult(Activity.RESULT_OK, intent);
			}
			onBackPressed();
			break;
		}
	}
}
