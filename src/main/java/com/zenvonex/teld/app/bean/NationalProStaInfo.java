/*
 * Describes one province point on the national map: its position and three station counts, kept as
 * a row of its own xUtils table, separate from the city table.
 */
package com.zenvonex.teld.app.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Station counts of one province on the national map (xUtils table).
 */
@Table(name = "NationalProStaInfo")
public class NationalProStaInfo {

    /**
     * Stored as doubles, so the value can be used directly, with no string parsing or parse
     * failure to handle.
     */
    @Column(name = "lat")
    private double lat;
    @Column(name = "lng")
    private double lng;
    /**
     * All three counts start at 0 when unset, and a 0 looks the same as a province with no
     * stations of that kind.
     */
    @Column(name = "operatingNum")
    private int operatingNum;
    @Column(name = "buildingNum")
    private int buildingNum;
    @Column(name = "terminalNum")
    private int terminalNum;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getOperatingNum() {
        return operatingNum;
    }

    public void setOperatingNum(int operatingNum) {
        this.operatingNum = operatingNum;
    }

    public int getBuildingNum() {
        return buildingNum;
    }

    public void setBuildingNum(int buildingNum) {
        this.buildingNum = buildingNum;
    }

    public int getTerminalNum() {
        return terminalNum;
    }

    public void setTerminalNum(int terminalNum) {
        this.terminalNum = terminalNum;
    }
}
