/*
 * Abstract base for items that can be drawn on an AMap map either alone or as a cluster. It holds
 * the item's Marker, screen Point, bounds and list of grouped child items. Subclasses supply the
 * position, title and type.
 */
package com.zenvonex.teld.app.entity;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public abstract class ClusterBaseInfo {

    private int curMakerType;
    private Marker marker;
    private boolean clusterFlag;
    private Point curPoint;
    private LatLngBounds pointLatLngBounds;
    /**
     * Starts as an empty list, so the getter returns null only if null is passed to the setter.
     */
    private List<ClusterBaseInfo> pointCityStaMapList = new ArrayList<>();
    /**
     * Defaults to -2 and is protected so subclasses can set it; getCurType is abstract, so whether
     * it returns this field depends on the subclass.
     */
    protected int curType = -2;
    /**
     * Plain int with no bounds check; it is 0 until set.
     */
    private int lastPointSize;

    public abstract LatLng getLatLng();

    public abstract String getTitle();

    public abstract int getCurType();

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public List<ClusterBaseInfo> getPointCityStaMapList() {
        return pointCityStaMapList;
    }

    public void setPointCityStaMapList(List<ClusterBaseInfo> pointCityStaMapList) {
        this.pointCityStaMapList = pointCityStaMapList;
    }

    public LatLngBounds getPointLatLngBounds() {
        return pointLatLngBounds;
    }

    public void setPointLatLngBounds(LatLngBounds pointLatLngBounds) {
        this.pointLatLngBounds = pointLatLngBounds;
    }

    public boolean isClusterFlag() {
        return clusterFlag;
    }

    public void setClusterFlag(boolean clusterFlag) {
        this.clusterFlag = clusterFlag;
    }

    public int getCurMakerType() {
        return curMakerType;
    }

    public void setCurMakerType(int curMakerType) {
        this.curMakerType = curMakerType;
    }

    public int getLastPointSize() {
        return lastPointSize;
    }

    public void setLastPointSize(int lastPointSize) {
        this.lastPointSize = lastPointSize;
    }

    public Point getCurPoint() {
        return curPoint;
    }

    public void setCurPoint(Point curPoint) {
        this.curPoint = curPoint;
    }
}
