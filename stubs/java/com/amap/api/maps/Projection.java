// Stand-in for the AMap SDK's Projection: maps coordinates to view pixels and back with Web-Mercator math from the
// camera (target at the view's centre, 256 px world at zoom 0) and the view size when the projection was taken.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {

    private static final double MAX_LAT = 85.05112878;

    private final double centerX;
    private final double centerY;
    private final double scale;
    private final int width;
    private final int height;

    /**
     * Only the target and zoom shape this mapping, and bearing and tilt play no part. Points
     * therefore land as for a flat, north-up camera, unlike the SDK's projection, which follows
     * the camera's rotation and tilt.
     */
    Projection(LatLng target, float zoom, int width, int height) {
        this.scale = 256.0 * Math.pow(2, zoom);
        this.centerX = mercX(target.longitude);
        this.centerY = mercY(target.latitude);
        this.width = width;
        this.height = height;
    }

    static double mercX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    static double mercY(double lat) {
        double l = Math.max(-MAX_LAT, Math.min(MAX_LAT, lat));
        double s = Math.sin(Math.toRadians(l));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double lngOf(double x) {
        return x * 360.0 - 180.0;
    }

    static double latOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    public Point toScreenLocation(LatLng latLng) {
        double x = width / 2.0 + (mercX(latLng.longitude) - centerX) * scale;
        double y = height / 2.0 + (mercY(latLng.latitude) - centerY) * scale;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = centerX + (point.x - width / 2.0) / scale;
        double y = centerY + (point.y - height / 2.0) / scale;
        return new LatLng(latOf(y), lngOf(x));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng sw = fromScreenLocation(new Point(0, height));
        LatLng ne = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(new LatLngBounds(sw, ne));
    }
}
