/*
 * Serialisable holder for three image path strings of one picture. Only the normal-image getter
 * combines fields.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class DynamicImageListModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String Thumbnail;
    private String NormalImg;
    private String OldImg;

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    //没有新图片路径时使用旧路径
    public String getNormalImg() {
        // Example: NormalImg "" and OldImg null return null, so a non-null result is not
        // guaranteed. getOldImg still returns its own field unaltered.
        return TextUtils.isEmpty(NormalImg)?OldImg:NormalImg;
    }

    public void setNormalImg(String normalImg) {
        NormalImg = normalImg;
    }

    public String getOldImg() {
        return OldImg;
    }

    public void setOldImg(String oldImg) {
        OldImg = oldImg;
    }

}
