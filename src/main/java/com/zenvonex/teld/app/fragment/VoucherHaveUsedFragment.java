/*
 * Shows the used-voucher list (couponType 2) inside MyVoucherMainActivity as a paged list with
 * pull-to-refresh and load-more, and opens VoucherUsingDetailsActivity for a tapped card. Every
 * request goes through the activity's requestVoucherList with the type as a string, the constant
 * 12, a flag that is true for the first load and retry and false for pull gestures, and the page
 * cursor. handleResponse takes the reply, parses it, passes the item count to the activity through
 * setHaveUsedCount and rebuilds or extends the list. Page start and end are reported to Umeng
 * analytics in onResume and onPause.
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
 * 描述：我的优惠券_已使用
 */
@SuppressLint("ValidFragment")
public class VoucherHaveUsedFragment extends BaseFragment implements XListView.XListViewListener{
	
	private MyVoucherMainActivity activity;
	private View rootView;
	private Button resetButton;
	private LinearLayout noNetworkLayout;
	private ImageView noNetworkImage;
	private XListView listView;
	/**
	 * Type code sent as a string with each request and given to each new adapter; 2 selects used
	 * vouchers here.
	 */
	private int couponType= 2;
	/**
	 * Keeps its previous value when the reply's pageCount does not parse as a number.
	 */
	private int pageCount;
	/**
	 * Cards gathered across pages; cleared when a reply reports currentPage 1 and appended to on
	 * every successful reply.
	 */
	private List<MyCoupons> coupons = new ArrayList<MyCoupons>();
	private VoucherListAdapter adapter;
	/**
	 * Page cursor: 1 at start, reset to 1 by onRefresh, raised by one in onLoadMore, and reused
	 * as-is by retry.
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
				// The position is lowered by one before indexing adapter.coupons; position 0 and
				// positions past the list end do nothing. For example, position 3 opens the card
				// at index 2. When the activity's enterpriseFlag is set, taps are ignored.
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
				// Retry re-requests the current page with the same true flag that loadData uses
				// for the first load.
				activity.requestVoucherList(""+couponType, 12,true,page);
			}
		});

		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart("VoucherHaveUsedFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPageEnd("VoucherHaveUsedFragment");
	}
	
	/**
	 * Loads only when the view already exists; before that, onActivityCreated handles the first
	 * load.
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
		// With an adapter already built, a revisit only rebinds cached cards or hides the
		// no-network layout; the server is asked only while no reply has been handled yet.
		if(adapter != null){
			if(coupons.size()==0){
				noNetworkLayout.setVisibility(View.GONE);
			}
			else{
				adapter = new VoucherListAdapter(activity,coupons,couponType);
				listView.setAdapter(adapter);
			}
		}else{
			activity.requestVoucherList(""+couponType, 12,true,page);
		}
	}
	
	public void setNoInformationImage(ImageView img) {
		// Skin type 1 shows the skin1 image, any other value shows skin2.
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
		if ("".equals(result)) {//通信异常
			setNoInformationImage(noNetworkImage);
			noNetworkLayout.setVisibility(View.VISIBLE);
			resetButton.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
			// State "1" is the success path; any other state, like an empty reply, hides the list
			// and shows the error panel with retry.
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {//通信正常 业务
				JSONObject obj = JSONObject.parseObject(baseBean.getData());
				
			     try{
					// A non-numeric pageCount such as "abc" is caught and logged, so pageCount
					// keeps whatever the last good reply set.
					pageCount= Integer.valueOf(obj.get("pageCount").toString()); 
			     }catch(NumberFormatException  e1){
			         e1.printStackTrace();
			     }
			     if(!TextUtils.isEmpty(obj.get("itemCount").toString())){
				     // The count is capped for display: itemCount "150" becomes "99+", while "42"
				     // is passed through unchanged.
				     if(Integer.valueOf(obj.get("itemCount").toString()) > 99){
				    	 activity.setHaveUsedCount("99+");
				     }else{
				    	 activity.setHaveUsedCount(obj.get("itemCount").toString());
				     }
			     }
				 // The server's currentPage, not the local page field, decides whether to start
				 // over with a fresh adapter and an empty list.
				 if(Integer.valueOf(obj.get("currentPage").toString()) == 1){
					adapter = new VoucherListAdapter(activity,coupons,couponType);
					listView.setAdapter(adapter);
					coupons.clear();
				 }

				 List<MyCoupons> modelList = JSONObject.parseArray(obj.get("cards").toString(), MyCoupons.class);
				 coupons.addAll(modelList);
				 adapter.setCoupons(coupons);
				 	
				 // An empty list hides the no-network layout and disables load-more; any non-empty
				 // result enables it again.
				 if(coupons == null || coupons.isEmpty()){
					noNetworkLayout.setVisibility(View.GONE);
					listView.setPullLoadEnable(false);
				 }else{
					listView.setPullLoadEnable(true);
				 }
				 // Example: with pageCount 4, pages 1 to 3 leave load-more active and page 4 sets
				 // the no-more-data flag.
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
			} else {//网络异常 业务异常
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
		// Pull gestures send false where the first load and retry send true.
		activity.requestVoucherList(""+couponType, 12,false,page);
	}

	@Override
	public void onLoadMore() {
		page = page+1;
		activity.requestVoucherList(""+couponType, 12,false,page);
	}

}
