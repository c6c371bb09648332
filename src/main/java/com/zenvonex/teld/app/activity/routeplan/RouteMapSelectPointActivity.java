/*
 * Lets the user pick a point on a map for route planning, with the map centre as the selection.
 * Each camera change moves the centre marker to the new target and starts a reverse-geocode query,
 * and its result refills the POI list under the map. The starting centre comes from the launching
 * intent, falling back to the device location. The overlay icon depends on whether a start,
 * waypoint or end point is being chosen. On back, a non-null selectedPoi is copied into a
 * PoiGaoDeItem and returned as the activity result.
 */
package com.zenvonex.teld.app.activity.routeplan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.PoiGaoDeItem;
import com.zenvonex.teld.app.callback.LocationMapListener;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.Defaults;

import java.util.List;

public class RouteMapSelectPointActivity extends ActionBarActivity
        implements View.OnClickListener, AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener, LocationMapListener {
    private MapView mapView;
    private AMap aMap;
    private LatLng startLatLng;
    private Marker centerMarker;
    /**
     * When true, every successful location fix recentres the camera; only the locate button sets
     * it.
     */
    private boolean followLocation;
    private View popBg;
    private Bitmap pointBitmap;
    private ListView pointList;
    private RoutePoiAdapter pointAdapter;
    private GeocodeSearch geocodeSearch;
    public boolean startLocFlag;
    /**
     * Selects the overlay icon in initStartIcon: 0 start, 1 numbered waypoint, 2 end.
     */
    public int startSelectFlag;
    /**
     * When non-null at back press, this is returned to the caller; it is package-visible and not
     * assigned within this class.
     */
    PoiItem selectedPoi;
    private LatLng cameraTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_route_mapselectpoint);
        popBg = findViewById(R.id.popbg);

        mapView = (MapView) findViewById(R.id.bmapsView);
        // MapView needs onCreate with the saved state before getMap; the lifecycle overrides below
        // forward resume, pause and destroy in the same way.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        pointList = (ListView) findViewById(R.id.mapselect_pointlistview);

        //关闭旋转手势
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        //关闭倾斜手势
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        //关闭缩放机制
        aMap.getUiSettings().setZoomControlsEnabled(false);
        //设置比例尺不显示
        aMap.getUiSettings().setScaleControlsEnabled(false);
        //设置Logo底部边距
        aMap.getUiSettings().setLogoBottomMargin(-50);

        // 设置地图 不可以旋转.
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);

        setupLocationStyle();
        // Posting defers setupMap and the first location request until after onCreate returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setupMap();
                LocationHelper.startLocation(RouteMapSelectPointActivity.this,
                        RouteMapSelectPointActivity.this);
            }
        });
        // This fires repeatedly during a pan, so a reverse geocode is issued for every
        // intermediate target, not just the final one.
        aMap.setOnCameraChangeListener(
                new AMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        cameraTarget = cameraPosition.target;
                        // centerMarker stays null until the posted setupMap runs, so early events
                        // only record the target and send the query.
                        if (centerMarker != null) {
                            centerMarker.setPosition(cameraPosition.target);
                        }
                        //查询该位置的周边POI
                        searchAddress(new LatLonPoint(cameraTarget.latitude, cameraTarget.longitude));
                    }

                    @Override
                    public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    }
                }
        );

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popBg.setVisibility(View.GONE);
            }
        }, 220);

        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

        pointAdapter = new RoutePoiAdapter(this);
        pointList.setAdapter(pointAdapter);
    }

    public void setupMap() {
        // Decoded here and recycled only in onBackPressed.
        pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mappoint_nullcolor);

        // Must run before addCenterMarker below, because it sets startLatLng, which the marker and
        // the camera use.
        initStartIcon();
        // Tapping a marker toggles its info window; returning true consumes the click.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (!marker.isInfoWindowShown()) {
                    marker.showInfoWindow();
                } else {
                    marker.hideInfoWindow();
                }
                return true;
            }
        });
        aMap.setInfoWindowAdapter(this);

        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
        findViewById(R.id.locationmap).setOnClickListener(this);
        findViewById(R.id.stationmap_roadcon).setOnClickListener(this);

        // The camera jumps to startLatLng at zoom 17 without animation; that move raises a camera
        // change and so the first POI query.
        centerMarker = addCenterMarker(startLatLng, R.drawable.route_map_waypoint, true, false);

        skinConfig();
    }

    /**
     * Searches within radius 500 using the AMap coordinate type; the answer arrives asynchronously
     * in onRegeocodeSearched.
     */
    protected void searchAddress(final LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    private void initStartIcon() {
        Bundle bundle = getIntent().getExtras();
        double lat = bundle.getDouble("curLat");
        double lng = bundle.getDouble("curLng");
        AMapLocation location = LocationHelper.getCurrentLocation(this);
        // Missing extras read as 0.0, so a coordinate below 0.01 on either axis, negative values
        // included, selects the current fix instead. Example: curLat 0.0 with curLng 116.4 falls
        // back to the device position for both.
        if (lat < 0.01 || lng < 0.01) {
            startLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        } else {
            startLatLng = new LatLng(lat, lng);
        }

        startLocFlag = bundle.getBoolean("startLocFlag", true);
        startSelectFlag = bundle.getInt("startSelectFlag", 0);

        // Read only when startSelectFlag is 1; indexes 1 to 3 pick numbered waypoint icons, and
        // any other index, like a startSelectFlag outside 0 to 2, leaves the overlay background
        // unchanged.
        int curWayIndex = bundle.getInt("curWayIndex", 1);
        switch (startSelectFlag) {
            case 0:
                findViewById(R.id.mapicon_point).setBackgroundResource(R.drawable.route_map_startpoint);
                break;
            case 1:
                switch (curWayIndex) {
                    case 1:
                        findViewById(R.id.mapicon_point).setBackgroundResource(R.drawable.route_map_waypoint1);
                        break;
                    case 2:
                        findViewById(R.id.mapicon_point).setBackgroundResource(R.drawable.route_map_waypoint2);
                        break;
                    case 3:
                        findViewById(R.id.mapicon_point).setBackgroundResource(R.drawable.route_map_waypoint3);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                findViewById(R.id.mapicon_point).setBackgroundResource(R.drawable.route_map_endpoint);
                break;
        }
    }

    /**
     * The 0.5/0.5 anchor puts the icon's middle on the point. If movetoCenter is set, the camera
     * frames the point at zoom 17 with no bearing or tilt, jumping or animating by isAnimateTo.
     */
    private Marker addCenterMarker(LatLng latlng, int resId, boolean movetoCenter, boolean isAnimateTo) {
        BitmapDescriptor des = BitmapDescriptorFactory.fromResource(resId);
        MarkerOptions options = new MarkerOptions();
        options.position(latlng);
        options.draggable(false);
        options.anchor(0.5f, 0.5f);
        options.icon(des);
        Marker marker = aMap.addMarker(options);
        CameraPosition cp = new CameraPosition.Builder().target(latlng).zoom(17f).bearing(0f).tilt(00f).build();

        if (movetoCenter) {
            if (!isAnimateTo) {
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
            } else {
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
            }
        }
        return marker;
    }

    @Override
    public void onBackPressed() {
        // Marker icons and the decoded bitmap are recycled before leaving, so neither may be drawn
        // again after this point.
        if (centerMarker != null) {
            for (int i = 0; i < centerMarker.getIcons().size(); i++) {
                centerMarker.getIcons().get(i).recycle();
            }
        }
        if (pointBitmap != null)
            pointBitmap.recycle();
        Bundle bundle = new Bundle();
        // Only a non-null selectedPoi gives RESULT_OK with the item under "selectPoiGaoDeItem";
        // otherwise the screen closes without setting a result here.
        if (selectedPoi != null) {
            //选中poi
            PoiGaoDeItem poiGaoDeItem = new PoiGaoDeItem();
            poiGaoDeItem.setPoiId(selectedPoi.getPoiId());
            poiGaoDeItem.setTitle(selectedPoi.getTitle());
            poiGaoDeItem.setSnippet(selectedPoi.getSnippet());
            // Coordinates are copied field by field into the item's own point, so getLatLonPoint
            // must return a non-null point.
            poiGaoDeItem.getLatLonPoint().setLatitude(selectedPoi.getLatLonPoint().getLatitude());
            poiGaoDeItem.getLatLonPoint().setLongitude(selectedPoi.getLatLonPoint().getLongitude());

            bundle.putSerializable("selectPoiGaoDeItem", poiGaoDeItem);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void configActionBar() {
        TextView titleNameTv = (TextView) findViewById(R.id.topbar_title);
        titleNameTv.setText("地图选点");
    }

    @Override
    public void skinConfig() {
        TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_leftbtn:
                onBackPressed();
                break;
            case R.id.locationmap: {
                // The fix requested next, and every later one, will now recentre the camera.
                followLocation = true;
                LocationHelper.startLocation(this, this);
                break;
            }
            case R.id.stationmap_roadcon: {
                // Flips the traffic layer from its current state; the button's selected state
                // mirrors it, and a toast reports the new mode.
                boolean trafficEnabled = !aMap.isTrafficEnabled();
                aMap.setTrafficEnabled(trafficEnabled);
                findViewById(R.id.stationmap_roadcon).setSelected(trafficEnabled);
                if (trafficEnabled)
                    Toast.makeText(this, "开启实时路况", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this, "关闭实时路况", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    @Override
    public void onLocationMapSucceed() {
        // The fix requested from onCreate arrives while this is false, so it leaves the camera on
        // startLatLng.
        if (followLocation) {
            AMapLocation location = LocationHelper.getCurrentLocation(this);
            LatLng lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            CameraPosition cp = new CameraPosition.Builder().target(lastLatLng).zoom(17f).bearing(0f).tilt(00f).build();
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
        }
    }

    @Override
    public void onLocationMapFailure() {

    }

    private void setupLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The icon variant depends on Defaults.mode compared with 720.
        if (Defaults.mode <= 720) {
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation_point2));
        } else {
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation_point));
        }
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        // Alpha 51 of 255 gives the accuracy circle about 20 percent opacity, with a transparent
        // stroke.
        myLocationStyle.radiusFillColor(Color.argb(51, 25, 147, 249));
        myLocationStyle.strokeWidth(0.1f);
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh layout is inflated on every call, with no data bound from the marker.
        View infoWindow = LayoutInflater.from(this).inflate(R.layout.layout_mappop_item3, null);

        return infoWindow;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Map lifecycle calls are wrapped so that an exception from the map view is printed
        // instead of ending the activity.
        try {
            mapView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            mapView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            mapView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Only result code 1000 is handled; other codes, and results with no formatted address,
        // leave the current list as it is.
        if (i == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                //获取周边POI列表
                List<PoiItem> poiItems = regeocodeResult.getRegeocodeAddress().getPois();
                // Clearing first makes each query replace the list rather than append to it; an
                // empty POI result shows bottom_txt instead.
                pointAdapter.poiItems.clear();
                if (poiItems != null && poiItems.size() > 0) {
                    pointAdapter.poiItems.addAll(poiItems);
                    findViewById(R.id.bottom_txt).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.bottom_txt).setVisibility(View.VISIBLE);
                }
                pointAdapter.notifyDataSetChanged();
            }
        }
    }
}
