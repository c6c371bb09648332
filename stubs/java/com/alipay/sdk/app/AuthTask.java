// Stand-in for the Alipay SDK's com.alipay.sdk.app.AuthTask. No authorisation is made: authV2 answers, in
// Alipay's result map (resultStatus, memo, result), that the user cancelled (resultStatus 6001). Only a test's
// own call may set another answer (setResult).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private static volatile Map<String, String> result;

    public AuthTask(Activity activity) {
    }

    /** For tests: the map authV2 returns (keys resultStatus, memo, result); null resets. */
    public static void setResult(Map<String, String> authResult) {
        result = authResult;
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<String, String>();
        Map<String, String> set = result;
        if (set != null) {
            answer.putAll(set);
        } else {
            answer.put("resultStatus", "6001");
            answer.put("memo", "用户取消");
            answer.put("result", "");
        }
        return answer;
    }
}
