/*
 * Shows one feedback thread, chosen by the "feedBackId" intent extra, and lets the user answer it
 * through the FaceView input panel. Each server call goes through connWebService with its own
 * request code: 0 loads the detail, 1 sends a reply, 2 sends a reminder and 3 copies the feedback.
 * callJsonBack then routes each response by that code to its result handler. The loaded thread
 * lives in the public detailInfo field. The adapter is built with this activity and is notified
 * each time detailInfo is replaced or extended. onSubmit sends a reply and also appends it locally
 * at once, without waiting for the server's answer.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.FeedbackDetailAdapter;
import com.zenvonex.teld.app.bean.FeedBackDetailChatInfo;
import com.zenvonex.teld.app.bean.FeedBackDetailInfo;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.FaceView;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *投诉建议详情
 */
public class FeedBackDetailActivity extends ActionBarActivity implements
		View.OnClickListener, FaceView.OnSubmitListener {
	/**
	 * List that shows the thread; its adapter is set in initViews.
	 */
	ListView listView;
	/**
	 * Id of the shown feedback, read once from the intent and sent with the detail and reply
	 * requests.
	 */
	String feedBackId;
	public FaceView faceView;
	FeedbackDetailAdapter adapter;
	/**
	 * Thread data from the last successful detail load; stays null until then, and onSubmit skips
	 * its local echo while it is null.
	 */
	public FeedBackDetailInfo detailInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initViews();
		skinConfig();
	}

	/**
	 * 初始化UI控件
	 */
	private void initViews() {
		// The intent must carry extras, because getExtras() returns null when it has none and this
		// line would then throw.
		feedBackId = getIntent().getExtras().getString("feedBackId");
		faceView = (FaceView) findViewById(R.id.chatmsg_faceview);
		faceView.setGoneFlag(false);
		faceView.setBgFlag(false);
		faceView.setSubBtnEnabled(false);
		// Submitted text arrives in onSubmit below.
		faceView.setOnSubmitListener(this);

		this.findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
		this.findViewById(R.id.topbar_rightbtn).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.feedback_xlistview);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		adapter = new FeedbackDetailAdapter(this);
		listView.setAdapter(adapter);
		// Runs last, so the adapter already exists when onDetailResult notifies it.
		loadDetail();
	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard before either top-bar action runs.
		TeldUtils.hideSoftInput(this);
		switch (v.getId()) {
		case R.id.topbar_leftbtn:
			onBackPressed();
			break;
		case R.id.topbar_rightbtn:
			showServicePhoneDialog("客服电话：4000-123-456\n7×24小时");
			break;
		}
	}

	@Override
	public void configActionBar() {
		((TextView) findViewById(R.id.topbar_title)).setText("");
		// Shows the right top-bar button, which onClick maps to the service-phone dialog.
		findViewById(R.id.topbar_rightbtn).setVisibility(View.VISIBLE);
		findViewById(R.id.topbar_rightbtn).setBackgroundResource(
				R.drawable.btn_topbarpen_selector);
	}

	/**
	 * 加载皮肤
	 */
	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
	}

	/**
	 * 加载反馈详情
	 */
	public void loadDetail() {
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.smsApiUrl);
		helper.setModule("api/invoke?SID=SMS-SelectFeedbackApi");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<WebParam>();
		params.add(new WebParam("feedBackId", feedBackId));

		// Request code 0 is routed to onDetailResult by callJsonBack.
		this.connWebService(helper, params, 0);
	}

	/**
	 * 发送评论或回复
	 */
	public void sendReply(String content) {
		// Replies turn the loading animation flag off, while the reminder and copy calls turn it
		// on.
		setAnimLoadingFlag(false);
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.smsApiUrl);
		helper.setModule("api/invoke?SID=SMS-FeedbackReplyInsert");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<WebParam>();
		// Sends the reply as a serialized JSON entity with type "1", the same FRType the local
		// echo in onSubmit uses.
		params.add(new WebParam("entity", buildReplyJson(feedBackId, "1",
				content)));
		this.connWebService(helper, params, 1);
	}

	/**
	 * 构建回复或评论的实体Json
	 */
	private String buildReplyJson(String feedBackId, String type,
			String content) {
		// Stays null if building fails, and that null is then sent as the entity value.
		String json = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("FBID", feedBackId);
			map.put("Type", type);
			map.put("Content", content);
			JSONObject obj = new JSONObject();
			obj.putAll(map);
			// For id "a1", type "1" and content "hi" this yields an object with FBID "a1", Type
			// "1" and Content "hi", with keys in no fixed order.
			json = obj.toJSONString();
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * 催单
	 */
	public void remindFeedback(String feedBackId, String type) {
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.smsApiUrl);
		helper.setModule("api/invoke?SID=SMS-FeedbackReminder");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<WebParam>();
		JSONObject reminderParam = new JSONObject();
		reminderParam.put("FeedbackId", feedBackId);
		reminderParam.put("Type", type);
		// The reminder fields travel as one JSON string under the reminderParam name; request code
		// 2 leads to onReminderResult.
		params.add(new WebParam("reminderParam", reminderParam.toJSONString()));
		this.connWebService(helper, params, 2);
	}

	/**
	 * 重新发起反馈
	 */
	public void copyFeedback(String feedBackId) {
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.smsApiUrl);
		helper.setModule("api/invoke?SID=SMS-FeedbackCopy");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<WebParam>();
		JSONObject copyParam = new JSONObject();
		copyParam.put("FeedbackId", feedBackId);
		// Request code 3 leads to onCopyResult.
		params.add(new WebParam("copyParam", copyParam.toJSONString()));
		this.connWebService(helper, params, 3);
	}

	@Override
	public void callJsonBack(String json, int requestCode) {
		// Unknown codes fall through to default and are ignored.
		switch (requestCode) {
		case 0:
			onDetailResult(json);
			break;
		case 1:
			onReplyResult(json);
			break;
		case 2:
			onReminderResult(json);
			break;
		case 3:
			onCopyResult(json);
			break;

		default:
			break;
		}
	}

	/**
	 * 重新发起反馈回调
	 */
	public void onCopyResult(String copyResult) {
		BaseBean result = TeldAppUtils.parseBaseBean(copyResult);
		// State "1" is success; any other state is passed to checkResponse.
		if (TeldAppUtils.isEqual(result.getState(), "1")) {
			// On success the data field holds the id of the new copy, which opens in a fresh
			// instance of this activity.
			String copyFeedBackId = result.getData();

			// 启动新的反馈
			Bundle bundle = new Bundle();
			bundle.putString("feedBackId", copyFeedBackId);
			startNextActivity(bundle, FeedBackDetailActivity.class);
		} else {
			TeldAppUtils.checkResponse(this, copyResult);
		}
	}

	/**
	 * 催单回调
	 */
	public void onReminderResult(String reminderResult) {
		BaseBean result = TeldAppUtils.parseBaseBean(reminderResult);
		if (TeldAppUtils.isEqual(result.getState(), "1")) {
			// A successful reminder reloads the detail so the thread shows its effect.
			loadDetail();
		} else {
			TeldAppUtils.checkResponse(this, reminderResult);
		}
	}

	/**
	 * 加载反馈详情回调
	 */
	public void onDetailResult(String detailResult) {

		BaseBean result = TeldAppUtils.parseBaseBean(detailResult);
		if (TeldAppUtils.isEqual(result.getState(), "1")) {

			// Replaces the whole thread object; later local replies are appended to this new
			// object.
			detailInfo = JSONObject.parseObject(result.getData(),
					FeedBackDetailInfo.class);
			adapter.notifyDataSetChanged();
		} else {
			TeldAppUtils.checkResponse(this, detailResult);
		}

	}

	/**
	 * Text of the latest submit, kept so the failure toast can quote it; each submit overwrites
	 * it.
	 */
	private String pendingContent;

	/**
	 * 回复结果回调
	 */
	public void onReplyResult(String replyResult) {
		BaseBean result = TeldAppUtils.parseBaseBean(replyResult);
		if (TeldAppUtils.isEqual(result.getState(), "1")) {
			// On success the panel closes and the input clears. In either branch the reply that
			// onSubmit appended stays in the list.
			faceView.hidePanel();
			faceView.clearInput();
		} else {
			TeldUtils.showToast(this, "" + pendingContent + "\" 失败,请稍后重试",
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 设置客服电话对话框
	 */
	private void showServicePhoneDialog(String description) {
		// Final so the anonymous callback can dismiss it.
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("", "");
		dialog.setDescription(description);
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void onConfirm() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("cateItemType", "feedback");
				// Logs the customer-service click with category "feedback" before the call starts.
				EventTracker.trackEventWithParams(
						FeedBackDetailActivity.this,
						getString(R.string.id_userCenter_customService_click),
						map);
				// ACTION_CALL needs the CALL_PHONE permission on Android.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse(AppState.customerServicePhone + ""));
				startActivity(intent);
				overridePendingTransition(R.anim.enter_righttoleft,
						R.anim.exit_righttoleft);
				dialog.dismiss();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	@Override
	public void onSubmit(String content) {
		// Set before sending so that onReplyResult can quote it if the send fails.
		pendingContent = content;
		// The request goes out before the null check, so the server gets the reply even when no
		// detail has loaded yet; only the local echo is skipped.
		sendReply(content);
		if (detailInfo == null) {
			return;
		}

		// Local echo of the reply, built from the user's own data and the current time, so it
		// shows before the list reloads.
		FeedBackDetailChatInfo reply = new FeedBackDetailChatInfo();
		reply.setFRContent(content);
		// No server id exists yet for this entry.
		reply.setFRID("");
		reply.setFRType("1");
		reply.setReplyTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(Calendar.getInstance().getTime()));
		reply.setReplyUserID(AppState.userInfo.getUserID());
		reply.setReplyUserName(AppState.userInfo.getHeadImg());
		reply.setReplyTimeValue("刚刚");
		// A thread with no replies may carry no list, so one is created before appending.
		if (detailInfo.getFbrVM() == null) {
			detailInfo.setFbrVM(new ArrayList<FeedBackDetailChatInfo>());
		}
		detailInfo.getFbrVM().add(reply);
		adapter.notifyDataSetChanged();
		// Selects a position past the end so the list scrolls to the new reply.
		listView.setSelection(adapter.getCount() + 1);
	}

	/**
	 * Hiding the panel needs no handling here.
	 */
	@Override
	public void onHidden() {
	}

}
