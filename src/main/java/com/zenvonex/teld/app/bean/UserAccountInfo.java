/*
 * Carries a user's account summary: owner code, counts of usable cards and coupons, balance,
 * service charge, credit-account status and limits, third-party balance information, deposit
 * amount and state, and a new-customer marker. Amounts, counts and the credit and new-user markers
 * are all kept as strings. The two deposit states are primitive booleans that read false until
 * set.
 */
package com.zenvonex.teld.app.bean;

public class UserAccountInfo {
    /**
     * BusUnit and ServiceCharge start with a capital letter. Their setters assign without this.
     * because the parameter names differ only in case.
     */
    private String BusUnit;//BusUnit	string	所有者编码
    private String cardNum;//cardNum	string	可用卡券数量
    private String couponNum;//couponNum	string	可用优惠券数量
    private String balance;//balance	string	余额(元)
    private String ServiceCharge;//ServiceCharge	string	服务费
    private String hasCredit;//hasCredit	string	是否开通信用账户
    private String creditAllMoney;//creditAllMoney	string	信用账户总额度(元)
    private String creditAvailableMoney;//creditAvailableMoney	string	信用账户可用额度(元)
    private String thirdBalanceAccount;  //第三方余额账户信息
    private String depositMoney;  //充电押金
    /**
     * A primitive, so a value that was never set reads as false and cannot be told apart from an
     * explicit false.
     */
    private boolean paidDeposit;  //是否已经缴纳了押金
    private boolean depositBeFrozen;  //押金是否被冻结
    private String isNewUser;  //是否是新客

    public String getBusUnit() {
        return BusUnit;
    }

    public void setBusUnit(String busUnit) {
        BusUnit = busUnit;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getHasCredit() {
        // Returned as text. The class does not interpret it as a boolean.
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

    public String getServiceCharge() {
        return ServiceCharge;
    }

    public void setServiceCharge(String serviceCharge) {
        ServiceCharge = serviceCharge;
    }

    public String getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(String couponNum) {
        this.couponNum = couponNum;
    }

    public String getThirdBalanceAccount() {
        return thirdBalanceAccount;
    }

    public void setThirdBalanceAccount(String thirdBalanceAccount) {
        this.thirdBalanceAccount = thirdBalanceAccount;
    }

    public String getDepositMoney() {
        return depositMoney;
    }

    public void setDepositMoney(String depositMoney) {
        this.depositMoney = depositMoney;
    }

    public boolean isPaidDeposit() {
        return paidDeposit;
    }

    public void setPaidDeposit(boolean paidDeposit) {
        this.paidDeposit = paidDeposit;
    }

    public boolean isDepositBeFrozen() {
        return depositBeFrozen;
    }

    public void setDepositBeFrozen(boolean depositBeFrozen) {
        this.depositBeFrozen = depositBeFrozen;
    }

    public String getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(String isNewUser) {
        this.isNewUser = isNewUser;
    }
}
