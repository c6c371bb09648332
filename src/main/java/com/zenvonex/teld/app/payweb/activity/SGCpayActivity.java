/*
 * Shows a payment form in an embedded web view: the "credential" extra is HTML, which is stripped
 * of comment markers and loaded as a page. When the page navigates to the return URL, the JSON
 * after "data=" is decoded and parsed into SGCResInfo, which sets WebUtils.payErrorMessage to
 * success or fail before the screen closes. onCreate presets payVerified and a cancel message. The
 * hardware back key resets the message to cancel, until a payResult request has been seen; after
 * that, back is consumed.
 */
package com.zenvonex.teld.app.payweb.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.payweb.utils.SGCResInfo;
import com.zenvonex.teld.app.payweb.utils.WebUtils;
import com.zenvonex.teld.app.widget.TeldWebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLDecoder;

@SuppressLint("InlinedApi")
public class SGCpayActivity extends ActionBarActivity {
    private TeldWebView webView;
    private String credential = "";
    /**
     * Cleared once the page requests a payResult resource and never set back to true.
     */
    private boolean backAllowed=true;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  //设置软键盘模式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_sgcpay);
        // Preset before loading, so leaving without reaching the return URL counts as cancelled.
        WebUtils.payVerified = true;
        WebUtils.payErrorMessage = "cancel";//取消支付

        webView = (TeldWebView) findViewById(R.id.uNion_view);
        WebUtils.syncCookies(this, webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
			 @Override
             public void onReceivedSslError(WebView view,
                     SslErrorHandler handler, SslError error) {

                 handler.cancel();
             }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon) ;
            }
            @Override
            public void onPageFinished(WebView view, String url) {

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                if(url.contains("sgcpay/return")) {
                    // Takes everything after the first "data=", so
                    // .../sgcpay/return?data=%7B...%7D yields the encoded JSON; without "data=",
                    // indexOf gives -1 and the substring starts at index 4.
                    String params=url.substring(url.indexOf("data=")+5);
                    // The single-argument decode uses the platform default charset.
                    String code=URLDecoder.decode(params);
                    parseResult(code);
                    ret = true;
                }else{
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
                return ret;
            }
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Once any request URL contains payResult., back is blocked for the rest of this
                // screen.
                if(!TextUtils.isEmpty(url) && url.contains("payResult.")){
                    backAllowed=false;
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        credential = bundle.getString("credential");
        // Strips HTML comment markers from the form markup; replaceAll reads them as regex, but
        // neither pattern contains special characters.
        credential=credential.replaceAll("<!--","");
        credential=credential.replaceAll("//-->","");
        webView.addJavascriptInterface(this, "TeldPaySDK");
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        //这两句是隐藏滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // The credential here is HTML markup loaded as page data, not a URL as in BDpayActivity.
        webView.loadDataWithBaseURL(null, credential,  "text/html", "utf-8", null);
        // 延迟800毫秒后显示网页
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.VISIBLE);
            }
        }, 800);
    }

    private void parseResult(String params){
        try{
            // A null result leaves the preset cancel message. A parse error, or a missing data or
            // header, is printed and also leaves the message unchanged, and the screen closes in
            // every case.
            SGCResInfo res= JSONObject.parseObject(params,SGCResInfo.class);
            if(res==null){
            }else{
                // Success needs both orderStatus "02" in data and repcd "0" in header; any other
                // combination records fail.
                if(TextUtils.equals(res.getData().getOrderStatus(),"02")&&TextUtils.equals(res.getHeader().getRepcd(),"0")){
                    WebUtils.payErrorMessage="success";
                }else{
                    //支付失败
                    WebUtils.payErrorMessage="fail";
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        this.finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void configActionBar() {

    }

    @Override
    public void skinConfig() {

    }

    //拦截手机回退按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode != KeyEvent.KEYCODE_BACK){
            return super.onKeyDown(keyCode,event);
        }
       //禁止手机自带回退按钮
        if(!backAllowed){
            // Consumed, so the screen stays open once payResult has been requested.
            return true;
        }
        // Back before that point replaces the result with cancel.
        WebUtils.payErrorMessage="cancel";//取消支付
        this.finish();
        return super.onKeyDown(keyCode,event);
    }

}
