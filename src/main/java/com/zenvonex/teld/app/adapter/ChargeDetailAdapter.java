/*
 * Binds a list of per-time-slot charge entries to rows of the adapter_chargedetail layout, one row
 * per entry in the public items list. getView inflates a row only when none is recycled, looks up
 * its seven text views again on every call, and writes the slot label, time range, unit prices and
 * amounts.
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

import java.util.ArrayList;
import java.util.List;

public class ChargeDetailAdapter extends BaseAdapter {

	private Context context; 
	/**
	 * Public and created empty; whoever owns the adapter fills it, and getCount and getView read
	 * it directly.
	 */
	public List<ChargeDetialAboutTimeModel> items;
	
	public ChargeDetailAdapter(Context context){
		this.context = context; 
		this.items = new ArrayList<ChargeDetialAboutTimeModel>();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) { 
		return position;
	}

	@Override
	public long getItemId(int position) { 
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_chargedetail, parent, false);
		}
		
		TextView period = (TextView) convertView.findViewById(R.id.charge_period);
		TextView chargetime = (TextView) convertView.findViewById(R.id.charge_time);
		TextView chargemoney = (TextView) convertView.findViewById(R.id.electric_price);
		TextView servicemoney = (TextView) convertView.findViewById(R.id.charge_degrees);
		TextView ele = (TextView) convertView.findViewById(R.id.charge_number);
		TextView ser = (TextView) convertView.findViewById(R.id.charge);
		TextView el = (TextView) convertView.findViewById(R.id.server_number);
		
		ChargeDetialAboutTimeModel ci = items.get(position);
		// Slot labels count from one, so position 0 shows 充电时段1.
		period.setText("充电时段" + (position+1));
		chargetime.setText(ci.getRangeTime());
		chargemoney.setText("("+ci.getElectricPrice() + "元/度)" );
		ser.setText("("+ci.getServicePrice() + "元/度)" );
		// Go by the view ids rather than the local names: servicemoney shows the electric
		// quantity, ele the electric money, el the service money and ser the service unit price.
		servicemoney.setText(ci.getElectricNum());
		ele.setText(ci.getElectricMoney());
		el.setText(ci.getServiceMoney());
		return convertView;
		
	}

}
