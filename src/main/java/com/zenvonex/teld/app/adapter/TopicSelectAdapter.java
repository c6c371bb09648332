/*
 * Lists CommunityThemeListInfo topics, showing each topic's name and a check mark whose visibility
 * follows its isSelectedFlag. Callers fill the public topics list directly.
 */
package com.zenvonex.teld.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.TopicListActivity;
import com.zenvonex.teld.app.bean.CommunityThemeListInfo;
import com.zenvonex.teld.app.utils.AppState;

import java.util.ArrayList;
import java.util.List;

public class TopicSelectAdapter extends BaseAdapter {
	TopicListActivity activity;
	public List<CommunityThemeListInfo> topics;

	public TopicSelectAdapter(TopicListActivity activity) {
		super();
		this.activity = activity;
		topics = new ArrayList<CommunityThemeListInfo>();
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null and id 0 for every position, so item lookups by the host go through topics
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.adapter_topic_listitem, parent, false);
			View view = convertView.findViewById(R.id.topicListImage2);
			// The check mark's skin drawable is applied only when a row is inflated, so existing
			// rows keep the skin that was active when they were created.
			switch (AppState.skinType) {
			case 1:
				view.setBackgroundResource(R.drawable.skin1_duihao);
				break;
			case 2:
				view.setBackgroundResource(R.drawable.skin2_duihao);
				break;
			default:
				break;
			}
		}

		View view = convertView.findViewById(R.id.topicListImage2);

		((TextView) convertView.findViewById(R.id.topicListText)).setText(topics
				.get(position).getThemeName());
		// The visibility is set on every bind, so a recycled row never keeps the previous topic's
		// check mark.
		if (topics.get(position).isSelectedFlag()) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
		return convertView;
	}
}
