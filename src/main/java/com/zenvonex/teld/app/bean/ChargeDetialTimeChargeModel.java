/*
 * Holds the start and end of one price period as text. Callers must parse both with the pattern in
 * the class comment and treat an empty endTime as an open period.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * A time period of a charge order's price table ("yyyy-MM-dd HH:mm:ss"; endTime "" when open).
 */
public class ChargeDetialTimeChargeModel implements Serializable {

    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
