package com.zenvonex.teld.app.messageEvent;

import java.io.Serializable;

/**
 * Posted when a charge order's screen closes, with the order's latest state, so that lists showing
 * the order can refresh it.
 */
public class OrderStateEvent implements Serializable {

    private String orderStateCode;
    private String orderStateName;
    private String orderId;

    public OrderStateEvent(String orderStateCode, String orderStateName, String orderId) {
        this.orderStateCode = orderStateCode;
        this.orderStateName = orderStateName;
        this.orderId = orderId;
    }

    public String getOrderStateCode() {
        return orderStateCode;
    }

    public String getOrderStateName() {
        return orderStateName;
    }

    public String getOrderId() {
        return orderId;
    }
}
