/*
 * Drives the home screen of a charging-station app. It shows a banner carousel, server-defined
 * portal floors, a reservation countdown, charging-overtime tips, a web-view ad, shortcut buttons
 * and a news list. onCreateView inflates the root layout, and onActivityCreated builds the header
 * view (childView), restores cached JSON from PrefStore and asks MainActivity to start the network
 * loads. MainActivity hands the responses back through dispatchCallback, keyed by a request code.
 * Each handler parses a BaseBean, treats state "1" as success, updates views and may cache the
 * JSON. uiHandler runs three kinds of work: the one-second countdown tick (-1), the five-second
 * banner advance (0x00) and a list re-bind (0x03).
 */
package com.zenvonex.teld.app.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.BaseFragment;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.TeldCarApplication;
import com.zenvonex.teld.app.activity.ChargingAppointmentDetialActivity;
import com.zenvonex.teld.app.activity.ChargingPileOrderMessageActivity;
import com.zenvonex.teld.app.activity.ChoiceCityActivity;
import com.zenvonex.teld.app.activity.CollectionActivity;
import com.zenvonex.teld.app.activity.HomeDynamicNewsActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.NationalMapActivity;
import com.zenvonex.teld.app.activity.NoticeActivity;
import com.zenvonex.teld.app.activity.RecentStationActivity;
import com.zenvonex.teld.app.activity.SetNaviConActivity;
import com.zenvonex.teld.app.activity.StationSearchActivity;
import com.zenvonex.teld.app.activity.TerminalDetailsActivity;
import com.zenvonex.teld.app.activity.WebViewActivity;
import com.zenvonex.teld.app.activity.keywordsearch.KeyWordSearchActivity;
import com.zenvonex.teld.app.adapter.HomeAdapter;
import com.zenvonex.teld.app.adapter.HomeTimeOutPageAdapter;
import com.zenvonex.teld.app.adapter.TeldViewPagerAdapter;
import com.zenvonex.teld.app.bean.AdImgModel;
import com.zenvonex.teld.app.bean.TerminalAppointmentResult;
import com.zenvonex.teld.app.bean.ChargingTimeOutTipBean;
import com.zenvonex.teld.app.bean.MainMakerTimeInfo;
import com.zenvonex.teld.app.bean.MainMidWebInfo;
import com.zenvonex.teld.app.bean.NewsDynamicModel;
import com.zenvonex.teld.app.bean.NoticeSysInfo;
import com.zenvonex.teld.app.bean.Portal;
import com.zenvonex.teld.app.bean.PortalCell;
import com.zenvonex.teld.app.bean.PortalCellItem;
import com.zenvonex.teld.app.entity.ConFilterHelper;
import com.zenvonex.teld.app.bean.StationInfo;
import com.zenvonex.teld.app.teldwebview.BaseTeldWebChromeClientHelper;
import com.zenvonex.teld.app.teldwebview.BaseTeldWebViewClientHelper;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.DeviceInfo;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.TeldWebView;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.widget.TeldImageView;
import com.zenvonex.teld.libs.widget.listview.XListView;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 控制首页效果
 */
@SuppressLint({ "JavascriptInterface", "NewApi" })
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, //
		View.OnClickListener, AbsListView.OnScrollListener, XListView.XListViewListener {

	// Host activity, cast in onActivityCreated. Network loads, navigation and shared state such as
	// sysNotice all go through it, so nothing here works before that cast.
	MainActivity mainActivity;
	// Holds the mid web view. showMidWeb resizes it to the server height, and reloadMidWebView
	// adds replacement web views to it.
	RelativeLayout midAdContainer;
	public XListView homeListView;
	// Set to true at the start of a pull-to-refresh in onRefresh.
	public boolean refreshing = false;
	public HomeAdapter homeAdapter;
	// Public news list. loadDynamicNews fills it from the database cache and handleDynamicNews
	// fills it from the server. Both change it in place rather than replacing the reference.
	public List<NewsDynamicModel> dynamicNewsList = new ArrayList<NewsDynamicModel>();
	// Shown only while dynamicNewsList has entries.
	private LinearLayout moreDynamicLayout;

	/**
	 * 实际视图
	 */
	View rootView = null;

	/**
	 * 头部视图
	 */
	public View childView = null;

	/**
	 * 通知数量
	 */
	public View noticeCountView;

	// Holds one of two countdown layouts, inflated in onActivityCreated according to
	// Defaults.mode. Hidden whenever there is no future appointment.
	private FrameLayout markerTimeContainer;
	// Shown instead of makerTimeSingleLayout when the current appointment reports isContinueOrder.
	// At most one of the two is visible.
	private View makerTimeContinueLayout;
	private View makerTimeSingleLayout;
	// Hour, minute and second fields of the continue-order layout. formatCountdown writes them on
	// every tick.
	private TextView makerHourText;
	private TextView makerMinText;
	private TextView makerSecText;
	// The same three fields for the single-order layout.
	private TextView makerHourText2;
	private TextView makerMinText2;
	private TextView makerSecText2;
	private List<MainMakerTimeInfo> makerTimeList;
	// First entry of makerTimeList. A null value stops the -1 tick loop, and the countdown buttons
	// in onClick read it.
	private MainMakerTimeInfo currentMakerTime;
	// May be replaced by a new instance in reloadMidWebView, so always read the field instead of
	// keeping a reference.
	public TeldWebView midWebView;
	// Last parsed mid web description. showMidWeb reads its height and URL, so it must be set
	// before that call.
	MainMidWebInfo midWebInfo;

	// Rebuilt from scratch each time parsePortal accepts an update.
	private LinearLayout portalLayout;
	// Reservation badge. It is visible only when handleYuyueCount gets a count above zero, and
	// onResume hides it when no user is logged in.
	private RelativeLayout yuyueLayout;
	private TextView yuyueNumText;

	/**
	 * 加载广告
	 */
	ViewPager adPager;
	// The real banners, without the wrap-around copies. Pager indexes are shifted by one relative
	// to this list whenever it has more than one entry.
	private List<AdImgModel> adImgList;
	// One indicator dot per real banner, built by buildAdPoints only when there are at least two.
	private List<ImageView> adPointViews;

	private RelativeLayout timeOutLayout;
	// Pages through timeOutTips. The listener set in onActivityCreated keeps timeOutPointViews in
	// step with it.
	private ViewPager timeOutPager;
	private LinearLayout timeOutIndicatorLayout;
	private List<ImageView> timeOutPointViews;

	/**
	 * 搜索框
	 */
	public View searchEditView = null;
	public TextView cityNameText = null;
	
	// Top bar parts that updateTopBarAlpha shows, fades and recolours as the list scrolls.
	public View topBarLayout = null;
	public View topSepLine = null;
	public View cityArrowView = null;
	public View topNoticeView = null;

	/**
	 * 动态资讯分页
	 */
	public int newsPageNum = 1;
	// Index of the current page in the padded banner list. It stays -1 until buildAdPoints runs,
	// and the 0x00 timer only reschedules itself while it is -1.
	private int adCurrentPosition = -1;
	private int timeOutCurrentPosition = -1;
	// Negative scroll distance at which the top bar becomes fully opaque, set to minus the banner
	// height divided by 1.5. For a 576 px banner it is -384.
	float scrollOffsetThreshold;
	// Pager position recorded by onPageScrolled. A value of -1 means no position is currently
	// recorded.
	private int lastScrollPage = -1;
	// Set just before a programmatic jump in onPageScrolled, so that the scroll callback caused by
	// the jump itself is skipped once.
	private boolean suppressPageJump = false;
	// True while the server-provided shortcut icons are shown. It stops applySkin from reloading
	// them on every call and tells it when the built-in icons must be restored.
	private boolean middleIconsApplied = false;
	
	/**
	 * 顶部
	 */
	public boolean cityChanged = false;

	// Uses the no-argument Handler constructor, so it is bound to the looper of the thread that
	// creates the fragment. Every message and runnable posted here runs on that thread.
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Countdown tick. While the appointment is still in the future, it redraws the time
			// and schedules itself again one second later. Once the time has passed, it hides the
			// container and stops.
			case -1:
				// 预约倒计时
				long remaining = orderTimeMillis - System.currentTimeMillis();
				if (currentMakerTime != null) {
					if (remaining > 0) {
						try {
							formatCountdown(remaining);
							homeAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							break;
						}
						sendEmptyMessageDelayed(-1, 1000);
						break;
					}
					markerTimeContainer.setVisibility(View.GONE);
					homeAdapter.notifyDataSetChanged();
				}
				break;
			// Banner auto-advance. Until buildAdPoints has set a position, the message only
			// reschedules itself every five seconds.
			case 0x00:
				// 广告轮播
				if (adCurrentPosition == -1) {
					removeMessages(0x00);
					sendEmptyMessageDelayed(0x00, 5000);
					break;
				}
				// A single banner has no wrap-around copies and is never advanced.
				if (adImgList != null && adImgList.size() > 1) {
					adCurrentPosition++;
					adPager.setCurrentItem(adCurrentPosition, true);
					// When the counter reaches size + 1 (the copy of the first banner), it is
					// reset to 1, the real first banner. onPageScrolled then performs the silent
					// jump on the pager itself.
					if (adCurrentPosition >= adImgList.size() + 1) {
						adCurrentPosition = 1;
					}
					uiHandler.removeMessages(0x00);
					uiHandler.sendEmptyMessageDelayed(0x00, 5000);
				}
				break;
			// Re-attaches the adapter so the list rebuilds its rows, including the header, after
			// header content has changed.
			case 0x03:
				homeListView.setAdapter(homeAdapter);
				try {
					homeAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are ignored.
		rootView = inflater.inflate(R.layout.fragment_homepage, null);
		noticeCountView = rootView.findViewById(R.id.layout_fragment_topbar_noticenum);

		// 预约
		yuyueLayout = (RelativeLayout) rootView.findViewById(R.id.yuyue_layout);
		yuyueLayout.setOnClickListener(this);
		yuyueNumText = (TextView) rootView.findViewById(R.id.yuyue_num_txt);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// After a logout, the badge is hidden and the countdown state is dropped, which also
		// cancels the pending tick messages.
		if (AppState.userInfo == null) {
			yuyueLayout.setVisibility(View.GONE);
			makerTimeList = null;
			currentMakerTime = null;
			// markerTimeContainer is assigned inside the try block of onActivityCreated, and stays
			// null if an earlier step there threw.
			if (markerTimeContainer != null) {
				hideMakerTime();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The order of steps matters. childView must be inflated before anything looks up header
		// views, and homeAdapter must exist before any handler calls notifyDataSetChanged. The
		// cached data is shown first and the network loads start 150 ms later.
		super.onActivityCreated(savedInstanceState);

		try {
			mainActivity = (MainActivity) getActivity();
			mainActivity.loadBillCount();

			// Header views live in childView, not rootView, so every lookup of a header view must
			// go through childView.
			childView = LayoutInflater.from(mainActivity).inflate(R.layout.layout_homefragment_child, null);
			portalLayout = (LinearLayout) childView.findViewById(R.id.home_portal_layout);
			moreDynamicLayout = (LinearLayout) childView.findViewById(R.id.more_dynamic_layout);
			moreDynamicLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mainActivity.startNextActivity(null, HomeDynamicNewsActivity.class);
				}
			});
			// The cached portal JSON is parsed with saveFlag false, so it is not written back to
			// the store.
			String portalJson = new PrefStore(mainActivity).getString("Main_PortalJson", null);
			parsePortal(portalJson, false);

			homeListView = (XListView) rootView.findViewById(R.id.homepage_listview);
			timeOutLayout = (RelativeLayout) childView.findViewById(R.id.home_time_out_layout);
			timeOutPager = (ViewPager) childView.findViewById(R.id.home_timeout_ViewPager);
			timeOutPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					timeOutCurrentPosition = position;
					if (timeOutPointViews != null) {
						for (int i = 0; i < timeOutPointViews.size(); i++) {
							if (i == timeOutCurrentPosition) {
								timeOutPointViews.get(i).setSelected(true);
							} else {
								timeOutPointViews.get(i).setSelected(false);
							}
						}
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

			// 设置皮肤
			applySkin();

			// 广告
			midWebView = (TeldWebView) childView.findViewById(R.id.home_midad_webview);
			midAdContainer = (RelativeLayout) childView.findViewById(R.id.home_midad_webviewbg);
			midAdContainer.setBackgroundColor(Color.WHITE);

			// 中部
			markerTimeContainer = (FrameLayout) childView.findViewById(R.id.home_mid_makertime);

			// Picks the full or the compact countdown layout. For example, a Defaults.mode of 720
			// gets the full one and 600 gets the small one.
			if (Defaults.mode > 650) {
				markerTimeContainer.addView(LayoutInflater.from(mainActivity).inflate(R.layout.layout_homemid_makertime, null));
			} else {
				markerTimeContainer.addView(LayoutInflater.from(mainActivity).inflate(R.layout.layout_homemid_makertime_small, null));
			}

			// Both layouts are looked up so that showMakerTime and formatCountdown can switch
			// between them later.
			makerTimeContinueLayout = markerTimeContainer.findViewById(R.id.layout_makertime1);
			makerHourText = (TextView) markerTimeContainer.findViewById(R.id.layout_makertime_hour);
			makerMinText = (TextView) markerTimeContainer.findViewById(R.id.layout_makertime_min);
			makerSecText = (TextView) markerTimeContainer.findViewById(R.id.layout_makertime_sec);
			makerTimeSingleLayout = markerTimeContainer.findViewById(R.id.layout_makertime2);
			makerHourText2 = (TextView) markerTimeContainer.findViewById(R.id.layout_makertime_hour2);
			makerMinText2 = (TextView) markerTimeContainer.findViewById(R.id.layout_makertime_min2);
			makerSecText2 = (TextView) markerTimeContainer.findViewById(R.id.layout_makertime_sec2);

			// Created before the list is configured, because the handlers below and uiHandler call
			// notifyDataSetChanged on it.
			homeAdapter = new HomeAdapter(mainActivity, this);
			try {
				homeListView.setSelector(R.color.nullcolor);
				homeListView.setCacheColorHint(mainActivity.getResources().getColor(R.color.nullcolor));
			} catch (Exception e) {

			}
			// Pull-to-refresh calls onRefresh. Loading more is disabled, and onLoadMore does
			// nothing.
			homeListView.setPullLoadEnable(false);
			homeListView.setPullRefreshEnable(true);
			homeListView.setScrollingCacheEnabled(false);
			homeListView.setXListViewListener(this);
			homeListView.setOnScrollListener(this);
			homeListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

			mainActivity.configWebView(midWebView);
			// The loading animation appears when a page starts. The web view is shown when the
			// page finishes, and the animation is hidden 100 ms after that. On an error the view
			// is hidden and the stored mid web timestamp is removed. reloadMidWebView installs an
			// identical client on replacement views.
			midWebView.setWebViewClient(new BaseTeldWebViewClientHelper(mainActivity, null) {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					View progView = childView.findViewById(R.id.home_midad_webviewprog);
					progView.setBackgroundResource(R.drawable.buildloading2);
					progView.setVisibility(View.VISIBLE);
					final AnimationDrawable demoAnimaitonRes = (AnimationDrawable) (progView.getBackground());
					// The animation is started 10 ms after its drawable has been set as the
					// background.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							demoAnimaitonRes.start();
						}
					}, 10);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					midWebView.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							childView.findViewById(R.id.home_midad_webviewprog).clearAnimation();
							childView.findViewById(R.id.home_midad_webviewprog).setVisibility(View.GONE);
						}
					}, 100);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					view.setVisibility(View.GONE);
					new PrefStore(mainActivity).remove("HOMEFRAGMENT_MIDWEBVIEWTIME").commit();
				}
			});
			midWebView.setWebChromeClient(new BaseTeldWebChromeClientHelper(mainActivity, null));
			// Needs midAdContainer, midWebView and homeAdapter, so it has to run after all three
			// are assigned.
			restoreMidWebView();

		} catch (Exception e1) {
			e1.printStackTrace();
		}


		// Runs outside the try block above, so the banner pager is always sized.
		adPager = (ViewPager) childView.findViewById(R.id.home_ViewPager);
		// The banner keeps a 750:400 ratio of the Defaults.mode width. Example: 1080 gives 576
		// px.
		adPager.getLayoutParams().height = (int) (400f * Defaults.mode / 750f);

		// Computed from the banner height just set, so the fade in updateTopBarAlpha scales with
		// the banner.
		scrollOffsetThreshold = (-adPager.getLayoutParams().height / 1.5f);

		// 从缓存取广告，立即显示
		try {
			// Cached banners are shown at once with saveFlag false. The re-bind runs 50 ms later
			// so the list picks up the new pager content.
			String adJson = new PrefStore(mainActivity).getString("Main_HomeAdJson", null);
			if (!TextUtils.isEmpty(adJson)) {
				handleAdJson(adJson, false);
				uiHandler.sendEmptyMessageDelayed(0x03, 50);
			}
			// Binds the click targets and starts the database read of cached news.
			initData();
		} catch (Exception e) {

		}

		// Deferred by 150 ms. Fresh banners, the first news page of three items and activities are
		// requested, and the banner timer is armed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mainActivity.loadBanners();
				mainActivity.loadNews(1, 3);
				mainActivity.loadActivities();
				uiHandler.sendEmptyMessageDelayed(0x00, 5000);
			}
		}, 150);

	}

	// Shows the cached mid web content only when it was saved for the current city and is not
	// empty. Otherwise the ad area is hidden and the list is refreshed.
	public void restoreMidWebView() {
		PrefStore prefStore = new PrefStore(mainActivity);
		String midWebContent = prefStore.getString("HOMEFRAGMENT_MIDWEBVIEW", "");
		if (TextUtils.equals(prefStore.getString("HOMEFRAGMENT_MIDWEBCITYCODE", ""), AppState.currentCity.getCityCode()) && !TextUtils.isEmpty(midWebContent)) {
			handleMidWeb(midWebContent, false);
		} else {
			midAdContainer.setVisibility(View.GONE);
			midWebView.setVisibility(View.GONE);
			homeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		bindViews();
		loadDynamicNews();
	}

	/**
	 * 绑定视图
	 */
	public void bindViews() {
		searchEditView = rootView.findViewById(R.id.searchEdit);
		cityNameText = (TextView) rootView.findViewById(R.id.layout_fragment_home_citytxt);
		cityNameText.setText(AppState.currentCity.getCityName());
		
		cityArrowView = rootView.findViewById(R.id.layout_fragment_home_cityarrow);
		topNoticeView = rootView.findViewById(R.id.layout_fragment_topbar_notice);
		topSepLine = rootView.findViewById(R.id.layout_fragment_home_sepline);
		topBarLayout = rootView.findViewById(R.id.layout_fragment_home_toplayout);
		
		rootView.findViewById(R.id.layout_fragment_topbar_searchlayout).setOnClickListener(this); // 搜索
		rootView.findViewById(R.id.layout_fragment_topbar_noticelayout).setOnClickListener(this);
		rootView.findViewById(R.id.layout_fragment_home_citylayout).setOnClickListener(this); // 城市

		childView.findViewById(R.id.homemid_item_01).setOnClickListener(this);
		childView.findViewById(R.id.homemid_item_02).setOnClickListener(this);
		childView.findViewById(R.id.homemid_item_03).setOnClickListener(this);
		childView.findViewById(R.id.homemid_item_04).setOnClickListener(this);
		childView.findViewById(R.id.homemid_item_05).setOnClickListener(this);

		childView.findViewById(R.id.layout_makertime_chargbtn).setOnClickListener(this);
		childView.findViewById(R.id.layout_makertime_chargbtn2).setOnClickListener(this);
		childView.findViewById(R.id.layout_makertime_navibtn).setOnClickListener(this);
		childView.findViewById(R.id.layout_makertime_navibtn2).setOnClickListener(this);
		childView.findViewById(R.id.layout_makertime_delaybtn).setOnClickListener(this);
	}

	/**
	 * 加载动态资讯列表
	 */
	private void loadDynamicNews() {
		// The news cache is read from the database off the UI thread. The list swap then runs on
		// the UI thread, before message 0x03.
		new Thread() {

			public void run() {
				try {
					// A separate list is filled off the UI thread, so the runnable below swaps in
					// a complete list in one step.
					final List<NewsDynamicModel> cached = new ArrayList<NewsDynamicModel>();
					cached.addAll(DbHelper.findAll2(mainActivity, NewsDynamicModel.class));
					uiHandler.post(new Runnable() {
						public void run() {
							dynamicNewsList.clear();
							dynamicNewsList.addAll(cached);

							if (dynamicNewsList.size() > 0) {
								moreDynamicLayout.setVisibility(View.VISIBLE);
							} else {
								moreDynamicLayout.setVisibility(View.GONE);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent even when the database read throws, in which case the list keeps its
				// previous entries.
				uiHandler.sendEmptyMessage(0x03);
			};
		}.start();
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		List<ConFilterHelper> navigateList = null;
		switch (v.getId()) {
		case R.id.homemid_item_01:
			// Clears the stored station detail id and collection flag before the station search
			// opens.
			new PrefStore(mainActivity).remove("PlantStationDetail_Id").remove("PlantStationDetail_ColFlag").commit();
			LocationHelper.getCurrentLocation(mainActivity);
			Bundle bundle_sss = new Bundle();
			bundle_sss.putString("keyWord", "");
			bundle_sss.putString("armAddrWord", "");
			mainActivity.startNextActivity(bundle_sss, StationSearchActivity.class);
			break;
		case R.id.homemid_item_02:
			if (AppState.userInfo != null) {
				HashMap<String, String> cateItemMap = new HashMap<String, String>();
				cateItemMap.put("cateItemType", "myCollection");
				EventTracker.trackEventWithParams(mainActivity, getString(R.string.id_mainpage_cateItem_click), cateItemMap);

				new PrefStore(mainActivity).remove("PlantStationDetail_Id").remove("PlantStationDetail_ColFlag").commit();
				mainActivity.startNextActivity(null, CollectionActivity.class);
			} else {
				mainActivity.startNextActivity(null, LoginActivity.class);
				return;
			}
			break;
		case R.id.homemid_item_03:
			if (AppState.userInfo != null) {
				HashMap<String, String> cateItemMap = new HashMap<String, String>();
				cateItemMap.put("cateItemType", "chargeLatest");
				EventTracker.trackEventWithParams(mainActivity, getString(R.string.id_mainpage_cateItem_click), cateItemMap);

				new PrefStore(mainActivity).remove("PlantStationDetail_Id").remove("PlantStationDetail_ColFlag").commit();
				mainActivity.startNextActivity(null, RecentStationActivity.class);
			} else {
				mainActivity.startNextActivity(null, LoginActivity.class);
				return;
			}
			break;
		case R.id.homemid_item_04:
			HashMap<String, String> cateItemMap = new HashMap<String, String>();
			cateItemMap.put("cateItemType", "chargeMap");
			EventTracker.trackEventWithParams(mainActivity, getString(R.string.id_mainpage_cateItem_click), cateItemMap);
			
			mainActivity.startNextActivity(null, NationalMapActivity.class);
			break;
		case R.id.homemid_item_05:
			// 一键导航
			String oneKeyCacheInfo = new PrefStore(mainActivity).getString("USESTATIONCON_NAVI_CON", "");
			if (!TextUtils.isEmpty(oneKeyCacheInfo)) {
				try {
					navigateList = parseStationList(oneKeyCacheInfo, false);
				} catch (Exception e) {

				}
			}

			// 加载一键导航条件
			mainActivity.loadNavigationConditions();
			
			HashMap<String, String> cateItemMap1 = new HashMap<String, String>();
			cateItemMap1.put("cateItemType", "oneKeyNav");
			EventTracker.trackEventWithParams(mainActivity, getString(R.string.id_mainpage_cateItem_click), cateItemMap1);

			mainActivity.navigateToStation(navigateList);
			break;
		case R.id.layout_makertime_chargbtn:
		// Precondition: currentMakerTime must be set. These buttons live in the countdown layouts,
		// which are only visible while an appointment is shown. A personal terminal loads the
		// order detail, and any other terminal opens its detail page by code.
		case R.id.layout_makertime_chargbtn2:
			// 立即充电
			if (currentMakerTime.isPersonalTerminal()) {
				mainActivity.loadOrderDetail(currentMakerTime.getOrderID());
			} else {
				Bundle bundle_tee = new Bundle();
				bundle_tee.putString("terminalCode", currentMakerTime.getTerminalCode());
				bundle_tee.putString("terminalJson", "");
				bundle_tee.putString("umengPathStr", "mainactivity");
				bundle_tee.putString("tag", "1");
				mainActivity.startNextActivity(bundle_tee, TerminalDetailsActivity.class);
			}
			break;
		case R.id.layout_makertime_navibtn:
		case R.id.layout_makertime_navibtn2:
			// 预约导航
			AMapLocation aMapLocation = LocationHelper.getCurrentLocation(mainActivity);
			// A latitude or longitude below 0.1 is treated as having no location fix. The user is
			// told and location restarts, but the navigation popup below still opens.
			if (aMapLocation.getLatitude() < 0.1 || aMapLocation.getLongitude() < 0.1) {
				TeldUtils.showToast(mainActivity, "定位失败，请稍后重试", 0);
				LocationHelper.startLocation(mainActivity, mainActivity);
			}

			// 导航到指定充电站
			LatLng latLng = new LatLng(currentMakerTime.getStationLatD(), currentMakerTime.getStationLngD());
			mainActivity.popupMask.show(mainActivity.teldBaseLayout, latLng, currentMakerTime.getStationName());
			break;
		case R.id.layout_makertime_delaybtn:
			// 延长预约
			TeldAppUtils.showRenewDialog(mainActivity, currentMakerTime.getOrderID(), currentMakerTime.getOrderTime(), currentMakerTime.getContinueOrderMinuteInt(), currentMakerTime.getContinueOrderPrice());
			break;
		case R.id.layout_fragment_home_citylayout:
			// Opened for a result with request code 1001. skipCityRefresh is set on the activity
			// right after.
			mainActivity.startNextActivityForResult(null, ChoiceCityActivity.class, 1001);
			mainActivity.skipCityRefresh = true;
			
			EventTracker.trackEvent(mainActivity, mainActivity.getString(R.string.id_mainpage_searchBar_click));
			break;
		case R.id.layout_fragment_topbar_noticelayout:
			if (AppState.userInfo != null) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("showType", "mainPage");
				EventTracker.trackEventWithParams(mainActivity, getString(R.string.id_messageCenter_show), map);
				// 进入通知详情
				if (mainActivity.sysNotice != null) {
					Bundle bundle_notice = new Bundle();
					bundle_notice.putSerializable("noticeSysInfo", mainActivity.sysNotice);
					mainActivity.startNextActivity(bundle_notice, NoticeActivity.class);
				} else {
					mainActivity.startNextActivity(null, NoticeActivity.class);
				}
			} else {
				mainActivity.startNextActivity(null, LoginActivity.class);
				return;
			}
			break;
		case R.id.layout_fragment_topbar_searchlayout:
			mainActivity.startNextActivity(null, KeyWordSearchActivity.class);
			break;
		case R.id.yuyue_layout:
			// 预约单
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			bundle.putBoolean("isMainJump", true);
			mainActivity.startNextActivity(bundle, ChargingPileOrderMessageActivity.class);
			break;
		default:
			break;
		}

		uiHandler.sendEmptyMessageDelayed(0x03, 50);
	}

	/**
	 * 解析站点
	 * 
	 * @param json
	 * @param saveFlag
	 * @return
	 */
	public List<ConFilterHelper> parseStationList(String json, boolean saveFlag) {
		List<ConFilterHelper> result = null;
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			if (!TextUtils.isEmpty(baseBean.getData())) {
				result = JSONObject.parseArray(baseBean.getData(), ConFilterHelper.class);

				if (saveFlag) {
					new PrefStore(mainActivity).putString("USESTATIONCON_NAVI_CON", json).commit();
				}
			}
		}
		return result;
	}

	/**
	 * 构建楼层列表
	 */
	public void parsePortal(String json, boolean saveFlag) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			Portal portalInfo = JSONObject.parseObject(baseBean.getData(), Portal.class);
			PrefStore prefStore = new PrefStore(mainActivity);
			if (portalInfo != null) {
				prefStore.putString("Main_Portal_Timestamp", portalInfo.getTimestamp()).commit();// 存时间戳

				if (portalInfo.isUpdateFlag()) {
					if (portalInfo.getPartList() != null && portalInfo.getPartList().size() > 0) {
						if (saveFlag) {
							prefStore.putString("Main_PortalJson", json).commit();
						}
						// Cleared first so repeated updates replace the floors instead of adding
						// to them.
						portalLayout.removeAllViews();
						setPortalVisibility(View.VISIBLE);

						for (int i = 0; i < portalInfo.getPartList().size(); i++) {
							final PortalCell portalCell = portalInfo.getPartList().get(i); // 卡片设置
							if (portalCell != null) {
								// buildPortalCell returns null for a cell with no items, and such
								// cells are skipped.
								View portalView = buildPortalCell(portalCell);
								if (portalView != null) {
									portalLayout.addView(portalView);
								}
							}
						}
					} else {
						portalLayout.removeAllViews();
						setPortalVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * 充电超时计费提示列表
	 */
	private List<ChargingTimeOutTipBean> timeOutTips = new ArrayList<ChargingTimeOutTipBean>();

	// On success with at least one tip, a new adapter and new dots are installed and the area is
	// shown. Success with no tips hides it. A failure state leaves the area unchanged, and
	// exceptions are swallowed.
	public void parseTimeOut(String json, final boolean saveFlag) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		boolean isSuccess = TeldAppUtils.isEqual(baseBean.getState(), "1");
		try {
			if (isSuccess) {
				List<ChargingTimeOutTipBean> result = JSONObject.parseArray(baseBean.getData(), ChargingTimeOutTipBean.class);
				if (result != null && result.size() > 0) {
					timeOutTips.clear();
					timeOutTips.addAll(result);
					HomeTimeOutPageAdapter timeoutAdapter = new HomeTimeOutPageAdapter(mainActivity, timeOutTips);
					timeOutPager.setAdapter(timeoutAdapter);
					buildTimeOutPoints(timeOutTips.size());
					timeOutLayout.setVisibility(View.VISIBLE);
				} else {
					hideTimeOut();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 是整个楼层控制
	 * 
	 * @param visibility
	 */
	private void setPortalVisibility(int visibility) {
		portalLayout.setVisibility(visibility);
	}

	// Accepts "0x" or "0X" in place of "#", so "0xFF3300" becomes "#FF3300". A null, empty or
	// unparseable value falls back to black, because the NullPointerException or parse error is
	// caught.
	private int parseColorSafe(String colorStr) {
		try {
			return Color.parseColor(colorStr.replace("0x", "#").replace("0X", "#"));
		} catch (Exception e) {
			return Color.parseColor("#000000");
		}
	}

	// Cuts the text at the end to fit maxWidth pixels, measured with the text view's own paint.
	private CharSequence ellipsizeText(CharSequence txt, TextView textView, int maxWidth) {
		return TextUtils.ellipsize(txt, textView.getPaint(), maxWidth, TruncateAt.END);
	}

	@SuppressWarnings("deprecation")
	private void bindPortalItem(View itemView, PortalCellItem portalCellItem, int itemWidth) {
		TextView itemName = (TextView) itemView.findViewById(R.id.portal_item2_title);
		TextView itemDesc = (TextView) itemView.findViewById(R.id.portal_item2_title2);
		TextView itemTab = (TextView) itemView.findViewById(R.id.portal_item2_title3);
		TeldImageView item2Img = (TeldImageView) itemView.findViewById(R.id.portal_item2_image);

		ImageLoader.loadImage(item2Img, portalCellItem.getImgSmallURL(), R.drawable.portal_preview_img5);
		itemName.setTextColor(parseColorSafe(portalCellItem.getPBS_TitleColor()));
		itemDesc.setTextColor(parseColorSafe(portalCellItem.getPBS_SubtitleColor()));
		itemTab.setTextColor(parseColorSafe(portalCellItem.getPBS_TabColor()));
		// The tab background must be a GradientDrawable, otherwise this cast throws. Its 1 dp
		// border takes the tab colour.
		GradientDrawable gd = (GradientDrawable) itemTab.getBackground();
		gd.setStroke(TeldUtils.dp2px(1f), parseColorSafe(portalCellItem.getPBS_TabColor()));

		if (itemWidth == 2) {
			// Half of Defaults.mode minus 20 dp, with a square image of 139/334 of that. At 1080
			// px and 3x density this gives 540 - 60 = 480, so the image is 199 px.
			int itemMaxWidth = Defaults.mode / 2 - TeldUtils.dp2px(20f);
			int viewItemHeight = Defaults.mode * 200 / 712;
			RelativeLayout.LayoutParams iparam = (RelativeLayout.LayoutParams) item2Img.getLayoutParams();
			iparam.width = itemMaxWidth * 139 / 334;
			iparam.height = iparam.width;

			if ("sys_flyme".equals(DeviceInfo.romType)) {
				itemName.setText(ellipsizeText(portalCellItem.getPBI_Title(), itemName, itemMaxWidth - iparam.width - TeldUtils.dp2px(25f)));
				itemDesc.setText(ellipsizeText(portalCellItem.getPBI_Subtitle(), itemDesc, itemMaxWidth - iparam.width - TeldUtils.dp2px(25f)));
				itemTab.setText(ellipsizeText(portalCellItem.getPBI_Tab(), itemTab, itemMaxWidth - iparam.width - TeldUtils.dp2px(40f)));
			} else {
				itemName.setEllipsize(TruncateAt.END);
				itemName.setText(portalCellItem.getPBI_Title());
				itemDesc.setEllipsize(TruncateAt.END);
				itemDesc.setText(portalCellItem.getPBI_Subtitle());
				itemTab.setEllipsize(TruncateAt.END);
				itemTab.setText(portalCellItem.getPBI_Tab());
			}
		} else if (itemWidth == 3) {
			// The right column takes 60% of Defaults.mode minus 25 dp, with a square image of
			// 141/392 of that. At 1080 px and 3x density this gives 648 - 75 = 573, so the image
			// is 206 px.
			int rightWidth = (int) (Defaults.mode * 0.4f);
			int itemMaxWidth = (int) (Defaults.mode * 0.6f - TeldUtils.dp2px(25f));

			int viewItemHeight = rightWidth * 400 / 290 / 2; // 两行
			RelativeLayout.LayoutParams iparam = (RelativeLayout.LayoutParams) item2Img.getLayoutParams();
			iparam.width = itemMaxWidth * 141 / 392;
			iparam.height = iparam.width;

			if ("sys_flyme".equals(DeviceInfo.romType)) {
				itemName.setText(ellipsizeText(portalCellItem.getPBI_Title(), itemName, itemMaxWidth - iparam.width - TeldUtils.dp2px(30f)));
				itemDesc.setText(ellipsizeText(portalCellItem.getPBI_Subtitle(), itemDesc, itemMaxWidth - iparam.width - TeldUtils.dp2px(25f)));
				itemTab.setText(ellipsizeText(portalCellItem.getPBI_Tab(), itemTab, itemMaxWidth - iparam.width - TeldUtils.dp2px(40f)));
			} else {
				itemName.setEllipsize(TruncateAt.END);
				itemName.setText(portalCellItem.getPBI_Title());
				itemDesc.setEllipsize(TruncateAt.END);
				itemDesc.setText(portalCellItem.getPBI_Subtitle());
				itemTab.setEllipsize(TruncateAt.END);
				itemTab.setText(portalCellItem.getPBI_Tab());
			}
		}
	}

	// Chooses the layout by item count. One item gets the single card, two get the pair, and three
	// or more get the three-item layout, which shows only the first three. A cell with no items
	// returns null. Each floor gets a 10 dp top margin.
	private View buildPortalCell(PortalCell portalCell) {
		LinearLayout portalCellView = null;
		if (portalCell.getPAB() != null && portalCell.getPAB().size() > 0) {
			switch (portalCell.getPAB().size()) {
			case 1:
				portalCellView = (LinearLayout) LayoutInflater.from(mainActivity).inflate(R.layout.layout_portal_content1, null);
				bindSingleCell(portalCellView, portalCell);
				break;
			case 2:
				portalCellView = (LinearLayout) LayoutInflater.from(mainActivity).inflate(R.layout.layout_portal_content2, null);
				bindTwoCell(portalCellView, portalCell);
				break;
			case 3:
				portalCellView = (LinearLayout) LayoutInflater.from(mainActivity).inflate(R.layout.layout_portal_content3, null);
				bindThreeCell(portalCellView, portalCell);
				break;
			default:
				// 显示三个
				portalCellView = (LinearLayout) LayoutInflater.from(mainActivity).inflate(R.layout.layout_portal_content3, null);
				bindThreeCell(portalCellView, portalCell);
				break;
			}
		}
		if (portalCellView != null) {
			LinearLayout.LayoutParams pamr = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			pamr.setMargins(0, TeldUtils.dp2px(10f), 0, 0);
			portalCellView.setLayoutParams(pamr);
		}
		return portalCellView;
	}

	// The arrow and the header click are enabled only when the floor has a PI_URL. Otherwise the
	// listener is cleared so a reused view does not keep an old one.
	private void bindPortalTitle(View portalCellView, final PortalCell portalCell) {
		if (portalCell != null) {
			TextView itemName = (TextView) portalCellView.findViewById(R.id.portal_title);
			TextView itemDesc = (TextView) portalCellView.findViewById(R.id.portal_subtitle);
			if (TextUtils.isEmpty(portalCell.getPI_URL())) {
				portalCellView.findViewById(R.id.portal_subtitle_arraw).setVisibility(View.GONE);
				portalCellView.findViewById(R.id.portal_title_layout).setOnClickListener(null);
			} else {
				portalCellView.findViewById(R.id.portal_subtitle_arraw).setVisibility(View.VISIBLE);
				portalCellView.findViewById(R.id.portal_title_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openPortalCell(portalCell);
					}
				});
			}
			itemName.setText(portalCell.getPI_Title());
			itemDesc.setText(portalCell.getPI_Subtitle());
		}
	}

	/**
	 * 日志记录
	 * 
	 * @param title
	 */
	private void trackPortalClick(String title) {
		// 日志
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		EventTracker.trackEventWithParams(mainActivity, getString(R.string.mainpage_portal_click), map);
	}

	/**
	 * 单个
	 * 
	 * @param portalCellView
	 * @param portalCell
	 */
	private void bindSingleCell(View portalCellView, final PortalCell portalCell) {
		if (portalCellView != null && portalCell != null) {
			bindPortalTitle(portalCellView, portalCell);

			final PortalCellItem item = portalCell.getPAB().get(0);
			TextView itemName = (TextView) portalCellView.findViewById(R.id.portal_item_title);
			TextView itemDesc = (TextView) portalCellView.findViewById(R.id.portal_item_subtitle);
			TextView itemTab = (TextView) portalCellView.findViewById(R.id.portal_item_tab);
			TeldImageView itemImg = (TeldImageView) portalCellView.findViewById(R.id.portal_single_image);
			RelativeLayout itemLayout = (RelativeLayout) portalCellView.findViewById(R.id.portal_content_layout);

			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item != null) {
						Bundle bundle = new Bundle();
						bundle.putInt("type", 3);
						String url = item.getPBI_URL();
						String title = item.getPBI_Title();

						trackPortalClick(title); // 日志记录

						bundle.putString("loadUrl", url);
						bundle.putString("shareTitle", title);
						bundle.putString("shareImgUrl", "");
						bundle.putString("summary", "");
						mainActivity.startNextActivity(bundle, WebViewActivity.class);
					}
				}
			});

			if (item != null) {
				itemName.setText(item.getPBI_Title());
				itemDesc.setText(item.getPBI_Subtitle());
				itemTab.setText(item.getPBI_Tab());
				ImageLoader.loadImage(itemImg, item.getPBS_Img1URL(), R.drawable.portal_preview_img1);

				itemName.setTextColor(parseColorSafe(item.getPBS_TitleColor()));
				itemDesc.setTextColor(parseColorSafe(item.getPBS_SubtitleColor()));
				itemTab.setTextColor(parseColorSafe(item.getPBS_TabColor()));
			}

			// Card height is (Defaults.mode - 24 dp) × 200 / 712. At 1080 px and 3x density this
			// is 1008 × 200 / 712 = 283 px.
			int itemHeight = (Defaults.mode - TeldUtils.dp2px(24f)) * 200 / 712;
			((LinearLayout.LayoutParams) itemLayout.getLayoutParams()).height = itemHeight;
		}
	}

	// Opens the floor's own link. Unlike item clicks, it passes the floor subtitle as the share
	// summary.
	private void openPortalCell(PortalCell portalCell) {
		if (portalCell != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 3);
			String url = portalCell.getPI_URL();
			String title = portalCell.getPI_Title();
			trackPortalClick(title); // 日志记录

			String summary = portalCell.getPI_Subtitle();
			bundle.putString("loadUrl", url);
			bundle.putString("shareTitle", title);
			bundle.putString("shareImgUrl", "");
			bundle.putString("summary", summary);
			mainActivity.startNextActivity(bundle, WebViewActivity.class);
		}
	}

	/**
	 * 两个
	 * 
	 * @param portalCellView
	 * @param portalCell
	 */
	private void bindTwoCell(View portalCellView, final PortalCell portalCell) {
		if (portalCellView != null && portalCell != null) {
			bindPortalTitle(portalCellView, portalCell);

			final PortalCellItem item = portalCell.getPAB().get(0);
			final PortalCellItem item2 = portalCell.getPAB().get(1);

			LinearLayout itemLayout = (LinearLayout) portalCellView.findViewById(R.id.portal_left_layout);
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item != null) {
						Bundle bundle = new Bundle();
						bundle.putInt("type", 3);
						String url = item.getPBI_URL();
						String title = item.getPBI_Title();
						trackPortalClick(title); // 日志记录

						bundle.putString("loadUrl", url);
						bundle.putString("shareTitle", title);
						bundle.putString("shareImgUrl", "");
						bundle.putString("summary", "");
						mainActivity.startNextActivity(bundle, WebViewActivity.class);
					}
				}
			});
			LinearLayout item2Layout = (LinearLayout) portalCellView.findViewById(R.id.portal_right_layout);
			item2Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item2 != null) {
						Bundle bundle = new Bundle();
						bundle.putInt("type", 3);
						String url = item2.getPBI_URL();
						String title = item2.getPBI_Title();
						trackPortalClick(title); // 日志记录

						bundle.putString("loadUrl", url);
						bundle.putString("shareTitle", title);
						bundle.putString("shareImgUrl", "");
						bundle.putString("summary", "");
						mainActivity.startNextActivity(bundle, WebViewActivity.class);
					}
				}
			});

			RelativeLayout itemMainLayout = (RelativeLayout) portalCellView.findViewById(R.id.portal_content_layout);

			if (item != null) {
				View itemView = LayoutInflater.from(mainActivity).inflate(R.layout.layout_portal_item2, null);
				bindPortalItem(itemView, item, 2);
				itemLayout.addView(itemView);
			}

			if (item2 != null) {
				View itemView2 = LayoutInflater.from(mainActivity).inflate(R.layout.layout_portal_item2, null);
				bindPortalItem(itemView2, item2, 2);
				item2Layout.addView(itemView2);
			}

			// Uses the same height formula as the single card, so floors with one or two items
			// line up.
			int itemHeight = (Defaults.mode - TeldUtils.dp2px(24f)) * 200 / 712;
			((LinearLayout.LayoutParams) itemMainLayout.getLayoutParams()).height = itemHeight;
		}
	}

	/**
	 * 三个
	 * 
	 * @param portalCellView
	 * @param portalCell
	 */
	private void bindThreeCell(View portalCellView, final PortalCell portalCell) {
		if (portalCellView != null && portalCell != null) {
			bindPortalTitle(portalCellView, portalCell);
			final PortalCellItem item = portalCell.getPAB().get(0);
			TextView itemName = (TextView) portalCellView.findViewById(R.id.portal_item_title);
			TextView itemDesc = (TextView) portalCellView.findViewById(R.id.portal_item_subtitle);
			TextView itemTab = (TextView) portalCellView.findViewById(R.id.portal_item_tab);
			TeldImageView itemImg = (TeldImageView) portalCellView.findViewById(R.id.portal_left_image);
			if (item != null) {
				itemName.setText(item.getPBI_Title());
				itemDesc.setText(item.getPBI_Subtitle());
				itemTab.setText(item.getPBI_Tab());
				ImageLoader.loadImage(itemImg, item.getImgMiddleURL(), R.drawable.portal_preview_img3);
				itemName.setTextColor(parseColorSafe(item.getPBS_TitleColor()));
				itemDesc.setTextColor(parseColorSafe(item.getPBS_SubtitleColor()));
				itemTab.setTextColor(parseColorSafe(item.getPBS_TabColor()));
				GradientDrawable gd = (GradientDrawable) itemTab.getBackground();
				gd.setStroke(TeldUtils.dp2px(1f), parseColorSafe(item.getPBS_TabColor()));
			}

			final PortalCellItem item2 = portalCell.getPAB().get(1);
			final PortalCellItem item3 = portalCell.getPAB().get(2);

			LinearLayout itemLayout = (LinearLayout) portalCellView.findViewById(R.id.portal_left_layout);
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item != null) {
						Bundle bundle = new Bundle();
						bundle.putInt("type", 3);
						String url = item.getPBI_URL();
						String title = item.getPBI_Title();
						trackPortalClick(title); // 日志记录

						bundle.putString("loadUrl", url);
						bundle.putString("shareTitle", title);
						bundle.putString("shareImgUrl", "");
						bundle.putString("summary", "");
						mainActivity.startNextActivity(bundle, WebViewActivity.class);
					}
				}
			});
			LinearLayout item2Layout = (LinearLayout) portalCellView.findViewById(R.id.portal_top_layout);
			item2Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item2 != null) {
						Bundle bundle = new Bundle();
						bundle.putInt("type", 3);
						String url = item2.getPBI_URL();
						String title = item2.getPBI_Title();
						trackPortalClick(title); // 日志记录
						bundle.putString("loadUrl", url);
						bundle.putString("shareTitle", title);
						bundle.putString("shareImgUrl", "");
						bundle.putString("summary", "");
						mainActivity.startNextActivity(bundle, WebViewActivity.class);
					}
				}
			});
			LinearLayout item3Layout = (LinearLayout) portalCellView.findViewById(R.id.portal_bottom_layout);
			item3Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item3 != null) {
						Bundle bundle = new Bundle();
						bundle.putInt("type", 3);
						String url = item3.getPBI_URL();
						String title = item3.getPBI_Title();
						trackPortalClick(title); // 日志记录

						bundle.putString("loadUrl", url);
						bundle.putString("shareTitle", title);
						bundle.putString("shareImgUrl", "");
						bundle.putString("summary", "");
						mainActivity.startNextActivity(bundle, WebViewActivity.class);
					}
				}
			});

			if (item2 != null) {
				View itemView2 = LayoutInflater.from(mainActivity).inflate(R.layout.layout_portal_item2, null);
				bindPortalItem(itemView2, item2, 3);
				item2Layout.addView(itemView2);
			}

			if (item3 != null) {
				View itemView3 = LayoutInflater.from(mainActivity).inflate(R.layout.layout_portal_item2, null);
				bindPortalItem(itemView3, item3, 3);
				item3Layout.addView(itemView3);
			}

			// 尺寸收缩
			int leftWidth = (int) ((Defaults.mode - TeldUtils.dp2px(24f)) * 0.4f);
			int rightWidth = (int) ((Defaults.mode - TeldUtils.dp2px(24f)) * 0.6f);

			int itemHeight = leftWidth * 400 / 290;
			((LinearLayout.LayoutParams) ((LinearLayout) portalCellView.findViewById(R.id.portal_content_layout)).getLayoutParams()).height = itemHeight;

			RelativeLayout.LayoutParams iparam = (RelativeLayout.LayoutParams) itemImg.getLayoutParams();
			iparam.width = leftWidth * 60 / 100;
			iparam.height = iparam.width;

		}
	}

	/**
	 * 外部回调分发
	 * 
	 * @param json
	 * @param reqCode
	 */
	public void dispatchCallback(String json, int reqCode) {
		switch (reqCode) {
		case 0:
			handleAdJson(json, true);
			break;
		case 2:
			handleDynamicNews(json);
			break;
		case 3:
			handleMakerTime(json);
			break;
		case 4:
			handleOneKeyNav(json);
			break;
		case 5:
			handleNotice(json);
			break;
		case 6:
			handleExtendOrder(json);
			break;
		case 7:
			handleYuyueCount(json);
			break;
		case 8:
			handleMidWeb(json, true);
			break;
		case 9:
			handleAppointment(json);
		default:
			break;
		}
	}

	// On success with data, opens the appointment detail page. Empty data does nothing and parse
	// errors are swallowed. A failure state goes to checkResponse.
	private void handleAppointment(String json) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		boolean isSuccess = TeldAppUtils.isEqual(baseBean.getState(), "1");
		if (isSuccess) {
			String orderDeatil = baseBean.getData();
			try {
				if (!TextUtils.isEmpty(orderDeatil)) {
					TerminalAppointmentResult detail = JSONObject.parseObject(orderDeatil, TerminalAppointmentResult.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("appointment", detail);
					mainActivity.startNextActivity(bundle, ChargingAppointmentDetialActivity.class);
				}
			} catch (Exception e) {
			}
		} else {
			TeldAppUtils.checkResponse((TeldBaseActivity) mainActivity, json);
		}
	}

	// A non-numeric count parses as -1 and hides the badge. A positive count shows the raw server
	// string, so "05" would be displayed as is.
	private void handleYuyueCount(String json) {
		try {
			BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
			boolean isSuccess = TeldAppUtils.isEqual(baseBean.getState(), "1");
			if (isSuccess) {
				String num = baseBean.getData();
				int yuyue = -1;
				try {
					yuyue = Integer.parseInt(num);
				} catch (NumberFormatException e) {
				}
				if (yuyue > 0) {
					yuyueLayout.setVisibility(View.VISIBLE);
					yuyueNumText.setText(num);
				} else {
					yuyueLayout.setVisibility(View.GONE);
				}
			} else {
				TeldAppUtils.checkResponse((TeldBaseActivity) mainActivity, json);
				yuyueLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	// "False" for hasUpdate returns early and keeps the current display. Valid content needs a
	// height above 1 and a URL. With saveFlag, content is cached only when it has a timestamp and
	// is shown only when hasUpdate is "TRUE". Without saveFlag it is always shown. Invalid or
	// failed content clears the cache and hides the area.
	private void handleMidWeb(String json, boolean saveFlag) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		boolean isSuccess = TeldAppUtils.isEqual(baseBean.getState(), "1");
		if (isSuccess) {
			midWebInfo = JSONObject.parseObject(baseBean.getData(), MainMidWebInfo.class);
			// 更新标志
			if (midWebInfo != null && "False".equalsIgnoreCase(midWebInfo.getHasUpdate())) {
				return;
			}
			if (midWebInfo != null && midWebInfo.getHeight() > 1 && !TextUtils.isEmpty(midWebInfo.getUrl())) {
				if (saveFlag) {// 需要时才存数据
					PrefStore prefStore = new PrefStore(mainActivity);
					if (midWebInfo != null && !TextUtils.isEmpty(midWebInfo.getTimestamp())) {
						prefStore.putString("HOMEFRAGMENT_MIDWEBVIEWTIME", midWebInfo.getTimestamp());
						// The city code is stored with the content so restoreMidWebView can reject
						// it after a city change.
						prefStore.putString("HOMEFRAGMENT_MIDWEBVIEW", json).putString("HOMEFRAGMENT_MIDWEBCITYCODE", AppState.currentCity.getCityCode());
					}
					prefStore.commit();
					if (!"TRUE".equalsIgnoreCase(midWebInfo.getHasUpdate())) {
						return;
					}
				}
				showMidWeb();
			} else {
				try {
					new PrefStore(mainActivity).remove("HOMEFRAGMENT_MIDWEBVIEW").remove("HOMEFRAGMENT_MIDWEBCITYCODE").commit();
					midAdContainer.setVisibility(View.GONE);
					midWebView.setVisibility(View.GONE);
					homeAdapter.notifyDataSetChanged();
				} catch (Exception e) {

				}
			}
		} else {
			try {
				new PrefStore(mainActivity).remove("HOMEFRAGMENT_MIDWEBVIEW").remove("HOMEFRAGMENT_MIDWEBCITYCODE").commit();
				midWebView.setVisibility(View.GONE);
				midAdContainer.setVisibility(View.GONE);
				homeAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 成功加载数据后
	 * 
	 * @param dynamicNewsJson
	 */
	private void handleDynamicNews(String dynamicNewsJson) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(dynamicNewsJson);
		boolean isSuccess = TeldAppUtils.isEqual(baseBean.getState(), "1");
		if (isSuccess) {
			JSONObject json_data = JSONObject.parseObject(baseBean.getData());
			String rows = json_data.getString("rows");
			// Missing or empty rows end the method here, before the empty-first-page handling
			// below.
			if (TextUtils.isEmpty(rows)) {
				TeldAppUtils.checkResponse((TeldBaseActivity) mainActivity, dynamicNewsJson);
				return;
			}
			final String pageNum = json_data.get("pageNum").toString();
			String pageCount = json_data.get("pageCount").toString();

			try {
				newsPageNum = Integer.parseInt(pageNum);
				int pageCountInt = Integer.parseInt(pageCount);
			} catch (Exception e1) {
			}

			final List<NewsDynamicModel> news = JSON.parseArray(rows, NewsDynamicModel.class);
			if (news != null && news.size() > 0) {
				if (newsPageNum == 1) {
					dynamicNewsList.clear();
					// The table is dropped and refilled on a background thread. The in-memory list
					// is updated independently on the calling thread.
					new Thread() {
						public void run() {
							DbHelper.dropTable(mainActivity, NewsDynamicModel.class);
							DbHelper.saveOrUpdateAll(mainActivity, news);
						};
					}.start();
				}

				newsPageNum++;
				dynamicNewsList.addAll(news);

				if (dynamicNewsList.size() > 0) {
					moreDynamicLayout.setVisibility(View.VISIBLE);
				} else {
					moreDynamicLayout.setVisibility(View.GONE);
				}
				homeAdapter.notifyDataSetChanged();
			}

			// An empty first page clears both the list and the database table.
			if (TextUtils.equals(pageNum, "1")) {
				// 判断第一页无数据
				if (news == null || news.size() <= 0) {
					moreDynamicLayout.setVisibility(View.GONE);// 隐藏更多图片
					new Thread() {

						public void run() {
							DbHelper.dropTable(mainActivity, NewsDynamicModel.class);
						};
					}.start();
					dynamicNewsList.clear();
					homeAdapter.notifyDataSetChanged();
				}
			}
		} else {
			TeldAppUtils.checkResponse((TeldBaseActivity) mainActivity, dynamicNewsJson);
		}
	}

	/**
	 * 成功加载数据后
	 * 
	 * @param bannersJson
	 */
	public void handleAdJson(String bannersJson, boolean saveFlag) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(bannersJson);
		boolean isSuccess = TeldAppUtils.isEqual(baseBean.getState(), "1");
		if (isSuccess) {
			adImgList = JSON.parseArray(baseBean.getData(), AdImgModel.class);
			if (adImgList == null) {
				adImgList = new ArrayList<AdImgModel>();
			}

			// 存缓存
			if (saveFlag) {
				PrefStore prefStore = new PrefStore(mainActivity);
				String adJson = prefStore.getString("Main_HomeAdJson", "");
				try {
					if (TextUtils.equals(adJson, bannersJson)) {
						return;
					}
				} catch (Exception e) {

				}
				prefStore.putString("Main_HomeAdJson", bannersJson).commit();
			}

			new Handler().post(new Runnable() {
				public void run() {
					try {
						final List<AdImgModel> list = new ArrayList<AdImgModel>();
						for (int i = 0; i < adImgList.size(); i++) {
							list.add(adImgList.get(i));
						}
						// With two or more banners, the last one is copied to the front and the
						// first to the end. For example, a, b, c becomes c, a, b, c, a, which lets
						// the pager wrap in both directions.
						if (list.size() > 1) {
							list.add(0, adImgList.get(adImgList.size() - 1));
							list.add(adImgList.get(0));
						}

						final TeldViewPagerAdapter adapter = new TeldViewPagerAdapter(mainActivity, list, false);
						// All padded pages are kept alive, so the silent wrap jumps never show a
						// blank page.
						adPager.setOffscreenPageLimit(list.size());
						adapter.setOnItemClickListener(new TeldViewPagerAdapter.OnItemClickListener() {
							@Override
							public void onItemClick(int position) {
								MobclickAgent.onEvent(mainActivity, mainActivity.getString(R.string.id_mainpage_banner_click));

								// Indexes the padded list, so a wrap copy opens the same banner as
								// its original.
								AdImgModel ad = list.get(position);
								Bundle bundle = new Bundle();
								bundle.putInt("type", 1);
								bundle.putString("loadUrl", ad.getContentUrl());
								bundle.putString("shareTitle", "");
								bundle.putString("shareImgUrl", ad.getImgUrl());
								mainActivity.startNextActivity(bundle, WebViewActivity.class);
							}
						});

						adPager.setAdapter(adapter);
						homeAdapter.notifyDataSetChanged();
						adPager.setOnPageChangeListener(HomeFragment.this);
						buildAdPoints(adImgList.size());

						if (adImgList.size() > 1) {
							// Starts on index 1, the real first banner in the padded list.
							adPager.setCurrentItem(1);
							adPointViews.get(0).setSelected(true);

							uiHandler.removeMessages(0x00);
							uiHandler.sendEmptyMessageDelayed(0x00, 5000);
						}
					} catch (Exception e) {

					}
				}
			});
		} else {
			TeldAppUtils.checkResponse((TeldBaseActivity) mainActivity, bannersJson);
		}
	}

	/**
	 * 预约倒计时数据
	 * 
	 * @param makerJson
	 */
	private void handleMakerTime(String makerJson) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(makerJson);
		boolean isSuccess = TeldAppUtils.isEqual(baseBean.getState(), "1");
		if (isSuccess) {
			makerTimeList = JSONObject.parseArray(baseBean.getData(), MainMakerTimeInfo.class);

			if (makerTimeList != null && makerTimeList.size() > 0) {
				currentMakerTime = makerTimeList.get(0);
			} else {
				currentMakerTime = null;
			}

			if (currentMakerTime != null && !TextUtils.isEmpty(currentMakerTime.getOrderID())) {
				showMakerTime();
			} else {
				markerTimeContainer.setVisibility(View.GONE);
				homeAdapter.notifyDataSetChanged();
			}
		} else {
			TeldAppUtils.checkResponse((TeldBaseActivity) mainActivity, makerJson);
		}
	}

	/**
	 * 隐藏Maker
	 */
	public void hideMakerTime() {
		markerTimeContainer.setVisibility(View.GONE);
		currentMakerTime = null;
		uiHandler.removeMessages(-1);
	}

	/**
	 * 隐藏超时
	 */
	public void hideTimeOut() {
		timeOutLayout.setVisibility(View.GONE);
	}

	/**
	 * 预约时间（毫秒）
	 */
	private long orderTimeMillis = 0;

	// Parses the order time as "yyyy-MM-dd HH:mm" in the device time zone. An empty, unparseable
	// or past time hides the countdown. A future time sets both labels, picks the layout and
	// restarts the tick loop, after removing queued ticks so only one loop runs.
	private void showMakerTime() {

		Calendar orderCalender = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 设置日期格式
		String orderTime = currentMakerTime.getOrderTime();
		if (!TextUtils.isEmpty(orderTime)) {
			Date dateTime = null;
			try {
				dateTime = sdf.parse(orderTime);
				orderCalender.setTime(dateTime);
			} catch (ParseException e) {
				markerTimeContainer.setVisibility(View.GONE);
				homeAdapter.notifyDataSetChanged();
				return;
			}
			if (System.currentTimeMillis() >= orderCalender.getTimeInMillis()) {
				markerTimeContainer.setVisibility(View.GONE);
				homeAdapter.notifyDataSetChanged();
			} else {
				orderTimeMillis = dateTime.getTime();
				String timeShow = TeldAppUtils.formatTimeLabel(orderTime, 0, true);
				((TextView) markerTimeContainer.findViewById(R.id.layout_makertime_time)).setText("您预约的时间为" + timeShow);
				((TextView) markerTimeContainer.findViewById(R.id.layout_makertime_time2)).setText("您预约的时间为" + timeShow);
				markerTimeContainer.setVisibility(View.VISIBLE);
				if (currentMakerTime.isContinueOrder()) {
					makerTimeContinueLayout.setVisibility(View.VISIBLE);
					makerTimeSingleLayout.setVisibility(View.GONE);
				} else {
					makerTimeContinueLayout.setVisibility(View.GONE);
					makerTimeSingleLayout.setVisibility(View.VISIBLE);
				}
				homeAdapter.notifyDataSetChanged();

				if (dateTime.getTime() - System.currentTimeMillis() > 0) {
					uiHandler.removeMessages(-1);
					uiHandler.sendEmptyMessage(-1);
				}
			}
		} else {
			markerTimeContainer.setVisibility(View.GONE);
			homeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 格式化并显示倒计时
	 * 
	 * @param millis
	 */
	private void formatCountdown(long millis) {
		long allSecond = millis / 1000; // 秒数

		int hour = (int) (allSecond / 3600); // 时
		int min = (int) ((allSecond - hour * 3600) / 60); // 分
		int sec = (int) (allSecond - hour * 3600 - min * 60); // 秒

		String hourStr = hour < 10 ? ("0" + hour) : ("" + hour);
		String minStr = min < 10 ? ("0" + min) : ("" + min);
		String secStr = sec < 10 ? ("0" + sec) : ("" + sec);

		if (currentMakerTime.isContinueOrder()) {
			makerTimeContinueLayout.setVisibility(View.VISIBLE);
			makerTimeSingleLayout.setVisibility(View.GONE);
			makerHourText.setText(hourStr);
			makerMinText.setText(minStr);
			makerSecText.setText(secStr);
		} else {
			if (makerTimeSingleLayout.getVisibility() != View.VISIBLE) {
				makerTimeSingleLayout.setVisibility(View.VISIBLE);
			}
			if (makerTimeContinueLayout.getVisibility() != View.GONE) {
				makerTimeContinueLayout.setVisibility(View.GONE);
			}
			makerHourText2.setText(hourStr);
			makerMinText2.setText(minStr);
			makerSecText2.setText(secStr);
		}
	}

	// Confirming opens the navigation condition settings, or the login page when no user is logged
	// in.
	private void showNoStationDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(mainActivity);
		dialog.setButtonTexts("去设置", "取消");
		dialog.setDescription("没有找到满足您导航条件的电站");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				if (AppState.userInfo == null) {
					mainActivity.startNextActivity(null, LoginActivity.class);
				} else {
					mainActivity.startNextActivity(null, SetNaviConActivity.class);
				}
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 一键导航
	 * 
	 * @param oneKeyJson
	 */
	private void handleOneKeyNav(String oneKeyJson) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(oneKeyJson);
		boolean isSuccess = TeldAppUtils.isEqual(baseBean.getState(), "1");
		if (isSuccess) {
			JSONObject json_data = JSONObject.parseObject(baseBean.getData());
			String stations = json_data.get("stations").toString();
			List<StationInfo> stationList = JSONObject.parseArray(stations, StationInfo.class);
			if (stationList != null && stationList.size() > 0) {
				StationInfo stationInfo = stationList.get(0);

				if (stationInfo == null || TextUtils.isEmpty(stationInfo.getLat()) || TextUtils.isEmpty(stationInfo.getLng())) {

					if(AppState.userInfo != null) {
						showNoStationDialog();
					} else {
						showNoIdleStationDialog();
					}
					
				} else {
					LatLng latLng = stationInfo.getLatLng();
					if (!(TeldCarApplication.baseActionBarActivity instanceof MainActivity)) {
						AppState.navigationMode = 1;// 当前页面不是首页时重置导航方式
					} else {
						
						HashMap<String, String> cateItemMap1 = new HashMap<String, String>();
						cateItemMap1.put("navigationType", "oneKey");
						EventTracker.trackEventWithParams(mainActivity, getString(R.string.id_navigation_conveniently), cateItemMap1);
						
						mainActivity.popupMask.show(mainActivity.teldBaseLayout, latLng, stationInfo.getName() + "（快充空闲" + stationInfo.getFastTerminalIdleNum() + "，慢充空闲" + stationInfo.getSlowTerminalIdleNum() + "）");
					}
				}
			} else {
				
				if(AppState.userInfo != null) {
					showNoStationDialog();
				} else {
					showNoIdleStationDialog();
				}
			}
		} else {
			if(AppState.userInfo != null) {
				showNoStationDialog();
			} else {
				showNoIdleStationDialog();
			}
		}
	}

	/**
	 * 附近没有空闲站点提示
	 */
	private void showNoIdleStationDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(mainActivity);
		
		AppState.navigationMode = 3;
		dialog.setDescription("您附近十公里没有空闲的公共站");
		dialog.setLocked(true);
		dialog.lockWithConfirmText("确定");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				AppState.navigationMode = 1;
				if(dialog.isLocked()) {
					
				}
			}

			@Override
			public void onCancel() {
				AppState.navigationMode = 1;
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 对应张数
	 * 
	 * @param size
	 */
	private void buildAdPoints(int size) {
		if (adPointViews == null) {
			adPointViews = new ArrayList<ImageView>();
		} else {
			adPointViews.clear();
		}

		LinearLayout adPointLayout = (LinearLayout) childView.findViewById(R.id.homepage_point);
		if (adPointLayout == null) {
			adPointLayout = new LinearLayout(mainActivity);
			adPointLayout.setId(R.id.homepage_point);
			adPointLayout.setOrientation(LinearLayout.HORIZONTAL);
			adPointLayout.setPadding(0, 0, 0, TeldUtils.dp2px(10f));
			RelativeLayout topLayout = (RelativeLayout) childView.findViewById(R.id.home_toplayout);
			RelativeLayout.LayoutParams pamr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			pamr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			pamr.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adPointLayout.setLayoutParams(pamr);
			topLayout.addView(adPointLayout);
		} else {
			adPointLayout.removeAllViews();
		}
		if (size > 1) {
			LinearLayout.LayoutParams iparam = new LinearLayout.LayoutParams(TeldUtils.dp2px(7f), TeldUtils.dp2px(7f));
			for (int i = 0; i < size; i++) {
				ImageView imageView = new ImageView(mainActivity);
				imageView.setLayoutParams(iparam);
				iparam.leftMargin = TeldUtils.dp2px(2f);
				iparam.rightMargin = TeldUtils.dp2px(2f);
				imageView.setBackgroundResource(R.drawable.img_point_selector);
				adPointViews.add(imageView);
				adPointLayout.addView(imageView);
			}

			// Moving off -1 also lets the 0x00 timer start advancing the banners.
			if (adCurrentPosition == -1) {
				adCurrentPosition = 0;
				if (adPointViews.size() > 0) {
					adPointViews.get(0).setSelected(true);
				}
			}
		}
	}

	/**
	 * 计费提示点
	 */
	private void buildTimeOutPoints(int size) {
		if (timeOutPointViews == null) {
			timeOutPointViews = new ArrayList<ImageView>();
		} else {
			timeOutPointViews.clear();
		}

		timeOutIndicatorLayout = (LinearLayout) childView.findViewById(R.id.home_time_out_indicator_layout);
		timeOutIndicatorLayout.removeAllViews();

		if (size > 1) {
			LinearLayout.LayoutParams iparam = new LinearLayout.LayoutParams(TeldUtils.dp2px(5f), TeldUtils.dp2px(5f));
			for (int i = 0; i < size; i++) {
				ImageView imageView = new ImageView(mainActivity);
				imageView.setLayoutParams(iparam);
				iparam.leftMargin = TeldUtils.dp2px(2f);
				iparam.rightMargin = TeldUtils.dp2px(2f);
				imageView.setBackgroundResource(R.drawable.img_point_selector);
				timeOutPointViews.add(imageView);
				timeOutIndicatorLayout.addView(imageView);
			}

			if (timeOutCurrentPosition == -1) {
				timeOutCurrentPosition = 0;
				if (timeOutPointViews.size() > 0) {
					timeOutPointViews.get(0).setSelected(true);
				}
			}
		}
	}

	/**
	 * 页面滚动的返回状态
	 */
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 页面滚动的事件
	 */
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// 处理特殊处理跳转
		if (suppressPageJump) {
			suppressPageJump = false;
			return;
		}
		if (lastScrollPage == -1) {
			lastScrollPage = arg0;
			if (arg0 == 0) {
				suppressPageJump = true;
				adPager.setCurrentItem(adImgList.size() + 1, false);
				uiHandler.removeMessages(0x00);
				uiHandler.sendEmptyMessageDelayed(0x00, 5000);
			} else if (arg0 == adImgList.size() + 1) {
				suppressPageJump = true;
				adPager.setCurrentItem(1, false);
				uiHandler.removeMessages(0x00);
				uiHandler.sendEmptyMessageDelayed(0x00, 5000);
			}
		} else {
			if (lastScrollPage != arg0) {
				if (arg0 == 0) {
					suppressPageJump = true;
					adPager.setCurrentItem(adImgList.size() + 1, false);
					uiHandler.removeMessages(0x00);
					uiHandler.sendEmptyMessageDelayed(0x00, 5000);
				} else if (arg0 == adImgList.size() + 1) {
					suppressPageJump = true;
					adPager.setCurrentItem(1, false);
					uiHandler.removeMessages(0x00);
					uiHandler.sendEmptyMessageDelayed(0x00, 5000);
				}
				lastScrollPage = -1;
			}
		}
	}

	/**
	 * 页面选中的事件
	 */
	public void onPageSelected(int pageIndex) {
		adCurrentPosition = pageIndex;
		if (adPointViews != null) {
			int selPointIndex = pageIndex - 1;
			if (selPointIndex < 0) {
				selPointIndex = adImgList.size() - 1;
			}
			for (int i = 0; i < adPointViews.size(); i++) {
				if (i == selPointIndex) {
					adPointViews.get(i).setSelected(true);
				} else {
					adPointViews.get(i).setSelected(false);
				}
			}
		}
	}

	/**
	 * 获取系统通知信息
	 * 
	 * @param json
	 */
	public void handleNotice(String json) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		boolean isSuccess = TeldAppUtils.isEqual(baseBean.getState(), "1");
		if (isSuccess) {
			mainActivity.sysNotice = JSONObject.parseObject(baseBean.getData(), NoticeSysInfo.class);
			mainActivity.refreshSysNoticeBadge();
		} else {
			TeldAppUtils.checkResponse((TeldBaseActivity) mainActivity, json);
		}
	}

	/**
	 * 延长预约
	 * 
	 * @param json
	 */
	public void handleExtendOrder(String json) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		boolean isSuccess = TeldAppUtils.isEqual(baseBean.getState(), "1");
		if (isSuccess) {
			TeldUtils.showToast(mainActivity, "延长预约成功", 0, R.drawable.toast_success);
			mainActivity.loadChargingOrders();
		} else {
			TeldUtils.showToast(mainActivity, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		newsPageNum = 1;
		refreshing = true;
		if (AppState.userInfo != null) {
			mainActivity.loadCustBusUnits();
		}
		mainActivity.loadPortalInfo(AppState.currentCity.getCityCode(), false); // 加载楼层信息
		mainActivity.loadHomeTimeFee();
		mainActivity.loadBanners();
		mainActivity.loadNews(1, 3);
		mainActivity.loadAppAds(3);
		mainActivity.loadAppAds(4);
		mainActivity.loadAppAds(11);
		mainActivity.loadChargingOrders();
		mainActivity.loadCarCertification(false);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
	}

	// Skin 1 uses the skin1 reservation style and any other value uses skin2. Server shortcut
	// icons are used only when the server skin is allowed and provides at least five. Once the
	// skin is withdrawn, the built-in icons are put back.
	public void applySkin() {
		if (yuyueLayout != null && yuyueNumText != null) {
			if (AppState.skinType != 1) {
				yuyueLayout.setBackgroundResource(R.drawable.main_page_yuyue_bg_skin2);
				yuyueNumText.setTextColor(getResources().getColor(R.color.skin2));
			} else {
				yuyueLayout.setBackgroundResource(R.drawable.main_page_yuyue_bg_skin1);
				yuyueNumText.setTextColor(getResources().getColor(R.color.skin1));
			}
		}

		if (homeListView != null) {
			homeListView.setSkinType(AppState.skinType);
		}

		if (childView != null) {
			if ((mainActivity.serSkinInfo != null && mainActivity.serSkinInfo.allowedShowSerSkin(mainActivity, -1))) {
				if (mainActivity.serSkinInfo.getMiddleIcon() != null && mainActivity.serSkinInfo.getMiddleIcon().size() >= 5 && !middleIconsApplied) {
					middleIconsApplied = true;
					ImageLoader.loadImage((ImageView) childView.findViewById(R.id.homemid_item_icon1), mainActivity.serSkinInfo.getMiddleIcon().get(0), R.drawable.homemid_item1);
					ImageLoader.loadImage((ImageView) childView.findViewById(R.id.homemid_item_icon2), mainActivity.serSkinInfo.getMiddleIcon().get(1), R.drawable.homemid_item2);
					ImageLoader.loadImage((ImageView) childView.findViewById(R.id.homemid_item_icon3), mainActivity.serSkinInfo.getMiddleIcon().get(2), R.drawable.homemid_item3);
					ImageLoader.loadImage((ImageView) childView.findViewById(R.id.homemid_item_icon4), mainActivity.serSkinInfo.getMiddleIcon().get(3), R.drawable.homemid_item4);
					ImageLoader.loadImage((ImageView) childView.findViewById(R.id.homemid_item_icon5), mainActivity.serSkinInfo.getMiddleIcon().get(4), R.drawable.homemid_item5);
				}
			} else {
				if (middleIconsApplied) {
					middleIconsApplied = false;
					((ImageView) childView.findViewById(R.id.homemid_item_icon1)).setImageResource(R.drawable.homemid_item1);
					((ImageView) childView.findViewById(R.id.homemid_item_icon2)).setImageResource(R.drawable.homemid_item2);
					((ImageView) childView.findViewById(R.id.homemid_item_icon3)).setImageResource(R.drawable.homemid_item3);
					((ImageView) childView.findViewById(R.id.homemid_item_icon4)).setImageResource(R.drawable.homemid_item4);
					((ImageView) childView.findViewById(R.id.homemid_item_icon5)).setImageResource(R.drawable.homemid_item5);
				}
			}
		}
	}

	// Recomputes the top bar on every scroll event from the first visible row.
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		updateTopBarAlpha(arg1);
	}

	// Three zones by header offset. Above 3 px the bar is hidden. Between -5 and 3 it is
	// transparent with white text. Further up it fades in with the offset, and past half the
	// threshold it switches to dark text and selected icons. With a threshold of -384, an offset
	// of -96 gives fade 0.25, alpha 63. The search background changes only while row 0 or 1 is
	// first.
	private void updateTopBarAlpha(int firstVisibleItem) {
		if (childView.getTop() > 3) {
			topBarLayout.setVisibility(View.GONE);
			cityArrowView.setSelected(false);
			topNoticeView.setSelected(false);
			if (firstVisibleItem <= 1) {
				searchEditView.setBackgroundResource(R.drawable.fragment_hometop_searchwhitebg);
			}
		} else {
			topBarLayout.setVisibility(View.VISIBLE);
			if (childView.getTop() > -5) {
				topBarLayout.setBackgroundColor(mainActivity.getResources().getColor(R.color.nullcolor));
				if (topSepLine.getAlpha() > 0.01f) {
					topSepLine.setAlpha(0f);
				}
				cityArrowView.setSelected(false);
				topNoticeView.setSelected(false);
				cityNameText.setTextColor(Color.WHITE);
				setCityChanged(false);
				if (firstVisibleItem <= 1) {
					searchEditView.setBackgroundResource(R.drawable.fragment_hometop_searchwhitebg);
				}
			} else {
				if (childView.getTop() < 0 && childView.getTop() > scrollOffsetThreshold) {
					float scroll = Math.abs(1f * childView.getTop() / scrollOffsetThreshold);
					topBarLayout.setBackgroundColor(alphaColor(scroll));
					topSepLine.setAlpha(scroll);
				}
				if (childView.getTop() > scrollOffsetThreshold / 2f) {
					if (cityArrowView.isSelected()) {
						cityArrowView.setSelected(false);
						topNoticeView.setSelected(false);
						cityNameText.setTextColor(Color.WHITE);
						setCityChanged(false);
					}
					if (firstVisibleItem <= 1) {
						searchEditView.setBackgroundResource(R.drawable.fragment_hometop_searchwhitebg);
					}
				} else {
					if (!cityArrowView.isSelected()) {
						cityArrowView.setSelected(true);
						topNoticeView.setSelected(true);
						cityNameText.setTextColor(mainActivity.getResources().getColor(R.color.textcolor_dark));
						setCityChanged(true);
					}
					if (firstVisibleItem <= 1) {
						searchEditView.setBackgroundResource(R.drawable.fragment_hometop_searchgraybg);
						topSepLine.setAlpha(1f);
						// Same fully faded colour that alphaColor caps at.
						topBarLayout.setBackgroundColor(0xf2f7f7f8);
					}
				}
			}
		}
	}

	// Keeps mainActivity.noticeChecked equal to this flag.
	public void setCityChanged(boolean cityChanged) {
		this.cityChanged = cityChanged;
		mainActivity.noticeChecked = cityChanged;
	}

	// When scrolling stops (state 0, idle), the bar is recomputed with row 0 so the search
	// background is refreshed too.
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		switch (arg1) {
		case 0:// 闲置
			updateTopBarAlpha(0);
			break;
		default:
			break;
		}
	}

	// Requires midWebInfo to be set. reloadMidWebView runs before loadUrl so the load goes to any
	// replacement view. lastMidWebUrl is updated afterwards so the next comparison uses this URL.
	public void showMidWeb() {
		// The server height is in dp. The container is resized and shown (with its loading
		// animation) before loading; the web view stays hidden until onPageFinished shows it.
		LinearLayout.LayoutParams midWebParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TeldUtils.dp2px((float) midWebInfo.getHeight()));
		midAdContainer.setLayoutParams(midWebParams);
		midAdContainer.setVisibility(View.VISIBLE);
		midWebView.setVisibility(View.GONE);
		if (TeldUtils.isNetworkConnected(mainActivity)) {
			midWebView.getSettings().setCacheMode(-1); // 默认缓存策略
		} else {
			midWebView.getSettings().setCacheMode(3); // 仅使用缓存
		}
		reloadMidWebView(midWebInfo.getUrl());
		midWebView.loadUrl(midWebInfo.getUrl());

		lastMidWebUrl = midWebInfo.getUrl();

		homeAdapter.notifyDataSetChanged();
	}

	public final String webCachePath = "/webcache";
	// URL of the last mid web load. It stays empty until the first showMidWeb, so the first load
	// never rebuilds the view.
	private String lastMidWebUrl = ""; // 上次的URL

	/**
	 * 同一页面仅锚点不同时重建WebView
	 * 
	 * @param url
	 */
	private void reloadMidWebView(String url) {
		try {
			if (midWebView != null) {
				if (TextUtils.isEmpty(lastMidWebUrl) || TextUtils.isEmpty(url) || !url.contains("#")) {
					return;
				}
				String[] vus = url.split("#");
				String[] vus2 = lastMidWebUrl.split("#");
				if (!TextUtils.equals(vus[0], vus2[0])) {
					return;
				}
				try {
					midWebView.setVisibility(View.GONE);
					midAdContainer.removeView(midWebView);
					midWebView.destroyDrawingCache();
					midWebView.destroy();
				} catch (Throwable e) {
				}
			}

			// Reached also when midWebView is null, in which case only the removal of the old view
			// is skipped.
			midWebView = new TeldWebView(mainActivity);

			midWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			midWebView.setBackground(null);

			midAdContainer.addView(midWebView);
			mainActivity.configWebView(midWebView);
			midWebView.setWebViewClient(new BaseTeldWebViewClientHelper(mainActivity, null) {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					View progView = childView.findViewById(R.id.home_midad_webviewprog);
					progView.setBackgroundResource(R.drawable.buildloading2);
					progView.setVisibility(View.VISIBLE);
					final AnimationDrawable demoAnimaitonRes = (AnimationDrawable) (progView.getBackground());
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							demoAnimaitonRes.start();
						}
					}, 10);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					midWebView.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							childView.findViewById(R.id.home_midad_webviewprog).clearAnimation();
							childView.findViewById(R.id.home_midad_webviewprog).setVisibility(View.GONE);
						}
					}, 100);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					view.setVisibility(View.GONE);
					new PrefStore(mainActivity).remove("HOMEFRAGMENT_MIDWEBVIEWTIME").commit();
				}
			});
			midWebView.setWebChromeClient(new BaseTeldWebChromeClientHelper(mainActivity, null));

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	// Puts 255 × alphaPercent, truncated, into the alpha byte over the colour f7f7f8. For example,
	// 0.5 gives 127, so 0x7ff7f7f8. Above 0.95 the alpha is fixed at 0xf2 (242), which is close to
	// 0.95 × 255.
	private int alphaColor(float alphaPercent) {
		if (alphaPercent > 0.95f) {
			return 0xf2f7f7f8;
		} else {
			return ((int) (255 * alphaPercent)) << 24 | 0x00f7f7f8;
		}
	}
}
