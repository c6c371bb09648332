/*
 * Holds the details of one charging order as a plain Serializable bean: who placed it, its state
 * and stop reason, the station and terminal, times, energy and money figures, and how the bill was
 * split across credit, recharge, card, coupon and third-party payment. Every scalar value is kept
 * as a String exactly as set, with no parsing, formatting or checks. Each getter hands back the
 * very reference its setter stored, lists included. An unset field reads as null, so callers must
 * handle null before doing arithmetic or comparisons.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;
import java.util.List;

public class MyPileChargeDetailModel implements Serializable{
	/**
	 * Fixed at 1, so Java serialization treats any stream written with this value as compatible;
	 * adding or removing fields keeps the same value and relies on the default handling of fields
	 * that differ.
	 */
	private static final long serialVersionUID = 1L;
	private String userMobile;
	private String userID;
	private String userNickName;
	/**
	 * Order status is carried three ways, as orderState, orderStateCode and orderStateName, each
	 * set independently; nothing here keeps them in step, so a caller that updates one must update
	 * the others itself.
	 */
	private String orderState;
	private String orderStateCode;
	private String orderStateName;
	/**
	 * The stop code and its readable reason are separate fields with no link enforced between
	 * them.
	 */
	private String stopCode;
	private String stopReason;
	/**
	 * Stored as text rather than boolean; the class never interprets it, so any value the caller
	 * writes comes back unchanged.
	 */
	private String isPostPaid;
	private String priceDesc;
	private String companyName;
	private String parkName;
	private String chargeMode;
	/**
	 * Payment shares come in triples of account, power and service, here for credit and further
	 * down for recharge, card, coupon and third-party balance; each member of a triple is a
	 * separate string, and no total across them is computed.
	 */
	private String creditAccount;
	private String creditPower;
	private String creditService;
	private String orderId;
	private String orderCode;
	private String terminalCode;
	/**
	 * Like isPostPaid, this flag is text, not boolean, and is returned unchanged by its getter.
	 */
	private String isDirectCurrentSubStation;//是否为直流车站

	private String stationName;
	private String stationAddress;
	private String startTime;
	private String endTime;
	private String chargeTime;
	/**
	 * Energy and the two money amounts are stored as given; any units or decimal format come from
	 * whoever sets them.
	 */
	private String electricNum;
	private String electircmoney;
	private String sreviceMoney;
	private String terminalName;
	
	private String rechargeAccount;
	private String rechargePower;
	private String rechargeService;
	
	private String cardAccount;
	private String cardPower;
	private String cardService;
	
	/*优惠券*/
	private String couponAccount;
	private String couponPower;
	private String couponService;
	
	/*分时计价*/
	private List<ChargeDetialTimeChargeModel> timeCharge;
	/*多卡支付*/
	private List<ChargeDetialCardsModel> cards;
	
	/**第三方支付类型*/
	private String thirdpartyPayType;
	/**第三方支付金额*/
	private String thirdpartyPayMoney;
	/**第三方余额名字*/
	private String thirdBalanceName;
	/**第三方余额账号*/
	private String thirdBalanceAccount;
	/**第三方余额电量*/
	private String thirdBalancePower;
	/**第三方余额服务费*/
	private String thirdBalanceService;
	
	public String getPriceDesc() {
		return priceDesc;
	}

	public void setPriceDesc(String priceDesc) {
		this.priceDesc = priceDesc;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
	
	
	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getCreditAccount() {
		return creditAccount;
	}

	
	public void setCreditAccount(String creditAccount) {
		this.creditAccount = creditAccount;
	}

	
	public String getRechargeAccount() {
		return rechargeAccount;
	}

	
	public void setRechargeAccount(String rechargeAccount) {
		this.rechargeAccount = rechargeAccount;
	}
	
	public String getChargeTime() {
		return chargeTime;
	}

	public void setChargeTime(String chargeTime) {
		this.chargeTime = chargeTime;
	}

	/**
	 * Returns electircmoney as stored, or null if never set; it is not computed from electricNum,
	 * priceDesc or any other field.
	 */
	public String getElectircmoney() {
		return electircmoney;
	}

	
	public void setElectircmoney(String electircmoney) {
		this.electircmoney = electircmoney;
	}

	
	public String getElectricNum() {
		return electricNum;
	}

	
	public void setElectricNum(String electricNum) {
		this.electricNum = electricNum;
	}

	
	public String getEndTime() {
		return endTime;
	}

	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	
	/**
	 * Like electircmoney, sreviceMoney is returned as stored and is never summed with the
	 * per-payment service fields.
	 */
	public String getSreviceMoney() {
		return sreviceMoney;
	}

	
	public void setSreviceMoney(String sreviceMoney) {
		this.sreviceMoney = sreviceMoney;
	}

	
	public String getStartTime() {
		return startTime;
	}

	
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	
	public String getStationAddress() {
		return stationAddress;
	}

	
	public void setStationAddress(String stationAddress) {
		this.stationAddress = stationAddress;
	}

	
	public String getStationName() {
		return stationName;
	}

	
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	
	public String getTerminalName() {
		return terminalName;
	}

	
	public void setTerminalName(String terminalName) {
		this.terminalName = terminalName;
	}

	
	public String getTerminalCode() {
		return terminalCode;
	}

	
	public void setTerminalCode(String terminalCode) {
		this.terminalCode = terminalCode;
	}

	
	public String getCreditPower() {
		return creditPower;
	}

	
	public void setCreditPower(String creditPower) {
		this.creditPower = creditPower;
	}

	
	public String getCreditService() {
		return creditService;
	}

	
	public void setCreditService(String creditService) {
		this.creditService = creditService;
	}

	
	public String getRechargePower() {
		return rechargePower;
	}

	
	public void setRechargePower(String rechargePower) {
		this.rechargePower = rechargePower;
	}

	
	public String getCardAccount() {
		return cardAccount;
	}

	
	public void setCardAccount(String cardAccount) {
		this.cardAccount = cardAccount;
	}

	
	public String getCardPower() {
		return cardPower;
	}

	
	public void setCardPower(String cardPower) {
		this.cardPower = cardPower;
	}

	
	public String getCardService() {
		return cardService;
	}

	
	public void setCardService(String cardService) {
		this.cardService = cardService;
	}

	
	public String getCompanyName() {
		return companyName;
	}

	
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	
	public String getParkName() {
		return parkName;
	}

	
	public void setParkName(String parkName) {
		this.parkName = parkName;
	}

	
	public String getChargeMode() {
		return chargeMode;
	}

	
	public void setChargeMode(String chargeMode) {
		this.chargeMode = chargeMode;
	}

	
	public String getRechargeService() {
		return rechargeService;
	}

	
	public void setRechargeService(String rechargeService) {
		this.rechargeService = rechargeService;
	}

	
	public String getCouponAccount() {
		return couponAccount;
	}

	
	public void setCouponAccount(String couponAccount) {
		this.couponAccount = couponAccount;
	}

	
	public String getCouponPower() {
		return couponPower;
	}

	
	public void setCouponPower(String couponPower) {
		this.couponPower = couponPower;
	}

	
	public String getCouponService() {
		return couponService;
	}

	
	public void setCouponService(String couponService) {
		this.couponService = couponService;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	/**
	 * Returns the same list object that was set, not a copy, so changes made through the returned
	 * list show in this model; null if none was set.
	 */
	public List<ChargeDetialTimeChargeModel> getTimeCharge() {
		return timeCharge;
	}

	public void setTimeCharge(List<ChargeDetialTimeChargeModel> timeCharge) {
		this.timeCharge = timeCharge;
	}

	public List<ChargeDetialCardsModel> getCards() {
		return cards;
	}

	/**
	 * Stores the caller's list by reference; for the model to serialize, that list and every
	 * element in it must be serializable too.
	 */
	public void setCards(List<ChargeDetialCardsModel> cards) {
		this.cards = cards;
	}

	public String getThirdpartyPayType() {
		return thirdpartyPayType;
	}

	public void setThirdpartyPayType(String thirdpartyPayType) {
		this.thirdpartyPayType = thirdpartyPayType;
	}

	public String getThirdpartyPayMoney() {
		return thirdpartyPayMoney;
	}

	public void setThirdpartyPayMoney(String thirdpartyPayMoney) {
		this.thirdpartyPayMoney = thirdpartyPayMoney;
	}

	public String getThirdBalanceName() {
		return thirdBalanceName;
	}

	public void setThirdBalanceName(String thirdBalanceName) {
		this.thirdBalanceName = thirdBalanceName;
	}

	public String getThirdBalanceAccount() {
		return thirdBalanceAccount;
	}

	public void setThirdBalanceAccount(String thirdBalanceAccount) {
		this.thirdBalanceAccount = thirdBalanceAccount;
	}

	public String getThirdBalancePower() {
		return thirdBalancePower;
	}

	public void setThirdBalancePower(String thirdBalancePower) {
		this.thirdBalancePower = thirdBalancePower;
	}

	public String getThirdBalanceService() {
		return thirdBalanceService;
	}

	public void setThirdBalanceService(String thirdBalanceService) {
		this.thirdBalanceService = thirdBalanceService;
	}

	/**
	 * Returns the raw text; callers deciding how to treat post-paid orders must compare the string
	 * themselves, and null means it was never set.
	 */
	public String getIsPostPaid() {
		return isPostPaid;
	}

	public void setIsPostPaid(String isPostPaid) {
		this.isPostPaid = isPostPaid;
	}

	/**
	 * The code and the name of the order state are read from separate fields; this getter does not
	 * look up a name from the code or the other way round.
	 */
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

	public String getStopCode() {
		return stopCode;
	}

	public void setStopCode(String stopCode) {
		this.stopCode = stopCode;
	}

	public String getStopReason() {
		return stopReason;
	}

	public void setStopReason(String stopReason) {
		this.stopReason = stopReason;
	}

	/**
	 * Returns the stored text unchanged, including null when the value was never set.
	 */
	public String getIsDirectCurrentSubStation() {
		return isDirectCurrentSubStation;
	}

	public void setIsDirectCurrentSubStation(String isDirectCurrentSubStation) {
		this.isDirectCurrentSubStation = isDirectCurrentSubStation;
	}
	
	
}
