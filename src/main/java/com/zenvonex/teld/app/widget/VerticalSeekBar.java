/*
 * Turns the stock horizontal SeekBar vertical by swapping width and height for measuring and
 * sizing, then rotating the canvas a quarter turn before the superclass draws. Touch positions are
 * mapped to progress by hand, with the top as the maximum.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the sizes swapped, so the superclass lays out its track along this view's height.
        super.onSizeChanged(h, w, oldh, oldw);

    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        c.rotate(-90);
        // After the -90 degree rotation, shifting by -height moves the drawing back inside the
        // view's bounds.
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    int i = 0;
                    // Example: max 100, height 200, touch at y 50 gives 100 - 25 = 75; the bottom
                    // edge gives 0.
                    i = getMax()
                            - (int) (getMax() * event.getY() / getHeight());
                    setProgress(i);
                    // Re-runs the swapped size pass so the thumb is placed for the new progress.
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                    break;
                default:
                    break;
            }
            // While enabled every event is consumed, even ones that leave progress unchanged;
            // while disabled none are.
            ret = true;
        }
        return ret;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
