/*
 * Pairs a picture id with where to load it from. imgUrl can hold either a remote URL or a local
 * path, so a loader must handle both forms.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * An uploaded picture of a charging pile: its id and URL (or a local path once cached).
 */
public class ImageDataModel implements Serializable {

    private String imgID;
    private String imgUrl;

    public String getImgID() {
        return imgID;
    }

    public void setImgID(String imgID) {
        this.imgID = imgID;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
