/*
 * Lets a user set a new password using a verification code passed in the launching intent, then
 * signs straight back in with it. The text watchers keep trimmed copies of both inputs and enable
 * the save button once both hold at least six characters. The save click checks that the two
 * copies match and posts the encrypted change request with index 100. callJsonBack routes replies
 * by index: a successful change calls loginWithPassword (index 200), whose success opens
 * PersonalInfoActivity and whose failure goes to handleErrorResponse, while the mobile number
 * always comes from the shared AppState.userInfo.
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
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.util.DbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserModifyPasswordWithCodeActivity extends ActionBarActivity implements TextWatcher, View.OnClickListener {
	/**
	 * Trimmed snapshots of the two inputs, refreshed by afterTextChanged on every edit; the
	 * request builders read newPassword, so they send the trimmed value rather than the raw field
	 * text.
	 */
	private String confirmPassword;
	private String newPassword;
	/**
	 * Verification code read from the "vCode" extra; it stays empty when the activity starts
	 * without extras and is sent as VCode in the change request.
	 */
	private String vCode = "";

	private EditText confirmPasswordInput;
	private ImageView confirmPasswordImage;
	private ButtonView saveButton;
	private EditText newPasswordInput;
	private ImageView newPasswordImage;
	private ImageView oldPasswordImage;

	@Override
	public void configActionBar() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		initViews();
		// skinConfig must run after initViews because it calls into saveButton, which is only
		// assigned there.
		skinConfig();
		Bundle bunld = this.getIntent().getExtras();
		if (bunld != null) {
			vCode = bunld.getString("vCode");
		}
	}

	private void initViews() {
		TeldAppUtils.setupTopBar(this, "");
		// The old-password row and its separator are hidden because this flow authorises the
		// change with the code instead of the current password.
		findViewById(R.id.old_linear).setVisibility(View.GONE);
		findViewById(R.id.seperate_line).setVisibility(View.GONE);
		newPasswordInput = (EditText) findViewById(R.id.edit_new_password);
		confirmPasswordInput = (EditText) findViewById(R.id.edit_new_passwords);
		oldPasswordImage = (ImageView) findViewById(R.id.modifyPasswordOldImage);
		newPasswordImage = (ImageView) findViewById(R.id.modifyPasswordNewImage);
		confirmPasswordImage = (ImageView) findViewById(R.id.modifyPasswordNewImage2);
		saveButton = (ButtonView) findViewById(R.id.savechangepas);
		saveButton.setText("");
		saveButton.setTextSize(18.0F);
		saveButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
			@Override
			public void onClick2() {
				TeldUtils.hideSoftInput(UserModifyPasswordWithCodeActivity.this);
				// passwordsMatch shows its own failure toast, so the click only submits when it
				// returns true.
				if (passwordsMatch()) {
					submitPasswordChange();
				}
			}
		});
		oldPasswordImage.setOnClickListener(this);
		newPasswordImage.setOnClickListener(this);
		confirmPasswordImage.setOnClickListener(this);
		newPasswordInput.addTextChangedListener(this);
		confirmPasswordInput.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		TeldUtils.hideSoftInput(this);
		// Each clear icon empties its own input; that text change re-runs afterTextChanged, which
		// hides the icon again and disables the save button.
		switch (v.getId()) {
			case R.id.topbar_leftbtn:
				onBackPressed();
				break;
			case R.id.modifyPasswordNewImage:
				newPasswordInput.setText("");
				break;
			case R.id.modifyPasswordNewImage2:
				confirmPasswordInput.setText("");
				break;
		}
	}

	private boolean passwordsMatch() {
		boolean passboolean = false;
		// Both values are already trimmed, so "abc123 " and "abc123" count as equal.
		if (!newPassword.equals(confirmPassword))
			TeldUtils.showCustomToast(this, "两次密码输入不一致", Toast.LENGTH_SHORT,
					R.drawable.toast_fail);
		else
			passboolean = true;
		return passboolean;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Icon visibility is decided on the raw text while the stored copies are trimmed, so a
		// field holding only spaces shows its clear icon yet counts as length 0 for the save
		// button.
		if (!TextUtils.isEmpty(newPasswordInput.getText().toString()))
			newPasswordImage.setVisibility(View.VISIBLE);
		else
			newPasswordImage.setVisibility(View.INVISIBLE);

		if (!TextUtils.isEmpty(confirmPasswordInput.getText().toString()))
			confirmPasswordImage.setVisibility(View.VISIBLE);
		else
			confirmPasswordImage.setVisibility(View.INVISIBLE);

		newPassword = newPasswordInput.getText().toString().trim();
		confirmPassword = confirmPasswordInput.getText().toString().trim();
		updateSaveButtonState();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	private void updateSaveButtonState() {
		// Both trimmed entries need at least six characters; for example "12345" with "123456"
		// keeps the button disabled. Only skin types 1 and 2 touch the button, and any other
		// skinType leaves it as it was.
		if (newPassword.length() >= 6 && confirmPassword.length() >= 6) {
			switch (AppState.skinType) {
				case 1:
					saveButton.setNoClickButton(false);
					break;
				case 2:
					saveButton.setNoClickButton(false);
					break;
			}
		} else {
			switch (AppState.skinType) {
				case 1:
					saveButton.setNoClickButton(true);
					break;
				case 2:
					saveButton.setNoClickButton(true);
					break;
			}
		}
	}

	/**
	 * 密码修改提交
	 */
	private void submitPasswordChange() {
		TeldUtils.hideSoftInput(this);
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.userApiUrl);
		helper.setModule("api/invoke?SID=UserAPI-APP-UpdatePasswordWithVCode");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<WebParam>();
		try {
			// The JSON from buildChangeParams is encrypted with encryptCbc and sent as
			// findPwdInfo; if encryption throws, the trace is printed and the request still goes
			// out with an empty parameter list.
			params.add(new WebParam("findPwdInfo",
					CipherUtil.encryptCbc(buildChangeParams(), "", "")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Index 100 is the tag callJsonBack uses to send this reply to the change-password branch.
		connWebService(helper, params, 100);
	}

	/**
	 * 修改密码参数
	 * 
	 * @return String
	 */
	private String buildChangeParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		// AppState.userInfo is dereferenced here, so a user record must already be loaded when the
		// change is submitted.
		map.put("Mobile", AppState.userInfo.getMobile());
		map.put("Password", newPassword);
		map.put("VCode", vCode);
		JSONObject jb = new JSONObject();
		jb.putAll(map);
		return jb.toJSONString();
	}

	/**
	 * 登陆接口
	 */
	public void loginWithPassword() {
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.userApiUrl);
		helper.setModule("api/invoke?SID=UserAPI-APP-NLoginWithPwd");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(0);
		List<WebParam> params = new ArrayList<WebParam>();
		try {
			// Uses the same encryption as the change request, under the loginInfo field; a failure
			// here is swallowed silently and the request is sent without parameters.
			params.add(new WebParam("loginInfo",
					CipherUtil.encryptCbc(buildLoginParams(), "", "")));
		} catch (Exception e) {

		}
		// Index 200 routes the reply to handleLoginResponse.
		connWebService(helper, params, 200);
	}

	/**
	 * 登陆参数
	 */

	private String buildLoginParams() {
		String clientid = PushManager.getInstance().getClientid(this);
		// A null push client id is replaced by an empty string so the map always holds a ClientId
		// string.
		if (clientid == null) {
			clientid = "";
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// regCity falls back to empty when LocationHelper has no current city.
		if (LocationHelper.currentCity != null) {
			map.put("regCity", LocationHelper.currentCity.getCityName());
		} else {
			map.put("regCity", "");
		}

		map.put("AccountType", "1");
		map.put("ReqSource", "0");
		map.put("UserName", AppState.userInfo.getMobile());
		// Signs in with the password just set, using the stored mobile number as UserName.
		map.put("Password", newPassword);
		map.put("DeviceId", TeldUtils.getDeviceId(this));
		map.put("ClientId", clientid);
		map.put("DeviceType", "APP");
		JSONObject jb = new JSONObject();
		jb.putAll(map);
		return jb.toJSONString();

	}

	@Override
	public void callJsonBack(String json, int index) {
		switch (index) {
			case 200:
				handleLoginResponse(json);
				break;
			case 100:// 修改密码
			{
				BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
				// Only state "1" counts as success; the new password is then used right away to
				// sign in, and otherwise the server's errmsg is shown.
				if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
					TeldUtils.showCustomToast(this, "修改密码成功", Toast.LENGTH_SHORT,
							R.drawable.toast_success);
					loginWithPassword();

				} else {
					TeldUtils.showCustomToast(this, baseBean.getErrmsg(), Toast.LENGTH_SHORT,
							R.drawable.toast_fail);
				}
			}
				break;
			case 400:// 获取用户信息
				handleUserInfoResponse(json);
				break;
		}
	}

	private void handleLoginResponse(String json) {
		BaseBean bean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			startNextActivity(null, PersonalInfoActivity.class);
			overridePendingTransition(R.anim.enter_lefttoright, R.anim.exit_lefttoright);
		} else {
			handleErrorResponse(json);
		}

	}

	private void handleUserInfoResponse(String json) {
		// The has-password flag is set before the reply is parsed, so it stays set even when the
		// reply fails or cannot be parsed. On success only hasPassword is copied from the parsed
		// UserInfo, and the whole cached user is saved on a background thread to keep the database
		// write off the UI thread. Parse errors are swallowed.
		if (AppState.userInfo != null) {
			AppState.userInfo.setIshasPassFlag(true);

			BaseBean bean = TeldAppUtils.parseBaseBean(json);

			if (TeldAppUtils.isEqual(bean.getState(), "1")) {
				if (!TextUtils.isEmpty(bean.getData())) {
					try {
						UserInfo userInfo = JSONObject.parseObject(bean.getData(), UserInfo.class);
						if (userInfo != null) {
							AppState.userInfo.setHasPassword(userInfo.getHasPassword());
							new Thread() {
								public void run() {
									DbHelper.saveOrUpdate(UserModifyPasswordWithCodeActivity.this,
											AppState.userInfo);
								}
							}.start();
						}
					} catch (Exception e) {

					}
				}

			}
		}

	}

	/**
	 * 下面为错误代码
	 */

	public void handleErrorResponse(String json) {
		JSONObject jsonObj = null;
		try {
			jsonObj = JSONObject.parseObject(json);
			// Handling only happens when state is missing or "0"; any other state produces no
			// message at all.
			if (jsonObj.getString("state") == null || jsonObj.getString("state").equals("0")
					|| jsonObj.getString("state").equals(null)) {
				String errCode = null;
				String errmsg = null;
				try {
					// errcode is read first, so if it is absent the toString call on null throws
					// before errmsg is read, and both stay null.
					errCode = jsonObj.getString("errcode").toString();
					errmsg = jsonObj.getString("errmsg").toString();
				} catch (Exception e) {
				}
				if (TextUtils.isEmpty(errCode)) {
					errCode = "";
				}
				// With no error code, a locked dialog shows errmsg. With a code, a missing message
				// is filled in only for codes 500, 000 and 400, and a toast appears only when a
				// message results.
				if (errCode.equalsIgnoreCase("")) {
					showErrorDialog(errmsg, true);
				} else {
					if (TextUtils.isEmpty(errmsg)) {
						try {
							if (errCode.equals("500") || errCode.equals("000")) {
								errmsg = "";
							}
							if (errCode.equals("400")) {
								errmsg = "参数不能为空";
							}
						} catch (Exception e) {

						}
					}
					if (!TextUtils.isEmpty(errmsg))
						TeldUtils.showCustomToast(this, errmsg, Toast.LENGTH_SHORT,
								R.drawable.toast_fail);
				}

			}
		} catch (Exception ex) {
			// Replies that cannot be parsed as JSON end up here with a failure toast.
			TeldUtils.showCustomToast(this, "", Toast.LENGTH_SHORT, R.drawable.toast_fail);
		}
	}

	private void showErrorDialog(String msg, final boolean isEnterSIDActivity) {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setLocked(true);
		dialog.lockWithConfirmText("");
		dialog.setDescription(TextUtils.isEmpty(msg) ? "" : msg);
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				// Only confirming leads on to VerifyLoginedActivity; cancelling just closes the
				// dialog.
				if (isEnterSIDActivity) {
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

	@Override
	public void skinConfig() {
		// Both inputs start empty, so the save button starts disabled for skin types 1 and 2;
		// afterTextChanged enables it later.
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
		switch (AppState.skinType) {
			case 1:
				saveButton.setNoClickButton(true);
				break;
			case 2:
				saveButton.setNoClickButton(true);
				break;
		}
	}
}
