/*
 * Receiver for a JSON request's outcome. Start, success and error get the message flag, and the
 * token-error method gets a forceRetry flag instead.
 */
package com.zenvonex.teld.libs.callback;

import com.zenvonex.teld.libs.bean.WebListAsset;

public interface JsonCallback {
    void requestJsonOnError(int msgFlag, WebListAsset webAsset);

    void requestJsonOnSucceed(String json, int msgFlag);

    void requestJsonOnStart(int msgFlag);

    void requestJsonOnTokenError(boolean forceRetry);
}
