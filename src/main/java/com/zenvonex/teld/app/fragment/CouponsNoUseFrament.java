/*
 * Shows the unused-coupon tab (coupon type 1) as a paged XListView that can be pulled to refresh
 * or to load more. Each request goes through the hosting MyCouponsMainActivity's loadCoupons with
 * request code 11, and the activity hands the reply to handleResponse. That method resets the list
 * on page 1, appends the page, updates the tab's count title through updateNoUseTitle and toggles
 * between the list and the retry panel. The host reference is set in onActivityCreated, which has
 * to happen before any refresh, retry or response handling.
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
public class CouponsNoUseFrament extends Fragment implements XListView.XListViewListener{
	private MyCouponsMainActivity mainActivity;
	private View rootView;
	private XListView listView;
	private LinearLayout noNetworkLayout;
	private Button resetButton;
	private ImageView noNetworkImage;
	private CouponsListAdapter adapter;
	/**
	 * Coupon type for this tab, sent to loadCoupons as "1" and given to the adapter.
	 */
	private int couponType = 1;
	/**
	 * Running list of every page received; it is the list the adapter displays.
	 */
	private List<CouponsModel> couponList=new ArrayList<CouponsModel>();
	/**
	 * Holds only the latest page parsed from the reply. Its items are copied into couponList, so
	 * replacing it does not remove anything already shown.
	 */
	private List<CouponsModel> pageCoupons=new ArrayList<CouponsModel>();
	/**
	 * Page requested most recently: onRefresh sets it to 1, onLoadMore raises it, and
	 * handleResponse compares it with pageCount to set the end-of-list flag.
	 */
	private int currentPage = 1;//当前页
	private int pageCount;//总页数
	public CouponsNoUseFrament() {
			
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
				// 11: request code for unused coupons
				mainActivity.loadCoupons(""+couponType,11, true, currentPage);
			}
		});
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CouponsNoUseFrament");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CouponsNoUseFrament");
	}
	
	
	/**
	 * Runs loadData when the tab turns visible while the fragment is shown. Hints sent before the
	 * view exists fall to onActivityCreated.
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
		    // Requires a MyCouponsMainActivity host; any other activity makes this cast throw.
		    mainActivity = (MyCouponsMainActivity) getActivity();
		    if (getUserVisibleHint()) {
		      loadData();
		    }
		    super.onActivityCreated(savedInstanceState);
		  }
	  /**
	   * The first call, with no adapter yet, sends the request. Later calls send nothing: an empty
	   * list only hides the retry panel, and a filled list is bound to a new adapter.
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
				mainActivity.loadCoupons(""+couponType,11, true, currentPage);
			}
		}
  
	private void setEmptyImage(ImageView imageView) {
		if (AppState.skinType != 1) {
			imageView.setImageResource(R.drawable.skin2_noinformation);
		} else {
			imageView.setImageResource(R.drawable.skin1_noinformation);
		}
	}
	/**
	 * An empty reply string shows the retry panel. Otherwise only a parsed state of "1" fills the
	 * list, and any other state shows the retry panel with a "0" title.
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
				// Uses the page number reported by the server. Page 1 rebinds a new adapter and
				// empties the accumulated list before this page is appended.
				if(page==1){
					adapter = new CouponsListAdapter(getActivity(), couponList,couponType);
					listView.setAdapter(adapter);
					couponList.clear();
				}
				pageCount=Integer.valueOf(jsonObject.get("pageCount").toString());
				pageCoupons = JSONObject.parseArray(jsonObject.get("coupons").toString(), CouponsModel.class);
				couponList.addAll(pageCoupons);
				try {
					// Count title: an itemCount of 0 shows "0", 80 shows "80", and 150 shows
					// "99+". A missing or non-numeric itemCount throws and is caught, and "0" is
					// shown.
					if (Integer.valueOf(jsonObject.get("itemCount").toString()) > 0) {
						if (Integer.valueOf(jsonObject.get("itemCount").toString()) > 99) {
							mainActivity.updateNoUseTitle("99+");
						} else {
							mainActivity.updateNoUseTitle(jsonObject.get("itemCount").toString());
						}
					} else {
						mainActivity.updateNoUseTitle("0");
					}
				} catch (Exception e) {
					mainActivity.updateNoUseTitle("0");
				}
				adapter.setData(couponList);
				// Load-more stays enabled only while at least one coupon is held.
				if(couponList!=null && !couponList.isEmpty()){
					listView.setPullLoadEnable(true);
				}else{
					listView.setPullLoadEnable(false);
				}
				
				adapter.notifyDataSetChanged();
				
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setVisibility(View.VISIBLE);
				noNetworkLayout.setVisibility(View.GONE);
				resetButton.setVisibility(View.GONE);
				// Example: pageCount 2 with currentPage 2 sets the no-more-data flag, and
				// currentPage 1 clears it.
				if (currentPage >= pageCount) {
					listView.setNoMoreDataFlag(true);
				} else {
					listView.setNoMoreDataFlag(false);
				}
			} else {
				setEmptyImage(noNetworkImage);
				noNetworkLayout.setVisibility(View.VISIBLE);
				resetButton.setVisibility(View.VISIBLE);
				mainActivity.updateNoUseTitle("0");
				listView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Restarts paging, and the page-1 reply clears the list.
		currentPage = 1;
		mainActivity.loadCoupons(""+couponType,11, false, currentPage);
	}
	@Override
	public void onLoadMore() {
		// Advanced before the request goes out and never rolled back by handleResponse.
		currentPage++;
		mainActivity.loadCoupons(""+couponType,11, false, currentPage);

		
	}

}
