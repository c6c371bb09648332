package com.zenvonex.teld.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务: the service that the Getui SDK is started with (PushManager.initialize) and that
 * keeps the push connection in the app's own process. Messages reach the app through
 * TeldPushReceiver; the service itself only stays alive.
 */
public class TeldPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
