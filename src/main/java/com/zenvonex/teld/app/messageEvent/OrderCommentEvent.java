/*
 * Serializable event carrying an order id, set once at construction and exposed read-only.
 */
package com.zenvonex.teld.app.messageEvent;

import java.io.Serializable;

public class OrderCommentEvent implements Serializable {

    private String orderId;

    public OrderCommentEvent(String orederId) {
        this.orderId = orederId;
    }

    public String getOrderId() {
        return orderId;
    }
}
