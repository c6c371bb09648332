/*
 * Supplies tag views to a TeldAutoReLineView, one per StationCustomColorHelper in the public items
 * list. Each tag gets its text, background drawable and text colour from its helper. The owning
 * code fills items and calls notifyDataSetChanged.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.StationCustomColorHelper;
import com.zenvonex.teld.libs.widget.TeldAutoReLineAdapter;

import java.util.ArrayList;
import java.util.List;

public class StationTagAdapter2 extends TeldAutoReLineAdapter
{
	/**
	 * Filled from outside, as StationCollectionAdapter does by clearing and refilling it for each
	 * bound station.
	 */
	public List<StationCustomColorHelper> items;
	public Context context;

	public StationTagAdapter2(Context context)
	{
		this.context = context;
		this.items = new ArrayList<StationCustomColorHelper>();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	/**
	 * A non-null convertView is reused as given. Otherwise layout_stationtagitem is inflated with
	 * no parent, so layout parameters from its root are not applied.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_stationtagitem, null);
		}
		TextView stationlisttag = (TextView) convertView.findViewById(R.id.stationlisttag);
		StationCustomColorHelper helper = items.get(position);
		stationlisttag.setText(helper.getCustomName());
		stationlisttag.setBackgroundDrawable(helper.getDrawable());
		stationlisttag.setTextColor(helper.getTextColor());
		return convertView;
	}
}
