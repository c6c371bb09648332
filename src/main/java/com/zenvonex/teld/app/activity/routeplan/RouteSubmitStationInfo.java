/*
 * Serializable holder for the charging-station filter conditions of a route submission, with each
 * condition kept as a String. It is nested inside RouteSubConditionInfo and has no logic beyond
 * getters and setters.
 */
package com.zenvonex.teld.app.activity.routeplan;

import java.io.Serializable;

public class RouteSubmitStationInfo implements  Serializable{
	/**
	 * No setter checks or parses its value, so each field accepts any String, including null, and
	 * returns it unchanged.
	 */
	private String stationType;
    private String chargeType;
    private String operationType;		
   
    /**
     * Stored and returned as given, like the other fields; how its value is encoded is left to the
     * code that fills and reads it.
     */
    private String powerAuxiliary;
    
    private String chargeInterface;
    private String longDistanceMode;
    private String voltage;
   
	public String getStationType() {
		return stationType;
	}
	public void setStationType(String stationType) {
		this.stationType = stationType;
	}
	public String getChargeType() {
		return chargeType;
	}
	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}
	public String getOperationType() {
		return operationType;
	}
	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}
	public String getPowerAuxiliary() {
		return powerAuxiliary;
	}
	public void setPowerAuxiliary(String powerAuxiliary) {
		this.powerAuxiliary = powerAuxiliary;
	}
	public String getChargeInterface() {
		return chargeInterface;
	}
	public void setChargeInterface(String chargeInterface) {
		this.chargeInterface = chargeInterface;
	}
	public String getLongDistanceMode() {
		return longDistanceMode;
	}
	public void setLongDistanceMode(String longDistanceMode) {
		this.longDistanceMode = longDistanceMode;
	}
	public String getVoltage() {
		return voltage;
	}
	public void setVoltage(String voltage) {
		this.voltage = voltage;
	}
}
