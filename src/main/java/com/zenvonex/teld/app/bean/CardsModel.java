/*
 * Holds the four text fields read from one driving licence: plate number, VIN, engine number and
 * owner. Renaming a field changes which key a name-based JSON mapper fills it from.
 */
package com.zenvonex.teld.app.bean;

/**
 * One driving licence read from a picture.
 */
public class CardsModel {

    private String plate_no;
    private String vin;
    private String engine_no;
    private String owner;

    public String getPlate_no() {
        return plate_no;
    }

    public void setPlate_no(String plate_no) {
        this.plate_no = plate_no;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getEngine_no() {
        return engine_no;
    }

    public void setEngine_no(String engine_no) {
        this.engine_no = engine_no;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
