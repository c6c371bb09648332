/*
 * Carries three text values for one charge-lock entry: the lock time, a handling description and
 * an amount. Each has a plain getter and setter, and nothing is parsed or checked.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 充电锁定时间信息
 */
public class ChargelockInfoTimeModel implements Serializable {

    private String operateLockTime;//锁定时间
    private String operateLockDesc;//处理描述
    /**
     * The amount is held as text, so any formatting or arithmetic on it falls to the caller.
     */
    private String operateLockMoney;//消费金额

    /** 锁定时间 */
    public String getOperateLockTime() {
        return operateLockTime;
    }

    /** 锁定时间 */
    public void setOperateLockTime(String operateLockTime) {
        this.operateLockTime = operateLockTime;
    }

    /** 处理描述 */
    public String getOperateLockDesc() {
        return operateLockDesc;
    }

    /** 处理描述 */
    public void setOperateLockDesc(String operateLockDesc) {
        this.operateLockDesc = operateLockDesc;
    }

    /** 消费金额 */
    public String getOperateLockMoney() {
        return operateLockMoney;
    }

    /** 消费金额 */
    public void setOperateLockMoney(String operateLockMoney) {
        this.operateLockMoney = operateLockMoney;
    }
}
