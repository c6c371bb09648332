/*
 * A ScrollView that switches off scrollbars and over-scroll in every constructor and reports each
 * change of vertical offset, both in the public scrollY field and to one optional listener.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class TeldScrollView extends ScrollView {

	public TeldScrollView(Context context) {
		super(context, null);
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		this.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	public TeldScrollView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		this.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	public TeldScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		this.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * Only one listener is kept; setting another replaces it.
	 */
	private OnScrollListener onScrollListener;

	/**
	 * 设置滚动接口
	 * 
	 * @param onScrollListener
	 */
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/**
	 * 滚动的回调接口
	 */
	public interface OnScrollListener {
		/**
		 * 回调方法， 返回TeldScrollView滑动的Y方向距离
		 * 
		 * @param scrollY
		 */
		public void onScroll(int scrollY);
	}
	
	public int scrollY = 0;

	/**
	 * scrollY holds the offset from the latest change; with no listener set, only the field is
	 * updated.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		scrollY = this.getScrollY();
		if (onScrollListener != null) {
			onScrollListener.onScroll(scrollY);
		}
	}
}
