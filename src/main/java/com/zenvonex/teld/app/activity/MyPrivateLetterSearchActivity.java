/*
 * Searches the users the current user follows by the trimmed text of the edit box, 20 rows a page,
 * with pull-to-refresh and load-more, and a tapped row opens a chat screen with that user.
 * loadAttentions records the keyword and page it sends as request 12. callJsonBack or
 * requestJsonOnError clears that record. A keyword that changed meanwhile restarts at page 1, and
 * a page that changed meanwhile is asked for once the answer is shown. A tap sends request 13, and
 * the group id in its answer goes to ChatMsgDetailActivity with the selected user's id, nickname
 * and level.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.PrivateLetterSearchAdapter;
import com.zenvonex.teld.app.bean.AttentionListModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a private message: searches the users the current user follows by nickname
 * (SMS-GetUserConcernPersonInfo with KeyWord); a tap opens, or creates, the chat group with that
 * user and opens the chat.
 */
public class MyPrivateLetterSearchActivity extends ActionBarActivity implements XListView.XListViewListener {

	private EditText searchEdit;
	private XListView listView;
	private PrivateLetterSearchAdapter adapter;
	/**
	 * The page the list wants; sentPage is the page actually in flight, and the two differ when a
	 * refresh or load-more comes while a request is out.
	 */
	private int pageNum = 1;
	private String keyWord = "";
	/**
	 * Keyword and page of the search request (12) in flight, or null when none is. One goes at a
	 * time, so each answer is known to be for them and a stale keyword's answer is dropped.
	 */
	private String sentKeyWord;
	/**
	 * Still read after sentKeyWord is cleared, to decide whether the answer replaces or extends
	 * the list and whether more pages follow.
	 */
	private int sentPage;
	/** The user whose chat group is being opened (request 13). */
	private AttentionListModel selectedUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_private_letter_search);
		setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(true);
		// The first load is shown with the full loading view; the flags set just above are
		// switched off again when any answer or error arrives.
		teldBaseLayout.showLoading();
		initViews();
		loadAttentions(pageNum);
	}

	private void initViews() {
		TeldAppUtils.setupTopBar(this, "发私信");
		searchEdit = (EditText) findViewById(R.id.privateLetterSearchEdit);
		listView = (XListView) findViewById(R.id.privateLetterSearchListView);
		adapter = new PrivateLetterSearchAdapter(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// XListView may put header rows before the data, so positions are shifted by their
				// count; header or footer positions fall outside the list and are ignored, e.g.
				// with one header, position 1 is row 0.
				int index = position - listView.getHeaderViewsCount();
				if (index < 0 || index >= adapter.attentions.size()) {
					return;
				}
				// Kept because the answer to request 13 reads this user's id, nickname and level.
				selectedUser = adapter.attentions.get(index);
				openChatGroup(selectedUser.getUserId());
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every change searches again from page 1.
				keyWord = s.toString().trim();
				pageNum = 1;
				// While a search is out this call does nothing; the answer handler then sees the
				// changed keyword and sends the new search.
				loadAttentions(pageNum);
			}
		});
	}

	/** 关注的人（按昵称搜索） */
	private void loadAttentions(int page) {
		if (sentKeyWord != null) {
			return;// 在途请求返回后按当前关键字和页码再请求
		}
		// The keyword and page are recorded before sending, and the answer is checked against
		// them.
		sentKeyWord = keyWord;
		sentPage = page;
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-GetUserConcernPersonInfo");
		webHelper.setNeedSIDFlag(2);
		webHelper.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> list = new ArrayList<WebParam>();
		list.add(new WebParam("KeyWord", keyWord));
		// A user who is not logged in sends an empty userId.
		list.add(new WebParam("userId", AppState.userInfo == null ? "" : AppState.userInfo.getUserID()));
		list.add(new WebParam("pageNum", "" + page));
		// The page size is fixed at 20; the answer's pageCount, not the number of rows, decides
		// whether load-more stays on.
		list.add(new WebParam("itemNumPerPage", "20"));
		// Flag 12 routes the answer to the search branch of callJsonBack and to the search cleanup
		// in requestJsonOnError.
		connWebService(webHelper, list, 12);
	}

	/**
	 * Ends the search request in flight. When the keyword changed meanwhile, its answer is stale:
	 * the current keyword's first page is asked for instead, and true is returned.
	 */
	private boolean searchAgainIfKeyWordChanged() {
		String answeredKeyWord = sentKeyWord;
		// Cleared before the new request below, or the guard in loadAttentions would turn it away.
		sentKeyWord = null;
		// TextUtils.equals also compares nulls; keyWord starts as "", so an untouched box matches
		// the first request.
		if (TextUtils.equals(answeredKeyWord, keyWord)) {
			return false;
		}
		pageNum = 1;
		loadAttentions(pageNum);
		return true;
	}

	/** 创建（或取回）与该用户的私信组 */
	private void openChatGroup(String userId) {
		// Shows the progress view while the group is being created; the success and error
		// callbacks switch it off.
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-AddUserPrivateMsgGroup");
		webHelper.setNeedSIDFlag(1);
		webHelper.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> list = new ArrayList<WebParam>();
		list.add(new WebParam("destUserId", userId));
		connWebService(webHelper, list, 13);
	}

	@Override
	public void callJsonBack(String json, int flagRequest) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		switch (flagRequest) {
		case 12:
			// Must run first for every search answer, good or bad, so the in-flight marker is
			// cleared; when it returns true the stale rows are dropped unseen, and a page 1
			// request for the new keyword is already out.
			if (searchAgainIfKeyWordChanged()) {
				break;
			}
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				JSONObject data = JSONObject.parseObject(baseBean.getData());
				int pageCount = 0;
				try {
					// pageCount stays 0 when data is null or its pageCount is missing or not a
					// number, so the end-of-list flag below is then set for any page.
					pageCount = Integer.valueOf(data.get("pageCount").toString());
				} catch (Exception e) {
				}
				// Page 1 replaces the rows and later pages append to them.
				if (sentPage == 1) {
					adapter.attentions.clear();
				}
				if (data != null && data.get("rows") != null) {
					List<AttentionListModel> rows = JSONObject.parseArray(data.get("rows").toString(),
							AttentionListModel.class);
					if (rows != null) {
						adapter.attentions.addAll(rows);
					}
				}
				// With pageCount 3, pages 1 and 2 leave load-more on and page 3 marks the end.
				listView.setNoMoreDataFlag(sentPage >= pageCount);
				adapter.notifyDataSetChanged();
			} else {
				TeldAppUtils.checkResponse(this, json);
			}
			// For example, a refresh during the page 2 request set pageNum to 1: page 2 is
			// appended, then page 1 is sent and clears the list on its answer.
			if (pageNum != sentPage) {// 请求期间刷新或加载了更多
				loadAttentions(pageNum);
			}
			break;
		case 13:
			// The answer's data is the chat group id; state 1 with empty data ends in the generic
			// server error toast below.
			if (TeldAppUtils.isEqual(baseBean.getState(), "1") && selectedUser != null
					&& !TextUtils.isEmpty(baseBean.getData())) {
				Bundle bundle = new Bundle();
				bundle.putString("chatMsgTagId", selectedUser.getUserId());
				bundle.putString("chatMsgTagNickName", selectedUser.getNickName());
				bundle.putString("chatMsgRowId", baseBean.getData());
				bundle.putString("userLevel", selectedUser.getUserLv());
				startNextActivity(bundle, ChatMsgDetailActivity.class);
			} else if (!TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				TeldAppUtils.checkResponse(this, json);
			} else {
				TeldUtils.showToast(this, "服务器错误，请稍后再试", Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void requestJsonOnSucceed(String json, int flagRequest) {
		// Both request kinds end here, so the progress view and the list's refresh and load-more
		// indicators stop after every answer.
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
		super.requestJsonOnSucceed(json, flagRequest);
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void requestJsonOnError(int flagRequest, WebListAsset webListAsset) {
		super.requestJsonOnError(flagRequest, webListAsset);
		// A failed search must still clear the in-flight marker, or loadAttentions would refuse
		// every later search; a keyword changed meanwhile is searched at once.
		if (flagRequest == 12) {
			searchAgainIfKeyWordChanged();
		}
		listView.stopRefresh();
		listView.stopLoadMore();
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
	}

	@Override
	public void onRefresh() {
		// A refresh during a request is sent once that request's answer has been handled.
		pageNum = 1;
		loadAttentions(pageNum);
	}

	@Override
	public void onLoadMore() {
		// pageNum moves on even when the request is deferred; the answer handler then sends it.
		pageNum++;
		loadAttentions(pageNum);
	}

	@Override
	public void configActionBar() {
		setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
		setAnimLoadingFailureFlag(true);
	}

	@Override
	public void skinConfig() {
		// listView is null until initViews runs, so the skin is applied only to an existing list.
		if (listView != null) {
			listView.setSkinType(AppState.skinType);
		}
	}
}
