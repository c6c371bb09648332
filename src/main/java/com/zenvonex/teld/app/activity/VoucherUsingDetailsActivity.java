/*
 * Lists how a voucher card has been used, in a pull-to-refresh list that loads 20 records per
 * request. onCreate reads "cardID" and calls loadVouchers, which posts pageNum, the page size and
 * the card id with tag 100; parseResponse then replaces or extends the adapter's list and sets the
 * no-more-data flag by comparing pageNum with the server's pageCount. onRefresh goes back to page
 * 1 and onLoadMore moves to the next page. Tapping a row that has an order id opens that order's
 * charge detail.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.VoucherUsingListAdapter;
import com.zenvonex.teld.app.bean.VoucherUsingModel;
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

/**
 * 代金券使用明细Activity
 */

public class VoucherUsingDetailsActivity extends ActionBarActivity implements  View.OnClickListener , XListView.XListViewListener {
	public XListView listView;
	private VoucherUsingListAdapter adapter;
	private int pageNum = 1;
	private String cardId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_voucher_using_list);
		
		initListView();
		// Must follow initListView, because it applies the skin to listView.
		skinConfig();
		setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
		cardId = getIntent().getExtras().getString("cardID","");
		loadVouchers(true,false);
	}

	private void initListView() {
		TeldAppUtils.setTopBarTitle(this, "代金券使用明细");
		listView = (XListView)findViewById(R.id.voucher_using_listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new VoucherUsingListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one higher than list indexes, so item i is at position i+1.
				// The check skips position 0, any position past the data, and rows without an
				// order id.
				if((position-1)>=0&&(position-1)<adapter.usingList.size()&& !TextUtils.isEmpty(adapter.usingList.get(position-1).getOrderID())){
					Bundle bundle = new Bundle();
					bundle.putString("id", adapter.usingList.get(position - 1).getOrderID());
					startNextActivity(bundle, ChargeDetailActivity.class);
				}
			}
		});
	}

	private void loadVouchers(boolean inFlag,boolean outFlag) {
		// The first load uses the in-page loading animation; refresh and load-more pass false for
		// both flags because the list shows its own indicators.
		this.setAnimProsgressFlag(outFlag);
		this.setAnimLoadingFlag(inFlag);
		WebHelper wh = new WebHelper();
		wh.setServiceIp(UrlConfig.sdsgUrl);
		wh.setModule("api/invoke?SID=BossSD-GetVoucherConsumeList");
		wh.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<WebParam>();
		params.add(new WebParam("pageNum", pageNum+""));
		params.add(new WebParam("itemNumPerPage","20"));
		params.add(new WebParam("cardID",cardId));
		wh.setMethod(WebHelper.WebMethod.POST);
		connWebService(wh, params, 100);
	}

	@Override
	public void callJsonBack(String json,int tag) {
		switch (tag) {
		case 100:
			parseResponse(json);
			break;
		}
	}
	
	private void parseResponse(String json){
		BaseBean baseBean= TeldAppUtils.parseBaseBean(json);
		if(TeldAppUtils.isEqual(baseBean.getState(),"1")){
			// With empty data a refresh clears the list, and the pull indicators are reset
			// before returning.
			if (TextUtils.isEmpty(baseBean.getData())) {
				if (pageNum == 1) {
					adapter.usingList.clear();
					adapter.notifyDataSetChanged();
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				return;
			}
			JSONObject object = JSONObject.parseObject(baseBean.getData());
			String pageCountStr = object.getString("pageCount").toString();
			String tempPageNum = object.getString("currentPage").toString();
            int pageCount=0;
			if(object.getString("items")!=null){
				List<VoucherUsingModel> lists = JSONObject.parseArray(object.getString("items"), VoucherUsingModel.class);
				// The server's currentPage decides whether the list is replaced, not the local
				// pageNum: page "1" clears it first and later pages are appended.
				if (TextUtils.equals(tempPageNum, "1")) {
					adapter.usingList.clear();
				}
				adapter.usingList.addAll(lists);
			}
			if(!TextUtils.isEmpty(pageCountStr)){
				pageCount = 0;
                // A pageCount that is missing or cannot be parsed stays 0, which makes the check
                // below set the no-more-data flag.
                try {pageCount = Integer.valueOf(pageCountStr); }catch (Exception e){}
			}

			// With pageCount 3, pages 1 and 2 allow loading more, and page 3 sets the flag.
			if (pageNum >= pageCount) {
				listView.setNoMoreDataFlag(true);
			} else {
				listView.setNoMoreDataFlag(false);
			}
			adapter.notifyDataSetChanged();
		}else{
			// Rolls back the increment made by onLoadMore, so the next pull asks for the same page
			// again; page 1 is never decremented.
			if(pageNum>1){
				pageNum--;
			}
			TeldUtils.showCustomToast(this, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
		}
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	@Override
	public void configActionBar() {
		this.setAnimLoadingFailureFlag(true);
	}

	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
		listView.applySkin(AppState.skinType);
	}


	@Override
	public void onClick(View v) {

	}

	@Override
	public void requestJsonOnError(int reqID,WebListAsset asset) {
		// On a network error both indicators and both animations are stopped, and further loading
		// is blocked, before the base class handles the error.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setNoMoreDataFlag(true);
		this.setAnimProsgressFlag(false);
		this.setAnimLoadingFlag(false);
		super.requestJsonOnError(reqID, asset);
	}

	@Override
	public void onRefresh() {
		// Resets to page 1, so the reply's currentPage "1" clears the old rows.
		pageNum = 1;
		loadVouchers(false,false);
	}

	@Override
	public void onLoadMore() {
		// pageNum goes up before the request and is rolled back on a failure state. On a network
		// error, requestJsonOnError sets the no-more-data flag so no further page is fetched.
		pageNum++;
		loadVouchers(false,false);
	}
}
