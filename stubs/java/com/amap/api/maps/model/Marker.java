// Stand-in for the AMap SDK's Marker: a marker placed on an AMap, keeping its position, icons, object and
// info-window state. The info window view comes from the map's InfoWindowAdapter, as in the SDK.
package com.amap.api.maps.model;

import java.util.ArrayList;

public final class Marker {

    /** Implemented by the map that owns the markers; not part of the SDK's API. */
    public interface Host {
        void removeMarker(Marker marker);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);
    }

    private final Host host;
    private LatLng position;
    private final ArrayList<BitmapDescriptor> icons;
    private Object object;
    private boolean visible = true;
    private boolean infoWindowShown;
    private final String title;

    private final float anchorU;
    private final float anchorV;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.position;
        this.icons = new ArrayList<BitmapDescriptor>(options.icons);
        this.title = options.title;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    /** Whether a tap at (x, y) hits the icon drawn with its anchor at (px, py); not part of the SDK's API. */
    public boolean hits(int px, int py, float x, float y) {
        if (!visible || icons.isEmpty() || icons.get(0).getBitmap() == null) {
            return false;
        }
        int w = icons.get(0).getBitmap().getWidth();
        int h = icons.get(0).getBitmap().getHeight();
        float left = px - anchorU * w;
        float top = py - anchorV * h;
        return x >= left && x <= left + w && y >= top && y <= top + h;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public void setIcon(BitmapDescriptor icon) {
        icons.clear();
        if (icon != null) {
            icons.add(icon);
        }
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
    }

    public void showInfoWindow() {
        if (!visible) {
            return;
        }
        infoWindowShown = true;
        if (host != null) {
            host.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        if (infoWindowShown && host != null) {
            host.hideInfoWindow(this);
        }
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        hideInfoWindow();
        if (host != null) {
            host.removeMarker(this);
        }
    }
}
