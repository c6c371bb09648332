/*
 * Holds the details shown when viewing one charging station: identifiers, terminal and audit state
 * as code-plus-name pairs, location and coordinates, pricing, parking, contact and opening hours,
 * and a list of ImageDataModel images. All scalar values are Strings stored and returned
 * unchanged, so any state code is interpreted by callers, not here. Unlike ChargingPileAddModel,
 * coordinateType has no default and stationImg holds ImageDataModel objects instead of strings.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 充电桩信息查看
 */
public class ChargingPileMessageSeeModel  implements Serializable {

    /**
     * Fixed stream version id; changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 4312794102725808137L;
    private String teldStation;
    private String stationID;
    private String terminalCode;
    private String isFast;
    /**
     * Paired with terminalStateName, but the code and its display name are set separately, so
     * nothing here keeps them consistent.
     */
    private String terminalStateCode;
    private String terminalStateName;
    private String lat;
    private String lng;
    /**
     * Has no default value, so it stays null unless it is set.
     */
    private String coordinateType;
    private String positionProvince;
    private String positionCity;
    private String positionDistrict;
    private String positionDesc;
    private String isShare;
    private String priceDesc;
    private String businessTime;
    private String linkManName;
    private String linkManTel;
    private String parkNO;
    /**
     * Uses the same code-and-name split as the terminal state, with auditDesc carrying free text
     * alongside them.
     */
    private String auditStateCode;
    private String auditStateName;
    private String auditDesc;
    private String isParkFree;//停车是否收费
    private String parkPriceDesc;//停车收费标准
    private String chargePoint;
    private String positionOther;
    private String payType;//支付类型
    
    /**
     * Returns the payment type text exactly as set; nothing in this class restricts its values.
     */
    public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getPositionOther() {
		return positionOther;
	}
	public void setPositionOther(String positionOther) {
		this.positionOther = positionOther;
	}
	public String getChargePoint() {
		return chargePoint;
	}
	public void setChargePoint(String chargePoint) {
		this.chargePoint = chargePoint;
	}
 
	public String getParkPriceDesc() {
		return parkPriceDesc;
	}
	public void setParkPriceDesc(String parkPriceDesc) {
		this.parkPriceDesc = parkPriceDesc;
	}

	/**
	 * Declared among the methods but still initialised with the other fields at construction, so
	 * it starts as an empty ArrayList.
	 */
	private List<ImageDataModel> stationImg = new ArrayList<>();

	/**
	 * Replaces the list reference outright; null is accepted and is what getStationImg will then
	 * return.
	 */
	public void setStationImg(List<ImageDataModel> stationImg) {
		this.stationImg = stationImg;
	}
	/**
	 * Returns the stored list itself, so adding or removing images through it changes this model.
	 */
	public List<ImageDataModel> getStationImg() {
		return stationImg;
	}
	
    public String getTeldStation() {
        return teldStation;
    }

    public void setTeldStation(String teldStation) {
        this.teldStation = teldStation;
    }

    public String getStationID() {
        return stationID;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    /**
     * Kept as text rather than boolean, so the value is whatever the source sent, with no parsing.
     */
    public String getIsFast() {
        return isFast;
    }

    public void setIsFast(String isFast) {
        this.isFast = isFast;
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

    /**
     * Latitude is kept as a string, and any numeric conversion is left to callers.
     */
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

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public String getBusinessTime() {
        return businessTime;
    }

    public void setBusinessTime(String businessTime) {
        this.businessTime = businessTime;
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

    public String getParkNO() {
        return parkNO;
    }

    public void setParkNO(String parkNO) {
        this.parkNO = parkNO;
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

    public String getAuditDesc() {
        return auditDesc;
    }

    public void setAuditDesc(String auditDesc) {
        this.auditDesc = auditDesc;
    }
	/**
	 * Returns the raw text, unconverted, following the same convention as isFast.
	 */
	public String getIsParkFree() {
		return isParkFree;
	}
	public void setIsParkFree(String isParkFree) {
		this.isParkFree = isParkFree;
	}
}
