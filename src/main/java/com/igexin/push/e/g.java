/*
 * Handles a bound service's connect and disconnect events for one key, and acts only while the c
 * instance's field b equals d_2.active. On connect it attaches the binder to the held b object and
 * stores that object in g_2 under the key. The entry is removed again if the connect callback
 * returns -1 or anything throws. On disconnect it drops the key and clears each related pending
 * entry from h_2.
 */
package com.igexin.push.e;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.igexin.push.core.d_2;
import com.igexin.push.d.c.n;

import java.util.List;

class g implements ServiceConnection {
    final b a_4;
    final c c_3;
    final String b;

    g(c manager, b connInfo, String key) {
        this.c_3 = manager;
        this.a_4 = connInfo;
        this.b = key;
    }

    /**
     * The entry is put into g_2 before onASNLConnected runs, so it is already visible during that
     * callback; a result of -1 or any exception takes it out again.
     */
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        if (this.c_3.b == d_2.active) {
            try {
                this.a_4.a(com.igexin.sdk.aidl.a.a(iBinder));
                this.c_3.g_2.put(this.b, this.a_4);
                if (this.a_4.c().onASNLConnected(this.a_4.a(), this.a_4.b(), this.b, 0) == -1) {
                    this.c_3.g_2.remove(this.b);
                } else if (com.igexin.push.core.g.l) {
                    this.a_4.c().onASNLNetworkConnected();
                }
            } catch (Exception e) {
                this.c_3.g_2.remove(this.b);
            }
        }
    }

    public void onServiceDisconnected(ComponentName componentName) {
        if (this.c_3.b == d_2.active) {
            // The entry is read and removed together; if nothing was registered under the key,
            // such as after a rejected connect, there is nothing to clean up.
            b connectionInfo = (b) this.c_3.g_2.get(this.b);
            this.c_3.g_2.remove(this.b);
            if (connectionInfo == null) {
                return;
            }
            List pendingKeys = c.access$2400(this.c_3, connectionInfo.e());
            if (pendingKeys.size() != 0) {
                for (int i = 0; i < pendingKeys.size(); i++) {
                    String str = (String) pendingKeys.get(i);
                    if (str.startsWith("")) {
                        n messageId = new n();
                        // Skips the first two characters of the key and parses the rest as a long;
                        // a non-numeric remainder throws NumberFormatException out of this
                        // callback.
                        messageId.a = Long.valueOf(str.substring(2));
                        com.igexin.push.core.f.a().g().a("" + messageId.a, messageId, true);
                    }
                    // Every listed key is removed from h_2, whether or not it produced a message
                    // id.
                    this.c_3.h_2.remove(str);
                }
            }
        }
    }
}
