/*
 * Holds one route step: a station map entry with its position and the battery charge on leaving
 * and on arriving. Setting either charge level also writes it as decimal text into the wrapped
 * station entry, so the two stay in step.
 */
package com.zenvonex.teld.app.activity.routeplan;

import com.zenvonex.teld.app.bean.CityStaMapInfo;

import java.io.Serializable;

class MapStepHelper implements Serializable {
    private CityStaMapInfo cityStaMapInfo;
    private int index;
    private int leaveSoc;
    private int arrowSoc;

    public MapStepHelper(CityStaMapInfo cityStaMapInfo, int index) {
        this.cityStaMapInfo = cityStaMapInfo;
        this.index = index;
    }

    public CityStaMapInfo getCityStaMapInfo() {
        return cityStaMapInfo;
    }

    public void setCityStaMapInfo(CityStaMapInfo cityStaMapInfo) {
        this.cityStaMapInfo = cityStaMapInfo;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLeaveSoc() {
        return leaveSoc;
    }

    public void setLeaveSoc(int leaveSoc) {
        this.leaveSoc = leaveSoc;
        // With no entry only the int field changes; with one, setLeaveSoc(80) also stores "80" as
        // its leave SOC.
        if (cityStaMapInfo != null)
            cityStaMapInfo.setLeaveSOC(this.leaveSoc + "");
    }

    public int getArrowSoc() {
        return arrowSoc;
    }

    public void setArrowSoc(int arrowSoc) {
        this.arrowSoc = arrowSoc;
        if (cityStaMapInfo != null)
            cityStaMapInfo.setArriveSOC(this.arrowSoc + "");
    }
}
