/*
 * Shows the user's recharge orders that can still be refunded, together with the account's refund
 * totals. Both come from POST requests told apart by request code: 100 for a paged order list and
 * 101 for the sums. initView fires both on creation and onResume repeats them on later returns,
 * while the list's pull-to-refresh and load-more callbacks drive the shared currentPage counter.
 * callJsonBack feeds results into the adapter's refundList and applyRefundModel and sets the
 * list's no-more-data flag. The top bar's right button opens the refund history screen.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ApplyRefundAdapter;
import com.zenvonex.teld.app.bean.ApplyRefundListModel;
import com.zenvonex.teld.app.bean.ApplyRefundModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApplyRefundActivity extends ActionBarActivity implements View.OnClickListener, XListView.XListViewListener {

	private Button rightButton;
	/**
	 * Sent as the rows field of every list request; kept as a string because it goes straight into
	 * the JSON filter.
	 */
	private final String pageSize = "20";
	/**
	 * One-based page most recently requested: reset to 1 on refresh and resume, incremented by
	 * onLoadMore, and compared with pageCount in callJsonBack.
	 */
	private int currentPage = 1;
    public  XListView listView;
    private ApplyRefundAdapter adapter;
    /**
     * Total pages reported by the last successful list response; stays 0 until one arrives.
     */
    private int pageCount;
	/**
	 * Lets onResume skip its reload the first time, since initView has already started both
	 * requests.
	 */
	private boolean firstResume = true;
	/**
	 * Becomes true after the first list response with state 1 and never goes back to false.
	 */
	public boolean dataLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_refund);
		initView();
		
	}

	/**
	 * 初始化视图
	 */
	public void initView() {

		TeldAppUtils.setupTopBar(this, "");
		setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);

		listView = (XListView) findViewById(R.id.applyList);
		rightButton = (Button) findViewById(R.id.topbar_rightbtn);
		rightButton.setText("");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		// 初始化下拉刷新信息
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		
		adapter = new ApplyRefundAdapter(this);
		listView.setAdapter(adapter);
		listView.applySkin(AppState.skinType);

		// Both first requests start with the loading animation enabled; later reloads from resume,
		// refresh and load-more pass false.
		loadRefundSum(true);
		loadCanRefundList(true, 1);

	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Later returns to the screen reload the sums and restart the list from page 1.
        if (!firstResume) {
        	loadRefundSum(false);
    		currentPage = 1;
    		loadCanRefundList(false, currentPage);
        }
        firstResume = false;
    }

	/**
	 * 点击事件，路由器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.topbar_rightbtn:// 退款记录
			startNextActivity(null,
					ApplyRefundHistoryActivity.class);
			break;

		default:
			break;

		}
	}

	@Override
	public void skinConfig() {

	}

	@Override
	public void requestJsonOnError(int requestCode, WebListAsset asset) {
		// List and sum failures stop the refresh and load-more indicators and turn off load-more,
		// so scrolling does not keep requesting the failed page.
		if (requestCode == 100 || requestCode == 101) { 
			super.requestJsonOnError(requestCode, asset);
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setPullLoadEnable(false);
			adapter.notifyDataSetChanged();
		}
		super.requestJsonOnError(requestCode, asset);

		// The base layout's failure button, when present, retries the current page and the sums
		// together.
		if (teldBaseLayout.findViewById(R.id.layout_failurebtn) != null)
			teldBaseLayout.findViewById(R.id.layout_failurebtn)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							loadCanRefundList(true, currentPage);
							loadRefundSum(true);
						}
					});
	}

	@Override
	public void configActionBar() {
		setAnimLoadingFailureFlag(true);
	}

	@Override
	public void callJsonBack(String result, int requestCode) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
		// Clears any loading or failure overlay before handling the response; an exception here is
		// ignored so parsing still runs.
		try {
			teldBaseLayout.hideAll();
		} catch (Exception e) {
		}
		switch (requestCode) {
		case 100:// 可退款充值订单查询
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				dataLoaded= true;
				JSONObject json = JSONObject.parseObject(baseBean.getData());
				try {
					// A pageCount that fails to parse keeps the old value, so with the initial 0
					// the list is marked as having no more data.
					pageCount = Integer.valueOf(json.get("pageCount").toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				listView.stopRefresh();
    			listView.stopLoadMore();
				// The server's own currentPage decides whether the list is replaced: page 1 clears
				// the rows before appending, and any later page adds to them.
				if (Integer.valueOf(json.get("currentPage").toString()) == 1) {
					adapter.refundList.clear();	
				}
				
				List<ApplyRefundListModel> list = JSONObject.parseArray(json
						.get("chargeList").toString(), ApplyRefundListModel.class);
				adapter.refundList.addAll(list);
				// Uses the local page counter: with pageCount 3, loading page 3 gives 3 >= 3 and
				// stops load-more, while page 2 leaves it open.
				if (currentPage >= pageCount) {
		        	listView.setNoMoreDataFlag(true);
				}else {
					listView.setNoMoreDataFlag(false);// 数据没有刷新完毕，恢复下拉刷新可用状态
				}
				listView.setPullLoadEnable(true);
				adapter.notifyDataSetChanged();
			} else {
				listView.stopRefresh();
    			listView.stopLoadMore();
				TeldUtils.showCustomToast(ApplyRefundActivity.this, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
			}
			break;
		case 101:// 账户可退金额、最大可退金额
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				
				// Replaces the summary model that the adapter shows.
				adapter.applyRefundModel = JSONObject.parseObject(baseBean.getData(), ApplyRefundModel.class);
				adapter.notifyDataSetChanged();
            } else {
				TeldUtils.showCustomToast(ApplyRefundActivity.this, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 加载可退款订单
	 */
	private void loadCanRefundList( boolean isLoading, int currentPage) {
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(isLoading);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.rrcsgMirrorUrl);
		webHelper.setModule("api/invoke?SID=BossRRC-GetCanRefundRechargeBillLsit");
		webHelper.setNeedSIDFlag(1);
		webHelper.setMethod(WebHelper.WebMethod.POST);

		List<WebParam> params = new ArrayList<WebParam>();
		JSONObject json = new JSONObject();
		// Page and row count travel as one JSON string under the filter form field.
		json.put("page", currentPage);
		json.put("rows", pageSize);
		params.add(new WebParam("filter",json.toJSONString()));
		
		connWebService(webHelper, params, 100);
	}
	
	/**
	 * 加载账户余额、最大可退金额
	 */
	private void loadRefundSum( boolean isLoading) {
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(isLoading);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.rrcsgMirrorUrl);
		webHelper.setModule("api/invoke?SID=BossRRC-GetRefundSumMoneyByCustID");
		webHelper.setNeedSIDFlag(1);
		webHelper.setMethod(WebHelper.WebMethod.POST);

		// Sends an empty parameter list; the result comes back under request code 101.
		List<WebParam> params = new ArrayList<WebParam>();;
		connWebService(webHelper, params, 101);
	}
	
	@Override
    public void onRefresh() {
        currentPage = 1;
        loadCanRefundList(false,currentPage);
        loadRefundSum(false);
    }
	
	@Override
    public void onLoadMore() {
        // Advances the counter before sending so the next page is requested; the sums are reloaded
        // along with every page.
        currentPage += 1;
        loadCanRefundList(false,currentPage);
        loadRefundSum(false);
    }

	/**
	 * 显示客服电话提示框
	 */
	public void showCallServiceDialog(String messageStr) {
		final ConfirmDialog confirmDialog = new ConfirmDialog(
				ApplyRefundActivity.this);
		confirmDialog.setButtonTexts("", "");
		confirmDialog.setLocked(false);
		confirmDialog.setDescription(messageStr);
		// Confirm records a customer service click event, dials the number and closes the dialog;
		// cancel only closes it.
		confirmDialog.setListener(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void onConfirm() {
				HashMap<String, String> labels = new HashMap<String, String>();
				labels.put("cateItemType", "");
				EventTracker.trackEventWithParams(ApplyRefundActivity.this, getString(R.string.id_userCenter_customService_click), labels);
				// ACTION_CALL places the call straight away and needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("" + AppState.customerServicePhone));
				startActivity(intent);
				overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
				confirmDialog.dismiss();
			}

			@Override
			public void onCancel() {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}
}
