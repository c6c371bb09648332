/*
 * Shows a paged list of MemberPointsDetailsModel records inside MemberGrouthValueActivity, with
 * pull-to-refresh and pull-to-load-more. The fragment does no networking itself: the retry button,
 * loadData, onRefresh and onLoadMore all ask the host's requestRecords for a page, and
 * handleResponse is the public entry point that takes a reply string and fills the list or shows
 * the error panel. The page field is the shared cursor between these paths, and handleResponse
 * compares it with the server's PageCount. The activity field is set in onActivityCreated, so no
 * request can be made before that callback runs.
 */
package com.zenvonex.teld.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MemberGrouthValueActivity;
import com.zenvonex.teld.app.adapter.MemberPointsAdapter;
import com.zenvonex.teld.app.bean.MemberPointsDetailsModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.widget.listview.TeldLoadingView;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ValueDetailsFragment extends Fragment implements XListView.XListViewListener{

	/**
	 * Cast from getActivity() in onActivityCreated; every request in this class goes through its
	 * requestRecords, so it is null until then.
	 */
	private MemberGrouthValueActivity activity;
	private View rootView;
	

	private RelativeLayout loadingLayout;
	

	private Button resetButton;
	

	private RelativeLayout noNetworkLayout;
	

	private ImageView noNetworkImage;
	

	private XListView listView;
	

	/**
	 * Rows accumulated across pages: a reply whose Page is "1" clears it, and every successful
	 * reply appends its Data records.
	 */
	private List<MemberPointsDetailsModel> details = new ArrayList<MemberPointsDetailsModel>();

	private MemberPointsAdapter adapter;

	/**
	 * Page sent with each request: starts at 1, is reset to 1 by onRefresh and is raised by one in
	 * onLoadMore.
	 */
	private int page = 1;
	/**
	 * Total pages from the last reply that carried a non-empty PageCount; it keeps its old value
	 * otherwise.
	 */
	private int pageCount;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_growth_details, null);

		loadingLayout = (RelativeLayout) rootView
				.findViewById(R.id.community_loading);
		resetButton = (Button) rootView
				.findViewById(R.id.station_item_reset_button);

		noNetworkLayout = (RelativeLayout) rootView
				.findViewById(R.id.station_item_no_network);

		noNetworkImage = (ImageView) rootView
				.findViewById(R.id.station_item_no_network_image);
		
	
		listView = (XListView) rootView.findViewById(R.id.myCouponsCodeXListView);
		// Both gestures start enabled; handleResponse turns load-more off when a successful reply
		// leaves the list empty, and nothing here turns it back on.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setSkin(AppState.skinType);
		// 重试按钮
		TeldAppUtils.setRetryButton(this.getActivity(), resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {

				// Retry asks for the current page rather than page 1, so after a failed load-more
				// it repeats that same page; the spinner is shown first because handleResponse
				// hides it.
				showLoading(true);
				activity.requestRecords(false,false,page);
			}
		});

		return rootView;
	}

	/**
	 * 显示和关闭加载动画
	 * 
	 * @param show
	 *            是否显示
	 */
	public void showLoading(boolean show) {
		// Does nothing before the view exists or when the layout has no spinner view, so it can be
		// called from any lifecycle point.
		if (loadingLayout != null) {
			TeldLoadingView tlv = (TeldLoadingView) loadingLayout
					.findViewById(R.id.layout_loading_animdog);
			if (tlv != null) {
				if (show) {
					loadingLayout.setVisibility(View.VISIBLE);
					tlv.setStyleType(TeldLoadingView.STYLE_SPINNING);
					tlv.setSkinFlag(AppState.skinType);
				} else {
					// 隐藏时的异常直接忽略
					try {
						loadingLayout.setVisibility(View.GONE);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * The isVisible() guard keeps loadData from touching views that are not created yet; a
	 * fragment that is visible from the start is loaded from onActivityCreated instead.
	 */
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
		activity = (MemberGrouthValueActivity) getActivity();
		
		if(getUserVisibleHint()){
			loadData();
		}
		super.onActivityCreated(savedInstanceState);

		
	}
	
	/**
	 * 数据加载方法
	 */
	private void loadData(){
		// A non-null adapter means a reply has already been handled, so a revisit rebinds the
		// cached rows without a request; only the first visit shows the spinner and asks for a
		// page.
		if(adapter != null){
			if(details.size()==0){
				noNetworkLayout.setVisibility(View.GONE);
			}
			else{
				adapter = new MemberPointsAdapter(activity,details);
				listView.setAdapter(adapter);
			}
		}else{
			showLoading(true);
			activity.requestRecords(false,false,page);
		}
	}

	private void setNoInformationImage(ImageView img) {
		// Skin type 1 selects the skin1 image and any other value selects skin2.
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
		showLoading(false);
		// An empty reply counts as a failed request: the error panel and retry button replace the
		// list.
		if ("".equals(result)) {
			setNoInformationImage(noNetworkImage);
			noNetworkLayout.setVisibility(View.VISIBLE);
			resetButton.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
		

			// State "1" marks success; any other state passes the raw reply to checkResponse and
			// shows the error panel.
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				listView.stopRefresh();
				listView.stopLoadMore();
				JSONObject obj = JSONObject.parseObject(baseBean.getData());
				String pagecount = obj.getString("PageCount").toString();
				
				// The Page value in the reply, not the local page field, decides the reset. For
				// example, after onRefresh the reply says Page "1", so a new adapter is bound and
				// old rows are dropped; a reply with Page "2" appends.
				if(TextUtils.equals(obj.getString("Page").toString(), "1")){
					adapter = new MemberPointsAdapter(activity,details);
					listView.setAdapter(adapter);
					details.clear();
				}
				
				// A reply without Data leaves the rows as they are.
				if(obj.getString("Data")!=null){
					List<MemberPointsDetailsModel> modelList = JSONObject.parseArray(obj.getString("Data").toString(), MemberPointsDetailsModel.class);
					details.addAll(modelList);
				}
				
				 if(details.size()==0){
					listView.setPullLoadEnable(false);
				}
				 // Example: PageCount "3" means pages 1 and 2 keep load-more available, and page 3
				 // sets the no-more-data flag; an empty PageCount leaves the flag untouched.
				 if(!TextUtils.isEmpty(pagecount)){
					pageCount = Integer.valueOf(pagecount);
					if(page>=pageCount){
						listView.setNoMoreDataFlag(true);
					}else{
						listView.setNoMoreDataFlag(false);
					}
				}
				 
				listView.setVisibility(View.VISIBLE);

				adapter.notifyDataSetChanged();
				noNetworkLayout.setVisibility(View.GONE);
				resetButton.setVisibility(View.GONE);
			} else {
				TeldAppUtils.checkResponse((TeldBaseActivity)activity,result);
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
		activity.requestRecords(false,false,page);
	}

	@Override
	public void onLoadMore() {

		page=page+1;
		activity.requestRecords(false,false,page);
	}
	
	/**
	 * Ends both pull animations without changing the rows or the page cursor.
	 */
	public void stopRefreshAndLoad(){
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	


}
