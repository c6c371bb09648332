/*
 * Shows the user's feedback entries as a paged, pull-to-refresh list. currentPage and isRefresh
 * are shared by loadList, onListResult, onRefresh and onLoadMore. A refresh resets to page 1 and
 * makes the next result replace the rows, while a load-more makes the next result append. Each
 * successful page advances currentPage, and onResume reloads page 1 after a 200 ms delay. A tap
 * deletes an entry and a long press opens its detail; a successful delete triggers a refresh. The
 * success and error callbacks both stop the list's indicators and clear the animation flags.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.FeedBackListAdapter;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldLockerXListView;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *投诉建议列表
 */
public class FeedBackListActivity extends ActionBarActivity implements
		View.OnClickListener, XListView.XListViewListener {
	public TeldLockerXListView listView;
	FeedBackListAdapter adapter;
	/**
	 * Next page to request. It starts at 1 and is incremented only after a successful page is
	 * appended.
	 */
	int currentPage = 1;
	/**
	 * When true, the next list result clears the rows before adding.
	 */
	boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedbacklist);
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(true);
		teldBaseLayout.showLoading();

		listView = (TeldLockerXListView) findViewById(R.id.feedbacklist_lisetview);
		adapter = new FeedBackListAdapter(this);
		skinConfig();
		// The list setup is posted 50 ms later on the main thread, so the adapter is attached only
		// then; it was created above, so result handlers can already use it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initListView();
			}
		}, 50);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume restarts from page 1, so returning from the detail screen or after a delete
		// shows fresh data.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				currentPage = 1;
				isRefresh = true;
				loadList();
			}
		}, 200);
	}

	/**
	 * 初始化XListView
	 */
	private void initListView() {
		listView.setAnimResId(R.id.sysnotice_layout);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.applySkin(AppState.skinType);
		listView.setOnTeldItemClicked(new TeldLockerXListView.OnTeldItemClickListener() {

			@Override
			public void onItemLongClick(int position, View view,
					MotionEvent event) {
				Bundle b = new Bundle();
				// A long press passes the row's CFID under "feedBackId", the key
				// FeedBackDetailActivity reads.
				b.putString("feedBackId", adapter.feedBacks.get(position)
						.getCFID());
				startNextActivity(b, FeedBackDetailActivity.class);
			}

			@Override
			public void onItemClick(int position, View view, MotionEvent event) {
				// Guards against a tap while no rows are loaded.
				if (adapter.feedBacks.size() > 0) {
					// A tap sends the delete request at once, with no confirmation step.
					deleteFeedback(adapter.feedBacks.get(position).getCFID());
				}
			}
		});
		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);

		Button rightBtn = (Button) this.findViewById(R.id.topbar_rightbtn);
		rightBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("");
		rightBtn.setTextColor(getResources().getColorStateList(
				R.color.topbarright_text));
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		TeldUtils.hideSoftInput(this);
		switch (v.getId()) {
		case R.id.topbar_leftbtn:
			onBackPressed();
			break;
		case R.id.topbar_rightbtn:
			Bundle b = new Bundle();
			// Opens OptionReceiveActivity with a type flag.
			b.putString("type", "otherReceiveFlag");
			startNextActivity(b, OptionReceiveActivity.class);
			break;
		}
	}

	@Override
	public void configActionBar() {
		((TextView) findViewById(R.id.topbar_title)).setText("");
		setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
		setAnimLoadingFailureFlag(true);
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
	}

	/**
	 * 加载皮肤
	 */
	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
	}

	/**
	 * 加载投诉建议列表
	 */
	public void loadList() {
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.smsApiUrl);
		helper.setModule("api/invoke?SID=SMS-SelectFeedbackList");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<WebParam>();
		// Sends the shared page counter with a fixed 20 rows per page; request code 0 leads to
		// onListResult.
		params.add(new WebParam("pageNum", "" + currentPage));
		params.add(new WebParam("itemNumPerPage", "20"));
		this.connWebService(helper, params, 0);
	}

	/**
	 * 删除投诉建议
	 */
	public void deleteFeedback(String id) {
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.smsApiUrl);
		helper.setModule("api/invoke?SID=SMS-DelFeedbackByID");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<WebParam>();
		// Request code 2 is carried in the WebListAsset and leads to onDeleteResult.
		params.add(new WebParam("", id));
		this.connWebService(new WebListAsset(this, params, helper, 2));
	}

	@Override
	public void callJsonBack(String json, int requestCode) {
		// Only codes 0 and 2 are handled.
		switch (requestCode) {
		case 0:
			onListResult(json);
			break;
		case 2:
			onDeleteResult(json);
			break;
		}
	}

	/**
	 * 加载列表回调
	 */
	public void onListResult(String json) {
		BaseBean result = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(result.getState(), "1")) {
			FeedBackListHelper feedBackListHelper = JSONObject.parseObject(
					result.getData(), FeedBackListHelper.class);
			if (feedBackListHelper == null) {
				return;
			}
			// A missing or unparsable page count leaves 0, so the no-more-data flag is set. With
			// page count "3", page 2 still allows more and page 3 sets the flag.
			int rowcount = 0;
			try {
				rowcount = Integer.parseInt(feedBackListHelper.getPageCount());
			} catch (Exception e) {
			}
			if (currentPage >= rowcount) {
				listView.setNoMoreDataFlag(true);
			} else {
				listView.setNoMoreDataFlag(false);
			}

			// Only a refresh clears the rows, so load-more results append after the existing ones.
			if (isRefresh) {
				adapter.feedBacks.clear();
			}
			adapter.feedBacks.addAll(feedBackListHelper.getRows());
			// Advanced here, so onLoadMore can request the next page without changing the counter
			// itself.
			currentPage++;
			isRefresh = false;
		} else {
			TeldAppUtils.checkResponse(this, json);
		}
		// The adapter is notified after both success and failure.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 删除投诉建议回调
	 */
	private void onDeleteResult(String orderJson) {
		BaseBean result = TeldAppUtils.parseBaseBean(orderJson);
		if (TeldAppUtils.isEqual(result.getState(), "1")) {
			// Reloads from page 1 so the deleted row disappears.
			onRefresh();
			TeldUtils.showToast(this, "删除反馈成功", Toast.LENGTH_SHORT);
		} else {
			TeldAppUtils.checkResponse(this, orderJson);
		}
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		isRefresh = true;
		loadList();
	}

	@Override
	public void onLoadMore() {
		// Leaves currentPage alone, since onListResult already advanced it.
		isRefresh = false;
		loadList();
	}

	@Override
	public void requestJsonOnError(int requestCode, WebListAsset moduleItem) {
		super.requestJsonOnError(requestCode, moduleItem);
		// Stops both indicators whichever request ended, then clears the animation flags.
		listView.stopRefresh();
		listView.stopLoadMore();
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
	}

	@Override
	public void requestJsonOnSucceed(String json, int requestCode) {
		super.requestJsonOnSucceed(json, requestCode);
		listView.stopRefresh();
		listView.stopLoadMore();
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
	}

}
