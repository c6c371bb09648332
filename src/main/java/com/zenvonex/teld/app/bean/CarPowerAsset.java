/*
 * Holds a car type's battery and power figures as strings, plus a list of charge types. The list
 * getter never returns null: it creates and stores an empty list on demand, so callers can add to
 * it directly.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarPowerAsset implements Serializable {
	
	private String carTypeID;
	private String batteryCapacity;	//	String	电池容量
	private String chargeLimitSOC;	//	String	充电限制量
	private String runLift;	//	String	续航里程
	private String runLimitSOC;	//	String	续航量
	/**
	 * Auxiliary power and voltage each come as a value and a code, and each is set separately.
	 */
	private String powerAuxiliaryValue;	//	String	电池辅助值
	private String powerAuxiliaryCode;	//	String	电池辅助代码
	private String voltageValue;	//	String	电压值
	private String voltageCode;	//	String	电压代码
	private List<MyCarChargeType> chargeType;	//充电类型列表
	
	public String getRunLift() {
		return runLift;
	}
	public void setRunLift(String runLift) {
		this.runLift = runLift;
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
	public String getRunLimitSOC() {
		return runLimitSOC;
	}
	public void setRunLimitSOC(String runLimitSOC) {
		this.runLimitSOC = runLimitSOC;
	}
	public String getPowerAuxiliaryValue() {
		return powerAuxiliaryValue;
	}
	public void setPowerAuxiliaryValue(String powerAuxiliaryValue) {
		this.powerAuxiliaryValue = powerAuxiliaryValue;
	}
	public String getPowerAuxiliaryCode() {
		return powerAuxiliaryCode;
	}
	public void setPowerAuxiliaryCode(String powerAuxiliaryCode) {
		this.powerAuxiliaryCode = powerAuxiliaryCode;
	}
	public String getVoltageValue() {
		return voltageValue;
	}
	public void setVoltageValue(String voltageValue) {
		this.voltageValue = voltageValue;
	}
	public String getCarTypeID() {
		return carTypeID;
	}
	public void setCarTypeID(String carTypeID) {
		this.carTypeID = carTypeID;
	}
	public String getVoltageCode() {
		return voltageCode;
	}
	public void setVoltageCode(String voltageCode) {
		this.voltageCode = voltageCode;
	}
	/**
	 * Creates the list on first read and keeps it, so the returned list is the model's own and
	 * anything the caller adds stays in it. After setChargeType(null), the next call makes a fresh
	 * empty list.
	 */
	public List<MyCarChargeType> getChargeType() {
		if (chargeType == null) {
			chargeType = new ArrayList<MyCarChargeType>();
		}
		return chargeType;
	}
	/**
	 * Stores the given list itself, so later changes the caller makes to that list show up in this
	 * model.
	 */
	public void setChargeType(List<MyCarChargeType> chargeType) {
		this.chargeType = chargeType;
	}
	
}
