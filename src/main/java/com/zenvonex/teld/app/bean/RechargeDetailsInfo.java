/*
 * Holds the details of one recharge record entirely as strings: codes, names, time, amount,
 * transaction code and id. There is no parsing or checking, so every field is null until set, and
 * callers convert the amount or time themselves. Unlike the beans next to it, this class does not
 * implement Serializable.
 */
package com.zenvonex.teld.app.bean;

public class RechargeDetailsInfo {
	/**
	 * The field name oderCode is used as it stands by its getter and setter, and field-based
	 * mappers match on this exact spelling.
	 */
	private String oderCode ;
	private String chargeTypeCode ;
	private String operateTime ;
	/**
	 * The amount is kept as text, so any arithmetic needs the caller to parse it. A null or
	 * non-numeric value is passed through untouched.
	 */
	private String money ;
	private String chargeToType ;
	/**
	 * The state code and chargeStateName below are set independently; nothing here checks that
	 * they agree.
	 */
	private String chargeStateCode ;

	private String chargeStateName ;
	/**
	 * The three chargeTo fields (image, nickname, ID) are set one by one and may each be null.
	 */
	private String chargeToUserImg ;
	private String chargeToUserNickName ;
	private String chargeToUserID ;
	/**
	 * chargeTypeName pairs with chargeTypeCode above, but the two are never cross-checked.
	 */
	private String chargeTypeName ;
	private String transactionCode ;
	private String id ;

	public String getChargeStateCode() {
		return chargeStateCode;
	}

	public void setChargeStateCode(String chargeStateCode) {
		this.chargeStateCode = chargeStateCode;
	}

	public String getChargeStateName() {
		return chargeStateName;
	}

	public void setChargeStateName(String chargeStateName) {
		this.chargeStateName = chargeStateName;
	}

	public String getChargeToType() {
		return chargeToType;
	}

	public void setChargeToType(String chargeToType) {
		this.chargeToType = chargeToType;
	}

	public String getChargeToUserID() {
		return chargeToUserID;
	}

	public void setChargeToUserID(String chargeToUserID) {
		this.chargeToUserID = chargeToUserID;
	}

	public String getChargeToUserImg() {
		return chargeToUserImg;
	}

	public void setChargeToUserImg(String chargeToUserImg) {
		this.chargeToUserImg = chargeToUserImg;
	}

	public String getChargeToUserNickName() {
		return chargeToUserNickName;
	}

	public void setChargeToUserNickName(String chargeToUserNickName) {
		this.chargeToUserNickName = chargeToUserNickName;
	}

	public String getChargeTypeCode() {
		return chargeTypeCode;
	}

	public void setChargeTypeCode(String chargeTypeCode) {
		this.chargeTypeCode = chargeTypeCode;
	}

	public String getChargeTypeName() {
		return chargeTypeName;
	}

	public void setChargeTypeName(String chargeTypeName) {
		this.chargeTypeName = chargeTypeName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOderCode() {
		return oderCode;
	}

	public void setOderCode(String oderCode) {
		this.oderCode = oderCode;
	}

	public String getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}

	public String getTransactionCode() {
		return transactionCode;
	}

	public void setTransactionCode(String transactionCode) {
		this.transactionCode = transactionCode;
	}

}
