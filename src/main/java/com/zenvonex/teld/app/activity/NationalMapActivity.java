/*
 * Shows charging-station counts on a map at three zoom bands: one national summary marker, one
 * marker per province, or one marker per city, each drawn as a circular chart of operating and
 * building counts. Data comes first from a JSON string cached in preferences, then from a web
 * request. Both are parsed on background threads into provinceStaList and cityStaList, and marker
 * drawing is posted back to the main looper. The camera listener picks the band from the zoom and
 * swaps the markers held in the shared markers list. Marker clicks step down a band or, at city
 * level, open the station search for the matching city.
 */
package com.zenvonex.teld.app.activity;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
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
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.bean.CityStaMapInfo;
import com.zenvonex.teld.app.bean.NationalCityStaInfo;
import com.zenvonex.teld.app.bean.NationalProStaInfo;
import com.zenvonex.teld.app.callback.LocationMapListener;
import com.zenvonex.teld.app.entity.PointDrawHelper;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.CircPerView;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.PrefStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the top-bar and location-button clicks and receives the results of location requests
 * started from the location button.
 */
public class NationalMapActivity extends ActionBarActivity implements
		View.OnClickListener, LocationMapListener {

	public MapView mapView;
	private AMap aMap;
	/**
	 * Every marker added by the add*Marker methods is kept here, so that TeldAppUtils.clearMarkers
	 * can remove the current band's markers before another band is drawn.
	 */
	List<Marker> markers;
	private List<NationalProStaInfo> provinceStaList;
	private List<NationalCityStaInfo> cityStaList;

	/**
	 * Last known zoom. The camera-finish listener and the click handlers write it before moving
	 * the camera, and showProvinceMarkers reads it to decide whether province markers may be
	 * drawn.
	 */
	private float mapZoom = 4.18f;
	private boolean showZoomHint = true;

	/**
	 * Zoom bands: at most 3.1 is the national level (mapLevel 3), above 3.1 up to 6.5 is the
	 * province level (2), and above 6.5 is the city level (1).
	 */
	private final float provinceZoomMax = 6.5f;
	/**
	 * The zoom hint needs at least 8.389 and onCreate caps zoom at 8.39, so the hint only appears
	 * at the very top of the range; zoomToProvince targets 7.5, which falls in the city band.
	 */
	private final float cityZoomLevel = 8f;
	private final float countryZoomMax = 3.1f;
	/**
	 * Starts at 2, so the first camera finish inside the province band does not redraw; province
	 * markers then come from showProvinceMarkers once data is parsed.
	 */
	private int mapLevel = 2;

	private int operatingColor = Color.argb(255, 144, 230, 75);
	private int buildingColor = Color.argb(255, 99, 187, 255);
	/**
	 * Set only by the location button; onLocationMapSucceed moves the camera only while this is
	 * true.
	 */
	private boolean locateRequested = false;
	boolean helpShowing = false;
	private PopupWindow helpPopup;
	/**
	 * Filled from the local database by a thread started in onCreate; while it is still null,
	 * openStationSearch finds no city and opens nothing.
	 */
	private List<CityInfo> cityInfoList = null;

	public NationalMapActivity() {
		super();
		markers = new ArrayList<Marker>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_nationalmap);
		skinConfig();
		mapView = (MapView) findViewById(R.id.antional_bmapsView);
		// The MapView gets the activity lifecycle forwarded, starting with onCreate, before getMap
		// is called.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		aMap.getUiSettings().setTiltGesturesEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setScaleControlsEnabled(true);
		aMap.setMaxZoomLevel(8.39f);
		final Handler handler = new Handler();
		// Posted to the main looper, so setupMap runs after onCreate has returned.
		handler.post(new Runnable() {
			public void run() {
				setupMap(savedInstanceState);
			}
		});
		final PrefStore prefStore = new PrefStore(this);
		// Parses the cached response with checkPref false, so markers can appear without the
		// network and the cache is not compared with itself. The request is then posted to the
		// main thread whether or not a cache existed or parsing failed.
		new Thread() {
			@Override
			public void run() {
				try {
					String cachedNation = prefStore.getString("National_Map_ProvCityList","");
					if (!TextUtils.isEmpty(cachedNation)) {
						parseMapData(cachedNation, false, handler);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						requestMapData();
					}
				});
			}
		}.start();

		new Thread() {
			@Override
			public void run() {
				cityInfoList = DbHelper.findAll2(NationalMapActivity.this,
						CityInfo.class);
			}
		}.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each lifecycle forward swallows any exception from the map view.
		try {
			mapView.onPause();
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			mapView.onSaveInstanceState(outState);
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			mapView.onDestroy();
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			mapView.onResume();
		} catch (Exception ex) {
		}
	}

	/**
	 * Sets up the location layer, the initial camera and the camera, marker and info-window
	 * listeners. It runs once, posted from onCreate.
	 */
	public void setupMap(Bundle savedInstanceState) {
		final View buildBg = findViewById(R.id.antional_buildbg);
		enableMyLocation();

		// With Defaults.mode at least 1000 the start zoom stays 4.18, otherwise it is 3.617. Both
		// fall inside the province band.
		if (Defaults.mode >= 1000) {
			moveMapTo(new LatLng(33.63518876, 107.0094805), mapZoom, false);
		} else {
			mapZoom = 3.617f;
			moveMapTo(new LatLng(33.63518876, 107.0094805), mapZoom, false);
		}
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {

			}

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				// Example: a finish at zoom 2.9 redraws the national marker, at 5.0 it switches to
				// provinces if not already there, and at 7.5 it switches to cities.
				mapZoom = cameraPosition.zoom;
				// 放大到一定程度后提示一下
				if (showZoomHint && mapZoom >= (cityZoomLevel + 0.389f)) {
					showZoomHint = false;
					Toast.makeText(NationalMapActivity.this, "点击城市查看城市电站分布",
							Toast.LENGTH_LONG).show();
				}

				Log.d("test", "当前bug == " + cameraPosition.zoom);

				// Unlike the other two branches, the national branch clears and re-adds its single
				// marker on every camera finish within the band, and it leaves buildBg as it is.
				if (cameraPosition.zoom <= countryZoomMax) {
					TeldAppUtils.clearMarkers(markers);
					mapLevel = 3;
					addNationalMarker();
				} else if (cameraPosition.zoom <= provinceZoomMax) {
					if (mapLevel != 2) {
						mapLevel = 2;
						buildBg.setVisibility(View.VISIBLE);
						TeldAppUtils.clearMarkers(markers);
						// The null check lets mapLevel switch even before any data has been
						// parsed; in that case no markers are drawn.
						for (int i = 0; provinceStaList != null && i < provinceStaList.size(); i++) {
							addProvinceMarker(i, provinceStaList.get(i));
						}
					}
				} else {
					if (mapLevel != 1) {
						mapLevel = 1;
						buildBg.setVisibility(View.VISIBLE);
						TeldAppUtils.clearMarkers(markers);
						for (int i = 0; cityStaList != null && i < cityStaList.size(); i++) {
							addCityMarker(i, cityStaList.get(i));
						}
					}
				}
			}
		});

		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if (mapLevel == 3) {
					// The national marker only opens the province view. The camera moves to the
					// opening zoom of the province band, and the province markers are drawn on a
					// later pass of the main looper.
					mapZoom = Defaults.mode >= 1000 ? 4.18f : 3.617f;
					moveMapTo(new LatLng(33.9343284, 108.8889796), mapZoom, true);
					new Handler().post(new Runnable() {
						public void run() {
							showProvinceMarkers();
						}
					});
				} else if (mapLevel == 2) {
					zoomToProvince(marker);
				} else if (mapLevel == 1) {
					openStationSearch(marker);
				}
				// Returning true marks the click as handled, so the map's own default reaction to
				// a marker click does not run.
				return true;
			}
		});

		aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				// Reads the CityStaMapInfo attached as the marker's object and hides that info's
				// own marker's info window.
				CityStaMapInfo cusInfo = (CityStaMapInfo) marker.getObject();
				if (cusInfo.getMarker() != null) {
					cusInfo.getMarker().hideInfoWindow();
				}
			}
		});
		findViewById(R.id.antional_Location).setOnClickListener(this);
	}

	/**
	 * 使用自定义图标显示定位蓝点并开启定位图层
	 */
	private void enableMyLocation() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// Defaults.mode at most 720 picks the mylocation_point2 icon, otherwise mylocation_point.
		if (Defaults.mode <= 720) {
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.mylocation_point2));
		} else {
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.mylocation_point));
		}

		myLocationStyle.strokeColor(Color.TRANSPARENT);
		// An alpha of 51 out of 255 gives the accuracy circle about 20% opacity.
		myLocationStyle.radiusFillColor(Color.argb(51, 25, 147, 249));

		myLocationStyle.strokeWidth(0.1f);
		myLocationStyle.myLocationType(5);
		aMap.setMyLocationStyle(myLocationStyle);// 设置定位蓝点的Style
		aMap.setMyLocationEnabled(true);
	}

	/**
	 * Clears the markers and animates to the clicked province at zoom 7.5, which is in the city
	 * band. After 600 ms it adds a marker for every entry of cityStaList.
	 */
	private void zoomToProvince(Marker marker) {
		TeldAppUtils.clearMarkers(markers);
		mapZoom = cityZoomLevel - 0.5f;
		moveMapTo(new LatLng(marker.getPosition().latitude,
				marker.getPosition().longitude), mapZoom, true);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				for (int i = 0; i < cityStaList.size(); i++) {
					addCityMarker(i, cityStaList.get(i));
				}
			}
		}, 600);
	}

	/**
	 * Clears the stored station-detail keys, then matches the marker to a cityStaList entry with a
	 * tolerance of 0.0001 degrees on each axis. That entry is matched the same way to a CityInfo
	 * loaded from the database. Example: a marker at 30.12345 and a city at 30.12349 differ by
	 * 0.00004, which counts as a match. StationSearchActivity opens in city mode only when both
	 * matches succeed; otherwise nothing happens.
	 */
	private void openStationSearch(Marker marker) {
		CityInfo cityInfo = null;
		new PrefStore(this).remove("PlantStationDetail_Id")
				.remove("PlantStationDetail_ColFlag").commit();
		Bundle mBundle = new Bundle();
		mBundle.putDouble("staArmLatD", marker.getPosition().latitude);
		mBundle.putDouble("staArmLngD", marker.getPosition().longitude);
		mBundle.putBoolean("isMyLocationFlag", false);
		boolean fondCity = false;
		for (int i = 0; i < cityStaList.size(); i++) {
			NationalCityStaInfo cityStaInfo = cityStaList.get(i);
			if (Math.abs(cityStaInfo.getLat() - marker.getPosition().latitude) < 0.0001
					&& Math.abs(cityStaInfo.getLng()
							- marker.getPosition().longitude) < 0.0001) {
				if (cityInfoList != null) {
					for (int j = 0; j < cityInfoList.size(); j++) {
						if (Math.abs(cityStaInfo.getLat()
								- cityInfoList.get(j).getCityLatD()) < 0.0001
								&& Math.abs(cityStaInfo.getLng()
										- cityInfoList.get(j).getCityLngD()) < 0.0001) {
							cityInfo = cityInfoList.get(j);
							fondCity = true;
							break;
						}
					}
				}
				// Stops at the first position match, even when no CityInfo was found for it.
				break;
			}
		}
		if (fondCity) {
			mBundle.putSerializable("curSelectedCityInfo", cityInfo);
			mBundle.putInt("curSearchMode", StationSearchActivity.MODE_BY_CITY);
			mBundle.putBoolean("mapFlag2", true);
			mBundle.putString("keyWord", "");
			mBundle.putString("armAddrWord", "");
			mBundle.putBoolean("fromNationalMap", true);
			startNextActivity(mBundle, StationSearchActivity.class);
		}
	}

	/**
	 * The mapZoom parameter shadows the field. Bearing and tilt are always reset to 0, matching
	 * the rotate and tilt gestures disabled in onCreate.
	 */
	private void moveMapTo(LatLng latLng, float mapZoom, boolean animate) {
		CameraPosition cp = new CameraPosition.Builder().target(latLng)
				.zoom(mapZoom).bearing(0).tilt(0).build();
		if (animate) {
			aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
		} else {
			aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
		}
	}

	/**
	 * Builds the chart view for one province: an operating slice, then a building slice, with the
	 * terminal count as the center text. The add*Marker methods turn the view into a bitmap icon
	 * with fromView.
	 */
	private View createProvinceView(NationalProStaInfo staInfo) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.widget_circperview, null);

		CircPerView circPerView = (CircPerView) view
				.findViewById(R.id.circPerView);
		List<PointDrawHelper> pointList = new ArrayList<PointDrawHelper>();
		pointList.add(new PointDrawHelper(operatingColor, staInfo
				.getOperatingNum()));
		pointList.add(new PointDrawHelper(buildingColor, staInfo
				.getBuildingNum()));
		circPerView.setTotalText(staInfo.getTerminalNum());
		circPerView.setPointDrawList(pointList);
		return view;
	}

	/**
	 * Sums all provinces into one chart. Example: provinces (operating 3, building 2, terminals 5)
	 * and (1, 4, 6) give 4, 6 and 11. If provinceStaList is null, the inflated layout is returned
	 * without any data set.
	 */
	private View createNationalView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.widget_circperview, null);
		if (provinceStaList != null) {
			int operatingSum = 0;
			int buildingSum = 0;
			int totalSum = 0;
			for (int i = 0; i < provinceStaList.size(); i++) {
				NationalProStaInfo staInfo = provinceStaList.get(i);
				operatingSum += staInfo.getOperatingNum();
				buildingSum += staInfo.getBuildingNum();
				totalSum += staInfo.getTerminalNum();
			}

			CircPerView circPerView = (CircPerView) view
					.findViewById(R.id.circPerView);
			List<PointDrawHelper> pointList = new ArrayList<PointDrawHelper>();
			pointList.add(new PointDrawHelper(operatingColor, operatingSum));
			pointList.add(new PointDrawHelper(buildingColor, buildingSum));
			circPerView.setTotalText(totalSum);
			circPerView.setPointDrawList(pointList);
		}
		return view;
	}

	/**
	 * Same chart as createProvinceView, filled from one city's counts.
	 */
	private View createCityView(NationalCityStaInfo staInfo) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.widget_circperview, null);

		CircPerView circPerView = (CircPerView) view
				.findViewById(R.id.circPerView);
		List<PointDrawHelper> pointList = new ArrayList<PointDrawHelper>();
		pointList.add(new PointDrawHelper(operatingColor, staInfo
				.getOperatingNum()));
		pointList.add(new PointDrawHelper(buildingColor, staInfo
				.getBuildingNum()));
		circPerView.setTotalText(staInfo.getTerminalNum());
		circPerView.setPointDrawList(pointList);
		return view;
	}

	/**
	 * Puts the one national marker at a fixed point, centered on its icon by the 0.5 anchor, and
	 * records it in markers.
	 */
	private void addNationalMarker() {
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromView(createNationalView());
		LatLng latLng = new LatLng(33.934, 108.888);
		MarkerOptions option = new MarkerOptions();
		option.position(latLng);
		option.draggable(false);
		option.icon(bitmap);
		option.anchor(0.5f, 0.5f);
		Marker marker = aMap.addMarker(option);
		markers.add(marker);
	}

	/**
	 * Draws one province marker at the province's coordinates, centered on its icon.
	 */
	private void addProvinceMarker(int index, NationalProStaInfo staInfo) {
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromView(createProvinceView(staInfo));
		LatLng latLng = new LatLng(staInfo.getLat(), staInfo.getLng());
		MarkerOptions option = new MarkerOptions();
		option.position(latLng);
		option.draggable(false);
		option.icon(bitmap);
		option.anchor(0.5f, 0.5f);
		Marker marker = aMap.addMarker(option);
		markers.add(marker);
	}

	/**
	 * Draws one city marker at the city's coordinates, centered on its icon.
	 */
	private void addCityMarker(int index, NationalCityStaInfo staInfo) {
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromView(createCityView(staInfo));
		LatLng latLng = new LatLng(staInfo.getLat(), staInfo.getLng());
		MarkerOptions option = new MarkerOptions();
		option.position(latLng);
		option.draggable(false);
		option.icon(bitmap);
		option.anchor(0.5f, 0.5f);
		Marker marker = aMap.addMarker(option);
		markers.add(marker);
	}

	@Override
	public void callJsonBack(final String responseJson, int tag) {
		// Tag 0 is the request sent by requestMapData. The Handler binds to the calling thread's
		// looper, and parseMapData uses it to post drawing back once the background parse ends.
		switch (tag) {
		case 0:
			final Handler handler = new Handler();
			new Thread() {
				@Override
				public void run() {
					parseMapData(responseJson, true, handler);
				}
			}.start();
			break;
		}
	}

	/**
	 * When checkPref is true (network data), a response equal to the cached string returns early,
	 * because the cached copy has already been drawn. Each list is replaced only when its JSON
	 * part is non-empty. A failed parse keeps the list's previous value, or an empty list if that
	 * was null. After a successful state, showProvinceMarkers is posted through the handler; any
	 * other state goes to TeldAppUtils.checkResponse.
	 */
	private void parseMapData(String responseJson, boolean checkPref,
			Handler handler) {
		if (checkPref) {
			try {
				PrefStore prefStore = new PrefStore(this);
				String cachedRto = prefStore.getString(
						"National_Map_ProvCityList", "");
				if (TextUtils.equals(responseJson, cachedRto)) {
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		BaseBean baseBean = TeldAppUtils.parseBaseBean(responseJson);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			JSONObject object = JSONObject.parseObject(baseBean.getData());
			String cityList = object.get("citys").toString();
			String provinceList = object.get("provins").toString();
			if (!TextUtils.isEmpty(provinceList)) {
				try {
					provinceStaList = JSONObject.parseArray(provinceList,
							NationalProStaInfo.class);
				} catch (Exception e) {
				}
				if (provinceStaList == null) {
					provinceStaList = new ArrayList<NationalProStaInfo>();
				}
			}
			if (!TextUtils.isEmpty(cityList)) {
				try {
					cityStaList = JSONObject.parseArray(cityList,
							NationalCityStaInfo.class);
				} catch (Exception e) {
				}
				if (cityStaList == null) {
					cityStaList = new ArrayList<NationalCityStaInfo>();
				}
			}

			// Only network data with at least one entry replaces the cache, and the three related
			// database tables are dropped before it is saved.
			if (checkPref
					&& (provinceStaList.size() > 0 || cityStaList.size() > 0)) {
				try {
					DbHelper.dropTable(NationalMapActivity.this,
							CityStaMapInfo.class);
					DbHelper.dropTable(NationalMapActivity.this,
							NationalCityStaInfo.class);
					DbHelper.dropTable(NationalMapActivity.this,
							NationalProStaInfo.class);
				} catch (Exception e) {
				}
				PrefStore prefStore = new PrefStore(this);
				prefStore.putString("National_Map_ProvCityList", responseJson)
						.commit();
			}

			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						showProvinceMarkers();
					}
				});
			}
		} else {
			TeldAppUtils.checkResponse((TeldBaseActivity) NationalMapActivity.this,
					responseJson);
		}
	}

	/**
	 * Draws province markers and sets mapLevel to 2 only when the last known zoom is at most 6.5
	 * and there is province data. Example: at 8.0 it does nothing; at 4.18 it redraws every
	 * province.
	 */
	private void showProvinceMarkers() {
		if (mapZoom <= provinceZoomMax && provinceStaList != null
				&& provinceStaList.size() > 0) {
			TeldAppUtils.clearMarkers(markers);
			mapLevel = 2;
			for (int i = 0; i < provinceStaList.size(); i++) {
				addProvinceMarker(i, provinceStaList.get(i));
			}
		}
	}

	public void requestMapData() {
		// The loading animations are shown only when no province data has been loaded from the
		// cache yet.
		if (provinceStaList != null && provinceStaList.size() > 0) {
			setAnimLoadingFlag(false);
			setAnimProsgressFlag(false);
		} else {
			setAnimLoadingFlag(true);
			setAnimProsgressFlag(true);
		}
		WebHelper rHelper = new WebHelper();
		rHelper.setServiceIp(UrlConfig.basesgUrl);
		rHelper.setModule("api/invoke?SID=BaseApi-GetGeographicalPosition");
		rHelper.setMethod(WebHelper.WebMethod.POST);
		// The request is a POST with an empty parameter list; its reply comes back to callJsonBack
		// with tag 0.
		List coll = new ArrayList();
		connWebService(rHelper, coll, 0);
	}

	@Override
	public void onBackPressed() {
		// Posted to the main looper. It clears the markers, then finishes with a left-to-right
		// transition instead of calling super.
		new Handler().post(new Runnable() {
			public void run() {
				TeldAppUtils.clearMarkers(markers);
				mapView.destroyDrawingCache();
				finish();
				overridePendingTransition(R.anim.enter_lefttoright,
						R.anim.exit_lefttoright);
			}
		});
	}

	@Override
	public void configActionBar() {
		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
		// The help button gets its label and listener but stays hidden (GONE); the loading
		// animations start on here.
		findViewById(R.id.topbar_rightbtn).setVisibility(View.GONE);
		findViewById(R.id.topbar_rightbtn).setOnClickListener(this);
		Button rightBtn = (Button) findViewById(R.id.topbar_rightbtn);
		rightBtn.setText("帮助");
		TextView topbar_titleTv = (TextView) findViewById(R.id.topbar_title);
		topbar_titleTv.setText("充电地图");
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);
	}

	@Override
	public void skinConfig() {
	}

	@Override
	public void onLocationMapSucceed() {
		// Applies the location style again. Only after a button-driven request does it animate to
		// the current fix at zoom 17 over 1000 ms; onCreate caps the map's zoom at 8.39.
		enableMyLocation();
		if (locateRequested) {
			AMapLocation location = LocationHelper.getCurrentLocation(this);
			LatLng latlng = new LatLng(location.getLatitude(),
					location.getLongitude());
			CameraPosition cp = new CameraPosition.Builder().target(latlng)
					.zoom(17).bearing(0).tilt(0).build();
			aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp), 1000,
					null);
		}
	}

	@Override
	public void onLocationMapFailure() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftbtn:
			onBackPressed();
			break;
		case R.id.topbar_rightbtn:
			showHelpPopup();
			break;
		case R.id.antional_Location:
			// The flag is set before the location request starts, so the success callback can tell
			// this request was made from the button.
			locateRequested = true;
			LocationHelper.startLocation(NationalMapActivity.this, this);
			break;
		}
	}

	private void showHelpPopup() {
		// helpShowing keeps a second popup from opening while one is visible, and the dismiss
		// listener resets it. The popup fills the screen, takes focus, and closes only through its
		// own close button or a dismiss.
		if (!helpShowing) {
			helpShowing = true;
			LayoutInflater inflater = LayoutInflater.from(this);
			View helpLayout = inflater.inflate(
					R.layout.layout_pop_chargemap_help, null);
			Button closeBtn = (Button) helpLayout
					.findViewById(R.id.map_help_btn_close);
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					helpPopup.dismiss();
				}
			});
			helpPopup = new PopupWindow(helpLayout,
					android.view.WindowManager.LayoutParams.FILL_PARENT,
					android.view.WindowManager.LayoutParams.FILL_PARENT, true);
			helpPopup.setTouchable(true);
			helpPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					helpShowing = false;
				}
			});
			// A background drawable is set because PopupWindow needs one on older platform
			// versions for outside touches and the back key to dismiss it.
			helpPopup.setBackgroundDrawable(new BitmapDrawable());
			helpPopup.showAsDropDown(helpLayout);
		}
	}

}
