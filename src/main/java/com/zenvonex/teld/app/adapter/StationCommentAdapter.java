/*
 * Feeds a list of station comments for PlantStationCommentListActivity. It shows a single
 * empty-state row when the public comments list is empty, and otherwise one row per
 * StationCommentsModel. getView inflates or recycles a row, bindViews caches its children in a
 * ViewHolder once, and bindItem refills them for each comment, handing liker names to bindLikes
 * and replies to bindReplies, which both build clickable SpannableStrings. Every click handler
 * sends the user to LoginActivity when AppState.userInfo is null; otherwise it starts an activity
 * through the host or calls its praiseComment, showReplyBox or deleteComment. Likes and reply
 * expansion change the model objects directly, then notifyDataSetChanged rebinds the rows from
 * that state.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zenvonex.teld.app.activity.PlantStationCommentListActivity;
import com.zenvonex.teld.app.bean.CommentListInfoImg;
import com.zenvonex.teld.app.bean.MyCommentsLikeUserModel;
import com.zenvonex.teld.app.bean.MyCommentsReplyModel;
import com.zenvonex.teld.app.bean.StationCommentsModel;
import com.zenvonex.teld.app.helper.LinkTouchMovementMethod;
import com.zenvonex.teld.app.helper.TouchableSpan;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.TeldBaseLayOut;
import com.zenvonex.teld.app.widget.TeldCopyTextView;
import com.zenvonex.teld.app.widget.facepack.FaceManager;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 场站评论adapter
 */
public class StationCommentAdapter extends BaseAdapter {

    /**
     * Rows are read from this list by position; it is public so the host can fill it, and
     * notifyDataSetChanged must follow any change so getCount and getView see the new contents.
     */
    public List<StationCommentsModel> comments = new ArrayList<StationCommentsModel>();
    /**
     * Host activity, used as the inflation context and as the target of every navigation, praise,
     * reply and delete call.
     */
    PlantStationCommentListActivity activity;
    /**
     * Shared slot overwritten on each getView call; bindItem gets the holder as a parameter, so
     * each row's listeners capture their own holder rather than this field.
     */
    ViewHolder holder;
    /**
     * Resolved once in the constructor and passed as all three colours of every TouchableSpan.
     */
    private int separatorColor;
    /**
     * Only read when comments is empty: true shows the no-comment image and prompt text, false
     * leaves a blank row of the same height.
     */
    public boolean showEmptyPrompt;

    /**
     * Filled by bindLikes from the joined liker names and read only within that same call to
     * compute span offsets.
     */
    String[] splitNames;

    /**
     * Never reassigned in this class, so every showReplyBox call from here passes false.
     */
    private boolean canReply = false;

    /**
     * The colour lookup needs the activity's resources, so it happens here rather than at field
     * initialisation.
     */
    public StationCommentAdapter(PlantStationCommentListActivity activity) {
        this.activity = activity;
        separatorColor = activity.getResources().getColor(R.color.separate_line);
    }

    /**
     * An empty list still reports one row so the empty-state view can be shown; for example 0
     * comments gives 1 and 3 comments give 3.
     */
    @Override
    public int getCount() {
        if (comments.size() <= 0) {
            return 1;
        }
        return comments.size();
    }

    /**
     * Always null, so callers cannot get a model back through the adapter and must index comments
     * themselves.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every row reports id 0, so row ids cannot tell comments apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Chooses between the empty-state view, inflated fresh on every call, and a recycled comment
     * row whose ViewHolder is looked up from its tag.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // In the empty case position is ignored; getCount guarantees it is 0.
        if (comments.size() <= 0) {
            // 没有评论信息时，显示emptyview
            View v = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, parent, false);
            // The row height is Defaults.state minus 130 dp, converted to pixels by
            // TeldUtils.dp2px; AbsListView.LayoutParams are used because the view is a direct list
            // child.
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    Defaults.state - TeldUtils.dp2px(130.0F)));

            TextView tv1 = (TextView) v.findViewById(R.id.layout_nodata_textview1);
            TextView tv2 = (TextView) v.findViewById(R.id.layout_nodata_textview2);
            ImageView image = (ImageView) v.findViewById(R.id.layout_nodata_img);
            // Both branches below override this: the prompt branch swaps in the no_comment
            // drawable and the other branch hides the image.
            image.setBackgroundResource(R.drawable.no_collent);
            image.setVisibility(View.VISIBLE);
            if (showEmptyPrompt) {
                image.setBackgroundResource(R.drawable.no_comment);
                image.setVisibility(View.VISIBLE);
                tv1.setText("还没有评论哦~");
                tv2.setText("上传第1条评论吧");
            } else {
                image.setVisibility(View.GONE);
                tv1.setText("");
                tv2.setText("");
            }
            return v;
        } else {
            // 有评论数据，显示列表
            if (view != null && view.getId() == TeldBaseLayOut.tipLayout.getId())
                view = null;
            // A null view, including one dropped by the tip-layout id check just above, gets a
            // fresh row whose ViewHolder is stored as its tag; any other view is assumed to carry
            // a ViewHolder tag from an earlier bindViews call.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.adapter_plant_station_comment_item, parent, false);
                bindViews(view, holder);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Position indexes comments directly because, when the list is non-empty, getCount
            // equals comments.size().
            final StationCommentsModel comment = comments.get(position);
            bindItem(holder, comment, position);
            return view;
        }
    }

    /**
     * Rows are recycled, so every widget is reset here for the current comment: each visibility is
     * set in both directions and every listener is replaced, otherwise the previous comment's
     * state would show through.
     */
    private void bindItem(final ViewHolder holder, final StationCommentsModel comment, final int position) {

        // Gender "女" picks the skin2_head placeholder for the avatar load; any other value,
        // including null, picks skin1_head.
        if ("女".equals(comment.getGender())) {
            ImageLoader.loadImage(holder.avatar, comment.getFilePath(), R.drawable.skin2_head);
        } else {
            ImageLoader.loadImage(holder.avatar, comment.getFilePath(), R.drawable.skin1_head);
        }

        // The avatar and nickname clicks behave the same way: the user goes to login if not signed
        // in, otherwise MyCommentListActivity opens with the commenter's UserId, HeadImg and
        // NickName.
        holder.avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (AppState.userInfo == null) {
                    activity.startNextActivity(null, LoginActivity.class);
                } else {

                    Bundle bundle = new Bundle();
                    bundle.putString("UserId", comment.getUser());
                    bundle.putString("HeadImg", comment.getFilePath());
                    bundle.putString("NickName", comment.getAlias());

                    activity.startNextActivity(bundle, MyCommentListActivity.class);
                }
            }
        });
        holder.nickName.setText(comment.getAlias());
        holder.nickName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (AppState.userInfo == null) {
                    activity.startNextActivity(null, LoginActivity.class);
                } else {

                    Bundle bundle = new Bundle();
                    bundle.putString("UserId", comment.getUser());
                    bundle.putString("HeadImg", comment.getFilePath());
                    bundle.putString("NickName", comment.getAlias());

                    activity.startNextActivity(bundle, MyCommentListActivity.class);
                }
            }
        });
        holder.timeText.setText(comment.getTimeValue());

        // The score arrives as a string and is parsed on every bind, so "4.5" becomes 4.5f; a null
        // or non-numeric score throws here.
        holder.ratingBar.setRating(Float.parseFloat(comment.getScore()));

        // 数据的匹配展示
        if (comment.getContent() != null && !"".equals(comment.getContent())) {
            // The copy text follows the visible content and is reset to "" when the content is
            // hidden, so a recycled row never offers the previous comment's text for copying.
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(comment.getContent());
            holder.contentText.setNeedCopyTxtStr(comment.getContent());
        } else {
            holder.contentText.setVisibility(View.GONE);
            holder.contentText.setNeedCopyTxtStr("");
        }

        // Tapping the content opens DynamicDetailActivity with the comment id under "scid", the
        // same target as tapping the whole item.
        holder.contentText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("scid", comment.getID());
                activity.startNextActivity(bundle, DynamicDetailActivity.class);

            }
        });

        // At most three thumbnails are shown. With 0 images the whole image layout is hidden. With
        // 1 to 3, exactly that many slots are filled from the thumbnail URLs. With 4 or more, the
        // first three are filled and moreImagesText shows the total, so 5 images give three
        // thumbnails and the text "5". getImgs() must be non-null.
        switch (comment.getImgs().size()) {
            case 0:
                holder.imageLayout.setVisibility(View.GONE);
                break;
            case 1:
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.image1.setVisibility(View.VISIBLE);
                holder.image2.setVisibility(View.GONE);
                holder.image3.setVisibility(View.GONE);
                ImageLoader.loadImage(holder.image1, comment.getImgs().get(0).getDiagramImgUrl(), R.drawable.default_image_circle);
                holder.moreImagesText.setVisibility(View.GONE);
                break;
            case 2:
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.image1.setVisibility(View.VISIBLE);
                holder.image2.setVisibility(View.VISIBLE);
                holder.image3.setVisibility(View.GONE);
                ImageLoader.loadImage(holder.image1, comment.getImgs().get(0).getDiagramImgUrl(), R.drawable.default_image_circle);
                ImageLoader.loadImage(holder.image2, comment.getImgs().get(1).getDiagramImgUrl(), R.drawable.default_image_circle);
                holder.moreImagesText.setVisibility(View.GONE);
                break;
            case 3:
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.image1.setVisibility(View.VISIBLE);
                holder.image2.setVisibility(View.VISIBLE);
                holder.image3.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(holder.image1, comment.getImgs().get(0).getDiagramImgUrl(), R.drawable.default_image_circle);
                ImageLoader.loadImage(holder.image2, comment.getImgs().get(1).getDiagramImgUrl(), R.drawable.default_image_circle);
                ImageLoader.loadImage(holder.image3, comment.getImgs().get(2).getDiagramImgUrl(), R.drawable.default_image_circle);
                holder.moreImagesText.setVisibility(View.GONE);
                break;
            default:
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.image1.setVisibility(View.VISIBLE);
                holder.image2.setVisibility(View.VISIBLE);
                holder.image3.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(holder.image1, comment.getImgs().get(0).getDiagramImgUrl(), R.drawable.default_image_circle);
                ImageLoader.loadImage(holder.image2, comment.getImgs().get(1).getDiagramImgUrl(), R.drawable.default_image_circle);
                ImageLoader.loadImage(holder.image3, comment.getImgs().get(2).getDiagramImgUrl(), R.drawable.default_image_circle);
                holder.moreImagesText.setVisibility(View.VISIBLE);
                holder.moreImagesText.setText(comment.getImgs().size() + "");
                break;
        }

        // The three image listeners pass fixed indices 0, 1 and 2 to openImages; they are attached
        // even to slots hidden above, which cannot be tapped while GONE.
        holder.image1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openImages(comment, 0);
            }
        });

        holder.image2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openImages(comment, 1);
            }
        });
        holder.image3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openImages(comment, 2);
            }
        });

        // 点击跳转到动态详情
        holder.itemLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("scid", comment.getID());
                activity.startNextActivity(bundle, DynamicDetailActivity.class);
            }
        });

        // 点赞功能
        holder.praiseClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 如果没登陆，点击时跳转到登陆页
                if (AppState.userInfo == null) {
                    activity.startNextActivity(null, LoginActivity.class);
                } else {
                    // The model is toggled locally and notifyDataSetChanged redraws the icon and
                    // count at once; praiseComment gets "0" for unlike and "1" for like.
                    if (comment.isPrais()) {
                        comment.setPrais(false);
                        // Unliking removes likeUser entries whose user id matches the signed-in
                        // user, so the count and names drop by one on the redraw.
                        for (int i = 0; i < comments.get(position).getLikeUser().size(); i++) {
                            if (AppState.userInfo.getUserID().equals(comments.get(position).getLikeUser().get(i).getUser())) {
                                comments.get(position).getLikeUser().remove(i);
                            }
                        }
                        activity.praiseComment(comment.getID(), "0");
                    } else {
                        comment.setPrais(true);
                        // Liking appends an entry built from the signed-in user's id, alias, head
                        // image and gender, so the user's name appears in the liker list straight
                        // away.
                        MyCommentsLikeUserModel likeUser = new MyCommentsLikeUserModel(AppState.userInfo.getUserID(), AppState.userInfo.getAlias(), AppState.userInfo.getHeadImg(), AppState.userInfo.getGenderSex());
                        comment.getLikeUser().add(likeUser);
                        activity.praiseComment(comment.getID(), "1");
                    }
                    notifyDataSetChanged();
                }
            }
        });

        // 评论功能
        holder.commentClick.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 回复评论，未登陆时跳转到登陆页面
                if (AppState.userInfo == null) {
                    activity.startNextActivity(null, LoginActivity.class);
                } else {
                    // Setting lookAllLiset first means that when the row is next rebound its reply
                    // list is fully expanded. The reply box is opened with the comment id as both
                    // ids and empty target user and alias, which replies to the comment itself.
                    comment.setLookAllLiset(true);
                    activity.showReplyBox(comment.getID(), comment.getID(), "", "", canReply);
                }
            }
        });

        // 已登录时，根据点赞用户列表判断当前用户是否已点赞
        if (AppState.userInfo == null) {
            // Signed-out users always see the unselected icon whatever the model flag holds.
            holder.praiseIcon.setImageResource(R.drawable.praise_nor);
        } else {

            // The scan can only set prais to true, never back to false, so the flag is cleared
            // only by the unlike click above; if the signed-in id appears among the likers the
            // icon becomes praise_sel.
            for (int i = 0; i < comment.getLikeUser().size(); i++) {
                if (AppState.userInfo.getUserID().equals(comment.getLikeUser().get(i).getUser())) {
                    comment.setPrais(true);
                }
            }

            if (comment.isPrais()) {
                holder.praiseIcon.setImageResource(R.drawable.praise_sel);
            } else {
                holder.praiseIcon.setImageResource(R.drawable.praise_nor);
            }

        }

        // 浏览量
        holder.browseText.setVisibility(View.INVISIBLE);

        // 点赞个数
        if (comment.getLikeUser() == null || comment.getLikeUser().size() == 0) {
            // The label is bare "赞" with no likes and gets the count appended otherwise, for
            // example "赞3" for three likers.
            holder.praiseCount.setText("赞");
        } else {
            holder.praiseCount.setText("赞" + comment.getLikeUser().size());
        }

        // 评论个数
        if (comment.getReply() == null || comment.getReply().size() == 0) {
            // Same pattern as the like label: "评论" alone, or "评论7" for seven replies.
            holder.replyCount.setText("评论");
        } else {
            holder.replyCount.setText("评论" + comment.getReply().size());
        }

        // 评论的内容列表
        if (comment.getReply() != null && comment.getReply().size() > 0) {
            holder.replyLayout.setVisibility(View.VISIBLE);

            // The number of replies drives the three display states below, using a threshold of 5.
            int reply = comment.getReply().size();

            // Expanded state: all replies are bound, and when there are more than five a "收起" link
            // collapses the list again by clearing lookAllLiset and rebinding.
            if (comment.isLookAllLiset()) {
                if (reply > 5) {
                    holder.replyMoreText.setVisibility(View.VISIBLE);
                    holder.replyMoreText.setText("收起");
                    holder.replyMoreText.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            comment.setLookAllLiset(false);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    holder.replyMoreText.setVisibility(View.GONE);
                }

                bindReplies(comment.getReply(), comment, holder.replyContainer);


            } else {

                // 判断有无更多评论
                if (reply > 5) {

                    // Collapsed with more than five replies: only the first five are bound, and
                    // the link reads "查看全部" plus the total plus "条评论", for example "查看全部7条评论" for
                    // seven replies.
                    holder.replyMoreText.setVisibility(View.VISIBLE);
                    holder.replyMoreText.setText("查看全部" + comment.getReply().size() + "条评论");


                    // A fresh list of the first five keeps index i in bindReplies equal to index i
                    // in comment.getReply(), which the delete path relies on.
                    List<MyCommentsReplyModel> replyLists = new ArrayList<MyCommentsReplyModel>();

                    for (int i = 0; i < 5; i++) {
                        replyLists.add(comment.getReply().get(i));
                    }

                    bindReplies(replyLists, comment, holder.replyContainer);

                    // The toggle flips lookAllLiset and updates the label at once, then
                    // notifyDataSetChanged rebinds the row so the shown replies match the new
                    // state.
                    holder.replyMoreText.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (comment.isLookAllLiset()) {
                                comment.setLookAllLiset(false);
                                holder.replyMoreText.setText("查看全部" + comment.getReply().size() + "条评论");
                            } else {
                                comment.setLookAllLiset(true);
                                holder.replyMoreText.setText("收起");
                            }

                            notifyDataSetChanged();
                        }
                    });

                } else {
                    // Five or fewer replies are always shown in full, with no toggle link.
                    holder.replyMoreText.setVisibility(View.GONE);

                    bindReplies(comment.getReply(), comment, holder.replyContainer);

                }
            }

        } else {
            // Hiding the outer reply layout is enough here; the container inside it keeps whatever
            // views it had until replies are bound again.
            holder.replyLayout.setVisibility(View.GONE);
        }

        // 点赞人名
        bindLikes(holder.praiseLayout, holder.praiserText, comment);

        // 点赞和评论都为空时隐藏
        if (comment.getLikeUser().size() <= 0 && comment.getReply().size() <= 0) {
            holder.bottomLayout.setVisibility(View.GONE);
        } else {
            holder.bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点赞用户点击，跳转个人中心
     */
    private void bindLikes(LinearLayout layout, TextView commentsText, final StationCommentsModel comment) {
        String likeMessage = "";
        // 点赞人名
        if (comment.getLikeUser().size() > 0) {
            layout.setVisibility(View.VISIBLE);

            for (int i = 0; i < comment.getLikeUser().size(); i++) {
                if (i == comment.getLikeUser().size() - 1) {
                    likeMessage = likeMessage + (comment.getLikeUser().get(i).getAlias());
                } else {
                    likeMessage = likeMessage + (comment.getLikeUser().get(i).getAlias() + "，");
                }
            }
            splitNames = likeMessage.split("，");

            // The movement method is installed on the TextView before the spanned text is set, so
            // the TouchableSpans placed on it can receive touches.
            commentsText.setMovementMethod(new LinkTouchMovementMethod());

            // If every alias is empty the joined text is empty, and it is replaced by a single
            // space so the SpannableString has content; the spans then cover zero-length ranges.
            if ("".equals(likeMessage) || likeMessage == null) {
                likeMessage = " ";
            }

            SpannableString span = new SpannableString(likeMessage);

            int pointStart = 0;
            int pointLayoutEnd = 0;
            for (int i = 0; i < splitNames.length; i++) {
                // pointLayoutEnd includes one extra character for the separating comma; the spans
                // stop one short of it, and the next name starts right after it.
                pointLayoutEnd = pointStart + splitNames[i].length() + 1;
                span.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.spcolor5)), pointStart, pointLayoutEnd - 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // index ties the click to the i-th liker, which matches the i-th split name as
                // long as the joined text splits back into one piece per liker.
                final int index = i;
                span.setSpan(new TouchableSpan(separatorColor, separatorColor, separatorColor) {
                    @Override
                    public void onClick(View widget) {
                        if (AppState.userInfo == null) {
                            activity.startNextActivity(null, LoginActivity.class);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("UserId", comment.getLikeUser().get(index).getUser());
                            bundle.putString("HeadImg", comment.getLikeUser().get(index).getFilePath());
                            bundle.putString("NickName", comment.getLikeUser().get(index).getAlias());

                            activity.startNextActivity(bundle, MyCommentListActivity.class);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(R.color.spcolor5));
                        ds.setUnderlineText(false);// 去除超链接的下划线

                    }

                }, pointStart, pointLayoutEnd - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Advancing past the comma keeps every later name's offsets aligned with the
                // joined string.
                pointStart = pointLayoutEnd;
            }

            commentsText.setText(span);

        } else {
            // 没有点赞则隐藏布局
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * 回复用户。点击回复人名，跳转个人中心。点击评论，回复某人
     */
    private void bindReplies(final List<MyCommentsReplyModel> listData, final StationCommentsModel comment, LinearLayout layout) {
        // 评论列表
        if (listData.size() > 0) {

            layout.removeAllViews();
            for (int i = 0; i < listData.size(); i++) {
                TextView textView = new TextView(activity);
                // Blank spacer that puts a 5 dp gap after every reply line, including the last
                // one.
                textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, TeldUtils.dp2px(5.0F)));
                textView.setText("");

                TeldCopyTextView commentsData = new TeldCopyTextView(activity);
                commentsData.setLineSpacing(TeldUtils.dp2px(3.0F), 1f);

                // Empty or null aliases are replaced by a single space and written back into the
                // model, so later binds and the branch test below see " " rather than null.
                if ("".equals(listData.get(i).getReplyAlias()) || listData.get(i).getReplyAlias() == null) {
                    listData.get(i).setReplyAlias(" ");
                }

                String replyFirstName = listData.get(i).getReplyAlias();

                if ("".equals(listData.get(i).getReplyToAlias()) || listData.get(i).getReplyToAlias() == null) {
                    listData.get(i).setReplyToAlias(" ");
                }

                String replySecondName = listData.get(i).getReplyToAlias();
                // getContent() must be non-null; the trimmed text is both displayed and set as the
                // copy text.
                String replyContent = listData.get(i).getContent().trim();

                commentsData.setMovementMethod(new LinkTouchMovementMethod());
                commentsData.setNeedCopyTxtStr(replyContent);
                // 回复他人：显示“A回复B: 内容”
                if (!replySecondName.equals(replyFirstName) && !" ".equals(replySecondName)) {
                    String lastData = replyFirstName + "回复" + replySecondName + ": " + replyContent;
                    SpannableString span = new SpannableString(lastData);

                    // Captured so each span's click reads the reply at this position in listData.
                    final int index = i;

                    // Replier name span over 0 to lenA; tapping it opens the replier's page with
                    // their head image.
                    span.setSpan(new TouchableSpan(separatorColor, separatorColor, separatorColor) {
                        @Override
                        public void onClick(View widget) {
                            if (AppState.userInfo == null) {
                                activity.startNextActivity(null, LoginActivity.class);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("UserId", listData.get(index).getReplyUserID());
                                bundle.putString("HeadImg", listData.get(index).getFilePath());
                                bundle.putString("NickName", listData.get(index).getReplyAlias());
                                activity.startNextActivity(bundle, MyCommentListActivity.class);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(activity.getResources().getColor(R.color.spcolor5));
                            ds.setUnderlineText(false);// 去除超链接的下划线
                        }
                    }, 0, replyFirstName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // With A="Li", this colour span covers offsets 3 to 4, which is only the
                    // second character "复" of "回复".
                    span.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.textcolor_dark)), replyFirstName.length() + 1,
                            replyFirstName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Target name span from lenA+2 to lenA+2+lenB. With A="Li", B="Wang" and
                    // content "hi", the full text "Li回复Wang: hi" has length 12 and B covers 4 to
                    // 8; the target's page opens with an empty HeadImg.
                    span.setSpan(new TouchableSpan(separatorColor, separatorColor, separatorColor) {
                        @Override
                        public void onClick(View widget) {
                            if (AppState.userInfo == null) {
                                activity.startNextActivity(null, LoginActivity.class);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("UserId", listData.get(index).getReplyToUserID());
                                bundle.putString("HeadImg", "");
                                bundle.putString("NickName", listData.get(index).getReplyToAlias());
                                activity.startNextActivity(bundle, MyCommentListActivity.class);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(activity.getResources().getColor(R.color.spcolor5));
                            ds.setUnderlineText(false);// 去除超链接的下划线

                        }

                    }, replyFirstName.length() + 2, replyFirstName.length() + 2 + replySecondName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Content span from length minus content length minus 1 to the end, so in the
                    // 12-character example it covers 9 to 12, which is " hi" including the space
                    // after the colon.
                    span.setSpan(new TouchableSpan(separatorColor, separatorColor, separatorColor) {
                        @Override
                        public void onClick(View widget) {
                            if (AppState.userInfo == null) {
                                activity.startNextActivity(null, LoginActivity.class);
                            } else {
                                // 判断是否为自己回复的，进行相应的操作
                                if (listData.get(index).getReplyUserID().equals(AppState.userInfo.getUserID())) {
                                    // Tapping one's own reply asks to delete it. The id comes from
                                    // comment.getReply() at the same index, which matches listData
                                    // because a truncated list is always the first five replies.
                                    showDeleteDialog(comment.getReply().get(index).getID());
                                } else {
                                    // Tapping someone else's reply opens the reply box aimed at
                                    // that reply's id and its author.
                                    activity.showReplyBox(comment.getID(), listData.get(index).getID(), listData.get(index).getReplyUserID(), listData.get(index).getReplyAlias(),
                                            canReply);
                                }

                                // Marks the comment expanded without rebinding, so the full reply
                                // list appears the next time the row is bound.
                                comment.setLookAllLiset(true);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(activity.getResources().getColor(R.color.textcolor_dark));
                            ds.setUnderlineText(false);// 去除超链接的下划线

                        }

                    }, lastData.length() - replyContent.length() - 1, lastData.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Emoji spans are applied over the whole text at 16 dp; if that throws, the
                    // error is logged and the spans built above are still shown.
                    try {
                        FaceManager.getInstance().replaceEmojiSpans(activity, span, 0, TeldUtils.dp2px(16.0F));
                    } catch (Exception ex) {
                        Log.e("dealExpression", ex.getMessage());
                    }

                    commentsData.setText(span);
                }
                // 直接回复评论：显示“A: 内容”
                else {
                    // Plain form: with A="Li" and content "hi", the text "Li: hi" has length 6,
                    // the name span covers 0 to 2, and the content span below covers 3 to 6,
                    // leaving the colon unspanned.
                    String lastData = replyFirstName + ": " + replyContent;
                    SpannableString span = new SpannableString(lastData);
                    final int index = i;
                    span.setSpan(new TouchableSpan(separatorColor, separatorColor, separatorColor) {
                        @Override
                        public void onClick(View widget) {
                            if (AppState.userInfo == null) {
                                activity.startNextActivity(null, LoginActivity.class);
                            } else {

                                Bundle bundle = new Bundle();
                                bundle.putString("UserId", listData.get(index).getReplyUserID());
                                bundle.putString("HeadImg", listData.get(index).getFilePath());
                                bundle.putString("NickName", listData.get(index).getReplyAlias());
                                activity.startNextActivity(bundle, MyCommentListActivity.class);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(activity.getResources().getColor(R.color.spcolor5));
                            ds.setUnderlineText(false);// 去除超链接的下划线

                        }

                    }, 0, replyFirstName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Same own-reply or reply-to logic as in the 回复 form, applied to the text
                    // after the colon.
                    span.setSpan(new TouchableSpan(separatorColor, separatorColor, separatorColor) {
                        @Override
                        public void onClick(View widget) {
                            if (AppState.userInfo == null) {
                                activity.startNextActivity(null, LoginActivity.class);
                            } else {
                                // 判断是否为自己回复的，进行相应的操作
                                if (listData.get(index).getReplyUserID().equals(AppState.userInfo.getUserID())) {
                                    showDeleteDialog(comment.getReply().get(index).getID());
                                } else {
                                    activity.showReplyBox(comment.getID(), listData.get(index).getID(), listData.get(index).getReplyUserID(), listData.get(index).getReplyAlias(),
                                            canReply);
                                }

                                comment.setLookAllLiset(true);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(activity.getResources().getColor(R.color.textcolor_dark));
                            ds.setUnderlineText(false);// 去除超链接的下划线

                        }

                    }, replyFirstName.length() + 1, lastData.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    try {
                        FaceManager.getInstance().replaceEmojiSpans(activity, span, 0, TeldUtils.dp2px(16.0F));
                    } catch (Exception ex) {
                        Log.e("dealExpression", ex.getMessage());
                    }

                    commentsData.setText(span);

                }

                // Each reply adds two children, the text and then its spacer, so the container
                // holds twice as many views as replies.
                layout.addView(commentsData);

                layout.addView(textView);
            }

        } else {
            // Hides the container when the list is empty.
            layout.setVisibility(View.GONE);
        }

    }

    /**
     * Runs once per inflated row so that later binds only touch cached references. contentText
     * gets its movement method here, once, rather than on every bind.
     */
    private void bindViews(View view, ViewHolder holder) {
        holder.itemLayout = (LinearLayout) view.findViewById(R.id.plantComment1);
        holder.avatar = (TeldCircleImageView) view.findViewById(R.id.commentHeard1);
        holder.nickName = (TextView) view.findViewById(R.id.commentNickName1);
        holder.ratingBar = (RatingBar) view.findViewById(R.id.scoreCommentsStarRB1);
        holder.contentText = (TeldCopyTextView) view.findViewById(R.id.commentsMessage1);
        holder.contentText.setMovementMethod(new LinkTouchMovementMethod());
        holder.imageLayout = (LinearLayout) view.findViewById(R.id.plantCommentImageLayout1);
        holder.image1 = (ImageView) view.findViewById(R.id.plantComment1Image1);
        holder.image2 = (ImageView) view.findViewById(R.id.plantComment1Image2);
        holder.image3 = (ImageView) view.findViewById(R.id.plantComment1Image3);
        holder.timeText = (TextView) view.findViewById(R.id.commentsTime1);
        holder.praiseCount = (TextView) view.findViewById(R.id.plantCommentPraise1);
        holder.replyCount = (TextView) view.findViewById(R.id.plantCommentNumber1);
        holder.moreImagesText = (TextView) view.findViewById(R.id.plantCommentText1);
        holder.browseText = (TextView) view.findViewById(R.id.plantCommentBrowse1);
        holder.bottomLayout = (LinearLayout) view.findViewById(R.id.plantCommentLayout1);
        holder.praiseLayout = (LinearLayout) view.findViewById(R.id.plantCommentPraiseLayout1);
        holder.praiserText = (TextView) view.findViewById(R.id.plantCommentPraiserText1);
        holder.replyLayout = (LinearLayout) view.findViewById(R.id.plantCommentReplyLayout1);
        holder.replyContainer = (LinearLayout) view.findViewById(R.id.plantCommentReply1);
        holder.replyMoreText = (TextView) view.findViewById(R.id.plantCommentReplyText1);
        holder.praiseClick = (LinearLayout) view.findViewById(R.id.plantCommentPraiseClick1);
        holder.commentClick = (LinearLayout) view.findViewById(R.id.plantCommentClick1);
        holder.praiseIcon = (ImageView) view.findViewById(R.id.plantCommentPraise1Image);
    }

    /**
     * Caches a row's child views; stored as the row's tag in getView and read back when the row is
     * recycled.
     */
    final class ViewHolder {
        LinearLayout itemLayout;
        TeldCircleImageView avatar;
        TextView nickName;
        TextView timeText;
        RatingBar ratingBar;
        TeldCopyTextView contentText;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        TextView moreImagesText;
        TextView browseText;
        ImageView praiseIcon;
        TextView praiseCount;
        TextView replyCount;
        LinearLayout imageLayout;
        LinearLayout bottomLayout;
        LinearLayout praiseClick;
        LinearLayout commentClick;
        LinearLayout praiseLayout;
        TextView praiserText;
        LinearLayout replyLayout;
        LinearLayout replyContainer;
        TextView replyMoreText;
    }

    /**
     * Passes the full-size URLs of every image (getImgURL, not the thumbnail URL) plus the tapped
     * index, so the viewer opens at that image. For example, tapping the third thumbnail of five
     * sends imgPosition 2 and five paths.
     */
    private void openImages(StationCommentsModel comment, int position) {
        ArrayList<String> imgPaths = new ArrayList<String>();

        for (int i = 0; i < comment.getImgs().size(); i++) {
            imgPaths.add(comment.getImgs().get(i).getImgURL());
        }

        Bundle bundle = new Bundle();
        bundle.putInt("imgPosition", position);
        bundle.putStringArrayList("imgPaths", imgPaths);
        activity.startNextActivity(bundle, ImageEyeActivity.class);
    }

    /**
     * 删除评论dialog
     */
    private void showDeleteDialog(final String commentId) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setButtonTexts("确定", "取消");
        dialog.setDescription("确定要删除评论吗");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                activity.deleteComment(commentId);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
}
