/*
 * Shows a paged, pull-to-refresh list of attention entries inside an AttentionAndFansMainActivity,
 * which performs the requests. Pull refresh, load more and the retry button all call
 * activity.requestList with the current pageNum. Replies come back through setStationList, which
 * switches between the list and a no-data panel, and setAttention, which fills attentionList and
 * notifies the adapter. pageNum links request and reply: page 1 replaces the list, later pages
 * append, and a failed reply steps pageNum back.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.AttentionAndFansMainActivity;
import com.zenvonex.teld.app.adapter.AttentionAdapter;
import com.zenvonex.teld.app.bean.AttentionListModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.widget.listview.TeldLoadingView;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class AttentionView extends LinearLayout implements XListView.XListViewListener{
	private AttentionAndFansMainActivity activity;
	private View contentView;
	public View loadingView;
	private Button resetButton;
	private LinearLayout noNetworkLayout;
	private ImageView noNetworkImage;
	public XListView listView;
	private int pageNum = 1;
	public boolean loadingFlag = false;
	public AttentionAdapter adapter;
	public List<AttentionListModel> attentionList = new ArrayList<AttentionListModel>();

	public AttentionView(Context context) {
		super(context);
		// The context must be an AttentionAndFansMainActivity, or this cast throws
		// ClassCastException.
		activity = (AttentionAndFansMainActivity)context;
		initView();
	}
	
	public AttentionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (AttentionAndFansMainActivity)context;
		initView();
	}
	
	public AttentionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = (AttentionAndFansMainActivity)context;
		initView();
	}
	
	/**
	 * Inflates the layout, wires the list listener, adapter and retry button, and starts in the
	 * loading state.
	 */
	private void initView(){
		LayoutInflater inflater = LayoutInflater.from(activity);
		contentView = inflater.inflate(R.layout.plant_station_detail_fragment, null);
		addView(contentView);
		
		loadingView = contentView.findViewById(R.id.community_loading);
		listView = (XListView) contentView.findViewById(R.id.plantStationDetailListview);
		resetButton = (Button)contentView.findViewById(R.id.station_item_reset_button);
		noNetworkLayout = (LinearLayout)contentView.findViewById(R.id.station_item_no_network);
		noNetworkImage = (ImageView)contentView.findViewById(R.id.station_item_no_network_image);
		//开启ListView的下拉刷新和加载更多
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		resetButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry asks again for whatever page pageNum currently holds.
				activity.requestList(2, 12, true, pageNum);
			}
		});
		adapter = new AttentionAdapter(activity,this);
		listView.setAdapter(adapter);
		TeldAppUtils.setRetryButton(activity, resetButton);
		listView.setSkinType(AppState.skinType);
		showLoading(true);
	}
	
	/**
	 * An empty response and any state other than "1" both show the no-data image and retry button
	 * and hide the list.
	 */
	public void setStationList(String response){
		
		if("".equals(response)){
			setNoDataImage(noNetworkImage);
			noNetworkLayout.setVisibility(View.VISIBLE);
			resetButton.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			BaseBean baseBean = TeldAppUtils.parseBaseBean(response);
			// A successful state shows the list again and hides the no-data view.
			if(TeldAppUtils.isEqual(baseBean.getState(), "1")){
				noNetworkLayout.setVisibility(View.GONE);
				resetButton.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}else{
				setNoDataImage(noNetworkImage);
				noNetworkLayout.setVisibility(View.VISIBLE);
				resetButton.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
		
	}
	private void setNoDataImage ( ImageView imageView) {
		// Skin type 1 uses the skin1 image; every other value uses skin2.
		if ( AppState.skinType != 1) {
			imageView.setBackgroundResource(R.drawable.skin2_noinformation);
		} else {
			imageView.setBackgroundResource(R.drawable.skin1_noinformation);
		}
	}
	
	/**
	 * A successful reply carries pageCount and rows in its data object; a missing rows entry stops
	 * both spinners and returns before the list or the no-more flag changes.
	 */
	public void setAttention(String response){
		int pageCount = 0;
		BaseBean baseBean = TeldAppUtils.parseBaseBean(response);
		if(TeldAppUtils.isEqual(baseBean.getState(), "1")){
			JSONObject json = JSONObject.parseObject(baseBean.getData());
			
			pageCount = Integer.valueOf((json.get("pageCount").toString()));
			if (json.get("rows") == null){
				showLoading(false);
				listView.stopRefresh();// 刷新列表
				listView.stopLoadMore();
				adapter.notifyDataSetChanged();
				return;
			}
			List<AttentionListModel> list = JSONObject.parseArray(
					json.get("rows").toString(),AttentionListModel.class);
			// Page 1 replaces the list, so a pull refresh does not duplicate entries.
			if (pageNum == 1) {
				attentionList.clear();
			}
			attentionList.addAll(list);
			listView.stopRefresh();// 刷新列表
			listView.stopLoadMore();
			adapter.notifyDataSetChanged();
			// E.g. pageCount 3: pages 1 and 2 keep load-more enabled, and page 3 turns it off.
			if (pageNum >= pageCount) {
				listView.setNoMoreDataFlag(true);
			}else{
				listView.setNoMoreDataFlag(false);
			}
		}else{
			// Page 1 is never stepped back, so pageNum stays at least 1.
			if (pageNum > 1) {
				pageNum --;
			}
			listView.stopRefresh();
			listView.stopLoadMore();
			TeldAppUtils.checkResponse((TeldBaseActivity)activity, response);
		}
		showLoading(false);
		
	}
	
	/**
	 * 显示或隐藏加载动画
	 */
	public void showLoading(boolean show) {
		TeldLoadingView loadingDog = (TeldLoadingView) loadingView.findViewById(R.id.layout_loading_animdog);
		if (show) {
			loadingView.setVisibility(View.VISIBLE);
			loadingDog.setStyleType(TeldLoadingView.STYLE_SPINNING);
			loadingDog.setSkinFlag(AppState.skinType);
		} else {
			try {
				// Failures while hiding are ignored.
				loadingView.setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onRefresh() {
		// Refresh always restarts from page 1, and setAttention clears the list when that reply
		// arrives.
		pageNum = 1;
		activity.requestList(2, 12, false, pageNum);
	}

	@Override
	public void onLoadMore() {
		// pageNum moves forward before the response arrives and is rolled back if the reply is a
		// failure state.
		pageNum ++;
		activity.requestList(2, 12, false, pageNum);
	}

}
