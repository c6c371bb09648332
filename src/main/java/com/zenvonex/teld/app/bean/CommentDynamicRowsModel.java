/*
 * Holds one comment row: the author, an optional reply target and the station the comment
 * concerns, all as strings. getContent(Context) turns the text into a spannable with emoji images.
 * The two gender getters replace the stored value with one taken from the app's current skin when
 * the row belongs to the logged-in user.
 */
package com.zenvonex.teld.app.bean;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.facepack.FaceManager;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.io.Serializable;

public class CommentDynamicRowsModel implements Serializable {
    /**
     * Keep this value fixed so previously serialized instances stay readable; changing it makes
     * Java deserialization of them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 2004859655099446380L;
    private String ID;
    private String Title;
    private String USER;
    private String ALIAS;
    private String FilePath;
    private String Gender;
    private String Time;
    private String TimeValue;
    private String Content;

    private String ReplyType;
    private String ReplyUser;
    private String ReplyALIAS;
    private String ReplyFilePath;
    private String ReplyUserLv;
    private String ReplyGender;
    private String ReplyOperate;

    private String StaId;
    private String StaName;
    private String StaImg;
    private String StaTag;


    public String getReplyUserLv() {
        return ReplyUserLv;
    }

    public void setReplyUserLv(String replyUserLv) {
        ReplyUserLv = replyUserLv;
    }

    public String getReplyType() {
        return ReplyType;
    }

    public void setReplyType(String replyType) {
        ReplyType = replyType;
    }

    public String getReplyOperate() {
        return ReplyOperate;
    }

    public void setReplyOperate(String replyOperate) {
        ReplyOperate = replyOperate;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getReplyUser() {
        return ReplyUser;
    }

    public void setReplyUser(String replyUser) {
        ReplyUser = replyUser;
    }

    public String getReplyFilePath() {
        return ReplyFilePath;
    }

    public void setReplyFilePath(String replyFilePath) {
        ReplyFilePath = replyFilePath;
    }

    public String getReplyALIAS() {
        return ReplyALIAS;
    }

    public void setReplyALIAS(String replyALIAS) {
        ReplyALIAS = replyALIAS;
    }

    /**
     * With no logged-in user the stored reply gender is returned. When the reply author's id
     * matches the logged-in user's id, skinType 1 gives "男" (male) and 2 gives "女" (female). Any
     * other skin, or a different author, falls back to ReplyGender.
     */
    public String getReplyGender() {
        if (AppState.userInfo == null) {
            return ReplyGender;
        }
        if (TextUtils.equals(ReplyUser, AppState.userInfo.getUserID())) {
            switch (AppState.skinType) {
                case 1:
                    return "男";
                case 2:
                    return "女";
            }
        }
        return ReplyGender;
    }

    public void setReplyGender(String replyGender) {
        ReplyGender = replyGender;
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

    /**
     * Raw text without emoji spans; use getContent(Context) for display.
     */
    public String getContent() {
        return Content;
    }

    /**
     * 匹配有内容里的表情显示表情
     *
     * @param context
     * @return
     */
    public SpannableString getContent(Context context) {
        // Null content becomes an empty spannable rather than failing.
        SpannableString spannableString = new SpannableString(Content == null ? "" : Content);
        try {
            // Passes 0 and 16dp converted to pixels. Any exception from the replacement is
            // swallowed, leaving the plain text.
            FaceManager.getInstance().replaceEmojiSpans(context, spannableString, 0, TeldUtils.dp2px(16f));
        } catch (Exception e) {

        }
        return spannableString;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getUSER() {
        return USER;
    }

    public void setUSER(String USER) {
        this.USER = USER;
    }

    /**
     * Same rule as getReplyGender, keyed on USER and falling back to Gender.
     */
    public String getGender() {
        if (AppState.userInfo == null) {
            return Gender;
        }
        if (TextUtils.equals(USER, AppState.userInfo.getUserID())) {
            switch (AppState.skinType) {
                case 1:
                    return "男";
                case 2:
                    return "女";
            }
        }
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getALIAS() {
        return ALIAS;
    }

    public void setALIAS(String ALIAS) {
        this.ALIAS = ALIAS;
    }

    public String getStaId() {
        return StaId;
    }

    public void setStaId(String staId) {
        StaId = staId;
    }

    public String getStaName() {
        return StaName;
    }

    public void setStaName(String staName) {
        StaName = staName;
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
}
