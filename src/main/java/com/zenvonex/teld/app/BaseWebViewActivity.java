/*
 * Base for screens hosting TeldWebView instances: configWebView sets up settings, caching and four
 * JavaScript bridge names. When a refreshed token arrives, or the activity restarts with one
 * stored, listed web views are prepared again and handed the access and refresh tokens through a
 * sendToken script call. onActivityResult answers request code 1091 through whichever of
 * uploadMessage or uploadMessageAboveL is pending, then clears that callback.
 */
package com.zenvonex.teld.app;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.zenvonex.teld.app.js.JavaScriptinterface;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.TeldWebView;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.webbean.TeldRefreshTokenInfo;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWebViewActivity extends ActionBarActivity {
    public final String webCacheDir = "webcache";
    public Handler handler = new Handler();
    /**
     * Emptied in onDestroy; both token paths iterate this list.
     */
    public List<TeldWebView> webViews = new ArrayList();

    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageAboveL;
    public final int fileChooserRequestCode = 1091;

    protected void onRestart() {
        super.onRestart();
        // Runs only when a token exists and views are listed; sendToken is sent only when
        // retryCount is exactly 1, and the count is reset to 0 either way.
        if (AppState.refreshTokenInfo != null && this.webViews.size() > 0) {
            for (int i = 0; i < this.webViews.size(); i++) {
                TeldAppUtils.prepareWebView(this, this.webViews.get(i), this.webViews.get(i).getUrl());
                if (1 == AppState.retryCount)
                    this.webViews.get(i).loadUrl("javascript:sendToken(\"" + AppState.refreshTokenInfo.getAccessToken() + "\",\"" + AppState.refreshTokenInfo.getRefreshToken() + "\")");
            }
            AppState.retryCount = 0;
        }
    }

    public void configWebView(WebView webView) {
        webView.setOverScrollMode(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setDatabaseEnabled(true);
        // No separator is added, so storageRoot needs a trailing one; the same path serves the
        // database and the app cache.
        String cachePath = AppState.storageRoot + webCacheDir;
        Log.d("test", "" + cachePath);
        webView.getSettings().setDatabasePath(cachePath + "");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAppCacheEnabled(true);
        // 8388608 bytes is 8 MiB.
        webView.getSettings().setAppCacheMaxSize(8388608);
        webView.getSettings().setAppCachePath(cachePath);
        webView.setBackgroundColor(-1);
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                webView.getSettings().setMixedContentMode(2);
            } catch (Throwable th2) {
            }

        }
        if (TeldUtils.isNetworkConnected(this)) {
            // Online it uses LOAD_DEFAULT (-1); offline LOAD_CACHE_ONLY (3), so pages come only
            // from cache.
            webView.getSettings().setCacheMode(-1);
        } else {
            webView.getSettings().setCacheMode(3);
        }
        // Each of the four names gets its own JavaScriptinterface instance, reachable from page
        // scripts under that name.
        webView.addJavascriptInterface(new JavaScriptinterface(this), "teld");
        webView.addJavascriptInterface(new JavaScriptinterface(this), "BalanceRechargeH5");
        webView.addJavascriptInterface(new JavaScriptinterface(this), "OpenRentCarApp");
        webView.addJavascriptInterface(new JavaScriptinterface(this), "chargeTipsEncyptedData");
    }

    public void requestJsonReTokenBack(TeldRefreshTokenInfo teldRefreshTokenInfo, boolean flag) {
        super.requestJsonReTokenBack(teldRefreshTokenInfo, flag);
        // The guard checks this activity's list, but the tokens are pushed to the foreground
        // activity's web views, which may belong to another screen; unlike onRestart, sendToken is
        // always sent here.
        if (AppState.refreshTokenInfo != null && this.webViews.size() > 0) {
            if (TeldCarApplication.baseActionBarActivity != null && (TeldCarApplication.baseActionBarActivity instanceof BaseWebViewActivity)) {
                BaseWebViewActivity baseWebViewActivity = (BaseWebViewActivity) TeldCarApplication.baseActionBarActivity;
                for (int i = 0; i < baseWebViewActivity.webViews.size(); i++) {
                    TeldAppUtils.prepareWebView(this, baseWebViewActivity.webViews.get(i), baseWebViewActivity.webViews.get(i).getUrl());
                    baseWebViewActivity.webViews.get(i).loadUrl("javascript:sendToken(\"" + AppState.refreshTokenInfo.getAccessToken() + "\",\"" + AppState.refreshTokenInfo.getRefreshToken() + "\")");
                }
            }
            AppState.retryCount = 0;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        this.webViews.clear();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request 1091 with a pending callback is handled; uploadMessageAboveL takes priority
        // over uploadMessage.
        if (requestCode == fileChooserRequestCode && (this.uploadMessage != null || this.uploadMessageAboveL != null)) {
            // Reads as intent == null || (no data && no clip data); both callbacks then get null
            // so the page's chooser is not left waiting.
            if (intent == null || intent.getData() == null && intent.getClipData() == null) {
                if (this.uploadMessage != null) {
                    this.uploadMessage.onReceiveValue(null);
                    this.uploadMessage = null;
                }
                if (this.uploadMessageAboveL != null) {
                    this.uploadMessageAboveL.onReceiveValue(null);
                    this.uploadMessageAboveL = null;
                }
            } else if (this.uploadMessageAboveL != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (this.uploadMessage != null) {
                this.uploadMessage.onReceiveValue(intent.getData());
                this.uploadMessage = null;
            }
        }
    }

    @TargetApi(21)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == fileChooserRequestCode && this.uploadMessageAboveL != null) {
            Uri[] uriArr = null;
            // resultCode -1 is RESULT_OK; on cancel the callback receives null.
            if (resultCode == -1 && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    uriArr = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        uriArr[i] = clipData.getItemAt(i).getUri();
                    }
                }
                // A data string replaces any clip array: a clip of 3 items plus a data string
                // yields a 1-element array.
                if (dataString != null) {
                    uriArr = new Uri[]{Uri.parse(dataString)};
                }
            }
            this.uploadMessageAboveL.onReceiveValue(uriArr);
            this.uploadMessageAboveL = null;
        }
    }
}
