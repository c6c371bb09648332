/*
 * Shows the expired-voucher list (couponType 3) inside MyVoucherMainActivity as a paged list with
 * pull-to-refresh, load-more and a tap that opens VoucherUsingDetailsActivity. Every request is
 * made through the activity's requestVoucherList with the type as a string, the constant 13, a
 * flag that is true for the first load and retry and false for pull gestures, and the page cursor.
 * Replies enter through handleResponse, which reports the item count to the activity via
 * setGoneTimeCount and then resets or extends the card list. loadData runs from onActivityCreated
 * or setUserVisibleHint and asks the server only until the first reply has built an adapter. Umeng
 * analytics page events are sent in onResume and onPause.
 */
package com.zenvonex.teld.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.BaseFragment;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MyVoucherMainActivity;
import com.zenvonex.teld.app.activity.VoucherUsingDetailsActivity;
import com.zenvonex.teld.app.adapter.VoucherListAdapter;
import com.zenvonex.teld.app.bean.MyCoupons;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：我的优惠券_已过期
 */
@SuppressLint("ValidFragment")
public class VoucherTimeGoneFragement extends BaseFragment implements XListView.XListViewListener{

	private MyVoucherMainActivity activity;
	private View rootView;
	private Button resetButton;
	private LinearLayout noNetworkLayout;
	private ImageView noNetworkImage;
	private XListView listView;
	/**
	 * Type code sent as a string with every request and given to each new adapter; 3 selects
	 * expired vouchers.
	 */
	private int couponType= 3;
	/**
	 * Page total from the last reply whose pageCount parsed; a non-numeric value keeps the old
	 * one.
	 */
	private int pageCount;
	private String emptyMessage = "没有已过期的代金券";
	/**
	 * Cards collected across pages; emptied when a reply reports currentPage 1.
	 */
	private List<MyCoupons> coupons = new ArrayList<MyCoupons>();
	private VoucherListAdapter adapter;
	/**
	 * Page cursor: begins at 1, reset by onRefresh, incremented by onLoadMore, resent unchanged by
	 * retry.
	 */
	private int page = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_my_coupons, null);
		resetButton = (Button) rootView
				.findViewById(R.id.station_item_reset_button);

		noNetworkLayout = (LinearLayout) rootView
				.findViewById(R.id.station_item_no_network);

		noNetworkImage = (ImageView) rootView
				.findViewById(R.id.station_item_no_network_image);
		
	
		listView = (XListView) rootView.findViewById(R.id.myCouponsCodeXListView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setSkin(AppState.skinType);
		//添加代金券点击详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// The tapped position is lowered by one before use; position 0 and positions
				// beyond the last card are ignored. Example: position 2 opens the card at index 1.
				// No screen opens while the activity's enterpriseFlag is set.
				if((position-1)>=0 && (position-1)<adapter.coupons.size()){
					if (!activity.enterpriseFlag) {
						Bundle bd = new Bundle();
						bd.putString("cardID", adapter.coupons.get(position-1).getCardID());
						activity.startNextActivity(bd, VoucherUsingDetailsActivity.class);
					}
				}
			}
		});
		
		//重试按钮
		TeldAppUtils.setRetryButton(this.getActivity(), resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Retry resends the current page with the same true flag as the first load.
				activity.requestVoucherList(""+couponType, 13,true,page);
			}
		});

		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart("VoucherTimeGoneFragement");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPageEnd("VoucherTimeGoneFragement");
	}
	
	/**
	 * Loads only once the view exists; a fragment visible from the start loads in
	 * onActivityCreated instead.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisible() && isVisibleToUser) {
			loadData();
		}

		super.setUserVisibleHint(isVisibleToUser);

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		activity = (MyVoucherMainActivity) getActivity();
		
		if(getUserVisibleHint()){
			loadData();
		}
		super.onActivityCreated(savedInstanceState);

		
	}
	
	/**
	 * 数据加载方法
	 */
	private void loadData(){
		// After the first reply the adapter exists, so later visits rebind the cached cards or
		// hide the no-network layout rather than requesting again.
		if(adapter != null){
			if(coupons.size()==0){
				hideEmptyView(emptyMessage);
			}
			else{
				adapter = new VoucherListAdapter(activity,coupons,couponType);
				listView.setAdapter(adapter);
			}
		}else{
			activity.requestVoucherList(""+couponType, 13,true,page);
		}
	}
	
	public void setNoInformationImage(ImageView img) {
		// Skin type 1 uses the skin1 image; any other value uses skin2.
		if (AppState.skinType != 1) {
			img.setImageResource(R.drawable.skin2_noinformation);
		} else {
			img.setImageResource(R.drawable.skin1_noinformation);
		}
	}
	
	private void hideEmptyView(String emptyMessage) {
		noNetworkLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 处理请求返回数据，显示无网络界面或者填充listview
	 * 
	 * @param result
	 */
	public void handleResponse(String result) {
		// An empty reply means the request failed: the error panel and retry button replace the
		// list.
		if ("".equals(result)) {
			setNoInformationImage(noNetworkImage);
			noNetworkLayout.setVisibility(View.VISIBLE);
			resetButton.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
			// Only state "1" fills the list; other states hide it and show the error panel with
			// retry.
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				JSONObject obj = JSONObject.parseObject(baseBean.getData());
			     try{
			    	 pageCount= Integer.valueOf(obj.get("pageCount").toString()); 
			     }catch(NumberFormatException  e1){
			         e1.printStackTrace();
			     }
			     if(!TextUtils.isEmpty(obj.get("itemCount").toString())){
				     // Counts over 99 are shown as "99+": itemCount "250" becomes "99+", while
				     // "12" stays "12".
				     if(Integer.valueOf(obj.get("itemCount").toString()) > 99){
				    	 activity.setGoneTimeCount("99+");
				     }else{
				    	 activity.setGoneTimeCount(obj.get("itemCount").toString());
				     }
			     }
			    
				 // Whether to start over depends on the reply's currentPage, not on the local page
				 // field; page 1 gets a fresh adapter and an empty list before its cards are
				 // appended.
				 if(Integer.valueOf(obj.get("currentPage").toString()) == 1){
					adapter = new VoucherListAdapter(activity,coupons,couponType);
					listView.setAdapter(adapter);
					coupons.clear();
				 }
				 
				 List<MyCoupons> modelList = JSONObject.parseArray(obj.get("cards").toString(), MyCoupons.class);
				 coupons.addAll(modelList);
				 adapter.setCoupons(coupons);
				 	
				 // With no cards, load-more is switched off and the no-network layout hidden; any
				 // card switches load-more back on.
				 if(coupons == null || coupons.isEmpty()){
					noNetworkLayout.setVisibility(View.GONE);
					listView.setPullLoadEnable(false);
				 }else{
					listView.setPullLoadEnable(true);
				 }
				 // Example: pageCount 5 with page 5 sets the no-more-data flag, while page 3
				 // clears it.
				 if (page >= pageCount) {
						listView.setNoMoreDataFlag(true);
					} else {
						listView.setNoMoreDataFlag(false);
					}
				 listView.setVisibility(View.VISIBLE);
				 listView.stopRefresh();
				 listView.stopLoadMore();
				 adapter.notifyDataSetChanged();
				 noNetworkLayout.setVisibility(View.GONE);
				 resetButton.setVisibility(View.GONE);
			} else {
				hideEmptyView(baseBean.getErrmsg());
				setNoInformationImage(noNetworkImage);
				noNetworkLayout.setVisibility(View.VISIBLE);
				resetButton.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		// Pull gestures send false, where the first load and retry send true.
		activity.requestVoucherList(""+couponType, 13,false,page);
	}

	@Override
	public void onLoadMore() {
		page = page+1;
		activity.requestVoucherList(""+couponType, 13,false,page);
	}
}
