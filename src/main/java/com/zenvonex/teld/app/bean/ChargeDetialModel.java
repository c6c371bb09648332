/*
 * Holds everything shown for one charging order's detail: the station, terminal, car and time
 * span, the cost split by payment source, a per-period list of ChargeDetialTimeChargeModel entries
 * and a list of ChargeDetialCardsModel entries. The class computes nothing. Every getter returns
 * the stored value and every setter overwrites it, so the object is filled from outside and read
 * back as is. Money, energy, times and status codes are all kept as strings, which leaves any
 * parsing, formatting or arithmetic to whoever reads them. Only orderType is an int, and the two
 * lists are the only non-scalar state.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 描述:充电详情model
 */
public class ChargeDetialModel implements Serializable{

	/**
	 * Fixed version for Java serialization: changing it makes data serialized under the old value
	 * fail to deserialize, while adding fields keeps default serialization compatible. The List
	 * fields are serialized with the object, so their elements must also be Serializable.
	 */
	private static final long serialVersionUID = 1L;
	//订单成功
	private String carNO;
	/**
	 * Credit, recharge, card, coupon and third-party balance amounts each come as a trio of
	 * Account, Power and Service strings. Nothing here relates a trio's values to each other or to
	 * electircmoney and sreviceMoney, so keeping them consistent is up to the code that fills
	 * them.
	 */
	private String creditAccount;
	private String rechargeAccount;
	private String chargeTime;
	/**
	 * electircmoney and sreviceMoney, like electricNum below, keep the text as received; nothing
	 * in this class parses, rounds or sums them.
	 */
	private String electircmoney;
	private String electricNum;
	private String endTime;
	private String sreviceMoney;
	private String startTime;
	private String stationAddress;
	private String stationName;
	private String terminalCode;
	private String terminalName;
	//费用详情
	private String parkName;
	private String chargeMode;
	private String creditPower;
	private String creditService;
	private String rechargePower;
	private String rechargeService;
	private String cardAccount;
	private String cardPower;
	private String cardService;
	//分时详情
	private List<ChargeDetialTimeChargeModel> timeCharge;
	//卡详情
	private List<ChargeDetialCardsModel> cards;
	private String companyName;
	private String couponAccount;
	private String couponPower;
	private String couponService;
	/**
	 * orderId and orderCode are two distinct identifiers held side by side; nothing here derives
	 * one from the other.
	 */
	private String orderId;
	private String orderCode;
	//第三方消费金额
	private String  thirdpartyPayType;
	private String  thirdpartyPayMoney;
	//第三方余额及余额抵扣
	private String thirdBalanceName;
	private String thirdBalanceAccount;
	private String thirdBalancePower;
	private String  thirdBalanceService;
	/**
	 * Stored as a string flag rather than a boolean, so callers compare it as text; it is null
	 * when the source omitted it.
	 */
	private String isPostPaid;//是否是后付费
	/**
	 * orderState, orderStateCode, orderStateName and the int orderType are four separate status
	 * fields; no setter updates one from another, so each must be set on its own.
	 */
	private String orderState;//1 充电中 2 结算中 其他 显示订单完成及以上
	/**
	 * As an int it reads 0 when never set, whereas every string field here reads null.
	 */
	private int orderType;//订单状态
	/**
	 * ChargeRecodeModel in this package describes the same field as 1 for card and 2 for credit
	 * card; here it is stored with no check on the value.
	 */
	private String isCreditBill;//指明当前是信用卡还是卡结算
	private String orderStateCode;
	private String orderStateName;
	private String stopCode;
	private String stopReason;
	private String isDirectCurrentSubStation;//是否是直流
	private String  StaID; //充电站编号
	/**
	 * Kept as a string, so the codes in the comment must be matched as text such as "2"; an
	 * unknown code is stored unchanged.
	 */
	private String  orderFrom;//1、微信发起 2 android 3.ios 4终端 5分享充电6 支付宝 7 免费充电8预约充电9service
	/**
	 * The discount and actual amounts are strings separate from thirdpartyPayMoney, and this class
	 * does not check that they add up.
	 */
	private String thirdpartyPayDiscountMoney;//			里程兑换金额
	private String thirdpartyPayActualMoney;//			阳转方金额
	public int getOrderType() {
		return orderType;
	}
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	public String getOrderState() {
		return orderState;
	}
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	public String getIsCreditBill() {
		return isCreditBill;
	}
	public void setIsCreditBill(String isCreditBill) {
		this.isCreditBill = isCreditBill;
	}

	public String getCarNO() {
		return carNO;
	}

	public void setCarNO(String carNO) {
		this.carNO = carNO;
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
	 * Returns the stored list itself, not a copy, and returns null until setTimeCharge runs.
	 * Callers need a null check, and edits to the returned list change this model.
	 */
	public List<ChargeDetialTimeChargeModel> getTimeCharge() {
		return timeCharge;
	}

	public void setTimeCharge(List<ChargeDetialTimeChargeModel> timeCharge) {
		this.timeCharge = timeCharge;
	}

	/**
	 * Same as getTimeCharge: returns the stored card list, shared rather than copied, and null
	 * when never set.
	 */
	public List<ChargeDetialCardsModel> getCards() {
		return cards;
	}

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
	public String getIsDirectCurrentSubStation() {
		return isDirectCurrentSubStation;
	}
	public void setIsDirectCurrentSubStation(String isDirectCurrentSubStation) {
		this.isDirectCurrentSubStation = isDirectCurrentSubStation;
	}
	public String getStaID() {
		return StaID;
	}
	/**
	 * The parameter staID differs from the field StaID only by case, so the plain assignment
	 * writes the field without this.
	 */
	public void setStaID(String staID) {
		StaID = staID;
	}
	public String getOrderFrom() {
		return orderFrom;
	}
	public void setOrderFrom(String orderFrom) {
		this.orderFrom = orderFrom;
	}
	public String getThirdpartyPayDiscountMoney() {
		return thirdpartyPayDiscountMoney;
	}
	public void setThirdpartyPayDiscountMoney(String thirdpartyPayDiscountMoney) {
		this.thirdpartyPayDiscountMoney = thirdpartyPayDiscountMoney;
	}
	public String getThirdpartyPayActualMoney() {
		return thirdpartyPayActualMoney;
	}
	public void setThirdpartyPayActualMoney(String thirdpartyPayActualMoney) {
		this.thirdpartyPayActualMoney = thirdpartyPayActualMoney;
	}
	
}
