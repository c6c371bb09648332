/*
 * Holds one day's order count for the last month. orderDate stays text in whatever format the
 * server sends, and orderNum is 0 until set.
 */
package com.zenvonex.teld.app.bean;

/**
 * The number of charge orders on the user's pile on one day of the last month.
 */
public class NearbyOneMonthPersonalChargeModel {

    private String orderDate;
    private int orderNum;

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}
