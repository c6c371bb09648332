/*
 * Keeps the drag state in dragFrom, dragTo and floatY. startDrag, dragTo and stopDrag are driven
 * in that order by a touch handler such as DragSortController, and each one invalidates the view.
 * dispatchDraw paints the floating bitmap over the rows at floatY. The rows themselves are never
 * moved here: the reorder is left to the DropListener.
 */
package com.zenvonex.teld.libs.widget.draglistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged to a new place. While a row is dragged, a picture of it
 * (made by the FloatViewManager) follows the finger; on release the DropListener gets the old and
 * the new position.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    /** makes the picture of a dragged row */
    public interface FloatViewManager {
        Bitmap onCreateFloatView(int position);

        void onDestroyFloatView(Bitmap floatView);
    }

    private DropListener dropListener;
    private FloatViewManager floatViewManager;
    private boolean dragEnabled = true;

    /**
     * INVALID_POSITION here means no drag is running; isDragging depends only on this field.
     */
    private int dragFrom = INVALID_POSITION;
    private int dragTo = INVALID_POSITION;
    private Bitmap floatBitmap;
    private int floatY;
    /**
     * Distance from the row's top to the grab point, so the picture keeps the same spot under the
     * finger.
     */
    private int touchOffsetY;
    private final Paint floatPaint = new Paint();

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setFloatViewManager(FloatViewManager manager) {
        this.floatViewManager = manager;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public boolean isDragging() {
        return dragFrom != INVALID_POSITION;
    }

    /**
     * Starts dragging the row at adapter position (header views not counted); y is the touch
     * position within the list.
     */
    public boolean startDrag(int position, int y) {
        // Only one drag at a time, and without a FloatViewManager no drag can start.
        if (!dragEnabled || isDragging() || floatViewManager == null) return false;
        View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        if (row == null) return false;
        floatBitmap = floatViewManager.onCreateFloatView(position);
        if (floatBitmap == null) return false;
        dragFrom = position;
        dragTo = position;
        touchOffsetY = y - row.getTop();
        floatY = row.getTop();
        // An alpha of 180 out of 255 makes the floating picture partly see-through.
        floatPaint.setAlpha(180);
        invalidate();
        return true;
    }

    /** moves the dragged row's picture to touch position y */
    public void dragTo(int y) {
        if (!isDragging()) return;
        floatY = y - touchOffsetY;
        // The list is probed at its horizontal centre, and the result is converted to an adapter
        // position.
        int pos = pointToPosition(getWidth() / 2, y) - getHeaderViewsCount();
        // count covers only the adapter rows, without headers and footers.
        int count = getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (pos >= 0 && pos < count) {
            dragTo = pos;
        } else if (y < 0) {
            dragTo = 0;
        } else if (y > getHeight() && count > 0) {
            dragTo = count - 1;
        }
        invalidate();
    }

    /** ends the drag; with drop, the DropListener is told where the row went */
    public void stopDrag(boolean drop) {
        if (!isDragging()) return;
        // The state is cleared before the listener runs, so the listener may change the adapter or
        // start a new drag.
        int from = dragFrom;
        int to = dragTo;
        dragFrom = INVALID_POSITION;
        dragTo = INVALID_POSITION;
        if (floatViewManager != null) floatViewManager.onDestroyFloatView(floatBitmap);
        floatBitmap = null;
        invalidate();
        // A drop back onto its own row is still reported, with from equal to to.
        if (drop && dropListener != null && to != INVALID_POSITION) {
            dropListener.drop(from, to);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatBitmap != null) {
            // Drawn after the children at x 0, so the picture lies on top of every row.
            canvas.drawBitmap(floatBitmap, 0, floatY, floatPaint);
        }
    }
}
