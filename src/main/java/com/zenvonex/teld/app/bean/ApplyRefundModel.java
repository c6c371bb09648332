/*
 * Serializable balance summary holding the balance, refundable and activity amounts as strings,
 * each read back formatted to two decimals.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;
import java.text.DecimalFormat;

//获取账户余额
public class ApplyRefundModel implements Serializable {
	//余额
	private String balance ;
	//可退金额
	private String canRefundMoney ;
	//活动金额
	private String activityMoney ;
	
	/**
	 * Catching Exception covers null as well as bad text, so both give "--" after a printed stack
	 * trace, while "12" gives "12.00". Unlike the refund list model, a failure here shows "--"
	 * instead of "0.00".
	 */
	public String getBalance() {
		String rt = "--";
		Double b;
		try {
				b = Double.parseDouble(balance);
				rt = new DecimalFormat("0.00").format(b);
		} catch (Exception e) {
			e.printStackTrace();
			rt = "--";
		}
		return rt;
		
		
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	
	/**
	 * 解决数字后不补0
	 */
	public String getActivityMoney() {
		String rt = "--";
		Double c;
		try {
				c = Double.parseDouble(activityMoney);
				rt = new DecimalFormat("0.00").format(c);
				
		} catch (Exception e) {
			e.printStackTrace();
			rt = "--";
		}
		return rt;
	}
	public void setActivityMoney(String activityMoney) {
		this.activityMoney = activityMoney;
	}
	
	/**
	 * 解决数字后不补0
	 */
	public String getCanRefundMoney() {
		String rt = "--";
		Double d;
		try {
				d = Double.parseDouble(canRefundMoney);
				rt = new DecimalFormat("0.00").format(d);
		} catch (Exception e) {
			e.printStackTrace();
			rt = "--";
		}
		return rt;
	}
	public void setCanRefundMoney(String canRefundMoney) {
		this.canRefundMoney = canRefundMoney;
	}

}
