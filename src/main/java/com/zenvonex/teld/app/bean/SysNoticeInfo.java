/*
 * Holds one system notice with every field as a string, copied in and out unchanged by plain
 * getters and setters.
 */
package com.zenvonex.teld.app.bean;

public class SysNoticeInfo {

    /**
     * Field names begin with a capital letter, and the getters and setters use the same
     * capitalized forms.
     */
    private String ID;
    private String Title;
    private String Abstract;// 摘要
    /**
     * Type is stored as text; the codes in the note are not checked or converted anywhere in this
     * class.
     */
    private String Type; //0先锋促销,1安全提醒,2系统消息
    private String Time;
    private String JumpTo;  //跳转URL地址
    /**
     * Read status is kept as text, not a boolean, and this class gives its values no meaning.
     */
    private String Read;
    /**
     * Stored apart from Time; nothing here derives one from the other.
     */
    private String TimeValue;
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAbstract() {
        return Abstract;
    }

    public void setAbstract(String anAbstract) {
        Abstract = anAbstract;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getJumpTo() {
        return JumpTo;
    }

    public void setJumpTo(String jumpTo) {
        JumpTo = jumpTo;
    }

    public String getRead() {
        return Read;
    }

    public void setRead(String read) {
        Read = read;
    }

    public String getTimeValue() {
        return TimeValue;
    }

    public void setTimeValue(String timeValue) {
        TimeValue = timeValue;
    }
}
