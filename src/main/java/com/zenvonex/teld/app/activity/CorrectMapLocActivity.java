/*
 * Lets the user pick a point on an AMap map in one of two modes, chosen by the intent's
 * chargingPile extra. Pile mode returns the coordinates and address parts to the caller, and
 * correction mode posts a feedback record to the SMS API. A marker starts at the station
 * coordinates, or at a fixed fallback when they are missing, and then follows the camera centre.
 * Each time the camera stops, the latitude and longitude labels are updated and an asynchronous
 * reverse geocode fills the address views. A POI pick from PioSearchActivity or the device
 * location can also move the camera, and that takes the same path.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.callback.LocationMapListener;
import com.zenvonex.teld.app.helper.FeedBackHelper;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 地图页面<br>
 * 
 */
public class CorrectMapLocActivity extends ActionBarActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, LocationMapListener {

	public MapView mapView;
	private TextView stationAddrText, latText, lngText;
	private ButtonView confirmButton;
	private String stationId;
	private String stationName;
	/**
	 * Parsed from the intent. They stay 0.0 if parsing fails, and the marker and camera setup
	 * treat any value of 1 or less as missing.
	 */
	private double stationLat;
	private double stationLng;
	private Marker marker;
	private GeocodeSearch geocodeSearch;
	private AMap aMap;
	/**
	 * Last successful reverse-geocode result, stored only in pile mode. In that mode the confirm
	 * button becomes clickable only once this has been set.
	 */
	private RegeocodeResult regeocodeResult;
	private TextView addressDetailText;
	private EditText addressEdit;
	private ImageView editPen;

	/**
	 * True when the chargingPile extra equals Y, ignoring case.
	 */
	private boolean chargingPile = false;
	/**
	 * Geocode results overwrite the address views only when this equals 1. It starts at 1 when no
	 * previous address was passed and at -1 when one was. Each camera stop adds 1 until it reaches
	 * 1, so a restored address survives the first camera stop and is replaced from the second stop
	 * on.
	 */
	private int cameraChangeCount = -1;
	/**
	 * When false, the next qualifying geocode result keeps the edit text that a POI pick set. That
	 * result then turns the flag back to true.
	 */
	private boolean autoFillAddress = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate 加载map
		setContentView(R.layout.activity_correctmaploc);
		initViews(savedInstanceState);
		// 皮肤初始化
		skinConfig();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	private void initViews(Bundle bundle) {
		addressEdit = (EditText) findViewById(R.id.correctmaploc_stationaddr_edit);
		addressDetailText = (TextView) findViewById(R.id.address_txt);
		// 设置光标到文字末尾
		addressEdit.setSelection(addressEdit.getText().toString().length());
		editPen = (ImageView) findViewById(R.id.edit_pen);
		confirmButton = (ButtonView) findViewById(R.id.layoutButton);
		// 设置提交按钮
		confirmButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {

			@Override
			public void onClick2() {
				// 判断是选择充电桩位置还是错误反馈
				if (chargingPile) {
					// The pile result is returned only when the address edit is non-empty.
					// Coordinates are formatted to six decimals, so 39.9064051 becomes
					// "39.906405".
					if (null != addressEdit.getText().toString() && !"".equals(addressEdit.getText().toString())) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("lat", String.format("%.6f", marker.getPosition().latitude));
						bundle.putString("lng", String.format("%.6f", marker.getPosition().longitude));
						bundle.putString("positionProvince", regeocodeResult.getRegeocodeAddress().getProvince());
						bundle.putString("positionCity", regeocodeResult.getRegeocodeAddress().getCity());
						bundle.putString("positionDistrict", regeocodeResult.getRegeocodeAddress().getDistrict());
						bundle.putString("positionDesc", addressEdit.getText().toString());
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						onBackPressed();
					} else {
						TeldUtils.showCustomToast(CorrectMapLocActivity.this, "位置详情不能为空", 0, R.drawable.toast_fail);
					}
				} else {
					submitFeedback();
				}
			}
		});
		confirmButton.setText("确认位置");
		// The confirm button starts unclickable. In pile mode only a geocode result enables it,
		// and in correction mode only moving away from the station does.
		Bundle extras = getIntent().getExtras();
		// 提交按钮初始不可点击
		confirmButton.setNoClickButton2(true);

		// Both extras must differ from "". An absent key gives null, which TextUtils.equals does
		// not count as equal to "", so absent keys also take this branch.
		if (!TextUtils.equals("", extras.getString("address_old_forward")) && !TextUtils.equals("", extras.getString("address_old"))) {
			addressDetailText.setText(extras.getString("address_old_forward"));
			addressEdit.setText(extras.getString("address_old"));
			cameraChangeCount = -1;
		} else {
			cameraChangeCount = 1;
		}
		// Because the default is "", an absent chargingPile extra selects correction mode.
		if (extras.getString("chargingPile", "").equalsIgnoreCase("Y")) {
			chargingPile = true;
			((TextView) findViewById(R.id.topbar_title)).setText("选择充电桩位置");
			((TextView) findViewById(R.id.child_tiltle)).setText("充电桩位置");
			((TextView) findViewById(R.id.correctmaploc_stationaddr)).setVisibility(View.GONE);
			findViewById(R.id.lat_lng_message).setVisibility(View.GONE);
			((TextView) findViewById(R.id.address_txt)).setVisibility(View.VISIBLE);
			((EditText) findViewById(R.id.correctmaploc_stationaddr_edit)).setVisibility(View.VISIBLE);
			((EditText) findViewById(R.id.correctmaploc_stationaddr_edit)).setCursorVisible(false);
			((EditText) findViewById(R.id.correctmaploc_stationaddr_edit)).setFocusable(false);
			((EditText) findViewById(R.id.correctmaploc_stationaddr_edit)).setFocusableInTouchMode(false);
			// In pile mode the edit field stays unfocusable until the pen area is tapped, which
			// onClick handles.
			findViewById(R.id.pen_parent).setVisibility(View.VISIBLE);
			findViewById(R.id.edit_pen).setVisibility(View.VISIBLE);
			findViewById(R.id.pen_parent).setOnClickListener(this);
		} else {
			findViewById(R.id.lat_lng_message).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.topbar_title)).setText("地理位置纠错");
			((TextView) findViewById(R.id.child_tiltle)).setText("充电站位置");
			((TextView) findViewById(R.id.correctmaploc_stationaddr)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.address_txt)).setVisibility(View.GONE);
			((EditText) findViewById(R.id.correctmaploc_stationaddr_edit)).setVisibility(View.GONE);
			findViewById(R.id.pen_parent).setVisibility(View.GONE);
			findViewById(R.id.edit_pen).setVisibility(View.GONE);
			// The station id and name are read only in correction mode, where submitFeedback sends
			// them. In pile mode they stay null.
			stationId = extras.getString("stationId", "");
			stationName = extras.getString("stationName", "");
		}
		// A missing or non-numeric value throws, and the exception is swallowed. The field then
		// stays at 0.0, which later checks treat as no coordinate. If the latitude parses but the
		// longitude fails, the latitude keeps its value.
		try {
			stationLat = Double.parseDouble(extras.getString("stationLat"));
			stationLng = Double.parseDouble(extras.getString("stationLng"));
		} catch (Exception e) {

		}

		stationAddrText = (TextView) findViewById(R.id.correctmaploc_stationaddr);
		latText = (TextView) findViewById(R.id.correctmaploc_stationaddrlat);
		lngText = (TextView) findViewById(R.id.correctmaploc_stationaddrlng);
		stationAddrText.setText(stationName);
		latText.setText("纬度: " + stationLat);
		lngText.setText("经度: " + stationLng);
		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
		findViewById(R.id.antional_Location).setOnClickListener(this);
		findViewById(R.id.correct_toprelalib).setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.antional_bmapsView);
		// The MapView gets onCreate with the saved state before getMap is called. The onResume,
		// onPause and onDestroy overrides forward the rest of its lifecycle.
		mapView.onCreate(bundle);

		aMap = mapView.getMap();

		// 自定义地图手势
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		aMap.getUiSettings().setTiltGesturesEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setScaleControlsEnabled(true);
		// 普通地图模式
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		// 初始化定位样式
		setupMyLocation();
		// This must run before the camera setup below, which targets the marker's position.
		addStationMarker();// 打点
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
		CameraPosition cameraPosition = null;
		// Missing coordinates open at zoom 10 on the fallback point, and real ones open at zoom
		// 17.
		if (stationLng <= 1 || stationLat <= 1) {
			cameraPosition = new CameraPosition.Builder().target(marker.getPosition()).zoom(10).bearing(0).tilt(0).build();
		} else {
			cameraPosition = new CameraPosition.Builder().target(marker.getPosition()).zoom(17).bearing(0).tilt(0).build();
		}
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				// Keeps the marker pinned to the camera centre while the map moves, so the
				// marker's position is always the chosen point.
				marker.setPosition(position.target);
			}

			@Override
			public void onCameraChangeFinish(CameraPosition position) {
				if (cameraChangeCount != 1) {
					cameraChangeCount++;
				}
				String lng = String.format("%.6f", position.target.longitude);
				String lat = String.format("%.6f", position.target.latitude);
				latText.setText("纬度: " + lat);
				lngText.setText("经度: " + lng);
				LatLonPoint latLonPoint = new LatLonPoint(position.target.latitude, position.target.longitude);
				// Reverse-geocodes the new centre with a radius of 200 in the AMap coordinate
				// system. The answer arrives later in onRegeocodeSearched.
				RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
				geocodeSearch.getFromLocationAsyn(query);
				if (!chargingPile) {// 地理位置纠错才需要判断
					// In correction mode, confirm stays disabled while the centre is within
					// 0.00001 degrees of the original station on both axes. A drift from 30.123450
					// to 30.123455 still counts as unchanged.
					if (Math.abs(position.target.latitude - stationLat) < 0.00001 && Math.abs(position.target.longitude - stationLng) < 0.00001) {
						confirmButton.setNoClickButton2(true);
					} else {
						confirmButton.setNoClickButton2(false);
					}
				}
			}
		});
	}

	// 初始化定位样式
	private void setupMyLocation() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// 自定义定位蓝点图标
		if (Defaults.mode <= 720) {
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation_point2));
		} else {
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation_point));
		}
		// 自定义精度范围的圆形边框颜色
		myLocationStyle.strokeColor(Color.TRANSPARENT);
		// 自定义精度范围的圆形边框宽度
		myLocationStyle.strokeWidth(0.1f);
		// 自定义精度范围的圆形填充颜色
		myLocationStyle.radiusFillColor(Color.argb(51, 25, 147, 249));
		myLocationStyle.myLocationType(5);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}

	// 地图打点
	private void addStationMarker() {
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.station_map_point);
		LatLng latLng = null;
		// Falls back to a fixed coordinate when either station value is 1 or less, which includes
		// the 0.0 left by a failed parse.
		if (stationLat <= 1 || stationLng <= 1) {
			latLng = new LatLng(39.906405, 116.406715);
		} else {
			latLng = new LatLng(stationLat, stationLng);
		}
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.draggable(false);// 设置Marker覆盖物是否可拖拽
		markerOptions.icon(bitmapDescriptor);
		// The anchor (0.5, 1) puts the bottom centre of the icon on the point, so the pin's tip
		// marks the camera centre.
		markerOptions.anchor(0.5f, 1);// 设置Marker覆盖物的锚点比例
		marker = aMap.addMarker(markerOptions);
	}

	@Override
	public void configActionBar() {
		setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);
	}

	/**
	 * 皮肤配置
	 */
	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
		// Only skin types 1 and 2 set a pen background. Any other value leaves the pen as it is.
		switch (AppState.skinType) {
			case 1:
				editPen.setBackgroundResource(R.drawable.edit_pen);
				break;
			case 2:
				editPen.setBackgroundResource(R.drawable.edit_pen_skin2);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topbar_leftbtn:
				onBackPressed();
				break;
			case R.id.antional_Location:
				LocationHelper.startLocation(this, this);
				break;
			case R.id.correct_toprelalib:
				Bundle bundle = new Bundle();
				bundle.putBoolean("goneFlag", true);
				bundle.putDouble("latD", stationLat);
				bundle.putDouble("lngD", stationLng);
				// Opens the POI search at the original station coordinates. The pick comes back to
				// onActivityResult under request code 101.
				startNextActivityForResult(bundle, PioSearchActivity.class, 101);
				break;
			case R.id.pen_parent:
				// Makes the address edit typeable, puts the cursor at the end and shows the
				// keyboard. Otherwise pile mode keeps the field unfocusable.
				addressEdit.setCursorVisible(true);
				addressEdit.setFocusableInTouchMode(true);
				addressEdit.setSelection(addressEdit.getText().toString().length());
				InputMethodManager imm = (InputMethodManager) addressEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(addressEdit, 0);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 101 with non-null data is handled, and resultCode is not checked. Any
		// exception while reading the extras or moving the map is swallowed.
		if (requestCode == 101 && data != null) {
			try {
				Bundle bundle = data.getExtras();
				String pickAddr = bundle.getString("pickAddr");
				String address = bundle.getString("address");

				stationAddrText.setText(pickAddr);
				if (chargingPile) {
					((EditText) findViewById(R.id.correctmaploc_stationaddr_edit)).setCursorVisible(false);
					((EditText) findViewById(R.id.correctmaploc_stationaddr_edit)).setFocusable(false);
					((EditText) findViewById(R.id.correctmaploc_stationaddr_edit)).setFocusableInTouchMode(false);
				}
				// Joins the two extras with no separator. Clearing autoFillAddress keeps the next
				// geocode result from replacing this text.
				addressEdit.setText(address + pickAddr);
				autoFillAddress = false;

				LatLng latLng = new LatLng(bundle.getDouble("lat"), bundle.getDouble("lng"));
				try {
					marker.setPosition(latLng);
				} catch (Exception e) {
				}
				CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(17).bearing(0).tilt(0).build();
				// The animated move fires the camera listener, which moves the marker and starts a
				// new reverse geocode.
				aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onLocationMapSucceed() {
		// Runs after a successful startLocation. It moves the camera to the current fix at zoom
		// 17, which in turn moves the marker and starts a new geocode.
		AMapLocation aMapLocation = LocationHelper.getCurrentLocation(this);

		LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
		CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(17).bearing(0).tilt(0).build();
		aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);
	}

	@Override
	public void onLocationMapFailure() {

	}

	/**
	 * 地理编码查询回调
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

	}

	/**
	 * 逆地理编码回调
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
		// A result is used only when the search succeeded and a formatted address exists. Any
		// other outcome leaves the views as they were.
		if (i == AMapException.CODE_AMAP_SUCCESS && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
			try {
				// In pile mode a successful result is kept for the confirm handler and makes the
				// button clickable.
				if (chargingPile) {
					this.regeocodeResult = regeocodeResult;
					confirmButton.setNoClickButton2(false);
				}
				stationAddrText.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
				((EditText) findViewById(R.id.correctmaploc_stationaddr_edit)).setCursorVisible(false);
				((EditText) findViewById(R.id.correctmaploc_stationaddr_edit)).setFocusable(false);
				((EditText) findViewById(R.id.correctmaploc_stationaddr_edit)).setFocusableInTouchMode(false);

				String format_address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
				// Builds the prefix from province, city and district. Removing it from the
				// formatted address leaves the rest: for the prefix PCD and the formatted address
				// PCD Road 1, the edit gets " Road 1".
				String address_forward = regeocodeResult.getRegeocodeAddress().getProvince() + regeocodeResult.getRegeocodeAddress().getCity() + regeocodeResult.getRegeocodeAddress().getDistrict();

				if (cameraChangeCount == 1) {
					addressDetailText.setText(regeocodeResult.getRegeocodeAddress().getProvince() + regeocodeResult.getRegeocodeAddress().getCity() + regeocodeResult.getRegeocodeAddress().getDistrict());
					if (autoFillAddress) {
						addressEdit.setText(format_address.replace(address_forward, ""));
					}
					// 地图移动后
					if (!autoFillAddress) {
						autoFillAddress = true;
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 请求回调
	 */
	@Override
	public void callJsonBack(String jsonBack, int requestCode) {
		// Only request code 2, which submitFeedback uses, is handled. Other codes are ignored.
		switch (requestCode) {
			case 2:
				handleSubmitResult(jsonBack);
				break;
			default:
		}
	}

	/**
	 * 错误反馈回调
	 */
	public void handleSubmitResult(String jsonString) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(jsonString);
		// State "1" means success, which shows a toast and leaves the screen. Otherwise the server
		// message is shown and the screen stays open for another try.
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			TeldUtils.showCustomToast(this, "提交成功", 0, R.drawable.toast_success);
			onBackPressed();
		} else {
			TeldUtils.showCustomToast(this, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
		}
	}

	/**
	 * 提交地理位置反馈
	 */
	private void submitFeedback() {
		setAnimLoadingFailureFlag(false);
		FeedBackHelper feedback = new FeedBackHelper(new ArrayList<String>());
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.smsApiUrl);
		helper.setModule("api/invoke?SID=SMS-FeedbackInsert");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(2);
		List<WebParam> params = new ArrayList<WebParam>();

		// The description is the prefix, then the address label if it is non-empty, then the
		// marker's longitude and latitude to six decimals.
		String description = "电站地址：";
		if (!TextUtils.isEmpty(stationAddrText.getText().toString())) {
			description += stationAddrText.getText().toString();
		}

		description += "，经度：" + String.format("%.6f", marker.getPosition().longitude) + "，纬度：" + String.format("%.6f", marker.getPosition().latitude);
		feedback.setContent(description);
		feedback.setSourcefrom("app");

		// 反馈使用入口
		feedback.setFeedbackFirSource("2");
		// 目标类型
		feedback.setFeedbackTargetType("1");
		feedback.setFeedbackSecSource("21");
		// 电站名称
		feedback.setFeedbackTargetName(stationName);
		// 电站ID
		feedback.setFeedbackTargetId(stationId);

		// A signed-out user sends an empty phone number instead of null.
		if (AppState.userInfo == null) {
			feedback.setTel("");
		} else {
			feedback.setTel(AppState.userInfo.getMobile());
		}
		feedback.setTitle("地图位置错误");
		feedback.setType("地图位置错误");
		// fastjson serialises the whole feedback object into the single entity parameter.
		String feedbackJson = JSONObject.toJSONString(feedback);
		params.add(new WebParam("entity", feedbackJson));
		connWebService(helper, params, 2);
	}
}
