/*
 * Reports this ScrollView's vertical offset to its host context, which must implement
 * ScrollOffsetListener, and keeps the latest value in the public scrollY field.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyLoveCarScrollView extends ScrollView {
    ScrollOffsetListener listener;
    private TeldScrollView.OnScrollListener scrollChangeListener;

    public MyLoveCarScrollView(Context context) {
        super(context, null);
        // The cast throws ClassCastException if the context does not implement
        // ScrollOffsetListener.
        listener = (ScrollOffsetListener) context;
    }

    public MyLoveCarScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        listener = (ScrollOffsetListener) context;
    }

    public MyLoveCarScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        listener = (ScrollOffsetListener) context;
    }

    public int scrollY;

    /**
     * Also reports from this offset query, so the listener may receive the same offset repeatedly
     * without any change in position.
     */
    @Override
    protected int computeVerticalScrollOffset() {
        scrollY = getScrollY();
        if (null != listener) {
            listener.onScrollOffset(scrollY);
        }
        return super.computeVerticalScrollOffset();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollY = getScrollY();
        if (null != listener) {
            listener.onScrollOffset(scrollY);
        }
        if (null != scrollChangeListener) {
            scrollChangeListener.onScroll(getScrollY());
        }
    }

    public interface ScrollOffsetListener {
        void onScrollOffset(int scrollOffset);
    }
}
