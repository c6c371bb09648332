/*
 * Serializable holder for one point along a route, carrying its coordinates, name, type, a station
 * ID and per-point charging figures. RouteSubmitInfo keeps a list of these; the class only stores
 * and returns values.
 */
package com.zenvonex.teld.app.activity.routeplan;

import java.io.Serializable;

public class RouteWayPointInfo implements Serializable {
    
	/**
	 * Coordinates are Strings and are not parsed or range-checked here.
	 */
	private String pointLat;
    private String pointLng;
    private String pointName;
    /**
     * Kept as a plain String; nothing here restricts which values it may take.
     */
    private String pointType;
    /**
     * May be null or empty; this class does not check it against pointType.
     */
    private String stationID;
    
    /**
     * Arrival and leave values are separate fields, and nothing here checks how they relate to
     * each other or to chargeTime.
     */
    private String arriveSOC;
    private String leaveSOC;
    private String chargeTime;
    
    /**
     * These per-point figures are not summed into the totals of RouteSubmitInfo by anything in
     * this class.
     */
    private String chargePowerNum;
    private String chargeMoney;

	public String getPointLat() {
		return pointLat;
	}

	public void setPointLat(String pointLat) {
		this.pointLat = pointLat;
	}

	public String getPointLng() {
		return pointLng;
	}

	public void setPointLng(String pointLng) {
		this.pointLng = pointLng;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getPointType() {
		return pointType;
	}

	public void setPointType(String pointType) {
		this.pointType = pointType;
	}

	public String getStationID() {
		return stationID;
	}

	public void setStationID(String stationID) {
		this.stationID = stationID;
	}

	public String getArriveSOC() {
		return arriveSOC;
	}

	public void setArriveSOC(String arriveSOC) {
		this.arriveSOC = arriveSOC;
	}

	public String getLeaveSOC() {
		return leaveSOC;
	}

	public void setLeaveSOC(String leaveSOC) {
		this.leaveSOC = leaveSOC;
	}

	public String getChargeTime() {
		return chargeTime;
	}

	public void setChargeTime(String chargeTime) {
		this.chargeTime = chargeTime;
	}

	public String getChargePowerNum() {
		return chargePowerNum;
	}

	public void setChargePowerNum(String chargePowerNum) {
		this.chargePowerNum = chargePowerNum;
	}

	public String getChargeMoney() {
		return chargeMoney;
	}

	public void setChargeMoney(String chargeMoney) {
		this.chargeMoney = chargeMoney;
	}
    
}
