/*
 * Second step of password recovery: the user types a new password, which is sent along with the
 * phone number and verification code from the intent extras. A text watcher keeps the clear icon
 * and the submit button in step with the input, and submit is enabled at six or more characters.
 * Submitting hides the keyboard, builds a JSON body, encrypts it into one POST parameter and calls
 * the user service with request code 1. callJsonBack routes that reply to handleFindResult, which
 * returns to the login screen after a short delay when the state is "1".
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.ButtonView.ButtonClickListener;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebHelper.WebMethod;
import com.zenvonex.teld.libs.bean.WebParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 找回密码第二步界面
 *
 */
public class PwdForgetBackActivity extends ActionBarActivity implements OnClickListener {

	/**
	 * The clear icon is visible only while the field has text; showPasswordImage being selected
	 * means the password is masked.
	 */
	private ImageView clearImage, showPasswordImage;
	private EditText passwordInput;
	/**
	 * Latest input text, refreshed by the text watcher before updateSubmitState reads it.
	 */
	private String passwordText;
	private ButtonView submitButton;
	/**
	 * Raw reply of the reset request, stored by callJsonBack before handleFindResult parses it.
	 */
	String responseData = null;
	/**
	 * Intent extras holding the phone number under tel and the code under verify, read when the
	 * request body is built.
	 */
	private Bundle extras ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_forget_back);
		initViews();
		skinConfig();
		// Extras are read after the views are set up, because they are needed only once submit is
		// pressed.
		extras=getIntent().getExtras();
	}
	@Override
	public void configActionBar() {
		this.setAnimLoadingFlag(true);
		this.setAnimProsgressFlag(true);
	}
	private void initViews(){
		TextView titletext = (TextView)findViewById(R.id.topbar_title);
		passwordInput = (EditText) findViewById(R.id.login_password);
		showPasswordImage = (ImageView) findViewById(R.id.show_password);
		clearImage = (ImageView) findViewById(R.id.registerPasswordCleanImage);
		titletext.setText("找回密码");
		
		// The selected state marks masked mode, which matches the PasswordTransformationMethod set
		// below.
		showPasswordImage.setSelected(true);
		showPasswordImage.setOnClickListener(this);
		clearImage.setOnClickListener(this);
		submitButton = (ButtonView) findViewById(R.id.layoutButton);
		submitButton.setText("确定");
		submitButton.setTextSize(18.0F);
		submitButton.setOnButtonClickListener(new ButtonClickListener() {
			
			@Override
			public void onClick2() {
				TeldUtils.hideSoftInput(PwdForgetBackActivity.this);
				requestFindPassword();
			}
		});
		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
		
		
		passwordInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		passwordInput.addTextChangedListener(new TextWatcher() {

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
				// Clearing the field also lands here, which hides the clear icon and disables
				// submit.
				passwordText = passwordInput.getText().toString();
				if (!TextUtils.isEmpty(passwordText)) {
					clearImage.setVisibility(View.VISIBLE);
				} else {
					clearImage.setVisibility(View.INVISIBLE);
				}
				
				updateSubmitState();
			}
		});
	}
	
	// 根据密码输入改变提交按钮的状态
		private void updateSubmitState() {
			// Example: five characters keep the button disabled and six enable it; there is no
			// upper limit or content check.
			if (passwordText.length() >= 6 ) {
				submitButton.setNoClickButton(false);
			} else {
				submitButton.setNoClickButton(true);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.registerPasswordCleanImage:
				// Emptying the text fires the watcher, which hides this icon and disables submit.
				passwordInput.setText("");
				break;
			case R.id.show_password:
				String password = passwordInput.getText().toString();
				if (showPasswordImage.isSelected()) {
					showPasswordImage.setSelected(false);
					passwordInput
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());// 显示密码
				} else {
					showPasswordImage.setSelected(true);
					passwordInput
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());// 隐藏密码
				}
				// Resetting the text and moving the selection to its length keeps the caret after
				// the last character once the transformation changes.
				passwordInput.setText(password);
				passwordInput.setSelection(password.length());
				break;
			case R.id.topbar_leftbtn:
				onBackPressed();
				break;
			}
		}

		@Override
		public void callJsonBack(String json, int requestCode) {
			switch (requestCode) {
			// Code 1 is the one requestFindPassword passes to connWebService.
			case 1:
				responseData = json;
				// The loading view is hidden before any result toast is shown.
				teldBaseLayout.hideLoading();
				handleFindResult();
				break;
			}
		}

		private void handleFindResult(){
			if(TextUtils.isEmpty(responseData)){
				TeldUtils.showCustomToast(this, "找回密码失败,请稍后重试", 0, R.drawable.toast_fail);
				return;
			}else{
				// A state of "1" in the parsed reply means the reset succeeded; any other state is
				// passed to checkResponse to report.
				boolean result=TeldAppUtils.isEqual(TeldAppUtils.parseBaseBean(responseData).getState(), "1");
				if(result){
					TeldUtils.showCustomToast(this, "找回密码成功", 0, R.drawable.toast_success);
					
					Handler handler=new Handler();
					Runnable runnable=new Runnable() {
						
						@Override
						public void run() {
							startNextActivity(null, LoginActivity.class);
							PwdForgetBackActivity.this.overridePendingTransition(R.anim.enter_lefttoright,
									R.anim.exit_lefttoright);
						}
					};
					// The 300 ms delay lets the success toast appear before the login screen opens
					// with a left-to-right animation.
					handler.postDelayed(runnable, 300);
				}else {
					TeldAppUtils.checkResponse((TeldBaseActivity) this, responseData);
				}
			}
		}
		/**
		 * 重置密码
		 */
		public void requestFindPassword(){
			WebHelper webHelper=new WebHelper();
			webHelper.setServiceIp(UrlConfig.userApiUrl);
			webHelper.setModule("api/invoke?SID=UserAPI-APP-FindPassword");
			webHelper.setMethod(WebMethod.POST);
			webHelper.setNeedSIDFlag(0);
			List<WebParam> params=new ArrayList<WebParam>();
			
			try {
				// The whole JSON body is encrypted and sent as the single findPwdInfo parameter;
				// if encryption throws, the list stays empty and the request still goes out.
				String enstr=CipherUtil.encryptCbc(buildRequestJson(), "CIPHER_KEY_1", "CIPHER_KEY_2");
				WebParam param=new WebParam("findPwdInfo", enstr);
				params.add(param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			connWebService(webHelper, params, 1);
		}
		private String buildRequestJson(){
			// Keys Mobile, Password and VCode form the body, and Password is read from the field
			// at submit time.
			Map<String, Object> dataMap=new HashMap<String, Object>();
			dataMap.put("Mobile", extras.getString("tel"));
			dataMap.put("Password", passwordInput.getText().toString());
			dataMap.put("VCode",extras.getString("verify"));			
			JSONObject jsond = new JSONObject();
			jsond.putAll(dataMap);
			return jsond.toJSONString();
		}
		@Override
		public void skinConfig() {
			// Submit starts disabled, so it stays off until six characters are typed.
			submitButton.setNoClickButton(true);
		}
}
