/*
 * Listener for a request's lifecycle with a typed result. Cancellation carries the xUtils
 * CancelledException and errors carry a timeout flag.
 */
package com.zenvonex.teld.libs.callback;

import org.xutils.common.Callback;

public interface RequestCallback<T>{
    void onStart();

    /**
     * 取消时回调
     */
    void onCancelled(Callback.CancelledException cee);

    /**
     * 成功时回调，并返回结果
     */
    void onSuccess(T res);

    /**
     * 发生错误时回调
     */
    void onError(Throwable ex, boolean timeout);

    /**
     * 结束时调用
     */
    void onFinished();
}
