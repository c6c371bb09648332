// Stand-in for Tencent X5's com.tencent.smtt.sdk.QbSdk: no X5 kernel is downloaded or loaded; init
// reports at once that the system kernel (Android's own WebView) is in use.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    private static TbsListener tbsListener;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void setTbsListener(TbsListener listener) {
        // The listener is kept but never called here; X5 reports kernel download and install to
        // it.
        tbsListener = listener;
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
