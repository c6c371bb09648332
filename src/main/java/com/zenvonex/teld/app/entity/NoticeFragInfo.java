/*
 * Holds one notice list row as plain getter and setter pairs, with text fields null and number
 * fields 0 until set.
 */
package com.zenvonex.teld.app.entity;

/**
 * A row of the notice list: an icon resource, title, text and unread count.
 */
public class NoticeFragInfo {

    /**
     * imgIcon is an int resource id rather than a picture; like unreadnum, it reads 0 until set.
     */
    private int imgIcon;
    private String title;
    private String description;
    private int unreadnum;

    public int getImgIcon() {
        return imgIcon;
    }

    public void setImgIcon(int imgIcon) {
        this.imgIcon = imgIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUnreadnum() {
        return unreadnum;
    }

    public void setUnreadnum(int unreadnum) {
        this.unreadnum = unreadnum;
    }
}
