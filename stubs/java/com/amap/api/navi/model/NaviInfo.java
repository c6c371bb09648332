// Stand-in for the AMap SDK's NaviInfo: live guidance data (remaining distance of the path, in metres).
package com.amap.api.navi.model;

public class NaviInfo {

    /**
     * Nothing sets this, so it is always 0 here; the SDK fills it in during navigation.
     */
    private int pathRetainDistance;

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }
}
