// Stand-in for Tencent X5's com.tencent.smtt.sdk.ValueCallback (like X5's, an android.webkit.ValueCallback).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
    @Override
    void onReceiveValue(T value);
}
