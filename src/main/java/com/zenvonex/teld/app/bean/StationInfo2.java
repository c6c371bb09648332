/*
 * Holds one charging station's details, mostly as raw strings filled through setters and read back
 * through getters. Several getters reshape the value on the way out. Total and reservation counts
 * are parsed to int and give 0 on any failure. Idle and in-use counts give "0" for null or empty.
 * Some text fields give "" instead of null. setMapImage is the one setter that changes its input,
 * passing it through TeldUtils.urlEncode before storing.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import com.zenvonex.teld.libs.util.TeldUtils;

import java.io.Serializable;

public class StationInfo2 implements Serializable {

	private String stationState;
	private String price;
	private String distance;
	private String imageUrl;
	private String id;
	private String name;
	/**
	 * Kept as received text; getFastTerminalNum parses it on every call, so null or "abc" reads
	 * back as 0.
	 */
	private String fastTerminalNum;
	private String slowTerminalNum;
	private String tag;
	/**
	 * Unlike the total counts, idle counts are returned as strings, so only null or empty becomes
	 * "0" and a non-numeric value passes through unchanged.
	 */
	private String slowTerminalIdleNum;
	private String fastTerminalIdleNum;
	/**
	 * Raw rating text; getScoreF converts it, e.g. "4.5" gives 4.5f and null gives 0.
	 */
	private String score;
	/**
	 * Coordinates stay as strings here; nothing in this class parses or range-checks them.
	 */
	private String lng;
	private String lat;

	private String usingTerminalNum;// 正在充电
	
	private String notOpenOutside;
	private String isInterconnection;
	/**
	 * Both flags default to false until their setters are called.
	 */
	private boolean isTeldPersonalTerminal;
	private boolean isPersonalTerminal;
	private String slowParkIdleNum;
	private String fastParkIdleNum;

	private String slowParkNum;
	private String fastParkNum;
	private String businessDistrict;

	private String outNetworkTerminalNum;// 站外
	private String businessHour24;// 是否24小时营业
	private String notBusinessHour;
	private String operateTypeName;
	private String hasLock;// 车位锁
	
	/**
	 * Read back as an int by its getter, with 0 when missing or not a number.
	 */
	private String canOrderFastNum;//预约可用直流充电桩数
	private String canOrderSlowNum;//预约可用交流充电桩数
	private String lastChargeTime;//最近可预约充电时段开始时间
	private String nextPrice;//下一价格
	private String nextTime;//下一价格开始时间
	private String originalPrice;//原有电价
	private String stationType;//充电站类型
	private String supportOrderFastNum;//预约支持直流充电桩数量
	private String supportOrderSlowNum;//预约支持交流充电桩数量
	private String isInterConnection;//是否互联互通(是否可以立即充电:0：宿主不支持,1：不能互联互通，2:支持互联互通) 
	private String operatorShortName;
	private String parkFree;//是否有停车费（0：免费；1：收费）
	private String stationAddress;
	
	private String newStationType;//0V2G,1非V2G
	public String getStationState() {
		return stationState;
	}

	public void setStationState(String stationState) {
		this.stationState = stationState;
	}

	private String nowPrice;//当前价格
	
	/**
	 * Holds the already-encoded form produced by setMapImage, not the value passed in.
	 */
	private String mapImage;
	
	
	
	public String getMapImage() {
		return mapImage;
	}

	public void setMapImage(String mapImage) {
		// Encoding happens on write, not on read, so getMapImage returns exactly what urlEncode
		// produced here.
		this.mapImage = TeldUtils.urlEncode(mapImage);
	}

	public String getOperatorShortName() {
		// Maps null and empty to "" so callers can display or concatenate the name without a null
		// check.
		return TextUtils.isEmpty(operatorShortName)?"":operatorShortName;
	}

	public void setOperatorShortName(String operatorShortName) {
		this.operatorShortName = operatorShortName;
	}

	public String getScore() {
		return score;
	}

	/**
	 * Float.parseFloat throws on null or non-numeric text, and the catch leaves temp at 0. For
	 * example, "3.8" gives 3.8f while "" gives 0.
	 */
	public float getScoreF() {
		float temp=0;
		try {
			temp= Float.parseFloat(score);
		} catch (Exception e) {
		}
		return temp;
	}
	
	public void setScore(String score) {
		this.score = score;
	}

	public String getStationType() {
		return TextUtils.isEmpty(stationType)?"":stationType;
	}

	public void setStationType(String stationType) {
		this.stationType = stationType;
	}

	public String getOutNetworkTerminalNum() {
		return outNetworkTerminalNum;
	}

	public void setOutNetworkTerminalNum(String outNetworkTerminalNum) {
		this.outNetworkTerminalNum = outNetworkTerminalNum;
	}

	public String getStationAddress() {
		return stationAddress;
	}

	public void setStationAddress(String stationAddress) {
		this.stationAddress = stationAddress;
	}

	public String getParkFree() {
		return parkFree;
	}

	public void setParkFree(String parkFree) {
		this.parkFree = parkFree;
	}

	public String getBusinessHour24() {
		return businessHour24;
	}

	public void setBusinessHour24(String businessHour24) {
		this.businessHour24 = businessHour24;
	}

	public String getHasLock() {
		return hasLock;
	}

	public void setHasLock(String hasLock) {
		this.hasLock = hasLock;
	}

	public String getNotBusinessHour() {
		return notBusinessHour;
	}

	public void setNotBusinessHour(String notBusinessHour) {
		this.notBusinessHour = notBusinessHour;
	}

	public String getOperateTypeName() {
		return operateTypeName;
	}

	public void setOperateTypeName(String operateTypeName) {
		this.operateTypeName = operateTypeName;
	}

	public String getBusinessDistrict() {
		return TextUtils.isEmpty(businessDistrict)?"":businessDistrict;
	}

	public void setBusinessDistrict(String businessDistrict) {
		this.businessDistrict = businessDistrict;
	}

	/**
	 * Writes the same field as setIsPersonalTerminal; either setter can be used and the last call
	 * wins.
	 */
	public void setPersonalTerminal(boolean isPersonalTerminal) {
		this.isPersonalTerminal = isPersonalTerminal;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getFastTerminalIdleNum() {
		// Only empty or null is replaced; the stored text is not parsed or validated.
		return TextUtils.isEmpty(fastTerminalIdleNum)?"0":fastTerminalIdleNum;
	}

	public void setFastTerminalIdleNum(String fastTerminalIdleNum) {
		this.fastTerminalIdleNum = fastTerminalIdleNum;
	}

	/**
	 * Integer.parseInt rejects null, blanks, decimals such as "2.0" and values beyond int range,
	 * and each case falls back to 0.
	 */
	public int getFastTerminalNum() {
		int temp=0;
		try {
			temp= Integer.parseInt(fastTerminalNum);
		} catch (Exception e) {
		}
		return temp;
	}

	public void setFastTerminalNum(String fastTerminalNum) {
		this.fastTerminalNum = fastTerminalNum;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSlowTerminalIdleNum() {
		return TextUtils.isEmpty(slowTerminalIdleNum)?"0":slowTerminalIdleNum;
	}

	public void setSlowTerminalIdleNum(String slowTerminalIdleNum) {
		this.slowTerminalIdleNum = slowTerminalIdleNum;
	}

	/**
	 * Same parsing rule as getFastTerminalNum: "12" gives 12, while null or "twelve" gives 0.
	 */
	public int getSlowTerminalNum() {
		int temp=0;
		try {
			temp= Integer.parseInt(slowTerminalNum);
		} catch (Exception e) {
		}
		return temp;
	}

	public void setSlowTerminalNum(String slowTerminalNum) {
		this.slowTerminalNum = slowTerminalNum;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Null or empty becomes "0"; any other text is returned as stored.
	 */
	public String getUsingTerminalNum() {
		return TextUtils.isEmpty(usingTerminalNum)?"0":usingTerminalNum;
	}

	public void setUsingTerminalNum(String usingTerminalNum) {
		this.usingTerminalNum = usingTerminalNum;
	}

	public String getNotOpenOutside() {
		return notOpenOutside;
	}

	public void setNotOpenOutside(String notOpenOutside) {
		this.notOpenOutside = notOpenOutside;
	}

	public String getIsInterconnection() {
		return isInterconnection;
	}

	public void setIsInterconnection(String isInterconnection) {
		this.isInterconnection = isInterconnection;
	}

	public boolean isTeldPersonalTerminal() {
		return isTeldPersonalTerminal;
	}

	public void setIsTeldPersonalTerminal(boolean isTeldPersonalTerminal) {
		this.isTeldPersonalTerminal = isTeldPersonalTerminal;
	}

	public boolean isPersonalTerminal() {
		return isPersonalTerminal;
	}

	public void setIsPersonalTerminal(boolean isPersonalTerminal) {
		this.isPersonalTerminal = isPersonalTerminal;
	}

	/**
	 * Idle parking counts follow the idle terminal rule: string out, "0" for null or empty.
	 */
	public String getFastParkIdleNum() {
		return TextUtils.isEmpty(fastParkIdleNum)?"0":fastParkIdleNum;
	}

	public void setFastParkIdleNum(String fastParkIdleNum) {
		this.fastParkIdleNum = fastParkIdleNum;
	}

	public String getSlowParkIdleNum() {
		return TextUtils.isEmpty(slowParkIdleNum)?"0":slowParkIdleNum;
	}

	public void setSlowParkIdleNum(String slowParkIdleNum) {
		this.slowParkIdleNum = slowParkIdleNum;
	}

	/**
	 * Parking totals are parsed like terminal totals, with 0 for anything Integer.parseInt
	 * rejects.
	 */
	public int getFastParkNum() {
		int temp=0;
		try {
			temp= Integer.parseInt(fastParkNum);
		} catch (Exception e) {
		}
		return temp;
	}

	public void setFastParkNum(String fastParkNum) {
		this.fastParkNum = fastParkNum;
	}

	public int getSlowParkNum() {
		int temp=0;
		try {
			temp= Integer.parseInt(slowParkNum);
		} catch (Exception e) {
		}
		return temp;
	}

	public void setSlowParkNum(String slowParkNum) {
		this.slowParkNum = slowParkNum;
	}

	/**
	 * Reservation counts are parsed the same way; a count that never arrived and a real 0 read
	 * back identically.
	 */
	public int getCanOrderFastNum() {
		int temp=0;
		try {
			temp= Integer.parseInt(canOrderFastNum);
		} catch (Exception e) {
		}
		return temp;
	}

	public void setCanOrderFastNum(String canOrderFastNum) {
		this.canOrderFastNum = canOrderFastNum;
	}

	public int getCanOrderSlowNum() {
		int temp=0;
		try {
			temp= Integer.parseInt(canOrderSlowNum);
		} catch (Exception e) {
		}
		return temp;
	}

	public void setCanOrderSlowNum(String canOrderSlowNum) {
		this.canOrderSlowNum = canOrderSlowNum;
	}

	/**
	 * Supported-for-reservation counts are separate fields from the can-reserve counts above, and
	 * nothing here relates the two.
	 */
	public int getSupportOrderFastNum() {
		int temp=0;
		try {
			temp= Integer.parseInt(supportOrderFastNum);
		} catch (Exception e) {
		}
		return temp;
	}

	public void setSupportOrderFastNum(String supportOrderFastNum) {
		this.supportOrderFastNum = supportOrderFastNum;
	}

	public int getSupportOrderSlowNum() {
		int temp=0;
		try {
			temp= Integer.parseInt(supportOrderSlowNum);
		} catch (Exception e) {
		}
		return temp;
	}

	public void setSupportOrderSlowNum(String supportOrderSlowNum) {
		this.supportOrderSlowNum = supportOrderSlowNum;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getLastChargeTime() {
		return lastChargeTime;
	}

	public void setLastChargeTime(String lastChargeTime) {
		this.lastChargeTime = lastChargeTime;
	}

	public String getNextPrice() {
		return nextPrice;
	}

	public void setNextPrice(String nextPrice) {
		this.nextPrice = nextPrice;
	}

	public String getNextTime() {
		return nextTime;
	}

	public void setNextTime(String nextTime) {
		this.nextTime = nextTime;
	}

	public String getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}

	public String getNewStationType() {
		return newStationType;
	}

	public void setNewStationType(String newStationType) {
		this.newStationType = newStationType;
	}
}
