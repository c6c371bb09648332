/*
 * Shows per-time-slot cost rows, each with the slot's time range, electric quantity, electric and
 * service unit prices and amounts, and their combined spend. The constructor keeps the caller's
 * list by reference, so later changes to it appear once the list view redraws. Rows are recycled
 * through a TimeCostViewHolder stored as the view tag.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.ChargeDetialAboutTimeModel;
import com.zenvonex.teld.app.utils.DecimalUtil;

import java.util.ArrayList;
import java.util.List;

public class ChargeTimeCostAdapter extends BaseAdapter{
	private Context context; 
	/**
	 * This empty initial list is replaced by the constructor's argument.
	 */
	private List<ChargeDetialAboutTimeModel> items = new ArrayList<ChargeDetialAboutTimeModel>();
	
	public ChargeTimeCostAdapter(Context context,List<ChargeDetialAboutTimeModel> items){
		this.context=context;
		this.items= items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) { 
		return arg0;
	}

	@Override
	public long getItemId(int arg0) { 
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		TimeCostViewHolder ti = new TimeCostViewHolder();
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_charge_detial_timecost, arg2, false);
			ti.topView = convertView.findViewById(R.id.topView);
			ti.lineView = convertView.findViewById(R.id.lineView);
			ti.rangeTimeText = (TextView) convertView.findViewById(R.id.rangeTime);
			ti.electricNumText = (TextView) convertView.findViewById(R.id.electricNum);
			ti.electricPriceText = (TextView) convertView.findViewById(R.id.electricPrice);
			ti.electricMoneyText = (TextView) convertView.findViewById(R.id.electricMoney);
			ti.servicePriceText = (TextView) convertView.findViewById(R.id.servicePrice);
			ti.serviceMoneyText = (TextView) convertView.findViewById(R.id.serviceMoney);
			ti.timeMoneyText = (TextView) convertView.findViewById(R.id.timeMoney);
			convertView.setTag(ti);
		}else{
			ti = (TimeCostViewHolder) convertView.getTag();
		}
		ti.rangeTimeText.setText(items.get(position).getRangeTime());
		ti.electricNumText.setText(items.get(position).getElectricNum() + "度");
		ti.electricPriceText.setText("("+items.get(position).getElectricPrice()+"元/度)");
		ti.electricMoneyText.setText(items.get(position).getElectricMoney()+"元");
		ti.servicePriceText.setText("("+items.get(position).getServicePrice()+"元/度)");
		ti.serviceMoneyText.setText(items.get(position).getServiceMoney()+"元");
		// The spend line adds the electric and service money strings with DecimalUtil.add2 and
		// shows the result as 消费…元.
		ti.timeMoneyText.setText("消费"+ DecimalUtil.add2(items.get(position).getElectricMoney(),items.get(position).getServiceMoney()) +"元");
		return convertView;
	}
	
	/**
	 * Caches the row's views so a recycled row is rebound without findViewById lookups.
	 */
	final class TimeCostViewHolder {
		View topView,lineView;
		TextView rangeTimeText;
		TextView electricNumText;
		TextView electricPriceText;
		TextView electricMoneyText;
		TextView servicePriceText;
		TextView serviceMoneyText;
		TextView timeMoneyText;
	}


}
