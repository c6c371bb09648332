/*
 * Shows one station's reservation records for the past month as a paged pull-to-refresh list, with
 * a statistics header above the records. The first records come from the intent extra
 * "recentlyPersonalChargeModels", and the rest come from two POST requests to the same base URL.
 * onCreate requests the statistics as task 807, while the record pages, task 806, load when the
 * intent carried none and on refresh or load-more. callJsonBack appends 806 pages to the adapter's
 * recentlyCharges, putting a null first on page 1 as the header slot, and stores 807 results in
 * its monthCharges.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.RecentlyPersonalChargeAdapter;
import com.zenvonex.teld.app.bean.NearbyOneMonthPersonalChargeModel;
import com.zenvonex.teld.app.bean.RecentlyPersonalChargeModel;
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

public class RecentlyChargePersonalActivity extends ActionBarActivity implements View.OnClickListener, XListView.XListViewListener {

	//XListView
	public XListView listView;
	/**
	 * Holds recentlyCharges, where index 0 is a null header slot, and monthCharges for the
	 * statistics.
	 */
	private RecentlyPersonalChargeAdapter adapter;
	public List<RecentlyPersonalChargeModel> chargeModels;//充电记录
	/**
	 * Unlike chargeModels, this field is not initialised in initViews; it stays null until a
	 * statistics reply succeeds.
	 */
	public List<NearbyOneMonthPersonalChargeModel> nearbyModels;
	/**
	 * The page is 1-based: onRefresh sets it to 1, and onLoadMore raises it before each request.
	 */
	private int currentPage=1;
	/**
	 * Starts from the intent extra "totaPage" and is then taken from each reply's pageCount.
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
	 * Read from the intent and sent as "staID" for statistics and as "StaID" for records.
	 */
	private String stationId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recently_charge);
		initViews();
		skinConfig();
		// Runs after initViews, which sets stationId from the intent.
		requestNearbyModels();
		
	}

	private void initViews(){
		TeldAppUtils.setupTopBar(this, "近一个月成功预约");
		
		listView = (XListView)findViewById(R.id.recentlyChargeXListView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new RecentlyPersonalChargeAdapter(this);
		
		chargeModels =  new ArrayList<RecentlyPersonalChargeModel>();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			chargeModels =  (List<RecentlyPersonalChargeModel>) bundle.getSerializable("recentlyPersonalChargeModels");
			stationId = bundle.getString("stationId");
			totalPages = bundle.getInt("totaPage");
			isPersonal =  bundle.getBoolean("isPersonal", false);
			// With an empty list passed in, page 1 is requested without the loading animation.
			if(chargeModels.size()<=0){
				requestChargeList(currentPage,"","",false);
			}else{
				//列表首项留空，作为统计头部
				if(chargeModels.get(0)!=null){
					// Reserves row 0 for the statistics header when the first record is present.
					adapter.recentlyCharges.add(0,null);
				}
			}
			
			// Only a total of exactly 1 disables load-more; a missing extra gives 0, which keeps
			// it enabled.
			if(totalPages==1){
				listView.setNoMoreDataFlag(true);
			}else{
				listView.setNoMoreDataFlag(false);
			}
		}
		// The records follow the header slot; without extras, the list stays empty.
		adapter.recentlyCharges.addAll(chargeModels);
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
		// No task 100 is sent from this class, and for it only failures are reported.
		case 100:
			BaseBean bseBean = TeldAppUtils.parseBaseBean(strResult);
			if(!TeldAppUtils.isEqual(bseBean.getState(),"1")){
				TeldAppUtils.checkResponse((TeldBaseActivity) this, strResult);
			}
			break;
		//预约记录列表
		case 806:
			handleChargeList(strResult);
			break;
		//预约次数统计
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
			nearbyModels = JSONObject.parseArray(bseBean.getData().toString(), NearbyOneMonthPersonalChargeModel.class) ;
			// Replaces the adapter's statistics list by reference.
			adapter.monthCharges = nearbyModels;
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
		// basesg -- BaseApi-App0307_BespokeCountByPersonPile
	    helper.setServiceIp(UrlConfig.basesgUrl);
	    helper.setModule("api/invoke?SID=BaseApi-App0307_BespokeCountByPersonPile");
		
		List<WebParam> params = new ArrayList<WebParam>();
		JSONObject json = new JSONObject();
		json.put("staID",stationId);
		// Unlike the station charge screen, this request names its parameter "param" rather than
		// "filter".
		WebParam wp = new WebParam("param", json.toJSONString());
		params.add(wp);

		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(2);

		connWebService(helper, params, 807);
	}
	
	
	/**
	 * 加载预约记录
	 * @param pageNo
	 */
	public void requestChargeList(int pageNo,String keywords,String confirmFilter,boolean isShowLoading){
		//记录请求框
		setAnimLoadingFlag(isShowLoading);
		setAnimProsgressFlag(isShowLoading);
		setAnimLoadingFailureFlag(false);
		WebHelper helper = new WebHelper();
		// basesg- BaseApi-App0307_BespokeListByPersonPile
		helper.setServiceIp(UrlConfig.basesgUrl);
		helper.setModule("api/invoke?SID=BaseApi-App0307_BespokeListByPersonPile");
		
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(2);
		
		List<WebParam> params = new ArrayList<WebParam>();
		JSONObject json = new JSONObject();
		json.put("StaID",stationId);
		// keywords and confirmFilter are accepted but not sent; the request carries only the
		// station, the page number and a page size of 50.
		json.put("pageNum", pageNo);
		json.put("itemNumPerPage", "50");	
		WebParam wp = new WebParam("param", json.toJSONString());
		params.add(wp);
		
		// Task 806 routes the reply to handleChargeList.
		WebListAsset assets = new WebListAsset(this, params, helper, 806);
		connWebService(assets);
	}
	
	private void handleChargeList(String strResult){
		//取消下拉框
		listView.stopRefresh();
		listView.stopLoadMore();
		BaseBean bseBean = TeldAppUtils.parseBaseBean(strResult);
		if(TeldAppUtils.isEqual(bseBean.getState(),"1")){
			//成功
			//1解析数据
			JSONObject json = JSONObject.parseObject(bseBean.getData().toString());
			// pageCount must parse as an integer; an exception here is not caught in this method.
			totalPages = Integer.parseInt(json.get("pageCount").toString());
			// A reply for page 1 clears the existing rows, so a refresh replaces the list instead
			// of appending.
			if(Integer.valueOf(json.get("pageNum").toString()) ==1){
			   chargeModels.clear();
			   adapter.recentlyCharges.clear();
			}
			try {
				 // Rows that fail to parse leave an empty page, and nothing is added.
				 chargeModels = JSONObject.parseArray(json.get("rows").toString(), RecentlyPersonalChargeModel.class) ;
			} catch (Exception e1) {
				e1.printStackTrace();
				chargeModels = new ArrayList<RecentlyPersonalChargeModel>();
			}
			try{
			// The header slot is added only when page 1 returns at least one row.
			if(chargeModels.size()>0&&Integer.valueOf(json.get("pageNum").toString()) ==1){
				adapter.recentlyCharges.add(0,null);
			}
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
    		adapter.recentlyCharges.addAll(chargeModels);
			adapter.notifyDataSetChanged();
			// For example, currentPage 3 with pageCount 3 disables load-more, and currentPage 1
			// with pageCount 2 keeps it on.
			if(currentPage>=totalPages){
				listView.setNoMoreDataFlag(true);
			}else{
				listView.setNoMoreDataFlag(false);
			}
		}else{
			
			TeldAppUtils.checkResponse((TeldBaseActivity) this, strResult);
		}
	}
	
	
	
	
	
	@Override
	public void onRefresh() {
		currentPage = 1;
		requestChargeList(currentPage,keyword,confirmFilter,false);
		// A refresh also reloads the monthly statistics.
		requestNearbyModels();
	}
	@Override
	public void onLoadMore() {
		// The page is raised before the request, and it is not lowered again if the request fails.
		currentPage +=1;
		requestChargeList(currentPage,keyword,confirmFilter,false);
	}
	
	

}
