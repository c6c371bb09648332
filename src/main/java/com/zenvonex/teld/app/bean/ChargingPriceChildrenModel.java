/*
 * Holds the price of one time slot as text: electricity and service prices, their original values,
 * a slot label, a slot type code and a flag for whether the slot is current. Values are stored and
 * returned unchanged, and nothing here computes totals or checks the slot against the clock.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 充电价格信息子项
 */
public class ChargingPriceChildrenModel implements Serializable {

	private String electricPrice;//电费
	private String servicePrice;//服务费
	private String timeRange;//时间段,如00:00~6:00
	private String originalElectricPrice;//原电费
	private String originalServicePrice;//原服务费
	/**
	 * Stored independently of originalElectricPrice and originalServicePrice; no sum is computed
	 * between them.
	 */
	private String originalPrice;//原价格
	
	public String getOriginalElectricPrice() {
		return originalElectricPrice;
	}

	public void setOriginalElectricPrice(String originalElectricPrice) {
		this.originalElectricPrice = originalElectricPrice;
	}

	public String getOriginalServicePrice() {
		return originalServicePrice;
	}

	public void setOriginalServicePrice(String originalServicePrice) {
		this.originalServicePrice = originalServicePrice;
	}

	/**
	 * A primitive boolean, so it reads false until setCurrentRange(true) is called.
	 */
	private boolean currentRange;//是否当前时间段

	/** 是否当前时间段 */
	public boolean isCurrentRange() {
		return currentRange;
	}

	/** 是否当前时间段 */
	public void setCurrentRange(boolean currentRange) {
		this.currentRange = currentRange;
	}

	/** 电费 */
	public String getElectricPrice() {
		return electricPrice;
	}

	/** 电费 */
	public void setElectricPrice(String electricPrice) {
		this.electricPrice = electricPrice;
	}

	/** 服务费 */
	public String getServicePrice() {
		return servicePrice;
	}

	/** 服务费 */
	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}

	/** 时间段,如00:00~6:00 */
	public String getTimeRange() {
		return timeRange;
	}

	/** 时间段,如00:00~6:00 */
	public void setTimeRange(String timeRange) {
		this.timeRange = timeRange;
	}

	/**未设置 0,尖 1,峰 2,平 3
	 * 获取时段类型*/
	public String getRangeType() {
		return rangeType;
	}

	/**未设置 0,尖 1,峰 2,平 3
	 * 设置时段类型*/
	public void setRangeType(String rangeType) {
		this.rangeType = rangeType;
	}

	/**
	 * Kept as a String, so the codes in the comments are matched as text, not as numbers.
	 */
	private String rangeType;//0,非法，未设置 1,尖时段 2,峰时段 3,平时段

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}
}
