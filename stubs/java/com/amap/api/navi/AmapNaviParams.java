// Stand-in for the AMap SDK's AmapNaviParams: start, way points, end and travel mode for the SDK's route component.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {

    final Poi start;
    final List<Poi> ways;
    final Poi end;
    final AmapNaviType type;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType type) {
        this.start = start;
        this.ways = ways;
        this.end = end;
        this.type = type;
    }
}
