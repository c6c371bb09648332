/*
 * Carries the times of one charging order (submission, charge start and charge end) together with
 * its charge amount, all as unparsed strings set and read through plain accessors.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 
 * 描述:充电订单充电时间model
 */
public class ChargeOrderChargeInfoModel implements Serializable{
	private String submitOrderTime;
	private String orderChargeStartTime;
	private String orderChargeEndTime;
	/**
	 * Kept as text, so callers must parse it before doing arithmetic; nothing here checks its
	 * format.
	 */
	private String orderChargeMoney;
	public String getSubmitOrderTime() {
		return submitOrderTime;
	}
	public void setSubmitOrderTime(String submitOrderTime) {
		this.submitOrderTime = submitOrderTime;
	}
	public String getOrderChargeStartTime() {
		return orderChargeStartTime;
	}
	public void setOrderChargeStartTime(String orderChargeStartTime) {
		this.orderChargeStartTime = orderChargeStartTime;
	}
	public String getOrderChargeEndTime() {
		return orderChargeEndTime;
	}
	public void setOrderChargeEndTime(String orderChargeEndTime) {
		this.orderChargeEndTime = orderChargeEndTime;
	}
	public String getOrderChargeMoney() {
		return orderChargeMoney;
	}
	public void setOrderChargeMoney(String orderChargeMoney) {
		this.orderChargeMoney = orderChargeMoney;
	}
}
