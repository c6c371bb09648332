/*
 * Lists lock-time charge entries, one row per ChargelockInfoTimeModel. Each row puts the time and
 * description in one TextView and the money amount followed by '元' in another.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.ChargelockInfoTimeModel;

import java.util.List;

public class LockTimeAdapter extends BaseAdapter {

	private Context context;
	private List<ChargelockInfoTimeModel> lockTimes;

	public LockTimeAdapter(Context con, List<ChargelockInfoTimeModel> data) {
		this.context = con;
		// The list is kept as passed; a null list is allowed and yields no rows.
		this.lockTimes = data;
	}

	@Override
	public int getCount() {
		// With a null list the count is 0, so getView is never asked for a row and never reads
		// lockTimes.
		return lockTimes==null ? 0 : lockTimes.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		LockTimeViewHolder holder = null;
		if (convertView == null) {
			holder = new LockTimeViewHolder();
			// Inflated with the parent but not attached, so the root's XML layout params are
			// honoured while the ListView does the attaching.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_chargdetail_lockinfo, parent, false);
			holder.costTimeText = convertView.findViewById(R.id.lockCostTimeText);
			holder.costText = convertView.findViewById(R.id.lockCostText);
			convertView.setTag(holder);
		} else {
			holder = (LockTimeViewHolder) convertView.getTag();
		}
		// Time and description are joined by a single space, for example 'T' and 'D' give 'T D'.
		holder.costTimeText.setText(lockTimes.get(position).getOperateLockTime()+" "+lockTimes.get(position).getOperateLockDesc());
		holder.costText.setText(lockTimes.get(position).getOperateLockMoney()+"元");
		return convertView;
	}

	/**
	 * Caches the two TextViews so each is looked up only once per inflated view.
	 */
	final class LockTimeViewHolder{
		TextView costTimeText;
		TextView costText;
	}
}
