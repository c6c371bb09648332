/*
 * Serializable snapshot of a company account: id, name, balance, credit permission and limits, and
 * counts of usable cards and coupons, exposed through plain accessors.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 企业账户实体类
 */

public class EnterpriseAccount implements Serializable {

    private static final long serialVersionUID = -6055250499813135189L;
    private String companyId; // 账户ID
    private String companyName; // 公司名字
    /**
     * Amounts are Strings, so nothing here does arithmetic or rounding; callers comparing balance
     * or credit figures must parse them and handle null.
     */
    private String balance; // 余额
    /**
     * A textual flag whose accepted values are not fixed by this class.
     */
    private String hasCredit; // 是否允许赊账
    private String creditAllMoney;     //总授信额度
    private String creditAvailableMoney; //可用授信额度
    /**
     * Card and coupon counts are also text and stay null until set.
     */
    private String cardNum;//可用充电卡
    private String couponNum;//可用优惠券

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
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

    public String getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(String couponNum) {
        this.couponNum = couponNum;
    }
}
