/*
 * A ViewPager that can be frozen: with scrollable false it swallows touches and ignores scrollBy
 * and scrollTo, so the page does not move through these paths.
 */
package com.zenvonex.teld.libs.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TeldNoScrollViewPager extends ViewPager {
    private boolean scrollable = true;
	
	public TeldNoScrollViewPager(Context context) {
        super(context);
    }

    public TeldNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if(!scrollable) {
            // Claiming the event stops it reaching views behind the pager while ViewPager never
            // sees it.
            return true;
        }

    	return super.onTouchEvent(event);
    }
    
    @Override
    public void scrollBy(int x, int y) {
    	if(scrollable) {
        	super.scrollBy(x, y);
    	}
    }
    
    @Override
	public void scrollTo(int x, int y) {
    	if(scrollable) {
        	super.scrollTo(x, y);
    	}
	}
    
    /**
     * 功能描述：viewPager是否可朝左右滑动
     */
    public boolean isScrollable() {
    	return this.scrollable;
    }
    
    /**
     * 功能描述：设置viewPager是否可朝左右滑动
     */
    public void setScrollble(boolean scrollable) {
    	this.scrollable = scrollable;
    }
}
