/*
 * Carries three voucher counts, available, used and expired, as raw strings; nothing here parses
 * them, so callers convert them and handle null.
 */
package com.zenvonex.teld.app.bean;

public class MyVoucherNumModel {
	private String  availableNum;   //  可用
	private String  usedNum;  // 已用
	private String  outOfDateNum;  // 过期
	public String getAvailableNum() {
		return availableNum;
	}
	public void setAvailableNum(String availableNum) {
		this.availableNum = availableNum;
	}
	public String getUsedNum() {
		return usedNum;
	}
	public void setUsedNum(String usedNum) {
		this.usedNum = usedNum;
	}
	public String getOutOfDateNum() {
		return outOfDateNum;
	}
	public void setOutOfDateNum(String outOfDateNum) {
		this.outOfDateNum = outOfDateNum;
	}
	
}
