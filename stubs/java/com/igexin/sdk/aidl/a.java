// Stand-in for com.igexin.sdk.aidl.a, the Getui SDK's (obfuscated) AIDL interface of its message
// service as named by com.igexin.push.e.g: the asInterface lookup and the two connect callbacks.
package com.igexin.sdk.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface a extends IInterface {

    String DESCRIPTOR = "com.igexin.sdk.aidl.IGexinMsgService";

    /** asInterface: the service object when the binder is local to this process, else null. */
    static a a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof a ? (a) local : null;
    }

    int onASNLConnected(String packageName, String className, String key, int flags) throws RemoteException;

    void onASNLNetworkConnected() throws RemoteException;
}
