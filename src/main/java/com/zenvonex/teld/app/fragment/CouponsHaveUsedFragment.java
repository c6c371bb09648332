/*
 * Shows the used-coupon tab (coupon type 2) as a paged XListView with pull-to-refresh and
 * load-more. The fragment never fetches data itself: loadData, the retry button, onRefresh and
 * onLoadMore all ask the hosting MyCouponsMainActivity to run loadCoupons with request code 12,
 * and the reply comes back through handleResponse. handleResponse binds a new adapter on page 1,
 * appends each page to couponList, sets the tab count title and switches between the list and the
 * no-network panel. mainActivity is only set in onActivityCreated, so every one of these paths
 * relies on that step having run first.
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
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CouponsHaveUsedFragment extends Fragment implements XListView.XListViewListener{
	private MyCouponsMainActivity mainActivity;
	private View rootView;
	private XListView listView;
	private LinearLayout noNetworkLayout;
	private Button resetButton;
	private ImageView noNetworkImage;
	private CouponsListAdapter adapter;
	/**
	 * Sent to loadCoupons as a string ("2") and passed to the adapter.
	 */
	private int couponType = 2;
	/**
	 * Holds every page fetched so far. The adapter is built on this same list, so clearing or
	 * appending here changes what is shown once notifyDataSetChanged runs.
	 */
	private List<CouponsModel> couponList=new ArrayList<CouponsModel>();
	/**
	 * Page number sent with the next request. onRefresh resets it to 1, onLoadMore raises it
	 * before the request, and handleResponse compares it with pageCount.
	 */
	private int currentPage = 1;//当前页
	private int pageCount;//总页数
	public CouponsHaveUsedFragment() {
			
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
				// 12: request code for used coupons
				mainActivity.loadCoupons(""+couponType,12, true, currentPage);
			}
		});
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CouponsHaveUsedFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CouponsHaveUsedFragment");
	}
	
	
	/**
	 * Loads when the tab becomes visible while the fragment is already shown. A hint that arrives
	 * before the view exists is handled by onActivityCreated instead.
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
		    // The cast requires the host to be MyCouponsMainActivity; any other host throws
		    // ClassCastException here.
		    mainActivity = (MyCouponsMainActivity) getActivity();
		    if (getUserVisibleHint()) {
		      loadData();
		    }
		    super.onActivityCreated(savedInstanceState);
		  }

	/**
	 * With no adapter yet, no reply has succeeded, so the current page is requested. Once an
	 * adapter exists, no request is sent: an empty list only hides the no-network panel, and a
	 * non-empty list is bound again through a fresh adapter.
	 */
	private void loadData() {
		if(adapter!=null){
			if(couponList.size()==0){
				noNetworkLayout.setVisibility(View.GONE);
			}else {
				adapter = new CouponsListAdapter(getActivity(), couponList,couponType);
				listView.setAdapter(adapter);
			}
		}else{
			mainActivity.loadCoupons(""+couponType,12, true, currentPage);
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
	 * An empty string counts as a failed request and shows the retry panel. Any other reply is
	 * parsed as a BaseBean, and only state "1" counts as success.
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
				// The page number is read from the reply, not from currentPage. Page 1 means a
				// fresh load, so a new adapter is bound and the accumulated list is cleared before
				// the new items are added.
				int page=Integer.valueOf(jsonObject.get("currentPage").toString());
				
				if(page==1){
					adapter = new CouponsListAdapter(getActivity(), couponList,couponType);
					listView.setAdapter(adapter);
					couponList.clear();
				}
				try {
					// The title shows itemCount capped at "99+": 0 gives "0", 45 gives "45", 120
					// gives "99+". A missing or non-numeric itemCount throws, and the catch shows
					// "0".
					if (Integer.valueOf(jsonObject.get("itemCount").toString()) > 0) {
						if (Integer.valueOf(jsonObject.get("itemCount").toString()) > 99) {
							mainActivity.updateHaveUsedTitle("99+");
						} else {
							mainActivity.updateHaveUsedTitle(jsonObject.get("itemCount").toString());
						}
					} else {
						mainActivity.updateHaveUsedTitle("0");
					}
				} catch (Exception e) {
					mainActivity.updateHaveUsedTitle("0");
				}
				pageCount=Integer.valueOf(jsonObject.get("pageCount").toString());
				List<CouponsModel> dataList = JSONObject.parseArray(jsonObject.get("coupons").toString(), CouponsModel.class);
				couponList.addAll(dataList);
				adapter.setData(couponList);
				
				// With nothing received at all, load-more is turned off so an empty list cannot be
				// paged.
				if(couponList!=null && !couponList.isEmpty()){
					listView.setPullLoadEnable(true);
				}else{
					noNetworkLayout.setVisibility(View.GONE);
					listView.setPullLoadEnable(false);
				}
				listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				// Ends whichever refresh or load-more animation started this request.
				listView.stopRefresh();
				listView.stopLoadMore();
				noNetworkLayout.setVisibility(View.GONE);
				resetButton.setVisibility(View.GONE);
				// Example: with pageCount 3, currentPage 3 sets the no-more-data flag, while
				// currentPage 2 still allows another pull.
				if (currentPage >= pageCount) {
					listView.setNoMoreDataFlag(true);
				} else {
					listView.setNoMoreDataFlag(false);
				}
			} else {
				// A non-success state is passed to checkResponse with the host activity, then the
				// retry panel and a "0" title are shown.
				TeldAppUtils.checkResponse((TeldBaseActivity) mainActivity,response);
				setEmptyImage(noNetworkImage);
				noNetworkLayout.setVisibility(View.VISIBLE);
				resetButton.setVisibility(View.VISIBLE);
				mainActivity.updateHaveUsedTitle("0");
				listView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onRefresh() {
		// A refresh restarts at page 1; the page-1 reply clears the accumulated list.
		currentPage = 1;
		mainActivity.loadCoupons(""+couponType,12, false, currentPage);
	}
	@Override
	public void onLoadMore() {
		// Raised before the reply arrives; handleResponse never moves it back.
		currentPage++;
		mainActivity.loadCoupons(""+couponType,12, false, currentPage);

	}

}
