/*
 * Shows the cost breakdown of one charging order. onCreate fills the paid and unpaid amounts from
 * intent extras and sends request 100 for the order detail. callJsonBack routes that reply to
 * showDetail. showDetail loads the time-range charges into the adapter and parses the chargeInfo,
 * lockInfo and orderChargeInfo sections. It then uses the order type to choose which of the range
 * list, the reservation cost row and the lock cost row are visible. skinConfig recolours the price
 * texts for skin types 1 and 2.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ChargeDetailAdapter;
import com.zenvonex.teld.app.bean.ChargeDetialAboutTimeModel;
import com.zenvonex.teld.app.bean.ChargeDetialModel;
import com.zenvonex.teld.app.bean.ChargeOrderChargeInfoModel;
import com.zenvonex.teld.app.bean.ChargelockInfoModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.DecimalUtil;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：充电明细页面<br>
 */
public class ChargeDetailParticularsActivity extends ActionBarActivity implements View.OnClickListener {
	/**
	 * Its items list is emptied and refilled from rangeCharge on each successful reply, rather
	 * than the adapter being replaced.
	 */
	public ChargeDetailAdapter adapter;
	public ChargeDetialAboutTimeModel rangeModel;
	/**
	 * Replaced by every parse, and set to an empty list when rangeCharge is missing or unparsable.
	 */
	private List<ChargeDetialAboutTimeModel> rangeList = new ArrayList<ChargeDetialAboutTimeModel>();
	private ListView chargeListView;
	private TextView priceText, havePayText, needPayText;
	private LinearLayout payDetailLayout;

	private RelativeLayout appointmentLayout, lockCostLayout;
	//预留费用
	private TextView appointmentCostText;
	//占桩费用
	private TextView lockCostText;
	/**
	 * Both models are given empty instances when their JSON key is missing, so the switch in
	 * showDetail can call their getters either way.
	 */
	private ChargelockInfoModel lockInfo;
	private ChargeOrderChargeInfoModel orderChargeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_charge_details);

		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
		priceText = (TextView) this.findViewById(R.id.price);
		chargeListView = (ListView) this.findViewById(R.id.charge_calculation);
		payDetailLayout = (LinearLayout) this.findViewById(R.id.payDetail);
		havePayText = (TextView) this.findViewById(R.id.havePayText);
		needPayText = (TextView) this.findViewById(R.id.needPayText);

		appointmentLayout = (RelativeLayout) findViewById(R.id.appointmentLayout);
		appointmentCostText = (TextView) findViewById(R.id.appointmentCostText);
		lockCostLayout = (RelativeLayout) findViewById(R.id.lockCostLayout);
		lockCostText = (TextView) findViewById(R.id.lockCostText);

		adapter = new ChargeDetailAdapter(this);
		rangeModel = new ChargeDetialAboutTimeModel();
		Bundle extras = this.getIntent().getExtras();

		// The launching intent must carry havePay, needPay and orderId as strings. The check is an
		// exact string match, so only the text "0.00" counts as nothing paid; in that case the
		// price shows needPay alone. Any other value shows both lines, and the total is
		// DecimalUtil.add2 of the two amounts.
		if (!extras.getString("havePay").equals("0.00")) {
			payDetailLayout.setVisibility(View.VISIBLE);
			havePayText.setText(extras.getString("havePay"));
			needPayText.setText(extras.getString("needPay"));
			priceText.setText(DecimalUtil.add2(extras.getString("havePay"), extras.getString("needPay")));
		} else {
			payDetailLayout.setVisibility(View.GONE);
			priceText.setText(extras.getString("needPay"));
		}

		// The reply arrives later through callJsonBack with code 100, so the adapter attached
		// below starts empty.
		requestDetail(extras.getString("orderId"));

		chargeListView.setAdapter(adapter);
		Handler h = new Handler();
		// The height fix is posted 10 ms later so it runs in a later main-thread message, after
		// the layout from setContentView exists. showDetail repeats it once rows arrive.
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				TeldUtils.setListViewHeightByChildren(chargeListView);
			}
		}, 10);
		// Called here, after the TextViews are found, because skinConfig writes to priceText and
		// needPayText.
		skinConfig();
	}


	@Override
	public void callJsonBack(String ret, int operationCode) {
		// Only code 100 is handled, matching the code that requestDetail passes to connWebService.
		switch (operationCode) {
			case 100:
				showDetail(ret);
				break;

			default:
				break;
		}
	}

	/**
	 * 获取充电费用明细
	 *
	 * @param orderId 订单编号
	 */
	private void requestDetail(String orderId) {
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.sdsgUrl);
		helper.setModule("api/invoke?SID=BossSD-ChargeDetaileRecord");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(1);
		List<WebParam> paramList = new ArrayList<WebParam>();
		paramList.add(new WebParam("orderID", orderId));
		connWebService(helper, paramList, 100);
	}

	private void showDetail(String json) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		// State "1" means success; any other state only shows the server's errmsg as a toast.
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			// The data holds four sections read below: rangeCharge, chargeInfo, lockInfo and
			// orderChargeInfo.
			JSONObject object = JSONObject.parseObject(baseBean.getData());


			// If rangeCharge is absent, get returns null and toString throws. The catch turns that
			// into an empty list, so no rows show.
			try {
				rangeList = JSONObject.parseArray(object.get("rangeCharge").toString(), ChargeDetialAboutTimeModel.class);
			} catch (Exception e) {
				e.printStackTrace();
				rangeList = new ArrayList<ChargeDetialAboutTimeModel>();
			}

			adapter.items.clear();
			adapter.items.addAll(rangeList);
			adapter.notifyDataSetChanged();
			// The height is set again because the row count has just changed.
			TeldUtils.setListViewHeightByChildren(chargeListView);
			// The pairs go into one array. With 3 ranges, indexes 0 to 2 hold electric money and
			// indexes 3 to 5 hold service money.
			String[] price = new String[adapter.items.size() * 2];
			for (int i = 0; i < adapter.items.size(); i++) {
				price[i] = adapter.items.get(i).getElectricMoney();
				price[adapter.items.size() + i] = adapter.items.get(i).getServiceMoney();

			}
			// chargeInfo is read outside any try, so a reply without it throws out of showDetail.
			// The other three sections fall back to empty values instead.
			ChargeDetialModel model = JSONObject.parseObject(object.get("chargeInfo").toString(),
					ChargeDetialModel.class);

			if (model.getOrderType() == 2 ||model.getOrderType() == 3 || model.getOrderType() == 4) {
				chargeListView.setVisibility(View.GONE);
			}

			try {
				lockInfo = JSONObject.parseObject(object.get("lockInfo").toString(), ChargelockInfoModel.class);
			} catch (Exception e){
				e.printStackTrace();
				lockInfo = new ChargelockInfoModel();
			}

			try {
				orderChargeInfo = JSONObject.parseObject(object.get("orderChargeInfo").toString(), ChargeOrderChargeInfoModel.class);
			} catch (Exception e){
				e.printStackTrace();
				orderChargeInfo = new ChargeOrderChargeInfoModel();
			}
			// Visibility by order type. Type 0 shows only the list. Type 1 shows the list,
			// reservation and lock. Type 2 shows lock only, type 3 reservation only, and type 4
			// reservation and lock. Type 5 shows the list and lock, type 6 the list and
			// reservation. Any other type shows only the list.
			switch (model.getOrderType()){

				case 0:
					chargeListView.setVisibility(View.VISIBLE);
					appointmentLayout.setVisibility(View.GONE);
					lockCostLayout.setVisibility(View.GONE);

					break;

				case 1:
					chargeListView.setVisibility(View.VISIBLE);
					appointmentLayout.setVisibility(View.VISIBLE);
					lockCostLayout.setVisibility(View.VISIBLE);

					// An empty amount shows "0.00元". Otherwise the server text is shown as it is
					// with 元 added, so "3.5" appears as "3.5元" without reformatting.
					if(TextUtils.isEmpty(lockInfo.getOperateLockAllMoney())){
						lockCostText.setText("0.00元");
					} else {
						lockCostText.setText(lockInfo.getOperateLockAllMoney() + "元");
					}

					if(TextUtils.isEmpty(orderChargeInfo.getOrderChargeMoney())){
						appointmentCostText.setText("0.00元");
					} else {
						appointmentCostText.setText(orderChargeInfo.getOrderChargeMoney() + "元");
					}

					break;

				case 2:
					chargeListView.setVisibility(View.GONE);
					appointmentLayout.setVisibility(View.GONE);
					lockCostLayout.setVisibility(View.VISIBLE);

					if(TextUtils.isEmpty(lockInfo.getOperateLockAllMoney())){
						lockCostText.setText("0.00元");
					} else {
						lockCostText.setText(lockInfo.getOperateLockAllMoney() + "元");
					}
					break;

				case 3:
					chargeListView.setVisibility(View.GONE);
					appointmentLayout.setVisibility(View.VISIBLE);
					lockCostLayout.setVisibility(View.GONE);

					if(TextUtils.isEmpty(orderChargeInfo.getOrderChargeMoney())){
						appointmentCostText.setText("0.00元");
					} else {
						appointmentCostText.setText(orderChargeInfo.getOrderChargeMoney() + "元");
					}
					break;

				case 4:
					chargeListView.setVisibility(View.GONE);
					appointmentLayout.setVisibility(View.VISIBLE);
					lockCostLayout.setVisibility(View.VISIBLE);

					if(TextUtils.isEmpty(lockInfo.getOperateLockAllMoney())){
						lockCostText.setText("0.00元");
					} else {
						lockCostText.setText(lockInfo.getOperateLockAllMoney() + "元");
					}

					if(TextUtils.isEmpty(orderChargeInfo.getOrderChargeMoney())){
						appointmentCostText.setText("0.00元");
					} else {
						appointmentCostText.setText(orderChargeInfo.getOrderChargeMoney() + "元");
					}

					break;

				case 5:
					chargeListView.setVisibility(View.VISIBLE);
					appointmentLayout.setVisibility(View.GONE);
					lockCostLayout.setVisibility(View.VISIBLE);

					if(TextUtils.isEmpty(lockInfo.getOperateLockAllMoney())){
						lockCostText.setText("0.00元");
					} else {
						lockCostText.setText(lockInfo.getOperateLockAllMoney() + "元");
					}
					break;

				case 6:
					chargeListView.setVisibility(View.VISIBLE);
					appointmentLayout.setVisibility(View.VISIBLE);
					lockCostLayout.setVisibility(View.GONE);

					if(TextUtils.isEmpty(orderChargeInfo.getOrderChargeMoney())){
						appointmentCostText.setText("0.00元");
					} else {
						appointmentCostText.setText(orderChargeInfo.getOrderChargeMoney() + "元");
					}
					break;

				default:
					chargeListView.setVisibility(View.VISIBLE);
					appointmentLayout.setVisibility(View.GONE);
					lockCostLayout.setVisibility(View.GONE);
					break;
			}


		} else {
			TeldUtils.showToast(this, baseBean.getErrmsg(), Toast.LENGTH_SHORT);
		}
		// Runs on both the success and the error path, after the adapter's items may have changed.
		adapter.notifyDataSetChanged();
	}


	@Override
	public void configActionBar() {
		((TextView) findViewById(R.id.topbar_title)).setText("费用明细");

		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);
	}

	@Override
	public void skinConfig() {
		// Both colours are read on every call. Skin types other than 1 and 2 keep the colours from
		// the layout.
		int skin1 = this.getBaseContext().getResources().getColor(R.color.skin1);
		int skin2 = this.getBaseContext().getResources().getColor(R.color.skin2);
		switch (AppState.skinType) {
			case 1:
				priceText.setTextColor(skin1);
				needPayText.setTextColor(skin1);
				((TextView) this.findViewById(R.id.priceYuan)).setTextColor(skin1);

				break;
			case 2:
				priceText.setTextColor(skin2);
				needPayText.setTextColor(skin2);
				((TextView) this.findViewById(R.id.priceYuan)).setTextColor(skin2);
				break;

			default:
				break;
		}

	}

	@Override
	public void onClick(View v) {
		// Only the top-bar back button is registered with this listener, in onCreate.
		switch (v.getId()) {
			case R.id.topbar_leftbtn:
				onBackPressed();
				break;
			default:
				break;
		}
	}
}
