/*
 * Serializable holder for one terminal and order's elapsed time against a free-time allowance,
 * plus price and cost strings and a charging flag. isTimeout() and timeOutLength() are both
 * derived from the two int fields, so those fields must be in the same unit.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * @功能描述 :充电，超时免费提示实体类
 *
 */
public class ChargingTimeOutTipBean implements Serializable {

	private String terminalID;
	private String terminalCode;

	private String orderID;


	private int usedTimeLenght;
	private int timeoutFreeTime;
	private String unitPrice;
	private String timeoutFreeCost;

	private boolean isCharging;

	public String getTerminalID() {
		return terminalID;
	}

	public void setTerminalID(String terminalID) {
		this.terminalID = terminalID;
	}

	public String getTerminalCode() {
		return terminalCode;
	}

	public void setTerminalCode(String terminalCode) {
		this.terminalCode = terminalCode;
	}

	public int getUsedTimeLenght() {
		return usedTimeLenght;
	}

	public void setUsedTimeLenght(int usedTimeLenght) {
		this.usedTimeLenght = usedTimeLenght;
	}

	public int getTimeoutFreeTime() {
		return timeoutFreeTime;
	}

	public void setTimeoutFreeTime(int timeoutFreeTime) {
		this.timeoutFreeTime = timeoutFreeTime;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getTimeoutFreeCost() {
		return timeoutFreeCost;
	}

	public void setTimeoutFreeCost(String timeoutFreeCost) {
		this.timeoutFreeCost = timeoutFreeCost;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public boolean isTimeout() {
		// Reaching the allowance exactly counts as timed out: used 30 and free 30 give 0 >= 0, so
		// true. Two unset fields (both 0) also report true.
		return usedTimeLenght - timeoutFreeTime >= 0;
	}

	public int timeOutLength() {
		// The value is negative while still within the allowance: used 20 and free 30 give -10.
		// Callers should check isTimeout() before treating it as overrun time.
		return usedTimeLenght - timeoutFreeTime;
	}

	public boolean isCharging() {
		return isCharging;
	}

	public void setCharging(boolean charging) {
		isCharging = charging;
	}
}
