/*
 * Shows one terminal's charge records as a paged pull-to-refresh list, with a statistics header
 * above the records. The first records come from the intent, and the rest come from two POST
 * requests. onCreate requests the terminal's charge statistics as task 807, keyed by terminalId,
 * while the record pages, task 806, are keyed by terminalCode. callJsonBack appends 806 pages to
 * the adapter's recentCharges, putting a null first on page 1, and stores 807 results in its
 * nearbyCharges. After a failed page, currentPage steps back in two places: a failed reply and a
 * request error. This means the next load-more asks for the same page again.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.RecentlyChargeAdapter2;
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

public class RecentlyChargeTerminalActivity extends ActionBarActivity implements XListView.XListViewListener {

	//XListView
	public XListView listView;
	/**
	 * Holds recentCharges, where index 0 is a null header slot, and nearbyCharges; it also has an
	 * othersHaveCharged flag that every record reply clears.
	 */
	private RecentlyChargeAdapter2 adapter;
	public List<RecentlyChargeModel> chargeModels;//充电记录
	public List<NearbyOneMonthChargeModel> nearbyModels;
	/**
	 * The page is 1-based: onRefresh resets it, onLoadMore raises it, and failures on task 806
	 * lower it again when it is above 1.
	 */
	private int currentPage=1;
	/**
	 * Seeded from the intent extra "totaPage", then from each reply's pageCount.
	 */
	private int totalPages;//总页数
	//查询关键字
	public String keyword="";
	//充电查询方式
	public String confirmFilter="";
	//终端ID
	public String terminalId = "";
	//开关标记
	public boolean showFlag = false;
	public boolean hasMoreFlag = false;
	/**
	 * Sent as "TerminalCode" inside the record request's JSON.
	 */
	private String terminalCode;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recently_charge);
		initViews();
		skinConfig();
		// Runs after initViews so that terminalId is already read from the intent.
		requestPillCharges();
	}

	private void initViews(){
		TeldAppUtils.setupTopBar(this, "近七天成功充电");
		
		listView = (XListView)findViewById(R.id.recentlyChargeXListView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new RecentlyChargeAdapter2(this);
		
		chargeModels =  new ArrayList<RecentlyChargeModel>();
		nearbyModels =  new ArrayList<NearbyOneMonthChargeModel>();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			chargeModels =  (List<RecentlyChargeModel>) bundle.getSerializable("recentlyChargeModels");
			terminalCode = bundle.getString("terminalCode");
			terminalId = bundle.getString("terminalId");
			totalPages = bundle.getInt("totaPage");
			//防止空指针
			if(chargeModels==null)chargeModels =  new ArrayList<RecentlyChargeModel>();
			if(chargeModels.size()<=0){
				// When no records are passed in, page 1 loads with the animation flags on and the
				// base layout's loading view shown; handleChargeList hides that view again.
				requestChargeList(currentPage,"","",true);
				teldBaseLayout.showLoading();
			}else{
				//列表首项留空，作为统计头部
				if(chargeModels.get(0)!=null){
					// Row 0 is reserved as the header when the first passed record is non-null.
					adapter.recentCharges.add(0,null);
				}
			}
			
			// Only exactly 1 ends paging here; 0 from a missing extra keeps load-more enabled.
			if(totalPages==1){
				listView.setNoMoreDataFlag(true);
			}else{
				listView.setNoMoreDataFlag(false);
			}
		}
		adapter.recentCharges.addAll(chargeModels);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
	}
	
	
	
	@Override
	public void configActionBar(){
		
	}

	@Override
	public void skinConfig() {
		listView.setSkin(AppState.skinType);
	}

	@Override
	public void callJsonBack(String strResult, int method) {
		switch (method) {
		//终端充电记录列表
		case 806:
			handleChargeList(strResult);
			break;
		//终端充电次数统计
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
			adapter.nearbyCharges = nearbyModels;
			adapter.notifyDataSetChanged();
		}else{
			TeldAppUtils.checkResponse((TeldBaseActivity) this, strResult);
		}
		// Both indicators stop after a statistics reply of either outcome, since a refresh also
		// waits on this request.
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	public void requestPillCharges(){
		setAnimLoadingFlag(false);
		setAnimProsgressFlag(false);
		setAnimLoadingFailureFlag(false);
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.sdsgUrl);
		helper.setModule("api/invoke?SID=BossSD-GetChargeNumListByPillID");
		
		List<WebParam> params = new ArrayList<WebParam>();
		
		// The terminal ID goes as its own form parameter, not wrapped in JSON.
		WebParam wp1 = new WebParam("PillID", terminalId);
		params.add(wp1);

		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(2);

		connWebService(helper, params, 807);
	}
	
	
	/**
	 * 加载终端充电记录
	 * @param pageNo
	 */
	public void requestChargeList(int pageNo,String keywords,String confirmFilter,boolean isShowLoading){
		//充电记录请求框
		setAnimLoadingFlag(isShowLoading);
		setAnimProsgressFlag(isShowLoading);
		setAnimLoadingFailureFlag(false);
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.basesgUrl);
		helper.setModule("api/invoke?SID=BaseApi-App0307_ChargeListByPile");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(2);
		List<WebParam> params = new ArrayList<WebParam>();
		JSONObject json = new JSONObject();
		// The page number is sent as a string, and each page holds 50 rows.
		json.put("pageNum", pageNo+"");
		json.put("itemNumPerPage", "50");	
		json.put("TerminalCode", terminalCode);
		json.put("keyword", keywords);
		json.put("confirmFilter", confirmFilter);
		WebParam wp1 = new WebParam("param", json.toJSONString());
		params.add(wp1);
		WebListAsset assets = new WebListAsset(this, params, helper, 806);
		connWebService(assets);
		
	}
	
	private void handleChargeList(String strResult){
		BaseBean bseBean = TeldAppUtils.parseBaseBean(strResult);
		if(TeldAppUtils.isEqual(bseBean.getState(),"1")){
			//成功
			//1解析数据
			JSONObject json = JSONObject.parseObject(bseBean.getData().toString());
			totalPages = Integer.parseInt(json.get("pageCount").toString());
			// This reply reports its page under "currentPage"; a value of 1 clears the existing
			// rows, so a refresh replaces the list.
			if(Integer.valueOf(json.get("currentPage").toString()) ==1){
			   chargeModels.clear();
			   adapter.recentCharges.clear();
			}
			try {
				 // A parse failure on rows gives an empty page, and nothing is appended.
				 chargeModels = JSONObject.parseArray(json.get("rows").toString(), RecentlyChargeModel.class) ;
			} catch (Exception e1) {
				e1.printStackTrace();
				chargeModels = new ArrayList<RecentlyChargeModel>();
			}
			try{
			// The header slot is added only when page 1 has rows.
			if(chargeModels.size()>0&&Integer.valueOf(json.get("currentPage").toString()) ==1){
				adapter.recentCharges.add(0,null);
			}
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
    		adapter.recentCharges.addAll(chargeModels);
			adapter.notifyDataSetChanged();
			listView.stopRefresh();
			listView.stopLoadMore();
			// With currentPage 2 and pageCount 2, load-more ends; with 1 and 4, it stays on.
			if(currentPage>=totalPages){
				listView.setNoMoreDataFlag(true);
			}else{
				listView.setNoMoreDataFlag(false);
			}
		}else{
			// For example, a failed load-more of page 3 sets currentPage back to 2, so the next
			// pull asks for 3 again.
			if(currentPage>1){
				currentPage -=1;
			}
			listView.stopRefresh();
			listView.stopLoadMore();
			TeldAppUtils.checkResponse((TeldBaseActivity) this, strResult);
		}
		// Cleared after every record reply, whatever the outcome.
		adapter.othersHaveCharged = false;
		teldBaseLayout.hideLoading();
	}
	
	
	
	
	
	@Override
	public void requestJsonOnError(int taskNo, WebListAsset asset) {
		super.requestJsonOnError(taskNo, asset);
		// Does the same rollback as a failed reply, but for a request that fails before a result
		// arrives; statistics errors (task 807) leave the page unchanged.
		if(taskNo==806&&currentPage>1){
			currentPage -=1;
		}
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		requestChargeList(currentPage,keyword,confirmFilter,false);
		// A refresh reloads the terminal statistics too.
		requestPillCharges();
	}
	@Override
	public void onLoadMore() {
		currentPage +=1;
		requestChargeList(currentPage,keyword,confirmFilter,false);
	}
	
	

}
