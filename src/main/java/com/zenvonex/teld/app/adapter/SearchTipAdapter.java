/*
 * Shows map search tips, each with its name, address and straight-line distance from the current
 * location in kilometres to one decimal.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.help.Tip;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.LocationHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SearchTipAdapter extends BaseAdapter {
	public List<Tip> tips = new ArrayList<Tip>();
	private Context context;

	public SearchTipAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return tips.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, and getItemId returns 0, so callers must read the tips list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_route_history_search,null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.piosearch_title);
		TextView des = (TextView) convertView.findViewById(R.id.piosearch_des);
		TextView textView = (TextView) convertView.findViewById(R.id.piosearch_distance);
		Tip item = tips.get(position);
		title.setVisibility(View.VISIBLE);
		des.setVisibility(View.VISIBLE);
		title.setText(item.getName());
		des.setText(item.getAddress());
		LatLng startLatLng = new LatLng(LocationHelper.getCurrentLocation(context).getLatitude(),LocationHelper.getCurrentLocation(context).getLongitude());
		LatLng endLatLng = new LatLng(item.getPoint().getLatitude(), item.getPoint().getLongitude());
		// The distance is in metres divided by 1000. For example, 1234 m becomes 1.234, rounds
		// half-up to 1.2 and shows as "1.2公里". If the float cannot become a BigDecimal, such as
		// NaN, the distance view is hidden.
		float locationdistance = AMapUtils.calculateLineDistance(startLatLng, endLatLng)/1000;  
		try {
			textView.setText(new BigDecimal(locationdistance).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "公里");
		} catch (Exception e) {
			textView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
