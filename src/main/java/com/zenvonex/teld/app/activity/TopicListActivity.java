/*
 * Lets the user pick community themes from a server list and returns the chosen names. Names
 * chosen earlier arrive under selectTopicList, are marked on the loaded rows in handleThemeList,
 * and go back under the same key when the confirm button is pressed. Tapping a row toggles its
 * selected flag.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.TopicSelectAdapter;
import com.zenvonex.teld.app.bean.CommunityThemeListHelper;
import com.zenvonex.teld.app.bean.CommunityThemeListInfo;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区-话题列表
 * 
 */
public class TopicListActivity extends ActionBarActivity implements View.OnClickListener {

	private ListView listView;
	private TopicSelectAdapter themeAdapter;
	public ArrayList<String> selectedThemes = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_topiclist);
		initViews();
		skinConfig();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Missing extras or a missing key leave an empty list, so the preselection pass in
			// handleThemeList is skipped.
			selectedThemes = (ArrayList) extras.getSerializable("selectTopicList");
		}
		if (selectedThemes == null) {
			selectedThemes = new ArrayList<String>();
		}

		// Uses request code 12, which callJsonBack routes to handleThemeList.
		loadThemes();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flips the flag on the tapped row; the confirm button later collects every
				// flagged row.
				themeAdapter.topics.get(position).setSelectedFlag(!themeAdapter.topics.get(position).isSelectedFlag());
				themeAdapter.notifyDataSetChanged();
			}
		});
		skinConfig();
	}

	/**
	 * 控件初始化
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.topicListView);
		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
		findViewById(R.id.topbar_rightbtn).setOnClickListener(this);
		((Button) findViewById(R.id.topbar_rightbtn)).setText("确定");

		themeAdapter = new TopicSelectAdapter(this);
		listView.setAdapter(themeAdapter);
		themeAdapter.notifyDataSetChanged();
	}

	private void loadThemes() {
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-GetThemeList");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> params = new ArrayList<WebParam>();
		params.add(new WebParam("pageNum", "1"));
		// Asks for one page of up to 1000 themes, and no further pages are loaded.
		params.add(new WebParam("itemNumPerPage", "1000"));
		connWebService(new WebListAsset(this, params, webHelper, 12));
	}

	private void handleThemeList(String jsonStr) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(jsonStr);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			CommunityThemeListHelper helper = JSONObject.parseObject(baseBean.getData(), CommunityThemeListHelper.class);
			if (helper != null) {
				List<CommunityThemeListInfo> list = helper.getRows();
				if (list != null && list.size() > 0) {
					// Each earlier name that matches a loaded theme marks that theme and is
					// removed from selectedThemes, with i-- keeping the index on the next name.
					// Names with no match stay. Example: chosen [A, X], loaded [A, B]: A is marked
					// and removed, leaving [X].
					if (selectedThemes.size() > 0) {// 重新筛选
						for (int i = 0; i < selectedThemes.size(); i++) {
							for (int j = 0; j < list.size(); j++) {
								if (TextUtils.equals(list.get(j).getThemeName(), selectedThemes.get(i))) {
									list.get(j).setSelectedFlag(true);
									selectedThemes.remove(i);
									i--;
									break;
								}
							}
						}
					}
					// The adapter's rows are replaced only when the response has at least one
					// theme.
					themeAdapter.topics.clear();
					themeAdapter.topics.addAll(list);
					themeAdapter.notifyDataSetChanged();
				}

			}
		} else {
			TeldAppUtils.checkResponse(this, jsonStr);
		}
	}

	@Override
	public void configActionBar() {

		setAnimMagin(TeldUtils.dp2px(50), 0, 0, 0);
		setAnimLoadingFailureFlag(true);
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);
		((TextView) findViewById(R.id.topbar_title)).setText("选择话题");
		findViewById(R.id.topbar_rightbtn).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void skinConfig() {
		// Only skin types 1 and 2 set a text colour; other values keep the layout's default.
		switch (AppState.skinType) {
		case 1:
			((Button) findViewById(R.id.topbar_rightbtn)).setTextColor(getResources().getColorStateList(R.color.skin1_text_selector));
			break;
		case 2:
			((Button) findViewById(R.id.topbar_rightbtn)).setTextColor(getResources().getColorStateList(R.color.skin2_text_selector));
			break;
		}
	}

	@Override
	public void callJsonBack(String jsonStr, int requestCode) {

		switch (requestCode) {
		case 12:
			handleThemeList(jsonStr);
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
			// Appends the flagged names to whatever is left in selectedThemes. In the example,
			// flagging A and B returns [X, A, B]. If pressed before the list loads there are no
			// rows, so the original names go back unchanged.
			for (int i = 0; i < themeAdapter.topics.size(); i++) {
				if (themeAdapter.topics.get(i).isSelectedFlag()) {
					selectedThemes.add(themeAdapter.topics.get(i).getThemeName());
				}
			}
			Intent intent = new Intent();
			intent.putExtra("selectTopicList", selectedThemes);
			setResult(RESULT_OK, intent);
			onBackPressed();
			break;
		}

	}

}
