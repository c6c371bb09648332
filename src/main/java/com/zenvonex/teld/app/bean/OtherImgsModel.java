/*
 * Pairs a picture name with its URL. Both are plain strings, null until set.
 */
package com.zenvonex.teld.app.bean;

/**
 * A further picture of a station.
 */
public class OtherImgsModel {

    private String imgName;
    private String imgUrl;

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
