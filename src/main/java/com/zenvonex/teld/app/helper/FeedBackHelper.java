/*
 * Holds the values of one feedback entry in mutable fields: contact and text strings, type and
 * source fields, the feedback target's type, name and id, a single image string and a list of
 * image strings. Nothing is validated or derived. Each accessor pair only reads or writes its own
 * field, and fields never set remain null.
 */
package com.zenvonex.teld.app.helper;

import java.util.ArrayList;
import java.util.List;

public class FeedBackHelper {
    private String Content;
    private String Tel;
    private String sourcefrom;
    private String Type;
    private String Title;

    /**
     * The accessors for the feedback source and target fields sit above the field declarations;
     * Java lets a member use fields declared later in the class.
     */
    public String getFeedbackFirSource() {
        return feedbackFirSource;
    }

    public void setFeedbackFirSource(String feedbackFirSource) {
        this.feedbackFirSource = feedbackFirSource;
    }

    public String getFeedbackTargetType() {
        return feedbackTargetType;
    }

    public void setFeedbackTargetType(String feedbackTargetType) {
        this.feedbackTargetType = feedbackTargetType;
    }

    public String getFeedbackSecSource() {
        return feedbackSecSource;
    }

    public void setFeedbackSecSource(String feedbackSecSource) {
        this.feedbackSecSource = feedbackSecSource;
    }

    public String getFeedbackTargetName() {
        return feedbackTargetName;
    }

    public void setFeedbackTargetName(String feedbackTargetName) {
        this.feedbackTargetName = feedbackTargetName;
    }

    public String getFeedbackTargetId() {
        return feedbackTargetId;
    }

    public void setFeedbackTargetId(String feedbackTargetId) {
        this.feedbackTargetId = feedbackTargetId;
    }

    /**
     * Kept separate from imgBase; neither setter touches the other field.
     */
    private String imgBase64;
    private String feedbackFirSource;
    private String feedbackTargetType;

    private String feedbackSecSource;

    private String feedbackTargetName;

    private String feedbackTargetId;
    private List<String> imgBase;


    /**
     * The passed list is stored as is, so the caller and this object share it; setImgBase replaces
     * it wholesale.
     */
    public FeedBackHelper(ArrayList<String> paths) {
        this.imgBase = paths;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getSourcefrom() {
        return sourcefrom;
    }

    public void setSourcefrom(String sourcefrom) {
        this.sourcefrom = sourcefrom;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImgBase64() {
        return imgBase64;
    }

    public void setImgBase64(String imgBase64) {
        this.imgBase64 = imgBase64;
    }

    public List<String> getImgBase() {
        return imgBase;
    }

    public void setImgBase(List<String> imgBase) {
        this.imgBase = imgBase;
    }

}
