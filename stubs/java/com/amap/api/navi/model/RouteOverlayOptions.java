// Stand-in for the AMap SDK's RouteOverlayOptions: the bitmaps a RouteOverLay draws its route with (kept only).
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class RouteOverlayOptions {

    private Bitmap normalRoute;
    private Bitmap smoothTraffic;
    private Bitmap slowTraffic;
    private Bitmap jamTraffic;
    private Bitmap veryJamTraffic;
    private Bitmap unknownTraffic;
    private Bitmap arrowOnTrafficRoute;

    public void setNormalRoute(Bitmap b) {
        normalRoute = b;
    }

    public void setSmoothTraffic(Bitmap b) {
        smoothTraffic = b;
    }

    public void setSlowTraffic(Bitmap b) {
        slowTraffic = b;
    }

    public void setJamTraffic(Bitmap b) {
        jamTraffic = b;
    }

    public void setVeryJamTraffic(Bitmap b) {
        veryJamTraffic = b;
    }

    public void setUnknownTraffic(Bitmap b) {
        unknownTraffic = b;
    }

    public void setArrowOnTrafficRoute(Bitmap b) {
        arrowOnTrafficRoute = b;
    }
}
