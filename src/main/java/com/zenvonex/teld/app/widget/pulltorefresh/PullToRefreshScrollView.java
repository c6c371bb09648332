/*
 * Plugs an InternalScrollView into PullToRefreshBase as the view being refreshed, allows a pull
 * only while the content sits at scroll offset 0, and passes a scroll-offset listener on to that
 * inner view.
 */
package com.zenvonex.teld.app.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.zenvonex.teld.app.widget.pulltorefresh.internal.InternalScrollView;

/**
 * Pull-to-refresh around a ScrollView. A pull can start when the content is scrolled to its top.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // setViewHihgtListener casts the refreshable view to InternalScrollView, and that cast
        // holds because the view is always created here.
        return new InternalScrollView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    /** Tells the listener each scroll offset of the content. */
    public void setViewHihgtListener(InternalScrollView.ViewHeightListener listener) {
        ((InternalScrollView) getRefreshableView()).setViewHeightListener(listener);
    }
}
