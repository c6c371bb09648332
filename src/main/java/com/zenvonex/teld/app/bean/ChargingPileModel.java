/*
 * Holds one row of a charging-station list: application and station ids, name, address, a default
 * image, sharing and fast-charge flags, and terminal and audit state as code-plus-name pairs.
 * Every field is a String with a plain getter and setter, so nothing is parsed, validated or
 * defaulted, and a field that was never set reads as null.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 充电桩信息列表model
 */
public class ChargingPileModel  implements Serializable {


    /**
     * Fixed stream version id; changing it breaks deserialization of instances written with the
     * old value.
     */
    private static final long serialVersionUID = 6347073468627009577L;
    private String applyID;
    private String stationID;
    private String stationName;
    private String isShare;
    private String teldStation;
    private String terminalCode;
    /**
     * This code and terminalStateName are independent fields, so setting one does not update the
     * other.
     */
    private String terminalStateCode;
    private String terminalStateName;
    private String isFast;
    /**
     * As with terminal state, the caller must set both the audit code and auditStateName to keep
     * them in step.
     */
    private String auditStateCode;
    private String auditStateName;
    /**
     * A single image string, unlike the image lists kept by the add and view models.
     */
    private String stationImgDefault;//默认图片
    private String stationAddress;//地址

    public String getStationAddress() {
        return stationAddress;
    }

    public void setStationAddress(String stationAddress) {
        this.stationAddress = stationAddress;
    }

    public String getStationImgDefault() {
        return stationImgDefault;
    }

    public void setStationImgDefault(String stationImgDefault) {
        this.stationImgDefault = stationImgDefault;
    }

    public String getApplyID() {
        return applyID;
    }

    public void setApplyID(String applyID) {
        this.applyID = applyID;
    }

    public String getStationID() {
        return stationID;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    /**
     * Returns the stored text unchanged, with no boolean conversion.
     */
    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public String getTerminalStateCode() {
        return terminalStateCode;
    }

    public void setTerminalStateCode(String terminalStateCode) {
        this.terminalStateCode = terminalStateCode;
    }

    public String getTerminalStateName() {
        return terminalStateName;
    }

    public void setTerminalStateName(String terminalStateName) {
        this.terminalStateName = terminalStateName;
    }

    public String getTeldStation() {
        return teldStation;
    }

    public void setTeldStation(String teldStation) {
        this.teldStation = teldStation;
    }

    public String getIsFast() {
        return isFast;
    }

    public void setIsFast(String isFast) {
        this.isFast = isFast;
    }

    public String getAuditStateCode() {
        return auditStateCode;
    }

    public void setAuditStateCode(String auditStateCode) {
        this.auditStateCode = auditStateCode;
    }

    public String getAuditStateName() {
        return auditStateName;
    }

    public void setAuditStateName(String auditStateName) {
        this.auditStateName = auditStateName;
    }
}
