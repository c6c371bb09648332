/*
 * Scroll view that passes its vertical scroll offset to one optional listener on every scroll
 * change.
 */
package com.zenvonex.teld.app.widget.pulltorefresh.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView inside PullToRefreshScrollView. It reports its vertical scroll offset, so a
 * screen can fade its title bar in as the content scrolls up.
 */
public class InternalScrollView extends ScrollView {
    /**
     * At most one listener is held; setting another replaces it, and null stops the reports.
     */
    private ViewHeightListener viewHeightListener;

    public InternalScrollView(Context context) {
        super(context);
    }

    public InternalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewHeightListener(ViewHeightListener viewHeightListener) {
        this.viewHeightListener = viewHeightListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class runs first. Only the new vertical offset t goes out; the horizontal and
        // old values are dropped, and nothing is sent while no listener is set.
        super.onScrollChanged(l, t, oldl, oldt);
        if (viewHeightListener != null) {
            viewHeightListener.onScroll(t);
        }
    }

    public interface ViewHeightListener {
        /** @param scrollY the content's scroll offset in pixels */
        void onScroll(float scrollY);
    }
}
