/*
 * Notice center rows and refresh. showNotices always builds four rows in a fixed order, from
 * noticeInfo or from an empty NoticeSysInfo when none is known. onItemClick maps row positions to
 * screens in that same order. onResume requests SMS-GetAllMsg (request 5) every time. A successful
 * reply replaces noticeInfo and rebuilds the rows, so the caller's counts show first and the
 * server's follow.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.NoticeAdapter;
import com.zenvonex.teld.app.bean.NoticeSysInfo;
import com.zenvonex.teld.app.entity.NoticeFragInfo;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心: one row per kind of message (system notices, replies to my posts, private messages,
 * feedback replies) with its latest text and unread count. The counts the caller already has
 * arrive as "noticeSysInfo" and are refreshed from SMS-GetAllMsg each time the screen shows.
 */
public class NoticeActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private NoticeAdapter adapter;
	private NoticeSysInfo noticeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		TeldAppUtils.setupTopBar(this, "消息中心");
		listView = (ListView) findViewById(R.id.notice_listview);
		adapter = new NoticeAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		Bundle bundle = getIntent().getExtras();
		// The instanceof check covers missing extras, a missing key and a value of another type,
		// all of which leave noticeInfo null.
		if (bundle != null && bundle.getSerializable("noticeSysInfo") instanceof NoticeSysInfo) {
			noticeInfo = (NoticeSysInfo) bundle.getSerializable("noticeSysInfo");
		}
		showNotices();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The sub-screens mark messages read, so the counts are fetched again on every return.
		loadAllMessages();
	}

	/** 各类消息的未读数与最新一条 */
	private void loadAllMessages() {
		setAnimProsgressFlag(false);
		// The full loading animation shows only when there is nothing to display yet; otherwise
		// the counts refresh silently.
		setAnimLoadingFlag(noticeInfo == null);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-GetAllMsg");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> paramsList = new ArrayList<WebParam>();
		// The request sends no parameters.
		connWebService(webHelper, paramsList, 5);
	}

	/** Rows in a fixed order: system notices (row 0, plain text), replies, private letters, feedback. */
	private void showNotices() {
		// An empty NoticeSysInfo stands in so the four rows still appear before any data arrives.
		NoticeSysInfo info = noticeInfo != null ? noticeInfo : new NoticeSysInfo();
		// Cleared first so repeated rebuilds from onResume replies don't duplicate the rows.
		adapter.notices.clear();
		adapter.notices.add(createRow(R.drawable.icon_notice_system, "系统消息", info.getLastSysMsg(),
				info.getSysMsgCount()));
		adapter.notices.add(createRow(R.drawable.icon_notice_comment, "评论回复", info.getLastTrendCommentary(),
				info.getTrendCommentaryCount()));
		adapter.notices.add(createRow(R.drawable.icon_notice_letter, "我的私信", info.getLastPrivateMsg(),
				info.getPrivateMsgCount()));
		adapter.notices.add(createRow(R.drawable.icon_notice_feedback, "意见反馈", info.getLastFeedback(),
				info.getFeedbackCount()));
		adapter.notifyDataSetChanged();
	}

	private NoticeFragInfo createRow(int icon, String title, String description, int unread) {
		NoticeFragInfo row = new NoticeFragInfo();
		row.setImgIcon(icon);
		row.setTitle(title);
		row.setDescription(description);
		row.setUnreadnum(unread);
		return row;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position minus headers gives the row index; cases 0 to 3 follow the order in
		// showNotices, and other positions do nothing.
		switch (position - listView.getHeaderViewsCount()) {
		case 0:
			startNextActivity(null, SysNoticeActivity.class);
			break;
		case 1:
			startNextActivity(null, CommentDynamicActivity.class);
			break;
		case 2:
			startNextActivity(null, MyPrivateLetterActivity.class);
			break;
		case 3:
			startNextActivity(null, FeedBackListActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void callJsonBack(String json, int flagRequest) {
		if (flagRequest == 5) {
			BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				NoticeSysInfo info = JSONObject.parseObject(baseBean.getData(), NoticeSysInfo.class);
				// If parsing yields null the previous info is kept, but the rows are still
				// redrawn.
				if (info != null) {
					noticeInfo = info;
				}
				showNotices();
			} else {
				TeldAppUtils.checkResponse(this, json);
			}
		}
	}

	@Override
	public void configActionBar() {
		setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
		setAnimLoadingFailureFlag(false);
	}

	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
	}
}
