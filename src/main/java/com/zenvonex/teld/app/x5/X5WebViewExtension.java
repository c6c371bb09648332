package com.zenvonex.teld.app.x5;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.zenvonex.teld.app.widget.X5WebView;

/**
 * X5内核的滚动和触摸回调: routes the X5 core's scroll and touch hooks to X5WebView, which tracks
 * the pull at the top of the page for pull-to-refresh and then runs the default handling.
 */
public class X5WebViewExtension extends ProxyWebViewClientExtension {

    private final X5WebView webView;

    public X5WebViewExtension(X5WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent,
                                View view) {
        return webView.handleOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent, view);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
        webView.handleOverScrolled(scrollX, scrollY, clampedX, clampedY, view);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
        webView.handleScrollChanged(l, t, oldl, oldt, view);
    }

    @Override
    public void computeScroll(View view) {
        webView.handleComputeScroll(view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, View view) {
        return webView.handleTouchEvent(event, view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event, View view) {
        return webView.handleDispatchTouchEvent(event, view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event, View view) {
        return webView.handleInterceptTouchEvent(event, view);
    }
}
