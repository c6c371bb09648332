/*
 * Collects a request to have a charging pile built: contact name and phone, car model, site
 * location, pile type and whether installation is needed. It then posts everything as one JSON
 * parameter. Three pickers are started for a result: request code 100 is the map location, 200 the
 * car model and 300 a web page for the pile type. A bottom popup sets the install choice. Results
 * fill both the on-screen labels and the shared pileApplyModel. Submit checks the labels in a
 * fixed order, then submitApply copies the text fields into the model and sends it with tag 100,
 * whose reply arrives in callJsonBack.
 */
package com.zenvonex.teld.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.PileConstructionApplyModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 我的充电桩申请
 */
public class MyChargingApplyActivity extends ActionBarActivity implements TextWatcher, View.OnClickListener {
	private RelativeLayout carTypeLayout;
	private TextView carTypeText,addressText,needInstallText,chargeTypeText;
	private EditText nameEdit, phoneEdit, carEdit,addressDetailEdit,
			otherEdit,detailAddressEdit;
	private ButtonView submitButton;
	/**
	 * An empty string means no site has been picked yet; onClick then falls back to the device's
	 * current location, and onActivityResult case 100 overwrites both values.
	 */
	private String stationLat = "", stationLng = "";
	private String positionProvince = "";
	private String positionCity = "";
	private String positionDistrict = "";
	private String positionDesc = "";//详细位置
	private PopupWindow popupWindow;
	/**
	 * Gathers the car, pile type and install choices as each picker or popup returns; submitApply
	 * fills in the remaining fields just before sending.
	 */
	private PileConstructionApplyModel pileApplyModel = new PileConstructionApplyModel();
	/**
	 * Set from the launch extra listRecordJumpFlag; callJsonBack uses it to choose between
	 * returning a refresh result and opening PersonalPileApplyActivity.
	 */
	private boolean fromRecordList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_apply_pile);
		initViews();
		skinConfig();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			fromRecordList = bundle.getBoolean("listRecordJumpFlag", false);
		}
		// Built after initViews because its option handlers write to needInstallText, which must
		// already be bound.
		initPopupWindow();
	}


	/**
	 * 初始化界面
	 */
	private void initViews() {
		TeldAppUtils.setupTopBar(this, "申请建桩");

		carTypeLayout = (RelativeLayout) findViewById(R.id.carType_layout);
		nameEdit = (EditText) findViewById(R.id.applyName);
		// The cursor stays hidden until the field is tapped; the applyName case in onClick turns
		// it back on.
		nameEdit.setCursorVisible(false);
		nameEdit.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.applyPhone);
		phoneEdit.setCursorVisible(false);
		phoneEdit.setOnClickListener(this);
		carTypeText = (TextView) findViewById(R.id.applyCar);
		carTypeText.setOnClickListener(this);
		carEdit = (EditText) findViewById(R.id.applyCar_editText);
		addressText = (TextView) findViewById(R.id.applyAddress);
		// Both lookups use the same id, so addressDetailEdit and detailAddressEdit are one view;
		// its text drives the clear icon and is sent as positionOther.
		addressDetailEdit = (EditText) findViewById(R.id.applyAddressDetailedEdit);
		otherEdit = (EditText) findViewById(R.id.applyOther);
		detailAddressEdit = (EditText) findViewById(R.id.applyAddressDetailedEdit);
		// The watchers are registered before the default name and phone are set below, so those
		// setText calls already run afterTextChanged and show the clear icons.
		nameEdit.addTextChangedListener(this);
		phoneEdit.addTextChangedListener(this);
		detailAddressEdit.addTextChangedListener(this);
		nameEdit.setText(AppState.userInfo.getRealname());//设置默认姓名
		phoneEdit.setText(AppState.userInfo.getMobile());//设置默认电话

		submitButton = (ButtonView) findViewById(R.id.applyButton);
		submitButton.setText("提交申请");
		needInstallText = (TextView) findViewById(R.id.need_install_txt);
		chargeTypeText = (TextView) findViewById(R.id.charge_type_txt);
		carTypeText.setOnClickListener(this);
		carTypeLayout.setOnClickListener(this);
		findViewById(R.id.clearImage_address_details).setOnClickListener(this);
		findViewById(R.id.applyAddress_linear).setOnClickListener(this);
		findViewById(R.id.clearImage_name).setOnClickListener(this);
		findViewById(R.id.clearImage_phone).setOnClickListener(this);

		findViewById(R.id.charge_type_linear).setOnClickListener(this);
		findViewById(R.id.need_install_linear).setOnClickListener(this);

		submitButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
			// Checks run top to bottom and stop at the first empty or malformed field with a
			// failure toast. Picker choices are judged only by their label text, so a picker that
			// returned an empty name still fails its check.
			@Override
			public void onClick2() {
				// 提交申请到后台
				if (TextUtils.isEmpty(nameEdit.getText().toString())) {
					TeldUtils.showCustomToast(MyChargingApplyActivity.this, "请输入联系人姓名", Toast.LENGTH_SHORT, R.drawable.toast_fail);
				} else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
					TeldUtils.showCustomToast(MyChargingApplyActivity.this, "请输入联系人电话", Toast.LENGTH_SHORT, R.drawable.toast_fail);
				} else if (!isValidPhone(phoneEdit.getText().toString())) {
					TeldUtils.showCustomToast(MyChargingApplyActivity.this, "联系人电话格式有误，固话请加区号", Toast.LENGTH_SHORT, R.drawable.toast_fail);
				} else if (TextUtils.isEmpty(carTypeText.getText().toString())) {
					TeldUtils.showCustomToast(MyChargingApplyActivity.this, "请选择爱车车型", Toast.LENGTH_SHORT, R.drawable.toast_fail);
				} else if (TextUtils.isEmpty(addressText.getText().toString())) {
					TeldUtils.showCustomToast(MyChargingApplyActivity.this, "建桩位置不能为空", Toast.LENGTH_SHORT, R.drawable.toast_fail);
				}
				else if (TextUtils.isEmpty(chargeTypeText.getText().toString())) {
					TeldUtils.showCustomToast(MyChargingApplyActivity.this, "请选择充电桩类型", Toast.LENGTH_SHORT, R.drawable.toast_fail);
				}
				else if (TextUtils.isEmpty(needInstallText.getText().toString())) {
					TeldUtils.showCustomToast(MyChargingApplyActivity.this, "请选择是否需要安装", Toast.LENGTH_SHORT, R.drawable.toast_fail);
				}
				else {
					submitApply();
				}
			}
		});
	}
	/**
	 * With matches() each alternative must cover the whole string, so exactly 11 or 12 digits
	 * pass: "13800138000" passes, "010-12345678" fails on the hyphen, and a 10-digit string fails.
	 */
	public static boolean isValidPhone(String phone) {
		if(TextUtils.isEmpty(phone)) {
			return false;
		}
		Pattern phonePattern = Pattern.compile("^[\\d]{11}|[\\d]{12}$");
		return phonePattern.matcher(phone).matches();
	}

	@Override
	public void configActionBar() {

	}

	@Override
	public void skinConfig() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.applyAddress_linear: {
			Bundle bundle = new Bundle();
			// Coordinates from an earlier pick are reused so the map opens where the user left it;
			// otherwise the current location is queried once for latitude and once for longitude.
			if (!"".equals(stationLat) && !"".equals(stationLng)) {
				bundle.putString("stationLat", stationLat);
				bundle.putString("stationLng", stationLng);
			} else {
				bundle.putString("stationLat", "" + LocationHelper.getCurrentLocation((Context) this).getLatitude());
				bundle.putString("stationLng", "" + LocationHelper.getCurrentLocation((Context) this).getLongitude());
			}
			bundle.putString("chargingPile", "Y");//填写充电桩页面
			// The previous address is passed in two parts, the region (province, city, district)
			// and the detailed description, matching how case 100 stores them.
			bundle.putString("address_old_forward", positionProvince + positionCity + positionDistrict);
			bundle.putString("address_old", positionDesc);
			startNextActivityForResult(bundle, CorrectMapLocActivity.class, 100);
		}
			break;
		case R.id.arrow_carType:
			carEdit.setText("");
			break;
		case R.id.applyCar: {
			Bundle bundle = new Bundle();
			bundle.putString("isChargingApply", "true");
			// The chosen car comes back in onActivityResult under request code 200.
			startNextActivityForResult(bundle, MyLoveCarChoiceCarsActivity.class, 200);
		}
			break;
		case R.id.clearImage_address_details:
			detailAddressEdit.setText("");
			break;
		case R.id.applyName:
			nameEdit.setCursorVisible(true);
			break;
		case R.id.applyPhone:
			phoneEdit.setCursorVisible(true);
			break;
		case R.id.clearImage_name:
			nameEdit.setText("");
			break;
		case R.id.clearImage_phone:
			phoneEdit.setText("");
			break;

		case R.id.need_install_linear:
			TeldAppUtils.fadeIn(findViewById(R.id.popbg));
			// The dimmed background fades in before the popup shows; the dismiss listener fades it
			// out again, so every way of closing restores it.
			popupWindow.showAtLocation(teldBaseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		case R.id.charge_type_linear:
			Bundle bundle = new Bundle();
			bundle.putBoolean("noShareFlag", true);
			bundle.putString("loadUrl", UrlConfig.chargePointTypeUrl);
			// The pile type is picked on a web page loaded from chargePointTypeUrl; request code
			// 300 brings back chargePointID and chargePointName.
			startNextActivityForResult(bundle, WebViewActivity.class, 300);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// A return without data leaves every field unchanged. resultCode is not checked, so any
		// non-null data is applied.
		if(data== null){
			return;
		}
		switch (requestCode) {
			case 100:{
				stationLat = data.getExtras().getString("lat");
				stationLng = data.getExtras().getString("lng");
				positionProvince = data.getExtras().getString("positionProvince");
				positionCity = data.getExtras().getString("positionCity");
				positionDistrict = data.getExtras().getString("positionDistrict");
				positionDesc = data.getExtras().getString("positionDesc");
				// The label joins the four location parts, while the model receives them
				// separately in submitApply.
				addressText.setText(positionProvince + positionCity +positionDistrict+ positionDesc);
				break;
			}
			case 200: {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String model = bundle.getString("car");
					String carName = bundle.getString("carName");
					String carID = bundle.getString("carID");
					// The same joined string goes into the model. submitApply later copies the
					// label text back into carTypeName, so the label and the model stay equal.
					carTypeText.setText(carName + model);
					pileApplyModel.setCarTypeName(carName + model);
					pileApplyModel.setCarTypeID(carID);
				}
			}
				break;
			case 300:{
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String  chargePointID= bundle.getString("chargePointID");
					String chargePointName= bundle.getString("chargePointName");
					chargeTypeText.setText(chargePointName);
					// Only the ID is stored for the request; the name is used for display and for
					// the empty-label check.
					pileApplyModel.setTerminalTypeID(chargePointID);
				}
			}
				break;
			default:
				break;
		}
	}

	@Override
	public void callJsonBack(String json, int methodTag) {
		switch (methodTag) {
		case 100: // 提交安装桩服务
			// Tag 100 is the submission sent by submitApply, and state "1" means success. Any
			// other response is passed to checkResponse.
			if (TeldAppUtils.isEqual(TeldAppUtils.parseBaseBean(json).getState(), "1")) {
				TeldUtils.showCustomToast(this,
						"提交成功，请等待客服联系", Toast.LENGTH_SHORT, R.drawable.toast_success);
				if(fromRecordList){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isRefreshFlag",true);
					intent.putExtras(bundle);
					// The caller receives RESULT_OK with isRefreshFlag true, and this screen then
					// closes through onBackPressed.
					setResult(Activity.RESULT_OK,intent);
					onBackPressed();
				}
				else{
					startNextActivity(null,PersonalPileApplyActivity.class,true);
				}
			} else {
				TeldAppUtils.checkResponse((TeldBaseActivity) this, json);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 提交申请到后台
	 */
	private void submitApply() {

		// Both loading flags are set before the request is built, so the progress animation covers
		// the whole network call.
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.basesgUrl);
		helper.setModule("api/invoke?SID=BaseApi-App0306_SavePersonPileApply");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(1);

		List<WebParam> params = new ArrayList<WebParam>();
		pileApplyModel.setLinkManName(nameEdit.getText().toString());
		pileApplyModel.setLinkManTel(phoneEdit.getText().toString());
		pileApplyModel.setCarTypeName( carTypeText.getText().toString());//注意：此处carTypeText 应与model中对应的名称保持一致
		pileApplyModel.setLat(stationLat);
		pileApplyModel.setLng(stationLng);
		pileApplyModel.setCoordinateType("gaode");//固定传值（高德坐标系）
		pileApplyModel.setPositionProvince(positionProvince);
		// If the location pick gave no city, the province is sent as the city too, so a null or
		// empty positionCity is sent as whatever positionProvince holds.
		if(positionCity ==null  || "".equals(positionCity)){
			pileApplyModel.setPositionCity(positionProvince);
		}else{
			pileApplyModel.setPositionCity(positionCity);
		}
		pileApplyModel.setPositionDistrict(positionDistrict);
		pileApplyModel.setPositionDesc(positionDesc);
		pileApplyModel.setPositionOther(addressDetailEdit.getText().toString());
		pileApplyModel.setOtherInfo(otherEdit.getText().toString());
		pileApplyModel.setHasPark(true);//默认都有固定停车位
		pileApplyModel.setCanCharge(true);//默认都可以充电
		// fastjson turns the whole model into one JSON string sent as the single form field named
		// param.
		params.add(new WebParam("param", JSONObject.toJSONString(pileApplyModel)));
		// Tag 100 routes the server reply to case 100 of callJsonBack.
		connWebService(helper, params, 100);
	}


	@Override
	public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

	}

	@Override
	public void onTextChanged(CharSequence s, int i, int i1, int i2) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		// One watcher serves three fields, so any edit recomputes all three clear icons. The name
		// and phone icons become INVISIBLE and keep their space, while the detail icon becomes
		// GONE and collapses.
		if(!TextUtils.isEmpty(nameEdit.getText().toString())){
			findViewById(R.id.clearImage_name).setVisibility(View.VISIBLE);
		}
		else{
			findViewById(R.id.clearImage_name).setVisibility(View.INVISIBLE);
		}

		if(!TextUtils.isEmpty(phoneEdit.getText().toString())){
			findViewById(R.id.clearImage_phone).setVisibility(View.VISIBLE);
		}
		else{
			findViewById(R.id.clearImage_phone).setVisibility(View.INVISIBLE);
		}

		if(!TextUtils.isEmpty(detailAddressEdit.getText().toString())){
			findViewById(R.id.clearImage_address_details).setVisibility(View.VISIBLE);
		}
		else{
			findViewById(R.id.clearImage_address_details).setVisibility(View.GONE);
		}
	}

	/**
	 * Reuses a two-option action sheet layout whose txt_man and txt_woman entries are relabeled as
	 * "needs install" and "no install".
	 */
	private void initPopupWindow() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.popupwindow_actionsheetsex, null);
		// The popup covers the full screen, and a tap on the popw_sex container also dismisses it.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//设置窗口的宽和高
		TeldAppUtils.setupPopupWindow(popupWindow);

		TextView man = (TextView) view.findViewById(R.id.txt_man);
		man.setText("需要安装(有停车位且具备接电条件)");
		TextView woman = (TextView) view.findViewById(R.id.txt_woman);
		woman.setText("不需要安装");
		TextView cancle = (TextView) view.findViewById(R.id.cancel);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.popw_sex);
		man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag goes into the model for the request, and the label text is what the
				// submit check reads.
				pileApplyModel.setNeedInstall(true);
				needInstallText.setText("需要安装(有停车位且具备接电条件)");
				popupWindow.dismiss();
			}
		});
		woman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pileApplyModel.setNeedInstall(false);
				needInstallText.setText("不需要安装");
				popupWindow.dismiss();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// 当PopupWindow隐藏时背景透明度恢复正常
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal path, whether an option, cancel or a container tap, so
				// the background fade-in is always undone.
				TeldAppUtils.fadeOut(findViewById(R.id.popbg));
			}
		});
	}
}
