/*
 * Holds one feed post as a Serializable bean: author fields, text, location, praise counts,
 * optional station data, and child lists of images, mentioned users, themes, replies and praise
 * entries. Most members are plain accessors. The few with logic are the getters that turn empty
 * values into "", the lazy list getters, and the coupling between StaId and stationFlag.
 * getContent(Context) rewrites Content in place, then scans it for #topic# runs and returns a
 * SpannableString in which each run is coloured and clickable, opening TopicConListActivity with
 * the topic text. getGender reads shared AppState to override the gender on the current user's own
 * posts.
 */
package com.zenvonex.teld.app.bean;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.TopicConListActivity;
import com.zenvonex.teld.app.helper.TouchableSpan;
import com.zenvonex.teld.app.utils.AppState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicModel implements Serializable {

    /**
     * Explicit version id for Java serialization; changing it makes instances serialized under the
     * old id unreadable.
     */
    private static final long serialVersionUID = 1933405235896727276L;

    private String City;                        //城市
    private String Content;                     //文本内容
    private String FilePath;                    //看照片
    private String ID;                          //自己主键ID
    private String Position;                    //地址
    private String Time;                        //显示的时间
    private String Title;                       //标题
    private String USER;                        //用户ID
    private String ALIAS;                       //呢称
    private String ALLPraise;                   //所有人点赞数
    private String MYPraise;                    //我的点赞数
    private String UserLv;                      //等级

    private String StaId;                       //电站ID
    private String StaName;                     //电站名称
    private String StaImg;                      //电站图片

    private String StaScore;                     //评分
    private String AcPile;                      //交流
    private String DcPile;                      //直流
    private String ThisScore;                   //特色得分

    private boolean IsTop = false;              //是否置顶
    /**
     * View state carried on the model itself, default false and changed only through
     * setDisplayAllReplyFlag.
     */
    private boolean displayAllReplyFlag = false;    //是否显示全部回复列表

    /**
     * Child lists arrive through setters and may be null; only ReplyList and Praise have getters
     * that never return null.
     */
    private List<DynamicImageListModel> imgsList;                             //图片集合
    private List<DynamicUsersListModel> UsersList;                        //@人列表

    private List<DynamicThemmeListModel> ThemeList;
    private List<DynamicReplyListModel> ReplyList;
    private List<DynamicPraiseListModel> Praise;

    private String TimeValue;                   //时间戳

    private String StaTag;                 //是否有偿或收费
    /**
     * Derived from StaId by both setStaId and setStationFlag; it stays false until one of them
     * runs while StaId is non-empty.
     */
    private boolean stationFlag = false;    //是否是电站动态
    private String CityName;                //市 名称
    private String Gender;                  //性别

    public String getUserLv() {
        return UserLv;
    }

    public void setUserLv(String userLv) {
        UserLv = userLv;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        this.ID = iD;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getUSER() {
        return USER;
    }

    public void setUSER(String uSER) {
        this.USER = uSER;
    }

    public String getALIAS() {
        return ALIAS;
    }

    public void setALIAS(String aLIAS) {
        this.ALIAS = aLIAS;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        this.FilePath = filePath;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        this.Time = time;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    /**
     * Null and empty both come back as "", so callers can display or concatenate the result
     * without a null check.
     */
    public String getCity() {
        return TextUtils.isEmpty(City) ? "" : City;
    }

    public void setCity(String city) {
        this.City = city;
    }

    /**
     * Same rule as getCity: null or empty becomes "".
     */
    public String getPosition() {
        return TextUtils.isEmpty(Position) ? "" : Position;
    }

    public void setPosition(String position) {
        this.Position = position;
    }

    public String getALLPraise() {
        return ALLPraise;
    }

    public void setALLPraise(String aLLPraise) {
        this.ALLPraise = aLLPraise;
    }

    public String getMYPraise() {
        return MYPraise;
    }

    public void setMYPraise(String mYPraise) {
        this.MYPraise = mYPraise;
    }

    public List<DynamicImageListModel> getImgsList() {
        return imgsList;
    }

    public void setImgsList(List<DynamicImageListModel> imgsList) {
        this.imgsList = imgsList;
    }

    public List<DynamicUsersListModel> getUsersList() {
        return UsersList;
    }

    public void setUsersList(List<DynamicUsersListModel> usersList) {
        this.UsersList = usersList;
    }

    public List<DynamicThemmeListModel> getThemeList() {
        return ThemeList;
    }

    public void setThemeList(List<DynamicThemmeListModel> themeList) {
        this.ThemeList = themeList;
    }

    /**
     * Creates and stores an empty ArrayList on first call when none was set, so callers always get
     * a list they can add to, and later calls return that same list. After setReplyList(null) the
     * next call creates a fresh one.
     */
    public List<DynamicReplyListModel> getReplyList() {
        if (ReplyList == null) {
            ReplyList = new ArrayList<DynamicReplyListModel>();
        }
        return ReplyList;
    }

    public void setReplyList(List<DynamicReplyListModel> replyList) {
        ReplyList = replyList;
    }

    public String getThisScore() {
        return ThisScore;
    }

    public void setThisScore(String thisScore) {
        this.ThisScore = thisScore;
    }

    public String getStaId() {
        return StaId;
    }

    /**
     * Setting the station id also recomputes stationFlag: null or "" clears it, anything else sets
     * it, so the two agree after this call.
     */
    public void setStaId(String staId) {
        this.StaId = staId;
        if (TextUtils.isEmpty(StaId))
            stationFlag = false;
        else
            stationFlag = true;
    }

    public String getStaName() {
        return StaName;
    }

    public void setStaName(String staName) {
        this.StaName = staName;
    }

    public String getStaScore() {
        return StaScore;
    }

    public void setStaScore(String staScore) {
        this.StaScore = staScore;
    }

    public String getAcPile() {
        return AcPile;
    }

    public void setAcPile(String acPile) {
        this.AcPile = acPile;
    }

    public String getDcPile() {
        return DcPile;
    }

    public void setDcPile(String dcPile) {
        this.DcPile = dcPile;
    }


    /**
     * Lazy like getReplyList: never returns null, and the list it creates is kept on the model.
     */
    public List<DynamicPraiseListModel> getPraise() {
        if (Praise == null) {
            Praise = new ArrayList<DynamicPraiseListModel>();
        }
        return Praise;
    }

    public void setPraise(List<DynamicPraiseListModel> praise) {
        Praise = praise;
    }

    // 处理富文本=================================================================================
    public SpannableString getContent(final Context context) {
        // 对于富文本的处理
        Content = Content.replaceAll("＃", "#");
        // The full-width '＃' has already been folded into '#', and that rewrite is stored back
        // into Content, so getContent() afterwards also returns the converted text. Each
        // replacement swaps one char for one char, so span indexes match the converted string's
        // positions.
        final SpannableString contentSpan = new SpannableString(Content);
        // 1.处理#......# 的富文本
        final int colorRes = context.getResources().getColor(R.color.separate_line);
        // Empty content skips the scan and returns a SpannableString with no spans.
        if (!TextUtils.isEmpty(Content)) {
            // topicBegin is the index of the opening '#', or -1 if none is open; a '#' that closes
            // too short a topic becomes the new opening one.
            int topicBegin = -1;
            int topicEnd = -1;
            // Example: for "a##b#c#" the '#' at 1 opens. The '#' at 2 has nothing between it and
            // the opener, so it becomes the new opener. The '#' at 4 closes a one-character topic,
            // giving a span over 2..4 ("#b#"), and resets. The '#' at 6 opens and is never closed,
            // so it gets no span.
            for (int i = 0; i < Content.length(); i++) {
                if (Content.charAt(i) == '#') {
                    if (topicBegin == -1) {
                        // #以开始
                        topicBegin = i;
                    } else {
                        // #结束
                        int end = topicEnd == -1 ? i : topicEnd;
                        // Requires at least one character between the two '#' marks; adjacent "##"
                        // go to the outer else branch.
                        if (end > topicBegin + 1) {
                            // ##之间大于1个字符
                            final String subThemeStr = Content.substring(topicBegin, end + 1);
                            if (subThemeStr.trim().length() > 0) {
                                // ##之间大于1个字符（去除空格的情况）才处理
                                final int tempTopicBegin = topicBegin;
                                // Both spans run from the opening '#' to one past the closing '#',
                                // since setSpan's end is exclusive. SPAN_EXCLUSIVE_EXCLUSIVE keeps
                                // text inserted later at either edge outside the topic.
                                final int tempTopicEnd = end;

                                // 先设置颜色
                                contentSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.spcolor5)), tempTopicBegin,
                                        tempTopicEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // 话题可以点击
                                contentSpan.setSpan(new TouchableSpan(colorRes, colorRes, colorRes) {
                                    // A click casts context to ActionBarActivity, so getContent
                                    // must be given such an activity; any other Context fails with
                                    // ClassCastException at click time, not when the span is
                                    // built.
                                    @Override
                                    public void onClick(View view) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("themeStr", subThemeStr);
                                        ((ActionBarActivity) (context)).startNextActivity(bundle, TopicConListActivity.class, false);
                                    }

                                    // Applies spcolor5 with no underline after TouchableSpan's own
                                    // drawing state, so the clickable text matches the
                                    // ForegroundColorSpan colour set just before.
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(context.getResources().getColor(R.color.spcolor5));
                                        ds.setUnderlineText(false);
                                    }

                                }, tempTopicBegin, tempTopicEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // A finished topic clears the markers so the next '#' opens a new
                                // topic instead of closing this one.
                                topicBegin = -1;
                                topicEnd = -1;
                            } else {
                                topicEnd = -1;
                                topicBegin = end;
                            }
                        } else {
                            // Too-short span: its closing '#' opens the next topic.
                            topicBegin = end;
                        }
                    }
                }
            }
        }
        return contentSpan;
    }

    public boolean isDisplayAllReplyFlag() {
        return displayAllReplyFlag;
    }

    public void setDisplayAllReplyFlag(boolean displayAllReplyFlag) {
        this.displayAllReplyFlag = displayAllReplyFlag;
    }
    // 处理富文本=================================================================================

    /**
     * 是否是电站动态
     */
    public boolean isStationFlag() {
        return stationFlag;
    }

    /**
     * The flag is taken from StaId rather than from the argument: true only when StaId is
     * non-empty, so it always matches the current station id.
     */
    public void setStationFlag(boolean stationFlag) {
        if (TextUtils.isEmpty(StaId)) {
            this.stationFlag = false;
        } else {
            this.stationFlag = true;
        }
    }


    /**
     * When a user is signed in (AppState.userInfo non-null) and this post's USER equals their user
     * id, AppState.skinType decides: 1 gives "男", 2 gives "女", and any other value falls back to
     * the stored Gender. For other users' posts, or with no userInfo, the stored Gender is
     * returned as is and may be null.
     */
    public String getGender() {
        String result = "";
        if (AppState.userInfo == null) {
            result = Gender;
        } else {
            // 和用户信息比较
            if (TextUtils.equals(USER, AppState.userInfo.getUserID())) {
                //用户信息里显示的性别
                switch (AppState.skinType) {
                    case 1:
                        result = "男";
                        break;
                    case 2:
                        result = "女";
                        break;
                    default:
                        result = Gender;
                        break;
                }
            } else {
                result = Gender;
            }
        }
        return result;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getTimeValue() {
        return TimeValue;
    }

    public void setTimeValue(String timeValue) {
        this.TimeValue = timeValue;
    }

    public String getStaImg() {
        return StaImg;
    }

    public void setStaImg(String staImg) {
        StaImg = staImg;
    }

    public String getStaTag() {
        return StaTag;
    }

    public void setStaTag(String staTag) {
        StaTag = staTag;
    }

    /**
     * Same rule as getCity: null or empty becomes "".
     */
    public String getCityName() {
        return TextUtils.isEmpty(CityName) ? "" : CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public boolean isIsTop() {
        return IsTop;
    }

    public void setIsTop(boolean isTop) {
        this.IsTop = isTop;
    }
}
