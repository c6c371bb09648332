/*
 * Draws a vertical column of adapter rows with the current item centred between two lines, and
 * turns drags, flings and taps into a new current item. The rows live in an off-screen
 * LinearLayout that is never a child of this View: buildViewForMeasuring refills it around
 * currentItem on each measure and draw, and onDraw lays it out and paints it through a canvas
 * shifted by scrollingOffset. WheelScroller feeds pixel deltas to doScroll, which moves
 * currentItem whenever the offset passes half a row and keeps the remainder in scrollingOffset.
 */
package com.zenvonex.teld.libs.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Scrollable wheel of items (one column of a picker). The item in the middle is the current one;
 * changes are reported as item values (see WheelViewAdapter.getItemValue): while scrolling to
 * "changing" listeners and once the wheel stops to "changed" listeners.
 */
public class WheelView extends View {

    /** Reports a change of the wheel's current item, as item values */
    public interface OnWheelChangedListener {
        void onWheelChanged(WheelView wheel, int oldValue, int newValue);
    }

    /** number of wheels side by side in the shown picker; one wheel centres its label closer */
    public static int wheelCount = 1;

    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int SEVEN_VISIBLE_ITEMS = 7;

    /** draws the label next to the current item */
    public boolean labelFlag = true;
    /** a wheel stands to the left: a thin separator is drawn on the left edge */
    public boolean hasLeftWheel = false;

    /**
     * Adapter position of the centred row; on a non-cyclic wheel setCurrentItem and doScroll keep
     * it within 0..count-1.
     */
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Pixel height of one row, taken from the first row once known and kept from then on; 0 means
     * not yet known.
     */
    private int itemHeight = 0;
    private boolean isCyclic = false;
    private String label;
    private boolean twoItemFlag = false;
    private boolean singleFlag = false;
    private boolean sevenItemFlag = false;
    private boolean curWheelYearFlag = false;

    private WheelScroller scroller;
    private boolean isScrollingPerformed;
    /**
     * Pixels the rows are shifted from rest, positive moving them down toward earlier items;
     * onScrollStopped resets it to 0.
     */
    private int scrollingOffset;
    /**
     * Value of the current item when a scroll began, compared with the final value in
     * onScrollStopped.
     */
    private int valueAtScrollStart;

    private LinearLayout itemsLayout;
    /**
     * Adapter position of the top row in itemsLayout; it can be negative, since slots above the
     * start are empty padding rows.
     */
    private int firstItem;
    private WheelViewAdapter viewAdapter;
    private ViewRecycler recycle = new ViewRecycler(this);

    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private List<OnWheelChangedListener> changedListeners = new LinkedList<OnWheelChangedListener>();

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * onChanged rebuilds the rows from the adapter; onInvalidated also drops cached views and the
     * scroll offset.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    private void initData(Context context) {
        scroller = new WheelScroller(getContext(), scrollingListener);
        centerPaint.setColor(0x33888888);
        centerPaint.setStrokeWidth(2);
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    private WheelScroller.ScrollListener scrollingListener = new WheelScroller.ScrollListener() {
        @Override
        public void onScrollStarted() {
            isScrollingPerformed = true;
            // Taken before any delta arrives, so changed listeners get the value from before the
            // whole gesture.
            valueAtScrollStart = currentValue();
        }

        @Override
        public void onScrollDelta(int distance) {
            doScroll(distance);
            // Caps the offset at one wheel height in either direction and stops the scroller
            // there.
            int height = getHeight();
            if (scrollingOffset > height) {
                scrollingOffset = height;
                scroller.stopScroll();
            } else if (scrollingOffset < -height) {
                scrollingOffset = -height;
                scroller.stopScroll();
            }
        }

        @Override
        public void onScrollFinishedNotify() {
            // A leftover offset above minStep goes back to the scroller so the wheel can come to
            // rest on an item; smaller ones are dropped when onScrollStopped resets the offset.
            if (Math.abs(scrollingOffset) > scroller.minStep) {
                scroller.startScroll(scrollingOffset, 0);
            }
        }

        @Override
        public void onScrollStopped() {
            // Changed listeners are called only after a scroll started, and notifyChangedListeners
            // drops the call when the wheel ends on the value it started from.
            if (isScrollingPerformed) {
                isScrollingPerformed = false;
                notifyChangedListeners(valueAtScrollStart, currentValue());
            }
            scrollingOffset = 0;
            invalidate();
        }
    };

    // ------------------------------------------------------------------ settings

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setTwoItemFlag(boolean twoItemFlag) {
        this.twoItemFlag = twoItemFlag;
        invalidate();
    }

    public void setSingleFlag(boolean singleFlag) {
        this.singleFlag = singleFlag;
        invalidate();
    }

    /** shows seven items instead of five */
    public void setSevenItemFlag(boolean sevenItemFlag) {
        this.sevenItemFlag = sevenItemFlag;
        setVisibleItems(sevenItemFlag ? SEVEN_VISIBLE_ITEMS : DEF_VISIBLE_ITEMS);
    }

    /** marks the year wheel: its four-digit values take the label further right */
    public void setCurWheelYearFlag(boolean curWheelYearFlag) {
        this.curWheelYearFlag = curWheelYearFlag;
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The observer moves from the old adapter to the new one, so only the adapter in use can
        // rebuild this wheel.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
            // Clamps the current item into the new range: day 31 (item 30) under a 28-item adapter
            // becomes item 27, and an empty adapter gives 0.
            if (currentItem >= viewAdapter.getItemsCount()) {
                currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
            }
        }
        invalidateWheel(true);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    /** notified once the wheel stops on an item other than the one it started from */
    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onWheelChanged(this, oldValue, newValue);
        }
    }

    protected void notifyChangedListeners(int oldValue, int newValue) {
        if (oldValue == newValue) return;
        for (OnWheelChangedListener listener : changedListeners) {
            listener.onWheelChanged(this, oldValue, newValue);
        }
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidateWheel(false);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int currentValue() {
        return viewAdapter == null ? currentItem : viewAdapter.getItemValue(currentItem);
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) return;
        int count = viewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            // A cyclic wheel wraps the index, so with 24 items -1 becomes 23 and 25 becomes 1; a
            // non-cyclic wheel ignores it.
            if (isCyclic) {
                while (index < 0) index += count;
                index %= count;
            } else {
                return;
            }
        }
        if (index == currentItem) return;
        if (animated && getItemHeight() > 0) {
            int itemsToScroll = index - currentItem;
            if (isCyclic) {
                // The distance the other way round a cyclic wheel; the shorter way wins, so with
                // 60 items, going from 58 to 2 turns -56 into +4.
                int scroll = count + Math.min(index, currentItem) - Math.max(index, currentItem);
                if (scroll < Math.abs(itemsToScroll)) {
                    itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                }
            }
            scroller.startScroll(itemsToScroll * getItemHeight() + scrollingOffset, 0);
        } else {
            // An immediate change clears the offset and tells only the changing listeners, not the
            // changed ones.
            scrollingOffset = 0;
            int old = currentValue();
            currentItem = index;
            notifyChangingListeners(old, currentValue());
            invalidate();
        }
    }

    /** selects the item whose value is value (see WheelViewAdapter.indexOfValue) */
    public void setCurrentValue(int value, boolean animated) {
        if (viewAdapter == null) return;
        int index = viewAdapter.indexOfValue(value);
        if (index >= 0) setCurrentItem(index, animated);
    }

    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            recycle.clearAll();
            if (itemsLayout != null) itemsLayout.removeAllViews();
            scrollingOffset = 0;
        } else if (itemsLayout != null) {
            // The filter keeps no position, so every row goes back to the recycler and is refilled
            // from the adapter on the next draw.
            recycle.recycleItems(itemsLayout, firstItem, new WheelItemFilter() {
                @Override
                public boolean accept(int index) {
                    return false;
                }
            });
        }
        invalidate();
    }

    // ------------------------------------------------------------------ layout and drawing

    private int getItemHeight() {
        if (itemHeight != 0) return itemHeight;
        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getHeight();
            return itemHeight;
        }
        // Before any row exists, the height is estimated as the view height shared among
        // visibleItems: 200px over 5 gives 40.
        return getHeight() / Math.max(1, visibleItems);
    }

    private void buildViewForMeasuring() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        // Every row is recycled first, so each call rebuilds the layout around the current item.
        recycle.recycleItems(itemsLayout, firstItem, new WheelItemFilter() {
            @Override
            public boolean accept(int index) {
                return false;
            }
        });
        int addItems = visibleItems / 2;
        // Rows are inserted at index 0 from the bottom up, which leaves them in ascending order:
        // visibleItems 5 and item 7 give rows 5..9 and firstItem 5.
        for (int i = currentItem + addItems; i >= currentItem - addItems; i--) {
            addViewItem(i, true);
        }
        firstItem = currentItem - addItems;
    }

    private boolean addViewItem(int index, boolean first) {
        View view = getItemView(index);
        if (view != null) {
            if (first) itemsLayout.addView(view, 0);
            else itemsLayout.addView(view);
            return true;
        }
        return false;
    }

    private boolean isValidItemIndex(int index) {
        return viewAdapter != null && viewAdapter.getItemsCount() > 0
                && (isCyclic || (index >= 0 && index < viewAdapter.getItemsCount()));
    }

    private View getItemView(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) return null;
        int count = viewAdapter.getItemsCount();
        if (!isValidItemIndex(index)) {
            // Slots past the ends of a non-cyclic wheel get an empty row, so the row count does
            // not change near the ends.
            return viewAdapter.getEmptyItem(recycle.getEmptyItemView(), itemsLayout);
        }
        while (index < 0) index += count;
        index %= count;
        return viewAdapter.getItem(index, recycle.getItemView(), itemsLayout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        buildViewForMeasuring();
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : itemsLayout.getMeasuredWidth();
        if (widthMode == MeasureSpec.AT_MOST) width = Math.min(width, widthSize);
        View child = itemsLayout.getChildAt(0);
        // The first row's measured height becomes the item height, and the default height is
        // visibleItems rows: 5 rows of 40px give 200px.
        if (child != null && child.getMeasuredHeight() > 0) itemHeight = child.getMeasuredHeight();
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : Math.max(getItemHeight() * visibleItems, getSuggestedMinimumHeight());
        if (heightMode == MeasureSpec.AT_MOST) height = Math.min(height, heightSize);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (itemsLayout != null) {
            // itemsLayout is not a child of this View, so it is measured and laid out here by hand
            // at this view's width.
            itemsLayout.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemsLayout.layout(0, 0, r - l, itemsLayout.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) return;
        buildViewForMeasuring();
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
        int h = getItemHeight();
        canvas.save();
        // Centres the current row: with h 40, height 200 and two rows above it, top is 80 + (40 -
        // 200) / 2 = 0, so the current row sits at 80..120 with lines at 80 and 120.
        int top = (currentItem - firstItem) * h + (h - getHeight()) / 2;
        canvas.translate(0, -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();

        int center = getHeight() / 2;
        canvas.drawLine(0, center - h / 2, getWidth(), center - h / 2, centerPaint);
        canvas.drawLine(0, center + h / 2, getWidth(), center + h / 2, centerPaint);
        if (hasLeftWheel) canvas.drawLine(0, 0, 0, getHeight(), centerPaint);
        if (labelFlag && label != null) {
            float textWidth = labelPaint.measureText(curWheelYearFlag ? "0000" : "00");
            // The label starts right of the centre by the width of two digits, or four on a year
            // wheel, scaled by 0.8 or 0.9 when several wheels share the row, and is pulled left so
            // that it fits.
            float x = singleFlag || wheelCount <= 1 ? getWidth() / 2 + textWidth : getWidth() / 2 + textWidth * (twoItemFlag ? 0.9f : 0.8f);
            canvas.drawText(label, Math.min(x, getWidth() - labelPaint.measureText(label)),
                    center - (labelPaint.descent() + labelPaint.ascent()) / 2, labelPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or adapter-less wheel still consumes the event, so it does not reach views
        // below.
        if (!isEnabled() || viewAdapter == null) return true;
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && !isScrollingPerformed) {
            // A release without a scroll is a tap, and its distance from the centre is rounded to
            // whole rows: with h 40 and height 200, y 185 gives (85 + 20) / 40 = 2 rows on, while
            // y 110 gives 0.
            int distance = (int) event.getY() - getHeight() / 2;
            int h = getItemHeight();
            if (h > 0) {
                int items = (distance + (distance > 0 ? h / 2 : -h / 2)) / h;
                if (items != 0 && isValidItemIndex(currentItem + items)) {
                    setCurrentItem(currentItem + items, true);
                }
            }
        }
        return scroller.onTouchEvent(event);
    }

    private void doScroll(int delta) {
        scrollingOffset += delta;
        int h = getItemHeight();
        if (h <= 0) return;
        // Whole rows covered by the offset; a positive offset means earlier items, hence the
        // subtraction.
        int count = scrollingOffset / h;
        int pos = currentItem - count;
        int itemCount = viewAdapter.getItemsCount();
        int fixPos = scrollingOffset % h;
        // A remainder over half a row moves one row further: with h 40, item 5 and offset 70,
        // count 1 and remainder 30 give item 3 and offset 70 - 80 = -10.
        if (Math.abs(fixPos) <= h / 2) fixPos = 0;
        if (isCyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            while (pos < 0) pos += itemCount;
            pos %= itemCount;
        } else {
            // At the ends of a non-cyclic wheel the position is pinned and count drops to the rows
            // actually moved, so the overshoot stays in the offset: from item 1 with offset 100
            // and h 40, the wheel stops at item 0 with offset 60.
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemCount) {
                count = currentItem - itemCount + 1;
                pos = itemCount - 1;
            } else if (pos > 0 && fixPos > 0) {
                pos--;
                count++;
            } else if (pos < itemCount - 1 && fixPos < 0) {
                pos++;
                count--;
            }
        }
        int offset = scrollingOffset;
        // Listeners are told once per call, even when several rows were passed, and only when the
        // item changed.
        if (pos != currentItem) {
            int old = currentValue();
            currentItem = pos;
            notifyChangingListeners(old, currentValue());
        }
        // Removes the rows consumed from the offset, leaving only the shift relative to the new
        // current row.
        scrollingOffset = offset - count * h;
        if (scrollingOffset > getHeight()) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
        invalidate();
    }
}
