/*
 * Carries a balance and credit summary for one business unit along with a card number, as plain
 * strings with no parsing or validation; callers convert amounts and interpret hasCredit
 * themselves.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class MyCouponsInfo implements Serializable{

	/**
	 * Explicit id keeps Java serialization of this bean independent of the default id computed
	 * from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String BusUnit;
	private String balance;
	private String hasCredit;
	private String creditAllMoney;
	private String creditAvailableMoney;
	private String cardNum;

	public String getBusUnit() {
		return BusUnit;
	}

	public void setBusUnit(String BusUnit) {
		this.BusUnit = BusUnit;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getHasCredit() {
		return hasCredit;
	}

	public void setHasCredit(String hasCredit) {
		this.hasCredit = hasCredit;
	}

	public String getCreditAllMoney() {
		return creditAllMoney;
	}

	public void setCreditAllMoney(String creditAllMoney) {
		this.creditAllMoney = creditAllMoney;
	}

	public String getCreditAvailableMoney() {
		return creditAvailableMoney;
	}

	public void setCreditAvailableMoney(String creditAvailableMoney) {
		this.creditAvailableMoney = creditAvailableMoney;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
}
