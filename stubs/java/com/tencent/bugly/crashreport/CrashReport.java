// Stand-in for com.tencent.bugly.crashreport.CrashReport (Tencent Bugly crash reporting): the
// calls the app makes. Nothing is uploaded; caught exceptions are written to the log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    /**
     * This does nothing here; Bugly's initCrashReport starts catching crashes for upload.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }

    public static void setUserId(String userId) {
    }

    public static void postCatchedException(Throwable thr) {
        Log.w(TAG, "caught exception", thr);
    }
}
