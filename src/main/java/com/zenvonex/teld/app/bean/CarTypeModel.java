/*
 * Holds one car type of a brand. Because it is Serializable, every field goes into the serialized
 * form when it is put in an Intent. Serializing an instance whose carPowerAsset is set therefore
 * needs that object to be Serializable too.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * One car type of a brand (parsed from CarTypeDataModel.getCarType()), passed in Intents and kept
 * in prefs as JSON. searchSelected and carPowerAsset are set by the search screens.
 */
public class CarTypeModel implements Serializable {

    private String typeId;
    private String typeName;
    private String typeImg;
    private String title;
    /**
     * Null until a caller sets it. Nothing in this class fills it from the brand's JSON text.
     */
    private CarPowerAsset carPowerAsset;
    /**
     * False by default, so a freshly parsed item starts unselected.
     */
    private boolean searchSelected;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CarPowerAsset getCarPowerAsset() {
        return carPowerAsset;
    }

    public void setCarPowerAsset(CarPowerAsset carPowerAsset) {
        this.carPowerAsset = carPowerAsset;
    }

    public boolean isSearchSelected() {
        return searchSelected;
    }

    public void setSearchSelected(boolean searchSelected) {
        this.searchSelected = searchSelected;
    }
}
