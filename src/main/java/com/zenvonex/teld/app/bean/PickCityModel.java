/*
 * Is one node of the picker tree: a city holds its districts, and toString returns only the name.
 */
package com.zenvonex.teld.app.bean;

import java.util.List;

/**
 * A city of the address picker, with its districts.
 */
public class PickCityModel {

    private String cityID;
    private String cityName;
    /**
     * Null until set, so a city without a district list gives null here. The picker must check it
     * before reading an index.
     */
    private List<PickDistrictModel> distincts;

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<PickDistrictModel> getDistincts() {
        return distincts;
    }

    public void setDistincts(List<PickDistrictModel> distincts) {
        this.distincts = distincts;
    }

    /** The name the picker's wheel shows. */
    @Override
    public String toString() {
        // When cityName is null this returns null.
        return cityName;
    }
}
