/*
 * Layout that takes a drag away from its children when the touch began over a RangeSelectionView.
 * On ACTION_DOWN it looks for such a view under the finger, checking only the vertical position.
 * On each later ACTION_MOVE it intercepts if one was found, and ACTION_UP clears the record.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 按下位置在RangeSelectionView上时，拦截之后的移动事件
 */
public class TerminalListView extends RelativeLayout{

    /**
     * The RangeSelectionView found at ACTION_DOWN, or null. It is held until ACTION_UP.
     */
    private View touchedView;

    public TerminalListView(Context context) {
        super(context);
    }

    public TerminalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TerminalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int x = (int) ev.getX();
        int y = (int) ev.getY();
        boolean flag = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchedView = findTouchedRangeView(this, x, y);
                break;
            case MotionEvent.ACTION_UP:
                touchedView = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchedView != null) {
                    flag = true; //拦截掉事件的分发
                }
                break;
            default:
                break;
        }

        return flag;
    }

    //判断触摸位置在哪个view上，只比较纵向位置
    private View findTouchedRangeView(ViewGroup group, int x, int y) {
        // Walks the children from last to first and skips GONE ones. The first child whose
        // vertical span holds y decides the result: a RangeSelectionView is returned, a ViewGroup
        // is searched with the same coordinates and its answer is returned even if null, and any
        // other view is skipped.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);

            if (child.getVisibility() == View.GONE) continue;

            boolean isYWithin = isYWithin(child, x + 0, y);

            if (!isYWithin) {
                continue;
            }

            if (child instanceof RangeSelectionView) {
                return child;
            } else if (child instanceof ViewGroup) {
                return findTouchedRangeView((ViewGroup) child, x, y);
            }
        }

        return null;
    }

    private boolean isYWithin(View view, int x, int y) {
        int top = view.getTop();
        int bottom = view.getBottom();

        // The bounds are strict, so a y exactly on a child's top or bottom edge is outside it.
        return top < y && y < bottom;

    }
}
