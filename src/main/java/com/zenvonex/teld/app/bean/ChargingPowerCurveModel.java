/*
 * Holds one charging-curve sample as text (timestamp, power and top battery temperature), with
 * integer views that turn unparseable values into 0.
 */
package com.zenvonex.teld.app.bean;

/**
 * 充电功率曲线
 */
public class ChargingPowerCurveModel {

    private String timestamp;// 时间戳
    private String DirectPower;// 直流功率

    private String HighestTemperature;// 动力电池最高温度

    /**
     * Leaves HighestTemperature null, so getHighestTemperatureValue returns 0 until it is set.
     */
    public ChargingPowerCurveModel(String timestamp, String directPower) {
        this.timestamp = timestamp;
        DirectPower = directPower;
    }

    public ChargingPowerCurveModel() {
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Any Integer.parseInt failure is caught and yields 0, whether from null, a decimal such as
     * "12.5" or an out-of-range number, so a real 0 and bad input look the same; use
     * getDirectPowerStr to tell them apart.
     */
    public int getDirectPower() {
        int value = 0;
        try {
            value = Integer.parseInt(DirectPower);
        } catch (Exception e) {
            // 无法解析时返回0
        }
        return value;
    }

    public String getDirectPowerStr() {
        return DirectPower;
    }
    public void setDirectPower(String directPower) {
        DirectPower = directPower;
    }

    public String getHighestTemperature() {
        return HighestTemperature;
    }

    public void setHighestTemperature(String highestTemperature) {
        HighestTemperature = highestTemperature;
    }

    public int getHighestTemperatureValue() {
        int value = 0;
        try {
            value = Integer.parseInt(HighestTemperature);
        } catch (Exception e) {
            // 无法解析时返回0
        }
        return value;
    }
}
