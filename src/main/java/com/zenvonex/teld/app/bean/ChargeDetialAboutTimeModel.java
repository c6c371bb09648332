/*
 * Holds the charging breakdown for one time period: per-kWh electricity and service prices, the
 * energy charged, and the resulting electricity and service charges, all as strings. No method
 * derives a charge from price times quantity; each value is stored exactly as set.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 不同时间段的详情
 *
 */
public class ChargeDetialAboutTimeModel implements Serializable {
	/**
	 * A UID of 1 is a fixed marker; keeping it unchanged lets older serialized instances still
	 * load.
	 */
	private static final long serialVersionUID = 1L;
	private String rangeTime;			// 时段时间
	private String electricPrice;		// 每度电电费价格
	private String servicePrice;		// 每度电服务费价格
	private String electricNum;			// 电量度数
	private String electricMoney;		// 充电电费
	private String serviceMoney;		// 充电服务费
	
	public String getElectricPrice() {
		return electricPrice;
	}
	public void setElectricPrice(String electricPrice) {
		this.electricPrice = electricPrice;
	}
	public String getServicePrice() {
		return servicePrice;
	}
	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}
	public String getElectricMoney() {
		return electricMoney;
	}
	public void setElectricMoney(String electricMoney) {
		this.electricMoney = electricMoney;
	}
	public String getElectricNum() {
		return electricNum;
	}
	public void setElectricNum(String electricNum) {
		this.electricNum = electricNum;
	}
	public String getRangeTime() {
		return rangeTime;
	}
	public void setRangeTime(String rangeTime) {
		this.rangeTime = rangeTime;
	}
	public String getServiceMoney() {
		return serviceMoney;
	}
	public void setServiceMoney(String serviceMoney) {
		this.serviceMoney = serviceMoney;
	}
}
