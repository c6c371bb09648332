/*
 * Shows a tip line beside an icon that pulses between full and 20% opacity once a second, starting
 * as soon as the view is built.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;

public class LiveDetectTipView extends RelativeLayout {
	private ImageView tipImage;
	private TextView tipText;
	private AlphaAnimation blinkAnimation;
	
	private void initView(Context context) {
		View.inflate(context, R.layout.layout_recognization_tip, this);
		this.tipImage = (ImageView)this.findViewById(R.id.tip_image);
		this.tipText = (TextView)this.findViewById(R.id.tip_text);
		
		//动画
		this.blinkAnimation = new AlphaAnimation(1, 0.2f);
		this.blinkAnimation.setDuration(1000);
		this.blinkAnimation.setRepeatCount(Animation.INFINITE);
		this.tipImage.startAnimation(blinkAnimation);
	}
	
	

	public LiveDetectTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}



	public LiveDetectTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}



	public LiveDetectTipView(Context context) {
		super(context);
		initView(context);
	}



	/**
	 * A drawableId of 0 leaves the current icon in place; any other value must be a drawable
	 * resource id. The text is set in every case, so a null or empty tip leaves the line blank.
	 */
	public void setTip(String tip, int drawableId) {
		if (drawableId != 0) {
			this.tipImage.setImageResource(drawableId);
		}
		
		this.tipText.setText(tip);
	}
}
