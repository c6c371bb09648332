/*
 * Lists growth-value history from a List<MemberPointsDetailsModel>: one row per entry, or a single
 * placeholder row when the list is empty. Entry rows are recycled through a PointsViewHolder
 * stored in the view's tag. A recycled placeholder is recognised by its layout_nodata_textview1
 * view and discarded, so it is never mistaken for an entry row. Each row shows the explanation,
 * the time and a signed amount colored by direction.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.MemberPointsDetailsModel;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberPointsAdapter extends BaseAdapter {

	/**
	 * The initial empty list is replaced by the constructor argument, so points is whatever the
	 * caller passed.
	 */
	public List<MemberPointsDetailsModel> points = new ArrayList<MemberPointsDetailsModel>();
	private Context context;

	public MemberPointsAdapter(Context context,
			List<MemberPointsDetailsModel> points) {
		super();
		this.context = context;
		this.points = points;
	}

	@Override
	public int getCount() {
		return points.size()<=0?1:points.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the model, or null for a null list or a position past the end, such as position
		// 0 of the placeholder row.
		return points==null||position>=points.size()?null:points.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (points.size() <= 0) {
			view = LayoutInflater.from(context).inflate(
					R.layout.layout_nodata_special, parent, false);
			// The placeholder height is Defaults.state minus dp2px(160.0F); the subtitle is hidden
			// and only the title message shows.
			view.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					Defaults.state - TeldUtils.dp2px(160.0F)));
			TextView title=(TextView)view.findViewById(R.id.layout_nodata_textview1);
			TextView subTitle=(TextView)view.findViewById(R.id.layout_nodata_textview2);
			ImageView img=(ImageView)view.findViewById(R.id.layout_nodata_img);
			 img.setBackgroundResource(R.drawable.points_nodata);
			 img.setVisibility(View.VISIBLE);
			 subTitle.setVisibility(View.GONE);
			 title.setText("还没有成长值明细哦~");
		} else {
			if ((convertView != null && convertView
					.findViewById(R.id.layout_nodata_textview1) != null)) {
				convertView = null;
			}
			view = convertView;
			PointsViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.adapter_member_details, null);
			holder = new PointsViewHolder();
			holder.userNameText = (TextView) view.findViewById(R.id.user_name);
			holder.timeText = (TextView) view.findViewById(R.id.order_time);
			holder.xpText = (TextView) view.findViewById(R.id.pile_state);
			view.setTag(holder);
		} else {
			holder = (PointsViewHolder) view.getTag();
		}
		// The explanation and time are written only when non-null.
		if (points.get(position).getXpExplain() != null) {
			holder.userNameText.setText(points.get(position)
					.getXpExplain());
		}
		// Only the string "1" counts as an increase. "1" with actionXP 20 shows "+20" in
		// color_add, while any other value, including null, shows "-20" in color_subtract.
		if (TextUtils.equals("1", points.get(position).getIsXpAdd())) {
			holder.xpText.setTextColor(context.getResources().getColor(
					R.color.color_add));
			holder.xpText.setText("+" + points.get(position).getActionXP());
		} else {
			holder.xpText.setTextColor(context.getResources().getColor(
					R.color.color_subtract));
			holder.xpText.setText("-" + points.get(position).getActionXP());
		}
		if (points.get(position).getActionTime() != null) {
			holder.timeText.setText(points.get(position).getActionTime());
		}
		}
		return view;
	}

	private class PointsViewHolder {
		TextView userNameText;
		TextView timeText;
		TextView xpText;
	}
}
