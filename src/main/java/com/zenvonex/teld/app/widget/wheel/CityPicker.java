/*
 * Shows a bottom popup with three linked wheels for province, city and district, created through
 * CityPickerBuilder. The constructor inflates the layout, configures the PopupWindow and loads
 * region.json into a province array plus two maps keyed by province ID and city ID. It then wires
 * the listeners and fills the wheels. Wheel changes cascade downward through updateCities and
 * updateDistricts, which keep currentProvince, currentCity and currentDistrict in step. Confirm
 * hands these to OnCityPickListener. showWithSelection presets the wheels by name before showing,
 * and an optional background view fades in on show and out on dismiss.
 */
package com.zenvonex.teld.app.widget.wheel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.PickCityModel;
import com.zenvonex.teld.app.bean.PickDistrictModel;
import com.zenvonex.teld.app.bean.PickProvinceModel;
import com.zenvonex.teld.app.widget.wheel.citypickview.ArrayWheelAdapter;
import com.zenvonex.teld.libs.widget.wheel.WheelView.OnWheelChangedListener;
import com.zenvonex.teld.libs.widget.wheel.WheelView;
import com.zenvonex.teld.libs.util.AssetReader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 三级地址联动选择框
 */
public class CityPicker implements OnWheelChangedListener{
    /**
     * Cities of each province, keyed by province ID and filled once by loadRegionData; a repeated
     * ID keeps only the last array put.
     */
    protected Map<String, PickCityModel[]> cityMap = new HashMap<String, PickCityModel[]>();
    /**
     * Districts of each city, keyed by city ID and likewise filled by loadRegionData.
     */
    protected Map<String, PickDistrictModel[]> districtMap = new HashMap<String, PickDistrictModel[]>();
    protected PickProvinceModel[] provinces;
    /**
     * Selection reported on Confirm. updateCities, updateDistricts and onWheelChanged keep these
     * fields matching the wheels.
     */
    protected PickProvinceModel currentProvince;
    protected PickCityModel currentCity;
    protected PickDistrictModel currentDistrict = null;

    /**
     * Copies the builder's settings and inflates and wires the popup views. Order matters here:
     * loadRegionData must fill provinces and the maps before setupWheels builds adapters from
     * them.
     */
    private CityPicker(CityPickerBuilder builder) {
        this.textColor = builder.textColor;
        this.textSize = builder.textSize;
        this.visibleItems = builder.visibleItems;
        this.districtCyclic = builder.districtCyclic;
        this.provinceCyclic = builder.provinceCyclic;
        this.cityCyclic = builder.cityCyclic;
        this.context = builder.context;
        this.itemSpace = builder.itemSpace;
        this.title = builder.title;
        this.backgroundView = builder.anchorView;
        this.hideDistrict = builder.hideDistrict;
        convertView = LayoutInflater.from(context).inflate(R.layout.libs_layout_pop_citypicker, null);
        provinceWheel = (WheelView) convertView.findViewById(R.id.id_province);
        cityWheel = (WheelView) convertView.findViewById(R.id.id_city);
        districtWheel = (WheelView) convertView.findViewById(R.id.id_district);
        tvConfirm = (TextView) convertView.findViewById(R.id.tv_confirm);
        tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        tvCancel = (TextView) convertView.findViewById(R.id.tv_cancel);
        // 设置标题
        if (!TextUtils.isEmpty(this.title)) {
            tvTitle.setText(this.title);
        }
        // dismiss is overridden so every way of closing the popup fades backgroundView from 1 to 0
        // and leaves it GONE. This covers outside touches as well as the buttons going through
        // dismiss2.
        pop = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
            public void dismiss() {
                super.dismiss();
                if (backgroundView != null) {
                    animateAlpha(backgroundView, 1, 0, true);
                }
            }
        };
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.popupAnimation);
        // A background drawable is set so that, together with outside touchable and focusable,
        // touches outside the popup and the back key close it.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setTouchable(true);
        pop.setFocusable(true);

        // With the district wheel hidden, Confirm passes null for the district, even though
        // currentDistrict is still tracked.
        if (this.hideDistrict) {
            districtWheel.setVisibility(View.GONE);
        } else {
            districtWheel.setVisibility(View.VISIBLE);
        }

        loadRegionData(this.context);

        // 添加change事件（需要重新设置数据源时）
        provinceWheel.addChangingListener(this);
        // 添加change事件（需要重新设置数据源时）
        cityWheel.addChangingListener(this);
        // 添加change事件（需要重新设置数据源时）
        districtWheel.addChangingListener(this);

        // listener is called without a null check, so setOnCityPickListener must be called before
        // the user can tap Cancel or Confirm.
        tvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onCancel();
                dismiss2();

            }
        });

        tvConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hideDistrict) {
                    listener.onPicked(currentProvince, currentCity, null);
                } else {
                    listener.onPicked(currentProvince, currentCity, currentDistrict);
                }
                dismiss2();
            }
        });

        setupWheels();

        // Tapping the layout's root view closes the picker without notifying the listener.
        View parent = convertView.findViewById(R.id.ll_root);
        parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss2();
            }
        });

    }

    // 构建者模式
    public static class CityPickerBuilder {
        /**
         * These defaults mirror the CityPicker fields. build hands them all to the private
         * constructor, so every picker is created through this builder.
         */
        private Context context;
        private View anchorView;
        private int textColor = 0xFF585858;
        private int textSize = 18;

        private int visibleItems = 5;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;
        private int itemSpace = 5;
        private String title = "";
        private boolean hideDistrict = false;

        public CityPickerBuilder(Context context) {
            this.context = context;
        }

        public CityPickerBuilder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public CityPickerBuilder setVisibleItems(int visibleItems) {
            this.visibleItems = visibleItems;
            return this;
        }

        public CityPickerBuilder setProvinceCyclic(boolean provinceCyclic) {
            this.provinceCyclic = provinceCyclic;
            return this;
        }

        public CityPickerBuilder setCityCyclic(boolean cityCyclic) {
            this.cityCyclic = cityCyclic;
            return this;
        }

        public CityPickerBuilder setDistrictCyclic(boolean districtCyclic) {
            this.districtCyclic = districtCyclic;
            return this;
        }

        public CityPickerBuilder setItemSpace(int itemSpace) {
            this.itemSpace = itemSpace;
            return this;
        }

        /**
         * Each call creates a new picker, which inflates a fresh layout and parses region.json
         * again.
         */
        public CityPicker build() {

            return new CityPicker(this);
        }

    }

    private Context context;
    private View backgroundView;
    private int textColor = 0xFF585858;
    private int textSize = 18;
    private TextView tvConfirm;
    private TextView tvCancel;
    private TextView tvTitle;
    private View convertView;
    private PopupWindow pop;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    private int visibleItems = 5;
    private boolean provinceCyclic = true;
    private boolean cityCyclic = true;
    private boolean districtCyclic = true;
    private int itemSpace = 5;
    private boolean hideDistrict = false;
    private String title = "";

    public void setOnCityPickListener(OnCityPickListener listener) {
        this.listener = listener;
    }

    private OnCityPickListener listener;

    /**
     * 省市区选择监听器
     */
    public interface OnCityPickListener {
        public void onPicked(PickProvinceModel province, PickCityModel city, PickDistrictModel district);
        public void onCancel();
    }

    /**
     * Fills the province wheel from provinces and applies the visible count and cyclic flags to
     * all three wheels. It then cascades into the city and district wheels so they match the
     * province wheel's current row.
     */
    private void setupWheels() {
        ArrayWheelAdapter<PickProvinceModel> pAdapter = new ArrayWheelAdapter<PickProvinceModel>(context, provinces);
        provinceWheel.setViewAdapter(pAdapter);
        provinceWheel.setVisibleItems(visibleItems);
        cityWheel.setVisibleItems(visibleItems);
        districtWheel.setVisibleItems(visibleItems);
        provinceWheel.setCyclic(provinceCyclic);
        cityWheel.setCyclic(cityCyclic);
        districtWheel.setCyclic(districtCyclic);
        pAdapter.setPadding(itemSpace);
        pAdapter.setTextColor(textColor);
        pAdapter.setTextSize(textSize);

        updateCities();
        updateDistricts();
    }

    /**
     * 加载省市区数据
     */
    protected void loadRegionData(Context context) {

        long now = System.currentTimeMillis();
        // Reads the bundled region.json asset as a string. An empty result leaves provinces null
        // and both maps empty.
        String region = AssetReader.readAsset(context, "region.json");
        if (!TextUtils.isEmpty(region)) {
            // fastjson parses the text as a JSON array of provinces; each province carries its
            // cities, and each city carries its districts.
            List<PickProvinceModel> provinceList = JSONObject.parseArray(region, PickProvinceModel.class);
            if (provinceList != null && !provinceList.isEmpty()) {
                // Preselects the first province, its first city and that city's first district, or
                // null when that city has no districts.
                currentProvince = provinceList.get(0);
                List<PickCityModel> cityList = provinceList.get(0).getCitys();
                if (cityList != null && !cityList.isEmpty()) {
                    currentCity = cityList.get(0);
                    currentDistrict = cityList.get(0).getDistincts().isEmpty() ? null : cityList.get(0).getDistincts().get(0);
                }
            }

            // Copies each list into arrays and indexes them. A province with ID P1 and cities C1
            // and C2 yields cityMap P1 → [C1, C2], and districtMap gets one entry for C1 and one
            // for C2.
            provinces = new PickProvinceModel[provinceList.size()];
            // 进行解析转码，存储结构
            for (int i = 0; i < provinceList.size(); i++) {
                provinces[i] = provinceList.get(i);
                List<PickCityModel> provinceCities = provinceList.get(i).getCitys();
                PickCityModel[] cityArray = new PickCityModel[provinceCities.size()];
                for (int j = 0; j < provinceCities.size(); j++) {
                    cityArray[j] = provinceCities.get(j);
                    List<PickDistrictModel> districtList = provinceCities.get(j).getDistincts();
                    PickDistrictModel[] districtArray = new PickDistrictModel[districtList.size()];

                    PickDistrictModel[] nyDistrictArray = new PickDistrictModel[districtList.size()];

                    for (int k = 0; k < districtList.size(); k++) {
                        districtArray[k] = nyDistrictArray[k] = districtList.get(k);
                    }

                    districtMap.put(provinceCities.get(j).getCityID(), districtArray);
                }
                cityMap.put(provinceList.get(i).getProvinceID(), cityArray);
            }
        }
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateDistricts() {
        // The city wheel's row picks currentCity from the current province's array. An empty
        // province ID, a missing array or an out-of-range row leaves currentCity null.
        int pCurrent = cityWheel.getCurrentItem();
        currentCity = null;
        if (!TextUtils.isEmpty(currentProvince.getProvinceID()) && cityMap.get(currentProvince.getProvinceID()) != null && pCurrent < cityMap.get(currentProvince.getProvinceID()).length) {
            currentCity = cityMap.get(currentProvince.getProvinceID())[pCurrent];
        }
        PickDistrictModel[] areas = null;
        if (currentCity != null) {
            areas = districtMap.get(currentCity.getCityID());
        }

        // A city without districts still gets one blank entry, so the district wheel always has
        // something to show.
        if (areas == null) {
            areas = new PickDistrictModel[]{new PickDistrictModel()};
        }
        ArrayWheelAdapter<PickDistrictModel> aAdapter = new ArrayWheelAdapter<PickDistrictModel>(context, areas);
        aAdapter.setTextColor(textColor);
        aAdapter.setTextSize(textSize);
        districtWheel.setViewAdapter(aAdapter);
        // Every city change resets the district wheel to its first row. currentDistrict becomes
        // that city's first district, or null when no city is selected.
        districtWheel.setCurrentItem(0);
        if (currentCity != null && districtMap.get(currentCity.getCityID()) != null && areas.length > 0) {
            currentDistrict = districtMap.get(currentCity.getCityID())[0];
        } else {
            currentDistrict = null;
        }
        aAdapter.setPadding(itemSpace);
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // The province wheel's row selects currentProvince, so provinces must already be loaded. A
        // province without cities gets one blank city entry.
        int pCurrent = provinceWheel.getCurrentItem();
        currentProvince = provinces[pCurrent];
        PickCityModel[] cities = cityMap.get(currentProvince.getProvinceID());
        if (cities == null) {
            cities = new PickCityModel[]{new PickCityModel()};
        }
        ArrayWheelAdapter<PickCityModel> cAdapter = new ArrayWheelAdapter<PickCityModel>(context, cities);
        cAdapter.setTextColor(textColor);
        cAdapter.setTextSize(textSize);
        cityWheel.setViewAdapter(cAdapter);
        // Resetting the city wheel to row 0 and then running updateDistricts keeps the city and
        // district selections consistent with the new province.
        cityWheel.setCurrentItem(0);
        cAdapter.setPadding(itemSpace);
        updateDistricts();
    }

    /**
     * Province changes refresh both cities and districts, and city changes refresh districts. A
     * district change only updates currentDistrict, by indexing the current city's district array
     * with newValue.
     */
    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            updateCities();
        } else if (wheel == cityWheel) {
            updateDistricts();
        } else if (wheel == districtWheel) {
            currentDistrict = districtMap.get(currentCity.getCityID())[newValue];
        }
    }

    /**
     * 默认选择设置
     */
    public void showWithSelection(String provinceName, String cityName, String districtName) {

        // Does nothing while the popup is showing. Names are matched with contains, and the loops
        // do not stop at a hit, so if two names contain the given text, the later index is
        // selected.
        System.out.println("" + provinceName + "  " + cityName + "  " + districtName);
        if (!isShowing()) {
            //WheelView的默认选中初始化
            // 定位省市区
            String provinceID = "";
            if (!TextUtils.isEmpty(provinceName)) {
                for (int i = 0; i < provinces.length; i++) {
                    if (!TextUtils.isEmpty(provinces[i].getProvinceName()) && provinces[i].getProvinceName().contains(provinceName)) {
                        provinceWheel.setCurrentItem(i);
                        provinceID = provinces[i].getProvinceID();
                    }
                }
            } else {
                provinceWheel.setCurrentItem(0);
            }
            boolean cityFlag = false;
            String cityID = "";
            // The city is searched only within the matched province's array, and the district only
            // within the matched city's. Any step without a match falls back to row 0.
            if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(provinceID) && cityMap.get(provinceID) != null) {
                for (int i = 0; i < cityMap.get(provinceID).length; i++) {
                    if (!TextUtils.isEmpty(cityMap.get(provinceID)[i].getCityName()) && cityMap.get(provinceID)[i].getCityName().contains(cityName)) {
                        cityWheel.setCurrentItem(i);
                        cityID = cityMap.get(provinceID)[i].getCityID();
                        cityFlag = true;
                    }
                }
            }
            if (!cityFlag) {
                // Exceptions from resetting a wheel to row 0 are swallowed, so the popup is still
                // shown.
                try {
                    cityWheel.setCurrentItem(0);
                } catch (Exception e) {

                }
            }
            boolean districtFlag = false;
            if (!TextUtils.isEmpty(districtName) && !TextUtils.isEmpty(cityID) && districtMap.get(cityID) != null) {
                for (int i = 0; i < districtMap.get(cityID).length; i++) {
                    if (!TextUtils.isEmpty(districtMap.get(cityID)[i].getDistinctValue()) && districtMap.get(cityID)[i].getDistinctValue().contains(districtName)) {
                        districtWheel.setCurrentItem(i);
                        districtFlag = true;
                    }
                }

            }
            if (!districtFlag) {
                try {
                    districtWheel.setCurrentItem(0);
                } catch (Exception e) {

                }
            }
            // The background view fades in from 0 to 1 as the popup appears at the bottom of the
            // screen.
            if (backgroundView != null) {
                animateAlpha(backgroundView, 0, 1, false);
            }
            pop.showAtLocation(convertView, Gravity.BOTTOM, 0, 0);
        }
    }

    public boolean isShowing() {
        return pop.isShowing();
    }

    /**
     * Closes the popup only if it is showing; the overridden dismiss then fades the background
     * view out.
     */
    public void dismiss2() {
        if (isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * Set alpha animation
     */
    private void animateAlpha(final View view, float from, float to, final boolean endVisibility) {
        // Runs a 500 ms alpha fade on view and makes it VISIBLE when the fade starts. Fill-after
        // keeps the final alpha, and with endVisibility true the view is set GONE at the end,
        // which is how dismiss hides the background.
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(from,
                to);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (endVisibility) {
                    view.setVisibility(View.GONE);
                }

            }
        });
        alphaAnimation.setDuration(500);
        set.addAnimation(alphaAnimation);
        set.setFillAfter(true);
        view.startAnimation(set);
    }
}
