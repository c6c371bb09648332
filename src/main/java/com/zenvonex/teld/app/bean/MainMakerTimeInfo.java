/*
 * Holds an order record: a continue-order flag with its minutes and price, the order id and time,
 * the station's id, name and coordinates, and terminal details. Values are kept as strings.
 * Several getters convert or default them, so callers get a number or text even when a field is
 * missing or malformed.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

public class MainMakerTimeInfo {

    private boolean continueOrder;
    private String continueOrderMinute;
    private String continueOrderPrice;
    private String orderID;
    private String orderTime;
    private String stationID;
    private String stationName;
    private String stationLat;
    private String stationLng;
    private String terminalCode;
    private String terminalName;
    private boolean personalTerminal;

    public boolean isContinueOrder() {
        return continueOrder;
    }

    public void setContinueOrder(boolean continueOrder) {
        this.continueOrder = continueOrder;
    }

    /**
     * An empty or null price reads as "0", so this never returns null. Any other text, numeric or
     * not, is passed through unchanged.
     */
    public String getContinueOrderPrice() {
        return TextUtils.isEmpty(continueOrderPrice) ? "0" : continueOrderPrice;
    }

    public void setContinueOrderPrice(String continueOrderPrice) {
        this.continueOrderPrice = continueOrderPrice;
    }

    public String getContinueOrderMinute() {
        return continueOrderMinute;
    }

    /**
     * Defaults to 50, not 0, when continueOrderMinute is null or not an integer. "30" gives 30,
     * while "30.5" or "" fail parseInt and give 50.
     */
    public int getContinueOrderMinuteInt() {
        int value = 50;
        try {
            value = Integer.parseInt(continueOrderMinute);
        } catch (Exception e) {
        }
        return value;
    }

    public void setContinueOrderMinute(String continueOrderMinute) {
        this.continueOrderMinute = continueOrderMinute;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getStationID() {
        return stationID;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationLat() {
        return stationLat;
    }

    /**
     * Returns 0.0 when stationLat is null or not a number, so a missing coordinate reads as
     * latitude 0 rather than failing. getStationLngD applies the same rule to the longitude.
     */
    public double getStationLatD() {
        double latitude = 0.0;
        try {
            latitude = Double.parseDouble(stationLat);
        } catch (Exception e) {
        }
        return latitude;
    }

    public void setStationLat(String stationLat) {
        this.stationLat = stationLat;
    }

    public String getStationLng() {
        return stationLng;
    }

    public double getStationLngD() {
        double longitude = 0.0;
        try {
            longitude = Double.parseDouble(stationLng);
        } catch (Exception e) {
        }
        return longitude;
    }

    public void setStationLng(String stationLng) {
        this.stationLng = stationLng;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public boolean isPersonalTerminal() {
        return personalTerminal;
    }

    public void setPersonalTerminal(boolean personalTerminal) {
        this.personalTerminal = personalTerminal;
    }
}
