/*
 * Callback that receives a failure as an integer code and a message.
 */
package com.zenvonex.teld.app.callback;

/**返回错误监听**/
public interface ErrorCallback {
    void onError(int code, String errorMsg);
}
