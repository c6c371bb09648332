/*
 * Shows the details of a charging session in read-only form after its ticket has been used,
 * reading the same seven argument keys that ParkInfoNoticeDialog passes on. Unlike that dialog, it
 * does not use EventBus and has no timeout icon or use action. Its only control is the close
 * button.
 */
package com.zenvonex.teld.app.dialogFragment.parkTicket;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.dialogFragment.BaseDialogFragment;
import com.zenvonex.teld.app.utils.TeldAppUtils;

/**
 * 功能描述 停车卷信息展示
 */
public class ParkInfoUsedDialog extends BaseDialogFragment {
    private ConstraintLayout contentLayout;
    private ConstraintLayout carNumLayout;
    private TextView carNumView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView durationView;
    private TextView chargeNumView;
    private ImageView closeImage;
    private TextView startDateView;
    private TextView endDateView;
    private TextView stationInfoView;
    private String carNum;
    private String startTime;
    private String endTime;
    private String orderId;
    private String electricNum;
    private String chargeTime;
    private String stationInfo;

    @Override
    public int getLayoutId() {
        // Uses the same width ratio and outside-touch setting as the notice dialog, so the two
        // dialogs look the same when one replaces the other.
        widthRatio = 0.818;
        touchOutsideCancel = false;
        return R.layout.fragment_park_info_used;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up first because updateViews writes into them directly.
        initViews(view);
        updateViews();
    }

    private void updateViews() {
        Bundle arguments = getArguments();
        // Missing arguments leave every field null, which gives the "--" plate placeholder and
        // null-based text in the other views.
        if (arguments != null) {
            carNum = arguments.getString("CAR_NUM");
            startTime = arguments.getString("START_TIME");
            endTime = arguments.getString("END_TIME");
            orderId = arguments.getString("ORDER_ID");
            electricNum = arguments.getString("ELECTRIC_NUM");
            chargeTime = arguments.getString("CHARGE_TIME");
            stationInfo = arguments.getString("STATION_INFO");
        }

        // Empty and null plate numbers both fall back to the "--" placeholder.
        if(TextUtils.isEmpty(carNum)){
            carNumView.setText("--");
        }else {
            carNumView.setText(carNum);
        }

        // Takes the clock part of a "yyyy-MM-dd HH:mm:ss" string, e.g. a value ending in 17:30:00
        // becomes 17:30.
        startTimeView.setText(TeldAppUtils.formatDate(this.startTime, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        endTimeView.setText(TeldAppUtils.formatDate(this.endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        stationInfoView.setEllipsize(TextUtils.TruncateAt.END);
        stationInfoView.setMaxLines(2);
        stationInfoView.setText(this.stationInfo);
        startDateView.setText(TeldAppUtils.formatDate(this.startTime, "yyyy-MM-dd HH:mm:ss", "MM月dd日"));
        endDateView.setText(TeldAppUtils.formatDate(this.endTime, "yyyy-MM-dd HH:mm:ss", "MM月dd日"));
        durationView.setText(chargeTime);
        // String concatenation, so a missing amount is shown as "null度".
        chargeNumView.setText(electricNum + "度");
    }

    private void initViews(View view) {
        startDateView = view.findViewById(R.id.charge_start_time_info_date_tv);
        stationInfoView = view.findViewById(R.id.station_info_tv);
        endDateView = view.findViewById(R.id.charge_end_time_info_date_tv);

        contentLayout = view.findViewById(R.id.park_info_content_cl);
        carNumLayout = view.findViewById(R.id.car_num_cl);
        startTimeView = view.findViewById(R.id.charge_start_time_info_tv);
        carNumView = view.findViewById(R.id.car_num_info_tv);
        endTimeView = view.findViewById(R.id.charge_end_time_info_tv);
        durationView = view.findViewById(R.id.charge_duration_info_tv);
        chargeNumView = view.findViewById(R.id.charge_num_info_tv);
        closeImage = view.findViewById(R.id.park_close_im);
        // Closing only dismisses this dialog; no event is posted.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
