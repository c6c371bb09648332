/*
 * Wraps the Tencent X5 WebView: each constructor appends a marker to the user agent and installs
 * an X5WebViewExtension built around this view. The handle methods forward scroll, over-scroll and
 * touch callbacks to the matching super_ methods of the SDK view, and along the way track whether
 * the current gesture has over-scrolled past the top, which isOverScrolledTop reports.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zenvonex.teld.app.x5.X5WebViewExtension;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    private boolean overScrolledTop = false;
    private boolean clampedY = false;

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // Any Throwable from the settings is swallowed, so the view is still built, just
            // without the marker.
            this.getSettings().setUserAgentString(this.getSettings().getUserAgentString() + ";TeldAndroidWebView");
        } catch (Throwable e) {
        }
        this.initWebView();
    }

    public X5WebView(Context context) {
        super(context);
        try {
            this.getSettings().setUserAgentString(this.getSettings().getUserAgentString() + ";TeldAndroidWebView");
        } catch (Throwable e) {
        }
        this.initWebView();
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            this.getSettings().setUserAgentString(this.getSettings().getUserAgentString() + ";TeldAndroidWebView");
        } catch (Throwable e) {
        }
        this.initWebView();
    }

    private void initWebView() {
        this.setWebViewClientExtension(new X5WebViewExtension(this));
        this.getView().setClickable(true);
        // The listener returns false, so touches still reach the view's own handling.
        this.getView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public boolean handleOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                      int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent,
                                      View self) {
        // Set when the page is at or above the top (scrollY 0 or less) and the step moves further
        // toward it (negative deltaY); once set, only handleTouchEvent clears it.
        if (scrollY <= 0 && !overScrolledTop && deltaY < 0)
            overScrolledTop = true;
        return super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void handleOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View self) {
        if (clampedY)
            this.clampedY = true;
        else
            this.clampedY = false;
        super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public void handleScrollChanged(int left, int top, int oldLeft, int oldTop, View self) {
        super_onScrollChanged(left, top, oldLeft, oldTop);
    }

    public boolean isOverScrolledTop() {
        return overScrolledTop;
    }

    public void handleComputeScroll(View self) {
        super_computeScroll();
    }

    public boolean handleDispatchTouchEvent(MotionEvent ev, View self) {
        return super.super_dispatchTouchEvent(ev);
    }

    public boolean handleInterceptTouchEvent(MotionEvent ev, View self) {
        return super.super_onInterceptTouchEvent(ev);
    }

    public boolean handleTouchEvent(MotionEvent ev, View self) {
        Log.w("X5WebView", "tbs_onTouchEvent event:" + ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing on both DOWN and UP limits the flag to the gesture in progress; a
                // gesture ending any other way leaves it set until the next DOWN.
                overScrolledTop = false;
                break;
            case MotionEvent.ACTION_UP:
                overScrolledTop = false;
                break;
            default:
                break;
        }
        return super_onTouchEvent(ev);
    }

}
