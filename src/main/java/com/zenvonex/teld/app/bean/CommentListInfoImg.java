/*
 * Holds the URLs of one comment image. Some getters fall back to another URL when their own is
 * missing, with different rules for null and empty.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

public class CommentListInfoImg {

    private String Thumbnail;//缩略图
    private String NormalImg;
    private String OldImg;//标准图
    private String ImgURL;//图片路径
    private String diagramImgUrl;//图解路径

    public String getNormalImg() {
        // Falls back to OldImg when NormalImg is null or empty.
        return TextUtils.isEmpty(NormalImg) ? OldImg : NormalImg;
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

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public String getImgURL() {
        // Only null falls back to OldImg here; an empty ImgURL is returned as is, unlike
        // getNormalImg.
        return ImgURL == null ? getOldImg() : ImgURL;
    }

    public void setImgURL(String imgURL) {
        ImgURL = imgURL;
    }

    /**
     * 如果图解为空，则返回缩略图
     * @return
     */
    public String getDiagramImgUrl() {
        // Only null triggers the fallback; an empty string is returned unchanged.
        return diagramImgUrl == null ? getThumbnail() : diagramImgUrl;
    }

    public void setDiagramImgUrl(String diagramImgUrl) {
        this.diagramImgUrl = diagramImgUrl;
    }
}
