/*
 * A vertical container that holds an inflated three-tab header above a ViewPager, drawn scrolled
 * down by 50dp so a band sits above the tabs. Its own touch handling turns short taps in that band
 * into top-bar clicks, and taps on the tab strip into tab switches that also move the pager. Each
 * tab switch recolours the header labels and underlines with the skin colour chosen by
 * AppState.skinType. A public Scroller can animate the vertical offset, which is reported through
 * ScrollListener.
 */
package com.zenvonex.teld.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.HashMap;

/**
 * 	社区标签导航控件;
 * 
 */
public class CommunityLayout extends LinearLayout{
	Context context;
	public Scroller scroller;
	private View tabView;
	private ViewPager viewPager;
	private ScrollListener scrollListener;
	private int downX,downY;
	private long downTime;
	public int currentTab;
	private TopBarClickListener topBarClickListener;
	
	/**
	 * Height in pixels of the band above the tabs and of the tab strip; set in init.
	 */
	int offset=0;
	
	public interface ScrollListener{
		void onScroll(int l,int t);
	}
	
	public interface TopBarClickListener{
		void onTopBarClick();
	}

	@SuppressWarnings("deprecation")
	public CommunityLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		init();
	}

	@SuppressWarnings("deprecation")
	public CommunityLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	@SuppressWarnings("deprecation")
	public CommunityLayout(Context context) {
		super(context);
		this.context=context;
		init();
	}

	@SuppressWarnings("deprecation")
	private void init(){
		this.setOrientation(LinearLayout.VERTICAL);
		offset=TeldUtils.dp2px(50);
		scroller=new Scroller(context);
		tabView=LayoutInflater.from(context).inflate(R.layout.layout_homecommunity_mid, null);
		viewPager=new ViewPager(context);
		viewPager.setMinimumHeight(Defaults.state-TeldUtils.dp2px(117));
		viewPager.setBackgroundColor(context.getResources().getColor(R.color.bgcolor_content));
		viewPager.setOffscreenPageLimit(3);
		this.addView(tabView);
		this.addView(viewPager);
		// A negative scroll moves the children down by offset, exposing an empty band of that
		// height at the top; the scroller's final Y is set to match.
		this.scrollBy(0, -offset);
		scroller.setFinalY(-offset);
		// Tab 1 is the initial tab. Because currentTab defaults to 0, an initial selectFirstTab
		// would return early and leave the header unstyled.
		selectSecondTab();
		updateTint();
	}

	/**
	 * Runs during drawing. While the scroller is animating, it applies the current position,
	 * reports the Y to the listener and asks for another frame.
	 */
	@Override
	public void computeScroll() {
		if(scroller.computeScrollOffset()){
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			if(scrollListener!=null)scrollListener.onScroll(0, scroller.getCurrY());
			postInvalidate();
		}
	}
	
	/**
	 * Consumes every event so this view receives the whole gesture. A release more than 20px from
	 * the press on either axis counts as a drag and does nothing.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX=(int) event.getX();
			downY=(int) event.getY();
			downTime=System.currentTimeMillis();
			return true;
		case MotionEvent.ACTION_MOVE:
			return true;
		case MotionEvent.ACTION_UP:
			long time=System.currentTimeMillis();
			if(Math.abs(event.getY()-downY)>20||Math.abs(event.getX()-downX)>20){
				downTime=time;
				return true;
			}
			// -getScrollY() is the height of the exposed band, 50dp after init. A top-bar click
			// needs a press under 1s in that band and within the rightmost offset pixels of
			// Defaults.mode; for example, at scroll -150 the band is y 0 to 150 and the strip is
			// 150 to 300.
			if(topBarClickListener!=null && event.getY()<=(-getScrollY())&&event.getX()>Defaults.mode-offset
					&&time-downTime<1000){
				downTime=time;
				topBarClickListener.onTopBarClick();
			}else if(event.getY()>(-getScrollY())&&event.getY()<(-getScrollY()+offset)){
				// 点击在标签栏内才切换标签
				if(time-downTime<1000 && Math.abs(downY-event.getY())<10 && Math.abs(downX-event.getX())<10){
					// The tab is picked from the press X, and only if the release is within 10px,
					// which is stricter than the 20px drag test.
					selectTabAt(downX);
				}
				downTime=time;
			}
		}
		return true;
	}
	
	/**
	 * Splits Defaults.mode into thirds: an X below one third selects tab 0, below two thirds
	 * selects tab 1, and anything else selects tab 2; the pager follows.
	 */
	private void selectTabAt(int touchX){
		if(touchX<1.f*Defaults.mode/3){
				selectFirstTab();
				viewPager.setCurrentItem(0);
		}else if(touchX<2.f*Defaults.mode/3){
			selectSecondTab();
			viewPager.setCurrentItem(1);
		}else{
			selectThirdTab();
			viewPager.setCurrentItem(2);
		}
	}
	
	public ScrollListener getScrollListener() {
		return scrollListener;
	}

	public void setOnScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}
	
	/**
	 * Styles the tab and logs a tracking event but does not move the pager. Tab 1 sends an empty
	 * parameter map, and an index outside 0 to 2 changes nothing but is still logged.
	 */
	public void selectTab(int index){
		HashMap<String, String> data=new HashMap<String, String>();
		switch (index) {
		case 0:
			data.put("btnType","topic");
			selectFirstTab();
			break;
		case 1:
			selectSecondTab();
			break;
		case 2:
			data.put("btnType","hot");
			selectThirdTab();
			break;
		}
		EventTracker.trackEventWithParams(context, 
				context.getString(R.string.id_community_tab_click), data);
	}
	
	/**
	 * Returns early when the tab is already current. The active label takes skin2 when skinType is
	 * 2 and skin1 otherwise, the others take textcolor_deep, and only the active underline is
	 * visible.
	 */
	@SuppressWarnings("deprecation")
	private void selectFirstTab(){
		if(currentTab==0){
			return;
		}
		currentTab=0;
		int deep=context.getResources().getColor(R.color.textcolor_deep);
		((TextView)tabView.findViewById(R.id.communitylayout_mid1)).setTextColor(context.getResources().getColor(AppState.skinType==2?R.color.skin2:R.color.skin1));
		((TextView)tabView.findViewById(R.id.communitylayout_mid2)).setTextColor(deep);
		((TextView)tabView.findViewById(R.id.communitylayout_mid3)).setTextColor(deep);
		tabView.findViewById(R.id.communitylayout_line1).setVisibility(View.VISIBLE);
		tabView.findViewById(R.id.communitylayout_line2).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.communitylayout_line3).setVisibility(View.INVISIBLE);
	}
	
	@SuppressWarnings("deprecation")
	private void selectSecondTab(){
		if(currentTab==1){
			return;
		}
		currentTab=1;
		int deep=context.getResources().getColor(R.color.textcolor_deep);
		((TextView)tabView.findViewById(R.id.communitylayout_mid1)).setTextColor(deep);
		((TextView)tabView.findViewById(R.id.communitylayout_mid2)).setTextColor(context.getResources().getColor(AppState.skinType==2?R.color.skin2:R.color.skin1));
		((TextView)tabView.findViewById(R.id.communitylayout_mid3)).setTextColor(deep);
		tabView.findViewById(R.id.communitylayout_line1).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.communitylayout_line2).setVisibility(View.VISIBLE);
		tabView.findViewById(R.id.communitylayout_line3).setVisibility(View.INVISIBLE);
	}
	
	@SuppressWarnings("deprecation")
	private void selectThirdTab(){
		if(currentTab==2){
			return;
		}
		currentTab=2;
		int deep=context.getResources().getColor(R.color.textcolor_deep);
		((TextView)tabView.findViewById(R.id.communitylayout_mid1)).setTextColor(deep);
		((TextView)tabView.findViewById(R.id.communitylayout_mid2)).setTextColor(deep);
		((TextView)tabView.findViewById(R.id.communitylayout_mid3)).setTextColor(context.getResources().getColor(AppState.skinType==2?R.color.skin2:R.color.skin1));
		tabView.findViewById(R.id.communitylayout_line1).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.communitylayout_line2).setVisibility(View.INVISIBLE);
		tabView.findViewById(R.id.communitylayout_line3).setVisibility(View.VISIBLE);
	}
	
	public TopBarClickListener getTopBarBtnClick() {
		return topBarClickListener;
	}

	public void setTopBarBtnClick(TopBarClickListener topBarBtnClick) {
		this.topBarClickListener = topBarBtnClick;
	}
	
	/**
	 * Re-applies the skin colour to all underlines and to the label whose underline is visible,
	 * finding the active tab by visibility rather than by currentTab. A skinType other than 1 or 2
	 * leaves color at 0, which is fully transparent as an ARGB value.
	 */
	@SuppressWarnings("deprecation")
	public void updateTint(){
		int color=0;
		switch (AppState.skinType) {
		case 1:
			color=context.getResources().getColor(R.color.skin1);
			break;
		case 2:
			color=context.getResources().getColor(R.color.skin2);
			break;			
		default:
			break;
		}
		tabView.findViewById(R.id.communitylayout_line1).setBackgroundColor(color);
		tabView.findViewById(R.id.communitylayout_line2).setBackgroundColor(color);
		tabView.findViewById(R.id.communitylayout_line3).setBackgroundColor(color);
		if(tabView.findViewById(R.id.communitylayout_line1).getVisibility()==View.VISIBLE){
			((TextView)tabView.findViewById(R.id.communitylayout_mid1)).setTextColor(color);
		}else if(tabView.findViewById(R.id.communitylayout_line2).getVisibility()==View.VISIBLE){
			((TextView)tabView.findViewById(R.id.communitylayout_mid2)).setTextColor(color);
		}else if(tabView.findViewById(R.id.communitylayout_line3).getVisibility()==View.VISIBLE){
			((TextView)tabView.findViewById(R.id.communitylayout_mid3)).setTextColor(color);
		}
	}
}
