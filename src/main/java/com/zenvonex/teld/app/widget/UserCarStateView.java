/*
 * Shows one user car as a card: a picture, the plate, a driving state with its own background,
 * icon and colour, up to three quota readings, and the last update time. The host must be a
 * MainActivity, since each constructor casts the context to it and every click opens a screen
 * through its startNextActivity. bindCarState fills the card from a state model and installs click
 * listeners that carry the car's vin, id and bound flag to the car detail screen or a web page;
 * setImageView and setCarNumber fill the header separately.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.MyCarNewActivity;
import com.zenvonex.teld.app.activity.WebViewActivity;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.UserCarSOCModel;
import com.zenvonex.teld.app.bean.UserCarStateModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;

/**
 * 名称：UserCarStateView
 * 描述：用户车辆状态显示控件
 */
public class UserCarStateView extends LinearLayout {
    private View rootView;
    private LinearLayout carLayout, socLayout, driveLayout, experienceLayout;
    private ImageView carImage, carStateImage;
    private TextView carNumberText, socTitleText, socText, driveTitleText, driveText,
            experienceTitleText, experienceText, carStateText, lastUpdateText;
    /**
     * Set from the constructor's context; a context that is not a MainActivity throws
     * ClassCastException there.
     */
    private MainActivity activity;

    public UserCarStateView(Context context) {
        super(context);
        activity = (MainActivity) context;
        initViews();
    }

    public UserCarStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (MainActivity) context;
        initViews();
    }

    public UserCarStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (MainActivity) context;
        initViews();
    }

    private void initViews() {
        // Inflated with no parent and then added, so the layout_ attributes on the layout's root
        // are not applied when it is attached here.
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_car_state, null);
        this.addView(rootView);
        carLayout = (LinearLayout) rootView.findViewById(R.id.userCarLayout);
        carImage = (ImageView) rootView.findViewById(R.id.carImage);
        carNumberText = (TextView) rootView.findViewById(R.id.carNumber);
        socTitleText = (TextView) rootView.findViewById(R.id.carSOCTtile);
        socText = (TextView) rootView.findViewById(R.id.carSOC);
        driveTitleText = (TextView) rootView.findViewById(R.id.carDriveTtile);
        driveText = (TextView) rootView.findViewById(R.id.carDrive);
        experienceTitleText = (TextView) rootView.findViewById(R.id.carExperienceTtile);
        experienceText = (TextView) rootView.findViewById(R.id.carExperience);
        carStateImage = (ImageView) rootView.findViewById(R.id.carStateImage);
        socLayout = (LinearLayout) rootView.findViewById(R.id.carSOCLayout);
        driveLayout = (LinearLayout) rootView.findViewById(R.id.carDriveLayout);
        experienceLayout = (LinearLayout) rootView.findViewById(R.id.carExperienceLayout);
        carStateText = (TextView) rootView.findViewById(R.id.carStateText);
        lastUpdateText = (TextView) rootView.findViewById(R.id.lastUpdateText);
        // When Defaults.state is 900 or less the state label is set to 11sp; otherwise it keeps
        // the size from the layout.
        if (Defaults.state <= 900) {
            carStateText.setTextSize(11);
        }
    }

    //设置车辆缩略图
    public void setImageView(String path) {
        ImageLoader.loadImage(carImage, path, R.drawable.useer_mycar_image);
    }

    //设置车辆车牌号
    public void setCarNumber(String number) {
        carNumberText.setText(number);
    }

    //设置车辆信息
    public void bindCarState(UserCarStateModel item, final MyCarListModel car, boolean showContinueMileage) {
        // State codes are strings: "0" driving, "1" charging, "2" parked; any other code gets the
        // charging look with "--" as text. A null state throws NullPointerException from the
        // string switch.
        switch (item.getState()) {
            case "0": //行驶中
                carLayout.setBackgroundResource(R.drawable.user_travel_bg);
                carStateImage.setImageResource(R.drawable.user_travel);
                carStateText.setText("行驶中");
                carStateText.setTextColor(activity.getResources().getColor(R.color.car_travel));
                break;
            case "1": //充电中
                carLayout.setBackgroundResource(R.drawable.user_charge_bg);
                carStateImage.setImageResource(R.drawable.user_charge);
                carStateText.setText("充电中");
                carStateText.setTextColor(activity.getResources().getColor(R.color.car_charge));
                break;
            case "2": //停放中
                carLayout.setBackgroundResource(R.drawable.user_park_bg);
                carStateImage.setImageResource(R.drawable.user_park);
                carStateText.setText("停放中");
                carStateText.setTextColor(activity.getResources().getColor(R.color.car_park));
                break;
            default:
                carLayout.setBackgroundResource(R.drawable.user_charge_bg);
                carStateImage.setImageResource(R.drawable.user_charge);
                carStateText.setText("--");
                carStateText.setTextColor(activity.getResources().getColor(R.color.car_charge));
                break;
        }
        //打开设置车辆信息页面
        carLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putString("vin", car.getVin());
                bundle.putString("id", car.getId());
                bundle.putBoolean("isBindCar", car.isBoundCar());
                activity.startNextActivity(bundle, MyCarNewActivity.class);
            }
        });
        //车辆指标信息
        for (int i = 0; i < item.getCarQuotaList().size(); i++) {
            final UserCarSOCModel quota = item.getCarQuotaList().get(i);
            if (quota.getQuotaCode().equalsIgnoreCase("SOC")) {
                socTitleText.setText(quota.getQuotaName());//电量
                // An empty or null value shows "--"; otherwise the raw value is shown with no
                // unit, unlike the mileage and score slots.
                if (TextUtils.isEmpty(quota.getQutoValue())) {
                    socText.setText("--");
                } else {
                    socText.setText(quota.getQutoValue());
                }
                socLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        openMyCar(car);
                    }
                });
            }
            // The middle slot shows ContinueMileage when showContinueMileage is true and
            // TotalMileage otherwise; the other code is ignored, so only one of them reaches
            // driveText.
            if (showContinueMileage) {
                if (quota.getQuotaCode().equalsIgnoreCase("ContinueMileage")) {
                    driveTitleText.setText(quota.getQuotaName());//续航里程
                    if (TextUtils.isEmpty(quota.getQutoValue())) {
                        driveText.setText("--");
                    } else {
                        // For a value of "320" this shows "320公里".
                        driveText.setText(quota.getQutoValue() + "公里");
                    }
                    driveLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            openMyCar(car);
                        }
                    });
                }
            } else {
                if (quota.getQuotaCode().equalsIgnoreCase("TotalMileage")) {
                    driveTitleText.setText(quota.getQuotaName());//行驶里程
                    if (TextUtils.isEmpty(quota.getQutoValue())) {
                        driveText.setText("--");
                    } else {
                        driveText.setText(quota.getQutoValue() + "公里");
                    }
                    driveLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            openMyCar(car);
                        }
                    });
                }
            }
            if (quota.getQuotaCode().equalsIgnoreCase("Score")) {
                experienceTitleText.setText(quota.getQuotaName());//驾驶评分
                if (TextUtils.isEmpty(quota.getQutoValue())) {
                    experienceText.setText("--");
                } else {
                    experienceText.setText(quota.getQutoValue() + "分");
                }
                // Unlike the SOC and mileage slots, the score slot adds type "Score" to the extras
                // for MyCarNewActivity.
                experienceLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("vin", car.getVin());
                        bundle.putString("id", car.getId());
                        bundle.putString("type", "Score");
                        bundle.putBoolean("isBindCar", car.isBoundCar());
                        activity.startNextActivity(bundle, MyCarNewActivity.class);
                    }
                });
            }
            // Sits inside the quota loop, so the time is rewritten once per quota, and with an
            // empty quota list lastUpdateText keeps its previous text.
            if (!TextUtils.isEmpty(item.getLastUpdateTime())) {
                try {
                    // formatDate converts from yyyy-MM-dd HH:mm:ss to MM.dd HH:mm; an empty result
                    // or any exception shows "--", and the second call repeats the conversion to
                    // get the text to show.
                    if (TextUtils.isEmpty(TeldAppUtils.formatDate(item.getLastUpdateTime(),
                            "yyyy-MM-dd HH:mm:ss", "MM.dd HH:mm"))) {
                        lastUpdateText.setText("--");
                    } else {
                        lastUpdateText.setText(TeldAppUtils.formatDate(item.getLastUpdateTime(),
                                "yyyy-MM-dd HH:mm:ss", "MM.dd HH:mm"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    lastUpdateText.setText("--");
                }
            } else {
                lastUpdateText.setText("--");
            }
        }
        //打开设置车辆信息页面
        rootView.findViewById(R.id.lastUpdateLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putString("vin", car.getVin());
                bundle.putString("id", car.getId());
                bundle.putString("type", "Score");
                bundle.putBoolean("isBindCar", car.isBoundCar());
                activity.startNextActivity(bundle, MyCarNewActivity.class);
            }
        });
        //车辆信息
        rootView.findViewById(R.id.mycarHeadLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("webTitle", "爱车信息");
                bundle.putBoolean("noShareFlag", true);
                // The number 4 is passed through to UrlConfig.buildDiagnosisUrl unchanged.
                bundle.putString("loadUrl", UrlConfig.buildDiagnosisUrl(car.getVin(), 4));
                bundle.putBoolean("isMycar", true);
                bundle.putBoolean("isDemorCar", false);
                bundle.putString("carId", car.getId());
                activity.startNextActivity(bundle, WebViewActivity.class);
            }
        });
    }

    /**
     * Shared by the SOC and mileage slots; sends the same extras as the card click, with no type.
     */
    private void openMyCar(MyCarListModel car) {
        Bundle bundle = new Bundle();
        bundle.putString("vin", car.getVin());
        bundle.putString("id", car.getId());
        bundle.putBoolean("isBindCar", car.isBoundCar());
        activity.startNextActivity(bundle, MyCarNewActivity.class);
    }
}
