/*
 * Shows the unused-voucher list (couponType 1) inside MyVoucherMainActivity as a paged,
 * pull-to-refresh list and opens VoucherUsingDetailsActivity for a tapped card. Requests go out
 * through the activity's requestVoucherList with the type as a string, the constant 11, a flag
 * that is true for the first load and retry and false for pull gestures, and the page cursor.
 * handleResponse is where a reply comes back in: it updates the count shown by the activity
 * through setNoUseCount, rebuilds or extends the card list, and on a failed state lets
 * checkResponse report the error. Umeng analytics page tracking runs in onResume and onPause.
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
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：我的优惠券_未使用
 */
@SuppressLint("ValidFragment")
public class VoucherNoUseFrament extends BaseFragment implements XListView.XListViewListener{
	
	private MyVoucherMainActivity activity;
	private View rootView;
	private Button resetButton;
	private LinearLayout noNetworkLayout;
	private ImageView noNetworkImage;
	private XListView listView;
	/**
	 * Type code sent as a string with each request and passed to each new adapter; 1 selects
	 * unused vouchers.
	 */
	private int couponType= 1;
	/**
	 * Last successfully parsed page total; a bad value in a later reply leaves it unchanged.
	 */
	private int pageCount;
	/**
	 * Cards from all loaded pages; a reply with currentPage 1 empties it before its cards are
	 * added.
	 */
	private List<MyCoupons> coupons = new ArrayList<MyCoupons>();
	private VoucherListAdapter adapter;
	/**
	 * Page cursor: starts at 1, onRefresh resets it to 1, onLoadMore adds one, retry resends it
	 * unchanged.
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
				// Indexes adapter.coupons at position minus one, ignoring position 0 and anything
				// past the end; position 1 opens the first card. Nothing opens while the
				// activity's enterpriseFlag is set.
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
				// Retry requests the current page with the true flag, as the first load does.
				activity.requestVoucherList(""+couponType, 11,true,page);
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart("VoucherNoUseFrament");
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPageEnd("VoucherNoUseFrament");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// 如果Fragment可见进行数据加载
		if (isVisible() && isVisibleToUser) {
			loadData();
		}

		super.setUserVisibleHint(isVisibleToUser);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		activity = (MyVoucherMainActivity) getActivity();

		// A fragment that is already the visible one loads here, because its setUserVisibleHint
		// call may come before its view exists.
		if(getUserVisibleHint()){
			loadData();
		}
		super.onActivityCreated(savedInstanceState);


	}

	/**
	 * 数据加载方法
	 */
	private void loadData(){
		// Once an adapter exists, returning to the fragment reuses the cached cards and sends no
		// request; an empty cache only hides the no-network layout.
		if(adapter != null){
			if(coupons.size()==0){
				noNetworkLayout.setVisibility(View.GONE);
			}
			else{
				adapter = new VoucherListAdapter(activity,coupons,couponType);
				listView.setAdapter(adapter);
			}
		}else{
			activity.requestVoucherList(""+couponType, 11,true,page);
		}
	}

	private void setNoInformationImage(ImageView img) {
		// Skin type 1 picks the skin1 image; every other value picks skin2.
		if (AppState.skinType != 1) {
			img.setImageResource(R.drawable.skin2_noinformation);
		} else {
			img.setImageResource(R.drawable.skin1_noinformation);
		}
	}

	/**
	 * 处理请求返回数据，显示无网络界面或者填充listview
	 *
	 * @param result
	 */
	public void handleResponse(String result) {
		// An empty reply is treated as a network failure: the list is hidden and the error panel
		// and retry button shown.
		if ("".equals(result)) {//通信异常
			setNoInformationImage(noNetworkImage);
			noNetworkLayout.setVisibility(View.VISIBLE);
			resetButton.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) { //通信正常 (业务)
				JSONObject obj = JSONObject.parseObject(baseBean.getData());

				try{
					// If pageCount is not numeric the exception is logged and pageCount stays at
					// its previous value, which then drives the no-more-data check below.
					pageCount= Integer.valueOf(obj.get("pageCount").toString());
				}catch(NumberFormatException  e1){
					e1.printStackTrace();
				}
				if(!TextUtils.isEmpty(obj.get("itemCount").toString())){
					// Example: itemCount "120" is shown as "99+", and "7" is passed through as
					// "7".
					if(Integer.valueOf(obj.get("itemCount").toString()) > 99){
						activity.setNoUseCount("99+");//设置未使用代金券的使用张数
					}else{
						activity.setNoUseCount(obj.get("itemCount").toString());//设置未使用代金券的使用张数
					}
				}

				//当前页为1的时候 把原来的列表清空,并且重新加载
				if(Integer.valueOf(obj.get("currentPage").toString()) == 1){
					adapter = new VoucherListAdapter(activity,coupons,couponType);
					listView.setAdapter(adapter);
					coupons.clear();
				}

				// Cards from this reply are appended after any reset above, then the list is
				// handed back to the adapter.
				List<MyCoupons> modelList = JSONObject.parseArray(obj.get("cards").toString(), MyCoupons.class);
				coupons.addAll(modelList);
				adapter.setCoupons(coupons);

				// No cards at all hides the no-network layout and turns load-more off; any cards
				// turn it back on.
				if(coupons == null || coupons.isEmpty()){
					noNetworkLayout.setVisibility(View.GONE);
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				adapter.notifyDataSetChanged();
				// Example: pageCount 2 with page 2 sets the no-more-data flag; page 1 clears it.
				if (page >= pageCount) {
					listView.setNoMoreDataFlag(true);
				} else {
					listView.setNoMoreDataFlag(false);
				}
				listView.setVisibility(View.VISIBLE);
				listView.stopRefresh();
				listView.stopLoadMore();
				noNetworkLayout.setVisibility(View.GONE);
				resetButton.setVisibility(View.GONE);
			} else {//网络异常 业务异常
				TeldAppUtils.checkResponse((TeldBaseActivity) activity, result);//业务异常时，给出异常提示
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
		// Pull gestures send false, unlike the first load and retry, which send true.
		activity.requestVoucherList(""+couponType, 11,false,page);
	}

	@Override
	public void onLoadMore() {
		page = page+1;
		activity.requestVoucherList(""+couponType, 11,false,page);
	}

}
