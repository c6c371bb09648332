/*
 * Hosts the main screen: four tab fragments (home, find, community, me) sit under a footer bar
 * that has a center scan/charging button. It also acts as the network hub for those screens.
 * Nearly every request is built here with WebHelper and WebListAsset and sent through
 * connWebService. Each response comes back to callJsonBack with a numeric request code, and is
 * either handled here (ads, skin, charging state, city list, station map) or passed on to the
 * fragment that owns that code range. onCreate loads the cached user and city data on worker
 * threads and queues startup requests, and every onResume sends the refresh requests again. State
 * is shared through static AppState fields and PrefStore keys, so the order of these calls
 * matters.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.igexin.sdk.PushManager;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.BaseWebViewActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.routeplan.RouteNewPlanActivity;
import com.zenvonex.teld.app.adapter.PopViewPagerAdapter;
import com.zenvonex.teld.app.adapter.TeldViewPagerAdapter;
import com.zenvonex.teld.app.bean.CarTypeDataModel;
import com.zenvonex.teld.app.bean.ChargingStationModel;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.bean.CityStaMapInfo;
import com.zenvonex.teld.app.bean.CityStaMapInfoHelper;
import com.zenvonex.teld.app.bean.MaxChargingNum;
import com.zenvonex.teld.app.bean.NoticeSysInfo;
import com.zenvonex.teld.app.bean.OrderListModel;
import com.zenvonex.teld.app.entity.ConFilterHelper;
import com.zenvonex.teld.app.bean.SerSkinInfo;
import com.zenvonex.teld.app.bean.TeldAppBean;
import com.zenvonex.teld.app.bean.UserInfo;
import com.zenvonex.teld.app.callback.LocationMapListener;
import com.zenvonex.teld.app.callback.OnStatusChangeListener;
import com.zenvonex.teld.app.entity.LastCityChangeHelper;
import com.zenvonex.teld.app.fragment.CommunityFragment;
import com.zenvonex.teld.app.fragment.FindFragment;
import com.zenvonex.teld.app.fragment.HomeFragment;
import com.zenvonex.teld.app.fragment.UserMyFragment;
import com.zenvonex.teld.app.helper.GuideMianDialog;
import com.zenvonex.teld.app.payweb.alipayant.utils.AlipayHelper;
import com.zenvonex.teld.app.service.HomeKeyDownReceivcer;
import com.zenvonex.teld.app.service.TeldAsynHttpReceivcer;
import com.zenvonex.teld.app.service.TeldPushService;
import com.zenvonex.teld.app.utils.AccountHelper;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.AppUpdateManager;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.NaviPopup;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.FaceView;
import com.zenvonex.teld.app.widget.facepack.FaceManager;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.webbean.TeldRefreshTokenInfo;
import com.taobao.sophix.SophixManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The listener interfaces feed separate flows. Page changes move the dots under the popup ad
 * pager, clicks switch footer tabs, status changes delete a community reply, location callbacks
 * drive the city-switch prompt, and FaceView submits post a comment reply.
 */
public class MainActivity extends BaseWebViewActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		OnStatusChangeListener, LocationMapListener, FaceView.OnSubmitListener {
	/**
	 * A tab icon's selected state is what picks the selected drawable from its selector, and
	 * applySerSkin reads isSelected to choose between the server's selected and default icon.
	 */
	private ImageView homeTabIcon;  // 主页签图标
	private ImageView findTabIcon;  // 发现页签图标
	private ImageView communityTabIcon;  // 社区页签图标
	private ImageView meTabIcon;  // 我的页签图标

	private TextView homeTabLabel;  // 主页文字
	private TextView findTabLabel;  // 发现文字
	private TextView communityTabLabel;  // 社区文字
	private TextView meTabLabel;  // 我的文字

	/**
	 * scanButton and chargingButton are alternate overlays on the center tab: exactly one is made
	 * visible, based on whether AppState.userInfo's charging state is "0". chargingPulse is the
	 * ring that startFadeOutAnimation expands behind the charging button.
	 */
	private ImageView centerTabIcon;  // 中间按钮图标
	private View scanButton;  // 扫码按钮
	private View chargingButton;  // 充电中按钮
	private View chargingPulse;  // 充电脉冲动画

	/**
	 * Per-tab badge images that show the server skin's selected icon. They are made visible only
	 * by applySerSkinConfig, and updateSerSkinIcon uses their selected flag to mark that the tab
	 * has been visited once.
	 */
	private ImageView homeTabBg;
	private ImageView findTabBg;
	private ImageView communityTabBg;
	private ImageView meTabBg;
	
	/**
	 * Becomes true once applySerSkin has loaded the full set of server tab icons; later calls then
	 * refresh only the center icon. It is reset to false whenever the server skin is missing or
	 * not allowed.
	 */
	private boolean serSkinApplied;
	public HomeFragment homeFragment;
	public UserMyFragment userFragment;
	public FindFragment findFragment;
	public CommunityFragment communityFragment;
	public NoticeSysInfo sysNotice = null;
	public boolean noticeChecked = false;
	private TeldAsynHttpReceivcer asynHttpReceiver;
	public SerSkinInfo serSkinInfo;
	/**
	 * Tab number used everywhere: 1 home, 2 find, 3 community, 4 me. showCurrentTab,
	 * updateTabColors, applySerSkinIcon and several callbacks branch on it.
	 */
	public int currentTab;
	
	private HomeKeyDownReceivcer homeKeyReceiver;
	private AppUpdateManager launchManager;
	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
	 * exits the app.
	 */
	private long lastBackPressTime = 0;
	private ViewPager popViewPager;
	private RelativeLayout popLayout;
	private LinearLayout popPoints;
	private Button popButton;
	/**
	 * Set when a popup ad arrives while a tab other than home is showing; returning to home
	 * through the footer or intFlag 300818 shows the popup then and clears the flag.
	 */
	boolean popPending = false;
	/**
	 * resumeCount stays 0 until the first onResume, so the MAIN_CHANGECITYFLAG check runs only on
	 * later resumes. resumeTimes makes sure the first resume always schedules a location attempt.
	 */
	private int resumeCount = 0;
	private int resumeTimes = 0;
	
	public FaceView faceView;
	public NaviPopup popupMask;
	private TextView lockStateText;
	/**
	 * The last parsed list of lock orders, or null when there are none; the banner click opens the
	 * order screen only when this list is non-empty.
	 */
	private List<OrderListModel> lockOrders;
	/**
	 * onPause saves the city-change helper and dismisses this dialog only when it is non-null,
	 * then clears the field.
	 */
	public ConfirmDialog progressDialog;
	public final String webCachePath = "/webcache";
	/**
	 * Set when the user leaves through home, recent apps or lock; the next onResume restarts
	 * location once and clears it.
	 */
	private boolean homeKeyPressed = false;
	
	/**
	 * Every popup ad received this session, kept before the shown-id filter so that
	 * handleMoreTopAds can drop ads already delivered by handleTopAds.
	 */
	private List<TeldAppBean> popAds = new ArrayList<>();
	/**
	 * Set true by loadCarCertification and cleared in onResume when no user is logged in.
	 */
	public boolean carInfoLoading = false;
	/**
	 * One-shot flag: when another screen sets it, the next onResume skips the portal reload and
	 * resets it.
	 */
	public boolean skipCityRefresh = false;
	
	/**
	 * Static one-shot flag for the 35003 callback: a false value suppresses one car-state refresh
	 * and is then turned back to true.
	 */
	public static boolean skipRefresh = true;
	
	/**
	 * Startup sequence. The layout and footer views are bound synchronously. User, city and emoji
	 * data load on worker threads and report back to the main thread. Fragments, ads and version
	 * checks are posted to run after this method returns, and push and station-map work is delayed
	 * by 3 seconds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window format and an empty ColorDrawable background are set before setContentView so
		// the window is translucent from the first frame.
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		getWindow().setBackgroundDrawable(new ColorDrawable());

		setContentView(R.layout.activity_main);

		AccountHelper.loginAnonymously(this);

		// Resetting this flag guarantees that onResume schedules a location request on this
		// launch.
		AppState.locationObtained = false;

		// 当前城市
		initCityInfo();

		// The comment input panel; its submit callback comes back to onSubmit, which reads the
		// parameters stored by showCommentInput.
		faceView = (FaceView) findViewById(R.id.commentdetail_faceview);
		faceView.setOnSubmitListener(this);

		//初始化推送
		PushManager.getInstance().initialize(this.getApplicationContext(), TeldPushService.class);
		PushManager.getInstance().turnOnPush(this.getApplicationContext());

		// 表情加载完成后刷新
		final Handler mHandler = new Handler() {

			@Override
			@SuppressLint("HandlerLeak")
            public void handleMessage(Message msg) {
				// Runs on the main thread once FaceManager has finished loading on its worker
				// thread (message 0), so the emoji panel and the navigation popup are built only
				// after that data exists.
				faceView.resetFaces();

				// 导航菜单
				popupMask = new NaviPopup(MainActivity.this,
						findViewById(R.id.popbg));
			}
		};

		PrefStore prefs = new PrefStore(this);
		// A saved refresh token is restored into AppState before the worker thread below starts,
		// because that thread checks refreshTokenInfo to decide whether to create a user record.
		String refreshTokenJson = prefs.getString("USER_TOKEN2", "");
		if(!TextUtils.isEmpty(refreshTokenJson)){
			AppState.refreshTokenInfo = JSONObject.parseObject(refreshTokenJson, TeldRefreshTokenInfo.class);
			AccountHelper.refreshToken(false);
		}

		// Loads the cached user only when none is in memory. The charging state "1" is the value
		// skinConfig treats as not charging, and "0" as charging. With no stored user but a
		// restored token, an empty UserInfo is created so that logged-in code paths run.
		new Thread() {
			@Override
			public void run() {
				if (AppState.userInfo == null) {
					AppState.userInfo = DbHelper.findFirst2(MainActivity.this,
							UserInfo.class);
					if (AppState.userInfo != null) {
						AppState.userInfo.setChargingState("1");
						AccountHelper.applySkin(MainActivity.this);

						CrashReport.setUserId(AppState.userInfo.getMobile());
					}else{
						if(AppState.refreshTokenInfo != null){
							AppState.userInfo = new UserInfo();
							AppState.userInfo.setChargingState("1");
							AccountHelper.applySkin(MainActivity.this);
						}
					}
				}

				// The in-memory city list is replaced only when the database returns a list; a
				// null result leaves whatever AppState.cityList already held.
				List<CityInfo> list = DbHelper.findAll2(MainActivity.this,
						CityInfo.class);

				if (list != null) {
					AppState.cityList.clear();
					AppState.cityList.addAll(list);
				}

				// mHandler was created on the main thread, so this posts handleIntentExtras to the
				// UI thread only after the user and city lists are settled, because ad and push
				// extras may open screens that need a user.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						handleIntentExtras();
					}
				});

			}

		}.start();

		// 加载表情包
		Thread init = new Thread(new Runnable() {

			@Override
			public void run() {
				// Emoji data is loaded off the main thread; the empty message then triggers the
				// handler above.
				FaceManager.getInstance().init(getApplication());
				mHandler.sendEmptyMessage(0);
			}
		});
		init.start();

		// Only the home fragment is attached synchronously; the other three are created in the
		// posted runnable below, so callers must tolerate userFragment, findFragment and
		// communityFragment being null until it runs.
		currentTab = 1;
		homeFragment = new HomeFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_new_frame_main, homeFragment)
				.commitAllowingStateLoss();
 
		// Binds the footer views and applies any cached server skin before the fragments exist.
		initFooterViews();

		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Runs after onCreate returns. Any failure here is swallowed, so a crash in
					// initFragments silently leaves the other tabs and footer clicks unset.
					initFragments();		
					updateTabColors(-1);
					// 更新提示
					launchManager = new AppUpdateManager(MainActivity.this);
					launchManager.requestLatestVersion();

					// App广告
					loadAppAds(0);
					// Ad page types 0, 1, 3, 4 and 5 go out as request codes 301, 302, 303, 304
					// and 405; callJsonBack routes each one to its own handler.
					loadAppAds(1);
					loadAppAds(3);   
					loadAppAds(4);
					loadAppAds(5);
					//品牌库
					loadCarBrands();
				} catch (Throwable e) {
					
				}
				
			}
		});
		
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				// Three seconds after start, push is turned off for anonymous sessions. The
				// national station map is requested with useCacheTimestamp true, which sends
				// nothing when a timestamp is already cached, so the full map downloads only on
				// the first run.
				if(AppState.userInfo==null){
					PushManager.getInstance().turnOffPush(getApplicationContext());
				}

				// 全国充电站地图
				loadStationMapDelayed(true);
			}
			
		}, 3000);

		// The guide dialog is shown 300 ms after start for as long as GUIDE_MAIN_TEACH is false in
		// preferences.
		boolean teach = prefs.getBoolean("GUIDE_MAIN_TEACH", false);
		if (!teach) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					GuideMianDialog dlg = new GuideMianDialog(MainActivity.this);
					dlg.show();
				}
			}, 300);
		}
		
		if (getIntent() != null && getIntent().getData() != null) {
			// A launch URI is handled 300 ms later so the activity is fully set up before
			// handleDeepLink starts another screen.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					handleDeepLink(getIntent());
				}
			}, 300);
		}
	}

	/**
	 * Refresh pass on every return to this screen. It restores the city if it was lost, handles
	 * pending city changes, clears the route screen's station cache, reloads the portal, user, car
	 * and order data, re-skins the footer after layout, and restarts location when needed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// initCityInfo always leaves AppState.currentCity non-null, falling back to a default
		// CityInfo, and the rest of this method reads its city code without a null check.
		if(AppState.currentCity==null){
			initCityInfo();
		}
		
		TeldAsynHttpReceivcer.retryPendingOperations(this, null);
		
		// cityRefreshPending and cityChanged are one-shot flags set elsewhere; each is cleared
		// before it is acted on so that it fires only once.
		if (AppState.cityRefreshPending) {
			AppState.cityRefreshPending = false;
			refreshCityAfterChange();
		}
		if (AppState.cityChanged) {
			AppState.cityChanged = false;
			
			// Prompts to switch only when the located city's name differs from the selected city's
			// name; the prompt rules themselves are in checkCityChangeTip.
			if (LocationHelper.currentCity != null
					&& !TextUtils.equals(
							LocationHelper.currentCity.getCityName(),
							AppState.currentCity.getCityName())) {
				checkCityChangeTip(LocationHelper.currentCity);
			}
		}

		//地图寻桩列表
		RouteNewPlanActivity.stationsLoaded = false;
		// These static station lists are emptied so the route screen reloads them; saveStationMap
		// refills allStations only while stationsLoaded is true.
		RouteNewPlanActivity.allStations.clear();
		RouteNewPlanActivity.filteredStations.clear();

		// Mode 1 is restored on every resume; navigateToStation switches it to 3 for one-tap
		// navigation.
		AppState.navigationMode = 1;

		if (homeKeyPressed) {
			homeKeyPressed = false;
			LocationHelper.startLocation(this, this);
		}

		if(skipCityRefresh){
			skipCityRefresh = false;
		}else{
			loadPortalInfo(AppState.currentCity.getCityCode(), false);
		}

		// Logged in: request navigation conditions (309). When the car list is known and any car
		// lacks power info, request car info with code 15, which falls into the 11 to 30 range
		// forwarded to userFragment. When the list is unknown, request certification (14).
		if(AppState.userInfo!=null){
			loadNavigationConditions();

			if(AppState.myCarList != null){
				boolean missingPowerInfo = false;
				for(int i=0;i<AppState.myCarList.size();i++){
					if(!AppState.myCarList.get(i).isCarPowAsFlag()){
						missingPowerInfo = true;
						break;
					}
				}

				if(missingPowerInfo){
					loadCarInfo(15);
				}
			}else{
				loadCarCertification(false);
			}
		}else{
			// Logged out: hide the lock banner and the home timer views, and drop cached lock
			// orders so that the banner click does nothing.
			if(lockStateText!=null){
				lockStateText.setVisibility(View.GONE);
			}
			lockOrders = null;
			carInfoLoading = false;
			homeFragment.hideMakerTime();
			homeFragment.hideTimeOut();
		}

		loadCurrentUserCheck();

		// The first resume only marks itself. Later resumes refresh city data whenever
		// MAIN_CHANGECITYFLAG is true in preferences.
		if (resumeCount == 0) {
			resumeCount = 1;
		} else {
			if (new PrefStore(this).getBoolean("MAIN_CHANGECITYFLAG", false)) {
				refreshCityAfterChange();
			}
		}
		
		// Posted so that it runs after the layout pass. skinConfig redraws the footer. On the me
		// tab, user info is refreshed after 200 ms. Logged out hides the message badges; logged in
		// fires order, fee, lock, credit, charge-status (102) and message requests.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				try {
					skinConfig();
				} catch (Exception e) {
					
				}
				
				try {
					if (currentTab == 4) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								userFragment.refreshUserInfo(true);
							}
						}, 200);
					}

					if(AppState.userInfo==null){
						if(userFragment!=null && userFragment.messageRedDot!=null){
							userFragment.messageRedDot.setVisibility(View.GONE);
						}

						if(homeFragment!=null && homeFragment.noticeCountView!=null){
							homeFragment.noticeCountView.setVisibility(View.GONE);
						}
					}else{
						loadChargingOrders();
						loadHomeTimeFee();
						loadLockOrders();
						AlipayHelper.queryCheckInfo(MainActivity.this);
						loadChargeInfo(102);
						loadAllMessages();
					}
				} catch (Exception e) {

				}
			}
		});
		
		// The first resume always schedules a location attempt, and later resumes do so only until
		// a location has been obtained. The flag is checked again inside the runnable because a
		// fix may arrive during the 400 ms delay.
		if(!AppState.locationObtained || resumeTimes==0){
			resumeTimes = 1;
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {					
					if(!AppState.locationObtained){
						LocationHelper.startLocation(MainActivity.this, MainActivity.this);
					}
				}}, 400);
		}
		
		// isUpdating becomes true once handleMaxChargingNum receives non-empty data, so this
		// request repeats on each resume until that has happened.
		if(!AppState.isUpdating){
			loadChargingNum();
		}
	}
	
	/**
	 * Ad-click extras take precedence; push extras are handled only when handleAdClickExtras
	 * reports that the bundle was not an ad click.
	 */
	private void handleIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && !handleAdClickExtras(bundle)) {
			handlePushExtras(bundle);
		}
	}
	
	/**
	 * Makes sure a current city exists. The full city list is requested (empty timestamp) when
	 * none has been cached. The last chosen city is restored from CITYINFO_LASTCITYFLAG, and
	 * otherwise a default CityInfo is created and saved with the current time as its last tip
	 * time.
	 */
	private void initCityInfo(){
		PrefStore prefs = new PrefStore(this);
		String chooseCity = prefs.getString(
				"CITYINFO_LASTCITYFLAG", "");

		// Get cities
		String timestamp = prefs
				.getString(
						"ChoiceCity_Timestamp", "");
		if (TextUtils.isEmpty(timestamp)) {
			loadCities("");
		}

		// City
		if (AppState.currentCity == null) {
			if (!TextUtils.isEmpty(chooseCity)) {
				LastCityChangeHelper helper = JSONObject
						.parseObject(
								chooseCity,
								LastCityChangeHelper.class);
				if (helper != null) {
					AppState.currentCity = helper
							.getLastSelectCityInfo();
				}
			}

			if (AppState.currentCity == null) {
				AppState.currentCity =new CityInfo(true);
							

				LastCityChangeHelper helper = new LastCityChangeHelper();
				helper.setLastSelectCityInfo(AppState.currentCity);
				helper.setLastTipTime(System
						.currentTimeMillis());
				// LocationHelper.currentCity may still be null at this point; the saved helper
				// then has no located city, and checkCityChangeTip treats that as grounds to
				// prompt.
				helper.setLastLocCityInfo(LocationHelper.currentCity);
				prefs.putString("CITYINFO_LASTCITYFLAG",
						JSONObject
								.toJSONString(helper))
						.commit();
			}
		}
	}
	
	/**
	 * Binds every footer and popup view once. It then applies the cached server skin and sends
	 * request 105, whose response also goes to applySerSkinConfig, so the skin can change again
	 * after the network answers.
	 */
	private void initFooterViews(){
		homeTabIcon = (ImageView) findViewById(R.id.footbar_main_img1);
		findTabIcon = (ImageView) findViewById(R.id.footbar_main_img2);
		communityTabIcon = (ImageView) findViewById(R.id.footbar_main_img3);
		meTabIcon = (ImageView) findViewById(R.id.footbar_main_img4);

		homeTabBg = (ImageView) findViewById(R.id.footbar_main_imgbg1);
		findTabBg = (ImageView) findViewById(R.id.footbar_main_imgbg2);
		communityTabBg = (ImageView) findViewById(R.id.footbar_main_imgbg3);
		meTabBg = (ImageView) findViewById(R.id.footbar_main_imgbg4);

		centerTabIcon = (ImageView) findViewById(R.id.footbar_main_img0);

		homeTabLabel = (TextView) findViewById(R.id.footbar_main_txt1);
		findTabLabel = (TextView) findViewById(R.id.footbar_main_txt2);
		communityTabLabel = (TextView) findViewById(R.id.footbar_main_txt3);
		meTabLabel = (TextView) findViewById(R.id.footbar_main_txt4);

		scanButton = findViewById(R.id.footbar_main_img0_scan);
		chargingButton = findViewById(R.id.footbar_main_img0_charging);
		chargingPulse = findViewById(R.id.footbar_main_img0_charging2);

		popViewPager = (ViewPager) findViewById(R.id.main_popviewpager);
		popLayout = (RelativeLayout) findViewById(R.id.main_poplayout);
		popPoints = (LinearLayout) findViewById(R.id.main_popviewpoint);
		popButton = (Button) findViewById(R.id.main_pop_btnid);

		lockStateText = (TextView) findViewById(R.id.lockstate_textview);

		loadSerSkinConfigFromCache();
		
		loadCurrentUser();
	}

	// 使用本地缓存的App皮肤
	private void loadSerSkinConfigFromCache() {
		// Cache-only path: with isUpdate false, applySerSkinConfig reads Main_SerSkin and returns
		// at once when nothing is cached.
		applySerSkinConfig(null, false);
	}
	
	/**
	 * Footer click listeners are attached only here, so taps do nothing until this posted step has
	 * run. All three fragments are added to their own containers and then hidden in one
	 * transaction; tabs switch afterwards by show and hide, which keeps each fragment's state.
	 */
	private void initFragments(){
		AppState.navigationMode = 1;

		findViewById(R.id.footbar_main_layout1).setOnClickListener(this);
		findViewById(R.id.footbar_main_layout2).setOnClickListener(this);
		findViewById(R.id.footbar_main_layout3).setOnClickListener(this);
		findViewById(R.id.footbar_main_layout4).setOnClickListener(this);
		findViewById(R.id.footbar_main_layout0).setOnClickListener(this);

		userFragment = new UserMyFragment();
		findFragment = new FindFragment();
		communityFragment = new CommunityFragment();

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_new_frame_user, userFragment)
				.commitAllowingStateLoss();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_new_frame_find, findFragment)
				.commitAllowingStateLoss();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_new_frame_community, communityFragment)
				.commitAllowingStateLoss();

		getSupportFragmentManager().beginTransaction()
				.hide(findFragment)
				.hide(userFragment)
				.hide(communityFragment)
				.commitAllowingStateLoss();

		// Both receivers are created here and unregistered in finish, so finish relies on this
		// method having run.
		asynHttpReceiver = new TeldAsynHttpReceivcer(this);
		initHomeKeyReceiver();
		
		if(AppState.userInfo!=null){
			// When a user is already known, this broadcast lets listeners in the app start their
			// logged-in async calls.
			Intent intent = new Intent();
	        intent.setAction("com.zenvonex.teld.app.Intent.LOGIN_ASYN_CALL_WEB");
	        sendBroadcast(intent);  
		}

		// The banner opens the running lock orders screen only while parseLockOrders has left a
		// non-empty list.
		lockStateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (lockOrders != null && lockOrders.size() > 0) {
					startNextActivity(null, RunningLockerOrderActivity.class);
				}
			}
		});
	}
	
	/**
	 * Unregisters the two receivers registered in initFragments before the activity finishes.
	 */
	@Override
	public void finish() {
        unregisterReceiver(asynHttpReceiver);
        unregisterReceiver(homeKeyReceiver);
		super.finish();
	}
	
	/**
	 * All three exit events set the same flag, so leaving the app in any of these ways makes the
	 * next onResume restart location.
	 */
	private void initHomeKeyReceiver() {
		homeKeyReceiver = new HomeKeyDownReceivcer(this);
		homeKeyReceiver.setListener(new HomeKeyDownReceivcer.HomeKeyListener() {
			@Override
			public void onHomeKeyPressed() {
				homeKeyPressed = true;
			}

			@Override
			public void onRecentAppsPressed() {
				homeKeyPressed = true;
			}

			@Override
			public void onLockPressed() {
				homeKeyPressed = true;
			}
		});
		homeKeyReceiver.register();
	}

	// 处理广告点击进入的参数，已处理返回true
	private boolean handleAdClickExtras(Bundle bundle) {
		// Returns true whenever adClickFlag is set, even for an unknown adClickType, so that
		// handleIntentExtras then skips push handling. Type "1" opens adClickCon as a web URL, and
		// type "2" treats it as station ids.
		boolean hasData = false;
		if (bundle != null && bundle.getBoolean("adClickFlag")) {
			String adClickType = bundle.getString("adClickType");
			final String adClickCon = bundle.getString("adClickCon");
			String titleStr = bundle.getString("titleStr");

			if (TextUtils.equals(adClickType, "1")) {
				// 跳转Web
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("noShareFlag", false);
				mBundle.putString("loadUrl", adClickCon);

				Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
				intent.putExtras(mBundle);
				startActivity(intent);
				overridePendingTransition(R.anim.enter_righttoleft,
						R.anim.exit_righttoleft);
			} else if (TextUtils.equals(adClickType, "2")) {
				// 跳转站点
				Bundle mBundle = new Bundle();
				mBundle.putString("stationIds", adClickCon);
				mBundle.putString("titleStr", titleStr);

				Intent intent = new Intent(MainActivity.this, StationPopADActivity.class);
				intent.putExtras(mBundle);
				startActivity(intent);
				overridePendingTransition(R.anim.enter_righttoleft,
						R.anim.exit_righttoleft);
			}

			hasData = true;
		}

		return hasData;
	}
	
	/**
	 * Shows the fragment for currentTab and hides the other three. A tab that is already visible
	 * breaks out early, which avoids a duplicate analytics event and transaction. Exceptions, for
	 * example from fragments that are still null, are swallowed, and lock orders are reloaded in
	 * every case.
	 */
	public void showCurrentTab() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			switch (currentTab) {
				case 1:
					if (homeFragment!=null && !homeFragment.isHidden()) break;
					params.put("buttonType", "mainPage");
					EventTracker.trackEventWithParams(MainActivity.this, getString(R.string.id_tabbar_button_click), params);
					trans.show(homeFragment).hide(userFragment).hide(findFragment).hide(communityFragment).commitAllowingStateLoss();
					break;
				case 2:
					if (findFragment!=null && !findFragment.isHidden()) break;
					params.put("buttonType", "discovery");
					EventTracker.trackEventWithParams(MainActivity.this, getString(R.string.id_tabbar_button_click), params);
					trans.show(findFragment).hide(homeFragment).hide(userFragment).hide(communityFragment).commitAllowingStateLoss();
					break;
				case 3:
					if (communityFragment!=null && !communityFragment.isHidden()) break;
					params.put("buttonType", "community");
					EventTracker.trackEventWithParams(MainActivity.this, getString(R.string.id_tabbar_button_click), params);
					trans.show(communityFragment).hide(homeFragment).hide(findFragment).hide(userFragment).commitAllowingStateLoss();
					break;
				case 4:
					if (userFragment!=null && !userFragment.isHidden()) break;
					params.put("buttonType", "me");
					//上报页签点击事件
					EventTracker.trackEventWithParams(MainActivity.this, getString(R.string.id_tabbar_button_click), params);
					trans.show(userFragment).hide(homeFragment).hide(findFragment).hide(communityFragment).commitAllowingStateLoss();
					break;
				default:
					break;
			}
		} catch (Exception e) {

		}
		
		loadLockOrders();
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden first so the comment panel's input does not stay open over a new
		// tab.
		TeldUtils.hideSoftInput(this);

		switch (v.getId()) {
			case R.id.footbar_main_layout0:  // 中间菜单（扫描/充电中去充电页面）
				// Center button: anonymous users go to the scanner with needChargingFlag false. A
				// user whose charging state is "0" goes to the charging screen. Everyone else goes
				// to the scanner with needChargingFlag true.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("buttonType", "centerBtn");
				EventTracker.trackEventWithParams(MainActivity.this, getString(R.string.id_tabbar_button_click), params);
				
				if (AppState.userInfo == null) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("needChargingFlag", false);
					startNextActivity(bundle, CaptureActivity.class);
				} else {
					if (TextUtils.equals(AppState.userInfo.getChargingState(), "0")) {
						Bundle bundle = new Bundle();
						startNextActivity(bundle, ChargingActivity.class);
					} else {
						Bundle bundle = new Bundle();
						bundle.putBoolean("needChargingFlag", true);
						startNextActivity(bundle, CaptureActivity.class);
					}
				}
				break;
			case R.id.footbar_main_layout1:  // 首页菜单
				// Re-selecting the current tab does nothing. A deferred popup ad is shown now. The
				// previous tab is kept so that updateTabColors can restore its server default
				// icon, and then the home data is reloaded.
				if (currentTab == 1) return;
				if(popPending) {
					popLayout.setVisibility(View.VISIBLE);
					popButton.setVisibility(View.VISIBLE);
				}

				popPending = false;
				int tabBeforeHome = currentTab;
				currentTab = 1;
				showCurrentTab();
				updateTabColors(tabBeforeHome);
				updateSerSkinIcon(currentTab);
				loadChargingOrders();
				loadHomeTimeFee();
				loadPortalInfo(AppState.currentCity.getCityCode(), false);
				loadBillCount();
				break;
			case R.id.footbar_main_layout2:  // 发现菜单
				if (currentTab == 2) return;
				// Find, community and me switch tabs the same way as home, but load no data here.
				int tabBeforeFind = currentTab;
				currentTab = 2;
				showCurrentTab();
				updateTabColors(tabBeforeFind);
				updateSerSkinIcon(currentTab);
				break;
			case R.id.footbar_main_layout3:  // 社区菜单
				if (currentTab == 3) return;
				int tabBeforeCommunity = currentTab;
				currentTab = 3;
				showCurrentTab();
				updateTabColors(tabBeforeCommunity);
				updateSerSkinIcon(currentTab);
				break;
			case R.id.footbar_main_layout4:  // 我的菜单
				if (currentTab == 4) return;
				int tabBeforeMe = currentTab;
				currentTab = 4;
				showCurrentTab();
				updateTabColors(tabBeforeMe);
				updateSerSkinIcon(currentTab);
				break;
			default:
				break;
		}
	}

	/**
	 * Colors the current tab label and selects its icon. index is the tab being left, and -1 skips
	 * the server icon swap. Example: moving from tab 2 to tab 1 selects the home icon, then
	 * applySerSkinIcon(2) gives find its default server icon and home its selected one. Skin types
	 * other than 1 and 2 leave the selected color at 0.
	 */
	public void updateTabColors(int index) {
		int colorSelected = 0;
		switch (AppState.skinType) {
			case 1:
				colorSelected = getResources().getColor(R.color.skin1);
				break;
			case 2:
				colorSelected = getResources().getColor(R.color.skin2);
				break;
		}

		int colorDefault = getResources().getColor(R.color.textcolor_light);

		switch (currentTab) {
			case 1:
				homeTabIcon.setSelected(true);
				findTabIcon.setSelected(false);
				communityTabIcon.setSelected(false);
				meTabIcon.setSelected(false);

				homeTabLabel.setTextColor(colorSelected);
				findTabLabel.setTextColor(colorDefault);
				communityTabLabel.setTextColor(colorDefault);
				meTabLabel.setTextColor(colorDefault);
				break;
			case 2:
				homeTabIcon.setSelected(false);
				findTabIcon.setSelected(true);
				communityTabIcon.setSelected(false);
				meTabIcon.setSelected(false);

				homeTabLabel.setTextColor(colorDefault);
				findTabLabel.setTextColor(colorSelected);
				communityTabLabel.setTextColor(colorDefault);
				meTabLabel.setTextColor(colorDefault);
				break;
			case 3:
				homeTabIcon.setSelected(false);
				findTabIcon.setSelected(false);
				communityTabIcon.setSelected(true);
				meTabIcon.setSelected(false);

				homeTabLabel.setTextColor(colorDefault);
				findTabLabel.setTextColor(colorDefault);
				communityTabLabel.setTextColor(colorSelected);
				meTabLabel.setTextColor(colorDefault);
				break;
			case 4:
				homeTabIcon.setSelected(false);
				findTabIcon.setSelected(false);
				communityTabIcon.setSelected(false);
				meTabIcon.setSelected(true);

				homeTabLabel.setTextColor(colorDefault);
				findTabLabel.setTextColor(colorDefault);
				communityTabLabel.setTextColor(colorDefault);
				meTabLabel.setTextColor(colorSelected);
				break;
		}
		
		if(index!=-1) applySerSkinIcon(index);
	}

	/**
	 * Handles the server-skin badge on a tab when that tab is entered. Home and find: the first
	 * visit marks the badge selected and the second hides it. Community and me: the badge is only
	 * marked selected. A badge is hidden at once when there is no skin or the skin is not allowed
	 * for that tab. Once a badge is GONE it stays hidden until applySerSkinConfig shows it again.
	 */
	private void updateSerSkinIcon(int index) {
		// 服务端皮肤的页签角标
		switch (index) {
			
			case 1:
				if(homeTabBg.getVisibility() != View.GONE){
					if(this.serSkinInfo==null || !serSkinInfo.allowedShowSerSkin(MainActivity.this,index)){
						homeTabBg.setVisibility(View.GONE);
					}else{
						if(homeTabBg.isSelected()){
							homeTabBg.setVisibility(View.GONE);
						}else{
							homeTabBg.setSelected(true);
						}
					}
				}

				break;
			case 2:
				if(findTabBg.getVisibility() != View.GONE){
					if(this.serSkinInfo==null || !serSkinInfo.allowedShowSerSkin(MainActivity.this,index)){
						findTabBg.setVisibility(View.GONE);
					}else{
						if(findTabBg.isSelected()){
							findTabBg.setVisibility(View.GONE);
						}else{
							findTabBg.setSelected(true);
						}
					}
				}
				
				break;
			case 3:
				if(communityTabBg.getVisibility() != View.GONE){
					if(this.serSkinInfo==null || !serSkinInfo.allowedShowSerSkin(MainActivity.this,index)){
						communityTabBg.setVisibility(View.GONE);
					}else{
						if(!communityTabBg.isSelected()){
							communityTabBg.setSelected(true);
						}
					}
				}

				break;
			case 4:
				if(meTabBg.getVisibility() != View.GONE){
					if(this.serSkinInfo==null || !serSkinInfo.allowedShowSerSkin(MainActivity.this,index)){
						meTabBg.setVisibility(View.GONE);
					}else{
						if(!meTabBg.isSelected()){
							meTabBg.setSelected(true);
						}
					}
				}

				break;
			default:
				break;
		}
	}

	/**
	 * While AppUpdateManager.updateState is 1 or 2, every key sends the task to the back. Back
	 * first closes a visible popup ad. Otherwise it needs two presses within 2000 ms: a press at
	 * 10000 ms shows the toast, and a press at 11500 ms (1500 ms later) exits.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (AppUpdateManager.updateState == 1
				|| AppUpdateManager.updateState == 2) {
			moveTaskToBack(true);
			return true;
		} else if (KeyEvent.KEYCODE_HOME == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {  // Home
			moveTaskToBack(true);
			homeKeyPressed = true;
			return true;
		} else if (KeyEvent.KEYCODE_BACK == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {  // Back
			if (popLayout.getVisibility() == View.VISIBLE) {
				popLayout.setVisibility(View.GONE);
				popButton.setVisibility(View.GONE);
			} else {
				if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
					TeldUtils.showToast(this, "再按一次退出", Toast.LENGTH_SHORT);
					lastBackPressTime = System.currentTimeMillis();
				} else {
					try {
						// The exit sequence flushes analytics, cancels update notifications, asks
						// the patch manager to kill the process, kills background processes,
						// finishes the activity (which unregisters the receivers) and calls
						// System.exit. Any exception stops the sequence silently and leaves the
						// app running.
						MobclickAgent.onKillProcess(this);
						launchManager.cancelNotifications();
						SophixManager.getInstance().killProcessSafely();
						ActivityManager mngr = (ActivityManager) getApplicationContext()
								.getSystemService(ACTIVITY_SERVICE);
						mngr.killBackgroundProcesses(getApplicationContext()
								.getPackageName());
						finish();
						System.exit(0);
					} catch (Exception e) {

					}
				}
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Deep links are handled only when the new intent has extras. intFlag defaults to 0 when
	 * missing. 300818 switches to the home tab without reloading data, and 100003 installs the
	 * downloaded update.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			int intFlag = bundle.getInt("intFlag");
			
			handleDeepLink(intent);
			
			if (intFlag != 0) {
				switch (intFlag) {
				case 300818:
					if (currentTab == 1)
						return;
					if (popPending) {
						popLayout.setVisibility(View.VISIBLE);
						popButton.setVisibility(View.VISIBLE);
					}

					popPending = false;
					int previousTab = currentTab;
					currentTab = 1;
					showCurrentTab();
					updateTabColors(previousTab);
					updateSerSkinIcon(currentTab);
					break;
				case 100003:
					// 更新版本
					launchManager.installDownloadedApk();
					break;
				}
			}
		}
	}
	
	/**
	 * Reads the activityName query parameter from the intent URI and starts that class through
	 * Class.forName. When no user is logged in, the login screen opens instead. A name that cannot
	 * be resolved is only printed.
	 */
	private void handleDeepLink(Intent intent){
		if(intent==null) return;
			
		Uri data = intent.getData();
		if (data != null) {
			try {
		         String activityName = intent.getData().getQueryParameter("activityName");  
				 if (!TextUtils.isEmpty(activityName)) {
					try { 
						Class<?> cls = Class.forName(activityName); 
						if(!cls.isInstance(MainActivity.class)){
							if(AppState.userInfo==null){
								startNextActivity(null, LoginActivity.class);
							}else{
								startNextActivity(null, cls);
							}
						}
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} 
		} 
	}
	
	/**
	 * A push that carries "id" opens the charge detail screen for that id. Otherwise eventType
	 * "02" opens a web view with the pushed title and URL, and a missing smrId is sent as an empty
	 * string.
	 */
	public void handlePushExtras(Bundle bundle) {
		String id = bundle.getString("id");
		if(!TextUtils.isEmpty(id)){
			Bundle mBundle = new Bundle();
			mBundle.putString("id", id);
			startNextActivity(mBundle, ChargeDetailActivity.class);
		}else{
			String eventType = bundle.getString("eventType");
			if(TextUtils.equals(eventType,"02")){
				Bundle mBundle = new Bundle();
				String smrId = bundle.getString("smrId");
				if(TextUtils.isEmpty(smrId)){
					smrId = "";
				}
				mBundle.putString("shareTitle", bundle.getString("shareTitle"));
				mBundle.putString("loadUrl", bundle.getString("loadUrl"));
				mBundle.putString("smrId", smrId);
				startNextActivity(mBundle, WebViewActivity.class);
			}
			     
		}
	}

	/**
	 * Central response dispatcher. Named codes are handled first. Then, by range: 0 to 10 go to
	 * homeFragment, 11 to 30 to userFragment, 50 to 80 to communityFragment, and 35001 to 37999 to
	 * the async receiver. Any exception, including a null homeFragment in its range, is caught by
	 * the outer catch and printed.
	 */
	@Override
	public void callJsonBack(final String json, int requestCode) {
		try {
			switch (requestCode) {
				case 100001:  // 更新版本
					launchManager.handleVersionResponse(json, true);
					break;
				case 105:  // App皮肤
					applySerSkinConfig(json, true);
					break;
				case 102:  // 充电状态
					handleChargingStatus(json);
					break;
				case 308:  // 最大允许充电桩数量限制
					handleMaxChargingNum(json);
					break;
				case 311:  // 门户
					try {
						if (homeFragment != null)
							homeFragment.parsePortal(json, true);
					} catch (Throwable e) {

					}
					break;
				case 310:  // 地锁订单
					try {
						parseLockOrders(json);
					} catch (Throwable e) {

					}
					break;
				case 1000100:
					try {
						AlipayHelper.parseScoreInfo(json);
					} catch (Throwable e) {

					}
					break;
				case 312:  // 首页计时费用
					try {
						if (homeFragment != null)
							homeFragment.parseTimeOut(json, true);
					} catch (Throwable e) {

					}
					break;
				case 100004:  // 全国充电站地图
					// The station map payload is decrypted and written to the database, so it is
					// processed on a new thread rather than the UI thread.
					new Thread(){
						@Override
						public void run() {
							handleStationMap(json);
						};
					}.start();
					break;
				case 309:  // 地图导航条件
					if (homeFragment != null)
						homeFragment.parseStationList(json, true);
					break;
				case 301:  // 首页广告
					// Ad and user-info handlers touch views and preferences, so they are posted
					// back to the main looper to run after this callback returns.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							handleAppAd(json);
						}
					});
					break;
				case 302:  // 弹窗广告
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							handleTopAds(json);
						}
					});
					break;
				case 303:
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							saveTeldAppBean3(json);
						}
					});
					break;
				case 304:
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							saveTeldAppBean4(json);
						}
					});
					break;
				case 405:
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							saveTeldAppBean5(json);
						}
					});
					break;
				case 307:  // 更多弹窗广告
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							handleMoreTopAds(json);
						}
					});
					break;
				case 305:  // 当前用户信息
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							handleUserInfo(json);
						}
					});
					break;
				case 400:  // 品牌库
					// Car brand and city list handling is delayed by 2 seconds, and failures
					// inside it are ignored.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								handleCarBrands(json);
							} catch (Exception e) {

							}
						}
					}, 2000);
					break;
				case 104:  // 城市库
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								handleCityList(json);
							} catch (Exception e) {

							}
						}
					}, 2000);
					break;
			}

			if (requestCode >= 0 && requestCode <= 10) {  // 主页
				homeFragment.dispatchCallback(json, requestCode);
			} else if (requestCode >= 11 && requestCode <= 30) {  // 我的
				if (userFragment != null)
					userFragment.handleResponse(json, requestCode);
			} else if (requestCode >= 50 && requestCode <= 80) {  // 社区
				if (communityFragment != null)
					communityFragment.handleResult(json, requestCode);
			} else if (requestCode >= 35001 && requestCode <= 37999) {  // 异步请求
				asynHttpReceiver.onWebResult(requestCode, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses carBrands from the response data, then replaces the CarTypeDataModel table on a
	 * worker thread by dropping it and saving the full list. A parse failure returns before the
	 * table is touched.
	 */
	private void handleCarBrands(final String json) {
		try {
			BaseBean base = TeldAppUtils.parseBaseBean(json);
			JSONObject object = JSONObject.parseObject(base.getData());
			final List<CarTypeDataModel> carBrands = JSON.parseArray(object.getString("carBrands"),CarTypeDataModel.class);
			new Thread(){
				@Override
				public void run() {
					try {
						DbHelper.dropTable(MainActivity.this, CarTypeDataModel.class);
							
						DbHelper.saveOrUpdateAll(MainActivity.this, carBrands);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}.start();
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * State "1" with a non-empty order array shows the banner with the count, for example 2 orders
	 * gives "2笔进行中的地锁订单". Empty data, an empty array or any other state clears the list and hides
	 * the banner.
	 */
	private void parseLockOrders(String json) {
		BaseBean base = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(base.getState(), "1")) {
			if (TextUtils.isEmpty(base.getData())) {
				lockOrders = null;
				lockStateText.setVisibility(View.GONE);
			} else {
				lockOrders = JSONObject.parseArray(base.getData(), OrderListModel.class);
				if (lockOrders != null && lockOrders.size() > 0) {
					lockStateText.setVisibility(View.VISIBLE);
					lockStateText.setText(lockOrders.size() + "笔进行中的地锁订单");
				} else {
					lockOrders = null;
					lockStateText.setVisibility(View.GONE);
				}
			}
		} else {
			lockOrders = null;
			lockStateText.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the first ad is used: the full response is cached under Main_AppAd2 along with its
	 * small image URL, and that image is loaded into the imagead view. Every other outcome clears
	 * Main_AppAd2.
	 */
	private void handleAppAd(String json) {
		BaseBean base = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(base.getState(), "1")) {
			if (TextUtils.isEmpty(base.getData())) {
				PrefStore prefs = new PrefStore(this);
				prefs.putString("Main_AppAd2", null).commit();
			} else {
				List<TeldAppBean> list = JSONObject.parseArray(
						base.getData(), TeldAppBean.class);
				if (list != null && list.size() > 0) {
					PrefStore prefs = new PrefStore(this);
					prefs.putString("Main_AppAd2", json)
							.putString("Main_AppAd2Url",
									list.get(0).getLittleImgUrl()).commit();
					ImageLoader.loadImage((ImageView) findViewById(R.id.imagead),
							list.get(0).getLittleImgUrl(), -1);

				} else {
					PrefStore prefs = new PrefStore(this);
					prefs.putString("Main_AppAd2", null).commit();
				}
			}
		} else {
			PrefStore prefs = new PrefStore(this);
			prefs.putString("Main_AppAd2", null).commit();
		}
	}

	/**
	 * Saves the current and maximum charging counts. isUpdating is set whenever the data is
	 * non-empty, even if parsing failed, and that stops the loadChargingNum calls made by
	 * onResume.
	 */
	private void handleMaxChargingNum(String json) {
		BaseBean base = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(base.getState(), "1")) {
			if (TextUtils.isEmpty(base.getData())) {
				// Do nothing
			} else {
				MaxChargingNum chargingNum = null;
				try {
					chargingNum = JSONObject.parseObject(base.getData(),MaxChargingNum.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(chargingNum != null){
					PrefStore prefs = new PrefStore(this);
					prefs.putInt("Main_MaxChargingNum_Value",
							chargingNum.getChargingNumValue()).commit();
					prefs.putInt("MAX_CHARGING_NUM",
							chargingNum.getMaxChargingNumValue()).commit();
				}

				AppState.isUpdating = true;
			}
		}
	}

	/**
	 * Caches the raw data string for ad type 3. Empty data is stored as an empty string, and a
	 * non-"1" state leaves the previous value in place; types 4 and 5 below follow the same rule.
	 */
	private void saveTeldAppBean3(String json) {
		BaseBean base = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(base.getState(), "1")) {
			PrefStore prefs = new PrefStore(this);
			if (TextUtils.isEmpty(base.getData())) {
				prefs.putString("TELDAPPBEAN3", "").commit();
			} else {
				prefs.putString("TELDAPPBEAN3", base.getData()).commit();
			}
		}
	}

	private void saveTeldAppBean4(String json) {
		BaseBean base = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(base.getState(), "1")) {
			PrefStore prefs = new PrefStore(this);
			if (TextUtils.isEmpty(base.getData())) {
				prefs.putString("TELDAPPBEAN4", "").commit();
			} else {
				prefs.putString("TELDAPPBEAN4", base.getData()).commit();
			}
		}
	}
	
	private void saveTeldAppBean5(String json) {
		BaseBean base = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(base.getState(), "1")) {
			PrefStore prefs = new PrefStore(this);
			if (TextUtils.isEmpty(base.getData())) {
				prefs.putString("TELDAPPBEAN5", "").commit();
			} else {
				prefs.putString("TELDAPPBEAN5", base.getData()).commit();
			}
		}
	}

	/**
	 * Marks the current user as having a known password status before parsing, so
	 * loadCurrentUserCheck skips the request afterwards whatever the response. A parsed user
	 * replaces AppState.userInfo, keeps the locally tracked charging state, and is saved on a
	 * worker thread.
	 */
	private void handleUserInfo(String json) {
		if(AppState.userInfo!=null){
			AppState.userInfo.setIshasPassFlag(true);
			BaseBean base = TeldAppUtils.parseBaseBean(json);
			if (TeldAppUtils.isEqual(base.getState(), "1")) {
				if (TextUtils.isEmpty(base.getData())) {
					// Do nothing
				} else {
					try {
						UserInfo info = JSONObject.parseObject(base.getData(),UserInfo.class);

						if(info!=null){
							info.setIshasPassFlag(true);
							info.setChargingState(AppState.userInfo.getChargingState());
							AppState.userInfo = info;
							if (currentTab == 4) userFragment.refreshUserInfo(true);
							new Thread(){
								@Override
								public void run() {
									DbHelper.saveOrUpdate(MainActivity.this, AppState.userInfo);
								}
								
							}.start();
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

	// 首页充电订单
	public void loadChargingOrders() {
		// Code 3 falls in the 0 to 10 range, so the response goes to
		// homeFragment.dispatchCallback; logged-out users only have the timer marker hidden.
		if (AppState.userInfo == null) {
			homeFragment.hideMakerTime();
			return;
		}

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-App0305_GetCRSOrders");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> paramsList = new ArrayList<WebParam>();

		connWebService(new WebListAsset(this, paramsList, webHelper, 3));
	}

	// 首页计时费用
	public void loadHomeTimeFee() {
		// The response comes back as code 312 and goes to homeFragment.parseTimeOut.
		if (AppState.userInfo == null) {
			homeFragment.hideTimeOut();
			return;
		}

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-App0308_GetTimeFeeOfHome");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> paramsList = new ArrayList<WebParam>();

		connWebService(new WebListAsset(this, paramsList, webHelper,
				312));
	}

	// 订单详情
	public void loadOrderDetail(String orderId) {
		// This overload of connWebService is used with both loading animations on; code 9 routes
		// the result to homeFragment.
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-App0304_GetCRSDetail");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> paramsList = new ArrayList<WebParam>();

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("orderId", orderId);
		JSONObject paramObject = new JSONObject();
		paramObject.putAll(paramMap);
		paramsList.add(new WebParam("param", paramObject.toJSONString()));

		connWebService(webHelper, paramsList, 9);
	}

	// 充电中续约接口
	public void renewOrder(String orderId) {
		// An empty order id sends nothing. Anonymous users are sent to login. Otherwise the
		// renewal is posted with code 6, which is forwarded to homeFragment.
		if(TextUtils.isEmpty(orderId)){
			return ;
		}
		if(AppState.userInfo==null){
			startNextActivity(null, LoginActivity.class);
		}else{
			WebHelper webHelper = new WebHelper();
			webHelper.setServiceIp(UrlConfig.basesgUrl);
			webHelper.setModule("api/invoke?SID=BaseApi-App0304_RenewCRS");
			webHelper.setMethod(WebHelper.WebMethod.POST);
			webHelper.setNeedSIDFlag(1);
	
			List<WebParam> paramsList = new ArrayList<WebParam>();
	
			JSONObject param = new JSONObject();
			param.put("orderID", orderId);
			paramsList.add(new WebParam("param",param.toJSONString()));
	
			connWebService(new WebListAsset(this, paramsList, webHelper, 6));
		} 
	}

	// 地锁订单
	public void loadLockOrders() {
		// The code 310 response goes to parseLockOrders, which drives the lock banner; nothing is
		// sent without a user.
		if(AppState.userInfo!=null){
			WebHelper webHelper = new WebHelper();
			webHelper.setServiceIp(UrlConfig.basesgUrl);
			webHelper.setModule("api/invoke?SID=BaseApi-App0307_LockOrderList");
			webHelper.setMethod(WebHelper.WebMethod.POST);
			webHelper.setNeedSIDFlag(1);
	
			List<WebParam> paramsList = new ArrayList<WebParam>();
	
			connWebService(new WebListAsset(this, paramsList, webHelper, 310));
		}
	}

	// 门户
	public void loadPortalInfo(String cityCode, boolean cityChanged) {
		// When the city has changed, an empty TimeStamp is sent so the server returns the full
		// portal; otherwise the cached Main_Portal_Timestamp is sent. The code 311 result goes to
		// homeFragment.parsePortal.
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.cmsApiSgUrl);
		webHelper.setModule("api/invoke?SID=CMS-GetPortalInfo");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(2);

		List<WebParam> paramsList = new ArrayList<WebParam>();

		JSONObject param = new JSONObject();
		param.put("CityCode", cityCode);
		if (cityChanged) {
			param.put("TimeStamp", "");
		} else {
			PrefStore pre = new PrefStore(this);
			String portalTime = pre.getString("Main_Portal_Timestamp", "");
			param.put("TimeStamp", portalTime);
		}

		paramsList.add(new WebParam("filter", param.toJSONString()));
		connWebService(new WebListAsset(this, paramsList, webHelper, 311));
	}

	// App广告
	public void loadAppAds(int pageNo) {
		// Page type maps to request code: 0 to 301, 1 to 302, 3 to 303, 4 to 304, 5 to 405, and 11
		// to 307. Type 11 is sent to the server as Type 1 but is routed to handleMoreTopAds. Any
		// other page type builds a request and sends nothing. AppState.currentCity must be
		// non-null.
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.cmsApiSgUrl);
		webHelper.setModule("api/invoke?SID=CMS-GetAppAd");
		webHelper.setMethod(WebHelper.WebMethod.POST);

		List<WebParam> paramsList = new ArrayList<WebParam>();

		Map<String, String> paramsTemp = new HashMap<String, String>();
		paramsTemp.put("Type", (pageNo == 11 ? 1 : pageNo) + "");
		paramsTemp.put("cityCode", AppState.currentCity.getCityCode());
		paramsTemp.put("Range", "android");
		JSONObject object = new JSONObject();
		object.putAll(paramsTemp);
		paramsList.add(new WebParam("filter", object.toJSONString()));
		
		switch (pageNo) {
		case 0:
			connWebService(new WebListAsset(this, paramsList, webHelper, 301));
			break;
		case 1:
			connWebService(new WebListAsset(this, paramsList, webHelper, 302));
			break;
		case 3:
			connWebService(new WebListAsset(this, paramsList, webHelper, 303));
			break;
		case 4:
			connWebService(new WebListAsset(this, paramsList, webHelper, 304));
			break;
		case 5:
			connWebService(new WebListAsset(this, paramsList, webHelper, 405));
			break;
		case 11:
			connWebService(new WebListAsset(this, paramsList, webHelper, 307));
			break;
		}
	}

	/**
	 * Only while progressDialog exists, the selected and located cities are saved with the current
	 * time as the last tip time, and then the dialog is dismissed and cleared.
	 */
	@Override
	protected void onPause() {
		if (progressDialog != null) {
			try {
				LastCityChangeHelper lastHelper = TeldAppUtils
						.getLastCityHelper(this);
				lastHelper.setLastSelectCityInfo(AppState.currentCity);
				lastHelper.setLastLocCityInfo(LocationHelper.currentCity);
				lastHelper.setLastTipTime(System.currentTimeMillis());

				PrefStore preferences = new PrefStore(this);
				preferences
						.putString(
								"CITYINFO_LASTCITYFLAG",
								JSONObject
										.toJSONString(lastHelper))
						.commit();
			} catch (Throwable e) {

			}

			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Throwable e) {

			}
		}

		super.onPause();
	}

	/**
	 * Popup ads. The full list is saved in popAds, then ids already listed in Main_ActionAdJson2
	 * are removed, the remaining ids are appended to that list, and the pager is filled. Example:
	 * with stored ids "a,b" and a response [a, c], only c is shown and the stored ids become
	 * "a,b,c".
	 */
	private void handleTopAds(String json) {
		BaseBean base = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(base.getState(), "1")) {
			final List<TeldAppBean> list = JSONArray.parseArray(
					base.getData(), TeldAppBean.class);
			if (list == null || list.size() <= 0) {

			} else {
				popAds.clear();
				popAds.addAll(list);

				PrefStore prefs = new PrefStore(this);
				String shownAdIds = prefs
						.getString("Main_ActionAdJson2", null);
				String[] idsArray = null;
				if (!TextUtils.isEmpty(shownAdIds)) {
				    idsArray = shownAdIds.split(",");
				}

				if (idsArray != null && idsArray.length > 0) {
					for (int i = 0; i < idsArray.length; i++) {
						for (int j = 0; j < list.size(); j++) {
							// For each stored id only the first matching ad is removed, and the
							// inner loop stops there.
							if (TextUtils.equals(idsArray[i],
									list.get(j).getId())) {
								list.remove(j);
								break;
							}
						}
					}
				}

				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						TeldAppBean bean = list.get(i);
						if (TextUtils.isEmpty(shownAdIds)) {
							shownAdIds = bean.getId();
						} else {
							shownAdIds = shownAdIds + "," + bean.getId();
						}
					}

					prefs.putString("Main_ActionAdJson2",
							shownAdIds).commit();

					final PopViewPagerAdapter adapter = new PopViewPagerAdapter(this, list);
					popViewPager.setAdapter(adapter);

					// A click on an ad with a jump target logs the event and marks that ad
					// selected. The popup closes once every ad in the list has been clicked.
					// jumpType "1" opens the web view, "2" opens the station list, and "0" does
					// nothing else.
					adapter.setListener(new TeldViewPagerAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(int position) {
							final TeldAppBean bean = list.get(position);
							if (!TextUtils.isEmpty(bean.getJumpto())) {
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("isClickClose", "no");
								EventTracker.trackEventWithParams(MainActivity.this, getString(R.string.id_mainpage_halfScreenAd_click), params);
								
								bean.setSelectFlag(true);

								boolean falg = false;
								for (int i = 0; i < list.size(); i++) {
									if (!list.get(i).isSelectFlag()) {
										falg = true;
										break;
									}
								}

								if (!falg) {
									if (popLayout.getVisibility() == View.VISIBLE) {
										popLayout.setVisibility(View.GONE);
										popButton.setVisibility(View.GONE);
									}
								}

								if (TextUtils.equals(bean.getJumpType(), "0")) {

								} else if (TextUtils.equals(
										bean.getJumpType(), "1")) {
									// Web
									Bundle bundle = new Bundle();
									bundle.putBoolean("noShareFlag", false);
									bundle.putString("loadUrl",
											bean.getJumpto());
									bundle.putInt("type", 2);
									bundle.putString("shareTitle",
											bean.getTitle());
									bundle.putString(
											"shareImgUrl",
											bean.getLittleImgUrl());
									bundle.putString(
											"summary",
											bean.getTitle());
									startNextActivity(bundle,
											WebViewActivity.class);
								} else if (TextUtils.equals(
										bean.getJumpType(), "2")) {
									// stations
									Bundle bundle = new Bundle();
									bundle.putString("stationIds",
											bean.getJumpto());
									bundle.putString("titleStr", bean.getTitle());
									startNextActivity(bundle,
											StationPopADActivity.class);
								}
							}
						}
					});
					// Draws one dot per remaining ad, and onPageSelected moves the highlight as
					// pages change.
					updatePopPoints(list.size());

					findViewById(R.id.main_popviewclose).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (popLayout.getVisibility() == View.VISIBLE) {
										HashMap<String, String> params = new HashMap<String, String>();
										params.put("isClickClose", "yes");
										EventTracker.trackEventWithParams(MainActivity.this, getString(R.string.id_mainpage_halfScreenAd_click), params);
										popLayout.setVisibility(View.GONE);
										popButton.setVisibility(View.GONE);
									}
								}

							});
					popViewPager.setOnPageChangeListener(this);

					// On the home tab the popup appears after 400 ms. On other tabs it waits for
					// popPending to be handled when the user returns to home.
					if (currentTab == 1) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								popLayout.setVisibility(View.VISIBLE);
								popButton.setVisibility(View.VISIBLE);
							};
						}, 400);
						popPending = false;
					} else {
						popPending = true;
					}
				}
			}
		} else {
			TeldAppUtils.checkResponse(this, json);
		}
	}

	/**
	 * Second popup batch (code 307). Ads whose ids are already in popAds are dropped; the index
	 * advances only when nothing was removed, so the element that shifts into that slot is checked
	 * too. The rest then goes through the same shown-id filter and display steps as handleTopAds,
	 * with a fresh adapter replacing the old one.
	 */
	private void handleMoreTopAds(String json) {
		BaseBean base = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(base.getState(), "1")) {
			final List<TeldAppBean> list = JSONArray.parseArray(
					base.getData(), TeldAppBean.class);
			if (list == null || list.size() <= 0) {

			} else {
				boolean alreadyShown = false;

				// 去掉已经展示过的广告
				for (int i = 0; i < list.size();) {
					alreadyShown = false;
					for (int j = 0; j < popAds.size(); j++) {
						if (TextUtils.equals(list.get(i).getId(),
								popAds.get(j).getId())) {
							alreadyShown = true;
							list.remove(i);
							break;
						}
					}

					if (!alreadyShown)
						i++;
				}

				if (list.size() <= 0) {
				} else {
					popAds.addAll(list);

					PrefStore prefs = new PrefStore(this);
					String shownAdIds = prefs
							.getString("Main_ActionAdJson2", null);
					String[] idsArray = null;
					if (!TextUtils.isEmpty(shownAdIds)) {
						idsArray = shownAdIds.split(",");
					}

					if (idsArray != null && idsArray.length > 0) {
						for (int i = 0; i < idsArray.length; i++) {
							for (int j = 0; j < list.size(); j++) {
								if (TextUtils.equals(idsArray[i], list
										.get(j).getId())) {
									list.remove(j);
									break;
								}
							}
						}
					}

					if (list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							TeldAppBean bean = list.get(i);
							if (TextUtils.isEmpty(shownAdIds)) {
								shownAdIds = bean.getId();
							} else {
								shownAdIds = shownAdIds + "," + bean.getId();
							}
						}

						prefs.putString(
								"Main_ActionAdJson2", shownAdIds).commit();

						final PopViewPagerAdapter adapter = new PopViewPagerAdapter(this, list);
						popViewPager.setAdapter(adapter);
						// The adapter is told again after 400 ms that its data changed, after the
						// pager has taken the new adapter.
						new Handler().postDelayed(new Runnable(){

							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
							
						}, 400);

						adapter.setListener(new TeldViewPagerAdapter.OnItemClickListener() {
							@Override
							public void onItemClick(int position) {
								final TeldAppBean bean = list.get(position);
								if (!TextUtils.isEmpty(bean.getJumpto())) {
									HashMap<String, String> params = new HashMap<String, String>();
									params.put("isClickClose", "no");
									EventTracker.trackEventWithParams(MainActivity.this, getString(R.string.id_mainpage_halfScreenAd_click), params);
									
									bean.setSelectFlag(true);

									boolean falg = false;
									for (int i = 0; i < list.size(); i++) {
										if (!list.get(i).isSelectFlag()) {
											falg = true;
											break;
										}
									}
									if (!falg) {
										if (popLayout.getVisibility() == View.VISIBLE) {
											popLayout.setVisibility(View.GONE);
											popButton.setVisibility(View.GONE);
										}
									}

									if (TextUtils.equals(
											bean.getJumpType(), "0")) {

									} else if (TextUtils.equals(
											bean.getJumpType(), "1")) {
										// Web
										Bundle bundle = new Bundle();
										bundle.putBoolean("noShareFlag",
												false);
										bundle.putString("loadUrl",
												bean.getJumpto());
										bundle.putInt("type", 2);
										bundle.putString(
												"shareTitle",
												bean.getTitle());
										bundle.putString(
												"shareImgUrl",
												bean.getLittleImgUrl());
										bundle.putString("summary",
												bean.getTitle());
										startNextActivity(bundle,
												WebViewActivity.class);
									} else if (TextUtils.equals(
											bean.getJumpType(), "2")) {
										// stations
										Bundle bundle = new Bundle();
										bundle.putString("stationIds",
												bean.getJumpto());
										bundle.putString("titleStr",
												bean.getTitle());
										startNextActivity(
												bundle,
												StationPopADActivity.class);
									}
								}

							}
						});
						updatePopPoints(list.size());

						findViewById(R.id.main_popviewclose)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (popLayout.getVisibility() == View.VISIBLE) {
											HashMap<String, String> params = new HashMap<String, String>();
											params.put("isClickClose", "yes");
											EventTracker.trackEventWithParams(MainActivity.this, getString(R.string.id_mainpage_halfScreenAd_click), params);
											popLayout.setVisibility(View.GONE);
											popButton.setVisibility(View.GONE);
										}

									}

								});
						popViewPager
								.setOnPageChangeListener(MainActivity.this);

						if (currentTab == 1) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									popLayout.setVisibility(View.VISIBLE);
									popButton.setVisibility(View.VISIBLE);
								};
							}, 400);
							popPending = false;
						} else {
							popPending = true;
						}
					}
				}
			}
		} else {
			TeldAppUtils.checkResponse(this, json);
		}
	}

	/**
	 * Adds one 7 dp dot per page, but only when there are at least two pages, and selects the
	 * first dot. All dots share one LayoutParams object, so the 4 dp margins set inside the loop
	 * apply to every dot.
	 */
	private void updatePopPoints(int size) {
		popPoints.removeAllViews();
		if (size > 1) {
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					TeldUtils.dp2px(7),
					TeldUtils.dp2px(7));
			for (int i = 0; i < size; i++) {
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(layout);

				layout.leftMargin = TeldUtils.dp2px(4);
				layout.rightMargin = TeldUtils.dp2px(4);

				iv.setBackgroundResource(R.drawable.img_point_selector);
				popPoints.addView(iv);
			}

			for (int i = 0; i < popPoints.getChildCount(); i++) {
				if (i == 0) {
					popPoints.getChildAt(i).setSelected(true);
				} else {
					popPoints.getChildAt(i).setSelected(false);
				}
			}

			popViewPager.setCurrentItem(0, true);
		}
	}

	/**
	 * Banner request for the current city with code 0, which homeFragment handles; nothing is sent
	 * without a current city.
	 */
	public void loadBanners() {
		if (AppState.currentCity != null) {
			WebHelper webHelper = new WebHelper();
			webHelper.setServiceIp(UrlConfig.cmsApiSgUrl);
			webHelper.setModule("api/invoke?SID=CMS-GetBannerByType");
			webHelper.setMethod(WebHelper.WebMethod.POST);

			List<WebParam> paramsList = new ArrayList<WebParam>();

			Map<String, String> paramsTemp = new HashMap<String, String>();
			paramsTemp.put("type", "android");
			paramsTemp.put("cityCode", AppState.currentCity.getCityCode());
			paramsTemp.put("appVersion", "1");
			JSONObject object = new JSONObject();
			object.putAll(paramsTemp);
			paramsList.add(new WebParam("filter", object.toJSONString()));

			connWebService(new WebListAsset(this, paramsList, webHelper, 0));
		}
	}

	/**
	 * Despite its name, this sends request 105, whose response callJsonBack passes to
	 * applySerSkinConfig as a skin update.
	 */
	public void loadCurrentUser() {
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.cmsApiSgUrl);
		webHelper.setModule("api/invoke?SID=CMS-Home");
		webHelper.setMethod(WebHelper.WebMethod.POST);

		List<WebParam> paramsList = new ArrayList<WebParam>();
		paramsList.add(new WebParam("terminal", "android"));

		connWebService(new WebListAsset(this, paramsList, webHelper, 105));
	}

	/**
	 * Code 2 routes news to homeFragment, and both the success and error paths stop the home
	 * list's refresh and load-more indicators.
	 */
	public void loadNews(int currentPage, int itemsPerPage) {
		if (AppState.currentCity != null) {
			WebHelper webHelper = new WebHelper();
			List<WebParam> paramsList = new ArrayList<WebParam>();

			webHelper.setServiceIp(UrlConfig.cmsApiSgUrl);
			webHelper.setModule("api/invoke?SID=CMS-GetNewsAPP");
			webHelper.setMethod(WebHelper.WebMethod.POST);

			paramsList.add(new WebParam("pageNum", currentPage + ""));
			paramsList.add(new WebParam("itemPerPage", itemsPerPage + ""));
			paramsList.add(new WebParam("cityCode",
					AppState.currentCity.getCityCode()));

			connWebService(new WebListAsset(this, paramsList, webHelper, 2));
		}
	}

	/**
	 * Code 309 sends the navigation conditions to homeFragment.parseStationList; nothing is sent
	 * for anonymous users.
	 */
	public void loadNavigationConditions() {
		if(AppState.userInfo!=null){
			setAnimLoadingFlag(false);
			setAnimProsgressFlag(false);
	
			WebHelper webHelper = new WebHelper();
			webHelper.setServiceIp(UrlConfig.basesgUrl);
			webHelper.setModule("api/invoke?SID=BaseApi-App0305_GetNavigationConditions");
			webHelper.setMethod(WebHelper.WebMethod.POST);
			webHelper.setNeedSIDFlag(1);
	
			List<WebParam> paramsList = new ArrayList<WebParam>();
			connWebService(new WebListAsset(this, paramsList, webHelper,
					309));
		}
	}

	// 一键导航
	public void navigateToStation(List<ConFilterHelper> filterList) {
		// One-tap navigation asks for the single nearest station (page 1, one item, sort type 1)
		// around the current location. It fails with a toast when no located city is known or the
		// absolute latitude is below 0.5, so a latitude of 0.0 fails. Anonymous users get fixed
		// filters; logged-in users get fillFilterParams.
		AMapLocation lat = LocationHelper.getCurrentLocation(this);
		AppState.navigationMode = 3;

		if (LocationHelper.currentCity == null)
			LocationHelper.matchCityInfo(this);

		if (LocationHelper.currentCity == null
				|| Math.abs(lat.getLatitude()) < 0.5) {
			TeldUtils.showToast(this, "一键导航失败", Toast.LENGTH_SHORT);
			return;
		}
		
		// The loading text is shown only after the checks pass; the result comes back as code 4 to
		// homeFragment.
		teldBaseLayout.showBuildLoadingText("正在导航");

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-App0304_SearchStation");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(2);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageNum", "1");
		params.put("itemNumPerPage", "1");
		params.put("power", "15-360");
		params.put("cityCode", LocationHelper.currentCity.getCityCode());

		if (AppState.userInfo == null) {
			params.put("locationFilterType", "1");
			params.put("locationFilterValue", "10");
			params.put("stationType", "2");
			params.put("stationState", "1");
		} else {
			fillFilterParams(filterList, params);
		}

		params.put("lng", lat.getLongitude() + "");
		params.put("lat", lat.getLatitude() + "");
		params.put("sortType", "1");
		// 高德
		params.put("coordinateType", "gaode");
		params.put("keyword", "");

		JSONObject jsonObject = new JSONObject();
		jsonObject.putAll(params);

		List<WebParam> paramsList = new ArrayList<WebParam>();
		paramsList.add(new WebParam("param", jsonObject.toJSONString()));

		connWebService(webHelper, paramsList, 4);
	}

	// 筛选条件参数
	private void fillFilterParams(List<ConFilterHelper> filterList,
			HashMap<String, String> params) {
		// A null filter list leaves the caller's defaults in place. Otherwise the power range
		// comes from preferences (defaults 15 and 360). A "distance" filter sets
		// locationFilterType 1 and uses its first item, or 10000 when that item is empty. Every
		// other filter joins its non-empty, non-"all" items with commas, so ["1","all","3"]
		// becomes "1,3".
		if (filterList == null) return;
		
		PrefStore prefs = new PrefStore(this);
		params.put(
				"power",
				prefs.getString(
						"MIN_POWER_NAVI_VALUE", "15")
						+ "-"
						+ prefs.getString(
								"MAX_POWER_NAVI_VALUE", "360"));

		for (int i = 0; i < filterList.size(); i++) {
			ConFilterHelper bean = filterList.get(i);
			String filterValues = "";
			for (int j = 0; j < bean.getFilterItem().size(); j++) {
				// The distance check sits inside the item loop, so a distance filter with no items
				// adds no distance parameters at all.
				if (TextUtils.equals(bean.getFilterTypeName(), "distance")) {
					params.put("locationFilterType", "1");
					if (bean.getFilterItem().size() <= 0
							|| TextUtils.isEmpty(bean.getFilterItem().get(0))) {
						params.put("locationFilterValue", "10000");
					} else {
						params.put("locationFilterValue", bean.getFilterItem()
								.get(0));
					}
				} else {
					if (!TextUtils.isEmpty(bean.getFilterItem().get(j))
							&& !TextUtils.equals(bean.getFilterItem().get(j),
									"all")) {
						filterValues += bean.getFilterItem().get(j) + ",";
					}
				}
			}

			if (!TextUtils.isEmpty(filterValues) && filterValues.length() > 0) {
				params.put(bean.getFilterTypeName(),
						filterValues.substring(0, filterValues.length() - 1));
			}
		}
	}

	// 车辆认证信息
	public void loadCarCertification(boolean isLoad) {
		// Needs a user with a user id. The id is put in the module query wrapped in single quotes.
		// Code 14 is forwarded to userFragment and also stops its refresh on error.
		if (AppState.userInfo == null
				|| TextUtils.isEmpty(AppState.userInfo.getUserID()))
			return;

		carInfoLoading = true;
		
		setAnimLoadingFlag(isLoad);
		setAnimProsgressFlag(isLoad);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.atmsApiUrl);
		webHelper.setModule("api/invoke?SID=ATMSSG-GetCarCertificationInfoByUserID&operatorID=&userID='"
						+ AppState.userInfo.getUserID() + "'");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> paramsList = new ArrayList<WebParam>();
		connWebService(new WebListAsset(this, paramsList, webHelper, 14));
	}

	// 充电桩
	public void loadChargingNum() {
		// Charging count request with a null parameter list; code 308 goes to
		// handleMaxChargingNum.
		if(AppState.userInfo==null) return;
		
		setAnimLoadingFlag(false);
		setAnimProsgressFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.cscsgUrl);
		webHelper.setModule("api/invoke?SID=CSC-getCustomerInfoChargingNum");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		connWebService(new WebListAsset(this, null, webHelper, 308));
	}

	// 当前用户信息（是否已设置密码）
	public void loadCurrentUserCheck() {
		// Returns for anonymous users, and for users who have an id and are known to have a
		// password ("True" in any case, or the local flag). So the request is sent only when the
		// id is empty or the password status is unknown. Code 305 goes to handleUserInfo.
		if(AppState.userInfo==null || !TextUtils.isEmpty(AppState.userInfo.getUserID()) && ("True".equalsIgnoreCase(AppState.userInfo.getHasPassword()) || AppState.userInfo.ishasPassFlag())) return;
		
		setAnimLoadingFlag(false);
		setAnimProsgressFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.userApiUrl);
		webHelper.setModule("api/invoke?SID=UserAPI-APP-GetCurrentUser");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> paramsList = new ArrayList<WebParam>();
		connWebService(new WebListAsset(this, paramsList, webHelper,
				305));
	}

	// Car
	public void loadCarInfo(int requestId) {
		// Builds a comma-separated list of car type ids, skipping any id the string already
		// contains; types [A1, B2, A1] give "A1,B2". With no cars or no ids nothing is sent. The
		// result code is the caller's requestId.
		String carTypeIds = "";
		if (AppState.myCarList != null) {
			for (int i = 0; i < AppState.myCarList.size(); i++) {
				if (carTypeIds.contains(AppState.myCarList.get(i).getCarType())) {
					continue;
				}
				if (TextUtils.isEmpty(carTypeIds)) {
					carTypeIds = carTypeIds + AppState.myCarList.get(i).getCarType();
				} else {
					carTypeIds = carTypeIds + "," + AppState.myCarList.get(i).getCarType();
				}
			}
		}

		if (TextUtils.isEmpty(carTypeIds))
			return;

		setAnimLoadingFlag(false);
		setAnimProsgressFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-GetCarInfoForcarTypeID");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(2);

		List<WebParam> paramsList = new ArrayList<WebParam>();
		paramsList.add(new WebParam("carTypeID", carTypeIds));
		connWebService(new WebListAsset(this, paramsList, webHelper,
				requestId));
	}

	// 账单数量
	public void loadBillCount() {
		// Bill count for the owner with code 7, routed to homeFragment; skipped for anonymous
		// users.
		if (AppState.userInfo == null) return;
		
		setAnimLoadingFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-GetBillCountForOwner");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> paramsList = new ArrayList<WebParam>();
		connWebService(new WebListAsset(this, paramsList, webHelper, 7));
	}

	// 账户
	public void loadAccount() {
		// Account request with code 12, which falls in the userFragment range.
		setAnimLoadingFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.ascsgUrl);
		webHelper.setModule("api/invoke?SID=ASC-GetAccount");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> paramsList = new ArrayList<WebParam>();
		connWebService(new WebListAsset(this, paramsList, webHelper, 12));
	}

	// 会员验证
	public void loadAssociatorCheck() {
		// Needs a user with a non-empty user id; code 16 goes to userFragment.
		if (AppState.userInfo == null)
			return;
		
		if(TextUtils.isEmpty(AppState.userInfo.getUserID()))
			return;

		setAnimLoadingFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.atmsApiUrl);
		webHelper.setModule("api/invoke?SID=ATMS-GetAssociatorCheckInfo");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> paramsList = new ArrayList<WebParam>();
		connWebService(new WebListAsset(this, paramsList, webHelper, 16));
	}

	// 会员级别
	public void loadAssociatorLevel() {
		// The user id is passed in the module query and no SID is requested (flag 0); code 17 goes
		// to userFragment.
		if (AppState.userInfo == null)
			return;
		
		if(TextUtils.isEmpty(AppState.userInfo.getUserID()))
			return;

		setAnimLoadingFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.atmsApiUrl);
		webHelper.setModule("api/invoke?SID=ATMS-GetAssociatorLevelInfoByUserID&userID="
				+ AppState.userInfo.getUserID() + "&operatorID=");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(0);

		List<WebParam> paramsList = new ArrayList<WebParam>();
		connWebService(new WebListAsset(this, paramsList, webHelper, 17));
	}

	// 会员验证V2
	public void loadAssociatorCheckV2() {
		// Shows both loading animations, unlike most requests here; code 19 goes to userFragment.
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.atmsApiUrl);
		webHelper.setModule("api/invoke?SID=ATMS-AssociatorCheck&operatorID=&version=v2");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> paramsList = new ArrayList<WebParam>();
		connWebService(new WebListAsset(this, paramsList, webHelper, 19));
	}

	// 客户业务单元
	public void loadCustBusUnits() {
		// Asks for the first 30 rows; code 24 goes to userFragment.
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.escsgUrl);
		webHelper.setModule("api/invoke?SID=BaseESC-GetCustBusUnitNameByRight");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> paramsList = new ArrayList<WebParam>();
		JSONObject paramObject = new JSONObject();
		paramObject.put("page", "1");
		paramObject.put("rows", "30");
		paramsList.add(new WebParam("filter", paramObject.toJSONString()));

		connWebService(webHelper, paramsList, 24);
	}

	// Invoke all module info
	public void loadModuleInfo() {
		// Module info request with code 25, which is outside every forwarding range and has no
		// named case in callJsonBack.
		setAnimLoadingFlag(false);
		setAnimProsgressFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.sysSrvUrl);
		webHelper.setModule("api/invoke?SID=SYSSrv-GetModuleInfo");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> paramsList = new ArrayList<WebParam>();
		JSONObject paramObject = new JSONObject();
		paramObject.put("ApplicationId",
				"YOUR_APPLICATION_ID");
		paramsList.add(new WebParam("param", paramObject.toJSONString()));

		connWebService(webHelper, paramsList, 25);
	}

	// 轨迹跟踪
	public void loadUserTrip(boolean showLoad, boolean showProgress) {
		// Trip history, first page of 20 entries; code 20 goes to userFragment.
		setAnimProsgressFlag(showProgress);
		setAnimLoadingFlag(showLoad);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-App0305_GetUserTrip");
		webHelper.setNeedSIDFlag(1);

		List<WebParam> paramsList = new ArrayList<WebParam>();
		JSONObject paramObject = new JSONObject();
		paramObject.put("pageNum", "1");
		paramObject.put("itemNumPerPage", "20");

		paramsList.add(new WebParam("param", paramObject.toString()));

		webHelper.setMethod(WebHelper.WebMethod.POST);
		connWebService(webHelper, paramsList, 20);
	}

	/**
	 * Code 22 goes to userFragment; operatorID is sent empty.
	 */
	public void autoLoginAndRedirect(boolean showLoad, boolean showProgress) {
		setAnimLoadingFlag(showLoad);
		setAnimProsgressFlag(showProgress);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.atmsApiUrl);
		webHelper.setModule("api/invoke?SID=ATMS-AutoLoginAndRedirect");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> paramsList = new ArrayList<WebParam>();
		paramsList.add(new WebParam("operatorID", ""));
		connWebService(webHelper, paramsList, 22);
	}

	/**
	 * Expects AppState.userInfo to be set, because its user id is read with no check; code 23 goes
	 * to userFragment.
	 */
	public void loadCertificationInfo(boolean showLoad, boolean showProgress) {
		setAnimLoadingFlag(showLoad);
		setAnimProsgressFlag(showProgress);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.atmsApiUrl);
		webHelper.setModule("api/invoke?SID=ATMS-GetCertificationInfoByUserID");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> paramsList = new ArrayList<WebParam>();
		paramsList.add(new WebParam("operatorID", ""));
		paramsList.add(new WebParam("userID", AppState.userInfo.getUserID()));
		connWebService(webHelper, paramsList, 23);
	}

	/**
	 * Code 21 goes to userFragment and stops its refresh on error. The 35003 callback also calls
	 * this when a car is at stage "2".
	 */
	public void loadMyCarList() {
		if(AppState.userInfo==null || TextUtils.isEmpty(AppState.userInfo.getUserID())){
			return ;
		}else {
			setAnimProsgressFlag(false);
			setAnimLoadingFlag(false);
	
			WebHelper webHelper = new WebHelper();
			webHelper.setServiceIp(UrlConfig.evrsgUrl);
			webHelper.setModule("api/invoke?SID=EVRSG-GetMyCarList");
			webHelper.setNeedSIDFlag(1);
	
			List<WebParam> paramsList = new ArrayList<WebParam>();
	
			paramsList.add(new WebParam("operatorID", ""));
			paramsList.add(new WebParam("userID", AppState.userInfo.getUserID()));
	
			webHelper.setMethod(WebHelper.WebMethod.POST);
			connWebService(webHelper, paramsList, 21);
	
		}
	}

	/**
	 * Called with 102, so the result reaches handleChargingStatus, which flips the center button
	 * between scan and charging.
	 */
	private void loadChargeInfo(int requestId) {
		if(AppState.userInfo==null) return;
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-ChargeInfo");
		webHelper.setNeedSIDFlag(1);

		webHelper.setMethod(WebHelper.WebMethod.POST);
		List<WebParam> paramsList = new ArrayList<WebParam>();
		paramsList.add(new WebParam("merchantCode", ""));

		connWebService(new WebListAsset(this, paramsList, webHelper, requestId));
	}

	// 消息标识
	public void loadAllMessages() {
		// Code 5 falls in the homeFragment range.
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-GetAllMsg");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);

		List<WebParam> paramsList = new ArrayList<WebParam>();
		connWebService(new WebListAsset(this, paramsList, webHelper, 5));
	}

	// 在首页加载活动入口
	public void loadActivities() {
		// The cached timestamp is reused only when the city code saved with it matches the current
		// city; after a city change an empty timestamp asks for the full list. Code 8 goes to
		// homeFragment.
		setAnimLoadingFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setNeedSIDFlag(0);
		webHelper.setServiceIp(UrlConfig.cmsApiSgUrl);
		webHelper.setModule("api/invoke?SID=CMS-GetActivityByPageCount");
		webHelper.setMethod(WebHelper.WebMethod.POST);

		List<WebParam> paramsList = new ArrayList<WebParam>();

		PrefStore prefs = new PrefStore(this);
		Map<String, String> paramsTemp = new HashMap<String, String>();
		paramsTemp.put("CityCode", AppState.currentCity.getCityCode());
		String cityCodeLast = prefs.getString(
						"HOMEFRAGMENT_MIDWEBCITYCODE", "-1");
		if (TextUtils.equals(cityCodeLast,
				AppState.currentCity.getCityCode())) {
			paramsTemp.put("timestamp",
					prefs.getString(
							"HOMEFRAGMENT_MIDWEBVIEWTIME",
							""));
		} else {
			paramsTemp.put("timestamp", "");
		}

		paramsTemp.put("State", "");
		JSONObject object = new JSONObject();
		object.putAll(paramsTemp);
		paramsList.add(new WebParam("filter", object.toJSONString()));

		connWebService(webHelper, paramsList, 8);
	}

	@Override
	public void configActionBar() {

	}

	/**
	 * Redraws the footer for the current skin: label colors, then both fragments' skins, then the
	 * server skin if applySerSkin accepts it. Otherwise the local skin 1 or 2 drawables are used.
	 * Other skin types leave the icons unchanged.
	 */
	@Override
	public void skinConfig() {
		updateTabColors(-1);
		
		if(homeFragment!=null){
			homeFragment.applySkin();
		}
		if(communityFragment!=null){
			communityFragment.applySkin();
		}

		if(applySerSkin()) return;
		
		switch (AppState.skinType) {
		case 1:
			homeTabIcon
					.setImageResource(R.drawable.skin1_footbar_home_selector);
			findTabIcon
					.setImageResource(R.drawable.skin1_footbar_find_selector);
			communityTabIcon
					.setImageResource(R.drawable.skin1_footbar_community_selector);
			meTabIcon.setImageResource(R.drawable.skin1_footbar_user_selector);

			// While charging ("0") the scan overlay is hidden and the charging overlay pulses;
			// otherwise the scan overlay shakes. The 250 ms delayed step sets the visibility again
			// before starting the animation, so a late toggle from an earlier call is overridden.
			if (AppState.userInfo != null
					&& TextUtils.equals(AppState.userInfo.getChargingState(),
							"0")) {  // 充电中
				centerTabIcon
						.setImageResource(R.drawable.skin1_footbar_charging_selector);

				scanButton.clearAnimation();
				scanButton.setVisibility(View.GONE);
				chargingButton.setVisibility(View.VISIBLE);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						scanButton.setVisibility(View.GONE);
						chargingButton.setVisibility(View.VISIBLE);
						startPulseAnimation(chargingButton, chargingPulse);
					}
				}, 250);
			} else {
				centerTabIcon
						.setImageResource(R.drawable.skin1_footbar_scan_selector);

				chargingButton.clearAnimation();
				scanButton.setVisibility(View.VISIBLE);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						scanButton.setVisibility(View.VISIBLE);
						chargingButton.setVisibility(View.GONE);
						startShakeAnimation(scanButton, -5, 5);
					}
				}, 250);
			}
			break;
		case 2:
			homeTabIcon
					.setImageResource(R.drawable.skin2_footbar_home_selector);
			findTabIcon
					.setImageResource(R.drawable.skin2_footbar_find_selector);
			communityTabIcon
					.setImageResource(R.drawable.skin2_footbar_community_selector);
			meTabIcon.setImageResource(R.drawable.skin2_footbar_user_selector);

			if (AppState.userInfo != null
					&& TextUtils.equals(AppState.userInfo.getChargingState(),
							"0")) {  // 充电中
				centerTabIcon
						.setImageResource(R.drawable.skin2_footbar_charging_selector);

				scanButton.clearAnimation();
				scanButton.setVisibility(View.GONE);
				chargingButton.setVisibility(View.VISIBLE);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						scanButton.setVisibility(View.GONE);
						chargingButton.setVisibility(View.VISIBLE);
						startPulseAnimation(chargingButton, chargingPulse);
					}
				}, 250);
			} else {
				startShakeAnimation(
						findViewById(R.id.footbar_main_img0_scan), -5, 5);
				centerTabIcon
						.setImageResource(R.drawable.skin2_footbar_scan_selector);

				chargingButton.clearAnimation();
				scanButton.setVisibility(View.VISIBLE);
				chargingButton.setVisibility(View.GONE);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						scanButton.setVisibility(View.VISIBLE);
						chargingButton.setVisibility(View.GONE);
						startShakeAnimation(scanButton, -5, 5);
					}
				}, 250);
			}
			break;
		}
	}

	// 使用App皮肤
	private boolean applySerSkin() {
		// Returns false and hides all tab badges when there is no server skin or it is not allowed
		// overall (index -1); skinConfig then falls back to local drawables. On the first
		// successful call all four tab icons are loaded from the server URLs according to their
		// selected state. Later calls only refresh the center icon.
		boolean flag = false;
		if (serSkinInfo == null) {
			homeTabBg.setVisibility(View.GONE);
			findTabBg.setVisibility(View.GONE);
			communityTabBg.setVisibility(View.GONE);
			meTabBg.setVisibility(View.GONE);

			serSkinApplied = false;
			return flag;
		}

		if (!serSkinInfo.allowedShowSerSkin(this, -1)) {
			homeTabBg.setVisibility(View.GONE);
			findTabBg.setVisibility(View.GONE);
			communityTabBg.setVisibility(View.GONE);
			meTabBg.setVisibility(View.GONE);
			
			serSkinApplied = false;
			return flag;
		}

		if (serSkinApplied) {
			switch (AppState.skinType) {
			case 1:
				if (AppState.userInfo != null
						&& TextUtils.equals(
								AppState.userInfo.getChargingState(), "0")) {
					ImageLoader.loadImage(centerTabIcon, serSkinInfo
							.getBottomIcon().getMiddleIcon().getChargingIcon(), R.drawable.skin1_footbar_charging_selector);

					scanButton.clearAnimation();
					scanButton.setVisibility(View.GONE);
					chargingButton.setVisibility(View.VISIBLE);

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							scanButton.setVisibility(View.GONE);
							chargingButton.setVisibility(View.VISIBLE);
							startPulseAnimation(chargingButton, chargingPulse);
						}
					}, 250);
				} else {
					startShakeAnimation(
							findViewById(R.id.footbar_main_img0_scan), -5, 5);
					ImageLoader.loadImage(centerTabIcon, serSkinInfo
							.getBottomIcon().getMiddleIcon().getScanIcon(), R.drawable.skin1_footbar_scan_selector);

					chargingButton.clearAnimation();
					scanButton.setVisibility(View.VISIBLE);
					chargingButton.setVisibility(View.GONE);

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							scanButton.setVisibility(View.VISIBLE);
							chargingButton.setVisibility(View.GONE);
							startShakeAnimation(scanButton, -5, 5);
						}
					}, 250);
				}
				break;
			case 2:
				if (AppState.userInfo != null
						&& TextUtils.equals(
								AppState.userInfo.getChargingState(), "0")) {
					ImageLoader.loadImage(centerTabIcon, serSkinInfo
							.getBottomIcon().getMiddleIcon().getChargingIcon(), R.drawable.skin2_footbar_charging_selector);

					scanButton.clearAnimation();
					scanButton.setVisibility(View.GONE);
					chargingButton.setVisibility(View.VISIBLE);

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							scanButton.setVisibility(View.GONE);
							chargingButton.setVisibility(View.VISIBLE);
							startPulseAnimation(chargingButton, chargingPulse);
						}
					}, 250);
				} else {
					startShakeAnimation(
							findViewById(R.id.footbar_main_img0_scan), -5, 5);
					ImageLoader.loadImage(centerTabIcon, serSkinInfo
							.getBottomIcon().getMiddleIcon().getScanIcon(), R.drawable.skin2_footbar_scan_selector);

					chargingButton.clearAnimation();
					scanButton.setVisibility(View.VISIBLE);
					chargingButton.setVisibility(View.GONE);

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							scanButton.setVisibility(View.VISIBLE);
							chargingButton.setVisibility(View.GONE);
							startShakeAnimation(scanButton, -5, 5);
						}
					}, 250);
				}
				break;
			}
			flag = true;
		} else {
			switch (AppState.skinType) {
			case 1:
				if (homeTabIcon.isSelected()) {
					ImageLoader.loadImage(homeTabIcon,
							serSkinInfo.getBottomIcon().getIcon1()
									.getSelectedIcon(), -1);
				} else {
					ImageLoader.loadImage(homeTabIcon, serSkinInfo
							.getBottomIcon().getIcon1().getDefaultIcon(), -1);
				}

				if (findTabIcon.isSelected()) {
					ImageLoader.loadImage(findTabIcon,
							serSkinInfo.getBottomIcon().getIcon2()
									.getSelectedIcon(), -1);
				} else {
					ImageLoader.loadImage(findTabIcon, serSkinInfo
							.getBottomIcon().getIcon2().getDefaultIcon(), -1);
				}

				if (communityTabIcon.isSelected()) {
					ImageLoader.loadImage(communityTabIcon,
							serSkinInfo.getBottomIcon().getIcon3()
									.getSelectedIcon(), -1);
				} else {
					ImageLoader.loadImage(communityTabIcon, serSkinInfo
							.getBottomIcon().getIcon3().getDefaultIcon(), -1);
				}

				if (meTabIcon.isSelected()) {
					ImageLoader.loadImage(meTabIcon,
							serSkinInfo.getBottomIcon().getIcon4()
									.getSelectedIcon(), -1);
				} else {
					ImageLoader.loadImage(meTabIcon, serSkinInfo
							.getBottomIcon().getIcon4().getDefaultIcon(), -1);
				}

				if (AppState.userInfo != null
						&& TextUtils.equals(
								AppState.userInfo.getChargingState(), "0")) {
					ImageLoader.loadImage(centerTabIcon, serSkinInfo
							.getBottomIcon().getMiddleIcon().getChargingIcon(), R.drawable.skin1_footbar_charging_selector);

					scanButton.clearAnimation();
					scanButton.setVisibility(View.GONE);
					chargingButton.setVisibility(View.VISIBLE);

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							scanButton.setVisibility(View.GONE);
							chargingButton.setVisibility(View.VISIBLE);
							startPulseAnimation(chargingButton, chargingPulse);
						}
					}, 250);
				} else {
					startShakeAnimation(
							findViewById(R.id.footbar_main_img0_scan), -5, 5);
					ImageLoader.loadImage(centerTabIcon, serSkinInfo
							.getBottomIcon().getMiddleIcon().getScanIcon(), R.drawable.skin1_footbar_scan_selector);

					chargingButton.clearAnimation();
					scanButton.setVisibility(View.VISIBLE);
					chargingButton.setVisibility(View.GONE);

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							scanButton.setVisibility(View.VISIBLE);
							chargingButton.setVisibility(View.GONE);
							startShakeAnimation(scanButton, -5, 5);
						}
					}, 250);
				}
				break;
			case 2:
				if (homeTabIcon.isSelected()) {
					ImageLoader.loadImage(homeTabIcon,
							serSkinInfo.getBottomIcon().getIcon1()
									.getSelectedIcon(), R.drawable.skin2_footbar_home_selector);
				} else {
					ImageLoader.loadImage(homeTabIcon,
							serSkinInfo.getBottomIcon().getIcon1()
									.getDefaultIcon(), R.drawable.skin2_footbar_home_selector);
				}

				if (findTabIcon.isSelected()) {
					ImageLoader.loadImage(findTabIcon, serSkinInfo
							.getBottomIcon().getIcon2().getSelectedIcon(), R.drawable.skin2_footbar_find_selector);
				} else {
					ImageLoader.loadImage(findTabIcon, serSkinInfo
							.getBottomIcon().getIcon2().getDefaultIcon(), R.drawable.skin2_footbar_find_selector);
				}

				if (communityTabIcon.isSelected()) {
					ImageLoader.loadImage(communityTabIcon,
							serSkinInfo.getBottomIcon().getIcon3()
									.getSelectedIcon(), R.drawable.skin2_footbar_community_selector);
				} else {
					ImageLoader.loadImage(communityTabIcon, serSkinInfo
							.getBottomIcon().getIcon3().getDefaultIcon(), R.drawable.skin2_footbar_community_selector);
				}

				if (meTabIcon.isSelected()) {
					ImageLoader.loadImage(meTabIcon,
							serSkinInfo.getBottomIcon().getIcon4()
									.getSelectedIcon(), R.drawable.skin2_footbar_user_selector);
				} else {
					ImageLoader.loadImage(meTabIcon, serSkinInfo
							.getBottomIcon().getIcon4().getDefaultIcon(), R.drawable.skin2_footbar_user_selector);
				}

				if (AppState.userInfo != null
						&& TextUtils.equals(
								AppState.userInfo.getChargingState(), "0")) {
					ImageLoader.loadImage(centerTabIcon, serSkinInfo
							.getBottomIcon().getMiddleIcon().getChargingIcon(), R.drawable.skin2_footbar_charging_selector);

					scanButton.clearAnimation();
					scanButton.setVisibility(View.GONE);
					chargingButton.setVisibility(View.VISIBLE);

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							scanButton.setVisibility(View.GONE);
							chargingButton.setVisibility(View.VISIBLE);
							startPulseAnimation(chargingButton, chargingPulse);
						}
					}, 250);
				} else {
					startShakeAnimation(
							findViewById(R.id.footbar_main_img0_scan), -5, 5);
					ImageLoader.loadImage(centerTabIcon, serSkinInfo
							.getBottomIcon().getMiddleIcon().getScanIcon(), R.drawable.skin2_footbar_scan_selector);

					chargingButton.clearAnimation();
					scanButton.setVisibility(View.VISIBLE);
					chargingButton.setVisibility(View.GONE);

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							scanButton.setVisibility(View.VISIBLE);
							chargingButton.setVisibility(View.GONE);
							startShakeAnimation(scanButton, -5, 5);
						}
					}, 250);
				}
				break;
			}
			// True is returned for any skin type once the server skin is allowed, even though only
			// types 1 and 2 load icons.
			flag = true;

			serSkinApplied = true;
		}
		return flag;
	}

	/**
	 * Swaps server icons when the tab changes: the tab being left (index) gets its default icon,
	 * then the current tab gets its selected icon. onClick never calls this with index equal to
	 * currentTab, because re-selecting a tab returns early. The local selector is the placeholder
	 * while the image loads.
	 */
	private void applySerSkinIcon(int index) {
		if(this.serSkinInfo==null || !serSkinInfo.allowedShowSerSkin(MainActivity.this,index)) return;
		
		switch (AppState.skinType) {
			case 1:
				// default icons
				switch (index) {
					case 1:
						ImageLoader
								.loadImage(
										homeTabIcon,
										serSkinInfo
												.getBottomIcon()
												.getIcon1()
												.getDefaultIcon(), R.drawable.skin1_footbar_home_selector);
						break;
					case 2:
						ImageLoader
								.loadImage(
										findTabIcon,
										serSkinInfo
												.getBottomIcon()
												.getIcon2()
												.getDefaultIcon(), R.drawable.skin1_footbar_find_selector);
						break;
					case 3:
						ImageLoader
								.loadImage(
										communityTabIcon,
										serSkinInfo
												.getBottomIcon()
												.getIcon3()
												.getDefaultIcon(), R.drawable.skin1_footbar_community_selector);
						break;
					case 4:
						ImageLoader.loadImage(meTabIcon,
								serSkinInfo.getBottomIcon().getIcon4()
										.getDefaultIcon(), R.drawable.skin1_footbar_user_selector);
						break;
				}

				// current selected icon
				switch (currentTab) {
					case 1:
						ImageLoader
								.loadImage(
										homeTabIcon,
										serSkinInfo
												.getBottomIcon()
												.getIcon1()
												.getSelectedIcon(), R.drawable.skin1_footbar_home_selector);
						break;
					case 2:
						ImageLoader
								.loadImage(
										findTabIcon,
										serSkinInfo
												.getBottomIcon()
												.getIcon2()
												.getSelectedIcon(), R.drawable.skin1_footbar_find_selector);
						break;
					case 3:
						ImageLoader
								.loadImage(
										communityTabIcon,
										serSkinInfo
												.getBottomIcon()
												.getIcon3()
												.getSelectedIcon(), R.drawable.skin1_footbar_community_selector);
						break;
					case 4:
						ImageLoader.loadImage(meTabIcon,
								serSkinInfo.getBottomIcon().getIcon4()
										.getSelectedIcon(), R.drawable.skin1_footbar_user_selector);
						break;
				}
				break;
			case 2:
				// default icons
				switch (index) {
					case 1:
						ImageLoader
								.loadImage(
										homeTabIcon,
										serSkinInfo
												.getBottomIcon()
												.getIcon1()
												.getDefaultIcon(), R.drawable.skin2_footbar_home_selector);
						break;
					case 2:
						ImageLoader
								.loadImage(
										findTabIcon,
										serSkinInfo
												.getBottomIcon()
												.getIcon2()
												.getDefaultIcon(), R.drawable.skin2_footbar_find_selector);
						break;
					case 3:
						ImageLoader
								.loadImage(
										communityTabIcon,
										serSkinInfo
												.getBottomIcon()
												.getIcon3()
												.getDefaultIcon(), R.drawable.skin2_footbar_community_selector);
						break;
					case 4:
						ImageLoader.loadImage(meTabIcon,
								serSkinInfo.getBottomIcon().getIcon4()
										.getDefaultIcon(), R.drawable.skin2_footbar_user_selector);
						break;
				}

				// current select icon
				switch (currentTab) {
					case 1:
						ImageLoader
								.loadImage(
										homeTabIcon,
										serSkinInfo
												.getBottomIcon()
												.getIcon1()
												.getSelectedIcon(), R.drawable.skin2_footbar_home_selector);
						break;
					case 2:
						ImageLoader
								.loadImage(
										findTabIcon,
										serSkinInfo
												.getBottomIcon()
												.getIcon2()
												.getSelectedIcon(), R.drawable.skin2_footbar_find_selector);
						break;
					case 3:
						ImageLoader
								.loadImage(
										communityTabIcon,
										serSkinInfo
												.getBottomIcon()
												.getIcon3()
												.getSelectedIcon(), R.drawable.skin2_footbar_community_selector);
						break;
					case 4:
						ImageLoader.loadImage(meTabIcon,
								serSkinInfo.getBottomIcon().getIcon4()
										.getSelectedIcon(), R.drawable.skin2_footbar_user_selector);
						break;
				}
				break;
		}
	}
	
	/**
	 * Moves the view up and down between startY and endY, measured as multiples of its own height,
	 * for 2000 ms per leg, forever, reversing direction. With -5 and 5 it travels five heights
	 * each way.
	 */
	private void startShakeAnimation(View view, float startY, float endY) {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, startY,
				Animation.RELATIVE_TO_SELF, endY);
		translateAnimation.setDuration(2000);
		animationSet.addAnimation(translateAnimation);
		translateAnimation.setRepeatCount(-1);
		translateAnimation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(translateAnimation);
	}

	/**
	 * Scales the view from 0.7 to 1.1 about its center, 500 ms per leg, after a 600 ms start
	 * offset, repeating forever in reverse. Each repeat hides the scan overlay if it is still
	 * shown. The counter starts at 2, so the fade ring fires on repeats 1, 3, 5 and so on, once
	 * per grow-and-shrink cycle.
	 */
	private void startPulseAnimation(final View view, final View backgroundView) {
		AnimationSet animationSet = new AnimationSet(true);

		ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1.1f, 0.7f,
				1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			int flag = 2;

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// 充电脉冲
				if (scanButton.getVisibility() != View.GONE) {
					
					scanButton.clearAnimation();
					scanButton.setVisibility(View.GONE);
				}

				if (flag == 2) {
					startFadeOutAnimation(backgroundView, true);
					flag = 1;
				} else {
					flag++;
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		scaleAnimation.setDuration(500);
		animationSet.addAnimation(scaleAnimation);
		scaleAnimation.setRepeatCount(-1);
		scaleAnimation.setStartOffset(600);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setRepeatMode(Animation.REVERSE);
		scaleAnimation.setInterpolator(new AccelerateInterpolator(2f));
		view.startAnimation(scaleAnimation);
	}

	/**
	 * Expands the view from 1.1 to 2 times its size over 600 ms, optionally fading it from 0.7 to
	 * 0 alpha. The listener shows the view when the animation starts and sets it to GONE when it
	 * ends, so the ring is visible only during each pulse.
	 */
	private void startFadeOutAnimation(final View view, boolean withFade) {
		AnimationSet animationSet = new AnimationSet(true);

		ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 2f, 1.1f, 2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		
		if (withFade) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 0f);
			animationSet.addAnimation(alphaAnimation);
			
			alphaAnimation.setDuration(600);
			alphaAnimation.setInterpolator(new AccelerateInterpolator(2f));
		}
		
		animationSet.addAnimation(scaleAnimation);
		scaleAnimation.setDuration(600);
		scaleAnimation.setInterpolator(new AccelerateInterpolator(2f));
		
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}

		});
		view.startAnimation(animationSet);
	}

	/**
	 * Applies a server skin from a network response (isUpdate true) or from the Main_SerSkin cache
	 * (false). An update identical to the cached JSON returns at once, and an empty cache returns
	 * at once. Valid data, state "1" and longer than 3 characters so "{}" is rejected, is cached,
	 * parsed and shown. Anything else clears serSkinInfo, redraws the footer and removes the
	 * cache.
	 */
	private void applySerSkinConfig(String result, boolean isUpdate) {
		PrefStore pres = new PrefStore(this);
		String oldJson = pres.getString("Main_SerSkin", "");
		String json = result;
		if (isUpdate) {
			if (!TextUtils.equals(oldJson, result)) {
				json = result;
			} else {
				return;
			}
		} else {
			if (TextUtils.isEmpty(oldJson)) {
				return;
			} else {
				json = oldJson;
			}
		}

		BaseBean base = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(base.getState(), "1")) {
			boolean parsed = false;
			try {
				if (base.getData() != null && base.getData().length() > 3) {
					pres.putString("Main_SerSkin", json).commit();
					serSkinInfo = JSONObject.parseObject(base.getData(),
							SerSkinInfo.class);
					
					// The badges are made visible here, and only here; updateSerSkinIcon and
					// applySerSkin can later hide them.
					homeTabBg.setVisibility(View.VISIBLE);
					findTabBg.setVisibility(View.VISIBLE);
					communityTabBg.setVisibility(View.VISIBLE);
					meTabBg.setVisibility(View.VISIBLE);
					parsed = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (parsed) {
				try {
					ImageLoader.loadImage(homeTabBg, serSkinInfo
							.getBottomIcon().getIcon1().getSelectedIcon(), -1);
					ImageLoader.loadImage(findTabBg, serSkinInfo
							.getBottomIcon().getIcon2().getSelectedIcon(), -1);
					ImageLoader.loadImage(communityTabBg, serSkinInfo
							.getBottomIcon().getIcon3().getSelectedIcon(), -1);
					ImageLoader.loadImage(meTabBg, serSkinInfo
							.getBottomIcon().getIcon4().getSelectedIcon(), -1);
					
				} catch (Exception e) {

				}

				try {
					skinConfig();
				} catch (Exception e) {

				}
				return;
			}
		}

		// 皮肤无效时清除
		if (serSkinInfo != null) {
			try {
				serSkinInfo = null;
				skinConfig();
			} catch (Exception e) {

			}
		}

		pres.remove("Main_SerSkin").commit();
	}

	/**
	 * A non-empty list of charging stations sets the state to "0" (charging), and an empty one
	 * sets it to "1". skinConfig runs 450 ms later only when the state actually changed. The
	 * request is sent only for logged-in users, so AppState.userInfo is read without a check.
	 */
	private void handleChargingStatus(String result) {
		BaseBean base = TeldAppUtils.parseBaseBean(result);
		if (TeldAppUtils.isEqual(base.getState(), "1")) {
            List<ChargingStationModel> models = JSONObject.parseArray(base.getData(), ChargingStationModel.class);
            String flag = AppState.userInfo.getChargingState();
            if (models != null && models.size() > 0) {
            	AppState.userInfo.setChargingState("0");
            } else {
            	AppState.userInfo.setChargingState("1");
            }

            if (!TextUtils.equals(flag, AppState.userInfo.getChargingState())) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                		try {
                			skinConfig();
						} catch (Exception e) {
							
						}
                    }
                }, 450);
            }
        }
	}

	@Override
	public void requestJsonOnStart(int requestCode) {
		// Request code -1 skips the base start handling.
		if (requestCode == -1) return;
		
		super.requestJsonOnStart(requestCode);
	}

	@Override
	public void requestJsonOnError(int id, WebListAsset param) {
        // Async codes strictly between 35001 and 37999 go to the receiver. For every other code
        // the loading UI is cleared. A failed station map request (100004) clears
        // stationMapLoading so that a later call can try again, and home, community and me lists
        // stop their refresh indicators.
        if(id > 35001 && id < 37999) {
        	asynHttpReceiver.onWebError(id);
        } else {
        	if (id == 100004) {
        		AppState.stationMapLoading = false;
        	}
        	
    		if ((id == 1 || id == 2) && homeFragment!=null) {
    			homeFragment.homeListView.stopRefresh();
    			homeFragment.homeListView.stopLoadMore();
    		}

    		if (id >= 50 && id <= 80 && communityFragment!=null) {
    			communityFragment.onLoadFinished(id, false);
    			communityFragment.adapter.onLoadFinished(id, true);
    		}
    		
    		if((id == 14 || id == 21) && userFragment!=null){
    			userFragment.stopRefresh();
    		}
    		
    		setAnimProsgressFlag(false);
    		setAnimLoadingFlag(false);
    		teldBaseLayout.hideLoading();
        }
	}

	@Override
	public void requestJsonOnSucceed(String json, int requestCode) {
		// Every success clears the loading animations and the loading overlay; the home list
		// indicators stop for news and code 1 results.
		super.requestJsonOnSucceed(json, requestCode);
		
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
		teldBaseLayout.hideLoading();

		if ((requestCode==1 || requestCode==2) && homeFragment!=null) {
			homeFragment.homeListView.stopRefresh();
			homeFragment.homeListView.stopLoadMore();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Highlights the dot that matches the pager page; updatePopPoints created one dot per
		// page.
		for (int i = 0; i < popPoints.getChildCount(); i++) {
			if (i == position) {
				popPoints.getChildAt(i).setSelected(true);
			} else {
				popPoints.getChildAt(i).setSelected(false);
			}
		}
	}

	// 加载社区主题
	public void loadThemeList(int currentPage, boolean isLoading) {
		// Page 1 uses code 50 and later pages use 51, so communityFragment can tell a reload from
		// a load-more; up to 1000 themes per page.
		setAnimProsgressFlag(false);

		if (isLoading && communityFragment != null) {
			try {
				communityFragment.onLoadFinished(50, true);
			} catch (Throwable e) {

			}
		}

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-GetThemeList");
		webHelper.setMethod(WebHelper.WebMethod.POST);

		List<WebParam> paramsList = new ArrayList<WebParam>();

		paramsList.add(new WebParam("pageNum", currentPage + ""));
		paramsList.add(new WebParam("itemNumPerPage", "1000"));
		if (currentPage == 1) {
			connWebService(new WebListAsset(this, paramsList, webHelper, 50));
		} else {
			connWebService(new WebListAsset(this, paramsList, webHelper, 51));
		}
	}

	/**
	 * 请求加载社区Trends
	 */
	public void loadTrendsComments(int currentPage, String order, int requestCode, boolean showProgress, boolean isLoading) {
		// When isLoading is set, the fragment is told in advance which list is loading: 52 when no
		// order is given, 54 otherwise. The city filter is the current city only when cityScope is
		// 1. Codes 52, 54 and 55 send an empty timestamp, and 53 sends the adapter's stored value.
		// communityFragment must exist because cityScope is read without a check.
		setAnimLoadingFlag(showProgress);
		setAnimProsgressFlag(showProgress);

		if (isLoading && communityFragment!=null) {
			try {
				if (TextUtils.isEmpty(order)) {
					communityFragment.onLoadFinished(52, true);
				} else {
					communityFragment.onLoadFinished(54, true);
				}
			} catch (Throwable e) {

			}
		}

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-GetTrendsCommentary");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(2);

		List<WebParam> paramsList = new ArrayList<WebParam>();
		paramsList.add(new WebParam("pageNum", currentPage + ""));
		paramsList.add(new WebParam("itemNumPerPage", "20"));
		if (communityFragment.cityScope == 1) {
			paramsList.add(new WebParam("city",
					AppState.currentCity.getCityCode()));
		} else {
			paramsList.add(new WebParam("city", ""));
		}
		paramsList.add(new WebParam("theme", ""));
		paramsList.add(new WebParam("order", order));
		paramsList.add(new WebParam("versionCode", "310"));

		if (requestCode == 52) {
			paramsList.add(new WebParam("timestamp", ""));
		} else if (requestCode == 53) {
			try {
				paramsList.add(new WebParam("timestamp", communityFragment.adapter.pengding));
			} catch (Exception e) {

			}
		} else if (requestCode == 54 || requestCode == 55) {
			paramsList.add(new WebParam("timestamp", ""));
		}

		connWebService(new WebListAsset(this, paramsList, webHelper,
				requestCode));
	}

	// 用户点赞
	public void praiseTrend(String comTrId, String praiseType,boolean isComment) {
		// Comment praise and trend praise hit different endpoints with different parameter names;
		// both report as code 59 to communityFragment.
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setNeedSIDFlag(1);
		if (isComment) {
			webHelper.setModule("api/invoke?SID=SMS-AddCommentPraise");
			webHelper.setMethod(WebHelper.WebMethod.POST);
			webHelper.setNeedSIDFlag(1);
	
			List<WebParam> params = new ArrayList<WebParam>();
			params.add(new WebParam("SCID", comTrId));
			params.add(new WebParam("type", praiseType));
	
			connWebService(new WebListAsset(this, params, webHelper, 59));
		} else {
			webHelper.setModule("api/invoke?SID=SMS-GetTrendsPraise");
			webHelper.setMethod(WebHelper.WebMethod.POST);
			webHelper.setNeedSIDFlag(1);
	
			List<WebParam> params = new ArrayList<WebParam>();
			params.add(new WebParam("tdId", comTrId));
			params.add(new WebParam("praiseType", praiseType));
	
			connWebService(new WebListAsset(this, params, webHelper, 59));
		}
	}

	// 回复Trends
	public void replyTrend(String comTrId, String replyTo, String content, boolean isComment) {
		// A comment reply sends SCID, content, reply target and ReplySource "0" as replyParam; a
		// trend reply sends TDID, target and content as insertTrendsReply. Both report as code 60.
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setNeedSIDFlag(1);
		if (isComment) {
			webHelper.setModule("api/invoke?SID=SMS-AddCommentReply");
			webHelper.setMethod(WebHelper.WebMethod.POST);
			webHelper.setNeedSIDFlag(1);
	
			List<WebParam> params = new ArrayList<WebParam>();
			JSONObject param = new JSONObject();
			param.put("SCID", comTrId);
			param.put("Content", content);
			
			param.put("ReplyToID", replyTo);
			param.put("ReplySource", "0");
			params.add(new WebParam("replyParam", param.toJSONString()));
	
			connWebService(new WebListAsset(this, params, webHelper, 60));
		} else {
			webHelper.setModule("api/invoke?SID=SMS-PostinsertTrendsReply");
			webHelper.setMethod(WebHelper.WebMethod.POST);
	
			List<WebParam> params = new ArrayList<WebParam>();
			JSONObject param = new JSONObject();
			param.put("TDID", comTrId);
			param.put("ReplyToID", replyTo);
	
			param.put("Content", content);
	
			params.add(new WebParam("insertTrendsReply", param.toJSONString()));
			connWebService(new WebListAsset(this, params, webHelper, 60));
		}
	}

	/**
	 * Deletes a comment reply by SCID or a trend reply by trendReplyId, with code 61 and full
	 * loading animations.
	 */
	private void deleteTrendReply(String reply, boolean isComment) {
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<WebParam>();
		if (isComment) {
			webHelper.setModule("api/invoke?SID=SMS-DeleteCommentReply");
			params.add(new WebParam("SCID", reply));
		} else {
			webHelper.setModule("api/Trends/api/invoke?SID=SMS-DelTrendReply");
			params.add(new WebParam("trendReplyId", reply));
		}

		connWebService(new WebListAsset(this, params, webHelper, 61));
	}

	// 社区Trends点赞
	public void togglePraise(String comTrId, String praiseType, boolean isComment) {
		// Thin wrapper so that callers can toggle a praise without knowing praiseTrend's
		// endpoints.
		praiseTrend(comTrId, praiseType, isComment);
	}

	// 社区Trends回复
	public void showCommentInput(String id, String hint, String replyTo, String rid, boolean isComment) {
		// Packs the reply context into the four slots that onSubmit reads back: target id,
		// reply-to id, rid, and "1" for a comment or "0" for a trend.
		String[] params = new String[4];
		params[0] = id;
		params[1] = replyTo;
		params[2] = rid;
		params[3] = isComment ? "1" : "0";
		faceView.setParamStr(params);

		faceView.open(hint, "", rid);
	}
	
	/**
	 * The given string is both stored as the fragment's lastTag and sent as the reply id to
	 * delete.
	 */
	@Override
	public void onStatusChanged(String json, boolean isComment) {
		communityFragment.lastTag = json;
		deleteTrendReply(json, isComment);
	}

	/**
	 * Uses the slots stored by showCommentInput: slot 3 selects comment or trend, slot 0 is the
	 * target id and slot 1 is the reply-to id.
	 */
	@Override
	public void onSubmit(String comment) {
		String[] result = faceView.getParamStr();
		if (TextUtils.equals(result[3], "1")) {
			replyTrend(result[0], result[1], comment, true);
		} else {
			replyTrend(result[0], result[1], comment, false);
		}
	}

	@Override
	public void onHidden() {

	}

	/**
	 * Shows both notice badges when sysNotice has a positive system count, and hides them
	 * otherwise; a fragment or view that is still null is skipped.
	 */
	public void refreshSysNoticeBadge() {
		if ((sysNotice != null) && sysNotice.getTotalSysCount() > 0) {
			if (homeFragment != null && homeFragment.noticeCountView!=null) {
				homeFragment.noticeCountView.setVisibility(View.VISIBLE);
			}

			if (userFragment!=null && userFragment.messageRedDot!=null) {
				userFragment.messageRedDot.setVisibility(View.VISIBLE);
			}
		} else {
			if (homeFragment!=null && homeFragment.noticeCountView!=null) {
				homeFragment.noticeCountView.setVisibility(View.GONE);
			}

			if (userFragment!=null && userFragment.messageRedDot!=null) {
				userFragment.messageRedDot.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 1001 refreshes city data when the city picker returns reFreshFlag true. 1002 reloads the
	 * first page of trends. 1004, 1005 and 1006 pass result extras to communityFragment; 1004 also
	 * requires a pending dynamic to exist.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1001:
			if (resultCode == RESULT_OK && data != null && data.getExtras() != null
					&& data.getExtras().getBoolean("reFreshFlag", false)) {
				try {
					refreshCityAfterChange();
				} catch (Exception e) {

				}
			}
			break;
		case 1002:
			loadTrendsComments(1, "", 52, false, false);
			break;
		case 1004:
			if (data != null && data.getExtras() != null && communityFragment != null
					&& communityFragment.pendingDynamic != null) {
				Bundle extras = data.getExtras();
				communityFragment.applyDynamicUpdate(extras);
			}
			break;
		case 1005:
			if (data != null && data.getExtras() != null && communityFragment != null) {
				Bundle extras = data.getExtras();
				communityFragment.applyUpdateList(extras);
			}
			break;
		case 1006:
			if (data != null && data.getExtras() != null && communityFragment != null) {
				Bundle extras = data.getExtras();
				communityFragment.applyPlantDetailUpdate(extras);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 35001 redraws the footer and, on the me tab, refreshes the crash-report user id and user
	 * info after 200 ms. 35003 refreshes car state after 200 ms unless skipRefresh was false; in
	 * that case the flag is reset once. The car list is reloaded when any car is at stage "2".
	 * AppState.myCarList is read without a check.
	 */
	@Override
	public void callAsynWebJsonBack(int requestCode, String result) {
		super.callAsynWebJsonBack(requestCode, result);
		
		switch (requestCode) {
		case 35001:
			try {
				skinConfig();
			} catch (Exception e) {

			}

			if (currentTab == 4) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(AppState.userInfo!=null){
							CrashReport.setUserId(AppState.userInfo.getMobile());
						}
						userFragment.updateSkinIcons();
						userFragment.refreshUserInfo(false);
					}
				}, 200);
			}
			break;
		case 35003:
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(skipRefresh){
						userFragment.updateCarStateViews();
						boolean flag = false;
						for(int i=0;i<AppState.myCarList.size();i++){
							if("2".equals(AppState.myCarList.get(i).getStage())){
								flag = true;
							}
						}
						
						if(flag){
							loadMyCarList();
						}
					}else{
						skipRefresh = true;
					}
				}
			}, 200);
			
			break;
		}
	}

	@Override
	public void callAsynWebJsonError(int requestCode) {
		super.callAsynWebJsonError(requestCode);
	}

	/**
	 * Cities marked "N" for stations never prompt. With the UPGRADE flag set, the current state is
	 * recorded without prompting and the flag is removed. Otherwise a prompt appears when no
	 * located city was recorded, when the located city changed, or when it is the same city and
	 * more than 24 hours (86,400,000 ms) have passed since the last tip. A tip at 10:00 followed
	 * by a check at 09:00 the next day does not prompt.
	 */
	private void checkCityChangeTip(final CityInfo locCity) {
		if(TextUtils.equals(locCity.getHasStation(), "N"))
			return;
		
		LastCityChangeHelper lastHelper = TeldAppUtils
				.getLastCityHelper(this);
		PrefStore preferences = new PrefStore(this);
		if (preferences.getBoolean("UPGRADE",
				false)) {
			lastHelper.setLastSelectCityInfo(AppState.currentCity);
			lastHelper.setLastLocCityInfo(LocationHelper.currentCity);
			lastHelper.setLastTipTime(System.currentTimeMillis());
			preferences
					.putString(
							"CITYINFO_LASTCITYFLAG",
							JSONObject
									.toJSONString(lastHelper))
					.remove("UPGRADE").commit();
		} else {
			if (lastHelper.getLastLocCityInfo() == null) {
				TeldAppUtils.showCitySwitchDialog(this,locCity, lastHelper);
			} else if (lastHelper.getLastLocCityInfo() != null
					&& TextUtils.equals(lastHelper.getLastLocCityInfo()
							.getCityName(), locCity.getCityName())) {
				// 同一城市一天内只提示一次
				if ((System.currentTimeMillis() - lastHelper.getLastTipTime()) > (1000 * 60 * 60 * 24)) {
					lastHelper.setLastLocCityInfo(locCity);
					TeldAppUtils.showCitySwitchDialog(this,locCity, lastHelper);
				}
			} else {
				lastHelper.setLastLocCityInfo(locCity);
				TeldAppUtils.showCitySwitchDialog(this,locCity, lastHelper);
			}
		}
	}

	@Override
	public void onLocationMapSucceed() {
		// When an upload is needed, the location is sent 2 seconds later, and only if a user is
		// logged in by then.
		if (AppState.needUpdateLocation) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (AppState.userInfo != null) {
						LocationHelper.uploadGeolocation(MainActivity.this);
					}
				}
			}, 2000);
		}

		if (LocationHelper.currentCity != null
				&& !TextUtils.equals(LocationHelper.currentCity.getCityName(),
						AppState.currentCity.getCityName())) {
			checkCityChangeTip(LocationHelper.currentCity);
		}
	}

	@Override
	public void onLocationMapFailure() {
	}

	/**
	 * Runs only after the home fragment's city view exists. It clears the cached home ad and, when
	 * online, reloads ad types 0, 3, 4, 5 and 11 and forces a full portal load; offline, it
	 * restores the cached middle web view. It then shows the new city name, resets news paging to
	 * page 1 of 3 items, and reloads banners and the find page.
	 */
	public void refreshCityAfterChange() {
		if(homeFragment!=null&&homeFragment.cityNameText!=null){
			if (communityFragment!=null&&communityFragment.adapter!=null && 1 == communityFragment.cityScope) {
				communityFragment.adapter.refreshCurrentPage();
			}
	
			PrefStore preferences = new PrefStore(this);
			preferences.putString("Main_AppAd2", null).commit();
			
			if(TeldUtils.isNetworkConnected(this)){
				loadAppAds(0);
				loadAppAds(3);
				loadAppAds(4);
				loadAppAds(5);
				loadAppAds(11);
				loadPortalInfo(AppState.currentCity.getCityCode(), true);
			}else{
				homeFragment.restoreMidWebView();
			}
			
			homeFragment.cityNameText.setText(AppState.currentCity.getCityName());
			
			homeFragment.newsPageNum = 1;
			homeFragment.refreshing = true;
	
			loadNews(1, 3);
			loadBanners();
			if (findFragment!=null) findFragment.loadUrl();
		}
	}
	
	/**
	 * The code 104 result is handled 2 seconds later by handleCityList; an empty timestamp asks
	 * for the full list.
	 */
	public void loadCities(String timestamp) {
		setAnimLoadingFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setNeedSIDFlag(0);
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-GetCities");
		webHelper.setMethod(WebHelper.WebMethod.POST);

		List<WebParam> paramsList = new ArrayList<WebParam>();
		paramsList.add(new WebParam("timeStamp",timestamp));

		connWebService(webHelper, paramsList, 104);
	}
	
	@SuppressLint("DefaultLocale")
	private void handleCityList(String result) {
		BaseBean base = TeldAppUtils.parseBaseBean(result);
		if (TeldAppUtils.isEqual(base.getState(), "1")) {
			try {
				JSONObject object = JSONObject.parseObject(base.getData().toString());
				final String timestamp = object.get("timestamp").toString();
				
				try {
					String hasUpdate = object.get("hasUpdate").toString();
					if (!TextUtils.equals(hasUpdate.toUpperCase(), "TRUE")) {
						return;
					}
				} catch (Exception e) {
					// 无更新标识时按有更新处理
				}

				final List<CityInfo> cities = JSONObject.parseArray(object.getString("cities"), CityInfo.class);

				if (cities != null && cities.size() >= 0) {
					final List<CityInfo> listx = new ArrayList<>();
					listx.addAll(cities);
					AppState.cityList.clear();
					AppState.cityList.addAll(cities);

					new Thread() {
						@Override
						public void run() {
							try {
								DbHelper.dropTable(MainActivity.this, CityInfo.class);
							} catch (Exception e) {
							}

							try {
								DbHelper.saveOrUpdateAll(MainActivity.this, listx);
							} catch (Exception e) {
							}

							if(!TextUtils.isEmpty(timestamp)) {
								PrefStore prefs = new PrefStore(MainActivity.this);
								prefs.putString("ChoiceCity_Timestamp", timestamp).commit();
							}

							if (AppState.locationObtained) {
								AMapLocation loc = LocationHelper.getCurrentLocation(MainActivity.this);
								for (int i = 0; i < listx.size(); i++) {
									if (TextUtils.equals(loc.getCity(),cities.get(i).getCityName())) {
										LocationHelper.currentCity = cities.get(i);
										break;
									}
								}
							}
						};
					}.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else {
			TeldAppUtils.checkResponse(this, result);
		}
	}
	
	/**
	 * Sends the current time in seconds as the timestamp; code 400 goes to handleCarBrands.
	 */
	private void loadCarBrands() {
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-GetCarBrand");
		webHelper.setMethod(WebHelper.WebMethod.POST);

		List<WebParam> paramsList = new ArrayList<WebParam>();
		paramsList.add(new WebParam("timestamp", TeldUtils.currentTimeSeconds()+""));
		connWebService(webHelper, paramsList, 400);
	}

	/**
	 * Skipped while a map load is in progress, and when asked to use the cache and a timestamp is
	 * already saved. Otherwise, 3 seconds later, the request goes out with the saved timestamp
	 * (empty for a full download), and stationMapLoading is set when it is sent.
	 */
	public void loadStationMapDelayed(final boolean useCacheTimestamp) {
		if (AppState.stationMapLoading)
			return;

		PrefStore prefs = new PrefStore(this);
		final String timestamp = prefs.getString("National_Map_CityStaTime2", "");
		if (useCacheTimestamp && !TextUtils.isEmpty(timestamp))
			return;

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				WebHelper webHelper = new WebHelper();
				webHelper.setServiceIp(UrlConfig.basesgUrl);
				webHelper.setModule("api/invoke?SID=BaseApi-App0306_GetAllStations");
				webHelper.setMethod(WebHelper.WebMethod.POST);

				JSONObject param = new JSONObject();
				param.put("timestamp", timestamp);
				
				// 高德坐标
				param.put("coordinateType", "gaode");

				List<WebParam> paramsList = new ArrayList<WebParam>();
				paramsList.add(new WebParam("param", param.toJSONString()));
				AppState.stationMapLoading = true;

				connWebService(webHelper, paramsList, 100004);
			}
		}, 3000);
	}

	/**
	 * Runs on a worker thread started from callJsonBack. The decrypted payload is parsed, an empty
	 * station list stops without saving, and stationMapLoading is cleared on every path so that
	 * the next load can start.
	 */
	private void handleStationMap(String result) {
		BaseBean base = TeldAppUtils.parseBaseBean(result);
		if (TeldAppUtils.isEqual(base.getState(), "1")) {
			try {
				CityStaMapInfoHelper helper = JSONObject.parseObject(
						CipherUtil.decryptEmbedded(base.getData()),
						CityStaMapInfoHelper.class);

				if (helper.getStations() == null
						|| helper.getStations().size() <= 0) {
					AppState.stationMapLoading = false;
					return;
				}

				saveStationMap(helper.getStations(),
						helper.getTimestamp());

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		AppState.stationMapLoading = false;
	}

	/**
	 * Records with data type "02" are deleted from the database and from the list; the index does
	 * not advance after a removal. The rest are saved. The route screen's cached stations are
	 * reloaded only if it had loaded them. The timestamp is written last, so a failure earlier
	 * leaves the old timestamp and the next request starts again from it.
	 */
	private void saveStationMap(final List<CityStaMapInfo> list, final String timestamp) {
		try {
			// 删除类型为02的站点
			for (int i = 0; i < list.size();) {
				CityStaMapInfo sta = list.get(i);
				if (TextUtils.equals(sta.getDataType(), "02")) {
					DbHelper.delete(MainActivity.this, sta);
					list.remove(sta);
				} else {
					i++;
				}
			}

			DbHelper.saveOrUpdate(MainActivity.this, list);
			
			if (RouteNewPlanActivity.stationsLoaded) {
				List<CityStaMapInfo> stations = DbHelper.findAll2(this, CityStaMapInfo.class);
				if (stations != null) {
					RouteNewPlanActivity.allStations.clear();
					RouteNewPlanActivity.allStations.addAll(stations);
				}
			}
			
			PrefStore prefs = new PrefStore(MainActivity.this);
			try {
				prefs.putString("National_Map_CityStaTime2", timestamp).commit();
			} catch (Throwable e) {

			}

		} catch (Throwable e) {

		}
	}

}
