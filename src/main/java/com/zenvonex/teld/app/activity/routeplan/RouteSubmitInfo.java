/*
 * Serializable holder for a whole route submission: the start and end positions, trip totals,
 * charging totals, a list of way points and one nested RouteSubConditionInfo. It only stores and
 * returns values and has no validation.
 */
package com.zenvonex.teld.app.activity.routeplan;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization of the whole graph works because the nested RouteWayPointInfo and
 * RouteSubConditionInfo types are both Serializable; the List field also needs a serializable
 * implementation at runtime, such as ArrayList.
 */
public class RouteSubmitInfo implements Serializable {
    /**
     * Coordinates are stored as Strings, so the code that fills or reads them decides the number
     * format; nothing here parses or checks them.
     */
    private String startPositionLat;			
    private String startPositionLng;
    private String startPositionName;
    
    
    private String endPositionLat;
    private String endPositionLng;
    private String endPositionName;
    
    /**
     * Stored as a String like every other field, so its allowed values are set by whoever writes
     * and reads it.
     */
    private String goThereAndBack;
    private String destinationStayTime;
    private String allDistance;
    private String driveTime;
    
    /**
     * The charging totals are independent strings; nothing here computes them from the
     * approachPoints list.
     */
    private String chargeNum;
    private String chargePowerNum;
    private String chargeTime;
    private String chargeMoney;
    
    /**
     * The list is stored by reference, and a null list is accepted.
     */
    private List<RouteWayPointInfo> approachPoints;
    private RouteSubConditionInfo conditions;
	
	public String getStartPositionLat() {
		return startPositionLat;
	}
	public void setStartPositionLat(String startPositionLat) {
		this.startPositionLat = startPositionLat;
	}
	public String getStartPositionLng() {
		return startPositionLng;
	}
	public void setStartPositionLng(String startPositionLng) {
		this.startPositionLng = startPositionLng;
	}
	public String getStartPositionName() {
		return startPositionName;
	}
	public void setStartPositionName(String startPositionName) {
		this.startPositionName = startPositionName;
	}
	public String getEndPositionLat() {
		return endPositionLat;
	}
	public void setEndPositionLat(String endPositionLat) {
		this.endPositionLat = endPositionLat;
	}
	public String getEndPositionLng() {
		return endPositionLng;
	}
	public void setEndPositionLng(String endPositionLng) {
		this.endPositionLng = endPositionLng;
	}
	public String getEndPositionName() {
		return endPositionName;
	}
	public void setEndPositionName(String endPositionName) {
		this.endPositionName = endPositionName;
	}
	public String getGoThereAndBack() {
		return goThereAndBack;
	}
	public void setGoThereAndBack(String goThereAndBack) {
		this.goThereAndBack = goThereAndBack;
	}
	public String getDestinationStayTime() {
		return destinationStayTime;
	}
	public void setDestinationStayTime(String destinationStayTime) {
		this.destinationStayTime = destinationStayTime;
	}
	public String getAllDistance() {
		return allDistance;
	}
	public void setAllDistance(String allDistance) {
		this.allDistance = allDistance;
	}
	public String getDriveTime() {
		return driveTime;
	}
	public void setDriveTime(String driveTime) {
		this.driveTime = driveTime;
	}
	public String getChargeNum() {
		return chargeNum;
	}
	public void setChargeNum(String chargeNum) {
		this.chargeNum = chargeNum;
	}
	public String getChargePowerNum() {
		return chargePowerNum;
	}
	public void setChargePowerNum(String chargePowerNum) {
		this.chargePowerNum = chargePowerNum;
	}
	public String getChargeTime() {
		return chargeTime;
	}
	public void setChargeTime(String chargeTime) {
		this.chargeTime = chargeTime;
	}
	public String getChargeMoney() {
		return chargeMoney;
	}
	public void setChargeMoney(String chargeMoney) {
		this.chargeMoney = chargeMoney;
	}
	/**
	 * Returns the stored list itself, so adding or removing points through it changes this object.
	 */
	public List<RouteWayPointInfo> getApproachPoints() {
		return approachPoints;
	}
	/**
	 * No copy is made, so later changes the caller makes to this list show up here.
	 */
	public void setApproachPoints(List<RouteWayPointInfo> approachPoints) {
		this.approachPoints = approachPoints;
	}
	/**
	 * Returns the nested instance directly; it may be null if never set.
	 */
	public RouteSubConditionInfo getConditions() {
		return conditions;
	}
	public void setConditions(RouteSubConditionInfo conditions) {
		this.conditions = conditions;
	}
    
	
}
