/*
 * Holds live charging figures as strings and gives display and numeric views of them. The getters
 * format or parse the raw text and fall back to a placeholder or zero instead of failing.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ReadTimeData implements Serializable {

    /**
     * 当前充电时长
     */
    private String chargingLastTime;
    /**
     * 充电续航里程
     */
    private String runPerHour;
    /**
     * 当前充电过程中 耗电
     */
    private String chargeMachineLoss;

    /**
     * Formats the duration for display. Null or empty gives "--小时--分钟". Text that already contains
     * "分钟" passes through unchanged. Otherwise every colon becomes "小时" and "分钟" is appended, so
     * "2:30" becomes "2小时30分钟".
     */
    public String getChargingLastTime() {
        if (TextUtils.isEmpty(chargingLastTime))
            return "--小时--分钟";
        if (chargingLastTime.contains("分钟"))
            return chargingLastTime;
        return chargingLastTime.replace(":", "小时") + "分钟";
    }

    public void setChargingLastTime(String chargingLastTime) {
        this.chargingLastTime = chargingLastTime;
    }

    public String getRunPerHour() {
        return runPerHour;
    }

    /**
     * Parses runPerHour as an int. Any exception, including null or non-integer text, is swallowed
     * and 0 is returned. So "150" gives 150, but "150.5" gives 0.
     */
    public int getRunPerHourValue() {
        int r = 0;
        try {
            r = Integer.parseInt(runPerHour);
        } catch (Exception e) {
        }
        return r;
    }

    public void setRunPerHour(String runPerHour) {
        this.runPerHour = runPerHour;
    }

    public String getChargeMachineLoss() {
        return chargeMachineLoss;
    }

    /**
     * Parses the loss as a float and returns 0 when it is null or unparseable; "3.5" gives 3.5.
     */
    public float getChargeMachineLossValue() {
        float r = 0;
        try {
            r = Float.parseFloat(chargeMachineLoss);
        } catch (Exception e) {
        }
        return r;
    }

    public void setChargeMachineLoss(String chargeMachineLoss) {
        this.chargeMachineLoss = chargeMachineLoss;
    }

}
