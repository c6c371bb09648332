/*
 * Carries the inputs for one comment submission as a plain mutable holder. It keeps text values
 * such as content, score, title, S1, S2, S3, StaID and orderId, one single image string, and two
 * string lists. No method checks or transforms anything: each getter returns exactly what was last
 * set, and unset fields stay null.
 */
package com.zenvonex.teld.app.helper;

import java.util.ArrayList;
import java.util.List;

public class AddCommHelper {
    private String Content;
    private String Score;
    private String S1;
    private String S2;
    private String S3;
    private String Title;

    private String StaID;
    /**
     * Independent of imgbase: setting one never updates the other.
     */
    private String imgbase64;
    private List<String> imgbase;
    private String orderId;
    private List<String> tags;


    /**
     * Both lists are kept by reference, not copied, so later changes the caller makes to paths or
     * tags show through getImgbase and getTags. A null argument is stored as null.
     */
    public AddCommHelper(ArrayList<String> paths,ArrayList<String> tags) {
        this.setImgbase(paths);
        this.setTags(tags);
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public String getS1() {
        return S1;
    }

    public void setS1(String s1) {
        S1 = s1;
    }

    public String getS2() {
        return S2;
    }

    public void setS2(String s2) {
        S2 = s2;
    }

    public String getS3() {
        return S3;
    }

    public void setS3(String s3) {
        S3 = s3;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getStaID() {
        return StaID;
    }

    public void setStaID(String staID) {
        StaID = staID;
    }

    public String getImgbase64() {
        return imgbase64;
    }

    public void setImgbase64(String imgbase64) {
        this.imgbase64 = imgbase64;
    }

    public List<String> getImgbase() {
        return imgbase;
    }

    public void setImgbase(List<String> imgbase) {
        this.imgbase = imgbase;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
