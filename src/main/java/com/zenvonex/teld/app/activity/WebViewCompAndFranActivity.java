/*
 * Shows a third-party web page, named by the intent extras "loadUrl" and "webTitle", in an
 * X5WebView inside a pull-to-refresh container. loadPage clears the stored share fields, wires
 * views and click handlers, applies web settings and registers JavaScriptinterface under four
 * names. It then syncs cookies together with the company id, name and business type from the
 * extras before loading the URL. The back arrow and system Back step through web history, and once
 * stepping back has happened they reveal a close button that finishes the screen at once. The
 * inner clients drive the progress bar and the title, hand .apk downloads to another app, and show
 * a retry screen on load errors.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvonex.teld.app.BaseWebViewActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.js.JavaScriptinterface;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.TeldBaseLayOut;
import com.zenvonex.teld.app.widget.X5WebView;
import com.zenvonex.teld.app.x5.X5PullRefreshView;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class WebViewCompAndFranActivity extends BaseWebViewActivity implements View.OnClickListener {
    public View bgView;
    private String loadUrl;
    // When non-empty, this title takes priority over page titles in onReceivedTitle.
    private String webTitle;
    private TextView titleView;
    private ProgressBar progressBar;
    private X5WebView webView;
    private Button closeButton;
    private TextView tipView;
    private X5PullRefreshView refreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_comp_fran);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A translucent window pixel format is set before any view is loaded.
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Must be found before loadPage, because configWebSettings enables or disables refresh on
        // this view.
        refreshView = (X5PullRefreshView) findViewById(R.id.refreshableView1);
        bgView = findViewById(R.id.web_bg);
        loadPage();
        skinConfig();
    }

    public void loadPage() {
        // Clears the four share-related keys in a single commit before the new page loads, so
        // values stored earlier are not carried into this page.
        new PrefStore(this).remove("WebView_ShareMsgTitle")
                .remove("WebView_ShareImgPath")
                .remove("WebView_ShareMsgHttpUrl")
                .remove("WebView_ShareMsgCon")
                .commit();
        webView = (X5WebView) findViewById(R.id.web_webview);
        webView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        titleView = (TextView) findViewById(R.id.topbar_title);
        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        closeButton = (Button) findViewById(R.id.webTitleClose);
        tipView = (TextView) findViewById(R.id.header_tip_text);
        findViewById(R.id.layout_popbg).setOnClickListener(this);
        findViewById(R.id.popbgTop).setOnClickListener(this);
        findViewById(R.id.web_title_back).setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The extras bundle must be non-null and hold "loadUrl"; a missing bundle throws here,
        // before anything is loaded.
        Bundle bundle = getIntent().getExtras();
        loadUrl = bundle.getString("loadUrl");
        // The tip line names the host of loadUrl, telling the user which site provides the page.
        String comName = TeldAppUtils.getHostFromUrl(loadUrl);
        tipView.setText("此网页由 " + comName + " 提供");
        webTitle = bundle.getString("webTitle");
        configWebSettings();

        // The same bridge class is exposed under four global names, each as a separate instance,
        // so page scripts can call it through any of these names.
        webView.addJavascriptInterface(new JavaScriptinterface(WebViewCompAndFranActivity.this), "BalanceRechargeH5");
        webView.addJavascriptInterface(new JavaScriptinterface(WebViewCompAndFranActivity.this), "teld");
        webView.addJavascriptInterface(new JavaScriptinterface(WebViewCompAndFranActivity.this), "OpenRentCarApp");
        webView.addJavascriptInterface(new JavaScriptinterface(WebViewCompAndFranActivity.this), "chargeTipsEncyptedData");
        webView.setWebViewClient(new FranWebClient());
        webView.setWebChromeClient(new TitleChromeClient());
        webView.setDownloadListener(new ApkDownloadListener());
        // The title from the extras is shown at once; onReceivedTitle may change it later.
        titleView.setText(webTitle);
        // Cookies are synced with the company id, company name and business type before the first
        // load, so the initial request carries them.
        TeldAppUtils.syncCookiesWithCompany(WebViewCompAndFranActivity.this, webView, loadUrl,
                bundle.getString("id"), bundle.getString("companyName"), bundle.getString("busiType"));
        webView.loadUrl(loadUrl);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skin colours are reapplied on every resume. webView.onResume pairs with webView.onPause
        // in onPause.
        skinConfig();
        webView.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the close and back ids are acted on. layout_popbg and popbgTop are registered as
        // well, but they match no case, so clicks on them do nothing.
        switch (v.getId()) {
            case R.id.webTitleClose:
                finish();
                break;
            case R.id.web_title_back:
                if (webView.canGoBack()) {
                    // The close button appears once the user has stepped back within the page,
                    // letting them leave in one tap instead of going back through each page.
                    closeButton.setVisibility(View.VISIBLE);
                    webView.goBack();
                } else {
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void configActionBar() {
        setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
    }

    @Override
    public void skinConfig() {
        // The title bar background is set on every call. progressBar must already be assigned, so
        // this only works after loadPage has run.
        TeldAppUtils.setSkinBackground(findViewById(R.id.web_title_relative), false);
        switch (AppState.skinType) {
            case 1:
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.skin1_webloadingprogress));
                break;
            case 2:
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.skin2_webloadingprogress));
                break;
        }
    }

    @SuppressLint("NewApi")
    private void configWebSettings() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages that declare no encoding are decoded as UTF-8.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setBackgroundColor(0xFFFFFFFF);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            } catch (Throwable e) {
            }
        }
        if (TeldUtils.isNetworkConnected(this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
        // Pull-to-refresh is enabled only when getX5WebViewExtension returns non-null.
        if (webView.getX5WebViewExtension() != null) {
            refreshView.setRefreshEnabled(true);
        } else {
            refreshView.setRefreshEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Matches the back arrow: Back steps through web history first, and only leaves the screen
        // when there is no history left.
        if (webView.canGoBack()) {
            closeButton.setVisibility(View.VISIBLE);
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    class ApkDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String arg1, String arg2, String arg3, long arg4) {
            // Only URLs that end exactly in ".apk" are opened through ACTION_VIEW; other downloads
            // are ignored. For example, ".../app.apk?v=2" does not end in ".apk", so it is
            // ignored.
            if (url.endsWith(".apk")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    }

    private class TitleChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides 300 ms after reaching 100, and it reappears in onPageStarted.
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 300);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            if (TextUtils.isEmpty(s)
                    || (!s.startsWith("http") && !s.startsWith("cv."))) {
                // The title width is capped at Defaults.mode minus 90 dp converted to pixels.
                titleView.setMaxWidth(Defaults.mode - TeldUtils.dp2px(90.0F));
                if (TextUtils.isEmpty(webTitle)) {
                    titleView.setText(s);
                } else {
                    titleView.setText(webTitle);
                }
            }
        }
    }

    private class FranWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Returning false lets the engine load links itself in this view, so, unlike the
            // deposit screen, cookies are not resynced for each link.
            return false;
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
            // Any certificate error cancels the load.
            sslErrorHandler.cancel();
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The retry works like the deposit screen's, but it resyncs with plain syncCookies,
            // without the company id, name or business type.
            teldBaseLayout.showFailureText("");
            Button button = (Button) TeldBaseLayOut.failureLayout.findViewById(R.id.layout_failurebtn);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TeldUtils.isNetworkConnected(WebViewCompAndFranActivity.this)) {
                        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                        teldBaseLayout.hideFailure();
                        TeldAppUtils.syncCookies(WebViewCompAndFranActivity.this, view, failingUrl);
                        view.loadUrl(failingUrl);
                    } else {
                        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                        TeldUtils.showToast(WebViewCompAndFranActivity.this, "网络在开小差，检查后再试吧", Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }
}
