// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics SDK, not served on Maven
// Central): the statistics calls the app makes. Nothing is collected or sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    /** Saves the session before the app kills its own process; there is nothing to save here. */
    public static void onKillProcess(Context context) {
    }
}
