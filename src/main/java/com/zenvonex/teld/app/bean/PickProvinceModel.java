/*
 * Is the top level of the picker tree: each province holds its cities, and each city holds its
 * districts.
 */
package com.zenvonex.teld.app.bean;

import java.util.List;

/**
 * A province of the address picker, with its cities.
 */
public class PickProvinceModel {

    private String provinceID;
    private String provinceName;
    /**
     * Null until set. Callers walking provinces, then citys, then distincts must check each list
     * for null.
     */
    private List<PickCityModel> citys;

    public String getProvinceID() {
        return provinceID;
    }

    public void setProvinceID(String provinceID) {
        this.provinceID = provinceID;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public List<PickCityModel> getCitys() {
        return citys;
    }

    public void setCitys(List<PickCityModel> citys) {
        this.citys = citys;
    }

    /** The name the picker's wheel shows. */
    @Override
    public String toString() {
        // Returns null, not a placeholder, when provinceName is unset.
        return provinceName;
    }
}
