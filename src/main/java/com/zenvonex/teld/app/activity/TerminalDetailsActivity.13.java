package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.CarPowerAsset;
import com.zenvonex.teld.app.bean.CarTypeDataModel;
import com.zenvonex.teld.app.bean.CarTypeInfoModel;
import com.zenvonex.teld.app.bean.CarTypeModel;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.entity.TimingModle;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.CarPlateDialog;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class TerminalDetailsActivity extends ActionBarActivity implements View.OnClickListener {
	public String companyId = null;
	private Terminal terminal;
	boolean firstLoad = true;
	int selectedIndex = -1;
	private int chargeMode = 0;
	private int soc = -1;// 当前电量
	private int carRun = -1;// 当前里程
	private boolean hasNavigated = false;// 是否已打开爱车详情
	private TextView stateText;
	private TextView timeText;
	private TextView priceText;
	private LinearLayout chargingAccountLayout;
	private TextView accountTypeText;
	private TextView accountNameText;
	// 下方喜爱车布局
	private LinearLayout carContainer;
	TextView carHintText;// 是否登陆都显示提示框
	private List<MyCarListModel> myCarList;
	private RelativeLayout headerLayout;
	private ImageView shareIcon;
	private String defaultCarType;
	private String carTypeCode;
	private boolean hasLoaded;
	private int defaultTypeIndex;
	// 车型车牌Dialog
	private List<CarTypeDataModel> carTypeDataList;
	private CarPlateDialog carPlateDialog;// 车型车牌Dialog
	public boolean autoRefresh;

	public static class LocationRefreshHandler extends Handler {
		private WeakReference<TerminalDetailsActivity> activityRef;

		public LocationRefreshHandler(TerminalDetailsActivity activity) {
			activityRef = new WeakReference<TerminalDetailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			TerminalDetailsActivity activity = activityRef.get();
			if (activity != null) {
				// Loading is hidden for every message, whatever its what value.
				activity.teldBaseLayout.hideLoading();
				// msg.obj must always be a Boolean. A null or other type throws here.
				boolean showMsg = (Boolean) msg.obj;
				switch (msg.what) {
				case 0:
					if (showMsg) {

						TeldUtils
								.showCustomToast(activity, "刷新定位失败",
										Toast.LENGTH_SHORT, R.drawable.toast_fail);
					}

					break;
				case 1:
					if (showMsg) {
						TeldUtils
								.showCustomToast(activity, "刷新定位成功",
										Toast.LENGTH_SHORT,
										R.drawable.toast_success);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Entries with an empty sorting time sort first. The second value is not checked for
	 * emptiness, so a null sorting time there can throw from compareTo.
	 */
	public class SortingTimeComparator implements Comparator {
		@Override
		public int compare(Object obj1, Object obj2) {
			TimingModle first = (TimingModle) obj1;
			TimingModle second = (TimingModle) obj2;
			if (TextUtils.isEmpty(first.getSortingTime()))
				return -1;
			return first.getSortingTime().compareTo(second.getSortingTime());
		}
	}

	/**
	 * 隐或者显示选择我爱吃车的布局
	 * */
	private void updateCarSection() {
		// Without a terminal, the car section is not touched at all, and carContainer keeps its
		// previous views.
		if (terminal == null)
			return;
		RelativeLayout myCarCarImg = (RelativeLayout) findViewById(R.id.myLovecarLayout);
		PrefStore ps = new PrefStore(TerminalDetailsActivity.this);
		// carHintText is removed and added back on every call, so the container always holds
		// exactly that one view.
		carContainer.removeAllViews();
		if (AppState.userInfo != null) {
			// NO_CAR means the user chose no car. The type stays empty, and only the "select a car
			// type" hints are shown.
			if (ps.getBoolean("NO_CAR", false)) {
				carTypeCode = "";
			} else {
				myCarList = new ArrayList<MyCarListModel>();
				if (AppState.myCarList != null)
					myCarList.addAll(AppState.myCarList);
				carTypeCode = ps.getString("CAR_TYPE_ID", "");
				// 如果有其他爱车的车型
				if (!TextUtils.isEmpty(ps.getString("OTHER_CARTYPEID", ""))) {
					MyCarListModel other = new MyCarListModel();
					other.setCarType(ps.getString("OTHER_CARTYPEID", ""));
					other.setCarTypeName(ps.getString("OTHER_CARTYPENAME", ""));
					other.setBrandName(ps.getString("OTHER_CARNAME", ""));
					other.setCarTypeImg(ps.getString("OTHER_CARIMAGE", ""));
					other.setOtherCarModel(true);
					myCarList.add(other);
				}
				// Type resolution: with no stored type, the default car is used. A stored type
				// that is no longer in the list falls back to the first entry, which may be the
				// "other car".
				if (myCarList.size() > 0) {
					if (TextUtils.isEmpty(carTypeCode)) {
						carTypeCode = getDefaultCarType();
					} else {
						boolean isCar = false;
						for (int i = 0; i < myCarList.size(); i++) {
							if (carTypeCode.equals(myCarList.get(i)
									.getCarType())) {
								carTypeCode = myCarList.get(i).getCarType();
								isCar = true;
							}
						}
						if (!isCar) {
							carTypeCode = myCarList.get(0).getCarType();
						}
					}
				}
			}
			String carItem = "";
			if (TextUtils.isEmpty(carTypeCode)) {
				carItem = "";
			} else {
				carItem = getCarBrandAndType(carTypeCode);
			}
			String carLicense = ps.getString("CAR_NUMBER_PROVINCE", "");
			carLicense += ps.getString("CAR_NUMBER_ID", "");
			// When no plate is stored in preferences, the plate of the first car with stage "2" is
			// used. This can still be empty.
			if (TextUtils.isEmpty(carLicense)) {
				carLicense = getDefaultLicense();
			}
			String carShow = "";
			// 终端类型03，不参加停车优惠
			if (TextUtils.equals(terminal.getTerminalTypeCode(), "03")
					&& !terminal.isParkfeeDiscount()) {
				myCarCarImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCarTypePicker(1, 1);
					}
				});
				if (TextUtils.isEmpty(carItem)) {// 选择车型 剩余充满时间会更精准
					carShow = "选择车型 " + "剩余充满时间会更精准";
				} else {
					carShow = carItem;
				}
			}
			// 终端类型03，参加停车优惠
			if (TextUtils.equals(terminal.getTerminalTypeCode(), "03")
					&& terminal.isParkfeeDiscount()) {
				myCarCarImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCarTypePicker(3, 1);
					}
				});
				if (TextUtils.isEmpty(carItem)) { // 选择车型 享受停车优惠
					carShow = "选择车型 " + "享受停车优惠";
				} else if (!TextUtils.isEmpty(carItem)
						&& TextUtils.isEmpty(carLicense)) { // 车型 输入车牌享停车优惠
					carShow = carItem + " 输入车牌享停车优惠";
				} else if (!TextUtils.isEmpty(carItem)
						&& !TextUtils.isEmpty(carLicense)) {
					carShow = carItem + " | " + carLicense;
				}
			}
			// 非03终端，不参加停车优惠
			if (!TextUtils.equals(terminal.getTerminalTypeCode(), "03")
					&& !terminal.isParkfeeDiscount()) {
				myCarCarImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCarTypePicker(2, 2);
					}
				});
				if (TextUtils.isEmpty(carItem)) { // 选择车型 查看剩余充满时间
					carShow = "选择车型 " + "查看剩余充满时间";
				} else if (!TextUtils.isEmpty(carItem) && soc < 0) {
					carShow = carItem + " " + "查看剩余充满时间";
				} else if (!TextUtils.isEmpty(carItem) && soc >= 0) {
					carShow = carItem + " " + "当前SOC:" + soc + "%";
				}
			}
			// 非03终端，参加停车优惠
			if (!TextUtils.equals(terminal.getTerminalTypeCode(), "03")
					&& terminal.isParkfeeDiscount()) {
				myCarCarImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCarTypePicker(4, 2);
					}
				});
				if (TextUtils.isEmpty(carItem)) { // 选择车型 查看剩余充满时间 | 享受停车优惠
					carShow = "选择车型 " + "查看剩余充满时间 | " + "享受停车优惠";
				} else if (!TextUtils.isEmpty(carItem) && soc < 0
						&& TextUtils.isEmpty(carLicense)) { // 车型 查看剩余充满时间 |
					// 输入车牌享停车优惠
					carShow = carItem + " " + "查看剩余充满时间 | " + "输入车牌享停车优惠";
				} else if (!TextUtils.isEmpty(carItem) && soc < 0
						&& !TextUtils.isEmpty(carLicense)) {
					carShow = carItem + " | " + carLicense + " " + "查看剩余充满时间";
				} else if (!TextUtils.isEmpty(carItem) && soc >= 0
						&& TextUtils.isEmpty(carLicense)) { // 当前soc: 输入车牌享停车优惠
					carShow = carItem + " " + "当前SOC:" + soc + "% | "
							+ "输入车牌享停车优惠";
				} else if (!TextUtils.isEmpty(carItem) && soc >= 0
						&& !TextUtils.isEmpty(carLicense)) {
					carShow = carItem + " | " + carLicense + " " + "当前SOC:" + soc
							+ "%";
				}
			}
			carHintText.setText(carShow);
		} else {
			carHintText.setText("登录后查看爱车充电贴士，点我登录");
			myCarCarImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toLogin();
				}
			});
		}
		carContainer.addView(carHintText);
	}

	/**
	 * 显示车型选择器
	 * */
	private void showCarTypePicker(int itemIndex, final int type) {
		carPlateDialog = new CarPlateDialog(this, carTypeDataList, type);
		carPlateDialog.setShowType(itemIndex);
		carPlateDialog.setCarTypeId(carTypeCode);
		String license = "";
		String province = "";
		// A license from the car list is split into its first character, taken as the province,
		// and the rest. For example, a 7-character plate becomes a 1-character province and a
		// 6-character number. Plates of 2 characters or fewer are skipped.
		MyCarListModel model = findMyCarByType(carPlateDialog.getCarTypeId());
		if (model != null && !TextUtils.isEmpty(model.getCarLicense())
				&& model.getCarLicense().length() > 2) {
			province = model.getCarLicense().substring(0, 1);
			license = model.getCarLicense().substring(1);
			carPlateDialog.setCarLicense(license, province);
		}
		// Preferences are only a fallback. Whenever the car list supplied a province, that license
		// is kept.
		if (TextUtils.isEmpty(province)) {
			PrefStore ps = new PrefStore(TerminalDetailsActivity.this);
			province = ps.getString("CAR_NUMBER_PROVINCE", "");
			license = ps.getString("CAR_NUMBER_ID", "");
		}
		carPlateDialog.setCarLicense(license, province);
		// A SOC of 0 or below, including the unset -1, is passed to the dialog as 0.
		if (soc > 0)
			carPlateDialog.setSoc(soc);
		else
			carPlateDialog.setSoc(0);
		if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(province))
			carPlateDialog.setCarLicense(license, province);
		// Modes 3 and 4 are the parking-discount layouts. They fetch the license list only when no
		// province could be found from the car list or from preferences.
		if ((TextUtils.equals("" + itemIndex, "3") || TextUtils.equals("" + itemIndex, "4"))
				&& TextUtils.isEmpty(province)) {
			requestCarLicenseList();
		}
		carPlateDialog.show();
		// The listener is attached after show(). Any callback fired before this point would not
		// reach it.
		carPlateDialog.setCarPickerListener(new CarPlateDialog.CarPickerListener() {
			@Override
			public void onCarSelected(CarTypeInfoModel carInfoModel, int actionMode,
					String typeId, boolean usesC, String brandCode,
					String brandImage) {
				PrefStore ps = new PrefStore(TerminalDetailsActivity.this);
				// Picking a car clears the NO_CAR flag, so the next updateCarSection resolves a
				// car type again.
				ps.putString("CAR_TYPE_ID", typeId).commit();
				ps.putBoolean("NO_CAR", false).commit();
				carTypeCode = typeId;
				// When usesC is true, the pick is stored as the "other car". updateCarSection then
				// appends it to the car list as an extra entry.
				if (usesC) {
					ps.putString("OTHER_CARNAME", brandCode)
							.putString("OTHER_CARTYPEID", typeId)
							.putString("OTHER_CARTYPENAME", "")
							.putString("OTHER_CARIMAGE", brandImage).commit();
				}
				// 终端类型03时不更新SOC和里程
				if (terminal != null && !TextUtils.equals("03", terminal.getTerminalTypeCode())) {
					soc = carPlateDialog.getSoc();
					carRun = carPlateDialog.getMileage();// 当前里程
				}
				// Only modes 3 and 4 take a plate. For those modes, the plate entered in the
				// dialog replaces the stored one.
				switch (actionMode) {
				case 3:
					ps.putString("CAR_NUMBER_ID", carInfoModel.getLicenseNumber()).commit();
					ps.putString("CAR_NUMBER_PROVINCE", carInfoModel.getLicenseProvince()).commit();
					break;
				case 4:
					ps.putString("CAR_NUMBER_ID", carInfoModel.getLicenseNumber()).commit();
					ps.putString("CAR_NUMBER_PROVINCE", carInfoModel.getLicenseProvince()).commit();
					break;
				default:
					break;
				}
				// The section is rebuilt before dismissing, so the hint text reflects the new
				// type, plate and SOC.
				updateCarSection();
				carPlateDialog.dismiss();
			}

			@Override
			public void onChargeTipsClick() {
				Bundle ble = new Bundle();
				ble.putString("loadUrl", UrlConfig.tipsChargeUrl + "?carTypeID="
						+ carPlateDialog.getCarTypeId() + "&v=" + System.currentTimeMillis());
				startNextActivity(ble, WebViewActivity.class);
			}

			@Override
			public void onChooseOtherCar() {
				final Bundle bundle = new Bundle();
				bundle.putInt("isGuess", 4);
				bundle.putBoolean("ifRoutePlanActivity", true);
				startNextActivityForResult(bundle,
						MyLoveCarChoiceCarsActivity.class, 1);
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onCarDetailsClick(String carType, String carLicense) {
				openCarDetails(carType, carLicense);
			}
		});
		// 终端类型03时不加载车辆信息
		if (!TextUtils.equals("03", terminal.getTerminalTypeCode())) {
			loadCarInfo(carTypeCode);
		}
	}

	/**
	 * Cars with stage "2" open the web diagnosis page by VIN. Other cars in the list open the
	 * authenticate screen with their stored data. A type that is not in the car list opens that
	 * screen as a new car with stage "0", using the given plate.
	 */
	private void openCarDetails(String carType, String carLicense) {
		MyCarListModel carModel = findMyCarByType(carType);
		if (carModel != null) {
			if (TextUtils.equals(carModel.getStage(), "2")) {
				Bundle ble = new Bundle();
				ble.putString("webTitle", "爱车信息");
				ble.putBoolean("noShareFlag", true);
				ble.putString("loadUrl",
						UrlConfig.buildDiagnosisUrl(carModel.getVin(), 4));
				ble.putBoolean("isMycar", true);
				ble.putBoolean("isDemorCar", false);
				ble.putString("carId", carModel.getId());
				ble.putBoolean("hideDelete", true);
				startNextActivity(ble, WebViewActivity.class);
			} else {
				Bundle ble = new Bundle();
				ble.putString("stage", carModel.getStage());
				ble.putString("id", carModel.getId());
				ble.putString("carType", carModel.getCarType());
				ble.putString("carModel", carModel.getBrandName()
						+ carModel.getCarTypeName());
				ble.putString("catNo", carModel.getCarLicense());
				ble.putString("serviceLife", carModel.getServiceLife());
				ble.putInt("mileage", carModel.getMileage());
				ble.putBoolean("hideDelete", true);
				startNextActivity(ble, MyCarAuthenticateActivity.class);
			}
		} else {
			CarTypeModel model = findCarTypeModel(carType);
			if (model != null) {
				Bundle ble = new Bundle();
				ble.putString("stage", "0");
				ble.putString("id", "");
				ble.putString("carType", model.getTypeId());
				ble.putString("carModel", getCarModelLabel(model.getTypeId()));
				ble.putString("catNo", carLicense);
				ble.putString("serviceLife", "");
				ble.putInt("mileage", 0);
				ble.putBoolean("hideDelete", true);
				startNextActivity(ble, MyCarAuthenticateActivity.class);

			}
		}
		// This is set even when no screen was opened because the type was not found.
		hasNavigated = true;
	}

	/**
	 * 根据车型编码获取车辆信息(BaseApi-GetCarInfoForcarTypeID:)
	 * */
	public void loadCarInfo(String carType) {
		// An empty type sends no request. The reply is routed by the request code 0x6a.
		if (!TextUtils.isEmpty(carType)) {
			this.setAnimLoadingFlag(false);
			this.setAnimProsgressFlag(false);
			WebHelper webHelper = new WebHelper();
			webHelper.setServiceIp(UrlConfig.basesgUrl);
			webHelper
					.setModule("api/invoke?SID=BaseApi-GetCarInfoForcarTypeID");
			webHelper.setMethod(WebHelper.WebMethod.POST);
			webHelper.setNeedSIDFlag(2);
			List<WebParam> params = new ArrayList<WebParam>();
			params.add(new WebParam("carTypeID", carType));
			WebListAsset listAsset = new WebListAsset(this, params, webHelper,
					0x6a);
			connWebService(listAsset);// 发送请求
		}
	}

	private void applyCarPowerAsset(String response) {
		// The mileage lookup runs before the null and isShowing guard below, so this line assumes
		// carPlateDialog has already been created by showCarTypePicker.
		int cur = 0;// 当前车辆行驶里程
		// The stored car list mileage takes priority. The server's runLift value below is used
		// only when this lookup gives 0 or less.
		cur = getCarMileage(carPlateDialog.getCarTypeId());
		if (cur > 0)
			carPlateDialog.setMileage(cur);
		// The response can arrive after the dialog has been closed. In that case it is ignored,
		// and nothing is written into a hidden dialog.
		if (carPlateDialog == null || !carPlateDialog.isShowing())
			return;
		BaseBean bb = TeldAppUtils.parseBaseBean(response);
		// When state is not "1" or data is null, the dialog keeps the values it already had. Only
		// the mileage set above may have changed.
		if (TeldAppUtils.isEqual(bb.getState(), "1") && bb.getData() != null) {
			List<CarPowerAsset> assets = JSONObject.parseArray(bb.getData(),
					CarPowerAsset.class);
			if (assets != null && assets.size() > 0) {
				CarPowerAsset asset = assets.get(0);
				// Only the first asset is used, and only when its car type matches the dialog's
				// current type, ignoring case. A reply for a type the user has since switched away
				// from falls through to the reset branch.
				if (asset != null
						&& !TextUtils.isEmpty(asset.getCarTypeID())
						&& asset.getCarTypeID().equalsIgnoreCase(carPlateDialog.getCarTypeId())) {
					if (cur <= 0) {
						int mileage = 0;
						// An unparsable runLift or batteryCapacity is swallowed, and the value
						// stays 0.
						try {
							mileage = Integer.parseInt(asset.getRunLift());
						} catch (Exception e) {
						}
						carPlateDialog.setMileage(mileage);
					}
					float cap = 0;
					try {
						cap = Float.parseFloat(asset.getBatteryCapacity());
					} catch (Exception e) {
					}
					carPlateDialog.setBatteryCapacity(cap);
				} else {
					// On a mismatch or an empty list, the capacity is reset to 0 so the figures of
					// an earlier type are not shown.
					carPlateDialog.setMileage(cur);
					carPlateDialog.setBatteryCapacity(0f);
				}
			} else {
				carPlateDialog.setMileage(cur);
				carPlateDialog.setBatteryCapacity(0f);
			}
		}
	}

	/**
	 * 根据车型code，从车型列表获取车辆品牌和车型名称，“比亚迪K9”
	 * */
	private String getCarBrandAndType(String carTypeCode) {
		String result = "";
		CarTypeModel carTypeModel = null;
		if (carTypeDataList != null && carTypeDataList.size() > 0) {
			for (int i = 0; i < carTypeDataList.size(); i++) {
				if (!TextUtils.isEmpty(carTypeDataList.get(i).getCarType())) {
					List<CarTypeModel> carTypeList = JSON.parseArray(
							carTypeDataList.get(i).getCarType(),
							CarTypeModel.class);
					for (int j = 0; j < carTypeList.size(); j++) {
						if (carTypeList.get(j).getTypeId()
								.equalsIgnoreCase(carTypeCode)) {
							carTypeModel = carTypeList.get(j);
							break;
						}
					}
					if (carTypeModel != null) {
						result = carTypeDataList.get(i).getBrandName()
								+ carTypeModel.getTypeName();
						break;
					}
				}
			}

		}
		return result;
	}

	/**
	 * 获取需要优先展示的车牌
	 * */
	private String getDefaultLicense() {
		String id = "";
		if (AppState.myCarList != null) {
			MyCarListModel myCar = null;
			for (int index = 0; index < AppState.myCarList.size(); index++) {
				myCar = AppState.myCarList.get(index);
				if (myCar != null && TextUtils.equals(myCar.getStage(), "2")) {
					id = myCar.getCarLicense();
					break;
				}
			}
		}
		return id;
	}

	/**
	 * 获取需要优先展示的车辆
	 * */
	private String getDefaultCarType() {
		String id = "";
		if (AppState.myCarList != null) {
			MyCarListModel myCar = null;
			for (int index = 0; index < AppState.myCarList.size(); index++) {
				myCar = AppState.myCarList.get(index);
				if (myCar != null && TextUtils.equals(myCar.getStage(), "2")) {
					id = myCar.getCarType();
					break;
				}
			}
			if (TextUtils.isEmpty(id)) {
				for (int index = 0; index < AppState.myCarList.size(); index++) {
					myCar = AppState.myCarList.get(index);
					if (myCar != null
							&& !TextUtils.equals(myCar.getStage(), "2")) {
						id = myCar.getCarType();
						break;
					}
				}
			}
		}
		return id;
	}

	/**
	 * If more than one brand contains the same type id, this search returns the match from the
	 * last such brand. getCarModelLabel instead stops at the first brand.
	 */
	private CarTypeModel findCarTypeModel(String carType2) {
		CarTypeModel carTypeModel = null;
		if (carTypeDataList != null && carTypeDataList.size() > 0) {
			for (int i = 0; i < carTypeDataList.size(); i++) {
				if (!TextUtils.isEmpty(carTypeDataList.get(i).getCarType())) {
					List<CarTypeModel> carTypeList = JSON.parseArray(
							carTypeDataList.get(i).getCarType(),
							CarTypeModel.class);
					for (int j = 0; j < carTypeList.size(); j++) {
						if (carTypeList.get(j).getTypeId()
								.equalsIgnoreCase(carType2)) {
							carTypeModel = carTypeList.get(j);
							break;
						}
					}

				}
			}
		}
		return carTypeModel;
	}

	private String getCarModelLabel(String carType) {
		String result = "";
		CarTypeModel carTypeModel = null;
		if (carTypeDataList != null && carTypeDataList.size() > 0) {
			for (int i = 0; i < carTypeDataList.size(); i++) {
				if (!TextUtils.isEmpty(carTypeDataList.get(i).getCarType())) {
					List<CarTypeModel> carTypeList = JSON.parseArray(
							carTypeDataList.get(i).getCarType(),
							CarTypeModel.class);
					for (int j = 0; j < carTypeList.size(); j++) {
						if (carTypeList.get(j).getTypeId()
								.equalsIgnoreCase(carType)) {
							carTypeModel = carTypeList.get(j);
							break;
						}
					}
					if (carTypeModel != null) {
						result = carTypeDataList.get(i).getBrandName()
								+ carTypeModel.getTypeName();
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Matching ignores case. Null is returned for an empty type or when there is no match.
	 */
	private MyCarListModel findMyCarByType(String carType) {
		MyCarListModel myCar = null;
		if (!TextUtils.isEmpty(carType)) {
			if (AppState.myCarList != null) {
				for (int index = 0; index < AppState.myCarList.size(); index++) {
					myCar = AppState.myCarList.get(index);
					if (myCar != null && !TextUtils.isEmpty(myCar.getCarType())
							&& myCar.getCarType().equalsIgnoreCase(carType)) {
						return myCar;
					}
				}
			}
			// 没有匹配的爱车
			myCar = null;
		}
		return myCar;
	}
	/**
	 * The result is 0 when the type is empty or not found, and callers treat 0 as "no stored
	 * mileage".
	 */
	private int getCarMileage(String carType) {
		int result = 0;
		if (TextUtils.isEmpty(carType))
			return result;
		MyCarListModel myCar = null;
		if (AppState.myCarList != null) {
			for (int index = 0; index < AppState.myCarList.size(); index++) {
				myCar = AppState.myCarList.get(index);
				if (myCar != null && !TextUtils.isEmpty(myCar.getCarType())
						&& myCar.getCarType().equalsIgnoreCase(carType)) {
					result = myCar.getMileage();
					break;
				}
			}
		}
		return result;
	}
}
