/*
 * Shows the user's personal charging-pile applications as a paged pull-to-refresh list and lets
 * them start a new application. The first page comes either from the launching intent's
 * personalRecordInfo extra or from a request with task id 300. callJsonBack passes successful data
 * to showApplies, which is the only place that updates pageIndex and pageCount from a response.
 * onRefresh and onActivityResult go back to page 1, and onLoadMore advances one page until
 * pageCount is reached. Every reply or error stops both list indicators so the XListView can take
 * the next gesture.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.PersonalPileApplyAdapter;
import com.zenvonex.teld.app.bean.PersonalPileApplyListModel;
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
 * 个人桩申请记录
 */
public class PersonalPileApplyActivity extends ActionBarActivity implements View.OnClickListener,
		XListView.XListViewListener {

	/**
	 * Sent as itemNumPerPage; the server's pageCount, not this value, decides when loading more
	 * stops.
	 */
	private static final int PAGE_SIZE = 20;
	/**
	 * Request code for MyChargingApplyActivity; onActivityResult reloads only for this code.
	 */
	private static final int APPLY_REQUEST_CODE = 100;

	public XListView applyListView;// 申请记录列表
	private PersonalPileApplyAdapter adapter;
	/**
	 * 1-based and overwritten by the pageNum the server returns in showApplies, so a page handed
	 * over in the intent also sets where onLoadMore continues.
	 */
	private int pageIndex = 1;// 当前页
	/**
	 * Starts at 1, so before any reply onLoadMore treats the list as complete.
	 */
	private int pageCount = 1;// 总页数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_pile_apply);
		// initViews has to run before skinConfig and before any data is shown, because both use
		// applyListView and adapter.
		initViews();
		skinConfig();
		Bundle extras = getIntent().getExtras();
		// MyChargingPileActivity hands over the first page it already fetched; after a new
		// application the list is opened without it and loads the first page itself.
		if (extras != null && extras.getString("personalRecordInfo") != null) {
			showApplies(extras.getString("personalRecordInfo"));
		} else {
			loadApplies(true);
		}
	}

	private void initViews() {
		TeldAppUtils.setupTopBar(this, "申请记录");
		Button rightButton = (Button) findViewById(R.id.topbar_rightbtn);
		rightButton.setText("申请建桩");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		applyListView = (XListView) findViewById(R.id.personal_pile_apply_list);
		applyListView.setPullRefreshEnable(true);
		applyListView.setXListViewListener(this);
		adapter = new PersonalPileApplyAdapter(this);
		applyListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_rightbtn:
			Bundle bundle = new Bundle();
			// Marks the launch as coming from this list; the outcome is read back in
			// onActivityResult through isRefreshFlag.
			bundle.putBoolean("listRecordJumpFlag", true);
			startNextActivityForResult(bundle, MyChargingApplyActivity.class, APPLY_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == APPLY_REQUEST_CODE && data != null && data.getExtras() != null
				&& data.getExtras().getBoolean("isRefreshFlag")) {
			// A page-1 reply clears the adapter in showApplies, so the new application replaces
			// the old list instead of being appended to it.
			pageIndex = 1;
			loadApplies(true);
		}
	}

	/**
	 * 获取申请记录
	 */
	private void loadApplies(boolean showLoading) {
		// showLoading is true only for the first load and after a new application; refresh and
		// load-more pass false because the list shows its own indicators.
		setAnimLoadingFlag(showLoading);
		setAnimProsgressFlag(showLoading);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-App0306_GetPersonPileApplyList");
		webHelper.setNeedSIDFlag(1);
		webHelper.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> params = new ArrayList<WebParam>();
		JSONObject object = new JSONObject();
		object.put("pageNum", String.valueOf(pageIndex));
		object.put("itemNumPerPage", String.valueOf(PAGE_SIZE));
		// Paging values go as strings inside one JSON object under the form field param; for
		// example, page 2 sends pageNum "2" and itemNumPerPage "20".
		params.add(new WebParam("param", object.toString()));
		// 300 is the task id that callJsonBack switches on.
		connWebService(webHelper, params, 300);
	}

	@Override
	public void callJsonBack(String result, int id) {
		switch (id) {
		case 300:
			// Both indicators are stopped because the same reply serves the initial load, refresh
			// and load-more.
			applyListView.stopRefresh();
			applyListView.stopLoadMore();
			BaseBean bean = TeldAppUtils.parseBaseBean(result);
			if (TeldAppUtils.isEqual(bean.getState(), "1")) {
				showApplies(bean.getData());
			} else {
				TeldAppUtils.checkResponse(this, result);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示一页申请记录，第一页替换原有记录
	 */
	private void showApplies(String data) {
		// When the object is null, items stays empty and the counters keep their old values, so a
		// page-1 reply still empties the list.
		JSONObject object = JSONObject.parseObject(data);
		List<PersonalPileApplyListModel> items = new ArrayList<PersonalPileApplyListModel>();
		if (object != null && object.getString("items") != null) {
			items = JSONObject.parseArray(object.getString("items"), PersonalPileApplyListModel.class);
		}
		if (object != null && object.getInteger("pageNum") != null) {
			pageIndex = object.getIntValue("pageNum");
		}
		if (object != null && object.getInteger("pageCount") != null) {
			pageCount = object.getIntValue("pageCount");
		}
		// Example: a reply with pageNum 1 and pageCount 3 clears and refills the list and leaves
		// load-more on; a reply with pageNum 3 appends and sets the no-more-data flag.
		if (pageIndex <= 1) {
			adapter.applies.clear();
		}
		adapter.applies.addAll(items);
		adapter.notifyDataSetChanged();
		applyListView.setNoMoreDataFlag(pageIndex >= pageCount);
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadApplies(false);
	}

	@Override
	public void onLoadMore() {
		// When the last page is already shown no request is sent, so the footer has to be stopped
		// here.
		if (pageIndex >= pageCount) {
			applyListView.stopLoadMore();
			applyListView.setNoMoreDataFlag(true);
			return;
		}
		// Advanced before the reply; showApplies later replaces it with the server's pageNum.
		pageIndex++;
		loadApplies(false);
	}

	@Override
	public void requestJsonOnError(int taskNo, WebListAsset webListAsset) {
		super.requestJsonOnError(taskNo, webListAsset);
		// After the base class handles the failure, stop both indicators so the next pull or
		// scroll can start a new request.
		applyListView.stopRefresh();
		applyListView.stopLoadMore();
	}

	@Override
	public void configActionBar() {
		// Offsets the loading animation 48dp from the top and turns on its failure state.
		setAnimMagin(TeldUtils.dp2px(48.0F), 0, 0, 0);
		setAnimLoadingFailureFlag(true);
	}

	@Override
	public void skinConfig() {
		applyListView.applySkin(AppState.skinType);
	}
}
