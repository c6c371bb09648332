/*
 * Holds a latitude and longitude as doubles with no range checks. An unset point reads as 0, 0,
 * which a caller cannot tell apart from a real point at 0, 0.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * A mutable latitude/longitude pair (0, 0 until set).
 */
public class LatLonGePoint implements Serializable {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
