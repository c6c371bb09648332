/*
 * Shows the signed-in user's personal charging piles, fetched from a web service, with
 * pull-to-refresh, a detail screen per row, and top-bar and bottom buttons for order messages,
 * charge records, binding a pile and applying for one. Each request goes through connWebService
 * with a numeric id (100 pile list, 300 apply list, 900 certification, 18 bill count), and
 * callJsonBack routes the response by that id. Binding first reads the real-name certification
 * cached in PrefStore; if the cache is missing or not at stage "2", it fetches the certification,
 * caches it and tries binding again. A loaded pile list with any pile in audit state "02" triggers
 * the bill count, which toggles a red message dot.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ChargingPileAdapter;
import com.zenvonex.teld.app.bean.ChargePileOrderMessageModel;
import com.zenvonex.teld.app.bean.ChargingPileModel;
import com.zenvonex.teld.app.bean.PersonalPileApplyListModel;
import com.zenvonex.teld.app.bean.RealNameResultModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyChargingPileActivity extends ActionBarActivity implements View.OnClickListener, XListView.XListViewListener {

	private Button boundButton;
	private Button applyButton;
	private XListView listView;
	private ChargingPileAdapter adapter;
	private List<ChargePileOrderMessageModel> orderMessageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_chargingpile);
		initViews();
		skinConfig();

		// Both branches load the pile list with the loading animation; the "refreshFlag" extra
		// only decides whether the progress indicator is also shown.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getBoolean("refreshFlag", false)) {
			requestPileList(true, true);
		} else {
			requestPileList(true, false);
		}
	}

	private void initViews() {
		TeldAppUtils.setTopBarTitle(this, "我的个人桩");
		orderMessageList = new ArrayList<ChargePileOrderMessageModel>();
		findViewById(R.id.topbar_rightbtn).setOnClickListener(this);
		findViewById(R.id.topbar_rightbtn2).setOnClickListener(this);
		findViewById(R.id.topbar_rightbtn).setBackgroundResource(
				R.drawable.btn_order_message);
		listView = (XListView) findViewById(R.id.myChargingPileList);
		boundButton = (Button) findViewById(R.id.myChargPileBound);
		applyButton = (Button) findViewById(R.id.myChargPileApply);
		boundButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);

		adapter = new ChargingPileAdapter(this);
		// The pile list comes back in one unpaged response, so only pull-to-refresh is enabled and
		// onLoadMore stays empty.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list has a header row, so item positions start at 1
				if ((position - 1 < 0)
						|| (position - 1 >= adapter.chargingPiles.size())) {
					return;
				}
				Bundle bundle = new Bundle();
				if (adapter == null || adapter.chargingPiles == null
						|| adapter.chargingPiles.size() == 0) {
					return;
				}
				bundle.putString("TerminalCode",
						adapter.chargingPiles.get(position - 1)
								.getTerminalCode());
				// 申请ID
				bundle.putString("ApplyID",
						adapter.chargingPiles.get(position - 1).getApplyID());
				// 站ID
				bundle.putString("StationID",
						adapter.chargingPiles.get(position - 1).getStationID());
				// 站名
				bundle.putString(
						"StationName",
						adapter.chargingPiles.get(position - 1)
								.getStationName());
				// The keys above are the extras the detail screen receives. Request code 10000 is
				// matched in onActivityResult so the list can be reloaded when that screen reports
				// a change.
				startNextActivityForResult(bundle, MyChargingMessageSeeActivity.class, 10000);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are handled only when the child screen returned RESULT_OK with an Intent.
		// Otherwise nothing is refreshed.
		if (data != null && resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10000:
				Bundle bundle = data.getExtras();
				if (bundle != null && bundle.getBoolean("refreshFlag")) {
					requestPileList(true, true);
				}
				break;
			// Returning from the order-message screen (request 20000) re-queries the bill count so
			// the red dot is up to date. Execution then falls into default, which only breaks.
			case 20000:
				requestBillCount();
			default:
				break;
			}
		}
	}

	@Override
	public void configActionBar() {
		setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
		setAnimLoadingFailureFlag(true);
	}

	@Override
	public void skinConfig() {
		TeldAppUtils.setHollowButtonStyle(this, boundButton);
		TeldAppUtils.setHollowButtonStyle(this, applyButton);
		listView.applySkin(AppState.skinType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_rightbtn:
			Bundle bundle = new Bundle();
			// ArrayList implements Serializable, so the cast holds for the list created in
			// initViews.
			bundle.putSerializable("messageInfo",
					(Serializable) orderMessageList);
			startNextActivityForResult(bundle,
					ChargingPileOrderMessageActivity.class, 20000);
			break;
		case R.id.myChargPileBound:
			checkAndBindPile();
			break;
		case R.id.myChargPileApply:
			// Fetches the user's existing applications first; handlePileApplyResponse decides
			// whether to show that record or open a new application form.
			requestPileApplyList(true, true);
			break;
		case R.id.topbar_rightbtn2:
			startNextActivity(null, PersonalPileChargeRecordActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Decides from the cached certification whether binding may start. For example, a cached JSON
	 * with certificationStage "2" opens ChoicePileTypeActivity at once, while stage "1" or an
	 * empty cache sends request 900 instead.
	 */
	private void checkAndBindPile() {
		PrefStore store = new PrefStore(this);
		if (!TextUtils.isEmpty(store.getString("NAME_AUTHENTICATION_MODEL", ""))) {
			RealNameResultModel model = JSONObject
						.parseObject(
								store.getString("NAME_AUTHENTICATION_MODEL", ""),
								RealNameResultModel.class);
			String stage = model.getCertificationStage();
			if (TextUtils.equals("2", stage)) {
				startNextActivity(null, ChoicePileTypeActivity.class);
			}else {
				requestCertificationInfo(true, true);
			}
		}else {
			requestCertificationInfo(true, true);
		}
	}

	private void requestCertificationInfo(boolean loadingFlag, boolean progressFalg) {
		// With no logged-in user or an empty user ID, nothing is sent, so no response arrives and
		// the bind tap has no visible effect.
		if (AppState.userInfo == null || TextUtils.isEmpty(AppState.userInfo.getUserID())) {
			return;
		}
		setAnimLoadingFlag(loadingFlag);
		setAnimProsgressFlag(progressFalg);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.atmsApiUrl);
		webHelper.setModule("api/invoke?SID=ATMS-GetCertificationInfoByUserID");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<WebParam>();
		params.add(new WebParam("operatorID", ""));
		params.add(new WebParam("userID", AppState.userInfo.getUserID()));
		connWebService(webHelper, params, 900);
	}

	/**
	 * Always asks for page 1 with 20 items per page, wrapped as a JSON string in the single
	 * "param" field. Later pages are never requested.
	 */
	private void requestPileApplyList(boolean loadingFlag, boolean progressFalg) {
		setAnimProsgressFlag(progressFalg);
		setAnimLoadingFlag(loadingFlag);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper
				.setModule("api/invoke?SID=BaseApi-App0306_GetPersonPileApplyList");
		webHelper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<WebParam>();
		JSONObject object = new JSONObject();
		object.put("pageNum", "1");
		object.put("itemNumPerPage", "20");
		params.add(new WebParam("param", object.toString()));
		webHelper.setMethod(WebHelper.WebMethod.POST);
		connWebService(webHelper, params, 300);
	}

	@Override
	public void callJsonBack(String result, int id) {
		switch (id) {
		case 100:
			BaseBean bean = TeldAppUtils.parseBaseBean(result);
			// A state of "1" marks success. On success the adapter's list is replaced outright
			// rather than appended to, and both refresh indicators are stopped.
			if (TeldAppUtils.isEqual(bean.getState(), "1")) {
				adapter.chargingPiles = JSONObject.parseArray(bean.getData(),
						ChargingPileModel.class);
				adapter.notifyDataSetChanged();
				listView.stopRefresh();
				listView.stopLoadMore();
				if (adapter.chargingPiles.size() > 0) {
					// Stops at the first pile whose audit state is "02", so at most one bill-count
					// request is sent per list load. For example, states ["01", "02", "02"]
					// trigger exactly one request.
					for (int i = 0; i < adapter.chargingPiles.size(); i++) {
						if (TextUtils.equals(adapter.chargingPiles.get(i)
								.getAuditStateCode(), "02")) {
							requestBillCount();
							break;
						}
					}
				}
			} else {
				// On failure only the refresh header is stopped before checkResponse handles the
				// reply.
				listView.stopRefresh();
				TeldAppUtils.checkResponse(this, result);
			}
			break;
		case 300:
			handlePileApplyResponse(result);
			break;
		case 900: // 获取实名认证结果
			handleRealNameResult(result);
			break;
		case 18:
			BaseBean messageNumBean = TeldAppUtils.parseBaseBean(result);
			if (TeldAppUtils.isEqual(messageNumBean.getState(), "1")) {
				String data = messageNumBean.getData();
				// Starts at -1 so that a non-numeric or missing count hides the red dot, just as 0
				// does. For example, data "3" shows the dot and "abc" hides it.
				int num = -1;
				try {
					num = Integer.parseInt(data);
				} catch (NumberFormatException e) {
				}
				if (num > 0) {
					findViewById(R.id.userMessageRed).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.userMessageRed).setVisibility(View.GONE);
				}
			} else {
				TeldAppUtils.checkResponse(this, result);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles response 900. On success it caches the certification and either resumes binding or
	 * offers a dialog leading to certification. On failure it shows the server's error message as
	 * a toast.
	 */
	private void handleRealNameResult(final String result) {
		BaseBean bean = TeldAppUtils.parseBaseBean(result);
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			final RealNameResultModel resultModel = JSONObject.parseObject(bean.getData(), RealNameResultModel.class);
			
			//保存实名认证状态
			PrefStore store = new PrefStore(this);
			// The cache is written before branching because checkAndBindPile reads it back. With
			// stage "2" that call goes straight to ChoicePileTypeActivity without another request,
			// so the two methods never recurse into each other.
			store.putString("NAME_AUTHENTICATION_MODEL", bean.getData()).commit();
			
			final String certificationStage = resultModel.getCertificationStage();
			if (TextUtils.equals("2", certificationStage)) {
				checkAndBindPile();
			}else {
				final ConfirmDialog dialog = new ConfirmDialog(this);
				dialog.setButtonTexts("去认证", "取消");
				dialog.setDescription("实名认证通过后才能绑定个人桩");
				dialog.setListener(new ConfirmDialog.ConfirmCallback() {
					
					@Override
					public void onConfirm() {
						// Stage "0" leads to face recognition. Any other stage that is not "2"
						// leads to the certification result screen.
						if (TextUtils.equals("0", certificationStage)) {
							startNextActivity(null, RealNameFaceRecognitionActivity.class);
						}else {
							startNextActivity(null, RealNameResultActivity.class);
						}
						dialog.dismiss();
					}
					
					@Override
					public void onCancel() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}else {
			TeldUtils.showToast(this, bean.getErrmsg(), 0,
					R.drawable.toast_fail);
		}
	}

	private void handlePileApplyResponse(String result) {
		BaseBean bean = TeldAppUtils.parseBaseBean(result);
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			JSONObject object = JSONObject.parseObject(bean.getData());
			// Opens the application list only when "items" parses to a non-empty list, passing the
			// whole data JSON along. Missing or empty items lead to the new application form.
			if (object.getString("items") != null) {
				List<PersonalPileApplyListModel> recordList = JSONObject
						.parseArray(object.getString("items"),
								PersonalPileApplyListModel.class);
				if (recordList.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putString("personalRecordInfo", bean.getData());
					startNextActivity(bundle, PersonalPileApplyActivity.class);
				} else {
					startNextActivity(null, MyChargingApplyActivity.class);
				}
			} else {
				startNextActivity(null, MyChargingApplyActivity.class);
			}
		} else {
			TeldAppUtils.checkResponse(this, result);
		}
	}
	
	/**
	 * Sends request 18 with no parameters and no loading animation, since it runs in the
	 * background after the pile list or after returning from order messages.
	 */
	public void requestBillCount() {
		setAnimLoadingFlag(false);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper
				.setModule("api/invoke?SID=BaseApi-GetBillCountForOwner");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		ArrayList<WebParam> params = new ArrayList<WebParam>();

		connWebService(new WebListAsset(this, params, webHelper, 18));
	}

	/**
	 * After the base error handling, this stops the list's refresh and load-more indicators and
	 * clears both animation flags so the pull header does not keep spinning after a failed
	 * request.
	 */
	@Override
	public void requestJsonOnError(int id, WebListAsset reqAsset) {
		super.requestJsonOnError(id, reqAsset);
		listView.stopLoadMore();
		listView.stopRefresh();
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
	}

	/**
	 * Sends request 100 with an empty parameter list. The two flags only control the loading and
	 * progress animations shown while it runs.
	 */
	private void requestPileList(boolean loadingFlag, boolean progressFalg) {
		setAnimLoadingFlag(loadingFlag);
		setAnimProsgressFlag(progressFalg);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-PersonalPileList");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		ArrayList<WebParam> params = new ArrayList<WebParam>();

		connWebService(new WebListAsset(this, params, webHelper, 100));
	}

	// pull to refresh
	@Override
	public void onRefresh() {
		// Called by XListView on pull-down. Animations are off because the list header already
		// shows progress.
		requestPileList(false, false);
	}

	// load more is disabled for this list
	@Override
	public void onLoadMore() {

	}

}
