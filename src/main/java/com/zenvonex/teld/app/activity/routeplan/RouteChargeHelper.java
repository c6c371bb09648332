/*
 * Carries a route's charging summary (time, cost, energy) and, in the longer form, drive time and
 * total distance, all as strings kept as given. Only the drive-time getter transforms its value,
 * turning "hours:minutes" text into an hours-and-minutes label.
 */
package com.zenvonex.teld.app.activity.routeplan;

import android.text.TextUtils;

import java.io.Serializable;

public class RouteChargeHelper implements Serializable {
    private String chargeTime;
    private String chargeMoney;
    private String chargePowerNum;
    private String driveTime;
    private String allDistance;

    /**
     * This form leaves driveTime and allDistance null, so getDriveTime then yields "0小时0分".
     */
    public RouteChargeHelper(String chargeTime, String chargeMoney, String chargePowerNum) {
        this.chargePowerNum = chargePowerNum;
        this.chargeTime = chargeTime;
        this.chargeMoney = chargeMoney;
    }

    public RouteChargeHelper(String chargeTime, String chargeMoney, String chargePowerNum, String driveTime, String allDistance) {
        this.chargePowerNum = chargePowerNum;
        this.chargeTime = chargeTime;
        this.chargeMoney = chargeMoney;
        this.allDistance = allDistance;
        this.driveTime = driveTime;
    }

    public String getChargePowerNum() {
        return chargePowerNum;
    }

    public void setChargePowerNum(String chargePowerNum) {
        this.chargePowerNum = chargePowerNum;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    public String getChargeMoney() {
        return chargeMoney;
    }

    public void setChargeMoney(String chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    /**
     * Null or empty input gives "0小时0分"; otherwise the text must hold two colon-separated
     * integers. Example: "02：05" becomes "02:05", splits into "02" and "05", and parseInt drops
     * the leading zeros, giving "2小时5分".
     */
    public String getDriveTime() {
        String driveTimeMinutes;
        if (TextUtils.isEmpty(driveTime)) {
            driveTimeMinutes = "0小时0分";
        } else {
            // Full-width colons are normalised and written back to the field, so later reads see
            // the ASCII form.
            driveTime = driveTime.replace("：", ":");
            String[] driveParts = driveTime.split(":");
            driveTimeMinutes = Integer.parseInt(driveParts[0]) + "小时" + Integer.parseInt(driveParts[1]) + "分";
        }
        return driveTimeMinutes;
    }

    public void setDriveTime(String driveTime) {
        this.driveTime = driveTime;
    }

    public String getAllDistance() {
        return allDistance;
    }

    public void setAllDistance(String allDistance) {
        this.allDistance = allDistance;
    }
}
