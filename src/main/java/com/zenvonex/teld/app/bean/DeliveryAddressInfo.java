/*
 * Holds a delivery address as the recipient name, a mobile number, code/name pairs for province,
 * city and district, and a free-text detail line. Setters store values as given, including null,
 * while every getter turns a null or empty field into "", so callers can concatenate or compare
 * the results without null checks.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

public class DeliveryAddressInfo {
    /**
     * 收件人姓名
     */
    private String receiver;
    /**
     * 收件人手机号码
     */
    private String mobile;
    /**
     * 省份code
     */
    private String provinceCode;
    /**
     * 省份名称
     */
    private String provinceValue;
    /**
     * 城市code
     */
    private String cityCode;
    /**
     * 城市名称
     */
    private String cityValue;
    /**
     * 区县code
     */
    private String districtCode;
    /**
     * 区县名称
     */
    private String districtValue;
    /**
     * 详细地址
     */
    private String otherAddress;

    /**
     * TextUtils.isEmpty is true for both null and zero length, so an unset code and a code set to
     * "" read back the same. The same rule holds for every getter below.
     */
    public String getProvinceCode() {
        return TextUtils.isEmpty(provinceCode) ? "" : provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceValue() {
        return TextUtils.isEmpty(provinceValue) ? "" : provinceValue;
    }

    public void setProvinceValue(String provinceValue) {
        this.provinceValue = provinceValue;
    }

    public String getCityCode() {
        return TextUtils.isEmpty(cityCode) ? "" : cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityValue() {
        return TextUtils.isEmpty(cityValue) ? "" : cityValue;
    }

    public void setCityValue(String cityValue) {
        this.cityValue = cityValue;
    }

    public String getDistrictCode() {
        return TextUtils.isEmpty(districtCode) ? "" : districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getDistrictValue() {
        return TextUtils.isEmpty(districtValue) ? "" : districtValue;
    }

    public void setDistrictValue(String districtValue) {
        this.districtValue = districtValue;
    }

    public String getOtherAddress() {
        return TextUtils.isEmpty(otherAddress) ? "" : otherAddress;
    }

    public void setOtherAddress(String otherAddress) {
        this.otherAddress = otherAddress;
    }

    public String getMobile() {
        return TextUtils.isEmpty(mobile) ? "" : mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns "" when the recipient is missing, so an address with no name still yields a non-null
     * value. Callers that need to tell a missing name from a present one must test for the empty
     * string.
     */
    public String getReceiver() {
        return TextUtils.isEmpty(receiver) ? "" : receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

}
