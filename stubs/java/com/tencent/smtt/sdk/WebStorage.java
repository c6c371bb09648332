// Stand-in for Tencent X5's com.tencent.smtt.sdk.WebStorage (only its QuotaUpdater is used).
package com.tencent.smtt.sdk;

public class WebStorage {

    public interface QuotaUpdater {
        void updateQuota(long newQuota);
    }
}
