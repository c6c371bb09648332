/*
 * Binds a list of StationInfo records to rows inflated from collection_adapter, filling in prices,
 * discount times, last charge time, idle/total counts, score, distance, image and custom tags.
 * Callers fill the public stations list and then call notifyDataSetChanged. That call rereads the
 * COLLECTION_STATION preference before the list redraws, so each row's heart view is decided
 * against the current value. If the list is empty and showEmptyItem is set, one placeholder row is
 * shown instead of station rows. Each inflated row keeps its views in a StationItemHolder, and the
 * holder owns a StationTagAdapter2 that is refilled on every bind.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.CollectionActivity;
import com.zenvonex.teld.app.activity.StationSearchActivity;
import com.zenvonex.teld.app.bean.StationInfo;
import com.zenvonex.teld.app.widget.ListNoDataView;
import com.zenvonex.teld.app.widget.TextCoupView;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldAutoReLineView;
import com.zenvonex.teld.libs.widget.TeldImageView;

import java.util.ArrayList;
import java.util.List;

public class StationCollectionAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Callers change this list directly, so they must call notifyDataSetChanged afterwards for the
	 * rows and the heart state to update.
	 */
	public List<StationInfo> stations;
	/**
	 * When this is false, an empty list yields zero rows and getView is never asked for the
	 * placeholder.
	 */
	public boolean showEmptyItem = false;
	private ListNoDataView noDataView;
	private PrefStore preferences;
	/**
	 * Cached copy of the COLLECTION_STATION preference string, defaulting to empty. It is read in
	 * the constructor and again on every notifyDataSetChanged, and each bound row passes it to
	 * isDisplayHeartView.
	 */
	private String collectionIds;

	public StationCollectionAdapter(Context context)
	{
		super();
		stations = new ArrayList<StationInfo>();
		this.context = context;
		noDataView = new ListNoDataView(context);
		this.preferences = new PrefStore(context);
		collectionIds = preferences.getString("COLLECTION_STATION", "");
	}

	/**
	 * The preference is reread before the superclass notifies observers, so the rows rebound by
	 * that notification see the fresh value.
	 */
	@Override
	public void notifyDataSetChanged()
	{
		collectionIds = preferences.getString("COLLECTION_STATION", "");
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// With an empty list and showEmptyItem set, this returns 1 for the placeholder row. With
		// three stations it returns 3 whatever the flag is.
		if (showEmptyItem && stations.size() <= 0)
			return 1;
		else
			return stations.size();
	}

	/**
	 * Always returns null, as getItemId always returns 0, so code that handles clicks has to index
	 * stations itself.
	 */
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v;
		// Placeholder case. Inside a StationSearchActivity it uses that activity's emptyView;
		// anywhere else it uses the adapter's own noDataView.
		if (stations.size() <= 0)
		{
			// A list refresh is scheduled on the activity every time the placeholder is bound, not
			// only the first time.
			if (context instanceof StationSearchActivity)
			{
				((StationSearchActivity) context).scheduleListRefresh();
				v = ((StationSearchActivity) context).emptyView;
			}
			else
			{
				v = noDataView;
			}
		}
		else
		{
			final StationInfo station = stations.get(position);

			StationItemHolder holder;
			// A missing view, or one with no tag, is inflated afresh and given a new holder. Any
			// other recycled view's tag is cast to StationItemHolder.
			if (convertView == null || convertView.getTag() == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.collection_adapter, parent, false);
				holder = new StationItemHolder(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (StationItemHolder) convertView.getTag();
			}
			// INVISIBLE rather than GONE, so the image keeps its space in the layout even when
			// hidden.
			holder.restImage.setVisibility("Y".equalsIgnoreCase(station.getNotBusinessHour()) ? View.VISIBLE
					: View.INVISIBLE);

			holder.recommendImage.setVisibility("true".equalsIgnoreCase(station.getIsRecommend()) ? View.VISIBLE : View.GONE);
			holder.nowPriceText.setText(station.getNowPrice());
			// 显示当前站点原价
			holder.oldPriceText.setText(station.getOriginalPriceUnit());
			// 下次打折时间
			holder.nextTimeText.setText(station.getNextTimeUnit());
			// 下次打折价格
			holder.nextPriceText.setText(station.getNextPriceUnit());
			// 上次充电时间
			holder.lastChargeTimeText.setText(station.getLastChargeTimeUnit());
			// 打折时间段是否显示
			holder.nowPriceLayout.setVisibility(station.isDisplayNowPrice() ? View.VISIBLE : View.GONE);
			holder.priceText.setText(station.getPrice());
			// This uses the opposite visibility to nowPriceLayout, so exactly one of the two price
			// displays is shown.
			holder.priceText.setVisibility(station.isDisplayNowPrice() ? View.GONE : View.VISIBLE);
			// 上次充电线是否显示
			holder.nextPriceRelative.setVisibility(station.isDisplayLastRelative() ? View.VISIBLE : View.GONE);
			// 下次打折线是否显示
			holder.nextPriceLayout.setVisibility(station.isDisplayPrice() ? View.VISIBLE : View.GONE);
			//即将打折和正在打折
			holder.nowText.setText(station.getTextTips());
			// isDisplayHeartView gets whether the context is a CollectionActivity and the cached
			// preference string, and its result is used directly as the visibility value.
			holder.heartView.setVisibility(station.isDisplayHeartView(context instanceof CollectionActivity, collectionIds));

			int customSize = station.customerList.size();
			holder.customTagsView.setVisibility(customSize <= 0 ? View.GONE : View.VISIBLE);
			holder.separatorLine.setVisibility(customSize <= 0 ? View.GONE : View.VISIBLE);
			// The holder's tag adapter is shared by every station this view is recycled for. Its
			// items are cleared and refilled here so tags from a previous station do not remain.
			StationTagAdapter2 customTagsAdaper = (StationTagAdapter2) holder.customTagsView.getTeldAutoRelineAdapter();
			customTagsAdaper.items.clear();
			customTagsAdaper.items.addAll(station.customerList);
			customTagsAdaper.notifyDataSetChanged();

			holder.nameText.setText(station.getName());
			// A 0.1 step lets fractional scores such as 4.3 display as given, instead of snapping
			// to the RatingBar's default half-star steps.
			holder.ratingBar.setStepSize(0.1f);
			holder.ratingBar.setRating(station.getScoreF());
			// An empty or null distance shows blank text rather than the result of
			// getDistanceTips.
			holder.distanceText.setText(!TextUtils.isEmpty(station.getDistance()) ? station.getDistanceTips() : "");

			ImageLoader.loadImage(holder.image, station.getImageUrl(), R.drawable.default_image_circle);

			// The fast terminal view becomes INVISIBLE when its count is zero, so it keeps its
			// slot. The other three views collapse with GONE.
			holder.slowTerminalCoup.setVisibility(station.getSlowTerminalNum() > 0 ? View.VISIBLE : View.GONE);
			holder.fastTerminalCoup.setVisibility(station.getFastTerminalNum() > 0 ? View.VISIBLE : View.INVISIBLE);
			holder.slowParkCoup.setVisibility(station.getSlowParkNum() > 0 ? View.VISIBLE : View.GONE);
			holder.fastParkCoup.setVisibility(station.getFastParkNum() > 0 ? View.VISIBLE : View.GONE);
			int maxLength = station.getMaxLabelLength();
			// Each view gets a label, the idle count and the total joined by a slash, and the
			// shared maxLength. For example, 3 idle of 8 slow terminals gives "3/8".
			holder.slowTerminalCoup.setContent("慢", station.getSlowTerminalIdleNum() + "/" + station.getSlowTerminalNum(), maxLength);
			holder.fastTerminalCoup.setContent("快", station.getFastTerminalIdleNum() + "/" + station.getFastTerminalNum(), maxLength);
			holder.slowParkCoup.setContent("P", station.getSlowParkIdleNum() + "/" + station.getSlowParkNum(), maxLength);
			holder.fastParkCoup.setContent("P", station.getFastParkIdleNum() + "/" + station.getFastParkNum(), maxLength);
			v = convertView;
		}
		return v;
	}

	/**
	 * Keeps the row's child views, found once when the row is inflated. It also sets up the fixed
	 * styling, the strike-through paint and the tag adapter, so getView only has to bind data.
	 */
	private class StationItemHolder
	{
		TeldImageView image;
		TextView shortNameText;
		RatingBar ratingBar;
		TextView nameText;
		TextView distanceText;
		TeldAutoReLineView customTagsView;
		View separatorLine;
		View couponLayout1;
		View couponLayout2;
		TextView nowPriceText;
		TextView oldPriceText;
		TextView nextTimeText;
		TextView nextPriceText;
		TextView lastChargeTimeText;
		LinearLayout nowPriceLayout;
		LinearLayout nextPriceLayout;
		RelativeLayout nextPriceRelative;
		TextView priceText;
		TextView nowText;
		View heartView;

		TextCoupView slowTerminalCoup;
		TextCoupView fastTerminalCoup;
		TextCoupView slowParkCoup;
		TextCoupView fastParkCoup;

		View recommendImage;
		View restImage;

		public StationItemHolder(View convertView)
		{
			recommendImage = convertView.findViewById(R.id.recommandImage);
			image = (TeldImageView) convertView.findViewById(R.id.image);
			image.setRectValue(10);
			restImage = convertView.findViewById(R.id.restImage);

			couponLayout1 = convertView.findViewById(R.id.text_couplayout1);
			shortNameText = (TextView) convertView.findViewById(R.id.txt_station_shortname);
			couponLayout2 = convertView.findViewById(R.id.text_couplayout2);

			ratingBar = (RatingBar) convertView.findViewById(R.id.stationScoreRB);
			// The name's maximum width is Defaults.mode minus 155 dp converted to pixels.
			int w = Defaults.mode - TeldUtils.dp2px(155);
			distanceText = (TextView) convertView.findViewById(R.id.txt_distance);
			nameText = (TextView) convertView.findViewById(R.id.txt_station_name);
			nameText.setMaxWidth(w);

			nowPriceText = (TextView) convertView.findViewById(R.id.txtNowPrice);
			oldPriceText = (TextView) convertView.findViewById(R.id.txtOldPrice);
			oldPriceText.getPaint().setAntiAlias(true);
			// setFlags replaces all paint flags with just anti-aliasing and strike-through, so the
			// original price is drawn crossed out.
			oldPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
			nextTimeText = (TextView) convertView.findViewById(R.id.txtNextTime);
			nextPriceText = (TextView) convertView.findViewById(R.id.txtNextPrice);
			lastChargeTimeText = (TextView) convertView.findViewById(R.id.txtLastChargeTime);
			nowPriceLayout = (LinearLayout) convertView.findViewById(R.id.linearNowPrice);
			priceText = (TextView) convertView.findViewById(R.id.txtPrice);
			nextPriceRelative = (RelativeLayout) convertView.findViewById(R.id.relativeNextPrice);
			nextPriceLayout = (LinearLayout) convertView.findViewById(R.id.linearNextPrice);
			nowText = (TextView) convertView.findViewById(R.id.txtNowText);
			separatorLine = convertView.findViewById(R.id.collection_sepline);
			separatorLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

			slowTerminalCoup = (TextCoupView) convertView.findViewById(R.id.text_coup1);
			slowTerminalCoup.setState(true);
			fastTerminalCoup = (TextCoupView) convertView.findViewById(R.id.text_coup2);
			fastTerminalCoup.setState(false);
			slowParkCoup = (TextCoupView) convertView.findViewById(R.id.text_coup3);
			slowParkCoup.setState(true);
			fastParkCoup = (TextCoupView) convertView.findViewById(R.id.text_coup4);
			fastParkCoup.setState(false);

			heartView = convertView.findViewById(R.id.heartView);

			customTagsView = (TeldAutoReLineView) convertView.findViewById(R.id.station_custome);
			// Each holder creates its own tag adapter, which getView later gets back through
			// getTeldAutoRelineAdapter. The 5 dp gaps between tags are converted to pixels.
			StationTagAdapter2 adapter = new StationTagAdapter2(context);
			customTagsView.setTeldAutoReLineAdapter(adapter);
			int dividerHeight = 5;
			int dividerWidth = 5;
			customTagsView.setDividerHeight(TeldUtils.dp2px(dividerHeight));
			customTagsView.setDividerWidth(TeldUtils.dp2px(dividerWidth));
		}
	}
}
