/*
 * A serializable holder for a station found by voice search: id, name and distance as text, plus a
 * flag for personal terminals.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * A station found by voice search.
 */
public class SoundSearchStationModel implements Serializable {

    private String id;
    private String name;
    private String distance;
    /**
     * personalTerminal is a primitive boolean, so it reads false until it is set, while the text
     * fields start as null.
     */
    private boolean personalTerminal;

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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isPersonalTerminal() {
        return personalTerminal;
    }

    public void setPersonalTerminal(boolean personalTerminal) {
        this.personalTerminal = personalTerminal;
    }
}
