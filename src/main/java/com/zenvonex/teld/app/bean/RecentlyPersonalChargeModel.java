/*
 * Holds a user's most recent charge for display: the certificate flag, car type, nickname and
 * order time. It implements Serializable without declaring a serialVersionUID, so the JVM derives
 * one from the class shape. Any change to fields or methods therefore changes that id and makes
 * earlier serialized copies unreadable.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class RecentlyPersonalChargeModel implements Serializable {

    /*
     * 是否颁发充电证书
     */
    private boolean hasCertificate;

    /*
     * 车型
     */
    private String carTypeName;

    /*
     * 用户昵称
     */
    private String userNickName;

    /*
     * 充电订单时间
     */
    private String orderChargeTime;

    public boolean isHasCertificate() {
        return hasCertificate;
    }

    public void setHasCertificate(boolean hasCertificate) {
        this.hasCertificate = hasCertificate;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getOrderChargeTime() {
        return orderChargeTime;
    }

    public void setOrderChargeTime(String orderChargeTime) {
        this.orderChargeTime = orderChargeTime;
    }

}
