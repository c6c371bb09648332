/*
 * Wraps HorizontalScrollView with two hooks: every scroll change goes to an
 * OnScrollChangedListener, and overScrollBy damps horizontal steps and calls a SimpleCallback when
 * a step lands exactly on the end of the scroll range.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.zenvonex.teld.app.callback.OnScrollChangedListener;
import com.zenvonex.teld.app.callback.SimpleCallback;

/**
 * 弹力ScrollView
 */
public class ObservableScrollView extends HorizontalScrollView {
	
	/**
	 * Both listeners stay null until their setters run, and each hook is skipped while its
	 * listener is null.
	 */
	private OnScrollChangedListener scrollViewListener = null;
	// 回调
	private SimpleCallback goActivityListener = null;
	// 横向最大回弹距离
	public static int overScrollLimit = 0;
	
    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public void setScrollViewListener(OnScrollChangedListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}
	
    // 跳转Activity
    public void setScrollViewGoActivityListener(SimpleCallback scrollViewGoActivityListener)
    {
        this.goActivityListener = scrollViewGoActivityListener;
    }

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
	
    /**
     * Horizontal steps are cut to 90% and truncated toward zero, so deltaX 10 becomes 9 and -7
     * becomes -6, while deltaY passes unchanged.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
        int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // 根据deltaX来处理
    	int addData = (int) (deltaX * 0.9f);
        // True when this move ends exactly at the scroll range; the step is then passed on
        // undamped and goActivityListener is called if one was set.
        if((scrollX - scrollRangeX + deltaX) == 0){
        	addData = deltaX;
        	if (goActivityListener != null) {
        		goActivityListener.onDone();
        	}
        }
        // overScrollLimit is static, so one value is shared by every instance; at 0 the view
        // cannot be pulled past either horizontal edge.
        return super.overScrollBy(addData, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
            overScrollLimit, maxOverScrollY, isTouchEvent);
    }
}
