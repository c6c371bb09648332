/*
 * Password recovery step one. The send button validates the phone number, starts a 60-second
 * countdown through timerHandler, and posts encrypted Mobile and SendType JSON to
 * UserAPI-APP-SendSMSCode; a failed send ends the countdown at once. The next button stays
 * disabled until the phone has 11 characters and the code at least 4. It then validates again and
 * posts the same fields plus VCode for verification. A reply with data "true" opens step two with
 * the phone and code. onDestroy removes the handler's pending messages.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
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
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 找回密码第一步界面: the phone number (from LoginActivity's "telNum") gets an SMS code; once the
 * code is verified, PwdForgetBackActivity (step 2) opens with "tel" and "verify".
 */
public class PasswordBackActivity extends ActionBarActivity implements View.OnClickListener {
    private static final int RQ_SEND_SMSCODE = 0;
    private static final int RQ_VERIFY_SMSCODE = 1;
    // 验证类别（找回密码）
    private static final String SEND_TYPE = "2";

    private EditText phoneInput;
    private EditText codeInput;
    private ImageView clearButton;
    private Button sendCodeButton;
    private ButtonView nextButton;
    /**
     * Seconds left before the code can be resent; message -1 resets it to 60.
     */
    private int countdown = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_back);
        initViews();
        // Called directly so the next button starts disabled.
        skinConfig();
        String telNum = null;
        if (getIntent().getExtras() != null) {
            telNum = getIntent().getExtras().getString("telNum");
        }
        // With no "telNum" extra this is setText(null), which leaves the field empty; the watcher,
        // already attached, runs and updates both buttons.
        phoneInput.setText(telNum);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.topbar_title)).setText("找回密码");
        phoneInput = (EditText) findViewById(R.id.register_et_tel);
        codeInput = (EditText) findViewById(R.id.pwdback_et_code);
        clearButton = (ImageView) findViewById(R.id.registerPhoneCleanImage);
        sendCodeButton = (Button) findViewById(R.id.register_btn_veritycode);
        nextButton = (ButtonView) findViewById(R.id.layoutButton);
        nextButton.setText("下一步");
        nextButton.setTextSize(18f);
        nextButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
            @Override
            public void onClick2() {
                TeldUtils.hideSoftInput(PasswordBackActivity.this);
                if (validatePhone()) {
                    verifySmsCode();
                }
            }
        });
        clearButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);

        // One watcher serves both fields and always reads both, whichever one changed.
        TextWatcher watcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                updateNextButtonState();
            }
        };
        phoneInput.addTextChangedListener(watcher);
        codeInput.addTextChangedListener(watcher);
    }

    private void updateNextButtonState() {
        // The phone length is checked untrimmed and must be exactly 11, while the code is trimmed
        // and needs 4 or more: a 10-digit number keeps the button disabled.
        if (phoneInput.getText().toString().length() == 11 && codeInput.getText().toString().trim().length() >= 4) {
            nextButton.setNoClickButton(false);
        } else {
            nextButton.setNoClickButton(true);
        }
    }

    private boolean validatePhone() {
        if (!TeldUtils.isValidPhone(phoneInput.getText().toString())) {
            TeldUtils.showCustomToast(this, "手机号格式有误", 0, R.drawable.toast_fail);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registerPhoneCleanImage:
                phoneInput.setText("");
                break;
            case R.id.register_btn_veritycode:
                TeldUtils.hideSoftInput(this);
                if (validatePhone()) {
                    // The countdown starts before the reply arrives; a failed reply sends message
                    // 1 to stop it.
                    timerHandler.sendEmptyMessage(-1);
                    sendVerifyCode();
                }
                break;
            case R.id.topbar_leftbtn:
                onBackPressed();
                break;
        }
    }

    private String buildSendParams() {
        // The map is copied into a JSONObject and serialized as the plain text that sendVerifyCode
        // encrypts.
        Map<String, String> data = new HashMap<String, String>();
        data.put("Mobile", phoneInput.getText().toString());
        data.put("SendType", SEND_TYPE);
        JSONObject object = new JSONObject();
        object.putAll(data);
        return object.toJSONString();
    }

    private String buildVerifyParams() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("Mobile", phoneInput.getText().toString());
        data.put("SendType", SEND_TYPE);
        data.put("VCode", codeInput.getText().toString().trim());
        JSONObject object = new JSONObject();
        object.putAll(data);
        return object.toJSONString();
    }

    /**
     * 获取验证码
     */
    private void sendVerifyCode() {
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.userApiUrl);
        webHelper.setModule("api/invoke?SID=UserAPI-APP-SendSMSCode");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(0);
        List<WebParam> params = new ArrayList<WebParam>();
        try {
            // The JSON is encrypted with CBC before sending; if encryption throws, the parameter
            // is left out and the request still goes out.
            params.add(new WebParam("smsCodeInfo", CipherUtil.encryptCbc(buildSendParams(), "YOUR_KEY", "YOUR_IV_")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        connWebService(webHelper, params, RQ_SEND_SMSCODE);
    }

    /**
     * 校验验证码
     */
    private void verifySmsCode() {
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.userApiUrl);
        webHelper.setModule("api/invoke?SID=UserAPI-APP-VerifySMSCode");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(0);
        List<WebParam> params = new ArrayList<WebParam>();
        try {
            params.add(new WebParam("verifyMobileInfo", CipherUtil.encryptCbc(buildVerifyParams(), "YOUR_KEY", "YOUR_IV_")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        connWebService(webHelper, params, RQ_VERIFY_SMSCODE);
    }

    @Override
    public void callJsonBack(String result, int reqType) {
        BaseBean base = TeldAppUtils.parseBaseBean(result);
        switch (reqType) {
            case RQ_SEND_SMSCODE:
                if (TeldAppUtils.isEqual(base.getState(), "1")) {
                    TeldUtils.showCustomToast(this, "验证码发送成功!", 0, R.drawable.toast_success);
                } else {
                    TeldAppUtils.checkResponse((TeldBaseActivity) this, result);
                    // A failed send re-enables the resend button at once instead of making the
                    // user wait out the countdown.
                    timerHandler.sendEmptyMessage(1);
                }
                break;
            case RQ_VERIFY_SMSCODE:
                if (TeldAppUtils.isEqual(base.getState(), "1")) {
                    // Only the string "true" in data means the code matched; anything else shows
                    // the wrong-code toast.
                    if (TeldAppUtils.isEqual(base.getData(), "true")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("tel", phoneInput.getText().toString());
                        // The code is passed on trimmed, the same form that was just verified.
                        bundle.putString("verify", codeInput.getText().toString().trim());
                        startNextActivity(bundle, PwdForgetBackActivity.class);
                    } else {
                        TeldUtils.showCustomToast(this, "验证码输入有误，请重试", 0, R.drawable.toast_fail);
                    }
                } else {
                    TeldAppUtils.checkResponse((TeldBaseActivity) this, result);
                }
                break;
        }
    }

    @Override
    public void configActionBar() {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
    }

    @Override
    public void skinConfig() {
        nextButton.setNoClickButton(true);
    }

    private void updateButtonColor() {
        // The text color follows the enabled state, so this runs after every setEnabled.
        if (sendCodeButton.isEnabled()) {
            sendCodeButton.setTextColor(getResources().getColor(R.color.spcolor5));
        } else {
            sendCodeButton.setTextColor(getResources().getColor(R.color.textcolor_deep));
        }
    }

    /**
     * 定时器: -1 starts the 60 s wait, 0 ticks, 1 enables resending.
     */
    @SuppressLint("HandlerLeak")
    Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    // Message -1 disables the button and starts ticking right away.
                    countdown = 60;
                    sendCodeButton.setEnabled(false);
                    updateButtonColor();
                    sendEmptyMessage(0);
                    break;
                case 0:
                    if (countdown != -1) {
                        countdown--;
                        // Example: after a reset the first tick shows 59 and then one per second
                        // follows; when countdown reaches 0, message 1 re-enables the button.
                        if (countdown > 0) {
                            sendCodeButton.setText("接收短信大约需要(" + countdown + ")秒");
                            sendEmptyMessageDelayed(0, 1000);
                        } else {
                            sendEmptyMessage(1);
                        }
                    }
                    break;
                case 1:
                    // Removing pending ticks keeps an early stop, such as a failed send, from
                    // continuing the count.
                    removeMessages(0);
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText("重新发送验证码");
                    updateButtonColor();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The handler holds the activity, so dropping its delayed ticks keeps them from updating
        // views after destruction.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
