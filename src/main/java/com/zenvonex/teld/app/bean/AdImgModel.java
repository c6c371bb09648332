/*
 * Keeps the two URL strings of a home banner advertisement and, once it is loaded, its bitmap.
 */
package com.zenvonex.teld.app.bean;

import android.graphics.Bitmap;

/**
 * An advertisement of the home page banner. cacheBitmap holds the cropped picture once loaded.
 */
public class AdImgModel {

    private String imgUrl;
    private String contentUrl;
    /**
     * Null until setCacheBitmap is called, so readers must be able to handle a missing picture.
     */
    private Bitmap cacheBitmap;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Bitmap getCacheBitmap() {
        return cacheBitmap;
    }

    public void setCacheBitmap(Bitmap cacheBitmap) {
        this.cacheBitmap = cacheBitmap;
    }
}
