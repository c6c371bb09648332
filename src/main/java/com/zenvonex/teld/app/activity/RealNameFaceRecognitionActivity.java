/*
 * Entry screen for the face-recognition step of real-name verification. It sets the top bar title,
 * labels the confirm button and starts FaceLiveDetectActivity when that button is tapped.
 * skinConfig recolours the title line and swaps the title image for skin types 1 and 2.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.ButtonView.ButtonClickListener;

/**
 * 实名认证,人脸识别
 *
 */
public class RealNameFaceRecognitionActivity extends ActionBarActivity{

	/**
	 * Button that opens the live face detection screen.
	 */
	private ButtonView confirmButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_name_face);
		setupViews();
		skinConfig();
	}
	@Override
	public void configActionBar() {
		
	}
	
	private void setupViews(){
		TeldAppUtils.setupTopBar(this, "实名认证");
		confirmButton=(ButtonView) findViewById(R.id.realNameButton);
		confirmButton.setText("立即验证");
		confirmButton.setOnButtonClickListener(new ButtonClickListener() {
			
			@Override
			public void onClick2() {
				//人脸识别
				startNextActivity(null, FaceLiveDetectActivity.class, true);
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void skinConfig() {
		// Any skin type other than 1 or 2 leaves the layout's own colours and images unchanged.
		switch (AppState.skinType) {
		case 1:
			findViewById(R.id.titleLine).setBackgroundColor(getResources().getColor(R.color.skin1));
			findViewById(R.id.realNameTitle).setBackgroundResource(R.drawable.real_name_title1);
			break;
		case 2:
			findViewById(R.id.titleLine).setBackgroundColor(getResources().getColor(R.color.skin2));
			findViewById(R.id.realNameTitle).setBackgroundResource(R.drawable.real_name_title1_skin2);
			break;
		}
	}
	
}
