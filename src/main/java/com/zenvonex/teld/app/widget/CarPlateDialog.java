/*
 * Builds the car picker dialog once, in the constructor. The terminal screen then fills it through
 * setters for car type, plate, SOC, mileage and capacity, and reads it back on confirm. The type
 * fixed at construction and the showType set later decide together which sections are visible;
 * updateSections recomputes this whenever showType changes. Car type ids are looked up in the
 * brand list given at construction, whose entries hold their models as JSON text. Every button
 * goes through one onClick that forwards to the CarPickerListener, and without a listener every
 * button except cancel does nothing.
 */
package com.zenvonex.teld.app.widget;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.CarTypeDataModel;
import com.zenvonex.teld.app.bean.CarTypeInfoModel;
import com.zenvonex.teld.app.bean.CarTypeModel;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.util.ImageLoader;

import java.util.List;

/**
 * Car picker of the terminal screen. It shows the chosen car type and, by the screen's mode, the
 * car's SOC and mileage (terminals that report them) and the licence plate (terminals with a
 * parking discount). Show types: 1 car only, 2 car and SOC, 3 car and plate, 4 car, SOC and
 * plate. The confirm button hands everything to the listener, which closes the dialog.
 */
public class CarPlateDialog extends Dialog implements View.OnClickListener {
    /**
     * Inflates the layout and is checked in show, which refuses to open the dialog once the
     * activity is finishing.
     */
    private TeldBaseActivity activity;
    /**
     * Brands whose getCarType holds that brand's models as a JSON array of CarTypeModel;
     * setCarTypeId searches it, and it may be null.
     */
    private List<CarTypeDataModel> carTypeDataList;
    /** 1: the terminal reports no SOC, 2: SOC and mileage can be entered. */
    private int type;
    /**
     * Starts at 1, so only the car row is visible until setShowType is called.
     */
    private int showType = 1;

    /**
     * These are the selection sent back on confirm; the setters turn null into an empty string, so
     * these fields are never null.
     */
    private String carTypeId = "";
    private String carName = "";
    private String carImage = "";
    /**
     * Every setCarTypeId call clears this, so a caller picking from the full list must set it
     * after the id.
     */
    private boolean otherCar = false;

    private TextView carNameText;
    private ImageView carImageView;
    private LinearLayout socLayout;
    private SeekBar socSeekBar;
    private TextView socText;
    private EditText mileageEdit;
    private TextView capacityText;
    private LinearLayout licenseLayout;
    private EditText provinceEdit;
    private EditText numberEdit;
    private CarPickerListener listener;

    public CarPlateDialog(TeldBaseActivity activity, List<CarTypeDataModel> carTypeDataList, int type) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
        this.carTypeDataList = carTypeDataList;
        this.type = type;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_car_plate_dialog, null);
        carNameText = (TextView) view.findViewById(R.id.car_plate_name);
        carImageView = (ImageView) view.findViewById(R.id.car_plate_image);
        socLayout = (LinearLayout) view.findViewById(R.id.car_plate_soc_layout);
        socSeekBar = (SeekBar) view.findViewById(R.id.car_plate_soc_seekbar);
        socText = (TextView) view.findViewById(R.id.car_plate_soc_text);
        mileageEdit = (EditText) view.findViewById(R.id.car_plate_mileage);
        capacityText = (TextView) view.findViewById(R.id.car_plate_capacity);
        licenseLayout = (LinearLayout) view.findViewById(R.id.car_plate_license_layout);
        provinceEdit = (EditText) view.findViewById(R.id.car_plate_province);
        numberEdit = (EditText) view.findViewById(R.id.car_plate_number);
        Button confirmButton = (Button) view.findViewById(R.id.car_plate_confirm);
        Button cancelButton = (Button) view.findViewById(R.id.car_plate_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        view.findViewById(R.id.car_plate_other).setOnClickListener(this);
        view.findViewById(R.id.car_plate_tips).setOnClickListener(this);
        view.findViewById(R.id.car_plate_details).setOnClickListener(this);
        // The range 0 to 100 matches the clamp in setSoc and the percent label.
        socSeekBar.setMax(100);
        socSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the label in step while the user drags.
                socText.setText("当前SOC:" + progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Gives the SOC label its first text and hides the capacity line until a positive capacity
        // is set.
        setSoc(0);
        setBatteryCapacity(0f);
        // -1 is MATCH_PARENT in both directions, so the layout fills the dialog window.
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        setContentView(view);
        // An outside tap is ignored; the back key still cancels the dialog, and that path does not
        // call listener.onCancel.
        setCanceledOnTouchOutside(false);
        // Runs here because the section views have only just been bound; setShowType repeats it on
        // every change.
        updateSections();
    }

    /** 1 car only, 2 car and SOC, 3 car and plate, 4 car, SOC and plate. */
    public void setShowType(int showType) {
        this.showType = showType;
        updateSections();
    }

    private void updateSections() {
        // SOC needs both conditions: type 2 with show type 4 shows both sections, while type 1
        // with show type 4 shows only the plate.
        boolean withSoc = type == 2 && (showType == 2 || showType == 4);
        boolean withPlate = showType == 3 || showType == 4;
        socLayout.setVisibility(withSoc ? View.VISIBLE : View.GONE);
        licenseLayout.setVisibility(withPlate ? View.VISIBLE : View.GONE);
    }

    /** Selects a car type and shows its brand and name as found in the type list. */
    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId == null ? "" : carTypeId;
        this.otherCar = false;
        CarTypeModel model = null;
        String brandName = "";
        if (carTypeDataList != null && !TextUtils.isEmpty(this.carTypeId)) {
            for (CarTypeDataModel data : carTypeDataList) {
                if (data == null || TextUtils.isEmpty(data.getCarType())) {
                    continue;
                }
                // The models are parsed from the brand's JSON text on each call, and the first
                // whose id matches, ignoring case, is taken.
                List<CarTypeModel> types = JSON.parseArray(data.getCarType(), CarTypeModel.class);
                for (CarTypeModel item : types) {
                    if (this.carTypeId.equalsIgnoreCase(item.getTypeId())) {
                        model = item;
                        break;
                    }
                }
                // Stops at the first brand that holds the id and keeps that brand's name for the
                // prefix.
                if (model != null) {
                    brandName = data.getBrandName();
                    break;
                }
            }
        }
        if (model != null) {
            // The shown name is the brand name followed directly by the model name, with no space
            // between.
            setCarName(brandName + model.getTypeName());
            setCarImage(model.getTypeImg());
        } else {
            // An unknown or empty id clears both name and image, so the prompt text and the
            // default picture show.
            setCarName("");
            setCarImage("");
        }
    }

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarName(String carName) {
        this.carName = carName == null ? "" : carName;
        // An empty name shows a prompt to choose a car type instead.
        carNameText.setText(TextUtils.isEmpty(this.carName) ? "请选择车型" : this.carName);
    }

    public void setCarImage(String carImage) {
        this.carImage = carImage == null ? "" : carImage;
        // The local drawable is passed as the placeholder picture for an empty or unloaded image.
        ImageLoader.loadImage(carImageView, this.carImage, R.drawable.useer_mycar_image);
    }

    /** True when the car was picked from the full car list rather than from the user's cars. */
    public void setOtherCar(boolean otherCar) {
        this.otherCar = otherCar;
    }

    /** The plate is kept as the province character and the rest of the number. */
    public void setCarLicense(String license, String province) {
        numberEdit.setText(license == null ? "" : license);
        provinceEdit.setText(province == null ? "" : province);
    }

    /** A whole plate such as "京A12345": the first character is the province. */
    public void setLicensePlate(String plate) {
        // A null or empty plate leaves both fields as they are.
        if (TextUtils.isEmpty(plate)) {
            return;
        }
        setCarLicense(plate.substring(1), plate.substring(0, 1));
    }

    public void setSoc(int soc) {
        // Clamps to 0..100, so 150 shows as 100 and -5 as 0.
        socSeekBar.setProgress(Math.max(0, Math.min(100, soc)));
        // Rewrites the label here as well, because setProgress to the current value does not call
        // the change listener.
        socText.setText("当前SOC:" + socSeekBar.getProgress() + "%");
    }

    public int getSoc() {
        return socSeekBar.getProgress();
    }

    public void setMileage(int mileage) {
        // Zero or a negative value shows an empty field, which getMileage reads back as 0.
        mileageEdit.setText(mileage > 0 ? String.valueOf(mileage) : "");
    }

    /** The mileage typed in, 0 when empty. */
    public int getMileage() {
        try {
            // Empty text, non-numeric text, or a number too large for an int (over 2147483647)
            // throws here and gives 0.
            return Integer.parseInt(mileageEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The nominal battery capacity in kWh; 0 hides the line. */
    public void setBatteryCapacity(float capacity) {
        if (capacity > 0) {
            capacityText.setVisibility(View.VISIBLE);
            capacityText.setText("电池容量:" + capacity + "度");
        } else {
            capacityText.setVisibility(View.GONE);
        }
    }

    public void setCarPickerListener(CarPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every field is sent whatever the show type, so hidden sections still carry their values,
        // such as SOC 0 and an empty plate if they were never set.
        if (id == R.id.car_plate_confirm) {
            if (listener != null) {
                CarTypeInfoModel info = new CarTypeInfoModel();
                info.setLicenseProvince(provinceEdit.getText().toString().trim());
                // The number is trimmed and upper-cased; the province is only trimmed.
                info.setLicenseNumber(numberEdit.getText().toString().trim().toUpperCase());
                // SOC and mileage go out as decimal strings, for example "80", and "0" when no
                // mileage was typed.
                info.setSoc(String.valueOf(getSoc()));
                info.setMaxKm(String.valueOf(getMileage()));
                // showType is passed as the action mode so the listener knows whether the plate
                // applies.
                listener.onCarSelected(info, showType, carTypeId, otherCar, carName, carImage);
            }
        } else if (id == R.id.car_plate_cancel) {
            // Dismisses first, so onCancel runs after the dialog has closed.
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.car_plate_other) {
            if (listener != null) {
                listener.onChooseOtherCar();
            }
        } else if (id == R.id.car_plate_tips) {
            if (listener != null) {
                listener.onChargeTipsClick();
            }
        } else if (id == R.id.car_plate_details) {
            if (listener != null) {
                // The plate is joined again as province followed by number, the same form
                // setLicensePlate splits.
                listener.onCarDetailsClick(carTypeId,
                        provinceEdit.getText().toString().trim() + numberEdit.getText().toString().trim());
            }
        }
    }

    @Override
    public void show() {
        // Skips showing silently, so isShowing stays false.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.show();
    }

    public interface CarPickerListener {
        /**
         * @param actionMode the show type; 3 and 4 carry a plate
         * @param usesC      the car came from the full list, not from the user's cars
         * @param brandCode  the shown car name
         * @param brandImage the shown car image
         */
        void onCarSelected(CarTypeInfoModel carInfoModel, int actionMode, String typeId,
                           boolean usesC, String brandCode, String brandImage);

        void onChargeTipsClick();

        void onChooseOtherCar();

        void onCancel();

        void onCarDetailsClick(String carType, String carLicense);
    }
}
