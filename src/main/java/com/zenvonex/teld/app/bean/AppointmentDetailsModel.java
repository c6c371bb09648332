/*
 * Holds the details of one appointment order as plain fields that setters fill and getters return,
 * with no checks or conversion. Times, coordinates, prices and flags are kept as the strings they
 * were given. The only non-string fields are the two booleans, canCancel and continueOrder, which
 * start out false, and every string starts out null until it is set. The class is Serializable, so
 * a filled instance can be passed where Java serialization is used.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class AppointmentDetailsModel implements Serializable{
	
	/**
	 * The fixed UID keeps serialized instances readable after compatible changes to the class;
	 * changing it makes earlier serialized forms fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = -4292706008136150478L;
	
	private String orderId;
	private String stationId;
	private String stationName;
	private String terminalCode;
	/**
	 * Start and end times are stored as raw strings, and nothing here parses or orders them, so
	 * any comparison or formatting is left to the caller.
	 */
	private String startTime;
	private String endTime;
	/**
	 * The state is kept as a code and a separate display name, and the setters update them
	 * independently, so a caller that changes one must also set the other to keep the pair
	 * consistent.
	 */
	private String stateCode;
	private String stateName;
	private String linkTel;
	private String teldStation;
	private String orderDealDesc;	//变更类型
	/**
	 * This is stored as a String, not a boolean, so its yes/no meaning depends on the text the
	 * setter received.
	 */
	private String isTerminalOwnerCancel;	//是否是桩主取消订单
	private String stationImg;	//	String	充电站图片
	/**
	 * Latitude and longitude are strings and must be parsed to numbers before any map or distance
	 * use; null means unset.
	 */
	private String stationLat;	//	String	充电站纬度
	private String stationLng;	//	String	充电站经度
	private String stationAddress;	//	String	充电站地址

	private String stationOwnerNickName;	//	String	桩主昵称
	private String stationOwnerHeadImg;	//	String	头像
	private String stationOwnerUserID;	//	String	桩主ID
	private String personalTerminalOrder;	//	String	是否个人桩订单
	
	private String terminalName;
	
	/**
	 * Primitive booleans default to false, so an instance whose setters were never called reports
	 * that it cannot be cancelled and is not a continued order.
	 */
	private boolean canCancel;
	private boolean continueOrder;
	/**
	 * The continuation price and minute count are strings kept apart from the continueOrder flag,
	 * and nothing here ties them to it.
	 */
	private String continueOrderPrice;
	private String continueOrderMinute;
	
	private String cancelTime;
	
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getStationId() {
		return stationId;
	}
	public void setStationId(String stationId) {
		this.stationId = stationId;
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
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getStateCode() {
		return stateCode;
	}
	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}
	public String getStateName() {
		return stateName;
	}
	public void setStateName(String stateName) {
		this.stateName = stateName;
	}
	public String getLinkTel() {
		return linkTel;
	}
	public void setLinkTel(String linkTel) {
		this.linkTel = linkTel;
	}
	public String getTeldStation() {
		return teldStation;
	}
	public void setTeldStation(String teldStation) {
		this.teldStation = teldStation;
	}
	public String getOrderDealDesc() {
		return orderDealDesc;
	}
	public void setOrderDealDesc(String orderDealDesc) {
		this.orderDealDesc = orderDealDesc;
	}
	public String getIsTerminalOwnerCancel() {
		return isTerminalOwnerCancel;
	}
	public void setIsTerminalOwnerCancel(String isTerminalOwnerCancel) {
		this.isTerminalOwnerCancel = isTerminalOwnerCancel;
	}
	
	public String getStationImg() {
		return stationImg;
	}
	public void setStationImg(String stationImg) {
		this.stationImg = stationImg;
	}
	public String getStationLat() {
		return stationLat;
	}
	public void setStationLat(String stationLat) {
		this.stationLat = stationLat;
	}
	public String getStationLng() {
		return stationLng;
	}
	public void setStationLng(String stationLng) {
		this.stationLng = stationLng;
	}
	public String getStationAddress() {
		return stationAddress;
	}
	public void setStationAddress(String stationAddress) {
		this.stationAddress = stationAddress;
	}
	
	public String getStationOwnerNickName() {
		return stationOwnerNickName;
	}
	public void setStationOwnerNickName(String stationOwnerNickName) {
		this.stationOwnerNickName = stationOwnerNickName;
	}
	public String getStationOwnerHeadImg() {
		return stationOwnerHeadImg;
	}
	public void setStationOwnerHeadImg(String stationOwnerHeadImg) {
		this.stationOwnerHeadImg = stationOwnerHeadImg;
	}
	public String getStationOwnerUserID() {
		return stationOwnerUserID;
	}
	public void setStationOwnerUserID(String stationOwnerUserID) {
		this.stationOwnerUserID = stationOwnerUserID;
	}
	public String getPersonalTerminalOrder() {
		return personalTerminalOrder;
	}
	public void setPersonalTerminalOrder(String personalTerminalOrder) {
		this.personalTerminalOrder = personalTerminalOrder;
	}
	public String getTerminalName() {
		return terminalName;
	}
	public void setTerminalName(String terminalName) {
		this.terminalName = terminalName;
	}
	public boolean isCanCancel() {
		return canCancel;
	}
	public void setCanCancel(boolean canCancel) {
		this.canCancel = canCancel;
	}
	public boolean isContinueOrder() {
		return continueOrder;
	}
	public void setContinueOrder(boolean continueOrder) {
		this.continueOrder = continueOrder;
	}
	public String getContinueOrderPrice() {
		return continueOrderPrice;
	}
	public void setContinueOrderPrice(String continueOrderPrice) {
		this.continueOrderPrice = continueOrderPrice;
	}
	public String getContinueOrderMinute() {
		return continueOrderMinute;
	}
	public void setContinueOrderMinute(String continueOrderMinute) {
		this.continueOrderMinute = continueOrderMinute;
	}
	public String getCancelTime() {
		return cancelTime;
	}
	public void setCancelTime(String cancelTime) {
		this.cancelTime = cancelTime;
	}
	
	
}
