/*
 * Carries the payment details of one charging order: the station and pile it ran on, the order
 * total split into electric and service money with matching debt amounts, the user's balance,
 * credit, card and coupon availability, a chosen coupon with a list of usable ones, and a
 * third-party balance account. It can travel through Java serialization. All state sits in plain
 * fields behind getters and setters with no checks, conversion or cross-field logic, so callers
 * parse the string amounts and flags themselves.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;
import java.util.List;

public class OrderPayModel implements Serializable {

    /**
     * Fixed version id, so Java deserialization accepts streams written under the same id;
     * changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 5597916838123284647L;

    /**
     * Money values are stored exactly as the text passed to the setters; nothing here checks that
     * orderAllMoney equals orderElectricMoney plus orderServiceMoney.
     */
    private String staID, staName, pillID, pillCode, pillName, carPark, orderAllMoney, orderElectricMoney, orderServiceMoney;
    private String companyId, companyName;
    private String balance;
    /**
     * These yes/no flags are strings rather than booleans, so the values they accept depend
     * entirely on whoever sets and reads them.
     */
    private String hasCredit, creditAllMoney, hasCards, hasAvailableCards, hasCoupon;
    private String creditAvailableMoney;
    /**
     * Serializing this object also writes coupon and couponslist when they are non-null, so
     * CouponsModel and UseCoupon must be Serializable or writeObject throws
     * NotSerializableException.
     */
    private CouponsModel coupon;
    private String earlier;//对电费是否优惠
    /**
     * Both counters start at 0 and change only through their setters; no method in this class
     * reads them.
     */
    private int couponToVoucher = 0;
    private int voucherToCoupon = 0;
    /**
     * Stays null until setCouponslist is called; the setter keeps the caller's list itself, so
     * later edits to that list show through the getter.
     */
    private List<UseCoupon> couponslist;
    private String orderElectricNum;
    /**
     * The field name starts with a capital letter, which is why setChargeBeginTime can assign it
     * without this.
     */
    private String ChargeBeginTime;
    private String thirdBalanceAccountID;
    private String thirdBalanceAccountName;
    /**
     * These debts follow the same all/electric/service split as the money fields and are likewise
     * unvalidated strings.
     */
    private String orderAllDebt, orderElectricDebt, orderServiceDebt;

    public String getStaID() {
        return staID;
    }

    public void setStaID(String staID) {
        this.staID = staID;
    }

    public String getStaName() {
        return staName;
    }

    public void setStaName(String staName) {
        this.staName = staName;
    }

    public String getPillID() {
        return pillID;
    }

    public void setPillID(String pillID) {
        this.pillID = pillID;
    }

    public String getPillCode() {
        return pillCode;
    }

    public void setPillCode(String pillCode) {
        this.pillCode = pillCode;
    }

    public String getPillName() {
        return pillName;
    }

    public void setPillName(String pillName) {
        this.pillName = pillName;
    }

    public String getCarPark() {
        return carPark;
    }

    public void setCarPark(String carPark) {
        this.carPark = carPark;
    }

    public String getOrderAllMoney() {
        return orderAllMoney;
    }

    public void setOrderAllMoney(String orderAllMoney) {
        this.orderAllMoney = orderAllMoney;
    }

    public String getOrderElectricMoney() {
        return orderElectricMoney;
    }

    public void setOrderElectricMoney(String orderElectricMoney) {
        this.orderElectricMoney = orderElectricMoney;
    }

    public String getOrderServiceMoney() {
        return orderServiceMoney;
    }

    public void setOrderServiceMoney(String orderServiceMoney) {
        this.orderServiceMoney = orderServiceMoney;
    }

    public String getOrderElectricNum() {
        return orderElectricNum;
    }

    public void setOrderElectricNum(String orderElectricNum) {
        this.orderElectricNum = orderElectricNum;
    }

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

    public String getHasCards() {
        return hasCards;
    }

    public void setHasCards(String hasCards) {
        this.hasCards = hasCards;
    }

    public String getHasAvailableCards() {
        return hasAvailableCards;
    }

    public void setHasAvailableCards(String hasAvailableCards) {
        this.hasAvailableCards = hasAvailableCards;
    }

    public String getHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(String hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public CouponsModel getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponsModel coupon) {
        this.coupon = coupon;
    }

    public String getEarlier() {
        return earlier;
    }

    public void setEarlier(String earlier) {
        this.earlier = earlier;
    }

    public int getCouponToVoucher() {
        return couponToVoucher;
    }

    public void setCouponToVoucher(int couponToVoucher) {
        this.couponToVoucher = couponToVoucher;
    }

    public int getVoucherToCoupon() {
        return voucherToCoupon;
    }

    public void setVoucherToCoupon(int voucherToCoupon) {
        this.voucherToCoupon = voucherToCoupon;
    }

    public List<UseCoupon> getCouponslist() {
        return couponslist;
    }

    public void setCouponslist(List<UseCoupon> couponslist) {
        this.couponslist = couponslist;
    }

    public String getChargeBeginTime() {
        return ChargeBeginTime;
    }

    public void setChargeBeginTime(String chargeBeginTime) {
        // No this. is needed because the parameter chargeBeginTime differs in case from the field
        // ChargeBeginTime; renaming the field to match would turn this line into the parameter
        // assigning itself.
        ChargeBeginTime = chargeBeginTime;
    }

    public String getOrderAllDebt() {
        return orderAllDebt;
    }

    public void setOrderAllDebt(String orderAllDebt) {
        this.orderAllDebt = orderAllDebt;
    }

    public String getOrderElectricDebt() {
        return orderElectricDebt;
    }

    public void setOrderElectricDebt(String orderElectricDebt) {
        this.orderElectricDebt = orderElectricDebt;
    }

    public String getOrderServiceDebt() {
        return orderServiceDebt;
    }

    public void setOrderServiceDebt(String orderServiceDebt) {
        this.orderServiceDebt = orderServiceDebt;
    }

    public String getThirdBalanceAccountID() {
        return thirdBalanceAccountID;
    }

    public void setThirdBalanceAccountID(String thirdBalanceAccountID) {
        this.thirdBalanceAccountID = thirdBalanceAccountID;
    }

    public String getThirdBalanceAccountName() {
        return thirdBalanceAccountName;
    }

    public void setThirdBalanceAccountName(String thirdBalanceAccountName) {
        this.thirdBalanceAccountName = thirdBalanceAccountName;
    }
}
