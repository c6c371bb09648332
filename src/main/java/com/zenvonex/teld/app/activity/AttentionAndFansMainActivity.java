/*
 * Shows a user's followed list and fans list as the two pages of a ViewPager, with tab headers
 * that carry both counts. userId from the launching intent drives every request. Counts are
 * fetched on each resume (tag 111). Each list loads its first page when its tab is first shown
 * empty (tags 12 and 13). followUser records which action, list and target user are pending, so
 * the tag 222 reply can flip the matching rows before counts and both lists are requested again.
 * All replies arrive in callJsonBack and are told apart only by tag.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.PlantStationViewPagerAdapter;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.AttentionView;
import com.zenvonex.teld.app.widget.FansView;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *<p>
 *      关注和粉丝页面
 * </p>
 *
 */
public class AttentionAndFansMainActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	
	private TextView attentionText;
	private TextView fansText;
	private ImageView attentionLine;
	private ImageView fansLine;
	private ViewPager viewPager;
	private PlantStationViewPagerAdapter pagerAdapter;
	/**
	 * Insertion order sets the page indexes that onPageSelected and onClick rely on: 0 is the
	 * followed list, 1 the fans list.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private AttentionView attentionView;
	private FansView fansView;

	/**当前用户*/
	public String userId="";
	/**
	 * Name used in the title when viewing another user's friends.
	 */
	public String beUserName="";
	/**
	 * Sent as itemNumPerPage on every list request.
	 */
	private final String pageSize = "20";
	
	/**
	 * followAction, followSource and targetUserId are set by followUser and read when the tag 222
	 * reply arrives. A second follow call made before the first reply overwrites them.
	 */
	private int followAction; //0:关注；1:取消关注
	private int followSource;//1：关注列表；2：粉丝列表
	private String targetUserId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attertion_fans);
		setAnimMagin(TeldUtils.dp2px(92.0f), 0, 0, 0);
		initViews();
		skinConfig();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate has set userId in initViews, so counts are refreshed each time the
		// screen returns to the front.
		requestUserInfo(userId);
	}
	
	public void initViews() {
		Bundle bundle = new Bundle();
		// The new Bundle above is discarded here; bundle is null when the intent has no extras.
		bundle = this.getIntent().getExtras();
		
		// The title is "我的好友" when there are no extras or the id matches the logged-in user. In
		// every other case it is the passed name followed by "的好友".
		if(bundle != null){
			userId = bundle.getString("UserId");
			beUserName = bundle.getString("beUserName");
			if(AppState.userInfo != null){
				if(userId.equals(AppState.userInfo.getUserID())){
					TeldAppUtils.setupTopBar(this, "我的好友");
				}else{
					TeldAppUtils.setupTopBar(this, beUserName +"的好友");
				}
			}else{
				TeldAppUtils.setupTopBar(this, beUserName +"的好友");
			}
		}else{
			TeldAppUtils.setupTopBar(this, "我的好友");
		}
		
		attentionText = (TextView)findViewById(R.id.attentionText);
		fansText = (TextView)findViewById(R.id.fansText);
		attentionLine = (ImageView)findViewById(R.id.atterAndFansline1);
		fansLine = (ImageView)findViewById(R.id.atterAndFansline2);
		//ViewPager
		viewPager = (ViewPager)findViewById(R.id.atterAndFansViewPager);
		//初始两个列表
		attentionView = new AttentionView(this);
	 	fansView = new FansView(this);
	 	pageViews.add(attentionView);
	 	pageViews.add(fansView);
		pagerAdapter = new PlantStationViewPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		//为viewPager设置当前item
		viewPager.setCurrentItem(0);
		// A limit of 3 exceeds the two pages, so both list views stay attached while swiping.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(this);
		attentionText.setOnClickListener(this);
		fansText.setOnClickListener(this);
	  	
	 	// Loads page 1 of the followed list with the loading indicator; the reply comes back under
	 	// tag 12.
	 	requestList(2,12, true, 1);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int index) {
		// Highlights the chosen tab's underline and text. Text colour is only set for skin types 1
		// and 2. Each list is requested only while it is empty, so the first swipe to fans sends
		// requestList(3, 13, true, 1) and later swipes send nothing.
		switch(index){
		case 0:
			attentionLine.setVisibility(View.VISIBLE);
			fansLine.setVisibility(View.INVISIBLE);
			switch(AppState.skinType){
			case 1:
				attentionText.setTextColor(getResources().getColor(R.color.skin1));
				break;
			case 2:
				attentionText.setTextColor(getResources().getColor(R.color.skin2));
				break;
			}
			fansText.setTextColor(getResources().getColor(R.color.textcolor_dark));
			if(attentionView.attentionList.size() == 0){
				requestList(2, 12, true, 1);
			}
			break;
		case 1:
			attentionLine.setVisibility(View.INVISIBLE);
			fansLine.setVisibility(View.VISIBLE);
			switch(AppState.skinType){
			case 1:
				fansText.setTextColor(getResources().getColor(R.color.skin1));
				break;
			case 2:
				fansText.setTextColor(getResources().getColor(R.color.skin2));
				break;
			}
			attentionText.setTextColor(getResources().getColor(R.color.textcolor_dark));
			if(fansView.fansList.size() == 0){
				requestList(3, 13, true, 1);
			}
		break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.attentionText:	
			viewPager.setCurrentItem(0);
			break;
		case R.id.fansText:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void callJsonBack(String json, int tag) {
		// Tag 111 carries counts, 222 the follow result, and 12 and 13 the first list pages.
		BaseBean bean = TeldAppUtils.parseBaseBean(json);
		switch (tag) {
		case 111:
			if(TeldAppUtils.isEqual(bean.getState(), "1")){
				JSONObject jobj = JSONObject.parseObject(bean.getData());
				// Counts come from the UserConcernNum and UserFansNum fields of the data object.
				attentionText.setText("关注("+jobj.getString("UserConcernNum")+")");
				fansText.setText("粉丝("+jobj.getString("UserFansNum")+")");
			}else{
				TeldUtils.showToast(this, bean.getErrmsg(), Toast.LENGTH_SHORT);
			}	
			break;
		case 222:
			if(TeldAppUtils.isEqual(bean.getState(), "1")){
				// A follow action (0) marks rows with isFollow "1", and an unfollow (1) marks them
				// "0". Source 1 searches the followed list and source 2 the fans list. Every row
				// whose user id equals targetUserId is updated, and its adapter is notified.
				if(followAction == 0 ){
					TeldUtils.showCustomToast(this, "关注成功", 0, R.drawable.toast_success);
					if(followSource == 0){}
					if(followSource == 1){
						for (int i = 0; i < attentionView.attentionList.size(); i++) {
							if(targetUserId.equals(attentionView.attentionList.get(i).getUserId())){
								attentionView.attentionList.get(i).setIsFollow("1");
								attentionView.adapter.notifyDataSetChanged();
							}
						}
					}else if(followSource == 2){
						for (int i = 0; i < fansView.fansList.size(); i++) {
							if(targetUserId.equals(fansView.fansList.get(i).getUserId())){
								fansView.fansList.get(i).setIsFollow("1");
								fansView.adapter.notifyDataSetChanged();
							}
						}
					}
				}else if(followAction == 1){
					TeldUtils.showCustomToast(this, "已取消关注", 0, R.drawable.toast_success);
					if(followSource == 0){}
					if(followSource == 1){
						for (int i = 0; i < attentionView.attentionList.size(); i++) {
							if(targetUserId.equals(attentionView.attentionList.get(i).getUserId())){
								attentionView.attentionList.get(i).setIsFollow("0");
								attentionView.adapter.notifyDataSetChanged();
							}
						}
					}else if(followSource == 2){
						for (int i = 0; i < fansView.fansList.size(); i++) {
							if(targetUserId.equals(fansView.fansList.get(i).getUserId())){
								fansView.fansList.get(i).setIsFollow("0");
								fansView.adapter.notifyDataSetChanged();
							}
						}
					}
				}
				
				// After a successful follow change, counts are requested again and both lists are
				// requested quietly under tags 22 and 23.
				requestUserInfo(userId);
				requestList(2, 22, false, 1);
				requestList(3, 23, false, 1);
			}else{
				TeldUtils.showCustomToast(this, bean.getErrmsg(), 0, R.drawable.toast_fail);
			}
			break;
		case 12:
			// The adapter's isRefresh flag is set before the raw reply is handed to the view for
			// parsing.
			attentionView.adapter.isRefresh = true;
			attentionView.setAttention(json);
			break;
		case 13:
			fansView.adapter.isRefresh = true;
			fansView.setFansJson(json);
			break;
		}
	}

	@Override
	public void configActionBar() {		
	}
	
	@Override
	public void skinConfig() {
		// Only the attention text is coloured here, because page 0 is the one shown first. The
		// fans text gets its colour in onPageSelected.
		switch(AppState.skinType){
		case 1:
			attentionText.setTextColor(getResources().getColor(R.color.skin1));
			attentionLine.setBackgroundColor(getResources().getColor(R.color.skin1));
			fansLine.setBackgroundColor(getResources().getColor(R.color.skin1));
			break;
		case 2:
			attentionLine.setBackgroundColor(getResources().getColor(R.color.skin2));
			fansLine.setBackgroundColor(getResources().getColor(R.color.skin2));
			attentionText.setTextColor(getResources().getColor(R.color.skin2));
			break;
		}
	}
	
	/**
 	 * 获取关注和粉丝列表
 	 * @param type 2：关注，3：粉丝
 	 * @param requestCode 服务器请求code
 	 * @param showLoading 是否显示加载框
 	 * @param pageNum 显示在第几页
 	 */
	public void requestList(int type, int requestCode, boolean showLoading, int pageNum) {
		// Only the loading indicator follows showLoading; the progress flag is always off for list
		// requests.
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(showLoading);
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.smsApiUrl);
		// A type other than 2 or 3 leaves the module unset.
		switch (type) {
		case 2:
			helper.setModule("api/invoke?SID=SMS-GetUserConcernPersonInfo");
			break;
		case 3:
			helper.setModule("api/invoke?SID=SMS-GetUserFansInfo");
			break;
		}
		helper.setNeedSIDFlag(2);
		helper.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> wps = new ArrayList<WebParam>();	
		switch (type) {
		case 2:
			// Only the followed-list request carries a KeyWord parameter, and it is sent empty.
			wps.add(new WebParam("KeyWord", ""));
			break;
		case 3:
			break;
		}

		wps.add(new WebParam("userId", userId));
		wps.add(new WebParam("pageNum", "" + pageNum));
		wps.add(new WebParam("itemNumPerPage", pageSize));
		connWebService(helper, wps, requestCode);
	}

	/**
	 * Stores the pending action, source list and target before posting beUserId and opType, so the
	 * tag 222 reply can find the rows to update. opType 0 follows and 1 unfollows.
	 */
	public void followUser(String beUserId, int opType, int sourceType) {
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(false);
		followAction =opType;
		followSource = sourceType;
		targetUserId = beUserId;
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.smsApiUrl);
		helper.setModule("api/invoke?SID=SMS-AddUserConcern");
		helper.setNeedSIDFlag(1);
		helper.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> wps = new ArrayList<WebParam>();
		wps.add(new WebParam("beUserId", beUserId));
		wps.add(new WebParam("opType", "" + opType));
		connWebService(helper, wps, 222);

	}
	
	/**
	 * Requests the given user's profile with both indicators off. Its reply, under tag 111, fills
	 * in the tab counts.
	 */
	public void requestUserInfo(String uid){
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.smsApiUrl);
		helper.setModule("api/invoke?SID=SMS-GetUserInfoByUserId");
		helper.setNeedSIDFlag(2);
		helper.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> wps = new ArrayList<WebParam>();
		wps.add(new WebParam("userId",uid));
		connWebService(helper, wps, 111);
	}
}
