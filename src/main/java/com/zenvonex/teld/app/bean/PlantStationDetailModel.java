/*
 * Holds the detail of one charging station as a Serializable bean. Every count, price, score,
 * coordinate and flag is kept as the raw String it was set with, so parsing, number checks and
 * formatting are left to the code that reads it. Only getScore converts a value, turning score
 * into a float with 0 as the fallback. The rest are plain getter and setter pairs with no checks.
 * Each field stays null until it is set, except unKnowTerminalNum, which starts at "0".
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class PlantStationDetailModel implements Serializable {
	
	/**
	 * Fixed stream version id: keeping it lets instances serialized earlier still be read after
	 * compatible field changes, while changing it makes those streams fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -8214284709289511016L;
	
	//站详情
	private String notBusinessHour;//不营业时间
	private String openAir;//露天车位
	private String floor;//所在楼层
	private String highLimit;//最高限位
	
	/**
	 * Parking counts come in fast and slow pairs of idle and total, all as text; nothing here
	 * checks that an idle count is at most its total or that either is numeric.
	 */
	private String fastParkIdleNum;//快充空闲车位数
	private String slowParkIdleNum;//慢充空闲车位数
	private String fastParkNum;//快充车位数
	private String slowParkNum;//慢充车位数
	/**
	 * The bookable counts and the supporting counts below are stored separately, and no relation
	 * between them is enforced here.
	 */
	private String canOrderFastNum;//可预约的快充车位数
	private String canOrderSlowNum;//可预约的慢充车位数
	private String supportOrderFastNum;//支持预约的快充车位数
	private String supportOrderSlowNum;//支持预约的慢充车位数

	/**
	 * Markup text kept exactly as set; this class neither parses nor escapes it.
	 */
	private String advertisementHtml;
	
	
	private String stationId;
	private String stationName;
	/**
	 * Overall score as text. It is read back only through getScore, which returns a float, so
	 * there is no getter for the raw string.
	 */
	private String score;
	/**
	 * Unlike score, the three sub-scores are returned as raw text by their getters.
	 */
	private String priceScore;// 性价比
	private String environmentScore; // 环境
	private String serviceScore; // 服务
	/**
	 * Flag kept as text; the values it may hold are not checked here.
	 */
	private String hasLock;//是否有车位锁
	private String stationType;
	/**
	 * Terminal totals and idle counts, fast and slow, are independent of the parking counts above;
	 * nothing links them in this class.
	 */
	private String fastTerminalNum;
	private String slowTerminalNum;
	private String fastTerminalIdleNum;
	private String slowTerminalIdleNum;
	
	/**
	 * Image and size values are plain text; this class does not load, fetch or check them.
	 */
	private String defaultImg;
	private String imageSize;
	private String advertisementImg;
	private String stationAddress;
	private String positionDesc;
	/**
	 * The array is stored and returned by reference, so a caller that edits the returned array
	 * changes this object's contents too.
	 */
	private String[] positionimgs;
	private String distance;
	/**
	 * Coordinates stay text; a caller must parse them and handle null before using them as
	 * numbers.
	 */
	private String lng;
	private String lat;
	private String businessHours;
	/**
	 * Contact fields are returned as set, with no format check.
	 */
	private String operatorPhone;
	private String operatorName;
	private String parkFee;
	private String priceDesc;
	/**
	 * Stored as text, not boolean; the caller decides which values mean collected.
	 */
	private String collected;
	private List<TagsModel> tags;//充电站标签
	private String payType;//支付方式
	private String specialDescV3;//特征信息
	/**
	 * outNetworkTerminalNum and usingTerminalNum are text too and start null, unlike
	 * unKnowTerminalNum.
	 */
	private String outNetworkTerminalNum;
	private String usingTerminalNum;
	private String isPersonalTerminal;
	private String isTeldPersonalTerminal;
	
	/**
	 * The only non-static field with an initializer. A new instance reads "0" here while the other
	 * counts read null, and calling the setter with null removes that default.
	 */
	private String unKnowTerminalNum = "0";
	private String isInterconnection;
	private String sceneManageMobile;
	private String sceneManageName;

	/**
	 * Original and discounted unit prices are separate strings. Nothing here compares them, so any
	 * discount must be worked out by the caller.
	 */
	private String originalServicePrice;// 服务费-原单价(包时段)
	private String originalElectricPrice;// 电费-原单价(包时段)
	private String servicePrice;// 服务费-折后单价(包时段)
	private String electricPrice; // 电费-折后费单价(包时段)

	/**
	 * Range price fields are text, nextRangeTime included; no time or number parsing happens in
	 * this class.
	 */
	private String nextRangePrice;// 充电站综合价格-时段内的价格
	private String nextRangeTime;// 充电站综合价格-下一时段的开始时间
	private String originalRangePrice;// 充电站综合价格-时段内的原价
	
	private String rangePrice;// 充电站综合价格-时段内的价格
	
	
	
	public String getNotBusinessHour() {
		return notBusinessHour;
	}
	public void setNotBusinessHour(String notBusinessHour) {
		this.notBusinessHour = notBusinessHour;
	}
	public String getOpenAir() {
		return openAir;
	}
	public void setOpenAir(String openAir) {
		this.openAir = openAir;
	}
	public String getFloor() {
		return floor;
	}
	public void setFloor(String floor) {
		this.floor = floor;
	}
	public String getHighLimit() {
		return highLimit;
	}
	public void setHighLimit(String highLimit) {
		this.highLimit = highLimit;
	}
	public String getFastParkIdleNum() {
		return fastParkIdleNum;
	}
	public void setFastParkIdleNum(String fastParkIdleNum) {
		this.fastParkIdleNum = fastParkIdleNum;
	}
	public String getSlowParkIdleNum() {
		return slowParkIdleNum;
	}
	public void setSlowParkIdleNum(String slowParkIdleNum) {
		this.slowParkIdleNum = slowParkIdleNum;
	}
	public String getFastParkNum() {
		return fastParkNum;
	}
	public void setFastParkNum(String fastParkNum) {
		this.fastParkNum = fastParkNum;
	}
	public String getSlowParkNum() {
		return slowParkNum;
	}
	public void setSlowParkNum(String slowParkNum) {
		this.slowParkNum = slowParkNum;
	}
	public String getCanOrderFastNum() {
		return canOrderFastNum;
	}
	public void setCanOrderFastNum(String canOrderFastNum) {
		this.canOrderFastNum = canOrderFastNum;
	}
	public String getCanOrderSlowNum() {
		return canOrderSlowNum;
	}
	public void setCanOrderSlowNum(String canOrderSlowNum) {
		this.canOrderSlowNum = canOrderSlowNum;
	}
	public String getSupportOrderFastNum() {
		return supportOrderFastNum;
	}
	public void setSupportOrderFastNum(String supportOrderFastNum) {
		this.supportOrderFastNum = supportOrderFastNum;
	}
	public String getSupportOrderSlowNum() {
		return supportOrderSlowNum;
	}
	public void setSupportOrderSlowNum(String supportOrderSlowNum) {
		this.supportOrderSlowNum = supportOrderSlowNum;
	}
	public String getStationId() {
		return stationId;
	}
	public void setStationId(String stationId) {
		this.stationId = stationId;
	}
	public String getStationName() {
		return stationName;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	/**
	 * Parses score again on each call, with no caching. Null or empty text returns 0 without
	 * parsing, "4.5" returns 4.5f, and text that Float.parseFloat rejects, such as "abc", also
	 * returns 0.
	 */
	public float getScore() {
		
		// Starting at 0 makes 0 the result of every path that does not parse.
		float score_num=0;
		if(!TextUtils.isEmpty(score)){
			try {
				// The catch ignores any Throwable and leaves score_num at 0, so a bad value reads
				// as a zero score instead of throwing to the caller.
				score_num=Float.parseFloat(score);
			} catch (Throwable e) {
			}
		}
		 
		return score_num;
	}
	/**
	 * Stores the text unchecked; a value that will not parse is kept as is and only reads back as
	 * 0 through getScore.
	 */
	public void setScore(String score) {
		this.score = score;
	}
	public String getPriceScore() {
		return priceScore;
	}
	public void setPriceScore(String priceScore) {
		this.priceScore = priceScore;
	}
	public String getEnvironmentScore() {
		return environmentScore;
	}
	public void setEnvironmentScore(String environmentScore) {
		this.environmentScore = environmentScore;
	}
	public String getServiceScore() {
		return serviceScore;
	}
	public void setServiceScore(String serviceScore) {
		this.serviceScore = serviceScore;
	}
	public String getHasLock() {
		return hasLock;
	}
	public void setHasLock(String hasLock) {
		this.hasLock = hasLock;
	}
	public String getStationType() {
		return stationType;
	}
	public void setStationType(String stationType) {
		this.stationType = stationType;
	}
	public String getFastTerminalNum() {
		return fastTerminalNum;
	}
	public void setFastTerminalNum(String fastTerminalNum) {
		this.fastTerminalNum = fastTerminalNum;
	}
	public String getSlowTerminalNum() {
		return slowTerminalNum;
	}
	public void setSlowTerminalNum(String slowTerminalNum) {
		this.slowTerminalNum = slowTerminalNum;
	}
	public String getFastTerminalIdleNum() {
		return fastTerminalIdleNum;
	}
	public void setFastTerminalIdleNum(String fastTerminalIdleNum) {
		this.fastTerminalIdleNum = fastTerminalIdleNum;
	}
	public String getSlowTerminalIdleNum() {
		return slowTerminalIdleNum;
	}
	public void setSlowTerminalIdleNum(String slowTerminalIdleNum) {
		this.slowTerminalIdleNum = slowTerminalIdleNum;
	}
	public String getCollected() {
		return collected;
	}
	public void setCollected(String collected) {
		this.collected = collected;
	}
	public String getDefaultImg() {
		return defaultImg;
	}
	public void setDefaultImg(String defaultImg) {
		this.defaultImg = defaultImg;
	}
	public String getImageSize() {
		return imageSize;
	}
	public void setImageSize(String imageSize) {
		this.imageSize = imageSize;
	}
	public String getAdvertisementImg() {
		return advertisementImg;
	}
	public void setAdvertisementImg(String advertisementImg) {
		this.advertisementImg = advertisementImg;
	}
	public String getAdvertisementHtml() {
		return advertisementHtml;
	}
	public void setAdvertisementHtml(String advertisementHtml) {
		this.advertisementHtml = advertisementHtml;
	}
	public String getStationAddress() {
		return stationAddress;
	}
	public void setStationAddress(String stationAddress) {
		this.stationAddress = stationAddress;
	}
	public String getPositionDesc() {
		return positionDesc;
	}
	public void setPositionDesc(String positionDesc) {
		this.positionDesc = positionDesc;
	}
	public String[] getPositionimgs() {
		return positionimgs;
	}
	public void setPositionimgs(String[] positionimgs) {
		this.positionimgs = positionimgs;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getBusinessHours() {
		return businessHours;
	}
	public void setBusinessHours(String businessHours) {
		this.businessHours = businessHours;
	}
	public String getOperatorPhone() {
		return operatorPhone;
	}
	public void setOperatorPhone(String operatorPhone) {
		this.operatorPhone = operatorPhone;
	}
	public String getOperatorName() {
		return operatorName;
	}
	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}
	public String getParkFee() {
		return parkFee;
	}
	public void setParkFee(String parkFee) {
		this.parkFee = parkFee;
	}
	public String getPriceDesc() {
		return priceDesc;
	}
	public void setPriceDesc(String priceDesc) {
		this.priceDesc = priceDesc;
	}
	public String getOutNetworkTerminalNum() {
		return outNetworkTerminalNum;
	}
	public void setOutNetworkTerminalNum(String outNetworkTerminalNum) {
		this.outNetworkTerminalNum = outNetworkTerminalNum;
	}
	public String getUsingTerminalNum() {
		return usingTerminalNum;
	}
	public void setUsingTerminalNum(String usingTerminalNum) {
		this.usingTerminalNum = usingTerminalNum;
	}
	/**
	 * Returns the stored list itself, which is null until setTags is called, so callers must check
	 * for null before iterating.
	 */
	public List<TagsModel> getTags() {
		return tags;
	}
	public void setTags(List<TagsModel> tags) {
		this.tags = tags;
	}
	
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getSpecialDescV3() {
		return specialDescV3;
	}
	public void setSpecialDescV3(String specialDescV3) {
		this.specialDescV3 = specialDescV3;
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
	/**
	 * Reads "0" on a new instance, and null only if it was set to null.
	 */
	public String getUnKnowTerminalNum() {
		return unKnowTerminalNum;
	}
	public void setUnKnowTerminalNum(String unKnowTerminalNum) {
		this.unKnowTerminalNum = unKnowTerminalNum;
	}
	public String getIsInterconnection() {
		return isInterconnection;
	}
	public void setIsInterconnection(String isInterconnection) {
		this.isInterconnection = isInterconnection;
	}
	public String getSceneManageMobile() {
		return sceneManageMobile;
	}
	public void setSceneManageMobile(String sceneManageMobile) {
		this.sceneManageMobile = sceneManageMobile;
	}
	public String getSceneManageName() {
		return sceneManageName;
	}
	public void setSceneManageName(String sceneManageName) {
		this.sceneManageName = sceneManageName;
	}
	public String getOriginalServicePrice() {
		return originalServicePrice;
	}
	public void setOriginalServicePrice(String originalServicePrice) {
		this.originalServicePrice = originalServicePrice;
	}
	public String getOriginalElectricPrice() {
		return originalElectricPrice;
	}
	public void setOriginalElectricPrice(String originalElectricPrice) {
		this.originalElectricPrice = originalElectricPrice;
	}
	public String getServicePrice() {
		return servicePrice;
	}
	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}
	public String getElectricPrice() {
		return electricPrice;
	}
	public void setElectricPrice(String electricPrice) {
		this.electricPrice = electricPrice;
	}
	public String getNextRangePrice() {
		return nextRangePrice;
	}
	public void setNextRangePrice(String nextRangePrice) {
		this.nextRangePrice = nextRangePrice;
	}
	public String getNextRangeTime() {
		return nextRangeTime;
	}
	public void setNextRangeTime(String nextRangeTime) {
		this.nextRangeTime = nextRangeTime;
	}
	public String getOriginalRangePrice() {
		return originalRangePrice;
	}
	public void setOriginalRangePrice(String originalRangePrice) {
		this.originalRangePrice = originalRangePrice;
	}
	public String getRangePrice() {
		return rangePrice;
	}
	public void setRangePrice(String rangePrice) {
		this.rangePrice = rangePrice;
	}
}
