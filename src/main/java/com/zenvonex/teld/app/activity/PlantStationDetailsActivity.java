/*
 * Shows one charging station in two tabs, a station detail fragment and a terminal list fragment,
 * and lets the user collect, share, comment on, call about or report the station. Every server
 * call goes through connWebService with an integer type, and callJsonBack, requestJsonOnSucceed
 * and requestJsonOnError switch on those same numbers to route each response to the fragment that
 * draws it. Loading the station detail (801) chains into loading the comments and then either the
 * car certification (14) or the station's vehicle list (805). The stationId read from the
 * launching intent is sent with every station request. PrefStore keys carry terminal changes in
 * from another screen on resume, keep the local collected-station list, and hand a status summary
 * back to the previous screen on back.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.customerservice.CustomerServiceActivity;
import com.zenvonex.teld.app.bean.DynamicPraiseListModel;
import com.zenvonex.teld.app.bean.DynamicReplyListModel;
import com.zenvonex.teld.app.bean.EntranceBean;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.MyCommentsLikeUserModel;
import com.zenvonex.teld.app.bean.MyCommentsReplyModel;
import com.zenvonex.teld.app.bean.PlantStationDetailModel;
import com.zenvonex.teld.app.bean.StationCommentsModel;
import com.zenvonex.teld.app.bean.StationInfo;
import com.zenvonex.teld.app.bean.TagInfo;
import com.zenvonex.teld.app.bean.TerminalDetialModel;
import com.zenvonex.teld.app.callback.ErrorCallback;
import com.zenvonex.teld.app.fragment.StationDetailFragment;
import com.zenvonex.teld.app.fragment.TerminaListFragment;
import com.zenvonex.teld.app.helper.PlantDetailHelper;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.ShareHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.FaceView;
import com.zenvonex.teld.app.widget.ObservableScrollView;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts both tab fragments and acts as their request dispatcher: the fragments and the dialogs
 * below call its public load and show methods, and it reads and writes the fragments' public
 * adapters and model lists directly.
 */
public class PlantStationDetailsActivity extends ActionBarActivity implements View.OnClickListener, ErrorCallback, FaceView.OnSubmitListener {

	/**
	 * The enabled state of the two tab buttons marks the current tab: the button for the visible
	 * tab is disabled so it cannot be tapped again.
	 */
	private Button powerStationDetailButton;
	private Button terminalDetailButton;

	/**
	 * Both fragments are created in initViews and stay attached for the activity's life; switching
	 * tabs only shows or hides them.
	 */
	public StationDetailFragment stationDetailFragment;
	public TerminaListFragment terminalListFragment;

	/**
	 * Its selected state mirrors the station's collected flag and is written to prefs on back as
	 * PlantStationDetail_ColFlag.
	 */
	public View collectButton;
	/**
	 * Taken from the intent extra "stationId" in initViews; every load method below sends it, so
	 * it must be set before any request is made.
	 */
	private String stationId;
	/**
	 * Read only when a collected station is appended to the COLLECTION_STATION list.
	 */
	public String stationName;

	/**
	 * Sort order and search text passed to loadTerminalList by showTerminalTab and
	 * refreshTerminalList.
	 */
	public String orderBy = "";
	public String keyword = "";
	/**
	 * Chooses the colour of the screening arrow in showStationTab and, while false, lets that
	 * method recount the terminal states from the terminal list.
	 */
	public boolean isStationSelected = false;
	public boolean pendingRefresh = false;
	/**
	 * Set after the first terminal list request so that switching tabs again does not fetch the
	 * list again.
	 */
	private boolean terminalListLoaded = false;

	// 一级回复(给电站点评)：ReplyToID值为""
	private String replyToId = "";
	/**
	 * The comment being replied to; set by showCommentInput and sent as SCID when the reply is
	 * submitted.
	 */
	private String commentId;

	/**
	 * Target user id and nickname saved by showMoveCarDialog and read back when the type 333 chat
	 * group response arrives.
	 */
	private String chatTagId;
	private String chatTagNickName;

	/**
	 * Comment input panel; its submit calls onSubmit, and back closes it while it is visible.
	 */
	private FaceView faceView;

	public int tabState = -1;
	/**
	 * Created in a posted runnable after onCreate returns, so it is null until that runnable runs;
	 * the null checks below depend on this.
	 */
	private ShareHelper shareHelper;

	public TextView terminalTitleView;
	public LinearLayout topLayout;

	/**
	 * Stays at its initial values in this file; other code may read these public flags.
	 */
	public boolean enableLoad = true;
	public boolean enableCache = true;
	/**
	 * When true, the next onResume clears it and skips the comment and vehicle reload once.
	 */
	public boolean skipNextRefresh = false;

	/**
	 * False on the first onResume so the comment and vehicle reload only runs on later resumes;
	 * the first load comes from the 801 chain.
	 */
	private boolean hasResumed = false;

	/**
	 * Passed to setUpdateResult on back to build the result for the caller, and cleared in
	 * onDestroy.
	 */
	public List<StationCommentsModel> stationComments = new ArrayList<>();

	/** 是否是个人电站 **/
	public boolean isPersonalTerminal = false;

	/**
	 * Makes the comment tags load only on the first resume.
	 */
	public boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Resizes the window when the keyboard opens so the comment input panel stays above the
		// keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		setContentView(R.layout.activity_power_station_detail);

		// Must run before loadTerminalConditions and skinConfig, because it reads stationId from
		// the intent and looks up the buttons they use.
		initViews();

		loadTerminalConditions();

		// Posting delays creating the share helper until after the current message, so the views
		// it looks up are in place; its callbacks come back through onError.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				shareHelper = new ShareHelper(PlantStationDetailsActivity.this, findViewById(R.id.teldbaselayout), findViewById(R.id.layout_popbg), "station");
				shareHelper.setShareCallback(PlantStationDetailsActivity.this);
			}
		});

		skinConfig();

		EventTracker.trackEvent(this, getString(R.string.id_stationDetail_source));

	}

	@Override
	protected void onResume() {

		super.onResume();
		refreshOnResume();
	}

	private void refreshOnResume() {
		// Tags are requested once, on the first resume, with no loading overlay.
		if (firstLoad) {
			firstLoad = false;
			loadCommentTags(false);
		}
		// Resets a static field, so the limit applies to every ObservableScrollView, not only this
		// screen's.
		ObservableScrollView.overScrollLimit = 0;
		// Only later resumes, such as returning from another screen, refresh comments and
		// vehicles. The same branch as in the 801 handler: a logged-in user whose car list is
		// unknown (null) or non-empty goes through loadCarCertification, whose response then loads
		// the vehicles; an empty list or no login goes straight to loadVehiclesByStation.
		if (hasResumed) {
			if (skipNextRefresh) {
				skipNextRefresh = false;
			} else {
				loadStationComments(false);
				if (AppState.userInfo != null) {
					if (AppState.myCarList == null) {
						loadCarCertification();
					} else if (AppState.myCarList.size() > 0) {
						loadCarCertification();
					} else {
						loadVehiclesByStation();
					}
				} else {
					loadVehiclesByStation();
				}
			}
		}
		hasResumed = true;
		// Another screen leaves a terminal's new collected flag and state under the TerminalCode_*
		// keys; here they are copied onto every terminal with the same code in the list.
		PrefStore pref = new PrefStore(this);
		boolean collected = pref.getBoolean("TerminalCode_ColFlag", false);
		String terminalId = pref.getString("TerminalCode_Id", "");
		String stateCode = pref.getString("TerminalCode_StateCode", "");
		String stateName = pref.getString("TerminalCode_StateName", "");
		// Runs only when an id was left and the list already holds terminals; with an empty list
		// the keys stay in place until a later resume.
		if (terminalId != null && !"".equals(terminalId) && terminalListFragment.terminalAdapter.terminals.size() > 0) {
			for (int i = 0; i < terminalListFragment.terminalAdapter.terminals.size(); i++) {
				if (terminalListFragment.terminalAdapter.terminals.get(i).getTerminalCode().equals(terminalId)) {
					if (collected) {
						terminalListFragment.terminalAdapter.terminals.get(i).setCollected("Y");
					} else {
						terminalListFragment.terminalAdapter.terminals.get(i).setCollected("N");
					}
					terminalListFragment.terminalAdapter.terminals.get(i).setStateCode(stateCode);
					terminalListFragment.terminalAdapter.terminals.get(i).setStateName(stateName);
				}
			}
			terminalListFragment.terminalAdapter.notifyDataSetChanged();
			// Clearing the id makes the next resume skip this block, so each update is applied
			// once.
			pref.putString("TerminalCode_Id", "").putBoolean("TerminalCode_ColFlag", false).putString("TerminalCode_State", "").commit();
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Drops the comments so they are not kept after the screen is gone.
		stationComments.clear();

		if (shareHelper != null) {
			shareHelper.release2();
		}
	}

	private void initViews() {

		terminalListFragment = new TerminaListFragment();
		stationDetailFragment = new StationDetailFragment();

		powerStationDetailButton = (Button) findViewById(R.id.powerStationDetial);
		terminalDetailButton = (Button) findViewById(R.id.terminalDetial);
		collectButton = findViewById(R.id.topbar_rightbtn3);
		terminalTitleView = (TextView) findViewById(R.id.terminalTitle);
		topLayout = (LinearLayout) findViewById(R.id.lintop);
		powerStationDetailButton.setOnClickListener(this);
		terminalDetailButton.setOnClickListener(this);
		findViewById(R.id.powerStationDetialTop).setOnClickListener(this);
		findViewById(R.id.terminalDetialTop).setOnClickListener(this);
		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
		findViewById(R.id.topbar_right1bg).setOnClickListener(this);
		findViewById(R.id.topbar_right2bg).setOnClickListener(this);
		findViewById(R.id.topbar_right3bg).setOnClickListener(this);

		faceView = (FaceView) findViewById(R.id.planStationFaceview);

		faceView.setOnSubmitListener(this);

		// The station tab starts active: its button is disabled and the terminal list fragment is
		// added hidden in its own container.
		powerStationDetailButton.setEnabled(false);
		terminalDetailButton.setEnabled(true);
		// commitAllowingStateLoss lets these transactions go through even after the state has been
		// saved, at the cost of losing them on restore.
		getSupportFragmentManager().beginTransaction().replace(R.id.planTermialLayout, terminalListFragment).commitAllowingStateLoss();
		getSupportFragmentManager().beginTransaction().replace(R.id.planStationLayout, stationDetailFragment).hide(terminalListFragment).commitAllowingStateLoss();
		popBgView = findViewById(R.id.layout_popbg);
		// The launching intent must carry extras with stationId; isPersonalTerminal defaults to
		// false when absent.
		Bundle extras = getIntent().getExtras();
		stationId = extras.getString("stationId");
		isPersonalTerminal = extras.getBoolean("isPersonalTerminal");
		// A personal station hides the tab bar and shows a plain title instead, so the user stays
		// on the station tab.
		if (isPersonalTerminal) {
			topLayout.setVisibility(View.GONE);
			terminalTitleView.setVisibility(View.VISIBLE);
			terminalTitleView.setText("电站详情");
		} else {
			terminalTitleView.setVisibility(View.GONE);
			topLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {

		// Hides the keyboard before any action so it does not stay over a dialog or the next
		// screen.
		TeldUtils.hideSoftInput(this);

		Bundle bundle = null;

		EntranceBean entranceBean = null;

		switch (v.getId()) {
		case R.id.powerStationDetial:
		case R.id.powerStationDetialTop:
			showStationTab();
			break;
		case R.id.terminalDetial:
		case R.id.terminalDetialTop:
			showTerminalTab(null);
			break;

		case R.id.topbar_leftbtn:
			onBackPressed();
			break;
		// Opens customer service only after the station detail has loaded; the first station model
		// is sent as a JSON EntranceBean in the CustomerCenterParams extra.
		case R.id.topbar_right1bg:
			if (stationDetailFragment != null) {
				if (stationDetailFragment.stationModels.size() > 0) {
					PlantStationDetailModel plantStationDetail = stationDetailFragment.stationModels.get(0);
					entranceBean = new EntranceBean();
					entranceBean.setClassName("SATTIONDETAIL");
					entranceBean.setGoodsId(stationId);
					entranceBean.setGoodsTitle(plantStationDetail.getStationName());
					entranceBean.setPersonalStation(true);
					entranceBean.setGoodsImg(plantStationDetail.getDefaultImg());
					entranceBean.setGoodsPriceDes(plantStationDetail.getPriceDesc());
					entranceBean.setExtraParams("station");

					bundle = new Bundle();
					bundle.putString("CustomerCenterParams", JSONObject.toJSONString(entranceBean));
					startNextActivity(bundle, CustomerServiceActivity.class);
				}
			}
			break;
		case R.id.topbar_right2bg:

			// Sharing needs the loaded station name and image; with no model a network toast is
			// shown instead.
			if (stationDetailFragment.stationModels != null && stationDetailFragment.stationModels.size() != 0) {

				shareHelper.setShareUrl("https://www.station-share.example/StationNetwork/NetworkDetail?staId=" + stationId);
				shareHelper.setShareDefaultText("我从易充App中给您分享" + stationDetailFragment.stationModels.get(0).getStationName());
				shareHelper.setShareText("易充-专业电动汽车充电服务平台");
				shareHelper.setImageUrl(stationDetailFragment.stationModels.get(0).getDefaultImg());
				shareHelper.show(teldBaseLayout);
			} else {
				TeldUtils.showToast(this, "网络在开小差，检查后再试吧", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.topbar_right3bg:

			// Collecting needs a logged-in user, otherwise the login screen opens and nothing else
			// happens.
			if (AppState.userInfo == null) {
				startNextActivity(null, LoginActivity.class);
				break;
			}

			if (stationDetailFragment.stationModels == null || stationDetailFragment.stationModels.size() == 0 || stationDetailFragment.stationModels.get(0) == null) {
				break;
			}

			// The model's collected flag, compared without case, picks removal (type 12) or adding
			// (type 11); the handlers then flip the flag and the button.
			if ("Y".equalsIgnoreCase(stationDetailFragment.stationModels.get(0).getCollected())) {
				deleteUserStation(stationId);
			} else {
				addUserStation(stationId);
			}
			break;
		}
	}

	/**
	 * Does nothing when the terminal tab is already visible; params are only used when this call
	 * makes the first list request.
	 */
	private void showTerminalTab(Map<String, String> params) {

		if (terminalListFragment.isHidden()) {
			EventTracker.trackEvent(this, getString(R.string.id_stationDetail_terminalList_click));
			powerStationDetailButton.setEnabled(true);
			terminalDetailButton.setEnabled(false);
			powerStationDetailButton.setTextColor(getResources().getColor(TeldAppUtils.getSkinColor()));
			terminalDetailButton.setTextColor(getResources().getColor(R.color.white));
			getSupportFragmentManager().beginTransaction().show(terminalListFragment).hide(stationDetailFragment).commitAllowingStateLoss();
			// The first show loads the list with the fragment's own loading view (showProgress
			// false) instead of the activity overlay.
			if (terminalListLoaded) {} else {
				loadTerminalList(true, orderBy, keyword, false, params);
				terminalListLoaded = true;
			}
		}
	}

	private void showStationTab() {
		// Does nothing when the station tab is already visible; otherwise closes the terminal
		// list's popup and swaps the button states.
		if (stationDetailFragment.isHidden()) {
			terminalListFragment.dismissPopup(true);
			if (isStationSelected) {
				if (AppState.skinType == 1) {
					terminalListFragment.screeningArrow.setImageResource(R.drawable.arrow_down_selector_green);
				} else {
					terminalListFragment.screeningArrow.setImageResource(R.drawable.arrow_down_selector_pink);
				}
			} else {
				terminalListFragment.screeningArrow.setImageResource(R.drawable.arrow_down_selector_gray);
			}

			powerStationDetailButton.setEnabled(false);
			terminalDetailButton.setEnabled(true);
			powerStationDetailButton.setTextColor(getResources().getColor(R.color.white));
			terminalDetailButton.setTextColor(getResources().getColor(TeldAppUtils.getSkinColor()));
			getSupportFragmentManager().beginTransaction().show(stationDetailFragment).hide(terminalListFragment).commitAllowingStateLoss();
			// 统计电站详情—电桩列表状态后，再刷新当前fragment

			try {
				// Recounts the first station model's terminal numbers from the terminal list so
				// the detail tab matches it. Example: 10 terminals, 3 fast in state 01, 2 slow in
				// 01, 1 in 03 and 1 in 08 give fast idle 3, slow idle 2, off-network 1, unknown 1
				// and using 10 - 3 - 2 - 1 - 1 = 3. Any state not counted here ends up in the
				// using count.
				if (!isStationSelected) {
					List<TerminalDetialModel> list = terminalListFragment.terminalAdapter.terminals;

					int fastIdle = 0;// 快充空闲数量
					int slowIdle = 0;// 慢充空闲数量
					int invertTerminalNum = 0;// 离网数量
					int unKnow = 0;
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getIsFast().equals("Y") && list.get(i).getStateCode().equals("01")) {
							fastIdle++;
						}
						if (!list.get(i).getIsFast().equals("Y") && list.get(i).getStateCode().equals("01")) {
							slowIdle++;
						}
						if (list.get(i).getStateCode().equals("03") || list.get(i).getStateCode().equals("07")) {
							invertTerminalNum++;
						}
						if (list.get(i).getStateCode().equals("08")) {
							unKnow++;
						}

					}

					// With no station model loaded this throws; the catch below prints it and
					// leaves the counts unchanged.
					PlantStationDetailModel bean = stationDetailFragment.auto_station_detil_adapter.stationModels.get(0);
					bean.setFastTerminalIdleNum(fastIdle + "");
					bean.setSlowTerminalIdleNum(slowIdle + "");
					bean.setOutNetworkTerminalNum(invertTerminalNum + "");
					bean.setUnKnowTerminalNum(unKnow + "");
					// Counts are stored as strings; onBackPressed parses them back with
					// Integer.parseInt.
					bean.setUsingTerminalNum(list.size() - fastIdle - slowIdle - invertTerminalNum - unKnow + "");

					stationDetailFragment.auto_station_detil_adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The response arrives as type 1000 and goes to handleCommentTags; SID flag 0 here, unlike the
	 * other requests.
	 */
	public void loadCommentTags(boolean isLoading) {
		setAnimLoadingFlag(isLoading);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-GetStationCommentTags");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(0);
		List<WebParam> webParamList = new ArrayList<WebParam>();
		webParamList.add(new WebParam("stationId", stationId));
		connWebService(webHelper, webParamList, 1000);
	}

	/**
	 * Uses the fragment's loading view rather than the activity overlay; the result comes back as
	 * type 801, and requestJsonOnSucceed or requestJsonOnError hides that view again.
	 */
	public void loadStationDetail(boolean isLoading) {
		setAnimLoadingFlag(false);
		setAnimProsgressFlag(false);
		setAnimLoadingFailureFlag(false);

		stationDetailFragment.showLoading(isLoading);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-App0304_GetStationDetails");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(2);
		// The current location is sent as string longitude and latitude with coordinateType
		// "gaode", so the server can work out distance from the user.
		AMapLocation aMapLocation = LocationHelper.getCurrentLocation(this);
		List<WebParam> webParamList = new ArrayList<WebParam>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("lng", aMapLocation.getLongitude() + "");
		params.put("lat", aMapLocation.getLatitude() + "");
		params.put("stationId", stationId);
		params.put("coordinateType", "gaode");
		JSONObject param = new JSONObject();
		param.putAll(params);
		webParamList.add(new WebParam("param", param.toJSONString()));
		connWebService(new WebListAsset(this, webParamList, webHelper, 801));
	}

	/**
	 * The response (type 804) replaces the comments shown in the station detail fragment; on error
	 * the fragment's onLoadMore is called.
	 */
	public void loadStationComments(boolean isLoading) {

		setAnimLoadingFlag(isLoading);
		setAnimProsgressFlag(false);
		setAnimLoadingFailureFlag(false);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-GetStationCommentaryAPPMain");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(2);
		List<WebParam> webParamList = new ArrayList<WebParam>();
		webParamList.add(new WebParam("StaID", stationId));

		connWebService(new WebListAsset(this, webParamList, webHelper, 804));
	}

	/**
	 * The filter options for the terminal list; the type 803 response goes to the fragment's
	 * loadFilter.
	 */
	private void loadTerminalConditions() {

		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
		setAnimLoadingFailureFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-App0307_GetTerminalConditions");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(2);

		List<WebParam> webParamList = new ArrayList<WebParam>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("stationId", stationId);
		JSONObject param = new JSONObject();
		param.putAll(params);
		webParamList.add(new WebParam("param", param.toJSONString()));

		connWebService(new WebListAsset(this, webParamList, webHelper, 803));
	}

	private View popBgView;

	/**
	 * Loading display: isLoading with showProgress shows the activity overlay, isLoading alone
	 * shows the fragment's loading view, and no isLoading shows neither. The response is type 802.
	 */
	public void loadTerminalList(boolean isLoading, String orderBy, String keyword, boolean showProgress, Map<String, String> params) {

		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
		if (isLoading) {
			if (showProgress) {
				setAnimLoadingFlag(true);
				setAnimProsgressFlag(true);
			} else {
				terminalListFragment.setLoadingVisible(true);
			}
		}
		setAnimLoadingFailureFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-App0304_GetTerminalOfStation");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(2);
		List<WebParam> webParamList = new ArrayList<WebParam>();
		// Later puts win, so the fragment's filters come first, the caller's params override them,
		// and stationId, keyword and orderBy override both. Example: a caller map holding orderBy
		// "a" is replaced by the orderBy argument.
		Map<String, String> parms = new HashMap<String, String>();
		if (terminalListFragment != null) {
			terminalListFragment.fillFilterParams(parms);
		}
		if (params != null) {
			parms.putAll(params);
		}
		parms.put("stationId", stationId);
		parms.put("keyword", keyword);
		parms.put("orderBy", orderBy);
		JSONObject param = new JSONObject();
		param.putAll(parms);
		webParamList.add(new WebParam("param", param.toJSONString()));

		connWebService(new WebListAsset(this, webParamList, webHelper, 802));
	}

	/**
	 * Same service as loadTerminalList but with no filters, keyword or sort, and under type 807 so
	 * the response goes to the station detail fragment's showTerminals instead of the terminal
	 * list.
	 */
	public void loadTerminalsOfStation(boolean isLoading) {

		setAnimProsgressFlag(false);
		setAnimLoadingFlag(isLoading);
		setAnimLoadingFailureFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-App0304_GetTerminalOfStation");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(2);
		List<WebParam> webParamList = new ArrayList<WebParam>();
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("stationId", stationId);
		parms.put("keyword", "");
		parms.put("orderBy", "");
		JSONObject param = new JSONObject();
		param.putAll(parms);
		webParamList.add(new WebParam("param", param.toJSONString()));

		connWebService(new WebListAsset(this, webParamList, webHelper, 807));
	}

	/**
	 * When the list was loaded before, reloads it now with the overlay and the new params;
	 * otherwise showTerminalTab makes the first load with them. Because terminalListLoaded is
	 * already true in the first case, showTerminalTab then only switches tabs.
	 */
	public void refreshTerminalList(Map<String, String> params) {

		if (terminalListLoaded) {
			loadTerminalList(true, orderBy, keyword, true, params);
		}
		showTerminalTab(params);
	}

	/**
	 * SID flag 1 on both collect requests; their responses are types 11 and 12.
	 */
	private void addUserStation(String staId) {
		setAnimLoadingFailureFlag(false);
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-AddUserStation");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> webParamList = new ArrayList<WebParam>();
		webParamList.add(new WebParam("StaID", staId));
		connWebService(webHelper, webParamList, 11);

	}

	private void deleteUserStation(String staId) {
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		setAnimLoadingFailureFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-DeleteUserStation");
		webHelper.setNeedSIDFlag(1);
		webHelper.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> webParamList = new ArrayList<WebParam>();
		webParamList.add(new WebParam("StaID", staId));
		connWebService(webHelper, webParamList, 12);

	}

	/**
	 * A state of "1" means success; on success the model, the button and the local
	 * COLLECTION_STATION list are updated together so the stored list and the screen agree.
	 */
	private void handleCollectResult(String json) {
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			TeldUtils.showCustomToast(this, "收藏成功", Toast.LENGTH_SHORT, R.drawable.toast_success);
			stationDetailFragment.stationModels.get(0).setCollected("Y");
			collectButton.setSelected(true);

			PrefStore pref = new PrefStore(this);
			String collectedJson = pref.getString("COLLECTION_STATION", "");
			// An empty stored string parses to null, so the list starts empty.
			List<StationInfo> stationInfoList = JSON.parseArray(collectedJson, StationInfo.class);
			if (stationInfoList == null) {
				stationInfoList = new ArrayList<StationInfo>();
			}
			StationInfo info = new StationInfo();
			info.setName(stationName);
			info.setIsPersonalTerminal(isPersonalTerminal);
			info.setId(stationId);
			// The entry is appended without checking for an existing one with the same id.
			stationInfoList.add(info);
			pref.putString("COLLECTION_STATION", JSONArray.toJSONString(stationInfoList)).commit();
		} else {
			TeldUtils.showCustomToast(this, baseBean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
		}
	}

	/**
	 * On success clears the collected flag and button, then removes the entry whose id equals
	 * stationId from the stored list and writes it back.
	 */
	private void handleUncollectResult(String json) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			stationDetailFragment.stationModels.get(0).setCollected("N");
			collectButton.setSelected(false);
			TeldUtils.showCustomToast(this, "已取消收藏", Toast.LENGTH_SHORT, R.drawable.toast_success);

			PrefStore pref = new PrefStore(this);
			String collectedJson = pref.getString("COLLECTION_STATION", "");
			List<StationInfo> stationInfoList = JSON.parseArray(collectedJson, StationInfo.class);
			if (stationInfoList == null) {
				stationInfoList = new ArrayList<StationInfo>();
			}

			for (int i = 0; i < stationInfoList.size(); i++) {
				if (stationInfoList.get(i).getId().equals(stationId)) {
					stationInfoList.remove(i);
				}
			}
			pref.putString("COLLECTION_STATION", JSONArray.toJSONString(stationInfoList)).commit();
		} else {
			TeldUtils.showCustomToast(this, baseBean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
		}
	}

	/**
	 * The success toast is posted to run after the current message instead of being shown right
	 * away.
	 */
	private void handleSubmitResult(final String json) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					TeldUtils.showCustomToast(PlantStationDetailsActivity.this, "提交成功", Toast.LENGTH_SHORT, R.drawable.toast_success);
				}
			});
		} else {
			TeldUtils.showCustomToast(this, baseBean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
		}
	}

	/**
	 * Routes each response by the type number given to its request; types not listed here are
	 * ignored.
	 */
	@Override
	public void callJsonBack(String json, int type) {

		switch (type) {
		case 11:
			handleCollectResult(json);
			break;
		case 12:
			handleUncollectResult(json);
			break;
		case 801:
			try {
				BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
				// On success the detail is drawn and the comments and vehicle requests follow, in
				// the same order as a later resume.
				if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
					stationDetailFragment.showStationDetail(json);
					loadStationComments(false);
					if (AppState.userInfo != null) {
						if (AppState.myCarList == null) {
							loadCarCertification();
						} else if (AppState.myCarList.size() > 0) {
							loadCarCertification();
						} else {
							loadVehiclesByStation();
						}
					} else {
						loadVehiclesByStation();
					}
				} else {
					// On failure an empty detail is drawn and two top bar buttons are hidden,
					// since there is no station to act on.
					stationDetailFragment.showStationDetail("");
					TeldUtils.showToast(this, baseBean.getErrmsg(), Toast.LENGTH_SHORT);
					findViewById(R.id.topbar_rightbtn2).setVisibility(View.GONE);
					findViewById(R.id.topbar_rightbtn).setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 807:
			stationDetailFragment.showTerminals(json);
			break;
		case 804:
			try {
				stationDetailFragment.showComments(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 803:
			terminalListFragment.loadFilter(json);
			break;
		case 802:
			try {
				terminalListFragment.setLoadingVisible(false);
				terminalListFragment.terminalAdapter.notifyDataSetChanged();
				terminalListFragment.loadTerminalList(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			handleSubmitResult(json);
			break;
		case 103:
			handleCommentReplyResult(json);
			break;
		case 104:
			handleDeleteReplyResult(json);
			break;
		// Car certification result: a null parse is stored as an empty list, so later resumes skip
		// straight to loading the vehicles.
		case 14:
			BaseBean baseBeanCar = TeldAppUtils.parseBaseBean(json);
			if (TeldAppUtils.isEqual(baseBeanCar.getState(), "1")) {
				List<MyCarListModel> cars = JSONObject.parseArray(baseBeanCar.getData(), MyCarListModel.class);
				AppState.myCarList = cars == null ? new ArrayList<MyCarListModel>() : cars;

				loadVehiclesByStation();
			} else {
				TeldAppUtils.checkResponse(this, json);
			}
			break;
		case 1000:

			handleCommentTags(json);
			break;
		case 805:
			stationDetailFragment.showCarList(json);
			break;
		case 806:
			stationDetailFragment.showChargeRecords(json);
			break;
		// The data is the id of the created chat group; the target saved by showMoveCarDialog is
		// passed along, and a null id shows a server error toast.
		case 333:
			BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				Bundle bundle = new Bundle();
				bundle.putString("chatMsgTagId", chatTagId);
				bundle.putString("chatMsgTagNickName", chatTagNickName);
				bundle.putString("chatMsgRowId", baseBean.getData());
				bundle.putString("type", "moveCar");
				if (null != baseBean.getData()) {
					startNextActivity(bundle, ChatMsgDetailActivity.class);

				} else {
					TeldUtils.showToast(PlantStationDetailsActivity.this, "服务器错误，请稍后再试", Toast.LENGTH_SHORT);
				}

			} else {
				TeldUtils.showToast(PlantStationDetailsActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}

	private void handleCommentTags(String json) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			// parseArray can return null for empty data, which leaves the tag list empty.
			List<TagInfo> tags = JSONObject.parseArray(baseBean.getData(), TagInfo.class);
			// Clearing before adding lets repeated loads replace the tags instead of appending
			// duplicates.
			stationDetailFragment.auto_station_detil_adapter.tagInfos.clear();
			if (tags != null) {
				stationDetailFragment.auto_station_detil_adapter.tagInfos.addAll(tags);
			}
			stationDetailFragment.auto_station_detil_adapter.notifyDataSetChanged();
		} else {
			TeldAppUtils.checkResponse(this, json);
		}
	}

	/**
	 * Vehicles seen at this station; the type 805 response goes to the fragment's showCarList.
	 */
	private void loadVehiclesByStation() {

		setAnimLoadingFlag(false);
		setAnimProsgressFlag(false);
		setAnimLoadingFailureFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-App0307_GetVehiclesListBySta");
		List<WebParam> parms = new ArrayList<WebParam>();
		JSONObject param = new JSONObject();
		param.put("StaID", stationId);
		parms.add(new WebParam("param", param.toJSONString()));

		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(2);

		connWebService(webHelper, parms, 805);
	}

	/**
	 * Requests the first page, up to 50 items; the type 806 response goes to the fragment's
	 * showChargeRecords.
	 */
	public void loadBespokeList() {
		setAnimLoadingFlag(false);
		setAnimProsgressFlag(false);
		setAnimLoadingFailureFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-App0307_BespokeListByPersonPile");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(2);
		List<WebParam> parms = new ArrayList<WebParam>();
		JSONObject param = new JSONObject();
		param.put("StaID", stationId);
		param.put("pageNum", 1);
		param.put("itemNumPerPage", "50");
		parms.add(new WebParam("param", param.toJSONString()));
		connWebService(new WebListAsset(this, parms, webHelper, 806));
	}

	private void loadCarCertification() {
		
		// Returns without a request when there is no user or the user id is empty, so no vehicle
		// list is loaded by this path in that case.
		if (AppState.userInfo == null||TextUtils.isEmpty(AppState.userInfo.getUserID())) {
			return;
		}

		setAnimLoadingFlag(false);
		setAnimProsgressFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.atmsApiUrl);
		// The user id is put in the query string wrapped in single quotes instead of being sent as
		// a form parameter.
		webHelper.setModule("api/invoke?SID=ATMSSG-GetCarCertificationInfoByUserID&operatorID=&userID='" + AppState.userInfo.getUserID() + "'");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> webParamList = new ArrayList<WebParam>();

		connWebService(new WebListAsset(this, webParamList, webHelper, 14));
	}

	/**
	 * On success (type 104) a toast is shown and the comments are reloaded.
	 */
	public void deleteCommentReply(String scid) {
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		setAnimLoadingFailureFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setNeedSIDFlag(1);
		webHelper.setModule("api/invoke?SID=SMS-DeleteCommentReply");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> webParamList = new ArrayList<WebParam>();
		webParamList.add(new WebParam("SCID", scid));

		connWebService(webHelper, webParamList, 104);
	}

	/**
	 * The type and comment id are sent as separate form parameters; the response is type 102.
	 */
	private void addCommentPraise(String scid, String type) {
		setAnimLoadingFailureFlag(false);
		setAnimLoadingFlag(false);
		setAnimProsgressFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-AddCommentPraise");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> webParamList = new ArrayList<WebParam>();
		webParamList.add(new WebParam("SCID", scid));
		webParamList.add(new WebParam("type", type));

		connWebService(webHelper, webParamList, 102);
	}

	/**
	 * Uses commentId and replyToId left by showCommentInput, so that method must run first; the
	 * content is trimmed before sending.
	 */
	private void addCommentReply(String content) {
		setAnimLoadingFailureFlag(false);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-AddCommentReply");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(2);

		List<WebParam> webParamList = new ArrayList<WebParam>();
		JSONObject param = new JSONObject();
		param.put("SCID", commentId);
		param.put("Content", content.trim());
		param.put("ReplyToID", replyToId);
		param.put("ReplySource", "0");
		// All fields go in one JSON string under replyParam; the type 103 response reloads the
		// comments and clears the input.
		webParamList.add(new WebParam("replyParam", param.toJSONString()));

		connWebService(webHelper, webParamList, 103);
	}

	private void handleDeleteReplyResult(String json) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			TeldUtils.showCustomToast(this, "已删除", Toast.LENGTH_SHORT, R.drawable.toast_success);
			loadStationComments(false);
		} else {
			TeldUtils.showCustomToast(this, baseBean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
		}
	}

	private void handleCommentReplyResult(String json) {

		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			loadStationComments(false);
			faceView.clearInput();
		} else {
			TeldUtils.showCustomToast(this, baseBean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
		}
	}

	/**
	 * Starts with the loading overlay on and no progress, shifted 51 dp from the left.
	 */
	@Override
	public void configActionBar() {

		setAnimLoadingFlag(true);
		setAnimProsgressFlag(false);
		setAnimMagin(TeldUtils.dp2px(51.0F), 0, 0, 0);
	}

	@Override
	public void skinConfig() {

		// Skin types 1 and 2 choose matching tab and collect button drawables; any other value
		// keeps the layout's own.
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
		switch (AppState.skinType) {
		case 1:
			powerStationDetailButton.setBackgroundResource(R.drawable.skin1_collection_left_selector);
			terminalDetailButton.setBackgroundResource(R.drawable.skin1_collection_right_selector);
			collectButton.setBackgroundResource(R.drawable.topbar_collection_selector);
			break;
		case 2:
			powerStationDetailButton.setBackgroundResource(R.drawable.skin2_collection_left_selector);
			terminalDetailButton.setBackgroundResource(R.drawable.skin2_collection_right_selector);
			collectButton.setBackgroundResource(R.drawable.topbar_collection_selector_skin2);
			break;
		default:
			break;
		}
		// Text colours match the station tab, which is where the screen opens.
		powerStationDetailButton.setTextColor(getResources().getColor(R.color.white));
		terminalDetailButton.setTextColor(getResources().getColor(TeldAppUtils.getSkinColor()));
	}

	@Override
	public void onBackPressed() {
		// 优先级，下拉框>分享>评论输入>电站详情
		if (terminalListFragment != null) {
			if (terminalListFragment.dismissPopup(true)) {
				return;
			}
		}

		if (shareHelper != null && shareHelper.isShowing()) {
			shareHelper.dismiss();
			return;
		}
		// Each earlier step returns, so one back press closes only the topmost of popup, share
		// panel and comment panel.
		if (faceView != null && faceView.getVisibility() == View.VISIBLE) {
			faceView.hidePanel();
			return;
		}

		try {
			String state = "";
			// With no station model the screen closes at once, with no status stored and no result
			// set.
			if (stationDetailFragment.auto_station_detil_adapter == null || stationDetailFragment.auto_station_detil_adapter.stationModels == null || stationDetailFragment.auto_station_detil_adapter.stationModels.size() <= 0) {
				super.onBackPressed();
				return;
			}
			PlantStationDetailModel detailModel = stationDetailFragment.auto_station_detil_adapter.stationModels.get(0);
			int idleNum = Integer.parseInt(detailModel.getSlowTerminalIdleNum()) + Integer.parseInt(detailModel.getFastTerminalIdleNum());
			int terminalNum = Integer.parseInt(detailModel.getSlowTerminalNum()) + Integer.parseInt(detailModel.getFastTerminalNum());
			// Stations that are personal and not marked Teld personal skip the status summary; the
			// others store it under PlantStationDetail_* keys.
			if ("true".equalsIgnoreCase(detailModel.getIsPersonalTerminal()) && "false".equalsIgnoreCase(detailModel.getIsTeldPersonalTerminal())) {} else {
				if (idleNum > 0) {
					state = "空闲" + idleNum;
				} else {
					// With no idle terminal the state depends on whether every terminal is
					// off-network or unknown. Example: 3 terminals, 2 off-network and 1 unknown
					// give 3 == 3, and a non-zero off-network count gives "离网"; 0 off-network and
					// 3 unknown give "未知"; fewer than 3 gives "全满".
					int networkClosed = Integer.parseInt(detailModel.getOutNetworkTerminalNum()) + Integer.parseInt(detailModel.getUnKnowTerminalNum());
					if (networkClosed == terminalNum) {
						state = Integer.parseInt(detailModel.getOutNetworkTerminalNum()) == 0 ? "未知" : "离网";
					} else {
						state = "全满";
					}
				}
				PrefStore pref = new PrefStore(this);
				pref.putString("PlantStationDetail_Id", stationId).putBoolean("PlantStationDetail_ColFlag", collectButton.isSelected()).putString("PlantStationDetail_State", state)
						.putString("PlantStationDetail_Using", detailModel.getUsingTerminalNum()).putString("PlantStationDetail_Slow", detailModel.getSlowTerminalIdleNum())
						.putString("PlantStationDetail_Fast", detailModel.getFastTerminalIdleNum()).putString("PlantStationDetail_OutNetwork", detailModel.getOutNetworkTerminalNum()).commit();
			}
		} catch (Exception e) {
			// A count that fails to parse lands here; the status is not stored, but the result is
			// still set and the screen still closes.
			e.printStackTrace();
		}
		setUpdateResult(stationComments);
		super.onBackPressed();

	}

	/**
	 * Turns each comment into a PlantDetailHelper with its praise and reply lists, so the calling
	 * screen can update its copy of the comments. The result is only set when there is at least
	 * one comment.
	 */
	private void setUpdateResult(List<StationCommentsModel> plantStations) {
		if (plantStations != null && plantStations.size() > 0) {
			List<PlantDetailHelper> list = new ArrayList<PlantDetailHelper>();
			for (int i = 0; i < plantStations.size(); i++) {
				StationCommentsModel stationComments = plantStations.get(i);
				PlantDetailHelper plantDetailHelper = new PlantDetailHelper();
				plantDetailHelper.setID(stationComments.getID());
				ArrayList<DynamicPraiseListModel> praiseList = new ArrayList<DynamicPraiseListModel>();
				if (stationComments.getLikeUser() != null) {
					for (int h = 0; h < stationComments.getLikeUser().size(); h++) {
						MyCommentsLikeUserModel likeUserModel = stationComments.getLikeUser().get(h);
						DynamicPraiseListModel praiseListModel = new DynamicPraiseListModel();
						praiseListModel.setPraiseId(likeUserModel.getUser());
						praiseListModel.setUserPraise(likeUserModel.getAlias());
						praiseList.add(praiseListModel);
					}
				}
				plantDetailHelper.setPraiseList(praiseList);
				ArrayList<DynamicReplyListModel> replyListModels = new ArrayList<DynamicReplyListModel>();
				if (stationComments.getReply() != null) {
					for (int j = 0; j < stationComments.getReply().size(); j++) {
						MyCommentsReplyModel commentsReplyModel = stationComments.getReply().get(j);
						DynamicReplyListModel replyListModel = new DynamicReplyListModel();
						replyListModel.setContent(commentsReplyModel.getContent());
						replyListModel.setID(commentsReplyModel.getID());
						replyListModel.setReplyAlias(commentsReplyModel.getReplyAlias());
						replyListModel.setReplyTime(commentsReplyModel.getReplyTime());
						replyListModel.setReplyTimeValue(commentsReplyModel.getReplyTimeValue());
						String replyToAlias = commentsReplyModel.getReplyToAlias();
						// An empty reply-to alias or the value "####" becomes an empty string.
						if (TextUtils.isEmpty(replyToAlias) || TextUtils.equals("####", replyToAlias)) {
							replyToAlias = "";
						}
						replyListModel.setReplyToAlias(replyToAlias);
						replyListModel.setReplyToID(commentsReplyModel.getReplyToID());
						replyListModel.setReplyToUserID(commentsReplyModel.getReplyToUserID());
						replyListModel.setReplyUserID(commentsReplyModel.getReplyUserID());
						replyListModels.add(replyListModel);
					}
				}
				plantDetailHelper.setCommentList(replyListModels);
				list.add(plantDetailHelper);
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("updateByPlantDetail", (Serializable) list);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			// -1 is the value of Activity.RESULT_OK.
			setResult(-1, intent);
		}
	}

	@Override
	public void requestJsonOnSucceed(String json, int type) {

		// Hides the fragment loading views for 801 and 802 before the base class handles the
		// response.
		switch (type) {
		case 801:
			stationDetailFragment.showLoading(false);
			break;
		case 802:
			terminalListFragment.setLoadingVisible(false);
			break;
		}
		super.requestJsonOnSucceed(json, type);
	}

	@Override
	public void requestJsonOnError(int type, WebListAsset asset) {

		// Per-type cleanup after a failure: empty detail, stopped list refresh, empty terminal
		// list; other types fall back to the base class.
		switch (type) {
		case 801:
			stationDetailFragment.showStationDetail("");
			terminalListFragment.terminalListView.stopRefresh();
			terminalListFragment.terminalListView.stopLoadMore();
			stationDetailFragment.showLoading(false);
			break;
		case 804:
			stationDetailFragment.onLoadMore();
			break;
		case 802:
			terminalListFragment.loadTerminalList("");
			terminalListFragment.setLoadingVisible(false);
			break;
		case 807:
			stationDetailFragment.refreshAdapter();
			break;
		default:
			super.requestJsonOnError(type, asset);
			break;
		}

	}

	/**
	 * Records a user action on the station, such as a call or a share, under type 10000;
	 * callJsonBack has no case for it, so the response is ignored there.
	 */
	private void insertStationOperation(String OperType, String OperContent) {
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
		setAnimLoadingFailureFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-InsertStationOperation");
		webHelper.setNeedSIDFlag(2);
		webHelper.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> webParams = new ArrayList<WebParam>();
		JSONObject param = new JSONObject();
		param.put("Type", OperType);
		param.put("Content", OperContent);
		param.put("StaID", stationId);
		webParams.add(new WebParam("staOper", param.toJSONString()));

		connWebService(new WebListAsset(this, webParams, webHelper, 10000));

	}

	/**
	 * On confirm the click is tracked, the call is recorded as operation "1", and the number is
	 * dialled with ACTION_CALL, which Android only allows with the CALL_PHONE permission.
	 */
	public void showCallDialog(String content, final String number) {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("确定", "取消");
		dialog.setDescription(content);

		dialog.setListener(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void onConfirm() {
				// 拨号点击数统计
				HashMap<String, String> paraMap = new HashMap<String, String>();
				paraMap.put("cateItemType", "stationDetail");
				EventTracker.trackEventWithParams(PlantStationDetailsActivity.this, getString(R.string.id_userCenter_customService_click), paraMap);
				insertStationOperation("1", "拨打客服电话");
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
				startActivity(intent);
				overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
				dialog.dismiss();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void showMoveCarDialog(final String id, final String nickname) {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("确定", "取消");
		dialog.setDescription("确定提醒车友移车？");
		// Saved before the dialog shows so the type 333 response can open the chat with this user.
		chatTagId = id;
		chatTagNickName = nickname;

		dialog.setListener(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void onConfirm() {
				dialog.dismiss();
				createChatGroup(id);

			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void showAddCarDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		// Confirm opens the car authentication screen with the fromMain extra.
		dialog.setButtonTexts("去添加", "取消");
		dialog.setDescription("添加爱车后，可查看您的爱车充电适配情况");

		dialog.setListener(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void onConfirm() {
				Bundle bundle = new Bundle();
				bundle.putString("fromMain", "fromMain");
				startNextActivity(bundle, MyCarAuthenticateActivity.class);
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
	 * Creates a private chat group with the given user; the type 333 response opens it.
	 */
	public void createChatGroup(String destUserId) {
		WebHelper webHelper;
		List<WebParam> parms;
		webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-AddUserPrivateMsgGroup");
		webHelper.setNeedSIDFlag(1);
		webHelper.setMethod(WebHelper.WebMethod.POST);
		parms = new ArrayList<WebParam>();
		parms.add(new WebParam("destUserId", destUserId));

		connWebService(webHelper, parms, 333);
	}

	@Override
	public void onSubmit(String content) {
		// The reply goes to the comment chosen in showCommentInput.
		addCommentReply(content);
	}

	@Override
	public void onHidden() {

	}

	private long lastShareTime = 0l;

	@Override
	public void onError(int type, String errmsg) {

		// 3: share finished
		if (type == 3) {
			if (System.currentTimeMillis() - lastShareTime > 5000l) {
				lastShareTime = System.currentTimeMillis();
				insertStationOperation("0", "电站分享");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The share helper gets every activity result, because the share flow returns through this
		// activity.
		if (shareHelper != null) {
			shareHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void praiseComment(String commentId, String type) {
		addCommentPraise(commentId, type);
	}

	/**
	 * Stores the reply target for addCommentReply and opens the panel with the current text; the
	 * hint names the person replied to, or asks for a comment when there is no name.
	 */
	public void showCommentInput(String commentId, String curTxt, String replyToId, String replyToName) {
		this.commentId = commentId;
		this.replyToId = replyToId;
		if (replyToName != null && !"".equals(replyToName)) {
			faceView.open(curTxt, "", "回复:" + replyToName);
		} else {
			faceView.open(curTxt, "", "写点评论吧");
		}
	}

	public void showAlertDialog(String message) {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		// Both buttons have the same text and both only close the dialog; setLocked(true) is left
		// to ConfirmDialog to enforce.
		dialog.setButtonTexts("知道了", "知道了");
		dialog.setLocked(true);
		dialog.setDescription(message);

		dialog.setListener(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void onConfirm() {
				dialog.dismiss();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
