// Stand-in for the AMap SDK's RouteOverLay: draws a navigation path on an AMap. Nothing is drawn here; it keeps the
// path, its bitmaps and options, and whether it is on the map.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.RouteOverlayOptions;

public class RouteOverLay {

    private final AMap map;
    private AMapNaviPath path;
    private RouteOverlayOptions options;
    private Bitmap startBitmap;
    private Bitmap endBitmap;
    private Bitmap wayBitmap;
    private float transparency = 1f;
    private int zIndex;
    private boolean onMap;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public void setAMapNaviPath(AMapNaviPath path) {
        this.path = path;
    }

    public void setRouteOverlayOptions(RouteOverlayOptions options) {
        this.options = options;
    }

    public void setStartPointBitmap(Bitmap bitmap) {
        startBitmap = bitmap;
    }

    public void setEndPointBitmap(Bitmap bitmap) {
        endBitmap = bitmap;
    }

    public void setWayPointBitmap(Bitmap bitmap) {
        wayBitmap = bitmap;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public void setZindex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void addToMap() {
        onMap = path != null && map != null;
    }

    public void removeFromMap() {
        onMap = false;
    }
}
