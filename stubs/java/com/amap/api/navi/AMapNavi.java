// Stand-in for the AMap SDK's AMapNavi (the navigation engine): no road data here. A drive or walk calculation answers
// on the main thread with onCalculateRouteSuccess for one path that runs in straight lines from the start through the
// way points to the end (one step and one guide per leg, great-circle lengths, 50 km/h driving / 5 km/h walking, no
// toll, no traffic lights). setMockRouteFailure makes calculations fail with the given error code instead.
// Listeners get onInitNaviSuccess when added; startNavi reports onStartNavi and nothing more (no live guidance).
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {

    /** The SDK's code for a calculation that failed for an unknown reason. */
    static final int ERROR_NO_ROUTE = 19;

    private static final int ICON_ARRIVED_WAYPOINT = 10;
    private static final int ICON_ARRIVED_DESTINATION = 15;
    private static final String UNNAMED_ROAD = "无名道路";

    private static AMapNavi instance;
    private static int mockFailure;

    /** From now on every calculation fails with this error code (for runs and tests); 0 makes them succeed again. */
    public static void setMockRouteFailure(int errorCode) {
        mockFailure = errorCode;
    }

    static int failureCode() {
        return mockFailure != 0 ? mockFailure : ERROR_NO_ROUTE;
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<AMapNaviListener>();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<Integer, AMapNaviPath>();
    private final HashMap<Integer, List<AMapNaviGuide>> guides = new HashMap<Integer, List<AMapNaviGuide>>();
    private int selectedId = -1;
    private int nextId = 12;
    private boolean walking;

    private AMapNavi() {
    }

    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        listeners.clear();
        paths.clear();
        guides.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public int strategyConvert(boolean congestion, boolean avoidSpeed, boolean cost, boolean highSpeed,
            boolean multipleRoute) {
        if (!multipleRoute) {
            return congestion ? 4 : cost ? 1 : avoidSpeed ? 3 : 0;
        }
        if (highSpeed) {
            return congestion ? 20 : 19;
        }
        if (congestion && avoidSpeed && cost) {
            return 18;
        }
        if (congestion && cost) {
            return 17;
        }
        if (avoidSpeed && cost) {
            return 16;
        }
        if (congestion && avoidSpeed) {
            return 15;
        }
        if (cost) {
            return 14;
        }
        if (avoidSpeed) {
            return 13;
        }
        return congestion ? 12 : 10;
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
            int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            return false;
        }
        walking = false;
        report(calculate(from, to, wayPoints));
        return true;
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        if (from == null || to == null) {
            return false;
        }
        walking = true;
        List<NaviLatLng> start = new ArrayList<NaviLatLng>();
        start.add(from);
        List<NaviLatLng> end = new ArrayList<NaviLatLng>();
        end.add(to);
        int[] ids = calculate(start, end, null);
        walking = false;
        report(ids);
        return true;
    }

    private void report(final int[] ids) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : listeners) {
                    if (ids == null) {
                        l.onCalculateRouteFailure(failureCode());
                    } else {
                        l.onCalculateRouteSuccess(ids.clone());
                    }
                }
            }
        });
    }

    /** Builds the straight-line path and makes it the current one; returns its id, or null on failure. */
    int[] calculate(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints) {
        paths.clear();
        guides.clear();
        selectedId = -1;
        if (mockFailure != 0 || from == null || from.isEmpty() || to == null || to.isEmpty()) {
            return null;
        }
        List<NaviLatLng> stops = new ArrayList<NaviLatLng>();
        stops.add(from.get(0));
        if (wayPoints != null) {
            for (NaviLatLng p : wayPoints) {
                if (p != null) {
                    stops.add(p);
                }
            }
        }
        stops.add(to.get(0));
        double speed = walking ? 5000 / 3600.0 : 50000 / 3600.0;
        List<AMapNaviStep> steps = new ArrayList<AMapNaviStep>();
        List<AMapNaviGuide> pathGuides = new ArrayList<AMapNaviGuide>();
        int allLength = 0;
        int allTime = 0;
        for (int i = 0; i + 1 < stops.size(); i++) {
            NaviLatLng a = stops.get(i);
            NaviLatLng b = stops.get(i + 1);
            int length = Math.round(AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                    new LatLng(b.getLatitude(), b.getLongitude())));
            int time = (int) Math.round(length / speed);
            int icon = i + 2 < stops.size() ? ICON_ARRIVED_WAYPOINT : ICON_ARRIVED_DESTINATION;
            List<NaviLatLng> coords = new ArrayList<NaviLatLng>();
            coords.add(a);
            coords.add(b);
            List<AMapNaviLink> links = new ArrayList<AMapNaviLink>();
            links.add(new AMapNaviLink(coords, UNNAMED_ROAD));
            steps.add(new AMapNaviStep(icon, length, time, 0, links));
            pathGuides.add(new AMapNaviGuide(UNNAMED_ROAD, i, 1, icon, length, time, 0));
            allLength += length;
            allTime += time;
        }
        int id = nextId++;
        paths.put(id, new AMapNaviPath(allLength, allTime, 0, "推荐", steps));
        guides.put(id, pathGuides);
        selectedId = id;
        return new int[] {id};
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return paths;
    }

    public AMapNaviPath getNaviPath() {
        return paths.get(selectedId);
    }

    public List<AMapNaviGuide> getNaviGuideList() {
        List<AMapNaviGuide> list = guides.get(selectedId);
        return list == null ? null : new ArrayList<AMapNaviGuide>(list);
    }

    public boolean selectRouteId(int id) {
        if (!paths.containsKey(id)) {
            return false;
        }
        selectedId = id;
        return true;
    }

    public List<AMapTrafficStatus> getTrafficStatuses(int startPos, int distance) {
        return new ArrayList<AMapTrafficStatus>();
    }

    public boolean startNavi(final int naviType) {
        if (getNaviPath() == null) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : listeners) {
                    l.onStartNavi(naviType);
                }
            }
        });
        return true;
    }

    public void pauseNavi() {
    }

    public void stopNavi() {
    }
}
