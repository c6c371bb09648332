/*
 * Collects a trip plan for an electric car and opens the route map screen with it. The inputs are
 * a start, up to three waypoints, an end, the car, battery and range values, three SOC sliders, a
 * route preference and station filters. Picker screens return their choices through
 * onActivityResult into routePoints and the filter lists. The create button posts message 3 to
 * planHandler. Message 4 then polls every 500 ms until the station cache (loaded from the local DB
 * on a background thread) and the car detail request are both done. Message 5 prunes
 * filteredStations and packs planPreference for RoutePlanMapAutoActivity.
 */
package com.zenvonex.teld.app.activity.routeplan;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MyLoveCarChoiceCarsActivity;
import com.zenvonex.teld.app.bean.CarPowerAsset;
import com.zenvonex.teld.app.bean.CityStaMapInfo;
import com.zenvonex.teld.app.bean.MyCarChargeType;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.PoiGaoDeItem;
import com.zenvonex.teld.app.bean.RoutePlanPreferenceModel;
import com.zenvonex.teld.app.bean.RoutePreferenceChoiceModel;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.callback.LocationMapListener;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.RouteInputDialog;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行程规划
 */
public class RouteNewPlanActivity extends ActionBarActivity implements
		View.OnClickListener, LocationMapListener {
	/** 服务端请求码 */
	private final static int WEB_SERVICE_REQUEST_CODE = 100;
	private TextView startLocView, endLocView;

	private TextView myLoveCarText;

	private TextView routePreferenceText, stationFilterText, rangeText,
			startSocText, maxSocText, limitSocText;

	/**
	 * Each bar maps progress to a percentage with its own offset. Start SOC is progress + 30, max
	 * SOC is progress + 50, and the speed-limit SOC is progress unchanged.
	 */
	private SeekBar startSocSeek, maxSocSeek, limitSocSeek;

	private TextView driveHabitOne, driveHabitTwo, driveHabitThree;

	private ButtonView createButton;

	/** 增加途径点 */
	private LinearLayout approachPointLayout;
	/** 返回起点 */
	private TextView returnToStartView;

	/** 保存当前地址输入框的hashcode */
	private Map<Integer, Integer> waypointHashes = new HashMap<Integer, Integer>();
	/** 当前编辑项 1-3*/
	private int currentWayIndex = 1;

	/**
	 * Null until it is restored from preferences, taken from AppState.myCarList, or chosen in the
	 * car picker. Planning refuses to start while it is null. Its CarPowerAsset supplies the
	 * battery, SOC and charge-type values used by filterStations.
	 */
	private MyCarListModel selectedCar;

	/**
	 * Items returned by the preference picker (request 100). The same list is sent back to that
	 * picker on the next open, so earlier selections reappear.
	 */
	private List<ScreeningMode2> routePreferences = new ArrayList<ScreeningMode2>();

	/**
	 * Filter groups from the station filter picker (request 200), each keyed by getFilterTypeName
	 * and holding selectable items. Message 5 reads it twice: once to build comma-joined codes for
	 * the model, and once in filterStations to prune stations.
	 */
	private List<RoutePreferenceChoiceModel> stationFilters = new ArrayList<RoutePreferenceChoiceModel>();

	/**
	 * Static, so it outlives this activity and is visible to other classes. It is filled from the
	 * local DB only when empty, so later openings of this screen reuse it. The fill runs on a
	 * plain background thread, and the main thread watches its size while polling.
	 */
	public static ArrayList<CityStaMapInfo> allStations = new ArrayList<CityStaMapInfo>();

	/**
	 * Rebuilt as a full copy of allStations on every successful poll, then pruned by
	 * filterStations before the map screen is opened.
	 */
	public static ArrayList<CityStaMapInfo> filteredStations = new ArrayList<CityStaMapInfo>();

	public static boolean stationsLoaded = false;

	/** 0起点，1-3途经点，4终点 */
	PoiGaoDeItem [] routePoints=new PoiGaoDeItem[5];
	/**
	 * 行驶策略标识
	 */
	int routeStrategy=10;

	/**
	 * Taken from the picker's carID (request 400) or from the first listed car's getId.
	 * requestCarInfo itself is always given a car type id.
	 */
	private String selectedCarId;

	/** 车型详细信息请求是否已结束 */
	private boolean carInfoLoaded = false;

	/** 电池度 */
	private String batteryCapacity = "25";
	/** 最大续航mileage */
	private String maxRange = "150";
	/** 出发soc */
	private int startSoc = 100;
	/** 充电上限 */
	private int maxSoc = 100;
	/** 限速 */
	private int limitSpeedSoc = 0;

	/**
	 * A single instance is reused across plan attempts. Message 5 overwrites every field it sets
	 * before serializing the model into the launch bundle.
	 */
	private RoutePlanPreferenceModel planPreference = new RoutePlanPreferenceModel();

	/**
	 * Order matters here. Views must be found in initViews before skinConfig styles them. Location
	 * starts last, so routePoints already holds its empty items and the loop in initViews cannot
	 * replace the located start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routenewplan);

		// These two keys are cleared on every creation. This screen restores a car only from
		// RoutePlanSelectCar.
		new PrefStore(this).remove("RouteChoiceLoveCarID")
				.remove("RouteChoiceLoveCar").commit();

		/* 页面数据初始化 */
		initViews();
		/* 设置皮肤 */
		skinConfig();

		LocationHelper.startLocation(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is only read here, never reset. While it stays true, each return to this screen
		// closes it through onBackPressed, which also drops pending plan messages.
		if (new PrefStore(RouteNewPlanActivity.this).getBoolean(
				"RETURN_MYTRIPLIST", false)) {
			// 关闭页面
			onBackPressed();
		}

	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// Finds all views, restores or picks a car, wires the sliders and click listeners, fills
		// routePoints with empty items, and starts the station load if needed.
		startLocView = (TextView) findViewById(R.id.startloc_edittext);
		approachPointLayout = (LinearLayout) findViewById(R.id.approachPointParentLinear);
		endLocView = (TextView) findViewById(R.id.endloc_edittext);
		routePreferenceText = (TextView) findViewById(R.id.route_textroute);
		stationFilterText = (TextView) findViewById(R.id.route_textstation);
		rangeText = (TextView) findViewById(R.id.route_textmetre);
		startSocText = (TextView) findViewById(R.id.route_seekbarvalue1);
		maxSocText = (TextView) findViewById(R.id.route_seekbarvalue2);
		limitSocText = (TextView) findViewById(R.id.route_seekbarvalue3);
		createButton = (ButtonView) findViewById(R.id.route_createbtn);
		driveHabitOne = (TextView) findViewById(R.id.route_textdriveright1);
		driveHabitTwo = (TextView) findViewById(R.id.route_textdriveright2);
		driveHabitThree = (TextView) findViewById(R.id.route_textdriveright3);

		myLoveCarText = (TextView) findViewById(R.id.route_textmylovecar);
		startSocSeek = (SeekBar) findViewById(R.id.route_seekbarseek1);
		maxSocSeek = (SeekBar) findViewById(R.id.route_seekbarseek2);
		limitSocSeek = (SeekBar) findViewById(R.id.route_seekbarseek3);
		
		// Slots 1 to 3 start with placeholder values. addApproachPoint later stores a row's text
		// view hashCode under its slot, and clearing a row shifts the values down. Click handlers
		// find their slot by matching hashCode against these values.
		waypointHashes.put(1, 1);
		waypointHashes.put(2, 2);
		waypointHashes.put(3, 3);

		// 恢复爱车选择
		String carJson = new PrefStore(this)
				.getString("RoutePlanSelectCar", "");
		// The JSON here is written by message 5 after each plan, so the car used last time comes
		// back.
		if (!TextUtils.isEmpty(carJson)) {
			selectedCar = JSONObject.parseObject(carJson, MyCarListModel.class);
		}

		if (selectedCar != null) {
			myLoveCarText.setText(selectedCar.getBrandName()
					+ selectedCar.getCarTypeName());

			TextView carDuView = (TextView) findViewById(R.id.route_textcardu);
			// All the parsing sits in one try block. A null asset or an unparsable value aborts
			// the remaining steps, but values already applied stay. Later fields keep their
			// defaults (25, 150, 100, 0). Floats are truncated, for example "38.5" gives 38.
			try {
				int batteryVal = (int) Float.parseFloat(selectedCar
						.getCarPowerAsset().getBatteryCapacity());
				carDuView.setText(batteryVal + "度");
				batteryCapacity = batteryVal + "";
				int seekVal = (int) Float.parseFloat(selectedCar
						.getCarPowerAsset().getRunLimitSOC());
				// The slider listeners are attached later in this method, so these setProgress
				// calls bypass the offset handlers. The fields and labels are set directly
				// instead.
				limitSocSeek.setProgress(seekVal);
				limitSpeedSoc = seekVal;

				seekVal = (int) Float.parseFloat(selectedCar.getCarPowerAsset()
						.getChargeLimitSOC());
				// A stored charge limit of 50 or less is treated as 100. For example, 40 becomes
				// 100 and 80 stays 80.
				if (seekVal <= 50) {
					seekVal = 100;
				}
				maxSocSeek.setProgress(seekVal);
				maxSoc = seekVal;
				maxSocText.setText(maxSoc + "%");
				limitSocText.setText(limitSpeedSoc + "%");
			} catch (Throwable t) {
			}

			// A restored asset that already lists charge types counts as complete, so
			// carInfoLoaded is set and no request is sent. Otherwise requestCarInfo clears
			// carInfoLoaded until the server answers or fails.
			if (selectedCar.getCarPowerAsset() != null
					&& selectedCar.getCarPowerAsset().getChargeType() != null
					&& selectedCar.getCarPowerAsset().getChargeType().size() > 0) {
				carInfoLoaded = true;

				rangeText.setText(selectedCar.getCarPowerAsset().getRunLift()
						+ "公里");

				maxRange = selectedCar.getCarPowerAsset().getRunLift();
			} else {
				/* 请求爱车详细数据 */
				requestCarInfo(selectedCar.getCarType());
			}

		} else {
			// With no saved car, a null list only shows a hint. A non-empty list selects its first
			// car and fetches its details. An empty list leaves selectedCar null, so the create
			// button will refuse.
			if (AppState.myCarList == null) {
				myLoveCarText.setHint("选择爱车");
			} else {
				if (AppState.myCarList.size() > 0) {
					selectedCar = AppState.myCarList.get(0);
					myLoveCarText.setText(selectedCar.getBrandName()
							+ selectedCar.getCarTypeName());
					/* 请求爱车详细数据 */
					requestCarInfo(AppState.myCarList.get(0).getCarType());
					selectedCarId = AppState.myCarList.get(0).getId();
				}
			}
		}

		returnToStartView = (TextView) findViewById(R.id.return_view);

		startSocSeek
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					public void onStopTrackingTouch(SeekBar bar) {

					}

					public void onStartTrackingTouch(SeekBar bar) {

					}

					public void onProgressChanged(SeekBar bar, int progress,
							boolean fromUser) {
						// For example, progress 70 shows 100% and stores startSoc = 100.
						startSocText.setText(progress + 30 + "%");
						startSoc = progress + 30;
					}
				});
		maxSocSeek
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					public void onStopTrackingTouch(SeekBar bar) {

					}

					public void onStartTrackingTouch(SeekBar bar) {

					}

					public void onProgressChanged(SeekBar bar, int progress,
							boolean fromUser) {
						// For example, progress 40 shows 90% and stores maxSoc = 90.
						maxSocText.setText(progress + 50 + "%");
						maxSoc = progress + 50;
					}
				});
		limitSocSeek
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					public void onStopTrackingTouch(SeekBar bar) {

					}

					public void onStartTrackingTouch(SeekBar bar) {

					}

					public void onProgressChanged(SeekBar bar, int progress,
							boolean fromUser) {
						limitSocText.setText(progress + "%");
						limitSpeedSoc = progress;
					}
				});

		createButton.setText("开始规划");
		createButton.setTextSize(16);
		// Only the car and the start text are checked here, and the end is checked in message 3.
		// The button is disabled before posting and re-enabled on every path that ends the
		// attempt: a missing end, a timeout, or completion of message 5.
		createButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {

			@Override
			public void onClick2() {
				if (selectedCar == null) {
					TeldUtils.showCustomToast(RouteNewPlanActivity.this,
							"车型不能为空", 0, R.drawable.toast_fail);
				} else {
					 if(TextUtils.isEmpty(startLocView.getText().toString())){
						TeldUtils.showCustomToast(RouteNewPlanActivity.this,
								"请设置行程起点", 0, R.drawable.toast_fail);
					 }else{
						// 打开状态弹框
						createButton.setEnabled(false);
						planHandler.sendEmptyMessage(3);
					 }
				}
			}
		});

		startLocView.setOnClickListener(RouteNewPlanActivity.this);
		endLocView.setOnClickListener(RouteNewPlanActivity.this);
		returnToStartView.setOnClickListener(RouteNewPlanActivity.this);
		driveHabitOne.setOnClickListener(RouteNewPlanActivity.this);
		driveHabitTwo.setOnClickListener(RouteNewPlanActivity.this);
		driveHabitThree.setOnClickListener(RouteNewPlanActivity.this);
		// Exactly one habit view is selected at a time, since each click handler clears the other
		// two. The third option is the default and maps to habit value 0 in message 5.
		driveHabitOne.setSelected(false);
		driveHabitTwo.setSelected(false);
		driveHabitThree.setSelected(true);

		findViewById(R.id.route_layoutroute).setOnClickListener(RouteNewPlanActivity.this);
		findViewById(R.id.route_layoutstation).setOnClickListener(RouteNewPlanActivity.this);
		findViewById(R.id.route_layoutlovecar).setOnClickListener(RouteNewPlanActivity.this);
		findViewById(R.id.route_layoutdu).setOnClickListener(RouteNewPlanActivity.this);
		findViewById(R.id.route_layoutkilo).setOnClickListener(RouteNewPlanActivity.this);
		findViewById(R.id.add_endLocation_view).setOnClickListener(RouteNewPlanActivity.this);
		findViewById(R.id.route_exchange_txt).setOnClickListener(RouteNewPlanActivity.this);
		findViewById(R.id.helpIcon).setOnClickListener(RouteNewPlanActivity.this);
		findViewById(R.id.topbar_leftbtn).setOnClickListener(RouteNewPlanActivity.this);
		
		// Each slot gets an empty item so later getPoiId and getLatLonPoint calls have an object
		// to work on. An empty poi id marks a slot as unset.
		for(int i=0;i<routePoints.length;i++){
			routePoints[i]=new PoiGaoDeItem();
		}
		// The load starts only when the static cache is empty. The thread clears and refills the
		// shared list, and message 4 keeps polling until size() turns positive. A null result from
		// the DB leaves the list as it was.
		if(allStations.size()<=0){
			new Thread(){
				public void run() {
					List<CityStaMapInfo> list=DbHelper.findAll2(RouteNewPlanActivity.this, CityStaMapInfo.class);
					if(list!=null){
						allStations.clear();
						allStations.addAll(list);
					}
					Log.d("teld", "本地数据库缓存大小"+allStations.size());
				};
			}.start();
		}
		
	}

	/**
	 * Runs on the thread that created the activity. Message 3 validates the end and starts the
	 * loading view. Message 4 polls for readiness, reposting itself every 500 ms. Message 5
	 * filters stations, fills planPreference and launches the map screen.
	 */
	final Handler planHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				/* 打开计时器 */
				if(TextUtils.isEmpty(endLocView.getText().toString())){
					Toast.makeText(RouteNewPlanActivity.this, "请设置行程终点", Toast.LENGTH_SHORT).show();
					createButton.setEnabled(true);
				}else{
					setAnimLoadingFlag(true);
					setAnimProsgressFlag(true);
					teldBaseLayout.showLoading();
					// The retry counter restarts for each attempt, and the first poll runs
					// immediately.
					tryTimes = 0;
					planHandler.sendEmptyMessage(4);
				}
				break;
			case 4:
				// The limit is 250 polls at 500 ms each, about 125 seconds. After that the attempt
				// fails with a toast and the button comes back.
				if (tryTimes > 250) {
					teldBaseLayout.hideLoading();
					createButton.setEnabled(true);
					TeldUtils.showCustomToast(RouteNewPlanActivity.this,
							"规划失败,请稍后重试", 0, R.drawable.toast_fail);
				} else {
					// Planning waits for two things: a non-empty station cache, and a car whose
					// detail request has finished. carInfoLoaded also turns true when the request
					// fails, so a failed request does not stall polling and the current defaults
					// are used.
					if (allStations.size() <= 0) {
						// 电站还未加载完毕
						tryTimes++;
						planHandler.sendEmptyMessageDelayed(4, 500);
					} else {
						// The copy is refreshed on every poll that finds stations. Message 5
						// therefore always prunes a fresh full copy, never the result of a
						// previous attempt.
						filteredStations.clear();
						filteredStations.addAll(allStations);
						// 需要等车型加载
						if (selectedCar != null && carInfoLoaded) {
							planHandler.sendEmptyMessageDelayed(5, 500);
						}else{
							tryTimes++;
							planHandler.sendEmptyMessageDelayed(4, 500);
						}
					}
				}
				break;
			case 5:
				Log.d("test","开始终端过滤。。。。。");
				// Filtering runs before the car is saved and before the model is filled. The map
				// screen then finds filteredStations already pruned.
				filterStations();
				tryTimes = 0;
				// 将选中的车型保存			
				new PrefStore(RouteNewPlanActivity.this).putString(
						"RoutePlanSelectCar", JSONObject.toJSONString(selectedCar))
						.commit();
				// 开始展示规划页面
				Bundle bd = new Bundle();
				
				planPreference.setRouteStrategyInt(routeStrategy);
				
				/* 驾驶习惯 */
				if (driveHabitOne.isSelected()) {
					planPreference.setDriveHabit(2);
				} else if (driveHabitTwo.isSelected()) {
					planPreference.setDriveHabit(1);
				} else if (driveHabitThree.isSelected()) {
					planPreference.setDriveHabit(0);
				}

				planPreference.setBatterCapacity(batteryCapacity);
				planPreference.setMaxKM(maxRange);
				planPreference.setStartSocInt(startSoc);
				planPreference.setMaxSocInt(maxSoc);
				planPreference.setLimitSpeedSocInt(limitSpeedSoc);
				planPreference.setGoBackFlag(returnToStartView.isSelected());
				// 存入选中的车型
				planPreference.setCurSelectCar(selectedCar);

				/* 过滤途经点 */
				ArrayList<PoiGaoDeItem> newList = new ArrayList<PoiGaoDeItem>();
				for (int i = 0; i < routePoints.length; i++) {
					if (!TextUtils.isEmpty(routePoints[i].getPoiId())) {
						newList.add(routePoints[i]);
					}
				}

				/* 电站参数过滤 */
				String staStaionType = "", staChargeType = "", staOperatorType = "", staPowerAuxiliary = "",staChargeInterface="",staLongDistanceMode="";
				String staVoltagesList = "";
				
				for (int i = 0; i < stationFilters.size(); i++) {
					if (TextUtils.equals(stationFilters.get(i).getFilterTypeName(),"stationType")) {
						List<ScreeningMode2> stationTypeList = stationFilters.get(i).getFilterItem();
						for (int j = 0; j < stationTypeList.size(); j++) {
							if (stationTypeList.get(j).isSelectedFlag()) {
								staStaionType += stationTypeList.get(j).getItemCode()+ ",";
							}
						}
					} else if (TextUtils.equals(stationFilters.get(i).getFilterTypeName(), "chargeType")) {
						List<ScreeningMode2> chargeTypeList = stationFilters.get(i).getFilterItem();
						for (int j = 0; j < chargeTypeList.size(); j++) {
							if (chargeTypeList.get(j).isSelectedFlag()) {
								staChargeType += chargeTypeList.get(j).getItemCode()
										+ ",";
							}
						}
					} else if (TextUtils.equals(stationFilters.get(i).getFilterTypeName(), "operatorType")) {
						List<ScreeningMode2> operatorTypeList = stationFilters.get(i).getFilterItem();
						for (int j = 0; j < operatorTypeList.size(); j++) {
							if (operatorTypeList.get(j).isSelectedFlag()) {
								staOperatorType += operatorTypeList.get(j)
										.getItemCode()
										+ ",";
							}
						}
					} else if (TextUtils.equals(stationFilters.get(i).getFilterTypeName(), "powerAuxiliary")) {
						List<ScreeningMode2> powerAuxiliaryList = stationFilters.get(i).getFilterItem();
						for (int j = 0; j < powerAuxiliaryList.size(); j++) {
							if (powerAuxiliaryList.get(j).isSelectedFlag()) {
								staPowerAuxiliary += powerAuxiliaryList.get(j).getItemCode()+ ",";
							}
						}
					} else if (TextUtils.equals(stationFilters.get(i).getFilterTypeName(), "chargeInterface")) {//充电接口
						List<ScreeningMode2> chargeInterfaceList = stationFilters.get(i).getFilterItem();
						for (int j = 0; j < chargeInterfaceList.size(); j++) {
							if (chargeInterfaceList.get(j).isSelectedFlag()) {
								staChargeInterface += chargeInterfaceList.get(j).getItemCode()+ ",";
							}
						}
					} else if (TextUtils.equals(stationFilters.get(i).getFilterTypeName(), "longDistanceMode")) {//长途模式
						List<ScreeningMode2> longDistanceModeList = stationFilters.get(i).getFilterItem();
						for (int j = 0; j < longDistanceModeList.size(); j++) {
							if (longDistanceModeList.get(j).isSelectedFlag()) {
								staLongDistanceMode += longDistanceModeList.get(j).getItemCode()+ ",";
							}
						}
					}else if(TextUtils.equals(stationFilters.get(i).getFilterTypeName(), "voltage")){
						List<ScreeningMode2> voltageList = stationFilters.get(i).getFilterItem();
						for(int j=0;j<voltageList.size();j++){
							if(voltageList.get(j).isSelectedFlag()){
								staVoltagesList+=voltageList.get(j).getItemCode()+",";
							}
						}
					}
				}
				// Each non-empty string loses its trailing comma, so codes A and B become "A,B".
				// Groups with nothing selected pass an empty string.
				if (!TextUtils.isEmpty(staStaionType)) {
					staStaionType = staStaionType.substring(0,
							staStaionType.length() - 1);
				}
				if (!TextUtils.isEmpty(staChargeType)) {
					staChargeType = staChargeType.substring(0,
							staChargeType.length() - 1);
				}
				if (!TextUtils.isEmpty(staOperatorType)) {
					staOperatorType = staOperatorType.substring(0,
							staOperatorType.length() - 1);
				}
				if (!TextUtils.isEmpty(staPowerAuxiliary)) {
					staPowerAuxiliary = staPowerAuxiliary.substring(0,
							staPowerAuxiliary.length() - 1);
				}
				if(!TextUtils.isEmpty(staChargeInterface)){
					staChargeInterface = staChargeInterface.substring(0,staChargeInterface.length()-1);
				}
				if(!TextUtils.isEmpty(staLongDistanceMode)){
					staLongDistanceMode = staLongDistanceMode.substring(0,staLongDistanceMode.length()-1);
				}
				if(!TextUtils.isEmpty(staVoltagesList)){
					staVoltagesList = staVoltagesList.substring(0,staVoltagesList.length()-1);
				}
				planPreference.setStationTypeFilter(staStaionType);
				planPreference.setChargeTypeFilter(staChargeType);
				planPreference.setOperatorTypeFilter(staOperatorType);
				planPreference.setPowerAuxiliaryFilter(staPowerAuxiliary);
				planPreference.setChargeInterfaceFilter(staChargeInterface);
				planPreference.setLongDistanceModeFilter(staLongDistanceMode);
				planPreference.setVoltageFilter(staVoltagesList);
				// 存入选择的途径点
				planPreference.setRouteInfoAllList(newList);
				
				
				// Called once every field above has been set. The launch below proceeds only when
				// both getMaxConinue and getStartConinue are positive.
				planPreference.updateSOCInfo();

				teldBaseLayout.hideLoading();
				createButton.setEnabled(true);
				if(planPreference.getMaxConinue()>0&&planPreference.getStartConinue()>0){
					bd.putSerializable("routePlanPreferenceModel", planPreference);
					Log.d("test", "电站大小"+filteredStations.size());
					startNextActivity(bd, RoutePlanMapAutoActivity.class);	
				}else{
					TeldUtils.showCustomToast(RouteNewPlanActivity.this, "规划失败,续航力或者SOC设置不正确", 0, R.drawable.toast_fail);
				}
						
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Counts the poll rounds of message 4 within one attempt.
	 */
	int tryTimes=0;

	/**
	 * Prunes filteredStations in three passes: user filters per station, then the car's supported
	 * charge types, then power auxiliary. Across groups a station must pass every group that has
	 * selections (AND). Within a group, one matching item is enough (OR), and a group with nothing
	 * selected places no restriction. The index only advances when a station is kept, because
	 * removing it shifts the next one into the same index.
	 */
	private void filterStations() {
		List<ScreeningMode2> staStaionType = new ArrayList<ScreeningMode2>();
		List<ScreeningMode2> staChargeType = new ArrayList<ScreeningMode2>();
		List<ScreeningMode2> staOperatorType = new ArrayList<ScreeningMode2>();
		List<ScreeningMode2> staPowerAuxiliary = new ArrayList<ScreeningMode2>();
		List<ScreeningMode2> staChargeInterface =new ArrayList<ScreeningMode2>();//充电接口
		List<ScreeningMode2> staLongDistanceMode = new ArrayList<ScreeningMode2>();//长途模式
		List<Integer> staVoltagesList =new ArrayList<Integer>();//电压
		for (int i = 0; i < stationFilters.size(); i++) {
			if (TextUtils.equals(stationFilters.get(i).getFilterTypeName(),
					"stationType")) {
				List<ScreeningMode2> stationTypeList = stationFilters.get(i)
						.getFilterItem();
				for (int j = 0; j < stationTypeList.size(); j++) {
					if (stationTypeList.get(j).isSelectedFlag()) {
						staStaionType.add(stationTypeList.get(j));
					}
				}
			} else if (TextUtils.equals(stationFilters.get(i)
					.getFilterTypeName(), "chargeType")) {
				List<ScreeningMode2> chargeTypeList = stationFilters.get(i)
						.getFilterItem();
				for (int j = 0; j < chargeTypeList.size(); j++) {
					if (chargeTypeList.get(j).isSelectedFlag()) {
						staChargeType.add(chargeTypeList.get(j));
					}
				}
			} else if (TextUtils.equals(stationFilters.get(i)
					.getFilterTypeName(), "operatorType")) {
				List<ScreeningMode2> operatorTypeList = stationFilters.get(i)
						.getFilterItem();
				for (int j = 0; j < operatorTypeList.size(); j++) {
					if (operatorTypeList.get(j).isSelectedFlag()) {
						staOperatorType.add(operatorTypeList.get(j));
					}
				}
			} else if (TextUtils.equals(stationFilters.get(i)
					.getFilterTypeName(), "powerAuxiliary")) {
				List<ScreeningMode2> powerAuxiliaryList = stationFilters.get(i)
						.getFilterItem();
				for (int j = 0; j < powerAuxiliaryList.size(); j++) {
					if (powerAuxiliaryList.get(j).isSelectedFlag()) {
						staPowerAuxiliary.add(powerAuxiliaryList.get(j));
					}
				}
			} else if (TextUtils.equals(stationFilters.get(i).getFilterTypeName(), "chargeInterface")) {//充电接口
				List<ScreeningMode2> staChargeInterfaceList = stationFilters.get(i).getFilterItem();
				for (int j = 0; j < staChargeInterfaceList.size(); j++) {
					if (staChargeInterfaceList.get(j).isSelectedFlag()) {
						staChargeInterface.add(staChargeInterfaceList.get(j));
					}
				}
			} else if (TextUtils.equals(stationFilters.get(i).getFilterTypeName(), "longDistanceMode")) {//长途模式
				List<ScreeningMode2> staLongDistanceModeList = stationFilters.get(i).getFilterItem();
				for (int j = 0; j < staLongDistanceModeList.size(); j++) {
					if (staLongDistanceModeList.get(j).isSelectedFlag()) {
						staLongDistanceMode.add(staLongDistanceModeList.get(j));
					}
				}
			}else if(TextUtils.equals(stationFilters.get(i).getFilterTypeName(), "voltage")){
				List<ScreeningMode2> staVoltagesModeList=stationFilters.get(i).getFilterItem();
				for(int j=0;j<staVoltagesModeList.size();j++){
					if (staVoltagesModeList.get(j).isSelectedFlag()) {
						try{
							// Voltage codes are parsed as integers, and codes that fail to parse
							// are skipped. If every selected code fails, the list stays empty and
							// voltage does not restrict stations.
							staVoltagesList.add(Integer.parseInt(staVoltagesModeList.get(j).getItemCode()));
						}catch(Throwable t){
							//
						}
					}
				}
			}
		}
		// Message 5 only runs with a non-null selectedCar, so the car is not checked here. A car
		// without an asset skips the charge-type pass.
		List<MyCarChargeType> carChargeType=null;
		if(selectedCar.getCarPowerAsset()!=null){
			carChargeType=selectedCar.getCarPowerAsset().getChargeType();
		}

		// Despite its name, the flag turns true when the station matches a selected item, and a
		// true flag means the station is kept.
		boolean removeStation = true;
		
		for (int i = 0; i < filteredStations.size();) {
			removeStation = false;
			CityStaMapInfo sta = filteredStations.get(i);

			// 电站过滤
			// 电站类型
			removeStation = false;
			if (staStaionType.size() > 0) {
				for (int j = 0; j < staStaionType.size(); j++) {
					// Station type is compared against the item name. Operator type below is
					// compared against the item code.
					if (TextUtils.equals(sta.getStationType(),
							staStaionType.get(j).getItemName())) {
						removeStation = true;
						break;
					}

				}
				if (!removeStation) {
					filteredStations.remove(sta);
					continue;
				}
			}

			/* 充电类型过滤 */
			removeStation = false;
			if (staChargeType.size() > 0) {
				for (int j = 0; j < staChargeType.size(); j++) {
					// The station is kept when any of its three charge flags equals the name of
					// any selected charge type item.
					if (TextUtils.equals(sta.getFastACFlag(), staChargeType
							.get(j).getItemName())) {
						removeStation = true;
						break;
					}
					if (TextUtils.equals(sta.getFastDCFlag(), staChargeType
							.get(j).getItemName())) {
						removeStation = true;
						break;
					}
					if (TextUtils.equals(sta.getSlowACFlag(), staChargeType
							.get(j).getItemName())) {
						removeStation = true;
						break;
					}
				}

				if (!removeStation) {
					filteredStations.remove(sta);
					continue;
				}
			}

			// 运营商过滤
			removeStation = false;
			if (staOperatorType.size() > 0) {
				for (int j = 0; j < staOperatorType.size(); j++) {
					if (TextUtils.equals(sta.getOperateType(), staOperatorType
							.get(j).getItemCode())) {
						removeStation = true;
						break;
					}
				}
				if (!removeStation) {
					filteredStations.remove(sta);
					continue;
				}
			}
			
			/* 充电接口Start*/
			removeStation = false;
			if (staChargeInterface.size() > 0) {
				for (int j = 0; j < staChargeInterface.size(); j++) {
					// The station is kept when a selected item name and the station's interface
					// string both contain 2011, or both contain 2015.
					if(staChargeInterface.get(j).getItemName().contains("2011")&&sta.getChargeInterface().contains("2011")){
						removeStation=true;
						break;
					}else if(staChargeInterface.get(j).getItemName().contains("2015")&&sta.getChargeInterface().contains("2015")){
						removeStation=true;
						break;
					}
				}
				if (!removeStation) {
					filteredStations.remove(sta);
					continue;
				}
			}/*充电接口End*/
			
			/**长途模式*/
			removeStation = false;
			if (staLongDistanceMode.size() > 0) {
				for (int j = 0; j < staLongDistanceMode.size(); j++) {
					// Code 1011 keeps stations whose getExpyStation is "true", ignoring case, and
					// code 1012 does the same with getNearExpyStation.
					if (TextUtils.equals(staLongDistanceMode.get(j).getItemCode(),"1011")&&"true".equalsIgnoreCase(sta.getExpyStation())) {
						removeStation = true;
						break;
					}else if(TextUtils.equals(staLongDistanceMode.get(j).getItemCode(),"1012")&&"true".equalsIgnoreCase(sta.getNearExpyStation())){
						removeStation=true;
						break;
					}
				}
				if (!removeStation) {
					filteredStations.remove(sta);
					continue;
				}
			}
			/**充电电压*/
			removeStation=false;
			if(staVoltagesList.size()>0){
				if(TextUtils.isEmpty(sta.getVoltage())){
					filteredStations.remove(sta);
					continue;
				}else{
					// Normalises the station voltage: uppercase, drop "V", turn the full-width
					// comma into an ASCII comma, then split. For example, "200V，750V" becomes
					// ["200", "750"]. A value such as "200-750" yields one part, so the station is
					// removed.
					String [] tempVal=sta.getVoltage().toUpperCase().replaceAll("V","").replace("，", ",").split(",");
					if(tempVal==null||tempVal.length!=2){
						filteredStations.remove(sta);
						continue;
					}
					int low, high;
					try{
						low=(int)Float.parseFloat(tempVal[0].trim());
						high=(int)Float.parseFloat(tempVal[1].trim());
					}catch(NumberFormatException e){
						filteredStations.remove(sta);
						continue;
					}
					// Reversed bounds are swapped, so "750,200" gives the same 200..750 range.
					if(low>high){
						int minTemp=low;
						low=high;
						high=minTemp;
					}
					//判断电压有一个包含在区间，即true
					removeStation=false;
					// The bounds are inclusive. With range 200..750, selecting 500 keeps the
					// station and selecting 1000 alone removes it.
					for(int j=0;j<staVoltagesList.size();j++){
						if(staVoltagesList.get(j)>=low&&staVoltagesList.get(j)<=high){
							removeStation=true;
							break;
						}
					}
					if(!removeStation){
						filteredStations.remove(sta);
						continue;
					}
				}
			}
			
			i++;
		}
		// 按车型支持的充电类型过滤
		if(carChargeType!=null&&carChargeType.size()>0){
			for(int i=0;i<filteredStations.size();){
				CityStaMapInfo staInfo=filteredStations.get(i);
				boolean removeFlag=false;
				for(int j=0;j<carChargeType.size();j++){
					if(TextUtils.equals(staInfo.getFastACFlag(), carChargeType.get(j).getChargeTypeValue())){
						removeFlag=true;
						break;
					}else if(TextUtils.equals(staInfo.getFastDCFlag(), carChargeType.get(j).getChargeTypeValue())){
						removeFlag=true;
						break;
					}else if(TextUtils.equals(staInfo.getSlowACFlag(), carChargeType.get(j).getChargeTypeValue())){
						removeFlag=true;
						break;
					}
				}
				if(!removeFlag){
					filteredStations.remove(staInfo);
				}else{
					i++;
				}
			}
		}
		// 供电辅助过滤(暂时只支持一个)
		for (int i = 0; i < filteredStations.size();) {
			removeStation = false;
			CityStaMapInfo sta = filteredStations.get(i);
			if (staPowerAuxiliary.size() > 0) {
				// Only the first selected power-auxiliary item is checked. The station is kept
				// when its power auxiliary string contains that item's name.
				for (int j = 0; j < 1; j++) {
					if (sta.getPowerAuxiliary().contains(
							staPowerAuxiliary.get(j).getItemName())) {
						removeStation = true;
						break;
					}
				}
				if (!removeStation) {
					filteredStations.remove(sta);
					continue;
				}
			}
			i++;
		}

	}

	/**
	 * 弹出输入框
	 * @param isBatter 是否电池容量
	 */
	private void showValueDialog(final boolean isBatter) {
		// Battery input is limited to 3 characters and range to 4. Confirming with an empty input
		// keeps the previous value. The text is stored as entered, with no numeric check here.
		final RouteInputDialog dialog = new RouteInputDialog(
				RouteNewPlanActivity.this);
		dialog.setButtonTexts("确定", "取消");
		if (isBatter) {
			dialog.setDescription("请输入爱车电池标称总容量(度)");
			if (!TextUtils.isEmpty(batteryCapacity)) {
				dialog.setInputText(batteryCapacity);
			}
			dialog.setMaxInputLength(3);
		} else {
			dialog.setDescription("请输入爱车最大续航里程(公里)");
			if (!TextUtils.isEmpty(maxRange)) {
				dialog.setInputText(maxRange);
			}
			dialog.setMaxInputLength(4);
		}
		dialog.setDialogActionListener(new RouteInputDialog.DialogActionListener() {

			@Override
			public void onConfirm() {
				if (!TextUtils.isEmpty(dialog.getInputText())) {
					if (isBatter) {
						batteryCapacity = dialog.getInputText();
						((TextView) findViewById(R.id.route_textcardu))
								.setText(dialog.getInputText() + "度");
					} else {
						maxRange = dialog.getInputText();
						((TextView) findViewById(R.id.route_textmetre))
								.setText(dialog.getInputText() + "公里");
					}
				}
				dialog.dismiss();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * A locked dialog with a single confirm text. Both callbacks only close it.
	 */
	private void showHelpDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(RouteNewPlanActivity.this);
		dialog.setLocked(true);
		dialog.lockWithConfirmText("知道了");
		dialog.setDescription("个别车型直流充电时，SOC充到一定程度后，电流会变小，导致无法充满");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
			}
			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.helpIcon:
			showHelpDialog();
			break;
		case R.id.startloc_edittext:
			// 选择起点详情
			Bundle startBundle = new Bundle();
			// When the field is empty or shows the located start label, the hint becomes the
			// search keyword and isHint is set. The picker is opened at the coordinates of the
			// current start slot, and the result comes back as request 800.
			if (!TextUtils.isEmpty(startLocView.getText().toString().trim())
					&& !TextUtils.equals(startLocView.getText().toString(), "我的位置")) {
				startBundle.putBoolean("startFlag", false);
				startBundle.putInt("startSelectFlag",0);
				startBundle.putBoolean("isHint", false);
				startBundle.putString("endKeyWord", startLocView.getText()
						.toString());
			} else {
				startBundle.putString("endKeyWord", startLocView.getHint().toString());
				startBundle.putBoolean("isHint", true);
				startBundle.putBoolean("startFlag", false);
				startBundle.putInt("startSelectFlag", 0);
			}
			// 点击选择起点
			startBundle.putDouble("curLat", routePoints[0]
					.getLatLonPoint().getLatitude());
			startBundle.putDouble("curLng", routePoints[0]
					.getLatLonPoint().getLongitude());
			startNextActivityForResult(startBundle,
					RouteChoiceEndActivity.class, 800);
			break;
		case R.id.route_layoutroute:
			Intent intent = new Intent(RouteNewPlanActivity.this,
					RoutePreferenceChoiceActivity.class);
			Bundle bd = new Bundle();
			// The current preference items are passed in, so the picker starts from the existing
			// selection. The result returns as request 100.
			bd.putSerializable("routePreferenceList",
					(Serializable) routePreferences);
			intent.putExtras(bd);
			startActivityForResult(intent, 100);
			overridePendingTransition(R.anim.enter_righttoleft,
					R.anim.exit_righttoleft);

			break;
		case R.id.route_layoutstation:
			Bundle stationBundle = new Bundle();
			// The current filter groups are passed in, and the result returns as request 200.
			stationBundle.putSerializable("routeStaFilterSelected",
					(Serializable) stationFilters);
			startNextActivityForResult(stationBundle,
					RouteStaFilterActivity.class, 200);
			break;
		case R.id.route_layoutlovecar:
			Bundle bd2 = new Bundle();
			bd2.putBoolean("ifRoutePlanActivity", true);
			startNextActivityForResult(bd2, MyLoveCarChoiceCarsActivity.class,
					400);
			break;
		case R.id.route_layoutdu:
			showValueDialog(true);
			break;
		case R.id.route_layoutkilo:
			showValueDialog(false);
			break;
		case R.id.route_textdriveright1:
			driveHabitOne.setSelected(true);
			driveHabitTwo.setSelected(false);
			driveHabitThree.setSelected(false);
			break;
		case R.id.route_textdriveright2:
			driveHabitOne.setSelected(false);
			driveHabitTwo.setSelected(true);
			driveHabitThree.setSelected(false);
			break;
		case R.id.route_textdriveright3:
			driveHabitOne.setSelected(false);
			driveHabitTwo.setSelected(false);
			driveHabitThree.setSelected(true);
			break;
		case R.id.add_endLocation_view:
			addApproachPoint();
			break;
		case R.id.endloc_edittext:
			// 跳转列表
			Bundle bd3 = new Bundle();
			// Like the start field, except that the hint branch sets startFlag true. The picker
			// opens at the end slot's coordinates, and the result returns as request 300.
			if (!TextUtils.isEmpty(endLocView.getText().toString().trim())
					&& !TextUtils.equals(endLocView.getText().toString(), "我的位置")) {
				bd3.putBoolean("startFlag", false);
				bd3.putInt("startSelectFlag", 2);
				bd3.putBoolean("isHint", false);
				bd3.putString("endKeyWord", endLocView.getText().toString());
			} else {
				bd3.putString("endKeyWord", endLocView.getHint().toString());
				bd3.putBoolean("isHint", true);
				bd3.putBoolean("startFlag", true);
				bd3.putInt("startSelectFlag", 2);
			}
			// 终点坐标
			bd3.putDouble("curLat", routePoints[4]
					.getLatLonPoint().getLatitude());
			bd3.putDouble("curLng", routePoints[4]
					.getLatLonPoint().getLongitude());

			startNextActivityForResult(bd3, RouteChoiceEndActivity.class, 300);
			break;
		case R.id.route_exchange_txt:
			// 起终点对换,返回起点重置
			exchangeStartEnd();
			// After the swap, each label is refreshed from the array: row i shows slot i + 1. The
			// return-to-start label follows the new start.
			startLocView.setText(routePoints[0].getTitle());
			for (int i = 0; i < approachPointLayout.getChildCount(); i++) {
				TextView wayView = (TextView) approachPointLayout.getChildAt(i)
						.findViewById(R.id.endlocation1);
				wayView.setText(routePoints[i + 1].getTitle());
			}
			endLocView.setText(routePoints[4].getTitle());
			((TextView) findViewById(R.id.return_to_start_txt))
					.setText("返回  " + startLocView.getText().toString());
			break;
		case R.id.return_view:
			// 增加返回起点
			returnToStartView.setSelected(!returnToStartView.isSelected());
			if (returnToStartView.isSelected()) {
				findViewById(R.id.return_to_start_line)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.return_to_start_relative).setVisibility(
						View.VISIBLE);
				((TextView) findViewById(R.id.return_to_start_txt))
						.setText("返回  " + startLocView.getText().toString());
			} else {
				findViewById(R.id.return_to_start_line).setVisibility(
						View.GONE);
				findViewById(R.id.return_to_start_relative).setVisibility(
						View.GONE);
			}

			break;
		case R.id.topbar_leftbtn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 终点起点互换
	 */
	private void exchangeStartEnd() {
		// 起点终点互换
		PoiGaoDeItem tmp = null;
		// Swaps start and end, then reverses the waypoints by row count. Two rows swap slots 1 and
		// 2, three rows swap 1 and 3 and keep 2, and zero or one row stays unchanged. For example,
		// A,[B,C,D],E becomes E,[D,C,B],A.
		tmp = routePoints[0];
		routePoints[0] = routePoints[4];
		routePoints[4] = tmp;
		// 途径点互换
		switch (approachPointLayout.getChildCount()) {
		case 2:
			tmp = routePoints[1];
			routePoints[1] = routePoints[2];
			routePoints[2] = tmp;
			break;
		case 3:
			tmp = routePoints[1];
			routePoints[1] = routePoints[3];
			routePoints[3] = tmp;
			break;
		default:
			break;
		}
	}

	/**
	 *添加一个途经点
	 */
	private void addApproachPoint() {
		// The new row takes the next slot, equal to the row count after adding (1 to 3). Its text
		// view hashCode is stored under that slot so clicks can find it. The add button becomes
		// INVISIBLE at three rows and so keeps its space.
		final View view = LayoutInflater.from(this).inflate(
				R.layout.route_new_plan_approach_child, null);
		approachPointLayout.addView(view);
		final TextView locationText = (TextView) view
				.findViewById(R.id.endlocation1);

		// 保存地址框的hashcode
		waypointHashes.put(approachPointLayout.getChildCount(),
				locationText.hashCode());

		// A single row gets an unnumbered hint. With several rows, every hint is renumbered from
		// 1.
		if (approachPointLayout.getChildCount() == 1) {
			locationText.setHint("输入途径点");
		} else {
			for (int i = 0; i < approachPointLayout.getChildCount(); i++) {
				TextView hTv = (TextView) approachPointLayout.getChildAt(i)
						.findViewById(R.id.endlocation1);
				hTv.setHint("输入途径点" + (i + 1));
			}
		}
		if (approachPointLayout.getChildCount() >= 3) {
			findViewById(R.id.add_endLocation_view).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.add_endLocation_view).setVisibility(View.VISIBLE);
		}
		locationText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finds this row's current slot by hashCode, since removals shift the slots. There
				// is no break, so the last matching entry wins.
				for (Map.Entry<Integer, Integer> entry : waypointHashes.entrySet()) {
					if (locationText.hashCode() == entry.getValue()
							.intValue()) {
						currentWayIndex = entry.getKey();
					}
				}

				Bundle bd = new Bundle();
				if (!TextUtils.isEmpty(locationText.getText().toString()
						.trim())
						&& !TextUtils.equals(locationText.getText().toString(),
								"我的位置")) {
					bd.putBoolean("startFlag", false);
					bd.putInt("startSelectFlag", 1);
					bd.putBoolean("isHint", false);
					bd.putString("endKeyWord", locationText.getText()
							.toString());
				} else {
					bd.putBoolean("isHint", true);
					bd.putBoolean("startFlag", true);
					bd.putInt("startSelectFlag", 1);
					bd.putString("endKeyWord", locationText.getHint()
							.toString());
				}
				// The slot index travels with the request. onActivityResult 500 reads
				// currentWayIndex to decide where the chosen point goes.
				bd.putInt("curWayIndex", currentWayIndex);
				bd.putDouble("curLat", routePoints[currentWayIndex].getLatLonPoint().getLatitude());
				bd.putDouble("curLng", routePoints[currentWayIndex].getLatLonPoint().getLongitude());
				startNextActivityForResult(bd, RouteChoiceEndActivity.class,
						500);
			}
		});
		view.findViewById(R.id.clearEndlocation1View1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final TextView locationText = (TextView) view
								.findViewById(R.id.endlocation1);

						// Removing a row shifts the later slots down so they keep matching row
						// order. For example, with rows X,Y,Z in slots 1 to 3, clearing X gives
						// slot 1 = Y, slot 2 = Z, and slot 3 reset to its placeholder and an empty
						// point.
						for (Map.Entry<Integer, Integer> entry : waypointHashes
								.entrySet()) {
							if (locationText.hashCode() == entry.getValue()
									.intValue()) {
								switch (entry.getKey()) {
								case 1:
									// 第一个地址框,还有第二个
									waypointHashes.put(1,
											waypointHashes.get(2));
									waypointHashes.put(2,
											waypointHashes.get(3));
									waypointHashes.put(3, 3);
									routePoints[1]=routePoints[2];
									routePoints[2]=routePoints[3];
									routePoints[3]=new PoiGaoDeItem();
									break;
								case 2:
									// 第二个地址框,还有第三个
									waypointHashes.put(2,
											waypointHashes.get(3));
									waypointHashes.put(3, 3);
									routePoints[2]=routePoints[3];
									routePoints[3]=new PoiGaoDeItem();
									break;
								case 3:
									// 第三个地址框
									waypointHashes.put(3, 3);
									routePoints[3]=new PoiGaoDeItem();
									break;
								default:
									break;
								}
							}
						}

						// After removal the remaining hints are renumbered, and the add button
						// reappears once fewer than three rows remain.
						approachPointLayout.removeView(view);
						for (int i = 0; i < approachPointLayout.getChildCount(); i++) {
							TextView hTv = (TextView) approachPointLayout
									.getChildAt(i).findViewById(
											R.id.endlocation1);
							if (approachPointLayout.getChildCount() == 1) {
								hTv.setHint("输入途径点");
							} else {
								hTv.setHint("输入途径点" + (i + 1));
							}
						}
						// 恢复增加途径点显示
						if (approachPointLayout.getChildCount() >= 3) {
							findViewById(R.id.add_endLocation_view)
									.setVisibility(View.INVISIBLE);
						} else {
							findViewById(R.id.add_endLocation_view)
									.setVisibility(View.VISIBLE);
						}
					}
				});

	}

	/**
	 *请求爱车详细信息
	 */
	public void requestCarInfo(String carTypeId) {
		// An empty id sends nothing and leaves carInfoLoaded unchanged. Otherwise the flag is
		// cleared, so polling waits until requestJsonOnSucceed or requestJsonOnError sets it again
		// for this request code.
		if (!TextUtils.isEmpty(carTypeId)) {
			carInfoLoaded = false;
			setAnimLoadingFlag(false);
			setAnimProsgressFlag(true);
			WebHelper webHelper = new WebHelper();
			webHelper.setServiceIp(UrlConfig.basesgUrl);
			webHelper.setModule("api/invoke?SID=BaseApi-GetCarInfoForcarTypeID");
			webHelper.setMethod(WebHelper.WebMethod.POST);
			webHelper.setNeedSIDFlag(2);

			List<WebParam> list = new ArrayList<WebParam>();
			list.add(new WebParam("carTypeID", carTypeId));
			connWebService(new WebListAsset(this, list, webHelper,
					WEB_SERVICE_REQUEST_CODE));
		}
	}

	@Override
	public void onBackPressed() {
		// Drops pending poll and launch messages so a plan cannot open the map after this screen
		// closes.
		planHandler.removeCallbacksAndMessages(null);
		super.onBackPressed();
	}

	@Override
	public void configActionBar() {
		((TextView) findViewById(R.id.topbar_title)).setText("行程规划");
	}

	@Override
	public void skinConfig() {
		// Skins 1 and 2 swap the habit view backgrounds, text colours and slider drawables. Other
		// values keep the layout defaults, and the button is updated in every case.
		switch (AppState.skinType) {
		case 1:

			ColorStateList txtRelatedColor = getResources().getColorStateList(
					R.color.skin1_route_customview_text);

			driveHabitOne
					.setBackgroundResource(R.drawable.skin1_solidhollow_selector);
			driveHabitOne.setTextColor(txtRelatedColor);
			driveHabitTwo
					.setBackgroundResource(R.drawable.skin1_solidhollow_selector);
			driveHabitTwo.setTextColor(txtRelatedColor);
			driveHabitThree
					.setBackgroundResource(R.drawable.skin1_solidhollow_selector);
			driveHabitThree.setTextColor(txtRelatedColor);
			startSocSeek.setProgressDrawable(getResources().getDrawable(
					R.drawable.route_po_seekbar));
			maxSocSeek.setProgressDrawable(getResources().getDrawable(
					R.drawable.route_po_seekbar));
			limitSocSeek.setProgressDrawable(getResources().getDrawable(
					R.drawable.route_po_seekbar));

			break;

		case 2:

			ColorStateList txtRelatedColor2 = getResources().getColorStateList(
					R.color.skin2_route_customview_text);

			driveHabitOne
					.setBackgroundResource(R.drawable.skin2_solidhollow_selector);
			driveHabitOne.setTextColor(txtRelatedColor2);
			driveHabitTwo
					.setBackgroundResource(R.drawable.skin2_solidhollow_selector);
			driveHabitTwo.setTextColor(txtRelatedColor2);
			driveHabitThree
					.setBackgroundResource(R.drawable.skin2_solidhollow_selector);
			driveHabitThree.setTextColor(txtRelatedColor2);

			startSocSeek.setProgressDrawable(getResources().getDrawable(
					R.drawable.route_po_seekbar_skin2));
			maxSocSeek.setProgressDrawable(getResources().getDrawable(
					R.drawable.route_po_seekbar_skin2));
			limitSocSeek.setProgressDrawable(getResources().getDrawable(
					R.drawable.route_po_seekbar_skin2));
			break;
		default:
			break;
		}
		createButton.updateSkin();
	}

	@Override
	public void callJsonBack(String result, int code) {
		switch (code) {
		// The web request code is handled on its own path, separate from onActivityResult. It does
		// not clash with request 100 used for the route preference picker.
		case WEB_SERVICE_REQUEST_CODE:
			handleCarPowerInfo(result);
			break;

		default:
			break;
		}
	}

	/**
	 *电动车详细信息
	 * 
	 * @param json
	 */
	public void handleCarPowerInfo(String json) {
		// A state of "1" with data parses an asset list. An empty list resets the battery, range
		// and SOC values to 25, 150, 100 and 0. Otherwise the first asset is attached to
		// selectedCar, so its charge types reach filterStations, and its values replace the
		// screen's values one by one. Any other state goes to checkResponse.
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			if (baseBean.getData() != null) {
				List<CarPowerAsset> carPowerAsset = JSONObject.parseArray(
						baseBean.getData(), CarPowerAsset.class);

				if(carPowerAsset==null||carPowerAsset.size()<=0){
					
					((TextView) findViewById(R.id.route_textcardu)).setText("25度");
					batteryCapacity = "25";
					
					((TextView) findViewById(R.id.route_textmetre)).setText("150公里");
					maxRange = "150";
					
					maxSocSeek.setProgress(100);
					maxSoc =100;
					
					limitSocSeek.setProgress(0);
					limitSpeedSoc = 0;
					
				}else if (carPowerAsset != null && carPowerAsset.size() > 0) {
					if(selectedCar!=null){
						selectedCar.setCarPowerAsset(carPowerAsset.get(0));
					}
					if (!TextUtils.isEmpty(carPowerAsset.get(0)
							.getBatteryCapacity())) {
						int batteryVal = 25;
						try {
							batteryVal = (int) Float
									.parseFloat(carPowerAsset.get(0)
											.getBatteryCapacity());
							// Zero or negative capacity falls back to 25. A parse failure leaves
							// the previous value and label.
							if (batteryVal <= 0) {
								batteryVal = 25;
							}
							((TextView) findViewById(R.id.route_textcardu))
									.setText(batteryVal + "度");
							batteryCapacity = batteryVal + "";
						} catch (Exception ex) {
							//
						}
					}
					if (!TextUtils.isEmpty(carPowerAsset.get(0).getRunLift())) {
						maxRange = carPowerAsset.get(0).getRunLift();
						int rangeTmp = 0;
						try {						
							// Range must parse as an integer. A zero or unparsable value becomes
							// "150", for example "abc" or "250.5" both give 150.
							rangeTmp = Integer.parseInt(maxRange);
						} catch (Throwable t) {
						}
						if(rangeTmp==0){
							maxRange="150";
						}
						((TextView) findViewById(R.id.route_textmetre))
								.setText(maxRange + "公里");
					}
					if (!TextUtils
							.isEmpty(carPowerAsset.get(0).getChargeLimitSOC())) {
						int socVal = 100;
						try {
							socVal = Integer.parseInt(carPowerAsset.get(0)
									.getChargeLimitSOC());
							if (socVal <= 50) {
								socVal = 100;
							}
							// Progress is stored minus 50 so that the slider listener's +50 gives
							// back the same value. For example, 90 is stored as progress 40 and
							// shown as 90%.
							maxSocSeek.setProgress(socVal - 50);
							((TextView) findViewById(R.id.route_seekbarvalue2))
									.setText(socVal + "%");
							maxSoc = socVal;
						} catch (Exception ex) {
							//
						}

					}
					if (!TextUtils.isEmpty(carPowerAsset.get(0)
							.getRunLimitSOC())) {
						try {
							String value = carPowerAsset.get(0)
									.getRunLimitSOC();
							int socVal = Integer.parseInt(value);
							((TextView) findViewById(R.id.route_seekbarvalue3))
									.setText(value + "%");
							limitSocSeek.setProgress(socVal);
							limitSpeedSoc = socVal;
						} catch (Exception ex) {
							//
						}

					}
				}
			}

		} else {
			TeldAppUtils.checkResponse((TeldBaseActivity) this, json);
		}
	}

	@Override
	public void requestJsonOnError(int code, WebListAsset webListAsset) {
		if (code == WEB_SERVICE_REQUEST_CODE) {
			// Marking the request finished on error lets planning continue with the values already
			// on screen.
			carInfoLoaded = true;
		}
		super.requestJsonOnError(code, webListAsset);
	}

	@Override
	public void requestJsonOnSucceed(String json, int code) {
		if (code == WEB_SERVICE_REQUEST_CODE) {
			carInfoLoaded = true;
		}
		callJsonBack(json, code);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Results with no Intent are ignored, so every case below assumes data is present.
		if (data == null) {
			return;
		}
		Bundle bd = null;
		String carModel = "";
		String snippet = "";
		switch (requestCode) {
		case 100:
			// 路线偏好
			bd = data.getExtras();
			if (bd.getSerializable("routeChoiceList") != null) {
				routePreferences.clear();
				// 行驶策略重置
				routeStrategy=10;
				routePreferences
						.addAll((ArrayList<ScreeningMode2>) bd
								.getSerializable("routeChoiceList"));
				snippet = "";
				for (int i = 0; i < routePreferences.size(); i++) {
					if (routePreferences.get(i).isSelectedFlag()) {
						snippet += (routePreferences.get(i).getItemName() + "，");
						
					}
				}
				if (!TextUtils.isEmpty(snippet)) {
					routePreferenceText.setText(snippet.substring(0,
							snippet.length() - 1));
				}
				
				//行驶策略
				if (!TextUtils.isEmpty(snippet)) {
					if(TextUtils.equals(snippet.substring(0,
							snippet.length() - 1), "避免拥堵，不走高速")){
						routeStrategy=15;
					}
					if(TextUtils.equals(snippet.substring(0,
							snippet.length() - 1), "避免收费，不走高速")){
						routeStrategy=16;
					}
					if(TextUtils.equals(snippet.substring(0,
							snippet.length() - 1), "避免拥堵，避免收费")){
						routeStrategy=17;
					}
					if(TextUtils.equals(snippet.substring(0,snippet.length() - 1), "避免拥堵，避免收费，不走高速")){
						routeStrategy=18;
					}
					if(TextUtils.equals(snippet.substring(0,snippet.length() - 1), "避免拥堵，高速优先")){
						routeStrategy=20;
					}
				}
			}
			break;
		case 200:
			bd = data.getExtras();
			// The previous filters are replaced entirely. The summary shows "无" when there are no
			// groups or nothing is selected.
			stationFilters.clear();
			List<RoutePreferenceChoiceModel> stations = ((ArrayList<RoutePreferenceChoiceModel>) bd
					.getSerializable("routeStationFilter"));
			if (stations != null) {
				stationFilters.addAll(stations);
			}

			snippet = "";
			if (stationFilters.size() <= 0) {
				stationFilterText.setText("无");
			} else {
				for (int i = 0; i < stationFilters.size(); i++) {
					List<ScreeningMode2> filters = stationFilters.get(i)
							.getFilterItem();
					for (int j = 0; j < filters.size(); j++) {
						if (filters.get(j).isSelectedFlag()) {
							snippet += (filters.get(j).getItemName() + "，");
						}
					}
				}
				if (!TextUtils.isEmpty(snippet)) {
					stationFilterText.setText(snippet.substring(0,
							snippet.length() - 1));
				} else {
					stationFilterText.setText("无");
				}
			}
			// 电站筛选
			break;
		case 300:
			// 终点
			bd = data.getExtras();
			if (bd.getSerializable("searchEndModelList") != null) {
				PoiGaoDeItem endModel = (PoiGaoDeItem) bd
						.getSerializable("searchEndModelList");
				boolean isPass = true;
				// The checks run only when some slot already has a poi id, and they repeat
				// identically for each such slot. An end equal to the start, or to any waypoint,
				// is rejected with a toast and the end stays unchanged.
				for (int i = 0; i < 5; i++) {
					if (!TextUtils.isEmpty(routePoints[i].getPoiId())) {
						if (TextUtils.equals(routePoints[0].getPoiId(),
								endModel.getPoiId())) {
							// 这个点要起点不一样
							isPass = false;
							TeldUtils.showCustomToast(
									RouteNewPlanActivity.this, "终点和起点不能相同", 0,
									R.drawable.toast_fail);
							return;
						} else {
							// 不选择同样的点
							if (!TextUtils.equals(routePoints[1].getPoiId(),
									endModel.getPoiId())
									&& !TextUtils.equals(
											routePoints[2].getPoiId(),
											endModel.getPoiId())
									&& !TextUtils.equals(
											routePoints[3].getPoiId(),
											endModel.getPoiId())) {
								isPass = true;
							} else {
								isPass = false;
								TeldUtils.showCustomToast(
										RouteNewPlanActivity.this,
										"终点和途经点不能相同", 0,
										R.drawable.toast_fail);
								return;
							}
						}
					}
				}

				if (isPass) {
					routePoints[4] = endModel;
					endLocView.setText(routePoints[4].getTitle());
				}

			}

			break;
		case 400:
			// 爱车选择
			bd = data.getExtras();
			carModel = bd.getString("carName");
			selectedCarId = bd.getString("carID");

			// A fresh model holds only the name and type id, with no power asset. requestCarInfo
			// clears carInfoLoaded, so planning waits until the details arrive or the request
			// fails.
			selectedCar = new MyCarListModel();
			selectedCar.setBrandName(carModel);
			selectedCar.setCarType(selectedCarId);

			if (!TextUtils.isEmpty(carModel)) {
				((TextView) findViewById(R.id.route_textmylovecar))
						.setText(carModel);
			}

			/* 请求爱车详细信息 */
			requestCarInfo(selectedCarId);
			break;
		case 500:
			// 地址选择详情
			bd = data.getExtras();
			if (bd.getSerializable("searchEndModelList") != null) {
				PoiGaoDeItem endModel = (PoiGaoDeItem) bd
						.getSerializable("searchEndModelList");

				// 途经点不能和起点、其他途经点、终点相同
				boolean isPass = true;
				// A waypoint may not equal the start, the other two waypoint slots (chosen by
				// currentWayIndex), or the end. Any clash returns early and leaves the slot
				// unchanged.
				for (int i = 0; i < 5; i++) {
					if (!TextUtils.isEmpty(routePoints[i].getPoiId())) {
						// 起点是否相同
						if (TextUtils.equals(routePoints[0].getPoiId(),
								endModel.getPoiId())) {
							// 这个点要起点不一样
							isPass = false;
							TeldUtils.showCustomToast(
									RouteNewPlanActivity.this, "途经点和起点不能相同", 0,
									R.drawable.toast_fail);
							return;
						} else {
							// 不能和其他路线点相同
							switch (this.currentWayIndex) {
							case 1:
								if (TextUtils.equals(
										routePoints[2].getPoiId(),
										endModel.getPoiId())
										|| TextUtils
												.equals(routePoints[3]
														.getPoiId(),
														endModel.getPoiId())) {
									isPass = false;
									TeldUtils.showCustomToast(
											RouteNewPlanActivity.this,
											"请输入不同的途经点", 0,
											R.drawable.toast_fail);
									return;
								}
								break;
							case 2:
								if (TextUtils.equals(
										routePoints[1].getPoiId(),
										endModel.getPoiId())
										|| TextUtils
												.equals(routePoints[3]
														.getPoiId(),
														endModel.getPoiId())) {
									isPass = false;
									TeldUtils.showCustomToast(
											RouteNewPlanActivity.this,
											"请输入不同的途经点", 0,
											R.drawable.toast_fail);
									return;
								}

								break;
							case 3:
								if (TextUtils.equals(
										routePoints[1].getPoiId(),
										endModel.getPoiId())
										|| TextUtils
												.equals(routePoints[2]
														.getPoiId(),
														endModel.getPoiId())) {
									isPass = false;
									TeldUtils.showCustomToast(
											RouteNewPlanActivity.this,
											"请输入不同的途经点", 0,
											R.drawable.toast_fail);
									return;
								}
								break;
							default:
								break;
							}
							// 不能和终点相同
							if (TextUtils.equals(routePoints[4].getPoiId(),
									endModel.getPoiId())) {
								isPass = false;
								TeldUtils.showCustomToast(
										RouteNewPlanActivity.this,
										"途经点和终点不能相同", 0,
										R.drawable.toast_fail);
								return;
							}

						}
					}
				}

				if (isPass) {
					routePoints[this.currentWayIndex] = endModel;
					// Slot n is shown in row n - 1, because slot 0 is the start.
					final View wayView = currentWayIndex - 1 >= 0 ? approachPointLayout
							.getChildAt(currentWayIndex - 1) : null;
					if (wayView != null) {
						TextView wayText = (TextView) wayView
								.findViewById(R.id.endlocation1);
						wayText.setText(endModel.getTitle());
					}
				}
			}

			break;
		default:
			if (requestCode == 800) {
				bd = data.getExtras();
				if (bd.getSerializable("searchEndModelList") != null) {
					PoiGaoDeItem endModel = (PoiGaoDeItem) bd
							.getSerializable("searchEndModelList");

					// 验证 终点和或者途经点不能相同
					boolean isPass = true;
					// A new start may not equal the end or any waypoint slot. As above, the checks
					// run only when some slot already has a poi id.
					for (int i = 0; i < 5; i++) {
						if (!TextUtils.isEmpty(routePoints[i].getPoiId())) {
							// 不能和终点相同
							if (TextUtils.equals(endModel.getPoiId(),
									routePoints[4].getPoiId())) {
								isPass = false;
								TeldUtils.showCustomToast(
										RouteNewPlanActivity.this,
										"起点和终点不能相同", 0,
										R.drawable.toast_fail);
								return;
							} else {
								// 不能和其他路线点相同
								if (TextUtils.equals(endModel.getPoiId(),
										routePoints[1].getPoiId())
										|| TextUtils.equals(endModel.getPoiId(),
												routePoints[2].getPoiId())
										|| TextUtils.equals(
												routePoints[3].getPoiId(),
												endModel.getPoiId())) {
									isPass = false;
									TeldUtils.showCustomToast(
											RouteNewPlanActivity.this,
											"起点和途经点不能相同", 0,
											R.drawable.toast_fail);
									return;
								}
							}
						}
					}

					if (isPass) {
						routePoints[0] = endModel;
						startLocView.setText(routePoints[0]
								.getTitle());
					}
				}
			}
			break;
		}

	}

	@Override
	public void onLocationMapSucceed() {
		// The new start uses the area code as its poi id, the same field the duplicate checks
		// compare. Its title is forced to "我的位置", which the start click handler treats like an
		// empty field. The start text view is not updated here.
		PoiGaoDeItem tmpStartPoi = new PoiGaoDeItem();
		tmpStartPoi.setPoiId(LocationHelper.getCurrentLocation(this).getAdCode());
		tmpStartPoi.setTitle(LocationHelper.getCurrentLocation(this).getPoiName());
		tmpStartPoi.setSnippet(LocationHelper.getCurrentLocation(this).getAddress());
		tmpStartPoi.getLatLonPoint().setLatitude(LocationHelper.getCurrentLocation(this).getLatitude());
		tmpStartPoi.getLatLonPoint().setLongitude(LocationHelper.getCurrentLocation(this).getLongitude());
		tmpStartPoi.setCityName(LocationHelper.getCurrentLocation(this).getCity()+LocationHelper.getCurrentLocation(this).getDistrict()+LocationHelper.getCurrentLocation(this).getStreet()+LocationHelper.getCurrentLocation(this).getStreetNum());
		routePoints[0] = tmpStartPoi;
		routePoints[0].setTitle("我的位置");
	}

	@Override
	public void onLocationMapFailure() {
		
	}
	
}
