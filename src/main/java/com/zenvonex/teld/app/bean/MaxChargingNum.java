/*
 * Carries the current and maximum charging vehicle counts as strings, each with an int accessor
 * that parses the string and falls back to 0 on failure.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 最大允许充电车辆数
*/
public class MaxChargingNum implements Serializable
{
	private String ChargingNum;
	private String MaxChargingNum;
	public String getChargingNum() {
		return ChargingNum;
	}
	/**
	 * Null, blank or non-integer text such as "3.5" makes parseInt throw NumberFormatException,
	 * which is printed and gives 0, so 0 cannot be told apart from a failed parse.
	 */
	public int getChargingNumValue() {
		int result = 0;
		try {
			result = Integer.parseInt(ChargingNum);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}
	public void setChargingNum(String chargingNum) {
		ChargingNum = chargingNum;
	}
	public String getMaxChargingNum() {
		return MaxChargingNum;
	}
	public void setMaxChargingNum(String maxChargingNum) {
		MaxChargingNum = maxChargingNum;
	}
	/**
	 * Same parse-or-0 handling as getChargingNumValue, applied to MaxChargingNum.
	 */
	public int getMaxChargingNumValue() {
		int result = 0;
		try {
			result = Integer.parseInt(MaxChargingNum);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}
}
