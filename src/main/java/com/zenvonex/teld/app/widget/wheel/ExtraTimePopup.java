/*
 * Wraps a popup window of three wheels, with the day wheel's items mapped to flags through the
 * dayFlags array, which is rebuilt on each setData call. setData fills the day wheel, turns the
 * wheels to the given choice and time, and hides the hour and minute wheels while an extra choice
 * is selected. The day wheel's change listener keeps that visibility current. On OK, the selected
 * flag decides whether the listener gets only the "--:--" result or also a Calendar. The
 * constructor calls setData once, so the popup works with today and the current time before any
 * caller setup.
 */
package com.zenvonex.teld.app.widget.wheel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.libs.widget.wheel.NumericWheelAdapter;
import com.zenvonex.teld.libs.widget.wheel.TextWheelAdapter;
import com.zenvonex.teld.libs.widget.wheel.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom popup for the start or end time of a timed charge: a day wheel and hour and minute
 * wheels. Besides today and tomorrow the day wheel can offer an extra choice, "立即开始" (start
 * now) for a start time or "充满为止" (until full) for an end time. The listener gets the flag
 * (0 today, 1 tomorrow, -1 start now, -2 until full) with "HH:mm" ("--:--" for the extra
 * choices), and for a real time also its date.
 */
public class ExtraTimePopup implements View.OnClickListener, WheelView.OnWheelChangedListener {
    public static final int FLAG_TODAY = 0;
    public static final int FLAG_TOMORROW = 1;
    public static final int FLAG_START_NOW = -1;
    public static final int FLAG_UNTIL_FULL = -2;
    private static final String NO_TIME = "--:--";

    private Context context;
    private PopupWindow popupWindow;
    private TextView titleView;
    private Button okButton;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private ExtraTimeListener listener;
    /** The flag of each day wheel item. */
    private int[] dayFlags = {FLAG_TODAY, FLAG_TOMORROW};

    public ExtraTimePopup(Context context, boolean focusable) {
        this.context = context;
        // Set on the WheelView class, not on one wheel, before the layout is inflated.
        WheelView.wheelCount = 3;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pop_daytime_wheel, null);
        titleView = (TextView) view.findViewById(R.id.timepop_title);
        okButton = (Button) view.findViewById(R.id.timepop_btnOk);
        dayWheel = (WheelView) view.findViewById(R.id.day_wheelview);
        hourWheel = (WheelView) view.findViewById(R.id.hour_wheelview);
        minuteWheel = (WheelView) view.findViewById(R.id.minute_wheelview);
        // The hour wheel holds 0 to 23 starting at item 0, so its item index equals the hour.
        // onClick relies on this, and the minute wheel works the same way.
        hourWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 23, "%02d"));
        hourWheel.setLabel("时");
        hourWheel.hasLeftWheel = true;
        minuteWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
        minuteWheel.setLabel("分");
        minuteWheel.hasLeftWheel = true;
        // Only the day wheel is listened to, because only the day choice changes which wheels are
        // shown.
        dayWheel.addChangedListener(this);
        okButton.setOnClickListener(this);
        view.findViewById(R.id.timepop_btnCancel).setOnClickListener(this);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(focusable);
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Gives the wheels a valid state (today, the current time, no extra choice, an empty
        // title) before any caller setup.
        setData(FLAG_TODAY, "", false, false, "");
    }

    /**
     * Prepares the wheels before showing.
     *
     * @param flag      the current choice (see the class comment); a negative flag selects the
     *                  extra choice when it is offered
     * @param time      the current "HH:mm"; empty or "--:--" means now
     * @param withExtra whether the day wheel offers the extra choice
     * @param isStart   true for a start time (extra choice "start now"), false for an end time
     *                  (extra choice "until full")
     */
    public void setData(int flag, String time, boolean withExtra, boolean isStart, String title) {
        titleView.setText(title);
        String[] days;
        // The labels and dayFlags are replaced together and kept parallel, so item i means
        // dayFlags[i]. The extra choice sits first for a start time and last for an end time,
        // which shifts the index of today and tomorrow.
        if (withExtra && isStart) {
            days = new String[]{"立即开始", "今天", "明天"};
            dayFlags = new int[]{FLAG_START_NOW, FLAG_TODAY, FLAG_TOMORROW};
        } else if (withExtra) {
            days = new String[]{"今天", "明天", "充满为止"};
            dayFlags = new int[]{FLAG_TODAY, FLAG_TOMORROW, FLAG_UNTIL_FULL};
        } else {
            days = new String[]{"今天", "明天"};
            dayFlags = new int[]{FLAG_TODAY, FLAG_TOMORROW};
        }
        dayWheel.setViewAdapter(new TextWheelAdapter<String>(context, days));

        int index;
        if (flag < 0) {
            // A negative flag picks the extra choice that was offered, or today when none is
            // offered. For example, FLAG_UNTIL_FULL with withExtra false lands on item 0, today.
            index = indexOfFlag(withExtra ? (isStart ? FLAG_START_NOW : FLAG_UNTIL_FULL) : FLAG_TODAY);
        } else {
            // Any flag other than 0 counts as tomorrow; for example, 5 selects tomorrow. With the
            // start-now list, today is item 1 and tomorrow is item 2.
            index = indexOfFlag(flag == FLAG_TODAY ? FLAG_TODAY : FLAG_TOMORROW);
        }
        dayWheel.setCurrentItem(index, false);

        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        // Parsing stops at the first failure. So "12" sets hour 12 but keeps the current minute,
        // and any value that is not parsed falls back to now.
        if (time != null && !time.isEmpty() && !NO_TIME.equals(time)) {
            try {
                String[] parts = time.split(":");
                hour = Integer.parseInt(parts[0].trim());
                minute = Integer.parseInt(parts[1].trim());
            } catch (Exception ignored) {
            }
        }
        hourWheel.setCurrentValue(hour, false);
        minuteWheel.setCurrentValue(minute, false);
        // Run here so the visibility matches the selected day whether or not the day wheel's
        // change listener fired.
        updateTimeWheels();
    }

    private int indexOfFlag(int flag) {
        for (int i = 0; i < dayFlags.length; i++) {
            if (dayFlags[i] == flag) {
                return i;
            }
        }
        // A flag that is not found falls back to the first item.
        return 0;
    }

    private int selectedFlag() {
        int index = dayWheel.getCurrentItem();
        return index >= 0 && index < dayFlags.length ? dayFlags[index] : FLAG_TODAY;
    }

    /** The hour and minute wheels mean nothing for the extra choices, so they are hidden then. */
    private void updateTimeWheels() {
        // INVISIBLE rather than GONE keeps the wheels' space, so the layout does not shift when
        // switching to an extra choice.
        int visibility = selectedFlag() < 0 ? View.INVISIBLE : View.VISIBLE;
        hourWheel.setVisibility(visibility);
        minuteWheel.setVisibility(visibility);
    }

    public void setListener(ExtraTimeListener listener) {
        this.listener = listener;
    }

    /** Colours the OK button by the app skin (1 or 2); other skins keep the layout's colour. */
    public void applySkin(int skinType) {
        if (skinType == 1) {
            okButton.setTextColor(context.getResources().getColor(R.color.skin1));
        } else if (skinType == 2) {
            okButton.setTextColor(context.getResources().getColor(R.color.skin2));
        }
    }

    public void show(View parent) {
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        updateTimeWheels();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.timepop_btnOk && listener != null) {
            int flag = selectedFlag();
            if (flag < 0) {
                // Extra choices get no Calendar, only their flag and "--:--".
                listener.onTimeSelected(flag, NO_TIME);
            } else {
                int hour = hourWheel.getCurrentItem();
                int minute = minuteWheel.getCurrentItem();
                Calendar date = Calendar.getInstance();
                // The flag doubles as the day offset: 0 keeps today and 1 adds a day. Seconds and
                // milliseconds are zeroed, so the Calendar is exactly HH:mm:00.
                date.add(Calendar.DAY_OF_YEAR, flag);
                date.set(Calendar.HOUR_OF_DAY, hour);
                date.set(Calendar.MINUTE, minute);
                date.set(Calendar.SECOND, 0);
                date.set(Calendar.MILLISECOND, 0);
                // For a real time, onDateSelected always comes before onTimeSelected.
                listener.onDateSelected(date);
                listener.onTimeSelected(flag, String.format(Locale.US, "%02d:%02d", hour, minute));
            }
        }
        // Cancel, and OK with no listener, just close the popup.
        popupWindow.dismiss();
    }

    public interface ExtraTimeListener {
        /**
         * @param flag 0 today, 1 tomorrow, -1 start now, -2 until full
         * @param time "HH:mm", or "--:--" for the extra choices
         */
        void onTimeSelected(int flag, String time);

        /** The date and time picked, for today or tomorrow only. */
        void onDateSelected(Calendar calendar);
    }
}
