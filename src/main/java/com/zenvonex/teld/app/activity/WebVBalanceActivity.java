/*
 * Hosts a web recharge page and hands the chosen payment on to native payment code. onCreate
 * starts an optional query for a device payment brand, then polls through handler2 until that
 * query answers or about 1.2 seconds pass. Only then does prepareUrl build payUrl from the brand,
 * the saved payWay and the skin, and load it with synced cookies. startRecharge turns the page's
 * request into a signed extra-data map and picks a TeldPayMethod. onActivityResult then opens the
 * success screen or reloads payUrl. sessionId, payUrl, brand and rechargeAmount are shared across
 * these steps.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenvonex.teld.app.BaseWebViewActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.teldwebview.BaseTeldWebChromeClientHelper;
import com.zenvonex.teld.app.teldwebview.BaseTeldWebViewClientHelper;
import com.zenvonex.teld.app.teldwebview.FailWebLoadPadding;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.TeldPayUtils;
import com.zenvonex.teld.app.utils.TeldPayUtils.TeldPayMethod;
import com.zenvonex.teld.app.utils.VersionCheckUtils;
import com.zenvonex.teld.app.widget.TeldWebView;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * @description:余额充值(WEB版)
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebVBalanceActivity extends BaseWebViewActivity {

    /**
     * Created in initViews and destroyed in onDestroy; prepareUrl, onResume and onActivityResult
     * all load or reload payUrl into it.
     */
    public TeldWebView webView;
    /**
     * 充值金额
     */
    public String rechargeAmount;
    /**
     * 充值渠道id
     */
    private int channelId;
    /**
     * Holds the session ID that was current when the page was prepared, so onResume can tell when
     * a different login has replaced it.
     */
    private String sessionId;
    /**
     * 充值url
     */
    private String payUrl;
    //是否为自己充值
    private boolean chargeSelf = true;
    /** 充值渠道 **/
    private String payChannelCode = "ALI_WX_UN_BD_SGC";
    /** 充值方式名称('UN'-银联支付,'ALI'-支付宝支付) **/
    private String payWay;
    //是否可用微信支付
    private boolean wxAvailable;

    //增加的厂商判断 brand为空字符串，brandReady为false能限制页面最长等待是１．２秒
    private String brand ="";
    /**
     * The index order matches the enum cases in detectBrand, and the strings are the same payWay
     * values that startRecharge maps to brand payment methods 5 to 12.
     */
    String[] brandNames={"SAMSUNG","HUAWEI","MEIZU","LE","ZTE","MI","VIVO","SMARTISAN"};
    /**
     * Set true by either callback in detectBrand; handler2 keeps polling only while this is false.
     */
    boolean brandReady = false;
    /**
     * Counts the 100 ms polls made by handler2; it is never reset, so the wait happens once per
     * activity.
     */
    private int retryCount = 0;

    /**
     * The brand query starts before initViews so it can run while handler2 polls. Event tracking
     * comes after initViews because chargeSelf is only read from the intent there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_balance);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        detectBrand();
        initViews();
        skinConfig();

        //充值页面的统计事件
        if(chargeSelf)
            EventTracker.trackEvent(this, getString(R.string.id_recharge_show));
        else
            EventTracker.trackEvent(this, getString(R.string.id_recharge_forOther));
    }


    /**
     * Reads chargeSelfFlag and sets up the top bar, then starts the page load through handler2. If
     * VersionCheckUtils.sePayEnabled is false, no brand query was started, so message 1 loads at
     * once. Otherwise message 0 begins the bounded wait for brandReady. handler2 is a field
     * initializer, so it already exists here.
     */
    @SuppressLint("NewApi")
    private void initViews() {
        if(getIntent() != null){
            // getExtras() can be null when the intent has no extras; the exception is swallowed
            // and chargeSelf keeps its default of true.
            try{
                chargeSelf=getIntent().getExtras().getBoolean("chargeSelfFlag", true);
            }catch (Exception e){}
        }
        Button btnRightBtn = (Button) findViewById(R.id.topbar_rightbtn);

        if(chargeSelf){
            TeldAppUtils.setupTopBar(this, "余额充值");
            btnRightBtn.setVisibility(View.VISIBLE);
            TeldAppUtils.setSkinButtonTextColor(this, btnRightBtn);
            btnRightBtn.setText("替TA充值");
            // Opens a second instance of this activity with chargeSelfFlag false, which shows the
            // charge-for-others mode without the right button.
            btnRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("chargeSelfFlag", false);
                    startNextActivity(bundle, WebVBalanceActivity.class);
                }
            });
        }else{
            TeldAppUtils.setupTopBar(this, "替TA充值");
            btnRightBtn.setVisibility(View.GONE);
        }

        webView = (TeldWebView) findViewById(R.id.web_webview);
        configWebView(webView);

        if(!VersionCheckUtils.sePayEnabled){
            handler2.sendEmptyMessage(1);
        }else{
            handler2.sendEmptyMessage(0);
        }
    }

    /**
     * Builds payUrl and must run after the brand wait, because it reads brand. The channel code
     * gains WX only when either WeChat check passes, and gains the brand when one was found. For
     * example, WX available with brand "MI" gives "ALI_WX_UN_MI_BD_SGC", and no WX with no brand
     * gives "ALI_UN_BD_SGC".
     */
    private void prepareUrl() {
        //判断手机上有没有安装微信，有则需要使用微信跳转方式
        if(!TeldAppUtils.isWeChatInstalled(this) && !TeldAppUtils.isWxAvailable(this)){
            wxAvailable= false;
            if(!TextUtils.isEmpty(brand)){
                payChannelCode="ALI_UN_"+brand+"_BD_SGC";
            }else{
                payChannelCode="ALI_UN_BD_SGC";
            }
        }else{
            wxAvailable= true;
            if(!TextUtils.isEmpty(brand)){
                payChannelCode="ALI_WX_UN_"+brand+"_BD_SGC";
            }else{
                payChannelCode="ALI_WX_UN_BD_SGC";
            }
        }
        // Restores the method saved by the last startRecharge and falls back to "UN" when nothing
        // was saved.
        payWay = new PrefStore(this).getString("payWay", "UN");

        if(AppState.skinType==1){
            channelId=3;
        }else{
            channelId=4;
        }

        String mobile = "";
        // Only the charge-for-others mode passes a non-empty mobile value to the URL builder.
        if(!chargeSelf){
            mobile="1";
        }
        //没有微信支付的时候，统一使用支付宝支付
        if(!wxAvailable&& TextUtils.equals(payWay,"WX")){
            payWay="ALI";
        }
        // A saved brand method cannot be offered when no brand was detected on this run. For
        // example, a saved "HUAWEI" with an empty brand becomes "ALI".
        if(TextUtils.isEmpty(brand)){
            for(int i=0;i<brandNames.length;i++){
                if(TextUtils.equals(payWay,brandNames[i])){
                    payWay = "ALI";
                    break;
                }
            }
        }

        payUrl = UrlConfig.buildRechargePayUrl(mobile, payWay, channelId,payChannelCode);

        // The web clients are attached here rather than in initViews, so they are in place just
        // before the first loadUrl in handler2.
        webView.setWebViewClient(new BaseTeldWebViewClientHelper(this, new FailWebLoadPadding(TeldUtils.dp2px(50.0F), 0, 0, 0)));
        webView.setWebChromeClient(new BaseTeldWebChromeClientHelper(this, (ProgressBar) findViewById(R.id.web_progressbar)));

        // With no login info the session is recorded as empty. A later login then differs from it,
        // and onResume syncs cookies and reloads.
        if(AppState.refreshTokenInfo!=null){
            sessionId=AppState.refreshTokenInfo.getSessionID();
        }else{
            sessionId="";
        }
    }

    //查询厂商支付方式，结束后置brandReady为true
    private void detectBrand() {
        // The query runs only when sePayEnabled is set; otherwise brandReady stays false, and
        // initViews skips the wait by sending message 1 directly.
        if(VersionCheckUtils.sePayEnabled){
            TeldPayUtils.querySePayInfo(this, new TeldPayUtils.PayResultCallback() {
                @Override
                public void onPaySuccess(TeldPayUtils.TeldPayMethod method) {
                    // Any method outside the eight brand cases leaves brand empty, and brandReady
                    // is still set.
                    switch (method){
                        case PAY_SAMSUNG:
                            brand= brandNames[0];
                            break;
                        case PAY_HUAWEI:
                            brand= brandNames[1];
                            break;
                        case PAY_MEIZU:
                            brand= brandNames[2];
                            break;
                        case PAY_LE:
                            brand= brandNames[3];
                            break;
                        case PAY_ZTE:
                            brand= brandNames[4];
                            break;
                        case PAY_MI:
                            brand= brandNames[5];
                            break;
                        case PAY_VIVO:
                            brand= brandNames[6];
                            break;
                        case PAY_SMARTISAN:
                            brand= brandNames[7];
                            break;
                        default:
                            break;
                    }
                    brandReady=true;
                }

                // A failed query still ends the wait, so the page loads without a brand.
                @Override
                public void onPayError(String errCode, String msg, String tag, String orderId) {
                    brandReady=true;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A changed session ID means a different login since the page was prepared. Cookies are
        // re-synced for payUrl before the reload so the page sees the new session. Nothing happens
        // when the user is logged out.
        if(AppState.refreshTokenInfo!=null && !TextUtils.equals(sessionId, AppState.refreshTokenInfo.getSessionID())){
            //如果退出又登录了，那么sessionid就必须得改变嘛
            sessionId = AppState.refreshTokenInfo.getSessionID();
            TeldAppUtils.syncCookies(this, webView, payUrl);
            webView.reload();
        }

    }

    /**
     * Back is handed to onBackPressed only while the web view has history; otherwise the default
     * key handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && webView.canGoBack()) {// 表示按返回键
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event); // 调用父类的onKeyDown()
    }

    /**
     * The web view's children are removed before destroy() so no child views stay attached to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     *
     * @param payWay 支付方式
     */
    public void startRecharge(final String payWay, final String amount, final String promotionID, final String isPromotion,
                              final String mobile, final String businessUnitID, final String operatorID){
        // The whole request runs as a Runnable posted to handler, not on the caller's stack.
        // payWay is saved before any check, so even a rejected amount changes the default used by
        // prepareUrl next time.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 将支付方式保存
                new PrefStore(WebVBalanceActivity.this).putString("payWay", payWay).commit();
                rechargeAmount = amount;

                if(TeldUtils.isNetworkConnected(WebVBalanceActivity.this)){
                    // Without login info the user is sent to LoginActivity and no payment is
                    // started.
                    if(AppState.refreshTokenInfo==null){
                        startNextActivity(null, LoginActivity.class);
                    }else{
                        HashMap<String, String> extraData = new HashMap<String, String>();
                        //添加businessUnitID,operatorID
                        boolean hasPaySource=false;
                        // Both IDs must be non-empty to be sent; hasPaySource tells
                        // startPayWithParams whether they were added.
                        if(!TextUtils.isEmpty(businessUnitID) && !TextUtils.isEmpty(operatorID)){
                            extraData.put("businessUnitID", businessUnitID);
                            extraData.put("operatorID", operatorID);
                            hasPaySource=true;
                        }

                        extraData.put("billsource", "1");
                        // Charging oneself without a promotion adds no sign at all. With a
                        // promotion, the sign is the MD5 hex of
                        // sessionID^amount^promotionID^isPromotion. The promotionID argument is
                        // stored under "activityID" and isPromotion under "promotionID".
                        if(TextUtils.isEmpty(mobile)){
                            if(!TextUtils.isEmpty(promotionID)){
                                try {
                                    extraData.put("activityID", promotionID);
                                    extraData.put("promotionID", isPromotion);
                                    MessageDigest alga = MessageDigest.getInstance("MD5");
                                    extraData.put("sign", digestString(AppState.refreshTokenInfo.getSessionID()+"^"+amount+"^"+promotionID+"^"+isPromotion, alga));
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            // For a mobile target the sign always ends with ^mobile, for example
                            // sessionID^amount^mobile when there is no promotion. A
                            // NoSuchAlgorithmException only prints a trace and leaves "sign" out
                            // of the map.
                            try {
                                if(TextUtils.isEmpty(promotionID)){
                                    MessageDigest alga = MessageDigest.getInstance("MD5");
                                    extraData.put("sign", digestString(AppState.refreshTokenInfo.getSessionID()+"^"+amount+"^"+mobile, alga));
                                }else{
                                    extraData.put("activityID", promotionID);
                                    extraData.put("promotionID", isPromotion);
                                    MessageDigest alga = MessageDigest.getInstance("MD5");
                                    extraData.put("sign", digestString(AppState.refreshTokenInfo.getSessionID()+"^"+amount+"^"+promotionID+"^"+isPromotion+"^"+mobile, alga));
                                }
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                        }

                        // Unparseable input leaves num at 0, so both "abc" and "0" get the error
                        // toast and no payment starts. The sign has already been computed by this
                        // point.
                        float num=0;
                        try{
                            num=Float.parseFloat(amount);
                        }catch (Exception e){ }
                        if(num<=0){
                            TeldUtils.showToast(WebVBalanceActivity.this, "充值金额输入错误", Toast.LENGTH_SHORT);
                        }else{
                            // "mobile" is always put into the map once the amount is valid, even
                            // as an empty string for self-charge.
                            extraData.put("mobile", mobile);
                            int from=-1;
                            // Any payWay not listed leaves from at -1, and the second switch does
                            // nothing for it.
                            switch (payWay) {
                                case "ALI":
                                    from=1;//支付宝
                                    break;
                                case "UN":
                                    from=2;//银联支付
                                    break;
                                case "BD":
                                    from=3;
                                    break;
                                case "SGC":
                                    from=4;
                                    break;
                                case "WX":
                                    from=0; //微信支付
                                    break;
                                case "SAMSUNG":
                                    from=5; //三星支付
                                    break;
                                case "HUAWEI":
                                    from=6;//华为支付
                                    break;
                                case "MEIZU":
                                    from=7;//魅族支付
                                    break;
                                case "LE":
                                    from=8;//乐视支付
                                    break;
                                case "ZTE":
                                    from=9;//中兴支付
                                    break;
                                case "MI":
                                    from=10;//小米支付
                                    break;
                                case "VIVO":
                                    from=11;//vivo支付
                                    break;
                                case "SMARTISAN":
                                    from=12;//smartisan支付
                                    break;
                                default:
                                    break;
                            }
                            // Every case calls startPayWithParams with the same title and map.
                            // Only ALI, UN, BD and WX also send a recharge event, tagged with
                            // whether mobile was empty and with the channel.
                            switch (from) {
                                case 1:
                                    TeldPayUtils.startPayWithParams(WebVBalanceActivity.this, amount, TeldPayMethod.ALI, "支付中心", extraData, hasPaySource);
                                    HashMap<String, String> aliChargeParams=new HashMap<>();
                                    if(TextUtils.isEmpty(mobile))
                                        aliChargeParams.put("isRechargeForSelf","yes");
                                    else
                                        aliChargeParams.put("isRechargeForSelf","no");
                                    aliChargeParams.put("rechargeChannel","ALI");
                                    EventTracker.trackEventWithParams(WebVBalanceActivity.this,
                                            getString(R.string.id_recharge_doRecharge),aliChargeParams);
                                    break;
                                case 2:
                                    TeldPayUtils.startPayWithParams(WebVBalanceActivity.this, amount, TeldPayMethod.UN, "支付中心", extraData, hasPaySource);
                                    HashMap<String, String> unChargeParams=new HashMap<>();
                                    if(TextUtils.isEmpty(mobile))
                                        unChargeParams.put("isRechargeForSelf","yes");
                                    else
                                        unChargeParams.put("isRechargeForSelf","no");
                                    unChargeParams.put("rechargeChannel","UN");
                                    EventTracker.trackEventWithParams(WebVBalanceActivity.this,
                                            getString(R.string.id_recharge_doRecharge),unChargeParams);
                                    break;
                                case 3:
                                    TeldPayUtils.startPayWithParams(WebVBalanceActivity.this, amount, TeldPayMethod.BD, "支付中心", extraData, hasPaySource);
                                    HashMap<String, String> bdChargeParams=new HashMap<>();
                                    if(TextUtils.isEmpty(mobile))
                                        bdChargeParams.put("isRechargeForSelf","yes");
                                    else
                                        bdChargeParams.put("isRechargeForSelf","no");
                                    bdChargeParams.put("rechargeChannel","BD");
                                    EventTracker.trackEventWithParams(WebVBalanceActivity.this,
                                            getString(R.string.id_recharge_doRecharge),bdChargeParams);
                                    break;
                                case 4:
                                    TeldPayUtils.startPayWithParams(WebVBalanceActivity.this, amount, TeldPayMethod.SGC, "支付中心", extraData, hasPaySource);
                                    break;
                                case 0:
                                    TeldPayUtils.startPayWithParams(WebVBalanceActivity.this, amount, TeldPayUtils.TeldPayMethod.WX, "支付中心", extraData, hasPaySource);
                                    HashMap<String, String> wxChargeParams=new HashMap<>();
                                    if(TextUtils.isEmpty(mobile))
                                        wxChargeParams.put("isRechargeForSelf","yes");
                                    else
                                        wxChargeParams.put("isRechargeForSelf","no");
                                    wxChargeParams.put("rechargeChannel","WX");
                                    EventTracker.trackEventWithParams(WebVBalanceActivity.this,
                                            getString(R.string.id_recharge_doRecharge),wxChargeParams);
                                    break;
                                case 5:
                                    TeldPayUtils.startPayWithParams(WebVBalanceActivity.this, amount, TeldPayMethod.PAY_SAMSUNG, "支付中心", extraData, hasPaySource);
                                    break;
                                case 6:
                                    TeldPayUtils.startPayWithParams(WebVBalanceActivity.this, amount, TeldPayMethod.PAY_HUAWEI, "支付中心", extraData, hasPaySource);
                                    break;
                                case 7:
                                    TeldPayUtils.startPayWithParams(WebVBalanceActivity.this, amount, TeldPayMethod.PAY_MEIZU, "支付中心", extraData, hasPaySource);
                                    break;
                                case 8:
                                    TeldPayUtils.startPayWithParams(WebVBalanceActivity.this, amount, TeldPayMethod.PAY_LE, "支付中心", extraData, hasPaySource);
                                    break;
                                case 9:
                                    TeldPayUtils.startPayWithParams(WebVBalanceActivity.this, amount, TeldPayMethod.PAY_ZTE, "支付中心", extraData, hasPaySource);
                                    break;
                                case 10:
                                    TeldPayUtils.startPayWithParams(WebVBalanceActivity.this, amount, TeldPayMethod.PAY_MI, "支付中心", extraData, hasPaySource);
                                    break;
                                case 11:
                                    TeldPayUtils.startPayWithParams(WebVBalanceActivity.this, amount, TeldPayMethod.PAY_VIVO, "支付中心", extraData, hasPaySource);
                                    break;
                                case 12:
                                    TeldPayUtils.startPayWithParams(WebVBalanceActivity.this, amount, TeldPayMethod.PAY_SMARTISAN, "支付中心", extraData, hasPaySource);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }else{
                    TeldUtils.showToast(WebVBalanceActivity.this, "网络在开小差，检查后再试吧", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Only request code 5000 is handled. Result 5001 is the only one that leaves the page. 5002
     * and 5004 do nothing. 5003, 5005 and every other result re-sync cookies and reload payUrl,
     * which discards the page's current state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5000) {
            switch (resultCode) {
                case 5001:
                    EventTracker.trackEvent(WebVBalanceActivity.this, getString(R.string.id_recharge_forSelf_success));
                    // rechargeAmount comes from the last startRecharge call. The account refresh
                    // flag is raised only for self-charge, because only then is this user's
                    // balance changed.
                    Bundle bundle = new Bundle();
                    bundle.putString("money", rechargeAmount);
                    startNextActivity(bundle, PaymentSuccessActivity.class);
                    if(chargeSelf){
                        AppState.refreshAccountFlag=true;
                    }
                    finish();
                    break;
                case 5002:
                    break;
                case 5003:
                    TeldAppUtils.syncCookies(this, webView, payUrl);
                    webView.loadUrl(payUrl);
                    break;
                case 5005:
                    TeldAppUtils.syncCookies(this, webView, payUrl);
                    webView.loadUrl(payUrl);
                    break;
                case 5004:
                    break;
                default:
                    TeldAppUtils.syncCookies(this, webView, payUrl);
                    webView.loadUrl(payUrl);
                    break;
            }
        }
    }

    /**
     * Only skin types 1 and 2 replace the progress drawable; any other value keeps the layout's
     * default.
     */
    @Override
    public void skinConfig() {
        switch (AppState.skinType) {
            case 1:
                ((ProgressBar) findViewById(R.id.web_progressbar))
                        .setProgressDrawable(getResources().getDrawable(R.drawable.skin1_webloadingprogress));
                break;
            case 2:
                ((ProgressBar) findViewById(R.id.web_progressbar))
                        .setProgressDrawable(getResources().getDrawable(R.drawable.skin2_webloadingprogress));
                break;
            default:
                break;
        }
    }

    /**
     * The first margin value, 50dp, matches the first value of the FailWebLoadPadding set in
     * prepareUrl.
     */
    @Override
    public void configActionBar() {
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);
        setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
    }
    /**
     * Hashes the string's bytes in the platform default charset. digest() also resets alga, so it
     * could be reused, although each caller creates a new instance.
     */
    private String digestString(String string, MessageDigest alga) {
        alga.update(string.getBytes());
        byte[] digesta = alga.digest();
        return toHexString(digesta);
    }

    /**
     * Each byte is masked with 0xFF so negative bytes are not sign-extended, and single digits get
     * a leading zero. For example, -1 becomes "ff" and 10 becomes "0a", so a 16-byte MD5 gives 32
     * characters.
     */
    private String toHexString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            String tmp = Integer.toHexString(b[i] & 0XFF);
            if (tmp.length() == 1) {
                sb.append("0");
            }
            sb.append(tmp);
        }
        return sb.toString();
    }
    /**
     * Message 0 polls every 100 ms while brandReady is false. retryCount runs from 0 to 11, giving
     * at most 12 delays of about 1.2 seconds, and then message 1 is sent. Message 1 builds payUrl,
     * syncs cookies and loads it. When brandReady is true, message 1 follows at once.
     */
    Handler handler2=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if(!brandReady&&retryCount<=11){
                        retryCount++;
                        sendEmptyMessageDelayed(0,100);
                    }else{
                        sendEmptyMessage(1);
                    }
                    break;
                case 1:
                    prepareUrl();
                    TeldAppUtils.syncCookies(WebVBalanceActivity.this, webView, payUrl);
                    webView.loadUrl(payUrl);
                    break;
            }
        }
    };
}
