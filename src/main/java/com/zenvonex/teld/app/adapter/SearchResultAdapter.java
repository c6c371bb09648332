/*
 * Adapts the public results list to rows that show each city's name and its province.
 */
package com.zenvonex.teld.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvonex.teld.app.activity.ChoiceCityActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.CityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Cities found by the name search of the city chooser; the activity fills results and picks
 * results.get(position) on a tap.
 */
public class SearchResultAdapter extends BaseAdapter {
	private ChoiceCityActivity activity;
	/**
	 * Starts empty, so getCount is 0 before any search; after filling or replacing it, the adapter
	 * must be notified.
	 */
	public List<CityInfo> results = new ArrayList<CityInfo>();

	public SearchResultAdapter(ChoiceCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the CityInfo itself, unlike adapters that return the position.
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, but its text views are looked up again on every call because
		// no holder is kept.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_search_result_city, parent, false);
		}
		TextView nameText = (TextView) convertView.findViewById(R.id.search_city_name);
		TextView provinceText = (TextView) convertView.findViewById(R.id.search_city_province);
		CityInfo city = results.get(position);
		nameText.setText(city.getCityName());
		provinceText.setText(city.getProvinceName());
		return convertView;
	}
}
