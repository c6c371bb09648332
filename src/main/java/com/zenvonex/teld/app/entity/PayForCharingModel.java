/*
 * Serializable holder for the inputs to a charging-order payment. It holds the order id, chosen
 * card ids, coupon id and verify code, the credit and balance usage values, and the amount
 * deducted by each payment source. Every value is kept as a String, and nothing is parsed or
 * checked here.
 */
package com.zenvonex.teld.app.entity;

import java.io.Serializable;

public class PayForCharingModel implements Serializable {

    /**
     * A fixed id keeps earlier serialized instances readable as long as changes to the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 7228993311294072379L;
    private String orderId;
    /**
     * The getter and setter return and store the caller's array itself, so changes made to it
     * outside this class show up here.
     */
    private String[] cardIds;
    private String couponId;
    private String verifyCode;
    /**
     * The format of the useCredit and useBalance strings is left to the code that sets them.
     */
    private String useCredit;//使用积分
    private String useBalance;//使用余额
    /**
     * These amounts are kept as text, so any sums or comparisons must parse them first.
     */
    private String cardDeductionMoney;//卡抵用金额
    private String couponDeductionMoney;//电子券抵用金额
    private String balanceDeductionMoney;//余额抵用金额
    private String creditDeductionMoney;//积分抵用金额
    private String thirdDeductionMoney;//充电券抵用金额

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String[] getCardIds() {
        return cardIds;
    }

    public void setCardIds(String[] cardIds) {
        this.cardIds = cardIds;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getUseCredit() {
        return useCredit;
    }

    public void setUseCredit(String useCredit) {
        this.useCredit = useCredit;
    }

    public String getUseBalance() {
        return useBalance;
    }

    public void setUseBalance(String useBalance) {
        this.useBalance = useBalance;
    }

    public String getCouponDeductionMoney() {
        return couponDeductionMoney;
    }

    public void setCouponDeductionMoney(String couponDeductionMoney) {
        this.couponDeductionMoney = couponDeductionMoney;
    }

    public String getCardDeductionMoney() {
        return cardDeductionMoney;
    }

    public void setCardDeductionMoney(String cardDeductionMoney) {
        this.cardDeductionMoney = cardDeductionMoney;
    }

    public String getBalanceDeductionMoney() {
        return balanceDeductionMoney;
    }

    public void setBalanceDeductionMoney(String balanceDeductionMoney) {
        this.balanceDeductionMoney = balanceDeductionMoney;
    }

    public String getCreditDeductionMoney() {
        return creditDeductionMoney;
    }

    public void setCreditDeductionMoney(String creditDeductionMoney) {
        this.creditDeductionMoney = creditDeductionMoney;
    }

    public String getThirdDeductionMoney() {
        return thirdDeductionMoney;
    }

    public void setThirdDeductionMoney(String thirdDeductionMoney) {
        this.thirdDeductionMoney = thirdDeductionMoney;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
