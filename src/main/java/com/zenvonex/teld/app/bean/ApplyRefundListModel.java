/*
 * Serializable row of a refund list, all held as strings. It holds charge card, transaction and
 * order ids, an operation time, a charge type code and name, money amounts, and a gift marker. The
 * charge, refundable and refunded amounts are normalised to two decimals, with "0.00" as the
 * fallback. The activity amount, the gift marker and the other fields are returned raw.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;
import java.text.DecimalFormat;

//退款列表查询接口
public class ApplyRefundListModel implements Serializable{
	//充值卡编号
	private String chargeId ;
	//充电交易流水号
	private String chargeSerialNumber ;
	//充电交易订单
	private String chargeOrderCode ;
	//操作时间(申请时间或退款时间)
	private String operateTime ;
	//充电类型编号
	private String chargeTypeCode ;
	//充电类型名称
	private String chargeTypeName ;
	//充值金额
	private String chargeMoney ;
	//可退金额
	private String canRefundMoney ;
	//已退金额
	private String refundedMoney ;
	//充电活动金额
	private String activityMoney ;
	//是否是赠送金额
	private String ifGift ;
	
	public String getIfGift() {
		return ifGift;
	}
	public void setIfGift(String ifGift) {
		this.ifGift = ifGift;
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
	public String getChargeId() {
		return chargeId;
	}
	public void setChargeId(String chargeId) {
		this.chargeId = chargeId;
	}
	public String getOperateTime() {
		return operateTime;
	}
	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}
	
	/**
	 * 解决数字后不补0
	 */
	public String getChargeMoney() {
		// DecimalFormat("0.00") pads and rounds, so "5" gives "5.00" and "3.456" gives "3.46".
		// Unparseable text prints a stack trace and falls back to "0.00".
		String rt = "0.00";
		Double a;
		try {
				// The null test is needed because parseDouble(null) throws NullPointerException,
				// which the NumberFormatException catch would not stop.
				if (chargeMoney == null) return rt;
				a = Double.parseDouble(chargeMoney);
				rt = new DecimalFormat("0.00").format(a);
				
		} catch (NumberFormatException e) {
			e.printStackTrace();
			rt = "0.00";
		}
		return rt;
	}
	
	public void setChargeMoney(String chargeMoney) {
		this.chargeMoney = chargeMoney;
	}
	
	
	/**
	 * 解决数字后不补0
	 */
	public String getCanRefundMoney() {
		String rt = "0.00";
		Double a;
		try {
				// Uses the same null guard and "0.00" fallback as getChargeMoney, so zero and
				// missing values look the same.
				if (canRefundMoney == null) return rt;
				a = Double.parseDouble(canRefundMoney);
				rt = new DecimalFormat("0.00").format(a);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			rt = "0.00";
		}
		return rt;
		
	}
	
	public void setCanRefundMoney(String canRefundMoney) {
		this.canRefundMoney = canRefundMoney;
	}
	public String getChargeOrderCode() {
		return chargeOrderCode;
	}
	public void setChargeOrderCode(String chargeOrderCode) {
		this.chargeOrderCode = chargeOrderCode;
	}
	public String getChargeSerialNumber() {
		return chargeSerialNumber;
	}
	public void setChargeSerialNumber(String chargeSerialNumber) {
		this.chargeSerialNumber = chargeSerialNumber;
	}
	public String getActivityMoney() {
		return activityMoney;
	}
	public void setActivityMoney(String activityMoney) {
		this.activityMoney = activityMoney;
	}
	
	/**
	 * 解决数字后不补0
	 */
	public String getRefundedMoney() {
		String rt = "0.00";
		Double a;
		try {
				// Same formatting as above. An empty string throws NumberFormatException and also
				// yields "0.00".
				if (refundedMoney == null) return rt;
				a = Double.parseDouble(refundedMoney);
				rt = new DecimalFormat("0.00").format(a);
				
		} catch (NumberFormatException e) {
			e.printStackTrace();
			rt = "0.00";
		}
		return rt;
	}
	
	public void setRefundedMoney(String refundedMoney) {
		this.refundedMoney = refundedMoney;
	}
}
