/*
 * Holds one set of vehicle and charging figures as strings: status, battery percentage, per-day
 * energy, distance and time, overall energy and distance, gasoline saved, carbon reduction and
 * remaining charge time. Each value is returned exactly as set, with no unit or formatting added,
 * and every field is null until its setter runs.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class TodayMessageModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -1581729614860807516L;

    private String carStatus;

    private String soc;

    private String powerDay;

    private String distanceDay;

    private String timeDay;

    private String powerAll;

    private String distanceAll;

    private String saveGasoline;

    private String carbonReduction;

    /**
     * Kept raw. Unlike TerminalInfo.getLeftChargeTime, this class does no hours:minutes
     * reformatting.
     */
    private String chargeSurplusTime;

    public String getCarStatus() {
        return carStatus;
    }

    public void setCarStatus(String carStatus) {
        this.carStatus = carStatus;
    }

    public String getSoc() {
        return soc;
    }

    public void setSoc(String soc) {
        this.soc = soc;
    }

    public String getPowerDay() {
        return powerDay;
    }

    public void setPowerDay(String powerDay) {
        this.powerDay = powerDay;
    }

    public String getDistanceDay() {
        return distanceDay;
    }

    public void setDistanceDay(String distanceDay) {
        this.distanceDay = distanceDay;
    }

    public String getTimeDay() {
        return timeDay;
    }

    public void setTimeDay(String timeDay) {
        this.timeDay = timeDay;
    }

    public String getPowerAll() {
        return powerAll;
    }

    public void setPowerAll(String powerAll) {
        this.powerAll = powerAll;
    }

    public String getDistanceAll() {
        return distanceAll;
    }

    public void setDistanceAll(String distanceAll) {
        this.distanceAll = distanceAll;
    }

    public String getSaveGasoline() {
        return saveGasoline;
    }

    public void setSaveGasoline(String saveGasoline) {
        this.saveGasoline = saveGasoline;
    }

    public String getCarbonReduction() {
        return carbonReduction;
    }

    public void setCarbonReduction(String carbonReduction) {
        this.carbonReduction = carbonReduction;
    }

    public String getChargeSurplusTime() {
        return chargeSurplusTime;
    }

    public void setChargeSurplusTime(String chargeSurplusTime) {
        this.chargeSurplusTime = chargeSurplusTime;
    }


}
