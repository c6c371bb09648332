/*
 * Shows the user's vouchers on three swipeable pages (usable, used, expired), each a fragment
 * inside a ViewPager. A tab strip is kept in step with the pages by a tab click listener and a
 * page change listener. onCreate sets up the tabs, pager, add-voucher menu and skin, then sends a
 * count request whose reply adds counts to the tab labels. Replies arrive in callJsonBack and
 * requestJsonOnError keyed by a request code: 21 is the count request, while 11, 12 and 13 go to
 * the usable, used and expired fragments. A company ID in the launch extras switches list requests
 * to the company endpoint and is passed on to the add-voucher screens. The title-bar button slides
 * a two-item menu over a half-transparent overlay, and addMenuOpen tracks whether it is open.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.PageFragmentAdapter;
import com.zenvonex.teld.app.bean.MyVoucherNumModel;
import com.zenvonex.teld.app.fragment.VoucherHaveUsedFragment;
import com.zenvonex.teld.app.fragment.VoucherNoUseFrament;
import com.zenvonex.teld.app.fragment.VoucherTimeGoneFragement;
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
 * 我的代金券
 */

public class MyVoucherMainActivity extends ActionBarActivity implements View.OnClickListener {

    private TextView noUseTab, haveUsedTab, goneTimeTab;
    private ImageView noUseIcon, haveUsedIcon, goneTimeIcon;
    private ViewPager couponsPager;
    /**
     * Page order here is 0 usable, 1 used, 2 expired; the tab indexes in TabClickListener and the
     * switch in PageChangeListener assume this order.
     */
    private List<Fragment> fragments;


    private VoucherNoUseFrament noUseFragment;
    private VoucherHaveUsedFragment haveUsedFragment;
    private VoucherTimeGoneFragement goneTimeFragment;

    private LinearLayout addCouponsLayout;
    private RelativeLayout addCouponsAlphaLayout;
    private Button bindButton;
    private String companyName;
    private int skin1Color;
    private int skin2Color;
    /**
     * Sent as itemNumPerPage on every list request, so each page asks the server for up to 20
     * vouchers.
     */
    private final String itemsPerPage = "20";

    // 绑定menu展开标志
    private boolean addMenuOpen = false;

    //企业用户条目ID，若该字段不为null 则查询企业用户的代金券
    private String companyId = "";

    /**
     * Order matters: initTabs assigns bindButton and the tab views that skinConfig and the page
     * listener read, so it must run before them, or skinConfig would hit a null bindButton.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_main);
        this.uMengNoFragmentFlag = false;
        this.setAnimProsgressFlag(false);
        this.setAnimLoadingFlag(true);
        this.setAnimMagin(TeldUtils.dp2px(106.0F), 0, 0, 0);
        // The loading view is shown before any request goes out; the count request sent last
        // replies through callJsonBack with code 21.
        this.teldBaseLayout.showLoading();
        initTabs();
        initPager();
        initAddMenu();
        skinConfig();
        requestVoucherCount();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the analytics session that the Umeng agent tracks for this screen.
        MobclickAgent.onPause(this);
    }

    /**
     * Set to true whenever the launch intent carries any extras at all, even if they hold no
     * companyID; without extras it is false.
     */
    public boolean enterpriseFlag = false;

    /**
     * 初始化添加代金券menu
     */
    private void initAddMenu() {
        // Declared final so the two click listeners below can read companyName from the same
        // bundle when they run.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key leaves companyId as the empty string, which every later check treats
            // as personal mode; for example, extras holding companyID "C1" make later list
            // requests use the company endpoint.
            if (extras.getString("companyID") == null) {
                companyId = "";
            } else {
                companyId = extras.getString("companyID");
            }
            companyName = extras.getString("companyName");
            TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
            // With extras the title is not set here; configActionBar later sets it to companyName
            // if one was passed.
            enterpriseFlag = true;
        } else {
            enterpriseFlag = false;
            TeldAppUtils.setupTopBar(this, "我的代金券");
        }


        TextView add = (TextView) findViewById(R.id.add_coupons);
        TextView scan = (TextView) findViewById(R.id.scaning_charge);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu action first closes the menu with the same animations as the toggle
                // button, so the menu is already hidden when this screen is shown again.
                addMenuOpen = false;
                animOut(addCouponsLayout);
                animAlphaOut(addCouponsAlphaLayout);

                Bundle bundle = new Bundle();
                bundle.putBoolean("flag", false);
                bundle.putString("couponsText", "");
                bundle.putString("codeText", "");
                // The company ID and name are forwarded only in company mode; in personal mode the
                // add screen gets just the flag and two empty text fields.
                if(!TextUtils.isEmpty(companyId)){
                    bundle.putString("companyID", companyId);
                    bundle.putString("companyName", extras.getString("companyName"));
                }
                startNextActivity(bundle, AddCouponsActivity.class);
            }
        });

        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMenuOpen = false;
                animOut(addCouponsLayout);
                animAlphaOut(addCouponsAlphaLayout);

                Bundle bundle = new Bundle();
                // The scan screen gets an explicit enterprise flag in both cases, plus the company
                // ID and name when companyId is non-empty.
                if (TextUtils.isEmpty(companyId)) {
                    bundle.putBoolean("isEnterpriseFlag", false);
                } else {
                    bundle.putBoolean("isEnterpriseFlag", true);
                    bundle.putString("companyID", companyId);
                    bundle.putString("companyName", extras.getString("companyName"));
                }
                startNextActivity(bundle, ChargeProgressAddCouponActivity.class);
            }
        });

    }

    /**
     * 初始化Pager
     */
    private void initPager(){
        couponsPager = (ViewPager) findViewById(R.id.coupons_Pager);
        fragments = new ArrayList<Fragment>();

        noUseFragment = new VoucherNoUseFrament();
        haveUsedFragment = new VoucherHaveUsedFragment();
        goneTimeFragment = new VoucherTimeGoneFragement();


        fragments.add(noUseFragment);
        fragments.add(haveUsedFragment);
        fragments.add(goneTimeFragment);

        // The adapter receives the list in the order built above, so pager position n is
        // fragments.get(n).
        couponsPager.setAdapter(new PageFragmentAdapter(getSupportFragmentManager(),
                fragments));
        couponsPager.setCurrentItem(0);
        // With only three pages this keeps every fragment alive off screen, so a fragment is not
        // rebuilt when the user swipes back to it.
        couponsPager.setOffscreenPageLimit(3);
        couponsPager.setOnPageChangeListener(new PageChangeListener());
        addCouponsLayout = (LinearLayout) findViewById(R.id.layout_add_coupons);
        addCouponsAlphaLayout = (RelativeLayout) findViewById(R.id.layout_add_coupons_alpha);
        Button btn = (Button) findViewById(R.id.layout_add_coupons_alpha_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-screen overlay button only closes the menu; a tap while the menu is
                // closed does nothing.
                if (addMenuOpen) {
                    addMenuOpen = false;
                    animOut(addCouponsLayout);
                    animAlphaOut(addCouponsAlphaLayout);
                }
            }
        });

        Handler handle = new Handler();

        // The menu and overlay are made GONE 200 ms after setup, which matches addMenuOpen
        // starting false.
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                addCouponsLayout.setVisibility(View.GONE);
                addCouponsAlphaLayout.setVisibility(View.GONE);
            }
        }, 200);
    }

    /**
     * 初始化Tabs
     */
    private void initTabs(){
        noUseTab = (TextView) findViewById(R.id.coupons_no_use);
        haveUsedTab = (TextView) findViewById(R.id.coupons_have_used);
        goneTimeTab = (TextView) findViewById(R.id.coupons_gone_time);
        noUseIcon = (ImageView) findViewById(R.id.coupons_tab_miage_nouse);
        haveUsedIcon = (ImageView) findViewById(R.id.coupons_tab_miage_haveused);
        goneTimeIcon = (ImageView) findViewById(R.id.coupons_tab_miage_timegone);

        bindButton = (Button) findViewById(R.id.topbar_rightbtn);
        bindButton.setOnClickListener(this);
        bindButton.setVisibility(View.VISIBLE);
        bindButton.setText("绑定");

        // Both skin colors are read once here; updateTabColor picks between them on each tab
        // change.
        skin1Color =  getBaseContext().getResources().getColor(R.color.skin1);
        skin2Color =  getBaseContext().getResources().getColor(R.color.skin2);
        // Page 0 starts selected, so its tab is colored at start while the other tabs keep their
        // layout color until a switch greys them.
        updateTabColor(noUseTab, noUseIcon);
        //切换tab监听
        findViewById(R.id.topbar_rightbtn).setOnClickListener(this);
        // Each listener holds its fixed page index, which must match the fragment order set in
        // initPager.
        noUseTab.setOnClickListener(new TabClickListener(0));
        haveUsedTab.setOnClickListener(new TabClickListener(1));
        goneTimeTab.setOnClickListener(new TabClickListener(2));

        noUseTab.setText("可使用");
        haveUsedTab.setText("已使用");
        goneTimeTab.setText("已过期");
    }

    /**
     * 切换tab监听
     */
    public class TabClickListener implements View.OnClickListener {

        private int tabIndex = 0;

        private TabClickListener(int index) {
            this.tabIndex = index;
        }

        @Override
        public void onClick(View v) {
            // Shows the underline of the chosen tab, hides the other two, greys the other tabs'
            // text and colors the chosen one with the skin color.
            switch (tabIndex) {
                case 0:
                    noUseIcon.setVisibility(View.VISIBLE);
                    haveUsedIcon.setVisibility(View.INVISIBLE);
                    goneTimeIcon.setVisibility(View.INVISIBLE);
                    haveUsedTab.setTextColor(getBaseContext().getResources().getColor(R.color.my_coupons_grey));
                    goneTimeTab.setTextColor(getBaseContext().getResources().getColor(R.color.my_coupons_grey));
                    updateTabColor(noUseTab, noUseIcon);

                    break;
                case 1:
                    noUseIcon.setVisibility(View.INVISIBLE);
                    haveUsedIcon.setVisibility(View.VISIBLE);
                    goneTimeIcon.setVisibility(View.INVISIBLE);
                    noUseTab.setTextColor(getBaseContext().getResources().getColor(R.color.my_coupons_grey));
                    goneTimeTab.setTextColor(getBaseContext().getResources().getColor(R.color.my_coupons_grey));
                    updateTabColor(haveUsedTab, haveUsedIcon);
                    break;

                case 2:
                    noUseIcon.setVisibility(View.INVISIBLE);
                    haveUsedIcon.setVisibility(View.INVISIBLE);
                    goneTimeIcon.setVisibility(View.VISIBLE);
                    noUseTab.setTextColor(getBaseContext().getResources().getColor(R.color.my_coupons_grey));
                    haveUsedTab.setTextColor(getBaseContext().getResources().getColor(R.color.my_coupons_grey));
                    updateTabColor(goneTimeTab, goneTimeIcon);
                    break;

            }
            // Changing the page also triggers onPageSelected, which applies the same styling
            // again, so taps and swipes end in the same tab state.
            couponsPager.setCurrentItem(tabIndex);
        }
    }

    /**
     * 设置选中tab的文字颜色及彩红线颜色
     */
    private void updateTabColor(TextView tv, ImageView iv){
        // Skin type 1 uses skin1; any other value falls back to skin2.
        if (AppState.skinType == 1){
            tv.setTextColor(skin1Color);
            iv.setBackgroundColor(skin1Color);
        } else {
            tv.setTextColor(skin2Color);
            iv.setBackgroundColor(skin2Color);
        }
    }

    /**
     * 切换Page监听
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Same styling as TabClickListener, run when the user swipes; any position outside 0
            // to 2 changes nothing.
            switch (position) {
                case 0:
                    noUseIcon.setVisibility(View.VISIBLE);
                    haveUsedIcon.setVisibility(View.INVISIBLE);
                    goneTimeIcon.setVisibility(View.INVISIBLE);
                    updateTabColor(noUseTab, noUseIcon);
                    haveUsedTab.setTextColor(getBaseContext().getResources().getColor(R.color.my_coupons_grey));
                    goneTimeTab.setTextColor(getBaseContext().getResources().getColor(R.color.my_coupons_grey));
                    break;
                case 1:
                    noUseIcon.setVisibility(View.INVISIBLE);
                    haveUsedIcon.setVisibility(View.VISIBLE);
                    goneTimeIcon.setVisibility(View.INVISIBLE);
                    noUseTab.setTextColor(getBaseContext().getResources().getColor(R.color.my_coupons_grey));
                    updateTabColor(haveUsedTab, haveUsedIcon);
                    goneTimeTab.setTextColor(getBaseContext().getResources().getColor(R.color.my_coupons_grey));
                    break;
                case 2:
                    noUseIcon.setVisibility(View.INVISIBLE);
                    haveUsedIcon.setVisibility(View.INVISIBLE);
                    goneTimeIcon.setVisibility(View.VISIBLE);
                    noUseTab.setTextColor(getBaseContext().getResources().getColor(R.color.my_coupons_grey));
                    haveUsedTab.setTextColor(getBaseContext().getResources().getColor(R.color.my_coupons_grey));
                    updateTabColor(goneTimeTab, goneTimeIcon);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Wraps the count in parentheses after the label, for example "3" gives "可使用(3)"; a null count
     * would show the text "null".
     */
    public void setNoUseCount(String s) {
        noUseTab.setText("可使用(" + s + ")");
    }

    public void setHaveUsedCount(String s) {
        haveUsedTab.setText("已使用(" + s + ")");
    }

    public void setGoneTimeCount(String s) {
        goneTimeTab.setText("已过期(" + s + ")");
    }

    /**
     * 标题栏绑定按钮监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_rightbtn:
                // The title-bar button toggles the menu: it slides the menu in with the overlay
                // fading in, or slides it out with the overlay fading out.
                if (addMenuOpen) {
                    addMenuOpen = false;
                    animOut(addCouponsLayout);
                    animAlphaOut(addCouponsAlphaLayout);
                } else {
                    addMenuOpen = true;
                    animIn(addCouponsLayout);
                    animAlphaIn(addCouponsAlphaLayout);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu; only a back press with the menu closed leaves the
        // screen, with a left-to-right exit transition.
        if (addMenuOpen) {
            addMenuOpen = false;
            animOut(addCouponsLayout);
            animAlphaOut(addCouponsAlphaLayout);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.enter_lefttoright, R.anim.exit_lefttoright);
            finish();
        }
    }

    /**
     * 展开添加代金券menu动画
     */
    public void animIn(final View view) {

        AnimationSet animationSet = new AnimationSet(true);
        // Both values are relative to the view's own height: Y goes from -1.0 to 0, so the menu
        // slides down from one full height above its place to its place, over 300 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The menu and both of its items are made visible at the start, because animOut
                // sets all three to GONE when it ends.
                view.setEnabled(true);
                view.setVisibility(View.VISIBLE);
                addCouponsLayout.findViewById(R.id.scaning_charge).setVisibility(View.VISIBLE);
                addCouponsLayout.findViewById(R.id.add_coupons).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        translateAnimation.setDuration(300);

        animationSet.addAnimation(translateAnimation);
        // Fill-after keeps the final position once the animation ends, so the menu stays in place.
        animationSet.setFillAfter(true);

        view.startAnimation(animationSet);


    }

    /**
     * 透明度从0-0.5
     */
    public void animAlphaIn(final View view) {

        AnimationSet animationSet1 = new AnimationSet(true);
        // Fades the overlay from fully transparent to half opacity over 300 ms; fill-after holds
        // it at 0.5 afterwards.
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0f, 0.5f);

        alphaAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setEnabled(true);
                view.setVisibility(View.VISIBLE);
                // The overlay's close button is shown only when the faded view is the overlay
                // itself, since animOut and animAlphaOut also set it to GONE.
                if (view.getId() == addCouponsAlphaLayout.getId()) {
                    findViewById(R.id.layout_add_coupons_alpha_btn).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        alphaAnimation1.setDuration(300);

        animationSet1.addAnimation(alphaAnimation1);
        animationSet1.setFillAfter(true);

        view.startAnimation(animationSet1);


    }

    /**
     * 绑定menu消失动画
     */
    private void animOut(final View view) {

        AnimationSet animationSet = new AnimationSet(true);
        // Reverse of animIn: Y moves from 0 to -1.0 of the view's own height, sliding the menu up
        // out of its place.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setEnabled(true);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the slide ends the menu and both items are set to GONE, so they no longer
                // take taps; this always acts on addCouponsLayout, whatever view was passed.
                addCouponsLayout.setVisibility(View.GONE);
                addCouponsLayout.findViewById(R.id.scaning_charge).setVisibility(View.GONE);
                addCouponsLayout.findViewById(R.id.add_coupons).setVisibility(View.GONE);
            }
        });

        translateAnimation.setDuration(300);

        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
    }

    /**
     * 透明度动画
     */
    private void animAlphaOut(final View view) {

        AnimationSet animationSet1 = new AnimationSet(true);
        // Fades from half opacity back to transparent; at the end the view is disabled and GONE,
        // and the close button is hidden if the view is the overlay.
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.5f, 0f);

        alphaAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setEnabled(true);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setEnabled(false);
                view.setVisibility(View.GONE);
                if (view.getId() == addCouponsAlphaLayout.getId()) {
                    findViewById(R.id.layout_add_coupons_alpha_btn).setVisibility(View.GONE);
                }
            }
        });
        alphaAnimation1.setDuration(300);

        animationSet1.addAnimation(alphaAnimation1);
        animationSet1.setFillAfter(true);

        view.startAnimation(animationSet1);


    }

    @Override
    public void configActionBar() {
        Handler handler = new Handler();//配置标题栏
        // Runs 100 ms later, when bindButton has a measured width. The title's maximum width is
        // Defaults.mode minus twice the button width minus 20 dp in pixels; for example mode 1080
        // and a 150 px button give 780 px less 20 dp. The title is replaced only when a non-empty
        // companyName was passed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((TextView)findViewById(R.id.topbar_title)).setMaxWidth(Defaults.mode-bindButton.getWidth()*2-TeldUtils.dp2px(20.0F));//最大宽度
                if (companyName != null && !"".equals(companyName)) {
                    TeldAppUtils.setupTopBar(MyVoucherMainActivity.this, companyName);
                }

            }
        }, 100);
    }

    @Override
    public void skinConfig() {
        // The color state list set next replaces any text color the helper applied, so the button
        // text follows the topbarright_text states.
        TeldAppUtils.setSkinButtonTextColor(this, bindButton);
        bindButton.setTextColor(this.getResources().getColorStateList(R.color.topbarright_text));
    }


    /**
     * 该Activity中包含了企业代金券也包含了普通代金券
     * 若companyID属性不为null则为企业代金券
     */
    public void requestVoucherList(String queryType, int what, boolean showLoading, int pageNum) {
        this.setAnimProsgressFlag(false);
        this.setAnimLoadingFlag(showLoading);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.vsmsgUrl);

        // A non-empty companyId selects the company list endpoint and adds companyUserID below; an
        // empty one uses the personal list.
        if (companyId != null && !"".equals(companyId)) {
            webHelper.setModule("api/invoke?SID=VSM-GetCompanyVoucherList");
        } else {
            webHelper.setModule("api/invoke?SID=VSM-GetVoucherList");
        }
        webHelper.setNeedSIDFlag(1);
        webHelper.setMethod(WebHelper.WebMethod.POST);

        List<WebParam> webParams = new ArrayList<WebParam>();
        webParams.add(new WebParam("cardType", queryType));
        // The page number is sent as text; for example pageNum 2 sends pageNum "2" with
        // itemNumPerPage "20" and the given cardType.
        webParams.add(new WebParam("pageNum", "" + pageNum));
        webParams.add(new WebParam("itemNumPerPage", itemsPerPage));

        if (companyId != null && !"".equals(companyId)) {
            webParams.add(new WebParam("companyUserID", companyId));
        }
        // The reply comes back through callJsonBack or requestJsonOnError with this what code;
        // only codes 11, 12 and 13 are passed to a fragment there.
        this.connWebService(webHelper, webParams, what);
    }

    private void requestVoucherCount() {
        this.setAnimProsgressFlag(false);
        this.setAnimLoadingFlag(false);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.vsmsgUrl);
        webHelper.setModule("api/invoke?SID=VSM-GetVoucherCountByType");
        List<WebParam> webParams = new ArrayList<WebParam>();
        // companyID is sent as is, empty in personal mode, on the same count endpoint for both
        // modes.
        webParams.add(new WebParam("companyID", companyId));
        webHelper.setNeedSIDFlag(1);
        webHelper.setMethod(WebHelper.WebMethod.POST);
        // Code 21 is the one callJsonBack parses into tab counts.
        this.connWebService(webHelper, webParams, 21);
    }



    @Override
    public void callJsonBack(String json, final int what) {
        switch (what) {
            // List replies are passed unparsed to the matching fragment: 11 usable, 12 used, 13
            // expired; any other code except 21 is ignored.
            case 11:
                noUseFragment.handleResponse(json);
                break;
            case 12:
                haveUsedFragment.handleResponse(json);
                break;
            case 13:
                goneTimeFragment.handleResponse(json);
                break;
            case 21:
                // A state of "1" means success; only then is the data field parsed into the three
                // counts, which are written into the tab labels.
                BaseBean countsBean = TeldAppUtils.parseBaseBean(json);
                if (TeldAppUtils.isEqual(countsBean.getState(), "1")) {
                    MyVoucherNumModel model = new MyVoucherNumModel();
                    model = JSONObject.parseObject(countsBean.getData(), MyVoucherNumModel.class);
                    setNoUseCount(model.getAvailableNum());
                    setHaveUsedCount(model.getUsedNum());
                    setGoneTimeCount(model.getOutOfDateNum());
                } else {
                    // On any other state the tab labels keep their plain text and the server's
                    // error message is shown as a short toast.
                    TeldUtils.showToast(this, countsBean.getErrmsg(), Toast.LENGTH_SHORT);
                }
                break;

        }
    }

    @Override
    public void requestJsonOnError(int what, WebListAsset webListAsset) {
        // After the base handling, each list fragment gets an empty string in place of a reply; a
        // failed count request (21) gets no extra handling here.
        super.requestJsonOnError(what, webListAsset);
        switch (what) {
            case 11:
                noUseFragment.handleResponse("");
                break;
            case 12:
                haveUsedFragment.handleResponse("");
                break;
            case 13:
                goneTimeFragment.handleResponse("");
                break;
        }
    }
}
