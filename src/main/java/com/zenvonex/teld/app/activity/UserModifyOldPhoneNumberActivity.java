/*
 * Shows the account's current phone number, read from the "telphone" extra, with a button that
 * requests an SMS code for it. The reply arrives through callJsonBack on port 0. On success the
 * number is passed as "tel" to UserModifyOldPhoneCodeActivity, whose countdown starts at once
 * because the code is already sent. On failure the server's message is shown and this screen stays
 * open.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.view.View;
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
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserModifyOldPhoneNumberActivity extends ActionBarActivity implements View.OnClickListener {
	private TextView phoneNumberText;
	private ButtonView submitButton;
	private Bundle extras;
	private String telphone;

	@Override
	public void configActionBar() {
		((TextView) findViewById(R.id.topbar_title)).setText("手机号");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oldphone);
		initViews();
		// Runs before the extras are read; the button is made clickable only for skin types 1 and
		// 2, and other types keep ButtonView's default state.
		skinConfig();
		extras = getIntent().getExtras();
		// Requires the launching intent to carry extras, or this line throws.
		telphone = extras.getString("telphone");
		phoneNumberText.setText(telphone);
	}

	private void initViews() {
		phoneNumberText = (TextView) findViewById(R.id.phoneNumber_txt);
		submitButton = (ButtonView) findViewById(R.id.layoutButton);
		submitButton.setText("更换手机号");
		submitButton.setTextSize(18);
		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
		submitButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
			@Override
			public void onClick2() {
				sendSmsCode();
			}
		});
	}

	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
		switch (AppState.skinType) {
		case 1:
			submitButton.setNoClickButton(false);
			break;
		case 2:
			submitButton.setNoClickButton(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.topbar_leftbtn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void callJsonBack(String json, int port) {
		switch (port) {
		case 0: {
			handleSendCodeResponse(json);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	public void sendSmsCode() {
		// Turns on the progress flags before the request.
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);
		WebHelper web = new WebHelper();
		web.setServiceIp(UrlConfig.userApiUrl);
		web.setModule("api/invoke?SID=UserAPI-APP-SendSMSCode");
		web.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> paramList = new ArrayList<WebParam>();
		try {
			paramList.add(new WebParam("smsCodeInfo", CipherUtil.encryptCbc(buildSendCodeJson(), "YOUR_CIPHER_KEY", "YOUR_CIPHER_SECRET")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		connWebService(web, paramList, 0);
	}

	private String buildSendCodeJson() {
		Map map = new HashMap();
		map.put("Mobile", telphone);
		// Uses the same SendType as the verify request on the code screen.
		map.put("SendType", "3");
		JSONObject jsonObject = new JSONObject();
		jsonObject.putAll(map);
		return jsonObject.toJSONString();
	}

	private void handleSendCodeResponse(String json) {
		BaseBean bean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			TeldUtils.showCustomToast(UserModifyOldPhoneNumberActivity.this, "验证码发送成功!", Toast.LENGTH_SHORT, R.drawable.toast_success);
			Bundle bundle = new Bundle();
			// The next screen reads this key and expects at least 11 characters, which it splits
			// for display.
			bundle.putString("tel", telphone);
			startNextActivity(bundle, UserModifyOldPhoneCodeActivity.class);
		} else {
			TeldUtils.showCustomToast(UserModifyOldPhoneNumberActivity.this, bean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
		}
	}
}
