/*
 * Shows the member center: the user's head image, name, grade, growth value, points, daily sign-in
 * state, a row of privileges and three task rows (my car, real-name certification, personal
 * information). initViews first fills the screen from JSON cached in PrefStore, then onResume
 * sends the server requests. Every reply comes back through callJsonBack, keyed by the request
 * code given to WebListAsset or connWebService. Each successful reply updates the views and writes
 * its raw data back to the same PrefStore keys, so the next opening shows it before any request
 * returns. The isNavigating flag, set by clicks that open another screen, decides whether onResume
 * refreshes again.
 */
package com.zenvonex.teld.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.MemberInformationModel;
import com.zenvonex.teld.app.bean.MemberPrivilegeModel;
import com.zenvonex.teld.app.bean.MemberTaskModel;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.RealNameResultModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.MemberPrivilegeDialog;
import com.zenvonex.teld.app.widget.MyLoveCarScrollView;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员中心主界面
 */
public class MemberCenterActivity extends ActionBarActivity implements OnClickListener, MyLoveCarScrollView.ScrollOffsetListener {

	/** 会员信息 */
	private MemberInformationModel memberInformation;
	/** 标题 */
	private RelativeLayout titleLayout;
	/** 头像 */
	private TeldCircleImageView headImage;
	/** 用户名 */
	private TextView userNameText, gradeText, signStationText, signText, growupText, integralText;
	/** 签到图标 */
	private ImageView signImage;
	/** 水平滚动 */
	private LinearLayout horizontalLayout;
	/** 特权列表*/
	private List<MemberPrivilegeModel> privileges;
	/** 进度条 */
	private ProgressBar horizontalProgress;
	/** 我的车 */
	private MemberTaskModel mycarTask, realNameTask, informationTask;
	/**
	 * Views of the three task rows: the explanation text, the spinner shown until a task status is
	 * known, and the action button that showMycarTask, showRealNameTask and showInformationTask
	 * restyle.
	 */
	private TextView informationText, realNameText, mycarText;
	private TextView informationButton, realNameButton, mycarButton;
	private ProgressBar informationProgressBar, realNameProgressBar, mycarProgressBar;
	/**
	 * Passed as the actionID query value of the task-status request; onResume pairs each one with
	 * its own request code.
	 */
	private final String mycarActionId = "BBAED447-4940-4E0E-8A5E-9F124DF9F659";
	private final String realNameActionId = "5C83C33A-3F14-4E77-ABC7-83709678087B";
	private final String informationActionId = "57976665-6ED0-45A4-8C7D-CAC8CC48086A";

	/** 是否是个人中心跳转过来的 ([个人中心] - [会员中心] - [完善资料] - [会员中心] - [完善信息页面]) */
	private boolean isPersonalJump = false;
	/** 实名验证是否已查询过已验证了 */
	private boolean isRealNameDone = false;
	/** 车辆是否认证 */
	private boolean isCarAuthenticated = false;

	/** 是否已经跳转到下一个页面 */
	private boolean isNavigating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);
		initViews();
		skinConfig();
    }

	@Override
	public void configActionBar() {

	}

	@Override
	protected void onResume(){
		super.onResume();

		// While isNavigating is true, all five refresh requests are skipped. Only the start of
		// onClick sets the flag back to false.
		if(!isNavigating){
			requestMemberInfo();
			requestPrivileges();
			// Codes 100, 101 and 103 route each reply to its own case in callJsonBack, which fills
			// the matching task row.
			requestActionStatus(mycarActionId, 100);
			requestActionStatus(realNameActionId, 101);
			requestActionStatus(informationActionId, 103);

			isNavigating = false;
		}
	}

    private void initViews() {
		titleLayout = this.findViewById(R.id.memberTitleLayout);
		headImage = this.findViewById(R.id.memberHead);
		userNameText = this.findViewById(R.id.memberUserName);
		gradeText = this.findViewById(R.id.memberGradeText);
		signStationText = this.findViewById(R.id.memberSignStationText);
		signText = this.findViewById(R.id.memberSignText);
		signImage = this.findViewById(R.id.memberSignImage);
		growupText = this.findViewById(R.id.memberGrowupText);
		integralText = this.findViewById(R.id.memberIntegralText);
		horizontalLayout = this.findViewById(R.id.memberHorizontalLayout);
		horizontalProgress = this.findViewById(R.id.memberHorizontalProgress);

		informationText = this.findViewById(R.id.memberInformationText);
		informationProgressBar = this.findViewById(R.id.memberInformationProgressBar);
		informationButton = this.findViewById(R.id.memberInformationButton);
		realNameText = this.findViewById(R.id.memberRealNameText);
		realNameProgressBar = this.findViewById(R.id.memberRealNameProgressBar);
		realNameButton = this.findViewById(R.id.memberRealNameButton);
		mycarText = this.findViewById(R.id.memberMycarText);
		mycarProgressBar = this.findViewById(R.id.memberMycarProgressBar);
		mycarButton = this.findViewById(R.id.memberMycarButton);

		this.findViewById(R.id.memberBack).setOnClickListener(this);
		this.findViewById(R.id.topbar_rightbtn).setOnClickListener(this);
		this.findViewById(R.id.memberSignLayout).setOnClickListener(this);
		this.findViewById(R.id.memberIntegralLayout).setOnClickListener(this);
		this.findViewById(R.id.memberGrowupLayout).setOnClickListener(this);
		this.findViewById(R.id.memberPrivilege).setOnClickListener(this);
		this.findViewById(R.id.memberHeadLayout).setOnClickListener(this);
		userNameText.setOnClickListener(this);
		this.findViewById(R.id.memberGradeText).setOnClickListener(this);

		// Picks the placeholder drawable by skin. For a skinType other than 1 or 2 no head image
		// is loaded. AppState.userInfo must be non-null here, because nothing above checks it.
		switch(AppState.skinType){
			case 1:
				ImageLoader.loadImage(headImage, AppState.userInfo.getHeadImg(), R.drawable.skin1_head);	//加载用户头像
				break;
			case 2:
				ImageLoader.loadImage(headImage, AppState.userInfo.getHeadImg(), R.drawable.skin2_head);	//加载用户头像
				break;
		}

		userNameText.setText(AppState.userInfo.getAlias());

		PrefStore pref = new PrefStore(this);

		// Cached sign state: the streak is shown only when isSign is true and a day count is
		// stored. In every other case the "sign today" prompt and its icon are shown.
		if(pref.getBoolean("isSign", false)) {
			String signDay = pref.getString("USER_SIGN_DAY", "");
			if(TextUtils.isEmpty(signDay)) {
				signStationText.setText("今日签到");
				signText.setText("");
				signImage.setVisibility(View.VISIBLE);
			}else {
				signStationText.setText("连续签到");
				signText.setText(signDay+"天");
				signText.setBackgroundResource(R.drawable.user_sign_day_bg2_old);
				signImage.setVisibility(View.INVISIBLE);
			}
		}else {
			signStationText.setText("今日签到");
			signText.setText("");
			signImage.setVisibility(View.VISIBLE);
		}

		// Sends code 16, and that reply replaces the cached sign state shown above.
		requestSignInfo();

		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// A missing key reads as false, so a normal entry goes to PersonalInfoActivity when
			// the information button is tapped.
			isPersonalJump = bundle.getBoolean("personalJumpFlag");	//是否是个人中心跳转过来的
		}

		// MEMBER_INFORMATION holds the raw data of the last successful code-17 reply that had a
		// grade. With no cache the request goes out now and once more from onResume.
		if(!TextUtils.isEmpty(pref.getString("MEMBER_INFORMATION", ""))){
			memberInformation = JSONObject.parseObject((pref.getString("MEMBER_INFORMATION", "")), MemberInformationModel.class);
		}
		if(memberInformation != null){
			growupText.setText(memberInformation.getXp());
			integralText.setText(memberInformation.getScore());
			gradeText.setText("L" + memberInformation.getGradeNO());
		}else{
			requestMemberInfo();
		}

		// Each task cache is written by case 100, 101 or 103. A row whose cache is missing keeps
		// its spinner until that reply arrives.
		if(!TextUtils.isEmpty(pref.getString("MEMBER_TASKMODEL_MYCAR", ""))){
			mycarTask = JSONObject.parseObject((pref.getString("MEMBER_TASKMODEL_MYCAR", "")), MemberTaskModel.class);
		}
		if(!TextUtils.isEmpty(pref.getString("MEMBER_TASKMODEL_REALNAME", ""))){
			realNameTask = JSONObject.parseObject((pref.getString("MEMBER_TASKMODEL_REALNAME", "")), MemberTaskModel.class);
		}
		if(!TextUtils.isEmpty(pref.getString("MEMBER_TASKMODEL_INFORMATION", ""))){
			informationTask = JSONObject.parseObject((pref.getString("MEMBER_TASKMODEL_INFORMATION", "")), MemberTaskModel.class);
		}
		if(mycarTask != null){
			mycarProgressBar.setVisibility(View.GONE);
			mycarText.setVisibility(View.VISIBLE);
			showMycarTask(mycarTask);
		}
		if(realNameTask != null){
			realNameProgressBar.setVisibility(View.GONE);
			realNameText.setVisibility(View.VISIBLE);
			showRealNameTask(realNameTask);
		}
		if(informationTask != null){
			informationProgressBar.setVisibility(View.GONE);
			informationText.setVisibility(View.VISIBLE);
			showInformationTask(informationTask);
		}

		// PRIVILEGE_MODELS is written by showPrivileges. Rows built here are cleared by
		// removeAllViews when a successful reply rebuilds them, so they are not doubled.
		if(!TextUtils.isEmpty(pref.getString("PRIVILEGE_MODELS", ""))){
			privileges = JSONObject.parseArray((pref.getString("PRIVILEGE_MODELS", "")), MemberPrivilegeModel.class);
		}
		if(privileges != null && privileges.size()>0){
			horizontalProgress.setVisibility(View.INVISIBLE);
			for(int i=0;i<privileges.size();i++){
				View view = LayoutInflater.from(this).inflate(R.layout.layout_member_priviege, horizontalLayout, false);
				ImageView privilegImage = view.findViewById(R.id.privilegImage);
				TextView privilegText = view.findViewById(R.id.privilegText);
				RelativeLayout privilegLayout = view.findViewById(R.id.privilegLayout);
				ImageView privilegRightImage = view.findViewById(R.id.privilegRightImage);

				privilegText.setText(privileges.get(i).getPrivilegeName());
				// Only the string "1" counts as owned: light icon, dark text, right arrow hidden.
				// Any other value, null included, gets the dark icon, light text and the arrow.
				if(("1").equals(privileges.get(i).getHavePrivilege())){
					ImageLoader.loadImage(privilegImage, privileges.get(i).getIconLight(), R.drawable.privileg_image);
					privilegRightImage.setVisibility(View.INVISIBLE);
					privilegText.setTextColor(getResources().getColor(R.color.textcolor_dark));
				}else{
					ImageLoader.loadImage(privilegImage, privileges.get(i).getIconDark(), R.drawable.privileg_image);
					privilegText.setTextColor(getResources().getColor(R.color.textcolor_light));
					privilegRightImage.setVisibility(View.VISIBLE);
				}
				// A final copy per row lets each listener open the dialog for its own privilege.
				// The dialog opens only when that privilege has a non-empty description.
				final MemberPrivilegeModel privilegeModel = privileges.get(i);
				privilegLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!TextUtils.isEmpty(privilegeModel.getPrivilegeDesc())){
							MemberPrivilegeDialog memberPrivilegeDialog = new MemberPrivilegeDialog(MemberCenterActivity.this, privilegeModel);
							memberPrivilegeDialog.show();
						}
					}
				});

				horizontalLayout.addView(view);
			}
		}
    }

    @Override
    public void skinConfig() {

	}

	@Override
	public void onClick(View v) {
		// Without a logged-in user every click opens the login screen instead of its own action.
		if(AppState.userInfo == null){
			startNextActivity(null,LoginActivity.class);
		} else {
			// Cleared first, so the next onResume refreshes unless the case below opens another
			// screen and sets it true again.
			isNavigating = false;
			switch (v.getId()) {
				case R.id.memberBack:
					onBackPressed();
					break;
				case R.id.memberSignLayout:
					PrefStore pref = new PrefStore(this);
					// Not yet signed today: the sign request (code 105) goes out. Already signed:
					// the calendar page opens in a web view without sharing.
					if(!pref.getBoolean("isSign", false)) {
						requestSign();
					}else {
						Bundle bundle = new Bundle();
						bundle.putString("loadUrl", UrlConfig.calendarUrl);
						bundle.putBoolean("noShareFlag", true);
						startNextActivity(bundle, WebViewActivity.class);
					}
					break;
				case R.id.memberIntegralLayout:
					isNavigating = true;
					startNextActivity(null, MemberPointsActivity.class);
					break;
				case R.id.memberInformationButton:
					// When opened from the personal center, going back returns to the information
					// page already on the stack instead of opening another one.
					if(isPersonalJump){
						onBackPressed();
					}else {
						isNavigating = true;

						Bundle bundleInfomation = new Bundle();
						bundleInfomation.putBoolean("isFromMember", true);
						startNextActivity(bundleInfomation, PersonalInfoActivity.class);
					}
					break;
				case R.id.memberRealNameButton:
					// Only while the task is not completed: code 106 asks for the certification
					// stage, and its reply chooses which screen opens.
					if(!isRealNameDone){
						requestRealNameInfo();
						isNavigating = true;
					}
					break;
				case R.id.memberMycarButton:
					// goToMyCarPage returns false only while the car list is not loaded. The list
					// is then fetched (code 18), and case 18 calls goToMyCarPage again to open the
					// page. If the car is already authenticated and the list is not loaded, the
					// tap does nothing.
					boolean result = goToMyCarPage();
					if (!result && !isCarAuthenticated) {
						requestCarCertification(true);
						isNavigating = true;
					}
					break;
				case R.id.topbar_rightbtn:
					isNavigating = true;

					Bundle bundleHelp = new Bundle();
					bundleHelp.putBoolean("noShareFlag", true);
					// Adds the current time in seconds as the v parameter, so each opening
					// requests a different URL.
					bundleHelp.putString("loadUrl", "https://www.charging-app.example/help/charging/memberDesc.html?v=" + TeldUtils.currentTimeSeconds());
					startNextActivity(bundleHelp, WebViewActivity.class);
					break;
				case R.id.memberGrowupLayout:
					isNavigating = true;
					startNextActivity(null, MemberGrouthValueActivity.class);
					break;
				case R.id.memberPrivilege:
				case R.id.memberHeadLayout:
				case R.id.memberUserName:
				case R.id.memberGradeText:
					// memberInformation is null when nothing is cached and no code-17 reply has
					// arrived. The exception thrown then is swallowed by the empty catch, so the
					// tap opens nothing.
					try{
						Bundle bundle = new Bundle();
						bundle.putBoolean("noShareFlag", true);
						// With no head image of the user's own, a fixed image URL for the skin is
						// sent instead. For any other skinType no loadUrl is put, but the web view
						// still starts.
						if(TextUtils.isEmpty(AppState.userInfo.getHeadImg())){
							switch (AppState.skinType) {
								case 1:
									bundle.putString("loadUrl", UrlConfig.memberCenterUrl+"?headImg="+URLDecoder.decode("https://resource.charging-app.example//image/107/62c69486736d4d12bf282104545e3591.png")+"&lv="+memberInformation.getGradeNO()+"&growthValue="+memberInformation.getXp()+"&v="+System.currentTimeMillis());
									break;
								case 2:
									bundle.putString("loadUrl", UrlConfig.memberCenterUrl+"?headImg="+URLDecoder.decode("https://resource.charging-app.example//image/107/bb1750991c804bb399e34053123bca2a.png")+"&lv="+memberInformation.getGradeNO()+"&growthValue="+memberInformation.getXp()+"&v="+System.currentTimeMillis());
									break;
							}
						}else{
							bundle.putString("loadUrl", UrlConfig.memberCenterUrl+"?headImg="+URLDecoder.decode(AppState.userInfo.getHeadImg())+"&lv="+memberInformation.getGradeNO()+"&growthValue="+memberInformation.getXp()+"&v="+System.currentTimeMillis());
						}
						startNextActivity(bundle, WebViewActivity.class);
						isNavigating = true;
					}catch (Exception e){

					}
					break;
			}
		}
	}

	/**
	 * 跳转到我的车辆页面.
	 * @return false，还在加载中
	 */
	private boolean goToMyCarPage(){
		// true means a screen was opened: an empty list leads to car authentication and a
		// non-empty one to the car list. A null list means the data is not loaded yet, and the
		// result is false.
		boolean result = true;
		if (AppState.myCarList == null) {//还没得到数据
			result = false;
		} else if (AppState.myCarList.size() <= 0) {//没有车辆
			startNextActivity(null,MyCarAuthenticateActivity.class);
		} else {
			startNextActivity(null,MyCarListActivity.class);
		}

		return result;
	}

	private void requestCarCertification(boolean animFlag) {
		// Without a user ID nothing is sent, so no code-18 reply follows and the tap has no
		// effect.
		if (AppState.userInfo != null && !TextUtils.isEmpty(AppState.userInfo.getUserID())) {
			setAnimLoadingFlag(animFlag);
			setAnimProsgressFlag(animFlag);

			WebHelper webHelper = new WebHelper();
			webHelper.setServiceIp(UrlConfig.atmsApiUrl);
			// The user ID travels in the query string, wrapped in single quotes.
			webHelper.setModule("api/invoke?SID=ATMSSG-GetCarCertificationInfoByUserID&operatorID=&userID='" + AppState.userInfo.getUserID() + "'");
			webHelper.setMethod(WebHelper.WebMethod.POST);
			webHelper.setNeedSIDFlag(1);

			List<WebParam> paramList = new ArrayList<>();

			connWebService(new WebListAsset(this, paramList, webHelper, 18));
		}
	}

   	@Override
   	public void callJsonBack(String json, int num) {
   		// The reply is parsed once for all cases. A state of "1" means success, and any other
   		// state is passed to checkResponse.
   		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
   		PrefStore pref = new PrefStore(this);
   		switch (num) {
   			case 106://判断实名认证是第几步
   				if(TeldAppUtils.isEqual(baseBean.getState(), "1")){
					RealNameResultModel realNameResultModel = JSONObject.parseObject(baseBean.getData(), RealNameResultModel.class);
					// Certification stage "0" opens the first step (face recognition). Any other
					// stage opens the result page.
					if("0".equals(realNameResultModel.getCertificationStage())){//第一步
						startNextActivity(null,RealNameFaceRecognitionActivity.class);
					}else{//第二步
						startNextActivity(null,RealNameResultActivity.class);
					}
				} else {
					TeldAppUtils.checkResponse(this, json);
				}
   				break;
   			case 16://查询今日是否已签到
   				if(TeldAppUtils.isEqual(baseBean.getState(), "1")){
					JSONObject jsonObject = JSONObject.parseObject(baseBean.getData());
					if("1".equals(jsonObject.get("IsTodayCheck"))){
						signStationText.setText("连续签到");
						signText.setText(jsonObject.get("CheckingDayNum")+"天");
						signText.setBackgroundResource(R.drawable.user_sign_day_bg2_old);
						signImage.setVisibility(View.INVISIBLE);
						// The streak and the flag are cached, so initViews shows the signed state
						// before this reply comes back on the next opening.
						pref.putString("USER_SIGN_DAY", jsonObject.get("CheckingDayNum").toString()).putBoolean("isSign", true).commit();
					} else {
						pref.putBoolean("isSign", false).commit();
						signStationText.setText("今日签到");
						signText.setText("");
						signText.setBackgroundResource(R.drawable.user_member_circle_old);
						signImage.setVisibility(View.VISIBLE);
					}
				} else {
					TeldAppUtils.checkResponse(this, json);
				}
   				break;
			case 17://获取用户信息
				if(TeldAppUtils.isEqual(baseBean.getState(), "1")){
					// This local shadows the field. The field changes only at the assignment
					// inside the grade check below.
					MemberInformationModel memberInformation = JSONObject.parseObject(baseBean.getData(), MemberInformationModel.class);
					// The views, the field and the cache are updated only when a grade is present. A
					// reply without a grade leaves the old values on screen.
					if(memberInformation.getGradeNO() != null){
						this.memberInformation = memberInformation;
						gradeText.setVisibility(View.VISIBLE);
						gradeText.setText("L" + memberInformation.getGradeNO());
						growupText.setText(memberInformation.getXp());
						integralText.setText(memberInformation.getScore());

						pref.putString("MEMBER_INFORMATION", baseBean.getData()).commit();
					}
				} else {
					TeldAppUtils.checkResponse(this, json);
					// A failed reply hides the grade label, while growth value and points keep
					// what they showed.
					gradeText.setVisibility(View.INVISIBLE);
				}
				break;
			case 18://获取我的车辆列表
				if(TeldAppUtils.isEqual(baseBean.getState(), "1")){
					// The list is stored in shared AppState, so later goToMyCarPage calls, here or
					// elsewhere, find it loaded and skip the fetch.
					AppState.myCarList = JSONObject.parseArray(baseBean.getData(),MyCarListModel.class);
					goToMyCarPage();
				} else {
					TeldAppUtils.checkResponse(this, json);
				}
				break;
   			case 100://我的车状态
   				// The spinner is hidden before the state check, so a failed reply also stops it.
   				// The row then keeps whatever the cache had put in it.
   				mycarProgressBar.setVisibility(View.GONE);
				mycarText.setVisibility(View.VISIBLE);
   				if(TeldAppUtils.isEqual(baseBean.getState(), "1")){
					mycarTask = JSONObject.parseObject(baseBean.getData(), MemberTaskModel.class);
					pref.putString("MEMBER_TASKMODEL_MYCAR", baseBean.getData()).commit();
					showMycarTask(mycarTask);
				} else {
					TeldAppUtils.checkResponse(this, json);
				}
   				break;
   			case 101://实名认证状态
   				// Same pattern as the car row: the spinner stops on any reply, and the cache and
   				// the view change only on success.
   				realNameProgressBar.setVisibility(View.GONE);
   				realNameText.setVisibility(View.VISIBLE);
   				if(TeldAppUtils.isEqual(baseBean.getState(), "1")){
					realNameTask = JSONObject.parseObject(baseBean.getData(), MemberTaskModel.class);
					pref.putString("MEMBER_TASKMODEL_REALNAME", baseBean.getData()).commit();
					showRealNameTask(realNameTask);
				} else {
					TeldAppUtils.checkResponse(this, json);
				}
   				break;
   			case 103://个人信息状态
   				// Same pattern again. A successful reply also decides whether the information
   				// button stays clickable.
   				informationProgressBar.setVisibility(View.GONE);
    			informationText.setVisibility(View.VISIBLE);
   				if(TeldAppUtils.isEqual(baseBean.getState(), "1")){
					informationTask = JSONObject.parseObject(baseBean.getData(), MemberTaskModel.class);
					pref.putString("MEMBER_TASKMODEL_INFORMATION", baseBean.getData()).commit();
					showInformationTask(informationTask);
				} else {
					TeldAppUtils.checkResponse(this, json);
				}
   				break;
   			case 104://用户特权
   				// The raw JSON is passed on and parsed again inside showPrivileges.
   				showPrivileges(json);
   				break;
   			case 105://签到
   				// Handles both success and failure of the sign request, with a toast in each case.
   				onSignSuccess(json);
   				break;
			default:
				break;
		}
	}

	/**
	 * On success the streak is shown and the day count is cached. The toast reports the XP and
	 * score gained today. Growth value and points have changed, so member info is requested again
	 * (code 17). On failure the server's error message is shown in a toast.
	 */
	private void onSignSuccess(String json){
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		if(TeldAppUtils.isEqual(baseBean.getState(), "1")){
			JSONObject jsonObject = JSONObject.parseObject(baseBean.getData());
			signStationText.setText("连续签到");
			signText.setText(jsonObject.get("CheckingDayNum")+"天");
			signText.setBackgroundResource(R.drawable.user_sign_day_bg2_old);
			signImage.setVisibility(View.INVISIBLE);
			TeldUtils.showCustomToast(this, "签到成功，成长值+" + jsonObject.get("todayXP") + "，积分+" + jsonObject.get("todayScore"), Toast.LENGTH_SHORT, R.drawable.toast_success);

			PrefStore pref = new PrefStore(this);
			pref.putString("USER_SIGN_DAY", jsonObject.get("CheckingDayNum").toString()).putBoolean("isSign", true).commit();

			requestMemberInfo();
		}else{
			TeldUtils.showCustomToast(this, baseBean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
		}
	}

	/**
	 * The spinner is hidden whether or not the reply succeeded. Only a successful reply clears the
	 * row and rebuilds it, in the same way as the cached rows in initViews.
	 */
	public void showPrivileges(String json) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
   		PrefStore pref = new PrefStore(this);
   		horizontalProgress.setVisibility(View.INVISIBLE);
   		if(TeldAppUtils.isEqual(baseBean.getState(), "1")){
   		horizontalLayout.removeAllViews();
		privileges = JSONObject.parseArray(baseBean.getData(), MemberPrivilegeModel.class);
		// A data field that parses to null becomes an empty list. The loop then adds nothing, and
		// the row stays empty.
		if(privileges == null){
			privileges = new ArrayList<>();
		}
		// Cached before the rows are built, so the next initViews draws the same privileges at
		// once.
		pref.putString("PRIVILEGE_MODELS", baseBean.getData()).commit();
		for(int i=0;i<privileges.size();i++){
			View view = LayoutInflater.from(this).inflate(R.layout.layout_member_priviege, horizontalLayout, false);
			ImageView privilegImage = view.findViewById(R.id.privilegImage);
			TextView privilegText = view.findViewById(R.id.privilegText);
			ImageView privilegRightImage = view.findViewById(R.id.privilegRightImage);
			RelativeLayout privilegLayout = view.findViewById(R.id.privilegLayout);
			
			privilegText.setText(privileges.get(i).getPrivilegeName());
			if(("1").equals(privileges.get(i).getHavePrivilege())){
				ImageLoader.loadImage(privilegImage, privileges.get(i).getIconLight(), R.drawable.privileg_image);
				privilegRightImage.setVisibility(View.INVISIBLE);
				privilegText.setTextColor(getResources().getColor(R.color.textcolor_dark));
			}else{
				ImageLoader.loadImage(privilegImage, privileges.get(i).getIconDark(), R.drawable.privileg_image);
				privilegText.setTextColor(getResources().getColor(R.color.textcolor_light));
				privilegRightImage.setVisibility(View.VISIBLE);
			}
			final MemberPrivilegeModel privilegeModel = privileges.get(i);
			privilegLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(privilegeModel.getPrivilegeDesc())){
						MemberPrivilegeDialog memberPrivilegeDialog = new MemberPrivilegeDialog(MemberCenterActivity.this, privilegeModel);
						memberPrivilegeDialog.show();
					}
				}
			});

				horizontalLayout.addView(view);
			}
		} else {
			TeldAppUtils.checkResponse(this, json);
		}
		
   	}

    //接口调用===================================================================================================================================================

	/**
	 * 请求会员特权
	 */
	private void requestPrivileges(){
		//返回值不用动画
		setAnimLoadingFlag(false);
		// A background fetch shows no loading animation. This request passes null instead of an
		// empty parameter list.
		setAnimProsgressFlag(false);

		WebHelper wh = new WebHelper();
		wh.setServiceIp(UrlConfig.atmsApiUrl);
		wh.setModule("api/invoke?SID=ATMS-GetAssociatorPrivilegeInfoByUserID&operatorID=");
		wh.setMethod(WebHelper.WebMethod.POST);
		wh.setNeedSIDFlag(1);

		connWebService(new WebListAsset(this, null, wh, 104));
	}

	/**
	 * 请求会员任务接口
	 */
	private void requestActionStatus(String actionID, int num){
		setAnimLoadingFlag(false);

		WebHelper wh = new WebHelper();
		wh.setServiceIp(UrlConfig.atmsApiUrl);
		// The action ID goes in the query string. The empty parameter list sends no body fields.
		wh.setModule("api/invoke?SID=ATMS-GetActionStatusByActionID&operatorID=&actionID="+actionID);
		wh.setMethod(WebHelper.WebMethod.POST);
		wh.setNeedSIDFlag(1);

		List<WebParam> params = new ArrayList<>();

		connWebService(new WebListAsset(this, params, wh, num));
	}

	/**
	 * 签到接口
	 */
    private void requestSignInfo() {
		setAnimLoadingFlag(false);

  		WebHelper wh = new WebHelper();
  		wh.setServiceIp(UrlConfig.atmsApiUrl);
		// Asks whether the user has signed today. The reply is handled as code 16.
		wh.setModule("api/invoke?SID=ATMS-GetAssociatorCheckInfo");
		wh.setMethod(WebHelper.WebMethod.POST);
		wh.setNeedSIDFlag(1);

  		List<WebParam> params = new ArrayList<>();

  		connWebService(new WebListAsset(this, params, wh, 16));
	}

	/**
	 * 查询会员信息接口
	 */
	private void requestMemberInfo(){
		setAnimLoadingFlag(false);

		WebHelper wh = new WebHelper();
		wh.setServiceIp(UrlConfig.atmsApiUrl);
		// Unlike the other requests, needSIDFlag is 0 here. AppState.userInfo must be non-null,
		// because its user ID is read directly.
		wh.setModule("api/invoke?SID=ATMS-GetAssociatorLevelInfoByUserID&userID=" + AppState.userInfo.getUserID() + "&operatorID=");
		wh.setMethod(WebHelper.WebMethod.POST);
		wh.setNeedSIDFlag(0);
		List<WebParam> params = new ArrayList<>();

		connWebService(new WebListAsset(this, params, wh, 17));
	}

	/**
	 * 签到接口
	 */
    private void requestSign() {
		// Signing is started by the user, so the loading animation is shown while the request
		// runs.
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);

  		WebHelper wh = new WebHelper();
  		wh.setServiceIp(UrlConfig.atmsApiUrl);
		wh.setModule("api/invoke?SID=ATMS-AssociatorCheck&operatorID=&version=v2");
		wh.setMethod(WebHelper.WebMethod.POST);
		wh.setNeedSIDFlag(1);
  		
  		List<WebParam> params = new ArrayList<>();
  		
  		connWebService(new WebListAsset(this, params, wh, 105));
	}

	/** 实名认证*/
	private void requestRealNameInfo() {
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);

		WebHelper wh = new WebHelper();
		wh.setServiceIp(UrlConfig.atmsApiUrl);
		wh.setModule("api/invoke?SID=ATMS-GetCertificationInfoByUserID");
		wh.setMethod(WebHelper.WebMethod.POST);
		wh.setNeedSIDFlag(1);

		List<WebParam> params = new ArrayList<>();
		// Unlike the other requests, operatorID and userID are sent as parameters rather than in
		// the query. This uses the connWebService overload that takes the helper, the parameters
		// and the code.
		params.add(new WebParam("operatorID", ""));
		params.add(new WebParam("userID", AppState.userInfo.getUserID()));

		connWebService(wh, params, 106);
	}

	/**
	 * 颜色渐变
	 * @param alpha 渐变值
	 * @return 颜色值
	 */
	private int alphaColor(float alpha){
		// Scales alpha from 0–1 to 0–255 on pure white. For example, 0.5 gives (int)127.5 = 127, a
		// half-transparent white.
		return Color.argb((int)(0xff * alpha),0xff,0xff,0xff);
	}

	/**
	 * 改变左上角返回键，标题栏的颜色
	 * @param offset 偏移量
	 */
	@Override
	public void onScrollOffset(int offset) {
		// Offsets outside 0–250 leave the title bar as it is.
		if(offset < 0 || offset > 250){
			return;
		}
		titleLayout.setBackgroundColor(alphaColor(0-offset));
		// From an offset of 100, the back button and the title use dark styles. Below 100 they are
		// white.
		if(offset >= 100){
			findViewById(R.id.memberBack).setBackgroundResource(R.drawable.btn_topbarleftbtn_selector);
			((TextView)findViewById(R.id.memberTitle)).setTextColor(getResources().getColor(R.color.textcolor_dark));
			((TextView)findViewById(R.id.topbar_rightbtn)).setTextColor(getResources().getColor(R.color.textcolor_deep));
		}else{
			findViewById(R.id.memberBack).setBackgroundResource(R.drawable.btn_topbarlwhiteeftbtn_selector);
			((TextView)findViewById(R.id.memberTitle)).setTextColor(getResources().getColor(R.color.white));
			((TextView)findViewById(R.id.topbar_rightbtn)).setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * 返回后显示我的车任务
	 */
	private void showMycarTask(MemberTaskModel memberTaskModel){
		// An empty explanation hides the text but keeps its space, because INVISIBLE is used
		// rather than GONE.
		if(TextUtils.isEmpty(memberTaskModel.getAppExplain())){
			mycarText.setVisibility(View.INVISIBLE);
		}else{
			mycarText.setText(memberTaskModel.getAppExplain());
		}
		// The match ignores case, so "True" or "TRUE" also count as completed. isCarAuthenticated
		// decides whether onClick may fetch the car list.
		if("true".equalsIgnoreCase(memberTaskModel.getIsCompleted())){
			mycarButton.setVisibility(View.VISIBLE);
			mycarButton.setText("已认证");
			mycarButton.setBackgroundColor(getResources().getColor(R.color.color_memeber_button));
			mycarButton.setTextColor(getResources().getColor(R.color.white));
			mycarButton.setClickable(false);
			isCarAuthenticated = true;
		}else{
			mycarButton.setVisibility(View.VISIBLE);
			mycarButton.setBackgroundResource(R.drawable.button_hollowblue_normal);
			mycarButton.setText("马上认证");
			mycarButton.setTextColor(getResources().getColor(R.color.skin1));
			// The click listener is attached only in this branch, so a button first drawn as
			// completed gets no handler from this method.
			mycarButton.setOnClickListener(this);
			isCarAuthenticated = false;
		}
	}

	/**
	 * 返回后现实实名认证任务
	 */
	private void showRealNameTask(MemberTaskModel memberTaskModel){
		if(TextUtils.isEmpty(memberTaskModel.getAppExplain())){
			realNameText.setVisibility(View.INVISIBLE);
		}else{
			realNameText.setText(memberTaskModel.getAppExplain());
		}
		if("true".equalsIgnoreCase(memberTaskModel.getIsCompleted())){
			// isRealNameDone stops onClick from sending the certification-stage request again.
			isRealNameDone = true;
			realNameButton.setVisibility(View.VISIBLE);
			realNameButton.setText("已认证");
			realNameButton.setBackgroundColor(getResources().getColor(R.color.color_memeber_button));
			realNameButton.setTextColor(getResources().getColor(R.color.white));
		}else{
			isRealNameDone = false;
			realNameButton.setVisibility(View.VISIBLE);
			realNameButton.setBackgroundResource(R.drawable.button_hollowblue_normal);
			realNameButton.setText("马上认证");
			realNameButton.setTextColor(getResources().getColor(R.color.skin1));
			realNameButton.setOnClickListener(this);
		}
	}

	/**
	 * 返回后显示信息完善任务
	 */
	private void showInformationTask(MemberTaskModel memberTaskModel){
		if(TextUtils.isEmpty(memberTaskModel.getAppExplain())){
			informationText.setVisibility(View.INVISIBLE);
		}else{
			informationText.setText(memberTaskModel.getAppExplain());
		}
		// Completed information shows a plain label. Only the incomplete branch attaches the
		// listener that opens the information page or goes back to it.
		if("true".equalsIgnoreCase(memberTaskModel.getIsCompleted())){
			informationButton.setVisibility(View.VISIBLE);
			informationButton.setText("已完善");
			informationButton.setBackgroundColor(getResources().getColor(R.color.color_memeber_button));
			informationButton.setTextColor(getResources().getColor(R.color.white));
		}else{
			informationButton.setVisibility(View.VISIBLE);
			informationButton.setBackgroundResource(R.drawable.button_hollowblue_normal);
			informationButton.setText("立即完善");
			informationButton.setTextColor(getResources().getColor(R.color.skin1));
			informationButton.setOnClickListener(this);
		}
	}
}
