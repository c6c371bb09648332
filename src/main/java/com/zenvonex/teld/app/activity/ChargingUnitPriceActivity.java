/*
 * Shows a station's charging prices, one pager page per terminal type and at most three pages.
 * onCreate sets up the pager with only the first fragment, then loadPrices posts a request with
 * request code 100. callJsonBack routes that reply to handlePriceResponse, which refills
 * priceModels and the rangePrices lists, appends fragments, resizes the tab bar and pushes each
 * list to its fragment. Tab clicks only move the pager. PageChangeListener then recolours the tabs
 * and underlines, using the size of priceModels to decide how many tabs exist.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.PageFragmentAdapter;
import com.zenvonex.teld.app.bean.ChargingPriceChildrenModel;
import com.zenvonex.teld.app.bean.ChargingPriceModel;
import com.zenvonex.teld.app.fragment.ChargingPriceType1;
import com.zenvonex.teld.app.fragment.ChargingPriceType2;
import com.zenvonex.teld.app.fragment.ChargingPriceType3;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebHelper.WebMethod;
import com.zenvonex.teld.libs.bean.WebParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 充电单价
 */
public class ChargingUnitPriceActivity extends ActionBarActivity implements OnClickListener {
    private ViewPager pager;
    private TextView priceTab1;
    private TextView priceTab2;
    private TextView priceTab3;

    private ImageView tabLine1;
    private ImageView tabLine2;
    private ImageView tabLine3;

	/**
	 * The list handed to PageFragmentAdapter; handlePriceResponse appends to it and then calls
	 * notifyDataSetChanged, so the order of adds must match tab indices 0 to 2.
	 */
	private List<Fragment> fragments;//tab页面列表
	/**
	 * Replaced in full on each successful response; its size is what PageChangeListener uses to
	 * decide whether two or three tabs are showing.
	 */
	public List<ChargingPriceModel> priceModels;
	

	/**
	 * Price lists for tabs 1 to 3; they start empty and are reassigned to the model's own
	 * getRangePrice list, not copied into.
	 */
	public List<ChargingPriceChildrenModel> rangePrices1;
	public List<ChargingPriceChildrenModel> rangePrices2;
	public List<ChargingPriceChildrenModel> rangePrices3;

	/**
	 * All three fragments are created up front so handlePriceResponse can add and update them
	 * later without creating them itself.
	 */
	ChargingPriceType1 type1Fragment;
	ChargingPriceType2 type2Fragment;
	ChargingPriceType3 type3Fragment;
	
	PageFragmentAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_charging_price);
        // Lists are created before initViews and loadPrices, so a page selection or a reply never
        // finds them null.
        priceModels=new ArrayList<ChargingPriceModel>();
        
    	rangePrices1 = new ArrayList<ChargingPriceChildrenModel>();
    	rangePrices2 = new ArrayList<ChargingPriceChildrenModel>();
    	rangePrices3 = new ArrayList<ChargingPriceChildrenModel>();										
        initViews();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras, the request is still sent with an empty station id.
        String stationId="";
        if (bundle != null) {
        	stationId=bundle.getString("stationId","");
        }
        
        loadPrices(stationId);
    }

    @Override
    public void configActionBar() {
    }

    @Override
    public void skinConfig() {
    }

    private void initViews() {
    	TeldAppUtils.setupTopBar(ChargingUnitPriceActivity.this,"充电单价");
    	
        pager = (ViewPager) findViewById(R.id.price_pager);
		// 页面集合
		fragments = new ArrayList<Fragment>();
		 // Only type1Fragment goes into the pager now; the others are added once the number of
		 // price models is known.
		 type1Fragment= new ChargingPriceType1();
		 type2Fragment= new ChargingPriceType2();
		 type3Fragment= new ChargingPriceType3();
		fragments.add(type1Fragment);
		// 填充页面内容
		pagerAdapter = new PageFragmentAdapter(
				getSupportFragmentManager(), fragments);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		
		// Starts at one and is raised to 2 or 3 when the reply adds pages.
		pager.setOffscreenPageLimit(1);
		pager.setOnPageChangeListener(new PageChangeListener());

		priceTab1 = (TextView) findViewById(R.id.price1);
		priceTab2 = (TextView) findViewById(R.id.price2);
		priceTab3 = (TextView) findViewById(R.id.price3);

		priceTab1.setOnClickListener(this);
		priceTab2.setOnClickListener(this);
		priceTab3.setOnClickListener(this);

        tabLine1 = (ImageView) findViewById(R.id.line1);
        tabLine2 = (ImageView) findViewById(R.id.line2);
        tabLine3 = (ImageView) findViewById(R.id.line3);

		// 初始化为第0页
		highlightTab(priceTab1,tabLine1);
    }
    /**
     * Turns on the loading flags and posts to UrlConfig.basesgUrl. The station id is wrapped as a
     * JSON string in a single form field named "param"; for example "S1" becomes
     * param={"stationID":"S1"}. Note the key spelling stationID versus the intent extra stationId.
     * Request code 100 links the reply back to callJsonBack.
     */
    public  void  loadPrices(String stationId)
    {
    	   this.setAnimLoadingFlag(true);
           this.setAnimProsgressFlag(true);
    	   WebHelper webHelper = new WebHelper();
           
           webHelper.setServiceIp(UrlConfig.basesgUrl);
           webHelper.setModule("api/invoke?SID=BaseApi-App0308_GetPriceInfoBySta");
           webHelper.setMethod(WebMethod.POST);
           webHelper.setNeedSIDFlag(2);
           
           List<WebParam> params = new ArrayList<WebParam>();
           JSONObject  paramObject=new JSONObject();
           paramObject.put("stationID", stationId); 
           String paramJson=paramObject.toJSONString();
           WebParam subParam = new WebParam("param", paramJson);  
           params.add(subParam); 
           connWebService(webHelper, params, 100);
    }
    
    /**
     * Only request code 100 is handled; replies for other codes are ignored.
     */
    @Override
    public void callJsonBack(String json, int requestCode) {
        switch (requestCode) {
        case 100:
        	handlePriceResponse(json);
            break;
        default:
            break;
        }
    }
    /**
     * State "1" means success; any other state goes to checkResponse. On success with null data
     * nothing changes. The number of models picks the layout: 0 or 1 hides the tab bar, 2 shows
     * two tabs, and 3 or more shows three tabs built from the first three models only. For
     * example, 5 models give tabs for indices 0 to 2, while priceModels still holds all 5.
     */
    private void handlePriceResponse(String json) {
    	BaseBean base = TeldAppUtils.parseBaseBean(json);
    	
        if (TeldAppUtils.isEqual(base.getState(), "1")){    
        	if(base.getData()!=null){
        		 List<ChargingPriceModel> list = JSON.parseArray(base.getData(),
        				 ChargingPriceModel.class);
        		priceModels.clear();
        		priceModels.addAll(list);
        		// With zero models the bars are hidden and type1Fragment keeps its empty list.
        		if(list.size()<=1){ //小于等于一个价格只显示列表
        			findViewById(R.id.line_relative).setVisibility(View.GONE);
        			findViewById(R.id.tabLinear).setVisibility(View.GONE);
        			pager.setOffscreenPageLimit(1);               
        			if(list.size()==1){
		                 rangePrices1=list.get(0).getRangePrice();
		        		 type1Fragment.updateList(rangePrices1);
		        		 pagerAdapter.notifyDataSetChanged();                
        			}
        		}else if(list.size()==2){  //价格是两个的显示两个tab
        			findViewById(R.id.line_relative).setVisibility(View.VISIBLE);
        			findViewById(R.id.tabLinear).setVisibility(View.VISIBLE);
        			// Only two pages exist, so the third tab and its underline are removed from
        			// the layout.
        			priceTab3.setVisibility(View.GONE);
        			tabLine3.setVisibility(View.GONE);
        			priceTab1.setText(list.get(0).getTerminalType());
        			priceTab2.setText(list.get(1).getTerminalType());
        			pager.setOffscreenPageLimit(2);                
		      		rangePrices1=list.get(0).getRangePrice();
		      		rangePrices2=list.get(1).getRangePrice();		        		
		        	// type2Fragment is appended after type1Fragment so that index 1 matches tab 2
		        	// and onClick's setCurrentItem(1).
		        	fragments.add(type2Fragment);
		      		 pagerAdapter.notifyDataSetChanged();	
		        	 type1Fragment.updateList(rangePrices1);
		        	 type2Fragment.updateList(rangePrices2);     
        		}else{  //三个及以上价格显示三个tab
        			findViewById(R.id.line_relative).setVisibility(View.VISIBLE);
        			findViewById(R.id.tabLinear).setVisibility(View.VISIBLE);
        			pager.setOffscreenPageLimit(3);                
        			priceTab1.setText(list.get(0).getTerminalType());
        			priceTab2.setText(list.get(1).getTerminalType());
        			priceTab3.setText(list.get(2).getTerminalType());
		      		rangePrices1=list.get(0).getRangePrice();
		      		rangePrices2=list.get(1).getRangePrice();
		      		rangePrices3=list.get(2).getRangePrice();		        		
		        	// Appended in tab order so that indices 1 and 2 line up with priceTab2 and
		        	// priceTab3.
		        	fragments.add(type2Fragment);
		        	fragments.add(type3Fragment);
		      		 pagerAdapter.notifyDataSetChanged();		      		 
		      		 type1Fragment.updateList(rangePrices1);
		        	 type2Fragment.updateList(rangePrices2);	
		        	 type3Fragment.updateList(rangePrices3);
        		}					     
        	}          			
        }else{
       	 TeldAppUtils.checkResponse(this,json);
        }
    }

    /**
     * Maps the three tab ids to pager indices 0, 1 and 2; the highlight itself changes only when
     * onPageSelected fires.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.price1:
            pager.setCurrentItem(0);// 点击选项卡设置当前切换页面为点击的选项卡
            break;
        case R.id.price2:
            pager.setCurrentItem(1);
            break;
        case R.id.price3:
            pager.setCurrentItem(2);
            break;
        }
    }

	/**
	 * A skinType of 1 picks skin1 and any other value picks skin2. It colours only the given tab
	 * and line, so callers must reset the other tabs themselves.
	 */
	private void highlightTab(TextView tabView, ImageView tabLine) {
		if (AppState.skinType == 1) {
			tabView.setTextColor(getResources().getColor(R.color.skin1));
		      tabLine.setBackgroundColor(getResources().getColor(
	                    R.color.skin1));
		} else {
			tabView.setTextColor(getResources().getColor(R.color.skin2));
			tabLine.setBackgroundColor(getResources().getColor(
                    R.color.skin2));
		}
	}

    /**
     * Only onPageSelected acts; the scroll callbacks are left empty.
     */
    private class PageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Pages 0 and 1 branch on the model count. With 3 or more, the third line is INVISIBLE
            // so it keeps its space; with exactly 2 it is GONE, to match the hidden third tab.
            // With 1 or fewer nothing is restyled, since the tab bar is hidden.
            switch (position) {
            case 0:
            	
                if(priceModels.size()>=3){
                	 tabLine1.setVisibility(View.VISIBLE);
                     tabLine2.setVisibility(View.INVISIBLE);
                     tabLine3.setVisibility(View.INVISIBLE);
	                 highlightTab(priceTab1,tabLine1);                                          
	                 priceTab2.setTextColor(getBaseContext().getResources().getColor(R.color.textcolor_deep));
	                 priceTab3.setTextColor(getBaseContext().getResources().getColor(R.color.textcolor_deep));	          
                }else if(priceModels.size()==2){
                	 tabLine1.setVisibility(View.VISIBLE);
                     tabLine2.setVisibility(View.INVISIBLE);
                     tabLine3.setVisibility(View.GONE);
	                 highlightTab(priceTab1,tabLine1);                   
	                 priceTab2.setTextColor(getBaseContext().getResources().getColor(R.color.textcolor_deep));
	                 priceTab3.setTextColor(getBaseContext().getResources().getColor(R.color.textcolor_deep));
                }
                break;
            case 1:
                if(priceModels.size()>=3){    
                	tabLine1.setVisibility(View.INVISIBLE);
                    tabLine2.setVisibility(View.VISIBLE);
                    tabLine3.setVisibility(View.INVISIBLE);
        	        priceTab1.setTextColor(getBaseContext().getResources().getColor(R.color.textcolor_deep));
	                highlightTab(priceTab2,tabLine2);                   
	                priceTab3.setTextColor(getBaseContext().getResources().getColor(R.color.textcolor_deep));	               
                }else if(priceModels.size()==2){
                	 tabLine1.setVisibility(View.INVISIBLE);
                     tabLine2.setVisibility(View.VISIBLE);
                     tabLine3.setVisibility(View.GONE);
        	        priceTab1.setTextColor(getBaseContext().getResources().getColor(R.color.textcolor_deep));
	                highlightTab(priceTab2,tabLine2);   
                }
                break;
            // Index 2 belongs to type3Fragment, which is added only in the three-or-more branch,
            // so no size check is made here.
            case 2:
            	tabLine1.setVisibility(View.INVISIBLE);
                tabLine3.setVisibility(View.VISIBLE);
                tabLine2.setVisibility(View.INVISIBLE);
    	        priceTab1.setTextColor(getBaseContext().getResources().getColor(R.color.textcolor_deep));     
    	        highlightTab(priceTab3,tabLine3);
    	        priceTab2.setTextColor(getBaseContext().getResources().getColor(R.color.textcolor_deep));            
                break;
            }
        }               
    }
}
