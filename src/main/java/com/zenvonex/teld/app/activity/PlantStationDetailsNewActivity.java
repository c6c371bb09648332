/*
 * Shows one charging station's details in three tabs: station overview, terminal list and
 * comments. Each tab is filled by its own web request, and every response comes back through
 * callJsonBack, keyed by a request code such as 801 (detail), 802 (terminals), 803 (filter
 * conditions), 150 (comment page) or 1000 (comment tags). Heavy views are built and responses are
 * parsed on worker threads, and every view change is posted to mainHandler. Terminal filtering
 * keeps live selections, the ones that applyFilterSelection commits, and home-page flags in
 * screenModel in step; the terminal list can only be requested once screenLoadState shows the
 * conditions have loaded. When opened with a list of nearby stations, a popup lets the user switch
 * station, which clears all three tabs and reloads them for the new id.
 */
package com.zenvonex.teld.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.zenvonex.teld.app.adapter.ScreeningAdapter;
import com.zenvonex.teld.app.adapter.StationDetailPagerAdapter;
import com.zenvonex.teld.app.bean.DynamicPraiseListModel;
import com.zenvonex.teld.app.bean.DynamicReplyListModel;
import com.zenvonex.teld.app.bean.EntranceBean;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.MyCommentsLikeUserModel;
import com.zenvonex.teld.app.bean.MyCommentsReplyModel;
import com.zenvonex.teld.app.bean.PlantStationDetailInfo;
import com.zenvonex.teld.app.bean.StationCommentsModel;
import com.zenvonex.teld.app.bean.StationInfo;
import com.zenvonex.teld.app.bean.StationInfo2;
import com.zenvonex.teld.app.bean.TagInfo;
import com.zenvonex.teld.app.bean.TerminalDetialModel;
import com.zenvonex.teld.app.bean.TerminalScreenConditionsModel;
import com.zenvonex.teld.app.bean.TerminalScreenHomFilterModel;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.bean.TerminalScreenModel;
import com.zenvonex.teld.app.bean.WebAsynHelper;
import com.zenvonex.teld.app.callback.ErrorCallback;
import com.zenvonex.teld.app.callback.LocationMapListener;
import com.zenvonex.teld.app.helper.PlantDetailHelper;
import com.zenvonex.teld.app.service.TeldAsynHttpReceivcer;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.LocationSettingsHelper;
import com.zenvonex.teld.app.utils.ShareHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.FaceView;
import com.zenvonex.teld.app.widget.LoadingDialog;
import com.zenvonex.teld.app.widget.ObservableScrollView;
import com.zenvonex.teld.app.widget.RangeSelectionScrollView;
import com.zenvonex.teld.app.widget.RangeSelectionView;
import com.zenvonex.teld.app.widget.StationDetailLayout;
import com.zenvonex.teld.app.widget.StationDetailTopView;
import com.zenvonex.teld.app.widget.TerminalScreenView;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.callback.ItemActionListener;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldAutoReLineView;
import com.zenvonex.teld.libs.widget.listview.TeldLoadingView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlantStationDetailsNewActivity extends ActionBarActivity implements View.OnClickListener, ErrorCallback,
        FaceView.OnSubmitListener, RangeSelectionView.OnRangeChangeListener {
    /**
     * Built on a background thread in onCreate, so it stays null for a short time after creation;
     * collectFilterParams checks it for null before updating the badge.
     */
    public TerminalScreenView terminalScreenView;
    public StationDetailTopView topView;//头部数据显示类
    public StationDetailLayout detailLayout;
    public StationDetailPagerAdapter pagerAdapter;//三个tab的适配器
    public View tagLayoutView;//标签的总的layout

    public EditText searchEdit;//搜索框

    /**
     * Smallest and largest values on the power scale, taken from the server's "power" condition in
     * setupPowerRange; collectFilterParams counts power as an active filter only when the chosen
     * range differs from these bounds.
     */
    public String minPower;//过滤条件最小值
    public String maxPower;//过滤条件最大值
    /**
     * Last committed power range; applyFilterSelection and setupPowerRange write it, and
     * restoreFilterState rolls powerMin/powerMax back to it when the panel is dismissed without
     * confirming.
     */
    public String savedMinPower;
    public String savedMaxPower;
    /**
     * Parsed filter-condition response; its home-filter list mirrors the item selections so the
     * quick-filter tags in terminalScreenView stay consistent with the panel.
     */
    public TerminalScreenModel screenModel;//过滤条件
    public LinearLayout addPopView;
    private LinearLayout filterContainer;// 过滤条件容器
    private View popBgView;// 过滤条件打开时候的背景阴影
    public RangeSelectionView rangeSelectionView;// 充电功率选择器
    private TextView voltageText;
    private ShareHelper shareHelper; // 分享
    private FaceView faceView;//评价区域
    private LinearLayout tagToggleView; // 标签展开/收起
    private LoadingDialog loadingDialog; //定位时候的加载框

    public PlantStationDetailInfo stationDetail;//站点详情
    /**
     * Passed as the orderBy argument of every terminal list request; applyFilterState sets it to
     * "1" when the FREE_FIRST preference is on.
     */
    public String freeFirstFlag = ""; // 终端列表排序参数

    public boolean searchActive = false; // 填写查询条件的标志
    public boolean filterPanelOpen = false;// 过滤面板是否展开的标志

    /**
     * Comment id and target user id remembered by prepareReply; replyComment sends them, and
     * onAddReplyResult uses replyCommentId to find the comment that receives the new reply.
     */
    private String replyCommentId;
    private String replyTargetId = "";
    public int tagSelectIndex = -1;
    /**
     * Set before leaving for another page; restoreTerminalState, run shortly after onResume,
     * reloads the matching data once and clears the flag.
     */
    public boolean needReloadList = false; // 是否需要刷新列表
    public boolean needRefreshComments = false;// 是否需要刷新 评论区
    public String stationId; //站点id
    /**
     * Timestamp used by onError to space out operation records; 0 means no record time has been
     * stored yet.
     */
    private long lastRefreshTime = 0L;

    /**
     * loadTerminals refuses to run unless this is 1, and every failure path sets it back to -1, so
     * the next loadTerminals call first retries the conditions request.
     */
    private int screenLoadState = -1;// 查询条件的请求状态 -1未加载 0加载中 1已加载
    public StationCommentsModel currentComment;// 评论
    public List<StationCommentsModel> commentList = new ArrayList<StationCommentsModel>();// 评论集合

    public boolean personalTerminal = false; // 是否为个人终端
    private int commentCount; //记录评论数量
    private String savedKeyword = ""; // 关键字搜索

    /**
     * An empty string means no power range has been chosen yet; setupPowerRange then fills in the
     * scale bounds.
     */
    public String powerMin = ""; // 功率选择器传回的参数
    public String powerMax = "";
    public List<TerminalScreenConditionsModel> filterConditions = new ArrayList<TerminalScreenConditionsModel>();
    /**
     * Recomputed from scratch by collectFilterParams on every terminal request and shown as the
     * badge number on terminalScreenView.
     */
    public int filterCount = 0;// 过滤条件的个数
    public Handler mainHandler = new Handler();
    /**
     * Quick-filter combination recognised by applyFilterQuery: -1 none, 0 to 5 for specific
     * lockState, terminalState and chargeType pairings.
     */
    public int lockFilterMode = -1; // 快捷筛选类型

    /**
     * One-shot flag: the 802 handler scrolls the terminal list to the top unless this is false,
     * then sets it back to true.
     */
    private boolean resetListPosition = true; // 重置滚动条
    /**
     * 0 while fadeView's animation is running and -1 otherwise; openFilterPanel and
     * closeFilterPanel ignore calls while it is 0, so a double tap cannot start overlapping
     * animations.
     */
    public int animState = -1;

    public List<TagInfo> tagList = new ArrayList<TagInfo>(); // 标签集合
    public TextView selectedTagView; // 当前选中的标签
    private View tagLine; // 标签线
    private LinearLayout tagLayout;// 标签父节点
    /**
     * Number of tag rows built so far; addTagView increments it and uses it to fold the tag area
     * after two rows.
     */
    private int tagRowCount = 0; // 标签的行数

    /**
     * Holds the clicked tag's index minus one, starting at -2 so that no tag counts as clicked;
     * addTagView compares it to decide whether folding would hide the selected tag.
     */
    public int lastCheckedTagIndex = -2; // 选择的最后一个标签
    /**
     * Index of the last tag placed in rows one and two; expanding resumes building from the tag
     * after it.
     */
    private int tagBreakIndex = -1; // 前两行中最后一个标签的位置

    private String chatTagId;
    private String chatTagNickName; // 聊天
    /**
     * Set by deleteCommentReply so the 104 response can remove the reply from the local comment
     * without reloading the page.
     */
    private String pendingReplyId; // 等待删除的回复ID
    private StationCommentsModel pendingReplyComment;//等待删除回复的评论实体
    public PopupWindow changeStationPopup; // 切换站点弹框
    private List<StationInfo2> stationList;//附近站点集合
    /**
     * Position of the displayed station inside stationList; it is clamped to 0 in onCreate when
     * out of range and reset to 0 by handleNearbyStations.
     */
    private int curStationIndex = 0; // 当前站点在集合中的位置

    /**
     * True only when several nearby stations were passed in and the switch popup is in use;
     * onBackPressed then returns the station list and index instead of detail summaries.
     */
    public boolean noPersonFlag = false;
    /**
     * Running pixel width of the current tag row, including each tag's 7 dp right margin;
     * addTagView compares it against the row limit to decide when to wrap.
     */
    int tagRowWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 清除过滤条件相关
        new PrefStore(this).remove("HOME_FILTER").commit();

        Bundle bundle = getIntent().getExtras();
        stationId = bundle.getString("stationId");
        personalTerminal = bundle.getBoolean("isPersonalTerminal", false);
        // In the personal-terminal case no layout is built here at all, which is why onResume
        // checks personalTerminal before touching any views.
        if (personalTerminal) { // 个人终端跳转到旧的详情页
            startNextActivity(bundle, PlantStationDetailsActivity.class, true);
        } else {
            this.noPersonFlag = bundle.getBoolean("noNeedPersonFlag", false);
            if (noPersonFlag) { // 需要在附近站点间切换
                // A null list leaves nothing to switch between, so the page turns the mode off and
                // backs out straight away.
                stationList = (ArrayList<StationInfo2>) bundle
                        .getSerializable("stationDetailChangeList");
                if (this.stationList == null) {
                    this.noPersonFlag = false;
                    this.onBackPressed();
                    return;
                }
                if (this.stationList.size() == 1) { // 只有一个站点，不需要站点间跳转
                    this.noPersonFlag = false;
                    this.stationId = this.stationList.get(0).getId();
                } else {
                    new PrefStore(this).putInt("STATION_DETAILS_TYPE", 1).commit();
                    // The index from the caller is clamped: for example, a list of 3 stations with
                    // index 5 falls back to index 0.
                    curStationIndex = bundle.getInt("curStationIndex", 0);
                    if (this.stationList.size() <= curStationIndex) {
                        curStationIndex = 0;
                    }
                    this.stationId = this.stationList.get(curStationIndex).getId();
                }

            }

            // Lets the window resize when the soft keyboard opens, so content at the bottom, such
            // as the reply input, moves up instead of being covered.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setContentView(R.layout.activity_power_station_detail_new);

            setAnimLoadingFlag(true);
            setAnimProsgressFlag(false);

            teldBaseLayout.showLoading();

            popBgView = findViewById(R.id.layout_popbg);
            detailLayout = (StationDetailLayout) findViewById(R.id.stationDetailLayout);
            // Builds the pager adapter, the top view and the filter tag bar off the main thread.
            // The first data requests are posted back only after these objects exist, so the
            // response handlers find a pagerAdapter to fill.
            new Thread() {
                @Override
                public void run() {
                    terminalScreenView = new TerminalScreenView(PlantStationDetailsNewActivity.this);
                    pagerAdapter = new StationDetailPagerAdapter(PlantStationDetailsNewActivity.this,
                            detailLayout);
                    topView = new StationDetailTopView(PlantStationDetailsNewActivity.this);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (TeldUtils.isNetworkConnected(PlantStationDetailsNewActivity.this)) {
                            }
                            loadStationData();
                        }
                    });
                    // 隐藏蒙版
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popBgView.setVisibility(View.GONE);
                        }
                    }, 200L);
                }
            }.start();

            // Offline at start: hides the three top-bar buttons and overlays the failure layout 51
            // dp below the top, matching the bar height used in configActionBar. The retry button
            // reloads only once a connection is back.
            if (!TeldUtils.isNetworkConnected(PlantStationDetailsNewActivity.this)) {
                TeldUtils.showToast(PlantStationDetailsNewActivity.this, "网络在开小差，检查后再试吧", Toast.LENGTH_SHORT);
                findViewById(R.id.topbar_right3bg).setVisibility(View.GONE);
                findViewById(R.id.topbar_right2bg).setVisibility(View.GONE);
                findViewById(R.id.topbar_right1bg).setVisibility(View.GONE);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lp.topMargin = TeldUtils.dp2px(51.0F);
                lp.bottomMargin = 0;
                lp.leftMargin = 0;
                lp.rightMargin = 0;

                teldBaseLayout.addView(teldBaseLayout.getMoreFailureLayout(), lp);
                Button button = (Button) teldBaseLayout.getMoreFailureLayout().findViewById(
                        R.id.layout_failurebtn);
                TeldAppUtils.setRetryButton(PlantStationDetailsNewActivity.this, button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TeldUtils.isNetworkConnected(PlantStationDetailsNewActivity.this)) {
                            TeldUtils.showToast(PlantStationDetailsNewActivity.this, "网络在开小差，检查后再试吧",
                                    Toast.LENGTH_SHORT);
                        } else {
                            teldBaseLayout.removeView(teldBaseLayout.getMoreFailureLayout());
                            loadStationData();
                        }
                    }
                });
            }

            // 开始多线程加载各项组件
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (noPersonFlag) {
                        showChangeStationPopup();
                    }
                    shareHelper = new ShareHelper(PlantStationDetailsNewActivity.this,
                            findViewById(R.id.teldbaselayout), popBgView, "station");
                    bindViews();
                    shareHelper.setShareCallback(PlantStationDetailsNewActivity.this);
                }
            }).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!personalTerminal) {
            // The skin is applied on the next main-loop pass, and the terminal-state sync runs 400
            // ms later; the catch absorbs failures such as pagerAdapter not yet being built on the
            // first resume.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    skinConfig();
                }
            });

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        restoreTerminalState();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }, 400L);
        }
    }

    private void restoreTerminalState() {
        // Resets the shared scroll-view over-scroll setting every time this page resumes.
        ObservableScrollView.overScrollLimit = 0;
        // The request is sent first and resetListPosition is cleared afterwards. The response
        // arrives asynchronously, so the flag is already false when the 802 handler runs, and the
        // list keeps its scroll position that one time.
        if (needReloadList) {
            loadTerminals(freeFirstFlag, false);
            resetListPosition = false;
            needReloadList = false;
        }

        // Set when the user went to write a comment; both the tag counts and the first comment
        // page are reloaded so the new comment appears.
        if (needRefreshComments) {
            loadCommentTags(false);
            loadCommentPage(1, false);
            needRefreshComments = false;
        }

        // 终端详情页返回后同步缓存中的终端状态
        PrefStore store = new PrefStore(this);
        boolean colFlag = store.getBoolean("TerminalCode_ColFlag", false);
        String id = store.getString("TerminalCode_Id", "");
        String stateCode = store.getString("TerminalCode_StateCode", "");
        String stateName = store.getString("TerminalCode_StateName", "");
        if (id != null && !"".equals(id) && pagerAdapter.terminalAdapter.terminals.size() > 0) {
            for (int j = 0; j < pagerAdapter.terminalAdapter.terminals.size(); j++) {
                if (pagerAdapter.terminalAdapter.terminals.get(j).getTerminalCode().equals(id)) {
                    if (colFlag) {
                        pagerAdapter.terminalAdapter.terminals.get(j).setCollected("Y");
                    } else {
                        pagerAdapter.terminalAdapter.terminals.get(j).setCollected("N");
                    }
                    pagerAdapter.terminalAdapter.terminals.get(j).setStateCode(stateCode);
                    pagerAdapter.terminalAdapter.terminals.get(j).setStateName(stateName);
                }
            }
            pagerAdapter.notifyDataSetChanged();
            store.putString("TerminalCode_Id", "")
                    .putBoolean("TerminalCode_ColFlag", false)
                    .putString("TerminalCode_State", "").commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (shareHelper != null)
            shareHelper.release2();
    }

    /**
     * Fires the four requests independently, so their responses can arrive in any order. The
     * conditions request is skipped while one is loading or already loaded, so a retry does not
     * send a second 803.
     */
    private void loadStationData() {// 评论列表、站点详情、评论标签、终端筛选条件
        loadCommentPage(1, false);
        loadStationDetail();
        loadCommentTags(false);
        if (screenLoadState == -1) {
            loadTerminalConditions();
        }
    }

    /**
     * Runs on the worker thread started in onCreate; after it, faceView is set and onSubmit,
     * prepareReply and onBackPressed can reach it.
     */
    private void bindViews() {
        // 返回
        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);

        faceView = (FaceView) findViewById(R.id.planStationFaceview);
        faceView.setOnSubmitListener(this);

        findViewById(R.id.topbar_right3bg).setOnClickListener(this);
        findViewById(R.id.topbar_right2bg).setOnClickListener(this);
        findViewById(R.id.topbar_right1bg).setOnClickListener(this);

        addPopView = (LinearLayout) findViewById(R.id.addPopwView);

        popBgView.setOnClickListener(this);
        // 评论按钮
        findViewById(R.id.releaseCommentsText).setOnClickListener(this);
    }

    /**
     * Inflated lazily when the first tag response arrives. The toggle's selected state means
     * "expanded", and refreshTagLayout(false) either appends the remaining rows or trims back to
     * two.
     */
    private void initTagView() {
        tagLayoutView = LayoutInflater.from(this).inflate(R.layout.tag_linear, null);
        tagToggleView = (LinearLayout) tagLayoutView.findViewById(R.id.tag_img);
        tagToggleView.setVisibility(View.VISIBLE);
        tagLayout = (LinearLayout) tagLayoutView.findViewById(R.id.layout_tag);
        tagLayout.setVisibility(View.VISIBLE);
        tagLine = tagLayoutView.findViewById(R.id.tag_line);
        tagLine.setVisibility(View.VISIBLE);
        tagToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagToggleView.setSelected(!tagToggleView.isSelected());//展开或收起标签
                refreshTagLayout(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any click hides the keyboard first, so the search box or reply input never keeps focus
        // behind a panel or a newly opened page.
        TeldUtils.hideSoftInput(this);
        switch (v.getId()) {
            case R.id.filter_rightBtn:
            case R.id.layout_popbg:
                // Closing with restore=true throws away unconfirmed edits in the filter panel,
                // rolling back to the last committed selection.
                if (!closeFilterPanel(true)) {
                }
                break;
            case R.id.releaseCommentsText:// 发表留言
                // Both a missing user and a missing station detail lead to the login page, because
                // the add-comment page needs the station id from stationDetail.
                if (AppState.userInfo == null || stationDetail == null) {
                    startNextActivity(null, LoginActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("stationId", stationDetail.getStationId());
                    // Marked before leaving, so that on return restoreTerminalState reloads tags
                    // and the first comment page.
                    needRefreshComments = true;
                    startNextActivity(bundle, StationAddCommentActivity.class);
                }
                break;
            case R.id.topbar_leftbtn:// 返回键
                onBackPressed();
                break;
            case R.id.topbar_right1bg:// 客服
                if (stationDetail != null) {
                    EntranceBean entrance = new EntranceBean();
                    entrance.setClassName("SATTIONDETAIL");
                    entrance.setGoodsId(stationId);// 商品ID
                    entrance.setGoodsTitle(stationDetail.getStationName());// 商品标题
                    entrance.setPersonalStation(false);
                    entrance.setGoodsImg(stationDetail.getDefaultImg());//站点图片
                    // The price text sent to customer service is the plain price description when
                    // no range price exists, and the range price otherwise.
                    if (TextUtils.isEmpty(stationDetail.getRangePrice())) {//价格区间
                        entrance.setGoodsPriceDes(stationDetail.getPriceDesc());
                    } else {
                        if (TextUtils.isEmpty(stationDetail.getNextRangePrice())) {
                            entrance.setGoodsPriceDes("" + stationDetail.getRangePrice());
                        } else {
                            entrance.setGoodsPriceDes("" + stationDetail.getRangePrice());
                        }
                    }
                    entrance.setExtraParams("station");
                    Bundle extrasBundle = new Bundle();
                    extrasBundle.putString("CustomerCenterParams",
                            JSONObject.toJSONString(entrance));
                    startNextActivity(extrasBundle,
                            CustomerServiceActivity.class);
                }
                break;
            case R.id.topbar_right2bg:// 分享
                if (stationDetail != null) {
                    if (stationDetail == null) {
                        TeldUtils.showToast(PlantStationDetailsNewActivity.this, "网络在开小差，检查后再试吧",
                                Toast.LENGTH_SHORT);
                        break;
                    }

                    // Share content uses the station id as a query parameter and the detail's name
                    // and default image; shareHelper is built on the startup worker thread.
                    shareHelper.setShareUrl("https://www.charging.example/StationNetwork/NetworkDetail?staId=" + stationId);
                    shareHelper.setShareDefaultText("" + stationDetail.getStationName());
                    shareHelper.setShareText("示例平台-专业电动汽车充电服务平台");
                    shareHelper.setImageUrl(stationDetail.getDefaultImg());
                    shareHelper.show(this.teldBaseLayout);
                }
                break;
            case R.id.topbar_right3bg:// 收藏
                // Collecting needs a logged-in user; with a user but no detail loaded yet, the tap
                // is ignored.
                if (AppState.userInfo == null) {
                    startNextActivity(null, LoginActivity.class);
                } else if (stationDetail != null) {
                    toggleCollection();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Optimistic toggle: flips the button, updates the cached COLLECTION_STATION JSON list, then
     * hands an add (40001) or delete (40002) request to TeldAsynHttpReceivcer with the station id
     * attached. The 35002 callback later re-reads the cache to correct the button state.
     */
    private void toggleCollection() {
        setAnimLoadingFlag(false);
        PrefStore collectStore = new PrefStore(PlantStationDetailsNewActivity.this);
        View collectBtn = findViewById(R.id.topbar_rightbtn3);
        if (collectBtn.isSelected()) {
            collectBtn.setSelected(false);
            stationDetail.setCollected("");

            // 从本地缓存的收藏列表中移除当前站点
            List<StationInfo> colStationList = JSON.parseArray(
                    collectStore.getString("COLLECTION_STATION", ""), StationInfo.class);
            if (colStationList == null) {
                colStationList = new ArrayList<StationInfo>();
            }
            for (int index = 0; index < colStationList.size(); index++) {
                if (colStationList.get(index).getId().equals(stationId)) {
                    colStationList.remove(index);
                }
            }
            collectStore.putString("COLLECTION_STATION", JSONArray.toJSONString(colStationList)).commit();
        } else {
            stationDetail.setCollected("");
            collectBtn.setSelected(true);

            // 把当前站点加入本地缓存的收藏列表
            List<StationInfo> colStationList = JSON.parseArray(
                    collectStore.getString("COLLECTION_STATION", ""),
                    StationInfo.class);
            if (colStationList == null) {
                colStationList = new ArrayList<StationInfo>();
            }
            // Only the name, id and personal flag are stored in the cached entry;
            // applyStationDetail and the 35002 handler compare by id alone.
            StationInfo info = new StationInfo();
            info.setName(stationDetail.getStationName());
            info.setIsPersonalTerminal(personalTerminal);
            info.setId(stationId);// 站点ID
            colStationList.add(info);

            collectStore.putString("COLLECTION_STATION", JSONArray.toJSONString(colStationList)).commit();

        }
        final WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("", stationId));

        // The button's state after the flip decides the request: selected means the station was
        // just collected.
        if (collectBtn.isSelected()) {
            webHelper.setModule("api/invoke?SID=BaseApi-AddUserStation");
            WebAsynHelper asynHelper = new WebAsynHelper(webHelper, params, 40001);
            asynHelper.setExtraObjFlag(stationId);
            TeldAsynHttpReceivcer.retryPendingOperations(this, asynHelper);
        } else {
            webHelper.setModule("api/invoke?SID=BaseApi-DeleteUserStation");
            WebAsynHelper delhelper = new WebAsynHelper(webHelper, params, 40002);
            delhelper.setExtraObjFlag(stationId);
            TeldAsynHttpReceivcer.retryPendingOperations(this, delhelper);
        }

        // When offline, a success toast is still shown, since the request has already been handed
        // to TeldAsynHttpReceivcer; a failing toast call is swallowed.
        if (!TeldUtils.isNetworkConnected(this)) {
            if (collectBtn.isSelected()) {
                try {
                    TeldUtils.showCustomToast(PlantStationDetailsNewActivity.this, "", Toast.LENGTH_SHORT, R.drawable.toast_success);
                } catch (Throwable e) {

                }
            } else {
                try {
                    TeldUtils.showCustomToast(PlantStationDetailsNewActivity.this, "", Toast.LENGTH_SHORT, R.drawable.toast_success);
                } catch (Throwable e) {

                }
            }
        }
    }

    /**
     * The response (1000) is parsed on a worker thread by handleTagList and never triggers the
     * loading overlay, because requestJsonOnSucceed handles 1000 first.
     */
    public void loadCommentTags(boolean anim) {
        setAnimLoadingFlag(anim);

        final WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.smsApiUrl);
        webHelper.setModule("api/invoke?SID=SMS-GetStationCommentTags");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(0);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("stationId", stationId));
        connWebService(webHelper, params, 1000);
    }

    /**
     * 加载站点的详情页面的数据
     */
    public void loadStationDetail() {
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-App0304_GetStationDetails");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(2);
        // The current location is sent so the server can work out the distance; the code reads the
        // returned location directly, so it relies on getCurrentLocation returning an object.
        AMapLocation location = LocationHelper.getCurrentLocation(this);//获取当前定位
        List<WebParam> params = new ArrayList<WebParam>();
        Map<String, String> param = new HashMap<String, String>();
        param.put("lng", "" + location.getLongitude());
        param.put("lat", "" + location.getLatitude());
        param.put("stationId", stationId);
        param.put("coordinateType", "gaode");
        JSONObject paramJson = new JSONObject();
        paramJson.putAll(param);
        // Requests that use setNeedSIDFlag(2) wrap their arguments as one JSON string under the
        // "param" key instead of separate form fields.
        params.add(new WebParam("param", paramJson.toJSONString()));
        connWebService(new WebListAsset(this, params, webHelper, 801));
    }

    public void setListLoading(boolean refresh) {
    }

    public void loadTerminalConditions() {
        // Setting the state to 0 before sending makes any loadTerminals call in the meantime
        // return without sending a request.
        screenLoadState = 0;
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-App0307_GetTerminalConditions");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(2);
        List<WebParam> params = new ArrayList<WebParam>();
        Map<String, String> param = new HashMap<String, String>();
        param.put("stationId", stationId);
        JSONObject paramJson = new JSONObject();
        paramJson.putAll(param);
        params.add(new WebParam("param", paramJson.toJSONString()));
        connWebService(new WebListAsset(this, params, webHelper, 803));// 终端的筛选条件
    }

    /**
     * Example: on first entry to the terminal tab the state is -1, so this sends 803 and returns.
     * handleScreenConditions then sets the state to 1 and, if tab 1 is still showing, calls this
     * method again, which sends 802.
     */
    public void loadTerminals(String orderBy, boolean anim) {
        setAnimLoadingFlag(anim);
        setAnimProsgressFlag(anim);

        if (screenLoadState == -1) {// 筛选条件还没有加载成功，先加载
            loadTerminalConditions();
            return;
        } else if (screenLoadState == 0) {// 正在加载
            return;
        }
        setAnimLoadingFailureFlag(false);

        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-App0304_GetTerminalOfStation");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(2);
        List<WebParam> params = new ArrayList<WebParam>();
        Map<String, String> param = new HashMap<String, String>();
        // Filter keys go in first; stationId, keyword and orderBy are put afterwards, so they
        // override any filter key of the same name.
        collectFilterParams(param);
        param.put("stationId", stationId);
        param.put("keyword", searchEdit != null ? searchEdit.getText().toString() : "");
        param.put("orderBy", orderBy);
        JSONObject paramJson = new JSONObject();
        paramJson.putAll(param);
        params.add(new WebParam("param", paramJson.toJSONString()));
        connWebService(new WebListAsset(this, params, webHelper, 802));
    }

    private void showResultToast(String data) {
        BaseBean bean = TeldAppUtils.parseBaseBean(data);
        // A state of "1" is the success marker used by every response in this class; anything else
        // shows the server's error message.
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    TeldUtils.showCustomToast(PlantStationDetailsNewActivity.this,
                            "", Toast.LENGTH_SHORT, R.drawable.toast_success);
                }
            });
        } else {
            TeldUtils.showCustomToast(PlantStationDetailsNewActivity.this, bean.getErrmsg(),
                    Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
    }

    @Override
    public void callJsonBack(final String data, int reqCode) {
        // Central dispatcher for request codes. Several cases parse on a new thread and then post
        // the list-view cleanup, so the UI stops its refresh and load-more spinners even when
        // parsing throws.
        switch (reqCode) {
            case 2:
                showResultToast(data);
                break;
            case 14:
                // Car certification list (sent by loadCarCertification). A null list is stored as
                // empty, so handleStationLoad's later checks see size 0, and loadMyCars then
                // fetches the vehicle data for this station.
                BaseBean carlistBean = TeldAppUtils.parseBaseBean(data);
                if (TeldAppUtils.isEqual(carlistBean.getState(), "1")) {
                    List<MyCarListModel> mList = JSONObject.parseArray(
                            carlistBean.getData(), MyCarListModel.class);
                    AppState.myCarList = mList == null ? new ArrayList<MyCarListModel>() : mList;
                    loadMyCars();
                } else {
                    TeldAppUtils.checkResponse(this, data);
                }
                break;
            case 103:// 添加回复
                onAddReplyResult(data);
                break;
            case 104:// 删除回复
                onDeleteReplyResult(data);
                break;
            case 150:
                new Thread() {
                    @Override
                    public void run() {
                        handleCommentPage(data);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (pagerAdapter.commentListView != null) {
                                    pagerAdapter.commentListView.setVisibility(View.VISIBLE);
                                    pagerAdapter.commentProgressView.clearAnimation();
                                    pagerAdapter.commentLoadingView.setVisibility(View.GONE);
                                    pagerAdapter.commentListView.stopRefresh();
                                    pagerAdapter.commentListView.stopLoadMore();
                                }
                            }
                        });
                    }
                }.start();
                break;
            // The private-message group id comes back in data; the chat page opens only when it is
            // non-null, using the id and nickname saved by showChatDialog.
            case 333:
                BaseBean chatMsgBean = TeldAppUtils.parseBaseBean(data);
                if (TeldAppUtils.isEqual(chatMsgBean.getState(), "1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("chatMsgTagId", chatTagId);
                    bundle.putString("chatMsgTagNickName", chatTagNickName);
                    bundle.putString("chatMsgRowId", chatMsgBean.getData());
                    bundle.putString("type", "");
                    if (chatMsgBean.getData() != null) {
                        startNextActivity(bundle, ChatMsgDetailActivity.class);
                    } else {
                        TeldUtils.showToast(PlantStationDetailsNewActivity.this, "", Toast.LENGTH_SHORT);
                    }
                } else {
                    TeldUtils.showToast(this, chatMsgBean.getErrmsg(), Toast.LENGTH_SHORT);
                }
                break;
            case 801:
                new Thread() {
                    @Override
                    public void run() {
                        // Exceptions are swallowed so that the following post always runs and
                        // clears the overview loading views.
                        try {
                            handleStationLoad(data);
                        } catch (Throwable e) {
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (pagerAdapter.overviewListView != null) {
                                    pagerAdapter.overviewListView
                                            .setVisibility(View.VISIBLE);
                                    pagerAdapter.overviewProgressView.clearAnimation();
                                    pagerAdapter.overviewLoadingView
                                            .setVisibility(View.GONE);
                                    pagerAdapter.overviewListView.stopRefresh();
                                    pagerAdapter.overviewListView.stopLoadMore();
                                }
                            }
                        });
                    }
                }.start();
                break;
            /**
             * 绑定终端列表
             */
            case 802:
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            handleTerminalList(data);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (pagerAdapter.terminalListView != null) {
                                    pagerAdapter.terminalListView
                                            .setVisibility(View.VISIBLE);
                                    pagerAdapter.terminalProgressView.clearAnimation();
                                    pagerAdapter.terminalLoadingView
                                            .setVisibility(View.GONE);
                                    pagerAdapter.terminalListView.stopRefresh();
                                    pagerAdapter.terminalListView.stopLoadMore();
                                    // A one-shot scroll reset: restoreTerminalState clears
                                    // resetListPosition to keep the position, and it is set back
                                    // to true here for the next load.
                                    if (resetListPosition) {
                                        pagerAdapter.terminalListView
                                                .setSelection(0);
                                    }
                                    resetListPosition = true;
                                }
                            }
                        });
                    }
                }.start();
                break;
            case 803:
                // Parsing runs on this worker thread; handleScreenConditions posts its own UI work
                // to mainHandler.
                new Thread() {
                    @Override
                    public void run() {
                        handleScreenConditions(data);
                    }
                }.start();
                break;
            case 804:
                // Codes 804 to 806 are passed straight to the pager adapter on the calling thread;
                // only 804 is guarded against exceptions.
                try {
                    pagerAdapter.onCommentsLoaded(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 805:
                pagerAdapter.onCarListLoaded(data);
                break;
            case 806:
                pagerAdapter.onChargeRecordsLoaded(data);
                break;
            case 811:
                handleNearbyStations(data);
                break;
            case 1000:
                new Thread() {
                    @Override
                    public void run() {
                        // The tag header is inflated on the first tag response, before
                        // handleTagList posts a rebuild of the rows.
                        if (tagLayoutView == null) { // 标签区域
                            initTagView();
                        }
                        handleTagList(data);
                    }
                }.start();
                break;
            default:
                break;
        }

    }

    /**
     * On success, posts the work that shows the top-bar buttons, binds the detail, then loads car
     * data. A logged-in user whose car list is unknown (null) or non-empty gets a certification
     * request (14), whose handler calls loadMyCars. Otherwise loadMyCars runs directly, so vehicle
     * data (805) is requested in every case.
     */
    private void handleStationLoad(final String data) {//站点信息的详情

        try {
            final BaseBean baseBean = TeldAppUtils.parseBaseBean(data);
            if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.topbar_right3bg).setVisibility(View.VISIBLE);
                        findViewById(R.id.topbar_right2bg).setVisibility(View.VISIBLE);
                        findViewById(R.id.topbar_right1bg).setVisibility(View.VISIBLE);

                        try {
                            applyStationDetail(baseBean);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        setListLoading(false);
                        if (AppState.userInfo != null) {
                            if (AppState.myCarList == null) {
                                loadCarCertification();
                            } else if (AppState.myCarList.size() > 0) {
                                loadCarCertification();
                            } else {
                                loadMyCars();
                            }
                        } else {
                            loadMyCars();
                        }
                    }
                });
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TeldUtils.showToast(PlantStationDetailsNewActivity.this, baseBean.getErrmsg(), Toast.LENGTH_SHORT);
                        findViewById(R.id.topbar_rightbtn2).setVisibility(View.GONE);
                        findViewById(R.id.topbar_rightbtn).setVisibility(View.GONE);
                        findViewById(R.id.topbar_rightbtn3).setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a worker thread. Page numbers default to 1 when the fields are missing or not
     * numeric, so paging still works on a malformed response.
     */
    public void handleCommentPage(String data) {//评论的总页数、当前页和评论列表
        BaseBean baseBean = TeldAppUtils.parseBaseBean(data);
        List<StationCommentsModel> list;
        int curPageNum = 1;
        int pageCount = 1;
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            JSONObject commentObj = JSONObject.parseObject(baseBean.getData());
            try {
                curPageNum = Integer.valueOf(commentObj.get("pageNum").toString());
                pageCount = Integer.valueOf(commentObj.get("pageCount").toString());
            } catch (Throwable e) {
                e.printStackTrace();
                pageCount = 1;
                curPageNum = 1;
            }

            try {
                // chooseTag ends up as the id of the last checked tag. The leading tag that
                // mergeTagList inserts has an empty id, so the tab count is refreshed only for the
                // unfiltered list; a tag-filtered itemCount would understate the total.
                String chooseTag = "";
                for (int i = 0; i < tagList.size(); i++) {
                    chooseTag = tagList.get(i).isCheckedFlag() ? tagList.get(i).getTagId() : chooseTag;
                }
                if (TextUtils.isEmpty(chooseTag)) {
                    commentCount = Integer.parseInt(commentObj.get("itemCount").toString());//评论的总量
                    if (commentCount <= 0) {
                        detailLayout.setThirdText("");
                    } else {
                        detailLayout.setThirdText("" + commentCount + ")");
                    }
                }
            } catch (Throwable e) {
            }

            list = null;
            try {
                list = JSONObject.parseArray(commentObj.get("rows").toString(),
                        StationCommentsModel.class);
            } catch (Throwable e) {
            }
        } else {
            TeldAppUtils.checkResponse(this, data);
            list = null;
        }
        // A failed state or failed parse still posts an empty list, so the adapter always receives
        // a list along with page 1 of 1.
        final List<StationCommentsModel> comments = list == null ? new ArrayList<StationCommentsModel>() : list;
        final int p = curPageNum;
        final int pc = pageCount;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                pagerAdapter.setCommentList(p, pc, comments);//加载评论列表的适配器
            }
        });

    }

    public void handleTerminalList(String data) {
        List<TerminalDetialModel> list = null;
        BaseBean baseBean = TeldAppUtils.parseBaseBean(data);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            // Each terminal model is prepared through updateTerminalListAdapter on this worker
            // thread before the list is handed over on the main thread.
            list = JSONObject.parseArray(baseBean.getData(), TerminalDetialModel.class);
            if (list == null) {
                list = new ArrayList<TerminalDetialModel>();
            }
            for (int i = 0; i < list.size(); i++) {
                list.get(i).updateTerminalListAdapter(this);
            }
        }
        final List<TerminalDetialModel> terminals = list == null ? new ArrayList<TerminalDetialModel>() : list;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                pagerAdapter.setTerminalList(terminals);
            }
        });

    }

    public void applyStationDetail(BaseBean baseBean) {
        List<StationInfo> colStationList;
        // A null result, such as from the empty BaseBean passed on the 801 error path, skips
        // everything below and leaves the page as it is.
        stationDetail = JSONObject.parseObject(baseBean.getData(), PlantStationDetailInfo.class);
        if (stationDetail != null) {
            try {
                // 根据缓存判断收藏状态
                colStationList = JSON.parseArray(new PrefStore(this).getString("COLLECTION_STATION", ""), StationInfo.class);
                if (colStationList != null && colStationList.size() > 0) {
                    boolean hasFlag = false;
                    for (int k = 0; k < colStationList.size(); k++) {
                        if (TextUtils.equals(
                                colStationList.get(k).getId(), stationId)) {// 集合中包含当前站点
                            hasFlag = true;
                            stationDetail.setCollected("");
                            break;
                        }
                    }
                    if (!hasFlag) {
                        stationDetail.setCollected("");
                    }
                }
            } catch (Throwable e) {
            }

            // The top view is attached once; later detail loads only rebind its data.
            if (detailLayout.topView == null) {
                detailLayout.setStationDetailTopView(topView);
            }
            try {
                topView.bindData(stationDetail);
            } catch (Throwable e1) {
            }

            stationDetail.updateTagListInfo(PlantStationDetailsNewActivity.this);

            // The overview adapter always holds exactly one element, the current station detail,
            // which onBackPressed reads back as stations.get(0).
            pagerAdapter.overviewAdapter.stations.clear();
            pagerAdapter.overviewAdapter.stations.add(stationDetail);
            pagerAdapter.overviewAdapter.notifyDataSetChanged();

            pagerAdapter.notifyDataSetChanged();

            // 设置收藏图标的状态
            View collectBtn = findViewById(R.id.topbar_rightbtn3);
            // The collect icon is selected exactly when getCollected() equals the empty string,
            // ignoring case.
            if ("".equalsIgnoreCase(stationDetail.getCollected())) {
                collectBtn.setSelected(true);
            } else {
                collectBtn.setSelected(false);
            }

            try {
                // The terminal tab label counts fast plus slow terminals: for example, 4 fast and
                // 6 slow give 10.
                detailLayout.setSecondText(""
                        + (stationDetail.getFastTerminalNum() + stationDetail
                        .getSlowTerminalNum()) + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Charging records are requested only for stations with a non-empty type that are not
            // interconnected, and are skipped when the personal-terminal flag is "true" and the
            // second personal flag is "false".
            if (!"".equals(stationDetail.getStationType())
                    && !"true".equalsIgnoreCase(stationDetail.getIsInterconnection())
                    && (!"true".equalsIgnoreCase(stationDetail.getIsPersonalTerminal())
                    || !"false".equalsIgnoreCase(stationDetail.getIsTeldPersonalTerminal()))) {
                loadChargeList();
            }
        }
    }

    /**
     * 处理评论标签数据
     * @param data
     */
    private void handleTagList(final String data) {
        BaseBean tagBean = TeldAppUtils.parseBaseBean(data);
        if (TeldAppUtils.isEqual(tagBean.getState(), "1")) {
            List<TagInfo> list = JSONObject.parseArray(tagBean.getData(), TagInfo.class);

            // Merging keeps the user's selected tag; the rebuild posted next uses reset=true, so
            // every row is laid out again from the new list.
            mergeTagList(list == null ? new ArrayList<TagInfo>() : list); // 合并标签，保持原来的选中状态
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        refreshTagLayout(true);
                        pagerAdapter.overviewAdapter.notifyDataSetChanged();
                        pagerAdapter.commentAdapter.notifyDataSetChanged();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    TeldAppUtils.checkResponse(PlantStationDetailsNewActivity.this, data);
                }
            });
        }
    }

    /**
     * Sent on every successful detail load; the result (805) goes to the pager adapter. All three
     * loading animations are turned off, so the request runs silently.
     */
    private void loadMyCars() {
        setAnimLoadingFlag(false);
        setAnimProsgressFlag(false);
        setAnimLoadingFailureFlag(false);

        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-App0307_GetVehiclesListBySta"); // 获取站点的车辆列表
        List<WebParam> params = new ArrayList<WebParam>();
        JSONObject juserid = new JSONObject();
        juserid.put("", this.stationId);
        params.add(new WebParam("param", juserid.toJSONString()));
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(2);
        connWebService(webHelper, params, 805);
    }

    /**
     * Requests the first 50 charging records for this station as one JSON "filter" parameter; the
     * result (806) goes to the pager adapter.
     */
    public void loadChargeList() {
        setAnimLoadingFlag(false);
        setAnimProsgressFlag(false);
        setAnimLoadingFailureFlag(false);

        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-GetChargeListBySta"); // 获取用户充电记录
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(2);
        List<WebParam> params = new ArrayList<WebParam>();
        JSONObject juserid = new JSONObject();
        juserid.put("", stationId);
        juserid.put("page", 1);
        juserid.put("rows", "50");
        juserid.put("keyword", "");
        juserid.put("confirmFilter", "");
        params.add(new WebParam("filter", juserid.toJSONString()));

        connWebService(new WebListAsset(PlantStationDetailsNewActivity.this, params,
                webHelper, 806));
    }

    /**
     * 获取车辆认证信息
     */
    private void loadCarCertification() {
        // Skipped without a user id, because the id is placed in the request's query string; the
        // response (14) refreshes AppState.myCarList.
        if (AppState.userInfo != null && !TextUtils.isEmpty(AppState.userInfo.getUserID())) {
            setAnimLoadingFlag(false);
            setAnimProsgressFlag(false);

            WebHelper webHelper = new WebHelper();
            webHelper.setServiceIp(UrlConfig.atmsApiUrl);
            webHelper.setModule("api/invoke?SID=ATMSSG-GetCarCertificationInfoByUserID&operatorID=&userID='" + AppState.userInfo.getUserID() + "'");
            webHelper.setMethod(WebHelper.WebMethod.POST);
            webHelper.setNeedSIDFlag(1);
            ArrayList<WebParam> params = new ArrayList<WebParam>();
            connWebService(new WebListAsset(PlantStationDetailsNewActivity.this, params,
                    webHelper, 14));
        }
    }

    /**
     * Saves the comment and reply id before sending, so the 104 handler can remove the reply
     * locally instead of reloading the comment page.
     */
    public void deleteCommentReply(StationCommentsModel comment, String commentReplyId) {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        setAnimLoadingFailureFlag(false);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.smsApiUrl);
        webHelper.setNeedSIDFlag(1);
        webHelper.setModule("api/invoke?SID=SMS-DeleteCommentReply");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("SCID", commentReplyId));
        pendingReplyComment = comment;
        pendingReplyId = commentReplyId;

        connWebService(webHelper, params, 104);
    }

    public void praiseComment(String commentId, String praiseOrBad) {
        setAnimLoadingFailureFlag(false);
        setAnimLoadingFlag(false);
        setAnimProsgressFlag(false);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.smsApiUrl);
        webHelper.setModule("api/invoke?SID=SMS-AddCommentPraise");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);

        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("SCID", commentId));
        params.add(new WebParam("type", praiseOrBad));
        connWebService(webHelper, params, 102);
    }

    /**
     * Uses the comment and target ids saved by prepareReply; the content is trimmed, and the
     * response is handled by onAddReplyResult (103).
     */
    private void replyComment(String content) {
        setAnimLoadingFailureFlag(false);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.smsApiUrl);
        webHelper.setModule("api/invoke?SID=SMS-AddCommentReply");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(2);
        List<WebParam> params = new ArrayList<WebParam>();
        JSONObject juserid = new JSONObject();
        juserid.put("SCID", replyCommentId);
        juserid.put("Content", content.trim());
        juserid.put("", replyTargetId);
        juserid.put("ReplySource", "0");
        params.add(new WebParam("replyParam", juserid.toJSONString()));
        connWebService(webHelper, params, 103);
    }

    private void onDeleteReplyResult(String data) {//删除回复
        BaseBean baseBean = TeldAppUtils.parseBaseBean(data);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {

            TeldUtils.showCustomToast(PlantStationDetailsNewActivity.this, "", Toast.LENGTH_SHORT, R.drawable.toast_success);

            // 从对应评论中移除被删除的回复
            try {
                // Only the first reply with a matching id is removed; the pending fields are
                // cleared afterwards, so a repeated response finds nothing to remove.
                if (pendingReplyComment != null && pendingReplyComment.getReply() != null) {
                    for (int i = 0; i < pendingReplyComment.getReply().size(); i++) {
                        if (TextUtils.equals(pendingReplyComment.getReply().get(i).getID(),
                                pendingReplyId)) {
                            pendingReplyComment.getReply().remove(i);
                            break;
                        }
                    }
                    pagerAdapter.commentAdapter.notifyDataSetChanged();
                }
                pendingReplyComment = null;
                pendingReplyId = "";
            } catch (Throwable e) {

            }

            setListLoading(false);

        } else {
            TeldUtils.showCustomToast(PlantStationDetailsNewActivity.this, baseBean.getErrmsg(),
                    Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
    }

    private void onAddReplyResult(String data) {//回复添加
        BaseBean baseBean = TeldAppUtils.parseBaseBean(data);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            setListLoading(false);

            MyCommentsReplyModel replyModel = JSONObject.parseObject(baseBean.getData(),
                    MyCommentsReplyModel.class);

            // The new reply is appended to each loaded comment whose id matches replyCommentId;
            // the input is then cleared so the panel is ready for the next reply.
            for (int i = 0; i < pagerAdapter.commentAdapter.comments.size(); i++) {
                if (TextUtils.equals(pagerAdapter.commentAdapter.comments.get(i).getID(),
                        replyCommentId)) {
                    pagerAdapter.commentAdapter.comments.get(i).getReply().add(replyModel);
                }
            }
            pagerAdapter.commentAdapter.notifyDataSetChanged();
            pagerAdapter.notifyDataSetChanged();
            faceView.clearInput();
        } else {
            TeldUtils.showCustomToast(PlantStationDetailsNewActivity.this, baseBean.getErrmsg(),
                    Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
    }

    @Override
    public void configActionBar() {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(false);
        // The loading animation is offset 51 dp from the top so the top bar stays uncovered,
        // matching the margin of the failure overlay.
        setAnimMagin(TeldUtils.dp2px(51.0F), 0, 0, 0);
    }

    @Override
    public void skinConfig() {
        TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
        // Skin types 1 and 2 each get their own collect and comment-button drawables; any other
        // value keeps the layout's defaults.
        switch (AppState.skinType) {
            case 1:
                findViewById(R.id.topbar_rightbtn3).setBackgroundResource(R.drawable.topbar_collection_selector);
                findViewById(R.id.releaseCommentsText).setBackgroundResource(R.drawable.skin1_community_selector);
                break;
            case 2:
                findViewById(R.id.topbar_rightbtn3).setBackgroundResource(R.drawable.topbar_collection_selector_skin2);
                findViewById(R.id.releaseCommentsText).setBackgroundResource(R.drawable.skin2_community_selector);
                break;
            default:
                break;
        }
        if (detailLayout != null) {
            try {
                detailLayout.refreshTabColors();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses close things in order: the station popup, the share panel, the reply panel,
        // then the filter panel. The page is left only when none of them was open.
        if (changeStationPopup != null && changeStationPopup.isShowing()) {
            changeStationPopup.dismiss();
        } else if (shareHelper != null && shareHelper.isShowing()) {
            shareHelper.dismiss();
        } else if (faceView != null && faceView.getVisibility() == View.VISIBLE) {
            faceView.hidePanel();
        } else if (!closeFilterPanel(true)) {
            // In switch mode the caller gets back the current index and a copy of the station
            // list, so it can reopen at the same station; comment results are not returned on this
            // path.
            if (this.noPersonFlag) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("curStationIndex", curStationIndex);
                List<StationInfo2> stationList2 = new ArrayList<StationInfo2>();
                stationList2.addAll(stationList);
                bundle.putSerializable("stationDetailChangeList",
                        (Serializable) stationList2);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);// 设置返回数据

                super.onBackPressed();
            } else {// 记录列表页面收藏， 终端状态
                try {
                    if (pagerAdapter.overviewAdapter == null
                            || pagerAdapter.overviewAdapter.stations == null
                            || pagerAdapter.overviewAdapter.stations.size() <= 0) {
                        super.onBackPressed();
                        return;
                    }
                    // Writes a summary of the station (collect flag, idle counts, out-of-network
                    // count) for the list page. For example, 2 slow and 1 fast idle terminals give
                    // a state of "3".
                    PlantStationDetailInfo stationDetailInfo = pagerAdapter.overviewAdapter.stations.get(0);
                    int idleCount = stationDetailInfo.getSlowTerminalIdleNum()
                            + stationDetailInfo.getFastTerminalIdleNum();
                    int terminalCount = stationDetailInfo.getSlowTerminalNum()
                            + stationDetailInfo.getFastTerminalNum();

                    if (!"true".equalsIgnoreCase(stationDetailInfo.getIsPersonalTerminal())
                            || !"false".equalsIgnoreCase(stationDetailInfo.getIsTeldPersonalTerminal())) {
                        String state = "";
                        if (idleCount > 0) {
                            state = "" + idleCount;
                        } else if (stationDetailInfo.getOutNetworkTerminalNum()
                                + stationDetailInfo.getUnKnowTerminalNum() == terminalCount) {
                            if (stationDetailInfo.getOutNetworkTerminalNum() == 0) {
                                state = "";
                            } else {
                                state = "";
                            }
                        }

                        View collectBtn = findViewById(R.id.topbar_rightbtn3);
                        PrefStore collectStore = new PrefStore(PlantStationDetailsNewActivity.this);
                        collectStore.putString("PlantStationDetail_Id", stationId).putBoolean("PlantStationDetail_ColFlag",
                                collectBtn.isSelected()).putString("PlantStationDetail_State", state)
                                .putString("PlantStationDetail_Using", "" + stationDetailInfo.getUsingTerminalNum())
                                .putString("PlantStationDetail_Slow", "" + stationDetailInfo.getSlowTerminalIdleNum())
                                .putString("PlantStationDetail_Fast", "" + stationDetailInfo.getFastTerminalIdleNum())
                                .putString("PlantStationDetail_OutNetwork",
                                        "" + stationDetailInfo.getOutNetworkTerminalNum()).commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setCommentResult(commentList);

                super.onBackPressed();
            }
        }
    }

    /**
     * Converts each comment into a PlantDetailHelper with its id, like users and replies, and sets
     * it as the activity result. Nothing is set when the list is empty, so a previously set result
     * is kept.
     */
    private void setCommentResult(List<StationCommentsModel> commentsList) {
        if (commentsList != null && commentsList.size() > 0) {
            ArrayList<PlantDetailHelper> commentListHelper = new ArrayList<PlantDetailHelper>();
            for (int i = 0; i < commentsList.size(); i++) {
                StationCommentsModel model = commentsList.get(i);
                PlantDetailHelper detailHelper = new PlantDetailHelper();
                detailHelper.setID(model.getID());

                ArrayList<DynamicPraiseListModel> praiseList = new ArrayList<DynamicPraiseListModel>();
                if (model.getLikeUser() != null) {
                    for (int j = 0; j < model.getLikeUser().size(); j++) {
                        MyCommentsLikeUserModel likeModel = model.getLikeUser().get(j);
                        DynamicPraiseListModel praiseModel = new DynamicPraiseListModel();
                        praiseModel.setPraiseId(likeModel.getUser());
                        praiseModel.setUserPraise(likeModel.getAlias());
                        praiseList.add(praiseModel);
                    }
                }
                detailHelper.setPraiseList(praiseList);

                ArrayList<DynamicReplyListModel> replyList = new ArrayList<DynamicReplyListModel>();
                if (model.getReply() != null) {
                    for (int k = 0; k < model.getReply().size(); k++) {
                        MyCommentsReplyModel replyModel = model.getReply().get(k);
                        DynamicReplyListModel replyModel2 = new DynamicReplyListModel();
                        replyModel2.setContent(replyModel.getContent());
                        replyModel2.setID(replyModel.getID());
                        replyModel2.setReplyAlias(replyModel.getReplyAlias());
                        replyModel2.setReplyTime(replyModel.getReplyTime());
                        replyModel2.setReplyTimeValue(replyModel.getReplyTimeValue());
                        // A reply-to alias that is empty or the "####" marker becomes an empty
                        // string in the result.
                        replyModel2
                                .setReplyToAlias(TextUtils.isEmpty(replyModel.getReplyToAlias())
                                        || TextUtils.equals("####", replyModel.getReplyToAlias()) ? ""
                                        : replyModel.getReplyToAlias());
                        replyModel2.setReplyToID(replyModel.getReplyToID());
                        replyModel2.setReplyToUserID(replyModel.getReplyToUserID());
                        replyModel2.setReplyUserID(replyModel.getReplyUserID());

                        replyList.add(replyModel2);
                    }
                }
                detailHelper.setCommentList(replyList);

                commentListHelper.add(detailHelper);
            }

            Bundle extras = new Bundle();
            extras.putSerializable("updateByPlantDetail", commentListHelper);
            Intent intent = new Intent();
            intent.putExtras(extras);
            setResult(Activity.RESULT_OK, intent);// 设置返回数据
        }
    }

    @Override
    public void requestJsonOnSucceed(String data, int requestCode) {
        // Tag responses are always handled right away. Other codes are first matched to the
        // visible tab (0 takes 801, 1 takes 802, 2 takes 150), and a match also hides the loading
        // overlay after 400 or 450 ms.
        if (requestCode == 1000) {
            callJsonBack(data, requestCode);
        } else {

            switch (detailLayout.currentTab) {
                case 0:
                    if (requestCode == 801) {
                        callJsonBack(data, requestCode);// 回调
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                teldBaseLayout.hideLoading();
                            }
                        }, 400L);
                        return;
                    }
                    break;
                case 1:
                    if (requestCode == 802) {
                        callJsonBack(data, requestCode);// 回调
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                teldBaseLayout.hideLoading();
                            }
                        }, 450L);
                        return;
                    }
                    break;
                case 2:
                    if (requestCode == 150) {
                        callJsonBack(data, requestCode);// 回调
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                teldBaseLayout.hideLoading();
                            }
                        }, 450L);
                        return;
                    }
                    break;
                default:
                    break;
            }

            // Codes that don't match the visible tab are still handled. For 803, 805, 806, 802 and
            // 150 the overlay is hidden after 250 ms, but only once a station detail exists. For
            // example, 801 arriving while tab 1 is showing reaches the next branch and hides it
            // after 550 ms.
            if (requestCode == 803
                    || requestCode == 805
                    || requestCode == 806
                    || requestCode == 802
                    || requestCode == 150) {
                if (stationDetail != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            teldBaseLayout.hideLoading();
                        }
                    }, 250L);
                }
                callJsonBack(data, requestCode);// 回调
            } else if (requestCode == 801) {
                callJsonBack(data, requestCode);// 回调
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        teldBaseLayout.hideLoading();
                    }
                }, 550L);
            } else {
                super.requestJsonOnSucceed(data, requestCode);
            }
        }
    }

    @Override
    public void requestJsonOnError(int errorNo, WebListAsset listAsset) {
        // Errors for the tag request (1000) are ignored entirely; every other code first restores
        // its list views on the main thread.
        if (errorNo != 1000) {
            switch (errorNo) {
                case 150:
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pagerAdapter.commentListView != null) {
                                pagerAdapter.commentListView.setVisibility(View.VISIBLE);
                                pagerAdapter.commentProgressView.clearAnimation();
                                pagerAdapter.commentLoadingView.setVisibility(View.GONE);
                                pagerAdapter.commentListView.stopRefresh();
                                pagerAdapter.commentListView.stopLoadMore();
                                pagerAdapter.commentAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    break;
                case 801://加载失败的部分
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pagerAdapter.overviewListView != null) {
                                pagerAdapter.overviewListView.setVisibility(View.VISIBLE);
                                pagerAdapter.overviewProgressView.clearAnimation();
                                pagerAdapter.overviewLoadingView.setVisibility(View.GONE);
                                pagerAdapter.overviewListView.stopRefresh();
                                pagerAdapter.overviewListView.stopLoadMore();
                            }
                        }
                    });
                    break;
                case 803:
                    // Resetting to -1 lets the next loadTerminals call retry the conditions
                    // request.
                    screenLoadState = -1;
                    try {
                        pagerAdapter.terminalAdapter.notifyDataSetChanged();
                    } catch (Throwable e) {
                    }
                    // 继续恢复终端列表的显示
                case 802:
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pagerAdapter.terminalListView != null) {
                                pagerAdapter.terminalListView
                                        .setVisibility(View.VISIBLE);
                                pagerAdapter.terminalProgressView.clearAnimation();
                                pagerAdapter.terminalLoadingView
                                        .setVisibility(View.GONE);
                                pagerAdapter.terminalListView.stopRefresh();
                                pagerAdapter.terminalListView.stopLoadMore();
                            }
                        }
                    });
                    break;
                case 804:
                    try {
                        pagerAdapter.commentListView.setVisibility(View.VISIBLE);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                case 811:
                    // A failed nearby-station search must also close the non-cancelable loading
                    // dialog opened by refreshLocationStations.
                    TeldUtils.showCustomToast(this, "", Toast.LENGTH_SHORT, R.drawable.toast_success);
                    loadingDialog.dismiss();
                    break;
                default:
                    break;
            }
            // A failed detail load gets the same failure overlay and retry button as starting
            // offline in onCreate.
            if (errorNo == 801) {
                TeldUtils.showToast(PlantStationDetailsNewActivity.this, "网络在开小差，检查后再试吧", Toast.LENGTH_SHORT);
                findViewById(R.id.topbar_right3bg).setVisibility(View.GONE);
                findViewById(R.id.topbar_right2bg).setVisibility(View.GONE);
                findViewById(R.id.topbar_right1bg).setVisibility(View.GONE);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lp.topMargin = TeldUtils.dp2px(51.0F);
                lp.bottomMargin = 0;
                lp.leftMargin = 0;
                lp.rightMargin = 0;
                teldBaseLayout.addView(teldBaseLayout.getMoreFailureLayout(), lp);
                Button button = (Button) teldBaseLayout.getMoreFailureLayout().findViewById(
                        R.id.layout_failurebtn);
                TeldAppUtils.setRetryButton(PlantStationDetailsNewActivity.this, button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TeldUtils.isNetworkConnected(PlantStationDetailsNewActivity.this)) {
                            TeldUtils.showToast(PlantStationDetailsNewActivity.this, "网络在开小差，检查后再试吧",
                                    Toast.LENGTH_SHORT);
                        } else {
                            teldBaseLayout.removeView(teldBaseLayout.getMoreFailureLayout());
                            loadStationData();
                        }
                    }
                });

                teldBaseLayout.hideLoading();
            }

            switch (errorNo) {
                case 801:
                    // The empty bean has no data, so parsing yields no detail and
                    // applyStationDetail leaves the page as it is.
                    applyStationDetail(new BaseBean()); // 置空提示无数据
                    pagerAdapter.terminalListView.stopLoadMore();
                    pagerAdapter.terminalListView.stopRefresh();
                    break;
                case 802:
                    pagerAdapter.setTerminalList(null); // 置空提示无数据
                    break;
                case 803://过滤条件的错误请求
                    // Even without fresh conditions, the cached home filter state and the existing
                    // filter view are still applied.
                    applyFilterState();
                    break;
                case 807:
                    break;
                default:
                    super.requestJsonOnError(errorNo, listAsset);
                    break;
            }

            // 5秒内只提示一次网络错误
            if (!AppState.networkToastShown) {
                AppState.networkToastShown = true;
                TeldUtils.showToast(PlantStationDetailsNewActivity.this,
                        "网络在开小差，检查后再试吧", Toast.LENGTH_SHORT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppState.networkToastShown = false;
                    }
                }, 5000L);
            }
        }
    }

    /**
     * 设置填充 过滤器控件
     */
    private void applyFilterState() {
        // Copies the home page's saved filters into screenModel's home-filter list, then into the
        // terminal filter items, and finally attaches terminalScreenView with its badge. Nothing
        // happens while screenModel is null.
        PrefStore prefStore = new PrefStore(PlantStationDetailsNewActivity.this);
        if (prefStore.getBoolean("FREE_FIRST", false)) {
            freeFirstFlag = "1";
        }
        // 从缓存读取首页的过滤器状态
        String filterString = prefStore.getString("HOME_FILTER_MAIN", "");
        boolean lockState = prefStore.getBoolean("HOME_FILTER_LOCKSTATE", false);
        boolean carFreeState = prefStore.getBoolean("HOME_FILTER_CARFREESTATE", false);

        List<TerminalScreenHomFilterModel> filterList = null;
        try {
            if (!TextUtils.isEmpty(filterString)) {
                filterList = JSONObject.parseArray(filterString, TerminalScreenHomFilterModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (filterList == null) {
            filterList = new ArrayList<TerminalScreenHomFilterModel>();
        }

        if (screenModel != null) {
            for (int i = 0; i < screenModel.getHomeFilter().size(); i++) {
                // The lockState items with codes 1 and 2 take their state from separate booleans
                // rather than from the cached filter list; every other item is matched by both
                // code and type name.
                if (TextUtils.equals("lockState", screenModel.getHomeFilter().get(i)
                        .getFilterTypeName().trim())) {
                    if (TextUtils.equals("1", screenModel.getHomeFilter().get(i)
                            .getFilterItemCode().trim())) {
                        if (lockState) {
                            screenModel.getHomeFilter().get(i).setSelectedFlag(true);
                        }
                        continue;
                    } else if (TextUtils.equals("2", screenModel.getHomeFilter().get(i)
                            .getFilterItemCode().trim())) {
                        if (carFreeState) {
                            screenModel.getHomeFilter().get(i).setSelectedFlag(true);
                        }
                        continue;
                    }
                }
                for (int j = 0; j < filterList.size(); j++) {
                    if (filterList.get(j).getFilterItemCode().trim()
                            .equals(screenModel.getHomeFilter().get(i).getFilterItemCode().trim())
                            && filterList.get(j).getFilterTypeName().trim()
                            .equals(screenModel.getHomeFilter().get(i).getFilterTypeName().trim())) {
                        // Flags are only ever set to true here; a home filter that was cleared
                        // elsewhere is not unselected by this pass.
                        if (filterList.get(j).isSelectedFlag()) {
                            screenModel.getHomeFilter().get(i).setSelectedFlag(true);
                        }
                    }
                }
            }

            // 把首页选中的条件同步到终端过滤条件
            for (int i = 0; i < filterConditions.size(); i++) {
                for (int j = 0; j < screenModel.getHomeFilter().size(); j++) {
                    if (filterConditions.get(i) != null
                            && screenModel.getHomeFilter().get(j) != null
                            && filterConditions.get(i).getFilterTypeName().trim()
                            .equals(screenModel.getHomeFilter().get(j).getFilterTypeName().trim())) {
                        for (int k = 0; k < filterConditions.get(i).getFilterItem().size(); k++) {
                            if (filterConditions.get(i).getFilterItem().get(k).getItemCode().trim()
                                    .equals(screenModel.getHomeFilter().get(j).getFilterItemCode()
                                            .trim())) {
                                if (screenModel.getHomeFilter().get(j).isSelectedFlag()) {
                                    filterConditions.get(i).getFilterItem().get(k)
                                            .setSelectedFlag(true);
                                    if (filterConditions.get(i).getDetailFilterItemAdapter() != null) {
                                        final int index = i;
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    filterConditions
                                                            .get(index)
                                                            .getDetailFilterItemAdapter()
                                                            .notifyDataSetChanged();

                                                } catch (Throwable e) {

                                                }
                                            }
                                        });
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The filter bar is attached only while the container is empty, so repeated
                    // calls do not add terminalScreenView twice.
                    if (detailLayout.filterContainer == null
                            || detailLayout.filterContainer.getChildCount() <= 0) {
                        detailLayout.setMidTerminalFilterCon(terminalScreenView);
                        if (filterCount <= 0) {
                            terminalScreenView.setScreenNumVisible(false);// 角标
                        } else {
                            terminalScreenView.setScreenNumVisible(true);
                            terminalScreenView.setScreenNumText("" + filterCount);
                        }
                    }
                    terminalScreenView.refreshFilterTags(false, null);
                }
            });
        }
    }

    /**
     * 站点用户操作保存
     */
    private void insertStationOperation(String type, String name) {
        // Records a user action on this station (type "1" after a confirmed call, "0" from
        // onError). The response code 10000 has no handling here, so the reply is ignored.
        setAnimProsgressFlag(false);
        setAnimLoadingFlag(false);
        setAnimLoadingFailureFlag(false);

        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.smsApiUrl);
        webHelper.setModule("api/invoke?SID=SMS-InsertStationOperation");
        webHelper.setNeedSIDFlag(2);
        webHelper.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> params = new ArrayList<WebParam>();

        JSONObject juserid = new JSONObject();

        juserid.put("Type", type);
        juserid.put("Content", name);
        juserid.put("", stationId);
        params.add(new WebParam("", juserid.toJSONString()));

        connWebService(new WebListAsset(PlantStationDetailsNewActivity.this, params,
                webHelper, 10000));
    }

    public void showCallDialog(String title, final String phoneNum) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("", "");
        dialog.setDescription(title);
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // On confirm, tracks the click, records the operation, then starts a call intent
                // for the given number and closes the dialog.
                HashMap<String, String> KV = new HashMap<String, String>();
                KV.put("cateItemType", "stationDetail");
                EventTracker.trackEventWithParams(PlantStationDetailsNewActivity.this,
                        PlantStationDetailsNewActivity.this.getString(R.string.id_userCenter_customService_click), KV);
                insertStationOperation("1", "");
                Intent phoneIntent = new Intent("android.intent.action.CALL",
                        Uri.parse("" + phoneNum));

                startActivity(phoneIntent);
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

    /**
     * 确认后发起私信
     */
    public void showChatDialog(final String userID, final String nickName) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("", "");
        dialog.setDescription("");

        // The id and nickname are stored before the dialog opens because the 333 response needs
        // them to open the chat page.
        chatTagId = userID;
        chatTagNickName = nickName;

        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                startPrivateChat(userID);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 提示添加爱车
     */
    public void showAddCarDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("", "");
        dialog.setDescription("添加爱车后，可查看您的爱车充电适配情况");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                Bundle bundle = new Bundle();
                bundle.putString("fromMain", "fromMain");
                startNextActivity(bundle,
                        MyCarAuthenticateActivity.class);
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
     * 用户私信
     */
    public void startPrivateChat(String destUserId) {
        final WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.smsApiUrl);
        webHelper.setModule("api/invoke?SID=SMS-AddUserPrivateMsgGroup");
        webHelper.setNeedSIDFlag(1);
        webHelper.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("destUserId", destUserId));

        connWebService(webHelper, params, 333);
    }

    @Override
    public void onSubmit(String content) {
        replyComment(content);
    }

    @Override
    public void onHidden() {
        // The release-comment button is restored only on the comments tab (index 2); prepareReply
        // hid it when the reply panel opened.
        if (detailLayout.currentTab == 2) {
            findViewById(R.id.releaseCommentsText).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.releaseCommentsText).setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int type, String data) {
        // For error type 3, a "0" operation is recorded when more than 5 seconds have passed since
        // lastRefreshTime; otherwise only the time is updated.
        if (type == 3) {
            if (System.currentTimeMillis() - lastRefreshTime > 5000L) {
                insertStationOperation("0", "");
            } else {
                lastRefreshTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for code 103 are handled by applyActivityResult. When it consumes the result,
        // the share helper never sees it; other codes go to the share helper.
        if (requestCode == 103) {
            try {
                if (applyActivityResult(data)) {
                    return;
                }
            } catch (Throwable e) {

            }
        }

        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Needs currentComment to be set and the comment adapter to exist. A deletion flag removes the
     * comment; otherwise the like and reply lists from the extras replace the comment's own.
     * currentComment is cleared once the extras are read, so one result can't be applied twice.
     */
    public boolean applyActivityResult(Intent data) {
        boolean result = false;
        Log.d("tag", "");
        if (data != null && currentComment != null && pagerAdapter != null &&
                pagerAdapter.commentAdapter != null &&
                pagerAdapter.commentAdapter.comments != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Log.d("tag", "");
                if (extras.getBoolean("delDyFlag")) {// 评论已被删除
                    pagerAdapter.commentAdapter.comments.remove(currentComment);
                    pagerAdapter.commentAdapter.notifyDataSetChanged();
                    pagerAdapter.notifyDataSetChanged();

                    currentComment = null;
                    result = true;
                } else {
                    ArrayList<DynamicPraiseListModel> curLikeList = (ArrayList<DynamicPraiseListModel>) extras
                            .getSerializable("praiseList");// 点赞列表
                    ArrayList<DynamicReplyListModel> curReplyList = (ArrayList<DynamicReplyListModel>) extras
                            .getSerializable("replyList");// 回复列表
                    // Replies are rebuilt only when a like list is present; the reply list from
                    // the extras is read directly and must be present too.
                    if (curLikeList != null) {
                        List<MyCommentsLikeUserModel> list = new ArrayList<MyCommentsLikeUserModel>();
                        List<MyCommentsReplyModel> commentList = new ArrayList<MyCommentsReplyModel>();
                        for (int i = 0; i < curLikeList.size(); i++) {
                            DynamicPraiseListModel oMode = curLikeList.get(i);
                            MyCommentsLikeUserModel mode = new MyCommentsLikeUserModel(
                                    oMode.getPraiseId(), oMode.getUserPraise(),
                                    oMode.getHeadImg(), oMode.getGender());
                            list.add(mode);
                        }
                        for (int i = 0; i < curReplyList.size(); i++) {
                            DynamicReplyListModel oMode = curReplyList.get(i);
                            MyCommentsReplyModel mode = new MyCommentsReplyModel();
                            mode.setReplyToID(oMode.getReplyToUserID());
                            mode.setID(oMode.getID());
                            mode.setReplyAlias(oMode.getReplyAlias());
                            mode.setReplyTime(oMode.getReplyTime());
                            mode.setReplyToAlias(oMode.getReplyToAlias());
                            mode.setReplyTimeValue(oMode.getReplyTimeValue());
                            mode.setReplyUserID(oMode.getReplyUserID());
                            mode.setReplyUserLv(oMode.getReplyUserLv());
                            mode.setReplyToUserID(oMode.getReplyToUserID());
                            mode.setContent(oMode.getContent());
                            commentList.add(mode);
                        }

                        currentComment.setLikeUser(list);
                        currentComment.setReply(commentList);
                        pagerAdapter.commentAdapter.notifyDataSetChanged();
                        pagerAdapter.notifyDataSetChanged();

                        currentComment = null;
                        result = true;
                    } else {
                        currentComment = null;
                    }
                }
            }
        }
        return result;
    }

    public void praiseCommentByType(String commentId, String type) {
        praiseComment(commentId, type);
    }

    /**
     * Stores the ids that replyComment will send, opens the reply panel with the nickname when
     * there is one, and hides the release button until onHidden brings it back.
     */
    public void prepareReply(String replyId, String name, String userID, String userNick) {
        replyCommentId = replyId;
        replyTargetId = userID;
        if (userNick != null && !"".equals(userNick)) {
            faceView.open(name, "", "" + userNick);
        } else {
            faceView.open(name, "", "");
        }
        findViewById(R.id.releaseCommentsText).setVisibility(View.GONE);
    }

    /**
     * animState is 0 for the 400 ms of the fade and -1 after it. The view is shown when the fade
     * starts and hidden at the end only when the target alpha is below 0.1, so fade-ins leave it
     * visible.
     */
    private void fadeView(final View view, float alphaStart, final float alphaEnd) {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(alphaStart, alphaEnd);
        animState = 0;
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (alphaEnd < 0.1F)
                    view.setVisibility(View.GONE);
                animState = -1;
            }
        });
        alphaAnimation.setDuration(400L);
        animationSet.addAnimation(alphaAnimation);
        view.startAnimation(animationSet);
    }

    /**
     * 显示提示
     *
     * @param content
     */
    public void showTipDialog(String content) {
        // Simple two-button dialog; both buttons only dismiss it.
        final ConfirmDialog dialog = new ConfirmDialog(PlantStationDetailsNewActivity.this);
        dialog.setButtonTexts("", "");
        dialog.setLeftDescription(content);
        dialog.setDescription(content);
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

    /**
     * 显示过滤条件选项卡
     */
    public void openFilterPanel() {
        // Ignored while a fade is running. Opening commits the current selection as the snapshot,
        // so a later dismiss without confirming restores exactly this state.
        if (animState != 0) {
            EventTracker.trackEvent(this, getString(R.string.id_stationDetail_terminalList_filter_click));
            applyFilterSelection();

            filterPanelOpen = true;

            slideInFilter(addPopView);
            fadeView(popBgView, 0.0F, 1.0F); // 背景透明度渐变
        }
    }

    public void handleScreenConditions(final String data) {
        // Posted first, so the popup views exist before the second post below runs
        // applyFilterState and renderFilterTags; mainHandler runs posts in order.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rangeSelectionView == null) {
                    initFilterPopup();
                }
            }
        });
        final BaseBean baseBean = TeldAppUtils.parseBaseBean(data);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            try {
                screenModel = JSONObject.parseObject(
                        baseBean.getData(), TerminalScreenModel.class);
                // A null parse keeps the old conditions list with an empty model; a real model
                // replaces filterConditions with its filter list.
                if (screenModel == null) {
                    screenModel = new TerminalScreenModel();
                } else {
                    filterConditions.clear();
                    filterConditions.addAll(screenModel.getFilter());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        applyFilterState();
                        renderFilterTags();

                        addPopView.setVisibility(View.GONE);
                        popBgView.setVisibility(View.GONE);

                        // The state becomes 1 only after the filter views are built, and the
                        // deferred terminal request runs only if the terminal tab is still
                        // showing.
                        screenLoadState = 1;
                        if (detailLayout.currentTab == 1) {
                            loadTerminals(freeFirstFlag, true);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A failed state resets to -1 so the next loadTerminals call retries the
                    // conditions.
                    screenLoadState = -1;
                    TeldAppUtils.checkResponse(PlantStationDetailsNewActivity.this, data);
                }
            });
        }
    }

    public void renderFilterTags() {
        // The container is cleared first so the cached item views can be attached again. The power
        // condition goes to the range selector instead of a grid, and the voltage section stays
        // hidden unless a power condition exists.
        filterContainer.removeAllViews();
        findViewById(R.id.voltagelayout).setVisibility(View.GONE);

        for (int i = 0; i < filterConditions.size(); i++) {
            final TerminalScreenConditionsModel conditionsModel = filterConditions.get(i);
            if (conditionsModel == null) {
                continue;
            }

            if (TextUtils.equals(conditionsModel.getFilterTypeName(), "power")) {
                setupPowerRange(conditionsModel);
                findViewById(R.id.voltagelayout).setVisibility(View.VISIBLE);
            } else {
                View itemView = null;
                if (conditionsModel.getLayoutView() != null) {
                    itemView = conditionsModel.getLayoutView();
                }
                try {
                    itemView = buildFilterItemView(i, itemView, conditionsModel);
                    filterContainer.addView(itemView);
                    conditionsModel.setLayoutView(itemView);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        // After layout, sections whose condition has no items are hidden and the others refresh
        // their grids.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < filterConditions.size(); i++) {
                    final TerminalScreenConditionsModel conditionsModel = filterConditions.get(i);
                    if (conditionsModel.getFilterItem().size() <= 0) {
                        if (conditionsModel.getLayoutView() != null) {
                            conditionsModel.getLayoutView().setVisibility(View.GONE);
                        }
                    } else {
                        if (conditionsModel.getLayoutView() != null) {
                            conditionsModel.getLayoutView().setVisibility(View.VISIBLE);
                        }
                        if (conditionsModel.getDetailFilterItemAdapter() != null) {
                            conditionsModel.getDetailFilterItemAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示对话框消息
     */
    public void showMessageDialog(final String description) {
        final ConfirmDialog dialog = new ConfirmDialog(PlantStationDetailsNewActivity.this);
        dialog.lockWithConfirmText("");
        dialog.setLeftDescription(description);
        dialog.setDescription(description);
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

    /**
     * 记录当前的过滤选择，并同步到首页过滤条件
     */
    public void applyFilterSelection() {
        // Commits the panel: the keyword and power range are saved, each item's lastSelectedFlag
        // takes its current selection, and matching home filters are synced so the quick tags on
        // terminalScreenView show the same state.
        TeldUtils.hideSoftInput(this);
        if (searchEdit != null)
            savedKeyword = searchEdit.getText().toString();

        for (int i = 0; i < filterConditions.size(); i++) {

            if (TextUtils.equals(filterConditions.get(i).getFilterTypeName(), "power")) {
                savedMinPower = powerMin;
                savedMaxPower = powerMax;
                if (rangeSelectionView != null) {
                    rangeSelectionView.selectRange(powerMin, powerMax);
                }
            } else {
                List<ScreeningMode2> itemList = filterConditions.get(i).getFilterItem();
                for (int j = 0; j < itemList.size(); j++) {
                    itemList.get(j).setLastSelectedFlag(itemList.get(j).isSelectedFlag());
                    for (int k = 0; k < screenModel.getHomeFilter().size(); k++) {

                        // 如果filterTypeName相同，filterItemCode相同，同步HomeFilter的选中状态
                        if (screenModel.getHomeFilter().get(k).getFilterTypeName()
                                .equals(filterConditions.get(i).getFilterTypeName())
                                && screenModel.getHomeFilter().get(k).getFilterItemCode()
                                .equals(itemList.get(j).getItemCode())) {
                            screenModel.getHomeFilter().get(k)
                                    .setSelectedFlag(itemList.get(j).isSelectedFlag());
                            terminalScreenView.refreshFilterTags(false, screenModel.getHomeFilter()
                                    .get(k));
                            break;
                        }
                    }
                }

                if (filterConditions.get(i).getDetailFilterItemAdapter() != null) {
                    filterConditions.get(i).getDetailFilterItemAdapter()
                            .notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Builds the power scale from the item names read as numbers. Example: items "7", "60" and
     * "120" give min 7 and max 120, so minPower is "7" and maxPower is "120", and an empty
     * powerMin and powerMax become "7" and "120". The -1 sentinel makes the first item set both
     * bounds.
     */
    private void setupPowerRange(TerminalScreenConditionsModel conditionsModel) {
        float parsedMax = 0.0F;
        if (conditionsModel != null) {
            List<String> list = new ArrayList<String>();
            float max = -1.0F;
            float min = -1.0F;
            for (int j = 0; j < conditionsModel.getFilterItem().size(); j++) {
                list.add(conditionsModel.getFilterItem().get(j).getItemName());
                float current = Float.parseFloat(conditionsModel.getFilterItem()
                        .get(j).getItemName());
                if (min > current
                        || min == -1.0F) {
                    minPower = conditionsModel.getFilterItem().get(j).getItemName();
                    min = current;
                }
                if (max < current
                        || max == -1.0F) {
                    maxPower = conditionsModel.getFilterItem().get(j).getItemName();
                    max = current;
                }
            }

            float parsedMin = 0.0F;
            try {
                parsedMin = Float.parseFloat(powerMin);
            } catch (Exception e) {
            }

            try {
                parsedMax = Float.parseFloat(powerMax);
            } catch (Exception e) {
            }

            // Only an empty choice is replaced: an empty string parses to nothing, leaving 0,
            // which passes the < 0.1 test. The int cast drops fractions, so 7.5 would become "7".
            if (TextUtils.isEmpty(powerMin) && (parsedMin < 0.1F || parsedMin > min)) {
                powerMin = "" + (int) min;
            }

            if (TextUtils.isEmpty(powerMax) && (parsedMax < 0.1F || parsedMax < max)) {
                powerMax = "" + (int) max;
            }

            // Saved as the committed range right away, so restoreFilterState has a valid range
            // even before the panel is first confirmed.
            savedMinPower = powerMin;
            savedMaxPower = powerMax;

            rangeSelectionView.setScaleList(list);
            rangeSelectionView.selectRange(powerMin, powerMax);
            rangeSelectionView.applySkin();
            rangeSelectionView.setRangeListener(this);
            if (voltageText != null)
                voltageText.setText("查看最低功率" + powerMin + "" + powerMax
                        + "");
        }
    }

    public View buildFilterItemView(int i, View itemView,
                                    final TerminalScreenConditionsModel conditionsModel) {
        // Each condition's view is inflated once and cached on the model; later calls reuse it.
        if (itemView == null) {
            itemView = LayoutInflater.from(this).inflate(R.layout.layout_searchtop_item_item, null);
            conditionsModel.setLayoutView(itemView);
            TeldAutoReLineView reLineView = (TeldAutoReLineView) itemView
                    .findViewById(R.id.stationcon_gridview);
            reLineView.setDividerHeight(TeldUtils.dp2px(3.0F));
            reLineView.setMinimumWidth(Defaults.mode - TeldUtils.dp2px(30.0F));
        }

        final List<ScreeningMode2> items = conditionsModel.getFilterItem();
        itemView.findViewById(R.id.charge_topbg).setVisibility(View.GONE);

        final TeldAutoReLineView gridView = (TeldAutoReLineView) itemView
                .findViewById(R.id.stationcon_gridview);
        itemView.findViewById(R.id.charge_helpbg).setVisibility(View.GONE);

        try {
            // Once an adapter exists, the grid only needs a refresh, so the method returns before
            // building another adapter or click listener.
            if (conditionsModel.getDetailFilterItemAdapter() != null) {
                conditionsModel.getDetailFilterItemAdapter().notifyDataSetChanged();
                return itemView;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (conditionsModel.getDetailFilterItemAdapter() == null) {
                final ScreeningAdapter screeningAdapter = new ScreeningAdapter(
                        this, items, conditionsModel.getFilterTypeDesc(), conditionsModel.getFilterTypeName(), i);
                conditionsModel.setDetailFilterItemAdapter(screeningAdapter);
                gridView.setTeldAutoReLineAdapter(screeningAdapter);
                gridView.setOnTeldItemClickListener(new ItemActionListener() {
                    @Override
                    public void onItemAction(int position, View view, View view2) {
                        // A tap toggles the live selection only; it counts once OK calls
                        // applyFilterSelection, and a dismiss rolls it back from lastSelectedFlag.
                        try {
                            ScreeningMode2 item = conditionsModel.getFilterItem().get(position);
                            item.setSelectedFlag(!item.isSelectedFlag());
                            screeningAdapter.notifyDataSetChanged();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                conditionsModel.getDetailFilterItemAdapter().notifyDataSetChanged();
            }
            ((TextView) itemView.findViewById(R.id.charge_title)).setText(conditionsModel.getFilterTypeDesc());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return itemView;
    }

    /**
     * Clears the live selections, the power range and the keyword, but leaves the last-selected
     * snapshots alone, so dismissing the panel afterwards still restores the previous committed
     * state.
     */
    public void resetFilter() {
        for (int i = 0; i < filterConditions.size(); i++) {
            if (TextUtils.equals(filterConditions.get(i).getFilterTypeName(), "power")) {
                setPowerRangeState(false);
            } else {
                List<ScreeningMode2> itemList = filterConditions.get(i).getFilterItem();
                for (int j = 0; j < itemList.size(); j++) {
                    itemList.get(j).setSelectedFlag(false);
                }

                if (filterConditions.get(i).getDetailFilterItemAdapter() != null) {
                    filterConditions.get(i).getDetailFilterItemAdapter().notifyDataSetChanged();
                }
            }
        }
        try {
            searchEdit.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * false clears the range (the empty values later become the full scale in setupPowerRange);
     * true restores the saved range.
     */
    public void setPowerRangeState(boolean useLast) {
        if (!useLast) {
            powerMin = "";
            powerMax = "";
            if (rangeSelectionView != null) {
                rangeSelectionView.selectRange("", "");
            }
        } else {
            powerMin = savedMinPower;
            powerMax = savedMaxPower;
            if (rangeSelectionView != null) {
                rangeSelectionView.selectRange(powerMin, powerMax);
            }
        }
    }

    /**
     * Acts only while the background mask is visible. It returns true once the close animation has
     * started, which onBackPressed uses to consume the back press. A restore still runs if a fade
     * is in progress, but the panel then stays open.
     */
    public boolean closeFilterPanel(boolean restore) {
        boolean result = false;
        if (popBgView != null && popBgView.getVisibility() == View.VISIBLE) {// onCreate may go back before the views exist
            if (restore)
                restoreFilterState();
            if (animState != 0) {
                slideOutView(addPopView);
                fadeView(popBgView, 1.0F, 0.0F);
                result = true;
            }
        }
        return result;
    }

    /**
     * 关闭过滤面板时恢复上次提交的选择
     */
    public void restoreFilterState() {
        // The mirror of applyFilterSelection: the keyword, power range and every item's selection
        // return to their last committed values, and the home filters and quick tags are synced to
        // match.
        TeldUtils.hideSoftInput(this);
        if (searchEdit != null)
            searchEdit.setText(savedKeyword);

        for (int i = 0; i < filterConditions.size(); i++) {
            if (TextUtils.equals(filterConditions.get(i).getFilterTypeName(), "power")) {
                setPowerRangeState(true);
            } else {
                List<ScreeningMode2> itemList = filterConditions.get(i).getFilterItem();
                for (int j = 0; j < itemList.size(); j++) {
                    itemList.get(j).setSelectedFlag(itemList.get(j).isLastSelectedFlag());
                    for (int k = 0; k < screenModel.getHomeFilter().size(); k++) {

                        // 如果filterTypeName相同，filterItemCode相同，HomeFilter缓存重置
                        if (screenModel.getHomeFilter().get(k).getFilterTypeName()
                                .equals(filterConditions.get(i).getFilterTypeName())
                                && screenModel.getHomeFilter().get(k).getFilterItemCode()
                                .equals(itemList.get(j).getItemCode())) {
                            screenModel.getHomeFilter().get(k)
                                    .setSelectedFlag(itemList.get(j).isSelectedFlag());
                            terminalScreenView.refreshFilterTags(false, screenModel.getHomeFilter()
                                    .get(k));
                            break;
                        }
                    }
                }

                if (filterConditions.get(i).getDetailFilterItemAdapter() != null) {
                    filterConditions.get(i).getDetailFilterItemAdapter()
                            .notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Example: chargeType items "1" and "2" selected give the parameter "1,2" and add 2 to
     * filterCount; a power range of "7-120" is always sent but counted only when it differs from
     * the scale bounds; a non-empty keyword adds 1. The badge then shows the total.
     */
    public void collectFilterParams(Map<String, String> uploadParams) {
        String searchStr;
        if (searchEdit != null) {
            searchStr = searchEdit.getText().toString();
        } else {
            searchStr = "";
        }
        searchActive = !TextUtils.isEmpty(searchStr);

        filterCount = 0;
        for (int i = 0; i < filterConditions.size(); i++) {

            if (TextUtils.equals(filterConditions.get(i).getFilterTypeName(), "power")) {
                if (!TextUtils.isEmpty(powerMin) && !TextUtils.isEmpty(powerMax)) {
                    uploadParams.put(filterConditions.get(i).getFilterTypeName(), powerMin + "-" + powerMax);
                    if (!TextUtils.equals(minPower, powerMin)
                            || !TextUtils.equals(maxPower, powerMax)) {
                        searchActive = true;
                        ++filterCount;
                    }
                }
            } else {
                List<ScreeningMode2> itemList = filterConditions.get(i).getFilterItem();
                String selectsub = "";
                for (int j = 0; j < itemList.size(); j++) {
                    if (!itemList.get(j).isSelectedFlag()) {
                        continue;
                    }
                    selectsub += itemList.get(j).getItemCode() + ",";
                    searchActive = true;
                    ++filterCount;
                    for (int k = 0; k < screenModel.getHomeFilter().size(); k++) {

                        // 如果filterTypeName相同，filterItemCode相同，HomeFilter设为选中
                        if (screenModel.getHomeFilter().get(k).getFilterTypeName()
                                .equals(filterConditions.get(i).getFilterTypeName())
                                && screenModel.getHomeFilter().get(k).getFilterItemCode()
                                .equals(itemList.get(j).getItemCode())) {
                            // Selected items also mark their home filter as selected; unselected
                            // ones are not cleared here.
                            screenModel.getHomeFilter().get(k).setSelectedFlag(true);
                        }
                    }
                }
                if (!TextUtils.isEmpty(selectsub) && selectsub.length() > 1)
                    uploadParams.put(filterConditions.get(i).getFilterTypeName(),
                            selectsub.substring(0, selectsub.length() - 1));
            }
        }

        if (!TextUtils.isEmpty(searchStr)) {
            ++filterCount;
        }

        if (terminalScreenView != null) {
            if (filterCount <= 0) {
                terminalScreenView.setScreenNumVisible(false);
            } else {
                terminalScreenView.setScreenNumVisible(true);
                terminalScreenView.setScreenNumText("" + filterCount);
            }
        }

        applyFilterQuery(uploadParams);// 同步筛选标记
    }

    /**
     * Ignores power, then matches the remaining parameters against quick-filter combinations. Only
     * lockState "1" gives mode 0. Two keys with terminalState "01" plus chargeType "1,2" or "3"
     * give 2 or 3. lockState "2" with the same chargeType values gives 4 or 5. topView is
     * refreshed on every path.
     */
    private void applyFilterQuery(Map<String, String> uploadParams) {
        lockFilterMode = -1;
        Map<String, String> tmpParams = new HashMap<String, String>();
        tmpParams.putAll(uploadParams);
        try {
            // 去掉可能存在的power 项目
            if (tmpParams.containsKey("power")) {
                tmpParams.remove("power");
            }
        } catch (Exception e) {

        }
        if (tmpParams.size() == 1) {
            if (tmpParams.containsKey("lockState")
                    && TextUtils.equals(tmpParams.get("lockState"), "1")) {
                lockFilterMode = 0;
                topView.updateSelectedState();
            } else if (tmpParams.containsKey("lockState")
                    && TextUtils.equals(tmpParams.get(""), "1")) {
                lockFilterMode = 1;
                topView.updateSelectedState();
            } else {
                topView.updateSelectedState();
            }
        } else if (tmpParams.size() == 2) {

            if (tmpParams.containsKey("terminalState")
                    && TextUtils.equals(tmpParams.get("terminalState"),
                    "01")) {
                if (tmpParams.containsKey("chargeType")
                        && TextUtils.equals(tmpParams.get("chargeType"), "1,2")) {
                    lockFilterMode = 2;
                    topView.updateSelectedState();
                    return;
                } else if (tmpParams.containsKey("chargeType")
                        && TextUtils.equals(tmpParams.get("chargeType"), "3")) {
                    lockFilterMode = 3;
                    topView.updateSelectedState();
                    return;
                }
            }
            if (tmpParams.containsKey("lockState")
                    && TextUtils.equals(tmpParams.get("lockState"), "2")) {
                if (tmpParams.containsKey("chargeType")
                        && TextUtils.equals(tmpParams.get("chargeType"), "1,2")) {
                    lockFilterMode = 4;
                    topView.updateSelectedState();
                    return;
                } else if (tmpParams.containsKey("chargeType")
                        && TextUtils.equals(tmpParams.get("chargeType"), "3")) {
                    lockFilterMode = 5;
                    topView.updateSelectedState();
                    return;
                }
            }
            topView.updateSelectedState();
        } else {
            topView.updateSelectedState();
        }
    }

    /**
     * Slides the panel up from one full height below its place over 400 ms; fillAfter keeps it in
     * its final position. The scroll area and buttons become visible as the slide starts.
     */
    private void slideInFilter(final View view) {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                view.setEnabled(true);
                view.setVisibility(View.VISIBLE);
                findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
                findViewById(R.id.popwButtonLayout).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
        translateAnimation.setDuration(400L);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);

    }

    /**
     * Slides the panel down by its own height over 300 ms, then hides it.
     */
    private void slideOutView(final View view) {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
        translateAnimation.setDuration(300L);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                view.setVisibility(View.GONE);
            }
        });
        animationSet.addAnimation(translateAnimation);
        view.startAnimation(animationSet);
    }

    private void initFilterPopup() {
        findViewById(R.id.layout_pop).setVisibility(View.VISIBLE);

        rangeSelectionView = (RangeSelectionView) findViewById(R.id.rangeSelectionView);
        voltageText = (TextView) findViewById(R.id.voltageText);

        // An empty click listener consumes taps on the panel's top area, so they don't fall
        // through to the mask, whose click closes the panel.
        findViewById(R.id.filter_topcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Button cancelButton = (Button) findViewById(R.id.power_pop_cancle);
        Button okButton = (Button) findViewById(R.id.power_pop_ok);

        if (AppState.skinType == 1) {
            TeldAppUtils.setBackgroundRes(okButton, R.drawable.skin1_button_standard_selector);
        } else {
            TeldAppUtils.setBackgroundRes(okButton, R.drawable.skin2_button_standard_selector);
        }

        filterContainer = (LinearLayout) findViewById(R.id.layout_searchfilter);

        findViewById(R.id.filter_rightBtn).setOnClickListener(this);

        RangeSelectionScrollView scrollView = (RangeSelectionScrollView) findViewById(R.id.scrollView1);
        scrollView.setRangeSelectionView(rangeSelectionView);

        final ImageView cleanImage = (ImageView) findViewById(R.id.keywordCleanImage);

        rangeSelectionView.applySkin();

        searchEdit = (EditText) findViewById(R.id.power_pop_sreach_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    cleanImage.setVisibility(View.VISIBLE);
                } else {
                    cleanImage.setVisibility(View.INVISIBLE);
                }
            }
        });
        cleanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                searchEdit.setText("");
                cleanImage.setVisibility(View.INVISIBLE);
            }
        });

        // The reset button clears everything, including the quick tags, but does not close the
        // panel or send a request.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重置：清空搜索框和全部过滤条件
                searchEdit.setText("");
                resetFilter();
                terminalScreenView.refreshFilterTags(true, null);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits, closes without restore and reloads the terminals after 900 ms, giving
                // the 300 ms slide-out time to finish.
                applyFilterSelection();

                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTerminals(freeFirstFlag, true);
                    }
                }, 900L);
                closeFilterPanel(false);
            }
        });

    }

    @Override
    public void onRangeChanged(String minRange, String maxRange) {
        // Live values from the range selector; they are committed only by applyFilterSelection.
        powerMin = minRange;
        this.powerMax = maxRange;
        if (voltageText != null) {
            voltageText.setText("查看最低功率" + powerMin + "" + this.powerMax
                    + "");
        }
    }

    /**
     * 刷新评论标签区域，默认最多显示两行
     *
     * @param reset 是否重新生成全部标签
     */
    public void refreshTagLayout(boolean reset) {
        // Rebuilds the tag rows. With reset, everything is laid out again from index 0, folding
        // after two rows. When expanded without reset, building resumes at tagBreakIndex + 1 on
        // the last row. When collapsed, rows past the second are removed.
        if (tagLayout != null) {
            if (tagList.size() <= 0) {
                tagLayout.setVisibility(View.GONE);
                tagToggleView.setVisibility(View.GONE);
                tagLine.setVisibility(View.GONE);
            } else {
                tagToggleView.setVisibility(View.VISIBLE);
                tagLayout.setVisibility(View.VISIBLE);
                tagLine.setVisibility(View.VISIBLE);
                if (reset || tagToggleView.isSelected()) {
                    int index;
                    if (reset) {
                        tagBreakIndex = -1;
                        tagRowCount = 0;
                        tagRowWidth = 0;
                        tagLayout.removeAllViews();
                        index = 0;
                    } else {
                        index = tagBreakIndex + 1;
                    }
                    // Folding applies only during a full rebuild, and only until more than two
                    // rows exist; once rows have been allowed past two, the remaining tags are
                    // added freely.
                    boolean foldCheck = reset;
                    for (; index < tagList.size(); index++) {
                        if (tagRowCount > 2) {
                            foldCheck = false;
                        }
                        LinearLayout lastRow = tagLayout.getChildCount() > 0
                                ? (LinearLayout) tagLayout.getChildAt(tagLayout.getChildCount() - 1)
                                : null;
                        if (!addTagView(tagList.get(index), lastRow, tagLayout, index, foldCheck)) {
                            break;
                        }
                    }
                    if (reset) {
                        // The toggle is hidden when everything fits in two rows, which means the
                        // last tag was placed inside them.
                        if (tagRowCount <= 2 && tagBreakIndex >= tagList.size() - 1) {
                            tagToggleView.setVisibility(View.GONE);
                            return;
                        }
                        tagToggleView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // 收起时只保留前两行
                while (tagLayout.getChildCount() > 2) {
                    tagLayout.removeViewAt(tagLayout.getChildCount() - 1);
                }
                // Setting the width to Defaults.mode makes the width check in addTagView fail for
                // the next tag, so expanding again always starts a fresh row after the second.
                tagRowWidth = Defaults.mode;
                tagRowCount = tagLayout.getChildCount();
            }
        }
    }

    /**
     * 添加一个标签，放不下时换行
     *
     * @return 折叠时超出两行则返回false
     */
    public boolean addTagView(final TagInfo tag, LinearLayout row, LinearLayout container, final int index,
                              boolean foldCheck) {
        // Places one tag, either on the given row or on a new row. It returns false only while
        // folding, when a third row would be needed and the selected tag is before it, which stops
        // the build at two rows.
        final TextView tagView = new TextView(this);
        tagView.setTextSize(13.0F);
        if (tag.isCheckedFlag()) {
            tagView.setSelected(true);
            selectedTagView = tagView;
            tagView.setTextColor(getResources().getColor(R.color.white));
        } else {
            tagView.setSelected(false);
            tagView.setTextColor(getResources().getColor(R.color.textcolor_tag));
        }
        switch (AppState.skinType) {
            case 1:
                tagView.setBackgroundResource(R.drawable.plant_tag_click_skin1);
                break;
            case 2:
                tagView.setBackgroundResource(R.drawable.plant_tag_click_skin2);
                break;
            default:
                break;
        }
        tagView.setGravity(Gravity.CENTER_VERTICAL);
        if (TextUtils.equals(tag.getTagName(), "")) {
            tagView.setText(tag.getTagName());
        } else {
            tagView.setText(tag.getTagName() + "(" + tag.getCommentNum() + ")");
        }
        tagView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                TeldUtils.dp2px(30.0F)));
        tagView.setClickable(true);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lastCheckedTagIndex stores index - 1, so the fold test "index - 1 >
                // lastCheckedTagIndex" means "the tag starting the new row comes after the clicked
                // one".
                lastCheckedTagIndex = index - 1;
                if (selectedTagView != null) {
                    selectedTagView.setSelected(false);
                    selectedTagView.setTextColor(getResources().getColor(R.color.textcolor_tag));
                }
                selectedTagView = tagView;
                tagView.setSelected(true);
                tag.setCheckedFlag(true);
                tagView.setTextColor(getResources().getColor(R.color.white));
                for (int i = 0; i < tagList.size(); i++) {
                    if (i != index) {
                        tagList.get(i).setCheckedFlag(false);
                    }
                }
                // Reloading the tags rebuilds the rows with the new selection kept by
                // mergeTagList, and page 1 of the comments is fetched filtered by this tag.
                loadCommentTags(false);
                loadCommentPage(1, true);
            }
        });
        tagView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The tag fits when the row width plus its width and 7 dp margin stays below Defaults.mode
        // minus 35 dp. Example: with a 900 px limit and 250 px per tag with margin, three tags fit
        // (750 px) and the fourth (1000 px) wraps.
        if (tagRowWidth + (tagView.getMeasuredWidth() + TeldUtils.dp2px(7.0F))
                < Defaults.mode - TeldUtils.dp2px(35.0F)) {
            tagRowWidth += tagView.getMeasuredWidth() + TeldUtils.dp2px(7.0F);
            if (row == null) {
                row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setLayoutParams(new LinearLayout.LayoutParams(Defaults.mode - TeldUtils.dp2px(30.0F),
                        TeldUtils.dp2px(31.0F)));
                row.setGravity(Gravity.CENTER_VERTICAL);
                tagRowCount++;
                if (!tagToggleView.isSelected() && foldCheck && tagRowCount > 2) {
                    // 选中的标签在两行之后时自动展开
                    if (index - 1 > lastCheckedTagIndex) {
                        tagToggleView.setSelected(false);
                        return false;
                    }
                    tagToggleView.setSelected(true);
                }
                container.addView(row);
            }
            // tagBreakIndex follows the last tag placed in rows one or two, so it ends up pointing
            // at the final tag of row two.
            if (tagRowCount == 1 || tagRowCount == 2) {
                tagBreakIndex = index;
            }
            row.addView(tagView);
            ((LinearLayout.LayoutParams) tagView.getLayoutParams()).rightMargin = TeldUtils.dp2px(7.0F);
        } else {
            tagRowCount++;
            if (!tagToggleView.isSelected() && foldCheck && tagRowCount > 2) {
                if (index - 1 > lastCheckedTagIndex) {
                    tagToggleView.setSelected(false);
                    return false;
                }
                tagToggleView.setSelected(true);
            }
            LinearLayout newRow = new LinearLayout(this);
            newRow.setOrientation(LinearLayout.HORIZONTAL);
            newRow.setLayoutParams(new LinearLayout.LayoutParams(Defaults.mode - TeldUtils.dp2px(30.0F),
                    TeldUtils.dp2px(31.0F)));
            newRow.setGravity(Gravity.CENTER_VERTICAL);
            if (tagRowCount == 2) {
                tagBreakIndex = index;
            }
            newRow.addView(tagView);
            container.addView(newRow);
            ((LinearLayout.LayoutParams) newRow.getLayoutParams()).topMargin = TeldUtils.dp2px(10.0F);
            ((LinearLayout.LayoutParams) tagView.getLayoutParams()).rightMargin = TeldUtils.dp2px(7.0F);
            // A new row starts its running width with this tag alone.
            tagRowWidth = tagView.getMeasuredWidth() + TeldUtils.dp2px(7.0F);
        }
        return true;
    }

    /**
     * 分页加载评论列表，按当前选中的标签过滤
     */
    public void loadCommentPage(int page, boolean anim) {
        // Fetches 15 comments per page for this station, filtered by the id of the last checked
        // tag; the leading all-tag has an empty id, so it sends no filter.
        setAnimProsgressFlag(anim);
        setAnimLoadingFlag(anim);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.smsApiUrl);
        webHelper.setModule("api/invoke?SID=SMS-GetSCommentaryByWherePage");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(2);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("pageNum", "" + page));
        params.add(new WebParam("itemNumPerPage", "15"));
        params.add(new WebParam("", stationId));
        String tagId = "";
        for (int i = 0; i < tagList.size(); i++) {
            tagId = tagList.get(i).isCheckedFlag() ? tagList.get(i).getTagId() : tagId;
        }
        params.add(new WebParam("tagID", tagId));
        connWebService(webHelper, params, 150);
    }

    /**
     * 合并新的标签列表，保留原来选中的标签
     */
    private void mergeTagList(List<TagInfo> list) {
        // A placeholder tag is always put first, so index 0 means "all comments" and the
        // checked-tag loops below can tell it apart.
        list.add(0, new TagInfo("", "", ""));
        boolean checkFirst;
        boolean reloadComments;
        if (tagList.size() > 0) {
            TagInfo checkedTag = null;
            reloadComments = false;
            for (int i = 0; i < tagList.size(); i++) {
                if (tagList.get(i).isCheckedFlag()) {
                    checkedTag = tagList.get(i);
                    // Remembers whether a non-first tag was selected; if that tag is gone from the
                    // new list, the first tag is checked instead and page 1 is reloaded without a
                    // filter.
                    reloadComments = i != 0;
                    break;
                }
            }
            checkFirst = true;
            // A previously checked tag with an empty id (the placeholder) leaves checkFirst true,
            // so the placeholder stays selected.
            if (checkedTag != null && !TextUtils.isEmpty(checkedTag.getTagId())) {
                for (int j = 0; j < list.size(); j++) {
                    if (TextUtils.equals(checkedTag.getTagId(), list.get(j).getTagId())) {
                        list.get(j).setCheckedFlag(true);
                        checkFirst = false;
                    }
                }
            }
        } else {
            reloadComments = false;
            checkFirst = true;
        }
        tagList.clear();
        if (checkFirst) {
            list.get(0).setCheckedFlag(true);
        }
        try {
            // 原来选中的标签已不存在，重新加载全部评论
            if (reloadComments && list.get(0).isCheckedFlag()) {
                loadCommentPage(1, false);
            }
        } catch (Exception e) {
        }
        tagList.addAll(list);
    }

    @Override
    public void callAsynWebJsonBack(int reqCode, String data) {
        super.callAsynWebJsonBack(reqCode, data);

        switch (reqCode) {
            // Re-reads the cached collection list after the background collect request finishes
            // and sets the icon from whether this station's id is present; a missing cache throws
            // inside the try and leaves the icon unchanged.
            case 35002:
                try {
                    List<StationInfo> stationInfos = JSON.parseArray(
                            new PrefStore(this).getString("COLLECTION_STATION", ""), StationInfo.class);

                    boolean selectedFlag = false;
                    for (int k = 0; k < stationInfos.size(); k++) {
                        if (TextUtils.equals(stationInfos.get(k).getId(),
                                stationId)) {// 集合中包含当前站点
                            selectedFlag = true;
                            break;
                        }
                    }
                    if (selectedFlag) {
                        findViewById(R.id.topbar_rightbtn3).setSelected(true);
                    } else {
                        findViewById(R.id.topbar_rightbtn3).setSelected(false);
                    }
                } catch (Throwable e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a full-screen popup over the nearby-station list. The overridden showAtLocation fades
     * the background mask in each time the popup is shown, and dismissing hides it again.
     */
    public void showChangeStationPopup() { // 附近站点切换弹框
        View changeStationView = LayoutInflater.from(
                PlantStationDetailsNewActivity.this).inflate(
                R.layout.layout_pop_change_station, null);
        changeStationPopup = new PopupWindow(changeStationView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
            @Override
            public void showAtLocation(View parent, int gravity, int x, int y) {
                super.showAtLocation(parent, gravity, x, y);
                fadeView(popBgView, 0.0F, 1.0F);
            }
        };
        changeStationView.findViewById(R.id.closeBtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeStationPopup.dismiss();
                        try {
                            // After a location refresh, curStationIndex is reset to 0, so the
                            // selected station may no longer be the one displayed; closing the
                            // popup then switches to it.
                            if (!TextUtils.equals(
                                    PlantStationDetailsNewActivity.this.stationId,
                                    stationList.get(curStationIndex).getId())) {
                                switchStation(null);// 关闭时如果选择了其他站点，切换
                            }
                        } catch (Throwable e) {

                        }
                    }
                });
        changeStationView.findViewById(R.id.refreshStationbtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TeldUtils
                                .isNetworkConnected(PlantStationDetailsNewActivity.this)) {
                            showLocationFailDialog("");
                        } else {
                            refreshLocationStations();
                        }
                    }
                });

        changeStationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popBgView.setVisibility(View.GONE);
                if (topView != null
                        && topView.findViewById(R.id.stationdetail_changebg_id) != null)
                    topView.findViewById(R.id.stationdetail_changebg_id).setEnabled(true);
            }
        });

        // Not focusable and not outside-touchable, so only the popup's own buttons close it; back
        // presses are handled by onBackPressed.
        changeStationPopup.setOutsideTouchable(false);
        changeStationPopup.setFocusable(false);
        changeStationPopup.setContentView(changeStationView);
        changeStationPopup.setBackgroundDrawable(new ColorDrawable());
        fillStationPopup();

    }

    private void refreshLocationStations() { // 重新定位并刷新附近站点
        // The dialog cannot be cancelled. Both the success path (via handleNearbyStations) and the
        // failure paths dismiss it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setTips("");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        LocationHelper.startLocation(PlantStationDetailsNewActivity.this,
                new LocationMapListener() {
                    @Override
                    public void onLocationMapSucceed() {
                        searchNearbyStations();
                    }

                    @Override
                    public void onLocationMapFailure() {
                        TeldUtils.showCustomToast(PlantStationDetailsNewActivity.this, "",
                                Toast.LENGTH_SHORT, R.drawable.toast_success);
                        showLocationFailDialog("");
                        loadingDialog.dismiss();
                    }
                });
    }

    public void showLocationFailDialog(String tips) {
        final ConfirmDialog dialog = new ConfirmDialog(PlantStationDetailsNewActivity.this);
        dialog.setButtonTexts("", "");
        dialog.setDescription(tips);
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                LocationSettingsHelper.openSettings(PlantStationDetailsNewActivity.this);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void fillStationPopup() {
        if (changeStationPopup != null) {
            View changeStationView = changeStationPopup
                    .getContentView();
            LinearLayout otherStationsLayout = (LinearLayout) changeStationView
                    .findViewById(R.id.otherStationsLayout);
            otherStationsLayout.removeAllViews();

            // Indexes past 5 are treated as having no station, since the popup shows at most six
            // stations (indexes 0 to 5).
            if (stationList == null || stationList.size() <= 0 || curStationIndex > 5 || curStationIndex >= stationList.size()) {
                ((TextView) changeStationView.findViewById(R.id.stationNameText)).setText("您尚未到达充电站");
                ((TextView) changeStationView.findViewById(R.id.nearbyStationNameItem6)).setText("您附近没有其他充电站");
                changeStationView.findViewById(R.id.image_arrow6).setVisibility(View.INVISIBLE);
                ((TextView) changeStationView.findViewById(R.id.nearbyDistanceItem6)).setText("");
            } else if (stationList.size() == 1) {
                StationInfo2 station = stationList.get(curStationIndex);
                if (station != null) {
                    ((TextView) changeStationView.findViewById(R.id.stationNameText)).setText(station.getName());
                }
                ((TextView) changeStationView.findViewById(R.id.nearbyStationNameItem6)).setText("您附近没有其他充电站");
                changeStationView.findViewById(R.id.image_arrow6).setVisibility(View.INVISIBLE);
                ((TextView) changeStationView.findViewById(R.id.nearbyDistanceItem6)).setText("");
            } else if (stationList.size() > 1) {
                StationInfo2 station = stationList.get(curStationIndex);
                if (station != null) {
                    ((TextView) changeStationView.findViewById(R.id.stationNameText)).setText(station.getName());
                }
                // 固定位置显示的那个站点
                int sixthIndex = 5;
                if (stationList.size() >= 6) {
                    if (curStationIndex == 5) {
                        sixthIndex = 4;
                    }
                } else {
                    if (curStationIndex == stationList.size() - 1) {
                        sixthIndex = stationList.size() - 2;
                    } else {
                        sixthIndex = stationList.size() - 1;
                    }
                }
                if (stationList.get(sixthIndex) != null) {
                    ((TextView) changeStationView.findViewById(R.id.nearbyStationNameItem6)).setText(stationList.get(sixthIndex).getName());
                    changeStationView.findViewById(R.id.image_arrow6).setVisibility(View.VISIBLE);
                    ((TextView) changeStationView.findViewById(R.id.nearbyDistanceItem6)).setText(
                            "" + stationList.get(sixthIndex).getDistance());

                    changeStationView
                            .findViewById(R.id.stationItem6).setTag(
                            Integer.valueOf(sixthIndex));
                    changeStationView.findViewById(R.id.stationItem6).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switchStation(v);
                                }
                            });
                }
                // The loop covers indexes up to the smaller of size - 2 and 5, skipping the
                // current station and the one in the fixed slot.
                for (int i = 0; i < stationList.size() - 1
                        && i < 6; ++i) {
                    if (i == curStationIndex
                            || i == sixthIndex) {
                        continue;
                    }
                    RelativeLayout stationView = (RelativeLayout) LayoutInflater
                            .from(
                                    PlantStationDetailsNewActivity.this)
                            .inflate(
                                    R.layout.layout_capture_stationitem,
                                    null);
                    ((TextView) stationView.findViewById(R.id.nearbyStationNameItem)).setText(stationList.get(i).getName());
                    ((TextView) stationView.findViewById(R.id.nearbyDistanceItem)).setText("" + stationList.get(i).getDistance());

                    stationView.setTag(Integer.valueOf(i));
                    stationView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchStation(v);
                        }
                    });
                    otherStationsLayout.addView(stationView);
                }
            }
        }
    }

    private void switchStation(View v) {
        if (stationList.size() > 0) {
            if (v != null) {
                // Called with null from the close button, in which case the index already set by
                // handleNearbyStations is used.
                curStationIndex = (Integer) v.getTag();
            }
            stationId = stationList.get(curStationIndex).getId();
            changeStationPopup.dismiss();
            ((TextView) changeStationPopup.getContentView().findViewById(R.id.stationNameText)).setText(stationList.get(curStationIndex).getName());
            setAnimLoadingFlag(true);
            setAnimProsgressFlag(false);
            teldBaseLayout.showLoading();

            // Resetting to -1 makes loadStationData ask for the new station's filter conditions.
            // Responses arrive asynchronously, so clearing the adapters below runs before any new
            // data comes back.
            screenLoadState = -1;
            loadStationData();

            if (searchEdit != null) {
                searchEdit.setText("");
            }

            try {
                topView.bindData(new PlantStationDetailInfo());
            } catch (Throwable e) {
            }

            try {
                // Old conditions are removed so that filters from the previous station are not
                // applied to the new one.
                screenModel.getHomeFilter().clear();
                screenModel.getFilter().clear();
            } catch (Exception e) {

            }

            pagerAdapter.overviewAdapter.stations.clear();
            pagerAdapter.terminalAdapter.terminals.clear();
            pagerAdapter.commentAdapter.comments.clear();

            if (pagerAdapter.overviewListView != null) {
                pagerAdapter.overviewListView.stopRefresh();
                pagerAdapter.overviewListView.stopLoadMore();
                pagerAdapter.overviewListView.setVisibility(View.INVISIBLE);
                pagerAdapter.overviewLoadingView.setVisibility(View.VISIBLE);
                pagerAdapter.overviewProgressView.setVisibility(View.VISIBLE);
                pagerAdapter.overviewProgressView
                        .setStyleType(TeldLoadingView.STYLE_SPINNING);
                pagerAdapter.overviewProgressView.setSkinFlag(AppState.skinType);
            }

            if (pagerAdapter.terminalListView != null) {
                pagerAdapter.terminalListView.stopRefresh();
                pagerAdapter.terminalListView.stopLoadMore();
                pagerAdapter.terminalListView.setVisibility(View.INVISIBLE);
                pagerAdapter.terminalLoadingView.setVisibility(View.VISIBLE);
                pagerAdapter.terminalProgressView.setVisibility(View.VISIBLE);
                pagerAdapter.terminalProgressView
                        .setStyleType(TeldLoadingView.STYLE_SPINNING);
                pagerAdapter.terminalProgressView.setSkinFlag(AppState.skinType);
            }

            if (pagerAdapter.commentListView != null) {
                pagerAdapter.commentListView.stopRefresh();
                pagerAdapter.commentListView.stopLoadMore();
                pagerAdapter.commentListView.setVisibility(View.INVISIBLE);
                pagerAdapter.commentLoadingView.setVisibility(View.VISIBLE);
                pagerAdapter.commentProgressView.setVisibility(View.VISIBLE);
                pagerAdapter.commentProgressView
                        .setStyleType(TeldLoadingView.STYLE_SPINNING);
                pagerAdapter.commentProgressView.setSkinFlag(AppState.skinType);
            }

            pagerAdapter.overviewAdapter.notifyDataSetChanged();
            pagerAdapter.terminalAdapter.notifyDataSetChanged();
            pagerAdapter.commentAdapter.notifyDataSetChanged();
            pagerAdapter.notifyDataSetChanged();

            // 重新显示当前的tab
            int shownTab;
            // currentTab is set to -1 first, and then the saved tab is shown again.
            shownTab = detailLayout.currentTab;
            detailLayout.currentTab = -1;
            switch (shownTab) {
                case 0:
                    detailLayout.showFirstTab();
                    break;
                case 1:
                    detailLayout.showSecondTab();
                    break;
                case 2:
                    detailLayout.showThirdTab();
                    break;
                default:
                    break;
            }

            fillStationPopup();
        }
    }

    public void searchNearbyStations() {
        AMapLocation location = LocationHelper
                .getCurrentLocation(this);
        // Falls back to a fixed city code when no current city is known. Asks for the first six
        // results, matching the six slots in the popup.
        String cityCode = LocationHelper.currentCity != null ? LocationHelper.currentCity
                .getCityCode() : "11";
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-App0304_SearchStation");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(2);
        Map<String, String> param = new HashMap<String, String>();
        param.put("cityCode", cityCode);
        param.put("pageNum", "1");
        param.put("itemNumPerPage", "6");
        param.put("coordinateType", "gaode");
        param.put("sortType", "2");
        param.put("keyword", "");
        param.put("lng", "" + location.getLongitude());
        param.put("lat", "" + location.getLatitude());
        param.put("locationFilterType", "1");
        param.put("locationFilterValue", "0.5");

        JSONObject paramJson = new JSONObject();
        paramJson.putAll(param);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("param", paramJson.toJSONString()));
        connWebService(webHelper, params, 811);
    }

    private void handleNearbyStations(String data) {
        // The list is cleared in place, so stationList keeps the same object and curStationIndex
        // restarts at 0 for the refreshed results.
        if (stationList != null) {
            stationList.clear();
            curStationIndex = 0;
        }
        BaseBean baseBean = TeldAppUtils
                .parseBaseBean(data);
        if (TeldAppUtils.isEqual(baseBean.getState(),
                "1")) {
            List<StationInfo2> list = JSONObject
                    .parseArray(JSONObject.parseObject(baseBean.getData()).get("stations").toString(),
                            StationInfo2.class);
            if (list != null) {
                stationList.addAll(list);
            }
        }

        loadingDialog.dismiss();
        TeldUtils.showCustomToast(PlantStationDetailsNewActivity.this, "定位刷新成功",
                Toast.LENGTH_SHORT, R.drawable.toast_success);
        fillStationPopup();
    }
}
