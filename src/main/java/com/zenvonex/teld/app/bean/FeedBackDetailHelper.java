/*
 * Holds two image URL strings for a feedback detail entry, with a getter and setter for each and
 * no other state or logic.
 */
package com.zenvonex.teld.app.bean;

public class FeedBackDetailHelper {
    private String diagramImgUrl;
    private String FIImgURL;

    public String getDiagramImgUrl() {
        return diagramImgUrl;
    }

    public void setDiagramImgUrl(String diagramImgUrl) {
        this.diagramImgUrl = diagramImgUrl;
    }

    public String getFIImgURL() {
        return FIImgURL;
    }

    public void setFIImgURL(String FIImgURL) {
        this.FIImgURL = FIImgURL;
    }
}
