// Stand-in for Tencent X5's com.tencent.smtt.sdk.TbsListener (kernel download/install progress).
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int errorCode);

    void onInstallFinish(int errorCode);

    void onDownloadProgress(int progress);
}
