/*
 * Holds the state of one charging terminal as a plain bean: maintenance and business-hour flags,
 * type codes, battery percentage, lock and parking states, ordering eligibility and
 * pending-payment details. Nearly every member is a getter and setter pair with no checks, so
 * values come back exactly as they were set. Three getters do more. getLeftChargeTime reformats an
 * hours:minutes string for display on each read. getSupportXin and getRented replace an empty
 * value with the string "false" and store it back into the field. Apart from three primitive
 * booleans near the top, every flag is held as a String.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import java.util.List;

public class TerminalInfo {
    //充电剩余时间
    private String leftChargeTime;
    //是否维保中
    private boolean inMaintenance;
    //是否在营业时间内
    private boolean inBusinessHour;
    //非营业时间是否可充电
    private boolean outBusinessHourAllowCharge;
    //充电枪类型代码
    private String terminalTypeCode;
    //电池百分比
    private String SOC;
    //营业时间说明
    private String businessHourDesc;
    //唯一标识码
    private String id;

    /**
     * 将"时:分"格式的剩余时间转换为"X小时Y分钟"，无法转换时原样返回
     */
    public String getLeftChargeTime() {
        // Any throwable raised during the check or the split is discarded, and the stored value is
        // returned as it is.
        try {
            // Null, "" and the placeholder "--" are all returned unchanged before any split is
            // tried.
            if (TextUtils.isEmpty(leftChargeTime) || TextUtils.equals("--", leftChargeTime))
                return leftChargeTime;
            // Splitting "1:25" gives ["1", "25"], which becomes "1小时25分钟". Leading zeros are kept,
            // so "01:05" becomes "01小时05分钟".
            String[] temp = leftChargeTime.split(":");
            // Any other part count skips the conversion. "1:25:30" has three parts and "90" has
            // one. "1:" also has one, because split drops trailing empty strings.
            if (temp.length == 2)
                return temp[0] + "小时" + temp[1] + "分钟";
        } catch (Throwable throwable) {
        }

        // Reached when the value has no two-part form or the try block threw. The raw stored
        // string is returned.
        return leftChargeTime;
    }

    public void setLeftChargeTime(String leftChargeTime) {
        // Stores the raw form. Because formatting happens only in the getter, the field never
        // holds the "小时/分钟" text.
        this.leftChargeTime = leftChargeTime;
    }

    /**
     * inMaintenance, inBusinessHour and outBusinessHourAllowCharge are primitives, so a freshly
     * built object reports false for all three until they are set.
     */
    public boolean isInMaintenance() {
        return inMaintenance;
    }

    public void setInMaintenance(boolean inMaintenance) {
        this.inMaintenance = inMaintenance;
    }

    public boolean isInBusinessHour() {
        return inBusinessHour;
    }

    public void setInBusinessHour(boolean inBusinessHour) {
        this.inBusinessHour = inBusinessHour;
    }

    public boolean isOutBusinessHourAllowCharge() {
        return outBusinessHourAllowCharge;
    }

    public void setOutBusinessHourAllowCharge(boolean outBusinessHourAllowCharge) {
        this.outBusinessHourAllowCharge = outBusinessHourAllowCharge;
    }

    public String getTerminalTypeCode() {
        return terminalTypeCode;
    }

    public void setTerminalTypeCode(String terminalTypeCode) {
        this.terminalTypeCode = terminalTypeCode;
    }

    public String getSOC() {
        return SOC;
    }

    /**
     * Stored as given, with no range or numeric check, and returned without a percent sign.
     */
    public void setSOC(String SOC) {
        this.SOC = SOC;
    }

    public String getBusinessHourDesc() {
        return businessHourDesc;
    }

    public void setBusinessHourDesc(String businessHourDesc) {
        this.businessHourDesc = businessHourDesc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCarPark() {
        return carPark;
    }

    public void setCarPark(String carPark) {
        this.carPark = carPark;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getOpState() {
        return OpState;
    }

    /**
     * The field OpState and the parameter opState differ only in case. Renaming the parameter to
     * match the field would turn this line into a self-assignment.
     */
    public void setOpState(String opState) {
        OpState = opState;
    }

    public String getOpstateName() {
        return OpstateName;
    }

    /**
     * Same case-only distinction between the field OpstateName and the parameter opstateName.
     */
    public void setOpstateName(String opstateName) {
        OpstateName = opstateName;
    }

    public String getDirectCharge() {
        return directCharge;
    }

    public void setDirectCharge(String directCharge) {
        this.directCharge = directCharge;
    }

    public String getStaName() {
        return staName;
    }

    public void setStaName(String staName) {
        this.staName = staName;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * object's tags. The result is null if setTag was never called.
     */
    public List<String> getTag() {
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public String getStateNameV3() {
        return stateNameV3;
    }

    public void setStateNameV3(String stateNameV3) {
        this.stateNameV3 = stateNameV3;
    }

    public String getStateCodeV3() {
        return stateCodeV3;
    }

    public void setStateCodeV3(String stateCodeV3) {
        this.stateCodeV3 = stateCodeV3;
    }

    public String getIsFast() {
        return isFast;
    }

    public void setIsFast(String isFast) {
        this.isFast = isFast;
    }

    /**
     * 用于判断充电枪是否对外开放
     */
    public String getNotOpenOutside() {
        return notOpenOutside;
    }

    public void setNotOpenOutside(String notOpenOutside) {
        this.notOpenOutside = notOpenOutside;
    }

    public String getChargeInterface() {
        return chargeInterface;
    }

    public void setChargeInterface(String chargeInterface) {
        this.chargeInterface = chargeInterface;
    }

    public String getCollected() {
        return collected;
    }

    public void setCollected(String collected) {
        this.collected = collected;
    }

    public String getHasLock() {
        return hasLock;
    }

    public void setHasLock(String hasLock) {
        this.hasLock = hasLock;
    }

    public String getTerminalNameV3() {
        return terminalNameV3;
    }

    public void setTerminalNameV3(String terminalNameV3) {
        this.terminalNameV3 = terminalNameV3;
    }

    public String getTerminalTypeV3() {
        return terminalTypeV3;
    }

    public void setTerminalTypeV3(String terminalTypeV3) {
        this.terminalTypeV3 = terminalTypeV3;
    }

    public String getChargeUserId() {
        return chargeUserId;
    }

    public void setChargeUserId(String chargeUserId) {
        this.chargeUserId = chargeUserId;
    }

    public String getChargeUserName() {
        return chargeUserName;
    }

    public void setChargeUserName(String chargeUserName) {
        this.chargeUserName = chargeUserName;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getPowerAuxiliary() {
        return powerAuxiliary;
    }

    public void setPowerAuxiliary(String powerAuxiliary) {
        this.powerAuxiliary = powerAuxiliary;
    }

    public String getIsPersonalTerminal() {
        return isPersonalTerminal;
    }

    public void setIsPersonalTerminal(String isPersonalTerminal) {
        this.isPersonalTerminal = isPersonalTerminal;
    }

    public String getIsTeldPersonalTerminal() {
        return isTeldPersonalTerminal;
    }

    public void setIsTeldPersonalTerminal(String isTeldPersonalTerminal) {
        this.isTeldPersonalTerminal = isTeldPersonalTerminal;
    }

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

    public void setParkStateCode(String parkStateCode) {
        this.parkStateCode = parkStateCode;
    }

    public String getParkStateName() {
        return parkStateName;
    }

    public void setParkStateName(String parkStateName) {
        this.parkStateName = parkStateName;
    }

    public String getCanOrder() {
        return canOrder;
    }

    public void setCanOrder(String canOrder) {
        this.canOrder = canOrder;
    }

    public String getSupportOrder() {
        return supportOrder;
    }

    public void setSupportOrder(String supportOrder) {
        this.supportOrder = supportOrder;
    }

    public String getCanNotOrderReasonCode() {
        return canNotOrderReasonCode;
    }

    public void setCanNotOrderReasonCode(String canNotOrderReasonCode) {
        this.canNotOrderReasonCode = canNotOrderReasonCode;
    }

    public String getCanNotOrderReasonDesc() {
        return canNotOrderReasonDesc;
    }

    public void setCanNotOrderReasonDesc(String canNotOrderReasonDesc) {
        this.canNotOrderReasonDesc = canNotOrderReasonDesc;
    }

    public String getSupportXin() {
        // Empty covers both null and "". The default is written into the field, so the first read
        // changes the object's state. Afterwards the field holds "false", and a later
        // setSupportXin(null) is replaced again on the next read.
        if (TextUtils.isEmpty(supportXin)) {
            supportXin = "false";
        }
        return supportXin;
    }

    public void setSupportXin(String supportXin) {
        this.supportXin = supportXin;
    }

    public String getRented() {
        // Same write-back default as getSupportXin: a null or "" value becomes and stays "false"
        // once read.
        if (TextUtils.isEmpty(rented)) {
            rented = "false";
        }
        return rented;
    }

    public void setRented(String rented) {
        this.rented = rented;
    }

    public String getRentDesc() {
        return rentDesc;
    }

    public void setRentDesc(String rentDesc) {
        this.rentDesc = rentDesc;
    }

    /**
     * Fields are declared after the accessors. Each is null until its setter runs, and only
     * supportXin and rented receive a default, and only when read.
     */
    private String directCharge;
    private String OpstateName;
    private String OpState;
    private String stateName;
    private String isPersonalTerminal;
    private String isTeldPersonalTerminal;
    private String lockStateCode;
    private String lockStateName;
    private String stateCodeV3;
    private String stateNameV3;
    private String code;
    private String name;
    private String staName;
    private String terminalType;
    //终端桩类编码
    private String terminalTypeV3;
    //终端桩类名称
    private String terminalNameV3;
    private String carPark;
    private String chargeInterface;
    private String chargeUserId;
    private String chargeUserName;
    private String collected;
    /**
     * Yes/no style values such as isFast, hasLock, notOpenOutside and collected are kept as
     * Strings. The class never converts them, so any comparison is left to the caller.
     */
    private String isFast;
    private String notOpenOutside;
    private String voltage;
    private String power;
    private String powerAuxiliary;
    private String hasLock;
    /**
     * 终端枪是否可下单
     */
    private String canOrder;
    private String parkStateCode;
    private String parkStateName;
    /**
     * 终端枪是否支持下单
     */
    private String supportOrder;
    /**
     * Kept by reference exactly as passed to setTag, with no copy and no empty-list default.
     */
    private List<String> tag;
    /**
     * 不可下单原因代码
     */
    private String canNotOrderReasonCode;
    /**
     * 不可下单原因描述
     */
    private String canNotOrderReasonDesc;
    /**
     * 为空时按 "false" 处理
     */
    private String supportXin;
    /**
     * 充电枪是否有待支付充电订单，为空时按 "false" 处理
     */
    private String rented;
    /**
     * 待支付充电订单提示描述
     */
    private String rentDesc;
}
