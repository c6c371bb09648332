/*
 * Pairs a navigation coordinate with an index so that waypoints can be sorted into index order.
 */
package com.zenvonex.teld.app.activity.routeplan;

import com.amap.api.navi.model.NaviLatLng;

import java.io.Serializable;

public class RouteInsertWays implements Serializable, Comparable<RouteInsertWays> {
    private int index;
    private NaviLatLng naviLatLng;

    public RouteInsertWays(int index, NaviLatLng naviLatLng) {
        this.index = index;
        this.naviLatLng = naviLatLng;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public NaviLatLng getNaviLatLng() {
        return naviLatLng;
    }

    public void setNaviLatLng(NaviLatLng naviLatLng) {
        this.naviLatLng = naviLatLng;
    }

    /**
     * Sorts by ascending index but never returns 0: two entries with index 2 each report
     * themselves as greater.
     */
    @Override
    public int compareTo(RouteInsertWays insertWays) {
        return index >= insertWays.getIndex() ? 1 : -1;
    }
}
