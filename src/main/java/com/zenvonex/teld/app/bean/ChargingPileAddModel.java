/*
 * Holds the form data for adding a charging station as a serializable bean: location, pricing,
 * opening hours, contact and parking details, coordinates and a list of image strings. Every
 * scalar field is a String, flags such as isFast, isShare and isParkFree included. No value is
 * parsed or validated here, and only coordinateType and stationImg have defaults. Each setter
 * stores its argument as given, nulls included, and each getter returns the stored reference.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 充电桩新增信息
 */
public class ChargingPileAddModel implements Serializable{

	/**
	 * Fixed stream version id; changing it makes instances serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -7390124330631621622L;
	private String teldTerminal;
	private String applyID;
	/**
	 * Defaults to "gaode", so a model built without calling setCoordinateType still carries a
	 * coordinate type alongside lat and lng; setting null clears it.
	 */
	private String coordinateType = "gaode";
	private String stationName;
	private String isParkFree;//停车是否收费
	private String positionProvince;
	private String positionCity;
	private String positionDistrict;
	private String positionDesc;
	private String positionOther;
	private String payType;//支付类型
	private String isShare;
	private String isFast;
	private String priceDesc;
	private String parkPriceDesc;
	private String businessTime;
	private String linkManName;
	private String linkManTel;
	private String parkNO;
	private String chargePoint;
	private String lat;
	private String lng;
	private String sn;
	/**
	 * Starts as an empty ArrayList, so getStationImg returns a list that can be added to directly
	 * until setStationImg replaces it, possibly with null.
	 */
	private List<String> stationImg = new ArrayList<>();

	
	public String getStationName() {
		return stationName;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	
	public String getChargePoint() {
		return chargePoint;
	}
	public void setChargePoint(String chargePoint) {
		this.chargePoint = chargePoint;
	}
	
	public String getPositionOther() {
		return positionOther;
	}
	public void setPositionOther(String positionOther) {
		this.positionOther = positionOther;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getApplyID() {
		return applyID;
	}
	public void setApplyID(String applyID) {
		this.applyID = applyID;
	}
	public String getTeldTerminal() {
		return teldTerminal;
	}
	public void setTeldTerminal(String teldTerminal) {
		this.teldTerminal = teldTerminal;
	}

	public String getParkPriceDesc() {
		return parkPriceDesc;
	}

	public void setParkPriceDesc(String parkPriceDesc) {
		this.parkPriceDesc = parkPriceDesc;
	}

	/**
	 * Returns the raw text as set, with no conversion to boolean, so callers compare the string
	 * value themselves.
	 */
	public String getIsParkFree() {
		return isParkFree;
	}

	public void setIsParkFree(String isParkFree) {
		this.isParkFree = isParkFree;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}
	/**
	 * Returns the live list, not a copy, so adding to it changes this model's stored images.
	 */
	public List<String> getStationImg() {
		return stationImg;
	}

	/**
	 * Stores the given reference as is; passing null makes getStationImg return null, because no
	 * lazy re-creation is done here.
	 */
	public void setStationImg(List<String> stationImg) {
		this.stationImg = stationImg;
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

	public String getIsShare() {
		return isShare;
	}

	public void setIsShare(String isShare) {
		this.isShare = isShare;
	}

	public String getIsFast() {
		return isFast;
	}

	public void setIsFast(String isFast) {
		this.isFast = isFast;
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
}
