/*
 * Carries one appointment on the user's pile as plain text fields. They give who booked it (name,
 * head picture, mobile), when it starts, its state and its order id. stateCode and stateName
 * arrive as a pair, the code for decisions and the name for display, and nothing here keeps them
 * in step.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * An appointment on the user's own pile, made by another user; stateCode is a code as text ("01", ...).
 */
public class ChargePileOrderMessageModel implements Serializable {

    private String orderUserName;
    private String orderUserHeadImg;
    private String orderUserMobile;
    /**
     * Kept as the text the server sends, with no parsing or check here. A caller must parse it
     * before comparing times.
     */
    private String startTime;
    /**
     * Compare it as a string, because "01" and "1" are different values, and parsing it as a
     * number would drop the leading zero.
     */
    private String stateCode;
    private String stateName;
    private String orderId;

    public String getOrderUserName() {
        return orderUserName;
    }

    public void setOrderUserName(String orderUserName) {
        this.orderUserName = orderUserName;
    }

    public String getOrderUserHeadImg() {
        return orderUserHeadImg;
    }

    public void setOrderUserHeadImg(String orderUserHeadImg) {
        this.orderUserHeadImg = orderUserHeadImg;
    }

    public String getOrderUserMobile() {
        return orderUserMobile;
    }

    public void setOrderUserMobile(String orderUserMobile) {
        this.orderUserMobile = orderUserMobile;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
