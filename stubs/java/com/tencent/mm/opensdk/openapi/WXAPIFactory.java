// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.openapi.WXAPIFactory. No WeChat app is there:
// by default WeChat is not installed (support API 0), so nothing opens and no request is sent.
// Only a test's own call may change that: setWXAppSupportAPI(level > 0) makes WeChat "installed", and then a
// pay request answers, like WeChat, by starting the app's <package>.wxapi.WXPayEntryActivity with the result
// code set by setPayErrCode (default: the user cancelled).
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    /** The intent extra that carries WeChat's answer to the app's entry activity. */
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    private static volatile int supportApi = 0;
    private static volatile int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    private WXAPIFactory() {
    }

    /** For tests: 0 (the default) means WeChat is not installed; above 0, installed with that API level. */
    public static void setWXAppSupportAPI(int level) {
        supportApi = level;
    }

    /** For tests: the result code an installed WeChat answers a pay request with. */
    public static void setPayErrCode(int errCode) {
        payErrCode = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // appId and checkSignature are ignored here; the OpenSDK's factory keeps the app id and
        // checks WeChat's signature when checkSignature is true.
        return new WXApi(context);
    }

    private static final class WXApi implements IWXAPI {

        private Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            return supportApi > 0;
        }

        @Override
        public int getWXAppSupportAPI() {
            return supportApi;
        }

        @Override
        public boolean openWXApp() {
            // This is always false here, even with WeChat marked installed; the OpenSDK's
            // openWXApp launches an installed WeChat.
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Only a PayReq gets an answer here; the OpenSDK passes other requests, such as login
            // or share, on to WeChat too.
            if (!isWXAppInstalled() || context == null || !(req instanceof PayReq)) {
                return false;
            }
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(),
                    context.getPackageName() + ".wxapi.WXPayEntryActivity"));
            intent.putExtra(EXTRA_ERR_CODE, payErrCode);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp() {
            };
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            handler.onResp(resp);
            return true;
        }

        @Override
        public void detach() {
            context = null;
        }
    }
}
