/*
 * Receives a WeChat Pay result and closes itself shortly after. onCreate inflates the pay_result
 * layout and calls initViews, which builds the WeChat API handle and passes the launching intent
 * to handleIntent; onNewIntent does the same for later intents, and either path delivers the
 * result to onResp. onResp turns the error code into a message and then takes one of two routes:
 * with WebUtils.loggedIn set it only stores a numeric code in WebUtils.payStatus, otherwise it
 * records a WebViewShopPay_Refresh flag in PrefStore and toasts failures. Both routes call
 * onBackPressed after 300 ms.
 */
package com.zenvonex.teld.app.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.payweb.utils.WebUtils;
import com.zenvonex.teld.app.utils.VersionCheckUtils;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends ActionBarActivity implements IWXAPIEventHandler {

    /**
     * Set in initViews during onCreate; onNewIntent uses it and relies on that having run.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_result);
        // Runs after setContentView because initViews looks up a view in that layout; it also
        // processes the launch intent.
        initViews();
    }

    @Override
    public void skinConfig() {

    }

    @Override
    public void configActionBar() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one; handleIntent then
        // calls back onReq or onResp on this activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Default text survives only through the default branch when logged out; every named case
        // overwrites it.
        String msg = "支付失败，请选择其他支付方式";
        switch (baseResp.errCode){
            case BaseResp.ErrCode.ERR_OK:
                msg = "支付成功";
                // Logged-in route: the outcome goes to WebUtils.payStatus (5001 here) and the
                // return skips the preference flag and toast below; each following case repeats
                // this with its own code.
                if (WebUtils.loggedIn) {
                    WebUtils.payStatus = 5001;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onBackPressed();
                            } catch (Exception ignored) {}
                        }
                    }, 300);
                    return;
                }
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                msg = "交易失败";
                if (WebUtils.loggedIn) {
                    WebUtils.payStatus = 5002;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onBackPressed();
                            } catch (Exception ignored) {}
                        }
                    }, 300);
                    return;
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                msg = "数据签名出现问题";
                if (WebUtils.loggedIn) {
                    WebUtils.payStatus = 5003;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onBackPressed();
                            } catch (Exception ignored) {}
                        }
                    }, 300);
                    return;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                msg = "用户中途取消";
                if (WebUtils.loggedIn) {
                    WebUtils.payStatus = 5004;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onBackPressed();
                            } catch (Exception ignored) {}
                        }
                    }, 300);
                    return;
                }
                break;
            // The literal -5 is handled like ERR_AUTH_DENIED and default, all three mapping to
            // payStatus 5003.
            case -5:
                msg = "未知的错误";
                if (WebUtils.loggedIn) {
                    WebUtils.payStatus = 5003;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onBackPressed();
                            } catch (Exception ignored) {}
                        }
                    }, 300);
                    return;
                }
                break;
            default:
                if (WebUtils.loggedIn) {
                    WebUtils.payStatus = 5003;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onBackPressed();
                            } catch (Exception ignored) {}
                        }
                    }, 300);
                    return;
                }
                break;
        }
        // The branch is chosen by comparing message text, so this string must match the one set
        // for ERR_OK. Example: ERR_OK while logged out sets the success text, stores true, shows
        // no toast and closes.
        if (msg.equals("支付成功")) {
            new PrefStore(this).putBoolean("WebViewShopPay_Refresh", true).commit();
            // Closing is posted 300 ms later on a Handler bound to the current thread's looper;
            // any exception from onBackPressed is swallowed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        onBackPressed();
                    } catch (Exception ignored) {}
                }
            }, 300);
        } else {
            // Every non-success outcome while logged out stores false and shows its message as a
            // short toast before closing.
            new PrefStore(this).putBoolean("WebViewShopPay_Refresh", false).commit();
            TeldUtils.showToast(this, msg, Toast.LENGTH_SHORT);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        onBackPressed();
                    } catch (Exception ignored) {}
                }
            }, 300);
        }
    }


    public void initViews() {
        // Tapping this layout closes the activity at once, without waiting for a result.
        findViewById(R.id.lindearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Created with the app ID; handleIntent on the launch intent is what first delivers the
        // payment response to onResp.
        wxApi = WXAPIFactory.createWXAPI(WXPayEntryActivity.this, VersionCheckUtils.wxAppId);
        wxApi.handleIntent(getIntent(), this);
    }
}
