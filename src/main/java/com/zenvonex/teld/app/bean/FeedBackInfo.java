/*
 * Holds a feedback content string and a count. The count is kept as a String, so it has to be
 * parsed before any arithmetic is done on it.
 */
package com.zenvonex.teld.app.bean;

public class FeedBackInfo {
    private String FeedbackContent;
    private String FeedbackCount;

    public String getFeedbackContent() {
        return FeedbackContent;
    }

    public void setFeedbackContent(String FeedbackContent) {
        this.FeedbackContent = FeedbackContent;
    }

    public String getFeedbackCount() {
        return FeedbackCount;
    }

    public void setFeedbackCount(String FeedbackCount) {
        this.FeedbackCount = FeedbackCount;
    }
}
