/*
 * Describes the latest charge record for display: car type, user nickname, charge time, pile name
 * and whether a certificate was issued. The pile name lives in the capitalised field PileName,
 * while its accessors are getPileName and setPileName. Field-based mappers therefore see the name
 * PileName, and accessor-based ones see pileName.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 最新进行的一条充电记录
 */
public class RecentlyChargeModel implements Serializable {
    /**
     * A fixed value keeps serialized instances readable across builds while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -1509456819737204847L;

    /**
     * 车型名称
     */
    private String carTypeName;

    /**
     * 用户昵称
     */
    private String userNickName;

    /**
     * 充电时间
     */
    private String chargeTime;

    /**
     * 是否颁发充电证书
     */
    private boolean hasCertificate;

    /**
     * 充电电桩的归属名称
     */
    private String PileName;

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

    public String getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    public boolean isHasCertificate() {
        return hasCertificate;
    }

    public void setHasCertificate(boolean hasCertificate) {
        this.hasCertificate = hasCertificate;
    }

    public String getPileName() {
        return PileName;
    }

    /**
     * The parameter differs from the field only in case, so the bare name PileName refers to the
     * field without needing this.
     */
    public void setPileName(String pileName) {
        PileName = pileName;
    }
}
