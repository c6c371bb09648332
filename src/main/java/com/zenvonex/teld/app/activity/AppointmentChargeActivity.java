/*
 * Lets the user book a charging slot for the terminal whose code arrives in the launching intent.
 * The start time defaults to one hour from now and can be changed through a wheel picker, and the
 * end time is the start plus a 30, 60, 90 or 120 minute duration. The duration is not stored as a
 * number: the one duration label marked selected decides it. Both the picker callback and the
 * duration taps recompute the end time from startDate. The submit button posts both times, and a
 * successful reply (tag 100) opens the appointment list and closes this screen.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.wheel.DateTimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * <p>
 *     预约充电
 * </p>
 * @see com.zenvonex.teld.libs.widget.wheel.DateTimePicker
 */
public class AppointmentChargeActivity extends ActionBarActivity implements View.OnClickListener, 
		DateTimePicker.OnTimeChangeListener{
	/**
	 * The four duration labels double as the duration state: onClick keeps exactly one of them
	 * selected, and onTimeChanged reads that flag to pick the offset.
	 */
	private TextView startTimeText, endTimeText, time30Text, time60Text, time90Text, time120Text;
	private DateTimePicker timePicker;
	SimpleDateFormat dateFormat;
	/**
	 * Last index reported by the picker through onIndexSelected; it is handed back to setCurrent
	 * so the picker reopens at the same index.
	 */
	private int wheelIndex = 0;
	private ButtonView submitButton;
	private String terminalCode;
	/**
	 * startDate and endDate are what gets displayed and submitted; endMillis mirrors endDate, and
	 * startMillis is only used to build the initial start.
	 */
	private Date startDate, endDate;
	private long startMillis, endMillis;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_charge);
		initViews();
		// Must follow initViews, because skinConfig styles the duration labels that initViews
		// looks up.
		skinConfig();
		if(getIntent().getExtras() != null){
			// terminalCode stays null when the intent has no extras.
			terminalCode = getIntent().getExtras().getString("terminalCode");
		}
	}
	
	@Override
	public void configActionBar() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinTextStyle(this, time30Text);
		TeldAppUtils.setSkinTextStyle(this, time60Text);
		TeldAppUtils.setSkinTextStyle(this, time90Text);
		TeldAppUtils.setSkinTextStyle(this, time120Text);
	}

	@SuppressLint("SimpleDateFormat") 
	private void initViews() {
		TeldAppUtils.setupTopBar(this, "预约充电");
		// Display format with date and minutes; submitAppointment uses a separate compact format
		// for the request.
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		startTimeText = (TextView)findViewById(R.id.appointmentStartTimeText);
		time30Text = (TextView)findViewById(R.id.appointmentTime30);
		time60Text = (TextView)findViewById(R.id.appointmentTime60);
		time90Text = (TextView)findViewById(R.id.appointmentTime90);
		time120Text = (TextView)findViewById(R.id.appointmentTime120);
		endTimeText = (TextView)findViewById(R.id.appointmentEndTime);
		
		//init dateTime picker
		timePicker = new DateTimePicker(this);
		timePicker.setOnTimeChangeListener(this);
		
		submitButton = (ButtonView)findViewById(R.id.appointmentButton);
		submitButton.setText("提交预约申请");
		submitButton.setBlackgroundColor(getResources().getColor(R.color.white));
		submitButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
			@Override
			public void onClick2() {
				submitAppointment();
			}
		});
		
		//set click
		findViewById(R.id.appointmentStartTimeLayout).setOnClickListener(this);
		time30Text.setOnClickListener(this);
		time60Text.setOnClickListener(this);
		time90Text.setOnClickListener(this);
		time120Text.setOnClickListener(this);
		//default selected is 30 min
		time30Text.setSelected(true);
		//init time text
		startMillis = System.currentTimeMillis();
		// The default start is one hour ahead. For example, at 14:10 the start shows 15:10 and,
		// with the 30-minute default, the end shows 15:40.
		startMillis += 60*60*1000;
		startDate = new Date(startMillis);
		startTimeText.setText(dateFormat.format(startDate));
		endMillis = startMillis + 30*60*1000;
		endDate = new Date(endMillis);
		endTimeText.setText(dateFormat.format(endDate));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.appointmentStartTimeLayout:
			final SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			// The picker is preset with the remembered index and the current start as HH:mm, so
			// reopening shows the last choice.
			timePicker.setCurrent(wheelIndex, format.format(startDate));
			timePicker.show(teldBaseLayout);
			break;
		case R.id.appointmentTime30:
			// Tapping the label that is already selected does nothing. Otherwise all four flags
			// are rewritten so only one stays on, and the end is recomputed from startDate. For
			// example, a 15:10 start plus 90*60*1000 = 5,400,000 ms gives 16:40.
			if(!time30Text.isSelected()){
				time30Text.setSelected(true);
				time60Text.setSelected(false);
				time90Text.setSelected(false);
				time120Text.setSelected(false);
				endMillis = startDate.getTime() + 30*60*1000;
				endDate = new Date(endMillis);
				endTimeText.setText(dateFormat.format(endDate));
			}
			break;
		case R.id.appointmentTime60:
			if(!time60Text.isSelected()){
				time30Text.setSelected(false);
				time60Text.setSelected(true);
				time90Text.setSelected(false);
				time120Text.setSelected(false);
				endMillis = startDate.getTime() + 60*60*1000;
				endDate = new Date(endMillis);
				endTimeText.setText(dateFormat.format(endDate));
			}
			break;
		case R.id.appointmentTime90:
			if(!time90Text.isSelected()){
				time30Text.setSelected(false);
				time60Text.setSelected(false);
				time90Text.setSelected(true);
				time120Text.setSelected(false);
				endMillis = startDate.getTime() + 90*60*1000;
				endDate = new Date(endMillis);
				endTimeText.setText(dateFormat.format(endDate));
			}
			break;
		case R.id.appointmentTime120:
			if(!time120Text.isSelected()){
				time30Text.setSelected(false);
				time60Text.setSelected(false);
				time90Text.setSelected(false);
				time120Text.setSelected(true);
				endMillis = startDate.getTime() + 120*60*1000;
				endDate = new Date(endMillis);
				endTimeText.setText(dateFormat.format(endDate));
			}
			break;
		}
		
	}

	@Override
	public void callJsonBack(String resultJson, int tag) {
		// Tag 100 is the reservation request sent by submitAppointment. A state of "1" means
		// success.
		final BaseBean bean = TeldAppUtils.parseBaseBean(resultJson);
		switch(tag){
		//提交预约
		case 100:
			if(TeldAppUtils.isEqual(bean.getState(), "1")){
				TeldUtils.showCustomToast(this, "预约提交成功", 0, R.drawable.toast_success);
				Intent intent = new Intent(this, ChargingAppointmentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isAppoin", true);
				intent.putExtras(bundle);
				// CLEAR_TOP removes any activities stacked above an existing
				// ChargingAppointmentActivity, and finish() drops this screen, so Back does not
				// return to the booking form.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.exit_righttoleft, R.anim.enter_righttoleft);
				finish();
			}else{
				// Any state other than "1" is handed to checkResponse to report.
				TeldAppUtils.checkResponse(this, resultJson);
			}
			break;
		}
	}

	@Override
	public void onIndexSelected(int index, String selectedText) {
		wheelIndex = index;
	}

	@Override
	public void onTimeChanged(Calendar calendar) {
		// The end time is rebuilt from the new start using whichever duration label is selected.
		// One is always selected, so endMillis never keeps a value from an earlier start.
		startDate = calendar.getTime();
		startTimeText.setText(dateFormat.format(startDate));
		if(time30Text.isSelected()){
			endMillis = startDate.getTime()  + 30*60*1000;
		}else if(time60Text.isSelected()){
			endMillis = startDate.getTime()  + 60*60*1000;
		}else if(time90Text.isSelected()){
			endMillis = startDate.getTime()  + 90*60*1000;
		}else if(time120Text.isSelected()){
			endMillis = startDate.getTime()  + 120*60*1000;
		}
		endDate = new Date(endMillis);
		endTimeText.setText(dateFormat.format(endDate));
	}
	
	/**
	 * "我的" 充电桩预约接口
	 * 
	 */
	private void submitAppointment(){
		// Both loading flags are raised before the request; connWebService delivers the reply to
		// callJsonBack with tag 100.
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.basesgUrl);
		helper.setModule("api/invoke?SID=BaseApi-PersonalReservation");
		helper.setNeedSIDFlag(1);
		List<WebParam> wps = new ArrayList<WebParam>();
		JSONObject jobj = new JSONObject();
		jobj.put("terminalCode", terminalCode);
		// Times are sent as twelve-digit yyyyMMddHHmm strings, so seconds are dropped.
		final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		jobj.put("startTime", format.format(startDate));
		jobj.put("endTime", format.format(endDate));
		// The whole payload travels as a single JSON string in the "param" field.
		wps.add(new WebParam("param", jobj.toJSONString()));
		helper.setMethod(WebHelper.WebMethod.POST);
		connWebService(helper, wps, 100);
	}
}
