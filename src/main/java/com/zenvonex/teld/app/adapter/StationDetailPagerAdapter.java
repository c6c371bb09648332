/*
 * Supplies the three pages of a station detail ViewPager: page 0 shows the station overview, page
 * 1 the terminals and page 2 the paged comments. Each page is an XListView_StationDetail backed by
 * one of three list adapters that the constructor creates. instantiateItem inflates a page, keeps
 * its list and loading views in public fields, and connects pull-to-refresh and load-more to the
 * activity's load methods. Load results are passed in through the on...Loaded and set...List
 * methods, which fill those adapters and refresh them. currentPage and pageTotal are shared by the
 * listeners, setCommentList and instantiateItem to track comment paging.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.bean.RecentlyChargeModel;
import com.zenvonex.teld.app.bean.StationCarModel;
import com.zenvonex.teld.app.bean.StationCommentsModel;
import com.zenvonex.teld.app.bean.TerminalDetialModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.StationDetailLayout;
import com.zenvonex.teld.app.widget.XListView_StationDetail;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.listview.TeldLoadingView;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class StationDetailPagerAdapter extends PagerAdapter {

	PlantStationDetailsNewActivity activity;
	StationDetailLayout detailLayout;
	public PlantStationDetailAdapter2 overviewAdapter;//站点总览
	public PlantTerminalAdapter terminalAdapter;//终端选择
	public StationCommentAdapter3 commentAdapter;//评论
	public XListView_StationDetail overviewListView;//站点总览
	public XListView_StationDetail terminalListView;//终端选择
	public XListView_StationDetail commentListView;//评论
	public View overviewLoadingView;
	public View terminalLoadingView;
	public View commentLoadingView;
	public TeldLoadingView overviewProgressView;
	public TeldLoadingView terminalProgressView;
	public TeldLoadingView commentProgressView;
	public boolean noMoreData=false;
	/**
	 * Last comment page delivered: refresh resets it to 1, load-more asks for the page after it,
	 * and setCommentList stores the page actually received.
	 */
	private int currentPage = 1;
	/**
	 * Stays -1 until setCommentList receives a page count, so the last-page check in
	 * instantiateItem cannot match before any comments arrive, because currentPage starts at 1.
	 */
	private int pageTotal=-1;
	/**
	 * Scratch list that only onCommentsLoaded uses, to carry expanded rows across a list
	 * replacement.
	 */
	private List<Integer> expandedCommentPositions=new ArrayList<Integer>();

	public StationDetailPagerAdapter(final PlantStationDetailsNewActivity activity,final StationDetailLayout detailLayout) {
		super();
		this.activity=activity;
		this.detailLayout=detailLayout;
		// 适配器在构造方法中创建
		createAdapters();
		
		// The ViewPager is given this adapter only after 600 ms on the activity's main handler.
		// The stored STATION_DETAILS_TYPE preference then picks the first tab, and any value other
		// than 1 or 2 falls back to tab 0. Tab 2 also makes the release-comments text visible.
		this.activity.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				detailLayout.getViewPager().setAdapter(StationDetailPagerAdapter.this);
				PrefStore store=new PrefStore(activity);
				switch (store.getInt("STATION_DETAILS_TYPE", 0)) {
				case 0:
					detailLayout.showFirstTab();
					break;
				case 1:
					detailLayout.showSecondTab();
					break;
				case 2:
					detailLayout.showThirdTab();
					activity.findViewById(R.id.releaseCommentsText).setVisibility(View.VISIBLE);
					break;
				default:
					detailLayout.showFirstTab();
					break;
				}
			}
		}, 600);
		
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Runs from the constructor before any page exists, so instantiateItem can read the adapters'
	 * lists without null checks.
	 */
	private void createAdapters(){
		overviewAdapter=new PlantStationDetailAdapter2(activity);
		terminalAdapter=new PlantTerminalAdapter(activity);
		commentAdapter=new StationCommentAdapter3(activity);
	}

	@Override
	public int getCount() {
		// Fixed at three pages. Positions 0, 1 and 2 mean overview, terminals and comments in
		// every switch below.
		return 3;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page's root view as its key, so the key and the view are the
		// same object.
		return view == object;
	}
	
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Every call inflates a new page, and the page's list and loading views overwrite the
		// matching fields, so those fields always point at the most recently created page.
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_stationdetail_item, null);
		final XListView_StationDetail listView = (XListView_StationDetail) view.findViewById(R.id.stationDetailLayout_xlistview);
		listView.setStationDetailLayout(detailLayout);
		if(position==1){
			listView.setPadding(0, 0, 0, TeldUtils.dp2px(46.0F));
		}
		listView.setPullRefreshEnable(true);
		listView.setSkinFlag(AppState.skinType);
		switch (position) {
		case 0:
			overviewLoadingView=view.findViewById(R.id.stationDetailLayout_loading);
			overviewProgressView=(TeldLoadingView) view.findViewById(R.id.stationDetailLayout_progress);
			overviewListView=listView;
			// If data is already loaded, the list is shown at once and its indicators are stopped.
			// Otherwise only the spinner is styled, and the loading view stays as the layout
			// defines it.
			if(activity.stationDetail!=null){//已经加载过数据
				overviewListView.setVisibility(View.VISIBLE);
				overviewLoadingView.setVisibility(View.GONE);
				overviewListView.stopRefresh();
				overviewListView.stopLoadMore();
			}else{
				overviewProgressView.setStyleType(TeldLoadingView.STYLE_SPINNING);
				overviewProgressView.setSkinFlag(AppState.skinType);
			}
			listView.setPullLoadEnable(false);//禁止上拉
			break;
		case 1:
			terminalLoadingView=view.findViewById(R.id.stationDetailLayout_loading);
			terminalProgressView=(TeldLoadingView) view.findViewById(R.id.stationDetailLayout_progress);
			terminalListView=listView;
			// terminalAdapter must already exist here; it is created in the constructor.
			if(terminalAdapter.terminals.size()>0){
				terminalListView.setVisibility(View.VISIBLE);
				terminalLoadingView.setVisibility(View.GONE);
				terminalListView.stopRefresh();
				terminalListView.stopLoadMore();
			}else{
				terminalProgressView.setStyleType(TeldLoadingView.STYLE_SPINNING);
				terminalProgressView.setSkinFlag(AppState.skinType);
			}
			listView.setPullLoadEnable(false);//禁止上拉
			break;
		case 2:
			commentLoadingView=view.findViewById(R.id.stationDetailLayout_loading);
			commentProgressView=(TeldLoadingView) view.findViewById(R.id.stationDetailLayout_progress);
			commentListView=listView;
			if(commentAdapter.comments.size()>0){
				commentListView.setVisibility(View.VISIBLE);
				commentLoadingView.setVisibility(View.GONE);
				commentListView.stopRefresh();
				commentListView.stopLoadMore();
			}else{
				commentProgressView.setStyleType(TeldLoadingView.STYLE_SPINNING);
				commentProgressView.setSkinFlag(AppState.skinType);
			}
			// Only the comments page allows pull-up loading. Its no-more-data flag starts from
			// noMoreData and is forced on below when the last page is already loaded.
			listView.setPullLoadEnable(true);
			listView.setNoMoreDataFlag(noMoreData);
			break;
		default:
			break;
		}
		// The listener captures this page's position and list. When offline, it stops both
		// indicators and shows a toast before any request is sent.
		listView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				if(!TeldUtils.isNetworkConnected(activity)){
					listView.stopRefresh();
					listView.stopLoadMore();
					TeldUtils.showToast(activity, "网络在开小差，检查后再试吧", 0);
					return;
				}
				switch (position) {
				case 0:
					activity.setAnimLoadingFlag(false);
					activity.loadStationDetail();
					break;
				case 1:
					activity.loadTerminals(activity.stationId,false);
					break;
				case 2:
					// A refresh restarts comments at page 1 and reloads both the tags and the
					// first page.
					currentPage=1;
					activity.setAnimLoadingFlag(false);
					activity.loadCommentTags(false);//获取标签
					activity.loadCommentPage(currentPage,false);//获取评论
					break;
				default:
					break;
				}
			}
			@Override
			public void onLoadMore() {
				if(!TeldUtils.isNetworkConnected(activity)){
					listView.stopRefresh();
					listView.stopLoadMore();
					TeldUtils.showToast(activity, "网络在开小差，检查后再试吧", 0);
					return;
				}
				switch (position) {
				case 0:
					break;
				case 1:
					break;
				case 2:
					// Asks for the page after the last one delivered: with currentPage 2, page 3
					// is requested. Pages 0 and 1 have load-more disabled, so their cases do
					// nothing.
					activity.loadCommentPage(currentPage+1,false);
					break;
				default:
					break;
				}
			}
		});
		switch (position) {
		case 0:
			listView.setAdapter(overviewAdapter);
			container.addView(view);
			// The adapter is attached and the view added before the adapter is notified, so data
			// loaded before the page existed gets drawn.
			overviewAdapter.notifyDataSetChanged();
			break;
		case 1:
			listView.setAdapter(terminalAdapter);
			container.addView(view);
			terminalAdapter.notifyDataSetChanged();
			break;
		case 2:
			// For example, with pageTotal 3 and currentPage 3, the comment list is marked as
			// having no more data.
			if(this.pageTotal == currentPage){
				commentListView.setNoMoreDataFlag(true);
			}
			listView.setAdapter(commentAdapter);
			container.addView(view);
			commentAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return view;
	}
	
	/**
	 * Success is state "1". A null parse result becomes an empty list. A non-empty list with no
	 * entry whose isMyCar is "true" (case ignored) gets a placeholder car at index 0, but only if
	 * AppState.myCarList is null or empty. The result then replaces overviewAdapter.carModels.
	 */
	public void onCarListLoaded(String result){
		BaseBean bean=TeldAppUtils.parseBaseBean(result);
		if(TeldAppUtils.isEqual(bean.getState(), "1")){//请求成功
			List<StationCarModel> carModels=JSONObject.parseArray(bean.getData(), StationCarModel.class);
			if(carModels==null)carModels=new ArrayList<StationCarModel>();
			if(carModels.size()>0){
				boolean hasMyCar=false;
				for (int i = 0; i < carModels.size(); i++) {
					if("true".equalsIgnoreCase(carModels.get(i).getIsMyCar())){
						hasMyCar=true;
						break;
					}
				}
				if(!hasMyCar&&(AppState.myCarList==null || AppState.myCarList.size()<=0)){
					StationCarModel model=new StationCarModel();
					model.setTypeName("我的爱车？");
					model.setBrandName("");
					carModels.add(0, model);
				}
			}
			overviewAdapter.carModels.clear();
			if(carModels.size()>0)overviewAdapter.carModels.addAll(carModels);
			overviewAdapter.notifyDataSetChanged();
		}else{
			TeldAppUtils.checkResponse(((TeldBaseActivity)activity), result);
		}
	}
	
	public void onChargeRecordsLoaded(String result) {
		BaseBean b=TeldAppUtils.parseBaseBean(result);
		if(TeldAppUtils.isEqual(b.getState(), "1")){//请求成功
			JSONObject j = JSONObject.parseObject(b.getData());
			try{
				// A null data object, a missing key or a non-numeric value throws, and the catch
				// leaves totalPage unchanged.
				overviewAdapter.totalPage=Integer.parseInt(j.get("pageCount").toString());
			}catch(Exception ex){
				ex.printStackTrace();
			}
			overviewAdapter.chargeCount=j==null||j.get("itemCount")==null?"0":j.get("itemCount").toString();
			List<RecentlyChargeModel> recentlyCharges=null;
			try{
				// If rows is missing or cannot be parsed, an empty list is stored instead.
				recentlyCharges = JSONObject.parseArray(j.get("rows").toString(), RecentlyChargeModel.class);
			}catch(Exception ex){
				ex.printStackTrace();
				recentlyCharges=new ArrayList<RecentlyChargeModel>();
			}
			overviewAdapter.recentlyCharges=recentlyCharges;
			overviewAdapter.notifyDataSetChanged();
		}else{
			TeldAppUtils.checkResponse(((TeldBaseActivity)activity), result);
		}
	}
	
	/**
	 * 获取已有评论列表
	 * @param result	服务器返回的json结果
	 */
	public void onCommentsLoaded(String result){
		// Set before parsing, so it is true whatever the response turns out to be.
		overviewAdapter.hasMoreComments=true;
		BaseBean b = TeldAppUtils.parseBaseBean(result);
		if(TeldAppUtils.isEqual(b.getState(), "1")){//请求成功
			try {
				// Expanded rows are recorded by index before the list is replaced, then re-applied
				// by the same index to the new rows; indexes beyond the new list are skipped.
				// tagSelectIndex 0/1 expands row 0/1 and 2/3 collapses it, when that row exists.
				expandedCommentPositions.clear();
				JSONObject j = JSONObject.parseObject(b.getData().toString());
				switch (activity.tagSelectIndex) {
				case 0:
					if(activity.commentList.size()>0)activity.commentList.get(0).setLookAllLiset(true);
					break;
				case 1:
					if(activity.commentList.size()>1)activity.commentList.get(1).setLookAllLiset(true);
					break;
				case 2:
					if(activity.commentList.size()>0)activity.commentList.get(0).setLookAllLiset(false);
					break;
				case 3:
					if(activity.commentList.size()>1)activity.commentList.get(1).setLookAllLiset(false);
					break;

				default:
					break;
				}
				for (int i = 0; i < activity.commentList.size(); i++) {
					if(activity.commentList.get(i).isLookAllLiset())
					expandedCommentPositions.add(i);
				}
				activity.commentList = JSONObject.parseArray(j.get("rows").toString(), StationCommentsModel.class);
				for (int i = 0; i < expandedCommentPositions.size(); i++) {
					if(expandedCommentPositions.get(i) < activity.commentList.size())
					activity.commentList.get(expandedCommentPositions.get(i)).setLookAllLiset(true);
				}
				if(activity.commentList==null)activity.commentList=new ArrayList<StationCommentsModel>();
				// The overview is marked expanded only when no comments are left.
				overviewAdapter.expanded=(activity.commentList.size()==0);
				JSONObject j2=JSONObject.parseObject(b.getData().toString());
				try{
					// A missing itemCount makes the count "0".
					overviewAdapter.commentCount=j2.get("itemCount").toString();
				}catch(Exception ex){
					overviewAdapter.commentCount="0";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			TeldAppUtils.checkResponse(((TeldBaseActivity)activity), result);
			// A failed response also marks the overview as expanded.
			overviewAdapter.expanded=true;
		}
		// Runs on every path, including after a caught exception.
		overviewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Clears the terminals first. An empty or null list, when no empty view exists yet, schedules
	 * the view's creation and a refresh 300 ms later and returns without notifying the pager.
	 * Otherwise the empty view is shown or hidden, the list is appended, and both adapters are
	 * notified, with any exception caught and printed.
	 */
	public void setTerminalList(List<TerminalDetialModel> list){
		terminalAdapter.terminals.clear();
		if(list!=null&&list.size()>0){
			if(terminalAdapter.emptyView!=null)	terminalAdapter.emptyView.setVisibility(View.GONE);
		}else{
			if(terminalAdapter.emptyView==null){
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						terminalAdapter.initEmptyView();
						terminalAdapter.notifyDataSetChanged();
					}
				}, 300);
				return;
			}else{
				terminalAdapter.emptyView.setVisibility(View.VISIBLE);
			}
		}
		if(list!=null){
			terminalAdapter.terminals.addAll(list);
		}
		try{
			terminalAdapter.notifyDataSetChanged();
			notifyDataSetChanged();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Page 1 replaces the comments and later pages are appended. The page number and page count
	 * are stored for the load-more request and the last-page check.
	 */
	public void setCommentList(int currentPage , int pageCount , List<StationCommentsModel> list){
		// An empty first page schedules a reset to page 1 with an empty view 300 ms later; an
		// empty load-more result keeps the comments already shown.
		if((list==null||list.size()<=0) && currentPage == 1){
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					StationDetailPagerAdapter.this.currentPage=1;
					commentAdapter.comments.clear();
					commentAdapter.showEmptyView();
					commentAdapter.notifyDataSetChanged();
					notifyDataSetChanged();
				}
			}, 300);
			
		}
		if(currentPage == 1){
			commentAdapter.comments.clear();
		}
		this.currentPage= currentPage ; 
		this.pageTotal = pageCount;
		if(list!=null){
			commentAdapter.comments.addAll(list);
		}
		if(commentListView!=null){
			// For example, page 2 of 5 keeps load-more active, while page 5 of 5, or any page past
			// the count, sets the no-more-data flag.
			if(this.currentPage < pageCount){
				commentListView.setNoMoreDataFlag(false);
			}else{
				commentListView.setNoMoreDataFlag(true);
			}
		}
		commentAdapter.notifyDataSetChanged();
		notifyDataSetChanged();
	}

}
