/*
 * Represents one entry in the charging-record list: order id, date, money and energy, station and
 * terminal, payment and post-paid flags, stop reason and code, order status fields and a nested
 * CarTypeConfirmModel. Nearly all values are stored and returned unchanged. The two exceptions are
 * getStopCode, which turns null into "", and carTypeConfirm, which starts as a fresh object and so
 * is non-null until a caller sets null.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 
 * 描述:充电记录详情类
 */
public class ChargeRecodeModel implements Serializable{
	/**
	 * Fixed serialization version; changing it stops records serialized under the old value from
	 * deserializing.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String chargeDate;
	private String electricMoney;
	private String serviceMoney;
	private String money;
	private String electricNum;
	/**
	 * As an int, an unset orderType reads 0, while the string status fields further down read
	 * null.
	 */
	private int orderType;//订单状态
	private String stationName;
	private String parkNo;//车位号
	private String terminalName;
	private String terminalCode;
	private String isCreditBill;//判断是否是信用卡订单，1是卡，2是信用卡。
	/**
	 * The getter is isShowComment and the setter setShowComment, not the getIsX/setIsX form used
	 * by the string flags in this class.
	 */
	private boolean isShowComment;//是否显示评论
	private String stopReason;
	private String stopCode;
	private String orderFrom;
	/**
	 * Created with the model, so getCarTypeConfirm returns an object even when nothing was set;
	 * setCarTypeConfirm can still replace it with null.
	 */
	private CarTypeConfirmModel carTypeConfirm = new CarTypeConfirmModel();
	private String isAfford;//是否支付（1已支付0未支付）
	private String isPostPaid;//是否后付费 （1是 0否）（该字段只有在后付费充电相对应的状态“待支付”的情况才有用）
	//获取订单状态信息
	private String orderState;
	/**
	 * orderState, orderStateCode and orderStateName are independent strings; nothing here keeps
	 * them in step with each other or with the int orderType.
	 */
	private String orderStateCode;//订单状态代码
	private String orderStateName;//订单状态名称
	private String stationID;
	/**
	 * Kept as a string; parsing the minutes is the caller's job.
	 */
	private String timeoutMinute;//超时时长
	private String isDirectCurrentSubStation;//是否是直流
	public String getTimeoutMinute() {
		return timeoutMinute;
	}
	public void setTimeoutMinute(String timeoutMinute) {
		this.timeoutMinute = timeoutMinute;
	}
	public String getStationID() {
		return stationID;
	}
	public void setStationID(String stationID) {
		this.stationID = stationID;
	}
	public boolean isShowComment() {
		return isShowComment;
	}
	public void setShowComment(boolean isShowComment) {
		this.isShowComment = isShowComment;
	}
	public String getIsCreditBill() {
		return isCreditBill;
	}
	public void setIsCreditBill(String isCreditBill) {
		this.isCreditBill = isCreditBill;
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
	public String getParkNo() {
		return parkNo;
	}
	public void setParkNo(String parkNo) {
		this.parkNo = parkNo;
	}
	public int getOrderType() {
		return orderType;
	}
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	public String getStationName() {
		return stationName;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getChargeDate() {
		return chargeDate;
	}
	public void setChargeDate(String chargeDate) {
		this.chargeDate = chargeDate;
	}
	public String getElectricMoney() {
		return electricMoney;
	}
	public void setElectricMoney(String electricMoney) {
		this.electricMoney = electricMoney;
	}
	public String getServiceMoney() {
		return serviceMoney;
	}
	public void setServiceMoney(String serviceMoney) {
		this.serviceMoney = serviceMoney;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getElectricNum() {
		return electricNum;
	}
	public void setElectricNum(String electricNum) {
		this.electricNum = electricNum;
	}
	/**
	 * Static accessor for the serialization constant; it returns the same value as
	 * serialVersionUID.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getOrderFrom() {
		return orderFrom;
	}
	public void setOrderFrom(String orderFrom) {
		this.orderFrom = orderFrom;
	}
	public String getStopReason() {
		return stopReason;
	}
	public void setStopReason(String stopReason) {
		this.stopReason = stopReason;
	}
	/**
	 * The only getter here that substitutes a value: null becomes "", so callers can call String
	 * methods on it without a null check, while getStopReason still returns null when unset.
	 */
	public String getStopCode() {
		return stopCode == null ? "" : stopCode;
	}
	public void setStopCode(String stopCode) {
		this.stopCode = stopCode;
	}
	public String getIsAfford() {
		return isAfford;
	}
	public void setIsAfford(String isAfford) {
		this.isAfford = isAfford;
	}
	public String getIsPostPaid() {
		return isPostPaid;
	}
	public void setIsPostPaid(String isPostPaid) {
		this.isPostPaid = isPostPaid;
	}
	public String getOrderStateCode() {
		return orderStateCode;
	}
	public void setOrderStateCode(String orderStateCode) {
		this.orderStateCode = orderStateCode;
	}
	public String getOrderStateName() {
		return orderStateName;
	}
	public void setOrderStateName(String orderStateName) {
		this.orderStateName = orderStateName;
	}
	public CarTypeConfirmModel getCarTypeConfirm() {
		return carTypeConfirm;
	}
	public void setCarTypeConfirm(CarTypeConfirmModel carTypeConfirm) {
		this.carTypeConfirm = carTypeConfirm;
	}
	public String getIsDirectCurrentSubStation() {
		return isDirectCurrentSubStation;
	}
	public void setIsDirectCurrentSubStation(String isDirectCurrentSubStation) {
		this.isDirectCurrentSubStation = isDirectCurrentSubStation;
	}
	
}
