// Stand-in for the AMap SDK's VisibleRegion: the part of the map the view shows.
package com.amap.api.maps.model;

public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    /**
     * Only the bounding rectangle is kept, unlike the SDK's VisibleRegion, which also carries the
     * four corner points.
     */
    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
