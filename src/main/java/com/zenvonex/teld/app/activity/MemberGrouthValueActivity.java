/*
 * Shows a two-tab growth-value detail screen whose list lives in a ValueDetailsFragment, while the
 * activity owns the network calls for it. initView installs the fragment, reads two skin colors
 * and hands them to skinConfig, which colors both tabs and their indicators by AppState.skinType.
 * requestRecords posts a paged action-record query tagged 200. The success callback passes that
 * response's JSON to the fragment, and the error callback passes an empty string and stops the
 * fragment's refresh and load.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.fragment.ValueDetailsFragment;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;

import java.util.ArrayList;
import java.util.List;

public class MemberGrouthValueActivity extends ActionBarActivity implements View.OnClickListener{

	private TextView noUseTextView;
	private TextView haveUsedTextView;
	
	private ImageView noUseIndicator;
	private ImageView haveUsedIndicator;
	
	private ValueDetailsFragment valueDetailsFragment;
	
	private int selectedColor;
	private int normalColor;
	/**
	 * Sent as request parameters by requestRecords; type is "2" here, while MemberPointsActivity
	 * queries the same service with type "1".
	 */
	private String flag = "";
	private String pageRows = "20";
	private String type = "2";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_grouth_value);
		
		initView();
	}
	
	private void initView(){
		TeldAppUtils.setupTopBar(MemberGrouthValueActivity.this,"成长值明细");
		
		noUseIndicator = (ImageView)findViewById(R.id.coupons_tab_miage_nouse);
		haveUsedIndicator = (ImageView)findViewById(R.id.coupons_tab_miage_haveused);
		
		noUseTextView = (TextView)findViewById(R.id.coupons_no_use);
		haveUsedTextView = (TextView)findViewById(R.id.coupons_have_used);
		
		valueDetailsFragment = new ValueDetailsFragment();
		// commitAllowingStateLoss commits even after the activity state has been saved, so the
		// replacement may not survive a state restore.
		getSupportFragmentManager().beginTransaction().replace(R.id.value_detail_frameLayout, valueDetailsFragment).commitAllowingStateLoss();
		
		// Resolved once and cached so skinConfig and the tab listeners reuse the same two colors.
		selectedColor = getBaseContext().getResources().getColor(R.color.skin1);
		normalColor = getBaseContext().getResources().getColor(R.color.skin2);
		
		// Must run after the colors are read, since int fields default to 0, which is fully
		// transparent.
		skinConfig();
		
		noUseTextView.setOnClickListener(new TabClickListener(0));
		haveUsedTextView.setOnClickListener(new TabClickListener(1));
	}

	@Override
    public void configActionBar() {
    }

    @Override
    public void onClick(View v) {
    }
    
    //点击tab
   	public class TabClickListener implements View.OnClickListener{
   		/**
   		 * Only 0 and 1 are handled in onClick; any other index leaves the views unchanged.
   		 */
   		private int tabIndex=0;
   		
   		public TabClickListener(int pageIndex){
   			this.tabIndex=pageIndex;
   		}
   		
   		@Override
   		public void onClick(View v){
   			switch(this.tabIndex){
   				case 0:
   					//未使用
   					noUseIndicator.setVisibility(View.VISIBLE);
   					haveUsedIndicator.setVisibility(View.INVISIBLE);
   					
   					haveUsedTextView.setTextColor(getBaseContext().getResources().getColor(R.color.textcolor_deep));
   					
   					// skinConfig afterwards sets the text color of both tabs and the background of
   					// both indicators again from the current skin.
   					skinConfig();
   					break;
   				case 1:
   					//已用完
   					noUseIndicator.setVisibility(View.INVISIBLE);
   					haveUsedIndicator.setVisibility(View.VISIBLE);
   					
   					noUseTextView.setTextColor(getBaseContext().getResources().getColor(R.color.textcolor_deep));
   					
   					skinConfig();
   					break;
   			}
   		}
   	}
    
    /**
     * 皮肤数据刷新
     */
    @Override
    public void skinConfig(){
    	// Skin type 1 uses skin1 for every tab element; any other value uses skin2.
    	if(AppState.skinType == 1){
    		noUseTextView.setTextColor(selectedColor);
        	haveUsedTextView.setTextColor(selectedColor);
    		noUseIndicator.setBackgroundColor(selectedColor);
    		haveUsedIndicator.setBackgroundColor(selectedColor);
    	}else{
    		noUseTextView.setTextColor(normalColor);
        	haveUsedTextView.setTextColor(normalColor);
    		noUseIndicator.setBackgroundColor(normalColor);
    		haveUsedIndicator.setBackgroundColor(normalColor);
    	}
    }
    
  //请求数据
    public void requestRecords(boolean post_url, boolean is_run, int page){
		// These flags are handed to the base class before connWebService sends the request.
		setAnimLoadingFlag(post_url);
		setAnimProsgressFlag(is_run);
		
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.atmsApiUrl);
		helper.setModule("api/invoke?SID=ATMS-GetActionRecordByUserID");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(1);
		
		List<WebParam> params = new ArrayList<WebParam>();
		params.add(new WebParam("operatorID", ""));
		// The int page becomes a string through concatenation, for example 3 becomes "3".
		params.add(new WebParam("page", "" + page));
		params.add(new WebParam("rows", "" + pageRows));
		params.add(new WebParam("type", "" + type));
		params.add(new WebParam("flag", "" + flag));
		// Tag 200 is the only case callJsonBack and requestJsonOnError act on.
		connWebService(helper,params,200);
	}
    
  //callBack
  	@Override
  	public void callJsonBack(String jsonStr, int responseTag){
  		switch(responseTag){
  			case 200:
  				valueDetailsFragment.handleResponse(jsonStr);
  				break;
  		}
  	}
  	
  	/**
  	 * callJsonFromFail
  	 */
  	@Override
  	public void requestJsonOnError(int responseTag, WebListAsset web){
  		// The base class handles the error first; then the fragment gets an empty response and has
  		// its pull indicators stopped.
  		super.requestJsonOnError(responseTag, web);
  		switch(responseTag){
  			case 200:
  				valueDetailsFragment.handleResponse("");
  				valueDetailsFragment.stopRefreshAndLoad();
				break;
  		}
  	}
}
