/*
 * Records one card deduction against an order: order ID, station name, terminal code, creation
 * time, order amount, deducted amount and remaining card balance, all as strings with plain
 * accessors. It implements Serializable, so Java serialization writes every field.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class VoucherUsingModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable while the fields stay
     * compatible; changing it makes those forms fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 7480810249387612087L;
    private String orderID;
    private String stationName;
    private String terminalCode;
    private String orderCreateTime;
    /**
     * Money values are text with no format check here, so parse them before doing any arithmetic.
     */
    private String orderMoney;
    private String cardDeductMoney;
    private String cardBalance;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getCardDeductMoney() {
        return cardDeductMoney;
    }

    public void setCardDeductMoney(String cardDeductMoney) {
        this.cardDeductMoney = cardDeductMoney;
    }

    public String getCardBalance() {
        return cardBalance;
    }

    public void setCardBalance(String cardBalance) {
        this.cardBalance = cardBalance;
    }

}
