/*
 * Supplies one text row per string to a TeldAutoReLineAdapter, from a list given at construction.
 * Each row's TextView shows its string, gets a coloured background at the first two positions, and
 * is hidden when the string is empty or null.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.libs.widget.TeldAutoReLineAdapter;

import java.util.List;

public class LockInfoListAdapter extends TeldAutoReLineAdapter {

	/**
	 * Assigned from the constructor argument, so later changes the caller makes to that list
	 * appear at the next getCount.
	 */
	private List<String> items;
	Context context;
	/**
	 * Overwritten on every getView call; it only carries the holder of the row being bound.
	 */
	LockInfoViewHolder holder = null;

	public LockInfoListAdapter(Context context, List<String> names) {
		this.context = context;
		items = names;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = new LockInfoViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_car_lock_info_list, null);
			holder.nameText = convertView.findViewById(R.id.name);
			holder.lineView = convertView.findViewById(R.id.listLine);
			convertView.setTag(holder);
		} else {
			holder = (LockInfoViewHolder) convertView.getTag();
		}
		holder.nameText.setText(items.get(position));
		// Position 0 gets the purple drawable and position 1 the green one; rows from index 2 on
		// are given no background here.
		if (position == 0) {
			holder.nameText.setBackgroundResource(R.drawable.solid_rund_corners_purple);
		} else if (position == 1) {
			holder.nameText.setBackgroundResource(R.drawable.solid_rund_corners_green);
		}
		// The else branch restores visibility, so a recycled view that was hidden for an empty
		// string shows again.
		if (TextUtils.isEmpty(items.get(position))) {
			holder.nameText.setVisibility(View.GONE);
		} else {
			holder.nameText.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public class LockInfoViewHolder {
		public TextView nameText;
		public View lineView;
	}
}
