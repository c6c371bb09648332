/*
 * Tests whether a message flag falls in one numeric range.
 */
package com.zenvonex.teld.libs.callback;

public class ErrorCodes {
    /**消息标识是否在交由TokenManager处理的范围内**/
    public static boolean isErrorCode(int code){
        // Both bounds are inclusive: 101000 and 109999 return true.
        return code >= 101000 && code <= 109999;
    }
}
