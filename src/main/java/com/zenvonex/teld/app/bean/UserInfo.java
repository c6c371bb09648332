/*
 * Maps a user profile to a local table through xUtils' @Table/@Column annotations, with userID as
 * the primary key. Most getters turn null or empty values into "", so callers get non-null
 * strings. getSkin and getChargingState fall back to "1" instead. The delivery address is stored
 * as a JSON string in deliveryAddress and parsed lazily into a cached DeliveryAddressInfo. Both
 * address setters clear that cache, so the next getDeliveryAddressInfo call parses the current
 * string again.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "com_zenvonex_teld_app_bean_UserInfo2")
public class UserInfo {
    /**
     * autoGen = false means the database does not generate the key, so userID must be set before
     * saving; it starts as "".
     */
    @Column(name = "userID", isId = true, autoGen = false)
    private String userID = "";

    @Column(name = "customerID")
    private String customerID = "";

    @Column(name = "headImg")
    private String headImg = "";

    @Column(name = "realname")
    private String realname;

    @Column(name = "alias")
    private String alias;

    @Column(name = "gender")
    private String gender;// 2：女，其他：男

    @Column(name = "mobile")
    private String mobile;
    /**
     * 用户出生日期/生日格式时间
     */
    @Column(name = "birthday")
    private String birthday;

    /**
     * 正规学校教育
     */
    @Column(name = "recordOfFormalSchoolingID")
    private String recordOfFormalSchoolingID;

    /**
     * 我的职业 ID
     */
    @Column(name = "occuopationID")
    private String occuopationID;

    /**
     * 职业类型
     */
    @Column(name = "occuopationTypeID")
    private String occuopationTypeID;

    /**
     * 我的职业Value
     */
    @Column(name = "occuopationValue")
    private String occuopationValue;

    /**
     * 我的收入 ID
     */
    @Column(name = "incomeID")
    private String incomeID;

    /**
     * 我的收入 value
     */
    @Column(name = "incomeValue")
    private String incomeValue;

    /**
     * 常住城市 ID
     */
    @Column(name = "liveCityID")
    private String liveCityID;

    /**
     * 常住城市 value
     */
    @Column(name = "liveCityValue")
    private String liveCityValue;

    /**
     * 配送地址信息数据 json 对象
     */
    @Column(name = "deliveryAddress")
    private String deliveryAddress;

    /**
     * 正规学校教育 Value
     */
    @Column(name = "recordOfFormalSchoolingValue")
    private String recordOfFormalSchoolingValue;

    /**
     * 是否已设置支付密码(True,False)
     */
    @Column(name = "HasPassword")
    private String HasPassword = "False";

    /**
     * 车主充电中
     */
    @Column(name = "ChargingState")
    private String ChargingState = "1";

    /**
     * 皮肤
     */
    @Column(name = "skin")
    private String skin;

    /**
     * 系统皮肤，未设置时为 1
     */
    public String getSkin() {
        // Null or "" read as "1", so after setSkin("") getSkin returns "1".
        return TextUtils.isEmpty(skin) ? "1" : skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    /**
     * 车主充电状态，未设置时为 1
     */
    public String getChargingState() {
        // setChargingState(null) still reads back as "1", because the empty check runs on every
        // read.
        return TextUtils.isEmpty(ChargingState) ? "1" : ChargingState;
    }

    public void setChargingState(String chargingState) {
        ChargingState = chargingState;
    }

    public void setHasPassword(String hasPassword) {
        HasPassword = hasPassword;
    }

    public String getHasPassword() {
        return TextUtils.isEmpty(HasPassword) ? "" : HasPassword;
    }

    /**
     * Null and "" both come back as "", so callers can call string methods without a null check;
     * the getters below follow the same rule.
     */
    public String getUserID() {
        return TextUtils.isEmpty(userID) ? "" : userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getCustomerID() {
        return TextUtils.isEmpty(customerID) ? "" : customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String getHeadImg() {
        return TextUtils.isEmpty(headImg) ? "" : headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getRealname() {
        return TextUtils.isEmpty(realname) ? "" : realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getAlias() {
        return TextUtils.isEmpty(alias) ? "" : alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getGenderSex() {
        // Compares exactly without trimming, so "2" gives 女, while "1", null and " 2" all give 男.
        return TextUtils.isEmpty(gender) ? "男"
                : TextUtils.equals("2", gender) ? "女" : "男";
    }

    public String getGender() {
        // Trims surrounding spaces, so " 2 " becomes "2" and an all-space value becomes "".
        return TextUtils.isEmpty(gender) ? "" : gender.trim();
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return TextUtils.isEmpty(mobile) ? "" : mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBirthday() {
        return TextUtils.isEmpty(birthday) ? "" : birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRecordOfFormalSchoolingID() {
        return TextUtils.isEmpty(recordOfFormalSchoolingID) ? ""
                : recordOfFormalSchoolingID;
    }

    public void setRecordOfFormalSchoolingID(String recordOfFormalSchoolingID) {
        this.recordOfFormalSchoolingID = recordOfFormalSchoolingID;
    }

    public String getOccuopationID() {
        return TextUtils.isEmpty(occuopationID) ? "" : occuopationID;
    }

    public void setOccuopationID(String occuopationID) {
        this.occuopationID = occuopationID;
    }

    public String getIncomeID() {
        return TextUtils.isEmpty(incomeID) ? "" : incomeID;
    }

    public void setIncomeID(String incomeID) {
        this.incomeID = incomeID;
    }

    public String getIncomeValue() {
        return TextUtils.isEmpty(incomeValue) ? "" : incomeValue;
    }

    public void setIncomeValue(String incomeValue) {
        this.incomeValue = incomeValue;
    }

    public String getLiveCityID() {
        return TextUtils.isEmpty(liveCityID) ? "" : liveCityID;
    }

    public void setLiveCityID(String liveCityID) {
        this.liveCityID = liveCityID;
    }

    public String getLiveCityValue() {
        return TextUtils.isEmpty(liveCityValue) ? "" : liveCityValue;
    }

    public void setLiveCityValue(String liveCityValue) {
        this.liveCityValue = liveCityValue;
    }

    public String getDeliveryAddress() {
        return TextUtils.isEmpty(deliveryAddress) ? "" : deliveryAddress;
    }

    private boolean ishasPassFlag;

    public boolean ishasPassFlag() {
        return ishasPassFlag;
    }

    public void setIshasPassFlag(boolean ishasPassFlag) {
        this.ishasPassFlag = ishasPassFlag;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
        // Clears the parsed cache so the next getDeliveryAddressInfo call parses this new string
        // instead of returning the old object.
        this.deliveryAddressInfo = null;
    }

    /**
     * A null argument leaves deliveryAddress unchanged rather than clearing it. The cached object
     * is cleared, so getDeliveryAddressInfo parses the new value.
     */
    public void setDeliveryAddressInfo(DeliveryAddressInfo deliveryAddressInfo) {
        if (deliveryAddressInfo != null) {
            // The object is serialized to JSON with fastjson, and that string is the column value;
            // the object itself is not kept.
            deliveryAddress = JSONObject.toJSONString(deliveryAddressInfo);
            this.deliveryAddressInfo = null;
        }
    }

    private DeliveryAddressInfo deliveryAddressInfo;

    /**
     * 解析 deliveryAddress 中的 json，解析失败时返回空对象
     */
    public DeliveryAddressInfo getDeliveryAddressInfo() {
        if (deliveryAddressInfo == null) {
            // Any failure while parsing malformed JSON is swallowed, and the fallback below takes
            // over.
            try {
                deliveryAddressInfo = JSONObject.parseObject(deliveryAddress,
                        DeliveryAddressInfo.class);
            }
            catch (Throwable t) {
            }
        }
        // Also covers a null or empty deliveryAddress, so the method never returns null. The empty
        // object is cached and returned until a setter clears it. Editing the returned object does
        // not update the deliveryAddress string; pass it to setDeliveryAddressInfo to store the
        // change.
        if (deliveryAddressInfo == null) {
            deliveryAddressInfo = new DeliveryAddressInfo();
        }
        return deliveryAddressInfo;
    }

    public String getRecordOfFormalSchoolingValue() {
        return TextUtils.isEmpty(recordOfFormalSchoolingValue) ? ""
                : recordOfFormalSchoolingValue;
    }

    public void setRecordOfFormalSchoolingValue(
            String recordOfFormalSchoolingValue) {
        this.recordOfFormalSchoolingValue = recordOfFormalSchoolingValue;
    }

    public String getOccuopationValue() {
        return TextUtils.isEmpty(occuopationValue) ? "" : occuopationValue;
    }

    public void setOccuopationValue(String occuopationValue) {
        this.occuopationValue = occuopationValue;
    }

    public String getOccuopationTypeID() {
        return TextUtils.isEmpty(occuopationTypeID) ? "" : occuopationTypeID;
    }

    public void setOccuopationTypeID(String occuopationTypeID) {
        this.occuopationTypeID = occuopationTypeID;
    }
}
