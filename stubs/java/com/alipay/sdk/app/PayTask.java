// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. No payment is made: pay answers, in Alipay's
// result format, that the user cancelled (resultStatus 6001). Only a test's own call may set another answer
// (setResult).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    private static volatile String result;

    public PayTask(Activity activity) {
    }

    /** For tests: the raw result string pay returns, e.g. "resultStatus={9000};memo={};result={...}"; null resets. */
    public static void setResult(String payResult) {
        result = payResult;
    }

    public String pay(String orderInfo, boolean showLoading) {
        String answer = result;
        return answer != null ? answer : CANCELLED;
    }
}
