/*
 * Holds one charging record's raw values as mostly string fields: station, terminal and state,
 * meter readings, fees, battery level, position, vehicle and rental text. Most accessors are plain
 * get/set pairs, and setters store the value unchanged. The logic sits in some getters. They swap
 * blank values for fixed placeholder text or an empty string, parse numeric strings to int or
 * float with 0 on any failure, or change letter case. The string hang flag, which starts as
 * "false", is read by isHangOrder(), and getRentDesc() uses it to replace the stored description
 * with a fixed notice.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import java.util.List;

public class ChargingStationModel {

	private String stationID;
	private String stationName;
	private String terminalCode;
	private String terminalName;
	private String parkCar;
	private String terminalStateCode;
	private String terminalStateName;
	private String chargeTypeCode;
	private String chargeTypeName;
	private String chargeElectric;
	private String chargeTime;
	private String electricMoney;
	private String serviceMoney;

	private String voltage;
	private String galvanic;
	private String power;

	/**
	 * The setter keeps the caller's list reference, so changes the caller makes to that list
	 * afterwards show through getTimeRange().
	 */
	private List<String> timeRange;

	private String chargeId;
	private String electricNum;
	private boolean isXin;

	private String chargingLastTime;

	private String soc;
	private String isGetSoc;

	/**
	 * Starts as "false", so isHangOrder() reports false until a setter supplies another value;
	 * null or empty also reads as false.
	 */
	private String isHangOrder = "false";

	private String dataCenterLocation;

	private String lng;
	private String lat;

	private String carTypeID;
	private String carTypeName;

	private String startTime;
	private String startSoc;

	private String terminalTypeCode;

	private String carNO;

	private boolean parkfeeDiscount;

	private String chargeCode;

	private String carRun;
	private String runPerHour;

	private String chargeFull;
	private String chargeMachineLoss;

	private String rentDesc;

	public String getChargeCode() {
		return chargeCode;
	}

	public void setChargeCode(String chargeCode) {
		this.chargeCode = chargeCode;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getTerminalCode() {
		return terminalCode;
	}

	public void setTerminalCode(String terminalCode) {
		this.terminalCode = terminalCode;
	}

	public String getTerminalName() {
		return terminalName;
	}

	public void setTerminalName(String terminalName) {
		this.terminalName = terminalName;
	}

	public String getParkCar() {
		// A null or empty value and the literal "无" are both replaced with one fixed label, so
		// this getter never returns null or an empty string.
		if (TextUtils.isEmpty(parkCar)
				|| TextUtils.equals("无", parkCar)) {
			return "车位号 无";
		}
		return parkCar;
	}

	public void setParkCar(String parkCar) {
		this.parkCar = parkCar;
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

	public String getChargeTypeCode() {
		return chargeTypeCode;
	}

	public void setChargeTypeCode(String chargeTypeCode) {
		this.chargeTypeCode = chargeTypeCode;
	}

	public String getChargeTypeName() {
		return chargeTypeName;
	}

	public void setChargeTypeName(String chargeTypeName) {
		this.chargeTypeName = chargeTypeName;
	}

	public String getChargeElectric() {
		return chargeElectric;
	}

	public void setChargeElectric(String chargeElectric) {
		this.chargeElectric = chargeElectric;
	}

	public String getChargeTime() {
		return chargeTime;
	}

	public void setChargeTime(String chargeTime) {
		this.chargeTime = chargeTime;
	}

	public String getElectricMoney() {
		return electricMoney;
	}

	public void setElectricMoney(String electricMoney) {
		this.electricMoney = electricMoney;
	}

	public String getServiceMoney() {
		return serviceMoney;
	}

	public void setServiceMoney(String serviceMoney) {
		this.serviceMoney = serviceMoney;
	}

	public String getVoltage() {
		return voltage;
	}

	public void setVoltage(String voltage) {
		this.voltage = voltage;
	}

	public String getGalvanic() {
		return galvanic;
	}

	public void setGalvanic(String galvanic) {
		this.galvanic = galvanic;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public List<String> getTimeRange() {
		return timeRange;
	}

	public void setTimeRange(List<String> timeRange) {
		this.timeRange = timeRange;
	}

	public String getChargeId() {
		return chargeId;
	}

	public void setChargeId(String chargeId) {
		this.chargeId = chargeId;
	}

	public String getElectricNum() {
		return electricNum;
	}

	public void setElectricNum(String electricNum) {
		this.electricNum = electricNum;
	}

	public String getChargingLastTime() {
		if (TextUtils.isEmpty(chargingLastTime)) {
			// Null or empty gives fixed dash placeholder text instead of hours and minutes.
			return "--小时--分钟";
		}
		// Every colon becomes the hour word and the minute word is appended; for example "2:15"
		// becomes "2小时15分钟". Input with no colon just gets the minute word added.
		return chargingLastTime.replace(":", "小时") + "分钟";
	}

	public void setChargingLastTime(String chargingLastTime) {
		this.chargingLastTime = chargingLastTime;
	}

	/**
	 * Integer.parseInt throws on null, empty or decimal text such as "85.5". The exception is
	 * swallowed, so those cases all return 0, which cannot be told apart from a real 0.
	 */
	public int getSoc() {
		int soc_i = 0;
		try {
			soc_i = Integer.parseInt(soc);
		} catch (Exception e) {
		}
		return soc_i;
	}

	/**
	 * String form of the same field for display: the raw text, or "--" when null or empty, without
	 * any parsing.
	 */
	public String getSoc2() {
		if (TextUtils.isEmpty(soc)) {
			return "--";
		}
		return soc;
	}

	public void setSoc(String soc) {
		this.soc = soc;
	}

	public String getIsGetSoc() {
		return isGetSoc;
	}

	public void setIsGetSoc(String isGetSoc) {
		this.isGetSoc = isGetSoc;
	}

	public boolean isHangOrder() {
		if (TextUtils.isEmpty(isHangOrder)) {
			return false;
		}
		// Lower-casing means "TRUE" and "True" also count; any other text, such as "1" or "yes",
		// gives false.
		return TextUtils.equals(isHangOrder.toLowerCase(), "true");
	}

	public void setIsHangOrder(String isHangOrder) {
		this.isHangOrder = isHangOrder;
	}

	public String getDataCenterLocation() {
		if (TextUtils.isEmpty(dataCenterLocation)) {
			return "";
		}
		// Null or empty gives "" rather than null, and other values are returned upper-cased, for
		// example "sh" becomes "SH".
		return dataCenterLocation.toUpperCase();
	}

	public void setDataCenterLocation(String dataCenterLocation) {
		this.dataCenterLocation = dataCenterLocation;
	}

	public String getLng() {
		// Null maps to "" so callers can build strings or compare without a null check; getLat()
		// does the same.
		return TextUtils.isEmpty(lng) ? "" : lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return TextUtils.isEmpty(lat) ? "" : lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartSoc() {
		return startSoc;
	}

	public void setStartSoc(String startSoc) {
		this.startSoc = startSoc;
	}

	/**
	 * Float parsing accepts decimals such as "85.5". Null throws NullPointerException and
	 * unparsable text throws NumberFormatException; both are caught and yield 0.
	 */
	public float getStartSocValue() {
		try {
			return Float.parseFloat(startSoc);
		} catch (Exception e) {
			return 0;
		}
	}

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

	public String getTerminalTypeCode() {
		return terminalTypeCode;
	}

	public void setTerminalTypeCode(String terminalTypeCode) {
		this.terminalTypeCode = terminalTypeCode;
	}

	public String getCarNO() {
		return carNO;
	}

	public void setCarNO(String carNO) {
		this.carNO = carNO;
	}

	public boolean isParkfeeDiscount() {
		return parkfeeDiscount;
	}

	public void setParkfeeDiscount(boolean parkfeeDiscount) {
		this.parkfeeDiscount = parkfeeDiscount;
	}

	public String getStationID() {
		return stationID;
	}

	public void setStationID(String stationID) {
		this.stationID = stationID;
	}

	public boolean isXin() {
		return isXin;
	}

	public void setXin(boolean isXin) {
		this.isXin = isXin;
	}

	public String getCarRun() {
		return carRun;
	}

	/**
	 * Integer-only parse: "120" gives 120, while "120.5", null or empty all give 0.
	 * getRunPerHourValue() follows the same rule.
	 */
	public int getCarRunValue() {
		try {
			return Integer.parseInt(carRun);
		} catch (Exception e) {
		}
		return 0;
	}

	public void setCarRun(String carRun) {
		this.carRun = carRun;
	}

	public String getRunPerHour() {
		return runPerHour;
	}

	public int getRunPerHourValue() {
		try {
			return Integer.parseInt(runPerHour);
		} catch (Exception e) {
		}
		return 0;
	}

	public void setRunPerHour(String runPerHour) {
		this.runPerHour = runPerHour;
	}

	public String getChargeFull() {
		return chargeFull;
	}

	/**
	 * Parses as float with a 0 fallback on any exception, as getChargeMachineLossValue() also
	 * does.
	 */
	public float getChargeFullValue() {
		try {
			return Float.parseFloat(chargeFull);
		} catch (Exception e) {
		}
		return 0;
	}

	public void setChargeFull(String chargeFull) {
		this.chargeFull = chargeFull;
	}

	public String getChargeMachineLoss() {
		return chargeMachineLoss;
	}

	public float getChargeMachineLossValue() {
		try {
			return Float.parseFloat(chargeMachineLoss);
		} catch (Exception e) {
		}
		return 0;
	}

	public void setChargeMachineLoss(String chargeMachineLoss) {
		this.chargeMachineLoss = chargeMachineLoss;
	}


	public String getRentDesc() {
		// While the order is hung, a fixed notice is returned and the stored rentDesc is ignored;
		// otherwise rentDesc is returned as set, including null.
		return isHangOrder() ? "设备离网，订单已挂起，挂起期间不会产生额外充电费用，设备恢复正常后，订单将自动结束" : rentDesc;
	}

	public void setRentDesc(String rentDesc) {
		this.rentDesc = rentDesc;
	}
}
