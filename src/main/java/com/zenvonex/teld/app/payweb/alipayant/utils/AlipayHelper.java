/*
 * Runs a withholding sign-up flow that combines three server requests with the Alipay SDK auth
 * call. requestRightParam sends request 100101. The hosting activity must pass each response body
 * and its request code to handleResponse, which chains the next step. For 100101 that step is
 * startAuth, whose background result reaches authHandler. authHandler extracts user_id and calls
 * submitAuthResult (100102). That response either shows the already-signed dialog or opens the
 * returned alipays URL. saveWithhold later sends agreement_no (100103), and that request alone can
 * end in callback.onSuccess. The failure paths call onResult and show a toast. The static methods
 * fetch and store score info in AppState.
 */
package com.zenvonex.teld.app.payweb.alipayant.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.TerminalAccountChoiceActivity;
import com.zenvonex.teld.app.bean.AlipayScoreInfo;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlipayHelper {

    private final int codeOne = 1;
    /**
     * The msg.what tag that links the message sent by startAuth to the case in authHandler.
     */
    private final int authResultMessage = 2;

    private ActionBarActivity activity;
    private AlipayCallback callback;

    /**
     * onResult receives true only on the 100102 failure path and false everywhere else. onSuccess
     * is called only after 100103 returns state "1".
     */
    public interface AlipayCallback {
        void onResult(boolean isWither);
        void onSuccess();
    }

    public AlipayHelper(ActionBarActivity activity) {
        this.activity = activity;
    }

    public void openAlipayUrl(String url){
        if (url.contains("alipays://platformapi")) {
            Log.d("test", "ZZZZZ");
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } else {
            try {
                if (callback != null) callback.onResult(false);
                TeldUtils.showToast(activity, "sg返回参数不包含alipays://platformapi", 0, R.drawable.toast_fail);
            } catch (Throwable e1) {
            }
        }
    }

    public void requestRightParam() {
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.cscsgUrl);
        helper.setModule("api/invoke?SID=CSC-GetAliPayRightParam");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(1);
        ArrayList<WebParam> parms = new ArrayList<>();
        // 100101 is the request code that handleResponse matches to continue the flow. The request
        // carries no parameters.
        activity.connWebService(helper, parms, 100101);
    }


    public void submitAuthResult(String ailpayUID, String authCode) {

        // If either value is empty, nothing is sent and no callback fires, so the flow simply
        // stops.
        if (!TextUtils.isEmpty(ailpayUID) && !TextUtils.isEmpty(authCode)) {
            WebHelper helper = new WebHelper();
            helper.setServiceIp(UrlConfig.cscsgUrl);
            helper.setModule("api/invoke?SID=CSC-AliPayLxApi");
            helper.setMethod(WebHelper.WebMethod.POST);
            helper.setNeedSIDFlag(1);
            List<WebParam> parms = new ArrayList<>();
            parms.add(new WebParam("auth_code", authCode));
            parms.add(new WebParam("alipayUID", ailpayUID));
            parms.add(new WebParam("appType", "1"));

            activity.connWebService(helper, parms, 100102);
        }
    }


    /**
     * Extracts agreement_no from a query-style string, e.g. "a=1&agreement_no=X9&b=2" gives "X9".
     * If no "&" follows the value, the rest of the string is taken as the value.
     */
    public void saveWithhold(String result) {
        try {
            String key = "agreement_no=";
            int index = result.indexOf(key);
            // If the key is absent, nothing is sent and no callback fires. Every Throwable is
            // swallowed.
            if (index != -1) {
                result = result.substring(index + key.length());
                int end = result.indexOf("&");
                String agreement_no = end != -1 ? result.substring(0, end) : result;

                WebHelper helper = new WebHelper();
                helper.setServiceIp(UrlConfig.cscsgUrl);
                helper.setModule("api/invoke?SID=CSC-SaveAliPayWithhold");
                helper.setMethod(WebHelper.WebMethod.POST);
                helper.setNeedSIDFlag(1);
                List<WebParam> parms = new ArrayList<>();
                parms.add(new WebParam("agreement_no", agreement_no));
                activity.connWebService(helper, parms, 100103);
            }
        } catch (Throwable e1) {
        }
    }



    /**
     * 支付宝授权返回handler
     */
    @SuppressLint("HandlerLeak")
    private Handler authHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case authResultMessage: {

                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // Both values must match exactly: status "9000" and result code "200". Any
                    // other combination counts as an auth failure.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        String key = "user_id=";
                        // user_id is assumed present: if absent, index is -1
                        // and the substring starts at offset 7 of the result; with no "&" after
                        // it, the rest of the result is taken.
                        int index = authResult.getResult().indexOf(key);
                        // Example: the result "a=1&user_id=U7&auth_code=c" gives "U7" after the
                        // cut at the next "&".
                        String UID = authResult.getResult().substring(index + key.length());
                        int end = UID.indexOf("&");
                        if (end != -1) UID = UID.substring(0, end);
                        // alipay UID
                        submitAuthResult(UID, authResult.getAuthCode());
                    } else {
                        if (callback != null) callback.onResult(false);
                        TeldUtils.showToast(activity, "授权失败", Toast.LENGTH_SHORT);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    public void handleResponse(String data, int requestCode) {
        switch (requestCode) {
            case 100101: {
                // Expects a JSON object with a "state" field. Calling toString on a missing field
                // throws. Request codes not listed here are ignored.
                final JSONObject json = JSONObject.parseObject(data);
                if (TextUtils.equals(json.get("state").toString(), "1")) {

                    // The "data" string is passed unchanged to the SDK as authInfo.
                    startAuth(json.get("data").toString());
                } else {
                    try {
                        if (callback != null) callback.onResult(false);
                        TeldUtils.showToast(activity, json.getString("errmsg").toString(), 0, R.drawable.toast_fail);
                    } catch (Throwable e1) {

                    }
                }
            }
            break;
            case 100102: {
                final JSONObject json = JSONObject.parseObject(data);
                if (TextUtils.equals(json.get("state").toString(), "1")) {
                    // ExistOther is checked before LX, so the dialog wins if both are set. If
                    // state is "1" but neither branch applies, control falls through to the
                    // failure block below.
                    final LXUrlInfo lxUrlInfo = JSONObject.parseObject(json.get("data").toString(), LXUrlInfo.class);
                    //校验是否已有其他支付宝账户签约代扣
                    if (!TextUtils.isEmpty(lxUrlInfo.getExistOther())) {
                        showWithholdDialog(activity, lxUrlInfo.getExistOther());
                        return;
                    } else if ("true".equalsIgnoreCase(lxUrlInfo.getLX())) {
                        //唤起支付宝去支付
                        openAlipayUrl(lxUrlInfo.getParam());
                        return;
                    }
                }
                try {
                    // The callback runs before errmsg is read. If "errmsg" is absent, getString
                    // returns null and toString throws inside this try, so the callback has fired
                    // but no toast is shown. An empty errmsg is replaced by the default text.
                    if (callback != null) callback.onResult(true);
                    String errmsg = json.getString("errmsg").toString();
                    errmsg = TextUtils.isEmpty(errmsg) ? "灵犀风控没有通过" : errmsg;
                    TeldUtils.showToast(activity, errmsg, 0, R.drawable.toast_fail);
                } catch (Throwable e1) {
                }
            }
            break;
            case 100103: {
                final JSONObject json = JSONObject.parseObject(data);
                if (TextUtils.equals(json.get("state").toString(), "1")) {

                    // Only this path reports full success.
                    if (callback != null) callback.onSuccess();
                } else {
                    try {
                        if (callback != null) callback.onResult(false);
                        TeldUtils.showToast(activity, json.getString("errmsg").toString(), 0, R.drawable.toast_fail);
                    } catch (Throwable e1) {

                    }
                }
            }
            break;
        }
    }

    /**
     * 在后台线程发起支付宝授权，结果交给authHandler处理
     */
    public void startAuth(final String authInfo) {
        // authV2 blocks until the user leaves the Alipay flow, so it runs on a new thread. Its map
        // result is handed back through authHandler rather than by touching UI here.
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                AuthTask authTask = new AuthTask(activity);
                Map<String, String> result = authTask.authV2(authInfo, true);
                Message msg = new Message();
                msg.what = authResultMessage;
                msg.obj = result;
                authHandler.sendMessage(msg);
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }


    public void setCallback(AlipayCallback callback) {
        this.callback = callback;
    }

    public static void queryCheckInfo(ActionBarActivity activity) {
        // Sends nothing when no user is logged in. The response for request code 1000100 is
        // handled outside this class and can be passed to parseScoreInfo.
        if (AppState.userInfo != null) {
            WebHelper helper = new WebHelper();
            helper.setServiceIp(UrlConfig.cscsgUrl);
            helper.setModule("api/invoke?SID=CSC-GetAlipayCheckInfo");
            helper.setMethod(WebHelper.WebMethod.POST);
            helper.setNeedSIDFlag(1);
            List<WebParam> args = new ArrayList<WebParam>();
            args.add(new WebParam("appType", "1"));
            activity.connWebService(new WebListAsset(activity, args, helper, 1000100));
        }
    }

    public static void parseScoreInfo(String resultData) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(resultData);
        // Only state "1" replaces AppState.alipayScoreInfo. Any other state leaves the previous
        // value in place.
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            AppState.alipayScoreInfo = JSONObject.parseObject(baseBean.getData(), AlipayScoreInfo.class);
        }
    }

    /**
     * 判断代扣关系
     *
     * @param existOther 提示账户
     */
    public void showWithholdDialog(ActionBarActivity activity, String existOther) {
        // Hides the host's loading indicator first, so it does not stay visible behind the dialog.
        if (activity instanceof TerminalAccountChoiceActivity) {
            ((TerminalAccountChoiceActivity) activity).hideLoading();
        }
        //增加代扣提示dialog
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setLocked(true);
        dialog.lockWithConfirmText("知道了");
        // "Y" selects the generic text. Any other non-empty value is inserted twice into the text
        // as the signed account's name. Both dialog buttons only dismiss it.
        if (TextUtils.equals("Y", existOther)) {//已与其他支付宝账户签约
            dialog.setDescription("您已经跟其他支付宝账户签约了代扣服务，请打开支付宝App登录之前签约的支付宝账户->设置->支付设置->免密支付/自动扣款，解约后才能重新签约新的支付宝账户");
        } else {//已与指定支付宝账户签约
            dialog.setDescription("您已经跟支付宝账户‘" + existOther + "’签约了代扣服务，请打开支付宝App登录‘" + existOther + "’账户->设置->支付设置->免密支付/自动扣款，解约后才能重新签约新的支付宝账户");
        }

        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showInstallDialog(final ActionBarActivity activity) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setButtonTexts("去安装", "取消");
        dialog.setDescription("请先安装支付宝APP");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Confirm opens the Alipay mobile download page with ACTION_VIEW, and cancel only
                // dismisses the dialog.
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://mobile.alipay.com/index.htm");
                intent.setData(content_url);
                activity.startActivity(intent);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
