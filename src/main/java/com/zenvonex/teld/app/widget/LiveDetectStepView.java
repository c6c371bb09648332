/*
 * Runs the on-screen part of a three-step live face check: a progress strip with normal, active
 * and finished images for each step, the face mask overlay, a tip panel, a finish prompt and voice
 * clips played through MediaPlayer. showStep moves the strip to a given step and sends the action
 * tip to the mask view. It also chains sounds so a transition or praise clip is followed by the
 * action clip, whose completion restarts the detector set through setDetector. The other public
 * methods forward to the tip panel and mask view. The voice button and volume keys keep the
 * speaker icon in step with the music stream volume.
 */
package com.zenvonex.teld.app.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.FaceMovementDetectorUtils;

public class LiveDetectStepView extends RelativeLayout {
	private ImageView step1Normal;
	private ImageView step1Active;
	private ImageView step1Finish;
	
	private ImageView step2Normal;
	private ImageView step2Active;
	private ImageView step2Finish;
	
	private ImageView step3Normal;
	private ImageView step3Active;
	private ImageView step3Finish;
	
	private ImageView promptFinishImage;
	
	private ScaleAnimation pulseAnimation;
	
	private Button backButton;
	private Button voiceButton;
	private LiveDetectFaceMaskView maskView;
	private LiveDetectTipView tipView;
	private Context context;
	private RelativeLayout rootView;
	private boolean voiceOn = true;
	/**
	 * The praise and transition players are created once in initSounds and reused; actionPlayer is
	 * replaced on each showStep call with the clip for that step's action.
	 */
	MediaPlayer wellPlayer = null;
	MediaPlayer veryWellPlayer = null;
	MediaPlayer actionPlayer = null;
	MediaPlayer wingPlayer = null;
	
	AudioManager audioManager = null;
	private int currentVolume;
	private int maxVolume;
	
	/**
	 * May stay null, in which case an action clip's completion skips restarting detection.
	 */
	private FaceMovementDetectorUtils faceDetector;
	
	public void setDetector(FaceMovementDetectorUtils detector) {
		this.faceDetector = detector;
	}
	
	@SuppressWarnings("deprecation")
	private void initSounds() {
		
		audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//获取最大音量
		maxVolume -- ;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,maxVolume, 0);
		
		wellPlayer = MediaPlayer.create(context, R.raw.recgo_well);
		veryWellPlayer = MediaPlayer.create(context, R.raw.recgo_very_well);
		wingPlayer = MediaPlayer.create(context, R.raw.recgo_wing);
	}
	
	public LiveDetectStepView(Context context) {
		super(context);
		initView(context);
	}
	
	public LiveDetectStepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LiveDetectStepView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	@SuppressWarnings("deprecation")
	private void initView(Context context) {
		// Stored before anything else because initSounds and the click listeners read this field.
		this.context = context;
		View.inflate(context, R.layout.layout_recognization_step_view, this);
		WindowManager manager=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = manager.getDefaultDisplay().getWidth();
		int screenHeight = manager.getDefaultDisplay().getHeight();
		this.step1Normal = (ImageView)this.findViewById(R.id.step1_normal);
		this.step1Active = (ImageView)this.findViewById(R.id.step1_active);
		this.step1Finish = (ImageView)this.findViewById(R.id.step1_finish);
		
		this.step2Normal = (ImageView)this.findViewById(R.id.step2_normal);
		this.step2Active = (ImageView)this.findViewById(R.id.step2_active);
		this.step2Finish = (ImageView)this.findViewById(R.id.step2_finish);
		
		this.step3Normal = (ImageView)this.findViewById(R.id.step3_normal);
		this.step3Active = (ImageView)this.findViewById(R.id.step3_active);
		this.step3Finish = (ImageView)this.findViewById(R.id.step3_finish);
		
		//back按钮逻辑
		this.backButton = (Button)this.findViewById(R.id.face_detect_back);
		// The context must be an Activity, or the cast throws when the button is tapped.
		this.backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)LiveDetectStepView.this.context).finish();
			}
		});
		
		//声音开关，默认开启
		this.voiceButton = (Button)this.findViewById(R.id.face_detect_voice);
		// Muting sets the music stream volume to 0 instead of pausing players, so clips keep
		// playing silently; unmuting restores maxVolume from initSounds.
		this.voiceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (voiceOn) {
					Button voiceButton = (Button)v;
					voiceButton.setBackgroundResource(R.drawable.face_voice_tip_close);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,0, 0);
					voiceOn = false;
				}
				else {
					voiceOn = true;
					Button voiceButton = (Button)v;
					voiceButton.setBackgroundResource(R.drawable.face_voice_tip_open);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,maxVolume, 0);
				}
			}
		});
		
		//根据屏幕分辩率决定整体布局
		rootView = (RelativeLayout)this.findViewById(R.id.step_root_view);
		
		promptFinishImage = (ImageView)this.findViewById(R.id.face_prompt_finish);
		promptFinishImage.setVisibility(View.GONE);
 		
		tipView = (LiveDetectTipView)this.findViewById(R.id.tip_view);
		tipView.setVisibility(View.INVISIBLE);
		
		maskView = (LiveDetectFaceMaskView)this.findViewById(R.id.face_mask_view);
		
		
		// Grows a finished-step image from 1x to 1.3x around its center in 200 ms, drawn above
		// other content. One instance is shared by all three finished images.
		this.pulseAnimation = new ScaleAnimation(1, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
		this.pulseAnimation.setZAdjustment(Animation.ZORDER_TOP);  
		this.pulseAnimation.setDuration(200);
		this.pulseAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				
			}
		});
		
		
		// Forces the step root view to the full display size read above, whatever size the layout
		// declares.
		ViewGroup.LayoutParams stepLayoutParam = rootView.getLayoutParams();
		stepLayoutParam.width = screenWidth;
		stepLayoutParam.height = screenHeight;
		this.rootView.setLayoutParams(stepLayoutParam);
		this.initSounds();
	}
	
	/**
	 * Returns all three steps to their not-started image without touching sounds, tips or the mask
	 * view.
	 */
	public void resetSteps() {
		step1Normal.setVisibility(View.VISIBLE);
		step1Active.setVisibility(View.INVISIBLE);
		step1Finish.setVisibility(View.INVISIBLE);
 		
		step2Normal.setVisibility(View.VISIBLE);
		step2Active.setVisibility(View.INVISIBLE);
		step2Finish.setVisibility(View.INVISIBLE);
		
		
		step3Normal.setVisibility(View.VISIBLE);
		step3Active.setVisibility(View.INVISIBLE);
		step3Finish.setVisibility(View.INVISIBLE);
	}
	
	public void showStep(int currentStep, FaceMovementDetectorUtils.DetectType stepType) {
		// Values outside 0 to 3 are ignored entirely, with no tip, image or sound change.
		if (currentStep <= 3 && currentStep >= 0) {
			String tip = "";
			// STARING only sets a tip. The other four types also create a fresh action clip whose
			// completion releases it and tells the detector, if set, to resume.
			switch(stepType) {
    			case STARING:
    				tip = "请凝视屏幕";
    				break;
    			case MOUTHOPEN:
    				actionPlayer = MediaPlayer.create(context, R.raw.recgo_mouth_open);
    				actionPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
 							actionPlayer.release();
 							if (faceDetector != null) {
 								faceDetector.startDetecting();
 							}
							
						}
					});
    				tip = "张下嘴";
    				break;
    			case BLINK:
    				actionPlayer = MediaPlayer.create(context, R.raw.recgo_mouth_open);
    				actionPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
 							actionPlayer.release();
 							if (faceDetector != null) {
 								faceDetector.startDetecting();
 							}
							
						}
					});
    				tip = "眨下眼";
    				break;
    			case NOD:
    				actionPlayer = MediaPlayer.create(context, R.raw.recgo_nod);
    				actionPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
 							actionPlayer.release();
 							if (faceDetector != null) {
 								faceDetector.startDetecting();
 							}
							
						}
					});
    				tip = "点下头";
    				break;
    			case SHAKE:
    				actionPlayer = MediaPlayer.create(context, R.raw.recgo_shake);
    				actionPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
 							actionPlayer.release();
 							if (faceDetector != null) {
 								faceDetector.startDetecting();
 							}
						}
					});
    				
    				tip = "左右摇头";
    				break;
    			default:
    				break;
    		}
			// Step 0 marks step one active and slides the tip in directly as mask type 1; no sound
			// is started here.
			if (currentStep == 0) {
				//状态：第一步进行中，后两步未开始
	    		step1Normal.setVisibility(View.INVISIBLE);
	    		step1Active.setVisibility(View.VISIBLE);
	    		this.step1Finish.setVisibility(View.INVISIBLE);
	    		
	     		step2Normal.setVisibility(View.VISIBLE);
	    		step2Active.setVisibility(View.INVISIBLE);
	    		step2Finish.setVisibility(View.INVISIBLE);
	    		
	    		step3Normal.setVisibility(View.VISIBLE);
	    		step3Active.setVisibility(View.INVISIBLE);
	    		step3Finish.setVisibility(View.INVISIBLE);
	    		
	    		maskView.showTip(tip, 1);
			}
			else if (currentStep == 1) {
				//状态：第一步完成，第二步进行中，第三步未开始
				step1Normal.setVisibility(View.INVISIBLE);
				step1Active.setVisibility(View.INVISIBLE);
				this.step1Finish.setVisibility(View.VISIBLE);
	    		
				this.step1Finish.startAnimation(this.pulseAnimation);
	    		step2Normal.setVisibility(View.INVISIBLE);
	    		step2Active.setVisibility(View.VISIBLE);
	    		step2Finish.setVisibility(View.INVISIBLE);
	    		
	    		step3Normal.setVisibility(View.VISIBLE);
	    		step3Active.setVisibility(View.INVISIBLE);
	    		step3Finish.setVisibility(View.INVISIBLE);
	    		maskView.showTip(tip, 2);
	    		
	    		// The transition clip plays first, and its completion starts the current action
	    		// clip, which in turn resumes detection when it ends. Each call replaces this
	    		// listener.
	    		wingPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						actionPlayer.start();
					}
				});
	    		wingPlayer.start();
			}
			else if (currentStep == 2) {
				//状态：前两步完成，第三步进行中
				step1Normal.setVisibility(View.INVISIBLE);
				step1Active.setVisibility(View.INVISIBLE);
				this.step1Finish.setVisibility(View.VISIBLE);
				
	    		step2Normal.setVisibility(View.INVISIBLE);
	    		step2Active.setVisibility(View.INVISIBLE);
	    		step2Finish.setVisibility(View.VISIBLE);
	    		
				this.step2Finish.startAnimation(this.pulseAnimation);
				
	    		step3Normal.setVisibility(View.INVISIBLE);
	    		step3Active.setVisibility(View.VISIBLE);
	    		step3Finish.setVisibility(View.INVISIBLE);
	    		maskView.showTip(tip, 3);
	    		
	    		
	    		
	    		// Same chaining as step 1, but with the praise clip ahead of the action clip.
	    		wellPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						actionPlayer.start();
					}
				});
	    		wellPlayer.start();
			}
			else if (currentStep == 3) {
				//状态：三步全部完成
				step1Normal.setVisibility(View.INVISIBLE);
				step1Active.setVisibility(View.INVISIBLE);
				this.step1Finish.setVisibility(View.VISIBLE);
				
	    		step2Normal.setVisibility(View.INVISIBLE);
	    		step2Active.setVisibility(View.INVISIBLE);
	    		step2Finish.setVisibility(View.VISIBLE);
	    		
	    		step3Normal.setVisibility(View.INVISIBLE);
	    		step3Active.setVisibility(View.INVISIBLE);
	    		step3Finish.setVisibility(View.VISIBLE);
	    		// Only the last finished image pulses. No tip is sent and no action clip follows,
	    		// so this branch does not restart detection.
	    		step3Finish.startAnimation(this.pulseAnimation);
	    		
	    		veryWellPlayer.start();
			}
		}
	}
	
	/**
	 * Forwards to the tip panel, where a non-zero type is used as a drawable resource id for the
	 * tip icon and 0 keeps the current icon.
	 */
	public void showTip(String tip, int type) { 
		tipView.setTip(tip, type);
	}
	
	public void showTipView() {
		tipView.setVisibility(View.VISIBLE);
	}
	
	public void hideTipView() {
		tipView.setVisibility(View.INVISIBLE);
	}
	
	public void stopMaskScan() {
		maskView.stopScan();
	}
	
	public void startMaskScan() {
		maskView.startScan(); 
	}
	
	public void showPromptFinish() { 
		promptFinishImage.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode)  
	    {  
	        case KeyEvent.KEYCODE_VOLUME_UP:    
	        	//音量＋：向上调整  
	            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        	if (currentVolume > 0) {
	        		this.voiceButton.setBackgroundResource(R.drawable.face_voice_tip_open);
	        	}
	            break;    
	        case KeyEvent.KEYCODE_VOLUME_DOWN:    
	            //音量-：向下调整 
	        	currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        	if (currentVolume == 0) {
	        		this.voiceButton.setBackgroundResource(R.drawable.face_voice_tip_close);
	        	}
	            break;  
	       default:  
	          ret = super.onKeyDown(keyCode, event);  
	          break;
	    }
		
		return ret;
	}
}
