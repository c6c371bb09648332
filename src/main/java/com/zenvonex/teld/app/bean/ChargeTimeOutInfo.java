/*
 * Summarises the overtime charge for a charging spot being occupied: when the stay began and
 * ended, its length, the free allowance, the overtime minutes, price and money totals, and a
 * per-period list of ChargeTimeOutBean entries. Every figure is a string that is stored and
 * returned unchanged, so none of the totals is derived here from the others or from the list.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述:超时info
 */

public class ChargeTimeOutInfo implements Serializable {

    private String carStayStartTime;//车位占用-开始时间
    private String carStayEndTime;//车位占用-结束时间
    private String carStayMinute;//车位占用-时长
    private String freeMinute;//允许时间内总时长
    /**
     * No check ties this total to carStayMinute minus freeMinute; if callers rely on that
     * relation, it must already hold in the incoming data.
     */
    private String timeoutAllMinute;//超时总时长
    private String timeoutPirce;//超时总价格
    private String timeoutMoney;//超时总费用
    private String timeoutFreeMoney;//超时允许费用
    private String timeoutAllMoney;//超时结算总费用
    //分时占电桩超时费用-集合
    private List<ChargeTimeOutBean> chargeTime;

    public String getCarStayStartTime() {
        return carStayStartTime;
    }

    public void setCarStayStartTime(String carStayStartTime) {
        this.carStayStartTime = carStayStartTime;
    }

    public String getCarStayEndTime() {
        return carStayEndTime;
    }

    public void setCarStayEndTime(String carStayEndTime) {
        this.carStayEndTime = carStayEndTime;
    }

    public String getCarStayMinute() {
        return carStayMinute;
    }

    public void setCarStayMinute(String carStayMinute) {
        this.carStayMinute = carStayMinute;
    }

    public String getFreeMinute() {
        return freeMinute;
    }

    public void setFreeMinute(String freeMinute) {
        this.freeMinute = freeMinute;
    }

    public String getTimeoutAllMinute() {
        return timeoutAllMinute;
    }

    public void setTimeoutAllMinute(String timeoutAllMinute) {
        this.timeoutAllMinute = timeoutAllMinute;
    }

    public String getTimeoutPirce() {
        return timeoutPirce;
    }

    public void setTimeoutPirce(String timeoutPirce) {
        this.timeoutPirce = timeoutPirce;
    }

    public String getTimeoutMoney() {
        return timeoutMoney;
    }

    public void setTimeoutMoney(String timeoutMoney) {
        this.timeoutMoney = timeoutMoney;
    }

    public String getTimeoutFreeMoney() {
        return timeoutFreeMoney;
    }

    public void setTimeoutFreeMoney(String timeoutFreeMoney) {
        this.timeoutFreeMoney = timeoutFreeMoney;
    }

    public String getTimeoutAllMoney() {
        return timeoutAllMoney;
    }

    public void setTimeoutAllMoney(String timeoutAllMoney) {
        this.timeoutAllMoney = timeoutAllMoney;
    }

    /**
     * Returns the stored list itself, null until setChargeTime is called; changes made through it
     * are visible to every holder of this object.
     */
    public List<ChargeTimeOutBean> getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(List<ChargeTimeOutBean> chargeTime) {
        this.chargeTime = chargeTime;
    }
}
