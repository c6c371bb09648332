/*
 * Groups a list of CityStaMapInfo stations with a timestamp and a hasUpdate value, both kept as
 * plain strings with no parsing or defaults.
 */
package com.zenvonex.teld.app.bean;

import java.util.List;

public class CityStaMapInfoHelper {
    private List<CityStaMapInfo> stations;
    private String timestamp;
    private String hasUpdate;

    public List<CityStaMapInfo> getStations() {
        return stations;
    }

    public void setStations(List<CityStaMapInfo> stations) {
        this.stations = stations;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(String hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}
