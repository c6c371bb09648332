/*
 * Lists notifications about the user's comments and posts: each row shows the replying user's
 * avatar, level and name, a line saying whether they liked or replied, and the related content.
 * When rows is empty, getCount reports 1 and getView returns a single full-height "no comments"
 * placeholder instead. A replyType of "0" marks a comment on a station, drawn with the station
 * image, name and tag. Any other value marks a post, drawn as "alias:title" with the alias in a
 * clickable colour. Tapping a row opens DynamicDetailActivity through the hosting
 * CommentDynamicActivity, passing the row ID and a flag for which of the two kinds it is.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.CommentDynamicActivity;
import com.zenvonex.teld.app.activity.DynamicDetailActivity;
import com.zenvonex.teld.app.bean.CommentDynamicRowsModel;
import com.zenvonex.teld.app.widget.facepack.FaceManager;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;
import com.zenvonex.teld.libs.widget.TeldImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter{

     /**
      * Filled by the caller; the adapter reads it by position and switches to the placeholder row
      * when it is empty.
      */
     public List<CommentDynamicRowsModel> rows;

    /*
    动态
     */
    private final String dynamicLabel = "动态";

    /*
    评论
     */
    private final String commentLabel = "评论";

    /*
    赞了您的
     */
    private final String likedPrefix = "赞了您的";

    /*
    回复了您的
     */
    private final String repliedPrefix = "回复了您的";

    /**
     * Used for inflation, resources and emoji spans, and for starting the detail screen on click.
     */
    CommentDynamicActivity activity;

    public CommentListAdapter(CommentDynamicActivity activity){
        this.activity = activity;
        rows = new ArrayList<CommentDynamicRowsModel>();
    }


    @Override
    public int getCount() {
        // Reports one row when the list is empty, so the list can show the no-data placeholder.
        return (rows.size() <=0 ) ? 1: rows.size() ;
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId carry no data; rows are read directly from the rows list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        View result  = null;

        if(rows.size() <= 0){
            result = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, parent, false);
            // Placeholder height is Defaults.state minus 90dp, so it fills the list below the
            // space that this offset reserves.
            result.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (Defaults.state - TeldUtils.dp2px(90f))));

            TextView nodataText1 = (TextView) result.findViewById(R.id.layout_nodata_textview1);
            TextView nodataText2 = (TextView) result.findViewById(R.id.layout_nodata_textview2);
            ImageView nodataImg = (ImageView) result.findViewById(R.id.layout_nodata_img);
            nodataImg.setBackgroundResource(R.drawable.no_comment);
            nodataImg.setVisibility(View.VISIBLE);
            nodataText1.setText("还没有评论回复呢~");
            nodataText2.setText("请继续关注");

        }else{

            // A recycled view is dropped when it is the placeholder layout, recognised by its
            // no-data text view. That placeholder has no CommentViewHolder tag, so it must not
            // reach the getTag branch below.
            result    =  (view != null && view.findViewById(R.id.layout_nodata_textview1)!=null) ? null : view;

            CommentViewHolder holder = null;
            if(result == null){

                holder =  new CommentViewHolder();
                result =  LayoutInflater.from(activity).inflate(R.layout.adapter_comment_dynamic,parent,false);

                holder.gradeView = (TextView)result.findViewById(R.id.memberGradeText);
                holder.avatarView   =  (TeldCircleImageView)result.findViewById(R.id.comDynaAdpImage);
                holder.stationImageView   = (TeldImageView) result.findViewById(R.id.comDynaAdpStationImage);
                holder.nameView     =  (TextView)result.findViewById(R.id.comDynName);
                holder.messageView  =  (TextView)result.findViewById(R.id.comDynMessage);
                holder.timeView     =  (TextView)result.findViewById(R.id.comDynTime);
                holder.titleView = (TextView)result.findViewById(R.id.comDynaAdpTitle);
                holder.stationMessageView = (TextView)result.findViewById(R.id.comDynStationMessage);

                holder.clickLayout  =  (LinearLayout)result.findViewById(R.id.dynamicItemClick);
                result.setTag(holder);
            }else{
                holder =(CommentViewHolder)result.getTag();
            }

            //拿到了当前的事件Model
             final CommentDynamicRowsModel row = rows.get(position);

            // Rounds the station image corners by 4f on every bind.
            holder.stationImageView.setRectValue(4f);
            if(!TextUtils.isEmpty(row.getReplyUserLv())){
                holder.gradeView.setVisibility(View.VISIBLE);
                // The level is shown with an "L" prefix, for example a level of "3" displays as
                // "L3"; an empty level hides the badge.
                holder.gradeView.setText("L"+row.getReplyUserLv());
            }else{
                holder.gradeView.setVisibility(View.GONE);
            }

            // Only the gender value "女" selects the skin2 head placeholder; every other value,
            // including null, falls back to skin1_head.
            if("女".equals(row.getGender())) {
                ImageLoader.loadImage(holder.avatarView,row.getReplyFilePath(), R.drawable.skin2_head);
            }
            else {
                ImageLoader.loadImage(holder.avatarView,row.getReplyFilePath(), R.drawable.skin1_head);
            }
            holder.nameView.setText(row.getReplyALIAS());

            // replyType "0" means the notification concerns a station comment; the else branch
            // handles a post.
            if ("0".equals(row.getReplyType())) {


                String commont = null;
                if ("0".equals(row.getReplyOperate())) { //是否是点赞 0是赞
                    // The time line is the row's time value followed by "赞了您的评论", a like on your
                    // comment, or "回复了您的评论" for a reply.
                    commont = row.getTimeValue() + likedPrefix + commentLabel;
                    holder.timeView.setText(commont);
                    String messageValue =  "[红心]";
                    holder.messageView.setText(messageValue);
                    SpannableString spannableString = new SpannableString(messageValue);
                    try{
                        // The heart token is turned into an emoji span sized 16dp; if that fails
                        // the exception is swallowed and the plain "[红心]" text stays.
                        FaceManager.getInstance().replaceEmojiSpans(activity, spannableString, 0, TeldUtils.dp2px(16f));
                    }catch (Exception ex){
                    }
                    holder.messageView.setText(spannableString);
                } else {
                    commont = row.getTimeValue() + repliedPrefix + commentLabel;
                    holder.timeView.setText(commont);
                    holder.messageView.setText(row.getContent(activity));
                }
                holder.stationImageView.setVisibility(View.VISIBLE);
                holder.stationMessageView.setVisibility(View.VISIBLE);
                // Station image, name and tag are shown only for comment notifications; the post
                // branch hides the image and tag views.
                ImageLoader.loadImage(holder.stationImageView, row.getStaImg(),R.drawable.default_image);
                holder.titleView.setText(row.getStaName());
                holder.stationMessageView.setText(row.getStaTag());

            } else {

                String dynamicValue = null;
                if ("0".equals(row.getReplyOperate())) { //是否是点赞 0是赞
                    dynamicValue = row.getTimeValue() + likedPrefix + dynamicLabel;
                    holder.timeView.setText(dynamicValue);

                    String messageValue =  "[红心]";

                    SpannableString spannableString = new SpannableString(messageValue);
                    try{
                        FaceManager.getInstance().replaceEmojiSpans(activity, spannableString, 0, TeldUtils.dp2px(16f));
                    }catch (Exception ex){
                    }
                    holder.messageView.setText(spannableString);
                } else {

                    dynamicValue = row.getTimeValue() + repliedPrefix + dynamicLabel;
                    holder.timeView.setText(dynamicValue);

                    holder.messageView.setText(row.getContent(activity));
                }

                holder.stationImageView.setVisibility(View.GONE);

                holder.stationMessageView.setVisibility(View.GONE);


                // Builds "alias:title" for posts; for alias "Li" and title "Hi" the text is
                // "Li:Hi".
                String contentVale = row.getALIAS() + ":" + row.getTitle();

                SpannableString spannableString = new SpannableString(contentVale);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        //设置文字颜色
                        ds.setColor(activity.getResources().getColor(R.color.spcolor5));
                        ds.setUnderlineText(false);
                    }
                    @Override
                    public void onClick(View widget) {
                        widget.setBackgroundResource(R.drawable.viewbase_onclick);
                    }
                }, 0,row.getALIAS().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The dark colour starts one character after the alias, skipping the colon. In
                // "Li:Hi" it covers indices 3 to 5, "Hi".
                spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.textcolor_dark)), row.getALIAS().length() + 1, contentVale.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                try{
                    // Emoji replacement runs after the colour spans are set, on the same
                    // SpannableString; failures are only logged under "dealExpression".
                    FaceManager.getInstance().replaceEmojiSpans(activity, spannableString, 0, TeldUtils.dp2px(16f));
                }catch (Exception ex){
                    Log.e("dealExpression",ex.getMessage());

                }

                holder.titleView.setText(spannableString);
            }

            // The listener is created anew on every bind and captures this bind's row, so a
            // recycled view always opens the row it currently shows.
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle data = new Bundle();

                    data.putString("scid",row.getID());

                    if("0".equals(row.getReplyType())){
                        // isDynamic is 0 for a station comment notification and 1 for any other
                        // reply type; the detail screen reads it together with scid, the row ID.
                        data.putInt("isDynamic",0);
                    }else{
                        data.putInt("isDynamic",1);
                    }
                    activity.startNextActivity(data,DynamicDetailActivity.class);
                }
            });
        }
        return  result;
    }

    /**
     * Caches the row's child views on the inflated view's tag, so recycled views skip the
     * findViewById calls.
     */
    class CommentViewHolder {
        private TextView gradeView;
        TeldCircleImageView avatarView;
        TextView timeView;
        TextView nameView;
        TextView messageView;
        TeldImageView stationImageView;
        TextView titleView;
        TextView stationMessageView;
        LinearLayout clickLayout;
    }
}
