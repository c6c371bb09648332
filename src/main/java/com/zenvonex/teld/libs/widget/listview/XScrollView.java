/*
 * Gives a ScrollView the same pull-to-refresh header and load-more footer as XListView. The
 * ScrollView's only child is a vertical layout holding the header, a content holder and the
 * footer, in that order. onTouchEvent grows the header's visible height when the view is at the
 * top and the footer's bottom margin when it is at the bottom; on release it may start a refresh
 * or load, then computeScroll animates both back. The listener must end a refresh or load with
 * stopRefresh or stopLoadMore, since the flags block new ones until then. With auto load, reaching
 * the bottom starts a load without pulling.
 */
package com.zenvonex.teld.libs.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.zenvonex.teld.libs.util.TeldUtils;

/**
 * ScrollView with the same pull-down refresh header and load-more footer as XListView. The
 * scrolled content is given with setView.
 */
public class XScrollView extends ScrollView {

    /**
     * onLoadMore has an empty default, so a listener that only refreshes does not need to
     * implement it.
     */
    public interface IXScrollViewListener {
        void onRefresh();

        /** only called with setPullLoadEnable(true) */
        default void onLoadMore() {
        }
    }

    private final static int SCROLLBACK_HEADER = 0;
    private final static int SCROLLBACK_FOOTER = 1;
    private final static int SCROLL_DURATION = 400;
    private final static int PULL_LOAD_MORE_DELTA = 50;
    private final static float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no previous position; the next event then gives a delta of 0.
     */
    private float lastY = -1;
    private Scroller scroller;
    /**
     * The ScrollView's only child, holding header, content and footer; isBottom compares against
     * its height.
     */
    private LinearLayout layout;
    private LinearLayout contentLayout;
    private XListViewHeader headerView;
    private XListViewFooter footerView;
    private int headerViewHeight;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing = false;
    private boolean enablePullLoad = false;
    private boolean enableAutoLoad = false;
    private boolean pullLoading = false;
    private int scrollBack;
    private IXScrollViewListener listener;

    public XScrollView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        headerView = new XListViewHeader(context);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        footerView = new XListViewFooter(context);
        layout.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(footerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(layout);
        headerViewHeight = TeldUtils.dp2px(60);
        // The footer stays collapsed until setPullLoadEnable(true).
        footerView.hide();
    }

    /** the content shown between header and footer */
    public void setView(View content) {
        // Any previous content is removed, so the holder only ever has one child.
        contentLayout.removeAllViews();
        contentLayout.addView(content);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        headerView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (enable) {
            footerView.show();
            // Enabling resets the footer to the normal hint; pullLoading is left as it is.
            footerView.setState(XListViewFooter.STATE_NORMAL);
        } else {
            footerView.hide();
        }
    }

    /** load more as soon as the bottom is reached, without pulling */
    public void setAutoLoadEnable(boolean enable) {
        enableAutoLoad = enable;
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
            headerView.setState(XListViewHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            // There is no no-more state here; the footer always returns to the normal hint.
            footerView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    private boolean isTop() {
        return getScrollY() <= 0;
    }

    private boolean isBottom() {
        // Also true when the content is shorter than the view; example: scrollY 0, height 800,
        // layout 600.
        return getScrollY() + getHeight() >= layout.getHeight();
    }

    private void resetHeaderHeight() {
        int height = headerView.getVisiableHeight();
        // Same rules as in XListView: a hidden header stays, and a refreshing header at or below
        // its own height stays; otherwise it scrolls to 0, or to headerViewHeight while
        // refreshing.
        if (height == 0 || (pullRefreshing && height <= headerViewHeight)) return;
        int finalHeight = pullRefreshing ? headerViewHeight : 0;
        scrollBack = SCROLLBACK_HEADER;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void resetFooterHeight() {
        int bottomMargin = footerView.getBottomMargin();
        if (bottomMargin > 0) {
            scrollBack = SCROLLBACK_FOOTER;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Unlike XListView there is no no-more check; only pullLoading and enablePullLoad gate a
        // load.
        if (pullLoading || !enablePullLoad) return;
        pullLoading = true;
        footerView.setState(XListViewFooter.STATE_LOADING);
        if (listener != null) listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) lastY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header grows only with pull refresh enabled, and only when the header is
                // already open or the drag goes down.
                if (isTop() && enablePullRefresh && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                    headerView.setVisiableHeight(headerView.getVisiableHeight() + (int) (deltaY / OFFSET_RADIO));
                    if (!pullRefreshing) {
                        headerView.setProgress(Math.min(100, headerView.getVisiableHeight() * 100 / Math.max(1, headerViewHeight)));
                        headerView.setState(headerView.getVisiableHeight() > headerViewHeight
                                ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
                    }
                    // Returning before super.onTouchEvent stops ScrollView from scrolling while
                    // the header grows.
                    return true;
                } else if (isBottom() && enablePullLoad && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    // -deltaY makes an upward drag positive; the footer ignores negative margins.
                    int height = footerView.getBottomMargin() + (int) (-deltaY / OFFSET_RADIO);
                    if (!pullLoading) {
                        footerView.setState(height > PULL_LOAD_MORE_DELTA ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
                    }
                    footerView.setBottomMargin(height);
                }
                break;
            // Release, cancel and any other action end the drag; lastY goes back to its sentinel.
            default:
                lastY = -1;
                if (isTop()) {
                    if (enablePullRefresh && !pullRefreshing && headerView.getVisiableHeight() > headerViewHeight) {
                        pullRefreshing = true;
                        headerView.setState(XListViewHeader.STATE_REFRESHING);
                        if (listener != null) listener.onRefresh();
                    }
                    resetHeaderHeight();
                }
                if (isBottom()) {
                    if (enablePullLoad && footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs on every scroll that reaches the bottom; startLoadMore's pullLoading gate stops
        // repeats until stopLoadMore.
        if (enableAutoLoad && enablePullLoad && isBottom()) {
            startLoadMore();
        }
    }

    @Override
    public void computeScroll() {
        // Applies one animation frame to the header or the footer, as scrollBack says, and asks
        // for the next until the scroller ends.
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLLBACK_HEADER) {
                headerView.setVisiableHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }
}
