// Stand-in for the AMap SDK's AMapNaviGuide: a road-level summary of consecutive steps of a path.
package com.amap.api.navi.model;

public class AMapNaviGuide {

    private final String name;
    private final int startSegId;
    private final int segCount;
    private final int iconType;
    private final int length;
    private final int time;
    private final int toll;

    public AMapNaviGuide(String name, int startSegId, int segCount, int iconType, int length, int time, int toll) {
        this.name = name;
        this.startSegId = startSegId;
        this.segCount = segCount;
        this.iconType = iconType;
        this.length = length;
        this.time = time;
        this.toll = toll;
    }

    public String getName() {
        return name;
    }

    public int getStartSegId() {
        return startSegId;
    }

    public int getSegCount() {
        return segCount;
    }

    public int getIconType() {
        return iconType;
    }

    public int getLength() {
        return length;
    }

    public int getTime() {
        return time;
    }

    public int getToll() {
        return toll;
    }
}
