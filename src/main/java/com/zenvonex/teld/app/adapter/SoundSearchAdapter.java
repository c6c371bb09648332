/*
 * Shows voice search results as one flat list: destination rows first, then station rows, both
 * taken from the public searchModel. A position below the destination count addresses
 * destinations[position]; later positions address stations[position - destinationCount]. Clicking
 * a destination records a history entry and opens a station search around it, or hands the result
 * back to the calling screen; clicking a station records history, logs a tracking event and opens
 * the matching detail screen. History and navigation go through the owning SoundSearchActivity.
 */
package com.zenvonex.teld.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.PlantStationDetailsActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.activity.SoundSearchActivity;
import com.zenvonex.teld.app.activity.StationSearchActivity;
import com.zenvonex.teld.app.bean.SoundSearchDestinationsModel;
import com.zenvonex.teld.app.bean.SoundSearchModel;
import com.zenvonex.teld.app.entity.HistoryListEntity;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;

import java.util.HashMap;

public class SoundSearchAdapter extends BaseAdapter {

	/**
	 * Replaced or filled from outside; getCount and every bind read its two lists, so both must be
	 * non-null.
	 */
	public SoundSearchModel searchModel = new SoundSearchModel();
	private SoundSearchActivity activity;

	public SoundSearchAdapter(SoundSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Example: 2 destinations and 3 stations give 5 rows, positions 0-1 for destinations and
		// 2-4 for stations.
		return searchModel.getDestinations().size() + searchModel.getStations().size();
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
		// A fresh holder is built on each call; for a recycled view it is dropped in favour of the
		// one in the tag.
		SoundSearchViewHolder holder = new SoundSearchViewHolder();

		if (null == convertView) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_sound_search, parent, false);
			holder.itemImage = (ImageView) convertView.findViewById(R.id.soundSearchImage);
			holder.nameText = (TextView) convertView.findViewById(R.id.soundSearchTitle);
			holder.nearText = (TextView) convertView.findViewById(R.id.soundSearchNear);
			holder.distanceText = (TextView) convertView.findViewById(R.id.soundSearchDistance);
			holder.lineImage = (ImageView) convertView.findViewById(R.id.soundSearchLine);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.soundSearchLayout);
			convertView.setTag(holder);
		} else {
			holder = (SoundSearchViewHolder) convertView.getTag();
		}

		if (searchModel.getDestinations().size() > 0) {
			// Destination rows use the skin-dependent name color and the nearby label; station
			// rows set the color back to dark, so recycled rows don't carry the skin color over.
			if (position <= searchModel.getDestinations().size() - 1) {

				holder.itemImage.setImageResource(R.drawable.sreach_image);
				holder.nearText.setText("附近的充电站");
				holder.nearText.setVisibility(View.VISIBLE);
				holder.distanceText.setVisibility(View.GONE);
				holder.nameText.setText(searchModel.getDestinations().get(position).getName());
				if (AppState.skinType == 1) // 判断皮肤
				{
					holder.nameText.setTextColor(activity.getResources().getColor(R.color.skin1));
				} else {
					holder.nameText.setTextColor(activity.getResources().getColor(R.color.skin2));
				}

			} else {
				if (searchModel.getStations().size() > 0) {

					holder.nameText.setTextColor(activity.getResources().getColor(R.color.textcolor_dark));
					holder.itemImage.setImageResource(R.drawable.sreach_image2);
					holder.nearText.setVisibility(View.GONE);
					holder.distanceText.setVisibility(View.VISIBLE);
					holder.nameText.setText(
							searchModel.getStations().get(position - searchModel.getDestinations().size()).getName());
					holder.distanceText.setText(searchModel.getStations()
							.get(position - searchModel.getDestinations().size()).getDistance());
				}
			}
		} else {
			// With no destinations the offset is 0, so the position indexes stations directly.
			if (searchModel.getStations().size() > 0) {

				holder.nameText.setTextColor(activity.getResources().getColor(R.color.textcolor_dark));
				holder.itemImage.setImageResource(R.drawable.sreach_image2);
				holder.nearText.setVisibility(View.GONE);
				holder.distanceText.setVisibility(View.VISIBLE);
				holder.nameText.setText(
						searchModel.getStations().get(position - searchModel.getDestinations().size()).getName());
				holder.distanceText.setText(
						searchModel.getStations().get(position - searchModel.getDestinations().size()).getDistance());
			}
		}
		// Only the final row hides its divider; INVISIBLE keeps the space the line takes.
		if (position == searchModel.getDestinations().size() + searchModel.getStations().size() - 1) {
			holder.lineImage.setVisibility(View.INVISIBLE);
		} else {
			holder.lineImage.setVisibility(View.VISIBLE);
		}

		holder.itemLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundleData = new Bundle();
				// position is captured from getView, so the click acts on the row it was bound
				// for. With no destinations the right side is -1 and every click goes to the
				// station branch.
				if (position <= searchModel.getDestinations().size() - 1) {
					HistoryListEntity entity = new HistoryListEntity();
					entity.setName(searchModel.getDestinations().get(position).getName() + "附近的充电站");
					entity.setLng(searchModel.getDestinations().get(position).getLng());
					entity.setLat(searchModel.getDestinations().get(position).getLat());
					entity.setStationType(2);
					activity.addHistory(entity);

					SoundSearchDestinationsModel destinationsModel = searchModel.getDestinations().get(position);

					Bundle bundle = new Bundle();
					double staArmLatD = 0F;
					double staArmLngD = 0F;
					// A parse failure leaves the failing value, and the longitude if it was not
					// yet parsed, at 0, and the screen still opens.
					try {
						staArmLatD = Double.parseDouble(destinationsModel.getLat());
						staArmLngD = Double.parseDouble(destinationsModel.getLng());
					} catch (Exception e) {
					}
					bundle.putDouble("staArmLatD", staArmLatD);
					bundle.putDouble("staArmLngD", staArmLngD);
					bundle.putBoolean("isMyLocationFlag", false);
					bundle.putString("keyWord", "");
					bundle.putString("armAddrWord", destinationsModel.getName());
					bundle.putString("topTextViewValue", destinationsModel.getName() + "附近的充电站");

					// Without an existing station search screen a new one is started; otherwise
					// the bundle is returned as RESULT_OK and this screen finishes.
					if (!activity.existStationSearchFlag) {
						activity.startNextActivity(bundle, StationSearchActivity.class, true);
					} else {
						Intent intent = new Intent();
						intent.putExtras(bundle);
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
					}

				} else {
					if (searchModel.getStations().size() > 0) {
						// Logs the station detail source with accessType soundSearchAdapter before
						// navigating.
						HashMap<String, String> params = new HashMap<>();
						params.put("accessType", "soundSearchAdapter");
						EventTracker.trackEventWithParams(activity, activity.getString(R.string.id_stationDetail_source),
								params);
						HistoryListEntity entity = new HistoryListEntity();
						entity.setName(searchModel.getStations().get(position - searchModel.getDestinations().size())
								.getName());
						entity.setDistance(searchModel.getStations()
								.get(position - searchModel.getDestinations().size()).getDistance());
						entity.setId(searchModel.getStations().get(position - searchModel.getDestinations().size())
								.getId());
						entity.setStationType(1);
						activity.addHistory(entity);

						bundleData.putString("stationId",
								searchModel.getStations().get(position - searchModel.getDestinations().size()).getId());
						// 判断是否为私桩
						boolean tempPersonalTerminal = searchModel.getStations()
								.get(position - searchModel.getDestinations().size()).isPersonalTerminal();
						bundleData.putBoolean("isPersonalTerminal", tempPersonalTerminal);
						// Personal terminals open PlantStationDetailsActivity, and all other
						// stations open PlantStationDetailsNewActivity.
						if (tempPersonalTerminal) {
							activity.startNextActivity(bundleData, PlantStationDetailsActivity.class, true);
						} else {
							activity.startNextActivity(bundleData, PlantStationDetailsNewActivity.class, true);
						}
					}
				}
			}
		});
		return convertView;
	}

	final class SoundSearchViewHolder {
		ImageView itemImage;
		TextView nameText;
		TextView nearText;
		TextView distanceText;
		ImageView lineImage;
		LinearLayout itemLayout;
	}
}
