/*
 * Turns list touch events into drag calls on DragSortListView. ACTION_DOWN records which row's
 * handle was touched, and ACTION_MOVE starts the drag according to dragInitMode, then moves the
 * dragged row. ACTION_UP drops the row and ACTION_CANCEL abandons it. As the FloatViewManager it
 * draws the row into a bitmap and recycles that bitmap when the drag ends.
 */
package com.zenvonex.teld.libs.widget.draglistview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch handling of a DragSortListView: a drag starts from the view with the drag handle id in a
 * row, either at once (ON_DOWN), after the finger moves (ON_DRAG) or after a long press
 * (ON_LONG_PRESS). Also makes the dragged row's picture.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {
    public static final int ON_DOWN = 0;
    public static final int ON_DRAG = 1;
    public static final int ON_LONG_PRESS = 2;

    /**
     * removeMode only stores one of these two values for getRemoveMode; nothing shown here acts on
     * it.
     */
    public static final int CLICK_REMOVE = 0;
    public static final int FLING_REMOVE = 1;

    private final DragSortListView listView;
    private int dragHandleId;
    private int dragInitMode = ON_DOWN;
    private int removeMode = FLING_REMOVE;
    private boolean sortEnabled = true;
    /**
     * Minimum vertical movement in pixels that counts as a drag in ON_DRAG mode.
     */
    private final int touchSlop;

    /**
     * Adapter position recorded at the last ACTION_DOWN, reset on UP and CANCEL; the recorded
     * position and downY are always the starting point of a later startDrag.
     */
    private int downPosition = DragSortListView.INVALID_POSITION;
    private int downY;
    private long downTime;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
        touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    public void setDragHandleId(int id) {
        this.dragHandleId = id;
    }

    public void setSortEnabled(boolean enabled) {
        this.sortEnabled = enabled;
    }

    public void setDragInitMode(int mode) {
        this.dragInitMode = mode;
    }

    public void setRemoveMode(int mode) {
        this.removeMode = mode;
    }

    public int getRemoveMode() {
        return removeMode;
    }

    /** adapter position of the row whose drag handle is under (x, y), or INVALID_POSITION */
    private int handlePosition(MotionEvent ev) {
        int x = (int) ev.getX(), y = (int) ev.getY();
        int touchPos = listView.pointToPosition(x, y);
        // pointToPosition counts header views, so they are subtracted; a touch on a header gives a
        // negative value and is rejected.
        int pos = touchPos - listView.getHeaderViewsCount();
        if (touchPos == DragSortListView.INVALID_POSITION || pos < 0) return DragSortListView.INVALID_POSITION;
        // getChildAt takes an index among the visible children, not an adapter position.
        View row = listView.getChildAt(touchPos - listView.getFirstVisiblePosition());
        if (row == null) return DragSortListView.INVALID_POSITION;
        // A handle id of 0 makes the whole row the handle.
        View handle = dragHandleId == 0 ? row : row.findViewById(dragHandleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) return DragSortListView.INVALID_POSITION;
        int[] listLoc = new int[2];
        int[] handleLoc = new int[2];
        listView.getLocationOnScreen(listLoc);
        handle.getLocationOnScreen(handleLoc);
        // The handle's offset inside the list, found through screen positions, so it can be
        // compared with the touch point in the same list coordinates that pointToPosition uses.
        int hx = handleLoc[0] - listLoc[0], hy = handleLoc[1] - listLoc[1];
        boolean inside = x >= hx && x < hx + handle.getWidth() && y >= hy && y < hy + handle.getHeight();
        return inside ? pos : DragSortListView.INVALID_POSITION;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returning false leaves the event to the list's normal touch handling.
        if (!listView.isDragEnabled() || !sortEnabled) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPosition = handlePosition(ev);
                downY = (int) ev.getY();
                downTime = ev.getEventTime();
                if (downPosition != DragSortListView.INVALID_POSITION && dragInitMode == ON_DOWN) {
                    // The list keeps receiving the event only when no drag starts.
                    return listView.startDrag(downPosition, downY);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (listView.isDragging()) {
                    listView.dragTo((int) ev.getY());
                    return true;
                }
                if (downPosition != DragSortListView.INVALID_POSITION) {
                    boolean moved = Math.abs(ev.getY() - downY) > touchSlop;
                    // The long press is checked only when a move event arrives, so a finger held
                    // perfectly still does not start the drag until it moves.
                    boolean pressedLong = ev.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout();
                    if ((dragInitMode == ON_DRAG && moved) || (dragInitMode == ON_LONG_PRESS && pressedLong)) {
                        // The drag starts at the original down point, so the touch offset reflects
                        // where the row was grabbed; dragTo then moves it to the current finger
                        // position.
                        if (listView.startDrag(downPosition, downY)) {
                            listView.dragTo((int) ev.getY());
                            return true;
                        }
                    }
                }
                return false;
            case MotionEvent.ACTION_UP:
                downPosition = DragSortListView.INVALID_POSITION;
                if (listView.isDragging()) {
                    listView.stopDrag(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                downPosition = DragSortListView.INVALID_POSITION;
                if (listView.isDragging()) {
                    // Cancel ends the drag without a drop, so the DropListener is not called.
                    listView.stopDrag(false);
                    return true;
                }
                return false;
            default:
                // While a drag is running, other actions such as extra pointers are consumed.
                return listView.isDragging();
        }
    }

    @Override
    public Bitmap onCreateFloatView(int position) {
        // Converts the adapter position to a visible child index; a row scrolled out of view gives
        // null, and no drag starts.
        View row = listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        if (row == null || row.getWidth() == 0 || row.getHeight() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void onDestroyFloatView(Bitmap floatView) {
        // The bitmap is freed here, so nothing may draw it afterwards; DragSortListView clears its
        // reference right after this call.
        if (floatView != null) floatView.recycle();
    }
}
