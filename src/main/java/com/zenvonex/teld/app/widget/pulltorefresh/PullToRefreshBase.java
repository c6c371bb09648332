/*
 * Tracks a pull with a small state machine: reset, pulling, ready to release, and refreshing.
 * onInterceptTouchEvent watches moves over the child and takes the gesture once it is a downward
 * drag past touch slop with the child at its top. onTouchEvent then grows the header by half the
 * finger distance and, on release, either starts refreshing or resets. Subclasses supply the
 * wrapped view and the at-top test. While refreshing, every touch passes through and the header
 * stays open until onRefreshComplete.
 */
package com.zenvonex.teld.app.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout with a refresh header above a scrollable view. When the view is scrolled to
 * its top and the mode allows it, pulling down opens the header; released beyond the header's
 * height it starts refreshing and tells the listener, otherwise it springs back. The owner ends a
 * refresh with onRefreshComplete. Children declared in XML go into the scrollable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /** The pull distance is the finger distance divided by this. */
    private static final float FRICTION = 2.0f;
    /**
     * The pull needed to arm a refresh; it is also the header's height while refreshing.
     */
    private static final int HEADER_HEIGHT_DP = 60;

    public enum Mode {
        /** No pulling. */
        DISABLED,
        /** Pull down from the top to refresh. */
        PULL_FROM_START
    }

    /**
     * Only REFRESHING blocks touches; the other three states change only within a drag.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private T refreshableView;
    private TextView headerView;
    private int headerHeight;
    private int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private int state = STATE_RESET;
    private boolean beingDragged = false;
    /**
     * Where the drag is measured from; reset to the current point once a drag starts, so the
     * header does not jump by the slop.
     */
    private float initialY;
    private float initialX;
    private OnRefreshListener<T> onRefreshListener;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Converted to pixels; for example, density 2 gives 120 px.
        headerHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        // Uses super.addView to bypass the override below; height 0 keeps the header hidden until
        // a pull.
        super.addView(headerView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Called from the base constructor, so the subclass's own fields are not yet assigned
        // while it runs.
        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /** Creates the scrollable view that this layout wraps. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the scrollable view shows its very top, so a pull may start. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return refreshableView;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // XML children belong to the scrollable view, not to this wrapper.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            // Thrown for any child added after construction, XML children included, when the
            // wrapped view cannot hold children.
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        // Disabling during a refresh leaves the open header in place until onRefreshComplete.
        if (mode == Mode.DISABLED && state != STATE_REFRESHING) {
            reset();
        }
    }

    public final Mode getMode() {
        return mode;
    }

    public final boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    /** Ends a refresh and closes the header. */
    public final void onRefreshComplete() {
        if (state == STATE_REFRESHING) {
            reset();
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false lets the child receive the whole gesture.
        if (mode == Mode.DISABLED || state == STATE_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                beingDragged = false;
                initialY = event.getY();
                initialX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                float dx = event.getX() - initialX;
                // A drag needs a mostly downward move beyond the slop with the child at its top;
                // for example, dy 30 and dx 40 never starts one.
                if (dy > touchSlop && dy > Math.abs(dx) && isReadyForPullStart()) {
                    beingDragged = true;
                    initialY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child, and onTouchEvent then gets
        // the moves.
        return beingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || state == STATE_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the down only at the top, so the moves that follow come here.
                if (isReadyForPullStart()) {
                    initialY = event.getY();
                    initialX = event.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // A drag may also start here when this layout took the down itself; it uses the
                // same slop and at-top test as the intercept.
                if (beingDragged || (event.getY() - initialY > touchSlop && isReadyForPullStart())) {
                    beingDragged = true;
                    pullEvent(event.getY() - initialY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // Without a listener a full pull only springs back.
                    if (state == STATE_RELEASE_TO_REFRESH && onRefreshListener != null) {
                        setRefreshingInternal();
                    } else {
                        reset();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent(float distance) {
        // Divides the finger distance by two; at 120 px header height, a 150 px move gives 75
        // (still pulling), a 250 px move gives 125 (ready to release), and moving above the start
        // gives 0.
        int pull = Math.max(0, Math.round(distance / FRICTION));
        setHeaderHeight(pull);
        if (pull >= headerHeight) {
            state = STATE_RELEASE_TO_REFRESH;
            headerView.setText("松开刷新");
        } else {
            // Back at 0 the state returns to RESET, so releasing there only resets.
            state = pull > 0 ? STATE_PULL_TO_REFRESH : STATE_RESET;
            headerView.setText("下拉刷新");
        }
    }

    private void setRefreshingInternal() {
        state = STATE_REFRESHING;
        // Holds the header at full height, which blocks touches until onRefreshComplete.
        setHeaderHeight(headerHeight);
        headerView.setText("正在刷新...");
        // Called last, so the listener sees isRefreshing true and may call onRefreshComplete at
        // once.
        onRefreshListener.onRefresh(this);
    }

    private void reset() {
        state = STATE_RESET;
        beingDragged = false;
        setHeaderHeight(0);
        headerView.setText("");
    }

    private void setHeaderHeight(int height) {
        // The header's params always exist, because init added it with its own LayoutParams.
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        params.height = height;
        headerView.setLayoutParams(params);
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }
}
