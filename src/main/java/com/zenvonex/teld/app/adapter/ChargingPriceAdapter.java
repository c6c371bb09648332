/*
 * Lists the time-of-use price bands of a charging station for ChargingUnitPriceActivity, one row
 * per ChargingPriceChildrenModel. For each band, getView shows the electricity and service fees,
 * either on one line or beside struck-through original prices. It also shows the band label and
 * its color, the time range, and a total computed as electricity plus service fee. The constructor
 * keeps the caller's list by reference, so the caller's later changes show after
 * notifyDataSetChanged. A ViewHolder in each row's tag keeps the child views between binds.
 */
package com.zenvonex.teld.app.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChargingUnitPriceActivity;
import com.zenvonex.teld.app.bean.ChargingPriceChildrenModel;

import java.util.ArrayList;
import java.util.List;

public class ChargingPriceAdapter extends BaseAdapter {

	/**
	 * The empty default list is replaced by the constructor argument.
	 */
	public List<ChargingPriceChildrenModel> prices = new ArrayList<>();
	public ChargingUnitPriceActivity activity;

	/**
	 * prices must not be null, since getCount calls size on it.
	 */
	public ChargingPriceAdapter(ChargingUnitPriceActivity activity, List<ChargingPriceChildrenModel> prices) {
		this.activity = activity;
		this.prices = prices;
	}

	@Override
	public int getCount() {
		return prices.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId carry no data; getView reads rows straight from prices by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
		// This holder is used only for a newly inflated row; a reused row takes the holder from
		// its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_charing_item, paramViewGroup, false);
			holder.totalPriceView = (TextView) convertView.findViewById(R.id.totalPrice);
			holder.originalPriceView = (TextView) convertView.findViewById(R.id.originalPrice);
			// setFlags replaces all paint flags with strike-through plus anti-aliasing. It runs
			// once per inflated view, and the struck style stays through every reuse.
			holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 设置文字中间横线
			holder.priceKindView = (TextView) convertView.findViewById(R.id.price_kind);
			holder.timeRangeView = (TextView) convertView.findViewById(R.id.time_range);
			holder.electricServiceView = (TextView) convertView.findViewById(R.id.electric_service_price);
			holder.currentView = convertView.findViewById(R.id.current_view);
			holder.withOriginalLayout = (LinearLayout) convertView.findViewById(R.id.with_original_linear);
			holder.electricWithOriginalView = (TextView) convertView.findViewById(R.id.electric_with_original);
			holder.serviceWithOriginalView = (TextView) convertView.findViewById(R.id.service_with_original);
			holder.originalElectricView = (TextView) convertView.findViewById(R.id.original_electric);
			holder.originalElectricView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 设置文字中间横线
			holder.originalServiceView = (TextView) convertView.findViewById(R.id.original_servie);
			holder.originalServiceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 设置文字中间横线
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChargingPriceChildrenModel model = prices.get(position);
		// 原电价和原服务费 都为空 那么 就不显示调整幅度
		if (TextUtils.isEmpty(model.getOriginalElectricPrice()) && TextUtils.isEmpty(model.getOriginalServicePrice())) {
			// Neither original price is set, so the two-line layout is hidden and both fees are
			// shown on one line.
			holder.withOriginalLayout.setVisibility(View.GONE);
			holder.electricServiceView.setVisibility(View.VISIBLE);

			// For example, electric "0.8" and service "0.4" give "电费 0.8元/度 | 服务费 0.4元/度".
			holder.electricServiceView
					.setText("电费 " + model.getElectricPrice() + "元/度 | 服务费 " + model.getServicePrice() + "元/度");
		} else {
			// At least one original price is set, so each fee is shown beside its original; a
			// missing original shows blank.
			holder.withOriginalLayout.setVisibility(View.VISIBLE);
			holder.electricServiceView.setVisibility(View.GONE);
			// Maps a null original to "" so setText always receives a string.
			String originalElectric = !TextUtils.isEmpty(model.getOriginalElectricPrice())
					? model.getOriginalElectricPrice() : "";
			String originalService = !TextUtils.isEmpty(model.getOriginalServicePrice())
					? model.getOriginalServicePrice() : "";
			holder.electricWithOriginalView.setText("电    费 " + model.getElectricPrice() + "元/度");
			holder.originalElectricView.setText(originalElectric);
			holder.serviceWithOriginalView.setText("服务费 " + model.getServicePrice() + "元/度");
			holder.originalServiceView.setText(originalService);
		}
		holder.timeRangeView.setText(model.getTimeRange());
		// 峰时谷平 点亮显示
		if (!TextUtils.isEmpty(model.getRangeType())) {
			// Codes 1 to 4 set the band label. Any other code leaves the label text from an
			// earlier bind of this recycled row.
			switch (model.getRangeType()) {
			case "1":// 尖
				holder.priceKindView.setText("尖");
				break;
			case "2":// 峰
				holder.priceKindView.setText("峰");
				break;
			case "3":// 平
				holder.priceKindView.setText("平");
				break;
			case "4":// 谷
				holder.priceKindView.setText("谷");
				break;
			default:
				break;
			}
		}
		// 调整前 金额 为空时
		if (TextUtils.isEmpty(model.getOriginalPrice())) {
			// With no original total, the total text is dark and the struck text is blank.
			// Otherwise the total is highlighted and the old total is shown struck, for example
			// "1.5元/度".
			holder.totalPriceView.setTextColor(activity.getResources().getColor(R.color.textcolor_dark));
			holder.originalPriceView.setText("");
		} else {
			holder.totalPriceView.setTextColor(activity.getResources().getColor(R.color.choose_price_jian));
			holder.originalPriceView.setText(model.getOriginalPrice() + "元/度");
		}

		// The total is the service fee plus the electricity fee with four decimals; for example,
		// 0.4 + 0.8 gives "1.2000元/度". If either fee is null or not a number, the parse throws,
		// the exception is dropped and the total keeps its previous text.
		try {
			float servicePrice = Float.parseFloat(model.getServicePrice());
			float electricPrice = Float.parseFloat(model.getElectricPrice());
			String totalPrice = String.format("%.4f", Float.valueOf(servicePrice + electricPrice));
			holder.totalPriceView.setText(totalPrice + "元/度");
		} catch (Exception e) {
		}

		// currentView is hidden first and only made visible for the current range.
		holder.currentView.setVisibility(View.GONE);
		// Bands 1 to 4 set the label's background and color. Only the current band also gets a
		// matching marker on currentView. Other band codes change neither.
		if ("1".equals(model.getRangeType())) {
			holder.priceKindView.setBackgroundResource(R.drawable.shape_price_type_jian_bg);
			holder.priceKindView.setTextColor(activity.getResources().getColor(R.color.choose_price_jian));
			if (model.isCurrentRange()) {
				holder.currentView.setVisibility(View.VISIBLE);
				holder.currentView.setBackgroundResource(R.drawable.current_jian);
			}
		} else if ("2".equals(model.getRangeType())) {
			holder.priceKindView.setBackgroundResource(R.drawable.shape_price_type_feng_bg);
			holder.priceKindView.setTextColor(activity.getResources().getColor(R.color.choose_price_feng));
			if (model.isCurrentRange()) {
				holder.currentView.setVisibility(View.VISIBLE);
				holder.currentView.setBackgroundResource(R.drawable.current_feng);
			}
		} else if ("3".equals(model.getRangeType())) {
			holder.priceKindView.setBackgroundResource(R.drawable.shape_price_type_ping_bg);
			holder.priceKindView.setTextColor(activity.getResources().getColor(R.color.choose_price_ping));
			if (model.isCurrentRange()) {
				holder.currentView.setVisibility(View.VISIBLE);
				holder.currentView.setBackgroundResource(R.drawable.current_ping);
			}
		} else if ("4".equals(model.getRangeType())) {
			holder.priceKindView.setBackgroundResource(R.drawable.shape_price_type_gu_bg);
			holder.priceKindView.setTextColor(activity.getResources().getColor(R.color.choose_price_gu));
			if (model.isCurrentRange()) {
				holder.currentView.setVisibility(View.VISIBLE);
				holder.currentView.setBackgroundResource(R.drawable.current_gu);
			}
		}
		return convertView;
	}

	/**
	 * Child views of one price row, kept in the row's tag.
	 */
	final class ViewHolder {
		TextView totalPriceView;
		TextView originalPriceView;
		TextView priceKindView;
		TextView timeRangeView;
		TextView electricServiceView;
		TextView electricWithOriginalView;
		TextView serviceWithOriginalView;
		TextView originalServiceView;
		TextView originalElectricView;
		View currentView;
		LinearLayout withOriginalLayout;
	}
}
