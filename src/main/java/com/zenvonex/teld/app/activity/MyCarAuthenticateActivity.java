/*
 * Edits or adds one of the user's cars. With the certification switch on, it also submits a
 * driving-licence photo, VIN and engine number for audit. After binding the layout, fillFromExtras
 * fills the form from the caller and, for an existing car, requests its detail (request 12) and
 * adds a delete button. Model choice and photo picking come back through onActivityResult into
 * carType and licensePath, which submitCar validates and posts (request 100); deletion posts
 * request 103. callJsonBack handles all three answers and leaves the screen after a successful
 * save or delete.
 */
package com.zenvonex.teld.app.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.binding.ActivityMyCarAuthenticationBinding;
import com.zenvonex.teld.app.libs.photopicker.PhotoPickerActivity;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.realname.ImageCodec;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 添加爱车与车辆认证：选择车型、填写车牌号、购车时间和行驶里程，打开认证时上传行驶证照片并填写车架号、发动机号
 */
public class MyCarAuthenticateActivity extends ActionBarActivity implements View.OnClickListener {

	private static final int CHOICE_CAR_REQUEST = 100;// 选择车型
	private static final int PICTURE_REQUEST = 101;// 选择行驶证照片
	/**
	 * Plate prefixes offered in the province popup, also used by setLicense to split a stored
	 * plate.
	 */
	private static final String[] PROVINCES = {"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁",
			"新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼"};

	private ActivityMyCarAuthenticationBinding binding;
	private PopupWindow provincePopup;// 车牌省份选择

	private String carId = "";// 车辆标识，为空时为新增车辆
	private String carType = "";// 车型ID
	private String serviceLife = "";// 电池寿命
	/**
	 * Null until a photo is picked; when it stays null, submitCar sends no image field.
	 */
	private String licensePath;// 行驶证照片（压缩后的文件）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_my_car_authentication);
		initViews();
		initProvincePopup();
		// Runs after the views and popup are set up, because it writes into the bound views and
		// may add a listener to the top bar button.
		fillFromExtras(getIntent().getExtras());
		skinConfig();
	}

	private void initViews() {
		TeldAppUtils.setupTopBar(this, "爱车认证");
		binding.authenticateCarModelLayout.setOnClickListener(this);
		binding.btnCarProvince.setOnClickListener(this);
		binding.buyCarTimeLayout.setOnClickListener(this);
		binding.authenticateImage.setOnClickListener(this);
		binding.vehicleIdentificationText.setOnClickListener(this);
		binding.notPassedLayout.setVisibility(View.GONE);
		binding.popbg.setVisibility(View.GONE);
		binding.authenticateToggleBt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showLicenseForm(isChecked);
			}
		});
		// Sets the starting form visibility, since the listener only fires on later changes.
		showLicenseForm(binding.authenticateToggleBt.isChecked());
		binding.submitAuthenticateButton.setText("提交");
		binding.submitAuthenticateButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
			@Override
			public void onClick2() {
				submitCar();
			}
		});
	}

	/**
	 * 编辑已有车辆时，由调用方带入车辆信息
	 */
	private void fillFromExtras(Bundle extras) {
		if (extras == null) {
			return;
		}
		// Each field is filled only when its extra is present; otherwise the defaults stay.
		if (!TextUtils.isEmpty(extras.getString("carType"))) {
			carType = extras.getString("carType");
		}
		if (!TextUtils.isEmpty(extras.getString("carModel"))) {
			binding.authenticateCarModel.setText(extras.getString("carModel"));
		}
		// catNo holds the whole plate, province included.
		setLicense(extras.getString("catNo"));
		if (extras.getString("serviceLife") != null) {
			serviceLife = extras.getString("serviceLife");
		}
		// getInt returns 0 for a missing key, so an absent or zero mileage leaves the field empty.
		if (extras.getInt("mileage") > 0) {
			binding.lifeCleanEdit.setText(String.valueOf(extras.getInt("mileage")));
		}
		// Stage "3" is a certification the audit turned down.
		if (TextUtils.equals(extras.getString("stage"), "3")) {
			binding.notPassedLayout.setVisibility(View.VISIBLE);
			binding.notPassedText.setText("认证未通过，请核对车辆信息和行驶证后重新提交");
		}
		if (!TextUtils.isEmpty(extras.getString("id"))) {
			carId = extras.getString("id");
			// A missing hideDelete reads as false, so existing cars show the delete button by
			// default.
			if (!extras.getBoolean("hideDelete")) {
				Button deleteButton = (Button) findViewById(R.id.topbar_rightbtn);
				deleteButton.setText("删除");
				deleteButton.setVisibility(View.VISIBLE);
				deleteButton.setOnClickListener(this);
			}
			// Only existing cars fetch their detail, and that answer fills in the VIN, engine
			// number and photo.
			loadCarDetail(carId);
		}
	}

	/**
	 * 车牌号拆为省份简称和号码
	 */
	private void setLicense(String license) {
		// Splits only when the first character is in PROVINCES; e.g. 京A12345 becomes 京 and A12345.
		// Otherwise the whole string goes into the number field and the province button keeps its
		// text.
		if (TextUtils.isEmpty(license)) {
			return;
		}
		String first = license.substring(0, 1);
		for (String province : PROVINCES) {
			if (province.equals(first)) {
				binding.btnCarProvince.setText(first);
				binding.txtCarNo.setText(license.substring(1));
				return;
			}
		}
		binding.txtCarNo.setText(license);
	}

	private void showLicenseForm(boolean show) {
		binding.authenticateDrivingLicense.setVisibility(show ? View.VISIBLE : View.GONE);
		binding.promptText.setText(show ? "上传行驶证照片并填写车架号、发动机号，审核通过后即完成认证"
				: "打开后上传行驶证即可认证爱车");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.authenticateCarModelLayout:
			startNextActivityForResult(null, MyLoveCarChoiceCarsActivity.class, CHOICE_CAR_REQUEST);
			break;
		case R.id.btn_car_pronvice:
			// The popbg dim layer fades in here and fades out again in the popup's dismiss
			// listener.
			TeldAppUtils.fadeIn(binding.popbg);
			provincePopup.showAtLocation(binding.getRoot(), android.view.Gravity.BOTTOM, 0, 0);
			break;
		case R.id.buyCarTimeLayout:
			showDatePicker();
			break;
		case R.id.authenticateImage:
		// Both the photo and its caption open the picker with the camera allowed and at most one
		// picture.
		case R.id.vehicleIdentificationText:
			Bundle bundle = new Bundle();
			bundle.putBoolean("showCameraFlag", true);
			bundle.putInt("maxPicNum", 1);
			startNextActivityForResult(bundle, PhotoPickerActivity.class, PICTURE_REQUEST);
			break;
		case R.id.topbar_rightbtn:
			// Only reachable for existing cars, where fillFromExtras wired this button.
			showDeleteDialog();
			break;
		default:
			break;
		}
	}

	private void initProvincePopup() {
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_car_province, null);
		provincePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TeldAppUtils.setupPopupWindow(provincePopup);
		GridView grid = (GridView) view.findViewById(R.id.car_province_grid);
		grid.setAdapter(new ArrayAdapter<String>(this, R.layout.item_car_province, PROVINCES));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions match PROVINCES indexes because the adapter is built from that
				// array.
				binding.btnCarProvince.setText(PROVINCES[position]);
				provincePopup.dismiss();
			}
		});
		view.findViewById(R.id.car_province_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				provincePopup.dismiss();
			}
		});
		provincePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				TeldAppUtils.fadeOut(binding.popbg);
			}
		});
	}

	private void showDatePicker() {
		Calendar calendar = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// DatePicker months start at 0, so month 0 is written as 01.
				binding.buyCarTimeText.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the returned data matters; an answer without data changes nothing.
		if (data == null) {
			return;
		}
		if (requestCode == CHOICE_CAR_REQUEST) {
			// MyLoveCarChoiceCarsActivity answers with the brand (carName), the model (car) and
			// the model id (carID).
			if (!TextUtils.isEmpty(data.getStringExtra("carID"))) {
				carType = data.getStringExtra("carID");
				String carName = data.getStringExtra("carName") == null ? "" : data.getStringExtra("carName");
				String car = data.getStringExtra("car") == null ? "" : data.getStringExtra("car");
				// Brand and model are joined with no separator, and a missing part counts as empty
				// text.
				binding.authenticateCarModel.setText(carName + car);
			}
		} else if (requestCode == PICTURE_REQUEST) {
			ArrayList<String> picList = data.getStringArrayListExtra("pickerImgList");
			if (picList != null && picList.size() > 0) {
				// Only the first picked image is used: the preview shows the bitmap, and
				// licensePath gets its compressed copy for upload.
				Bitmap bitmap = TeldAppUtils.loadBitmap(picList.get(0));
				if (bitmap != null) {
					binding.authenticateImage.setImageBitmap(bitmap);
					licensePath = ImageCodec.compressToPath(bitmap);
				}
			}
		}
	}

	/**
	 * 车辆详情（编辑时回填车架号、发动机号和行驶证照片）
	 */
	private void loadCarDetail(String id) {
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.atmsApiUrl);
		helper.setModule("api/invoke?SID=ATMSSG-GetCarCertificationDetailByID&id='" + id + "'");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(1);
		// The answer arrives in callJsonBack under request code 12.
		connWebService(new WebListAsset(this, new ArrayList<WebParam>(), helper, 12));
	}

	/**
	 * 提交车辆信息（新增或修改）
	 */
	private void submitCar() {
		// Checks run in order: model; then plate format when a plate is given; then, for
		// certification, a photo (unless the car already exists), a 17-character VIN and an engine
		// number. The first failure shows a toast and stops.
		if (TextUtils.isEmpty(carType)) {
			TeldUtils.showToast(this, "请选择车型", 0);
			return;
		}
		String number = binding.txtCarNo.getText().toString().trim().toUpperCase(Locale.ROOT);
		// An empty number sends an empty plate rather than the province on its own.
		String license = TextUtils.isEmpty(number) ? "" : binding.btnCarProvince.getText().toString() + number;
		if (!TextUtils.isEmpty(license) && !TeldAppUtils.isPlateNumber(license)) {
			TeldUtils.showToast(this, "请输入正确的车牌号", 0);
			return;
		}
		boolean certify = binding.authenticateToggleBt.isChecked();
		String vin = binding.editCheJia.getText().toString().trim().toUpperCase(Locale.ROOT);
		String engineId = binding.editCarNumber.getText().toString().trim();
		if (certify) {
			// An existing car may be certified without a new photo.
			if (TextUtils.isEmpty(licensePath) && TextUtils.isEmpty(carId)) {
				TeldUtils.showToast(this, "请上传行驶证照片", 0);
				return;
			}
			if (vin.length() != 17) {
				TeldUtils.showToast(this, "请输入17位车架号", 0);
				return;
			}
			if (TextUtils.isEmpty(engineId)) {
				TeldUtils.showToast(this, "请输入发动机号", 0);
				return;
			}
		}
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.atmsApiUrl);
		helper.setModule("api/invoke?SID=ATMSSG-SaveCarCertification");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<WebParam>();
		// An empty id asks for a new car.
		params.add(new WebParam("id", carId));
		params.add(new WebParam("userID", AppState.userInfo == null ? "" : AppState.userInfo.getUserID()));
		params.add(new WebParam("carType", carType));
		params.add(new WebParam("carLicense", license));
		params.add(new WebParam("buyCarTime", binding.buyCarTimeText.getText().toString()));
		params.add(new WebParam("mileage", binding.lifeCleanEdit.getText().toString().trim()));
		params.add(new WebParam("serviceLife", serviceLife));
		params.add(new WebParam("isCertification", certify ? "1" : "0"));
		// Certification fields and the photo are sent only with the switch on; with it off,
		// isCertification is 0.
		if (certify) {
			params.add(new WebParam("vin", vin));
			params.add(new WebParam("engineID", engineId));
			if (!TextUtils.isEmpty(licensePath)) {
				params.add(new WebParam("credentialsImg", new File(licensePath)));
			}
		}
		// Uses the overload that takes the params list, which can carry the File; the answer comes
		// back as request 100.
		connWebService(helper, params, 100);
	}

	private void showDeleteDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("确定", "取消");
		dialog.setDescription("确定删除这辆爱车吗？");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				deleteCar();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void deleteCar() {
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.atmsApiUrl);
		helper.setModule("api/invoke?SID=ATMSSG-DeleteCarCertificationByID&id='" + carId + "'");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(1);
		// The answer comes back as request 103.
		connWebService(new WebListAsset(this, new ArrayList<WebParam>(), helper, 103));
	}

	@Override
	public void callJsonBack(String json, int id) {
		// Parsed once for all three request codes.
		BaseBean bean = TeldAppUtils.parseBaseBean(json);
		switch (id) {
		case 12:
			if (TeldAppUtils.isEqual(bean.getState(), "1")) {
				MyCarListModel car = JSONObject.parseObject(bean.getData(), MyCarListModel.class);
				if (car != null) {
					if (!TextUtils.isEmpty(car.getVin())) {
						binding.editCheJia.setText(car.getVin());
					}
					if (!TextUtils.isEmpty(car.getEngineID())) {
						binding.editCarNumber.setText(car.getEngineID());
					}
					if (!TextUtils.isEmpty(car.getCredentialsImg())) {
						ImageLoader.loadImage(binding.authenticateImage, car.getCredentialsImg(), R.drawable.default_image);
					}
					// A VIN or a stored photo turns the switch on, and through its listener the
					// licence form is shown as well.
					if (!TextUtils.isEmpty(car.getVin()) || !TextUtils.isEmpty(car.getCredentialsImg())) {
						binding.authenticateToggleBt.setChecked(true);
					}
				}
			}
			break;
		case 100:
			if (TeldAppUtils.isEqual(bean.getState(), "1")) {
				TeldUtils.showCustomToast(this, "提交成功", 0, R.drawable.toast_success);
				// After a successful save, leaves through onBackPressed.
				onBackPressed();
			} else {
				TeldAppUtils.checkResponse(this, json);
			}
			break;
		case 103:
			if (TeldAppUtils.isEqual(bean.getState(), "1")) {
				TeldUtils.showCustomToast(this, "删除爱车成功", 0, R.drawable.toast_success);
				onBackPressed();
			} else {
				TeldAppUtils.checkResponse(this, json);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void configActionBar() {
		setAnimMagin(TeldUtils.dp2px(48.0F), 0, 0, 0);
	}

	@Override
	public void skinConfig() {
	}
}
