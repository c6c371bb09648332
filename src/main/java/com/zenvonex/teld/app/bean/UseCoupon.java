/*
 * Represents one coupon or card: code, id, balance, amount, validity range, scope, restriction
 * lines, a reason it cannot be used, a selection flag and a sort key. A new instance starts
 * unselected, with one default restriction line and a fixed sort value. Everything else is null
 * until set.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UseCoupon implements Serializable {

    private static final long serialVersionUID = -680620969244699950L;

    private String cardCode;
    private String balance;
    private String timeRange;

    private String cardID;

    private boolean selectedFlag = false;

    private String applyTo;
    /**
     * Initialised at declaration so the constructor can add to it. setLimitCondition replaces the
     * whole list, which drops that default line.
     */
    private List<String> limitCondition = new ArrayList<String>();

    private String notUseReason;

    private String money;

    /**
     * Stays at this starting value until setSort is called.
     */
    private int sort = 1000000;

    public UseCoupon() {
        // Runs on every construction, so each new coupon already holds one restriction line before
        // any setter is called.
        limitCondition.add("仅适用于示例能源自营充电站");
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public boolean isSelectedFlag() {
        return selectedFlag;
    }

    public void setSelectedFlag(boolean selectedFlag) {
        this.selectedFlag = selectedFlag;
    }

    public String getApplyTo() {
        return applyTo;
    }

    public void setApplyTo(String applyTo) {
        this.applyTo = applyTo;
    }

    /**
     * Returns the stored list itself, so adding to it changes this coupon's conditions.
     */
    public List<String> getLimitCondition() {
        return limitCondition;
    }

    public void setLimitCondition(List<String> limitCondition) {
        this.limitCondition = limitCondition;
    }

    public String getNotUseReason() {
        return notUseReason;
    }

    public void setNotUseReason(String notUseReason) {
        this.notUseReason = notUseReason;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
