/*
 * Builds a vertical profile screen: an inflated header with cover image, avatar, nickname, follow
 * and message actions, follow and fan counts, member grade and two tabs, stacked above a
 * ViewPager. The host context must be MyCommentListActivity, which receives every click for login,
 * following, private chat and navigation. updateHeader sizes the cover and sets scrollRange for a
 * visitor, the user's own page or another user's page, and setTopText then fills labels, counts
 * and follow state from JSON. Scroll positions reach the ScrollListener as a fraction of
 * scrollRange, while currentTab keeps the tab highlight in step between tab clicks and selectTab.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.AttentionAndFansMainActivity;
import com.zenvonex.teld.app.activity.ImageEyeActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MyCommentListActivity;
import com.zenvonex.teld.app.activity.PersonalInfoActivity;
import com.zenvonex.teld.app.activity.ViewImageLargerActivity;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;

import java.util.ArrayList;

public class MyCommentLayout extends LinearLayout {

    private Context context;
    /**
     * Each constructor casts the context to this type, so inflating the layout under any other
     * context throws ClassCastException.
     */
    private MyCommentListActivity activity;
    private View headerView;
    private ImageView titleBgView;
    public LinearLayout addAttenLayout;
    private TextView tab1Text;
    private TextView tab2Text;
    private TextView attentionText;
    private TextView chatMsgText;
    public TextView nickName;
    private TextView attenText;
    private TextView fansText;
    private TextView memberGradeText;

    /**
     * Holds IsFollow from setTopText, where "0" means not yet followed; it stays null until
     * setTopText runs.
     */
    private String followState;
    /**
     * Starts at 0 to match the first-tab highlight applied in initView; selectFirstTab and
     * selectSecondTab do nothing when it already equals their index.
     */
    public int currentTab = 0;

    private ViewPager viewPager;
    /**
     * computeScroll reads this Scroller on every draw and moves the layout's own scroll position
     * to it.
     */
    public Scroller scroller;
    private ScrollListener scrollListener;

    public MyCommentLayout(Context context) {
        super(context);
        this.context = context;
        activity = (MyCommentListActivity) context;
        initView();
    }

    public MyCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        activity = (MyCommentListActivity) context;
        initView();
    }

    public MyCommentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        activity = (MyCommentListActivity) context;
        initView();
    }

    private void initView() {
        this.setOrientation(VERTICAL);

        scroller = new Scroller(context);

        // Inflated with a null parent, so the XML root's layout attributes are dropped and addView
        // gives it the vertical LinearLayout defaults of full width and wrapped height.
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_mycommenttop, null);

        viewPager = new ViewPager(context);
        // Keeps the pager at least Defaults.state minus 94 dp tall even when its pages are short.
        viewPager.setMinimumHeight(Defaults.state - TeldUtils.dp2px(94f));
        viewPager.setBackgroundColor(context.getResources().getColor(R.color.bgcolor_content));

        this.addView(headerView);
        this.addView(viewPager);

        // Must follow inflation and come before the colour setup below, which uses the tab views
        // it finds.
        bindViews();
        // 默认选中第一个标签
        int normalColor = context.getResources().getColor(R.color.textcolor_deep);
        int selectedColor = context.getResources().getColor(R.color.skin1);
        // Skin type 2 uses the skin2 colour; every other value keeps skin1.
        if (2 == AppState.skinType) {
            selectedColor = context.getResources().getColor(R.color.skin2);
        }
        tab1Text.setTextColor(selectedColor);
        tab2Text.setTextColor(normalColor);
        headerView.findViewById(R.id.myCommentLine1).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.myCommentLine2).setVisibility(View.INVISIBLE);
        // The scroll-change listener is attached 200 ms later through a Handler on the
        // constructing thread; View.setOnScrollChangeListener exists only from API 23, and
        // catching Throwable swallows the missing-method error on earlier platforms, leaving
        // computeScroll to report scrolls there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    setOnScrollChangeListener(new OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            dispatchScroll(scrollY);
                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    /**
     * userId is read by the follow, message and fans click handlers; headImg caches the last
     * avatar URL so setHeadImage can skip reloading it.
     */
    String userId = "";
    String headImg = null;
    /**
     * Picks one of three header layouts: a visitor or another user's page shows the follow and
     * message bar with a 215 dp cover and a 166 dp scrollRange, the viewer's own page goes through
     * applySelfLayout, and a null bundle shows the logged-in user's data with a 145 dp scrollRange
     * and the cover left as it is.
     */
    public void updateHeader(Bundle bundle) {
        if (null != bundle) {
            // A missing UserId gives null, which never equals the logged-in ID, so that case takes
            // the other-user branch.
            userId = bundle.getString("UserId");
            // 游客
            if (null == AppState.userInfo) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                addAttenLayout.setVisibility(VISIBLE);
                param.height = TeldUtils.dp2px(215f);
                scrollRange = TeldUtils.dp2px(166f);
                collapsedHeight = TeldUtils.dp2px(50f);
                titleBgView.setLayoutParams(param);
            } else {
                if (AppState.userInfo.getUserID().equals(userId)) {
                    applySelfLayout();
                } else {
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    addAttenLayout.setVisibility(VISIBLE);
                    param.height = TeldUtils.dp2px(215f);
                    scrollRange = TeldUtils.dp2px(166f);
                    collapsedHeight = TeldUtils.dp2px(50f);
                    titleBgView.setLayoutParams(param);
                }
            }
            // The placeholder chosen here depends on gender, which only setTopText assigns; before
            // that it is null and the male placeholder is used.
            setHeadImage (bundle.getString("HeadImg"));
            String nick = bundle.getString("NickName");
            nickName.setText(nick);
        } else {
            // Reads AppState.userInfo directly; an empty alias falls back to the mobile number
            // passed through TeldUtils.maskPhone.
            scrollRange = TeldUtils.dp2px(145f);
            collapsedHeight = TeldUtils.dp2px(50f);
            setHeadImage(AppState.userInfo.getHeadImg());
            if (TextUtils.isEmpty(AppState.userInfo.getAlias())) {
                nickName.setText(TeldUtils.maskPhone(AppState.userInfo.getMobile()));
            } else {
                nickName.setText(AppState.userInfo.getAlias());
            }
        }
    }

    /**
     * Hides the follow and message bar and shrinks the cover to 185 dp, so scrollRange drops to
     * 145 dp from the 166 dp used when the bar is shown.
     */
    public void applySelfLayout () {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        addAttenLayout.setVisibility(GONE);
        param.height = TeldUtils.dp2px(185f);
        scrollRange = TeldUtils.dp2px(145f);
        collapsedHeight = TeldUtils.dp2px(50f);
        titleBgView.setLayoutParams(param);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true through the final frame, so the last scrollTo lands on
        // the target; postInvalidate requests another draw and with it another computeScroll call.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        // Turns true on that final frame, so the end position is dispatched in the same pass; with
        // no animation running it is true on every draw, and each draw reports the current scrollY
        // again.
        if (scroller.isFinished()) {
            dispatchScroll(getScrollY());
        }
    }

    /**
     * Both stay 0 until updateHeader or applySelfLayout sets them.
     */
    int scrollRange = 0;
    int collapsedHeight = 0;

    /**
     * percent is scrollY / scrollRange in float and is not clamped: with scrollRange 498 px,
     * scrollY 249 gives 0.5 and scrollY 600 gives about 1.2; while scrollRange is still 0 the
     * result is Infinity, or NaN when scrollY is also 0.
     */
    public void dispatchScroll(int scrollY) {
        if (null != scrollListener) {
            scrollListener.onScroll(0, scrollY, scrollY * 1.0f / scrollRange);
        }
    }

    /**
     * Looks up the header's child views and wires their clicks to the host activity; every other
     * method that touches these fields depends on it having run, which initView ensures.
     */
    public void bindViews() {
        addAttenLayout = (LinearLayout) headerView.findViewById(R.id.addAttenAndLetter);
        titleBgView = (ImageView) headerView.findViewById(R.id.titleBg);
        nickName = (TextView) headerView.findViewById(R.id.nickName);
        attentionText = (TextView) headerView.findViewById(R.id.attentionText);
        chatMsgText = (TextView) headerView.findViewById(R.id.chatMsgText);
        attenText = (TextView) headerView.findViewById(R.id.attenText);
        fansText = (TextView) headerView.findViewById(R.id.fansText);
        tab1Text = (TextView) headerView.findViewById(R.id.myCommentText1);
        tab2Text = (TextView) headerView.findViewById(R.id.myCommentText2);
        memberGradeText = (TextView) headerView.findViewById(R.id.memberGradeText);

        // 添加关注
        attentionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 请先登录
                if (null == AppState.userInfo) {
                    activity.startNextActivity(null, LoginActivity.class);
                } else {
                    // Any value other than "0", including null before setTopText, sends 1 to
                    // concernUser; "0" sends 0.
                    if ("0".equals(followState)) {
                                        // 加关注
                                        activity.concernUser(userId, 0);
                    } else {
                                        // 取消关注
                                        activity.concernUser(userId, 1);
                    }
                }
            }
        });

        // 发私信
        chatMsgText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 请先登录
                if (null == AppState.userInfo) {
                    activity.startNextActivity(null, LoginActivity.class);
                } else {
                                    // userId stays "" until an updateHeader bundle supplies it.
                                    activity.startPrivateChat(userId);
                }

            }
        });

        // selectFirstTab returns early when the tab is already current, but setCurrentItem still
        // runs so the pager always follows the click.
        tab1Text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFirstTab();
                // 同步viewpager滑动
                viewPager.setCurrentItem(0);
            }
        });
        tab2Text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSecondTab();
                viewPager.setCurrentItem(1);
            }
        });

        // 跳转到关注粉丝页面
        headerView.findViewById(R.id.attenFansLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user's own page opens the list without extras; another user's page passes
                // the nickname as currently shown together with userId.
                if (activity.isMyComments) {
                    activity.startNextActivity(null, AttentionAndFansMainActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("beUserName", nickName.getText().toString());
                    bundle.putString("UserId", userId);
                    activity.startNextActivity(bundle, AttentionAndFansMainActivity.class);
                }
            }
        });

        // 会员中心查看用户头像
        headerView.findViewById(R.id.myCommentHead).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.isMyComments) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromMember", true);
                    activity.skipResumeRefresh = true;
                    activity.startNextActivity(bundle, PersonalInfoActivity.class);
                } else {
                    // An empty or GIF avatar opens the default-image viewer with isMan taken from
                    // gender: "女" gives false, any other value including null gives true.
                    if (TextUtils.isEmpty(headImg) || headImg.endsWith("gif")) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isDefault", true);
                        if ("女".equals(gender)) {
                            bundle.putBoolean("isMan", false);
                        } else {
                            bundle.putBoolean("isMan", true);
                        }
                        activity.skipResumeRefresh = true;
                        activity.startNextActivity(bundle, ViewImageLargerActivity.class);
                    } else {
                        // 去掉缩略图尺寸标记
                        String imagePath = headImg;
                        // Strips the thumbnail marker, e.g. "p/a_w200h200.jpg" becomes "p/a.jpg";
                        // a URL holding "w200h200." without the leading underscore is left
                        // unchanged.
                        if (!TextUtils.isEmpty(headImg) && headImg.contains("w200h200.")) {
                            imagePath = headImg.replace("_w200h200", "");
                        }
                        ArrayList<String> imageList = new ArrayList<String>();
                        imageList.add(imagePath);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("imgPaths", imageList);
                        bundle.putInt("imgPosition", 0);
                        activity.skipResumeRefresh = true;
                        activity.startNextActivity(bundle, ImageEyeActivity.class);
                    }

                }
            }
        });

        // 跳转到个人信息
        nickName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user's own page reacts to nickname clicks.
                if (activity.isMyComments) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromMember", true);
                    activity.skipResumeRefresh = true;
                    activity.startNextActivity(bundle, PersonalInfoActivity.class);
                }
            }
        });
    }

    // 设置顶部用户信息
    public void setTopText(JSONObject json) {
        // Each json.getString result is used as it comes; IsFollow "0" shows the follow label and
        // any other value shows the unfollow label.
        followState = json.getString("IsFollow");
        if ("0".equals(followState)) {
            attentionText.setText("＋关注");
        } else {
            attentionText.setText("取消关注");
        }
        if (activity.isMyComments) {
            tab1Text.setText("我的动态(" + json.getString("TrendsNum") +")");
        } else {
            tab1Text.setText("动态(" + json.getString("TrendsNum") +")");
        }
        // gender must be set before setHeadImage below so the matching placeholder is picked; on
        // the user's own page skin 1 forces "男" and skin 2 forces "女", and other skins keep the
        // server value.
        gender = json.getString("Gender");
        if (activity.isMyComments) {
            // 设置不同皮肤的默认头像
            switch (AppState.skinType) {
                case 1:
                    gender = "男";
                    break;
                case 2:
                    gender = "女";
                    break;
                default:
                    break;
            }
        }
        // Counts are appended as strings after two spaces, with no number formatting.
        attenText.setText("关注  " + json.getString("UserConcernNum"));
        fansText.setText("粉丝  " + json.getString("UserFansNum"));

        setHeadImage(json.getString("UserHeadImg"));
        nickName.setText(json.getString("UserNickName"));
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops the reports.
     */
    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private String gender;
    /**
     * Prefixes the grade with "L", so "3" shows as "L3".
     */
    public void setmemberGrade(String memberGrade) {
        memberGradeText.setText("L" +memberGrade);
    }

    // 隐藏等级
    public void hideMemberGrade() {
        // INVISIBLE keeps the grade's space in the header, so hiding it does not shift
        // neighbouring views.
        memberGradeText.setVisibility(View.INVISIBLE);
    }

    // 显示等级
    public void showMemberGrade() {
        memberGradeText.setVisibility(View.VISIBLE);
    }

    /**
     * Indices other than 0 and 1 are ignored; unlike the tab clicks, this does not move the
     * ViewPager.
     */
    public void selectTab(int index) {
        switch (index) {
            case 0:
                selectFirstTab();
                break;
            case 1:
                selectSecondTab();
                break;
        }
    }

    /**
     * Colours are looked up again on each switch, so a skin change since construction is picked
     * up.
     */
    private void selectFirstTab() {
        if (currentTab != 0) {
            currentTab = 0;

            int normalColor = context.getResources().getColor(R.color.textcolor_deep);
            int selectedColor = context.getResources().getColor(R.color.skin1);
            if (2 == AppState.skinType) {
                selectedColor = context.getResources().getColor(R.color.skin2);
            }
            tab1Text.setTextColor(selectedColor);
            tab2Text.setTextColor(normalColor);
            headerView.findViewById(R.id.myCommentLine1).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.myCommentLine2).setVisibility(View.INVISIBLE);
        }
    }

    private void selectSecondTab() {
        if (currentTab != 1) {
            currentTab = 1;

            int normalColor = context.getResources().getColor(R.color.textcolor_deep);
            int selectedColor = context.getResources().getColor(R.color.skin1);
            if (2 == AppState.skinType) {
                selectedColor = context.getResources().getColor(R.color.skin2);
            }
            tab1Text.setTextColor(normalColor);
            tab2Text.setTextColor(selectedColor);
            headerView.findViewById(R.id.myCommentLine1).setVisibility(View.INVISIBLE);
            headerView.findViewById(R.id.myCommentLine2).setVisibility(View.VISIBLE);
        }
    }

    public void setmyCommentText2Text(String name){
        tab2Text.setText(name);
    }

    /**
     * Skins 1 and 2 get their own colour; any other skinType leaves lineColor at 0, which paints
     * both underlines fully transparent.
     */
    public void updateTabLine() {
        int lineColor = 0;
        switch (AppState.skinType) {
            case 1:
                lineColor = context.getResources().getColor(R.color.skin1);
                break;
            case 2:
                lineColor = context.getResources().getColor(R.color.skin2);
                break;
            default:
                break;
        }
        headerView.findViewById(R.id.myCommentLine1).setBackgroundColor(lineColor);
        headerView.findViewById(R.id.myCommentLine2).setBackgroundColor(lineColor);
    }

    /**
     * percent is the scroll position divided by scrollRange, as built in dispatchScroll.
     */
    public interface ScrollListener {
        void onScroll(int scrollX, int scroll, float percent);
    }


    /**
     * Loads only when no URL is cached or the URL differs, so passing the same URL again does
     * nothing; an empty cached value always triggers a reload, and the placeholder follows gender.
     */
    private void setHeadImage(String headUrl) {
        if (TextUtils.isEmpty(headImg) || !TextUtils.equals(headImg, headUrl)) {
            headImg = headUrl;
            TeldCircleImageView headIv = (TeldCircleImageView) headerView.findViewById(R.id.myCommentHead);
            if ("女".equals(gender)) {
                ImageLoader.loadImage(headIv, headUrl, R.drawable.skin2_head);
            } else {
                ImageLoader.loadImage(headIv, headUrl, R.drawable.skin1_head);
            }
        }
    }
}
