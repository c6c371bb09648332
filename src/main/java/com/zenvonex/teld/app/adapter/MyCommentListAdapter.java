/*
 * Renders the comments held in pagerAdapter.commentList as list rows, or as a single placeholder
 * row when that list is empty. Each row can show an avatar, the comment text, up to three image
 * thumbnails, an optional station card, a line of likers' names and a reply list. getCount and
 * getView both read that shared list, and getCount switches the pager's second list view
 * pull-to-load setting to match whether the list is empty. Taps go back to MyCommentListActivity:
 * navigation through startNextActivity, likes through onPraiseComment, replies through
 * showReplyBox after selectedComment and selectedReply are set, and deletions through a confirm
 * dialog that ends in onStatusChanged. Like and expand taps change the comment model in place and
 * then call notifyDataSetChanged, so the next getView pass redraws from the model.
 */
package com.zenvonex.teld.app.adapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.text.emoji.widget.EmojiAppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.DynamicDetailActivity;
import com.zenvonex.teld.app.activity.ImageEyeActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MyCommentListActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.bean.MyCommentsLikeUserModel;
import com.zenvonex.teld.app.bean.MyCommentsModel;
import com.zenvonex.teld.app.bean.MyCommentsReplyModel;
import com.zenvonex.teld.app.helper.LinkTouchMovementMethod;
import com.zenvonex.teld.app.helper.TouchableSpan;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.TeldCopyTextView;
import com.zenvonex.teld.app.widget.facepack.FaceManager;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;
import com.zenvonex.teld.libs.widget.TeldImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no item list of its own; every count and every row comes from pagerAdapter.commentList.
 */
public class MyCommentListAdapter extends BaseAdapter {

    /**
     * Host used for inflation, resources and every navigation and action callback; it also
     * receives selectedComment and selectedReply before a reply box opens or a deletion runs.
     */
    MyCommentListActivity activity;
    /**
     * Owner of commentList and of secondListView, whose pull-to-load flag getCount toggles.
     */
    MyCommentPagerAdapter pagerAdapter;
    /**
     * Chooses the look of the empty row: true shows the no-comment image and two hint lines, false
     * shows a blank placeholder of the same height.
     */
    public boolean showNoCommentHint = false;
    /**
     * Resolved once in the constructor and passed as all three colours to every TouchableSpan
     * built below.
     */
    private int separateLineColor;
    /**
     * Last pull-to-load state pushed to secondListView. It starts true, so the first empty count
     * disables pull-to-load once, and repeated calls with the same emptiness skip
     * setPullLoadEnable.
     */
    boolean pullLoadEnabled = true;

    public MyCommentListAdapter(MyCommentListActivity activity, MyCommentPagerAdapter pagerAdapter) {
        this.activity = activity;
        this.pagerAdapter = pagerAdapter;
        separateLineColor = activity.getResources().getColor(R.color.separate_line);
    }

    @Override
    public int getCount() {
        // An empty list still reports one row so that getView can draw the placeholder. For
        // example, two getCount calls on an empty list disable pull-to-load only on the first
        // call.
        if (pagerAdapter.commentList.size() <= 0) {
            // When secondListView is null the count is returned without touching pull-to-load, and
            // pullLoadEnabled keeps its old value.
            if (pagerAdapter.secondListView != null && pullLoadEnabled) {
                pullLoadEnabled = false;
                pagerAdapter.secondListView.setPullLoadEnable(false);
            }
            return 1;
        } else {
            // Turns pull-to-load back on once items arrive after it was switched off for an empty
            // list.
            if (pagerAdapter.secondListView != null && !pullLoadEnabled) {
                pullLoadEnabled = true;
                pagerAdapter.secondListView.setPullLoadEnable(true);
            }
            return pagerAdapter.commentList.size();
        }

    }

    /**
     * Rows are bound straight from commentList by position. So this returns null, getItemId
     * returns 0 for every row, and callers cannot look items up through the adapter.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Holder of the row being bound. It is reassigned on each getView call and only meaningful
     * during that call; listeners capture the comment instead, and fillReplies receives the holder
     * as an argument.
     */
    ViewHolder viewHolder;

    @Override
    @SuppressLint("SimpleDateFormat")
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused only for data rows. The placeholder branch ignores it and inflates
        // a fresh no-data layout each time.
        View view = convertView;

        // 判断是否有数据，如没有则显示nodata页面
        if (pagerAdapter.commentList.size() <= 0) {
            //空view 布局文件
            view = LayoutInflater.from(activity).inflate(
                    R.layout.layout_nodata, parent, false);
            // Gives the placeholder full width and a fixed height of Defaults.state minus 130dp
            // instead of the layout's own height.
            view.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, Defaults.state
                    - TeldUtils.dp2px(130.0F)));
            TextView nodata_textView1 = (TextView) view
                    .findViewById(R.id.layout_nodata_textview1);
            TextView nodata_textView2 = (TextView) view
                    .findViewById(R.id.layout_nodata_textview2);
            ImageView nodata_img = (ImageView) view
                    .findViewById(R.id.layout_nodata_img);

            // The no_collent image set here is either replaced or hidden by the branch below.
            nodata_img.setBackgroundResource(R.drawable.no_collent);
            nodata_img.setVisibility(View.VISIBLE);

            if (showNoCommentHint) {
                nodata_img.setBackgroundResource(R.drawable.no_comment);
                nodata_img.setVisibility(View.VISIBLE);
                nodata_textView1.setText("还没有评论哦~");
                nodata_textView2.setText("爱要大声说出来");
            } else {
                nodata_img.setVisibility(View.GONE);
                nodata_textView1.setText("");
                nodata_textView2.setText("");
            }
        } else {
            // A recycled placeholder is never given a ViewHolder tag, so it is recognised by its
            // no-data text view and dropped. Reusing it would make getTag return null and break
            // the bindings below.
            if ((view != null && view.findViewById(R.id.layout_nodata_textview1) != null)) {//如果有数据后面是空界面布局就需要重新加载布局
                view = null;
            }
            if (view == null) {
                // 显示为MyCommet模式
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(activity);
                view = inflater.inflate(R.layout.adapter_dynamiclayout_item, parent, false);
                viewHolder.topBg = view.findViewById(R.id.myCommentTopBg);
                viewHolder.headImage = (TeldCircleImageView) view.findViewById(R.id.myCommentHeadImage);
                // Forces a software layer for the circular avatar on API levels below 21.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.headImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                viewHolder.nicknameText = (TextView) view.findViewById(R.id.myCommentNickname);
                viewHolder.timeText = (TextView) view.findViewById(R.id.myCommentTime);
                viewHolder.scoreBar = (RatingBar) view.findViewById(R.id.myCommentScoreRB);
                viewHolder.messageText = (TeldCopyTextView) view.findViewById(R.id.myCommentMessage);
                viewHolder.imageLayout = (LinearLayout) view.findViewById(R.id.imageLayout);
                viewHolder.image1 = (ImageView) view.findViewById(R.id.myCommentImage1);
                viewHolder.image2 = (ImageView) view.findViewById(R.id.myCommentImage2);
                viewHolder.image3 = (ImageView) view.findViewById(R.id.myCommentImage3);
                viewHolder.imageCountText = (TextView) view.findViewById(R.id.myCommentImageNumber);
                viewHolder.stationScoreLayout = (LinearLayout) view.findViewById(R.id.myCommentStationScoreLayout);
                viewHolder.stationHead = (TeldImageView) view.findViewById(R.id.myCommentStationHead);
                viewHolder.stationNameText = (TextView) view.findViewById(R.id.myCommentStationName);
                viewHolder.addressText = (TextView) view.findViewById(R.id.myCommentAddress);
                viewHolder.praiseLayout = (LinearLayout) view.findViewById(R.id.myCommentPraise);
                viewHolder.commentsLayout = (LinearLayout) view.findViewById(R.id.myCommentComments);
                viewHolder.praiseIcon = view.findViewById(R.id.myCommentPraiseImage);
                viewHolder.praiseCountText = (TextView) view.findViewById(R.id.myCommentPraiseText);
                viewHolder.commentsText = (TextView) view.findViewById(R.id.myCommentsText);
                viewHolder.commentsContainer = (LinearLayout) view.findViewById(R.id.myCommentCommentsLayout);
                viewHolder.praiseContainer = (LinearLayout) view.findViewById(R.id.myCommentPraiseLayout);
                viewHolder.praisePeopleText = (TextView) view.findViewById(R.id.myCommentPraisePeopleText);
                viewHolder.replyLayout = (LinearLayout) view.findViewById(R.id.myCommentReplyLayout);
                viewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.myCommentLayout);
                viewHolder.allCommentText = (TextView) view.findViewById(R.id.myAllCommentText);
                viewHolder.gradeText = (TextView) view.findViewById(R.id.memberGradeText);
                // The tag lets recycled rows skip the findViewById lookups above.
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Everything below rebinds the holder's views, whether the row is new or recycled, so
            // most branches set visibility both ways. Leaving one side out would show values left
            // over from an earlier comment.
            final MyCommentsModel comment = pagerAdapter.commentList.get(position);
            // The level badge reads L plus getUserLv, so a level of 3 gives L3; it is hidden when
            // the level is null or empty.
            if (!TextUtils.isEmpty(comment.getUserLv())) {
                viewHolder.gradeText.setVisibility(View.VISIBLE);
                viewHolder.gradeText.setText("L" + comment.getUserLv());
            } else {
                viewHolder.gradeText.setVisibility(View.GONE);
            }
            // Only the exact value 女 picks the skin2 placeholder avatar; any other gender, or
            // null, falls back to skin1.
            if ("女".equals(comment.getGender())) {
                ImageLoader.loadImage(viewHolder.headImage, toThumbnailUrl(comment.getFilePath()), R.drawable.skin2_head);
            } else {
                ImageLoader.loadImage(viewHolder.headImage, toThumbnailUrl(comment.getFilePath()), R.drawable.skin1_head);
            }

            //点击顶部区域跳转到动态详情
            viewHolder.topBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens DynamicDetailActivity for this comment, keyed by its ID under scid.
                    Bundle bundle = new Bundle();
                    bundle.putString("scid", comment.getID());
                    activity.startNextActivity(bundle, DynamicDetailActivity.class);
                }
            });

            viewHolder.nicknameText.setText(comment.getAlias());
            // Tapping the name reopens MyCommentListActivity for the commenter, passing their id,
            // avatar path and alias.
            viewHolder.nicknameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("UserId", comment.getUser());//评论者的ID
                    bundle.putString("HeadImg", comment.getFilePath());//评论者头像
                    bundle.putString("NickName", comment.getAlias());//评论者昵称
                    activity.startNextActivity(bundle, MyCommentListActivity.class);
                }
            });
            viewHolder.timeText.setText(comment.getTimeValue());
            viewHolder.scoreBar.setRating(comment.getScore());
            // The copy text gets the raw content, while the view shows the getContent(activity)
            // result. When the content is empty, the copy text is cleared as well as hidden.
            if (!TextUtils.isEmpty(comment.getContent())) {
                viewHolder.messageText.setVisibility(View.VISIBLE);
                viewHolder.messageText.setNeedCopyTxtStr(comment.getContent());//长按复制文字的内容
                viewHolder.messageText.setText(comment.getContent(activity));//显示内容
            } else {
                viewHolder.messageText.setNeedCopyTxtStr("");
                viewHolder.messageText.setVisibility(View.GONE);
            }
            // A null image list counts as zero. The switch shows one thumbnail per image, capped
            // at three in the default branch, and each URL is turned into its _w200h200 variant by
            // toThumbnailUrl.
            switch (comment.getImgs() == null ? 0 : comment.getImgs().size()) {
                case 0:
                    viewHolder.imageLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    viewHolder.imageLayout.setVisibility(View.VISIBLE);
                    viewHolder.image1.setVisibility(View.VISIBLE);
                    viewHolder.image2.setVisibility(View.GONE);
                    viewHolder.image3.setVisibility(View.GONE);
                    ImageLoader.loadImage(viewHolder.image1, toThumbnailUrl(comment.getImgs().get(0).getDiagramImgUrl()), R.drawable.default_image_circle);
                    viewHolder.imageCountText.setVisibility(View.GONE);
                    break;
                case 2:
                    viewHolder.imageLayout.setVisibility(View.VISIBLE);
                    viewHolder.image1.setVisibility(View.VISIBLE);
                    viewHolder.image2.setVisibility(View.VISIBLE);
                    viewHolder.image3.setVisibility(View.GONE);
                    ImageLoader.loadImage(viewHolder.image1, toThumbnailUrl(comment.getImgs().get(0).getDiagramImgUrl()), R.drawable.default_image_circle);
                    ImageLoader.loadImage(viewHolder.image2, toThumbnailUrl(comment.getImgs().get(1).getDiagramImgUrl()), R.drawable.default_image_circle);
                    viewHolder.imageCountText.setVisibility(View.GONE);
                    break;
                default:
                    viewHolder.imageLayout.setVisibility(View.VISIBLE);
                    viewHolder.image1.setVisibility(View.VISIBLE);
                    viewHolder.image2.setVisibility(View.VISIBLE);
                    viewHolder.image3.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(viewHolder.image1, toThumbnailUrl(comment.getImgs().get(0).getDiagramImgUrl()), R.drawable.default_image_circle);
                    ImageLoader.loadImage(viewHolder.image2, toThumbnailUrl(comment.getImgs().get(1).getDiagramImgUrl()), R.drawable.default_image_circle);
                    ImageLoader.loadImage(viewHolder.image3, toThumbnailUrl(comment.getImgs().get(2).getDiagramImgUrl()), R.drawable.default_image_circle);
                    if (comment.getImgs().size() == 3) {
                        viewHolder.imageCountText.setVisibility(View.VISIBLE);
                        viewHolder.imageCountText.setText("" + comment.getImgs().size());
                    } else {
                        viewHolder.imageCountText.setVisibility(View.GONE);
                    }
                    break;
            }

            // Listeners go on all three thumbnails whatever the count. A GONE thumbnail, or one
            // inside a GONE imageLayout, receives no taps, so the index passed to showImages is
            // always within getImgs.
            viewHolder.image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImages(comment, 0);
                }
            });
            viewHolder.image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImages(comment, 1);
                }
            });
            viewHolder.image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImages(comment, 2);
                }
            });
            viewHolder.praiseLayout.setOnClickListener(new View.OnClickListener() {//点赞
                @Override
                public void onClick(View v) {
                    // Liking needs a logged-in user; when AppState.userInfo is missing, the tap
                    // only opens LoginActivity.
                    if (AppState.userInfo == null) {
                        activity.startNextActivity(null, LoginActivity.class);
                    } else {
                        // The local toggle runs alongside the server call: onPraiseComment gets 0
                        // to unlike or 1 to like, the prais flag flips, and the current user is
                        // removed from or appended to likeUser. The list change matters because
                        // getView recomputes prais from likeUser on every bind.
                        if (TextUtils.equals("true", comment.getPrais())) {
                            activity.onPraiseComment(comment.getID(), "0", comment.isStationFlag());
                            comment.setPrais("false");
                            //遍历点赞列表，将自己移除列表
                            if (comment.getLikeUser() != null) {
                                // Removes only the first entry whose user matches the current user
                                // id, then stops.
                                for (int i = 0; i < comment.getLikeUser().size(); i++) {
                                    if (TextUtils.equals(comment.getLikeUser().get(i).getUser(), AppState.userInfo.getUserID())) {
                                        comment.getLikeUser().remove(i);
                                        break;
                                    }
                                }
                            }
                            notifyDataSetChanged();
                        } else {
                            activity.onPraiseComment(comment.getID(), "1", comment.isStationFlag());
                            comment.setPrais("true");
                            //点赞的人的信息加入列表
                            if (comment.getLikeUser() == null) {
                                // A null likeUser is replaced by an empty list before the append,
                                // so the first like on a comment works.
                                comment.setLikeUser(new ArrayList<MyCommentsLikeUserModel>());
                            }
                            int size = comment.getLikeUser().size();
                            // Appends at the end, because the index equals the size, so the new
                            // name shows last in the like line; with two existing likers the index
                            // is 2.
                            comment.getLikeUser().add(size, new MyCommentsLikeUserModel(AppState.userInfo.getUserID(), AppState.userInfo.getAlias(), AppState.userInfo.getHeadImg(), AppState.userInfo.getGenderSex()));
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            viewHolder.commentsLayout.setOnClickListener(new View.OnClickListener() {//评论
                @Override
                public void onClick(View v) {
                    if (AppState.userInfo == null) {
                        activity.startNextActivity(null, LoginActivity.class);
                    } else {
                        // The reply box is aimed at the comment itself. The comment id is passed
                        // as both target ids, the reply-to user is empty, and selectedReply is
                        // cleared.
                        activity.selectedComment = comment;
                        activity.selectedReply = null;
                        activity.showReplyBox(comment.getID(), comment.getID(), "", "写点评论吧", comment.isStationFlag());
                    }
                }
            });

            // The station card shows only for station comments. Tapping it logs a stationDetail
            // source event with accessType myCommentsAdapter, then opens one of two detail
            // screens.
            if (comment.isStationFlag()) {
                viewHolder.stationScoreLayout.setVisibility(View.VISIBLE);
                viewHolder.stationHead.setRectValue(8.0F);
                ImageLoader.loadImage(viewHolder.stationHead, toThumbnailUrl(comment.getStationImg()), R.drawable.default_image_circle);
                viewHolder.stationNameText.setText(comment.getStationName());
                viewHolder.addressText.setText(comment.getStationTag());
                viewHolder.stationScoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("accessType", "myCommentsAdapter");
                        EventTracker.trackEventWithParams(activity, activity.getString(R.string.id_stationDetail_source), hashMap);
                        Bundle bundle = new Bundle();
                        bundle.putString("stationId", comment.getStationId());
                        bundle.putString("stationLat", "");
                        bundle.putString("stationLon", "");
                        // Tags containing 个人桩 open PlantStationDetailsActivity with
                        // isPersonalTerminal true; all others open PlantStationDetailsNewActivity
                        // with false. Latitude and longitude are passed as empty strings in both
                        // cases.
                        if (comment.getStationTag().contains("个人桩")) {
                            bundle.putBoolean("isPersonalTerminal", true);
                            activity.startNextActivity(bundle, PlantStationDetailsActivity.class);
                        } else {
                            bundle.putBoolean("isPersonalTerminal", false);
                            activity.startNextActivity(bundle, PlantStationDetailsNewActivity.class);
                        }
                    }
                });
            } else {
                viewHolder.stationScoreLayout.setVisibility(View.GONE);
            }
            //显示点赞数量
            if (comment.getLikeUser() != null && comment.getLikeUser().size() > 0) {
                // The like label is 赞 followed by the count when there are likers, so 3 likers
                // give 赞3; otherwise it is just 赞.
                viewHolder.praiseCountText.setText("赞" + comment.getLikeUser().size());
            } else {
                viewHolder.praiseCountText.setText("赞");
            }
            //显示评论数量
            if (comment.getReply() != null && comment.getReply().size() > 0) {
                // The comment label gets the reply count the same way, so 7 replies give 评论7.
                viewHolder.commentsText.setText("评论" + comment.getReply().size());
                //添加回复列表，默认显示5个
                viewHolder.replyLayout.setVisibility(View.VISIBLE);
                int replySize = comment.getReply().size();//回复条目数
                // More than five replies adds a toggle line. Collapsed, it reads 展开全部N条回复 with N
                // the full count; expanded, it reads 收起. A tap flips displayAllReplyFlag on the
                // model and redraws, so the choice survives row recycling.
                if (replySize > 5) {
                    viewHolder.allCommentText.setVisibility(View.VISIBLE);
                    if (!comment.isDisplayAllReplyFlag()) {
                        viewHolder.allCommentText.setText("展开全部" + replySize + "条回复");
                    } else {
                        viewHolder.allCommentText.setText("收起");
                    }
                    viewHolder.allCommentText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            comment.setDisplayAllReplyFlag(!comment.isDisplayAllReplyFlag());
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    viewHolder.allCommentText.setVisibility(View.GONE);
                }
                // Rebuilds the reply rows on every bind; with the flag off, fillReplies caps them
                // at five.
                fillReplies(comment, viewHolder, comment.isDisplayAllReplyFlag());
            } else {
                viewHolder.commentsText.setText("评论");
                viewHolder.replyLayout.setVisibility(View.GONE);
            }
            //查询点赞用户信息
            String praisePeople = "";
            // prais is reset here and then derived from likeUser below. So the icon state follows
            // the like list, not any value set earlier, including the one set by the like tap
            // handler.
            comment.setPrais("false");
            // From this point a null likeUser or reply list is treated as empty.
            if (comment.getLikeUser() != null && comment.getLikeUser().size() > 0) {
                // Names are joined with a full-width comma and none after the last, so likers Tom
                // and Ann give Tom，Ann.
                viewHolder.praiseContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < comment.getLikeUser().size(); i++) {
                    //名字后加逗号，最后一个除外
                    if (i == comment.getLikeUser().size() - 1) {
                        praisePeople += comment.getLikeUser().get(i).getAliasNoDot();
                    } else {
                        praisePeople += (comment.getLikeUser().get(i).getAliasNoDot() + "，");
                    }
                    //判断当前登录用户是否点赞过
                    if (AppState.userInfo != null) {
                        // prais becomes true when any liker id matches the logged-in user; with
                        // nobody logged in it stays false.
                        if (TextUtils.equals(comment.getLikeUser().get(i).getUser(), AppState.userInfo.getUserID())) {
                            comment.setPrais("true");
                        }
                    }
                }
                if (!TextUtils.isEmpty(praisePeople)) {
                    // Splits the joined string back into name entries in order. Each entry then
                    // has %%@@%% replaced by a full-width comma, matching the same replacement on
                    // the whole string, so each entry's length equals its length in the displayed
                    // text.
                    final String[] allNameArray = praisePeople.split("，");
                    for (int i = 0; i < allNameArray.length; i++) {
                        String name = allNameArray[i];
                        if (!TextUtils.isEmpty(name)) {
                            name = name.replaceAll("%%@@%%", "，");
                        }
                        allNameArray[i] = name;
                    }
                    viewHolder.praisePeopleText.setMovementMethod(new LinkTouchMovementMethod());//设置可以点击文字的方法
                    SpannableString sp = new SpannableString(praisePeople.replaceAll("%%@@%%", "，"));
                    //计算文字在文本中的起始和结束位置
                    int nameStart = 0;
                    // Each name spans from nameStart to nameStart plus its length, and the next
                    // name starts one character later to skip the comma. For Tom，Ann, startLength
                    // is 4 and then 8, giving spans 0–3 and 4–7.
                    for (int i = 0; i < allNameArray.length; i++) {
                        int startLength = allNameArray[i].length() + nameStart + 1;//计算下一个名字的起始点坐标
                        //设置字体颜色
                        sp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.spcolor5)), nameStart, startLength - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // index ties a span to the liker at the same position in likeUser, which
                        // depends on the names and list entries keeping the same order.
                        final int index = i;
                        sp.setSpan(new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {
                            public void updateDrawState(TextPaint ds) {//设置文字颜色
                                super.updateDrawState(ds);
                                ds.setColor(activity.getResources().getColor(R.color.spcolor5));
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(View widget) {
                                // The bound check covers a list that has shrunk since this text
                                // was built, for example after an unlike removed an entry.
                                if (index < comment.getLikeUser().size()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("UserId", comment.getLikeUser().get(index).getUser());//点赞用户的ID
                                    bundle.putString("HeadImg", comment.getLikeUser().get(index).getFilePath());//点赞用户头像
                                    bundle.putString("NickName", comment.getLikeUser().get(index).getAlias());//点赞用户昵称
                                    activity.startNextActivity(bundle, MyCommentListActivity.class);
                                }
                            }
                        }, nameStart, startLength - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nameStart = startLength;
                    }
                    viewHolder.praisePeopleText.setText(sp);
                }
            } else {
                viewHolder.praiseContainer.setVisibility(View.GONE);
            }
            // The icon's selected state mirrors the prais value just recomputed from the like
            // list.
            if (TextUtils.equals("true", comment.getPrais())) {
                viewHolder.praiseIcon.setSelected(true);
            } else {
                viewHolder.praiseIcon.setSelected(false);
            }
            //判定评论模块整体是否隐藏
            if ((comment.getLikeUser() == null || comment.getLikeUser().size() <= 0) && (comment.getReply() == null || comment.getReply().size() <= 0)) {
                // Hides the whole like-and-reply block only when both lists are null or empty.
                viewHolder.itemLayout.setVisibility(View.GONE);
            } else {
                viewHolder.itemLayout.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * 点击评论中的图片时，要展示大图
     */
    private void showImages(MyCommentsModel comment, int clickImageIndex) {
        // Builds the full-size path list from getImgURL of every image, not from the thumbnail
        // URLs, and passes the tapped index under imgPosition.
        ArrayList<String> imagePaths = new ArrayList<>();
        for (int i = 0; i < comment.getImgs().size(); i++) {
            imagePaths.add(toOriginalUrl(comment.getImgs().get(i).getImgURL()));
        }
        Bundle bundle = new Bundle();
        bundle.putInt("imgPosition", clickImageIndex);
        bundle.putStringArrayList("imgPaths", imagePaths);
        activity.startNextActivity(bundle, ImageEyeActivity.class);
    }

    /**
     * Caches every view that a comment row binds; one is created per inflated row and stored as
     * its tag.
     */
    class ViewHolder {
        TextView gradeText;
        View topBg;
        TeldCircleImageView headImage;
        TextView nicknameText;
        TextView timeText;
        RatingBar scoreBar;
        TeldCopyTextView messageText;
        LinearLayout imageLayout;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        TextView imageCountText;
        LinearLayout stationScoreLayout;
        TeldImageView stationHead;
        TextView stationNameText;
        TextView addressText;
        LinearLayout praiseLayout;
        View praiseIcon;
        TextView praiseCountText;
        LinearLayout commentsLayout;
        TextView commentsText;
        TextView praisePeopleText;
        LinearLayout commentsContainer;
        LinearLayout praiseContainer;
        LinearLayout replyLayout;
        LinearLayout itemLayout;
        TextView allCommentText;
    }

    /**
     * 填充回复列表，最多显示5条
     */
    private void fillReplies(final MyCommentsModel comment, final ViewHolder holder, boolean showAll) {
        // The container is cleared first because a recycled row still holds the reply views of
        // whatever comment it showed before.
        holder.commentsContainer.removeAllViews();
        List<MyCommentsReplyModel> replies = comment.getReply();
        // Shows every reply when showAll is set or there are at most five; otherwise it shows only
        // the first five, so 8 collapsed replies give 5 rows.
        int length = replies.size();//默认显示全部
        if (!showAll && length > 5) {
            length = 5;//评论最多显示5条
        }

        for (int i = 0; i < length; i++) {

            // Each reply is followed by an empty text view, 6dp high, used as a spacer; it is
            // added after the reply text.
            View ll_line = new EmojiAppCompatTextView(activity);
            ll_line.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, TeldUtils.dp2px(6.0F)));
            ((EmojiAppCompatTextView) ll_line).setText("");

            TeldCopyTextView textView = new TeldCopyTextView(activity);
            textView.setLineSpacing(TeldUtils.dp2px(3.0F), 1.0F);//调整行距
            final MyCommentsReplyModel reply = replies.get(i);
            // An empty reply alias is written back to the model as a single space. So nickName is
            // never empty, and the name span below covers at least one character.
            if (TextUtils.isEmpty(reply.getReplyAlias())) {//回复人昵称为空时用空格代替
                reply.setReplyAlias(" ");
            }
            String nickName = reply.getReplyAlias();
            String replyName = reply.getReplyToAlias();
            // The trimmed content is both the copy text and the tail of the displayed string, so
            // the span offsets below use its trimmed length.
            String newReply = reply.getContent().trim();
            textView.setMovementMethod(new LinkTouchMovementMethod());//设置可以点击文字的方法
            textView.setNeedCopyTxtStr(newReply);//长按复制文字的内容
            // The A回复B：content form is used only when there is a reply-to alias and the reply-to
            // user differs from the replier. Replying to oneself, or to nobody, falls back to the
            // A：content form.
            if (!TextUtils.isEmpty(reply.getReplyToAlias()) && !TextUtils.equals(reply.getReplyToUserID(), reply.getReplyUserID())) {
                // For nickName A, replyName B and content hi, newStr is A回复B：hi, with length 7.
                String newStr = nickName + "回复" + replyName + "：" + newReply;//要显示全部的内容
                SpannableString sp = new SpannableString(newStr);
                // The first span makes the replier's name, characters 0 up to nickName.length(),
                // tappable to open that user's comment list.
                sp.setSpan(new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {
                    public void updateDrawState(TextPaint ds) {//设置文字颜色
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(R.color.spcolor5));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        Bundle bundle = new Bundle();
                        bundle.putString("UserId", reply.getReplyUserID());
                        bundle.putString("HeadImg", reply.getFilePath());
                        bundle.putString("NickName", reply.getReplyAlias());
                        activity.startNextActivity(bundle, MyCommentListActivity.class);
                    }
                }, 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置"回复"的颜色
                sp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.textcolor_dark)), nickName.length() + 1, nickName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置"被回复人"的点击事件
                sp.setSpan(new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {
                    // The second span starts two characters after the end of nickName, and tapping
                    // it opens the list of the user given by getReplyToID.
                    public void updateDrawState(TextPaint ds) {//设置文字颜色
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(R.color.spcolor5));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        Bundle bundle = new Bundle();
                        bundle.putString("UserId", reply.getReplyToID());//被回复人的ID
                        bundle.putString("HeadImg", reply.getFilePath());
                        bundle.putString("NickName", reply.getReplyAlias());
                        activity.startNextActivity(bundle, MyCommentListActivity.class);
                    }
                }, nickName.length() + 2, nickName.length() + 3 + replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置回复内容的点击事件
                sp.setSpan(new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {//设置文字颜色
                    // The content span starts at newStr.length() minus the content length minus
                    // one, so it includes the full-width colon. In the A回复B：hi example, 7 − 2 − 1
                    // gives 4, the colon, and the span runs through 7.
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(R.color.textcolor_dark));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        // Tapping the content opens LoginActivity when nobody is logged in, and
                        // offers deletion when the reply is the current user's own. For anyone
                        // else's reply it opens the reply box aimed at that reply, with the hint
                        // 回复: plus the replier's alias.
                        if (AppState.userInfo == null) {
                            activity.startNextActivity(null, LoginActivity.class);
                        } else {
                            if (reply.getReplyUserID().equals(AppState.userInfo.getUserID())) {
                                confirmDeleteReply(comment, reply, reply.getID());
                            } else {
                                activity.selectedComment = comment;
                                activity.selectedReply = null;
                                String replyHint = "回复:" + reply.getReplyAlias();
                                activity.showReplyBox(comment.getID(), reply.getID(), reply.getReplyUserID(), replyHint, comment.isStationFlag());
                            }
                        }
                    }
                }, newStr.length() - newReply.length() - 1, newStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                try {
                    // Emoji spans are applied after the click spans, across the whole string at
                    // 16dp. Any exception is logged, and the text is still set.
                    FaceManager.getInstance().replaceEmojiSpans(activity, sp, 0, TeldUtils.dp2px(16.0F));
                } catch (Exception e) {
                    Log.e("dealExpression", e.getMessage());
                }
                textView.setText(sp);
            } else {
                // In the plain form, nickName A and content hi give A：hi. The name span covers
                // 0–1, and the content span covers 2–4, starting after the colon.
                String newStr = nickName + "：" + newReply;//要显示全部的内容
                SpannableString sp = new SpannableString(newStr);
                //设置回复人的字体颜色
                sp.setSpan(new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {
                    public void updateDrawState(TextPaint ds) {//设置文字颜色
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(R.color.spcolor5));//spcolor5
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        Bundle bundle = new Bundle();
                        bundle.putString("UserId", reply.getReplyUserID());//回复人的ID
                        bundle.putString("HeadImg", reply.getFilePath());//回复人头像
                        bundle.putString("NickName", reply.getReplyAlias());//回复人昵称
                        activity.startNextActivity(bundle, MyCommentListActivity.class);
                    }
                }, 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置回复内容的字体颜色和点击事件
                sp.setSpan(new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {
                    public void updateDrawState(TextPaint ds) {//设置文字颜色
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(R.color.textcolor_dark));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        if (AppState.userInfo == null) {
                            activity.startNextActivity(null, LoginActivity.class);
                        } else {
                            if (reply.getReplyUserID().equals(AppState.userInfo.getUserID())) {
                                confirmDeleteReply(comment, reply, reply.getID());
                            } else {
                                activity.selectedComment = comment;
                                activity.selectedReply = null;
                                String replyHint = "回复:" + reply.getReplyAlias();
                                activity.showReplyBox(comment.getID(), reply.getID(), reply.getReplyUserID(), replyHint, comment.isStationFlag());
                            }
                        }
                    }
                }, nickName.length() + 1, newStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Same emoji step as in the other branch, but a failure is printed as a stack
                // trace instead of logged.
                try {
                    FaceManager.getInstance().replaceEmojiSpans(activity, sp, 0, TeldUtils.dp2px(16.0F));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                textView.setText(sp);
            }
            // The reply text is added before its spacer, so every reply, including the last, is
            // followed by a 6dp gap.
            holder.commentsContainer.addView(textView);
            holder.commentsContainer.addView(ll_line);
        }
    }

    /**
     * 图片地址拼接缩略图参数_w200h200
     */
    private String toThumbnailUrl(String imgUrl) {
        // Null or empty input becomes an empty string, and URLs that do not match the condition
        // below pass through unchanged.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        } else if (imgUrl.contains("resource.") && !imgUrl.contains("w200h200.") && !imgUrl.contains("stationDefault")) {//获取缩略图地址
            // Rewrites only URLs that contain resource., do not already contain w200h200., and do
            // not contain stationDefault. The required resource. guarantees a dot, so lastIndexOf
            // never returns -1 here. For example, a name ending in p.jpg becomes p_w200h200.jpg.
            String extendName = imgUrl.substring(imgUrl.lastIndexOf("."), imgUrl.length());
            String substring = imgUrl.substring(0, imgUrl.lastIndexOf("."));
            imgUrl = substring + "_w200h200" + extendName;
        }
        return imgUrl;
    }

    /**
     * 去除缩略图参数
     */
    private String toOriginalUrl(String oldImgUrl) {
        // Reverses toThumbnailUrl. URLs containing w200h200. have every _w200h200 removed, so
        // p_w200h200.jpg becomes p.jpg. Null or empty input becomes an empty string, and other
        // URLs pass through unchanged.
        if (TextUtils.isEmpty(oldImgUrl)) {
            oldImgUrl = "";
        } else if (oldImgUrl.contains("w200h200.")) {
            oldImgUrl = oldImgUrl.replace("_w200h200", "");
        }
        return oldImgUrl;
    }

    /**
     * 确认删除回复
     */
    private void confirmDeleteReply(MyCommentsModel comment, MyCommentsReplyModel reply, String replyId) {
        // A new dialog is made for each request, and its own callback captures it so that either
        // button can dismiss it.
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setButtonTexts("确定", "取消");
        dialog.setDescription("确定要删除评论吗");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                // Only the confirm path records the comment and reply on the activity and then
                // calls onStatusChanged with the reply id and true.
                activity.selectedComment = comment;
                activity.selectedReply = reply;
                activity.onStatusChanged(replyId, true);
            }

            @Override
            public void onCancel() {
                // Cancel only dismisses, leaving selectedComment and selectedReply as they were.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
