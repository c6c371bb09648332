/*
 * Shows the enterprise accounts for the unit ID passed in the launching intent. onCreate binds the
 * list view and reads "UnitID". Each onResume posts a request carrying that ID. callJsonBack then
 * either turns the reply into EnterpriseAccount objects shown through a new adapter, or shows the
 * server's error message as a toast.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.EnterpriseAccountAdapter;
import com.zenvonex.teld.app.bean.EnterpriseAccount;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseAccountActivity extends ActionBarActivity {

	private List<EnterpriseAccount> list;
	private ListView lv;
	private EnterpriseAccountAdapter adapter;
	private String unitId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_enterprise);
		initViews();
	}

	private void initViews() {
		TeldAppUtils.setupTopBar(this, "企业账户");
		lv = (ListView) findViewById(R.id.my_coupons_code_list);
		// getExtras() must be non-null, so the launching intent has to carry extras; the "UnitID"
		// value is sent unchanged as the only request parameter.
		unitId = getIntent().getExtras().getString("UnitID");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list every time the screen returns to
		// the foreground.
		loadAccounts();
	}

	@Override
	public void configActionBar() {
		
	}

	@Override
	public void skinConfig() {
		
	}

	private void loadAccounts() {
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.ascsgUrl);
		webHelper.setModule("api/invoke?SID=ASC-GetBusUnitListByCusID");
		webHelper.setNeedSIDFlag(1);
		webHelper.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> params = new ArrayList<WebParam>();
		params.add(new WebParam("UnitID", unitId));
		// Request code 11 ties this call to the matching case in callJsonBack.
		connWebService(webHelper, params, 11);
	}

	@Override
	public void callJsonBack(String result, int requestCode) {
		switch (requestCode) {
		case 11:
			BaseBean bb = TeldAppUtils.parseBaseBean(result);
			// A state of "1" marks success; any other state leaves the current list untouched and
			// shows errmsg.
			if(TeldAppUtils.isEqual(bb.getState(), "1")){
				// Only the "companyAccounts" array inside the data payload is read, and every
				// successful load replaces the adapter.
				list = JSONObject.parseArray(JSONObject.parseObject(bb.getData()).get("companyAccounts").toString(), EnterpriseAccount.class);
				adapter = new EnterpriseAccountAdapter(this, list);
				lv.setAdapter(adapter);
			}else{
				TeldUtils.showToast(this, bb.getErrmsg(), Toast.LENGTH_SHORT);
			}
			break;
		}
	}
}
