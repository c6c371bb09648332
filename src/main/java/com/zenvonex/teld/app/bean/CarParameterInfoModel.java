/*
 * Collects a car's type and energy parameters as strings: battery capacity, charge limit, range,
 * start SOC, drive mode and route settings. It also holds a nested RouteStationConditionModel used
 * for station selection. Nothing here converts or checks the values, so numeric fields must be
 * parsed by the caller, and null means unset.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class CarParameterInfoModel implements Serializable{
	
	/**
	 * The fixed UID keeps earlier serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -2577014997450422198L;
	
	private String carTypeID;	//String	车型ID
	private String carTypeName;	//String	车型名称
	private String batteryCapacity;	//	String	电池容量
	/**
	 * The SOC-related fields (charge limit, run limit and start) are strings, so their unit and
	 * scale are whatever the source supplied.
	 */
	private String chargeLimitSOC;	//	String	充电限制量
	private String runLift;	//	String	续航里程
	private String runLimitSOC;	//	String	续航量
	private String startSOC;	//	String	启动时的SOC
	private String driveMode;	//	String	驾驶模式
	private String routeCondition;	//	String	途中额外电量
	private String routeSelect;	//	String	途中是否选择
	/**
	 * Java serialization writes this nested object along with the model, so a non-null value whose
	 * class is not Serializable makes writing the model throw NotSerializableException.
	 */
	private RouteStationConditionModel stationCondition;	//	选择充电站时的条件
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
	public String getBatteryCapacity() {
		return batteryCapacity;
	}
	public void setBatteryCapacity(String batteryCapacity) {
		this.batteryCapacity = batteryCapacity;
	}
	public String getChargeLimitSOC() {
		return chargeLimitSOC;
	}
	public void setChargeLimitSOC(String chargeLimitSOC) {
		this.chargeLimitSOC = chargeLimitSOC;
	}
	public String getRunLift() {
		return runLift;
	}
	public void setRunLift(String runLift) {
		this.runLift = runLift;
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
	public String getDriveMode() {
		return driveMode;
	}
	public void setDriveMode(String driveMode) {
		this.driveMode = driveMode;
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
	public RouteStationConditionModel getStationCondition() {
		return stationCondition;
	}
	public void setStationCondition(
			RouteStationConditionModel stationCondition) {
		this.stationCondition = stationCondition;
	}
	
	
}
