/*
 * Holds one charging station's detail values, almost all kept as strings, and turns some of them
 * into display-ready forms when read. Count getters parse their strings to int and fall back to 0,
 * and getScore does the same as a float. The price getters map null or empty to "", and the
 * original-price getters also hide an original price equal to the current one. updateTagListInfo
 * converts tags into customerList, a list of label, drawable and colour entries. setTags does not
 * update that list, so it must be called again with a Context after the tags change.
 */
package com.zenvonex.teld.app.bean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.zenvonex.teld.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 电站详情
 */
public class PlantStationDetailInfo implements Serializable {

    /**
     * Fixed serialization id, so serialized instances stay readable while it keeps this value;
     * changing it rejects earlier streams.
     */
    private static final long serialVersionUID = -8214284709289511016L;

    private String stationId; //电站id
    private String stationName;//电站名称
    /**
     * Terminal counts are stored as strings and parsed only when their int getters are called, so
     * a bad value surfaces as 0 rather than as an error at set time.
     */
    private String fastTerminalNum;//当前总的直流设备数
    private String slowTerminalNum;//当前总的交流设备数
    private String fastTerminalIdleNum;//当前直流空闲设备数
    private String slowTerminalIdleNum;//当前交流空闲设备数
    /**
     * The raw text is kept here, and getScore converts it to a float on every call.
     */
    private String score;//电站评分
    private String priceScore;//价格评分
    private String environmentScore;//环境评分
    private String serviceScore;//服务评分
    private String hasLock;//是否有车位锁
    private String stationType;//电站类型
    private String collected;//是否被收藏
    private String defaultImg;//默认图片
    /**
     * Stored as text; getImageSize parses it and returns 0 for a missing or non-numeric value.
     */
    private String imageSize;//电站图片的张数
    private String[] positionimgs;//电站位置图片的集合
    private String distance;//距离
    private String advertisementHtml;//广告版图片Html连接
    private String advertisementImg;//广告版图片Src
    private String stationAddress;//电站地址(当前位置)
    private String positionDesc;//包含位置描述、提示
    private String businessHours;//营业时间
    private String operatorPhone;//运营商电话
    private String operatorName;//运营商名称
    private String parkFee;//停车费
    private String priceDesc;//电价描述
    private String lng;// 经度
    private String lat;//纬度

    private String fastParkIdleNum;// 可停快充车位数
    private String slowParkIdleNum;// 可停慢充车位数
    private String fastParkNum;
    private String slowParkNum;// 总的park
    private String canOrderFastNum;// 可预约快充桩数量
    private String canOrderSlowNum;// 可预约慢充桩数量

    private String electricPrice;// 电站电价详情
    private String servicePrice;// 电站服务费详情
    /**
     * These two are compared with the current prices in their getters and come back empty when
     * they match.
     */
    private String originalElectricPrice;//优惠需要原电站电价
    private String originalServicePrice;//优惠需要原电站服务费

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    /**
     * Unlike the two original prices above, this one is returned as stored, with no comparison and
     * no null-to-empty mapping.
     */
    private String originalPrice;

    private String supportOrderFastNum;//支持附近预约在线预约数（直流）
    private String supportOrderSlowNum;//支持附近预约在线预约数（交流）
    private String floor;//地下/停车楼
    private String openAir;
    private String notBusinessHour;// 非营业时间
    private String highLimit;

    /**
     * Defaults to "0" so getUnKnowTerminalNum returns 0 before any set; setting null or a
     * non-number also yields 0 through the parse fallback.
     */
    private String unKnowTerminalNum = "0";// 未知桩

    private String outNetworkTerminalNum;//对外请求开放的桩数量
    private String usingTerminalNum;//实时使用的桩数

    //运营商等级标签
    private List<TagsModel> tags;
    private String payType;//支付类型
    private String specialDescV3;
    private String isPersonalTerminal;//是否有专用桩
    private String isTeldPersonalTerminal;//是否含有专属电桩
    private String sceneManageMobile;//业务员电话
    private String sceneManageName;//业务员名字
    private String isInterconnection;//是否支持电金互联

    public String getIsInterconnection() {
        return isInterconnection;
    }

    public void setIsInterconnection(String isInterconnection) {
        this.isInterconnection = isInterconnection;
    }

    /**
     * 标签显示用的文字、背景和颜色
     */
    public List<StationCustomColorHelper> customerList = new ArrayList<StationCustomColorHelper>();

    /**
     * 根据tags重新生成标签显示列表，颜色无法解析的标签跳过
     */
    public void updateTagListInfo(Context context) {
        // customerList is a public field that outside code can replace with null, so it is
        // recreated here before use.
        if (customerList == null) {
            customerList = new ArrayList<StationCustomColorHelper>();
        }
        // Clearing first makes each call rebuild the list, so calling it twice does not add every
        // tag twice.
        customerList.clear();
        // With no tags the list is left empty.
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                try {
                    // The tag colour is stored without a leading '#', which is added here, so
                    // "FF0000" becomes "#FF0000" and parses to opaque red. An unparsable colour
                    // makes parseColor throw IllegalArgumentException, and a null tag throws
                    // NullPointerException; the catch below skips only that tag and the loop moves
                    // on.
                    int color = android.graphics.Color.parseColor("#" + tags.get(i).getTagColor());
                    // A new drawable is built for each tag: a 5-pixel corner radius, a 1-pixel
                    // outline in the tag's colour and a fill taken from R.color.nullcolor, so the
                    // tag reads as an outlined label.
                    GradientDrawable drawDouble = new GradientDrawable();
                    drawDouble.setCornerRadius(5.0f);
                    drawDouble.setStroke(1, color);
                    drawDouble.setColor(context.getResources().getColor(R.color.nullcolor));
                    // Each entry bundles the tag's label, its drawable and the parsed colour int,
                    // so a view can paint the text and the border in the same colour.
                    StationCustomColorHelper stationCustomColorHelper = new StationCustomColorHelper(tags.get(i).getTagLabel(), drawDouble, color);
                    customerList.add(stationCustomColorHelper);

                } catch (Exception e) {

                }

            }
        }
    }

    private String limitChargeDesc;
    private String isRecommend;
    private String timeoutFeeDesc;

    public String getLimitChargeDesc() {
        return limitChargeDesc;
    }

    public void setLimitChargeDesc(String limitChargeDesc) {
        this.limitChargeDesc = limitChargeDesc;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getTimeoutFeeDesc() {
        return timeoutFeeDesc;
    }

    public void setTimeoutFeeDesc(String timeoutFeeDesc) {
        this.timeoutFeeDesc = timeoutFeeDesc;
    }

    private String rangeTime;
    private String rangePrice;
    private String originalRangePrice;
    /**
     * Defaults to 0 until setRangeSize is called.
     */
    private int rangeSize;
    private String nextRangePrice;
    private String nextRangeTime;

    public String getRangeTime() {
        return rangeTime;
    }

    public void setRangeTime(String rangeTime) {
        this.rangeTime = rangeTime;
    }

    public String getRangePrice() {
        return rangePrice;
    }

    public void setRangePrice(String rangePrice) {
        this.rangePrice = rangePrice;
    }

    public String getOriginalRangePrice() {
        return originalRangePrice;
    }

    public void setOriginalRangePrice(String originalRangePrice) {
        this.originalRangePrice = originalRangePrice;
    }

    public int getRangeSize() {
        return rangeSize;
    }

    public void setRangeSize(int rangeSize) {
        this.rangeSize = rangeSize;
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

    public float getScore() {
        float value = 0;
        // The empty check returns 0 for null or "" without attempting a parse.
        if (!TextUtils.isEmpty(score)) {
            try {
                // "4.5" gives 4.5f, while "abc" throws NumberFormatException, which is caught so 0
                // is returned; Throwable is caught, so any failure here yields 0.
                value = Float.parseFloat(score);
            } catch (Throwable e) {

            }
        }
        return value;
    }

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

    public int getFastTerminalNum() {
        int num = 0;
        try {
            // parseInt("12") gives 12, but null, "" or "12.0" throw NumberFormatException, and the
            // catch leaves num at 0.
            num = Integer.parseInt(fastTerminalNum);
        } catch (Exception ex) {
        }
        return num;
    }

    public void setFastTerminalNum(String fastTerminalNum) {
        this.fastTerminalNum = fastTerminalNum;
    }

    public int getSlowTerminalNum() {
        int num = 0;
        try {
            // Same 0 fallback as getFastTerminalNum.
            num = Integer.parseInt(slowTerminalNum);
        } catch (Exception ex) {

        }
        return num;

    }

    public void setSlowTerminalNum(String slowTerminalNum) {
        this.slowTerminalNum = slowTerminalNum;
    }

    public int getFastTerminalIdleNum() {
        int num = 0;
        try {
            // Same 0 fallback as getFastTerminalNum.
            num = Integer.parseInt(fastTerminalIdleNum);
        } catch (Exception ex) {

        }
        return num;
    }

    public void setFastTerminalIdleNum(String fastTerminalIdleNum) {
        this.fastTerminalIdleNum = fastTerminalIdleNum;
    }

    public int getSlowTerminalIdleNum() {
        int num = 0;
        try {
            // Same 0 fallback as getFastTerminalNum.
            num = Integer.parseInt(slowTerminalIdleNum);
        } catch (Exception ex) {

        }
        return num;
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

    public int getImageSize() {
        int num = 0;
        try {
            // Same 0 fallback as getFastTerminalNum.
            num = Integer.parseInt(imageSize);
        } catch (Exception ex) {
        }
        return num;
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
        // Two spaces are appended to the stored text, so "abc" is returned as "abc  ".
        return priceDesc + "  ";
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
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

    public String getOpenAir() {
        return openAir;
    }

    public void setOpenAir(String openAir) {
        this.openAir = openAir;
    }

    public String getNotBusinessHour() {
        return notBusinessHour;
    }

    public void setNotBusinessHour(String notBusinessHour) {
        this.notBusinessHour = notBusinessHour;
    }

    public int getOutNetworkTerminalNum() {
        int num = 0;
        try {
            // Same 0 fallback as getFastTerminalNum.
            num = Integer.parseInt(outNetworkTerminalNum);
        } catch (Exception ex) {

        }
        return num;
    }

    public void setOutNetworkTerminalNum(String outNetworkTerminalNum) {
        this.outNetworkTerminalNum = outNetworkTerminalNum;
    }

    public int getUsingTerminalNum() {
        int num = 0;
        try {
            // Same 0 fallback as getFastTerminalNum.
            num = Integer.parseInt(usingTerminalNum);
        } catch (Exception ex) {

        }
        return num;
    }

    public void setUsingTerminalNum(String usingTerminalNum) {
        this.usingTerminalNum = usingTerminalNum;
    }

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

    public int getUnKnowTerminalNum() {
        int num = 0;
        try {
            // Same 0 fallback; since the field defaults to "0", this returns 0 until the setter
            // stores something else.
            num = Integer.parseInt(unKnowTerminalNum);
        } catch (Exception ex) {

        }
        return num;
    }

    public void setUnKnowTerminalNum(String unKnowTerminalNum) {
        this.unKnowTerminalNum = unKnowTerminalNum;
    }

    public String getElectricPrice() {
        // null and "" both come back as "", so callers can concatenate the result without a null
        // check.
        return TextUtils.isEmpty(electricPrice) ? "" : electricPrice;
    }

    public void setElectricPrice(String electricPrice) {
        this.electricPrice = electricPrice;
    }

    public String getServicePrice() {
        return TextUtils.isEmpty(servicePrice) ? "" : servicePrice;
    }

    public void setServicePrice(String servicePrice) {
        this.servicePrice = servicePrice;
    }

    public String getLastChargeTime() {
        return lastChargeTime;
    }

    public void setLastChargeTime(String lastChargeTime) {
        this.lastChargeTime = lastChargeTime;
    }

    /**
     * 优惠需要原电站服务费，与当前服务费相同时返回空
     */
    public String getOriginalServicePrice() {
        // Original "1.5" with current "1.2" returns "1.5", and both "1.2" returns "". A missing
        // original returns "". When the current price is empty the equality test is skipped, so
        // the original is returned as it is.
        return TextUtils.isEmpty(originalServicePrice) ? "" : (!TextUtils.isEmpty(servicePrice) && TextUtils.equals(originalServicePrice, servicePrice)) ? "" : originalServicePrice;
    }

    /**
     * 优惠需要原电站服务费
     */
    public void setOriginalServicePrice(String originalServicePrice) {
        this.originalServicePrice = originalServicePrice;
    }

    /**
     * 优惠需要原电站电价，与当前电价相同时返回空
     */
    public String getOriginalElectricPrice() {
        // Same rule as getOriginalServicePrice, applied to electricPrice: it is blank when empty
        // or equal to a non-empty current price, and otherwise returns the stored original.
        return TextUtils.isEmpty(originalElectricPrice) ? "" : (!TextUtils.isEmpty(electricPrice) && TextUtils.equals(originalElectricPrice, electricPrice)) ? "" : originalElectricPrice;
    }

    /**
     * 优惠需要原电站电价
     */
    public void setOriginalElectricPrice(String originalElectricPrice) {
        this.originalElectricPrice = originalElectricPrice;
    }

    public String getSceneManageMobile() {
        // Only the phone is mapped from null to ""; getSceneManageName returns its field as
        // stored.
        return TextUtils.isEmpty(sceneManageMobile) ? "" : sceneManageMobile;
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

    /**
     * Declared after the getter and setter that use it; Java field order does not affect them.
     */
    private String lastChargeTime;


}
