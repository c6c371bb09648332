/*
 * Lets a signed-in user change their password and then signs them in again with the new one. Text
 * watchers keep trimmed copies of the three fields and refresh the clear icons and the save
 * button's look. The save button runs checkInput, then posts the encrypted old and new passwords
 * with request code 100. callJsonBack routes each reply by its request code: a successful change
 * triggers loginWithPassword (code 200), whose success closes the screen and whose failure goes
 * through handleErrorResponse and possibly a confirm dialog. Each request code must match its case
 * in callJsonBack.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.UserInfo;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebHelper.WebMethod;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class UserModifyPasswordActivity extends ActionBarActivity implements TextWatcher, View.OnClickListener {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private ButtonView saveButton;
    private ImageView oldClearImage;
    private ImageView newClearImage;
    private ImageView confirmClearImage;

    /**
     * Trimmed copies of the three fields, refreshed by afterTextChanged on every edit. checkInput
     * and the JSON builders read these instead of the views, so they stay null until the first
     * edit.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initViews();
        // Runs after initViews because it uses saveButton, which initViews assigns.
        skinConfig();
    }

    @Override
    public void configActionBar() {
    }

    @Override
    public void skinConfig() {
        TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
        // Skins 1 and 2 start the save button in its non-clickable look, since all three fields
        // start empty; other skins leave the button as it is.
        switch (AppState.skinType) {
            case 1:
            case 2:
                saveButton.setNoClickButton(true);
                break;
            default:
                break;
        }
    }

    private void initViews() {
        TeldAppUtils.setupTopBar(this, "");
        setTitle(R.string.account_mag_pwd);
        oldPasswordEdit = (EditText) findViewById(R.id.edit_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.edit_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.edit_new_passwords);

        oldClearImage = (ImageView) findViewById(R.id.modifyPasswordOldImage);
        newClearImage = (ImageView) findViewById(R.id.modifyPasswordNewImage);
        confirmClearImage = (ImageView) findViewById(R.id.modifyPasswordNewImage2);
        saveButton = (ButtonView) findViewById(R.id.savechangepas);
        saveButton.setText("");
        saveButton.setTextSize(18f);

        // Save hides the keyboard and sends the request only when checkInput passes; a failed
        // check has already shown its own toast.
        saveButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
            @Override
            public void onClick2() {
                TeldUtils.hideSoftInput(UserModifyPasswordActivity.this);
                if (checkInput()) {
                    submitPasswordUpdate();
                }
            }
        });
        // The three clear icons share onClick, and the activity is the watcher for all three
        // fields, so an edit in any one of them runs the same afterTextChanged.
        oldClearImage.setOnClickListener(this);
        newClearImage.setOnClickListener(this);
        confirmClearImage.setOnClickListener(this);
        oldPasswordEdit.addTextChangedListener(this);
        newPasswordEdit.addTextChangedListener(this);
        confirmPasswordEdit.addTextChangedListener(this);
    }

    /**
     * button点击
     */
    public void onClick(View v) {
        // Clearing a field fires afterTextChanged, which hides that field's clear icon and
        // re-evaluates the save button.
        TeldUtils.hideSoftInput(this);
        switch (v.getId()) {
            case R.id.modifyPasswordOldImage:
                oldPasswordEdit.setText("");
                break;
            case R.id.topbar_leftbtn:
                onBackPressed();
                break;
            case R.id.modifyPasswordNewImage:
                newPasswordEdit.setText("");
                break;
            case R.id.modifyPasswordNewImage2:
                confirmPasswordEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 验证输入的合理性
     */
    private boolean checkInput() {
        // Checks run in a fixed order and only the first failure shows a toast: mismatched
        // confirmation, then new equal to old, then the length and all-digits rule.
        if (!newPassword.equals(confirmPassword)) {
            TeldUtils.showCustomToast(this, "两次密码输入不一致", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        } else if (oldPassword.equals(newPassword)) {
            TeldUtils.showCustomToast(this, "新旧密码不能相同", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        } else if (newPassword.length() < 6 || newPassword.length() > 32 || isAllDigits(newPassword)) {
            TeldUtils.showCustomToast(this, "6-32位新密码,不能是纯数字", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Matches the whole string against [0-9]*, so an empty string also counts as all digits. The
     * pattern is compiled again on every call.
     */
    public static boolean isAllDigits(String s) {
        Pattern p = Pattern.compile("[0-9]*");
        return p.matcher(s).matches();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // All three fields are re-checked on every change because one watcher serves them and the
        // Editable argument is not used to tell them apart.
        if (!TextUtils.isEmpty(oldPasswordEdit.getText().toString())) {
            oldClearImage.setVisibility(View.VISIBLE);
        } else {
            oldClearImage.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(newPasswordEdit.getText().toString())) {
            newClearImage.setVisibility(View.VISIBLE);
        } else {
            newClearImage.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(confirmPasswordEdit.getText().toString())) {
            confirmClearImage.setVisibility(View.VISIBLE);
        } else {
            confirmClearImage.setVisibility(View.INVISIBLE);
        }

        // Values are trimmed, so " abc123 " is stored as "abc123". Validation and both requests
        // use the trimmed text.
        oldPassword = oldPasswordEdit.getText().toString().trim();
        newPassword = newPasswordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();
        updateSaveButton();
    }

    /**
     * 更新按钮状态
     */
    private void updateSaveButton() {
        // Each trimmed value needs at least 6 characters. Only skins 1 and 2 change the button's
        // look; with other skins the button keeps its look and checkInput alone enforces the
        // rules.
        if (oldPassword.length() >= 6 && newPassword.length() >= 6 && confirmPassword.length() >= 6) {
            switch (AppState.skinType) {
                case 1:
                case 2:
                    saveButton.setNoClickButton(false);
                    break;
                default:
                    break;
            }
        } else {
            switch (AppState.skinType) {
                case 1:
                case 2:
                    saveButton.setNoClickButton(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 修改密码接口
     */
    private void submitPasswordUpdate() {
        TeldUtils.hideSoftInput(this);
        // Turns the progress and loading indicators on before the request is sent.
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);

        WebHelper webhelp = new WebHelper();
        webhelp.setServiceIp(UrlConfig.userApiUrl);
        webhelp.setModule("api/invoke?SID=UserAPI-APP-NUpdatePassword");
        webhelp.setMethod(WebMethod.POST);
        webhelp.setNeedSIDFlag(1);

        List<WebParam> pramList = new ArrayList<>();
        try {
            // The JSON is encrypted with CipherUtil.encryptCbc and sent as the single form
            // parameter updatePwdInfo. If building or encrypting throws, the trace is printed and
            // the request still goes out with an empty list.
            String jsonStr = buildUpdatePasswordJson();
            String miwStr = CipherUtil.encryptCbc(jsonStr, "", "");
            WebParam pram1 = new WebParam("updatePwdInfo", miwStr);
            pramList.add(pram1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Request code 100 routes the reply to the first case in callJsonBack.
        connWebService(webhelp, pramList, 100);
    }

    /**
     * 修改密码JSON
     */
    private String buildUpdatePasswordJson() {
        Map<String, String> jsonMap = new HashMap<>();
        // Produces an object such as {"OldPassword":"abc123","NewPassword":"xyz789"}.
        jsonMap.put("OldPassword", oldPassword);
        jsonMap.put("NewPassword", newPassword);

        JSONObject jsonObj = new JSONObject();
        jsonObj.putAll(jsonMap);

        return jsonObj.toJSONString();
    }

    /**
     * 用户名密码登录接口
     */
    public void loginWithPassword() {
        // Called only after a successful change, it signs in with the stored mobile and the new
        // password. Request code 200 routes the reply to handleLoginResponse.
        WebHelper webhelp = new WebHelper();
        webhelp.setServiceIp(UrlConfig.userApiUrl);
        webhelp.setModule("api/invoke?SID=UserAPI-APP-NLoginWithPwd");
        webhelp.setMethod(WebMethod.POST);
        webhelp.setNeedSIDFlag(0);

        List<WebParam> pramList = new ArrayList<>();
        try {
            String jsonStr = buildLoginJson();
            String miwStr = CipherUtil.encryptCbc(jsonStr, "", "");
            WebParam pram1 = new WebParam("loginInfo", miwStr);
            pramList.add(pram1);
        } catch (Exception e) {
        }
        connWebService(webhelp, pramList, 200);
    }

    /**
     * 用户名密码登录JSON
     */
    private String buildLoginJson() {
        String clientId = PushManager.getInstance().getClientid(this);
        // A null push client id is sent as an empty string.
        if (clientId == null) {
            clientId = "";
        }

        Map<String, String> jsonMap = new HashMap<>();
        // regCity takes the current city's name when LocationHelper has one, otherwise an empty
        // value.
        if (LocationHelper.currentCity != null) {
            jsonMap.put("regCity", LocationHelper.currentCity.getCityName());
        } else {
            jsonMap.put("regCity", "");
        }
        jsonMap.put("AccountType", "1");
        jsonMap.put("ReqSource", "0");
        // AppState.userInfo must be set here because its mobile is read directly. The Password
        // entry uses newPassword, so this login checks the credential that was just saved.
        jsonMap.put("UserName", AppState.userInfo.getMobile());
        jsonMap.put("Password", newPassword);
        jsonMap.put("DeviceId", TeldUtils.getDeviceId(this));
        jsonMap.put("ClientId", clientId);
        jsonMap.put("DeviceType", "APP");

        JSONObject jsonObj = new JSONObject();
        jsonObj.putAll(jsonMap);

        return jsonObj.toJSONString();
    }

    @Override
    public void callJsonBack(String json, int actCode) {
        // Routes by request code: 100 for the password change, 200 for the follow-up login and 400
        // for user info.
        switch (actCode) {
            case 100:
                BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
                // State "1" means success: a success toast is shown and the login request follows.
                // Any other state shows the server's errmsg.
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    TeldUtils.showCustomToast(this, "", Toast.LENGTH_SHORT, R.drawable.toast_success);
                    loginWithPassword();
                } else {
                    TeldUtils.showCustomToast(this, baseBean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
                }
                break;
            case 200:
                handleLoginResponse(json);
                break;
            case 400:
                saveUserInfo(json);
                break;
            default:
                break;
        }
    }

    /**
     * 解析登陆返回的信息
     */
    private void handleLoginResponse(String json) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
        // A successful login closes this screen; any other state is passed to handleErrorResponse.
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            onBackPressed();
        } else {
            handleErrorResponse(json);
        }
    }

    /**
     * 获取用户信息
     */
    private void saveUserInfo(String json) {
        if (AppState.userInfo != null) {
            // The password flag is set before the response is checked, so it is set even when the
            // reply fails. The database write runs on a new thread, which keeps it off the UI
            // thread.
            AppState.userInfo.setIshasPassFlag(true);

            BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
            if (TeldAppUtils.isEqual(baseBean.getState(), "1") && !TextUtils.isEmpty(baseBean.getData())) {
                try {
                    UserInfo userInfo = JSONObject.parseObject(baseBean.getData(), UserInfo.class);
                    if (userInfo != null) {
                        AppState.userInfo.setHasPassword(userInfo.getHasPassword());

                        new Thread() {
                            public void run() {
                                DbHelper.saveOrUpdate(UserModifyPasswordActivity.this, AppState.userInfo);
                            }
                        }.start();
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * 处理错误信息返回
     */
    public void handleErrorResponse(String json) {
        JSONObject jsonObj;
        try {
            // When state is present and not "0", the method returns without any message.
            // Unparseable JSON shows a failure toast.
            jsonObj = JSONObject.parseObject(json);
            String state = jsonObj.getString("state");
            if (state != null && !state.equals("0")) {
                return;
            }
        } catch (Exception ex) {
            TeldUtils.showCustomToast(this, "", Toast.LENGTH_SHORT, R.drawable.toast_fail);
            return;
        }
        try {
            String code = null;
            String errString;

            // errmsg is only read when errcode was present
            try {
                // fastjson's getString returns null for a missing key, so toString throws when
                // errcode is absent; the catch then leaves code null and errString null. When
                // errcode is present but errmsg is missing, code is kept and errString becomes
                // null.
                code = jsonObj.getString("errcode").toString();
                errString = jsonObj.getString("errmsg").toString();
            } catch (Exception ex) {
                errString = null;
            }
            if (TextUtils.isEmpty(code)) {
                code = "";
            }
            // A missing errcode ends in the confirm dialog, which leads to the verification
            // screen.
            if (code.equalsIgnoreCase("")) {
                showErrorDialog(errString, true);
                return;
            }

            // Fallback text is used only when errmsg is missing: codes 500 and 000 get blank text,
            // 400 gets a fixed message, and any other code shows nothing.
            if (TextUtils.isEmpty(errString)) {
                if (code.equals("500") || code.equals("000")) {
                    errString = "";
                }
                if (code.equals("400")) {
                    errString = "参数不能为空";
                }
            }
            if (!TextUtils.isEmpty(errString)) {
                TeldUtils.showCustomToast(this, errString, Toast.LENGTH_SHORT, R.drawable.toast_fail);
            }
        } catch (Exception ex) {
            TeldUtils.showCustomToast(this, "", Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
    }

    /**
     * The dialog is locked. Confirm dismisses it and, when startVerify is true, opens
     * VerifyLoginedActivity; cancel only dismisses it. Within this class it is called only with
     * true.
     */
    private void showErrorDialog(String msg, final boolean startVerify) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setLocked(true);
        dialog.lockWithConfirmText("");
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        dialog.setDescription(msg);
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                if (startVerify) {
                    startNextActivity(null, VerifyLoginedActivity.class, true);
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
