/*
 * Holds one coupon's display and state data as plain string and boolean fields, and is
 * serialisable so a whole instance can be passed wherever Java serialisation is used. Only getters
 * and setters are defined, and none of them checks or converts a value, so numeric-looking values
 * such as discount stay strings and callers must parse them.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券信息实体
 */
public class CouponsModel implements Serializable {

    /**
     * Fixed at 1L. Changing this value makes instances serialised under the old value fail to
     * deserialise with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String discount;
    private String maxDeduction;
    private String applyTo;
    private String plateformLimit;
    private String startTime;
    private String endTime;
    private String expireSoon;
    /**
     * Starts as an empty list, so getLimitCondition returns a non-null list unless
     * setLimitCondition is given null. The getter returns the stored list itself, so a caller that
     * adds to it changes this object.
     */
    private List<String> limitCondition = new ArrayList<>();
    /**
     * All three flags start false, which is what an instance reports when they were never set. The
     * accessors drop the field's 'is' prefix, as in setSelcet(boolean) for isSelcet.
     */
    private boolean isSelcet = false;
    private boolean isOpen = false;
    private boolean isAdd = false;
    private String styleType;
    private String title;//卡券标题

    private String expireDateSurplus;
    /**
     * Defaults to a six-hex-digit colour string without a leading '#', and keeps it until
     * setBackgroundColor replaces it. Any code that parses it as a colour has to supply that
     * prefix.
     */
    private String backgroundColor = "00a6ca";
    private String notUseReason;//不可用原因

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getApplyTo() {
        return applyTo;
    }

    public void setApplyTo(String applyTo) {
        this.applyTo = applyTo;
    }

    public String getPlateformLimit() {
        return plateformLimit;
    }

    public void setPlateformLimit(String plateformLimit) {
        this.plateformLimit = plateformLimit;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getExpireSoon() {
        return expireSoon;
    }

    public void setExpireSoon(String expireSoon) {
        this.expireSoon = expireSoon;
    }

    public List<String> getLimitCondition() {
        return limitCondition;
    }

    public void setLimitCondition(List<String> limitCondition) {
        this.limitCondition = limitCondition;
    }

    public boolean isSelcet() {
        return isSelcet;
    }

    public void setSelcet(boolean selcet) {
        isSelcet = selcet;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public String getStyleType() {
        return styleType;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExpireDateSurplus() {
        return expireDateSurplus;
    }

    public void setExpireDateSurplus(String expireDateSurplus) {
        this.expireDateSurplus = expireDateSurplus;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getNotUseReason() {
        return notUseReason;
    }

    public void setNotUseReason(String notUseReason) {
        this.notUseReason = notUseReason;
    }
}
