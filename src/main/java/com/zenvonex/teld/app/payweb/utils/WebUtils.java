package com.zenvonex.teld.app.payweb.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.Map;

/**
 * 支付状态: the state that the pay screen (PayWebActivity) shares with the screens and callbacks
 * of each pay channel, read when the pay screen comes back to the front.
 */
public class WebUtils {

    /** 微信支付已发起, 等待回调 */
    public static boolean loggedIn = false;
    /** 微信支付回调的结果码 (PayWebActivity.PAY_RESULT_*), 0 为未知 */
    public static int payStatus = 0;

    /** 银联支付已发起, 结果在 payStatusMessage */
    public static boolean payFinished = false;
    /** 银联结果已由网页回调送出 */
    public static boolean payCallbackSent = false;
    /** 银联结果: success / fail / cancel */
    public static String payStatusMessage = "";

    /** 国网(SGC)支付页已打开, 结果在 payErrorMessage */
    public static boolean payVerified = false;
    public static String payErrorMessage = "";

    /** 百度支付页已打开, 结果在 payCancelMessage */
    public static boolean payCancelled = false;
    public static String payCancelMessage = "";
    /** 百度支付页由返回按钮关闭 */
    public static boolean payPending = false;

    /** 用户已取消, 不再等待支付结果 */
    public static boolean payRetrying = false;

    /**
     * 支付状态归位
     */
    public static void resetState() {
        loggedIn = false;
        payStatus = 0;
        payFinished = false;
        payCallbackSent = false;
        payStatusMessage = "";
        payVerified = false;
        payErrorMessage = "";
        payCancelled = false;
        payCancelMessage = "";
        payPending = false;
        payRetrying = false;
    }

    public static boolean isNetworkConnected(Context context) {
        return TeldUtils.isNetworkConnected(context);
    }

    /**
     * 支付页面使用的登录信息 (cookie)
     */
    public static void syncCookies(Context context, WebView webView) {
        TeldAppUtils.syncCookies(context, webView, UrlConfig.payApiUrl);
    }

    public static String mapToJson(Map<String, String> map) {
        return JSONObject.toJSONString(map);
    }
}
