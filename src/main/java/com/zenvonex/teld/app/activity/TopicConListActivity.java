/*
 * Shows a paged, pull-to-refresh list of community posts, filtered either by theme name or, when
 * the launching intent carries a city name, by city code. Each request goes through connWebService
 * with a numeric request code. Results come back through requestJsonOnSucceed into callJsonBack,
 * which sends 52 and 53 to the list handler, 60 to reply handling and 61 to delete handling. The
 * adapter's dynamicList is the shared state: page loads fill it, reply and delete results edit
 * entries inside it, and results from screens started for codes 104 to 107 merge into it. On back,
 * the whole list is handed to the caller under updateList.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.TopicConListAdapter;
import com.zenvonex.teld.app.bean.DynamicModel;
import com.zenvonex.teld.app.bean.DynamicPraiseListModel;
import com.zenvonex.teld.app.bean.DynamicReplyListModel;
import com.zenvonex.teld.app.callback.OnStatusChangeListener;
import com.zenvonex.teld.app.helper.PlantDetailHelper;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.FaceView;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区-话题-话题内容列表
 * 
 */
public class TopicConListActivity extends ActionBarActivity implements View.OnClickListener, OnStatusChangeListener,
		FaceView.OnSubmitListener, XListView.XListViewListener {

	/**
	 * Theme name from the launch extras; when non-empty it selects the by-theme query in
	 * loadTrends and is passed on to the publish screen.
	 */
	private String themeStr;
	/**
	 * Set only in city mode; in theme mode it stays null and loadTrends does not send it.
	 */
	private String cityCode;//添加城市code
	private String cityName;//城市名称
	public XListView listView;
	private TopicConListAdapter adapter;
	/**
	 * Next page to request; reset to 1 on refresh and advanced only after a page's rows parse in
	 * handleTrendsResult, so a failed load-more asks for the same page again.
	 */
	private int pageNum = 1;
	/**
	 * Reply input panel; it also carries the reply target from showReplyInput to onSubmit through
	 * its param array.
	 */
	FaceView faceView;
    /**
     * Post and reply that the next reply or delete result applies to; this class reads but never
     * assigns these two, so whoever starts a reply or delete must set them first.
     */
    public DynamicModel targetDynamic;
    public DynamicReplyListModel targetReply;
	/**
	 * Post opened for editing; applyDynamicEdit applies the result of request 104 to it and then
	 * clears it.
	 */
	public DynamicModel editingDynamic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_topicconlist);
		initViews();
		skinConfig();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		skinConfig();
	}

	/**
	 * 控件初始化
	 */
	public void initViews() {
		//faceview
		faceView = (FaceView)findViewById(R.id.topicconlist_faceview);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
            	faceView.setVisibility(View.GONE);
            }
        }, 200);
        faceView.setOnSubmitListener(this);
		listView = (XListView) findViewById(R.id.topicconlist_xlistview);
		adapter = new TopicConListAdapter(this);
		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
		listView.setSelector(R.color.nullcolor);
		listView.setCacheColorHint(getResources().getColor(R.color.nullcolor));
		listView.setAdapter(adapter);
		// 设置可以下拉刷新，上拉加载
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		
		// Assumes the intent carries extras; a missing or empty cityName means theme mode, which
		// also shows the publish button.
		Bundle extras = getIntent().getExtras();
		
		cityName = extras.getString("cityName");
		if(TextUtils.isEmpty(cityName)){
			themeStr = extras.getString("themeStr");
			((TextView) findViewById(R.id.topbar_title)).setText(themeStr);
			findViewById(R.id.topbar_rightbtn).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.topbar_rightbtn)).setText("发动态");
			findViewById(R.id.topbar_rightbtn).setOnClickListener(this);
		}else{
			// City mode: cityCode falls back to an empty string when absent, and the publish
			// button stays hidden.
			cityCode = extras.getString("cityCode", "");
			((TextView) findViewById(R.id.topbar_title)).setText(cityName);
			findViewById(R.id.topbar_rightbtn).setVisibility(View.GONE);
			
		}

		// First load shows the full loading animation; refresh and load-more pass false.
		loadTrends(pageNum, 52, true);
	}

	@Override
	public void configActionBar() {

	}
	
	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
		listView.setSkin(AppState.skinType);
	}

	@Override
	public void callJsonBack(String jsonStr, int requestCode) {
		// Codes match those given to WebListAsset: 52 first page or refresh, 53 load more, 60
		// reply, 61 delete; praise results (59) have no case and fall through.
		switch (requestCode) {
		case 60:
			handleReplyResult(jsonStr);
			break;
		case 61:
			handleDeleteResult(jsonStr);
			break;
		case 52:
		case 53:
			handleTrendsResult(jsonStr, requestCode);
			teldBaseLayout.hideLoading();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftbtn:
			onBackPressed();
			break;
		case R.id.topbar_rightbtn:
			// 发布帖子
			if (AppState.userInfo == null) {
				startNextActivity(null, LoginActivity.class);
			} else {
				Bundle extras = new Bundle();
				extras.putString("themeContent", themeStr);
				startNextActivityForResult(extras, PublishDynamicActivity.class, 107);
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Reset before loading so handleTrendsResult treats the response as page 1 and clears the
		// old rows.
		pageNum = 1;
		loadTrends(pageNum, 52, false);
	}

	@Override
	public void onLoadMore() {
		// Requests the current pageNum, which already points one past the last page loaded.
		loadTrends(pageNum, 53, false);
	}
	
	@Override
	public void requestJsonOnError(int requestCode, WebListAsset webListAsset) {
		super.requestJsonOnError(requestCode, webListAsset);
		// Stops both pull indicators and lets the adapter show its empty hint once any response,
		// good or bad, has arrived.
		this.setAnimLoadingFlag(false);
		adapter.showEmptyHint = true;
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	@Override
	public void requestJsonOnSucceed(String jsonStr, int requestCode) {
		// The result is applied before the indicators stop, so list changes are already in place
		// when the refresh ends.
		callJsonBack(jsonStr, requestCode);
		this.setAnimLoadingFlag(false);
		adapter.showEmptyHint = true;
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	public void praise(String id, String x, boolean isshare) {
		sendPraise(id, x, isshare);
	}

    /**
     * Stores the target in the panel as [post id, reply-to user id, reply id, "1" for first-level
     * or "0"], which onSubmit reads back; the panel is opened keyed by the reply id when present,
     * else by the user id.
     */
    public void showReplyInput(String dyId, String replyToUserName, String replyToUserId, String replyId, boolean isSth) {
    	faceView.setParamStr(new String[] { dyId, replyToUserId, replyId, isSth ? "1" : "0" });
    	if (!TextUtils.isEmpty(replyId))
    		faceView.open(replyToUserName, "", replyId);
    	else faceView.open(replyToUserName, "", replyToUserId);
    }

	@Override
	public void onStatusChanged(String replyId, boolean primaryReply) {
		deleteReply(replyId, primaryReply);
	}
	
	@Override
	public void onSubmit(String content) {
		// Index 2, the reply id, is not sent; only the post id, reply-to user id and level flag
		// are used.
		String[] replyParams = faceView.getParamStr();
		if(TextUtils.equals(replyParams[3], "1")){
			//一级回复
			sendReply(replyParams[0], replyParams[1], content, true);
		}else{
			//二级回复
			sendReply(replyParams[0], replyParams[1], content, false);
		}
	}
	
	@Override
	public void onHidden() {
	}

	/**
	 * 加载帖子列表
	 * 
	 * @param pageNum
	 */
	public void loadTrends(int pageNum, int taskType, boolean isLoading) {
		
		this.setAnimProsgressFlag(true);
		this.setAnimLoadingFlag(isLoading);
		
		WebHelper webHelper = new WebHelper();
		webHelper.setNeedSIDFlag(2);
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		// Theme mode and city mode call different services with different extra fields; the page
		// size is 20 in both.
		List<WebParam> params = new ArrayList<WebParam>();
		webHelper.setMethod(WebHelper.WebMethod.POST);
		if (!TextUtils.isEmpty(themeStr)) {
			webHelper.setModule("api/invoke?SID=SMS-GetTrendsByThemeName");
		} else {
			webHelper.setModule("api/invoke?SID=SMS-GetTrendsListByWhere");
			//添加城市code
			params.add(new WebParam("city", cityCode));
			params.add(new WebParam("order", ""));
		}
		params.add(new WebParam("pageNum", pageNum + ""));
		params.add(new WebParam("itemNumPerPage", "20"));
		// The theme key is capitalised in theme mode and sent lower-case and empty in city mode.
		if (!TextUtils.isEmpty(themeStr)) {
			params.add(new WebParam("Theme", themeStr));
		} else
			params.add(new WebParam("theme", ""));
		
		connWebService(new WebListAsset(this, params, webHelper, taskType));
	}

	/**
	 * 发送回复
	 * 
	 * @param content
	 */
	public void sendReply(String sendID, String replyObjID, String content, boolean primark) {
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setNeedSIDFlag(1);
		// First-level replies send SCID with ReplySource 0 under replyParam; second-level ones
		// send TDID under insertTrendsReply. Both report back as code 60, so handleReplyResult
		// applies the result to targetDynamic.
		if (primark) {// 一级评论
			webHelper.setModule("api/invoke?SID=SMS-AddCommentReply");
			webHelper.setMethod(WebHelper.WebMethod.POST);
			webHelper.setNeedSIDFlag(1);
			List<WebParam> webParams = new ArrayList<WebParam>();
			JSONObject object = new JSONObject();
			object.put("SCID", sendID);
			object.put("Content", content);
			object.put("ReplyToID", replyObjID);
			object.put("ReplySource", "0");
			webParams.add(new WebParam("replyParam", object.toJSONString()));
			connWebService(new WebListAsset(this, webParams, webHelper, 60));
		} else {
			// 二次评论
			webHelper.setModule("api/invoke?SID=SMS-PostinsertTrendsReply");
			webHelper.setMethod(WebHelper.WebMethod.POST);
			List<WebParam> webParams = new ArrayList<WebParam>();
			JSONObject object = new JSONObject();
			object.put("TDID", sendID);
			object.put("ReplyToID", replyObjID);
			object.put("Content", content);
			webParams.add(new WebParam("insertTrendsReply", object.toJSONString()));
			connWebService(new WebListAsset(this, webParams, webHelper, 60));
		}
	}

    /* 删除回复
    * @param sendID
    */
    public void deleteReply(String sendID, boolean primark) {
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.smsApiUrl);
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> webParams = new ArrayList<WebParam>();
        // The id goes as SCID for first-level replies and as trendReplyId otherwise; both results
        // arrive as code 61.
        if (primark) {// 一级评论
        	webHelper.setModule("api/invoke?SID=SMS-DeleteCommentReply");
            webParams.add(new WebParam("SCID", sendID));
        } else {
        	webHelper.setModule("api/invoke?SID=SMS-DelTrendReply");
            webParams.add(new WebParam("trendReplyId", sendID));
        }
        connWebService(new WebListAsset(this, webParams, webHelper, 61));
    }

	/**
	 * 点赞
	 * 
	 * @param id
	 * @param praiseType
	 * @param isShare
	 */
	public void sendPraise(String id, String praiseType, boolean isShare) {

		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setNeedSIDFlag(1);
		// Both branches report as code 59, which callJsonBack has no case for, so the list is not
		// updated from the response.
		if (isShare) {
			webHelper.setModule("api/invoke?SID=SMS-AddCommentPraise");
			webHelper.setMethod(WebHelper.WebMethod.POST);
			webHelper.setNeedSIDFlag(1);
			List<WebParam> webParams = new ArrayList<WebParam>();
			webParams.add(new WebParam("SCID", id));
			webParams.add(new WebParam("type", praiseType));
			connWebService(new WebListAsset(this, webParams, webHelper, 59));
		} else {
			webHelper.setModule("api/invoke?SID=SMS-GetTrendsPraise");
			webHelper.setMethod(WebHelper.WebMethod.POST);
			webHelper.setNeedSIDFlag(1);
			List<WebParam> webParams = new ArrayList<WebParam>();
			webParams.add(new WebParam("tdId", id));
			webParams.add(new WebParam("praiseType", praiseType));
			connWebService(new WebListAsset(this, webParams, webHelper, 59));
		}
	}

    private void handleTrendsResult(String jsonStr, int requestCode) {
            BaseBean baseBean = TeldAppUtils.parseBaseBean(jsonStr);
            if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            	JSONObject jsonObject = JSONObject.parseObject(baseBean.getData());
    			// pageCount stays 0 when the field is missing or not numeric, which then marks
    			// that there is no more data.
    			Integer pageCount = 0;
    			try {
					pageCount = Integer.valueOf(jsonObject.get("pageCount").toString());
				} catch (Exception e) {
				}
    			// Example with pageCount 3: loading page 2 gives 3 > 3, false, so more data
    			// remains; loading page 3 gives 4 > 3, true, so load-more turns off on the last
    			// page.
    			if (pageNum + 1 > pageCount) {
    				listView.setNoMoreDataFlag(true);
    			} else {
    				listView.setNoMoreDataFlag(false);
    			}

				if (jsonObject.get("rows") != null) {
					List<DynamicModel> list = JSONObject.parseArray(jsonObject.get("rows").toString(),
							DynamicModel.class);
					if (list != null) {
						// Page 1 replaces the list and scrolls to the top; later pages append.
						// pageNum advances only when rows parse, so it always names the next page
						// to fetch.
						if (pageNum == 1)// 刷新
						{
							adapter.dynamicList.clear();
							listView.setSelectionFromTop(0, 0);
						}
						adapter.dynamicList.addAll(list);
						if (pageNum == 1)
							adapter.notifyDataSetInvalidated();
						else adapter.notifyDataSetChanged();
						pageNum++;
					}

				}
      
            } else {
            	// On a failed state the response is passed to checkResponse and the list is only
            	// redrawn, keeping its rows.
            	TeldAppUtils.checkResponse(this, jsonStr);
    			try {
    				if (adapter != null)
    					adapter.notifyDataSetChanged();
    			} catch (Exception e) {
    			}
            }
    }

    private void handleDeleteResult(String jsonStr) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(jsonStr);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            // With targetReply set, a reply is removed from targetDynamic; otherwise the whole
            // post leaves the list. Five or fewer replies left clears the show-all flag, the same
            // threshold handleReplyResult uses.
            if (targetDynamic == null) return;
            if (targetReply != null) {
            	targetDynamic.getReplyList().remove(targetReply);
            	if (targetDynamic.getReplyList().size() <= 5) {
            		targetDynamic.setDisplayAllReplyFlag(false);
            	}
            } else {
            	adapter.dynamicList.remove(targetDynamic);
            }
            adapter.notifyDataSetChanged();
        } else {
        	TeldAppUtils.checkResponse(this, jsonStr);
        }
    }
	
	private void handleReplyResult(String jsonStr) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(jsonStr);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			// Appends the reply the server returns to targetDynamic, which must already be set;
			// more than five replies turns show-all on, so a sixth reply sets it true.
			DynamicReplyListModel dynamicReply = JSONObject.parseObject(baseBean.getData(), DynamicReplyListModel.class);
			targetDynamic.getReplyList().add(dynamicReply);
			if (targetDynamic.getReplyList().size() > 5) {
        		targetDynamic.setDisplayAllReplyFlag(true);
			} else {
        		targetDynamic.setDisplayAllReplyFlag(false);
			}
			// The panel closes only when the reply succeeds.
			faceView.hidePanel();
	        adapter.notifyDataSetChanged();
		} else {
			TeldAppUtils.checkResponse(this, jsonStr);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The current list goes back under updateList with RESULT_OK; refreshUpdatedDynamics reads
		// the same key for request 105.
		if (adapter == null) {
			super.onBackPressed();
		} else {
			Bundle extras1 = new Bundle();
			extras1.putSerializable("updateList", adapter.dynamicList);
			Intent intent = new Intent();
			intent.putExtras(extras1);
			setResult(RESULT_OK, intent);
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 104 is a post edit or delete, 105 an updated list, 106 plant detail updates and 107 a
		// publish result; 104 to 106 are skipped when the result has no extras.
		switch (requestCode) {
		case 104:
			// Without an editing post there is nothing to apply the edit to.
			if (editingDynamic == null) break;
			Bundle extras1 = null;
			if (data != null) {
				extras1 = data.getExtras();
			} 
			if (extras1 != null) {
				applyDynamicEdit(extras1);
			}
			break;
		case 105:
			extras1 = null;
			if (data != null) {
				extras1 = data.getExtras();
			} 
			if (extras1 != null) {
				refreshUpdatedDynamics(extras1);
			}
			break;
		case 106:
			extras1 = null;
			if (data != null) {
				extras1 = data.getExtras();
			} 
			if (extras1 != null) {
				applyPlantDetailUpdates(extras1);
			}
			break;
			
		case 107:
			if (null != data && null != data.getExtras()) {
				boolean isSuccess = data.getExtras().getBoolean("refreshFlag", false);
				if (isSuccess) {
					// pageNum is reset as well, because handleTrendsResult checks the field, not
					// the argument passed here.
					pageNum = 1;
					loadTrends(1, 52, true);
				}
			}
			break;
			
		}
	}
	
    /**
     * Replaces the post's praise and reply lists with the given ones: a null list is set to the
     * given list object itself, and an existing list is cleared and refilled in place. If the
     * given list is null, addAll throws, the catch swallows it, and the list is left empty.
     */
    private void mergeDynamic(DynamicModel editingDynamic, List<DynamicPraiseListModel> praises, List<DynamicReplyListModel> replies) {
    	if (editingDynamic == null) return;
		if (editingDynamic.getPraise() == null) {
			editingDynamic.setPraise(praises);
		} else {
			editingDynamic.getPraise().clear();
			try {
				editingDynamic.getPraise().addAll(praises);
			} catch (Exception e) {
			}
		}
		if (editingDynamic.getReplyList() == null) {
			editingDynamic.setReplyList(replies);
		} else {
			editingDynamic.getReplyList().clear();
			try {
				editingDynamic.getReplyList().addAll(replies);
			} catch (Exception e) {
			}
		}
    }
    
    public void refreshUpdatedDynamics(Bundle data) {
		// Each returned post replaces the entry with the same ID and is inserted at its index j in
		// the returned list. Example: current [A, B, C], returned [B, A]: B is removed and
		// inserted at 0, giving [B, A, C]; then A is removed and put back at 1, leaving [B, A, C].
		// Returned posts with no match are ignored.
		List<DynamicModel> updatedDynamics = (List<DynamicModel>)data.getSerializable("updateList");
		
		if (updatedDynamics != null && updatedDynamics.size() > 0) {
			for (int j = 0; j < updatedDynamics.size(); j++) {
				DynamicModel dynamicModel = updatedDynamics.get(j);
				for (int k = 0; k < adapter.dynamicList.size(); k++) {
					DynamicModel existentDynamic = adapter.dynamicList.get(k);
					if (TextUtils.equals(dynamicModel.getID(), existentDynamic.getID())) {
						adapter.dynamicList.remove(existentDynamic);
						adapter.dynamicList.add(j, dynamicModel);
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
    }
    
    public void applyPlantDetailUpdates(Bundle data) {
		// Expects a list under updateByPlantDetail; each entry merges into the first post with the
		// same ID, and entries with no match are skipped.
		ArrayList<PlantDetailHelper> updatedDynamics = (ArrayList<PlantDetailHelper>)data.getSerializable("updateByPlantDetail");
    	 for (int i = 0; i < updatedDynamics.size(); i++) {
			PlantDetailHelper plantHelper = updatedDynamics.get(i);
   			 for (int k = 0; k < adapter.dynamicList.size(); k++) {
   				 DynamicModel existentDynamic = adapter.dynamicList.get(k);
	   			 if(TextUtils.equals(plantHelper.getID(), existentDynamic.getID())) {
	   				 mergeDynamic(existentDynamic, plantHelper.getPraiseList(), plantHelper.getCommentList());
	   				 break;
	   			 }
   			 }
    	 }
    	 adapter.notifyDataSetChanged();
    }
    
    public void applyDynamicEdit(Bundle data) {
    	// A deleted post is dropped from the list; otherwise the returned praise and reply lists
    	// are merged into it. In both cases editingDynamic is cleared, so a later result cannot be
    	// applied to it again.
    	if (data.getBoolean("delDyFlag")) {
    		adapter.dynamicList.remove(editingDynamic);
    		adapter.notifyDataSetChanged();
    		editingDynamic = null;
    	} else {
    		ArrayList<DynamicPraiseListModel> praises = (ArrayList<DynamicPraiseListModel>)data.getSerializable("praiseList");
    		ArrayList<DynamicReplyListModel> replies = (ArrayList<DynamicReplyListModel>)data.getSerializable("replyList");
    		mergeDynamic(editingDynamic, praises, replies);
    		adapter.notifyDataSetChanged();
    		editingDynamic = null;
    	}
    }
}
