package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * Single choice list for the left popup. selectedIndex marks the checked row and is set by the
 * caller.
 */
public class StationLeftPopAdapter extends BaseAdapter {

	public List<String> items;

	Context context;
	// 默认选中第一项
	public int selectedIndex = 0;

	public StationLeftPopAdapter(Context context) {
		this.context = context;
		items = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if (null == contentView) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.adapter_searchstation_leftpop, null);
		}
		TextView msgtv = (TextView) contentView.findViewById(R.id.txt_message);
		ImageView msgimg = (ImageView) contentView
				.findViewById(R.id.txt_messageimg);
		View tv_sepline = contentView.findViewById(R.id.txt_sepline1);
		switch (AppState.skinType) {
		case 0:
			break;
		case 1:
			msgimg.setBackgroundResource(R.drawable.skin1_duihao);
			break;
		case 2:
			msgimg.setBackgroundResource(R.drawable.skin2_duihao);
			break;
		default:
			break;
		}
		// INVISIBLE, not GONE, keeps the row text aligned whether or not it is checked.
		if (selectedIndex == position) {
			msgimg.setVisibility(View.VISIBLE);
		} else {
			msgimg.setVisibility(View.INVISIBLE);
		}
		// The last row hides its separator line.
		if (position == items.size() - 1)
			tv_sepline.setVisibility(View.GONE);
		else
			tv_sepline.setVisibility(View.VISIBLE);
		msgtv.setText(items.get(position));

		return contentView;
	}

}
