/*
 * Second registration step, which takes a password and completes sign-up. The phone number and SMS
 * code arrive as "tel" and "verify" extras from the previous screen. The submit button is enabled
 * once the password has at least 6 characters. A tap posts an encrypted registration JSON with
 * flag 7. On success, after a 2 s delay, the activity logs in with the same user name and password
 * using flag 2. A successful login reply is decrypted into token info, stored in AppState and
 * preferences and announced by broadcast; after a further 400 ms MainActivity opens and this
 * activity finishes. Failure replies at either stage go to handleErrorResponse.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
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
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.webbean.TeldRefreshTokenInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description: 注册 2
 */
public class RegisteredNextActivity extends ActionBarActivity implements View.OnClickListener {
    private EditText phoneInput;                    // 手机号
    private EditText passwordInput;                 // 密码
    private ImageView showPasswordToggle;           //显示密码选择按钮
    private ImageView phoneClearImage;              // 清除手机按钮
    private ImageView passwordClearImage;           // 清除密码按钮
    private ButtonView nextButton;                  // 下一步按钮
    /**
     * Phone number from the "tel" extra. It is sent as UserName for both registration and login
     * and is stored with spaces removed as "Login_Mobile".
     */
    private String userName;                        // 用户名
    /**
     * Password text kept in step with the password field by its watcher. The delayed login reads
     * it, whereas buildRegisterJson reads the field directly.
     */
    private String passwordText;                    // 密码
    /**
     * SMS code from the "verify" extra, sent as "VCode" in the registration JSON.
     */
    private String verifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_next);
        initViews();
        skinConfig();

        // Extras are read after the views are built. Neither value is shown in the UI; both are
        // held only for the requests.
        Bundle bundle = getIntent().getExtras();
        userName = bundle.getString("tel");
        verifyCode = bundle.getString("verify");
    }

    // 初始化View
    private void initViews() {
        TextView title = (TextView) findViewById(R.id.topbar_title);
        phoneInput = (EditText) findViewById(R.id.register_et_tel);
        passwordInput = (EditText) findViewById(R.id.login_password);
        showPasswordToggle = (ImageView) findViewById(R.id.show_password);
        phoneClearImage = (ImageView) findViewById(R.id.registerPhoneCleanImage);
        passwordClearImage = (ImageView) findViewById(R.id.registerPasswordCleanImage);
        title.setText("");
        // A selected toggle means the password is masked. It starts selected, matching the masking
        // applied a few lines below.
        showPasswordToggle.setSelected(true);
        showPasswordToggle.setOnClickListener(this);
        phoneClearImage.setOnClickListener(this);
        passwordClearImage.setOnClickListener(this);
        nextButton = (ButtonView) findViewById(R.id.layoutButton);
        nextButton.setText("");
        nextButton.setTextSize(18.0F);
        nextButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {

            @Override
            public void onClick2() {
                TeldUtils.hideSoftInput(RegisteredNextActivity.this);
                registerWithVerifyCode();
            }
        });
        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        TeldUtils.hideSoftInput(this);
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher only toggles the clear icon; the submit button depends on the
                // password alone.
                if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
                    phoneClearImage.setVisibility(View.VISIBLE);
                } else {
                    phoneClearImage.setVisibility(View.INVISIBLE);
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caches the text before updateSubmitButtonState reads passwordText, so the two
                // lines must stay in this order.
                passwordText = passwordInput.getText().toString();
                if (!TextUtils.isEmpty(passwordText)) {
                    passwordClearImage.setVisibility(View.VISIBLE);
                } else {
                    passwordClearImage.setVisibility(View.INVISIBLE);
                }

                updateSubmitButtonState();
            }
        });
    }

    // 更新下一步按钮状态
    private void updateSubmitButtonState() {

        // Only length is checked: 5 characters keeps the button disabled and 6 or more enables it,
        // with no check on character content.
        if (passwordText.length() >= 6) {
            nextButton.setNoClickButton(false);
        } else {
            nextButton.setNoClickButton(true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registerPhoneCleanImage:
                phoneInput.setText("");
                break;
            case R.id.registerPasswordCleanImage:
                passwordInput.setText("");
                break;
            case R.id.topbar_leftbtn:
                TeldUtils.hideSoftInput(this);
                onBackPressed();
                break;
            case R.id.show_password:
                String pswd = passwordInput.getText().toString();
                // Flips the toggle and swaps between masked and plain display. Setting the text
                // again and putting the cursor at pswd.length() leaves the caret after the last
                // character.
                if (showPasswordToggle.isSelected()) {
                    showPasswordToggle.setSelected(false);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPasswordToggle.setSelected(true);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                passwordInput.setText(pswd);
                passwordInput.setSelection(pswd.length());
                break;

        }
    }

    /**
     * 注册，输入验证码
     */
    private void registerWithVerifyCode() {
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.userApiUrl);
        helper.setModule("api/invoke?SID=UserAPI-APP-RegistWithVCode");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(0);
        List<WebParam> params = new ArrayList<WebParam>();
        try {
            // The encrypted registration JSON goes under "regInfo". If encryption throws, no
            // parameter is added and the request is still sent with flag 7.
            params.add(new WebParam("regInfo", CipherUtil.encryptCbc(buildRegisterJson(), "", "")));
        } catch (Exception e) {
        }
        connWebService(helper, params, 7);
    }

    // 构造注册的JSON
    private String buildRegisterJson() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Uses the city name from LocationHelper when a current city is known, otherwise an empty
        // value; the login map repeats this rule.
        if (LocationHelper.currentCity != null) {
            map.put("regCity", LocationHelper.currentCity.getCityName());
        } else {
            map.put("regCity", "");
        }
        map.put("UserName", userName);
        map.put("Password", passwordInput.getText().toString());
        // The text of phoneInput is sent as NickName, while UserName comes from the "tel" extra.
        map.put("NickName", phoneInput.getText().toString());
        map.put("VCode", verifyCode);
        map.put("DeviceId", TeldUtils
                .getDeviceId(this));
        // AccountType "1" and ReqSource "0" are fixed and also appear with the same values in the
        // login map.
        map.put("AccountType", "1");
        map.put("ReqSource", "0"); // 请求来源
        JSONObject jSonParam = new JSONObject();
        jSonParam.putAll(map);
        return jSonParam.toJSONString();
    }

    @Override
    public void callJsonBack(String jsonObj, int flag) {
        // Flag 7 is the registration reply and flag 2 the login reply; any other flag is ignored.
        switch (flag) {
            case 7:
                handleRegisterResponse(jsonObj);
                break;
            case 2:
                handleLoginResponse(jsonObj);
                break;
        }
    }

    @Override
    public void requestJsonOnSucceed(String jsonObj, int flag) {
        // Routes success callbacks through callJsonBack as well, so both paths share the same flag
        // dispatch.
        callJsonBack(jsonObj, flag);
    }

    // 处理登录的返回信息
    private void handleLoginResponse(String jsonObj) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(jsonObj);
        // On state "1" the data field is decrypted and parsed into TeldRefreshTokenInfo. If that
        // yields no object, or the state is not "1", the layout is hidden and the error handler
        // runs.
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            String loginData = null;
            try {
                loginData = CipherUtil.decryptCbc(baseBean.getData(), "", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            TeldRefreshTokenInfo info = JSONObject.parseObject(loginData, TeldRefreshTokenInfo.class);
            if (info != null) {
                // Makes the token globally available and refreshes it, then broadcasts
                // LOGIN_ASYN_CALL_WEB to notify other parts of the app of the login.
                AppState.refreshTokenInfo = info;
                AccountHelper.refreshToken(true);
                Intent intent = new Intent();
                intent.setAction("com.zenvonex.teld.app.Intent.LOGIN_ASYN_CALL_WEB");
                sendBroadcast(intent);
                // Replaces any previous user info with a fresh object flagged as having a
                // password, since the account was just created with one.
                AppState.userInfo = new UserInfo();
                AppState.userInfo.setHasPassword("True");
                AppState.userInfo.setIshasPassFlag(true);
                // Persists the login number with spaces removed, so "138 1234" becomes "1381234",
                // together with the serialized token under "USER_TOKEN2", in one commit.
                new PrefStore(this).putString("Login_Mobile", userName.replaceAll(" ", ""))
                        .putString("USER_TOKEN2", JSONObject.toJSONString(AppState.refreshTokenInfo))
                        .commit();
                // After 400 ms, opens MainActivity with intFlag -1 through startNextActivity,
                // finishes this activity and applies the left-to-right transition. Any exception
                // in this block is swallowed.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(RegisteredNextActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Bundle bd = new Bundle();
                            bd.putInt("intFlag", -1);
                            intent.putExtras(bd);
                            startNextActivity(bd, MainActivity.class);
                            finish();
                            overridePendingTransition(R.anim.enter_lefttoright, R.anim.exit_lefttoright);
                        } catch (Exception e) {
                        }
                    }
                }, 400);
            } else {
                teldBaseLayout.hideAll();
                handleErrorResponse(jsonObj);
            }
        } else {
            teldBaseLayout.hideAll();
            handleErrorResponse(jsonObj);
        }
    }

    // 处理注册的返回信息
    private void handleRegisterResponse(String jsonObj) {
        BaseBean baseBeans = TeldAppUtils.parseBaseBean(jsonObj);
        // A successful registration waits 2000 ms and then logs in with the stored userName and
        // passwordText. A failure hides the layout and shows the error.
        if (TeldAppUtils.isEqual(baseBeans.getState(), "1")) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    requestLoginWithPassword(userName, passwordText);
                }
            }, 2000);
        } else {
            teldBaseLayout.hideAll();
            handleErrorResponse(jsonObj);
        }
    }

    // 密码登录
    private void requestLoginWithPassword(String mobile, String password) {
        // Reads the push client id from PushManager and sends an empty value when none is
        // available.
        String clientid = PushManager.getInstance().getClientid(this);
        if (TextUtils.isEmpty(clientid)) {
            clientid = "";
        }
        // Shares regCity, AccountType, ReqSource, UserName, Password and DeviceId with the
        // registration map, adds DeviceType and ClientId, and omits VCode and NickName.
        HashMap<String, String> map = new HashMap<String, String>();
        if (LocationHelper.currentCity != null) {
            map.put("regCity", LocationHelper.currentCity.getCityName());
        } else {
            map.put("regCity", "");
        }
        map.put("AccountType", "1");
        map.put("ReqSource", "0");
        map.put("UserName", mobile);
        map.put("Password", password);
        map.put("DeviceId", TeldUtils.getDeviceId(this));
        map.put("DeviceType", "APP");
        map.put("ClientId", clientid);
        JSONObject jSonParam = new JSONObject();
        jSonParam.putAll(map);
        String data = jSonParam.toJSONString();
        String jsonBean = "";
        try {
            // If encryption throws, the empty initial string is posted as loginInfo.
            jsonBean = CipherUtil.encryptCbc(data, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendLoginRequest(jsonBean);

    }

    private void sendLoginRequest(String requestJson) {
        // Re-enables the loading flags before the login post. The reply comes back with flag 2.
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.userApiUrl);
        helper.setModule("api/invoke?SID=UserAPI-APP-NLoginWithPwd");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(0);
        List<WebParam> params = new ArrayList<WebParam>();
        try {
            params.add(new WebParam("loginInfo", requestJson));
        } catch (Exception e) {
        }
        connWebService(helper, params, 2);
    }

    /**
     * Acts only when "state" is missing or "0". If reading errcode or errmsg throws, errmsg
     * becomes null and errcode keeps whatever was read before the throw. If parsing itself throws,
     * a simple dialog is shown instead.
     */
    public void handleErrorResponse(String jsonObj) {
        JSONObject json;
        String errmsg;
        String errcode;
        try {
            json = JSONObject.parseObject(jsonObj);
            if (json.getString("state") == null || json.getString("state").equals("0")) {
                errcode = null;
                errmsg = new String();
                try {
                    errcode = json.getString("errcode").toString();
                    errmsg = json.getString("errmsg").toString();
                } catch (Exception e) {
                    errmsg = null;

                }
                if (TextUtils.isEmpty(errcode)) {
                    errcode = "";
                }
                // With no error code, the message goes to the locked confirm dialog. For example,
                // a reply without "errcode" leaves both values null, which reaches here with
                // errcode "".
                if (errcode.equalsIgnoreCase("")) {
                    showErrorDialog(errmsg, true);
                } else {
                    if (TextUtils.isEmpty(errmsg)) {
                        try {
                            // Codes 500, 000 and 400 get replacement text only when the server
                            // sent no message.
                            if (errcode.equals("500") || errcode.equals("000")) {
                                errmsg = "";
                            }
                            if (errcode.equals("400")) {
                                errmsg = "";
                            }

                        } catch (Exception e) {
                        }
                    }
                    // Otherwise a simple dialog is shown only when errmsg has text.
                    if (!TextUtils.isEmpty(errmsg)) {
                        TeldAppUtils.showSimpleDialog(this, errmsg);
                    }
                }
            }
        } catch (Exception e) {
            TeldAppUtils.showSimpleDialog(this, "");
        }
    }

    /**
     * Builds a locked dialog with a single confirm text and the message, or a fixed text when the
     * message is empty. Both confirm and cancel just dismiss it.
     */
    private void showErrorDialog(String msg, boolean flag) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setLocked(true);
        dialog.lockWithConfirmText("");
        dialog.setDescription(TextUtils.isEmpty(msg) ? "" : msg);
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {

            @Override
            public void onConfirm() {
                dialog.dismiss();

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
        // Sets only the loading flags; the title text is set in initViews.
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
    }

    @Override
    public void skinConfig() {
        // Starts the submit button disabled until the password reaches 6 characters.
        nextButton.setNoClickButton(true);
    }
}
