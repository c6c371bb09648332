/*
 * Shows the zoom bar's container on any touch or progress change. One posted runnable hides it
 * HIDE_DELAY milliseconds later and is restarted on each show, so only the last touch counts. The
 * owner must hand over the bar and its container and report zoom support; until zoomSupported is
 * true nothing shows.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

/**
 * Root of the scan screens that owns the camera zoom bar. The bar stays hidden until the screen
 * is touched (or the zoom changes by a pinch), and hides again a few seconds after the last
 * touch. When the camera cannot zoom the bar never shows.
 */
public class VerticalSeekBarContainer extends RelativeLayout {
    /**
     * 3 seconds, counted from the last touch or zoom change.
     */
    private static final long HIDE_DELAY = 3000;

    private SeekBar seekBar;
    private View seekBarContainer;
    private boolean zoomSupported = false;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (seekBarContainer != null) {
                seekBarContainer.setVisibility(View.GONE);
            }
        }
    };

    public VerticalSeekBarContainer(Context context) {
        super(context);
    }

    public VerticalSeekBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBarContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSeekbar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public void setSeekBarContainer(View seekBarContainer) {
        this.seekBarContainer = seekBarContainer;
    }

    public void setZoomSupported(boolean zoomSupported) {
        this.zoomSupported = zoomSupported;
        if (!zoomSupported) {
            // Drops any pending hide and hides at once, so a bar that is showing disappears
            // immediately.
            removeCallbacks(hideRunnable);
            hideRunnable.run();
        }
    }

    public void setSeekBarProgress(int progress) {
        if (seekBar != null) {
            // Moves the bar, for example after a pinch, and shows it as a touch would.
            seekBar.setProgress(progress);
        }
        showSeekBar();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only watches the touches; the children still get every event.
        showSeekBar();
        return super.onInterceptTouchEvent(ev);
    }

    private void showSeekBar() {
        if (!zoomSupported || seekBarContainer == null) {
            return;
        }
        seekBarContainer.setVisibility(View.VISIBLE);
        // Removing first leaves only one pending hide, so a touch at 2 s pushes the hide from 3 s
        // to 5 s.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending hide so it does not outlive the view.
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }
}
