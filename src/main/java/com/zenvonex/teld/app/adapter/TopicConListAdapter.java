/*
 * Turns a list of community posts held in dynamicList into rows for the list view of the owning
 * TopicConListActivity, and shows a single placeholder row while that list is empty. Each post row
 * shows the author, the time, either a station rating block or a city and position label, the
 * text, up to three thumbnails, the praise names and the replies. Clicks go back to the activity:
 * navigation through startNextActivity and startNextActivityForResult, praise through praise(),
 * and replies through showReplyInput. Before those calls the adapter sets the activity's
 * editingDynamic, targetDynamic and targetReply fields. Praise toggles change the model in place
 * and then call notifyDataSetChanged to rebind. Deleting the user's own reply goes through
 * confirmDeleteReply, which calls the activity back as an OnStatusChangeListener.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Bundle;
import android.os.Handler;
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
import com.zenvonex.teld.app.activity.TopicConListActivity;
import com.zenvonex.teld.app.bean.DynamicImageListModel;
import com.zenvonex.teld.app.bean.DynamicModel;
import com.zenvonex.teld.app.bean.DynamicPraiseListModel;
import com.zenvonex.teld.app.bean.DynamicReplyListModel;
import com.zenvonex.teld.app.callback.OnStatusChangeListener;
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
 * Only one view type is declared, so the placeholder row and post rows share one recycling pool,
 * and getView has to tell them apart itself.
 */
public class TopicConListAdapter extends BaseAdapter {

    /**
     * The host screen. The adapter reads its listView, writes its editingDynamic, targetDynamic
     * and targetReply fields, and calls its navigation, praise and reply methods, so the host must
     * be a TopicConListActivity.
     */
    private TopicConListActivity activity;
    // 是否显示添加第一条记录提示
    public boolean showEmptyHint = false;
    /**
     * The backing list, public and mutated by callers. After changing it they must call
     * notifyDataSetChanged. getView indexes it directly by position, because getItem does not
     * return the model.
     */
    public ArrayList<DynamicModel> dynamicList;
    /**
     * The same activity stored as an OnStatusChangeListener, so the constructor only compiles
     * while TopicConListActivity implements that interface. Only confirmDeleteReply uses it, to
     * hand over a confirmed reply deletion.
     */
    OnStatusChangeListener dynamicOperator;
    /**
     * Resolved once in the constructor and passed as all three colour arguments of every
     * TouchableSpan built below.
     */
    private int separateLineColor;

    /**
     * Starts with an empty list, so the first layout pass shows the placeholder row until the
     * activity fills dynamicList and notifies.
     */
    public TopicConListAdapter(TopicConListActivity activity) {
        this.activity = activity;
        this.dynamicList = new ArrayList<>();
        dynamicOperator = activity;
        separateLineColor = this.activity.getResources().getColor(R.color.separate_line);
    }

    /**
     * Returns one row for an empty list so the placeholder can be drawn, and switches pull-to-load
     * on the activity's list view on or off as a side effect of every count query. For example, 0
     * posts gives a count of 1 with load-more off, and 12 posts gives 12 with load-more on.
     */
    @Override
    public int getCount() {
        // 显示空记录布局
        if (this.dynamicList.size() <= 0) {
            activity.listView.setPullLoadEnable(false);
            return 1;
        }
        activity.listView.setPullLoadEnable(true);
        return dynamicList.size();
    }

    /**
     * getItem and getItemId carry no data: rows map to dynamicList only through their position.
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
     * Builds either the placeholder row, when the list is empty, or a bound post row. Every
     * visibility and listener in the post branch is set on each call, because a recycled row still
     * holds the state of whichever post it showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View layout = null;
        if (this.dynamicList.size() <= 0) {
            // The placeholder is inflated anew on each call and does not reuse convertView.
            layout = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, parent, false);
            // Sets the placeholder height to Defaults.state minus 50dp converted to pixels. The
            // params are AbsListView.LayoutParams because the row is a direct child of the list
            // view.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (Defaults.state - TeldUtils.dp2px(50f)));
            layout.setLayoutParams(params);

            TextView textView1 = (TextView) layout
                    .findViewById(R.id.layout_nodata_textview1);
            TextView textView2 = (TextView) layout
                    .findViewById(R.id.layout_nodata_textview2);
            ImageView imageView = (ImageView) layout.findViewById(R.id.layout_nodata_img);
            imageView.setVisibility(View.VISIBLE);
            // When showEmptyHint is false, the texts are blanked but the image is still made
            // visible.
            if (showEmptyHint) {
                imageView.setBackgroundResource(R.drawable.no_comment);
                textView1.setText("还没有动态呢~");
                textView2.setText("来发表第一条动态吧");
            } else {
                textView1.setText("");
                textView2.setText("");
            }
        } else {
            ViewHolder holder;
            // A recycled view is reused only when it is a post row. A placeholder row contains
            // layout_nodata_textview1 and carries no ViewHolder tag, so finding that id forces a
            // fresh inflate instead of a failed tag cast.
            if (convertView == null || convertView.findViewById(R.id.layout_nodata_textview1) != null) {
                holder = new ViewHolder();
                layout = LayoutInflater.from(activity).inflate(R.layout.adapter_dynamiclayout_item, parent, false);
                holder.topBg = layout.findViewById(R.id.myCommentTopBg);
                holder.headImage = (TeldCircleImageView) layout.findViewById(R.id.myCommentHeadImage);
                holder.memberGradeText = (TextView) layout.findViewById(R.id.memberGradeText);
                holder.nicknameText = (TextView) layout.findViewById(R.id.myCommentNickname);
                holder.timeText = (TextView) layout.findViewById(R.id.myCommentTime);
                holder.scoreLayout = layout.findViewById(R.id.myCommentScoreLayout);
                holder.scoreBar = (RatingBar) layout.findViewById(R.id.myCommentScoreRB);
                holder.contentText = (TeldCopyTextView) layout.findViewById(R.id.myCommentMessage);
                // The movement method is set once per inflated row, which lets the clickable spans
                // in the content text react to touches on every later bind.
                holder.contentText.setMovementMethod( new LinkTouchMovementMethod() );
                holder.imageLayout = (LinearLayout) layout.findViewById(R.id.imageLayout);
                holder.image1 = (ImageView) layout.findViewById(R.id.myCommentImage1);
                holder.image2 = (ImageView) layout.findViewById(R.id.myCommentImage2);
                holder.image3 = (ImageView) layout.findViewById(R.id.myCommentImage3);
                holder.cityInfoText = (TextView) layout.findViewById(R.id.myCommentCityInfoName);
                holder.imageNumberText = (TextView) layout.findViewById(R.id.myCommentImageNumber);
                holder.stationScoreLayout = (LinearLayout) layout.findViewById(R.id.myCommentStationScoreLayout);
                holder.stationHead = (TeldImageView) layout.findViewById(R.id.myCommentStationHead);
                holder.stationNameText = (TextView) layout.findViewById(R.id.myCommentStationName);
                holder.addressText = (TextView) layout.findViewById(R.id.myCommentAddress);
                holder.praiseLayout = (LinearLayout) layout.findViewById(R.id.myCommentPraise);
                holder.commentsLayout = (LinearLayout) layout.findViewById(R.id.myCommentComments);
                holder.praiseImage = layout.findViewById(R.id.myCommentPraiseImage);
                holder.praiseText = (TextView) layout.findViewById(R.id.myCommentPraiseText);
                holder.commentsText = (TextView) layout.findViewById(R.id.myCommentsText);
                holder.commentsListLayout = (LinearLayout) layout.findViewById(R.id.myCommentCommentsLayout);
                holder.praiseListLayout = (LinearLayout) layout.findViewById(R.id.myCommentPraiseLayout);
                holder.praisePeopleText = (TextView) layout.findViewById(R.id.myCommentPraisePeopleText);
                holder.replyLayout = (LinearLayout) layout.findViewById(R.id.myCommentReplyLayout);
                holder.commentLayout = (LinearLayout)layout.findViewById(R.id.myCommentLayout);
                holder.allCommentText = (TextView) layout.findViewById(R.id.myAllCommentText);
                // The tag is what lets the recycled branch below skip all the findViewById
                // lookups.
                layout.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                layout = convertView;
            }


            // Final so the anonymous listeners can capture it. Each listener is reassigned on
            // every bind, so a click always acts on the post this row currently shows.
            final DynamicModel dynamic = dynamicList.get(position);

            // A header tap opens the post detail with request code 104. The "isDynamic" extra is
            // added only for non-station posts. editingDynamic is set first so the activity still
            // holds the opened model when the result comes back.
            holder.topBg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 显示动态详情
                    Bundle extras = new Bundle();
                    extras.putString("scid", dynamic.getID());
                    if(!dynamic.isStationFlag()){
                            extras.putInt("isDynamic",1);
                    }
                    activity.editingDynamic = dynamic;
                    activity.startNextActivityForResult(extras,
                            DynamicDetailActivity.class, 104);

                }
            });

            // TextUtils.equals is null-safe: any gender other than "女", including null, gets the
            // skin1_head placeholder while the image loads or fails.
            if (TextUtils.equals("女", dynamic.getGender())) {
                ImageLoader.loadImage(holder.headImage, dynamic.getFilePath(), R.drawable.skin2_head);
            } else {
                ImageLoader.loadImage(holder.headImage, dynamic.getFilePath(), R.drawable.skin1_head);
            }

            // The level badge is the letter L followed by the raw value, so "3" gives "L3". An
            // empty or null level hides the badge.
            if (!TextUtils.isEmpty(dynamic.getUserLv())) {
                holder.memberGradeText.setVisibility(View.VISIBLE);
                holder.memberGradeText.setText("L"+dynamic.getUserLv());
            } else {
                holder.memberGradeText.setVisibility(View.GONE);
            }


            // The head image and the nickname open the same MyCommentListActivity. The NickName
            // extra is read from getAcPile(), while the visible nickname text comes from
            // getALIAS().
            holder.headImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 显示个人评论
                    Bundle extras = new Bundle();
                    extras.putString("UserId", dynamic.getUSER());
                    extras.putString("HeadImg", dynamic.getFilePath());
                    extras.putString("NickName", dynamic.getAcPile());

                    activity.startNextActivity(extras, MyCommentListActivity.class);
                }
            });

            holder.nicknameText.setText(dynamic.getALIAS());
            // Same handler as the head image, repeated so that both views open that user's comment
            // list.
            holder.nicknameText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 显示个人评论
                    Bundle extras = new Bundle();
                    extras.putString("UserId", dynamic.getUSER());
                    extras.putString("HeadImg", dynamic.getFilePath());
                    extras.putString("NickName", dynamic.getAcPile());

                    activity.startNextActivity(extras, MyCommentListActivity.class);
                }
            });

            holder.timeText.setText(dynamic.getTimeValue());

            // 站点评论项
            if( dynamic.isStationFlag() ){
                // Station review branch. A score of "4.5" sets 4.5 on the rating bar. A null or
                // unparseable score is caught, logged and left at 0.0, which shows an empty bar
                // instead of failing the bind.
                float score = 0.0f;
                try {
                    score = Float.parseFloat(dynamic.getThisScore());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The score views shown here are hidden again in the post branch, and the city
                // label hidden here is shown there, so recycled rows never carry one kind's block
                // into the other.
                holder.scoreLayout.setVisibility(View.VISIBLE);
                holder.scoreBar.setRating(score);
                holder.stationScoreLayout.setVisibility(View.VISIBLE);
                holder.stationHead.setRectValue(8.0F);
                ImageLoader.loadImage(holder.stationHead, dynamic.getStaImg(), R.drawable.default_image_circle);
                holder.stationNameText.setText(dynamic.getStaName());
                holder.addressText.setText(dynamic.getStaTag());
                // A tap on the station block records two tracking events. It then picks the detail
                // screen by whether the station tag contains "个人": if so, the old detail screen
                // opens with isPersonalTerminal true; otherwise the new one opens with it false.
                // Both use request code 106 and pass stationId.
                holder.stationScoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("accessType", "topicConListAdapter");
                        EventTracker.trackEventWithParams(activity, activity.getString(R.string.id_stationDetail_source), params);
                        EventTracker.trackEvent(activity, activity.getString(R.string.id_community_stationLink_click));
                        Bundle bundle = new Bundle();
                        bundle.putString("stationId", dynamic.getStaId());
                        if (!TextUtils.isEmpty(dynamic.getStaTag()) && dynamic.getStaTag().contains("个人")) {
                            bundle.putBoolean("isPersonalTerminal", true);
                            activity.startNextActivityForResult(bundle, PlantStationDetailsActivity.class, 106);
                        } else {
                            bundle.putBoolean("isPersonalTerminal", false);
                            activity.startNextActivityForResult(bundle, PlantStationDetailsNewActivity.class, 106);
                        }
                    }
                });

                holder.cityInfoText.setVisibility(View.GONE);
            } else {// 动态项
                // The separator dot is added only when both the city name and the position are
                // non-empty. For example, "A" and "B" give "A·B", while an empty city and "B"
                // gives "B".
                String ctName = dynamic.getCityName();
                if (!TextUtils.isEmpty(ctName) && !TextUtils.isEmpty(dynamic.getPosition())) {
                    ctName += "·";
                }
                ctName = ctName + dynamic.getPosition();

                // A label of zero or one character hides the view. Since the dot is only added
                // between two non-empty parts, a lone dot cannot occur.
                if (ctName.length() > 1) {
                    holder.cityInfoText.setVisibility(View.VISIBLE);
                    holder.cityInfoText.setText(ctName);

                    // Tapping the label opens another TopicConListActivity filtered by this post's
                    // cityCode and cityName, with request code 105.
                    holder.cityInfoText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 显示该城市的动态
                            Bundle extras = new Bundle();
                            extras.putString("cityCode", dynamic.getCity());
                            extras.putString("cityName", dynamic.getCityName());

                            activity.startNextActivityForResult(extras,
                                    TopicConListActivity.class, 105);
                        }
                    });
                } else {
                    holder.cityInfoText.setVisibility(View.GONE);
                }

                holder.stationScoreLayout.setVisibility(View.GONE);
                holder.scoreLayout.setVisibility(View.GONE);
            }

            // 评论内容
            if (!TextUtils.isEmpty(dynamic.getContent())) {
                // The copy text is the raw content, while the displayed text comes from the
                // separate getContent(activity) overload set further down.
                holder.contentText.setNeedCopyTxtStr(dynamic.getContent());
                holder.contentText.setVisibility(View.VISIBLE);
                // A final copy of the holder for the inner class. The click shows topBg as
                // pressed, opens the same detail screen as a header tap, and clears the pressed
                // state 300 ms later. new Handler() binds to the click thread's looper, so that
                // clear runs on the UI thread.
                final ViewHolder holderRef=holder;
                holder.contentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holderRef.topBg.setPressed(true);
                        Bundle bundle = new Bundle();
                        bundle.putString("scid", dynamic.getID());
                        if(!dynamic.isStationFlag()){
                            bundle.putInt("isDynamic",1);
                        }
                        activity.editingDynamic = dynamic;
                        activity.startNextActivityForResult(bundle, DynamicDetailActivity.class, 104);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                holderRef.topBg.setPressed(false);
                            }
                        }, 300L);
                    }
                });
                holder.contentText.setText(dynamic.getContent(activity));
            } else {
                // Clearing the copy text keeps a recycled row from offering the previous post's
                // content for copying.
                holder.contentText.setNeedCopyTxtStr("");
                holder.contentText.setVisibility(View.GONE);
            }

            if (dynamic.getImgsList() != null && dynamic.getImgsList().size() > 0) {
                // 根据图片数量显示对应图片控件(最多显示三张图片)
                int imageNumber;
                // Only the first three thumbnails are ever loaded. For example, two images show
                // image1 and image2. Five images show all three slots with no count. Exactly three
                // images show all three slots plus the count.
                switch (dynamic.getImgsList().size()) {
                    case 0:
                        holder.imageLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.imageLayout.setVisibility(View.VISIBLE);
                        holder.image1.setVisibility(View.VISIBLE);
                        holder.image2.setVisibility(View.GONE);
                        holder.image3.setVisibility(View.GONE);
                        ImageLoader.loadImage(holder.image1, dynamic.getImgsList().get(0).getThumbnail(), R.drawable.default_image_circle);
                        holder.imageNumberText.setVisibility(View.GONE);
                        break;
                    case 2:
                        holder.imageLayout.setVisibility(View.VISIBLE);
                        holder.image1.setVisibility(View.VISIBLE);
                        holder.image2.setVisibility(View.VISIBLE);
                        holder.image3.setVisibility(View.GONE);
                        ImageLoader.loadImage(holder.image1, dynamic.getImgsList().get(0).getThumbnail(), R.drawable.default_image_circle);
                        ImageLoader.loadImage(holder.image2, dynamic.getImgsList().get(1).getThumbnail(), R.drawable.default_image_circle);
                        holder.imageNumberText.setVisibility(View.GONE);
                        break;
                    // 图片多余3 或等于3
                    default:
                        holder.imageLayout.setVisibility(View.VISIBLE);
                        holder.image1.setVisibility(View.VISIBLE);
                        holder.image2.setVisibility(View.VISIBLE);
                        holder.image3.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(holder.image1, dynamic.getImgsList().get(0).getThumbnail(), R.drawable.default_image_circle);
                        ImageLoader.loadImage(holder.image2, dynamic.getImgsList().get(1).getThumbnail(), R.drawable.default_image_circle);
                        ImageLoader.loadImage(holder.image3, dynamic.getImgsList().get(2).getThumbnail(), R.drawable.default_image_circle);
                        // 图片等于3时显示具体图片数
                        if (dynamic.getImgsList().size() == 3) {
                            imageNumber = dynamic.getImgsList().size();
                            holder.imageNumberText.setVisibility(View.VISIBLE);
                            holder.imageNumberText.setText(imageNumber + "");
                        } else {
                            holder.imageNumberText.setVisibility(View.GONE);
                        }
                        break;

                }
            } else {
                // Only the parent layout is hidden here. The three image views keep whatever
                // visibility they last had, which is harmless while the parent is gone.
                holder.imageLayout.setVisibility(View.GONE);
            }

            // These listeners are bound whatever the image count. Slot indices 0 to 2 are passed
            // to showImages as the starting position in the full image list.
            holder.image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImages(dynamic, 0);
                }
            });

            holder.image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImages(dynamic, 1);
                }
            });

            holder.image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImages(dynamic, 2);
                }
            });

            // 点赞
            holder.praiseLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 未登录提示登陆
                    if (AppState.userInfo == null) {
                        activity.startNextActivity(null, LoginActivity.class);
                    } else {
                        // With no network connection the tap does nothing and shows nothing; the
                        // model is changed only when a request is sent.
                        if (TeldUtils.isNetworkConnected(activity)) {
                            // An optimistic toggle. The request is sent through activity.praise
                            // with "1" to like or "0" to unlike, and the local model is updated at
                            // once without waiting for a reply. The MYPraise flag flips, the
                            // current user is put at the front of the praise list or removed from
                            // it, ALLPraise moves by one, and notifyDataSetChanged redraws the
                            // row.
                            if ("0".equals(dynamic.getMYPraise())) {
                                activity.praise(dynamic.getID(), "1", dynamic.isStationFlag());
                                dynamic.setMYPraise("1");
                                // The praise list can be null at this point, so it is created
                                // before the current user is inserted at index 0.
                                if (dynamic.getPraise() == null) {
                                    dynamic.setPraise(new ArrayList<DynamicPraiseListModel>());
                                }
                                dynamic.getPraise().add(0, new DynamicPraiseListModel(AppState.userInfo.getUserID(), AppState.userInfo.getAlias()));
                                int num = 0;
                                try {
                                    // A like turns "7" into "8". An unparseable count is caught
                                    // and treated as 0, so it becomes "1".
                                    num = Integer.parseInt(dynamic.getALLPraise());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                num++;
                                dynamic.setALLPraise(num + "");
                                notifyDataSetChanged();
                            } else {
                                activity.praise(dynamic.getID(), "0", dynamic.isStationFlag());
                                dynamic.setMYPraise("0");
                                if (dynamic.getPraise() != null) {
                                    // Only the first entry whose praiseId matches the logged-in
                                    // user is removed; the loop stops there.
                                    for (int i = 0; i < dynamic.getPraise().size(); i++) {
                                        if (TextUtils.equals(dynamic.getPraise().get(i).getPraiseId(), AppState.userInfo.getUserID())) {
                                            dynamic.getPraise().remove(i);
                                            break;
                                        }
                                    }
                                }
                                int num = 0;
                                try {
                                    num = Integer.parseInt(dynamic.getALLPraise());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The count never drops below zero: "0" stays "0", and an
                                // unparseable value leaves ALLPraise unchanged.
                                if (num > 0) {
                                    num--;
                                    dynamic.setALLPraise(num + "");
                                }
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
            });

            // 评论
            holder.commentsLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 未登录提示登陆
                    if (AppState.userInfo == null) {
                        activity.startNextActivity(null, LoginActivity.class);
                    } else {
                        // A comment on the post itself clears targetReply and sets targetDynamic
                        // before opening the input. The post id goes in both of the first two
                        // arguments and the third is empty, unlike reply taps in bindReplies,
                        // which pass the reply's id and its author's id.
                        activity.targetReply = null;
                        activity.targetDynamic = dynamic;
                        activity.showReplyInput(dynamic.getID(), dynamic.getID(), "", "写点评论吧",dynamic.isStationFlag());
                    }
                }
            });

            // 如果点赞为0，显示赞
            if (dynamic.getPraise().size() <= 0) {
                // The praise button label counts the entries in the praise list, not the ALLPraise
                // value, so "赞3" means three names are loaded.
                holder.praiseText.setText("赞");
            } else {
                holder.praiseText.setText("赞" + dynamic.getPraise().size());
            }

            // The reply count label and the reply block both follow the size of the loaded reply
            // list.
            if (dynamic.getReplyList().size() <= 0) {
                holder.commentsText.setText("评论");
                holder.replyLayout.setVisibility(View.GONE);
            } else {
                holder.commentsText.setText("评论" + dynamic.getReplyList().size());
                holder.replyLayout.setVisibility(View.VISIBLE);

                int totalComments = dynamic.getReplyList().size();

                // More than five replies shows the expand toggle. The toggle flips
                // DisplayAllReplyFlag on the model itself, so the choice survives recycling and
                // scrolling, and notifyDataSetChanged rebinds with the new flag. For example,
                // eight collapsed replies show five rows plus a label naming all 8.
                if (totalComments > 5) {
                    holder.allCommentText.setVisibility(View.VISIBLE);

                    if (!dynamic.isDisplayAllReplyFlag()) {
                        holder.allCommentText.setText("展开全部" + totalComments + "条回复");
                    } else{
                        holder.allCommentText.setText("收起");
                    }

                    holder.allCommentText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dynamic.setDisplayAllReplyFlag(!dynamic.isDisplayAllReplyFlag());

                            notifyDataSetChanged();
                        }
                    });
                } else {
                    holder.allCommentText.setVisibility(View.GONE);
                }

                // Reply views are rebuilt from scratch on every bind; bindReplies first removes
                // the previous children.
                bindReplies(dynamic, holder,dynamic.isDisplayAllReplyFlag());
            }

            // 点赞
            String praiseUsers = "";
            // MYPraise is recomputed from the praise list on every bind. It is reset to "0" and
            // set back to "1" only if some entry's praiseId equals the logged-in user's id. An
            // empty list also resets it to "0", so the praise icon below follows the list rather
            // than the stored flag.
            if (dynamic.getPraise().size() > 0) {
                dynamic.setMYPraise("0");

                holder.praiseListLayout.setVisibility(View.VISIBLE);

                // Names are joined with the full-width comma "，" and no trailing separator. For
                // example, Ann and Bo give "Ann，Bo".
                for (int i = 0; i < dynamic.getPraise().size(); i++) {

                    if (i == dynamic.getPraise().size() - 1)
                        praiseUsers = praiseUsers + dynamic.getPraise().get(i).getUserPraiseNoDot();
                    else
                        praiseUsers = praiseUsers + dynamic.getPraise().get(i).getUserPraiseNoDot()
                            + "，";
                    if (AppState.userInfo != null
                            && TextUtils.equals(AppState.userInfo.getUserID(), dynamic
                            .getPraise().get(i).getPraiseId()))
                        dynamic.setMYPraise("1");
                }

                if (!TextUtils.isEmpty(praiseUsers)) {
                    // The joined string is split back on "，" to recover each name's length for its
                    // spans. "%%@@%%" inside a name turns into "，" only after the split, so it
                    // does not cut that name into two pieces.
                    String[] users = praiseUsers.split("，");
                    for (int i = 0; i < users.length; i++) {
                        String name = users[i];
                        if (!TextUtils.isEmpty(name)) {
                            name = name.replaceAll("%%@@%%", "，");
                        }
                        users[i] = name;
                    }

                    // Span offsets advance by each name's length plus one for the separator. With
                    // "Ann，Bo", Ann covers 0 to 3, the next start is 4, and Bo covers 4 to 6.
                    int totalLength = 0, tempLength;
                    holder.praisePeopleText.setMovementMethod(new LinkTouchMovementMethod());
                    // The shown text gets the same "%%@@%%" replacement as users[], so the lengths
                    // used for offsets match the displayed characters.
                    SpannableString spannableString = new SpannableString(praiseUsers.replaceAll("%%@@%%", "，"));
                    for (int i = 0; i < users.length; i++) {
                        // The index is captured per name. The click re-checks it against the
                        // current praise list, which can shrink after binding, before opening that
                        // user's comment list with the getUserPraise() name.
                        final int indexCopy=i;
                        tempLength = users[i].length();

                        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.spcolor5)), totalLength, totalLength + tempLength + 1 - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new TouchableSpan(separateLineColor, separateLineColor,
                                separateLineColor) {

                            @Override
                            public void onClick(View v) {
                                if (indexCopy < dynamic.getPraise().size()) {
                                    Bundle extras = new Bundle();
                                    extras.putString("UserId", dynamic.getPraise().get(indexCopy).getPraiseId());
                                    extras.putString("HeadImg", "");
                                    extras.putString("NickName", dynamic.getPraise().get(indexCopy).getUserPraise());

                                    activity.startNextActivity(extras, MyCommentListActivity.class);
                                }
                            }

                            // Forces the name colour and removes the underline that the base span
                            // would otherwise draw.
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(activity.getResources().getColor(R.color.spcolor5));
                                ds.setUnderlineText(false);
                            }
                        }, totalLength, totalLength + tempLength + 1 - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        totalLength += (tempLength + 1);
                    }
                    holder.praisePeopleText.setText(spannableString);
                }
            } else {
                holder.praiseListLayout.setVisibility(View.GONE);
                dynamic.setMYPraise("0");
            }

            // The selected state drives the liked look of the praise icon and must be set on every
            // bind because of recycling.
            if ("0".equals(dynamic.getMYPraise()))
                holder.praiseImage.setSelected(false);
            else
                holder.praiseImage.setSelected(true);

            // 赞或评论都没有，不显示赞评论布局
            if (dynamic.getPraise().size() <= 0 && dynamic.getReplyList().size() <= 0) {
                // The whole praise-and-reply block is hidden only when there are no praise entries
                // and no replies.
                holder.commentLayout.setVisibility(View.GONE);
            } else {
                holder.commentLayout.setVisibility(View.VISIBLE);
            }
        }
        // Either the placeholder or the bound post row; never null, because both branches assign
        // layout.
        return layout;
    }

    /**
     * 显示图片
     *
     * @param dynamic  评论
     * @param position 图片位置 0，1，2
     */
    private void showImages(DynamicModel dynamic, int position) {
        // Gathers the normal-size URL of every image, not only the three thumbnails, so the viewer
        // can page through them all starting at position.
        ArrayList<String> imgs = new ArrayList<>();
        for (int i = 0; i < dynamic.getImgsList().size(); i++) {
            imgs.add(dynamic.getImgsList().get(i).getNormalImg());
        }

        Bundle extras = new Bundle();
        extras.putInt("imgPosition", position);
        extras.putStringArrayList("imgPaths", imgs);
        activity.startNextActivity(extras, ImageEyeActivity.class);
    }

    /**
     * Fills commentsListLayout with one copyable TeldCopyTextView per reply, each followed by a
     * 6dp blank spacer. At most five replies are shown unless isDisplayAllReplies is true. Each
     * reply becomes a spannable string whose names open profiles and whose content starts a reply
     * or a delete.
     */
    private void bindReplies(final DynamicModel dynamic, ViewHolder holder,boolean isDisplayAllReplies) {

        holder.commentsListLayout.removeAllViews();

        List<DynamicReplyListModel> replies = dynamic.getReplyList();
        int totalComments = replies.size();
        // 显示5条
        boolean showLessComment = !isDisplayAllReplies && totalComments > 5;
        if (showLessComment) {
            // For example, eight replies collapsed gives five rows, while eight expanded or four
            // in any state shows them all.
            totalComments = 5;
        }
        for (int j = 0; j < totalComments; j++) {

            TextView blank = new TextView(activity);
            blank.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TeldUtils.dp2px(6f)));
            blank.setText("");
            TeldCopyTextView textView = new TeldCopyTextView(activity);
            // The extra 3dp line spacing applies to the reply text only; the spacer view sets the
            // gap between replies.
            textView.setLineSpacing(TeldUtils.dp2px(3f), 1f);
            final DynamicReplyListModel reply = replies.get(j);
            String replyName = reply.getReplyAlias();// 回复人
            String replyToName = reply.getReplyToAlias();// 回复对象
            // The trimmed content is used for the copy text and for the span offsets, so both
            // match the displayed characters.
            String content = reply.getContent().trim();

            textView.setNeedCopyTxtStr(content);
            textView.setMovementMethod(new LinkTouchMovementMethod());
            // Two formats. A reply with no reply-to alias, or one addressed to its own author,
            // shows as "name：content". Any other reply shows as "name回复target：content".
            if (TextUtils.isEmpty(reply.getReplyToAlias()) || TextUtils.equals(reply.getReplyToUserID(), reply.getReplyUserID())) {
                // Offsets for this format: the name covers 0 to the name length, and the content
                // starts one past it, after the colon. For example, "Li：hi" gives Li at 0 to 2 and
                // hi at 3 to 5.
                String text = replyName + "：" + content;
                SpannableString spannableString = new SpannableString(text);

                spannableString.setSpan(new TouchableSpan(separateLineColor, separateLineColor,
                        separateLineColor) {

                    @Override
                    public void onClick(View v) {
                        Bundle extras = new Bundle();
                        extras.putString("UserId", reply.getReplyUserID());
                        extras.putString("HeadImg", "");
                        extras.putString("NickName", reply.getReplyAlias());

                        activity.startNextActivity(extras, MyCommentListActivity.class);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(R.color.spcolor5));
                        ds.setUnderlineText(false);
                    }
                }, 0, replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new TouchableSpan(separateLineColor, separateLineColor,
                        separateLineColor) {

                    @Override
                    public void onClick(View v) {
                        // A content tap asks a logged-out user to log in. On the user's own reply
                        // it asks to delete. Otherwise it sets targetDynamic, clears targetReply
                        // and opens the input aimed at this reply and its author, with a "回复:"
                        // hint.
                        if (AppState.userInfo == null) {
                            activity.startNextActivity(null, LoginActivity.class);
                        } else {
                            if (reply.getReplyUserID().equals(AppState.userInfo.getUserID())) {
                                confirmDeleteReply(dynamic, reply);
                            } else {
                                activity.targetDynamic = dynamic;
                                activity.targetReply = null;
                                String hint = "回复:" + reply.getReplyAlias();
                                activity.showReplyInput(dynamic
                                        .getID(), reply.getID(), reply.getReplyUserID(), hint,dynamic.isStationFlag());
                            }
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Content is drawn in the dark text colour so that it reads apart from the
                        // linked names.
                        ds.setColor(activity.getResources().getColor(R.color.textcolor_dark));
                        ds.setUnderlineText(false);
                    }
                }, replyName.length() + 1, text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                try {
                    // Emoji spans are applied to the whole string at 16dp after the click spans
                    // are set. A failure is logged and the text is still shown without emoji
                    // images.
                    FaceManager.getInstance().replaceEmojiSpans(activity, spannableString, 0, TeldUtils.dp2px(16f));
                } catch (Exception e) {
                    Log.e("dealExpression", e.getMessage());
                }
                textView.setText(spannableString);
            } else {
                // 回复他人：回复人 + 回复 + 回复对象 + 内容
                String text = replyName + "回复" + replyToName + "：" + content;
                SpannableString spannableString = new SpannableString(text);
                // Offsets for the second format, using "Li回复Wu：ok": Li covers 0 to 2, the
                // two-character connector 2 to 4, Wu 4 to 6 and the content 7 to 9. The content
                // start is taken as the text length minus the content length.
                spannableString.setSpan(new TouchableSpan(separateLineColor, separateLineColor,
                        separateLineColor) {

                    @Override
                    public void onClick(View v) {
                        Bundle extras = new Bundle();
                        extras.putString("UserId", reply.getReplyUserID());
                        extras.putString("HeadImg", "");
                        extras.putString("NickName", reply.getReplyAlias());

                        activity.startNextActivity(extras, MyCommentListActivity.class);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(R.color.spcolor5));
                        ds.setUnderlineText(false);
                    }
                }, 0, replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.textcolor_dark)),
                        replyName.length() + 1, replyName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The reply target's name starts right after the two-character connector and opens
                // that user's comment list using the reply-to id and alias.
                spannableString.setSpan(new TouchableSpan(separateLineColor, separateLineColor,
                        separateLineColor) {

                    @Override
                    public void onClick(View v) {
                        Bundle extras = new Bundle();
                        extras.putString("UserId", reply.getReplyToUserID());
                        extras.putString("HeadImg", "");
                        extras.putString("NickName", reply.getReplyToAlias());

                        activity.startNextActivity(extras, MyCommentListActivity.class);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(R.color.spcolor5));
                        ds.setUnderlineText(false);
                    }
                }, replyName.length() + 2, replyName.length() + 2 + replyToName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Same content-tap rules as in the first format: log in, delete one's own reply,
                // or reply to its author.
                spannableString.setSpan(new TouchableSpan(separateLineColor, separateLineColor,
                        separateLineColor) {

                    @Override
                    public void onClick(View v) {

                        if (AppState.userInfo == null) {
                            activity.startNextActivity(null, LoginActivity.class);
                        } else {
                            if (reply.getReplyUserID().equals(AppState.userInfo.getUserID())) {
                                confirmDeleteReply(dynamic, reply);
                            } else {
                                activity.targetReply = null;
                                activity.targetDynamic = dynamic;
                                String hint = "回复:" + reply.getReplyAlias();
                                activity.showReplyInput(dynamic
                                        .getID(), reply.getID(), reply.getReplyUserID(), hint,dynamic.isStationFlag());
                            }
                        }

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(R.color.textcolor_dark));
                        ds.setUnderlineText(false);
                    }
                }, text.length() - content.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                try {
                    FaceManager.getInstance().replaceEmojiSpans(activity, spannableString, 0, TeldUtils.dp2px(16f));
                } catch (Exception e) {
                    Log.e("dealExpression", e.getMessage());
                }
                textView.setText(spannableString);
            }

            // The spacer is added after every reply, including the last one.
            holder.commentsListLayout.addView(textView);
            holder.commentsListLayout.addView(blank);
        }
    }


    /**
     * Asks before deleting. Confirm dismisses the dialog, stores the post and reply as
     * targetDynamic and targetReply, and calls onStatusChanged with the reply id and station flag.
     * The deletion itself is left to that listener. Cancel only dismisses.
     */
    private void confirmDeleteReply(DynamicModel dynamic, final DynamicReplyListModel reply) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setButtonTexts("确定", "取消");
        dialog.setDescription("确定要删除评论吗");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();

                activity.targetDynamic = dynamic;
                activity.targetReply = reply;
                dynamicOperator.onStatusChanged(reply.getID(), dynamic.isStationFlag());
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Caches the views of one inflated post row and is stored in its tag. Placeholder rows never
     * get one, which is why getView checks for the placeholder id before reading the tag.
     */
    class ViewHolder {
        View topBg;
        TeldCircleImageView headImage;
        TextView memberGradeText;
        TextView nicknameText;
        TextView timeText;
        View scoreLayout;
        RatingBar scoreBar;
        TeldCopyTextView contentText;
        LinearLayout imageLayout;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        TextView cityInfoText;
        TextView imageNumberText;
        LinearLayout stationScoreLayout;
        TeldImageView stationHead;
        TextView stationNameText;
        TextView addressText;
        LinearLayout praiseLayout;
        LinearLayout commentsLayout;
        View praiseImage;
        TextView praiseText;
        TextView commentsText;
        TextView praisePeopleText;
        LinearLayout commentsListLayout;
        LinearLayout praiseListLayout;
        LinearLayout replyLayout;
        LinearLayout commentLayout;
        TextView allCommentText;
    }
}
