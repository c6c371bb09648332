/*
 * Backs the list of charging reservations for ChargingPileOrderMessageActivity, with one row per
 * ChargePileOrderMessageModel in the public messages list. When the list is empty, getCount
 * reports one row so getView can show a no-data placeholder. Otherwise each row is bound through a
 * ViewHolder with the booker's avatar, name, reservation time and a colored state label. The
 * contact link on each row calls dialPhone, which asks for confirmation before calling the
 * booker's mobile number. Icon and text colors follow the shared AppState.skinType.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChargingPileOrderMessageActivity;
import com.zenvonex.teld.app.bean.ChargePileOrderMessageModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ChargingPileOrderMessageAdapter extends BaseAdapter {

	private ChargingPileOrderMessageActivity activity;
	/**
	 * Filled by the owner; an empty list still yields one placeholder row.
	 */
	public List<ChargePileOrderMessageModel> messages = new ArrayList<ChargePileOrderMessageModel>();

	public ChargingPileOrderMessageAdapter(ChargingPileOrderMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// For example, zero messages gives 1 (the placeholder row) and three messages give 3.
		return messages.size() <= 0 ? 1 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages == null || position >= getCount() ? null : messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (messages.size() <= 0) {
			view = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, parent, false);
			// Height is Defaults.state minus dp2px(140). For example, 1000 - 420 = 580 px when
			// dp2px(140) is 420.
			view.setLayoutParams(
					new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Defaults.state - TeldUtils.dp2px(140.0F)));
			TextView noDataText = (TextView) view.findViewById(R.id.layout_nodata_textview1);
			TextView noDataSubText = (TextView) view.findViewById(R.id.layout_nodata_textview2);
			// The secondary text line is hidden, so only the image and the main text are shown.
			noDataSubText.setVisibility(View.GONE);
			ImageView noDataImage = (ImageView) view.findViewById(R.id.layout_nodata_img);
			noDataImage.setBackgroundResource(R.drawable.no_data_order);
			noDataImage.setVisibility(View.VISIBLE);
			noDataText.setText("还没有收到车友的预约哦");
		} else {
			// A placeholder view carries no ViewHolder tag, so it is never reused for a message
			// row.
			if (view == null || view.findViewById(R.id.layout_nodata_textview1) != null) {
				view = null;
			}
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(R.layout.adaper_pile_owner_charging_message,
						null);
				holder = new ViewHolder();
				holder.imageView = (TeldCircleImageView) view.findViewById(R.id.image);
				holder.userNameView = (TextView) view.findViewById(R.id.user_name);
				holder.contactView = (TextView) view.findViewById(R.id.contact_car_friends);
				holder.orderTimeView = (TextView) view.findViewById(R.id.order_time);
				holder.pileStateView = (TextView) view.findViewById(R.id.pile_state);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			ImageLoader.loadImage(holder.imageView, messages.get(position).getOrderUserHeadImg(), R.drawable.skin1_head);
			// The name is capped at Defaults.mode minus 192dp. For example, 1080 - 576 = 504 px
			// when dp2px(192) is 576.
			int nameMaxWidth = Defaults.mode - TeldUtils.dp2px(192.0F);
			holder.userNameView.setMaxWidth(nameMaxWidth);
			holder.userNameView.setText(messages.get(position).getOrderUserName());
			holder.orderTimeView.setText("预约时间   " + messages.get(position).getStartTime());
			holder.pileStateView.setText(messages.get(position).getStateName());
			// Maps the state code to a text color and badge: "01" is orange on yellow, "02" is the
			// skin1 color on blue, "03" and "06" are red, and "04" and any other code are gray.
			// Every case sets both values, so a recycled row keeps no earlier style. getStateCode
			// must not be null, because a switch on a null String throws.
			switch (messages.get(position).getStateCode()) {
			case "01":
				holder.pileStateView.setTextColor(activity.getResources().getColor(R.color.light_orange));
				holder.pileStateView.setBackgroundResource(R.drawable.yellow);
				break;
			case "02":
				holder.pileStateView.setTextColor(activity.getResources().getColor(R.color.skin1));
				holder.pileStateView.setBackgroundResource(R.drawable.blue);
				break;
			case "03":
				holder.pileStateView.setTextColor(activity.getResources().getColor(R.color.spcolor2));
				holder.pileStateView.setBackgroundResource(R.drawable.red);
				break;
			case "04":
				holder.pileStateView.setTextColor(activity.getResources().getColor(R.color.gray_pile));
				holder.pileStateView.setBackgroundResource(R.drawable.gray);
				break;
			case "06":
				holder.pileStateView.setTextColor(activity.getResources().getColor(R.color.spcolor2));
				holder.pileStateView.setBackgroundResource(R.drawable.red);
				break;
			default:
				holder.pileStateView.setTextColor(activity.getResources().getColor(R.color.gray_pile));
				holder.pileStateView.setBackgroundResource(R.drawable.gray);
				break;
			}
			// Picks the phone icon and text color for skin 1 or 2; for any other skinType the
			// contact view keeps what it had. setBounds is needed because setCompoundDrawables
			// draws each drawable at its current bounds.
			switch (AppState.skinType) {
			case 1:
				Drawable drawable = activity.getResources().getDrawable(R.drawable.telephone_skin1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.contactView.setCompoundDrawables(drawable, null, null, null);
				holder.contactView.setTextColor(activity.getResources().getColor(R.color.skin1));
				break;
			case 2:
				Drawable drawable1 = activity.getResources().getDrawable(R.drawable.telephone_skin2);
				drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
				holder.contactView.setCompoundDrawables(drawable1, null, null, null);
				holder.contactView.setTextColor(activity.getResources().getColor(R.color.skin2));
				break;
			}
			// A new listener is set on each bind, so a recycled row dials for its current
			// position. The number is read from messages at click time.
			holder.contactView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialPhone(messages.get(position).getOrderUserMobile());
				}
			});
		}
		return view;
	}

	/**
	 * Shows a ConfirmDialog with the number. Confirming starts an ACTION_CALL intent, which places
	 * the call directly and needs the CALL_PHONE permission, then dismisses the dialog; cancelling
	 * only dismisses it.
	 */
	private void dialPhone(final String phone) {
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setButtonTexts("确定", "取消");
		dialog.setDescription("是否拨打电话  " + phone);
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
				activity.startActivity(callIntent);
				dialog.dismiss();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Holds a row's child views in the view tag for reuse.
	 */
	private final class ViewHolder {
		TextView userNameView;
		TextView contactView;
		TextView orderTimeView;
		TextView pileStateView;
		TeldCircleImageView imageView;
	}
}
