/*
 * Shows a station's comments in a paged, pull-to-refresh list and handles deleting, praising and
 * replying to them. Every request goes through connWebService with a task id (150 load, 104
 * delete, 102 praise, 103 reply), and callJsonBack routes each response to its handler by that id.
 * pageNum is the page being requested: onRefresh and later resumes reset it to 1, onLoadMore
 * raises it, and requestJsonOnError rolls back a failed load. Loaded pages accumulate in comments,
 * which the adapter shares. For replies, showReplyBox records the target, FaceView's submit calls
 * addReply, and onReplyAdded appends the returned reply under the matching comment.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.StationCommentAdapter;
import com.zenvonex.teld.app.bean.MyCommentsReplyModel;
import com.zenvonex.teld.app.bean.StationCommentsModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.FaceView;
import com.zenvonex.teld.app.widget.TeldBaseLayOut;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class PlantStationCommentListActivity extends ActionBarActivity implements View.OnClickListener,FaceView.OnSubmitListener, XListView.XListViewListener {

	private XListView commentList;
	private StationCommentAdapter commentAdapter;
	private FaceView faceView;
	/**
	 * The ID last sent for deletion; onDeleteResult matches it against both comments and replies.
	 */
	private String commentId;
	/**
	 * The ID last sent for praise, sent as SCID.
	 */
	private String targetCommentId;

	private int pageNum = 1;
	/**
	 * The total page count reported by the server; it decides when load-more stops.
	 */
	private int pageCount;

	private String stationId;

	/**
	 * Accumulates every loaded page. onCommentsLoaded points the adapter at this same list, so
	 * clearing it also empties the adapter.
	 */
	private List<StationCommentsModel> comments = new ArrayList<StationCommentsModel>();
	private boolean firstLoad = true;

	/**
	 * Set by showReplyBox and read by both addReply and onReplyAdded, so a reply must follow its
	 * showReplyBox call.
	 */
	private String replyToCommentId;
	private String replyToUserId = "";
	private String replyContent="";
	private Button replyButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plantstation_commentlist);
		initViews();
		skinConfig();
	}

	public void initViews(){
		String stationName = "";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null ) {
			stationName = bundle.getString("stationName");
			stationId = bundle.getString("stationID");
		}
		((TextView)findViewById(R.id.topbar_title)).setMaxWidth(Defaults.mode - TeldUtils.dp2px(200.0F));
		TeldAppUtils.setupTopBar(this, stationName);

		commentList = (XListView) findViewById(R.id.plantStationCommentList);
		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
		commentList.setSelector(R.color.nullcolor);
		commentList.setCacheColorHint(getResources().getColor(R.color.nullcolor));

		commentAdapter = new  StationCommentAdapter(this);
		// The empty prompt stays off until the first successful load turns it on, so no "empty"
		// message flashes before data arrives.
		commentAdapter.showEmptyPrompt = false;

		replyButton = (Button) findViewById(R.id.topbar_rightbtn);
		replyButton.setVisibility(View.VISIBLE);
		replyButton.setText("写评论");
		replyButton.setOnClickListener(this);

		commentList.setAdapter(commentAdapter);
		commentList.setPullLoadEnable(true);
		commentList.setPullRefreshEnable(true);
		commentList.setXListViewListener(this);

		faceView = (FaceView) findViewById(R.id.stationCommentFaceview);
		faceView.setOnSubmitListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topbar_leftbtn:
				onBackPressed();
				break;
			case R.id.topbar_rightbtn:
				// A user who is not logged in is sent to the login screen instead of the
				// add-comment screen.
				if (AppState.userInfo == null) {
					startNextActivity(null, LoginActivity.class);
				}else {
					Bundle bundle=new Bundle();
					bundle.putString("stationId",stationId);
					startNextActivity(bundle,StationAddCommentActivity.class);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume shows the loading animation; later resumes, such as returning from
		// writing a comment, reload from the first page silently.
		if (firstLoad)
			loadComments(pageNum, true);
		else {
			pageNum = 1;
			loadComments(pageNum, false);
		}
		// Cleared after the first resume, so every later resume takes the silent reload path.
		firstLoad = false;
		skinConfig();
	}

	/**
	 * Asks for 15 comments per page for stationId. The response comes back through callJsonBack as
	 * task 150.
	 */
	public void loadComments(int pageNumTmp,boolean isAnimLoading) {
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(isAnimLoading);
		WebHelper hp = new WebHelper();
		hp.setServiceIp(UrlConfig.smsApiUrl);
		hp.setModule("api/invoke?SID=SMS-GetSCommentaryByWherePage");
		hp.setMethod(WebHelper.WebMethod.POST);
		hp.setNeedSIDFlag(2);
		List<WebParam> wps = new ArrayList<WebParam>();
		wps.add(new WebParam("pageNum", pageNumTmp+""));
		wps.add(new WebParam("itemNumPerPage", "15"));
		wps.add(new WebParam("StaID", stationId));
		connWebService(hp,wps,150);
	}

	@Override
	public void callJsonBack(String jsonStr,int connTaskId) {
		// Task ids not listed here are ignored.
		switch (connTaskId) {
		case 150:
			onCommentsLoaded(jsonStr);
			break;
		case 104:
			onDeleteResult(jsonStr);
			break;
		case 102:
			onPraiseResult(jsonStr);
			break;
		case 103:
			onReplyAdded(jsonStr);
			break;
		}
	}

	/**
	 * The reply from the response is appended to every comment whose ID equals replyToCommentId.
	 * The input panel is only hidden on success.
	 */
	private void onReplyAdded(String jsonStr) {
		BaseBean bean = TeldAppUtils.parseBaseBean(jsonStr);
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			MyCommentsReplyModel myCommentsReplyModel = JSONObject.parseObject(bean.getData(), MyCommentsReplyModel.class);
			for (int i = 0; i < commentAdapter.comments.size(); i ++) {
				if (TextUtils.equals(commentAdapter.comments.get(i).getID(), replyToCommentId)) {
					commentAdapter.comments.get(i).getReply().add(myCommentsReplyModel);
				}
			}
			faceView.hidePanel();
			commentAdapter.notifyDataSetChanged();
		}else {
			TeldUtils.showCustomToast(this, bean.getErrmsg(), 0, R.drawable.toast_fail);
		}
	}

	/**
	 * A successful praise only redraws the list; no local count is changed here.
	 */
	private void onPraiseResult(String jsonStr) {
		BaseBean bean = TeldAppUtils.parseBaseBean(jsonStr);
		if (TeldAppUtils.isEqual(bean.getState(), "1"))
			commentAdapter.notifyDataSetChanged();
		else
			TeldAppUtils.checkResponse(this, jsonStr);
	}

	/**
	 * A matching top-level comment is removed and the search stops. Otherwise, that comment's
	 * replies carrying the ID are removed and the search moves on to the next comment.
	 */
	private void onDeleteResult(String jsonStr) {
		BaseBean bean = TeldAppUtils.parseBaseBean(jsonStr);
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			for (int i = 0 ;i < commentAdapter.comments.size(); i ++) {
				if (TextUtils.equals(commentAdapter.comments.get(i).getID(), commentId)){
					commentAdapter.comments.remove(i);
					break;
				}else {
					for (int j = 0 ; j < commentAdapter.comments.get(i).getReply().size(); j ++) {
						if (TextUtils.equals(commentAdapter.comments.get(i).getReply().get(j).getID(),commentId)) {
							commentAdapter.comments.get(i).getReply().remove(j);
						}
					}
				}
			}

			commentAdapter.notifyDataSetChanged();
			TeldUtils.showCustomToast(this, "删除成功", 0, R.drawable.toast_success);

		}else {
			TeldUtils.showCustomToast(this, bean.getErrmsg(), 0, R.drawable.toast_fail);
		}
	}

	private void onCommentsLoaded(String jsonStr) {
		BaseBean bean = TeldAppUtils.parseBaseBean(jsonStr);
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			JSONObject json = JSONObject.parseObject(bean.getData().toString());
			if(commentAdapter == null){
				commentAdapter = new StationCommentAdapter(this);
				commentAdapter.showEmptyPrompt = false;
			}
			commentAdapter.showEmptyPrompt = true;
			// Clearing depends on the page number echoed by the server, not the local pageNum, so
			// any response for page 1 replaces the list.
			if (Integer.valueOf(json.get("pageNum").toString()) == 1)
				comments.clear();
			pageCount=Integer.valueOf(json.get("pageCount").toString());


			List<StationCommentsModel> rows = new ArrayList<>();
			rows = JSONObject.parseArray(json.get("rows").toString(),StationCommentsModel.class);
			comments.addAll(rows);
			commentAdapter.comments = comments;
			// Pull-to-load is turned off while the list is empty.
			if (comments != null && !comments.isEmpty())
				commentList.setPullLoadEnable(true);
			else
				commentList.setPullLoadEnable(false);
			commentList.setVisibility(View.VISIBLE);
			commentAdapter.notifyDataSetChanged();
			commentList.stopRefresh();
			commentList.stopLoadMore();
			// For example, with pageNum 3 and pageCount 3, the no-more-data flag is set; with
			// pageNum 2, it is cleared.
			if (pageNum >= pageCount)
				commentList.setNoMoreDataFlag(true);
			else
				commentList.setNoMoreDataFlag(false);
		}else {
			TeldAppUtils.checkResponse(this, jsonStr);
		}
	}

	@Override
	public void configActionBar() {
		setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(true);
		setAnimLoadingFailureFlag(true);
	}

	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
		commentList.applySkin(AppState.skinType);
	}

	@Override
	public void onBackPressed() {
		// The navigation mode is set before leaving, so whatever reads AppState.navigationMode
		// sees it on the next screen.
		AppState.navigationMode = 1;
		try {
			// tipLayout may be null or lack this view; any exception is ignored so back
			// navigation always proceeds.
			TeldBaseLayOut.tipLayout.findViewById(R.id.layout_nodatabutton).setVisibility(View.GONE);
		} catch (Exception e) {
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.enter_lefttoright, R.anim.exit_lefttoright);
	}


	/**
	 * Reloads from the first page without the full loading animation.
	 */
	@Override
	public void onRefresh() {
		setAnimLoadingFlag(false);
		pageNum = 1;
		loadComments(pageNum, false);
	}

	@Override
	public void onLoadMore() {
		// The page number is raised before the request and is rolled back if the request fails.
		pageNum ++;
		loadComments(pageNum, false);
	}

	/**
	 * Only a failed comment load rolls the page back, and never below 1. For example, load-more
	 * from page 1 to 2 that fails sets pageNum back to 1. Indicators stop for every task.
	 */
	@Override
	public void requestJsonOnError(int taskId, WebListAsset asset) {
		super.requestJsonOnError(taskId, asset);
		if (taskId == 150 && pageNum > 1) {
			pageNum -= 1;
		}
		setAnimLoadingFlag(false);
		commentList.stopRefresh();
		commentList.stopLoadMore();
	}

	/**
	 * Stops both the loading animation and the list's refresh/load indicators for every task that
	 * succeeds.
	 */
	@Override
	public void requestJsonOnSucceed(String jsonStr, int taskId) {
		super.requestJsonOnSucceed(jsonStr, taskId);
		setAnimLoadingFlag(false);
		commentList.stopRefresh();
		commentList.stopLoadMore();
	}



	/**
	 * Stores the ID so onDeleteResult can find the item locally once the server confirms. The same
	 * call covers comments and replies.
	 */
	public void deleteComment(String id) {
		commentId = id;
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		setAnimLoadingFailureFlag(false);
		WebHelper hp = new WebHelper();
		hp.setServiceIp(UrlConfig.smsApiUrl);
		hp.setNeedSIDFlag(1);
		hp.setModule("api/invoke?SID=SMS-DeleteCommentReply");
		hp.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> wps = new ArrayList<WebParam>();
		wps.add(new WebParam("SCID", id));
		connWebService(hp,wps,104);
	}


	private void addPraise(String id, String praise) {
		targetCommentId = id;
		setAnimLoadingFailureFlag(false);
		setAnimLoadingFlag(false);
		setAnimProsgressFlag(true);
		WebHelper hp = new WebHelper();
		hp.setServiceIp(UrlConfig.smsApiUrl);
		hp.setModule("api/invoke?SID=SMS-AddCommentPraise");
		hp.setMethod(WebHelper.WebMethod.POST);
		hp.setNeedSIDFlag(1);
		List<WebParam> wps = new ArrayList<>();
		wps.add(new WebParam("SCID", targetCommentId));
		wps.add(new WebParam("type", praise));
		connWebService(hp,wps,102);
	}

	/**
	 * The praise value is sent as the request's type parameter.
	 */
	public void praiseComment(String id, String praise) {
		addPraise(id, praise);
	}

	/**
	 * 打开回复输入框
	 */
	public void showReplyBox(String commentId, String replyTo, String targetId, String targetContent, boolean isRObj) {
		// Records which comment and user the next submitted reply targets. The panel is opened
		// with the quoted content as its hint.
		replyToCommentId = commentId;
		replyToUserId = targetId;
		replyContent = targetContent;
		faceView.open(replyTo ,"","回复:" +targetContent);
	}

	/**
	 * Receives the text entered in FaceView.
	 */
	@Override
	public void onSubmit(String data) {
		addReply(data);
	}

	/**
	 * Sends a single replyParam JSON string with the target comment, the trimmed text, the user
	 * being replied to, and ReplySource "0". The response arrives as task 103.
	 */
	private void addReply(String content) {
		setAnimLoadingFailureFlag(false);
		WebHelper hp = new WebHelper();
		hp.setServiceIp(UrlConfig.smsApiUrl);
		hp.setModule("api/invoke?SID=SMS-AddCommentReply");
		hp.setMethod(WebHelper.WebMethod.POST);
		hp.setNeedSIDFlag(2);
		List<WebParam> wps = new ArrayList<WebParam>();
		JSONObject json = new JSONObject();
		json.put("SCID", replyToCommentId);
		json.put("Content", content.trim());
		json.put("ReplyToID", replyToUserId);
		json.put("ReplySource", "0");
		wps.add(new WebParam("replyParam", json.toJSONString()));

		connWebService(hp,wps,103);
	}

	@Override
	public void onHidden() {
	}
}
