/*
 * Holds lock state and park state codes with their display names, plus an operating customer id, a
 * free time, a price and an operation money limit, all as strings. Two helpers turn the price and
 * the limit into floats and fall back to 0 when the text is missing or not a number.
 */
package com.zenvonex.teld.app.bean;

public class LockCarInfo {
    /**
     * Starts true, unlike the other fields, so an instance reads as distance-limited until
     * setDistanceLimit(false) is called.
     */
    private boolean distanceLimit = true;
    private String lockStateCode;
    private String lockStateName;
    private String parkStateCode;
    private String parkStateName;

    private String operateCustomerId;
    private String freeTime;
    private String price;

    private String operateLimiteMoney;

    public String getLockStateCode() {
        return lockStateCode;
    }

    public void setLockStateCode(String lockStateCode) {
        this.lockStateCode = lockStateCode;
    }

    public String getLockStateName() {
        return lockStateName;
    }

    public void setLockStateName(String lockStateName) {
        this.lockStateName = lockStateName;
    }

    public String getParkStateCode() {
        return parkStateCode;
    }

    public String getParkStateName() {
        return parkStateName;
    }

    public String getOperateCustomerId() {
        return operateCustomerId;
    }

    public String getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(String freeTime) {
        this.freeTime = freeTime;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Parses price with Float.parseFloat. A null price or text such as "abc" throws, and the
     * exception is caught, leaving 0. "12.5" gives 12.5f, and " 3 " gives 3.0f because parseFloat
     * trims whitespace.
     */
    public float getPriceValue() {
        float value = 0;
        try {
            value = Float.parseFloat(price);
        } catch (Exception e) {
        }
        return value;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setOperateCustomerId(String operateCustomerId) {
        this.operateCustomerId = operateCustomerId;
    }

    public void setParkStateName(String parkStateName) {
        this.parkStateName = parkStateName;
    }

    public void setParkStateCode(String parkStateCode) {
        this.parkStateCode = parkStateCode;
    }

    public String getOperateLimiteMoney() {
        return operateLimiteMoney;
    }

    /**
     * Uses the same parsing and 0 fallback as getPriceValue, so an unparsable limit cannot be told
     * apart from a limit of 0.
     */
    public float getOperateLimiteMoneyValue() {
        float value = 0;
        try {
            value = Float.parseFloat(operateLimiteMoney);
        } catch (Exception e) {
        }
        return value;
    }

    public void setOperateLimiteMoney(String operateLimiteMoney) {
        this.operateLimiteMoney = operateLimiteMoney;
    }

    public boolean isDistanceLimit() {
        return distanceLimit;
    }

    public void setDistanceLimit(boolean distanceLimit) {
        this.distanceLimit = distanceLimit;
    }
}
