/*
 * Shows a station's comments in a paged pull-to-refresh list, filtered by a row of selectable
 * tags, and lets the user praise, reply to and delete entries. Tags arrive in the launch extras
 * and get a leading "全部" entry. refreshTags and addTagView then lay them out in rows that stay
 * collapsed at two until the toggle expands them. Every network call goes through connWebService
 * with a request id, and callJsonBack routes the reply by that id to a handler that updates the
 * tag list or the shared comments list and refreshes the adapter. Tapping a tag, pulling to
 * refresh and resuming all reload page 1 through loadComments, which sends the id of the checked
 * tag.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.StationCommentAdapter2;
import com.zenvonex.teld.app.bean.MyCommentsReplyModel;
import com.zenvonex.teld.app.bean.StationCommentsModel;
import com.zenvonex.teld.app.bean.TagInfo;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.FaceView;
import com.zenvonex.teld.app.widget.TeldBaseLayOut;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class StationCommentTagListActivity extends ActionBarActivity
        implements View.OnClickListener, FaceView.OnSubmitListener,
        XListView.XListViewListener {
    private XListView commentListView;
    private StationCommentAdapter2 commentAdapter;
    private FaceView faceView;//表情输入框
    private int pageNum = 1;//默认页面为第一页
    private int pageCount;//评论总页数
    private String stationId;
    private Button writeCommentButton;

    /**
     * True from a pull-to-refresh until the next request finishes or fails; tag views built while
     * it is true are created non-clickable.
     */
    private boolean loadingMore;

    /**
     * Lets onResume skip the tag reload on the first resume and reload tags only when the user
     * comes back later.
     */
    private boolean hasResumed;
    /**
     * Makes only the first comment load from onResume show the progress animation.
     */
    private boolean firstLoad = true;

    /**
     * Comment id set by openReplyBox; submitReply sends it, and onReplyAdded uses it to find the
     * comment that receives the new reply.
     */
    private String replyCommentId;
    /**
     * Set by deleteReply so onReplyDeleted can find which comment or reply to remove once the
     * server confirms.
     */
    private String deleteCommentId;
    private String replyToId = "";

    /**
     * Accumulates every loaded page; the adapter is given this same list, so clearing it on page 1
     * also empties what the adapter shows.
     */
    private List<StationCommentsModel> comments = new ArrayList<StationCommentsModel>();

    private LinearLayout tagContainer;
    private LinearLayout tagToggleButton;
    private View tagDivider;
    private TextView selectedTagView;
    public List<TagInfo> tags = new ArrayList<>();
    public View tagLayout;
    //标签行数,当前行宽度
    private int lineCount = 0;
    /**
     * Pixel width already used in the current tag row, with each tag counting its measured width
     * plus a 7dp right margin. refreshTags resets it to 0 for a full rebuild and sets it to
     * Defaults.mode when collapsing, so the next tag starts a new row.
     */
    int lineWidth;
    //选中标签的下标
    private int selectedTagIndex = -2;
    //前两行中最后一个标签的下标
    private int lastLineIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plantstation_commentlist);
        initView();
        skinConfig();
        setAnimProsgressFlag(false);
        setAnimLoadingFlag(true);
        // The loading view stays until the first comment request started from onResume completes.
        teldBaseLayout.showLoading();
    }

    public void initView() {
        Bundle extras = getIntent().getExtras();
        String stationName = "";
        if (extras != null) {
            stationName = extras.getString("stationName");
            stationId = extras.getString("stationID");
            // "全部" is inserted at position 0 of the extras list, so every other tag sits one
            // position later than in the caller's list.
            tags = (List<TagInfo>) extras.getSerializable("tagInfo");
            tags.add(0,new TagInfo("全部","",""));
            // curTagPosition counts tags without the leading "全部" entry, matching how a tag click
            // stores tagIndex - 1. The value -1, which is also the default, checks "全部".
            selectedTagIndex = extras.getInt("curTagPosition",-1);
            if (selectedTagIndex == -1) {
                tags.get(0).setCheckedFlag(true);
            }
        }
        ((TextView) findViewById(R.id.topbar_title)).setMaxWidth(Defaults.mode - TeldUtils.dp2px(134));
        TeldAppUtils.setupTopBar(this, stationName);
        commentListView = (XListView) findViewById(R.id.plantStationCommentList);
        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
        //修改布局文件在点击调转时不泛白
        commentListView.setSelector(R.color.nullcolor);
        commentListView.setCacheColorHint(getResources().getColor(R.color.nullcolor));
        LayoutInflater.from(this);
        commentAdapter = new StationCommentAdapter2(this);
        // The hint stays off until the first successful comment response turns it on, so it is not
        // shown before data arrives.
        commentAdapter.showNoCommentHint = false;
        writeCommentButton = (Button) findViewById(R.id.topbar_rightbtn);
        writeCommentButton.setVisibility(View.VISIBLE);
        writeCommentButton.setText("写评论");
        writeCommentButton.setOnClickListener(this);
        commentListView.setAdapter(commentAdapter);
        //设置下拉刷新列表
        commentListView.setPullLoadEnable(true);
        commentListView.setPullRefreshEnable(true);
        commentListView.setXListViewListener(this);
        faceView = (FaceView) findViewById(R.id.stationCommentFaceview);
        faceView.setOnSubmitListener(this);

        //获取填充的标签内容
        tagLayout = LayoutInflater.from(this).inflate(R.layout.tag_linear, null);
        //获取展开点击控件，并设置显示
        tagToggleButton = (LinearLayout) tagLayout.findViewById(R.id.tag_img);
        tagToggleButton.setVisibility(View.VISIBLE);
        //获取容器
        tagContainer = (LinearLayout) tagLayout.findViewById(R.id.layout_tag);
        tagContainer.setVisibility(View.VISIBLE);

//        第一条横线
       tagDivider = tagLayout.findViewById(R.id.tag_line);
        tagDivider.setVisibility(View.VISIBLE);
        // Full rebuild: at most two rows are drawn, unless the pre-selected tag lies further down,
        // in which case the rows are expanded.
        refreshTags(true);

        tagToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's selected state means expanded; refreshTags(false) then appends the
                // remaining rows or trims back to two.
                tagToggleButton.setSelected(!tagToggleButton.isSelected());
                refreshTags(false);
            }
        });


    }

    /**
     * With refreshAll true, every row is cleared and rebuilt from the first tag. With refreshAll
     * false, a selected toggle appends the tags after lastLineIndex, and an unselected toggle
     * collapses back to two rows. With no tags, the container, toggle and divider are all hidden.
     */
    public void refreshTags(boolean refreshAll) {
        if (tags.size() <= 0) {
            tagContainer.setVisibility(View.GONE);
            tagToggleButton.setVisibility(View.GONE);
            tagDivider.setVisibility(View.GONE);
        } else {
            tagToggleButton.setVisibility(View.VISIBLE);
            tagContainer.setVisibility(View.VISIBLE);
            tagDivider.setVisibility(View.VISIBLE);
            //判断图片按钮的状态，默认不展开
            if (refreshAll || tagToggleButton.isSelected()) {
                int startAt = 0;
                // Only a full rebuild may stop at the third row; an expand passes false so every
                // remaining tag is added.
                boolean initTagsFlag = refreshAll;
                if (refreshAll) {
                    lastLineIndex = -1;
                    lineCount = 0;
                    lineWidth = 0;
                    tagContainer.removeAllViews();
                } else {
                    // Resume right after the last tag of the first two rows, since those rows are
                    // still in the container.
                    startAt = lastLineIndex + 1;
                }
                for (int i = startAt; i < tags.size(); i++) {
                    // Once a third row exists, the two-row cutoff no longer applies, so the rest
                    // of the tags are laid out.
                    if (lineCount > 2) {
                        initTagsFlag = false;
                    }
                    // Each tag is offered to the last existing row first; addTagView creates a new
                    // row when the tag does not fit or no row exists yet.
                    if(tagContainer.getChildCount() > 0) {
                        if (!addTagView(tags.get(i), (LinearLayout) tagContainer.getChildAt(tagContainer.getChildCount() - 1),
                                tagContainer, i, initTagsFlag)) {
                            // addTagView returns false only when it stops at a third row in
                            // collapsed layout, so the loop ends there.
                            break;
                        }
                    }else{
                        if(!addTagView(tags.get(i), null, tagContainer, i, initTagsFlag)){
                            break;
                        }
                    }
                }
                if (refreshAll) {
                    // Keep the toggle when more than two rows were drawn or some tags lie past the
                    // end of row two; otherwise everything fits and the toggle is hidden.
                    if (lineCount > 2 || lastLineIndex < tags.size() - 1) {
                        tagToggleButton.setVisibility(View.VISIBLE);
                    } else {
                        tagToggleButton.setVisibility(View.GONE);
                    }
                }
            } else {
                // Collapsing removes every row after the second; their tag views are discarded and
                // rebuilt on the next expand.
                while (tagContainer.getChildCount() > 2) {
                    tagContainer.removeViewAt(tagContainer.getChildCount() - 1);
                }
                lineWidth = Defaults.mode;
                // Two rows remain (fewer if only one or none existed), so lineCount matches the
                // rows on screen.
                lineCount = tagContainer.getChildCount();
            }
        }
    }

    /**
     * Builds one tag chip, styles it from its checked flag and the skin, and places it in
     * lastTagLine if it fits or in a new row otherwise. Returns false without adding the chip when
     * collapsed layout would need a third row and the selected tag is already shown.
     */
    public boolean addTagView(final TagInfo tagInfo, LinearLayout lastTagLine,
                              LinearLayout containtLayout, final int tagIndex, boolean initTagsFlag) {
        final TextView tagView = new TextView(StationCommentTagListActivity.this);
        tagView.setTextSize(13);
        if (tagInfo.isCheckedFlag()) {
            tagView.setSelected(true);
            selectedTagView = tagView;
            tagView.setTextColor(getResources().getColor(R.color.white));
        } else {
            tagView.setSelected(false);
            tagView.setTextColor(getResources().getColor(R.color.textcolor_tag));
        }
        //设置背景颜色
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
        // The "全部" entry shows just its name; every other tag appends its comment count, e.g.
        // name(12).
        if(TextUtils.equals(tagInfo.getTagName(),"全部")){
            tagView.setText(tagInfo.getTagName());
        }else{
            tagView.setText(tagInfo.getTagName() + "(" + tagInfo.getCommentNum() + ")");
        }
        tagView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TeldUtils.dp2px(30)));
        if(loadingMore){
            tagView.setClickable(false);
        }else{
            tagView.setClickable(true);
        }
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored one lower than the list position because position 0 is "全部", matching the
                // curTagPosition convention from the launch extras.
                selectedTagIndex = tagIndex - 1;
                if (selectedTagView != null) {
                    selectedTagView.setSelected(false);
                    selectedTagView.setTextColor(getResources().getColor(R.color.textcolor_tag));
                }
                selectedTagView = tagView;
                tagView.setSelected(true);
                tagInfo.setCheckedFlag(true);
                tagView.setTextColor(getResources().getColor(R.color.white));
//                点击其他标签时，将原来的标签设为未点击状态
                for(int i = 0; i < tags.size(); i++){
                    if(i != tagIndex){
                        tags.get(i).setCheckedFlag(false);
                    }
                }
                // Reloads from page 1 with the loading view and progress indicator; the page-1
                // response replaces the current list.
                loadComments(1,true,true);

            }
        });
        // The chip is not yet attached, so it is measured with unspecified specs to get its
        // natural text width for the fit test.
        tagView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A chip fits while the used width plus its width and 7dp margin stays below Defaults.mode
        // minus 35dp. For example, with Defaults.mode 1080, 7dp = 21px and 35dp = 105px, a row at
        // 900px cannot take a 60px chip (900 + 81 = 981, not below 975), so the chip starts a new
        // row.
        if (lineWidth + (tagView.getMeasuredWidth() + TeldUtils.dp2px(7)) <
                Defaults.mode - TeldUtils.dp2px(35)) {
            lineWidth += tagView.getMeasuredWidth() + TeldUtils.dp2px(7);
            // No row exists yet (first chip after a rebuild), so the first row is created here.
            if (lastTagLine == null) {
                lastTagLine = new LinearLayout(StationCommentTagListActivity.this);
                lastTagLine.setOrientation(LinearLayout.HORIZONTAL);
                lastTagLine.setLayoutParams(new LinearLayout.LayoutParams(Defaults.mode - TeldUtils.dp2px(30),
                        TeldUtils.dp2px(31)));
                lastTagLine.setGravity(Gravity.CENTER_VERTICAL);
                lineCount += 1;
                // In collapsed layout, a third row is refused when the selected tag sits before
                // this chip and is therefore already shown. If the selected tag is this chip or a
                // later one, the toggle is switched to expanded so it stays reachable.
                if (!tagToggleButton.isSelected() && initTagsFlag && lineCount > 2) {
                    if (tagIndex - 1 > selectedTagIndex) {
                        tagToggleButton.setSelected(false);
                        return false;
                    } else {
                        tagToggleButton.setSelected(true);
                    }
                }
                containtLayout.addView(lastTagLine);
            }
            if (lineCount == 1 || lineCount == 2) {
                // lastLineIndex ends up as the last chip in rows one or two, which is where an
                // expand resumes.
                lastLineIndex = tagIndex;
            }
            lastTagLine.addView(tagView);
            LinearLayout.LayoutParams tagLineParams = (LinearLayout.LayoutParams) tagView.getLayoutParams();
            tagLineParams.rightMargin = TeldUtils.dp2px(7);
        } else {
            // The chip does not fit, so it opens a new row below.
            lineCount += 1;
            if (!tagToggleButton.isSelected() && initTagsFlag && lineCount > 2) {
                if (tagIndex - 1 > selectedTagIndex) {
                    tagToggleButton.setSelected(false);
                    return false;
                } else {
                    tagToggleButton.setSelected(true);
                }
            }
            LinearLayout tagLine = new LinearLayout(StationCommentTagListActivity.this);
            tagLine.setOrientation(LinearLayout.HORIZONTAL);
            tagLine.setLayoutParams(new LinearLayout.LayoutParams(Defaults.mode - TeldUtils.dp2px(30),
                    TeldUtils.dp2px(31)));
            tagLine.setGravity(Gravity.CENTER_VERTICAL);
            if (lineCount == 2) {
                lastLineIndex = tagIndex;
            }
            tagLine.addView(tagView);
            containtLayout.addView(tagLine);
            LinearLayout.LayoutParams tagLineParams = (LinearLayout.LayoutParams) tagLine.getLayoutParams();
            // Rows opened here get a 10dp gap above them.
            tagLineParams.topMargin = TeldUtils.dp2px(10);
            tagLineParams = (LinearLayout.LayoutParams) tagView.getLayoutParams();
            tagLineParams.rightMargin = TeldUtils.dp2px(7);
            // The new row's used width starts at this chip plus its margin.
            lineWidth = tagView.getMeasuredWidth() + TeldUtils.dp2px(7);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_leftbtn:
                onBackPressed();
                break;
            // Without a signed-in user, the login screen opens instead of the comment editor.
            case R.id.topbar_rightbtn://写评论
                if (AppState.userInfo == null) {
                    startNextActivity(null,LoginActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("stationId", stationId);
                    startNextActivity(bundle,StationAddCommentActivity.class);
                }

                break;
        }

    }




    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (hasResumed) {
                // Tags are reloaded on every resume after the first, e.g. after returning from the
                // comment editor.
                loadTags(false);
            }
        } catch (Throwable t) {
        }
        hasResumed = true;
        // Each resume restarts paging, so the list is rebuilt from page 1.
        pageNum = 1;//从第一页开始
        try {
            //获取电站评论
            if (firstLoad) {
                loadComments(pageNum, false, true);
                firstLoad = false;
            } else {
                loadComments(pageNum, false, false);
            }
        } catch (Throwable t) {
        }
    }


    /**
     * Request id 1000 routes the reply to onTagsLoaded.
     */
    public void loadTags(boolean progFlag) {

        setAnimLoadingFlag(progFlag);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.smsApiUrl);
        webHelper.setModule("api/invoke?SID=SMS-GetStationCommentTags");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(0);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("stationId", stationId));
        connWebService(webHelper, params, 1000);
    }

    /**
     * Holds the last filter sent; loadComments keeps the previous value when no tag is checked.
     */
    String selectedTagId = "";
    /**
     * 获取电站评论
     */
    public void loadComments(int currentpage, boolean showLoading, boolean showProgress) {
        setAnimProsgressFlag(showProgress);
        setAnimLoadingFlag(showLoading);
        // 调用请求
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.smsApiUrl);
        webHelper.setModule("api/invoke?SID=SMS-GetSCommentaryByWherePage");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(2);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("pageNum", currentpage + ""));
        params.add(new WebParam("itemNumPerPage", "15"));
        params.add(new WebParam("StaID", stationId));
        // If several tags are checked, the last one wins because the loop does not break.
        for(int i = 0; i < tags.size(); i++){
            if(tags.get(i).isCheckedFlag()){
                selectedTagId = tags.get(i).getTagId();
            }
        }
        params.add(new WebParam("tagID",selectedTagId));


        // Page size is fixed at 15 rows; id 150 routes the reply to onCommentsLoaded.
        connWebService(webHelper, params, 150);
    }

    @Override
    public void callJsonBack(String jsonStr, int requestId) {
        // Dispatches by the request id passed to connWebService. The comment and tag handlers
        // swallow any exception, so a malformed reply does not propagate out of here.
        switch (requestId) {
            case 150:
                try {
                    onCommentsLoaded(jsonStr);
                } catch (Throwable t) {
                }
                break;
            case 102:
                onPraiseResult(jsonStr);
                break;
            case 103:
                onReplyAdded(jsonStr);
                break;
            case 104:
                onReplyDeleted(jsonStr);
                break;
            case 1000:
                try {
                    onTagsLoaded(jsonStr);
                } catch (Throwable t) {
                }
                break;
        }
    }

    private void onTagsLoaded(String result){
        BaseBean data = TeldAppUtils.parseBaseBean(result);
        if (TeldAppUtils.isEqual(data.getState(),"1")) {
            // A null parse result becomes an empty list, so mergeTags still gets "全部".
            List<TagInfo> fetchedTags = JSONObject.parseArray(data.getData(),TagInfo.class);
            mergeTags(fetchedTags == null ? new ArrayList<TagInfo>() : fetchedTags);
            refreshTags(true);
        } else {
            TeldAppUtils.checkResponse(this, result);
        }
    }

    /**
     * Replaces the tag list with the fetched one, keeping the checked state on the tag whose id
     * matches the previously checked tag. When nothing matches, "全部" is checked and page 1 is
     * reloaded with the loading view.
     */
    private void mergeTags(List<TagInfo> newTags) {
        newTags.add(0,new TagInfo("全部","",""));
        TagInfo selected = null;
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).isCheckedFlag()) {
                selected = tags.get(i);
                break;
            }
        }
        boolean selectAllTag = true;
        if (tags.size() > 0) {
            for (int i = 0; i < newTags.size(); i++) {
                if (TextUtils.equals(selected.getTagId(), newTags.get(i).getTagId())) {
                    newTags.get(i).setCheckedFlag(true);
                    selectAllTag = false;
                }
            }
        }
        tags.clear();
        // tags keeps its identity, so the click listeners and loadComments, which read this field,
        // see the new entries.
        tags.addAll(newTags);
        if (selectAllTag) {
            selectedTagIndex = 0;
            tags.get(0).setCheckedFlag(true);
            setAnimProsgressFlag(false);
            setAnimLoadingFlag(true);
            teldBaseLayout.showLoading();
            loadComments(1, false, true);
        }
    }

    private void onReplyAdded(String result) {
        BaseBean data = TeldAppUtils.parseBaseBean(result);
        if (TeldAppUtils.isEqual(data.getState(),"1")) {
            MyCommentsReplyModel reply = JSONObject.parseObject(data.getData(), MyCommentsReplyModel.class);
//            将评论放入评论中
            for (int i = 0; i < commentAdapter.comments.size(); i++) {
                if (TextUtils.equals(commentAdapter.comments.get(i).getID(), replyCommentId)) {
                    commentAdapter.comments.get(i).getReply().add(reply);
                }
            }
            // Input is cleared only on success, so a failed reply keeps the typed text.
            faceView.clearInput();
            commentAdapter.notifyDataSetChanged();
        } else {
            TeldUtils.showCustomToast(this, data.getErrmsg(), 0, R.drawable.toast_fail);
        }
    }

    private void onPraiseResult(String result) {
        BaseBean data = TeldAppUtils.parseBaseBean(result);
        if (TeldAppUtils.isEqual(data.getState(),"1")) {
            commentAdapter.notifyDataSetChanged();
        } else {
            TeldAppUtils.checkResponse(this, result);
        }
    }

    private void onReplyDeleted(String result) {
        BaseBean data = TeldAppUtils.parseBaseBean(result);
        if (TeldAppUtils.isEqual(data.getState(),"1")) {
            // A top-level comment with a matching id is removed and the search stops; otherwise
            // each comment's replies are searched for the id.
            for (int i = 0; i < commentAdapter.comments.size(); i++) {
                if (TextUtils.equals(commentAdapter.comments.get(i).getID(), deleteCommentId)) {
                    commentAdapter.comments.remove(i);
                    break;
                } else {
                    for (int j = 0; j < commentAdapter.comments.get(i).getReply().size(); j++) {
                        if (TextUtils.equals(commentAdapter.comments.get(i).getReply().get(j).getID(), deleteCommentId)) {
                            commentAdapter.comments.get(i).getReply().remove(j);
                        }
                    }
                }
            }
            commentAdapter.notifyDataSetChanged();
            TeldUtils.showCustomToast(this, "删除成功", 0, R.drawable.toast_success);
        } else {
            TeldUtils.showCustomToast(this, data.getErrmsg(), 0, R.drawable.toast_fail);
        }
    }

    /**
     * 加载完成调用的方法
     */
    private void onCommentsLoaded(String jsonStr) {
        BaseBean data = TeldAppUtils.parseBaseBean(jsonStr);
        // State "1" marks success; other states go to checkResponse. In both cases the adapter is
        // refreshed and the pull indicators are stopped below.
        if (TeldAppUtils.isEqual(data.getState(),"1")) {
            JSONObject commentObject = JSONObject.parseObject(data.getData());
            if (commentAdapter == null) {
                commentAdapter = new StationCommentAdapter2(
                        StationCommentTagListActivity.this);
                commentAdapter.showNoCommentHint = false;
            }
            commentAdapter.showNoCommentHint = true;
            // The page number echoed in the response decides whether to restart the list: a page-1
            // reply replaces the content and later pages append.
            if (Integer.valueOf(commentObject.get("pageNum").toString()) == 1) {
                comments.clear();
            }
            //获取评论页数
            pageCount = Integer.valueOf(commentObject.get("pageCount").toString());
            List<StationCommentsModel> parseArray = new ArrayList<StationCommentsModel>();
            String rows = commentObject.get("rows").toString();
            parseArray = JSONObject.parseArray(rows, StationCommentsModel.class);//解析JSON评论内容
            comments.addAll(parseArray);
            // The adapter and the activity share one list, so later additions appear after
            // notifyDataSetChanged.
            commentAdapter.comments = comments;
            if (comments == null || comments.isEmpty()) {
                commentListView.setPullLoadEnable(false);
            } else {
                commentListView.setPullLoadEnable(true);
            }
            commentListView.setVisibility(View.VISIBLE);
            // Compares the activity's current page, advanced by onLoadMore, with the server's page
            // count; e.g. pageNum 3 with pageCount 3 marks the end.
            if (pageNum >= pageCount) {
                commentListView.setNoMoreDataFlag(true);//表示没有更多的数据了
            } else {
                commentListView.setNoMoreDataFlag(false);
            }
        } else {
            TeldAppUtils.checkResponse(this, jsonStr);
        }
        // Runs for success and failure alike, so the refresh and load-more spinners are stopped
        // either way.
        if (commentAdapter != null && commentListView != null) {
            commentAdapter.notifyDataSetChanged();
            commentListView.stopRefresh();
            commentListView.stopLoadMore();
        }
    }

    @Override
    public void configActionBar() {
        // Offsets the loading animation by a 50dp left margin.
        setAnimMagin(TeldUtils.dp2px(50), 0, 0, 0);
        setAnimLoadingFailureFlag(true);
    }

    @Override
    public void skinConfig() {
        TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
        commentListView.setSkin(AppState.skinType);
    }

    @Override
    public void onBackPressed() {
        AppState.navigationMode = 1;//设置转场方式
        try {
            // tipLayout is a static view on TeldBaseLayOut; its no-data button is hidden before
            // leaving, and any failure to reach it is ignored.
            TeldBaseLayOut.tipLayout.findViewById(R.id.layout_nodatabutton).setVisibility(View.GONE);
        } catch (Exception e) {

        }
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_lefttoright,
                R.anim.exit_lefttoright);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh keeps the full loading view hidden while the list's own header shows
        // progress.
        setAnimLoadingFlag(false);
        pageNum = 1;
        // 重新加载数据
        loadComments(pageNum, false, false);
        loadTags(false);
        // Set after both requests are sent; tag views rebuilt while it is true are not clickable
        // until a request finishes.
        loadingMore = true;
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // pageNum is advanced before the response arrives, and a failed request rolls it back.
        pageNum += 1;
        loadComments(pageNum, false, false);
    }

    @Override
    public void requestJsonOnError(int requestId, WebListAsset asset) {
        super.requestJsonOnError(requestId, asset);
        // Only the comment request (id 150) rolls back the page, and never below 1.
        if (requestId == 150 && pageNum > 1) {
            pageNum -= 1;
        }
        setAnimLoadingFlag(false);
        loadingMore = false;
        commentListView.stopRefresh();
        commentListView.stopLoadMore();
    }

    @Override
    public void requestJsonOnSucceed(String jsonString, int requestId) {
        super.requestJsonOnSucceed(jsonString, requestId);
        // Any completed request clears the loading flag and stops both list indicators.
        setAnimLoadingFlag(false);
        loadingMore = false;
        commentListView.stopRefresh();
        commentListView.stopLoadMore();
    }

    /**
     * Request id 104 routes the reply to onReplyDeleted, which matches against deleteCommentId.
     */
    public void deleteReply(String replyCommentId) {
        deleteCommentId = replyCommentId;
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        setAnimLoadingFailureFlag(false);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.smsApiUrl);
        webHelper.setNeedSIDFlag(1);
        webHelper.setModule("api/invoke?SID=SMS-DeleteCommentReply");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("SCID", replyCommentId));
        connWebService(webHelper, params, 104);
    }

    /**
     * 点赞评论
     *
     * @param CommentID 评论ID
     * @param type      是哪一个点击事件
     */
    private void praiseComment(String CommentID, String type) {
        // Request id 102 routes the reply to onPraiseResult, which only refreshes the adapter on
        // success.
        setAnimLoadingFailureFlag(false);
        setAnimLoadingFlag(false);
        setAnimProsgressFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.smsApiUrl);
        webHelper.setModule("api/invoke?SID=SMS-AddCommentPraise");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("SCID", CommentID));
        params.add(new WebParam("type", type));
        connWebService(webHelper, params, 102);
    }

    private void submitReply(String content) {
        setAnimLoadingFailureFlag(false);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.smsApiUrl);
        webHelper.setModule("api/invoke?SID=SMS-AddCommentReply");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(2);
        List<WebParam> params = new ArrayList<WebParam>();
        JSONObject obj = new JSONObject();
        obj.put("SCID", replyCommentId);
        obj.put("Content", content.trim());
        obj.put("ReplyToID", replyToId);
        obj.put("ReplySource", "0");
        // The reply fields travel as one JSON string in the replyParam parameter; ReplySource is
        // always "0" here.
        params.add(new WebParam("replyParam", obj.toJSONString()));
        connWebService(webHelper, params, 103);
    }

    public void onPraiseClick(String commentID, String type) {
        praiseComment(commentID, type);
    }

    public void openReplyBox(String commentID, String sender,
                             String content, String receiver, boolean showInput) {
        // Stored so that submitReply and onReplyAdded refer to the same comment.
        this.replyCommentId = commentID;
        this.replyToId = content;
        // Opens the input with a "回复:" prompt naming the receiver.
        faceView.open(sender, "", "回复:" + receiver);
    }

    @Override
    public void onSubmit(String content) {
        // 调用提交评论函数
        submitReply(content);
    }

    @Override
    public void onHidden() {

    }

}
