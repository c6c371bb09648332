/*
 * Holds one recharge record row as text getter and setter pairs. Each code field sits next to its
 * display name, followed by the operation time, the month group title, the amount and the company
 * name.
 */
package com.zenvonex.teld.app.bean;

/**
 * A row of the recharge record list. typeCode ("01" WeChat, ...) and chargeStateCode are codes as
 * text; operateMonth is the group title of the row's month.
 */
public class RechargeRecordInfo {

    private String id;
    /**
     * typeCode and typeName are stored separately, so nothing keeps the name in step with the
     * code; a caller that changes one must also change the other.
     */
    private String typeCode;
    private String typeName;
    /**
     * chargeStateCode and chargeStateName likewise travel as an independent pair of code and text.
     */
    private String chargeStateCode;
    private String chargeStateName;
    private String operateTime;
    /**
     * operateMonth is stored on each row rather than derived from operateTime, so rows group by
     * this value exactly as it was set.
     */
    private String operateMonth;
    /**
     * money is text, so no rounding or currency formatting happens in this class.
     */
    private String money;
    private String companyName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getChargeStateCode() {
        return chargeStateCode;
    }

    public void setChargeStateCode(String chargeStateCode) {
        this.chargeStateCode = chargeStateCode;
    }

    public String getChargeStateName() {
        return chargeStateName;
    }

    public void setChargeStateName(String chargeStateName) {
        this.chargeStateName = chargeStateName;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getOperateMonth() {
        return operateMonth;
    }

    public void setOperateMonth(String operateMonth) {
        this.operateMonth = operateMonth;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
