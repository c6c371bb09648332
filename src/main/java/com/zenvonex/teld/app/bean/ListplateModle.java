/*
 * Holds one plate prefix string as returned by the area licence lookup. It is null until set.
 */
package com.zenvonex.teld.app.bean;

/**
 * One row of BaseApi-GetAreaCarLicense: the licence-plate prefix of the user's city.
 */
public class ListplateModle {

    private String licensePlate;

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }
}
