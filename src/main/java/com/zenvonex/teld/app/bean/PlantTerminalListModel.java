/*
 * Holds one chip as an int style code and its label. type is 0 until set, so a renderer needs a
 * style for 0 or a default branch.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * A tag chip of a terminal row (for example "可预约"); type selects the chip's style.
 */
public class PlantTerminalListModel implements Serializable {

    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
