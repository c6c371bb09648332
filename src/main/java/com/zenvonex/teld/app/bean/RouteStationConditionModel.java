/*
 * Serializable set of seven string conditions for filtering stations along a route: auxiliary
 * power service, station type, charge type, operator, charging interface, power-supply mode and
 * voltage. Unlike the matching filter strings in RoutePlanPreferenceModel, which start as "",
 * these start as null and are returned exactly as stored.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 沿途站点条件筛选模型
 */
public class RouteStationConditionModel implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds; changing it
	 * makes Java deserialization reject previously stored objects with InvalidClassException.
	 */
	private static final long serialVersionUID = 5689871018757230651L;
	private String powerAuxiliary;

	private String stationType;

	private String chargeType;

	private String operationType;

	private String chargeInterface;

	private String longDistanceMode;

	private String voltage;

	public String getPowerAuxiliary() {
		return powerAuxiliary;
	}

	public void setPowerAuxiliary(String powerAuxiliary) {
		this.powerAuxiliary = powerAuxiliary;
	}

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
