// Stand-in for the AMap SDK's AmapNaviPage: the SDK's own route screen is not available; showRouteActivity calculates
// the drive route through AMapNavi (see there) and reports the result to the callback on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AmapNaviPage {

    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    /**
     * Of the callback's events only onCalculateRouteSuccess or onCalculateRouteFailure is ever
     * raised here, once per call; the SDK's page also raises onStartNavi and the location, text
     * and arrival events as the user navigates.
     */
    public void showRouteActivity(Context context, AmapNaviParams params, final INaviInfoCallback callback) {
        List<NaviLatLng> from = points(params == null ? null : params.start);
        List<NaviLatLng> to = points(params == null ? null : params.end);
        List<NaviLatLng> ways = new ArrayList<NaviLatLng>();
        if (params != null && params.ways != null) {
            for (Poi p : params.ways) {
                ways.addAll(points(p));
            }
        }
        final AMapNavi.Route route = AMapNavi.getInstance(context).calculate(from, to, ways);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (route == null) {
                    callback.onCalculateRouteFailure(AMapNavi.failureCode());
                } else {
                    callback.onCalculateRouteSuccess(new int[] {route.id});
                }
            }
        });
    }

    private static List<NaviLatLng> points(Poi poi) {
        List<NaviLatLng> list = new ArrayList<NaviLatLng>();
        if (poi != null && poi.getCoordinate() != null) {
            LatLng c = poi.getCoordinate();
            list.add(new NaviLatLng(c.latitude, c.longitude));
        }
        return list;
    }
}
