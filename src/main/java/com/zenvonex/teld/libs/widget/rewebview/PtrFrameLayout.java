/*
 * A container that reads touches in dispatchTouchEvent before its children see them. offsetY is
 * the single shared state: onLayout puts the header's bottom and the content's top at offsetY.
 * Drags change it through moveTo and the Scroller changes it through computeScroll, and both
 * report it to updateHeader as a multiple of the header height. The refreshing flag is set by
 * startRefresh and cleared only by refreshComplete.
 */
package com.zenvonex.teld.libs.widget.rewebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pull-to-refresh container: a header above one content view. Pulling down (when the PtrHandler
 * allows it) moves the content by the finger distance divided by the resistance; past
 * ratioOfHeaderHeightToRefresh header heights a refresh starts, on release or, with
 * pullToRefresh, at once. refreshComplete closes the header again.
 */
public class PtrFrameLayout extends ViewGroup {
    private View headerView;
    private View contentView;
    private PtrHandler ptrHandler;

    /**
     * Finger distance is divided by this; example: a 170 px drag moves the content 100 px.
     */
    private float resistance = 1.7f;
    private float ratioOfHeaderHeightToRefresh = 1.2f;
    /**
     * durationToClose is used for the animation on release; durationToCloseHeader is used by
     * refreshComplete.
     */
    private int durationToClose = 200;
    private int durationToCloseHeader = 1000;
    private boolean pullToRefresh = false;
    /**
     * When true, a release during a refresh leaves the header open at its full height instead of
     * closing it.
     */
    private boolean keepHeaderWhenRefresh = true;

    /**
     * Distance in px that the content is pushed down; moveTo clamps it at 0.
     */
    private int offsetY = 0;
    private float lastY;
    private float downY;
    private boolean dragging;
    private boolean refreshing;
    private final int touchSlop;
    private final Scroller scroller;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * Replaces any previous header; the new one is inserted at index 0 only if it has no parent
     * yet.
     */
    public void setHeaderView(View header) {
        if (headerView != null && header != headerView) {
            removeView(headerView);
        }
        headerView = header;
        if (header.getParent() == null) {
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getContentView() {
        // The cached view is recomputed when it is missing or no longer a child; with several
        // non-header children, the last one wins.
        if (contentView == null || contentView.getParent() != this) {
            contentView = null;
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != headerView) {
                    contentView = getChildAt(i);
                }
            }
        }
        return contentView;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        this.ratioOfHeaderHeightToRefresh = ratio;
    }

    public void setDurationToClose(int duration) {
        this.durationToClose = duration;
    }

    public void setDurationToCloseHeader(int duration) {
        this.durationToCloseHeader = duration;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public void setKeepHeaderWhenRefresh(boolean keepOrNot) {
        this.keepHeaderWhenRefresh = keepOrNot;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** called while the header moves; percent is the pulled distance in header heights */
    public void updateHeader(float percent) {
    }

    /** ends a refresh and closes the header */
    public void refreshComplete() {
        refreshing = false;
        scrollOffsetTo(0, durationToCloseHeader);
    }

    private int headerHeight() {
        // Measured height, so it is 0 before the first measure or with no header; callers check
        // for 0 before dividing by it.
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView) {
                // The header gets its natural height from an unspecified spec; any other child is
                // sized exactly to this layout.
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (headerView != null) {
            int h = headerView.getMeasuredHeight();
            // The header sits just above the content. Example: header 150 and offset 0 puts it at
            // -150..0, off the top edge; offset 100 puts it at -50..100.
            headerView.layout(0, offsetY - h, headerView.getMeasuredWidth(), offsetY);
        }
        View content = getContentView();
        if (content != null) {
            content.layout(0, offsetY, content.getMeasuredWidth(), offsetY + content.getMeasuredHeight());
        }
    }

    private void moveTo(int y) {
        // The clamp keeps upward drags from moving the content above the top; requestLayout
        // applies the new offset.
        offsetY = Math.max(0, y);
        requestLayout();
        if (headerHeight() > 0) {
            updateHeader((float) offsetY / headerHeight());
        }
        // With pullToRefresh, the refresh starts during the drag once the threshold is reached;
        // example: header 150 and ratio 1.2 gives 180 px.
        if (pullToRefresh && dragging && !refreshing && offsetY >= headerHeight() * ratioOfHeaderHeightToRefresh) {
            startRefresh();
        }
    }

    private void startRefresh() {
        // The handler is called only once per refresh, until refreshComplete clears the flag.
        if (refreshing) return;
        refreshing = true;
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    private void scrollOffsetTo(int target, int duration) {
        // Any running animation is stopped so the new one starts from the current offset.
        scroller.forceFinished(true);
        scroller.startScroll(0, offsetY, 0, target - offsetY, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offsetY = scroller.getCurrY();
            requestLayout();
            if (headerHeight() > 0) updateHeader((float) offsetY / headerHeight());
            invalidate();
        }
    }

    private boolean canPull() {
        // With no handler, pulling is always allowed.
        return ptrHandler == null || ptrHandler.checkCanDoRefresh(this, getContentView(), headerView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any close animation, so the finger takes over from where the
                // header is.
                scroller.forceFinished(true);
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Dragging starts only on a downward move of more than the touch slop from the
                // down point, and only if canPull allows it. After that, upward moves also apply
                // until the offset reaches 0.
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                }
                if (dragging) {
                    moveTo(offsetY + (int) (dy / resistance));
                    // Moves are consumed only while the header is open, so at offset 0 the
                    // children still get them and can scroll.
                    if (offsetY > 0) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The headerHeight check keeps an unmeasured header from starting a refresh at
                    // offset 0.
                    if (!refreshing && offsetY >= headerHeight() * ratioOfHeaderHeightToRefresh && headerHeight() > 0) {
                        startRefresh();
                    }
                    // Animates to the full header height while refreshing with
                    // keepHeaderWhenRefresh, otherwise to 0.
                    if (refreshing && keepHeaderWhenRefresh) {
                        scrollOffsetTo(headerHeight(), durationToClose);
                    } else {
                        scrollOffsetTo(0, durationToClose);
                    }
                    // offsetY still holds its value from before the animation started. If the
                    // header was open, the children get a CANCEL instead of the UP, so no click
                    // fires, and the event is consumed.
                    if (offsetY > 0) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
