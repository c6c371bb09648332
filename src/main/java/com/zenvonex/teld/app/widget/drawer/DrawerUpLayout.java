/*
 * A bottom drawer container. One child, the content view, slides vertically between a collapsed
 * position that shows collapsedOffset pixels and an expanded position that shows its full height;
 * the other children sit at their margins behind it. A ViewDragHelper with the inner DragCallback
 * moves the content view, and onViewPositionChanged turns its top into dragOffset (0 collapsed, 1
 * expanded) and into state, which onLayout uses to place it again. Touch interception leaves a
 * band above the content and some child scrolls to default handling and passes the rest to the
 * helper. Each child draw reports dragOffset to the Context, which must implement
 * DragOffsetListener.
 */
package com.zenvonex.teld.app.widget.drawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.widget.RefreshTeldWebView;
import com.zenvonex.teld.app.widget.TeldWebView;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

/**
 * 描述 ：
 * 主要实现一个自动上下滑动的视图
 */
public class DrawerUpLayout extends ViewGroup {

    /**
     * Set in onFinishInflate from the id or the index attribute; drawChild and the touch code use
     * it directly, so one of those attributes must name a child.
     */
    private View contentView;

    private ViewDragHelper dragHelper;
    private boolean draggable;

    /**
     * Set through setDragViewOffset from onViewPositionChanged, and reset to 0 by a layout pass in
     * the collapsed state.
     */
    public float dragOffset;

    //位置被控制的View在拖动的时候，除了动内容之外其他地方的监听
    DragOffsetListener offsetListener;

    //阴影
    private Object insets;
    private Paint paint;
    private boolean drawShadow;
    private Drawable shadowDrawable;

    //拖动状态
    enum DragViewState {
        HIDDEN,
        COLLAPSED,
        EXPANDED,
        SETTLING,
        DRAGING
    }

    //当前显示状态标志位，初始状态为折叠的
    private DragViewState state = DragViewState.COLLAPSED;
    /**
     * True only after a move that began on the content view; onViewPositionChanged uses it to tell
     * a finger drag (DRAGING) from an animated settle (SETTLING).
     */
    private boolean dragging = false;

    //用于显示的默认位置
    private int contentId = 0;

    //在容器中显示的位置的高度
    public int collapsedOffset;

    /**
     * onViewReleased multiplies this by 5 to decide whether a release counts as a fling.
     */
    private final int minFlingVelocity;

    private DrawerUpListener drawerUpListener;

    //控制位置的View的位置下标
    private int contentIndex;
    private DragCallback dragCallback;
    /**
     * Always the no-op CompatDelegateImpl, so the inset top is 0 and there is no shadow drawable.
     */
    private   static final CompatDelegate compat;
    /**
     * The down position kept for the horizontal-or-vertical test on later moves.
     */
    private float downX;
    private float downY;
    /**
     * The scrollable child found under the down point, or null.
     */
    private View touchTarget;
    private boolean touchOnContent = false;


    static {
        final int currentApiVersion = Build.VERSION.SDK_INT;
        compat = new CompatDelegateImpl();
    }
    public DrawerUpLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The Context must implement DragOffsetListener, or this cast throws ClassCastException.
        offsetListener = (DragOffsetListener) context;
        dragging = false;

        draggable = true;

        final Context viewContext = getContext();

        //禁止获取焦点,让子View去获取焦点
        setFocusable(false);

        //获取自定义属性的信息
        final TypedArray a = viewContext.obtainStyledAttributes(attrs, R.styleable.DrawerUpLayout);
        // The indexes are positions within R.styleable.DrawerUpLayout; index 3 holds an ordinal of
        // DragViewState, so a value outside 0..4 throws ArrayIndexOutOfBoundsException.
        state = DragViewState.values()[a.getInt(3, DragViewState.COLLAPSED.ordinal())];
        collapsedOffset = a.getDimensionPixelOffset(0, 0);
        // -1 means no id was given; onFinishInflate then falls back to contentIndex.
        contentId = a.getResourceId(1, -1);
        contentIndex = a.getInteger(2, -1);
        a.recycle();

        final ViewConfiguration vc = ViewConfiguration.get(viewContext);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();


        //使View成为可以获取焦点的父容器
        setFocusableInTouchMode(true);

        //设置阴影代理
        compat.setupView(this);

        //下垂阴影
        shadowDrawable = compat.getShadowDrawable(viewContext);

        //new 一个
        paint = new Paint();

        dragCallback = new DragCallback();
        dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback);
    }

    public DrawerUpLayout(Context context) {
        this(context, null);
        offsetListener= (DragOffsetListener) context;
    }

    public DrawerUpLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        offsetListener= (DragOffsetListener) context;
    }


    //获取用来显示内容的子View
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        //在这里要获得用来显示内容的子View
        if (contentId != -1) {
            // An id takes precedence over an index; an index of -1 leaves contentView unset.
            contentView = findViewById(contentId);
        } else {
            if (contentIndex >= 0) {
                contentView = getChildAt(contentIndex);
            }
        }
    }

    //测量
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Both dimensions must be EXACTLY, meaning a fixed size or match_parent; any other mode
        // throws.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("Width must have an exact value or MATCH_PARENT");
        } else if (heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("Height must have an exact value or MATCH_PARENT");
        } else {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            //获取容器内部widths和height
            boolean applyInsets = insets != null;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                if (childView.getVisibility() == GONE) {
                    continue;
                }
                // The cast relies on checkLayoutParams and the generateLayoutParams overrides,
                // which make every child carry DrawerLayoutParams.
                DrawerLayoutParams lp = (DrawerLayoutParams) childView.getLayoutParams();
                if (applyInsets) {
                    compat.applyInsets(lp, insets);
                }
                int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
                int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
                if (childView == contentView) {
                    // The inset top is 0 with the no-op delegate, so the content view gets the
                    // same spec as the other children.
                    childView.measure(childWidthSpec, childHeightSpec - compat.getInsetTop(insets));
                } else {
                    childView.measure(childWidthSpec, childHeightSpec);
                }
            }
        }
    }

    //布局
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }
            DrawerLayoutParams lp = (DrawerLayoutParams) childView.getLayoutParams();
            if (childView == contentView) {
                int cw = childView.getMeasuredWidth();
                int ch = childView.getMeasuredHeight();
                int contentTop = 0;
                // The content top depends on the state. HIDDEN puts it below the bottom edge,
                // EXPANDED shows its full height, DRAGING and SETTLING keep the position given by
                // dragOffset, and the rest show collapsedOffset pixels.
                // Example: height 1000, collapsedOffset 200 gives top 800.
                switch (state) {
                    case HIDDEN:
                        contentTop = getMeasuredHeight();
                        break;
                    case EXPANDED:
                        contentTop = getMeasuredHeight() - ch;
                        break;
                    case DRAGING:
                    case SETTLING:
                        // Example: height 1000, content 600, collapsedOffset 200, dragOffset 0.5
                        // gives 400 + 0.5 * 400 = 600.
                        contentTop = (int) (getMeasuredHeight() - ch + ((1.0f - dragOffset) * (ch - collapsedOffset)));
                        break;
                    case COLLAPSED:
                    default:
                        contentTop = getMeasuredHeight() - collapsedOffset;
                        // A layout pass in the collapsed state resets the offset to 0.
                        dragOffset = 0.0f;
                        break;
                }

                try {
                    // The bottom edge is top plus measured height plus the top margin, less the
                    // inset top.
                    childView.layout(lp.leftMargin, contentTop, cw + lp.leftMargin, ch + lp.topMargin + contentTop - compat.getInsetTop(insets));
                } catch (Throwable e) {
                }
            } else {
                try {
                    // Every other child is placed at its margins with its measured size and does
                    // not move with the drawer.
                    childView.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + childView.getMeasuredWidth(), lp.topMargin + childView.getMeasuredHeight());
                } catch (Throwable e) {
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        if (!drawShadow) {
            return;
        }

        // The shadow fills only the top inset band, so with an inset of 0 nothing is drawn.
        if (shadowDrawable != null) {
            final int inset = compat.getInsetTop(insets);
            if (inset > 0) {
                shadowDrawable.setBounds(0, 0, getWidth(), inset);
                shadowDrawable.draw(c);
            }
        }
    }

    //控制位置的View滑动的时候需要处理透明度
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Every other child is clipped to the band from the inset top down to the content view's
        // current top, so none of it is drawn behind the content.
        final int contentTop = contentView.getTop();
        final int width = getWidth();
        final boolean clipContent = child != contentView;

        final int save = canvas.save();
        if (clipContent) {
            final int cTop = compat.getInsetTop(insets);
            canvas.clipRect(0, cTop, width, contentTop);
        }
        final boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);

        if (dragOffset >= 0.0f) {
            //处理透明度
            paint.setColor(0x00000000);
            canvas.drawRect(0, compat.getInsetTop(insets), width, contentTop, paint);
            //处理相应的数据传递给UI界面
            offsetListener.onDragOffset(dragOffset);

        }
        return result;
    }

    //忽略子View的拦截请求
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    //拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean checkedCanScroll = false;
        //禁用拖拽
        if ((dragOffset < 0.9f) && (ev.getY() < (Defaults.state - TeldUtils.dp2px(50.0f) - (dragOffset * getHeight()) - collapsedOffset))) {
            // While dragOffset is under 0.9, a touch above y = Defaults.state - 50dp - dragOffset
            // * height - collapsedOffset goes to default ViewGroup handling, and the helper never
            // sees it; the line moves up as the drawer opens.
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Capture the starting X and Y values
                final float x = ev.getX();
                final float y = ev.getY();
                downX = x;
                downY = y;
                dragging = false;
                // Only the vertical bounds are tested, so any touch between the content's top and
                // bottom counts as on the content.
                touchOnContent = isTouchInside(contentView, (int) x, (int) y);
                touchTarget = findScrollableChild(this, (int) x, (int) y);
                checkedCanScroll = false;
                break;
            case MotionEvent.ACTION_UP:
                touchOnContent = false;
                dragging = false;
                touchTarget = null;
            // ACTION_UP falls through into this case after clearing the drag fields.
            case MotionEvent.ACTION_CANCEL:
                checkedCanScroll = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float currY = ev.getY();
                final int dx = (int) (ev.getX() - downX);
                final int dy = (int) (currY - downY);

                // A move that started on the content while it is not fully expanded becomes a
                // drawer drag.
                if (touchOnContent && dragOffset != 1.0f) {
                    dragging = true;
                    state = DragViewState.DRAGING;
                }
                // When expanded with a scrollable child under the finger, or when the move is more
                // horizontal than vertical, the gesture is left to the children.
                checkedCanScroll = touchTarget != null && state == DragViewState.EXPANDED;
                if (Math.abs(dx) > Math.abs(dy)) {
                    checkedCanScroll = true;
                }
                break;
        }
        // With draggable false the layout never intercepts, so the content view cannot be dragged.
        return draggable && !checkedCanScroll
                && dragHelper.shouldInterceptTouchEvent(ev);
    }

    //控制拖动事件的处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //禁用拖拽
        if ((dragOffset < 0.9f) && (event.getY() < (Defaults.state - TeldUtils.dp2px(50.0f) - (dragOffset * getHeight()) - collapsedOffset))) {
            // The same band test as in onInterceptTouchEvent, so the helper also gets no events
            // from that band here.
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                touchOnContent = false;
                dragging = false;
                break;
        }
        // Every event outside the band reaches the helper, and returning true keeps the rest of
        // the gesture coming here.
        dragHelper.processTouchEvent(event);
        return true;
    }

    //找到某个容器中被触摸的View
    private View findScrollableChild(ViewGroup viewGroup, int x, int y) {
        // Walks from the last child to the first, so the child drawn on top is checked first.
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            View childView = viewGroup.getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }
            if (isTouchInside(childView, x + 0, y)) {
                // Any of these types under the point ends the search, including RelativeLayout and
                // the web views; other ViewGroups are searched deeper.
                if (childView instanceof ScrollView ||
                        childView instanceof AbsListView ||
                        childView instanceof ListView ||
                        childView instanceof RelativeLayout ||
                        childView instanceof RefreshTeldWebView ||
                        childView instanceof TeldWebView) {
                    return childView;
                } else if (childView instanceof ViewGroup) {
                    // Moves the point into the child's coordinates by adding its scroll and
                    // subtracting its position.
                    return findScrollableChild((ViewGroup) childView,
                            x + childView.getScrollX() - childView.getLeft(),
                            y + childView.getScrollY() - childView.getTop());
                }
            }
        }
        // Null when no listed type lies under the point.
        return null;
    }

    //判断触摸的View
    private boolean isTouchInside(View childView, int x, int y) {
        final int childViewTop = childView.getTop();
        final int childViewBottom = childView.getBottom();
        // Only y is compared, with both edges excluded; x is ignored, and y must be in the
        // parent's coordinates.
        return childViewTop < y && y < childViewBottom;
    }

    //设置位置的改变
    private void setDragViewOffset(float offset) {
        dragOffset = offset;
    }

    //滑动到偏移量为1的位置
    public boolean expand() {
        return slideTo(1.0f);
    }
    //滑动到偏移量为0的位置
    public boolean collapse() {
        return slideTo(0.0f);
    }

    //滑到指定的位置
    private boolean slideTo(float offset) {
        boolean result = false;
        if (contentView != null) {
            //获取容器的高度-滑动的显示的Y的位置
            int y = (int) (getHeight() - contentView.getHeight() + ((1.0f - offset) * (contentView.getHeight() - collapsedOffset)));
            //view.getLeft()获取是x轴的位置
            if (dragHelper.smoothSlideViewTo(contentView, contentView.getLeft(), y)) {
                ViewCompat.postInvalidateOnAnimation(this);
                result = true;
            }
        }
        // False when there is no content view or it already sits at the target.
        return result;
    }

    //内部处理自动滑动的
    @Override
    public void computeScroll() {
        // Keeps posting animation frames until the helper reports that settling is finished.
        if (dragHelper.continueSettling(true)) {//继续在此动画
            ViewCompat.postInvalidateOnAnimation(DrawerUpLayout.this);
        }
    }
    // 设定本容器的drawerLayoutParams（相当于一个Javabean的角色）
    public static class DrawerLayoutParams extends MarginLayoutParams {
        public DrawerLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public DrawerLayoutParams(int width, int height) {
            super(width, height);
        }

        public DrawerLayoutParams(DrawerLayoutParams source) {
            super(source);
        }

        public DrawerLayoutParams(LayoutParams source) {
            super(source);
        }

        public DrawerLayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Full width, and a height of Defaults.state - Defaults.flag.
        return new DrawerLayoutParams(LayoutParams.MATCH_PARENT, Defaults.state - Defaults.flag);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams source) {
        // Keeps the margins when the source has them and converts everything to
        // DrawerLayoutParams.
        return source instanceof DrawerLayoutParams
                ? new DrawerLayoutParams((DrawerLayoutParams) source)
                : source instanceof MarginLayoutParams
                ? new DrawerLayoutParams((MarginLayoutParams) source)
                : new DrawerLayoutParams(source);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams layoutParams) {
        // ViewGroup converts any failing params through generateLayoutParams, so the casts in
        // onMeasure and onLayout hold.
        return layoutParams instanceof DrawerLayoutParams && super.checkLayoutParams(layoutParams);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new DrawerLayoutParams(getContext(), attrs);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    // 阴影和窗口边距的处理代理
    private interface CompatDelegate {

        int getInsetTop(Object insets);

        Drawable getShadowDrawable(Context context);

        void setupView(View v);

        void applyInsets(MarginLayoutParams layoutParams, Object insets);
    }

    // dummy
    static class CompatDelegateImpl implements CompatDelegate {
        /**
         * Each method does nothing: no view setup, no inset changes, inset top 0 and no shadow
         * drawable.
         */
        @Override
        public void setupView(View v) {
        }

        @Override
        public void applyInsets(MarginLayoutParams layoutParams, Object insets) {
        }

        @Override
        public int getInsetTop(Object insets) {
            return 0;
        }

        @Override
        public Drawable getShadowDrawable(Context context) {
            return null;
        }
    }

    //拖动状态的监听
    public interface DrawerUpListener {

        void onDrawerExpanded(View view);

        void onDrawerDragging(View view, float dragOffset, int top);

        void onDrawerCollapsed(View view);

        void onDrawerSettling(View view, float dragOffset, int top);
    }

    //ViewDragHelper.Callback  位置变化的具体处理的回调

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content view can be captured; other children never move.
            return contentView == child;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // ViewDragHelper uses this non-zero range when it checks whether a move passes the
            // touch slop and to time a settle.
            return contentView == child
                    ? child.getHeight() - collapsedOffset
                    : 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Example: height 1000, child 600, collapsedOffset 200 gives expH 400 and colH 800; a
            // top of 900 becomes 800 and 300 becomes 400, and in the HIDDEN state the lower limit
            // is 1000.
            int expH = getHeight() - child.getHeight();
            int colH = getHeight() - collapsedOffset;
            int bottom = state == DragViewState.HIDDEN ? getHeight() : colH;
            //设置范围，要么折叠，要么展开
            return Math.min(Math.max(top, expH), bottom);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            final int childHeight = releasedChild.getHeight();
            //展开的高度
            final int expH = getHeight() - childHeight;
            //折叠的高度
            final int colH = getHeight() - collapsedOffset;

            //当某个状态的偏移量，大于0.5f，选择此状态
            final int settleDestY = dragOffset > 0.5 ? expH : colH;

            int autoToY;
            // Negative yvel means upward, since y grows downward.
            int flingT = (int) Math.abs(yvel);

            if (yvel < 0) {//上去
                // Above five times the minimum fling velocity, the direction alone decides;
                // otherwise the view settles toward whichever end dragOffset is nearer.
                autoToY = flingT > (minFlingVelocity * 5) ? expH : settleDestY;
            } else if (yvel > 0) {
                autoToY = flingT > (minFlingVelocity * 5) ? colH : settleDestY;
            } else {
                autoToY = settleDestY;
            }

            // Only starts the settle; computeScroll carries it on to the end.
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), autoToY);
            invalidate();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            final int height = changedView.getHeight();
            // Example: height 1000, child 600, collapsedOffset 200; a top of 600 gives 1 - 200 /
            // 400 = 0.5, a top of 400 gives 1 and a top of 800 gives 0.
            float offset = 1 - (float) (top - (getHeight() - changedView.getHeight())) / (height - collapsedOffset);
            setDragViewOffset(offset);
            // Exact float matches happen at the clamp bounds, where top equals expH or colH.
            if (offset == 1.0f) {
                state = DragViewState.EXPANDED;
                if (null != drawerUpListener) {
                    drawerUpListener.onDrawerExpanded(changedView);
                }
            } else if (offset == 0.0f) {
                state = DragViewState.COLLAPSED;
                if (null != drawerUpListener) {
                    drawerUpListener.onDrawerCollapsed(changedView);
                }
            } else if (dragging) {
                state = DragViewState.DRAGING;
                if (null != drawerUpListener) {
                    drawerUpListener.onDrawerDragging(changedView, offset, top);
                }
            } else {
                state = DragViewState.SETTLING;
                if (null != drawerUpListener) {
                    drawerUpListener.onDrawerSettling(changedView, offset, top);
                }
            }

            // The redraw runs drawChild, which passes the new offset to the Context listener.
            invalidate();
        }
    }
    public DrawerUpListener getDrawerUpListener() {
        return drawerUpListener;
    }
    public void setDrawerUpListener(DrawerUpListener drawerUpListener) {
        this.drawerUpListener = drawerUpListener;
    }

    //拖动偏移量变化的监听，由所在的Context实现
    public interface DragOffsetListener {
        /**
         * Called from drawChild with the current dragOffset each time a child is drawn.
         */
        void onDragOffset(float offset);
    }
}
