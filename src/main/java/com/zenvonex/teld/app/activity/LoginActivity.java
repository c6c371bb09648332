/*
 * Signs the user in with phone number and password, and routes the server's reply into shared
 * login state. Text edits drive afterTextChanged, which toggles the clear icons and enables the
 * login button. A click then runs doLogin, which validates the fields, encrypts them and posts
 * them with request code 7. The reply comes back through requestJsonOnSucceed and callJsonBack to
 * a result handler. That handler decrypts the payload, stores the token in AppState and
 * preferences, broadcasts a login action and leaves the screen. Failures go to showLoginError,
 * which picks a dialog from the error code, and onBackPressed decides whether leaving returns to
 * MainActivity.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.webbean.TeldRefreshTokenInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginActivity extends ActionBarActivity implements View.OnClickListener, TextWatcher {
	private EditText userNameInput;
	private EditText passwordInput;
	private ImageView phoneClearButton;
	private ImageView passwordClearButton;
	private ButtonView loginButton;
	/**
	 * Last values read by afterTextChanged; updateLoginButton reads these rather than the inputs.
	 */
	private String phoneNumber;
	private String password;
	/**
	 * Set from the launching extras; when true and no user is logged in, back navigation goes to
	 * MainActivity instead of the previous screen.
	 */
	private boolean returnToMainFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		AppState.locationReady = true;
		userNameInput = (EditText) findViewById(R.id.userName);
		passwordInput = (EditText) findViewById(R.id.userPassword);
		phoneClearButton = (ImageView) findViewById(R.id.loginPhoneCleanImage);
		passwordClearButton = (ImageView) findViewById(R.id.loginPasswordCleanImage);
		loginButton = (ButtonView) findViewById(R.id.layoutButton);
		loginButton.setText("登录");
		loginButton.setTextSize(18.0F);
		// Listeners are added before the saved mobile is filled in below, so that setText fires
		// afterTextChanged and phoneNumber and password are set before updateLoginButton reads
		// them.
		userNameInput.addTextChangedListener(this);
		passwordInput.addTextChangedListener(this);
		PrefStore ps = new PrefStore(this);
		String mobile = ps.getString("Login_Mobile", "");
		userNameInput.setText(mobile);
		// Starts the login button disabled; the password is still empty here, so afterTextChanged
		// would have reached the same state.
		skinConfig();

		// 获取参数
		if ((getIntent() != null) && (getIntent().getExtras() != null)) {
			returnToMainFlag = getIntent().getExtras().getBoolean("returnmainActivityFlag", false);
			// A value of 2 opens the date-settings prompt, 1 shows a toast asking the user to log
			// in again, and any other value shows nothing.
			int timeOutFlag = getIntent().getExtras().getInt("timeOutFlag", 0);
			if (timeOutFlag == 2) {
				showDateSettingsDialog();
			} else if (timeOutFlag == 1) {
				TeldUtils.showCustomToast(this, "您的登录信息已失效，请重新登录", 0, R.drawable.toast_fail);
			}
		}

		loginButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
			@Override
			public void onClick2() {
				TeldUtils.hideSoftInput(LoginActivity.this);
				// Reads the inputs at click time; doLogin validates them before any request is
				// made.
				doLogin(userNameInput.getText().toString(), passwordInput.getText().toString());
			}
		});
		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
		findViewById(R.id.login_registBtn).setOnClickListener(this);
		findViewById(R.id.verifyLogin).setOnClickListener(this);
		findViewById(R.id.forgetBtn).setOnClickListener(this);

		phoneClearButton.setOnClickListener(this);
		passwordClearButton.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls see the new extras.
		setIntent(intent);
		String telNum = "";
		if ((intent != null) && (intent.getExtras() != null)) {
			telNum = intent.getExtras().getString("telNum");
		}

		// A missing or empty telNum leaves whatever the user already typed.
		if (!TextUtils.isEmpty(telNum)) {
			userNameInput.setText(telNum);
		}
	}

	/**
	 * Offers to open the system date settings; if starting that intent throws, the exception is
	 * ignored after the dialog has already closed.
	 */
	private void showDateSettingsDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("去设置", "取消");
		dialog.setDescription("本地系统日期设置有误，导致您无法登录，请重新设置");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				try {
					Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
					startActivity(intent);
					overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
				} catch (Exception e) {}
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The clear icons keep the keyboard open so the user can retype at once; every other
		// button hides it first.
		if ((v.getId() != R.id.loginPasswordCleanImage) && (v.getId() != R.id.loginPhoneCleanImage)) {
			TeldUtils.hideSoftInput(this);
		}
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.forgetBtn:
			bundle = new Bundle();
			// The forgot-password and verification-login screens receive the typed phone number as
			// telNum, even if it is empty or not a valid phone number.
			bundle.putString("telNum", userNameInput.getText().toString());
			startNextActivity(bundle, PasswordBackActivity.class);
			break;

		case R.id.loginPasswordCleanImage:
			passwordInput.setText("");
			break;

		case R.id.loginPhoneCleanImage:
			userNameInput.setText("");
			break;

		case R.id.login_registBtn:
			startNextActivity(null, RegisteredActivity.class);
			break;

		case R.id.topbar_leftbtn:
			onBackPressed();
			break;

		case R.id.verifyLogin:
			Bundle b = new Bundle();
			b.putString("telNum", userNameInput.getText().toString());
			startNextActivity(b, VerifyLoginedActivity.class, true);
			break;
		}
	}

	/**
	 * Checks phone format first, then password length, showing a toast for the first failure only;
	 * returns true only when both pass.
	 */
	private boolean validateInput() {
		boolean result = false;
		if (!TeldUtils.isValidPhone(userNameInput.getText().toString())) {
			TeldUtils.showCustomToast(this, "手机号格式错误,请重新输入", 0, R.drawable.toast_fail);
		} else {
			String password = passwordInput.getText().toString();
			// For example, a 5-character password is rejected, while 6 through 32 characters pass.
			if (password.equals("") || (password.length() < 6) || (password.length() > 32)) {
				TeldUtils.showCustomToast(this, "请输入6-32密码", 0, R.drawable.toast_fail);
			} else {
				result = true;
			}
		}

		return result;
	}

	@Override
	public void callJsonBack(String jsonString, int requestCode) {
		// Request code 7 is the one requestLogin uses; code 8 expects the wrapped token format,
		// and any other code is ignored.
		switch (requestCode) {
		case 7:
			// Set before the reply is handled, whatever the reply's state.
			MainActivity.skipRefresh = true;
			handleLoginResult(jsonString);
			break;

		case 8:
			handleTokenLoginResult(jsonString);
			break;
		}
	}

	/**
	 * Handles the reply to the password login posted by requestLogin; a state of "1" means
	 * success, and the data field holds the token info, normally encrypted.
	 */
	private void handleLoginResult(String jsonString)
	{
		BaseBean bean = TeldAppUtils.parseBaseBean(jsonString);
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			String decodeJson = "";
			try {
				// If decryption throws, the data is taken as plain JSON instead.
				decodeJson = CipherUtil.decryptCbc(bean.getData(), "YOUR_KEY", "YOUR_IV_");
			} catch (Exception ex) {
				decodeJson = bean.getData();
			}

			TeldRefreshTokenInfo rfInfo = JSONObject.parseObject(decodeJson, TeldRefreshTokenInfo.class);
			// When parsing yields null, none of the steps below run.
			if (rfInfo != null) {
				AppState.refreshTokenInfo = rfInfo;
				AccountHelper.refreshToken(true);
				Intent i = new Intent();
				i.setAction("com.zenvonex.teld.app.Intent.LOGIN_ASYN_CALL_WEB");
				sendBroadcast(i);
				// A non-null userInfo is what makes onBackPressed skip its return-to-MainActivity
				// branches once login has succeeded.
				AppState.userInfo = new UserInfo();
				AppState.userInfo.setHasPassword("True");
				AppState.userInfo.setIshasPassFlag(true);
				// The typed mobile is saved so onCreate can prefill it next time, and the token is
				// saved as JSON under USER_TOKEN2.
				new PrefStore(this).putString("Login_Mobile", userNameInput.getText().toString()).putString("USER_TOKEN2", JSONObject.toJSONString(AppState.refreshTokenInfo)).commit();
				// After 400 ms the loading view is hidden and the screen is left through
				// onBackPressed; any exception in that step is swallowed.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							teldBaseLayout.hideLoading();
							onBackPressed();
						} catch (Exception ex) {}
					}
				}, 400);
			}
		} else {
			// A non-success state hides the loading view before showLoginError picks the message.
			teldBaseLayout.hideLoading();
			showLoginError(jsonString);
		}
	}

	/**
	 * Follows the same flow as handleLoginResult, but the decrypted payload wraps the token under
	 * TokenInfo with a separate SessionID field.
	 */
	private void handleTokenLoginResult(String jsonString)
	{
		BaseBean bean = TeldAppUtils.parseBaseBean(jsonString);
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			String decodeJson = "";
			try {
				decodeJson = CipherUtil.decryptCbc(bean.getData(), "YOUR_KEY", "YOUR_IV_");
			} catch (Exception ex) {
				decodeJson = bean.getData();
			}

			JSONObject jobj = JSONObject.parseObject(decodeJson);
			TeldRefreshTokenInfo rfInfo = JSONObject.parseObject(jobj.get("TokenInfo").toString(), TeldRefreshTokenInfo.class);
			if (rfInfo != null) {
				// The session id and the current time in seconds are copied onto the token before
				// it is stored and saved.
				rfInfo.setSessionID(jobj.get("SessionID").toString());
				rfInfo.setTimespan(TeldUtils.currentTimeSeconds());
				AppState.refreshTokenInfo = rfInfo;
				AccountHelper.refreshToken(true);
				Intent i = new Intent();
				i.setAction("com.zenvonex.teld.app.Intent.LOGIN_ASYN_CALL_WEB");
				sendBroadcast(i);
				AppState.userInfo = new UserInfo();
				AppState.userInfo.setHasPassword("True");
				AppState.userInfo.setIshasPassFlag(true);
				new PrefStore(this).putString("Login_Mobile", userNameInput.getText().toString()).putString("USER_TOKEN2", JSONObject.toJSONString(AppState.refreshTokenInfo)).commit();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							teldBaseLayout.hideLoading();
							onBackPressed();
						} catch (Exception ex) {}
					}
				}, 400);
			}
		} else {
			teldBaseLayout.hideLoading();
			showLoginError(jsonString);
		}
	}

	/**
	 * Shows a dialog for a failed reply. Only a state of "0" or a missing state is handled, and
	 * any other state returns silently. Any exception while parsing, such as a reply that is not
	 * JSON, ends in the generic system-error dialog.
	 */
	public void showLoginError(String jsonString) {
		JSONObject response = null;
		try {
			response = JSONObject.parseObject(jsonString);
			String state = response.getString("state");
			if (state != null && !state.equals("0")) {
				return;
			}

			String msg = null;
			String errcode = null;
			try {
				// Calling toString on a missing field throws and is caught here, so a missing
				// errcode also leaves msg null, and a missing errmsg leaves msg null.
				errcode = response.getString("errcode").toString();
				msg = response.getString("errmsg").toString();
			} catch (Exception ex) {}

			if (TextUtils.isEmpty(errcode)) {
				errcode = "";
			}

			// This code opens the locked account dialog, whose confirm button leads to
			// VerifyLoginedActivity.
			if (errcode.equalsIgnoreCase("BIZ-User-0053")) {
				showAccountError(msg, true);
				return;
			}

			if (errcode.equalsIgnoreCase("BIZ-User-0049")) {
				showNotRegisteredDialog("此账号尚未注册，请先注册");
				return;
			}

			// Without a server message, codes 500 and 000 and code 400 get built-in texts; any
			// other code shows no dialog at all.
			if (TextUtils.isEmpty(msg)) {
				try {
					if (errcode.equals("500") || errcode.equals("000")) {
						msg = "系统异常,请稍后重试";
					}

					if (errcode.equals("400")) {
						msg = "参数不能为空";
					}
				} catch (Exception ex3) {}
			}
			if (!TextUtils.isEmpty(msg)) {
				TeldAppUtils.showSimpleDialog(this, msg);
			}
		} catch (Exception ex2) {
			TeldAppUtils.showSimpleDialog(this, "系统异常,请稍后重试");
		}
	}

	@Override
	public void configActionBar() {
		TextView title = (TextView) findViewById(R.id.topbar_title);
		title.setText("账号登录");
	}

	@Override
	public void skinConfig() {
		loginButton.setNoClickButton(true);
	}

	/**
	 * Shows a dialog with only a confirm button; empty content falls back to a default text, and
	 * confirming with showVerify true opens VerifyLoginedActivity with the typed phone number.
	 */
	private void showAccountError(String content, final boolean showVerify) {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setLocked(true);
		dialog.lockWithConfirmText("确定");
		content = TextUtils.isEmpty(content) ? "帐号异常" : content;
		dialog.setDescription(content);
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				if (showVerify) {
					Bundle bundle = new Bundle();
					bundle.putString("telNum", userNameInput.getText().toString());
					startNextActivity(bundle, VerifyLoginedActivity.class, true);
				}
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Offers registration, passing the typed phone number on to RegisteredActivity when the user
	 * confirms.
	 */
	private void showNotRegisteredDialog(String errormsg) {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("去注册", "暂不注册");
		dialog.setDescription(errormsg);
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("telNum", userNameInput.getText().toString());
				startNextActivity(bundle, RegisteredActivity.class);
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Called for edits in either field, since both register this listener; it rereads both inputs
	 * rather than using s.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		phoneNumber = userNameInput.getText().toString();
		if (!TextUtils.isEmpty(phoneNumber)) {
			phoneClearButton.setVisibility(View.VISIBLE);
		} else {
			phoneClearButton.setVisibility(View.INVISIBLE);
		}
		password = passwordInput.getText().toString();
		if (!TextUtils.isEmpty(password)) {
			passwordClearButton.setVisibility(View.VISIBLE);
		} else {
			passwordClearButton.setVisibility(View.INVISIBLE);
		}
		updateLoginButton();
	}

	/**
	 * For example, an 11-character phone number with a 1-character password enables the button,
	 * yet validateInput still rejects that password on click.
	 */
	private void updateLoginButton() {
		if ((phoneNumber.length() == 11) && (password.length() >= 1)) {
			loginButton.setNoClickButton(false);
		} else {
			loginButton.setNoClickButton(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	/**
	 * Success replies are handed to callJsonBack, which dispatches on the request code.
	 */
	@Override
	public void requestJsonOnSucceed(String jsonString, int requestCode) {
		callJsonBack(jsonString, requestCode);
	}

	@Override
	public void requestJsonOnError(int requestCode, WebListAsset asset) {
		super.requestJsonOnError(requestCode, asset);
		// Hides the loading view after the base class handles the error, since no result handler
		// runs for a failed request.
		teldBaseLayout.hideLoading();
	}

	/**
	 * Builds the login fields into a JSON object, encrypts it and hands it to requestLogin. The
	 * city is empty when LocationHelper has no current city, and the client id is empty when the
	 * push SDK returns none.
	 */
	private void doLogin(String userName, String password) {
		if (validateInput()) {
			String clientId = PushManager.getInstance().getClientid(this);
			if (TextUtils.isEmpty(clientId)) {
				clientId = "";
			}
			HashMap<String, String> params = new HashMap<String, String>();
			if (LocationHelper.currentCity != null) {
				params.put("regCity", LocationHelper.currentCity.getCityName());
			} else {
				params.put("regCity", "");
			}
			params.put("AccountType", "1");
			params.put("ReqSource", "0");
			params.put("UserName", userName);
			params.put("Password", password);
			params.put("DeviceType", "APP");
			params.put("ClientId", clientId);
			params.put("DeviceId", TeldUtils.getDeviceId(this));
			JSONObject refreshObject = new JSONObject();
			refreshObject.putAll(params);
			String Str = refreshObject.toJSONString();
			try {
				// If encryption fails, an empty string is still sent.
				Str = CipherUtil.encryptCbc(Str, "YOUR_KEY", "YOUR_IV_");
			} catch (Exception e) {
				e.printStackTrace();
				Str = "";
			}
			requestLogin(Str);
		}
	}

	/**
	 * Posts the encrypted login info as the single loginInfo parameter to the user API, with the
	 * loading animation enabled.
	 */
	private void requestLogin(String loginInfo) {
		this.setAnimLoadingFlag(true);
		this.setAnimProsgressFlag(true);
		WebHelper web = new WebHelper();
		web.setServiceIp(UrlConfig.userApiUrl);
		web.setModule("api/invoke?SID=UserAPI-APP-NLoginWithPwd");
		web.setMethod(WebHelper.WebMethod.POST);
		web.setNeedSIDFlag(0);
		List<WebParam> params = new ArrayList<WebParam>();
		try {
			params.add(new WebParam("loginInfo", loginInfo));
		} catch (Exception e) {
		}
		// Request code 7 routes the reply to handleLoginResult.
		connWebService(web, params, 7);
	}

	/**
	 * When returnToMainFlag is set, or AppState.flagR is set, and nobody is logged in, this
	 * restarts MainActivity with CLEAR_TOP and finishes this screen; otherwise normal back
	 * navigation runs.
	 */
	@Override
	public void onBackPressed() {

		if (returnToMainFlag && (AppState.userInfo == null)) {
			Intent i = new Intent(this, MainActivity.class);
			Bundle bundle = new Bundle();
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtras(bundle);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
		} else if (AppState.flagR) {
			// flagR is cleared on the first back press, so it redirects only once.
			AppState.flagR = false;
			if (AppState.userInfo == null) {
				Intent i = new Intent(this, MainActivity.class);
				Bundle bundle = new Bundle();
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtras(bundle);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}
}
