/*
 * Logs in with an SMS code for the phone number passed under telNum. doLogin posts an encrypted
 * JSON holding the number, the code, the device id and the push client id. callJsonBack routes the
 * reply by request code to onLoggedIn, which stores the token and the user, sends a broadcast and
 * finishes. Resending uses the other request code and is paced by timerHandler, a message loop
 * that keeps the resend button disabled for 60 seconds. Back and the top-bar back button reopen
 * VerifyLoginedActivity with the number instead of just closing.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.UserInfo;
import com.zenvonex.teld.app.utils.AccountHelper;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.webbean.TeldRefreshTokenInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 验证码登录: VerifyLoginedActivity has sent an SMS code (SendType "5") to the number under "telNum";
 * the user enters it and is logged in on this device, as LoginActivity does with a password.
 */
public class VerifyCodeLoginActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Request codes handed to connWebService and read back in callJsonBack, to tell a resend reply
     * from a login reply.
     */
    private static final int RQ_SEND_SMSCODE = 0;
    private static final int RQ_LOGIN = 1;
    /**
     * The same send type goes with the resend request and with the login request.
     */
    private static final String SEND_TYPE = "5";

    private EditText codeInput;
    private ImageView clearButton;
    private Button resendButton;
    private ButtonView loginButton;
    private String phoneNumber;
    /**
     * Seconds left before resending is allowed. Message -1 resets it to 60, and each message 0
     * lowers it by one.
     */
    private int countdown = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_entering);
        if (getIntent().getExtras() != null) {
            phoneNumber = getIntent().getExtras().getString("telNum");
        }
        // A missing number becomes an empty string, so the length check and the request parameters
        // never see null.
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        initViews();
        skinConfig();
        // The code was sent by the previous screen, so the resend button waits first.
        timerHandler.sendEmptyMessage(-1);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.topbar_title)).setText("验证码登录");
        codeInput = (EditText) findViewById(R.id.register_et_tel);
        clearButton = (ImageView) findViewById(R.id.registerPhoneCleanImage);
        resendButton = (Button) findViewById(R.id.register_btn_veritycode);
        loginButton = (ButtonView) findViewById(R.id.layoutButton);
        loginButton.setText("登录");
        loginButton.setTextSize(18f);
        TextView tipsText = (TextView) findViewById(R.id.userTips_txt);
        // An 11-digit number is shown split 3-4-4, for example 12345678901 as 123 4567 8901. Any
        // other length is shown unchanged.
        if (phoneNumber.length() == 11) {
            tipsText.setText("验证码已发送至 " + phoneNumber.substring(0, 3) + " " + phoneNumber.substring(3, 7) + " " + phoneNumber.substring(7, 11));
        } else {
            tipsText.setText("验证码已发送至 " + phoneNumber);
        }
        loginButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
            @Override
            public void onClick2() {
                TeldUtils.hideSoftInput(VerifyCodeLoginActivity.this);
                doLogin();
            }
        });
        clearButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                String code = codeInput.getText().toString();
                clearButton.setVisibility(TextUtils.isEmpty(code) ? View.INVISIBLE : View.VISIBLE);
                // The login button stays inactive until the trimmed code has at least 4
                // characters. For example, " 123 " counts as 3 and keeps it disabled, while "1234"
                // enables it.
                loginButton.setNoClickButton(code.trim().length() < 4);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registerPhoneCleanImage:
                codeInput.setText("");
                break;
            case R.id.register_btn_veritycode:
                // The wait starts before the request is sent, so repeated taps cannot resend until
                // it ends. A failed send ends the wait early through message 1.
                timerHandler.sendEmptyMessage(-1);
                sendSmsCode();
                break;
            case R.id.topbar_leftbtn:
                onBackPressed();
                break;
        }
    }

    /**
     * Going back always returns to VerifyLoginedActivity with the number and finishes this screen,
     * rather than revealing whatever was underneath.
     */
    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putString("telNum", phoneNumber);
        Intent intent = new Intent(this, VerifyLoginedActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Puts the number and send type into a JSON object, encrypts it as the single smsCodeInfo
     * parameter and posts it. The reply comes back to callJsonBack under RQ_SEND_SMSCODE.
     */
    private void sendSmsCode() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Mobile", phoneNumber);
        params.put("SendType", SEND_TYPE);
        JSONObject obj = new JSONObject();
        obj.putAll(params);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.userApiUrl);
        webHelper.setModule("api/invoke?SID=UserAPI-APP-SendSMSCode");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(0);
        List<WebParam> webParams = new ArrayList<WebParam>();
        try {
            webParams.add(new WebParam("smsCodeInfo", CipherUtil.encryptCbc(obj.toJSONString(), "YOUR_KEY", "YOUR_IV_")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        connWebService(webHelper, webParams, RQ_SEND_SMSCODE);
    }

    private void doLogin() {
        // An empty push client id is sent as an empty string rather than null.
        String clientId = PushManager.getInstance().getClientid(this);
        if (TextUtils.isEmpty(clientId)) {
            clientId = "";
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // regCity is the current city from LocationHelper when one is known, otherwise empty.
        if (LocationHelper.currentCity != null) {
            params.put("regCity", LocationHelper.currentCity.getCityName());
        } else {
            params.put("regCity", "");
        }
        params.put("AccountType", "1");
        params.put("ReqSource", "0");
        params.put("UserName", phoneNumber);
        params.put("VCode", codeInput.getText().toString().trim());
        params.put("SendType", SEND_TYPE);
        params.put("DeviceType", "APP");
        params.put("ClientId", clientId);
        params.put("DeviceId", TeldUtils.getDeviceId(this));
        JSONObject loginObject = new JSONObject();
        loginObject.putAll(params);
        String loginInfo;
        try {
            loginInfo = CipherUtil.encryptCbc(loginObject.toJSONString(), "YOUR_KEY", "YOUR_IV_");
        } catch (Exception e) {
            e.printStackTrace();
            loginInfo = "";
        }
        WebHelper web = new WebHelper();
        web.setServiceIp(UrlConfig.userApiUrl);
        web.setModule("api/invoke?SID=UserAPI-APP-LoginWithVCode");
        web.setMethod(WebHelper.WebMethod.POST);
        web.setNeedSIDFlag(0);
        List<WebParam> webParams = new ArrayList<WebParam>();
        webParams.add(new WebParam("loginInfo", loginInfo));
        connWebService(web, webParams, RQ_LOGIN);
    }

    @Override
    public void callJsonBack(String result, int requestType) {
        // Both kinds of reply share the base wrapper. State "1" means success; any other state is
        // handed to TeldAppUtils.checkResponse with the raw result.
        BaseBean bean = TeldAppUtils.parseBaseBean(result);
        switch (requestType) {
            case RQ_SEND_SMSCODE:
                if (TeldAppUtils.isEqual(bean.getState(), "1")) {
                    TeldUtils.showCustomToast(this, "验证码发送成功!", 0, R.drawable.toast_success);
                } else {
                    // After a failed send, message 1 re-enables resending at once and also drops
                    // the pending tick.
                    timerHandler.sendEmptyMessage(1);
                    TeldAppUtils.checkResponse((TeldBaseActivity) this, result);
                }
                break;
            case RQ_LOGIN:
                if (TeldAppUtils.isEqual(bean.getState(), "1")) {
                    onLoggedIn(bean.getData());
                } else {
                    TeldAppUtils.checkResponse((TeldBaseActivity) this, result);
                }
                break;
        }
    }

    /**
     * The answer is the token info, encrypted like NLoginWithPwd's; an answer holding "TokenInfo"
     * and "SessionID" (as LoginActivity also reads) is taken as well.
     */
    private void onLoggedIn(String data) {
        // The data is decrypted first. If decryption throws, the data is parsed as plain JSON.
        String decodeJson;
        try {
            decodeJson = CipherUtil.decryptCbc(data, "YOUR_KEY", "YOUR_IV_");
        } catch (Exception ex) {
            decodeJson = data;
        }
        TeldRefreshTokenInfo rfInfo = null;
        try {
            JSONObject jobj = JSONObject.parseObject(decodeJson);
            // When TokenInfo is present, the token comes from it, takes its session id from the
            // outer SessionID and is stamped with the current time in seconds. Otherwise the whole
            // object is read as the token info. Any parse exception leaves rfInfo null and shows
            // the failure toast.
            if (jobj.containsKey("TokenInfo")) {
                rfInfo = JSONObject.parseObject(jobj.get("TokenInfo").toString(), TeldRefreshTokenInfo.class);
                rfInfo.setSessionID(jobj.get("SessionID").toString());
                rfInfo.setTimespan(TeldUtils.currentTimeSeconds());
            } else {
                rfInfo = JSONObject.toJavaObject(jobj, TeldRefreshTokenInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rfInfo == null) {
            TeldUtils.showCustomToast(this, "登录失败,请稍后重试", 0, R.drawable.toast_fail);
            return;
        }
        // From here on the login counts as done. The token goes into AppState,
        // AccountHelper.refreshToken(true) is called, the LOGIN_ASYN_CALL_WEB broadcast is sent,
        // and the number and the token JSON are saved under Login_Mobile and USER_TOKEN2.
        MainActivity.skipRefresh = true;
        AppState.refreshTokenInfo = rfInfo;
        AccountHelper.refreshToken(true);
        Intent i = new Intent();
        i.setAction("com.zenvonex.teld.app.Intent.LOGIN_ASYN_CALL_WEB");
        sendBroadcast(i);
        // An empty UserInfo is enough for the checks that only test AppState.userInfo against
        // null, such as those in SettingActivity and CustomerServiceActivity.
        AppState.userInfo = new UserInfo();
        new PrefStore(this).putString("Login_Mobile", phoneNumber).putString("USER_TOKEN2", JSONObject.toJSONString(AppState.refreshTokenInfo)).commit();
        TeldUtils.showCustomToast(this, "登录成功", 0, R.drawable.toast_success);
        // The loading view is hidden and the screen finished 400 ms after the toast. Any exception
        // thrown there is ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    teldBaseLayout.hideLoading();
                    finish();
                } catch (Exception ex) {
                }
            }
        }, 400);
    }

    @Override
    public void configActionBar() {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
    }

    @Override
    public void skinConfig() {
        // The login button starts inactive, and only the text watcher turns it on once 4
        // characters are entered.
        loginButton.setNoClickButton(true);
    }

    /**
     * Keeps the resend button's text color matched to its enabled state. timerHandler calls it
     * after every enable or disable.
     */
    private void updateButtonColor() {
        if (resendButton.isEnabled()) {
            resendButton.setTextColor(getResources().getColor(R.color.spcolor5));
        } else {
            resendButton.setTextColor(getResources().getColor(R.color.textcolor_deep));
        }
    }

    /**
     * 定时器: -1 starts the 60 s wait, 0 ticks, 1 enables resending.
     */
    @SuppressLint("HandlerLeak")
    Handler timerHandler = new Handler() {
        // For example, after -1 sets countdown to 60, the first tick runs at once and shows (59).
        // Ticks follow each second down to (1), and the tick that reaches 0 sends message 1
        // instead. Resending therefore opens about 59 seconds after the start.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    countdown = 60;
                    resendButton.setEnabled(false);
                    updateButtonColor();
                    sendEmptyMessage(0);
                    break;
                case 0:
                    if (countdown != -1) {
                        countdown--;
                        if (countdown > 0) {
                            resendButton.setText("接收短信大约需要(" + countdown + ")秒");
                            sendEmptyMessageDelayed(0, 1000);
                        } else {
                            sendEmptyMessage(1);
                        }
                    }
                    break;
                case 1:
                    // Dropping pending ticks stops an older countdown from overwriting the text
                    // after resending is enabled.
                    removeMessages(0);
                    resendButton.setEnabled(true);
                    resendButton.setText("重新发送验证码");
                    updateButtonColor();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Clears every pending timer message so that no tick touches the views after the activity
        // is gone.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
