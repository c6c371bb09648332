/*
 * Describes one city and serves as an xUtils table row, a JSON value and a Bundle extra. The
 * no-argument constructor leaves every field null for the mappers to fill. The boolean constructor
 * with true fills in the fixed default city. Coordinates have two getters each: the String ones
 * return the stored text, and the D ones convert it on every call.
 */
package com.zenvonex.teld.app.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A city of the city list: stored by xUtils (the city code is the key), kept in prefs as JSON and
 * passed in Bundles. Coordinates are kept as strings; getCityLatD/getCityLngD read them as numbers
 * (0 when missing or not a number). hasStation is "Y" when the city has stations.
 */
@Table(name = "CityInfo")
public class CityInfo implements Serializable {

    /**
     * The key is given, not generated, so a city must carry its code before it is saved.
     */
    @Column(name = "cityCode", isId = true, autoGen = false)
    private String cityCode;
    @Column(name = "cityName")
    private String cityName;
    @Column(name = "provinceName")
    private String provinceName;
    @Column(name = "cityLat")
    private String cityLat;
    @Column(name = "cityLng")
    private String cityLng;
    @Column(name = "firstLetter")
    private String firstLetter;
    @Column(name = "hasStation")
    private String hasStation;

    /**
     * Leaves every field null. Reflection-based mappers need a no-argument constructor to build
     * rows, so keep it when adding constructors.
     */
    public CityInfo() {
    }

    /**
     * With true, the default city used before any city is chosen or located: Beijing, city code
     * "11" (the code the screens fall back on when no city is known).
     */
    public CityInfo(boolean defaultCity) {
        // With false, every field stays null, the same as the no-argument constructor.
        if (defaultCity) {
            cityCode = "11";
            cityName = "北京";
            provinceName = "北京";
            cityLat = "39.906405";
            cityLng = "116.406715";
            firstLetter = "B";
            hasStation = "Y";
        }
    }

    public double getCityLatD() {
        return toDouble(cityLat);
    }

    public double getCityLngD() {
        return toDouble(cityLng);
    }

    /**
     * Any parse failure gives 0: null throws NullPointerException and "" or "abc" throws
     * NumberFormatException, and both are caught. So "39.906405" gives 39.906405, but a city with
     * missing coordinates reads as 0, 0 instead of failing.
     */
    private static double toDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityLat() {
        return cityLat;
    }

    public void setCityLat(String cityLat) {
        this.cityLat = cityLat;
    }

    public String getCityLng() {
        return cityLng;
    }

    public void setCityLng(String cityLng) {
        this.cityLng = cityLng;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getHasStation() {
        return hasStation;
    }

    public void setHasStation(String hasStation) {
        this.hasStation = hasStation;
    }
}
