/*
 * Shows one station's charge records as a paged pull-to-refresh list, with a statistics header
 * above the records. The first records come from the launching intent, and further data comes from
 * two POST requests. onCreate builds the list, applies the skin and requests the station's charge
 * statistics as task 807. The record list, task 806, is fetched only when the intent carried no
 * records, and again on refresh or load-more. callJsonBack routes each response by task number:
 * 806 pages are appended to the adapter's chargeRecords, and 807 results replace its
 * monthlyChargeModels. currentPage and totalPages decide whether the list still offers load-more.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.RecentlyChargeAdapter;
import com.zenvonex.teld.app.bean.NearbyOneMonthChargeModel;
import com.zenvonex.teld.app.bean.RecentlyChargeModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class RecentlyChargeActivity extends ActionBarActivity implements View.OnClickListener, XListView.XListViewListener {

	//XListView
	public XListView listView;
	/**
	 * Its chargeRecords list holds a null first entry as the header slot, followed by the records
	 * in page order.
	 */
	private RecentlyChargeAdapter adapter;
	public List<RecentlyChargeModel> chargeModels;//充电记录
	public List<NearbyOneMonthChargeModel> nearbyModels;
	/**
	 * The page is 1-based: onRefresh resets it to 1, and onLoadMore raises it before sending the
	 * request.
	 */
	private int currentPage=1;
	/**
	 * Set first from the intent extra "totaPage", then replaced by each successful response's
	 * pageCount.
	 */
	private int totalPages;//总页数
	//查询关键字
	public String keyword="";
	//充电查询方式
	public String confirmFilter="";
	//开关标记
	public boolean showFlag = false;
	public boolean hasMoreFlag = false;
	private boolean isPersonal = false;
	/**
	 * Read from the intent and sent as "staID" for the statistics request and as "StaID" for the
	 * record request.
	 */
	private String stationId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recently_charge);
		initViews();
		skinConfig();
		// Runs after initViews because the request reads stationId, which initViews fills from the
		// intent.
		requestNearbyModels();
		
	}

	private void initViews(){
		TeldAppUtils.setupTopBar(this, "近七天成功充电");
		
		listView = (XListView)findViewById(R.id.recentlyChargeXListView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// Pull-down calls onRefresh and pull-up calls onLoadMore on this activity.
		listView.setXListViewListener(this);
		adapter = new RecentlyChargeAdapter(this);
		
		chargeModels =  new ArrayList<RecentlyChargeModel>();
		nearbyModels =  new ArrayList<NearbyOneMonthChargeModel>();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			// When extras exist, the intent's serialized list replaces the empty list created
			// above.
			chargeModels =  (List<RecentlyChargeModel>) bundle.getSerializable("recentlyChargeModels");
			stationId = bundle.getString("stationId");
			totalPages = bundle.getInt("totaPage");
			isPersonal =  bundle.getBoolean("isPersonal", false);
			if(chargeModels.size()<=0){
				// With no records passed in, page 1 is fetched without the loading animation.
				requestChargeList(currentPage,"","",false);
			}else{
				//列表首项留空，作为统计头部
				if(chargeModels.get(0)!=null){
					// Puts the header slot at index 0 so that the records start at row 1.
					adapter.chargeRecords.add(0,null);
				}
			}
			
			// Only a value of exactly 1 ends paging; any other value, including 0 when the extra
			// is absent, leaves load-more enabled.
			if(totalPages==1){
				listView.setNoMoreDataFlag(true);
			}else{
				listView.setNoMoreDataFlag(false);
			}
		}
		// Without extras, chargeModels is still the empty list, so the adapter holds no rows.
		adapter.chargeRecords.addAll(chargeModels);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
	}
	
	
	
	@Override
	public void configActionBar(){
		
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void skinConfig() {
		listView.setSkin(AppState.skinType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}

	

	@Override
	public void callJsonBack(String strResult, int method) {
		switch (method) {
		// This class sends no task 100 itself; for it, only a non-success state is passed on to
		// checkResponse.
		case 100:
			BaseBean bseBean = TeldAppUtils.parseBaseBean(strResult);
			if(!TeldAppUtils.isEqual(bseBean.getState(),"1")){
				TeldAppUtils.checkResponse((TeldBaseActivity) this, strResult);
			}
			break;
		//充电记录列表
		case 806:
			handleChargeList(strResult);
			break;
		//充电次数统计
		case 807:
			handleNearbyResult(strResult);
			break;
			
		}
	}
	
	private void handleNearbyResult(String strResult){
		BaseBean bseBean = TeldAppUtils.parseBaseBean(strResult);
		if(TeldAppUtils.isEqual(bseBean.getState(),"1")){
			//成功
			//1解析数据
			nearbyModels = JSONObject.parseArray(bseBean.getData().toString(), NearbyOneMonthChargeModel.class) ;
			// The adapter's statistics list is replaced by reference rather than merged.
			adapter.monthlyChargeModels = nearbyModels;
			adapter.notifyDataSetChanged();
		}else{
			TeldAppUtils.checkResponse((TeldBaseActivity) this, strResult);
		}
	}
	
	private void requestNearbyModels(){
		setAnimLoadingFlag(false);
		setAnimProsgressFlag(false);
		setAnimLoadingFailureFlag(false);
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.sdsgUrl);
		helper.setModule("api/invoke?SID=BossSD-GetChargeNumListBySta");

		List<WebParam> params = new ArrayList<WebParam>();
		JSONObject json = new JSONObject();
		json.put("staID",stationId);
		WebParam wp = new WebParam("filter", json.toJSONString());
		params.add(wp);

		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(2);

		// Task number 807 makes callJsonBack send the reply to handleNearbyResult.
		connWebService(helper, params, 807);
	}
	
	
	/**
	 * 加载充电记录
	 * @param pageNo
	 */
	public void requestChargeList(int pageNo,String keywords,String confirmFilter,boolean isShowLoading){
		//充电记录请求框
		setAnimLoadingFlag(isShowLoading);
		setAnimProsgressFlag(isShowLoading);
		setAnimLoadingFailureFlag(false);
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.basesgUrl);
		helper.setModule("api/invoke?SID=BaseApi-GetChargeListBySta");	
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(2);
		
		List<WebParam> params = new ArrayList<WebParam>();
		JSONObject json = new JSONObject();
		json.put("StaID",stationId);
		json.put("page", pageNo);
		// Each page asks for 50 rows, sent as a string.
		json.put("rows", "50");	
		json.put("keyword", keywords);
		json.put("confirmFilter", confirmFilter);
		WebParam wp = new WebParam("filter", json.toJSONString());
		params.add(wp);
		
		// Task 806 makes callJsonBack send the reply to handleChargeList.
		WebListAsset assets = new WebListAsset(this, params, helper, 806);
		connWebService(assets);
	}
	
	private void handleChargeList(String strResult){
		BaseBean bseBean = TeldAppUtils.parseBaseBean(strResult);
		if(TeldAppUtils.isEqual(bseBean.getState(),"1")){
			//成功
			//1解析数据
			JSONObject json = JSONObject.parseObject(bseBean.getData().toString());
			// parseInt throws here if pageCount is missing or not numeric, since nothing in this
			// method catches it.
			totalPages = Integer.parseInt(json.get("pageCount").toString());
			// The pageNum in the response, not currentPage, decides the reset, so a page-1 reply
			// replaces the list instead of appending to it.
			if(Integer.valueOf(json.get("pageNum").toString()) ==1){
			   chargeModels.clear();
			   adapter.chargeRecords.clear();
			}
			try {
				 // If the rows fail to parse, the page contributes nothing, but the refresh
				 // indicators are still stopped below.
				 chargeModels = JSONObject.parseArray(json.get("rows").toString(), RecentlyChargeModel.class) ;
			} catch (Exception e1) {
				e1.printStackTrace();
				chargeModels = new ArrayList<RecentlyChargeModel>();
			}
			try{
			// The header slot is added only when page 1 has rows, so an empty first page shows no
			// header.
			if(chargeModels.size()>0&&Integer.valueOf(json.get("pageNum").toString()) ==1){
				adapter.chargeRecords.add(0,null);
			}
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
    		adapter.chargeRecords.addAll(chargeModels);
			adapter.notifyDataSetChanged();
			// Stops both indicators, whichever one started the request.
			listView.stopRefresh();
			listView.stopLoadMore();
			// With currentPage 2 and pageCount 2, load-more ends; with currentPage 1 and pageCount
			// 3, it stays enabled.
			if(currentPage>=totalPages){
				listView.setNoMoreDataFlag(true);
			}else{
				listView.setNoMoreDataFlag(false);
			}
		}else{
			listView.stopRefresh();
			listView.stopLoadMore();
			TeldAppUtils.checkResponse((TeldBaseActivity) this, strResult);
		}
	}
	
	
	
	
	
	@Override
	public void onRefresh() {
		currentPage = 1;
		requestChargeList(currentPage,keyword,confirmFilter,false);
		// A refresh reloads the statistics as well as page 1 of the records.
		requestNearbyModels();
	}
	@Override
	public void onLoadMore() {
		currentPage +=1;
		requestChargeList(currentPage,keyword,confirmFilter,false);
	}
	
	

}
