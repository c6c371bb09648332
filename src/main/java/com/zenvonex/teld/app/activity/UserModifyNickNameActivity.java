/*
 * Lets the user change their nickname, starting from the "txt_nickname" value passed in the
 * intent. The save button is enabled only while the field has text. On tap the input is rejected
 * if it equals the alias in AppState.userInfo, if getNicknameLength exceeds 24, or if
 * isValidNickname fails. Otherwise whitespace is stripped and the update is posted with request id
 * 11. callJsonBack handles that id: on state "1" it sets the new alias in AppState.userInfo, saves
 * it through DbHelper on a background thread and closes the screen. The nickname field is written
 * by syncNicknameFromInput and the save handler and read by buildUpdateInfoJson and callJsonBack.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 修改昵称
 */
public class UserModifyNickNameActivity extends ActionBarActivity implements
		View.OnClickListener {

	private EditText nicknameEdit;
	private ButtonView saveButton;
	private String nickname;
	private ImageView cleanImage;
	/**
	 * Holds the same value as the literal request id passed to connWebService and matched in
	 * callJsonBack.
	 */
	private final int updateRequestCode = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_nickname);
		initViews();
	}

	public void initViews() {
		TeldAppUtils.setupTopBar(this, "修改昵称");

		saveButton = (ButtonView) findViewById(R.id.layoutButton);
		saveButton.setTextSize(18);
		saveButton.setText("保存");
		nicknameEdit = (EditText) findViewById(R.id.txt_nickname);
		cleanImage = (ImageView) findViewById(R.id.modifyNicknameCleanImage);

		Bundle bundle = getIntent().getExtras();
		// A missing extra gives an empty field, which leaves the save button disabled.
		String nicknameOld = bundle.getString(
				"txt_nickname", "");

		nicknameEdit.setText(nicknameOld);
		// Runs before the text watcher is attached, so the prefilled text sets the button's first
		// state here.
		updateSaveButton();
		cleanImage.setOnClickListener(this);

		saveButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {

			@Override
			public void onClick2() {

				// The alias comparison uses the raw field text and is skipped entirely when there
				// is no user info or no alias yet.
				if (AppState.userInfo != null
						&& AppState.userInfo.getAlias() != null) {
					if (AppState.userInfo.getAlias().equals(
							nicknameEdit.getText().toString())) {

						TeldUtils.showCustomToast(
								UserModifyNickNameActivity.this, "请输入新的昵称",
								Toast.LENGTH_SHORT, R.drawable.toast_fail);
						return;
					}
				}

				// Both checks run on the unstripped text. No whitespace character is in
				// isValidNickname's class, so any space fails here. Example: "张三ab" measures
				// 2+2+1+1 = 6.
				if (getNicknameLength(nicknameEdit.getText().toString()) > 24
						|| !isValidNickname(nicknameEdit.getText().toString())) {
					TeldUtils
							.showCustomToast(
									UserModifyNickNameActivity.this,
									"昵称由英文、数字、汉字和常用符号组成，限24个字符（一个汉字为两个字符）",
									Toast.LENGTH_SHORT, R.drawable.toast_fail);
					return;

				}

				nickname = nicknameEdit.getText().toString();

				nickname = nickname.replaceAll("\\s", "");

				TeldUtils.hideSoftInput(UserModifyNickNameActivity.this);
				setAnimMagin(0, 0, 0, 0);
				setAnimProsgressFlag(true);
				setAnimLoadingFlag(true);

				WebHelper webHelper = new WebHelper();
				webHelper
						.setServiceIp(UrlConfig.cscsgUrl);
				webHelper
						.setModule("api/invoke?SID=CSC-CustomerInfomationUpdate");
				webHelper.setMethod(WebHelper.WebMethod.POST);
				webHelper.setNeedSIDFlag(1);

				List<WebParam> paramList = new ArrayList<WebParam>();
				// buildUpdateInfoJson reads the nickname field, so nickname must be assigned above
				// before this line.
				paramList.add(new WebParam("CustInfo", buildUpdateInfoJson()));

				// Request id 11 sends the reply to the case 11 branch of callJsonBack.
				connWebService(webHelper, paramList, 11);

			}
		});

		// The clear icon and cursor are set for the prefilled text before the watcher exists; the
		// cursor goes to the end of the text.
		syncNicknameFromInput();
		Editable etext = nicknameEdit.getText();
		Selection.setSelection(etext, etext.length());

		nicknameEdit.addTextChangedListener(new TextWatcher() {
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
				syncNicknameFromInput();
				updateSaveButton();
			}
		});
	}

	private String buildUpdateInfoJson() {
		String json = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("alias", nickname);
			// updatekbn is "1" only when the current alias is empty and every other listed profile
			// field, including the delivery province code, is non-empty; in every other case it is
			// "0".
			if (TextUtils.isEmpty(AppState.userInfo.getAlias())
					&& !TextUtils.isEmpty(AppState.userInfo.getHeadImg())
					&& !TextUtils.isEmpty(AppState.userInfo.getRealname())
					&& !TextUtils.isEmpty(AppState.userInfo.getGender())
					&& !TextUtils.isEmpty(AppState.userInfo.getBirthday())
					&& !TextUtils.isEmpty(AppState.userInfo
							.getRecordOfFormalSchoolingID())
					&& !TextUtils.isEmpty(AppState.userInfo.getOccuopationID())
					&& !TextUtils.isEmpty(AppState.userInfo.getIncomeID())
					&& !TextUtils.isEmpty(AppState.userInfo.getLiveCityID())
					&& !TextUtils.isEmpty(AppState.userInfo
							.getDeliveryAddressInfo().getProvinceCode())) {
				map.put("updatekbn", "1");
			} else {
				map.put("updatekbn", "0");
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.putAll(map);
			json = jsonObject.toJSONString();
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * 判断昵称是否有效
	 */
	public boolean isValidNickname(String nickname) {
		// The quantifier {0,} lets the empty string match, and matches() requires every character
		// of the input to be in the class.
		String regEx = "[，。！？＠＃％＆（）＋＝－＼《》A-Za-z0-9,.!?@#%&*()\\-_=+/<>\\\\\u4e00-\u9fa5]{0,}$";
		Pattern p = Pattern.compile(regEx);
		return p.matcher(nickname).matches();
	}

	/**
	 * 计算昵称长度，汉字和全角符号按两个字符计
	 */
	public static int getNicknameLength(String input) {
		int length = 0;
		for (int i = 0; i < input.length(); i++) {
			// Each character is tested on its own: ideographs in U+4E00–U+9FA5 and the listed
			// symbols add 2, and everything else adds 1.
			if (input.substring(i, i + 1).matches(
					"[\u4E00-\u9FA5，。？!＠＃％＆（）＋＝－＼《》]")) {
				length += 2;
			} else {
				length++;
			}
		}
		return length;
	}

	private void updateSaveButton() {
		// Empty text disables the button and non-empty text enables it for skin types 1 and 2;
		// other skin types leave it unchanged.
		if (TextUtils.isEmpty(nicknameEdit.getText().toString())) {
			switch (AppState.skinType) {
			case 1:
				saveButton.setNoClickButton(true);
			case 2:
				saveButton.setNoClickButton(true);
				break;
			}

		} else {
			switch (AppState.skinType) {
			case 1:
				saveButton.setNoClickButton(false);
			case 2:
				saveButton.setNoClickButton(false);
				break;
			}

		}

	}

	private void syncNicknameFromInput() {
		// Keeps nickname in step with every edit, including the clear image's setText(""), and
		// shows the clear icon only while there is text.
		nickname = nicknameEdit.getText().toString();
		if (!TextUtils.isEmpty(nickname)) {
			cleanImage.setVisibility(View.VISIBLE);
		} else {
			cleanImage.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void configActionBar() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modifyNicknameCleanImage:
			nicknameEdit.setText("");
			break;

		default:
			break;
		}
	}

	@Override
	public void callJsonBack(String result, int requestId) {
		switch (requestId) {
		case 11:
			BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				// The in-memory alias is updated right away for screens that read
				// AppState.userInfo. The database write runs on a new thread, away from the main
				// thread.
				AppState.userInfo.setAlias(nickname);
				new Thread() {
					public void run() {
						DbHelper.saveOrUpdate(
								UserModifyNickNameActivity.this,
								AppState.userInfo);
					}
				}.start();
				TeldUtils.showCustomToast(this, "修改成功", Toast.LENGTH_SHORT,
						R.drawable.toast_success);
				// The screen closes only on success; on failure the error toast shows and the user
				// can edit again.
				onBackPressed();
			} else {
				TeldUtils.showCustomToast(this, baseBean.getErrmsg(),
						Toast.LENGTH_SHORT, R.drawable.toast_fail);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void skinConfig() {
	}
}
