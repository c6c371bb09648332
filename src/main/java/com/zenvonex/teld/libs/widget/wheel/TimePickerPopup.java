/*
 * Shows a full-screen popup with up to three number wheels for picking a date (year, month, day)
 * or time parts (hour, minute, second), chosen by the integer mode given to the constructor. The
 * constructor builds everything through initView: it sets the static WheelView.wheelCount, which
 * all instances share, inflates the layout, fills the wheels and wraps the view in a PopupWindow.
 * Each wheel scroll arrives in onWheelChanged, which copies the value into firstValue, secondValue
 * or thirdValue and, in date modes, pulls the date back inside minDate..maxDate. setTime parses a
 * string into those same fields. The OK button formats them into a string for the
 * TimePickerListener.
 */
package com.zenvonex.teld.libs.widget.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.PopupWindow;

import com.zenvonex.teld.libs.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One object serves as the click handler for the OK and Cancel buttons and as the change listener
 * for all three wheels, so both paths update the same value fields.
 */
public class TimePickerPopup implements OnClickListener, WheelView.OnWheelChangedListener {
	PopupWindow popupWindow;
	Context context;
	/**
	 * One of the private MODE_ constants at the bottom; any other value sets no wheel count and no
	 * adapters, and the OK button then returns an empty string.
	 */
	private int mode;
	/**
	 * When false, the hour formatters use the 12-hour "hh" pattern.
	 */
	private boolean use24Hour = true;
	private WheelView firstWheel;
	private WheelView secondWheel;
	private WheelView thirdWheel;
	/**
	 * Logical values of the three wheels; in date modes the month is 1-based, so every Calendar
	 * built from secondValue subtracts 1.
	 */
	private int firstValue, secondValue, thirdValue;
	/**
	 * Also decides whether dismissPopup closes the window at once or after a 200 ms delay.
	 */
	private boolean focusable = true;

	private TimePickerListener listener;
	/**
	 * The three Calendars are created only by initDateRange, so they stay null in the time-only
	 * modes; getDateState and the date branches check the mode before touching them.
	 */
	private Calendar maxDate;
	private Calendar minDate;
	private Calendar selectedDate;
	/**
	 * Optional view that fades in when the popup shows and fades out and becomes GONE when it
	 * closes.
	 */
	private View anchorView;

	/**
	 * Defaults to a focusable popup.
	 */
	public TimePickerPopup(Context context, int mode) {
		this.context = context;
		this.mode = mode;
		initView();
	}

	public TimePickerPopup(Context context, int mode, boolean focusable) {
		this.context = context;
		this.mode = mode;
		this.focusable = focusable;
		initView();
	}

	/**
	 * Builds the whole popup once; the mode must already be set because every step branches on it.
	 */
	private void initView() {
		switch (mode) {
		case MODE_ALL:
		case MODE_TIME_ONLY:
			WheelView.wheelCount = 3;
			break;
		case MODE_HOUR_MIN:
		case MODE_MIN_SEC:
		case MODE_YEAR_MONTH_DAY:
			WheelView.wheelCount = 2;
			break;
		}
		// The range is needed later by getDateState and setTime to clamp picks, not by the
		// adapters themselves.
		if (mode == MODE_ALL || mode == MODE_YEAR_MONTH_DAY) {
			initDateRange();
		}
		View view = LayoutInflater.from(context).inflate(R.layout.layout_poptime, null);
		// A tap on the backdrop counts as a cancel: the listener hears onTimeCancelled, then the
		// popup closes.
		view.findViewById(R.id.timePickerBg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onTimeCancelled();
				dismissPopup();
			}
		});
		firstWheel = (WheelView) view.findViewById(R.id.first_wheelview);
		firstWheel.hasLeftWheel = false;
		secondWheel = (WheelView) view.findViewById(R.id.sec_wheelview);
		secondWheel.hasLeftWheel = true;
		thirdWheel = (WheelView) view.findViewById(R.id.third_wheelview);
		thirdWheel.hasLeftWheel = true;

		firstWheel.addChangedListener(this);
		secondWheel.addChangedListener(this);
		thirdWheel.addChangedListener(this);
		switch (mode) {
		// In MODE_YEAR_MONTH_DAY only the year and month wheels are visible, matching the wheel
		// count of 2 set above. Any mode not listed leaves the wheels without adapters.
		case MODE_ALL:
		case MODE_YEAR_MONTH_DAY:
			if (mode == MODE_YEAR_MONTH_DAY) {
				thirdWheel.setVisibility(View.GONE);
			}
			initDateAdapters();
			break;
		case MODE_TIME_ONLY:
			initTimeAdapters();
			break;
		case MODE_HOUR_MIN:
			thirdWheel.setVisibility(View.GONE);
			initHourMinuteAdapters();
			break;
		case MODE_MIN_SEC:
			thirdWheel.setVisibility(View.GONE);
			initMinuteSecondAdapters();
			break;
		}

		// Overriding dismiss makes every close path fade the anchor out with hideOnEnd set:
		// dismissPopup, an outside touch or back.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) {
			@Override
			public void dismiss() {
				super.dismiss();
				if (anchorView != null)
					animateAlpha(anchorView, 1.0f, 0.0f, true);
			}
		};
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(focusable);
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		// A non-null background lets outside touches and back presses dismiss the window on
		// platform versions that require one.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		view.findViewById(R.id.timepop_btnOk).setOnClickListener(this);
		view.findViewById(R.id.timepop_btnCancel).setOnClickListener(this);
	}

	private void initDateRange() {
		maxDate = Calendar.getInstance();
		minDate = Calendar.getInstance();
		selectedDate = Calendar.getInstance();
		// 初始化最大/最小可范围
		maxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH) + 1, 0, 0, 0);
		if (mode == MODE_ALL)
			minDate.set(1900, 0, 1, 0, 0, 0);
		else if (mode == MODE_YEAR_MONTH_DAY)
			minDate.set(1990, 0, 1, 0, 0, 0);
	}

	/**
	 * 初始化日期滚轮视图
	 */
	private void initDateAdapters() {
		// The year wheel runs from 1900 (MODE_ALL) or 1990 up to the current year, and both modes
		// start at 1990-01-01; the value fields are seeded to match, and the day wheel keeps 31
		// entries until updateDayWheel shrinks it.
		Calendar c = Calendar.getInstance();
		if (mode == MODE_ALL)
			firstWheel.setViewAdapter(new NumericWheelAdapter(context, 1900, c.get(Calendar.YEAR)));
		else if (mode == MODE_YEAR_MONTH_DAY)
			firstWheel.setViewAdapter(new NumericWheelAdapter(context, 1990, c.get(Calendar.YEAR)));
		firstWheel.setCurWheelYearFlag(true);// 标记年滚轮的当前滚轮值
		firstWheel.setLabel("年");
		secondWheel.setViewAdapter(new NumericWheelAdapter(context, 1, 12, "%02d"));
		secondWheel.setLabel("月");
		thirdWheel.setViewAdapter(new NumericWheelAdapter(context, 1, 31, "%02d"));
		thirdWheel.setLabel("日 ");
		firstWheel.setCurrentValue(1990, false);
		secondWheel.setCurrentValue(1, false);
		thirdWheel.setCurrentValue(1, false);
		firstValue = 1990;
		secondValue = 1;
		thirdValue = 1;
	}

	/**
	 * Starts the wheels at the current time; the value fields are not assigned here and change
	 * only through onWheelChanged or setTime.
	 */
	private void initTimeAdapters() {
		Calendar c = Calendar.getInstance();
		firstWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 23, "%02d"));
		secondWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
		thirdWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
		firstWheel.setCurrentValue(c.get(Calendar.HOUR_OF_DAY), false);
		firstWheel.setLabel("时");
		secondWheel.setCurrentValue(c.get(Calendar.MINUTE), false);
		secondWheel.setLabel("分");
		thirdWheel.setCurrentValue(c.get(Calendar.SECOND), false);
		thirdWheel.setLabel("秒");
	}

	private void initHourMinuteAdapters() {
		Calendar c = Calendar.getInstance();
		firstWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 23, "%02d"));
		firstWheel.setLabel("时");
		secondWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
		secondWheel.setLabel("分");
		firstWheel.setCurrentValue(c.get(Calendar.HOUR_OF_DAY), false);
		secondWheel.setCurrentValue(c.get(Calendar.MINUTE), false);
	}

	private void initMinuteSecondAdapters() {
		Calendar c = Calendar.getInstance();
		firstWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
		firstWheel.setLabel("分");
		secondWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
		secondWheel.setLabel("秒");
		firstWheel.setCurrentValue(c.get(Calendar.MINUTE), false);
		secondWheel.setCurrentValue(c.get(Calendar.SECOND), false);
	}

	public void setAnchor(View anchor) {
		this.anchorView = anchor;
	}

	/**
	 * Returns false before the window exists.
	 */
	public boolean isShowing() {
		return popupWindow != null ? popupWindow.isShowing() : false;
	}

	/**
	 * Does nothing if already showing, so repeated calls do not replay the anchor fade-in; the
	 * popup sits at the bottom centre of the parent's window.
	 */
	public void show(View parent) {
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			if (anchorView != null) {
				animateAlpha(anchorView, 0.0f, 1.0f, false);
			}
		}
	}

	/**
	 * The delayed path posts to a Handler created on the calling thread, which therefore needs a
	 * Looper; failures from dismiss are printed and swallowed in both paths.
	 */
	public void dismissPopup() {
		if (popupWindow != null) {
			if (!focusable) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							popupWindow.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 200);
			} else {
				try {
					popupWindow.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fades the view over 500 ms; setFillAfter keeps the final alpha after the animation, and the
	 * view is made VISIBLE at start and, when hideOnEnd is true, GONE at the end.
	 */
	private void animateAlpha(final View view, final float fromAlpha, float toAlpha, final boolean hideOnEnd) {
		AnimationSet animation = new AnimationSet(true);

		// Fade between the given alpha values
		AlphaAnimation alpha = new AlphaAnimation(fromAlpha, toAlpha);
		alpha.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (hideOnEnd)
					view.setVisibility(View.GONE);
			}
		});
		alpha.setDuration(500);
		animation.addAnimation(alpha);
		animation.setFillAfter(true);

		view.startAnimation(animation);
	}

	/**
	 * Rebuilds the day wheel with the length of the selected month, e.g. year 2024 and month 2
	 * give 29 days, and a day past that length moves the wheel to 1. Only date modes do anything
	 * here.
	 */
	private void updateDayWheel() {
		if (mode == MODE_ALL || mode == MODE_YEAR_MONTH_DAY) {
			Calendar calendar = Calendar.getInstance();
			// The day is set to 1 before the month so roll-over cannot happen: on the 31st,
			// setting February directly would roll into March and give the wrong day count.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.YEAR, firstValue);
			calendar.set(Calendar.MONTH, secondValue - 1);
			int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			thirdWheel.setViewAdapter(new NumericWheelAdapter(context, 1, maxDays, "%02d"));
			if (thirdValue > maxDays) {
				thirdWheel.setCurrentValue(1, false);
			} else {
				thirdWheel.setCurrentValue(thirdValue, false);
			}
		}
	}

	/**
	 * Dates are read as year-month-day separated by "-", times as parts separated by ":". In date
	 * modes a date outside the range is clamped, e.g. "1985-06-15" in MODE_YEAR_MONTH_DAY becomes
	 * 1990-01-01. On a short string such as "2020-05" the year and month are assigned before
	 * dates[2] throws, and the exception is printed.
	 */
	public void setTime(String date) {
		switch (mode) {
		case MODE_ALL:
		case MODE_YEAR_MONTH_DAY:
			try {
				String[] dates = date.split("-");
				firstValue = Integer.parseInt(dates[0]);
				secondValue = Integer.parseInt(dates[1]);
				thirdValue = Integer.parseInt(dates[2]);
				selectedDate.set(firstValue, secondValue - 1, thirdValue);
				if (selectedDate.before(minDate)) {
					firstValue = minDate.get(Calendar.YEAR);
					secondValue = minDate.get(Calendar.MONTH) + 1;
					thirdValue = minDate.get(Calendar.DAY_OF_MONTH);
				} else if (selectedDate.after(maxDate)) {
					firstValue = maxDate.get(Calendar.YEAR);
					secondValue = maxDate.get(Calendar.MONTH) + 1;
					thirdValue = maxDate.get(Calendar.DAY_OF_MONTH);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MODE_TIME_ONLY:
			try {
				String[] times = date.split(":");
				firstValue = Integer.parseInt(times[0]);
				secondValue = Integer.parseInt(times[1]);
				thirdValue = Integer.parseInt(times[2]);
			} catch (Exception e) {
				// malformed input keeps the previous values
			}
			break;
		case MODE_HOUR_MIN:
			try {
				String[] times = date.split(":");
				firstValue = Integer.parseInt(times[0]);
				secondValue = Integer.parseInt(times[1]);
			} catch (Exception e) {
				// malformed input keeps the previous values
			}
			break;
		case MODE_MIN_SEC:
			try {
				String[] times = date.split(":");
				firstValue = Integer.parseInt(times[0]);
				secondValue = Integer.parseInt(times[1]);
			} catch (Exception e) {
				// malformed input keeps the previous values
			}
			break;
		}
		// All three wheels are positioned even in modes where the third is hidden.
		firstWheel.setCurrentValue(firstValue, false);
		secondWheel.setCurrentValue(secondValue, false);
		thirdWheel.setCurrentValue(thirdValue, false);
	}

	@SuppressLint("SimpleDateFormat")
	private String formatDate() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		c.set(Calendar.YEAR, firstValue);
		c.set(Calendar.MONTH, secondValue - 1);
		c.set(Calendar.DATE, thirdValue);
		return dateFormat.format(c.getTime());
	}

	/**
	 * 格式化时间:时,分,秒
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatTime() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dateFormat;
		if (!use24Hour)
			dateFormat = new SimpleDateFormat("hh:mm:ss");
		else
			dateFormat = new SimpleDateFormat("HH:mm:ss");
		c.set(Calendar.HOUR_OF_DAY, firstValue);
		c.set(Calendar.MINUTE, secondValue);
		c.set(Calendar.SECOND, thirdValue);
		return dateFormat.format(c.getTime());
	}

	/**
	 * 格式化时间：时,分
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatHourMinute() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dateFormat;
		if (!use24Hour)
			dateFormat = new SimpleDateFormat("hh:mm");
		else
			dateFormat = new SimpleDateFormat("HH:mm");
		c.set(Calendar.HOUR_OF_DAY, firstValue);
		c.set(Calendar.MINUTE, secondValue);
		return dateFormat.format(c.getTime());
	}

	/**
	 * 格式化时间：分，秒
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatMinuteSecond() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dateFormat;
		if (!use24Hour)
			dateFormat = new SimpleDateFormat("mm:ss");
		else
			dateFormat = new SimpleDateFormat("mm:ss");
		c.set(Calendar.MINUTE, firstValue);
		c.set(Calendar.SECOND, secondValue);
		return dateFormat.format(c.getTime());
	}

	/*-------------------------------------------------*/
	/*---------------    接口监听类      ---------------*/
	/*-------------------------------------------------*/

	@Override
	public void onClick(View v) {
		int id = v.getId();
		String resultString = "";
		if (id == R.id.timepop_btnOk) {
			switch (mode) {
			case MODE_ALL:
			case MODE_YEAR_MONTH_DAY:
				resultString = formatDate();
				break;
			case MODE_TIME_ONLY:
				resultString = formatTime();
				break;
			case MODE_HOUR_MIN:
				resultString = formatHourMinute();
				break;
			case MODE_MIN_SEC:
				resultString = formatMinuteSecond();
				break;
			}
			if (listener != null)
				listener.onTimeSelected(resultString);

			dismissPopup();

		} else if (id == R.id.timepop_btnCancel) {
			if (listener != null)
				listener.onTimeCancelled();

			dismissPopup();

		}
	}

	/**
	 * Only one listener is kept; passing null turns off both callbacks.
	 */
	public void setTimeListener(TimePickerListener listener) {
		this.listener = listener;
	}

	@Override
	public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
		int id = wheel.getId();
		if (id == R.id.first_wheelview) {
			firstValue = newValue;
			if (mode == MODE_YEAR_MONTH_DAY) {
				// When the year reaches maxDate's year, months are cut to 1..maxMonth and made
				// non-cyclic. For example, if maxDate falls in May, maxMonth is 5 and the wheel
				// shows 01 to 05. A selected index of 4 or more moves to the last item, index
				// maxMonth - 1.
				if (firstValue == maxDate.get(Calendar.YEAR)) {
					int maxMonth = maxDate.get(Calendar.MONTH) + 1;
					int selectMonth = secondWheel.getCurrentItem();
					secondWheel.setViewAdapter(new NumericWheelAdapter(context, 1, maxMonth,
							"%02d"));
					secondWheel.setCyclic(false);
					if (selectMonth >= maxMonth - 1)
						secondWheel.setCurrentItem(maxMonth - 1);
				} else {
					secondWheel.setCyclic(true);
					secondWheel.setViewAdapter(new NumericWheelAdapter(context, 1, 12, "%02d"));
				}
			}

			// State 1 snaps month and day to minDate, state 2 snaps them to maxDate, and otherwise
			// the day count is refreshed for the new year or month.
			switch (getDateState()) {
			case 1:
				secondWheel.setCurrentValue(minDate.get(Calendar.MONTH) + 1, true);
				thirdWheel.setCurrentValue(minDate.get(Calendar.DAY_OF_MONTH), true);
				break;
			case 2:
				secondWheel.setCurrentValue(maxDate.get(Calendar.MONTH) + 1, true);
				thirdWheel.setCurrentValue(maxDate.get(Calendar.DAY_OF_MONTH), true);
				break;
			default:
				updateDayWheel();
				break;
			}
		} else if (id == R.id.sec_wheelview) {
			secondValue = newValue;
			switch (getDateState()) {
			case 1:
				secondWheel.setCurrentValue(minDate.get(Calendar.MONTH) + 1, true);
				thirdWheel.setCurrentValue(minDate.get(Calendar.DAY_OF_MONTH), true);
				break;
			case 2:
				secondWheel.setCurrentValue(maxDate.get(Calendar.MONTH) + 1, true);
				thirdWheel.setCurrentValue(maxDate.get(Calendar.DAY_OF_MONTH), true);
				break;
			default:
				updateDayWheel();
				break;
			}
		} else if (id == R.id.third_wheelview) {
			// The day wheel only snaps to the limit; its own change never alters the month length.
			thirdValue = newValue;
			switch (getDateState()) {
			case 1:
				thirdWheel.setCurrentValue(minDate.get(Calendar.DAY_OF_MONTH), true);
				break;
			case 2:
				thirdWheel.setCurrentValue(maxDate.get(Calendar.DAY_OF_MONTH), true);
				break;
			}
		}
	}

	/**
	 * 0: within range, 1: before the minimum date, 2: after the maximum date
	 */
	private int getDateState() {
		int state = 0;
		if (mode == MODE_ALL || mode == MODE_YEAR_MONTH_DAY) {
			selectedDate.set(firstValue, secondValue - 1, thirdValue);
			if (selectedDate.before(minDate)) {
				state = 1;
			} else if (selectedDate.after(maxDate)) {
				state = 2;
			}
		}
		return state;
	}

	/*-------------------------------------------------*/
	/*---------------    接口回调类      ---------------*/
	/*-------------------------------------------------*/
	public interface TimePickerListener {
		public void onTimeSelected(String time);

		public void onTimeCancelled();
	}

	/**
	 * The mode constants are private, so outside callers must pass the raw numbers 0, 1, 2, 3 or
	 * 5.
	 */
	private static final int MODE_ALL = 0;
	private static final int MODE_TIME_ONLY = 1;
	private static final int MODE_HOUR_MIN = 2;
	private static final int MODE_MIN_SEC = 3;
	private static final int MODE_YEAR_MONTH_DAY = 5;
}
