// Stand-in for the AMap SDK's AMap: the map controller of a MapView. Nothing is rendered; it keeps what the app puts
// on the map (markers, camera, map type, traffic and my-location settings, listeners), projects coordinates to the
// view linearly (see Projection), shows info-window views from the InfoWindowAdapter inside the MapView, and reports
// each camera change after the call that made it returns (posted to the main looper), as the SDK does once the map has
// moved, to the OnCameraChangeListener set by then.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap implements Marker.Host {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final float MIN_ZOOM = 3f;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition camera = new CameraPosition.Builder()
            .target(new LatLng(39.90923, 116.397428)).zoom(10f).build();
    private float maxZoom = 19f;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapTouchListener mapTouchListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindowView;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        if (infoWindowMarker != null) {
            infoWindowMarker.hideInfoWindow();
        }
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        apply(update);
    }

    /**
     * No animation: the camera jumps at once, exactly as moveCamera does, where the SDK animates
     * the move.
     */
    public void animateCamera(CameraUpdate update) {
        apply(update);
    }

    /**
     * durationMs is ignored and the camera jumps at once; onFinish is posted to the main looper,
     * and onCancel is never called, unlike the SDK, which cancels an animation that another camera
     * move interrupts.
     */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        apply(update);
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    private void apply(CameraUpdate update) {
        if (update == null) {
            return;
        }
        if (update.position != null) {
            CameraPosition p = update.position;
            camera = new CameraPosition.Builder().target(p.target != null ? p.target : camera.target)
                    .zoom(clampZoom(p.zoom)).tilt(p.tilt).bearing(p.bearing).build();
        } else if (update.bounds != null && update.bounds.southwest != null && update.bounds.northeast != null) {
            LatLng sw = update.bounds.southwest;
            LatLng ne = update.bounds.northeast;
            double x1 = Projection.mercX(sw.longitude), x2 = Projection.mercX(ne.longitude);
            double y1 = Projection.mercY(sw.latitude), y2 = Projection.mercY(ne.latitude);
            double w = Math.max(1, width() - 2 * update.padding);
            double h = Math.max(1, height() - 2 * update.padding);
            double dx = Math.max(1e-12, Math.abs(x2 - x1) * 256);
            double dy = Math.max(1e-12, Math.abs(y2 - y1) * 256);
            double zoom = Math.log(Math.min(w / dx, h / dy)) / Math.log(2);
            LatLng center = new LatLng(Projection.latOf((y1 + y2) / 2), Projection.lngOf((x1 + x2) / 2));
            camera = new CameraPosition.Builder().target(center).zoom(clampZoom((float) zoom)).build();
        } else {
            return;
        }
        final CameraPosition moved = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(moved);
                    cameraChangeListener.onCameraChangeFinish(moved);
                }
            }
        });
    }

    private float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(maxZoom, zoom));
    }

    int width() {
        int w = mapView.getWidth();
        if (w <= 0) {
            DisplayMetrics dm = mapView.getResources().getDisplayMetrics();
            w = dm.widthPixels;
        }
        return w;
    }

    int height() {
        int h = mapView.getHeight();
        if (h <= 0) {
            DisplayMetrics dm = mapView.getResources().getDisplayMetrics();
            h = dm.heightPixels;
        }
        return h;
    }

    public Projection getProjection() {
        return new Projection(camera.target, camera.zoom, width(), height());
    }

    public void setMaxZoomLevel(float zoom) {
        this.maxZoom = zoom;
    }

    public void setMapType(int type) {
        this.mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    /**
     * Only stored: no location is sought and no dot is drawn, where the SDK starts locating and
     * shows the user's position when this is true.
     */
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.mapTouchListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.mapLongClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    // ---- Marker.Host: not part of the SDK's API ----

    @Override
    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    @Override
    public void showInfoWindow(final Marker marker) {
        if (infoWindowMarker != null && infoWindowMarker != marker) {
            infoWindowMarker.hideInfoWindow();
        }
        removeInfoWindowView();
        infoWindowMarker = marker;
        if (infoWindowAdapter == null || marker.getPosition() == null) {
            return;
        }
        View view = infoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            view = infoWindowAdapter.getInfoContents(marker);
        }
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Point p = getProjection().toScreenLocation(marker.getPosition());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The view's top-left corner sits on the marker's point, pushed back to zero if off the
        // top or left edge; the SDK draws the window above the marker instead.
        lp.leftMargin = Math.max(0, p.x);
        lp.topMargin = Math.max(0, p.y);
        if (infoWindowClickListener != null && !view.hasOnClickListeners()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoWindowClickListener != null) {
                        infoWindowClickListener.onInfoWindowClick(marker);
                    }
                }
            });
        }
        infoWindowView = view;
        mapView.addView(view, lp);
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (marker == infoWindowMarker) {
            removeInfoWindowView();
            infoWindowMarker = null;
        }
    }

    private void removeInfoWindowView() {
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
            infoWindowView = null;
        }
    }

    /** Called by MapView for each touch: reports it, and a tap on a marker as a marker click. */
    boolean onTouch(MotionEvent event, boolean tap) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        if (!tap) {
            return false;
        }
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            if (marker.hits(p.x, p.y, event.getX(), event.getY())) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return true;
            }
        }
        return false;
    }

    /** Called by MapView for a long press. */
    void onLongPress(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        }
    }
}
