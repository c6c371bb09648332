// Stand-in for the UnionPay SDK's com.unionpay.UPPayAssistEx. No UnionPay payment plug-in is installed:
// startPay and startSEPay open nothing and report the plug-in missing, so no payment is made; the phone-pay
// query answers (on the main looper) that no phone pay is available. Only a test's own call may set another
// answer (setSEPayType).
package com.unionpay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class UPPayAssistEx {

    private static final int PLUGIN_VALID = 0;
    private static final int PLUGIN_NOT_FOUND = -1;

    private static volatile String seType;

    private UPPayAssistEx() {
    }

    /** For tests: the phone-pay type getSEPayInfo reports (e.g. "02", "04"); null (the default) reports none. */
    public static void setSEPayType(String type) {
        seType = type;
    }

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }

    public static int startSEPay(Context context, String spId, String sysProvider, String orderInfo, String mode,
                                 String seType) {
        return PLUGIN_NOT_FOUND;
    }

    public static int getSEPayInfo(Context context, final UPQuerySEPayInfoCallback callback) {
        final String type = seType;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (type != null) {
                    callback.onResult(null, type, 1, new Bundle());
                } else {
                    callback.onError(null, null, "01", "no phone pay available");
                }
            }
        });
        return PLUGIN_VALID;
    }
}
