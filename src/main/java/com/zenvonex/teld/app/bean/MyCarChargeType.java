/*
 * Holds a charge type's code, its display name and its required energy, with a float accessor for
 * the energy.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class MyCarChargeType implements Serializable
{
	/**
	 * Only meaningful for type codes 2 and 3, but nothing here checks the code before it is stored
	 * or read.
	 */
	private String chargeRequirePower;// 充电电量需求，在充电类型为2和3的时候有意义
	private String chargeTypeCode;// 充电类型对应编码
	private String chargeTypeValue;// 充电类型对应名称
	public String getChargeRequirePower() {
		return chargeRequirePower;
	}
	/**
	 * Any failure, including null or non-numeric text, is swallowed and gives 0f, so a missing
	 * requirement reads as 0.
	 */
	public float getChargeRequirePowerF() {
		float result = 0f;
		try {
			result = Float.parseFloat(chargeRequirePower);
		} catch (Throwable tr) {}
		return result;
	}
	public void setChargeRequirePower(String chargeRequirePower) {
		this.chargeRequirePower = chargeRequirePower;
	}
	public String getChargeTypeCode() {
		return chargeTypeCode;
	}
	public void setChargeTypeCode(String chargeTypeCode) {
		this.chargeTypeCode = chargeTypeCode;
	}
	public String getChargeTypeValue() {
		return chargeTypeValue;
	}
	public void setChargeTypeValue(String chargeTypeValue) {
		this.chargeTypeValue = chargeTypeValue;
	}
	
}
