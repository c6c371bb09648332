/*
 * A serializable bean for a car type matched to a charge order, holding IDs, names and two text
 * flags.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * The car type found for a charge order; isConfirmed and isAutoConfirm hold "true"/"false" as text.
 */
public class CarTypeConfirmModel implements Serializable {

    private String carTypeID;
    private String carTypeName;
    private String carBrandName;
    /**
     * Text rather than a boolean, so callers compare it with "true", and it can also be null.
     */
    private String isConfirmed;
    /**
     * Same text form as isConfirmed, read and written through getIsAutoConfirm and
     * setIsAutoConfirm.
     */
    private String isAutoConfirm;

    public String getCarTypeID() {
        return carTypeID;
    }

    public void setCarTypeID(String carTypeID) {
        this.carTypeID = carTypeID;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }

    public String getIsConfirmed() {
        return isConfirmed;
    }

    public void setIsConfirmed(String isConfirmed) {
        this.isConfirmed = isConfirmed;
    }

    public String getIsAutoConfirm() {
        return isAutoConfirm;
    }

    public void setIsAutoConfirm(String isAutoConfirm) {
        this.isAutoConfirm = isAutoConfirm;
    }
}
