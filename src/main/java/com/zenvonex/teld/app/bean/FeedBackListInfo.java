/*
 * Describes one row of a feedback list: the same CF-prefixed identity, title, source, type, time,
 * state and content strings as FeedBackDetailInfo, plus a read marker, a reply time, a second time
 * value and a state name. All eleven fields are Strings with plain getters and setters and no
 * checks, so each reads null until set.
 */
package com.zenvonex.teld.app.bean;

public class FeedBackListInfo {
    private String CFID;
    private String CFTitle;
    private String CFSourceFrom;
    private String CFType;
    private String CFTime;
    private String CFState;
    private String CFContent;
    /**
     * The read marker is stored as a String rather than a boolean, and no set of allowed values is
     * enforced here.
     */
    private String FRRead;
    private String FRReplyTime;
    private String CFTimeValue;
    /**
     * StateName sits beside the CFState code. Neither setter derives one from the other, so both
     * must be set separately.
     */
    private String StateName;

    public String getStateName() {
        return StateName;
    }

    public void setStateName(String StateName) {
        this.StateName = StateName;
    }

    public String getCFID() {
        return CFID;
    }

    public void setCFID(String CFID) {
        this.CFID = CFID;
    }

    public String getCFTitle() {
        return CFTitle;
    }

    public void setCFTitle(String CFTitle) {
        this.CFTitle = CFTitle;
    }

    public String getCFSourceFrom() {
        return CFSourceFrom;
    }

    public void setCFSourceFrom(String CFSourceFrom) {
        this.CFSourceFrom = CFSourceFrom;
    }

    public String getCFType() {
        return CFType;
    }

    public void setCFType(String CFType) {
        this.CFType = CFType;
    }

    public String getCFTime() {
        return CFTime;
    }

    public void setCFTime(String CFTime) {
        this.CFTime = CFTime;
    }

    public String getCFState() {
        return CFState;
    }

    public void setCFState(String CFState) {
        this.CFState = CFState;
    }

    public String getCFContent() {
        return CFContent;
    }

    public void setCFContent(String CFContent) {
        this.CFContent = CFContent;
    }

    public String getFRReplyTime() {
        return FRReplyTime;
    }

    public void setFRReplyTime(String FRReplyTime) {
        this.FRReplyTime = FRReplyTime;
    }

    public String getFRRead() {
        return FRRead;
    }

    public void setFRRead(String FRRead) {
        this.FRRead = FRRead;
    }

    public String getCFTimeValue() {
        return CFTimeValue;
    }

    public void setCFTimeValue(String CFTimeValue) {
        this.CFTimeValue = CFTimeValue;
    }
}
