/*
 * Carries the data of one feedback item as plain mutable fields: identity, title, source, type,
 * time, state and content strings, two lists of nested entries, status flags and times kept as
 * strings, and a reminder switch with its time. Nothing is validated or converted. Each getter
 * returns the field as stored, so unset fields read as null, or as false for the boolean.
 */
package com.zenvonex.teld.app.bean;

import java.util.List;

public class FeedBackDetailInfo {
    private String CFID;
    private String CFTitle;
    private String CFSourceFrom;
    private String CFType;
    private String CFTime;
    private String CFState;
    private String CFContent;

    /**
     * Nested chat entries. The setter stores the caller's list reference and the getter hands that
     * same list back, so edits through either side are shared. The field stays null until it is
     * set.
     */
    private List<FeedBackDetailChatInfo> FbrVM;
    /**
     * Image entries of type FeedBackDetailHelper, held by reference in the same way as FbrVM and
     * null until set.
     */
    private List<FeedBackDetailHelper> FdiVM;
    /**
     * A second time field kept beside CFTime. Both are plain strings, with no parsing or format
     * check here.
     */
    private String CFTimeValue;

    /**
     * The solve and confirm flags and their times are all strings, so any comparison against
     * expected values happens outside this class.
     */
    private String CusServSolveFlag;
    private String UserConfirmFlag;
    private String SolveTime;
    private String ConfirmTime;

    /**
     * Primitive boolean, so it reads false until setCanReminder is called. ReminderTime is
     * independent and is not cleared when this flag changes.
     */
    private boolean CanReminder;
    private String ReminderTime;

    public String getReminderTime() {
        return ReminderTime;
    }

    public void setReminderTime(String reminderTime) {
        ReminderTime = reminderTime;
    }

    public boolean isCanReminder() {
        return CanReminder;
    }

    public void setCanReminder(boolean canReminder) {
        CanReminder = canReminder;
    }

    public String getUserConfirmFlag() {
        return UserConfirmFlag;
    }

    public void setUserConfirmFlag(String userConfirmFlag) {
        UserConfirmFlag = userConfirmFlag;
    }

    public String getCusServSolveFlag() {
        return CusServSolveFlag;
    }

    public void setCusServSolveFlag(String cusServSolveFlag) {
        CusServSolveFlag = cusServSolveFlag;
    }

    public String getConfirmTime() {
        return ConfirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        ConfirmTime = confirmTime;
    }

    public String getSolveTime() {
        return SolveTime;
    }

    public void setSolveTime(String solveTime) {
        SolveTime = solveTime;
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

    public List<FeedBackDetailChatInfo> getFbrVM() {
        return FbrVM;
    }

    public void setFbrVM(List<FeedBackDetailChatInfo> fbrVM) {
        FbrVM = fbrVM;
    }

    public List<FeedBackDetailHelper> getFdiVM() {
        return FdiVM;
    }

    public void setFdiVM(List<FeedBackDetailHelper> fdiVM) {
        FdiVM = fdiVM;
    }

    public String getCFTimeValue() {
        return CFTimeValue;
    }

    public void setCFTimeValue(String CFTimeValue) {
        this.CFTimeValue = CFTimeValue;
    }
}
