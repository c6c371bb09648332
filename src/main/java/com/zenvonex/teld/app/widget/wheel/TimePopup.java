/*
 * Wraps a popup window of day, hour and minute wheels whose selection is never allowed before now
 * plus advanceMinutes. Every wheel change, setInitialTime, show and OK run keepAfterEarliest. It
 * compares the moment from selected() with earliest() and, if the selection is earlier, turns the
 * wheels to the earliest time through setWheels. Showing and dismissing the popup also show and
 * hide an optional anchor view.
 */
package com.zenvonex.teld.app.widget.wheel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.libs.widget.wheel.NumericWheelAdapter;
import com.zenvonex.teld.libs.widget.wheel.TextWheelAdapter;
import com.zenvonex.teld.libs.widget.wheel.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom popup for the time of a charging reservation: a day wheel (today, tomorrow) and hour and
 * minute wheels. A reservation must be made the given number of minutes ahead, so a time earlier
 * than now plus that advance turns the wheels back to the earliest allowed time. OK reports the
 * day index (0 today, 1 tomorrow) and "HH:mm".
 */
public class TimePopup implements View.OnClickListener, WheelView.OnWheelChangedListener {
    private static final String[] DAYS = {"今天", "明天"};

    private Context context;
    private int advanceMinutes;
    private PopupWindow popupWindow;
    private TextView titleView;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private View anchorView;
    private TimeListener listener;
    private boolean adjusting = false;

    public TimePopup(Context context, int advanceMinutes) {
        this.context = context;
        this.advanceMinutes = advanceMinutes;
        initView();
    }

    private void initView() {
        WheelView.wheelCount = 3;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pop_daytime_wheel, null);
        titleView = (TextView) view.findViewById(R.id.timepop_title);
        dayWheel = (WheelView) view.findViewById(R.id.day_wheelview);
        hourWheel = (WheelView) view.findViewById(R.id.hour_wheelview);
        minuteWheel = (WheelView) view.findViewById(R.id.minute_wheelview);
        dayWheel.setViewAdapter(new TextWheelAdapter<String>(context, DAYS));
        hourWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 23, "%02d"));
        hourWheel.setLabel("时");
        hourWheel.hasLeftWheel = true;
        minuteWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
        minuteWheel.setLabel("分");
        minuteWheel.hasLeftWheel = true;
        dayWheel.addChangedListener(this);
        hourWheel.addChangedListener(this);
        minuteWheel.addChangedListener(this);
        view.findViewById(R.id.timepop_btnOk).setOnClickListener(this);
        view.findViewById(R.id.timepop_btnCancel).setOnClickListener(this);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Overriding dismiss means that the OK and Cancel paths, which call it, also hide the
            // anchor view.
            @Override
            public void dismiss() {
                super.dismiss();
                if (anchorView != null) {
                    anchorView.setVisibility(View.GONE);
                }
            }
        };
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        Calendar earliest = earliest();
        // Starts at the earliest allowed time. For example, at 23:50 with a 30-minute advance, the
        // wheels show tomorrow, 00:20.
        setWheels(dayOf(earliest), earliest.get(Calendar.HOUR_OF_DAY), earliest.get(Calendar.MINUTE));
    }

    /** The dimmed view shown behind the popup while it is open. */
    public void setAnchor(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setListener(TimeListener listener) {
        this.listener = listener;
    }

    /** Turns the wheels to a day (0 today, 1 tomorrow) and an "HH:mm" time. */
    public void setInitialTime(int day, String time) {
        int hour = 0;
        int minute = 0;
        try {
            String[] parts = time.split(":");
            hour = Integer.parseInt(parts[0].trim());
            minute = Integer.parseInt(parts[1].trim());
        } catch (Exception e) {
            // A null, empty or malformed time ends here. The wheels then go to the earliest
            // allowed time, and the day passed in is ignored.
            Calendar earliest = earliest();
            day = dayOf(earliest);
            hour = earliest.get(Calendar.HOUR_OF_DAY);
            minute = earliest.get(Calendar.MINUTE);
        }
        setWheels(day, hour, minute);
        // A parsed time still goes through the earliest-time check, so a time in the past is
        // replaced.
        keepAfterEarliest();
    }

    public void show(View parent) {
        if (popupWindow.isShowing()) {
            return;
        }
        // Checked again on showing, because the earliest time moves on while the popup is being
        // set up or is closed.
        keepAfterEarliest();
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (anchorView != null) {
            anchorView.setVisibility(View.VISIBLE);
        }
    }

    private Calendar earliest() {
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.MINUTE, advanceMinutes);
        return earliest;
    }

    /** 0 when the time falls today, 1 otherwise. */
    private static int dayOf(Calendar time) {
        Calendar today = Calendar.getInstance();
        // Both the year and the day of year must match. Any other day, even two days ahead, gives
        // 1.
        return time.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
                && time.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? 0 : 1;
    }

    private void setWheels(int day, int hour, int minute) {
        // Marks the wheel changes made here, so onWheelChanged does not run the check again while
        // the wheels are only partly turned.
        adjusting = true;
        // The day is clamped to 0 or 1 because the day wheel has only two items.
        dayWheel.setCurrentItem(Math.max(0, Math.min(1, day)), false);
        hourWheel.setCurrentValue(hour, false);
        minuteWheel.setCurrentValue(minute, false);
        adjusting = false;
    }

    private Calendar selected() {
        Calendar selected = Calendar.getInstance();
        // Built from today's date plus the day index. The hour and minute items equal their values
        // because both wheels start at 0.
        selected.add(Calendar.DAY_OF_YEAR, dayWheel.getCurrentItem());
        selected.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
        selected.set(Calendar.MINUTE, minuteWheel.getCurrentItem());
        // Second 59 stops a selection in the same minute as the earliest time from counting as
        // before it. For example, with earliest 14:40:12, a selection of 14:40 passes, while 14:39
        // is moved to 14:40.
        selected.set(Calendar.SECOND, 59);
        return selected;
    }

    /** A selection before now plus the advance is moved to that earliest time. */
    private void keepAfterEarliest() {
        Calendar earliest = earliest();
        // For example, at 14:10 with a 30-minute advance, today 14:30 is before 14:40 and moves to
        // today 14:40, while tomorrow 14:30 stays.
        if (selected().before(earliest)) {
            setWheels(dayOf(earliest), earliest.get(Calendar.HOUR_OF_DAY), earliest.get(Calendar.MINUTE));
        }
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        if (!adjusting) {
            keepAfterEarliest();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.timepop_btnOk) {
            // Checked again on OK because time passes while the popup is open, so the reported
            // time is never before the earliest one.
            keepAfterEarliest();
            if (listener != null) {
                listener.onTimeSelected(dayWheel.getCurrentItem(), String.format(Locale.US, "%02d:%02d",
                        hourWheel.getCurrentItem(), minuteWheel.getCurrentItem()));
            }
        }
        // Both buttons close the popup, which also hides the anchor view.
        popupWindow.dismiss();
    }

    public interface TimeListener {
        /**
         * @param index 0 today, 1 tomorrow
         * @param data  the time as "HH:mm"
         */
        void onTimeSelected(int index, String data);
    }
}
