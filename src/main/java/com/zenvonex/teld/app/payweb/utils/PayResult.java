package com.zenvonex.teld.app.payweb.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zenvonex.teld.libs.util.TeldUtils;

/**
 * 支付宝支付结果: reads the raw result string of the Alipay SDK,
 * resultStatus={9000};memo={...};result={...}.
 * 9000 paid, 8000 being confirmed, 4000 failed, 6001 cancelled, 6002 network error.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    private static String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        if (start < 0 || end < start + prefix.length()) {
            return "";
        }
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public static void showToast(Context context, String message, int duration) {
        TeldUtils.showToast(context, message, duration);
    }

    public static void showToast(Context context, String message, int duration, int imgId) {
        TeldUtils.showCustomToast(context, message, duration, imgId);
    }
}
