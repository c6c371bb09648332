/*
 * Collects a new phone number and asks the server to send an SMS code to it, then moves on to
 * UserPhoneChangeCodeActivity with that number. The next button stays disabled until the field
 * holds exactly 11 characters. A tap on it checks the format with TeldUtils.isValidPhone, then
 * posts an encrypted request through connWebService with request id 0. The reply comes back in
 * callJsonBack, which passes id 0 to handleSmsResponse. The phoneNumber field is written by the
 * text watcher and checkPhoneValid and read by updateNextButton, and skinConfig must run after
 * initViews because it uses nextButton.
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

/**
 * 更换新手机号
 */
public class UserModifyNewPhoneNumberActivity extends ActionBarActivity
		implements View.OnClickListener {
	private EditText phoneEdit;
	private ButtonView nextButton;
	/**
	 * Last text read from phoneEdit; refreshed on every edit by the text watcher and again by
	 * checkPhoneValid before a request.
	 */
	private String phoneNumber;
	private ImageView cleanImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_logined);
		initViews();
		// Runs after initViews because it touches nextButton; for skin types 1 and 2 it starts the
		// button disabled before anything is typed.
		skinConfig();
	}

	private void initViews() {
		cleanImage = (ImageView) findViewById(R.id.registerPhoneCleanImage);
		phoneEdit = (EditText) findViewById(R.id.register_et_tel);
		phoneEdit.setHint("请输入新手机号");
		cleanImage.setOnClickListener(this);
		nextButton = (ButtonView) findViewById(R.id.layoutButton);
		nextButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
			@Override
			public void onClick2() {
				TeldUtils.hideSoftInput(UserModifyNewPhoneNumberActivity.this);
				// An invalid number shows a failure toast inside checkPhoneValid and sends
				// nothing; the boolean argument is not read by that method.
				if (checkPhoneValid(false)) {
					requestSmsCode();
				}
			}
		});

		nextButton.setText("下一步");
		nextButton.setTextSize(18);

		TextView textView = (TextView) findViewById(R.id.topbar_title);
		textView.setText("更换手机号");

		phoneEdit.addTextChangedListener(new TextWatcher() {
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
				// The clear image's setText("") also fires this watcher, so clearing hides the
				// clear image and disables the button through the same path.
				phoneNumber = phoneEdit.getText().toString();
				if (!TextUtils.isEmpty(phoneNumber)) {
					cleanImage.setVisibility(View.VISIBLE);
				} else {
					cleanImage.setVisibility(View.INVISIBLE);
				}
				updateNextButton();
			}
		});
	}

	private void updateNextButton() {
		// Only the length is checked here, so 11 characters of any kind enable the button; the
		// format check waits for the tap. For skin types other than 1 and 2 the button state is
		// left as it was.
		if (phoneNumber.length() == 11) {
			switch (AppState.skinType) {
			case 1:
				nextButton.setNoClickButton(false);
				break;

			case 2:
				nextButton.setNoClickButton(false);
				break;
			}

		} else {
			switch (AppState.skinType) {
			case 1:
				nextButton.setNoClickButton(true);
				break;

			case 2:
				nextButton.setNoClickButton(true);
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the clear image leaves the soft keyboard as it is; every other view routed here
		// hides it first.
		if (v.getId() != R.id.registerPhoneCleanImage) {
			TeldUtils.hideSoftInput(this);
		}
		switch (v.getId()) {
		case R.id.topbar_leftbtn:
			onBackPressed();
			break;

		case R.id.registerPhoneCleanImage:
			phoneEdit.setText("");
			break;
		}
	}

	/**
	 * 验证手机号码是否有效
	 */
	private boolean checkPhoneValid(boolean isRegister) {
		phoneNumber = phoneEdit.getText().toString();
		if (!TeldUtils.isValidPhone(phoneNumber)) {
			TeldUtils.showCustomToast(this, "手机号格式有误", Toast.LENGTH_SHORT,
					R.drawable.toast_fail);
			return false;
		} else {

			return true;

		}
	}

	private void requestSmsCode() {
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.userApiUrl);
		webHelper
				.setModule("api/invoke?SID=UserAPI-APP-SendSMSCode");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> paramList = new ArrayList<WebParam>();
		try {
			// The JSON from buildSmsRequestJson is CBC-encrypted by CipherUtil and sent as the
			// single smsCodeInfo parameter.
			paramList.add(new WebParam("smsCodeInfo", CipherUtil.encryptCbc(
					buildSmsRequestJson(),
					"YOUR_KEY", "YOUR__IV")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Request id 0 is the value callJsonBack uses to route the reply to handleSmsResponse.
		connWebService(webHelper, paramList, 0);
	}

	private String buildSmsRequestJson() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", phoneEdit.getText().toString());
		map.put("sendType", "4");
		JSONObject jsonObject = new JSONObject();
		jsonObject.putAll(map);
		return jsonObject.toJSONString();
	}

	@Override
	public void callJsonBack(String result, int requestId) {
		switch (requestId) {
		case 0:
			handleSmsResponse(result);
			break;

		default:
			break;
		}
	}

	private void handleSmsResponse(String result) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
		// Only a state of "1" counts as success; any other state shows the server's errmsg in a
		// failure toast and keeps the user on this screen.
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			TeldUtils.showCustomToast(this, "验证码发送成功!", Toast.LENGTH_SHORT,
					R.drawable.toast_success);
			Bundle bundle = new Bundle();
			// The number is read from the field again and handed to the next screen under the key
			// "tel".
			bundle.putString("tel", phoneEdit.getText().toString());
			startNextActivity(bundle, UserPhoneChangeCodeActivity.class);
		} else {
			TeldUtils.showCustomToast(this, baseBean.getErrmsg(),
					Toast.LENGTH_SHORT, R.drawable.toast_fail);

		}
	}

	@Override
	public void configActionBar() {
		// The top bar's left button is handled in onClick, where it triggers onBackPressed.
		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
	}

	@Override
	public void skinConfig() {
		switch (AppState.skinType) {
		case 1:
			nextButton.setNoClickButton(true);
			break;

		case 2:
			nextButton.setNoClickButton(true);
			break;
		}

	}
}
