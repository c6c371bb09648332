/*
 * Shows a paged list of private-message groups, 20 per page, fetched from the SMS service.
 * Pull-to-refresh reloads page 1 and pull-up loads the next page. Tapping an item deletes that
 * group; a long press opens the chat detail. List requests use tag 12 and deletes tag 13, and
 * callJsonBack routes responses by tag. pageNum is advanced before a load-more and rolled back
 * when it fails.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.PrivateLetterAdapter;
import com.zenvonex.teld.app.bean.MyPrivateLetterListModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.TeldLockerXListView;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyPrivateLetterActivity extends ActionBarActivity implements
		XListView.XListViewListener {

	public TeldLockerXListView letterListView;
	private PrivateLetterAdapter adapter;
	private Button rightButton;
	/**
	 * The 1-based page last requested; pageCount comes from the server's response.
	 */
	private int pageNum = 1;
	private int pageCount;
	/**
	 * Remembered when an item is tapped, so the delete response can remove that same item.
	 */
	private MyPrivateLetterListModel selectedLetter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_private_letter);
		this.setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
		this.setAnimProsgressFlag(false);
		this.setAnimLoadingFlag(true);
		teldBaseLayout.showLoading();
		this.initViews();
		this.loadLetters(pageNum,true);
	}

	private void initViews() {
		TeldAppUtils.setupTopBar(this, "我的私信");
		letterListView = (TeldLockerXListView) this
				.findViewById(R.id.privateLetterXListView);
		rightButton = (Button) this.findViewById(R.id.topbar_rightbtn);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.btn_my_private_letter);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startNextActivity(null, MyPrivateLetterSearchActivity.class);
			}
		});
		letterListView
				.setOnTeldItemClicked(new TeldLockerXListView.OnTeldItemClickListener() {

					@Override
					public void onItemClick(int itemPosition, View view,
							MotionEvent event) {
						// Stored before the request is sent, because the delete response carries
						// no item.
						selectedLetter = adapter.letters.get(itemPosition);
						deleteGroup(selectedLetter.getPMGId());						
					}

					@Override
					public void onItemLongClick(int itemPosition, View view,
							MotionEvent event) {
						// The long press acts only when the list has items.
						if (adapter.letters.size() > 0) {
							Bundle bundle = new Bundle();
							bundle.putString("chatMsgTagId", adapter.letters
									.get(itemPosition).getPCGUsers().getUser());
							bundle.putString("chatMsgTagNickName",
									adapter.letters.get(itemPosition)
											.getPCGUsers().getAlias());
							bundle.putString("chatMsgRowId", adapter.letters
									.get(itemPosition).getPMGId());
							bundle.putString("userLevel", adapter.letters
									.get(itemPosition).getPCGUsers()
									.getUserLv());
							startNextActivity(bundle,
									ChatMsgDetailActivity.class);
						}
					}
				});
		letterListView.setPullLoadEnable(true);
		letterListView.setPullRefreshEnable(true);
		letterListView.setXListViewListener(this);
		letterListView.setSkinType(AppState.skinType);
		adapter = new PrivateLetterAdapter(this);
		letterListView.setAdapter(adapter);
		letterListView.setAnimResId(R.id.privateLetter_linear);
	}

	/**
	 * @param page
	 * 联网获取私信列表信息
	 */
	private void loadLetters(int page,boolean isDialogFlag) {
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-GetPcguList");
		webHelper.setNeedSIDFlag(1);
		webHelper.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> list = new ArrayList<WebParam>();
		list.add(new WebParam("pageNum", page + ""));
		list.add(new WebParam("itemNumPerPage", "20"));
		connWebService(webHelper, list, 12);
	}

	/**
	 * @param selectId
	 * 联网删除消息组
	 */
	private void deleteGroup(String selectId) {
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-DelUPCGroup");
		webHelper.setNeedSIDFlag(1);
		webHelper.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> list = new ArrayList<WebParam>();
		list.add(new WebParam("pCGId", selectId));
		connWebService(webHelper, list, 13);
	}

	@Override
	public void configActionBar() {
		setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
		setAnimLoadingFailureFlag(true);
	}

	@Override
	public void skinConfig() {
		
	}

	@Override
	public void callJsonBack(String json, int flagRequest) {
		switch (flagRequest) {
		case 12: {// 私信列表
			final BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				JSONObject jsonObject = JSONObject.parseObject(baseBean.getData());
				// A response for page 1 means a refresh, so the list is replaced rather than
				// appended.
				if (Integer.valueOf(jsonObject.get("pageNum").toString()) == 1) {
					adapter.letters.clear();
				}
				List<MyPrivateLetterListModel> letterList = JSONObject.parseArray(jsonObject.get("rows").toString(), MyPrivateLetterListModel.class);

				if(letterList != null) {
					adapter.letters.addAll(letterList);
				}

				// If pageCount cannot be read, the previous value is kept.
				try {
					pageCount = Integer.valueOf(jsonObject.get("pageCount").toString());
				} catch (Exception e) {

				}

				// For example, pageNum 3 with pageCount 3 disables further load-more.
				if (pageNum >= pageCount) {
					letterListView.setNoMoreDataFlag(true);
				} else {
					letterListView.setNoMoreDataFlag(false);
				}

				adapter.notifyDataSetChanged();
			} else {
				// A failed load-more drops back a page, so the next pull requests the same page.
				if (pageNum > 1) {
					pageNum -= 1;
				}
				TeldUtils.showToast(this, baseBean.getErrmsg(), Toast.LENGTH_SHORT);
			}
			break;
		}
		case 13:// 删除消息组
			handleDeleteResult(json);
			break;
		default:
			break;
		}
	}

	private void handleDeleteResult(String json) {
		if (TeldAppUtils.isEqual(TeldAppUtils.parseBaseBean(json).getState(), "1")) {
			TeldUtils.showToast(this, "删除成功", Toast.LENGTH_SHORT);
			// Removes the exact tapped object, so equal-looking rows stay.
			adapter.letters.remove(selectedLetter);
			adapter.notifyDataSetChanged();
		} else {
			TeldAppUtils.checkResponse(this, json);
		}
	}

	@Override
	public void requestJsonOnSucceed(String json, int flagRequest) {
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
		super.requestJsonOnSucceed(json, flagRequest);
		letterListView.stopRefresh();
		letterListView.stopLoadMore();
	}

	@Override
	public void requestJsonOnError(int flagRequest, WebListAsset webListAsset) {
		super.requestJsonOnError(flagRequest, webListAsset);
		// Only list requests roll back the page; a failed delete leaves it unchanged.
		if (flagRequest == 12 && pageNum > 1) {
			pageNum -= 1;
		}
		letterListView.stopRefresh();
		letterListView.stopLoadMore();
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request and rolled back on error, so a failed load is retried on
		// the next pull.
		pageNum +=1;
		loadLetters(pageNum,false);
	}

	@Override
	public void onRefresh() {
		// Resets paging, so the page-1 response replaces the list.
		pageNum = 1;
		loadLetters(pageNum,false);
		
	}
}
