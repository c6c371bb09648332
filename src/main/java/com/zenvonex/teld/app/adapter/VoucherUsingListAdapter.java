/*
 * Lists the usage records of one voucher for VoucherUsingDetailsActivity from the public
 * usingList, which starts empty. While the list is empty, the adapter reports one row and returns
 * an empty-state view. Otherwise each record becomes a row showing station name and terminal-code
 * tail, order time, deducted amount and balance. getCount also toggles setPullLoadEnable on the
 * activity's listView, so the setting follows the record count each time the list asks for the
 * count.
 */
package com.zenvonex.teld.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.VoucherUsingDetailsActivity;
import com.zenvonex.teld.app.bean.VoucherUsingModel;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

public class VoucherUsingListAdapter extends BaseAdapter {

	private VoucherUsingDetailsActivity activity;
	public List<VoucherUsingModel> usingList;

	public VoucherUsingListAdapter(VoucherUsingDetailsActivity activity) {
		this.activity = activity;
		usingList = new ArrayList<VoucherUsingModel>();
	}

	@Override
	public int getCount() {
		// For example, 0 records disables pull loading and returns 1 for the empty-state row,
		// while 4 records enables it and returns 4.
		if (usingList.size() <= 0) {
			activity.listView.setPullLoadEnable(false);
			return 1;
		} else {
			activity.listView.setPullLoadEnable(true);
			return usingList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the item and 0 for the id at every position; rows are read only through
		// usingList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		VoucherUsingViewHolder holder;
		if (usingList.size() <= 0) {
			View empty = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, parent, false);
			// Same sizing as the coupon list's empty view, but subtracting dp2px(50) from
			// Defaults.state.
			empty.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Defaults.state - TeldUtils.dp2px(50)));
			TextView textView1 = empty.findViewById(R.id.layout_nodata_textview1);
			TextView textView2 = empty.findViewById(R.id.layout_nodata_textview2);
			ImageView imageView = empty.findViewById(R.id.layout_nodata_img);
			imageView.setVisibility(View.VISIBLE);
			imageView.setBackgroundResource(R.drawable.voucher_details_empty);
			textView1.setText("此代金券还没有使用哦~");
			textView2.setVisibility(View.GONE);
			return empty;
		} else {
			// a recycled empty-state view cannot be reused for a usage row
			if (view != null && view.findViewById(R.id.layout_nodata_textview1) != null) {
				view = null;
			}
			if (view == null) {
				holder = new VoucherUsingViewHolder();
				// Inflated without a parent, so layout params on the row's root element are not
				// applied.
				view = LayoutInflater.from(activity).inflate(R.layout.adapter_voucher_using_item, null);
				holder.stationNameText = view.findViewById(R.id.station_name);
				holder.orderTimeText = view.findViewById(R.id.order_create_time);
				holder.cardBalanceText =  view.findViewById(R.id.card_balance);
				holder.deductMoneyText = view.findViewById(R.id.card_deduct_money);
				view.setTag(holder);
			} else {
				holder = (VoucherUsingViewHolder) view.getTag();
			}
			VoucherUsingModel model = usingList.get(position);
			// Only the last three characters of the terminal code are kept: 'A01023' gives '023',
			// and a code of three characters or fewer, such as '7', is kept whole.
			String terminalCode = "";
			if(!TextUtils.isEmpty(model.getTerminalCode())) {
				terminalCode = model.getTerminalCode();
				if(terminalCode.length()>3) {
					terminalCode=terminalCode.substring(terminalCode.length()-3, terminalCode.length());
				}
			}
			// Each field is cleared first and then set only when non-empty, so a recycled row
			// shows no old value that the new model lacks.
			holder.stationNameText.setText("");
			holder.orderTimeText.setText("");
			holder.deductMoneyText.setText("");
			holder.cardBalanceText.setText("");
			// The terminal tail is shown only when a station name exists; for example station 'S'
			// with tail '023' gives 'S-023号', and without a code just 'S'.
			if(!TextUtils.isEmpty(model.getStationName())) {
				if(!TextUtils.isEmpty(terminalCode)) {
					holder.stationNameText.setText(model.getStationName() + "-" + terminalCode + "号");
				} else {
					holder.stationNameText.setText(model.getStationName());
				}
			}
			if(!TextUtils.isEmpty(model.getOrderCreateTime())) {
				holder.orderTimeText.setText(model.getOrderCreateTime());
			}
			if(!TextUtils.isEmpty(model.getCardDeductMoney())) {
				// For example, a deduction of '5' shows '抵扣5元' and a balance of '20' shows
				// '余额：20元'.
				holder.deductMoneyText.setText("抵扣"+model.getCardDeductMoney() + "元");
			}
			if(!TextUtils.isEmpty(model.getCardBalance())) {
				holder.cardBalanceText.setText("余额："+model.getCardBalance() + "元");
			}
		}
		return view;
	}

	/**
	 * Holds the four TextViews so they are found only when a row is inflated.
	 */
	public class VoucherUsingViewHolder {
		private TextView stationNameText,orderTimeText, deductMoneyText, cardBalanceText;
	}
}
