/*
 * A serializable holder for a place found by voice search: its name, latitude and longitude, all
 * kept as text, so no numeric parsing or range check happens here.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * A place found by voice search (coordinates as text).
 */
public class SoundSearchDestinationsModel implements Serializable {

    private String name;
    private String lat;
    private String lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
