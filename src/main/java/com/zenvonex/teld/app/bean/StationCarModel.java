/*
 * Holds one car type for a station page as text getter and setter pairs: type id, type name,
 * picture, brand, and two flags.
 */
package com.zenvonex.teld.app.bean;

/**
 * A car type shown on a station's detail page. isMyCar and hasConfirmed hold "true"/"false" as text.
 */
public class StationCarModel {

    private String typeID;
    private String typeName;
    private String typeImg;
    private String brandName;
    /**
     * isMyCar and hasConfirmed are text rather than boolean, so a caller must compare the text
     * itself. A null value means the field was never set, which matches neither "true" nor
     * "false".
     */
    private String isMyCar;
    private String hasConfirmed;

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeImg() {
        return typeImg;
    }

    public void setTypeImg(String typeImg) {
        this.typeImg = typeImg;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getIsMyCar() {
        return isMyCar;
    }

    public void setIsMyCar(String isMyCar) {
        this.isMyCar = isMyCar;
    }

    public String getHasConfirmed() {
        return hasConfirmed;
    }

    public void setHasConfirmed(String hasConfirmed) {
        this.hasConfirmed = hasConfirmed;
    }
}
