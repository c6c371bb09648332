/*
 * Shows and changes how many vehicles the user may charge at once, within a maximum the server
 * supplies. initView first fills the label and the picker options 1 to the maximum from values
 * cached in PrefStore. It then asks the server for fresh values with request code 308.
 * handleChargingNumResult writes that reply back to the cache, the label and chargingNumOptions,
 * and creates or refills the LabelPicker. Confirming a picker item posts an update with request
 * code 100, and a successful update triggers another 308 fetch; both requests run only when
 * AppState.userInfo is set.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.MaxChargingNum;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.wheel.LabelPicker;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaxCharingNumberSettingActivity extends ActionBarActivity implements View.OnClickListener {

	private LabelPicker chargingNumWheel;
	private TextView chargingNumText;
	private TextView toastText;
	/**
	 * Current value as a string, kept so onClick can preselect it in the picker.
	 */
	private String chargingNum;
	/**
	 * Picker items "1" up to the maximum, mirrored here so onClick can check whether chargingNum
	 * is one of them.
	 */
	private List<String> chargingNumOptions = new ArrayList<String>();

	private String toastMessage = "每开启一辆车，系统将锁定您一定的余额，开启充电前请确保余额充足";

	@Override
	public void configActionBar() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_charing_number_setting);
		initView();
	}

	private void initView() {
		TeldAppUtils.setupTopBar(this, "充电数量设置");
		toastText = (TextView) this.findViewById(R.id.toast_text);
		toastText.setText(toastMessage);
		chargingNumText = (TextView) this.findViewById(R.id.charing_num_txt);

		PrefStore ps = new PrefStore(this);
		// With nothing cached this is "0", which is never among the options.
		chargingNum = ps.getInt("Main_MaxChargingNum_Value", 0) + "";
		// A value of -1 means no maximum was ever cached, so no picker is built yet; a cached 3
		// gives the options "1", "2" and "3".
		if (ps.getInt("MAX_CHARGING_NUM", -1) != -1) {
			List<String> numList = new ArrayList<String>();
			for (int i = 0; i < ps.getInt("MAX_CHARGING_NUM", 0); i++) {
				numList.add((i + 1) + "");
			}
			chargingNumOptions.clear();
			chargingNumOptions.addAll(numList);
			if (numList.size() > 0) {
				setupWheel(numList);
			}
		}
		chargingNumText.setText(ps.getInt("Main_MaxChargingNum_Value", 0) + "辆");

		requestChargingNum();

		this.findViewById(R.id.change_charing_num).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_charing_num:
			// The picker stays null until a positive maximum is known, so the tap does nothing
			// before that.
			if (chargingNumWheel != null) {
				boolean isContainChargingNum = false;
				for (int i = 0; i < chargingNumOptions.size(); i++) {
					if (TextUtils.equals(chargingNum, chargingNumOptions.get(i))) {
						isContainChargingNum = true;
						break;
					}
				}
				// Preselects the current value when it is a listed option; otherwise an empty item
				// is passed, for example for a current 0 with options 1 to 3.
				if (isContainChargingNum && !TextUtils.isEmpty(chargingNum)) {
					chargingNumWheel.selectItem(chargingNum);
				} else {
					chargingNumWheel.selectItem("");
				}
				chargingNumWheel.show(teldBaseLayout);
			}
			break;
		}
	}

	private void updateChargingNum(String num) {
		if (AppState.userInfo != null) {
			this.setAnimLoadingFlag(true);
			this.setAnimProsgressFlag(true);
			WebHelper web = new WebHelper();
			web.setServiceIp(UrlConfig.cscsgUrl);
			web.setModule("api/invoke?SID=CSC-CustomerInfoChargingUpdate");
			web.setMethod(WebHelper.WebMethod.POST);

			List<WebParam> params = new ArrayList<WebParam>();
			// The body is a JSON object such as {"ChargingNum":"2"}, sent as VMSG, with the value
			// held as a string.
			params.add(new WebParam("VMSG", buildChargingNumJson(num)));
			web.setNeedSIDFlag(1);
			connWebService(web, params, 100);
		}
	}

	private String buildChargingNumJson(String num) {
		String Str = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ChargingNum", num);
			JSONObject refreshObject = new JSONObject();
			refreshObject.putAll(params);
			Str = refreshObject.toJSONString();
		} catch (Exception e) {}
		return Str;
	}

	public void requestChargingNum() {
		if (AppState.userInfo != null) {
			this.setAnimLoadingFlag(true);
			this.setAnimProsgressFlag(true);
			WebHelper web = new WebHelper();
			web.setServiceIp(UrlConfig.cscsgUrl);
			web.setModule("api/invoke?SID=CSC-getCustomerInfoChargingNum");
			web.setMethod(WebHelper.WebMethod.POST);
			web.setNeedSIDFlag(1);
			connWebService(new WebListAsset(this, null, web, 308));
		}
	}

	@Override
	public void callJsonBack(String jsonString, int requestCode) {

		BaseBean bean = TeldAppUtils.parseBaseBean(jsonString);
		switch (requestCode) {
		case 100:
			TeldAppUtils.parseBaseBean(jsonString);
			// A successful update re-reads the value from the server instead of trusting the
			// picked item.
			if (TeldAppUtils.isEqual(bean.getState(), "1")) {
				requestChargingNum();
			} else {
				TeldUtils.showToast(this, bean.getErrmsg(), 0);
			}
			break;
		case 308:
			handleChargingNumResult(jsonString);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the current value and the maximum from the reply; an empty data field or a parse
	 * failure returns without touching the screen or the cache.
	 */
	private void handleChargingNumResult(String json) {

		BaseBean bean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			if (!TextUtils.isEmpty(bean.getData())) {
				MaxChargingNum chargingNum = null;
				try {
					chargingNum = JSONObject.parseObject(bean.getData(), MaxChargingNum.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (chargingNum == null) {
					return;
				}

				PrefStore ps = new PrefStore(this);
				ps.putInt("Main_MaxChargingNum_Value", chargingNum.getChargingNumValue()).commit();
				this.chargingNum = chargingNum.getChargingNumValue() + "";
				chargingNumText.setText(chargingNum.getChargingNumValue() + "辆");
				List<String> numList = new ArrayList<String>();
				// A reply with value 2 and maximum 4 shows 2 and lists "1" to "4"; a maximum of 0
				// empties chargingNumOptions but leaves the picker's items as they were.
				for (int i = 0; i < chargingNum.getMaxChargingNumValue(); i++) {
					numList.add((i + 1) + "");
				}
				chargingNumOptions.clear();
				chargingNumOptions.addAll(numList);
				if (numList.size() > 0) {
					if (chargingNumWheel == null) {
						setupWheel(numList);
					} else {
						chargingNumWheel.setItems(numList);
					}
				}
				// The maximum is cached so that initView can rebuild the picker on the next visit
				// before the reply arrives.
				ps.putInt("MAX_CHARGING_NUM", chargingNum.getMaxChargingNumValue()).commit();

			}
		} else {
			TeldUtils.showToast(this, bean.getErrmsg(), 0);
		}
	}

	private void setupWheel(List<String> items) {
		chargingNumWheel = new LabelPicker(this, items);
		chargingNumWheel.setTitleAndLabel("", "");
		chargingNumWheel.setAnchorView(findViewById(R.id.popbg));
		chargingNumWheel.setOnWheelSelectListener(new LabelPicker.OnWheelSelectListener() {

			@Override
			public void onSelected(boolean isUserScroll, int selectedIndex, int chargingNumIndex) {
			}
		});

		// Only a confirmed pick sends an update; scrolling and cancelling do nothing.
		chargingNumWheel.setOnLabelPickListener(new LabelPicker.OnLabelPickListener() {

			@Override
			public void onConfirm(String item) {
				updateChargingNum(item);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	@Override
	public void skinConfig() {
	}

}
