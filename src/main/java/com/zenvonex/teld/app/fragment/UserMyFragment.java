/*
 * Drives the personal-center screen. It shows the signed-in user's avatar, name, balances, member
 * grade, sign-in state, circular car menu, bound-car pager, company entry and banner, and it
 * routes taps to feature screens, sending most of them to the login screen when no user is signed
 * in. Values cached in PrefStore are drawn at once in initViews and loadCompanyInfo, while fresh
 * results come back through handleResponse, which dispatches on a numeric request code to one
 * handler per result. The handlers, refreshUserInfo and onClick share the static
 * MainActivity.skipRefresh flag and the refreshPending field, which decide when the car menu is
 * rebuilt and when the pull-to-refresh spinner closes. onScroll fades the title bar in as the
 * content scrolls.
 */
package com.zenvonex.teld.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.BaseFragment;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.BalanceActivity;
import com.zenvonex.teld.app.activity.ChangeEnvironActivity;
import com.zenvonex.teld.app.activity.ChargeRecordActivity;
import com.zenvonex.teld.app.activity.ChargingAppointmentActivity;
import com.zenvonex.teld.app.activity.CollectionActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.MemberCenterActivity;
import com.zenvonex.teld.app.activity.MemberPointsActivity;
import com.zenvonex.teld.app.activity.MyCarAuthenticateActivity;
import com.zenvonex.teld.app.activity.MyCarNewActivity;
import com.zenvonex.teld.app.activity.MyChargingPileActivity;
import com.zenvonex.teld.app.activity.MyCommentListActivity;
import com.zenvonex.teld.app.activity.MyCompaniesActivity;
import com.zenvonex.teld.app.activity.MyCouponsMainActivity;
import com.zenvonex.teld.app.activity.MyVoucherMainActivity;
import com.zenvonex.teld.app.activity.NoticeActivity;
import com.zenvonex.teld.app.activity.PersonalInfoActivity;
import com.zenvonex.teld.app.activity.RealNameFaceRecognitionActivity;
import com.zenvonex.teld.app.activity.RealNameResultActivity;
import com.zenvonex.teld.app.activity.SettingActivity;
import com.zenvonex.teld.app.activity.ThirdBalanceActivity;
import com.zenvonex.teld.app.activity.WebVBalanceActivity;
import com.zenvonex.teld.app.activity.WebViewActivity;
import com.zenvonex.teld.app.activity.customerservice.CustomerServiceActivity;
import com.zenvonex.teld.app.activity.routeplan.RouteMyTripListActivity;
import com.zenvonex.teld.app.activity.routeplan.RouteNewPlanActivity;
import com.zenvonex.teld.app.adapter.PlantStationViewPagerAdapter;
import com.zenvonex.teld.app.bean.BusiCustomerModel;
import com.zenvonex.teld.app.bean.CarPowerAsset;
import com.zenvonex.teld.app.bean.MemberInformationModel;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.MyCompaniesListModel;
import com.zenvonex.teld.app.bean.RealNameResultModel;
import com.zenvonex.teld.app.bean.RouteMyTripListModel;
import com.zenvonex.teld.app.bean.TeldAppBean;
import com.zenvonex.teld.app.bean.UserAccountInfo;
import com.zenvonex.teld.app.bean.UserCarStateModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.TeldPayUtils;
import com.zenvonex.teld.app.utils.VersionCheckUtils;
import com.zenvonex.teld.app.widget.CircleMenuLayout;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.UserCarStateView;
import com.zenvonex.teld.app.widget.pulltorefresh.PullToRefreshBase;
import com.zenvonex.teld.app.widget.pulltorefresh.PullToRefreshScrollView;
import com.zenvonex.teld.app.widget.pulltorefresh.internal.InternalScrollView;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives its own view clicks through onClick and the pull-to-refresh scroll view's height
 * callback through onScroll, because onCreateView registers the fragment as that listener.
 */
public class UserMyFragment extends BaseFragment implements View.OnClickListener, InternalScrollView.ViewHeightListener {
    // 账户余额
    private UserAccountInfo accountInfo;
    // 块布局对象
    View rootView;
    /**
     * Scroll distance in pixels, converted from 100 dp in onCreateView, at which the title bar
     * becomes fully opaque; half of it switches the message icon and service text to their
     * selected look.
     */
    private float pullThreshold;
    /**
     * Remembers which title background was last applied: -1 before any scroll, 1 once scrolled to
     * or past pullThreshold, 2 while below it. It lets the fixed colour be set only on the first
     * crossing, while the faded colour is recomputed on every call below the threshold.
     */
    private int scrollState = -1;
    /**
     * Title bar whose background colour onScroll changes with the scroll position.
     */
    private RelativeLayout titleLayout;
    // 头像
    private TeldCircleImageView headImage;
    // 用户名
    private TextView nameText;
    // 云券余额
    private TextView voucherText;
    // 充电钱包余额
    private TextView balanceText;
    //优惠券数量
    private TextView couponsNumberText;
    //积分数量
    private TextView integralNumberText;
    // 评论
    private ImageView myHomeImage, myCollectionImage, myCommentImage;
    private ImageView chargingPileImage, appointmentImage;
    public View messageRedDot;
    /**
     * Its selected state doubles as the flag onScroll checks, so the colour and divider switch
     * runs once per crossing of half the threshold.
     */
    private View messageView;
    private RelativeLayout messageLayout;
    /**
     * Divider under the title, visible only while the view is scrolled at least half of
     * pullThreshold.
     */
    private View lineView;
    private ImageView billImage, walletImage, myCarImage, mySetImage, integralMallImage, orderImage, thirdImage;
    private ImageView monthBillImage, routePlanImage;
    /**
     * First banner entry parsed from the TELDAPPBEAN5 preference in refreshUserInfo; the banner
     * click reads its jump target. It is only ever replaced, never set back to null, so once
     * loaded the banner layout stays visible.
     */
    private TeldAppBean pullNewsBean = null;
    /**
     * Banner container, shown by refreshUserInfo once pullNewsBean is set.
     */
    private LinearLayout pullNewsLayout;
    private ImageView pullNewImage;
    private TextView pullNewText;
    private TextView pullNewTitleText;
    /**
     * Order count badge; it is hidden whenever no user is signed in, both in updateSkinIcons and
     * in the logged-out branch of refreshUserInfo.
     */
    private TextView orderNumberText;
    /**
     * Avatar URL last drawn. refreshUserInfo compares against it to skip reloading an unchanged
     * image, and clears it on logout so the next login loads the avatar again.
     */
    public String headImageUrl;
    /**
     * Set by setNavigationLocked from onScroll: true while the content is scrolled at least half
     * of pullThreshold. The same value is copied to mainActivity.noticeChecked.
     */
    public boolean navigationLocked = false;
    /**
     * Bound-device car states from the latest successful state response, read by hasBoundCar and
     * passed to the circle menu with every rebuild. It stays null until that response arrives.
     */
    public List<UserCarStateModel> carStateModels;
    private TextView customerServiceText;

    // 首次加载
    public static boolean firstLoad = true;
    /**
     * Pull-to-refresh container; its mode is switched in onResume by login state, and
     * onRefreshComplete is called by the car-list, car-state and stopRefresh paths.
     */
    private PullToRefreshScrollView mPullToRefreshScrollView;
    /**
     * Circular car menu; every rebuild passes it the three parallel arrays below plus
     * carStateModels.
     */
    private CircleMenuLayout circleMenuLayout;
    /**
     * Parallel arrays fed to the circle menu, equal in length with one entry per menu position:
     * the user's cars first, then the fixed add-car and demo entries that fit. onMenuItemClick
     * relies on this order when it indexes AppState.myCarList by position.
     */
    private String[] carTitles;
    private String[] carImages;
    /**
     * Menu state code per position, computed from each car's stage in updateCarStateViews; 0 marks
     * the fixed add-car and demo entries.
     */
    private int[] carStates;

    /**
     * Pager width used when two or more bound-car views exist: eight ninths of the screen width in
     * pixels.
     */
    private int carStateWidth;
    private LinearLayout carStateLayout;
    /**
     * Pager of bound-car cards inside carStateLayout; it is shown only when handleCarStateResponse
     * built at least one view.
     */
    private ViewPager carStateViewPager;
    /**
     * Page views shown by carStateViewPager. The adapter receives this list, and
     * handleCarStateResponse clears and refills it, then reassigns the adapter's views to it
     * before notifying.
     */
    private List<View> carStateViews = new ArrayList<>();
    PlantStationViewPagerAdapter carStateAdapter;

    /**
     * Host activity, cast in onCreateView and again in onActivityCreated. Every network load and
     * screen change goes through it, and the cast fails with a ClassCastException under any other
     * activity.
     */
    private MainActivity mainActivity;
    /**
     * Sign-in icon; visible while today's sign-in is still open and hidden once a day count is
     * shown.
     */
    private ImageView signDayImage;
    /**
     * Grade label in the form "L" plus grade number, a label switching between the plain prompt
     * and the consecutive prompt, and the day-count badge.
     */
    private TextView memberGradeText, signText, signDayText;
    /**
     * Member image, visible while no grade data is known and hidden once account or grade data is
     * shown.
     */
    private ImageView memberImage;
    // 刷新
    private boolean refreshPending = false;
    // 返回恢复时自动刷新
    private boolean reloadOnResume = false;

    private ImageView myCompaniesImage;
    /**
     * Company label filled by loadCompanyInfo with the first company's name, plus the count when
     * there is more than one.
     */
    private TextView myCompaniesNameText;

    // 未使用废弃标记
    private boolean unusedFlag = false;

    /**
     * Inflates the layout without a parent and wires pull-to-refresh, then fills the views from
     * cached data. mainActivity must be assigned before initViews, which builds PrefStore from it,
     * and initViews must run before loadCompanyInfo, which writes to views that initViews looks
     * up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_userme, null);
        mainActivity = (MainActivity) getActivity();
        // 下拉最大高度
        pullThreshold = TeldUtils.dp2px(100);
        // 下拉刷新
        mPullToRefreshScrollView = (PullToRefreshScrollView) rootView
                .findViewById(R.id.pull_refresh_scrollview);
        // A pull starts five loads through the activity, and their results return through
        // handleResponse. skipRefresh marks the car menu for rebuild, and refreshPending keeps the
        // spinner open until handleCarListResponse, handleCarStateResponse or stopRefresh closes
        // it.
        mPullToRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        MainActivity.skipRefresh = true;
                        mainActivity.loadAccount();
                        mainActivity.loadAssociatorCheck();
                        mainActivity.loadAssociatorLevel();
                        mainActivity.loadCarCertification(false);
                        mainActivity.loadModuleInfo();
                        refreshPending = true;
                    }
                });
        // 下拉距离监听器
        mPullToRefreshScrollView.setViewHihgtListener(this);

        initViews(rootView);
        // Draws the company entry from the cached company response, if any, before any fresh
        // result arrives.
        loadCompanyInfo();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reassigned here and then used at once by initPayMethod, so payMethod may already hold a
        // brand name before the wallet is first tapped.
        mainActivity = (MainActivity) getActivity();
        initPayMethod();
    }

    @Override
    public void onResume() {
        // Pull-to-refresh is enabled only while a user is signed in; logged out, the gesture is
        // turned off entirely.
        super.onResume();
        if (AppState.userInfo != null) {
            mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // Reapplies skin icons and starts page analytics on every resume; the matching page-end
        // call is in onPause.
        updateSkinIcons();

        mainActivity.loadCarCertification(false);
        // Set by openCarPage when an active car's page was opened. On return it marks the menu for
        // rebuild and sends the next car-list response through the refresh branch of
        // handleCarListResponse, which also calls onRefreshComplete.
        if (reloadOnResume) {
            reloadOnResume = false;
            MainActivity.skipRefresh = true;
            refreshPending = true;
        }
    }

    /**
     * Swaps icon drawables to match AppState.skinType: 1 selects the skin1 set and any other value
     * the skin2 set. It also hides the order count when logged out and starts the analytics page,
     * so each call opens a page that onPause ends.
     */
    public void updateSkinIcons() {
        // 未登录时隐藏订单数量
        if (AppState.userInfo == null) {
            orderNumberText.setVisibility(View.GONE);
        }
        // 注册统计从个人中心到这个界面
        MobclickAgent.onPageStart("UserFragment");
        // The environment switcher's arrow only changes in test mode and only for skin types 1 and
        // 2; any other value keeps the drawable from the layout.
        if (VersionCheckUtils.testMode) {
            switch (AppState.skinType) {
                case 1:
                    ((ImageView) rootView.findViewById(R.id.userchangeenvir)).setImageResource(R.drawable.skin1_return_arrow);
                    break;
                case 2:
                    ((ImageView) rootView.findViewById(R.id.userchangeenvir)).setImageResource(R.drawable.skin2_return_arrow);
                    break;
            }
        }

        // Every skin-dependent icon is set in both branches, so switching skins at runtime
        // replaces all of them on the next resume.
        if (AppState.skinType == 1) {
            integralMallImage.setImageResource(R.drawable.integral_mall_image_skin1);
            walletImage.setImageResource(R.drawable.skin1_usermywallet);
            orderImage.setImageResource(R.drawable.skin1_usermyorder);
            billImage.setImageResource(R.drawable.skin1_usermybill);
            monthBillImage.setImageResource(R.drawable.skin1_mbill);
            thirdImage.setImageResource(R.drawable.skin1_third);
            routePlanImage.setImageResource(R.drawable.my_route_skin1);
            myCarImage.setImageResource(R.drawable.skin1_usermycar);
            myHomeImage.setImageResource(R.drawable.skin1_usermyhome);
            myCollectionImage.setImageResource(R.drawable.skin1_usermycollection);
            myCommentImage.setImageResource(R.drawable.skin1_usermycomments);
            mySetImage.setImageResource(R.drawable.skin1_usermyset);
            chargingPileImage.setImageResource(R.drawable.skin1_personal);
            appointmentImage.setImageResource(R.drawable.skin1_appointment);
            // 跑马灯的热点图片
            pullNewImage.setImageResource(R.drawable.skin1_userpullnew);
            orderNumberText.setBackgroundResource(R.drawable.pile_order_number_skin1);
            myCompaniesImage.setImageResource(R.drawable.skin1_usermycompanies);
        } else {
            walletImage.setImageResource(R.drawable.skin2_usermywallet);
            integralMallImage.setImageResource(R.drawable.integral_mall_image_skin2);
            orderImage.setImageResource(R.drawable.skin2_usermyorder);
            billImage.setImageResource(R.drawable.skin2_usermybill);
            monthBillImage.setImageResource(R.drawable.skin2_mbill);
            thirdImage.setImageResource(R.drawable.skin2_third);
            routePlanImage.setImageResource(R.drawable.my_route_skin2);
            myCarImage.setImageResource(R.drawable.skin2_usermycar);
            myHomeImage.setImageResource(R.drawable.skin2_usermyhome);
            myCollectionImage.setImageResource(R.drawable.skin2_usermycollection);
            myCommentImage.setImageResource(R.drawable.skin2_usermycomments);
            mySetImage.setImageResource(R.drawable.skin2_usermyset);
            chargingPileImage.setImageResource(R.drawable.skin2_personal);
            appointmentImage.setImageResource(R.drawable.skin2_appointment);
            // 跑马灯的热点图片
            pullNewImage.setImageResource(R.drawable.skin2_userpullnew);
            orderNumberText.setBackgroundResource(R.drawable.pile_order_number_skin2);
            myCompaniesImage.setImageResource(R.drawable.skin2_usermycompanies);
        }
    }

    @Override
    public void onPause() {
        // Closes the analytics page opened by updateSkinIcons during onResume.
        super.onPause();
        // 注册统计从个人中心离开这个界面
        MobclickAgent.onPageEnd("UserFragment");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, it redraws user info and re-requests account,
        // sign-in, grade and module data.
        if (!hidden) {
            refreshUserInfo(true);
        }
    }

    // 初始化用户新的跑马灯 注册登录前显示加登陆后显示的模块
    public void refreshUserInfo(boolean isRequest) {
        // 更新个人中心的头像和名称等
        if (AppState.userInfo != null) {
            // The avatar reloads when the stored URL is empty or differs from headImageUrl, so an
            // empty URL is reloaded on every call. Skin types other than 1 and 2 load nothing.
            // Example: headImageUrl "a.png" and the user now has "b.png", so the image loads with
            // the skin's default head drawable passed along.
            if ("".equals(AppState.userInfo.getHeadImg())
                    || !TextUtils.equals(headImageUrl, AppState.userInfo.getHeadImg())) {
                switch (AppState.skinType) {
                    case 1:
                        ImageLoader.loadImage(headImage, AppState.userInfo.getHeadImg(), R.drawable.skin1_head);
                        break;
                    case 2:
                        ImageLoader.loadImage(headImage, AppState.userInfo.getHeadImg(), R.drawable.skin2_head);
                        break;
                }
            }

            // 首次登录的状态下，没有账户昵称，这时显示账户的手机号进行掩码改造
            if (TextUtils.isEmpty(AppState.userInfo.getAlias())) {
                nameText.setText(TeldUtils.maskPhone(AppState.userInfo.getMobile()));
            } else {
                // 如果用户设定了昵称，那就用昵称
                nameText.setText(AppState.userInfo.getAlias());
            }

            // Recorded after the load so that the next call can tell whether the URL changed.
            headImageUrl = AppState.userInfo.getHeadImg();

            // With isRequest false the method only redraws from current state; true also fires the
            // four account-related loads whose results arrive in handleResponse.
            if (isRequest) {
                // 更新账户余额等信息
                mainActivity.loadAccount();
                // 显示签到状态
                mainActivity.loadAssociatorCheck();
                // 获取会员等级
                mainActivity.loadAssociatorLevel();
                mainActivity.loadModuleInfo();
            }

            // If any car is at stage "2", the car list is reloaded instead of rebuilding the menu
            // now; otherwise the menu is rebuilt from the current list. A null myCarList skips
            // both.
            if (AppState.myCarList != null) {
                boolean waitForActive = false;
                for (int i = 0; i < AppState.myCarList.size(); i++) {
                    if ("2".equals(AppState.myCarList.get(i).getStage())) {
                        waitForActive = true;
                    }
                }
                if (waitForActive) {
                    mainActivity.loadMyCarList();
                } else {
                    updateCarStateViews();
                }
            }

            // 会员状态不可见
            memberImage.setVisibility(View.INVISIBLE);
            // Rebuilds when the menu is still marked stale. With a null car list,
            // updateCarStateViews requests car data instead and keeps the mark set.
            if (MainActivity.skipRefresh) {
                this.updateCarStateViews();
            }
        } else {
            // 注册登陆框
            headImage.setImageResource(R.drawable.skin1_head);
            // Logged-out state: a login prompt and placeholders for every figure, a menu of only
            // the add-car and demo entries, and a hidden bound-car pager. refreshAccountView
            // performs the same reset.
            nameText.setText("登录/注册");
            balanceText.setText("--");
            voucherText.setText("--");
            couponsNumberText.setText("--");
            integralNumberText.setText("--");
            headImageUrl = null;
            orderNumberText.setVisibility(View.GONE);

            memberGradeText.setText("");
            memberImage.setVisibility(View.VISIBLE);
            signText.setText("今日签到");
            signDayImage.setVisibility(View.VISIBLE);
            signDayText.setText("");

            // 当只是签到，而不是连续签到的时候隐藏已经签到的天数
            signDayText.setBackgroundResource(R.drawable.user_sign_circle);
            // The third-party and company entries are hidden on logout; refreshAccountView and
            // loadCompanyInfo show them again from account and company data.
            rootView.findViewById(R.id.linearThirdParty).setVisibility(View.GONE);
            rootView.findViewById(R.id.userMyCompaniesLayout).setVisibility(View.GONE);
            carTitles = new String[]{"添加爱车", "体验车辆"};

            carImages = new String[]{"assets://user_add_car.png",
                    "http://api.charging.example:8001/img/CXTP/北汽EV160.jpg"};

            carStates = new int[]{0, 0};
            circleMenuLayout.setMenuItemIconsAndTexts(carImages, carTitles, carStates,
                    carStateModels);
            carStateLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.carStateLine).setVisibility(View.GONE);
        }
        // firstLoad is static, so across all instances only the first refreshUserInfo call clears
        // skipRefresh; later calls leave it as other code set it.
        if (firstLoad) {
            MainActivity.skipRefresh = false;
            firstLoad = false;
        }

        // 检测跑马灯
        String di = new PrefStore(mainActivity).getString("TELDAPPBEAN5", "");
        // The banner list is stored as a JSON array string and only its first element is used. A
        // malformed value is swallowed, and the earlier pullNewsBean, if any, stays.
        if (!TextUtils.isEmpty(di)) {
            try {
                List<TeldAppBean> dataInfos = JSONObject.parseArray(di,
                        TeldAppBean.class);
                if (dataInfos != null && dataInfos.size() > 0) {
                    pullNewsBean = dataInfos.get(0);
                }
            } catch (Throwable e) {
                // 转换不过来就不做了
            }
        }
        // Without any banner entry the layout keeps its inflated visibility and no title is
        // written.
        if (pullNewsBean != null) {
            pullNewsLayout.setVisibility(View.VISIBLE);
            String title = pullNewsBean.getTitle();
            // Banner titles may have the form "title&text"; only the first two parts are used, so
            // "A&B&C" shows A and B. A title ending in "&" shows an empty second part.
            if (title.contains("&")) {
                String[] titles = title.split("&", -1);
                pullNewText.setText(titles[1]);
                pullNewTitleText.setText(titles[0]);
            } else {
                pullNewTitleText.setText(pullNewsBean.getTitle());
                pullNewText.setText("");
            }
        }
    }

    // 初始化view控件
    private void initViews(View v) {
        // 在线客服入口
        customerServiceText = (TextView)v.findViewById(R.id.userCustomerServices);

        messageRedDot = v.findViewById(R.id.userMessageRed);
        messageView = v.findViewById(R.id.userMessage);
        lineView = v.findViewById(R.id.line);
        signText = (TextView) v.findViewById(R.id.userSignText);
        signDayText = (TextView) v.findViewById(R.id.userSignDayText);
        signDayImage = (ImageView) v.findViewById(R.id.userSignDayImage);
        memberGradeText = (TextView) v.findViewById(R.id.userMemberGradeText);
        memberImage = (ImageView) v.findViewById(R.id.userMemberImage);
        monthBillImage = (ImageView) v.findViewById(R.id.userMyonthBillImage);
        routePlanImage = (ImageView) v.findViewById(R.id.userMyRoutePlanImage);
        // 消息
        messageLayout = (RelativeLayout) v.findViewById(R.id.userMessageLayout);
        //标题栏背景
        titleLayout = (RelativeLayout) v.findViewById(R.id.userTitleLayout);

        headImage = (TeldCircleImageView) v.findViewById(R.id.userHeadImage);

        // 圆形菜单布局用户车辆
        circleMenuLayout = (CircleMenuLayout) v.findViewById(R.id.id_menulayout);
        // Wrapper around the pager; it receives forwarded touches and has its gravity changed by
        // the page listener.
        carStateLayout = (LinearLayout) v.findViewById(R.id.carStateLayout);
        carStateViewPager = (ViewPager) v.findViewById(R.id.carStateViewPager);
        // Keeps up to three pages on each side of the current one attached, so neighbouring car
        // cards stay built during swipes.
        carStateViewPager.setOffscreenPageLimit(3);
        // The page listener aligns the pager inside carStateLayout: left for the first page, right
        // for the last, centred otherwise.
        carStateViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        carStateAdapter = new PlantStationViewPagerAdapter(carStateViews);
        carStateViewPager.setAdapter(carStateAdapter);

        // Touches anywhere on carStateLayout are forwarded to the pager, so swipes outside the
        // narrower pager still turn pages. The return value of dispatchTouchEvent decides whether
        // the layout consumes the event.
        carStateLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return carStateViewPager.dispatchTouchEvent(event);
            }
        });

        nameText = (TextView) v.findViewById(R.id.userName);
        voucherText = (TextView) v.findViewById(R.id.userVoucher);
        balanceText = (TextView) v.findViewById(R.id.userBalance);
        couponsNumberText = (TextView) v.findViewById(R.id.userFragmentCouponsNumber);
        integralNumberText = (TextView) v.findViewById(R.id.userFragmentIntegralNumber);
        integralMallImage = (ImageView) v.findViewById(R.id.userIntegralMallImage);
        walletImage = (ImageView) v.findViewById(R.id.userMyWalletImage);
        orderImage = (ImageView) v.findViewById(R.id.userMyOrderImage);
        billImage = (ImageView) v.findViewById(R.id.userMyBillImage);
        thirdImage = (ImageView) v.findViewById(R.id.userMyThirdImage);
        myCarImage = (ImageView) v.findViewById(R.id.userMyCarImage);
        myHomeImage = (ImageView) v.findViewById(R.id.userMyHomeImage);

        chargingPileImage = (ImageView) v.findViewById(R.id.userMyChargingPileImage);
        appointmentImage = (ImageView) v.findViewById(R.id.userMyAppointmentImage);

        myCollectionImage = (ImageView) v.findViewById(R.id.userMyCollectionImage);
        myCommentImage = (ImageView) v.findViewById(R.id.userMyCommentImage);
        mySetImage = (ImageView) v.findViewById(R.id.userMySetImage);
        pullNewsLayout = (LinearLayout) v.findViewById(R.id.userPullNewsLayout);
        pullNewImage = (ImageView) v.findViewById(R.id.userPullNewImage);
        pullNewText = (TextView) v.findViewById(R.id.userPullNewText);
        pullNewTitleText = (TextView) v.findViewById(R.id.userPullNewTitleText);
        orderNumberText = (TextView) v.findViewById(R.id.order_number);

        myCompaniesImage = (ImageView) v.findViewById(R.id.userMyCompaniesImage);
        myCompaniesNameText = (TextView) v.findViewById(R.id.userMyCompaniesNameText);

        // 点击进入签到界面或者会员中心
        // 进入跑马灯的页面
        v.findViewById(R.id.userPullNewsClick).setOnClickListener(this);
        // 点击进入签到界面
        v.findViewById(R.id.userSignLayout).setOnClickListener(this);
        // 点击进入会员中心界面
        v.findViewById(R.id.userMemberLayout).setOnClickListener(this);
        // 进入月帐单
        v.findViewById(R.id.userMyonthBill).setOnClickListener(this);

        // The avatar and the name share one onClick branch: personal info when signed in, login
        // otherwise.
        headImage.setOnClickListener(this);
        nameText.setOnClickListener(this);

        // 右上角消息
        messageLayout.setOnClickListener(this);
        v.findViewById(R.id.userMyWallet).setOnClickListener(this);
        v.findViewById(R.id.linear_mybalance).setOnClickListener(this);

        // 点击云券进入
        v.findViewById(R.id.linear_coupons).setOnClickListener(this);

        // 优惠券
        v.findViewById(R.id.userFragmentCouponsLinear).setOnClickListener(this);
        // 积分
        v.findViewById(R.id.userFragmentIntegralLinear).setOnClickListener(this);

        v.findViewById(R.id.userMyOrder).setOnClickListener(this);
        v.findViewById(R.id.userMyBill).setOnClickListener(this);


        v.findViewById(R.id.userIntegralMall).setOnClickListener(this);

        v.findViewById(R.id.userMyRoutePlanLinear).setOnClickListener(this);

        v.findViewById(R.id.userMyCar).setOnClickListener(this);

        // The home entry is hidden and gets no click listener, so onClick has no branch for it.
        v.findViewById(R.id.userMyHome).setVisibility(View.GONE);

        v.findViewById(R.id.userMyCollection).setOnClickListener(this);

        v.findViewById(R.id.userMyComments).setOnClickListener(this);

        // 点击进入第三方充值界面
        v.findViewById(R.id.linearThirdParty).setOnClickListener(this);

        v.findViewById(R.id.userMyChargingPile).setOnClickListener(this);

        v.findViewById(R.id.userRealNameRecognition).setOnClickListener(this);

        v.findViewById(R.id.userMyAppointment).setOnClickListener(this);

        //集团公司
        v.findViewById(R.id.userMyCompaniesLayout).setOnClickListener(this);

        if (VersionCheckUtils.testMode) {
            v.findViewById(R.id.userchangeenvirlayout).setVisibility(View.VISIBLE);
            v.findViewById(R.id.userchangeenvirlayout).setOnClickListener(this);
            // In test mode the switcher shows the stored environment name, falling back to a fixed
            // default when none is stored.
            String env = new PrefStore(mainActivity).getString("CHANGE_ENVIRON", "准生产cn");
            TextView text = ((TextView) v.findViewById(R.id.userchangeenvir_textview));
            text.setText("当前环境：" + env);
        } else {
            v.findViewById(R.id.userchangeenvirlayout).setVisibility(View.GONE);
        }
        // 设置
        v.findViewById(R.id.userMySet).setOnClickListener(this);
        // 在线客服
        customerServiceText.setOnClickListener(this);
        PrefStore prefStore = new PrefStore(mainActivity);
        carTitles = new String[]{"添加爱车", "体验车辆"};

        carImages = new String[]{"assets://user_add_car.png",
                "http://api.charging.example:8001/img/CXTP/北汽EV160.jpg"};

        carStates = new int[]{0, 0};
        // Starts with the logged-out menu; the real car entries replace it once
        // updateCarStateViews runs. carStateModels is still null at this point.
        circleMenuLayout.setMenuItemIconsAndTexts(carImages, carTitles, carStates, carStateModels);
        // Positions are checked by title. Fixed entries are recognised by their labels, and any
        // other position is a car looked up in AppState.myCarList by the same index, which holds
        // because cars occupy the first positions.
        circleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View view, final int pos) {
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else if (carTitles[pos].equals("添加爱车")) {// 添加车辆
                    // Adding a car opens the authentication form with no prefilled data, unlike
                    // openCarPage for an existing car.
                    mainActivity.startNextActivity(null, MyCarAuthenticateActivity.class);
                } else if (carTitles[pos].equals("体验车辆")) {// 体验车辆
                    // The demo entry bypasses any car lookup and opens the car page in demo mode.
                    startDemoCar();
                } else {
                    // 需要判断车辆类型
                    openCarPage(AppState.myCarList.get(pos));

                }
            }

            @Override
            public void onCenterClick(View view) {
                // 进入个人信息的界面
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else {
                    // The menu's centre acts like the avatar: personal info when signed in, login
                    // otherwise.
                    mainActivity.startNextActivity(null, PersonalInfoActivity.class);
                }
            }
        });

        // 尝试从pref中恢复余额等信息
        if (!TextUtils.isEmpty(prefStore.getString("USER_ACCOUNT_INFO", ""))) {
            // Cached account JSON from the last successful account response is drawn straight
            // away. Cached member data is read only when account data was also cached.
            accountInfo = JSONObject.parseObject(prefStore
                            .getString("USER_ACCOUNT_INFO", ""),
                    UserAccountInfo.class);
            refreshAccountView();
            // 尝试从pref中恢复用户成长值和积分等信息
            if (!TextUtils.isEmpty(prefStore.getString("MEMBER_INFORMATION", ""))) {
                MemberInformationModel memberInformationModel = JSONObject.parseObject(prefStore.getString("MEMBER_INFORMATION", ""), MemberInformationModel.class);
                // Grade and score are shown only when the cached grade number is present; for
                // example, grade "3" shows "L3".
                if (memberInformationModel.getGradeNO() != null) {
                    memberGradeText.setText("L" + memberInformationModel.getGradeNO());
                    integralNumberText.setText(memberInformationModel.getScore());
                }
            }
        }
        // 连续签到和单日签到
        String userSign = prefStore.getString("USER_SIGN_DAY", "");
        // Sign display from cache: isSign true, or a non-empty stored day count, both show the
        // consecutive-days badge. Only an empty count with isSign false shows the plain prompt.
        // Example: isSign false and USER_SIGN_DAY "5" give "连续签到" with "5天".
        if (prefStore.getBoolean("isSign", false)) {
            signText.setText("连续签到");
            signDayText.setText(userSign + "天");
            signDayText.setBackgroundResource(R.drawable.user_sign_day_bg);
            signDayImage.setVisibility(View.INVISIBLE);
        } else {
            if (TextUtils.isEmpty(userSign)) {
                signText.setText("今日签到");
                signDayImage.setVisibility(View.VISIBLE);
                signDayText.setText("");
                signDayText.setBackgroundResource(R.drawable.user_sign_circle);
            } else {
                signText.setText("连续签到");
                signDayText.setText(userSign + "天");
                signDayText.setBackgroundResource(R.drawable.user_sign_day_bg);
                signDayImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    // 显示界面圆形菜单车辆变化
    public void updateCarStateViews() {
        // Rebuilds the three menu arrays from AppState.myCarList and pushes them to the circle
        // menu. Each car shows its licence plate, or its type name when the plate is empty, and
        // its type image. The add-car entry appears while fewer than three cars exist, and the
        // demo entry is last in every handled case.
        if (AppState.myCarList != null) {
            // No cars: only the two fixed entries, each with state 0.
            if (AppState.myCarList.size() <= 0) {
                carTitles = new String[]{"添加爱车", "体验车辆"};

                carImages = new String[]{"assets://user_add_car.png",
                        "http://api.charging.example:8001/img/CXTP/北汽EV160.jpg"};

                carStates = new int[]{0, 0};
            } else if (AppState.myCarList.size() == 1) {
                carTitles = new String[3];
                carImages = new String[3];
                carStates = new int[3];

                // The plate wins when non-empty; an empty or null plate falls back to the car type
                // name.
                if (!TextUtils.isEmpty(AppState.myCarList.get(0).getCarLicense())) {
                    carTitles[0] = AppState.myCarList.get(0).getCarLicense();
                } else {
                    carTitles[0] = AppState.myCarList.get(0).getCarTypeName();
                }
                carTitles[1] = "添加爱车";
                carTitles[2] = "体验车辆";

                carImages[0] = AppState.myCarList.get(0).getCarTypeImg();
                carImages[1] = "assets://user_add_car.png";
                carImages[2] = "http://api.charging.example:8001/img/CXTP/北汽EV160.jpg";

                // Stage-to-state mapping, repeated for each car below: stage "2" gives 5 if
                // isBoundCar is set (by handleCarStateResponse) and 2 otherwise, "1" gives 4, "0"
                // gives 1, and anything else gives 3.
                if ("2".equals(AppState.myCarList.get(0).getStage())) {
                    if (AppState.myCarList.get(0).isBoundCar()) {
                        carStates[0] = 5;// 绑定
                    } else {
                        carStates[0] = 2;
                    }
                } else if ("1".equals(AppState.myCarList.get(0).getStage())) {
                    carStates[0] = 4;
                } else if ("0".equals(AppState.myCarList.get(0).getStage())) {
                    carStates[0] = 1;
                } else {
                    carStates[0] = 3;
                }

                carStates[1] = 0;
                carStates[2] = 0;
            } else if (AppState.myCarList.size() == 2) {
                carTitles = new String[4];
                carImages = new String[4];
                carStates = new int[4];

                if (!TextUtils.isEmpty(AppState.myCarList.get(0).getCarLicense())) {
                    carTitles[0] = AppState.myCarList.get(0).getCarLicense();
                } else {
                    carTitles[0] = AppState.myCarList.get(0).getCarTypeName();
                }

                if (!TextUtils.isEmpty(AppState.myCarList.get(1).getCarLicense())) {
                    carTitles[1] = AppState.myCarList.get(1).getCarLicense();
                } else {
                    carTitles[1] = AppState.myCarList.get(1).getCarTypeName();
                }
                carTitles[2] = "添加爱车";
                carTitles[3] = "体验车辆";

                carImages[0] = AppState.myCarList.get(0).getCarTypeImg();
                carImages[1] = AppState.myCarList.get(1).getCarTypeImg();
                carImages[2] = "assets://user_add_car.png";
                carImages[3] = "http://api.charging.example:8001/img/CXTP/北汽EV160.jpg";

                if ("2".equals(AppState.myCarList.get(0).getStage())) {
                    if (AppState.myCarList.get(0).isBoundCar()) {
                        carStates[0] = 5;// 绑定
                    } else {
                        carStates[0] = 2;
                    }
                } else if ("1".equals(AppState.myCarList.get(0).getStage())) {
                    carStates[0] = 4;
                } else if ("0".equals(AppState.myCarList.get(0).getStage())) {
                    carStates[0] = 1;
                } else {
                    carStates[0] = 3;
                }

                if ("2".equals(AppState.myCarList.get(1).getStage())) {
                    if (AppState.myCarList.get(1).isBoundCar()) {
                        carStates[1] = 5;// 绑定
                    } else {
                        carStates[1] = 2;
                    }
                } else if ("1".equals(AppState.myCarList.get(1).getStage())) {
                    carStates[1] = 4;
                } else if ("0".equals(AppState.myCarList.get(1).getStage())) {
                    carStates[1] = 1;
                } else {
                    carStates[1] = 3;
                }

                carStates[2] = 0;
                carStates[3] = 0;
            } else if (AppState.myCarList.size() == 3) {
                carTitles = new String[4];
                carImages = new String[4];
                carStates = new int[4];

                if (!TextUtils.isEmpty(AppState.myCarList.get(0).getCarLicense())) {
                    carTitles[0] = AppState.myCarList.get(0).getCarLicense();
                } else {
                    carTitles[0] = AppState.myCarList.get(0).getCarTypeName();
                }
                if (!TextUtils.isEmpty(AppState.myCarList.get(1).getCarLicense())) {
                    carTitles[1] = AppState.myCarList.get(1).getCarLicense();
                } else {
                    carTitles[1] = AppState.myCarList.get(1).getCarTypeName();
                }
                if (!TextUtils.isEmpty(AppState.myCarList.get(2).getCarLicense())) {
                    carTitles[2] = AppState.myCarList.get(2).getCarLicense();
                } else {
                    carTitles[2] = AppState.myCarList.get(2).getCarTypeName();
                }

                carTitles[3] = "体验车辆";

                carImages[0] = AppState.myCarList.get(0).getCarTypeImg();
                carImages[1] = AppState.myCarList.get(1).getCarTypeImg();
                carImages[2] = AppState.myCarList.get(2).getCarTypeImg();
                carImages[3] = "http://api.charging.example:8001/img/CXTP/北汽EV160.jpg";

                if ("2".equals(AppState.myCarList.get(0).getStage())) {
                    if (AppState.myCarList.get(0).isBoundCar()) {
                        carStates[0] = 5;// 绑定
                    } else {
                        carStates[0] = 2;
                    }
                } else if ("1".equals(AppState.myCarList.get(0).getStage())) {
                    carStates[0] = 4;
                } else if ("0".equals(AppState.myCarList.get(0).getStage())) {
                    carStates[0] = 1;
                } else {
                    carStates[0] = 3;
                }

                if ("2".equals(AppState.myCarList.get(1).getStage())) {
                    if (AppState.myCarList.get(1).isBoundCar()) {
                        carStates[1] = 5;// 绑定
                    } else {
                        carStates[1] = 2;
                    }
                } else if ("1".equals(AppState.myCarList.get(1).getStage())) {
                    carStates[1] = 4;
                } else if ("0".equals(AppState.myCarList.get(1).getStage())) {
                    carStates[1] = 1;
                } else {
                    carStates[1] = 3;
                }

                if ("2".equals(AppState.myCarList.get(2).getStage())) {
                    if (AppState.myCarList.get(2).isBoundCar()) {
                        carStates[2] = 5;// 绑定
                    } else {
                        carStates[2] = 2;
                    }
                } else if ("1".equals(AppState.myCarList.get(2).getStage())) {
                    carStates[2] = 4;
                } else if ("0".equals(AppState.myCarList.get(2).getStage())) {
                    carStates[2] = 1;
                } else {
                    carStates[2] = 3;
                }

                carStates[3] = 0;
            }
            // The current carStateModels go to the menu unchanged, and the stale mark is cleared
            // because the menu now matches the car list.
            circleMenuLayout.setMenuItemIconsAndTexts(carImages, carTitles, carStates,
                    carStateModels);
            MainActivity.skipRefresh = false;
        } else {
            // With no car list yet, car data is requested and the menu stays marked for a rebuild
            // once it arrives.
            mainActivity.loadCarCertification(false);
            MainActivity.skipRefresh = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap first clears skipRefresh; the branches that redirect to login set it again, so
        // the next refreshUserInfo or car-list result rebuilds the menu. Most entries require a
        // signed-in user, while customer service, settings, environment switching and real-name
        // recognition open without that check.
        Intent intent = new Intent();
        // 个人中心跳转
        MainActivity.skipRefresh = false;
        switch (v.getId()) {
            case R.id.linearThirdParty:
                // The third-party entry is visible only when refreshAccountView saw the account
                // flag, but the tap still checks login.
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else {
                mainActivity.startNextActivity(null, ThirdBalanceActivity.class);
                }
                break;
            case R.id.linear_coupons:
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else {
                    mainActivity.startNextActivity(null, MyVoucherMainActivity.class);
                }
                break;
            case R.id.linear_mybalance:
                //跳转需要传给接口参数。
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    // The balance is read back from the label with the currency sign removed and
                    // trimmed; for example, "¥12.50" becomes "12.50". It depends on the text that
                    // refreshAccountView wrote.
                    bundle.putString("balance", balanceText.getText().toString().replace("¥", "").trim());
                    mainActivity.startNextActivity(bundle, BalanceActivity.class);
                }
                break;
            case R.id.userCustomerServices:
                // Customer service opens for everyone, signed in or not.
                mainActivity.startNextActivity(null, CustomerServiceActivity.class);
                break;
            // 点击进入优惠券列表
            case R.id.userFragmentCouponsLinear:
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else {
                    // 跳转到优惠券界面
                    mainActivity.startNextActivity(null, MyCouponsMainActivity.class);
                }
                break;
            // 点击进入积分能够兑换的列表
            case R.id.userFragmentIntegralLinear:
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else {
                    // 跳转到积分列表界面
                    mainActivity.startNextActivity(null, MemberPointsActivity.class);
                }
                break;
            case R.id.userHeadImage:
            case R.id.userName:
                // 个人信息
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else {
                    mainActivity.startNextActivity(null, PersonalInfoActivity.class);
                }
                break;
            // 积分商城
            case R.id.userIntegralMall:
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else {
                    // 检查一下是否已经实名认证过了
                    PrefStore prefStore = new PrefStore(mainActivity);
                    // A cached certification stage of "2" goes straight to autoLoginAndRedirect.
                    // No cache, or any other stage, asks mainActivity.loadCertificationInfo for a
                    // fresh result instead.
                    if (!TextUtils.isEmpty(prefStore.getString("NAME_AUTHENTICATION_MODEL", ""))) {
                        RealNameResultModel realNameResultModel = JSONObject.parseObject(prefStore.getString("NAME_AUTHENTICATION_MODEL", ""), RealNameResultModel.class);
                        if (TextUtils.equals("2", realNameResultModel.getCertificationStage())) {
                            // 已经认证通过了，直接跳转到积分商城页面
                            mainActivity.autoLoginAndRedirect(true, true);
                        } else {
                            mainActivity.loadCertificationInfo(true, true);
                        }
                    } else {
                        mainActivity.loadCertificationInfo(true, true);
                    }

                }
                break;
            case R.id.userMemberLayout:
                // 会员等级
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else {
                    mainActivity.startNextActivity(null, MemberCenterActivity.class);
                }
                break;
            case R.id.userMessageLayout: // 消息中心
                // 个人中心所有消息接口
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else {

                    // 统计 消息中心 type=me
                    HashMap<String, String> datas = new HashMap<String, String>();
                    // Tracks the message-centre event with showType "me" before opening the notice
                    // screen.
                    datas.put("showType", "me");
                    EventTracker.trackEventWithParams(mainActivity,
                            getString(R.string.id_messageCenter_show), datas);
                    // 可以将当前展示的消息传递过去
                    if (mainActivity.sysNotice != null) {
                        Bundle b = new Bundle();
                        b.putSerializable("noticeSysInfo", mainActivity.sysNotice);
                        mainActivity.startNextActivity(b, NoticeActivity.class);
                    } else {
                        mainActivity.startNextActivity(null, NoticeActivity.class);
                    }
                }
                break;
            case R.id.userMyCompaniesLayout://集团公司即企业信息
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else {
                    // Without a network connection the tap does nothing and shows nothing.
                    if (TeldUtils.isNetworkConnected(mainActivity)) {
                        mainActivity.startNextActivity(null, MyCompaniesActivity.class);
                    }
                }
                break;
            case R.id.userMyRoutePlanLinear:
                // 路线规划
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else {
                    mainActivity.loadStationMapDelayed(false);
                    mainActivity.loadUserTrip(true, true);
                }
                break;
            case R.id.userMyWallet:
                initPayMethod();
                // The pay-method probe restarts on every wallet tap. The page opens after 350 ms
                // with whatever payMethod holds at that moment, which is null if no success
                // callback has set it yet.
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Bundle b = new Bundle();
                            b.putString("curAndroidPay", payMethod);
                            mainActivity.startNextActivity(b, WebVBalanceActivity.class);
                        }
                    }, 350);
                }
                break;
            case R.id.userMyonthBill:
                //月账单
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else {
                    Bundle b = new Bundle();
                    // A seconds timestamp is appended as v, so each open requests a different URL.
                    b.putString("loadUrl", UrlConfig.monthlyBillUrl + "?v=" +TeldUtils.currentTimeSeconds());
                    b.putBoolean("noShareFlag", true);
                    b.putString("webTitle", "月账单");
                    mainActivity.startNextActivity(b, WebViewActivity.class);
                }
                break;
            case R.id.userMyOrder:
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else {
                    // 跳转到充电记录
                    mainActivity.startNextActivity(null, ChargeRecordActivity.class);
                }
                break;
            case R.id.userMyBill:
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else {
                    Bundle b = new Bundle();
                    b.putBoolean("noShareFlag", true);
                    // The bill page opens the configured ticket URL without sharing and with no
                    // title passed.
                    b.putString("loadUrl", UrlConfig.ticketAddUrl);
                    mainActivity.startNextActivity(b, WebViewActivity.class);
                }
                break;

            case R.id.userMyChargingPile://我的充电桩
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else {
                    mainActivity.startNextActivity(null, MyChargingPileActivity.class);
                }
                break;

            case R.id.userMyAppointment://预约充电记录
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    //跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else {
                    mainActivity.startNextActivity(null, ChargingAppointmentActivity.class);
                }
                break;

            case R.id.userMyCollection:
                // 我的收藏
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else {
                    Bundle b = new Bundle();
                    b.putString("type", "1");
                    intent.putExtras(b);
                    // The collection screen receives type "1" in the bundle passed to
                    // startNextActivity.
                    mainActivity.startNextActivity(b, CollectionActivity.class);
                }
                break;
            case R.id.userMyComments:
                // 我的评论
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else {
                    mainActivity.startNextActivity(null, MyCommentListActivity.class);
                }
                break;
            case R.id.userMySet:
                // 设置
                // 不校验用户是否为空
                mainActivity.startNextActivity(null, SettingActivity.class);
                break;

            case R.id.userchangeenvirlayout:
                mainActivity.startNextActivity(null, ChangeEnvironActivity.class);
                break;

            case R.id.userPullNewsClick://点击消息进入跑马灯案例
                // 判断用户是否登录
                if (AppState.userInfo != null) {
                    Bundle b = new Bundle();
                    // The customer id is appended with & when the jump URL already has a query,
                    // else with ?. For example, "page?a=1" becomes "page?a=1&TELDCusID=<id>" and
                    // "page" becomes "page?TELDCusID=<id>".
                    if (pullNewsBean.getJumpto().contains("?")) {
                        // 包含另外一个参数
                        b.putString("loadUrl", pullNewsBean.getJumpto() + "&TELDCusID=" + AppState.userInfo.getCustomerID());
                    } else {
                        // 不包含另一个参数
                        b.putString("loadUrl", pullNewsBean.getJumpto() + "?TELDCusID=" + AppState.userInfo.getCustomerID());
                    }
                    mainActivity.startNextActivity(b, WebViewActivity.class);
                } else {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                }
                break;

            // 实名认证
            case R.id.userRealNameRecognition:
                // Real-name recognition opens directly, with no login check and no cached-stage
                // check.
                mainActivity.startNextActivity(null, RealNameFaceRecognitionActivity.class);
                break;
            // 签到
            case R.id.userSignLayout:
                // 用户未登录的时候不能签到
                if (AppState.userInfo == null) {
                    MainActivity.skipRefresh = true;
                    // 跳转到登录/注册界面
                    mainActivity.startNextActivity(null, LoginActivity.class);
                } else {
                    // 首先判断当前用户是否已经签到，如果没有签到则可以点击确定签到，如果已经签到则提示签到日期等
                    if (!new PrefStore(mainActivity).getBoolean("isSign", false)) {
                        mainActivity.loadAssociatorCheckV2();
                    } else {
                        Bundle b = new Bundle();
                        b.putString("loadUrl", UrlConfig.calendarUrl);
                        b.putBoolean("noShareFlag", true);
                        mainActivity.startNextActivity(b, WebViewActivity.class);
                    }
                }
                break;
            default:
                break;
        }
    }

    // 获取支付方式
    private String payMethod;

    /**
     * Asks TeldPayUtils which device pay method is available and stores the matching brand name in
     * payMethod, indexing phoneBrands in enum order. An error callback or an unmatched value
     * leaves payMethod as it was, initially null; only the wallet tap reads it.
     */
    private void initPayMethod() {
        final String[] phoneBrands = new String[]{"SAMSUNG", "HUAWEI", "MEIZU", "LE", "ZTE", "MI",
                "VIVO", "SMARTISAN"};
        TeldPayUtils.prepareSePay(mainActivity, new TeldPayUtils.PayResultCallback() {

            @Override
            public void onPaySuccess(TeldPayUtils.TeldPayMethod result) {
                // Each case picks the brand at the same position in phoneBrands; for example,
                // PAY_MI stores "MI" from index 5.
                switch (result) {
                    case PAY_SAMSUNG:
                        payMethod = phoneBrands[0];
                        break;
                    case PAY_HUAWEI:
                        payMethod = phoneBrands[1];
                        break;
                    case PAY_MEIZU:
                        payMethod = phoneBrands[2];
                        break;
                    case PAY_LE:
                        payMethod = phoneBrands[3];
                        break;
                    case PAY_ZTE:
                        payMethod = phoneBrands[4];
                        break;
                    case PAY_MI:
                        payMethod = phoneBrands[5];
                        break;
                    case PAY_VIVO:
                        payMethod = phoneBrands[6];
                        break;
                    case PAY_SMARTISAN:
                        payMethod = phoneBrands[7];
                        break;
                }
            }

            // Errors are ignored, so payMethod keeps its previous value.
            @Override
            public void onPayError(String errCode, String errDes, String wcErr, String wcErrCode) {

            }
        });

    }

    private void startDemoCar() {
        MainActivity.skipRefresh = false;
        // Opens the car page in demo mode with a fixed VIN and an empty id; the menu click has
        // already checked login.
        Bundle b = new Bundle();
        b.putString("vin", "LNBSCB3F1FR888888");
        b.putString("id", "");
        b.putBoolean("isDemoCar", true);
        mainActivity.startNextActivity(b, MyCarNewActivity.class);
    }

    // 打开车辆信息，如果车辆审核未通过，需要显示审核信息
    private void openCarPage(final MyCarListModel car) {
        // Stage "2" cars open the car detail page with vin, id and whether any car has a bound
        // device, and set reloadOnResume so onResume refreshes car data on return. Cars at other
        // stages reopen the authentication form prefilled from the car.
        MainActivity.skipRefresh = false;
        final Bundle b = new Bundle();
        if ("2".equals(car.getStage())) {
            // 车辆查看界面
            reloadOnResume = true;
            b.putString("vin", car.getVin());
            b.putString("id", car.getId());
            // Computed from carStateModels at tap time, so it is false until a car-state response
            // has arrived.
            b.putBoolean("isBindCar", hasBoundCar());
            mainActivity.startNextActivity(b, MyCarNewActivity.class);

        } else {

            b.putString("stage", car.getStage());
            b.putString("id", car.getId());
            b.putString("carType", car.getCarType());
            // The model text is brand name plus type name with no separator; for example, "A" and
            // "B" give "AB".
            b.putString("carModel", car.getBrandName() + car.getCarTypeName());
            b.putString("catNo", car.getCarLicense());
            b.putString("serviceLife", car.getServiceLife());
            b.putInt("mileage", car.getMileage());
            mainActivity.startNextActivity(b, MyCarAuthenticateActivity.class);
        }
    }

    /**
     * True when any entry of carStateModels reports a bound car box; false when the list is null
     * or empty.
     */
    public boolean hasBoundCar() {
        if (carStateModels != null && carStateModels.size() > 0) {
            for (int i = 0; i < carStateModels.size(); i++) {
                if (carStateModels.get(i).isIsBindCarBox()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    // 处理车辆列表查询结果
    private void handleCarListResponse(String res) {
        // On success, AppState.myCarList is replaced with the parsed list, or with an empty list
        // when the data parses to null, so later code sees a non-null list.
        BaseBean baseBean = TeldAppUtils.parseBaseBean(res);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            List<MyCarListModel> carList = JSONObject.parseArray(baseBean.getData(),
                    MyCarListModel.class);
            if (carList == null) {
                carList = new ArrayList<MyCarListModel>();
            }
            AppState.myCarList = carList;

            // loadCarInfo is passed 15, the code that handleResponse routes to
            // handleCarPowerResponse.
            if (mainActivity != null) {
                // 提取用户动能资产并且存储在MyCarListModel中
                mainActivity.loadCarInfo(15);
            }
            boolean waitForActive = false;
            // During a pull refresh, any stage "2" car triggers another car load and keeps the
            // spinner open; otherwise the pager is hidden, the refresh ends, and the menu is
            // rebuilt if marked stale.
            if (refreshPending) {
                if (AppState.myCarList != null) {
                    for (int i = 0; i < AppState.myCarList.size(); i++) {
                        if ("2".equals(AppState.myCarList.get(i).getStage())) {
                            waitForActive = true;
                        }
                    }
                    // Active cars need their device state, so the refresh stays pending until a
                    // later response closes it.
                    if (waitForActive) {
                        mainActivity.loadMyCarList();
                    } else {
                        // 隐藏爱车
                        this.carStateLayout.setVisibility(View.GONE);
                        rootView.findViewById(R.id.carStateLine).setVisibility(View.GONE);
                    }
                }
                // waitForActive stays false when the list is empty, so an empty result ends the
                // refresh at once.
                if (!waitForActive) {
                    this.refreshPending = false;
                    this.mPullToRefreshScrollView.onRefreshComplete();
                    if (MainActivity.skipRefresh) {
                        this.updateCarStateViews();
                        MainActivity.skipRefresh = false;
                    }
                }
            } else if (MainActivity.skipRefresh) {
                this.updateCarStateViews();
                MainActivity.skipRefresh = false;
            }
        } else {
            // A failed response always ends a pending refresh, leaving the previous car list in
            // place.
            this.refreshPending = false;
            mPullToRefreshScrollView.onRefreshComplete();
        }
    }

    /**
     * Ends a pending refresh from outside the fragment, in the same way as the failure path.
     */
    public void stopRefresh() {
        this.refreshPending = false;
        mPullToRefreshScrollView.onRefreshComplete();
    }

    public void handleCarPowerResponse(String res, int what) {
        // 首先标记所有车辆的动能资产状态
        if (AppState.myCarList != null) {
            // Every car is flagged before the response is checked, so the flag is set even when
            // the asset request fails.
            for (int i = 0; i < AppState.myCarList.size(); i++) {
                AppState.myCarList.get(i).setCarPowAsFlag(true);
            }
        }
        BaseBean baseBean = TeldAppUtils.parseBaseBean(res);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            List<CarPowerAsset> carPowerList = JSONObject.parseArray(baseBean.getData(), CarPowerAsset.class);
            if (carPowerList != null && carPowerList.size() > 0) {
                // Assets are matched to cars by car type. Several cars of one type share the same
                // asset object, and a later asset with the same type id replaces an earlier one.
                for (int i = 0; i < carPowerList.size(); i++) {
                    for (int j = 0; j < AppState.myCarList.size(); j++) {
                        if (TextUtils.equals(AppState.myCarList.get(j).getCarType(),
                                carPowerList.get(i).getCarTypeID())) {
                            AppState.myCarList.get(j).setCarPowerAsset(carPowerList.get(i));
                        }
                    }
                }
            }
        }
    }

    // 处理账户余额等查询结果
    private void handleAccountResponse(String res) {
        // On success the raw data string is cached under USER_ACCOUNT_INFO, which initViews draws
        // from the next time the view is created.
        BaseBean baseBean = TeldAppUtils.parseBaseBean(res);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            accountInfo = JSONObject.parseObject(baseBean.getData(),
                    UserAccountInfo.class);
            refreshAccountView();
            // 获取成功，保存结果
            new PrefStore(mainActivity).putString("USER_ACCOUNT_INFO", baseBean.getData()).commit();
        } else {
            // Failures go to TeldAppUtils.checkResponse and leave the shown figures unchanged.
            TeldAppUtils.checkResponse(mainActivity, res);
        }
    }

    private void refreshAccountView() {
        // Logged out: the same placeholder reset as in refreshUserInfo, including the menu with
        // only the fixed entries.
        if (AppState.userInfo == null) {
            nameText.setText("登录/注册");
            balanceText.setText("--");
            voucherText.setText("--");
            couponsNumberText.setText("--");
            integralNumberText.setText("--");

            memberGradeText.setText("");
            signText.setText("今日签到");
            memberImage.setVisibility(View.VISIBLE);
            signDayImage.setVisibility(View.VISIBLE);
            signDayText.setText("");
            signDayText.setBackgroundResource(R.drawable.user_sign_circle);
            rootView.findViewById(R.id.linearThirdParty).setVisibility(View.GONE);
            rootView.findViewById(R.id.userMyCompaniesLayout).setVisibility(View.GONE);

            carTitles = new String[]{"添加爱车", "体验车辆"};

            carImages = new String[]{"assets://user_add_car.png",
                    "http://api.charging.example:8001/img/CXTP/北汽EV160.jpg"};

            carStates = new int[]{0, 0};
            circleMenuLayout.setMenuItemIconsAndTexts(carImages, carTitles, carStates,
                    carStateModels);
            carStateLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.carStateLine).setVisibility(View.GONE);
        } else {
            // Signed in without account data, it requests it; the account result comes back to
            // this method through handleAccountResponse.
            if (accountInfo == null) {
                mainActivity.loadAccount();
                mainActivity.loadAssociatorCheck();
                mainActivity.loadAssociatorLevel();
                mainActivity.loadModuleInfo();
            } else {
                // 是否展示三方卡点击事件
                if (accountInfo.getThirdBalanceAccount() != null &&
                        accountInfo.getThirdBalanceAccount().equalsIgnoreCase("Y")) {
                    rootView.findViewById(R.id.linearThirdParty).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.linearThirdParty).setVisibility(View.GONE);
                }

                balanceText.setText(TeldAppUtils.formatPrice(accountInfo
                        .getBalance()));
                voucherText.setText(accountInfo.getCardNum());
                // 设置优惠券的数量
                couponsNumberText.setText(accountInfo.getCouponNum());
                // Account data counts as member data being present, so the placeholder member
                // image is hidden.
                memberImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    // 从缓存中读取集团企业信息
    public void loadCompanyInfo() {
        // Reads the whole company response cached by handleCompanyResponse. Any parse failure, or
        // a rows list with no entries, ends in the catch, which deletes the cache so the same
        // value is not read again.
        PrefStore pref = new PrefStore(mainActivity);
        boolean responseCache = !TextUtils.isEmpty(pref.getString("BUSICUSTOMER", ""));
        try {
            if (responseCache) {
                BaseBean baseBean;
                baseBean = TeldAppUtils.parseBaseBean(pref.getString("BUSICUSTOMER", ""));
                JSONObject jsobj = JSONObject.parseObject(baseBean.getData());
                List<BusiCustomerModel> busiCustomerModels = JSONArray.parseArray(jsobj.get("rows").toString(),
                        BusiCustomerModel.class);
                int number = JSONObject.parseObject(jsobj.get("total").toString(), Integer.class);
                // A total of zero leaves the entry's visibility as it was; nothing here hides it.
                if (number > 0) {
                    rootView.findViewById(R.id.userMyCompaniesLayout).setVisibility(View.VISIBLE);
                }
                if (number > 1) {
                    // Above one company the count is appended; for example, a first company "X"
                    // and a total of 3 give "X等3家".
                    myCompaniesNameText.setText(busiCustomerModels.get(0).getName() + "等" + number + "家");
                } else {
                    myCompaniesNameText.setText(busiCustomerModels.get(0).getName());
                }
                // 校验totalPage字段
                JSONObject.parseObject(jsobj.get("totalPage").toString(), Integer.class).intValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
            pref.remove("BUSICUSTOMER").commit();
        }
    }

    /**
     * Routes a result by request code: 12 account, 14 car list, 15 car power, 16 sign status, 17
     * member grade, 19 sign-in, 20 trips, 21 bound-car states, 22 point exchange, 23 real-name, 24
     * companies, 25 company detail; other codes are ignored. The pre-parsed BaseBean serves only
     * the handlers that take one, and the rest parse the raw string themselves.
     */
    public void handleResponse(String res, int what) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(res);
        switch (what) {
            case 12:
                this.handleAccountResponse(res);
                break;
            case 14:
                this.handleCarListResponse(res);
                break;
            case 15:
                this.handleCarPowerResponse(res, what);
                break;
            case 16:
                this.handleSignStatusResponse(res);
                break;
            case 17:
                this.handleMemberResponse(res);
                break;
            case 19:
                this.handleSignResponse(res);
                break;
            case 20:// 查询我的行程列表
                this.handleRouteTripResponse(baseBean);
                break;
            case 21: // 获取已绑定设备车辆列表
                this.handleCarStateResponse(baseBean);
                break;
            case 22: // 会员积分兑换资格
                this.handleIntegralExchangeResponse(baseBean);
                break;
            case 23: // 获取实名认证结果
                this.handleRealNameResponse(baseBean);
                break;
            case 24:// 集团用户企业信息公司信息
                this.handleCompanyResponse(res);
                break;
            case 25:// 集团企业详情
                this.handleCompanyInfoResponse(res);
                break;
        }
    }

    private void handleRealNameResponse(BaseBean baseBean) {
        // The result is cached before branching, so the next mall tap skips this request when the
        // stage is "2". Below stage "2", a dialog offers certification: confirm opens face
        // recognition when the stage is "0" and the result page otherwise, and cancel still opens
        // the mall.
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            // 2，实名制认证通过，进入商城
            RealNameResultModel realNameResultModel = JSONObject.parseObject(baseBean.getData(), RealNameResultModel.class);
            // 存储实名认证结果
            PrefStore prefStore = new PrefStore(mainActivity);
            prefStore.putString("NAME_AUTHENTICATION_MODEL", baseBean.getData()).commit();
            final String certificationStage = realNameResultModel.getCertificationStage();
            if (TextUtils.equals("2", certificationStage)) {
                // 直接进入商城页面
                mainActivity.autoLoginAndRedirect(true, true);
            } else {
                final ConfirmDialog dialog = new ConfirmDialog(mainActivity);
                dialog.setButtonTexts("去认证", "先看看");
                dialog.setDescription("实名认证后才能进行积分兑换");
                dialog.setListener(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        if (TextUtils.equals("0", certificationStage)) {
                            mainActivity.startNextActivity(null, RealNameFaceRecognitionActivity.class);
                        } else {
                            mainActivity.startNextActivity(null, RealNameResultActivity.class);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        // 依然跳转到积分商城页面
                        mainActivity.autoLoginAndRedirect(true, true);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        } else {
            // A failed request shows the server's error message as a toast and opens nothing.
            TeldUtils.showCustomToast(mainActivity, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
        }
    }

    private void handleIntegralExchangeResponse(BaseBean baseBean) {
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            // 返回的数据为一个url
            // 如果data没有返回，则提示“积分兑换即将上线，敬请期待”
            if (TextUtils.isEmpty(baseBean.getData())) {
                // Success with empty data shows a coming-soon toast; otherwise the data is taken
                // as the exchange page URL and opened without sharing.
                TeldUtils.showCustomToast(mainActivity, "积分兑换即将上线，敬请期待", 0, R.drawable.toast_success);
            } else {
                String loadUrl = baseBean.getData().toString();
                Bundle b = new Bundle();
                b.putBoolean("noShareFlag", true);
                b.putString("loadUrl", loadUrl);
                mainActivity.startNextActivity(b, WebViewActivity.class);
            }
        } else {
            TeldUtils.showCustomToast(mainActivity, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
        }
    }

    private void handleCarStateResponse(BaseBean baseBean) {
        // Closes the pull refresh first, whatever the outcome.
        this.refreshPending = false;
        this.mPullToRefreshScrollView.onRefreshComplete();
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            // Rebuilds bound-car state from the response. Every isBoundCar flag is cleared, then
            // each stage "2" car whose VIN equals a state model's car number gets a pager view and
            // is marked bound when that model reports a bound box. A car matching several models
            // gets several views.
            carStateModels = JSONObject.parseArray(
                    baseBean.getData(), UserCarStateModel.class);
            if (carStateModels == null) {
                carStateModels = new ArrayList<UserCarStateModel>();
            }
            if (AppState.myCarList != null) {
                // 清空原列表信息
                carStateViews.clear();
                for (int i = 0; i < AppState.myCarList.size(); i++) {
                    AppState.myCarList.get(i).setBoundCar(false);
                }
                for (int i = 0; i < AppState.myCarList.size(); i++) {
                    // 将其中处于激活的车辆提交请求状态获取
                    if ("2".equals(AppState.myCarList.get(i).getStage())) {
                        // An empty data field leaves carStateModels as an empty list here.
                        for (int j = 0; j < carStateModels.size(); j++) {
                            if (AppState.myCarList.get(i).getVin()
                                    .equals(carStateModels.get(j).getCarNo())) {
                                // Each card shows the car's type image and its plate, or its type
                                // name when the plate is empty.
                                UserCarStateView carView = new UserCarStateView(mainActivity);
                                carView.setImageView(AppState.myCarList.get(i).getCarTypeImg());
                                if (!TextUtils.isEmpty(AppState.myCarList.get(i).getCarLicense()))
                                    carView.setCarNumber(AppState.myCarList.get(i).getCarLicense());
                                else
                                    carView.setCarNumber(AppState.myCarList.get(i).getCarTypeName());
                                carView.bindCarState(carStateModels.get(j), AppState.myCarList.get(i),
                                        carStateModels.get(j).isIsBindCarBox());

                                carStateViews.add(carView);
                                if (carStateModels.get(j).isIsBindCarBox()) {
                                    AppState.myCarList.get(i).setBoundCar(true);
                                }
                            }
                        }
                    }
                }
                // 保存我的爱车现在返回的数据在prefStore里边
                new PrefStore(mainActivity).putString("MYLOCAR_CACHE", JSONObject.toJSONString(AppState.myCarList)).commit();
                // The car list with updated bound flags was cached under MYLOCAR_CACHE just above.
                // No views hides the pager, one view fills the width, and two or more use eight
                // ninths of the screen.
                if (carStateViews.size() <= 0) {
                    this.carStateLayout.setVisibility(View.GONE);
                    rootView.findViewById(R.id.carStateLine).setVisibility(View.GONE);
                } else if (carStateViews.size() == 1) {
                    this.carStateLayout.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.carStateLine).setVisibility(View.VISIBLE);
                    // 轮播图动态宽度设定
                    ViewGroup.LayoutParams linearParams = carStateViewPager.getLayoutParams();
                    if (linearParams == null) {
                        linearParams = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    } else {
                        linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    this.carStateViewPager.setLayoutParams(linearParams);
                } else if (carStateViews.size() >= 2) {
                    this.carStateLayout.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.carStateLine).setVisibility(View.VISIBLE);
                    // 轮播图动态宽度设定
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    // For example, a 1080 px wide screen gives (int)(1080 * 8 / 9) = 960 px.
                    carStateWidth = (int) (displayMetrics.widthPixels * 8.0f / 9.0f);
                    ViewGroup.LayoutParams linearParams = carStateViewPager.getLayoutParams();
                    if (linearParams == null) {
                        linearParams = new ViewGroup.LayoutParams(
                                carStateWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    } else {
                        linearParams.width = carStateWidth;
                    }
                    this.carStateViewPager.setLayoutParams(linearParams);
                    // The page margin is 13 or 25 px, chosen by comparing Defaults.state with 900.
                    if (Defaults.state <= 900) {
                        this.carStateViewPager.setPageMargin(13);
                    } else {
                        this.carStateViewPager.setPageMargin(25);
                    }
                }

                carStateAdapter.views = carStateViews;
                // The adapter gets the refilled list and redraws its pages.
                carStateAdapter.notifyDataSetChanged();
            } else {
                // 隐藏爱车
                this.carStateLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.carStateLine).setVisibility(View.GONE);
            }
        }
        // Runs even on failure, so the menu is rebuilt with the bound flags just set; state 5 for
        // bound active cars depends on this order.
        this.updateCarStateViews();
    }

    private void handleRouteTripResponse(BaseBean baseBean) {
        // A successful trip query drops the cached trip list and sets the static stationsLoaded
        // flag on RouteNewPlanActivity. A missing trips field or an empty list opens the new-plan
        // screen; otherwise the list screen gets the raw data string.
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            // 清除行程缓存
            new PrefStore(mainActivity).remove("RETURN_MYTRIPLIST").commit();
            RouteNewPlanActivity.stationsLoaded = true;
            JSONObject responseObj = JSONObject.parseObject(baseBean.getData());
            if (responseObj.getString("trips") != null) {
                List<RouteMyTripListModel> routeMyTripListModels = JSONObject.parseArray(responseObj.getString("trips"), RouteMyTripListModel.class);

                if (routeMyTripListModels.size() <= 0) {
                    mainActivity.startNextActivity(null, RouteNewPlanActivity.class);
                } else {
                    Bundle b = new Bundle();
                    b.putString("routeMyTripListInfo", baseBean.getData());
                    mainActivity.startNextActivity(b, RouteMyTripListActivity.class);
                }

            } else {
                mainActivity.startNextActivity(null, RouteNewPlanActivity.class);
            }
        } else {
            TeldUtils.showCustomToast(mainActivity, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
        }
    }

    private void handleSignResponse(String res) {
        // On success it shows the consecutive-day count and a toast with today's growth and
        // points; for example, CheckingDayNum 4 gives "4天". It caches the count with isSign true,
        // then reloads the member grade.
        BaseBean baseBean = TeldAppUtils.parseBaseBean(res);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            JSONObject responseObj = JSONObject.parseObject(baseBean.getData());
            signText.setText("连续签到");
            signDayText.setText(responseObj.get("CheckingDayNum") + "天");
            signDayText.setBackgroundResource(R.drawable.user_sign_day_bg);
            signDayImage.setVisibility(View.INVISIBLE);
            TeldUtils.showCustomToast(mainActivity, "签到成功，成长值+" + responseObj.get("todayXP").toString() + "，积分+" + responseObj.get("todayScore").toString(), 0, R.drawable.toast_success);
            // 更新缓存已经签到以及签到的天数
            new PrefStore(mainActivity).putString("USER_SIGN_DAY", responseObj.get("CheckingDayNum").toString()).putBoolean("isSign", true).commit();
            mainActivity.loadAssociatorLevel();
        } else {
            TeldUtils.showCustomToast(mainActivity, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
        }
    }

    /**
     * Grade and score update, and the data is cached, only when the grade number is present. A
     * failed response clears the grade text and shows the member image.
     */
    private void handleMemberResponse(String res) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(res);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            // 更新会员图标和积分数量
            MemberInformationModel memberInformationModel = JSONObject.parseObject(baseBean.getData(), MemberInformationModel.class);
            if (memberInformationModel.getGradeNO() != null) {
                memberGradeText.setText("L" + memberInformationModel.getGradeNO());
                integralNumberText.setText(memberInformationModel.getScore());
                // 更新缓存
                new PrefStore(mainActivity).putString("MEMBER_INFORMATION", baseBean.getData()).commit();
            }
        } else {
            TeldAppUtils.checkResponse(mainActivity, res);
            memberGradeText.setText("");
            memberImage.setVisibility(View.VISIBLE);
        }
    }

    private void handleSignStatusResponse(String res) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(res);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            // 更新签到状态
            JSONObject responseObj = JSONObject.parseObject(baseBean.getData());
            PrefStore prefStore = new PrefStore(mainActivity);
            // IsTodayCheck is compared with String.equals against the raw JSON value, so only the
            // string "1" counts as signed today. Either branch writes isSign, which initViews and
            // the sign tap read.
            if ("1".equals(responseObj.get("IsTodayCheck"))) {
                signText.setText("连续签到");
                signDayText.setText(responseObj.get("CheckingDayNum") + "天");
                signDayText.setBackgroundResource(R.drawable.user_sign_day_bg);
                signDayImage.setVisibility(View.INVISIBLE);
                // 更新缓存已经签到以及签到的天数
                prefStore.putString("USER_SIGN_DAY", responseObj.get("CheckingDayNum").toString()).putBoolean("isSign", true).commit();
            } else {
                // 当天没有签到的显示效果
                prefStore.putBoolean("isSign", false).commit();
                signText.setText("今日签到");
                signDayText.setText("");
                signDayText.setBackgroundResource(R.drawable.user_sign_circle);
                signDayImage.setVisibility(View.VISIBLE);
            }
        } else {
            TeldAppUtils.checkResponse(mainActivity, res);
        }
    }

    private void handleCompanyResponse(String res) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(res);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            // 更新缓存
            PrefStore prefStore = new PrefStore(mainActivity);
            // The whole response string, not just its data, is cached, because loadCompanyInfo
            // runs it through parseBaseBean again.
            prefStore.putString("BUSICUSTOMER", res).commit();
            loadCompanyInfo();
        } else {
            // A failed company query hides the entry even if a cached response had shown it.
            rootView.findViewById(R.id.userMyCompaniesLayout).setVisibility(View.GONE);
            TeldAppUtils.checkResponse(mainActivity, res);
        }
    }

    private void handleCompanyInfoResponse(String res) {
        PrefStore prefStore = new PrefStore(mainActivity);
        BaseBean baseBean = TeldAppUtils.parseBaseBean(res);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            // Empty data hides the company entry. Otherwise the business units are requested, and
            // the data is cached when the array holds at least one company.
            if (TextUtils.isEmpty(baseBean.getData())) {
                rootView.findViewById(R.id.userMyCompaniesLayout).setVisibility(View.GONE);
            } else {
                mainActivity.loadCustBusUnits();
                List<MyCompaniesListModel> companiesListModels = JSONArray.parseArray(baseBean.getData(), MyCompaniesListModel.class);
                // Only the first company is read; an empty array is not read or cached.
                if (companiesListModels != null && companiesListModels.size() > 0) {
                    companiesListModels.get(0).getChildren();
                    prefStore.putString("BUSICUSTOMER_INFO", baseBean.getData()).commit();
                }
            }
        } else {
            rootView.findViewById(R.id.userMyCompaniesLayout).setVisibility(View.GONE);
            TeldAppUtils.checkResponse(mainActivity, res);
        }
    }

    /**
     * Builds a white ARGB colour with alpha scaled from 0..1 to 0..255; for example, 0.5 gives 127
     * and 0x7FFFFFFF, and 1.0 gives 0xFFFFFFFF.
     */
    private int scrollAlphaColor(float alpha) {
        return 0x00FFFFFF | ((int) (alpha * 255) << 24);
    }

    @Override
    public void onScroll(float scrollY) {
        // 选择效果，从淡到变白
        if (scrollY >= pullThreshold / 2) {
            // Half the threshold toggles the message icon's selected look, the service text
            // colour, the divider and the navigation lock; checking isSelected first makes each
            // switch run once per crossing.
            if (!messageView.isSelected()) {
                customerServiceText.setTextColor(mainActivity.getResources().getColor(R.color.textcolor_deep));
                messageView.setSelected(true);
                lineView.setVisibility(View.VISIBLE);
                setNavigationLocked(true);
            }
        } else if (messageView.isSelected()) {
            customerServiceText.setTextColor(mainActivity.getResources().getColor(R.color.white));
            messageView.setSelected(false);
            lineView.setVisibility(View.INVISIBLE);
            setNavigationLocked(false);
        }
        // At or past the threshold a fixed, nearly opaque background is set once; below it the
        // alpha follows scrollY / pullThreshold, so halfway gives alpha 127. Math.abs turns a
        // negative scrollY into the same fraction.
        if (scrollY >= pullThreshold) {
            if (scrollState != 1) {
                scrollState = 1;
                // 当滑动到底层的时候，头部一直是白色
                titleLayout.setBackgroundColor(0xf2f7f7f8);
            }
        } else {
            scrollState = 2;
            titleLayout.setBackgroundColor(scrollAlphaColor(Math.abs(scrollY / pullThreshold
                    * 1.0f)));
        }
    }

    /**
     * Stores the lock and mirrors it into mainActivity.noticeChecked, so the activity reads the
     * same value.
     */
    public void setNavigationLocked(boolean navigationLocked) {
        this.navigationLocked = navigationLocked;
        mainActivity.noticeChecked = navigationLocked;
    }

    /**
     * Keeps carStateLayout's gravity matched to the selected page of carStateViewPager.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Redraws the pager on each scroll step while a page moves.
            if (carStateViewPager != null) {
                carStateViewPager.invalidate();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // With a single page, position 0 is both first and last and gets LEFT, because the
            // first check wins; with two pages, 0 is LEFT and 1 is RIGHT.
            if (position == 0) {
                carStateLayout.setGravity(Gravity.LEFT);
            } else if (position == carStateViews.size() - 1) {
                carStateLayout.setGravity(Gravity.RIGHT);
            } else {
                carStateLayout.setGravity(Gravity.CENTER);
            }
        }
    }
}
