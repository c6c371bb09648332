/*
 * Holds one voucher card as strings plus a list of limit conditions. The list getter creates and
 * stores an empty list the first time it finds null. Later calls then return that same list, so
 * items a caller adds to it stay on this object.
 */
package com.zenvonex.teld.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A voucher card of the voucher list. getLimitCondition never returns null.
 */
public class MyCoupons {

    private String cardID;
    private String styleType;
    /**
     * balance and money are text, so parse them before any arithmetic.
     */
    private String balance;
    private String applyTo;
    private List<String> limitCondition;
    private String timeRange;
    private String money;

    /**
     * setLimitCondition(null) is undone on the next get, which puts a new empty ArrayList in
     * place.
     */
    public List<String> getLimitCondition() {
        if (limitCondition == null) {
            limitCondition = new ArrayList<String>();
        }
        return limitCondition;
    }

    public void setLimitCondition(List<String> limitCondition) {
        this.limitCondition = limitCondition;
    }

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public String getStyleType() {
        return styleType;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getApplyTo() {
        return applyTo;
    }

    public void setApplyTo(String applyTo) {
        this.applyTo = applyTo;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
