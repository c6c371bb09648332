/*
 * Holds one driving-license item as three strings: the field name, its value and a confidence. It
 * is serializable with a fixed serialVersionUID.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class YouTuDrivingLicenseItemsModel implements Serializable {
    private static final long serialVersionUID = -1509456819737204847L;
    private String item;// 字段名
    private String itemstring;// 字段值
    /**
     * A confidence kept as text, so convert it to a number before comparing it against a
     * threshold.
     */
    private String itemconf;// 置信度

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getItemconf() {
        return itemconf;
    }

    public void setItemconf(String itemconf) {
        this.itemconf = itemconf;
    }

    public String getItemstring() {
        return itemstring;
    }

    public void setItemstring(String itemstring) {
        this.itemstring = itemstring;
    }
}
