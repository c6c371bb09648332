/*
 * Builds the rows of a car-model popup list for ChargeRecordActivity from the public carSpeculates
 * list. The text and style rules match ChargeDetailCarAdapter: an entry whose brand is '其他车型'
 * shows only that text, and any other entry shows brand, model and rate. Tapping the last row
 * opens MyLoveCarChoiceCarsActivity with isGuess 1 and dismisses carModelPopup. Tapping any other
 * row writes its names to static fields of the activity and then calls selectCarModel with its
 * model ID.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChargeRecordActivity;
import com.zenvonex.teld.app.activity.MyLoveCarChoiceCarsActivity;
import com.zenvonex.teld.app.bean.CarSpeculateModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的充电列表车型ListView适配器类
 */
public class ChargeRecordCarAdapter extends BaseAdapter {
	public List<CarSpeculateModel> carSpeculates = new ArrayList<CarSpeculateModel>();
	private ChargeRecordActivity activity;

	public ChargeRecordCarAdapter(ChargeRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return carSpeculates.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the model.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		CarViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so layout params on the row's root element are ignored.
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_carmodel_speculate, null);
			holder = new CarViewHolder();
			holder.nameText = convertView.findViewById(R.id.carName);
			holder.lineView = convertView.findViewById(R.id.carName_line);
			convertView.setTag(holder);
		} else {
			holder = (CarViewHolder) convertView.getTag();
		}

		// Both branches set the text, the background and the divider visibility, so a recycled row
		// is fully restyled for its new entry.
		if (TextUtils.equals("其他车型", carSpeculates.get(position).getCarBrandlName())) {
			holder.nameText.setText("其他车型");
			holder.nameText.setBackgroundResource(R.drawable.btn_whitebottomradius_selector);
			holder.lineView.setVisibility(View.GONE);
		} else {
			// For example brand 'A', model 'B' and rate 'R' give 'AB(R)', with no space between
			// brand and model.
			holder.nameText.setText(carSpeculates.get(position).getCarBrandlName() + carSpeculates.get(position).getCarModelName() + "(" + carSpeculates.get(position).getAccuracyRate() + ")");
			holder.nameText.setBackgroundResource(R.drawable.viewbase_onclick);
			holder.lineView.setVisibility(View.VISIBLE);
		}
		// The listener is rebound on each call with the captured position, so a recycled view acts
		// for its current row.
		holder.nameText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// the last entry opens the full car model chooser
				if (position == carSpeculates.size() - 1) {
					Bundle bundle = new Bundle();
					// isGuess 1 here against 2 in ChargeDetailCarAdapter; the request code is 1 in
					// both.
					bundle.putInt("isGuess", 1);
					activity.startNextActivityForResult(bundle, MyLoveCarChoiceCarsActivity.class, 1);
					activity.carModelPopup.dismiss();
				} else {
					// The names are written before selectCarModel runs, which is the reverse of
					// the order in ChargeDetailCarAdapter. Being static, these fields are shared
					// by every ChargeRecordActivity instance.
					ChargeRecordActivity.selectedCarBrandName = carSpeculates.get(position).getCarBrandlName();
					ChargeRecordActivity.selectedCarTypeName = carSpeculates.get(position).getCarModelName();
					activity.selectCarModel(carSpeculates.get(position).getCarModelID());
				}

			}
		});
		return convertView;
	}

	/**
	 * Holds the row's views so they are looked up only once, when the view is inflated.
	 */
	private class CarViewHolder {
		TextView nameText;
		View lineView;
	}
}
