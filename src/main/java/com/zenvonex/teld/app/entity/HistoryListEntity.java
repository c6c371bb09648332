/*
 * Holds one search history entry as getter and setter pairs; which fields matter depends on
 * stationType.
 */
package com.zenvonex.teld.app.entity;

/**
 * An entry of the search history: stationType 1 is a station (id), 2 a place (lat, lng as text).
 */
public class HistoryListEntity {

    private String id;
    private String name;
    private String lat;
    private String lng;
    /**
     * distance is text, so no unit conversion or formatting happens here.
     */
    private String distance;
    /**
     * stationType is a primitive int, so an entry whose type was never set reads 0, which is
     * neither of the two documented types.
     */
    private int stationType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getStationType() {
        return stationType;
    }

    public void setStationType(int stationType) {
        this.stationType = stationType;
    }
}
