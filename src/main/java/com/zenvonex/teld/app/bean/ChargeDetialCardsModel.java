/*
 * Holds one electronic card used in a charge: its ID, the amount loaded, the amount deducted and
 * the station type it applies to, all as strings.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 电子卡
 *
 */
public class ChargeDetialCardsModel implements Serializable {
	private String id;
	/**
	 * The loaded and deducted amounts are independent strings, and nothing here relates one to the
	 * other.
	 */
	private String cardMoney;		// 每张卡的加载金额
	private String deductionMoney;	// 每张卡的抵扣金额
	private String applyTo;			// 适应于的场站类型
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCardMoney() {
		return cardMoney;
	}
	public void setCardMoney(String cardMoney) {
		this.cardMoney = cardMoney;
	}
	public String getDeductionMoney() {
		return deductionMoney;
	}
	public void setDeductionMoney(String deductionMoney) {
		this.deductionMoney = deductionMoney;
	}
	public String getApplyTo() {
		return applyTo;
	}
	public void setApplyTo(String applyTo) {
		this.applyTo = applyTo;
	}
	
	
	
}
