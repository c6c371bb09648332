/*
 * Fills a list of charge pile types for ChoiceChargeTypeActivity from the public items list. Each
 * row shows the terminal image, name, price, type, power and voltage, using a ViewHolder kept in
 * the row's tag. When items is empty, getView builds a no-data placeholder instead. Placeholder
 * rows carry no holder, so getView throws them away rather than reuse them.
 */
package com.zenvonex.teld.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChoiceChargeTypeActivity;
import com.zenvonex.teld.app.bean.ChargePileTypeModel;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

public class ChargePileTypeAdapter extends BaseAdapter {

	/**
	 * Used only as the Context for LayoutInflater.
	 */
	private ChoiceChargeTypeActivity activity;
	/**
	 * getCount and getView read this list directly on every call. After the owner changes it,
	 * notifyDataSetChanged is needed for the list to redraw.
	 */
	public List<ChargePileTypeModel> items = new ArrayList<ChargePileTypeModel>();

	public ChargePileTypeAdapter(ChoiceChargeTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the ChargePileTypeModel; the model itself is read with
		// items.get(position).
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (items.size() <= 0) {
			view = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, parent, false);
			// Placeholder height is Defaults.state minus dp2px(94). For example, 1000 px minus a
			// dp2px(94) of 282 px leaves 718 px.
			view.setLayoutParams(
					new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Defaults.state - TeldUtils.dp2px(94.0F)));
			TextView noDataText = (TextView) view.findViewById(R.id.layout_nodata_textview1);
			TextView noDataSubText = (TextView) view.findViewById(R.id.layout_nodata_textview2);
			ImageView noDataImage = (ImageView) view.findViewById(R.id.layout_nodata_img);
			noDataImage.setBackgroundResource(R.drawable.no_charge);
			noDataImage.setVisibility(View.VISIBLE);
			noDataText.setText("还没有退款记录哦~");
		} else {
			// A recycled placeholder has the no-data text view and no ViewHolder tag, so it is
			// dropped here and a fresh row is inflated. Otherwise getTag below would not return a
			// ViewHolder.
			if (view == null || view.findViewById(R.id.layout_nodata_textview1) != null) {
				view = null;
			}
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(activity).inflate(R.layout.adapter_choice_chargetype, parent, false);
				holder.pileImageView = (ImageView) view.findViewById(R.id.chargePileImage);
				holder.pileNameView = (TextView) view.findViewById(R.id.chargePileNameText);
				holder.pileMoneyView = (TextView) view.findViewById(R.id.chargePileMoney);
				holder.pileTypeView = (TextView) view.findViewById(R.id.chargePileTypeType);
				holder.pilePowerView = (TextView) view.findViewById(R.id.chargePilePower);
				holder.pileVoltageView = (TextView) view.findViewById(R.id.chargePileVoltageText);
				holder.bottomView = view.findViewById(R.id.bottomView);
				holder.priceLayout = (LinearLayout) view.findViewById(R.id.priceLayout);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			ChargePileTypeModel model = items.get(position);
			// GIFs are ignored, scaling is CENTER_INSIDE and the memory cache is on; these options
			// are built anew for each row.
			ImageOptions options = new ImageOptions.Builder().setIgnoreGif(true)
					.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE).setUseMemCache(true).build();
			ImageLoader.loadImage(holder.pileImageView, model.getTerminalImg(), options);
			holder.pileNameView.setText(model.getTerminalName());
			// An empty or null price clears the text, so a recycled row shows no old price.
			// Otherwise a price such as "12.5" becomes "¥ 12.5".
			if (TextUtils.isEmpty(model.getTerminalPrice())) {
				holder.pileMoneyView.setText("");
			} else {
				holder.pileMoneyView.setText("¥ " + model.getTerminalPrice());
			}
			// One fixed terminal ID hides the whole price layout and every other ID shows it, so
			// recycled rows are reset either way. getID must not be null, because equals is called
			// on it.
			if (model.getID().equals("8E7DC432-3A2F-410A-8275-38C58A8DA9D1")) {
				holder.priceLayout.setVisibility(View.GONE);
			} else {
				holder.priceLayout.setVisibility(View.VISIBLE);
			}
			holder.pileTypeView.setText(model.getTerminalType());
			holder.pilePowerView.setText(model.getTerminalPower());
			holder.pileVoltageView.setText(model.getAccessVoltage());
			// Only the last row shows bottomView; the else branch hides it again on recycled rows
			// that were once last.
			if (position == items.size() - 1) {
				holder.bottomView.setVisibility(View.VISIBLE);
			} else {
				holder.bottomView.setVisibility(View.GONE);
			}
		}
		return view;
	}

	/**
	 * Caches a row's child views so a reused row skips findViewById.
	 */
	private final class ViewHolder {
		ImageView pileImageView;
		TextView pileNameView;
		TextView pileMoneyView;

		TextView pileTypeView;
		TextView pilePowerView;
		TextView pileVoltageView;

		View bottomView;
		LinearLayout priceLayout;
	}
}
