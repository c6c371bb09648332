/*
 * Shows coupons of status 1 in one page of the coupon chooser and lets the user pick at most one
 * to send back to the calling screen. Tapping a row toggles its select flag and clears the others.
 * The confirm button returns the chosen model and the activity's companyId as RESULT_OK. Requests
 * go through ChoiceCouponsMainActivity just as in the status-2 page, and both pages share its
 * loading flags, loaded flags and counts. handleResult restores an earlier choice by matching
 * activity.couponsId.
 */
package com.zenvonex.teld.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
 * Lint is suppressed because of the activity-taking constructor. When the fragment is recreated
 * through the no-arg constructor, onCreateView takes the activity from getActivity().
 */
@SuppressLint("ValidFragment")
public class ChoiceCouponUsableFragment extends BaseFragment{

	private Button resetButton;

	private LinearLayout noNetworkLayout;

	private ImageView noNetworkImage;

	private ListView couponListView;
	
	private CouponsListAdapter adapter;
	/**
	 * Status 1 is sent with requests and passed to the adapter.
	 */
	private int couponStatus = 1;
	private String emptyMessage = "\u6ca1\u6709\u53ef\u4f7f\u7528\u7684\u4f18\u60e0\u5238";
	private List<CouponsModel> coupons = new ArrayList<CouponsModel>();
	private int pageNo = 1;
	private View rootView;
	private ChoiceCouponsMainActivity activity;
	
	public ChoiceCouponUsableFragment(ChoiceCouponsMainActivity activity){
		this.activity = activity;
	}

	public ChoiceCouponUsableFragment(){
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
		
		// The status-2 page hides this shared area, but here it is shown. The button background
		// uses the skin1 selector only when skinType is 1, and the skin2 selector for any other
		// value.
		android.view.View view = rootView.findViewById(R.id.choiceCouLayout);
		view.setVisibility(android.view.View.VISIBLE);
		if(AppState.skinType  == 1){
			rootView.findViewById(R.id.choiceCouButton).setBackgroundResource(R.drawable.skin1_button_standard_selector);
		} else {
			rootView.findViewById(R.id.choiceCouButton).setBackgroundResource(R.drawable.skin2_button_standard_selector);
		}
		rootView.findViewById(R.id.choiceCouButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				CouponsModel couponsModel = new CouponsModel();
				// The loop keeps the last selected coupon it finds. When nothing is selected, the
				// freshly created empty CouponsModel is returned.
				for(int i=0,size=coupons.size();i<size;i++){
					if(coupons.get(i).isSelcet()){
						couponsModel = coupons.get(i);
					}
				}
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("couponsModel", couponsModel);
				bundle.putString("companyId", activity.companyId);
				intent.putExtras(bundle);
				// The result is set before onBackPressed, so it is already in place when the
				// activity finishes.
				activity.setResult(Activity.RESULT_OK, intent);
				activity.onBackPressed();
			}
		});
		couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,android.view.View view, int position, long id) {
				// Taps at positions past the end of the list are ignored.
				if(coupons.size()>0 && (position<coupons.size())){
					// Tapping the selected coupon deselects it. Tapping another one clears every
					// flag first and then sets its own, so at most one coupon is ever selected.
					if (coupons.get(position).isSelcet()) {
						coupons.get(position).setSelcet(false);
					} else {
						for(int i=0,size=coupons.size();i<size;i++){
							coupons.get(i).setSelcet(false);
						}
						coupons.get(position).setSelcet(true);
					}
					// The same list is handed back to the adapter, so the changed flags are
					// redrawn.
					adapter.setData(coupons);
					adapter.notifyDataSetChanged();
				}
			}
		});
		TeldAppUtils.setRetryButton(getActivity(), resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// Retry requests only the status-1 list, with the arguments loadData uses for it.
				activity.requestCoupons(couponStatus + "", 12, true,pageNo);
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChoiceCouponUsableFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChoiceCouponUsableFragment");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() stays false until the view is attached, so this path covers only switching
		// to a page that already exists. The first visible page loads from onActivityCreated.
		if (isVisible() && isVisibleToUser){
			loadData();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (getUserVisibleHint()){
			loadData();
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	private void loadData(){
		// With data already stored, the adapter is rebuilt from the current models, so the select
		// flags are kept. Otherwise both coupon requests are issued under the activity's flags,
		// the same pair the status-2 page sends.
		if (adapter != null){
			if (coupons.size() == 0) {
				hideNoNetwork(emptyMessage);
			} else {
				adapter = new CouponsListAdapter(getActivity(), coupons,couponStatus);
				couponListView.setAdapter(adapter);
			}
		} else {
			if(!activity.noUsableLoading){
				activity.noUsableLoading = true;
				activity.requestCoupons("2", 11, true,pageNo);
			}
			if(!activity.usableLoading){
				activity.usableLoading = true;
				activity.requestCoupons(couponStatus + "", 12, true,pageNo);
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
	
	public void handleResult(String data){
		BaseBean bean = TeldAppUtils.parseBaseBean(data);
		// On success, loading stays visible until both lists have arrived. It is hidden either in
		// the both-loaded block or on failure.
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			coupons = JSONObject.parseArray(bean.getData(), CouponsModel.class);
			// A null parse result becomes an empty list, so the size() calls and the loop below
			// never see null.
			if (coupons == null) {
				coupons = new ArrayList<CouponsModel>();
			}
			// An empty result hides the choiceCouLayout area that onCreateView made visible.
			if(coupons.size() == 0){
				android.view.View view = rootView.findViewById(R.id.choiceCouLayout);
				view.setVisibility(android.view.View.GONE);
			}
			
			// mark the coupon chosen earlier as selected again
			for(int j=0;j<coupons.size();j++){
				// Every coupon whose id equals activity.couponsId is flagged, because the loop
				// does not stop at the first match.
				if(coupons.get(j).getId().equals(activity.couponsId)){
					coupons.get(j).setSelcet(true);
				}
			}
			// This page's loaded flag and count are stored on the activity. That way the status-2
			// page can fill in both titles if its response arrives last.
			activity.usableLoaded = true;
			activity.usableCount = coupons.size();
			adapter = new CouponsListAdapter(getActivity(), coupons,couponStatus);
			couponListView.setAdapter(adapter);
			if (coupons != null && !coupons.isEmpty()) {
				couponListView.setVisibility(android.view.View.VISIBLE);
			} else {
				hideNoNetwork(emptyMessage);
			}
			adapter.notifyDataSetChanged();
			// Both titles are set only when both lists are loaded. Counts above 99 show as 99+:
			// 100 usable coupons give "99+", 5 give "5" and none gives "0".
			if (activity.noUsableLoaded && activity.usableLoaded) {
				activity.teldBaseLayout.hideLoading();
				if (coupons.size() > 0) {
					if (coupons.size() > 99) {
						activity.setUsableTitle("99+");
					} else {
						activity.setUsableTitle(coupons.size() + "");
					}
				} else {
					activity.setUsableTitle("0");
				}
				if (activity.noUsableCount > 0) {
					if (activity.noUsableCount > 99) {
						activity.setNoUsableTitle("99+");
					} else {
						activity.setNoUsableTitle(activity.noUsableCount + "");
					}
				} else {
					activity.setNoUsableTitle("0");
				}
			}
		} else {
			// On a failed state, loading is hidden and the no-network layout, skin image and retry
			// button replace the list.
			activity.teldBaseLayout.hideLoading();
			hideNoNetwork(bean.getErrmsg());
			setEmptyImage(noNetworkImage);
			noNetworkLayout.setVisibility(android.view.View.VISIBLE);
			resetButton.setVisibility(android.view.View.VISIBLE);
			couponListView.setVisibility(android.view.View.GONE);
		}
	}
}
