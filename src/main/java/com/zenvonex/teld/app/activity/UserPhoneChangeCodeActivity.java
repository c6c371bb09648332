/*
 * Runs the second step of changing a user's mobile number. It sends a new SMS code on request,
 * asks the server to verify the typed code, and after a successful check asks the server to store
 * the new number. On success it saves the user record and returns to the personal info screen.
 * Each request builds a JSON body, encrypts it with CipherUtil.encryptCbc and passes it to
 * connWebService with index 1, 2 or 3, and callJsonBack routes each reply by that index.
 * countdownHandler locks the resend button for 60 seconds, and the "tel" extra must hold at least
 * 11 characters.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改手机号-输入验证码
 * 
 */
public class UserPhoneChangeCodeActivity extends ActionBarActivity implements
		View.OnClickListener {

	/**
	 * Field where the user types the SMS code.
	 */
	private EditText				codeInput;
	private ButtonView submitButton;
	private ImageView	cleanImage;
	private TextView				tipsText;
	/**
	 * Set by the text watcher on every edit and null until the first one, so updateSubmitButton
	 * must only run from that watcher.
	 */
	private String					codeText;
	/**
	 * Holds only the spaced display form, while every request body reads the raw "tel" extra from
	 * arguments.
	 */
	private String	phoneNumber;
	private Bundle					arguments	= null;

	private Button	sendCodeButton;
	/**
	 * Seconds left before resend is allowed; message -1 resets it to 60 and each message 0 lowers
	 * it by one.
	 */
	private int			countdown	= 60;	// 时间(s)
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_entering);
		initViews();
		skinConfig();
	}

	private void initViews() {
		arguments = getIntent().getExtras();
		phoneNumber = arguments.getString("tel");
		// Splits the number into 3-4-4 groups, so "12345678901" becomes "123 4567 8901"; a shorter
		// value throws StringIndexOutOfBoundsException here.
		phoneNumber = phoneNumber.substring(0,3)+" "+ phoneNumber.substring(3,7)+" "+ phoneNumber.substring(7,11);
		codeInput = (EditText) findViewById(R.id.register_et_tel);
		cleanImage = (ImageView) findViewById(R.id.registerPhoneCleanImage);
		sendCodeButton = (Button) findViewById(R.id.register_btn_veritycode);
		
		// Locks the resend button for 60 seconds as soon as the screen opens.
		countdownHandler.sendEmptyMessage(-1);
		
		submitButton = (ButtonView) findViewById(R.id.layoutButton);
		submitButton.setText("确定");
		submitButton.setTextSize(18);
		
		tipsText = (TextView) findViewById(R.id.userTips_txt);
		tipsText.setText(phoneNumber);
		
		((TextView) findViewById(R.id.topbar_title)).setText("输入验证码");

		cleanImage.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);

		// Submit only starts verification; the number is stored later from onVerifySmsResult, and
		// only if the code checks out.
		submitButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {

			@Override
			public void onClick2() {
				TeldUtils.hideKeyboard(UserPhoneChangeCodeActivity.this);
				verifySmsCode();
			}
		});

		((Button) findViewById(R.id.register_btn_veritycode)).setOnClickListener(this);
		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);

		codeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				codeText = codeInput.getText().toString();
				if (!TextUtils.isEmpty(codeText)) {
					cleanImage.setVisibility(View.VISIBLE);
				} else {
					cleanImage.setVisibility(View.INVISIBLE);
				}
				
				// Runs after every change, including the clear done by cleanImage, so the button
				// state always tracks the current length.
				updateSubmitButton();
			}
		});

	}

	/**
	 * Passes false to setNoClickButton once 4 or more characters are typed and true below that, so
	 * "123" gives true and "1234" gives false; skin types other than 1 and 2 leave the button
	 * untouched.
	 */
	private void updateSubmitButton() {
		if (codeText.length() >= 4) {
			switch (AppState.skinType) {
			case 1:
				submitButton.setNoClickButton(false);
				break;
				
			case 2:
				submitButton.setNoClickButton(false);
				break;

			}
		} else {
			switch (AppState.skinType) {
			case 1:
				submitButton.setNoClickButton(true);
				break;
				
			case 2:
				submitButton.setNoClickButton(true);
				break;

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registerPhoneCleanImage: // 清空输入
			codeInput.setText("");
			break;

		case R.id.register_btn_veritycode: // 获取验证码
			// The countdown restarts only after the server confirms the send, in onSendSmsResult.
			sendSmsCode();
			break;

		case R.id.topbar_leftbtn: // 返回键
			onBackPressed();
			break;
		}
	}

	/**
	 * 发送验证码
	 */
	private void sendSmsCode() {
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.userApiUrl);
		webHelper.setModule("api/invoke?SID=UserAPI-APP-SendSMSCode");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> list = new ArrayList<WebParam>();
		try {
			// If encryption throws, no parameter is added and the request is still sent with an
			// empty list.
			String smsCodeInfo = CipherUtil.encryptCbc(buildSmsCodeJson(),"YOUR_KEY","YOUR_IV_");
			list.add(new WebParam("smsCodeInfo", smsCodeInfo));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Index 1 routes the reply to onSendSmsResult.
		connWebService(webHelper, list, 1);
	}
	
	private String buildSmsCodeJson() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("Mobile", arguments.getString("tel")); // 手机号码
		map.put("SendType", "4"); // 验证类别（修改手机）
		JSONObject json = new JSONObject();
		json.putAll(map);
		return json.toJSONString();
	}
	
	/**
	 * 修改手机号
	 */
	private void updateMobile() {
		TeldUtils.hideKeyboard(this);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.userApiUrl);
		webHelper.setModule("api/invoke?SID=UserAPI-APP-UpdateMobile");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> list = new ArrayList<WebParam>();
		try {
			String updateMobileInfo = CipherUtil.encryptCbc(buildUpdateMobileJson(),"YOUR_KEY","YOUR_IV_");
			list.add(new WebParam("updateMobileInfo", updateMobileInfo));
		} catch (Exception e) {
		}
		// Index 2 is handled inline in callJsonBack.
		connWebService(webHelper, list, 2);
	}
	
	private String buildUpdateMobileJson() {
		Map<String, String> map = new HashMap<String, String>();
		// The stored number is the same "tel" value that verifySmsCode sent.
		map.put("NewMobile", arguments.getString("tel")); // 新手机号码
		map.put("VCode", codeInput.getText().toString()); // 验证码
		JSONObject json = new JSONObject();
		json.putAll(map);
        return json.toJSONString();
	}
	
	/**
	 * 验证验证码是否正确
	 */
	private void verifySmsCode() {
		// Only rejects an empty code here; the four-character minimum is applied through the
		// submit button state.
		if (TextUtils.isEmpty(codeInput.getText().toString())) {
			TeldUtils.showToast(this, "验证码不能为空", 0, R.drawable.toast_fail);
			return;
		}

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.userApiUrl);
		webHelper.setModule("api/invoke?SID=UserAPI-APP-VerifySMSCode");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(0);
		List<WebParam> list = new ArrayList<WebParam>();
		try {
			String verifyMobileInfo = CipherUtil.encryptCbc(buildVerifySmsJson(),"YOUR_KEY","YOUR_IV_");
			list.add(new WebParam("verifyMobileInfo", verifyMobileInfo));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Index 3 routes the reply to onVerifySmsResult.
		connWebService(webHelper, list, 3);
	}
	
	private String buildVerifySmsJson() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("Mobile", arguments.getString("tel")); // 手机号码
		map.put("sendType", "4"); // 验证类别（修改手机）
		map.put("VCode", codeInput.getText().toString()); // 验证码
		JSONObject json = new JSONObject();
		json.putAll(map);
		return json.toJSONString();
	}
	
	@Override
	public void callJsonBack(String json, int index) {
		switch (index) {
		case 1: // 发送验证码
			onSendSmsResult(json);
			break;

		case 2: // 修改手机号
			BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
			// A state of "1" means success; any other state shows the server's errmsg below.
			if(TeldAppUtils.isEqual(baseBean.getState(), "1")){
				TeldUtils.showToast(this, "修改成功", 0, R.drawable.toast_success);
				// Updates the in-memory user first so that the alias check and the database save
				// both see the new number.
				AppState.userInfo.setMobile(arguments.getString("tel"));
				if(needsAliasUpdate()){
					try {
						// Builds a masked alias from the new number, so "12345678901" becomes
						// "123****8901"; a too-short value throws and the alias stays unchanged.
						AppState.userInfo.setAlias(
								arguments.getString("tel").substring(0, 3)
								+ "****" 
								+ arguments.getString("tel").substring(7)
						);
					} catch (Exception e) {
					}
				}
				// Writes the record on a background thread, and the activity finishes without
				// waiting for it.
				new Thread() {
					@Override
					public void run() {
						DbHelper.saveOrUpdate(
							UserPhoneChangeCodeActivity.this,
							AppState.userInfo);
					}
				}.start();
				Intent intent = new Intent(this, PersonalInfoActivity.class);
				// CLEAR_TOP reuses an existing PersonalInfoActivity in the task and removes the
				// activities above it, including this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.enter_lefttoright, R.anim.exit_lefttoright);
				return;
			}
			TeldUtils.showToast(this, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
			break;

		case 3: // 验证验证码
			onVerifySmsResult(json);
			break;
		}
	}
	
	/**
	 * True when the alias is empty or looks like an earlier masked number, with "****" at index 3
	 * and a length of 11, as in "123****8901". Any other alias the user chose is kept.
	 */
	private boolean needsAliasUpdate() {
		return TextUtils.isEmpty(AppState.userInfo.getAlias())
				|| (AppState.userInfo.getAlias().contains("****")
						&& AppState.userInfo.getAlias().indexOf("****") == 3
						&& AppState.userInfo.getAlias().length() == 11);
	}

	/**
	 * 发送验证码返回
	 */
	private void onSendSmsResult(String jsonResult) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(jsonResult);
		if (!TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			TeldUtils.showToast(this, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
			// On failure, message 1 ends the countdown so the user can try again at once.
			countdownHandler.sendEmptyMessage(1);
			return;
		}
		TeldUtils.showToast(this, "验证码发送成功!", 0, R.drawable.toast_success);
		// On success, message -1 restarts the 60-second lock.
		countdownHandler.sendEmptyMessage(-1);
	}
	
	/**
	 * 验证验证码返回
	 */
	private void onVerifySmsResult(String jsonResult) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(jsonResult);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			// The server must report both state "1" and data "true" before the number update is
			// sent.
			if (TeldAppUtils.isEqual(baseBean.getData(), "true")) {
				updateMobile();
			} else{
				TeldUtils.showToast(this, "验证码不正确!", 0, R.drawable.toast_fail);
			}
		} else{
			TeldUtils.showToast(this, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler countdownHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1: // 倒计时初始化，并开始倒计时
				countdown = 60;
				sendCodeButton.setEnabled(false);
				refreshSendButtonColor();
				sendEmptyMessage(0);
				break;

			case 0: // 倒计时进行中
				if (countdown != -1) {
					countdown--;
					// After a reset the label counts from 59 down to 1; when countdown reaches 0
					// the tick sends message 1 instead of another delayed 0.
					if (countdown > 0) {
						sendCodeButton.setText("接收短信大约需要(" + countdown + ")秒");
						sendEmptyMessageDelayed(0, 1000);
					} else {
						sendEmptyMessage(1);
					}
				}
				break;

			case 1: // 倒计时结束
				sendCodeButton.setEnabled(true);
				sendCodeButton.setText("重新发送验证码");
				refreshSendButtonColor();
				break;
			}
		};
	};
	
	/**
	 * 刷新发送验证码按钮的颜色
	 */
	private void refreshSendButtonColor() {
		// Picks the color from the current enabled state, so it must run after setEnabled, as both
		// handler cases do.
		if(sendCodeButton.isEnabled()){
			sendCodeButton.setTextColor(getResources().getColor(R.color.spcolor5));
		} else{
			sendCodeButton.setTextColor(getResources().getColor(R.color.textcolor_deep));
		}
	}

	@Override
	public void configActionBar() {
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
	}
	
	@Override
	public void skinConfig() {
		// Starts the submit button with true for both skins because the code field is empty when
		// the screen opens.
		switch (AppState.skinType) {
		case 1:
			submitButton.setNoClickButton(true);
			break;
			
		case 2:
			submitButton.setNoClickButton(true);
			break;

		}
	}

}
