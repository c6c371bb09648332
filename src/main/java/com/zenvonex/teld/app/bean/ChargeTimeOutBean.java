/*
 * Holds one over-stay period after charging, with its start and end as text and its length in
 * minutes also as text.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * A period in which the car stayed connected after charging ended ("yyyy-MM-dd HH:mm:ss" times).
 */
public class ChargeTimeOutBean implements Serializable {

    private String chargeStartTime;
    private String chargeEndTime;
    /**
     * Given separately rather than derived from the two times, and nothing here checks that they
     * agree. For example, 10:00:00 to 10:25:00 would agree only with "25".
     */
    private String chargeMinute;

    public String getChargeStartTime() {
        return chargeStartTime;
    }

    public void setChargeStartTime(String chargeStartTime) {
        this.chargeStartTime = chargeStartTime;
    }

    public String getChargeEndTime() {
        return chargeEndTime;
    }

    public void setChargeEndTime(String chargeEndTime) {
        this.chargeEndTime = chargeEndTime;
    }

    public String getChargeMinute() {
        return chargeMinute;
    }

    public void setChargeMinute(String chargeMinute) {
        this.chargeMinute = chargeMinute;
    }
}
