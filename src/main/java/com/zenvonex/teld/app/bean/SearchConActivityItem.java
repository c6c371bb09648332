/*
 * Mutable holder for one activity filter tag: its id, name, priority, selection state and six
 * colour strings covering border, background and font, each in a selected and an unselected form.
 * It is not Serializable and does no parsing or checking: priority and colours stay strings
 * exactly as set, and every field other than selectedFlag is null until its setter runs.
 * selectedFlag starts false and changes only through setSelectedFlag.
 */
package com.zenvonex.teld.app.bean;

public class SearchConActivityItem {

    private String activityId;//活动id
    private boolean selectedFlag;//是否被选中
    /**APP标签点亮后，边框默认颜色*/
    private String APPFilterBorderColorUnsld;
    /**	String	APP标签点亮后，底色默认颜色		*/
    private String APPFilterBackgColorUnsld;
    /**APP标签点亮后，边框点击后颜色*/
    private String APPFilterBorderColorSld;
    /**	String	APP标签点亮后，点击后字体颜色	*/
    private String APPFilterFontColorSld;
    /**	String	APP标签点亮后，底色点击后颜色		*/
    private String APPFilterBackgColorSld;
    /**	String	APP标签点亮后，字体默认颜色		*/
    private String APPFilterFontColorUnsld;
    /**	String	活动名称	*/
    private String activityName;
    /**优先级	*/
    private String activityPriority;
    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * Priority is kept as a String with no numeric conversion here, so any ordering by it happens
     * outside this class.
     */
    public String getActivityPriority() {
        return activityPriority;
    }

    public void setActivityPriority(String activityPriority) {
        this.activityPriority = activityPriority;
    }

    /**
     * The colour getters return the stored strings unchanged; no format is checked here.
     */
    public String getAPPFilterBorderColorUnsld() {
        return APPFilterBorderColorUnsld;
    }

    public void setAPPFilterBorderColorUnsld(String APPFilterBorderColorUnsld) {
        this.APPFilterBorderColorUnsld = APPFilterBorderColorUnsld;
    }

    public String getAPPFilterBackgColorUnsld() {
        return APPFilterBackgColorUnsld;
    }

    public void setAPPFilterBackgColorUnsld(String APPFilterBackgColorUnsld) {
        this.APPFilterBackgColorUnsld = APPFilterBackgColorUnsld;
    }

    public String getAPPFilterBorderColorSld() {
        return APPFilterBorderColorSld;
    }

    public void setAPPFilterBorderColorSld(String APPFilterBorderColorSld) {
        this.APPFilterBorderColorSld = APPFilterBorderColorSld;
    }

    public String getAPPFilterFontColorSld() {
        return APPFilterFontColorSld;
    }

    public void setAPPFilterFontColorSld(String APPFilterFontColorSld) {
        this.APPFilterFontColorSld = APPFilterFontColorSld;
    }

    public String getAPPFilterBackgColorSld() {
        return APPFilterBackgColorSld;
    }

    public void setAPPFilterBackgColorSld(String APPFilterBackgColorSld) {
        this.APPFilterBackgColorSld = APPFilterBackgColorSld;
    }

    public String getAPPFilterFontColorUnsld() {
        return APPFilterFontColorUnsld;
    }

    public void setAPPFilterFontColorUnsld(String APPFilterFontColorUnsld) {
        this.APPFilterFontColorUnsld = APPFilterFontColorUnsld;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * False until setSelectedFlag(true) is called.
     */
    public boolean isSelectedFlag() {
        return selectedFlag;
    }

    public void setSelectedFlag(boolean selectedFlag) {
        this.selectedFlag = selectedFlag;
    }
}
