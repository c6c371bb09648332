/*
 * Models one dynamic post with its author, station, like, image and reply data, and turns the post
 * text into styled, clickable content. Most members store values unchanged. getPrais maps null to
 * "", and getGender can swap in a value taken from the app-wide AppState for the signed-in user's
 * own posts. getContent(Context) normalises the stored text, marks #topic# runs with colour and
 * click spans that open TopicConListActivity, then passes the result to FaceManager for emoji
 * images.
 */
package com.zenvonex.teld.app.bean;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.TopicConListActivity;
import com.zenvonex.teld.app.helper.TouchableSpan;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.facepack.FaceManager;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.List;

public class DynamicDetailInfo {

    private String City;
    private String CityName;
    private String Position;
    private String ID;
    private String User;
    private String Alias;
    private String Title;
    private String FilePath;
    private String Time;
    private String TimeValue;
    private String Content;
    private String Prais;
    private String ScanNum;
    private String AllPrais;
    private String StationId;
    private String StationName;
    private String StationImg;
    private String StationTag;
    private List<DynamicDetailLikeInfo> LikeUser;
    private String Score;//评分
    private List<CommentListInfoImg> Imgs;//图片列表
    private List<MyCommentsReplyModel> Reply;//评论回复
    private String Gender;
    private String Mobile;
    private String S1;
    private String S2;
    private String S3;

    private String UserLv;        //会员等级

    public String getUserLv() {
        return UserLv;
    }

    public void setUserLv(String userLv) {
        UserLv = userLv;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getUser() {
        return User;
    }

    public void setUser(String user) {
        User = user;
    }

    public String getAlias() {
        return Alias;
    }

    public void setAlias(String alias) {
        Alias = alias;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getTimeValue() {
        return TimeValue;
    }

    public void setTimeValue(String timeValue) {
        TimeValue = timeValue;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    /**
     * Returns "" instead of null or empty, so display code can use the result directly.
     */
    public String getPrais() {
        return TextUtils.isEmpty(Prais) ? "" : Prais;
    }

    public void setPrais(String prais) {
        Prais = prais;
    }

    public String getScanNum() {
        return ScanNum;
    }

    public void setScanNum(String scanNum) {
        ScanNum = scanNum;
    }

    public List<DynamicDetailLikeInfo> getLikeUser() {
        return LikeUser;
    }

    public void setLikeUser(List<DynamicDetailLikeInfo> likeUser) {
        LikeUser = likeUser;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public List<CommentListInfoImg> getImgs() {
        return Imgs;
    }

    public void setImgs(List<CommentListInfoImg> imgs) {
        Imgs = imgs;
    }

    public List<MyCommentsReplyModel> getReply() {
        return Reply;
    }

    public void setReply(List<MyCommentsReplyModel> reply) {
        Reply = reply;
    }

    public String getStationId() {
        return StationId;
    }

    public void setStationId(String stationId) {
        StationId = stationId;
    }

    public String getStationName() {
        return StationName;
    }

    public void setStationName(String stationName) {
        StationName = stationName;
    }

    public String getStationImg() {
        return StationImg;
    }

    public void setStationImg(String stationImg) {
        StationImg = stationImg;
    }

    public String getStationTag() {
        return StationTag;
    }

    public void setStationTag(String stationTag) {
        StationTag = stationTag;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * Returns the stored Gender unless a user is signed in and this post's User equals that user's
     * ID. In that case AppState.skinType 1 or 2 replaces it with a fixed literal, and any other
     * skinType keeps the stored value. Example: signed-in ID "42", User "42" and skinType 2 give
     * "女", whatever Gender holds.
     */
    public String getGender() {
        String attribute = Gender;
        // With no signed-in user there is no ID to compare with, so the stored value is returned
        // before userInfo is dereferenced.
        if(AppState.userInfo == null) {
            return attribute;
        }
        if(TextUtils.equals(User, AppState.userInfo.getUserID())) {
            switch (AppState.skinType) {
                case 1:
                    attribute = "男";
                    break;
                case 2:
                    attribute = "女";
                    break;
                default:
                    break;
            }
        }
        return attribute;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getAllPrais() {
        return AllPrais;
    }

    public void setAllPrais(String allPrais) {
        AllPrais = allPrais;
    }

    public String getS1() {
        return S1;
    }

    public void setS1(String s1) {
        S1 = s1;
    }

    public String getS2() {
        return S2;
    }

    public void setS2(String s2) {
        S2 = s2;
    }

    public String getS3() {
        return S3;
    }

    public void setS3(String s3) {
        S3 = s3;
    }

    /**
     * Builds a display string in which #topic# runs are coloured and clickable, then swaps emoji
     * codes for images. This call overwrites the Content field itself, turning full-width '＃' into
     * '#'. A null Content gives an empty result.
     */
    public SpannableString getContent(Context context) {
        if (Content == null) {
            return new SpannableString("");
        }
        // Normalising first makes the '#' scan below treat full-width and ASCII markers alike.
        // Afterwards getContent() also returns the normalised text.
        Content = Content.replaceAll("＃","#");
        // Spans are attached to this copy. Their indices still match Content because each
        // replacement swaps one character for one, so the length is unchanged.
        final SpannableString reSpannable = new SpannableString(Content);
        // This colour is passed to all three TouchableSpan constructor arguments. The visible text
        // colour is set in updateDrawState instead.
        int color = context.getResources().getColor(R.color.separate_line);
        // Empty text skips both the topic scan and emoji replacement, and an empty spannable is
        // returned.
        if(!TextUtils.isEmpty(Content)) {
            // start holds the index of an open '#', or -1 when none is open. A trailing unmatched
            // '#' leaves start set and gets no span, as in "#abc".
            int start = -1;
            int end = -1;
            for(int i = 0;i<Content.length();i++) {
                if (Content.charAt(i) != '#') {
                    continue;
                }
                //第一个#：记录话题起点
                if (start == -1) {
                    start = i;
                    continue;
                }
                // close is the current '#'. A '#' directly following start moves start forward,
                // so end stays -1.
                int close = end == -1 ? i : end;
                //两个#之间有内容时才识别为话题
                if(close > start + 1){
                    // The substring includes both '#' characters, and this exact text is what the
                    // click handler passes on.
                    final String subThemeStr = Content.substring(start,close + 1);
                    end = -1;
                    if (subThemeStr.trim().length() > 0) {
                        // The colour span and the touchable span cover the same range [start,
                        // close + 1). Both use SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at
                        // either edge falls outside the span.
                        reSpannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.spcolor5)), start, close + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        reSpannable.setSpan(new TouchableSpan(color, color, color) {
                            @Override
                            public void onClick(View widget) {
                                // The topic text, '#' marks included, goes under the "themeStr"
                                // key. The cast requires the context given to getContent to be an
                                // ActionBarActivity, or the click throws ClassCastException.
                                Bundle bundle = new Bundle();
                                bundle.putString("themeStr", subThemeStr);
                                ((ActionBarActivity)context).startNextActivity(bundle, TopicConListActivity.class, false);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // The default drawing state is applied first, then the colour is
                                // forced to spcolor5 and the underline removed, so the clickable
                                // topic matches the colour span instead of a default link style.
                                super.updateDrawState(ds);
                                ds.setColor(context.getResources().getColor(R.color.spcolor5));
                                ds.setUnderlineText(false);
                            }
                        }, start, close + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //重置
                        start = -1;
                    } else {
                        start = close;
                    }
                }
                else {
                    start = close;
                }
            }

            try {
                // Emoji replacement runs over the whole spannable from index 0, with a 16dp size
                // converted to pixels, after the topic spans are in place.
                FaceManager.getInstance().replaceEmojiSpans(context, reSpannable, 0, TeldUtils.dp2px(16.0F));
            } catch (Exception e) {
                // Any exception from emoji replacement is logged and swallowed, so the method
                // still returns the text with its topic spans.
                Log.e("dealExpression",e.getMessage());
            }
        }
        return reSpannable;
    }
}
