/*
 * Serializable record of one reply under a post: who replied, to whom, the text and its times. The
 * alias and content getters turn null into "", and the replied-to user id falls back to a second
 * field when empty.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class DynamicReplyListModel implements Serializable {

    private static final long serialVersionUID = 1L;


    private String ID;
    private String ReplyUserID;
    private String ReplyAlias;
    private String Content;
    private String ReplyTime;

    private String ReplyUserLv;         //回复人等级

    private String ReplyToUserID;       //被回复账号
    private String ReplyToAlias;        //被回复人呢称
    /**
     * Alternate source for the replied-to id; it has only a setter and is read solely as the
     * fallback in getReplyToUserID.
     */
    private String ReplyToID;

    private String ReplyTimeValue;      //时间戳


    public String getReplyUserLv() {
        return ReplyUserLv;
    }

    public void setReplyUserLv(String replyUserLv) {
        ReplyUserLv = replyUserLv;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        this.ID = iD;
    }

    public String getReplyUserID() {
        return ReplyUserID;
    }

    public void setReplyUserID(String replyUserID) {
        this.ReplyUserID = replyUserID;
    }

    public String getReplyAlias() {
        return TextUtils.isEmpty(ReplyAlias) ? "" : ReplyAlias;
    }

    public void setReplyAlias(String replyAlias) {
        ReplyAlias = replyAlias;
    }

    /**
     * Prefers ReplyToUserID. If that is null or empty it uses ReplyToID, and if both are empty it
     * returns "". Example: ReplyToUserID null and ReplyToID "u7" gives "u7".
     */
    public String getReplyToUserID() {
        return TextUtils.isEmpty(ReplyToUserID) ? (!TextUtils.isEmpty(ReplyToID) ? ReplyToID : "") : ReplyToUserID;
    }

    public void setReplyToUserID(String replyToUserID) {
        ReplyToUserID = replyToUserID;
    }

    /**
     * Unlike getReplyAlias, this getter has no empty fallback and can return null.
     */
    public String getReplyToAlias() {
        return ReplyToAlias;
    }

    public void setReplyToAlias(String replyToAlias) {
        ReplyToAlias = replyToAlias;
    }

    public String getContent() {
        return TextUtils.isEmpty(Content) ? "" : Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public String getReplyTime() {
        return ReplyTime;
    }

    public void setReplyTime(String replyTime) {
        ReplyTime = replyTime;
    }

    public void setReplyToID(String replyToID) {
        ReplyToID = replyToID;
    }

    public String getReplyTimeValue() {
        return ReplyTimeValue;
    }

    public void setReplyTimeValue(String replyTimeValue) {
        ReplyTimeValue = replyTimeValue;
    }
}
