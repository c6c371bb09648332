/*
 * Holds one brand row of the car brand list. The fields with @Column map onto the xUtils table
 * CarTypeDataModel, and the four fields without it live only in memory. A brand's car types stay
 * as unparsed JSON text in carType until a caller turns them into CarTypeModel objects.
 */
package com.zenvonex.teld.app.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A car brand of the brand list, with its car types as JSON text (carType, a list of CarTypeModel).
 * The server rows are cached by xUtils (brandId is the key); myCar, otherCarModel, message and
 * textColor (1 supported, 2 not verified) only mark the "我的爱车" rows that screens add.
 */
@Table(name = "CarTypeDataModel")
public class CarTypeDataModel {

    /**
     * The key is supplied, not generated (autoGen false), so each row must carry its brandId
     * before it is saved. Two rows with the same brandId map to one key.
     */
    @Column(name = "brandId", isId = true, autoGen = false)
    private String brandId;
    @Column(name = "brandName")
    private String brandName;
    @Column(name = "brandImg")
    private String brandImg;
    @Column(name = "firstLetter")
    private String firstLetter;
    @Column(name = "title")
    private String title;
    /**
     * The whole type list of a brand is one JSON string column, so it is stored in the same row.
     * Parse it to get the CarTypeModel items.
     */
    @Column(name = "carType")
    private String carType;
    private String message;
    private boolean myCar;
    private boolean otherCarModel;
    /**
     * Left at 0 when never set, which is neither of the two values the class comment names.
     */
    private int textColor;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandImg() {
        return brandImg;
    }

    public void setBrandImg(String brandImg) {
        this.brandImg = brandImg;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isMyCar() {
        return myCar;
    }

    public void setMyCar(boolean myCar) {
        this.myCar = myCar;
    }

    public boolean isOtherCarModel() {
        return otherCarModel;
    }

    public void setOtherCarModel(boolean otherCarModel) {
        this.otherCarModel = otherCarModel;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
