// Stand-in for com.igexin.sdk.PushManager (Getui push SDK, not served on Maven Central): the public
// calls the app makes. There is no push server here, so no client id is ever assigned (null, as
// before a real registration) and no message arrives; push on/off is kept per process.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends Service> userServiceClass;
    private boolean pushOn;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * This only records the service class and turns push on; Getui's initialize also starts its
     * push service, which registers for a client id.
     */
    public synchronized <T extends Service> void initialize(Context context, Class<T> userServiceClass) {
        this.userServiceClass = userServiceClass;
        pushOn = true;
    }

    public synchronized String getClientid(Context context) {
        return null;
    }

    public synchronized void turnOnPush(Context context) {
        pushOn = true;
    }

    public synchronized void turnOffPush(Context context) {
        pushOn = false;
    }

    public synchronized boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    /** Receipt of a pass-through message; with no push server it cannot be sent. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
