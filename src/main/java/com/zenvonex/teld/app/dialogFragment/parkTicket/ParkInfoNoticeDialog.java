/*
 * Shows a dialog with the details of one charging session, read as strings from the fragment
 * arguments, and a timeout icon driven by the session's end time. Tapping the use view posts the
 * string "PARK_TICKET_USED_ACTION" on the default EventBus, and this dialog then waits for a
 * reply. When the string "PARK_TICKET_USED_SUCCESS" arrives, it opens ParkInfoUsedDialog with the
 * same seven values and dismisses itself. The EventBus register call in onViewCreated and the
 * unregister call in onDestroyView bound the period in which that reply can be received.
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
import com.zenvonex.teld.app.utils.DateUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述  提示通知
 */
public class ParkInfoNoticeDialog extends BaseDialogFragment {
    private ImageView closeImage;
    private TextView carNumView;
    private TextView startTimeView;
    private TextView stationInfoView;
    private TextView endTimeView;
    private TextView startDateView;
    private TextView endDateView;
    private TextView durationView;
    private TextView chargeNumView;
    private View useView;
    private ImageView timeOutIcon;
    private String carNum;
    private String startTime;
    private String endTime;
    private String orderId;
    private String electricNum;
    private String chargeTime;
    private String stationInfo;
    private ConstraintLayout rootLayout;
    private ConstraintLayout contentLayout;
    private ConstraintLayout carNumLayout;

    @Override
    public int getLayoutId() {
        // Sets the inherited width ratio and the no-cancel-on-outside-touch flag as a side effect
        // of supplying the layout id.
        widthRatio = 0.818;
        touchOutsideCancel = false;
        return R.layout.fragment_park_info_notice;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must stay paired with the unregister in onDestroyView, because EventBus throws if the
        // same subscriber is registered twice.
        EventBus.getDefault().register(this);
        // initViews has to run before updateViews, because updateViews writes into the views that
        // initViews looks up.
        initViews(view);
        updateViews();
    }

    private void updateViews() {
        Bundle arguments = getArguments();
        // With no arguments the fields keep their current values, which are null on first
        // creation; the plate then shows "--" and the other views get whatever formatDate returns
        // for null.
        if (arguments != null) {
            carNum = arguments.getString("CAR_NUM");
            startTime = arguments.getString("START_TIME");
            endTime = arguments.getString("END_TIME");
            orderId = arguments.getString("ORDER_ID");
            electricNum = arguments.getString("ELECTRIC_NUM");
            chargeTime = arguments.getString("CHARGE_TIME");
            stationInfo = arguments.getString("STATION_INFO");
        }
        if (TextUtils.isEmpty(carNum)) {
            carNumView.setText("--");
        } else {
            carNumView.setText(carNum);
        }
        // Reduces a "yyyy-MM-dd HH:mm:ss" value to clock time, so a value ending in 08:05:00 is
        // shown as 08:05.
        startTimeView.setText(TeldAppUtils.formatDate(this.startTime, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        endTimeView.setText(TeldAppUtils.formatDate(this.endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        stationInfoView.setEllipsize(TextUtils.TruncateAt.END);
        stationInfoView.setMaxLines(2);
        stationInfoView.setText(this.stationInfo);
        // Shows the same timestamp as month and day with the 月 and 日 suffixes, so the date and
        // time of each end of the session sit in separate views.
        startDateView.setText(TeldAppUtils.formatDate(this.startTime, "yyyy-MM-dd HH:mm:ss", "MM月dd日"));
        endDateView.setText(TeldAppUtils.formatDate(this.endTime, "yyyy-MM-dd HH:mm:ss", "MM月dd日"));
        durationView.setText(chargeTime);
        // Plain concatenation, so a null electricNum is shown as "null度".
        chargeNumView.setText(electricNum + "度");
        // Parses endTime with DateUtils.DATE_TIME_PATTERN and shows the icon only when
        // DateUtils.isTimeOut, given 1 as its second argument, returns true for that time.
        if (DateUtils.isTimeOut(DateUtils.parseDate(endTime, DateUtils.DATE_TIME_PATTERN), 1)) {
            timeOutIcon.setVisibility(View.VISIBLE);
        } else {
            timeOutIcon.setVisibility(View.GONE);
        }
    }

    private void initViews(View view) {
        timeOutIcon = view.findViewById(R.id.time_out_icon_iv);
        rootLayout = view.findViewById(R.id.park_fragment_root_cl);
        contentLayout = view.findViewById(R.id.park_info_content_cl);
        carNumLayout = view.findViewById(R.id.car_num_cl);
        startTimeView = view.findViewById(R.id.charge_start_time_info_tv);
        stationInfoView = view.findViewById(R.id.station_info_tv);
        carNumView = view.findViewById(R.id.car_num_info_tv);
        endTimeView = view.findViewById(R.id.charge_end_time_info_tv);
        startDateView = view.findViewById(R.id.charge_start_time_info_date_tv);
        endDateView = view.findViewById(R.id.charge_end_time_info_date_tv);
        durationView = view.findViewById(R.id.charge_duration_info_tv);
        chargeNumView = view.findViewById(R.id.charge_num_info_tv);
        useView = view.findViewById(R.id.park_use_view);
        closeImage = view.findViewById(R.id.park_close_im);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        useView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a bare String rather than a typed event, so every subscriber that takes a
                // String receives it; the outcome comes back through onMessageEvent.
                EventBus.getDefault().post("PARK_TICKET_USED_ACTION");
            }
        });
    }

    /**
     * Runs on the main thread whatever thread posted, so showing the next dialog and dismissing
     * this one are safe UI calls; every String on the default bus arrives here, and only the
     * success value causes any action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        switch (event) {
            case "PARK_TICKET_USED_SUCCESS":
                ParkInfoUsedDialog parkInfoUsedDialog = new ParkInfoUsedDialog();
                // Rebuilds the arguments under the same keys that updateViews reads, so the next
                // dialog shows exactly what this one showed.
                Bundle bundle = new Bundle();
                bundle.putString("START_TIME", this.startTime);
                bundle.putString("END_TIME", this.endTime);
                bundle.putString("CAR_NUM", this.carNum);
                bundle.putString("ORDER_ID", this.orderId);
                bundle.putString("ELECTRIC_NUM", this.electricNum);
                bundle.putString("CHARGE_TIME", this.chargeTime);
                bundle.putString("STATION_INFO", stationInfo);
                parkInfoUsedDialog.setArguments(bundle);
                parkInfoUsedDialog.showDialog(getFragmentManager());
                // Dismisses only after the replacement has been shown, so the two dialogs hand
                // over without a gap.
                this.dismiss();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters when the view is torn down, so a success event that comes later cannot reach
        // a dialog that has no views.
        EventBus.getDefault().unregister(this);
    }
}
