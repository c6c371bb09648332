/*
 * Describes one payment type with its activity texts: how many times the activity can be joined,
 * its rules and a list of content lines, each with a plain getter and setter.
 */
package com.zenvonex.teld.app.bean;

import java.util.List;

public class YinLianTypeModel {

    private String payType;// 支付类型
    private String activityNumDesc;// 活动参加次数
    private String activityRuleDesc;// 活动规则
    /**
     * Null until set, and returned as the same list object, so check for null before iterating.
     */
    private List<String> activityContent;// 活动内容
    public String getActivityRuleDesc() {
        return activityRuleDesc;
    }

    public void setActivityRuleDesc(String activityRuleDesc) {
        this.activityRuleDesc = activityRuleDesc;
    }
    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
    public String getActivityNumDesc() {
        return activityNumDesc;
    }

    public void setActivityNumDesc(String activityNumDesc) {
        this.activityNumDesc = activityNumDesc;
    }
    public  List<String> getActivityContent() {
        return activityContent;
    }

    public void setActivityContent(List<String> activityContent) {
        this.activityContent = activityContent;
    }

}
