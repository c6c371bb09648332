/*
 * Holds only the id of one unpaid charge order, which is null until set.
 */
package com.zenvonex.teld.app.bean;

/**
 * An unpaid charge order.
 */
public class NoPay {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
