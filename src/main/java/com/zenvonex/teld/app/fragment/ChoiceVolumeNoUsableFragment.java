/*
 * Shows coupons of status 2 for the volume chooser, with a retry layout when a response fails. It
 * follows the same split as the coupon pages. loadData asks ChoiceVolumeMainActivity to request
 * both lists under its loading flags. handleResult parses the response into UseCoupon models,
 * stores the count and loaded flag on the activity, and sets both titles once both lists are
 * loaded.
 */
package com.zenvonex.teld.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.zenvonex.teld.app.activity.ChoiceVolumeMainActivity;
import com.zenvonex.teld.app.adapter.CouponAdapter;
import com.zenvonex.teld.app.bean.UseCoupon;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint is suppressed for the activity-taking constructor. When the no-arg constructor is used,
 * onAttach fills the activity in from the host.
 */
@SuppressLint("ValidFragment")
public class ChoiceVolumeNoUsableFragment extends BaseFragment {
	
	private Button resetButton;

	private LinearLayout noNetworkLayout;

	private ImageView noNetworkImage;

	private ListView couponListView;
	
	private CouponAdapter adapter;
	private int couponStatus = 2;
	/**
	 * Stays null until the first successful handleResult. loadData reads it only when adapter is
	 * non-null, and adapter is assigned only after coupons is set, so that read never sees null.
	 */
	private List<UseCoupon> coupons;
	private View rootView;
	private ChoiceVolumeMainActivity activity;
	
	public ChoiceVolumeNoUsableFragment(ChoiceVolumeMainActivity activity){
		this.activity = activity;
	}

	public ChoiceVolumeNoUsableFragment(){
	}

	@Override
	public void onAttach(Activity host) {
		super.onAttach(host);
		// onAttach runs before onCreateView, so activity is set before the retry listener or
		// loadData can use it. The cast throws for any host other than ChoiceVolumeMainActivity.
		if (this.activity == null) {
			this.activity = (ChoiceVolumeMainActivity) host;
		}
	}

	@Override
	public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.activity_termina_volume, null);
		resetButton = (Button) rootView.findViewById(R.id.station_item_reset_button);
		noNetworkLayout = (LinearLayout) rootView.findViewById(R.id.station_item_no_network);
		noNetworkImage = (ImageView) rootView.findViewById(R.id.station_item_no_network_image);
		couponListView = (ListView) rootView.findViewById(R.id.myCouponsCodeXListView);
		
		TeldAppUtils.setRetryButton(getActivity(), resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// Retry requests only the status-2 list, with the arguments loadData uses for it.
				activity.requestCoupon(couponStatus + "", 11, true);
			}
		});
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChoiceVolumeNoUsableFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChoiceVolumeNoUsableFragment");
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() is false until the view is attached, so this path covers switching to an
		// existing page. A page visible from the start loads from onActivityCreated.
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
		// Once a response has been handled, the stored coupons are shown again without a new
		// request. An empty list only hides the no-network layout.
		if (adapter != null){
			if (coupons.size() == 0) {
				noNetworkLayout.setVisibility(android.view.View.GONE);
			} else {
				adapter = new CouponAdapter(getActivity(), coupons,couponStatus);
				couponListView.setAdapter(adapter);
			}
		} else {
			// The first call with no data sets both flags and requests statuses 1 and 2. Later
			// calls from either page skip both requests.
			if(!activity.noUsableLoading){
				activity.noUsableLoading = true;
				activity.requestCoupon("1", 12, true);
			}
			if(!activity.usableLoading){
				activity.usableLoading = true;
				activity.requestCoupon(couponStatus + "", 11, true);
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
	
	public void handleResult(String data){
		BaseBean bean = TeldAppUtils.parseBaseBean(data);
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			coupons = JSONObject.parseArray(bean.getData(), UseCoupon.class);
			// A null parse result becomes an empty list, so the size() calls below never hit null.
			if (coupons == null) {
				coupons = new ArrayList<UseCoupon>();
			}
			// The adapter is rebuilt on every successful response. Because it is now non-null,
			// later loadData calls redisplay the list instead of requesting it again.
			adapter = new CouponAdapter(getActivity(), coupons,couponStatus);
			activity.noUsableLoaded = true;
			couponListView.setAdapter(adapter);
			if (coupons != null && !coupons.isEmpty()) {
				couponListView.setVisibility(android.view.View.VISIBLE);
			} else {
				noNetworkLayout.setVisibility(android.view.View.GONE);
			}
			adapter.notifyDataSetChanged();
			// The count is stored before the check, so the other list's handler can use it for its
			// title if that response comes last.
			activity.noUsableCount = coupons.size();
			// Titles appear only once both lists are loaded. Counts above 99 show as 99+: 250
			// gives "99+", 12 gives "12" and 0 gives "0".
			if (activity.usableLoaded && activity.noUsableLoaded){
				activity.teldBaseLayout.hideLoading();
				if(coupons.size()>0){
					if(coupons.size()>99){
						activity.setNoUsableTitle("99+");
					} else {
						activity.setNoUsableTitle(coupons.size()+"");
					}
				} else {
					activity.setNoUsableTitle("0");
				}
				if(activity.usableCount>0){
					if(activity.usableCount>99){
						activity.setUsableTitle("99+");
					} else {
						activity.setUsableTitle(activity.usableCount+"");
					}
				} else {
					activity.setUsableTitle("0");
				}
			}
		}else{
			// On a failed state, loading is hidden and the no-network layout with the skin image
			// and retry button replaces the list.
			activity.teldBaseLayout.hideLoading();
			noNetworkLayout.setVisibility(android.view.View.GONE);
			setEmptyImage(noNetworkImage);
			noNetworkLayout.setVisibility(android.view.View.VISIBLE);
			resetButton.setVisibility(android.view.View.VISIBLE);
			couponListView.setVisibility(android.view.View.GONE);
		}
	}
}
