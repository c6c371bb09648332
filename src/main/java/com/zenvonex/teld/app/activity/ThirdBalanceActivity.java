/*
 * Lists third-party balance accounts. onCreate and every pull-to-refresh post an account-list
 * request under code 101, and callJsonBack routes the response to handleBalanceResponse, which
 * fills the adapter. Loading more is disabled, so onLoadMore is never used.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ThirdBalanceAdapter;
import com.zenvonex.teld.app.bean.ThirdBalanceModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ThirdBalanceActivity extends ActionBarActivity implements XListView.XListViewListener {

	private XListView listView;
	private ThirdBalanceAdapter adapter;
	private List<ThirdBalanceModel> balanceList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_balance);
		TeldAppUtils.setupTopBar(ThirdBalanceActivity.this, "");
		
		listView = (XListView) findViewById(R.id.thirdBalanceList);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(ThirdBalanceActivity.this);
		listView.setSkinType(AppState.skinType);
		adapter = new ThirdBalanceAdapter(ThirdBalanceActivity.this);
		loadBalances(true);
	}

	@Override
	public void callJsonBack(String json, int paraWebCode) {
		switch (paraWebCode) {
		case 101:
			handleBalanceResponse(json);
			break;
		}
	}
	
	/**
	 * The full-screen loading animation is shown only on the first load; a refresh relies on the
	 * list's pull header instead. The request sends a "filter" parameter holding a JSON object
	 * with an AppId field.
	 */
	private void loadBalances(boolean showLoading){
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(showLoading);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.ascsgUrl);
		webHelper
				.setModule("api/invoke?SID=ASC-GetThirdBalanceAccountList");
		webHelper.setNeedSIDFlag(1);
		webHelper.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> paramList = new ArrayList<WebParam>();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("AppId", "");
		paramList.add(new WebParam("filter", jsonObject.toJSONString()));
		connWebService(webHelper, paramList, 101);
	}

	/**
	 * On state "1", the data array is parsed into models and shown, and the pull header is
	 * stopped. Any other state only shows the server's error message.
	 */
	private void handleBalanceResponse(String json) {
		BaseBean basebean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(basebean.getState(), "1")) {// 成功
			balanceList = JSONObject.parseArray(basebean.getData(), ThirdBalanceModel.class);
			adapter.setBalances(balanceList);
			// The adapter is attached here rather than in onCreate, so the list has no adapter
			// until the first successful response.
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			listView.stopRefresh();
		} else {
			TeldUtils.showToast(ThirdBalanceActivity.this, basebean.getErrmsg(), Toast.LENGTH_SHORT);
		}
	}
	@Override
	public void onRefresh() {
		loadBalances(false);
		
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void configActionBar() {
		
	}

	@Override
	public void skinConfig() {
		
	}
}
