/*
 * Builds in code a bottom PopupWindow with a cancel/confirm bar and three side-by-side WheelViews,
 * and keeps the day wheel in step with the chosen year and month. The year and month wheels share
 * one changing listener that rebuilds the day adapter, so every selection change re-caps the day,
 * including changes made by setDate. Confirm turns the wheel positions back into a date string for
 * OnDateSetListener. Both buttons dismiss the popup, and dismissal hides the anchor view that show
 * made visible.
 */
package com.zenvonex.teld.libs.widget.wheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom popup with year, month and day wheels, reporting the date as "yyyy-MM-dd". The day wheel
 * follows the length of the chosen month. Years run from minYear to this year.
 */
public class DatePickerPopup implements View.OnClickListener {

    public interface OnDateSetListener {
        void onDateSet(String date);
    }

    private Context context;
    private int minYear;
    private int maxYear;
    private PopupWindow popupWindow;
    private WheelView yearWheel, monthWheel, dayWheel;
    private TextView okButton, cancelButton;
    private View anchorView;
    private OnDateSetListener listener;

    /** type 0: birthday (years from 1900), any other: years from 1990 */
    public DatePickerPopup(Context context, int type) {
        this.context = context;
        // Years run from minYear to maxYear, so a year wheel item's index is year - minYear; with
        // type 0, item 123 is 2023.
        minYear = type == 0 ? 1900 : 1990;
        maxYear = Calendar.getInstance().get(Calendar.YEAR);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        cancelButton = button("取消");
        okButton = button("确定");
        bar.addView(cancelButton);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(okButton);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        // wheelCount is static and read by every WheelView when it draws its label, so it sets
        // label placement for all wheels shown.
        WheelView.wheelCount = 3;
        yearWheel = new WheelView(context);
        yearWheel.setViewAdapter(new NumericWheelAdapter(context, minYear, maxYear));
        yearWheel.setCurWheelYearFlag(true);
        yearWheel.setLabel("年");
        monthWheel = new WheelView(context);
        monthWheel.hasLeftWheel = true;
        monthWheel.setViewAdapter(new NumericWheelAdapter(context, 1, 12, "%02d"));
        monthWheel.setLabel("月");
        dayWheel = new WheelView(context);
        dayWheel.hasLeftWheel = true;
        dayWheel.setViewAdapter(new NumericWheelAdapter(context, 1, 31, "%02d"));
        dayWheel.setLabel("日");
        // Registered as a changing listener, so it runs on every item change, both during a drag
        // and on non-animated setCurrentItem, not only when a scroll stops.
        WheelView.OnWheelChangedListener updateDays = new WheelView.OnWheelChangedListener() {
            @Override
            public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
                updateDayWheel();
            }
        };
        yearWheel.addChangingListener(updateDays);
        monthWheel.addChangingListener(updateDays);
        wheels.addView(yearWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(monthWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(dayWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);

        // The background drawable is set together with outside-touchable so that a touch outside
        // dismisses the popup.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (anchorView != null) anchorView.setVisibility(View.GONE);
            }
        });
        setDate(null);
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

    private void updateDayWheel() {
        Calendar c = Calendar.getInstance();
        // The month wheel's index is 0-based, as Calendar.set expects for the month; day 1 keeps a
        // 31st from rolling into the next month before getActualMaximum reads the length.
        c.set(minYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int maxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Keeps the chosen day but caps it at the month's length: day 31 in February of a non-leap
        // year becomes 28.
        int day = Math.min(dayWheel.getCurrentItem() + 1, maxDays);
        // A new adapter is installed on each change; setViewAdapter pulls the current item back
        // into range before setCurrentValue picks the capped day.
        dayWheel.setViewAdapter(new NumericWheelAdapter(context, 1, maxDays, "%02d"));
        dayWheel.setCurrentValue(day, false);
    }

    /** the dimming view shown behind the popup while it is open */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    /** preselects "yyyy-MM-dd"; an empty or unreadable date selects 1990-01-01 */
    public void setDate(String date) {
        // Each part is parsed in turn, so a failure keeps the values parsed before it:
        // "2001-xx-05" gives 2001-01-01.
        int year = 1990, month = 1, day = 1;
        try {
            String[] parts = date.split("[-/ ]");
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]);
            day = Integer.parseInt(parts[2]);
        } catch (Exception ignored) {
        }
        // The year is clamped into the wheel's range, but a month outside 1..12 is ignored by
        // setCurrentValue and that wheel keeps its item.
        yearWheel.setCurrentValue(Math.max(minYear, Math.min(maxYear, year)), false);
        monthWheel.setCurrentValue(month, false);
        // Rebuilds the day wheel for the new month before the day is applied; a day past the
        // month's end, such as 31 in April, is ignored and the capped day stays.
        updateDayWheel();
        dayWheel.setCurrentValue(day, false);
    }

    public void show(View parent) {
        if (anchorView != null) anchorView.setVisibility(View.VISIBLE);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == okButton && listener != null) {
            // Turns positions back into values: year item 33 with minYear 1990, month item 2 and
            // day item 8 give "2023-03-09"; Locale.US keeps the digits ASCII.
            listener.onDateSet(String.format(Locale.US, "%04d-%02d-%02d", minYear + yearWheel.getCurrentItem(),
                    monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1));
        }
        popupWindow.dismiss();
    }
}
