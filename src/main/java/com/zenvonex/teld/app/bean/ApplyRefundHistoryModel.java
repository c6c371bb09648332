/*
 * A plain bean for one refund record: id, code, amount, time and state, all kept as strings.
 */
package com.zenvonex.teld.app.bean;

/**
 * A row of the refund history; stateCode "1" is a finished refund.
 */
public class ApplyRefundHistoryModel {

    private String refundId;
    private String refundCode;
    /**
     * The amount stays text; nothing in this bean parses it as a number.
     */
    private String refundMoney;
    private String operateTime;
    /**
     * Compared as a string, so "1" must match exactly; stateName holds the text shown for it.
     */
    private String stateCode;
    private String stateName;

    public String getRefundId() {
        return refundId;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public String getRefundCode() {
        return refundCode;
    }

    public void setRefundCode(String refundCode) {
        this.refundCode = refundCode;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    public void setRefundMoney(String refundMoney) {
        this.refundMoney = refundMoney;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
