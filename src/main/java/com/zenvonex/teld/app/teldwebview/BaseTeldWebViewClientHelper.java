/*
 * WebViewClient for a BaseWebViewActivity that handles every navigation itself. "tel:" links go to
 * the dialer, and http(s) links are reloaded in the same view after syncing cookies. Certificate
 * errors cancel the load. When a load fails and padding was supplied, it shows the activity's
 * failure layout with a retry button that reloads the failed URL once the network is back.
 */
package com.zenvonex.teld.app.teldwebview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenvonex.teld.app.BaseWebViewActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.TeldBaseLayOut;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.Serializable;

public class BaseTeldWebViewClientHelper extends WebViewClient implements Serializable {
    public BaseWebViewActivity baseWebViewActivity;
    /**
     * When null, load errors show no failure layout and no retry button.
     */
    private FailWebLoadPadding failureRectF;

    public BaseTeldWebViewClientHelper(BaseWebViewActivity baseWebViewActivity, FailWebLoadPadding failureRectF) {
        this.baseWebViewActivity = baseWebViewActivity;
        this.failureRectF = failureRectF;

    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The check for "tel:" runs first and matches anywhere in the URL, so it wins over the
        // http test.
        if (url.contains("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            baseWebViewActivity.startActivity(intent);
        } else if (url.startsWith("http")){
            TeldAppUtils.syncCookies(baseWebViewActivity,view,url);
            view.loadUrl(url);
        }
        // Always returns true, so URLs that are neither tel nor http are not loaded at all.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
        // The handler is cancelled before the default handler runs, so any certificate error stops
        // that page from loading.
        handler.cancel();
        super.onReceivedSslError(view, handler, sslError);
    }

    @Override
    public void onReceivedError(final WebView webView, final int errorCode, final String description, final String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        if (failureRectF != null) {
            // The failure view is shown with an empty message, and the retry button is then looked
            // up in the static TeldBaseLayOut.failureLayout.
            baseWebViewActivity.teldBaseLayout.showFailurePadded("", failureRectF);
            final Button bt_retry = (Button) TeldBaseLayOut.failureLayout.findViewById(R.id.layout_failurebtn);
            // The listener is replaced on every error, so retry always targets the most recent
            // failingUrl.
            bt_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When online, the cache mode goes back to normal, the failure view is hidden,
                    // and cookies are synced before the failed URL is reloaded.
                    if (TeldUtils.isNetworkConnected(baseWebViewActivity)) {
                        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                        baseWebViewActivity.teldBaseLayout.hideFailure();
                        TeldAppUtils.syncCookies(baseWebViewActivity, webView, failingUrl);
                        webView.loadUrl(failingUrl);
                    } else {
                        // When offline, later loads switch to cache-only mode and the failure view
                        // stays on screen.
                        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                        // A failure to show the toast is ignored, so the cache-mode change still
                        // takes effect.
                        try {
                            TeldUtils.showToast(baseWebViewActivity, "网络在开小差，检查后再试吧", Toast.LENGTH_SHORT);
                        } catch (Throwable e) {

                        }
                    }
                }
            });
        }
    }
}
