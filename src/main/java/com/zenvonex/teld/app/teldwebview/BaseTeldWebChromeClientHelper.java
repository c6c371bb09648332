/*
 * WebChromeClient bound to a BaseWebViewActivity and an optional ProgressBar. It drives the
 * progress bar from load progress and doubles the app-cache quota when asked. It sends file-upload
 * requests to an image chooser. The WebView's upload callback is stored in the activity's
 * uploadMessage or uploadMessageAboveL field, and the chooser is started with request code 1091,
 * so the result comes back to that activity.
 */
package com.zenvonex.teld.app.teldwebview;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.zenvonex.teld.app.BaseWebViewActivity;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

import java.io.Serializable;

public class BaseTeldWebChromeClientHelper extends  WebChromeClient implements Serializable {
    private BaseWebViewActivity actionBarActivity;
    public BaseTeldWebChromeClientHelper(BaseWebViewActivity actionBarActivity,ProgressBar progressBar){
         this.actionBarActivity=actionBarActivity;
         this.progressBar=progressBar;
    }

    /**
     * May be null, in which case progress updates are ignored.
     */
    public ProgressBar progressBar;
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressBar!=null){
            // Any positive progress shows the bar, and the value is set on every call. A new load
            // therefore brings back a bar that was hidden after an earlier one.
            if (newProgress>0){
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
            if (newProgress>=100){
                // The bar stays at 100 for 300 ms before it is hidden.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                },300);
            }
        }
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        return super.onJsConfirm(webView, url, message, jsResult);
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        // The new quota is twice the requested size. For example, a request of 5 MB sets the quota
        // to 10 MB, whatever the old quota was.
        quotaUpdater.updateQuota(requiredStorage * 2);
    }
    //扩展浏览器上传文件
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                String acceptType, String capture) {
        try {
            // Single-Uri callback for the older file-chooser entry point. If starting the chooser
            // throws, the callback stays stored and no chooser appears.
            actionBarActivity.uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            actionBarActivity.startActivityForResult(
                    Intent.createChooser(i, "图片选择"),
                    1091);
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean onShowFileChooser(
            WebView webView,
            ValueCallback<Uri[]>
                    filePathCallback, FileChooserParams fileChooserParams) {
        try {
            // The Uri-array callback is kept separately from uploadMessage, so the activity can
            // tell which entry point made the request.
            actionBarActivity.uploadMessageAboveL = filePathCallback;
            openImageChooserActivity();
        } catch (Throwable e) {
        }
        // Returning true claims the callback, even when opening the chooser threw before any
        // chooser was shown.
        return true;
    }
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        actionBarActivity.startActivityForResult(Intent.createChooser(i,"图片选择"), 1091);
    }
}
