/*
 * Plain holder for one message in a feedback conversation: feedback id, message type, replier,
 * reply time as display text and as a timestamp, content and level. It has only accessors and,
 * unlike most beans here, does not implement Serializable, so it cannot be put into a Bundle or
 * Intent as a Serializable extra.
 */
package com.zenvonex.teld.app.bean;

public class FeedBackDetailChatInfo {


    private String FRID;//意见反馈ID
    private String FRType;//意见反馈信息类型
    private String ReplyUserID;//回复人ID
    private String ReplyUserName;//回复人姓名
    private String ReplyTime;//回复时间
    private String FRContent;//回复内容
    /**
     * Stored alongside ReplyTime; both are strings, and nothing here keeps the two consistent.
     */
    private String ReplyTimeValue;//时间戳
    private String ReplyUserLv;         //回复人等级


    public String getReplyUserLv() {
        return ReplyUserLv;
    }

    public void setReplyUserLv(String replyUserLv) {
        ReplyUserLv = replyUserLv;
    }

    public String getFRID() {
        return FRID;
    }

    public void setFRID(String fRID) {
        FRID = fRID;
    }

    public String getFRType() {
        return FRType;
    }

    public void setFRType(String fRType) {
        FRType = fRType;
    }


    public String getReplyUserID() {
        return ReplyUserID;
    }

    public void setReplyUserID(String replyUserID) {
        ReplyUserID = replyUserID;
    }

    public String getReplyUserName() {
        return ReplyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        ReplyUserName = replyUserName;
    }

    public String getReplyTime() {
        return ReplyTime;
    }

    public void setReplyTime(String replyTime) {
        ReplyTime = replyTime;
    }

    public String getFRContent() {
        return FRContent;
    }

    public void setFRContent(String fRContent) {
        FRContent = fRContent;
    }

    public String getReplyTimeValue() {
        return ReplyTimeValue;
    }

    public void setReplyTimeValue(String replyTimeValue) {
        ReplyTimeValue = replyTimeValue;
    }
}
