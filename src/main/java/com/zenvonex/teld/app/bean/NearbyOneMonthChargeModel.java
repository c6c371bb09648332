/*
 * Pairs a date with an order count kept as text but read as an int.
 */
package com.zenvonex.teld.app.bean;

public class NearbyOneMonthChargeModel {
	private String chargeDate;// 充电日期
	private String chargeNum;// 充电订单数量
	
	/**
	 * Parses on each call and returns 0 when the text is null or not an integer, e.g. "12" gives
	 * 12, "abc" gives 0.
	 */
	public int getChargeNum() {
		int chargeNum=0;
		try {
			chargeNum=Integer.parseInt(this.chargeNum);
		} catch (Exception e) {
		}
		return chargeNum;
	}
	public void setChargeNum(String chargeNum) {
		this.chargeNum = chargeNum;
	}
	public String getChargeDate() {
		return chargeDate;
	}
	public void setChargeDate(String chargeDate) {
		this.chargeDate = chargeDate;
	}
	
	
}
