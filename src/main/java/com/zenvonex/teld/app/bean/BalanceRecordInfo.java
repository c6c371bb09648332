/*
 * A plain bean for one balance record row, with every field kept as a string.
 */
package com.zenvonex.teld.app.bean;

/**
 * A row of the balance record list; operateMonth is the group title of the row's month.
 */
public class BalanceRecordInfo {

    private String typeCode;
    private String typeName;
    private String operateTime;
    /**
     * Stored apart from operateTime, so grouping rows by month needs no parsing of the time.
     */
    private String operateMonth;
    /**
     * The amount is text, and moneyDesc holds its description as separate text.
     */
    private String money;
    private String moneyDesc;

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

    public String getMoneyDesc() {
        return moneyDesc;
    }

    public void setMoneyDesc(String moneyDesc) {
        this.moneyDesc = moneyDesc;
    }
}
