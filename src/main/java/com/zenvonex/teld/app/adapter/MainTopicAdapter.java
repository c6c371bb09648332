/*
 * Adapts the topic list held by a ListViewPagerAdapter, reading pagerAdapter.themeList on each
 * call rather than keeping its own copy. getCount and getView share one rule: an empty themeList
 * yields a single tall placeholder row, and otherwise there is one row per topic. The placeholder
 * texts stay blank until showEmptyTopicHint is true. Topic rows show the name, the discussion
 * count and the hot, recommended and new markers, and the hot marker is skinned by
 * AppState.skinType.
 */
package com.zenvonex.teld.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.bean.CommunityThemeListInfo;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

public class MainTopicAdapter extends BaseAdapter {
	MainActivity activity;
	/**
	 * When true, the empty placeholder shows the no_comment image with the no-topics title and
	 * subtitle; when false, both texts are set empty.
	 */
	public boolean showEmptyTopicHint = false;
	ListViewPagerAdapter pagerAdapter;

	public MainTopicAdapter(MainActivity activity,
			ListViewPagerAdapter pagerAdapter) {
		super();
		this.activity = activity;
		this.pagerAdapter = pagerAdapter;
	}

	@Override
	public int getCount() {
		// Both branches turn pull-to-load off on firstListView when it exists, so counting the
		// rows also changes that list's state.
		if (pagerAdapter.themeList.size() <= 0) {
			if (pagerAdapter.firstListView != null) {
				pagerAdapter.firstListView.setPullLoadEnable(false);
			}
			return 1;
		} else {
			if (pagerAdapter.firstListView != null) {
				pagerAdapter.firstListView.setPullLoadEnable(false);
			}
			return pagerAdapter.themeList.size();
		}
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
		View view;
		if (pagerAdapter.themeList.size() <= 0) {
			view = LayoutInflater.from(activity).inflate(
					R.layout.layout_nodata, parent, false);
			// The placeholder height is Defaults.state minus dp2px(137.0F).
			view.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					Defaults.state - TeldUtils.dp2px(137.0F)));
			TextView title = (TextView) view
					.findViewById(R.id.layout_nodata_textview1);
			TextView subtitle = (TextView) view
					.findViewById(R.id.layout_nodata_textview2);
			ImageView img = (ImageView) view
					.findViewById(R.id.layout_nodata_img);
			img.setVisibility(View.VISIBLE);
			if (showEmptyTopicHint) {
				img.setBackgroundResource(R.drawable.no_comment);
				title.setText("还没有话题哦~");
				subtitle.setText("请继续关注");
			} else {
				title.setText("");
				subtitle.setText("");
			}
		} else {
			// A recycled placeholder is recognised by its layout_nodata_textview1 view and is not
			// reused for a topic row.
			if ((convertView != null && convertView
					.findViewById(R.id.layout_nodata_textview1) != null)) {
				convertView = null;
			}
			view = convertView;
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(
						R.layout.adapter_topic, parent, false);
			}

			// Topic rows are filled entirely by findViewById on each bind, with no holder; every
			// marker's visibility is reset so recycled rows do not carry over flags.
			CommunityThemeListInfo info = pagerAdapter.themeList.get(position);
			ImageView hotImageView = (ImageView) view
					.findViewById(R.id.communityHotImage);
			if (info.isIsHot()) {
				hotImageView.setVisibility(View.VISIBLE);
				switch (AppState.skinType) {
				case 1:
					hotImageView.setImageResource(R.drawable.skin1_community_hot);
					break;
				case 2:
					hotImageView.setImageResource(R.drawable.skin2_community_hot);
					break;

				default:
					break;
				}
			} else {
				// INVISIBLE keeps the hot marker's space, while the recommended and new markers
				// below collapse with GONE.
				hotImageView.setVisibility(View.INVISIBLE);
			}
			((TextView) view.findViewById(R.id.topicTitle)).setText(info
					.getThemeName());
			((TextView) view.findViewById(R.id.topicCommentsNumber))
					.setText(info.getThemeTalkCount() + "条讨论");
			if (info.isIsRecommend()) {
				view.findViewById(R.id.topicRecommend).setVisibility(
						View.VISIBLE);
			} else {
				view.findViewById(R.id.topicRecommend).setVisibility(View.GONE);
			}
			if (info.isIsNew()) {
				view.findViewById(R.id.topicNewest).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.topicNewest).setVisibility(View.GONE);
			}
		}
		return view;
	}
}
