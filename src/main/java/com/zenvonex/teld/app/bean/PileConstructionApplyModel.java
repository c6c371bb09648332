/*
 * Collects one home pile application for sending as JSON. It holds the car type, the pile type,
 * the contact person, the location as coordinates plus address parts, free text, and three yes/no
 * answers about the site. Every field is a plain value with no checks, so a form must fill and
 * validate them before sending. Unset strings are null and unset flags are false.
 */
package com.zenvonex.teld.app.bean;

/**
 * An application to build a home charging pile, sent as JSON.
 */
public class PileConstructionApplyModel {

    /**
     * The type id and its name travel together, and nothing here checks that they describe the
     * same car type.
     */
    private String carTypeID;
    private String carTypeName;
    private String terminalTypeID;
    /**
     * The contact name and phone are stored as given, with no format check on the number.
     */
    private String linkManName;
    private String linkManTel;
    /**
     * Coordinates are text, not doubles, and coordinateType travels with them, so set all three
     * from the same location fix.
     */
    private String lat;
    private String lng;
    private String coordinateType;
    /**
     * The address is given as province, city and district names, followed by two free-text parts.
     */
    private String positionProvince;
    private String positionCity;
    private String positionDistrict;
    private String positionDesc;
    private String positionOther;
    private String otherInfo;
    /**
     * The three flags default to false, so an unanswered question is sent as false, the same as a
     * real no.
     */
    private boolean hasPark;
    private boolean canCharge;
    private boolean needInstall;

    public String getCarTypeID() {
        return carTypeID;
    }

    public void setCarTypeID(String carTypeID) {
        this.carTypeID = carTypeID;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public String getTerminalTypeID() {
        return terminalTypeID;
    }

    public void setTerminalTypeID(String terminalTypeID) {
        this.terminalTypeID = terminalTypeID;
    }

    public String getLinkManName() {
        return linkManName;
    }

    public void setLinkManName(String linkManName) {
        this.linkManName = linkManName;
    }

    public String getLinkManTel() {
        return linkManTel;
    }

    public void setLinkManTel(String linkManTel) {
        this.linkManTel = linkManTel;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(String coordinateType) {
        this.coordinateType = coordinateType;
    }

    public String getPositionProvince() {
        return positionProvince;
    }

    public void setPositionProvince(String positionProvince) {
        this.positionProvince = positionProvince;
    }

    public String getPositionCity() {
        return positionCity;
    }

    public void setPositionCity(String positionCity) {
        this.positionCity = positionCity;
    }

    public String getPositionDistrict() {
        return positionDistrict;
    }

    public void setPositionDistrict(String positionDistrict) {
        this.positionDistrict = positionDistrict;
    }

    public String getPositionDesc() {
        return positionDesc;
    }

    public void setPositionDesc(String positionDesc) {
        this.positionDesc = positionDesc;
    }

    public String getPositionOther() {
        return positionOther;
    }

    public void setPositionOther(String positionOther) {
        this.positionOther = positionOther;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public boolean getHasPark() {
        return hasPark;
    }

    public void setHasPark(boolean hasPark) {
        this.hasPark = hasPark;
    }

    public boolean getCanCharge() {
        return canCharge;
    }

    public void setCanCharge(boolean canCharge) {
        this.canCharge = canCharge;
    }

    public boolean getNeedInstall() {
        return needInstall;
    }

    public void setNeedInstall(boolean needInstall) {
        this.needInstall = needInstall;
    }
}
