/*
 * Lets a signed-in user set an account password by typing it twice, then sends it to the user API
 * and signs in again with it. The save button's onClick2 calls validatePasswords and then
 * submitPasswordUpdate, whose reply comes back through callJsonBack with request code 0. On
 * success, onPasswordUpdateResult stores the flag, saves AppState.userInfo to the database on a
 * background thread, and calls loginWithPassword (code 200). onLoginResult then closes the screen,
 * or passes failures to handleErrorResponse. The newPassword and oldPassword fields are filled
 * from the two edit texts, and each request reads them.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class UserSetPasswordActivity extends ActionBarActivity implements TextWatcher, View.OnClickListener {

	/**
	 * Despite the names, both fields hold the new password: the first entry and its repetition,
	 * which must match.
	 */
	private EditText mEditOldPassword, mEditNewPassword;
	private ImageView mOldImage, mNewImage;
	private String newPassword, oldPassword;
	private ButtonView mSavechange;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);

		// initViews must run first, because skinConfig uses mSavechange and would fail on a null
		// field otherwise.
		initViews();
		skinConfig();
	}

	private void initViews() {
		TeldAppUtils.setupTopBar(this, "");
		setTitle(R.string.account_mag_pwd);
		mEditOldPassword = (EditText) findViewById(R.id.edit_new_password);
		mEditNewPassword = (EditText) findViewById(R.id.edit_new_passwords);
		mOldImage = (ImageView) findViewById(R.id.modifyPasswordNewImage);
		mNewImage = (ImageView) findViewById(R.id.modifyPasswordNewImage2);
		mSavechange = (ButtonView) findViewById(R.id.savechangepas);
		mSavechange.setText("");
		mSavechange.setTextSize(18);
		mSavechange.setOnButtonClickListener(new ButtonView.ButtonClickListener() {

			@Override
			public void onClick2() {
				TeldUtils.hideSoftInput(UserSetPasswordActivity.this);
				// Nothing is sent unless both entries are equal, 6 to 32 characters long after
				// trimming, and not made only of digits.
				if (validatePasswords()) {
					submitPasswordUpdate();
				}

			}
		});

		mOldImage.setOnClickListener(this);
		mNewImage.setOnClickListener(this);
		mEditOldPassword.addTextChangedListener(this);
		mEditNewPassword.addTextChangedListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!TextUtils.isEmpty(mEditOldPassword.getText().toString())) {
			mOldImage.setVisibility(View.VISIBLE);
		} else {
			mOldImage.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(mEditNewPassword.getText().toString())) {
			mNewImage.setVisibility(View.VISIBLE);
		} else {
			mNewImage.setVisibility(View.INVISIBLE);
		}

		newPassword = mEditOldPassword.getText().toString().trim();
		oldPassword = mEditNewPassword.getText().toString().trim();
		updateSaveButtonState();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * The button becomes clickable only when both trimmed entries have at least 6 characters, e.g.
	 * "abc12" and "abc123" leave it disabled. For any skinType other than 1 or 2, the button state
	 * is not changed.
	 */
	private void updateSaveButtonState() {
		if (newPassword.length() >= 6 && oldPassword.length() >= 6) {
			switch (AppState.skinType) {
			case 1:
				mSavechange.setNoClickButton(false);
				break;
			case 2:
				mSavechange.setNoClickButton(false);
				break;
			}

		} else {
			switch (AppState.skinType) {
			case 1:
				mSavechange.setNoClickButton(true);
				break;
			case 2:
				mSavechange.setNoClickButton(true);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		TeldUtils.hideSoftInput(this);
		switch (v.getId()) {
		case R.id.topbar_leftbtn:
			onBackPressed();
			break;
		// The two image views act as clear buttons for their own field. Clearing a field fires
		// afterTextChanged, which hides the icon again.
		case R.id.modifyPasswordNewImage:
			mEditOldPassword.setText("");
			break;
		case R.id.modifyPasswordNewImage2:
			mEditNewPassword.setText("");
			break;
		default:
			break;
		}
	}

	private boolean validatePasswords() {
		boolean pass = false;
		newPassword = mEditOldPassword.getText().toString().trim();
		oldPassword = mEditNewPassword.getText().toString().trim();
		// Checks run in order and stop at the first failure, so an empty field never reaches the
		// match or length rules. "abc" typed twice fails only on length.
		if (null == newPassword || newPassword.equals("") || oldPassword.equals("")) {
			TeldUtils.showCustomToast(this, "", 0, R.drawable.toast_fail);
		} else if (!newPassword.equals(oldPassword)) {
			TeldUtils.showCustomToast(this, "两次密码输入不一致", 0, R.drawable.toast_fail);
		} else if ((newPassword.length() < 6 || newPassword.length() > 32) || isAllDigits(newPassword)) {
			TeldUtils.showCustomToast(this, "请输入6-32位密码,不能是纯数字", 0, R.drawable.toast_fail);
		} else {
			pass = true;
		}
		return pass;
	}

	/**
	 * The pattern "[0-9]*" also matches the empty string, but validatePasswords has already
	 * rejected empty input before calling it. "123456" returns true; "12a456" returns false.
	 */
	public static boolean isAllDigits(String text) {
		java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("[0-9]*");
		return pattern.matcher(text).matches();
	}

	private void submitPasswordUpdate() {
		TeldUtils.hideSoftInput(this);
		// The progress and loading flags are turned on before the request is sent, so the user
		// sees activity while waiting for the reply.
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.userApiUrl);
		webHelper.setModule("api/invoke?SID=UserAPI-APP-UpdatePasswordDirectly");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<WebParam>();
		try {
			// Only the first entry is sent, encrypted with CipherUtil.encryptCbc. If encryption
			// throws, the request still goes out, with no parameters.
			params.add(new WebParam("password", CipherUtil.encryptCbc(newPassword,"","")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		connWebService(webHelper, params, 0);
	}

	@Override
	public void configActionBar() {
	}

	/**
	 * Uses the new password and the stored mobile number to sign in again, so AppState.userInfo
	 * must be set. The reply arrives as request code 200.
	 */
	public void loginWithPassword() {
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.userApiUrl);
		webHelper.setModule("api/invoke?SID=UserAPI-APP-NLoginWithPwd");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(0);
		List<WebParam> params = new ArrayList<WebParam>();
		try {
			params.add(new WebParam("loginInfo", CipherUtil.encryptCbc(buildLoginJson(),"","")));
		} catch (Exception e) {
		}

		connWebService(webHelper, params, 200);
	}

	private String buildLoginJson() {
		// A null push client id is replaced with an empty string, so the JSON always carries a
		// ClientId key.
		String deviceId = PushManager.getInstance().getClientid(this);
		if (deviceId == null) {
			deviceId = "";
		}
		Map<String, String> map = new HashMap<String, String>();
		if (LocationHelper.currentCity != null) {
			map.put("regCity", LocationHelper.currentCity.getCityName());
		} else {
			map.put("regCity", "");
		}
		map.put("AccountType", "1");
		map.put("ReqSource", "0");
		// The password goes into the JSON in plain form. The whole JSON string is then encrypted
		// as one value in loginWithPassword.
		map.put("UserName",AppState.userInfo.getMobile() );
		map.put("Password", newPassword);
		map.put("DeviceId", TeldUtils.getDeviceId(this));
		map.put("ClientId", deviceId);
		map.put("DeviceType", "APP");
		JSONObject jsObject = new JSONObject();
		jsObject.putAll(map);
		return jsObject.toJSONString();
	}

	// Request codes: 0 = password update, 200 = login, 400 = password state refresh
	@Override
	public void callJsonBack(String result, int what) {
		// Codes not listed are ignored.
		switch (what) {
		case 0:
			onPasswordUpdateResult(result);
			break;
		case 200:
			onLoginResult(result);
			break;
		case 400:
			onHasPasswordUpdateResult(result);
			break;
		default:
			break;
		}
	}

	private void onLoginResult(String result) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(result);

		// A missing userInfo is created first, so the flags below can always be set.
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			if (AppState.userInfo == null) {
				AppState.userInfo = new UserInfo();
			}
			AppState.userInfo.setHasPassword("True");
			AppState.userInfo.setIshasPassFlag(true);
			// The database write runs on its own thread to keep it off the UI thread.
			// onBackPressed does not wait for it.
			new Thread() {
				@Override
				public void run() {
					DbHelper.saveOrUpdate(UserSetPasswordActivity.this, AppState.userInfo);
				}
			}.start();
			onBackPressed();
		} else {
			handleErrorResponse(result);
		}
	}

	private void onHasPasswordUpdateResult(String result) {
		// The flag is set whenever userInfo exists, even if the reply failed. hasPassword is
		// copied only from a successful reply whose data parses as UserInfo, and parse errors are
		// swallowed.
		if(AppState.userInfo != null){
			AppState.userInfo.setIshasPassFlag(true);
			BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				if (!TextUtils.isEmpty(baseBean.getData())) {
					try {
						UserInfo userInfo = JSONObject.parseObject(baseBean.getData(), UserInfo.class);
						if (null != userInfo) {
							AppState.userInfo.setHasPassword(userInfo.getHasPassword());
							new Thread() {
								@Override
								public void run() {
									DbHelper.saveOrUpdate(UserSetPasswordActivity.this, AppState.userInfo);
								}
							}.start();
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
		switch (AppState.skinType) {
		case 1:
			// The button starts disabled because both fields are empty when the screen opens.
			mSavechange.setNoClickButton(true);
			break;
		case 2:
			mSavechange.setNoClickButton(true);
			break;
		}
	}

	private void onPasswordUpdateResult(String result) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			TeldUtils.showCustomToast(this, "", 0, R.drawable.toast_success);
			// Expects AppState.userInfo to be non-null, since it is dereferenced without a check.
			AppState.userInfo.setHasPassword("True");
			new Thread() {
				@Override
				public void run() {
					DbHelper.saveOrUpdate(UserSetPasswordActivity.this, AppState.userInfo);
				}
			}.start();
			loginWithPassword();
		} else {
			TeldUtils.showCustomToast(this, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
		}
	}

	public void handleErrorResponse(String result) {
		try {
			JSONObject root = JSONObject.parseObject(result);
			// Only a reply with state "0" or no state at all is treated as an error. Any other
			// state returns without feedback.
			if (root.getString("state") != null && !root.getString("state").equals("0")) {
				return;
			}
			String errcode = null;
			String errmsg;
			try {
				// errcode is read before errmsg. If errcode is absent, the toString call throws,
				// so errcode stays null and errmsg becomes null. If only errmsg is absent, errcode
				// is kept.
				errcode = root.getString("errcode").toString();
				errmsg = root.getString("errmsg").toString();
			} catch (Exception e) {
				errmsg = null;
			}
			if (TextUtils.isEmpty(errcode)) {
				errcode = "";
			}
			// A reply without an error code opens the locked dialog instead of a toast.
			if (errcode.equalsIgnoreCase("")) {
				showErrorDialog(errmsg, true);
				return;
			}
			if (TextUtils.isEmpty(errmsg)) {
				try {
					if (errcode.equals("500")||errcode.equals("000")) {
						errmsg = "";
					}
					// A "400" error code with no message gets a fixed text saying the parameters
					// must not be empty.
					if (errcode.equals("400")) {
						errmsg = "参数不能为空";
					}
				} catch (Exception e) {
				}
			}

			if (!TextUtils.isEmpty(errmsg)) {

				TeldUtils.showCustomToast(this, errmsg, 0, R.drawable.toast_fail);

			}
		} catch (Exception e) {
			// Any parse failure, including a null or non-JSON result, ends in a generic failure
			// toast.
			TeldUtils.showCustomToast(this, "", 0, R.drawable.toast_fail);
		}
	}

	private void showErrorDialog(String msg, final boolean hasAccount) {
		final ConfirmDialog confirmDialog = new ConfirmDialog(this);
		// The dialog is locked, so only its own buttons can dismiss it. The only caller shown
		// passes hasAccount as true, so confirming always opens VerifyLoginedActivity.
		confirmDialog.setLocked(true);
		confirmDialog.lockWithConfirmText("");
		confirmDialog.setDescription(TextUtils.isEmpty(msg) ? "" : msg);
		confirmDialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				confirmDialog.dismiss();
				if (hasAccount) {
					startNextActivity(null, VerifyLoginedActivity.class,true);
				}
			}

			@Override
			public void onCancel() {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}
}
