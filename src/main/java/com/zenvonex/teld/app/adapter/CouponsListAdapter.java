/*
 * Draws discount coupons as cards, or one placeholder row whose text depends on couponType when
 * the list is empty. getView chooses between the two layouts, reuses card views through a holder
 * tag, and fills each card from its CouponsModel: discount, cap, scope, validity, conditions,
 * selection mark and, by type, colour and expiry or the reason it can't be used. Whether the
 * condition text is open is stored on the model, so tapping the arrow flips it and redraws the
 * whole list. The public coupons list is read directly and can be swapped with setData.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.CouponsModel;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.List;

/**
 * Discount coupons of one couponType (1 usable or not used, 2 unusable or used, 3 expired), with a
 * placeholder row when the list is empty. Only type 1 draws the card in the coupon's own colour.
 */
public class CouponsListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must not be null, since getCount and getView call size on it.
	 */
	public List<CouponsModel> coupons;
	/**
	 * Type 1 gets the coupon's own colours and any other value gets the used look; placeholder
	 * text exists only for 1, 2 and 3.
	 */
	private int couponType;

	public CouponsListAdapter(Context context, List<CouponsModel> coupons, int couponType) {
		this.context = context;
		this.coupons = coupons;
		this.couponType = couponType;
	}

	/**
	 * Replaces the list without notifying; the caller calls notifyDataSetChanged afterwards.
	 */
	public void setData(List<CouponsModel> coupons) {
		this.coupons = coupons;
	}

	@Override
	public int getCount() {
		// An empty list reports one row, the placeholder.
		return coupons.size() <= 0 ? 1 : coupons.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the CouponsModel.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (coupons.size() <= 0) {
			// The placeholder is inflated anew on each call and gets no holder tag, so it is never
			// reused as a card.
			View empty = LayoutInflater.from(context).inflate(R.layout.layout_nodata, parent, false);
			// AbsListView layout params are used because the row sits in a list view.
			empty.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					Defaults.state - TeldUtils.dp2px(192.0F)));
			TextView title = (TextView) empty.findViewById(R.id.layout_nodata_textview1);
			TextView subTitle = (TextView) empty.findViewById(R.id.layout_nodata_textview2);
			ImageView img = (ImageView) empty.findViewById(R.id.layout_nodata_img);
			img.setBackgroundResource(R.drawable.no_juan);
			img.setVisibility(View.VISIBLE);
			subTitle.setText("");
			// Any other couponType keeps whatever title text the layout already holds.
			switch (couponType) {
			case 1:
				title.setText("没有可使用的优惠券");
				break;
			case 2:
				title.setText("没有已使用的优惠券");
				break;
			case 3:
				title.setText("没有已过期的优惠券");
				break;
			}
			return empty;
		}
		// A recycled placeholder has no holder and is dropped.
		if (convertView != null && !(convertView.getTag() instanceof CouponsViewHolder)) {
			convertView = null;
		}
		final CouponsViewHolder holder;
		// A null view, including a dropped placeholder, is inflated and given a holder; otherwise
		// the tagged holder is reused. Because of that reuse, every field below is set on each
		// call to clear what the previous coupon left.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_coupons_list_item, parent, false);
			holder = new CouponsViewHolder();
			holder.cardLayout = (LinearLayout) convertView.findViewById(R.id.coupons_card_layout);
			holder.titleText = (TextView) convertView.findViewById(R.id.coupons_title);
			holder.discountText = (TextView) convertView.findViewById(R.id.coupons_discount);
			holder.maxDeductionText = (TextView) convertView.findViewById(R.id.coupons_max_deduction);
			holder.applyToText = (TextView) convertView.findViewById(R.id.coupons_apply_to);
			holder.timeText = (TextView) convertView.findViewById(R.id.coupons_time);
			holder.expireText = (TextView) convertView.findViewById(R.id.coupons_expire);
			holder.choiceImage = (ImageView) convertView.findViewById(R.id.coupons_choice);
			holder.arrowImage = (ImageView) convertView.findViewById(R.id.coupons_arrow);
			holder.conditionText = (TextView) convertView.findViewById(R.id.coupons_condition);
			holder.reasonText = (TextView) convertView.findViewById(R.id.coupons_not_use_reason);
			convertView.setTag(holder);
		} else {
			holder = (CouponsViewHolder) convertView.getTag();
		}
		final CouponsModel coupon = coupons.get(position);
		holder.titleText.setText(coupon.getTitle() == null ? "" : coupon.getTitle());
		// Example: a discount of "8.5" shows as 8.5折, while an empty discount shows nothing.
		holder.discountText.setText(TextUtils.isEmpty(coupon.getDiscount()) ? "" : coupon.getDiscount() + "折");
		if (TextUtils.isEmpty(coupon.getMaxDeduction())) {
			holder.maxDeductionText.setVisibility(View.GONE);
		} else {
			holder.maxDeductionText.setVisibility(View.VISIBLE);
			holder.maxDeductionText.setText("最高抵扣" + coupon.getMaxDeduction() + "元");
		}
		String applyTo = coupon.getApplyTo();
		// Cleared first because the view may be recycled and an unknown applyTo value matches no
		// case.
		holder.applyToText.setText("");
		if (!TextUtils.isEmpty(applyTo)) {
			switch (applyTo) {
			case "electric":
				holder.applyToText.setText("仅适用于电费");
				break;
			case "service":
				holder.applyToText.setText("仅适用于服务费");
				break;
			case "electricAndService":
				holder.applyToText.setText("适用于电费和服务费");
				break;
			}
		}
		String start = coupon.getStartTime() == null ? "" : coupon.getStartTime();
		String end = coupon.getEndTime() == null ? "" : coupon.getEndTime();
		// Missing times become empty strings, so a coupon with only a start time still shows the
		// dash after it.
		holder.timeText.setText(start + "-" + end);
		// Several conditions become bulleted lines, one is shown bare, none gives an empty text;
		// the platform limit comes last.
		String condition = "";
		List<String> limits = coupon.getLimitCondition();
		// Example: limits [A, B] give "· A\n· B\n", [A] gives "A", and null or [] gives "".
		if (limits != null && limits.size() > 1) {
			for (int i = 0; i < limits.size(); i++) {
				condition += "\u00B7 " + limits.get(i) + "\n";
			}
		} else if (limits != null && limits.size() > 0) {
			condition = limits.get(0);
		}
		if (!TextUtils.isEmpty(coupon.getPlateformLimit())) {
			// A newline is added only when the text so far is non-empty and doesn't already end in
			// one. Example: "A" plus limit P gives "A\nP", while the bulleted text takes P
			// directly after its final newline.
			condition += (condition.length() > 0 && !condition.endsWith("\n") ? "\n" : "") + coupon.getPlateformLimit();
		}
		holder.conditionText.setText(condition);
		// The condition text shows only while the coupon is open, and the arrow's selected state
		// mirrors that.
		holder.conditionText.setVisibility(coupon.isOpen() ? View.VISIBLE : View.GONE);
		holder.arrowImage.setSelected(coupon.isOpen());
		holder.arrowImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the coupon captured at bind time, and the listener is reset on every bind,
				// so a recycled row never toggles another coupon.
				coupon.setOpen(!coupon.isOpen());
				notifyDataSetChanged();
			}
		});
		// INVISIBLE keeps the mark's space, so selected and unselected cards line up.
		holder.choiceImage.setVisibility(coupon.isSelcet() ? View.VISIBLE : View.INVISIBLE);
		holder.choiceImage.setSelected(coupon.isSelcet());
		if (couponType == 1) {
			int color;
			try {
				// backgroundColor is hex without the '#'; a null, empty or malformed value throws
				// and falls back to the vouche_text colour.
				color = Color.parseColor("#" + coupon.getBackgroundColor());
			} catch (Exception e) {
				color = context.getResources().getColor(R.color.vouche_text);
			}
			holder.cardLayout.setBackgroundColor(color);
			holder.arrowImage.setBackgroundResource(R.drawable.voucher_right);
			holder.expireText.setVisibility(TextUtils.isEmpty(coupon.getExpireDateSurplus()) ? View.GONE : View.VISIBLE);
			holder.expireText.setText(coupon.getExpireDateSurplus());
			holder.reasonText.setVisibility(View.GONE);
		} else {
			holder.cardLayout.setBackgroundColor(context.getResources().getColor(R.color.vouche_used));
			holder.arrowImage.setBackgroundResource(R.drawable.voucher_uesed_right);
			holder.expireText.setVisibility(View.GONE);
			// A coupon that can't be used shows why.
			if (TextUtils.isEmpty(coupon.getNotUseReason())) {
				holder.reasonText.setVisibility(View.GONE);
			} else {
				holder.reasonText.setVisibility(View.VISIBLE);
				holder.reasonText.setText(coupon.getNotUseReason());
			}
		}
		return convertView;
	}

	/**
	 * Holds the card's views so a recycled row skips findViewById; its presence as the tag is also
	 * what tells a card from the placeholder.
	 */
	final class CouponsViewHolder {
		LinearLayout cardLayout;
		TextView titleText, discountText, maxDeductionText, applyToText, timeText, expireText, conditionText, reasonText;
		ImageView choiceImage, arrowImage;
	}
}
