/*
 * First registration step, which collects a phone number and decides where to send the user next.
 * The field can be prefilled from a "telNum" extra, and the next button is enabled only at 11
 * characters. A tap on it validates the format and then asks the server whether the number is
 * already registered, using request flag 1. If it is, a dialog offers to open the login screen
 * with the number. If it is not, an encrypted SMS-code request is posted with flag 0, and on
 * success the verification screen opens with the number under "tel". Every server reply comes back
 * through callJsonBack, which routes on the flag that was passed to connWebService.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description: 注册 1
 */
public class RegisteredActivity extends ActionBarActivity implements View.OnClickListener {

    private EditText phoneInput;                    // 手机号输入框
    private ImageView phoneClearImage;              // 清除手机号按钮
    private ButtonView nextButton;                  // 下一步按钮
    /**
     * Last text seen by the phone watcher, updated after every edit and read by
     * updateNextButtonState to gate the next button.
     */
    private String phoneNumber;                     // 手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);
        initViews();
        // Disables the next button, so it has to run after initViews has assigned nextButton.
        skinConfig();
        // The optional "telNum" extra is the same key this activity puts into the login intent
        // from its dialog. Setting it after initViews fires the text watcher, so the clear icon
        // and button state match the prefilled text.
        Bundle bundle = getIntent().getExtras();
        String address = null;
        if (bundle != null) {
            address = bundle.getString("telNum", null);
        }
        if (!TextUtils.isEmpty(address)) {
            phoneInput.setText(address);
        }
    }

    // 初始化View
    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.register_et_tel);
        phoneClearImage = (ImageView) findViewById(R.id.registerPhoneCleanImage);
        nextButton = (ButtonView) findViewById(R.id.layoutButton);
        nextButton.setText("");
        nextButton.setTextSize(18.0F);
        phoneClearImage.setOnClickListener(this);
        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
        findViewById(R.id.register_btn_agreement).setOnClickListener(this);
        // The button first hides the keyboard and then starts the chain: format check,
        // registration check and, only if the number is unregistered, the SMS code request.
        nextButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
            @Override
            public void onClick2() {
                TeldUtils.hideSoftInput(RegisteredActivity.this);
                checkPhoneRegistered();
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole field is re-read on each change, so phoneNumber always equals the
                // current text and never holds an accumulated delta.
                phoneNumber = phoneInput.getText().toString();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    phoneClearImage.setVisibility(View.VISIBLE);
                } else {
                    phoneClearImage.setVisibility(View.INVISIBLE);
                }
                updateNextButtonState();
            }
        });
    }

    private void updateNextButtonState() {
        // Only length is checked here: 10 characters keeps the button disabled, 11 enables it, and
        // 12 disables it again. Format is checked later in checkPhoneRegistered.
        if (phoneNumber.length() == 11) {
            nextButton.setNoClickButton(false);
        } else {
            nextButton.setNoClickButton(true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the field fires the watcher, which hides this icon and disables the next
            // button.
            case R.id.registerPhoneCleanImage:
                phoneInput.setText("");
                break;
            case R.id.topbar_leftbtn:
                onBackPressed();
                break;
            // Opens the user agreement page in WebViewActivity with a localized title and sharing
            // turned off.
            case R.id.register_btn_agreement:
                Bundle bundle = new Bundle();
                bundle.putString("webTitle", getString(R.string.user_agreement));
                bundle.putBoolean("noShareFlag", true);
                bundle.putString("loadUrl", "https://www.chargeapp.example/help/charging/userProtocol.html");
                startNextActivity(bundle, WebViewActivity.class);
                break;
        }
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode() {
        String jsonBean = "";
        try {
            // If encryption throws, the stack trace is printed and the empty initial string is
            // posted instead.
            jsonBean = CipherUtil.encryptCbc(buildSmsRequestJson(), "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestSendSmsCode(jsonBean);
    }

    private void requestSendSmsCode(String requestJson) {
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.userApiUrl);
        // The SID query parameter picks the server action. The reply returns with flag 0 and goes
        // to handleSmsCodeResponse.
        helper.setModule("api/invoke?SID=UserAPI-APP-SendSMSCode");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(0);
        List<WebParam> params = new ArrayList<WebParam>();
        try {
            // If adding the parameter throws, the exception is swallowed and the request is still
            // sent with an empty list.
            params.add(new WebParam("smsCodeInfo", requestJson));
        } catch (Exception e) {
        }
        connWebService(helper, params, 0);
    }

    // 判断手机号是否格式正确，是否仍已注册
    private void checkPhoneRegistered() {
        // TeldUtils.isValidPhone adds a format check on top of the 11-character gate; on failure a
        // toast is shown and no request is made.
        if (!TeldUtils.isValidPhone(phoneInput.getText().toString())) {
            TeldUtils.showCustomToast(this, "手机号格式有误", Toast.LENGTH_SHORT, R.drawable.toast_fail);
            return;
        }
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.userApiUrl);
        helper.setModule("api/invoke?SID=UserAPI-APP-IsRegisted");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(0);
        List<WebParam> params = new ArrayList<WebParam>();
        try {
            // Only the encrypted number is sent, under "mobile". The reply arrives with flag 1 and
            // goes to handleRegisteredCheckResponse.
            String requestJson = CipherUtil.encryptCbc(phoneInput.getText().toString(), "", "");
            params.add(new WebParam("mobile", requestJson));
        } catch (Exception e) {
            e.printStackTrace();
        }
        connWebService(helper, params, 1);
    }

    /**
     * Builds {"Mobile": <field text>, "SendType": "1"}, reading the field at call time rather than
     * from phoneNumber.
     */
    private String buildSmsRequestJson() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Mobile", phoneInput.getText().toString());
        map.put("SendType", "1");
        JSONObject jSonParam = new JSONObject();
        jSonParam.putAll(map);
        return jSonParam.toJSONString();
    }

    @Override
    public void callJsonBack(String jsonObj, int flag) {
        switch (flag) {
            case 0:     // 获取验证码
                // Only the SMS reply hides the loading view here; the flag 1 reply goes straight
                // to its handler.
                teldBaseLayout.hideLoading();
                handleSmsCodeResponse(jsonObj);
                break;
            case 1:     // 判断手机号是否已注册
                handleRegisteredCheckResponse(jsonObj);
                break;
        }
    }

    // 处理短信验证码的返回信息
    private void handleSmsCodeResponse(String jsonObj) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(jsonObj);
        // State "1" means the code was sent, and the number is passed on under "tel". Any other
        // state shows the server's errmsg in a failure toast.
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            TeldUtils.showCustomToast(this, "验证码发送成功!", Toast.LENGTH_SHORT, R.drawable.toast_success);
            Bundle bundle = new Bundle();
            bundle.putString("tel", phoneInput.getText().toString());
            startNextActivity(bundle, RegistrationVerifyCodeActivity.class);
        } else {
            TeldUtils.showCustomToast(this, baseBean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
    }

    //  处理判断手机号是否注册的返回信息
    private void handleRegisteredCheckResponse(String jsonObj) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(jsonObj);
        // With state "1", a data value of "true" means the number exists and a dialog is shown;
        // any other data value goes on to request an SMS code. A non-"1" state shows errmsg.
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            if (TeldAppUtils.isEqual(baseBean.getData(), "true")) {
                //当前的手机号段已经注册
                showAlreadyRegisteredDialog("该账号已经注册，是否马上登录？");
            } else {
                sendVerifyCode();
            }
        } else {
            TeldUtils.showCustomToast(this, baseBean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
    }

    // 提示框显示已注册
    private void showAlreadyRegisteredDialog(String message) {
        // Confirm dismisses the dialog and opens LoginActivity with the current field text under
        // "telNum". Cancel only dismisses, leaving the user on this screen.
        final ConfirmDialog dialog = new ConfirmDialog(RegisteredActivity.this);
        dialog.setButtonTexts("", "");
        dialog.setDescription(message);
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("telNum", phoneInput.getText().toString());
                startNextActivity(bundle, LoginActivity.class);

            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void configActionBar() {
        ((TextView) findViewById(R.id.topbar_title)).setText(R.string.register_user);
        // Turns on the loading animation and progress flags, which the base class presumably uses
        // around connWebService calls.
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);
    }

    @Override
    public void skinConfig() {
        // Starts the next button disabled until the watcher sees exactly 11 characters.
        nextButton.setNoClickButton(true);

    }
}
