// Stand-in for the UnionPay SDK's com.unionpay.UPPayAssistEx. No payment is made: startPay and startSEPay hand back,
// as the pay plug-in does, a result to the calling activity's onActivityResult whose "pay_result" extra says the user
// cancelled. The phone-pay query answers (on the main looper) that no phone pay is available. Only a test's own call
// may set another answer (setSEPayType).
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {

    private static final int PLUGIN_VALID = 0;
    private static final int PLUGIN_NOT_FOUND = -1;
    /** The request code the plug-in's answer comes back with. */
    private static final int PAY_REQUEST_CODE = 10;

    private static volatile String seType;

    private UPPayAssistEx() {
    }

    /** For tests: the phone-pay type getSEPayInfo reports (e.g. "02", "04"); null (the default) reports none. */
    public static void setSEPayType(String type) {
        seType = type;
    }

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return answerCancelled(context);
    }

    public static int startSEPay(Context context, String spId, String sysProvider, String orderInfo, String mode,
                                 String seType) {
        return answerCancelled(context);
    }

    /** Delivers {pay_result: cancel} to the caller's onActivityResult on the main looper, as the plug-in's result arrives. */
    private static int answerCancelled(Context context) {
        if (!(context instanceof Activity)) {
            return PLUGIN_NOT_FOUND;
        }
        final Activity caller = (Activity) context;
        final Intent data = new Intent().putExtra("pay_result", "cancel");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(caller, PAY_REQUEST_CODE, Activity.RESULT_CANCELED, data);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return PLUGIN_VALID;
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
