// Stand-in for the AMap SDK's AMapNaviStep: one manoeuvre of a path. The icon type tells the action at its end
// (as in the SDK: 10 = arrive at a way point, 15 = arrive at the destination).
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviStep {

    private final int iconType;
    private final int length;
    private final int time;
    private final int trafficLightNumber;
    private final List<AMapNaviLink> links;

    public AMapNaviStep(int iconType, int length, int time, int trafficLightNumber, List<AMapNaviLink> links) {
        this.iconType = iconType;
        this.length = length;
        this.time = time;
        this.trafficLightNumber = trafficLightNumber;
        this.links = links;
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

    public int getTrafficLightNumber() {
        return trafficLightNumber;
    }

    public List<AMapNaviLink> getLinks() {
        return links;
    }

    public List<NaviLatLng> getCoords() {
        List<NaviLatLng> all = new ArrayList<NaviLatLng>();
        for (AMapNaviLink link : links) {
            all.addAll(link.getCoords());
        }
        return all;
    }
}
