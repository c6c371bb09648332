/*
 * Describes one type of charging pile: identifier, image, name, price, type code, rated power and
 * supply voltage. Each is stored as a string and exposed by plain getters and setters with no
 * checks.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 
 * 描述:充电桩类型信息
 */
public class ChargePileTypeModel implements Serializable {
	private String ID;
	private String terminalImg;
	private String terminalName;
	private String terminalPrice;
    /**
     * Kept as a string, so the codes beside it are matched as text; any other value is stored
     * unchanged.
     */
    private String terminalType;// 1.直流（接入电压为380v) 2.交流（接入电压为单项220V） 3.交流（接入电压为三相交流220v) ）
    private String terminalPower;// 标准功率
    private String accessVoltage;// 接入电压
       
	public String getID() {
		return ID;
	}
	/**
	 * The parameter iD differs from the field ID only by case, so the bare assignment targets the
	 * field.
	 */
	public void setID(String iD) {
		ID = iD;
	}
	public String getTerminalImg() {
		return terminalImg;
	}
	public void setTerminalImg(String terminalImg) {
		this.terminalImg = terminalImg;
	}
	public String getTerminalName() {
		return terminalName;
	}
	public void setTerminalName(String terminalName) {
		this.terminalName = terminalName;
	}
	public String getTerminalPrice() {
		return terminalPrice;
	}
	public void setTerminalPrice(String terminalPrice) {
		this.terminalPrice = terminalPrice;
	}
	public String getTerminalType() {
		return terminalType;
	}
	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}
	public String getTerminalPower() {
		return terminalPower;
	}
	public void setTerminalPower(String terminalPower) {
		this.terminalPower = terminalPower;
	}
	public String getAccessVoltage() {
		return accessVoltage;
	}
	public void setAccessVoltage(String accessVoltage) {
		this.accessVoltage = accessVoltage;
	}
}
