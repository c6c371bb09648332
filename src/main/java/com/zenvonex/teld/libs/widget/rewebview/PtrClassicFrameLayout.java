/*
 * Keeps the header's switch ratio in step with the base class's refresh ratio and passes the
 * base's updateHeader calls on to the header. The ratio is also stored here, so a header created
 * later by setupHeader gets the value that was set before it existed.
 */
package com.zenvonex.teld.libs.widget.rewebview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PtrFrameLayout with the classic text header. setupHeader creates and attaches the header; until
 * then getHeader returns null.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
    private PtrClassicDefaultHeader header;
    private float ratioToRefresh = 1.2f;

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Calling it again does nothing once a header exists.
     */
    public void setupHeader() {
        if (header == null) {
            header = new PtrClassicDefaultHeader(getContext());
            header.setRatioToRefresh(ratioToRefresh);
            setHeaderView(header);
        }
    }

    public PtrClassicDefaultHeader getHeader() {
        return header;
    }

    @Override
    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        // The base class keeps the ratio for its own refresh checks; the copy here keeps the
        // header's text switch at the same point.
        super.setRatioOfHeaderHeightToRefresh(ratio);
        ratioToRefresh = ratio;
        if (header != null) header.setRatioToRefresh(ratio);
    }

    @Override
    public void updateHeader(float percent) {
        // Until setupHeader runs, updates are ignored.
        if (header != null) header.update(percent);
    }
}
