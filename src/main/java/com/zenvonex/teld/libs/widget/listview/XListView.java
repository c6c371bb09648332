/*
 * Extends ListView so that a drag at the top grows an XListViewHeader and a drag past the last row
 * grows the bottom margin of an XListViewFooter, each by the finger distance divided by
 * OFFSET_RADIO. onTouchEvent grows them on every move. On release or any other action it decides
 * whether to start a refresh or a load, then starts a Scroller animation back that computeScroll
 * applies frame by frame to the view named by scrollBack. A started refresh or load sets
 * pullRefreshing or pullLoading, which blocks new ones until the owner calls stopRefresh or
 * stopLoadMore. The list is its own scroll listener so it can keep totalItemCount, and it forwards
 * the events to any listener set with setOnScrollListener.
 */
package com.zenvonex.teld.libs.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.zenvonex.teld.libs.util.TeldUtils;

/**
 * ListView with pull-down refresh (header) and pull-up load-more (footer). Pull events go to the
 * XListViewListener; the owner ends them with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Refresh and load-more callbacks of XListView */
    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Values of scrollBack; they tell computeScroll whether the running animation resizes the
     * header or the footer.
     */
    private final static int SCROLLBACK_HEADER = 0;
    private final static int SCROLLBACK_FOOTER = 1;
    private final static int SCROLL_DURATION = 400;
    /** pull past this many px at the bottom to load more */
    private final static int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Finger movement is divided by this, so a 90 px drag grows the header or footer by 50 px.
     */
    private final static float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no previous position: onTouchEvent then takes the current raw Y, so the first move
     * after a reset gives a delta of 0.
     */
    protected float lastY = -1;
    private Scroller scroller;
    private OnScrollListener scrollListener;
    private XListViewListener listViewListener;

    protected XListViewHeader headerView;
    /**
     * Visible header height in px that must be exceeded for a release to refresh, and the height
     * the header is held at while refreshing; it starts at 60 dp and the layout listener only ever
     * raises it.
     */
    private int headerViewHeight;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing = false;

    public XListViewFooter footerView;
    private boolean enablePullLoad;
    private boolean pullLoading;
    private boolean noMoreData = false;
    /**
     * Set once the footer row is added, so later setAdapter calls do not add it again.
     */
    private boolean isFooterReady = false;

    /**
     * Item count from the last onScroll as ListView counts it, header and footer rows included;
     * the list end is where getLastVisiblePosition equals this minus one.
     */
    private int totalItemCount;
    private int scrollBack;
    private int animResId;
    /** false while an enclosing layout takes the drags: the header and footer are then not pulled */
    private boolean allowSlidingFlag = true;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Goes to super because the override of setOnScrollListener only stores the listener;
        // without this, onScroll never runs and totalItemCount stays 0.
        super.setOnScrollListener(this);

        headerView = new XListViewHeader(context);
        addHeaderView(headerView);
        footerView = new XListViewFooter(context);

        headerViewHeight = TeldUtils.dp2px(60);
        // On each layout, takes the larger of headerViewHeight and the height of the header's
        // first child. It is skipped while refreshing or while that child has no height, so the
        // value never shrinks.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View content = headerView.getChildAt(0);
                if (content != null && content.getHeight() > 0 && !pullRefreshing) {
                    headerViewHeight = Math.max(headerViewHeight, content.getHeight());
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer goes in once, as the last item
        if (!isFooterReady) {
            isFooterReady = true;
            // The footer is added before super.setAdapter so the adapter is wrapped together with
            // the footer row.
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        // INVISIBLE keeps the header row and its height in the list; only its drawing is hidden.
        headerView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        // Disabling collapses the footer content to zero height and drops the click that starts a
        // load.
        if (!enablePullLoad) {
            footerView.hide();
            footerView.setOnClickListener(null);
        } else {
            // Enabling clears pullLoading, so a load still marked as running no longer blocks the
            // next one.
            pullLoading = false;
            footerView.show();
            footerView.setState(noMoreData ? XListViewFooter.STATE_NO_MORE : XListViewFooter.STATE_NORMAL);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /** true: nothing more to load, the footer says so and pulling up loads nothing */
    public void setNoMoreDataFlag(boolean noMoreData) {
        this.noMoreData = noMoreData;
        // While a load runs, the footer keeps its loading state; stopLoadMore later shows the
        // state that this flag chose.
        if (!pullLoading) {
            footerView.setState(noMoreData ? XListViewFooter.STATE_NO_MORE : XListViewFooter.STATE_NORMAL);
        }
    }

    /** skin 2 shows the blue loading icon in the header; callers also use setSkin / setSkinType */
    public void applySkin(int skinType) {
        headerView.setSkin(skinType);
    }

    public void setSkin(int skinType) {
        applySkin(skinType);
    }

    public void setSkinType(int skinType) {
        applySkin(skinType);
    }

    public void setSkinFlag(int skinType) {
        applySkin(skinType);
    }

    public void setAllowSlidingFlag(boolean allowSlidingFlag) {
        this.allowSlidingFlag = allowSlidingFlag;
    }

    public int getHeaderVisibleHeight() {
        return headerView.getVisiableHeight();
    }

    /** the first row is shown with its top at the list's top */
    public boolean isScrolledToTop() {
        // Also true for an empty list; the top is compared with the top padding, not with 0.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    /** id of the view that slides in the rows (used by list views that slide rows open) */
    public void setAnimResId(int resId) {
        this.animResId = resId;
    }

    public int getAnimResId() {
        return animResId;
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
            footerView.setState(noMoreData ? XListViewFooter.STATE_NO_MORE : XListViewFooter.STATE_NORMAL);
        }
    }

    public void setXListViewListener(XListViewListener listener) {
        listViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    /**
     * delta arrives already divided by OFFSET_RADIO, and setVisiableHeight clamps the sum at 0.
     */
    private void updateHeaderHeight(float delta) {
        headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());
        if (enablePullRefresh && !pullRefreshing) {
            // Pull progress in percent, capped at 100. Example: headerViewHeight 180 and visible
            // 90 gives 50; above 180 the state turns READY.
            headerView.setProgress(Math.min(100, headerView.getVisiableHeight() * 100 / Math.max(1, headerViewHeight)));
            headerView.setState(headerView.getVisiableHeight() > headerViewHeight
                    ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
        // Keeps the list on its first row so the drag grows the header instead of scrolling rows.
        setSelection(0);
    }

    /** scrolls the header back: fully hidden, or to its own height while refreshing */
    public void resetHeaderHeight() {
        int height = headerView.getVisiableHeight();
        // Nothing to animate if the header is already hidden; while refreshing, a header at or
        // below its own height stays as it is.
        if (height == 0) return;
        if (pullRefreshing && height <= headerViewHeight) return;
        int finalHeight = 0;
        // Example: refreshing, visible 250, headerViewHeight 180 gives a scroll of -70 over 400
        // ms; not refreshing gives -250 to hide it.
        if (pullRefreshing && height > headerViewHeight) {
            finalHeight = headerViewHeight;
        }
        scrollBack = SCROLLBACK_HEADER;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // An upward drag arrives as a positive delta; setBottomMargin ignores negative results, so
        // pushing back past 0 leaves the margin unchanged.
        int height = footerView.getBottomMargin() + (int) delta;
        // The ready hint appears once the margin passes 50 px, but only when loading is possible.
        if (enablePullLoad && !pullLoading && !noMoreData) {
            footerView.setState(height > PULL_LOAD_MORE_DELTA ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
        }
        footerView.setBottomMargin(height);
    }

    public void resetFooterHeight() {
        // Animates the margin from its current value to 0; a margin of 0 starts nothing.
        int bottomMargin = footerView.getBottomMargin();
        if (bottomMargin > 0) {
            scrollBack = SCROLLBACK_FOOTER;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Every load passes this gate, whether it comes from a release or a footer click.
        // pullLoading is set before the listener runs, so a second call before stopLoadMore does
        // nothing.
        if (pullLoading || noMoreData || !enablePullLoad) return;
        pullLoading = true;
        footerView.setState(XListViewFooter.STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // lastY is still updated above, so deltas are right again once sliding is allowed.
                if (!allowSlidingFlag) {
                    break;
                }
                // The header branch wins at the first position when the header is shown or the
                // drag goes down. The footer branch needs the last row visible and either a grown
                // margin or an upward drag; -deltaY makes upward movement positive.
                if (getFirstVisiblePosition() == 0 && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Covers UP, CANCEL and every other action: the drag ends and lastY goes back to its
            // sentinel.
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only if the header was pulled past headerViewHeight;
                    // resetHeaderHeight then shrinks it to that height rather than to 0.
                    if (enablePullRefresh && !pullRefreshing && headerView.getVisiableHeight() > headerViewHeight) {
                        pullRefreshing = true;
                        headerView.setState(XListViewHeader.STATE_REFRESHING);
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == totalItemCount - 1) {
                    // Loading needs a footer margin of more than 50 px at release.
                    if (enablePullLoad && footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The event always reaches ListView too, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame sets the height or margin, and postInvalidate asks
        // for the next frame until the animation ends.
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

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored before forwarding so the touch handling sees the current count.
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
