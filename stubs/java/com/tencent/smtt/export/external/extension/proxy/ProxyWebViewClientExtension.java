// Stand-in for Tencent X5's com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension:
// the scroll/touch hooks a web view routes through its client extension. Each hook's default runs the
// web view's own handling (its super_ method).
package com.tencent.smtt.export.external.extension.proxy;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

public class ProxyWebViewClientExtension {

    public ProxyWebViewClientExtension() {
    }

    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent,
                                View view) {
        return view instanceof WebView && ((WebView) view).super_overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
        if (view instanceof WebView) {
            ((WebView) view).super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
        if (view instanceof WebView) {
            ((WebView) view).super_onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void computeScroll(View view) {
        if (view instanceof WebView) {
            ((WebView) view).super_computeScroll();
        }
    }

    public boolean onTouchEvent(MotionEvent event, View view) {
        return view instanceof WebView && ((WebView) view).super_onTouchEvent(event);
    }

    public boolean dispatchTouchEvent(MotionEvent event, View view) {
        return view instanceof WebView && ((WebView) view).super_dispatchTouchEvent(event);
    }

    public boolean onInterceptTouchEvent(MotionEvent event, View view) {
        return view instanceof WebView && ((WebView) view).super_onInterceptTouchEvent(event);
    }
}
