/*
 * Holds a user's car state as strings, such as plate number, VIN, fault flag, certification state
 * and status, plus a list of UserCarSOCModel charge entries. Each field has a plain getter and
 * setter, and only isIsBindCarBox interprets a value, turning the box-binding string into a
 * boolean.
 */
package com.zenvonex.teld.app.bean;

import java.util.List;

public class UserCarStateModel {
    /**
     * Kept as raw text; read it as a boolean through isIsBindCarBox rather than comparing the
     * string directly.
     */
    private String IsBindCarBox;
    private String LastUpdateTime;

    private String CarNo; // 车辆车牌号
    private String CarCode; // 车辆VIN码
    private String IsHaveFault;// 车辆是否故障
    private String CertifyState;// 认证状态
    private String State; // 车辆状态
    /**
     * Null until set; getCarQuotaList returns this same list object, so changes a caller makes to
     * it show up in this model.
     */
    private List<UserCarSOCModel> CarQuotaList; // 车辆电量详细信息

    /**
     * 车主是否绑定好盒子 true：是,false:否
     */
    public String getIsBindCarBox() {
        return IsBindCarBox;
    }

    public void setIsBindCarBox(String isBindCarBox) {
        IsBindCarBox = isBindCarBox;
    }

    /**
     * 车主是否绑定好盒子 true：是,false:否
     */
    public boolean isIsBindCarBox() {
        // "true" in any letter case gives true, so "TRUE" is true, while null, "1" or "yes" give
        // false.
        return (IsBindCarBox != null && IsBindCarBox.equalsIgnoreCase("true"));
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    public String getCarNo() {
        return CarNo;
    }

    public void setCarNo(String carNo) {
        CarNo = carNo;
    }

    public String getCarCode() {
        return CarCode;
    }

    public void setCarCode(String carCode) {
        CarCode = carCode;
    }

    public String getIsHaveFault() {
        return IsHaveFault;
    }

    public void setIsHaveFault(String isHaveFault) {
        IsHaveFault = isHaveFault;
    }

    public String getCertifyState() {
        return CertifyState;
    }

    public void setCertifyState(String certifyState) {
        CertifyState = certifyState;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public List<UserCarSOCModel> getCarQuotaList() {
        return CarQuotaList;
    }

    public void setCarQuotaList(List<UserCarSOCModel> carQuotaList) {
        CarQuotaList = carQuotaList;
    }

}
