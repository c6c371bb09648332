/*
 * Second step of a password reset: checks an SMS code sent to the phone number passed in the "tel"
 * extra. Opening the screen starts a 60-second resend countdown right away. The code field enables
 * the next button once it holds 4 characters; pressing it posts the encrypted code with request
 * code 9, and on success opens UserModifyPasswordWithCodeActivity with the code. Resending posts
 * with request code 0, and the Handler's messages -1, 0 and 1 restart, tick and end the countdown
 * that locks the resend button.
 */
package com.zenvonex.teld.app.activity;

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
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebHelper.WebMethod;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserModifyPasswordCodeActivity extends ActionBarActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private ImageView clearImage;
    private Button sendCodeButton;
    private ButtonView nextButton;
    private TextView tipsText;

    /**
     * phoneNumber holds the spaced display form only; the requests read the raw "tel" extra
     * instead.
     */
    private String phoneNumber;// 手机号码
    private Bundle extras;
    private String vCode;
    /**
     * Seconds left before the resend button is enabled again; handler message -1 resets it to 60.
     */
    private int countdown = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_entering);
        initViews();
        skinConfig();
    }

    @Override
    public void configActionBar() {

    }

    @Override
    public void skinConfig() {
        nextButton.setNoClickButton(true);
    }

    private void initViews() {
        extras = getIntent().getExtras();
        // Needs a "tel" extra of at least 11 characters. An 11-digit value is split 3-4-4, so
        // "12345678901" is shown as "123 4567 8901".
        phoneNumber = extras.getString("tel");
        phoneNumber = phoneNumber.substring(0, 3) + " " + phoneNumber.substring(3, 7) + " " + phoneNumber.substring(7, 11);
        phoneEdit = (EditText) findViewById(R.id.register_et_tel);
        clearImage = (ImageView) findViewById(R.id.registerPhoneCleanImage);
        sendCodeButton = (Button) findViewById(R.id.register_btn_veritycode);
        // Starts the countdown at once. The message is handled on the main looper after onCreate
        // returns, so the resend button is disabled for the first minute.
        handler.sendEmptyMessage(-1);
        nextButton = (ButtonView) findViewById(R.id.layoutButton);
        nextButton.setText("");
        nextButton.setTextSize(18f);
        tipsText = (TextView) findViewById(R.id.userTips_txt);
        tipsText.setText(phoneNumber);
        TextView title = (TextView) findViewById(R.id.topbar_title);
        title.setText("");

        clearImage.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        // Next shows the loading text, hides the keyboard and runs the empty check before
        // submitting.
        nextButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
            @Override
            public void onClick2() {
                teldBaseLayout.showBuildLoadingText("");
                TeldUtils.hideSoftInput(UserModifyPasswordCodeActivity.this);
                checkVerifyCode();
            }
        });

        findViewById(R.id.register_btn_veritycode).setOnClickListener(this);
        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The field named phoneEdit holds the verification code. vCode is refreshed on
                // every edit, and the button state follows it.
                vCode = phoneEdit.getText().toString();

                if (!TextUtils.isEmpty(vCode)) {
                    clearImage.setVisibility(View.VISIBLE);
                } else {
                    clearImage.setVisibility(View.INVISIBLE);
                }
                updateNextButton();
            }

        });
    }

    /**
     * 更新按钮状态
     */
    private void updateNextButton() {
        // Example: "123" keeps the next button disabled and "1234" enables it.
        if (vCode.length() >= 4) {
            nextButton.setNoClickButton(false);
        } else {
            nextButton.setNoClickButton(true);
        }
    }

    /**
     * button点击
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registerPhoneCleanImage:// 清除输入
                phoneEdit.setText("");
                break;
            case R.id.register_btn_veritycode:// 发送验证码
                // The resend button only reaches this case while enabled, which is after the
                // countdown has ended.
                sendSmsCode();
                break;
            case R.id.topbar_leftbtn:
                TeldUtils.hideSoftInput(this);
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 发送验证码接口
     */
    public void sendSmsCode() {
        WebHelper webhelp = new WebHelper();
        webhelp.setServiceIp(UrlConfig.userApiUrl);
        webhelp.setModule("api/invoke?SID=UserAPI-APP-SendSMSCode");
        webhelp.setMethod(WebMethod.POST);

        List<WebParam> pramList = new ArrayList<WebParam>();
        try {
            // The JSON is encrypted with CipherUtil.encryptCbc and sent as smsCodeInfo. Request
            // code 0 routes the reply to handleSendResponse.
            String jsonStr = buildSendSmsJson();
            String miwStr = CipherUtil.encryptCbc(jsonStr, "", "");
            WebParam pram1 = new WebParam("smsCodeInfo", miwStr);
            pramList.add(pram1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        connWebService(webhelp, pramList, 0);
    }

    /**
     * 发送验证码JSON
     */
    private String buildSendSmsJson() {
        Map<String, String> jsonMap = new HashMap<String, String>();
        // Uses the raw "tel" extra, not the spaced display text. SendType "8" matches the verify
        // request below.
        jsonMap.put("Mobile", extras.getString("tel"));
        jsonMap.put("SendType", "8");

        JSONObject jsonObj = new JSONObject();
        jsonObj.putAll(jsonMap);

        return jsonObj.toJSONString();
    }

    /**
     * 核对验证码
     */
    private void checkVerifyCode() {
        String verityCode = phoneEdit.getText().toString();
        // An empty code shows a toast and sends no request.
        if (TextUtils.isEmpty(verityCode)) {
            TeldUtils.showCustomToast(this, "验证码不能为空", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        } else {
            submitVerifyCode();
        }
    }

    /**
     * 验证验证码接口
     */
    private void submitVerifyCode() {
        WebHelper webhelp = new WebHelper();
        webhelp.setServiceIp(UrlConfig.userApiUrl);
        webhelp.setModule("api/invoke?SID=UserAPI-APP-VerifySMSCode");
        webhelp.setMethod(WebMethod.POST);
        webhelp.setNeedSIDFlag(0);

        List<WebParam> pramList = new ArrayList<>();
        try {
            String jsonStr = buildVerifyJson();
            String miwStr = CipherUtil.encryptCbc(jsonStr, "", "");
            WebParam pram1 = new WebParam("verifyMobileInfo", miwStr);
            pramList.add(pram1);
        } catch (Exception e) {
        }
        // Request code 9 routes the reply to handleVerifyResponse.
        connWebService(webhelp, pramList, 9);
    }

    /**
     * 验证验证码JSON
     */
    private String buildVerifyJson() {
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("Mobile", extras.getString("tel"));
        jsonMap.put("SendType", "8");
        jsonMap.put("VCode", phoneEdit.getText().toString());

        JSONObject jsonObj = new JSONObject();
        jsonObj.putAll(jsonMap);

        return jsonObj.toJSONString();
    }

    @Override
    public void callJsonBack(String json, int actCode) {
        // Request code 9 comes from the verify request and code 0 from the send request.
        switch (actCode) {
            case 9:
                handleVerifyResponse(json);
                break;
            case 0:
                handleSendResponse(json);
                break;
            default:
                break;
        }
    }

    /**
     * 验证验证码方法执行
     */
    private void handleVerifyResponse(String json) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
        // On success the entered code is passed on under the key "vCode", and any exception while
        // starting the next screen is swallowed. On failure the server's errmsg is shown.
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            try {
                Bundle bn = new Bundle();
                bn.putString("vCode", phoneEdit.getText().toString());
                startNextActivity(bn, UserModifyPasswordWithCodeActivity.class);
            } catch (Exception ex) {
            }
        } else {
            TeldUtils.showCustomToast(this, baseBean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
    }

    /**
     * 发送验证码方法执行
     */
    private void handleSendResponse(String json) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
        // A successful send restarts the countdown with message -1. A failed send sends message 1,
        // which enables resending at once.
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            TeldUtils.showCustomToast(this, "验证码发送成功!", Toast.LENGTH_SHORT, R.drawable.toast_success);
            handler.sendEmptyMessage(-1);
        } else {
            TeldUtils.showCustomToast(this, baseBean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 更新验证码按钮状态
     */
    private void updateSendButtonColor() {
        // The text color follows the enabled state, so this must run after each setEnabled call.
        if (sendCodeButton.isEnabled()) {
            sendCodeButton.setTextColor(getResources().getColor(R.color.spcolor5));
        } else {
            sendCodeButton.setTextColor(getResources().getColor(R.color.textcolor_deep));
        }
    }

    /**
     * Message -1 resets the countdown to 60, disables the button and starts ticking. Message 0
     * ticks once per second. Message 1 enables the button and shows the resend text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message handlerMsg) {
            switch (handlerMsg.what) {
                case -1:
                    countdown = 60;
                    sendCodeButton.setEnabled(false);
                    updateSendButtonColor();
                    this.sendEmptyMessage(0);
                    break;
                case 0:
                    // Trace: after a reset, the first tick sets 59 and shows it, then each later
                    // tick shows one less. The tick that takes 1 to 0 sends message 1, so the
                    // button comes back about 59 seconds after the reset.
                    if (countdown != -1) {
                        countdown--;
                        if (countdown > 0) {
                            sendCodeButton.setText("接收短信大约需要("
                                    + countdown + "");
                            this.sendEmptyMessageDelayed(0, 1000);
                        } else {
                            this.sendEmptyMessage(1);
                        }
                    }
                    break;
                case 1:
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText("重新发送验证码");
                    updateSendButtonColor();
                    break;
                default:
                    break;
            }
        }
    };
}
