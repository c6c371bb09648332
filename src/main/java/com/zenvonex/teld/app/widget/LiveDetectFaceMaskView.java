/*
 * Draws the face-alignment overlay for live detection. It has a mask image, a gray scanning layer
 * and a blue solid layer, all stretched to the screen width, plus a tip text. While scanning, the
 * gray layer fades endlessly; stopScan swaps it for the blue layer and startScan swaps back,
 * guarded by the scanning flag. showTip animates the tip text in from the right. For later prompts
 * it first slides the old text off to the left, then slides the new text in.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;

public class LiveDetectFaceMaskView extends RelativeLayout {
	private ImageView faceMaskImage;
	private ImageView blueFaceShape;
	private ImageView grayFaceShape;
	private AlphaAnimation scanAnimation;
	private TextView tipText;
	private int screenWidth;
	/**
	 * Set only by startScan and stopScan; initView starts the gray animation without setting it,
	 * so the first startScan call starts the animation again.
	 */
	private boolean scanning = false;
 
	public LiveDetectFaceMaskView(Context context) {
		super(context);
		initView(context);
	}
	
	public LiveDetectFaceMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LiveDetectFaceMaskView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		View.inflate(context, R.layout.layout_recognization_facemask, this);
		//屏幕分辨率
		WindowManager manager=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = manager.getDefaultDisplay().getWidth();
		//原图的宽高为750宽 787高，按屏幕宽度等比换算高度
		float originImageHeightInStander = 787f * screenWidth / 750f;
		//初始化人脸遮罩层
		this.faceMaskImage = (ImageView)this.findViewById(R.id.face_mask);
		//获取蓝色实心层ImageView
 		this.blueFaceShape = (ImageView)this.findViewById(R.id.face_shap_blue);
 		//获取屏摄扫描线层ImageView
		this.grayFaceShape = (ImageView)this.findViewById(R.id.face_shap_gray);
	
		ViewGroup.LayoutParams faceMaskImageParam = faceMaskImage.getLayoutParams();
		//因为原图的标准分辨率为750宽，所以等比拉伸到以屏幕分辨率的宽度为标准
		faceMaskImageParam.width = screenWidth;
		faceMaskImageParam.height = (int)(originImageHeightInStander);
		faceMaskImage.setLayoutParams(faceMaskImageParam);
	
		//蓝色实心层默认不可见
 		ViewGroup.LayoutParams blueLayout = blueFaceShape.getLayoutParams();
		blueLayout.width = screenWidth;
		blueLayout.height = (int)(originImageHeightInStander);
		blueFaceShape.setLayoutParams(blueLayout);
		blueFaceShape.setVisibility(View.INVISIBLE);
		
		ViewGroup.LayoutParams grayLayout = grayFaceShape.getLayoutParams();
		grayLayout.width = screenWidth;
		grayLayout.height = (int)(originImageHeightInStander);
		grayFaceShape.setLayoutParams(grayLayout);
		//开始设置屏摄扫描线动画
		scanAnimation = new AlphaAnimation(1, 0);  
		scanAnimation.setDuration(300);  
		scanAnimation.setRepeatCount(Animation.INFINITE);  
		grayFaceShape.startAnimation(scanAnimation);
		 
		//动作提示信息
		tipText = (TextView)this.findViewById(R.id.face_tip_text);
		tipText.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Leaves the blue layer showing in place of the gray one and clears the flag so a later
	 * startScan restarts the animation.
	 */
	public void stopScan() {
		//停止屏摄扫描线动画
		grayFaceShape.clearAnimation();
		grayFaceShape.invalidate();
		grayFaceShape.setVisibility(View.INVISIBLE);
		blueFaceShape.setVisibility(View.VISIBLE);
		scanning = false;
	}
	
	public void startScan() {
		if (!scanning) {
			scanning = true;
			//开始屏摄扫描线动画
			grayFaceShape.startAnimation(scanAnimation);
			grayFaceShape.setVisibility(View.VISIBLE);
			blueFaceShape.setVisibility(View.INVISIBLE);
		}
	}

	public void slideTipIn() {
		// Starts the text screenWidth/2 + 100 px right of its place and slides it home in 200 ms,
		// a 640 px slide on a 1080 px screen. The text becomes visible only when the animation
		// begins, since initView hid it.
		final TranslateAnimation tipAnimation = new TranslateAnimation(screenWidth/2 + 100, 0, 0, 0);
		tipAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				tipText.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				
			}
		});
		tipAnimation.setDuration(200);
		tipText.startAnimation(tipAnimation);
	}
	
	/**
	 * Null or empty text and types other than 1, 2 or 3 do nothing. Type 1 sets the text and
	 * slides it in. Types 2 and 3 first slide the current text left by the same distance; when
	 * that ends, they set the new text and slide it in, so the text changes only while off screen.
	 */
	public void showTip(final String text, int type) {
		if (!TextUtils.isEmpty(text)) {
			switch(type) {
				case 1:
					tipText.setText(text);
					slideTipIn();
					break;
				case 2:
				case 3:
					final TranslateAnimation tipAnimation = new TranslateAnimation(0, -screenWidth/2 - 100, 0, 0);
					tipAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
								
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
								
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							tipText.setVisibility(View.VISIBLE);
							tipText.clearAnimation();
							tipText.invalidate();
							tipText.setText(text);
							slideTipIn();
						}
					});
					tipAnimation.setDuration(200);
					tipText.startAnimation(tipAnimation);
					break;
			}
		}
	}
}
