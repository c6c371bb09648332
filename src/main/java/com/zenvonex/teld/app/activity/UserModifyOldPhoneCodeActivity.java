/*
 * Lets the user confirm their current phone number by entering the SMS code that was sent to it.
 * onCreate reads the number from the extras and shows it in grouped form, and initViews starts the
 * resend countdown at once. A Handler runs that countdown through three message codes that share
 * the countdown field and the send button's enabled state. Each request passes a port number to
 * connWebService, and callJsonBack uses it to route the reply: 0 for sending a code, 9 for
 * verifying it, 900 for real-name certification. A verified code leads to the new-number screen,
 * and the contact-service link leads either to the customer-service change flow or to
 * certification.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.RealNameResultModel;
import com.zenvonex.teld.app.helper.LinkTouchMovementMethod;
import com.zenvonex.teld.app.helper.TouchableSpan;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserModifyOldPhoneCodeActivity extends ActionBarActivity implements View.OnClickListener {

	private Button verifyCodeButton;
	private TextView userTipsText, contactServiceTips;
	private EditText telEditText;
	private ImageView cleanImage;
	private ButtonView submitButton;

	/**
	 * Last text read from the code field in afterTextChanged; updateSubmitState reads it, so that
	 * method is only called after this field is set.
	 */
	private String inputText;
	/**
	 * Number exactly as received in the extras; both request bodies send this one, not the spaced
	 * display form.
	 */
	private String rawTel;
	private String formattedTel;
	/**
	 * Seconds left before the send button is re-enabled; message -1 resets it to 60.
	 */
	private int countdown = 60;

	@Override
	public void configActionBar() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_old_phone_code);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initViews();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			formattedTel = bundle.getString("tel");
			rawTel = bundle.getString("tel");
			if(!TextUtils.isEmpty(formattedTel)) {
				// Groups the digits 3-4-4, so "13812345678" is shown as "138 1234 5678"; the extra
				// must have at least 11 characters or substring throws.
				formattedTel = formattedTel.substring(0, 3) + " " + formattedTel.substring(3, 7) + " " + formattedTel.substring(7, 11);
				userTipsText.setText(formattedTel);
				// Starts with submit disabled until afterTextChanged sees at least four
				// characters.
				skinConfig();
			}
		}
	}

	/**
	 * Message -1 sets countdown to 60, disables the button and posts 0. Each 0 decrements, shows
	 * the seconds and posts itself again after 1000 ms. When the value reaches 0 it posts 1, which
	 * re-enables the button. Starting from 60, the label runs from 59 down to 1.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (countdown != -1) {
					countdown--;
					// At 0 the chain of ticks ends here, and message 1 restores the button.
					if (countdown > 0) {
						verifyCodeButton.setText("接收短信大约需要(" + countdown + ")秒");
						handler.sendEmptyMessageDelayed(0, 1000);
					} else
						handler.sendEmptyMessage(1);
				}
				break;

			case 1:
				verifyCodeButton.setEnabled(true);
				verifyCodeButton.setText("重新发送验证码");
				updateSendButtonColor();
				break;
			case -1:
				countdown = 60;
				verifyCodeButton.setEnabled(false);
				updateSendButtonColor();
				// The button stays disabled until message 1, so a new chain can only be started by
				// a resend after the previous chain has ended.
				handler.sendEmptyMessage(0);
				break;
			default:
				break;
			}
		}
	};

	private void initViews() {
		telEditText = (EditText)findViewById(R.id.register_et_tel);
		cleanImage = (ImageView)findViewById(R.id.registerPhoneCleanImage);
		verifyCodeButton = (Button) findViewById(R.id.register_btn_veritycode);
		// Starts the countdown on open because the previous screen sends the code before it opens
		// this one.
		handler.sendEmptyMessage(-1);
		submitButton = (ButtonView) findViewById(R.id.layoutButton);
		submitButton.setText("确认");
		submitButton.setTextSize(18);
		userTipsText = (TextView) findViewById(R.id.userTips_txt);
		contactServiceTips = (TextView) findViewById(R.id.contact_service_tips);
		initContactTips();
		((TextView) findViewById(R.id.topbar_title)).setText("验证原手机号");
		cleanImage.setOnClickListener(this);
		verifyCodeButton.setOnClickListener(this);
		submitButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
			@Override
			public void onClick2() {
				TeldUtils.hideSoftInput(UserModifyOldPhoneCodeActivity.this);
				checkCodeAndVerify();
			}
		});
		findViewById(R.id.register_btn_veritycode).setOnClickListener(this);
		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
		telEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the field instead of s; the clear icon is shown only while the field has
				// text.
				inputText = telEditText.getText().toString();
				if (!TextUtils.isEmpty(inputText)) {
					cleanImage.setVisibility(View.VISIBLE);
				} else {
					cleanImage.setVisibility(View.INVISIBLE);
				}
				updateSubmitState();
			}
		});
	}

	/**
	 * Colours characters 12 to 16 of the message and makes them clickable. On a tap, a cached
	 * certification model with stage "2" opens the customer-service change screen directly. An
	 * empty cache or any other stage calls the server on port 900 instead, and
	 * handleCertificationResponse then makes the same choice.
	 */
	private void initContactTips(){
		contactServiceTips.setMovementMethod(new LinkTouchMovementMethod());
		int color = getResources().getColor(R.color.separate_line);
		SpannableString ss = new SpannableString("当前手机号已停用或丢失，反馈给客服修改");
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.spcolor5)), 12, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new TouchableSpan(color, color, color) {
			@Override
			public void onClick(View widget) {
				PrefStore ps = new PrefStore(UserModifyOldPhoneCodeActivity.this);
				if (!TextUtils.isEmpty(ps.getString("NAME_AUTHENTICATION_MODEL", ""))) {
					RealNameResultModel realNameBean = JSONObject.parseObject(ps.getString("NAME_AUTHENTICATION_MODEL", ""), RealNameResultModel.class);
					String certificationStage = realNameBean.getCertificationStage();
					if(!TextUtils.equals("2", certificationStage)) {
						queryCertificationInfo(true, true);
					}else{
						Bundle bundle = new Bundle();
						bundle.putString("type", "phoneNumberModify");
						startNextActivity(bundle, ModifyPhoneNumberReceiveActivity.class);
					}
				} else {
					queryCertificationInfo(true, true);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Draws the link in the accent colour with an underline, overriding the colours
				// passed to the span.
				ds.setColor(getResources().getColor(R.color.spcolor5));
				ds.setUnderlineText(true);
			}
		}, 12, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		contactServiceTips.setText(ss);
	}

	private void updateSubmitState(){
		// Four characters is the minimum accepted: "123" keeps submit disabled and "1234" enables
		// it.
		if (inputText.length() >= 4) {
			submitButton.setNoClickButton(false);
		} else {
			submitButton.setNoClickButton(true);
		}
	}

	@Override
	public void skinConfig() {
		submitButton.setNoClickButton(true);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.registerPhoneCleanImage:
			telEditText.setText("");
			break;
		case R.id.register_btn_veritycode:
			sendSmsCode();
			break;
		case R.id.topbar_leftbtn:
			TeldUtils.hideSoftInput(this);
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	public void sendSmsCode() {
		// Unlike requestVerifyCode, this request turns on no progress flags; the reply comes back
		// on port 0.
		WebHelper web = new WebHelper();
		web.setServiceIp(UrlConfig.userApiUrl);
		web.setModule("api/invoke?SID=UserAPI-APP-SendSMSCode");
		web.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> paramList = new ArrayList<WebParam>();
		try {
			// If encryption throws, the trace is printed and the request is still sent, without
			// the smsCodeInfo parameter.
			paramList.add(new WebParam("smsCodeInfo", CipherUtil.encryptCbc(buildSendCodeJson(), "YOUR_CIPHER_KEY", "YOUR_CIPHER_SECRET")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		connWebService(web, paramList, 0);
	}

	private String buildSendCodeJson() {
		Map map = new HashMap();
		map.put("Mobile", rawTel);
		// The verify request and the previous screen use the same SendType, so the code is sent
		// and checked under one type.
		map.put("SendType", "3");
		JSONObject jsonObject = new JSONObject();
		jsonObject.putAll(map);
		return jsonObject.toJSONString();
	}

	/**
	 * 判断验证码是否为空
	 */
	private void checkCodeAndVerify() {
		// Only checks for an empty field; the four-character minimum comes from the disabled
		// submit button.
		if (TextUtils.isEmpty(telEditText.getText().toString())) {
			TeldUtils.showCustomToast(this, "验证码不能为空", Toast.LENGTH_SHORT,
					R.drawable.toast_fail);
			return;
		}
		requestVerifyCode();
	}

	/**
	 * 校验验证码
	 */
	private void requestVerifyCode() {
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);
		WebHelper web = new WebHelper();
		web.setServiceIp(UrlConfig.userApiUrl);
		web.setModule("api/invoke?SID=UserAPI-APP-VerifySMSCode");
		web.setMethod(WebHelper.WebMethod.POST);
		web.setNeedSIDFlag(0);  //不带SID
		List<WebParam> paramList = new ArrayList<WebParam>();
		try {
			paramList.add(new WebParam("verifyMobileInfo", CipherUtil.encryptCbc(buildVerifyCodeJson(), "YOUR_CIPHER_KEY", "YOUR_CIPHER_SECRET")));
		} catch (Exception e) {
		}
		// Port 9 routes the reply to handleVerifyResponse.
		connWebService(web, paramList, 9);
	}

	private String buildVerifyCodeJson() {
		Map map = new HashMap();
		map.put("Mobile", rawTel);
		map.put("SendType", "3");
		map.put("VCode", telEditText.getText().toString());
		JSONObject jsonObject = new JSONObject();
		jsonObject.putAll(map);
		return jsonObject.toJSONString();
	}

	private void queryCertificationInfo(boolean showAnim, boolean showProgress) {
		// Without a logged-in user ID, no request is made and the link tap has no visible effect.
		if (AppState.userInfo == null
				|| TextUtils.isEmpty(AppState.userInfo.getUserID())) {
			return;
		}
		setAnimLoadingFlag(showAnim);
		setAnimProsgressFlag(showProgress);
		WebHelper web = new WebHelper();
		web.setServiceIp(UrlConfig.atmsApiUrl);
		web.setModule("api/invoke?SID=ATMS-GetCertificationInfoByUserID");
		web.setMethod(WebHelper.WebMethod.POST);
		web.setNeedSIDFlag(1);
		List<WebParam> paramList = new ArrayList<WebParam>();
		paramList.add(new WebParam("operatorID", ""));
		paramList.add(new WebParam("userID", AppState.userInfo.getUserID()));
		// Port 900 routes the reply to handleCertificationResponse.
		connWebService(web, paramList, 900);
	}

	@Override
	public void callJsonBack(String json, int port) {
		switch (port) {
		case 900: {
			handleCertificationResponse(json);
			break;
		}
		case 9: {
			handleVerifyResponse(json);
			break;
		}
		case 0: {
			handleSendCodeResponse(json);
			break;
		}
		default:
			break;
		}
	}

	private void handleCertificationResponse(String json){
		BaseBean bean = TeldAppUtils.parseBaseBean(json);
		// A state of "1" means success here and in the two other response handlers.
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			// 1、保存实名认证信息
			RealNameResultModel realNameBean = JSONObject.parseObject(bean.getData(), RealNameResultModel.class);
			PrefStore ps = new PrefStore(this);
			// Caches the raw data JSON so a later link tap can skip this query when the stage is
			// already "2".
			ps.putString("NAME_AUTHENTICATION_MODEL", bean.getData()).commit();
			// 2、判断实名认证的状态
			final String certificationStage = realNameBean.getCertificationStage();
			if (TextUtils.equals("2", certificationStage)) {
				Bundle bundle = new Bundle();
				bundle.putString("type", "phoneNumberModify");
				startNextActivity(bundle, ModifyPhoneNumberReceiveActivity.class);
			} else {
				// 3.确认对话框
				final ConfirmDialog dialog = new ConfirmDialog(this);
				dialog.setButtonTexts("去认证", "取消");
				dialog.setDescription("实名认证后才能通过客服修改手机号");

				dialog.setListener(new ConfirmDialog.ConfirmCallback() {
					@Override
					public void onConfirm() {
						// Stage "0" leads to face recognition; any other stage except "2" opens
						// the certification result screen.
						if (TextUtils.equals("0", certificationStage)) {
							startNextActivity(null, RealNameFaceRecognitionActivity.class);
						} else {
							startNextActivity(null, RealNameResultActivity.class);
						}
						dialog.dismiss();
					}

					@Override
					public void onCancel() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		} else {
			TeldUtils.showCustomToast(this, bean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
		}
	}

	private void handleVerifyResponse(String json) {
		BaseBean bean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			try {
				// A verified code lets the user go on to enter the new number.
				startNextActivity(null, UserModifyNewPhoneNumberActivity.class);
			} catch (Exception e) {
			}
		} else {
			TeldUtils.showCustomToast(this, bean.getErrmsg(),
					Toast.LENGTH_SHORT, R.drawable.toast_fail);
		}
	}

	private void handleSendCodeResponse(String json) {
		BaseBean bean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			TeldUtils.showCustomToast(UserModifyOldPhoneCodeActivity.this,
					"验证码发送成功!", Toast.LENGTH_SHORT, R.drawable.toast_success);
			// Success restarts the countdown. Failure sends 1 so the button is usable again for
			// another try.
			handler.sendEmptyMessage(-1);
		} else {
			TeldUtils.showCustomToast(UserModifyOldPhoneCodeActivity.this,
					bean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Called after each change to the button's enabled state so its colour matches it.
	 */
	private void updateSendButtonColor() {
		if (verifyCodeButton.isEnabled()) {
			verifyCodeButton.setTextColor(getResources().getColor(R.color.spcolor5));
		} else {
			verifyCodeButton.setTextColor(getResources().getColor(R.color.textcolor_deep));
		}
	}
}
