/*
 * Shows the member points screen: a pull-to-refresh XListView of point records, a header with the
 * total score, a top bar that fades in as the header scrolls up, and an exchange entry gated by
 * real-name certification. Every request goes through connWebService with a numeric tag, and
 * callJsonBack dispatches on it: 200 records, 300 level info, 800 auto-login redirect, 900
 * certification. currentPage is shared by onRefresh, onLoadMore, handleRecords and
 * requestJsonOnError; it is raised before a load-more and lowered again when that page fails.
 * Cached JSON under MEMBER_INFORMATION and NAME_AUTHENTICATION_MODEL in PrefStore lets the header
 * show a score at once and lets the exchange skip the certification request. refreshOnResume
 * reloads everything when the user returns from the exchange web page.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.MemberPointsAdapter2;
import com.zenvonex.teld.app.bean.MemberLevelModel;
import com.zenvonex.teld.app.bean.MemberPointsDetailsModel;
import com.zenvonex.teld.app.bean.RealNameResultModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员积分
 *
 */
public class MemberPointsActivity extends ActionBarActivity implements View.OnClickListener,AbsListView.OnScrollListener,
XListView.XListViewListener{

	/**
	 * Set to true by every records response, whether it succeeded or failed.
	 */
	public boolean dataLoaded;
	
	private XListView pointsList;
	private MemberPointsAdapter2 detailsAdapter;
	/** 总页数*/
	private int totalPages;
	/** 当前请求页 默认是一 这个是服务器去数据是需要的*/
	private int currentPage = 1;
	
	private RelativeLayout topBarLayout;
	private TextView titleText;
	private Button leftButton;
	private Button rightButton;
	private View separatorLine;
	/**
	 * Its getTop offset is what updateTopBarStyle measures to restyle the top bar.
	 */
	public View headerView = null;
	/** 滑动块临界值*/
	private float scrollThreshold ;
	
	private String flag = "";
	/** 一页多少条数据**/
	private String pageRows = "20";
	private String type = "1";
	private MemberLevelModel memberLevel;
	private String score;
	private TextView totalScoreView;
	
	private String webUrl;
	/** onResume是否需要刷新数据，默认不需要**/
	private boolean refreshOnResume = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_points);
		initView();
		
		skinConfig();
		// Loads the first record page with the loading animation; level info is fetched only when
		// no cached member information exists.
		loadRecords(true,true);
		PrefStore ps = new PrefStore(MemberPointsActivity.this);
		if(TextUtils.isEmpty(ps.getString("MEMBER_INFORMATION", "")))
			loadLevelInfo(false, false);
		
		// Negative because the header's top moves below zero as it scrolls up; if dp2px(180) gives
		// 540, the threshold is -270.
		scrollThreshold = - TeldUtils.dp2px(180) / 2.0f;
	}

	private void initView(){
		topBarLayout = (RelativeLayout) findViewById(R.id.topbar_bg);
		leftButton = (Button) findViewById(R.id.topbar_leftbtn);
		leftButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.topbar_title);
		titleText.setText("会员积分");
		rightButton = (Button) findViewById(R.id.topbar_rightbtn);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("积分规则");
		rightButton.setOnClickListener(this);
		separatorLine = findViewById(R.id.layout_fragment_home_sepline);

		headerView = LayoutInflater.from(this).inflate(R.layout.adapter_layout_bg, null);
		
		RelativeLayout exchangeLinear = (RelativeLayout)headerView.findViewById(R.id.points_exchange_linear);
		exchangeLinear.setOnClickListener(this);
		
		totalScoreView=(TextView)headerView.findViewById(R.id.total_score);
		PrefStore ps = new PrefStore(MemberPointsActivity.this);
		//获取缓存数据
		if(!TextUtils.isEmpty(ps.getString("MEMBER_INFORMATION", ""))){
			MemberLevelModel cachedLevel = JSONObject.parseObject(ps.getString("MEMBER_INFORMATION", ""), MemberLevelModel.class);
			totalScoreView.setText(cachedLevel.getScore());
		}
		
		// Heights are scaled from Defaults.mode: with mode 1080, 512*1080/750 gives 737 and
		// 414*1080/670 gives 667 after truncation.
		headerView.findViewById(R.id.details_bg).getLayoutParams().height = (int)(512f * Defaults.mode / 750);
		headerView.findViewById(R.id.bg_blue).getLayoutParams().height = (int)(414f * Defaults.mode /670);

		pointsList = (XListView) findViewById(R.id.order_message_list);
		pointsList.setPullLoadEnable(true);
		pointsList.setXListViewListener(this);
		pointsList.setOnScrollListener(this);
		pointsList.setPullRefreshEnable(true);

		detailsAdapter = new MemberPointsAdapter2(this);
		pointsList.setAdapter(detailsAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared first so the reload happens only once for each return from the
		// exchange page.
		if(refreshOnResume){
			refreshOnResume = false;
			loadLevelInfo(false, false);
			currentPage = 1;
			loadRecords(false, false);
		}
	}
	
	private void loadRecords(boolean post_url, boolean is_run){
		// Without a logged-in user ID no request is sent, so no callback arrives and the list
		// indicators are left as they are.
		if(AppState.userInfo == null || TextUtils.isEmpty(AppState.userInfo.getUserID())){
			return;
		}
		
		setAnimLoadingFlag(post_url);
		setAnimProsgressFlag(is_run);
		
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.atmsApiUrl);
		helper.setModule("api/invoke?SID=ATMS-GetActionRecordByUserID");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(1);

		
		List<WebParam> params = new ArrayList<WebParam>();
		params.add(new WebParam("operatorID", ""));
		params.add(new WebParam("page", "" + currentPage));
		params.add(new WebParam("rows", "" + pageRows));
		params.add(new WebParam("type", "" + type));
		params.add(new WebParam("flag", "" + flag));

		// Tag 200 routes the response to handleRecords.
		connWebService(helper,params,200);
    }
	
	private void loadLevelInfo(boolean post_url,boolean is_run){
		if(AppState.userInfo == null || TextUtils.isEmpty(AppState.userInfo.getUserID())){
			return;
		}
		
		setAnimLoadingFlag(post_url);
		setAnimProsgressFlag(is_run);
		
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.atmsApiUrl);
		helper.setModule("api/invoke?SID=ATMS-GetAssociatorLevelInfoByUserID");
		helper.setMethod(WebHelper.WebMethod.POST);
		// Unlike the other requests here, the level-info call is sent with SID flag 0.
		helper.setNeedSIDFlag(0);

		List<WebParam> params = new ArrayList<WebParam>();
		params.add(new WebParam("operatorID", ""));
		params.add(new WebParam("userID", AppState.userInfo.getUserID()));

		connWebService(helper,params,300);
	}
	
	@Override
	public void callJsonBack(String jsonStr, int responseTag) {
		switch (responseTag) {
		case 200:
			handleRecords(jsonStr);
			break;
		case 300:
			handleLevelInfo(jsonStr);
			break;
		case 800:
			handleExchangeResult(jsonStr);
			break;
		case 900:
			handleCertification(jsonStr);
			break;
		default:
			break;
		}
	}

	private void handleCertification(String jsonStr){
		BaseBean bb = TeldAppUtils.parseBaseBean(jsonStr);
		
		if(TeldAppUtils.isEqual(bb.getState(), "1")){
			final RealNameResultModel resultModel = JSONObject.parseObject(bb.getData(), RealNameResultModel.class);
			// The raw data is cached so that a later exchange tap can go straight to auto login
			// when the stage is "2".
			new PrefStore(MemberPointsActivity.this).putString("NAME_AUTHENTICATION_MODEL", bb.getData()).commit();
			final String stage = resultModel.getCertificationStage();
			
			// Stage "2" goes straight to auto login; for any other stage the dialog offers face
			// recognition for "0" and the result page otherwise.
			if(TextUtils.equals("2", stage)){
				//实名认证已经完成，可以直接兑换
				requestAutoLogin(true, true);
			}else{
				//要求去实名认证
				final ConfirmDialog dialog = new ConfirmDialog(MemberPointsActivity.this);
				dialog.setButtonTexts("去认证", "先看看");
				dialog.setDescription("实名认证后才能进行积分兑换");
				dialog.setListener(new ConfirmDialog.ConfirmCallback() {
					@Override
					public void onConfirm() {
						if(TextUtils.equals("0", stage)){
							//进行人脸识别
							startNextActivity(null,RealNameFaceRecognitionActivity.class);
						}else{
							//进入审核页面
							startNextActivity(null,RealNameResultActivity.class);
						}
						dialog.dismiss();
					}
					
					@Override
					public void onCancel() {
						// Cancelling still requests the auto-login redirect, so the exchange
						// proceeds without certification.
						requestAutoLogin(true, true);
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}else{
			TeldUtils.showCustomToast(MemberPointsActivity.this, bb.getErrmsg(), 0, R.drawable.toast_fail);
		}
	}
	
	private void handleLevelInfo(String jsonStr){
		BaseBean bb = TeldAppUtils.parseBaseBean(jsonStr);
		if (TeldAppUtils.isEqual(bb.getState(), "1")) {
			memberLevel = JSONObject.parseObject(bb.getData(),MemberLevelModel.class);
			score = memberLevel.getScore();
			totalScoreView.setText(score);
		} else {
			// On failure the header keeps its cached or previous score.
			TeldAppUtils.checkResponse(this, jsonStr);
		}
	}
	
	private void handleRecords(String jsonStr){
		dataLoaded = true;
		BaseBean bb = TeldAppUtils.parseBaseBean(jsonStr);
		if (TeldAppUtils.isEqual(bb.getState(), "1")) {
			pointsList.stopRefresh();
			pointsList.stopLoadMore();

			JSONObject jObj = JSONObject.parseObject(bb.getData());
			String PageCount = jObj.getString("PageCount").toString();
			String Page = jObj.getString("Page").toString();
			
			// Only the server's page 1 clears the list, so a refresh replaces the records and
			// later pages append to them.
			if(TextUtils.equals(Page,"1"))
				detailsAdapter.memberPointsList.clear();
			
			// A response without Data leaves the current list as it is.
			if (jObj.getString("Data") != null) {
				List<MemberPointsDetailsModel> items = JSONObject.parseArray(jObj.getString("Data").toString(),
						MemberPointsDetailsModel.class);
				 //获取到返回的list数据，添加到对应的list中。
				detailsAdapter.memberPointsList.addAll(items);
			}
			
			// 当总的数据为零时不执行上拉加载
			if (detailsAdapter.memberPointsList.size() == 0)
				pointsList.setPullLoadEnable(false);
			else {
				// 开启上拉加载
				setAnimLoadingFailureFlag(false, null);
				pointsList.setPullLoadEnable(true);
			}
			// 每次拉到一页数据时读取总页数
				if (!TextUtils.isEmpty(PageCount)) {
					// For example, PageCount "3" with currentPage 3 sets the no-more-data flag,
					// and currentPage 2 clears it.
					totalPages = Integer.valueOf(PageCount);
					if (currentPage >= totalPages) {// 到尾页
						pointsList.setNoMoreDataFlag(true);
					} else {
						pointsList.setNoMoreDataFlag(false);
					}
				}
			// Jumps back to the top after a first-page load.
			if(TextUtils.equals(Page, "1"))
				pointsList.setSelection(0);
			detailsAdapter.notifyDataSetChanged();
		} else {
			pointsList.stopRefresh();
			pointsList.stopLoadMore();
			pointsList.setPullLoadEnable(false);
			// Undoes the increment from onLoadMore so the same page is requested again; it never
			// drops below 1.
			if (currentPage > 1)
				currentPage --;
			TeldAppUtils.checkResponse(this, jsonStr);
		}
	}
	
	private void handleExchangeResult(String jsonStr){
		BaseBean bb = TeldAppUtils.parseBaseBean(jsonStr);
		if(TeldAppUtils.isEqual(bb.getState(), "1")){
			// Empty data shows a "coming soon" toast; otherwise the data is the URL that opens in
			// WebViewActivity.
			if(TextUtils.isEmpty(bb.getData())){
				TeldUtils.showCustomToast(this, "积分兑换即将上线，敬请期待", 0, R.drawable.toast_success);
			}else{
				webUrl = bb.getData().toString();
				Bundle bundle=new Bundle();
				bundle.putBoolean("noShareFlag", true);
				bundle.putString("loadUrl", webUrl);
				// Makes onResume reload the score and the first page when the user comes back from
				// the web page.
				refreshOnResume = true;
				startNextActivity(bundle,WebViewActivity.class);
			}
		}else{
			TeldAppUtils.checkResponse(this, jsonStr);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftbtn:
			onBackPressed();
			break;
		case R.id.points_exchange_linear:
			PrefStore ps = new PrefStore(MemberPointsActivity.this);
			// Without a cached certification model, the server is asked first and the answer
			// arrives under tag 900.
			if(TextUtils.isEmpty(ps.getString("NAME_AUTHENTICATION_MODEL", ""))){
				loadCertificationInfo(true, true);
			}else{
				RealNameResultModel cacheRrm = JSONObject.parseObject(ps.getString("NAME_AUTHENTICATION_MODEL", ""), RealNameResultModel.class);
				if(TextUtils.equals("2", cacheRrm.getCertificationStage())){
					requestAutoLogin(true, true);
				}else{
					loadCertificationInfo(true, true);
				}
			}
			break;
		case R.id.topbar_rightbtn:
			Bundle bundle=new Bundle();
			bundle.putBoolean("noShareFlag", true);
			// The current time in seconds is appended as v, so each request for the rules page
			// uses a different URL.
			bundle.putString("loadUrl", UrlConfig.integralRuleUrl + "?v=" + TeldUtils.currentTimeSeconds());
			startNextActivity(bundle,WebViewActivity.class);
			break;
		default:
			break;
		}
	}
	
	private void loadCertificationInfo(boolean post_url,boolean is_run){
		if(AppState.userInfo == null || TextUtils.isEmpty(AppState.userInfo.getUserID())){
			return;
		}
		
		setAnimLoadingFlag(post_url);
		setAnimProsgressFlag(is_run);
		
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.atmsApiUrl);
		helper.setModule("api/invoke?SID=ATMS-GetCertificationInfoByUserID");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(1);

		List<WebParam> params = new ArrayList<WebParam>();
		params.add(new WebParam("operatorID", ""));
		params.add(new WebParam("userID", AppState.userInfo.getUserID()));

		connWebService(helper,params,900);
	}
	
	/**
	 * 自动登录
	 */
	private void requestAutoLogin(boolean post_url,boolean is_run){	
		// Unlike the other loaders, this call does not check for a logged-in user before sending.
		setAnimLoadingFlag(post_url);
		setAnimProsgressFlag(is_run);
		
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.atmsApiUrl);
		helper.setModule("api/invoke?SID=ATMS-AutoLoginAndRedirect");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(1);
		
		List<WebParam> params = new ArrayList<WebParam>();
		params.add(new WebParam("operatorID", ""));
		
		// Tag 800 routes the redirect URL to handleExchangeResult.
		connWebService(helper,params,800);

	}

	@Override
	public void configActionBar() { }
	
	/**
     * 皮肤数据刷新
     */
    @Override
    public void skinConfig() {
    	// The current skin type is passed to the list.
    	pointsList.applySkin(AppState.skinType);
	}

	@Override
	public void onRefresh() {
		//刷新列表数据
		loadLevelInfo(false, false);
		// Reset before the request so the records response is treated as the first page.
		currentPage = 1;
		loadRecords(false, false);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request; a failed load steps it back.
		currentPage ++;
		loadRecords(false, false);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Runs on every scroll callback, so the bar tracks the header continuously.
		updateTopBarStyle();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Shown at once, then restyled 100 ms later through a Handler tied to the current
				// thread's looper.
				topBarLayout.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						updateTopBarStyle();
					}
				}, 100);
                break;
                default:
                	break;
		}
		
	}
	
	/**
	 * 更新topbar的风格，透明渐变
	 */
	private void updateTopBarStyle(){
		// Above 3 px the bar is hidden; between -5 and 3 it is transparent with white text; below
		// -5 it fades toward solid.
		if(headerView.getTop() > 3){
			topBarLayout.setVisibility(View.INVISIBLE);
		}else{
			topBarLayout.setVisibility(View.VISIBLE);
			
			if(headerView.getTop() > -5){
			 	topBarLayout.setBackgroundColor(getResources().getColor(R.color.nullcolor));
				if(separatorLine.getAlpha() > 0.01f){
					separatorLine.setAlpha(0.0f);
				}

				leftButton.setBackgroundResource(R.drawable.btn_topbarlwhiteeftbtn_selector);
				titleText.setTextColor(getResources().getColor(R.color.white));
				rightButton.setTextColor(getResources().getColor(R.color.white));
			}else {
				if(headerView.getTop() < 0 && headerView.getTop() > scrollThreshold){
					// The opacity is the fraction of the threshold scrolled; with the threshold at
					// -270, a top of -135 gives 0.5.
					float alpha = Math.abs(headerView.getTop() * 1f/ scrollThreshold);
		 			topBarLayout.setBackgroundColor(alphaColor(alpha));
					separatorLine.setAlpha(alpha);
				}

				// Past half the threshold the solid color replaces the fade, so the gradual fade
				// is only seen between -5 and threshold/2.
				if(headerView.getTop() < scrollThreshold/2){
					titleText.setTextColor(getResources().getColor(R.color.textcolor_dark));
					rightButton.setTextColor(getResources().getColor(R.color.textcolor_deep));
					leftButton.setBackgroundResource(R.drawable.btn_topbarleftbtn_selector);
		 			topBarLayout.setBackgroundColor(0xf2f7f7f8);
					separatorLine.setAlpha(1.0f);
				}else {
					leftButton.setBackgroundResource(R.drawable.btn_topbarlwhiteeftbtn_selector);
					titleText.setTextColor(getResources().getColor(R.color.white));
					rightButton.setTextColor(getResources().getColor(R.color.white));
					
					separatorLine.setAlpha(0.0f);
				}
			}
		}	
	}
	 
	 /**
	 * 按透明度计算topbar背景色
	 */
	 private int alphaColor(float alpha){
		 int color ;
		 // Above 0.95 the fixed alpha 0xf2 (242) is used, which is about 0.95 of 255.
		 if(alpha > 0.95f){
			color = 0xf2f7f7f8;
		 }else{
			// The alpha scaled to 0–255 is shifted into the top byte; for 0.5 this gives 127, that
			// is 0x7ff7f7f8.
			color =  (int) (alpha * 255.0f) << 24 |  0X00f7f7f8;
		 }
		 return color;
	 }

	@Override
	public void requestJsonOnSucceed(String jString, int tag) {
		super.requestJsonOnSucceed(jString, tag);
	}

	@Override
	public void requestJsonOnError(int tag, WebListAsset weblistasset) {
		// Both pull indicators stop for any failed tag, but the page is rolled back only for a
		// failed record load.
		pointsList.stopRefresh();
		pointsList.stopLoadMore();
		if (tag == 200 && currentPage > 1)
			currentPage --;
		// The base class handling runs after the list state has been restored.
		super.requestJsonOnError(tag, weblistasset);
	}
}
