/*
 * Builds a bottom PopupWindow in code with a bar holding cancel, a title and confirm, an optional
 * row of captions, and two side-by-side WheelViews backed by TextWheelAdapters over the start and
 * end lists. Each wheel's movements go to OnWheelChangedListener, along with a flag telling which
 * wheel moved. Confirm reads the selected strings from the stored lists by wheel position and
 * reports them through OnTimeSelectedListener. Cancel reports onCancel, and both buttons then
 * dismiss the popup.
 */
package com.zenvonex.teld.libs.widget.wheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Bottom popup with two text wheels, a start and an end (e.g. opening hours "08:00" to "18:00"),
 * a title, and cancel / confirm buttons.
 */
public class WheelPickerDialog implements View.OnClickListener {

    public interface OnTimeSelectedListener {
        void onTimeSelected(String startTime, String endTime);

        void onCancel();
    }

    /** isStartWheel: the start wheel moved; index: its new position; newValue: its new value */
    public interface OnWheelChangedListener {
        void onWheelChanged(boolean isStartWheel, int index, int newValue);
    }

    private Context context;
    /**
     * Kept after construction: the wheels show copies made by toArray in initView, while
     * setDefaultTimes and onClick index into these lists, so their order must stay the same while
     * the dialog is in use.
     */
    private List<String> startItems;
    private List<String> endItems;
    private PopupWindow popupWindow;
    private LinearLayout root;
    private TextView titleText, startLabelText, endLabelText, cancelButton, okButton;
    private WheelView startWheel, endWheel;
    private OnTimeSelectedListener timeSelectedListener;
    private OnWheelChangedListener wheelChangedListener;

    public WheelPickerDialog(Context context, List<String> startItems, List<String> endItems) {
        this.context = context;
        this.startItems = startItems;
        this.endItems = endItems;
        initView();
    }

    private void initView() {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        cancelButton = button("取消");
        okButton = button("确定");
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.BLACK);
        bar.addView(cancelButton);
        bar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(okButton);
        root.addView(bar);

        LinearLayout labels = new LinearLayout(context);
        startLabelText = label();
        endLabelText = label();
        labels.addView(startLabelText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        labels.addView(endLabelText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(labels);

        LinearLayout wheels = new LinearLayout(context);
        // Static and shared by all WheelView instances; two gives the label position for a
        // two-column row.
        WheelView.wheelCount = 2;
        startWheel = new WheelView(context);
        endWheel = new WheelView(context);
        // Only the right wheel gets the separator line on its left edge.
        endWheel.hasLeftWheel = true;
        startWheel.setViewAdapter(new TextWheelAdapter<String>(context, startItems.toArray(new String[0])));
        endWheel.setViewAdapter(new TextWheelAdapter<String>(context, endItems.toArray(new String[0])));
        wheels.addView(startWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(endWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);

        // A changing listener fires for each item passed during a drag and for every non-animated
        // setCurrentItem, including those from setDefaultTimes.
        startWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
                if (wheelChangedListener != null) {
                    // With TextWheelAdapter the value equals the position, so index and newValue
                    // are the same number here.
                    wheelChangedListener.onWheelChanged(true, wheel.getCurrentItem(), newValue);
                }
            }
        });
        endWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
                if (wheelChangedListener != null) {
                    wheelChangedListener.onWheelChanged(false, wheel.getCurrentItem(), newValue);
                }
            }
        });

        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    private TextView button(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(0xFF2F80ED);
        view.setOnClickListener(this);
        return view;
    }

    private TextView label() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        return view;
    }

    public void setTitles(String title, String startLabel, String endLabel) {
        titleText.setText(title);
        startLabelText.setText(startLabel);
        endLabelText.setText(endLabel);
        // Captions are hidden only when both are empty, and the end caption copies the start
        // caption's visibility, so calling this after setEndWheelVisibility can show the end
        // caption again.
        startLabelText.setVisibility(TextUtils.isEmpty(startLabel) && TextUtils.isEmpty(endLabel) ? View.GONE : View.VISIBLE);
        endLabelText.setVisibility(startLabelText.getVisibility());
    }

    /** preselects the items equal to startTime and endTime */
    public void setDefaultTimes(String startTime, String endTime) {
        // List.indexOf matches with equals, so the first equal entry wins, and a time not in the
        // list leaves that wheel where it was.
        int start = startItems.indexOf(startTime);
        int end = endItems.indexOf(endTime);
        if (start >= 0) startWheel.setCurrentItem(start);
        if (end >= 0) endWheel.setCurrentItem(end);
    }

    public void setEndWheelVisibility(int visibility) {
        endWheel.setVisibility(visibility);
        endLabelText.setVisibility(visibility);
    }

    /** skin 2 is the dark theme, any other the light one */
    public void setSkin(int skinType) {
        // Only the background and the title colour change; the buttons and captions keep their
        // colours.
        root.setBackgroundColor(skinType == 2 ? 0xFF22252B : Color.WHITE);
        titleText.setTextColor(skinType == 2 ? Color.WHITE : Color.BLACK);
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.timeSelectedListener = listener;
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.wheelChangedListener = listener;
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void showAt(View parent) {
        show(parent);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Any click other than confirm, which here can only be cancel, is reported as a cancel.
        if (v == okButton) {
            if (timeSelectedListener != null) {
                // Indexes the stored lists by wheel position: with start items 08:00, 09:00 and
                // 10:00 and the start wheel on item 2, the start time is "10:00".
                timeSelectedListener.onTimeSelected(startItems.get(startWheel.getCurrentItem()),
                        endItems.get(endWheel.getCurrentItem()));
            }
        } else if (timeSelectedListener != null) {
            timeSelectedListener.onCancel();
        }
        // Both buttons close the popup; closing it by an outside touch calls neither listener
        // method, as no dismiss listener is set.
        dismiss();
    }
}
