/*
 * Holds one refund as text: its step code, amount, creation time and oderCode. money stays a
 * string, so format or parse it where it is used. stateCode must be compared as text so that its
 * leading zero counts.
 */
package com.zenvonex.teld.app.bean;

/**
 * The state of a refund; stateCode is a step code as text ("01", ...).
 */
public class PayBackInfo {

    private String stateCode;
    private String money;
    private String refundCreateTime;
    private String oderCode;

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRefundCreateTime() {
        return refundCreateTime;
    }

    public void setRefundCreateTime(String refundCreateTime) {
        this.refundCreateTime = refundCreateTime;
    }

    public String getOderCode() {
        return oderCode;
    }

    public void setOderCode(String oderCode) {
        this.oderCode = oderCode;
    }
}
