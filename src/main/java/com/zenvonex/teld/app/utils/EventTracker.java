/*
 * Thin wrappers over MobclickAgent.onEvent that drop the event when the context is null or the
 * event ID is empty, and in the map form also when properties is null, so callers need no checks
 * of their own.
 */
package com.zenvonex.teld.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 此类用于友盟统计
 */

public class EventTracker {

    /**
     * 统计事件
     *
     * @param context
     * @param eventID 统计事件
     */
    public static void trackEvent(Context context, String eventID) {
        if (context != null && !TextUtils.isEmpty(eventID)) {
            MobclickAgent.onEvent(context, eventID);
        }
    }

    /**
     * 统计事件，传入map格式的value
     *
     * @param context
     * @param eventID 统计事件
     * @param properties 传入map格式的value
     */
    public static void trackEventWithParams(Context context, String eventID, HashMap<String, String> properties) {
        if (context != null && !TextUtils.isEmpty(eventID) && properties != null) {
            MobclickAgent.onEvent(context, eventID, properties);
        }
    }

}
