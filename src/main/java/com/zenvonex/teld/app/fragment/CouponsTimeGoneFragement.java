/*
 * Shows the expired-coupon tab (coupon type 3) as a paged XListView with pull-to-refresh and
 * load-more. Requests go through MyCouponsMainActivity.loadCoupons with request code 13, and the
 * activity delivers each reply to handleResponse. That method starts over on page 1, appends each
 * page to couponList, sets the tab title via updateGoneTimeTitle and chooses between showing the
 * list and the retry panel. mainActivity is assigned in onActivityCreated, so retry, refresh,
 * load-more and response handling all depend on that call having happened.
 */
package com.zenvonex.teld.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MyCouponsMainActivity;
import com.zenvonex.teld.app.adapter.CouponsListAdapter;
import com.zenvonex.teld.app.bean.CouponsModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CouponsTimeGoneFragement extends Fragment implements XListView.XListViewListener{
	private MyCouponsMainActivity mainActivity;
	private View rootView;
	private XListView listView;
	private LinearLayout noNetworkLayout;
	private Button resetButton;
	private ImageView noNetworkImage;
	private CouponsListAdapter adapter;
	/**
	 * Type of coupon listed here; sent as "3" and passed to the adapter.
	 */
	private int couponType = 3;
	/**
	 * Accumulated coupons across pages, shared with the adapter so changes show after
	 * notifyDataSetChanged.
	 */
	private List<CouponsModel> couponList=new ArrayList<CouponsModel>();
	/**
	 * Page to request next: onRefresh puts it back to 1, onLoadMore increments it, and it is
	 * checked against pageCount when a reply arrives.
	 */
	private int currentPage = 1;//当前页
	private int pageCount;//总页数
	public CouponsTimeGoneFragement() {
			
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.activity_my_coupons, null);
		resetButton = (Button) rootView.findViewById(R.id.station_item_reset_button);
		noNetworkLayout = (LinearLayout) rootView.findViewById(R.id.station_item_no_network);
		noNetworkImage = (ImageView) rootView.findViewById(R.id.station_item_no_network_image);
		listView = (XListView) rootView.findViewById(R.id.myCouponsCodeXListView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setSkin(AppState.skinType);
		TeldAppUtils.setSkinButtonTextColor(getActivity(), resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 13: request code for expired coupons
				mainActivity.loadCoupons(""+couponType,13,true, currentPage);
			}
		});
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CouponsTimeGoneFragement");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CouponsTimeGoneFragement");
	}
	
	/**
	 * Triggers loadData when this tab is shown to the user after the fragment is already visible.
	 * Earlier hints are covered by onActivityCreated.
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
		    // Throws ClassCastException if the host is not a MyCouponsMainActivity.
		    mainActivity = (MyCouponsMainActivity) getActivity();
		    if (getUserVisibleHint()) {
		      loadData();
		    }
		    super.onActivityCreated(savedInstanceState);
		  }
	  /**
	   * Requests data only while no adapter exists. After that an empty list hides the retry
	   * panel, and a non-empty list is rebound to a new adapter without a request.
	   */
	  private void loadData(){
			if(adapter!=null){
				if(couponList.size()==0){
					noNetworkLayout.setVisibility(View.GONE);
				}else {
					adapter = new CouponsListAdapter(getActivity(), couponList,couponType);
					listView.setAdapter(adapter);
				}
			}else{
				mainActivity.loadCoupons(""+couponType,13, true, currentPage);
			}
		}
	public void setEmptyImage(ImageView imageView) {
		if (AppState.skinType != 1) {
			imageView.setImageResource(R.drawable.skin2_noinformation);
		} else {
			imageView.setImageResource(R.drawable.skin1_noinformation);
		}
	}
	/**
	 * An empty string means the request failed and shows the retry panel. A non-empty reply is
	 * parsed, and only state "1" updates the list.
	 */
	public void handleResponse(String response) {
		if ("".equals(response)) {
			setEmptyImage(noNetworkImage);
			noNetworkLayout.setVisibility(View.VISIBLE);
			resetButton.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			BaseBean baseBean = TeldAppUtils.parseBaseBean(response);
			String state = baseBean.getState();
			if (TeldAppUtils.isEqual(state, "1")) {
				JSONObject jsonObject = JSONObject.parseObject(baseBean.getData());
				int page=Integer.valueOf(jsonObject.get("currentPage").toString());
				// Page 1 from the reply starts fresh: a new adapter is bound and the list emptied
				// before this page is appended.
				if(page==1){			
					adapter = new CouponsListAdapter(getActivity(), couponList,couponType);
					listView.setAdapter(adapter);
					couponList.clear();
				}
				try {
					// The title caps itemCount: 0 gives "0", 12 gives "12", 300 gives "99+". An
					// absent or non-numeric value throws, and the catch sets "0".
					if (Integer.valueOf(jsonObject.get("itemCount").toString()) > 0) {
						if (Integer.valueOf(jsonObject.get("itemCount").toString()) > 99) {
							mainActivity.updateGoneTimeTitle("99+");
						} else {
							mainActivity.updateGoneTimeTitle(jsonObject.get("itemCount").toString());
						}
					} else {
						mainActivity.updateGoneTimeTitle("0");
					}
				} catch (Exception e) {
					mainActivity.updateGoneTimeTitle("0");
				}
				pageCount=Integer.valueOf(jsonObject.get("pageCount").toString());
				List<CouponsModel> dataList = JSONObject.parseArray(jsonObject.get("coupons").toString(), CouponsModel.class);
				couponList.addAll(dataList);
				adapter.setData(couponList);
				// With no coupons at all, load-more is disabled.
				if(couponList!=null && !couponList.isEmpty()){
					listView.setPullLoadEnable(true);
				}else{
					noNetworkLayout.setVisibility(View.GONE);
					listView.setPullLoadEnable(false);
				}
				adapter.notifyDataSetChanged();
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setVisibility(View.VISIBLE);
				noNetworkLayout.setVisibility(View.GONE);
				resetButton.setVisibility(View.GONE);
				
				// Example: pageCount 4 and currentPage 4 mark the end of the list; currentPage 3
				// leaves more to load.
				if (currentPage >= pageCount) {
					listView.setNoMoreDataFlag(true);
				} else {
					listView.setNoMoreDataFlag(false);
				}
			} else {
				// The panel is hidden and then shown again a few lines below, so it ends up
				// visible alongside the retry button and a "0" title.
				noNetworkLayout.setVisibility(View.GONE);
				setEmptyImage(noNetworkImage);
				noNetworkLayout.setVisibility(View.VISIBLE);
				mainActivity.updateGoneTimeTitle("0");
				resetButton.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		// Asks for page 1 directly; currentPage was already reset to match it.
		mainActivity.loadCoupons(""+couponType,13, false, 1);
	}
	@Override
	public void onLoadMore() {
		// Incremented before the request is sent and not restored by handleResponse.
		currentPage++;
		mainActivity.loadCoupons(""+couponType,13, false, currentPage);
	}

}
