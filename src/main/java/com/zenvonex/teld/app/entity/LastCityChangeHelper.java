/*
 * Holds the time of the last location prompt together with the last selected city and the last
 * located city. The time is 0 and both cities are null until they are set.
 */
package com.zenvonex.teld.app.entity;

import com.zenvonex.teld.app.bean.CityInfo;

/**
 * 功能描述  上次城市切换选择
 */

public class LastCityChangeHelper {
    private long lastTipTime;//上次定位提示时间
    private CityInfo lastSelectCityInfo;//上次选择城市
    private CityInfo lastLocCityInfo;//上次定位城市

    public long getLastTipTime() {
        return lastTipTime;
    }

    public void setLastTipTime(long lastTipTime) {
        this.lastTipTime = lastTipTime;
    }

    public CityInfo getLastSelectCityInfo() {
        return lastSelectCityInfo;
    }

    public void setLastSelectCityInfo(CityInfo lastSelectCityInfo) {
        this.lastSelectCityInfo = lastSelectCityInfo;
    }

    public CityInfo getLastLocCityInfo() {
        return lastLocCityInfo;
    }

    public void setLastLocCityInfo(CityInfo lastLocCityInfo) {
        this.lastLocCityInfo = lastLocCityInfo;
    }
}
