/*
 * Holds two independent boolean flags, parkCoupon and used, both false until set. Because the
 * class is Serializable, instances can be written with Java object serialization.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class GetParkTicketBean implements Serializable {

    private boolean parkCoupon;
    private boolean used;

    public boolean isParkCoupon() {
        return parkCoupon;
    }

    public void setParkCoupon(boolean parkCoupon) {
        this.parkCoupon = parkCoupon;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }
}
