/*
 * Shows the amount of a completed top-up and offers three exits. Done and back both open the
 * balance screen with CLEAR_TOP and finish this one, and the home button does the same with the
 * main screen. The details button requests the first page of the customer's recharge records. That
 * reply, delivered to callJsonBack under flag 100, opens the detail screen of the first record
 * returned when that record has an ID.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.RechargeRecordInfo;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值: 充值支付成功界面
 */
public class PaymentSuccessActivity extends ActionBarActivity implements View.OnClickListener {

	/**
	 * Recolored by skinConfig, which onCreate calls after initViews has found these views.
	 */
	private TextView priceView;
	private Button detailsButton,homeButton;
	private String money;
	/**
	 * Holds the last parsed list reply; only its first entry is used.
	 */
	private List<RechargeRecordInfo> rechargeRecords;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_success);
		initViews();
		skinConfig();
	}

	private void initViews() {
		TeldAppUtils.setupTopBar(PaymentSuccessActivity.this, "充值成功");
		Button commpletebtn = (Button) findViewById(R.id.topbar_rightbtn);
		priceView = (TextView) findViewById(R.id.paymentPrice);
		detailsButton = (Button) findViewById(R.id.paymentDetails);
		homeButton = (Button) findViewById(R.id.paymentHome);
		
		findViewById(R.id.topbar_leftbtn).setVisibility(View.INVISIBLE);
		commpletebtn.setVisibility(View.VISIBLE);
		commpletebtn.setText("完成");
		commpletebtn.setTextColor(getResources().getColorStateList(R.color.topbarright_text));
		commpletebtn.setOnClickListener(this);
		
		detailsButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		// The amount is shown exactly as passed, with no reformatting, and getExtras() must not be
		// null here.
		money = bundle.getString("money");
		priceView.setText(money);
	}

	@Override
	public void skinConfig() {
		// Skins 1 and 2 set the same button backgrounds and differ only in the price colors; any
		// other value leaves the layout unchanged.
		switch (AppState.skinType) {
			case 1:
				detailsButton.setBackgroundResource(R.drawable.hollow_round_corners_gray);
				homeButton.setBackgroundResource(R.drawable.hollow_round_corners_gray);
				priceView.setTextColor(this.getResources().getColor(R.color.skin1));
				((TextView) findViewById(R.id.paymentYuan)).setTextColor(this.getResources().getColor(R.color.skin1));
				break;
			case 2:
				detailsButton.setBackgroundResource(R.drawable.hollow_round_corners_gray);
				homeButton.setBackgroundResource(R.drawable.hollow_round_corners_gray);
				priceView.setTextColor(this.getResources().getColor(R.color.skin2));
				((TextView) findViewById(R.id.paymentYuan)).setTextColor(this.getResources().getColor(R.color.skin2));
				break;
		}
	}
	@Override
	public void configActionBar() {}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.topbar_rightbtn:
			// Same route as onBackPressed, so Done and back both end on the balance screen.
			Intent intent = new Intent(this,BalanceActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.exit_righttoleft, R.anim.enter_righttoleft);
			finish();
			break;
		case R.id.paymentHome:
			Intent homeIntent = new Intent(this,MainActivity.class);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			overridePendingTransition(R.anim.exit_righttoleft, R.anim.enter_righttoleft);
			finish();
			break;
		case R.id.paymentDetails:
			//加载充值记录
			loadRechargeList("00", true);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Replaces the default back behavior: it opens BalanceActivity with CLEAR_TOP and finishes
		// this screen.
		Intent intent = new Intent(this,BalanceActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.exit_righttoleft, R.anim.enter_righttoleft);		
	}

	@Override
	public void callJsonBack(String json, int callBackFlag) {
		// Only flag 100 is handled; any other reply is ignored.
		switch (callBackFlag) {
			case 100:
				onRechargeListResult(json);
				break;
		}
	}

	/**
	 * 请求充值记录列表
	 */
	private void loadRechargeList(String type, boolean isFirst) {
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);
		
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.rrcsgUrl);
		webHelper.setModule("api/invoke?SID=BossRRC-GetchargeList");
		webHelper.setNeedSIDFlag(1);
		webHelper.setMethod(WebHelper.WebMethod.POST);  

		List<WebParam> params = new ArrayList<WebParam>();
		JSONObject filter = new JSONObject();
		// Asks for page 1 with 10 items. The filter travels as a JSON string under the parameter
		// name "fiter" as spelled, and AppState.userInfo must be set before this runs.
		filter.put("Type", type);
		filter.put("PageNum", "1");
		filter.put("ItemNumPerPage","10");
		filter.put("CustomerID", AppState.userInfo.getCustomerID());
		filter.put("AppId", "");
		params.add(new WebParam("fiter", filter.toJSONString()));

		connWebService(webHelper, params, 100);
	}

	/**
	 * 充值记录
	 * @param json
	 */
	private void onRechargeListResult(String json){
		BaseBean base = TeldAppUtils.parseBaseBean(json);
		// Any state other than "1" is passed to TeldAppUtils.checkResponse with the raw reply.
		if (TeldAppUtils.isEqual(base.getState(), "1")) {
			JSONObject jsons=JSONObject.parseObject(base.getData());
			// A missing items key or an empty list ends quietly without navigating; otherwise only
			// the first record's ID is used, and a null ID also ends without navigating.
			if(jsons.getString("items")!=null){
				rechargeRecords = JSONObject.parseArray(jsons.getString("items").toString(),RechargeRecordInfo.class);
				if(rechargeRecords==null || rechargeRecords.size()==0){
					return;
				}
				String id=rechargeRecords.get(0).getId();
				if(id!=null){
					Bundle bundle = new Bundle();
					bundle.putString("RechargeId", id);
					startNextActivity(bundle, RechargeRecordDetailsActivity.class);
				}
			}else{
				return;
			}
		} else {
			TeldAppUtils.checkResponse(this, json);
		}
	}
}
