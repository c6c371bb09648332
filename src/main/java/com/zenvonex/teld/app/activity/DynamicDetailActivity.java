/*
 * Shows one station comment or one user post (trend) with its likes and replies, and lets the user
 * like, reply, delete, open images or go to the author's and the station's pages. The intent's
 * "scid" and "isDynamic" extras pick the first detail request. After that, whether the loaded
 * DynamicDetailInfo has a non-empty station id decides between the comment services and the trend
 * services. Each request passes a numeric method code to connWebService, and callJsonBack routes
 * the response by that code to a handler that updates detailInfo and redraws the shared
 * CommentDetailAdapter. On back, the like and reply lists, or a deletion flag, are set as the
 * activity result.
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
import com.zenvonex.teld.app.adapter.CommentDetailAdapter;
import com.zenvonex.teld.app.bean.DynamicDetailInfo;
import com.zenvonex.teld.app.bean.DynamicDetailLikeInfo;
import com.zenvonex.teld.app.bean.DynamicPraiseListModel;
import com.zenvonex.teld.app.bean.DynamicReplyListModel;
import com.zenvonex.teld.app.bean.MyCommentsReplyModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.FaceView;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*动态详情界面*/
public class DynamicDetailActivity extends ActionBarActivity implements View.OnClickListener, FaceView.OnSubmitListener, XListView.XListViewListener{

	/**
	 * Pull-to-refresh list; initView turns refresh on and load-more off.
	 */
	private XListView listView;
	private FaceView faceView;
	private CommentDetailAdapter commentAdapter;
	/**
	 * Null until the first successful detail response; onClick, onSubmit, onResume and
	 * onBackPressed check it before use. A non-empty station id marks a station comment, an empty
	 * one a trend.
	 */
	public DynamicDetailInfo detailInfo;
	/**
	 * Taken from the "scid" extra and assigned only in initView; sent as SCID, tdId or trendId
	 * depending on the mode.
	 */
	String scId; // 评论 or 动态id
	/**
	 * Set only by handleDeleteResult; it makes onBackPressed return delDyFlag=true instead of the
	 * lists.
	 */
	private boolean deleted; // 删除反馈标志
	/**
	 * Id of the reply being answered; empty means a top-level reply. setReplyTarget fills it; the
	 * comment button and handleReplyResult clear it.
	 */
	private String replyToId="";

	// ---------------------------Activity生命周期内置方法-------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dynamicdetail);

		initView();
		// Must follow initView, because skinConfig dereferences faceView and listView, which
		// initView assigns.
		skinConfig();
	}

	/*初始化控件*/
	private void initView() {

		// 初始化列表
		commentAdapter = new CommentDetailAdapter(this);
		listView = (XListView) findViewById(R.id.commentdetail_listview);
		listView.setAdapter(commentAdapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		// 初始化faceView的基本设置
		faceView = (FaceView) findViewById(R.id.commentDetialFaceview);
		faceView.setEditTextHintStr("写点评论吧");
		faceView.setGoneFlag(false);
		faceView.setBgFlag(true);
		faceView.setSubBtnEnabled(false);
		// Sends from the input arrive in onSubmit, which picks the comment or the trend reply
		// service.
		faceView.setOnSubmitListener(this);

		// 事件
		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);

		// 根据类型和id调用服务（评论 or 动态）
		Bundle extras = getIntent().getExtras();
		// getExtras() is used without a null check, so the activity must be started with extras
		// that hold "scid".
		scId = extras.getString("scid");
		// isDynamic == 1 opens a trend. Any other value, or a missing key (default -1), opens a
		// station comment. true asks for the loading animation on this first load.
		if (1 == extras.getInt("isDynamic", -1)) {
			((TextView) findViewById(R.id.topbar_title)).setText("动态详情");
			requestTrendDetail(scId, true);
		} else {
			((TextView) findViewById(R.id.topbar_title)).setText("评论详情");
			requestCommentDetail(scId, true);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// On the first resume detailInfo is still null, so the request from initView is not
		// repeated. Later resumes, such as coming back from login or a station page, reload
		// without the loading animation.
		if(detailInfo != null)
		{
			if(TextUtils.isEmpty(detailInfo.getStationId())){
				requestTrendDetail(scId, false);
			}
			else{
				requestCommentDetail(scId, false);
			}
		}
	}

	@Override
	public void configActionBar() {
		setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Hides any keyboard opened by the FaceView input once the activity stops.
		TeldUtils.hideSoftInput(this);
	}

	@Override
	public void skinConfig() {
		faceView.refreshSkin();
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
		listView.applySkin(AppState.skinType);
	}
	// ---------------------------事件-------------------------------

	@Override
	public void onClick(View v) {
		
		// 数据加载为空时不执行UI点击响应
		if(detailInfo == null && v.getId() != R.id.topbar_leftbtn)
		{
			// Every case below except back dereferences detailInfo, so clicks made before the
			// first detail load are dropped.
			return;
		}
		
		switch (v.getId()) {
		case R.id.topbar_leftbtn: // 返回上一页
			onBackPressed();
			break;

		case R.id.commentDetialComments: // 评论功能
			if(AppState.userInfo == null)
			{
				startNextActivity(null, LoginActivity.class);
				break;
			}
			// Clears any earlier reply target, so the next send is a top-level reply to the
			// comment or trend.
			replyToId = "";

			faceView.open(scId, "", "写点评论吧");
			break;

		case R.id.commentDetialDelete: // 删除功能
			TeldUtils.hideSoftInput(this);
			if(AppState.userInfo == null)
			{
				startNextActivity(null, LoginActivity.class);
				break;
			}
			// Deletes the whole comment or trend identified by scId after the user confirms.
			confirmDeleteComment(scId);
			break;

		case R.id.commentDetialPraise: // 点赞功能
			if(AppState.userInfo == null)
			{
				startNextActivity(null, LoginActivity.class);
				break;
			}
			// "0" means not yet liked. Any other value, including null, goes to the unlike branch.
			if(TextUtils.equals("0", detailInfo.getPrais())){
				detailInfo.setPrais("1");
				// Builds a like entry for the current user. The user id goes into both user and
				// praiseId, and the alias into both alias and userPraise. Comment mode reads
				// user/alias and trend mode reads praiseId/userPraise, as the unlike loop and
				// onBackPressed show.
				DynamicDetailLikeInfo info = new DynamicDetailLikeInfo();
				info.setFilePath(AppState.userInfo.getHeadImg());
				info.setGender(AppState.userInfo.getGenderSex());
				info.setUser(AppState.userInfo.getUserID());
				info.setAlias(AppState.userInfo.getAlias());
				info.setPraiseId(AppState.userInfo.getUserID());
				info.setUserPraise(AppState.userInfo.getAlias());

				if(detailInfo.getLikeUser() == null){
					detailInfo.setLikeUser(new ArrayList<DynamicDetailLikeInfo>());
				}

				detailInfo.getLikeUser().add(info);
				// The list is redrawn at once and again 50 ms later through a Handler on the main
				// looper, before the server request is sent.
				commentAdapter.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentAdapter.notifyDataSetChanged();
                    }
                }, 50);

				// A non-empty station id uses the station comment like service (code 102); an
				// empty one uses the trend like service (code 202).
				if(!TextUtils.isEmpty(detailInfo.getStationId()))
					requestPraise(detailInfo.getID(), 1);
				else
					requestTrendPraise(detailInfo.getID(), 1);

			} else {
				if(detailInfo.getLikeUser() != null) {
					// 取消点赞, 清除点赞列表中的用户
					for(int i = 0; i < detailInfo.getLikeUser().size(); i++){
                        // Only the first entry whose id matches the current user is removed. The
                        // id field read depends on the mode and matches the pair filled when
                        // liking.
                        String behaviorUserId = !TextUtils.isEmpty(detailInfo.getStationId()) ?
                                detailInfo.getLikeUser().get(i).getUser() : detailInfo.getLikeUser().get(i).getPraiseId();
						if(TextUtils.equals(behaviorUserId, AppState.userInfo.getUserID()))
						{
							detailInfo.getLikeUser().remove(i);
							break;
						}
					}
				}
				// The flag is cleared even when the list was null or held no matching entry.
				detailInfo.setPrais("0");
				commentAdapter.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentAdapter.notifyDataSetChanged();
                    }
                }, 50);

				if(!TextUtils.isEmpty(detailInfo.getStationId()))
					requestPraise(detailInfo.getID(), 0);
				else
					requestTrendPraise(detailInfo.getID(), 0);

			}
			break;

		case R.id.commentDetialImage1: // 查看第一张大图
			TeldUtils.hideSoftInput(this);
			openImageViewer(0);
			break;

		case R.id.commentDetialImage2: // 查看第二张大图
			TeldUtils.hideSoftInput(this);
			openImageViewer(1);
			break;

		case R.id.commentDetialImage3: // 查看第三张大图
			TeldUtils.hideSoftInput(this);
			openImageViewer(2);
			break;
		case R.id.commentDetialStationScoreLayout: // 充电站详情功能
		{
			EventTracker.trackEvent(this,getString(R.string.id_community_stationLink_click));
			Bundle bundle=new Bundle();
			TeldUtils.hideSoftInput(this);
			bundle.putString("stationId", detailInfo.getStationId());
			boolean isPersonalTerminal;
			// A station tag containing "个人" opens PlantStationDetailsActivity. An empty tag or any
			// other text opens PlantStationDetailsNewActivity; for example, tag "公共" gives
			// isPersonalTerminal false.
			if(TextUtils.isEmpty(detailInfo.getStationTag()) || !detailInfo.getStationTag().contains("个人")){
				isPersonalTerminal = false;
				bundle.putBoolean("isPersonalTerminal", false);
			}else{
				isPersonalTerminal = true;
				bundle.putBoolean("isPersonalTerminal", true);
			}
            // Records this page as the source of the station detail visit before navigating.
            HashMap<String,String> paramsMap=new HashMap<>();
            paramsMap.put("accessType","dynamicActivity");
            EventTracker.trackEventWithParams(this,getString(R.string.id_stationDetail_source),paramsMap);
			if(isPersonalTerminal)
				startNextActivity(bundle, PlantStationDetailsActivity.class);
			else
				startNextActivity(bundle, PlantStationDetailsNewActivity.class);
		}
		break;

		case R.id.commentDetialNickname:
		case R.id.commentDetialHeadImage:
			TeldUtils.hideSoftInput(this);
			Bundle bundle = new Bundle();
			// Opens the author's comment list, passing the author id and alias and an empty
			// HeadImg.
			bundle.putString("UserId", detailInfo.getUser());
			bundle.putString("HeadImg", "");
			bundle.putString("NickName", detailInfo.getAlias());
			startNextActivity(bundle,
					MyCommentListActivity.class);
			break;

		default:
			break;
		}

	}

	@Override
	public void requestJsonOnSucceed(String json, int methodCode) {
		super.requestJsonOnSucceed(json, methodCode);
		// Only the two detail requests end the pull-to-refresh. isLoaded is set to true on both
		// success and error, so it is true after the first detail answer either way.
		if(methodCode == 108 || methodCode==201){
			commentAdapter.isLoaded = true;
			commentAdapter.notifyDataSetChanged();
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

	@Override
	public void requestJsonOnError(int methodCode, WebListAsset errorAsset) {
		super.requestJsonOnError(methodCode, errorAsset);
		// Unlike the success path, the adapter is not redrawn here.
		if(methodCode == 108 || methodCode==201){
			commentAdapter.isLoaded = true;
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

	@Override
	public void callJsonBack(String json, int methodCode) {
		// Codes 1xx belong to station comment services and 2xx to trend services; each matching
		// pair shares one handler.
		switch (methodCode) {
		case 103: // 请求添加回复
		case 203: // 请求添加动态回复
			handleReplyResult(json);
			break;
		case 104: // 请求删除回复
		case 204: // 请求删除动态回复
			handleReplyDeleteResult(json);
			break;
		case 105: // 请求删除评论
		case 205: // 请求删除动态
			handleDeleteResult(json);
			break;
		case 108: // 请求评论详情
		case 201: // ---请求动态详情
			handleDetailResult(json);
			break;

		default:
			break;
		}
	}

	private void handleDetailResult(String json) {

		BaseBean response = TeldAppUtils.parseBaseBean(json);
		// State "1" means success; otherwise checkResponse handles the response body. An empty
		// data field on success leaves detailInfo unchanged.
		if (TeldAppUtils.isEqual(response.getState(), "1")) {
			if (!TextUtils.isEmpty(response.getData())) {
				try {
					// Replaces detailInfo entirely, so local like changes are overwritten by the
					// server copy. A parse failure is only logged, and the previous detailInfo is
					// kept.
					detailInfo = JSONObject.parseObject(response.getData(),
							DynamicDetailInfo.class);
					commentAdapter.notifyDataSetChanged();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            commentAdapter.notifyDataSetChanged();
                        }
                    }, 50);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			TeldAppUtils.checkResponse(this, json);
		}
	}

	private void handleDeleteResult(String json) {
		BaseBean response = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(response.getState(), "1")) {
			TeldUtils.showCustomToast(this, "删除成功", 0, R.drawable.toast_success);
			// Set before onBackPressed so the result carries delDyFlag=true.
			deleted = true;
			onBackPressed();
		} else {
			TeldUtils.showCustomToast(this, response.getErrmsg(), 0, R.drawable.toast_fail);
		}
	}

	private void handleReplyResult(String json) {
		BaseBean response = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(response.getState(), "1")) {
			// The new reply is appended locally instead of reloading the detail, and its file path
			// is set to the signed-in user's head image.
			MyCommentsReplyModel replyInfo = JSONObject.parseObject(response.getData(),MyCommentsReplyModel.class);
			replyInfo.setFilePath(AppState.userInfo.getHeadImg());
			if(detailInfo.getReply() == null){
				detailInfo.setReply(new ArrayList<MyCommentsReplyModel>());
			}
			detailInfo.getReply().add(replyInfo);
			faceView.clearInput();
			commentAdapter.notifyDataSetChanged();
		} else {
			TeldUtils.showCustomToast(this, response.getErrmsg(), 0,
					R.drawable.toast_fail);
		}

		// 重置回复对象和输入提示
		replyToId = "";
		faceView.setEditTextHintStr("写点什么吧");

	}

	private void handleReplyDeleteResult(String json) {
		BaseBean response = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(response.getState(), "1")) {
			TeldUtils.showCustomToast(this, "已删除", 0, R.drawable.toast_success);
			// After a reply is deleted, the whole detail is reloaded without the loading
			// animation. Adding a reply appends locally instead.
			if(!TextUtils.isEmpty(detailInfo.getStationId()))
				requestCommentDetail(scId, false);
			else
				requestTrendDetail(scId, false);
		} else {
			TeldUtils.showCustomToast(this, response.getErrmsg(), 0, R.drawable.toast_fail);
		}
	}

	@Override
	public void onBackPressed() {
		TeldUtils.hideSoftInput(this);
		// Before any detail has loaded, no result is set.
		if(detailInfo == null)
			super.onBackPressed();
		// 当发生更改时，将点赞以及回复列表返回
		else{
			Intent replyIntent = new Intent();
			Bundle bundle = new Bundle();
			// After a delete, only delDyFlag=true is returned. Otherwise delDyFlag=false is
			// returned with the current reply and like lists, either of which may be empty, for
			// the calling screen.
			if(deleted == true){
				bundle.putBoolean("delDyFlag", true);
			}else{
				bundle.putBoolean("delDyFlag", false);
				ArrayList<DynamicPraiseListModel> praiseList = new ArrayList<DynamicPraiseListModel>();
				// The loop condition re-checks for a null list, so a null like list gives an empty
				// praiseList. Trend mode copies praiseId/userPraise, and comment mode copies
				// user/alias.
				for(int i  = 0;detailInfo.getLikeUser() != null && i < detailInfo.getLikeUser().size() ;i++){
					if(TextUtils.isEmpty(detailInfo.getStationId()))
						praiseList.add(new DynamicPraiseListModel(detailInfo.getLikeUser().get(i).getPraiseId(),
						detailInfo.getLikeUser().get(i).getUserPraise(), detailInfo.getLikeUser().get(i).getFilePath(),detailInfo.getLikeUser().get(i).getGender()));
					else
						praiseList.add(new DynamicPraiseListModel(detailInfo.getLikeUser().get(i).getUser(),
								detailInfo.getLikeUser().get(i).getAlias(), detailInfo.getLikeUser().get(i).getFilePath(), detailInfo.getLikeUser().get(i).getGender()));
				}
				bundle.putSerializable("replyList", buildReplyList());
				bundle.putSerializable("praiseList", praiseList);
			}
			replyIntent.putExtras(bundle);
			setResult(RESULT_OK, replyIntent);
			super.onBackPressed();
		}
	}

	/**
	 * Copies each MyCommentsReplyModel field by field into a DynamicReplyListModel for the result;
	 * a null reply list yields an empty list.
	 */
	private ArrayList<DynamicReplyListModel> buildReplyList(){

		ArrayList<DynamicReplyListModel> replyList = new ArrayList<>();
		for(int i  = 0;detailInfo.getReply() != null && i < detailInfo.getReply().size() ;i++){
			DynamicReplyListModel listReply = new DynamicReplyListModel();
			MyCommentsReplyModel dtlReply = detailInfo.getReply().get(i);
			listReply.setContent(dtlReply.getContent());
			listReply.setID(dtlReply.getID());
			listReply.setReplyAlias(dtlReply.getReplyAlias());
			listReply.setReplyTime(dtlReply.getReplyTime());
			listReply.setReplyTimeValue(dtlReply.getReplyTimeValue());
			listReply.setReplyToAlias(dtlReply.getReplyToAlias());
			listReply.setReplyToID(dtlReply.getReplyToID());
			listReply.setReplyToUserID(dtlReply.getReplyToUserID());
			listReply.setReplyUserID(dtlReply.getReplyUserID());

			replyList.add(listReply);
		}
		return replyList;
	}

	/**
	 * Collects every image URL in order and opens the viewer at index, which the three image views
	 * set to 0, 1 or 2. For example, index 1 with three images opens the viewer on the second URL.
	 */
	private void openImageViewer(int index) {

		ArrayList<String> imgUrlList = new ArrayList<String>();

		for (int i = 0; i < detailInfo.getImgs().size(); i++)
			imgUrlList.add(detailInfo.getImgs().get(i).getImgURL());

		Bundle bundle = new Bundle();
		bundle.putInt("imgPosition", index);
		bundle.putStringArrayList("imgPaths", imgUrlList);

		startNextActivity(bundle, ImageEyeActivity.class);
	}


	/*确认删除回复的操作*/
	public void confirmDeleteReply(final String paramID) {

		// The dialog is dismissed before the request is sent. The mode picks the comment reply
		// delete (code 104) or the trend reply delete (code 204).
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("确定", "取消");
		dialog.setDescription("确定要删除评论吗");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void onConfirm() {
				dialog.dismiss();
				if(!TextUtils.isEmpty(detailInfo.getStationId()))
					requestDeleteReply(paramID);
				else
					requestDeleteTrendReply(paramID);
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * The comment path sends paramID and the trend path sends the scId field. onClick passes scId,
	 * so both send the same id, and the answers arrive as code 105 or 205.
	 */
	private void confirmDeleteComment(final String paramID) {

		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("确定", "取消");
		dialog.setDescription("确定删除评论吗？");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void onConfirm() {
				if(!TextUtils.isEmpty(detailInfo.getStationId()))
					requestDeleteComment(paramID);
				else
					requestDeleteTrend(scId);
				dialog.dismiss();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Stores the target id for the next send and opens the input with a "回复:" hint followed by the
	 * name.
	 */
	public void setReplyTarget(String scId,  String replyToUserId, String userName) {
		replyToId = replyToUserId;
		faceView.open(scId,  "", "回复:"+userName);
	}

	// ---------------------------请求-------------------------------
	private void requestCommentDetail(String commentId, boolean setLoadingFlag) {

		// The loading animation shows only when the caller asks for it: initView passes true,
		// refreshes pass false.
		setAnimLoadingFlag(setLoadingFlag);
		setAnimProsgressFlag(false);
		setAnimLoadingFailureFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-GetStationCommentaryOne");
		// The SID flag varies by service: 2 here, for trend detail and for trend reply; 1 for the
		// delete, like and comment reply requests.
		webHelper.setNeedSIDFlag(2);
		webHelper.setMethod(WebHelper.WebMethod.POST);

		List<WebParam> paramList = new ArrayList<WebParam>();
		paramList.add(new WebParam("SCID", commentId));
		// Code 108 sends the answer to handleDetailResult and also ends the pull-to-refresh in
		// requestJsonOnSucceed or requestJsonOnError.
		connWebService(webHelper, paramList, 108);

	}

	private void requestDeleteComment(String commentId) {

		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		setAnimLoadingFailureFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setNeedSIDFlag(1);
		webHelper.setModule("api/invoke?SID=SMS-DeleteCommentByID");
		webHelper.setMethod(WebHelper.WebMethod.POST);

		List<WebParam> paramList = new ArrayList<WebParam>();
		paramList.add(new WebParam("SCID", commentId));
		connWebService(webHelper, paramList, 105);

	}

	/*删除回复的服务*/
	private void requestDeleteReply(String replyId) {

		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		setAnimLoadingFailureFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setNeedSIDFlag(1);
		webHelper.setModule("api/invoke?SID=SMS-DeleteCommentReply");

		List<WebParam> paramList = new ArrayList<WebParam>();
		paramList.add(new WebParam("SCID", replyId));
		webHelper.setMethod(WebHelper.WebMethod.POST);
		connWebService(webHelper, paramList, 104);

	}

	/*点赞*/
	private void requestPraise(String commentId, int type) { // 1点赞，0取消点赞

		// Likes run without the loading animation; the list already shows the change.
		setAnimLoadingFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-AddCommentPraise");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> paramList = new ArrayList<WebParam>();
		paramList.add(new WebParam("SCID", commentId));
		// type 1 likes and 0 unlikes, sent as the string "1" or "0".
		paramList.add(new WebParam("type", "" + type));

		connWebService(webHelper, paramList, 102);

	}

	/*添加回复的服务*/
	private void requestAddReply(String content) {

		setAnimLoadingFailureFlag(false);
		setAnimLoadingFlag(false);
		setAnimProsgressFlag(true);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-AddCommentReply");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> paramList = new ArrayList<WebParam>();
		JSONObject replyParam = new JSONObject();
		// Comment replies travel as one JSON string in the replyParam field. ReplyToID is sent as
		// it is, even when empty.
		replyParam.put("SCID", scId);
		replyParam.put("Content", content.trim());
		replyParam.put("ReplyToID", replyToId);
		replyParam.put("ReplySource", "0");

		paramList.add(new WebParam("replyParam", replyParam.toJSONString()));

		connWebService(webHelper, paramList, 103);

	}

	/*---------------动态post请求-------------------*/

	/*动态详情*/
	private void requestTrendDetail(String dyId, boolean setLoadingFlag) {

		setAnimLoadingFlag(setLoadingFlag);
		// Unlike requestCommentDetail, this request turns the progress flag on.
		setAnimProsgressFlag(true);
		setAnimLoadingFailureFlag(false);


		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-GetTrendsDetails");
		webHelper.setNeedSIDFlag(2);
		webHelper.setMethod(WebHelper.WebMethod.POST);

		List<WebParam> paramList = new ArrayList<WebParam>();
		paramList.add(new WebParam("tdId", dyId));
		connWebService(webHelper, paramList, 201);

	}

	/*删除动态*/
	private void requestDeleteTrend(String trendId) {

		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		setAnimLoadingFailureFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setNeedSIDFlag(1);
		webHelper.setModule("api/invoke?SID=SMS-DelTrend");
		webHelper.setMethod(WebHelper.WebMethod.POST);

		List<WebParam> paramList = new ArrayList<WebParam>();
		// The trend id is sent under trendId. Response code 205 goes to handleDeleteResult, as a
		// comment delete does.
		paramList.add(new WebParam("trendId", trendId));
		connWebService(webHelper, paramList, 205);

	}

	/*删除动态回复*/
	private void requestDeleteTrendReply(String trendRPId) {

		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		setAnimLoadingFailureFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setNeedSIDFlag(1);
		webHelper.setModule("api/invoke?SID=SMS-DelTrendReply");
		webHelper.setMethod(WebHelper.WebMethod.POST);

		List<WebParam> paramList = new ArrayList<WebParam>();
		paramList.add(new WebParam("trendReplyId", trendRPId));
		// Response code 204 goes to handleReplyDeleteResult, which reloads the detail.
		connWebService(webHelper, paramList, 204);

	}

	/*动态点赞*/
	private void requestTrendPraise(String dyId, int type) { // 1点赞，0取消点赞

		setAnimLoadingFlag(false);
		setAnimProsgressFlag(true);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-GetTrendsPraise");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> paramList = new ArrayList<WebParam>();
		paramList.add(new WebParam("tdId", dyId));
		// praiseType carries 1 or 0, as for station likes; the response code is 202.
		paramList.add(new WebParam("praiseType", "" + type));

		connWebService(webHelper, paramList, 202);

	}

	/*添加动态回复*/
	private void requestAddTrendReply(String content) {

		setAnimLoadingFailureFlag(false);
		setAnimLoadingFlag(false);
		setAnimProsgressFlag(true);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-PostinsertTrendsReply");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(2);

		List<WebParam> paramList = new ArrayList<WebParam>();
		JSONObject trendReply = new JSONObject();
		// With no reply target, the trend author's user id is sent as ReplyToID. requestAddReply
		// sends an empty id in the same case.
		trendReply.put("TDID", scId);
		trendReply.put("Content", content.trim());
		if(!TextUtils.isEmpty(replyToId))
			trendReply.put("ReplyToID", replyToId);
		else
			trendReply.put("ReplyToID", detailInfo.getUser());
		paramList.add(new WebParam("insertTrendsReply", trendReply.toJSONString()));

		connWebService(webHelper, paramList, 203);
	}

	@Override
	public void onSubmit(String msg) {
		// Sends are ignored until a detail has loaded. Signed-out users are sent to login, and the
		// text stays unsent.
		if(detailInfo != null)
        {
			if(AppState.userInfo == null)
			{
				startNextActivity(null, LoginActivity.class);

			}
			else if(!TextUtils.isEmpty(detailInfo.getStationId()))
				requestAddReply(msg);
			else
				requestAddTrendReply(msg);
		}
	}

	/**
	 * Hiding the input needs no action on this page.
	 */
	@Override
	public void onHidden() {
	}

	@Override
	public void onRefresh() {
		// A loaded detail chooses the service to call; before one has loaded, the intent extras
		// choose it as in onCreate.
		if(detailInfo != null)
		{
			if(!TextUtils.isEmpty(detailInfo.getStationId()))
				requestCommentDetail(scId, false);
			else
				requestTrendDetail(scId, false);
		}
		else if (1 == getIntent().getExtras().getInt("isDynamic", -1))
			requestTrendDetail(scId, false);
		else
			requestCommentDetail(scId, false);
	}

	/**
	 * Load-more is off in initView, and nothing is fetched here.
	 */
	@Override
	public void onLoadMore() {
	}
}
