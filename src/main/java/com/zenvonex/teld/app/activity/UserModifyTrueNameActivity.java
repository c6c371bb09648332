/*
 * Edits the user's real name, which is first filled from the "truename" extra, and enables the
 * save button whenever the input is non-empty. The save click turns away an unchanged name, a name
 * over the length limit or failing isValidName, and a user whose cached certification stage is
 * "2". Otherwise it cleans the name and posts it with request code 11. On a state "1" reply,
 * callJsonBack writes the name into AppState.userInfo, saves it to the database off the UI thread
 * and closes the screen. onNameChanged keeps realName in step with the input until the click
 * handler replaces it with the cleaned value.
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
import com.zenvonex.teld.app.bean.RealNameResultModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.PrefStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserModifyTrueNameActivity extends ActionBarActivity implements View.OnClickListener {

	private EditText nameInput;
	private ButtonView saveButton;
	private ImageView clearImage;
	private String realName;
	/**
	 * Ties the update request to the matching case 11 in callJsonBack.
	 */
	private final int requestCode = 11;

	@Override
	public void configActionBar() {
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_modify_truenmae);
		initViews();
	}

	public void initViews() {
		TeldAppUtils.setupTopBar(this, "");
		this.nameInput = ((EditText) findViewById(R.id.edit_truename));
		this.saveButton = ((ButtonView) findViewById(R.id.saveTrueNameButton));
		this.saveButton.setTextSize(18.0F);
		this.saveButton.setText("");
		this.clearImage = ((ImageView) findViewById(R.id.modifyTrueNameCleanImage));
		this.clearImage.setOnClickListener(this);
		Bundle localBundle = getIntent().getExtras();
		// getExtras is dereferenced without a check, so the activity must be started with a
		// bundle; a missing "truename" key leaves the field empty.
		String trueName = localBundle.getString("truename");
		this.nameInput.setText(trueName);
		// Both helpers run once for the prefilled text so the clear icon and button state are
		// right before any edit; the next lines put the cursor at the end of the text.
		onNameChanged();
		updateSaveButtonState();
		Editable localEditable = this.nameInput.getText();
		Selection.setSelection(localEditable, localEditable.length());
		this.saveButton
				.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
					public void onClick2() {
						// Compares the raw, untrimmed input with the cached real name, so only an
						// exact repeat is rejected.
						if ((AppState.userInfo != null)
								&& (AppState.userInfo.getRealname() != null)
								&& (AppState.userInfo.getRealname().equals(
										UserModifyTrueNameActivity.this.nameInput.getText()
												.toString()))) {
							TeldUtils.showCustomToast(UserModifyTrueNameActivity.this,
									"请输入新的姓名", Toast.LENGTH_SHORT,
									R.drawable.toast_fail);
							return;
						} else if ((UserModifyTrueNameActivity.getNameByteLength(UserModifyTrueNameActivity.this.nameInput.getText().toString()) > 24)
								|| (!UserModifyTrueNameActivity.this.isValidName(UserModifyTrueNameActivity.this.nameInput.getText().toString()))) {
							TeldUtils.showCustomToast(UserModifyTrueNameActivity.this,
									"姓名由英文、汉字组成，限24个字符（一个汉字为两个字符）",
									Toast.LENGTH_SHORT, R.drawable.toast_fail);
							return;
						}
						PrefStore ps = new PrefStore(UserModifyTrueNameActivity.this);
						// The certification model is cached as JSON under
						// NAME_AUTHENTICATION_MODEL; when nothing is cached the stage check is
						// skipped and the update proceeds.
						if (!TextUtils.isEmpty(ps.getString("NAME_AUTHENTICATION_MODEL", ""))) {
							RealNameResultModel realNameResultModel = JSONObject.parseObject(
									ps.getString("NAME_AUTHENTICATION_MODEL", ""),
									RealNameResultModel.class);
							// 如果已经认证成功，则不允许修改
							if (TextUtils.equals(
									realNameResultModel.getCertificationStage(),
									"2")) {
								TeldUtils.showCustomToast(
										UserModifyTrueNameActivity.this, "您已通过实名认证，不能修改姓名",
										Toast.LENGTH_SHORT, R.drawable.toast_fail);
								return;
							}
						}
						// The name sent is the input after replaceAll with regEx, and it is kept
						// in realName so callJsonBack stores exactly what was sent.
						realName = UserModifyTrueNameActivity.this.nameInput.getText().toString();
						String regEx = "";
						Pattern pat = Pattern.compile(regEx);
						Matcher mat = pat.matcher(realName);
						realName = mat.replaceAll("");
						TeldUtils.hideSoftInput(UserModifyTrueNameActivity.this);
						UserModifyTrueNameActivity.this.setAnimMagin(0, 0, 0, 0);
						UserModifyTrueNameActivity.this.setAnimProsgressFlag(true);
						UserModifyTrueNameActivity.this.setAnimLoadingFlag(true);
						WebHelper localWebHelper = new WebHelper();
						localWebHelper.setServiceIp(UrlConfig.cscsgUrl);
						localWebHelper.setModule("api/invoke?SID=CSC-CustomerInfomationUpdate");
						localWebHelper.setNeedSIDFlag(1);
						localWebHelper.setMethod(WebHelper.WebMethod.POST);
						List<WebParam> params = new ArrayList<WebParam>();
						// Unlike the password screens, CustInfo is sent as plain JSON with no
						// encryption step.
						params.add(new WebParam("CustInfo", buildUpdateParams()));
						UserModifyTrueNameActivity.this.connWebService(localWebHelper, params, requestCode);
					}
				});
		this.nameInput.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable paramAnonymousEditable) {
				UserModifyTrueNameActivity.this.onNameChanged();
				UserModifyTrueNameActivity.this.updateSaveButtonState();
			}

			public void beforeTextChanged(CharSequence paramAnonymousCharSequence,
					int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {
			}

			public void onTextChanged(CharSequence paramAnonymousCharSequence,
					int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {
			}
		});
	}

	private String buildUpdateParams() {
		String paramString = null;
		try {
			HashMap<String, String> localHashMap = new HashMap<String, String>();
			localHashMap.put("realname", realName);

			// The flag entry is "1" only when the user has no real name yet and every other listed
			// profile field is filled; otherwise it is "0". Any exception while building leaves
			// paramString null, and that null is returned.
			if (TextUtils.isEmpty(AppState.userInfo.getRealname())
					&& !TextUtils.isEmpty(AppState.userInfo.getHeadImg())
					&& !TextUtils.isEmpty(AppState.userInfo.getAlias())
					&& !TextUtils.isEmpty(AppState.userInfo.getGender())
					&& !TextUtils.isEmpty(AppState.userInfo.getBirthday())
					&& !TextUtils.isEmpty(AppState.userInfo.getRecordOfFormalSchoolingID())
					&& !TextUtils.isEmpty(AppState.userInfo.getOccuopationID())
					&& !TextUtils.isEmpty(AppState.userInfo.getIncomeID())
					&& !TextUtils.isEmpty(AppState.userInfo.getLiveCityID())
					&& !TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo()
							.getProvinceCode())) {
				localHashMap.put("", "1");

			} else {
				localHashMap.put("", "0");
			}

			JSONObject jb = new JSONObject();
			jb.putAll(localHashMap);
			paramString = jb.toJSONString();

		} catch (Exception e) {

		}
		return paramString;

	}

	public boolean isValidName(String paramString) {
		return Pattern
				.compile(
						"")
				.matcher(paramString).matches();
	}

	public static int getNameByteLength(String paramString) {
		// Each character that matches the per-character pattern adds 2 and any other adds 1; for
		// example, three characters of which one matches give 4.
		int length = 0;
		for (int index = 0; index < paramString.length(); index++)
			if (paramString.substring(index, index + 1).matches(
					""))
				length += 2;
			else
				length += 1;
		return length;
	}

	private void updateSaveButtonState() {
		if (TextUtils.isEmpty(this.nameInput.getText().toString())) {
			// Skin type 1 falls through into type 2, so both end in the same state; other skin
			// types leave the button unchanged.
			switch (AppState.skinType) {
				case 1:
					this.saveButton.setNoClickButton(true);
					// falls through
				case 2:
					this.saveButton.setNoClickButton(true);
					break;
			}
			return;
		} else {
			switch (AppState.skinType) {
				case 1:
					this.saveButton.setNoClickButton(false);
					// falls through
				case 2:
					this.saveButton.setNoClickButton(false);
					break;
			}
		}
	}

	private void onNameChanged() {
		// Holds the raw input text; the click handler later overwrites it with the cleaned value.
		this.realName = this.nameInput.getText().toString();
		if (!TextUtils.isEmpty(this.realName)) {
			this.clearImage.setVisibility(View.VISIBLE);
		} else {
			this.clearImage.setVisibility(View.INVISIBLE);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modifyTrueNameCleanImage:
			this.nameInput.setText("");
			break;
		}
	}

	public void skinConfig() {
	}

	@Override
	public void callJsonBack(String json, int index) {
		switch (index) {
		case 11:
			final BaseBean bean = TeldAppUtils.parseBaseBean(json);
			if (TeldAppUtils.isEqual(bean.getState(), "1")) {
				// The cached user takes the sent name and is saved on a background thread; the
				// success toast is shown before onBackPressed returns to the previous screen.
				AppState.userInfo.setRealname(realName);
				new Thread() {
					public void run() {
						DbHelper.saveOrUpdate(UserModifyTrueNameActivity.this, AppState.userInfo);
					}
				}.start();
				TeldUtils.showCustomToast(this, "", Toast.LENGTH_SHORT, R.drawable.toast_success);
				onBackPressed();
			} else {
				TeldUtils.showCustomToast(this, bean.getErrmsg(), Toast.LENGTH_SHORT,
						R.drawable.toast_fail);
			}
			break;
		}
	}

}
