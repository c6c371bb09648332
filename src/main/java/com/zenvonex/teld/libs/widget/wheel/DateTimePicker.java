/*
 * Builds a bottom PopupWindow with a confirm/cancel bar and three WheelViews: a fixed three-entry
 * day list and cyclic hour and minute number wheels. setCurrent preselects them. On confirm, the
 * wheel positions become a Calendar relative to the present moment, which OnTimeChangeListener
 * receives after the day index and its text. Both buttons dismiss the popup.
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

/**
 * Bottom popup picking a start time: a day wheel (today, tomorrow, the day after), an hour wheel and
 * a minute wheel. Confirm reports the day index with its text and the chosen time as a Calendar.
 */
public class DateTimePicker implements View.OnClickListener {

    public interface OnTimeChangeListener {
        void onTimeChanged(Calendar calendar);

        void onIndexSelected(int index, String selectedText);
    }

    /**
     * The day wheel's position is both the number of days added to today in onClick and the index
     * into this array for the reported text.
     */
    private static final String[] DAYS = {"今天", "明天", "后天"};

    private Context context;
    private PopupWindow popupWindow;
    private WheelView dayWheel, hourWheel, minuteWheel;
    private TextView okButton, cancelButton;
    private OnTimeChangeListener listener;

    public DateTimePicker(Context context) {
        this.context = context;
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
        // Static and shared by every WheelView; it places labels for a three-wheel row.
        WheelView.wheelCount = 3;
        dayWheel = new WheelView(context);
        dayWheel.setViewAdapter(new TextWheelAdapter<String>(context, DAYS));
        hourWheel = new WheelView(context);
        hourWheel.hasLeftWheel = true;
        hourWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 23, "%02d"));
        hourWheel.setLabel("时");
        // Cyclic wheels wrap, so scrolling past 23 continues at 00.
        hourWheel.setCyclic(true);
        minuteWheel = new WheelView(context);
        minuteWheel.hasLeftWheel = true;
        minuteWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
        minuteWheel.setLabel("分");
        minuteWheel.setCyclic(true);
        wheels.addView(dayWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(hourWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(minuteWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);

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

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        this.listener = listener;
    }

    /** dayIndex: 0 today, 1 tomorrow, 2 the day after; time as "HH:mm" */
    public void setCurrent(int dayIndex, String time) {
        // An index outside 0..2 is ignored by setCurrentItem, because the day wheel is not cyclic.
        dayWheel.setCurrentItem(dayIndex);
        try {
            String[] parts = time.split(":");
            // The hour and minute adapters start at 0, so value and index coincide; a bad string
            // is logged and leaves the wheels as they were, apart from an hour applied before the
            // minute failed.
            hourWheel.setCurrentValue(Integer.parseInt(parts[0].trim()), false);
            minuteWheel.setCurrentValue(Integer.parseInt(parts[1].trim()), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == okButton && listener != null) {
            // Position 0..2 doubles as a day offset: day 1, hour 9 and minute 30 give tomorrow at
            // 09:30:00.000 in the default time zone.
            int day = dayWheel.getCurrentItem();
            Calendar calendar = Calendar.getInstance();
            // Calendar.add carries month and year over, so the last day of a month plus one lands
            // on the next month's first day.
            calendar.add(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
            calendar.set(Calendar.MINUTE, minuteWheel.getCurrentItem());
            // Seconds and milliseconds are cleared, so nothing of the present time remains below
            // the picked minute.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // onIndexSelected always runs before onTimeChanged.
            listener.onIndexSelected(day, DAYS[day]);
            listener.onTimeChanged(calendar);
        }
        popupWindow.dismiss();
    }
}
