/*
 * A SeekBar that is laid out and drawn vertically. Measurement and size changes swap width and
 * height, so the base SeekBar works along the view's height. Drawing rotates the canvas a quarter
 * turn to match. Touch handling maps the finger's vertical position to progress itself. A second
 * listener, set through setOnSeekBarChangeListener2, gets the start and stop tracking calls from
 * onTouchEvent.
 */
package com.zenvonex.teld.app.widget.battery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 描述 ：
 *  竖直方向的SeekBar，通过旋转画布和交换宽高实现
 */
public class BatteryVerticalSeekBar extends SeekBar {

    /**
     * Kept apart from the base class listener; onTouchEvent calls it only for start and stop of
     * tracking, never for progress changes.
     */
    private OnSeekBarChangeListener changeListener;
    private Drawable thumb;

    public BatteryVerticalSeekBar(Context context) {
        super(context);
    }
    public BatteryVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public BatteryVerticalSeekBar(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 添加监听
     * @param l
     */
    public void setOnSeekBarChangeListener2(OnSeekBarChangeListener l) {
        changeListener = l;
    }

    /**
     * 在大小改变的时候调用此方法
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the sizes swapped, so the base SeekBar lays out its track as if the view were
        // horizontal and as long as the view is tall.
        super.onSizeChanged(h, w, oldh, oldw);
    }
    /**
     * 交换宽高进行测量
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        // The base bar measures with the specs exchanged, and the result is swapped back: a bar
        // measured as 300x40 is reported as 40x300.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    /**
     * 旋转90度，方向向左
     * 1、首先是旋转真个画布
     * 2、还要移动位置
     * 3、如果传入的角度是负数，那么就按照逆时针旋转
     * 4、移动位置按照负的方向
     * @param c
     */
    @Override
    protected void onDraw(Canvas c) {
        // A -90 rotation turns the x axis upward, and translating by -getHeight() along it brings
        // the drawing back into view, with the track's start at the bottom edge.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public void setThumb(Drawable thumb) {
        this.thumb=thumb;
        super.setThumb(thumb);
    }
    private void notifyStartTrackingTouch() {
        if (changeListener != null)
            changeListener.onStartTrackingTouch(this);
    }

    void notifyStopTrackingTouch() {
        if (changeListener != null)
            changeListener.onStopTrackingTouch(this);
    }

    private void requestParentDisallowIntercept() {
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * 重写这个方法也是为了，反应与滑动的方向
     * @param event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    notifyStartTrackingTouch();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Stops the parent, such as a scrolling container, from taking over the
                    // gesture while the thumb is dragged.
                    requestParentDisallowIntercept();
                    // y grows downward, so progress rises as the finger moves up: max 100, height
                    // 400, y 100 gives 100 - 25 = 75; the base ProgressBar clamps values from
                    // touches outside the view into 0..max.
                    this.setProgress(this.getMax()
                            - (int) (this.getMax() * event.getY() / getHeight()));//得到绘制的百分比
                    break;
                case MotionEvent.ACTION_UP:
                    notifyStopTrackingTouch();
                    setPressed(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
            }
            // An enabled bar consumes every event so that it keeps receiving the move and up
            // events of the gesture.
            return true;
        }
        return false;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        System.out.println("lele"+progress);
        // Runs onSizeChanged again with the current size, which swaps the sizes back for the base
        // bar, so its thumb position is recomputed for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
