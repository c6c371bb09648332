/*
 * Binds a voucher either to the user or to a company. onCreate fills the two inputs from the
 * launching intent, and the submit button posts them to the voucher service. callJsonBack then
 * handles the reply. The request carries code 12 so the callback can pick out its answer. On
 * success the screen closes; on failure it shows the server's message and stays open for another
 * try.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加（绑定）代金券：手动输入券号和验证码，或由扫码页带入二维码内容
 */
public class AddCouponsActivity extends ActionBarActivity {

	private EditText couponsEdit;// 代金券号
	private EditText codeEdit;// 验证码
	private String companyId = "";// 企业ID，为空时绑定到个人

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_coupons);
		initViews();
		skinConfig();
	}

	private void initViews() {
		TeldAppUtils.setupTopBar(this, "添加代金券");
		couponsEdit = (EditText) findViewById(R.id.add_coupons_number);
		codeEdit = (EditText) findViewById(R.id.add_coupons_code);
		TextView companyText = (TextView) findViewById(R.id.add_coupons_company);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A true "flag" means the values come as a scan array; otherwise the plain
			// "couponsText" and "codeText" extras are used, each defaulting to an empty string.
			if (extras.getBoolean("flag")) {
				// From the scan screen: the QR text split on "@#$", the code first, then the
				// verification code when the voucher carries one.
				String[] qrInfo = extras.getStringArray("QRInfoArray");
				// Each index is checked on its own, so a one-element array fills only the voucher
				// number and leaves the verify code empty.
				if (qrInfo != null && qrInfo.length > 0) {
					couponsEdit.setText(qrInfo[0]);
				}
				if (qrInfo != null && qrInfo.length > 1) {
					codeEdit.setText(qrInfo[1]);
				}
			} else {
				couponsEdit.setText(extras.getString("couponsText", ""));
				codeEdit.setText(extras.getString("codeText", ""));
			}
			// companyId changes only when a non-empty companyID extra arrives, so it is never null
			// and is an empty string for a personal binding.
			if (!TextUtils.isEmpty(extras.getString("companyID"))) {
				companyId = extras.getString("companyID");
			}
			// The company label shows only when both an id and a name arrived; an id without a
			// name still binds to that company but shows no label.
			if (!TextUtils.isEmpty(companyId) && !TextUtils.isEmpty(extras.getString("companyName"))) {
				companyText.setText("绑定到企业：" + extras.getString("companyName"));
				companyText.setVisibility(View.VISIBLE);
			} else {
				companyText.setVisibility(View.GONE);
			}
		} else {
			companyText.setVisibility(View.GONE);
		}
		ButtonView submitButton = (ButtonView) findViewById(R.id.add_coupons_submit);
		submitButton.setText("确定");
		submitButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
			@Override
			public void onClick2() {
				submitVoucher();
			}
		});
	}

	/**
	 * 绑定代金券
	 */
	private void submitVoucher() {
		String voucherCode = couponsEdit.getText().toString().trim();
		// Only the voucher number is required; a blank verify code is sent as an empty string.
		if (TextUtils.isEmpty(voucherCode)) {
			TeldUtils.showToast(this, "请输入代金券号", 0);
			return;
		}
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.vsmsgUrl);
		helper.setModule("api/invoke?SID=VSM-BindVoucher");
		helper.setNeedSIDFlag(1);
		helper.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> paramList = new ArrayList<WebParam>();
		paramList.add(new WebParam("voucherCode", voucherCode));
		paramList.add(new WebParam("verifyCode", codeEdit.getText().toString().trim()));
		paramList.add(new WebParam("companyID", companyId));
		// Request code 12 sends the reply to the case 12 branch of callJsonBack; every other code
		// is ignored there.
		connWebService(helper, paramList, 12);
	}

	@Override
	public void callJsonBack(String json, int webCode) {
		switch (webCode) {
		case 12:
			BaseBean bb = TeldAppUtils.parseBaseBean(json);
			if (TeldAppUtils.isEqual(bb.getState(), "1")) {
				TeldUtils.showCustomToast(this, "代金券添加成功", 0, R.drawable.toast_success);
				// After a successful binding the screen closes so the user goes back to the
				// previous screen.
				onBackPressed();
			} else {
				TeldUtils.showCustomToast(this, bb.getErrmsg(), 0, R.drawable.toast_fail);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void configActionBar() {
		setAnimMagin(TeldUtils.dp2px(48.0F), 0, 0, 0);
	}

	@Override
	public void skinConfig() {
	}
}
