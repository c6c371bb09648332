/*
 * Shows the user's coupons on three pager pages, available, used and expired, with a tab row whose
 * text color and marker icon follow the current page. onCreate builds the tabs before the pager,
 * since the page listener and applyTabStyle use the views and skin colors initTabs loads, then
 * reads an optional company ID and name from the intent and requests per-type counts under request
 * code 21. Coupon lists are fetched through loadCoupons; callJsonBack and requestJsonOnError route
 * replies by request code, 11 to 13 to the three fragments and 21 to the tab titles. companyId
 * goes with every request and stays empty when no extras are given.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.PageFragmentAdapter;
import com.zenvonex.teld.app.bean.MyCouponsNumModel;
import com.zenvonex.teld.app.fragment.CouponsHaveUsedFragment;
import com.zenvonex.teld.app.fragment.CouponsNoUseFrament;
import com.zenvonex.teld.app.fragment.CouponsTimeGoneFragement;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券-主页面，该页面包括优惠券的3个分类页面。
 */
public class MyCouponsMainActivity extends ActionBarActivity {

    private ViewPager pager;
    /**
     * The order pages are added here fixes pager indices 0, 1 and 2 used by the tabs and the page
     * listener: available, used, expired.
     */
    private List<Fragment> fragments;
    //三个分类Fragment；
    private CouponsNoUseFrament noUseFragment;
    private CouponsHaveUsedFragment haveUsedFragment;
    private CouponsTimeGoneFragement goneTimeFragment;
    //tab标题TextView
    private TextView noUseTab, haveUsedTab, goneTimeTab;
    //tab标题icon
    private ImageView noUseIcon, haveUsedIcon, goneTimeIcon;
    // sking颜色
    private int skin1Color, skin2Color;
    /**
     * Optional company from the intent extras; when non-empty, configActionBar shows it as the top
     * bar title.
     */
    private String companyName;
    /**
     * Sent as itemNumPerPage with every coupon list request.
     */
    private final String pageSize = "20";
    /**
     * When true, the next back press only clears it and the activity stays open.
     */
    private boolean backFlag = false;

    /**
     * Sent with every request; stays "" when the activity opens without extras.
     */
    private String companyId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_main);
        uMengNoFragmentFlag = false;
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);
        // The loading view is shown before any request is sent.
        teldBaseLayout.showLoading();
        // Places the loading animation 106 dp from the left edge.
        setAnimMagin(TeldUtils.dp2px(106.0F), 0, 0, 0);
        // initTabs must run before initPager: the page listener and applyTabStyle use the tab
        // views and skin colors loaded there.
        initTabs();
        initPager();

        // Extras are read before loadCouponCounts so the counts request carries the company ID.
        readIntentExtras();
        skinConfig();
        loadCouponCounts(); //初始化优惠券数量信息

    }

    //从参数信息中获取企业信息
    private void readIntentExtras() {
        // With extras, the company ID and name come from them and the top bar gets the skin
        // background, the title being set later by configActionBar; without extras the title is
        // fixed and companyId keeps "".
        if (this.getIntent().getExtras() != null) {
            this.companyId = getIntent().getExtras().getString("companyID");
            this.companyName = getIntent().getExtras().getString("companyName");
            TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
        } else {
            TeldAppUtils.setupTopBar(MyCouponsMainActivity.this, "我的优惠券");
        }
    }

    //初始化数据页，创建3个分类Fragment
    private void initPager() {
        pager = (ViewPager) findViewById(R.id.coupons_Pager);
        fragments = new ArrayList<Fragment>();
        noUseFragment = new CouponsNoUseFrament();
        haveUsedFragment = new CouponsHaveUsedFragment();
        goneTimeFragment = new CouponsTimeGoneFragement();
        fragments.add(noUseFragment);
        fragments.add(haveUsedFragment);
        fragments.add(goneTimeFragment);
        pager.setAdapter(new PageFragmentAdapter(getSupportFragmentManager(), fragments));
        pager.setCurrentItem(0);
        // A limit of 3 on each side covers all three pages, so no fragment is torn down while
        // swiping and each keeps its loaded list.
        pager.setOffscreenPageLimit(3);
        // Keeps the tab styling in step when the user swipes instead of tapping a tab.
        pager.setOnPageChangeListener(new PageChangeListener());
    }

    // 初始化TAB标签
    private void initTabs() {
        noUseTab = (TextView) this.findViewById(R.id.coupons_no_use);
        haveUsedTab = (TextView) this
                .findViewById(R.id.coupons_have_used);
        goneTimeTab = (TextView) this
                .findViewById(R.id.coupons_gone_time);
        noUseIcon = (ImageView) this.findViewById(R.id.coupons_tab_miage_nouse);
        haveUsedIcon = (ImageView) this
                .findViewById(R.id.coupons_tab_miage_haveused);
        goneTimeIcon = (ImageView) this
                .findViewById(R.id.coupons_tab_miage_timegone);
        // Both skin colors are read once here; applyTabStyle picks between them by
        // AppState.skinType.
        skin1Color = this.getBaseContext().getResources().getColor(R.color.skin1);
        skin2Color = this.getBaseContext().getResources().getColor(R.color.skin2);

        // The first tab starts selected to match pager item 0.
        applyTabStyle(noUseTab, noUseIcon);

        noUseTab.setOnClickListener(new TabClickListener(0));
        haveUsedTab.setOnClickListener(new TabClickListener(1));
        goneTimeTab.setOnClickListener(new TabClickListener(2));

    }

    // 修改标题：
    public void updateNoUseTitle(String no) {
        // Each title puts the count in parentheses; a count of "5" gives 可使用(5).
        noUseTab.setText("可使用(" + no + ")");
    }

    public void updateHaveUsedTitle(String no) {
        haveUsedTab.setText("已使用(" + no + ")");
    }

    public void updateGoneTimeTitle(String no) {
        goneTimeTab.setText("已过期(" + no + ")");
    }

    public class TabClickListener implements View.OnClickListener {// 标题栏点击事件实现

        /**
         * Pager index this tab selects, 0 to 2, in the order the fragments were added.
         */
        private int tabIndex = 0;

        public TabClickListener(int i) {
            tabIndex = i;
        }

        @Override
        public void onClick(View v) {

            // The chosen tab gets its icon and the skin color, the other two get grey text and
            // hidden icons; any other index only moves the pager.
            switch (tabIndex) {
                case 0:
                    noUseIcon.setVisibility(View.VISIBLE);
                    haveUsedIcon.setVisibility(View.INVISIBLE);
                    goneTimeIcon.setVisibility(View.INVISIBLE);
                    applyTabStyle(noUseTab, noUseIcon);
                    haveUsedTab.setTextColor(MyCouponsMainActivity.this
                            .getBaseContext().getResources()
                            .getColor(R.color.my_coupons_grey));
                    goneTimeTab.setTextColor(MyCouponsMainActivity.this
                            .getBaseContext().getResources()
                            .getColor(R.color.my_coupons_grey));

                    break;
                case 1:
                    noUseIcon.setVisibility(View.INVISIBLE);
                    haveUsedIcon.setVisibility(View.VISIBLE);
                    goneTimeIcon.setVisibility(View.INVISIBLE);
                    applyTabStyle(haveUsedTab, haveUsedIcon);
                    noUseTab.setTextColor(MyCouponsMainActivity.this
                            .getBaseContext().getResources()
                            .getColor(R.color.my_coupons_grey));
                    goneTimeTab.setTextColor(MyCouponsMainActivity.this
                            .getBaseContext().getResources()
                            .getColor(R.color.my_coupons_grey));
                    break;
                case 2:
                    noUseIcon.setVisibility(View.INVISIBLE);
                    haveUsedIcon.setVisibility(View.INVISIBLE);
                    goneTimeIcon.setVisibility(View.VISIBLE);
                    applyTabStyle(goneTimeTab, goneTimeIcon);
                    noUseTab.setTextColor(MyCouponsMainActivity.this
                            .getBaseContext().getResources()
                            .getColor(R.color.my_coupons_grey));
                    haveUsedTab.setTextColor(MyCouponsMainActivity.this
                            .getBaseContext().getResources()
                            .getColor(R.color.my_coupons_grey));
                    break;

            }
            // Moving the pager to a different page also fires onPageSelected, which applies the
            // same styling again.
            pager.setCurrentItem(tabIndex);
        }
    }

    // 切换页面监听实现
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            // Mirrors TabClickListener's styling for swipes, so a change to tab styles has to be
            // made in both places.
            switch (index) {
                case 0:
                    noUseIcon.setVisibility(View.VISIBLE);
                    haveUsedIcon.setVisibility(View.INVISIBLE);
                    goneTimeIcon.setVisibility(View.INVISIBLE);
                    applyTabStyle(noUseTab, noUseIcon);
                    haveUsedTab.setTextColor(MyCouponsMainActivity.this
                            .getBaseContext().getResources()
                            .getColor(R.color.my_coupons_grey));
                    goneTimeTab.setTextColor(MyCouponsMainActivity.this
                            .getBaseContext().getResources()
                            .getColor(R.color.my_coupons_grey));

                    break;
                case 1:
                    noUseIcon.setVisibility(View.INVISIBLE);
                    haveUsedIcon.setVisibility(View.VISIBLE);
                    goneTimeIcon.setVisibility(View.INVISIBLE);
                    applyTabStyle(haveUsedTab, haveUsedIcon);
                    noUseTab.setTextColor(MyCouponsMainActivity.this
                            .getBaseContext().getResources()
                            .getColor(R.color.my_coupons_grey));
                    goneTimeTab.setTextColor(MyCouponsMainActivity.this
                            .getBaseContext().getResources()
                            .getColor(R.color.my_coupons_grey));
                    break;
                case 2:
                    noUseIcon.setVisibility(View.INVISIBLE);
                    haveUsedIcon.setVisibility(View.INVISIBLE);
                    goneTimeIcon.setVisibility(View.VISIBLE);
                    applyTabStyle(goneTimeTab, goneTimeIcon);
                    noUseTab.setTextColor(MyCouponsMainActivity.this
                            .getBaseContext().getResources()
                            .getColor(R.color.my_coupons_grey));
                    haveUsedTab.setTextColor(MyCouponsMainActivity.this
                            .getBaseContext().getResources()
                            .getColor(R.color.my_coupons_grey));

                    break;

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计：onPause
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // With backFlag set, the press is consumed and the flag cleared; otherwise the default
        // back handling runs, the left-to-right exit animation is applied and the activity
        // finishes.
        if (backFlag) {
            backFlag = false;
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.enter_lefttoright,
                    R.anim.exit_lefttoright);
            finish();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void configActionBar() {
        // Runs 100 ms later so the left button has been laid out; getWidth returns 0 before
        // layout.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                TextView title = (TextView) findViewById(R.id.topbar_title);
                // Caps the title at Defaults.mode minus two left-button widths minus 20 dp; with
                // Defaults.mode 1080, a 120-pixel button and 20 dp as 60 pixels, the cap is 780
                // pixels.
                title.setMaxWidth(Defaults.mode
                        - findViewById(R.id.topbar_leftbtn).getWidth() * 2
                        - TeldUtils.dp2px(20.0F));
                // A given company name replaces the title; otherwise the title stays as
                // readIntentExtras left it.
                if (companyName != null && !"".equals(companyName)) {
                    TeldAppUtils.setupTopBar(MyCouponsMainActivity.this, companyName);
                }
            }
        }, 100);
    }

    @Override
    public void skinConfig() {
        switch (AppState.skinType) {
            case 1:
                break;
            case 2:
                break;
            default:
                break;

        }
    }

    /**
     * Fetches one page of couponType coupons for companyId, pageSize per page, sending lastIndex
     * as pageNum. requestType comes back in callJsonBack, where 11, 12 and 13 route the reply to
     * the available, used and expired fragments and other values are ignored. showLoading drives
     * only the loading animation; the progress animation is always off.
     */
    public void loadCoupons(String couponType, int requestType, boolean showLoading, int lastIndex) {
        setAnimProsgressFlag(false);
        setAnimLoadingFlag(showLoading);
        WebHelper wh = new WebHelper();
        wh.setServiceIp(UrlConfig.vsmsgUrl);
        wh.setModule("api/invoke?SID=VSM-GetCustCoupon");
        wh.setNeedSIDFlag(1);
        wh.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> wps = new ArrayList<WebParam>();
        wps.add(new WebParam("couponType", couponType));
        wps.add(new WebParam("companyId", companyId));
        wps.add(new WebParam("itemNumPerPage", pageSize));
        wps.add(new WebParam("pageNum", "" + lastIndex));
        connWebService(wh, wps, requestType);
    }

    /**
     * Asks for the coupon counts per type under request code 21 with both animations off;
     * callJsonBack turns the reply into the three tab titles.
     */
    private void loadCouponCounts() {
        setAnimProsgressFlag(false);
        setAnimLoadingFlag(false);
        WebHelper wh = new WebHelper();
        wh.setServiceIp(UrlConfig.vsmsgUrl);
        wh.setModule("api/invoke?SID=VSM-GetCouponCountByType");
        wh.setNeedSIDFlag(1);
        wh.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> wps = new ArrayList<WebParam>();
        wps.add(new WebParam("companyID", companyId));
        connWebService(wh, wps, 21);
    }


    @Override
    public void callJsonBack(String result, int request) {
        switch (request) {
            // Codes 11 to 13 map to the fragments in the order they sit in the pager; 21 is the
            // counts reply.
            case 11:
                noUseFragment.handleResponse(result);
                break;
            case 12:
                haveUsedFragment.handleResponse(result);
                break;
            case 13:
                goneTimeFragment.handleResponse(result);
                break;
            case 21: {//优惠券数量信息
                BaseBean baseResult = TeldAppUtils.parseBaseBean(result);
                // On success the three counts fill the tab titles; on failure the server's error
                // message shows in a short toast and the titles keep their current text.
                if (TeldAppUtils.isEqual(baseResult.getState(), "1")) {
                    MyCouponsNumModel cm = new MyCouponsNumModel();
                    cm = JSONObject.parseObject(baseResult.getData(), MyCouponsNumModel.class);
                    updateNoUseTitle(cm.getAvailableNum());
                    updateHaveUsedTitle(cm.getUsedNum());
                    updateGoneTimeTitle(cm.getOutOfDateNum());
                } else {
                    TeldUtils.showToast(this, baseResult.getErrmsg(), Toast.LENGTH_SHORT);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void requestJsonOnError(int request, WebListAsset wla) {
        // Base error handling runs first; each failed list request then hands its fragment an
        // empty string in place of a reply, while a failed counts request gets no further
        // handling.
        super.requestJsonOnError(request, wla);
        switch (request) {
            case 11:
                noUseFragment.handleResponse("");
                break;
            case 12:
                haveUsedFragment.handleResponse("");
                break;
            case 13:
                goneTimeFragment.handleResponse("");
                break;
            default:
                break;
        }

    }

    /**
     * skinType 1 uses skin1Color and any other value uses skin2Color; the icon's background takes
     * the same color as the text.
     */
    private void applyTabStyle(TextView text, ImageView img) {

        if (AppState.skinType == 1) {
            text.setTextColor(skin1Color);
            img.setBackgroundColor(skin1Color);
        } else {
            text.setTextColor(skin2Color);
            img.setBackgroundColor(skin2Color);
        }
    }
}
