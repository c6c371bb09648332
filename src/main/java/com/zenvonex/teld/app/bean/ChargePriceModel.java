/*
 * Describes one tariff period of a charging price: electricity and service prices, their
 * originals, a "start - end" time range and a range-type code, plus flags about which period is
 * current and where the next one sits. The derived getters parse these strings on demand and fall
 * back to 0 or an empty string instead of throwing, so a malformed period shows as blank rather
 * than failing in the caller.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import com.zenvonex.teld.app.utils.TeldAppUtils;

import java.io.Serializable;

/**
 * 
 * 描述:电费class
 */
public class ChargePriceModel implements Serializable{
	private String electricPrice ;
	private String servicePrice;
	private String originalPrice;
	private String originalElectricPrice;//充电桩电费(不包含充电站)
	private String originalServicePrice;//服务费(不包含充电站)
	private String timeRange;
	private String rangeType;
	private String nextRangeTime;
	private String nextRangePrice;
	private boolean currentRange;//标记是否为当前时间段
	private boolean isNowFlag;//是否为当前时间段
	private int startFlag;//下一时间段与当前时间段的位置（0：后面；1: 同一个；2：前面）
	private int endFlag;
	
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
	public boolean isCurrentRange() {
		return currentRange;
	}
	public void setCurrentRange(boolean currentRange) {
		this.currentRange = currentRange;
	}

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
	public String getTimeRange() {
		return timeRange;
	}
	public void setTimeRange(String timeRange) {
		this.timeRange = timeRange;
	}
	/**
	 * Any exception, including rangeType being null or not a number, yields 0: "3" gives 3 and "x"
	 * gives 0.
	 */
	public int getRangeTypeIntValue(){
		try{
			return Integer.parseInt(rangeType);
		}catch(Exception ex){}
		return 0;
	}
	/**
	 * Adds the two prices as floats and formats the sum through TeldAppUtils.formatFourDecimal.
	 * For example, "0.8" and "0.4" go in as about 1.2, while a null or non-numeric price yields ""
	 * instead of an exception.
	 */
	public String getChargeMoney(){
		try{
			return TeldAppUtils.formatFourDecimal(Float.parseFloat(this.electricPrice) + Float.parseFloat(this.servicePrice));			
		}catch(Exception ex){}
		return "";
	}
	public String getRangeType() {
		return rangeType;
	}
	/**
	 * Maps the codes "1" to "4" onto their labels; null or any other code gives "", since equals
	 * is called on the literal.
	 */
	public String getRangeTypeValue() {
		return "1".equals(rangeType) ? "尖"
				: "2".equals(rangeType) ? "峰"
						: "3".equals(rangeType) ? "平"
								: "4".equals(rangeType) ? "谷" : "";
	}
	/**
	 * Splits timeRange on "-": "08:00 - 12:00" gives "08:00" here and "12:00" from getEndTime, and
	 * null or "" gives "".
	 */
	public String getStartTime(){
		if(TextUtils.isEmpty(this.timeRange)){
			return "";
		}
		String[] timeRangeStrs = this.timeRange.split("-");
		return timeRangeStrs != null && timeRangeStrs.length > 0 ? timeRangeStrs[0].trim() : "";
	}
	/**
	 * With no "-" in timeRange the split has one piece, so getStartTime returns the whole string
	 * and this returns "".
	 */
	public String getEndTime(){
		if(TextUtils.isEmpty(this.timeRange)){
			return "";
		}
		String[] timeRangeStrs = this.timeRange.split("-");
		return timeRangeStrs != null && timeRangeStrs.length >1 ? timeRangeStrs[1].trim() : "";
	}
	public void setRangeType(String rangeType) {
		this.rangeType = rangeType;
	}
	public boolean getIsNowFlag() {
		return isNowFlag;
	}
	public void setIsNowFlag(boolean isNowFlag) {
		this.isNowFlag = isNowFlag;
	}
	public int getStartFlag() {
		return startFlag;
	}
	public void setStartFlag(int startFlag) {
		this.startFlag = startFlag;
	}
	public int getEndFlag() {
		return endFlag;
	}
	public void setEndFlag(int endFlag) {
		this.endFlag = endFlag;
	}
	public String getOriginalPrice() {
		return originalPrice;
	}
	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}
	public String getNextRangeTime() {
		return nextRangeTime;
	}
	public void setNextRangeTime(String nextRangeTime) {
		this.nextRangeTime = nextRangeTime;
	}
	public String getNextRangePrice() {
		return nextRangePrice;
	}
	public void setNextRangePrice(String nextRangePrice) {
		this.nextRangePrice = nextRangePrice;
	}


}
