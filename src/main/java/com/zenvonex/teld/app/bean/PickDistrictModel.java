/*
 * Pairs a district id with its display value for selection lists.
 */
package com.zenvonex.teld.app.bean;

public class PickDistrictModel {
    private String distinctID;
    private String distinctValue;

    public String getDistinctID() {
        return distinctID;
    }

    public void setDistinctID(String distinctID) {
        this.distinctID = distinctID;
    }

    public String getDistinctValue() {
        return distinctValue;
    }

    public void setDistinctValue(String distinctValue) {
        this.distinctValue = distinctValue;
    }

    /** The name the picker's wheel shows. */
    @Override
    public String toString() {
        // Returns null when no value has been set; the id never appears in this text.
        return distinctValue;
    }
}
