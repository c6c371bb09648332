/*
 * Holds a last time as a long, a location flag, a CityInfo and a city name used for comparison,
 * each with a getter and setter. The name starts as an empty string rather than null, while the
 * other fields start at 0, false and null.
 */
package com.zenvonex.teld.app.bean;

public class LastCityChangeHelperLast {
    private long lastTime ;
    private boolean lastLocationFlag;
    private CityInfo lastLocationCityInfo;
    private String campareCityName = "";

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isLastLocationFlag() {
        return lastLocationFlag;
    }

    public void setLastLocationFlag(boolean lastLocationFlag) {
        this.lastLocationFlag = lastLocationFlag;
    }

    public CityInfo getLastLocationCityInfo() {
        return lastLocationCityInfo;
    }

    public void setLastLocationCityInfo(CityInfo lastLocationCityInfo) {
        this.lastLocationCityInfo = lastLocationCityInfo;
    }

    public String getCampareCityName() {
        return campareCityName;
    }

    public void setCampareCityName(String campareCityName) {
        this.campareCityName = campareCityName;
    }
}
