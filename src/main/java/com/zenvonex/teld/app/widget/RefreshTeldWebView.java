/*
 * Wraps a TeldWebView in a pull-to-refresh frame layout. initView creates the web view, adds it as
 * the content, installs a PtrHandler and sets the pull parameters. A pull is allowed only when
 * canRefresh finds the web view at its top. When a refresh begins, the registered
 * OnRefreshListener runs 300 ms later through a Handler. Header setup, time updates and skin
 * changes are passed to the object returned by getHeader().
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.widget.rewebview.PtrClassicFrameLayout;
import com.zenvonex.teld.libs.widget.rewebview.PtrFrameLayout;
import com.zenvonex.teld.libs.widget.rewebview.PtrHandler;

/**
 * 集成刷新功能的TeldWebView
 */

public class RefreshTeldWebView extends PtrClassicFrameLayout {

    /**
     * Created in initView, so it exists as soon as any constructor returns.
     */
    private TeldWebView teldWebView;

    private OnRefreshListener refreshListener;

    public RefreshTeldWebView(Context context) {
        super(context);
        initView(context);
    }

    public RefreshTeldWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RefreshTeldWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    public void initView(final Context context) {
        teldWebView = new TeldWebView(context);

        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return canRefresh();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (refreshListener != null) {

                    // The Handler is created on the thread that begins the refresh, and the
                    // listener field is read only when the delayed task runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListener.onRefresh();
                        }
                    }, 300);
                }
            }
        });

        addView(teldWebView);

        setResistance(1.7f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setDurationToClose(200);
        setDurationToCloseHeader(1000);
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true);
        // resetHeader runs after the pull settings, so the header is set up and initialised as the
        // last step of construction.
        resetHeader();

    }

    // 判断是否可以刷新的方法
    public boolean canRefresh() {

        // If there is no web view, a pull is always allowed.
        if (teldWebView == null) {
            return true;
        }
        // A refresh needs both a zero scroll offset and the web view's own report of being
        // over-scrolled at the top.
        if (teldWebView.getScrollY() == 0 && teldWebView.isOverScrolledTop()) {
            return true;
        }
        return false;
    }

    // 刷新监听器
    public void setOnStartWebViewRefresh(OnRefreshListener refreshListener) {
        // Replaces any earlier listener; with null, a begun refresh calls nothing.
        this.refreshListener = refreshListener;

    }

    // 获取webview
    public TeldWebView getTeldWebView() {

        return teldWebView;
    }

    /*初始化headView*/
    public void resetHeader() {

        // setupHeader must run before getHeader().initView() so that the header exists to be
        // initialised.
        setupHeader();
         
        getHeader().initView(); 
        
    }
    @Override
    public void updateHeader(float time) {

        getHeader().update(time);
    }

    public interface OnRefreshListener {
        /**
         * 执行刷新操作
         */
        void onRefresh();
    }

    /* 更新头部的皮肤*/
    public void updateHeaderSkin(){
        // Applies the current AppState.skinType to the header.
        getHeader().applySkin(AppState.skinType);
    }
}
