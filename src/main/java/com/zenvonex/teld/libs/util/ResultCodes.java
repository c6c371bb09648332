/*
 * Maps a server result code to a small integer category. For the time-sync code it also records
 * the gap between server time and local time. The TTP-SG-2003 branch writes
 * TokenManager.timeOffset and passes it to TokenManager.activity.storeSerTimePadding.
 */
package com.zenvonex.teld.libs.util;

import android.text.TextUtils;

public class ResultCodes {
    public static String ttpCode1001 = "TTP-SG-1001";
    public static String ttpCode1011 = "TTP-SG-1011";
    public static String ttpCode1013 = "TTP-SG-1013";
    public static String bizUserCode0043 = "BIZ-User-0043";

    public static String ttpCode2003 = "TTP-SG-2003";

    /**
     * @return 返回数 -1 , 未识别的结果码 <br>
     * 0,     TTP-SG-1011，或TTP-SG-2003未能更新时间差<br>
     * 1,     BIZ-User-0043<br>
     * 2,     TTP-SG-1013,TTP-SG-1001,401,<br>
     * 3,     TTP-SG-2003，并已保存服务器时间差
     */
    public static int resolveCode(String result, String message) {// message会带上服务器系统时间的
        // Also the value returned for TTP-SG-2003 when message is empty or its handling throws. A
        // null or unknown result falls through to -1.
        int code = 0;
        if (TextUtils.equals("401", result)
                || TextUtils.equals(result, ttpCode1001))
            code = 2;
        else if (TextUtils.equals(result, ttpCode1011))
            code = 0;
        else if (TextUtils.equals(result, ttpCode1013))
            code = 2;
        else if (TextUtils.equals(result, bizUserCode0043))
            code = 1;
        else if (TextUtils.equals(result, ttpCode2003)) {
            if (!TextUtils.isEmpty(message)) {
                // The server time is the text after the first colon. For "x:1000" with a local
                // value of 940, the offset becomes 60. With no colon the previous offset is kept
                // but still stored, and 3 is returned.
                String[] arr = message.split(":");
                try {
                    if (arr.length > 1) {
                        long ltime = Long.parseLong(arr[1]);
                        long time = TeldUtils.currentTimeSeconds();
                        TokenManager.timeOffset = ltime - time;
                    }
                    TokenManager.activity.storeSerTimePadding(TokenManager.timeOffset);
                    code = 3;
                } catch (Exception e) {

                }
            }

        } else
            code = -1;

        return code;
    }
}
