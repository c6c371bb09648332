/*
 * Lists feedback entries from the public feedBacks list, which starts empty and is filled by other
 * code, or a single placeholder row when there are none. getCount also switches the activity's
 * listView sliding and pull load on or off to match, and getView binds title, time, content, a
 * read marker and a state badge per entry.
 */
package com.zenvonex.teld.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.FeedBackListActivity;
import com.zenvonex.teld.app.bean.FeedBackListInfo;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedBackListAdapter extends BaseAdapter {

	public List<FeedBackListInfo> feedBacks;
	FeedBackListActivity activity;

	public FeedBackListAdapter(FeedBackListActivity activity) {
		feedBacks = new ArrayList();
		this.activity = activity;
	}

	/**
	 * An empty list reports 1 row for the placeholder and disables sliding and pull load on the
	 * activity's listView; a non-empty list enables both.
	 */
	@Override
	public int getCount() {
		if (feedBacks.size() <= 0) {
			activity.listView.setAllowedSlidFlag(false);
			activity.listView.setPullLoadEnable(false);
			return 1;
		} else {
			activity.listView.setAllowedSlidFlag(true);
			activity.listView.setPullLoadEnable(true);
		}
		return feedBacks.size();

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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (feedBacks.size() <= 0) {

			convertView = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, parent, false);
			// Placeholder height is Defaults.state minus TeldUtils.dp2px(90).
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Defaults.state - TeldUtils.dp2px(90));
			convertView.setLayoutParams(params);
			TextView textView1 = (TextView) convertView.findViewById(R.id.layout_nodata_textview1);
			TextView textView2 = (TextView) convertView.findViewById(R.id.layout_nodata_textview2);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.layout_nodata_img);
			imageView.setBackgroundResource(R.drawable.no_feedback);
			imageView.setVisibility(View.VISIBLE);
			textView1.setText("");
			textView2.setText("你眼中的我非常完美");
		} else {
			// The placeholder layout contains layout_nodata_textview1, so a recycled placeholder
			// is dropped and a feedback row is inflated instead.
			if (convertView == null || convertView.findViewById(R.id.layout_nodata_textview1) != null) {
				convertView = null;
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_feedback_item, null);
				ImageView imageView = (ImageView) convertView.findViewById(R.id.sysnotice_imground);
				// The round marker background is set only when a row is inflated: skin 1 and 2 get
				// their shapes, while 0 and any other value keep the layout's own.
				switch (AppState.skinType) {

					case 0:
						break;
					case 1:
						imageView.setBackgroundResource(R.drawable.skin1_shape_round);
						break;
					case 2:
						imageView.setBackgroundResource(R.drawable.skin2_shape_round);
						break;
					default:
						break;
				}

			}
			// Without a view holder the child views are looked up again on every bind.
			TextView title = (TextView) convertView.findViewById(R.id.sysnotice_title);
			TextView timeView = (TextView) convertView.findViewById(R.id.sysnotice_time);
			TextView descir = (TextView) convertView.findViewById(R.id.sysnotice_descir);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.sysnotice_imground);
			TextView stateView = (TextView) convertView.findViewById(R.id.state_view);

			final FeedBackListInfo feedback = feedBacks.get(position);
			title.setText(feedback.getCFTitle());
			timeView.setText(feedback.getCFTimeValue());
			descir.setText(feedback.getCFContent());
			// The round marker shows only when FRRead equals "1"; TextUtils.equals also accepts
			// null, which hides it.
			if (TextUtils.equals(feedback.getFRRead(), "1")) {
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.GONE);
			}
			stateView.setText(feedback.getStateName());
			// CFState values "0", "1" and "2" set the badge background and text colour; other
			// values leave a recycled row's styling unchanged, and a null state throws
			// NullPointerException from the String switch.
			switch (feedback.getCFState()) {
				case "0":
					stateView.setBackgroundResource(R.drawable.feedback_commited);
					stateView.setTextColor(activity.getResources().getColor(R.color.feed_commit));
					break;
				case "1":
					stateView.setBackgroundResource(R.drawable.feedback_sured);
					stateView.setTextColor(activity.getResources().getColor(R.color.feed_sure));
					break;
				case "2":
					stateView.setBackgroundResource(R.drawable.feedback_sloved);
					stateView.setTextColor(activity.getResources().getColor(R.color.feed_solve));
					break;
				default:
					break;
			}
		}
		return convertView;

	}


}
