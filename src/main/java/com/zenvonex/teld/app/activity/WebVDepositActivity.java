/*
 * Hosts a deposit-payment web page in a Tencent X5 web view. onCreate reads the deposit amount
 * from the intent extras. initWebView then builds the page URL from the stored "depositPayWay"
 * preference, the skin type and whether WeChat is usable, configures the view, syncs cookies and
 * loads the page. The session ID captured at load time is checked again in onResume, so a session
 * change causes a cookie resync and reload. Payment results come back through onActivityResult
 * under request code 5000, and links are kept in the view only when they share the payment page's
 * host.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenvonex.teld.app.BaseWebViewActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.js.JavaScriptinterface;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.TeldBaseLayOut;
import com.zenvonex.teld.app.widget.TeldWebView;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class WebVDepositActivity extends BaseWebViewActivity {
    public TeldWebView webView;
    private ProgressBar progressBar;

    /**
     * Replaced in initWebView before anything is loaded, and afterwards used as the reference host
     * for link routing and as the target of reloads.
     */
    private String pageUrl = UrlConfig.rechargeDepositUrl;
    public String depositPrice;
    private boolean payAppInstalled;
    /**
     * Both branches of the WeChat check in initWebView overwrite this, so the initial value never
     * reaches a URL.
     */
    private String payChannel = "WX_ALI_BD_UN_SGC";
    private String payWay;
    private int payMode;
    private String sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_balance);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (getIntent().getExtras() != null) {
            // Stays null when there are no extras or no such key; onActivityResult forwards it
            // unchanged.
            depositPrice = getIntent().getExtras().getString("depositPrice");
        }
        initWebView();
        skinConfig();
        EventTracker.trackEvent(this, getString(R.string.id_recharge_show));
    }

    @SuppressLint("NewApi")
    private void initWebView() {
        TeldAppUtils.setupTopBar(this, "充押金");
        webView = (TeldWebView) findViewById(R.id.web_webview);
        //根据支付方式，调用相应的支付界面
        if (TeldAppUtils.isWeChatInstalled(this) || TeldAppUtils.isWxAvailable(this)) {
            payAppInstalled = true;
            payChannel = "WX_ALI_UN_BD_SGC";
        } else {
            payAppInstalled = false;
            payChannel = "ALI_UN_BD_SGC";
        }
        payWay = new PrefStore(this).getString("depositPayWay", "");
        // Skin 1 gives mode 3, and any other skin value, including 2, gives mode 4.
        if (AppState.skinType == 1) {
            payMode = 3;
        } else {
            payMode = 4;
        }
        // An empty or unrecognised stored value falls through to default, which selects ALI.
        switch (payWay) {
            case "BD":
                pageUrl = UrlConfig.buildDepositPayUrl("BD", payMode, payChannel);
                break;
            case "ALI":
                pageUrl = UrlConfig.buildDepositPayUrl("ALI", payMode, payChannel);
                break;
            // A stored WeChat choice only opens the WX page when WeChat is usable; otherwise it
            // falls back to ALI, which the channel list still offers.
            case "WX":
                if (payAppInstalled) {
                    pageUrl = UrlConfig.buildDepositPayUrl("WX", payMode, payChannel);
                } else {
                    pageUrl = UrlConfig.buildDepositPayUrl("ALI", payMode, payChannel);
                }
                break;
            case "UN":
                pageUrl = UrlConfig.buildDepositPayUrl("UN", payMode, payChannel);
                break;
            case "SGC":
                pageUrl = UrlConfig.buildDepositPayUrl("SGC", payMode, payChannel);
                break;
            default:
                pageUrl = UrlConfig.buildDepositPayUrl("ALI", payMode, payChannel);
        }
        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAppCacheEnabled(true);
        // Mixed content mode exists only from API 21, and any failure while setting it is
        // swallowed so the page still loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            } catch (Throwable e) {
            }
        }
        // When offline, only cached copies are served; the retry button in onReceivedError
        // switches this back once the network returns.
        if (TeldUtils.isNetworkConnected(this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
        // Page scripts reach the native bridge under the name "teld".
        webView.addJavascriptInterface(new JavaScriptinterface(this), "teld");
        webView.setWebViewClient(new DepositWebClient());
        webView.setWebChromeClient(new DepositChromeClient());

        // Recorded before the first load so that onResume can detect a session change.
        sessionId = AppState.refreshTokenInfo.getSessionID();
        TeldAppUtils.syncCookies(this, webView, pageUrl);
        webView.loadUrl(pageUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // TextUtils.equals treats two nulls as equal. A changed session ID means the cookies are
        // stale, so they are resynced before the reload.
        if (!TextUtils.equals(sessionId, AppState.refreshTokenInfo.getSessionID())) {
            sessionId = AppState.refreshTokenInfo.getSessionID();
            TeldAppUtils.syncCookies(this, webView, pageUrl);
            webView.reload();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through web history first; only when there is no history does
        // the default key handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before the web view is destroyed.
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The bundle is built on every result but is used only on success.
        Bundle bundle = new Bundle();
        bundle.putString("depositPrice", depositPrice);
        // Result 5001 logs success, passes depositPrice as both "depositPrice" and "money" to
        // DepositActivity and closes this screen. Results 5003 and 5005 both resync cookies and
        // reload the payment page. Every other code is ignored.
        if (requestCode == 5000) {
            switch (resultCode) {
                case 5001:
                    EventTracker.trackEvent(this, getString(R.string.id_recharge_forSelf_success));
                    bundle.putString("money", depositPrice);
                    startNextActivity(bundle, DepositActivity.class);
                    finish();
                    break;
                case 5003:
                    TeldAppUtils.syncCookies(WebVDepositActivity.this, webView, pageUrl);
                    webView.loadUrl(pageUrl);
                    break;
                case 5005:
                    TeldAppUtils.syncCookies(WebVDepositActivity.this, webView, pageUrl);
                    webView.loadUrl(pageUrl);
                    break;
            }
        }
    }

    @Override
    public void skinConfig() {
        // Only skins 1 and 2 set a progress drawable; other values keep the one from the layout.
        switch (AppState.skinType) {
            case 1:
                ProgressBar progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
                progressBar.setProgressDrawable(getResources()
                        .getDrawable(R.drawable.skin1_webloadingprogress));
                break;
            case 2:
                ((ProgressBar) findViewById(R.id.web_progressbar))
                        .setProgressDrawable(getResources().getDrawable(R.drawable.skin2_webloadingprogress));
                break;
        }
    }

    @Override
    public void configActionBar() {
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);
        setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
    }

    private class DepositChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // At 100 the bar is hidden after 200 ms, and onPageStarted shows it again for the next
            // load.
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 200);
            }
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
        }
    }

    private class DepositWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // 站外页面交给浏览器打开，不带会话，也接触不到teld接口
            if (!TextUtils.equals(TeldAppUtils.getHostFromUrl(s), TeldAppUtils.getHostFromUrl(pageUrl))) {
                try {
                    // Fails when no app can handle the URL; the error is only printed, and true is
                    // still returned, so the view stays on the current page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return true;
            }
            TeldAppUtils.syncCookies(WebVDepositActivity.this, webView, s);
            webView.loadUrl(s);
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancelling aborts the load on any certificate error instead of proceeding.
            sslErrorHandler.cancel();
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public void onReceivedError(final WebView errorView, int errorCode, String description, final String failingUrl) {
            super.onReceivedError(errorView, errorCode, description, failingUrl);
            // The retry button lives in a static failure layout, so each error replaces its
            // listener and the most recent failing URL is the one retried.
            teldBaseLayout.showFailureText("");
            Button button = (Button) TeldBaseLayOut.failureLayout.findViewById(R.id.layout_failurebtn);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When connected, the retry restores normal caching, hides the overlay,
                    // resyncs cookies for the failing URL and loads it again. When offline, it
                    // forces cache-only mode and shows a toast while the overlay stays visible.
                    if (TeldUtils.isNetworkConnected(WebVDepositActivity.this)) {
                        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                        teldBaseLayout.hideFailure();
                        TeldAppUtils.syncCookies(WebVDepositActivity.this, errorView, failingUrl);
                        errorView.loadUrl(failingUrl);
                    } else {
                        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                        TeldUtils.showToast(WebVDepositActivity.this, "网络在开小差，检查后再试吧", Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }
}
