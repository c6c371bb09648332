/*
 * Shows a paged list of system notices, opens a tapped notice in a web view and marks it read, and
 * has an edit mode for deleting selected notices or marking all as read. Each request passes a
 * method code (0 list, 1 mark read, 2 delete) to connWebService, and callJsonBack uses that code
 * to pick the handler for the reply. pageNum and isRefreshing are shared by requestNoticeList and
 * onNoticeListResult: a refresh resets to page 1 and clears old rows when the reply arrives, and
 * each list reply with state "1" and data advances pageNum. markRead sets isMarkingAllRead, and
 * openNotice sets selectedInfo, so onMarkReadResult knows which rows to flag.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.SysNoticeAdapter;
import com.zenvonex.teld.app.bean.SysNoticeInfo;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class SysNoticeActivity extends ActionBarActivity implements View.OnClickListener, XListView.XListViewListener {
	public XListView listView;
	SysNoticeAdapter adapter;

	int pageNum = 1;
	/**
	 * Starts true so the first list reply replaces the adapter's rows instead of appending to
	 * them.
	 */
	boolean isRefreshing = true;
	/**
	 * Set by markRead: true only for the "*" request, so onMarkReadResult flags every loaded
	 * notice rather than only selectedInfo.
	 */
	boolean isMarkingAllRead = false;

	private Button topBarRightButton;

	private LinearLayout bottomBar;
	private Button deleteButton, readButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemnotice);

		setAnimProsgressFlag(false);
		setAnimLoadingFlag(true);
		teldBaseLayout.showLoading();

		skinConfig();
		listView = (XListView) findViewById(R.id.systemnotice_lisetview);
		adapter = new SysNoticeAdapter(this);

		listView.setPullLoadEnable(true);
		// initViews is posted 50 ms after onCreate, and the first list request from onResume waits
		// 200 ms, so initViews normally runs before any reply uses topBarRightButton or bottomBar.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				initViews();
			}
		}, 50);

	}

	@Override
	protected void onResume() {
		super.onResume();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Every resume, including a return from the web view, reloads from page 1 and
				// replaces the rows, so read states come back from the server.
				pageNum = 1;
				isRefreshing = true;
				requestNoticeList();
			}
		}, 200);

	}

	private void initViews() {
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// 列表皮肤设置
		listView.applySkin(AppState.skinType);

		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);

		bottomBar = (LinearLayout) findViewById(R.id.systemMessageBottom);
		bottomBar.setVisibility(View.GONE);

		deleteButton = (Button) findViewById(R.id.systemMessageDelete);
		readButton = (Button) findViewById(R.id.systemMessageRead);
		deleteButton.setOnClickListener(this);
		readButton.setOnClickListener(this);

		topBarRightButton = (Button) findViewById(R.id.topbar_rightbtn);
		topBarRightButton.setOnClickListener(this);
		topBarRightButton.setVisibility(View.VISIBLE);
		topBarRightButton.setText("编辑");
		topBarRightButton.setTextColor(getResources().getColorStateList(R.color.topbarright_text));
		topBarRightButton.setHeight(TeldUtils.dp2px(30.0F));

		listView.setAdapter(adapter);

		TeldAppUtils.setHollowButtonStyle(this, deleteButton);

		// Only skins 1 and 2 get their own button selector; any other value keeps the layout's
		// background.
		switch (AppState.skinType) {
		case 1:
			readButton.setBackgroundResource(R.drawable.skin1_button_standard_selector);
			break;
		case 2:
			readButton.setBackgroundResource(R.drawable.skin2_button_standard_selector);
			break;
		default:
			break;
		}
	}

	/**
	 * The notice opened last; onMarkReadResult sets it read when a single-notice mark-read
	 * succeeds.
	 */
	SysNoticeInfo selectedInfo;

	public void openNotice(int pos) {
		selectedInfo = adapter.notices.get(pos);
		// Passing false keeps the loading overlay hidden while the web view opens; the reply flags
		// selectedInfo.
		markRead(selectedInfo.getID(), false);

		Bundle bundle = new Bundle();
		bundle.putString("loadUrl", adapter.notices.get(pos).getJumpTo());
		bundle.putBoolean("noShareFlag", true);
		startNextActivity(bundle, WebViewActivity.class);
	}

	@Override
	public void onClick(View v) {
		TeldUtils.hideSoftInput(this);
		switch (v.getId()) {
		case R.id.systemMessageDelete:
			if (adapter.getSelectedIds().size() <= 0) {
				TeldUtils.showToast(this, "请选择需要删除的系统消息", Toast.LENGTH_SHORT);
				return;
			}
			// Joins the selected ids with commas and no trailing comma; for ids 7, 9 and 12 the
			// string is "7,9,12".
			String ids = "";
			for (int i = 0; i < adapter.getSelectedIds().size(); i++) {
				if (i + 1 == adapter.getSelectedIds().size()) {
					ids += adapter.getSelectedIds().get(i);
				} else {
					ids += adapter.getSelectedIds().get(i) + ",";
				}
			}
			deleteNotices(ids);
			// The selection is cleared right after the request is sent, before its reply arrives.
			adapter.getSelectedIds().clear();
			break;
		case R.id.systemMessageRead:
			// "*" is the value markRead treats as every notice, which sets isMarkingAllRead.
			markRead("*", true);
			adapter.getSelectedIds().clear();
			break;
		case R.id.topbar_leftbtn:
			onBackPressed();
			break;
		case R.id.topbar_rightbtn:
			// Toggles edit mode: the bottom bar, the button text and the adapter's selectable flag
			// change together, and notifyDataSetChanged redraws the rows for the new mode.
			if (bottomBar.getVisibility() == View.VISIBLE) {
				bottomBar.setVisibility(View.GONE);
				topBarRightButton.setText("编辑");
				adapter.setSelectable(false);
			} else {
				bottomBar.setVisibility(View.VISIBLE);
				topBarRightButton.setText("取消");
				adapter.setSelectable(true);
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void configActionBar() {
		((TextView) findViewById(R.id.topbar_title)).setText("系统消息");
		setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
		setAnimLoadingFailureFlag(true);
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
	}

	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
	}

	/*************** WebService调用列表 ********************/

	public void requestNoticeList() {
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		// The service is chosen by the SID query parameter on a shared invoke endpoint.
		webHelper.setModule("api/invoke?SID=" + "SMS-GetAllSystemMessage");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> paramList = new ArrayList<WebParam>();
		// Pages hold 20 notices; pageNum is the page currently asked for.
		paramList.add(new WebParam("itemNumPerPage", "20"));
		paramList.add(new WebParam("pageNum", "" + pageNum));

		connWebService(webHelper, paramList, 0);
	}

	public void markRead(String ids, boolean loading) {
		setAnimLoadingFlag(loading);
		setAnimProsgressFlag(loading);

		WebHelper webHelper = new WebHelper();
		if (TextUtils.equals(ids, "*")) {
			isMarkingAllRead = true;
		} else {
			isMarkingAllRead = false;
		}

		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=" + "SMS-InsertSystemMessageRead");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> paramList = new ArrayList<WebParam>();
		paramList.add(new WebParam("smrId", ids));

		// Unlike the list and delete requests, this one is wrapped in a WebListAsset built with
		// method code 1.
		connWebService(new WebListAsset(this, paramList, webHelper, 1));
	}

	public void deleteNotices(String ids) {
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=" + "SMS-DeleteSystemMessageDel");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> paramList = new ArrayList<WebParam>();
		paramList.add(new WebParam("smId", ids));

		connWebService(webHelper, paramList, 2);
	}

	@Override
	public void callJsonBack(String result, int method) {
		switch (method) {
		case 0:
			onNoticeListResult(result);
			break;
		case 1:
			onMarkReadResult(result);
			break;
		case 2:
			onDeleteResult(result);
			break;
		default:
			break;
		}
	}

	public void onNoticeListResult(String result) {
		BaseBean bean = TeldAppUtils.parseBaseBean(result);
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			NoticeListHelper helper = JSONObject.parseObject(bean.getData(), NoticeListHelper.class);
			if (helper == null)
				return;

			// If pageCount is missing or not a number it stays 0, so pageNum >= pageCount holds
			// and load-more is switched off.
			int pageCount = 0;
			try {
				pageCount = Integer.parseInt(helper.getPageCount());
			} catch (Exception e) {

			}

			// For example, pageNum 2 with pageCount 3 keeps load-more on; pageNum 3 turns it off.
			if (pageNum >= pageCount) {
				listView.setNoMoreDataFlag(true);
			} else {
				listView.setNoMoreDataFlag(false);
			}

			if (isRefreshing) {
				adapter.notices.clear();
			}

			adapter.notices.addAll(helper.getRows());
			// Any reply with no rows, even a later page, hides the edit button and the bottom bar.
			if (helper.getRows().size() <= 0) {
				topBarRightButton.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
			}

			// Advancing here means the next onLoadMore asks for the following page without
			// changing pageNum itself.
			pageNum++;
			isRefreshing = false;
		} else {
			TeldAppUtils.checkResponse(this, result);
		}
		// The list is redrawn even when the state is not "1".
		adapter.notifyDataSetChanged();
	}

	private void onDeleteResult(String result) {
		BaseBean bean = TeldAppUtils.parseBaseBean(result);
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			// After a delete the list reloads from page 1, so removed notices drop out.
			onRefresh();
			TeldUtils.showToast(this, "删除消息成功", Toast.LENGTH_SHORT);
		} else {
			TeldAppUtils.checkResponse(this, result);
		}
	}

	private void onMarkReadResult(String result) {
		BaseBean bean = TeldAppUtils.parseBaseBean(result);
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			// Only notices already loaded into the adapter are flagged; later pages come from the
			// server.
			if (isMarkingAllRead) {
				for (int i = 0; i < adapter.notices.size(); i++) {
					adapter.notices.get(i).setRead("1");
				}
			} else {
				if (selectedInfo != null) {
					selectedInfo.setRead("1");
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			TeldAppUtils.checkResponse(this, result);
		}
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		isRefreshing = true;
		requestNoticeList();
	}

	@Override
	public void onLoadMore() {
		// pageNum is left as the last list reply set it, which is already the next page.
		isRefreshing = false;
		requestNoticeList();
	}

	@Override
	public void requestJsonOnError(int method, WebListAsset asset) {
		super.requestJsonOnError(method, asset);
		// Both pull indicators are stopped whatever request finished, so a mark-read or delete
		// reply also ends a pending refresh animation.
		listView.stopRefresh();
		listView.stopLoadMore();
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
	}

	@Override
	public void requestJsonOnSucceed(String ret_json, int method) {
		super.requestJsonOnSucceed(ret_json, method);
		listView.stopRefresh();
		listView.stopLoadMore();
		// Turns off both loading flags after any reply, including those set by markRead and
		// deleteNotices.
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
	}
}
