/*
 * Holds one saved trip for the trip list. It keeps the trip id and creation time, the chosen
 * vehicle, and the start and end positions as string coordinates with names. It also keeps the
 * round-trip and stay settings and the planned totals for distance, driving, charging and cost.
 * Waypoints are a RouteWayPointInfo list created on first read, so that getter never returns null.
 * Every number, including coordinates and SOC values, is a string that callers must parse.
 */
package com.zenvonex.teld.app.bean;

import com.zenvonex.teld.app.activity.routeplan.RouteWayPointInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的行程里面的行程信息。
 */
public class RouteMyTripListModel implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized trips readable; changing it, or the serialized
     * form of the nested CarParameterInfoModel or RouteWayPointInfo, breaks stored or
     * passed trips.
     */
    private static final long serialVersionUID = -2095864996514316234L;
    /**
     * 行程ID
     */
    private String tripID;

    /**
     * 选中的车辆信息。
     */
    private CarParameterInfoModel conditions;

    /**
     * 行程创建时间
     */
    private String tripCreateTime;

    /**
     * 开始位置纬度
     */
    private String startPositionLat;

    /**
     * 开始位置经度
     */
    private String startPositionLng;

    /**
     * 开始位置名称
     */
    private String startPositionName;

    /**
     * 结束(目的地)位置纬度
     */
    private String endPositionLat;

    /**
     * 结束(目的地)位置经度
     */
    private String endPositionLng;

    /**
     * 结束(目的地)位置名称
     */
    private String endPositionName;

    /**
     * 是否往返
     */
    private boolean goThereAndBack;

    /**
     * 目的地停留时间
     */
    private String destinationStayTime;

    /**
     * 总行程里程
     */
    private String allDistance;

    /**
     * 驾驶时间
     */
    private String driveTime;

    /**
     * 充电次数
     */
    private String chargeNum;

    /**
     * 车电量到用车电量
     */
    private String runLimitSOC;

    /**
     * 充到的百分比
     */
    private String chargeLimitSOC;

    /**
     * 充电时间（小时）
     */
    private String chargeTime;

    /**
     * 充电度数
     */
    private String chargePowerNum;

    /**
     * 充电花费（元）
     */
    private String chargeMoney;

    /**
     * 经过的位置点
     */
    private List<RouteWayPointInfo> approachPoints;

    /**
     * 行程开始电量
     */
    private String startSOC;//电量，如89%

    /**
     * Returns the stored vehicle as it is, possibly null. Unlike getApproachPoints, this getter
     * creates no default.
     */
    public CarParameterInfoModel getConditions() {
        return conditions;
    }

    /**
     * Stores the reference given, with no copy, so later changes to that CarParameterInfoModel
     * show through this trip.
     */
    public void setConditions(CarParameterInfoModel conditions) {
        this.conditions = conditions;
    }

    public String getTripID() {
        return tripID;
    }

    public void setTripID(String tripID) {
        this.tripID = tripID;
    }

    public String getTripCreateTime() {
        return tripCreateTime;
    }

    public void setTripCreateTime(String tripCreateTime) {
        this.tripCreateTime = tripCreateTime;
    }

    /**
     * The latitude is kept as text. Callers parse it before any map use, and a null or malformed
     * value is not checked here.
     */
    public String getStartPositionLat() {
        return startPositionLat;
    }

    public void setStartPositionLat(String startPositionLat) {
        this.startPositionLat = startPositionLat;
    }

    public String getStartPositionLng() {
        return startPositionLng;
    }

    public void setStartPositionLng(String startPositionLng) {
        this.startPositionLng = startPositionLng;
    }

    public String getStartPositionName() {
        return startPositionName;
    }

    public void setStartPositionName(String startPositionName) {
        this.startPositionName = startPositionName;
    }

    /**
     * The end coordinates, like the start ones, are unchecked strings, so a trip can hold an end
     * name with empty or invalid coordinates.
     */
    public String getEndPositionLat() {
        return endPositionLat;
    }

    public void setEndPositionLat(String endPositionLat) {
        this.endPositionLat = endPositionLat;
    }

    public String getEndPositionLng() {
        return endPositionLng;
    }

    public void setEndPositionLng(String endPositionLng) {
        this.endPositionLng = endPositionLng;
    }

    public String getEndPositionName() {
        return endPositionName;
    }

    public void setEndPositionName(String endPositionName) {
        this.endPositionName = endPositionName;
    }

    /**
     * Defaults to false, a one-way trip, because the primitive field starts false until set.
     */
    public boolean isGoThereAndBack() {
        return goThereAndBack;
    }

    public void setGoThereAndBack(boolean goThereAndBack) {
        this.goThereAndBack = goThereAndBack;
    }

    /**
     * The stay time matters only alongside the round-trip flag, but the two are stored
     * independently.
     */
    public String getDestinationStayTime() {
        return destinationStayTime;
    }

    public void setDestinationStayTime(String destinationStayTime) {
        this.destinationStayTime = destinationStayTime;
    }

    /**
     * The total distance is text, with no unit fixed here, so callers must parse it before summing
     * or comparing.
     */
    public String getAllDistance() {
        return allDistance;
    }

    public void setAllDistance(String allDistance) {
        this.allDistance = allDistance;
    }

    public String getDriveTime() {
        return driveTime;
    }

    public void setDriveTime(String driveTime) {
        this.driveTime = driveTime;
    }

    public String getChargeNum() {
        return chargeNum;
    }

    public void setChargeNum(String chargeNum) {
        this.chargeNum = chargeNum;
    }

    /**
     * When the list is null, an empty ArrayList is created and stored. Callers can then add
     * waypoints straight to the returned list, and the additions stay in this trip.
     */
    public List<RouteWayPointInfo> getApproachPoints() {
        if (this.approachPoints == null) {
            this.approachPoints = new ArrayList<RouteWayPointInfo>();
        }
        return approachPoints;
    }

    /**
     * Replaces the list reference. Passing null makes the next getApproachPoints call create a
     * fresh empty list, so the old waypoints are dropped.
     */
    public void setApproachPoints(List<RouteWayPointInfo> approachPoints) {
        this.approachPoints = approachPoints;
    }

    /**
     * Per its field comment, chargeTime holds hours as text. chargePowerNum and chargeMoney sit
     * beside it with no check that the three agree.
     */
    public String getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    public String getChargePowerNum() {
        return chargePowerNum;
    }

    public void setChargePowerNum(String chargePowerNum) {
        this.chargePowerNum = chargePowerNum;
    }

    public String getChargeMoney() {
        return chargeMoney;
    }

    public void setChargeMoney(String chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    /**
     * chargeLimitSOC and runLimitSOC are independent strings; nothing here keeps the charge target
     * above the run limit.
     */
    public String getChargeLimitSOC() {
        return chargeLimitSOC;
    }

    public void setChargeLimitSOC(String chargeLimitSOC) {
        this.chargeLimitSOC = chargeLimitSOC;
    }

    public String getRunLimitSOC() {
        return runLimitSOC;
    }

    public void setRunLimitSOC(String runLimitSOC) {
        this.runLimitSOC = runLimitSOC;
    }

    /**
     * The starting charge is text such as "89%", per the field comment, so it may carry a percent
     * sign that numeric parsing has to strip first.
     */
    public String getStartSOC() {
        return startSOC;
    }

    public void setStartSOC(String startSOC) {
        this.startSOC = startSOC;
    }
}
