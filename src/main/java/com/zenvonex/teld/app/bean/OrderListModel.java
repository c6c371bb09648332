/*
 * Describes one order in an order list: order, station and terminal identifiers and names, parking
 * space number, creation time, and the lock, parking and terminal states, each as a separate code
 * and name string. The values are held as given; only canCancel is a boolean, and it starts as
 * true.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class OrderListModel implements Serializable {
	/**
	 * A fixed stream identifier, so serialized instances stay readable only while this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = -3365050572454317310L;
	private String orderID;
	private String stationID;
	private String stationName;
	private String terminalCode;
	private String terminalName;
	private String parkCarNo;
	private String orderCreateTime;
	/** 锁状态编码 */
	private String lockStateCode;
	/** 锁状态名称 */
	private String lockStateName;
	/** 车位状态编码 */
	private String parkStateCode;
	/** 车位状态名称 */
	private String parkStateName;
	/** 订单是否可以取消 */
	private boolean canCancel = true;
	/** 终端状态名称 */
	private String terminalStateName;
	/** 终端状态编码 */
	private String terminalStateCode;

	/**
	 * Returns true for a new instance unless setCanCancel(false) was called, so a model built
	 * without that setter reports the order as cancellable.
	 */
	public boolean isCanCancel() {
		return canCancel;
	}

	public void setCanCancel(boolean canCancel) {
		this.canCancel = canCancel;
	}

	
	/**
	 * The state code and name pairs are independent fields; setting a code never updates the
	 * matching name, so both must be set together.
	 */
	public String getTerminalStateCode() {
		return terminalStateCode;
	}

	
	public void setTerminalStateCode(String terminalStateCode) {
		this.terminalStateCode = terminalStateCode;
	}

	
	public String getTerminalStateName() {
		return terminalStateName;
	}

	
	public void setTerminalStateName(String terminalStateName) {
		this.terminalStateName = terminalStateName;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getStationID() {
		return stationID;
	}

	public void setStationID(String stationID) {
		this.stationID = stationID;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getTerminalCode() {
		return terminalCode;
	}

	public void setTerminalCode(String terminalCode) {
		this.terminalCode = terminalCode;
	}

	public String getTerminalName() {
		return terminalName;
	}

	public void setTerminalName(String terminalName) {
		this.terminalName = terminalName;
	}

	public String getParkCarNo() {
		return parkCarNo;
	}

	public void setParkCarNo(String parkCarNo) {
		this.parkCarNo = parkCarNo;
	}

	public String getOrderCreateTime() {
		return orderCreateTime;
	}

	public void setOrderCreateTime(String orderCreateTime) {
		this.orderCreateTime = orderCreateTime;
	}

	/**
	 * Returns the lock state code exactly as set, or null if it was never set.
	 */
	public String getLockStateCode() {
		return lockStateCode;
	}

	public void setLockStateCode(String lockStateCode) {
		this.lockStateCode = lockStateCode;
	}

	public String getLockStateName() {
		return lockStateName;
	}

	public void setLockStateName(String lockStateName) {
		this.lockStateName = lockStateName;
	}

	public String getParkStateCode() {
		return parkStateCode;
	}

	public void setParkStateCode(String parkStateCode) {
		this.parkStateCode = parkStateCode;
	}

	public String getParkStateName() {
		return parkStateName;
	}

	public void setParkStateName(String parkStateName) {
		this.parkStateName = parkStateName;
	}
}
