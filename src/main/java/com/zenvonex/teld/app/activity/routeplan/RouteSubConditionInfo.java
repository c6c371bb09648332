/*
 * Serializable holder for the vehicle and route conditions of a route submission, with station
 * filters nested as a RouteSubmitStationInfo. It only stores and returns values and has no logic
 * of its own.
 */
package com.zenvonex.teld.app.activity.routeplan;

import java.io.Serializable;

/**
 * Serialization works because every field is a String or a RouteSubmitStationInfo, and both are
 * Serializable.
 */
public class RouteSubConditionInfo implements Serializable {
	/**
	 * Every field is a String, and no setter parses or checks its value, so any format rules lie
	 * with the code that fills or reads the object.
	 */
	private String carTypeID;
    private String carTypeName;
    private String routeCondition;	
    private String routeSelect;
    private String driveMode;
    private String batteryCapacity;
    private String runLift;
    private String chargeLimitSOC;
    private String runLimitSOC;
    private String startSOC;
    
	/**
	 * This is kept as one nested object rather than flattened fields; a null value is accepted and
	 * returned unchanged.
	 */
	private RouteSubmitStationInfo stationCondition;

	public String getCarTypeID() {
		return carTypeID;
	}

	public void setCarTypeID(String carTypeID) {
		this.carTypeID = carTypeID;
	}

	public String getCarTypeName() {
		return carTypeName;
	}

	public void setCarTypeName(String carTypeName) {
		this.carTypeName = carTypeName;
	}

	public String getRouteCondition() {
		return routeCondition;
	}

	public void setRouteCondition(String routeCondition) {
		this.routeCondition = routeCondition;
	}

	public String getRouteSelect() {
		return routeSelect;
	}

	public void setRouteSelect(String routeSelect) {
		this.routeSelect = routeSelect;
	}

	/**
	 * Returns the stored instance itself, so changes made through it are seen by this object.
	 */
	public RouteSubmitStationInfo getStationCondition() {
		return stationCondition;
	}

	public void setStationCondition(RouteSubmitStationInfo stationCondition) {
		this.stationCondition = stationCondition;
	}

	public String getDriveMode() {
		return driveMode;
	}

	public void setDriveMode(String driveMode) {
		this.driveMode = driveMode;
	}

	public String getBatteryCapacity() {
		return batteryCapacity;
	}

	public void setBatteryCapacity(String batteryCapacity) {
		this.batteryCapacity = batteryCapacity;
	}

	public String getRunLift() {
		return runLift;
	}

	public void setRunLift(String runLift) {
		this.runLift = runLift;
	}

	public String getChargeLimitSOC() {
		return chargeLimitSOC;
	}

	public void setChargeLimitSOC(String chargeLimitSOC) {
		this.chargeLimitSOC = chargeLimitSOC;
	}

	public String getRunLimitSOC() {
		return runLimitSOC;
	}

	public void setRunLimitSOC(String runLimitSOC) {
		this.runLimitSOC = runLimitSOC;
	}

	public String getStartSOC() {
		return startSOC;
	}

	public void setStartSOC(String startSOC) {
		this.startSOC = startSOC;
	}
	
	
}
