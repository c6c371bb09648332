/*
 * Shows a paged list of the replies the user has received. Each request asks the SMS API service
 * for 20 rows by POST and feeds them into an XListView that supports pull-to-refresh and
 * pull-to-load-more. onResume and onRefresh reset the page counter to 1, onLoadMore raises it, and
 * each then calls loadData. callJsonBack appends each page to one shared list and hands that list
 * to the adapter. The pageNum field is the only page state, and it is stepped back after a failed
 * state or a request error.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.CommentListAdapter;
import com.zenvonex.teld.app.bean.CommentDynamicRowsModel;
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

public class CommentDynamicActivity extends ActionBarActivity implements XListView.XListViewListener {

	private CommentListAdapter adapter;
	private XListView listView;
	/**
	 * Page most recently requested. callJsonBack compares it with the server's pageCount to decide
	 * whether more pages exist.
	 */
	private int pageNum = 1;
	/**
	 * loadData passes it to the progress flag. It becomes true at the first load-more.
	 */
	private boolean onLoadMore = false;
	/**
	 * Rows gathered across pages. The adapter is pointed at this same list, so clearing it also
	 * clears what is shown once notifyDataSetChanged runs.
	 */
	private List<CommentDynamicRowsModel> list = new ArrayList<CommentDynamicRowsModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_dynamic);
		setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(true);
		teldBaseLayout.showLoading();
		// The list and adapter are built here, before onResume sends the first request, because
		// both response handlers use them.
		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; returning to the screen reloads from page 1, which replaces the
		// existing list.
		pageNum = 1;
		loadData(pageNum, true);
	}

	private void initListView() {
		TeldAppUtils.setupTopBar(this, "我收到的回复");
		listView = (XListView) findViewById(R.id.commentDynamicXListView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new CommentListAdapter(this);
		listView.setAdapter(adapter);
		skinConfig();
	}

	@Override
	public void configActionBar() {
		setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
		setAnimLoadingFailureFlag(true);
	}

	@Override
	public void skinConfig() {
		listView.setSkin(AppState.skinType);
	}

	/**
	 * The parameter shadows the field, and callers pass the field's current value. The reply, sent
	 * under request code 12, is handled in callJsonBack, which does not check the code.
	 */
	private void loadData(int pageNum, boolean loading) {
		setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
		setAnimProsgressFlag(onLoadMore);
		setAnimLoadingFlag(loading);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-GetAllReplyList");
		webHelper.setNeedSIDFlag(1);
		webHelper.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> params = new ArrayList<WebParam>();
		params.add(new WebParam("pageNum", pageNum + ""));
		params.add(new WebParam("itemNumPerPage", "20"));
		connWebService(webHelper, params, 12);
	}

	@Override
	public void callJsonBack(String jsonBack, int requestCode) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(jsonBack);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			JSONObject jsonObject = JSONObject.parseObject(baseBean.getData());
			// Clearing follows the page number the server echoes, not the field. A reply reporting
			// page 1 empties the list before its rows are added, so a refresh replaces rows
			// instead of duplicating them.
			int pageNum = Integer.valueOf(jsonObject.get("pageNum").toString());
			if (pageNum == 1) {
				list.clear();
			}
			List<CommentDynamicRowsModel> pageRows = JSONObject.parseArray(jsonObject.getString("rows").toString(), CommentDynamicRowsModel.class);
			// Each row's content is wrapped in double quotes, so abc is shown as "abc".
			for (int i = 0; i < pageRows.size(); i++) {
				String content = pageRows.get(i).getContent();
				pageRows.get(i).setContent("\"" + content + "\"");
			}
			list.addAll(pageRows);
			adapter.rows = list;
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			listView.stopRefresh();
			listView.stopLoadMore();
			int pageCount = Integer.valueOf(jsonObject.get("pageCount").toString());
			// This uses the field, not the echoed value. With pageCount 3, requesting page 3 sets
			// the no-more-data flag and page 2 clears it.
			if (this.pageNum >= pageCount) {
				listView.setNoMoreDataFlag(true);
			} else {
				listView.setNoMoreDataFlag(false);
			}
			// An empty page turns pull-to-load off, and any non-empty page turns it back on.
			if (pageRows.size() == 0) {
				listView.setPullLoadEnable(false);
			} else
				listView.setPullLoadEnable(true);

		} else {
			TeldUtils.showToast(this, baseBean.getErrmsg(), 0);
			listView.stopRefresh();
			listView.stopLoadMore();
			// Undoes onLoadMore's increment. At page 1 nothing is undone, so a failed refresh
			// stays on page 1.
			if (this.pageNum > 1) {
				this.pageNum--;
			}
		}
	}

	@Override
	public void requestJsonOnError(int requestCode, WebListAsset webListAsset) {
		super.requestJsonOnError(requestCode, webListAsset);
		listView.stopRefresh();
		listView.stopLoadMore();
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
		// Same step-back as in the error-state branch, so the next load-more asks for the page
		// that just failed.
		if (pageNum > 1) {
			pageNum--;
		}
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		loadData(pageNum, false);

	}

	@Override
	public void onLoadMore() {
		onLoadMore = true;
		// The counter is raised before the request and lowered again on failure or an error
		// state, so the next attempt asks for the same page.
		pageNum++;
		loadData(pageNum, false);
	}
}
