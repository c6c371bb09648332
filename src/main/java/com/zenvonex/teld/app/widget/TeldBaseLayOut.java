/*
 * Frame layout that lays shared status views over its own content and adds or removes them as the
 * screen's state changes: a spinning loading view, an animated build-loading view, a tip view, and
 * a failure view with a retry button. The four status views are static, so every instance shows
 * the same view objects. Each show and hide method does nothing while its view is null. Show
 * methods first call switchState to remove the competing views, then apply the current margins and
 * add the view. The loading and failure flags stop a second show call from adding the view again.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.teldwebview.FailWebLoadPadding;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.listview.TeldLoadingView;

public class TeldBaseLayOut extends FrameLayout{
	/**
	 * Set when a loading view is added, either the spinner or the build view, and cleared only by
	 * hideLoading, so showLoading does nothing until then.
	 */
	private boolean loadingShown = false;
	private boolean tipShown = false;
	private boolean failureShown = false;
	/**
	 * When true, showLoading shows the animated build view instead of the spinner.
	 * showBuildLoading and showBuildLoadingText set it, and it stays set until
	 * setAnimProgressFlag(false).
	 */
	private boolean animProgress = false;
	Context context;

	/**
	 * Static, so these views are shared by every instance. A view can have only one parent, so
	 * adding one here while another instance holds it makes addView throw, which the show methods
	 * catch.
	 */
	public static View buildLayout;
	public static View loadingLayout;
	public static View tipLayout;
	public static View failureLayout;
	/**
	 * Per-instance failure view created lazily by getMoreFailureLayout; only hideAll removes it.
	 */
	private View moreFailureLayout;
	
	/**
	 * Full-size params carrying the current margins, applied to the loading and failure views when
	 * they are shown. init always sets them, so the null checks below pass after construction.
	 */
	LayoutParams layoutParams;
	/**
	 * Built again on each showFailurePadded call, so the padded margins never overwrite the shared
	 * margins in layoutParams.
	 */
	LayoutParams paddedLayoutParams;
	
	public void setAnimProgressFlag(boolean animFlag){
		animProgress = animFlag;
	}
	
	public TeldBaseLayOut(Context context) {
		super(context);
		init(context);
	}

	public TeldBaseLayOut(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TeldBaseLayOut(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Gives every instance the same fixed view id and starts with zero margins.
	 */
	private void init(Context context){
		this.context=context;
		this.setId(R.id.teldbaselayout);
		setMargins(0, 0, 0, 0);
	}

	/**
	 * The argument order is top, bottom, left, right. Each call makes a new params object, so
	 * views already added keep their old margins until they are shown again.
	 */
	public void setMargins(int topMargin,int bottomMargin,int leftMargin,int rightMargin){
		layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.topMargin = topMargin;  
		layoutParams.bottomMargin = bottomMargin;  
		layoutParams.leftMargin = leftMargin;   
		layoutParams.rightMargin = rightMargin;   
	}
	
	/**
	 * Adds the spinner unless a loading view is already up. With animProgress set, it instead
	 * marks loading as shown and hands over to showBuildLoading. The spinner's style and skin are
	 * set again on each show because the view is shared.
	 */
	public synchronized void showLoading(){
		if(!loadingShown){
			if(animProgress){
				loadingShown = true;
				showBuildLoading();				
				return;
			}
			if(loadingLayout!=null&&layoutParams!=null){
				// Mode 0 removes the tip and failure views before the spinner goes in.
				switchState(0);
				loadingLayout.setLayoutParams(layoutParams);
				loadingShown = true;
				// addView throws if the spinner still has a parent elsewhere; the exception is
				// printed and the flag stays set.
				try {
					addView(loadingLayout);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				animProgress=false;
				TeldLoadingView teldloadingView = (TeldLoadingView)loadingLayout.findViewById(R.id.layout_loading_animdog);
				teldloadingView.setStyleType(TeldLoadingView.STYLE_SPINNING);
				teldloadingView.setSkinFlag(AppState.skinType);
			}			
		}
	}
	
	/**
	 * Removes both the build view and the spinner, whichever is attached; removing a view that is
	 * not a child does nothing. Both removals depend on loadingLayout being set, the build view's
	 * removal included.
	 */
	public synchronized void hideLoading(){
		loadingShown = false;
		if(loadingLayout!=null&&layoutParams!=null){
			try {
				removeView(buildLayout);
			} catch (Exception e) {
			}
			try {
				removeView(loadingLayout);
			} catch (Exception e) {
			}
		}
	}
	
	public synchronized void hideTip(){
		
		if(tipLayout!=null&&layoutParams!=null){
			tipShown = false;
			removeView(tipLayout);
		}
	}
	
	/**
	 * Shows the failure view with a retry button that reloads the given asset, and shows
	 * failureStr when it is non-empty. An empty message leaves the text from the previous show.
	 * Skin 1 or 2 picks the matching image; any other skin leaves the image as it was.
	 */
	public synchronized void showFailure(final WebListAsset asset, String failureStr){
		if(!failureShown){
			if(failureLayout != null && layoutParams != null){
				switchState(2);
				ImageView dogImg = (ImageView) failureLayout.findViewById(R.id.layout_loading_animdog);
				Button reloadbtn = (Button) failureLayout.findViewById(R.id.layout_failurebtn);
				TeldAppUtils.setRetryButton(getContext(), reloadbtn);
				reloadbtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v)
					{
						// Retry does nothing while offline or when hosted outside an
						// ActionBarActivity.
						if (TeldUtils.isNetworkConnected(context) && getContext() instanceof ActionBarActivity)
						{
							((ActionBarActivity) getContext()).failureReload(asset);
						}
					}
				});
				if (!TextUtils.isEmpty(failureStr))
				{
					TextView failureTipText = (TextView) failureLayout.findViewById(R.id.layout_loading_text);
					failureTipText.setText(failureStr);
				}
				switch (AppState.skinType) {
				case 1:
					dogImg.setBackgroundResource(R.drawable.skin1_noinformation);
					break;
				case 2:
					dogImg.setBackgroundResource(R.drawable.skin2_noinformation);
				default:
					break;
				}
				failureShown = true;
				failureLayout.setLayoutParams(layoutParams);
				try {
					addView(failureLayout);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
		}
	}
	
	/**
	 * Same as showFailure but sets no click listener, so the shared retry button keeps whatever
	 * listener an earlier showFailure gave it, or none.
	 */
	public synchronized void showFailureText(String failureStr){
		if(!failureShown){
			if(failureLayout != null && layoutParams != null){
				switchState(2);
				ImageView dogImg = (ImageView) failureLayout.findViewById(R.id.layout_loading_animdog);
				Button reloadbtn = (Button) failureLayout.findViewById(R.id.layout_failurebtn);
				TeldAppUtils.setRetryButton(getContext(), reloadbtn);
				if (!TextUtils.isEmpty(failureStr))
				{
					TextView failureTipText = (TextView) failureLayout.findViewById(R.id.layout_loading_text);
					failureTipText.setText(failureStr);
				}
				switch (AppState.skinType) {
				case 1:
					dogImg.setBackgroundResource(R.drawable.skin1_noinformation);
					break;
				case 2:
					dogImg.setBackgroundResource(R.drawable.skin2_noinformation);
				default:
					break;
				}
				failureShown = true;
				failureLayout.setLayoutParams(layoutParams);
				try {
					addView(failureLayout);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
		}
	}
	
	/**
	 * Like showFailureText, but it uses margins taken from padding in place of the shared margins
	 * and does not check layoutParams.
	 */
	public synchronized void showFailurePadded(String failureStr,  final FailWebLoadPadding padding)
	{
		if (failureShown == false && failureLayout != null)
		{
			paddedLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			paddedLayoutParams.topMargin = padding.getTopMargin();
			paddedLayoutParams.bottomMargin = padding.getBottomMargin();
			paddedLayoutParams.leftMargin = padding.getLeftMargin();
			paddedLayoutParams.rightMargin = padding.getRightMargin();
			switchState(2);
			ImageView dogImg = (ImageView) failureLayout.findViewById(R.id.layout_loading_animdog);
			Button reloadbtn = (Button) failureLayout.findViewById(R.id.layout_failurebtn);
			TeldAppUtils.setRetryButton(getContext(), reloadbtn);
			if (!TextUtils.isEmpty(failureStr))
			{
				TextView failureTipText = (TextView) failureLayout.findViewById(R.id.layout_loading_text);
				failureTipText.setText(failureStr);
			}
			switch (AppState.skinType) {
			case 1:
				dogImg.setBackgroundResource(R.drawable.skin1_noinformation);
				break;
			case 2:
				dogImg.setBackgroundResource(R.drawable.skin2_noinformation);
			default:
				break;
			}
			failureShown = true;
			failureLayout.setLayoutParams(paddedLayoutParams);
			try
			{
				addView(failureLayout);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Clears the flag and removes the failure view, whether it was added with the shared params or
	 * the padded ones.
	 */
	public synchronized void hideFailure(){
		if(failureLayout!=null&&layoutParams!=null){
			failureShown = false;
			try {
				removeView(failureLayout);
			} catch (Exception e) {
			}
			
		}
	}
	
	/**
	 * Takes the state about to be shown (0 loading, 1 tip, 2 failure) and hides the other two; any
	 * other value changes nothing.
	 */
	private synchronized void switchState(int viewState){
		switch (viewState) {
		case 0:
			hideTip();
			hideFailure();
			break;
		case 1:
			hideLoading();
			hideFailure();
			break;
		case 2:
			hideLoading();
			hideTip();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Also removes the per-instance view from getMoreFailureLayout, which no other hide method
	 * touches.
	 */
	public synchronized void hideAll(){
		hideTip();
		hideFailure();
		hideLoading();
		if(moreFailureLayout!=null)
	        this.removeView(moreFailureLayout);	
	}
	
	/**
	 * Shows the animated build view with the default tip text. Unlike showLoading it checks no
	 * flag, so a repeat call hits the caught addView exception. new Handler() binds to the calling
	 * thread's looper, so this must run on a looper thread such as the main one.
	 */
	public synchronized void showBuildLoading(){
		if(buildLayout !=null && layoutParams != null){
			ImageView imageBuild=(ImageView) buildLayout.findViewById(R.id.build_image);
			imageBuild.setBackgroundResource(R.drawable.buildloading);
			TextView buildTipText=(TextView) buildLayout.findViewById(R.id.build_text_tips);
			buildTipText.setText("正在加载");
			// The buildloading background is read back as an AnimationDrawable, and its start is
			// posted 200 ms later, after the view has been added below.
			final AnimationDrawable drawable = (AnimationDrawable) imageBuild.getBackground();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {				
				@Override
				public void run() {
					drawable.start();
				}
			}, 200);
			// From now on showLoading also chooses this build view.
			animProgress=true;
			try {
				this.addView(buildLayout);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Null or empty text falls back to showBuildLoading and its default text; otherwise the same
	 * steps run with the given text.
	 */
	public synchronized void showBuildLoadingText(String text){
		if(buildLayout !=null && layoutParams != null){
			if("".equals(text)||text==null){
				showBuildLoading();
			}else{
				ImageView imageBuild=(ImageView) buildLayout.findViewById(R.id.build_image);
				imageBuild.setBackgroundResource(R.drawable.buildloading);
				TextView buildTipText=(TextView) buildLayout.findViewById(R.id.build_text_tips);
				buildTipText.setText(text);
				final AnimationDrawable drawable = (AnimationDrawable) imageBuild.getBackground();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {				
					@Override
					public void run() {
						drawable.start();
					}
				}, 200);
				animProgress=true;
				try {
					this.addView(buildLayout);
				} catch (Exception e) {
				}
			}
			
		}
	}
	
	/**
	 * Restores the build view's default text and then hides loading. Any Throwable along the way
	 * is swallowed, and if it comes before hideLoading, loading stays shown.
	 */
	public synchronized void resetLoading(){
		try
		{
			if(loadingLayout!=null&&layoutParams!=null){
				TextView textView=(TextView)buildLayout.findViewById(R.id.build_text_tips);
				textView.setText("正在加载");
				hideLoading();
			}
		}
		catch(Throwable t){
			
		}
	}
	
	/**
	 * Inflates the view once per instance, always with the skin 1 image whatever AppState.skinType
	 * is, and returns it unattached. The caller adds it and hideAll removes it.
	 */
	public View getMoreFailureLayout(){
    	if(moreFailureLayout==null){
			moreFailureLayout=LayoutInflater.from(getContext()).inflate(R.layout.layout_failureloading_view,null);
			View dogImg = moreFailureLayout.findViewById(R.id.layout_loading_animdog);
			dogImg.setBackgroundResource(R.drawable.skin1_noinformation);
		}
    	return moreFailureLayout;
    }

}
