/*
 * Maps key cities to the xUtils database table RentCarModel, one row per city holding its code,
 * name and first pinyin letter.
 */
package com.zenvonex.teld.app.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="RentCarModel")
public class RentCarModel {

    /**
     * CityCode is the id column with autoGen false, so the caller must set it before saving. Two
     * rows cannot share one code.
     */
    @Column(name = "CityCode",isId = true,autoGen = false)
    private String CityCode; //重点城市编码

    @Column(name = "CityName")
    private String CityName;//重点城市名称

    @Column(name = "FirstLetter")
    private String FirstLetter;//城市拼音首字母

    public String getCityCode() {
        return CityCode;
    }

    public void setCityCode(String cityCode) {
        CityCode = cityCode;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getFirstLetter() {
        return FirstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        FirstLetter = firstLetter;
    }
}
