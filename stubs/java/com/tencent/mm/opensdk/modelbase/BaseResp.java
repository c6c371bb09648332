// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.modelbase.BaseResp (WeChat's answer) and its
// ErrCode constants (compile-time constants, as the app switches on them).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
    }
}
