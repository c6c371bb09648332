/*
 * Receives broadcasts and turns push messages into tapped-to-open notifications, but only while a
 * UserInfo record can be read from DbHelper. Certain system broadcasts restart the push client
 * with TeldPushService. Extras whose "action" is 10001 carry a JSON payload: the receiver sends a
 * receipt, parses the payload into a GeTuiPushModel and passes it to showPushNotification. That
 * method picks the target screen from the event type and from whether the app is in front, then
 * posts a custom-layout notification.
 */
package com.zenvonex.teld.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChargeDetailActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.WebViewActivity;
import com.zenvonex.teld.app.bean.GeTuiPushModel;
import com.zenvonex.teld.app.bean.UserInfo;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.Random;

public class TeldPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch below depends on this lookup, so nothing happens at all until a user record
        // exists.
        UserInfo userInfo = DbHelper.findFirst2(context, UserInfo.class);
        if (userInfo != null) {
            // Power connect or disconnect, unlock and screen-on broadcasts are used as triggers to
            // initialise the push client and turn it on again. The application context is passed
            // because it outlives this onReceive call.
            if (intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED") ||
                    intent.getAction().equals("android.intent.action.ACTION_POWER_DISCONNECTED") ||
                    intent.getAction().equals("android.intent.action.USER_PRESENT") ||
                    intent.getAction().equals("android.intent.action.SCREEN_ON")
                    ) {
                PushManager.getInstance().initialize(context.getApplicationContext(), TeldPushService.class);
                PushManager.getInstance().turnOnPush(context.getApplicationContext());
            }
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                try {
                    // Bundle.getInt returns 0 when "action" is missing, so such broadcasts fall
                    // through to the default branch and do nothing.
                    switch (bundle.getInt("action")) {
                        case 10001:
                            // 获取透传数据
                            byte[] payload = bundle.getByteArray("payload");
                            // The receipt is sent before the payload is parsed, so it is reported
                            // even when parsing fails afterwards.
                            String taskId = bundle.getString("taskid");
                            String messageId = bundle.getString("messageid");
                            // 第三方回执调用接口
                            PushManager.getInstance().sendFeedbackMessage(context,
                                    taskId, messageId, 90001);
                            // 解析透传数据
                            GeTuiPushModel tuiObj = JSONObject.parseObject(new String(payload), GeTuiPushModel.class);
                            // Any exception thrown while reading the event type or showing the
                            // notification, for example a "02" eventParam with no comma, is
                            // retried as a plain "01" notification.
                            try {
                                String eventType = tuiObj.getEventType();
                                if (null != payload)
                                    showPushNotification(context, tuiObj, eventType);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The fallback still uses tuiObj for the title and message, so it
                                // depends on the payload having parsed into an object.
                                showPushNotification(context, tuiObj, "01");
                            }
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 显示推送通知，点击后跳转到指定页面
     * 1、首页
     * 2、首页（链接：web：链接地址，smrId：所属场站）
     * 3、指定充电详情页（充电编号）
     */
    private void showPushNotification(final Context context, GeTuiPushModel tuiObj, String eventType) {
        // The bundle is filled only for "02" and "03". Any other event type leaves the intent with
        // no target class, though a notification is still posted.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // True when this package's activity is on top. That decides whether the detail screen
        // opens directly or MainActivity is opened with the same extras.
        boolean isActive = TeldUtils.isAppOnTop(context, TeldUtils.getPackageName2(context)) ? true : false;//是否激活
        switch (eventType) {
            case "01":
                // When the app is already in front, "01" sets no class at all.
                if (!isActive)
                    intent.setClass(context, MainActivity.class);
                break;
            case "02":
                String eventParam = tuiObj.getEventParam();
                // eventParam holds "url,smrId" split on commas. For "u, 7", loadUrl is "u". smrId
                // is "7" in the foreground branch, which trims it, and " 7" in the background
                // branch, which does not.
                String[] strs = new String[eventParam.split(",").length];
                strs = tuiObj.getEventParam().split(",");
                if (isActive) {
                    bundle.putString("shareTitle", tuiObj.getTitle());
                    bundle.putString("loadUrl", strs[0]);
                    bundle.putString("smrId", strs[1].trim());
                    bundle.putString("eventType", eventType);
                    intent.setClass(context, WebViewActivity.class);
                    intent.putExtras(bundle);
                } else {
                    bundle.putString("eventType", eventType);
                    bundle.putString("shareTitle", tuiObj.getTitle());
                    bundle.putString("loadUrl", strs[0]);
                    bundle.putString("smrId", strs[1]);
                    intent.setClass(context, MainActivity.class);
                    intent.putExtras(bundle);
                }
                break;
            // For "03", the whole eventParam is passed as the charge id, with no splitting.
            case "03":
                if (isActive) {
                    bundle.putString("id", tuiObj.getEventParam());
                    intent.setClass(context, ChargeDetailActivity.class);
                    intent.putExtras(bundle);
                } else {
                    bundle.putString("id", tuiObj.getEventParam());
                    intent.setClass(context, MainActivity.class);
                    intent.putExtras(bundle);
                }
                break;
        }
        // NEW_TASK is needed because the activity is started from a receiver context rather than
        // an activity. CLEAR_TOP removes any activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Random random = new Random();
        // A random request code gives each notification its own PendingIntent. Without it,
        // FLAG_UPDATE_CURRENT would overwrite the extras of an earlier notification that has the
        // same intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                random.nextInt(99999999), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(context.NOTIFICATION_SERVICE);
        // Builds an old-style Notification with a custom RemoteViews layout. Auto-cancel removes
        // it once it is tapped.
        Notification notification = new Notification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.icon = R.drawable.pushstateicon;
        notification.tickerText = tuiObj.getTitle();
        notification.contentView = new RemoteViews(context
                .getPackageName(), R.layout.push_norify_layout);
        notification.contentIntent = contentIntent;
        notification.contentView.setImageViewResource(R.id.pushImage,
                R.drawable.ic_launcher);
        notification.contentView.setTextViewText(R.id.pushTitle,
                tuiObj.getTitle());
        notification.contentView.setTextViewText(R.id.pushMessage,
                tuiObj.getMessage());
        // A random id is used so that each push adds a new notification instead of replacing the
        // last one.
        notificationManager.notify(random.nextInt(), notification);
    }
}
