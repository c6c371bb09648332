// Stand-in for the AMap SDK's AMapNaviViewOptions: display settings of the navigation view (kept only).
package com.amap.api.navi;

public class AMapNaviViewOptions {

    private boolean layoutVisible = true;
    private boolean trafficBarEnabled = true;
    private double pointToCenterX = 0.5;
    private double pointToCenterY = 0.5;
    private int tilt = 35;

    public void setLayoutVisible(boolean visible) {
        layoutVisible = visible;
    }

    public void setTrafficBarEnabled(boolean enabled) {
        trafficBarEnabled = enabled;
    }

    public void setPointToCenter(double x, double y) {
        pointToCenterX = x;
        pointToCenterY = y;
    }

    public void setTilt(int tilt) {
        this.tilt = tilt;
    }
}
