/*
 * Carries one booking record as a serializable set of fields: order id, station and terminal
 * identity, time window, state code and name, contact number, station location and picture, owner
 * details, cancel flags and extension settings. Each getter returns its field and each setter
 * overwrites it, with no validation, conversion or derived value. Values are therefore exactly
 * what the filling code stored. The extension data, including its on/off flag, is held entirely as
 * strings here.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, the serialized form is tied to the exact field list, so
 * adding or changing a field stops older serialized instances from being read back.
 */
public class TerminalAppointmentResult implements Serializable {
	private String orderId;
	private String stationId;
	private String stationName;
	private String terminalCode;
	/**
	 * The time window strings are stored verbatim, with no check of format or ordering.
	 */
	private String startTime;
	private String endTime;
	/**
	 * State is kept both as a code and as a name, set independently, so nothing here keeps the two
	 * consistent.
	 */
	private String stateCode;
	private String stateName;
	private String linkTel;
	/**
	 * This flag, canCancel, isTerminalOwnerCancel and personalTerminalOrder are primitive booleans
	 * that default to false until set, so a missing value reads as false.
	 */
	private boolean teldStation;
	private boolean canCancel;
	private String orderDealDesc;
	/**
	 * The field keeps its is prefix, while the accessors are isTerminalOwnerCancel and
	 * setTerminalOwnerCancel. Property-based tools therefore see the name terminalOwnerCancel,
	 * whereas field-based serialization uses isTerminalOwnerCancel, and renaming either side
	 * changes the name that mechanism expects.
	 */
	private boolean isTerminalOwnerCancel;
	private String stationImg;
	/**
	 * Latitude and longitude stay strings; any map or distance use must parse them, and nothing
	 * here checks that they are numeric.
	 */
	private String stationlat;
	private String stationlng;
	private String stationAddress;
	private String stationOwnerNickName; 
	private String stationOwnerHeadImg;
	private String stationOwnerUserID;
	private boolean  personalTerminalOrder;
	private String terminalName;
	
	/**
	 * A String here, unlike the boolean continueOrder of TerminalAppointmentChargeModel. Code
	 * copying between the two classes must convert it, and any test on it is a text comparison.
	 */
	private String continueOrder;//是否支持续单
	/**
	 * Price and duration are unparsed strings too, with no numeric accessor, unlike the float
	 * parsing the charge model offers for its submit limit.
	 */
	private String continueOrderPrice;//续单价
	private String continueOrderMinute;//续单时长
	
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
	/**
	 * @return startTime reference the field startTime;
	 */
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	/**
	 * @return endTime reference the field endTime;
	 */
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	/**
	 * @return stateCode reference the field stateCode;
	 */
	public String getStateCode() {
		return stateCode;
	}
	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}
	/**
	 * @return stateName reference the field stateName;
	 */
	public String getStateName() {
		return stateName;
	}
	public void setStateName(String stateName) {
		this.stateName = stateName;
	}
	/**
	 * @return linkTel reference the field linkTel;
	 */
	public String getLinkTel() {
		return linkTel;
	}
	public void setLinkTel(String linkTel) {
		this.linkTel = linkTel;
	}
	/**
	 * @return teldStation reference the field teldStation;
	 */
	public boolean getTeldStation() {
		return teldStation;
	}
	public void setTeldStation(boolean teldStation) {
		this.teldStation = teldStation;
	}
	/**
	 * @return canCancel reference the field canCancel;
	 */
	public boolean getCanCancel() {
		return canCancel;
	}
	public void setCanCancel(boolean canCancel) {
		this.canCancel = canCancel;
	}
	/**
	 * @return orderDealDesc reference the field orderDealDesc;
	 */
	public String getOrderDealDesc() {
		return orderDealDesc;
	}
	public void setOrderDealDesc(String orderDealDesc) {
		this.orderDealDesc = orderDealDesc;
	}
	/**
	 * @return isTerminalOwnerCancel reference the field isTerminalOwnerCancel;
	 */
	public boolean isTerminalOwnerCancel() {
		return isTerminalOwnerCancel;
	}
	public void setTerminalOwnerCancel(boolean isTerminalOwnerCancel) {
		this.isTerminalOwnerCancel = isTerminalOwnerCancel;
	}
	public String getStationImg() {
		return stationImg;
	}
	public void setStationImg(String stationImg) {
		this.stationImg = stationImg;
	}
	public String getStationlat() {
		return stationlat;
	}
	public void setStationlat(String stationlat) {
		this.stationlat = stationlat;
	}
	public String getStationlng() {
		return stationlng;
	}
	public void setStationlng(String stationlng) {
		this.stationlng = stationlng;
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
	public boolean isPersonalTerminalOrder() {
		return personalTerminalOrder;
	}
	public void setPersonalTerminalOrder(boolean personalTerminalOrder) {
		this.personalTerminalOrder = personalTerminalOrder;
	}
	public String getTerminalName() {
		return terminalName;
	}
	public void setTerminalName(String terminalName) {
		this.terminalName = terminalName;
	}
	/**
	 * @return continueOrder reference the field continueOrder;
	 */
	public String getContinueOrder() {
		return continueOrder;
	}
	public void setContinueOrder(String continueOrder) {
		this.continueOrder = continueOrder;
	}
	/**
	 * @return continueOrderPrice reference the field continueOrderPrice;
	 */
	public String getContinueOrderPrice() {
		return continueOrderPrice;
	}
	public void setContinueOrderPrice(String continueOrderPrice) {
		this.continueOrderPrice = continueOrderPrice;
	}
	/**
	 * @return continueOrderMinute reference the field continueOrderMinute;
	 */
	public String getContinueOrderMinute() {
		return continueOrderMinute;
	}
	public void setContinueOrderMinute(String continueOrderMinute) {
		this.continueOrderMinute = continueOrderMinute;
	}
	
	
	
	
}
