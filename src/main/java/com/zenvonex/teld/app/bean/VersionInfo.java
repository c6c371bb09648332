/*
 * Holds one app version record as strings: identifiers, version text, date, summary, content, a
 * download link, a force-update flag and a state. Each field has a plain getter and setter.
 * Nothing is parsed or checked, so values stay exactly as set and unset fields read as null.
 */
package com.zenvonex.teld.app.bean;

/**
 * 版本信息
 * */
public class VersionInfo {
    private String ID; // Unique Identification of the version record
    private String APPFULLNAME; // APP全称
    private String SysID; // APP的唯一标识
    /**
     * Plain text, so ordering versions by String.compareTo can mislead; for example, "1.10" sorts
     * before "1.9".
     */
    private String Version; // Version
    private String Date; // Date
    private String Summary; // Description
    private String ProjectVersion; // 版本对应的工程信息
    private String DeliverableURL; // 地址链接
    /**
     * Kept as a string with no conversion here, so callers must compare the text themselves to
     * decide whether an update is forced.
     */
    private String IsForceUpdate;// 是否需要强制更新
    private String Content;
    private String State;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getAPPFULLNAME() {
        return APPFULLNAME;
    }

    public void setAPPFULLNAME(String aPPFULLNAME) {
        APPFULLNAME = aPPFULLNAME;
    }

    public String getSysID() {
        return SysID;
    }

    public void setSysID(String sysID) {
        SysID = sysID;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getProjectVersion() {
        return ProjectVersion;
    }

    public void setProjectVersion(String projectVersion) {
        ProjectVersion = projectVersion;
    }

    public String getDeliverableURL() {
        return DeliverableURL;
    }

    public void setDeliverableURL(String deliverableURL) {
        DeliverableURL = deliverableURL;
    }

    public String getIsForceUpdate() {
        return IsForceUpdate;
    }

    public void setIsForceUpdate(String isForceUpdate) {
        IsForceUpdate = isForceUpdate;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

}
