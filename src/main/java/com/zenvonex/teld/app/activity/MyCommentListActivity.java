/*
 * Shows a user's community profile with two pager tabs, trends at position 0 and comments at
 * position 1, and also handles follow, private chat, reply, praise and delete actions for that
 * user. Each load or action method builds a WebHelper request and tags it with a numeric sid, and
 * callJsonBack routes each response by that sid to a handler that updates MyCommentPagerAdapter or
 * MyCommentLayout. Handlers read state left by the caller: selectedComment and selectedReply for
 * replies and deletes, opType for follow toasts, and the FaceView param array for submitted text.
 * Scrolling the header fades the title bar in through a Handler.
 */
package com.zenvonex.teld.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.MyCommentPagerAdapter;
import com.zenvonex.teld.app.bean.MemberInformationModel;
import com.zenvonex.teld.app.bean.MyCommentsModel;
import com.zenvonex.teld.app.bean.MyCommentsReplyModel;
import com.zenvonex.teld.app.bean.MyDynamicModel;
import com.zenvonex.teld.app.callback.OnStatusChangeListener;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.FaceView;
import com.zenvonex.teld.app.widget.MyCommentLayout;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebHelper.WebMethod;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One activity acts as pager listener, click handler, status callback, reply-submit callback and
 * header scroll listener, so every callback lands on the shared fields below.
 */
public class MyCommentListActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, OnStatusChangeListener, FaceView.OnSubmitListener, MyCommentLayout.ScrollListener {
    private MyCommentLayout commentLayout;
    private FaceView faceView;
    private View titleBar, titleLine;
    /**
     * Public so MyCommentPagerAdapter-side code can reach it; holds both tab lists, their page
     * counters and the inner comment adapter.
     */
    public MyCommentPagerAdapter commentAdapter;
    private View leftButton;
    private boolean leftBtnSelected = true;
    private TextView titleText;
    /**
     * The comment the next reply or delete applies to. onReplyAdded and onCommentDeleted act on
     * this field, not on any id in the response, so it must be set before the request is sent.
     */
    public MyCommentsModel selectedComment;
    /**
     * When null, a successful delete removes selectedComment itself; when set, only this reply is
     * removed from it.
     */
    public MyCommentsReplyModel selectedReply;
    /**
     * Set in initViews: true when no extras are passed or the passed UserId matches the logged-in
     * user.
     */
    public boolean isMyComments = false;
    /**
     * Empty string means the logged-in user's own profile in loadMemberInfo and in the
     * member-grade caching rules.
     */
    public String userId = "", userName = "";
    /**
     * Lets another screen suppress exactly one onResume refresh; onResume resets it to false.
     */
    public boolean skipResumeRefresh = false;
    /**
     * Only written by setTopBarShown; true while the scroll offset is above 220 px.
     */
    private boolean topBarShown = false;
    private MemberInformationModel memberInfo;
    /**
     * Follow operation code saved by concernUser and read when the sid 222 response arrives, to
     * choose the toast.
     */
    private int opType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode lets the window shrink when the keyboard opens, so the FaceView reply input
        // stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_mycomments);
        commentLayout = (MyCommentLayout) findViewById(R.id.myCommentViewLayout);
        // initViews must run before the height check below, because it is what sets isMyComments.
        initViews();
        skinConfig();
        if (isMyComments) {
            // The own profile gets a header 30 dp shorter than another user's (40 dp versus 70 dp
            // in the sum), with the other terms shared by both branches.
            commentLayout.getLayoutParams().height = Defaults.state + TeldUtils.dp2px(50.0F) + TeldUtils.dp2px(40.0F) + Defaults.flag;
        } else {
            commentLayout.getLayoutParams().height = Defaults.state + TeldUtils.dp2px(50.0F) + TeldUtils.dp2px(70.0F) + Defaults.flag;
        }
    }

    private void initViews() {
        // The adapter gets the layout so the pages can talk to the header; the pager starts on
        // position 0, the trends tab.
        commentAdapter = new MyCommentPagerAdapter(this, commentLayout);
        commentLayout.getViewPager().setAdapter(commentAdapter);
        commentLayout.getViewPager().setOnPageChangeListener(this);
        commentLayout.getViewPager().setCurrentItem(0);
        titleBar = findViewById(R.id.myCommentTitle);
        leftButton = findViewById(R.id.topbar_leftbtn);
        leftButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.topbar_title);
        titleLine = findViewById(R.id.tetleLine);
        commentLayout.setOnScrollListener(this);
        faceView = (FaceView) findViewById(R.id.myCommentFaceview);
        faceView.setOnSubmitListener(this);
        // Extras decide whose profile this is. Missing extras mean the logged-in user's own page;
        // otherwise the title shows the passed name with the community suffix, and NickName is
        // used when beUserName is empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("UserId");
            userName = bundle.getString("beUserName");
            if (TextUtils.isEmpty(userName)) userName = bundle.getString("NickName");
            if (AppState.userInfo != null) {
                // The user counts as "me" only when someone is logged in and the passed UserId
                // equals their id.
                if (userId.equals(AppState.userInfo.getUserID())) {
                    TeldAppUtils.setupTopBar(this, "我的社区");
                    isMyComments = true;
                } else {
                    TeldAppUtils.setupTopBar(this, userName + "的社区");
                    isMyComments = false;
                }
            } else {
                TeldAppUtils.setupTopBar(this, userName + "的社区");
                isMyComments = false;
            }
        } else {
            TeldAppUtils.setupTopBar(this, "我的社区");
            isMyComments = true;
        }
        // The comment tab label is set without a count here; onCommentsLoaded later adds the total
        // in parentheses.
        if(isMyComments){
            commentLayout.setmyCommentText2Text("我的评论");
        }else {
            commentLayout.setmyCommentText2Text("评论");
        }
        // Member grade comes from the MEMBER_INFORMATION preference only for the own profile:
        // empty userId, or userId equal to the logged-in id. Every other case, and a missing or
        // empty cache, fetches it with loadMemberInfo (sid 17).
        PrefStore prefStore = new PrefStore(this);
        if (TextUtils.isEmpty(userId)) {
            if (!TextUtils.isEmpty(prefStore.getString("MEMBER_INFORMATION", "")))
                memberInfo = JSONObject.parseObject(prefStore.getString("MEMBER_INFORMATION", ""), MemberInformationModel.class);
            if (memberInfo != null) {
                commentLayout.setmemberGrade(memberInfo.getGradeNO());
                commentLayout.showMemberGrade();
            } else {
                loadMemberInfo();
            }
        } else {
            if (AppState.userInfo != null) {
                if (userId.equals(AppState.userInfo.getUserID())) {
                    if (!TextUtils.isEmpty(prefStore.getString("MEMBER_INFORMATION", "")))
                        memberInfo = JSONObject.parseObject(prefStore.getString("MEMBER_INFORMATION", ""), MemberInformationModel.class);
                    if (memberInfo != null) {
                        commentLayout.setmemberGrade(memberInfo.getGradeNO());
                        commentLayout.showMemberGrade();
                    } else {
                        loadMemberInfo();
                    }
                } else {
                    loadMemberInfo();
                }
            } else {
                loadMemberInfo();
            }
        }
        // Header is filled from the same extras, which may be null, and then the first trends page
        // is requested with the loading animation as sid 13.
        commentLayout.updateHeader(bundle);
        loadMyTrends(13, true, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any later resume refreshes the header through loadUserInfo (sid 111) and then reloads
        // the list.
        if (skipResumeRefresh) {
            skipResumeRefresh = false;
        } else {
            loadUserInfo(userId);
            // When the comment list is empty and its no-comment hint is not showing, comments are
            // fetched with the loading animation. On first start this is always so, so comments
            // load alongside the trends request from initViews. Otherwise the first page of the
            // tab shown by currentTab is reloaded quietly.
            if (!commentAdapter.commentAdapter.showNoCommentHint && commentAdapter.commentList.size() <= 0)
                loadMyComments(true, 1, 11);
            else {
                if (commentLayout.currentTab == 0)
                    loadMyTrends(13, true, 1);
                else
                    loadMyComments(false, 1, 11);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_leftbtn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void callJsonBack(String json, int sid) {
        // The base envelope is parsed once for the inline cases below; the delegated handlers
        // parse it again themselves.
        BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
        // Sid routing: 11/12 comment pages, 13/14 trend pages, 17 member grade, 21 added reply, 24
        // deletion, 111 user header, 222 follow, 333 private chat. Sid 102 from praiseComment has
        // no case, so this switch does nothing with it.
        switch (sid) {
            case 11:
            case 12:
                onCommentsLoaded(json, sid);
                break;
            case 21:
                onReplyAdded(json);
                break;
            case 24:
                onCommentDeleted(json);
                break;
            case 13:
            case 14:
                onTrendsLoaded(json, sid);
                break;
            case 17:
                // State "1" means success. The grade is shown only when GradeNO is non-null, and
                // the raw data is cached under MEMBER_INFORMATION only for the logged-in user's
                // own profile, matching the read rules in initViews.
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    MemberInformationModel memberInformationModel = JSONObject.parseObject(baseBean.getData(), MemberInformationModel.class);
                    if (memberInformationModel.getGradeNO() != null) {
                        commentLayout.setmemberGrade(memberInformationModel.getGradeNO());
                        commentLayout.showMemberGrade();
                        if (AppState.userInfo != null) {
                            if (TextUtils.isEmpty(userId) || userId.equals(AppState.userInfo.getUserID())) {
                                PrefStore prefStore = new PrefStore(this);
                                prefStore.putString("MEMBER_INFORMATION", baseBean.getData()).commit();
                            }
                        }
                    }
                } else {
                    commentLayout.hideMemberGrade();
                    TeldAppUtils.checkResponse(this, json);
                }
                break;
            case 111:
                // The header receives the raw data object; on failure the layout switches to its
                // self layout and the server error message is toasted.
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    JSONObject jsonObject = JSONObject.parseObject(baseBean.getData());
                    commentLayout.setTopText(jsonObject);
                } else {
                    commentLayout.applySelfLayout();
                    TeldUtils.showToast(this, baseBean.getErrmsg(), 0);
                }
                break;
            case 222:
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    // opType 0 and 1 each have their own success toast; any other value shows
                    // none, but the header is still reloaded so it reflects the new follow state.
                    if (opType == 0) {
                        TeldUtils.showCustomToast(this, "关注成功", 0, R.drawable.toast_success);
                    } else if (opType == 1) {
                        TeldUtils.showCustomToast(this, "已取消关注", 0, R.drawable.toast_success);
                    }
                    loadUserInfo(userId);
                } else {
                    TeldUtils.showCustomToast(this, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
                }
                break;
            case 333:
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    // Chat screen arguments are the profile userId, the nickname currently shown
                    // in the header and the group row id from the response data. The error toast
                    // appears only when userId is empty and the data is null together.
                    Bundle bundle = new Bundle();
                    bundle.putString("chatMsgTagId", userId);
                    bundle.putString("chatMsgTagNickName", commentLayout.nickName.getText().toString());
                    bundle.putString("chatMsgRowId", baseBean.getData());
                    if (TextUtils.isEmpty(userId) && baseBean.getData() == null) {
                        TeldUtils.showToast(this, "服务器错误，请稍后再试", 0);
                    } else {
                        startNextActivity(bundle, ChatMsgDetailActivity.class);
                    }
                } else {
                    TeldUtils.showToast(this, baseBean.getErrmsg(), 0);
                }
                break;
        }
    }

    /**
     * Shared by sid 11 and 12. pageCount starts at 0, and if either number fails to parse,
     * commentPage keeps its previous value. Example: pageNum 2 of pageCount 3 leaves more data,
     * while pageNum 3 of 3 marks no more. With a parse failure, pageCount stays 0, so any page of
     * 0 or more marks no more.
     */
    public void onCommentsLoaded(String json, int sid) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            JSONObject jsonObject = JSONObject.parseObject(baseBean.getData());
            int pageCount = 0;
            try {
                pageCount = Integer.valueOf(jsonObject.get("pageCount").toString());
                commentAdapter.commentPage = Integer.valueOf(jsonObject.get("pageNum").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (commentAdapter.commentPage >= pageCount) {
                commentAdapter.setNoMoreData(sid, true);
            } else {
                commentAdapter.setNoMoreData(sid, false);
            }
            // A null parse becomes an empty list. Sid 11 passes true to setCommentData and sid 12
            // passes false.
            List<MyCommentsModel> list = JSONObject.parseArray(jsonObject.get("rows").toString(), MyCommentsModel.class);
            if (list == null)
                list = new ArrayList<>();
            if (sid == 11)
                commentAdapter.setCommentData(list, true);
            else
                commentAdapter.setCommentData(list, false);
            commentAdapter.notifyDataSetChanged();
            // CommentsNum from the same page response updates the tab label with the total count.
            if(isMyComments){
                commentLayout.setmyCommentText2Text("我的评论(" + jsonObject.get("CommentsNum").toString() + ")");
            }else {
                commentLayout.setmyCommentText2Text("评论(" + jsonObject.get("CommentsNum").toString() + ")");
            }
        } else {
            TeldAppUtils.checkResponse(this, json);
        }
    }

    /**
     * Same paging rule as onCommentsLoaded but with dynamicPage, and parse failures are dropped
     * silently. Sid 13 passes true to setDynamicData and sid 14 passes false.
     */
    private void onTrendsLoaded(String json, int sid) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            JSONObject jsonObject = JSONObject.parseObject(baseBean.getData());
            int pageCount = 0;
            try {
                pageCount = Integer.valueOf(jsonObject.get("pageCount").toString());
                commentAdapter.dynamicPage = Integer.valueOf(jsonObject.get("pageNum").toString());
            } catch (Exception e) {
            }
            if (commentAdapter.dynamicPage >= pageCount) {
                commentAdapter.setNoMoreData(sid, true);
            } else {
                commentAdapter.setNoMoreData(sid, false);
            }
            List<MyDynamicModel> list = JSONObject.parseArray(jsonObject.get("rows").toString(), MyDynamicModel.class);
            if (sid == 13)
                commentAdapter.setDynamicData(list, true);
            else
                commentAdapter.setDynamicData(list, false);
            commentAdapter.notifyDataSetChanged();

        } else {
            TeldAppUtils.checkResponse(this, json);
        }
    }

    /**
     * The new reply is appended locally rather than reloading the page. A missing reply list is
     * created first, and more than 5 replies sets the display-all flag, so the 6th reply turns it
     * on.
     */
    private void onReplyAdded(String json) {
        BaseBean bean = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            MyCommentsReplyModel reply = JSONObject.parseObject(bean.getData(), MyCommentsReplyModel.class);
            // With no selectedComment nothing changes, and neither the input clear nor the success
            // toast happens.
            if (selectedComment != null) {
                if (selectedComment.getReply() == null)
                    selectedComment.setReply(new ArrayList<MyCommentsReplyModel>());
                selectedComment.getReply().add(reply);
                if (selectedComment.getReply().size() > 5)
                    selectedComment.setDisplayAllReplyFlag(true);
                else
                    selectedComment.setDisplayAllReplyFlag(false);
                // Both the inner comment adapter and the pager adapter are notified, so the
                // comment rows and the pages redraw.
                commentAdapter.commentAdapter.notifyDataSetChanged();
                commentAdapter.notifyDataSetChanged();
                faceView.clearInput();
                TeldUtils.showCustomToast(this, "提交成功", 0, R.drawable.toast_success);
            }
        } else {
            TeldUtils.showCustomToast(this, bean.getErrmsg(), 0, R.drawable.toast_fail);
        }
    }

    /**
     * The success toast shows before the local update, even when selectedComment is null and
     * nothing is removed.
     */
    private void onCommentDeleted(String json) {
        BaseBean bean = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            TeldUtils.showCustomToast(this, "已删除", 0, R.drawable.toast_success);
            if (selectedComment != null) {
                if (selectedReply == null) {
                    commentAdapter.commentList.remove(selectedComment);
                } else {
                    // Removing a reply brings the count back to 5 or fewer, which clears the
                    // display-all flag. Exceptions here, for example a null reply list, are caught
                    // and printed.
                    try {
                        selectedComment.getReply().remove(selectedReply);
                        if (selectedComment.getReply().size() <= 5) {
                            selectedComment.setDisplayAllReplyFlag(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                commentAdapter.commentAdapter.notifyDataSetChanged();
                commentAdapter.notifyDataSetChanged();
            }
        } else {
            TeldUtils.showCustomToast(this, bean.getErrmsg(), 0, R.drawable.toast_fail);
        }
    }

    @Override
    public void configActionBar() {
        // Places the loading animation 203 dp from the left and allows the failure view to show.
        this.setAnimMagin(TeldUtils.dp2px(203.0F), 0, 0, 0);
        this.setAnimLoadingFailureFlag(true);
    }

    @Override
    public void skinConfig() {
        commentLayout.updateTabLine();
    }

    @Override
    public void requestJsonOnSucceed(String json, int sid) {
        // Animations are cleared and the adapter is told the sid finished before the base class
        // handles the response.
        this.setAnimProsgressFlag(false);
        this.setAnimLoadingFlag(false);
        commentAdapter.onLoadFinished(sid);
        super.requestJsonOnSucceed(json, sid);
    }

    @Override
    public void requestJsonOnError(int sid, WebListAsset webListAsset) {
        super.requestJsonOnError(sid, webListAsset);
        // On error the base class runs first, then the adapter is told the sid finished.
        commentAdapter.onLoadFinished(sid);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Loads a tab lazily: only when its list is empty and its empty hint is not showing, and
        // always from page 1 with the loading animation.
        commentLayout.selectTab(position);
        switch (position) {
            case 0:
                if (!commentAdapter.dynamicAdapter.showEmptyHint
                        && commentAdapter.dynamicList.size() <= 0)
                    loadMyTrends(13, true, 1);
                break;
            case 1:
                if (!commentAdapter.commentAdapter.showNoCommentHint
                        && commentAdapter.commentList.size() <= 0)
                    loadMyComments(true, 1, 11);
                break;
        }
    }

    public void showReplyBox(String commentId, String replyId, String replyToUserId, String hint, boolean stationFlag) {
        // Array order is commentId, replyToUserId, hint, stationFlag. onSubmit reads index 0 and 1,
        // so keep that order.
        faceView.setParamStr(new String[]{commentId, replyToUserId, hint, stationFlag ? "1" : "0"});
        // The reply id goes to FaceView.open; it is not part of the param array that onSubmit
        // reads.
        faceView.open(replyId, "", hint);
    }

    @Override
    public void onStatusChanged(String commentId, boolean praisedFlag) {
        // praisedFlag is ignored; every status change requests deletion of the given comment or
        // reply id.
        deleteReply(commentId);
    }

    @Override
    public void onSubmit(String content) {
        // Index 0 is the comment id and index 1 is the reply-to user id, as stored by
        // showReplyBox.
        String[] args = faceView.getParamStr();
        addReply(args[0], args[1], content);
    }

    @Override
    public void onHidden() {

    }

    /**
     * Posts the id as SCID with sid 24. The loading-failure view is turned off for this request,
     * and the result is applied in onCommentDeleted.
     */
    public void deleteReply(String commentId) {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        setAnimLoadingFailureFlag(false);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.smsApiUrl);
        helper.setNeedSIDFlag(1);
        helper.setModule("api/invoke?SID=SMS-DeleteCommentReply");
        helper.setMethod(WebMethod.POST);
        List<WebParam> params = new ArrayList<>();
        params.add(new WebParam("SCID", commentId));
        connWebService(helper, params, 24);
    }

    /**
     * Requests 15 comments per page with queryType 1 for userId. The sid passed in decides whether
     * onCommentsLoaded treats the result as sid 11 or sid 12.
     */
    public void loadMyComments(boolean showLoading, int pageIndex, int sid) {
        setAnimLoadingFlag(showLoading);
        setAnimProsgressFlag(showLoading);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.smsApiUrl);
        helper.setModule("api/invoke?SID=SMS-GetMyCommentListWithReply");
        helper.setNeedSIDFlag(2);
        helper.setMethod(WebMethod.POST);
        List<WebParam> params = new ArrayList<>();
        params.add(new WebParam("pageNum", pageIndex + ""));
        params.add(new WebParam("itemNumPerPage", "15"));
        params.add(new WebParam("queryType", "1"));
        params.add(new WebParam("userId", userId));
        connWebService(helper, params, sid);
    }

    /**
     * The progress flag is always on, and only the loading flag follows displayLoading; the page
     * holds 20 trends.
     */
    public void loadMyTrends(int sid, boolean displayLoading, int pageIndex) {
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(displayLoading);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.smsApiUrl);
        helper.setModule("api/invoke?SID=SMS-GetMyTrends");
        helper.setNeedSIDFlag(2);
        helper.setMethod(WebMethod.POST);
        List<WebParam> params = new ArrayList<>();
        params.add(new WebParam("userId", userId));
        params.add(new WebParam("pageNum", pageIndex + ""));
        params.add(new WebParam("itemNumPerPage", "20"));
        connWebService(helper, params, sid);
    }

    /**
     * Silent request with no animations, sent as sid 102.
     */
    private void praiseComment(String commentId, String opType) {
        setAnimLoadingFlag(false);
        setAnimProsgressFlag(false);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.smsApiUrl);
        helper.setModule("api/invoke?SID=SMS-AddCommentPraise");
        helper.setMethod(WebMethod.POST);
        helper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<>();
        params.add(new WebParam("SCID", commentId));
        params.add(new WebParam("type", opType));
        connWebService(helper, params, 102);
    }

    /**
     * praisedFlag is not used; only the id and opType are sent.
     */
    public void onPraiseComment(String commentId, String opType, boolean praisedFlag) {
        praiseComment(commentId, opType);
    }

    private void addReply(String commentId, String replyToUserId, String content) {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.smsApiUrl);
        helper.setModule("api/invoke?SID=SMS-AddCommentReply");
        helper.setMethod(WebMethod.POST);
        helper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<>();
        // The reply is sent as one JSON string under replyParam, with the content trimmed and
        // ReplySource fixed at "0".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("SCID", commentId);
        jsonObject.put("Content", content.trim());
        jsonObject.put("ReplyToID", replyToUserId);
        jsonObject.put("ReplySource", "0");
        params.add(new WebParam("replyParam", jsonObject.toJSONString()));
        connWebService(helper, params, 21);
    }

    /**
     * The parameter shadows the field. The request uses this argument, but the sid 333 handler
     * builds the chat bundle from the userId field.
     */
    public void startPrivateChat(String userId) {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.smsApiUrl);
        helper.setModule("api/invoke?SID=SMS-AddUserPrivateMsgGroup");
        helper.setNeedSIDFlag(1);
        helper.setMethod(WebMethod.POST);
        List<WebParam> params = new ArrayList<>();
        params.add(new WebParam("destUserId", userId));
        connWebService(helper, params, 333);
    }

    public void concernUser(String beUserId, int opType) {
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);
        // Stored before sending so the sid 222 handler can choose its toast; a second call before
        // the first response overwrites it.
        this.opType = opType;
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.smsApiUrl);
        helper.setModule("api/invoke?SID=SMS-AddUserConcern");
        helper.setNeedSIDFlag(1);
        helper.setMethod(WebMethod.POST);
        List<WebParam> params = new ArrayList<>();
        params.add(new WebParam("beUserId", beUserId));
        params.add(new WebParam("opType", opType + ""));
        connWebService(helper, params, 222);

    }

    /**
     * Sid 111 with no animations; its result fills the header through setTopText.
     */
    public void loadUserInfo(String userId) {
        setAnimProsgressFlag(false);
        setAnimLoadingFlag(false);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.smsApiUrl);
        helper.setModule("api/invoke?SID=SMS-GetUserInfoByUserId");
        helper.setNeedSIDFlag(2);
        helper.setMethod(WebMethod.POST);
        List<WebParam> params = new ArrayList<>();
        params.add(new WebParam("userId", userId));
        connWebService(helper, params, 111);
    }

    /**
     * Unlike the other requests, the user id goes in the module query string with no body
     * parameters and is sent as a WebListAsset. An empty userId means the logged-in user's id is
     * used.
     */
    private void loadMemberInfo() {
        setAnimLoadingFlag(false);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.atmsApiUrl);
        if (TextUtils.isEmpty(userId)) {
            helper.setModule("api/invoke?SID=ATMS-GetAssociatorLevelInfoByUserID&userID=" + AppState.userInfo.getUserID() + "&operatorID=");
        } else {
            helper.setModule("api/invoke?SID=ATMS-GetAssociatorLevelInfoByUserID&userID=" + userId + "&operatorID=");
        }
        helper.setMethod(WebMethod.POST);
        helper.setNeedSIDFlag(0);
        ArrayList<WebParam> lstParams = new ArrayList<>();
        connWebService(new WebListAsset(this, lstParams, helper, 17));

    }

    @Override
    public void onBackPressed() {
        // An open emoji/reply panel is closed first; only a second back press leaves, with the
        // left-to-right exit animation.
        if (faceView != null && faceView.getVisibility() == View.VISIBLE) {
            faceView.hidePanel();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.enter_lefttoright, R.anim.exit_lefttoright);
        }
    }

    public void setTopBarShown(boolean topBarShown) {
        // Assigns only on a change; nothing else in this class reads the value.
        if (this.topBarShown != topBarShown) {
            this.topBarShown = topBarShown;
        }
    }

    @Override
    public void onScroll(int scrollX, int scrollY, float percent) {
        // Three scroll bands. Up to 5 px the bar is fully transparent, above 220 px it is fully
        // opaque, and in between it fades through scrollHandler using the fraction passed as percent.
        if (scrollY <= 5) {
            // Fully transparent: a background of 0 and a text colour of 0 make both the bar and
            // the title invisible while the bar stays laid out.
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setBackgroundColor(0);
            titleText.setTextColor(0);
            titleLine.setAlpha(0);
            setTopBarShown(false);
        } else if (scrollY > 220) {
            titleBar.setVisibility(View.VISIBLE);
            titleLine.setAlpha(1);
            titleBar.setBackgroundColor(getResources().getColor(R.color.bgcolor_topfoot));
            titleText.setTextColor(Color.BLACK);
            setTopBarShown(true);
        } else {
            // Visibility is set only when it differs, which avoids a redundant call on every
            // scroll event in this band.
            if (titleBar.getVisibility() != View.VISIBLE) {
                titleBar.setVisibility(View.VISIBLE);
            }
            setTopBarShown(false);
            // fade the title bar in on the main thread by the scroll fraction
            Message msg = scrollHandler.obtainMessage();
            msg.obj = percent;
            scrollHandler.sendMessage(msg);
        }
        // The back button has its own 100 px threshold. leftBtnSelected tracks which drawable is
        // applied, so the background changes only when crossing it; scrolling from 50 to 150 px
        // switches it once.
        if (scrollY > 100) {
            if (leftBtnSelected) {
                leftBtnSelected = false;
                leftButton.setBackgroundResource(R.drawable.btn_topbarleftbtn_selector);
            }
        } else {
            if (!leftBtnSelected) {
                leftBtnSelected = true;
                leftButton
                        .setBackgroundResource(R.drawable.btn_topbarlwhiteeftbtn_selector);
            }
        }
    }


    /**
     * Created on the main thread as an activity field, so its messages are handled on the main
     * thread. msg.obj carries the boxed Float percent from onScroll; for example 0.5 sets the bar
     * to 0x7FF7F7F8, the text to 0x7F000000 and the line alpha to 0.5.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            float param = (Float) msg.obj;
            titleBar.setBackgroundColor(getTopBarColor(param));
            titleText.setTextColor(getTextAlphaColor(param));
            titleLine.setAlpha(param);
        }
    };

    // top bar background colour with an alpha taken from the 0..1 fraction
    private int getTopBarColor(float fraction) {
        // Fixed RGB for the bar; its alpha byte comes only from the fraction.
        int rgb = 0xf7f7f8;
        // Packs the fraction into the alpha byte over a fixed light grey. For example, fraction = 0.5
        // gives (int) 127.5 = 127 = 0x7F, so the result is 0x7FF7F7F8. fraction = 1 gives 0xFFF7F7F8,
        // which is negative as an int but is still a valid ARGB colour.
        return (int) (255 * fraction) << 24 | rgb;
    }

    // black title text with an alpha taken from the 0..1 fraction
    private int getTextAlphaColor(float fraction) {
        // Zero RGB, so the result is black text with only the alpha varying.
        int rgb = 0x00000000;
        // Same alpha packing over black. For example, fraction = 0.5 gives 0x7F000000, which is
        // half-transparent black text.
        return (int) (255 * fraction) << 24 | rgb;
    }
}
