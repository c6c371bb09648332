/*
 * Builds the rows of a car-model popup list for ChargeDetailActivity from the public carSpeculates
 * list. Each row shows brand, model and accuracy rate, except an entry whose brand is '其他车型',
 * which shows only that text with its own background and no divider. Tapping the last row opens
 * MyLoveCarChoiceCarsActivity for a result and dismisses the activity's carModelPopup. Tapping any
 * other row hands its model ID to confirmCarModel and then stores its brand and model names on the
 * activity.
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
import com.zenvonex.teld.app.activity.ChargeDetailActivity;
import com.zenvonex.teld.app.activity.MyLoveCarChoiceCarsActivity;
import com.zenvonex.teld.app.bean.CarSpeculateModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 充电列表车型ListView适配器类
 */
public class ChargeDetailCarAdapter extends BaseAdapter {
	public List<CarSpeculateModel> carSpeculates = new ArrayList<CarSpeculateModel>();
	private ChargeDetailActivity activity;

	public ChargeDetailCarAdapter(ChargeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return carSpeculates.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the model; code that needs the model reads carSpeculates
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CarDetailViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so layout params on the row's root element are not
			// applied.
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_carmodel_speculate, null);
			holder = new CarDetailViewHolder();
			holder.nameText = convertView.findViewById(R.id.carName);
			holder.lineView = convertView.findViewById(R.id.carName_line);
			convertView.setTag(holder);
		} else {
			holder = (CarDetailViewHolder) convertView.getTag();
		}
		// The row style depends only on the brand name. Both branches set the text, the background
		// and the divider visibility, so a recycled row never keeps the other style.
		if (TextUtils.equals("其他车型", carSpeculates.get(position).getCarBrandlName())) {
			holder.nameText.setText("其他车型");
			holder.nameText.setBackgroundResource(R.drawable.btn_whitebottomradius_selector);
			holder.lineView.setVisibility(View.GONE);
		} else {
			// Brand and model are joined with no separator, for example brand 'A', model 'B' and
			// rate 'R' give 'AB(R)'.
			holder.nameText.setText(carSpeculates.get(position).getCarBrandlName() + carSpeculates.get(position).getCarModelName() + "(" + carSpeculates.get(position).getAccuracyRate() + ")");
			holder.nameText.setBackgroundResource(R.drawable.viewbase_onclick);
			holder.lineView.setVisibility(View.VISIBLE);
		}
		// A new listener is bound on every call and captures the final position, so a recycled
		// view always acts for the row it now shows.
		holder.nameText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// the last entry opens the full car model chooser
				if (position == carSpeculates.size() - 1) {
					Bundle bundle = new Bundle();
					// Sends isGuess 2 with request code 1; ChargeRecordCarAdapter sends 1 to the
					// same chooser.
					bundle.putInt("isGuess", 2);
					activity.startNextActivityForResult(bundle, MyLoveCarChoiceCarsActivity.class, 1);
					activity.carModelPopup.dismiss();
				} else {
					// confirmCarModel runs before guessCarName and guessCarModel are set, so it
					// cannot read the new names from those fields.
					activity.confirmCarModel(carSpeculates.get(position).getCarModelID());
					activity.guessCarName = carSpeculates.get(position).getCarBrandlName();
					activity.guessCarModel = carSpeculates.get(position).getCarModelName();
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the two looked-up views on the row, so findViewById runs only when a view is
	 * inflated.
	 */
	private class CarDetailViewHolder {
		TextView nameText;
		View lineView;
	}

}
