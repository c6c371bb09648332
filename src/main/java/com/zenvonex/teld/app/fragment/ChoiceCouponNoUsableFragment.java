/*
 * Shows the coupons of status 2 in one page of the coupon chooser, with a retry layout when a
 * response reports failure. Loading is split with ChoiceCouponsMainActivity: loadData asks the
 * activity to issue requests, guarded by flags the activity holds, and handleResult takes the raw
 * response. handleResult parses the list, stores its count and a loaded flag on the activity, and
 * writes both titles once both lists have loaded. The retry button reissues this page's request.
 */
package com.zenvonex.teld.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.BaseFragment;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChoiceCouponsMainActivity;
import com.zenvonex.teld.app.adapter.CouponsListAdapter;
import com.zenvonex.teld.app.bean.CouponsModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint is suppressed because of the constructor that takes the activity. The framework recreates
 * fragments through the no-arg constructor, and in that case activity is null and onCreateView
 * falls back to getActivity().
 */
@SuppressLint("ValidFragment")
public class ChoiceCouponNoUsableFragment extends BaseFragment{

	private Button resetButton;

	private LinearLayout noNetworkLayout;

	private ImageView noNetworkImage;

	private ListView couponListView;
	
	private CouponsListAdapter adapter;
	/**
	 * Status 2 is sent with requests and passed to the adapter.
	 */
	private int couponStatus = 2;
	private String emptyMessage = "\u6ca1\u6709\u4e0d\u53ef\u7528\u7684\u4f18\u60e0\u5238";
	private List<CouponsModel> coupons = new ArrayList<CouponsModel>();
	/**
	 * Always 1, because nothing in this class advances it.
	 */
	private int pageNo = 1;
	private View rootView;
	private ChoiceCouponsMainActivity activity;
	
	public ChoiceCouponNoUsableFragment(ChoiceCouponsMainActivity activity){
		this.activity = activity;
	}

	public ChoiceCouponNoUsableFragment(){
	}
	
	@Override
	public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (activity == null) {
			activity = (ChoiceCouponsMainActivity) getActivity();
		}
		rootView = inflater.inflate(R.layout.activity_my_choice_coupons, null);
		resetButton = (Button) rootView.findViewById(R.id.station_item_reset_button);
		noNetworkLayout = (LinearLayout) rootView.findViewById(R.id.station_item_no_network);
		noNetworkImage = (ImageView) rootView.findViewById(R.id.station_item_no_network_image);
		couponListView = (ListView) rootView.findViewById(R.id.myCouponsCodeXListView);
		
		// This page shares its layout with the status-1 page but hides the choiceCouLayout area.
		rootView.findViewById(R.id.choiceCouLayout).setVisibility(View.GONE);
		TeldAppUtils.setRetryButton(getActivity(), resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// Retry requests only the status-2 list, with the same arguments loadData uses for
				// it.
				activity.requestCoupons(couponStatus + "", 11, true,pageNo);
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChoiceCouponNoUsableFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChoiceCouponNoUsableFragment");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() is false until the view is attached, so this loads only when the pager
		// switches to a page that already exists. A page that is visible from the start loads from
		// onActivityCreated instead.
		if (isVisible() && isVisibleToUser){
			loadData();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The user-visible hint defaults to true, so a page shown immediately loads here once its
		// view exists.
		if (getUserVisibleHint()){
			loadData();
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	private void loadData(){
		// A non-null adapter means handleResult has already run. In that case the stored coupons
		// are shown again without a new request, and an empty list only hides the no-network
		// layout.
		if (adapter != null){
			if (coupons.size() == 0) {
				hideNoNetwork(emptyMessage);
			} else {
				adapter = new CouponsListAdapter(getActivity(), coupons,couponStatus);
				couponListView.setAdapter(adapter);
			}
		} else {
			// The first coupon fragment to get here with no data sets both activity flags and
			// requests both lists, status 1 and status 2. After that, either fragment's loadData
			// requests nothing.
			if(!activity.noUsableLoading){
				activity.noUsableLoading = true;
				activity.requestCoupons("1", 12, true,pageNo);
			}
			if(!activity.usableLoading){
				activity.usableLoading = true;
				activity.requestCoupons(couponStatus + "", 11, true,pageNo);
			}
		}
	}
	
	public void setEmptyImage(ImageView layout) {
		if (AppState.skinType != 1) {
			layout.setBackgroundResource(R.drawable.skin2_noinformation);
		} else {
			layout.setBackgroundResource(R.drawable.skin1_noinformation);
		}
	}
	
	private void hideNoNetwork(String message) {
		noNetworkLayout.setVisibility(android.view.View.GONE);
	}
	
	public void handleResult(String data,int reqNo){
		// Loading is hidden on every response here, before the state check.
		activity.teldBaseLayout.hideLoading();
		BaseBean bean = TeldAppUtils.parseBaseBean(data);
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			// A null parse result is replaced by an empty list, so the size() calls below never
			// hit null.
			coupons = JSONObject.parseArray(bean.getData(), CouponsModel.class);
			if (coupons == null) {
				coupons = new ArrayList<CouponsModel>();
			}
			activity.noUsableLoaded = true;
			activity.noUsableCount = coupons.size();
			adapter = new CouponsListAdapter(getActivity(), coupons,couponStatus);
			couponListView.setAdapter(adapter);
			if (coupons != null && !coupons.isEmpty()) {
				couponListView.setVisibility(android.view.View.VISIBLE);
			} else {
				hideNoNetwork(emptyMessage);
			}
			adapter.notifyDataSetChanged();
			// Titles are written only after both lists have arrived. They use this list's size and
			// the usableCount stored by the other page. Counts above 99 show as 99+: 150 gives
			// "99+", 42 gives "42" and 0 gives "0".
			if (activity.noUsableLoaded && activity.usableLoaded) {
				activity.teldBaseLayout.hideLoading();
				if (coupons.size() > 0) {
					if (coupons.size() > 99) {
						activity.setNoUsableTitle("99+");
					} else {
						activity.setNoUsableTitle(coupons.size() + "");
					}
				} else {
					activity.setNoUsableTitle("0");
				}
				if (activity.usableCount > 0) {
					if (activity.usableCount > 99) {
						activity.setUsableTitle("99+");
					} else {
						activity.setUsableTitle(activity.usableCount + "");
					}
				} else {
					activity.setUsableTitle("0");
				}
			}
		} else {
			// On a failed state the no-network layout is shown with a skin-specific image and the
			// retry button, and the list is hidden.
			hideNoNetwork(bean.getErrmsg());
			setEmptyImage(noNetworkImage);
			noNetworkLayout.setVisibility(android.view.View.VISIBLE);
			resetButton.setVisibility(android.view.View.VISIBLE);
			couponListView.setVisibility(android.view.View.GONE);
		}
	}
}
