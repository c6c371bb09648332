// Stand-in for the AMap SDK's AMapNavi (the navigation engine): no road data here. A drive or walk calculation answers
// on the main thread with onCalculateRouteSuccess for one path that follows the great circle from the start through
// the way points to the end (one step and one guide per leg, a point every 100 m, great-circle lengths, 50 km/h
// driving / 5 km/h walking, no toll, no traffic lights). Each calculation's paths become the engine's path map, a new
// map each time, when its answer is delivered, so every listener finds the ids it is given and a map read earlier
// stays as it was. setMockRouteFailure makes calculations fail with the given error code instead.
// The engine is one per application (a new run of the app gets a new one). Listeners get onInitNaviSuccess when
// added; startNavi reports onStartNavi and nothing more (no live guidance).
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
    private static final int POINT_SPACING_M = 100;

    private static AMapNavi instance;
    private static int mockFailure;

    /** From now on every calculation fails with this error code (for runs and tests); 0 makes them succeed again. */
    public static void setMockRouteFailure(int errorCode) {
        mockFailure = errorCode;
    }

    static int failureCode() {
        return mockFailure != 0 ? mockFailure : ERROR_NO_ROUTE;
    }

    /** The application's engine: one for each run of the app, so a run never hears an earlier run's screens. */
    public static synchronized AMapNavi getInstance(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new AMapNavi(app);
        }
        return instance;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<AMapNaviListener>();
    private HashMap<Integer, AMapNaviPath> paths = new HashMap<Integer, AMapNaviPath>();
    private HashMap<Integer, List<AMapNaviGuide>> guides = new HashMap<Integer, List<AMapNaviGuide>>();
    private int selectedId = -1;
    private int nextId = 12;
    private boolean walking;
    private final Context app;

    private AMapNavi(Context app) {
        this.app = app;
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
        paths = new HashMap<Integer, AMapNaviPath>();
        guides = new HashMap<Integer, List<AMapNaviGuide>>();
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

    /**
     * The strategy argument is ignored, so every strategy gets the same single path. The SDK plans
     * by the strategy and can return several routes for multi-route strategies.
     */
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
        Route route = calculate(start, end, null);
        walking = false;
        report(route);
        return true;
    }

    private void report(final Route route) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (route != null) {
                    paths = route.paths;
                    guides = route.guides;
                    selectedId = route.id;
                }
                for (AMapNaviListener l : listeners) {
                    if (route == null) {
                        l.onCalculateRouteFailure(failureCode());
                    } else {
                        l.onCalculateRouteSuccess(new int[] {route.id});
                    }
                }
            }
        });
    }

    /** One calculation's answer: its path and guides under its id. */
    static final class Route {
        final int id;
        final HashMap<Integer, AMapNaviPath> paths = new HashMap<Integer, AMapNaviPath>();
        final HashMap<Integer, List<AMapNaviGuide>> guides = new HashMap<Integer, List<AMapNaviGuide>>();

        Route(int id, AMapNaviPath path, List<AMapNaviGuide> pathGuides) {
            this.id = id;
            paths.put(id, path);
            guides.put(id, pathGuides);
        }
    }

    /** Builds the path along the great circle through the stops; null on failure. */
    Route calculate(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints) {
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
            List<AMapNaviLink> links = new ArrayList<AMapNaviLink>();
            links.add(new AMapNaviLink(greatCircle(a, b, Math.max(1, length / POINT_SPACING_M)), UNNAMED_ROAD));
            steps.add(new AMapNaviStep(icon, length, time, 0, links));
            pathGuides.add(new AMapNaviGuide(UNNAMED_ROAD, i, 1, icon, length, time, 0));
            allLength += length;
            allTime += time;
        }
        return new Route(nextId++, new AMapNaviPath(allLength, allTime, 0, "推荐", steps), pathGuides);
    }

    /** The points that split the great circle from a to b into n equal parts, a and b included. */
    private static List<NaviLatLng> greatCircle(NaviLatLng a, NaviLatLng b, int n) {
        double[] p = unit(a);
        double[] q = unit(b);
        double angle = Math.acos(Math.max(-1, Math.min(1, p[0] * q[0] + p[1] * q[1] + p[2] * q[2])));
        List<NaviLatLng> points = new ArrayList<NaviLatLng>();
        points.add(a);
        for (int i = 1; i < n && angle > 1e-12; i++) {
            double wa = Math.sin((1 - i / (double) n) * angle) / Math.sin(angle);
            double wb = Math.sin(i / (double) n * angle) / Math.sin(angle);
            double x = wa * p[0] + wb * q[0];
            double y = wa * p[1] + wb * q[1];
            double z = wa * p[2] + wb * q[2];
            points.add(new NaviLatLng(Math.toDegrees(Math.atan2(z, Math.hypot(x, y))), Math.toDegrees(Math.atan2(y, x))));
        }
        points.add(b);
        return points;
    }

    private static double[] unit(NaviLatLng p) {
        double lat = Math.toRadians(p.getLatitude());
        double lng = Math.toRadians(p.getLongitude());
        return new double[] {Math.cos(lat) * Math.cos(lng), Math.cos(lat) * Math.sin(lng), Math.sin(lat)};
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

    /**
     * This always returns an empty list, whereas the SDK returns the traffic state along the
     * current route.
     */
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

    /**
     * This does nothing here, and neither do resumeNavi and stopNavi. In the SDK they pause,
     * resume and end the running guidance.
     */
    public void pauseNavi() {
    }

    public void resumeNavi() {
    }

    public void stopNavi() {
    }
}
