/*
 * Edits the user's delivery address: receiver name, phone, region (province, city and district)
 * and a free-text detail line. onCreate fills the region names from the stored address or from the
 * device location, fills the form and snapshots the starting values as a baseline, builds the
 * wheel picker after a delay, and starts a location request. Submitting checks the fields in a
 * fixed order and posts them as JSON under request id 1000. The success reply in callJsonBack
 * writes the values back into AppState.userInfo, persists them on a background thread and returns
 * the combined address to the caller. The back button compares the form with the baseline to
 * decide whether to ask before leaving.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.PickCityModel;
import com.zenvonex.teld.app.bean.PickDistrictModel;
import com.zenvonex.teld.app.bean.PickProvinceModel;
import com.zenvonex.teld.app.callback.LocationMapListener;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.wheel.CityPicker;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DeliveryAddressActivity extends ActionBarActivity implements TextWatcher, View.OnClickListener, LocationMapListener {
    /**
     * Wheel picker for the region. It stays null until initPicker runs 500 ms after onCreate, or
     * for good if building it throws, so onClick checks it before use.
     */
    CityPicker picker;
    private TextView addressText;

    private EditText nameEdit, phoneEdit, detailAddressEdit;

    private ButtonView submitButton;
    private RelativeLayout carTypeLayout;

    /**
     * The current region selection. Names feed the displayed text and the picker preselection, and
     * codes go to the server. Both are empty strings until set by initAddress,
     * onLocationMapSucceed or a pick.
     */
    private String provinceName = "", provinceCode = "";
    private String cityName = "", cityCode = "";
    private String districtName = "", districtCode = "";
    /**
     * Set once the user confirms a pick. After that, a late location callback can no longer
     * overwrite the chosen names.
     */
    private boolean regionPicked = false;

    /**
     * Baseline values captured while the form is filled. The back button compares the live fields
     * against them to detect unsaved edits.
     */
    private String originalReceiver = "";
    private String originalMobile = "";
    private String originalFullAddress = "";
    private String originalOtherAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address);
        // Must run before initViews, which writes provinceName + cityName + districtName into the
        // region text.
        initAddress();
        // The picker is built 500 ms later, not inline. A tap on the region row before then finds
        // picker null and does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initPicker();
            }

        }, 500);
        initViews();
        // Results arrive through onLocationMapSucceed or onLocationMapFailure on this activity.
        LocationHelper.startLocation(this, this);

    }

    /**
     * Chooses where the initial region names come from. If the stored address has no province,
     * city or district code, the names come from the current location. Otherwise they come from
     * the stored values.
     */
    private void initAddress() {
        if (TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getProvinceCode()) && TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getCityCode()) && TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getDistrictCode())) {

            provinceName = LocationHelper.getCurrentLocation(this).getProvince();
            // The location city gets "市" appended here. The same suffix goes into the baseline so
            // the two strings line up.
            cityName = LocationHelper.getCurrentLocation(this).getCity() + "市";
            districtName = LocationHelper.getCurrentLocation(this).getDistrict();
            originalFullAddress = LocationHelper.getCurrentLocation(this).getProvince() + LocationHelper.getCurrentLocation(this).getCity() + "市" + LocationHelper.getCurrentLocation(this).getDistrict();
        } else {
            // Stored names are copied level by level, and only while each level has a value. The
            // stored codes are copied only when all three names are present. For example, a stored
            // province and city with an empty district value set provinceName and cityName but
            // leave every code as "".
            if (!TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getProvinceValue())) {
                provinceName = AppState.userInfo.getDeliveryAddressInfo().getProvinceValue();
                if (AppState.userInfo.getDeliveryAddressInfo().getCityValue() != null) {
                    cityName = AppState.userInfo.getDeliveryAddressInfo().getCityValue();
                if (!TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getDistrictValue())) {
                    districtName = AppState.userInfo.getDeliveryAddressInfo().getDistrictValue();

                    provinceCode = AppState.userInfo.getDeliveryAddressInfo().getProvinceCode();
                    cityCode = AppState.userInfo.getDeliveryAddressInfo().getCityCode();
                    districtCode = AppState.userInfo.getDeliveryAddressInfo().getDistrictCode();
                }
                }

            }
        }

    }

    private void initViews() {
        TeldAppUtils.setupTopBar(this, "收货地址");
        View backBtn = findViewById(R.id.topbar_leftbtn);
        backBtn.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.applyName);
        nameEdit.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.applyPhone);
        phoneEdit.setOnClickListener(this);
        addressText = (TextView) findViewById(R.id.applyCar);
        detailAddressEdit = (EditText) findViewById(R.id.details_address_edit);
        // The region text is filled only when some code is stored. With no stored codes, the
        // location-derived names set in initAddress are not shown here.
        if (!TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getProvinceCode()) || !TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getCityCode()) || !TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getDistrictCode())) {
            addressText.setText(provinceName + cityName + districtName);
            // The baseline is rebuilt from the stored values directly rather than from the fields
            // set in initAddress.
            originalFullAddress = AppState.userInfo.getDeliveryAddressInfo().getProvinceValue() + AppState.userInfo.getDeliveryAddressInfo().getCityValue() + AppState.userInfo.getDeliveryAddressInfo().getDistrictValue();
        }
        if (!TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getOtherAddress())) {
            detailAddressEdit.setText(AppState.userInfo.getDeliveryAddressInfo().getOtherAddress());
            originalOtherAddress = AppState.userInfo.getDeliveryAddressInfo().getOtherAddress();
        }
        // The listener is attached after the detail text is set, so that setText does not trigger
        // it. The clear arrow is still refreshed later by the name and phone setText calls,
        // because afterTextChanged checks all three fields.
        detailAddressEdit.addTextChangedListener(this);
        submitButton = (ButtonView) findViewById(R.id.applyButton);
        submitButton.setText("提交");

        submitButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {

            @Override
            public void onClick2() {
                // 点击按钮触发事件

                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    TeldUtils.showCustomToast(DeliveryAddressActivity.this, "请输入收货人", 0, R.drawable.toast_fail);
                } else if (getNameLength(nameEdit.getText().toString()) <= 24 && isValidName(nameEdit.getText().toString())) {
                    if (TextUtils.isEmpty(phoneEdit.getText()
                            .toString())) {
                        TeldUtils.showCustomToast(DeliveryAddressActivity.this, "请输入联系电话",
                                0, R.drawable.toast_fail);
                    }else if (isValidPhone(phoneEdit.getText()
                            .toString())==false){
                        TeldUtils.showCustomToast(DeliveryAddressActivity.this, "联系电话格式不正确",
                                0, R.drawable.toast_fail);
                    }
                    else if (TextUtils.isEmpty(addressText.getText().toString())) {
                        TeldUtils.showCustomToast(DeliveryAddressActivity.this, "请选择所在地区",
                                0, R.drawable.toast_fail);
                    } else if (TextUtils.isEmpty(detailAddressEdit.getText().toString())) {
                        TeldUtils.showCustomToast(DeliveryAddressActivity.this, "请输入详细地址",
                                0, R.drawable.toast_fail);
                    } else if (getFullWidthLength(detailAddressEdit.getText().toString()) > 100) {
                        TeldUtils.showCustomToast(DeliveryAddressActivity.this, "详细地址不能超过100个字符",
                                0, R.drawable.toast_fail);
                    } else {
                        submitAddress();
                    }
                }
                else {
                    TeldUtils.showCustomToast(DeliveryAddressActivity.this, "收货人由英文、汉字组成，限24个字符（一个汉字为两个字符）", 0,
                            R.drawable.toast_fail);
                }
            }

        });
        findViewById(R.id.clearImage_name).setOnClickListener(this);
        findViewById(R.id.clearImage_phone).setOnClickListener(this);
        findViewById(R.id.arrow_details).setOnClickListener(this);


        carTypeLayout=(RelativeLayout)findViewById(R.id.carType_layout);
        carTypeLayout.setOnClickListener(this);



        // These listeners are attached before the setText calls below, so filling the fields runs
        // afterTextChanged and shows the clear icons for prefilled text.
        nameEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);


        // The receiver falls back to the user's real name and the phone to the account mobile when
        // the stored address has none. The baseline takes whichever value was shown.
        if (!TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getReceiver())) {
            nameEdit.setText(AppState.userInfo.getDeliveryAddressInfo().getReceiver());
            originalReceiver = AppState.userInfo.getDeliveryAddressInfo().getReceiver();
        } else {
            nameEdit.setText(AppState.userInfo.getRealname());
            originalReceiver = AppState.userInfo.getRealname();

        }
        if (!TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getMobile())) {
            phoneEdit.setText(AppState.userInfo.getDeliveryAddressInfo().getMobile());

            originalMobile = AppState.userInfo.getDeliveryAddressInfo().getMobile();
        } else {
            phoneEdit.setText(AppState.userInfo.getMobile());
            originalMobile = AppState.userInfo.getMobile();

        }

    }

    /**
     * Builds the picker anchored to the popbg view. Any exception is swallowed, which leaves
     * picker null and makes the region row inert.
     */
    private void initPicker() {
        try {
            picker = new CityPicker.CityPickerBuilder(this)
                    .setProvinceCyclic(false)
                    .setCityCyclic(false)
                    .setDistrictCyclic(false)
                    .setVisibleItems(7)
                    .setItemSpace(10)
                    .setAnchorView(findViewById(R.id.popbg))
                    .build();

            // popbg is hidden 200 ms after the build, which keeps the anchor view invisible until
            // the picker is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.popbg).setVisibility(View.INVISIBLE);
                }

            }, 200);
            picker.setOnCityPickListener(new CityPicker.OnCityPickListener() {
                @Override
                public void onCancel() {
                    picker.dismiss2();
                }

                @Override
                public void onPicked(PickProvinceModel pickProvince, PickCityModel pickCity, PickDistrictModel pickDistinct) {

                    if (pickProvince != null && pickProvince.getProvinceID() != null) {
                        provinceCode = pickProvince.getProvinceID();
                        provinceName = pickProvince.getProvinceName();
                    } else {
                        provinceCode = "";
                        provinceName = "";
                    }
                    if (pickCity != null && pickCity.getCityID() != null) {
                        cityCode = pickCity.getCityID();
                        cityName = pickCity.getCityName();
                        // A city named "市辖区" or "县" is blanked for display, while its code is
                        // kept. For example, "北京市" + "市辖区" + "东城区" shows as "北京市东城区".
                        if (TextUtils.equals("市辖区", cityName) || TextUtils.equals("县", cityName)) {
                            cityName = "";
                        }
                    } else {
                        cityCode = "";
                        cityName = "";
                    }
                    if (pickDistinct != null && pickDistinct.getDistinctID() != null) {
                        districtCode = pickDistinct.getDistinctID();
                        districtName = pickDistinct.getDistinctValue();
                    } else {
                        districtCode = "";
                        districtName = "";
                    }
                    // Marks the region as user-chosen so onLocationMapSucceed stops overwriting
                    // it. The baseline is not updated, so a pick that differs from it counts as an
                    // unsaved change.
                    regionPicked = true;
                    addressText.setText(provinceName + cityName + districtName);


                }
            });
        } catch (Exception ex) {
        }


    }
    /**
     * Shows the loading state, then posts the body under request id 1000, which callJsonBack
     * handles.
     */
    private void submitAddress() {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);

        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.cscsgUrl);
        webHelper.setModule("api/invoke?SID=CSC-CustomerInfomationUpdate");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> params = new ArrayList<>();
        String data = buildAddressJson();
        // buildAddressJson nests deliveryAddress as an already-serialized string, so it arrives
        // quoted and escaped. Parsing that string back turns it into a nested object;
        // {"deliveryAddress":"{\"a\":\"b\"}"} becomes {"deliveryAddress":{"a":"b"}}.
        JSONObject unwrapped = JSONObject.parseObject(data);
        unwrapped.put("deliveryAddress", JSONObject.parseObject(unwrapped.getString("deliveryAddress")));
        String replaceData = unwrapped.toJSONString();

        // The whole body goes in a single parameter named CustInfo.
        params.add(new WebParam("CustInfo", replaceData));

        webHelper.setNeedSIDFlag(1);
        connWebService(webHelper, params, 1000);
    }

    /**
     * Builds the CustInfo body. The inner address object is serialized first and stored as a
     * string value, and submitAddress then unwraps it. If serialization throws, this returns null
     * and submitAddress fails on unwrapping it.
     */
    private String buildAddressJson() {
        String data = null;
        try {
            // One map is used twice. First it holds the inner address fields, which become
            // addressJson. Then it is cleared and refilled with the outer fields.
            Map<String, String> maps = new HashMap<String, String>();

            maps.put("provinceCode", provinceCode);
            maps.put("cityCode", cityCode);
            maps.put("districtCode", districtCode);
            maps.put("otherAddress", detailAddressEdit.getText().toString());
            maps.put("mobile", phoneEdit.getText().toString());
            maps.put("receiver", nameEdit.getText().toString());
            JSONObject addressObject = new JSONObject();
            addressObject.putAll(maps);
            String addressJson = addressObject.toJSONString();

            maps.clear();
            // The inner object goes in as a string, which is why submitAddress has to parse it
            // back.
            maps.put("deliveryAddress", addressJson);

            // updatekbn is "1" only when no province code is stored and every listed profile field
            // (head image, alias, gender, birthday, schooling, occupation, income, live city, real
            // name) is non-empty. If any of these fails, it is "0".
            if (TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getProvinceCode()) && !TextUtils.isEmpty(AppState.userInfo.getHeadImg()) && !TextUtils.isEmpty(AppState.userInfo.getAlias()) &&
                    !TextUtils.isEmpty(AppState.userInfo.getGender()) && !TextUtils.isEmpty(AppState.userInfo.getBirthday()) && !TextUtils.isEmpty(AppState.userInfo.getRecordOfFormalSchoolingID()) && !TextUtils.isEmpty(AppState.userInfo.getOccuopationID()) && !TextUtils.isEmpty(AppState.userInfo.getIncomeID()) && !TextUtils.isEmpty(AppState.userInfo.getLiveCityID()) && !TextUtils.isEmpty(AppState.userInfo.getRealname())) {
                maps.put("updatekbn", "1");
            } else {
                maps.put("updatekbn", "0");
            }
            JSONObject json = new JSONObject();
            json.putAll(maps);
            data = json.toJSONString();

        } catch (Exception ex) {
        }
        return data;
    }

    @Override
    public void callJsonBack(String jsonBack, int requestId) {
        super.callJsonBack(jsonBack, requestId);
        switch (requestId) {
            // Handles the reply to submitAddress. The case has no break and runs into default,
            // which only breaks.
            case 1000: {//修改地址信息
                BaseBean baseBean = TeldAppUtils.parseBaseBean(jsonBack);
                // State "1" means success here. Any other state shows the server's errmsg and
                // stays on the page.
                if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
                    TeldUtils.showCustomToast(this, "修改成功", 0, R.drawable.toast_success);
                    //数据存储到本地
                    AppState.userInfo.getDeliveryAddressInfo().setProvinceCode(provinceCode);
                    AppState.userInfo.getDeliveryAddressInfo().setProvinceValue(provinceName);
                    AppState.userInfo.getDeliveryAddressInfo().setCityCode(cityCode);
                    AppState.userInfo.getDeliveryAddressInfo().setCityValue(cityName);
                    AppState.userInfo.getDeliveryAddressInfo().setDistrictCode(districtCode);
                    AppState.userInfo.getDeliveryAddressInfo().setDistrictValue(districtName);
                    AppState.userInfo.getDeliveryAddressInfo().setReceiver(nameEdit.getText().toString());
                    AppState.userInfo.getDeliveryAddressInfo().setMobile(phoneEdit.getText().toString());
                    AppState.userInfo.getDeliveryAddressInfo().setOtherAddress(detailAddressEdit.getText().toString());
                    AppState.userInfo.setDeliveryAddressInfo(AppState.userInfo.getDeliveryAddressInfo());
                    // The local database write runs on its own thread so the UI can finish without
                    // waiting for it.
                    new Thread() {
                        @Override
                        public void run() {
                            DbHelper.saveOrUpdate(DeliveryAddressActivity.this, AppState.userInfo);
                        }
                    }.start();
                    Intent intent = new Intent();

                    // The caller gets the displayed region text and the detail line joined
                    // together in the "address" extra.
                    intent.putExtra("address", addressText.getText().toString() + detailAddressEdit.getText().toString());
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                    // Runs after onBackPressed, so this left-to-right transition is used for the
                    // exit.
                    overridePendingTransition(R.anim.enter_lefttoright, R.anim.exit_lefttoright);

                } else {
                    TeldUtils.showCustomToast(this, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
                }
            }
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The picker is shown 100 ms later, preselected with the current names. Errors from
            // scheduling are swallowed.
            case R.id.carType_layout: {
                if (picker != null) {
                    try {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                picker.showWithSelection(provinceName, cityName, districtName);
                            }
                        }, 100);
                    } catch (Exception ex) {
                    }
                }
                break;
            }

            case R.id.topbar_leftbtn: {
                // Leaves at once only when all four values equal their baselines. Any single
                // difference, including a region pick that changed the text, opens the
                // confirmation dialog.
                if (TextUtils.equals(nameEdit.getText().toString(), originalReceiver) && TextUtils.equals(phoneEdit.getText().toString(), originalMobile) && TextUtils.equals(addressText.getText().toString(), originalFullAddress) && TextUtils.equals(detailAddressEdit.getText().toString(), originalOtherAddress)) {
                    onBackPressed();
                } else {
                    confirmLeave();
                }
                break;
            }
            // The clear buttons set "" and go through afterTextChanged, which then hides the
            // button that was tapped.
            case R.id.clearImage_name: {
                nameEdit.setText("");
                break;
            }
            case R.id.arrow_details: {
                detailAddressEdit.setText("");
                break;
            }
            case R.id.clearImage_phone: {
                phoneEdit.setText("");
                break;
            }
        }
    }
    @Override
    public void configActionBar() {

    }

    @Override
    public void skinConfig() {

    }
    @Override
    public void onLocationMapSucceed() {
        // When the location arrives before the user picks a region, the region names and the
        // baseline are set again. With a stored address they are reset to the stored values.
        if (regionPicked) {
            return;
        }
        // The branch condition is the same as in initAddress. Only the names and the baseline
        // change here; the region text and the codes are left as they are, so the new names show
        // up as the picker's preselection.
        if (TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getProvinceCode()) && TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getCityCode()) && TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getDistrictCode())) {
            provinceName = LocationHelper.getCurrentLocation(this).getProvince();
            cityName = LocationHelper.getCurrentLocation(this).getCity() + "市";
            districtName = LocationHelper.getCurrentLocation(this).getDistrict();
            originalFullAddress = LocationHelper.getCurrentLocation(this).getProvince() + LocationHelper.getCurrentLocation(this).getCity() + "市" + LocationHelper.getCurrentLocation(this).getDistrict();
        } else {
            provinceName = AppState.userInfo.getDeliveryAddressInfo().getProvinceValue();
            cityName = AppState.userInfo.getDeliveryAddressInfo().getCityValue();
            districtName = AppState.userInfo.getDeliveryAddressInfo().getDistrictValue();
            originalFullAddress = AppState.userInfo.getDeliveryAddressInfo().getProvinceValue() + AppState.userInfo.getDeliveryAddressInfo().getCityValue() + AppState.userInfo.getDeliveryAddressInfo().getDistrictValue();
        }
    }

    @Override
    public void onLocationMapFailure() {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(nameEdit.getText().toString())) {
            findViewById(R.id.clearImage_name).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.clearImage_name).setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
            findViewById(R.id.clearImage_phone).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.clearImage_phone).setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(detailAddressEdit.getText().toString())) {
            findViewById(R.id.arrow_details).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.arrow_details).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Asks before discarding edits. Confirm leaves through onBackPressed and then dismisses the
     * dialog, while cancel only dismisses it.
     */
    private void confirmLeave() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("确定", "取消");
        dialog.setDescription("修改了信息还未保存，确定返回吗？");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {

            @Override
            public void onConfirm() {
                onBackPressed();
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public boolean isValidName(String name) {
        // Accepts a string made only of ASCII letters and characters in U+4E00 to U+9FA5. Digits,
        // spaces and punctuation fail. An empty string also matches, but onClick2 rejects empty
        // names earlier.
        Pattern p = Pattern.compile("[A-Za-z\u4e00-\u9fa5]{0,}$");
        return p.matcher(name).matches();
    }

    /**
     * Measures a name in the units of the 24-limit. Each character in U+4E00 to U+9FA5 counts 2
     * and any other character counts 1. For example, "王Li" gives 2 + 1 + 1 = 4.
     */
    public static int getNameLength(String s) {
        int valueLength = 0;
        for (int i = 0; i < s.length(); i++) {
            String temp = s.substring(i, i + 1);
            if (temp.matches("[\u4E00-\u9FA5]")) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * Measures the detail line for the 100-limit. Each char in the range U+0391 to U+FFE5 counts
     * 2. That range covers Greek, Chinese and full-width punctuation, while ASCII counts 1. For
     * example, "A栋3" gives 1 + 2 + 1 = 4.
     */
    public static int getFullWidthLength(String s) {
        int valueLength = 0;
        String chinese = "[\u0391-\uFFE5]";
        for (int i = 0; i < s.length(); i++) {
            String temp = s.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    public static boolean isValidPhone(String mobiles) {

        // Because matches() must cover the whole input, this accepts exactly 11 or exactly 12
        // ASCII digits. For example, "12345678901" passes, while "1234567890" and "+12345678901"
        // fail.
        Pattern p = Pattern.compile("^[0-9]{11}|[0-9]{12}$");

        return p.matcher(mobiles).matches();

    }
}
