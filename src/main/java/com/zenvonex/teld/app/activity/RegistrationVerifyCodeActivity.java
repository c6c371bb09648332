/*
 * Lets the user type the SMS code sent to the phone number in the "tel" extra, ask for the code
 * again, and submit it for checking. Both server calls go through connWebService and come back
 * through callJsonBack: request type 0 is the resend and type 1 is the check. The resend button is
 * governed by timerHandler. Message -1 starts a 60-second lockout, message 0 ticks once a second,
 * and message 1 unlocks the button again. When the server confirms the code, the raw number and
 * the typed code are handed to RegisteredNextActivity.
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
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.TeldAppUtils;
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

public class RegistrationVerifyCodeActivity extends ActionBarActivity implements View.OnClickListener {

    private EditText phoneEditText;
    private ImageView clearImage;
    private Button verifyCodeButton;
    private ButtonView nextButton;
    private String inputCode;
    private TextView userTipsText;
    private String formattedTel;
    private Bundle intentExtras;
    //声明计时时间,并附初始值1分钟
    private int countdown = 1*60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_entering);

        initViews();
        skinConfig();
    }

    /**
     * 初始化各个页面的视图
     */
    private void initViews() {
        intentExtras = getIntent().getExtras();
        formattedTel = intentExtras.getString("tel");
        // Splits an 11-digit number into 3-4-4 groups for display only, e.g. "13800001111" becomes
        // "138 0000 1111"; requests always read the unformatted extra again.
        formattedTel = formattedTel.substring(0,3) + " " + formattedTel.substring(3,7) + " " + formattedTel.substring(7,11);

        phoneEditText = (EditText) findViewById(R.id.register_et_tel);
        clearImage = (ImageView) findViewById(R.id.registerPhoneCleanImage);
        verifyCodeButton = (Button)findViewById(R.id.register_btn_veritycode);
        // Starts the lockout as soon as the screen opens. The message is handled later on the main
        // loop, and the handler only needs verifyCodeButton, which is already assigned.
        timerHandler.sendEmptyMessage(-1);
        nextButton = (ButtonView)findViewById(R.id.layoutButton);
        nextButton.setText("下一步");
        nextButton.setTextSize(18f);
        userTipsText = (TextView)findViewById(R.id.userTips_txt);
        userTipsText.setText(formattedTel);
        ((TextView)findViewById(R.id.topbar_title)).setText("输入验证码");
        clearImage.setOnClickListener(this);
        verifyCodeButton.setOnClickListener(this);
        nextButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
            @Override
            public void onClick2() {
                TeldUtils.hideSoftInput(RegistrationVerifyCodeActivity.this);
                verifySmsCode();
            }
        });

        findViewById(R.id.register_btn_veritycode).setOnClickListener(this);
        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Keeps inputCode in step with the field, shows the clear icon only while there is
            // text, and then re-evaluates the next button.
            public void afterTextChanged(Editable s) {
                inputCode = phoneEditText.getText().toString();
                if (!TextUtils.isEmpty(inputCode)) {
                    clearImage.setVisibility(View.VISIBLE);
                } else {
                    clearImage.setVisibility(View.INVISIBLE);
                }
                updateNextButtonState();
            }
        });
    }

    /**
     * Enables the next button once at least 4 characters are entered. It is only called from the
     * text watcher, after inputCode has been set.
     */
    private void updateNextButtonState() {
        if (inputCode.length() >= 4) {
            nextButton.setNoClickButton(false);
        } else {
            nextButton.setNoClickButton(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registerPhoneCleanImage:
                phoneEditText.setText("");
                break;
            case R.id.register_btn_veritycode:
                sendVerifyCode();
                break;
            case R.id.topbar_leftbtn:
                onBackPressed();
                break;
        }
    }

    /**
     * Sends the entered code as encrypted JSON under "verifyMobileInfo". The trailing 1 makes
     * callJsonBack route the reply to handleVerifyResult.
     */
    private void verifySmsCode() {
        //连接校验验证码
        WebHelper mWebHelper = new WebHelper();
        mWebHelper.setServiceIp(UrlConfig.userApiUrl);
        mWebHelper.setModule("api/invoke?SID=UserAPI-APP-VerifySMSCode");
        mWebHelper.setMethod(WebHelper.WebMethod.POST);
        mWebHelper.setNeedSIDFlag(0);

        List<WebParam> mWebParams = new ArrayList<WebParam>();
        try {
            mWebParams.add(new WebParam("verifyMobileInfo", CipherUtil.encryptCbc(buildVerifyParams(), "YOUR_KEY", "YOUR_IV_")));
        } catch (Exception e) {
        }

        connWebService(mWebHelper, mWebParams, 1);
    }

    /**
     * Builds {"Mobile": raw number, "SendType": "1", "VCode": trimmed input}; Mobile uses the
     * extra, not the spaced display form.
     */
    private String buildVerifyParams(){
        Map<String,String> data = new HashMap<String,String>();
        data.put("Mobile", intentExtras.getString("tel"));
        data.put("SendType", "1");
        data.put("VCode", phoneEditText.getText().toString().trim());
        JSONObject object = new JSONObject();
        object.putAll(data);
        return object.toJSONString();
    }

    /**
     * reqType is the last argument given to connWebService: 0 comes from requestSendSms and 1 from
     * verifySmsCode.
     */
    @Override
    public void callJsonBack(String result, int reqType) {
        switch (reqType) {
            case 0:
                handleSendResult(result);
                break;
            case 1:
                handleVerifyResult(result);
                break;
        }
    }

    /**
     * State "1" restarts the 60-second lockout. Any other state unlocks the resend button at once
     * (message 1), so the user can retry without waiting.
     */
    private void handleSendResult(String result){
        BaseBean base = TeldAppUtils.parseBaseBean(result);
        if (TeldAppUtils.isEqual(base.getState(), "1")){
            TeldUtils.showCustomToast(this, "验证码发送成功!", 0, R.drawable.toast_success);
            timerHandler.sendEmptyMessage(-1);
        }else{
            TeldAppUtils.checkResponse((TeldBaseActivity) this, result);
            timerHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Moves on only when state is "1" and data is exactly "true". A good state with any other data
     * is shown as a wrong code. Note that "verify" forwards the untrimmed field text, while the
     * request sent the trimmed one.
     */
    private void handleVerifyResult(String result){
        BaseBean base = TeldAppUtils.parseBaseBean(result);
        if (TeldAppUtils.isEqual(base.getState(), "1")){
            if (TeldAppUtils.isEqual(base.getData(), "true")){
                Bundle bundle = new Bundle();
                bundle.putString("tel",intentExtras.getString("tel"));
                bundle.putString("verify", phoneEditText.getText().toString());
                startNextActivity(bundle, RegisteredNextActivity.class);
            }else{
                TeldUtils.showCustomToast(this, "验证码输入有误，请重试", 0, R.drawable.toast_fail);
            }
        }else{
            TeldAppUtils.checkResponse((TeldBaseActivity) this, result);
        }
    }

    @Override
    public void configActionBar() {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
    }

    /**
     * The next button starts disabled and stays so until the text watcher sees at least 4
     * characters.
     */
    @Override
    public void skinConfig() {
        nextButton.setNoClickButton(true);
    }

    /**
     * Same payload as buildVerifyParams without VCode, so both calls name the phone and SendType
     * the same way.
     */
    private String buildSendParams(){
        Map<String,String> data = new HashMap<String,String>();
        data.put("Mobile", intentExtras.getString("tel"));
        data.put("SendType", "1");
        JSONObject object = new JSONObject();
        object.putAll(data);
        return object.toJSONString();
    }

    /**
     * 获取验证码按钮
     */
    public void sendVerifyCode() {
        String encryptedParams = "";
        try {
            encryptedParams = CipherUtil.encryptCbc(buildSendParams(), "YOUR_KEY", "YOUR_IV_");
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestSendSms(encryptedParams);
    }

    /**
     * Posts the already-encrypted payload under "smsCodeInfo" with request type 0, so the reply
     * reaches handleSendResult.
     */
    private void requestSendSms(String params) {
        //连接发送验证码
        WebHelper mWebHelper = new WebHelper();
        mWebHelper.setServiceIp(UrlConfig.userApiUrl);
        mWebHelper.setModule("api/invoke?SID=UserAPI-APP-SendSMSCode");
        mWebHelper.setMethod(WebHelper.WebMethod.POST);
        mWebHelper.setNeedSIDFlag(0);

        List<WebParam> mWebParams = new ArrayList<WebParam>();
        try {
            mWebParams.add(new WebParam("smsCodeInfo",params));
        } catch (Exception e) {
        }
        connWebService(mWebHelper, mWebParams, 0);
    }

    /**
     * 根据获取验证码按钮是否可用设置其文字颜色
     */
    private void updateButtonColor() {
        if (verifyCodeButton.isEnabled()){
            verifyCodeButton.setTextColor(getResources().getColor(R.color.spcolor5));
        } else {
            verifyCodeButton.setTextColor(getResources().getColor(R.color.textcolor_deep));
        }
    }

    /**
     * 定时器
     */
    @SuppressLint("HandlerLeak")
    Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    countdown = 60;
                    verifyCodeButton.setEnabled(false);
                    updateButtonColor();
                    sendEmptyMessage(0);
                    break;
                case 0:
                    // Trace: after -1 sets 60, the first tick shows 59 and the last shows 1. When
                    // countdown reaches 0, message 1 is posted instead of another tick.
                    if (countdown != -1) {
                        countdown--;
                        if (countdown > 0) {
                            verifyCodeButton.setText("接收短信大约需要(" + countdown + ")秒");
                            sendEmptyMessageDelayed(0, 1000);
                        } else {
                            sendEmptyMessage(1);
                        }
                    }
                    break;
                case 1:
                    verifyCodeButton.setEnabled(true);
                    verifyCodeButton.setText("重新发送验证码");
                    updateButtonColor();
                    break;
            }
        }
    };
}
