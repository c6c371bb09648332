package com.zenvonex.teld.app.teldwebview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.smtt.sdk.DownloadListener;
import com.zenvonex.teld.libs.util.TeldUtils;

/**
 * 网页下载: a download link in a web page (an app package, a document) is handed to the system,
 * which opens it in the browser or the app that handles its type.
 */
public class BaseTeldDownLoadHelper implements DownloadListener {

    private final Activity activity;

    public BaseTeldDownLoadHelper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TeldUtils.showToast(activity, "没有可以打开此链接的应用", Toast.LENGTH_SHORT);
        }
    }
}
