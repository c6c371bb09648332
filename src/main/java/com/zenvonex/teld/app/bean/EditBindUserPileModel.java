/*
 * Serializable form data for editing a charging-pile application, keyed by applyID: sharing,
 * opening hours, prices, contact, parking and payment details. Every field is a String with a
 * plain getter and setter, so nothing is parsed, checked or defaulted here and all fields start
 * null.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * @Description: 编辑电桩申请相关类
 */

public class EditBindUserPileModel implements Serializable {
    private static final long serialVersionUID = 6466898866514374589L;
    /**
     * Ties these edits to an existing application; the other fields carry no reference of their
     * own.
     */
    private String applyID;            //申请id
    /**
     * Yes/no answers such as isShare and isParkFree are kept as strings; their encoding is decided
     * by whoever fills and reads them, not by this class.
     */
    private String isShare;            //是否共享
    private String businessTime;    //营业时间
    private String priceDesc;        //收费描述
    private String linkManName;        //联系人姓名
    private String linkManTel;        //联系人电话
    /**
     * A count held as text; callers that need a number must parse it and handle null or
     * non-numeric input themselves.
     */
    private String parkNO;            //车位数量
    private String parkPriceDesc;   //停车费
    private String payType;         //支付方式
    private String positionOther;   //电桩其他位置
    private String isParkFree;      //是否停车免费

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

    public String getIsParkFree() {
        return isParkFree;
    }

    public void setIsParkFree(String isParkFree) {
        this.isParkFree = isParkFree;
    }

    public String getApplyID() {
        return applyID;
    }

    public void setApplyID(String applyID) {
        this.applyID = applyID;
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

    public String getParkPriceDesc() {
        return parkPriceDesc;
    }

    public void setParkPriceDesc(String parkPriceDesc) {
        this.parkPriceDesc = parkPriceDesc;
    }


}
