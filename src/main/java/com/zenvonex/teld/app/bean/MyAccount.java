package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class MyAccount implements Serializable
{
	/**
	 * Both flags are the strings "0" or "1"; they are not parsed here.
	 */
	private String hasCards;// 是否绑定了支付卡(0没有绑定，1已绑定)
	private String hasCredit;// 是否有免密支付权限(0没有授权，1已授权)
	/**
	 * The credit limit is text, and this class has no numeric accessor for it.
	 */
	private String creditAvailableMoney;// 可用的免密支付额度
	private String balance;// 余额
	/**
	 * <p>获取 是否绑定了支付卡(0没有绑定，1已绑定) 
	 * @return hasCards
	 */
	public String getHasCards() {
		return hasCards;
	}
	/**
	 * <p>设置 是否绑定了支付卡(0没有绑定，1已绑定) 
	 * @param hasCards
	 */
	public void setHasCards(String hasCards) {
		this.hasCards = hasCards;
	}
	/**
	 * <p>获取 是否有免密支付权限<br>(0没有授权，1已授权) 
	 * @return hasCredit
	 */
	public String getHasCredit() {
		return hasCredit;
	}
	/**
	 * <p>设置 是否有免密支付权限<br>(0没有授权，1已授权) 
	 * @param hasCredit
	 */
	public void setHasCredit(String hasCredit) {
		this.hasCredit = hasCredit;
	}
	/**
	 * <p>获取 可用的免密支付额度 
	 * @return creditAvailableMoney
	 */
	public String getCreditAvailableMoney() {
		return creditAvailableMoney;
	}
	/**
	 * <p>设置 可用的免密支付额度 
	 * @param creditAvailableMoney
	 */
	public void setCreditAvailableMoney(String creditAvailableMoney) {
		this.creditAvailableMoney = creditAvailableMoney;
	}
	/**
	 * <p>获取 余额 
	 * @return balance
	 */
	public String getBalance() {
		return balance;
	}
	/**
	 * Any parse failure, including a null balance, quietly gives 0, so a missing balance reads as
	 * zero.
	 */
	public float getBalanceValue() {
		float result = 0;
		try {
			result = Float.parseFloat(balance);
		} catch (Exception e) {
		}
		return result;
	}
	/**
	 * <p>设置 余额 
	 * @param balance
	 */
	public void setBalance(String balance) {
		this.balance = balance;
	}
}
