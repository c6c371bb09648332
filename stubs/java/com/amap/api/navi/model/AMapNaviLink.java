// Stand-in for the AMap SDK's AMapNaviLink: a piece of road within a step (its points and road name).
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviLink {

    private final List<NaviLatLng> coords;
    private final String roadName;

    public AMapNaviLink(List<NaviLatLng> coords, String roadName) {
        this.coords = coords;
        this.roadName = roadName;
    }

    public List<NaviLatLng> getCoords() {
        return coords;
    }

    public String getRoadName() {
        return roadName;
    }
}
