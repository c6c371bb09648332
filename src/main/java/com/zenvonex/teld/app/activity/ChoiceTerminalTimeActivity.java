/*
 * Lets the user choose a charging start and end time, each as a day flag plus an "HH:mm" string,
 * and returns both to the calling activity. Tapping a time row opens a shared ExtraTimePopup. Its
 * onTimeSelected callback writes into whichever side isSelectingStart points at, and toggles that
 * side between digit display and a special-choice layout. The confirm button runs submitTime,
 * which checks the pair by day flag first and clock time second. Only a valid pair is handed back
 * as RESULT_OK extras.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.wheel.ExtraTimePopup;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择充电开始时间和结束时间
 */
@SuppressLint("SimpleDateFormat")
public class ChoiceTerminalTimeActivity extends ActionBarActivity implements
		View.OnClickListener, ExtraTimePopup.ExtraTimeListener {
	/**
	 * Digit views for one "HH:mm" value: hour tens, hour units, minute tens, minute units, plus
	 * the day label; the end-time set mirrors these.
	 */
	private TextView startDayText, startHourTen, startHourBits, startMinuteTen,
			startMinuteBits;
	private TextView endDayText, endHourTen, endHourBits, endMinuteTen,
			endMinuteBits;
	private ButtonView confirmButton;
	private LinearLayout startSpecialLayout, endSpecialLayout, startLayout,
			endLayout;

	/**
	 * Come from the starting intent and gate whether the picker offers the "立即开始" and "充满为止"
	 * choices; both stay false when no extras are passed.
	 */
	private boolean showStartImmediately, showChargeUntilFull;

	private ExtraTimePopup wheelPicker;
	private boolean isSelectingStart = true; // true代表当前正在选择开始时间，否则为结束时间
	/**
	 * Always "HH:mm" or the placeholder "--:--", which marks a special choice; digit positions 0,
	 * 1, 3 and 4 are read directly from it.
	 */
	private String startTime, endTime;
	/**
	 * Date.toString of the start moment, filled with the current time at launch and replaced only
	 * when a date is picked for the start.
	 */
	private String sortingTime;
	/**
	 * Day flags: 0 means today and other non-negative values mean later days. Special choices are
	 * stored as 0 for the start and 1 for the end, so that the flag comparison in submitTime still
	 * works.
	 */
	int startFlag, endFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_choice);
		// getExtras can be null, and any exception here leaves both options false.
		try {
			showStartImmediately = getIntent().getExtras().getBoolean(
					"isShowStartImmediately");
			showChargeUntilFull = getIntent().getExtras().getBoolean(
					"isShowChargeUntilFull");
		} catch (Exception e) {
			// 未传入参数时保持默认值
		}
		initViews();
		// Must follow initViews, because the picker it skins is created there.
		skinConfig();
	}

	@Override
	public void configActionBar() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		TeldAppUtils.setupTopBar(this, "设置充电时间");
		startDayText = (TextView) findViewById(R.id.startTimeToday);
		startHourTen = (TextView) findViewById(R.id.startTimeHourTen);
		startHourBits = (TextView) findViewById(R.id.startTimeHourBits);
		startMinuteTen = (TextView) findViewById(R.id.startTimeMinuteTen);
		startMinuteBits = (TextView) findViewById(R.id.startTimeMinuteBits);
		endDayText = (TextView) findViewById(R.id.endTimeTomorrow);
		endHourTen = (TextView) findViewById(R.id.endTimeHourTen);
		endHourBits = (TextView) findViewById(R.id.endTimeHourBits);
		endMinuteTen = (TextView) findViewById(R.id.endTimeMinuteTen);
		endMinuteBits = (TextView) findViewById(R.id.endTimeMinuteBits);
		confirmButton = (ButtonView) findViewById(R.id.setTimeOK);
		confirmButton.setText("确定");
		confirmButton.setBackgroundColor(getResources().getColor(R.color.white));

		startSpecialLayout = (LinearLayout) findViewById(R.id.startTimeSpecialLayout);
		startSpecialLayout.setOnClickListener(this);
		startSpecialLayout.setVisibility(View.GONE);

		endSpecialLayout = (LinearLayout) findViewById(R.id.endTimeTomorrowSpecialLayout);
		endSpecialLayout.setOnClickListener(this);
		endSpecialLayout.setVisibility(View.GONE);

		confirmButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
			@Override
			public void onClick2() {
				submitTime();
			}
		});

		startLayout = (LinearLayout) findViewById(R.id.startTimeLayout);
		startLayout.setOnClickListener(this);
		endLayout = (LinearLayout) findViewById(R.id.endTimeLayout);
		endLayout.setOnClickListener(this);

		// A single popup serves both rows; isSelectingStart tells the callback which side a result
		// belongs to.
		wheelPicker = new ExtraTimePopup(this, true);
		wheelPicker.setListener(this);

		// 进来时默认开始时间和结束时间都为当前时间-明天
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String dateStr = sdf.format(new Date());

		char[] nn = dateStr.toCharArray();
		for (int i = 0; i < nn.length; i++) {
			System.out.println(nn[i]);
		}
		startTime = dateStr;
		Calendar c = Calendar.getInstance();
		sortingTime = c.getTime().toString();
		// For "09:45", index 0 gives '0', index 1 gives '9', index 3 gives '4' and index 4 gives
		// '5'; index 2 is the colon and is skipped.
		startHourTen.setText(String.valueOf(nn[0]));
		startHourBits.setText(String.valueOf(nn[1]));
		startMinuteTen.setText(String.valueOf(nn[3]));
		startMinuteBits.setText(String.valueOf(nn[4]));

		// End defaults to the same clock time tomorrow, so the initial pair, today-to-tomorrow,
		// passes submitTime unchanged.
		endFlag = 1;
		endTime = dateStr;
		endDayText.setText("明天");
		endHourTen.setText(String.valueOf(nn[0]));
		endHourBits.setText(String.valueOf(nn[1]));
		endMinuteTen.setText(String.valueOf(nn[3]));
		endMinuteBits.setText(String.valueOf(nn[4]));
	}

	/**
	 * Each branch sets isSelectingStart before show(), so the later callback updates the correct
	 * side.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// When the start is "立即开始", "充满为止" is not offered for the end, so both special choices
		// cannot be chosen together from here.
		case R.id.endTimeLayout:
			isSelectingStart = false;
			// 开始时间不是“立即开始”时，按传入配置决定是否提供“充满为止”
			if (startSpecialLayout.getVisibility() == View.GONE)
				if (showChargeUntilFull)
					wheelPicker.setData(endFlag, endTime, true, false, "结束时间");
				else
					wheelPicker.setData(endFlag, endTime, false, false, "结束时间");
			// 如果当前是开始时间的“立刻开始”状态，则没有充满为止
			else if (startSpecialLayout.getVisibility() == View.VISIBLE)
				wheelPicker.setData(endFlag, endTime, false, false, "结束时间");
			wheelPicker.show(teldBaseLayout);
			break;
		// Reopens the picker from the "充满为止" layout with flag -1 and an empty time rather than the
		// stored value.
		case R.id.endTimeTomorrowSpecialLayout:
			isSelectingStart = false;
			wheelPicker.setData(-1, "", true, false, "结束时间");
			wheelPicker.show(teldBaseLayout);
			break;
		// Same gating as the end row: "立即开始" is offered only when the end is not currently "充满为止".
		case R.id.startTimeLayout:
			isSelectingStart = true;
			// 结束时间不是“充满为止”时，按传入配置决定是否提供“立即开始”
			if (endSpecialLayout.getVisibility() == View.GONE)
				if (showStartImmediately)
					wheelPicker.setData(startFlag, startTime, true, true, "开始时间");
				else
					wheelPicker
							.setData(startFlag, startTime, false, false, "开始时间");
			else if (endSpecialLayout.getVisibility() == View.VISIBLE)
				wheelPicker.setData(startFlag, startTime, false, false, "开始时间");
			wheelPicker.show(teldBaseLayout);
			break;
		case R.id.startTimeSpecialLayout:
			isSelectingStart = true;
			wheelPicker.setData(-1, "", true, true, "开始时间");
			wheelPicker.show(teldBaseLayout);
			break;
		}
	}


	@Override
	public void skinConfig() {
		wheelPicker.applySkin(AppState.skinType);
	}

	/**
	 * A pair is returned only if the start day precedes the end day, or if on the same day the
	 * start is earlier or exactly one side is a special choice; otherwise a toast explains the
	 * problem and the screen stays open.
	 */
	private void submitTime() {
		if (endTime == null) {
			TeldUtils.showToast(ChoiceTerminalTimeActivity.this, "请设置结束时间", Toast.LENGTH_SHORT);
		} else {
			// Different days decide the result without looking at the times, e.g. start 0 at 22:00
			// and end 1 at 06:00 is accepted.
			if (startFlag < endFlag) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("startTime", startTime);
				bundle.putString("endTime", endTime);
				bundle.putString("sortingTime", sortingTime);
				bundle.putInt("startFlag", startFlag);
				bundle.putInt("endFlag", endFlag);
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				this.onBackPressed();
			} else if (startFlag == endFlag) {
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				Calendar startCalendar = Calendar.getInstance();
				Calendar endCalendar = Calendar.getInstance();
				if ((!"--:--".equals(startTime) && !"--:--".equals(endTime))) {
					try {
						// "HH:mm" parses onto a single fixed base date, so compareTo compares only
						// the time of day: start 10:00 against end 09:30 gives a positive result
						// and is rejected.
						startCalendar.setTime(sdf.parse(startTime));
						endCalendar.setTime(sdf.parse(endTime));
					} catch (ParseException e) {
						System.err.println("格式不正确");
					}
					int result = startCalendar.compareTo(endCalendar);
					if (result == 0) {
						TeldUtils.showToast(ChoiceTerminalTimeActivity.this,
								"开始时间和结束时间不能相同", Toast.LENGTH_SHORT);
					} else if (result < 0) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("startTime", startTime);
						bundle.putString("endTime", endTime);
						bundle.putString("sortingTime", sortingTime);
						bundle.putInt("startFlag", startFlag);
						bundle.putInt("endFlag", endFlag);
						intent.putExtras(bundle);
						setResult(Activity.RESULT_OK, intent);
						this.onBackPressed();
					} else {
						TeldUtils.showToast(ChoiceTerminalTimeActivity.this,
								"开始时间不能大于结束时间", Toast.LENGTH_SHORT);
					}
				} else if (("--:--".equals(startTime) && "--:--"
						.equals(endTime))) {
					// Both placeholders on the same flag means "立即开始" together with "充满为止".
					TeldUtils.showToast(ChoiceTerminalTimeActivity.this,
							"不能同时选择\"立即开始\"和\"充满为止\"", Toast.LENGTH_SHORT);
				} else if ((!"--:--".equals(startTime) && "--:--"
						.equals(endTime))) {
					// Normal start with "充满为止" at end: nothing to compare, so it is accepted.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("startTime", startTime);
					bundle.putString("endTime", endTime);
					bundle.putString("sortingTime", sortingTime);
					bundle.putInt("startFlag", startFlag);
					bundle.putInt("endFlag", endFlag);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					this.onBackPressed();
				} else if (("--:--".equals(startTime) && !"--:--"
						.equals(endTime))) {
					// "立即开始" with a real end time on the same day is accepted without comparing
					// times.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("startTime", startTime);
					bundle.putString("endTime", endTime);
					bundle.putString("sortingTime", sortingTime);
					bundle.putInt("startFlag", startFlag);
					bundle.putInt("endFlag", endFlag);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					this.onBackPressed();
				}
			} else {
				// Start day flag is greater than the end day flag.
				TeldUtils.showToast(ChoiceTerminalTimeActivity.this,
						"开始时间不能大于结束时间", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Special choices are normalized to flag and placeholder values here, so submitTime never sees
	 * -1 or -2.
	 */
	@Override
	public void onTimeSelected(int flag, String time) {
		Log.d("test", "测试结果" + flag);
		// flag：0 为今天，-1 为立即开始，-2 为充满为止，其余为明天；time 为时间
		if (isSelectingStart) {
			if (flag == 0) {
				startDayText.setText("今天");
				startSpecialLayout.setVisibility(View.GONE);
				startLayout.setVisibility(View.VISIBLE);
				startFlag = flag;
				startTime = time;
			} else {
				if (flag == -1) {
					startSpecialLayout.setVisibility(View.VISIBLE);
					startLayout.setVisibility(View.GONE);
					// "立即开始" is stored as today, keeping it before or level with any end day.
					startFlag = 0;
					startTime = "--:--";
				} else {
					startDayText.setText("明天");
					startSpecialLayout.setVisibility(View.GONE);
					startLayout.setVisibility(View.VISIBLE);
					startFlag = flag;
					startTime = time;
				}
			}

			// The digits are left untouched for "立即开始", because its layout hides them and the time
			// passed in is not used.
			if (flag != -1) {
				char[] nn = time.toCharArray();
				for (int i = 0; i < nn.length; i++) {
					System.out.println(nn[i]);
				}
				startHourTen.setText(String.valueOf(nn[0]));
				startHourBits.setText(String.valueOf(nn[1]));
				startMinuteTen.setText(String.valueOf(nn[3]));
				startMinuteBits.setText(String.valueOf(nn[4]));
			}
		} else {
			if (flag == 0) {
				endDayText.setText("今天");
				endSpecialLayout.setVisibility(View.GONE);
				endLayout.setVisibility(View.VISIBLE);
				endFlag = flag;
				endTime = time;
			} else {
				if (flag == -2) {
					endSpecialLayout.setVisibility(View.VISIBLE);
					endLayout.setVisibility(View.GONE);
					// "充满为止" is stored as the next day, so it sorts after a start today.
					endFlag = 1;
					endTime = "--:--";
				} else {
					endDayText.setText("明天");
					endSpecialLayout.setVisibility(View.GONE);
					endLayout.setVisibility(View.VISIBLE);
					endFlag = flag;
					endTime = time;
				}
			}
			// Like the start side, the digits are refreshed only for real times; time must then be
			// at least five characters long.
			if (flag != -2) {
				char[] nn = time.toCharArray();
				for (int i = 0; i < nn.length; i++) {
					System.out.println(nn[i]);
				}
				endHourTen.setText(String.valueOf(nn[0]));
				endHourBits.setText(String.valueOf(nn[1]));
				endMinuteTen.setText(String.valueOf(nn[3]));
				endMinuteBits.setText(String.valueOf(nn[4]));
			}
		}
	}

	/**
	 * End-date picks are ignored; only the start date becomes sortingTime.
	 */
	@Override
	public void onDateSelected(Calendar calendar) {
		if (isSelectingStart)
			sortingTime = calendar.getTime().toString();
	}

}
