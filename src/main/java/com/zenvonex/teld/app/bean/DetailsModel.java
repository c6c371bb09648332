/*
 * Serialisable record of one violation's place, reason, time, fine and points. Each is kept as a
 * String exactly as set, with no parsing or validation.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 违章详情
 */
public class DetailsModel implements Serializable {

    /**
     * Fixed UID. Altering it breaks deserialisation of instances written with the current value.
     */
    private static final long serialVersionUID = -5985786843667268172L;

    /**
     * peccancyAddress	违章地点
     peccancyReason	违章原因
     peccancyDate	违章时间
     forfeit	罚款
     points	扣分
     */
    private String peccancyAddress;
    /**
     * Fine and points are Strings too, so any arithmetic on them needs parsing by the caller, and
     * unset values are null.
     */
    private String peccancyReason;
    private String peccancyDate;
    private String forfeit;
    private String points;

    public String getPeccancyAddress() {
        return peccancyAddress;
    }

    public void setPeccancyAddress(String peccancyAddress) {
        this.peccancyAddress = peccancyAddress;
    }

    public String getPeccancyReason() {
        return peccancyReason;
    }

    public void setPeccancyReason(String peccancyReason) {
        this.peccancyReason = peccancyReason;
    }

    public String getPeccancyDate() {
        return peccancyDate;
    }

    public void setPeccancyDate(String peccancyDate) {
        this.peccancyDate = peccancyDate;
    }

    public String getForfeit() {
        return forfeit;
    }

    public void setForfeit(String forfeit) {
        this.forfeit = forfeit;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

}
