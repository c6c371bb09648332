/*
 * Holds a third-party account name, its balance as text, and an array of limit description lines,
 * each through a plain getter and setter.
 */
package com.zenvonex.teld.app.bean;

/**
 * The balance of a third-party account, with the lines that describe its limits.
 */
public class ThirdBalanceModel {

    private String accountName;
    private String balance;
    /**
     * The array is stored and returned as the same reference, so a change made through the getter
     * shows in this object. The field is null until it is set.
     */
    private String[] limitDesc;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String[] getLimitDesc() {
        return limitDesc;
    }

    public void setLimitDesc(String[] limitDesc) {
        this.limitDesc = limitDesc;
    }
}
