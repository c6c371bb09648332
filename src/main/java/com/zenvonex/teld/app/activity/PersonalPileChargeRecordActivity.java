/*
 * Lists, page by page, the charging orders that other drivers placed on the user's personal pile,
 * and opens the detail screen for a tapped order. loadOrders posts the page number and size as a
 * JSON filter with task id 100. callJsonBack stops the list indicators and passes successful data
 * to showOrders, which fills the orders list the adapter was built on. Refresh goes back to page
 * 1, and load-more advances while pageIndex is below the pageCount the server last reported.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.widget.AdapterView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.PileChargeOrderAdapter;
import com.zenvonex.teld.app.bean.ChargeRecodeModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人桩充电记录（车友在我的桩上的充电订单）
 */
public class PersonalPileChargeRecordActivity extends ActionBarActivity implements XListView.XListViewListener {

	private static final int PAGE_SIZE = 20;

	public XListView chargeListView;// 订单列表
	private PileChargeOrderAdapter adapter;
	/**
	 * The same list is handed to PileChargeOrderAdapter in initViews and is never replaced, so
	 * changing it and then calling notifyDataSetChanged updates the rows.
	 */
	private List<ChargeRecodeModel> orders = new ArrayList<ChargeRecodeModel>();
	private int pageIndex = 1;// 当前页
	private int pageCount = 1;// 总页数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_pile_charge_record);
		initViews();
		skinConfig();
		loadOrders(true);
	}

	private void initViews() {
		TeldAppUtils.setupTopBar(this, "充电记录");
		chargeListView = (XListView) findViewById(R.id.personal_pile_charge_list);
		chargeListView.setPullRefreshEnable(true);
		chargeListView.setXListViewListener(this);
		adapter = new PileChargeOrderAdapter(this, orders);
		chargeListView.setAdapter(adapter);
		chargeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the list's refresh header.
				int index = position - 1;
				// Rejects any position that does not map to an order, such as a row after the last
				// one.
				if (index >= 0 && index < orders.size()) {
					Bundle bundle = new Bundle();
					bundle.putString("id", orders.get(index).getId());
					bundle.putInt("type", orders.get(index).getOrderType());
					startNextActivity(bundle, MyPileChargeRecordDetailActivity.class);
				}
			}
		});
	}

	/**
	 * 获取我的个人桩上的充电订单
	 */
	private void loadOrders(boolean showLoading) {
		setAnimLoadingFlag(showLoading);
		// The progress animation is always off here; only the loading animation follows
		// showLoading.
		setAnimProsgressFlag(false);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.sdsgUrl);
		webHelper.setModule("api/invoke?SID=BossSD-GetPersonalPileChargeList");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<WebParam>();
		JSONObject filter = new JSONObject();
		filter.put("pageNum", String.valueOf(pageIndex));
		filter.put("itemNumPerPage", String.valueOf(PAGE_SIZE));
		// Paging values are sent as one JSON string under the form field filter; for example, page
		// 3 sends pageNum "3" and itemNumPerPage "20".
		params.add(new WebParam("filter", filter.toJSONString()));
		// 100 is the task id that callJsonBack matches.
		connWebService(webHelper, params, 100);
	}

	@Override
	public void callJsonBack(String json, int id) {
		switch (id) {
		case 100:
			chargeListView.stopRefresh();
			chargeListView.stopLoadMore();
			BaseBean bean = TeldAppUtils.parseBaseBean(json);
			if (TeldAppUtils.isEqual(bean.getState(), "1")) {
				showOrders(bean.getData());
			} else {
				TeldAppUtils.checkResponse(this, json);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示一页订单，第一页替换原有订单
	 */
	private void showOrders(String data) {
		JSONObject object = JSONObject.parseObject(data);
		List<ChargeRecodeModel> page = new ArrayList<ChargeRecodeModel>();
		if (object != null) {
			// Rows are read from "rows" when present and otherwise from "items", so either
			// response shape fills the list; with neither, the page is empty.
			String rows = object.getString("rows") != null ? object.getString("rows") : object.getString("items");
			if (rows != null) {
				page = JSONArray.parseArray(rows, ChargeRecodeModel.class);
			}
			if (object.getInteger("pageCount") != null) {
				pageCount = object.getIntValue("pageCount");
			}
		}
		// pageIndex is the page requested here, not a value from the reply: page 1 replaces the
		// orders and later pages append.
		if (pageIndex <= 1) {
			orders.clear();
		}
		orders.addAll(page);
		adapter.notifyDataSetChanged();
		// Example: with pageCount 2, load-more stays on after page 1 and turns off after page 2.
		chargeListView.setNoMoreDataFlag(pageIndex >= pageCount);
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadOrders(false);
	}

	@Override
	public void onLoadMore() {
		// On the last page no request is sent, so the footer is stopped here.
		if (pageIndex >= pageCount) {
			chargeListView.stopLoadMore();
			chargeListView.setNoMoreDataFlag(true);
			return;
		}
		pageIndex++;
		loadOrders(false);
	}

	@Override
	public void requestJsonOnError(int taskNo, WebListAsset webListAsset) {
		super.requestJsonOnError(taskNo, webListAsset);
		// After the base class handles the failure, both indicators are stopped so another pull or
		// scroll can start.
		chargeListView.stopRefresh();
		chargeListView.stopLoadMore();
	}

	@Override
	public void configActionBar() {
		setAnimMagin(TeldUtils.dp2px(48.0F), 0, 0, 0);
		setAnimLoadingFailureFlag(true);
	}

	@Override
	public void skinConfig() {
		chargeListView.applySkin(AppState.skinType);
	}
}
