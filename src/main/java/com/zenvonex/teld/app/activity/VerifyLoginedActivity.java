/*
 * Screen where a user enters a mobile number and has it checked against this device before an SMS
 * code is sent. Tapping submit validates the number and posts an encrypted check of the number and
 * device id. When that check's state is "1", a second encrypted request sends the SMS code, and
 * success opens VerifyCodeLoginActivity with the number. Both replies return through callJsonBack,
 * told apart by the request codes. A failed check may open a notice dialog that can lead to a call
 * dialog.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.net.Uri;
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
import com.zenvonex.teld.app.utils.AppState;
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
import java.util.Map;

/**
 * 验证已经登录
 */
public class VerifyLoginedActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Request codes passed to connWebService and matched in callJsonBack to route each reply to
     * its handler.
     */
    private static final int RQ_SEND_SMSCODE = 0;//获取验证码
    private static final int RQ_CHECK_CREDIT = 1;
    private EditText phoneInput;
    private ImageView clearButton;
    /**
     * Copy of the input text, refreshed by the text watcher on each edit; updateSubmitState reads
     * it.
     */
    private String phoneNumber;
    private ButtonView submitButton;
    private Bundle intentExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_logined);
        // initViews must run before setText below, because setText fires the watcher that assigns
        // phoneNumber; otherwise updateSubmitState would dereference a null phoneNumber.
        initViews();
        intentExtras = getIntent().getExtras();
        String phoneValue = null;
        if (intentExtras != null) {
            // A missing extra leaves phoneValue null, and setText(null) shows an empty field.
            phoneValue = intentExtras.getString("telNum", null);
        }
        phoneInput.setText(phoneValue);
        updateSubmitState();
    }

    private void initViews() {
        clearButton = (ImageView) findViewById(R.id.registerPhoneCleanImage);
        phoneInput = (EditText) findViewById(R.id.register_et_tel);

        clearButton.setOnClickListener(this);

        submitButton = (ButtonView) findViewById(R.id.layoutButton);
        submitButton.setText("");
        submitButton.setTextSize(18f);
        // The button's own listener rejects a malformed number with a toast before any network
        // request is made.
        submitButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
            @Override
            public void onClick2() {
                TeldUtils.hideSoftInput(VerifyLoginedActivity.this);
                if (validatePhone(false)) {
                    checkCreditDevice();
                }
            }
        });

        TextView titletTv = (TextView) findViewById(R.id.topbar_title);
        titletTv.setText("");

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than the Editable argument; both hold the same text here.
                phoneNumber = phoneInput.getText().toString();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                updateSubmitState();
            }
        });
    }

    /**
     * Enables the button only at exactly 11 characters: a 10- or 12-character entry calls
     * setNoClickButton(true).
     */
    private void updateSubmitState() {
        if (phoneNumber.length() == 11) {
            submitButton.setNoClickButton(false);
            return;
        }
        submitButton.setNoClickButton(true);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click except the clear image, so it stays up while the
        // field is emptied for retyping.
        if (v.getId() != R.id.registerPhoneCleanImage)
            TeldUtils.hideSoftInput(this);
        switch (v.getId()) {
            case R.id.topbar_leftbtn:
                onBackPressed();
                break;
            case R.id.registerPhoneCleanImage:
                phoneInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns to LoginActivity and closes this screen, rather than popping to
        // whatever screen came before.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void configActionBar() {
        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
    }

    /**
     * Checks the current field text, not phoneNumber, and shows the error toast whenever
     * validation fails.
     */
    private boolean validatePhone(boolean showError) {
        if (!TeldUtils.isValidPhone(phoneInput.getText().toString())) {
            TeldUtils.showCustomToast(this, "手机号格式有误", Toast.LENGTH_SHORT, R.drawable.toast_fail);
            return false;
        }
        return true;
    }

    /**
     * If encryption throws, the stack trace is printed and the initial value of jsonContent is
     * posted anyway.
     */
    public void checkCreditDevice() {
        String jsonContent = "";
        try {
            jsonContent = CipherUtil.encryptCbc(buildCheckCreditJson(), "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        postCheckCreditDevice(jsonContent);
    }

    // 检查账号与设备的绑定情况
    private void postCheckCreditDevice(String jsonString) {
        // Sent as a POST under the "param" form key; the reply arrives in callJsonBack with
        // RQ_CHECK_CREDIT.
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.userApiUrl);
        webHelper.setModule("api/invoke?SID=UserAPI-APP-CheckCreditDevice");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(0);

        List<WebParam> params = new ArrayList<WebParam>();
        try {
            params.add(new WebParam("param", jsonString));
        } catch (Exception e) {
        }
        connWebService(webHelper, params, RQ_CHECK_CREDIT);
    }

    /**
     * Pairs the entered number with this device's id so the server can judge the account-device
     * binding.
     */
    private String buildCheckCreditJson() {
        JSONObject object = new JSONObject();
        object.put("Mobile", phoneInput.getText().toString());
        object.put("BindId", TeldUtils.getDeviceId(this));
        return object.toJSONString();
    }

    /**
     * Mirrors checkCreditDevice: encrypt, then post, still posting the initial value if encryption
     * throws.
     */
    public void sendSmsCode() {
        String jsonContent = "";
        try {
            jsonContent = CipherUtil.encryptCbc(buildSmsCodeJson(), "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        postSmsCode(jsonContent);
    }

    @Override
    public void callJsonBack(String result, int requestType) {
        switch (requestType) {
            case RQ_SEND_SMSCODE://获取验证码
                onSmsCodeResult(result);
                break;
            case RQ_CHECK_CREDIT:
                onCheckCreditResult(result);
                break;
            default:
                break;
        }
    }

    private void onCheckCreditResult(String result) {
        // The SMS request is chained from here, so a code is only requested after the binding
        // check reports state "1".
        if (TeldAppUtils.isEqual(TeldAppUtils.parseBaseBean(result).getState(), "1")) {
            sendSmsCode();
        }else
        {
            handleCheckCreditError(result);
        }
    }

    /**
     * Handles a check reply whose state is not "1". A reply whose state is neither null nor "0"
     * returns without any message. The generic toast at the end shows only when the outer block
     * throws, for example when parsing fails.
     */
    public void handleCheckCreditError(String result) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (jsonObject.getString("state") == null || jsonObject.getString("state").equals("0")) {//====失败
                String errcode = null;
                String errmsg = null;
                try {
                    // getString returns null for an absent key, so toString() throws and the catch
                    // leaves that value null. A missing errcode also skips reading errmsg.
                    errcode = jsonObject.getString("errcode").toString();
                    errmsg = jsonObject.getString("errmsg").toString();
                } catch (Exception e) {

                }
                // Defaults a null errcode so the equalsIgnoreCase calls below cannot throw.
                if (TextUtils.isEmpty(errcode)) {
                    errcode = "";

                }
                if (errcode.equalsIgnoreCase("")) {
                    showConfirmDialog("此账号绑定的设备数量已达上限，如有疑问，请联系客服4000-123-456");
                    return;
                }
                if (errcode.equalsIgnoreCase("")) {
                    showConfirmDialog("此设备绑定的账号数量已达上限，如有疑问，请联系客服4000-123-456");
                    return;
                }
                // Any other failure shows the server's errmsg, and shows nothing when errmsg is
                // empty.
                if (!TextUtils.isEmpty(errmsg))
                    TeldUtils.showCustomToast(this, errmsg, Toast.LENGTH_SHORT, R.drawable.toast_fail);
                return;
            }
            return;
        } catch (Exception e) {

        }
        TeldUtils.showCustomToast(this, "", Toast.LENGTH_SHORT, R.drawable.toast_fail);
    }

    private void onSmsCodeResult(String result) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
        // On success the number is forwarded under the same "telNum" key that onCreate reads. The
        // boolean passed to startNextActivity is handled by the base class.
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            TeldUtils.showCustomToast(this, "验证码发送成功!", Toast.LENGTH_SHORT,
                    R.drawable.toast_success);
            Bundle bundle = new Bundle();
            bundle.putString("telNum", phoneInput.getText().toString());
            startNextActivity(bundle, VerifyCodeLoginActivity.class, true);
        } else {
            // On failure the server's errmsg is shown as-is.
            TeldUtils.showCustomToast(this, baseBean.getErrmsg(), Toast.LENGTH_SHORT,
                    R.drawable.toast_fail);
        }
    }

    @Override
    public void skinConfig() {
    }

    /**
     * Built through a map and putAll; the resulting JSON holds just the two keys.
     */
    private String buildSmsCodeJson() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Mobile", phoneInput.getText().toString());
        params.put("SendType", "5");
        JSONObject obj = new JSONObject();
        obj.putAll(params);
        return obj.toJSONString();
    }

    /**
     * Posts under the "smsCodeInfo" form key; the reply is routed back by RQ_SEND_SMSCODE.
     */
    private void postSmsCode(String jsonString) {
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.userApiUrl);
        webHelper.setModule("api/invoke?SID=UserAPI-APP-SendSMSCode");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(0);

        List<WebParam> params = new ArrayList<WebParam>();
        try {
            params.add(new WebParam("smsCodeInfo", jsonString));
        } catch (Exception e) {
        }
        connWebService(webHelper, params, RQ_SEND_SMSCODE);
    }

    /**
     * 打开提示对话框，确认后转到拨号提示对话框
     *
     * @param tips 提示内容
     */
    private void showConfirmDialog(String tips) {
        // Final so the anonymous callback can dismiss this same dialog instance.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        // A null tips is replaced before setDescription.
        if (TextUtils.isEmpty(tips))
            tips = "";
        dialog.setButtonTexts("", "");
        dialog.setDescription(tips);
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Dismisses first, then opens the second dialog that offers the call.
                dialog.dismiss();
                showCallDialog("" + AppState.customerServicePhone + "");
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showCallDialog(String des) {
        final ConfirmDialog confrimDialog = new ConfirmDialog(this);
        confrimDialog.setButtonTexts("", "");
        confrimDialog.setLocked(false);
        confrimDialog.setDescription(des);
        confrimDialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // ACTION_CALL dials without further user input and needs the CALL_PHONE
                // permission. Without it, startActivity throws a SecurityException.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("" + AppState.customerServicePhone));
                startActivity(intent);
                overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);

                // The dialog is dismissed only after the call activity is started; cancel just
                // dismisses.
                confrimDialog.dismiss();
            }

            @Override
            public void onCancel() {
                confrimDialog.dismiss();
            }
        });
        confrimDialog.show();
    }
}
