/*
 * Holds one coupon: its ID, discount, maximum deduction and the station type it applies to, all as
 * strings with plain accessors.
 */
package com.zenvonex.teld.app.bean;

/**
 * 优惠券
 *
 */
public class ChargeDetialCouponModel {
	private String id;
	private String discount;		// 每张优惠券的优惠折扣
	private String maxDeduction;	// 每张优惠券的最高抵扣金额
	private String applyTo;			// 适应于的场站类型

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getApplyTo() {
		return applyTo;
	}
	public void setApplyTo(String applyTo) {
		this.applyTo = applyTo;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getMaxDeduction() {
		return maxDeduction;
	}
	public void setMaxDeduction(String maxDeduction) {
		this.maxDeduction = maxDeduction;
	}
	

}
