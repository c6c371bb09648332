/*
 * A ScrollView that hands touch handling to a RangeSelectionView set through
 * setRangeSelectionView. While that view reports a thumb drag through its public touching flag,
 * the scroll view passes its own touch events to that view instead of scrolling. On up or cancel
 * it always forwards the event to the view and clears the flag. With no view set, it behaves as a
 * plain ScrollView.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 范围选择ScrollView
 */
public class RangeSelectionScrollView extends ScrollView {

    private RangeSelectionView rangeSelectionView;

    public RangeSelectionScrollView(Context context) {
        super(context);
    }

    public RangeSelectionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangeSelectionScrollView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_UP: 
        case MotionEvent.ACTION_CANCEL : 
            
            // Up and cancel go to the range view before normal dispatch, so it can snap its thumb
            // and report the range even when this scroll view has taken over the gesture.
            if(rangeSelectionView != null){
                rangeSelectionView.onTouchEvent(ev);
                rangeSelectionView.touching = false;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // During a thumb drag the range view's result is returned and scrolling does not happen;
        // it returns false once the two thumbs meet during a move.
        if(rangeSelectionView != null && rangeSelectionView.touching)
            return rangeSelectionView.onTouchEvent(ev);
        
        return super.onTouchEvent(ev);
    }

    public RangeSelectionView getRangeSelectionView() {
        return rangeSelectionView;
    }

    public void setRangeSelectionView(RangeSelectionView rangeSelectionView) {
        this.rangeSelectionView = rangeSelectionView;
    }


}
